/*
 * Shows a table of micro-loan orders that can be cancelled, and drives the cancel flow through
 * MiddlewareProxy requests, all sent on FRAME_ID. request() asks for a window of rows (startRow,
 * rowCount) when the user is logged in; otherwise it routes to the login screen. Tapping a row
 * sends that row's position to ITEMCLICK_PAGE_ID. Text replies come back through handlerTextData:
 * a caption equal to the kfsjj_text_data_title resource opens a one-button result dialog, and any
 * other caption opens a two-button confirm dialog whose OK sends CONFIRM_PAGE_ID. A result whose
 * id equals CHEDAN_SUCCESS_ID reloads the list once the user dismisses it.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.TitleStruct;

public class MicroLoanChedan extends WeiTuoColumnDragableTable
    implements AdapterView.OnItemClickListener, ComponentContainer {

    /**
     * Frame id passed first to every MiddlewareProxy.request in this class.
     */
    public static final int FRAME_ID = 3104;

    /**
     * Page for the list query; both request() and refreshWtInfo() send to it.
     */
    public static final int PAGE_ID = 21507;

    /**
     * Page that receives the tapped row position from itemClickRequest.
     */
    public static final int ITEMCLICK_PAGE_ID = 21508;

    /**
     * Page that onConfirmRequest sends to with an empty body, only from the OK button of
     * showDialog.
     */
    public static final int CONFIRM_PAGE_ID = 21509;

    /**
     * Reply id that marks a successful cancel; showRetMsgDialog compares the text id against it to
     * decide whether to reload the list.
     */
    public static final int CHEDAN_SUCCESS_ID = 3008;

    /**
     * Returned by getNoDataTipStr as the tip shown for an empty table.
     */
    public String noDataStr = "没有撤单信息";

    /**
     * First row of the requested window. With the defaults (0 and 20), the body carries
     * ctrlvalue_0=0 and ctrlvalue_1=20, which asks for rows 0 to 19.
     */
    public int startRow = 0;

    /**
     * Number of rows per request, sent as the value paired with control id 36695.
     */
    public int rowCount = 20;

    public MicroLoanChedan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MicroLoanChedan(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public String getNoDataTipStr() {
        return noDataStr;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Returning false leaves every menu item unhandled by this view.
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards the adapter position unchanged as the request value.
        itemClickRequest(position);
    }

    /**
     * 拼接请求字符串
     */
    private String getRequestStr() {
        // Builds the same body as request(): newline-separated key=value lines, where ctrlcount
        // gives the number of ctrlid/ctrlvalue pairs that follow.
        StringBuilder requestStr = new StringBuilder();
        requestStr.append("ctrlcount=2");
        requestStr.append("\n");
        requestStr.append("ctrlid_0=36694");
        requestStr.append("\n");
        requestStr.append("ctrlvalue_0=");
        requestStr.append(startRow);
        requestStr.append("\n");
        requestStr.append("ctrlid_1=36695");
        requestStr.append("\n");
        requestStr.append("ctrlvalue_1=");
        requestStr.append(rowCount);
        requestStr.append("\n");

        return requestStr.toString();
    }

    private void itemClickRequest(int position) {
        // One pair whose value is the row position; for position 3 the body ends with
        // ctrlvalue_0=3.
        StringBuilder requestStr = new StringBuilder();
        requestStr.append("ctrlcount=1");
        requestStr.append("\n");
        requestStr.append("ctrlid_0=36761");
        requestStr.append("\n");
        requestStr.append("ctrlvalue_0=");
        requestStr.append(position);
        requestStr.append("\n");

        MiddlewareProxy.request(FRAME_ID, ITEMCLICK_PAGE_ID, getInstanceId(), requestStr.toString());
    }

    @Override
    public void request() {
        // Without a login no query is sent; gotoWeituoLoginFirst handles that case instead.
        if (AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            StringBuilder requestStr = new StringBuilder();
            requestStr.append("ctrlcount=2");
            requestStr.append("\n");
            requestStr.append("ctrlid_0=36694");
            requestStr.append("\n");
            requestStr.append("ctrlvalue_0=");
            requestStr.append(startRow);
            requestStr.append("\n");
            requestStr.append("ctrlid_1=36695");
            requestStr.append("\n");
            requestStr.append("ctrlvalue_1=");
            requestStr.append(rowCount);
            requestStr.append("\n");
            // 21507
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestStr.toString());
        } else {
            gotoWeituoLoginFirst();
        }
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = null;
        // Only when the config lookup yields 0 is a title built; any other value returns null.
        int hasTitle = MiddlewareProxy.getFunctionManager().getConfigValue("microloan_title_transform_by_pagenavi", 0);
        if (hasTitle == 0) {
            titleStruct = new TitleStruct();
            titleStruct.setMiddleView(TitleBarViewBuilder.createTitleView(getContext(),
                    getContext().getResources().getString(R.string.micro_loan_title)));
        }

        return titleStruct;
    }

    @Override
    public void handlerTextData(StuffTextStruct struct) {
        final String caption = struct.getCaption();
        final String content = struct.getContent();
        // Selects the result dialog or the confirm dialog by comparing the reply caption with a
        // resource string.
        if (getResources().getString(R.string.kfsjj_text_data_title).equals(caption)) {
            // post queues the dialog on the view's UI thread message queue.
            post(new Runnable() {
                @Override
                public void run() {
                    // Passes the reply id so the dialog's OK button can decide whether to reload.
                    showRetMsgDialog(struct.getContent(), struct.getId());
                }
            });
        } else {
            // showDialog does its own post, so no Runnable is needed here.
            showDialog(caption, content, getContext());
        }

    }

    /**
     * 刷新委托信息页面
     */
    private void refreshWtInfo() {
        // Same body and page as request(), but with no login check; it is called after a
        // successful cancel.
        StringBuilder requestStr = new StringBuilder();
        requestStr.append("ctrlcount=2");
        requestStr.append("\n");
        requestStr.append("ctrlid_0=36694");
        requestStr.append("\n");
        requestStr.append("ctrlvalue_0=");
        requestStr.append(startRow);
        requestStr.append("\n");
        requestStr.append("ctrlid_1=36695");
        requestStr.append("\n");
        requestStr.append("ctrlvalue_1=");
        requestStr.append(rowCount);
        requestStr.append("\n");
        String requestStrs = requestStr.toString();
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestStrs);
    }

    private void onConfirmRequest() {
        MiddlewareProxy.request(FRAME_ID, CONFIRM_PAGE_ID, getInstanceId(), "");
    }

    public void showDialog(final String title, final String content, final Context context) {
        post(new Runnable() {
            @Override
            public void run() {
                String okText = getResources().getString(R.string.ok_str);
                String cancelText = getResources().getString(R.string.button_cancel);
                // The dialog comes prebuilt with cancel and ok labels; the buttons are then looked
                // up by id so their click handlers can be replaced.
                HexinDialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title, content, cancelText,
                        okText);
                final Dialog dialog1 = dialog;
                Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The confirm request is sent before the dialog closes.
                        onConfirmRequest();
                        if (dialog1 != null) {
                            dialog1.dismiss();
                        }
                    }
                });
                Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog1 != null) {
                            dialog1.dismiss();
                        }
                    }
                });
                dialog1.show();
            }
        });
    }

    public void showRetMsgDialog(String messageStr, final int id) {
        String messageTitle = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
        // The single button reloads the list only when id equals CHEDAN_SUCCESS_ID; for any other
        // id it just dismisses.
        DialogFactory.createPromptDialogWithListener(getContext(), messageTitle, messageStr, "确定",
                new DialogFactory.DialogClickListener() {
                    @Override
                    public void onClick(View view, Dialog alertDialog) {
                        if (id == CHEDAN_SUCCESS_ID) {
                            refreshWtInfo();
                        }
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }
                }).show();

    }
}
