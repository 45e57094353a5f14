package com.dorlarix.utils.datamodels.util;

import com.dorlarix.utils.datamodels.coord.Coordinate;
import com.dorlarix.utils.datamodels.coord.CoordinateList;
import com.dorlarix.utils.datamodels.coord.GDC;
import com.dorlarix.utils.math.DistanceUtils;

import java.awt.geom.Point2D;

/**
 * Helpers for coordinate objects.
 */
public class CoordinateObjUtil {

   /**
    * @return the point as x=longitude, y=latitude (degrees)
    */
   public static Point2D.Double convertToXYGDC(Coordinate coord) {
      GDC gdc = coord.convertToGDC();
      // This is the same x=longitude, y=latitude order that ExternalCoordinateListImpl uses for
      // its shapes.
      return new Point2D.Double(gdc.longitude, gdc.latitude);
   }

   /**
    * @return the list's point nearest to loc (2-D distance), or null for an empty list
    */
   public static Coordinate getClosestPoint(CoordinateList list, Coordinate loc) {
      // loc must not be null.
      GDC target = loc.convertToGDC();
      Coordinate closest = null;
      double closestDistance = Double.MAX_VALUE;
      for (Coordinate point : list.getCoordinates()) {
         double distance = DistanceUtils.getDistance2d(point.convertToGDC(), target);
         // The strict < keeps the earliest point on a tie, and a NaN distance is never chosen.
         if (distance < closestDistance) {
            closestDistance = distance;
            closest = point;
         }
      }
      return closest;
   }
}
