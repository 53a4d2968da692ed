/*
 * Routes every request it receives to one given Activity class. It accepts all requests, builds an
 * explicit Intent for that class with the request's uri as data, and ends the request with the
 * code Router.startActivity returns.
 */
package com.evtanix.router.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.evtanix.router.core.UriCallBack;
import com.evtanix.router.core.UriHandler;

import unnamed.FieldBundle;
import unnamed.Router;

/**
 * 启动指定的 Activity 类
 */
public class ActivityHandler extends UriHandler {

    public final Class<? extends Activity> mClass;

    public ActivityHandler(@NonNull Class<? extends Activity> clazz) {
        mClass = clazz;
    }

    @Override
    public boolean shouldHandle(@NonNull FieldBundle fieldBundle) {
        return true;
    }

    @Override
    public void handleInternal(@NonNull FieldBundle fieldBundle, @NonNull UriCallBack uriCallBack) {
        Intent intent = new Intent(fieldBundle.getContext(), mClass);
        intent.setData(fieldBundle.getUri());
        uriCallBack.onComplete(Router.startActivity(fieldBundle, intent));
    }
}
