package com.dorlarix.utils.other;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers.
 */
public class FileUtils {

   private FileUtils() {
   }

   /** Copies source to dest, replacing dest if it exists. */
   public static void copyFile(File source, File dest) throws IOException {
      // Only the contents are copied. File attributes such as the modification time are not,
      // because COPY_ATTRIBUTES is not given.
      Files.copy(source.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
   }
}
