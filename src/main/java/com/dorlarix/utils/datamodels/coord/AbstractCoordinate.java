package com.dorlarix.utils.datamodels.coord;

import com.dorlarix.utils.datamodels.PercDataModel;
import com.dorlarix.utils.xml.XMLable;

import java.awt.Color;

import javax.swing.ImageIcon;

import org.w3c.dom.Node;

/**
 * Base of the point types: a point is named by its display text, equals another of its type at
 * the same position, and is written to XML as its GDC.
 */
abstract class AbstractCoordinate implements Coordinate, XMLable {

   private static final long serialVersionUID = 1L;

   /** @return the display text */
   public String getName() {
      return getDisplayText();
   }

   /** @return null: points carry no description */
   public String getDescription() {
      return null;
   }

   /** @return null: points carry no colour */
   public Color getDisplayColor() {
      return null;
   }

   /** @return null: points carry no icon */
   public ImageIcon getDisplayIcon() {
      return null;
   }

   /** @return null: points carry no icon */
   public String getDisplayIconFileName() {
      return null;
   }

   /** Orders by display text. */
   public int compareTo(PercDataModel o) {
      // Null sorts first, and a null display text on o is compared as "null".
      return o == null ? 1 : getDisplayText().compareTo(String.valueOf(o.getDisplayText()));
   }

   /** True when other is a point at the same position. */
   public boolean equalPoints(CoordinateObj other) {
      // Compares positions through convertToGDC, so points of different types at one position
      // match here. equals also requires the same class.
      return other instanceof Coordinate && convertToGDC().equals(((Coordinate) other).convertToGDC());
   }

   /** @return the fields of the point's GDC */
   public String toXML() {
      return convertToGDC().toXML();
   }

   /**
    * Not supported: such points are written, and read back, as a GDC.
    */
   public void buildFromXML(Node node) {
      throw new UnsupportedOperationException(getClass().getSimpleName() + " is read back as a GDC");
   }

   @Override
   public boolean equals(Object o) {
      // Equal points share a GDC, so hashCode from the GDC agrees with this.
      return o != null && o.getClass() == getClass() && equalPoints((Coordinate) o);
   }

   @Override
   public int hashCode() {
      return convertToGDC().hashCode();
   }

   @Override
   public String toString() {
      return getClass().getSimpleName() + " [" + getDisplayText() + "]";
   }
}
