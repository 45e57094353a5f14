package com.dorlarix.utils.collection;

/**
 * Null-safe array helpers.
 */
public class ArrayUtils {

   /**
    * Private, so no instance can be created outside this class.
    */
   private ArrayUtils() {
   }

   /** @return true if the array is not null and has at least one element */
   public static boolean isNotEmpty(Object[] array) {
      return array != null && array.length > 0;
   }
}
