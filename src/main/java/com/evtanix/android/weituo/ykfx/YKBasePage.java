/*
 * Turns server replies into UI actions for a page built on a `RelativeLayout`. `receive` accepts
 * either a byte buffer holding JSON (Snappy-compressed when `isDataNeedUnPress` says so) or a
 * plain text struct. It maps the reply to a message code and posts it to `mYKHandler`. That
 * handler runs the subclass hooks `parseSuccessExData` and `parseDataCalExData`, or shows a dialog
 * or toast. The page also holds theme colours and sizes resolved once at construction, a sorting
 * comparator over `DataRow` that keeps bad rows last, and buy/sell checks on codes and names.
 * `onRemove` unregisters the instance and drops any pending messages, so no late reply reaches the
 * hooks after removal.
 */
package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.io.IOException;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;
import org.xerial.snappy.Snappy;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * Most `Component` and `ComponentContainer` callbacks are empty or return defaults here, so a
 * subclass overrides only the ones it needs.
 */
public class YKBasePage extends RelativeLayout implements Component, ComponentContainer, DataReceiver {

    // 降序
    public static final int DES_SORT = 0;
    // 升序
    public static final int ASC_SORT = 1;

    public static final String BAD_DATA = "??";

    public static final int REQUEST_TIME_OUT = 20000;
    public static final String TAG = "YKBasePage";


    /**
     * The handler switch acts on codes 0 to 3 only; each is set by `receive` from the reply's
     * `error_code` or from a parse failure.
     */
    public static final int HANDLER_REQUEST_SUCCESS = 0;
    public static final int HANDLER_REQUEST_FAIL = 1;
    public static final int HANDLER_REQUEST_DATA_CAL = 2;
    public static final int HANDLER_REQUEST_DATA_ERROR = 3;
    /**
     * 请求超时
     */
    public static final int HANDLER_REQUEST_TIME_OUT = 5;

