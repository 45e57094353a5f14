package com.dorlarix.utils.ui;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A table with one row per object; each column shows a bean property of the row object (see
 * {@link TableColumnAttributes}), optionally after a 1-based index column. A right click opens a
 * menu that shows or hides the columns.
 *
 * @param <T> the type of the row objects
 */
public class VectorTablePanel<T> extends JPanel {

   private static final long serialVersionUID = 1L;

   private final Vector<T> rows = new Vector<T>();
   private final List<TableColumnAttributes> columns = new ArrayList<TableColumnAttributes>();
   private boolean showIndexColumn;
   private String indexColumnHeader = "#";
   private final DefaultTableCellRenderer indexRenderer = new DefaultTableCellRenderer();
   private boolean onlyShowPopupOverValues;

   private final AbstractTableModel model = new AbstractTableModel() {
      private static final long serialVersionUID = 1L;

      @Override
      public int getRowCount() {
         return rows.size();
      }

      @Override
      public int getColumnCount() {
         // Recomputed from visibility on every call, so hiding a column changes the count without
         // any other bookkeeping.
         return visibleColumns().size() + (showIndexColumn ? 1 : 0);
      }

      @Override
      public String getColumnName(int column) {
         TableColumnAttributes attrs = attributesAt(column);
         return attrs == null ? indexColumnHeader : attrs.getHeader();
      }

      @Override
      public Object getValueAt(int row, int column) {
         TableColumnAttributes attrs = attributesAt(column);
         // Row numbers are 1-based: model row 0 shows 1.
         return attrs == null ? Integer.valueOf(row + 1) : readProperty(rows.get(row), attrs.getPropertyName());
      }
   };

   private final JTable table = new JTable(model);

   /**
    * Creates an empty table without index column.
    */
   public VectorTablePanel() {
      super(new BorderLayout());
      JScrollPane scroll = new JScrollPane(table);
      add(scroll, BorderLayout.CENTER);
      MouseAdapter popupListener = new MouseAdapter() {
         @Override
         public void mousePressed(MouseEvent e) {
            // Checked on both press and release because the popup trigger is the press on some
            // platforms and the release on others.
            showPopup(e);
         }

         @Override
         public void mouseReleased(MouseEvent e) {
            showPopup(e);
         }
      };
      table.addMouseListener(popupListener);
      // Clicks on the empty area below the rows reach the viewport, not the table.
      scroll.getViewport().addMouseListener(popupListener);
   }

   /** @param show whether a 1-based row number column comes first */
   public void setShowIndexColumn(boolean show) {
      showIndexColumn = show;
      structureChanged();
   }

   /** @param header the header of the index column */
   public void setIndexColumnHeader(String header) {
      indexColumnHeader = header;
      structureChanged();
   }

   /** @param alignment a SwingConstants alignment for the index column's numbers */
   public void setIndexColumnHorizontalAlignment(int alignment) {
      indexRenderer.setHorizontalAlignment(alignment);
      table.repaint();
   }

   /** @param attrs a column to add after the existing ones */
   public void addColumnAttributes(TableColumnAttributes attrs) {
      columns.add(attrs);
      structureChanged();
   }

   /** @param b true to open the column menu only over rows, not over the empty area below them */
   public void setOnlyShowPopupOverValues(boolean b) {
      onlyShowPopupOverValues = b;
   }

   /** @param mode a ListSelectionModel selection mode */
   public void setSelectionMode(int mode) {
      table.setSelectionMode(mode);
   }

   /** @param allowed whether whole rows are selected */
   public void setRowSelectionAllowed(boolean allowed) {
      table.setRowSelectionAllowed(allowed);
   }

   /** @param obj the object to show as a new last row */
   public void addObjectToTable(T obj) {
      rows.add(obj);
      // The new row's index is both bounds; for example, a third row fires (2, 2).
      model.fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
   }

   private List<TableColumnAttributes> visibleColumns() {
      List<TableColumnAttributes> visible = new ArrayList<TableColumnAttributes>();
      for (TableColumnAttributes attrs : columns) {
         if (attrs.isVisible()) {
            visible.add(attrs);
         }
      }
      return visible;
   }

   /** The attributes of a model column, or null for the index column. */
   private TableColumnAttributes attributesAt(int column) {
      if (showIndexColumn) {
         // With the index column, model column 0 becomes -1, meaning the index column. Example:
         // columns A (hidden), B and C; model column 2 maps to visible column 1, which is C.
         column--;
      }
      return column < 0 ? null : visibleColumns().get(column);
   }

   private void structureChanged() {
      // A structure change makes the JTable recreate its columns, which drops their renderers, so
      // they are set again after each change. A null renderer means the table's default renderer.
      model.fireTableStructureChanged();
      for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
         TableColumn column = table.getColumnModel().getColumn(i);
         TableColumnAttributes attrs = attributesAt(column.getModelIndex());
         column.setCellRenderer(attrs == null ? indexRenderer : attrs.getRenderer());
      }
   }

   private void showPopup(MouseEvent e) {
      if (!e.isPopupTrigger()
            || (onlyShowPopupOverValues && (e.getSource() != table || table.rowAtPoint(e.getPoint()) < 0))) {
         return;
      }
      JPopupMenu menu = new JPopupMenu();
      // The menu is rebuilt each time and lists hidden columns too, so they can be shown again and
      // the check marks are current.
      for (final TableColumnAttributes attrs : columns) {
         final JCheckBoxMenuItem item = new JCheckBoxMenuItem(attrs.getHeader(), attrs.isVisible());
         item.addActionListener(ae -> {
            attrs.setVisible(item.isSelected());
            structureChanged();
         });
         menu.add(item);
      }
      menu.show(e.getComponent(), e.getX(), e.getY());
   }

   /** Reads a bean property through its getter; null if the object has no such property. */
   private static Object readProperty(Object bean, String property) {
      try {
         // Introspector caches bean infos, but the descriptors are still searched linearly for
         // every cell.
         for (PropertyDescriptor pd : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
            if (pd.getName().equals(property) && pd.getReadMethod() != null) {
               return pd.getReadMethod().invoke(bean);
            }
         }
         // An unknown property, or one without a getter, shows as null.
         return null;
      }
      catch (IntrospectionException | IllegalAccessException | InvocationTargetException e) {
         // Reflection failures are rethrown unchecked, so they surface from getValueAt while the
         // table paints.
         throw new IllegalStateException("Cannot read property " + property + " of " + bean.getClass(), e);
      }
   }
}
