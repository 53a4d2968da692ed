package com.evtanix.ums;

/**
 * 上报策略：REALTIME 产生即上报，BATCH 先存库，定时批量上报
 */
public enum SendPolicy {
    REALTIME,
    BATCH
}
