/*
 * A named data model that wraps exactly one coordinate and acts as a one-point Coordinate:
 * conversions and point equality go to the wrapped point. It also holds a feature list with at
 * most one feature per type, guarded by syncLock(), and plain fields about external systems.
 * buildFromXML restores the point, the features and the external fields, and it turns
 * property-change events off while loading. Java serialization goes through the XML form, and a
 * static block registers the "namedpoint" name with CoordinateXMLUtil.
 */
package com.dorlarix.mitpas.adi.common.datamodels.coord;

import com.dorlarix.mitpas.adi.common.datamodels.Feature;
import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.IFeaturedDataModel;
import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.AbstractPCSDataModel;
import com.dorlarix.utils.datamodels.coord.Coordinate;
import com.dorlarix.utils.datamodels.coord.CoordinateObj;
import com.dorlarix.utils.datamodels.coord.CoordinateXMLUtil;
import com.dorlarix.utils.datamodels.coord.ExternalCoordinateObj;
import com.dorlarix.utils.datamodels.coord.GCC;
import com.dorlarix.utils.datamodels.coord.GDC;
import com.dorlarix.utils.datamodels.coord.MGRS;
import com.dorlarix.utils.datamodels.coord.UTM;
import com.dorlarix.utils.reflection.ReflectionHelper;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.xml.XMLUtils;
import com.dorlarix.utils.xml.XMLable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A named coordinate that carries features and external system attributes.
 */
