package com.dorlarix.utils.tree.ui;

import com.dorlarix.utils.cache.PropertyCache;
import com.dorlarix.utils.tree.Tree;
import com.dorlarix.utils.tree.TreeElement;
import com.dorlarix.utils.tree.TreeParent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Swing view of a Tree: one TreeElementCell per element, root cells stacked vertically, with
 * selection, UUID lookups, optional drag-and-drop moves and TreeActionEvents for changes.
 */
public class TreeViewer extends JPanel implements UITreeParent {

   private static final long serialVersionUID = 1L;

   /** The viewed tree. */
   protected Tree tree;

   /** Cells of the root elements, keyed by element UUID (subclasses may add more). */
   protected PropertyCache<UUID, TreeElementCell> elementCells = new PropertyCache<UUID, TreeElementCell>(TreeElementCell.class, "UUID");

   private TreeElementCell selectedCell;

   /**
    * Starts expanded; setExpanded stores the flag even when there are no root cells yet.
    */
   private boolean expanded = true;

   private boolean allowDragAndDrop;

   /**
    * Creates a viewer of the given tree; call rebuildTree() once the tree is filled.
    */
   public TreeViewer(Tree tree) {
      this.tree = tree;
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      setBackground(Color.WHITE);
   }

   /**
    * The viewed tree.
    */
   public Tree getTree() {
      return tree;
   }

   /**
    * Recreates the root cells from the tree's roots, keeping the cell of an element that is still
    * there (and with it its expansion state).
    */
   protected void buildTree() {
      fillCells(tree.getRoots(), elementCells, this);
   }

   /**
    * Refills cells with a rebuilt cell per element, in the elements' order, keeping the cell an
    * element already had.
    */
   void fillCells(Collection<TreeElement> elements, Map<UUID, TreeElementCell> cells, UITreeParent parent) {
      // The old cells are copied before the clear so they can still be looked up and reused below.
      Map<UUID, TreeElementCell> oldCells = new HashMap<UUID, TreeElementCell>(cells);
      cells.clear();
      for (TreeElement element : elements) {
         TreeElementCell cell = oldCells.get(element.getUUID());
         // The check is by identity, not just UUID: a different element object under a known UUID
         // gets a new cell, so a cell never shows an element other than its own.
         if (cell == null || cell.getElement() != element) {
            cell = createCell(element, parent);
         }
         // Reused cells are rebuilt too, so their children follow the element's current children.
         cell.rebuildTree();
         // If two elements share a UUID, the later one's cell replaces the earlier one.
         cells.put(element.getUUID(), cell);
      }
   }

   /**
    * The cells of these elements, in their order; an element without a cell is left out.
    */
   static List<TreeElementCell> cellsOf(Collection<TreeElement> elements, Map<UUID, TreeElementCell> cells) {
      List<TreeElementCell> found = new ArrayList<TreeElementCell>();
      for (TreeElement element : elements) {
         TreeElementCell cell = cells.get(element.getUUID());
         if (cell != null) {
            found.add(cell);
         }
      }
      return found;
   }

   /**
    * Creates the cell shown for an element; the default cell shows the element's children below it.
    */
   protected TreeElementCell createCell(TreeElement element, UITreeParent parent) {
      return new BasicTreeElementCell(element, this, parent);
   }

   /**
    * Rebuilds the cells from the tree and redisplays them.
    */
   public void rebuildTree() {
      buildTree();
      refreshView();
   }

   /**
    * Lays the current root cells out again and refreshes their names, icons and children.
    */
   protected void refreshView() {
      // All children are removed first so cells of elements no longer in the tree disappear.
      removeAll();
      for (TreeElementCell cell : getRoots()) {
         cell.refreshView();
         add(cell);
      }
      // The glue takes the spare height, keeping the cells packed at the top of a taller viewer.
      add(Box.createVerticalGlue());
      // revalidate relays out the changed children; repaint clears the areas of removed cells.
      revalidate();
      repaint();
   }

