/*
 * A PercDataModel reference that resolves a UUID against a process-wide list of registered caches,
 * searched in registration order. Caches join the list through addCache, which keeps only caches
 * indexed by the ID property. Any other cache is dropped without notice.
 */
package com.dorlarix.mitpas.adi.common;

import com.dorlarix.utils.cache.IPropertyCache;
import com.dorlarix.utils.datamodels.DataModelReference;
import com.dorlarix.utils.datamodels.PercDataModel;

import java.util.UUID;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GlobalDataModelReference extends DataModelReference<PercDataModel> {

	private static final long serialVersionUID = -5902149631056819463L;
	private static final Log logger = LogFactory.getLog(GlobalDataModelReference.class);

	/**
	 * The various caches from where this reference may dereference.
	 */
	private static Vector<IPropertyCache<?, ? extends PercDataModel>> percDataModelCaches 
		= new Vector<IPropertyCache<?, ? extends PercDataModel>>(); 
	
	public GlobalDataModelReference() {
		super(PercDataModel.class);
	}
	
	/**
	 * Adds a cache to the list of caches from where this reference may dereference.
	 * @param cache
	 */
	public static synchronized void addCache(IPropertyCache<?, ? extends PercDataModel> cache) {
		if(cache != null && cache.getPropertyName().equals("ID")) {
			percDataModelCaches.add(cache);
		}
	}

	@Override
	protected PercDataModel fetchDataModelFromCache(UUID id) {
		// The first cache that holds the id wins. A miss in every cache logs a warning and returns
		// null, while a null id returns null without logging.
		if(id != null) {
			PercDataModel rtn = null; 
			for(IPropertyCache<?, ? extends PercDataModel> cache : percDataModelCaches) {
				rtn = cache.get(id);
				if(rtn != null) {
					return rtn;
				}
			}
			logger.warn("The UUID " + id.toString() + " was not found in any of the caches.");
		}
		return null;
	}

}
