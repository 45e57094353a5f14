package com.dorlarix.mitpas.adi.mission.ui.composition.task;

import com.dorlarix.mitpas.adi.mission.planning.task.Task;
import com.dorlarix.utils.collection.ArrayUtils;
import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.collection.OrderedTreeSet;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.tree.Tree;
import com.dorlarix.utils.tree.TreeElement;
import com.dorlarix.utils.tree.TreeParent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;
import java.util.WeakHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This is an extension of the basic Tree implementation that can
 * sort task elements into phases.
 */
public class TaskTree extends Tree {

	/** A 'special' name representing an unassigned phase */
	protected static final String NON_PHASED_ELEMENT_NAME = "Please Move To Phase";

	// fields
	protected Log logger;

	private static final long serialVersionUID = 1L;

	/** If true, sort elements into phases according to the phase specified in a task */
	private boolean sortIntoPhases = false;

	/** a map with phasename as key, and PhaseElement as value */
	private Map<String, PhaseElement> phases;

	/** Keeps track of the order phases can be displayed in */
	private OrderedTreeSet<String> phaseOrder;

	/** Keeps track in which order phases were added to the tree */
	private OrderedTreeSet<String> addedOrder;

	/**
	 * Indicates whether this TaskTree contains task elements without a phase assigned
	 */
	private boolean containsNonPhasedElements;

	// ///////////////////////////////////////////////////////////////////////////
	// constructors
	// ///////////////////////////////////////////////////////////////////////////

	public TaskTree() {
		super();
		this.logger = LogFactory.getLog(this.getClass());
	}


	// ///////////////////////////////////////////////////////////////////////////
	// getters and setters
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * @return the sortIntoPhases
	 */
	public boolean isSortIntoPhases() {
		return sortIntoPhases;
	}

	/**
	 * @param sortIntoPhases the sortIntoPhases to set
	 */
	public void setSortIntoPhases(boolean sortIntoPhases) {
		this.sortIntoPhases = sortIntoPhases;
		if (!sortIntoPhases) {
			// Phases are only marked deleted here; updateTreeParentPhases then drops them and
			// reparents tasks to the tree.
			if (getPhaseTable().size() > 0) {
				for (PhaseElement pe : getPhaseTable().values()) {
					// set deleted to true for all phases
					pe.setDeleted(true);
				}
			}
		}
		this.updateTreeParentPhases();
	}

	/**
	 * @return the phases
	 */
	protected Map<String, PhaseElement> getPhaseTable() {
		if (this.phases == null) {
			synchronized (this) {
				if (this.phases == null) {
					// A WeakHashMap lets entries vanish once a phase name string is no longer
					// referenced elsewhere, so the table can lose phases; rePopulatePhaseTables
					// rebuilds it from the roots.
					this.phases = Collections.synchronizedMap(new WeakHashMap<String, PhaseElement>());
				}
			}
		}
		return this.phases;
	}

	/**
	 * Call this when the phase tables are found to be corrupted.
	 */
	public void rePopulatePhaseTables() {
		this.getPhaseTable().clear();
		this.getAddedOrder().clear();
		this.getPhaseOrderModifiable().clear();
		for (TreeElement elem : this.getRoots()) {
			if (elem instanceof PhaseElement) {
				// The placeholder phase is never put into the tables, so it never appears in any
				// phase order.
				if (!NON_PHASED_ELEMENT_NAME.equals(elem.getName())) {
					this.getPhaseTable().put(elem.getName(), (PhaseElement) elem);
					this.getAddedOrder().add(elem.getName());
					this.getPhaseOrderModifiable().add(elem.getName());
				}
			}
		}
	}

	/**
	 * Returns a list of the phase names for this tree
	 *
	 * @return a list of phase names in the tree, or an empty list if the tree
	 * is not sorted into phases.
	 */
	public List<String> getPhases() {
		if (isSortIntoPhases()) {
			ArrayList<String> phases = new ArrayList<String>();
			for (TreeElement elem : this.getRoots()) {
				if (elem instanceof PhaseElement) {
					if (!NON_PHASED_ELEMENT_NAME.equals(elem.getName())) {
						phases.add(elem.getName());
					}
				}
			}
			return phases;
		}
		return Collections.emptyList();
	}

