/*
 * Builds a Swing editor for a task's name, task type, start time and duration, with each field a
 * labeled entry panel that its getter creates lazily. All four entry panels share one TableLayout,
 * and initializeUI stacks them in the even rows of the panel's own table, which preInitializeUI
 * supplies. setFieldValue copies the task's millisecond time requirement into the hour-based
 * number entries, and doPropertyUpdate rebuilds that requirement from both entries when the start
 * time changes; TaskEditorPanel handles the other panels. Changes to the task-type combo box are
 * re-fired on this panel as "selectedTaskType".
 */
package com.dorlarix.mitpas.adi.mission.ui.composition.task;

import com.dorlarix.mitpas.adi.mission.planning.task.ITaskTypeRequirement;
import com.dorlarix.mitpas.adi.mission.planning.task.Task;
import com.dorlarix.mitpas.adi.mission.planning.task.TaskTimeRequirement;
import com.dorlarix.mitpas.adi.mission.planning.task.TaskTool;
import com.dorlarix.mitpas.adi.mission.planning.task.TaskTypeRequirement;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.ui.simple.LabeledComboBoxPanel;
import com.dorlarix.utils.ui.simple.LabeledEntryPanel;
import com.dorlarix.utils.ui.simple.LabeledNumberEntryPanel;
import com.dorlarix.utils.ui.simple.LabeledTextEntryPanel;

import info.clearthought.layout.TableLayout;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JFrame;

public class BasicDetailsEditorPanel extends TaskEditorPanel implements IBasicDetailsEditorPanel
{

    private static final long serialVersionUID = 1L;

    private LabeledTextEntryPanel.LabeledTextFieldEntryPanel nameEntry;
    private LabeledComboBoxPanel<ITaskTypeRequirement> taskTypeSelection;
    private LabeledNumberEntryPanel<Double> startTimeEntry;
    private LabeledNumberEntryPanel<Double> durationEntry;

    /**
     * One layout instance is set on every entry panel, so changing its column sizes or gap changes
     * all four rows at once.
     */
    private TableLayout sharedEntryLayout;

    /**
     * Stored by the constructor and setDoUpdateOnChange, and read through isDoUpdateOnChange.
     */
    private boolean doUpdateOnChange = false;
    
    public BasicDetailsEditorPanel()
    {
        this(false);
    }

    public BasicDetailsEditorPanel(final boolean doUpdateOnChange) {
        super();

        this.doUpdateOnChange = doUpdateOnChange;

        setEditorTitle("General Task Details");
    }

    /**
     * Removes every child first, so after each initialization the panel holds only these four
     * entries; the constraints name column 0 and rows 0, 2, 4 and 6 of the table from
     * preInitializeUI, leaving the odd rows as spacing.
     */
    protected void initializeUI() {
        removeAll();

        addEntryPanel(getNameEntry(), "0,0");
        addEntryPanel(getTaskTypeSelection(), "0,2");
        addEntryPanel(getStartTimeEntry(), "0,4");
        addEntryPanel(getDurationEntry(), "0,6");

        validate();
    }

    protected boolean preInitializeUI() {
        if (!(getLayout() instanceof TableLayout)) {
            // One column filling the width and seven rows: 25-pixel entry rows alternating with
            // 10-pixel gaps. An existing TableLayout, including one whose rows were changed as in
            // main, is left in place.
            TableLayout tl = new TableLayout(new double[][] { { -1.0 }, { 25.0, 10.0, 25.0, 10.0, 25.0, 10.0, 25.0 } });
            setLayout(tl);
        }

        return true;
    }

    /**
     * Created once and reused; the label goes in cell 0,0 and the text field in cell 1,0 of the
     * shared layout, and forceReInitialize comes last, after the layout and both constraints are
     * set.
     */
    protected LabeledTextEntryPanel.LabeledTextFieldEntryPanel getNameEntry() {
        if (nameEntry == null) {
            nameEntry = LabeledTextEntryPanel.createLabeledTextFieldEntryPanel("Name");
            nameEntry.setName("name");
            nameEntry.setLayout(getSharedEntryLayout());
            nameEntry.setLabelConstraints("0,0");
            nameEntry.setEntryComponentConstraints("1,0");

            nameEntry.forceReInitialize();
        }
        return nameEntry;
    }

