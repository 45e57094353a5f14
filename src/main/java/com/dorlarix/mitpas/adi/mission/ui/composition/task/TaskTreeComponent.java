package com.dorlarix.mitpas.adi.mission.ui.composition.task;

import com.dorlarix.mitpas.adi.mission.planning.task.Task;
import com.dorlarix.utils.tree.ui.TreeComponent;

import java.util.List;
import java.util.UUID;

/**
 * Swing-facing wrapper that forwards every task and phase operation to its TaskTreeViewer; the
 * viewer does the tree rebuilding and event firing.
 */
public class TaskTreeComponent extends TreeComponent<TaskTreeViewer> {

	private static final long serialVersionUID = 1L;
	
	public TaskTreeComponent(String name) {
		super(name);
		setTheTree(new TaskTreeViewer());
	}
	
	public List<Task> getTasks() {
		return getTheTree().getTasks();
	}
	
	/**
	 * Synchronized on this component, which is a different monitor from the viewer's own
	 * synchronized methods, so it serializes callers of this component only.
	 */
	public synchronized void setTasks(List<? extends Task> tasks) {
		getTheTree().setTasks(tasks);
	}
	
	public synchronized void addAllTasks(List<? extends Task> tasks) {
		getTheTree().addAllTasks(tasks);
	}
	
	public boolean containsTask(Task t) {
		return getTheTree().containsTask(t);
	}
	
	public boolean containsTask(UUID id) {
		return getTheTree().containsTask(id);
	}
	
	public void addTask(Task t) {
		getTheTree().addTask(t);
	}
	
	public void removeTask(Task t) {
		getTheTree().removeTask(t);
	}
	
	public void removeTask(UUID id) {
		getTheTree().removeTask(id);
	}
	
	public Task getTask(UUID id) {
		return getTheTree().getTask(id);
	}
	
	public Task getTask(String name) {
		return getTheTree().getTask(name);
	}
	
	public void clearTasks() {
		getTheTree().clearTasks();
	}
	
	public void selectTask(Task t) {
		getTheTree().selectTask(t);
	}
	
	public void selectTask(UUID id) {
		getTheTree().selectTask(id);
	}
	
	public void clearSelectedTask() {
		getTheTree().clearSelectedTask();
	}
	
	public int taskCount() {
		return getTheTree().taskCount();
	}
	
	/**
	 * Returns the TaskElementCell of the task with the specified id in this tree, or null if there is no task with the specified id.
	 */
	public TaskElementCell getTaskTreeElementCell(UUID id) {
		// The cast assumes every cell with this id is a TaskElementCell; a phase cell sharing the
		// id would throw ClassCastException.
		return (TaskElementCell)getTheTree().getCellByID(id);
	}

	/**
	 * Returns the TaskElementCell of the task in this tree, or null if the task is null or not in this tree.
	 */
	public TaskElementCell getTaskTreeElementCell(Task t) {
		return t != null ? getTaskTreeElementCell(t.getID()) : null;
	}

	/**
	 * Returns the TaskElement of the task with the specified id in this tree, or null if there is no task with the specified id.
	 */
	public TaskElement getTaskTreeElement(UUID id) {
		// The cast assumes the element with this id is a TaskElement, not a PhaseElement.
		return (TaskElement)getTheTree().getElementByID(id);
	}

	/**
	 * Returns the TaskElement of the task in this tree, or null if the task is null or not in this tree.
	 */
	public TaskElement getTaskTreeElement(Task t) {
		return t != null ? getTaskTreeElement(t.getID()) : null;
	}
	
	public boolean isSortIntoPhases() {
		return getTheTree().isSortIntoPhases();
	}
	
	public void setSortIntoPhases(boolean sortIntoPhases) {
		// The old value is read before the change so listeners get a real old/new pair; the viewer
		// fires its own event as well, so listeners on both objects see it twice.
		Object oldValue = isSortIntoPhases();
		getTheTree().setSortIntoPhases(sortIntoPhases);
		firePropertyChange("sortIntoPhases", oldValue, sortIntoPhases);
	}
	
	public List<String> getPhases() {
		return getTheTree().getPhases();
	}
	
	public void addPhase(String phaseName) {
		getTheTree().addPhase(phaseName);
	}
	
	public void removePhase(String phaseName) {
		getTheTree().removePhase(phaseName);
	}
	
	public void clearPhases() {
		getTheTree().clearPhases();
	}
	
	public List<String> getPhaseOrder() {
		return getTheTree().getPhaseOrder();
	}
	
	public void setPhaseOrder(List<String> phaseOrder) {
		getTheTree().setPhaseOrder(phaseOrder);
	}
	
	public void setPhaseOrder(String... phaseOrder) {
		getTheTree().setPhaseOrder(phaseOrder);
	}

	public List<TaskElement> getTaskElementsInPhase(String phase) {
		return getTheTree().getTaskElementsInPhase(phase);
	}
	
	public List<Task> getTasksInPhase(String phase) {
		return getTheTree().getTasksInPhase(phase);
	}

}
