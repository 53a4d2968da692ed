/*
 * Ties on-screen views to a point configuration and reports events for views that have one.
 * BuildTypeChecker picks the point or release callback for each entry point. In the point
 * callback, an activity is refreshed on HexinThreadPool once PointConfigManager.CONFIG_READY is
 * true. initConfigView4Activity repeats that refresh on each global layout through a per-activity
 * listener, which removeListener4Activity later detaches. Clicks are keyed by the path from
 * AutoUtil.getPath: in point state they open an edit dialog or a tip, and in the release callback
 * a matching PointInfo is reported through UmsAgent.
 */
package com.wbtech.ums.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.wbtech.ums.ClientdataManager;
import com.wbtech.ums.HexinThreadPool;
import com.wbtech.ums.PointConfigManager;
import com.wbtech.ums.PointInfo;
import com.wbtech.ums.UmsAgent;
import com.wbtech.ums.component.ComponentHelper;
import com.wbtech.ums.utils.AutoUtil;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class AutoHelper {

    public static ViewTreeObserver.OnGlobalLayoutListener listener;

    /**
     * Weak keys let a finished activity be collected even if removeListener4Activity was never
     * called; values are the listeners registered on that activity's decor view.
     */
    private static final Map<Activity, ViewTreeObserver.OnGlobalLayoutListener> LISTENERS =
            new WeakHashMap<Activity, ViewTreeObserver.OnGlobalLayoutListener>();

    /**
     * Holds the activity weakly so the listener, which lives on the view tree observer and in
     * LISTENERS, does not keep it reachable; once the activity is collected, layouts do nothing.
     */
    private static ViewTreeObserver.OnGlobalLayoutListener newRefreshListener(Activity activity) {
        final WeakReference<Activity> ref = new WeakReference<Activity>(activity);
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Activity a = ref.get();
                if (a != null) {
                    refreshPointView(a);
                }
            }
        };
    }


    /**
     * 配置界面
     */
    public static void initConfigView(final Context context) {
        BuildTypeChecker.check(new IBuildTypeChecker() {
            @Override
            public void point() {
                refreshPointView(context);
            }

            @Override
            public void release() {
            }
        });
    }
    public static void initConfigView4Activity(final Context context) {
        BuildTypeChecker.check(new IBuildTypeChecker() {
            @Override
            public void point() {
                // refreshPointView returns false for a non-activity context, so only activities
                // get a listener and the casts below are reached only for activities.
                if(refreshPointView(context)){
                    // Kept per activity so removeListener4Activity can detach it; the static
                    // field holds the latest one.
                    listener=newRefreshListener((Activity)context);
                    LISTENERS.put((Activity)context, listener);
                    ((Activity)context).getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(listener);
                }
            }

            @Override
            public void release() {
            }
        });
    }

    /**
     * 控件点击
     *
     * @param view
     */
    public static void onClick(final View view) {
        if (view == null) return;
        // The path is computed once, before the branch, and both callbacks use it as the key into
        // PointConfigManager.
        final String localViewId = AutoUtil.getPath(view);
        BuildTypeChecker.check(new IBuildTypeChecker() {
            @Override
            public void point() {
                ConfigStateChecker.check(new IConfigStateChecker() {
                    @Override
                    public void onPointState() {
                        // A path that already has a point only gets a tip, so one view cannot be
                        // given two points.
                        if (PointConfigManager.getInstance().isBuriedPointPath(localViewId)) {
                            ComponentHelper.showTips(view, "该位置已有埋点，无法点选");
                        } else {
                            ComponentHelper.showEditPointDialog(view, localViewId);
                        }
                    }

                    @Override
                    public void onNormalState() {
                    }
                });
            }

            @Override
            public void release() {
                // Null means the clicked view has no configured point, so nothing is reported.
                PointInfo pointInfo = PointConfigManager.getInstance().findPointInfoByLocalId(localViewId);
                if (pointInfo != null) {
                    saveBehaviorOnline(view.getContext(), pointInfo.getEventId(), pointInfo.getEventName());
                }
            }
        });
    }

    /**
     * 刷新视图
     *
     * @param context
     * @return
     */
    public static boolean refreshPointView(final Context context) {
        if (context instanceof Activity) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // Spins on the pool thread, not the caller's, until the configuration is
                    // ready.
                    while (!PointConfigManager.CONFIG_READY) {

                    }
                    AutoUtil.refreshViewConfig((Activity) context);
                }
            };
            // Returns true as soon as the work is queued, before the refresh runs.
            HexinThreadPool.getThreadPool().execute(r);
            return true;
        }
        return false;
    }

    public static void removeListener4Activity(final Context context){
        BuildTypeChecker.check(new IBuildTypeChecker() {
            @Override
            public void point() {
                if(context instanceof Activity && Build.VERSION.SDK_INT >= 16){
                    // Falls back to the static listener when this activity has no entry, for
                    // example when removal runs twice for it; the API 16 check matches the level
                    // where removeOnGlobalLayoutListener exists.
                    ViewTreeObserver.OnGlobalLayoutListener l = LISTENERS.remove(context);
                    ((Activity)context).getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(l != null ? l : listener);
                }
            }

            @Override
            public void release() {
            }
        });

    }

    /**
     * 保存行为
     *
     * @param eventId
     * @param eventName
     */
    public static void saveBehaviorOnline(Context context, String eventId, String eventName) {
        // Mobile number and account are read from ClientdataManager at send time; the last
        // argument is an empty string.
        UmsAgent.onEventWithNoBuriedPoint(context, eventId, eventName, ClientdataManager.getMobileNum(), ClientdataManager.getAccount(), "");
    }
}
