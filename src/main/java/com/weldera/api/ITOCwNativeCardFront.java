/*
 * Static JNI bindings for card-front detection, called by ITOCwApiCardfront. The long from
 * createCardHandle is the instance passed to detectCard, setCardType and destroyCardHandle.
 */
package com.weldera.api;

public class ITOCwNativeCardFront {
	public native static long createCardHandle(String sn, String validcode);
	
	public native static int destroyCardHandle(long handle);
	
	public native static Object detectCard(long instance, byte[] image_data, 
			int image_width, int image_height, int image_format, int rotation, int mirror, int detect_mode, int detect_flag);
	
	public native static int setCardType(long instance, int card_type);
	  
	public native static String getVersion();
	
	public native static void clearLastErrorCode();
	
	public native static int getLastErrorCode();
	
	public native static void enableLogger(boolean enable);
	
}
