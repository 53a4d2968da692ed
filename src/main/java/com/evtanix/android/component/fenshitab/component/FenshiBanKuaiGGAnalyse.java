/*
 * A tab view that loads a sector's analysis page into the browser. mStockInfo is set by
 * parseRuntimeParam, and each onForeground calls jumpByUrlFromServer. If the stock code starts
 * with "885", a background task fetches JSON, takes the url of the first entry and posts it to
 * mHandler, which loads it; any other code loads the error page directly. onActivity and onRemove
 * cancel the pending task and drop queued jumps, and onRemove also marks the view removed and
 * destroys the browser. Progress callbacks and onBackground switch the refresh indicator.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evtanix.android.component.TabCommonBrowserLayout;
import com.evtanix.android.component.fenshitab.TabBrower;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RuntimeParam;
import unnamed.ThreadPoolManager;
import unnamed.ToastUtil;

/**
 * 行情页面tab内显示新闻解析（示例）
 * 
 */
public class FenshiBanKuaiGGAnalyse extends TabCommonBrowserLayout {

    public static final String URLFLAG = "url";

    /**
     * parseData compares the "success" field as a string, so it must read exactly "true".
     */
    public static final String SUCCESS = "true";

    public static final String MESSAGEDATA = "ok";

    /**
     * Prefix of the codes that get a server request, e.g. "885001" is fetched while "600000" goes
     * to the error page.
     */
    public static final String GAINIANBANKUAIFLAG = "885";

    public static final String URLDATA = "data";
    public static final String MESSAGE = "message";
    public static final String ISSUCCESS = "success";

    public static final int JUMP_TO_GNJX = 1;

    public static final int START_TO_LOADINFO = 2;

    /**
     * Holds at most one pending fetch, because jumpByUrlFromServer cancels the previous one before
     * scheduling a new one.
     */
    public ScheduledFuture<?> mTaskFuture = null;

