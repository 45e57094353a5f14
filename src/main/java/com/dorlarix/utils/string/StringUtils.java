package com.dorlarix.utils.string;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Null-safe string helpers: null counts as empty and equals(null, null) is true.
 */
public class StringUtils {

   private StringUtils() {
   }

   /** @return true if s is null or has no characters */
   public static boolean isEmpty(String s) {
      return s == null || s.isEmpty();
   }

   /** @return true if s has characters */
   public static boolean isNotEmpty(String s) {
      return !isEmpty(s);
   }

   /** @return true if there are strings and none is empty */
   public static boolean isNotEmptyAll(String... strs) {
      // A null or empty array gives false, not true.
      if (strs == null || strs.length == 0) {
         return false;
      }
      for (String s : strs) {
         if (isEmpty(s)) {
            return false;
         }
      }
      return true;
   }

   /** @return true if both are null or equal */
   public static boolean equals(String a, String b) {
      return a == null ? b == null : a.equals(b);
   }

   /** @return true if a is not empty and equals b */
   public static boolean equalsNotEmpty(String a, String b) {
      // An empty a never matches, so equalsNotEmpty("", "") is false.
      return isNotEmpty(a) && a.equals(b);
   }

   /** @return true if a is not empty and equals b ignoring case */
   public static boolean equalsNotEmptyIgnoreCase(String a, String b) {
      return isNotEmpty(a) && a.equalsIgnoreCase(b);
   }

   /** @return true if s equals one of the candidates (null equals null) */
   public static boolean equalsOneOf(String s, boolean ignoreCase, String... candidates) {
      if (candidates != null) {
         for (String c : candidates) {
            // A null s matches only a null candidate.
            if (s == null ? c == null : (ignoreCase ? s.equalsIgnoreCase(c) : s.equals(c))) {
               return true;
            }
         }
      }
      return false;
   }

   /** @return s without leading and trailing white space, or null for null */
   public static String trim(String s) {
      return s != null ? s.trim() : null;
   }

   /** @return the parts of s between occurrences of the delimiter (none for null) */
   public static String[] getSplit(String s, String delimiter) {
      // Pattern.quote makes "." or "|" literal. String.split drops trailing empty parts, so
      // "a,b,," gives [a, b], while "" gives one empty string.
      return s != null ? s.split(Pattern.quote(delimiter)) : new String[0];
   }

   /** @return the non-empty tokens of s separated by any of the delimiter characters */
   public static String[] getTokens(String s, String delimiters) {
      if (s == null) {
         return new String[0];
      }
      // Each character of delimiters separates tokens, and adjacent delimiters give no empty
      // tokens: "a,,b" with "," gives [a, b].
      StringTokenizer tok = new StringTokenizer(s, delimiters);
      String[] rtn = new String[tok.countTokens()];
      for (int i = 0; i < rtn.length; ++i) {
         rtn[i] = tok.nextToken();
      }
      return rtn;
   }

   /** @return true if s is a number (integer or decimal) */
   public static boolean isNumber(String s) {
      try {
         // Double.parseDouble also accepts "NaN", "Infinity", "1e5", "1.5f" and surrounding white
         // space.
         Double.parseDouble(s);
         return true;
      } catch (NumberFormatException | NullPointerException e) {
         return false;
      }
   }

   /** @return true if s is a number with a fraction or exponent, i.e. a number but not an integer */
   public static boolean isFloat(String s) {
      // Because parseDouble trims white space and parseLong does not, " 5" counts as a float. So
      // does an integer beyond the long range.
      return isNumber(s) && !isInteger(s);
   }

   /** @return true if s is a whole number in the long range */
   public static boolean isInteger(String s) {
      try {
         // Long.parseLong throws NumberFormatException for null as well, so null gives false.
         Long.parseLong(s);
         return true;
      } catch (NumberFormatException e) {
         return false;
      }
   }
}
