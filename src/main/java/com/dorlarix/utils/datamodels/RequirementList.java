package com.dorlarix.utils.datamodels;

import com.dorlarix.utils.xml.XMLUtils;
import com.dorlarix.utils.xml.XMLable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * Items sorted into required, optional, conditional and unallowed ones. An item is held at most
 * once per kind (by equals). Once {@link #setModifiable(boolean) setModifiable(false)} is called,
 * the mutators throw UnsupportedOperationException.
 *
 * @param <T> the type of the items
 */
public class RequirementList<T> implements IRequirementList<T>, XMLable {

   private static final long serialVersionUID = 1L;

   /** Tag of the name in the XML form. */
   private static final String NAME = "name";

   /**
    * Filled with one list per kind in the constructor, so lists.get never returns null.
    */
   private final Map<RequirementType, List<T>> lists = new EnumMap<RequirementType, List<T>>(RequirementType.class);

   private String name;

   private boolean modifiable = true;

   /** Creates an empty, modifiable list. */
   public RequirementList() {
      for (RequirementType type : RequirementType.values()) {
         lists.put(type, new ArrayList<T>());
      }
   }

   /** @return the name, or null */
   public String getName() {
      return name;
   }

   /** Sets the name. */
   public void setName(String name) {
      this.name = name;
   }

   /** @param modifiable false to lock the list against changes */
   public void setModifiable(boolean modifiable) {
      this.modifiable = modifiable;
   }

   /**
    * Every mutator gets its list through here, so the lock check lives in one place. get, dispose
    * and the read methods use lists directly and work when locked.
    */
   private List<T> list(RequirementType type) {
      if (!modifiable) {
         throw new UnsupportedOperationException("The requirement list is not modifiable.");
      }
      return lists.get(type);
   }

   @Override
   public synchronized void add(RequirementType type, T item) {
      List<T> list = list(type);
      // contains scans the list, so add costs time in proportion to the kind's size.
      if (!list.contains(item)) {
         list.add(item);
      }
   }

   @Override
   public synchronized void remove(RequirementType type, T item) {
      list(type).remove(item);
   }

   @Override
   public synchronized void set(RequirementType type, Collection<? extends T> items) {
      // A locked list throws before anything is cleared. Duplicates in items collapse through add,
      // which re-enters this lock.
      list(type).clear();
      if (items != null) {
         for (T item : items) {
            add(type, item);
         }
      }
   }

   /** @return a read-only copy of the items of one kind */
   public synchronized Collection<T> get(RequirementType type) {
      // The copy is taken under the lock, so later changes do not show in it.
      return Collections.unmodifiableList(new ArrayList<T>(lists.get(type)));
   }

   /** Adds a required item. */
   public void addRequired(T item) {
      add(RequirementType.REQUIRED, item);
   }

   /** Adds an optional item. */
   public void addOptional(T item) {
      add(RequirementType.OPTIONAL, item);
   }

   /** Adds a conditional item. */
   public void addConditional(T item) {
      add(RequirementType.CONDITIONAL, item);
   }

   /** Adds an unallowed item. */
   public void addUnallowed(T item) {
      add(RequirementType.UNALLOWED, item);
   }

   /** Removes a required item. */
   public void removeRequired(T item) {
      remove(RequirementType.REQUIRED, item);
   }

   /** Removes an optional item. */
   public void removeOptional(T item) {
      remove(RequirementType.OPTIONAL, item);
   }

   /** Removes a conditional item. */
   public void removeConditional(T item) {
      remove(RequirementType.CONDITIONAL, item);
   }

   /** Removes an unallowed item. */
   public void removeUnallowed(T item) {
      remove(RequirementType.UNALLOWED, item);
   }

   /** @return a read-only copy of the required items */
   public Collection<T> getRequired() {
      return get(RequirementType.REQUIRED);
   }

   /** @return a read-only copy of the optional items */
   public Collection<T> getOptional() {
      return get(RequirementType.OPTIONAL);
   }

   /** @return a read-only copy of the conditional items */
   public Collection<T> getConditional() {
      return get(RequirementType.CONDITIONAL);
   }

   /** @return a read-only copy of the unallowed items */
   public Collection<T> getUnallowed() {
      return get(RequirementType.UNALLOWED);
   }

   /** @return the number of required items */
   public synchronized int getRequiredCount() {
      return lists.get(RequirementType.REQUIRED).size();
   }

   /** @return true if no kind holds an item */
   public synchronized boolean isBlankRequirement() {
      for (List<T> list : lists.values()) {
         if (!list.isEmpty()) {
            return false;
         }
      }
      return true;
   }

   /** Removes the items of every kind. */
   public synchronized void clearAllRequirements() {
      for (RequirementType type : RequirementType.values()) {
         // A locked list throws on the first kind, so no kind is cleared.
         list(type).clear();
      }
   }

   /** Releases the items of every kind, whether or not the list is modifiable. */
   public synchronized void dispose() {
      // Does not go through list(), so it also clears a locked list.
      for (List<T> list : lists.values()) {
         list.clear();
      }
   }

   /** Lists are equal when they hold the same items of each kind, in any order. */
   @Override
   public synchronized boolean equals(Object o) {
      // The name is not compared, and neither order nor duplicates within a kind count.
      if (!(o instanceof RequirementList)) {
         return false;
      }
      for (RequirementType type : RequirementType.values()) {
         if (!new HashSet<Object>(lists.get(type)).equals(new HashSet<Object>(((RequirementList<?>) o).get(type)))) {
            return false;
         }
      }
      return true;
   }

   @Override
   public synchronized int hashCode() {
      int hash = 0;
      for (List<T> list : lists.values()) {
         // EnumMap iterates in enum order, so kinds combine in a fixed order: hash = 31 * hash +
         // set hash. Matches equals by using sets and leaving out the name.
         hash = 31 * hash + new HashSet<T>(list).hashCode();
      }
      return hash;
   }

   /** @return the name and one element per kind (named after the kind) holding its items */
   @Override
   public synchronized String toXML() {
      StringBuilder strBld = new StringBuilder();
      if (name != null) {
         strBld.append(XMLUtils.dataTag(NAME, XMLUtils.escape(name)));
      }
      for (RequirementType type : RequirementType.values()) {
         // One element per kind in enum order, written from a copy made under the lock.
         strBld.append(XMLUtils.objectToXML(type.name().toLowerCase(), new ArrayList<T>(lists.get(type))));
      }
      return strBld.toString();
   }

   /** Replaces the name and items by those of the XML written by toXML(). */
   @Override
   @SuppressWarnings("unchecked")
   public synchronized void buildFromXML(Node startNode) {
      // A Document is replaced by its root element.
      if (startNode != null && startNode.getNodeType() == Node.DOCUMENT_NODE) {
         startNode = XMLUtils.getFirstChildElement(startNode);
      }
      Node nameNode = XMLUtils.getFirstChildElementByName(startNode, NAME);
      if (nameNode != null) {
         name = nameNode.getTextContent();
      }
      for (RequirementType type : RequirementType.values()) {
         Object items = XMLUtils.objectFromXML(XMLUtils.getFirstChildElementByName(startNode, type.name()));
         // A kind whose element is absent or not a collection keeps its items, as the name does
         // when absent. A locked list throws from set.
         if (items instanceof Collection) {
            set(type, (Collection<? extends T>) items);
         }
      }
   }
}
