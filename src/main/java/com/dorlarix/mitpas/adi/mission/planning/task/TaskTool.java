package com.dorlarix.mitpas.adi.mission.planning.task;

/**
 * Time Routines.
 *
 */
public final class TaskTool {
	/**
	 * These fields are public, static and not final, so changing one at runtime changes every
	 * conversion; MS_IN_HR is derived once at class load as 3600000.
	 */
	public static double MS_IN_SEC = 1000.0;
	public static double SEC_IN_MIN = 60.0;
	public static double MS_IN_MIN = MS_IN_SEC * SEC_IN_MIN;
	public static double MIN_IN_HR  = 60.0;
	public static double MS_IN_HR = MIN_IN_HR * MS_IN_MIN;
	
	private TaskTool() {
		//--- Cannot be instantiated.
	}
	
	/**
	 * Converts a millisecond timestamp into our defined H-Time value.
	 * 
	 * @param ms Millisecond timestamp to convert.
	 * @return H-Time value in hours, or 0 for negative input.
	 */
	public static double convertMSToHTime(long ms) {
		double startTime = 0;
		// Negative input, including the -1 unset sentinel, gives 0 rather than a negative hour
		// value.
		if (ms >= 0) {
			startTime = ms / MS_IN_HR;
		}
		return startTime;
	}
	
	/**
	 * Converts a millisecond duration into our defined min style.
	 * 
	 * @param ms Millisecond time duration to convert.
	 * @return Number of minutes
	 */
	public static double convertMSToMin(long ms) {
		double time = 0;
		if (ms >= 0) {
			time = ms / MS_IN_MIN;
		}
		return time;
	}

	/**
	 * Converts an H-Time value in hours, such as 10.5, into the millisecond
	 * equivalent value.
	 * 
	 * @param hTime H-Time value in hours
	 * @return Millisecond time.
	 */
	public static long convertHTimeToMS(Number hTime) {
		long ms = 0;
		if (hTime != null) {
			// The cast truncates toward zero; 10.5 hours gives 37800000 ms, and a null input gives
			// 0.
			ms = (long) (hTime.doubleValue()*MS_IN_HR);
		}
		return ms;
	}
	
}
