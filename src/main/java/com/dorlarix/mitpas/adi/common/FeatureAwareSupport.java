/*
 * Keeps a set of FeatureType objects indexed both by UUID and by name, plus a lazily computed
 * filtered view of them. Each add, remove, set and clear method updates both caches together and
 * then calls availableFeaturesUpdated. That call drops the cached filtered collection and notifies
 * the optional listener, and getFilteredFeatures rebuilds the view from the current filter on its
 * next call. Code that touches one cache directly must touch the other too, or lookups by id and
 * by name disagree.
 */
package com.dorlarix.mitpas.adi.common;

import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.utils.cache.NamedObjectHashCache;
import com.dorlarix.utils.cache.UUIDObjectCache;
import com.dorlarix.utils.collection.CollectionUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FeatureAwareSupport implements IFeatureAware, Serializable {

	private static final long serialVersionUID = 1L;
	
	private UUIDObjectCache<FeatureType> availableFeaturesCache;
	
	private NamedObjectHashCache<FeatureType> availableFeaturesCacheByName;
	
	private IFeatureAwareSupportListener listener;

	private CollectionUtils.CollectionFilter<FeatureType> featureFilter;
	
	private Collection<FeatureType> filteredFeatures;
	
	/**
	 * The logger is static but reassigned in every constructor from the runtime class, so the most
	 * recently constructed instance decides the category for all instances.
	 */
	protected static Log logger;

	public FeatureAwareSupport() {
		this(null);
		
	}

	public FeatureAwareSupport(IFeatureAwareSupportListener listener) {
		logger = LogFactory.getLog(this.getClass());
		if(listener == null) {
			logger.trace("No listener specified.");
		}
		this.listener = listener;
	}

	/**
	 * @return the listener
	 */
	public IFeatureAwareSupportListener getListener() {
		return listener;
	}

	protected UUIDObjectCache<FeatureType> getAvailableFeaturesCache() {
		if(availableFeaturesCache == null) {
			synchronized (this) {
				if(availableFeaturesCache == null) {
					availableFeaturesCache = new UUIDObjectCache<FeatureType>(FeatureType.class);
				}
			}
			
		}
		return availableFeaturesCache;
	}

	protected NamedObjectHashCache<FeatureType> getAvailableFeaturesCacheByName() {
		if(availableFeaturesCacheByName == null) {
			synchronized (this) {
				if(availableFeaturesCacheByName == null) {
					availableFeaturesCacheByName = new NamedObjectHashCache<FeatureType>(FeatureType.class);
				}
			}
			
		}
		return availableFeaturesCacheByName;
	}

	public void addAvailableFeature(FeatureType feature) {
		// Duplicates are detected by the UUID cache alone; a null or already present feature is
		// ignored and no notification is sent.
		if(feature != null && !getAvailableFeaturesCache().containsValue(feature)) {
			getAvailableFeaturesCache().add(feature);
			getAvailableFeaturesCacheByName().add(feature);
			availableFeaturesUpdated();
		}
	}

	public int availableFeatureCount() {
		return getAvailableFeaturesCache().size();
	}

	public FeatureType getAvailableFeature(UUID id) {
		return getAvailableFeaturesCache().get(id);
	}

	public FeatureType getAvailableFeature(String name) {
		return getAvailableFeaturesCacheByName().get(name);
	}

	public Collection<FeatureType> getAvailableFeatures() {
		return getAvailableFeaturesCache().valueList();
	}

	public void removeAvailableFeature(FeatureType feature) {
		// The by-name cache is cleaned, and the listener told, only when the UUID cache actually
		// held the feature.
		if(getAvailableFeaturesCache().removeExisting(feature) != null) {
			getAvailableFeaturesCacheByName().removeExisting(feature);
			availableFeaturesUpdated();
		}
	}

	public FeatureType removeAvailableFeature(UUID id) {
		FeatureType f = getAvailableFeaturesCache().remove(id);
		if(f != null) {
			getAvailableFeaturesCacheByName().removeExisting(f);
			availableFeaturesUpdated();
		}
		return f;
	}

	public void setAvailableFeatures(Collection<? extends FeatureType> features) {
		// Both caches are cleared before refilling, so the given features replace the old set
		// rather than merge with it, and the listener is notified even when nothing differs.
		getAvailableFeaturesCache().clear();
		getAvailableFeaturesCacheByName().clear();
		getAvailableFeaturesCache().addAll(features);
		getAvailableFeaturesCacheByName().addAll(features);
		availableFeaturesUpdated();
	}

	public void clearAvailableFeatures() {
		getAvailableFeaturesCache().clear();
		getAvailableFeaturesCacheByName().clear();
		availableFeaturesUpdated();
	}

	protected void availableFeaturesUpdated() {
		// The stale view is dropped before the listener runs, so a listener that calls
		// getFilteredFeatures gets a freshly rebuilt collection.
		clearFilteredFeatures();
		if(getListener() != null) {
			getListener().availableFeaturesUpdated();
		}
	}

	protected void clearFilteredFeatures() {
		this.filteredFeatures = null;
	}

	/* (non-Javadoc)
	 * @see com.dorlarix.mitpas.adi.common.IFeatureAware#getFeatureFilter()
	 */
	public CollectionUtils.CollectionFilter<FeatureType> getFeatureFilter() {
		return featureFilter;
	}

	/* (non-Javadoc)
	 * @see com.dorlarix.mitpas.adi.common.IFeatureAware#getFilteredFeatures()
	 */
	public Collection<FeatureType> getFilteredFeatures() {
		if(filteredFeatures == null) {
			synchronized (this) {
				if(filteredFeatures == null) {
					// An empty set yields an immutable empty list without consulting the filter.
					if(availableFeatureCount() == 0) {
						filteredFeatures = Collections.emptyList();
					} else if(getFeatureFilter() != null) {
						filteredFeatures = CollectionUtils.filterCollection(getAvailableFeatures(), getFeatureFilter());
					} else {
						// With no filter, the cached result is whatever valueList returned, and it
						// is kept until the next change.
						filteredFeatures = getAvailableFeatures();
					}
				}
			}
			
		}
		return filteredFeatures;
	}

	/* (non-Javadoc)
	 * @see com.dorlarix.mitpas.adi.common.IFeatureAware#setFeatureFilter(com.dorlarix.utils.collection.CollectionUtils.CollectionFilter)
	 */
	public synchronized void setFeatureFilter(CollectionUtils.CollectionFilter<FeatureType> filter) {
		// Changing the filter clears the view so the next read recomputes it, but unlike feature
		// changes it does not notify the listener.
		clearFilteredFeatures();
		this.featureFilter = filter;
	}

	
}
