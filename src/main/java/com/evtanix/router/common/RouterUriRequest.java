/*
 * A routing request for one uri; navigation() hands this request to ServiceLocator.startUri2 to be
 * routed.
 */
package com.evtanix.router.common;

import android.content.Context;

import androidx.annotation.NonNull;

import unnamed.FieldBundle;
import unnamed.ServiceLocator;

/**
 * 一次路由请求，navigation 时交给路由处理
 */
public class RouterUriRequest extends FieldBundle {

    public RouterUriRequest(@NonNull Context context, String uri) {
        super(context, uri);
    }

    public void navigation() {
        ServiceLocator.startUri2(this);
    }
}
