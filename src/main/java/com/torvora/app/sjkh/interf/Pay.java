/*
 * Host-supplied payment hook; apply returns result text and may throw.
 */
package com.torvora.app.sjkh.interf;

/**
 * 宿主提供的支付实现，返回支付结果信息
 */
public interface Pay {
    String apply(String url, String resultUrlScheme, String resultCallBackUrl) throws Exception;
}
