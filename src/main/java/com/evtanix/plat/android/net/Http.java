/*
 * Declares an HTTP communication session whose open, send and close overrides all have empty
 * bodies, so calling them does nothing; the constants only name connection type codes, from -1 for
 * unknown to 4 for HTTP.
 */
package com.evtanix.plat.android.net;

import unnamed.CommunicationSession;

public class Http extends CommunicationSession {
    public static final int CONN_TYPE_UNKNOWN = -1;// 未知连接
    public static final int CONN_TYPE_WAP_CM_CU = 1;// 中国移动/中国联通WAP
    public static final int CONN_TYPE_WAP_CT = 2;// 中国电信WAP
    public static final int CONN_TYPE_WAP_3G = 3;// 3G WAP
    public static final int CONN_TYPE_HTTP = 4;// HTTP

    public Http(int id) {
        super(id);
    }

    @Override
    public void openSession() {
    }

    @Override
    public void send(byte[] buffer, boolean immediate, int nFrameId, int nPackageId) {
    }

    public void openSession(boolean repeat) {
    }

    @Override
    public void closeSession() {
    }

}
