/*
 * Lists money-market fund orders that can be cancelled and cancels one in two steps. The base
 * class runs the list query using DRWT_FRAME_ID and DRWT_PAGE_ID, which are set after inflation.
 * Tapping a row sends its position to CONFIRM_PAGE_ID. The server's text reply is shown either as
 * a yes/no confirm, whose OK sends page 20411, or as a result notice, whose OK reloads the list.
 */
package com.evtanix.android.weituo.hbjj;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

/**
 * 货币基金撤单页面
 */
public class HbjjWtChedan extends WeiTuoQueryComponentBase {

    public static final int PAGE_ID = 20409;

    public static final int FRAME_ID = 3014;

    public static final int CONFIRM_PAGE_ID = 20410;

    public HbjjWtChedan(Context context) {
        this(context, null);
    }

    public HbjjWtChedan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Assigned after super.onFinishInflate(), so the base's queries use this screen's frame
        // and page ids from then on.
        DRWT_FRAME_ID = FRAME_ID;
        DRWT_PAGE_ID = PAGE_ID;
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.weituo_no_chedan);
    }

    @Override
    public void handlerTextData(StuffTextStruct textStruct) {
        String caption = textStruct.getCaption();
        String content = textStruct.getContent();
        // A caption equal to kfsjj_text_data_title is a result notice whose OK reloads the list;
        // any other caption is shown as a yes/no confirm.
        if (getResources().getString(R.string.kfsjj_text_data_title).equals(caption)) {
            showRetMsgDialog(textStruct.getContent());
        } else {
            showDialog(caption, content, getContext());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        confirmRequest(position);

    }

    /**
     * Sends the tapped row's list position as control 36761; position 2, for example, gives
     * ctrlvalue_0=2 followed by a newline.
     */
    private void confirmRequest(int pos) {
        MiddlewareProxy.request(FRAME_ID, CONFIRM_PAGE_ID, getInstanceId(),
                "ctrlcount=1\nctrlid_0=36761\nctrlvalue_0=" + pos + "\n");
    }

    public void showDialog(String title, String content// Alert弹Dialog
            , Context context) {

        String btn_ok = getResources().getString(R.string.ok_str);
        String btn_cancel = getResources().getString(
                R.string.button_cancel);
        final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title, content,
                btn_cancel, btn_ok);

        Button confirmButton = (Button) dialog.findViewById(R.id.ok_btn);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onConfirmRequest();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Second step of the cancel: page 20411 with body reqctrl=4630, sent only from the confirm
     * dialog's OK.
     */
    private void onConfirmRequest() {
        MiddlewareProxy.request(FRAME_ID, 20411, this.getInstanceId(),
                "reqctrl=4630");
    }

    public void showRetMsgDialog(String content) {
        String title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
        String okText = "确定";
        final Dialog dialog = DialogFactory.createPromptDialogWithListener(getContext(), title,
                content, okText, new DialogFactory.DialogClickListener() {
                    @Override
                    public void onClick(View v, Dialog dialog) {
                        refreshWtInfo();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        dialog.show();
    }

    /**
     * Requests the order list again with an empty body, once the result notice is acknowledged.
     */
    private void refreshWtInfo() {
        MiddlewareProxy.request(FRAME_ID,
                PAGE_ID, getInstanceId(), "");
    }
}
