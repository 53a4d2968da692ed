/*
 * Shows a sector-analysis web page inside an embedded Browser when the current stock code is a
 * concept sector, meaning it starts with "885". parseRuntimeParam stores the stock info, and
 * onForeground applies the theme color and calls jumpByUrlFromServer. That method schedules a
 * background task that fetches JSON from a URL built from a string resource, and parseData pulls a
 * page address out of the reply. The task then posts the address to mHandler, which loads it into
 * the Browser. onRemove cancels the task, sets isRemove, drops queued messages and destroys the
 * Browser, and both the task and the handler check isRemove.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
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
import unnamed.ToastUtil;
import unnamed.ThreadPoolManager;

/**
 * 板块 改 解析页面
 *
 */
public class HangQingBanKuaiGGAnalyse extends LinearLayout implements Component {


    /**
     * Found by id in onFinishInflate and set to null by onRemove, so the handler checks it for
     * null before loading.
     */
    public Browser browser;
    public static final String MESSAGE = "message";

    public static final String SUCCESS = "true";

    public static final String MESSAGEDATA = "ok";

    public static final String ISSUCCESS = "success";

    public static final String URLFLAG = "url";

    public static final String URLDATA = "data";

    public static final int JUMP_TO_GNJX = 1;

    /**
     * Holds only the latest request, because each new request cancels the previous one before it
     * is scheduled.
     */
    public ScheduledFuture<?> mTaskFuture = null;

    public EQBasicStockInfo mStockInfo;

    public static final String GAINIANBANKUAIFLAG = "885";

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the view and
     * loadUrl runs there rather than on the pool thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case JUMP_TO_GNJX:
                    String url = null;
                    Object obj = msg.obj;
                    if (obj instanceof String) {
                        url = (String) obj;
                    }
                    // isRemove is checked again because the panel may be removed after the task
                    // posts the message but before it is handled.
                    if (url != null && !"".equals(url) && !isRemove && browser != null) {
                        browser.loadUrl(url);
                    }
                    break;
            }
        }
    };

    public HangQingBanKuaiGGAnalyse(Context context, AttributeSet attrs) {
        super(context, attrs);
        isRemove = false;
    }

    public HangQingBanKuaiGGAnalyse(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        browser = (Browser) findViewById(R.id.browserlist);
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.bankuai_gg_header));
    }

    @Override
    public void onForeground() {
        initTheme();
        jumpByUrlFromServer();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        int valueType = param.getValueType();
        // Only value types 1 and 21 carry stock info, and any other type leaves mStockInfo
        // unchanged.
        if (valueType == 1 || valueType == 21) {
            mStockInfo = (EQBasicStockInfo) param.getValue();
            if (mStockInfo != null && !TextUtils.isEmpty(mStockInfo.mStockCode) && TextUtils.isEmpty(mStockInfo.mStockName)) {
                mStockInfo.mStockName = mStockInfo.mStockCode;// 没有名称时用代码作为标题
            }
        }
    }

    /**
     * 判断是否为概念板块，概念板块代码前3位都是885
     */
    private boolean checkIsGaiNianBanKuai(EQBasicStockInfo info) {
        if (info != null && info.mStockCode != null && !"".equals(info.mStockCode)) {
            // For example, "885123" gives true and "881001" gives false, and a null or empty code
            // also gives false.
            if (info.mStockCode.startsWith(GAINIANBANKUAIFLAG)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据服务器提供的接口 跳转到 专题页面
     */
    public void jumpByUrlFromServer() {
        // When there is no stock info or the code is not a concept sector, nothing is requested
        // and the Browser keeps its current content.
        if (checkIsGaiNianBanKuai(mStockInfo)) {
            String codeStr = mStockInfo.mStockCode;
            // The resource string is a format template whose placeholder receives the stock code.
            String requestUrl = String.format(getContext().getResources().getString(R.string.bankuai_gainian_jiexi), codeStr);
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    String responseMessage = HexinUtils.requestJsonString(requestUrl);
                    String url = parseData(responseMessage);// 解析返回信息 拿到访问信息
                    if (url != null && !isRemove) {// 判断 值确实存在 而且 panel 没有被remove
                        Message message = Message.obtain();
                        message.what = JUMP_TO_GNJX;
                        message.obj = url;
                        mHandler.sendMessage(message);
                    }
                }
            };
            // A still-pending earlier request is cancelled with interrupt so repeated onForeground
            // calls do not queue duplicates, and the delay of 0 runs the new one as soon as a pool
            // thread is free.
            ThreadPoolManager.cancelFuture(mTaskFuture, true);
            mTaskFuture = ThreadPoolManager.getScheduledExecutor().schedule(task, 0, TimeUnit.SECONDS);
        }
    }

    /**
     * 解析返回数据
     *
     * @param responseMessage 服务器返回的json字符串
     * @return 专题页面地址，失败时为null
     */
    private String parseData(String responseMessage) {
        try {
            // The reply must be an object whose "success" is "true" and whose "message" is "ok",
            // with "data" holding array text whose first element has a "url" field.
            JSONObject jsonObject = new JSONObject(responseMessage);
            String isSuccess = jsonObject.getString(ISSUCCESS);
            String message = jsonObject.getString(MESSAGE);
            if (SUCCESS.equals(isSuccess) && MESSAGEDATA.equals(message)) {
                // "data" is read as a string and then parsed a second time as an array.
                String urlArray = jsonObject.getString(URLDATA);
                JSONArray jsonArray = new JSONArray(urlArray);
                JSONObject jsonDate = jsonArray.getJSONObject(0);
                if (jsonDate == null) {// 没有数据 不进行下一步操作
                    ToastUtil.makeText(
                            getContext(),
                            getResources().getString(
                                    R.string.bankuainews_loadfialed_tip),
                            2000, 3).show();
                    return null;
                } else {
                    return jsonDate.getString(URLFLAG);
                }
            } else {
                ToastUtil.makeText(
                        getContext(),
                        getResources().getString(
                                R.string.bankuainews_loadfialed_tip), 2000, 3)
                        .show();
            }
        } catch (JSONException e) {
            // A missing key or malformed text lands here, shows the failure toast and returns
            // null, so the task posts nothing.
            e.printStackTrace();
            ToastUtil.makeText(getContext(),
                    getResources().getString(R.string.bankuainews_loadfialed_tip), 2000, 3).show();
        }
        return null;
    }

    /**
     * Written once in onRemove and read from both the pool thread and the handler.
     */
    public boolean isRemove = false;

    @Override
    public void onRemove() {
        if (browser != null) {
            browser.destroy();
        }
        browser = null;
        // Queued messages are removed after isRemove is set, which clears any that were posted
        // before the task could see the flag.
        ThreadPoolManager.cancelFuture(mTaskFuture, true);
        isRemove = true;
        mHandler.removeMessages(JUMP_TO_GNJX);
    }

    /**
     * Going to the background does not cancel the request, since only onRemove does that.
     */
    @Override
    public void onBackground() {

    }

    @Override
    public void onPageFinishInflate(HXUIController uiController) {

    }

    @Override
    public int OnNotifyProcess(String message) {
        // Returns 0 and does not act on the notification.
        return 0;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

}
