/*
 * Shows a set of tasks as a tree, keeping a UUID-keyed task cache beside the TaskTree model and
 * rebuilding cells from that model after each change. Mutators update the cache first, then the
 * tree model, then rebuild cells, then fire tree action events to listeners. With sort-into-phases
 * on, tasks hang beneath phase elements chosen by their phase name; otherwise each task element is
 * a root. setTasks replaces the whole set silently and then reports removed, added and moved
 * elements found by diffing the element lists from before and after.
 */
package com.dorlarix.mitpas.adi.mission.ui.composition.task;

import com.dorlarix.mitpas.adi.mission.planning.task.Task;
import com.dorlarix.utils.cache.PropertyCache;
import com.dorlarix.utils.cache.UUIDObjectCache;
import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.tree.TreeElement;
import com.dorlarix.utils.tree.ui.TreeActionEvent;
import com.dorlarix.utils.tree.ui.TreeElementCell;
import com.dorlarix.utils.tree.ui.TreePopupMenu;
import com.dorlarix.utils.tree.ui.TreeViewer;
import com.dorlarix.utils.tree.ui.UITreeParent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class TaskTreeViewer extends TreeViewer {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Expansion state is held here by the overrides below instead of being taken from the base
	 * viewer.
	 */
	private boolean expanded;
	/**
	 * Random per viewer instance, set once in the constructor; it identifies this viewer, not any
	 * task.
	 */
	private UUID id;
	/**
	 * Created lazily, so read it only through getTasksModifiable, never directly.
	 */
	private UUIDObjectCache<Task> tasks;

	public TaskTreeViewer() {
		super(new TaskTree());
		id = UUID.randomUUID();
	}
	
	@Override
	protected void buildTree() {
		// Old cells are indexed by their "UUID" property so a root that already had a cell can
		// keep it when phases are off.
		PropertyCache<UUID, TreeElementCell> oldCells = new PropertyCache<UUID, TreeElementCell>(TreeElementCell.class, "UUID");
		oldCells.addAll(elementCells);
		elementCells.clear();
		for(TreeElement item : tree.getRoots()) {
			UUID id = item.getUUID();
			TreeElementCell cell = oldCells.get(id);
			// In phase mode every root is rebuilt even if it had a cell; otherwise only roots with
			// no cell get a new one.
			if(cell == null || isSortIntoPhases()) {
				
				if(item instanceof TaskElement && !isSortIntoPhases()) {
					cell = createTaskElementCell((TaskElement)item, this);
				} else if(item instanceof TaskElement && isSortIntoPhases()) {
					// The parent cell is the old phase cell, else one made earlier in this pass,
					// else a new one.
					PhaseElement pe = getTree().getPhaseElement(((TaskElement)item).getTask().getPhaseName());
					if(pe != null) {
						TreeElementCell pcell = oldCells.get(pe.getUUID());
						if(pcell == null) {
							pcell = elementCells.get(pe.getUUID());
						}
						if(pcell == null) {
							pcell = new PhaseElementCell(pe, this, this);
						}
						// Attach the task to its phase only if the phase cell does not already
						// list it, so a rebuild does not add it twice.
						if(pcell.getChildElementByID(id) == null) {
							pe.addChild(item);
						}
						if(cell instanceof TaskElementCell) {
							cell.setParent(pcell);
							elementCells.add(cell);
						}
					}
				} else if(item instanceof PhaseElement && isSortIntoPhases() && !(cell instanceof PhaseElementCell)) {
					// A phase root keeps its old PhaseElementCell; only when there is none is a
					// new one made, and it starts expanded.
					cell = new PhaseElementCell((PhaseElement)item, this, this);
					cell.setExpanded(true);
				}
			}
			if(cell != null) {
				elementCells.add(cell);
			}
		}
		// Each top-level cell rebuilds its own children, and those child cells join the flat list
		// so lookups by id also find tasks inside phases.
		if(isSortIntoPhases()) {
			for(TreeElementCell cell : elementCells) {
				cell.rebuildTree();
				elementCells.addAll(cell.getChildElements());
			}
		}
	}
	
	/**
	 * Hook for subclasses to supply another cell type; buildTree calls it for task roots when
	 * phases are off.
	 */
	protected TaskElementCell createTaskElementCell(TaskElement item, UITreeParent parent) {
		return new TaskElementCell(item, this, parent);
	}
	
	@Override
	protected TreePopupMenu getPopupMenu() {
		return null;
	}

	public UUID getUUID() {
		return id;
	}

	@Override
	public TaskTree getTree() {
		return (TaskTree)super.getTree();
	}
	
	@Override
	public boolean isExpanded() {
		return expanded;
	}
	
	@Override
	public void setExpanded(boolean val) {
		expanded = val;
	}
	
	public List<Task> getTasks() {
		return getTasksModifiable().valueList();
	}
	
	protected UUIDObjectCache<Task> getTasksModifiable() {
		if(tasks == null) {
			tasks = new UUIDObjectCache<Task>(Task.class);
		}
		return tasks;
	}
	
	protected void rebuildFromTasks() {
	}
	
	public synchronized void setTasks(List<? extends Task> tasks) {
		// Snapshot before the change, so the diff below can tell listeners only the net effect.
		List<TaskElement> taskElements = getAllTaskElements();
		
		// Events are off here; the diff fires them instead, so unchanged tasks produce no events.
		clearTasks(false);
		addAllTasks(tasks, false);
		
		//Get the difference between the TaskElements to see if they have changed
		List<TaskElement> newElements = getAllTaskElements();
		// Index 0 holds removed elements, 1 added and 2 moved; moved ones are reported as
		// modified.
		ArrayList<HashMap<Integer, TaskElement>> diff = CollectionUtils.diff(taskElements, newElements);

		HashMap<Integer, TaskElement> removed = diff.get(0);
		if(removed.size() > 0) {
			for(TaskElement t : removed.values()) {
				fireActionPerformed(TreeActionEvent.TreeAction.TreeElementRemoved, t);
			}
		}
		HashMap<Integer, TaskElement> added = diff.get(1);
		if(added.size() > 0) {
			for(TaskElement t : added.values()) {
				fireActionPerformed(TreeActionEvent.TreeAction.TreeElementAdded, t);
			}
		}
		HashMap<Integer, TaskElement> moved = diff.get(2);
		if(moved.size() > 0) {
			for(TaskElement t : moved.values()) {
				fireActionPerformed(TreeActionEvent.TreeAction.TreeElementModified, t);
			}
		}
	}
	
	public synchronized void addAllTasks(List<? extends Task> tasks) {
		addAllTasks(tasks, true);
	}
	
	/**
	 * Each add skips its own rebuild, and one rebuild runs at the end, even for a null or empty
	 * list.
	 */
	protected synchronized void addAllTasks(List<? extends Task> tasks, boolean fireEvent) {
		if(CollectionUtils.isNotEmpty(tasks)) {
			for(Task t : tasks) {
				addTask(t, false, fireEvent);
			}
		}
		rebuildTree();
	}
	
	public synchronized void addTask(Task t) {
		addTask(t, true, true);
	}
	
	/**
	 * A null task or one whose id is already cached is ignored.
	 */
	protected synchronized void addTask(Task t, boolean rebuildTree, boolean fireEvent) {
		if(t != null && !containsTask(t)) {
			getTasksModifiable().add(t);
			TaskElement te = new TaskElement(t);
			boolean changed = false;
			if(isSortIntoPhases()) {
				PhaseElement pe = getTree().getPhaseElement(t.getPhaseName());
				// In phase mode the task goes under its phase; the phase element is added to the
				// tree if new, else the task element is added directly.
				if(pe.getChildByID(te.getUUID()) == null) {
					pe.addChild(te);
				}
				if(!getTree().contains(pe)) {
					changed = getTree().add(pe);
				} else {
					changed = getTree().add(te);
				}
			} else {
				changed = getTree().add(te);
			}
			// The event fires only when the tree reported a change and the caller asked for
			// events.
			if(changed && fireEvent) {
				fireActionPerformed(TreeActionEvent.TreeAction.TreeElementAdded, te);
			}
			if(rebuildTree) {
				buildTree();
			}
		}
	}
	
	public boolean isSortIntoPhases() {
		return getTree().isSortIntoPhases();
	}
	
	public void setSortIntoPhases(boolean sortIntoPhases) {
		// Read before the change so the property event carries both old and new values.
		Object oldValue = isSortIntoPhases();
		getTree().setSortIntoPhases(sortIntoPhases);
		firePropertyChange("sortIntoPhases", oldValue, sortIntoPhases);
		rebuildTree();
	}
	
	public List<String> getPhases() {
		return getTree().getPhases();
	}
	
	public void addPhase(String phaseName) {
		getTree().addPhase(phaseName);
		rebuildTree();
	}
	
	public void removePhase(String phaseName) {
		getTree().removePhase(phaseName);
		rebuildTree();
	}
	
	public void clearPhases() {
		getTree().clearPhases();
		rebuildTree();
	}
	
	public List<String> getPhaseOrder() {
		return getTree().getPhases();
	}
	
	public void setPhaseOrder(List<String> phaseOrder) {
		getTree().setPhaseOrder(phaseOrder);
		rebuildTree();
	}
	
	public void setPhaseOrder(String... phaseOrder) {
		getTree().setPhaseOrder(phaseOrder);
		rebuildTree();
	}
	
	public List<TaskElement> getAllTaskElements() {
		return getTree().getAllTaskElements();
	}
	
	public List<TaskElement> getTaskElementsInPhase(String phase) {
		return getTree().getTaskElementsInPhase(phase);
	}
	
	/**
	 * Filters the cached tasks rather than the tree, so it works whether or not phase sorting is
	 * on.
	 */
	public List<Task> getTasksInPhase(String phase) {
		ArrayList<Task> tasks = new ArrayList<Task>();
		for(Task t : getTasks()) {
			if(StringUtils.equals(phase, t.getPhaseName())) {
				tasks.add(t);
			}
		}
		return tasks;
	}
	
	public Task getTask(UUID id) {
		return getTasksModifiable().get(id);
	}
	
	public Task getTask(String name) {
		// Searches the cache by the "name" property of each task.
		return getTasksModifiable().findValue("name", name);
	}
	
	public synchronized void removeTask(Task t) {
		if(t != null) {
			removeTask(t.getID());
		}
	}
	
	public synchronized void removeTask(UUID id) {
		if(id != null && containsTask(id)) {
			getTasksModifiable().remove(id);
			// Fetched before removal so the event can still carry the element after the tree drops
			// it.
			TreeElement elem = getElementByID(id);
			getTree().remove(id);
			buildTree();
			fireActionPerformed(TreeActionEvent.TreeAction.TreeElementRemoved, elem);
		}
	}
	
	public int taskCount() {
		return getTasksModifiable().size();
	}
	
	public synchronized void clearTasks() {
		clearTasks(true);
	}
	
	protected synchronized void clearTasks(boolean fireEvent) {
		// The element list is captured only when an event will fire, since TreeCleared carries the
		// cleared elements.
		List<TaskElement> taskElements = fireEvent ? getAllTaskElements() : null;
		getTree().clearTasks();
		getTasksModifiable().clear();
		rebuildTree();
		if(fireEvent) {
			fireActionPerformed(TreeActionEvent.TreeAction.TreeCleared, taskElements);
		}
	}
	
	public boolean containsTask(Task t) {
		return t != null ? containsTask(t.getID()) : false;
	}
	
	public boolean containsTask(UUID id) {
		return id != null ? getTasksModifiable().containsKey(id) : false;
	}
	
	public void selectTask(Task t) {
		if(t != null) {
			selectTask(t.getID());
		} else {
			clearSelectedTask();
		}
	}
	
	public void clearSelectedTask() {
		setSelectedCell(null);
		repaint();
	}
	
	public void selectTask(UUID id) {
		// A null id clears the selection instead of looking up a cell.
		if(id != null) {
			TreeElementCell cell = findCellByID(id);
			setSelectedCell(cell);
			repaint();
		} else {
			clearSelectedTask();
		}
	}
}
