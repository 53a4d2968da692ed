/*
 * Turns a Bundle of navigation parameters into a middleware goto-frame action and executes it. The
 * constructor only stores the bundle. gotoFrame first reads the target page and frame ids through
 * initParam, then builds an EQGotoFrameAction for the page. The parameter attached to that action
 * depends on whether a frame id was supplied.
 */
package com.evtanix.android.supprtthirdqs.api;

import android.os.Bundle;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQMessage;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.AppLogger;
import unnamed.FrameAction;

public class SdkAction implements FrameAction {
    public int frameid;
    public int pageid;
    public Bundle bundle;


    public SdkAction(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * 跳转页面
     */
    public void gotoFrame() {
        if (!initParam(bundle)) {
            return;
        }
        EQGotoFrameAction action = new EQGotoFrameAction(1, pageid);
        // A frame id of 0, which is also the default when the key is absent, sends the whole
        // bundle along as an EQMessage. Any other frame id goes into an EQGotoParam, and pageid is
        // also set as the goto frame id.
        if (0 == frameid) {
            action.setParam(new EQMessage(25, bundle));
        } else {
            action.setParam(new EQGotoParam(5, frameid));
            action.setGotoFrameId(pageid);
        }
        AppLogger.info("SdkAction", "pageId:" + pageid);
        MiddlewareProxy.executorAction(action);
    }

    public boolean initParam(Bundle bundle) {
        if (null != bundle) {

            pageid = bundle.getInt("param_target_pageid", 0);
            frameid = bundle.getInt("param_target_frameid", 0);
            return true;
        }
        return false;
    }

    private int transforFrame(int id) {
        return id - 8000;
    }

}
