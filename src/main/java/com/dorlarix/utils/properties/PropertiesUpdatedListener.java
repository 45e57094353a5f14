package com.dorlarix.utils.properties;

/**
 * Told after an editor has written its fields back into the edited object.
 */
public interface PropertiesUpdatedListener {

   /** @param source the editor that updated the properties */
   void propertiesUpdated(Object source);
}
