package com.dorlarix.mitpas.adi.mission.planning.resourceallocation;

import com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset;
import com.dorlarix.mitpas.adi.common.datamodels.ModelCapability;
import com.dorlarix.mitpas.adi.common.datamodels.ModelCapabilityType;
import com.dorlarix.mitpas.adi.mission.planning.task.ITask;
import com.dorlarix.mitpas.adi.mission.planning.task.ITaskTypeRequirement;
import com.dorlarix.mitpas.adi.mission.planning.task.ITaskUnitRequirement;

import java.util.List;

/**
 * Resource allocation helper functions.
 * Applicable to ALL algorithms that do resource allocation.
 */
public class Helper
{
    /**
     * A 'who' requirement naming this exact asset decides the value, 1.0; otherwise the last 'who'
     * requirement does, since each pass of the loop overwrites val. With no 'who' requirements the
     * result is 0.
     */
    public static double getCostForAssignment(ITask task, AbstractAsset asset)
    {
        // the value comes from the 'who' requirements; the 'what' requirements are only printed
        double val = 0;
        List<ITaskUnitRequirement> reqs = task.getWho();
        if (reqs.size() > 0)
        {
            for (ITaskUnitRequirement req : reqs)
            {
                // A requirement naming this exact asset by ID scores 1.0 and ends the loop;
                // otherwise the requirement's own probability is used.
                if (req.getSpecificUnit() != null && req.getSpecificUnit().getID().equals(asset.getID()))
                {
                    System.out.println("Returning 1.0 because unit is required");
                    val = 1.0;
                    break;
                }
                else
                {
                    val = req.probMeetsRequirement(asset);
                }
            }
        }
        System.out.println("********** Checking out what requirements .. ");
        // The 'what' capabilities are looked up and printed only and never change the returned
        // value.
        ITaskTypeRequirement req = task.getWhat();
        if (req != null)
        {
            for (ModelCapabilityType mct : req.getAssetCapabilityRequirements().getRequired())
            {
                ModelCapability cap = asset.getAssetCapability(mct);
                System.out.println("Capability: " + cap + " for " + mct);
            }
            System.out.println("*********** done");
        }
        return val;
    }

    /**
     * Get the cost of assigning the asset to the task at the given time.
     * The time is not taken into account yet.
     * 
     * @param task
     * @param asset
     * @param time
     * @return
     */
    public static double getCostForAssignmentAt(ITask task, AbstractAsset asset, long time)
    {
        // The time argument is ignored, so this gives the same result as getCostForAssignment.
        return Helper.getCostForAssignment(task, asset);
    }
}
