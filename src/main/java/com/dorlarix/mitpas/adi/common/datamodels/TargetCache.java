package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.cache.UUIDObjectCache;

import java.util.Collection;

public class TargetCache extends UUIDObjectCache<Target> {

	private static final long serialVersionUID = 1L;

	//++ Properties
	private static TargetCache instance = null; //The one instance of the TargetCache (Singleton)...
	//-- Properties

	//++ Constructor
	/**
	 * This constructor initializes the cache.
	 */
	public TargetCache() {
		super(Target.class);
	}

	/**
	 * This constructor initializes the cache using the input collection of Targets.
	 * @param objs
	 */
	public TargetCache(Collection<? extends Target> objs) {
		super(objs);
	}
	//-- Constructor

	@Override
	public Target remove(Object key) {
		return super.remove(key);
	}

	/**
	 * This method will be used to updated a Target in the cache (throwing out the old
	 * value if exists).
	 */
	public boolean update(Target target){
		// The update is matched by ID. A target that is not cached yet is not added, and false is
		// returned.
		Target oldValue = remove(target.getID());
		
		//Only add back the object if the remove was successful...
		if(oldValue != null){
			add(target);
			return true;
		}
		return false;
	}
	
	/**
	 * This method is intended to get the only instance of the single Target Cache... Again, this
	 * class is intended to follow the singleton design pattern...
	 */
	public static synchronized TargetCache getInstance(){
		// The method is synchronized so that concurrent first calls still create only one
		// instance.
		if(instance == null){
			instance = new TargetCache();
		}
		return instance;
	}

}
