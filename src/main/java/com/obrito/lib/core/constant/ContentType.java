package com.obrito.lib.core.constant;

public class ContentType {
    public static com.obrito.lib.core.constant.ContentType DEFAULT;
    public static com.obrito.lib.core.constant.ContentType REGISTER_ACCOUNT;
}
