package com.google.android.gms.auth.api.proxy;

/**
 * Stands in for Play services' auth proxy response to a ProxyRequest.
 */
public class ProxyResponse {
}
