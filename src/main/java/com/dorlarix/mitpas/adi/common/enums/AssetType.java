package com.dorlarix.mitpas.adi.common.enums;

import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.enums.IPercEnum;
import com.dorlarix.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Enumerated list of asset types.
 */
public enum AssetType implements IPercEnum {
    AIR ("Air"),
    LAND ("Land"),
    SEA_U ("Sea (underwater)"),
    SEA_S ("Sea (surface)"),
    HUMAN ("Human Team");

    /**
     * Each constant registers its text in displayTextList in declaration order, so the lists below
     * follow that order.
     */
    private String displayText;
    
    private static ArrayList<String> displayTextList;
    private static List<String> displayValues;
    private static String[] displayValuesArray;
    
    /**
     * Constructor that initializes the enum with displayable text.
     *
     * @param displayText the text that should be displayed.
     */
    private AssetType(String displayText) {
        setDisplayText(displayText);
    }
    
    private void setDisplayText(String displayText) {
    	this.displayText = displayText;
        // Static fields are not yet initialised while constants are being constructed, so the list
        // is created on first use here.
        if (displayTextList == null) {
        	displayTextList = new ArrayList<String>();
        }
        displayTextList.add(displayText);
    }
    
    /** 
     * Returns the text that will be displayed to the user for this enum.
     * @see com.dorlarix.utils.enums.IPercEnum#getText()
     */
    public String getText() {
        return displayText;
    }

    /**
     * Returns an array of all the enum display values for this enum.
     * @see com.dorlarix.utils.enums.IPercEnum#displayValuesArray()
     * @return a String[] of the values of all the enum display values for this enum.
     */
    public static String[] displayValuesArray() {
    	// Cached on first call; later calls return the same array, so changes to it are seen by
    	// every caller.
    	if (displayValuesArray == null) {
    		displayValuesArray = displayValues().toArray(new String[displayValues().size()]);
    	}
    	return displayValuesArray;
    }
    
    /**
     * Returns a List containing all the display values defined for this enum.
     * @see com.dorlarix.utils.enums.IPercEnum#displayValues()
     *
     * @return a List containing all the display values defined for this enum.
     */
    public static List<String> displayValues() {
    	// Built once from the registered texts and cannot be modified.
    	if (displayValues == null) {
    		displayValues = CollectionUtils.unmodifiableClonedList(displayTextList);
    	}
        return displayValues;
    }
    
    /**
     * Returns the correct enum value based on the given string.
     * Returns null if unable to find the correct enum value based on the given string.
     * 
     * @see com.dorlarix.utils.enums.IPercEnum#getValueOf(String)
     * @param text The text representation of the enum.
     * @return a specific enum or null.
     */
    public static AssetType getValueOf(String text) {
        // Matches either the constant name, such as "SEA_U", or its display text, such as "Sea
        // (underwater)"; the true flag is passed through to equalsOneOf. Returns null when nothing
        // matches.
        for (AssetType value : values()) {
            if (StringUtils.equalsOneOf(text, true, 
            		new String[] {
						value.name(),
						value.getText()
					})) {
                return value;
            }
        }
        return null;
    }
}
