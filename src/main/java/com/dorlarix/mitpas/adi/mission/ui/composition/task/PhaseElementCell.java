/*
 * Displays a PhaseElement in a TaskTreeViewer: it rebuilds child cells from the phase's children,
 * gives root cells an expand or collapse icon, deletes its phase through the viewer by name, and
 * allows moves only directly under the viewer.
 */
package com.dorlarix.mitpas.adi.mission.ui.composition.task;

import com.dorlarix.utils.cache.PropertyCache;
import com.dorlarix.utils.tree.TreeElement;
import com.dorlarix.utils.tree.ui.TreeElementCell;
import com.dorlarix.utils.tree.ui.UITreeParent;

import java.awt.Image;
import java.util.UUID;

import javax.swing.ImageIcon;

/**
 * Tree cell used to display a mission phase.
 *
 * @see PhaseElement
 */
public class PhaseElementCell extends TreeElementCell {
    Image[] images = new Image[1];
    /**
     * Both icons are loaded for each cell from paths relative to the working directory.
     */
    private Image collapseTree = new ImageIcon("./Images/collapseTree.png").getImage();
    private Image expandTree = new ImageIcon("./Images/expandTree.png").getImage();

    public PhaseElementCell(PhaseElement element, TaskTreeViewer treeViewer, UITreeParent parent) {
        super(element, treeViewer, parent);
    }

    @Override
    public TaskTreeViewer getTree() {
        return (TaskTreeViewer) super.getTree();
    }

    /**
     * Relies on the parent being the TaskTreeViewer, and identifies the phase by display name
     * rather than UUID.
     */
    protected synchronized void deleteElement() {
        ((TaskTreeViewer) getParent()).removePhase(getDisplayName());
    }

    protected void buildChildCells() {
        PropertyCache<UUID, TreeElementCell> oldCells = new PropertyCache<UUID, TreeElementCell>(TreeElementCell.class, "UUID");
        oldCells.addAll(childCells);
        childCells.clear();

        for (TreeElement item : getElement().getChildElements()) {
            TreeElementCell cell = null;
            UUID id = item.getUUID();
            // Each TaskElement child gets a new TaskElementCell in place of this lookup; a cell
            // cached by UUID survives only for children of other types, and a child with neither
            // is dropped.
            cell = oldCells.get(id);
            if (item instanceof TaskElement) {
                cell = new TaskElementCell((TaskElement) item, getTree(), this);
            }
            if (cell != null) {
                childCells.add(cell);
            }
        }
    }

    /**
     * Returns the expand or collapse icon when this cell is a root of the tree.
     *
     * @return the icon images
     */
    public Image[] getIcon() {
        // Root cells get a special image
        boolean amRoot = false;
        // images is one array reused across calls; a cell that is not a root returns it unchanged,
        // so slot 0 keeps its previous value, null at first.
        for (TreeElementCell elem : getTree().getRoots()) {
            if (this.equals(elem)) amRoot = true;
        }
        if (amRoot) {
            if (this.isExpanded()) {
                images[0] = collapseTree;
            } else {
                images[0] = expandTree;
            }
        }
        return images;
    }

    @Override
    public boolean isLegalMove(UITreeParent newParent) {
        return super.isLegalMove(newParent) && newParent instanceof TaskTreeViewer;
    }
}
