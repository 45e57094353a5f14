package com.dorlarix.utils.datamodels;

import java.util.Collection;

/**
 * Items sorted into the four kinds of requirement.
 *
 * @param <T> the type of the items
 */
public interface IRequirementList<T> {

   /** The kinds of requirement. */
   enum RequirementType {
      /** Must be met. */
      REQUIRED,
      /** May be met. */
      OPTIONAL,
      /** Must be met under some conditions. */
      CONDITIONAL,
      /** Must not be met. */
      UNALLOWED
   }

   /** Adds the item to one kind. */
   void add(RequirementType type, T item);

   /** Removes the item from one kind. */
   void remove(RequirementType type, T item);

   /** Replaces the items of one kind (null clears it). */
   void set(RequirementType type, Collection<? extends T> items);
}
