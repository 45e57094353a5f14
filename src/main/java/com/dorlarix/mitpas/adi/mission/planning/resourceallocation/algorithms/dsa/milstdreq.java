/*
 * Keeps two string lists, each with a getter, a setter that swaps in the caller's list itself,
 * append, removal of every equal entry and lookup by position.
 */
package com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.dsa;

import java.util.ArrayList;

public class milstdreq
{
	ArrayList<String> Echelon = new ArrayList<String>();
	ArrayList<String> UnitType = new ArrayList<String>();
	
	public ArrayList<String> getEchelons()
	{
		return Echelon;
	}
	
	public void setEchelons(ArrayList<String> e)
	{
		Echelon = e;
	}
	
	public ArrayList<String> getUnitTypes()
	{
		return UnitType;
	}
	
	public void setUnitTypes(ArrayList<String> u)
	{
		UnitType = u;
	}
	
	public void addToEchelon(String s)
	{
		Echelon.add(s);
	}
	
	public void removeFromEchelon(String s)
	{
		for (int i=0; i<Echelon.size(); i++)
		{
			if (Echelon.get(i).equals(s))
			{
				Echelon.remove(i);
				// Stepping back rechecks the entry that slid into slot i, so adjacent duplicates
				// such as a, a are both removed.
				i--;
			}
		}
	}
	
	public String getEchelon(int pos)
	{
		return Echelon.get(pos);
	}
	
	public void addToUnitType(String s)
	{
		UnitType.add(s);
	}
	
	public void removeFromUnitType(String s)
	{
		for (int i=0; i<UnitType.size(); i++)
		{
			if (UnitType.get(i).equals(s))
			{
				UnitType.remove(i);
				i--;
			}
		}
	}
	
	public String getUnitType(int pos)
	{
		return UnitType.get(pos);
	}
}
