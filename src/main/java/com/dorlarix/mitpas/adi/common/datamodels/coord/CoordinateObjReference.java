/*
 * Typed DataModelReference for coordinate objects. When the class loads, it registers itself with
 * the shared CoordinateObjCache singleton returned by getInstance.
 */
package com.dorlarix.mitpas.adi.common.datamodels.coord;

import com.dorlarix.utils.datamodels.DataModelReference;
import com.dorlarix.utils.datamodels.coord.CoordinateObj;

public class CoordinateObjReference extends DataModelReference<CoordinateObj> {

	private static final long serialVersionUID = -6043025438094685472L;

	static {
		registerCache(CoordinateObjReference.class, CoordinateObjCache.getInstance());
	}

	public CoordinateObjReference() {
		super(CoordinateObj.class);
	}
	
	public CoordinateObjReference(CoordinateObj dm) {
		super(CoordinateObj.class, dm);
	}

}
