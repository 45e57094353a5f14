/*
 * Refers to an AbstractAsset, either through the asset itself or through its UUID, with the shared
 * AbstractAssetCache registered for this reference class.
 */
package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.datamodels.DataModelReference;

import java.util.UUID;

public class AbstractAssetReference extends DataModelReference<AbstractAsset>
{
	private static final long serialVersionUID = -783669399530123833L;

	static{
		// Runs once when the class is initialised, so the cache is registered before any reference
		// is constructed.
		registerCache(AbstractAssetReference.class, AbstractAssetCache.getInstance());
	}

	public AbstractAssetReference()
	{
		super(AbstractAsset.class);
	}

	public AbstractAssetReference(AbstractAsset dm)
	{
		super(AbstractAsset.class, dm);
	}

	public AbstractAssetReference(UUID id)
	{
		super(AbstractAsset.class, id);
	}

}
