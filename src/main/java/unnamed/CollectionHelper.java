/*
 * Shares one main-thread Toast and Handler to show a custom-layout toast for five seconds. It also
 * toggles a saved news item after checking login state, and sets the icon, text, placement and
 * visibility of collect-related TextViews. showToast reuses the static toast when one is held, and
 * each call removes any pending hide task before posting a new one, so the toast stays up five
 * seconds after the latest call. The hide task clears the static field, so the next showToast
 * builds a fresh Toast. setCollectionLayout relies on createRuleParams to build RelativeLayout
 * rules for the two views.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.ZXManager;

public class CollectionHelper {

    /**
     * Bound to the main looper, so posted hide tasks run on the UI thread whichever thread calls
     * showToast.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds between the latest showToast call and the hide task.
     */
    public static final long TOAST_DURATION = 5000;
    /**
     * Shared by all callers; null means no toast is held and the next showToast creates one.
     */
    public static Toast toast;
    /**
     * Cancels and forgets the held toast, and does nothing if it has already been cleared.
     */
    public static Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            if (getToast() != null) {
                getToast().cancel();
                setToast(null);
            }
        }
    };

    public static Toast getToast() {
        return toast;
    }

    public static Toast setToast(Toast toast) {
        CollectionHelper.toast = toast;
        return CollectionHelper.toast;
    }

    /**
     * Returns true only when all three strings are non-empty and the user is not in the temporary
     * state. Then the item is inserted if isNewsInfoExist(infoDate, infoType) reports false, and
     * deleted otherwise. In the temporary state it opens the login screen and returns false. With
     * any empty argument it does nothing and returns false.
     */
    public static boolean toggleNewsInfo(String infoTitle, String infoType, String infoDate) {
        boolean ok = false;
        if (!TextUtils.isEmpty(infoTitle) && !TextUtils.isEmpty(infoType) && !TextUtils.isEmpty(infoDate)) {
            if (MiddlewareProxy.isUserInfoTemp()) {
                MiddlewareProxy.gotoLoginActivity();
            } else {
                ok = true;
                if (!ZXManager.getInstance().isNewsInfoExist(infoDate, infoType)) {
                    ZXManager.getInstance().insertNewsInfo(infoType, infoTitle, infoDate);
                } else {
                    // Deletion is keyed on the date alone, while the existence check also uses the
                    // type.
                    ZXManager.getInstance().deleteNewsInfo(infoDate);
                }
            }
        }
        return ok;
    }

    /**
     * A null context or null text is ignored. The layout is inflated anew on every call, even when
     * the toast is reused.
     */
    public static void showToast(Context context, String toastText) {
        if (context != null && toastText != null) {
            // Removing the pending hide first restarts the five-second window; without it, an
            // earlier call's task could cancel this toast early.
            handler.removeCallbacks(hideToastRunnable);
            View layout = LayoutInflater.from(context).inflate(R.layout.component_collection_toast, null);
            TextView toastTextView = (TextView) layout.findViewById(R.id.collection_toast);
            toastTextView.setText(toastText);
            Toast toast = getToast();
            if (toast != null) {
                toast.setView(layout);
            } else {
                // Gravity is set only on creation; a reused toast keeps the centred gravity it was
                // built with.
                setToast(new Toast(context));
                toast = getToast();
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setView(layout);
            }
            toast.show();
            handler.postDelayed(hideToastRunnable, TOAST_DURATION);
        }
    }

    /**
     * True shows the active icon with the cancel text, and false shows the normal icon with the
     * collect text. ThemeManager maps each drawable id before lookup. A null view is ignored.
     */
    public static void setCollectionIcon(TextView collectionTV, boolean isDownLoad) {
        if (collectionTV == null) {
            return;
        }
        Drawable tempDrawable;
        String tempText;
        Context context = collectionTV.getContext();
        Resources resources = context.getResources();
        if (isDownLoad) {
            int resid = ThemeManager.getDrawableRes(context, R.drawable.collection_active_icon);
            tempDrawable = resources.getDrawable(resid);
            tempText = resources.getString(R.string.cancel_collect);
        } else {
            int resid = ThemeManager.getDrawableRes(context, R.drawable.collection_normal_icon);
            tempDrawable = resources.getDrawable(resid);
            tempText = resources.getString(R.string.collect);
        }
        // The icon goes at the left, and intrinsic bounds keep the drawable at its own size.
        collectionTV.setCompoundDrawablesWithIntrinsicBounds(tempDrawable, null, null, null);
        collectionTV.setText(tempText);
    }

    /*
        mode 0: both views shown, one at each side
        mode 1: only collectedTV shown, centred
        mode 2: only collectionTV shown, centred
        mode 3: the whole group hidden
     */
    public static void setCollectionLayout(int mode, ViewGroup collectionFL, TextView collectedTV, TextView collectionTV) {
        // Any null view makes the whole call a no-op, even for mode 3, which only touches the
        // group.
        if (collectionFL == null || collectedTV == null || collectionTV == null) {
            return;
        }
        RelativeLayout.LayoutParams ruleParams = null;
        switch (mode) {
            case 0:
                ruleParams = createRuleParams(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL);
                collectedTV.setLayoutParams(ruleParams);

                ruleParams = createRuleParams(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);
                collectionTV.setLayoutParams(ruleParams);

                collectedTV.setVisibility(View.VISIBLE);
                collectionTV.setVisibility(View.VISIBLE);
                collectionFL.setVisibility(View.VISIBLE);
                break;
            case 1:
                ruleParams = createRuleParams(RelativeLayout.CENTER_IN_PARENT);
                collectedTV.setLayoutParams(ruleParams);
                collectedTV.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the hidden view's space in the parent.
                collectionTV.setVisibility(View.INVISIBLE);
                collectionFL.setVisibility(View.VISIBLE);
                break;
            case 2:
                ruleParams = createRuleParams(RelativeLayout.CENTER_IN_PARENT);
                collectionTV.setLayoutParams(ruleParams);
                collectionTV.setVisibility(View.VISIBLE);
                collectedTV.setVisibility(View.INVISIBLE);
                collectionFL.setVisibility(View.VISIBLE);
                break;
            case 3:
                collectionFL.setVisibility(View.GONE);
                break;
            // Any mode other than 0 to 3 leaves all three views untouched.
            default:
                break;
        }
    }

    /**
     * Builds wrap-content params and adds each verb as a rule with no anchor. For example,
     * (ALIGN_PARENT_RIGHT, CENTER_VERTICAL) pins the view to the right edge, vertically centred.
     * Null or empty verbs give params with no rules.
     */
    public static RelativeLayout.LayoutParams createRuleParams(int...verbs) {
        RelativeLayout.LayoutParams ruleParams;
        ruleParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (verbs != null) {
            for (int verb : verbs){
                ruleParams.addRule(verb);
            }
        }
        return ruleParams;
    }
}
