package com.dorlarix.mitpas.adi.common.datamodels.coord;

import com.dorlarix.utils.cache.UUIDObjectCache;
import com.dorlarix.utils.datamodels.coord.CoordinateObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Utility class to cache all references to unique coordinate objects so that objects
 * can be reused to reduce instance count and memory consumption.
 */
public class CoordinateObjCache extends UUIDObjectCache<CoordinateObj> {
	
	private static final long serialVersionUID = -8345072607532199301L;

	/** The single cache instance. */
	private static CoordinateObjCache instance = null;

	public CoordinateObjCache() {
		super(CoordinateObj.class);
	}
	
	public CoordinateObjCache(Collection<? extends CoordinateObj> objs) {
		super(objs);
	}
	
	/**
	 * With includeSubclasses false, only exact class matches are returned. A null cls yields an
	 * empty list.
	 */
	public List<CoordinateObj> getObjectsOfType(Class<?> cls, boolean includeSubclasses) {
		ArrayList<CoordinateObj> rtn = new ArrayList<CoordinateObj>(size());
		
		if (cls != null) {
			for (Map.Entry<UUID, CoordinateObj> entry : entrySet()) {
				if (cls.isInstance(entry.getValue())) {
					if (includeSubclasses || cls.equals(entry.getValue().getClass())) {
						rtn.add(entry.getValue());
					}
				}
			}
		}
		
		return rtn;
	}

	/**
	 * Gets the single instance of CoordinateObjCache.
	 * 
	 * @return the instance of the single cache
	 */
	public static synchronized CoordinateObjCache getInstance() {
		if (instance == null) {
			instance = new CoordinateObjCache();
		}
		
		return instance;
	}
}
