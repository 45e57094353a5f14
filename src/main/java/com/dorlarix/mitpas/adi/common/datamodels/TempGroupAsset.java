package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.collection.CollectionUtils;

import java.util.Collection;
import java.util.Vector;

/**
 * Ad hoc grouping of assets; a group never has a parent, and a member that already lists this
 * group as a sub asset is unlinked from it.
 */
public class TempGroupAsset extends AbstractAsset {

   private static int groupNumber = 0;

   /** The serialVersionUID. */
   private static final long serialVersionUID = 1L;

   /**
    * Next group number.
    * 
    * @return the int
    */
   protected static final int nextGroupNumber() {
      // Counter shared by every instance and not synchronized; the first unnamed group is "Temp
      // Group-1", the next "Temp Group-2", and so on.
      ++groupNumber;
      return groupNumber;
   }

   /**
    * Instantiates a new temp group asset. Calls constructor {@link #TempGroupAsset(String, Collection)}
    * 
    * @param subAssets
    *            the sub assets contained in this temp group asset.
    */
   public TempGroupAsset(Collection<AbstractAsset> subAssets) {
      this("Temp Group-" + nextGroupNumber(), subAssets);
   }

   /**
    * Instantiates a new temp group asset. Calls {@link AbstractAsset#addSubAsset(AbstractAsset)} for each asset in the subAssets collection.
    * 
    * @param name
    *            the name
    * @param subAssets
    *            the sub assets
    */
   public TempGroupAsset(String name, Collection<AbstractAsset> subAssets) {
      super(name);
      addAllSubAssets(subAssets);
   }

   /**
    * Instantiates a new temp group asset from another.
    * 
    * @param tempGroupAsset
    *            the temp group asset
    * @param sameID
    *            the same id as or not
    */
   public TempGroupAsset(TempGroupAsset tempGroupAsset, boolean sameID) {
      super(tempGroupAsset, sameID);
      // Sub assets are added one by one through addSubAsset, so the copy gets the same duplicate
      // and cycle checks as any other add.
      addAllSubAssets(tempGroupAsset.getSubAssets());
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset#createCopy(boolean)
    */
   @Override
   public AbstractAsset createCopy(boolean sameID) {
      return new TempGroupAsset(this, sameID);
   }

   /**
    * Add all sub assets to this asset, one at a time.
    * 
    * @param subAssets
    *            the sub assets
    */
   public void addAllSubAssets(Collection<AbstractAsset> subAssets) {
      // A null or empty collection adds nothing.
      if (CollectionUtils.isNotEmpty(subAssets)) {
         for (AbstractAsset asset : subAssets) {
            addSubAsset(asset);
         }
      }
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset#addSubAsset(com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset)
    */
   @Override
   public void addSubAsset(AbstractAsset asset) {
      // Null and already present assets are ignored, so adding twice fires no second event.
      if ((asset == null) || hasSubAsset(asset)) {
         return;
      }

      // Add the sub asset to the internal vector
      Vector<AbstractAsset> assets = getSubAssetsModifiable();
      if (assets == null) {
         assets = new Vector<AbstractAsset>();
         // The sub asset list is created lazily on the first add and stored under the "subAssets"
         // key.
         setValue("subAssets", assets);
      }
      assets.add(asset);

      // Check if the added asset contains this as well (we dont want infinite recursion)
      // if it does contain us, remove us from them
      if (asset.hasSubAsset(this)) {
         // This breaks a two-way link: if the new member already contains this group, it is
         // removed from that member so walking the tree cannot loop.
         asset.removeSubAsset(this);
      }

      // Fire property change event
      fireIndexedPropertyChange("subAssets", assets.size() - 1, null, asset);
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset#removeSubAsset(com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset)
    */
   @Override
   public void removeSubAsset(AbstractAsset asset) {
      super.removeSubAsset(asset);
   }

   /**
    * Set the parent asset - not used for temp groups.
    * {@inheritDoc}
    * 
    * @see com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset#setParentAsset(com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset)
    */
   @Override
   public void setParentAsset(AbstractAsset parent) {
      // Parents are not supported for temp groups, so do nothing.
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset#getParentAsset()
    */
   @Override
   public AbstractAsset getParentAsset() {
      // Parents are not supported for temp groups.
      return null;
   }

}
