package com.dorlarix.utils;

import java.util.Collection;

/**
 * Supported and excluded classes. When child types are supported (the default), a subclass or
 * implementation of a listed class matches it as well.
 */
public class TypeSupport extends GenericTypeSupport<Class<?>> {

   private boolean supportChildTypes = true;

   /** Creates a support that supports every class. */
   public TypeSupport() {
   }

   /** @return true if the class is not excluded and matches a supported class (or none are set) */
   @Override
   public synchronized boolean supportsType(Class<?> type) {
      // Null is never supported; getSupportedTypes() copies the set under the same reentrant
      // monitor.
      return type != null && !excludesType(type)
            && (getSupportedTypesCount() == 0 || matches(getSupportedTypes(), type));
   }

   /** @return true if the class matches an excluded class */
   @Override
   public synchronized boolean excludesType(Class<?> type) {
      return type != null && matches(getExcludedTypes(), type);
   }

   /** @return true if the object's class is supported */
   public boolean supportsObject(Object obj) {
      // Checks the runtime class, so an instance of a subclass is judged by its own class.
      return obj != null && supportsType(obj.getClass());
   }

   /** @return true if the object's class is excluded */
   public boolean excludesObject(Object obj) {
      return obj != null && excludesType(obj.getClass());
   }

   /** @return whether subclasses of a listed class match it */
   public boolean isSupportChildTypes() {
      return supportChildTypes;
   }

   /** @param supportChildTypes whether subclasses of a listed class match it */
   public void setSupportChildTypes(boolean supportChildTypes) {
      this.supportChildTypes = supportChildTypes;
   }

   private boolean matches(Collection<Class<?>> types, Class<?> type) {
      for (Class<?> c : types) {
         // With child types on, a supported Number also matches Integer.class, and an excluded
         // Number excludes it; with them off only the exact class matches.
         if (c.equals(type) || (supportChildTypes && c.isAssignableFrom(type))) {
            return true;
         }
      }
      return false;
   }
}
