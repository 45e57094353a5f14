package com.dorlarix.mitpas.adi.mission.ui.composition.task;

import com.dorlarix.utils.tree.ui.TreeElementCell;
import com.dorlarix.utils.tree.ui.UITreeParent;

import java.awt.Image;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This is a very simple tree cell that holds a TaskElement.
 */
public class TaskElementCell extends TreeElementCell {

	protected Log logger;

	// ///////////////////////////////////////////////////////////////////////////
	// contstructors
	// ///////////////////////////////////////////////////////////////////////////

	public TaskElementCell(TaskElement element, TaskTreeViewer treeViewer, UITreeParent parent) {
		super(element, treeViewer, parent);
		this.logger = LogFactory.getLog(this.getClass());
	}


	// ///////////////////////////////////////////////////////////////////////////
	// methods
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	protected void buildChildCells() {
		// do nothing as there are no child elements
	}

	/**
	 * For the basic TaskElementCell, there are really no customized icons.
	 * You can always overwrite this though ...
	 *
	 * @return the Image objects.  By default, this implementation returns null.
	 */
	public Image[] getIcon() {
		return null;
	}


	// ///////////////////////////////////////////////////////////////////////////
	// getters and setters
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * @return the tree
	 *
	 * @see com.dorlarix.utils.tree.ui.TreeElementCell#getTree()
	 */
	@Override
	public TaskTreeViewer getTree() {
		return (TaskTreeViewer) super.getTree();
	}

	/**
	 * @param newParent
	 * @return true if this is a legal move, false otherwise
	 * @see com.dorlarix.utils.tree.ui.UITreeParent#isLegalMove(com.dorlarix.utils.tree.ui.UITreeParent)
	 */
	@Override
	public boolean isLegalMove(UITreeParent newParent) {
		boolean legal = super.isLegalMove(newParent);
		// A task cell can never take children, so dropping onto another task cell is refused.
		legal = legal && !(newParent instanceof TaskElementCell);

		if (legal) {
			if (this.getTree() != null) {
				// When sorting into phases, tasks may only move under a phase cell; without a tree
				// every move is refused.
				if (this.getTree().isSortIntoPhases() && !(newParent instanceof PhaseElementCell)) {
					legal = false;
				}
			} else {
				legal = false;
			}
		}

		return legal;
	}

}
