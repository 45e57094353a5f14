package com.dorlarix.utils.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

/**
 * A tree of TreeElements: an ordered list of roots plus an index of every element by UUID.
 */
public class Tree implements TreeParent, Serializable {

   private static final long serialVersionUID = 1L;

   /** Every element of the tree by UUID. */
   protected Map<UUID, TreeElement> treeElements = new LinkedHashMap<UUID, TreeElement>();

   /**
    * The same list is returned by getRoots and getChildElements, so changes through either show in
    * both.
    */
   private final Vector<TreeElement> roots = new Vector<TreeElement>();

   /** Creates an empty tree. */
   public Tree() {
   }

   /** @return the live, ordered list of root elements */
   public List<TreeElement> getRoots() {
      return roots;
   }

   /** @return the live list of root elements */
   public Vector<TreeElement> getChildElements() {
      return roots;
   }

   /** @return a new collection of every element, in the order added */
   public Collection<TreeElement> getAllElements() {
      return new ArrayList<TreeElement>(treeElements.values());
   }

   /** @return the element with the UUID, or null */
   public TreeElement get(UUID id) {
      return treeElements.get(id);
   }

   /** @return true if the element is in the tree */
   public boolean contains(TreeElement element) {
      // Membership is by UUID, so another object with the same UUID counts as contained.
      return element != null && treeElements.containsKey(element.getUUID());
   }

   /** Adds the element with its descendants. @return true if the tree changed */
   public boolean add(TreeElement element) {
      return addWithChildren(element);
   }

   /** Adds each element with its descendants. */
   public void add(Collection<? extends TreeElement> elements) {
      if (elements != null) {
         for (TreeElement element : elements) {
            addWithChildren(element);
         }
      }
   }

   /**
    * Adds the element alone. An element without a parent element becomes a root and gets this
    * tree as its parent. @return true if the tree changed
    */
   protected boolean addNoChildren(TreeElement treeElement) {
      // An element whose UUID is already indexed is skipped. addWithChildren still visits its
      // children.
      if (treeElement == null || contains(treeElement)) {
         return false;
      }
      treeElements.put(treeElement.getUUID(), treeElement);
      // An element under another element is only indexed. Neither its parent's child list nor the
      // roots are changed.
      if (!(treeElement.getParent() instanceof TreeElement)) {
         // A parent that is null or another TreeParent is replaced with this tree.
         if (treeElement.getParent() != this) {
            treeElement.setParent(this);
         }
         if (!roots.contains(treeElement)) {
            roots.add(treeElement);
         }
      }
      return true;
   }

   /** Adds the element and all its descendants. @return true if the tree changed */
   public boolean addWithChildren(TreeElement treeElement) {
      boolean changed = addNoChildren(treeElement);
      if (treeElement != null) {
         // Iterates a copy, so the loop is not disturbed if the child list changes during the
         // recursion.
         for (TreeElement child : new ArrayList<TreeElement>(treeElement.getChildElements())) {
            // The result is true if any descendant was added, even when the element itself was
            // already present.
            changed |= addWithChildren(child);
         }
      }
      return changed;
   }

   /** Removes every element. */
   public void clear() {
      // The elements keep their parent references.
      roots.clear();
      treeElements.clear();
   }
}
