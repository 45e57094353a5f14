package com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.mgm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Container class for the evaluation function. The evaluation currently always yields 0.
 *
 */
public class EvaluationRunner implements Callable<Double> {
    /** The multi assignment to evaluate */
    private MultiAssignment ma;

    /** The single assignment depending on the context (MGM, initial heuristic) */
    private SingleAssignment sa;

    /** Defines a new variable subset*/
    private List<String> varSubset;

    /** If the evaluation is restricted */
    private boolean restricted = false;

    /**
     * Updates the single assignment for this EvaluationRunner
     * @param sa The new single assignment
     */
    public void setAssignment(SingleAssignment sa) {
        // The first assignment is copied, and later calls overwrite that copy, so a pooled runner
        // never keeps a reference to the caller's object.
        if(this.sa == null) {
            // Store a copy just in case it gets reused
            this.sa = new SingleAssignment(sa);
        }
        else {
            // Update the existing copy
            this.sa.setValue(sa.getValue());
            this.sa.setVar(sa.getVar());
        }
    }

    /**
     * Updates the multi assignment for this EvaluationRunner
     * @param ma The new multi assignment
     */
    public void setAssignment(MultiAssignment ma) {
        if(this.ma == null) {
            // Store a copy just in case it gets reused
            this.ma = new MultiAssignment(ma);
        }
        else {
            // Make sure the sizes are consistent
            this.ma.setSize(ma.size());

            // Update the existing copy
            for(int i= 0; i < ma.size(); i++) {
                SingleAssignment tmp = this.ma.get(i);
                SingleAssignment tmp2 = ma.get(i);

                tmp.setValue(tmp2.getValue());
                tmp.setVar(tmp2.getVar());
            }
        }
    }

    /**
     * Returns the multi assignment for this EvaluationRunner
     * @return the multi assignment
     */
    public MultiAssignment getMultiAssignment() {
        return ma;
    }

    /**
     * Returns the single assignment for this EvaluationRunner
     * @return the single assignment
     */
    public SingleAssignment getSingleAssignment() {
        return sa;
    }

    /**
     * Set the current variable subset
     * @param varSubset The variable subset
     */
    public void setVarSubset(List<String>  varSubset) {
        this.varSubset = varSubset;
    }

    /**
     * Returns the currently stored variable subset
     * @return The variable subset
     */
    public List<String> getVarSubset() {
        return varSubset;
    }

    /**
     * Sets the variable subset to the full set
     */
    public void setFullSet() {
        varSubset = new ArrayList<String>();

        // This needs a multi assignment to have been set first; otherwise ma is null and the loop
        // throws.
        for(SingleAssignment sa : ma) {
            varSubset.add(sa.getVar());
        }
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public boolean isRestricted() {
        return restricted;
    }

    /**
     * Computes the value of the stored assignment
     * @return The value of that assignment, currently always 0
     */
    public Double call() {
        // The return value does not depend on ma, sa, varSubset or restricted.
        return 0.0;
    }

    /**
     * Evaluates the multi-assignment
     * @param ma The multi-assignment to evaluate
     * @return The value of the assignment, currently always 0
     */
    public static double evaluate(MultiAssignment ma) {
        // The return value does not depend on the argument.
        return 0.0;
    }
}
