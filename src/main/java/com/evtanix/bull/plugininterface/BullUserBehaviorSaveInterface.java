/*
 * Logging sink with three targets: plugin load errors, behaviour logs and statistics, all passed
 * as plain strings.
 */
package com.evtanix.bull.plugininterface;

/**
 * 用户行为保存
 *
 */
public interface BullUserBehaviorSaveInterface{


    void savePluginLoaderErrorToZZ(final String pid,final String pname,final String userId,final String pversion,final String message);

    /**
     * 保存用户行为日志
     */
    public void saveUserBehaviorToZZ(String behavior);
    
    /**
     * 保存到统计
     */
    public void saveUserBehaviorToStat(String info);
}
