/*
 * Declares how the presenter encodes face images and info strings, and which marks join them into
 * the hack string.
 */
package com.weldera.api.enc;

import androidx.annotation.Keep;

@Keep
@Deprecated
public interface ITOIEnc {

    byte[] decodeImage(String encodeStr);

    String decodeString(String encodeStr);

    String encodeImage(byte[] imageData);

    String encodeString(String str);

    String getFaceInfoSplicingMark();

    String getFaceSplicingMark();
}