	/**
	 * Moves the task elements under the phase elements matching their tasks' phases,
	 * or removes all phase elements if the tree is not sorted into phases.
	 */
	protected void updateTreeParentPhases() {
		// Iterates over a fixed copy while building a second copy, so reparenting and adding
		// elements does not disturb the loop.
		Vector<TreeElement> orgElements = new Vector<TreeElement>(this.getAllElements());
		Vector<TreeElement> elements = new Vector<TreeElement>(this.getAllElements());
		boolean changed = false;
		boolean containsNonPhased = false;
		if (isSortIntoPhases()) {
			for (TreeElement elem : orgElements) {
				if (elem instanceof TaskElement) {
					TaskElement te = (TaskElement) elem;
					Task t = te.getTask();
					PhaseElement pe = getPhaseElement(t.getPhaseName());
					if (!containsNonPhased) {
						// Latched: once one task maps to the placeholder phase, the flag stays
						// true.
						containsNonPhased = NON_PHASED_ELEMENT_NAME.equals(pe.getName());
					}
					if (!pe.getUUID().equals(te.getParentID())) {
						te.setParent(pe);
						changed = true;
					}
					if (!elements.contains(pe)) {
						elements.add(pe);
						changed = true;
					}
					if (!elements.contains(te)) {
						elements.add(te);
						changed = true;
					}
				} else if (elem instanceof PhaseElement) {
					// Deleted phases and the placeholder are dropped from the element list; the
					// placeholder comes back through updateTreeOrder when needed.
					if (elem.isDeleted() || NON_PHASED_ELEMENT_NAME.equals(elem.getName())) {
						elements.remove(elem);
						changed = true;
					}
				}
			}
		} else if (!isSortIntoPhases() && (getPhaseTable().size() > 0)) {
			//remove all phases in the tree if it should not be sorted into phases
			Vector<TreeElement> toRemove = new Vector<TreeElement>();
			for (TreeElement elem : elements) {
				if (elem instanceof PhaseElement) {
					toRemove.add(elem);
				} else if (elem instanceof TaskElement) {
					elem.setParent(this);
					changed = true;
				}
			}
			if (CollectionUtils.isNotEmpty(toRemove)) {
				elements.removeAll(toRemove);
				changed = true;
			}
			this.getPhaseTable().clear();
		}
		if (changed) {
			// The tree is rebuilt from the new list only when something changed, avoiding needless
			// clearing.
			this.clear();
			this.add(elements);
		}
		this.setContainsNonPhasedElements(containsNonPhased);
		this.updateTreeOrder();
	}

	/**
	 * Returns the PhaseElement with the given name.
	 * This is the phase where the tasks are placed in.
	 *
	 * @param name The name of the phase to be retrieved.
	 * @return PhaseElement for phase name. If name is null or empty, the PhaseElement
	 *         for non-phased tasks is returned. If <code>isSortIntoPhases()</code> returns false,
	 *         null is returned.
	 */
	public PhaseElement getPhaseElement(String name) {
		if (!isSortIntoPhases()) {
			return null;
		}

		// Null and empty names both map to the placeholder phase, so tasks without a phase share
		// one parent.
		if (StringUtils.isEmpty(name)) {
			name = NON_PHASED_ELEMENT_NAME;
		}

		// Lookup and creation happen under one lock, so two callers cannot create two elements for
		// the same name.
		synchronized (this.getPhaseTable()) {
			PhaseElement pe = this.getPhaseTable().get(name);
			if (pe == null) {
				pe = new PhaseElement(name);
				pe.setParent(this);
				this.getPhaseTable().put(name, pe);
			}

			return pe;
		}
	}

	/**
	 * Returns the order of the phases.
	 *
	 * @return Array containing the names of the phases for this tree
	 */
	public String[] getPhaseOrder() {
		return CollectionUtils.isNotEmpty(getPhaseOrderModifiable()) ? getPhaseOrderModifiable().toArray(new String[getPhaseOrderModifiable().size()]) : new String[] {};
	}

