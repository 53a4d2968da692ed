/*
 * Fetches the profile of one user from the user-center service. The constructor keeps an
 * application context, or the app-wide instance when given null, together with the user id, which
 * the one-argument form takes from MiddlewareProxy. request() formats the app code and user id
 * into a URL, wraps it in the user-center parameter template and sends it under the task's
 * instanceId. The reply goes to whatever delegate the caller registered on the task.
 */
package com.evtanix.android.component.usercenter;

import android.content.Context;

import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AppCodeProvider;
import unnamed.UserInfoParser;

public class GetUserInfoClientTask extends NetWorkClientTask {

    public Context context;
    public String userId;

    public GetUserInfoClientTask(Context context, String userId) {
        // The application context outlives any single page, so the task can be kept after the
        // caller's view is gone.
        if (context != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = HexinApplication.getHxApplication();
        }
        this.userId = userId;
    }

    /**
     * Uses the id of the current user as MiddlewareProxy reports it.
     */
    public GetUserInfoClientTask(Context context) {
        this(context, MiddlewareProxy.getUserId());
    }

    @Override
    public void request() {
        String appCode = new AppCodeProvider().getAppCode();
        String url = context.getString(R.string.get_user_info_url, appCode, userId);
        // The formatted URL becomes one argument of a second template, and the resulting string is
        // the post body that the middleware sends.
        String postParam = context.getString(R.string.user_center_params, url);
        MiddlewareProxy.request(2119, 1101,
                instanceId, postParam);
    }
}
