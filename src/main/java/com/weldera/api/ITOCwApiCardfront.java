/*
 * Wraps the static native card-front detector in an instance API. The constructor loads the native
 * libraries, and createCardfrontHandle gets a native handle and stores it in an ITOCwHandle.
 * setCardfrontType, detectCardfront and destroyCardfrontHandle then pass that handle back to the
 * native side. detectCardfront turns the native string-keyed result map into a return code plus
 * values written into caller-supplied holders.
 */
package com.weldera.api;

import android.os.Build;

import com.weldera.define.ITOCwCardFlag;
import com.weldera.define.ITOCwCardFloat;
import com.weldera.define.ITOCwCardInt;
import com.weldera.define.ITOCwHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public class ITOCwApiCardfront {
	public static ITOCwApiCardfront mInst = null;
	
	public ITOCwApiCardfront() {
		// On API level 17 and below, the dependency libraries are loaded one by one ahead of a1;
		// newer levels load only a1. If any library is missing, loadLibrary throws
		// UnsatisfiedLinkError.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			System.loadLibrary("log");
			System.loadLibrary("z");
			System.loadLibrary("m");
			System.loadLibrary("stdc++");
			System.loadLibrary("dl");
			System.loadLibrary("c");
			System.loadLibrary("DeepNet");
			System.loadLibrary("DeepNetV2");
		}
		System.loadLibrary("a1");
	}
	
	/**
	 * Lazily creates one shared instance with double-checked locking; the inner null test stops
	 * two threads that both saw null from each constructing one.
	 */
	public static ITOCwApiCardfront instance() {
		if(mInst==null) {
			synchronized (ITOCwApiCardfront.class) {
				if(mInst==null) {
					mInst = new ITOCwApiCardfront();
				}
			}
		}
		return mInst;
	}
	
	/**
	 * Returns the native last error code, not the handle. The handle is stored only when a holder
	 * is given, so passing null discards it.
	 */
	public int createCardfrontHandle(ITOCwHandle hCardInstance, String sn, String snValidcode) {
		long handle = ITOCwNativeCardFront.createCardHandle(sn, snValidcode);
		if(hCardInstance!=null) {
			hCardInstance.setHanlde(handle);
		}
		return ITOCwNativeCardFront.getLastErrorCode();
	}
	
	public int destroyCardfrontHandle(ITOCwHandle hCardInstance) {
		int nRet = ITOCwNativeCardFront.destroyCardHandle(hCardInstance.getHanlde());
		return nRet;
	}
	
	public int detectCardfront(ITOCwHandle hCardInstance, 
			byte[] imgeBGR, int imgWidth, int imgHeight, int imgFormat, int imgAngle, int mirror, int detectMode, int detectFlag,
			ByteArrayOutputStream cardOut, ITOCwCardInt cardWidth, ITOCwCardInt cardHeight, ITOCwCardFloat qualityScore,
			ByteArrayOutputStream faceOut, ITOCwCardInt faceWidth, ITOCwCardInt faceHeight) throws IOException {
		byte[] cardImage = null;
		byte[] faceImage = null;
		// hCardInstance must be non-null because its handle is read here. A null result map
		// returns -1 before any output holder is touched.
		Map<String, Object> map = (Map<String, Object>) ITOCwNativeCardFront.detectCard(hCardInstance.getHanlde(), 
			imgeBGR, imgWidth, imgHeight, imgFormat, imgAngle, mirror, detectMode, detectFlag
		);
		if (map == null) {
			return -1;
		}
		// Missing entries fall back to the defaults given here: a map without "result" yields -1,
		// and missing sizes yield 0.
		int ret = ITOCwUtils.getIntVal(map.get("result"), -1);
		float quality_score = ITOCwUtils.getFloatVal(map.get("quality_score"), 0);
		cardImage = (byte[])map.get("card_data");
		int card_width = ITOCwUtils.getIntVal(map.get("card_width"), 0);
		int card_height = ITOCwUtils.getIntVal(map.get("card_height"), 0);
		faceImage = (byte[])map.get("face_data");
		int face_width = ITOCwUtils.getIntVal(map.get("face_width"), 0);
		int face_heitht = ITOCwUtils.getIntVal(map.get("face_heitht"), 0);
		// The quality score is always set. Image bytes and sizes are written only when the
		// matching data is present, and write appends to whatever the stream already holds, so a
		// reused stream must be reset first.
		qualityScore.setValue(quality_score);
		
		if(cardImage != null) {
			cardOut.write(cardImage);
			cardWidth.setValue(card_width);
			cardHeight.setValue(card_height);
		}
		if(faceImage != null) {
			faceOut.write(faceImage);
			faceWidth.setValue(face_width);
			faceHeight.setValue(face_heitht);
		}
		return ret;
	}
	
	/**
	 * Appends the native version text to the caller's builder and returns the native status code.
	 */
	public int getCardFrontVersion(StringBuilder sbVersion) {
		sbVersion.append(ITOCwNativeCardFront.getVersion());
		return ITOCwNativeCardFront.getLastErrorCode();
	}
	
	public int setCardfrontType(ITOCwHandle hCardInstance, ITOCwCardFlag flag){
		return ITOCwNativeCardFront.setCardType(hCardInstance.getHanlde(), flag.getValue());
	}
}
