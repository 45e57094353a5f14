/*
 * Gets and sets an int user mode coded in UserModeConstants.
 */
package com.dorlarix.mitpas.adi.common;

public interface IUserModeEnabled extends UserModeConstants{
	
	public int getUserMode();
	public void setUserMode(int userMode);
	
}
