package com.dorlarix.utils.datamodels.util;

import com.dorlarix.utils.datamodels.AbstractPercDataModel;
import com.dorlarix.utils.datamodels.HierarchicalDataModel;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * Searches of trees of HierarchicalDataModels.
 */
public final class HierarchicalDataModelUtil {

   private HierarchicalDataModelUtil() {
   }

   /** @return the first model, in the trees under the top-level models, with the ID; or null */
   public static HierarchicalDataModel<?> findModel(Collection<? extends HierarchicalDataModel<?>> topLevel, UUID id) {
      if (topLevel != null && id != null) {
         for (HierarchicalDataModel<?> model : topLevel) {
            // Only AbstractPercDataModel instances have an ID to compare; other models are
            // searched only through their children.
            if (model instanceof AbstractPercDataModel && id.equals(((AbstractPercDataModel) model).getID())) {
               return model;
            }
            // The search is depth-first: a model's whole subtree is searched before its next
            // sibling. A null child collection counts as empty through the null check above.
            HierarchicalDataModel<?> found = findModel(children(model), id);
            if (found != null) {
               return found;
            }
         }
      }
      return null;
   }

   /** @return the first model, in the trees under the top-level models, with the name; or null */
   public static HierarchicalDataModel<?> findModel(Collection<? extends HierarchicalDataModel<?>> topLevel, String name) {
      if (topLevel != null && name != null) {
         for (HierarchicalDataModel<?> model : topLevel) {
            if (Objects.equals(name, model.getName())) {
               return model;
            }
            HierarchicalDataModel<?> found = findModel(children(model), name);
            if (found != null) {
               return found;
            }
         }
      }
      return null;
   }

   /** @return the models without children in the trees under the top-level models */
   public static <T extends HierarchicalDataModel<T>> Set<T> getLeaves(Collection<T> topLevel) {
      Set<T> leaves = new LinkedHashSet<T>();
      if (topLevel != null) {
         for (T model : topLevel) {
            // getChildDataModels() must not return null here.
            Collection<T> children = model.getChildDataModels();
            if (children.isEmpty()) {
               // The LinkedHashSet keeps first-found order and holds a leaf reached twice only
               // once.
               leaves.add(model);
            }
            else {
               leaves.addAll(getLeaves(children));
            }
         }
      }
      return leaves;
   }

   @SuppressWarnings("unchecked")
   private static Collection<? extends HierarchicalDataModel<?>> children(HierarchicalDataModel<?> model) {
      // The unchecked cast lets wildcard-typed models recurse; the children are taken to be
      // HierarchicalDataModels.
      return (Collection<? extends HierarchicalDataModel<?>>) model.getChildDataModels();
   }
}
