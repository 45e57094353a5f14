package com.dorlarix.utils.collection;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A set that keeps its elements in the order they were added.
 */
public class OrderedTreeSet<T> extends LinkedHashSet<T> {

   private static final long serialVersionUID = 1L;

   /** Creates an empty set. */
   public OrderedTreeSet() {
   }

   /** @return the elements in the order they were added, as a new list */
   public List<T> getOrderedByIndex() {
      // Adding an element already present does not move it; LinkedHashSet keeps the first
      // insertion order.
      return new ArrayList<T>(this);
   }
}
