/*
 * Callback contract for intercepting share taps on plugin pages.
 */
package com.jalvirex.android.tkhybridsdk.interf;

import org.json.JSONObject;

public interface IShareProcessCallBack {
    /**
     * 插件页面点击分享拦截
     * */
    public void shareProcess(JSONObject jsonObject);
}
