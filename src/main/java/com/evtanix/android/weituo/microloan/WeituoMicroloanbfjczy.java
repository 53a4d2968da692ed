/*
 * Lists rows in a draggable table and lets the user confirm one release per row. request sends a
 * paged query (start row and row count) to frame 3117, page 21598, when logged in, and goes to the
 * login flow otherwise. Clicking a loaded row shows a confirmation dialog summarising that row,
 * and confirming sends the row's fields to page 21596. The server's text reply is shown in an
 * alert. When the reply id is CHEDAN_SUCCESS_ID, the list is queried again around the current
 * scroll position.
 */
package com.evtanix.android.weituo.microloan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.MarketListState;

public class WeituoMicroloanbfjczy extends WeiTuoColumnDragableTable implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    public static final int CHEDAN_SUCCESS_ID = 3008;
    
    public static final int CONFIRM_PAGE_ID = 21596;
    
    public static final int PAGE_ID = 21598;
    
    public static final int FRAME_ID = 3117;
    
    /**
     * Returned by getNoDataTipStr as the empty-table message.
     */
    public String noDataStr = "没有部分解除质押信息";
    /**
     * startRow and rowCount feed only getRequestStr, used by request; refreshes build their range
     * in getRequestText instead.
     */
    public int startRow = 0;
    public int rowCount = 20;
    public String strContent;
    

    public WeituoMicroloanbfjczy(Context context) {
        super(context);
    }

    public WeituoMicroloanbfjczy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getNoDataTipStr() {
        return this.noDataStr;
    }

    @Override
    public void handlerTextData(final StuffTextStruct stuffTextStruct) {
        // The reply id is captured for the dialog, and posting to the view's queue makes the alert
        // get built on the UI thread.
        strContent = stuffTextStruct.getContent();
        post(new Runnable() {
            @Override
            public void run() {
                showRetMsgDialog(strContent, stuffTextStruct.getId());
            }
        });
    }
    
    @Override
    public void onClick(View arg0) {

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // builderString yields null when model is null or a value lookup throws.
        String sureString = builderString(position);
        if (model != null) {
            int focusPosition = model.scrollPos;
            // Only rows inside the model's loaded window [scrollPos, scrollPos + rows) open the
            // dialog. With scrollPos 20 and rows 20, positions 20 to 39 qualify and all others are
            // ignored.
            if (position >= focusPosition && position < focusPosition + model.rows) {
                showDialog("部分解除质押确认", sureString, getContext(), position);
            }
        }
    }
    
    @Override
    public void request() {
        // Logged-out users are sent to login instead of issuing the query.
        boolean isLogin = AppContext.getInstance().getRuntimeDataManager().isLoginState();
        if (isLogin) {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestStr());
        } else {
            gotoWeituoLoginFirst();
        }
    }
    
    public void showDialog(final String title, final String msg, final Context context, final int position) {
        // Posted so the dialog is created on the UI thread. OK sends the confirm request for the
        // captured position before dismissing; cancel only dismisses.
        post(new Runnable() {
            @Override
            public void run() {
                String ok = getResources().getString(R.string.ok_str);
                String cancel = getResources().getString(R.string.button_cancel);
                final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title, (CharSequence) msg, cancel, ok);
                ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        onConfirmRequest(position);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
    }
    
    public void showRetMsgDialog(String strContent, final int id) {
        // The title comes from the qrcodelib resources. Only CHEDAN_SUCCESS_ID triggers
        // refreshWtInfo; any other id just dismisses.
        new AlertDialog.Builder(getContext()).setTitle(getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice)).setMessage(strContent)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (id == CHEDAN_SUCCESS_ID) {
                            refreshWtInfo();
                        }
                        dialog.dismiss();
                    }
                }).create().show();
    }
    
    private String builderString(int position) {
        String strReturn = null;
        try {
            if (model != null) {
                // Fills the text with the row's model columns 2103 and 2102, and with column 2117
                // for the last two numbered lines.
                strReturn = "1.操作:  部分解除质押确认\n" + "2.证券名称:  " + model.getValueById(position, 2103) + "\n" + "3.证券代码:  " + model.getValueById(position, 2102)
                        + "\n" + "4.质押股数:  " + model.getValueById(position, 2117) + "\n" + "5.解压股数:  " + model.getValueById(position, 2117) + "\n" + "您是否确认以上部分解除质押？";
            }
        } catch (Exception e) {
        }
        return strReturn;
    }
    
    /**
     * 查询数据
     */
    private String getRequestStr() {
        // With the defaults startRow 0 and rowCount 20, this yields ctrlcount=2, ctrlvalue_0=0 and
        // ctrlvalue_1=20, each line ending in "\n".
        String request = "ctrlcount=2\n" +
        "ctrlid_0=36694\n" + // 起始行
        "ctrlvalue_0=" + startRow + '\n' + "ctrlid_1=36695\n" + // 返回行数
        "ctrlvalue_1=" + rowCount + '\n';
        return request;
    }
    
    
    /**
     * 
     * @param position 选中行号
     */
    private void onConfirmRequest(int position) {
        // Sends five control pairs separated by "\r\n", taking model columns 2200, 2596, 2106,
        // 2117 and 2102 of the row in that order; position is the one checked in onItemClick.
        String content = "ctrlcount=5\r\nctrlid_0=36748\r\nctrlvalue_0=" + model.getValueById(position, 2200) + "\r\nctrlid_1=36770\r\nctrlvalue_1="
                + model.getValueById(position, 2596) + "\r\nctrlid_2=34565\r\nctrlvalue_2=" + model.getValueById(position, 2106) + "\r\nctrlid_3=36728\r\nctrlvalue_3="
                + model.getValueById(position, 2117) + "\r\nctrlid_4=34560\r\nctrlvalue_4=" + model.getValueById(position, 2102);
        MiddlewareProxy.request(FRAME_ID, CONFIRM_PAGE_ID, getInstanceId(), content);
    }

    /**
     * 刷新部分解除质押列表
     */
    private void refreshWtInfo() {
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestText());
    }
    
    private String getRequestText() {
        String requestText = "ctrlcount=2\n";
        // Start 0 and 20 rows apply when the model is null or empty.
        int start = 0; // 起始行
        int size = 20;
        if (model != null && model.rows > 0) {
            int firstVisibilePosition = listview.getFirstVisiblePosition();
            int lastVisibilePosition = listview.getLastVisiblePosition();
            int pageSize = lastVisibilePosition - firstVisibilePosition;// 当前页个数
            // Asks for 14 rows before the first visible one and adds 28 to the visible count. With
            // rows 30 to 37 visible, pageSize is 7, start is 16 and size is 35. With rows 5 to 12
            // visible, the offset of -9 clamps start to 0.
            int offset = firstVisibilePosition - 14;
            start = offset > 0 ? offset : 0;
            size = pageSize + 28;
            // Any size below 20 is raised to 20.
            if (size < 20) {
                size = 20;
            }
        }
        HexinApplication app = (HexinApplication) (getContext().getApplicationContext());
        MarketListState tmpMarketListState = app.getMarketListState();
        if (tmpMarketListState != null) {
            // A market list start index other than -1 replaces the computed start but leaves the
            // size unchanged.
            if (tmpMarketListState.startIndex != -1) {
                start = tmpMarketListState.startIndex;
            }
        }
        requestText += ("ctrlid_0=36694\n" + "ctrlvalue_0=" + start + "\n");
        requestText += ("ctrlid_1=36695\n" + "ctrlvalue_1=" + size + "\n");
        return requestText;
    }

}