    /**
     * Created during construction, so the handler is bound to the looper of the thread that builds
     * the view; `receive` posts to it, and the hooks, dialogs and toasts then run on that thread.
     */
    public YKHandler mYKHandler = new YKHandler();
    /**
     * 加载进度布局view
     */
    public YKLoadingView mLoadingTipView;
    public DecimalFormat mDecimalFormat2 = new DecimalFormat("#0.00");
    public DecimalFormat mDecimalFormat3 = new DecimalFormat("#0.000");
    /**
     * 字体新红色
     */
    public int mNewRedColor = ThemeManager.getColor(getContext(), R.color.new_red);
    /**
     * 字体新蓝色
     */
    public int mNewBlueColor = ThemeManager.getColor(getContext(), R.color.new_blue);
    /**
     * 字体深色
     */
    public int mTextDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
    /**
     * 字体浅色
     */
    public int mTextLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
    /**
     * 分隔线颜色
     */
    public int mDiviserColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
    /**
     * 字体深绿色
     */
    public int mTextGreenColor = ThemeManager.getColor(getContext(), R.color.new_green);
    /**
     * 代码字体大小
     */
    public int mDragablelistCodeTextsize = getResources().getDimensionPixelSize(R.dimen.dragablelist_code_textsize);
    /**
     * 委托通用字体大小
     */
    public int mWeituoGeneralTextsize = getResources().getDimensionPixelSize(R.dimen.weituo_general_textsize);
    /**
     * 列表每项背景R
     */
    public int mListItemBgRes = ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_item_bg);
    /**
     * 委托标题背景颜色
     */
    public int mTitleBarBgCol = ThemeManager.getColor(getContext(), R.color.apply_item_bg);


    public YKBasePage(Context context) {
        super(context);
    }

    /**
     * This is the constructor used for XML inflation, which is followed by `onFinishInflate`
     * looking up the loading view.
     */
    public YKBasePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A subclass returns true when its reply buffer is Snappy-compressed; with the default false,
     * the bytes are decoded directly with the platform charset.
     */
    public boolean isDataNeedUnPress() {
        return false;
    }

    @Override
    public int OnNotifyProcess(String param) {
        return 0;
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void onRemove() {
        // Unregistering here releases the id handed out by `getIntanceId`, and clearing the
        // handler's queue stops replies already posted from opening dialogs or calling parse hooks
        // on a removed page.
        InstanceRegistry.removeInstance(this);
        if (mYKHandler != null) {
            mYKHandler.removeCallbacksAndMessages(null);
        }
        if (mLoadingTipView != null) {
            mLoadingTipView.hideLoadingTipView();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // This is null when the inflated layout has no view with this id; the show and hide
        // helpers then do nothing.
        mLoadingTipView = (YKLoadingView) findViewById(R.id.loading_tips_layout);
    }

    @Override
    public void request() {
    }

    @Override
    public void receive(StuffBaseStruct stuffTableStruct) {
        // For example, {"error_code":"0","ex_data":{...}} posts code 0 with `ex_data`, and "1"
        // posts code 2 with `ex_data`. Any other value, including a missing one, posts code 1 with
        // `error_msg`. Text that is not a JSON object posts code 3.
        boolean isSuccess = false;
        if (stuffTableStruct instanceof StuffResourceStruct) {
            StuffResourceStruct stuffResourceStruct = (StuffResourceStruct) stuffTableStruct;
            String resultData;
            byte[] buffer = stuffResourceStruct.getBuffer();
            if (isDataNeedUnPress()) {
                // Gives null when inflation fails. The null is rejected before parsing, and the
                // reply ends up as a data error.
                resultData = uncompressedJsonData(buffer);
            } else {
                resultData = new String(buffer);
            }

            // The message is obtained before the try so that the error path can still send it,
            // with only `what` changed.
            Message mgs = Message.obtain();
            try {
                Logger2.debug("ykfx_","YKBasePage receive ");
                if (resultData == null) {
                    throw new JSONException("empty reply");
                }
                JSONObject topLevelJSONJsonObject = new JSONObject(resultData);
                String errorCode = topLevelJSONJsonObject.optString("error_code");
                // `optJSONObject` yields null when `ex_data` is absent or is not an object; the
                // handler then logs instead of calling a hook.
                JSONObject exData = topLevelJSONJsonObject.optJSONObject("ex_data");

                if ("0".equals(errorCode)) {
                    mgs.obj = exData;
                    mgs.what = HANDLER_REQUEST_SUCCESS;
                } else if ("1".equals(errorCode)) {
                    mgs.obj = exData;
                    mgs.what = HANDLER_REQUEST_DATA_CAL;
                } else {
                    // `optString` gives an empty string when `error_msg` is absent, which the
                    // handler logs rather than showing as an empty dialog.
                    String errorMsg = topLevelJSONJsonObject.optString("error_msg");
                    mgs.obj = errorMsg;
                    mgs.what = HANDLER_REQUEST_FAIL;
                }
                isSuccess = true;
            } catch (JSONException e) {
                e.printStackTrace();
                isSuccess = false;
            }
            if (!isSuccess) {
                mgs.what = HANDLER_REQUEST_DATA_ERROR;
            }
            mYKHandler.sendMessage(mgs);
        } else if (stuffTableStruct instanceof StuffTextStruct) {
            // A text reply is always treated as a failure, and its content becomes the dialog
            // message.
            StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffTableStruct;
            String content = stuffTextStruct.getContent();
            Message message = Message.obtain();
            message.what = HANDLER_REQUEST_FAIL;
            message.obj = content;
            mYKHandler.sendMessage(message);
        }
    }

    /**
     * 弹出对话框展示错误信息
     *
     * @param errorMsg
     */
    public void showAlertDialog(String errorMsg) {
        String title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
        String okBtnStr = getResources().getString(R.string.button_ok);
        // The dialog's OK button is wired to dismiss it; nothing else is run on close.
        final HexinDialog alert = DialogFactory.createPromptDialog(getContext(),
                title, errorMsg, okBtnStr);
        View exitBtn = alert.findViewById(R.id.ok_btn);
        exitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alert.dismiss();
            }
        });
        alert.show();
    }


    /**
     * 展示加载数据view
     */
    public void showLoadingView(String msg) {
        // A null or empty message leaves the loading view exactly as it was, so callers must pass
        // text to make it appear.
        if (mLoadingTipView != null) {
            if (!TextUtils.isEmpty(msg)) {
                mLoadingTipView.setVisibility(View.VISIBLE);
                mLoadingTipView.showLoadingTipView(msg);
            }
        }
    }

    public void hideLoadingView() {
        if (mLoadingTipView != null) {
            mLoadingTipView.setVisibility(View.GONE);
            mLoadingTipView.hideLoadingTipView();
        }
    }

    /**
     * The uncompressed size is read from the Snappy header first, and the output array is
     * allocated to exactly that length. Null is returned for a null input, a Snappy `IOException`,
     * or a missing native library (`UnsatisfiedLinkError`).
     */
    private String uncompressedJsonData(byte[] bufs) {
        String resultData = null;
        byte[] result = null;
        if (bufs != null) {
            try {
                int uncompressedLength = Snappy.uncompressedLength(bufs, 0, bufs.length);
                result = new byte[uncompressedLength];
                Snappy.uncompress(bufs, 0, bufs.length, result, 0);
            } catch (IOException e) {
                result = null;
                Logger2.printStackTrace(e);
            } catch (UnsatisfiedLinkError e1) {
                result = null;
            }
            if (result != null) {
                resultData = new String(result);
            }
        }
        return resultData;
    }

    /**
     * Returns -1 when the registry's queue is full, so callers must handle a negative id.
     */
    public int getIntanceId() {
        int cid;
        try {
            cid = InstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            cid = -1;
            e.printStackTrace();
        }
        return cid;
    }

    /**
     * 请求成功的数据解析，子类根据需要自己处理
     *
     * @param exData
     */
    public void parseSuccessExData(JSONObject exData) {
    }

    /**
     * 计算中数据处理，
     *
     * @param exData
     */
    public void parseDataCalExData(JSONObject exData) {

    }


    public class YKHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_REQUEST_SUCCESS:
                    if (msg.obj instanceof JSONObject) {
                        parseSuccessExData((JSONObject) msg.obj);
                    } else {
                        Logger2.error("ykfx_","YKBasePage exdata is not json");
                    }
                    break;
                case HANDLER_REQUEST_FAIL:
                    // An empty or non-string failure message is only logged, so no blank dialog
                    // appears.
                    if (msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
                        showAlertDialog((String) msg.obj);
                    } else {
                        Logger2.error("ykfx_","YKBasePage fail msg is null");
                    }
                    break;
                case HANDLER_REQUEST_DATA_CAL:
                    // The toast is shown before the `ex_data` check, so the user sees it even when
                    // the payload is unusable.
                    ToastUtil.makeText(getContext(),
                            getResources().getString(R.string.wtyk_data_cal), 2000,
                            4).show();
                    if (msg.obj instanceof JSONObject) {
                        parseDataCalExData((JSONObject) msg.obj);
                    } else {
                        Logger2.error("ykfx_","YKBasePage exdata is not json");
                    }
                    break;
                case HANDLER_REQUEST_DATA_ERROR:
                    showAlertDialog(getResources().getString(
                            R.string.wtyk_request_data_error));
                    break;
            }
        }
    }

    /**
     * `hxcompare` is expected to return a negative, zero or positive value for this row against
     * `os` on the field named by `key`, in ascending terms.
     */
    public abstract class DataRow {
        public abstract int hxcompare(DataRow os, String key);

        // 是否是脏数据,如果有脏数据则直接排到最后面
        public boolean isBadData() {
            return false;
        }
    }

    public class RowSortComparator implements Comparator<DataRow> {
        /**
         * Any value other than `DES_SORT` leaves the `hxcompare` result unchanged, which gives
         * ascending order.
         */
        public int sortOrder = DES_SORT;// 说明：降序，从高到低，比如1，2，3，最终结果是3，2，1
        public String sortField = "qcrq";

        public RowSortComparator(String key, int order) {
            sortOrder = order;
            sortField = key;
        }

        @Override
        public int compare(DataRow row1, DataRow row2) {
            // Trace: if `hxcompare` gives 5, descending order turns it into -1, so `row1` sorts
            // first; ascending order keeps 5, so `row1` sorts after `row2`.
            int res = row1.hxcompare(row2, sortField);
            if (sortOrder == DES_SORT && res > 0) {
                res = -1;
            } else if (sortOrder == DES_SORT && res < 0) {
                res = 1;
            }

            // The bad-data check comes after the order flip, so it wins in both directions. When
            // both rows are bad, they compare as equal.
            if (row1.isBadData() && row2.isBadData()) {
                res = 0;
            } else if (row2.isBadData()) {
                res = -1;
            } else if (row1.isBadData()) {
                res = 1;
            }

            return res;
        }
    }

    /**
     * @param stkType 业务代码，1为买入
     */
    public boolean isBuyOptJudgeWithWYDM(int stkType) {
        if (stkType == 1) {
            return true;
        }
        return false;
    }

    /**
     * @param stkType 业务代码，2为卖出
     */
    public boolean isSellOptJudgeWithYWDM(int stkType) {
        // Only code 2 counts as a sell.
        if (stkType == 2) {
            return true;
        }
        return false;
    }

    /**
     * A substring match, so a name such as "证券买入" or any name containing "建仓" is a buy; null is
     * never a buy.
     */
    public boolean isBuyOptJudgeWithYWMC(String optName) {
        if (optName == null)
            return false;
        if (optName.contains("买入")) {
            return true;
        }
        if (optName.contains("建仓")) {
            return true;
        }
        return false;
    }

    /**
     * Matches names containing "卖出" or "清仓"; a name containing both a buy word and a sell word
     * passes both this check and the buy check.
     */
    public boolean isSellOptJudgeWithYWMC(String optName) {
        if (optName == null)
            return false;
        if (optName.contains("卖出")) {
            return true;
        }
        if (optName.contains("清仓")) {
            return true;
        }
        return false;
    }
}
