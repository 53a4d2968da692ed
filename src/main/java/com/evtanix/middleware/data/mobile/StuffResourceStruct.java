package com.evtanix.middleware.data.mobile;

import unnamed.StuffBaseStruct;

/**
 * desc   : 作为通信层收发数据的 统一数据结构
 */
public class StuffResourceStruct extends StuffBaseStruct {
    /**
     * DES 加密内容
     */
    public static final int DES_CRYPT = 1;

    /**
     * 升级配置
     */
    public static final int UPGRADE_CONFIG = 2;

    /**
     * 鉴权返回内容
     */
    public static final int LOGIN_AUTH = 3;
    /**
     * xml 内容
     */
    public static final int XML_CONTENT = 4;
    /**
     * json 内容
     */
    public static final int JSON_CONTENT = 5;
    /**
     * 通信数据
     */
    public byte[] buffer;

    /**
     * 缓存数据
     */
    public byte[] cacheBuffer;

    /**
     * 数据类型
     */
    public int type;


    /**
     * @param type 见本类常量定义
     * @param buffer 通信数据
     * @param cacheBuffer 缓存数据
     */
    public StuffResourceStruct(int type, byte[] buffer, byte[] cacheBuffer){
        // Arrays are stored by reference, so later changes to the caller's arrays show through
        // these fields.
        this.type = type;
        this.buffer = buffer;
        this.cacheBuffer = cacheBuffer;
    }

    /**
     * Leaves cacheBuffer null, so readers of getCacheBuffer must handle null.
     */
    public StuffResourceStruct(int type, byte[] buffer){
        this.type = type;
        this.buffer = buffer;
    }

    /**
     * 获取通信数据
     */
    public byte[] getBuffer() {
        return buffer;
    }

    /**
     * 获取缓存数据
     */
    public byte[] getCacheBuffer() {
        return cacheBuffer;
    }

    /**
     * 获取数据类型
     */
    public int getType() {
        // Expected to be one of the constants above, but the constructor does not check it.
        return type;
    }

}
