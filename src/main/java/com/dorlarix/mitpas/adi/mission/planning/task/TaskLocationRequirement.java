package com.dorlarix.mitpas.adi.mission.planning.task;

import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.FeatureTypeReference;
import com.dorlarix.mitpas.adi.common.datamodels.coord.CoordinateObjReference;
import com.dorlarix.mitpas.adi.common.datamodels.coord.NamedArea;
import com.dorlarix.utils.datamodels.coord.CoordinateObj;
import com.dorlarix.utils.xml.XMLUtils;
import com.dorlarix.utils.xml.XMLable;

import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Structure to encapsulate a Task's basic location requirements.  
 * The requirement is one of two possibilities:
 * 1) A specific location (MoveTo/Goal)
 * 2) A set of features required within the area (ConstrainTo/Search)
 *
 */
public class TaskLocationRequirement implements XMLable,
			ITaskLocationRequirement {

	private static final long serialVersionUID = 1036280996984230603L;

	protected static Log logger =
    	LogFactory.getLog(TaskLocationRequirement.class);

	public static final String SPECIFIC_LOCATION = "specificLocation".intern();
	public static final String FEATURE_TYPES  = "featureTypes".intern();
	public static final String FEATURE_TYPE   = "featureType".intern();

	
	private CoordinateObjReference specificLocation = 
		new CoordinateObjReference();
	private Vector<FeatureTypeReference> featureTypes = 
		new Vector<FeatureTypeReference>();
	

	/**
	 * Default Constructor.
	 */
	public TaskLocationRequirement() {
	}

	/**
	 * Constructor.
	 * 
	 * @param loc Location to initialize the Job Location to.
	 */
	public TaskLocationRequirement(CoordinateObj loc) {
		// Chaining to the default constructor keeps both fields non-null before the setter runs.
		this();
		setSpecificLocation(loc);
	}

	/**
	 * Constructor.
	 * 
	 * @param feats Features to populate into the Task Location Object.
	 */
	public TaskLocationRequirement(List<FeatureType> feats) {
		this();
		setFeatureTypes(feats);
	}

	/**
	 * Clears this object back to its default state.
	 */
	public void reset() {
		specificLocation.setID(null);
		featureTypes.clear();
	}
	
	/**
	 * Queries whether this object has been set to the default values or not.
	 * @return true if this object has had its values set.
	 */
	public boolean isSet() {
		// The requirement counts as unset only when there is no location ID and no feature types;
		// either one alone makes it set.
		if ((specificLocation.getID() == null) &&
			(featureTypes.isEmpty())) {
			return false;
		}
		return true;		
	}
	
	/**
	 * Queries the total probability that a specific NamedArea meets the
	 * requirements held in this object.
	 * @param na NamedArea to compare against the location requirement.
	 * @param origNA Original requirement.
	 * @return The probability of success of the NamedArea with respect to
	 * 		   the requirements held in this object.
	 */
	public double probMeetsRequirement(NamedArea na,
										final NamedArea origNA) {
		double rtn = 0;
		if ((na != null) && (origNA != null)) {
			// A specific location always wins over feature types, so the two cases never mix.
			if (getSpecificLocation() != null) {
				//--- Case 1: Goal Location Verification
				if (origNA.equals(getSpecificLocation())) {
					rtn = 1;
				}
				else {
					rtn = 0;
				}
			}
			else {
				//--- Case 2: Feature Verification
				rtn = 1;	//--- Start at 1 and reduce it per Feature Type
				double contribution;
				// Each feature's confidence c multiplies the result by c, so the result is the
				// product of confidences; features 0.9 and 0.5 give 0.45.
				for (FeatureType ft : getFeatureTypes()) {
					//--- Probability that the NamedArea lacks this Feature Type
					contribution = 1;
					// An area without the feature lacks it for certain.
					contribution *= 
						(1-(na.hasFeature(ft) ? na.getFeature(ft).getConfidence() : 0));
					// A confidence of exactly 1 leaves this feature's factor out; the features
					// after it are still scored.
					if (contribution == 0){
						continue;
					}
					rtn *= (1-contribution);
					// Once the product reaches zero no later feature can raise it, so the loop
					// stops early.
					if (rtn == 0) {
						break;
					}
				}
			}
		}
		return rtn;
	}
	
	/**
	 * @return the specificLocation
	 */
	@Override
	public CoordinateObj getSpecificLocation() {
		// The location is read through the reference's data model, so it is null whenever the ID
		// has been cleared.
		CoordinateObj loc =
			specificLocation.getDataModel();
		return loc;
	}

	/**
	 * @param loc Specific Location to set.
	 */
	@Override
	public void setSpecificLocation(CoordinateObj loc) {
		// Setting a location clears any feature types, because the two requirement kinds are
		// mutually exclusive; passing null only clears the location.
		if (loc != null) {
			specificLocation.setDataModel(loc);
			if (!featureTypes.isEmpty()) {
				logger.debug("setSpecificLocation - specificLocation and "
					+ "featureTypes are mutually-exclusive, so "
					+ "featureTypes will be cleared.");
				featureTypes.clear();
			}
		}
		else {
			specificLocation.setID(null);
		}
	}
	
	/**
	 * @return the featureTypes
	 */
	@Override
	public List<FeatureType> getFeatureTypes() {
		// A fresh list is returned each time, so changes made by callers do not reach this object.
		// Null references are logged and skipped.
		Vector<FeatureType> rtn = new Vector<FeatureType>();
		for (FeatureTypeReference ftr : featureTypes) {
			if ((ftr!=null) && (ftr.getDataModel()!=null)) {
				rtn.add(ftr.getDataModel());
			}
			else {
				logger.error("getFeatureTypes - FeatureTypeReference "
					+ "or the DataModel is null?!");
			}
		}
		return rtn;
	}

	/**
	 * @param featTypes Feature Types to set.
	 */
	@Override
	public void setFeatureTypes(List<FeatureType> featTypes) {
		// A null or empty list clears the features but leaves any specific location in place.
		if ((featTypes != null) && (!featTypes.isEmpty())) {
			featureTypes.clear();
			for (FeatureType ft : featTypes) {
				if (ft != null) {
					featureTypes.add(new FeatureTypeReference(ft));
				}
				else {
					logger.error("setFeatureTypes - input contains "
						+ "null feature types?!");
				}
			}
			// Only a non-empty feature list clears the specific location, which keeps the two
			// kinds mutually exclusive.
			if (specificLocation.getID() != null) {
				logger.debug("setFeatureTypes - specificLocation and "
					+ "featureTypes are mutually-exclusive, so "
					+ "specificLocation will be cleared.");
				specificLocation.setID(null);
			}
		}
		else {
			featureTypes.clear();
		}
	}
		
	
	@Override
	public boolean equals(Object rhs) {
		// Feature lists are compared by size and membership, so order does not count. Duplicates
		// can make lists of the same size but different contents compare equal.
		if (rhs instanceof TaskLocationRequirement) {
			boolean rtn = false;
			ITaskLocationRequirement rhsReq =
				(ITaskLocationRequirement) rhs;
			if ((getSpecificLocation()==null) &&
				(rhsReq.getSpecificLocation()==null)) {
				List<FeatureType> rhsFeats = rhsReq.getFeatureTypes();
				List<FeatureType> myFeats = getFeatureTypes();
				if (myFeats.size() == rhsFeats.size()) {
					//--- If the two featTypes lists contain
					//--- the same ones, then they are the same.
					rtn = true;
					for (FeatureType ft : myFeats) {
						if (!rhsFeats.contains(ft)) {
							rtn = false;
							break;
						}
					}
				}
			}
			else if (getSpecificLocation() != null) {
				rtn =
					getSpecificLocation().equals(rhsReq.getSpecificLocation());
			}
			return rtn;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.dorlarix.utils.xml.XMLable#buildFromXML(org.w3c.dom.Node)
	 */
	@Override
	public void buildFromXML(Node startNode) {
		if (startNode != null) {
			// A document node is unwrapped to its first child element before parsing.
			if (startNode.getNodeType() == Node.DOCUMENT_NODE) {
				buildFromXML(XMLUtils.getFirstChildElement(startNode));
			}
			else {
				// Only feature types are cleared before parsing. A location the XML does not
				// mention is kept, unless parsed feature types clear it.
				featureTypes.clear();
				FeatureTypeReference ftr;
				NodeList nl = startNode.getChildNodes();
				for (int i=0; i < nl.getLength(); i++) {
					Node node = nl.item(i);
					String nodeName = node.getNodeName();
					if (SPECIFIC_LOCATION.equalsIgnoreCase(nodeName)) {
						specificLocation.buildFromXML(node);
					}
					else if (FEATURE_TYPES.equalsIgnoreCase(nodeName)) {
						//--- FeatureTypeReference
						//--- Drill down another level
						NodeList ftNodeList = node.getChildNodes();
						for (int j=0; j<ftNodeList.getLength(); j++) {
							Node ftNode = ftNodeList.item(j);
							if (FEATURE_TYPE.equalsIgnoreCase(ftNode.getNodeName())) {
								ftr = new FeatureTypeReference();
								ftr.buildFromXML(ftNode);
								// Feature types whose data model cannot be resolved are dropped
								// without logging.
								if (ftr.getDataModel() != null) {
									featureTypes.add(ftr);
								}
							}
						}
						if (!featureTypes.isEmpty()) {
							specificLocation.setID(null);
						}
					}
				}
			}
		}		
	}
	
	/**
	 * @return XML representation of this location requirement.
	 */
	public String toXML() {
		// Both sections are always written, including an empty featureTypes element, so
		// buildFromXML always finds the same structure.
		StringBuilder rtn = new StringBuilder();
		rtn.append(XMLUtils.dataTag(SPECIFIC_LOCATION,
			specificLocation.toXML()));
		
		rtn.append(XMLUtils.startTag(FEATURE_TYPES));
		for (FeatureTypeReference ftr : featureTypes) {
			rtn.append(XMLUtils.dataTag(FEATURE_TYPE, ftr.toXML()));
		}
		rtn.append(XMLUtils.endTag(FEATURE_TYPES));
		
		return rtn.toString();
	}
	
}
