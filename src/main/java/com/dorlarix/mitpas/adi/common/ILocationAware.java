/*
 * Contract for objects holding named current locations and a pool of available locations, with
 * listeners told of changes. The boolean results report whether the call changed anything.
 */
package com.dorlarix.mitpas.adi.common;

import com.dorlarix.utils.datamodels.coord.CoordinateObj;

import java.util.Collection;

public interface ILocationAware {

	public boolean setLocation(String locationName, CoordinateObj location);
	
	public CoordinateObj getLocation(String locationName);
	
	public boolean addAvailableLocation(CoordinateObj availableLocation);
	
	public boolean removeAvailableLocation(CoordinateObj availableLocation);
	
	public Collection<CoordinateObj> getAvailableLocations();
	
	public boolean setAvailableLocations(Collection<? extends CoordinateObj> availableLocations);
	
	public void addLocationAwareListener(ILocationAwareListener l);
	
	public void removeLocationAwareListener(ILocationAwareListener l);
	
	public ILocationAwareListener[] getLocationAwareListeners();
}
