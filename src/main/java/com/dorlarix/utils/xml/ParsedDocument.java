package com.dorlarix.utils.xml;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * A DOM Document parsed from an XML file.
 */
public class ParsedDocument {

   private final Document document;

   /**
    * Parses the file.
    *
    * @param file the XML file
    * @throws IllegalArgumentException (unchecked) if the file cannot be read or parsed
    */
   public ParsedDocument(File file) {
      try {
         // The factory's defaults apply: no namespace awareness and no validation.
         document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
      }
      catch (Exception e) {
         // Any failure, a parser setup error included, becomes this unchecked exception with the
         // cause kept.
         throw new IllegalArgumentException("Unable to parse " + file, e);
      }
   }

   /** @return the parsed document */
   public Document getDocument() {
      return document;
   }
}
