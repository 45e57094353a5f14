package com.dorlarix.mitpas.adi.mission.ui.composition.task;

import com.dorlarix.mitpas.adi.mission.planning.task.ITaskTypeRequirement;

import java.util.List;

/**
 * An editor panel that can be used to specify the basic details for a task. These include: name, start time, duration, and type of task.
 *
 * @see ITaskEditorPanel
 */
public interface IBasicDetailsEditorPanel extends ITaskEditorPanel
{

    /**
     * The list of task types offered for selection.
     */
    public List<ITaskTypeRequirement> getTaskTypes();

    /**
     * Returns the type with the given name, or null when no type matches.
     */
    public ITaskTypeRequirement getTaskType(final String name);

    public void setTaskTypes(final List<? extends ITaskTypeRequirement> taskTypes);
    
    public ITaskTypeRequirement getSelectedTaskType();
    
    public void setSelectedTaskType(final ITaskTypeRequirement type);

    /**
     * Adds a type to the list offered for selection.
     */
    public void addTaskType(final ITaskTypeRequirement type);

    public void removeTaskType(final ITaskTypeRequirement type);

}
