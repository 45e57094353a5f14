package com.dorlarix.utils.datamodels.coord;

import java.util.List;

/**
 * An ordered list of points, such as an area or a route.
 */
public interface CoordinateList extends CoordinateObj {

   /** @return a copy of the points, in order */
   List<Coordinate> getCoordinates();
}
