package com.dorlarix.mitpas.adi.mission.planning.task;

import com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset;
import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.utils.datamodels.RequirementList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

/**
 * Describes which units may fill a task role: specific assets, feature requirements by category,
 * ORed echelons and unit types, a count and stealth flags.
 */
public interface ITaskUnitRequirement {
    /**
     * This method returns a collection of the AbstractAssets capable of
     * fulfilling this requirement.
     * 
     * @return A collection of the AbstractAssets capable of fulfilling this requirement.
     */
    public Collection<AbstractAsset> getSpecificUnits();

    /**
     * This method returns an AbstractAsset capable of fulfilling the requirement.
     * 
     * @return The AbstractAsset capable of fulfilling the requirement.
     */
    public AbstractAsset getSpecificUnit();

    /**
     * This method adds an additional specific AbstractAsset capable of fulfilling the requirement.
     * 
     * @param u The AbstractAsset capable of fulfilling the requirement.
     */
    public void addSpecificUnit(AbstractAsset u);

    /**
     * This removes an AbstractAsset from the specific AbstractAssets capable of fulfilling the
     * requirement.
     * 
     * @param id The unique identifier of the AbstractAsset being removed.
     */
    public void removeSpecificUnit(UUID id);

    /**
     * This sets the specific AbstractAsset capable of fulfilling the requirement, eliminating
     * any pre-existing specific AbstractAsset.
     * 
     * @param unit The AbstractAsset capable of fulfilling the requirement.
     */
    public void setSpecificUnit(AbstractAsset unit);

    /**
     * This returns the list of FeatureType enumerated types specifying the feature
     * requirements for unit capable of fulfilling the requirements.
     * 
     * @return The list of FeatureType enumerated types specifying the unit requirements for
     *         unit capable of fulfilling the requirements.
     */
    public RequirementList<FeatureType> getFeatureRequirements();

    // method to add a required feature type
    public void addRequiredFeatureType(FeatureType ft);

    /**
     * Clears every feature type category, while the other clear methods each empty only one
     * category.
     */
    public void clearAllFeatureTypes();

    // method to clear the required feature types
    public void clearRequiredFeatureTypes();

    // method to add ORed echelon requirements
    public void addEchelon(String echelon);
    public void removeEchelon(String echelon);
    /**
     * Indexes into the same list that getEchelons returns.
     */
    public String getEchelon(int idx);

    // method to add ORed unit type requirements
    public void addUnitType(String type);
    public void removeUnitType(String type);
    /**
     * Indexes into the same list that getUnitTypes returns.
     */
    public String getUnitType(int idx);

    public ArrayList<String> getEchelons();
    public ArrayList<String> getUnitTypes();

    /**
     * Adds to the existing unit types, unlike clearUnitTypes, which empties them.
     */
    public void addUnitTypes(ArrayList<String> types);
    public void addEchelons(ArrayList<String> echelons);
    
    public void clearEchelons();
    public void clearUnitTypes();

    // method to delete a required feature type
    public void removeRequiredFeatureType(FeatureType ft);
    
    // method to add a conditional feature type
    public void addConditionalFeatureType(FeatureType ft);

    // method to clear the conditional feature types
    public void clearConditionalFeatureTypes();

    // method to delete a conditional feature type
    public void removeConditionalFeatureType(FeatureType ft);

    // method to add an optional feature type

    public void addOptionalFeatureType(FeatureType ft);
    
    // method to clear the optional feature types
    public void clearOptionalFeatureTypes();

    // method to delete an optional feature type
    public void removeOptionalFeatureType(FeatureType ft);
    
    //method to clear out all units that are not allowed to be used for this task
    public void clearUnallowedFeatureTypes();
    
    // method to add a specific unallowed feature type for a unit 
    public void addUnallowedFeatureType(FeatureType ft);
    
    // method to delete an unallowed feature type
    public void removeUnallowedFeatureType(FeatureType ft);
    
    // get and set the requirement for the number of units
    public int getNumberRequired();
    /**
     * The count of units required for the task.
     */
    public void setNumberRequired(int requiredUnits);
    
    // set whether all units meet all requirements for the task
    public boolean isRequireAllUnits();
    /**
     * When true, every assigned unit must meet all requirements, not just the group as a whole.
     */
    public void setRequireAllUnits(boolean allUnits);
    
    // set whether the unit needs to be auditory stealthy
    public boolean isRequireAuditoryStealth();
    /**
     * The auditory and visual stealth flags are separate, so either can be required alone.
     */
    public void setRequireAuditoryStealth(boolean auditory);
    
    // set whether the unit needs to be visually stealthy
    public boolean isRequireVisualStealth();
    public void setRequireVisualStealth(boolean visual);

    // based on the model and the requirements, what is the probability that
    // this unit fulfills the requirement
    public double probMeetsRequirement(AbstractAsset unit);
}
