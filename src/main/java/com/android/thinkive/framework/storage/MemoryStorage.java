/*
 * Keeps key-value strings in a process-wide map, with optional AES encryption stored as Base64
 * text, following the same scheme as the database store.
 */
package com.android.thinkive.framework.storage;

import com.android.jalvirex.framework.storage.IStorage;

import android.text.TextUtils;
import android.util.Base64;

import com.android.jalvirex.framework.util.AESUtil;
import com.android.jalvirex.framework.util.Constant;
import com.android.jalvirex.framework.util.Log;

import java.util.HashMap;

public class MemoryStorage implements IStorage {

    /**
     * Static, so every instance reads and writes the same map.
     */
    public static HashMap<String, String> dataCache = new HashMap<>();

    @Override
    public void clear() {
        dataCache.clear();
    }

    @Override
    public String getDecryptData(String key) {
        //取出的数据是经过编码后的解密为文本
        String value=dataCache.get(key);
        // Any exception during decoding or decrypting returns the stored value unchanged.
        try {
            byte[] keyByte = Constant.AES_KEY.getBytes();
            byte[] valueByte = Base64.decode(value, Base64.DEFAULT);
            byte[] decrypt = AESUtil.decrypt(valueByte, keyByte);
            value = new String(decrypt);
    } catch (Exception e) {
        //解密失败时原样返回存储的数据
        Log.w("MemoryStorage 尝试解密数据失败，直接返回源数据。");

    }
        return value;
    }

    @Override
    public String loadData(String key) {

        return dataCache.get(key);
    }

    @Override
    public void removeData(String key) {
        dataCache.remove(key);
    }

    @Override
    public void saveData(String key, String value) {
        // Empty keys are rejected and null values are stored as an empty string.
        if (key == null || TextUtils.isEmpty(key)) {
            Log.w("error,save data key = null 0r key = empty");
            return;
        }
        if (value == null) {
            value = "";
        }
        dataCache.put(key, value);
    }

    @Override
    public void saveEncryptData(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        } else if (TextUtils.isEmpty(value)) {
            // An empty value is stored as an empty string, without encryption.
            dataCache.put(key, "");
        } else {
            try {
                byte[] keyByte = Constant.AES_KEY.getBytes();
                byte[] valueByte = value.getBytes();
                byte[] encrypt = AESUtil.encrypt(valueByte, keyByte);
                value = Base64.encodeToString(encrypt, Base64.DEFAULT);
                dataCache.put(key, value);
        } catch (Exception e) {
            // Unlike the database store, a failed encryption stores nothing here, leaving any
            // earlier value for the key in place.
            e.printStackTrace();
        }
        }

    }


}
