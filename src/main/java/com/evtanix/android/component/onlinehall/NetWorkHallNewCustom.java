/*
 * Extends the web hall page so callers can steer it through runtime parameters. parseRuntimeParam
 * chooses the address, title and pending script by the parameter's value type, and may first send
 * the user to trading login. Title visibility combines a caller flag with a resource list of tab
 * ids, and bottom-bar visibility comes from a resource. The loadUrl and isLoad values set here
 * take effect on the base class's next loadUrl call.
 */
package com.evtanix.android.component.onlinehall;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evtanix.app.FunctionManager;
import com.evtanix.lib.security.Base64;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class NetWorkHallNewCustom extends NetWorkHallNew {
    //标志是否隐藏标题栏
    public boolean isHideTitle = false;


    public NetWorkHallNewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获取底部控件显示状态
     *
     * @description 获取是否显示底部的状态，
     */
    @Override
    public boolean getBottomVisiable() {
        return getResources().getBoolean(R.bool.network_hall_new_hall_bottom_visibility);
    }

    /**
     * 需要隐藏标题
     */
    @Override
    public TitleStruct getTitleStruct() {
        // Starts from the visible base title. The flag or a tag found in the resource list hides
        // it, and the loop stops at the first match.
        TitleStruct titleStruct = createNormalTitleStruct();
        //可外部传入，进行隐藏标题栏
        if (isHideTitle) {
            titleStruct.setVisible(false);
        }
        Object tag = getTag();
        if (tag != null && tag instanceof String) {
            String[] hideTitleTabId = getResources().getStringArray(R.array.network_hall_custom_hide_title_id);
            for (int i = hideTitleTabId.length - 1; i >= 0; i--) {
                String tabId = hideTitleTabId[i];
                if (tabId.equals(tag)) {
                    titleStruct.setVisible(false);
                    break;
                }
            }
        }
        return titleStruct;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam value) {
        if (value != null) {
            FunctionManager functionmgr = MiddlewareProxy.getFunctionManager();
            // The login redirect happens only when this switch equals 10000 and the runtime
            // manager reports no login. Parsing of the value continues afterwards.
            boolean isNeedTransactionAccount = functionmgr != null && functionmgr.getInt("network_hall_need_transaction_login_first", 0) == 10000;
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (isNeedTransactionAccount && runtimeDataManager != null && !runtimeDataManager.isLoginState()) {
                needTransactionLogin(value);
            }

            // Type 19 carries either a URL string or a NetWorkHallParam. An empty string returns
            // early and leaves loadUrl unchanged. A param overwrites the title, URL and hide flag
            // even when its fields are null.
            if (value.getValueType() == 19) {
                Object val = value.getValue();
                if (val instanceof String) {
                    String tempUrl = val.toString();
                    if (tempUrl == null || "".equals(tempUrl)) {
                        return;
                    }
                    loadUrl = tempUrl;
                } else if (val instanceof NetWorkHallParam) {
                    NetWorkHallParam param = (NetWorkHallParam) value.getValue();
                    mTitle = param.title;
                    loadUrl = param.url;
                    isHideTitle = param.hideTitle;
                }
                // When this switch is 10000, builds a JSON user-info string by hand,
                // Base64-encodes it with flag 0, and puts the result in place of every %s in
                // loadUrl. For example, "a?u=%s" becomes "a?u=" followed by the encoded text.
                if (MiddlewareProxy.getFunctionManager().getInt("is_cctype_cwjj_jumpto_lcsc", 0) == 10000) {
                    //拼接特殊格式的userinfo参数

                    String muc = MiddlewareProxy.getUserInfo().getMobile();
                    if (TextUtils.isEmpty(muc)) {
                        muc = "";
                    }

                    String sn = HexinUtils.getDeviceId(getContext());
                    if (sn != null) {
                        // The device id is cut to at most its first 32 characters; null becomes
                        // "".
                        if (sn.length() > 32) {
                            sn = sn.substring(0, 32);
                        }
                    } else {
                        sn = "";
                    }

                    StringBuilder userInfo = new StringBuilder();
                    //添加交易账号
                    String tradeAccount = "";
                    if (MiddlewareProxy.getCurrentAccount() != null) {
                        tradeAccount = MiddlewareProxy.getCurrentAccount();
                    }

                    String acc = "";
                    if (MiddlewareProxy.getCurrentCustomerId() != null) {
                        acc = MiddlewareProxy.getCurrentCustomerId();
                    }

                    userInfo.append("{\"mobilecode\":\"").append(muc).append("\",\"tztuniqueid\":\"").append(sn).append("\",\"account\":\"").append(acc).append("\",\"fund_account\":\"").append(tradeAccount);
                    //判断url是否以isWebAnchor结尾
                    if (loadUrl.endsWith("isWebAnchor")) {
                        loadUrl = loadUrl.substring(0, loadUrl.indexOf("isWebAnchor"));
                        HallBrowser.isWebAnchorGoBack = true;
                        userInfo.append("\",\"czqd\":\"ths");
                    }

                    String base64res = Base64.encodeToString(userInfo.append("\"}").toString().getBytes(), 0);
                    loadUrl = loadUrl.replace("%s", base64res);
                }
            } else if (value.getValueType() == 5) {
                //默认设置后就加载了，第三方切回时不需要再去加载
                if (value.getValue() instanceof Integer) {
                    // 5041 selects the mall address. 5040 selects the second hall address when
                    // that resource is non-empty, otherwise the hall address. Any other integer
                    // keeps loadUrl but still sets isLoad.
                    if ((Integer) value.getValue() == 5041) {
                        //商城二期
                        loadUrl = getResources().getString(R.string.url_network_mall);
                    } else if ((Integer) value.getValue() == 5040) {
                        //设置了二期地址则用二期地址，否则就用原地址
                        String secUrl = getResources().getString(R.string.url_second_url_network_hall);
                        if (!TextUtils.isEmpty(secUrl)) {
                            loadUrl = secUrl;
                        } else {
                            loadUrl = getResources().getString(R.string.url_network_hall);
                        }
                    }
                    // With isLoad true, the next loadUrl reloads only when the login, user agent
                    // or account snapshots differ.
                    isLoad = true;
                }
            } else if (value.getValueType() == 64) {
                // Type 64 picks the address by tag and clears isLoad, so the next loadUrl reloads.
                // A String value becomes the pending script, prefixed unless it already starts
                // with the prefix, and onLoadFinished injects it.
                loadUrl = getResources().getString(R.string.url_network_mall);
                Object tag = getTag();
                if (tag != null && tag instanceof String && NETWORK_HALL.equals(tag)) {
                    //设置了二期地址则用二期地址，否则就用原地址
                    String secUrl = getResources().getString(R.string.url_second_url_network_hall);
                    if (!TextUtils.isEmpty(secUrl)) {
                        loadUrl = secUrl;
                    } else {
                        loadUrl = getResources().getString(R.string.url_network_hall);
                    }
                }
                isLoad = false;
                if (value.getValue() instanceof String) {
                    needLoadJSCode = (String) value.getValue();
                    String jsPrefix = getResources().getString(R.string.network_hall_new_js_prefix);
                    if (!needLoadJSCode.startsWith(jsPrefix)) {
                        needLoadJSCode = jsPrefix + needLoadJSCode;
                    }
                }
            }
        }
    }

    /**
     * 外部传入的网厅参数
     */
    public static class NetWorkHallParam {
        /**
         * 标题
         */
        public String title;
        /**
         * 是否隐藏标题，true:隐藏
         */
        public boolean hideTitle = false;
        /**
         * 内置的url
         */
        public String url;
    }

    /**
     * Builds the parameter that a type-19 RuntimeParam carries into parseRuntimeParam.
     */
    public static NetWorkHallParam createNetWorkHallParam(String title, String url, boolean hideTitle) {
        NetWorkHallParam param = new NetWorkHallParam();
        param.title = title;
        param.url = url;
        param.hideTitle = hideTitle;
        return param;
    }

}
