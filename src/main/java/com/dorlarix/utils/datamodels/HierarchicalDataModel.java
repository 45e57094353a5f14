package com.dorlarix.utils.datamodels;

import java.util.Collection;

/**
 * A data model in a tree of models of the same kind.
 *
 * @param <T> the type of the models in the tree
 */
public interface HierarchicalDataModel<T> extends PercDataModel {

   /** @return true if the child was added */
   boolean addChildDataModel(T child);

   /** Removes a direct child. */
   void removeChildDataModel(T child);

   /** @return the direct children (a copy) */
   Collection<T> getChildDataModels();

   /** @return the parent, or null for a root */
   T getParentDataModel();

   /** @return true if the parent was set (null makes this a root) */
   boolean setParentDataModel(T parent);

   /** @return the root of the tree this model is in */
   T getRootDataModel();

   /** @return true if the model is below this one */
   boolean isAncestorOf(T model);

   /** @return true if this model is below the given one */
   boolean isDescendantOf(T model);

   /** @return true if the model is a direct child of this one */
   boolean isDirectAncestorOf(T model);

   /** @return true if the given model is the parent of this one */
   boolean isDirectDescendantOf(T model);
}
