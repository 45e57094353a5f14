package com.dorlarix.utils.datamodels.coord;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the XML element names that coordinate objects are written as and built from.
 */
public class CoordinateXMLUtil {

   /**
    * Concurrent so that mappings can be added while other threads read or write coordinate XML.
    */
   private static final Map<String, Class<? extends CoordinateObj>> classes = new ConcurrentHashMap<String, Class<? extends CoordinateObj>>();

   static {
      addCoordinateClassMapping("gdc", GDC.class);
      addCoordinateClassMapping("gcc", GCC.class);
   }

   /**
    * Maps an element name (case ignored) to the class built from such elements.
    */
   public static void addCoordinateClassMapping(String tagName, Class<? extends CoordinateObj> cls) {
      // Keys are stored lower-cased, which makes look-ups ignore case. A second mapping for the
      // same name replaces the first.
      classes.put(tagName.toLowerCase(), cls);
   }

   /**
    * @return the class mapped to the element name, or null
    */
   static Class<? extends CoordinateObj> getCoordinateClass(String tagName) {
      return tagName == null ? null : classes.get(tagName.toLowerCase());
   }

   /**
    * @return the element name mapped to exactly this class, or null
    */
   static String getTagName(Class<?> cls) {
      for (Map.Entry<String, Class<? extends CoordinateObj>> entry : classes.entrySet()) {
         // This is an identity match, so a subclass of a mapped class gets no name.
         if (entry.getValue() == cls) {
            return entry.getKey();
         }
      }
      return null;
   }
}
