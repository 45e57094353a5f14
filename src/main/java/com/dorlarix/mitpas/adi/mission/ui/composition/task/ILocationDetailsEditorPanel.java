package com.dorlarix.mitpas.adi.mission.ui.composition.task;

import com.dorlarix.mitpas.adi.map.ui.ILocationAwareComponent;

/**
 * An editor panel that can be used to assign a location to a task.
 *
 * @see ITaskEditorPanel
 */
public interface ILocationDetailsEditorPanel extends ITaskEditorPanel, ILocationAwareComponent
{

}
