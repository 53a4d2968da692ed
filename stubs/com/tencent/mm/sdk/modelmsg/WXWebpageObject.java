// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, served by no registry; the newer com.tencent.mm.opensdk is
// served and used by other parts of the app). A web-page message.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
