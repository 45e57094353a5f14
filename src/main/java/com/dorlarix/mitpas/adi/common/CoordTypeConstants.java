/*
 * Defines string codes for coordinate systems and an enum that maps each code to a conversion of a
 * Coordinate into that system. A caller holding only a code string resolves it to the enum through
 * getByStringName. The static convertCoordinateToType switch is then the one place that picks
 * which convert method runs, so a new coordinate type needs both a constant here and a case there.
 */
package com.dorlarix.mitpas.adi.common;

import com.dorlarix.utils.datamodels.coord.Coordinate;
import com.dorlarix.utils.enums.EnumUtils;
import com.dorlarix.utils.enums.IPercEnum;

public interface CoordTypeConstants {

	public static final String MGRS_COORD_TYPE = "MGRS".intern(); 
	public static final String LL_COORD_TYPE = "LATLON".intern();
	public static final String UTM_COORD_TYPE = "UTM".intern();
	public static final String LLDMS_COORD_TYPE = "DMSLATLON".intern();
	public static final String GCC_COORD_TYPE = "GCC".intern();
	
	/**
	 * The array lists lat/lon first, while the enum declares MGRS first, so code iterating one or
	 * the other sees different orders.
	 */
	public static final String[] COORD_TYPE_ARRAY = {
		LL_COORD_TYPE,
		MGRS_COORD_TYPE, 
		UTM_COORD_TYPE,
		LLDMS_COORD_TYPE,
		GCC_COORD_TYPE
	};

	public static enum CoordType implements IPercEnum {
		MGRS_COORD_TYPE(CoordTypeConstants.MGRS_COORD_TYPE) , 
		LL_COORD_TYPE(CoordTypeConstants.LL_COORD_TYPE),
		UTM_COORD_TYPE(CoordTypeConstants.UTM_COORD_TYPE),
		LLDMS_COORD_TYPE(CoordTypeConstants.LLDMS_COORD_TYPE),
		GCC_COORD_TYPE(CoordTypeConstants.GCC_COORD_TYPE);
		
		private String stringName;
		
		private CoordType(String stringName) {
			this.stringName = stringName;
		}

		public String getStringName() {
			return stringName;
		}

		public String getText() {
			return this.getStringName();
		}
		
		public static CoordType getByStringName(String stringName) {
			return CoordType.getValueOf(stringName);
		}


		public static CoordType getValueOf(String str) {
			return (CoordType) EnumUtils.getValueOf(CoordType.class, str);
		}
		
		public static String[] getDisplayValues() {
			return EnumUtils.getDisplayValues(CoordType.class);
		}
		
		public Coordinate convertCoordinateToType(Coordinate value) {
			return CoordType.convertCoordinateToType(value, this);
		}

		/**
		 * The name is resolved through getValueOf, and a null enum result then leads to the
		 * lat/lon (GDC) conversion below.
		 */
		public static Coordinate convertCoordinateToType(Coordinate value, String stringName) {
			CoordType ct = CoordType.getByStringName(stringName);
			return CoordType.convertCoordinateToType(value, ct);
		}

		/**
		 * A null coordinate is returned as null, unconverted. A null type falls back to lat/lon.
		 * DMS lat/lon has no case of its own, so it also reaches the default and converts to GDC.
		 */
		public static Coordinate convertCoordinateToType(Coordinate value, CoordType ct) {
			Coordinate converted = value; 
			if(converted != null) {
				if(ct == null) {
					ct = LL_COORD_TYPE;
				}
				switch(ct) {
					case MGRS_COORD_TYPE: converted = converted.convertToMGRS(); break;
					case UTM_COORD_TYPE: converted = converted.convertToUTM(); break;
					case GCC_COORD_TYPE: converted = converted.convertToGCC(); break;
					case LL_COORD_TYPE:
					default: converted = converted.convertToGDC();
				}
			}
			return converted;
		}
	}

}
