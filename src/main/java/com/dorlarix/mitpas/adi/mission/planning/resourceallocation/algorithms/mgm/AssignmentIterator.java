package com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.mgm;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Helper class to iterate through all possible assignments in a given set of variables
 *
 */
public class AssignmentIterator implements Iterator<int[]> {
    /** Contains the current assignment */
    private int[] assignments;

    /** The number of variables in the assignment */
    private int nVars;

    /** The domain size of each variable in the assignment */
    private int[] domainSizes;

    /** The number of possible assignments */
    private int nAssignments;

    /** The number of assignments left */
    private int nLeft;

    /**
     * Constructs a new AssignmentIterator
     * @param vars All variables
     * @param varIndices A subset of variables indices of vars
     */
    public AssignmentIterator(List<Variable> vars, int[] varIndices) {
        // The length of varIndices sets how many variables are enumerated; each entry must be a
        // valid index into vars.
        nVars = varIndices.length;

        // Get all domain sizes
        domainSizes = new int[nVars];
        for(int i = 0; i < nVars; i++) {
            domainSizes[i] = vars.get(varIndices[i]).getDomainSize();
        }

        init();
    }

    /**
     * Constructs a new AssignmentIterator
     * @param domainSizes An array with the domain sizes of all variables
     */
    public AssignmentIterator(int[] domainSizes) {
        nVars = domainSizes.length;
        // The array is cloned so later changes by the caller do not alter the iteration.
        this.domainSizes = domainSizes.clone();

        init();
    }

    /**
     * Initializes all fields
     */
    private void init() {
        // The Java default of all zeros doubles as the first assignment returned by next.
        assignments = new int[nVars];

        // Compute the total number of assignments
        nAssignments = 1;
        for(int size : domainSizes) {
            // The count is the product of the domain sizes, e.g. sizes {2, 3} give 6 assignments.
            // A zero size makes the count 0, so hasNext is false at once, and a large product can
            // overflow int.
            nAssignments *= size;
        }

        // All assignments are left
        nLeft = nAssignments;
    }

    /**
     * Resets the iterator to start from the beginning
     */
    public void reset() {
        Arrays.fill(assignments, 0);
        nLeft = nAssignments;
    }

    /**
     * Returns the current assignment. Useful for checking duplicates.
     * @return The current assignment
     */
    public int[] getAssignment() {
        // This returns the live array, which next mutates in place, so callers must copy it to
        // keep a value.
        return assignments;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasNext() {
        return nLeft > 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int[] next() {
        // Once exhausted, next keeps returning the last assignment instead of throwing
        // NoSuchElementException.
        if(nLeft == 0) {
            // Return the last assignment
            return assignments;
        }

        // The first assignment is the array of all 0s
        if(nLeft == nAssignments) {
            // The first call only counts down and hands back the all-zero array without advancing
            // it.
            nLeft--;
            return assignments;
        }

        // Find the index of the value to change
        for(int i = 0; i < nVars; i++) {
            // The iterator counts like an odometer with index 0 as the fastest digit. For sizes
            // {2, 3} the order is 00, 10, 01, 11, 02, 12.
            if(assignments[i] < domainSizes[i] - 1) {
                // Increase the value at the current index
                assignments[i]++;

                // Exit the loop
                break;
            }

            // Change the value to 0
            assignments[i] = 0;
        }

        // One fewer assignment left
        nLeft--;

        return assignments;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
