package com.dorlarix.utils.xml;

import java.io.Serializable;

import org.w3c.dom.Node;

/**
 * An object that writes itself as an XML fragment and reads itself back from one.
 */
public interface XMLable extends Serializable {

   /**
    * Fills this object from XML.
    *
    * @param startNode a Document, or the element whose children hold the fields written by toXML()
    */
   void buildFromXML(Node startNode);

   /** @return the fields of this object as an XML fragment (child elements without a wrapper) */
   String toXML();
}
