/*
 * Gives empty implementations of all five ILocationAwareListener callbacks, so a subclass
 * overrides only the ones it needs. DefaultLocAwareAncestorListener, for example, handles only
 * locations being added or removed.
 */
package com.dorlarix.mitpas.adi.common.ui;

import com.dorlarix.mitpas.adi.common.ILocationAware;
import com.dorlarix.mitpas.adi.common.ILocationAwareListener;
import com.dorlarix.utils.datamodels.coord.CoordinateObj;

public abstract class LocationAwareAdapter implements ILocationAwareListener {

	@Override
	public void locationChanged(ILocationAware source, String locationName, CoordinateObj oldLoc, CoordinateObj newLoc) {}

	@Override
	public void locationChangeRequested(ILocationAware source, String locationName, Class<? extends CoordinateObj> locationType) {}

	@Override
	public void locationChangeRequestCanceled(ILocationAware source, String locationName) {}

	@Override
	public void availableLocationAdded(ILocationAware source, CoordinateObj loc) {}

	@Override
	public void availableLocationRemoved(ILocationAware source, CoordinateObj loc) {}

}
