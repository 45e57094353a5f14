package com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.mgm;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Contains information relative to a variable for its use by MGM
 *
 */
public class Variable {
    /** Just a random generator */
    private static final Random r = new Random();

    /** An ID to represent this variable */
    private String id;

    /** All possible vaues that this variable can be */
    private List<String> valueIds;

    /**
     * Returns the id for this variable
     * @return The id
     */
    public String getId() {
        // The id is used as the variable key in assignments.
        return id;
    }

    /**
     * Sets the id for this variable
     * @param id The new id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns all possible values for this variable
     * @return All possible values
     */
    public List<String> getValueIds() {
        // This returns the live list; shuffling or adding through it changes the domain and the
        // indices used by AssignmentIterator.
        return valueIds;
    }

    /**
     * Gets the particular value id based on a given index
     * @param index The index of the value
     * @return The corresponding id
     */
    public String getValueId(int index) {
        // Indices come from AssignmentIterator and must be below getDomainSize().
        return valueIds.get(index);
    }

    /**
     * Sets all possible values for this variable. The domain size is derived from this
     * setting
     * @param valueIds All possible values for this variable
     */
    public void setValueIds(List<String> valueIds) {
        // The list is stored without copying, so it stays shared with the caller.
        this.valueIds = valueIds;
    }

    /**
     * Sets one value of the variables
     * @param index The index to set the value
     * @param value The new value
     */
    public void setValueId(int index, String value) {
        valueIds.set(index, value);
    }

    /**
     * Returns current domain size of this variable
     * @return The current domain size
     */
    public int getDomainSize() {
        // This throws when no value list has been set or added yet.
        return valueIds.size();
    }

    /**
     * Adds a value to the domain of this variable
     * @param valueId The value to add
     */
    public void addValue(String valueId) {
        // The list is created lazily, so a variable can be built only through addValue.
        if(valueIds == null) {
            valueIds = new ArrayList<String>();
        }

        valueIds.add(valueId);
    }

    /**
     * Gets a string representation of this variable
     */
    public String toString() {
        return "Variable " + id + " domain: " + valueIds;
    }

    /**
     * Gets a random assignment for this variable
     * @return A random assignment
     */
    public SingleAssignment getRandomAssignment() {
        // This throws on an empty domain because nextInt(0) is illegal. The shared static Random
        // gives independent draws across variables.
        return new SingleAssignment(id, valueIds.get(r.nextInt(valueIds.size())));
    }
}
