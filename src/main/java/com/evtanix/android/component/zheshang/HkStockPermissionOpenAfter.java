/*
 * Walks the user through a fixed series of agreement steps and ends with a confirm or submit
 * request. Each step's title and flag come from string arrays indexed alike. Its text is fetched
 * through MiddlewareProxy.request(2601, ...), Base64-decoded as gb2312 and cached per step. A
 * ticked checkbox is needed to advance, and the back key returns to the previous step. Responses
 * go through CustomHandler, which updates the views on the thread that created it. The caller must
 * run onPageFinishInflate, then parseRuntimeParam, then getTitleStruct before request, clicks or
 * back keys, since these create the views, account, title view and handler that the rest relies
 * on.
 */
package com.evtanix.android.component.zheshang;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.common.ui.listener.PageCanBackListener;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 港股通测评协议签署页面
 *
 */
public class HkStockPermissionOpenAfter extends RelativeLayout implements Component, View.OnClickListener, DataReceiver, PageCanBackListener, ComponentContainer {

    // Handler消息类型
    public static final int UPDATE_BOOK_CONTENT = 1;
    public static final int SHOW_SUCCESS_DIALOG = 2;
    public static final int UPDATE_VIEW_FOR_BACK = 3;
    public static final int SHOW_FAIL_DIALOG = 4;
    public static final int RISK_LEVEL_MODE = 1;
    // 风险测评、签署协议页面跳转request
    public static final int OPEN_REQUEST = 21626;
    // 请求参数格式
    public static final String REQUEST_STR = "ctrlcount=3\r\nctrlid_0=36833\r\nctrlvalue_0=%s\r\nctrlid_1=36834\r\nctrlvalue_1=%s\r\nctrlid_2=36835\r\nctrlvalue_2=%s";
    public Button nextStepBtn;
    public CheckBox checkBox;
    public TextView bookTv;
    public ScrollView bookScro;
    /**
     * 1-based number of the step on screen; titles[currentPageMode - 1] is its title and
     * contents[currentPageMode - 1] its cached text, so with three titles it runs from 1 to 3.
     */
    public int currentPageMode = 1;
    // 0-based index of the step whose content was last requested
    private volatile int pendingPage = 0;
    // 页面上方标题需要切换
    public TextView titleTv;
    /**
     * Becomes null in onRemove; receive and handleResponse copy it to a local and return when it
     * is null.
     */
    public CustomHandler handler;

    // 标题
    public String[] titles;
    // 展示内容
    public String[] contents;

    /**
     * Supplies fundAccount and shAccount, the first two control values of every request; request
     * and doNextStep do nothing while it is null.
     */
    public HkStockPermissionOpen.AccountInfo mReqParam;

    // 协议内容为空标志
    public boolean noContentFlag = false;
    /**
     * Per-step value sent as the third control value, read by the same index as titles; a last
     * entry of "confirm" changes what the final click sends.
     */
    public String[] flags;


    public HkStockPermissionOpenAfter(Context context) {
        super(context);
    }

