// Stand-in for the Weibo SDK (com.sina.weibo.sdk, served by no registry). The Weibo service and app are not reached
// from this build: calls to them answer as they would out of reach. The app's link to the Weibo app.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {

    boolean registerApp();

    boolean isWeiboAppInstalled();

    /** Reads a Weibo answer out of an intent and gives it to the handler; false when there was none. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
