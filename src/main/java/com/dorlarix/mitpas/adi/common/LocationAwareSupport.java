/*
 * Implements ILocationAware on behalf of an owner object, which every event names as its source.
 * It holds a map from location name to current coordinate, a UUID-keyed pool of available
 * coordinates, and a listener list. Mutations run under a lazily created lock object, and most
 * events are fired after that lock is released. setLocation also adds the new coordinate to the
 * pool, so setting a named location makes it available. The class also formats and parses
 * coordinate text according to the coord type string, and shows Swing dialogs when parsing fails.
 */
package com.dorlarix.mitpas.adi.common;

import com.dorlarix.utils.cache.UUIDObjectCache;
import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.coord.Coordinate;
import com.dorlarix.utils.datamodels.coord.CoordinateObj;
import com.dorlarix.utils.datamodels.coord.GCC;
import com.dorlarix.utils.datamodels.coord.GDC;
import com.dorlarix.utils.datamodels.coord.MGRS;
import com.dorlarix.utils.string.StringUtils;

import java.awt.Component;
import java.text.ParseException;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.event.EventListenerList;

public class LocationAwareSupport implements ILocationAware, ICoordTypeChangeable {

	/**
	 * Maps a name to its current coordinate; an entry is removed when its location is set to null.
	 */
	private HashMap<String, CoordinateObj> locations;
	private UUIDObjectCache<CoordinateObj> availableLocationsMod;
	
	private EventListenerList listeners;
	
	private ILocationAware owner;
	
	/**
	 * Guards both collections; it is itself created under this instance's monitor, while all other
	 * locking in the class uses it.
	 */
	private Object dataLock;
	
	private String coordType;
	
	public LocationAwareSupport(ILocationAware owner) {
		this.owner = owner;
	}

	protected HashMap<String, CoordinateObj> getLocations() {
		if(locations == null) {
			synchronized (getDataLock()) {
				if(locations == null) {
					locations = new HashMap<String, CoordinateObj>();
				}
			}
		}
		return locations;
	}
	
	protected UUIDObjectCache<CoordinateObj> getAvailableLocationsMod() {
		if(availableLocationsMod == null) {
			synchronized (getDataLock()) {
				if(availableLocationsMod == null) {
					availableLocationsMod = new UUIDObjectCache<CoordinateObj>(CoordinateObj.class);
				}
			}
		}
		return availableLocationsMod;
	}
	
	protected EventListenerList getListeners() {
		if(listeners == null) {
			synchronized (getDataLock()) {
				if(listeners == null) {
					listeners = new EventListenerList();
				}
			}
			
		}
		return listeners;
	}
	
	public ILocationAware getOwner() {
		return owner;
	}
	
	protected Object getDataLock() {
		if(dataLock == null) {
			synchronized (this) {
				if(dataLock == null) {
					dataLock = new Object();
				}
			}
		}
		return dataLock;
	}
	
	public void addLocationAwareListener(ILocationAwareListener l) {
		getListeners().add(ILocationAwareListener.class, l);
	}

	public void removeLocationAwareListener(ILocationAwareListener l) {
		getListeners().remove(ILocationAwareListener.class, l);
	}

	public ILocationAwareListener[] getLocationAwareListeners() {
		return getListeners().getListeners(ILocationAwareListener.class);
	}
	
	public void fireLocationUpdateRequest(String locationName, Class<? extends CoordinateObj> locationType) {
		// Null or empty names fire nothing. Listeners are read into a fresh array first, so one
		// added during dispatch is not called in this round.
		if(StringUtils.isNotEmpty(locationName)) {
			for(ILocationAwareListener l : getLocationAwareListeners()) {
				l.locationChangeRequested(getOwner(), locationName, locationType);
			}
		}
	}
	
	public void fireLocationUpdateCancel(String locationName) {
		if(StringUtils.isNotEmpty(locationName)) {
			for(ILocationAwareListener l : getLocationAwareListeners()) {
				l.locationChangeRequestCanceled(getOwner(), locationName);
			}
		}
	}
	
	public void fireLocationChanged(String locationName, CoordinateObj oldLocation, CoordinateObj newLocation) {
		if(StringUtils.isNotEmpty(locationName)) {
			for(ILocationAwareListener l : getLocationAwareListeners()) {
				l.locationChanged(getOwner(), locationName, oldLocation, newLocation);
			}
		}
	}
	
