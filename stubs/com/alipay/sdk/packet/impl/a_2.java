// Stand-in for the Alipay SDK's sign-in request (com.alipay.sdk.packet.impl.a_2, served by no registry). The
// Alipay server is not reached from this app, so sending fails as an unreachable server does (IOException): the
// sign-in answers as not done.
package com.alipay.sdk.packet.impl;

import android.content.Context;

import com.alipay.sdk.packet.b;
import com.alipay.sdk.packet.d;

import java.io.IOException;

public class a_2 extends d {

    @Override
    public b a(Context context, String request) throws IOException {
        throw new IOException("alipay server not reached");
    }
}
