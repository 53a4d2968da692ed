package com.google.android.gms.auth.api.proxy;

/**
 * Stands in for Play services' auth proxy request: an HTTP request sent through the signed-in
 * account.
 */
public class ProxyRequest {
}
