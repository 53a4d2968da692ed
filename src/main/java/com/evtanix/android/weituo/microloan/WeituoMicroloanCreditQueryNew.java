/*
 * Credit-line query page on the draggable table base. request() asks frame 2601, page 21533 with
 * an empty request when logged in, otherwise it goes to login. A text reply whose caption equals
 * the resource string kfsjj_text_data_title opens an alert dialog, posted to the UI thread. The
 * empty-table tip comes from noDataStr.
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

/**
 * 小额贷-授信额度查询
 */
public class WeituoMicroloanCreditQueryNew extends WeiTuoColumnDragableTable implements View.OnClickListener {

    public static final int FRAME_ID = 2601;
    public static final int PAGE_ID = 21533;

    /**
     * Public and mutable; getNoDataTipStr returns whatever it holds at call time.
     */
    public String noDataStr = "没有授信额度信息";

    public WeituoMicroloanCreditQueryNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoMicroloanCreditQueryNew(Context context) {
        super(context);
    }

    /**
     * 获取列表为空时的提示语
     */
    @Override
    public String getNoDataTipStr() {
        return noDataStr;
    }

    /**
     * 对于文本数据的处理
     */
    @Override
    public void handlerTextData(final StuffTextStruct textStruct) {
        String caption = textStruct.getCaption();
        // Replies with any other caption show nothing.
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
    public void request() {
        // When not logged in, no request is sent and gotoWeituoLoginFirst runs instead.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), "");
        }
    }

    @Override
    public void onClick(View v) {
    }
}
