package com.dorlarix.utils.tree.ui;

/**
 * A parent of tree cells on screen: the TreeViewer itself (for root cells) or a TreeElementCell.
 */
public interface UITreeParent {

   /**
    * Whether the children of this parent are shown.
    */
   public boolean isExpanded();

   /**
    * Shows or hides the children of this parent.
    */
   public void setExpanded(boolean expanded);
}
