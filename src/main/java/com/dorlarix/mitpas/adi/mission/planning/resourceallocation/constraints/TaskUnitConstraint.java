/*
 * Pairs one task with its unit requirement. Both are held in final fields that are set once by the
 * constructor and have no accessors here.
 */
package com.dorlarix.mitpas.adi.mission.planning.resourceallocation.constraints;

import com.dorlarix.mitpas.adi.mission.planning.task.ITask;
import com.dorlarix.mitpas.adi.mission.planning.task.ITaskUnitRequirement;

/**
 * A constraint to keep track of who
 *
 */
public class TaskUnitConstraint implements Constraint {
  private final ITask task;
  private final ITaskUnitRequirement req;

  public TaskUnitConstraint(ITask task, ITaskUnitRequirement req) {
    this.task = task;
    this.req = req;
  }

}
