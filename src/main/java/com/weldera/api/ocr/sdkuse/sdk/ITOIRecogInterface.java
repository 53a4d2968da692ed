/*
 * Callback with a single no-argument notification for the recognizer.
 */
package com.weldera.api.ocr.sdkuse.sdk;

import unnamed.Keep2;

@Keep2
public interface ITOIRecogInterface {
	public void onRecoging();
}
