package com.torvora.app.sjkh.sdk;

public class ICRHSDKCallback {
}
