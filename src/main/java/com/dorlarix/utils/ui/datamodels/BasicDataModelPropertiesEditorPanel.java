package com.dorlarix.utils.ui.datamodels;

import com.dorlarix.utils.ui.properties.PropertiesEditorPanel;
import com.dorlarix.utils.ui.simple.LabeledEntryPanel;
import com.dorlarix.utils.ui.simple.LabeledTextEntryPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Properties editor of a data model's name, description and (optionally) display colour, stacked
 * vertically with the label above each field. Subclasses add entries after
 * super.doAddUIElements(); entries bind to the properties their component names give.
 */
public class BasicDataModelPropertiesEditorPanel<T> extends PropertiesEditorPanel<T> {

   private static final long serialVersionUID = 1L;

   /** Size given to entry labels. */
   protected Dimension defaultLabelSize = new Dimension(150, 20);

   private LabeledTextEntryPanel<JTextField> nameEntry;

   private LabeledTextEntryPanel<JTextField> descriptionEntry;

   private LabeledTextEntryPanel<JTextField> colorEntry;

   private boolean showColorEntry = true;

   /**
    * Creates an editor with nothing to edit.
    */
   public BasicDataModelPropertiesEditorPanel() {
      // With null nothing is edited, so the UI is first built by addNotify or by the first
      // setEditedObject with an object.
      this(null);
   }

   /**
    * Creates an editor of editObject (none when null).
    */
   public BasicDataModelPropertiesEditorPanel(T editObject) {
      super();
      if (editObject != null) {
         setEditedObject(editObject);
      }
   }

   /**
    * Whether the "displayColor" entry (a #RRGGBB field) is shown.
    */
   public boolean isShowColorEntry() {
      return showColorEntry;
   }

   /**
    * Shows or hides the colour entry; the UI is rebuilt on its next initialize().
    */
   public void setShowColorEntry(boolean show) {
      if (show != showColorEntry) {
         showColorEntry = show;
         // Only a real change marks the UI for rebuilding. The entry shows or disappears at the
         // next initialize(), for example when another object is set or the panel is shown.
         setNeedsReInit(true);
      }
   }

   /**
    * The "name" entry.
    */
   protected LabeledTextEntryPanel<JTextField> getNameEntry() {
      if (nameEntry == null) {
         nameEntry = createTextEntry("Name:", "name");
      }
      return nameEntry;
   }

   /**
    * The "description" entry.
    */
   protected LabeledEntryPanel<?> getDescriptionEntry() {
      if (descriptionEntry == null) {
         descriptionEntry = createTextEntry("Description:", "description");
      }
      return descriptionEntry;
   }

   /**
    * The "displayColor" entry.
    */
   protected LabeledTextEntryPanel<JTextField> getColorEntry() {
      if (colorEntry == null) {
         colorEntry = createTextEntry("Color (#RRGGBB):", "displayColor");
      }
      return colorEntry;
   }

   private LabeledTextEntryPanel<JTextField> createTextEntry(String label, String property) {
      LabeledTextEntryPanel<JTextField> entry = LabeledTextEntryPanel.createLabeledTextFieldEntryPanel(label);
      // The component name is the bean property this entry binds to. PropertiesEditorPanel finds
      // the getter and setter from it.
      entry.setName(property);
      setComponentSizes(entry.getLabel(), defaultLabelSize);
      entry.setLayout(new BorderLayout());
      // The label is placed on top within the BorderLayout set just before, so the layout must be
      // replaced first.
      entry.setLabelConstraints(BorderLayout.NORTH);
      // Re-initialises the entry because its layout and label constraints changed after creation.
      entry.forceReInitialize();
      return entry;
   }

   /**
    * Gives c the same minimum, maximum and preferred size.
    */
   protected void setComponentSizes(JComponent c, Dimension size) {
      c.setMinimumSize(size);
      c.setMaximumSize(size);
      c.setPreferredSize(size);
   }

   /**
    * Stacks the entries vertically.
    */
   @Override
   protected boolean preInitializeUI() {
      // An existing BoxLayout is kept, so repeated initialisations do not replace the layout each
      // time.
      if (!(getLayout() instanceof BoxLayout)) {
         setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      }
      return true;
   }

   /**
    * Re-adds the entries through doAddUIElements.
    */
   @Override
   protected void initializeUI() {
      // Clearing first keeps a rebuild, such as after setShowColorEntry, from adding the entries
      // twice. The entry panels themselves are reused because their getters create them only once.
      removeAll();
      doAddUIElements();
      validate();
   }

   /**
    * Adds the name, description and, if shown, colour entries.
    */
   protected void doAddUIElements() {
      add(getNameEntry());
      add(Box.createVerticalStrut(5));
      add(getDescriptionEntry());
      if (isShowColorEntry()) {
         add(Box.createVerticalStrut(5));
         add(getColorEntry());
      }
   }

   /**
    * Shows a colour as #RRGGBB in the colour entry; other entries as in the superclass.
    */
   @SuppressWarnings("rawtypes")
   @Override
   protected void setFieldValue(LabeledEntryPanel panel, Object value) {
      // Compares identity with the lazily created field. Until getColorEntry() has run, colorEntry
      // is null and no panel matches.
      if (panel == colorEntry) {
         // The mask drops the alpha byte that getRGB() packs in. Opaque red, 0xFFFF0000, becomes
         // 0xFF0000 and shows as "#FF0000". Anything not a Color, null included, shows an empty
         // field.
         colorEntry.setValue((value instanceof Color) ? String.format("#%06X", ((Color) value).getRGB() & 0xFFFFFF) : "");
      } else {
         super.setFieldValue(panel, value);
      }
   }

   /**
    * Reads the colour entry as a Color (null when empty or not a colour); other entries as in the
    * superclass.
    */
   @SuppressWarnings("rawtypes")
   @Override
   protected Object getFieldValue(LabeledEntryPanel panel) {
      if (panel == colorEntry) {
         String text = colorEntry.getValue();
         try {
            // Color.decode also accepts "0xFF0000" and plain decimal or octal numbers. Blank text
            // gives null, so clearing the field clears the colour.
            return (text == null || text.trim().isEmpty()) ? null : Color.decode(text.trim());
         } catch (NumberFormatException e) {
            // Unparsable text also becomes null, and doPropertyUpdate passes null to a setter
            // whose parameter is not primitive.
            logger.warn("Not a colour: " + text);
            return null;
         }
      }
      return super.getFieldValue(panel);
   }
}
