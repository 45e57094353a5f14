/*
 * Holds a named task type within a hierarchy of task types, and attaches to it a set of
 * task-specific Feature and Variable objects that it owns. Adding an item moves it out of its
 * previous owner's list and points its owner back at this object. Removing an item clears that
 * link. toXML writes the parent's XML followed by Features and Variables sections.
 * buildFromXMLNode reads those two sections back and hands any other child node to the parent
 * class.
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

public final class TaskFeatureType extends AbstractHierarchicalDataModel<TaskFeatureType> 
implements IModelCapability<TaskFeatureType> {
	
	public static final String CHILD_TYPES = "childTaskFeatureTypes".intern();
	
	public static final String TYPE = "TaskFeatureType".intern();
	
	public enum TASKTYPES{
		SEARCH
	};

	public enum SEARCHTYPES{
		W, LADDER, CIRCULAR
	};

	private static final long serialVersionUID = 1L;

	/**
	 * Only one Feature per FeatureType is kept, so a second feature with an equal type is refused
	 * and false is returned. A feature already in this list always fails that check, so it is
	 * never removed and re-added here.
	 */
	public boolean addFeature(Feature newFeat) {
		if(newFeat != null && newFeat.getType() != null){
			for(Feature f : taskSpecificFeatures){
				if(newFeat.getType().equals(f.getType())){
					logger.warn("addFeature - Already have another feature with the type: "+newFeat.getType().getName());
					return false;
				}
			}
			// The feature is detached from its current owner before this object takes it, so it
			// never sits in two owners' lists at once.
			if(newFeat.getOwner() != null)
				newFeat.getOwner().removeFeature(newFeat);
			newFeat.setOwner(this);
			taskSpecificFeatures.add(newFeat);
			return true;
		}
		else
			logger.error("addFeature - Neither newFeat nor newFeat.getType() can be null!");
		return false;
	}

	/**
	 * Unlike features, several variables may share one VariableType. Only a variable that is
	 * already contained, by equals, is rejected.
	 */
	public boolean addVariable(Variable newVar) {
		if(newVar != null && newVar.getType() != null){
			if(!taskSpecificVariables.contains(newVar)){
				if(newVar.getOwner() != null)
					newVar.getOwner().removeVariable(newVar);
				newVar.setOwner(this);
				taskSpecificVariables.add(newVar);
				return true;
			}
			else
				logger.error("addVariable - "+newVar.getName()+" alerady exists in variables!");
		}
		else
			logger.error("addVariable - Neither newVar nor newVar.getType() can be null!");
		return false;
	}


	/**
	 * This method will get the Feature corresponding to the given FeatureType are contained in 
	 * this container object.
	 */
	public Feature getFeature(FeatureType ft) {
		if(ft != null)
			for(Feature f : taskSpecificFeatures)
				if(ft.equals(f.getType()))
					return f;
		return null;
	}

	/**
	 * This method will get all the Variables matching a specific VariableType.
	 */
	public List<Variable> getVariables(VariableType vt) {
		// Returns an empty list, never null, for a null type or when nothing matches.
		Vector<Variable> rtn = new Vector<Variable>();
		if(vt != null)
			for(Variable v : taskSpecificVariables)
				if(vt.equals(v.getType()))
					rtn.add(v);
		return rtn;
	}


	public boolean removeFeature(Feature feat) {
		if(taskSpecificFeatures.contains(feat)){
			taskSpecificFeatures.remove(feat);
			feat.setOwner(null);
			return true;
		}
		return false;
	}

	public void clearFeatures() {
		synchronized (taskSpecificFeatures){
			// Removal goes through the list returned by getFeatures rather than the backing
			// vector, while removeFeature changes that vector.
			for(Feature f : getFeatures()){
				removeFeature(f);
			}
		}
	}

	/**
	 * Each feature passes through addFeature, so items whose type repeats an earlier one are
	 * dropped and each item's previous owner loses it.
	 */
	public void setFeatures(Collection<? extends Feature> features) {
		synchronized (taskSpecificFeatures){
			clearFeatures();
			if(CollectionUtils.isNotEmpty(features)){
				for(Feature f : features)
					addFeature(f);
			}
		}
	}

	public boolean removeVariable(Variable var) {
		if(taskSpecificVariables.contains(var)){
			taskSpecificVariables.remove(var);
			var.setOwner(null);
			return true;
		}
		return false;
	}

	public void clearVariables() {
		synchronized (taskSpecificVariables){
			// Same pattern as clearFeatures, applied to the variables.
			for(Variable v : getVariables()){
				removeVariable(v);
			}
		}
	}

	public void setVariables(Collection<? extends Variable> variables) {
		synchronized (taskSpecificVariables){
			clearVariables();
			if(CollectionUtils.isNotEmpty(variables)){
				for(Variable v : variables)
					addVariable(v);
			}
		}
	}

	public List<Feature> getFeatures() {
		return CollectionUtils.unmodifiableClonedList(taskSpecificFeatures);
	}

	public List<Variable> getVariables() {
		return CollectionUtils.unmodifiableClonedList(taskSpecificVariables);
	}

	/**
	 * These vectors hold the task specific features and variables related
	 * to the task type object.
	 */
	private Vector<Feature> taskSpecificFeatures;
	private Vector<Variable> taskSpecificVariables;

	/**
	 * To avoid reference to null.
	 */
	public TaskFeatureType(){
		super();
		taskSpecificFeatures = new Vector<Feature>();
		taskSpecificVariables = new Vector<Variable>();
	}

	public TaskFeatureType(String name){
		this();
		setName(name);
	}

	protected void buildFromXMLNode(Node child) {
		String nodeName = child.getNodeName();
		if(nodeName.equalsIgnoreCase("Features")){
			NodeList ftNodeList = child.getChildNodes();
			for(int j=0;j<ftNodeList.getLength();j++) {
				Node ftNode = ftNodeList.item(j);
				// Features read from XML skip addFeature, so the one-per-type check is not applied
				// and no previous owner is involved.
				if(ftNode.getNodeName().equalsIgnoreCase("Feature")){
					Feature ft = new Feature();
					ft.buildFromXML(ftNode);
					ft.setOwner(this);
					taskSpecificFeatures.add(ft);
				}
			}
		}
		else if(nodeName.equalsIgnoreCase("Variables")){
			NodeList vtNodeList = child.getChildNodes();
			for(int j=0;j<vtNodeList.getLength();j++) {
				Node vtNode = vtNodeList.item(j);
				if(vtNode.getNodeName().equalsIgnoreCase("Variable")){
					Variable var = new Variable();
					var.buildFromXML(vtNode);
					var.setOwner(this);
					taskSpecificVariables.add(var);
				}
			}
		}
		else{
			// Child nodes other than Features and Variables, including the child types, are left
			// to the parent class.
			super.buildFromXMLNode(child);
		}
	}

	/**
	 * Gives the parent class the tag names used when it writes or reads this hierarchy's child
	 * types.
	 */
	protected String getChildDataModelsTag() {
		return CHILD_TYPES;
	}

	protected String getChildTag() {
		return TYPE;
	}

	@Override
	protected TaskFeatureType newInstance() {
		return new TaskFeatureType();
	}

	public String toXML() {
		StringBuffer strBuf = new StringBuffer(super.toXML());

		StringBuffer tempBuf = new StringBuffer();

		// Both wrapper tags are written even when their lists are empty. tempBuf is cleared in
		// between so the variables section holds no feature text.
		for(Feature feat : taskSpecificFeatures){
			tempBuf.append(XMLUtils.dataTag("Feature", feat.toXML()));
		}
		strBuf.append(XMLUtils.dataTag("Features", tempBuf.toString()));

		tempBuf.delete(0, tempBuf.length());
		for(Variable var : taskSpecificVariables){
			tempBuf.append(XMLUtils.dataTag("Variable", var.toXML()));
		}
		strBuf.append(XMLUtils.dataTag("Variables", tempBuf.toString()));

		return strBuf.toString();
	}


	@Override
	public TaskFeatureType clone() {
		return (TaskFeatureType)super.clone();
	}

	/**
	 * Equality and hashCode depend only on the name, so two types with the same name but different
	 * features count as equal.
	 */
	public boolean equals(Object o){
		if(o instanceof TaskFeatureType && StringUtils.equals(getName(), ((TaskFeatureType)o).getName()))
			return true;
		else
			return false;
	}

	public int hashCode(){
		// Null and empty names give the same hash code, which matches equals treating them as
		// different values without breaking the hash contract.
		return (StringUtils.isEmpty(getName()) ? "".hashCode() : getName().hashCode());
	}

	/**
	 * A Vector argument resolves to this overload instead of the Collection one. The given vector
	 * then becomes the backing list itself, and no owner is set or cleared.
	 */
	public void setFeatures(Vector<Feature> features){
		this.taskSpecificFeatures = features;
	}
	public void setVariables(Vector<Variable> variables){
		this.taskSpecificVariables = variables;
	}
}
