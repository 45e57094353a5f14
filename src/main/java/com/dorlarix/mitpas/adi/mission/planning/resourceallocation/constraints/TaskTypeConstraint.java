/*
 * Pairs one task with its type requirement. Both are held in final fields that are set once by the
 * constructor and have no accessors here.
 */
package com.dorlarix.mitpas.adi.mission.planning.resourceallocation.constraints;

import com.dorlarix.mitpas.adi.mission.planning.task.ITask;
import com.dorlarix.mitpas.adi.mission.planning.task.ITaskTypeRequirement;

/**
 * A constraint to keep track of type
 *
 */
public class TaskTypeConstraint implements Constraint {
  private final ITask task;
  private final ITaskTypeRequirement req;

  public TaskTypeConstraint(ITask task, ITaskTypeRequirement req) {
    this.task = task;
    this.req = req;
  }

}
