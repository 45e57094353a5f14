package com.dorlarix.utils.ui.properties;

import com.dorlarix.utils.properties.PropertiesUpdatedListener;
import com.dorlarix.utils.ui.OKCancelButtonListener;
import com.dorlarix.utils.ui.OKCancelButtonPanel;
import com.dorlarix.utils.ui.simple.LabeledComboBoxPanel;
import com.dorlarix.utils.ui.simple.LabeledEntryPanel;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Panel editing the bean properties of one object through LabeledEntryPanels. Each entry panel
 * shown in the panel (not inside a nested editor) is bound to the property named like the entry
 * component (e.g. "name" to getName/setName).
 * <p>
 * Lifecycle: initialize()/forceInitialize() run preInitializeUI, initializeUI and
 * postIniitializeUI; setEditedObject runs updateObjectChanged, which calls setFields and so
 * setFieldValue(obj, panel) per entry; updateProperties runs prepareForPropertyUpdates, then
 * doPropertyUpdate(obj, panel, panel.getName()) per entry, then the PropertiesUpdatedListener.
 */
public class PropertiesEditorPanel<T> extends JPanel implements IPropertiesEditorComponent<T> {

   private static final long serialVersionUID = 1L;

   /** Logger of the concrete class. */
   protected Log logger = LogFactory.getLog(getClass());

   private T editedObject;

   /**
    * Starts true so the first initialize() builds the UI.
    */
   private boolean needsReInit = true;

   private PropertiesUpdatedListener propertiesUpdatedListener;

   private Component defaultConfirmPanel;

   /**
    * Creates an editor with nothing to edit; the UI is built on first use.
    */
   public PropertiesEditorPanel() {
      super();
   }

   @Override
   public T getEditedObject() {
      return editedObject;
   }

   /**
    * Starts editing obj: builds the UI if needed, then updateObjectChanged() shows its values.
    * Setting the object already edited changes nothing (edits in the entries stay).
    */
   @Override
   public void setEditedObject(T obj) {
      // Compares identity: an equal but distinct object is shown afresh, while the same object
      // keeps the typed edits.
      if (obj != editedObject) {
         this.editedObject = obj;
         // The UI is built before values are shown, so the entry panels exist when setFields looks
         // for them.
         initialize();
         updateObjectChanged();
      }
   }

   /**
    * Builds the UI unless it is built and not marked for re-initialisation.
    */
   public void initialize() {
      if (needsReInit) {
         forceInitialize();
      }
   }

   /**
    * Builds the UI now: preInitializeUI, and when it returns true initializeUI and
    * postIniitializeUI.
    */
   public void forceInitialize() {
      // Cleared before building, so an initialize() reached during the build does not start a
      // second one.
      needsReInit = false;
      if (preInitializeUI()) {
         initializeUI();
         postIniitializeUI();
      } else {
         // A postponed build is retried by the next initialize().
         needsReInit = true;
      }
   }

   /**
    * Marks the UI to be rebuilt by the next initialize().
    */
   protected void setNeedsReInit(boolean needsReInit) {
      this.needsReInit = needsReInit;
   }

   /**
    * Prepares the layout; returning false postpones building the UI.
    */
   protected boolean preInitializeUI() {
      return true;
   }

   /**
    * Adds the components; nothing by default.
    */
   protected void initializeUI() {
   }

   /**
    * Runs after initializeUI (name as in the maker's API); lays the panel out again.
    */
   protected void postIniitializeUI() {
      revalidate();
      repaint();
   }

   /**
    * Builds the UI before the panel is first shown.
    */
   @Override
   public void addNotify() {
      // Builds before super.addNotify(), so the components exist when the panel becomes
      // displayable.
      initialize();
      super.addNotify();
   }

   /**
    * Called when the edited object was set; shows its values in the entries.
    */
   protected void updateObjectChanged() {
      setFields(getEditedObject());
   }

   /**
    * Shows the values of obj in every entry panel; nothing for null.
    */
   public void setFields(T obj) {
      // A null object leaves the entries as they were.
      if (obj != null) {
         for (LabeledEntryPanel<?> panel : getEntryPanels()) {
            setFieldValue(obj, panel);
         }
      }
   }

