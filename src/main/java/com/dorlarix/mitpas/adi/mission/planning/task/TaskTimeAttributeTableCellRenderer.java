package com.dorlarix.mitpas.adi.mission.planning.task;

import com.dorlarix.utils.math.MathUtils;
import com.dorlarix.utils.reflection.ReflectionHelper;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.ui.datamodels.PercDataModelTableCellRenderer;

import java.util.Date;

/**
 * Renderer for displaying ITaskTimeRequirement time-factors 
 * (eg: start time) in a JTable.
 *
 */
public class TaskTimeAttributeTableCellRenderer 
	extends PercDataModelTableCellRenderer {
	
	/**
	 * Time Display Formats.
	 */
	public static enum TaskTimeAttributeDisplayType {
		H_TIME,
		H_DURATION,
		STD_TIME,
		STD_DURATION;
	}
	
	private String timeAttribute;
	private TaskTimeAttributeDisplayType displayType;
	/**
	 * A negative precision turns off rounding; the two-argument constructor uses 3 instead.
	 */
	private int displayedNumberPrecision = -1;

	private static final long serialVersionUID = 1L;

	public TaskTimeAttributeTableCellRenderer() {
		//--- Enables the setters
	}
	
	public TaskTimeAttributeTableCellRenderer(
			String timeAttribute,
			TaskTimeAttributeDisplayType displayType) {
		this(timeAttribute, displayType, 3);
	}
	
	public TaskTimeAttributeTableCellRenderer(
			String timeAttribute,
			TaskTimeAttributeDisplayType displayType,
			int displayedNumberPrecision) {
		this.timeAttribute = timeAttribute;
		this.displayType = displayType;
		this.displayedNumberPrecision = displayedNumberPrecision;
	}	
	
	/**
	 * Variant of the renderer that attempts to pull the specified time
	 * out of the ITaskTimeRequirement values for display in the JTable.
	 */
	@Override
	public String getTextValue(Object value) {
		// "#Error" remains when the attribute name is empty or the reflected value is not a Long.
		String text = "#Error";
		if (value instanceof TaskTimeRequirement) {
			//--- Attempt to pull out the timeAttribute.
			if (StringUtils.isNotEmpty(getTimeAttribute())) {
				// The time attribute is read by name through reflection, so it must match a
				// property of TaskTimeRequirement.
				Object timeObj = ReflectionHelper.get(value, getTimeAttribute());
				if (timeObj instanceof Long) {
					long time = (Long) timeObj;
					double hTime;
					switch (getDisplayType()) {
						case H_TIME:
							// H-Time is hours from zero-time; 5400000 ms shows as "H+1.5".
							hTime = TaskTool.convertMSToHTime(time);
							if (getDisplayedNumberPrecision() >= 0) {
								hTime = MathUtils.roundToDecimalPlaces(
									hTime, getDisplayedNumberPrecision());
							}							
							text = "H+" + hTime; 
							break;
						case H_DURATION:
							hTime = TaskTool.convertMSToHTime(time);
							if (getDisplayedNumberPrecision() >= 0) {
								hTime = MathUtils.roundToDecimalPlaces(
									hTime, getDisplayedNumberPrecision());
							}							
							text = hTime	+ " H"; 
							break;
						case STD_TIME:
							// STD_TIME treats the value as an epoch timestamp and formats it with
							// the platform's default time zone.
							text = new Date(time).toString();
							break;
						case STD_DURATION:
							// The minute value is not rounded; 90000 ms shows as "1.5 min".
							text = TaskTool.convertMSToMin(time) + " min"; 
							break;
						default:
							break;
					}
				}				
			}
		}
		else {
			if (value == null) {
				text = "TBD";
			}
			else {
				//--- Defer to PercDataModel
				text = super.getTextValue(value);
			}
		}
		return text;
	}
	
	/**
	 * @return Returns the timeAttribute.
	 */
	public String getTimeAttribute() {
		return timeAttribute;
	}

	/**
	 * @param timeAttribute The timeAttribute to set.
	 */
	public void setTimeAttribute(String timeAttribute) {
		this.timeAttribute = timeAttribute;
	}

	/**
	 * @return Returns the displayType, or H_TIME if null.
	 */
	public TaskTimeAttributeDisplayType getDisplayType() {
		if (displayType == null) {
			return TaskTimeAttributeDisplayType.H_TIME;
		}
		return displayType;
	}

	/**
	 * @param displayType The displayType to set.
	 */
	public void setDisplayType(TaskTimeAttributeDisplayType displayType) {
		this.displayType = displayType;
	}

	/**
	 * @return the displayedNumberPrecision
	 */
	public int getDisplayedNumberPrecision() {
		return displayedNumberPrecision;
	}

	/**
	 * @param displayedNumberPrecision the displayedNumberPrecision to set
	 */
	public void setDisplayedNumberPrecision(int displayedNumberPrecision) {
		this.displayedNumberPrecision = displayedNumberPrecision;
	}
	
}
