/*
 * Passes the context and the feedback address unchanged to UninstallFeedBackEngine.
 */
package com.evtanix.util.config;

import android.content.Context;

import com.evtanix.uninstallfeedback.UninstallFeedBackEngine;

/**
 * 卸载反馈的配置
 */
public class UninstallConfig {

    /**
     * 设置卸载后打开的反馈地址
     */
    public static void setExtraParam(Context context, String feedbackUrl) {
        UninstallFeedBackEngine.updateFeedbackURL(context, feedbackUrl);
    }
}
