package com.dorlarix.utils.other;

import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Image loading helpers.
 */
public class ImageUtils {

   private ImageUtils() {
   }

   /** @return the icon of a class-path resource (e.g. "/Images/add.png"), or null if absent */
   public static ImageIcon loadImageIcon(String path) {
      return loadImageIcon(path, true);
   }

   /**
    * @param resource true if path names a class-path resource, false if it is a file path
    * @return the icon, or null if there is no such resource or file
    */
   public static ImageIcon loadImageIcon(String path, boolean resource) {
      if (path == null) {
         return null;
      }
      if (resource) {
         // A leading "/" resolves from the class-path root. Without it, the path is relative to
         // this class's package.
         URL url = ImageUtils.class.getResource(path);
         return url != null ? new ImageIcon(url) : null;
      }
      // Checked first because an ImageIcon made from a missing file is an empty icon, not null.
      return new File(path).isFile() ? new ImageIcon(path) : null;
   }
}
