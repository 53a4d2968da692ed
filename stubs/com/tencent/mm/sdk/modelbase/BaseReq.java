// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, served by no registry; the newer com.tencent.mm.opensdk is
// served and used by other parts of the app). A request sent to or received from WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    /** What kind of request: 1 sign-in, 2 send message, 3 message asked by WeChat, 4 message shown by WeChat, 5 pay. */
    public abstract int getType();
}
