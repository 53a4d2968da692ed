/*
 * Host callback receiving the client ID that a page has recovered.
 */
package com.torvora.app.sjkh.sdk.listener;

/**
 * 页面找回客户号后通知宿主
 */
public interface FindClientIdListener {
    void notify(String clientId);
}
