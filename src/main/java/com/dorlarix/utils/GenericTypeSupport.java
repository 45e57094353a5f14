package com.dorlarix.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds a set of supported and a set of excluded types. With no supported types every type that
 * is not excluded is supported.
 */
public class GenericTypeSupport<T> implements IGenericTypeSupport<T> {

   /**
    * Insertion-ordered, so the getters' copies list types in the order they were first added;
    * adding a duplicate changes nothing.
    */
   private final Set<T> supportedTypes = new LinkedHashSet<T>();

   private final Set<T> excludedTypes = new LinkedHashSet<T>();

   /** Creates a support that supports every type. */
   public GenericTypeSupport() {
   }

   /** Adds a supported type. */
   public synchronized void addSupportedType(T type) {
      // All access to both sets is guarded by this object's monitor.
      supportedTypes.add(type);
   }

   /** Removes a supported type. */
   public synchronized void removeSupportedType(T type) {
      supportedTypes.remove(type);
   }

   /** Adds an excluded type. */
   public synchronized void addExcludedType(T type) {
      excludedTypes.add(type);
   }

   /** Removes an excluded type. */
   public synchronized void removeExcludedType(T type) {
      excludedTypes.remove(type);
   }

   /** @return true if the type is not excluded and is supported (or no supported types are set) */
   public synchronized boolean supportsType(T type) {
      // Exclusion wins: a type both supported and excluded is not supported.
      return !excludesType(type) && (supportedTypes.isEmpty() || supportedTypes.contains(type));
   }

   /** @return true if the type is excluded */
   public synchronized boolean excludesType(T type) {
      return excludedTypes.contains(type);
   }

   /** Removes all supported types, so every type not excluded is supported. */
   public synchronized void clearSupportedTypes() {
      supportedTypes.clear();
   }

   /** Removes all excluded types. */
   public synchronized void clearExcludedTypes() {
      excludedTypes.clear();
   }

   /** @return a copy of the supported types */
   public synchronized Collection<T> getSupportedTypes() {
      // The copy is made under the lock, so callers may iterate it without holding the monitor.
      return new ArrayList<T>(supportedTypes);
   }

   /** @return a copy of the excluded types */
   public synchronized Collection<T> getExcludedTypes() {
      return new ArrayList<T>(excludedTypes);
   }

   /** @return the number of supported types */
   public synchronized int getSupportedTypesCount() {
      return supportedTypes.size();
   }

   /** @return the number of excluded types */
   public synchronized int getExcludedTypesCount() {
      return excludedTypes.size();
   }
}
