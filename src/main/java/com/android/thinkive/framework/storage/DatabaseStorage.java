/*
 * Keeps key-value strings in the app database, optionally AES-encrypted with Constant.AES_KEY and
 * stored as Base64 text. saveEncryptData encrypts and then encodes, and getDecryptData reverses
 * those steps. loadData and saveData pass values through unchanged, so entries saved encrypted
 * must be read back with getDecryptData to get their plaintext.
 */
package com.android.thinkive.framework.storage;

import com.android.jalvirex.framework.storage.IStorage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.jalvirex.framework.db.ThinkiveDatabase;
import com.android.jalvirex.framework.util.AESUtil;
import com.android.jalvirex.framework.util.Constant;
import com.android.jalvirex.framework.util.Log;

public class DatabaseStorage implements IStorage{

    public ThinkiveDatabase mJalvirexDatabase;

    public DatabaseStorage(Context context){
        mJalvirexDatabase = ThinkiveDatabase.getInstance(context);
    }

    @Override
    public void clear() {
        mJalvirexDatabase.deleteAllMapData();
    }

    @Override
    public String getDecryptData(String key) {

        String value=mJalvirexDatabase.getMapData(key);
        // Decoding and decryption share one try block. Any exception leaves value as it was read
        // from the database, so a plaintext entry comes back unchanged.
        try {
            byte[] keyByte = Constant.AES_KEY.getBytes();
            byte[] valueByte = Base64.decode(value, Base64.DEFAULT);
            byte[] decrypt = AESUtil.decrypt(valueByte, keyByte);
            // Bytes become text with the platform default charset, matching value.getBytes() in
            // saveEncryptData.
            value = new String(decrypt);
        } catch (Exception e) {
            //解密失败时原样返回存储的数据
            Log.w("DatabaseStorage 尝试解密数据失败，直接返回源数据。");

        }
        return value;
    }

    @Override
    public String loadData(String key) {
        return mJalvirexDatabase.getMapData(key);
    }

    @Override
    public void removeData(String key) {
        mJalvirexDatabase.deleteMapData(key);
    }

    @Override
    public void saveData(String key, String value) {
        mJalvirexDatabase.insertMapData(key, value);
    }

    @Override
    public void saveEncryptData(String key, String value) {
        // Empty keys or values are stored as given, without encryption.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            mJalvirexDatabase.insertMapData(key, value);
            return;
        }
        try {
            byte[] keyByte = Constant.AES_KEY.getBytes();
            byte[] valueByte = value.getBytes();
            byte[] encrypt = AESUtil.encrypt(valueByte, keyByte);
            value = Base64.encodeToString(encrypt, Base64.DEFAULT);
        } catch (Exception e) {
            // If encryption fails, value still holds the plaintext, and the plaintext is what gets
            // stored below.
            e.printStackTrace();
        }
        mJalvirexDatabase.insertMapData(key, value);

    }


}
