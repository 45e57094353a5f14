/*
 * Pairs a FeatureType with an owning capability and a confidence. The type is held through the
 * FeatureTypeReference that constructReference installs, and getType narrows the superclass's
 * stored model back to FeatureType.
 */
package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.datamodels.PercDataModel;

public class Feature extends ProbabilisticCapabilityValue<FeatureType>
{
    private static final long serialVersionUID = 3419576514737033147L;


    public Feature ()
    {
        super ();
    }

    public Feature (IModelCapability owner, FeatureType parentType, double confidence)
    {
        super (owner, parentType, confidence);
    }

    public Feature (IModelCapability owner, FeatureType parentType)
    {
        // Takes the confidence from the type, which FeatureType has already clamped to 0..1; a
        // null parentType throws NullPointerException here.
        this (owner, parentType, parentType.getDefaultConfidence ());
    }

    public Feature (Feature rhs)
    {
        super (rhs);
    }

    public Feature (FeatureType rhsType)
    {
        super ();
        setType (rhsType);
    }

    @Override
    public void setType (FeatureType type)
    {
        super.setType (type);
    }

    @Override
    public FeatureType getType ()
    {
        PercDataModel pdm = super.getType ();
        // Any other class is logged and yields null, so callers get null both for an unset type
        // and for a mismatched one.
        if (pdm instanceof FeatureType)
        {
            return (FeatureType)pdm;
        }
        else if (pdm != null)
        {
            logger.error ("getType: Unexpected class for getType!  Expected: FeatureType; Actual: "
                    + pdm.getClass ().getSimpleName ());
        }
        return null;
    }

    @Override
    protected void constructReference ()
    {
        type = new FeatureTypeReference ();
    }

}
