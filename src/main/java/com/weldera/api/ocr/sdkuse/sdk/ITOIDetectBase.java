/*
 * Declares a detector that works on an image buffer within a rectangle and reports through a
 * registered callback.
 */
package com.weldera.api.ocr.sdkuse.sdk;

import unnamed.Keep2;

@Keep2
public interface ITOIDetectBase {
	public Object doWork(long address,byte[] buffer, int nRotationAngle, int w, int h, int bufLen, 
			int nRectLeft, int nRectTop, int nRectRight, int nRectBottom);
	public void setDetectCallBack(ITOIDetectInterface mCallBack);
}
