/*
 * Gives a base context a fixed theme by wrapping it in a ContextThemeWrapper and cloning a
 * LayoutInflater into that wrapper, so views inflated here resolve attributes against the theme.
 * Work handed to launchAsync or postWithTag runs at once when the caller is already on the main
 * looper. From any other thread it is posted to the main handler through MainThreadPoster, which
 * drops it if the base context is an Activity that is finishing or destroyed. launchAsync hands
 * back a MutableLiveData that later receives the transformer's result. inflate, executeTask and
 * setCallback delegate to LayoutExtKt with this object as the host.
 */
package com.evtanix.android.themescope.themescope;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import unnamed.LayoutExtKt;
import unnamed.PageHost;
import unnamed.ResultCallback8;
import unnamed.Transformer4;

public class BaseThemeScope implements PageHost {
    public ContextThemeWrapper mContext;
    public LayoutInflater layoutInflater;

    /**
     * The inflater is taken from baseContext but cloned into mContext, so theme attributes in
     * inflated layouts resolve against the theme wrapper rather than the plain base context.
     */
    public BaseThemeScope(Context baseContext, int theme) {
        mContext = new ContextThemeWrapper(baseContext, theme);
        layoutInflater = LayoutInflater.from(baseContext)
                .cloneInContext(mContext);
    }

    @Override
    public Context getBaseContext() {
        // Returns the unwrapped context. MainThreadPoster tests this value for an Activity to
        // decide whether a posted task may still run.
        return mContext.getBaseContext();
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    @Override
    public Context getThemeContext() {
        return mContext;
    }

    @Override
    public <T> LiveData<T> launchAsync(String flag, Transformer4<T> transformer) {
        MutableLiveData<T> liveData = new MutableLiveData<>();
        // 直接提交，在目标Looper执行。
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(transformer.transform(this));
        } else {
            MainThreadPoster.postLiveData(this, transformer, flag, liveData);
        }
        return liveData;
    }

    @Override
    public void postWithTag(String flag, ResultCallback8 resultCallback8) {
        // 直接提交，在目标Looper执行。
        if (Looper.myLooper() == Looper.getMainLooper()) {
            resultCallback8.onResult(this);
        } else {
            MainThreadPoster.postRunnable(this, resultCallback8, flag);
        }
    }

    @Override
    @MainThread
    public View inflate(int layoutResId,
                        ViewGroup root,
                        boolean attachToRoot) {
        return LayoutExtKt.inflateLayout(this, layoutResId, root, attachToRoot);
    }

    @Override
    @MainThread
    public <T> T executeTask(Transformer4<T> transFormer) {
        return (T) LayoutExtKt.resolveWith(this, transFormer);
    }

    @Override
    public void setCallback(ResultCallback8 callback) {
        LayoutExtKt.postWithNullTag(this, callback);
    }

    /**
     * 该类为观察者模式提供消息转发功能。<br>
     * 在内部判断context是否已经失效，规避了非UI线程操作已经销毁的对象问题。
     */
    public static class MainThreadPoster {

        /**
         * Built at class initialization and shared by every host, so all posted work is serialized
         * on the main looper.
         */
        public static final Handler mainHandler = new Handler(Looper.getMainLooper());

        public static void postRunnable(PageHost host, ResultCallback8 callback8, String flag) {
            postRunnableChecked(host, callback8, flag);
        }

        /**
         * The Activity check runs when the runnable executes, not when it is posted, so an
         * Activity that finishes in between is still caught.
         */
        public static void postRunnableChecked(PageHost host, ResultCallback8 callback8, String flag) {
            mainHandler.post(() -> {
                // 对应的Activity已结束或已销毁时，取消本次执行。
                if (host.getBaseContext() instanceof Activity) {
                    Activity activity = (Activity) host.getBaseContext();
                    // isDestroyed exists only from API 17, so older devices are checked with
                    // isFinishing alone.
                    if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                        String tag = flag == null ? "null" : flag;
                        Log.w("ThemeScope", "Activity '" + activity.getClass() + "' is inactive, runnable '" + tag + "' has been canceled.");
                        return;
                    }
                }
                callback8.onResult(host);
            });
        }

        public static void postLiveData(PageHost host, Transformer4 transformer4, String flag, MutableLiveData data) {
            postLiveDataChecked(host, transformer4, flag, data);
        }

        /**
         * setValue runs inside the main-thread runnable, which LiveData requires, and it is
         * skipped along with the runnable when the Activity is inactive.
         */
        public static <T> void postLiveDataChecked(PageHost host, Transformer4<T> transformer4, String flag, MutableLiveData<T> liveData) {
            postRunnableChecked(host, _host -> {
                liveData.setValue(transformer4.transform(_host));
            }, flag);
        }
    }
}
