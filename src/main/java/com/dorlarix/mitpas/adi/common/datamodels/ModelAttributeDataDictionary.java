/*
 * Keeps the process-wide dictionary of model attribute types as four sets of root hierarchical
 * data models: feature, variable, capability and task feature types, each the top of a tree of
 * child types. Callers add, replace, remove or clear roots, look types up by UUID or name through
 * the root sets, and read cloned unmodifiable snapshots. Mutations run under the instance lock and
 * then notify DictionaryChangeListeners with a DictionaryChangeEvent whose type names the set that
 * changed, or ALL_UPDATE for bulk changes. The same state round-trips through XML: buildFromXML
 * rebuilds whichever list elements it finds, and toXML writes all four lists back. A small Swing
 * harness in main loads one file into the singleton and writes it out again for comparison.
 */
package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.AbstractHierarchicalDataModel;
import com.dorlarix.utils.datamodels.util.HierarchicalDataModelUtil;
import com.dorlarix.utils.events.EventListenerSupport;
import com.dorlarix.utils.xml.ParsedDocument;
import com.dorlarix.utils.xml.XMLUtils;
import com.dorlarix.utils.xml.XMLable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.EventListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ModelAttributeDataDictionary implements XMLable, Serializable
{
   private static final long serialVersionUID = 7155196654731740340L;
    /**
     * Used only for trace messages about rejected adds and removals, and for error messages when a
     * removal or XML parsing fails.
     */
    private  Log logger = LogFactory.getLog(getClass());
    /**
    * The single instance of this class
    */
   private static ModelAttributeDataDictionary  instance       = null;

   /**
    * Tags & attributes for XML generation.
    */
   public static final String   FEATURE_TYPES_LIST               = "featureTypesList".intern();
   /**
    * Each *_LIST tag wraps a run of its matching item tags, both in the XML that toXML writes and
    * in the XML that buildFromXML reads. Reading compares names with equalsIgnoreCase, so the
    * capitalised TASKFEATURE_TYPE value matches either case.
    */
   public static final String   FEATURE_TYPE                     = "featureType".intern();

   
   public static final String   VARIABLE_TYPES_LIST              = "variableTypesList".intern();
   public static final String   VARIABLE_TYPE                    = "variableType".intern();
   
   public static final String   CAPABILITY_TYPES_LIST       = "capabilityTypesList".intern();
   public static final String   CAPABILITY_TYPE             = "capabilityType".intern();
   
   public static final String TASKFEATURE_TYPES_LIST = "taskFeatureTypesList".intern();
   public static final String TASKFEATURE_TYPE             = "TaskFeatureType".intern();
   
    /**
     * Only root models belong in these sets; child types are reached through their roots.
     * addTopLevelDataModel climbs to the root before inserting, while XML loading inserts parsed
     * models directly. Membership uses the models' equals and hashCode, so a HashSet never holds
     * two equal roots.
     */
    private HashSet<FeatureType> topLevelFeatureTypes;
    private HashSet<VariableType> topLevelVariableTypes;
    private HashSet<ModelCapabilityType> topLevelCapabilityTypes;
    private HashSet<TaskFeatureType> topLevelTaskFeatureTypes;


    /**
     * Marked transient, so it is null after deserialization. getListenerSupport recreates it on
     * demand, and every registration and fire goes through that getter, so a deserialized copy
     * starts with no registered listeners.
     */
    private transient EventListenerSupport<ModelAttributeDataDictionary,EventListener> listenerSupport = new EventListenerSupport<ModelAttributeDataDictionary,EventListener>(this, false);
    
    /**
     * Tells listeners which set changed: one value per type set, plus ALL_UPDATE, which
     * setTopLevelAttributes, clearDictionary, buildFromXML and updateAll use.
     */
    public enum DictionaryChangeType
    {
    	FEATURE_UPDATE,
    	VARIABLE_UPDATE,
    	CAPABILITY_UPDATE,
    	TASKFEATURE_UPDATE,
    	ALL_UPDATE;
    }
    
    /**
     * Notified after each change. fireStateChanged dispatches by the string "stateChanged", so
     * this method name must stay in step with that literal.
     */
    public interface DictionaryChangeListener extends EventListener
    {
    	void stateChanged(DictionaryChangeEvent event);
    }
    
	/**
	 * Carries the dictionary as its source together with the kind of change, so a listener can
	 * tell from getChangeType whether one set or all four may have changed.
	 */
	public static class DictionaryChangeEvent extends ChangeEvent
	{
		private static final long serialVersionUID = 1L;

		private DictionaryChangeType changeType;
		
		public DictionaryChangeEvent(ModelAttributeDataDictionary source, DictionaryChangeType changeType)
		{
			super(source);
			
			// A change type is required, so every event names what changed; a null fails here at
			// construction rather than later in a listener.
			if(changeType == null)
				throw new IllegalArgumentException("changeType can not be null.");
			
			this.changeType = changeType;
		}
		
		@Override
		public ModelAttributeDataDictionary getSource()
		{
			// The cast cannot fail because the constructor accepts only a
			// ModelAttributeDataDictionary as the source.
			return (ModelAttributeDataDictionary) super.getSource();
		}
		
		public DictionaryChangeType getChangeType()
		{
			return changeType;
		}
	}
    
    /**
    * Constructor
    */
    public ModelAttributeDataDictionary()
    {
        // Starts with four empty sets. The constructor is public, so instances made with new are
        // separate from the one that getInstance returns.
        topLevelFeatureTypes = new HashSet<FeatureType>();
        topLevelVariableTypes = new HashSet<VariableType>();
        topLevelCapabilityTypes = new HashSet<ModelCapabilityType>();
        topLevelTaskFeatureTypes = new HashSet<TaskFeatureType>();
    }

    /**
    * Retrieve the single instance of this class manages by this singleton
    * 
    * @return ModelAttributeDataDictionary the instance to be returned. NEVER null.
    */
    public static synchronized ModelAttributeDataDictionary getInstance()
    {
        // create instance if needed
        if (instance == null)
            instance = new ModelAttributeDataDictionary();

        // getInstance is synchronized on the class, so concurrent first calls create only one
        // instance, and every later call returns that same object.
        return instance;
    }
    
    public FeatureType getFeatureType(UUID id)
    {
    	// Lookups search a cloned snapshot of the roots, so the dictionary lock is held only while
    	// the copy is made. findModel's result is cast to the set's own type.
    	return (FeatureType) HierarchicalDataModelUtil.findModel(getTopLevelFeatureTypes(), id);
    }
    
    public VariableType getVariableType(UUID id)
    {
    	return (VariableType) HierarchicalDataModelUtil.findModel(getTopLevelVariableTypes(), id);
    }
    
    public ModelCapabilityType getModelCapabilityType(UUID id)
    {
    	return (ModelCapabilityType) HierarchicalDataModelUtil.findModel(getTopLevelCapabilityTypes(), id);
    }
    
    public TaskFeatureType getTaskFeatureType(UUID id)
    {
    	return (TaskFeatureType) HierarchicalDataModelUtil.findModel(getTopLevelTaskFeatureTypes(), id);
    }
    
    public FeatureType getFeatureType(String name)
    {
    	// The String overloads search the same kind of snapshot by name instead of by UUID.
    	return (FeatureType) HierarchicalDataModelUtil.findModel(getTopLevelFeatureTypes(), name);
    }
    
    public VariableType getVariableType(String name)
    {
    	return (VariableType) HierarchicalDataModelUtil.findModel(getTopLevelVariableTypes(), name);
    }
    
    public ModelCapabilityType getModelCapabilityType(String name)
    {
    	return (ModelCapabilityType) HierarchicalDataModelUtil.findModel(getTopLevelCapabilityTypes(), name);
    }
    
    public TaskFeatureType getTaskFeatureType(String name)
    {
    	return (TaskFeatureType) HierarchicalDataModelUtil.findModel(getTopLevelTaskFeatureTypes(), name);
    }
    

    public Set<FeatureType> getTopLevelFeatures()
    {
    	// Same result as getTopLevelFeatureTypes, reached through a second name.
    	return getTopLevelFeatureTypes();
    }
    
    public Set<FeatureType> getTopLevelFeatureTypes()
    {
    	synchronized(this)
    	{
    		// Copies the set while holding the lock and wraps the copy as unmodifiable, so callers
    		// can iterate without locking, and later adds or clears do not show in the returned
    		// set.
    		return CollectionUtils.unmodifiableClonedSet(topLevelFeatureTypes);
    	}
    }

    public Set<VariableType> getTopLevelVariableTypes()
    {
    	synchronized(this)
    	{
    		return CollectionUtils.unmodifiableClonedSet(topLevelVariableTypes);
    	}
    }

    public Set<ModelCapabilityType> getTopLevelCapabilityTypes()
    {
    	synchronized(this)
    	{
	        return CollectionUtils.unmodifiableClonedSet(topLevelCapabilityTypes);
    	}
    }
    
    public Set<TaskFeatureType> getTopLevelTaskFeatureTypes()
    {
    	synchronized(this)
    	{
    		return CollectionUtils.unmodifiableClonedSet(topLevelTaskFeatureTypes);
    	}
    }

    public Set<FeatureType> getFeatureLeaves()
    {
    	return getFeatureTypeLeaves();
    }
    
    /**
     * Reads the live set rather than a cloned snapshot, under the instance lock.
     */
    public synchronized Set<FeatureType> getFeatureTypeLeaves()
    {
    	// Holding the lock keeps add, set, remove, clear and XML loading, which also lock this
    	// instance while they change the sets, from altering the set during the walk.
    	return HierarchicalDataModelUtil.getLeaves(topLevelFeatureTypes);
    }
    
    public synchronized Set<VariableType> getVariableTypeLeaves()
    {
    	return HierarchicalDataModelUtil.getLeaves(topLevelVariableTypes);
    }
    
    public synchronized Set<ModelCapabilityType> getCapabilityTypeLeaves()
	{
    	return HierarchicalDataModelUtil.getLeaves(topLevelCapabilityTypes);
	}
    
    public synchronized Set<TaskFeatureType> getTaskFeatureTypeLeaves()
    {
    	return HierarchicalDataModelUtil.getLeaves(topLevelTaskFeatureTypes);
    }

    /**
    * Add a feature type to the top level features.
    * 
    * @param feat FeatureType to be added to the collection of top level features
    */
    public boolean addTopLevelFeature(FeatureType feat)
    {
        // Public adds notify listeners, but only when something was actually added; a null,
        // rejected or duplicate root fires nothing.
        return addTopLevelFeature(feat, true);
    }

    private boolean addTopLevelFeature(FeatureType feat, boolean fireEvent)
    {
    	// The flag comes from addTopLevelDataModel, which may insert the root of feat's tree
    	// rather than feat itself.
    	boolean added = addTopLevelDataModel(feat, topLevelFeatureTypes);
    	
    	if(added && fireEvent)
    		fireStateChanged(DictionaryChangeType.FEATURE_UPDATE);
    	
        return added;
    }
    
    public void setTopLevelFeatures(Collection<? extends FeatureType> feats)
    {
    	setTopLevelFeatures(feats,true);
    }

    /**
    * Set the top level features in the dictionary. THIS REPLACES THE EXISTING FEATURES!
    * 
    * @param feats Collection of top level featueType to be added.
    */
    private void setTopLevelFeatures(Collection<? extends FeatureType> feats, boolean fireEvents)
    {
    	// Make sure that we clear out any existing top level features
    	clearFeatureTypes();

	    // A null or empty collection leaves the set empty after the clear above. Each element goes
	    // through the no-event add, so parents are climbed to their roots and duplicates are
	    // dropped, and one event is fired at the end instead of one per element.
	    if (CollectionUtils.isNotEmpty(feats))
	    {
	        Iterator<? extends FeatureType> i = feats.iterator();
	        while (i.hasNext())
	        {
	            FeatureType ft = i.next();
	            addTopLevelFeature(ft, false);
	        }
	    }
	    
	    // The clear above uses the event-firing form, so listeners see a FEATURE_UPDATE for the
	    // emptied set before this one, even when fireEvents is false. The clear and each add take
	    // the lock separately, so a reader may see the set empty or partly filled while this runs.
	    if(fireEvents)
    		fireStateChanged(DictionaryChangeType.FEATURE_UPDATE);
    }

    /**
    * Add a variabletype to the collection of top level variable types
    * 
    * @param vt VariableType to be added
    */
    public boolean addTopLevelVariableType(VariableType vt)
    {
    	return addTopLevelVariableType(vt, true);
    }

    private boolean addTopLevelVariableType(VariableType vt, boolean fireEvent)
	{
    	// Same root climb and duplicate handling as for features, applied to the variable type
    	// set.
    	boolean added = addTopLevelDataModel(vt, topLevelVariableTypes);
    	
    	if(added && fireEvent)
    		fireStateChanged(DictionaryChangeType.VARIABLE_UPDATE);
    	
    	return added;
	}

    /**
    * Set the collection of top level variable types in the dictionary.
    * 
    * @param vars Collection of variabletypes to be added
    */
    public void setTopLevelVariableTypes(Collection<? extends VariableType> vars)
    {
    	setTopLevelVariableTypes(vars, true);
    }
  
    private void setTopLevelVariableTypes(Collection<? extends VariableType> vars, boolean fireEvents)
    {
    	// Make sure that we clear out any existing top level variables
    	clearVariableTypes();

	    if (CollectionUtils.isNotEmpty(vars))
	    {
	        Iterator<? extends VariableType> i = vars.iterator();
	        while (i.hasNext())
	        {
	            VariableType vt = i.next();
	            // Same pattern as setTopLevelFeatures: elements are added without events, and one
	            // VARIABLE_UPDATE follows.
	            addTopLevelVariableType(vt, false);
	        }
	    }
	    
	    // As with features, clearVariableTypes() has already fired a VARIABLE_UPDATE for the
	    // cleared set.
	    if(fireEvents)
    		fireStateChanged(DictionaryChangeType.VARIABLE_UPDATE);
    }

    public boolean addTopLevelCapabilityType(ModelCapabilityType mct)
    {
    	return addTopLevelCapabilityType(mct, true);
    }
    
    private boolean addTopLevelCapabilityType(ModelCapabilityType mct, boolean fireEvent)
    {
    	// Capability types follow the same root-only insertion as the other sets.
    	boolean added = addTopLevelDataModel(mct, topLevelCapabilityTypes);
    	
    	if(added && fireEvent)
    		fireStateChanged(DictionaryChangeType.CAPABILITY_UPDATE);

    	return added;
    }

    /**
    * Set the collection of top level capability types in the dictionary.
    * 
    * @param caps Collection of capabilitytypes to be added
    */
    public void setTopLevelCapabilityTypes(Collection<? extends ModelCapabilityType> caps)
    {
    	setTopLevelCapabilityTypes(caps, true);
    }
    
    private void setTopLevelCapabilityTypes(Collection<? extends ModelCapabilityType> caps, boolean fireEvents)
    {
    	// Make sure that we clear out any existing top level capabilities
    	clearCapabilityTypes();

	    if (CollectionUtils.isNotEmpty(caps))
	    {
	        Iterator<? extends ModelCapabilityType> i = caps.iterator();
	        while (i.hasNext())
	        {
	            ModelCapabilityType mct = i.next();
	            addTopLevelCapabilityType(mct, false);
	        }
	    }
	    
	    // clearCapabilityTypes() has already fired one CAPABILITY_UPDATE, so with fireEvents true
	    // listeners receive two.
	    if(fireEvents)
    		fireStateChanged(DictionaryChangeType.CAPABILITY_UPDATE);
    }

    public boolean addTopLevelTaskFeatureType(TaskFeatureType tft)
    {
    	return addTopLevelTaskFeatureType(tft, true);
    }
    
    private boolean addTopLevelTaskFeatureType(TaskFeatureType tft, boolean fireEvent)
    {
    	boolean added = addTopLevelDataModel(tft, topLevelTaskFeatureTypes);
    	
    	if(added && fireEvent)
    		fireStateChanged(DictionaryChangeType.TASKFEATURE_UPDATE);
    	
    	return added;
    }

    /**
    * Set the collection of top level task feature types in the dictionary.
    * 
    * @param taskFeats Collection of task feature types to be added
    */
    public void setTopLevelTaskFeatureTypes(Collection<? extends TaskFeatureType> taskFeats)
    {
    	setTopLevelTaskFeatureTypes(taskFeats, true);
    }
    
    
    /**
     * Unlike the other three setters, this two-argument form is public, so callers can replace
     * task feature types without a final event; the clear at its start still fires
     * TASKFEATURE_UPDATE.
     */
    public void setTopLevelTaskFeatureTypes(Collection<? extends TaskFeatureType> taskFeats, boolean fireEvents)
    {
    	// Make sure that we clear out any existing top level task features
    	clearTaskFeatureTypes();

	    if (CollectionUtils.isNotEmpty(taskFeats))
	    {
	        Iterator<? extends TaskFeatureType> i = taskFeats.iterator();
	        while (i.hasNext())
	        {
	            TaskFeatureType tft = i.next();
	            addTopLevelTaskFeatureType(tft, false);
	        }
	    }
	    
	    if(fireEvents)
    		fireStateChanged(DictionaryChangeType.TASKFEATURE_UPDATE);
    }

    /**
     * Replaces all four sets and tells each setter not to fire, then sends one ALL_UPDATE. Because
     * each setter's clear fires its own update, listeners receive four single-set events before
     * the ALL_UPDATE. A null collection empties its set.
     */
    public void setTopLevelAttributes(Collection<? extends FeatureType> featTypes,
                                      Collection<? extends VariableType> varTypes,
                                      Collection<? extends ModelCapabilityType> capTypes,
                                      Collection<? extends TaskFeatureType> taskFeatTypes)
    {
    	setTopLevelFeatures(featTypes, false);
    	setTopLevelVariableTypes(varTypes, false);
    	setTopLevelCapabilityTypes(capTypes, false);
    	setTopLevelTaskFeatureTypes(taskFeatTypes, false);
    	
        fireStateChanged(DictionaryChangeType.ALL_UPDATE);
    }
    
    /**
     * Climbs from dm to the top of its tree and inserts that root. Example: adding variable type
     * C, whose parent is B, whose parent is A with no parent, recurses C to B to A, adds A and
     * returns true. A later add of B climbs to A again and returns false because A is already
     * present. Null input returns false.
     */
    private synchronized <T extends AbstractHierarchicalDataModel<T>> boolean addTopLevelDataModel(T dm, HashSet<T> collection)
    {
    	if(dm != null)
    	{
    		if(dm.getParentDataModel() == null)
    		{
    			// contains uses the models' equals and hashCode, so an equal but distinct root
    			// counts as a duplicate, and the stored one is kept.
    			if(!collection.contains(dm))
    			{
    				addToCollection(dm, collection);
    				
    				return true;
    			}
    			else
    			{
    				if(logger.isTraceEnabled())
    					logger.trace("An object with the same UUID as " + dm.getName() + " already exists as a top-level dictionary item!");

    				return false;
    			}
    			
    		}
    		else
    		{
    			return addTopLevelDataModel(dm.getParentDataModel(), collection);
    		}
    		
    	}
    	
    	if(logger.isTraceEnabled())
    		logger.trace("addTopLevelDataModel - input is null!");
    	
    	return false;
    }
    
    private <T extends AbstractHierarchicalDataModel<T>> boolean addToCollection(T dm, HashSet<T> set)
    {
    	// Shared insertion point, also used by XML loading and by child promotion. It skips the
    	// root climb and the duplicate logging; HashSet.add returns false for an equal element.
    	return set.add(dm);
    }
    
    public boolean removeFeature(FeatureType feat, boolean preserveChildren)
    {
    	// Fires only when something was removed. Example: with preserveChildren true, removing
    	// root R with children X and Y leaves X and Y as new roots; with false, R's whole tree
    	// leaves the dictionary.
    	boolean removed = removeDataModel(feat, topLevelFeatureTypes, preserveChildren);
    	
    	if(removed)
    		fireStateChanged(DictionaryChangeType.FEATURE_UPDATE);
    	
    	return removed;
    }

    public boolean removeVariableType(VariableType vt, boolean preserveChildren)
    {
    	boolean removed = removeDataModel(vt, topLevelVariableTypes, preserveChildren);
    	
    	if(removed)
    		fireStateChanged(DictionaryChangeType.VARIABLE_UPDATE);
    	
    	return removed;
    }
    
    public boolean removeModelCapabilityType(ModelCapabilityType mct, boolean preserveChildren)
    {
    	boolean removed = removeDataModel(mct, topLevelCapabilityTypes, preserveChildren);
    	
    	if(removed)
    		fireStateChanged(DictionaryChangeType.CAPABILITY_UPDATE);
    	
    	return removed;
    }
    
    public boolean removeTaskFeatureType(TaskFeatureType tft, boolean preserveChildren)
    {
    	boolean removed = removeDataModel(tft, topLevelTaskFeatureTypes, preserveChildren);
    	
    	if(removed)
    		fireStateChanged(DictionaryChangeType.TASKFEATURE_UPDATE);
    	
    	return removed;
    }
    
    private synchronized <T extends AbstractHierarchicalDataModel<T>> boolean removeDataModel(T dm, HashSet<T> collection, boolean preserveChildren)
    {
    	if(dm != null)
    	{
    		// A model with no parent is treated as a root and handled by removeTopLevelDataModel;
    		// otherwise the node is unhooked from its parent inside a tree.
    		T parent = dm.getParentDataModel();
    		
    		if(parent == null)
    			return removeTopLevelDataModel(dm, collection, preserveChildren);
    		else
    		{
    			// The loop climbs on from whatever getRootDataModel returns until it reaches a
    			// model with no parent, so the membership test below always uses the topmost
    			// model.
    			T root = parent.getRootDataModel();
    			
    			while(root.getParentDataModel() != null)
    				root = root.getParentDataModel();
    			
    			// Only nodes in trees owned by this set are removed; a node from any other tree is
    			// logged at trace level and returns false.
    			if(collection.contains(root))
    			{
            		dm.setDirty(true);
            		
            		parent.removeChildDataModel(dm);
            		
            		if(preserveChildren)
            		{
            			// Children are read after dm has been detached, and each is added to dm's
            			// former parent, which lifts the subtree one level. Example: removing B
            			// from the chain A to B to C with preserveChildren true leaves C as a
            			// child of A.
            			Collection<T> children = dm.getChildDataModels();
            			
            			for(T child : children)
            				parent.addChildDataModel(child);
            		}
            		
            		return true;
    			}
    			else
    			{
    				if(logger.isTraceEnabled())
    					logger.trace(dm.getName() + " is not in the dictionary!");
    				
    				return false;
    			}
    		}
    	}
    	
    	return false;
    }
    
    /**
     * Called only from removeDataModel, which already holds the instance lock, so this method
     * takes no lock of its own.
     */
    private <T extends AbstractHierarchicalDataModel<T>> boolean removeTopLevelDataModel(T dm, HashSet<T> collection, boolean preserveChildren)
    {
    	if(dm != null)
    	{
    		if(collection.contains(dm))
    		{
        		dm.setDirty(true);
        		
        		// After the contains check above, a false result from remove means the set
        		// disagreed with itself, and that case is logged as an error.
        		if(collection.remove(dm))
        		{
        			if(preserveChildren)
        			{
        				Collection<T> children = dm.getChildDataModels();
        				
        				for(T child : children)
        				{
        					// Each child's parent link is cleared before it is added, so the
        					// promoted children meet the set's root-only rule; a child equal to an
        					// existing root is not added a second time.
        					child.setParentDataModel(null);
            				addToCollection(child, collection);
        				}
        			}
        			
        			return true;
        		}
        		else
        		{
        			if(logger.isErrorEnabled())
        				logger.error("Unable to remove " + dm.getName() + " from the collection, no error, object in collection, not null.");
        			
        			return false;
        		}
    		}
    		else
    		{
    			if(logger.isTraceEnabled())
    				logger.trace(dm.getName() + " is not a top-level dictionary item!");
    			
    			return false;
    		}
    	}
    	
    	if(logger.isTraceEnabled())
    		logger.trace("removeTopLevelDataModel - inputted datamodel is null!");
    	
    	return false;
    }
    
    /**
     * Clears all four sets and fires five events: one from each per-set clear, then ALL_UPDATE.
     */
    public synchronized void clearDictionary()
    {
    	clearDictionary(true);
    }

    /**
    * Clear the dictionary data of all captured feature, variable, model capability and task feature types.
    */
    private synchronized void clearDictionary(boolean fireEvents)
    {
    	// With fireEvents false, none of the four clears fires anything and the ALL_UPDATE is
    	// skipped too.
    	clearFeatureTypes(fireEvents);
    	clearVariableTypes(fireEvents);
    	clearCapabilityTypes(fireEvents);
    	clearTaskFeatureTypes(fireEvents);
    	
        if(fireEvents)
        	fireStateChanged(DictionaryChangeType.ALL_UPDATE);
    }
    
    public synchronized void clearFeatureTypes()
    {
    	clearFeatureTypes(true);
    }
    
    /**
    * 
    * This method clears the existing FeatureType Collection
    */
    private synchronized void clearFeatureTypes(boolean fireEvent)
    {
    	// Events are fired while the instance lock is still held, so listeners run under that
    	// lock.
    	topLevelFeatureTypes.clear();
    	
    	if(fireEvent)
        	fireStateChanged(DictionaryChangeType.FEATURE_UPDATE);
    }
    
    public synchronized void clearVariableTypes()
    {
    	clearVariableTypes(true);
    }
    
    
    /**
    * 
    * This method clears the existing variabletype collection
    */
    private synchronized void clearVariableTypes(boolean fireEvent)
    {
    	topLevelVariableTypes.clear();
    	
    	if(fireEvent)
        	fireStateChanged(DictionaryChangeType.VARIABLE_UPDATE);
    }

    public synchronized void clearCapabilityTypes()
    {
    	clearCapabilityTypes(true);
    }
    
    /**
    * This method clears the existing modelcapability type collection
    */
    private synchronized void clearCapabilityTypes(boolean fireEvent)
    {
    	topLevelCapabilityTypes.clear();
    	
    	if(fireEvent)
        	fireStateChanged(DictionaryChangeType.CAPABILITY_UPDATE);
    }
    
    public synchronized void clearTaskFeatureTypes()
    {
    	clearTaskFeatureTypes(true);
    }
    
    /**
    * This method clears the existing taskfeature type collection
    */
    private synchronized void clearTaskFeatureTypes(boolean fireEvent)
    {
    	topLevelTaskFeatureTypes.clear();
    	
    	if(fireEvent)
        	fireStateChanged(DictionaryChangeType.TASKFEATURE_UPDATE);
    }
    
    /**
     * Replaces one set with the models parsed from collectionNode, marking the existing models
     * dirty before clearing it. Each child whose name matches tag, ignoring case, becomes a new
     * instance of the type that tag selects, fills itself through its own buildFromXML, and goes
     * straight into the set with no root climb and no event. Other child nodes, such as whitespace
     * text, are skipped.
     */
    @SuppressWarnings("unchecked")
    private <T extends AbstractHierarchicalDataModel<T>> void buildCollectionFromXML(Node collectionNode, String tag, HashSet<T> collection) throws Exception
    {
    	
    	// Mark all the existing models as dirty and clear the old collection
    	Iterator<T> i = collection.iterator();
    	while (i.hasNext())
    	{
    		AbstractHierarchicalDataModel<?> dm = i.next();
    		dm.setDirty(true);
    	}
    	collection.clear();
    	
    	// Get the child nodes of the collection node
        NodeList childNodes = collectionNode.getChildNodes();
        
        for (int c = 0; c < childNodes.getLength(); c++)
        {
            Node itemNode = childNodes.item(c);

            if (itemNode != null && tag.equalsIgnoreCase(itemNode.getNodeName()))
            {
                AbstractHierarchicalDataModel<?> dm = null;
                
                if(FEATURE_TYPE.equalsIgnoreCase(tag))
                {
                	dm = new FeatureType();
                }
                else if(VARIABLE_TYPE.equalsIgnoreCase(tag))
                {
                	dm = new VariableType();
                }
                else if (CAPABILITY_TYPE.equalsIgnoreCase(tag))
                {
                	dm = new ModelCapabilityType();
                }
                else if(TASKFEATURE_TYPE.equalsIgnoreCase(tag))
                {
                	dm = new TaskFeatureType();
                }
                else
                {
                	// Reached only if a caller passes a tag outside the four item tags.
                	// buildXMLNode catches this exception and logs it, and by then the set has
                	// already been cleared.
                	throw new Exception("buildCollectionFromXML - Programmer error!  The inputted tag is not recognized!");
                }
                
                // If the model's own parsing throws, the loop stops there, and the set keeps only
                // the items parsed before it.
                dm.buildFromXML(itemNode);
                
                // The unchecked cast holds because the tag that chose dm's class is the one
                // buildXMLNode pairs with this set.
                addToCollection((T) dm, collection);
            }
        } 
    }
    
    /**
     * Routes one list element to the set it describes. An element name that matches none of the
     * four list tags is ignored, and no set changes.
     */
    private void buildXMLNode(Node node)
    {
    	if (node != null)
        {
            String name = node.getNodeName();

            try
            {
                if (FEATURE_TYPES_LIST.equalsIgnoreCase(name))
                {
                    buildCollectionFromXML(node, FEATURE_TYPE, topLevelFeatureTypes);
                }
                else if (VARIABLE_TYPES_LIST.equalsIgnoreCase(name))
                {
                	buildCollectionFromXML(node, VARIABLE_TYPE, topLevelVariableTypes);
                }
                else if (CAPABILITY_TYPES_LIST.equalsIgnoreCase(name))
                {
                	buildCollectionFromXML(node, CAPABILITY_TYPE, topLevelCapabilityTypes);
                }
                else if (TASKFEATURE_TYPES_LIST.equalsIgnoreCase(name))
                {
                	buildCollectionFromXML(node, TASKFEATURE_TYPE, topLevelTaskFeatureTypes);
                }
               
            }
            catch (Exception e)
            {
            	// Parse failures are logged and not rethrown, so the remaining list elements still
            	// load and buildFromXML still fires its event.
            	logger.error("Error parsing data dictionary node :" + name, e);
            }
        }
    }

    
    /**
    * Build the component from Xml.  Stores the data in the data dictionary.
    * 
    * @param startNode Node to parse. Either a document node or an element whose child elements hold the type lists.
    */
    public synchronized void buildFromXML(Node startNode)
    {
		// Only lists present in the XML are replaced; a set whose list element is absent keeps its
		// contents, while an empty list element empties its set.
		if (startNode != null) 
		{
			// A Document is unwrapped to its root element and handled by the recursive call, which
			// fires its own ALL_UPDATE before this call fires a second one below. If there is no
			// root element, the recursive call clears the dictionary instead.
			if (startNode.getNodeType() == Node.DOCUMENT_NODE)
				buildFromXML(XMLUtils.getFirstChildElement(startNode));
			else
			{
				NodeList childNodes = startNode.getChildNodes();
				
				for (int i = 0; i < childNodes.getLength(); i++) 
				{
					Node child = childNodes.item(i);

					// Only element children are considered; text and comment nodes between the
					// lists are skipped.
					if (child.getNodeType() == Node.ELEMENT_NODE) 
						buildXMLNode(child);
				}
			}

			// Notify those that care that all of the attributes have changed
			fireStateChanged(DictionaryChangeType.ALL_UPDATE);
		} 
		else 
		{
			// If the node being passed in is null, then that can mean that there was just nothing to parse so just clear the dictionary.
			clearDictionary();
		}
    }

    /**
    * Convert this dictionary into xml
    * 
    * @return String representing this as xml.
    */
    public String toXML()
    {
        // Writes the four lists in a fixed order from snapshots, so the lock is held only while
        // each set is copied. The result has no XML header and no enclosing element; main adds
        // both before writing a file.
        StringBuilder strBld = new StringBuilder();

        strBld.append(XMLUtils.dataTag(FEATURE_TYPES_LIST, collectionToXML(FEATURE_TYPE, getTopLevelFeatures())));
        strBld.append(XMLUtils.dataTag(VARIABLE_TYPES_LIST, collectionToXML(VARIABLE_TYPE, getTopLevelVariableTypes())));
        strBld.append(XMLUtils.dataTag(CAPABILITY_TYPES_LIST, collectionToXML(CAPABILITY_TYPE, getTopLevelCapabilityTypes())));
        strBld.append(XMLUtils.dataTag(TASKFEATURE_TYPES_LIST, collectionToXML(TASKFEATURE_TYPE, getTopLevelTaskFeatureTypes())));

        return strBld.toString();
    }
    
    /**
     * Each model is written inside its own item tag, around whatever its toXML returns. Items come
     * out in HashSet iteration order, so two dumps of the same data may order items differently.
     * An empty set yields an empty string.
     */
    private String collectionToXML(String tag, Set<? extends AbstractHierarchicalDataModel<?>> collection)
    {
    	StringBuilder strBld = new StringBuilder();
    	
    	Iterator<? extends AbstractHierarchicalDataModel<?>> i = collection.iterator();

        while (i.hasNext())
        {
            AbstractHierarchicalDataModel<?> dm = i.next();
            strBld.append(XMLUtils.dataTag(tag, dm.toXML()));
        }
    	
    	return strBld.toString();
    }

    /**
     * Recreates the transient support when it is null, which happens after deserialization;
     * registration and firing both go through here, so neither works with a null field.
     */
    protected EventListenerSupport<ModelAttributeDataDictionary, EventListener> getListenerSupport()
	{
		if(listenerSupport == null)
			listenerSupport = new EventListenerSupport<ModelAttributeDataDictionary,EventListener>(this, false);
		return listenerSupport;
	}

	/**
	 * These fire an event of the given type without changing any set.
	 */
	public void updateFeatureTypes()
	{
		fireStateChanged(DictionaryChangeType.FEATURE_UPDATE);
	}

	public void updateCapabilityTypes()
	{
		fireStateChanged(DictionaryChangeType.CAPABILITY_UPDATE);
	}

	public void updateVariableTypes()
	{
		fireStateChanged(DictionaryChangeType.VARIABLE_UPDATE);
	}

	public void updateTaskFeatureTypes()
	{
		fireStateChanged(DictionaryChangeType.TASKFEATURE_UPDATE);
	}
	
	public void updateAll()
	{
		fireStateChanged(DictionaryChangeType.ALL_UPDATE);
	}

	/**
	 * Listeners are stored under the DictionaryChangeListener class key, and removal and the
	 * listener array use the same key.
	 */
	public void addChangeListener(DictionaryChangeListener changeListener)
	{
		getListenerSupport().addListener(DictionaryChangeListener.class, changeListener);
	}
	
	public DictionaryChangeListener[] getChangeListeners()
	{
		return getListenerSupport().getListeners(DictionaryChangeListener.class);
	}
	
	public void removeChangeListener(DictionaryChangeListener changeListener)
	{
		getListenerSupport().removeListener(DictionaryChangeListener.class, changeListener);
	}
	
	/**
	 * Wraps the change type in an event with this dictionary as its source; a null type throws
	 * IllegalArgumentException from the event constructor.
	 */
	protected void fireStateChanged(DictionaryChangeType changeType)
	{
		fireStateChanged(new DictionaryChangeEvent(this, changeType));
	}
	
	protected void fireStateChanged(DictionaryChangeEvent event)
	{
		getListenerSupport().fireEvent(DictionaryChangeListener.class, "stateChanged", event);
	}
    
    /**
     * Manual round-trip check: reads an XML file into the singleton and writes toXML back out so
     * the two files can be compared. A failure to set the system look and feel is only printed,
     * and the default look is kept.
     */
    public static void main(String[] args)
	{
		try
		{
		    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}

		final JFrame frame = new JFrame();
		JPanel content = new JPanel();
		JLabel infileLabel = new JLabel("Input File");
		final JTextField infileField = new JTextField("C:\\DAPS\\ADI-DAPS\\config\\referenceData\\dataDictionary.new.xml");
		JLabel outfileLabel = new JLabel("Output File");
		final JTextField outfileField = new JTextField("C:\\DAPS\\ADI-DAPS\\config\\referenceData\\dataDictionary.out.xml");
		JButton testBtn = new JButton("Test!");
		final JTextField statusField = new JTextField("Press \"Test!\" to run test...");
		statusField.setEditable(false);
		
		testBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				File infile = new File(infileField.getText());
				
				// The input must be an existing, readable, regular file; otherwise only the status
				// text changes.
				if(infile.exists() && infile.isFile() && infile.canRead())
				{
					ParsedDocument doc = new ParsedDocument(infile);
					
					// A Document goes through the unwrap step in buildFromXML, so the lists found
					// in the file replace the matching sets.
					ModelAttributeDataDictionary.getInstance().buildFromXML(doc.getDocument());
					
					File outfile = new File(outfileField.getText());
					
					// A missing output file is allowed because FileOutputStream creates it; a
					// failure to open it lands in the FileNotFoundException handler.
					if(outfile.exists() && !outfile.canWrite())
					{
						statusField.setText("Outfile cannot be written to.");
					}
					else
					{
						try(FileOutputStream fs = new FileOutputStream(outfile))
						{
							String xmlOut = ModelAttributeDataDictionary.getInstance().toXML();
							
							// The output gets the XML header and a dataDictionary root element
							// around the four lists, the same shape that buildFromXML unwraps when
							// it reads a Document.
							StringBuilder strBld = new StringBuilder(XMLUtils.xmlHeader);
							
							strBld.append(XMLUtils.dataTag("dataDictionary", xmlOut));
							
							// getBytes uses the platform default charset, so any non-ASCII names
							// are written in that encoding.
							fs.write(strBld.toString().getBytes());
							
							statusField.setText("Output successful!  Now compare with diff tool!");
						}
						catch(FileNotFoundException fnf)
						{
							fnf.printStackTrace();
							statusField.setText("Unable to create / open output file for writing!");
						}
						catch(IOException ioe)
						{
							ioe.printStackTrace();
							statusField.setText("Attempt to write to output file failed!");
						}
					}
				}
				else
				{
					statusField.setText("Infile is inaccessible.");
				}
			}
		});
		
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		
		content.add(infileLabel);
		content.add(infileField);
		content.add(outfileLabel);
		content.add(outfileField);
		content.add(testBtn);
		content.add(statusField);
		
		frame.add(content);
		
		frame.pack();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		// Only showing the frame is handed to the event dispatch thread here; button actions,
		// including the parse and the write, also run on that thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				frame.setVisible(true);
			}
		});
	}
}
