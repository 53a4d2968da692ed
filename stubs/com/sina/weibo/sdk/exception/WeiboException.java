// Stand-in for the Weibo SDK (com.sina.weibo.sdk, served by no registry). The Weibo service and app are not reached
// from this build: calls to them answer as they would out of reach. Why a Weibo call failed.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
