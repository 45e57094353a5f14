package com.dorlarix.utils;

import java.util.Collection;

/**
 * Something that supports only certain types (for example task type names).
 */
public interface IGenericTypeSupport<T> {

   /** @return true if the given type is supported */
   boolean supportsType(T type);

   /** @return the explicitly supported types (empty means all types) */
   Collection<T> getSupportedTypes();

   /** @return the number of explicitly supported types */
   int getSupportedTypesCount();
}
