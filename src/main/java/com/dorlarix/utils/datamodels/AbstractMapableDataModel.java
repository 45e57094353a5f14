package com.dorlarix.utils.datamodels;

/**
 * Base of the data models that can be shown on a map (e.g. targets).
 */
public abstract class AbstractMapableDataModel extends AbstractPCSDataModel {

   private static final long serialVersionUID = 1L;

   /** Creates a model with a new random ID. */
   public AbstractMapableDataModel() {
      super();
   }

   /** Creates a model with a name. */
   public AbstractMapableDataModel(String name) {
      super(name);
   }

   /** Creates a model with a name and display text. */
   public AbstractMapableDataModel(String name, String displayText) {
      super(name, displayText);
   }

   /**
    * Copies the name, texts and icon of another model.
    *
    * @param sameID true to keep its ID, false for a new one
    */
   public AbstractMapableDataModel(AbstractMapableDataModel rhs, boolean sameID) {
      // Only the base fields are copied; with sameID true the result equals rhs when both have the
      // same class, since equality is by class and ID.
      super(rhs, sameID);
   }
}
