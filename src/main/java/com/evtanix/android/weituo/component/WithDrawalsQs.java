/*
 * Lists the orders that can still be withdrawn, asks before withdrawing one, and handles the
 * server's replies. A tap on a list row sends that row's index as a local request. A server text
 * reply with id 3024 opens a confirm dialog, whose OK button sends the confirmation request.
 * Replies 3008 and 3009 show a prompt, and closing it reloads the list. The flag isGznhg, set from
 * the runtime parameter, narrows every reload to one kind of order.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.service.push.conditionorder.ConditionOrderJumpSupportCtrl;
import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.FrameIdProvider;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 撤单(查询)
 * 
 */
public class WithDrawalsQs extends WeiTuoQueryComponentBase {

    /**
     * frameID
     */
    public static final int FRAMEID = 2683;

    /**
     * queryPageId
     */
    public static final int PAGEID = 20510;

    /**
     * localPageId
     */
    public static final int PAGEID2 = 20511;

    /**
     * 委托确认FrameId
     */
    public static final int WEITUOCONFIRMFRAMEID = 2619;

    /**
     * 委托确认PageId
     */
    public static final int WEITUOCONFIRMPAGEID = 20512;

    public static final String TAG = "WithDrawals";

    /**
     * Shortest gap, in milliseconds, between two accepted row taps, used by isfastClick.
     */
    public static final int INTERVAL = 700; // 时间间隔

    public WeituoTitleBuilder builder = new WeituoTitleBuilder();

    /**
     * Static, so one timestamp is shared by every instance. It holds the time of the last accepted
     * tap, not the last tap.
     */
    public static long lastTime; // 记录上次时间

    /** 标题的显示方式 */
    public int mTitleType;

    /** 是否是国债逆回购撤单 */
    public boolean isGznhg;

    public WithDrawalsQs(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WithDrawalsQs(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Read once at construction from the function manager, default 0. Only getTitleStruct
        // reads it, where the value 10000 selects the plain title.
        mTitleType = MiddlewareProxy.getFunctionManager().getIntValue(
                "weituo_transation_page_title", 0);
    }

    @Override
    public void request() {

    }

    /**
     * 重写父类的NoDataTip
     */
    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.weituo_no_chedan_data);
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    /**
     * 标题信息
     * 
     * TitleStruct 标题信息
     */
    @Override
    public TitleStruct getTitleStruct() {
        // The plain title has no refresh button, so in this mode the list reloads only through
        // onForeground or a dialog dismiss.
        if (mTitleType == 10000) {
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setTitle("\u64a4\u5355");
            return titleStruct;
        }
        // The title bar's refresh button calls refreshRequest, the same reload used on foreground,
        // so the gznhg filter applies here too.
        builder.setShowRefreshButton(true);
        builder.setRefreshListener(new WeituoTitleBuilder.TitleRefreshListener() {

            @Override
            public void refreshOnClick(View view) {
                refreshRequest();
            }
        });
        builder.setTitle((String) null);

        return FrameIdProvider.applyPageRule(builder.build(getContext(), null));
    }

    /**
     * 重写父类方法
     * 
     * @param textData
     *            返回数据
     */
    @Override
    public void handlerTextData(
            com.evtanix.middleware.data.mobile.StuffTextStruct textData) {
        // Ids 3000, 3024, 3008 and 3009 each have their own handling. Any other reply is shown as
        // in-page content, but only when its content is non-empty.
        switch (textData.getId()) {
        case 3000:
            EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
            // Marked as not needing the UI thread before the middleware runs it.
            action.setRuningInUIThread(false);
            MiddlewareProxy.executorAction(action);
            break;
        case 3024:
            // 弹出dialog 进行询问，是否进行撤单
            showAlertDialog(textData);
            break;
        case 3008:
        case 3009:// 弹出dialog 提示具体错误信息
            // The id goes to showDialog, whose dismiss listener reloads the list only for 3008 and
            // 3009.
            showDialog(textData.getCaption(), textData.getContent(),
                    textData.getId());
            break;
        default:
            if (textData.getContent() != null
                    && !"".equals(textData.getContent())) {
                setContentViewVisible(true, textData.getContent());
            }
            break;
        }
    }

    /**
     * 委托确认
     */
    private void confirmRequest() {
        // Sent on the confirm frame and page, not FRAMEID, with the same instance id, so the reply
        // comes back to handlerTextData.
        MiddlewareProxy.request(WEITUOCONFIRMFRAMEID, WEITUOCONFIRMPAGEID,
                getInstanceId(), "reqctrl=4630");
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The inherited no-data tip starts hidden.
        getmNoDataTipsView().setVisibility(GONE);
    }

