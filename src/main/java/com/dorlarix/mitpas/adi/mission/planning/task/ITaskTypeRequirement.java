/*
 * Declares the "what" of a task: a named task type with a UUID and a description. It holds four
 * RequirementList sets: asset feature types, asset variable types, asset model capabilities and
 * the task's own features. It also carries a phase name.
 */
package com.dorlarix.mitpas.adi.mission.planning.task;

import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.ModelCapabilityType;
import com.dorlarix.mitpas.adi.common.datamodels.TaskFeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.VariableType;
import com.dorlarix.utils.datamodels.RequirementList;

import java.util.UUID;

public interface ITaskTypeRequirement {
    public String getName();

    public void setName(String name);

    public UUID getID();

    public String getDescription();

    public void setDescription(String description);

    public RequirementList<FeatureType> getAssetFeatureRequirements();

    public void setAssetFeatureRequirements(RequirementList<FeatureType> assetFeatureRequirements);

    public RequirementList<VariableType> getAssetVariableRequirements();

    public void setAssetVariableRequirements(RequirementList<VariableType> assetVariableRequirements);

    public RequirementList<ModelCapabilityType> getAssetCapabilityRequirements();

    public void setAssetCapabilityRequirements(RequirementList<ModelCapabilityType> assetCapability);

    public RequirementList<TaskFeatureType> getTaskFeatures();

    public void setTaskFeatures(RequirementList<TaskFeatureType> taskFeatures);
    
    /**
     * ITask also declares get/setPhaseName, and nothing in either interface links the two values.
     */
    public String getPhaseName();
    public void setPhaseName(String phaseName);

}