    public HkStockPermissionOpenAfter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds contents with one slot per title; when titles is empty contents stays null and
     * handleResponse drops every response.
     */
    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        nextStepBtn = (Button) findViewById(R.id.next_step_btn);
        nextStepBtn.setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        bookTv = (TextView) findViewById(R.id.risk_and_sign_wv);
        bookScro = (ScrollView) findViewById(R.id.risk_and_sign_scroll);
        Resources res = getContext().getResources();
        titles = res.getStringArray(R.array.ggt_kh_step_titles);
        flags = res.getStringArray(R.array.ggt_kh_step_flags);
        if (titles != null && titles.length > 0) {
            contents = new String[titles.length];
        }
        // The no-argument Handler binds to the looper of the thread running this method, so
        // messages sent from receive are handled on that thread.
        handler = new CustomHandler();
    }

    /**
     * Returns the id from InstanceRegistry.allocateId, or 0 when that throws QueueFullException.
     * It is called afresh for every request below.
     */
    public int getInstanceId() {
        int id = 0;
        try {
            id = InstanceRegistry.allocateId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public void request() {
        if (mReqParam != null) {
            // Resets the target slot so the first response is stored in contents[0].
            pendingPage = 0;
            // When the function value is 10000, the third control value is 0 instead of a step
            // flag, so no per-step text is requested.
            if (MiddlewareProxy.getFunctionManager().getFunctionValue("risk_test_or_contract_sign", 0) == 10000) {
                // 读取签署数据
                MiddlewareProxy.request(2601, OPEN_REQUEST, getInstanceId(), String.format(REQUEST_STR, mReqParam.fundAccount, mReqParam.shAccount, 0));
            } else {
                // 读取第一项标题数据
                MiddlewareProxy.request(2601, OPEN_REQUEST, getInstanceId(), String.format(REQUEST_STR, mReqParam.fundAccount, mReqParam.shAccount, flags[0]));
            }
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Only a value of type 26 is taken as the account info; any other parameter leaves
        // mReqParam unchanged.
        if (arg0 != null && arg0.getValueType() == 26) {
            mReqParam = (HkStockPermissionOpen.AccountInfo) arg0.getValue();
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct struct = new TitleStruct();
        String title = titles[currentPageMode - 1];
        // doNextStep and doForBackEvent later call setText on this view, so this method must run
        // before either.
        titleTv = (TextView) TitleBarViewBuilder.createTitleView(getContext(), title);
        struct.setTitleView(titleTv);
        return struct;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onRemove() {
        if (handler != null) {
            // Drops pending messages so that none touch the views after removal. A response
            // received after this point finds a null handler and is dropped.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // With contents null, handleResponse also returns early for any late response.
        contents = null;
    }

    @Override
    public void receive(StuffBaseStruct arg0) {
        if (arg0 instanceof StuffTextStruct) {
            // Reads the field once so the check and the sends below use the same reference even if
            // onRemove clears the field meanwhile.
            final CustomHandler handler = this.handler;
            if (handler == null) {
                return;
            }
            final StuffTextStruct textStruct = (StuffTextStruct) arg0;
            if (textStruct.getId() == 3004) {
                // successful
                Message msg = Message.obtain();
                msg.what = SHOW_SUCCESS_DIALOG;
                msg.obj = textStruct.getContent();
                handler.sendMessage(msg);
            } else if (textStruct.getId() == 3005) {
                // fail
                Message msg = Message.obtain();
                msg.what = SHOW_FAIL_DIALOG;
                msg.obj = textStruct.getContent();
                handler.sendMessage(msg);
            } else {
                // Any id other than the two result ids is treated as the text of the pending step.
                handleResponse(textStruct);
            }
        }
    }

    public void handleResponse(StuffTextStruct textStruct) {
        final String[] contents = this.contents;
        final CustomHandler handler = this.handler;
        if (textStruct == null || contents == null || handler == null) {
            return;
        }
        // If the charset throws, the fallback message assigned below is shown as the step text.
        byte[] data = Base64Weituo.decode(textStruct.getContent(), 0);
        String text = "文本内容解析错误";
        try {
            text = new String(data, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if ("".equals(text)) {
            // Once set, this makes every later next-step click show the empty-text message instead
            // of advancing.
            noContentFlag = true;
        }
        // Stores the text under the step it was requested for, so that going back, or forward to a
        // step already loaded, can reuse it without a new request.
        final int page = pendingPage;
        contents[page] = text;
        Message msg = Message.obtain();
        msg.obj = text;
        msg.what = UPDATE_BOOK_CONTENT;
        // Carries the step index so the handler can skip text for a step that is no longer shown.
        msg.arg1 = page;
        handler.sendMessage(msg);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step_btn:
                // Advancing needs all three: the box ticked, the text view not empty, and no empty
                // response received.
                if (checkBox.isChecked() && isBookHasContent() && !noContentFlag) {
                    // With function value 10000, each valid click sends the final request with 0
                    // and does not move between steps.
                    if (MiddlewareProxy.getFunctionManager().getFunctionValue("risk_test_or_contract_sign", 0) == 10000) {
                        // 读取签署数据
                        MiddlewareProxy.request(2601, OPEN_REQUEST, getInstanceId(), String.format(REQUEST_STR, mReqParam.fundAccount, mReqParam.shAccount, 0));
                    } else {
                        doNextStep();
                    }
                } else {
                    // The empty-content message takes priority over the unticked-checkbox tip.
                    if (noContentFlag) {
                        showRetMsgDialog("文本内容空，无法继续一下步");
                    } else {
                        showRetMsgDialog(getContext().getString(R.string.ggt_permission_open_sign_nocheck_tip));
                    }
                }
                break;
            default:
                break;
        }
    }

    public boolean isBookHasContent() {
        if (!"".equals(bookTv.getText())) {
            return true;
        }
        return false;
    }

    /**
     * Example with three titles: at currentPageMode 1 it shows titles[1] and contents[1], or
     * requests flags[1] if that slot is empty, and then sets currentPageMode to 2. At 3 it takes
     * the final branch instead.
     */
    public void doNextStep() {
        if (mReqParam == null) {
            return;
        }
        if (currentPageMode < titles.length) {
            // Each new step starts scrolled to the top with the box unticked, so the user must
            // tick again.
            bookScro.scrollTo(0, 0);
            checkBox.setChecked(false);
            titleTv.setText(titles[currentPageMode]);
            if (contents[currentPageMode] != null) {
                bookTv.setText(contents[currentPageMode]);
            } else {
                pendingPage = currentPageMode;
                bookTv.setText("");
                MiddlewareProxy.request(2601, OPEN_REQUEST, getInstanceId(),
                        String.format(REQUEST_STR, mReqParam.fundAccount, mReqParam.shAccount, flags[currentPageMode]));
            }
            // The response is stored under pendingPage, set above, so a change of step before it
            // arrives does not move it.
            currentPageMode++;
        } else {
            // The final branch leaves currentPageMode unchanged, so clicking again resends the
            // same final request.
            if (flags[flags.length - 1].equals("confirm")) {
                MiddlewareProxy.request(2601, OPEN_REQUEST, getInstanceId(),
                        String.format(REQUEST_STR, mReqParam.fundAccount, mReqParam.shAccount, flags[flags.length - 1]));
            } else { // 已经全部验证通过，进行提交操作
                MiddlewareProxy.request(2601, OPEN_REQUEST, getInstanceId(),
                        String.format(REQUEST_STR, mReqParam.fundAccount, mReqParam.shAccount, 0));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        // Back steps down only above step 1 and returns true to consume the key. At step 1 it
        // returns false and leaves the key to other handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentPageMode > 1) {
                currentPageMode--;
                // The view update runs as a handler message, after currentPageMode has already
                // been decremented.
                handler.sendEmptyMessage(UPDATE_VIEW_FOR_BACK);
                return true;
            }
        }
        return false;
    }

    /**
     * Relies on currentPageMode being decremented first. When the previous step has no cached
     * text, bookTv keeps its current text.
     */
    public void doForBackEvent() {
        // 返回上一步时恢复该步的标题和内容
        bookScro.scrollTo(0, 0);
        checkBox.setChecked(false);
        titleTv.setText(titles[currentPageMode - 1]);
        if (contents[currentPageMode - 1] != null) {
            bookTv.setText(contents[currentPageMode - 1]);
        }
    }

    /**
     * An inner class, so it reads currentPageMode and the views of the enclosing page when each
     * message is handled.
     */
    public class CustomHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_BOOK_CONTENT:
                    // Only the text for the step now shown is displayed.
                    if (msg.arg1 == currentPageMode - 1) {
                        bookTv.setText((String) msg.obj);
                    }
                    break;
                case SHOW_SUCCESS_DIALOG:
                    showRetMsgDialog((String) msg.obj, true);
                    break;
                case UPDATE_VIEW_FOR_BACK:
                    doForBackEvent();
                    break;
                case SHOW_FAIL_DIALOG:
                    showRetMsgDialog((String) msg.obj, false);
                    break;
            }
        }

    }

    /**
     * 提示信息框，点击确定关闭
     */
    public void showRetMsgDialog(String msg) {
        final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), "提示", msg, "确定");
        // Only closes the dialog; the user stays on the current step.
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new android.view.View.OnClickListener() {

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
     * 结果提示框，点击确定后根据成功与否跳转到不同页面
     */
    public void showRetMsgDialog(String msg, final boolean isSuccess) {
        final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), "提示", msg, "确定");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The outcome picks the target frame, 3180 on success and 3408 on failure, which
                // is then opened through EQGotoFrameAction after the dialog is dismissed.
                int pageId;
                if (isSuccess) {
                    pageId = 3180;
                } else {
                    pageId = 3408;
                }
                MiddlewareProxy.executorAction(new EQGotoFrameAction(0, pageId));
            }
        });
        dialog.show();
    }

}
