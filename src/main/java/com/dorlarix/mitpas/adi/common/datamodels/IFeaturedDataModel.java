/*
 * Declares a model that holds Features keyed by FeatureType: query by type, add from a bare type
 * or from a Feature, remove, or replace the whole collection. The add and remove methods return
 * booleans.
 */
package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.datamodels.PercDataModel;

import java.util.Collection;
import java.util.Vector;

public interface IFeaturedDataModel extends PercDataModel
{
    public Vector<Feature> getFeatures ();

    public void setFeatures (Collection<? extends Feature> features);

    public boolean hasFeature (FeatureType featureType);

    public Feature getFeature (FeatureType featureType);

    public boolean addFeatureType (FeatureType featureType);

    public boolean addFeature (Feature feature);

    public boolean removeFeature (Feature feature);

}
