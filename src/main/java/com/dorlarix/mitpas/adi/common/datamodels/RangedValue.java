package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.datamodels.PercDataModel;

/**
 * This interface is intended to serve as the primary interface for all
 * ranged values.  It only contains the primary Getters and Setters for
 * data model classes and any methods which are "required" to all RangedValue
 * data models.
 * 
 */
public interface RangedValue extends PercDataModel {
	
	/**
	 * The range and weight are handled as Number, so implementations decide the concrete numeric
	 * type they accept.
	 */
	public Number getMin();
	
	public void setMin(Number min);
	
	public Number getMax();
	
	public void setMax(Number max);
	
	public Number getWeight();
	
	public void setWeight(Number weight);
	
	/**
	 * This method will compare the minimum, maximum and weights of 2 ranged value (assuming they are of the same type),
	 * and will determine if the mentioned values are equal...
	 * 
	 * @param rv
	 */
	public boolean equalValues(RangedValue rv);

}
