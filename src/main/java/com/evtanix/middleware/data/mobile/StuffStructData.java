/*
 * Translates a data type into a slot index via typeMap, then writes or reads the value under that
 * index in data; lookups on empty or missing tables give null or 0.
 */
package com.evtanix.middleware.data.mobile;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * desc   : 作为控制器统一通信的 发送数据结构
 */
public class StuffStructData implements Serializable{
    public static final long serialVersionUID = 1L;

    /**
     * 基础请求结构类型
     */
    public int structType;
    /**
     * 真实数据
     */
    public Hashtable<Integer, Object> data;
    /**
     * 类型表(必填)
     */
    public Hashtable<Integer, Object> typeMap;

    /**
     * Writes only for a positive type, non-null obj and a type present in typeMap; e.g. typeMap
     * {7→2} puts obj under key 2 and returns true.
     */
    public synchronized boolean replaceExtData(int dataType, Object obj) {
        if (dataType > 0 && null != obj && null != typeMap && typeMap.containsKey(dataType)) {
            Integer index = (Integer) typeMap.get(dataType);
            data.put(index, obj);
            return true;
        }
        return false;
    }

    /**
     * 获取基础请求结构类型
     */
    public int getStructType() {
        return structType;
    }

    /**
     * 获取真实数据
     */
    public Object getData(int type) {
        if (null != data && data.size() > 0) {
            // An unmapped type resolves to key 0, so this returns whatever sits at index 0.
            return data.get(getDataType(type));
        }
        return null;
    }

    /**
     * 获取真实类型，找不到时返回0
     */
    public int getDataType(int type) {
        int requestType = 0;
        if (null != typeMap && typeMap.size() > 0) {
            Object obj = typeMap.get(type);
            if (null != obj) {
                requestType =  (Integer) obj;
            }
        }
        return requestType;
    }
}
