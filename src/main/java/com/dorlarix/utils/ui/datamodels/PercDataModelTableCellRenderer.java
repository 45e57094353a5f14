package com.dorlarix.utils.ui.datamodels;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer showing getTextValue(value): a PercDataModel's display text by default.
 */
public class PercDataModelTableCellRenderer extends DefaultTableCellRenderer {

   private static final long serialVersionUID = 1L;

   /**
    * Creates the renderer.
    */
   public PercDataModelTableCellRenderer() {
      super();
   }

   /**
    * Replaces the default toString() display; a null value shows as "".
    */
   @Override
   protected void setValue(Object value) {
      setText(getTextValue(value));
   }

   /**
    * The text shown for value.
    */
   public String getTextValue(Object value) {
      return PercDataModelListRenderer.displayText(value);
   }
}