	protected OrderedTreeSet<String> getPhaseOrderModifiable() {
		if (this.phaseOrder == null) {
			this.phaseOrder = new OrderedTreeSet<String>();
		}
		return this.phaseOrder;
	}

	protected OrderedTreeSet<String> getAddedOrder() {
		if (this.addedOrder == null) {
			this.addedOrder = new OrderedTreeSet<String>();
		}
		return this.addedOrder;
	}


	/**
	 * Sets the order for the phases.
	 *
	 * @param phaseOrder List of the names of the phases in the order in which they should be sorted
	 */
	public void setPhaseOrder(List<String> phaseOrder) {
		if (isSortIntoPhases()) {
			// Ignored when not sorting into phases; a null list clears the explicit order.
			this.setPhaseOrder(phaseOrder != null ? phaseOrder.toArray(new String[phaseOrder.size()]) : null);
		}
	}

	/**
	 * Sets the order for the phases.
	 *
	 * @param phaseOrder the names in the order in which they should be used
	 */
	public void setPhaseOrder(String... phaseOrder) {
		// Unchanged orders skip the reorder.
		if (!Arrays.equals(getPhaseOrder(), phaseOrder)) {
			getPhaseOrderModifiable().clear();
			if (ArrayUtils.isNotEmpty(phaseOrder)) {
				for (String phase : phaseOrder) {
					getPhaseOrderModifiable().add(phase);
				}
			}
			updateTreeOrder();
		}
	}

	/**
	 * Removes all phases and moves the task elements into the non-phased element.
	 */
	public void clearPhases() {
		if (isSortIntoPhases()) {
			getAddedOrder().clear();
			getPhaseOrderModifiable().clear();
			getPhaseTable().clear();
			PhaseElement unPhased = this.getPhaseElement(null);
			// Every task is reparented to the placeholder, and the roots are reduced to just that
			// phase.
			for (TreeElement elem : getChildElements()) {
				if (elem instanceof TaskElement) {
					((TaskElement) elem).setParent(unPhased);
				}
			}
			getRoots().clear();
			getRoots().add(unPhased);
		}
	}

	/**
	 * @param phase
	 * @return true, if this tree already contains the given phase, otherwise false.
	 */
	public boolean containsPhase(String phase) {
		/*
		 * Without an explicit phase order, the phase table is checked instead.
		 */
		return CollectionUtils.isEmpty(getPhaseOrderModifiable()) ? getPhaseTable().containsKey(phase) : getPhaseOrderModifiable().contains(phase);
	}

	/**
	 * Adds the given phase to this tree.
	 *
	 * @param phase The phase to be added
	 */
	public void addPhase(String phase) {
		if (isSortIntoPhases() && !containsPhase(phase)) {
			// getPhaseElement(name) also adds the phase to the phase table.
			PhaseElement elem = this.getPhaseElement(phase);
			if (elem != null) {
				// A new phase joins the explicit order only if one exists; otherwise the added
				// order alone governs display.
				if (CollectionUtils.isNotEmpty(getPhaseOrderModifiable()) && !getPhaseOrderModifiable().contains(phase)) {
					getPhaseOrderModifiable().add(phase);
				}
				getAddedOrder().add(phase);
				Vector<TreeElement> children = elem.getChildElements();
				if (CollectionUtils.isNotEmpty(children)) {
					for (TreeElement child : children) {
						// Children of a reused phase element are registered with the tree so later
						// lookups by UUID find them.
						if (!treeElements.containsKey(child.getUUID())) {
							this.treeElements.put(child.getUUID(), child);
						}
					}
				}
			}
			updateTreeOrder();
		}
	}

