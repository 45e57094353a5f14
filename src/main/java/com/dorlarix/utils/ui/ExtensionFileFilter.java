package com.dorlarix.utils.ui;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files with one extension (case ignored).
 */
public class ExtensionFileFilter extends FileFilter {

   private final String extension;

   /**
    * @param extension the extension without the dot, e.g. "xml"
    */
   public ExtensionFileFilter(String extension) {
      // Locale.ROOT keeps the lowercasing independent of the default locale, for example a Turkish
      // one. A null extension throws here.
      this.extension = extension.toLowerCase(Locale.ROOT);
   }

   /** Accepts folders and files ending in ".extension". */
   @Override
   public boolean accept(File f) {
      // The dot is required, so "fooxml" does not match "xml". Folders always pass so the user can
      // navigate.
      return f.isDirectory() || f.getName().toLowerCase(Locale.ROOT).endsWith("." + extension);
   }

   /** @return "*.extension" */
   @Override
   public String getDescription() {
      return "*." + extension;
   }
}
