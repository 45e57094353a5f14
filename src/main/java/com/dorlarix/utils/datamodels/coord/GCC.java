/*
 * Geocentric WGS84 point: x, y, z in metres. Conversions to and from geodetic form go through one
 * shared proj4j GeocentricConverter, and UTM and MGRS forms are reached through GDC. XML is read
 * from, and written as, x, y and z child elements.
 */
package com.dorlarix.utils.datamodels.coord;

import java.util.Locale;

import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.datum.Ellipsoid;
import org.locationtech.proj4j.datum.GeocentricConverter;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Geocentric (earth-centred, earth-fixed) point on WGS84: x, y, z in metres.
 */
public class GCC extends AbstractCoordinate {

   private static final long serialVersionUID = 1L;

   /**
    * One WGS84 converter is shared by every conversion in both directions.
    */
   private static final GeocentricConverter WGS84 = new GeocentricConverter(Ellipsoid.WGS84);

   private double x;
   private double y;
   private double z;

   /** The earth's centre. */
   public GCC() {
   }

   /** A point at x, y, z metres. */
   public GCC(double x, double y, double z) {
      this.x = x;
      this.y = y;
      this.z = z;
   }

   static GCC fromGDC(GDC gdc) {
      // The converter works in radians, with longitude as x and latitude as y, so degrees are
      // converted first.
      ProjCoordinate c = new ProjCoordinate(Math.toRadians(gdc.longitude), Math.toRadians(gdc.latitude), gdc.elevation);
      WGS84.convertGeodeticToGeocentric(c);
      return new GCC(c.x, c.y, c.z);
   }

   @Override
   public GDC convertToGDC() {
      ProjCoordinate c = new ProjCoordinate(x, y, z);
      WGS84.convertGeocentricToGeodetic(c);
      // The result holds longitude in x and latitude in y, in radians. GDC takes latitude first,
      // so the two are swapped here.
      return new GDC(Math.toDegrees(c.y), Math.toDegrees(c.x), c.z);
   }

   @Override
   public GCC convertToGCC() {
      return this;
   }

   @Override
   public UTM convertToUTM() {
      return convertToGDC().convertToUTM();
   }

   @Override
   public MGRS convertToMGRS() {
      return convertToGDC().convertToMGRS();
   }

   /** @return "x, y, z", as GCC entry reads it */
   public String getDisplayText() {
      return String.format(Locale.ROOT, "%.2f, %.2f, %.2f", x, y, z);
   }

   /**
    * Reads the x, y and z children of an element (as toXML() writes them).
    */
   public void buildFromXML(Node node) {
      NodeList children = node.getChildNodes();
      for (int i = 0; i < children.getLength(); i++) {
         Node child = children.item(i);
         String name = child.getNodeName();
         if (name.equalsIgnoreCase("x")) {
            // A missing child keeps the field's earlier value. Text that is not a number throws
            // NumberFormatException.
            x = Double.parseDouble(child.getTextContent().trim());
         }
         else if (name.equalsIgnoreCase("y")) {
            y = Double.parseDouble(child.getTextContent().trim());
         }
         else if (name.equalsIgnoreCase("z")) {
            z = Double.parseDouble(child.getTextContent().trim());
         }
      }
   }

   @Override
   public String toXML() {
      // Double.toString writes the full value, so buildFromXML reads the same x, y and z back.
      return "<x>" + x + "</x><y>" + y + "</y><z>" + z + "</z>";
   }
}
