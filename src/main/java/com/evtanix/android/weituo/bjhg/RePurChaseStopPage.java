/*
 * Lists automatic-renewal repurchase entries and lets the user stop renewal for one of them. Rows
 * are fetched in windows: a start position and a count are filled into REQUEST_STRING, first from
 * the top and then around the visible rows whenever the list scrolls past the loaded range.
 * Tapping a row that is loaded builds a summary and shows a confirm dialog. Confirming sends a
 * 5113 control built from that row's fields, and the text reply is shown before the list is
 * fetched again from the top.
 */
package com.evtanix.android.weituo.bjhg;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.Reqctrl;
import com.evtanix.plat.android.R;

import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 *  停止续作确认页面
 *
 */
public class RePurChaseStopPage extends WeiTuoQueryComponentBase implements RePurchaseList.StockSelectListener {
    public String content = null;
    public String tipContent = null;

    /**
     * The two values are the start position (36694) and the row count (36695), filled in that
     * order by String.format.
     */
    public static String REQUEST_STRING =  "ctrlcount=2\n"
                                            + "ctrlid_0=36694\n" // 起始位置
                                            + "ctrlvalue_0=%s"
                                            + "\n"
                                            + "ctrlid_1=36695\n" + "ctrlvalue_1=%s";

    public static final String stoptip = "您是否确认终止该自动续约?";

    public RePurChaseStopPage(Context context) {
        super(context);
    }

    public RePurChaseStopPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the five-line summary from the model row; it gives null when there is no model or
     * when a lookup throws.
     */
    private String builderString(int index) {
        try {
            if (model != null) {
                return "1.产品代码:  " + model.getValueById(index, 2102) + "\n"
                + "2.产品名称:  " + model.getValueById(index, 2103) + "\n"
                + "3.到期日期:  "	+ model.getValueById(index, 2278) + "\n"
                + "4.委托日期:  " + model.getValueById(index, 2139) + "\n"
                + "5.成交编号:  " + model.getValueById(index, 2130);
            }
        } catch (Exception e) {
            //ignore exception
        }
        return null;
    }

    private void init(){
        // These ids are set after inflation and are used by every request this page sends.
        DRWT_FRAME_ID = 2983;
        DRWT_PAGE_ID = 2007;
    }

    private void refreshRequest(){
        // Scrolls back to the top and asks for the first 14 rows.
        listview.setSelection(0);
        MiddlewareProxy.request(DRWT_FRAME_ID, DRWT_PAGE_ID, getInstanceId(),
                String.format(REQUEST_STRING, 0, 14));
    }

    @Override
    public void request() {
        refreshRequest();
    }

    @Override
    public String getRequestText() {
        int max = 20;
        int currentPos = 0;
        if(model!=null&&model.rows>0){
            int firstPos = listview.getFirstVisiblePosition();
            int lastPos = listview.getLastVisiblePosition();
            int visiblenum = lastPos-firstPos;
            // Asks for a window that starts 14 rows above the first visible row and has at least
            // 20 rows; with rows 30 to 37 visible it gives start 16 and count 35.
            currentPos = Math.max(firstPos-14, 0);
            max = Math.max(visiblenum+28, 20);
        }
        String response =  String.format(REQUEST_STRING, currentPos, max);
        return response;
    }


    @Override
    public void requestHelp(StuffBaseStruct struct) {

    }

    @Override
    public void handlerTextData(StuffTextStruct data) {
        // Shows the server's reply, then reloads from the top so the stopped entry's new state
        // appears.
        content = data.getContent();
        DialogHelper.showMessage(getContext(), content);
        refreshRequest();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void notifySelectStock(int rowIndex) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position,
                            long id) {
        content = builderString(position);
        // Opens the dialog only when the tapped position lies inside the rows currently loaded in
        // the model.
        if(model!=null&&position>=model.scrollPos&&position<model.scrollPos+model.rows){
            tipContent = stoptip;
            showDialog("停止续做确认", content, getContext(), tipContent,position);
        }

    }

    /**
     * 确认对话框回调事件
     *
     * @param isYes
     */
    @Override
    public void notifyDialogClick(boolean isYes, int index) {
        // A negative answer sends nothing; a positive one copies seven fields of the chosen row
        // into the stop request.
        if (isYes) {
            Reqctrl ctrl = new Reqctrl("5113");
            ctrl.put(2102, model.getValueById(index, 2102)).put(2141, model.getValueById(index, 2141))
                    .put(2139, model.getValueById(index, 2139)).put(2130, model.getValueById(index,2130))
                    .put(2135, model.getValueById(index, 2135))
					 .put(2167, model.getValueById(index, 2167))
                    .put(2106, model.getValueById(index, 2106));
            MiddlewareProxy.request(DRWT_FRAME_ID, DRWT_PAGE_ID, getInstanceId(), ctrl.parseString());
        }

    }

    // 提示确认框
    public void showDialog(final String titile, final String content, final Context context, final String tipContent,
                           final int index) {

        // Posted so the dialog is built on the view's UI thread; each button reports its choice
        // with the row index and then closes the dialog.
        post(new Runnable() {
            @Override
            public void run() {
                String positiveText = getResources().getString(R.string.button_ok);
                String negativeText = getResources().getString(R.string.button_cancel);
                HexinDialog mHexinDialog;
                mHexinDialog = DialogFactory.createMessageDialog(getContext(), titile, content,negativeText,positiveText);
                Button okBtn = (Button) mHexinDialog.findViewById(R.id.ok_btn);
                final Dialog customDialog = mHexinDialog;
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyDialogClick(true,index);
                        if (customDialog != null) {
                            customDialog.dismiss();
                        }
                    }
                });
                Button cancelBtn = (Button) mHexinDialog.findViewById(R.id.cancel_btn);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyDialogClick(false,index);
                        if (customDialog != null) {
                            customDialog.dismiss();
                        }
                    }
                });
                mHexinDialog.show();
            }
        });
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
    }

    @Override
    public void refreshTableItems() {
        if(model == null){
            return;
        }
        int firstPos = listview.getFirstVisiblePosition();
        int lastPos = listview.getLastVisiblePosition();
        // Fetches a new window when the first visible row is above the loaded range or the last is
        // past it; with scrollPos 0 and 14 rows, a last visible position of 14 triggers a request.
        if(firstPos<model.scrollPos||(lastPos>=model.scrollPos+model.rows&&model.rows>0)){
            MiddlewareProxy.request(DRWT_FRAME_ID, DRWT_PAGE_ID, getInstanceId(), getRequestText());
        }
    }
}
