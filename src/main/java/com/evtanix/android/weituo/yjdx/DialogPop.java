/*
 * Dialog for new-share subscription notices that sits in a managed dialog queue. show renders the
 * HTML content in a scrolling text view inside a two-button dialog. Any dismissal asks
 * ManagedDialogContract to show the next queued dialog. getParentPageId and getProperty report
 * fixed values to that queue.
 */
package com.evtanix.android.weituo.yjdx;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ManagedDialogContract;
import unnamed.NewStockHelper;

/**
 * 新股消息推送的弹窗
 * 
 *
 */
public class DialogPop implements ManagedDialogContract.ManagedDialog {

    public static final int PARENT_PAGE_ID = 2790;
    public static final int PRIOPERTY = 0;

    public String content;
    public Context context;
    public Dialog newStockDialog;

    public DialogPop(String content, Context context) {
        this.content = content;
        this.context = context;
    }

    @Override
    public void show() {
        // Empty or null content shows nothing, and then no dismiss listener is set either.
        if (!TextUtils.isEmpty(content)) {
            TextView tv = new TextView(context);
            tv.setTextColor(ThemeManager.getColor(context, R.color.weituo_firstpage_font_dark_color));
            tv.setLineSpacing(5f, 1.5f);
            // At most five lines are visible; longer text scrolls inside the view through
            // ScrollingMovementMethod.
            tv.setMaxLines(5);
            tv.setMovementMethod(ScrollingMovementMethod.getInstance());
            tv.setText(Html.fromHtml(content));
            newStockDialog = DialogFactory.createViewDialog(context, "新股申购提醒", tv, "稍后再说", "一键打新");
            TextView okBtn = (TextView) newStockDialog.findViewById(R.id.tv_dialog_base_ok);
            okBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Logged-in users go to page 3849. Otherwise openTradePage(3848) is tried
                    // first, and page 3848 opens through a frame action only if that returns
                    // false.
                    if (NewStockHelper.isLoggedIn()) {
                        MiddlewareProxy.executorAction(new EQGotoFrameAction(
                                0, 3849));
                    }else{
                        if(!NewStockHelper.openTradePage(3848)){
                            MiddlewareProxy.executorAction(new EQGotoFrameAction(
                                    0, 3848));
                        }
                    }
                    // The null check and reset mean each button dismisses the dialog at most once.
                    // Dismissing also fires the listener that moves the queue on.
                    if (newStockDialog != null) {
                        newStockDialog.dismiss();
                        newStockDialog = null;
                    }
                }
            });
            View cancelBtn = newStockDialog.findViewById(R.id.tv_dialog_base_cancel);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (newStockDialog != null) {
                        newStockDialog.dismiss();
                        newStockDialog = null;
                    }
                }
            });
            // Dismissal by any route, the buttons included, advances the queue.
            newStockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    ManagedDialogContract.getInstance().showNext();
                }
            });
            newStockDialog.show();
        }
    }

    @Override
    public int getParentPageId() {
        return PARENT_PAGE_ID;
    }

    @Override
    public int getProperty() {
        return PRIOPERTY;
    }
}
