/*
 * Builds a toast whose content is a rounded, coloured TextView, and chooses how it is shown. If
 * ToastUtils.canShowToast allows it, the toast comes from BASE_FACTORY on the application context.
 * Otherwise it comes from SUPPORT_FACTORY on an Activity context, or from BASE_FACTORY again when
 * no Activity is known. Every makeText, makeToast, make and makeTextWithStyle overload ends in
 * create, and the overloads without a gravity centre the toast with yOffset 0. Each created toast
 * is recorded as a weak reference in sToasts, so that cancelAll can cancel the ones that are still
 * alive.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.evtanix.android.view.BaseToastFactory;
import com.evtanix.android.view.SupportToastFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 统一的Toast入口：系统允许弹Toast时用系统Toast，否则用悬浮窗实现的Toast。
 * type: 0 普通, 1 提示, 2 成功, 3 警告, 4 错误
 */
public final class ToastUtil {

    /**
     * These type codes select the background in backgroundColor; any value other than 1 to 4,
     * TYPE_NORMAL included, gets the default colour.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_INFO = 1;
    public static final int TYPE_SUCCESS = 2;
    public static final int TYPE_WARNING = 3;
    public static final int TYPE_ERROR = 4;

    /** 提供当前Activity和Application的上下文 */
    public interface ContextProvider {
        Context getActivityContext();

        Context getApplicationContext();
    }

    /** 判断当前是否允许显示Toast */
    public interface ShowCondition {
        boolean shouldShow();
    }

    /**
     * Both hooks stay null until their setters run; when set, sContextProvider supplies the
     * contexts that create falls back to.
     */
    private static ContextProvider sContextProvider;
    private static ShowCondition sShowCondition;
    /**
     * Each factory is built once at class load and shared by every create call.
     */
    private static final ToastFactory BASE_FACTORY = new BaseToastFactory();
    private static final ToastFactory SUPPORT_FACTORY = new SupportToastFactory();
    /**
     * Guarded by its own monitor. Weak references let toasts that are no longer referenced be
     * collected, and cleared entries are pruned on each create.
     */
    private static final List<WeakReference<Toast2>> sToasts = new ArrayList<>();

    private ToastUtil() {
    }

    public static void setContextProvider(ContextProvider provider) {
        sContextProvider = provider;
    }

    public static void setShowCondition(ShowCondition condition) {
        sShowCondition = condition;
    }

    /**
     * Returns the same object as getToastInterceptor: whatever setShowCondition last stored,
     * possibly null.
     */
    public static ShowCondition getInterceptor() {
        return sShowCondition;
    }

    public static ShowCondition getToastInterceptor() {
        return sShowCondition;
    }

    public static Toast2 makeText(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration, TYPE_NORMAL);
    }

    public static Toast2 makeText(Context context, CharSequence text, int duration, int type) {
        return create(context, text, duration, type, Gravity.CENTER, 0);
    }

    /** gravity与yOffset(dp)指定显示位置 */
    public static Toast2 makeText(Context context, CharSequence text, int duration, int gravity, int yOffset) {
        return create(context, text, duration, TYPE_NORMAL, gravity, yOffset);
    }

    /** 指定类型，gravity与yOffset(dp)指定显示位置 */
    public static Toast2 makeText(Context context, CharSequence text, int duration, int type, int gravity, int yOffset) {
        return create(context, text, duration, type, gravity, yOffset);
    }

    public static Toast2 makeToast(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static Toast2 makeToast(Context context, CharSequence text, int duration, int type) {
        return makeText(context, text, duration, type);
    }

    public static Toast2 make(Context context, CharSequence text, int duration, int type) {
        return makeText(context, text, duration, type);
    }

    public static Toast2 makeTextWithStyle(Context context, CharSequence text, int duration, int type) {
        return makeText(context, text, duration, type);
    }

    /** 取消所有已创建且未回收的Toast */
    public static void cancelAll() {
        List<WeakReference<Toast2>> copy;
        // The list is copied and cleared under the lock, and the toasts are cancelled after the
        // lock is released. This way cancel runs without the lock held, and a toast created in the
        // meantime is not cancelled.
        synchronized (sToasts) {
            copy = new ArrayList<>(sToasts);
            sToasts.clear();
        }
        for (WeakReference<Toast2> ref : copy) {
            Toast2 toast = ref.get();
            if (toast != null) {
                toast.cancel();
            }
        }
    }

    /**
     * Resolves two contexts: an application context for the system path and an Activity for the
     * support path. Example: called from a Service with a provider set, and canShowToast returns
     * false. The Service is not an Activity, so the provider's Activity context is used if it is
     * non-null; otherwise the toast comes from BASE_FACTORY on the application context.
     */
    private static Toast2 create(Context context, CharSequence text, int duration, int type, int gravity, int yOffset) {
        // Fallback order: the argument's application context, then the provider's, then the
        // argument itself, which may still be null.
        Context appContext = context != null ? context.getApplicationContext() : null;
        if (appContext == null && sContextProvider != null) {
            appContext = sContextProvider.getApplicationContext();
        }
        if (appContext == null) {
            appContext = context;
        }
        Toast2 toast;
        Context viewContext;
        if (ToastUtils.canShowToast(appContext)) {
            toast = BASE_FACTORY.createToast(appContext, gravity, yOffset);
            viewContext = appContext;
        } else {
            Context activity = context instanceof Activity ? context : null;
            if (activity == null && sContextProvider != null) {
                activity = sContextProvider.getActivityContext();
            }
            if (activity != null) {
                toast = SUPPORT_FACTORY.createToast(activity, gravity, yOffset);
                viewContext = activity;
            } else {
                toast = BASE_FACTORY.createToast(appContext, gravity, yOffset);
                viewContext = appContext;
            }
        }
        // The content view is built on the same context the toast was created with, so both use
        // one context.
        toast.setView(createContentView(viewContext, text, type));
        // The duration is passed through without any range check.
        toast.setDuration(duration);
        synchronized (sToasts) {
            // Walking backwards keeps indices valid while removing entries. For example, [live,
            // dead, live] drops index 1 without skipping the entry that was at index 2.
            for (int i = sToasts.size() - 1; i >= 0; i--) {
                if (sToasts.get(i).get() == null) {
                    sToasts.remove(i);
                }
            }
            sToasts.add(new WeakReference<>(toast));
        }
        return toast;
    }

    /**
     * Example at density 2.0: padding is 32 px left and right and 20 px top and bottom, the corner
     * radius is 12 px, and the text is 15 sp white, centred.
     */
    private static TextView createContentView(Context context, CharSequence text, int type) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setGravity(Gravity.CENTER);
        // The int cast truncates, so density 2.625 gives 42 px horizontally and 26 px vertically.
        int h = (int) (16 * density);
        int v = (int) (10 * density);
        textView.setPadding(h, v, h, v);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(6 * density);
        background.setColor(backgroundColor(type));
        textView.setBackground(background);
        return textView;
    }

    /**
     * Each of TYPE_INFO through TYPE_ERROR maps to its own fixed ARGB colour; any other type,
     * TYPE_NORMAL included, gets the default.
     */
    private static int backgroundColor(int type) {
        switch (type) {
            case TYPE_INFO:
                return 0xE02A6FC9;
            case TYPE_SUCCESS:
                return 0xE0278A3E;
            case TYPE_WARNING:
                return 0xE0C77A12;
            case TYPE_ERROR:
                return 0xE0C62828;
            default:
                return 0xCC000000;
        }
    }
}
