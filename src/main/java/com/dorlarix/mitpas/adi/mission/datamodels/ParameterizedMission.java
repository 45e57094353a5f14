/*
 * Contract for a change-notifying mission data model that holds an ordered list of parameters. A
 * parameter can be reached by UUID, by name or by list index. Its current value can be read or
 * written directly by id or by name, without fetching the Parameter first.
 */
package com.dorlarix.mitpas.adi.mission.datamodels;

import com.dorlarix.mitpas.adi.common.datamodels.Parameter;
import com.dorlarix.utils.datamodels.PCSPercDataModel;

import java.util.List;
import java.util.UUID;
import java.util.Vector;

public interface ParameterizedMission extends PCSPercDataModel {

	public List<Parameter> getMissionParameters();
	/**
	 * The setter requires a Vector, while the getter only promises a List.
	 */
	public void setMissionParameters(Vector<Parameter> missionParameters);
	public Parameter getMissionParameter(UUID id);
	public Parameter getMissionParameter(String name);
	public void setMissionParameter(UUID id, Parameter param);
	/**
	 * The index forms give the position that the int-based get and set methods expect.
	 */
	public int getMissionParameterIndex(UUID id);
	public int getMissionParameterIndex(Parameter param);
	public Parameter getMissionParameter(int index);
	public void setMissionParameter(int index, Parameter param);
	public void addMissionParameter(Parameter param);
	public void removeMissionParameter(Parameter param);
	public void removeMissionParameter(UUID id);
	public void removeMissionParameter(String name);
	public Object getMissionParameterCurrentValue(UUID id);
	public Object getMissionParameterCurrentValue(String name);
	/**
	 * Returns a Parameter rather than void, so the caller gets a parameter back after setting the
	 * value.
	 */
	public Parameter setMissionParameterCurrentValue(UUID id, Object value);
	public Parameter setMissionParameterCurrentValue(String name, Object value);

}
