package com.dorlarix.utils.properties;

/**
 * Something that tells a PropertiesUpdatedListener when it has updated properties.
 */
public interface IPropertiesUpdateSupport {

   /** @return the listener, or null */
   PropertiesUpdatedListener getPropertiesUpdatedListener();

   /** @param listener the listener to tell (null for none) */
   void setPropertiesUpdatedListener(PropertiesUpdatedListener listener);
}
