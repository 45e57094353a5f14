package com.dorlarix.utils.cache;

import java.util.Map;

/**
 * A map of values keyed by one of their bean properties.
 */
public interface IPropertyCache<K, V> extends Map<K, V> {

   /** @return the name of the property the values are keyed by (for example "ID") */
   String getPropertyName();
}
