/*
 * Serves one order-cancellation list and three lending query lists from a single component.
 * parseRuntimeParam picks frameId and pageId, getTitleStruct names the page from frameId, and the
 * title bar's refresh button re-requests with empty text. In the cancellation frame, tapping a row
 * stores its contract code and order id in fields and opens a confirm dialog, whose OK button
 * sends CEDAN_REQUEST_1 to page 20396. Replies arrive in handlerTextData: id 3004 triggers a list
 * refresh, and every reply is then shown in a dialog posted to the UI thread.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 出借 --	撤单	id="3154"
 * 出借 --	未了结出借合约查询	id="3156"
 * 出借 --	当日出借委托查询	id="3158"
 * 出借 --	当日出借合约查询	id="3159"
 */


public class RzrqJcCd extends WeiTuoQueryComponentBase {

    public String contractCode;    // 委托编号

    public int frameId = 3154;
    public int pageId = 20394;

    /**
     * Filled together with contractCode by onItemClick and read only when OK is pressed. A later
     * row tap before confirming overwrites both values.
     */
    public String orderId;
    public String title;
    public String content;


    /**
     * 当日出借合约查询
     */
    public static final String DRCJHY_TITILE = "当日出借合约查询";

    /**
     * 撤单
     */
    public static final String CD_TITILE = "撤单";

    /**
     * 当日出借委托查询
     */
    public static final String DRCJWT_TITILE = "当日出借委托查询";

    /**
     * 未了结出借合约查询
     */
    public static final String WLJCJHY_TITILE = "未了结出借合约查询";

    /**
     * Filled with contractCode first and orderId second when the cancellation is confirmed.
     */
    public static final String CEDAN_REQUEST_1 = "ctrlcount=2\nctrlid_0=36760\nctrlvalue_0=%s"
            + "\nctrlid_1=36761\nctrlvalue_1=%s";


    public RzrqJcCd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RzrqJcCd(Context context) {
        this(context, null);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public TitleStruct getTitleStruct() {

        String title = CD_TITILE;

        // Unlisted frame ids keep the cancellation title.
        switch (frameId) {

            case 3154:
                title = CD_TITILE;
                break;
            case 3158:
                title = DRCJWT_TITILE;
                break;
            case 3159:
                title = DRCJHY_TITILE;
                break;
            case 3156:
                title = WLJCJHY_TITILE;
                break;
            default:
                break;
        }

        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setMiddleView(TitleBarViewBuilder.createTitleView(getContext(), title));

        View refreshBtnView = TitleBarViewBuilder.createImageView(getContext(),
                R.drawable.hk_refresh_img);
        refreshBtnView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-requests the current frame and page with an empty request text.
                MiddlewareProxy.request(frameId, pageId, getInstanceId(), "");
            }
        });
        titleStruct.setRightView(refreshBtnView);

        return titleStruct;

    }


    // 处理返回信息：成功时刷新列表，并弹框显示返回内容
    @Override
    public void handlerTextData(StuffTextStruct data) {
        content = data.getContent();
        title = data.getCaption();
        msgid = data.getId();
        // A reply id of 3004 reloads the current list before the reply dialog is shown.
        if (msgid == 3004) {
            MiddlewareProxy.request(frameId, pageId, getInstanceId(), "", true, false);
        }
        // The values are copied into finals so the posted dialog shows this reply even if the
        // fields change before it runs.
        final int retMsgId = msgid;
        final String retContent = content;
        post(new Runnable() {

            @Override
            public void run() {
                showRetMsgDialog(retMsgId, retContent);
            }
        });
    }

    @Override
    public String getNoDataTipStr() {
        String tip = "没有委托记录";
        return tip;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Row taps do nothing outside the cancellation frame.
        if (frameId == 3154) {
            // Accepts only positions inside the loaded window [scrollPos, scrollPos + rows) and
            // converts them to model rows. Example: scrollPos 30 and a tap at 35 read row 5. With
            // scrollPos 0, the position is used as is.
            if (model != null && arg2 >= model.scrollPos && arg2 < (model.scrollPos + model.rows)) {
                int hasFirstLine = model.getScrollPos();
                if (hasFirstLine > 0) {
                    arg2 = arg2 - hasFirstLine;
                }
                contractCode = model.getValueById(arg2, 2135);
                orderId = model.getValueById(arg2, 2120);

                title = this.getResources().getString(R.string.button_withdrawals);
                StringBuffer sb = new StringBuffer();
                sb.append("\n代码：").append(model.getValueById(arg2, 2102));
                sb.append("\n数量：").append(model.getValueById(arg2, 2126));
                sb.append("\n委托编号：").append(model.getValueById(arg2, 2135));
                sb.append("\r\n你是否确认以上委托？");
                content = sb.toString();
                showDialog(title, content, getContext());
            }
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

        if (arg0 != null && 5 == arg0.getValueType()) {
            MenuListViewWeituo.MenuItemData data = (MenuListViewWeituo.MenuItemData) arg0.getValue();
            // Unmatched ids leave the defaults 3154 and 20394, so the page stays the cancellation
            // list.
            switch (data.frameId) {
                //当日出借合约
                case 3159:
                    frameId = 3159;
                    pageId = 20385;
                    break;
                case 3158:
                    frameId = 3158;
                    pageId = 20383;
                    break;
                case 3156:
                    frameId = 3156;
                    pageId = 20381;
                    break;
            }
        }
    }

    /**
     * 撤单询问框展示弹框
     */
    public void showDialog(final String title, final String content, final Context context) {
        // Builds the dialog in a posted runnable, so it is created on the UI thread.
        post(new Runnable() {

            @Override
            public void run() {
                String ok = RzrqJcCd.this.getResources().getString(R.string.ok_str);
                String cancel = RzrqJcCd.this.getResources().getString(R.string.button_cancel);
                final HexinDialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title, content,
                        cancel, ok);
                Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Formats at click time, so it uses whatever contractCode and orderId hold
                        // when OK is pressed. The request goes to fixed page 20396 under the
                        // current frameId.
                        String redoText = String.format(CEDAN_REQUEST_1, contractCode, orderId);
                        MiddlewareProxy.request(frameId, 20396, getInstanceId(),
                                redoText);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
                cancelBtn.setOnClickListener(new OnClickListener() {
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
     * Holds the id of the last reply handled by handlerTextData.
     */
    public int msgid;

    /**
     * 显示交易返回信息
     *
     * @param code    返回码
     * @param content 返回信息
     */
    public void showRetMsgDialog(int code, String content) {

        HexinDialog retDlg = DialogFactory.createSingleButtonDialog(getContext(),
                getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), content,
                "确定");
        retDlg.show();

    }


}