public class NamedPoint extends AbstractPCSDataModel 
							implements Coordinate, ExternalCoordinateObj, IFeaturedDataModel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Never null after construction: the constructor sets a default GDC, and setPoint replaces
	 * null with a new GDC.
	 */
	private Coordinate point;	
	
	//Whether it was ever sent to external systems.
	private boolean sentToExternalSystems;
	private boolean externallySourced;
	private String externalSystemName;
	private Object externalSystemID;
	/**
	 * At most one feature per FeatureType; addFeature and addFeatureType keep this rule. The list
	 * is read and written under syncLock().
	 */
	private Vector<Feature> features = new Vector<Feature>();

	static {
		// Lets CoordinateXMLUtil map the "namedpoint" name to this class; NamedRoute registers the
		// same mapping.
		CoordinateXMLUtil.addCoordinateClassMapping("namedpoint", NamedPoint.class);
	}
	public NamedPoint() {
		this("");
	}
	
	public NamedPoint(String name) {
		super(name);
		point = new GDC();
	}
	
	public NamedPoint(String name, Coordinate point) {
		this(name);
		// Events are off so that setting the initial point fires no "point" change during
		// construction; they are turned back on afterwards.
		setDisablePCS(true);
		setPoint(point);
		setDisablePCS(false);
	}
	
	@Override
	public GDC convertToGDC() {
		return getPoint().convertToGDC();
	}

	@Override
	public GCC convertToGCC() {
		return getPoint().convertToGCC();
	}

	@Override
	public UTM convertToUTM() {
		return getPoint().convertToUTM();
	}

	@Override
	public MGRS convertToMGRS() {
		return getPoint().convertToMGRS();
	}

	public void setLocation(Coordinate newLocation) {
		setPoint(newLocation);
	}
	
	public void setPoint(Coordinate point) {
		Object oldValue = this.point;
		// Substituting a default GDC keeps point non-null for the convert methods, equals and
		// toString.
		this.point =point != null ? point : new GDC();
		// The event carries the stored value, which is the substitute GDC when null was passed.
		firePropertyChange("point", oldValue, this.point);
	}

	public boolean isSentToExternalSystems() {
		return sentToExternalSystems;
	}

	public void setSentToExternalSystems(boolean sentToExternalSystems) {
		// Unlike setPoint, this setter fires no property-change event.
		this.sentToExternalSystems = sentToExternalSystems;
	}

	@Override
	public boolean equalPoints(CoordinateObj cObj) {
		boolean isEqual=false;
		// Both sides are converted to GDC and compared with GDC.equals; null or non-Coordinate
		// input yields false.
		if (cObj!=null && cObj instanceof Coordinate) {
			Coordinate coord = (Coordinate)cObj;
			isEqual=convertToGDC().equals(coord.convertToGDC());
		}
		return isEqual;
	}

	public int coordinateCount() {
		return 1;
	}

	public Coordinate getCoordinate(int index) {
		if (index == 0) {
			// Returns this object rather than the wrapped point, so callers keep the name and
			// features.
			return this;
		}
		else {
			throw (new ArrayIndexOutOfBoundsException("Index is out of bounds."));
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof NamedPoint) {
			if (this == o)
				return true;
			
			NamedPoint test = (NamedPoint) o;
			// Needs the parent's equality plus equal wrapped points; features and external fields
			// are not compared.
			return (super.equals(o) && getPoint().equals(test.getPoint()));
		}
		
		return false;
	}

	public Coordinate getPoint() {
		return point;
	}
	
	public boolean containsPoint(Coordinate coord) {
		// For a single point, containment reduces to GDC equality with that point.
		return equalPoints(coord);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Vector<Feature> getFeatures() {
		synchronized (syncLock()) {
			// Returns the result of cloneCollection rather than the field itself.
			return (Vector<Feature>) CollectionUtils.cloneCollection(features)	;	
		}
	}

	@Override
	public void setFeatures(Collection<? extends Feature> features) {
		synchronized (syncLock()) {
			// Each input feature goes through addFeature, so later features with an already
			// present type are dropped. Example: [A of type T, B of type T] keeps only A.
			this.features = new Vector<Feature>();
			if (CollectionUtils.isNotEmpty(features))
				for (Feature feat : features)
					addFeature(feat);
		}
	}

	@Override
	public boolean hasFeature(FeatureType featType) {
		if (featType != null) {
		synchronized (syncLock()) {
			// Loops over the copy from getFeatures; syncLock() is taken again, which Java allows
			// for the same thread.
			for (Feature feat : getFeatures()) {
				if (featType.equals(feat.getType()))
					return true;
			}
		}
		}
		return false;
	}

	@Override
	public Feature getFeature(FeatureType featType) {
		if (featType != null) {
		synchronized (syncLock()) {
			for (Feature feat : getFeatures()) {
				if (featType.equals(feat.getType()))
					return feat;
			}
		}
		}
		return null;
	}

	@Override
	public boolean addFeatureType(FeatureType featType) {
		synchronized (syncLock()) {
			// Returns false when featType is null or a feature of that type is already present.
			if (featType != null && !hasFeature(featType))
				return features.add(new Feature(featType));
		}
		return false;
	}

	@Override
	public boolean addFeature(Feature modFeat) {
		synchronized (syncLock()) {
			// A feature whose type is null passes the check, because hasFeature(null) returns
			// false.
			if (modFeat != null && !hasFeature(modFeat.getType()))
				return features.add(modFeat);
		}
		return false;
	}

	@Override
	public boolean removeFeature(Feature modFeat) {
		synchronized (syncLock()) {
			// Removal uses Feature equality, not type.
			return features.remove(modFeat);
		}
	}

	public boolean isExternallySourced() {
		return externallySourced;
	}

	public void setExternallySourced(boolean externallySourced) {
		this.externallySourced = externallySourced;
	}

	public String getExternalSystemName() {
		return externalSystemName;
	}

	public void setExternalSystemName(String externalSystemName) {
		this.externalSystemName = externalSystemName;
	}

	public Object getExternalSystemID() {
		return externalSystemID;
	}

	public void setExternalSystemID(Object externalSystemID) {
		this.externalSystemID = externalSystemID;
	}
	@Override
	public void buildFromXML(Node startNode) {
		if (startNode == null)
			return;
		if (startNode.getNodeType() == Node.DOCUMENT_NODE)
			buildFromXML(XMLUtils.getFirstChildElement(startNode));
		else {
			// The parent reads its own fields first; events are turned off only for the fields
			// read below.
			super.buildFromXML(startNode);
			setDisablePCS(true);
			NodeList childNodeList = startNode.getChildNodes();
			
			for (int i=0; i < childNodeList.getLength(); i++) {
				Node child = childNodeList.item(i);
				String childName = child.getNodeName();
				if (childName.equalsIgnoreCase("point")) {
					//Iterate over that node's children and create the coordinate object
					NodeList coordList = child.getChildNodes();
					String lat = null;
					String lon = null;
					String elev = null;
					String x = null;
					String y = null;
					String z = null;

					for (int j=0; j < coordList.getLength(); j++) {
						Node coordChild = coordList.item(j);
						String coordName = coordChild.getNodeName();
						// Every child is trimmed, including whitespace text nodes, which match
						// none of the names below.
						String coordText = coordChild.getTextContent().trim();
						// A nested gdc or gcc element is applied at once, so a later sibling of
						// either kind replaces an earlier one.
						if (coordName.equalsIgnoreCase("gdc")) {
							GDC gdc = new GDC();
							gdc.buildFromXML(coordChild);
							this.setPoint(gdc);
						}
						else if (coordName.equalsIgnoreCase("gcc")) {
							GCC gcc = new GCC();
							gcc.buildFromXML(coordChild);
							this.setPoint(gcc);							
						}
						else if (coordName.equalsIgnoreCase("latitude") && StringUtils.isNumber(coordText)) {
							lat = coordText;
						}
						else if (coordName.equalsIgnoreCase("longitude") && StringUtils.isNumber(coordText)) {
							lon = coordText;
						}
						else if (coordName.equalsIgnoreCase("elevation") && StringUtils.isNumber(coordText)) {
							elev = coordText;
						}
						else if (coordName.equalsIgnoreCase("x") && StringUtils.isNumber(coordText)) {
							x = coordText;
						}
						else if (coordName.equalsIgnoreCase("y") && StringUtils.isNumber(coordText)) {
							y = coordText;
						}
						else if (coordName.equalsIgnoreCase("z") && StringUtils.isNumber(coordText)) {
							z = coordText;
						}
					}
					// Loose values apply only when a full set of three is present, and they are
					// applied after any nested gdc or gcc element, so they win. Lat/lon/elev take
					// precedence over x/y/z. Example: latitude and longitude without elevation
					// leave the point unchanged.
					if (lat != null && lon != null && elev != null) {
						this.setPoint(new GDC(Double.valueOf(lat), Double.valueOf(lon), Double.valueOf(elev)));	
					}
					else if (x != null && y != null && z != null) {
						this.setPoint(new GCC(Double.valueOf(x), Double.valueOf(y), Double.valueOf(z)));	
					}
				}
				else if (childName.equalsIgnoreCase("features")) {				

					// Clearing first makes the XML replace the features instead of merging with
					// them; addFeature still drops duplicate types.
					if (features == null )
						features = new Vector<Feature>();
					else
						features.clear();

					NodeList featValues = child.getChildNodes();
					for (int j = 0 ; j < featValues.getLength(); j++) {
						Node featValNode = featValues.item(j);
						if (featValNode.getNodeName().equalsIgnoreCase("value")) {
							Feature feature = new Feature();
							feature.buildFromXML(featValNode);			
							addFeature(feature);
						}
					}
				}
				else if (childName.equalsIgnoreCase("externallySourced")) {
					// Any text other than "true", ignoring case, gives false.
					setExternallySourced(Boolean.valueOf(StringUtils.trim(child.getTextContent())));
				}
				else if (childName.equalsIgnoreCase("externalSystemName")) {
					setExternalSystemName(XMLUtils.getTextValueFromNode(child));
				}
				else if (childName.equalsIgnoreCase("externalSystemID")) {
					// Without the xmlObjectClassType attribute, externalSystemID is left
					// unchanged.
					Node valueTypeNode = XMLUtils.getAttributeByName(child, "xmlObjectClassType");
					if (valueTypeNode != null) {
						String valueTypeStr = XMLUtils.getTextValueFromNode(valueTypeNode);
						Class<?> valueType = ReflectionHelper.loadClass(valueTypeStr);
						Object value = null;
						if (valueType != null) {
							// The way the value is rebuilt follows the named class: a primitive
							// via valueOf, an XMLable by building a new instance from this
							// element, anything else as the element's text.
							if (valueType.isPrimitive()) {
								value = ReflectionHelper.callMethod(valueType, "valueOf", new Object[] {XMLUtils.getTextValueFromNode(child)});
							}
							else if (XMLable.class.isAssignableFrom(valueType)) { 
								XMLable xmlObj = ReflectionHelper.initializeObject(XMLable.class, valueType, (Object[])null);
								xmlObj.buildFromXML(child);
								value = xmlObj;
							}
							else {
								value = XMLUtils.getTextValueFromNode(child);
							}
						}
						// If the class cannot be loaded, the ID is set to null.
						setExternalSystemID(value);
					}
				}
			}
		}
		// Reached on every non-null path, including after the document-node recursion.
		setDisablePCS(false);
	}
	
	/**
	 * Serializes this object in its XML form.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		super.writeObjectAsXML(out); 
	}
	
	/**
	 * Restores this object from its XML form.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		super.readObjectAsXML(in); 
	}
	
	@Override
	public NamedPoint clone() {
		// Casts the parent's clone result; the copy depth is whatever the parent provides.
		return (NamedPoint)super.clone();
	}
	
	@Override
	public String toString() {
		// Shows only the name, the ID and the point; features and external fields are left out.
		StringBuilder builder = new StringBuilder();
		builder.append("NamedPoint [getName()=");
		builder.append(getName());
		builder.append(", getID()=");
		builder.append(getID());
		builder.append(", getPoint()=");
		builder.append(getPoint());
		builder.append("]");
		return builder.toString();
	}

}
