package com.dorlarix.utils.datamodels.coord;

/**
 * A single point that converts to each of the supported coordinate systems (all on WGS84).
 */
public interface Coordinate extends CoordinateObj {

   /** @return the point as latitude/longitude in degrees and elevation in metres */
   GDC convertToGDC();

   /** @return the point as earth-centred x/y/z in metres */
   GCC convertToGCC();

   /** @return the point in UTM */
   UTM convertToUTM();

   /** @return the point in MGRS */
   MGRS convertToMGRS();
}
