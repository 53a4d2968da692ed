/*
 * Lists pending bank wealth-management orders and lets the user withdraw one. The inherited query
 * machinery loads rows from the frame and page ids set in onFinishInflate. Tapping a row copies
 * four column values into fields, builds a confirmation text and shows a dialog whose OK button
 * sends a withdrawal request built from those fields to page 20359. Text replies go through
 * handlerTextData, which re-issues the list query and then posts a notice dialog. The title and
 * content fields are shared scratch state, overwritten both by a row tap and by reply handling.
 */
package com.evtanix.android.weituo.yhlc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

/**
 * 银行理财撤单
 */
public class YhlcCd extends WeiTuoQueryComponentBase {

    /**
     * Holds whichever ran last: the confirmation title from onItemClick or the reply caption from
     * handlerTextData.
     */
    public String title;

    public String content;

    public int msgid;

    /**
     * The four order fields below are set by onItemClick and read only when the confirmation's OK
     * button is pressed, so a later row tap before that press changes what is sent.
     */
    public String fundCode; // 基金代码

    public String contractCode; // 委托编号

    public String wtrq; // 日期

    public String jjgsdm; // 基金公司代码

    public static final int CEDAN_FRAME_ID = 3082;

    public static final int CEDAN_PAGE_ID = 20365;

    /**
     * The OK handler in showDialog concatenates these four fragments with values between them; the
     * ctrlids in fragments 2 to 4 equal the column ids that onItemClick reads into contractCode,
     * wtrq and jjgsdm, while fragment 1 carries fundCode from column 2102.
     */
    public static final String CEDAN_REQUEST_1 = "reqctrl=2026\nctrlcount=4\nctrlid_0=36676\nctrlvalue_0=";// 银行理财

    public static final String CEDAN_REQUEST_2 = "\nctrlid_1=2135\nctrlvalue_1=";// 银行理财

    public static final String CEDAN_REQUEST_3 = "\nctrlid_2=2141\nctrlvalue_2=";// 银行理财

    public static final String CEDAN_REQUEST_4 = "\nctrlid_3=2631\nctrlvalue_3=";// 银行理财

    public YhlcCd(Context context) {
        this(context, null);
    }

