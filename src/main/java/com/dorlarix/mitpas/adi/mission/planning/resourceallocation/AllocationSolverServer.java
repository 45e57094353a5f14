package com.dorlarix.mitpas.adi.mission.planning.resourceallocation;

import com.dorlarix.mitpas.adi.mission.planning.crisismanagementmodels.CMM;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.dsa.DSA;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.dsa.DSAPlus;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.lpsolve.LpSolvePlus;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.lpsolve.lpsolvetest;

/**
 * Switch between different Resource allocation algorithms
 * depending on a Resource allocation request.
 *
 */
public class AllocationSolverServer
{
    /**
     * Submit a resource allocation request.
     *
     * @param request The resource allocation request
     * @param listener The listener for responses
     */
    public static void submitRequest(ResourceAllocationRequest request, ResponseListener listener)
    {
        // First run CMM to fill in info gaps
        CMM cmm = new CMM(request);

        ResourceAllocationAlgorithm alg = null;

        // Requests with less than 50000 of available time go to the DSA family, others to the
        // lpsolve family.
        if (request.getAvailableTime() < 50000l)
        {
            // Exactly one requested option picks the single-answer variant; any other count,
            // including zero, picks the Plus variant.
            if (request.getNoOptions() == 1)
            {
                // DSA, only one option
                alg = new DSA();
            }
            else
            {
                // DSAPlus, need multiple options
                alg = new DSAPlus();
            }
        }
        else
        {
            if (request.getNoOptions() == 1)
            {
                // LPSOLVE, only one option
                alg = new lpsolvetest();
            }
            else
            {
                // LPSOLVEPlus, need multiple options
                alg = new LpSolvePlus();
            }
        }

        // The constraint set is always passed as null from here; each algorithm replies through
        // the listener rather than a return value.
        alg.submitRequest(request, listener, null);
    }
}
