package com.dorlarix.utils.ui.datamodels.tree;

import com.dorlarix.utils.datamodels.AbstractHierarchicalDataModel;
import com.dorlarix.utils.datamodels.HierarchicalDataModel;
import com.dorlarix.utils.tree.Tree;
import com.dorlarix.utils.tree.TreeElement;
import com.dorlarix.utils.tree.ui.TreeActionEvent;
import com.dorlarix.utils.tree.ui.TreeElementCell;
import com.dorlarix.utils.tree.ui.TreeViewer;
import com.dorlarix.utils.tree.ui.UITreeParent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tree view of top-level data models and their descendants. New models come from the
 * HierarchicalTreeDataModelCreator; adding, removing, moving and updating a model fire the
 * matching TreeActionEvents, while setDataModels (loading) fires none.
 */
public class HierarchicalDataModelTreeViewer<T extends HierarchicalDataModel<T>> extends TreeViewer {

   private static final long serialVersionUID = 1L;

   /**
    * Creates the data model for a new node.
    */
   public interface HierarchicalTreeDataModelCreator<T extends HierarchicalDataModel<T>> {

      /**
       * Returns a new model made a child of parent (a top-level model when parent is null), or
       * null to add nothing.
       */
      public T createNewDataModel(T parent, HierarchicalDataModelTreeViewer<T> tree);
   }

   private final List<T> dataModels = new ArrayList<T>();

   /**
    * Keys by reference: equal but distinct models get separate elements, and edits that change
    * equals or hashCode cannot lose an entry.
    */
   private Map<T, HierarchicalDataModelTreeElement<T>> elements = new IdentityHashMap<T, HierarchicalDataModelTreeElement<T>>();

   private HierarchicalTreeDataModelCreator<T> dataModelCreator;

   /**
    * Creates an empty viewer.
    */
   public HierarchicalDataModelTreeViewer() {
      super(new Tree());
   }

   /**
    * The creator of new models, or null.
    */
   public HierarchicalTreeDataModelCreator<T> getDataModelCreator() {
      return dataModelCreator;
   }

   /**
    * Sets the creator of new models.
    */
   public void setDataModelCreator(HierarchicalTreeDataModelCreator<T> creator) {
      this.dataModelCreator = creator;
   }

   /**
    * The number of top-level models.
    */
   public int rootCount() {
      return dataModels.size();
   }

   /**
    * A copy of the top-level models, in display order.
    */
   public Collection<T> getDataModels() {
      return new ArrayList<T>(dataModels);
   }

   /**
    * Shows these top-level models (null: none) and clears the selection; fires no event.
    */
   public void setDataModels(Collection<? extends T> models) {
      // Clears the selection first, so listeners stop editing a model that may no longer be shown.
      setSelectedCell(null);
      dataModels.clear();
      if (models != null) {
         dataModels.addAll(models);
      }
      rebuildTree();
   }

   /**
    * Rebuilds the elements from the models, keeping the element (and id) of each model still shown.
    */
   @Override
   protected void buildTree() {
      // The old map serves only to reuse elements. Models no longer reached drop out, and
      // getTreeElement then returns null for them.
      Map<T, HierarchicalDataModelTreeElement<T>> oldElements = elements;
      elements = new IdentityHashMap<T, HierarchicalDataModelTreeElement<T>>();
      tree.clear();
      for (T model : dataModels) {
         // Only top-level models are listed here; descendants come from each model's children.
         tree.addWithChildren(buildElement(model, null, oldElements));
      }
      super.buildTree();
   }

   private HierarchicalDataModelTreeElement<T> buildElement(T model, HierarchicalDataModelTreeElement<T> parent,
                                                             Map<T, HierarchicalDataModelTreeElement<T>> oldElements) {
      HierarchicalDataModelTreeElement<T> element = oldElements.get(model);
      if (element == null) {
         element = new HierarchicalDataModelTreeElement<T>(model);
      }
      elements.put(model, element);
      // Iterates over a copy because removing changes the child list. The element then holds
      // exactly the model's current children, in their order.
      for (TreeElement child : new ArrayList<TreeElement>(element.getChildElements())) {
         element.removeChild(child);
      }
      element.setParent(parent);
      if (parent != null) {
         parent.addChild(element);
      }
      for (T child : getChildDataModels(model)) {
         buildElement(child, element, oldElements);
      }
      return element;
   }

   /**
    * The children of a model (HierarchicalDataModel itself does not expose them).
    */
   @SuppressWarnings("unchecked")
   protected Collection<T> getChildDataModels(T model) {
      Collection<T> children = null;
      if (model instanceof AbstractHierarchicalDataModel) {
         // Models that do not extend AbstractHierarchicalDataModel show without children.
         children = (Collection<T>) ((AbstractHierarchicalDataModel<?>) model).getChildDataModels();
      }
      // A null child collection becomes empty, so callers can iterate without checking.
      return (children != null) ? children : Collections.<T> emptyList();
   }

