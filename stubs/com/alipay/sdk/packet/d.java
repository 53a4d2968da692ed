// Stand-in for the Alipay SDK's request sender (com.alipay.sdk.packet.d, served by no registry): sends a request
// to the Alipay server and gives its reply.
package com.alipay.sdk.packet;

import android.content.Context;

public abstract class d {

    public abstract b a(Context context, String request) throws Exception;
}
