/*
 * Decides whether to prompt the user to bind several Shanghai/Shenzhen trading accounts, and shows
 * that prompt. showBindDialog runs its checks in order: a per-user cooldown after earlier cancels,
 * more than one HS account, no existing binding, a known last-login account, and another account
 * with a saved password. Only if all pass does it build the shared dialog and wire its buttons.
 * The static bindDialog is shared across calls, so dismissBindDialog and the button listeners
 * always act on whichever dialog was built last.
 */
package com.evtanix.android.weituo;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.WeituoAccount2;
import unnamed.CbasTracker;

/**
 * 自动弹出是否绑定多账号的弹框
 */
public class WeituoShowBindDialogUtils {
    public static final String TAG = "WeituoShowBindDialogUtils";
    /**
     * One dialog shared across calls. It keeps the context it was last built with.
     */
    public static Dialog bindDialog;
    /**
     * 1000*60*60*24*7 = 604,800,000 ms, which still fits in an int.
     */
    public static final int LONG_CANCEL_INTERVAL_MS = 1000 * 60 * 60 * 24 * 7; //取消多开帐号后的，弹出间隔时间（7天）
    public static final long SHORT_CANCEL_INTERVAL_MS = 1000 * 60 * 60 * 24 * 3; //取消多开帐号后的，弹出间隔时间（3天）
    public static final int CANCEL_COUNT_THRESHOLD = 10; //间隔时间的转换，取消点击超过此次数后间隔改为LONG_CANCEL_INTERVAL_MS。

    public static Dialog getBindDialog() {
        return bindDialog;
    }

    /**
     * Does nothing when no dialog has been built yet or when it is already hidden.
     */
    public static void dismissBindDialog() {
        if (bindDialog != null) {
            if (bindDialog.isShowing()) {
                bindDialog.dismiss();
            }
        }
    }

    /*
     * 显示多开弹框
     */
    public static void showBindDialog(Context context) {
        // Every preference key and resource lookup below needs a context, so a null one simply
        // skips the prompt.
        if (context == null) {
            return;
        }

        // 在之前点击过多开弹框取消，时间间隔内（3天或7天）不再弹出
        int cancelCount = SharedPrefUtils.getInt(context, "sp_weituo_binding_account", "sp_key_cancel_openmulti_count" + MiddlewareProxy.getUserId(), 0);
        long cacheCancelInterval = SHORT_CANCEL_INTERVAL_MS;
        // The check is strictly greater, so 11 or more cancels give the 7-day gap and a count of
        // 10 still uses 3 days.
        if (cancelCount > CANCEL_COUNT_THRESHOLD) {
            cacheCancelInterval = LONG_CANCEL_INTERVAL_MS;
        }

        long lastCancelTime = SharedPrefUtils.getLong(context, "sp_weituo_binding_account", "sp_key_cancel_openmulti_click" + MiddlewareProxy.getUserId());
        if (lastCancelTime != 0) { //标识之前是否点击过
            long currentTime = System.currentTimeMillis();
            // Example: with 4 cancels and the last cancel 2 days ago, 2 days is under the 3-day
            // gap, so the method returns and nothing is shown.
            long intervalMS = currentTime - lastCancelTime;
            if (intervalMS < cacheCancelInterval) {    //在间隔时间内，不弹框
                return;
            }
        }

        //沪深账号超过1个才可能弹出多开框
        ArrayList<WeituoAccount2> weituoAccounts = WeituoAccountManager.getInstance().getHSAccounts();
        if (weituoAccounts == null || weituoAccounts.size() <= 1) { //只有一个账号不弹多开的框
            return;
        }
        // 判断之前是否已经绑定过多开
        MiddlewareProxy.getUserId();
        if (YKBindingAccountsManager.getInstance().getYkFlag()) {
            return;
        }

        WeituoAccount2 currentAccount = WeituoAccountManager.getInstance().getLastLoginHSAccount();
        if (currentAccount == null) {
            Logger2.log(TAG, "current account is null");
            return;
        }
        boolean needShowDialog = false;
        // Looks for an account other than the current one (compared with isSameAccount) whose
        // stored password is non-null and non-empty; the first such account is enough to show the
        // prompt.
        for (WeituoAccount2 account : weituoAccounts) {
            if (!isSameAccount(currentAccount, account)) {
                String password = account.getPWDText();
                if (password != null && !"".equals(password)) {
                    needShowDialog = true;
                    break;
                }
            }
        }
        if (!needShowDialog) {
            return;
        }

        // A dialog that is already showing is left as is; a hidden one is rebuilt with this
        // context.
        if (bindDialog != null && bindDialog.isShowing()) {
            return;
        }

        final String DialogTitle = context.getResources().getString(R.string.dialog_openmulti_title);
        String OrganizerContent = context.getResources().getString(R.string.dialog_openmulti_content);
        CharSequence DialogContent;

        // The content string takes one format argument. The margin-trading phrase is inserted only
        // when such accounts exist; otherwise an empty string fills the slot.
        if (WeituoAccountManager.getInstance().getRzrqAccountCounts() > 0) { //包含融资融券
            DialogContent = String.format(OrganizerContent, context.getResources().getString(R.string.dialog_openmulti_relation_rzrq));
        } else {                                                             //不包含融资融券
            DialogContent = String.format(OrganizerContent, "");
        }

        String RightBtn = context.getResources().getString(R.string.dialog_openmulti_leftbtn);
        String LeftBtn = context.getResources().getString(R.string.label_ok_key);

        bindDialog = DialogFactory.createMessageDialog(context, DialogTitle, DialogContent, RightBtn, LeftBtn);

        // The dialog factory may return null, and the findViewById calls below would fail on a
        // null dialog.
        if (bindDialog == null) {
            return;
        }

        // Not cancelable, so the back key or an outside tap will not close it; only the two
        // buttons dismiss it.
        bindDialog.setCancelable(false);
        Button cancelButton = (Button) bindDialog.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the static field when clicked, so it dismisses the dialog built most
                // recently.
                getBindDialog().dismiss();
                //统计点击取消按钮
                CbasTracker.track(1, "dialog_loginkj.quxiao", (EQBasicStockInfo) null, false);
            }
        });

        Button okButton = (Button) bindDialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBindDialog().dismiss();
                //统计点击立即查看按钮
                CbasTracker.track(1, "dialog_loginkj.ok", (EQBasicStockInfo) null, false);
                /*******************跳转到多开页面*******************/
                EQAction action = new EQGotoFrameAction(1, 2937);
                RuntimeParam param = new RuntimeParam(25, Integer.valueOf(2));
                action.setParam(param);
                // Executes the jump action right after dismissing, without asking for further
                // confirmation.
                MiddlewareProxy.executorAction(action);//直接跳转
            }
        });
        // Shows the dialog and records the display event only when the dialog is not already
        // visible, so one display is tracked once.
        if (bindDialog != null && !bindDialog.isShowing()) {
            bindDialog.show();
            //统计
            CbasTracker.track(1, "dialog_loginkj", (EQBasicStockInfo) null, false);
        }

    }

    /**
     * 判断是否是同样的帐号
     */
    public static boolean isSameAccount(WeituoAccount2 account, WeituoAccount2 account2) {
        // All three fields must match: account, qsId and nature type. TextUtils.equals counts two
        // null strings as equal, and a null argument makes the whole result false.
        if (account != null && account2 != null) {
            return TextUtils.equals(account.getAccount(), account2.getAccount())
                    && TextUtils.equals(account.getQsId(), account2.getQsId()) && account.getAccountNatureType() == account2.getAccountNatureType();
        }
        return false;
    }
}
