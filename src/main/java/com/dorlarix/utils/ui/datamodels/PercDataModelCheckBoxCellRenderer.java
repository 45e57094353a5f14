package com.dorlarix.utils.ui.datamodels;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * List renderer drawing each item as a check box, ticked when selected, labelled with the item's
 * PercDataModel display text.
 */
public class PercDataModelCheckBoxCellRenderer extends JCheckBox implements ListCellRenderer<Object> {

   private static final long serialVersionUID = 1L;

   /**
    * Creates the renderer.
    */
   public PercDataModelCheckBoxCellRenderer() {
      super();
   }

   /**
    * One instance draws every cell, so every property is reset on each call. The tick follows the
    * list selection, not any state of the item.
    */
   @Override
   public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // Uses the same text rule as PercDataModelListRenderer, so lists and tables label models
      // alike.
      setText(PercDataModelListRenderer.displayText(value));
      setSelected(isSelected);
      setEnabled(list.isEnabled());
      setFont(list.getFont());
      setBackground(list.getBackground());
      setForeground(list.getForeground());
      return this;
   }
}
