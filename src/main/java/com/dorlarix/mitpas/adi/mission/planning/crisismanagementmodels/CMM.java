package com.dorlarix.mitpas.adi.mission.planning.crisismanagementmodels;

import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationRequest;

/**
 * This class will run the CMMs.
 * TODO: IMPLEMENT THIS CLASS
 * 
 */
public class CMM
{
    public void fillinfogaps(ResourceAllocationRequest request)
    {
        
    }

    /**
     * The constructor runs fillinfogaps at once, so creating a CMM is enough to process the
     * request.
     */
    public CMM(ResourceAllocationRequest request)
    {
        fillinfogaps(request);
    }
}