   /**
    * No context menu by default.
    */
   protected TreePopupMenu getPopupMenu() {
      return null;
   }

   @Override
   public boolean isExpanded() {
      return expanded;
   }

   /**
    * Expands or collapses every root cell.
    */
   @Override
   public void setExpanded(boolean expanded) {
      this.expanded = expanded;
      for (TreeElementCell cell : getRoots()) {
         cell.setExpanded(expanded);
      }
   }

   /**
    * The cells of the tree's root elements, in the tree's order.
    */
   public Collection<TreeElementCell> getRoots() {
      // Walking tree.getRoots() gives the tree's order, whatever the map's order, and leaves out
      // cells that are not roots.
      return cellsOf(tree.getRoots(), elementCells);
   }

   /**
    * The element with the given id anywhere in the tree, or null.
    */
   public TreeElement getElementByID(UUID id) {
      // tree.get is tried first; the cell search also finds elements that have a cell but that
      // tree.get does not return. A null id gives null on both paths.
      TreeElement element = (id != null) ? tree.get(id) : null;
      if (element == null) {
         TreeElementCell cell = findCellByID(id);
         element = (cell != null) ? cell.getElement() : null;
      }
      return element;
   }

   /**
    * The cell with the given id among elementCells, or null.
    */
   public TreeElementCell getCellByID(UUID id) {
      // This looks only at elementCells, not nested cells; findCellByID searches every depth.
      return (id != null) ? elementCells.get(id) : null;
   }

   /**
    * The cell with the given id at any depth, or null.
    */
   public TreeElementCell findCellByID(UUID id) {
      return (id != null) ? findCell(elementCells.values(), id) : null;
   }

   /**
    * Depth-first and pre-order: a cell is checked before its children, and the first match wins.
    */
   private static TreeElementCell findCell(Collection<TreeElementCell> cells, UUID id) {
      for (TreeElementCell cell : cells) {
         if (id.equals(cell.getUUID())) {
            return cell;
         }
         TreeElementCell found = findCell(cell.getChildElements(), id);
         if (found != null) {
            return found;
         }
      }
      return null;
   }

   /**
    * The selected cell, or null.
    */
   public TreeElementCell getSelectedCell() {
      return selectedCell;
   }

   /**
    * Selects a cell (null clears the selection) and fires a "selectedCell" property change.
    */
   public void setSelectedCell(TreeElementCell cell) {
      TreeElementCell old = selectedCell;
      // Compared by identity; selecting the already selected cell does nothing and fires no event.
      if (old != cell) {
         // The field is set before either header is updated, so both headers read the new
         // selection.
         selectedCell = cell;
         if (old != null) {
            old.updateHeader();
         }
         if (cell != null) {
            cell.updateHeader();
         }
         firePropertyChange("selectedCell", old, cell);
      }
   }

   /**
    * Whether cells may be dragged onto another cell (or onto empty space, to become a root).
    */
   public boolean isAllowDragAndDrop() {
      return allowDragAndDrop;
   }

   /**
    * Enables or disables moving cells by drag and drop.
    */
   public void setAllowDragAndDrop(boolean allowDragAndDrop) {
      this.allowDragAndDrop = allowDragAndDrop;
   }

