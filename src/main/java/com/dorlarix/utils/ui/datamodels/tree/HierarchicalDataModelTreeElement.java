package com.dorlarix.utils.ui.datamodels.tree;

import com.dorlarix.utils.datamodels.PercDataModel;
import com.dorlarix.utils.tree.TreeElement;

import java.util.UUID;

/**
 * Tree element standing for one data model; it is named by the model's current name.
 */
public class HierarchicalDataModelTreeElement<T extends PercDataModel> extends TreeElement {

   private static final long serialVersionUID = 1L;

   private final T dataModel;

   /**
    * Creates an element (with a new id) for dataModel.
    */
   public HierarchicalDataModelTreeElement(T dataModel) {
      // Each element gets a random id. buildTree reuses the element of a model still shown, so the
      // id stays stable across rebuilds. The name given here is only the name at creation.
      super(UUID.randomUUID(), dataModel.getName());
      this.dataModel = dataModel;
   }

   /**
    * The data model this element stands for.
    */
   public T getDataModel() {
      return dataModel;
   }

   /**
    * The data model's current name.
    */
   @Override
   public String getName() {
      // Reads the model each time, so a rename shows on the next refresh without a new element.
      return dataModel.getName();
   }
}
