package com.dorlarix.utils.tree.ui;

import com.dorlarix.utils.cache.PropertyCache;
import com.dorlarix.utils.tree.TreeElement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Cell of one TreeElement in a TreeViewer: a header (expand toggle or icon, and the name) above
 * the child cells, which are shown while the cell is expanded. Clicking the name selects the cell,
 * clicking the toggle or double-clicking expands or collapses it, Delete calls deleteElement().
 */
public abstract class TreeElementCell extends JPanel implements UITreeParent {

   private static final long serialVersionUID = 1L;

   /** Child cells keyed by element UUID; filled by buildChildCells(). */
   protected PropertyCache<UUID, TreeElementCell> childCells = new PropertyCache<UUID, TreeElementCell>(TreeElementCell.class, "UUID");

   private final TreeElement element;

   private final TreeViewer treeViewer;

   private UITreeParent parent;

   private boolean expanded;

   private final JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 1));

   private final JLabel toggleLabel = new JLabel();

   private final JLabel nameLabel = new JLabel();

   private final JPanel childPanel = new JPanel();

   /**
    * Creates the cell of an element shown by treeViewer below parent.
    */
   public TreeElementCell(TreeElement element, TreeViewer treeViewer, UITreeParent parent) {
      super(new BorderLayout());
      this.element = element;
      this.treeViewer = treeViewer;
      this.parent = parent;
      // The viewer's background shows through. Only a selected header paints its own.
      setOpaque(false);
      // Children of a Y_AXIS BoxLayout must share one alignment, or the cells shift sideways.
      setAlignmentX(LEFT_ALIGNMENT);
      // A fixed size keeps names lined up whether the label shows "+", "-", nothing or an icon.
      toggleLabel.setPreferredSize(new Dimension(14, 14));
      header.setOpaque(false);
      // Focus is needed for the Delete key listener below. A press requests it.
      header.setFocusable(true);
      header.add(toggleLabel);
      header.add(nameLabel);
      childPanel.setOpaque(false);
      childPanel.setLayout(new BoxLayout(childPanel, BoxLayout.Y_AXIS));
      // Indents each nesting level by 16 px, so a cell two levels down sits 32 px right of a root
      // cell.
      childPanel.setBorder(BorderFactory.createEmptyBorder(0, 16, 0, 0));
      add(header, BorderLayout.NORTH);
      add(childPanel, BorderLayout.CENTER);

      MouseAdapter mouse = new MouseAdapter() {
         @Override
         public void mousePressed(MouseEvent e) {
            header.requestFocusInWindow();
            // Checked on both press and release because the popup trigger comes on press on some
            // platforms and on release on others.
            showPopup(e);
         }

         @Override
         public void mouseReleased(MouseEvent e) {
            // Point and header share the header's coordinates. A left release outside the header,
            // after a drag, drops the cell at that screen location, while a release inside it is a
            // plain click.
            if (!showPopup(e) && SwingUtilities.isLeftMouseButton(e) && !header.contains(e.getPoint())) {
               getTree().dropCell(TreeElementCell.this, e.getLocationOnScreen());
            }
         }

         @Override
         public void mouseClicked(MouseEvent e) {
            if (SwingUtilities.isLeftMouseButton(e)) {
               // The toggle's bounds are in header coordinates, like the event point. The first
               // click of a double click has count 1, so it also selects.
               if (e.getClickCount() == 2 || toggleLabel.getBounds().contains(e.getPoint())) {
                  setExpanded(!isExpanded());
               } else {
                  getTree().setSelectedCell(TreeElementCell.this);
               }
            }
         }
      };
      header.addMouseListener(mouse);
      header.addKeyListener(new KeyAdapter() {
         @Override
         public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_DELETE) {
               deleteElement();
            }
         }
      });
   }

   private boolean showPopup(MouseEvent e) {
      TreePopupMenu menu = e.isPopupTrigger() ? getTree().getPopupMenu() : null;
      if (menu != null) {
         getTree().setSelectedCell(this);
         menu.show(header, e.getX(), e.getY());
      }
      // True for every popup trigger, even with no menu, so such a release is never taken as a
      // drop.
      return e.isPopupTrigger();
   }

   /**
    * The element this cell shows.
    */
   public TreeElement getElement() {
      return element;
   }

   /**
    * The element's id; the key of this cell in PropertyCaches ("UUID").
    */
   public UUID getUUID() {
      return element.getUUID();
   }

   /**
    * The viewer showing this cell.
    */
   public TreeViewer getTree() {
      return treeViewer;
   }

   /**
    * The viewer (for a root) or cell this cell is shown under.
    */
   public UITreeParent getTreeParent() {
      return parent;
   }

   /**
    * Sets the viewer or cell this cell is shown under.
    */
   public void setParent(UITreeParent parent) {
      this.parent = parent;
   }

   /**
    * The text shown for the element: its name.
    */
   public String getDisplayName() {
      return element.getName();
   }

   @Override
   public boolean isExpanded() {
      return expanded;
   }

   /**
    * Shows or hides the child cells.
    */
   @Override
   public void setExpanded(boolean expanded) {
      this.expanded = expanded;
      refreshView();
   }

   /**
    * Whether this cell may be moved under newParent: not onto itself, its current parent or one of
    * its own descendants.
    */
   public boolean isLegalMove(UITreeParent newParent) {
      // Moving under the current parent would change nothing.
      if (newParent == null || newParent == this || newParent == parent) {
         return false;
      }
      // Walks up from the target through cells to the viewer. Moving A under its own grandchild C
      // meets A on the way and is refused.
      for (UITreeParent p = newParent; p instanceof TreeElementCell; p = ((TreeElementCell) p).getTreeParent()) {
         if (p == this) {
            return false;
         }
      }
      return true;
   }

   /**
    * Refills childCells for the element's current children.
    */
   protected abstract void buildChildCells();

   /**
    * Images drawn before the name instead of the expand toggle; null for the default toggle.
    */
   public Image[] getIcon() {
      return null;
   }

   /**
    * Hook called when Delete is pressed on the cell; does nothing by default.
    */
   protected void deleteElement() {
   }

   /**
    * Rebuilds the child cells from the element.
    */
   public void rebuildTree() {
      buildChildCells();
   }

   /**
    * The child cells in the order of the element's children.
    */
   public Collection<TreeElementCell> getChildElements() {
      return TreeViewer.cellsOf(element.getChildElements(), childCells);
   }

   /**
    * The child cell of the element with the given id, or null.
    */
   public TreeElementCell getChildElementByID(UUID id) {
      return childCells.get(id);
   }

   /**
    * Updates the header and lays out the child cells again (recursively).
    */
   protected void refreshView() {
      updateHeader();
      // Rebuilt from scratch each time. Only expanded cells re-add and refresh their children, so
      // the cost follows the visible subtree.
      childPanel.removeAll();
      Collection<TreeElementCell> children = getChildElements();
      if (expanded) {
         for (TreeElementCell child : children) {
            child.refreshView();
            childPanel.add(child);
         }
      }
      // Hidden when there are no children, so an expanded leaf takes no room.
      childPanel.setVisible(expanded && !children.isEmpty());
      // Children were added or removed, so the layout has to be redone.
      revalidate();
      repaint();
   }

   /**
    * Shows the current name, icon or toggle, and selection state in the header.
    */
   protected void updateHeader() {
      nameLabel.setText(getDisplayName());
      Image[] images = getIcon();
      // Only the first image is used.
      ImageIcon icon = (images != null && images.length > 0 && images[0] != null) ? new ImageIcon(images[0]) : null;
      // An image that has not loaded reports a width of -1, so the text toggle is shown instead.
      if (icon != null && icon.getIconWidth() > 0) {
         toggleLabel.setIcon(icon);
         toggleLabel.setText(null);
      } else {
         toggleLabel.setIcon(null);
         // A leaf shows no toggle.
         toggleLabel.setText(element.getChildElements().isEmpty() ? "" : (expanded ? "-" : "+"));
      }
      // The viewer may be null. Selection is compared by identity.
      boolean selected = (getTree() != null && getTree().getSelectedCell() == this);
      // The background colour shows only while the header is opaque, that is, while the cell is
      // selected.
      header.setOpaque(selected);
      header.setBackground(UIManager.getColor("Tree.selectionBackground"));
      nameLabel.setForeground(UIManager.getColor(selected ? "Tree.selectionForeground" : "Tree.textForeground"));
      header.repaint();
   }

   /**
    * Keeps the cell at its preferred height in the vertical stack.
    */
   @Override
   public Dimension getMaximumSize() {
      // BoxLayout would otherwise stretch cells vertically. Width stays unlimited so the cells
      // fill the row.
      return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
   }
}
