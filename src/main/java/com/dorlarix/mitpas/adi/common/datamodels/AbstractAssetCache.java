package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.cache.UUIDObjectCache;

import java.util.Collection;

public class AbstractAssetCache extends UUIDObjectCache<AbstractAsset>
{
	private static final long serialVersionUID = 1L;

	private static AbstractAssetCache instance = null;

	public AbstractAssetCache()
	{
		super(AbstractAsset.class);
	}

	public AbstractAssetCache(Collection<? extends AbstractAsset> objs)
	{
		super(objs);
	}

	@Override
	public AbstractAsset remove(Object key)
	{
		return super.remove(key);
	}

	/**
	 * Replaces the cached abstract asset with the same ID by the given one. Nothing is added if no asset with
	 * that ID was cached.
	 * @param asset
	 * @return FALSE if no asset with the same ID was cached, TRUE if the asset was updated.
	 */
	public boolean update(AbstractAsset asset)
	{
		// Removing first and re-adding only on a hit means an asset that was never cached is not
		// added. A null asset throws NullPointerException at getID.
		AbstractAsset oldValue = remove(asset.getID());
		if(oldValue != null)
		{
			add(asset);
			return true;
		}
		return false;
	}

	/**
	 * Lazily created, process-wide instance. The method is synchronized so concurrent first calls
	 * create only one.
	 */
	public synchronized static AbstractAssetCache getInstance()
	{
		if (instance == null)
		{
			instance = new AbstractAssetCache();
		}
		return instance;
	}
}
