package com.dorlarix.mitpas.adi.mission.planning.resourceallocation;

import java.util.List;

/**
 * Interface for all resource allocation algorithms.
 */
public interface ResourceAllocationAlgorithm
{
    /**
     * Submit a resource allocation request
     *
     * @param request The request object
     * @param listener The listener for responses
     * @param constraintset A set of constraints to force loose values to particular values
     */
    public void submitRequest(ResourceAllocationRequest request, ResponseListener listener, List<ResourceAllocationResponse> constraintset);
}
