package com.weldera.union.fido.ui;

import android.os.Handler;

import com.weldera.union.fido.ui.pattern.PatternParameters;

/**
 * Process-wide holders. Each setter replaces the previous value, and the getters return null until
 * a value is set.
 */
public class FIDOUISDK {

	public static PatternParameters parameters;

	public static Handler handler;

	public static Handler errorCallback;

	/**
	 * @return the parameters
	 */
	public static PatternParameters getParameters() {
		return parameters;
	}

	/**
	 * @param parameters the parameters to set
	 */
	public static void setParameters(PatternParameters parameters) {
		FIDOUISDK.parameters = parameters;
	}

	/**
	 * @return the handler
	 */
	public static Handler getHandler() {
		return handler;
	}

	/**
	 * @param handler
	 *            the handler to set
	 */
	public static void setHandler(Handler handler) {
		FIDOUISDK.handler = handler;
	}

	public static Handler getErrorCallback() {
		return errorCallback;
	}

	public static void setErrorCallback(Handler errorCallback) {
		FIDOUISDK.errorCallback = errorCallback;
	}

}
