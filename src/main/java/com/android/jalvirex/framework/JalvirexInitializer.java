/*
 * Sets up the framework once per process and keeps the state other framework classes share: the
 * application context, a main-thread Handler, the shared TaskScheduler and the activity that is
 * currently in front. Callers invoke initialze directly or through initialzeForAsync. Either way
 * it registers lifecycle callbacks that track the current activity, then loads all configuration
 * through ConfigManager. A separate name-keyed map of activities is filled only through
 * pushActivity and popActivity, and exit finishes every activity still in it.
 */
package com.android.jalvirex.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.jalvirex.framework.compatible.TaskScheduler;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 框架初始化：保存应用上下文、主线程 Handler，加载配置，并记录当前界面
 */
public class JalvirexInitializer {
    /**
     * The single shared instance, created on first use inside getInstance under the class lock.
     */
    private static JalvirexInitializer sInstance;

    private Context context;
    private Activity curActivity;
    /**
     * Bound to the main looper when the singleton is built, so everything posted through it runs
     * on the UI thread, whichever thread first calls getInstance.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TaskScheduler scheduler;
    /**
     * Keeps insertion order. Putting a name that is already present replaces its activity but
     * keeps the name's original position.
     */
    private final LinkedHashMap<String, Activity> activities = new LinkedHashMap<String, Activity>();
    /**
     * Set only after the configuration has loaded, so an exception from loadConfig leaves it false
     * and a later call runs the whole setup again.
     */
    private boolean initialized;

    public static synchronized JalvirexInitializer getInstance() {
        if (sInstance == null) {
            sInstance = new JalvirexInitializer();
        }
        return sInstance;
    }

    /**
     * 同步初始化
     */
    public synchronized void initialze(Application application) {
        // Any call after a successful one returns at once, so the lifecycle callbacks are
        // registered a single time.
        if (initialized) {
            return;
        }
        context = application.getApplicationContext();
        scheduler = new TaskScheduler(handler);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The current activity is updated when an activity is created and again when it
                // resumes. The one most recently in front wins.
                curActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                curActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the one recorded, so destroying a
                // background activity leaves the foreground one in place.
                if (curActivity == activity) {
                    curActivity = null;
                }
            }
        });
        ConfigManager.getInstance().loadConfig(context);
        initialized = true;
        Log.d("JalvirexInitializer initialized");
    }

    /**
     * 在后台线程初始化，完成后在主线程执行 callback(可为 null)
     */
    public void initialzeForAsync(final Application application, final Runnable callback) {
        // Runs on the ThreadManager pool. Because initialze is synchronized, a concurrent direct
        // call waits for this one and then returns early.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                initialze(application);
                if (callback != null) {
                    // Posted to the main thread only after initialization has finished. A null
                    // callback is skipped.
                    handler.post(callback);
                }
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public Activity getCurActivity() {
        return curActivity;
    }

    public Handler getHandler() {
        return handler;
    }

    public TaskScheduler getScheduler() {
        // Created lazily so the scheduler is available before initialization, although initialze
        // later replaces it with a new instance.
        if (scheduler == null) {
            scheduler = new TaskScheduler(handler);
        }
        return scheduler;
    }

    public synchronized void pushActivity(String name, Activity activity) {
        activities.put(name, activity);
    }

    public synchronized void popActivity(String name) {
        activities.remove(name);
    }

    /**
     * 关闭所有记录的界面
     */
    public void exit() {
        ArrayList<Activity> list;
        // The map is copied and cleared under the lock, and the activities are then finished
        // outside it. Any activity already finishing is skipped.
        synchronized (this) {
            list = new ArrayList<Activity>(activities.values());
            activities.clear();
        }
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
