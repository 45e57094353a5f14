/*
 * Declares a planning task described by who, what, when and where: unit and location requirements
 * are held as lists with first-item, single-set and add/remove accessors, while the type and time
 * requirements are single values. A task also links to other tasks through prerequisites,
 * follow-up tasks and concurrent tasks. It carries a phase name, an overall weight and
 * per-criterion weighted values keyed by PlanningCriteriaEnum.
 */
package com.dorlarix.mitpas.adi.mission.planning.task;

import com.dorlarix.mitpas.adi.common.datamodels.WeightedValue;
import com.dorlarix.mitpas.adi.mission.planning.PlanningCriteriaEnum;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

public interface ITask {

    public String getName();

    public void setName(String name);

    public UUID getID();

    public String getDescription();

    public void setDescription(String description);

    public List<ITaskUnitRequirement> getWho();
    
    public int whoCount();
    
    public ITaskUnitRequirement getFirstWho();

    public void setWho(ITaskUnitRequirement who);

    public void setWho(Collection<ITaskUnitRequirement> who);

    public void addWho(ITaskUnitRequirement who);

    public void removeWho(ITaskUnitRequirement who);

    public boolean containsWho(ITaskUnitRequirement who);

    public ITaskTypeRequirement getWhat();

    public void setWhat(ITaskTypeRequirement what);

    public ITaskTimeRequirement getWhen();

    public void setWhen(ITaskTimeRequirement when);

    /**
     * The list getter and the setters take the concrete TaskLocationRequirement, while the
     * first-item and indexed getters, remove and contains work with the ITaskLocationRequirement
     * interface.
     */
    public List<TaskLocationRequirement> getWheres();

    public ITaskLocationRequirement getFirstWhere();

    public ITaskLocationRequirement getWhere(int index);

    public void setWheres(Collection<TaskLocationRequirement> wheres);

    public void setWhere(TaskLocationRequirement where);

    public void addWhere(TaskLocationRequirement where);
    
    public void removeWhere(ITaskLocationRequirement where);

    public int whereCount();

    public boolean containsWhere(ITaskLocationRequirement where);
    
    public List<Task> getPrerequisites();
    
    /**
     * Prerequisites are added as Task objects but removed by TaskReference, and dependence can be
     * tested with either a Task or a TaskReference.
     */
    public boolean addPrerequisite(Task task);
    
    public boolean removePrerequisite(TaskReference taskRef);
    
    public boolean isDependentOnTask(TaskReference taskRef, boolean recursive);
    
    public boolean isDependentOnTask(Task task, boolean recursive);

    public String getPhaseName();

    public void setPhaseName(String phaseName);

    public double getWeight();

    public void setWeight(double weight);

    /**
     * This method sets a task criteria on the task.
     * @param criteria   The criteria enumerated type to add to the task
     * @param minValue   The minimum value of the task criteria.
     * @param targetValue    The target value of the task criteria.
     * @param weight The weight for the criteria.
     */
    public void setTaskCriteria(PlanningCriteriaEnum criteria, Number minValue, Number targetValue, Number weight);

    /**
     * Single-number overload of the min/target/weight form above; the interface does not say how
     * this one value fills those three parts.
     */
    public void setTaskCriteria(PlanningCriteriaEnum criteria, double value);

    public WeightedValue getTaskCriteria(PlanningCriteriaEnum criteria);

    public double getTaskCriteriaWeight(PlanningCriteriaEnum criteria);

    public List<Task> getFollowUpTasks();
    
    public List<Task> getConcurrentTasks();
}
