package com.torvora.app.sjkh.sdk.listener;

public class FindClientIdListener {
}
