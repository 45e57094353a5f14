package com.dorlarix.mitpas.adi.mission.ui.composition.task;

import com.dorlarix.mitpas.adi.mission.planning.task.Task;
import com.dorlarix.utils.tree.TreeElement;
import com.dorlarix.utils.tree.TreeParent;

/**
 * A TaskElement is a very basic tree element that represents a task within
 * the task tree.   Users can move tree elements around to categorize
 * tasks.
 */
public class TaskElement extends TreeElement {

	// fields

	/** The underlying task that this element represents */
	private Task task;

	private static final long serialVersionUID = 1L;

	// ///////////////////////////////////////////////////////////////////////////
	// constructors
	// ///////////////////////////////////////////////////////////////////////////

	public TaskElement(Task task) {
		// The task must not be null; its ID and name seed the tree element.
		super(task.getID(), task.getName());
		this.task = task;
	}


	// ///////////////////////////////////////////////////////////////////////////
	// getters and setters
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * @return the task
	 */
	public Task getTask() {
		return task;
	}

	/**
	 * @return The name that actually gets displayed to the GUI.  In this case, return the task name
	 *
	 * @see com.dorlarix.utils.tree.TreeElement#getName()
	 */
	@Override
	public String getName() {
		return this.getTask().getName();
	}

	/**
	 * Sets the parent and, when sorting into phases, updates the task's phase accordingly.
	 *
	 * @param parent
	 *
	 * @see com.dorlarix.utils.tree.TreeElement#setParent(com.dorlarix.utils.tree.TreeParent)
	 */
	@Override
	public void setParent(TreeParent parent) {
		super.setParent(parent);

		// Phase names are only rewritten when the tree sorts into phases; a parent that is not a
		// PhaseElement leaves the phase unchanged.
		if ((this.getTree() != null) && this.getTree().isSortIntoPhases()) {
			if (parent == null) {
				this.getTask().setPhaseName(null);
			} else if (parent instanceof PhaseElement) {
				PhaseElement pe = (PhaseElement) parent;
				// The placeholder phase stands for "no phase", so moving a task there clears its
				// phase name instead of storing the placeholder text.
				if (TaskTree.NON_PHASED_ELEMENT_NAME.equals(pe.getName())) {
					this.getTask().setPhaseName(null);
				} else {
					this.getTask().setPhaseName(pe.getName());
				}
			}
		}
	}

	/**
	 * The underlying tree is a TaskTree ...
	 *
	 * @return the tree
	 *
	 * @see com.dorlarix.utils.tree.TreeElement#getTree()
	 */
	@Override
	public TaskTree getTree() {
		return (TaskTree) super.getTree();
	}

}
