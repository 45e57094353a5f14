package com.dorlarix.utils.datamodels;

import com.dorlarix.utils.xml.XMLUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * A data model in a tree of models of one type. The XML holds the base fields and the children,
 * each child under {@link #getChildTag()} inside {@link #getChildDataModelsTag()}; subclasses add
 * their own tags after super.toXML() and read them in buildFromXMLNode before calling super.
 *
 * @param <T> the concrete model type
 */
public abstract class AbstractHierarchicalDataModel<T extends AbstractHierarchicalDataModel<T>> extends AbstractPercDataModel
      implements HierarchicalDataModel<T> {

   private static final long serialVersionUID = 1L;

   private T parent;

   private Vector<T> children = new Vector<T>();

   private boolean dirty;

   /** Creates a root model with a new random ID. */
   public AbstractHierarchicalDataModel() {
      super();
   }

   /** @return a new empty model of the concrete type, used to read children from XML */
   protected abstract T newInstance();

   /** @return the tag holding the children */
   protected abstract String getChildDataModelsTag();

   /** @return the tag of one child */
   protected abstract String getChildTag();

   @SuppressWarnings("unchecked")
   private T self() {
      return (T) this;
   }

   /** @return true if the model was marked as changed since it was last fetched */
   public boolean isDirty() {
      return dirty;
   }

   /** Marks the model as changed (true also marks its descendants) or as fetched. */
   public void setDirty(boolean dirty) {
      this.dirty = dirty;
      if (dirty) {
         // Marking true spreads to every descendant; marking false clears only this model.
         for (T child : getChildDataModels()) {
            child.setDirty(true);
         }
      }
   }

   /** @return false for null, an ancestor of this model, a child already here or an equal child */
   @Override
   public boolean addChildDataModel(T child) {
      // Equal models (same class and ID) are refused, because children are told apart by ID.
      if (child == null || child.getParentDataModel() == this) {
         return false;
      }
      for (T existing : getChildDataModels()) {
         if (existing.equals(child)) {
            return false;
         }
      }
      // Refused if the child is this model or one of its ancestors, so no cycle forms.
      return child.setParentDataModel(self());
   }

   @Override
   public void removeChildDataModel(T child) {
      for (T existing : getChildDataModels()) {
         if (existing.equals(child)) {
            // Matching is by equals, so an equal copy removes the real child; detaching goes
            // through the child so both sides stay in step.
            existing.setParentDataModel(null);
            return;
         }
      }
   }

   /** @return the number of direct children */
   public int childDataModelCount() {
      return children.size();
   }

   @Override
   public Collection<T> getChildDataModels() {
      // A snapshot, so callers may re-parent children while iterating it, as buildFromXMLNode
      // does.
      return Collections.unmodifiableList(new ArrayList<T>(children));
   }

   /** @return the models below this one that have no children */
   public Set<T> getDescendentsWithNoChildren() {
      Set<T> leaves = new LinkedHashSet<T>();
      for (T child : getChildDataModels()) {
         if (child.childDataModelCount() == 0) {
            leaves.add(child);
         }
         else {
            leaves.addAll(child.getDescendentsWithNoChildren());
         }
      }
      return leaves;
   }

   @Override
   public T getParentDataModel() {
      return parent;
   }

   /**
    * Moves this model under the parent (null makes it a root).
    *
    * @return false if the parent is this model or one of its descendants
    */
   @Override
   public boolean setParentDataModel(T newParent) {
      // isDescendantOf compares with equals, so a model equal to this one higher up also blocks
      // the move.
      if (newParent == this || (newParent != null && newParent.isDescendantOf(self()))) {
         return false;
      }
      // Old list, then field, then new list, so the model sits in exactly one parent's list.
      // Setting the same parent again changes nothing and returns true.
      if (newParent != parent) {
         if (parent != null) {
            // Removed by identity, so a different but equal model in the old parent's list stays.
            removeSame(childrenOf(parent), this);
         }
         parent = newParent;
         if (newParent != null) {
            childrenOf(newParent).add(self());
         }
      }
      return true;
   }

   private static <T extends AbstractHierarchicalDataModel<T>> Vector<T> childrenOf(AbstractHierarchicalDataModel<T> model) {
      return model.children;
   }

   /** Removes the very object from the list; @return true if it was there */
   private static boolean removeSame(List<?> list, Object obj) {
      synchronized (list) {
         for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == obj) {
               list.remove(i);
               return true;
            }
         }
      }
      return false;
   }

   @Override
   public T getRootDataModel() {
      T root = self();
      while (root.getParentDataModel() != null) {
         root = root.getParentDataModel();
      }
      return root;
   }

   @Override
   public boolean isAncestorOf(T model) {
      return model != null && model.isDescendantOf(self());
   }

   @Override
   public boolean isDescendantOf(T model) {
      // Starts at the parent, so a model is not its own descendant; a null model gives false.
      for (T p = parent; p != null && model != null; p = p.getParentDataModel()) {
         if (p.equals(model)) {
            return true;
         }
      }
      return false;
   }

   @Override
   public boolean isDirectAncestorOf(T model) {
      return model != null && model.isDirectDescendantOf(self());
   }

   @Override
   public boolean isDirectDescendantOf(T model) {
      return parent != null && parent.equals(model);
   }

   /** @return a shallow copy with its own list of the same children */
   @Override
   public AbstractHierarchicalDataModel<T> clone() {
      @SuppressWarnings("unchecked")
      AbstractHierarchicalDataModel<T> copy = (AbstractHierarchicalDataModel<T>) super.clone();
      // The copy keeps the parent field but is not in the parent's list, and the shared children
      // still name the original as their parent.
      copy.children = new Vector<T>(children);
      return copy;
   }

   /** Reads the children tag (replacing the children), or a base field. */
   @Override
   protected void buildFromXMLNode(Node node) {
      if (!node.getNodeName().equalsIgnoreCase(getChildDataModelsTag())) {
         super.buildFromXMLNode(node);
         return;
      }
      for (T child : getChildDataModels()) {
         child.setParentDataModel(null);
      }
      for (Node childNode = node.getFirstChild(); childNode != null; childNode = childNode.getNextSibling()) {
         if (childNode.getNodeName().equalsIgnoreCase(getChildTag())) {
            T child = newInstance();
            if (child != null) {
               child.buildFromXML(childNode);
               // Built before it is added, so its ID is known and a child repeated in the XML is
               // added once.
               addChildDataModel(child);
            }
         }
      }
   }

   /** @return the base fields and the children as XML */
   @Override
   public String toXML() {
      StringBuilder strBld = new StringBuilder();
      appendTag(strBld, ID, getID());
      appendTag(strBld, NAME, getName());
      // a display text that only repeats the name is not written, so it follows a later rename
      appendTag(strBld, DISPLAY_TEXT, Objects.equals(getDisplayText(), getName()) ? null : getDisplayText());
      appendTag(strBld, DESCRIPTION, getDescription());
      appendTag(strBld, DISPLAY_ICON_FILE_NAME, getDisplayIconFileName());
      StringBuilder childBld = new StringBuilder();
      for (T child : getChildDataModels()) {
         childBld.append(XMLUtils.dataTag(getChildTag(), child.toXML()));
      }
      // The children tag is written even when empty; child XML is nested unescaped, while base
      // values are escaped in appendTag.
      strBld.append(XMLUtils.dataTag(getChildDataModelsTag(), childBld.toString()));
      return strBld.toString();
   }

   private static void appendTag(StringBuilder strBld, String tag, Object value) {
      if (value != null) {
         strBld.append(XMLUtils.dataTag(tag, XMLUtils.escape(value.toString())));
      }
   }
}
