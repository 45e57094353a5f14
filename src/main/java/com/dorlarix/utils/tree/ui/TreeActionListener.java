package com.dorlarix.utils.tree.ui;

import java.util.EventListener;

/**
 * Listener for the structural changes a TreeViewer reports.
 */
public interface TreeActionListener extends EventListener {

   /**
    * Called after elements were added, removed, modified or the tree was cleared.
    */
   public void actionPerformed(TreeActionEvent e);
}
