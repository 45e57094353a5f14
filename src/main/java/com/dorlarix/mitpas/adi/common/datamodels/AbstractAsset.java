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
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is an abstract class that can be used to define all assets of the ADI system.
 * An asset is defined as any system or person that is capable of performing an action or a mission.
 *
 */
public abstract class AbstractAsset extends AbstractPropertiesMapDataModel implements HierarchicalDataModel<AbstractAsset>, IExternalDataModel
{

	private static final long serialVersionUID = 1L;

	public enum ASSETPROPERTY {OPERATORINFO};

	/**
	 * Holds the capabilities for this asset
	 */
	private Vector<ModelCapability> assetCapabilities;

	/**
	 * Holds the variables for this asset
	 */
	private Vector<Variable> assetVariables;

	/**
	 * Hold all the descendents that have no children
	 */
	private transient Set<AbstractAsset> descendentsNoChildren;


	/**
	 * Constructor that takes the name and display text for the abstract asset. Creates a new UUID and
	 * sets the available flag to be true.
	 * @param name
	 * @param displayText
	 */
	public AbstractAsset(String name, String displayText)
	{
		// The ID and availability flag are set while setDisablePCS(true) is in effect. It is
		// turned back off before the capability list is created.
		super(name, displayText);
		setDisablePCS(true);
		// Each new asset gets a random ID; the copy constructor with sameID keeps an existing one.
		setID(UUID.randomUUID());
		setAvailable(true);
		setDisablePCS(false);
		assetCapabilities = new Vector<ModelCapability>();
	}

	/**
	 * Constructor that takes the name of the abstract asset. Creates a new UUID and
	 * sets the available flag to be true and the name and display name will be equal.
	 * @param name
	 */
	public AbstractAsset(String name)
	{
		this(name, name);
	}

	/**
	 * Copy constructor.
	 * @param rhs Asset you want to copy
	 * @param sameID Set to true if asset should have the same ID and false if asset should get a new ID
	 */
	public AbstractAsset(AbstractAsset rhs, boolean sameID)
	{
		super(rhs, sameID);
		setDisablePCS(true);
		// Availability is set to true after the base copy, whatever rhs held.
		setAvailable(true);
		setDisablePCS(false);
		assetCapabilities = new Vector<ModelCapability>();
		// Capabilities and variables are copied element by element through their copy
		// constructors, so the copy does not share them with rhs.
		for (ModelCapability mc : rhs.getAssetCapabilities())
		{
			assetCapabilities.add(new ModelCapability(mc));
		}
		for (Variable var : rhs.getAssetVariables())
		{
			getAssetVariablesModifiable().add(new Variable(var));
		}
	}


