package com.dorlarix.mitpas.adi.common;

/**
 * Int codes for the administrator, user and experiment modes.
 */
public interface UserModeConstants {
	int ADMIN_MODE = 0; 
	int USER_MODE = 1; 
	int EXPERIMENT_MODE = 2;
}