   /**
    * Shows the property of obj (not null) named like the panel in the panel; properties obj lacks are skipped.
    */
   @SuppressWarnings("rawtypes")
   public void setFieldValue(T obj, LabeledEntryPanel panel) {
      String property = panel.getName();
      // Entries without a name are display-only and never bound.
      if (property != null && !property.isEmpty()) {
         Method getter = findGetter(obj.getClass(), property);
         if (getter != null) {
            try {
               // Goes through the two-argument overload, which subclasses override per panel.
               setFieldValue(panel, getter.invoke(obj));
            } catch (ReflectiveOperationException e) {
               logger.warn("Unable to read property " + property, e);
            }
         } else {
            logger.debug("No readable property " + property + " in " + obj.getClass().getName());
         }
      }
   }

   /**
    * Shows a value in an entry panel; a collection fills a combo box/list panel's items.
    */
   @SuppressWarnings({ "rawtypes", "unchecked" })
   protected void setFieldValue(LabeledEntryPanel panel, Object value) {
      // A collection fills a combo box's items rather than becoming its value. Other panels get
      // the collection as their value.
      if (panel instanceof LabeledComboBoxPanel && value instanceof Collection) {
         ((LabeledComboBoxPanel) panel).setItems((Collection) value);
      } else {
         panel.setValue(value);
      }
   }

   /**
    * The value an entry panel holds.
    */
   @SuppressWarnings("rawtypes")
   protected Object getFieldValue(LabeledEntryPanel panel) {
      return panel.getValue();
   }

   /**
    * Writes every entry into the edited object (nothing without one), then notifies the listener
    * with this editor as source.
    */
   @Override
   public void updateProperties() {
      T obj = getEditedObject();
      if (obj != null) {
         prepareForPropertyUpdates(obj);
         for (LabeledEntryPanel<?> panel : getEntryPanels()) {
            // Entries with a null or empty name are skipped inside doPropertyUpdate.
            doPropertyUpdate(obj, panel, panel.getName());
         }
         if (getPropertiesUpdatedListener() != null) {
            // The listener is told only when there is an edited object; without one, nothing is
            // written and nobody is notified.
            getPropertiesUpdatedListener().propertiesUpdated(this);
         }
      }
   }

   /**
    * Called before the entries are written into obj; nothing by default.
    */
   protected void prepareForPropertyUpdates(T obj) {
   }

   /**
    * Writes the entry's value through the setter of propertyName; properties obj lacks are skipped.
    */
   @SuppressWarnings("rawtypes")
   protected void doPropertyUpdate(T obj, LabeledEntryPanel entryPanel, String propertyName) {
      if (obj != null && propertyName != null && !propertyName.isEmpty()) {
         Object value = getFieldValue(entryPanel);
         // The setter is chosen by the entry value's runtime type, so overloads resolve by what
         // the entry holds. A null value matches only a setter whose parameter is not primitive.
         Method setter = findSetter(obj.getClass(), propertyName, value);
         if (setter != null) {
            try {
               // Converted again to the exact parameter type: an Integer 7 for a double setter is
               // passed as 7.0.
               setter.invoke(obj, toParameterType(setter.getParameterTypes()[0], value));
            } catch (ReflectiveOperationException e) {
               logger.warn("Unable to write property " + propertyName, e);
            }
         } else {
            logger.debug("No writable property " + propertyName + " for " + value + " in " + obj.getClass().getName());
         }
      }
   }

   /**
    * Adds an entry panel with its layout constraints.
    */
   public void addEntryPanel(LabeledEntryPanel<?> panel, Object constraints) {
      add(panel, constraints);
   }

   /**
    * The entry panels shown in this editor, in component order, not looking inside entry panels
    * or nested editors.
    */
   protected List<LabeledEntryPanel<?>> getEntryPanels() {
      List<LabeledEntryPanel<?>> panels = new ArrayList<LabeledEntryPanel<?>>();
      collect(this, LabeledEntryPanel.class, panels);
      return panels;
   }

