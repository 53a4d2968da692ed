/*
 * Shows a scrollable table of rows fetched from the middleware, and lets the user confirm an
 * action on one row through a dialog. request() and the delayed handler message both call
 * refreshRequest, which fills REQUEST_STRING with a start row and a count and sends it. Clicking a
 * row inside the loaded window saves its position in postion and sends a keydown request. A text
 * reply with id 3024 then opens the confirm dialog, and its OK button calls notifyDialogClick to
 * send that row's values. Replies 3008 and 3009 show a message and refresh the list 500 ms after
 * it is dismissed.
 */
package com.evtanix.android.weituo.zxqygz;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.StuffBaseStruct;

public class zxgzWithDrawals        extends WeiTuoColumnDragableTable
        implements DataReceiver {
    public static final int MSG_UPDATE_LIST_VIEW = 1;

    /**
     * The first %s takes the start row and the second the row count, so sendRequest(40, 20)
     * produces "ctrlvalue_0=40" and "ctrlvalue_1=20".
     */
    public static String REQUEST_STRING = "ctrlcount=2\n" + 
    		"ctrlid_0=36694\n" + 
    		"ctrlvalue_0=%s\n" + 
    		"ctrlid_1=36695\n" + 
    		"ctrlvalue_1=%s";

    public zxgzWithDrawals(Context context) {
        super(context);
    }

    public zxgzWithDrawals(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Bound to the main looper, so a refresh triggered from a dialog's dismiss listener runs on
     * the UI thread; every message except MSG_UPDATE_LIST_VIEW is ignored.
     */
    @SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_LIST_VIEW) {
                refreshRequest();
            }
        }
    };
    /**
     * Holds the most recent confirm dialog so onBackground can close it.
     */
    public Dialog showingDialog;

    /**
     * Pairs each title with the model value for the id at the same index, then appends the confirm
     * text; returns null if model is null or anything throws, such as an id array shorter than the
     * title array.
     */
    private String builderString(int pos){
        try {
            if(model != null){
                StringBuilder builder = new StringBuilder();
                String[] dialogStr = getResources().getStringArray(R.array.zxqygz_cd_dialog_content_titles);
                int[] dialogId = getResources().getIntArray(R.array.zxqygz_cd_dialog_content_ids);
                String confirmStr = getResources().getString(R.string.zxqygz_cd_dialog_content_confirm);
                for(int i =0;i < dialogStr.length ;i++){
                    String value = model.getValueById(pos,dialogId[i]);
                    // An empty title adds no newline, so its value runs into the next entry's
                    // line.
                    if(TextUtils.isEmpty(dialogStr[i])){
                        builder.append(dialogStr[i]);
                        builder.append(value);
                    }else{
                        builder.append(dialogStr[i]);
                        builder.append(value);
                        builder.append("\n");
                    }
                }
                builder.append(confirmStr);
                return builder.toString();
            }
        }catch (Exception e){
            // 构建失败时返回 null
        }
        return null;
    }

    private void refreshRequest() {
        // Starting from the first visible row keeps the current view in place; with no model yet,
        // the request starts at row 0.
        int pageNo = model != null ? listview.getFirstVisiblePosition() : 0;
        sendRequest(pageNo, 20);
    }

    private void sendRequest(int pageNo, int maxResult) {
        // Negative inputs are clamped: a start of -1 becomes 0, and a count of -5 becomes 20.
        pageNo = (pageNo < 0) ? 0 : pageNo;
        maxResult = (maxResult < 0) ? 20 : maxResult;
		String temp = String.format(REQUEST_STRING, pageNo, maxResult);
		MiddlewareProxy.request(3303, 21790, getInstanceId(), temp);
    }

    /**
     * 设置默认的sort
     */
    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        setHeaderSortAble(false);
        // Sorting by header is disabled first, and the collector is bound to the same 21790/3303
        // pair used by the requests.
        ColumnDragableTable.BaseDataCollect dataCollect = new ColumnDragableTable.BaseDataCollect(0, 21790, 3303,mPageType,null, null);
        return dataCollect;
    }

    @Override
    public void handlerTextData(StuffTextStruct data) {
        int id = data.getId();
        switch (id) {
            case 3008:
            case 3009:
                DialogHelper.showMessage(getContext(), data.getContent(), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        // The refresh waits 500 ms after dismissal so the list reloads once the
                        // message is gone.
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LIST_VIEW, 500);
                    }
                });
                break;
            case 3024:
                String title = data.getCaption();
                String content =  data.getContent();
                // Uses the position saved by the last onItemClick; the empty input string is not
                // used by showDialog.
                showDialog(title, content, getContext(), "",postion);
                break;
        }
    }

    /**
     * Absolute list position of the last clicked row, read when the 3024 reply arrives.
     */
    public int postion;

    /**
     * Nothing is sent unless okOnclick is true. The absolute position is made relative to the
     * model by subtracting scrollPos (position 25 with scrollPos 20 reads model row 5), and
     * columns 2102, 2135 and 2106 are sent as three CRLF-separated ctrl pairs under reqctrl 4630.
     */
    public void notifyDialogClick(boolean okOnclick,int position) {
        if(okOnclick){
            int InstanceId = getInstanceId();
            String weituoNumber = model
                    .getValueById(position - this.model.scrollPos, 2102);
            String stockName = model
                    .getValueById(position - this.model.scrollPos, 2135);
            String postionPrice = model.getValueById(position - this.model.scrollPos, 2106);
            StringBuilder sb = new StringBuilder();
            sb.append("\r\n");
            sb.append("reqctrl=4630");
            sb.append("\r\n");
            sb.append("ctrlcount=3");
            sb.append("\r\n");
            sb.append("ctrlid_0=2102");
            sb.append("\r\n");
            sb.append("ctrlvalue_0=" + weituoNumber);
            sb.append("\r\n");
            sb.append("ctrlid_1=2135");
            sb.append("\r\n");
            sb.append("ctrlvalue_1=" + stockName);
            sb.append("\r\n");
            sb.append("ctrlid_2=2106");
            sb.append("\r\n");
            sb.append("ctrlvalue_2=" + postionPrice);
            MiddlewareProxy.request(3303, 21790, InstanceId, sb.toString());
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Dismisses only a dialog that is still showing, so the view does not leave it open while
        // in the background.
        if(showingDialog != null && showingDialog.isShowing()){
            showingDialog.dismiss();
        }
    }

    /**
     * listview点击事件拦截 手动处理
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        builderString(position - (this.model != null ? this.model.scrollPos : 0));
        // Only rows inside the loaded window send a request; with scrollPos 20 and rows 20, that
        // is positions 20 to 39.
        if (model != null && position >= model.scrollPos && position < model.scrollPos + model.rows) {
            postion = position;
            MiddlewareProxy.request(3303,
                    20109,
                    getInstanceId(),
                    "\r\nreqtype=196608\r\nkeydown=ok\r\nindex=" + position);
        }
    }

    @Override
    public void receive(StuffBaseStruct arg0) {
        super.receive(arg0);
    }

    @Override
    public void request() {
        refreshRequest();
    }

    public void showDialog(String title, String text, Context context, String inputConent,int postion) {
        final String title_i = title;
        final String text_i = text;
        final int postion_i = postion;
        // The dialog is built in a Runnable posted to this view, so it is created on the thread
        // that owns the view.
        post(new Runnable() {
            public void run() {
                String prechooseStr = getResources().getString(R.string.zxqygz_withdrawals_ok_str);
                String cancelStr = getResources().getString(R.string.button_cancel);
                final HexinDialog hdialog = DialogFactory.createZxqyConfirmDialog(getContext(),
                        title_i, text_i, cancelStr, prechooseStr, false, true, false);
                final Dialog dialog = hdialog;
                Button btn_ok = (Button) dialog.findViewById(R.id.ok_btn);
                // Colours the OK button with the theme's red.
                btn_ok.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // Uses the position captured when showDialog was called, so a later click
                        // that changes postion does not change which row this dialog acts on.
                        notifyDialogClick(true,postion_i);
                        if(dialog != null)
                            dialog.dismiss();
                    }
                });

                Button btn_cancel = (Button) dialog.findViewById(R.id.cancel_btn);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        if(dialog != null)
                            dialog.dismiss();
                    }
                });
                hdialog.show();
                // Stored after show() so that onBackground can dismiss it.
                showingDialog = dialog;
            }
        });
    }

}