   /**
    * The element shown for a model, or null.
    */
   public HierarchicalDataModelTreeElement<T> getTreeElement(T model) {
      return elements.get(model);
   }

   /**
    * The model of a cell, or null.
    */
   @SuppressWarnings("unchecked")
   public T getDataModel(TreeElementCell cell) {
      return (cell != null && cell.getElement() instanceof HierarchicalDataModelTreeElement)
            ? ((HierarchicalDataModelTreeElement<T>) cell.getElement()).getDataModel() : null;
   }

   /**
    * The model of the selected cell, or null.
    */
   public T getSelectedDataModel() {
      return getDataModel(getSelectedCell());
   }

   /**
    * Creates a model under parent (top-level when null) with the creator, shows and selects it and
    * fires TreeElementAdded; returns it, or null when nothing was added.
    */
   public T addNewDataModel(T parent) {
      // Without a creator, or when it returns null, nothing is added and no event fires.
      T model = (dataModelCreator != null) ? dataModelCreator.createNewDataModel(parent, this) : null;
      if (model == null) {
         return null;
      }
      // A child is attached by the creator through its parent; only top-level models go into the
      // list.
      if (parent == null) {
         dataModels.add(model);
      }
      // The new model's element exists only after the rebuild.
      rebuildTree();
      HierarchicalDataModelTreeElement<T> element = elements.get(model);
      if (element == null) {
         // the parent did not take the child
         return null;
      }
      if (parent != null) {
         // The parent is shown here, since the new child was reached through it. Expanding the
         // parent makes the child visible before it is selected.
         findCellByID(elements.get(parent).getUUID()).setExpanded(true);
      }
      // Listeners get TreeElementAdded before the selection moves to the new cell.
      fireActionPerformed(TreeActionEvent.TreeAction.TreeElementAdded, element);
      setSelectedCell(findCellByID(element.getUUID()));
      return model;
   }

   /**
    * Removes a shown model (with its descendants) from its parent or the top level, clears the
    * selection and fires TreeElementRemoved; returns whether it was shown.
    */
   public boolean removeDataModel(T model) {
      HierarchicalDataModelTreeElement<T> element = elements.get(model);
      if (element == null) {
         return false;
      }
      // The selection is cleared before detaching, so the properties panel stops editing the
      // removed model.
      setSelectedCell(null);
      detach(model);
      rebuildTree();
      // The event carries the old element, which is no longer in elements after the rebuild.
      fireActionPerformed(TreeActionEvent.TreeAction.TreeElementRemoved, element);
      return true;
   }

   private void detach(T model) {
      T parent = model.getParentDataModel();
      if (parent != null) {
         parent.removeChildDataModel(model);
      } else {
         // Matches by identity, like the element map, and removes every occurrence.
         for (Iterator<T> it = dataModels.iterator(); it.hasNext();) {
            if (it.next() == model) {
               it.remove();
            }
         }
      }
   }

   /**
    * Shows the current values of an edited model and fires TreeElementModified for it.
    */
   public void dataModelUpdated(T model) {
      HierarchicalDataModelTreeElement<T> element = elements.get(model);
      if (element != null) {
         // Redraws from the models without rebuilding. Element names read the model, so renames
         // show.
         refreshView();
         fireActionPerformed(TreeActionEvent.TreeAction.TreeElementModified, element);
      }
   }

   /**
    * Makes the cell's model a child of the target cell's model, or top-level when dropped on the
    * viewer; returns false (and keeps it in place) when the model refuses the parent.
    */
   @Override
   protected boolean moveCell(TreeElementCell cell, UITreeParent newParent) {
      T model = getDataModel(cell);
      // A drop on the viewer rather than on a cell means the top level.
      T parent = (newParent instanceof TreeElementCell) ? getDataModel((TreeElementCell) newParent) : null;
      // A target cell without a data model refuses the drop.
      if (model == null || (newParent instanceof TreeElementCell && parent == null)) {
         return false;
      }
      // Kept so the model can be put back if the new parent refuses it.
      T oldParent = model.getParentDataModel();
      detach(model);
      if (parent == null) {
         // Makes the model top-level on its own side too, since detach acted through the parent or
         // the list.
         model.setParentDataModel(null);
         dataModels.add(model);
      } else if (!model.setParentDataModel(parent)) {
         if (oldParent == null) {
            dataModels.add(model);
         } else {
            model.setParentDataModel(oldParent);
         }
         return false;
      }
      return true;
   }
}
