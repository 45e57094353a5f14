package com.dorlarix.mitpas.adi.common.datamodels;

import java.io.Serializable;

public class TargetPriority implements Comparable<TargetPriority>, Serializable {
	
	public static final TargetPriority TARGET_PRIORITY_LOW = new TargetPriority(0, "Low");
	public static final TargetPriority TARGET_PRIORITY_MEDIUM = new TargetPriority(1, "Medium");
	public static final TargetPriority TARGET_PRIORITY_HIGH = new TargetPriority(2, "High");
	public static final TargetPriority TARGET_PRIORITY_CRITICAL = new TargetPriority(3, "Critical");
	
	public static final TargetPriority[] TARGET_PRIORITY_OPTIONS = {TARGET_PRIORITY_LOW, TARGET_PRIORITY_MEDIUM, TARGET_PRIORITY_HIGH, TARGET_PRIORITY_CRITICAL};
	
	private int priority_value;
	
	private String priority_text;
	
	
	/**
	 * This is a private constructor used by the defined static priority values.
	 * 
	 * @param _priority_value
	 * @param _priority_text
	 */
	private TargetPriority(int _priority_value, String _priority_text){
		priority_value = _priority_value;
		priority_text = _priority_text;
	}
	
	/**
	 * This method will obtain the priority text of the target priority.
	 */
	public String getPriorityText(){
		return priority_text;
	}
	
	/**
	 * This is the toString method for the Target Priority
	 * 
	 * @return The display text/name of the target priority.
	 */
	public String toString(){
		return getPriorityText();
	}

	/**
	 * This method will be used to compare target priority objects (for sorting the target priorities).
	 */
	public int compareTo(TargetPriority targetPriority) {
		int comparison = 0;
		
		if(targetPriority != null){
			// A null argument compares as equal (0).
			if(priority_value > targetPriority.priority_value)
				comparison = 1;
			else if(priority_value < targetPriority.priority_value)
				comparison = -1;
		}
		
		return comparison;
	}
	
	/**
	 * This method is used to get the target priority by using a string of the priority name.
	 * 
	 * @param priority This is the name of the priority that is to be found.
	 * @return Based on the priority name given, the priority will be found and returned (null will be 
	 * 		   returned if the priority isn't found).
	 */
	public static TargetPriority getTargetPriorityByString(String priority){
		TargetPriority tpMatch = null;
		
		if(priority != null){
			// Matching trims the input and ignores case, so " high " resolves to High.
			priority = priority.trim();
			if(priority.equalsIgnoreCase(TARGET_PRIORITY_LOW.getPriorityText()))
				tpMatch = TARGET_PRIORITY_LOW;
			else if(priority.equalsIgnoreCase(TARGET_PRIORITY_MEDIUM.getPriorityText()))
				tpMatch = TARGET_PRIORITY_MEDIUM;
			else if(priority.equalsIgnoreCase(TARGET_PRIORITY_HIGH.getPriorityText()))
				tpMatch = TARGET_PRIORITY_HIGH;
			else if(priority.equalsIgnoreCase(TARGET_PRIORITY_CRITICAL.getPriorityText()))
				tpMatch = TARGET_PRIORITY_CRITICAL;
		}
		
		return tpMatch;
	}
	
	/**
	 * This method will determine if this TargetPriority object is equal to the other given object...
	 * 
	 * @param o This can be any object (expected a TargetPriority object, but is not required).
	 * 
	 * @return True will be returned if the two objects represent the exact same target priority object...  
	 * 		   Null or any object which isn't a TargetPriority will return false...
	 */
	public boolean equals(Object o){
		boolean isEqual = false;
		
		if(o instanceof TargetPriority)
			isEqual = (((TargetPriority)o).priority_value == priority_value);
		
		return isEqual;
	}

	/**
	 * This method will be used to create a hashcode for the TargetPriority by using the hashcode
	 * of the text of the priority object.
	 */
	public int hashCode() {
		// The hash uses the text while equals uses the numeric value. This stays consistent only
		// because every instance comes from the fixed constants.
		return priority_text.hashCode();
	}
}
