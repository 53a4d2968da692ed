/*
 * Callback receiving a detection score, and a cache length with a minimum distance.
 */
package com.weldera.api.ocr.sdkuse.sdk;

import unnamed.Keep2;

@Keep2
public interface ITOIDetectInterface {
	public void onDetectSocre(float score);
	public void onCacheSize(int len, float minDist);
}
