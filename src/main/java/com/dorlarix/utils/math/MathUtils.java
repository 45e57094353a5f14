package com.dorlarix.utils.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounding and range helpers.
 */
public class MathUtils {

   private MathUtils() {
   }

   /** @return the value rounded to as many decimals as precisionSource has (e.g. 0.25 gives 2) */
   public static double roundToSamePrecision(double value, double precisionSource) {
      if (Double.isNaN(precisionSource) || Double.isInfinite(precisionSource)) {
         return value;
      }
      // BigDecimal.valueOf uses the shortest decimal text of the double, so 0.1 gives scale 1, not
      // a long binary expansion. 100.0 strips to 1E+2 with scale -2, which max turns into 0.
      int places = BigDecimal.valueOf(precisionSource).stripTrailingZeros().scale();
      return roundToDecimalPlaces(value, Math.max(0, places));
   }

   /** @return the value rounded half up to the given number of decimals */
   public static double roundToDecimalPlaces(double value, int places) {
      // BigDecimal.valueOf throws NumberFormatException for NaN and infinities, so they are
      // returned unchanged.
      if (Double.isNaN(value) || Double.isInfinite(value)) {
         return value;
      }
      // Rounds the decimal text, so 2.675 gives 2.68. A negative places value rounds to tens,
      // hundreds and so on: 1234 with -2 gives 1200.
      return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
   }

   /** @return the value limited to the range [min, max] */
   public static double clamp(double value, double min, double max) {
      // If min exceeds max, the result is always min. A NaN value stays NaN.
      return Math.max(min, Math.min(max, value));
   }

   /** @return true if min &lt;= value &lt;= max */
   public static boolean between(double value, double min, double max) {
      return value >= min && value <= max;
   }
}
