/*
 * An open, ordered list of coordinates with a name, a feature list and a duration. The start and
 * end points are the first and last coordinates, and the leg count is the number of consecutive
 * pairs. Features follow the same rule as NamedPoint: at most one per type, guarded by syncLock().
 * buildFromXML lets the parent read the coordinates, then reads the features; Java serialization
 * uses the XML form.
 */
package com.dorlarix.mitpas.adi.common.datamodels.coord;

import com.dorlarix.mitpas.adi.common.datamodels.Feature;
import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.IFeaturedDataModel;
import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.coord.Coordinate;
import com.dorlarix.utils.datamodels.coord.CoordinateXMLUtil;
import com.dorlarix.utils.datamodels.coord.ExternalCoordinateListImpl;
import com.dorlarix.utils.xml.XMLUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A named, ordered list of coordinates with features and a duration.
 */
public class NamedRoute  extends ExternalCoordinateListImpl implements IFeaturedDataModel {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stored as given, with no range check.
	 */
	private long duration = 0;
	private Vector<Feature> features = new Vector<Feature>();
	

	static {
		CoordinateXMLUtil.addCoordinateClassMapping("namedroute", NamedRoute.class);
		// A class literal does not run NamedPoint's static block, so registering the point name
		// here makes the mapping available as soon as this class is loaded.
		CoordinateXMLUtil.addCoordinateClassMapping("namedpoint", NamedPoint.class);
	}
	
	public NamedRoute() {
		super();
	}
	public NamedRoute(String name) {
		super(name);
	}
	
	public NamedRoute(String name, List<? extends Coordinate> points) {
		super(name);
		// Events are off so that adding the initial points fires no changes.
		setDisablePCS(true);
		addAllPoints(points);
		setDisablePCS(false);
	}
	
	public NamedRoute(NamedRoute route) {
		super(route);
	}

	@Override
	protected void setExclusions() {
		super.setExclusions();		
		// Start and end are derived from the coordinate list, so writing them would duplicate
		// data.
		excludeFromXML.add("startPoint");
		excludeFromXML.add("endPoint");
	}

	@Override
	protected boolean isClosed() {
		// The last point is not joined back to the first, unlike an area.
		return false;
	}
	
	public int legCount () {
		// n points give n - 1 legs; example: 3 points give 2 legs, and an empty route gives 0.
		return (coordinateCount() > 0 ? coordinateCount() - 1 : 0);
	}
	
	public Coordinate getStartPoint() {
		return (coordinateCount() > 0 ? getCoordinates().get(0) : null);
	}
	
	public Coordinate getEndPoint() {
		// legCount equals the last index, so a one-point route has the same start and end.
		return (coordinateCount() > 0 ? getCoordinates().get(legCount()) : null);
	}
	@SuppressWarnings("unchecked")
	public Vector<Feature> getFeatures() {
		synchronized (syncLock()) {
			return (Vector<Feature>) CollectionUtils.cloneCollection(features)	;	
		}
	}

	public void setFeatures(Collection<? extends Feature> features) {
		synchronized (syncLock()) {
			// The new list is filled through addFeature, so a duplicate type in the input keeps
			// only its first feature.
			this.features = new Vector<Feature>();
			if (CollectionUtils.isNotEmpty(features))
				for (Feature feat : features)
					addFeature(feat);
		}
	}

	public boolean hasFeature(FeatureType featType) {
		if (featType != null) {
		synchronized (syncLock()) {
			for (Feature feat : getFeatures()) {
				if (featType.equals(feat.getType()))
					return true;
			}
		}
		}
		return false;
	}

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

	public boolean addFeatureType(FeatureType featType) {
		synchronized (syncLock()) {
			// Returns false for a null type or a type that is already present.
			if (featType != null && !hasFeature(featType))
				return features.add(new Feature(featType));
		}
		return false;
	}

	public boolean addFeature(Feature modFeat) {
		synchronized (syncLock()) {
			// A feature with a null type is added, because hasFeature(null) returns false.
			if (modFeat != null && !hasFeature(modFeat.getType()))
				return features.add(modFeat);
		}
		return false;
	}

	public boolean removeFeature(Feature modFeat) {
		synchronized (syncLock()) {
			return features.remove(modFeat);
		}
	}
	
	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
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
	public void buildFromXML(Node startNode) {
		if (startNode == null)
			return;
		if (startNode.getNodeType() == Node.DOCUMENT_NODE)
			buildFromXML(XMLUtils.getFirstChildElement(startNode));
		else {
			// Unlike NamedPoint, events are turned off before the parent reads its fields.
			setDisablePCS(true);
			super.buildFromXML(startNode);
			NodeList childNodeList = startNode.getChildNodes();
			for (int i=0; i < childNodeList.getLength(); i++) {
				Node child = childNodeList.item(i);
				String childName = child.getNodeName();

				// Only features are read here; coordinates and the other fields come from the
				// parent.
				if (childName.equalsIgnoreCase("features")) {				

					// Clearing first means the XML replaces the features; addFeature still drops
					// duplicate types.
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
			}
		}
		setDisablePCS(false);
	}
	
}
