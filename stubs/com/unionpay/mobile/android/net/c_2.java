package com.unionpay.mobile.android.net;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stands in for the UnionPay SDK's HTTP client: sends one request (unionpay.net.d) over
 * HttpURLConnection and gives the HTTP status, -1 when the server is not reached.
 */
public class c_2 {
    private final d request;

    public c_2(d request) {
        this.request = request;
    }

    public int a() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            if (request.method == 1) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                if (request.body != null) {
                    out.write(request.body);
                }
                out.close();
            }
            return conn.getResponseCode();
        } catch (Exception e) {
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