    public void refreshRequest() {
        // With the flag set, the page request carries one control (ctrlcount=1) that restricts the
        // list. Otherwise it is sent with no parameters.
        if (isGznhg) {
            MiddlewareProxy
                    .request(
                            FRAMEID,
                            PAGEID,
                            getInstanceId(),
                            "ctrlcount=1\r\nctrlid_0=2109\r\nctrlvalue_0=gznhg");
        } else {
            MiddlewareProxy.request(FRAMEID, PAGEID, getInstanceId(), null);
        }
    }

    /**
     * Asks for the row at this index on the second page id. The adapter position is passed as it
     * is, so list rows must line up with server rows.
     */
    public void localRequest(int index) {
        MiddlewareProxy.request(FRAMEID, PAGEID2, getInstanceId(),
                "reqtype=196608\r\n" + "keydown=ok\r\n" + "ctrlcount=1\r\n"
                        + "index=" + index + "\r\n");
    }

    @Override
    public Boolean isfastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastTime;
        // A tap counts as too fast only when 0 < gap < 700. Example: lastTime 1000 and a tap at
        // 1500 gives a gap of 500, so it returns true and lastTime stays 1000. A tap at 1800 gives
        // 800, so it is accepted and lastTime becomes 1800. A zero or negative gap is accepted.
        if (0 < timeD && timeD < INTERVAL) {
            return true;
        }
        // Updated only on accepted taps, so a burst of fast taps is measured from the first one.
        lastTime = time;
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dropped taps send nothing. Accepted taps go to the server, and the server answers
        // through handlerTextData, for example with the 3024 confirm prompt.
        if (!isfastClick()) {
            localRequest(position);
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // The list is reloaded each time the page comes to the foreground. request() does nothing,
        // so this is how data is loaded.
        refreshRequest();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Releases the title builder after the base removal.
        builder.release();
    }

    /**
     * 弹出dialog 进行询问，是否进行撤单
     * 
     */
    private void showAlertDialog(StuffTextStruct textData) {
        // With no reply or no content, no dialog is shown and no confirmation is sent.
        if (textData == null) {
            return;
        }
        String message = textData.getContent();
        if (message == null)
            return;
        String confirmString = getResources().getString(R.string.label_ok_key);
        String cancelString = getResources()
                .getString(R.string.button_cancel);
        // The cancel label is passed before the confirm label. The buttons are then found by id,
        // ok_btn and cancel_btn, and given listeners.
        final Dialog dialog = DialogFactory.createMessageDialog(getContext(),
                "\u64a4\u5355\u786e\u8ba4", message, cancelString, confirmString);

        Button button = (Button) dialog.findViewById(R.id.ok_btn);
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    // The confirmation request is sent before the dialog closes. Cancel only
                    // closes it, so nothing is withdrawn.
                    confirmRequest();
                    dialog.dismiss();
                }
            }
        });
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();

    }

    private void updateLIstViewToNull() {
        simpleListAdapter.notifyDataSetChanged();
    }

    /**
     * 弹出dialog 提示具体错误信息
     * 
     */
    private void showDialog(final String caption, final String message,
            final int id) {
        // Posted to the view's queue so the dialog is built on the UI thread, whatever thread
        // delivered the reply.
        post(new Runnable() {

            @Override
            public void run() {

                String okString = getResources()
                        .getString(R.string.button_ok);
                final Dialog dialog = DialogFactory.createPromptDialog(
                        getContext(), caption, message, okString);

                Button button = (Button) dialog.findViewById(R.id.ok_btn);
                button.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                // Runs however the dialog closes, by the OK button or otherwise.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (3008 == id || 3009 == id) { // 刷新列表
                            if (simpleListAdapter != null) {
                                // Both branches reload. When the adapter holds one row or none,
                                // the adapter is also notified right away so the list redraws at
                                // once.
                                if (simpleListAdapter.getCount() > 1) {
                                    refreshRequest();
                                } else {
                                    refreshRequest();
                                    updateLIstViewToNull();
                                }
                            }
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (runtimeParam != null) {
            // The value is cast to Integer only when the value type is 5.
            if (runtimeParam.getValueType() == 5
                    && (Integer) runtimeParam.getValue() == 4643) {
                // 国债逆回购撤单
                this.isGznhg = true;
            }
            // Passing a stock object clears the transfer stock kept in the runtime data manager,
            // if that manager exists.
            if (runtimeParam.getValue() instanceof EQBasicStockInfo) {
                RuntimeDataManager rdm = MiddlewareProxy
                        .getmRuntimeDataManager();
                if (rdm != null) {
                    rdm.setTransStock(null);
                }
            }
            // Called for every non-null parameter, after the flag and the stock have been handled.
            ConditionOrderJumpSupportCtrl
                    .checkAccountAndJump(this.getContext(), runtimeParam, null,
                            true);
        }
    }

}
