package com.dorlarix.mitpas.adi.mission.planning.task;

import com.dorlarix.utils.datamodels.coord.CoordinateObj;
import com.dorlarix.utils.ui.datamodels.PercDataModelTableCellRenderer;

/**
 * Renderer for displaying ITaskLocationRequirement values in a JTable.
 *
 */
public class TaskLocationTableCellRenderer 
		extends PercDataModelTableCellRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * Variant of the renderer that attempts to grab out the important
	 * coordinate information for display in the JTable.
	 */
	@Override
	public String getTextValue(Object value) {
		String text = null;
		// Only the concrete TaskLocationRequirement is matched; any other value, including another
		// ITaskLocationRequirement, is shown as "TBD".
		if (value instanceof TaskLocationRequirement) {
			ITaskLocationRequirement tlr = (ITaskLocationRequirement) value;
			CoordinateObj cObj = tlr.getSpecificLocation();
			if (cObj != null) {
				text = cObj.getDisplayText();
			}
			else {
				//--- TODO: Provide feature display.
				text = "TBD"; 
			}
		}
		else {
			text = "TBD";
		}
		return text;
	}
}
