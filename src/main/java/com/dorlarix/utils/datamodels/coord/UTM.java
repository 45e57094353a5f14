/*
 * UTM point on WGS84 that uses proj4j for its projections. zoneOf chooses the zone, including the
 * Norway and Svalbard exceptions. project and convertToGDC share one cached Projection for each
 * zone and hemisphere. The GCC and MGRS forms are derived through GDC.
 */
package com.dorlarix.utils.datamodels.coord;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.proj.Projection;

/**
 * Universal Transverse Mercator point on WGS84: zone, hemisphere, easting and northing in metres
 * (northing from the equator, or from 10,000 km south of it in the southern hemisphere).
 */
public class UTM extends AbstractCoordinate {

   private static final long serialVersionUID = 1L;

   /**
    * Keyed by the proj4 parameter string, so each zone and hemisphere builds its Projection only
    * once. computeIfAbsent keeps this working across threads.
    */
   private static final Map<String, Projection> projections = new ConcurrentHashMap<String, Projection>();

   final int zone;
   final boolean south;
   final double easting;
   final double northing;
   final double elevation;

   UTM(int zone, boolean south, double easting, double northing, double elevation) {
      this.zone = zone;
      this.south = south;
      this.easting = easting;
      this.northing = northing;
      this.elevation = elevation;
   }

   /**
    * @return the zone of a position, with the Norway and Svalbard exceptions
    */
   static int zoneOf(double latitude, double longitude) {
      // Wraps the longitude into [-180, 180); for example, 190 becomes -170.
      double lon = ((longitude + 180) % 360 + 360) % 360 - 180;
      if (latitude >= 56 && latitude < 64 && lon >= 3 && lon < 12) {
         return 32;
      }
      if (latitude >= 72 && latitude < 84 && lon >= 0 && lon < 42) {
         // Svalbard uses only zones 31, 33, 35 and 37. For example, longitude 10 gives
         // floor(13/12) = 1, which is zone 33.
         return 31 + 2 * (int) Math.floor((lon + 3) / 12);
      }
      // For example, longitude -75 gives floor(105/6) + 1 = 18.
      return (int) Math.floor((lon + 180) / 6) + 1;
   }

   /**
    * @return the position projected in the given zone and hemisphere
    */
   static UTM project(int zone, boolean south, double latitude, double longitude, double elevation) {
      // Longitude goes in x and latitude in y, in degrees. The projected easting and northing come
      // back in x and y.
      ProjCoordinate p = projection(zone, south).project(new ProjCoordinate(longitude, latitude), new ProjCoordinate());
      return new UTM(zone, south, p.x, p.y, elevation);
   }

   static UTM fromGDC(GDC gdc) {
      // The equator itself, at latitude 0, counts as the northern hemisphere.
      return project(zoneOf(gdc.latitude, gdc.longitude), gdc.latitude < 0, gdc.latitude, gdc.longitude, gdc.elevation);
   }

   private static Projection projection(int zone, boolean south) {
      String params = "+proj=utm +zone=" + zone + (south ? " +south" : "") + " +datum=WGS84 +units=m";
      return projections.computeIfAbsent(params, p -> new CRSFactory().createFromParameters(null, p).getProjection());
   }

   @Override
   public GDC convertToGDC() {
      ProjCoordinate p = projection(zone, south).inverseProject(new ProjCoordinate(easting, northing), new ProjCoordinate());
      // The inverse returns longitude in x and latitude in y. Elevation is carried over unchanged.
      return new GDC(p.y, p.x, elevation);
   }

   @Override
   public GCC convertToGCC() {
      return convertToGDC().convertToGCC();
   }

   @Override
   public UTM convertToUTM() {
      return this;
   }

   @Override
   public MGRS convertToMGRS() {
      // MGRS needs the latitude to pick the band, so the point goes back through GDC first.
      return MGRS.fromUTM(this, convertToGDC().latitude);
   }

   /** @return e.g. "18N 323487E 4306483N" */
   public String getDisplayText() {
      // %.0f rounds to whole metres.
      return String.format(Locale.ROOT, "%d%s %.0fE %.0fN", zone, south ? "S" : "N", easting, northing);
   }
}
