/*
 * Narrows the questionnaire page to one more questionnaire name while reusing the parent's
 * download, caching, rendering and submission; it differs only in how the runtime parameter picks
 * title and page file, and in the request path.
 */
package com.evtanix.android.weituo.kcb;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;

/**
 * 科创板知识测试问卷页面
 */
public class KCBHtmlTest extends BaseHtmlTest implements Component, DataReceiver, ComponentContainer {

    /**
     * Same as the parent's BASE_PATH without the fxpc/ directory, e.g.
     * html/kcb_knowledge_test.html.
     */
    public static final String BASE_PATH_KCB = "wt_url=param*html/%s|cmd*ajax_html|&cmd=cmd_generic_dt&";

    /**
     * 科创板知识测试问卷页面
     **/
    public static final String KCB_RISK_HTML_NAME = "kcb_knowledge_test.html";
    /** 科创板知识测试问卷名 */
    public static final String KCB_KNOWLEDGE_PARAM = "kcb_knowledge_param";
    public   KCBHtmlTest(Context context) {
        super(context);
    }

    public   KCBHtmlTest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 解析参数
     *
     * @param runtimeParam
     */
    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (runtimeParam == null) {
            return;
        }
        if (runtimeParam.getValueType() == 18) {
            reqQuestionParam = (String) runtimeParam.getValue();

            // Only KCB_KNOWLEDGE_PARAM changes title and page; any other name still becomes
            // reqQuestionParam while the inherited HGT knowledge defaults stay.
            if (TextUtils.equals(reqQuestionParam, KCB_KNOWLEDGE_PARAM)) {
                title = getResources().getString(R.string.kcb_knowledge_test);
                defHtmlPageName = KCB_RISK_HTML_NAME;
            }
        }
    }

    /**
     * 请求问卷html页面
     */
    @Override
    public void request() {
        // Same request as the parent, differing only in the path template.
        MiddlewareProxy.request(2642, 2050, getInstanceId(), 1245184, String.format(BASE_PATH_KCB,
                defHtmlPageName));
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void unlock() {
    }

}
