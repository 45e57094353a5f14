package com.dorlarix.mitpas.adi.mission.planning.task;

import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.utils.datamodels.coord.CoordinateObj;

import java.util.List;

// check this to see if there are area requirements and if so, evaluation involves a geofence
public interface ITaskLocationRequirement {

    /**
     * A task location can be given as a specific coordinate, as feature types, or as both.
     */
    public CoordinateObj getSpecificLocation();

    public void setSpecificLocation(CoordinateObj specificLocation);

    /**
     * These feature types describe the place itself rather than the asset.
     */
    public List<FeatureType> getFeatureTypes();

    public void setFeatureTypes(List<FeatureType> featureTypes);

}
