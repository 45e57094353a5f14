package com.dorlarix.mitpas.adi.mission.datamodels;

import com.dorlarix.mitpas.adi.common.datamodels.WeightedValue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The <code>MissionObjective</code> class represents a weighted Objective within a Mission. 
 */
public class MissionObjective extends WeightedValue {

	
	private static final long serialVersionUID = 1L;


	
	/**
	 * Default zero-argument constructor.
	 */
	public MissionObjective() {
	} // end default constructor
	
	
	/**
	 * This copy constructor copies all of the basic attributes of the specified Mission Objective to this Mission Objective.
	 * @param obj MissionObjective to copy.
	 */
	public MissionObjective(MissionObjective obj) {
		super(obj);
	} // end constructor
	
	
	/**
	 * Constructs a new MissionObjective with the provided name.
	 * @param name String to use as the name of the DataModel.
	 */
	public MissionObjective(String name) {
		super(name);
	} // end constructor
	
	
	/**
	 * Constructs a new MissionObjective with the provided name, min/max range and weight values.
	 * 
	 * @param name String to use as the name of the DataModel.
	 * @param weight Number that specifies the weight for this objective
	 * @param min Number that specifies the min range for the weight
	 * @param max Number that specifies the max range for the weight
	 */	
	public MissionObjective(String name, Number weight, Number min, Number max) {
		// The weight is expected to lie between min and max.
		super(name, weight, min, max);
	} // end constructor

	/**
	 * Serializes this object as XML.
	 * @param out java.io.ObjectOutputStream
	 * @throws IOException On any errors generating the XML.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Java serialization writes this object as XML through the base class, so fields added
		// here must be handled by that XML path.
		super.writeObjectAsXML(out);
	} // end writeObject()
	

	/**
	 * De-serializes/builds this object from XML.
	 * @param in java.io.ObjectInputStream
	 * @throws IOException On any errors building from the XML.
	 * @throws ClassNotFoundException On any errors building from the XML.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Reads back the XML form written by writeObject.
		super.readObjectAsXML(in);
	} // end readObject()
	
	
	
} // end class MissionObjective
