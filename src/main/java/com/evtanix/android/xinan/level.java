/*
 * Maps four named tiers between display name, code and rate, and gives each tier's successor.
 */
package com.evtanix.android.xinan;

public enum level {
	jinjiu("金玖", 75, 0),
	jinding("金鼎", 76, 0),
	jinzuan("金钻", 77, 0),
	jinzun("金尊", 78, 0);

	public int code;
	public String level;
	public double rate;


	level(String level, int code, double rate) {
		this.level = level;
		this.code = code;
		this.rate = rate;
	}

	/**
	 * Exact name match, so "金鼎" gives 76. Any other string, including null, gives -1.
	 */
	public static int getCode(String level) {
		if (jinjiu.level.equals(level)) {
			return jinjiu.code;
		} else if (jinding.level.equals(level)) {
			return jinding.code;
		} else if (jinzuan.level.equals(level)) {
			return jinzuan.code;
		} else if (jinzun.level.equals(level)) {
			return jinzun.code;
		} else {
			return -1;
		}
	}

	/**
	 * Reverse lookup; any code outside 75 to 78 gives null.
	 */
	public static String getLevel(int code) {
		if (jinjiu.code == code) {
			return jinjiu.level;
		} else if (jinding.code == code) {
			return jinding.level;
		} else if (jinzuan.code == code) {
			return jinzuan.level;
		} else if (jinzun.code == code) {
			return jinzun.level;
		}
		return null;
	}

	/**
	 * Every tier's rate is 0, and unknown codes also return 0.
	 */
	public static double getRate(int code) {
		if (jinjiu.code == code) {
			return jinjiu.rate;
		} else if (jinding.code == code) {
			return jinding.rate;
		} else if (jinzuan.code == code) {
			return jinzuan.rate;
		} else if (jinzun.code == code) {
			return jinzun.rate;
		}
		return 0;
	}

	/**
	 * Returns the next tier's name, so 76 gives "金钻". The top tier and unknown codes both give
	 * "金尊".
	 */
	public static String getNextLevel(int code) {
		if (jinjiu.code == code) {
			return jinding.level;
		} else if (jinding.code == code) {
			return jinzuan.level;
		} else if (jinzuan.code == code) {
			return jinzun.level;
		} else if (jinzun.code == code) {
			return jinzun.level;
		}else{
			return jinzun.level;
		} 
		
	}

}
