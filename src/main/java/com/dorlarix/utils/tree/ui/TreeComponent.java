package com.dorlarix.utils.tree.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Named, scrolling wrapper around a TreeViewer.
 */
public class TreeComponent<V extends TreeViewer> extends JPanel {

   private static final long serialVersionUID = 1L;

   private final JScrollPane scrollPane = new JScrollPane();

   private V theTree;

   /**
    * Creates an empty component with the given component name.
    */
   public TreeComponent(String name) {
      super(new BorderLayout());
      // Sets the component name, not a visible title.
      setName(name);
      add(scrollPane, BorderLayout.CENTER);
   }

   /**
    * The wrapped tree viewer, or null before setTheTree.
    */
   public V getTheTree() {
      return theTree;
   }

   /**
    * Replaces the wrapped tree viewer.
    */
   public void setTheTree(V tree) {
      this.theTree = tree;
      // Replaces whatever was scrolled before. A null tree leaves the viewport empty.
      scrollPane.setViewportView(tree);
   }
}
