package com.dorlarix.utils.datamodels.coord;

import com.dorlarix.utils.datamodels.PercDataModel;

/**
 * A location data model: a single point or a list of points.
 */
public interface CoordinateObj extends PercDataModel {

   /**
    * @return true when other stands for the same geometry (points compared by position)
    */
   boolean equalPoints(CoordinateObj other);
}
