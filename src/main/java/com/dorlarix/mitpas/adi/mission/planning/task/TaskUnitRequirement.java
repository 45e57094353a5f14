package com.dorlarix.mitpas.adi.mission.planning.task;

import com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset;
import com.dorlarix.mitpas.adi.common.datamodels.AbstractAssetReference;
import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.FeatureTypeReference;
import com.dorlarix.mitpas.adi.common.datamodels.ModelCapability;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.dsa.milstdreq;
import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.RequirementList;
import com.dorlarix.utils.xml.XMLUtils;
import com.dorlarix.utils.xml.XMLable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;

/**
 * Holds what units a task needs: a set of specific units, lists of feature types, a count, or "all
 * units". These modes exclude each other. Each setter that turns one mode on clears the others
 * through specificUnitMutualCheck, featureMutualCheck or setRequireAllUnits.
 */
public class TaskUnitRequirement implements XMLable, ITaskUnitRequirement
{
    private static final long serialVersionUID = -8963115653431069111L;

    /**
     * Logger
     */
    protected Log logger = LogFactory.getLog(getClass());
    /**
     * A specific set of units that is preferred to be used.
     */
    private HashSet<AbstractAssetReference> specificUnits;
    
    /**
     * The FeatureType required for an aircraft to fly this task.  Each one
     * of these will need to be available on the aircraft at some time, prior
     * to initiating the task.
     * @see com.dorlarix.mitpas.adi.mission.planning.task.ITaskUnitRequirement#getFeatureRequirements()
     */
    private RequirementList<FeatureTypeReference> featureRequirementRefs;

    /**
     * numberRequired - the number of units needed for the task
     */
    private int numberRequired;

    /**
     * the set of things to exclude from the XML generation
     */
    protected Set<String> xmlExclusions;

    /**
     * requireAllUnits - all units of this type are required
     */
    private boolean requireAllUnits;

    /**
     * requireAuditoryStealth - the aircrafts used must have auditory stealth
     */
    private boolean requireAuditoryStealth;

    /**
     * requireVisualStealth - the aircrafts used must have visual stealth
     */
    private boolean requireVisualStealth;
    
    private milstdreq mil = new milstdreq();

    /**
     * Constructor
     */
    public TaskUnitRequirement()
    {
        // These property names are skipped by toXML. The specific units and features are left out
        // of the generated XML, along with the isSet result.
        this.xmlExclusions = new HashSet<String>();
        this.xmlExclusions.add("specificUnit");
        this.xmlExclusions.add("set");
        this.xmlExclusions.add("featureRequirements");
        this.xmlExclusions.add("specificUnitRef");

        reset();
    }

    /**
     * Resets all of our values to default values
     */
    public void reset()
    {
        // for AbstractAssetReference...
        this.setSpecificUnitRef( null );
        // Null disposes the current list. The getter then creates a fresh empty one on next
        // access.
        this.setFeatureRequirementRefs( null );
        // Assigned directly, not through setNumberRequired, so the flag's state at this point
        // cannot turn it into -1.
        this.numberRequired = 1;
        // Called last. With false it clears the flag and keeps the count just set.
        this.setRequireAllUnits( false );
    }
    
    /**
     * Tells if the state of this TaskUnitRequirement has been significantly 
     * defined or not. 
     *
     * @return false if there are no specific units, no feature requirements
     *         and at least one unit required; true otherwise
     */
    public boolean isSet()
    {
        // Returns false only in the default state: no specific units, blank features, and a
        // positive count. A count of -1 from requireAllUnits counts as set.
        if ( this.getSpecificUnitRefs().size() == 0 &&
                this.getFeatureRequirementRefs().isBlankRequirement() &&
                this.numberRequired >= 1 )
        {
            return false;
        } else
        {
            return true;
        }
    }
    
