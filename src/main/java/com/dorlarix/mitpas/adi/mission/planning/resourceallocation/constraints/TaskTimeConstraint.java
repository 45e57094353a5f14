/*
 * Pairs one task with its time requirement. Both are held in final fields that are set once by the
 * constructor and have no accessors here.
 */
package com.dorlarix.mitpas.adi.mission.planning.resourceallocation.constraints;

import com.dorlarix.mitpas.adi.mission.planning.task.ITask;
import com.dorlarix.mitpas.adi.mission.planning.task.ITaskTimeRequirement;

/**
 * A Time window constraint.
 *
 */
public class TaskTimeConstraint implements Constraint {
  private final ITask task;
  private final ITaskTimeRequirement req;

  public TaskTimeConstraint(ITask task, ITaskTimeRequirement req) {
    this.task = task;
    this.req = req;
  }

}
