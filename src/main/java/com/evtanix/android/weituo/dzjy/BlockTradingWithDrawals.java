/*
 * Block-trade cancellation list. After inflation, init points the base at frame 3885 and page
 * 22397 and registers itself for row taps. The list request sends 2102 = "W". A tap that is not a
 * fast repeat copies the row's fields into a Reqctrl 2027 request to page 22399. Replies come back
 * to receive as text: 3000 jumps to frame 2602, 3024 opens a confirm dialog whose OK sends Reqctrl
 * 2028, and any other id shows a prompt. Dismissing a 3008 or 3009 prompt requests the list again.
 */
package com.evtanix.android.weituo.dzjy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.StuffBaseStruct;
import unnamed.TableModel2;

/**
 * 大宗交易撤单控件
 *
 */
public class BlockTradingWithDrawals extends WeiTuoQueryComponentBase implements WeiTuoQueryComponentBase.OnComponentListItemClickListener {
    public static final int FRAME_ID = 3885;
    public static final int PAGE_ID = 22397;//查询页面
    public static final int REQUEST_CTRCL_ID = 2102;//业务代码
    /**
     * Both the row request and the confirm request go to this page, so their replies arrive
     * through the same receive.
     */
    public static final int PAGEID_WEITUO_CONFIRM = 22399;

    public BlockTradingWithDrawals(Context context) {
        super(context);
    }

    public BlockTradingWithDrawals(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init(){
        DRWT_FRAME_ID = FRAME_ID;
        DRWT_PAGE_ID = PAGE_ID;
        setOnComponentListItemClickListener(this);
    }

    @Override
    public String getRequestText() {
        RequestParams requestParams = RequestParamFactory.create();
        requestParams.put(REQUEST_CTRCL_ID, "W");
        return requestParams.parseString();
    }


    /**
     * 本地构造参数
     *
     * @param model
     * @param position
     */
    private void localRequest(TableModel2 model, int position) {

        // Most ids are copied under their own number, but 2127 takes the row's 3015 column and
        // 36615 takes its 3016 column. Every value is read at the tapped position.
        RequestParams requestParams = RequestParamFactory.create(ParamEnum.Reqctrl, "2027");
        requestParams.put(REQUEST_CTRCL_ID, model.getValueById(position, REQUEST_CTRCL_ID));
        requestParams.put(2103, model.getValueById(position, 2103));
        requestParams.put(2127, model.getValueById(position, 3015));
        requestParams.put(36615, model.getValueById(position, 3016));
        requestParams.put(2135, model.getValueById(position, 2135));
        requestParams.put(2106, model.getValueById(position, 2106));
        requestParams.put(2167, model.getValueById(position, 2167));
        // Uses DRWT_FRAME_ID, which holds the same value as FRAME_ID once init has run.
        MiddlewareProxy.request(DRWT_FRAME_ID, PAGEID_WEITUO_CONFIRM,
                getInstanceId(), requestParams.parseString());
    }

    /**
     * 确认撤单请求
     */
    private void confirmRequest(){
        // Carries only the control code and no row values.
        RequestParams rp = RequestParamFactory.create(ParamEnum.Reqctrl,"2028");
        MiddlewareProxy.request(FRAME_ID, PAGEID_WEITUO_CONFIRM,
                getInstanceId(), rp.parseString());
    }


    /**
     * 显示提示对话框，id 为 3008、3009 时关闭后刷新列表
     */
    private void showDialog(final String title, final String content, final int id) {
        // post queues the dialog work on the view's message queue, so it is built on the UI
        // thread.
        post(new Runnable() {

            @Override
            public void run() {

                String okString = getResources().getString(R.string.button_ok);

                HexinDialog hexinDialog1 = DialogFactory.createPromptDialog(getContext(),title,content,okString);
                final Dialog dialog = hexinDialog1;
                Button okBtn = (Button) hexinDialog1.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                hexinDialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Only 3008 and 3009 refresh. Both branches refresh the list; with one row
                        // or fewer the adapter is also notified once more.
                        if (3008 == id || 3009 == id) {
                            if (simpleListAdapter != null){
                                if(simpleListAdapter.getCount()>1){
                                    refreshRequest();
                                }else{
                                    refreshRequest();
                                    updateLIstViewToNull();
                                }

                            }
                        }
                    }
                });
                hexinDialog1.show();
            }
        });
    }

    private void updateLIstViewToNull() {
        simpleListAdapter.notifyDataSetChanged();
    }

    private void refreshRequest() {
        // The adapter is notified before the list request is sent.
        updateLIstViewToNull();
        MiddlewareProxy.request(DRWT_FRAME_ID, DRWT_PAGE_ID, getInstanceId(),
                getRequestText());

    }

    @Override
    public void onPageFinishInflate(HXUIController uiController) {
        super.onPageFinishInflate(uiController);
        init();
    }

    @Override
    public void onItemClick(TableModel2 model, int pos) {
        // isfastClick stops quick repeated taps from sending duplicate row requests.
        if (!isfastClick()) {//不快速点击，发送业务请求。
            localRequest(model, pos);
        }

    }

    @Override
    public void receive(StuffBaseStruct data) {
        if (data instanceof StuffTextStruct) {
            final StuffTextStruct message = (StuffTextStruct) data;
            int id = message.getId();
            switch (id) {
                case 3000:
                    EQGotoFrameAction frameAction = new EQGotoFrameAction(
                            0, 2602);
                    frameAction.setRuningInUIThread(false);
                    MiddlewareProxy.executorAction(frameAction);
                    break;
                case 3024:// 确定对话框
                    showAlertDialog(message);
                    break;
                default:
                    // The id is passed along so the dismiss handler can decide whether to refresh.
                    showDialog(message.getCaption(), message.getContent(), id);
                    break;

            }

        } else {
            super.receive(data);
        }
    }


    private void showAlertDialog(final StuffTextStruct ssTextMessage) {
        // A null message or null content shows no dialog.
        if (ssTextMessage == null){
            return;
        }
        post(new Runnable() {

            @Override
            public void run() {

                String content = ssTextMessage.getContent();
                if (content == null) {
                    return;
                }
                String okString = getResources().getString(R.string.label_ok_key);
                String cancelString = getResources().getString(R.string.button_cancel);

                final Dialog dialog = DialogFactory.createMessageDialog(
                        getContext(), "撤单确认", (CharSequence) content,cancelString,okString);
                Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            // The confirm request is sent before the dialog closes; Cancel only
                            // closes it.
                            confirmRequest();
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
}