    /**
     * Given an asset, this calculates the likelihood that this requirement could
     * be met.
     *
     * @param asset
     * @return double 0 - 1.0
     */
    public double probMeetsRequirement( AbstractAsset asset )
    {
        // simple case
        if ( asset == null )
        {
            System.out.println("No asset");
            return 0.0;
        }
        
        // if there is a specific unit required, then we just have to check if the
        // current unit is the required unit
        if ( this.getSpecificUnit() != null )
        {
            // Only the first specific unit is compared. Other units in the set never match here.
            if ( this.getSpecificUnit().equals( asset ) )
            {
                return 1.0;
            } else
            {
                return 0.0;
            }
        }
        
        // If we don't have a specific unit, and our unit req. is blank,
        // then this unit will always meet the requirement.
        if ( this.getFeatureRequirementRefs().isBlankRequirement() )
        {
            System.out.println("Blank requirement");
            return 1.0;
        }
        
        // Is this unit even allowed? If the prob of having an unallowed
        // feature type is > 0.0, then we cannot use this unit for this task
        if ( this.calcProbOfHavingFeatures( asset,
                this.getFeatureRequirementRefs().getUnallowed() ) == 0.0 )
        {
            // Now check that we have the required feature types. If we have
            // at least one required FT and our requirement is not blank, then
            // each and every FT has a chance of meeting the requirement.
            double reqProb = 1.0;
            // With no required feature types, reqProb stays 1.0. calcProbOfHavingFeatures would
            // return 0.0 for an empty list and reject every asset.
            if ( this.getFeatureRequirementRefs().getRequiredCount() > 0 )
            {
                // now lets check our required features
                reqProb = this.calcProbOfHavingFeatures(asset,
                        this.getFeatureRequirementRefs().getRequired() );
            }

            // only continue if the required features can be present
            if ( reqProb != 0.0 )
            {
                // Lastly, check that we have the conditional FT,s at all. With none, condProb
                // is 1.0, as reqProb is with no required feature types.
                double condProb = this.getFeatureRequirementRefs().getConditional().isEmpty() ? 1.0 :
                        this.calcProbOfHavingFeatures( asset,
                        this.getFeatureRequirementRefs().getConditional() );
                
                // prob of meeting the requirement is the ((reqProb + 
                // probOfHavingConditionalFT)/2)
                double prob = ( reqProb + condProb ) / 2.0;
                return prob;
            } else
            {
                // the required features cannot be present
                return 0.0;
            }
        } else
        {
            System.out.println("Prob of having unallowed features > 0.0");
            return 0.0;
        }
    }
    
    /**
     * Calculates the probability that the asset has every one of the given features.
     * 
     * @param asset
     * @param featuresRef
     * @return the probability, or 0.0 if no features are given
     */
    protected double calcProbOfHavingFeatures( AbstractAsset asset, 
            Collection<FeatureTypeReference> featuresRef )
    {
        // Prob of AT LEAST ONE unit having the required features.  This implmentation returns 
        // true if *any* unit has the feature. TODO - consider config param to have *all* models
        // share a feature.
        if ( CollectionUtils.isNotEmpty(featuresRef) )
        {
            // For each feature, the asset has it unless every capability lacks it, so the
            // probability is 1 - product(1 - p). Two capabilities at 0.5 give 1 - 0.25 = 0.75.
            // Across features the results multiply, so features at 0.75 and 0.8 give 0.6.
            double rtn = 1.0;
            for ( FeatureTypeReference ft : featuresRef )
            {
                double probNotHavingFT = 1.0;
                for ( ModelCapability mc : asset.getAssetCapabilities() )
                {
                   probNotHavingFT *= ( 1.0 - mc.getProbabilityOfHavingFeatureType( ft.getDataModel() ) );
                   // A capability that surely has the feature drives the product to exactly 0.0,
                   // and later capabilities cannot change it.
                   if ( probNotHavingFT == 0.0 )
                   {
                       // No need to continue.  We already have the condition that we are searching for
                       break;
                   }
                }
                rtn *= (1.0 - probNotHavingFT);
                // Once one feature is impossible the overall product stays 0.0, so the remaining
                // features are skipped.
                if ( rtn == 0.0 )
                {
                    // No need to continue.  Went from having the opportunity 
                    // to meet the need to now no longer having the chance to
                    // meet the need ( which basically means that we don't have
                    // the features needed ).
                    return rtn;
                }
            }
            return rtn;
        } else
        {
            // An empty or null list counts as probability 0.0, not 1.0. Callers decide what an
            // empty list means for them.
            return 0.0;
        }
    }
    
