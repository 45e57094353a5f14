package com.dorlarix.utils.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

/**
 * A named node of a Tree, identified (and compared) by its UUID.
 */
public class TreeElement implements TreeParent, Serializable {

   private static final long serialVersionUID = 1L;

   /**
    * equals and hashCode read it, so it is expected to be non-null.
    */
   private final UUID uuid;

   private String name;

   /**
    * Not transient, so serializing an element also writes its ancestors and the Tree above them.
    */
   private TreeParent parent;

   private final Vector<TreeElement> children = new Vector<TreeElement>();

   private boolean deleted;

   /**
    * @param uuid the identity of the element
    * @param name the display name
    */
   public TreeElement(UUID uuid, String name) {
      this.uuid = uuid;
      this.name = name;
   }

   /** @return the identity of the element */
   public UUID getUUID() {
      return uuid;
   }

   /** @return the display name */
   public String getName() {
      return name;
   }

   /** @param name the display name */
   public void setName(String name) {
      this.name = name;
   }

   /** @return the tree above this element, or null */
   public Tree getTree() {
      // Walks up through parent elements. The result is null when the chain ends at null or at a
      // TreeParent that is not a Tree.
      if (parent instanceof Tree) {
         return (Tree) parent;
      }
      return parent instanceof TreeElement ? ((TreeElement) parent).getTree() : null;
   }

   /** @return the parent element or tree, or null */
   public TreeParent getParent() {
      return parent;
   }

   /** Sets the parent (an element, the tree or null); does not change the parent's children. */
   public void setParent(TreeParent parent) {
      this.parent = parent;
   }

   /** @return the UUID of the parent element, or null if the parent is not an element */
   public UUID getParentID() {
      return parent instanceof TreeElement ? ((TreeElement) parent).getUUID() : null;
   }

   /** @return the live list of direct children */
   public Vector<TreeElement> getChildElements() {
      return children;
   }

   /** Appends a child; its parent is not changed. */
   public void addChild(TreeElement child) {
      // The caller keeps both sides in step. Duplicates are not checked.
      children.add(child);
   }

   /** Inserts a child at the index; its parent is not changed. */
   public void addChild(int index, TreeElement child) {
      children.add(index, child);
   }

   /** @return true if the child was removed */
   public boolean removeChild(TreeElement child) {
      // Matches by UUID and removes only the first equal child.
      return children.remove(child);
   }

   /** @return the direct child with the given UUID, or null */
   public TreeElement getChildByID(UUID id) {
      for (TreeElement child : children) {
         // A null id matches no child and gives null.
         if (child.getUUID().equals(id)) {
            return child;
         }
      }
      return null;
   }

   /** @return a new list of all children, grandchildren and so on */
   public Collection<TreeElement> getAllDescendants() {
      List<TreeElement> rtn = new ArrayList<TreeElement>();
      // Pre-order: for A with children B (which has child C) and D, this gives B, C, D.
      for (TreeElement child : children) {
         rtn.add(child);
         rtn.addAll(child.getAllDescendants());
      }
      return rtn;
   }

   /** @return true if the element is marked deleted */
   public boolean isDeleted() {
      return deleted;
   }

   /** @param deleted whether the element is marked deleted */
   public void setDeleted(boolean deleted) {
      // Only a mark. The element stays in its parent's children and in the tree.
      this.deleted = deleted;
   }

   /** Elements are equal when their UUIDs are. */
   @Override
   public boolean equals(Object obj) {
      return obj instanceof TreeElement && uuid.equals(((TreeElement) obj).uuid);
   }

   @Override
   public int hashCode() {
      return uuid.hashCode();
   }
}
