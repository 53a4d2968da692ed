/*
 * Static JNI bindings for ID card recognition, used by ITOCwApiIdcard; init returns the instance
 * value that recogIdCard and unInit take.
 */
package com.weldera.api;

import java.util.HashMap;

public class ITOCwNativeIdCard {
	public native static HashMap<String, Object> recogIdCard(long instance,
		  byte [] imageData, int width, int height, 
		  int strideWidth, int cardSide, boolean pushbackPic);
	
	public native static long init(String sn, String validcode);
	
	public native static int unInit(long instance);
	
	public native static String getVersion();
	
	public native static void enableLogger(boolean enable);
	public native static void clearLastErrorCode(); 
	public native static int getLastErrorCode();
	

}
