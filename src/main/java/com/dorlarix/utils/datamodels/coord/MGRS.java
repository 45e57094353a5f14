package com.dorlarix.utils.datamodels.coord;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Military Grid Reference System point (WGS84): UTM zone, latitude band, 100 km square letters
 * and the easting/northing in metres within that square. Polar (UPS) areas are not covered.
 */
public class MGRS extends AbstractCoordinate {

   private static final long serialVersionUID = 1L;

   /** Latitude bands of 8 degrees from 80S; X stretches to 84N. */
   private static final String BANDS = "CDEFGHJKLMNPQRSTUVWXX";

   /** 100 km column letters, by (zone - 1) % 3. */
   private static final String[] COLUMNS = { "ABCDEFGH", "JKLMNPQR", "STUVWXYZ" };

   /** 100 km row letters, by (zone - 1) % 2. */
   private static final String[] ROWS = { "ABCDEFGHJKLMNPQRSTUV", "FGHJKLMNPQRSTUVABCDE" };

   private static final Pattern FORMAT = Pattern.compile("(\\d{1,2})([C-HJ-NP-X])([A-HJ-NP-Z])([A-HJ-NP-V])(\\d{0,10})");

   private final int zone;
   private final char band;
   private final char column;
   private final char row;
   private final double easting;
   private final double northing;
   private final double elevation;

   private MGRS(int zone, char band, char column, char row, double easting, double northing, double elevation) {
      this.zone = zone;
      this.band = band;
      this.column = column;
      this.row = row;
      this.easting = easting;
      this.northing = northing;
      this.elevation = elevation;
   }

   /**
    * Parses text such as "18SUJ2348606483" or "18S UJ 234 064" (case and spaces ignored; the
    * digits are an even count, half easting and half northing, giving the square's south-west corner).
    *
    * @throws IllegalArgumentException when the text is not an MGRS reference
    */
   public MGRS(String mgrsString) {
      String text = mgrsString == null ? "" : mgrsString.replaceAll("\\s", "").toUpperCase();
      Matcher m = FORMAT.matcher(text);
      // An odd digit count cannot be split into easting and northing halves.
      if (!m.matches() || m.group(5).length() % 2 != 0) {
         throw new IllegalArgumentException("Not an MGRS reference: " + mgrsString);
      }
      zone = Integer.parseInt(m.group(1));
      band = m.group(2).charAt(0);
      column = m.group(3).charAt(0);
      row = m.group(4).charAt(0);
      // Only the column letters of the zone's set are accepted; for example, zone 18 uses S to Z.
      if (zone < 1 || zone > 60 || COLUMNS[(zone - 1) % 3].indexOf(column) < 0) {
         throw new IllegalArgumentException("Not an MGRS reference: " + mgrsString);
      }
      String digits = m.group(5);
      int half = digits.length() / 2;
      // The precision is 10^(5 - half) m. For example, "234064" reads as easting 23400 and
      // northing 6400.
      double scale = Math.pow(10, 5 - half);
      easting = half == 0 ? 0 : Integer.parseInt(digits.substring(0, half)) * scale;
      northing = half == 0 ? 0 : Integer.parseInt(digits.substring(half)) * scale;
      elevation = 0;
   }

   /**
    * @return the MGRS form of a UTM point lying at the given latitude
    */
   static MGRS fromUTM(UTM utm, double latitude) {
      // The index is floor(latitude / 8) + 10, clamped to 0..20. So 38.9 gives 14 (band S), and 80
      // to 84 give 20 (the second X).
      char band = BANDS.charAt(Math.max(0, Math.min(BANDS.length() - 1, (int) Math.floor(latitude / 8 + 10))));
      // Example: zone 18 (set 17 % 3 = 2) with easting 323487 gives index 3 - 1 = 2, which is 'U'.
      char column = COLUMNS[(utm.zone - 1) % 3].charAt((int) Math.floor(utm.easting / 100000) - 1);
      // Rows cycle every 20 squares. Example: zone 18 with northing 4306483 gives 43 % 20 = 3,
      // which is 'J'.
      char row = ROWS[(utm.zone - 1) % 2].charAt((int) Math.floor(utm.northing / 100000) % 20);
      // Only the offset within the 100 km square is kept, e.g. 23487 and 6483.
      return new MGRS(utm.zone, band, column, row, utm.easting % 100000, utm.northing % 100000, utm.elevation);
   }

   @Override
   public UTM convertToUTM() {
      // One is added because the first column letter stands for the 100 km to 200 km easting.
      double e100k = (COLUMNS[(zone - 1) % 3].indexOf(column) + 1) * 100000.0;
      double n100k = ROWS[(zone - 1) % 2].indexOf(row) * 100000.0;
      // Bands from N northward are in the northern hemisphere.
      boolean south = band < 'N';
      // The row letters repeat every 2000 km: take the first repeat at or above the band's
      // southern edge (lowest on the zone's central meridian).
      double bandLatitude = (BANDS.indexOf(band) - 10) * 8;
      // zone * 6 - 183 is the zone's central meridian, e.g. -75 for zone 18.
      UTM bandEdge = UTM.project(zone, south, bandLatitude, zone * 6 - 183, 0);
      double nBand = Math.floor(bandEdge.northing / 100000) * 100000;
      double n2M = 0;
      // Example: for 18SUJ 23487 06483, the 32N edge gives about 3,500,000, so 306483 is raised
      // twice, to 4306483.
      while (n2M + n100k + northing < nBand) {
         n2M += 2000000;
      }
      return new UTM(zone, south, e100k + easting, n2M + n100k + northing, elevation);
   }

   @Override
   public GDC convertToGDC() {
      return convertToUTM().convertToGDC();
   }

   @Override
   public GCC convertToGCC() {
      return convertToGDC().convertToGCC();
   }

   @Override
   public MGRS convertToMGRS() {
      return this;
   }

   /** @return the 1 m reference, e.g. "18SUJ2348606483", as MGRS entry reads it */
   public String getDisplayText() {
      return String.format("%d%c%c%c%05d%05d", zone, band, column, row, (long) Math.floor(easting), (long) Math.floor(northing));
   }
}
