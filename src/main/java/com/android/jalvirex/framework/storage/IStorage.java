/*
 * Defines a string key-value store with separate plain and encrypted ways to save and read, plus
 * removal of one key or of all keys.
 */
package com.android.jalvirex.framework.storage;

/**
 * 键值存储
 */
public interface IStorage {

    void saveData(String key, String value);

    /**
     * 加密后保存
     */
    void saveEncryptData(String key, String value);

    String loadData(String key);

    /**
     * 读取并解密 saveEncryptData 保存的数据
     */
    String getDecryptData(String key);

    void removeData(String key);

    void clear();
}
