/*
 * Declares a recognizer run on one ITOCardFrontData at a rotation, notifying a registered
 * callback.
 */
package com.weldera.api.ocr.sdkuse.sdk;

import unnamed.Keep2;

@Keep2
public interface ITOIRecogBase {
	public Object doWork(long address, ITOCardFrontData mCardFrontData, int nRotationAngle);
	public void setRecogCallBack(ITOIRecogInterface mCallBack);
}
