/*
 * Routes every request it receives to an Activity named by a class-name string, so the target
 * needs no class reference. It accepts all requests, sets the request's uri as the Intent data,
 * and starts it through Router.startActivity, whose result code ends the request.
 */
package com.evtanix.router.activity;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.evtanix.router.core.UriCallBack;
import com.evtanix.router.core.UriHandler;

import unnamed.FieldBundle;
import unnamed.Router;

/**
 * 按类名启动 Activity
 */
public class ActivityClassNameHandler extends UriHandler {

    public final String mClassName;

    public ActivityClassNameHandler(@NonNull String className) {
        mClassName = className;
    }

    @Override
    public boolean shouldHandle(@NonNull FieldBundle fieldBundle) {
        return true;
    }

    @Override
    public void handleInternal(@NonNull FieldBundle fieldBundle, @NonNull UriCallBack uriCallBack) {
        Intent intent = new Intent();
        intent.setClassName(fieldBundle.getContext(), mClassName);
        intent.setData(fieldBundle.getUri());
        uriCallBack.onComplete(Router.startActivity(fieldBundle, intent));
    }
}
