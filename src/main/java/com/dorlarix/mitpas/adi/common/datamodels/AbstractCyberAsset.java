/*
 * Models an asset in a parent/child hierarchy whose scalar attributes and links live in the
 * inherited properties map under string keys such as "parent", "type" and "subAssets", while
 * capabilities and variables sit in two vector fields. Mutators of those vectors fire
 * "capabilities" or "variables" property changes with cloned before/after snapshots.
 * setParentAsset, addSubAsset and removeSubAsset call one another to keep both ends of a link in
 * step, each guarding with hasSubAsset or a parent check so the mutual recursion stops after one
 * round. A cached set of leaf descendants is dropped on this asset and every ancestor whenever
 * children change. Serialization writes getters minus the names listed in setExclusions, and
 * buildFromXML reads modifiers, capabilities, variables and the external-system fields back.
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
 * Identity is the UUID: equals compares IDs, so hierarchy lookups such as hasSubAsset and
 * isDirectDescendantOf treat two instances with the same ID as the same asset.
 */
public abstract class AbstractCyberAsset extends AbstractPropertiesMapDataModel  implements HierarchicalDataModel<AbstractCyberAsset>, IExternalDataModel {

  private static final long serialVersionUID = 1L;

  public enum ASSETPROPERTY {
    OPERATORINFO
  };

  /**
   * Kept in a field rather than the properties map; getAssetCapabilitiesModifiable recreates it
   * when null, which doDispose leaves behind.
   */
  private Vector<ModelCapability> assetCapabilities;
  /**
   * Not set by the constructors; getAssetVariablesModifiable creates it on first use.
   */
  private Vector<Variable> assetVariables;

  // Cached set of leaf descendants; rebuilt lazily after the hierarchy changes
  private transient Set<AbstractCyberAsset> descendentsNoChildren;

  public AbstractCyberAsset(String name, String displayText) {
    super(name, displayText);

    // The initial ID and availability are set between setDisablePCS(true) and
    // setDisablePCS(false), so they are stored with change notification switched off.
    setDisablePCS(true);
    // Goes through the overridden setID, which also mirrors the ID under the "uuid" key.
    setID(UUID.randomUUID());
    setAvailable(true);
    setDisablePCS(false);
    assetCapabilities = new Vector<ModelCapability>();
  }

  public AbstractCyberAsset(String name) {
    this(name, name);
  }

  /**
   * Copy constructor. Each capability and variable is deep-copied so the two assets do not share
   * ModelCapability or Variable instances.
   */
  public AbstractCyberAsset(AbstractCyberAsset rhs, boolean sameID) {
    super(rhs, sameID);
    setDisablePCS(true);
    setAvailable(true);
    setDisablePCS(false);
    // Only capabilities are allocated here; the variables vector is created lazily by the
    // getAssetVariablesModifiable call below.
    this.assetCapabilities = new Vector<ModelCapability>();

    for (ModelCapability mc : rhs.getAssetCapabilities()) {
      assetCapabilities.add(new ModelCapability(mc));
    }
    for (Variable var : rhs.getAssetVariables()) {
      getAssetVariablesModifiable().add(new Variable(var));
    }
  }

  @Override
  protected void setExclusions() {
    super.setExclusions();

    // Names skipped by toXML: the parent/child links and the values derived from them, all of
    // which point back into the hierarchy.
    excludeFromXML.add("currentTask");
    excludeFromXML.add("parentAsset");
    excludeFromXML.add("subAssets");
    excludeFromXML.add("childless");

    excludeFromXML.add("rootModel");

    excludeFromXML.add("rootDataModel");
    excludeFromXML.add("childDataModels");
    excludeFromXML.add("parentDataModel");
    excludeFromXML.add("descendentsWithNoChildren");

    // Stored in the properties map like the other external flags but left out of the XML.
    excludeFromXML.add("sentToExternalSystems");
  }

  public abstract AbstractCyberAsset createCopy(boolean sameID);

  @Override
  public void setID(UUID id){
    // A null ID is replaced by a random one, so this setter never stores null.
    if (id == null) {
      id = UUID.randomUUID();
    }
    super.setID(id);
    // The ID is also kept in the properties map under "uuid".
    setValue("uuid", id);
  }

