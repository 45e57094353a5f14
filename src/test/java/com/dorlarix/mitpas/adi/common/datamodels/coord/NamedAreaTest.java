/*
 * Checks named areas, points and routes. NamedGridArea's built-in self-test is run into a buffer,
 * and its output is checked for the word INCORRECT and a count of the word Correct!. A square area
 * is tested for containment of points inside it, on a vertex, outside it and given in GCC form,
 * and for overlap with a single point. A route that mixes a plain GDC point and a named GCC point
 * is written with toXML and read back into an empty route.
 */
package com.dorlarix.mitpas.adi.common.datamodels.coord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlarix.utils.datamodels.coord.GCC;
import com.dorlarix.utils.datamodels.coord.GDC;
import com.dorlarix.utils.xml.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

/**
 * Containment and overlap of areas and routes, and their XML round trip.
 */
class NamedAreaTest {

   /** NamedGridArea's own overlap checks all come out right. */
   @Test
   void gridAreaOverlapChecks() {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // The self-test writes to the buffer through an autoflush PrintStream, and its text is
      // checked below.
      NamedGridArea.runSimpleTest(new PrintStream(out, true));
      String text = out.toString();
      assertFalse(text.contains("INCORRECT"), text);
      // With limit -1, split keeps trailing empty parts, so the number of parts minus one is the
      // count of "Correct!"; exactly 4 are expected.
      assertEquals(4, text.split("Correct!", -1).length - 1, text);
   }

   /** Inside and vertex points are contained, outside ones not; a point overlaps when contained. */
   @Test
   void containmentFollowsTheArea() {
      NamedArea area = new NamedArea("A", Arrays.asList(new GDC(0, 0, 0), new GDC(10, 0, 0), new GDC(10, 10, 0), new GDC(0, 10, 0)));
      assertTrue(area.containsPoint(new GDC(5, 5, 0)));
      // A vertex of the square counts as contained.
      assertTrue(area.containsPoint(new GDC(10, 10, 0)));
      assertFalse(area.containsPoint(new GDC(5, 11, 0)));
      // The same inside point given in GCC form must also be contained.
      assertTrue(area.containsPoint(new GDC(5, 5, 0).convertToGCC()));
      // One point outside the area makes containsAllPoints false.
      assertFalse(area.containsAllPoints(Arrays.asList(new GDC(5, 5, 0), new GDC(-1, 5, 0))));
      assertTrue(area.overlaps(new NamedPoint("p", new GDC(1, 1, 0))));
      assertFalse(area.overlaps(new NamedPoint("q", new GDC(11, 1, 0))));
   }

   /** Points, with their GDC/GCC forms, survive toXML/buildFromXML. */
   @Test
   void xmlRoundTrip() throws Exception {
      NamedRoute route = new NamedRoute("R", Arrays.asList(new GDC(1, 2, 3), new NamedPoint("p", new GCC(6378137, 0, 0))));
      NamedRoute copy = new NamedRoute();
      copy.buildFromXML(DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(XMLUtils.dataTag("namedroute", route.toXML()).getBytes("UTF-8"))));
      assertEquals("R", copy.getName());
      // The route's XML is the failure message, to show what was written when the points differ.
      assertTrue(route.equalPoints(copy), route.toXML());
   }
}
