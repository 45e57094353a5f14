package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.AbstractPropertiesMapDataModel;
import com.dorlarix.utils.datamodels.HierarchicalDataModel;
import com.dorlarix.utils.datamodels.IExternalDataModel;
import com.dorlarix.utils.reflection.ReflectionHelper;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.xml.XMLUtils;
import com.dorlarix.utils.xml.XMLable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AbstractSpaceAsset extends AbstractPropertiesMapDataModel 
							  implements HierarchicalDataModel<AbstractSpaceAsset>, IExternalDataModel
{
	private static final long serialVersionUID = 1L;
	
    //Business vars:
    private Vector<ModelCapability> assetCapabilities;
    private Vector<Variable> assetVariables;
    
    /**
     * Cache of childless descendants built lazily by getDescendentsWithNoChildren. It is
     * transient, so it is rebuilt after deserialization, and clearLeaves discards it whenever the
     * children of this asset or of one of its descendants change.
     */
    private transient Set<AbstractSpaceAsset> descendentsNoChildren;

    public enum ASSETPROPERTY
    {
    	OPERATORINFO
    }
    
    public AbstractSpaceAsset(String name, String displayText)
    {
    	super(name, displayText);
    	// Property change support is turned off while the ID and availability are first set, so
    	// listeners see no events for a half-built asset. It is turned back on before the
    	// constructor returns.
    	setDisablePCS(true);
    	setID(UUID.randomUUID());
    	setAvailable(true);
    	setDisablePCS(false);
    	assetCapabilities = new Vector<ModelCapability>();
    }
    
    public AbstractSpaceAsset(String name)
    {
    	this(name, name);
    }
    
    /**
     * Copy constructor. Each capability is copied with new ModelCapability(mc), and each variable
     * with new Variable(var), so the two assets never share capability or variable objects.
     */
    public AbstractSpaceAsset(AbstractSpaceAsset rhs, boolean sameID)
    {
    	super(rhs, sameID);
    	setDisablePCS(true);
    	setAvailable(true);
    	setDisablePCS(false);
    	assetCapabilities = new Vector<ModelCapability>();
        for(ModelCapability mc:rhs.getAssetCapabilities())
        {
        	assetCapabilities.add(new ModelCapability(mc));
        }
        for(Variable var:rhs.getAssetVariables())
        {
        	getAssetVariablesModifiable().add(new Variable(var));
        }
    }
    
    @Override
    protected void setExclusions()
    {
    	// These getter-derived properties are left out of the XML. They hold tree links, derived
    	// values or state local to this side, and the tree links would recurse through parent and
    	// children.
    	super.setExclusions();
    	excludeFromXML.add("currentTask");
    	excludeFromXML.add("parentAsset");
    	excludeFromXML.add("subAssets");
		excludeFromXML.add("childless");
    	excludeFromXML.add("rootModel");
    	excludeFromXML.add("rootDataModel");
    	excludeFromXML.add("childDataModels");
    	excludeFromXML.add("parentDataModel");
    	excludeFromXML.add("descendentsWithNoChildren");
    	excludeFromXML.add("sentToExternalSystems");
    }

    /**
     * Create a copy of this Space Asset. If sameID is true then the new copy of the space asset will have the same
     * ID as the original, if false then the new copy will be a separate instance not related to the original 
     * @param sameID Flag denoting if we should keep the ID the same or assign a new one.
     * @return the new copy of the asset
     */
    public abstract AbstractSpaceAsset createCopy(boolean sameID);
    
    
    /**
     * A null ID is replaced with a random one, so an asset always ends up with an ID. The ID is
     * also stored under "uuid" in the properties map.
     */
    @Override
    public void setID(UUID id)
    {
    	// Asset can't be null ID
    	if (null == id)
    		id = UUID.randomUUID();
    	
    	super.setID(id);
    	
    	//Also set the uuid for the data model
    	setValue("uuid", id);
    	
    }
    
    /**
     * Throws NullPointerException for null or empty input. Malformed text fails in UUID.fromString
     * with IllegalArgumentException.
     */
    public void setID(String id)
    {
    	if (StringUtils.isNotEmpty(id))
    		setID(UUID.fromString(id));
    	else
    		throw new NullPointerException("Can not set and empty or null ID");
    }
    
    ////////////////////////////Capabilities
    protected Vector<ModelCapability> getAssetCapabilitiesModifiable()
    {
    	if (assetCapabilities == null)
    		assetCapabilities = new Vector<ModelCapability>();
		return assetCapabilities;
	}

	/**
	 * @return The list of capabilities for this asset
	 */
	public Vector<ModelCapability> getAssetCapabilities() 
	{
		// Returns a copy, so callers cannot change the stored list or skip the "capabilities"
		// change event. Code inside the class uses getAssetCapabilitiesModifiable.
		return (Vector<ModelCapability>) CollectionUtils.cloneCollection(getAssetCapabilitiesModifiable());
	}

    /**
     * 
     * @param capType The capability type we are checking for
     * @return true if we have this exact capability or lower on the tree
     */
    public boolean hasSimilarAssetCapability(ModelCapabilityType capType)
    {
    	if (capType != null)
    	{
    		for(ModelCapability cap:getAssetCapabilitiesModifiable())
    		{
    			// A capability matches if its type is equal to capType or descends from it. For
    			// example, asking about a parent type returns true when the asset holds one of its
    			// subtypes.
    			if (capType.equals(cap.getType()) || capType.isAncestorOf(cap.getType()))
    				return true;
    		}
    	}
    	return false;
    }

    /**
     * 
     * @param modCap The {@link ModelCapability} being checked
     * @return true if this asset has a capability of the same type as the ModelCapability or lower on the tree
     */
    public boolean hasSimilarAssetCapability(ModelCapability modCap)
    {
    	if (modCap != null)
    		return this.hasSimilarAssetCapability(modCap.getType());
    	return false;
    }

    /**
     * 
     * @param capType The capabilityType to look for any capability that matches/has an ancestor related to
     * @return The first ModelCapability found in this asset's capabilities whose type matches the passed in CapabilityType or descends from it
     */
    public ModelCapability getAssetCapability(ModelCapabilityType capType)
    {
    	if (capType != null)
    	{
    		for(ModelCapability cap:getAssetCapabilitiesModifiable())
    		{
    			// Returns the first match in list order, so with several matching subtypes the one
    			// added earliest wins.
    			if (capType.equals(cap.getType()) || capType.isAncestorOf(cap.getType()))
    				return cap;
    			else
    				System.out.println("No match with "+cap.getType());
    		}
    	}
    	return null;
    }

    /**
     *
     * @param capType The capabilityType to add to the asset's capabilities.
     * @return true if the type was added to the assets capabilities otherwise false.
     */
    public boolean addAssetCapabilityType(ModelCapabilityType capType)
    {
    	// The similarity check runs here, so the unchecked add below cannot create a duplicate.
    	if (capType != null && !this.hasSimilarAssetCapability(capType))
    		return addAssetCapability(new ModelCapability(capType), false);
    	return false;
    }
    
    
    /**
     * Adds the passed in {@link ModelCapability} if the asset does not already have
     * a similarly providing capability
     * @param modCap The ModelCapability in question
     * @return true if the ModelCapability was added
     */
    public boolean addAssetCapability(ModelCapability modCap)
    {
         return addAssetCapability(modCap, true);
    }

    protected boolean addAssetCapability(ModelCapability modCap, boolean check)
    {
         // With check false the capability is added as given, with no null or duplicate test. Only
         // callers that have already checked should pass false.
         if (!check || (check && modCap != null && !hasSimilarAssetCapability(modCap.getType())))
         {
        	 // The old value is a copy taken before the change, so listeners receive distinct
        	 // before and after lists.
        	 Vector<ModelCapability> oldValue = getAssetCapabilities();
             getAssetCapabilitiesModifiable().add(modCap);
             firePropertyChange("capabilities",oldValue,getAssetCapabilities());
             return true;
         }
         return false;
    }

    /**
     * 
     * Removes the passed in ModelCapability from the asset
     * @param modCap a ModelCapability we wish to have removed from the asset
     * @return true if the ModelCapability was removed
     */
    public boolean removeAssetCapability(ModelCapability modCap)
    {
    	// This test accepts any capability of the same or a descendant type. remove() then deletes
    	// only an element equal to modCap, so the method can return true and fire an event even
    	// though nothing was removed.
    	if (hasSimilarAssetCapability(modCap))
    	{
    		Vector<ModelCapability> oldValue = getAssetCapabilities();
    		getAssetCapabilitiesModifiable().remove(modCap);
    		firePropertyChange("capabilities",oldValue,getAssetCapabilities());
    		return true;
    	}
    	return false;
    }

    /**
     * 
     * @return The number capabilities this asset has
     */
    public int assetCapabilityCount()
    {
    	return getAssetCapabilitiesModifiable().size();
    }

    public void setAssetCapabilities(Collection<? extends ModelCapability> modCaps) 
    {
    	// Nothing happens and no event fires when the contents already match. Passing null or an
    	// empty collection clears the list.
    	if (!CollectionUtils.equalContents(getAssetCapabilitiesModifiable(), modCaps))
    	{
    		Vector<ModelCapability> oldValue = getAssetCapabilities();
		    getAssetCapabilitiesModifiable().clear();
		    if (CollectionUtils.isNotEmpty(modCaps))
		    	getAssetCapabilitiesModifiable().addAll(modCaps);
		    firePropertyChange("capabilities", oldValue, getAssetCapabilities());
    	}
    }
    
    public void clearAssetCapabilities()
    {
    	this.setAssetCapabilities(null);
    }

    /////////////////////Unit Variables
    /**
     * 
     * @return The list of Variables registered for this asset
     */
    public Vector<Variable> getAssetVariables() 
    {
    	return (Vector<Variable>) CollectionUtils.cloneCollection(getAssetVariablesModifiable());
    }
    
    protected Vector<Variable> getAssetVariablesModifiable() 
    {
    	if (assetVariables == null)
    		assetVariables = new Vector<Variable>();
    	return assetVariables;
    }


	/**
     * 
     * @param assetVars The list of UnitVaribles we wish to have the asset register
     */
    public void setAssetVariables(Vector<Variable> assetVars)
    {
    	if (!CollectionUtils.equalContents(getAssetVariablesModifiable(), assetVars))
    	{
    		Vector<Variable> oldValue = getAssetVariables();
    		getAssetVariablesModifiable().clear();
    		if (CollectionUtils.isNotEmpty(assetVars))
    			getAssetVariablesModifiable().addAll(assetVars);
    		firePropertyChange("variables", oldValue, getAssetVariables());
    	}
    }
    
    public void clearAssetVariables()
    {
    	this.setAssetVariables(null);
    }
    
    /**
     * 
     * @param varType Unit Variable type we are searching for
     * @return true if the asset has any Variable of this type
     */
    public boolean hasSimilarAssetVariable(VariableType varType)
    {
    	if (varType != null)
    	{
    		for(Variable var:getAssetVariablesModifiable())
    		{
    			if (varType.equals(var.getType()))
    				return true;
    		}
    	}
    	return false;
    }
    
    /**
     * 
     * @param var The Variable in question
     * @return true if the asset has a Variable of this Variable's type
     */
    public boolean hasSimilarAssetVariable(Variable var)
    {
    	if (var != null)
    		return this.hasSimilarAssetVariable(var.getType());
    	return false;
    }
    
    /**
     * 
     * @param varType The VariableType in question
     * @return the Variable this asset has registered of this type or null if it doesn't have any
     */
    public Variable getAssetVariable(VariableType varType)
    {
    	if (varType != null)
    	{
    		for(Variable var:getAssetVariablesModifiable())
    		{
    			// Here ancestry counts, so this may find a variable that hasSimilarAssetVariable
    			// would not report as similar.
    			if (varType.equals(var.getType()) || varType.isAncestorOf(var.getType()))
    				return var;
    		}
    	}
    	return null;
    }
    
    /**
     * 
     * @param varType The Variable type we want to register with this asset
     * @return true if the Variable was registered with this asset
     */
    public boolean addAssetVariableType(VariableType varType)
    {
    	if (varType != null && !this.hasSimilarAssetVariable(varType))
    		return addAssetVariable(new Variable(varType), false);
    	return false;
    }
    
    /**
     * 
     * @param var The Variable we want to register with this asset
     * @return true if the Variable was registered
     */
    public boolean addAssetVariable(Variable var)
    {
        return addAssetVariable(var, true);
    }
    
    protected boolean addAssetVariable(Variable var, boolean check)
    {
         // With check false the variable is added with no null or duplicate test. Only callers
         // that have already checked should pass false.
         if (!check || (check && var != null && !hasSimilarAssetVariable(var.getType())))
         {
        	 Vector<Variable> oldValue = getAssetVariables();
        	 getAssetVariablesModifiable().add(var);
             firePropertyChange("variables",oldValue,getAssetVariables());
             return true;
         }
         return false;
    }
    
    /**
     * 
     * @param var The {@link Variable} to be removed, if the asset has a Variable of the same type registered
     * 
     * @return true if the asset had a Variable of the same type
     */
    public boolean removeAssetVariable(Variable var)
    {
    	// The test is by type, but remove() deletes only an element equal to var. The method can
    	// return true without removing anything.
    	if (hasSimilarAssetVariable(var))
    	{
    		Vector<Variable> oldValue = getAssetVariables();
    		getAssetVariablesModifiable().remove(var);
    		firePropertyChange("variables",oldValue,getAssetVariables());
    		return true;
    	}
    	return false;
    }
    
    /**
     * 
     * @return The number of Variables registered to this asset
     */
    public int assetVariableCount()
    {
    	return getAssetVariablesModifiable().size();
    }
    
    ////////////////////////////Asset parent/child membership
    /**
     * 
     * @return the parent of this asset or null if it doesn't have one
     */
    public AbstractSpaceAsset getParentAsset()
    {
    	return (AbstractSpaceAsset)getValue("parent");
    }
    
    /**
     * Sets the parent asset of this asset to the passed in asset. If non-null the passed in asset will
     * register this asset as one of it's children. The old parent, if any, drops this asset.
     * 
     * @param parent The new parent asset of this asset
     */
    public void setParentAsset(AbstractSpaceAsset parent)
    {
    	AbstractSpaceAsset oldParent = getParentAsset();
    	if (oldParent != null && oldParent != parent)
    		oldParent.removeSubAsset(this);
    	if (parent != null)
    	{
	    	if (this.hasSubAsset(parent))
	    		this.removeSubAsset(parent);
	    	// addSubAsset calls setParentAsset again. The hasSubAsset check keeps that call from
	    	// recursing without end.
	    	if (!parent.hasSubAsset(this))
	    		parent.addSubAsset(this);
    	}
    	setValue("parent", parent);
    }

    /**
	 * Returns the parent asset id. If the parent asset
	 * has already been set, its ID is returned, otherwise the stored parent asset ID
	 * @return the parent asset ID or null
	 */
	public UUID getParentAssetID()
	{
		AbstractSpaceAsset parentAsset = getParentAsset();
		if (parentAsset != null)
			return parentAsset.getID();
		else
			return getValue("parentAssetID", UUID.class);
	}
	
	/**
	 * A stored ID is kept only while no parent object is set. Once a parent object exists, its ID
	 * takes priority in getParentAssetID.
	 */
	public void setParentAssetID(UUID id)
	{
		if (getParentAsset() == null)
			setValue("parentAssetID", id);
	}
	
    /**
     * 
     * @return The string type of this asset
     */
    public String getType()
    {
    	// A missing value is read as an empty string, so this getter never returns null.
    	Object value = getValue("type");
    	if (value == null)
    		return new String("");
    	return (String)value;
    }
    
    /**
     * Sets the type of asset
     * @param unitType
     */
    public void setType(String unitType)
    {
    	setValue("type",unitType);
    }
    
    /**
     * 
     * @return The Echelon of this asset
     */
    public String getEchelon()
    {
    	Object value = getValue("echelon");
    	if (value == null)
    		return new String("");
    	return (String)value;
    }
    
    /**
     * Sets the Echelon of this asset
     * @param echelon
     */
    public void setEchelon(String echelon)
    {
    	setValue("echelon",echelon);
    }
    
    /**
	 * @return the affiliation
	 */
	public String getAffiliation() {
		Object value = getValue("affiliation");
		if (value == null)
			return new String("");
		return (String)value;
	}

	/**
	 * @param affil the affiliation to set
	 */
	public void setAffiliation(String affil) {
		setValue("affiliation",affil);
	}

	/**
	 * 
	 * @return The list of modifiers of this asset
	 */
	public Vector<String> getModifiers() 
	{
		Vector<String> rtn = new Vector<String>();
		Object value = getValue("modifiers");
    	// Non-String elements in the stored list are skipped. A stored value that is not a Vector
    	// gives an empty list.
    	if (value != null && value instanceof Vector)
    	{
    		for(Object o:(Vector<Object>)value)
    		{
    			if(o instanceof String)
    			{
    				rtn.add((String)o);
    			}
    		}
    	}
    	return rtn;
	}

	/**
	 * @param modifiers A list of modifiers to associate with the asset
	 */
	public void setModifiers(Vector<?> modifiers) {
		setValue("modifiers",modifiers);
	}

	/**
	 * 
	 * @param modifier string of a modifier to add to the asset
	 * @return true, if the modifier was added and did not already exist on the asset
	 */
	public boolean addModifier(String modifier)
	{
		if (modifier != null && !this.getModifiers().contains(modifier))
		{
			// Builds a new list and stores it, so setValue sees a changed value instead of an
			// in-place edit.
			Vector<String> newMods = (Vector<String>)getModifiers().clone();
			newMods.add(modifier);
			this.setModifiers(newMods);
			return true;
		}
		return false;
	}
	/**
     * 
     * @return the years of experience this asset has in it's current capacity.
     */
    public double getYrsExperience()
    {
    	return getValueDouble("yrsExperience");
    }
    
    public void setYrsExperience(double yrsExperience)
    {
    	setValue("yrsExperience",yrsExperience);
    }

    /**
     * 
     * @return true if the asset is available for task assignment
     */
	public boolean isAvailable() 
	{
		return getValueBoolean("available");
	}

	/**
	 * 
	 * @param available The available Flag of this asset.
	 */
	public void setAvailable(boolean available) 
	{
		setValue("available", available);
	}
	
	/**
	 * Sets the flag on this asset and, recursively, on every descendant.
	 */
	public void setAvailableCascade(boolean available) 
	{
		setValue("available", available);
		for (AbstractSpaceAsset child : getSubAssets())
		{
			child.setAvailableCascade(available);
		}		
	}

	/**
	 * @param externalType the externalType to set
	 */
	public void setExternalType(String externalType) 
	{
		setValue("externalType", externalType);
	}

	/**
	 * @return the externalType
	 */
	public String getExternalType() 
	{
		return this.getValueString("externalType");
	}
	
	/**
	 * 
	 * @return Returns true if this asset was received from an external system otherwise false
	 */
	public boolean isExternallySourced() 
	{
		return getValueBoolean("externallySourced");
	}

	/**
	 * 
	 * @param externallySourced If set to true this asset was externally sourced 
	 * otherwise not. By default it will be local unless set.
	 */
	public void setExternallySourced(boolean externallySourced) 
	{
		setValue("externallySourced", externallySourced);
	}
	
	/**
	 * 
	 * @return Returns true if this asset has been sent to any External Systems otherwise false
	 */
	public boolean isSentToExternalSystems() 
	{
		return getValueBoolean("sentToExternalSystems");
	}

	/**
	 * 
	 * @param sentToExternalSystems If set to true this asset was sent to an External Systems
	 * otherwise not. By default it will not have been sent.
	 */
	public void setSentToExternalSystems(boolean sentToExternalSystems) 
	{
		setValue("sentToExternalSystems", sentToExternalSystems);
	}

	/**
	 * 
	 * @return The name of the ExternalSystem this asset was sent to and/or received from
	 */
	public String getExternalSystemName() 
	{
		return this.getValueString("externalSystem");
	}

	/**
	 * 
	 * @param system Name of the ExternalSystem this asset was sent to and/or received from
	 */
	public void setExternalSystemName(String system)
	{
		setValue("externalSystem", system);
	}

	/**
	 *
	 * @return The value of the ExternalSystem ID for this asset
	 */
	 public Object getExternalSystemID()
	 {
		 return getValue("externalSystemID");
	 }

	 public void setExternalSystemID(Object id)
	 {
		 setValue("externalSystemID", id);
	 }

	
	////////////SUB ASSET STUFF
	protected Vector<AbstractSpaceAsset> getSubAssetsModifiable()
    {
		// The lock covers the read and the first creation of the list, so two threads cannot each
		// create and store their own list.
		synchronized (syncLock())
		{
	    	Vector<AbstractSpaceAsset> subAssets = (Vector<AbstractSpaceAsset>)getValue("subAssets");
	    	if (subAssets == null)
	    	{
	    		subAssets = new Vector<AbstractSpaceAsset>();
	    		setValue("subAssets",subAssets);
	    	}
	    	return subAssets;
		}
    }
    
    /**
	 * 
	 * @return the number of sub assets (children) this asset has
	 */
	public int subAssetCount()
    {
		return getSubAssetsModifiable() != null ? getSubAssetsModifiable().size() : 0;
    }
	
    /**
     * 
     * @return An unmodifiable copy of the list of sub assets (children) this asset has
     */
	public List<AbstractSpaceAsset> getSubAssets()
	{
		if(getSubAssetsModifiable() != null)
		{
    		ArrayList<AbstractSpaceAsset> copy;

			copy = new ArrayList<AbstractSpaceAsset>();
			// The copy is taken while holding the Vector's own monitor, which Vector's methods
			// also use, so no add or remove can interleave with the copy.
			synchronized (getSubAssetsModifiable())
			{
				copy.addAll(getSubAssetsModifiable());
			}
			return Collections.unmodifiableList(copy)  ;
		}
		return new ArrayList<AbstractSpaceAsset>();
	}
    
    /**
     * 
     * @param index
     * @return The AbstractSpaceAsset at the position in the list given
     */
    public AbstractSpaceAsset getSubAsset(int index)
    {
    	return getSubAssetsModifiable().get(index);
    }
    
    /**
     * 
     * @return list of sub asset (children) ID's
     */
    public List<UUID> getSubAssetIDs()
    {
    	List<UUID> ids = new ArrayList<UUID>();
    	if (getSubAssetsModifiable() != null)
    	{
    		for (AbstractSpaceAsset child:getSubAssets())
    			if (child != null)
    				ids.add(child.getID());
    	}
    	return ids;
    }
    
    /**
     * 
     * Adds the given AbstractSpaceAsset as a sub asset (a child) of this asset and set the passed in
     * asset's parent reference to be this asset
     * @param asset
     */
    public void addSubAsset(AbstractSpaceAsset asset)
    {
    	// Adding the same child twice does nothing. Adding itself is rejected by reference or by
    	// ID equality.
    	if(asset !=  null && !hasSubAsset(asset))
    	{
    		if (asset == this || asset.equals(this))
    			throw new IllegalArgumentException("Can not add asset as a child to itself.");
    		//If we are adding a subasset to a space asset, then clear the leaves
    		clearLeaves();
    		Vector<AbstractSpaceAsset> assets = getSubAssetsModifiable();
    		if (assets == null)
    		{
    			assets = new Vector<AbstractSpaceAsset>();
    			setValue("subAssets", assets);
    		}
    		assets.add(asset);
    		// setParentAsset calls back into addSubAsset, and hasSubAsset stops the loop. The
    		// order matters: the child must be in the list before the parent is set.
    		if (asset.getParentAsset() != this)
    			asset.setParentAsset(this);
    		
    		//Also need to make sure if we previously had the asset as a direct ancestor then we remove it
    		if (asset.hasSubAsset(this)) {
    			asset.removeSubAsset(this);
    		}
            
    		// The event carries the index of the appended child, with null as the old value.
    		fireIndexedPropertyChange("subAssets", assets.size() - 1, null, asset);
    	}
    }
    
    /**
     * 
     * @param asset The AbstractSpaceAsset to be removed from the this asset
     */
    public void removeSubAsset(AbstractSpaceAsset asset)
    {
    	// hasSubAsset only matches direct children, so the recursive branch below never runs when
    	// reached this way.
    	if (asset != null && hasSubAsset(asset))
    	{
    		//If we are removing a subasset from a space asset, then clear the leaves
    		clearLeaves();

    		Vector<AbstractSpaceAsset> assets = getSubAssetsModifiable();
    		if (assets == null)
    			return;
    		
    		int index = assets.indexOf(asset);
    		
    		if (index >= 0)
    		{
	    		assets.remove(index);
	    		
	    		// The new value reported is whichever element moved into the freed index, or null
	    		// if the removed child was last.
	    		fireIndexedPropertyChange("subAssets", index, asset, index < assets.size() ? assets.get(index) : null);
	    		if (asset.getParentAsset() == this)
	    			asset.setParentAsset(null);
    		}
    		else
    		{
    			for(AbstractSpaceAsset child:assets)
    			{
    				child.removeSubAsset(asset);
    			}
    		}
    	}
    }

    /**
     * 
     * @param asset The AbstractSpaceAsset we are trying to see if the current asset
     * has as a sub-asset
     *
     * @return true if the asset is a direct sub-asset/child of this asset.
     */
    public boolean hasSubAsset(AbstractSpaceAsset asset)
    {
    	boolean hasSubAsset = false;
    	List<AbstractSpaceAsset> assets = getSubAssets();
    	
    	if(asset != null && assets != null && assets.size() > 0)
    	{
    		Iterator<AbstractSpaceAsset> iterator = assets.iterator();
    		
    		while(!hasSubAsset && iterator.hasNext())
    		{
    			AbstractSpaceAsset child = iterator.next();
    			
    			if(child.equals(asset))
    			{
    				hasSubAsset = true;
    			}
    		}
    	}
    	
    	return hasSubAsset;
    }

    /* (non-Javadoc)
     * @see com.dorlarix.utils.datamodels.HierarchicalDataModel#isAncestorOf(java.lang.Object)
     */
    @Override
    public boolean isAncestorOf(AbstractSpaceAsset asset)
    {
    	synchronized(syncLock())
    	{
	    	// Checks direct children first, then walks up the target's parent chain. It does not
	    	// search downward through this asset's descendants.
	    	if(isDirectAncestorOf(asset) || (asset != null && asset.isDescendantOf(this)))
	    	{
	    		return true;
	    	}
    	}
    	return false;
    }
    
    /* (non-Javadoc)
     * @see com.dorlarix.utils.datamodels.HierarchicalDataModel#isDirectAncestorOf(java.lang.Object)
     */
	@Override
	public boolean isDirectAncestorOf(AbstractSpaceAsset asset) 
	{
		synchronized(syncLock())
    	{
			return getSubAssets().contains(asset);
		}
	}
	

	/* (non-Javadoc)
	 * @see com.dorlarix.utils.datamodels.HierarchicalDataModel#addChildDataModel(java.lang.Object)
	 */
	@Override
	public boolean addChildDataModel(AbstractSpaceAsset child) 
	{
		addSubAsset(child);
		return true;
	}

	public int childDataModelCount() 
	{
		return subAssetCount();
	}

	public Set<AbstractSpaceAsset> getChildDataModels() 
	{
		return subAssetCount() > 0 ? new HashSet<AbstractSpaceAsset>(getSubAssets()) : Collections.<AbstractSpaceAsset> emptySet();

	}

	/**
	 * Double-checked lazy build under syncLock. The result is an unmodifiable set holding the
	 * leaves found, collected recursively through each child's own cache.
	 */
	public Set<AbstractSpaceAsset> getDescendentsWithNoChildren()
	{
		if (descendentsNoChildren == null)
		{
			synchronized (syncLock())
			{
				if (descendentsNoChildren == null)
				{
					descendentsNoChildren = findLeaves();
				}
			}
		}
		return descendentsNoChildren;
	}
	
	/**
	 * @return the childless descendents of this asset
	 */
	protected Set<AbstractSpaceAsset> findLeaves() 
	{
		HashSet<AbstractSpaceAsset> set = new HashSet<AbstractSpaceAsset>();
		// A childless asset gets an empty set. It is not counted as its own leaf.
		if(this.childDataModelCount()>0)
		{
			for ( AbstractSpaceAsset child : getChildDataModels())
			{
				if(child.childDataModelCount()>0)
					set.addAll(child.getDescendentsWithNoChildren());
				else
					set.add(child);
			}
		}
		return Collections.unmodifiableSet(set);
	}

	protected void clearLeaves()
	{
		synchronized (syncLock())
		{
			// The old set may still be held by a caller, so it is dropped, not cleared.
			descendentsNoChildren = null;
		}
		if (getParentAsset() != null)
			getParentAsset().clearLeaves();
	}

	@Override
	public AbstractSpaceAsset getParentDataModel() 
	{
		return this.getParentAsset();
	}
	
	@Override
	public AbstractSpaceAsset getRootDataModel() 
	{
		// An asset that has only a stored parent ID and no parent object is the root of what is
		// linked.
		if(isRootModel() || getParentDataModel() == null)
			return this;
		else
			return getParentDataModel().getRootDataModel();
	}
	
	public boolean isChildless()
	{
		return subAssetCount() == 0;
	}
	
	public boolean isRootModel()
	{
		// An asset counts as a root only when neither a parent object nor a stored parent ID is
		// present.
		return getParentAssetID() == null;
	}

	/* (non-Javadoc)
	 * @see com.dorlarix.utils.datamodels.HierarchicalDataModel#removeChildDataModel(java.lang.Object)
	 */
	@Override
	public void removeChildDataModel(AbstractSpaceAsset child) 
	{
		removeSubAsset(child);
	}

	/* (non-Javadoc)
	 * @see com.dorlarix.utils.datamodels.HierarchicalDataModel#setParentDataModel(java.lang.Object)
	 */
	@Override
	public boolean setParentDataModel(AbstractSpaceAsset parent) 
	{
		// Any exception from setParentAsset is swallowed and reported as false.
		try
		{
			setParentAsset(parent);
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.dorlarix.utils.datamodels.HierarchicalDataModel#isDescendantOf(java.lang.Object)
	 */
	@Override
	public boolean isDescendantOf(AbstractSpaceAsset ancestor)
	{
		synchronized(syncLock())
    	{
			return ancestor != null &&  (isDirectDescendantOf(ancestor) || (this.getParentDataModel() != null && this.getParentDataModel().isDescendantOf(ancestor)));
    	}
    }

	/* (non-Javadoc)
	 * @see com.dorlarix.utils.datamodels.HierarchicalDataModel#isDirectDescendantOf(java.lang.Object)
	 */
	@Override
	public boolean isDirectDescendantOf(AbstractSpaceAsset ancestor)
	{
		synchronized(syncLock())
    	{
			if(this.getParentDataModel() != null)
				return this.getParentDataModel().equals(ancestor);
	    	return false;
    	}
    }

	////////////SUB ASSET STUFF

    @Override
    public boolean equals(Object o)
    {
        if (this == o)         //if they are the same reference return true
            return true;
        // Uses isAssignableFrom, so a subclass instance can equal a superclass instance but not
        // the other way round. Equality rests on the ID alone.
        if (o == null || !getClass().isAssignableFrom(o.getClass()))
            return false;

        AbstractSpaceAsset testAsset = (AbstractSpaceAsset)o;

        if (getID() != null)
            return getID().equals(testAsset.getID());
        else
            return false;
    }

    /**
     *
     * @return This asset in xml form
     */
    public String toXML()
    {
    	return XMLUtils.convertToXMLUsingGetters(this, excludeFromXML);
    }

    @Override
	public void buildFromXML(Node startNode)
	{
		if (startNode == null) return;

		// For a whole Document, parsing starts from its first child element.
		if (startNode instanceof Document)
		{
			buildFromXML(XMLUtils.getFirstChildElement(startNode));
		}
		else
		{
			//Clear out the collections
			this.getAssetCapabilitiesModifiable().clear();
			this.getAssetVariablesModifiable().clear();
			
			super.buildFromXML(startNode);
	        // Events are turned off only after super.buildFromXML has run. The field updates below
	        // fire no property changes.
	        setDisablePCS(true);
            NodeList childList = startNode.getChildNodes();

            for (int i = 0; i < childList.getLength(); i++)
            {
                Node childNode = childList.item(i);
                String nodeName = childNode.getNodeName();

                if (nodeName.equalsIgnoreCase("modifiers"))
				{
					NodeList valueList = childNode.getChildNodes();

					for (int j = 0; j < valueList.getLength(); j++)
					{
						Node valueNode = valueList.item(j);
						String valueText = valueNode.getTextContent().trim();
						String valueName = valueNode.getNodeName();
						
						if (valueName.equalsIgnoreCase("value"))
						{
							// addModifier skips duplicates and null, so repeated values in the XML
							// are stored once.
							this.addModifier(valueText);
						}
					}
				}
				else if (nodeName.equalsIgnoreCase("assetCapabilities"))
				{
					NodeList valueList = childNode.getChildNodes();

					for (int j = 0; j < valueList.getLength(); j++)
					{
						Node valueNode = valueList.item(j);

						String valueName = valueNode.getNodeName();
						
						if (valueName.equalsIgnoreCase("value"))
						{
							ModelCapability modCap = new ModelCapability();
							modCap.buildFromXML(valueNode);
							// Parsed capabilities and variables go straight into the lists, with
							// no similarity check and no events.
							this.getAssetCapabilitiesModifiable().add(modCap);
						}
					}
				}
				else if (nodeName.equalsIgnoreCase("assetVariables"))
				{
					NodeList valueList = childNode.getChildNodes();

					for (int j = 0; j < valueList.getLength(); j++)
					{
						Node valueNode = valueList.item(j);

						String valueName = valueNode.getNodeName();

						if (valueName.equalsIgnoreCase("value"))
						{
							Variable var = new Variable();
							var.buildFromXML(valueNode);
							this.getAssetVariablesModifiable().add(var);
						}
					}
				}

				else if(nodeName.equalsIgnoreCase("externallySourced"))
				{
					setExternallySourced(Boolean.valueOf((XMLUtils.getTextValueFromNode(childNode))));
				}
				else if(nodeName.equalsIgnoreCase("externalType"))
				{
					setExternalType(XMLUtils.getTextValueFromNode(childNode));
				}
				else if(nodeName.equalsIgnoreCase("externalSystemName"))
				{
					setExternalSystemName(XMLUtils.getTextValueFromNode(childNode));
				}
				else if(nodeName.equalsIgnoreCase("externalSystemID"))
				{
					// The attribute gives the class of the stored ID. Without it, externalSystemID
					// is left unchanged. If the class cannot be loaded, the ID is set to null.
					Node valueTypeNode = XMLUtils.getAttributeByName(childNode,"xmlObjectClassType");
					if (valueTypeNode != null)
					{
						String valueTypeStr = XMLUtils.getTextValueFromNode(valueTypeNode);
						Class<?> valueType = ReflectionHelper.loadClass(valueTypeStr);
						Object value = null;
						if (valueType != null)
						{
							if (valueType.isPrimitive() || (Number.class.isAssignableFrom(valueType) && "java.lang".equals(valueType.getPackageName())))
							{
								value = ReflectionHelper.callMethod(valueType, "valueOf", new Object[]{XMLUtils.getTextValueFromNode(childNode)});
							}
							else
							{
								// Types that can build themselves from XML are created and parsed
								// from the node. Any other class is kept as the node's text.
								if(XMLable.class.isAssignableFrom(valueType))
								{
									XMLable xmlObj = ReflectionHelper.initializeObject(XMLable.class, valueType, (Object[])null);
									xmlObj.buildFromXML(childNode);
									value = xmlObj;
								}
								else
								{
									value = XMLUtils.getTextValueFromNode(childNode);
								}
							}
						}
						setExternalSystemID(value);
					}
				}
            }
		}
        // This also runs for the Document branch, after the inner call has already turned events
        // back on.
        setDisablePCS(false);
	}
    
    @Override
	protected synchronized void doDispose()
	{
    	// Clears the stored child list in place. The children keep their parent links.
    	this.getSubAssetsModifiable().clear();
    	if (assetCapabilities != null)
    		assetCapabilities.clear();
    	assetCapabilities = null;
		super.doDispose();
	}
}
