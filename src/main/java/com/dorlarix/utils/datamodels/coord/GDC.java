package com.dorlarix.utils.datamodels.coord;

import java.util.Locale;
import java.util.Objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Geodetic point on WGS84: latitude and longitude in degrees, elevation in metres.
 */
public class GDC extends AbstractCoordinate {

   private static final long serialVersionUID = 1L;

   /** Positions closer than this (degrees; for elevation, metres) are equal, about 1 cm. */
   private static final double TOLERANCE = 1e-7;

   /** Degrees north. */
   public double latitude;

   /** Degrees east. */
   public double longitude;

   /** Metres above the ellipsoid. */
   public double elevation;

   /** The point at 0, 0, 0. */
   public GDC() {
   }

   /** A point at the given latitude and longitude (degrees) and elevation (metres). */
   public GDC(double latitude, double longitude, double elevation) {
      this.latitude = latitude;
      this.longitude = longitude;
      this.elevation = elevation;
   }

   /** @return degrees north */
   public double getLatitude() {
      return latitude;
   }

   /** @return degrees east */
   public double getLongitude() {
      return longitude;
   }

   @Override
   public GDC convertToGDC() {
      return this;
   }

   @Override
   public GCC convertToGCC() {
      return GCC.fromGDC(this);
   }

   @Override
   public UTM convertToUTM() {
      return UTM.fromGDC(this);
   }

   @Override
   public MGRS convertToMGRS() {
      // The latitude picks the MGRS band, which UTM alone does not carry.
      return MGRS.fromUTM(convertToUTM(), latitude);
   }

   /** @return "latitude, longitude, elevation", as lat/lon entry reads it */
   public String getDisplayText() {
      // Locale.ROOT keeps '.' as the decimal mark whatever the default locale is.
      return String.format(Locale.ROOT, "%.6f, %.6f, %.1f", latitude, longitude, elevation);
   }

   /**
    * Reads the latitude, longitude and elevation children of an element (as toXML() writes them).
    */
   public void buildFromXML(Node node) {
      // A missing child keeps its field's current value. Non-numeric text throws
      // NumberFormatException.
      NodeList children = node.getChildNodes();
      for (int i = 0; i < children.getLength(); i++) {
         Node child = children.item(i);
         String name = child.getNodeName();
         if (name.equalsIgnoreCase("latitude")) {
            latitude = Double.parseDouble(child.getTextContent().trim());
         }
         else if (name.equalsIgnoreCase("longitude")) {
            longitude = Double.parseDouble(child.getTextContent().trim());
         }
         else if (name.equalsIgnoreCase("elevation")) {
            elevation = Double.parseDouble(child.getTextContent().trim());
         }
      }
   }

   @Override
   public String toXML() {
      // Double.toString reads back exactly through buildFromXML in any locale.
      return "<latitude>" + latitude + "</latitude><longitude>" + longitude + "</longitude><elevation>" + elevation + "</elevation>";
   }

   /** Equal when at the same position (within about 1 cm). */
   @Override
   public boolean equals(Object o) {
      if (!(o instanceof GDC)) {
         return false;
      }
      GDC g = (GDC) o;
      // Latitude and longitude must be within 1e-7 degrees, and elevation within 100 * 1e-7 = 1e-5
      // m.
      return Math.abs(latitude - g.latitude) < TOLERANCE && Math.abs(longitude - g.longitude) < TOLERANCE
            && Math.abs(elevation - g.elevation) < 100 * TOLERANCE;
   }

   @Override
   public int hashCode() {
      // Elevation is left out. Latitude and longitude are rounded to 1e-5 degree, so 38.123456
      // gives 3812346.
      return Objects.hash(Math.round(latitude * 1e5), Math.round(longitude * 1e5));
   }
}