	/**
	 * Removes the given phase from this tree.
	 * Any existing task elements already sorted into this phase will be moved out again.
	 *
	 * @param phase
	 */
	public void removePhase(String phase) {
		if (isSortIntoPhases() && containsPhase(phase)) {
			PhaseElement pe = getPhaseElement(phase);
			/*
			 * Clear the phase of the tasks in this phase, so that they
			 * are moved to the non phased element.
			 */
			for (TreeElement elem : pe.getChildElements()) {
				if (elem instanceof TaskElement) {
					((TaskElement) elem).getTask().setPhaseName(null);
				}
			}
			pe.setDeleted(true);
			getPhaseOrderModifiable().remove(phase);
			getPhaseTable().remove(phase);
			getAddedOrder().remove(phase);
		}
		// Runs even when nothing was removed, so the layout is always brought in line with the
		// tasks.
		updateTreeParentPhases();
	}

	/**
	 * @return all task elements
	 */
	public List<TaskElement> getAllTaskElements() {
		ArrayList<TaskElement> elements = new ArrayList<TaskElement>();
		for (TreeElement elem : this.getAllElements()) {
			if (elem instanceof TaskElement) {
				elements.add((TaskElement) elem);
			}
		}
		return elements;
	}

	/**
	 * @param phase the name of the phase.
	 * @return List of TaskElements placed in the given phase.
	 */
	public List<TaskElement> getTaskElementsInPhase(String phase) {
		if (isSortIntoPhases()) {
			ArrayList<TaskElement> elements = new ArrayList<TaskElement>();
			PhaseElement pe = getPhaseElement(phase);
			for (TreeElement elem : pe.getChildElements()) {
				if (elem instanceof TaskElement) {
					elements.add((TaskElement) elem);
				}
			}
			return elements;
		}
		return Collections.emptyList();
	}

	/**
	 * @return The names of the Phases in the order they are displayed in the tree.
	 */
	protected List<String> getDisplayedPhaseOrder() {
		// An explicit phase order wins; otherwise phases show in the order they were added.
		return CollectionUtils.isNotEmpty(getPhaseOrderModifiable()) ? getPhaseOrderModifiable().getOrderedByIndex() : getAddedOrder().getOrderedByIndex();
	}

	/**
	 * Updates the roots of this tree in that way,
	 * that it contains the Phases in correct order.
	 */
	protected void updateTreeOrder() {
		if (isSortIntoPhases()) {
			Vector<TreeElement> oldOrder = new Vector<TreeElement>(getRoots());
			getRoots().clear();
			// getPhaseElement creates any phase named in the order but not yet in the table, so
			// every listed phase shows even when empty.
			for (String phase : getDisplayedPhaseOrder()) {
				PhaseElement pe = getPhaseElement(phase);
				getRoots().add(pe);
				oldOrder.remove(pe);
			}
			//add other non-empty phases, which are not in the displayed order
			for (TreeElement te : oldOrder) {
				if (te instanceof PhaseElement) {
					// Unlisted phases stay only when they hold descendants; empty ones and the
					// placeholder are dropped here.
					if (CollectionUtils.isNotEmpty(te.getAllDescendants())) {
						if (!NON_PHASED_ELEMENT_NAME.equals(te.getName())) {
							getRoots().add(te);
						}
					}
				}
			}
			// The placeholder is always put last, and only while some task has no phase.
			if (isContainsNonPhasedElements()) {
				PhaseElement pe = getPhaseElement(NON_PHASED_ELEMENT_NAME);
				if (!getRoots().contains(pe)) {
					getRoots().add(pe);
				}
			}
		}
	}

	/**
	 * Indicates whether this TaskTree contains task elements without a phase assigned
	 *
	 * @return true if there are task elements without a phase
	 */
	public boolean isContainsNonPhasedElements() {
		return containsNonPhasedElements;
	}

	/**
	 * @param containsNonPhasedElements
	 */
	protected void setContainsNonPhasedElements(boolean containsNonPhasedElements) {
		this.containsNonPhasedElements = containsNonPhasedElements;
	}

	@Override
	public void clear() {
		super.clear();
		if (!isSortIntoPhases()) {
			// Phases survive a clear while sorting into phases, so their elements can be reused.
			this.getPhaseTable().clear();
		}
	}

