/*
 * Static JNI bindings for bank card recognition: init yields the long instance that recogBankCard
 * and unInit take, and results come back as a string-keyed HashMap.
 */
package com.weldera.api;

import java.util.HashMap;

public class ITOCwNativeBankCard {
	  public native static HashMap<String, Object> recogBankCard(long instance,
	                                                       byte [] imageData, int witdth, int height, 
	                                                       int strideWidth, boolean pushbackPic);
	  public native static long init(String sn, String validcode);
	  public native static int unInit(long instance);
	  public native static String getVersion();
	  public native static void clearLastErrorCode();  
	  public native static int getLastErrorCode();
	  public native static void enableLogger(boolean enable);
}
