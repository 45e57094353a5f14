package com.dorlarix.utils.ui.simple;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A label, an entry component for a value and optional buttons, placed in this panel's own layout
 * by constraints (BorderLayout names by default: label West, entry Center, buttons without
 * constraints in a row at East; with e.g. a TableLayout, constraints like "1,0"). After the layout or
 * the constraints change, {@link #forceReInitialize()} places the parts again.
 *
 * @param <T> the type of the value entered
 */
public abstract class LabeledEntryPanel<T> extends JPanel {

   private static final long serialVersionUID = 1L;

   private final JLabel label;
   private JComponent entryComponent;
   private Object labelConstraints = BorderLayout.WEST;
   private Object entryComponentConstraints = BorderLayout.CENTER;
   private final List<JButton> buttons = new ArrayList<JButton>();
   private final Map<JButton, Object> buttonConstraints = new HashMap<JButton, Object>();
   private final Set<JButton> editableButtons = new HashSet<JButton>();
   private boolean editable = true;

   /**
    * Subclasses call {@link #forceReInitialize()} once their own fields are set.
    *
    * @param labelText the label's text
    */
   protected LabeledEntryPanel(String labelText) {
      // forceReInitialize is not called here because doCreateEntryComponent is overridden and
      // subclass fields are still unset at this point.
      super(new BorderLayout(5, 0));
      label = new JLabel(labelText);
   }

   /** @return the value entered */
   public abstract T getValue();

   /** @param value the value to show */
   public abstract void setValue(T value);

   /** @return the component the value is entered in, created on first use */
   protected abstract JComponent doCreateEntryComponent();

   /** @return the component the value is entered in */
   public JComponent getEntryComponent() {
      if (entryComponent == null) {
         // Created once. Every later call, including each re-initialize, returns the same
         // component.
         entryComponent = doCreateEntryComponent();
      }
      return entryComponent;
   }

   /** @return the label */
   public JLabel getLabel() {
      return label;
   }

   /** @param text the label's text */
   public void setLabelText(String text) {
      label.setText(text);
   }

   /** @param constraints the label's constraints in this panel's layout (taken on re-initialize) */
   public void setLabelConstraints(Object constraints) {
      labelConstraints = constraints;
   }

   /** @param constraints the entry component's constraints (taken on re-initialize) */
   public void setEntryComponentConstraints(Object constraints) {
      entryComponentConstraints = constraints;
   }

   /**
    * Adds a button and places the parts again.
    *
    * @param button the button
    * @param constraints its constraints in this panel's layout, or null for the East button row
    */
   public void addButton(JButton button, Object constraints) {
      addButton(button, constraints, true, false);
   }

   /**
    * Adds a button.
    *
    * @param button the button
    * @param constraints its constraints in this panel's layout, or null for the East button row
    * @param reInitialize whether the parts are placed again now
    * @param enableWithEditable whether {@link #setEditable(boolean)} enables and disables it
    */
   public void addButton(JButton button, Object constraints, boolean reInitialize, boolean enableWithEditable) {
      buttons.add(button);
      // A null entry is kept on purpose: it marks the button for the East row.
      buttonConstraints.put(button, constraints);
      if (enableWithEditable) {
         editableButtons.add(button);
         // The button takes the current editable state at once, not only on the next setEditable.
         button.setEnabled(editable);
      }
      if (reInitialize) {
         forceReInitialize();
      }
   }

   /** @return the buttons added, in order */
   public List<JButton> getButtons() {
      return Collections.unmodifiableList(buttons);
   }

   /** @return a button's constraints */
   public Object getButtonConstraints(JButton button) {
      return buttonConstraints.get(button);
   }

   /** Sets a button's constraints (taken on re-initialize). */
   public void setButtonConstraints(JButton button, Object constraints) {
      buttonConstraints.put(button, constraints);
   }

   /**
    * Removes all parts and adds them again with their current constraints, so a new layout or new
    * constraints take effect. Buttons without constraints go in a row at East under a BorderLayout
    * and are left out under other layouts.
    */
   public void forceReInitialize() {
      // This also drops the previous button row. A new one is built below, and a button added to
      // it leaves its old parent.
      removeAll();
      add(label, labelConstraints);
      add(getEntryComponent(), entryComponentConstraints);
      JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
      for (JButton button : buttons) {
         Object constraints = buttonConstraints.get(button);
         if (constraints != null) {
            add(button, constraints);
         }
         else {
            buttonRow.add(button);
         }
      }
      // Under other layouts, the buttons put in the row are never attached and so are not shown.
      if (buttonRow.getComponentCount() > 0 && getLayout() instanceof BorderLayout) {
         add(buttonRow, BorderLayout.EAST);
      }
      // Needed because the panel may already be showing when its children are replaced.
      revalidate();
      repaint();
   }

   /** @return whether the value can be edited */
   public boolean isEditable() {
      return editable;
   }

   /**
    * @param editable whether the value can be edited; passed on to {@link #doEditableUpdate(boolean)}
    */
   public void setEditable(boolean editable) {
      this.editable = editable;
      for (JButton button : editableButtons) {
         button.setEnabled(editable);
      }
      doEditableUpdate(editable);
   }

   /**
    * Applies the editable state to the entry component; by default enables or disables it.
    *
    * @param editable whether the value can be edited
    */
   protected void doEditableUpdate(boolean editable) {
      // The change is applied deeply so that the list inside a scroll pane is also reached, not
      // just the scroll pane.
      setEnabledDeep(getEntryComponent(), editable);
   }

   /** Enables or disables the label and the entry component with this panel. */
   @Override
   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
      label.setEnabled(enabled);
      // setEnabled(true) re-enables an entry component that setEditable(false) had disabled.
      // Buttons enabled with editable are not touched here.
      setEnabledDeep(getEntryComponent(), enabled);
   }

   private static void setEnabledDeep(Component c, boolean enabled) {
      c.setEnabled(enabled);
      if (c instanceof Container) {
         for (Component child : ((Container) c).getComponents()) {
            setEnabledDeep(child, enabled);
         }
      }
   }
}
