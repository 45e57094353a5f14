/*
 * Accepts feature types that descend from a parent feature type. The parent is passed in directly
 * or built lazily from a node name, which defaults to "User Created", and then cached.
 */
package com.dorlarix.mitpas.adi.common.datamodels.tools;

import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.utils.collection.CollectionUtils;

public class FeatureTypeByParentFilter implements CollectionUtils.CollectionFilter<FeatureType> {
	public FeatureTypeByParentFilter() {}
	public FeatureTypeByParentFilter(String parentNode) {
		this();
		this.parentNode = parentNode;
	}
	public FeatureTypeByParentFilter(FeatureType parentFeatureType) {
		this();
		this.parentFeatureType = parentFeatureType;
	}
	private String parentNode = "User Created";
	private FeatureType parentFeatureType;
	@Override
	public boolean accept(FeatureType element) {
		return element.isDescendantOf(getParentFeatureType());
	}
	
	public String getParentNode() {
		return parentNode;
	}
	public void setParentNode(String parentNode) {
		this.parentNode = parentNode;
		// Clearing the cached parent makes the next accept rebuild it from the new name. Without
		// this, the old parent would keep being used.
		setParentFeatureType(null);
	}
	protected FeatureType getParentFeatureType() {
		// A parent given through the FeatureType constructor is used as is, and the name is
		// ignored until setParentNode is called.
		if (this.parentFeatureType == null) {
			this.parentFeatureType = new FeatureType(getParentNode());
		}
		return parentFeatureType;
	}
	protected void setParentFeatureType(FeatureType parentFeatureType) {
		this.parentFeatureType = parentFeatureType;
	}

}
