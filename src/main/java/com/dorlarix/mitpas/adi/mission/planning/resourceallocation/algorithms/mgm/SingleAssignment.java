package com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.mgm;

import java.io.Serializable;

/**
 * Contains a individual value assigned to a particular variable
 *
 */
public class SingleAssignment implements Serializable {
    public static final long serialVersionUID = 1L;
    
    /** ID for the given variable */
    private String var;
    
    /** Value assigned to the variable */
    private String value;
    
    /**
     * Creates a new instance of SingleAssignment setting the variable and value
     * to null
     */
    public SingleAssignment() {
        var = null;
        value = null;
    }
    
    /**
     * Creates a new instance of SingleAssignment for the given variable and value
     * @param var The given variable
     * @param value The value assigned to the given variable 
     */
    public SingleAssignment(String var, String value) {
        this.var = var;
        this.value = value;
    }

    /**
     * Copy contructor
     * @param sa An instance to copy
     */
    public SingleAssignment(SingleAssignment sa) {
        var = sa.var;
        value = sa.value;
    }

    /**
     * Updates the assignment with the settings of a given assignment
     * @param sa The given assignment
     */
    public void set(SingleAssignment sa) {
        var = sa.getVar();
        value = sa.getValue();
    }
    
    /**
     * Indicates if this SingleAssignment is equal to another object
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof SingleAssignment) {
            SingleAssignment rhs = (SingleAssignment)obj;
            // This throws a NullPointerException when var or value is null.
            return var.equals(rhs.var) && value.equals(rhs.value);
        }
        
        // For other types, equality is delegated to the other object, and a null argument throws.
        return obj.equals(this);
    }
    
    /**
     * Returns the hash code of this class
     */
    public int hashCode() {
        // This is consistent with equals, and throws when var or value is null.
        return var.hashCode() + value.hashCode();
    }
    
    /**
     * Gets the variable name
     * @return The variable name
     */
    public String getVar() {
        return var;
    }
    
    /**
     * Sets the variable for this assignment
     * @param var The new variable
     */
    public void setVar(String var) {
        this.var = var;
    }
    
    /**
     * Gets the value assigned to the variable
     * @return The value assigned to the variable
     */
    public String getValue() {
        return value;
    }
    
    /**
     * Sets the value assigned to the variable
     * @param value The new assigned value
     */
    public void setValue(String value) {
        this.value = value;
    }
    
    /**
     * Returns the string representation of this SingleAssignment
     */
    public String toString() {              
        return "[" + var + "," + value + "]";
    }
}
