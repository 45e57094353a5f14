/*
 * Models one capability of a model: a reference to a shared ModelCapabilityType, plus this
 * instance's own features and variables. The add methods detach an item from its previous owner
 * before taking it, and the remove methods clear the owner, so an item moves between holders
 * instead of being listed by two. Name, description, colour and icon are read from the type
 * resolved through typeRef, and the matching setters do nothing. The two probability methods
 * combine matching features or variables as independent chances. buildFromXML and toXML read and
 * write the uuid, type id, features and variables as sibling tags.
 */
package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.PercDataModel;
import com.dorlarix.utils.xml.XMLUtils;
import com.dorlarix.utils.xml.XMLable;

import java.awt.Color;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ModelCapability implements XMLable, Serializable, IModelCapability<ModelCapability>
{
    private final Log logger = LogFactory.getLog(getClass());

    private static final long serialVersionUID = -4654632022287660037L;

    public static final String PARENT_CAP_TYPE = "parentCapabilityType".intern();
    public static final String ID = "uuid".intern();    
    public static final String TYPE = "type".intern();    
    public static final String FEATURES = "features".intern();
    public static final String FEATURE = "feature".intern();    
    public static final String VARIABLES = "variables".intern();
    public static final String VARIABLE = "variable".intern();    

    /**
     * Each instance starts with a fresh random id, and buildFromXML replaces it when the XML has a
     * uuid tag, so an instance keeps its identity across a write and a read.
     */
    private UUID id = UUID.randomUUID();
    
    /**
     * Back-reference to the holder of this capability. It is transient, so it is null after Java
     * deserialization until the holder sets it again.
     */
    private transient PercDataModel owner;

    /**
     * Holds the type by id. getType resolves it through the reference, and toXML writes only the
     * id.
     */
    private ModelCapabilityTypeReference typeRef = new ModelCapabilityTypeReference();

    /**
     * Unlike variables, features are kept at most one per FeatureType when they are added through
     * addFeature.
     */
    private Vector<Feature> features = new Vector<Feature>();
    private Vector<Variable> variables = new Vector<Variable>();
    
    /**
     * Starts with a placeholder type. setType stores only that type's id in typeRef, so the
     * placeholder object itself is not kept here.
     */
    public ModelCapability()
    {
        setType(new ModelCapabilityType("Unknown Capability"));
    }

    /**
     * Copies rhs: the same type id, plus a new Feature and Variable built from each of rhs's. They
     * are added through addFeature and addVariable, so the copies are owned by this object and rhs
     * keeps its own.
     */
    public ModelCapability(ModelCapability rhs)
    {
        this();
        setType(rhs.getType());
        for(Feature feat : rhs.getFeatures())
            addFeature(new Feature(feat));
        for(Variable var : rhs.getVariables())
            addVariable(new Variable(var));
    }
    
    /**
     * setDataModel replaces the placeholder set by this() and also registers parentType in the
     * data dictionary. Copies of the type's features and variables then go straight into the
     * vectors, without the duplicate check or owner assignment that addFeature and addVariable
     * apply.
     */
    public ModelCapability(ModelCapabilityType parentType)
    {
        this();
        typeRef.setDataModel(parentType);
        for(Feature feat : parentType.getFeatures())
            features.add(new Feature(feat));
        for(Variable var : parentType.getVariables())
            variables.add(new Variable(var));
    }
   
    public UUID getId()
    {
        return id;
    }
    
    public UUID getID()
    {
    	return getId();
    }
    
    public PercDataModel getOwner()
    {
        return owner;
    }

    public void setOwner(PercDataModel owner)
    {
        this.owner = owner;
    }

    public ModelCapabilityType getType()
    {
        return typeRef.getDataModel();
    }
    
    /**
     * Records only the id, unlike typeRef.setDataModel in the type constructor, which also keeps
     * the object and registers it. A null type clears the id, and toXML needs a non-null id.
     */
    public void setType(ModelCapabilityType type)
    {
        if(type != null)
            typeRef.setId(type.getID());
        else
            typeRef.setId(null);
    }
    
    /**
     * Treats each feature whose type is ft or a descendant of ft as an independent chance, and
     * returns the probability that at least one applies: 1 minus the product of (1 - confidence).
     * For example, matching features with confidences 0.5 and 0.2 give 1 - 0.5 × 0.8 = 0.6. With
     * no match the product stays 1 and the result is 0. A null ft prints a message and returns 0.
     */
    public double getProbabilityOfHavingFeatureType(FeatureType ft)
    {
    	if(ft != null) {
    		double probNotHavingAny = 1;	//There's a hundred percent probability that this doesn't have the feature type until we find it...

	    	for(Feature feat : features) {
	    		double confidence = feat.getConfidence();
	    		FeatureType currentFT = feat.getType();

	    		if(currentFT != null && (currentFT.equals(ft) || currentFT.isDescendantOf(ft))) {
	    			//If the confidence is -1, get the default from the FeatureType
	    			if(confidence == -1.0)
	    				confidence = currentFT.getDefaultConfidence();
	    			
	    			//Since this feature matches the current feature type, we need to reduce the probability that it doesn't have the feature type
	    			//by 1 minus the current feature's confidence
	    			probNotHavingAny *= 1.0 - confidence;
	    		}
	    	}
	    	
	    	return (1.0 - probNotHavingAny);	//This is the probability, or confidence, in having the feature type we queried with
    	}
    	else
    		System.out.println("Feature type is null");
    		
    	return 0;
    }
    
    /**
     * Uses the same combination as for features, but a matching variable counts only when its
     * value (or its type's default, when the value is -1) lies in the type's inclusive min–max
     * range. For example, with range 0 to 10, values 5 and 12 with confidences 0.5 and 0.4 give 1
     * - 0.5 = 0.5, because the 12 is skipped. A null vt returns 0 without printing.
     */
    public double getProbabilityOfHavingVariableType(VariableType vt)
    {
    	if(vt != null) {
    		double probNotHavingAny = 1;	//There's a hundred percent probability that this doesn't have the variable type until we find it...

	    	for(Variable var : variables) {
	    		double confidence = var.getConfidence();
	    		double value = var.getValue();
	    		VariableType currentVT = var.getType();

	    		if(currentVT != null && (currentVT.equals(vt) || currentVT.isDescendantOf(vt))) {
	    			//If the confidence or value is -1, get the default from the VariableType
	    			if(confidence == -1.0)
	    				confidence = currentVT.getDefaultConfidence();
	    			if(value == -1.0)
	    				value = currentVT.getDefaultValue();

	    			if(isInRangeOf(currentVT, value))
	    				probNotHavingAny *= (1.0 - confidence);	//Since this variable matches the current variable type, we need to reduce the probability that it doesn't have the variable type
	    		}
	    	}
	    	
	    	return (1.0 - probNotHavingAny);	//This is the probability, or confidence, in having the variable type we queried with
    	}
   		
    	return 0;
    }
    
    /**
     * Inclusive at both ends, so a value equal to getValueMin or getValueMax counts as in range.
     */
    private boolean isInRangeOf(VariableType vt, double value)
    {
    	boolean ret = false;
    	    	
    	if(value <= vt.getValueMax() && value >= vt.getValueMin()) {
    		ret = true;
    	}

    	return ret;
    }
    
    @Override
    public List<Feature> getFeatures()
    {
        // Callers get a read-only list from CollectionUtils rather than the vector itself. Changes
        // must go through addFeature and removeFeature so that owners stay in step.
        return CollectionUtils.unmodifiableClonedList(features);
    }
    
    @Override
    public Feature getFeature(FeatureType ft)
    {
    	// Matches the exact type only, unlike the probability method, which also accepts
    	// descendants. Returns the first match, or null for a null ft or when nothing matches.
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
    	// Rejects a null feature, a null type, or a type already present (by FeatureType.equals),
    	// logging and returning false in each case.
    	if(feat != null && feat.getType() != null) {
	        for(Feature existingFeat : features) {
		        if(feat.getType().equals(existingFeat.getType())) {
		        	logger.warn("addFeature - Already have another feature with the type: " + feat.getType().getName());
		        	
		            return false;
		        }
	        }

	        // Detach before setOwner; otherwise the old owner would still list a feature that now
	        // points here.
	        if(feat.getOwner() != null)
	        	feat.getOwner().removeFeature(feat);
	        feat.setOwner(this);

	        features.add(feat);
	        
	        return true;
    	}
    	else {
    		logger.error("addFeature - Neither newFeat nor newFeat.getType() can be null!");
    		return false;
    	}
    }
    
    @Override
    public boolean removeFeature(Feature feat)
    {
        // Only a feature actually held here has its owner cleared. Any other feature is left
        // untouched and false is returned.
        if(features.contains(feat)) {
        	features.remove(feat);
        	feat.setOwner(null);
        	
        	return true;
        }
        
        return false;
    }
    
    @Override
    public void clearFeatures()
    {
        // Holding the vector's own monitor keeps other Vector calls out for the whole clear,
        // because Vector synchronises its methods on itself. The loop walks the list returned by
        // getFeatures while removeFeature changes the field.
        synchronized(features) {
            for(Feature f : getFeatures())
                removeFeature(f);
        }
    }
    
    @Override
    public void setFeatures(Collection<? extends Feature> features)
    {
        synchronized(this.features) {
            // Every current feature loses its owner first. Each new one then goes through
            // addFeature, so nulls, null types and repeated types are logged and dropped rather
            // than thrown. A collection that CollectionUtils.isNotEmpty rejects leaves the list
            // empty.
            clearFeatures();
            if(CollectionUtils.isNotEmpty(features)) {
                for(Feature f : features) {
                    addFeature(f);
                }
            }
        }
    }
    
    @Override
    public List<Variable> getVariables()
    {
        return CollectionUtils.unmodifiableClonedList(variables);
    }
    
    @Override
    public List<Variable> getVariables(VariableType vt)
    {
    	// Exact type match only, as in getFeature. The result is a new vector of the held Variable
    	// objects, so several variables of one type can come back, and adding to or removing from
    	// the list does not affect this capability.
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
    	// Unlike addFeature, the duplicate check is Variable's own equality through contains
    	// rather than the type, so several variables may share a type. Null inputs or an
    	// already-held variable log an error and return false. Otherwise the variable is detached
    	// from its old owner and owned here.
    	if(var != null && var.getType() != null) {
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
    	else {
    		logger.error("addVariable - Neither newVar nor newVar.getType() can be null!");
    		return false;
    	}
    }
    
    @Override
    public boolean removeVariable(Variable var)
    {
        if(variables.contains(var)) {
        	variables.remove(var);
        	var.setOwner(null);
        	
        	return true;
        }
        
        return false;
    }
    
    @Override
    public void clearVariables()
    {
        // Follows the same pattern as clearFeatures: the loop walks the list from getVariables
        // while removeVariable clears each owner and takes the variable out of the field.
        synchronized(variables) {
            for(Variable v : getVariables())
                removeVariable(v);
        }
    }

    @Override
    public void setVariables(Collection<? extends Variable> variables)
    {
        synchronized(this.variables) {
            // Clears first, then re-adds through addVariable, so rejected entries are logged and
            // skipped.
            clearVariables();
            if(CollectionUtils.isNotEmpty(variables)) {
                for(Variable variable : variables) {
                    addVariable(variable);
                }
            }
        }
    }
    
    @Override
	public String getName()
	{
		// This getter and the display getters below read from the type resolved through typeRef,
		// so every capability of one type shows the same values.
		return getType().getName();
	}

	public void setName(String name)
	{
		// Do nothing, name can't be changed...
	}
	
	@Override
	public String getDisplayText()
	{
		return getType().getDisplayText();
	}

	public void setDisplayText(String text)
	{
		// Do nothing, text can't be changed...
	}

	@Override
	public String getDescription()
	{
		return getType().getDescription();
	}

	public void setDescription(String desc)
	{
		// Do nothing, desc can't be changed...
	}
	
    @Override
	public Color getDisplayColor()
	{
		return getType().getDisplayColor();
	}

	public void setDisplayColor(Color color)
	{
		// Do nothing, color can't be changed...
	}

	@Override
	public ImageIcon getDisplayIcon()
	{
		return getType().getDisplayIcon();
	}

	@Override
	public String getDisplayIconFileName()
	{
		return getType().getDisplayIconFileName();
	}

	public void setDisplayIcon(ImageIcon icon)
	{		
		// Do nothing, icon can't be changed...
	}

    @Override
	public int compareTo(PercDataModel o)
    {
        if(o == this) {
        	return 0;
        }
        	
        // Null, or any other runtime class including a subclass, gives -1, so this object sorts
        // before it. Otherwise the order follows the two types' compareTo.
        if((o == null) || (!o.getClass().equals(this.getClass()))) {
        	return -1;
        }
        	
        ModelCapability test = (ModelCapability)o;
        ModelCapabilityType testType = test.getType();
        	
        return getType().compareTo(testType);
    }
    
    /**
     * Object.clone copies fields shallowly, so a successful clone shares this object's id, typeRef
     * and the same features and variables vectors. If cloning is refused, the method prints the
     * stack trace and returns null.
     */
    public ModelCapability clone()
	{	
		try {
			return (ModelCapability)super.clone();
		}
		catch (CloneNotSupportedException e) {
			e.printStackTrace();
			
			return null;
		}
	}
	
    @Override	//XMLable
    public void buildFromXML(Node startNode)
    {   	
    	// A null node leaves the object unchanged. A document node is unwrapped to its first child
    	// element; any other node is scanned child by child, with tag names compared
    	// case-insensitively.
    	if(startNode != null) {
    		// if it's a doc, start with the first child
            if(startNode.getNodeType() == Node.DOCUMENT_NODE)
                buildFromXML(XMLUtils.getFirstChildElement(startNode));
            else {
            	// start parsing the children for the tags we know how to parse
                NodeList nl = startNode.getChildNodes();
                
                for(int i = 0; i < nl.getLength(); i++) {
                    Node childNode = nl.item(i);
                    String nodeName = childNode.getNodeName();
                    if(ID.equalsIgnoreCase(nodeName))
                        id = UUID.fromString(childNode.getTextContent().trim());
                    else if(TYPE.equalsIgnoreCase(nodeName)) {
                    	// Only the id is stored; the type object is resolved later through
                    	// typeRef.
                    	typeRef.setId(UUID.fromString(childNode.getTextContent().trim()));
                    }
                    else if(FEATURES.equalsIgnoreCase(nodeName)) {
                    	// Existing features are dropped without clearing their owners. Parsed
                    	// features are added straight to the vector, so no duplicate check or
                    	// owner assignment happens here.
                    	features.clear();
                        NodeList featureNodes = childNode.getChildNodes();
                        for(int j = 0; j < featureNodes.getLength(); j++) {
	                        Node featNode = featureNodes.item(j);
	                        if(FEATURE.equalsIgnoreCase(featNode.getNodeName())) {
	                            Feature feat = new Feature();
	                            feat.buildFromXML(featNode);
	                            features.add(feat);
	                        }
                        }
                    }
                    else if(VARIABLES.equalsIgnoreCase(nodeName)) {
                    	// Variables, by contrast, go through addVariable, which sets this object
                    	// as owner and skips null-type or already-held entries.
                    	variables.clear();
                        NodeList varNodes = childNode.getChildNodes();
                        for(int j = 0; j < varNodes.getLength(); j++) {
	                        Node varNode = varNodes.item(j);
	                        if(VARIABLE.equalsIgnoreCase(varNode.getNodeName())) {
	                            Variable var = new Variable();
	                            var.buildFromXML(varNode);
	                            addVariable(var);
	                        }
                        }
                    }
                }
            }
    	}
    }

	public String toXML()
	{
		// Writes sibling tags with no wrapping element, in the order uuid, type, features,
		// variables. These are the same names buildFromXML matches, and typeRef must hold a
		// non-null id.
		StringBuffer strBuf = new StringBuffer();
		
    	strBuf.append(XMLUtils.dataTag(ID,id.toString()));
    	strBuf.append(XMLUtils.dataTag(TYPE, typeRef.getId().toString()));

    	StringBuffer tempBuf = new StringBuffer();
    	for(Feature feat : features)
    		tempBuf.append(XMLUtils.dataTag(FEATURE, feat.toXML()));
    	strBuf.append(XMLUtils.dataTag(FEATURES, tempBuf.toString()));
    	// Empties the buffer so the variables list starts fresh instead of repeating the features.
    	tempBuf.delete(0,tempBuf.length());
    	
    	for(Variable var : variables)
    		tempBuf.append(XMLUtils.dataTag(VARIABLE, var.toXML()));
    	strBuf.append(XMLUtils.dataTag(VARIABLES, tempBuf.toString()));
    	
    	return strBuf.toString();
	}
	
	//Child data models are not supported.
	
    @Override
	public boolean addChildDataModel(ModelCapability c)
	{
		// can't add children, so always return false
		return false;
	}

	public int childDataModelCount()
	{
		// children not supported, always return 0
		return 0;
	}
	
    /**
     * Collections.EMPTY_SET is a raw, shared, immutable set, hence the unchecked suppression. A
     * caller that tries to add to it gets UnsupportedOperationException.
     */
    @SuppressWarnings("unchecked")
	public Set<ModelCapability> getChildDataModels()
	{
		// children not supported, return empty set
		return Collections.EMPTY_SET;
	}
    
    @Override
	public ModelCapability getParentDataModel()
	{
		// no parent for this object, so always return null
		return null;
	}

    @Override
	public ModelCapability getRootDataModel()
	{
		// root object is always this
		return this;
	}
	
	public boolean isChildless()
	{
		// children not supported
		return true;
	}

    @Override
	public boolean isDescendantOf(ModelCapability a)
	{
		// no parent, so never a descendant
		return false;
	}

    @Override
	public boolean isAncestorOf(ModelCapability c)
	{
		// children not supported
		return false;
	}
	
    @Override
	public boolean isDirectAncestorOf(ModelCapability c)
	{
		// children not supported
		return false;
	}
	
    @Override
	public boolean isDirectDescendantOf(ModelCapability a)
	{
		// no parent, so never a descendant
		return false;
	}

	public boolean isRootModel() {
		// always the root
		return true;
	}
	
    @Override
	public void removeChildDataModel(ModelCapability c) {
		// nothing to remove, do nothing
	}
	
    @Override
	public boolean setParentDataModel(ModelCapability p) {
		// can't have a parent, do nothing and return false
		return false;
	}
	
    /**
     * Returns the same shared immutable empty set as getChildDataModels.
     */
    @SuppressWarnings("unchecked")
	public Set<ModelCapability> getDescendentsWithNoChildren() {
		// children not supported, return empty set
		return Collections.EMPTY_SET;
	}
	
	public long getCreated()
    {
		// creation time is not tracked
		return 0;
	}
	
	public long getLastModified()
    {
		// last modification time is not tracked
		return 0;
	}

	public long getLastXMLGeneration() {
		// XML generation time is not tracked
		return 0;
	}
}