	@Override
	protected void setExclusions()
	{
		super.setExclusions();
		// These getters are hierarchy links, values derived from the hierarchy, or the send flag,
		// and are left out of toXML.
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
	 * Used to create an independent copy of the asset. Takes into account the boolean which will determine if the
	 * asset that it generates will have the same ID as the obj it is copying or a new unique ID.
	 * @param sameID
	 * @return
	 */
	public abstract AbstractAsset createCopy(boolean sameID);

	/**
	 * Sets the ID for the abstract asset. A null ID is replaced by a new random one.
	 * @param id
	 */
	@Override
	public void setID(UUID id)
	{
		if (id == null)
		{
			id = UUID.randomUUID();
		}
		super.setID(id);
		// The ID is also kept in the value map under uuid.
		this.setValue("uuid", id);
	}


	/**
	 * Sets the ID for the abstract asset with a string. Must not be null nor empty.
	 * @param id
	 */
	public void setID(String id)
	{
		// A null or empty string throws NullPointerException. A non-empty string that is not a
		// UUID is rejected by UUID.fromString with IllegalArgumentException.
		if (StringUtils.isNotEmpty(id))
		{
			setID(UUID.fromString(id));
		}
		else
		{
			throw new NullPointerException("Can not set and empty or null ID");
		}
	}

	/**
	 * Gives access to the modifiable Vector of capabilities for this asset
	 *
	 * @return
	 */
	protected Vector<ModelCapability> getAssetCapabilitiesModifiable()
	{
		if (assetCapabilities == null)
		{
			assetCapabilities = new Vector<ModelCapability>();
		}
		return assetCapabilities;
	}

	/**
	 * Gets a copy of the asset capabilities. The original set of asset capabilities is not changed.
	 * @return
	 */
	public Vector<ModelCapability> getAssetCapabilities()
	{
		// Returns a copy, so callers cannot change the list without going through the methods that
		// fire capabilities events.
		return (Vector<ModelCapability>) CollectionUtils.cloneCollection(getAssetCapabilitiesModifiable());
	}

	/**
	 * Checks to see if the asset has the particular capability type specified in the assetCap.
	 * Will return true if the asset has the specified capability or if the given capability is an ancestor.
	 * Will check ALL asset capabilities.  Returns false if the given cap is null, else returns if match is found.
	 * @param capType
	 * @return If the asset is using or is capable of doing the capability specified
	 */
	public boolean hasSimilarAssetCapability(ModelCapabilityType capType)
	{
		if (capType != null)
		{
			for (ModelCapability cap : getAssetCapabilitiesModifiable())
			{
				// A held capability matches when its type equals capType or capType.isAncestorOf
				// it, so asking for a broad type finds a narrower one held.
				if (capType.equals(cap.getType()) || capType.isAncestorOf(cap.getType()))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks to see if the asset has the particular capability specified in the assetCap.
	 * Will return true if the asset has the specified capability or if the given capability is an ancestor.
	 * Will check ALL asset capabilities.  Returns false if the given cap is null, else returns if match is found.
	 * @param modCap
	 * @return If the asset is using or is capable of doing the capability specified
	 */
	public boolean hasSimilarAssetCapability(ModelCapability modCap)
	{
		return (modCap != null) && this.hasSimilarAssetCapability(modCap.getType());
	}

	/**
	 * Return the specific asset capability based on the capability type that is passed in. Iterates through
	 * all the asset capabilities to see if there is a match and then that capability is returned. If nothing is
	 * found then null is returned.
	 * If the given capType is NULL then null is returned.
	 * @param capType
	 * @return That capability or null
	 */
	public ModelCapability getAssetCapability(ModelCapabilityType capType)
	{
		if (capType != null)
		{
			for (ModelCapability cap : getAssetCapabilitiesModifiable())
			{
				if (capType.equals(cap.getType()) || capType.isAncestorOf(cap.getType()))
				{
					return cap;
				}
				else
				{
					System.out.println("No match with " + cap.getType());
				}
			}
		}
		return null;
	}

	/**
	 * Allows you to manually add an asset capability to the list of asset capabilities
	 * when you only have the type. First checks to see if a similar asset capability exists.
	 * If it does then an asset capability is NOT added. If null is passed in, no capability
	 * is added
	 * @param capType
	 */
	public boolean addAssetCapabilityType(ModelCapabilityType capType)
	{
		if (capType != null && !hasSimilarAssetCapability(capType))
		{
			// The similarity check has just been done, so the add skips its own.
			return addAssetCapability(new ModelCapability(capType), false);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Allows you to manually add an asset capability to the list of asset capabilities.
	 * First checks to see if a similar asset capability exists. If it does then an asset
	 * capability is NOT added.  Also checks that the capability is not null
	 * @param modCap
	 */
	public boolean addAssetCapability(ModelCapability modCap)
	{
		return this.addAssetCapability(modCap, true);
	}

	/**
	 * Allows you to manually add an asset capability to the list of asset capabilities.
	 * @param modCap Capability to be added
	 * @param check if true checks that the capability is not null and has no similar asset capability (1 per type)
	 * @return
	 */
	protected boolean addAssetCapability(ModelCapability modCap, boolean check)
	{
		if (!check || (check && (modCap != null) && !hasSimilarAssetCapability(modCap.getType())))
		{
			// oldValue is a separate copy taken before the change, so listeners receive distinct
			// old and new collections.
			Object oldValue = this.getAssetCapabilities();
			getAssetCapabilitiesModifiable().add(modCap);
			firePropertyChange("capabilities", oldValue, this.getAssetCapabilities());
			return true;
		}
		return false;
	}

	/**
	 * Allows you to manually remove an asset capability from the list of asset capabilities. Only removes it
	 * if a similar capability exists
	 * @param modCap
	 */
	public boolean removeAssetCapability(ModelCapability modCap)
	{
		if (this.hasSimilarAssetCapability(modCap))
		{
			Object oldValue = this.getAssetCapabilities();
			getAssetCapabilitiesModifiable().remove(modCap);
			firePropertyChange("capabilities", oldValue, this.getAssetCapabilities());
			return true;
		}
		return false;
	}

	public int assetCapabilityCount()
	{
		return getAssetCapabilitiesModifiable().size();
	}

	/**
	 * Replaces the asset capabilities with the given ones if the contents differ.
	 * @param modCaps
	 */
	public void setAssetCapabilities(Collection<? extends ModelCapability> modCaps)
	{
		// No event fires when the contents already match. A null or empty argument clears the
		// list.
		if (!CollectionUtils.equalContents(getAssetCapabilitiesModifiable(), modCaps))
		{
			Object oldValue = this.getAssetCapabilities();
			getAssetCapabilitiesModifiable().clear();
			if (CollectionUtils.isNotEmpty(modCaps))
			{
				getAssetCapabilitiesModifiable().addAll(modCaps);
			}
			firePropertyChange("capabilities", oldValue, this.getAssetCapabilities());
		}
	}

	public void clearAssetCapabilities()
	{
		setAssetCapabilities(null);
	}

	/**
	 * Gets a copy of the asset variables. The original set of asset variables is not changed.
	 * @return
	 */
	public Vector<Variable> getAssetVariables()
	{
		return (Vector<Variable>) CollectionUtils.cloneCollection(getAssetVariablesModifiable());
	}

	/**
	 * Gives access to the modifiable Vector of Variables for this asset
	 *
	 * @return
	 */
	protected Vector<Variable> getAssetVariablesModifiable()
	{
		if (assetVariables == null)
		{
			assetVariables = new Vector<Variable>();
		}
		return assetVariables;
	}

	/**
	 * Replaces the asset variables with the given ones if the contents differ.
	 * @param assetVars
	 */
	public void setAssetVariables(Vector<Variable> assetVars)
	{
		if (!CollectionUtils.equalContents(getAssetVariablesModifiable(), assetVars))
		{
			Object oldValue = this.getAssetVariables();
			getAssetVariablesModifiable().clear();
			if (CollectionUtils.isNotEmpty(assetVars))
			{
				getAssetVariablesModifiable().addAll(assetVars);
			}
			firePropertyChange("variables", oldValue, this.getAssetVariables());
		}
	}

	public void clearAssetVariables()
	{
		setAssetVariables(null);
	}

	/**
	 * Checks to see if the asset has a Variable of the given type.
	 * Will check ALL asset variables.  Returns false if the given type is null, else returns if match is found.
	 * @param varType
	 * @return If the asset has a variable of the type specified
	 */
	public boolean hasSimilarAssetVariable(VariableType varType)
	{
		if (varType != null)
		{
			for (Variable var : getAssetVariablesModifiable())
			{
				if (varType.equals(var.getType()))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks to see if the asset has a Variable of the same type as the given var.
	 * Will check ALL asset variables.  Returns false if the given var is null, else returns if match is found.
	 * @param var
	 * @return If the asset has a variable of the type specified
	 */
	public boolean hasSimilarAssetVariable(Variable var)
	{
		return (var != null) && this.hasSimilarAssetVariable(var.getType());
	}

	/**
	 * Return the specific asset variable based on the variable type that is passed in. Iterates through
	 * all the asset variables to see if there is a match and then that varables is returned. If nothing is
	 * found then null is returned.
	 * If the given varType is NULL then null is returned.
	 * @param varType
	 * @return That variable or null
	 */
	public Variable getAssetVariable(VariableType varType)
	{
		if (varType != null)
		{
			for (Variable var : getAssetVariablesModifiable())
			{
				// Unlike hasSimilarAssetVariable, which needs an exact type, this also returns
				// variables whose type varType.isAncestorOf.
				if (varType.equals(var.getType()) || varType.isAncestorOf(var.getType()))
				{
					return var;
				}
			}
		}
		return null;
	}

	/**
	 * Allows you to manually add an asset variable to the list of asset variables
	 * when you only have the type. Checks to see if a similar asset variable exists.
	 * If it does then an asset variable is NOT added. If null is passed in, no variable
	 * is added
	 * @param varType
	 */
	public boolean addAssetVariableType(VariableType varType)
	{
		if (varType != null && !this.hasSimilarAssetVariable(varType))
		{
			return addAssetVariable(new Variable(varType), false);
		}
		return false;
	}

	/**
	 * Allows you to manually add an asset variable to the list of asset variables. Also checks that the var is
	 * not null and has no similar asset variable
	 * @param var Variable to be added
	 */
	public boolean addAssetVariable(Variable var)
	{
		return this.addAssetVariable(var, true);
	}

	/**
	 * Allows you to manually add an asset variable to the list of asset variables.
	 * @param var Variable to be added
	 * @param check if true checks that the var is not null and has no similar asset variable
	 * @return
	 */
	protected boolean addAssetVariable(Variable var, boolean check)
	{
		if (!check || (check && (var != null) && !hasSimilarAssetVariable(var.getType())))
		{
			Object oldValue = this.getAssetVariables();
			getAssetVariablesModifiable().add(var);
			firePropertyChange("variables", oldValue, this.getAssetVariables());
			return true;
		}
		return false;
	}

	/**
	 * Allows you to manually remove an asset variable from the list of asset variables.
	 * @param var
	 */
	public boolean removeAssetVariable(Variable var)
	{
		if (this.hasSimilarAssetVariable(var))
		{
			Object oldValue = this.getAssetVariables();
			getAssetVariablesModifiable().remove(var);
			firePropertyChange("variables", oldValue, this.getAssetVariables());
			return true;
		}
		return false;
	}

	public int assetVariableCount()
	{
		return getAssetVariablesModifiable().size();
	}

	/**
	 * Returns the parent asset that is related to this asset.
	 * @return Parent asset
	 */
	public AbstractAsset getParentAsset()
	{
		return (AbstractAsset) getValue("parent");
	}

	/**
	 * Sets the parent asset that is related to this asset; the asset leaves the sub assets of its old parent.
	 * @param parent
	 */
	public void setParentAsset(AbstractAsset parent)
	{
		// addSubAsset and removeSubAsset call back into this method. The hasSubAsset and
		// getParentAsset checks on both sides end the mutual calls after one round.
		AbstractAsset oldParent = getParentAsset();
		if ((oldParent != null) && (oldParent != parent))
		{
			oldParent.removeSubAsset(this);
		}
		if (parent != null)
		{
			// If the new parent is currently a child of this asset, that link is cut first so the
			// two do not become each other's parent and child.
			if (this.hasSubAsset(parent))
			{
				this.removeSubAsset(parent);
			}
			if (!parent.hasSubAsset(this))
			{
				parent.addSubAsset(this);
			}
		}
		// The parent object is stored last, after both sub-asset lists have been brought into line
		// with it.
		this.setValue("parent", parent);
	}

	/**
	 * Returns the parent asset ID that is related to this asset.
	 * @return Parent asset's ID or null
	 */
	public UUID getParentAssetID()
	{
		AbstractAsset parentAsset = getParentAsset();
		if (parentAsset != null)
		{
			return parentAsset.getID();
		}
		// Falls back to a stored ID only when no parent object is linked; a linked parent's own ID
		// always wins.
		return getValue("parentAssetID", UUID.class);
	}

	/**
	 * Sets the parent asset ID that is related to this asset if and only if the parent asset is null.
	 * @param id
	 */
	public void setParentAssetID(UUID id)
	{
		// Ignored while a parent object is linked, since getParentAssetID would report that
		// parent's ID anyway.
		if (this.getParentAsset() == null)
		{
			this.setValue("parentAssetID", id);
		}
	}

	/**
	 * Returns the type of asset unit that this asset is. A broad field that can be used to seperate asset
	 * unit classificiations.
	 * @return Unit type
	 */
	public String getType()
	{
		Object value = this.getValue("type");
		if (value == null)
		{
			return new String("");
		}
		return (String) value;
	}

	/**
	 * Sets the designation or type of asset unit being described
	 * @param unitType
	 */
	public void setType(String unitType)
	{
		this.setValue("type", unitType);
	}

	/**
	 * Returns the unit type (echelon) of this asset.
	 * @return Unit Type
	 */
	public String getEchelon()
	{
		Object value = this.getValue("echelon");
		if (value == null)
		{
			return new String("");
		}
		return (String) value;
	}

	/**
	 * Sets the echelon of the unit
	 * @param echelon
	 */
	public void setEchelon(String echelon)
	{
		this.setValue("echelon", echelon);
	}

	/**
	 * Returns the affiliation of this asset.
	 * @return
	 */
	public String getAffiliation()
	{
		Object value = this.getValue("affiliation");
		if (value == null)
		{
			return new String("");
		}
		return (String) value;
	}

	/**
	 * Sets the affiliation of this asset
	 * @param affil
	 */
	public void setAffiliation(String affil)
	{
		this.setValue("affiliation", affil);
	}

	/**
	 * Gets the vector of modifiers related to this asset
	 * @return
	 */
	public Vector<String> getModifiers()
	{
		Vector<String> rtn = new Vector<String>();
		Object value = this.getValue("modifiers");
		// Any non-Vector value gives an empty result, and non-String elements are dropped. The
		// result is always a fresh vector.
		if (value != null && value instanceof Vector<?>)
		{
			for (Object o : (Vector<?>) value)
			{
				if (o instanceof String)
				{
					rtn.add((String) o);
				}
			}
		}
		return rtn;
	}

	/**
	 * Sets the vector of modifiers related to this asset. Only Strings are returned by {@link #getModifiers()}.
	 * @param modifiers
	 */
	public void setModifiers(Vector<?> modifiers)
	{
		this.setValue("modifiers", modifiers);
	}

	/**
	 * Adds in a modifier
	 * @param modifier
	 * @return
	 */
	public boolean addModifier(String modifier)
	{
		if (modifier != null && !getModifiers().contains(modifier))
		{
			// A new vector is stored instead of editing the held one, so the change passes through
			// setValue. Non-String entries already stored are lost here because getModifiers drops
			// them.
			Vector<String> newMods = (Vector<String>) this.getModifiers().clone();
			newMods.add(modifier);
			this.setModifiers(newMods);
			return true;
		}
		return false;
	}

	/**
	 * Returns the yrs experience of this asset
	 * @return
	 */
	public double getYrsExperience()
	{
		return this.getValueDouble("yrsExperience");
	}

	/**
	 * Sets the yrs experience of this asset
	 * @param yrsExperience
	 */
	public void setYrsExperience(double yrsExperience)
	{
		this.setValue("yrsExperience", yrsExperience);
	}

	/**
	 * Returns true if available
	 * @return
	 */
	public boolean isAvailable()
	{
		return this.getValueBoolean("available");
	}

	/**
	 * Sets available to be true or false
	 * @param available
	 */
	public void setAvailable(boolean available)
	{
		this.setValue("available", available);
	}

	/**
	 * Sets available to be true or false AND
	 * cascades down and sets any subAsset to be the same as the parent
	 * @param available
	 */
	public void setAvailableCascade(boolean available)
	{
		this.setValue("available", available);
		// Recurses through the whole subtree, relying on the hierarchy having no cycles.
		for (AbstractAsset child : getSubAssets())
		{
			child.setAvailableCascade(available);
		}
	}

	/**
	 * Sets the external type of asset for interaction with other asset models
	 * @param externalType
	 */
	public void setExternalType(String externalType)
	{
		this.setValue("externalType", externalType);
	}

	/**
	 * Gets the external type of asset for interaction with other asset models
	 * @return external type
	 */
	public String getExternalType()
	{
		return getValueString("externalType");
	}

	/**
	 * Returns true if this asset is sourced from an external system
	 * @return
	 */
	public boolean isExternallySourced()
	{
		return getValueBoolean("externallySourced");
	}

	/**
	 * Used to state if this asset is sourced from an external system
	 * @param externallySourced
	 */
	public void setExternallySourced(boolean externallySourced)
	{
		this.setValue("externallySourced", externallySourced);
	}

	/**
	 * Determines if this asset has been sent out to an external system
	 * @return
	 */
	public boolean isSentToExternalSystems()
	{
		return getValueBoolean("sentToExternalSystems");
	}

	/**
	 * Sets if this asset has been sent out to an external system
	 * @param sentToExternalSystems
	 */
	public void setSentToExternalSystems(boolean sentToExternalSystems)
	{
		this.setValue("sentToExternalSystems", sentToExternalSystems);
	}


	/**
	 * Returns the external system name
	 * @return
	 */
	public String getExternalSystemName()
	{
		return getValueString("externalSystem");
	}

	/**
	 * Sets the external system name
	 * @param system
	 */
	public void setExternalSystemName(String system)
	{
		this.setValue("externalSystem", system);
	}


	/**
	 * Returns the external ID of this asset Can be anything so must use Object to hold ID's value .
	 * @return
	 */
	public Object getExternalSystemID()
	{
		return this.getValue("externalSystemID");
	}

	/**
	 * Sets the external ID of this asset. Can be anything so must use Object to hold ID's value .
	 * @param id
	 */
	public void setExternalSystemID(Object id)
	{
		this.setValue("externalSystemID", id);
	}

	/**
	 * This method returns the modifiable list of sub assets associated with this asset.
	 * @return
	 */
	protected Vector<AbstractAsset> getSubAssetsModifiable()
	{
		// Creating and storing the vector under syncLock means concurrent first callers share one
		// vector.
		synchronized (syncLock())
		{
			Vector<AbstractAsset> subAssets = (Vector<AbstractAsset>) this.getValue("subAssets");
			if (subAssets == null)
			{
				subAssets = new Vector<AbstractAsset>();
				this.setValue("subAssets", subAssets);
			}
			return subAssets;
		}
	}

	/**
	 * This method gets the number of sub assets
	 * @return
	 */
	public int subAssetCount()
	{
		return (getSubAssetsModifiable() != null ? getSubAssetsModifiable().size() : 0);
	}

	/**
	 * This method returns the list of sub assets associated with this asset.
	 * @return
	 */
	public List<AbstractAsset> getSubAssets()
	{
		if (getSubAssetsModifiable() != null)
		{
			ArrayList<AbstractAsset> copy = new ArrayList<AbstractAsset>();
			// Vector methods lock on the vector itself, so holding that lock gives a consistent
			// snapshot. The caller gets an unmodifiable copy.
			synchronized (this.getSubAssetsModifiable())
			{
				copy.addAll(getSubAssetsModifiable());
			}
			return Collections.unmodifiableList(copy);
		}
		return new ArrayList<AbstractAsset>();
	}

	/**
	 * This method returns the AbstractAsset at index
	 * @param index
	 * @return The AbstractAsset at index.
	 */
	public AbstractAsset getSubAsset(int index)
	{
		// Indexes the live list; an out-of-range index throws ArrayIndexOutOfBoundsException.
		return getSubAssetsModifiable().get(index);
	}

	/**
	 * This method returns a list of sub asset IDs.
	 * @return
	 */
	public List<UUID> getSubAssetIDs()
	{
		List<UUID> ids = new ArrayList<UUID>();
		if (getSubAssetsModifiable() != null)
		{
			for (AbstractAsset asset : getSubAssets())
			{
				if (asset != null)
				{
					ids.add(asset.getID());
				}
			}
		}
		return ids;
	}

	/**
	 * Adds the abstract asset to this abstract asset's list of sub assets. Also sets the sub asset to have this asset
	 * be its parent asset. Null assets and assets already present are ignored; adding the asset to itself throws.
	 * @param asset
	 */
	public void addSubAsset(AbstractAsset asset)
	{
		// Equality is by ID, so a copy made with the same ID counts as this asset and throws
		// below. A null child or one already present is ignored silently.
		if ((asset == null) || hasSubAsset(asset))
		{
			return;
		}
		if ((asset == this) || asset.equals(this))
		{
			throw new IllegalArgumentException("Can not add asset as a child to itself.");
		}

		// The leaf caches of this asset and its ancestors are cleared before the child is
		// appended, because each of those cached sets may now be stale.
		clearLeaves();
		Vector<AbstractAsset> assets = getSubAssetsModifiable();
		if (assets == null)
		{
			assets = new Vector<AbstractAsset>();
			this.setValue("subAssets", assets);
		}
		assets.add(asset);

		// setParentAsset detaches the child from any previous parent and calls back into
		// addSubAsset, which returns early because the child is already present.
		if (asset.getParentAsset() != this)
		{
			asset.setParentAsset(this);
		}
		// Stops a two-node loop: if the new child held this asset as its own child, that link is
		// dropped. Longer loops are not checked here.
		if (asset.hasSubAsset(this))
		{
			asset.removeSubAsset(this);
		}

		// The index is the slot just appended. With two existing children the event carries index
		// 2 and old value null.
		fireIndexedPropertyChange("subAssets", assets.size() - 1, null, asset);

	}

	/**
	 * Removes the AbstractAsset from this AbstractAsset's sub asset list, and its link to this parent.
	 * If it is null or not in the list of sub assets then nothing happens.
	 * @param asset
	 */
	public void removeSubAsset(AbstractAsset asset)
	{
		if ((asset == null) || !hasSubAsset(asset))
		{
			return;
		}
		clearLeaves();
		Vector<AbstractAsset> assets = getSubAssetsModifiable();
		if (assets == null)
		{
			return;
		}
		int index = assets.indexOf(asset);
		if (index >= 0)
		{
			assets.remove(index);
			// The new value is whichever child shifted into the freed slot. Removing B from [A, B,
			// C] fires (1, B, C); removing C fires (2, C, null).
			fireIndexedPropertyChange("subAssets", index, asset, (index < assets.size()) ? assets.get(index) : null);
			// The parent link is cleared only when it still points here, so a child already moved
			// elsewhere keeps its new parent.
			if (asset.getParentAsset() == this)
			{
				asset.setParentAsset(null);
			}
		}
		else
		{
			for (AbstractAsset child : assets)
			{
				child.removeSubAsset(asset);
			}
		}
	}

	/**
	 * Checks to see if asset is in the list of direct sub assets.
	 */
	public boolean hasSubAsset(AbstractAsset asset)
	{
		boolean hasSubAsset = false;
		List<AbstractAsset> assets = this.getSubAssets();
		if ((asset != null) && (assets != null) && (assets.size() > 0))
		{
			for (AbstractAsset child : assets)
			{
				// Matching uses equals, that is by ID, not by object identity.
				if (child.equals(asset))
				{
					hasSubAsset = true;
					break;
				}
			}
		}
		return hasSubAsset;
	}

	@Override
	public boolean isAncestorOf(AbstractAsset asset)
	{
		synchronized (syncLock())
		{
			// True for a direct child, or when this asset appears anywhere in the given asset's
			// parent chain.
			return (isDirectAncestorOf(asset) || ((asset != null) && asset.isDescendantOf(this)));
		}
	}

	@Override
	public boolean isDirectAncestorOf(AbstractAsset asset)
	{
		synchronized (syncLock())
		{
			return getSubAssets().contains(asset);
		}
	}

	@Override
	public boolean addChildDataModel(AbstractAsset child)
	{
		addSubAsset(child);
		return true;
	}

	public int childDataModelCount()
	{
		return subAssetCount();
	}

	public Set<AbstractAsset> getChildDataModels()
	{
		return (subAssetCount() > 0 ? new HashSet<AbstractAsset>(getSubAssets()) : Collections.<AbstractAsset>emptySet());
	}

	/**
	 * Cached call into {@link #findLeaves()}.
	 */
	public Set<AbstractAsset> getDescendentsWithNoChildren()
	{
		// Built lazily and cached until clearLeaves resets it. The field is transient, so after
		// deserialization it starts null and is rebuilt on first call. A childless asset yields an
		// empty set, not itself.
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
	 * Creates a set of all of the leaves of this tree. A leaf/leaves is/are thouse child nodes that has no children.
	 * This data is cached and cleared out when new children are added or removed.
	 *
	 * @return all the leaves of this tree.
	 */
	protected Set<AbstractAsset> findLeaves()
	{
		Set<AbstractAsset> set = new HashSet<AbstractAsset>();
		if (childDataModelCount() > 0)
		{
			for (AbstractAsset child : getChildDataModels())
			{
				if (child.childDataModelCount() > 0)
				{
					// Uses each child's own cache, so a rebuild reuses leaf sets already computed
					// lower in the tree.
					set.addAll(child.getDescendentsWithNoChildren());
				}
				else
				{
					set.add(child);
				}
			}
		}
		return Collections.unmodifiableSet(set);
	}

	/**
	 * Clears out the cached leaves of this asset and of its ancestors. Called whenever a child node is added/removed from this AbstractAsset Model.
	 */
	protected void clearLeaves()
	{
		synchronized (syncLock())
		{
			descendentsNoChildren = null;
		}
		// Walks up to the root because every ancestor's leaf set includes this subtree.
		if (getParentAsset() != null)
		{
			getParentAsset().clearLeaves();
		}
	}


	@Override
	public AbstractAsset getParentDataModel()
	{
		return getParentAsset();
	}

	@Override
	public AbstractAsset getRootDataModel()
	{
		// Climbs parent objects until one reports itself root or has no parent object. An asset
		// with only a stored parent ID is returned as its own root.
		return ((isRootModel() || (getParentDataModel() == null)) ? this : getParentDataModel().getRootDataModel());
	}

	public boolean isChildless()
	{
		return subAssetCount() == 0;
	}

	public boolean isRootModel()
	{
		// An asset counts as root only if it has neither a parent object nor a stored parent ID.
		return getParentAssetID() == null;
	}

	@Override
	public void removeChildDataModel(AbstractAsset child)
	{
		removeSubAsset(child);
	}

	@Override
	public boolean setParentDataModel(AbstractAsset parent)
	{
		// Any exception from relinking is reported as false instead of propagating.
		try
		{
			setParentAsset(parent);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	@Override
	public boolean isDescendantOf(AbstractAsset ancestor)
	{
		synchronized (syncLock())
		{
			return (ancestor != null) && (isDirectDescendantOf(ancestor) || ((getParentDataModel() != null) && getParentDataModel().isDescendantOf(ancestor)));
		}
	}

	@Override
	public boolean isDirectDescendantOf(AbstractAsset ancestor)
	{
		synchronized (syncLock())
		{
			return (getParentDataModel() != null ? getParentDataModel().equals(ancestor) : false);
		}
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		// o must be this object's class or a subclass of it. With classes X and Y extends X,
		// x.equals(y) compares IDs while y.equals(x) returns false.
		if ((o == null) || !this.getClass().isAssignableFrom(o.getClass()))
		{
			return false;
		}
		AbstractAsset testAsset = (AbstractAsset) o;
		// Past the class check, equality depends on the ID alone; all other properties are
		// ignored.
		if (getID() != null)
		{
			return getID().equals(testAsset.getID());
		}
		return false;
	}

	/**
	 * Converts the abstract asset into the equivalent XML form.
	 * @return
	 */
	public String toXML()
	{
		// Passing the variable excludeFromXML to the conversion.
		// So, all Getter variables will be serialised, except the
		// variables listed within excludeFromXML.
		return XMLUtils.convertToXMLUsingGetters(this, excludeFromXML);
	}

	@Override
	public void buildFromXML(Node startNode)
	{
		if (startNode == null)
		{
			return;
		}

		// A whole Document is unwrapped to its first child element and read from there.
		if (startNode instanceof Document)
		{
			buildFromXML(XMLUtils.getFirstChildElement(startNode));
		}
		else
		{
			// Both lists are emptied before reading, so the XML replaces the existing capabilities
			// and variables rather than appending to them.
			getAssetCapabilitiesModifiable().clear();
			getAssetVariablesModifiable().clear();
			super.buildFromXML(startNode);
			// setDisablePCS is switched on after the base class has read its part, and stays on
			// while the child elements below are applied.
			setDisablePCS(true);

			NodeList childList = startNode.getChildNodes();
			for (int i = 0; i < childList.getLength(); i++)
			{

				Node childNode = childList.item(i);
				String nodeName = childNode.getNodeName();
				// Element names are matched ignoring case; unknown elements are skipped.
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
							// Goes through addModifier, so duplicate modifiers are dropped.
							addModifier(valueText);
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
							// Added straight to the list with no similarity check, so the XML may
							// hold several capabilities of one type.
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
				else if (nodeName.equalsIgnoreCase("externallySourced"))
				{
					setExternallySourced(Boolean.valueOf(XMLUtils.getTextValueFromNode(childNode)));
				}
				else if (nodeName.equalsIgnoreCase("externalType"))
				{
					setExternalType(XMLUtils.getTextValueFromNode(childNode));
				}
				else if (nodeName.equalsIgnoreCase("externalSystemName"))
				{
					setExternalSystemName(XMLUtils.getTextValueFromNode(childNode));
				}
				else if (nodeName.equalsIgnoreCase("externalSystemID"))
				{
					// The value type is named by the xmlObjectClassType attribute
					Node valueTypeNode = XMLUtils.getAttributeByName(childNode, "xmlObjectClassType");
					// Without the type attribute the external ID is left unchanged. When loadClass
					// returns null, the ID is set to null.
					if (valueTypeNode != null)
					{
						String valueTypeStr = XMLUtils.getTextValueFromNode(valueTypeNode);
						Class<?> valueType = ReflectionHelper.loadClass(valueTypeStr);
						Object value = null;
						if (valueType != null)
						{
							// java.lang number wrappers are parsed with their static
							// valueOf(String); type java.lang.Integer with text 42 gives Integer
							// 42.
							if (valueType.isPrimitive() || (Number.class.isAssignableFrom(valueType) && "java.lang".equals(valueType.getPackageName())))
							{
								value = ReflectionHelper.callMethod(valueType, "valueOf", XMLUtils.getTextValueFromNode(childNode));
							}
							else if (XMLable.class.isAssignableFrom(valueType))
							{
								// XMLable types are instantiated and read from the same element.
								// Any other class is stored as the plain text.
								XMLable xmlObj = ReflectionHelper.initializeObject(XMLable.class, valueType, (Object[]) null);
								xmlObj.buildFromXML(childNode);
								value = xmlObj;
							}
							else
							{
								value = XMLUtils.getTextValueFromNode(childNode);
							}
						}
						this.setExternalSystemID(value);
					}
				}
			}
		}
		setDisablePCS(false);
	}

	@Override
	protected synchronized void doDispose()
	{
		// The shared sub-asset vector is emptied before the base class disposes the rest. The
		// method locks on this asset.
		this.getSubAssetsModifiable().clear();
		if (assetCapabilities != null)
		{
			assetCapabilities.clear();
		}
		assetCapabilities = null;
		super.doDispose();
	}
}
