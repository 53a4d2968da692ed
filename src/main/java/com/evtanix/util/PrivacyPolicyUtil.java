/*
 * Keeps the user's agreement to the privacy policy and the user agreement as one boolean in
 * private shared preferences, and builds the text that lets the user read and accept both.
 * showPrivacyDialog saves the agreed flag when the positive button is tapped and then calls the
 * registered callback, so setCallback has to run before the user taps. The link text is built by
 * setPrivacyPolicyTips, which places up to two clickable ranges. The first range opens the user
 * agreement and the second opens the privacy policy, both through MiddlewareProxy's protocol page.
 */
package com.evtanix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * 隐私政策与用户协议：是否已同意、首次启动时的同意对话框、打开协议页面、文字中的协议链接
 */
public class PrivacyPolicyUtil {

    public static final String SP_NAME = "privacy_policy";
    public static final String KEY_AGREED = "privacy_policy_agreed";

    /**
     * Created lazily by getInstance, which is synchronized so that every thread gets the same
     * object; the callback below lives on this one shared instance.
     */
    public static PrivacyPolicyUtil sInstance;

    /**
     * Read when a dialog button is tapped, not when the dialog is shown, so the latest callback
     * set is the one used; null means the buttons only record and close.
     */
    public PrivacyPolicyCallback mCallback;

    /**
     * 同意对话框的按钮回调
     */
    public interface PrivacyPolicyCallback {
        void onAgreeClick();

        /**
         * @return 是否已处理；未处理时对话框关闭
         */
        boolean onDisagreeClick();
    }

    public static synchronized PrivacyPolicyUtil getInstance() {
        if (sInstance == null) {
            sInstance = new PrivacyPolicyUtil();
        }
        return sInstance;
    }

