package com.dorlarix.utils.ui.simple;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * A labeled text component holding a String value.
 *
 * @param <C> the type of the text component
 */
public abstract class LabeledTextEntryPanel<C extends JTextComponent> extends LabeledEntryPanel<String> {

   private static final long serialVersionUID = 1L;

   /**
    * @param labelText the label's text
    * @param value the first text (null for none)
    */
   protected LabeledTextEntryPanel(String labelText, String value) {
      super(labelText);
      // Runs before setValue, which reaches the text component through getEntryComponent.
      forceReInitialize();
      // Null is stored as empty text.
      setValue(value);
   }

   /**
    * @param labelText the label's text
    * @return an empty labeled text field
    */
   public static LabeledTextFieldEntryPanel createLabeledTextFieldEntryPanel(String labelText) {
      // Starts with empty text rather than null.
      return new LabeledTextFieldEntryPanel(labelText, "");
   }

   /** @return the text component, created on first use */
   @Override
   protected abstract C doCreateEntryComponent();

   /** @return the text */
   @Override
   public String getValue() {
      return ((JTextComponent) getEntryComponent()).getText();
   }

   /** @param value the text (null for none) */
   @Override
   public void setValue(String value) {
      ((JTextComponent) getEntryComponent()).setText(value == null ? "" : value);
   }

   /** Makes the text editable or read-only. */
   @Override
   protected void doEditableUpdate(boolean editable) {
      ((JTextComponent) getEntryComponent()).setEditable(editable);
   }

   /**
    * A labeled one-line text field.
    */
   public static class LabeledTextFieldEntryPanel extends LabeledTextEntryPanel<JTextField> {

      private static final long serialVersionUID = 1L;

      /**
       * @param labelText the label's text
       * @param value the first text (null for none)
       */
      public LabeledTextFieldEntryPanel(String labelText, String value) {
         super(labelText, value);
      }

      /** @return a new text field */
      @Override
      protected JTextField doCreateEntryComponent() {
         return new JTextField();
      }
   }
}
