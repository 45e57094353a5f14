package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.datamodels.DataModelReference;

import java.util.UUID;

/**
 * The DataModel reference for a VariableType. The ID type in this case is a UUID.
 * 
 */
public class VariableTypeReference extends DataModelReference<VariableType> {

   /** The serialVersionUID. */
   private static final long serialVersionUID = -608838622454000230L;

   /**
    * Instantiates a new variable type reference.
    */
   public VariableTypeReference() {
      super(VariableType.class);
   }

   /**
    * Instantiates a new variable type reference.
    * 
    * @param dm
    *            the VariableType to reference
    */
   public VariableTypeReference(VariableType dm) {
      super(VariableType.class, dm);
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.dorlarix.utils.datamodels.DataModelReference#isStale()
    */
   @Override
   public boolean isStale() {
      // Stale when the base class says so or when the held model is dirty.
      return super.isStale() || dm.isDirty();
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.dorlarix.utils.datamodels.DataModelReference#fetchDataModelFromCache(com.dorlarix.utils.datamodels.IDataModel.IDType)
    */
   @Override
   protected VariableType fetchDataModelFromCache(UUID id) {
      if (id == null) {
         return null;
      }

      // Clearing the dirty flag after a fetch marks the cached copy as up to date for isStale.
      VariableType vt = ModelAttributeDataDictionary.getInstance().getVariableType(id);
      if (vt != null) {
         vt.setDirty(false);
      }

      return vt;
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.dorlarix.utils.datamodels.DataModelReference#setDataModel(com.dorlarix.utils.datamodels.DataModel)
    */
   @Override
   public void setDataModel(VariableType dm) {
      this.dm = dm;

      if (dm != null) {
         id = dm.getID();
         // Each model set here is also registered as a top-level variable type, so later lookups
         // by this ID can find it.
         ModelAttributeDataDictionary.getInstance().addTopLevelVariableType(dm);
      }
      else {
         // No model means no ID, so a fetch returns null.
         id = null;
      }
   }
}
