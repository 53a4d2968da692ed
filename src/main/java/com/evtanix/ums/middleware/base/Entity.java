/*
 * Serializable base payload that stamps itself with the wall-clock time in milliseconds at
 * construction.
 */
package com.evtanix.ums.middleware.base;

import java.io.Serializable;

/**
 * 关键数据封装类
 */
public class Entity implements Serializable {

    public long timestamp;

    public Entity() {
        timestamp = System.currentTimeMillis();
    }

    public long getTimestamp() {
        return timestamp;
    }
}
