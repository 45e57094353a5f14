package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.xml.XMLUtils;

import java.util.UUID;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Class VehicleAsset represents any abstract asset that can be managed for mission planning purposes
 */
public class VehicleAsset extends AbstractAsset {

   /** The serialVersionUID. */
   private static final long serialVersionUID = 1L;

   /**
    * Instantiates a new vehicle asset.
    */
   public VehicleAsset() {
      this(null);
   }

   /**
    * Calls the super constructor passing the <tt>name</tt> for the <tt>displayText</tt> attribute.
    * 
    * @param name
    *            the name
    */
   public VehicleAsset(String name) {
      super(name, name);
   }

   /**
    * Instantiates a new vehicle asset.
    * 
    * @param name
    *            the name
    * @param available
    *            the available
    */
   public VehicleAsset(String name, boolean available) {
      this(name, name, available);
   }

   /**
    * Instantiates a new vehicle asset.
    * 
    * @param name
    *            the name
    * @param displayText
    *            the display text
    * @param available
    *            the available
    */
   public VehicleAsset(String name, String displayText, boolean available) {
      super(name, displayText);
      // Change events are turned off while the constructor sets fields and turned back on after,
      // so listeners never see these setup changes.
      setDisablePCS(true);
      setAvailable(available);
      setDisablePCS(false);
   }

   /**
    * Instantiates a new vehicle asset.
    * 
    * @param name
    *            the name
    * @param displayText
    *            the display text
    * @param displayIconFn
    *            the display icon fn
    * @param available
    *            the available
    */
   public VehicleAsset(String name, String displayText, String displayIconFn, boolean available) {
      this(name, displayText, available);
      // The same pattern follows each chained constructor, since the called constructor has
      // already turned events back on.
      setDisablePCS(true);
      setDisplayIconFileName(displayIconFn);
      setDisablePCS(false);
   }

   /**
    * Instantiates a new vehicle asset.
    * 
    * @param name
    *            the name
    * @param displayText
    *            the display text
    * @param displayIconFn
    *            the display icon fn
    */
   public VehicleAsset(String name, String displayText, String displayIconFn) {
      this(name, displayText, true);
      setDisablePCS(true);
      setDisplayIconFileName(displayIconFn);
      setDisablePCS(false);
   }

   /**
    * Instantiates a new vehicle asset.
    * 
    * @param name
    *            the name
    * @param type
    *            the type
    */
   public VehicleAsset(String name, String type) {
      this(name);
      setDisablePCS(true);
      setType(type);
      setDisablePCS(false);
   }

