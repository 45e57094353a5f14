/*
 * Sets up a single-selection table of Task objects with an index column headed "ID", five visible
 * columns and one hidden column that shows the specific unit of a task's first unit requirement.
 * The constructor registers columns in display order through the inherited addColumnAttributes,
 * each pairing a header with a property name and, for some, a renderer that turns the value into
 * text. A main method fills the table with two tasks and shows it in a frame for manual testing.
 */
package com.dorlarix.mitpas.adi.mission.ui.composition.task;

import com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset;
import com.dorlarix.mitpas.adi.mission.planning.task.Task;
import com.dorlarix.mitpas.adi.mission.planning.task.TaskLocationTableCellRenderer;
import com.dorlarix.mitpas.adi.mission.planning.task.TaskTimeAttributeTableCellRenderer;
import com.dorlarix.mitpas.adi.mission.planning.task.TaskUnitRequirement;
import com.dorlarix.utils.ui.TableColumnAttributes;
import com.dorlarix.utils.ui.VectorTablePanel;
import com.dorlarix.utils.ui.datamodels.PercDataModelTableCellRenderer;

import java.util.Collection;

import javax.swing.JFrame;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * This is a very simple VectorTablePanel that works specifically with Task objects
 */
public class TaskTable extends VectorTablePanel<Task> {

	private static final long serialVersionUID = 1L;

	// ///////////////////////////////////////////////////////////////////////////
	// constructors
	// ///////////////////////////////////////////////////////////////////////////

	public TaskTable() {
		super();
		this.setShowIndexColumn(true);
		this.setIndexColumnHeader("ID");
		this.setIndexColumnHorizontalAlignment(SwingConstants.LEFT);

		// ------------------------------------------------------------
		this.addColumnAttributes(new TableColumnAttributes("Task Name", "displayText"));
		this.addColumnAttributes(new TableColumnAttributes("Phase", "phaseName"));
		this.addColumnAttributes(new TableColumnAttributes("Location", "firstWhere", new TaskLocationTableCellRenderer()));
		// Start Time and Duration both read the same "when" property; the renderer's attribute
		// name and display type pick which part of it becomes the cell text.
		this.addColumnAttributes(new TableColumnAttributes("Start Time", "when", new TaskTimeAttributeTableCellRenderer("startTime", TaskTimeAttributeTableCellRenderer.TaskTimeAttributeDisplayType.H_TIME)));
		this.addColumnAttributes(new TableColumnAttributes("Duration", "when", new TaskTimeAttributeTableCellRenderer("duration", TaskTimeAttributeTableCellRenderer.TaskTimeAttributeDisplayType.H_DURATION)));

		// ------------------------------------------------------------
		// hidden column that renders the specific unit of the first who requirement
		// ------------------------------------------------------------
		TableColumnAttributes who = new TableColumnAttributes("Unit", "firstWho",
				new PercDataModelTableCellRenderer() {
					private static final long serialVersionUID = 1L;

					@Override
					public String getTextValue(Object value) {
						// A collection value is reduced to its first element, but only when that
						// element is a TaskUnitRequirement; an empty collection, or one starting
						// with another type, passes on unchanged and falls through to "TBD".
						if (value instanceof Collection<?>) {
							Collection<?> col = (Collection<?>) value;

							if (!col.isEmpty()) {
								Object first = col.iterator().next();
								if (first instanceof TaskUnitRequirement) {
									value = first;
								}
							}
						}

						// A requirement yields its asset's display text; a requirement with no
						// specific unit, a null value or any other object renders as "TBD".
						if (value instanceof TaskUnitRequirement) {
							AbstractAsset asset = ((TaskUnitRequirement) value).getSpecificUnit();
							if (asset != null) {
								return asset.getDisplayText();
							}
						}

						return "TBD";
					}
				});
		// Visibility is set before the column is added, so it starts out hidden while still being
		// registered with the other columns.
		who.setVisible(false);
		this.addColumnAttributes(who);

		// ------------------------------------------------------------

		this.setOnlyShowPopupOverValues(true);
		// Together with row selection, at most one task row can be selected at a time.
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.setRowSelectionAllowed(true);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////
	// main methods for testing
	// ///////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		TaskTable tt = new TaskTable();

		tt.addObjectToTable(new Task("Task 1"));
		tt.addObjectToTable(new Task("Task 2"));

		JFrame frame = new JFrame("Test Frame");
		// Closing the test frame ends the whole JVM, which suits this standalone test entry point.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(tt);
		// Packing sizes the frame to the table's preferred size before it is shown.
		frame.pack();
		frame.setVisible(true);
	}

}
