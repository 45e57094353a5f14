package com.dorlarix.mitpas.adi.mission.planning.task;

import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.ModelCapabilityType;
import com.dorlarix.mitpas.adi.common.datamodels.TaskFeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.VariableType;
import com.dorlarix.utils.datamodels.AbstractPercDataModel;
import com.dorlarix.utils.datamodels.RequirementList;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.xml.XMLUtils;

import java.util.Locale;

import org.w3c.dom.Node;

/**
 * Implementation of the Task Type Requirements object.
 */
public class TaskTypeRequirement 
	extends AbstractPercDataModel implements ITaskTypeRequirement {

	private static final long serialVersionUID = 1L;

	private RequirementList<FeatureType> assetFeatureRequirements; 
	private RequirementList<VariableType> assetVariableRequirements;
	private RequirementList<ModelCapabilityType> assetCapabilityRequirements; 
	private RequirementList<TaskFeatureType> taskFeatures; 
	private String phaseName;
	
	/**
	 * Default Constructor
	 */
	public TaskTypeRequirement() {
		//--- Just here to enable other constructors
	}

	/**
	 * Constructor.
	 * @param name The name of the mapped TaskTypeRequirement.
	 * @param displayText The display text of the TaskTypeRequirement.
	 */
	public TaskTypeRequirement(String name, String displayText) {
		super(name, displayText);
	}

	/**
	 * Constructor.
	 * @param name The name of the mapped TaskTypeRequirement.
	 */
	public TaskTypeRequirement(String name) {
		super(name);
	}
	
	/**
	 * Intentionally empty; it leaves every field as it is.
	 */
	public void reset() {
	}		
	
	/**
	 * @return the assetFeatureRequirements
	 */
	@Override
	public RequirementList<FeatureType> getAssetFeatureRequirements() {
		// Each list is created lazily, so getters never return null even after a setter was given
		// null.
		if (assetFeatureRequirements == null) {
			assetFeatureRequirements = new RequirementList<FeatureType>();
		}	
		return assetFeatureRequirements;
	}

	/**
	 * @param afr the assetFeatureRequirements to set
	 */
	@Override
	public void setAssetFeatureRequirements(
			RequirementList<FeatureType> afr) {
		this.assetFeatureRequirements = afr;
	}

	/**
	 * @return the assetVariableRequirements
	 */
	@Override
	public RequirementList<VariableType> getAssetVariableRequirements() {
		if (assetVariableRequirements == null) {
			assetVariableRequirements = new RequirementList<VariableType>();
		}	
		return assetVariableRequirements;
	}

	/**
	 * @param vfr the assetVariableRequirements to set
	 */
	@Override
	public void setAssetVariableRequirements(
			RequirementList<VariableType> vfr) {
		this.assetVariableRequirements = vfr ;
	}
	
	/**
	 * @return the assetCapabilityRequirements
	 */
	@Override
	public RequirementList<ModelCapabilityType> getAssetCapabilityRequirements() {
		if (assetCapabilityRequirements == null) {
			assetCapabilityRequirements = 
				new RequirementList<ModelCapabilityType>();
		}	
		return assetCapabilityRequirements;
	}

	/**
	 * @param assetCapRequirements the assetCapabilityRequirements to set
	 */
	@Override
	public void setAssetCapabilityRequirements(
			RequirementList<ModelCapabilityType> assetCapRequirements) {
		this.assetCapabilityRequirements = assetCapRequirements;
	}

	/**
	 * @return the TaskFeatures
	 */
	@Override
	public RequirementList<TaskFeatureType> getTaskFeatures() {
		if (taskFeatures == null) {
			taskFeatures = new RequirementList<TaskFeatureType>();
		}	
		return taskFeatures;
	}

	/**
	 * @param taskFeatures the taskFeatures to set
	 */
	@Override
	public void setTaskFeatures(
			RequirementList<TaskFeatureType> taskFeatures) {
		this.taskFeatures = taskFeatures;
	}

	/**
	 * @return the phaseName
	 */
	@Override
	public String getPhaseName() {
		return phaseName;
	}

	/**
	 * @param phaseName the phaseName to set
	 */
	@Override
	public void setPhaseName(String phaseName) {
		this.phaseName = phaseName;
	}

	public void buildFromXML(Node startNode) {
		XMLUtils.autoBuildFromXML(this, startNode);
	}

	/*
	 * TaskTypeRequirements are considered equal if they have the same name,
	 * ignoring case.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null) {
            if (this == o) {
                return true;
            } 
			else if (o instanceof TaskTypeRequirement){
				// Names are compared ignoring case; an empty or null name equals only another
				// empty or null name.
				return StringUtils.isEmpty(getName()) ? 
					StringUtils
						.isEmpty(((TaskTypeRequirement)o).getName()) :
					(getName().equalsIgnoreCase(
							((TaskTypeRequirement)o).getName()));		
			}
		}
		return false;
	}
	
	/*
	 * The hash code is based on the name.
	 */
	@Override
	public int hashCode() {
		// Case is ignored, as in equals; an empty or null name hashes to 0.
		return (StringUtils.isEmpty(getName()) ? 0 : getName().toLowerCase(Locale.ROOT).hashCode());
	}
		
}