	public void fireAvailableLocationAdded(CoordinateObj loc) {
		if(loc != null) {
			for(ILocationAwareListener l : getLocationAwareListeners()) {
				l.availableLocationAdded(getOwner(), loc);
			}
		}
	}
	
	public void fireAvailableLocationRemoved(CoordinateObj loc) {
		if(loc != null) {
			for(ILocationAwareListener l : getLocationAwareListeners()) {
				l.availableLocationRemoved(getOwner(), loc);
			}
		}
	}
	
	public boolean addAvailableLocation(CoordinateObj coordObj) {
		boolean added = false;
		if(coordObj != null) {
			// The containment check and the add share one lock hold, so two threads cannot both
			// add the same coordinate; the event is fired after release.
			synchronized (getDataLock()) {
				if(!containsAvailableLocation(coordObj)) {
					getAvailableLocationsMod().add(coordObj);
					added = true;
				}
			}
			
			
		}
		if(added) {
			fireAvailableLocationAdded(coordObj);
		}
		return added;
	}
	
	public Collection<CoordinateObj> getAvailableLocations() {
		synchronized (getDataLock()) {
			return getAvailableLocationsMod().valuesCopy();
		}
	}
	
	/**
	 * Not locked itself; the callers in this class invoke it while already holding the data lock.
	 */
	public boolean containsAvailableLocation(CoordinateObj cObj) {
		return getAvailableLocationsMod().containsValue(cObj);
	}
	
	public <T extends CoordinateObj> Collection<T> getAvailableLocationsByType(Class<T> type) {
		synchronized (getDataLock()) {
			return getAvailableLocationsMod().filterValues(type);
		}
	}
	
	public CoordinateObj getLocation(String locationName) {
		synchronized (getDataLock()) {
			return StringUtils.isNotEmpty(locationName) ? 
					getLocations().get(locationName) :
						null;
		}
	}
	
	public boolean removeAvailableLocation(CoordinateObj coordObj) {
		boolean removed = false; 
		if(coordObj != null) {
			synchronized (getDataLock()) {
				// False when the coordinate was not in the pool, and in that case no event fires.
				removed = getAvailableLocationsMod().removeExisting(coordObj) != null;
			}
		}
		if(removed) {
			fireAvailableLocationRemoved(coordObj);
		}
		return removed;
	}
	
	public boolean setAvailableLocations(Collection<? extends CoordinateObj> locations) {
		boolean changed = false;
		synchronized (getDataLock()) {
			// Nothing happens when the contents already match. Removal events fire while the lock
			// is held, but addition events fire after release by reading the pool again. For
			// example, with a pool of {A, B} and a new set of {B, C}, events fire for removing A
			// and B, then for adding B and C.
			if(!CollectionUtils.equalContents(getAvailableLocations(), locations)) {
				Collection<CoordinateObj> oldLocs = getAvailableLocations();
				getAvailableLocationsMod().clear();
				for(CoordinateObj oldLoc : oldLocs) {
					fireAvailableLocationRemoved(oldLoc);
				}
				
				getAvailableLocationsMod().addAll(locations);
				changed = true;
			}
		}
		if(changed) {
			for(CoordinateObj newLoc : getAvailableLocations()) {
				fireAvailableLocationAdded(newLoc);
			}
			
		}

		return changed;
	}

