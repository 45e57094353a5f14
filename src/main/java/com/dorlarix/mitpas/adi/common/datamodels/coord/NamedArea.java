/*
 * Models a named coordinate polygon that also carries a list of Feature objects, with at most one
 * Feature of each FeatureType, because addFeature rejects a type already present. Feature readers
 * work on a clone of the vector taken under syncLock(), and changes also run under that lock.
 * Containment tests the point against the java.awt Area built from the GDC coordinates, then falls
 * back to the inherited test. XML building restores the features, and Java serialization goes
 * through the same XML form.
 */
package com.dorlarix.mitpas.adi.common.datamodels.coord;

import com.dorlarix.mitpas.adi.common.datamodels.Feature;
import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.IFeaturedDataModel;
import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.coord.Coordinate;
import com.dorlarix.utils.datamodels.coord.CoordinateList;
import com.dorlarix.utils.datamodels.coord.CoordinateXMLUtil;
import com.dorlarix.utils.datamodels.coord.ExternalCoordinateListImpl;
import com.dorlarix.utils.datamodels.coord.GDC;
import com.dorlarix.utils.datamodels.util.CoordinateObjUtil;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.xml.XMLUtils;

import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NamedArea extends ExternalCoordinateListImpl implements IFeaturedDataModel {

	private static final long serialVersionUID = 1L;

	static {
		CoordinateXMLUtil.addCoordinateClassMapping("namedarea", NamedArea.class);
		CoordinateXMLUtil.addCoordinateClassMapping("namedpoint", NamedPoint.class);
	}

	private Vector<Feature> features = new Vector<Feature>();

	public NamedArea() {
		super();
	}

	public NamedArea(String name) {
		super(name);
	}

	public NamedArea(String name, List<? extends Coordinate> points) {
		super(name, points);
	}

	public NamedArea(String name, int areaTypes) {
		super(name);
	}

	public NamedArea(String name, String areaType) {
		super(name);

	}

	public NamedArea(String name, List<? extends Coordinate> points, String areaType) {
		super(name, points);

	}

	/**
	 * Features are deep-copied with new Feature(feat) only when the source is itself a NamedArea;
	 * for any other CoordinateList only the points are copied.
	 */
	public NamedArea(CoordinateList coordList) {
		super(coordList);

		setDisablePCS(true);

		if (coordList instanceof NamedArea) {
			NamedArea area = (NamedArea) coordList;

			for (Feature feat : area.features) {
				this.features.add(new Feature(feat));
			}
		}

		setDisablePCS(false);
	}

	/**
	 * The center is derived from the coordinates, and the area-type getters return fixed values,
	 * so none of them are written to XML.
	 */
	@Override
	protected void setExclusions() {
		super.setExclusions();
		excludeFromXML.add("areaTypesNames");
		excludeFromXML.add("areaTypes");
		excludeFromXML.add("center");
	}

	/**
	 * An area type is matched against the names of the feature types held.
	 */
	public boolean hasAreaType(String type) {
		return hasFeature(type);
	}

	// Legacy area type API; area types are no longer stored
	public boolean hasAllAreaTypes(int encTypes) {
		return false;
	}

	public int getAreaTypes() {
		return 0;
	}

	public Set<String> getAreaTypesNames() {
		return Collections.emptySet();

	}

	public void setAreaTypes(int areaTypes) {

	}

	/**
	 * @param points
	 * @return true iff the list that is passed in is not empty and all its
	 *         points are contained in this area
	 */
	public boolean containsAllPoints(List<? extends Coordinate> points) {
		if (CollectionUtils.isNotEmpty(points)) {
			for (Coordinate point : points) {
				if (!containsPoint(point)) {
					return false;
				}
			}
		}
		else {
			return false;
		}
		return true;
	}

	/**
	 * Returns a clone, so callers can iterate without holding the lock, and changes to the result
	 * do not affect this area.
	 */
	@Override
	public Vector<Feature> getFeatures() {
		synchronized(syncLock()) {
			return (Vector<Feature>)CollectionUtils.cloneCollection(this.features);
		}
	}

	/**
	 * Replaces all features. Adding through addFeature means that when two features share a type,
	 * only the first is kept. A null or empty collection leaves no features.
	 */
	@Override
	public void setFeatures(Collection<? extends Feature> features) {
		synchronized(syncLock()) {
			this.features = new Vector<Feature>();
			
			if (CollectionUtils.isNotEmpty(features)) {
				for (Feature feat : features) {
					addFeature(feat);
				}
			}
		}
	}

	@Override
	public boolean hasFeature(FeatureType featType) {
		if (featType != null) {
			synchronized(syncLock()) {
				for (Feature feat : getFeatures()) {
					if (featType.equals(feat.getType())) {
						return true;
					}
				}
				
			}
		}
		
		return false;
	}

	public boolean hasFeature(String featureName) {
		if (featureName != null) {
			synchronized(syncLock()) {
				for (Feature feat : getFeatures()) {
					if (StringUtils.equals(featureName,feat.getType().getName())) {
						return true;
					}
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
					if (featType.equals(feat.getType())) {
						return feat;
					}
				}
			}
		}
		
		return null;
	}

	@Override
	public boolean addFeatureType(FeatureType featType) {
		synchronized(syncLock()) {
			if ((featType != null) && !hasFeature(featType)) {
				return this.features.add(new Feature(featType));
			}
		}
		
		return false;
	}

	/**
	 * Stores the given instance itself rather than a copy. Returns false for null or for a type
	 * already present.
	 */
	@Override
	public boolean addFeature(Feature modFeat) {
		synchronized(syncLock()) {
			if ((modFeat != null) && !hasFeature(modFeat.getType())) {
				return this.features.add(modFeat);
			}
		}
		
		return false;
	}

	@Override
	public boolean removeFeature(Feature modFeat) {
		synchronized(syncLock()) {
			return this.features.remove(modFeat);
		}
	}
	
	/**
	 * Same approach as AreaList: the coordinate is turned into a GDC x/y point for Area.contains,
	 * with the superclass test as fallback. A null coordinate returns false.
	 */
	@Override
	public boolean containsPoint(Coordinate coord) {
		if (coord != null) {
			boolean contains = false;
			
			Area area = asAreaGDC();
			Point2D.Double point = CoordinateObjUtil.convertToXYGDC(coord);
			
			contains = area.contains(point.getX(), point.getY());
	
			if (!contains) {
				contains = super.containsPoint(coord);
			}
			
			return contains;
		}
		
		return false;
	}

	@Override
	public void buildFromXML(Node startNode) {
		if (startNode == null) {
			return;
		}

		if (startNode.getNodeType() == Node.DOCUMENT_NODE) {
			buildFromXML(XMLUtils.getFirstChildElement(startNode));
		}
		else {
			// Property-change firing is turned off before the superclass reads the base fields, so
			// restoring the name and points fires no events.
			setDisablePCS(true);
			
			super.buildFromXML(startNode);

			NodeList childNodeList = startNode.getChildNodes();
	
			for (int i = 0; i < childNodeList.getLength(); ++i) {
				Node child = childNodeList.item(i);
				String childName = child.getNodeName();
	
				// A "features" element replaces any features already held; each "value" child
				// becomes a Feature, and duplicate types after the first are dropped.
				if (childName.equalsIgnoreCase("features")) {
					if (this.features == null) {
						this.features = new Vector<Feature>();
					}
					else {
						this.features.clear();
					}
					
					NodeList featValues = child.getChildNodes();
					
					for (int j = 0; j < featValues.getLength(); ++j) {
						Node featValNode = featValues.item(j);
						
						if (featValNode.getNodeName().equalsIgnoreCase("value")) {
							Feature feat = new Feature();
							
							feat.buildFromXML(featValNode);
							addFeature(feat);
						}
					}
				}
			}
		}
		
		setDisablePCS(false);
	}

	/**
	 * Returns the midpoint of the latitude and longitude extremes with zero altitude. With no
	 * coordinates, the sentinels cancel and give (0, 0).
	 */
	public Coordinate getCenter() {
		double north = -Double.MAX_VALUE;
		double south = Double.MAX_VALUE;
		double east = -Double.MAX_VALUE;
		double west = Double.MAX_VALUE;

		for (Coordinate coord : getCoordinates()) {
			GDC point = coord.convertToGDC();

			if (north < point.latitude) {
				north = point.latitude;
			}
			if (south > point.latitude) {
				south = point.latitude;
			}
			if (east < point.longitude) {
				east = point.longitude;
			}
			if (west > point.longitude) {
				west = point.longitude;
			}
		}

		GDC rtn = new GDC(((north + south) / 2), ((east + west) / 2), 0.0);

		// A longitude span over 180 degrees is taken to cross the antimeridian. Example:
		// longitudes 170 and -170 give a midpoint of 0; since 170 > 180 + (-170), the center moves
		// to 180.
		if (east > 180.0 + west) {
			if (rtn.longitude > 0.0) {
				rtn.longitude -= 180.0;
			}
			else {
				rtn.longitude += 180.0;
			}
		}

		return rtn;
	}
	
	/**
	 * Serialization writes the XML form instead of the default field-by-field form, and readObject
	 * rebuilds from that XML.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		super.writeObjectAsXML(out);
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		super.readObjectAsXML(in);
	}

	/**
	 * Builds a small test area with three points, one of them repeated, and prints its XML.
	 */
	public static void main(String[] args) {
		NamedArea area = new NamedArea("Test");
		
		area.addPoint(new GDC(1, 1, 1));
		area.addPoint(new GDC(2, 2, 2));
		area.addPoint(new GDC(2, 2, 2));
		
		System.out.println(area.toXML());
	}
}
