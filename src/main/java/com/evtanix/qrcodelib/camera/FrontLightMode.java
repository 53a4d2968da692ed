package com.evtanix.qrcodelib.camera;

import android.content.SharedPreferences;

/**
 * Enumerates settings of the preference controlling the front light.
 */
public enum FrontLightMode {
	/** Always on. */
	ON,
	AUTO,
	/** Always off. */
	OFF;

	public static FrontLightMode parse(String modeString) {
		// Null gives OFF; any other name must match a constant exactly, or valueOf throws
		// IllegalArgumentException.
		return modeString == null ? OFF : valueOf(modeString);
	}

	// The stored preference is not read; the light always starts off.
	public static FrontLightMode readPref(SharedPreferences sharedPrefs) {
		String pref = "OFF"; 
		return parse(pref);
	}

}