    /**
     * The preferences come from the application context, so every activity sees the same flag and
     * it survives restarts.
     */
    private SharedPreferences getPreferences() {
        return HexinApplication.getHxApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean isAgreed() {
        // Reads false until setAgreed(true) has run, including on a fresh install.
        return getPreferences().getBoolean(KEY_AGREED, false);
    }

    public boolean isPolicyAccepted() {
        return isAgreed();
    }

    public void setAgreed(boolean agreed) {
        // apply() writes to disk in the background but updates the in-memory value at once, so an
        // isAgreed call right after already sees it.
        getPreferences().edit().putBoolean(KEY_AGREED, agreed).apply();
    }

    public void setCallback(PrivacyPolicyCallback callback) {
        mCallback = callback;
    }

    public static String getAppName(Context context) {
        return context.getResources().getString(R.string.app_name);
    }

    /**
     * The context argument is not used; the result is the app name wrapped in title marks, e.g.
     * "《AB隐私政策》" for the app name "AB".
     */
    public static String getPrivacyPolicyName(Context context, String appName) {
        return "《" + appName + "隐私政策》";
    }

    public static String getUserAgreementName(Context context, String appName) {
        return "《" + appName + "用户协议》";
    }

    /**
     * 同意对话框：同意后记录并回调，不同意交给回调处理
     */
    public void showPrivacyDialog(final Activity activity) {
        // A finishing activity cannot host a dialog, so nothing is shown and no callback fires.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String appName = getAppName(activity);
        final TextView message = new TextView(activity);
        // This is 20 dp in pixels; the text gets that on both sides and half of it on top.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding / 2, padding, 0);
        String text = "请阅读并同意" + getUserAgreementName(activity, appName) + "和"
                + getPrivacyPolicyName(activity, appName) + "后继续使用。";
        // With the app name "AB" the text is "请阅读并同意《AB用户协议》和《AB隐私政策》后继续使用。", which gives 6, 14,
        // 15 and 23. Each range runs from an opening title mark up to and including its closing
        // mark, and the search assumes the app name holds no title marks.
        int userStart = text.indexOf('《');
        int userEnd = text.indexOf('》') + 1;
        int policyStart = text.indexOf('《', userEnd);
        int policyEnd = text.indexOf('》', policyStart) + 1;
        setPrivacyPolicyTips(activity, text, message, new int[]{userStart, userEnd, policyStart, policyEnd}, true);
        // The dialog is not cancelable, so back and outside taps do nothing and it closes only
        // through one of its two buttons.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.hx_privacy_policy_dialog_title))
                .setView(message)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is saved before the callback runs, so the callback already sees
                        // isAgreed() as true.
                        setAgreed(true);
                        dialog.dismiss();
                        if (mCallback != null) {
                            mCallback.onAgreeClick();
                        }
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Disagreeing records nothing, so isAgreed keeps its earlier value.
                        dialog.dismiss();
                        if (mCallback != null) {
                            mCallback.onDisagreeClick();
                        }
                    }
                })
                .show();
    }

    public void openPrivacyPolicy(Context context, boolean isBackPrivacy) {
        // The title is the built policy name, the address comes from a string resource, and
        // isBackPrivacy is passed through unchanged.
        MiddlewareProxy.goToProtocolActvity(context, getPrivacyPolicyName(context, getAppName(context)),
                context.getResources().getString(R.string.privacypolicy), isBackPrivacy);
    }

    public void openUserAgreement(Context context) {
        // Unlike the policy page, this always passes false as the last argument.
        MiddlewareProxy.goToProtocolActvity(context, context.getResources().getString(R.string.system_user_agreement),
                context.getResources().getString(R.string.user_agreement_url), false);
    }

    public void showPrivacyPolicy(Context context, boolean isBackPrivacy) {
        openPrivacyPolicy(context, isBackPrivacy);
    }

    public void showUserAgreement(Context context) {
        openUserAgreement(context);
    }

    /**
     * 文字中的协议名称可点击
     *
     * @param positions 两段可点击文字的起止位置：第一段打开用户协议，第二段打开隐私政策
     */
    public void setPrivacyPolicyTips(final Context context, String text, TextView textView, int[] positions,
                                     final boolean isBackPrivacy) {
        // Null text or a null view leaves the view untouched.
        if (textView == null || text == null) {
            return;
        }
        SpannableString spannable = new SpannableString(text);
        // Fewer than two entries give no links, two or three give only the user-agreement link,
        // and four or more add the policy link. setLink checks each range separately, so a bad
        // range drops only its own link.
        if (positions != null && positions.length >= 2) {
            setLink(spannable, positions[0], positions[1], new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openUserAgreement(context);
                }
            });
        }
        if (positions != null && positions.length >= 4) {
            setLink(spannable, positions[2], positions[3], new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openPrivacyPolicy(context, isBackPrivacy);
                }
            });
        }
        textView.setText(spannable);
        // A ClickableSpan receives taps only when the view uses LinkMovementMethod.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Hides the background highlight that the movement method draws on a pressed link.
        textView.setHighlightColor(android.graphics.Color.TRANSPARENT);
    }

    public void setPrivacyText(Context context, String text, TextView textView, int[] positions, boolean isBackPrivacy) {
        setPrivacyPolicyTips(context, text, textView, positions, isBackPrivacy);
    }

    /**
     * 登录页“已阅读并同意”的提示文字
     */
    public void showLoginReadTips(Context context, TextView textView) {
        // The link positions come from an integer array resource and must match this string
        // resource; setLink checks them only against the text bounds.
        setPrivacyPolicyTips(context, context.getResources().getString(R.string.login_read_tips), textView,
                context.getResources().getIntArray(R.array.privacy_policy_high_light_login_position), true);
    }

    private void setLink(SpannableString spannable, int start, int end, final ClickableSpan span) {
        // Skips a range that is empty, reversed or outside the text instead of passing it to
        // setSpan.
        if (start < 0 || end > spannable.length() || start >= end) {
            return;
        }
        // The theme color is read once here, so the link keeps it until the text is set again.
        final int linkColor = ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.new_blue);
        // The wrapper forwards taps to the given span but draws with its own style, so the given
        // span's styling is not used.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                span.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