    public EQBasicStockInfo mStockInfo;

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created this view.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
            case JUMP_TO_GNJX:
                String url = null;
                if (msg.obj instanceof String) {
                    url = (String) msg.obj;
                }
                // A jump queued before onRemove is dropped here, because onRemove sets mBrowser to
                // null.
                if (url != null && !"".equals(url) && mBrowser != null) {
                    loadUrl(url);
                }
                break;
            case START_TO_LOADINFO:
                // The worker sends this first, so the indicator turns on before the request; if it
                // is already on, nothing changes.
                if (isRefreshIng()) {

                } else {
                    setRefreshIng();
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Set by onRemove and read by the worker before it posts a jump, so a finished fetch does not
     * post to a removed view.
     */
    public boolean isRemove = false;

    public FenshiBanKuaiGGAnalyse(Context context) {
        super(context);
    }

    public FenshiBanKuaiGGAnalyse(Context context, AttributeSet attrs) {
        super(context, attrs);
        isRemove = false;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void notifyShowProgressBar() {
        if (isRefreshIng()) {
        } else {
            setRefreshIng();
        }
    }

    @Override
    public void notifyDismissProgressBar() {
        if (isRefreshIng()) {
            setRefreshComplete();
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Types 1 and 21 both carry an EQBasicStockInfo; any other type leaves mStockInfo
        // unchanged.
        int valueType = arg0.getValueType();
        if (valueType == 1 || valueType == 21) {
            mStockInfo = (EQBasicStockInfo) arg0.getValue();
            // An empty name takes the code, e.g. code "885001" with name "" gets the name
            // "885001".
            if (mStockInfo != null && !TextUtils.isEmpty(mStockInfo.mStockCode) && TextUtils.isEmpty(mStockInfo.mStockName)) {
                mStockInfo.mStockName = mStockInfo.mStockCode;
            }

        }
    }

    @Override
    public void onRemove() {
        // The task is cancelled with interruption before the flag is set and queued jumps are
        // removed, so nothing new reaches the browser after it is destroyed.
        ThreadPoolManager.cancelFuture(mTaskFuture, true);
        isRemove = true;
        mHandler.removeMessages(JUMP_TO_GNJX);
        if (mBrowser != null) {
            mBrowser.destroy();
        }
        mBrowser = null;
    }

    private boolean checkIsGaiNianBanKuai(EQBasicStockInfo info) {
        // A null info, a null code and an empty code all give false.
        if (info != null && info.mStockCode != null && !"".equals(info.mStockCode)) {
            if (info.mStockCode.startsWith(GAINIANBANKUAIFLAG)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackground() {
        // Only the indicator is stopped; a running fetch goes on and can still post its jump.
        if (isRefreshIng()) {
            setRefreshComplete();
        }
    }

    @Override
    public void onActivity() {
        // Queued START_TO_LOADINFO messages are not removed here, only jumps.
        ThreadPoolManager.cancelFuture(mTaskFuture, true);
        if (mHandler != null) {
            mHandler.removeMessages(JUMP_TO_GNJX);
        }
    }

    @Override
    public void onForeground()
    {
        jumpByUrlFromServer();
    }

    public void jumpByUrlFromServer() {
        if (checkIsGaiNianBanKuai(mStockInfo)) {
            // The resource string is a format pattern that receives the stock code.
            final String requestUrl = String.format(getContext().getResources().getString(R.string.bankuai_gainian_jiexi), mStockInfo.mStockCode);
            // Runs on the scheduled executor, not the UI thread. The URL, or the error page, is
            // handed back through the handler.
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    mHandler.sendEmptyMessage(START_TO_LOADINFO);
                    // Blocking network call, which is why it runs on the executor thread.
                    String data = HexinUtils.requestJsonString(requestUrl);
                    String url = parseData(data);
                    if (!TextUtils.isEmpty(url)) {
                        if (!isRemove) {
                            Message msg = Message.obtain();
                            msg.what = JUMP_TO_GNJX;
                            msg.obj = url;
                            mHandler.sendMessage(msg);
                        }
                    } else if (!isRemove) {
                        // The error page takes the same jump, so it loads on the handler thread.
                        mHandler.sendMessage(mHandler.obtainMessage(JUMP_TO_GNJX, getErrorUrl()));
                    }
                }
            };
            ThreadPoolManager.cancelFuture(mTaskFuture, true);
            // A delay of zero runs the task as soon as an executor thread is free.
            mTaskFuture = ThreadPoolManager.getScheduledExecutor().schedule(runnable, 0, TimeUnit.SECONDS);
        } else {
            loadErrorPage();
        }

    }

    private void loadErrorPage() {
        // The error page is not loaded while a refresh is showing. The worker loads its error
        // page through the handler instead.
        if (!isRefreshIng()) {
            loadUrl(getErrorUrl());
        }
    }

    /**
     * Returns null for null input, for a failure status, and for any JSONException, such as a
     * missing key or an empty data array; the failure paths show a toast.
     */
    private String parseData(String jsonData) {
        if (jsonData == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonData);
            String success = json.getString(ISSUCCESS);
            String message = json.getString(MESSAGE);
            if (SUCCESS.equals(success) && MESSAGEDATA.equals(message)) {
                // The data field is read as text and parsed again as an array; only its first
                // element is used.
                JSONArray jsonArray = new JSONArray(json.getString(URLDATA));
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                if (jsonObject == null) {
                    ToastUtil.makeText(getContext(), getResources().getString(R.string.bankuainews_loadfialed_tip), 2000, 3).show();
                    return null;
                } else {
                    String url = jsonObject.getString(URLFLAG);
                    return url;
                }
            } else {
                ToastUtil.makeText(getContext(), getResources().getString(R.string.bankuainews_loadfialed_tip), 2000, 3).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.makeText(getContext(), getResources().getString(R.string.bankuainews_loadfialed_tip), 2000, 3).show();
        }
        return null;

    }

    @Override
    public int OnNotifyProcess(String arg0)
    {
        // Returns 0 without looking at the argument.
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0)
    {

    }

    @Override
    public void lock()
    {

    }

    @Override
    public void unlock()
    {

    }

}
