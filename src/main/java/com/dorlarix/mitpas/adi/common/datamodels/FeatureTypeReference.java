/*
 * Resolves a FeatureType by UUID through the ModelAttributeDataDictionary singleton, and registers
 * any type set directly as a top-level feature there. A dirty held type makes the reference stale.
 */
package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.datamodels.DataModelReference;

import java.util.UUID;

public class FeatureTypeReference extends DataModelReference<FeatureType>
{
    private static final long serialVersionUID = -4093238001121228235L;


    public FeatureTypeReference ()
    {
        super (FeatureType.class);
    }

    public FeatureTypeReference (FeatureType dm)
    {
        super (FeatureType.class, dm);
    }


    @Override
    public boolean isStale ()
    {
        // fetchDataModelFromCache clears the dirty flag on the type it returns, so a freshly
        // fetched type no longer counts as stale on this account.
        return super.isStale () || dm.isDirty ();
    }

    @Override
    protected FeatureType fetchDataModelFromCache (UUID id)
    {
        if (id == null)
        {
            return null;
        }
        FeatureType feat = ModelAttributeDataDictionary.getInstance ().getFeatureType (id);
        if ((feat != null) && feat.isDirty ())
        {
            feat.setDirty (false);
        }
        return feat;
    }

    @Override
    public void setDataModel (FeatureType dm)
    {
        this.dm = dm;
        if (dm != null)
        {
            id = dm.getID ();
            // Setting a type also adds it to the dictionary, so a later fetch by this id can find
            // it; null clears the id.
            ModelAttributeDataDictionary.getInstance ().addTopLevelFeature (dm);
        }
        else
        {
            id = null;
        }
    }

}
