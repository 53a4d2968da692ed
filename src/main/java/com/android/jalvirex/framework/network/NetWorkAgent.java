/*
 * Each carrier constant holds a Chinese display label, returned by getDescription and also
 * readable through the public field.
 */
package com.android.jalvirex.framework.network;

public enum NetWorkAgent {

    CHINA_MOBILE("中国移动"), CHINA_UNICOM("中国联通"), CHINA_TELECOM("中国电信"), CHINA_RAILCOM("中国铁通"), UN_KNOW("未知");

    public String description;

    public String getDescription() {
        return description;
    }

    private NetWorkAgent(String description) {
        this.description = description;
    }
}
