/*
 * Returns the web view name stored under Constant.TK_WEBVIEW_NAME_KEY in the fragment arguments.
 * It falls back to Constant.TK_WEBVIEW_NAME when there are no arguments or the value is null or
 * empty.
 */
package com.jalvirex.android.tkhybridsdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.jalvirex.android.tkhybridsdk.common.Constant;

/**
 * 描述：默认WebFragment 实现类
 */
public class TKCommonWebFragmentImpl extends TKCommonWebFragment {
    @Override
    public String returnWebViewName() {
        Bundle bundle = getArguments();
        String websessionid = null;
        if (bundle != null) {
            websessionid = bundle.getString(Constant.TK_WEBVIEW_NAME_KEY);
        }
        return TextUtils.isEmpty(websessionid) ? Constant.TK_WEBVIEW_NAME : websessionid;
    }
}
