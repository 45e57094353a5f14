package com.dorlarix.utils.tree.ui;

import javax.swing.JPopupMenu;

/**
 * Context menu of a TreeViewer; the viewer selects the clicked cell before showing it, so its items
 * act on TreeViewer#getSelectedCell().
 */
public class TreePopupMenu extends JPopupMenu {

   /**
    * JPopupMenu is Serializable; this menu adds no fields of its own.
    */
   private static final long serialVersionUID = 1L;
}
