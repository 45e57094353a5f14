/*
 * Callbacks from an ILocationAware source: a named location change requested or cancelled, a named
 * location moving from old to new value, and locations joining or leaving the available pool.
 */
package com.dorlarix.mitpas.adi.common;

import com.dorlarix.utils.datamodels.coord.CoordinateObj;

import java.util.EventListener;

public interface ILocationAwareListener extends EventListener {

	public void locationChangeRequested(ILocationAware source, 
			String locationName, Class<? extends CoordinateObj> suggestedType);
	public void locationChangeRequestCanceled(ILocationAware source, 
			String locationName);
	public void locationChanged(ILocationAware source, String locationName,
			CoordinateObj oldLocation, CoordinateObj newLocation);
	public void availableLocationAdded(ILocationAware source, CoordinateObj newLoc);
	public void availableLocationRemoved(ILocationAware source, CoordinateObj oldLoc);
	
}
