// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, served by no registry; the newer com.tencent.mm.opensdk is
// served and used by other parts of the app). WeChat asks the app to show a message the user opened there.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class ShowMessageFromWX {

    private ShowMessageFromWX() {
    }

    public static class Req extends BaseReq {
        public WXMediaMessage message;

        @Override
        public int getType() {
            return 4;
        }
    }
}
