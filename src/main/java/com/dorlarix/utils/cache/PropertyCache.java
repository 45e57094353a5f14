package com.dorlarix.utils.cache;

import com.dorlarix.utils.reflection.ReflectionHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * An ordered map that keys each value by the bean property named in the constructor (read through
 * its getter, e.g. "UUID" through getUUID()). Iterating it walks a snapshot of the values, so the
 * cache may be changed while it is iterated.
 */
public class PropertyCache<K, V> extends LinkedHashMap<K, V> implements IPropertyCache<K, V>, Iterable<V> {

   private static final long serialVersionUID = 1L;

   private final String propertyName;

   /**
    * @param valueType the type of the cached values
    * @param propertyName the property whose value is the key ("UUID", "ID", "name"...)
    */
   public PropertyCache(Class<V> valueType, String propertyName) {
      this.propertyName = propertyName;
   }

   /** {@inheritDoc} */
   public String getPropertyName() {
      return propertyName;
   }

   /** @return the key of the value: its property value */
   @SuppressWarnings("unchecked")
   private K keyOf(Object obj) {
      // Unchecked cast: a property of another type is stored without error and fails only where
      // the key is used as K.
      return (K) ReflectionHelper.get(obj, propertyName);
   }

   /**
    * Puts the value under its property value.
    * @return false if the value or its key is null
    */
   public boolean add(V obj) {
      // The key is read once, when adding, so changing the property later leaves the value under
      // its old key. A value with an existing key replaces the old one but keeps its position.
      K key = obj != null ? keyOf(obj) : null;
      if (key == null) {
         return false;
      }
      put(key, obj);
      return true;
   }

   /** Adds every value; null is ignored. */
   public void addAll(Iterable<? extends V> objs) {
      if (objs != null) {
         for (V obj : objs) {
            add(obj);
         }
      }
   }

   /** @return true if the value is cached */
   public boolean contains(Object value) {
      // Looks up by value, not by key, so it scans every entry.
      return containsValue(value);
   }

   /**
    * Removes the value if it is the one cached under its key.
    * @return the removed value or null
    */
   public V removeExisting(V obj) {
      K key = obj != null ? keyOf(obj) : null;
      return key != null && obj.equals(get(key)) ? remove(key) : null;
   }

   /** @return the values in order, as a new list */
   public List<V> valueList() {
      return new ArrayList<V>(values());
   }

   /** Iterates a snapshot of the values. */
   public Iterator<V> iterator() {
      // Removing through this iterator changes only the snapshot, not the cache.
      return valueList().iterator();
   }
}
