/*
 * Three-valued answer (yes, no, with changes), each value carrying the display text that getText
 * returns. Lookup from a string and the list of display values are both delegated to the shared
 * EnumUtils helpers.
 */
package com.dorlarix.mitpas.adi.mission.apa;

import com.dorlarix.utils.enums.EnumUtils;
import com.dorlarix.utils.enums.IPercEnum;

public enum PossibleEnum implements IPercEnum {

	YES("Yes"),
	NO("No"),
	WITH_CHANGES("With Changes");
	
	/**
	 * Set once by the constructor.
	 */
	private String text;
	
	private PossibleEnum(String text) {
		this.text = text;
	} // end constructor
	
	@Override
	public String getText() {
		return this.text;
	} // end getText()
	
	public static PossibleEnum getValueOf(String str) {
		return (PossibleEnum)EnumUtils.getValueOf(PossibleEnum.class, str);
	} // end getValueOf()

	public static String[] getDisplayValues() {
		return EnumUtils.getDisplayValues(PossibleEnum.class);
	} // end getDisplayValues()
	
} // end enum PossibleEnum
