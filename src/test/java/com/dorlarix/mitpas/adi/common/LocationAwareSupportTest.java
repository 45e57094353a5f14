package com.dorlarix.mitpas.adi.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorlarix.utils.datamodels.coord.GDC;

import org.junit.jupiter.api.Test;

/**
 * Coordinates shown by the location support in the chosen coordinate type.
 */
class LocationAwareSupportTest {

   /** Before a coordinate type is chosen, a coordinate is shown as latitude/longitude. */
   @Test
   void aCoordinateIsShownBeforeAnyTypeIsChosen() {
      // Built with null, so no coordinate type has been chosen; the point's own display text is
      // expected back.
      LocationAwareSupport support = new LocationAwareSupport(null);
      GDC point = new GDC(10, 20, 0);

      assertEquals(point.getDisplayText(), support.formatCoordinate(point));
   }
}
