/*
 * Holds, for the whole process, the AES key of the conditional-order connection. buildAESKey
 * derives and stores the key, and AESPacket reads it back through getAESKey for C_ORDER
 * connections. Both methods share the instance lock, so a reader sees either the old key or the
 * complete new one. The key stays null until buildAESKey runs.
 */
package com.android.jalvirex.framework.network.socket;

import com.android.jalvirex.framework.util.EncryptUtil;

/**
 * 条件单长连接的 AES 密钥：由认证应答中的密钥串与向量导出
 */
public class COrderSocketHelper {
    private static COrderSocketHelper sInstance;
    private String aESKey;

    public static synchronized COrderSocketHelper getInstance() {
        if (sInstance == null) {
            sInstance = new COrderSocketHelper();
        }
        return sInstance;
    }

    /**
     * 密钥取 md5(密钥串 + 向量) 的前 16 个字符(AES-128)
     */
    public synchronized void buildAESKey(String keyString, String iv) {
        aESKey = EncryptUtil.encryptToMD5(keyString + iv).substring(0, 16);
    }

    public synchronized String getAESKey() {
        return aESKey;
    }
}