   /**
    * Called by a cell released at a screen point: moves it under the cell found there (or to the
    * roots over empty space) if dragging is allowed and the cell accepts the move.
    */
   void dropCell(TreeElementCell cell, Point screenPoint) {
      if (!isAllowDragAndDrop()) {
         return;
      }
      // A copy is made because convertPointFromScreen changes the point it is given; the caller's
      // point is left as it was.
      Point p = new Point(screenPoint);
      SwingUtilities.convertPointFromScreen(p, this);
      // A drop outside the viewer is ignored.
      if (!contains(p)) {
         return;
      }
      // The deepest component may be a label or icon inside a cell, so the innermost enclosing
      // cell becomes the target.
      Component c = SwingUtilities.getDeepestComponentAt(this, p.x, p.y);
      UITreeParent target = (c instanceof TreeElementCell) ? (TreeElementCell) c
            : (TreeElementCell) SwingUtilities.getAncestorOfClass(TreeElementCell.class, c);
      if (target == null) {
         // Empty space, such as the glue, leaves no cell, so the element moves to the roots.
         target = this;
      }
      // isLegalMove is checked before moveCell is called. The rebuild runs before the event, so
      // listeners already see the new cells.
      if (cell.isLegalMove(target) && moveCell(cell, target)) {
         rebuildTree();
         fireActionPerformed(TreeActionEvent.TreeAction.TreeElementModified, cell.getElement());
      }
   }

   /**
    * Moves a cell's element under the element of newParent (or to the roots when newParent is this
    * viewer); returns whether the tree changed.
    */
   protected boolean moveCell(TreeElementCell cell, UITreeParent newParent) {
      TreeElement element = cell.getElement();
      // The element is detached from where it is now: a parent element, or otherwise the roots
      // list.
      TreeParent oldParent = element.getParent();
      if (oldParent instanceof TreeElement) {
         ((TreeElement) oldParent).removeChild(element);
      } else {
         tree.getRoots().remove(element);
      }
      if (newParent instanceof TreeElementCell) {
         TreeElement parentElement = ((TreeElementCell) newParent).getElement();
         parentElement.addChild(element);
         // The parent link is set here as well as the child list, so both sides agree.
         element.setParent(parentElement);
      } else {
         tree.getRoots().add(element);
         element.setParent(tree);
      }
      // This always returns true; an override returns false to skip the rebuild and the event in
      // dropCell.
      return true;
   }

   /**
    * Registers a listener for tree changes.
    */
   public void addActionListener(TreeActionListener l) {
      // This is JComponent's listenerList, shared by all listener types and keyed by class.
      listenerList.add(TreeActionListener.class, l);
   }

   /**
    * Unregisters a listener for tree changes.
    */
   public void removeActionListener(TreeActionListener l) {
      listenerList.remove(TreeActionListener.class, l);
   }

   /**
    * Reports a change of one element (null: none) to the TreeActionListeners.
    */
   protected void fireActionPerformed(TreeActionEvent.TreeAction action, TreeElement element) {
      // A null element becomes an empty list, so listeners never receive a null collection.
      fireActionPerformed(action, (element != null) ? Collections.singletonList(element)
            : Collections.<TreeElement> emptyList());
   }

   /**
    * Reports a change of several elements to the TreeActionListeners; one event is shared.
    */
   protected void fireActionPerformed(TreeActionEvent.TreeAction action, Collection<? extends TreeElement> elements) {
      // getListeners returns a new array, so adding or removing listeners during dispatch does not
      // affect this round.
      TreeActionListener[] listeners = listenerList.getListeners(TreeActionListener.class);
      // The event is only built when someone listens.
      if (listeners.length > 0) {
         TreeActionEvent event = new TreeActionEvent(this, action, elements);
         for (TreeActionListener l : listeners) {
            l.actionPerformed(event);
         }
      }
   }

   /**
    * Default cell: shows the element's children as child cells, reusing cells by UUID.
    */
   protected static class BasicTreeElementCell extends TreeElementCell {

      private static final long serialVersionUID = 1L;

      /**
       * Creates a cell of an element shown by treeViewer under parent.
       */
      public BasicTreeElementCell(TreeElement element, TreeViewer treeViewer, UITreeParent parent) {
         super(element, treeViewer, parent);
      }

      @Override
      protected void buildChildCells() {
         // Child cells are matched by UUID in childCells, the same way root cells are.
         getTree().fillCells(getElement().getChildElements(), childCells, this);
      }
   }
}
