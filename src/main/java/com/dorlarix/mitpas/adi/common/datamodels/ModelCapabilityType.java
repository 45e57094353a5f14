/*
 * Defines a named capability type in a hierarchy supplied by AbstractHierarchicalDataModel,
 * carrying the template features and variables that ModelCapability copies when it is built from a
 * type. The feature and variable methods mirror ModelCapability's, but lock each vector across the
 * whole check-and-change, so two concurrent adds cannot both pass the duplicate test. For XML,
 * buildFromXMLNode handles the two list tags and passes every other child to the base class, and
 * toXML appends those lists after the base class's output. Equality and hashing use only the name.
 */
package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.AbstractHierarchicalDataModel;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.xml.XMLUtils;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ModelCapabilityType extends AbstractHierarchicalDataModel<ModelCapabilityType> implements IModelCapability<ModelCapabilityType>
{
	private static final long serialVersionUID = 1900998104772053035L;
	
	public static final String CHILD_CAPABILITY_TYPES = "childCapabilityTypes".intern();
	public static final String CAPABILITY_TYPE = "capabilityType".intern();
	public static final String FEATURES_LIST = "featuresList".intern();
	public static final String FEATURE = "feature".intern();	
	public static final String VARIABLES_LIST = "variablesList".intern();	
	public static final String VARIABLE = "variable".intern();
	
	/**
	 * ModelCapability(ModelCapabilityType) copies these entries, so adding to or removing from
	 * these lists later does not reach capabilities already created.
	 */
	private Vector<Feature> features = new Vector<Feature>();
	private Vector<Variable> variables = new Vector<Variable>();
	
	public ModelCapabilityType()
	{
		super();
	}

	public ModelCapabilityType(String name)
	{
		this();
		setName(name);
	}
	
	@Override
	public List<Feature> getFeatures()
	{
		return CollectionUtils.unmodifiableClonedList(features);
	}
	
	@Override
	public Feature getFeature(FeatureType ft)
	{
		if(ft != null) {
			for(Feature feat : features) {
				if(ft.equals(feat.getType()))
					return feat;
			}
		}
		
		return null;
	}
	
	@Override
	public boolean addFeature(Feature feat)
	{
		// Rejects a null feature, a null type or an existing FeatureType, as in ModelCapability.
		// The lock covers the scan and the add together, and the feature is detached from its old
		// owner before joining this type.
		if(feat != null && feat.getType() != null) {
			synchronized(features) {
				for(Feature existingFeat : features) {
			        if(feat.getType().equals(existingFeat.getType())) {
			        	logger.warn("addFeature - Already have another feature with the type: " + feat.getType().getName());
			        	
			            return false;
			        }
		        }
				
		        if(feat.getOwner() != null)
		        	feat.getOwner().removeFeature(feat);
		        feat.setOwner(this);
		        
				features.add(feat);
				
				return true;
			}
		}
		else {
			logger.error("addFeature - Neither newFeat nor newFeat.getType() can be null!");
			return false;
		}
	}
	
	@Override
	public void clearFeatures()
	{
		// removeFeature re-enters the same monitor for each entry. Java monitors are reentrant, so
		// holding the lock here does not block those calls.
		synchronized(features) {
			for(Feature f : getFeatures())
				removeFeature(f);
		}
	}
	
	@Override
	public void setFeatures(Collection<? extends Feature> features)
	{
		synchronized(this.features) {
			// Clears, then re-adds through addFeature, so rejected entries are logged and skipped.
			clearFeatures();
			if(CollectionUtils.isNotEmpty(features)) {
				for(Feature f : features)
					addFeature(f);
			}
		}
	}
	
	@Override
	public boolean removeFeature(Feature feat)
	{
		synchronized(features) {
			// Only an entry held here loses its owner; anything else returns false.
			if(features.contains(feat)) {
				features.remove(feat);
				feat.setOwner(null);
				
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public List<Variable> getVariables()
	{
		return CollectionUtils.unmodifiableClonedList(variables);
	}
	
	@Override
	public List<Variable> getVariables(VariableType vt)
	{
		// Exact type match only. Returns a new vector holding the live Variable objects.
		Vector<Variable> rtn = new Vector<Variable>();
		
		if(vt != null) {
			for(Variable var : variables) {
				if(vt.equals(var.getType()))
					rtn.add(var);
			}
		}
		
		return rtn;
	}
	
	@Override
	public boolean addVariable(Variable var)
	{
		if(var != null && var.getType() != null) {
			synchronized(variables) {
				// Duplicates are judged by Variable equality, not by type, so several variables
				// may share a type.
				if(!variables.contains(var)) {
					if(var.getOwner() != null)
						var.getOwner().removeVariable(var);
					var.setOwner(this);
					
					variables.add(var);

					return true;
				}
		        else {
		        	logger.error("addVariable - " + var.getName() + " alerady exists in variables!");
		        	
		        	return false;
		        }
			}
		}
		else {
			logger.error("addVariable - Neither newVar nor newVar.getType() can be null!");
			return false;
		}
	}

	@Override
	public void clearVariables()
	{
		synchronized(variables) {
			for(Variable v : getVariables())
				removeVariable(v);
		}
	}

	@Override
	public void setVariables(Collection<? extends Variable> variables)
	{
		synchronized(this.variables) {
			clearVariables();
			if(CollectionUtils.isNotEmpty(variables)) {
				for(Variable variable : variables)
					addVariable(variable);
			}
		}
	}
	
	@Override
	public boolean removeVariable(Variable var)
	{
		synchronized(variables) {
			if(variables.contains(var)) {
				variables.remove(var);
				var.setOwner(null);
				
				return true;
			}
		}
		
		return false;
	}

	protected String getChildDataModelsTag()
	{
		return CHILD_CAPABILITY_TYPES;
	}

	protected String getChildTag()
	{
		return CAPABILITY_TYPE;
	}

	@Override
	protected ModelCapabilityType newInstance()
	{
		return new ModelCapabilityType();
	}
	
	@Override
	protected void buildFromXMLNode(Node child)
	{
	    String nodeName = child.getNodeName();
	    // Each list tag replaces the current entries without clearing their owners. Parsed entries
	    // are owned by this type but bypass the duplicate checks of addFeature and addVariable.
	    if(FEATURES_LIST.equalsIgnoreCase(nodeName)) {
	    	features.clear();	//clear any existing features...
	    	NodeList featureNodes = child.getChildNodes();
	    	for(int i = 0; i < featureNodes.getLength(); i++) {
	    		Node fn = featureNodes.item(i);
	    		if(FEATURE.equalsIgnoreCase(fn.getNodeName())) {
	    			Feature feat = new Feature();

	    			feat.buildFromXML(fn);
	    			feat.setOwner(this);
	    			
	    			features.add(feat);
	    		}
	    	}
	    }
	    else if(VARIABLES_LIST.equalsIgnoreCase(nodeName)) {
	    	variables.clear();	//clear any existing variables...
	    	NodeList vtNodes = child.getChildNodes();
	    	for(int i = 0; i < vtNodes.getLength(); i++) {
	    		Node vtn = vtNodes.item(i);
	    		if(VARIABLE.equalsIgnoreCase(vtn.getNodeName())) {
	    			Variable var = new Variable();

	    			var.buildFromXML(vtn);
	    			var.setOwner(this);
	    			variables.add(var);
	    		}
	    	}
	    }
	    else
	    	super.buildFromXMLNode(child);  // if we found something else, call the super class to parse it
	}

	@Override
	public String toXML()
	{
		// The base class's XML comes first, then featuresList and variablesList, matching the tags
		// buildFromXMLNode reads back.
		StringBuffer strBuf = new StringBuffer(super.toXML());
		
		StringBuffer tempBuf = new StringBuffer();
		
		for(Feature feat : features)
			tempBuf.append(XMLUtils.dataTag(FEATURE, feat.toXML()));
		strBuf.append(XMLUtils.dataTag(FEATURES_LIST, tempBuf.toString()));
		tempBuf.delete(0,tempBuf.length());

		for(Variable var : variables)
			tempBuf.append(XMLUtils.dataTag(VARIABLE, var.toXML()));
		strBuf.append(XMLUtils.dataTag(VARIABLES_LIST, tempBuf.toString()));
		
		return strBuf.toString();
	}

	@Override
	public ModelCapabilityType clone()
	{
		return (ModelCapabilityType)super.clone();
	}

	@Override
	public boolean equals(Object o)
	{
		// Two types are equal whenever their names match, whatever their ids or lists; for
		// example, two separately built types with the same name compare equal.
		if((o instanceof ModelCapabilityType) && StringUtils.equals(getName(), ((ModelCapabilityType)o).getName()))
			return true;
		
		return false;
	}

	@Override
	public int hashCode()
	{
		// Hashes the name, so equal names give equal hashes as equals requires. All names that
		// StringUtils.isEmpty accepts share one hash.
		return StringUtils.isEmpty(getName()) ? "".hashCode() : getName().hashCode();
	}
}
