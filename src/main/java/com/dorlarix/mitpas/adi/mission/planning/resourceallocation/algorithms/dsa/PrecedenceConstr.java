/*
 * Holds two integer lists, null until set in-package; the getters return those same lists, not
 * copies.
 */
package com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.dsa;

import java.util.ArrayList;

public class PrecedenceConstr
{
	ArrayList<Integer> task1;
	ArrayList<Integer> task2;
	
	public ArrayList<Integer>gettask1()
	{
		return task1;
	}
	
	public ArrayList<Integer>gettask2()
	{
		return task2;
	}
}
