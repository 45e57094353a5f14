/*
 * Feedback state for a task: yes, no, or pending a request for modification. Each state carries
 * display text for getText. Lookup from a string and the display list go through EnumUtils.
 */
package com.dorlarix.mitpas.adi.mission.apa;

import com.dorlarix.utils.enums.EnumUtils;
import com.dorlarix.utils.enums.IPercEnum;

public enum TaskFeedbackEnum implements IPercEnum {

	YES("Yes"),
	NO("No"),
	PENDING_REQUEST_MODIFICATION("Pending Request Modification");
	
	/**
	 * Fixed at construction; it holds the display label, not the constant name.
	 */
	private String text;
	
	private TaskFeedbackEnum(String text) {
		this.text = text;
	} // end constructor
	
	@Override
	public String getText() {
		return this.text;
	} // end getText()
	
	public static TaskFeedbackEnum getValueOf(String str) {
		return (TaskFeedbackEnum)EnumUtils.getValueOf(TaskFeedbackEnum.class, str);
	} // end getValueOf()

	public static String[] getDisplayValues() {
		return EnumUtils.getDisplayValues(TaskFeedbackEnum.class);
	} // end getDisplayValues()
	
} // end enum TaskFeedbackEnum
