/*
 * Drives a withdrawal list page built on a column-draggable table. It asks the middleware for a
 * window of rows, sends the tapped row's index, and reacts to text replies by their id. A 3024
 * reply opens a two-button confirmation dialog whose OK button sends the confirming request. A
 * 3004 reply shows a one-button message; closing it posts a delayed refresh through the
 * main-thread handler. The confirmation dialog lives in the shared `dialog` field so that
 * onBackground and onRemove can dismiss it.
 */
package com.evtanix.android.weituo.zxqygz;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.qrcodelib.R;

import unnamed.ClickThrottle;
import unnamed.TableModel2;

public class ZxqygzYYYSWithdraw extends WeiTuoColumnDragableTable {

    public static final int WITHDRAW_PAGE_ID = 23464;// 页面编号
    public static final int FRAME_ID = 3303;// 功能号，结合页面编号唯一确定功能
    /**
     * Message code that mHandler answers by calling refreshRequest again.
     */
    public static final int MSG_UPDATE_LIST_VIEW = 1;

    /**
     * Filled by sendRequest, first with the begin row and then with the count; for example begin
     * 40 and count 20 give ctrlvalue_0=40 and ctrlvalue_1=20.
     */
    public static String REQUEST_STRING = "reqtype=65536\n" + "ctrlcount=2\n" + "ctrlid_0=36694\n" + "ctrlvalue_0=%s\n" + "ctrlid_1=36695\n" + "ctrlvalue_1=%s";

    /**
     * Set each time showDialog builds a confirmation dialog, and cleared in onRemove.
     */
    public HexinDialog dialog;

    public ZxqygzYYYSWithdraw(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public ZxqygzYYYSWithdraw(Context paramContext) {
        super(paramContext);
    }

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        // Uses the same page and frame ids that every request in this class sends.
        return new ColumnDragableTable.BaseDataCollect(0, WITHDRAW_PAGE_ID, FRAME_ID, mPageType, null,null);
    }

    @Override
    public void handlerTextData(StuffTextStruct paramStuffTextStruct) {
        int reqId = paramStuffTextStruct.getId();
        switch (reqId) {
            case 3004:// 撤单，关闭提示后刷新列表
                showMsgDialog(paramStuffTextStruct, 3004);
                break;
            case 3024:// 撤单确认
                showDialog("撤单确认", paramStuffTextStruct.getContent());
                break;
            // Any other id shows a message with -1, so closing it never triggers a refresh.
            default:
                showMsgDialog(paramStuffTextStruct, -1);
                break;
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Only dismisses the dialog and keeps the reference, unlike onRemove.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Taps that come within the throttle interval are dropped.
        if (!ClickThrottle.isDefaultIntervalElapsed()) {
            return;
        }
        TableModel2 tableModel2 = this.model;
        if (tableModel2 != null) {
            int scrollPos = tableModel2.scrollPos;
            // Only positions inside the window that starts at scrollPos are sent; with scrollPos
            // 20 and 15 rows, positions 20 to 34 pass.
            if (position >= scrollPos && position < scrollPos + tableModel2.rows) {
                StringBuilder builder = new StringBuilder();
                builder.append("reqtype=196608\n");
                builder.append("ctrlcount=1\n");
                builder.append("index=");
                // The adapter position is sent as the index unchanged.
                builder.append(position);
                MiddlewareProxy.request(FRAME_ID, WITHDRAW_PAGE_ID, getInstanceId(), builder.toString());
            }
        }
    }

    @Override
    public void onRemove() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // Removes any pending delayed refresh so none fires after the page is gone.
        mHandler.removeMessages(MSG_UPDATE_LIST_VIEW);
        super.onRemove();
    }

    @Override
    public void request() {
        refreshRequest();
    }

    private void refreshRequest() {
        int begin = 0;
        if (null != model) {
            // Restarts from the first visible row so a refresh keeps the current scroll window;
            // before a model exists it starts from 0.
            begin = listview.getFirstVisiblePosition();
        }
        // Always asks for 20 rows.
        sendRequest(begin, 20);
    }

    private void sendRequest(int begin, int count) {
        // A negative begin becomes 0 and a negative count becomes 20; zero is passed through as
        // is.
        if (begin < 0) {
            begin = 0;
        }
        if (count < 0) {
            count = 20;
        }
        String sendRequest = String.format(REQUEST_STRING, begin, count);
        MiddlewareProxy.request(FRAME_ID, WITHDRAW_PAGE_ID, getInstanceId(), sendRequest);
    }

    private void showMsgDialog(StuffTextStruct textInfo, final int reqId) {
        String title = getResources().getString(R.string.revise_notice);
        String ok = "确定";
        Dialog msgDialog = DialogFactory.createSingleButtonDialog(getContext(), title, textInfo.getContent(), ok);
        msgDialog.findViewById(com.evtanix.plat.android.R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        });
        msgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only the 3004 reply refreshes, 500 ms after the dialog closes, whether through
                // the OK button or any other dismissal.
                if (reqId == 3004) {
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LIST_VIEW, 500);
                }
            }
        });
        msgDialog.show();
    }

    /**
     * Bound to the main looper, so the refresh request is sent from the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_LIST_VIEW) {
                refreshRequest();
            }
        }
    };

    /**
     * 显示确认提示框
     **/
    public void showDialog(String title, String msg) {
        final String finalTitle = title;
        final String finalMsg = msg;
        // Posting runs the dialog creation on the view's UI thread, whatever thread
        // handlerTextData was called on.
        this.post(new Runnable() {

            @Override
            public void run() {
                String okStr = getResources().getString(com.evtanix.plat.android.R.string.ok_str);
                String cancelStr = getResources().getString(com.evtanix.plat.android.R.string.button_cancel);
                // Stored in the shared field so that backgrounding or removing the page can close
                // it.
                dialog = DialogFactory.createTwoButtonDialog(getContext(), finalTitle, (CharSequence) finalMsg, cancelStr, okStr);
                Button ok = (Button) dialog.findViewById(com.evtanix.plat.android.R.id.ok_btn);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramAnonymousView) {
                        // The field may already have been cleared by onRemove, so it is checked
                        // before dismissing.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // 确认撤单
                        String content = "reqtype=262144";
                        // The confirming request carries only its type and no row index.
                        MiddlewareProxy.request(FRAME_ID, WITHDRAW_PAGE_ID, getInstanceId(), content);
                    }
                });
                Button cancel = (Button) dialog.findViewById(com.evtanix.plat.android.R.id.cancel_btn);
                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
    }
}
