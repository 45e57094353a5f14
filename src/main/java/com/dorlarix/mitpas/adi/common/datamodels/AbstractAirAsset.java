/*
 * Models an asset as a property-map record that is also a node in a parent/child tree and carries
 * typed capability and variable lists. Most state is stored in the inherited property map under
 * string keys such as "parent", "subAssets" and "type". Capabilities and variables live in their
 * own vectors, and their mutators take a before-snapshot and fire a property change. Parent and
 * child links are kept in step from either end, because setParentAsset and
 * addSubAsset/removeSubAsset call one another. A cached set of leaf descendants is reset up the
 * parent chain on every structural change, and buildFromXML restores the lists and external-system
 * fields after the inherited properties.
 */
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
 * A base abstract model for use with collaboration networks.  
 */

public abstract class AbstractAirAsset extends AbstractPropertiesMapDataModel implements HierarchicalDataModel<AbstractAirAsset>,
IExternalDataModel
{

	private static final long serialVersionUID = 1L;
	
	public static enum ASSETPROPERTY{
		/** a hashtable of the operator's name and obj id for now*/
		OPERATORINFO
	}
	
	private Vector<ModelCapability> assetCapabilities;
	private Vector<Variable> assetVariables;
	/**
	 * Cached result of findLeaves; null means it must be recomputed. It is reset by clearLeaves
	 * and is not serialized.
	 */
	private transient Set<AbstractAirAsset> descendentsNoChildren;


	public AbstractAirAsset(String name, String displayText) {
		super(name, displayText);
		// Property change events are switched off while the ID and availability are first set, so
		// building an asset fires no events.
		setDisablePCS(true);
		setID(UUID.randomUUID());
		setAvailable(true);
		setDisablePCS(false);
		
		
		// assetVariables is left null here; getAssetVariablesModifiable creates it on first use.
		assetCapabilities = new Vector<ModelCapability>();
		
	}
	
	public AbstractAirAsset(String name){
		this(name, name);
	}
	
	public AbstractAirAsset(AbstractAirAsset rhs, boolean sameID){
		// sameID is handed to the superclass, which decides whether the copy keeps the source's
		// ID.
		super(rhs, sameID);
		
		setDisablePCS(true);
		setAvailable(true);
		setDisablePCS(false);
		
		// Each capability and variable is rebuilt through its copy constructor, so the copy holds
		// its own entries rather than the source's objects.
		assetCapabilities = new Vector<ModelCapability>();
		for(ModelCapability mc : rhs.getAssetCapabilities()){
			assetCapabilities.add(new ModelCapability(mc));
		}
		for(Variable var : rhs.getAssetVariables()){
			getAssetVariablesModifiable().add(new Variable(var));
		}
	}
	
	
	@Override /*AbstractPropertiesMapDataModel*/
	protected void setExclusions(){
		// toXML walks getters and skips these names; the parent and child links and the values
		// derived from them are among the skipped names.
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
	
	public abstract AbstractAirAsset createCopy(boolean copyID);

	
	@Override
	public void setID(UUID id){
		// A null ID is replaced by a random one, so an asset always ends up with an ID. The same
		// value is mirrored into the "uuid" property.
		if(id == null){
			id = UUID.randomUUID();
		}
		super.setID(id);
		setValue("uuid", id);
	}
	
	public void setID(String id){
		// An empty or null string throws NullPointerException. A malformed string makes
		// UUID.fromString throw IllegalArgumentException.
		if(StringUtils.isNotEmpty(id)){
			setID(UUID.fromString(id));
		}else{
			throw new NullPointerException("Can not set and empty or null ID");
		}
	}

	//**************************************************************************
    //Other Utils
    //**************************************************************************
	
	protected Vector<ModelCapability> getAssetCapabilitiesModifiable(){
		// The vector is created lazily because doDispose sets it to null, and it may also be
		// absent when the object is deserialized.
		if(assetCapabilities == null){
			assetCapabilities = new Vector<ModelCapability>();
		}
		return assetCapabilities;
	}
	
	public Vector<ModelCapability> getAssetCapabilities(){
		// Code that must fire change events should use the add, remove and set methods, which work
		// on the backing vector itself.
		return (Vector<ModelCapability>) CollectionUtils.cloneCollection(getAssetCapabilitiesModifiable());
	}
	
	public boolean hasSimilarAssetCapability(ModelCapabilityType capType){
		// A capability matches when its type equals capType or descends from it. For example,
		// asking for a parent type finds a capability of any of its subtypes.
		if(capType != null){
			for(ModelCapability cap : getAssetCapabilitiesModifiable()){
				//matches the same type or one descended from the given type
				if(capType.equals(cap.getType()) || capType.isAncestorOf(cap.getType())){
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean hasSimilarAssetCapability(ModelCapability modCap){
		return modCap != null && hasSimilarAssetCapability(modCap.getType());
	}
	
	public ModelCapability getAssetCapability(ModelCapabilityType capType){
		if(capType != null){
			// The first match in insertion order is returned; null means no capability of that
			// type or its subtypes is present.
			for(ModelCapability cap : getAssetCapabilitiesModifiable()){
				//matches the same type or one descended from the given type
				if(capType.equals(cap.getType()) || capType.isAncestorOf(cap.getType())){
					return cap;
				}else{
					System.out.println("No match with "+cap.getType());
				}
			}
		}
		return null;
	}
	
	public boolean addAssetCapabilityType(ModelCapabilityType capType){
		// Adding is refused when an equal or descendant type is already present. The unchecked
		// overload is used because that test has just been done.
		if(capType!= null && !hasSimilarAssetCapability(capType)){
			return addAssetCapability(new ModelCapability(capType), false);
		}
		return false;
	}
	
	public boolean addAssetCapability(ModelCapability modCap){
		return addAssetCapability(modCap, true);
	}
	
	protected boolean addAssetCapability(ModelCapability modCap, boolean check){
		// With check false, both the null test and the similarity test are skipped. The public
		// overloads pass false only after testing themselves.
		if(!check || (modCap != null && !hasSimilarAssetCapability(modCap.getType()))){
			// The old value is captured before the change so listeners receive both a before and
			// an after list.
			Object oldValue = getAssetCapabilities();
			getAssetCapabilitiesModifiable().add(modCap);
			firePropertyChange("capabilities", oldValue, getAssetCapabilities());
			return true;
		}
		return false;
	}
	
	public boolean removeAssetCapability(ModelCapability modCap){
		// The guard is the type-similarity test, while Vector.remove removes only an element that
		// equals modCap.
		if(hasSimilarAssetCapability(modCap)){
			Object oldValue = getAssetCapabilities();
			getAssetCapabilitiesModifiable().remove(modCap);
			firePropertyChange("capabilities", oldValue, getAssetCapabilities());
			return true;
		}
		return false;
	}
	
	public int assetCapabilityCount(){
		return getAssetCapabilitiesModifiable().size();
	}
	
	public void setAssetCapabilities(Collection<? extends ModelCapability> modCaps){
		// No event is fired when the contents are already equal. A null or empty argument leaves
		// the list empty, which is how clearAssetCapabilities works.
		if(!CollectionUtils.equalContents(getAssetCapabilitiesModifiable(), modCaps)){
			Object oldValue = getAssetCapabilities();
			getAssetCapabilitiesModifiable().clear();
			if(CollectionUtils.isNotEmpty(modCaps)){
				getAssetCapabilitiesModifiable().addAll(modCaps);
			}
			firePropertyChange("capabilities", oldValue, getAssetCapabilities());
		}
	}
	public void clearAssetCapabilities(){
		setAssetCapabilities(null);
	}
	
	//**************************************************************************
    //Variables
    //**************************************************************************
	
	public Vector<Variable> getAssetVariables(){
		return (Vector<Variable>) CollectionUtils.cloneCollection(getAssetVariablesModifiable());
	}
	
	protected Vector<Variable> getAssetVariablesModifiable(){
		if(assetVariables == null){
			assetVariables = new Vector<Variable>();
		}
		return assetVariables;
	}
	
	public void setAssetVariables(Vector<Variable> assetVars){
		// This follows the same rules as setAssetCapabilities: no event on equal contents, and
		// null or empty clears the list.
		if(!CollectionUtils.equalContents(getAssetVariablesModifiable(), assetVars)){
			Object oldValue = getAssetVariables();
			getAssetVariablesModifiable().clear();
			if(CollectionUtils.isNotEmpty(assetVars)){
				getAssetVariablesModifiable().addAll(assetVars);
			}
			firePropertyChange("variables", oldValue, getAssetVariables());
		}
	}
	public void clearAssetVariables(){
		setAssetVariables(null);
	}
	
	public boolean hasSimilarAssetVariable(VariableType varType){
		// Only an exact type match counts here. getAssetVariable, by contrast, also accepts
		// descendant types.
		if(varType != null){
			for(Variable var : getAssetVariablesModifiable()){
				//test if matches the types
				if(varType.equals(var.getType())){
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean hasSimilarAssetVariable(Variable var){
		return var != null && hasSimilarAssetVariable(var.getType());
	}
	
	public Variable getAssetVariable(VariableType varType){
		if(varType != null){
			for(Variable var : getAssetVariablesModifiable()){
				//match either of these
				if(varType.equals(var.getType()) || varType.isAncestorOf(var.getType())){
					return var;
				}
			}
		}
		return null;
	}

	public boolean addAssetVariableType(VariableType varType){
		if(varType!= null && !hasSimilarAssetVariable(varType)){
			return addAssetVariable(new Variable(varType), false);
		}
		return false;
	}
	public boolean addAssetVariable(Variable var){
		return addAssetVariable(var, true);
	}
	protected boolean addAssetVariable(Variable var, boolean check){
		// The duplicate check is the exact-type test of hasSimilarAssetVariable. With check false,
		// the variable is added unconditionally.
		if(!check || (var != null && !hasSimilarAssetVariable(var.getType()))){
			Object oldValue = getAssetVariables();
			getAssetVariablesModifiable().add(var);
			firePropertyChange("variables", oldValue, getAssetVariables());
			return true;
		}
		return false;
	}
	
	public boolean removeAssetVariable(Variable var){
		// The guard tests the type, but the removal uses Vector.remove, which matches by equals.
		if(hasSimilarAssetVariable(var)){
			Object oldValue = getAssetVariables();
			getAssetVariablesModifiable().remove(var);
			firePropertyChange("variables", oldValue, getAssetVariables());
			return true;
		}
		return false;
	}
	
	public int assetVariableCount(){
		return getAssetVariablesModifiable().size();
	}
	
	//**************************************************************************
    //HierarchicalDataModel and Other Utils
    //**************************************************************************
	
    public AbstractAirAsset getParentAsset(){
    	return (AbstractAirAsset) getValue("parent");
    }
    
    public void setParentAsset(AbstractAirAsset parent){
    	
    	// Detaching from the old parent comes first. If the new parent is currently this asset's
    	// child, that link is dropped so the two never hold each other as children.
    	AbstractAirAsset oldParent = getParentAsset();
    	if(oldParent != null && oldParent != parent){
    		oldParent.removeSubAsset(this);
    	}
    	if(parent != null){
	    	if(hasSubAsset(parent)){
	    		removeSubAsset(parent);
	    	}
	    	if(!parent.hasSubAsset(this)){
	    		// parent.addSubAsset calls back into setParentAsset(this). In that inner call
	    		// parent.hasSubAsset(this) is already true, so the recursion stops after storing
	    		// "parent". When removeSubAsset later calls setParentAsset(null), the old parent's
	    		// removeSubAsset finds nothing left to remove and does nothing.
	    		parent.addSubAsset(this);
	    	}
    	}
    	
    	setValue("parent", parent);
    }
    
    public UUID getParentAssetID(){
    	// A linked parent object takes precedence. The stored "parentAssetID" is used only when no
    	// parent object is attached, for example after reading from XML before the tree is linked.
    	AbstractAirAsset parentAsset = getParentAsset();
    	if(parentAsset != null){
    		return parentAsset.getID();
    	}
    	return getValue("parentAssetID", UUID.class);
    }
    
    public void setParentAssetID(UUID id){
    	// The stored ID is ignored while a parent object is attached, so it cannot disagree with
    	// the live link.
    	if(getParentAsset() == null){
    		setValue("parentAssetID", id);
    	}
    }
    
    public String getType(){
    	Object value = getValue("type");
    	// An unset value reads as an empty string. A stored value that is not a String throws
    	// ClassCastException at the cast.
    	if(value == null){
    		return new String("");
    	}
    	return (String)value;
    }
    public void setType(String unitType){
    	setValue("type", unitType);
    }
    
    public String getEchelon(){
    	Object value = getValue("echelon");
    	if(value == null){
    		return new String("");
    	}
    	return (String)value;
    }
    public void setEchelon(String echelon){
    	setValue("echelon", echelon);
    }
    
    public String getAffiliation(){
    	Object value = getValue("affiliation");
    	if(value == null){
    		return new String("");
    	}
    	return (String)value;
    }
    public void setAffiliation(String affil){
    	setValue("affiliation", affil);
    }
    
    public Vector<String> getModifiers(){
    	// A fresh vector is built each time. Elements that are not Strings are dropped, and a
    	// missing or non-Vector value gives an empty result.
    	Vector<String> rtn = new Vector<String>();
    	Object value = getValue("modifiers");
    	if(value != null && value instanceof Vector){
    		for(Object o : (Vector) value){
    			if(o instanceof String){
    				rtn.add((String)o);
    			}
    		}
    	}
    	return rtn;
    }
    public void setModifiers(Vector<?> modifiers){
    	setValue("modifiers", modifiers);
    }
    public boolean addModifier(String modifier){
    	// Null and duplicate modifiers are refused. The property is replaced with a new vector
    	// rather than changed in place.
    	if(modifier != null && !getModifiers().contains(modifier)){
    		Vector<String> newMods = (Vector<String>)getModifiers().clone();
    		newMods.add(modifier);
    		setModifiers(newMods);
    		return true;
    	}
    	return false;
    }
    
    public double getYrsExperience(){
    	return getValueDouble("yrsExperience");
    }
    
    public void setYrsExperience(double yrsExperience){
    	setValue("yrsExperience", yrsExperience);
    }
    
    public boolean isAvailable(){
    	return getValueBoolean("available");
    }
    
    public void setAvailable(boolean available){
    	setValue("available", available);
    }
    
    public void setAvailableCascade(boolean available){
    	// The value is set on this asset first, then recursively on every sub asset in a snapshot
    	// taken by getSubAssets, so the whole subtree is updated depth first.
    	setValue("available", available);
    	for(AbstractAirAsset child : getSubAssets()){
    		child.setAvailableCascade(available);
    	}
    }
    
	public void setExternalType(String externalType) {
		setValue("externalType", externalType);		
	}

	public String getExternalType() {
		return getValueString("externalType");
	}
	
	
	public boolean isExternallySourced() {
		return getValueBoolean("externallySourced");
	}
	
	public void setExternallySourced(boolean externallySourced) {
		setValue("externallySourced", externallySourced);
	}
	
	public boolean isSentToExternalSystems() {
		return getValueBoolean("sentToExternalSystems");
	}

	public void setSentToExternalSystems(boolean sentToExternalSystems) {
		setValue("sentToExternalSystems", sentToExternalSystems);
		
	}

	public String getExternalSystemName() {
		return getValueString("externalSystem");
	}

	public void setExternalSystemName(String system) {
		setValue("externalSystem", system);
		
	}

	public Object getExternalSystemID() {
		return getValue("externalSystemID");
	}

	public void setExternalSystemID(Object id) {
		setValue("externalSystemID", id);		
	}
	
	//*************************
    
	/**
	 * Gets the backing list of sub assets utilized by this asset, creating it if needed.
	 * 
	 * @return A non-null, modifiable list of assets.
	 */
	protected Vector<AbstractAirAsset> getSubAssetsModifiable(){
		// The vector is created under syncLock, so two threads cannot each store their own new
		// list under "subAssets".
		synchronized(syncLock()){
			Vector<AbstractAirAsset> subAssets = (Vector<AbstractAirAsset>) getValue("subAssets");
			if(subAssets  == null){
				subAssets = new Vector<AbstractAirAsset>();
				setValue("subAssets", subAssets);
			}
			return subAssets;
		}
	}
	
	public int subAssetCount(){
		return getSubAssetsModifiable()!= null?getSubAssetsModifiable().size():0;
	}
	
	/**
	 * Gets a list of sub assets utilized by this asset.
	 * 
	 * @return A non-null list of assets (unmodifiable).
	 */
	public List<AbstractAirAsset> getSubAssets(){
		
		if(getSubAssetsModifiable()!= null){
			List<AbstractAirAsset> copy = new ArrayList<AbstractAirAsset>();
			// The copy is made while holding the vector's own monitor, which is the lock Vector's
			// methods use, so concurrent adds or removes cannot interleave with addAll.
			synchronized(getSubAssetsModifiable()){
				copy.addAll(getSubAssetsModifiable());
			}
			return Collections.unmodifiableList(copy);
		}
		return new ArrayList<AbstractAirAsset>();
	}
	
	/**
	 * Retrieves the sub asset at the indicated index.
	 */
	public AbstractAirAsset getSubAsset(int index){
		// This reads the backing vector directly; an index outside 0..size-1 throws
		// ArrayIndexOutOfBoundsException.
		return getSubAssetsModifiable().get(index);
	}
	
	/**
	 * Gets a list of the unique IDs of sub assets utilized by this asset.
	 * 
	 * @return A non-null list of IDs.
	 */
	public List<UUID> getSubAssetIDs(){
		List<UUID> ids = new ArrayList<UUID>();
		if(getSubAssetsModifiable()!= null){
			for(AbstractAirAsset asset : getSubAssets()){
				if(asset != null){
					ids.add(asset.getID());
				}
			}
		}
		
		return ids;
	}
	
	/**
	 * Assigns an subAsset for use by the asset.  If null is assigned or the value already exists, no effect.
	 */
	public void addSubAsset(AbstractAirAsset asset){
		if(asset != null){
			// An asset already present, matched by equals and therefore by ID, is silently
			// ignored.
			if(!hasSubAsset(asset)){
				
				if(asset != this && !asset.equals(this)){
					// The cached leaf sets of this asset and all its ancestors are reset before
					// the tree changes.
					clearLeaves();
					Vector<AbstractAirAsset> assets = getSubAssetsModifiable();
					if(assets == null){
						assets = new Vector<AbstractAirAsset>();
						setValue("subAssets", assets);
					}
					assets.add(asset);
					
					if(asset.getParentAsset() != this){
						asset.setParentAsset(this);
					}
					// If the new child held this asset as its own child, that link is removed so
					// the two cannot be each other's children.
					if(asset.hasSubAsset(this)){
						asset.removeSubAsset(this);
					}
					// The indexed event reports the new element at its position, the last slot,
					// with a null old value.
					fireIndexedPropertyChange("subAssets", assets.size() - 1, null, asset);
				}else{
					throw new IllegalArgumentException("Can not add asset as a child to itself.");
				}
			}
		}
	}
	
	/**
	 * Removes the indicated asset from the value list if contained.
	 */
	public void removeSubAsset(AbstractAirAsset asset){
		if(asset != null && hasSubAsset(asset)){
			clearLeaves();
			Vector<AbstractAirAsset> assets = getSubAssetsModifiable();
			if(assets == null){
				return;
			}
			int index = assets.indexOf(asset);
			if(index >= 0){
				assets.remove(index);
				// The event carries the removed asset and whatever element has moved into its
				// index, or null when it was the last element.
				fireIndexedPropertyChange("subAssets", index, asset,  index < assets.size()?assets.get(index):null);
				if(asset.getParentAsset() == this){
					asset.setParentAsset(null);
				}
			}else{
				// When the asset is not found at this level, each child is asked to remove it from
				// its own subtree.
				for(AbstractAirAsset child : assets){
					child.removeSubAsset(asset);
				}
			}
		}
	}
	
	
	/**
	 * Indicates if the indicated asset is directly utilized by this asset.
	 */
	public boolean hasSubAsset(AbstractAirAsset asset){
		boolean hasSubAsset = false;
		List<AbstractAirAsset> assets = getSubAssets();
		if(asset != null && assets != null && assets.size() > 0){
			// Only direct children are checked, and the comparison uses equals, so it is by ID.
			for (AbstractAirAsset child : assets)
			{
				if(child.equals(asset)){
					return true;
				}
			}
		}
		return hasSubAsset;
	}
	
    @Override
    public boolean isAncestorOf(AbstractAirAsset asset){
		synchronized(syncLock())
		{
			// True when the asset is a direct child, or when walking up the asset's parent chain
			// reaches this asset.
			return isDirectAncestorOf(asset) || (asset != null && asset.isDescendantOf(this));
		}
    }
    
    @Override
    public boolean isDirectAncestorOf(AbstractAirAsset asset){
		synchronized(syncLock()){
			return getSubAssets().contains(asset);
		}
    }
    
    @Override
	public boolean addChildDataModel(AbstractAirAsset child){
		addSubAsset(child);
		return true;
	}
	
	public int childDataModelCount(){
		return subAssetCount();
	}
	
	public Set<AbstractAirAsset> getChildDataModels(){
		// The result is a new HashSet, so the order of the sub assets is not kept; an empty
		// immutable set is returned when there are none.
		return subAssetCount() > 0?new HashSet<AbstractAirAsset>(getSubAssets()):Collections.<AbstractAirAsset>emptySet();
	}
	
	public Set<AbstractAirAsset> getDescendentsWithNoChildren()
	{
		// The cache is checked, then checked again under syncLock, so that only one thread
		// computes findLeaves.
		if(descendentsNoChildren == null)
		{
			synchronized(syncLock())
			{
				if(descendentsNoChildren == null)
				{
					descendentsNoChildren = findLeaves();
				}
			}
		}
		return descendentsNoChildren;
	}
	
	/**
	 * Finds all leaves (members of tree without any children) for this value.
	 * Returns an unmodifiable set.
	 */
	protected Set<AbstractAirAsset> findLeaves()
	{
		HashSet<AbstractAirAsset> set = new HashSet<AbstractAirAsset>();
		// Children that have children contribute their own cached leaf sets. For example, if A has
		// children B and C, and B has child D, A's leaves are {C, D}. An asset with no children
		// yields an empty set, not itself.
		if(childDataModelCount() > 0)
		{
			for(AbstractAirAsset child: getChildDataModels())
			{
				if(child.childDataModelCount() > 0)
				{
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
	
	protected void clearLeaves()
	{
		synchronized(syncLock())
		{
			descendentsNoChildren = null;
		}
		// A change below any node alters every ancestor's leaf set, so the reset walks all the way
		// to the root.
		if(getParentAsset() != null)
		{
			getParentAsset().clearLeaves();
		}
	}
	
	
	@Override
	public AbstractAirAsset getParentDataModel(){
		return getParentAsset();
	}
	
	@Override
	public AbstractAirAsset getRootDataModel(){
		
		// An asset with a stored parent ID but no linked parent object still returns itself,
		// because getParentDataModel is null.
		if(isRootModel() || getParentDataModel() == null){
			return this;
		}else{
			return getParentDataModel().getRootDataModel();
		}
	}
	
	public boolean isChildless(){
		return subAssetCount() == 0;
	}
	
	public boolean isRootModel(){
		// Root status depends on the parent ID, so a stored "parentAssetID" alone makes an asset
		// non-root even with no parent object linked.
		return getParentAssetID() == null;
	}
	
	@Override
	public void removeChildDataModel(AbstractAirAsset child){
		removeSubAsset(child);
	}
	
	@Override
	public boolean setParentDataModel(AbstractAirAsset parent){
		// Any exception from relinking, such as the self-parenting IllegalArgumentException raised
		// by addSubAsset, is reported as false.
		try{
			setParentAsset(parent);
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
	@Override
	public boolean isDescendantOf(AbstractAirAsset ancestor){
		synchronized(syncLock())
		{
			// This walks up the parent chain one level at a time and stops at the first parent
			// equal to ancestor, or at the root.
			return ancestor != null && (isDirectDescendantOf(ancestor) || getParentDataModel() != null && getParentDataModel().isDescendantOf(ancestor));
		}
	}
	
	@Override
	public boolean isDirectDescendantOf(AbstractAirAsset ancestor)
	{
		synchronized(syncLock())
		{
			if(getParentDataModel() != null)
			{
				return getParentDataModel().equals(ancestor);
			}
			else
			{
				return false;
			}
		}
	}
    
    /**
     * Equality is based on the asset ID.
     * {@inheritDoc}
     */
    @Override
	public boolean equals(Object o)
	{
    	if(this == o)
    	{
    		return true;
    	}
		else if(o != null && this.getClass().isAssignableFrom(o.getClass()))
		{
			AbstractAirAsset testAsset = (AbstractAirAsset)o;
			if(getID() != null)
			{
				return getID().equals(testAsset.getID());
			}
		}
		return false;
	}
    
   
	//***********  XML Utilities
	public String toXML(){
		return XMLUtils.convertToXMLUsingGetters(this, excludeFromXML);
	}

	@Override
	public void buildFromXML(Node startNode){
		
		if(startNode == null){
			return;
		}else if(startNode instanceof Document){
			// A whole Document is unwrapped to its first child element and read recursively.
			buildFromXML(XMLUtils.getFirstChildElement(startNode));
		}else{
			// Both lists are emptied first, so that reading replaces their contents rather than
			// appending to them.
			getAssetCapabilitiesModifiable().clear();
			getAssetVariablesModifiable().clear();
			
			super.buildFromXML(startNode);
			
			//disable the pcs while reading
			setDisablePCS(true);
			
			// Child elements are matched by name without regard to case; names not listed here are
			// left to the superclass.
			NodeList childList = startNode.getChildNodes();
			for(int i = 0; i < childList.getLength(); i++){
				Node childNode = childList.item(i);
				String nodeName = childNode.getNodeName();
				
				if(nodeName.equalsIgnoreCase("modifiers")){
					NodeList valueList = childNode.getChildNodes();
					for(int j = 0; j < valueList.getLength(); j++){
						Node valueNode = valueList.item(j);
						String valueText = valueNode.getTextContent().trim();
						String valueName = valueNode.getNodeName();
						if(valueName.equalsIgnoreCase("value")){
							// Modifiers go through addModifier, so null and duplicate values read
							// from XML are dropped.
							addModifier(valueText);
						}
					}
					
				}else if(nodeName.equalsIgnoreCase("assetCapabilities")){
					NodeList valueList = childNode.getChildNodes();
					for(int j = 0; j < valueList.getLength(); j++){
						Node valueNode = valueList.item(j);
						String valueName = valueNode.getNodeName();
						if(valueName.equalsIgnoreCase("value")){
							ModelCapability modCap = new ModelCapability();
							modCap.buildFromXML(valueNode);
							getAssetCapabilitiesModifiable().add(modCap);
						}
					}
				}else if(nodeName.equalsIgnoreCase("assetVariables")){
					NodeList valueList = childNode.getChildNodes();
					for(int j = 0; j < valueList.getLength(); j++){
						Node valueNode = valueList.item(j);
						String valueName = valueNode.getNodeName();
						if(valueName.equalsIgnoreCase("value")){
							Variable var = new Variable();
							var.buildFromXML(valueNode);
							getAssetVariablesModifiable().add(var);
						}
					}
				}else if(nodeName.equalsIgnoreCase("externallySourced")){
					setExternallySourced(Boolean.valueOf(XMLUtils.getTextValueFromNode(childNode)));
				}else if(nodeName.equalsIgnoreCase("externalType")){
					setExternalType(XMLUtils.getTextValueFromNode(childNode));
				}else if(nodeName.equalsIgnoreCase("externalSystemName")){
					setExternalSystemName(XMLUtils.getTextValueFromNode(childNode));
				}else if(nodeName.equalsIgnoreCase("externalSystemID")){
					// The attribute names the class of the ID. Without the attribute, no ID is
					// set; if the class cannot be loaded, null is set.
					Node valueTypeNode = XMLUtils.getAttributeByName(childNode, "xmlObjectClassType"); 
					if(valueTypeNode != null){
						String valueTypeStr = XMLUtils.getTextValueFromNode(valueTypeNode);
						Class<?> valueType = ReflectionHelper.loadClass(valueTypeStr);
						Object value = null;
						if(valueType != null){
							// Primitive types and java.lang number wrappers are parsed through
							// their static valueOf method from the node's text.
							if(valueType.isPrimitive() || (Number.class.isAssignableFrom(valueType) && "java.lang".equals(valueType.getPackageName()))){
								value = ReflectionHelper.callMethod(valueType, "valueOf", new Object[]{XMLUtils.getTextValueFromNode(childNode)});
							}else if(XMLable.class.isAssignableFrom(valueType)){
								// An XMLable type is created with its no-argument constructor and
								// then fills itself from the node.
								XMLable xmlObj = ReflectionHelper.initializeObject(XMLable.class, valueType, (Object[])null);
								xmlObj.buildFromXML(childNode);
								value = xmlObj;
							}else{
								//just take it as a string
								value = XMLUtils.getTextValueFromNode(childNode);
							}
						}
						setExternalSystemID(value);
					}
				}

			}//end for loop
		}
		// Events are switched back on on every path out of the method, including the null and
		// Document cases.
		setDisablePCS(false);

	}//end buildFromXML
	
	@Override
	protected synchronized void doDispose()
	{
		// The child list and capabilities are emptied, and capabilities is set to null. The lazy
		// getters create new empty vectors if the asset is used again after disposal.
		getSubAssetsModifiable().clear();
		if(assetCapabilities != null){
			assetCapabilities.clear();
		}
		assetCapabilities = null;
		
		super.doDispose();
	}
	

}
