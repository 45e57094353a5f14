/*
 * Lets an object hold a coordinate type code string.
 */
package com.dorlarix.mitpas.adi.common;

public interface ICoordTypeChangeable extends CoordTypeConstants {

	public void setCoordType(String coordtype);
	public String getCoordType();
	
}
