/*
 * Registers two URI routes on the given handler. Each maps scheme "client", host
 * "inner.activity.router" and a path to an ActivityHandler that opens one activity class.
 */
package com.evtanix.router.generated;

import com.evtanix.plat.android.FileManagerActivity;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.router.activity.ActivityHandler;
import com.evtanix.router.common.IUriAnnotationInit;
import com.evtanix.router.common.UriAnnotationHandler;

public class UriAnnotationInit_ff91573f3f4f5c2e460d1da092451636 implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        // For example, a URI with scheme client, host inner.activity.router and path file_manager
        // resolves to FileManagerActivity, and path hq_login resolves to LoginAndRegisterActivity.
        handler.register("client", "inner.activity.router", "file_manager",
                new ActivityHandler(FileManagerActivity.class), false);
        handler.register("client", "inner.activity.router", "hq_login",
                new ActivityHandler(LoginAndRegisterActivity.class), false);
    }
}
