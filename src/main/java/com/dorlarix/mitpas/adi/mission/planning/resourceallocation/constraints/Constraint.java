/*
 * Empty marker type that the task constraint classes implement, grouping them under one type.
 */
package com.dorlarix.mitpas.adi.mission.planning.resourceallocation.constraints;

public interface Constraint {
}
