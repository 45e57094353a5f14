package com.dorlarix.mitpas.adi.mission.ui.composition.task;

import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.string.StringUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The TaskEditorPanelRegistry is a basic registry that controls a collection of
 * ITaskEditorPanels.
 */
public class TaskEditorPanelRegistry {

	// fields

	/** Used to ensure that data access takes place in a thread safe manner */
	private Object dataLock = new Object();

	/** This registry's own unique ID */
	private UUID registryID;

	/** These are the collection of task editors that are in use (or available) */
	private Set<ITaskEditorPanel> editors;


	// ///////////////////////////////////////////////////////////////////////////
	// constructors
	// ///////////////////////////////////////////////////////////////////////////

	public TaskEditorPanelRegistry() {
		super();
		registryID = UUID.randomUUID();
	}


	// ///////////////////////////////////////////////////////////////////////////
	// getters and setters
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * @return the registryID
	 */
	public UUID getRegistryID() {
		return registryID;
	}

	/**
	 * @return the editors
	 */
	protected Set<ITaskEditorPanel> getEditors() {
		if (this.editors == null) {
			// Wrapped as synchronized, though all registry methods also hold dataLock.
			this.editors = Collections.synchronizedSet(new HashSet<ITaskEditorPanel>());
		}

		return editors;
	}

	public Collection<ITaskEditorPanel> getTaskEditorPanels() {
		Set<ITaskEditorPanel> editors = null;

		synchronized (this.dataLock) {
			// Callers get an unmodifiable copy, so iterating it cannot race with later adds or
			// removes.
			editors = CollectionUtils.unmodifiableClonedSet(this.getEditors());
		}

		return editors;
	}

	/**
	 * @param editor the editor to add
	 */
	public boolean addTaskEditorPanel(ITaskEditorPanel editor) {
		synchronized (this.dataLock) {
			if (editor == null) {
				return false;
			}

			if ((editor != null) && StringUtils.isEmpty(editor.getName())) {
				// Unnamed editors get a generated name from the registry ID and the next count,
				// e.g. "<uuid>-Editor-3" when two editors are held; names can repeat after
				// removals.
				editor.setName(this.getRegistryID().toString() + "-Editor-" + (this.getEditors().size() + 1));
			}

			return this.getEditors().add(editor);
		}
	}

	/**
	 * @param taskType
	 * @return the first editor that supports the given type, or null if none does
	 */
	public ITaskEditorPanel getTaskEditorPanel(String taskType) {
		synchronized (this.dataLock) {
			// The set is a HashSet, so when several editors support the same type, which one is
			// returned is not fixed.
			for (ITaskEditorPanel t : this.getEditors()) {
				if (t.supportsType(taskType)) {
					return t;
				}
			}
			return null;
		}
	}

	/**
	 * @param editor the editor to remove
	 */
	public void removeTaskEditorPanel(ITaskEditorPanel editor) {
		synchronized (this.dataLock) {
			this.getEditors().remove(editor);
		}
	}

	/**
	 * @param editors the editors to set
	 */
	public void setTaskEditorPanels(Collection<? extends ITaskEditorPanel> editors) {
		synchronized (this.dataLock) {
			this.getEditors().clear();

			if (CollectionUtils.isNotEmpty(editors)) {
				this.getEditors().addAll(editors);
			}
		}
	}

	/**
	 * This clears out the TaskEditor panel registry.
	 */
	public void clearTaskEditorPanels() {
		// Passing null clears the set and adds nothing, since only a non-empty collection is
		// added.
		this.setTaskEditorPanels(null);
	}

}
