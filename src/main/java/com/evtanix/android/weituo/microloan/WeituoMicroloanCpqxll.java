/*
 * Lists product term and rate rows in the shared draggable table base. request() sends an empty
 * request when logged in, otherwise it goes to login. refreshTableItems asks for a new row window
 * when the visible rows leave the range the model holds. A text reply whose caption matches a
 * resource string is shown in an alert dialog on the UI thread.
 */
package com.evtanix.android.weituo.microloan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.TitleStruct;

/**
 * 小额贷-产品期限利率
 */
public class WeituoMicroloanCpqxll extends WeiTuoColumnDragableTable implements View.OnClickListener {

    public static final int FRAME_ID = 3109;
    public static final int PAGE_ID = 21515;
    /**
     * Two controls; refreshTableItems fills them with the start position and the row count of the
     * window to fetch.
     */
    public static String REQUEST_STRING = "ctrlcount=2\n"
              + "ctrlid_0=" + 36694 + "\nctrlvalue_0=%s\n"
              + "ctrlid_1=" + 36695 + "\nctrlvalue_1=%s";

    public WeituoMicroloanCpqxll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoMicroloanCpqxll(Context context) {
        super(context);
    }

    /**
     * 获取列表为空时的提示语
     */
    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.micro_loan_cpqxll_no_data_tip);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(getResources().getString(R.string.cpqxll_title_text));
        return titleStruct;
    }

    /**
     * 对于文本数据的处理
     */
    @Override
    public void handlerTextData(final StuffTextStruct textStruct) {
        String caption = textStruct.getCaption();
        // Only text replies with this caption open a dialog; all others are ignored.
        if (getResources().getString(R.string.kfsjj_text_data_title).equals(caption)) {
            // View.post moves dialog creation onto the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    showRetMsgDialog(textStruct.getContent(), textStruct.getId());
                }
            });
        }
    }

    public void showRetMsgDialog(String content, int id) {
        new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice))
                .setMessage(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void refreshTableItems() {
        if (model != null) {
            int visipostion = listview.getFirstVisiblePosition();
            int lastposition = listview.getLastVisiblePosition();
            boolean requestNew = false;
            // A fetch is needed when the first visible row is above model.scrollPos or the last
            // visible row is at or past scrollPos + rows.
            if (visipostion < model.scrollPos
                    || lastposition >= model.scrollPos + model.rows) {
                requestNew = true;
            }
            // Even when a fetch is needed, it is skipped if the first visible row is inside the
            // model's start and the model holds no rows.
            if (!requestNew || (visipostion >= model.scrollPos && model.rows <= 0)) {
                return;
            }
            isTouchEventBusy = true;
            // Example: scrollPos 20, rows 30, visible 15..25. 15 < 20 triggers a fetch with start
            // max(15-14, 0) = 1 and count max(10+28, 20) = 38.
            int positionTemp = Math.max((visipostion - 14), 0);
            int num = Math.max(((lastposition - visipostion) + 28), 20);
            String temp = String.format(REQUEST_STRING, positionTemp, num);
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), temp);
        }
    }

    @Override
    public void request() {
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            // The initial request carries no controls; paging requests come from
            // refreshTableItems.
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), "");
        }
    }

    @Override
    public void onClick(View v) {
    }
}
