package com.dorlarix.mitpas.adi.common.datamodels;

/**
 * A mission parameter, as listed and looked up by a ParameterizedMission. No project code reads
 * its members yet, so it holds none.
 */
public class Parameter
{
}
