package com.dorlarix.utils.ui.datamodels;

import com.dorlarix.utils.datamodels.PercDataModel;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * List renderer showing getTextValue(value) for each item: a PercDataModel's display text by
 * default.
 */
public class PercDataModelListRenderer extends DefaultListCellRenderer {

   private static final long serialVersionUID = 1L;

   /**
    * Creates the renderer.
    */
   public PercDataModelListRenderer() {
      super();
   }

   @Override
   public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // Passes text instead of the model, so the default renderer shows it unchanged. Subclasses
      // change the label by overriding getTextValue.
      return super.getListCellRendererComponent(list, getTextValue(value), index, isSelected, cellHasFocus);
   }

   /**
    * The text shown for value.
    */
   public String getTextValue(Object value) {
      return displayText(value);
   }

   /**
    * A PercDataModel's display text (its name when that is empty), "" for null, else toString().
    */
   static String displayText(Object value) {
      if (value instanceof PercDataModel) {
         PercDataModel dm = (PercDataModel) value;
         String text = dm.getDisplayText();
         // A null or empty display text falls back to the name, which is returned as it is even
         // when null.
         return (text != null && !text.isEmpty()) ? text : dm.getName();
      }
      // null shows as an empty cell rather than the text "null".
      return (value != null) ? value.toString() : "";
   }
}
