package com.dorlarix.mitpas.adi.mission.planning.task;

import com.dorlarix.utils.datamodels.DataModelReference;

/**
 * A DataModelReference referencing a Task.
 *
 */
public class TaskReference extends DataModelReference<Task> {

	private static final long serialVersionUID = 8325263601204068571L;

	/**
	 * Registers the TaskReference Class with its associated TaskCache.
	 */
	static {
		registerCache(TaskReference.class,
					  TaskCache.getInstance());
	}
	/**
	 * Default constructor.
	 */
	public TaskReference() {
		super(Task.class);
	}
		
	/**
	 * @param job Task to add Reference to.
	 */
	public TaskReference(Task job) {
		super(Task.class, job);
	}
}