    /* (non-Javadoc)
     * @see com.dorlarix.mitpas.adi.mission.planning.task.ITaskUnitRequirement#getSpecificUnits()
     */
    public Collection<AbstractAsset> getSpecificUnits()
    {
        if ( CollectionUtils.isNotEmpty( this.getSpecificUnitRefs() ) )
        {
            ArrayList<AbstractAsset> assets = new ArrayList<AbstractAsset>();
            for ( AbstractAssetReference ref : this.getSpecificUnitRefs() )
            {
                // Refs whose data model resolves to null are skipped, so this can return fewer
                // items than getSpecificUnitRefs.
                if ( ref.getDataModel() != null )
                assets.add( ref.getDataModel() );
            }
            return assets;
        }

        // Returns an empty list, never null, when there are no specific units.
        return Collections.emptyList();
    }

    /**
     * @return the specific units
     */
    public Collection<AbstractAssetReference> getSpecificUnitRefs()
    {
        // use double-lock checking, it may be used in a threaded app.
        if ( this.specificUnits == null )
        {
            // The set is created lazily, and at most once even under concurrent first access.
            synchronized ( this )
            {
                if ( this.specificUnits == null )
                {
                    this.specificUnits = new HashSet<AbstractAssetReference>();
                }
            }
        }

        return this.specificUnits;
    }
  
    public void addEchelon(String item)
    {
        this.mil.addToEchelon(item);
    }
    public void removeEchelon(String item)
    {
        this.mil.removeFromEchelon(item);
    }
    public String getEchelon(int index)
    {
        return this.mil.getEchelon(index);
    }

    public void addUnitType(String item)
    {
        this.mil.addToUnitType(item);
    }
    public void removeUnitType(String item)
    {
        this.mil.removeFromUnitType(item);
    }
    public String getUnitType(int index)
    {
        return this.mil.getUnitType(index);
    }
    
    /**
     * @return the specific unit
     */
    public AbstractAsset getSpecificUnit()
    {
        return this.getSpecificUnitRef() != null ?
                this.getSpecificUnitRef().getDataModel() : null;
    }

    /**
     * @return the specific unit ref
     */
    public AbstractAssetReference getSpecificUnitRef()
    {
        // The set is a HashSet, so with several refs "the" specific unit is whichever one
        // iteration yields first. probMeetsRequirement and equals only look at that one.
        return CollectionUtils.isNotEmpty( this.getSpecificUnitRefs() ) ?
                this.getSpecificUnitRefs().iterator().next() : null;
    }

    /**
     * @param ref the specific unit to set
     */
    public void setSpecificUnitRef( AbstractAssetReference ref )
    {
        // Setting replaces every existing specific unit. A null ref, or one with no ID, just
        // leaves the set empty.
        this.getSpecificUnitRefs().clear();
        if ( ref != null && ref.getID() != null )
        {
            this.getSpecificUnitRefs().add( ref );
            // Runs before specificUnitMutualCheck, so if requireAllUnits is still true at this
            // point the stored count becomes -1 until that check clears the flag, which sets it
            // back to 1.
            this.setNumberRequired( 1 );
            // Adding a specific unit removes any feature requirements and the requireAllUnits
            // flag.
            specificUnitMutualCheck();
        } 
    }

    /**
     * Adds a unit to the list of specific units that is preferred to be used.
     * 
     * @param asset
     */
    public void addSpecificUnit( AbstractAsset asset )
    {
        if ( asset != null )
        {
            // Wraps the asset in a reference and adds it without clearing the others, unlike
            // setSpecificUnit.
            this.addSpecificUnitRef( new AbstractAssetReference(asset) );
        }
    }
    
