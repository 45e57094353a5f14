package com.dorlarix.utils.cache;

/**
 * Decides whether a cached object is accepted.
 */
public interface CacheFilter<T> {

   /** @return true if the object is accepted */
   boolean accept(T o);
}
