/*
 * Lists the two HTTP request methods a caller can choose, GET and POST.
 */
package com.android.jalvirex.framework.network.http;

/**
 * http 请求方式
 */
public enum RequestMethod {
    GET,
    POST
}
