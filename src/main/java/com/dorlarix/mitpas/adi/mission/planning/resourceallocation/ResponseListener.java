package com.dorlarix.mitpas.adi.mission.planning.resourceallocation;

import java.util.List;

/**
 * Functionality required to get responses from the resource allocation algorithm.
 */
public interface ResponseListener
{
    /**
     * Provide a response to the algorithm.
     *
     * @param response The response as a ranked list of choices
     */
    public void response(List<ResourceAllocationResponse> response);
}
