/*
 * Shows a rating dialog built from the feedback view layout, wired to the caller's callback and
 * style, and tries to open this app's details page in a store app. show returns null without
 * showing anything when the activity is null or finishing.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;

import com.evtanix.android.feedback.FeedBackView;
import com.evtanix.plat.android.R;

/**
 * 用户评价弹框：好评、吐槽、拒绝三个选项，点击交给回调处理
 */
public class FeedbackDialogHelper {

    public static final String MARKET_URI_PREFIX = "market://details?id=";

    public static Dialog show(Activity activity, int themeResId, FeedBackCallback callback, ItemInfo style) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        Dialog dialog = new Dialog(activity, themeResId);
        FeedBackView feedBackView = (FeedBackView) LayoutInflater.from(activity)
                .inflate(R.layout.view_feedback_dialog, null);
        feedBackView.setFeedBackCallBack(callback);
        feedBackView.setDialog(dialog);
        feedBackView.setStyle(style);
        dialog.setContentView(feedBackView);
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * 打开应用市场中本应用的详情页去评价。
     *
     * @return 设备上有能打开该页面的应用市场并已打开时返回true，没有时返回false（由调用方改走应用内反馈）
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URI_PREFIX + packageName));
        // NEW_TASK lets startActivity work when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking for a handling activity first makes a device without a store app return false
        // instead of throwing; the catch covers a handler that disappears between the check and
        // the start.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