  /**
   * Null or empty input throws NullPointerException; a non-empty string that is not a UUID makes
   * UUID.fromString throw IllegalArgumentException.
   */
  public void setID(String id) {
    if (StringUtils.isNotEmpty(id)) {
      setID(UUID.fromString(id));
    } else {
      throw new NullPointerException("Can not set and empty or null ID");
    }
  }

  protected Vector<ModelCapability> getAssetCapabilitiesModifiable() {
    if (assetCapabilities == null) {
      assetCapabilities = new Vector<ModelCapability>();
    }
    return assetCapabilities;
  }

  public Vector<ModelCapability> getAssetCapabilities() {
    // Returns a copy so callers cannot alter the internal vector; the add/remove/set methods also
    // use it for the old and new values of their change events.
    return (Vector<ModelCapability>) CollectionUtils.cloneCollection(getAssetCapabilitiesModifiable());
  }

  /**
   * Matches when the capability's type equals capType or descends from it, so asking for a general
   * type finds a more specific capability but not the reverse. A null capType yields false.
   */
  public boolean hasSimilarAssetCapability(ModelCapabilityType capType) {
    if (capType != null) {
      for (ModelCapability cap : getAssetCapabilitiesModifiable()) {
        if (capType.equals(cap.getType()) || capType.isAncestorOf(cap.getType())) {
          return true;
        }
      }
    }
    return false;
  }

  public boolean hasSimilarAssetCapability(ModelCapability modCap) {
    return (modCap != null) ? hasSimilarAssetCapability(modCap.getType()) : false;
  }

  /**
   * Returns the first match in insertion order, under the same exact-or-descendant rule as
   * hasSimilarAssetCapability, or null.
   */
  public ModelCapability getAssetCapability(ModelCapabilityType capType) {
    if (capType != null) {
      for (ModelCapability cap : getAssetCapabilitiesModifiable()) {
        if (capType.equals(cap.getType()) || capType.isAncestorOf(cap.getType())) {
          return cap;
        }
        System.out.println("No match with " + cap.getType());

      }
    }
    return null;
  }

  /**
   * The similarity test is done here, so the protected overload is called with check false to
   * avoid repeating it.
   */
  public boolean addAssetCapabilityType(ModelCapabilityType capType) {
    if (capType != null && !hasSimilarAssetCapability(capType)) {
      return addAssetCapability(new ModelCapability(capType), false);
    }
    return false;
  }

  public boolean addAssetCapability(ModelCapability modCap) {
    return addAssetCapability(modCap, true);
  }

  /**
   * With check true, null and any capability whose type is already covered are rejected; with
   * check false the guard is skipped and modCap is appended as given.
   */
  protected boolean addAssetCapability(ModelCapability modCap, boolean check) {
    if (check && (!check || modCap == null || hasSimilarAssetCapability(modCap.getType()))) {
      return false;
    }
    // Snapshot taken before the mutation so listeners receive the prior contents as the old value.
    Object oldValue = getAssetCapabilities();
    getAssetCapabilitiesModifiable().add(modCap);

    firePropertyChange("capabilities", oldValue, getAssetCapabilities());
    return true;
  }

  public boolean removeAssetCapability(ModelCapability modCap) {
    // The gate matches by type, but the removal itself uses Vector.remove, which drops the first
    // element equal to modCap.
    if (hasSimilarAssetCapability(modCap)) {
      Object oldValue = getAssetCapabilities();
      getAssetCapabilitiesModifiable().remove(modCap);
      firePropertyChange("capabilities", oldValue, getAssetCapabilities());
      return true;
    }
    return false;
  }

  public int assetCapabilityCount() {
    return getAssetCapabilitiesModifiable().size();
  }

  public void setAssetCapabilities(Collection<? extends ModelCapability> modCaps) {
    // No event fires when the contents already match; a null or empty argument leaves the vector
    // empty.
    if (!CollectionUtils.equalContents(getAssetCapabilitiesModifiable(), modCaps)) {
      Object oldValue = getAssetCapabilities();
      getAssetCapabilitiesModifiable().clear();
      if (CollectionUtils.isNotEmpty(modCaps)) {
        getAssetCapabilitiesModifiable().addAll(modCaps);
      }
      firePropertyChange("capabilities", oldValue, getAssetCapabilities());
    }
  }

  public void clearAssetCapabilities() {
    // Passing null empties the vector, because the isNotEmpty check in setAssetCapabilities skips
    // the addAll.
    setAssetCapabilities(null);
  }

