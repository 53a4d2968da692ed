/*
 * Static helpers for the Hong Kong trade screens. They convert stock codes between a leading-zero
 * form and prefixed "HK"/"K" forms, and join account strings with a dot. They also build and show
 * OK, call-confirm and bottom-anchored dialogs, and read a trade status string from the runtime
 * data manager. Finally, they register data receivers and format numbers. The methods keep no
 * state of their own, and showCallServiceDialog hands its result to showCallConfirmDialog.
 */
package com.evtanix.android.weituo.hkustrade;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.BrokerAccountHelper;
import unnamed.BrokerInfo;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StringUtils4;
import unnamed.WeituoAccount2;

/**
 * 港股通 工具 util
 */
public class HKUSTradeUtils {



    /**
     * Prefix added to an all-digit five-character code by toPrefixedHkCode and removed again by
     * toStandardHkCode.
     */
    public static final String K_PREFIX = "K";
    public static final String HK_PREFIX = "HK";

    /**
     * 格式化Hk股票代码 从0**** 到 HK****，或者从纯数字代码 到 K*****
     */
    public static String toPrefixedHkCode(String code) {
        // Only five-character codes are rewritten; codes of any other length come back unchanged,
        // and a null code throws NullPointerException. For example, "00700" becomes "HK0700" and
        // "12345" becomes "K12345".
        if (code.length() == 5) {
            if (!code.startsWith(HK_PREFIX) && code.startsWith("0")) {
                code = HK_PREFIX + code.substring(1,5);
            } else if (StringUtils4.isNumeric(code)) {
                code = K_PREFIX + code;
            }
        }

        return code;
    }

    /**
     * 格式化Hk股票代码 从 HK**** 或者 K**** 到 0*****
     */
    public static String toStandardHkCode(String code) {
        // Only six-character prefixed codes are converted, for example "HK0700" to "00700" and
        // "K12345" to "12345". "KABCDE" fails the numeric check and is returned as is.
        if (code.startsWith(HK_PREFIX) && code.length() == 6) {
            return "0" + code.substring(2,6);
        } else if (code.startsWith(K_PREFIX) && code.length() == 6) {
            String sub = code.substring(1,6);
            if (StringUtils4.isNumeric(sub)) {
                return sub;
            }
        }
        return code;
    }


    public static String joinWithDot(String head, String tail) {
        // A null head becomes an empty string, so a null head with "x" gives ".x".
        StringBuilder sb = new StringBuilder(head != null ? head : "");
        sb.append(".").append(tail);
        return sb.toString();
    }

    public static String qualifyWithQsId(String account, String qsId) {
        // Gives qsId, a dot, then the account, for example "12" and "abc" give "12.abc"; a null
        // qsId leaves a leading dot.
        StringBuilder sb = new StringBuilder(qsId != null ? qsId : "");
        sb.append(".").append(account);
        return sb.toString();
    }

    public static String qualifyWithLastAccountQsId(String account) {
        WeituoAccount2 acc = WeituoAccountManager.getInstance().getLastLoginGMGAccount();
        // With no last login account, this returns null rather than a qualified string, so callers
        // must handle null.
        if (acc == null) {
            return null;
        }
        return qualifyWithQsId(account, acc.getQsId());
    }

    /**
     * 显示 dialog
     */
    public static void showOkDialog(Context context, final String message, String title) {
        final Dialog dialog = DialogFactory.createPromptDialog(context, message, title,
                context.getResources().getString(R.string.button_ok));
        // When the factory returns null, nothing is shown and no listener is attached.
        if (dialog != null) {
            View button_one = dialog.findViewById(R.id.ok_btn);
            button_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Makes the dialog span the full display width, sit at the bottom and use the bottom
     * animation; touching outside closes it.
     */
    public static void applyBottomDialogStyle(Dialog dialog, Context context) {
        dialog.setCanceledOnTouchOutside(true); // 点击dialog外部会关闭

        final Window win = dialog.getWindow();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = wm.getDefaultDisplay().getWidth();
        win.setAttributes(lp);

        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.BottomDialogAnimation);
    }

    public static void showCallConfirmDialog(final Context context, final String number,
                                             String name) {
        Resources res = context.getResources();
        // The dialog body is the name, a line break, then the number. The title view is hidden
        // below and the text is centred with vertical padding.
        String message = new StringBuilder(name).append("\n").append(number).toString();
        final Dialog dialog = DialogFactory.createMessageDialog(context, "", (CharSequence) message, res
                .getString(R.string.button_cancel), res.getString(R.string.button_ok));
        final Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);
        final Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
        final TextView tv = (TextView) dialog.findViewById(R.id.prompt_content);
        int padding = res.getDimensionPixelOffset(R.dimen.mgkh_default_320dp_of_5);
        tv.setPadding(0, padding, 0, padding);
        dialog.findViewById(com.mylibrary.R.id.dialog_title).setVisibility(View.GONE);
        tv.setGravity(Gravity.CENTER);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call is started before the dialog is dismissed, and it uses the number
                // argument rather than the displayed text.
                HexinUtils.startPhoneCallActivity(context, number);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static boolean isHgtTradeHalted() {
        // Returns true only when the runtime data manager exists and its status string is empty.
        // When the manager is null, this and isHgtTradeOpen both return false, so the two methods
        // are not opposites.
        return MiddlewareProxy.getmRuntimeDataManager() != null && TextUtils.isEmpty(
                MiddlewareProxy.getmRuntimeDataManager().getHGTJiaoYiZT());
    }

    public static boolean isHgtTradeOpen() {
        boolean isHgtJiaoyi = false;
        if (MiddlewareProxy.getmRuntimeDataManager() == null) {
           return  isHgtJiaoyi;
        }

        String hgtJiaoYiZT = MiddlewareProxy.getmRuntimeDataManager().getHGTJiaoYiZT();
        // The decision for a non-null manager is left entirely to HexinUtils.isHGTJiaoYi.
        isHgtJiaoyi = HexinUtils.isHGTJiaoYi(hgtJiaoYiZT);
        return isHgtJiaoyi;
    }


    public static int sendRequest(DataReceiver dr) {
        // -1 is returned when registration throws QueueFullException; otherwise the registry's
        // value is passed back.
        int ret = -1;
        try {
            ret = InstanceRegistry.registerInstance(dr);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String formatNumber(double number) {
        long asLong = (long) number;
        // The truncated value is compared back with the original to drop ".0" from whole numbers.
        // So 3.0 gives "3" and 3.5 gives "3.5", while 1e19 overflows the long, fails the
        // comparison and gives "1.0E19".
        if (asLong == number) {
            return String.valueOf(asLong);
        }
        return String.valueOf(number);
    }

    public static void showCallServiceDialog(String qsId, Context context) {
        Resources res = context.getResources();

        BrokerInfo brokerInfo = BrokerAccountHelper.getBrokerInfo(qsId);
        if (brokerInfo == null) {
            return;
        }

        String servicePhoneNumber = brokerInfo.getServicePhoneNumber();
        String accountTypeName = context.getResources().getString(brokerInfo.getAccountTypeNameRes());

        // The account type name only gates the dialog here and is not shown; either value being
        // empty makes the method return without a dialog.
        if (TextUtils.isEmpty(accountTypeName) || TextUtils.isEmpty(servicePhoneNumber)) {
            return;
        }

        String message = String.format(res.getString(R.string.whether_call_sevice_tel), servicePhoneNumber);
        // Both strings are passed in the order the callee expects, so servicePhoneNumber becomes
        // the number argument and the message the name argument.
        showCallConfirmDialog(context, servicePhoneNumber, message);
    }


}
