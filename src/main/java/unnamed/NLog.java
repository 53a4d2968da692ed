/*
 * Routes messages under one fixed tag through a pluggable logger when one is set, and through
 * android.util.Log otherwise. The enabled flag, copied from the logger by setLogger or set
 * directly by setEnabled, gates the IfEnabled variants and warn; debug, verbose, info and error
 * log whenever they are called.
 */
package unnamed;

import android.util.Log;

public class NLog {

	public static final String TAG = "NLog";
	public static boolean enabled;
	
	public static Logger2 logger;
	
	/**
	 * l must be non-null, since isOn is read from it at once; a later setEnabled call overrides
	 * the copied flag.
	 */
	public static void setLogger(Logger2 l) {
		logger = l;
		enabled = l.isOn();
	}
	
	public static interface Logger2 {
		
		public boolean isOn();
		
		public void v(String tag, String msg);
		
		public void i(String tag, String msg);
		
		public void d(String tag, String msg);
		
		public void w(String tag, String msg);
		
		public void e(String tag, String msg);
		
	}
	
	public static void debug(String msg) {
		if(logger != null) {
			logger.d(TAG, msg);
		} else {
			Log.d(TAG, msg);
		}
	}
	
	public static void verbose(String msg) {
		if(logger != null) {
			logger.v(TAG, msg);
		} else {
			Log.v(TAG, msg);
		}
	}
	
	public static void info(String msg) {
		if(logger != null) {
			logger.i(TAG, msg);
		} else {
			Log.i(TAG, msg);
		}
	}
	
	public static void warn(String msg) {
		// Because warn gates itself, warn and warnIfEnabled behave the same.
		if(!enabled) return;
		if(logger != null) {
			logger.w(TAG, msg);
		} else {
			Log.w(TAG, msg);
		}
	}
	
	public static void error(String msg) {
		if(logger != null) {
			logger.e(TAG, msg);
		} else {
			Log.e(TAG, msg);
		}
	}
	
	public static void debugIfEnabled(String msg) {
		if(!enabled) return;
		debug(msg);
	}
	
	public static void verboseIfEnabled(String msg) {
		if(!enabled) return;
		verbose(msg);
	}
	
	public static void infoIfEnabled(String msg) {
		if(!enabled) return;
		info(msg);
	}
	
	public static void warnIfEnabled(String msg) {
		if(!enabled) return;
		warn(msg);
	}
	
	public static void errorIfEnabled(String msg) {
		if(!enabled) return;
		error(msg);
	}
	
	public static void setEnabled(boolean on) {
		enabled = on;
	}
	
}
