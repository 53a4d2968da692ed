/*
 * Shows and edits the moving-average condition of a conditional order: a label naming the chosen
 * day count, a tap area that asks the event listener to open a picker, and getData wrapping the
 * label in a JunXianData. It also fetches per-day moving-average values for the listener's stock
 * through MiddlewareProxy, arms a 10-second timeout toast, and on reply parses a day-to-value
 * SparseArray and tells the listener. Views and mHandler exist only after onFinishInflate, and the
 * listener must be set before a tap or requestJunXianData, since both use it without a null check.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.conditionorder.data.JunXianData;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.UiThreadHelper;
import unnamed.DataReceiver;
import unnamed.ConditionView;
import unnamed.ConditionViewEventListener;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.Toast2;
import unnamed.StringUtils4;
import unnamed.ConditionOrderUtils;
import unnamed.StuffBaseStruct;

public class JunXianView extends LinearLayout implements ConditionView, DataReceiver, View.OnClickListener {
    public static final int JUNXIAN_REQUEST_OVERTIME = 0;
    /**
     * 请求的均线天数参数
     */
    public static final String JUNXIAN_REQUEST_MULTIDAY = "multiday=5,10,20,30,60";
    /**
     * 均线数据
     */
    public static final int KEY_JUNXIAN_DATA = 54;
    /**
     * 均线天数
     */
    public static final int KEY_JUNXIAN_TIME = 1;

    /**
     * The what of the delayed timeout message; when it fires, the handler shows the failure toast,
     * and receive removes it first when a reply arrives.
     */
    public static final int CBAS_TYPE_SHOWDIALOG = 0;
    public static final int CBAS_TYPE_GETJUNXIAN_ERROR = 1;

    public JunXianView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public JunXianView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JunXianView(Context context) {
        super(context);
    }

    public TextView mJunXianArriveTV;

    public RelativeLayout mJunXianSelectRL;

    public ImageView mJunXianSelcetIV;

    public TextView mJunXianSelcetTV;

    public TextView mJunXianWarnTV;

    public TextView mJunXianPromptTV;

    /**
     * Created in initView, so it stays null until inflation finishes; sendMessageDelay and receive
     * check for null, while remove does not.
     */
    public Handler mHandler;

    public ConditionViewEventListener mEventListener;

    /**
     * Null until a table reply is parsed, and set back to null by each new request and by remove,
     * so null means no data yet or a request is still pending.
     */
    public SparseArray<String> mJunXianAllData;

    /**
     * Set only by requestJunXianData after the stock passes the validity check; getRequestText
     * reads it to build the request body.
     */
    public EQBasicStockInfo mStockInfo;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initView must run before setTheme, because setTheme colours the views that initView
        // looks up.
        initView();
        setTheme();
    }

    private void initView() {
        mJunXianArriveTV = findViewById(R.id.tv_junxian_arrive);
        mJunXianSelectRL = findViewById(R.id.rl_junxian_select);
        mJunXianSelcetTV = findViewById(R.id.tv_junxian_select);
        mJunXianSelcetIV = findViewById(R.id.iv_junxian_select);
        mJunXianWarnTV = findViewById(R.id.tv_junxian_warn);
        mJunXianPromptTV = findViewById(R.id.tv_junxian_prompt);
        // Passing null makes the label fall back to a default entry from the condition_junxian
        // array, so the label is not empty after inflation.
        setJunXianSelcetTVData(null);
        mHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case CBAS_TYPE_SHOWDIALOG:
                        doGetJunXianFailed();
                        break;
                    default:
                        break;
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }

        });
        mJunXianSelectRL.setOnClickListener(this);
    }

    @Override
    public void showView() {

    }

    @Override
    public void hideView() {

    }

    @Override
    public void hideSoftKeyboard() {

    }

    @Override
    public void setConditionViewEventListener(ConditionViewEventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public void request() {

    }

    private void doGetJunXianFailed() {
        showToast(R.string.new_order_junxian_failed);
    }

    /**
     * Teardown: drops cached data, cancels any pending timeout toast, detaches the click listener
     * and unregisters this view from InstanceRegistry.
     */
    @Override
    public void remove() {
        if (mJunXianAllData != null) {
            if (mJunXianAllData != null) {
                mJunXianAllData.clear();
                mJunXianAllData = null;
            }
        }
        // With a null token this removes every queued message, including the timeout.
        mHandler.removeCallbacksAndMessages(null);
        mJunXianSelectRL.setOnClickListener(null);
        removeNetClient();
    }

    @Override
    public void setChildTheme() {
        setTheme();
    }

    private void setTheme() {
        mJunXianArriveTV.setTextColor(ThemeManager.getColor(getContext(),
                R.color.gray_323232));
        mJunXianSelectRL.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.condition_new_setting_edittext_bg));
        mJunXianSelcetTV.setTextColor(ThemeManager.getColor(getContext(),
                R.color.gray_323232));
        changeArrowStatus(false);
        mJunXianWarnTV.setTextColor(ThemeManager.getColor(getContext(),
                R.color.gray_323232));
        mJunXianPromptTV.setTextColor(ThemeManager.getColor(getContext(),
                R.color.weituo_textyunying_subtitle));

    }

    private void showToast(int argId) {
        String toastText = getContext().getResources().getString(argId);
        Toast2 toast = ToastUtil.makeText(getContext(), toastText,
                2000, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER);
        toast.show();
    }

    public void changeArrowStatus(boolean up) {
        if (up) {
            mJunXianSelcetIV.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.arrow_up_condition));
        } else {
            mJunXianSelcetIV.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.arrow_down_condition));
        }
    }

    @Override
    public Object getData() {
        JunXianData tranJunXianData = new JunXianData();
        // Returns null when the label is empty; otherwise it returns the label text unchanged,
        // such as "20日均线".
        String junXianString = mJunXianSelcetTV.getText().toString();
        if (TextUtils.isEmpty(junXianString))
            return null;
        tranJunXianData.setJunXian(junXianString);
        return tranJunXianData;
    }

    @Override
    public void setData(Object object) {

    }

    @Override
    public void setDataFormMyOrder(String data) {
        String junxian;
        try {
            JSONObject json = new JSONObject(data);
            JSONArray strategyFuncs = json.optJSONArray("STRATEGY_FUNCS");
            JSONObject trigger = strategyFuncs.getJSONObject(0);
            JSONObject priceDayAvergae = trigger;
            if (trigger.has("FUNC_PRICES_MORE_AVERAGE")) {
                // 站上
                priceDayAvergae = trigger.optJSONObject("FUNC_PRICES_MORE_AVERAGE");
            } else if (trigger.has("FUNC_PRICES_LESS_AVERAGE")) {
                // 跌破
                priceDayAvergae = trigger.optJSONObject("FUNC_PRICES_LESS_AVERAGE");
            }
            // optString gives an empty string when the field is missing, so the label becomes just
            // "日均线", the same text the JSONException branch uses.
            String JunXianDays = priceDayAvergae.optString("FID_COND_TRIGGER_AVERAGE_LINE");
            junxian = JunXianDays + "日均线";
        } catch (JSONException e1) {
            junxian = "日均线";
            e1.printStackTrace();
        }
        setJunXianSelcetTVData(junxian);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_junxian_select:
                // Hands the picker type 0 and the current label to the listener, then flips the
                // arrow up to mark the picker as open.
                mEventListener.showConditionQuality(0,
                        mJunXianSelcetTV.getText().toString());
                changeArrowStatus(true);
                break;
            default:
                break;
        }
    }

    /**
     * An empty or null argument picks a default from the condition_junxian array, at the index
     * that ConditionOrderUtils.getConditionParam returns for type 0 and the array length. Any
     * other text is shown as given.
     */
    public void setJunXianSelcetTVData(String junxian) {
        if (TextUtils.isEmpty(junxian)) {
            String[] junXianStr = getResources().getStringArray(R.array.condition_junxian);
            int juxian = ConditionOrderUtils.getConditionParam(0, junXianStr.length);
            mJunXianSelcetTV.setText(junXianStr[juxian]);
        } else {
            mJunXianSelcetTV.setText(junxian);
        }
    }

    @Override
    public void receive(StuffBaseStruct struct) {
        // Unregisters before handling the reply, and also cancels the timeout, so a late timeout
        // cannot toast after a reply has arrived.
        removeNetClient();
        if (mHandler != null) {
            mHandler.removeMessages(CBAS_TYPE_SHOWDIALOG);
        }
        // Only a StuffTableStruct carries the table; any other reply type is treated as a failed
        // fetch and shows the failure toast.
        if (struct instanceof StuffTableStruct) {
            handleMainStationData((StuffTableStruct) struct);
        } else {
            handleMainStationData();
        }
    }

    private void removeNetClient() {
        InstanceRegistry.removeInstance(this);
    }

    private void handleMainStationData(final StuffTableStruct struct) {
        Logger2.debug("TJD", "handleMainStationData: StuffTableStruct " + struct);
        // Parsing is posted through UiThreadHelper, so the SparseArray is filled and the listener
        // called on the UI thread.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                parseJunXianInfo(struct);
            }
        });
    }

    private void handleMainStationData() {
        Logger2.debug("TJD", "handleMainStationData: ");
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doGetJunXianFailed();
            }
        });
    }

    /**
     * Pairs the day column with the value column by index. Days ["5","10","x"] with values
     * ["12.30","12.45","0"] give {5:"12.30", 10:"12.45"}: the non-numeric "x" is skipped. The
     * value column must be at least as long as the day column. If either column is null, the map
     * stays empty but non-null, and the listener is still notified.
     */
    private void parseJunXianInfo(StuffTableStruct struct) {
        mJunXianAllData = new SparseArray<String>();
        String[] junxian = struct.getData(KEY_JUNXIAN_TIME);
        String[] junxianvalue = struct.getData(KEY_JUNXIAN_DATA);
        if (junxian != null && junxianvalue != null) {
            int length = junxian.length;
            for (int i = 0; i < length; i++) {
                if (StringUtils4.isNumeric(junxian[i])) {
                    mJunXianAllData.put(Integer.valueOf(junxian[i]), junxianvalue[i]);
                }
            }
        }
        Logger2.debug("TJD", "parseJunXianInfo: junxianlist" + mJunXianAllData);
        if (mEventListener == null)
            return;
        mEventListener.checkGoToPlacePage();
    }

    public void requestJunXianData(boolean addRequestToBuffer) {
        // Uses mEventListener without a null check. An invalid stock returns early, with no
        // request sent and the cached data left as it is.
        EQBasicStockInfo basicinfo = mEventListener.getStockInfo();
        if (!HexinUtils.isStockInfoValidate(basicinfo)) {
            return;
        }
        mStockInfo = basicinfo;
        if (mJunXianAllData != null) {
            if (mJunXianAllData != null) {
                mJunXianAllData.clear();
                mJunXianAllData = null;
            }
        }
        Logger2.debug("TJD", "requestJunXianData: request junxianlist, isAddRequestToBuffer="
                + addRequestToBuffer);
        // Unregisters any earlier registration before requestDirect sends a new request under this
        // view's instance id.
        removeNetClient();
        requestDirect(addRequestToBuffer);
    }

    public void requestDirect(boolean isAddRequestToBuffer) {
        // 超时未收到数据时提示获取均线失败
        sendMessageDelay(CBAS_TYPE_SHOWDIALOG, null, 10000L);
        if (isAddRequestToBuffer) {
            // True queues the request with addRequestToBuffer, and false sends it at once with
            // request. Both use the same ids and body, tagged with this view's InstanceRegistry
            // id.
            MiddlewareProxy.addRequestToBuffer(
                    2237,
                    4030, InstanceRegistry.getInstanceIdQuietly(this),
                    getRequestText());
        } else {
            MiddlewareProxy.request(2237,
                    4030, InstanceRegistry.getInstanceIdQuietly(this),
                    getRequestText());
        }
    }

    private void sendMessageDelay(int what, Object obj, long delay) {
        // When the handler is not yet created, the message is dropped without any error.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.obj = obj;
            mHandler.sendMessageDelayed(msg, delay);
        }
    }

    @SuppressLint("DefaultLocale")
    private String getRequestText() {
        StringBuffer buffer = new StringBuffer();
        if (HexinUtils.isStockInfoValidate(mStockInfo)) {
            buffer.append("stockcode=").append(mStockInfo.mStockCode)
                    .append("\r\n").append("marketcode=").append(mStockInfo.mMarket)
                    .append("\r\n").append(JUNXIAN_REQUEST_MULTIDAY);
        }
        return buffer.toString();
    }

    /**
     * May return null, as described for the field. Callers such as the listener's
     * checkGoToPlacePage should treat null as data not yet available.
     */
    public SparseArray<String> getJunXianAllData() {
        return mJunXianAllData;
    }
}
