package com.dorlarix.mitpas.adi.common;

import java.util.EventListener;

/**
 * Notified after the available features change.
 */
public interface IFeatureAwareSupportListener extends EventListener {

	/**
	 * Called when the set of available features has been updated,
	 * whether by providing a new set or by clearing the current set.
	 */
	public void availableFeaturesUpdated();
}
