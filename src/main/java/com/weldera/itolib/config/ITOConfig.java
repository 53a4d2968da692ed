/*
 * Holds process-wide state in one lazily built instance; getInstance is synchronized so concurrent
 * first calls create only one.
 */
package com.weldera.itolib.config;

/**
 * 电子签约服务的运行状态
 */
public class ITOConfig {
    private static ITOConfig sInstance;

    /** 账户绑定状态，"0" 表示已绑定，未查询时为 null */
    public String bindStatus;

    public static synchronized ITOConfig getInstance() {
        if (sInstance == null) {
            sInstance = new ITOConfig();
        }
        return sInstance;
    }
}
