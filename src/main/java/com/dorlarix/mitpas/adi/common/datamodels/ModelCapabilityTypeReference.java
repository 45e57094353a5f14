/*
 * Holds a ModelCapabilityType by id and resolves it by looking it up in the
 * ModelAttributeDataDictionary singleton, registering any type handed to it directly.
 */
package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.datamodels.DataModelReference;

import java.util.UUID;

public class ModelCapabilityTypeReference extends DataModelReference<ModelCapabilityType>
{
	private static final long serialVersionUID = 8050272783159761575L;

	public ModelCapabilityTypeReference()
	{
		super(ModelCapabilityType.class);
	}

	public ModelCapabilityTypeReference(ModelCapabilityType dm)
	{
		super(ModelCapabilityType.class, dm);
	}
	
	@Override
	public boolean isStale()
	{
		// Also counts as stale once the held type is marked dirty.
		return super.isStale() || dm.isDirty();
	}
	
    @Override	//DataModelReference
    protected ModelCapabilityType fetchDataModelFromCache(UUID id)
    {
    	if(id == null)
    		return null;
    	
    	ModelCapabilityType mct = ModelAttributeDataDictionary.getInstance().getModelCapabilityType(id);
    	if(mct != null) {
    		// Clears the dirty flag on fetch, so the freshly fetched type does not make isStale
    		// report true straight away.
    		mct.setDirty(false);
    	}
    	
    	return mct;
    }

    @Override	//DataModelReference
    public void setDataModel(ModelCapabilityType dm)
    {
    	this.dm = dm;
    	if(dm != null) {
    		this.id = dm.getID();
    		// Adds the type to the same dictionary that fetchDataModelFromCache reads.
    		ModelAttributeDataDictionary.getInstance().addTopLevelCapabilityType(dm);
    	}
    	else
    		this.id = null;
    }

}
