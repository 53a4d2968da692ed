/*
 * Checks local resource files against expected MD5 values and builds the table of expected values
 * from an encrypted, Base64-encoded text. parseEncryptJsonToMd5Map decodes and decrypts a JSON
 * object that maps keys to hash strings. checkFileWithMd5Map looks up one key in such a map and
 * compares its value with the hash computed from the file on disk. md5FileToString reads a small
 * text file into one string. The class keeps no state between calls.
 */
package com.android.jalvirex.framework.hybrid;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.android.jalvirex.framework.util.AESUtil;
import com.android.jalvirex.framework.util.EncryptUtil;
import com.android.jalvirex.framework.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class Md5Filter implements IFilter {

    /**
     * Returns true only when the file exists, the map has entries, the key maps to a non-empty
     * value, and that value equals the computed hash exactly; the comparison is case-sensitive, so
     * upper-case and lower-case hex strings do not match.
     */
    public boolean checkFileWithMd5Map(String localFilePath, String key, Map<String, String> localMd5Map) {
        File file = new File(localFilePath);
        if (!file.exists()) {
            Log.w("checkFileWithMd5 file is not exists !!!");
            return false;
        }
        // 先根据本地 md5 键值对校验该资源是否合法
        // 1、本地 md5 键值对不能为空
        if (null == localMd5Map || 0 == localMd5Map.size()) {
            Log.w("md5Map  is empty !!!");
            return false;
        }
        // 2、使用 md5 算法校验资源 hash 值
        String fileMd5Value = EncryptUtil.encryptToMD5(file);
        // 3、判断该文件是否是合法，校验 md5 值
        String localMd5Value = localMd5Map.get(key);
        Log.d(String.format("filePath = %s fileMd5Value = %s localMd5Value = %s", localFilePath, fileMd5Value, localMd5Value));
        // An empty computed hash and a key missing from the map both fail here, so two empty
        // values never count as a match.
        if (TextUtils.isEmpty(fileMd5Value) || TextUtils.isEmpty(localMd5Value) || !fileMd5Value.equals(localMd5Value)) {
            Log.w(localFilePath + " >>> 该文件不合法！！！");
            return false;
        }
        return true;
    }

    /**
     * Returns null if the file is missing; otherwise returns the text with the line breaks dropped
     * and the ends trimmed.
     */
    public String md5FileToString(@NonNull File file) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            if (!file.exists()) {
                Log.w("md5FileToString() file is not exits !!!");
                return null;
            }
            FileInputStream inputStream = new FileInputStream(file);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // readLine strips the line terminators and nothing is put back, so "ab\ncd" becomes
            // "abcd".
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            return stringBuilder.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception, and returns whatever was read before the failure,
        // untrimmed.
        return stringBuilder.toString();
    }

    /**
     * Never returns null: an empty input, or a failure in Base64 decoding, decryption or JSON
     * parsing, gives an empty map, or one holding any entries added before the failure.
     */
    public Map<String, String> parseEncryptJsonToMd5Map(@NonNull String remoteSrciptAESMd5, @NonNull String remoteScriptAESKey) {
        Map<String, String> remoteMd5Map = new HashMap<>();
        if (!TextUtils.isEmpty(remoteSrciptAESMd5)) {
            try {
                // string to byte 需要使用 base64 解码一次
                byte[] content = Base64.decode(remoteSrciptAESMd5, Base64.DEFAULT);
                // The AES key is the key string's bytes in the platform default charset, and the
                // decrypted bytes are read back the same way.
                String remoteScriptMd5Value = new String(AESUtil.decrypt(content, remoteScriptAESKey.getBytes()));
                JSONObject scriptObject = new JSONObject(remoteScriptMd5Value);
                Iterator keyIterator = scriptObject.keys();
                while (keyIterator.hasNext()) {
                    String key = (String) keyIterator.next();
                    // optString stores a non-string JSON value, such as a number, as its string
                    // form.
                    String md5Value = scriptObject.optString(key);
                    remoteMd5Map.put(key, md5Value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return remoteMd5Map;
    }
}
