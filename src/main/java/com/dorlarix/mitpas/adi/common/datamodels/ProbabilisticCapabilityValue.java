package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.datamodels.DataModelReference;
import com.dorlarix.utils.datamodels.PercDataModel;
import com.dorlarix.utils.xml.XMLUtils;
import com.dorlarix.utils.xml.XMLable;

import java.awt.Color;
import java.util.UUID;

import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents a capability of the model.  These capabilities could take on any form, although
 * they are contained generically within a Probabilistic Capabilities container, for determining the ability of a
 * model represented by the same class to handle/perform a specific task.
 * 
 * Note: This class is NOT immutable (some modifications of the data are allowed)... As such, classes
 * using this ProbabilisticCapabilityValue should use copies of the values. 
 * Not copying the values could lead to unintentionally modifying the contents of the source (as any other classes 
 * wouldn't know unexpectedly that a some of the values changed!)...
 * 
 * @param <T>
 */
public abstract class ProbabilisticCapabilityValue<T extends PercDataModel> implements XMLable, PercDataModel {

	private static final long serialVersionUID = -3793519669723857690L;

	protected Log logger = LogFactory.getLog(this.getClass());

	public static final String ID = "id".intern();

	public static final String TYPE = "type".intern();

	public static final String CONFIDENCE = "confidence".intern();

	protected UUID id;

	/**
	 * A reference to the containing capability group...
	 */
	protected transient IModelCapability<?> owner;

	/**
	 * The type of capability this is, as well any super capability...
	 */
	protected DataModelReference<T> type;

	/**
	 * This is the confidence that the model has this capability.  A value of -1 is
	 * used until a confidence is set.
	 */
	protected double confidence;

	/**
	 * Public ProbabilisticCapabilityValue constructor is used by the XMLBuilder.
	 */
	public ProbabilisticCapabilityValue(){
		// The ID must be assigned before constructReference runs, because subclasses build the
		// type reference from it; moving this line below the call would leave the reference built
		// with a null ID.
		id = UUID.randomUUID();
		owner = null;

		//Now, that we've set the id, we can construct the type reference...
		constructReference();

		// The value -1 marks a confidence that has not been set yet, so callers cannot tell it
		// apart from a real confidence of -1 passed to setConfidence.
		confidence = -1;
	}

	/**
	 * This constructor creates a ProbabilisticCapabilityValue.
	 * 
	 * @param owner This is the capability group containing this capability.
	 * @param dm This is the type of capability to reference.
	 * @param confidence This is the confidence that the model DOES have this capability.
	 */
	public ProbabilisticCapabilityValue(IModelCapability<?> owner, T dm, double confidence){
		// Delegating to the no-arg constructor gives this object a fresh random ID and a type
		// reference before setType is called, and setType would fail with a null reference
		// otherwise.
		this();
		setOwner(owner);
		setType(dm);
		setConfidence(confidence);
	}

	/**
	 * This constructor creates a ProbabilisticCapabilityValue by copying the owner, type and
	 * confidence of the given parameter (a new ID is generated).
	 * 
	 * @param rhs This is the PCV to copy.
	 */
	public ProbabilisticCapabilityValue(ProbabilisticCapabilityValue<T> rhs){
		// The copy gets its own new ID, so equals reports the copy as different from rhs even
		// though owner, type and confidence match.
		this();
		setOwner(rhs.getOwner());
		setType(rhs.getType());
		setConfidence(rhs.getConfidence());
	}

	/**
	 * This is used to grab the ID of this capability.
	 */
	public UUID getID() {
		//The ID is uniquely generated once on construction (or read from XML)...
		return id;
	}

	/**
	 * This method will be used to determine the capability group containing this probabilistic
	 * capability value.
	 */
	public IModelCapability<?> getOwner() {
		return owner;
	}

	/**
	 * This method will be used to set the capability group containing this probabilistic
	 * capability value.
	 * 
	 * @param owner
	 */
	public void setOwner(IModelCapability<?> owner) {
		this.owner = owner;
	}

	/**
	 * This method will be used to determine the super-type of class associated
	 * with this particular capability object.  This is a utility method which
	 * shouldn't be used all that often (although it can be quite powerful).
	 * Normally, the instanceof operator should be used instead!
	 * 
	 * @return This will return the super/parent capability for this object-type.
	 */
	protected T getType() {
		// This assumes type is not null, which holds after construction; a buildXMLNode call can
		// replace it, so a TYPE node that builds to null would make this throw.
		return type.getDataModel();
	}

	/**
	 * This method will be used to set the super/parent capability type
	 * for this model capability value object.
	 * 
	 * @param typeObj
	 */
	protected void setType(T typeObj) {
		type.setDataModel(typeObj);
	}

	/**
	 * This method will be used to determine the confidence that we have on the 
	 * fact that this capability exist.
	 * 
	 * @return The confidence of this capability.
	 */
	public double getConfidence() {
		return confidence;
	}

	/**
	 * This method will be used to set how confident we are on the existance of this capability.
	 * 
	 * @param confidence The confidence of this capability.
	 */
	public void setConfidence(double confidence) {
		this.confidence = confidence;
	}

	/**
	 * This method will be used to create the reference from this capability value to the
	 * enclosed capability-type object.  It is called by the constructor after the 
	 * unique ID has been generated.
	 */
	protected abstract void constructReference();

	/**
	 * This method will build a node and represent it as a value if possible...
	 * 
	 * @param node
	 */
	protected void buildXMLNode(Node node){
		if(node != null){
			String nodeName = node.getNodeName();
			// Tag names are matched without regard to case, and tags that match none of the three
			// are ignored. A malformed UUID or number throws out of this method.
			if(ID.equalsIgnoreCase(nodeName))
				id = UUID.fromString(node.getTextContent().trim());
			else if(TYPE.equalsIgnoreCase(nodeName))
				type = DataModelReference.buildReferenceFromXML(node);
			else if(CONFIDENCE.equalsIgnoreCase(nodeName))
				setConfidence(Double.parseDouble(node.getTextContent().trim()));
		}
	}

	/**
	 * This method will be used to build a ProbabilisticCapabilityValue from a Node.
	 * 
	 * @param startNode The xml Node which will be used to contain needed information for this object.
	 */
	public void buildFromXML(Node startNode) {
		if(startNode != null){
			// A whole document is unwrapped to its first child element, so callers can pass either
			// a Document or the element itself.
			if(startNode.getNodeType() == Node.DOCUMENT_NODE)
				buildFromXML(XMLUtils.getFirstChildElement(startNode));
			else{
				//Get all other values given to this object...
				NodeList nl = startNode.getChildNodes();
				for(int i = 0; i < nl.getLength(); i++)
					buildXMLNode(nl.item(i));
			}
		}
	}

	/**
	 * This method will get the name of the object.
	 */
	public String getName() {
		return (getType() != null ? getType().getName() : "");
	}


	/**
	 * This is used to get the text for display of this object.
	 */
	public String getDisplayText() {
		return (getType() != null ? getType().getDisplayText() : "");
	}


	/**
	 * This is used to get the description of this object.
	 */
	public String getDescription() {
		return (getType() != null ? getType().getDescription() : "");
	}


	/**
	 * This method is used to obtain the color by which the object is represented.
	 */
	public Color getDisplayColor() {
		return (getType() != null ? getType().getDisplayColor() : null);
	}


	/**
	 * This method is used to get the displayable icon for the object.
	 */
	public ImageIcon getDisplayIcon() {
		return (getType() != null ? getType().getDisplayIcon() : null);
	}

	/**
	 * This is used to get the name of the display icon (associated with the display icon).
	 */
	public String getDisplayIconFileName() {
		return (getType() != null ? getType().getDisplayIconFileName() : null);
	}


	/**
	 * This method is used to set the description of the object
	 */
	public void setDescription(String desc) {
		//Intentionally empty...
	}


	/**
	 * This method is used to set the color by which the object is displayed.
	 */
	public void setDisplayColor(Color color) {
		//Intentionally empty...
	}


	/**
	 * This method is used to set the icon associated with the object.
	 */
	public void setDisplayIcon(ImageIcon icon) {
		//Intentionally empty...
	}


	/**
	 * This method is used to set the text displayed by the object.
	 */
	public void setDisplayText(String text) {
		//Intentionally empty...
	}


	/**
	 * This method is used to set the name of the object
	 */
	public void setName(String name) {
		//Intentionally empty...
	}


	/**
	 * This method is used to compare the ProbabilisticCapabilityValue to another
	 * object (mainly another ProbabilisticCapabilityValue)...
	 */
	public int compareTo(PercDataModel o) {
		// Objects of a different class, and null, always sort before this one, so the ordering is
		// not symmetric across classes.
		if(o == this)
			return 0;
		else if(o != null && o.getClass().equals(this.getClass()))
			return getType().compareTo(((ProbabilisticCapabilityValue<?>)o).getType());
		else
			return -1;
	}

	/**
	 * This method is used to get a shallow copy of this ProbabilisticCapabilityValue object.
	 * If a deep clone is required, then each individual child class should define a deep clone.
	 */
	@SuppressWarnings("unchecked")
	public ProbabilisticCapabilityValue<?> clone() {
		try{
			// This copy is shallow, so the copy and the original share the same type reference,
			// and a setType call on one changes the type seen by the other.
			return (ProbabilisticCapabilityValue<T>)super.clone();
		}
		catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * This method is used to get this ProbabilisticCapabilityValue in the form of an XML String.
	 */
	public String toXML() {
		StringBuilder strBld = new StringBuilder();

		// The tag names written here are the same constants that buildXMLNode matches, so output
		// written by this method can be read back by buildFromXML.
		strBld.append(XMLUtils.dataTag(ID, id.toString()));
		strBld.append(XMLUtils.dataTag(TYPE, type.toXML()));
		strBld.append(XMLUtils.dataTag(CONFIDENCE, Double.toString(getConfidence())));

		return strBld.toString();
	}

	/**
	 * This method is used to compare this probabilistic capability value with another object
	 * of the same class by comparing their IDs.
	 */
	@Override
	public boolean equals(Object rhs){
		// Equality depends only on the class and the ID, never on type or confidence. No hashCode
		// override appears alongside this.
		if(rhs != null && this.getClass().equals(rhs.getClass()))
			return getID().equals(((ProbabilisticCapabilityValue<?>)rhs).getID());
		else
			return false;
	}

	/**
	 * The three timestamp methods always return 0, because this class does not track those times.
	 */
	public long getCreated() {
		return 0;
	}

	public long getLastModified() {
		return 0;
	}

	public long getLastXMLGeneration() {
		return 0;
	}

}