	/**
	 * Removes all task-elements and their descendants from this tree.
	 * Afterward this tree will be empty, in case it doesn't {@link #isSortIntoPhases()}.
	 * If {@link #isSortIntoPhases()}, all Phases will remain but be empty.
	 */
	public void clearTasks() {
		if (isSortIntoPhases()) {
			for (PhaseElement pe : getPhaseTable().values()) {
				// Copied first because removing elements changes the phase's descendant list.
				Vector<TreeElement> descendents = new Vector<TreeElement>(pe.getAllDescendants());
				for (TreeElement te : descendents) {
					this.remove(te.getUUID());
				}
			}
		} else {
			this.clear();
		}
	}

	/* (non-Javadoc)
	 * @see com.dorlarix.utils.tree.Tree#addNoChildren(com.dorlarix.utils.tree.TreeElement)
	 */
	@Override
	protected boolean addNoChildren(TreeElement treeElement) {
		if ((treeElement instanceof TaskElement) && isSortIntoPhases()) {
			TaskElement te = (TaskElement) treeElement;
			// Only unparented tasks are placed automatically; tasks that already have a parent
			// keep it.
			if ((te.getParentID() == null)) {
				PhaseElement pe = getPhaseElement(te.getTask().getPhaseName());
				if (pe != null) {
					if (pe.getChildByID(te.getUUID()) == null) {
						te.setParent(pe);
						pe.addChild(te);
					}
				}
				// A new phase that is not yet a root forces a full relayout, which adds the task,
				// so the base add is skipped.
				if (!getRoots().contains(pe)) {
					updateTreeParentPhases();
					return true;
				}
			}
		}
		boolean changed = super.addNoChildren(treeElement);
		// Only phases and tasks with a null phase name can change the non-phased state, so only
		// they trigger the recheck.
		if (changed && ((treeElement instanceof PhaseElement) || ((treeElement instanceof TaskElement) && (((TaskElement) treeElement).getTask().getPhaseName() == null)))) {
			updateNonPhased();
		}

		return changed;
	}


	/**
	 * Removes the element with the given ID from this tree and from its parent.
	 *
	 * @param elementUUID
	 */
	public void remove(UUID elementUUID) {
		TreeElement element = this.treeElements.remove(elementUUID);
		if (element != null) {
			TreeParent parent = element.getParent();
			if (parent == null) {
				// Falls back to looking up the parent by ID when the element holds no parent
				// reference.
				if (element.getParentID() != null) {
					parent = get(element.getParentID());
				}
			}
			if (parent != null) {
				if (parent instanceof TreeElement) {
					((TreeElement) parent).removeChild(element);
				} else {
					parent.getChildElements().remove(element);
				}
			}
			updateNonPhased();
		}
	}

	/**
	 * Check all children of this tree for containing nonPhased elements, and update things accordingly.
	 */
	protected void updateNonPhased() {
		if (isSortIntoPhases()) {
			boolean oldValue = isContainsNonPhasedElements();
			boolean nonPhased = false;
			for (TreeElement elem : this.getAllElements()) {
				if (elem instanceof TaskElement) {
					TaskElement te = (TaskElement) elem;
					if (StringUtils.isEmpty(te.getTask().getPhaseName())) {
						nonPhased = true;
						break;
					}
				} else {
					continue;
				}
			}
			// Reorders only when the flag changes, avoiding a rebuild of the roots on each add or
			// remove.
			if (oldValue != nonPhased) {
				this.setContainsNonPhasedElements(nonPhased);
				updateTreeOrder();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.dorlarix.utils.tree.Tree#addWithChildren(com.dorlarix.utils.tree.TreeElement)
	 */
	@Override
	public boolean addWithChildren(TreeElement treeElement) {
		// Records the phase's first-seen position for the default display order; the placeholder
		// is never recorded.
		if ((treeElement instanceof PhaseElement) && !NON_PHASED_ELEMENT_NAME.equals(treeElement.getName()) && !getAddedOrder().contains(treeElement.getName())) {
			getAddedOrder().add(treeElement.getName());
		}
		return super.addWithChildren(treeElement);
	}

}
