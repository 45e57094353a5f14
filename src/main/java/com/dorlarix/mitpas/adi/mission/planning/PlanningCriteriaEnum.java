package com.dorlarix.mitpas.adi.mission.planning;

import com.dorlarix.utils.enums.EnumUtils;
import com.dorlarix.utils.enums.IPercEnum;

/**
 * Planning Criteria.
 *
 */
public enum PlanningCriteriaEnum implements IPercEnum
{
    /**
     * Each constant carries a display text; EnumUtils lookups and display lists presumably work
     * from these strings, so changing one may change what getValueOf accepts.
     */
    TIME("Time"),
    SAFETY("Safety"),
    STEALTH("Stealth"),
    END_PRODUCTS("End Products/Sensor Data");

    private String text;

    private PlanningCriteriaEnum(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return this.text;
    }

    /**
     * Get the planning criteria for the given string value.
     *
     * @param value The string value
     * @return The enum value
     */
    public static PlanningCriteriaEnum getValueOf(String value)
    {
        // Lookup is delegated to EnumUtils; the cast is needed because it returns the common enum
        // interface type.
        PlanningCriteriaEnum criteria = (PlanningCriteriaEnum) EnumUtils.getValueOf(PlanningCriteriaEnum.class, value);
        return criteria;
    }

    /**
     * Get the displayable planning criteria as string values.
     *
     * @return Planning criteria as string values
     */
    public static String[] getDisplayValues()
    {
        String[] displayValues = EnumUtils.getDisplayValues(PlanningCriteriaEnum.class);
        return displayValues;
    }
}
