/*
 * Combines a properties editor over Task with IGenericTypeSupport<String> and ISwingComponent,
 * adding only getEditorTitle, the display title of an editor such as "General Task Details".
 */
package com.dorlarix.mitpas.adi.mission.ui.composition.task;

import com.dorlarix.mitpas.adi.mission.planning.task.Task;
import com.dorlarix.utils.IGenericTypeSupport;
import com.dorlarix.utils.ui.ISwingComponent;
import com.dorlarix.utils.ui.properties.IPropertiesEditorComponent;

/**
 * An editor panel that edits properties of a task.
 */
public interface ITaskEditorPanel extends IPropertiesEditorComponent<Task>, IGenericTypeSupport<String>, ISwingComponent
{

    public String getEditorTitle();

}
