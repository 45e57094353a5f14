package com.dorlarix.utils.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Null-safe collection helpers; a null collection counts as empty.
 */
public class CollectionUtils {

   /**
    * Decides whether an element passes a filter.
    */
   public interface CollectionFilter<T> {

      /** @return true if the element is kept */
      boolean accept(T element);
   }

   private CollectionUtils() {
   }

   /** @return true if the collection is null or empty */
   public static boolean isEmpty(Collection<?> c) {
      return c == null || c.isEmpty();
   }

   /** @return true if the collection has elements */
   public static boolean isNotEmpty(Collection<?> c) {
      return !isEmpty(c);
   }

   /** @return true if the map has entries */
   public static boolean isNotEmpty(Map<?, ?> m) {
      return m != null && !m.isEmpty();
   }

   /** @return a copy of the same class as the collection (an ArrayList if that fails), or null */
   @SuppressWarnings("unchecked")
   public static <T> Collection<T> cloneCollection(Collection<T> c) {
      if (c == null) {
         return null;
      }
      // Needs a public no-argument constructor; without one (e.g. unmodifiable wrappers) the copy
      // falls back to an ArrayList. The copy is shallow.
      Collection<T> copy = (Collection<T>) newInstance(c);
      if (copy == null) {
         copy = new ArrayList<T>();
      }
      copy.addAll(c);
      return copy;
   }

   /** @return a copy of the same class as the map (a LinkedHashMap if that fails), or null */
   @SuppressWarnings("unchecked")
   public static <K, V> Map<K, V> cloneMap(Map<K, V> m) {
      if (m == null) {
         return null;
      }
      Map<K, V> copy = (Map<K, V>) newInstance(m);
      if (copy == null) {
         copy = new LinkedHashMap<K, V>();
      }
      copy.putAll(m);
      return copy;
   }

   private static Object newInstance(Object o) {
      try {
         return o.getClass().getConstructor().newInstance();
      } catch (ReflectiveOperationException | RuntimeException e) {
         return null;
      }
   }

   /** @return a read-only snapshot of the collection (empty for null) */
   public static <T> Collection<T> unmodifiableClonedCollection(Collection<T> c) {
      // The snapshot does not follow later changes to the source; the elements themselves are
      // shared.
      return Collections.unmodifiableCollection(c != null ? new ArrayList<T>(c) : new ArrayList<T>());
   }

   /** @return a read-only snapshot of the list (empty for null) */
   public static <T> List<T> unmodifiableClonedList(List<T> l) {
      return Collections.unmodifiableList(l != null ? new ArrayList<T>(l) : new ArrayList<T>());
   }

   /** @return a read-only snapshot of the set (empty for null) */
   public static <T> Set<T> unmodifiableClonedSet(Set<T> s) {
      return Collections.unmodifiableSet(s != null ? new LinkedHashSet<T>(s) : new LinkedHashSet<T>());
   }

   /** @return a read-only snapshot of the map (empty for null) */
   public static <K, V> Map<K, V> unmodifiableClonedMap(Map<K, V> m) {
      return Collections.unmodifiableMap(m != null ? new LinkedHashMap<K, V>(m) : new LinkedHashMap<K, V>());
   }

   /** @return a new list of the elements the filter accepts (all elements if the filter is null) */
   public static <T> Collection<T> filterCollection(Collection<? extends T> c, CollectionFilter<T> filter) {
      List<T> rtn = new ArrayList<T>();
      if (c != null) {
         for (T element : c) {
            if (filter == null || filter.accept(element)) {
               rtn.add(element);
            }
         }
      }
      return rtn;
   }

   /** @return true if both hold the same elements, in any order (null counts as empty) */
   public static boolean equalContents(Collection<?> a, Collection<?> b) {
      if (isEmpty(a) || isEmpty(b)) {
         return isEmpty(a) && isEmpty(b);
      }
      // Duplicate counts are not compared: [a,a,b] and [a,b,b] have equal size and contain each
      // other, so they count as equal.
      return a.size() == b.size() && a.containsAll(b) && b.containsAll(a);
   }

   /** @return the elements of a that are not in b */
   public static <T> Collection<T> getDifference(Collection<? extends T> a, Collection<? extends T> b) {
      List<T> rtn = new ArrayList<T>();
      if (a != null) {
         for (T element : a) {
            // A null b removes nothing; a's order and duplicates are kept. b.contains may be
            // linear, e.g. for lists.
            if (b == null || !b.contains(element)) {
               rtn.add(element);
            }
         }
      }
      return rtn;
   }

   /** @return the elements of a that are also in b */
   public static <T> Collection<T> getIntersection(Collection<? extends T> a, Collection<? extends T> b) {
      List<T> rtn = new ArrayList<T>();
      if (a != null && b != null) {
         for (T element : a) {
            // The result follows a's order and keeps its duplicates.
            if (b.contains(element)) {
               rtn.add(element);
            }
         }
      }
      return rtn;
   }

   /**
    * Compares two versions of a list.
    * @return three maps: [0] removed elements by their old index, [1] added elements by their new
    *         index, [2] elements in both lists whose index changed, by their new index
    */
   public static <T> ArrayList<HashMap<Integer, T>> diff(List<T> oldList, List<T> newList) {
      // A null list counts as empty, so a null old list reports every new element as added.
      List<T> before = oldList != null ? oldList : Collections.<T>emptyList();
      List<T> after = newList != null ? newList : Collections.<T>emptyList();
      HashMap<Integer, T> removed = new HashMap<Integer, T>();
      HashMap<Integer, T> added = new HashMap<Integer, T>();
      HashMap<Integer, T> moved = new HashMap<Integer, T>();
      for (int i = 0; i < before.size(); ++i) {
         if (!after.contains(before.get(i))) {
            removed.put(i, before.get(i));
         }
      }
      for (int i = 0; i < after.size(); ++i) {
         // indexOf finds the first occurrence, so every copy of a duplicate maps to the first
         // copy's old index.
         int oldIndex = before.indexOf(after.get(i));
         if (oldIndex < 0) {
            added.put(i, after.get(i));
         } else if (oldIndex != i) {
            moved.put(i, after.get(i));
         }
      }
      ArrayList<HashMap<Integer, T>> rtn = new ArrayList<HashMap<Integer, T>>();
      rtn.add(removed);
      rtn.add(added);
      rtn.add(moved);
      return rtn;
   }
}