   /**
    * Instantiates a new vehicle asset from another, optionally as a direct copy, including ID.
    * 
    * @param vehicleAsset
    *            the instance of the vehicle asset that you want to base this instance off of
    * @param sameID
    *            the same id as or not
    */
   public VehicleAsset(VehicleAsset vehicleAsset, boolean sameID) {
      super(vehicleAsset, sameID);
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset#createCopy(boolean)
    */
   @Override
   public AbstractAsset createCopy(boolean sameID) {
      return new VehicleAsset(this, sameID);
   }

   /**
    * Gets the fuel level.
    * 
    * @return the fuel level
    */
   public double getFuelLevel() {
      return getValueDouble("fuelLevel");
   }

   /**
    * Sets the fuel level.
    * 
    * @param fuelLevel
    *            the new fuel level
    */
   public void setFuelLevel(double fuelLevel) {
      setValue("fuelLevel", fuelLevel);
   }

   /**
    * Gets the velocity.
    * 
    * @return the velocity
    */
   public double getVelocity() {
      return getValueDouble("velocity");
   }

   /**
    * Sets the velocity.
    * 
    * @param velocity
    *            the new velocity
    */
   public void setVelocity(double velocity) {
      setValue("velocity", velocity);
   }

   /**
    * Gets the heading.
    * 
    * @return the heading
    */
   public double getHeading() {
      return getValueDouble("heading");
   }

   /**
    * Sets the heading.
    * 
    * @param heading
    *            the new heading
    */
   public void setHeading(double heading) {
      setValue("heading", heading);
   }

   /**
    * Gets the bearing.
    * 
    * @return the bearing
    */
   public double getBearing() {
      return getValueDouble("bearing");
   }

   /**
    * Sets the bearing.
    * 
    * @param bearing
    *            the new bearing
    */
   public void setBearing(double bearing) {
      setValue("bearing", bearing);
   }

   /**
    * Gets the health.
    * 
    * @return the health
    */
   public String getHealth() {
      return getValueString("health");
   }

   /**
    * Sets the health.
    * 
    * @param health
    *            the new health
    */
   public void setHealth(String health) {
      setValue("health", health);
   }

   /**
    * Gets the damage history.
    * 
    * @return the damage history
    */
   public Vector<String> getDamageHistory() {
      // A missing history is created empty and stored on first access, so this never returns null.
      Vector<String> damageHistory = getValue("damageHistory", Vector.class);
      if (damageHistory == null) {
         damageHistory = new Vector<String>();
         setDamageHistory(damageHistory);
      }

      return damageHistory;
   }

   /**
    * Sets the damage history.
    * 
    * @param damageHistory
    *            the new damage history
    */
   public void setDamageHistory(Vector<String> damageHistory) {
      setValue("damageHistory", damageHistory);
   }

   /**
    * Gets the max fuel level.
    * 
    * @return the max fuel level
    */
   public double getMaxFuelLevel() {
      return getValueDouble("maxFuelLevel");
   }

   /**
    * Sets the max fuel level.
    * 
    * @param maxFuelLevel
    *            the new max fuel level
    */
   public void setMaxFuelLevel(double maxFuelLevel) {
      setValue("maxFuelLevel", maxFuelLevel);
   }

   /**
    * Gets the fuel consumption.
    * 
    * @return the fuel consumption
    */
   public double getFuelConsumption() {
      return getValueDouble("fuelConsumption");
   }

   /**
    * Sets the fuel consumption.
    * 
    * @param fuelConsumption
    *            the new fuel consumption
    */
   public void setFuelConsumption(double fuelConsumption) {
      setValue("fuelConsumption", fuelConsumption);
   }

   /**
    * Gets the max velocity.
    * 
    * @return the max velocity
    */
   public double getMaxVelocity() {
      return getValueDouble("maxVelocity");
   }

   /**
    * Sets the max velocity.
    * 
    * @param maxVelocity
    *            the new max velocity
    */
   public void setMaxVelocity(double maxVelocity) {
      setValue("maxVelocity", maxVelocity);
   }

   /**
    * Gets the loiter velocity.
    * 
    * @return the loiter velocity
    */
   public double getLoiterVelocity() {
      return getValueDouble("loiterVelocity");
   }

   /**
    * Sets the loiter velocity.
    * 
    * @param loiterVelocity
    *            the new loiter velocity
    */
   public void setLoiterVelocity(double loiterVelocity) {
      setValue("loiterVelocity", loiterVelocity);
   }

   /**
    * Gets the max altitude.
    * 
    * @return the max altitude
    */
   public double getMaxAltitude() {
      return getValueDouble("maxAltitude");
   }

   /**
    * Sets the max altitude.
    * 
    * @param maxAltitude
    *            the new max altitude
    */
   public void setMaxAltitude(double maxAltitude) {
      setValue("maxAltitude", maxAltitude);
   }

   /**
    * Gets the max depth.
    * 
    * @return the max depth
    */
   public double getMaxDepth() {
      return getValueDouble("maxDepth");
   }

   /**
    * Sets the max depth.
    * 
    * @param maxDepth
    *            the new max depth
    */
   public void setMaxDepth(double maxDepth) {
      setValue("maxDepth", maxDepth);
   }

   /**
    * Gets the operator id.
    * 
    * @return the operator id
    */
   public UUID getOperatorID() {
      return getValue("operatorID", UUID.class);
   }

   /**
    * Sets the operator id.
    * 
    * @param operatorID
    *            the new operator id
    */
   public void setOperatorID(UUID operatorID) {
      setValue("operatorID", operatorID);
   }

   /**
    * Gets the operator name.
    * 
    * @return the operator name
    */
   public String getOperatorName() {
      return getValueString("operatorName");
   }

   /**
    * Sets the operator name.
    * 
    * @param operatorName
    *            the new operator name
    */
   public void setOperatorName(String operatorName) {
      setValue("operatorName", operatorName);
   }

   /**
    * Add a new entry to the damage history for this asset.
    * 
    * @param damage
    *            the damage
    */
   public void addDamage(String damage) {
      Vector damageHistory = getDamageHistory();
      // The same entry is never stored twice; the event passes the whole list as the new value,
      // not the added entry.
      if (damageHistory.indexOf(damage) < 0) {
         damageHistory.add(damage);
         fireIndexedPropertyChange("damageHistory", damageHistory.size() - 1, null, damageHistory);
      }
   }

   /**
    * Adds each entry of the given list to the damage history.
    * 
    * @param damageList
    *            the damage list
    */
   public void addAllDamage(Vector<String> damageList) {
      if (damageList != null) {
         for (String damage : damageList) {
            addDamage(damage);
         }
      }
   }

   /**
    * Removes the damage.
    * 
    * @param damage
    *            the damage
    */
   public void removeDamage(String damage) {
      Vector<String> damageHistory = getDamageHistory();
      int index = damageHistory.indexOf(damage);
      if (index >= 0) {
         damageHistory.remove(index);
         // The index reported is where the entry was before it was removed.
         fireIndexedPropertyChange("damageHistory", index, null, damageHistory);
      }
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset#buildFromXML(org.w3c.dom.Node)
    */
   @Override
   public void buildFromXML(Node startNode) {

      if (startNode == null) {
         return;
      }

      // For a whole document, parsing starts again from its root element.
      if (startNode instanceof Document) { // Document node
         buildFromXML(XMLUtils.getFirstChildElement(startNode));
      }
      else {
         // Events stay off for the whole load, including the base class load, and are turned back
         // on at the end of the method on every path.
         setDisablePCS(true);
         super.buildFromXML(startNode);

         // Read the vehicle specific values from the child nodes
         NodeList childList = startNode.getChildNodes();
         for (int i = 0; i < childList.getLength(); i++) {
            Node childNode = childList.item(i);
            String nodeName = childNode.getNodeName();
            // Tags are matched without regard to case; unknown tags are left to the base class
            // read above.
            if (nodeName.equalsIgnoreCase("operatorName")) {
               setOperatorName(XMLUtils.getTextValueFromNode(childNode));
            }
            else if (nodeName.equalsIgnoreCase("operatorID")) {
               String text = XMLUtils.getTextValueFromNode(childNode);
               if (StringUtils.isNotEmpty(text)) {
                  try {
                     // A malformed UUID is logged and skipped, leaving the operator ID as it was;
                     // an empty tag clears it to null.
                     setOperatorID(UUID.fromString(text));
                  }
                  catch (Exception e) {
                     logger.error("Error reading in operatorID: " + text);
                  }
               }
               else {
                  setOperatorID(null);
               }

            }
            else if (nodeName.equalsIgnoreCase("velocity")) {
               // The value is unboxed on the next line, so this throws if the number reader gives
               // null for a tag.
               Double value = XMLUtils.getNumberValueFromNode(Double.class, childNode);
               setVelocity(value);
            }
            else if (nodeName.equalsIgnoreCase("heading")) {
               Double value = XMLUtils.getNumberValueFromNode(Double.class, childNode);
               setHeading(value);
            }
            else if (nodeName.equalsIgnoreCase("bearing")) {
               Double value = XMLUtils.getNumberValueFromNode(Double.class, childNode);
               setBearing(value);
            }
            else if (nodeName.equalsIgnoreCase("fuelLevel")) {
               Double value = XMLUtils.getNumberValueFromNode(Double.class, childNode);
               setFuelLevel(value);
            }
         }
      }
      setDisablePCS(false);
   }
}
