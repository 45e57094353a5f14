package com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.mgm;

import java.util.List;
import java.util.Vector;

/**
 * Stores old instances of EvaluationRunner for potential reuse
 *
 */
public class EvaluationRunnerFactory {
    /** Contains napping runners that are ready for reuse */
    private static List<EvaluationRunner> pool = new Vector<EvaluationRunner>();

    /**
     * Returns an instance with no associated MultiAssignment or VarSubset
     * @return An instance of EvaluationRunner
     */
    public static EvaluationRunner get() {
        // Reuse an existing instance if possible. The look and the take hold the pool's lock
        // together, so two threads cannot both take its last runner.
        synchronized(pool) {
            if(!pool.isEmpty()) {
                // Runners come back with whatever assignment and subset they last held, so callers
                // must set both before use.
                return pool.remove(0);
            }
        }

        // Otherwise, create a new instance
        return new EvaluationRunner();
    }

    /**
     * Add an EvaluationRunner instance to the pool
     * @param evaluationRunner The instance to reuse
     */
    public static void add(EvaluationRunner evaluationRunner) {
        // The static Vector pool is shared by every MGM instance and synchronizes each single
        // call.
        pool.add(evaluationRunner);
    }

    /**
     * Removes any references that the pool has to EvaluationRunner instances
     */
    public static void clear() {
        // This only drops the references; runners already handed out stay usable.
        pool.clear();
    }
}
