/*
 * Keeps an ordered collection of NamedArea objects in a UUID-keyed cache and exposes their
 * combined vertices as this object's own coordinate list. The inherited point list is derived:
 * each change to the areas calls updateCoordinates, which clears the list and appends every area's
 * coordinates in cache order. It does this through the *Internal helpers, because the public point
 * mutators are overridden to do nothing. Changes run under syncLock(), and the protected variants
 * take a doUpdate flag so bulk operations rebuild the list once at the end. setAllAreas and
 * buildFromXML turn off property-change firing while they work.
 */
package com.dorlarix.mitpas.adi.common.datamodels.coord;

import com.dorlarix.utils.cache.UUIDObjectCache;
import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.coord.Coordinate;
import com.dorlarix.utils.datamodels.coord.CoordinateObj;
import com.dorlarix.utils.datamodels.coord.CoordinateXMLUtil;
import com.dorlarix.utils.datamodels.coord.ExternalCoordinateListImpl;
import com.dorlarix.utils.datamodels.coord.GDC;
import com.dorlarix.utils.datamodels.util.CoordinateObjUtil;
import com.dorlarix.utils.math.DistanceUtils;
import com.dorlarix.utils.xml.XMLUtils;

import java.awt.geom.Area;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AreaList extends ExternalCoordinateListImpl {

	private static final long serialVersionUID = 1L;

	static {
		// Registers the XML element names with their classes so CoordinateXMLUtil can build these
		// types when it meets them inside coordinate XML.
		CoordinateXMLUtil.addCoordinateClassMapping("namedarea", NamedArea.class);
		CoordinateXMLUtil.addCoordinateClassMapping("arealist", AreaList.class);
	}

	private UUIDObjectCache<NamedArea> areaCache = new UUIDObjectCache<NamedArea>(NamedArea.class);

	private boolean needUpdateCoordinates = false;
	
	public AreaList() {
		this((String)null);
	}

	public AreaList(String name) {
		super(name);
	}

	public AreaList(String name, List<? extends NamedArea> areas) {
		this(name);
		setAllAreas(areas);
	}

	public AreaList(List<? extends NamedArea> areas) {
		this(null, areas);
	}

	/**
	 * Coordinates and the area count are derived from the areas, so they are left out of the XML;
	 * only the areas themselves are written.
	 */
	@Override
	protected void setExclusions() {
		super.setExclusions();
		excludeFromXML.add("coordinates");
		excludeFromXML.add("areaCount");
	}

	/**
	 * Areas come back in cache order, which is also the order their points take in the combined
	 * coordinate list.
	 */
	public List<NamedArea> getAreas() {
		synchronized (syncLock()) {
			return getAreaCache().valueList();
		}
	}
	
	protected UUIDObjectCache<NamedArea> getAreaCache() {
		return areaCache;
	}

	public void addArea(NamedArea area) {
		addArea(area, true);
	}
	
	/**
	 * A null area is ignored; with doUpdate false the caller must call updateCoordinates later.
	 */
	protected void addArea(NamedArea area, boolean doUpdate) {
		if (area != null) {
			synchronized (syncLock()) {
				getAreaCache().add(area);
				if (doUpdate) {
					updateCoordinates();
				}
			}
		}
	}

	public void removeArea(NamedArea area) {
		removeArea(area, true);
	}
	
	protected void removeArea(NamedArea area, boolean doUpdate) {
		synchronized (syncLock()) {
			getAreaCache().removeExisting(area);

			if (doUpdate) {
				updateCoordinates();
			}
		}
	}

	public void addAllAreas(Collection<? extends NamedArea> areaCol) {
		addAllAreas(areaCol, true);
	}
	
	/**
	 * Each area is added without a rebuild, so the coordinate list is rebuilt at most once for the
	 * whole collection.
	 */
	protected void addAllAreas(Collection<? extends NamedArea> areaCol, boolean doUpdate) {
		synchronized (syncLock()) {
			if (CollectionUtils.isNotEmpty(areaCol)) {
				for (NamedArea area : areaCol) {
					addArea(area, false);
				}
			}

			if (doUpdate) {
				updateCoordinates();
			}
		}
	}
	
	/**
	 * Makes the cache match the given collection in both content and order, then fires one
	 * "coordinates" change after the lock is released. Example: cache [A,B,C] and input [C,D]
	 * removes A and B, adds D, then moves C to index 0 and D to index 1.
	 */
	public void setAllAreas(Collection<? extends NamedArea> areaList) {
		List<Coordinate> oldValue = null;
		
		synchronized (syncLock()) {
			oldValue = getCoordinates();
			// Property-change firing stays off until the rebuild is done, so the single event
			// below reports the old and new coordinate lists.
			setDisablePCS(true);
			
			if (CollectionUtils.isNotEmpty(areaList)) {
				Collection<NamedArea> toRemove = CollectionUtils.getDifference(getAreaCache().values(), areaList);
				getAreaCache().removeAll(toRemove);
				
				Collection<NamedArea> toAdd = CollectionUtils.getDifference(areaList, getAreaCache().values());
				getAreaCache().addAll(toAdd);
				
				int i = 0;
				for (NamedArea area : areaList) {
					getAreaCache().moveToIndexByValue(area, i);
					++i;
				}
			}
			else {
				// A null or empty collection empties the cache; the rebuild below still runs and
				// leaves no points.
				clearAreas(false);
			}
			
			updateCoordinates();
			setDisablePCS(false);
		}
		
		firePropertyChange("coordinates", oldValue, getCoordinates());
	}
	
	public int getAreaCount() {
		return getAreaCache().size();
	}

	public void removeArea(int index) {
		synchronized (syncLock()) {
			removeArea(getAreaAtIndex(index));
		}
	}

	public int getAreaIndex(NamedArea area) {
		synchronized (syncLock()) {
			return getAreaCache().indexByValue(area);
		}
	}
	
	public NamedArea getAreaAtIndex(int index) {
		synchronized (syncLock()) {
			return getAreaCache().getByIndex(index);
		}
	}

	public void clearAreas() {
		clearAreas(true);
	}
	
	protected void clearAreas(boolean doUpdate) {
		synchronized (syncLock()) {
			getAreaCache().clear();
			
			if (doUpdate) {
				updateCoordinates();
			}
		}
	}

	protected boolean isNeedUpdateCoordinates() {
		return needUpdateCoordinates;
	}

	protected void setNeedUpdateCoordinates(boolean needUpdateCoordinates) {
		this.needUpdateCoordinates = needUpdateCoordinates;
		
		if (needUpdateCoordinates) {
			clearReferences();
		}
	}
	
	/**
	 * Clears through clearPointsInternal rather than clearPoints, because the clearPoints override
	 * empties the area cache. Calling it here would wipe every area before the rebuild.
	 */
	protected void updateCoordinates() {
		synchronized (syncLock()) {
			clearPointsInternal();

			for (NamedArea area : getAreas()) {
				addAllPointsInternal(area.getCoordinates());
			}
			
			setNeedUpdateCoordinates(false);
		}
	}

	@Override
	protected Vector<Coordinate> getCoordinatesModifiable() {
		return super.getCoordinatesModifiable();
	}
	
	/**
	 * Clearing points on an AreaList means removing all areas, because the points are always
	 * rebuilt from the areas.
	 */
	@Override
	public void clearPoints() {
		clearAreas();
	}

	/**
	 * Direct point edits are ignored: any point added here would be lost at the next rebuild from
	 * the areas.
	 */
	@Override
	public void addAllPoints(List<? extends Coordinate> points) {
		// do nothing
	}
	
	@Override
	public void addPoint(Coordinate point) {
		// do nothing
	}
	
	@Override
	public void setPoints(List<? extends Coordinate> points) {
		// do nothing
	}

	@Override
	public void removePoint(int index) {
		// do nothing
	}

	/**
	 * These helpers call the superclass directly so they can change the point list past the no-op
	 * overrides; only the rebuild path uses them.
	 */
	protected void addAllPointsInternal(List<? extends Coordinate> points) {
		synchronized (syncLock()) {
			super.addAllPoints(points);
		}
	}

	protected void addPointInternal(Coordinate point) {
		synchronized (syncLock()) {
			super.addPoint(point);
		}
	}

	protected void setPointsInternal(List<? extends Coordinate> points) {
		synchronized (syncLock()) {
			super.setPoints(points);
		}
	}

	protected void removePointInternal(int index) {
		synchronized (syncLock()) {
			super.removePoint(index);
		}
	}

	protected void clearPointsInternal() {
		synchronized (syncLock()) {
			super.clearPoints();
		}
	}

	/**
	 * Tests the point's longitude and latitude as x and y against the shape from asAreaGDC, and
	 * falls back to the inherited test only on a miss. A null coordinate is never contained.
	 */
	@Override
	public boolean containsPoint(Coordinate coord) {
		if (coord != null) {
			boolean contains = false;
			
			Area area = asAreaGDC();
			GDC point = coord.convertToGDC();
			
			contains = area.contains(point.getLongitude(), point.getLatitude());
	
			if (!contains) {
				contains = super.containsPoint(coord);
			}
			
			return contains;
		}
		
		return false;
	}
	
	/**
	 * Returns loc itself when it lies inside; otherwise it delegates to CoordinateObjUtil to pick
	 * the nearest point of this list.
	 */
	public Coordinate findClosestPoint(Coordinate loc) {
		Coordinate closestPt = null;

		if (containsPoint(loc)) {
			closestPt = loc;
		}
		else {
			// need to find the closest one!
			closestPt = CoordinateObjUtil.getClosestPoint(this, loc);
		}

		return closestPt;
	}

	/**
	 * Picks the first area that overlaps a point built from coord, or else the first area with a
	 * vertex equal to coord in GDC form. The found flag lets the vertex match break the outer loop
	 * as well. If neither test succeeds, it falls back to the area whose center is nearest in 2D
	 * distance. With no areas the result is null.
	 */
	public NamedArea findClosestArea(Coordinate coord) {
		NamedArea ret = null;

		boolean found = false;

		for (NamedArea area : getAreas()) {
			

			if (area.overlaps(new NamedPoint("someCoord", coord))) {
				ret = area;
				break;
			}
			else {
				GDC thisPoint = coord.convertToGDC();
				List<GDC> operPoints = area.convertToGDCList();
				
				for (GDC oper : operPoints) {
					if (oper.equals(thisPoint)) {
						ret = area;
						found = true;
						break;
					}
				}
				
				if (found) {
					break;
				}
			}
			
		}

		if (ret == null) {
			System.err.println("The Coordinate passed in does not seem to exist at all in the operational area");
			NamedArea closestArea = null;
			double closestDistance = Double.MAX_VALUE;
			for (NamedArea area : getAreas()) {
				// The <= comparison lets a later area with an equal distance replace an earlier
				// one, so ties go to the last such area.
				if (DistanceUtils.getDistance2d(area.getCenter().convertToGDC(), coord.convertToGDC()) <= closestDistance) {
					closestDistance = DistanceUtils.getDistance2d(area.getCenter().convertToGDC(), coord.convertToGDC());
					closestArea = area;
				}
			}

			ret = closestArea;
		}

		return ret;
	}
	
	/**
	 * A document node is passed on to its first child element. Otherwise each child of an "areas"
	 * element is read either as a "value" wrapper or as a direct coordinate element. Only results
	 * that are NamedArea are kept, and the coordinate list is rebuilt once at the end.
	 */
	@Override
	public void buildFromXML(Node startNode) {
		if (startNode == null) {
			return;
		}

		if (startNode.getNodeType() == Node.DOCUMENT_NODE) {
			buildFromXML(XMLUtils.getFirstChildElement(startNode));
		}
		else {
			super.buildFromXML(startNode);
			setDisablePCS(true);
			NodeList childNodeList = startNode.getChildNodes();
	
			for (int i = 0; i < childNodeList.getLength(); ++i) {
				Node child = childNodeList.item(i);
				String childName = child.getNodeName();
	
				if (childName.equalsIgnoreCase("areas")) {
					NodeList coordList = child.getChildNodes();
					
					for (int j = 0; j < coordList.getLength(); ++j) {
						Node coordChild = coordList.item(j);
						CoordinateObj cObj = null;
	
						if (coordChild.getNodeName().equalsIgnoreCase("value")) {
							NodeList valueNodes = coordChild.getChildNodes();
	
							// Inside a "value" wrapper, the first child node that yields a
							// coordinate object is used, and any later ones are skipped.
							for (int k = 0; k < valueNodes.getLength() && cObj == null; ++k) {
								Node valueNode = valueNodes.item(k);
								cObj = buildCoordinate(valueNode);
							}
						}
						else {
							cObj = buildCoordinate(coordChild);
						}
						
						if (cObj instanceof NamedArea) {
							addArea((NamedArea)cObj, false);
						}
					}
				}
			}
		}
		
		setDisablePCS(false);
		updateCoordinates();
	}

	@Override
	public String toString() {
		StringBuilder bldr = new StringBuilder();
		
		bldr.append(getClass().getSimpleName());
		bldr.append(" = [uuid=");
		bldr.append(getID());
		bldr.append(", name=");
		bldr.append(getName());
		bldr.append(", displayText=");
		bldr.append(getDisplayText());
		bldr.append(", areaCount=");
		bldr.append(getAreas().size());
		bldr.append("]");
		
		return bldr.toString();
	}
	
}
