package com.obrito.lib.core.js;

import com.obrito.lib.core.jsbridge.annotation.JsApi;

/**
 * 所有开户页面共用的 H5 接口对象（页面专用的接口在各自的接口类中）
 */
@JsApi
public class CommonJs {
}