	/**
	 * The coordinate is added to the pool first; the nested lock is reentrant, and its
	 * available-added event fires while the lock is still held. A null name changes nothing.
	 */
	public boolean setLocation(String locationName, CoordinateObj newLocation) {
		boolean changed = false;
		CoordinateObj oldLocation = null; 
		if(StringUtils.isNotEmpty(locationName)) {
			
			synchronized (getDataLock()) {
				if(!containsAvailableLocation(newLocation)) {
					addAvailableLocation(newLocation);
				}
				
				oldLocation = getLocation(locationName);
				// With no old value, any non-null new value is stored. Otherwise the value is
				// stored only when both equals and equalPoints say the two differ, so a coordinate
				// at the same points is not stored. Setting null with no old value stays
				// unchanged.
				if(oldLocation == null ||( 
						!oldLocation.equals(newLocation) 
						&& !oldLocation.equalPoints(newLocation))) {
					if(newLocation == null && oldLocation != null) {
						getLocations().remove(locationName);
						changed = true;
					} else if (newLocation != null) {
						getLocations().put(locationName, newLocation);
						changed = true;
					}
					
				}
				
			}
		}
		// This fires on every call with a non-empty name, even when changed is false.
		fireLocationChanged(locationName, oldLocation, newLocation);

		return changed;
	}
	/**
	 * Formats using the current coord type, or as lat/lon when none or an unknown one is set. A
	 * null coordinate gives an empty string.
	 */
	protected String formatCoordinate(Coordinate coord) {
		String displayText = "";
		if(coord != null) {
			CoordType ct = CoordType.getByStringName(getCoordType());
			Coordinate typeCoord = CoordType.convertCoordinateToType(coord, ct);
			displayText = typeCoord.getDisplayText();
		}
		return displayText;
	}

	/**
	 * Returns null for empty input, an unrecognized type, or any failure. Lat/lon takes "lat,
	 * lon[, elev]"; for example, "38.9, -77.0" gives GDC(38.9, -77.0, 0.0). GCC needs x, y and z
	 * fields, and fields beyond those needed are ignored.
	 */
	protected Coordinate parseCoordinate(String coordStr) {
		Coordinate coord = null;
		if(StringUtils.isNotEmpty(coordStr)) {
			coordStr = StringUtils.trim(coordStr);
			CoordType ct = CoordType.getByStringName(getCoordType());
			if(ct != null) {
				try {
					String[] split = null;
					switch(ct) {
					case LL_COORD_TYPE: {

						split = StringUtils.getSplit(coordStr, ",");
						if(split.length >= 2) {
							double lat = Double.parseDouble(StringUtils.trim(split[0])); 
							double lon = Double.parseDouble(StringUtils.trim(split[1]));
							double elev = 0.0;
							if(split.length >= 3) {
								elev = Double.parseDouble(StringUtils.trim(split[2]));
							}
							coord = new GDC(lat, lon, elev);
						} else {
							// Too few fields is thrown as a ParseException, so the catch below
							// reports it the same way as a bad number.
							throw new ParseException(coordStr, 0);
						}
						
						break;
					}
					case GCC_COORD_TYPE: {
						split = StringUtils.getSplit(coordStr, ",");
						if(split.length >= 3) {
							double x = Double.parseDouble(StringUtils.trim(split[0]));
							double y = Double.parseDouble(StringUtils.trim(split[1]));
							double z = Double.parseDouble(StringUtils.trim(split[2]));
							coord = new GCC(x,y,z);
						} else {
							throw new ParseException(coordStr, 0);
						}
						break;
					}
					
					case MGRS_COORD_TYPE: {
						coord = new MGRS(coordStr);
						break;
					}
					// UTM and DMS lat/lon reach this branch, which shows a dialog naming the type
					// and returns null.
					default: 
						JOptionPane.showMessageDialog(
								(getOwner() instanceof Component) ? (Component)getOwner() : null, 
								"Talk to programmers and tell them to support type : " + coordType);
						break;
										
					}
					
				} catch (Exception e) {
					// Catches any exception, including a NumberFormatException from parseDouble.
					// The dialog is parented to the owner when the owner is a Component.
					JOptionPane.showMessageDialog(
							(getOwner() instanceof Component) ? (Component)getOwner() : null, 
							"Unable to parse coordinate : " + coordStr + " as a " + ct.getStringName() + ".\r\n Please reenter your coordinate.");
				}
			}
		}
		return coord;
	}

	/* (non-Javadoc)
	 * @see com.dorlarix.mitpas.adi.common.ICoordTypeChangeable#getCoordType()
	 */
	@Override
	public String getCoordType() {
		return coordType;
	}

	/* (non-Javadoc)
	 * @see com.dorlarix.mitpas.adi.common.ICoordTypeChangeable#setCoordType(java.lang.String)
	 */
	@Override
	public void setCoordType(String coordtype) {
		// Stored without checking; the string is resolved through CoordType.getByStringName only
		// when formatting or parsing.
		this.coordType = coordtype;
	}
}
