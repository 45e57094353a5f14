package com.dorlarix.utils.math;

import com.dorlarix.utils.datamodels.coord.GDC;

/**
 * Distances between geodetic points.
 */
public class DistanceUtils {

   /** Mean earth radius in metres. */
   private static final double EARTH_RADIUS = 6371000.0;

   private DistanceUtils() {
   }

   /** @return the great-circle distance in metres between two points, ignoring elevation */
   public static double getDistance2d(GDC a, GDC b) {
      double lat1 = Math.toRadians(a.getLatitude());
      double lat2 = Math.toRadians(b.getLatitude());
      double dLat = lat2 - lat1;
      double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
      // Haversine term. One degree of latitude along a meridian gives 6371000 * pi / 180, about
      // 111195 m.
      double h = Math.pow(Math.sin(dLat / 2), 2)
            + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
      // Rounding can push sqrt(h) slightly above 1 for nearly antipodal points, and asin would
      // then give NaN.
      return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
   }
}
