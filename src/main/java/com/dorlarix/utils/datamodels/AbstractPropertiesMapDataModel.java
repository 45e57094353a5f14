package com.dorlarix.utils.datamodels;

import com.dorlarix.utils.xml.XMLUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A data model that keeps its properties in a name to value map. Each property may also carry
 * attributes (those of the XML element it was read from); its value is the attribute "value".
 * buildFromXML reads the base fields and stores every other child element as a property under its
 * tag, typed by the element's xmlObjectClassType attribute.
 */
public abstract class AbstractPropertiesMapDataModel extends AbstractPCSDataModel {

   private static final long serialVersionUID = 1L;

   /** Attribute under which {@link #getPropertyAttribute(String, String)} gives the value. */
   private static final String VALUE_ATTRIBUTE = "value";

   /**
    * LinkedHashMap keeps properties in the order they were set, so elements read from XML stay in
    * document order. Iterating either map needs its own lock, as the copy constructor takes.
    */
   private Map<String, Object> properties = Collections.synchronizedMap(new LinkedHashMap<String, Object>());

   private Map<String, Map<String, String>> attributes = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());

   /** Creates a model with a name and display text. */
   public AbstractPropertiesMapDataModel(String name, String displayText) {
      super(name, displayText);
   }

   /**
    * Copies another model and its properties (Vector values are copied, others shared). The ID is
    * given through setID, so subclasses see it.
    *
    * @param sameID true to keep its ID, false for a new one
    */
   public AbstractPropertiesMapDataModel(AbstractPropertiesMapDataModel rhs, boolean sameID) {
      super(rhs, false);
      if (rhs != null) {
         // Holding the source map's lock keeps a concurrent put or remove from breaking the
         // iteration with a ConcurrentModificationException.
         synchronized (rhs.properties) {
            for (Map.Entry<String, Object> e : rhs.properties.entrySet()) {
               Object value = e.getValue();
               // A Vector is copied so that changing it in one model leaves the other alone. Any
               // other mutable value stays shared.
               properties.put(e.getKey(), value instanceof Vector ? new Vector<Object>((Vector<?>) value) : value);
            }
         }
         synchronized (rhs.attributes) {
            for (Map.Entry<String, Map<String, String>> e : rhs.attributes.entrySet()) {
               attributes.put(e.getKey(), new HashMap<String, String>(e.getValue()));
            }
         }
      }
      // The ID is set only after the properties are copied, so a setID override already sees them.
      setID(sameID && rhs != null ? rhs.getID() : UUID.randomUUID());
   }

   /** @return the value of the property, or null */
   public Object getValue(String name) {
      return properties.get(name);
   }

   /** @return the value of the property if it is of the type, else null */
   public <V> V getValue(String name, Class<V> type) {
      Object value = getValue(name);
      return type.isInstance(value) ? type.cast(value) : null;
   }

   /** @return the value of the property as a string, or null */
   public String getValueString(String name) {
      Object value = getValue(name);
      return value != null ? value.toString() : null;
   }

   /** @return the value of the property as a number, 0 if absent or not a number */
   public double getValueDouble(String name) {
      Object value = getValue(name);
      if (value instanceof Number) {
         return ((Number) value).doubleValue();
      }
      try {
         // Text is trimmed before parsing: " 2.5 " gives 2.5, and "abc" gives 0.0.
         return value != null ? Double.parseDouble(value.toString().trim()) : 0.0;
      }
      catch (NumberFormatException e) {
         return 0.0;
      }
   }

   /** @return the value of the property as a boolean, false if absent */
   public boolean getValueBoolean(String name) {
      Object value = getValue(name);
      // Boolean.parseBoolean gives true only for "true" in any case, so "yes" or "1" give false.
      return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString().trim());
   }

   /** Sets (or, for null, removes) a property and fires its change. */
   public void setValue(String name, Object value) {
      Object oldValue = value != null ? properties.put(name, value) : properties.remove(name);
      firePropertyChange(name, oldValue, value);
   }

   /**
    * @return the attribute of the property ("value" gives its value), or null
    */
   public Object getPropertyAttribute(String property, String attribute) {
      // "value" always comes from the property map, never from the stored attributes, even when
      // the element had a value attribute.
      if (VALUE_ATTRIBUTE.equals(attribute)) {
         return getValue(property);
      }
      Map<String, String> attrs = attributes.get(property);
      return attrs != null ? attrs.get(attribute) : null;
   }

   /** Reads the XML with property changes switched off. */
   @Override
   public void buildFromXML(Node startNode) {
      // The earlier flag is restored rather than false, so a caller that already switched changes
      // off keeps them off. The finally restores it even when reading throws.
      boolean disabled = isDisablePCS();
      setDisablePCS(true);
      try {
         super.buildFromXML(startNode);
      }
      finally {
         setDisablePCS(disabled);
      }
   }

   /** Reads a base field, or stores the element as a property with its attributes. */
   @Override
   protected void buildFromXMLNode(Node node) {
      String name = node.getNodeName();
      if (isBaseTag(name)) {
         super.buildFromXMLNode(node);
         return;
      }
      NamedNodeMap attrs = node.getAttributes();
      // An element without attributes leaves any attribute map stored earlier under that tag.
      if (attrs != null && attrs.getLength() > 0) {
         Map<String, String> map = new HashMap<String, String>();
         for (int i = 0; i < attrs.getLength(); i++) {
            map.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
         }
         attributes.put(name, map);
      }
      // A repeated tag overwrites the property, so the last element wins. A null object removes
      // it.
      setValue(name, XMLUtils.objectFromXML(node));
   }

   /** Disposes the model: calls {@link #doDispose()}. */
   public void dispose() {
      doDispose();
   }

   /** Cleanup hook; this base drops all properties. Subclasses call super. */
   protected void doDispose() {
      properties.clear();
      attributes.clear();
   }

   /** @return a copy with its own property maps */
   @Override
   public AbstractPropertiesMapDataModel clone() {
      AbstractPropertiesMapDataModel copy = (AbstractPropertiesMapDataModel) super.clone();
      // super.clone copies only the field references, so without new maps the clone would share
      // them. Per-property attribute maps and Vector values stay shared.
      copy.properties = Collections.synchronizedMap(new LinkedHashMap<String, Object>(properties));
      copy.attributes = Collections.synchronizedMap(new HashMap<String, Map<String, String>>(attributes));
      return copy;
   }
}
