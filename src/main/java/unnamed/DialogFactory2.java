/*
 * Keeps one DialogBuilder per Context in a static map, creating it on first request and dismissing
 * and evicting it on removal, with both steps synchronized on a shared lock. A null context gets a
 * fresh builder that is never cached. A single shared ManagedDialogContract is handed out only on
 * the main thread, while the create methods return new instances that are never registered.
 * Entries stay in the map until removePopupManager is called for their Context.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import java.util.HashMap;

public class DialogFactory2 {

    /**
     * Monitor for the check-then-put in getPopupManager and the check-then-remove in
     * removePopupManager, so two threads cannot create two builders for one Context.
     */
    public static Object lock = new Object();

    /**
     * 获取页面PopupManager
     */
    public static DialogBuilder getPopupManager(Context context) {
        if (context == null) {
            // 谨防NPE
            return new DialogBuilder();
        }
        // 加锁，因为getPopupManager可能被多线程调用
        synchronized (lock) {
            if (!DialogRegistry.getPopupMap().containsKey(context)) {
                DialogRegistry.getPopupMap().put(context, new DialogBuilder());
            }
            return (DialogBuilder) DialogRegistry.getPopupMap().get(context);
        }
    }

    /**
     * 新建弹窗管理器
     */
    public static ManagedDialogContract createPopupManager() {
        ManagedDialogContract managedDialogInterface = new ManagedDialogContract();
        return managedDialogInterface;
    }

    public static ManagedDialogContract getMainPopupManager() {
        // Callers off the main thread get a RuntimeException rather than the shared manager.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("弹窗管理必须在主线程中");
        }
        return DialogRegistry.getDefaultManager();
    }

    public static class DialogRegistry {
        public static final HashMap<Context, DialogBuilder> popupMap =
                new HashMap<Context, DialogBuilder>();
        /**
         * Created once with the class and returned by every getMainPopupManager call.
         */
        public static final ManagedDialogContract defaultManager = new ManagedDialogContract();

        public static HashMap getPopupMap() {
            return popupMap;
        }

        public static ManagedDialogContract getDefaultManager() {
            return defaultManager;
        }
    }

    /**
     * 移除页面PopupManager
     */
    public static void removePopupManager(Context context) {
        synchronized (lock) {
            if (DialogRegistry.getPopupMap().containsKey(context)) {
                DialogBuilder popupManager =
                        (DialogBuilder) DialogRegistry.getPopupMap().get(context);
                if (popupManager != null) {
                    popupManager.postDismissAll(true);
                }
                DialogRegistry.getPopupMap().remove(context);
            }
        }
    }

    /**
     * 只新建弹窗容器，不放入缓存
     */
    public static DialogBuilder createPopupHolder() {
        DialogBuilder managedDialogInterface = new DialogBuilder();
        return managedDialogInterface;
    }
}
