/*
 * A LinearLayout card that shows one currency account's personal capital figures: total assets,
 * profit and loss, market value, available and withdrawable funds, Hong Kong stock value and
 * frozen amount. setCapitalItemStatus picks the currency, frame id and request parameter, and
 * request() sends a query tagged with an id from InstanceRegistry. receive() passes table replies
 * to showDataToView, which reads one value per entry of IDS and posts setTextData to the UI
 * thread. When the RMB frame is active and RequestThrottle is enabled, both the request page and
 * the way replies are read switch to another path. onRemove undoes the registry registration.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.HashMap;

import unnamed.AccountUtil2;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.MoniAccount;
import unnamed.MoniHolding;
import unnamed.RequestThrottle;
import unnamed.RuntimeDataManager;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.WeituoAccount2;

/**
 * 个人资金单条（或者单个账户）
 */
public class WeiTuoChiCangPersonalCapitalItemView extends LinearLayout implements DataReceiver {
    /**
     * Page id sent by request() on every path except the RMB frame with the throttle enabled,
     * which uses 1891 instead.
     */
    public static final int PAGE_ID = 1807;

    /**
     * 人民币币种标号
     */
    public static final int TYPE_RMB = 1;
    /**
     * 美元币种标号
     */
    public static final int TYPE_US = 2;
    /**
     * 港币币种标号
     */
    public static final int TYPE_HK = 3;

    /**
     * The flag constants are row indexes into IDS and into the textData array built from it. For
     * example, capitaFlag 3 selects IDS[3] = 36626, and setTextData writes that row into the total
     * market value view.
     */
    public static final int capitaFlag = 3; // 个人资金---- <资产>

    public static final int capitalTotalFlag = 0;// 个人资金---- <总资产>;

    public static final int capitalYKFlag = 1; // 个人资金---- <总盈亏>

    public static final int capitalUseFlag = 2; // 个人资金----<可用资金>

    public static final int capitalGetFlag = 4; // 个人资金----<可取资金>

    public static final int capitalGGTFlag = 5; // 个人资金----<港股市值 >

    public static final int capitalDjjeFlag = 8; //个人资金----<冻结金额>
    //具体响应的ID
    public static final int[] IDS = new int[] { 36628, 36629, 36625, 36626, 36623, 36633,36631,36632,36624 };

    public static final String REQUEST_TYPE_RMB = "reqctrl=2012";//人民币请求字段
    public static final String REQUEST_TYPE_US = "reqctrl=2013";//美元请求字段
    public static final String REQUEST_TYPE_HK = "reqctrl=2014";//港币请求字段
    /**
     * Indexed by currency: setCapitalItemStatus maps TYPE_RMB to index 0, TYPE_US to index 1 and
     * TYPE_HK to index 2.
     */
    public static final int[] FRAME_IDS = new int[] { 2605, 2628, 2629}; //初始化货币账户的frameId。

    /**
     * Starts as RMB and changes only in setCapitalItemStatus; addMoniAccountZZCInfoToCache writes
     * the cache only while this is TYPE_RMB.
     */
    public int mHBType = TYPE_RMB;// 1:人民币；2：美元；3：港币
    public String mRequestParam = REQUEST_TYPE_RMB;

    /*
     * 币种的标志
     */
    public ImageView mFlagImageView;

    /*
     * 币种
     */
    public TextView mCurrencyText;
    /*
     * 总资产数值
     */
    public TextView mTotolAssetValueText;
    /*
     * 总盈亏数值
     */
    public TextView mTotolloseWinValueText;
    /*
     * 总市值数值
     */
    public TextView mTotalWorthValueText;
    /*
     * 可取数额
     */
    public TextView mCanGetValueText;
    /*
     * 可用数额
     */
    public TextView mCanuseValue;

    /**
     * Starts as the RMB frame. request() and showDataToView both compare it with FRAME_IDS[0] to
     * choose the throttled path.
     */
    public int mFrameId = FRAME_IDS[0];

    /**
     * May be null when the inflated layout has no djje_value view, so every use checks it first.
     */
    public TextView mDjjeValveText;

    public Button mBankTransferButton;
    /**
     * 港股市值
     */
    public TextView mGGShiZhiValueText;

    public TextView mSyncTimeText;

    public ImageView mTimeImageView;

    public WeiTuoChiCangPersonalCapitalItemView(Context context) {
        super(context);
    }

    public WeiTuoChiCangPersonalCapitalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoChiCangPersonalCapitalItemView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Registers this view each time it is called and returns the new id. If the registry queue is
     * full, the exception is printed and -1 is returned. request() calls it on every query, so
     * each request registers again.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * Binds the child views and the transfer click handler. It runs from onFinishInflate, and
     * every other method that touches these fields relies on it having run.
     */
    private void initView() {
        mFlagImageView = (ImageView) findViewById(R.id.flag_image);
        mTimeImageView = (ImageView) findViewById(R.id.time_image);
        mCurrencyText = (TextView) findViewById(R.id.currency_text);
        mSyncTimeText = (TextView) findViewById(R.id.sync_time_view);
        mTotolAssetValueText = (TextView) findViewById(R.id.totalasset_value);
        mTotolloseWinValueText = (TextView) findViewById(R.id.totallosewin_value);
        mTotalWorthValueText = (TextView) findViewById(R.id.totalworth_value);
        mCanGetValueText = (TextView) findViewById(R.id.canget_value);
        mCanuseValue = (TextView) findViewById(R.id.canuse_value);
        mGGShiZhiValueText = (TextView) findViewById(R.id.ggshizhi_value);
        mDjjeValveText = (TextView) findViewById(R.id.djje_value);
        mBankTransferButton = (Button) findViewById(R.id.bank_transfer);
        mBankTransferButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) { // 添加点击事件
                // A function value of 10000 for this key sends the click to frame 1839. Any other
                // value, including the default 0, uses the frame id from the yzzz_frameid integer
                // resource.
                int frameId = MiddlewareProxy.getFunctionManager().getFunctionValue(
                        "yzzh_jump2_dyh",
                        0) == 10000 ? 1839
                        : getResources().getInteger(R.integer.yzzz_frameid);

                EQAction action = new EQGotoFrameAction(0, frameId);

                MiddlewareProxy.executorAction(action);

            }
        });
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Drops the registrations made by getInstanceId so the registry stops holding this receiver.
     */
    public void onRemove() {
        InstanceRegistry.unregister(this);
    }

    /**
     * Puts the default placeholder string back in every value view. It also resets the profit and
     * loss colour, because setTextData may have left it red or blue.
     */
    public void clearData() {
        String value = getResources().getString(com.evtanix.biometric.R.string.default_value);
        mTotolAssetValueText.setText(value);
        mTotolloseWinValueText.setText(value);
        mTotalWorthValueText.setText(value);
        mCanGetValueText.setText(value);
        mCanuseValue.setText(value);

        if(mDjjeValveText!=null){
            mDjjeValveText.setText(value);
        }
        mGGShiZhiValueText.setText(value);
        mTotolloseWinValueText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    @Override
    public void request() {
        // This condition must match the one in showDataToView. The throttled reply is read through
        // getExtData, the normal one through getData and getDataColor, so a mismatch would read
        // the wrong fields.
        if (mFrameId == FRAME_IDS[0] && RequestThrottle.getInstance().isEnabled()) {
            MiddlewareProxy.request(mFrameId, 1891,
                    getInstanceId(), mRequestParam);
        } else {
            MiddlewareProxy.request(mFrameId, PAGE_ID, getInstanceId(), mRequestParam);
        }
    }

    @Override
    public void receive(StuffBaseStruct struct) {
        // Only table replies update the display; text replies are accepted and ignored.
        if (struct instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) struct;
            showDataToView(tableStruct);
        } else if (struct instanceof StuffTextStruct) {

        }
    }

    /**
     * Called on the UI thread through post. A row is skipped when it is null or empty, or when
     * colorData is null or empty; only the first element of each row is shown. On the throttled
     * path colorData has nine null rows, which still passes the check because only the outer array
     * is tested.
     */
    public void setTextData(String[][] textData, int[][] colorData) {
        int len = textData.length;
        for (int i = 0; i < len; i++) {// 显示数据
            if (textData[i] != null && textData[i].length > 0 && colorData != null
                    && colorData.length > 0) {
                switch (i) {
                    case capitalTotalFlag: {// 总资产
                        // The total assets text also goes into the simulated holding cache.
                        String text = AccountUtil2.orDash(textData[i][0]);

                        mTotolAssetValueText.setText(text);
                        addMoniAccountZZCInfoToCache(text);
                        break;
                    }
                    case capitalYKFlag: {// 总盈亏
                        String text = AccountUtil2.orDash(textData[i][0]);
                        // Numeric text is parsed. A positive value gets a "+" prefix and red, zero
                        // stays dark, and a negative value turns blue. For example, "12.5" becomes
                        // "+12.5" in red and "-3" shows blue. If parsing throws, the value falls
                        // back to 0.0 and the text shows dark.
                        if (StringUtils4.isNumber(text)) {
                            Double value = 0.0;
                            try {
                                value = Double.parseDouble(text);
                            } catch (Exception e) {
                                value = 0.0;
                            }
                            if (value > 0) {
                                mTotolloseWinValueText.setText("+" + text);
                                mTotolloseWinValueText.setTextColor(ThemeManager
                                        .getColor(getContext(), R.color.new_red));
                            } else if (value == 0.0) {
                                mTotolloseWinValueText.setText(text);
                                mTotolloseWinValueText.setTextColor(ThemeManager.getColor(
                                        getContext(), R.color.text_dark_color));
                            } else {
                                mTotolloseWinValueText.setText(text);
                                mTotolloseWinValueText.setTextColor(ThemeManager.getColor(
                                        getContext(), R.color.new_blue));
                            }
                        } else {
                            mTotolloseWinValueText.setText(text);
                            mTotolloseWinValueText.setTextColor(ThemeManager.getColor(getContext(),
                                    R.color.text_dark_color));
                        }
                        break;
                    }
                    case capitalUseFlag: {// 可用
                        String text = AccountUtil2.orDash(textData[i][0]);
                        mCanuseValue.setText(text);
                        break;
                    }
                    case capitaFlag: {// 总市值
                        String text = AccountUtil2.orDash(textData[i][0]);
                        mTotalWorthValueText.setText(text);
                        break;
                    }
                    case capitalGetFlag: {// 可取
                        String text = AccountUtil2.orDash(textData[i][0]);
                        mCanGetValueText.setText(text);
                        break;
                    }

                    // The Hong Kong stock value is written only into its own view.
                    case capitalGGTFlag://港股市值
                        mGGShiZhiValueText.setText(AccountUtil2.orDash(textData[i][0]));
                        break;
                    case capitalDjjeFlag://冻结金额
                        // The frozen amount is written only when the layout has that view.
                        if(mDjjeValveText!=null){
                            mDjjeValveText.setText(AccountUtil2.orDash(textData[i][0]));
                        }
                        break;
                }
            }
        }
    }
    
    /**
     * 模拟账户时把总资产写入模拟持仓缓存
     */
    private void addMoniAccountZZCInfoToCache(String zzcValue) {
        // Only an RMB card of a last-login account marked isMoni touches the cache. The holding is
        // looked up by the simulated account's yybId and its totalAssetValue string is
        // overwritten. If any object along the way is null or not found, nothing changes.
        if (mHBType == TYPE_RMB) {
            WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccount();
            if (account != null && account.getWeituoYYBInfo() != null
                    && account.getWeituoYYBInfo().isMoni) {
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (runtimeDataManager != null) {
                    MoniAccount moniAccount = runtimeDataManager.getMoniAccount();
                    HashMap<String, MoniHolding> holdingMap = runtimeDataManager.getMoniHoldingsMap();
                    if (moniAccount != null && holdingMap != null) {
                        MoniHolding h = holdingMap.get(moniAccount.yybId);
                        if (h != null) {
                            h.totalAssetValue = zzcValue;
                        }
                    }
                }
            }
        }
    }

    /**
     * Always stores the type and the request parameter. Only types 1 to 3 update the label, frame
     * id and icon, so any other value keeps the previous frame and label. It uses the bound views,
     * so it must run after inflation.
     */
    public void setCapitalItemStatus(int hbType, String str) {
        mHBType = hbType;
        mRequestParam = str;
        if (mHBType == TYPE_RMB) {
            mCurrencyText.setText("人民币账户");
            mFrameId = FRAME_IDS[0];
            mFlagImageView.setImageResource(R.drawable.jiaoyi_account_icon_rmb);
        } else if (mHBType == TYPE_US) {
            mCurrencyText.setText("美元账户");
            mFrameId = FRAME_IDS[1];
            mFlagImageView.setImageResource(R.drawable.jiaoyi_account_icon_usa);
        } else if (mHBType == TYPE_HK) {
            mCurrencyText.setText("港币账户");
            mFrameId = FRAME_IDS[2];
            mFlagImageView.setImageResource(R.drawable.jiaoyi_account_icon_hk);
        }
    }

    /**
     * Value texts get the dark theme colour and their labels the light one. The frozen amount
     * label is themed only when its value view exists, and vline4 only when present. The transfer
     * button is hidden for simulated accounts and shown otherwise.
     */
    public void initTheme() {

        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int diver = ThemeManager.getColor(getContext(), R.color.list_divide_color);

        // main_layout gets the theme's capital background drawable.
        LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
        layout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_chicang_personal_capital_bg));
        mCurrencyText.setTextColor(textDarkColor);
        mTotolAssetValueText.setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.totalasset)).setTextColor(textLightColor);
        mTotolloseWinValueText.setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.totallosewin)).setTextColor(textLightColor);
        mTotalWorthValueText.setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.totalworth)).setTextColor(textLightColor);
        mCanGetValueText.setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.canget)).setTextColor(textLightColor);
        mCanuseValue.setTextColor(textDarkColor);
        ((TextView) findViewById(R.id.canuse)).setTextColor(textLightColor);

        if(mDjjeValveText!=null){
            mDjjeValveText.setTextColor(textDarkColor);
            ((TextView)findViewById(R.id.djje)).setTextColor(textLightColor);
        }
        findViewById(R.id.vline1).setBackgroundColor(diver);
        findViewById(R.id.vline2).setBackgroundColor(diver);
        findViewById(R.id.hline).setBackgroundColor(diver);
        View line4 = findViewById(R.id.vline4);
        if (line4 != null) {
            line4.setBackgroundColor(diver);
        }

        WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (account != null && account.getWeituoYYBInfo() != null
                && account.getWeituoYYBInfo().isMoni) {
            mBankTransferButton.setVisibility(View.GONE); //模拟用户转账按钮隐藏
        } else {
            mBankTransferButton.setVisibility(View.VISIBLE);
        }
        mBankTransferButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.yyb_map_btn_background)); //转账按钮背景色换肤
        mGGShiZhiValueText.setTextColor(textDarkColor); //港股市值
        ((TextView)findViewById(R.id.ggshizhi)).setTextColor(textLightColor);
    }

    /**
     * Builds the arrays on the calling thread and posts the view update, so setTextData always
     * touches the views on the UI thread. A null table returns without changing the display.
     */
    public void showDataToView(StuffTableStruct tableStruct) {
        if (tableStruct == null) {
            return;
        }
        String[][] textData = new String[IDS.length][];
        int[][] colorData = new int[IDS.length][];
        if (mFrameId == FRAME_IDS[0] && RequestThrottle.getInstance().isEnabled()) {
            // Throttled path: each row holds one string from getExtData, and the colour rows stay
            // null.
            textData = new String[IDS.length][1];// 每项只取一个数据
            for (int i = 0; i < IDS.length; i++) {
                textData[i][0] = (String) tableStruct.getExtData(IDS[i]);
            }
        } else {
            // Normal path: each row is the whole data array for that id, with its colour array
            // alongside.
            for (int i = 0; i < IDS.length; i++) {
                textData[i] = tableStruct.getData(IDS[i]);
                colorData[i] = tableStruct.getDataColor(IDS[i]);
            }
        }
        // Final copies so the anonymous Runnable can capture the arrays.
        final String[][] textDatacopy = textData;
        final int[][] colorDatacopy = colorData;
        post(new Runnable() {
            @Override
            public void run() {
                setTextData(textDatacopy, colorDatacopy);
            }
        });
    }

    /**
     * 设置是否要显示港股市值
     * @param isGGT
     */
    public void setGGTShiZhiView(boolean isGGT){
        // Exactly one of the two areas is visible: the Hong Kong stock value replaces the bank
        // transfer area when isGGT is true.
        View bankLayout = findViewById(R.id.bank_transfer_layout);//转账按钮
        View ggshizhiLayout = findViewById(R.id.gg_shizhi_layout);
        if(isGGT){
            bankLayout.setVisibility(GONE);
            ggshizhiLayout.setVisibility(VISIBLE);
        }else{
            bankLayout.setVisibility(VISIBLE);
            ggshizhiLayout.setVisibility(GONE);
        }
    }

    public void setCHiCangSyncTime(String time) {
        // When the flag manager hides sync time, both the icon and the text are hidden and the
        // time argument is ignored.
        boolean isHide = WeituoAccountManager.getInstance().getWtFlagManager().isSyncTimeHidden();
        // 是否隐藏同步时间图标与文字
        if (isHide) {
            mTimeImageView.setVisibility(View.GONE);
            mSyncTimeText.setVisibility(View.GONE);
            return;
        }
        mTimeImageView.setVisibility(View.VISIBLE);
        mSyncTimeText.setVisibility(View.VISIBLE);
        // An empty or null time leaves the previous text in place; otherwise the time is put into
        // the weituo_chicang_sync_str format string.
        if (!TextUtils.isEmpty(time)) {
            mSyncTimeText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
            mSyncTimeText.setText(String.format(
                    getResources().getString(R.string.weituo_chicang_sync_str), time));
        }
    }
}
