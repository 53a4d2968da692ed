/*
 * A paged table for reverse repo queries, with frame and page ids set before
 * super.onFinishInflate. request() fetches 14 rows from row 0. refreshTableItems refetches through
 * getRequestText when scrolling leaves the loaded window; that window starts one row above the
 * first visible row, not fourteen. Text replies from the server arrive in handlerTextData and are
 * shown as a titled prompt dialog with a single OK button.
 */
package com.evtanix.android.weituo.bjhg;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.MarketListState;

/**
 * 正回购查询
 */
public class RePurChaseAllPage extends WeiTuoQueryComponentBase {

    /**
     * Start-row (36694) and row-count (36695) controls, filled in by String.format.
     */
    public static String REQUEST_STRING = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";

    public RePurChaseAllPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RePurChaseAllPage(Context context) {
        super(context);
    }

    private void init() {
        DRWT_FRAME_ID = 2984;
        DRWT_PAGE_ID = 2008;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onFinishInflate()
     */
    @Override
    public void onFinishInflate() {
        init();
        // The frame and page ids must be set before the parent's inflate handling runs.
        super.onFinishInflate();
    }

    /**
     * 获取请求字符串
     */
    @Override
    public String getRequestText() {
        int startPos = 0;
        int reqCount = 20;
        if (model != null && model.rows > 0) {
            int firstVisibleIndex = listview.getFirstVisiblePosition();
            int lastVisibleIndex = listview.getLastVisiblePosition();
            // The window starts only one row above the first visible row, unlike the 14-row margin
            // on the other repo pages. Visible rows 20–29 give start 19 and count 37.
            startPos = Math.max(firstVisibleIndex - 1, 0);
            reqCount = Math.max(lastVisibleIndex - firstVisibleIndex + 28, 20);
        }
        Application app = (HexinApplication) getContext().getApplicationContext();
        MarketListState listState = ((HexinApplication) app).getMarketListState();
        // A MarketListState start position other than -1 overrides the computed start row.
        if (listState != null && listState.startPos != -1) {
            startPos = listState.startPos;
        }
        return String.format(REQUEST_STRING, startPos, Integer.valueOf(reqCount));
    }

    /**
     * 刷新table中的数据
     */
    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }
        int firstVisibleIndex = listview.getFirstVisiblePosition();
        int lastVisibleIndex = listview.getLastVisiblePosition();
        int startOffset = model.scrollPos;
        // The request is skipped while the visible rows stay within the loaded window or the model
        // is empty.
        if (firstVisibleIndex >= startOffset
                                && (lastVisibleIndex < startOffset + model.rows || model.rows <= 0)) {
            return;
        }
        MiddlewareProxy.request(DRWT_FRAME_ID, DRWT_PAGE_ID, getInstanceId(), getRequestText());
    }

    /**
     * 请求数据
     */
    @Override
    public void request() {
        // The first load requests rows 0–13.
        String strReqCtrl = String.format(REQUEST_STRING, 0,
                Integer.valueOf(14));
        MiddlewareProxy.request(DRWT_FRAME_ID, DRWT_PAGE_ID, getInstanceId(), strReqCtrl);
    }

    @Override
    public void handlerTextData(StuffTextStruct data) {
        // The reply's caption becomes the dialog title and its content becomes the message.
        String caption = data.getCaption();
        String content = data.getContent();
        showDialog2(caption, content);
    }

    /**
     * 带有标题的Dialog显示信息
     */
    public void showDialog2(final String title, final String content) {
        // Creating the dialog is posted to this view's message queue, so it runs on the UI thread
        // even when the data arrives on another thread.
        post(new Runnable() {
            @Override
            public void run() {
                final HexinDialog promptDlg =
                        DialogFactory.createPromptDialog(getContext(), title, content, "确定");
                final Dialog dialog = promptDlg;
                // The OK button only dismisses the dialog; no further request follows.
                promptDlg.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                promptDlg.show();

            }
        });

    }
}