    /**
     * Adds a unit to the list of specific units that is preferred to be used.
     * 
     * @param ref
     */
    public void addSpecificUnitRef( AbstractAssetReference ref )
    {
        // Refs without an ID are silently ignored.
        if ( ref != null && ref.getID() != null )
        {
            this.getSpecificUnitRefs().add( ref );
            specificUnitMutualCheck();
        }
    }
    
    /**
     * Checks whether the specific unit should be modified or not
     */
    protected void specificUnitMutualCheck()
    {        
        if ( CollectionUtils.isNotEmpty(this.getSpecificUnitRefs()) )
        {
            if ( ! this.getFeatureRequirementRefs().isBlankRequirement() )
            {
                logger.debug( "specificUnit and features are mutually-exclusive.  All existing features will be removed." );
                // clears any existing features
                this.setFeatureRequirementRefs(null);
            }
            if ( this.isRequireAllUnits() )
            {
                logger.trace( "specific unit and requireAllUnits are mutually exclusive." );
                // clear the requireAllUnits value
                this.setRequireAllUnits(false);
            }
        }
    }

    /**
     * Removes a unit from the list of specific units that is
     * preferred to be used.
     * 
     * @param refObj
     */
    public void removeSpecificUnit( UUID refObj )
    {
        if ( refObj != null )
        {
            // Builds a reference only to match a stored one. Removal relies on
            // AbstractAssetReference equality.
            this.removeSpecificUnitRef(new AbstractAssetReference(refObj) );
        }
    }

    /**
     * Removes a unit from the list of specific units that is
     * preferred to be used.
     * 
     * @param refObj
     */
    public void removeSpecificUnitReference( AbstractAsset refObj )
    {
        if ( refObj != null )
        {
            this.removeSpecificUnitRef(new AbstractAssetReference(refObj) );
        }
    }

    /**
     * Removes a unit from the list of specific units that is
     * preferred to be used.
     * 
     * @param ref
     */
    public void removeSpecificUnitRef( AbstractAssetReference ref )
    {
        // Removal does not reset numberRequired. Once the set is empty, getNumberRequired falls
        // back to the stored value.
        this.getSpecificUnitRefs().remove( ref );
    }
    
    /**
     * Set a specific unit
     * 
     * @param unit - if null, will clear the specific unit attached to the task
     */
    public void setSpecificUnit( AbstractAsset unit )
    {
        if ( unit != null )
        {
            this.setSpecificUnitRef( new AbstractAssetReference(unit) );
        } else
        {
            this.setSpecificUnitRef( null );
        }
    }
    
    /**
     * Returns a handler to the set of feature requirements needed by the task.
     * 
     * @return {@link RequirementList} - an unmodifiable list of the {@link FeatureType}
     * instances required, or an empty {@link RequirementList} if none are required.
     */
    public RequirementList<FeatureType> getFeatureRequirements()
    {
        // Returns a new snapshot on each call. Later changes to this requirement do not show in an
        // earlier result.
        return new UnmodifiableRequirementList( this.getFeatureRequirementRefs() );
    }
    
    /**
     * @return the featureRequirements
     */
    public RequirementList<FeatureTypeReference> getFeatureRequirementRefs()
    {
        if ( this.featureRequirementRefs == null )
        {
            this.featureRequirementRefs = new RequirementList<FeatureTypeReference>();
        }

        return this.featureRequirementRefs;
    }
    
