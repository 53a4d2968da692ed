package com.evtanix.router.component;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.router.core.Debugger;

import unnamed.ActivityLauncher;
import unnamed.FieldBundle;

/**
 * 按请求中的字段（extra、flags、action、包名限制、requestCode、转场动画、ActivityOptions）启动 Activity
 */
public class DefaultActivityLauncher implements ActivityLauncher {

    public static final DefaultActivityLauncher INSTANCE = new DefaultActivityLauncher();

    public static final int CODE_SUCCEED = 200;
    public static final int CODE_FORBIDDEN = 403;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_ERROR = 500;

    @Override
    public int startActivity(@NonNull FieldBundle fieldBundle, @NonNull Intent intent) {
        Context context = fieldBundle.getContext();
        Bundle extra = fieldBundle.getField(Bundle.class, EXTRA_INTENT_DATA);
        if (extra != null) {
            intent.putExtras(extra);
        }
        Integer flags = fieldBundle.getField(Integer.class, EXTRA_FLAGS);
        if (flags != null) {
            intent.addFlags(flags);
        }
        String action = fieldBundle.getField(String.class, EXTRA_ACTION);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        String limitPackage = fieldBundle.getField(String.class, EXTRA_LIMIT_PACKAGE);
        if (!TextUtils.isEmpty(limitPackage)) {
            intent.setPackage(limitPackage);
        }
        Integer requestCode = fieldBundle.getField(Integer.class, EXTRA_REQUEST_CODE);
        Bundle options = fieldBundle.getField(Bundle.class, EXTRA_OPTIONS);
        int[] animation = fieldBundle.getField(int[].class, EXTRA_ANIMATION);
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (requestCode != null && requestCode >= 0) {
                    activity.startActivityForResult(intent, requestCode, options);
                } else {
                    activity.startActivity(intent, options);
                }
                if (animation != null && animation.length == 2) {
                    activity.overridePendingTransition(animation[0], animation[1]);
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent, options);
            }
            fieldBundle.putField(EXTRA_STARTED, MODE_DIRECT);
            return CODE_SUCCEED;
        } catch (ActivityNotFoundException e) {
            Debugger.w(e);
            return CODE_NOT_FOUND;
        } catch (SecurityException e) {
            Debugger.w(e);
            return CODE_FORBIDDEN;
        } catch (RuntimeException e) {
            Debugger.handleException(e);
            return CODE_ERROR;
        }
    }
}
