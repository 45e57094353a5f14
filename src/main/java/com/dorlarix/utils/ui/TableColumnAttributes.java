package com.dorlarix.utils.ui;

import javax.swing.table.TableCellRenderer;

/**
 * One column of a {@link VectorTablePanel}: its header, the bean property read from each row
 * object, an optional renderer, and whether it is shown.
 */
public class TableColumnAttributes {

   private final String header;
   private final String propertyName;
   private final TableCellRenderer renderer;
   /**
    * Columns start visible. Only this field is mutable, because the column menu of
    * VectorTablePanel toggles it.
    */
   private boolean visible = true;

   /**
    * @param header the column header
    * @param propertyName the bean property of the row object shown in the column
    */
   public TableColumnAttributes(String header, String propertyName) {
      // Passes a null renderer, so the table's default renderer for the value is used.
      this(header, propertyName, null);
   }

   /**
    * @param header the column header
    * @param propertyName the bean property of the row object shown in the column
    * @param renderer renders the property's value (null for the table's default)
    */
   public TableColumnAttributes(String header, String propertyName, TableCellRenderer renderer) {
      this.header = header;
      this.propertyName = propertyName;
      this.renderer = renderer;
   }

   /** @return the column header */
   public String getHeader() {
      return header;
   }

   /** @return the bean property shown in the column */
   public String getPropertyName() {
      return propertyName;
   }

   /** @return the column's renderer, or null */
   public TableCellRenderer getRenderer() {
      return renderer;
   }

   /** @return whether the column is shown */
   public boolean isVisible() {
      return visible;
   }

   /** @param visible whether the column is shown; a hidden column stays registered */
   public void setVisible(boolean visible) {
      // This alone does not update a table; VectorTablePanel rebuilds its columns after its menu
      // sets it.
      this.visible = visible;
   }
}