    public YhlcCd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        // Uses the same frame and page as the inherited query with an empty parameter string, so
        // it reloads the list.
        MiddlewareProxy.request(CEDAN_FRAME_ID, CEDAN_PAGE_ID, getInstanceId(),
                "");
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.weituo_no_chedan_data);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        View refreshButton = TitleBarViewBuilder.buildButton(getContext(), "刷新");
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        titleStruct.setTitle(getResources().getString(R.string.yhlc_cd_title));
        titleStruct.setRightView(refreshButton);
        return titleStruct;
    }

    @Override
    public void handlerTextData(StuffTextStruct stuffTextStruct) {
        // Re-issues the list query, with the same ids as refresh plus two flags, on every text
        // reply and before any dialog is posted.
        MiddlewareProxy.request(CEDAN_FRAME_ID, CEDAN_PAGE_ID, getInstanceId(),
                "", true, false);
        content = stuffTextStruct.getContent();
        title = stuffTextStruct.getCaption();
        msgid = stuffTextStruct.getId();
        // A caption matching the text-data title shows the standard notice; any other caption
        // shows a plain notice with that caption; an empty or null caption shows nothing.
        if (getResources().getString(R.string.kfsjj_text_data_title).equals(
                title)) {
            // Copies into finals because the Runnable runs later from the view's queue, and the
            // fields may be overwritten by then.
            final int retMsgId = msgid;
            final String retContent = content;
            post(new Runnable() {
                public void run() {
                    showRetMsgDialog(retMsgId, retContent);
                }
            });
        } else {
            if (title != null && !"".equals(title)) {
                final String retTitle = title;
                final String retContent = content;
                post(new Runnable() {
                    public void run() {
                        new AlertDialog.Builder(getContext()).setTitle(retTitle).setMessage(retContent)
                                .setPositiveButton("确定", null).create().show();
                    }
                });
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // 查询页面的请求编号设置:银行理财
        DRWT_FRAME_ID = CEDAN_FRAME_ID;
        DRWT_PAGE_ID = CEDAN_PAGE_ID;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Only rows inside the loaded window count: with scrollPos 20 and rows 10, positions 20 to
        // 29 pass and all others are ignored.
        if (model != null
                && position >= model.scrollPos
                && position < model.scrollPos
                        + (model.rows)) {

            // Converts the list position to an index within the model: position 25 with scroll
            // position 20 becomes row 5.
            int curpos = model.getScrollPos();
            if (curpos > 0) {
                position -= curpos;
            }

            // 基金代码
            fundCode = model.getValueById(position, 2102);

            // 委托编号
            contractCode = model.getValueById(position, 2135);

            // 日期
            wtrq = model.getValueById(position, 2141);

            // 基金公司代码
            jjgsdm = model.getValueById(position, 2631);

            title = getResources()
                    .getString(R.string.kfsjj_jjcd_confirm_title);

            StringBuffer sb = new StringBuffer();

            // The function flag picks the confirmation layout and defaults to 10000 when unset. A
            // value of 0 adds the operation type line, 10000 omits it, and any other value leaves
            // the text empty, so the dialog still opens with no body.
            int functionValue = MiddlewareProxy.getFunctionManager()
                    .getFunctionValue("yhlc_cp_cd_dailog_model",
                            10000);
            if (functionValue == 0) {
                sb.append("产品名称：");
                sb.append(model.getValueById(position, 2103));
                sb.append("\n产品代码：");
                sb.append(model.getValueById(position, 2102));
                sb.append("\n操作类别：");
                sb.append(model.getValueById(position, 2109));
                sb.append("\n金额：");
                sb.append(model.getValueById(position, 2624));
                sb.append("\r\n你是否确认以上委托？");
            } else if (functionValue == 10000) {
                sb.append("名称：");
                sb.append(model.getValueById(position, 2103));
                sb.append("\n代码：");
                sb.append(model.getValueById(position, 2102));
                sb.append("\n金额：");
                sb.append(model.getValueById(position, 2624));
                sb.append("\r\n你是否确认以上委托？");
            }
            content = sb.toString();
            showDialog(title, content, getContext());
        }

    }

    public void showDialog(final String title, final String content,
            Context context) {
        // Builds the dialog inside post, so it is created from the view's UI queue whatever thread
        // called this method.
        post(new Runnable() {
            public void run() {
                String okBtnTxt = getResources().getString(R.string.button_ok);
                String cancelBtnTxt = getResources().getString(
                        R.string.button_cancel);
                final Dialog dialog = DialogFactory.createMessageDialog(
                        getContext(), title, (CharSequence) content, cancelBtnTxt, okBtnTxt);
                Button cfbtn = (Button) dialog.findViewById(R.id.ok_btn);
                cfbtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: fundCode A1, contractCode 7, wtrq d and a null jjgsdm give the
                        // header, then ctrlvalue_0=A1, ctrlvalue_1=7 and ctrlvalue_2=d, with no
                        // ctrlid_3 pair.
                        StringBuffer sb = new StringBuffer(CEDAN_REQUEST_1);
                        sb.append(fundCode);
                        sb.append(CEDAN_REQUEST_2);
                        sb.append(contractCode);
                        sb.append(CEDAN_REQUEST_3);
                        sb.append(wtrq);
                        if (jjgsdm != null) {
                            sb.append(CEDAN_REQUEST_4);
                            sb.append(jjgsdm);
                        }
                        // Sent to page 20359, not the list page used by refresh; the dialog is
                        // dismissed only after the request call returns.
                        MiddlewareProxy.request(CEDAN_FRAME_ID,
                                20359,
                                getInstanceId(), sb.toString());
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                Button cancelbtn = (Button) dialog.findViewById(R.id.cancel_btn);
                cancelbtn.setOnClickListener(new OnClickListener() {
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

    /**
     * Shows msgdata under the notice title taken from the QR code library's resources; the OK
     * button only dismisses it.
     */
    public void showRetMsgDialog(int msgID, String msgdata) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(
                getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice))
                .setMessage(msgdata).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create().show();
    }
    
}