  public Vector<Variable> getAssetVariables() {
    return (Vector<Variable>) CollectionUtils.cloneCollection(getAssetVariablesModifiable());
  }

  protected Vector<Variable> getAssetVariablesModifiable() {
    if (assetVariables == null) {
      assetVariables = new Vector<Variable>();
    }
    return assetVariables;
  }

  public void setAssetVariables(Vector<Variable> assetVars) {
    if (!CollectionUtils.equalContents(getAssetVariablesModifiable(), assetVars)) {
      Object oldValue = getAssetVariables();
      getAssetVariablesModifiable().clear();
      if (CollectionUtils.isNotEmpty(assetVars)) {
        getAssetVariablesModifiable().addAll(assetVars);
      }
      firePropertyChange("variables", oldValue, getAssetVariables());
    }
  }  

  public void clearAssetVariables() {
    setAssetVariables(null);
  }

  /**
   * Matches only an exactly equal type, unlike getAssetVariable, which also accepts descendants;
   * with VariableType B descending from A and a variable of type B present,
   * hasSimilarAssetVariable(A) is false while getAssetVariable(A) returns the B variable.
   */
  public boolean hasSimilarAssetVariable(VariableType varType) {
    if (varType != null) {
      for (Variable var : getAssetVariablesModifiable()) {
        if (varType.equals(var.getType())) {
          return true;
        }
      }
    }
    return false;
  }

  public boolean hasSimilarAssetVariable(Variable var) {
    return (var != null) ? hasSimilarAssetVariable(var.getType()) : false;
  }

  public Variable getAssetVariable(VariableType varType) {
    if (varType != null) {
      for (Variable var : getAssetVariablesModifiable()) {
        if (varType.equals(var.getType()) || varType.isAncestorOf(var.getType())) {
          return var;
        }
      }
    }
    return null;
  }

  public boolean addAssetVariableType(VariableType varType) {
    if (varType != null && !hasSimilarAssetVariable(varType)) {
      return addAssetVariable(new Variable(varType), false);
    }
    return false;
  }

  public boolean addAssetVariable(Variable var) {
    return addAssetVariable(var, true);
  }

  /**
   * Same guard as addAssetCapability: check true rejects null and an exactly matching type, check
   * false appends unconditionally.
   */
  protected boolean addAssetVariable(Variable var, boolean check) {
    if (check && (!check || var == null || hasSimilarAssetVariable(var.getType()))) {
      return false;
    }
    Object oldValue = getAssetVariables();
    getAssetVariablesModifiable().add(var);
    firePropertyChange("variables", oldValue, getAssetVariables());
    return true;
  }

  public boolean removeAssetVariable(Variable var) {
    if (hasSimilarAssetVariable(var)) {
      Object oldValue = getAssetVariables();
      getAssetVariablesModifiable().remove(var);
      firePropertyChange("variables", oldValue, getAssetVariables());
      return true;
    }
    return false;
  }

  public int assetVariableCount() {
    return getAssetVariablesModifiable().size();
  }

  public AbstractCyberAsset getParentAsset() {
    // The parent object is stored in the properties map under "parent".
    return (AbstractCyberAsset) getValue("parent");
  }

  /**
   * Keeps both ends of the link consistent. If the new parent is currently a child of this asset,
   * that link is removed first to avoid a cycle, and then this asset is added to the parent's
   * sub-assets. The asset leaves the sub-assets of its old parent, also for a null parent.
   */
  public void setParentAsset(AbstractCyberAsset parent) {
    AbstractCyberAsset oldParent = getParentAsset();
    // Detaching from the old parent makes oldParent.removeSubAsset call setParentAsset(null) back
    // on this asset; in that nested call the old parent no longer lists this asset, so it just
    // stores null and returns here.
    if (oldParent != null && oldParent != parent) {
      oldParent.removeSubAsset(this);
    }
    if (parent != null) {
      // Only direct children are checked here, because hasSubAsset looks one level down.
      if (hasSubAsset(parent)) {
        removeSubAsset(parent);
      }
      if (!parent.hasSubAsset(this)) {
        // addSubAsset appends this asset and, since its parent is not stored yet, calls
        // setParentAsset(parent) back; in that nested call parent.hasSubAsset(this) is already
        // true, so the recursion ends after storing the link.
        parent.addSubAsset(this);
      }
    }
    // Stored last, after both sides of the link have been adjusted.
    setValue("parent", parent);
  }

