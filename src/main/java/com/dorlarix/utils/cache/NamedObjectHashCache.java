package com.dorlarix.utils.cache;

/**
 * Cache of values keyed by their name (getName()).
 */
public class NamedObjectHashCache<T> extends PropertyCache<String, T> {

   private static final long serialVersionUID = 1L;

   /** @param valueType the type of the cached values */
   public NamedObjectHashCache(Class<T> valueType) {
      // Keyed through getName(); a later value with the same name replaces the earlier one.
      super(valueType, "name");
   }
}
