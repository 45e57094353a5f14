package com.dorlarix.utils.cache;

import com.dorlarix.utils.reflection.ReflectionHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Ordered cache of values keyed by their ID (getID()); values keep the order they were added in
 * unless moved.
 */
public class UUIDObjectCache<T> extends PropertyCache<UUID, T> {

   private static final long serialVersionUID = 1L;

   /** @param valueType the type of the cached values */
   public UUIDObjectCache(Class<T> valueType) {
      super(valueType, "ID");
   }

   /** Creates a cache holding the given values. */
   public UUIDObjectCache(Collection<? extends T> objs) {
      super(null, "ID");
      // Null values and values whose ID is null are skipped.
      addAll(objs);
   }

   /** Removes every given value that is cached. */
   public void removeAll(Collection<? extends T> objs) {
      if (objs != null) {
         for (T obj : objs) {
            removeExisting(obj);
         }
      }
   }

   /** @return a detached copy of the values */
   public Collection<T> valuesCopy() {
      return valueList();
   }

   /** @return the values that are instances of the given type */
   public <S extends T> Collection<S> filterValues(Class<S> type) {
      List<S> rtn = new ArrayList<S>();
      for (T value : values()) {
         if (type.isInstance(value)) {
            rtn.add(type.cast(value));
         }
      }
      return rtn;
   }

   /** @return the first value whose property equals the given value, or null */
   public T findValue(String propertyName, Object value) {
      for (T v : values()) {
         // Objects.equals is used, so a null value finds the first value whose property is null.
         if (Objects.equals(ReflectionHelper.get(v, propertyName), value)) {
            return v;
         }
      }
      return null;
   }

   /** @return the value at the index (in cache order) */
   public T getByIndex(int index) {
      // Copies every value on each call, so index access is linear in the cache size.
      return valueList().get(index);
   }

   /** @return the index of the value, or -1 */
   public int indexByValue(T value) {
      return valueList().indexOf(value);
   }

   /** Moves a cached value to the given index; nothing happens if it is not cached. */
   public void moveToIndexByValue(T value, int index) {
      int from = indexByValue(value);
      if (from >= 0 && from != index) {
         List<UUID> keys = new ArrayList<UUID>(keySet());
         // The index counts positions after removal: keys [a,b,c] with a moved to 2 give [b,c,a].
         // An out-of-range index throws here, before the cache is changed.
         keys.add(index, keys.remove(from));
         Map<UUID, T> old = new HashMap<UUID, T>(this);
         // A LinkedHashMap's order changes only by reinsertion, so the map is emptied and refilled
         // in the new key order.
         super.clear();
         for (UUID key : keys) {
            put(key, old.get(key));
         }
      }
   }
}