    /**
     * @param featureRequirements the featureRequirements to set
     */
    public void setFeatureRequirementRefs( RequirementList<FeatureTypeReference> featureRequirements )
    {
        // The previous list is disposed, so a caller must not keep using a list it earlier passed
        // in or got from the getter.
        if ( this.featureRequirementRefs != null )
        {
            this.featureRequirementRefs.dispose();
        }
        this.featureRequirementRefs = featureRequirements;
        // A null argument leaves the field null. featureMutualCheck then goes through the getter,
        // which creates an empty, blank list, so nothing else gets cleared.
        featureMutualCheck();
    }

    
    /**
     * Checks whether the feature should be modified or not
     */
    protected void featureMutualCheck()
    {        
        // Only a non-blank feature list pushes out specific units and the all-units flag. Clearing
        // features never restores them.
        if ( ! this.getFeatureRequirementRefs().isBlankRequirement() )
        {
            if ( CollectionUtils.isNotEmpty(this.getSpecificUnitRefs()) )
            {
                logger.trace( "setFeature - specificUnit and featureTypes are mutually-exclusive, so specificUnit will be cleared." );
                // clear specific units
                this.getSpecificUnitRefs().clear();
            }
            if ( this.isRequireAllUnits() )
            {
                logger.trace( "Feature requirements and requireall units are mutually exclusive." );
                // clear the requireAllUnits value
                this.setRequireAllUnits(false);
            }
        }
    }
    
    /**
     * Adds a feature type to the required list
     * 
     * @param ft - the feature type to add
     */
    public void addRequiredFeatureType( FeatureType ft )
    {
        if ( ft != null )
        {
            this.getFeatureRequirementRefs().addRequired(new FeatureTypeReference(ft));
            featureMutualCheck();
        }
    }
    
    /* (non-Javadoc)
     * @see com.dorlarix.mitpas.adi.mission.planning.task.ITaskUnitRequirement#clearAllFeatureTypes()
     */
    @Override
    public void clearAllFeatureTypes()
    {
        // Clears the live list in place, unlike the per-category clear methods, which go through a
        // copy.
        this.getFeatureRequirementRefs().clearAllRequirements();
    }

    /* (non-Javadoc)
     * @see com.dorlarix.mitpas.adi.mission.planning.task.ITaskUnitRequirement#clearRequiredFeatureTypes()
     */
    public void clearRequiredFeatureTypes()
    {
        // necessary because the collection returned from getFeatureRequirements is stand-alone
        for ( FeatureType ft : this.getFeatureRequirements().getRequired() )
        {
            // Removals skip featureMutualCheck because taking features away cannot create a
            // conflict with the other modes.
            this.removeRequiredFeatureType(ft);
        }
    }

    
    /**
     * Remove a feature type from the required list
     * 
     * @param ft - the feature type to remove
     */
    public void removeRequiredFeatureType( FeatureType ft )
    {
        if ( ft != null )
        {
            // Removal depends on FeatureTypeReference equality between a new reference and the
            // stored one.
            this.getFeatureRequirementRefs().removeRequired(new FeatureTypeReference(ft));
        }
    }

    /**
     * Adds a feature type to the conditional list
     * 
     * @param ft - the feature type to add
     */
    public void addConditionalFeatureType( FeatureType ft )
    {
        if ( ft != null )
        {
            this.getFeatureRequirementRefs().addConditional(new FeatureTypeReference(ft));
            featureMutualCheck();
        }
    }
    /**
     * Clears the conditional FeatureTypes
     */
    public void clearConditionalFeatureTypes()
    {
        for ( FeatureType ft : this.getFeatureRequirements().getConditional() )
        {
            this.removeConditionalFeatureType( ft );
        }
    }
    /**
     * Remove a feature type from the conditional list
     * 
     * @param ft - the feature type to remove
     */
    public void removeConditionalFeatureType( FeatureType ft )
    {
        if ( ft != null )
        {
            this.getFeatureRequirementRefs().removeConditional(new FeatureTypeReference(ft));
        }
    }

    /**
     * Adds a feature type to the optional list
     * 
     * @param ft - the feature type to add
     */
    public void addOptionalFeatureType( FeatureType ft )
    {
        if ( ft != null )
        {
            this.getFeatureRequirementRefs().addOptional(new FeatureTypeReference(ft));
            featureMutualCheck();
        }
    }
    /**
     * Clears the optional FeatureTypes
     */
    public void clearOptionalFeatureTypes()
    {
        for ( FeatureType ft : this.getFeatureRequirements().getOptional() )
        {
            this.removeOptionalFeatureType( ft );
        }
    }