    protected LabeledComboBoxPanel<ITaskTypeRequirement> getTaskTypeSelection() {
        if (taskTypeSelection == null) {
            taskTypeSelection = createTaskTypeSelection();
        }

        return taskTypeSelection;
    }

    protected LabeledComboBoxPanel<ITaskTypeRequirement> createTaskTypeSelection() {
        LabeledComboBoxPanel<ITaskTypeRequirement> taskTypeSelection = new LabeledComboBoxPanel<ITaskTypeRequirement>("Task Type");
        taskTypeSelection.setName("what");
        taskTypeSelection.setAddOnUnknownItem(false);
        taskTypeSelection.setLayout(getSharedEntryLayout());
        taskTypeSelection.setLabelConstraints("0,0");
        taskTypeSelection.setEntryComponentConstraints("1,0");
        taskTypeSelection.forceReInitialize();

        // Listeners on this editor see combo-box selection changes as a "selectedTaskType" event
        // carrying the same old and new values.
        taskTypeSelection.addPropertyChangeListener("selectedValue", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                firePropertyChange("selectedTaskType", evt.getOldValue(), evt.getNewValue());
            }
        });

        return taskTypeSelection;
    }

    @Override
    public List<ITaskTypeRequirement> getTaskTypes() {
        return getTaskTypeSelection().getItems();
    }

    @Override
    public ITaskTypeRequirement getTaskType(final String name) {
        // Linear scan in list order, so with two types of the same name the first is returned;
        // null when no name matches or the list is empty.
        for (ITaskTypeRequirement req : getTaskTypes()) {
            if (StringUtils.equals(name, req.getName())) {
                return req;
            }
        }

        return null;
    }

    @Override
    public void setTaskTypes(final List<? extends ITaskTypeRequirement> taskTypes) {
        getTaskTypeSelection().setItems(taskTypes);
    }

    @Override
    public ITaskTypeRequirement getSelectedTaskType() {
        // Only the first selected item is reported; with nothing selected the result is null
        // rather than an exception from get(0).
        return getTaskTypeSelection().getSelectedCount() > 0 ? getTaskTypeSelection().getSelectedItems().get(0) : null;
    }

    @Override
    public void setSelectedTaskType(final ITaskTypeRequirement taskType) {
        getTaskTypeSelection().setValue(taskType);
    }

    @Override
    public void addTaskType(final ITaskTypeRequirement taskType) {
        // Duplicates are guarded against only here; setTaskTypes passes its list to the combo box
        // without this check.
        if (!(getTaskTypeSelection().containsItem(taskType))) {
            getTaskTypeSelection().addItem(taskType);
        }
    }

    @Override
    public void removeTaskType(final ITaskTypeRequirement taskType) {
        getTaskTypeSelection().removeItem(taskType);
    }

    protected LabeledNumberEntryPanel<Double> getStartTimeEntry() {
        if (startTimeEntry == null) {
            startTimeEntry = new LabeledNumberEntryPanel<Double>("Start Time(H+x)", 0.0d, true, true, 0.25, 0.0, null);
            startTimeEntry.setName("startTime");
            startTimeEntry.setClampNumberToStep(false);
            startTimeEntry.setLayout(getSharedEntryLayout());
            startTimeEntry.setLabelConstraints("0,0");
            startTimeEntry.setEntryComponentConstraints("1,0");

            startTimeEntry.forceReInitialize();
        }
        return startTimeEntry;
    }

    protected LabeledNumberEntryPanel<Double> getDurationEntry() {
        if (durationEntry == null) {
            durationEntry = new LabeledNumberEntryPanel<Double>("Duration (H)", 0.0d, true, true, 0.25, 0.0, null);
            durationEntry.setName("duration");
            durationEntry.setClampNumberToStep(false);
            durationEntry.setLayout(getSharedEntryLayout());
            durationEntry.setLabelConstraints("0,0");
            durationEntry.setEntryComponentConstraints("1,0");

            durationEntry.forceReInitialize();
        }
        return durationEntry;
    }

    protected TableLayout getSharedEntryLayout() {
        if (sharedEntryLayout == null) {
            // Columns are 100 pixels for the label and TableLayout.FILL (-1) for the entry, with a
            // single 25-pixel row.
            sharedEntryLayout = new TableLayout(new double[][] { { 100.0, -1.0 }, { 25.0 } });
            sharedEntryLayout.setVGap(10);
        }

        return sharedEntryLayout;
    }

    /**
     * Sets the value of the field associated with the given entry panel to the value taken from the task.
     * @param task
     * @param panel
     */
    @Override
    public void setFieldValue(final Task task, final LabeledEntryPanel panel) {
        // A null task is ignored, leaving the entries unchanged.
        if (task != null) {
            // Make sure that we have an active when sub-object.
            if (task.getWhen() == null) {
                // Creating the time requirement here lets the branches below call getWhen()
                // without a null check; it stays attached to the task afterwards.
                task.setWhen(new TaskTimeRequirement());
            }

            if (panel.equals(getStartTimeEntry())) {
                long ms = task.getWhen().getStartTime();

                getStartTimeEntry().setValue(TaskTool.convertMSToHTime(ms));
            }
            else if (panel.equals(getDurationEntry())) {
                long ms = task.getWhen().getDuration();

                // A negative duration is shown as 0.25 instead of being converted; zero and
                // positive values, such as the 0 set in main, go through
                // TaskTool.convertMSToHTime.
                if (ms >= 0) {
                    getDurationEntry().setValue(TaskTool.convertMSToHTime(ms));
                }
                else {
                    getDurationEntry().setValue(Double.valueOf(0.25d));
                }
            }
            else {
                // Name, task type and any other panel are filled by TaskEditorPanel.
                super.setFieldValue(task, panel);
            }
        }
    }

    /**
     * Performs an update of the task from the specified entry panel, using the property specified by the component's name.
     *
     * @param task
     * @param entryPanel
     * @param propertyName
     */
    @Override
    protected void doPropertyUpdate(final Task task, final LabeledEntryPanel entryPanel, final String propertyName) {
        if (task != null) {
            // Only a start-time change lands here, and the new requirement takes the current
            // values of both the start-time and duration entries; a duration-entry change goes to
            // the else branch.
            if (entryPanel.equals(getStartTimeEntry())) {
                // A fresh requirement replaces the old one, so no value of the old one besides
                // start time and duration is carried over.
                TaskTimeRequirement when = new TaskTimeRequirement();

                if (entryPanel == getStartTimeEntry()) {
                    Number startTime = getStartTimeEntry().getValue();

                    when.setStartTime(TaskTool.convertHTimeToMS(startTime));
                }

                Number duration = getDurationEntry().getValue();

                // An empty duration entry falls back to 0.25, the same value setFieldValue shows
                // for negative durations, converted to milliseconds.
                if (duration != null) {

                    when.setDuration(TaskTool.convertHTimeToMS(duration));
                }
                else {
                    when.setDuration(TaskTool.convertHTimeToMS(0.25));
                }

                // Replace the task's existing time requirement with the new one.
                task.setWhen(when);
            }
            else {
                // Other entries, including the duration entry, are written by TaskEditorPanel
                // using propertyName.
                super.doPropertyUpdate(task, entryPanel, propertyName);
            }
        }
    }

    protected boolean isDoUpdateOnChange() {
        return doUpdateOnChange;
    }

    protected void setDoUpdateOnChange(final boolean doUpdateOnChange) {
        this.doUpdateOnChange = doUpdateOnChange;
    }

    /**
     * Standalone demo: edits a new task whose duration is set to 0, offers two task types, adds a
     * confirm panel and logs the task's XML when the editor is hidden.
     */
    public static void main(final String[] args) {
        JFrame frame = new JFrame("Test Window");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        final BasicDetailsEditorPanel editor = new BasicDetailsEditorPanel(false);
        Task t = new Task();
        t.getWhen().setDuration(0);
        t.setName("Test Task");
        editor.setEditedObject(t);
        editor.addTaskType(new TaskTypeRequirement("Force Protection"));
        editor.addTaskType(new TaskTypeRequirement("Recon Area"));

        ((TableLayout) editor.getLayout()).setRow(new double[] { 25.0, 10.0, 25.0, 10.0, 25.0, 10.0, 25.0, 10.0, 25.0 });
        // Row 8 exists only because the layout's rows were extended to nine just above.
        editor.addDefaultConfirmPanel("0,8");

        editor.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(final ComponentEvent e) {
                // Logging happens before the frame is hidden, using the editor and frame captured
                // from main.
                editor.logger.info(editor.getEditedObject().toXML());

                frame.setVisible(false);
            }
        });

        frame.getContentPane().add(editor);

        frame.pack();
        frame.setVisible(true);
    }

}
