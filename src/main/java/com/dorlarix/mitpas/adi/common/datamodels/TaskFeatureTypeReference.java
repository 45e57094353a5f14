package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.datamodels.DataModelReference;

import java.util.UUID;

/**
 * The DataModel reference for a TaskFeatureType. The ID type in this case is a UUID.
 * 
 */
public class TaskFeatureTypeReference extends DataModelReference<TaskFeatureType> {

   /** The serialVersionUID. */
   private static final long serialVersionUID = -608838622454000230L;

   /**
    * Instantiates a new task feature type reference.
    */
   public TaskFeatureTypeReference() {
      super(TaskFeatureType.class);
   }

   /**
    * Instantiates a new task feature type reference.
    * 
    * @param dm
    *            the TaskFeatureType to reference
    */
   public TaskFeatureTypeReference(TaskFeatureType dm) {
      super(TaskFeatureType.class, dm);
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.dorlarix.utils.datamodels.DataModelReference#isStale()
    */
   @Override
   public boolean isStale() {
      // Stale when the base class says so or when the held model has been marked dirty since it
      // was last fetched.
      return super.isStale() || dm.isDirty();
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.dorlarix.utils.datamodels.DataModelReference#fetchDataModelFromCache(com.dorlarix.utils.datamodels.IDataModel.IDType)
    */
   @Override
   protected TaskFeatureType fetchDataModelFromCache(UUID id) {
      if (id == null) {
         return null;
      }

      // A model fetched from the dictionary has its dirty flag cleared, so isStale depends only on
      // the base check until the model is changed again.
      TaskFeatureType tft = ModelAttributeDataDictionary.getInstance().getTaskFeatureType(id);
      if (tft != null) {
         tft.setDirty(false);
      }

      return tft;
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.dorlarix.utils.datamodels.DataModelReference#setDataModel(com.dorlarix.utils.datamodels.DataModel)
    */
   @Override
   public void setDataModel(TaskFeatureType dm) {
      this.dm = dm;

      if (dm != null) {
         id = dm.getID();
         // Each model set here is also registered as a top-level task feature type in the
         // dictionary, so a later fetch by this ID can find it.
         ModelAttributeDataDictionary.getInstance().addTopLevelTaskFeatureType(dm);
      }
      else {
         // Clearing the model also clears the ID, so the reference never keeps the ID of a model
         // it no longer holds.
         id = null;
      }
   }
}