    /**
     * Remove a feature type from the optional list
     * 
     * @param ft - the feature type to remove
     */
    public void removeOptionalFeatureType( FeatureType ft )
    {
        if ( ft != null )
        {
            this.getFeatureRequirementRefs().removeOptional(new FeatureTypeReference(ft));
        }
    }

    /**
     * Clears the unallowed FeatureTypes
     */
    public void clearUnallowedFeatureTypes()
    {
        for ( FeatureType ft : getFeatureRequirements().getUnallowed())
        {
            removeUnallowedFeatureType(ft);
        }
    }

    /**
     * Adds a feature type to the unallowed list
     * 
     * @param ft - the feature type to add
     */
    public void addUnallowedFeatureType( FeatureType ft )
    {
        if ( ft != null )
        {
            this.getFeatureRequirementRefs().addUnallowed(new FeatureTypeReference(ft));
            featureMutualCheck();
        }
    }

    /**
     * Remove a feature type from the unallowed list
     * 
     * @param ft - the feature type to remove
     */
    public void removeUnallowedFeatureType( FeatureType ft )
    {
        if ( ft != null )
        {
            this.getFeatureRequirementRefs().removeUnallowed(new FeatureTypeReference(ft));
        }
    }

    /**
     * Get the number of units required. If there are specific units, this is
     * the number of specific units.
     *
     * @return int
     */
    public int getNumberRequired()
    {
        // While specific units exist, the stored numberRequired is ignored in favour of the set
        // size.
        if ( CollectionUtils.isNotEmpty(this.getSpecificUnitRefs()) )
        {
            // we have specific units, so we want to return the number of specific units we have
            return this.getSpecificUnitRefs().size();
        }
        return this.numberRequired;
    }
    /**
     * Set the number of units required
     *
     * @param value
     */
    public void setNumberRequired( int value )
    {        
        // we cant have a requirement of zero or -1 when requireAllUnits is
        // not true
        if ( (value < 1) && ( ! this.isRequireAllUnits() ) )
        {
            logger.trace( "numberRequired must be greater than or equal to 1 unless require all units is set!" );
            value = 1;
        }
        // If requireAllUnits is set to true, we ask for -1 units
        else if ( (value > 0) && ( this.isRequireAllUnits() ) )
        {
            logger.trace( "numberRequired must be equal to -1 when require all units is set!" );
            value = -1;
        }
        this.numberRequired = value;
    }

    /**
     * @return the requireAllUnits
     */
    public boolean isRequireAllUnits()
    {
        return this.requireAllUnits;
    }

    /**
     * @param requireAllUnits the requireAllUnits to set
     */
    public void setRequireAllUnits( boolean requireAllUnits )
    {
        // The flag must be set before setNumberRequired(-1). Otherwise that setter would see
        // requireAllUnits false and raise the value to 1.
        this.requireAllUnits = requireAllUnits;
        if ( requireAllUnits )
        {
            // Clearing the specific units and features below uses the list objects directly and
            // not their setters, so the mutual checks do not run again and reset this flag.
            this.setNumberRequired( -1 );
            // Require All Units and specific units are mutually exclusive
            // if require all units in set, we should reset the specific units
            if ( this.getSpecificUnitRefs().size() > 0 )
            {
                logger.trace( "Specific Units and require all units are mutually exclusive." );
                this.getSpecificUnitRefs().clear();
            }
            
            // we cant have both this and the requirement features
            if ( !this.getFeatureRequirementRefs().isBlankRequirement() )
            {
                logger.trace( "Feature requirements and require all units are mutually exclusive." );
                this.getFeatureRequirementRefs().clearAllRequirements();
            }
        }
        else
        {
            // With the flag cleared, a stored count of -1 goes back to 1.
            this.setNumberRequired( this.numberRequired );
        }
    }

    /**
     * @return the requireAuditoryStealth
     */
    public boolean isRequireAuditoryStealth()
    {
        return this.requireAuditoryStealth;
    }

    /**
     * @param requireAuditoryStealth the requireAuditoryStealth to set
     */
    public void setRequireAuditoryStealth( boolean requireAuditoryStealth )
    {
        this.requireAuditoryStealth = requireAuditoryStealth;
    }

