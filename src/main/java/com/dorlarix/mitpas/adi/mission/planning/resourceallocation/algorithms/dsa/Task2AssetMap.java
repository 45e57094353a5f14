/*
 * Holds one integer list, null until code in this package assigns it.
 */
package com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.dsa;

import java.util.ArrayList;

public class Task2AssetMap
{
	ArrayList<Integer> flag;
}
