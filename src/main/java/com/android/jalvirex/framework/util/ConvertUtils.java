/*
 * Reads an input stream fully into memory and decodes it as one string; a null stream, a read
 * error or an unknown charset yields null, with the error sent to the framework log.
 */
package com.android.jalvirex.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流与字符串转换
 */
public class ConvertUtils {

    /**
     * 读完输入流并按 charsetName 转为字符串，读取失败时为 null
     */
    public static String inputStream2String(InputStream is, String charsetName) {
        if (is == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 only at end of stream, so each chunk of up to 4096 bytes is copied
            // with its real length len.
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // An unsupported charsetName throws UnsupportedEncodingException, which is an
            // IOException, so it also ends in the null branch.
            return new String(out.toByteArray(), charsetName);
        } catch (IOException e) {
            Log.e("ConvertUtils " + e.getMessage());
            return null;
        }
    }
}