    /**
     * @return the requireVisualStealth
     */
    public boolean isRequireVisualStealth()
    {
        return this.requireVisualStealth;
    }

    /**
     * @param requireVisualStealth the requireVisualStealth to set
     */
    public void setRequireVisualStealth( boolean requireVisualStealth )
    {
        this.requireVisualStealth = requireVisualStealth;
    }    

    /**
     * This will compare two task unit requirements to see if they are describing
     * the same things.
     *
     * @param rhs
     * @return true if both describe the same specific unit or the same feature requirements
     */
    public boolean equals(Object rhs)
    {
        // simple case
        if ( this == rhs )
        {
            return true;
        }
        
        // If we have something to compare against...
        if ( rhs instanceof TaskUnitRequirement )
        {
            TaskUnitRequirement rhsReq = (TaskUnitRequirement)rhs;
            // Can't compare a unit that has multiple things in its particulars
            // to a task unit req with a specific unit, by definition
            if ( (this.getSpecificUnit() == null) && ( rhsReq.getSpecificUnit() == null ))
            {
                // OK, both requirements are asking for a feature
                return this.getFeatureRequirementRefs().equals( rhsReq.getFeatureRequirementRefs() );
            } else if ( this.getSpecificUnit() != null )
            {
                // at this point there is a specificUnit, so they must both be equal
                return this.getSpecificUnit().equals(rhsReq.getSpecificUnit());
            }
        }
        return false;
    }
    
    public void buildFromXML( Node startNode )
    {
        // Fields are filled from the XML node through their setters, so the mutual-exclusion rules
        // also apply while loading.
        XMLUtils.autoBuildFromXML( this, startNode );
    }

    public String toXML()
    {
        // Builds XML from the getters, minus the names in xmlExclusions.
        return XMLUtils.convertToXMLUsingGetters( this, this.xmlExclusions );
    }
    
    /**
     * An unmodifiable version of a requirement list backed by
     * FeatureTypeReference, so that we can return concrete versions
     * from the datamodel
     */
    protected static class UnmodifiableRequirementList extends RequirementList<FeatureType>
    {
        private static final long serialVersionUID = 1L;

        /**
         * Copies each list, resolving references to their FeatureType models. A null or blank
         * source gives an empty list.
         */
        public UnmodifiableRequirementList( RequirementList<FeatureTypeReference> refs )
        {
            if ( refs != null )
            {
                boolean isBlank = refs.isBlankRequirement();
                if ( ! isBlank )
                {
                    for ( FeatureTypeReference ref : refs.getConditional() )
                    {
                        this.addConditional( ref.getDataModel() );
                    }
                    for ( FeatureTypeReference ref : refs.getRequired() )
                    {
                        this.addRequired( ref.getDataModel() );
                    }
                    for ( FeatureTypeReference ref : refs.getOptional() )
                    {
                        this.addOptional( ref.getDataModel() );
                    }
                    for ( FeatureTypeReference ref : refs.getUnallowed() )
                    {
                        this.addUnallowed( ref.getDataModel() );
                    }
                }
            }
            // Locked only after filling it, so the add calls above still work.
            this.setModifiable( false );
        }

    }

	@Override
	public ArrayList<String> getEchelons() {
		return this.mil.getEchelons();
	}

	@Override
	public ArrayList<String> getUnitTypes() {
		return this.mil.getUnitTypes();
	}

	@Override
	public void addUnitTypes(ArrayList<String> unitTypes) {
		// Replaces the whole unit type list instead of appending to it.
		this.mil.setUnitTypes(unitTypes);
	}

	@Override
	public void addEchelons(ArrayList<String> echelons) {
		// Replaces the whole echelon list instead of appending to it.
		this.mil.setEchelons(echelons);		
	}

	@Override
	public void clearEchelons() {
		// Clears whatever list milstdreq returns for echelons.
		this.mil.getEchelons().clear();
	}

	@Override
	public void clearUnitTypes() {
		this.mil.getUnitTypes().clear();
	}


}
