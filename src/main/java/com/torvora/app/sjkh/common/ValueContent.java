/*
 * Answers each IServerContent getter by looking up a string resource by name in the app's own
 * package, so the values come from resources. Every getter goes through value, so each one behaves
 * the same way when its resource is absent.
 */
package com.torvora.app.sjkh.common;

import android.content.Context;

import com.obrito.lib.core.info.IServerContent;

/**
 * 由字符串资源配置的服务端信息（crh_base_url、crh_back_up_url、crh_domain、crh_upload_url、crh_cookie、crh_exit_message）
 */
public class ValueContent implements IServerContent {
    private final Context context;

    public ValueContent(Context context) {
        this.context = context;
    }

    private String value(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when no such resource exists; the getter then returns an empty
        // string instead of throwing.
        return id == 0 ? "" : context.getString(id);
    }

    @Override
    public String getBaseUrl() {
        return value("crh_base_url");
    }

    @Override
    public String getBackUpUrl() {
        return value("crh_back_up_url");
    }

    @Override
    public String getDomain() {
        return value("crh_domain");
    }

    @Override
    public String getUploadUrl() {
        return value("crh_upload_url");
    }

    @Override
    public String getCookie() {
        return value("crh_cookie");
    }

    @Override
    public String getMessage() {
        return value("crh_exit_message");
    }
}
