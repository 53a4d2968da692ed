/*
 * Callbacks that pass string-keyed parameter maps back from an account-opening flow.
 */
package com.evtanix.bull.plugininterface;

import java.util.Map;

public interface BullKaihuBackToWeituo {
    /**
     * @param accountAdded true:已增加实名账户，false:未增加实名账户
     */
    void addKaihuSuccessToAccount(Map<String,String> params, boolean accountAdded);
    void notifyGainVerifyCode(Map<String,String> params);
    void notifyQueryKaihuResult(Map<String,String> params);
}
