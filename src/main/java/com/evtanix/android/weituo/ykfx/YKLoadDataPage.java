/*
 * Shows a loading layout while data is requested for the current account, and switches to an error
 * layout with a reload button when the request fails. request() picks one of two clients from
 * YKManager based on the account status. One is a job-status client that calls back through
 * notifyJobStatus and notifyJobStatusError. The other is a user-data client that posts replies to
 * mHandler. A successful job status runs the frame action received through parseRuntimeParam.
 * onRemove cancels pending messages and detaches and releases whichever clients are held.
 */
package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AccountCheckInfo;
import unnamed.AccountCheckManager;
import unnamed.CbasTracker;
import unnamed.DataReceiver;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 盈亏分析--接口调用失败页面（数据加载中/错误页面）
 */
public class YKLoadDataPage extends LinearLayout implements Component, DataReceiver, YKQueryJobStatusClient.JobStatusNotifier
{
    /**
     * Message code that makes the handler call request() again; it is only queued as a delayed
     * retry after a 1001 reply.
     */
    public static final int HANDLER_WAITING = 1;
    /**
     * Retry delay in milliseconds used when a 1001 message arrives.
     */
    public static final int WAITING_TIME = 2000;

    /** 处理加载状态消息的Handler */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_WAITING:
                    request();
                    break;
                // Failure reply: the error layout is shown, and an alert is shown as well when obj
                // holds a non-empty String.
                case 1000:
                    showErrorView();
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        showAlertDialog((String) msg.obj);
                    }
                    break;
                case 1001:
                    // Queues a HANDLER_WAITING message, so a 1001 reply becomes a new request()
                    // two seconds later.
                    mHandler.sendEmptyMessageDelayed(1, WAITING_TIME);
                    break;
                default:
                    break;
            }
        }
    };

    public View mLoadDataLayout;// 加载中的提示页面
    public View mErrorLayout;// 接口失败的提示页面

    public ImageView mImageView;
    public Button mRefreshBtn;// 重新加载的按钮

    public YKLoadUserDataClient mLoadUserDataClient;

    public YKQueryJobStatusClient mQueryJobStatusClient;

    /**
     * Read once in onFinishInflate and never refreshed; request() uses its status to choose the
     * client, and it may be null.
     */
    public AccountCheckInfo mYKAccount;
    /** 跳转页面操作 */
    public EQGotoFrameAction mNextPageFrameAction;

    public YKLoadDataPage(Context context) {
        super(context);
    }

    public YKLoadDataPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int OnNotifyProcess(String json) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {
        // Theme colours are reapplied on every return to the foreground; this needs initView to
        // have run, because mRefreshBtn is dereferenced.
        initTheme();

    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        ((TextView) findViewById(R.id.progress_text)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mRefreshBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    @Override
    public void onRemove() {
        // Clearing the queue first stops a pending retry message from calling request() after the
        // clients below are released.
        mHandler.removeCallbacksAndMessages(null);
        if (mLoadUserDataClient != null) {
            // The handler is detached before release so the client stops posting messages into
            // this page.
            mLoadUserDataClient.removeHandler();
            YKManager.getInstance().removeLoadUserDataClient(mLoadUserDataClient);
            mLoadUserDataClient.onRemoveClient();
            mLoadUserDataClient = null;
        }
        if (mQueryJobStatusClient != null) {
            YKManager.getInstance().removeQueryJobStatusClient(mQueryJobStatusClient);
            mQueryJobStatusClient.removeNotifyJobStatusInterface();
            mQueryJobStatusClient.onRemove();
            mQueryJobStatusClient = null;
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        // Taken after the views are bound, so an account change after inflation is not seen by
        // later requests.
        mYKAccount = AccountCheckManager.getInstance().getCurrentAccount();
    }

    private void initView() {
        mLoadDataLayout = findViewById(R.id.loaddata_layout);
        mErrorLayout = findViewById(R.id.loaderror_layout);
        mImageView = (ImageView) findViewById(R.id.waiting_img);
        mImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wtyk_data_loading));
        mRefreshBtn = (Button) findViewById(R.id.refresh_btn);
        mRefreshBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wtyk_data_reload));
        mRefreshBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts a new request and switches back to the loading layout; the error layout
                // returns only when another failure reply arrives.
                request();
                CbasTracker.logCurrentPageEvent("refresh");
                mLoadDataLayout.setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 展示加载失败的提示页面
     */
    public void showErrorView() {
        mLoadDataLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        ((TextView) mErrorLayout.findViewById(R.id.error_tip)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    @Override
    public void receive(StuffBaseStruct struct) {

    }

    @Override
    public void request() {
        // When status is "1", the page polls the job status. Otherwise it loads user data and
        // hands over mHandler, so the replies arrive as the 1000 and 1001 messages. Each call
        // replaces the stored client without removing the previous one.
        if (mYKAccount != null && "1".equals(mYKAccount.status)) {
            Logger2.log("ykfx_", "YKLoadDataPage request JobStatus");
            // The page registers itself only after the client is started, and from then on
            // receives the notifyJobStatus and notifyJobStatusError callbacks.
            mQueryJobStatusClient = YKManager.getInstance().startQueryJobStatus(mYKAccount);
            mQueryJobStatusClient.addNotifyJobStatusInterface(this);
        }
        else {
            Logger2.log("ykfx_", "YKLoadDataPage request LoadUserData");
            // This branch is also taken when mYKAccount is null, and the null account is passed to
            // startLoadUserData.
            mLoadUserDataClient = YKManager.getInstance().startLoadUserData(mYKAccount);
            mLoadUserDataClient.setHandler(mHandler);
        }
    }

    private void showAlertDialog(String msgString) {
        String okString = getResources().getString(R.string.button_ok);
        String tipString = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
        // A single-button prompt whose OK button only dismisses it; no retry or navigation
        // follows.
        final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), tipString, msgString, okString);
        View okButton = dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null) {
            return;
        }
        // Only value type 53 is handled; params of any other type, and null values, leave
        // mNextPageFrameAction unchanged.
        if (param.getValueType() == 53) {
            Object value = param.getValue();
            if (value instanceof EQAction) {
                mNextPageFrameAction = (EQGotoFrameAction) value;
            }
        }
    }

    /**
     * 请求成功--跳转到下一页面
     */
    public void gotoNextPage() {
        if (mNextPageFrameAction != null) {
            MiddlewareProxy.executorAction(mNextPageFrameAction);
        }
    }

    @Override
    public void notifyJobStatus(String status, String stepName) {
        Logger2.log("ykfx_", "YKLoadDataPage notifyJobStatus status=" + status + ",stepName=" + stepName);
        // Status "0" moves on to the next page, while "-1" and "2" show the error layout; any
        // other status, such as "1", keeps the loading layout.
        if ("0".equals(status)) {
            gotoNextPage();
        }
        else if ("-1".equals(status) || "2".equals(status)) {
            showErrorView();
        }
    }

    @Override
    public void notifyJobStatusError(String errorMessage) {
        Logger2.log("ykfx_", "YKLoadDataPage notifyJobStatusError errorMessage=" + errorMessage);
        // The error layout is shown before the alert so it stays behind the dialog; with an empty
        // message, only the layout changes.
        showErrorView();
        if (!TextUtils.isEmpty(errorMessage)) {
            showAlertDialog(errorMessage);
        }
    }
}
