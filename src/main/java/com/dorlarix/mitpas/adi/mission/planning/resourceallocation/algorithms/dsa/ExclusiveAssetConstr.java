/*
 * Holds three integer lists that stay null until code in this package assigns them.
 */
package com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.dsa;

import java.util.ArrayList;

public class ExclusiveAssetConstr
{
	ArrayList<Integer> task1;
	ArrayList<Integer> task2;
	ArrayList<Integer> asset;
}
