/*
 * Holds the corrected time in milliseconds, its formatted text and a validity flag that starts as
 * true.
 */
package com.wbtech.ums.time;

public class TimeModel {
	public long srcTime;
	public String formatTime;
	public boolean isRight = true;
}
