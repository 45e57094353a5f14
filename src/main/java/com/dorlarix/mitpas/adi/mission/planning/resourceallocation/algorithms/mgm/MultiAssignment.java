package com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.mgm;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * Contains a multi-assignment or a set of individual assignments
 *
 */
public class MultiAssignment implements Iterable<SingleAssignment>, Serializable {
    public static final long serialVersionUID = 1L;

    /** List of all assignments */
    private Vector<SingleAssignment> assignments;

    /**
     * Constructs an empty MultiAssignment
     */
    public MultiAssignment() {
        assignments = new Vector<SingleAssignment>();
    }

    /**
     * Constructs a new MultiAssignment with the list of assignments
     * @param a List of assignments to associate to this MultiAssignment
     */
    public MultiAssignment(SingleAssignment... a) {
        assignments = new Vector<SingleAssignment>();
        Collections.addAll(assignments, a);
    }

    /**
     * Constructs a new MultiAssignment from a collection
     * @param a List of assignments
     */
    public MultiAssignment(Collection<SingleAssignment> a) {
        assignments = new Vector<SingleAssignment>();
        assignments.addAll(a);
    }

    /**
     * Constructs a new MultiAssignment from an existing MultiAssignment
     * @param ma An existing assignment to copy
     */
    public MultiAssignment(MultiAssignment ma) {
        assignments = new Vector<SingleAssignment>();

        for(SingleAssignment sa : ma) {
            assignments.add(new SingleAssignment(sa));
        }
    }

    /**
     * Adds a new SingleAssignment to the list
     * @param sa a SingleAssignment to append
     */
    public void add(SingleAssignment sa) {
        assignments.add(sa);
    }

    /**
     * Gets the SingleAssignment at a particular position
     * @param index The index to retrieve
     * @return The corresponding SingleAssignment for index
     */
    public SingleAssignment get(int index) {
        return assignments.get(index);
    }

    /**
     * Searches for the assignment of a particular variable
     * @param varID The variable to search
     * @return The corresponding Single Assignment for varID
     */
    public SingleAssignment get(String varID) {
        for(SingleAssignment a : assignments) {
            if(a.getVar().equals(varID)) {
                return a;
            }
        }

        // This returns null when no entry has that variable id.
        return null;
    }

    /**
     * Checks if a two multi assignments are equal, regardless of the order
     * @param obj The object to compare to
     */
    public boolean equals(Object obj) {
        if(obj instanceof MultiAssignment) {
            MultiAssignment rhs = (MultiAssignment)obj;

            // Check if they have the same size and they contain all of each other's
            // contents
            return assignments.size() == rhs.assignments.size() &&
                   assignments.containsAll(rhs.assignments);
        }
        else if(obj instanceof SingleAssignment) {
            SingleAssignment rhs = (SingleAssignment)obj;

            // Make sure only one assignment
            return assignments.size() == 1 && assignments.contains(rhs);
        }

        // Different types cannot be equal
        return false;
    }

    /**
     * Returns the hash code
     */
    public int hashCode() {
        // Return the sum of the hash codes of all assignments
        int i = 0;

        for(SingleAssignment a : assignments) {
            // In case there was some error during the construction, don't add null objects
            if(a != null) {
                i += a.hashCode();
            }
        }

        return i;
    }

    /**
     * This method searches for the assignment of a particular variable
     * @param v The variable to search
     * @return The corresponding Single Assignment for v
     */
    public SingleAssignment getByVar(String v) {
        for(SingleAssignment a : assignments) {
            if(a.getVar().equals(v)) {
                return a;
            }
        }

        return null;
    }

    /**
     * Iterates over all SingleAssignment objects contained in this MultiAssignment
     * @return an Iterator over all assignments
     */
    public Iterator<SingleAssignment> iterator() {
        return assignments.iterator();
    }

    /**
     * Gets the number of assignments
     * @return The number of assignments
     */
    public int size() {
        return assignments.size();
    }

    /**
     * Reduces the size of the assignments. Does nothing if the new size is greater or the same
     * @param newSize The new size
     */
    public void reduceSize(int newSize) {
        while(assignments.size() > newSize) {
            assignments.remove(assignments.size() - 1);
        }
    }

    /**
     * Augments the number of assignments to newSize if necessary using empty assignments.
     * @param newSize The new size
     */
    public void increaseSize(int newSize) {
        while(assignments.size() < newSize) {
            // The new entries have null var and value, so equals and hashCode on them throw.
            assignments.add(new SingleAssignment());
        }
    }

    /**
     * Changes the size of the assignments.
     * @param newSize The new size
     */
    public void setSize(int newSize) {
        reduceSize(newSize);
        increaseSize(newSize);
    }

    /**
     * Updates this MultiAssignment with the data from a given MultiAssignment
     * @param ma The MultiAssignment to replicate
     */
    public void set(MultiAssignment ma) {
        setSize(ma.size());

        for(int i = 0; i < ma.size(); i++) {
            // Entries are overwritten in place rather than replaced, so references held to them
            // see the new values.
            assignments.get(i).set(ma.get(i));
        }
    }

    /**
     * Returns a string representation of this Assignment
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("MultiAssignment: ");

        for(SingleAssignment sa : assignments) {
            sb.append(sa);
        }

        return sb.toString();
    }

    public Vector<SingleAssignment> getAssignments() {
        // This returns the live Vector, so changes made through it change this object.
        return assignments;
    }

    public void setAssignments(Vector<SingleAssignment> assignments) {
        this.assignments = assignments;
    }
}
