/*
 * Holds one shared colour constant in a class that is never instantiated.
 */
package com.dorlarix.utils.other;

import java.awt.Color;

/**
 * Shared colours.
 */
public class ColorUtils {

   /** Link-like blue. */
   public static final Color BLUE = new Color(0, 0, 238);

   /**
    * Private, so only the static constant is used.
    */
   private ColorUtils() {
   }
}
