package com.dorlarix.mitpas.adi.common;

import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.utils.collection.CollectionUtils;

import java.util.Collection;
import java.util.UUID;

/**
 * Holds a set of available features plus an optional filter that gives the filtered view.
 */
public interface IFeatureAware {

	/**
	 * Initializes the available features to the specified list. This will
	 * completely reset the available features, discarding
	 * any features set previously.
	 * 
	 * @param availableFeatures the newly available features
	 * @see #addAvailableFeature(FeatureType)
	 */
	public void setAvailableFeatures(Collection<? extends FeatureType> availableFeatures);
	
	/**
	 * Gets a collection of the available features.
	 * 
	 * @return a collection of available features
	 */
	public Collection<FeatureType> getAvailableFeatures();
	
	/**
	 * Adds a feature to the set of available features.
	 * 
	 * @param feature the feature added to the available features
	 */
	public void addAvailableFeature(FeatureType feature);
	
	/**
	 * Removes a feature from the available features.
	 * 
	 * @param feature the feature removed from the available features
	 */
	public void removeAvailableFeature(FeatureType feature);
	
	/**
	 * Removes an available feature, given its unique ID.
	 * 
	 * @param id the unique ID of the feature to remove
	 * @return the removed feature
	 */
	public FeatureType removeAvailableFeature(UUID id);
	
	/**
	 * Returns an available feature, given its unique ID.
	 * 
	 * @param id the unique ID of the feature 
	 * @return the feature
	 */
	public FeatureType getAvailableFeature(UUID id);
	
	/**
	 * Returns the number of available features.
	 * 
	 * @return the number of available features
	 */
	public int availableFeatureCount();
	
	/**
	 * Clears any available features. This will remove all available
	 * features, a new set can be added via {@link #setAvailableFeatures(Collection)}
	 */
	public void clearAvailableFeatures();

	/**
	 * Gets the filter assigned to the available features. If a filter
	 * is set, a call to {@link #getFilteredFeatures()}
	 * will return a collection of features where each feature has been accepted
	 * by this filter.  If <code>null</code>, the available
	 * features are not filtered.
	 *	
	 * @return the feature filter, or <code>null</code>
	 */
	public CollectionUtils.CollectionFilter<FeatureType> getFeatureFilter();
	
	/**
	 * Sets the feature filter used to filter the available features.
	 * 
	 * @param fieldFilter a filter for the available features
	 */
	public void setFeatureFilter(CollectionUtils.CollectionFilter<FeatureType> fieldFilter);
	
	/**
	 * Gets a collection of filtered features.  This will return a filtered version
	 * of the available features if a feature filter has been set.  Otherwise the
	 * set of available features will be returned.
	 * 
	 * @return a filtered list of the available features
	 */
	public Collection<FeatureType> getFilteredFeatures();
}