  public UUID getParentAssetID() {
    AbstractCyberAsset parentAsset = getParentAsset();
    if (parentAsset != null) {
      return parentAsset.getID();
    }
    // The stored ID is used only when no parent object is linked, letting an asset record its
    // parent by ID alone.
    return getValue("parentAssetID", UUID.class);
  }

  public void setParentAssetID(UUID id) {
    // Ignored once a parent object is linked, because getParentAssetID then reads the ID from that
    // object.
    if (getParentAsset() == null) {
      setValue("parentAssetID", id);
    }
  }

  public String getType() {
    Object value = getValue("type");
    if (value == null) {
      // A missing value yields an empty string rather than null.
      return new String("");
    }
    return (String) value;
  }

  public void setType(String unitType) {
    setValue("type", unitType);
  }

  public String getEchelon() {
    Object value = getValue("echelon");
    if (value == null) {
      return new String("");
    }
    return (String) value;
  }

  public void setEchelon(String echelon) {
    setValue("echelon", echelon);
  }

  public String getAffiliation() {
    Object value = getValue("affiliation");
    if (value == null) {
      return new String("");
    }
    return (String) value;
  }

  public void setAffiliation(String affil) {
    setValue("affiliation", affil);
  }

  public Vector<String> getModifiers() {
    // Builds a fresh vector holding only the String elements of the stored value; a missing or
    // non-Vector value gives an empty result.
    Vector<String> rtn = new Vector<String>();
    Object value = getValue("modifiers");
    if (value != null && value instanceof Vector<?>) {
      for (Object o : (Vector<?>) value) {
        if (o instanceof String) {
          rtn.add((String)o);
        }
      }
    }
    return rtn;
  }

  public void setModifiers(Vector<?> modifiers) {
    setValue("modifiers", modifiers);
  }

  public boolean addModifier(String modifier) {
    if (modifier != null) {
      // Duplicates are refused; a new vector is stored instead of appending to the existing one,
      // so setValue receives a different object than before.
      if (!getModifiers().contains(modifier)) {
        Vector<String> newMods = (Vector<String>) (getModifiers().clone());
        newMods.add(modifier);
        setModifiers(newMods);
        return true;
      }
    }
    return false;
  }

  public double getYrsExperience() {
    return getValueDouble("yrsExperience");
  }

  public void setYrsExperience(double yrsExperience) {
    setValue("yrsExperience", yrsExperience);
  }

  public boolean isAvailable() {
    return getValueBoolean("available");
  }

  public void setAvailable(boolean available) {
    setValue("available", available);
  }

