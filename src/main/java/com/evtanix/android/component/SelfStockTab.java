/*
 * A RelativeLayout that shows one market index quote (name, value, change and change percent)
 * above a row of entries that open other frames. request() subscribes to real-time data for the
 * ids in DATAIDS_DP_PRICE. receive() parses each table packet into mDataModel. A posted Runnable
 * then picks the row whose code matches mCurrentStockCode and passes it to setData, the overlay
 * title bar and the overlay index bar. When no row matches, getDataHolder falls back to "--"
 * placeholders. A yellow dot on the gonggao entry follows a '#'-terminated list of frame ids kept
 * in shared preferences, and clicking that entry clears the dot and the stored id. onFinishInflate
 * binds the views, so it must run before any theming or data call.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.selfcode.SelfCodeDpOverLayContainer;
import com.evtanix.android.component.hangqing.selfcode.SelfcodeDpOverLayIndexBar;
import com.evtanix.android.component.hangqing.selfcode.SelfcodeDpOverLayTitleBar;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.lorberia.WConnectionManager;

import unnamed.AccountUtil2;
import unnamed.DataIds;
import unnamed.DataHolder;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.StatUtils;
import unnamed.StuffBaseStruct;
import unnamed.StockDataPacket;

public class SelfStockTab extends RelativeLayout implements Component, DataReceiver, View.OnClickListener {

    /**
     * These four arrays run in parallel: position i in each refers to the same entry (zijin,
     * xinwen, gonggao, yanbao), so their order must stay the same in all of them.
     */
    public final static int[] viewResIds = { R.id.zijin, R.id.xinwen, R.id.gonggao, R.id.yanbao };
    public final static int[] viewTextResIds = { R.id.zijinText, R.id.xinwenText,
            R.id.gonggaoText, R.id.yanbaoText };
    public final static int[] viewIconResIds = { R.id.zijinIcon, R.id.xinwenIcon,
            R.id.gonggaoIcon, R.id.yanbaoIcon };
    public final static int[] viewIconBgResIds =
        { R.drawable.zixuan_icon_zijin, R.drawable.zixuan_icon_xinwen, R.drawable.zixuan_icon_gonggao,
        R.drawable.zixuan_icon_yanbao };

    public static final String DEFAULT_VALUE_STR = "--";
    /**
     * The code relies on fixed positions in this array: 0, 1 and 2 are the three quote values
     * shown, 4 is the column searched for the stock code and 5 holds the displayed name.
     */
    public static final int[] DATAIDS_DP_PRICE = DataIds.DP_PRICE;

    public static final int UPDATE_MARKET_INFO = 1;

    /**
     * These view fields are bound in initView and stay null until onFinishInflate has run.
     */
    public TextView mZhiShuName;
    public TextView mZhiShuValue;
    public TextView mZhiShuZhangDie;
    public TextView mZhiShuZhangFu;
    public ImageView dropdownArrowIcon;
    public ImageView mGonggaoyellowPoint;

    public SelfStockTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
        // Clears the index instance id kept by the wear connection manager, but only when that
        // manager exists.
        WConnectionManager wconnectionManager = MiddlewareProxy.getWearConnectionManager();
        if (wconnectionManager != null) {
            wconnectionManager.setIndexInstanceId(-1);
        }
        // 从自选股页面切走，取消注册，停止请求推送数据
        MiddlewareProxy.unSubscribe(getInstanceId());
        // 9001 is the same id that request() subscribes with, so this stops that subscription's
        // pushes.
        MiddlewareProxy.requestStopRealTimeData(9001);
    }
    
    public void onIndexBarStockChange(String currentStockCode){
        // An empty code, or the code already shown, is ignored, so repeated notifications cause no
        // redraw.
        if(!TextUtils.isEmpty(currentStockCode) && !currentStockCode.equals(mCurrentStockCode)){
            mCurrentStockCode = currentStockCode;
            // The holder is built now from the current mDataModel, not inside the Runnable. If
            // that model has no row for the new code, the placeholders from getDefaultDataHolder
            // are shown until the next packet arrives.
            final DataHolder holder = getDataHolder();
            post(new Runnable() {
                @Override
                public void run() {
                    setData(holder);
                    
                    if(mSelfcodeDpOverLayTitleBar != null){
                        mSelfcodeDpOverLayTitleBar.updateUI(holder);
                    }
                }
            });
        }
    }
    
    /**
     * Holds the last complete packet from receive(); it is null before the first packet and after
     * onRemove.
     */
    public StockDataPacket mDataModel;

    public StockDataPacket getDPDataModel() {
        return mDataModel;
    }

    /**
     * Selects which row of the packet is displayed. onFinishInflate sets the default,
     * onIndexBarStockChange changes it and onRemove clears it.
     */
    public String mCurrentStockCode;

    public String getCurrentStockCode() {
        return mCurrentStockCode;
    }

    public SelfcodeDpOverLayTitleBar mSelfcodeDpOverLayTitleBar;

    public void setSelfcodeDpOverLayTitleBar(SelfcodeDpOverLayTitleBar selfcodeDpOverLayTitleBar) {
        mSelfcodeDpOverLayTitleBar = selfcodeDpOverLayTitleBar;
    }

    public SelfCodeDpOverLayContainer mSelfCodeDpOverLayContainer;

    public void setSelfCodeDpOverLayContainer(SelfCodeDpOverLayContainer selfCodeDpOverLayContainer) {
        mSelfCodeDpOverLayContainer = selfCodeDpOverLayContainer;
    }

    /**
     * For each requested id, the strings and colors are kept only when both arrays exist and hold
     * exactly one entry per table row. A non-table struct yields null.
     */
    private StockDataPacket parseData(StuffBaseStruct stuffStruct, int[] dataIds) {
        if (stuffStruct instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) stuffStruct;
            int length = dataIds.length;
            int row = tableStruct.getRow();

            StockDataPacket dp = new StockDataPacket();
            for (int i = 0; i < length; i++) {
                int dataId = dataIds[i];
                String[] datas = tableStruct.getData(dataId);
                int[] colors = tableStruct.getDataColor(dataId);
                if (datas != null && datas.length == row && colors != null
                        && colors.length == row) {
                    dp.putStringArray(dataId, datas);
                    dp.putIntArray(dataId, colors);
                }
            }

            // The packet is returned only when its size equals the number of requested ids, so a
            // packet lacking any usable column is dropped whole and receive() ignores it.
            if (dp.size() == length) {
                return dp;
            }
        }
        return null;
    }

    /**
     * 根据股票代码，获取当前股票代码的Dataholder
     * 
     * @param dataModel
     *            实时行情返回的数据
     * @param currentStockCode
     *            当前股票代码
     * @return 当前股票代码的Dataholder
     */
    private DataHolder getCurrentCodeDataHolderFromDpDataModel(StockDataPacket dataModel,
            String currentStockCode) {
        // The row index comes from the code column DATAIDS_DP_PRICE[4]. Then, for every id, that
        // row's string and color are copied into a new holder.
        if (dataModel != null && !TextUtils.isEmpty(currentStockCode)) {
            int datasize = dataModel.size();
            int length = DATAIDS_DP_PRICE.length;
            int index =
                    findCurrentStockCodeIndex(dataModel.getStringArray(DATAIDS_DP_PRICE[4]), currentStockCode);
            // A model that does not hold all the ids, or a code that is not found (index -1),
            // gives null, and callers then fall back or skip drawing.
            if (index >= 0 && datasize == length) {
                DataHolder dataHolder = new DataHolder();
                int dataAttributeId;
                String[] stringDatas;
                int[] colorDatas;
                for (int i = 0; i < length; i++) {
                    dataAttributeId = DATAIDS_DP_PRICE[i];
                    stringDatas = dataModel.getStringArray(dataAttributeId);
                    colorDatas = dataModel.getIntArray(dataAttributeId);
                    if (stringDatas != null && colorDatas != null
                            && stringDatas.length == colorDatas.length && stringDatas.length > index) {
                        dataHolder.putInt(dataAttributeId, colorDatas[index]);
                        dataHolder.putString(dataAttributeId, stringDatas[index]);
                    }
                }
                return dataHolder;
            }
        }
        return null;
    }

    // 通过返回的数据包找到当前code在数据包中的索引
    // 如果未找到，则返回-1
    private int findCurrentStockCodeIndex(String[] currentStockCodes, String currentStockCode) {
        if (currentStockCodes != null && currentStockCodes.length > 0
                && !TextUtils.isEmpty(currentStockCode)) {
            int length = currentStockCodes.length;
            for (int i = 0; i < length; i++) {
                // The first match wins, so a code listed twice resolves to its earlier row.
                if (currentStockCode.equals(currentStockCodes[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Never returns null: a missing model or row gives the placeholder holder instead.
     */
    public DataHolder getDataHolder() {
        DataHolder dataHolder =
                getCurrentCodeDataHolderFromDpDataModel(mDataModel, mCurrentStockCode);
        return dataHolder == null ? getDefaultDataHolder(mCurrentStockCode) : dataHolder;
    }

    // 绑定默认的DataHolder
    // 涨跌颜色为-1，因为数据还没有请求过来；
    // 最新价，涨跌和涨跌幅显示DEFAULT_VALUE_STR
    private DataHolder getDefaultDataHolder(String stockcode) {
        DataHolder mDataHolder = new DataHolder();
        int dataAttributeId;
        for (int i = 0, length = DATAIDS_DP_PRICE.length; i < length; i++) {
            dataAttributeId = DATAIDS_DP_PRICE[i];
            // The code slot keeps the code itself and the name slot gets
            // DataIds.toExchangeName(code). Every other slot shows "--", and all colors are -1.
            if (dataAttributeId == DATAIDS_DP_PRICE[4]) {
                mDataHolder.putInt(dataAttributeId, -1);
                mDataHolder.putString(dataAttributeId, stockcode);
            }
            else if(dataAttributeId == DATAIDS_DP_PRICE[5]){
                mDataHolder.putInt(dataAttributeId, -1);
                mDataHolder.putString(dataAttributeId, DataIds.toExchangeName(stockcode));
            }
            else {
                mDataHolder.putInt(dataAttributeId, -1);
                mDataHolder.putString(dataAttributeId, DEFAULT_VALUE_STR);
            }
        }
        return mDataHolder;
    }

    /**
     * Registers this tab under the fixed id 9999 on every call and returns it, or -1 if
     * registration throws. request() and onBackground both call it, so each call registers again
     * before the id is used.
     */
    private int getInstanceId() {
        int rtInstanceId = -1;
        int instanceId = 9999;
        try {
            InstanceRegistry.register(this, instanceId);
            rtInstanceId = instanceId;
        }
        catch (QueueFullException e) {
            e.printStackTrace();
        }
        catch (com.evtanix.exception.Exception e) {
            e.printStackTrace();
        }
        return rtInstanceId;
    }

    /**
     * This re-themes the tab and redraws it from the current holder. It can only show the dot,
     * because hiding happens in dismissWhich.
     */
    public void onForeground() {
        initTheme();
        // 2108 is the same frame id that the gonggao entry opens and clears in onClick.
        if (needShowYellowPoint(2108)) {
            mGonggaoyellowPoint.setVisibility(View.VISIBLE);
            mGonggaoyellowPoint.setBackgroundResource(R.drawable.more_yellowpoint);
        }
    }

    /**
     * 初始化UI于主题
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_color_28));
        DataHolder dataHolder = getDataHolder();
        setData(dataHolder);
        if (dropdownArrowIcon != null) {
            dropdownArrowIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.zixun_down_arrow));
        }
        int viewsCount = viewResIds.length;
        // When this is true, the zijin entry is left unstyled, matching initView, which hides its
        // text and gives it no click listener.
        boolean isShow = checkIsShowZiJin();
        for (int i = 0; i < viewsCount; i++) {
            if (!(isShow && viewResIds[i] == R.id.zijin)) {
                final RelativeLayout relativeLayout = (RelativeLayout) findViewById(viewResIds[i]);
                relativeLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.title_bar_search));

                final TextView textV = (TextView) findViewById(viewTextResIds[i]);
                textV.setTextColor(ThemeManager.getColor(getContext(), R.color.zixuangu_bar_text));

                final ImageView imageV = (ImageView) findViewById(viewIconResIds[i]);
                imageV.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        viewIconBgResIds[i]));
            }
        }
    }

    /**
     * 更新 大盘指数信息
     */
    private void setData(DataHolder dataHolder) {
        // A holder without every id is ignored, and the views keep their previous text. Colors go
        // through HexinUtils.getTransformedColor, which also receives the -1 placeholder color.
        if (dataHolder != null && dataHolder.size() == DATAIDS_DP_PRICE.length) {
            // Position 5 is the name and 0 to 2 are the value fields, as fixed by the layout of
            // DATAIDS_DP_PRICE.
            String indexName = dataHolder.getString(DATAIDS_DP_PRICE[5]);
            String indexPrice = dataHolder.getString(DATAIDS_DP_PRICE[0]);
            int indexPriceColor = dataHolder.getInt(DATAIDS_DP_PRICE[0]);
            String indexDiff = dataHolder.getString(DATAIDS_DP_PRICE[1]);

            int indexDiffColor = dataHolder.getInt(DATAIDS_DP_PRICE[1]);

            String indexRangePer = dataHolder.getString(DATAIDS_DP_PRICE[2]);
            int indexRangePerColor = dataHolder.getInt(DATAIDS_DP_PRICE[2]);

            mZhiShuName.setText(indexName);
            mZhiShuName.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

            mZhiShuValue.setText(indexPrice);
            mZhiShuValue.setTextColor(HexinUtils.getTransformedColor(indexPriceColor, getContext()));

            mZhiShuZhangDie.setText(indexDiff);
            mZhiShuZhangDie.setTextColor(HexinUtils.getTransformedColor(indexDiffColor, getContext()));

            mZhiShuZhangFu.setText(indexRangePer);
            mZhiShuZhangFu.setTextColor(HexinUtils.getTransformedColor(indexRangePerColor, getContext()));
        }
    }

    @Override
    public void onRemove() {
        // After this, getDataHolder returns placeholders built from a null code until a new code
        // is set.
        mDataModel = null;
        mCurrentStockCode = null;
        InstanceRegistry.unregister(this);
    }

    @Override
    public void request() {
        // The subscription uses id 9001, the parameter string from resources and the same data ids
        // that parseData later requires in full.
        MiddlewareProxy.subscribeRequest(9001, 1201, getInstanceId(), getResources().getString(
                R.string.self_code_real_time_param), true, true, DATAIDS_DP_PRICE, null, 1);
    }

    @Override
    public void receive(final StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffTableStruct) {
            // Parsing happens before posting. Only a complete packet reaches the UI thread.
            final StockDataPacket dp = parseData(stuffBaseStruct, DATAIDS_DP_PRICE);
            if (dp != null && dp.size() > 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The row is chosen inside the Runnable, so it uses mCurrentStockCode as
                        // it stands when the Runnable runs. The result may be null, which setData
                        // ignores, and it is still handed to the title bar.
                        DataHolder currentDataHolder =
                                getCurrentCodeDataHolderFromDpDataModel(dp, mCurrentStockCode);
                        // The model is replaced before drawing, so a later onIndexBarStockChange
                        // looks up rows in this packet.
                        mDataModel = dp;
                        setData(currentDataHolder);

                        if (mSelfcodeDpOverLayTitleBar != null) {
                            mSelfcodeDpOverLayTitleBar.updateUI(currentDataHolder);
                        }

                        if (mSelfCodeDpOverLayContainer != null) {
                            SelfcodeDpOverLayIndexBar selfcodeDpOverLayIndexBar =
                                    mSelfCodeDpOverLayContainer.getIndexBar();
                            if (selfcodeDpOverLayIndexBar != null) {
                                // The index bar gets the whole packet rather than one row.
                                selfcodeDpOverLayIndexBar.updateUI(dp);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController ctrl) {
    }

    /**
     * This must run before initTheme or setData, because both dereference the fields bound here.
     * In every case except a hidden zijin, the entry gets this tab as its click listener.
     */
    private void initView() {
        dropdownArrowIcon = (ImageView) findViewById(R.id.dropdown_arrow);
        mZhiShuName = (TextView) findViewById(R.id.zhishu_name);
        mZhiShuValue = (TextView) findViewById(R.id.zhishu_value);
        mZhiShuZhangDie = (TextView) findViewById(R.id.zhishu_zhangdie);
        mZhiShuZhangFu = (TextView) findViewById(R.id.zhishu_zhangfu);

        int viewsCount = viewResIds.length;
        boolean isShow = checkIsShowZiJin();
        for (int i = 0; i < viewsCount; i++) {
            // With checkIsShowZiJin true, only the zijin text view is hidden and no listener is
            // attached, so the entry does not respond to clicks.
            if (isShow && viewResIds[i] == R.id.zijin) {
                View view = findViewById(viewTextResIds[i]);
                view.setVisibility(View.GONE);
            }
            else {
                final RelativeLayout relativeLayout = (RelativeLayout) findViewById(viewResIds[i]);
                relativeLayout.setOnClickListener(this);
            }
        }
        mGonggaoyellowPoint = (ImageView) findViewById(R.id.gonggaoyellowpoint);
    }
    
    private boolean needShowYellowPoint(int frameId) {
        boolean ret = false;
        String oldFrameStr = SharedPrefUtils.getString(getContext(), "_sp_update_frame_data", "sp_key_frameid_collection");
        // With nothing saved, no dot is shown.
        if (oldFrameStr == null) {
            return ret;
        }
        // Entries are stored as "<frameId>#" pieces, and the trailing '#' is part of each one.
        // Only a whole entry matches: 2108 does not match "12108#".
        if (("#" + oldFrameStr).contains("#" + frameId + "#")) {
            return true;
        }
        return ret;
    }
    
    /**
     * Each entry dispatches a navigation action through MiddlewareProxy.executorAction.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zijin:
                MiddlewareProxy.executorAction(new EQGotoPageNaviAction(1, 2309, 2357));
                break;
            case R.id.xinwen:
                MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2106));
                break;
            case R.id.gonggao:
                // The dot and the stored id are cleared before navigating, so the dot stays hidden
                // on the next onForeground.
                dismissWhich(2108, mGonggaoyellowPoint);
                MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2108));
                break;
            case R.id.zichan:
                StatUtils.logCurrentPageEvent("wodezichan");
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (runtimeDataManager != null) {
                    runtimeDataManager.setGotoMyCaptialPageFromPageId(-1);
                }
                MiddlewareProxy.saveTitleLabelListStruct(null);
                AccountUtil2.handleChiCangEntry();
                break;
            case R.id.yanbao:
                MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2107));
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // 默认取第一个指数代码
        if (TextUtils.isEmpty(mCurrentStockCode)) {
            // Defaults to the first code in DataIds.exchangeCodes, so getDataHolder() has a code
            // from the very first draw.
            mCurrentStockCode = DataIds.exchangeCodes[0];
        }
        // The default code is set before initView, so the first drawing has a code to look up.
        initView();
    }
    
    public void removeUpdateFrameId(Context context, int frameId) {
        String oldFrameStr = SharedPrefUtils.getString(context, "_sp_update_frame_data", "sp_key_frameid_collection");
        if (oldFrameStr == null) {
            return;
        }
        // Removes every whole "<frameId>#" piece, leaving longer ids such as "12108#" intact, and
        // writes the result back. The stored string is left untouched when nothing was saved
        // before.
        String newFrameStr = ("#" + oldFrameStr).replaceAll("(?<=#)" + frameId + "#", "").substring(1);
        SharedPrefUtils.saveString(context, "_sp_update_frame_data", "sp_key_frameid_collection", newFrameStr);
    }
    
    /**
     * Clears the stored frame id first, then hides the view. INVISIBLE keeps its layout space, and
     * a view that is already hidden is left as it is.
     */
    private void dismissWhich(int frameId, View view){
        removeUpdateFrameId(getContext(), frameId);
        if(view != null && view.getVisibility() == View.VISIBLE){
            view.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * true表示不在自选股页显示资金入口
     */
    private boolean checkIsShowZiJin() {
        boolean result = false;
        FunctionManager manager = MiddlewareProxy.getFunctionManager();
        // The result is true only when the function setting equals exactly 10000. A missing
        // manager or the default 0 gives false.
        if (manager != null && manager.getInt("is_show_zijin_in_self_stock", 0) == 10000) {
            result = true;
        }
        return result;
    }

    /**
     * lock, unlock and parseRuntimeParam have empty bodies: the tab keeps no lock state and reads
     * no runtime parameter.
     */
    @Override
    public void lock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void unlock() {
    }
}
