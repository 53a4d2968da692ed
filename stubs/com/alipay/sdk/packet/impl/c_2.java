package com.alipay.sdk.packet.impl;

import android.content.Context;

import java.io.IOException;

/**
 * Stands in for the Alipay SDK's statistic-record request. The Alipay server is not reached from
 * this app, so sending fails as an unreachable server does (IOException) and the caller keeps the
 * record for a later run.
 */
public class c_2 {

    /**
     * Sends one statistic record; the server's reply, or IOException when it is not reached.
     */
    public String a(Context context, String record) throws IOException {
        throw new IOException("alipay statistic server not reached");
    }
}
