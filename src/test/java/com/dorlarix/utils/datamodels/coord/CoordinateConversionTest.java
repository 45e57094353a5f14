package com.dorlarix.utils.datamodels.coord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Conversions between GDC, GCC, UTM and MGRS against known points, and MGRS parsing.
 */
class CoordinateConversionTest {

   /** Eiffel Tower: 31N 448252 5411933, MGRS 31UDQ4825111932. */
   @Test
   void gdcToUtmAndMgrsMatchKnownPoint() {
      GDC eiffel = new GDC(48.8582, 2.2945, 0);
      // UTM rounds to whole metres while MGRS keeps 5 truncated digits. An easting of 448251.x
      // shows as 448252 in UTM but as 48251 in MGRS.
      assertEquals("31N 448252E 5411933N", eiffel.convertToUTM().getDisplayText());
      assertEquals("31UDQ4825111932", eiffel.convertToMGRS().getDisplayText());
      GDC back = new MGRS("31U DQ 48251 11932").convertToGDC();
      // 2e-5° of latitude is about 2.2 m, which covers the up to 1 m lost to truncation.
      assertEquals(48.8582, back.latitude, 2e-5);
      assertEquals(2.2945, back.longitude, 2e-5);
   }

   /** The equator/prime meridian point is (a, 0, 0); GCC converts back to the same GDC. */
   @Test
   void gdcToGccAndBack() {
      // 6378137 m is the WGS 84 semi-major axis a.
      assertTrue(new GDC(0, 0, 0).equalPoints(new GCC(6378137, 0, 0)));
      GDC sydney = new GDC(-33.8688, 151.2093, 58);
      assertEquals(sydney, sydney.convertToGCC().convertToGDC());
   }

   /** Southern hemisphere and Norway's zone 32: the MGRS row resolves to the right 2000 km block. */
   @Test
   void mgrsRoundTripsAcrossBands() {
      // Covers the southern hemisphere, Norway's zone exception, and a point just south of the
      // equator in the western hemisphere.
      for (GDC gdc : new GDC[] { new GDC(-33.8688, 151.2093, 0), new GDC(60.39, 5.32, 0), new GDC(-0.5, -78.5, 0) }) {
         GDC back = new MGRS(gdc.convertToMGRS().getDisplayText()).convertToGDC();
         assertEquals(gdc.latitude, back.latitude, 2e-5);
         assertEquals(gdc.longitude, back.longitude, 2e-5);
      }
      // By the 6° rule, 5.32° E falls in zone floor((5.32 + 180) / 6) + 1 = 31. Norway's exception
      // moves it to 32.
      assertEquals("32V", new GDC(60.39, 5.32, 0).convertToMGRS().getDisplayText().substring(0, 3));
   }

   /** Text that is no MGRS reference is refused. */
   @Test
   void mgrsRejectsBadText() {
      assertThrows(IllegalArgumentException.class, () -> new MGRS("hello"));
      // Nine digits cannot split evenly into easting and northing.
      assertThrows(IllegalArgumentException.class, () -> new MGRS("31UDQ482511193"));
      // Zone 31 uses the column letters A to H, so S cannot occur.
      assertThrows(IllegalArgumentException.class, () -> new MGRS("31USQ4825111932"));
      // UTM zones run from 1 to 60.
      assertThrows(IllegalArgumentException.class, () -> new MGRS("61UDQ4825111932"));
   }
}
