/*
 * Implements ITOIEnc by Base64-encoding image bytes without line wraps while passing strings
 * through unchanged. The presenter falls back to it when the config gives no encoder, joining
 * image and info with a comma and faces with an underscore.
 */
package com.weldera.api.enc;

import com.weldera.util.ITOBase64Util;

import androidx.annotation.Keep;

/**
 * Base64
 */
@Keep
@Deprecated
public class ITOBase64Enc implements ITOIEnc {
    @Override
    public byte[] decodeImage(String encodeStr) {
        return ITOBase64Util.decode(encodeStr, android.util.Base64.NO_WRAP);
    }

    @Override
    public String decodeString(String encodeStr) {
        return encodeStr;
    }

    @Override
    public String encodeImage(byte[] imageData) {
        return ITOBase64Util.encode(imageData, android.util.Base64.NO_WRAP);
    }

    @Override
    public String encodeString(String str) {
        return str;
    }

    @Override
    public String getFaceInfoSplicingMark() {
        return ",";
    }

    @Override
    public String getFaceSplicingMark() {
        return "_";
    }
}