  /**
   * Recurses over the whole subtree, whereas setAvailable changes only this asset.
   */
  public void setAvailableCascade(boolean available) {
    setValue("available", available);
    for(AbstractCyberAsset child : getSubAssets()) {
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

  @SuppressWarnings("unchecked")
  protected Vector<AbstractCyberAsset> getSubAssetsModifiable() {
    Vector<AbstractCyberAsset> subAssets;
    // Creation happens under syncLock so concurrent first calls end up sharing one stored vector.
    synchronized (syncLock()) {
      subAssets = (Vector<AbstractCyberAsset>) getValue("subAssets");
      if (subAssets == null) {
        subAssets = new Vector<AbstractCyberAsset>();
        setValue("subAssets", subAssets);
      }
    }
    return subAssets;
  }

  public int subAssetCount(){
    return (getSubAssetsModifiable() != null)?getSubAssetsModifiable().size():0;
  }

  public List<AbstractCyberAsset> getSubAssets(){
    if(getSubAssetsModifiable() != null){
      List<AbstractCyberAsset> copy = new ArrayList<AbstractCyberAsset>();
      // Copies while holding the vector's own monitor, which Vector's methods also lock, so no add
      // or remove interleaves with the copy; the result is an unmodifiable snapshot.
      synchronized(getSubAssetsModifiable()) {
        copy.addAll(getSubAssetsModifiable());
      }
      return Collections.unmodifiableList(copy);
    }
    return new ArrayList<AbstractCyberAsset>();
  }

  public AbstractCyberAsset getSubAsset(int index) {
    // Reads the live vector; an out-of-range index throws ArrayIndexOutOfBoundsException.
    return getSubAssetsModifiable().get(index);
  }

  public List<UUID> getSubAssetIDs() {
    List<UUID> ids = new ArrayList<UUID>();
    if(getSubAssetsModifiable() != null){
      for(AbstractCyberAsset asset : getSubAssets()){
        if(asset != null){
          ids.add(asset.getID());
        }
      }
    }
    return ids;
  }

  public void addSubAsset(AbstractCyberAsset asset) {
    // An asset already present, compared by ID, is silently ignored.
    if (asset != null && !hasSubAsset(asset)) {
      // Rejects both the same instance and another instance carrying this asset's ID.
      if (asset != this && !asset.equals(this)) {
        // Cached leaf sets of this asset and all its ancestors are dropped before the subtree
        // changes.
        clearLeaves();
        Vector<AbstractCyberAsset> assets = getSubAssetsModifiable();
        if (assets == null) {
          assets = new Vector<AbstractCyberAsset>();
          setValue("subAssets", assets);
        }
        assets.add(asset);

        if (asset.getParentAsset() != this) {
          // Sets the back link; setParentAsset also detaches the asset from its previous parent
          // and, finding it already listed here, does not add it again.
          asset.setParentAsset(this);
        }
        // Breaks a two-node cycle when the asset already pointed at this one as parent and also
        // held it as a child, a case setParentAsset is not called for.
        if (asset.hasSubAsset(this)) {
          asset.removeSubAsset(this);
        }
        // Reports the append position as the index, with null as the old value.
        fireIndexedPropertyChange("subAssets", assets.size() - 1, null, asset);
      } else {
        throw new IllegalArgumentException("Can not add asset as a child to itself.");
      }
    }
  }

  public void removeSubAsset(AbstractCyberAsset asset) {
    // hasSubAsset looks only at direct children, by ID.
    if (asset != null && hasSubAsset(asset)) {
      clearLeaves();
      Vector<AbstractCyberAsset> assets = getSubAssetsModifiable();
      if (assets == null) {
        return;
      }
      int index = assets.indexOf(asset);
      if (index >= 0) {
        assets.remove(index);
        // The new value is the element that shifted into the vacated index, or null if the last
        // one was removed; removing B from [A, B, C] reports index 1, old B, new C.
        fireIndexedPropertyChange("subAssets", index, asset, (index < assets.size()) ? assets.get(index) : null);
        // The back link is cleared only if the asset still points here; the nested
        // setParentAsset(null) calls removeSubAsset again, which stops at the hasSubAsset guard.
        if (asset.getParentAsset() == this) {
          asset.setParentAsset(null);
        }
      } else {
        for (AbstractCyberAsset child : assets) {
          child.removeSubAsset(asset);
        }
      }
    }
  }

  /**
   * Determines if the input asset is found in the subassets of this asset
   */
  public boolean hasSubAsset(AbstractCyberAsset asset) {
    // Looks only at direct children, comparing by equals, which means by ID.
    boolean hasSubAsset = false;
    List<AbstractCyberAsset> assets = getSubAssets();
    if (asset != null) {
      if (assets != null && assets.size() > 0) {
        for (AbstractCyberAsset child : assets) {
          if (child.equals(asset)) {
            hasSubAsset = true;
            break;
          }
        }
      }
    }
    return hasSubAsset;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isAncestorOf(AbstractCyberAsset asset) {
    synchronized (syncLock()) {
      // True for a direct child, or when the asset's parent chain reaches this asset.
      return isDirectAncestorOf(asset) || (asset != null && asset.isDescendantOf(this));
    }
  }

  /** {@inheritDoc} */
  @Override
  public boolean isDirectAncestorOf(AbstractCyberAsset asset) {
    synchronized (syncLock()) {
      // contains uses equals, so a direct child is found by ID.
      return getSubAssets().contains(asset);
    }
  }

  /** {@inheritDoc} */
  @Override
  public boolean addChildDataModel(AbstractCyberAsset child) {
    addSubAsset(child);
    return true;
  }

  public int childDataModelCount() {
    return subAssetCount();
  }

  public Set<AbstractCyberAsset> getChildDataModels() {
    // Returns an immutable empty set when there are no children, otherwise a new set over the
    // snapshot.
    return (subAssetCount() > 0) ? new HashSet<AbstractCyberAsset>(getSubAssets()) : Collections.<AbstractCyberAsset> emptySet();
  }

  public Set<AbstractCyberAsset> getDescendentsWithNoChildren() {
    // Filled lazily under syncLock and kept until clearLeaves drops it.
    if (descendentsNoChildren == null) {
      synchronized (syncLock()) {
        if (descendentsNoChildren == null) {
          descendentsNoChildren = findLeaves();
        }
      }
    }
    return descendentsNoChildren;
  }

  /**
   * Recursion reuses each child's own cache, so computing the root fills the caches of every inner
   * node below it. For root with children A and D, and A with children B and C, the result is {B,
   * C, D}; an asset with no children gets an empty set, not itself.
   */
  protected Set<AbstractCyberAsset> findLeaves() {
    HashSet<AbstractCyberAsset> set = new HashSet<AbstractCyberAsset>();
    if (childDataModelCount() > 0) {
      for (AbstractCyberAsset child : getChildDataModels()) {
        if (child.childDataModelCount() > 0) {
          set.addAll(child.getDescendentsWithNoChildren());
        } else {
          set.add(child);
        }
      }
    }
    return Collections.unmodifiableSet(set);
  }

  /**
   * Walks up through every ancestor, since each ancestor's leaf set includes this subtree.
   */
  protected void clearLeaves() {
    synchronized (syncLock()) {
      descendentsNoChildren = null;
    }
    if (getParentAsset() != null) {
      getParentAsset().clearLeaves();
    }
  }

  @Override
  public AbstractCyberAsset getParentDataModel() {
    return getParentAsset();
  }

  /** {@inheritDoc} */
  @Override
  public AbstractCyberAsset getRootDataModel() {
    if (isRootModel() || getParentDataModel() == null) {
      return this;
    }
    // Walks parent objects up to the root. An asset with a stored parent ID but no parent object
    // set is the root of what is linked.
    return getParentDataModel().getRootDataModel();
  }

  public boolean isChildless() {
    return subAssetCount() == 0;
  }

  public boolean isRootModel() {
    // True only when there is neither a parent object nor a stored parent ID.
    return getParentAssetID() == null;
  }

  /** {@inheritDoc} */
  @Override
  public void removeChildDataModel(AbstractCyberAsset child) {
    removeSubAsset(child);
  }

  /** {@inheritDoc} */
  @Override
  public boolean setParentDataModel(AbstractCyberAsset parent) {
    // Exceptions are turned into false; for example, making this asset its own parent reaches
    // addSubAsset's IllegalArgumentException.
    try {
      setParentAsset(parent);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /** {@inheritDoc} */
  @Override
  public boolean isDescendantOf(AbstractCyberAsset ancestor) {
    synchronized (syncLock()) {
      // Climbs the parent chain, comparing each parent with ancestor by ID.
      return (ancestor != null)
          && (isDirectDescendantOf(ancestor) || (getParentDataModel() != null && getParentDataModel().isDescendantOf(ancestor)));
    }
  }

  /** {@inheritDoc} */
  @Override
  public boolean isDirectDescendantOf(AbstractCyberAsset ancestor) {
    synchronized (syncLock()) {
      return (getParentDataModel() != null) ? getParentDataModel().equals(ancestor) : false;
    }
  }

  @Override
  public boolean equals(Object o){
    if (this == o) {
      return true;
    }
    // Accepts objects of this runtime class or a subclass; after that only the IDs are compared,
    // and a null ID makes the result false.
    if (o == null || !(getClass().isAssignableFrom(o.getClass())) ) {
      return false;
    }
    AbstractCyberAsset testAsset = (AbstractCyberAsset) o;
    if(getID() != null){
      return getID().equals(testAsset.getID());
    }
    return false;
  }   

  public String toXML() {
    // Every getter is written except those named in excludeFromXML.
    return XMLUtils.convertToXMLUsingGetters(this, excludeFromXML);
  }

  /**
   * Initialize the object's fields from an XML DOM node
   * 
   * @param startNode - Root node of a section
   */
  @Override
  public void buildFromXML(Node startNode) {
    if (startNode == null) {
      return;
    }
    // Handle the document passed as the startNode
    if (startNode instanceof Document) {
      // A whole DOM document is unwrapped to its first element and parsed as the section root.
      buildFromXML(XMLUtils.getFirstChildElement(startNode));
    } else {
      // Both vectors are cleared first, so parsing replaces their contents instead of appending.
      getAssetCapabilitiesModifiable().clear();
      getAssetVariablesModifiable().clear();
      super.buildFromXML(startNode);
      // Notification is off while the child nodes are applied; it is turned back on at the end,
      // also after the document branch.
      setDisablePCS(true);
      Node childNode;
      String nodeName;
      NodeList childList = startNode.getChildNodes();
      for (int i = 0; i < childList.getLength(); i++) {
        childNode = childList.item(i);
        nodeName = childNode.getNodeName();
        if (nodeName.equalsIgnoreCase("modifiers")) {
          NodeList valueList = childNode.getChildNodes();
          for (int j = 0; j < valueList.getLength(); j++) {
            Node valueNode = valueList.item(j);
            String valueText = valueNode.getTextContent().trim();
            String valueName = valueNode.getNodeName();
            if (valueName.equalsIgnoreCase("value")) {
              // Goes through addModifier, so repeated modifier values are stored once.
              addModifier(valueText);
            }
          }
        } else if (nodeName.equalsIgnoreCase("assetCapabilities")) {
          NodeList valueList = childNode.getChildNodes();
          for (int j = 0; j < valueList.getLength(); j++) {
            Node valueNode = valueList.item(j);
            String valueName = valueNode.getNodeName();
            if (valueName.equalsIgnoreCase("value")) {
              ModelCapability modCap = new ModelCapability();
              modCap.buildFromXML(valueNode);
              // Appended directly, bypassing the similarity check, so every capability element in
              // the XML is kept.
              getAssetCapabilitiesModifiable().add(modCap);
            }
          }
        } else if (nodeName.equalsIgnoreCase("assetVariables")) {
          NodeList valueList = childNode.getChildNodes();
          for (int j = 0; j < valueList.getLength(); j++) {
            Node valueNode = valueList.item(j);
            String valueName = valueNode.getNodeName();
            if (valueName.equalsIgnoreCase("value")) {
              Variable var = new Variable();
              var.buildFromXML(valueNode);
              getAssetVariablesModifiable().add(var);
            }
          }
        } else if (nodeName.equalsIgnoreCase("externallySourced")) {
          setExternallySourced(Boolean.valueOf(XMLUtils.getTextValueFromNode(childNode)));
        } else if (nodeName.equalsIgnoreCase("externalType")) {
          setExternalType(XMLUtils.getTextValueFromNode(childNode));
        } else if (nodeName.equalsIgnoreCase("externalSystemName")) {
          setExternalSystemName(XMLUtils.getTextValueFromNode(childNode));
        } else if (nodeName.equalsIgnoreCase("externalSystemID")) {
          // The value's class comes from the xmlObjectClassType attribute; without it the external
          // system ID is left untouched.
          Node valueTypeNode = XMLUtils.getAttributeByName(childNode, "xmlObjectClassType");
          if (valueTypeNode != null) {
            String valueTypeStr = XMLUtils.getTextValueFromNode(valueTypeNode);
            Class<?> valueType = ReflectionHelper.loadClass(valueTypeStr);
            Object value = null;
            if (valueType != null) {
              // Primitive types and number wrappers in java.lang are built by calling their static
              // valueOf with the node text.
              if (valueType.isPrimitive() || (Number.class.isAssignableFrom(valueType) && "java.lang".equals(valueType.getPackageName()))) {
                value = ReflectionHelper.callMethod(valueType, "valueOf", new Object[] { XMLUtils.getTextValueFromNode(childNode) });
              } else if (XMLable.class.isAssignableFrom(valueType)) {
                // XMLable types are created with their no-argument constructor and filled from the
                // same node.
                XMLable xmlObj = ReflectionHelper.initializeObject(XMLable.class, valueType, (Object[])null);
                xmlObj.buildFromXML(childNode);
                value = xmlObj;
              } else {
                value = XMLUtils.getTextValueFromNode(childNode);
              }
            }
            // Set even when the class could not be loaded, in which case the ID becomes null.
            setExternalSystemID(value);
          }
        }
      }
    }
    setDisablePCS(false);
  }

  @Override
  protected synchronized void doDispose() {
    // Children and capabilities are emptied; the capabilities field is then nulled and is
    // recreated empty if the asset is used again.
    getSubAssetsModifiable().clear();
    if (assetCapabilities != null) {
      assetCapabilities.clear();
    }
    assetCapabilities = null;
    super.doDispose();
  }

}