   /**
    * Collects the components of the given type below c, stopping at entry panels and editors.
    */
   @SuppressWarnings("unchecked")
   static <X> void collect(Container c, Class<?> type, List<X> found) {
      for (Component child : c.getComponents()) {
         // A match is not searched further, so entries nested inside it are not collected.
         if (type.isInstance(child)) {
            found.add((X) child);
         } else if (child instanceof Container && !(child instanceof LabeledEntryPanel)
               && !(child instanceof IPropertiesEditorComponent)) {
            // Descends only into plain containers. Entries inside nested editors stay with those
            // editors, so each entry binds once.
            collect((Container) child, type, found);
         }
      }
   }

   /**
    * OK/Cancel row: OK applies the entries (updateProperties) and hides this editor, Cancel hides
    * it without applying.
    */
   public Component getDefaultConfirmPanel() {
      if (defaultConfirmPanel == null) {
         defaultConfirmPanel = new OKCancelButtonPanel(new OKCancelButtonListener() {
            @Override
            public void doOK() {
               updateProperties();
               // Hides only this panel, not the window around it.
               setVisible(false);
            }

            @Override
            public void doCancel() {
               setVisible(false);
            }
         });
      }
      return defaultConfirmPanel;
   }

   /**
    * Adds the default confirm panel with the given layout constraints.
    */
   public void addDefaultConfirmPanel(Object constraints) {
      add(getDefaultConfirmPanel(), constraints);
   }

   @Override
   public PropertiesUpdatedListener getPropertiesUpdatedListener() {
      return propertiesUpdatedListener;
   }

   @Override
   public void setPropertiesUpdatedListener(PropertiesUpdatedListener listener) {
      this.propertiesUpdatedListener = listener;
   }

   private static Method findGetter(Class<?> type, String property) {
      // Only the first letter is capitalised, so "displayColor" gives getDisplayColor or
      // isDisplayColor. Callers pass a non-empty property.
      String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
      // "get" is tried before "is", so a class with both uses the get method.
      for (String prefix : new String[] { "get", "is" }) {
         try {
            Method m = type.getMethod(prefix + suffix);
            if (m.getReturnType() != void.class) {
               return m;
            }
         } catch (NoSuchMethodException e) {
            // try the next prefix
         }
      }
      return null;
   }

   /**
    * A one-argument public setter that takes value (numbers convert to primitive number types).
    */
   private static Method findSetter(Class<?> type, String property, Object value) {
      String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
      // getMethods lists public methods, inherited ones included. The first that fits wins, in an
      // order Class.getMethods leaves unspecified.
      for (Method m : type.getMethods()) {
         if (m.getName().equals(name) && m.getParameterCount() == 1) {
            Class<?> p = m.getParameterTypes()[0];
            if ((value == null) ? !p.isPrimitive() : toParameterType(p, value) != null) {
               return m;
            }
         }
      }
      return null;
   }

   /**
    * value as an argument for a parameter of type p, or null if it does not fit.
    */
   private static Object toParameterType(Class<?> p, Object value) {
      // A reference type needs the value to be an instance already. There is no boxing or parsing,
      // so text from a field never fits an Integer setter.
      if (!p.isPrimitive()) {
         return p.isInstance(value) ? value : null;
      }
      // Conversion may truncate or narrow: Double 3.7 for an int gives 3, and Long 300 for a byte
      // gives 44.
      if (value instanceof Number) {
         Number n = (Number) value;
         if (p == double.class) {
            return n.doubleValue();
         } else if (p == float.class) {
            return n.floatValue();
         } else if (p == long.class) {
            return n.longValue();
         } else if (p == int.class) {
            return n.intValue();
         } else if (p == short.class) {
            return n.shortValue();
         } else if (p == byte.class) {
            return n.byteValue();
         }
      }
      // Boolean and Character fit only their own primitive; a Number never fits boolean or char.
      return (p == boolean.class && value instanceof Boolean) || (p == char.class && value instanceof Character) ? value : null;
   }
}
