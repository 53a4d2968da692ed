/*
 * A list row that shows one stock's intraday curve with its name, code, latest profit or loss and
 * current price. onFinishInflate finds the child views and sets the row height to half the usable
 * screen height. rendering clears old values, binds the stock and registers this row as the curve
 * view's data receiver; onShow then requests data. receiveData drops updates for any other stock
 * and fills the header from the last point of two keyed series. onBackground and onRemove
 * unregister, and the isRegistered and isRecorveried flags track these steps between calls.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.curve.data.CurveObj;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;
import com.weldera.R;

import unnamed.CurveDataModel;
import unnamed.CurveGraphDrawer;
import unnamed.CurveDataReceiver;
import unnamed.ResponseParser;
import unnamed.ScreenUtils;

/**
 * 多股分时图
 *
 */
public class MultiFenshiItemContainer extends RelativeLayout implements
        CurveDataReceiver {

    /**
     * Child curve view; it delivers parsed updates back to this row through receiveData once
     * registered.
     */
    public MultiFenshiItem multiFenshiItem;
    public TextView tvStockName;
    /** 数据无效时的显示 */
    public static final String DEFAULT_VALUE = "--";
    /** 盈亏 */
    public static final int KEY_PROFIT_OR_LOSS = 37070;
    /** 现价 */
    public static final int KEY_CURRENT_PRICE = 37065;

    public TextView tvStockCode;

    public TextView tvProfitOrLoss;
    public TextView tvCurrPrice;

    public View speratorLine;

    /**
     * Bound stock; receiveData compares incoming code and market against it, so while it is null
     * every update is dropped.
     */
    public EQBasicStockInfo eqBasicStockInfo;

    /**
     * Set while the item is registered; rendering registers again once it is cleared.
     */
    public boolean isRegistered = false;
    /**
     * Set by recovery during rendering and cleared by onShow, so it is true between binding a
     * stock and requesting its data.
     */
    public boolean isRecorveried = false;

    public MultiFenshiItemContainer(Context context) {
        super(context);
    }

    public MultiFenshiItemContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MultiFenshiItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        multiFenshiItem = (MultiFenshiItem) findViewById(com.evtanix.plat.android.R.id.fenshi);
        tvStockName = (TextView) findViewById(com.evtanix.plat.android.R.id.stock_name);
        tvStockCode = (TextView) findViewById(com.evtanix.plat.android.R.id.stock_code);
        tvProfitOrLoss = (TextView) findViewById(com.evtanix.plat.android.R.id.profit_or_loss);
        tvCurrPrice = (TextView) findViewById(com.evtanix.plat.android.R.id.curr_amount);
        speratorLine = findViewById(com.evtanix.plat.android.R.id.line);
        // The height is computed before the layout params are replaced; AbsListView.LayoutParams
        // suits a list-type parent holding this row.
        int height = getItemHeight();
        setLayoutParams(new AbsListView.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height));

        initTheme();
    }

    /**
     * Example outside page 2238: content height 1600, title bar 120, fenshi tab bar 100 and
     * selfstock tab 80 leave 1300, so the row is 650 high. The title bar's measured height is used
     * when one exists, otherwise the dimension resource.
     */
    private int getItemHeight(){
        int screenHeight = ScreenUtils.getContentHeight(false);
        // On page id 2238 no bars are subtracted and the row takes half the content height.
        if(MiddlewareProxy.getCurrentPageId() == 2238){ // 首页
            return screenHeight/2;
        }
        int height =  screenHeight - (MiddlewareProxy.getTitleBar() != null ?
                MiddlewareProxy.getTitleBar().getMeasuredHeight():
                getResources().getDimensionPixelSize(
                        R.dimen.titlebar_height))
                - getContext().getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.fenshi_tabbar_height)
                - (int) getResources().getDimension(com.evtanix.plat.android.R.dimen.selfstock_tab_height);
        return height/2;
    }

    /**
     * Only name and code get fixed colors here; profit and price colors change with each update in
     * setColorAndText.
     */
    private void initTheme() {
        tvStockName.setTextColor(ThemeManager.getColor(getContext(),com.evtanix.plat.android.R.color.new_black));
        tvStockCode.setTextColor(ThemeManager.getColor(getContext(),com.evtanix.plat.android.R.color.new_firstpage_node_light_gray_color));
    }

    /**
     * 渲染页面
     */
    public void rendering(EQBasicStockInfo stockInfo) {
        // Clearing comes before binding so the previous stock's values never show beside the new
        // name; the receiver is registered only once until onBackground or onRemove clears the
        // flag.
        recovery();
        setStockInfo(stockInfo);
        if (!isRegistered) {
            registerFenshiCurve();
        }
    }

    public EQBasicStockInfo getStockInfo() {
        return eqBasicStockInfo;
    }

    public boolean isContainerRecoveried() {
        return isRecorveried;
    }

    public void onBackground() {
        // Unlike onRemove this keeps the header text; the next rendering registers again because
        // the flag is cleared.
        multiFenshiItem.removeDataDataReceive();
        isRegistered = false;
    }


    /**
     * 设置字体大小
     *
     * @param isOpen true时使用大字体,false使用小字体
     */
    public void setDisplayMode(boolean isOpen) {
        // The stock name is resized too, so the name, profit and price texts always share one
        // size.
        if (tvProfitOrLoss != null && tvCurrPrice != null) {
            float size = getContext().getResources().getDimension(com.evtanix.plat.android.R.dimen.weituo_font_size_large);
            if (!isOpen) {
                size = getContext().getResources().getDimension(com.evtanix.plat.android.R.dimen.weituo_font_size_small);
            }
            tvProfitOrLoss.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            tvCurrPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            tvStockName.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * 设置股票信息
     */
    public void setStockInfo(EQBasicStockInfo stockInfo) {
        // The field is assigned before the null check, so passing null unbinds the stock while the
        // views keep their old text.
        this.eqBasicStockInfo = stockInfo;
        if (eqBasicStockInfo == null) {
            return;
        }

        multiFenshiItem.setStockInfo(eqBasicStockInfo);
        tvStockCode.setText(eqBasicStockInfo != null ?eqBasicStockInfo.mStockCode :"");
        // A missing name is loaded from the database only when the market id is valid, and it is
        // written back into the stock info so later calls reuse it.
        if(TextUtils.isEmpty(eqBasicStockInfo.mStockName) && eqBasicStockInfo.isMarketIdValiable()){
            eqBasicStockInfo.mStockName = MiddlewareProxy.getStockNameFromDB(
                    eqBasicStockInfo.mStockCode,eqBasicStockInfo.mMarket);
        }
        tvStockName.setText(eqBasicStockInfo.mStockName==null? "":eqBasicStockInfo.mStockName);
    }

    @Override
    public void receiveData(CurveDataModel data) {
        // The parameter is already typed CurveDataModel, so this test only rejects null.
        if (data instanceof CurveDataModel) {
            CurveDataModel model = data;
            if (model.getCurveObj() == null
                    || model.getCurveObj().getItemDataList() == null) {
                return;
            }

            String stockCode = model.getCurveObj().getStockCode();
            String marketId = model.getCurveObj().getMarketId();
            // Only the incoming values are trimmed; for example "600000 " matches a bound code of
            // "600000", but the bound fields must already be exact.
            stockCode = stockCode != null ? stockCode.trim() :"";
            marketId = marketId != null ? marketId.trim() : "";
            if (eqBasicStockInfo == null
                    || !TextUtils.equals(stockCode, eqBasicStockInfo.mStockCode)
                    || !TextUtils.equals(marketId, eqBasicStockInfo.mMarket)) {
                // not current stock, ignore
                return;
            }

            // Both series are looked up by key; if either is absent the header stays unchanged.
            CurveObj.ItemData profitOrLossItem = (CurveObj.ItemData) model
                    .getCurveObj().getItemDataList()
                    .get(KEY_PROFIT_OR_LOSS);
            CurveObj.ItemData priceItem = (CurveObj.ItemData) model
                    .getCurveObj().getItemDataList()
                    .get(KEY_CURRENT_PRICE);

            if(profitOrLossItem == null || priceItem == null){
                return;
            }
            String strProfitOrLoss;
            double[] values = profitOrLossItem.getValues();
            // The last element of the series is the latest point.
            double value = values[values.length-1];
            if(CurveGraphDrawer.isInvalidValue(value)){
                // The "--" marker is what setColorAndText checks to switch to gray.
                strProfitOrLoss = DEFAULT_VALUE;
            }else {
                strProfitOrLoss = ResponseParser.formatValue(value) + "";
            }

            values = priceItem.getValues();
            double price = values[values.length-1];
            // The price is rounded according to the market id before being turned into text.
            setColorAndText(strProfitOrLoss, HexinUtils.getRoundByMarketId(price,marketId)+"");
        }
    }

    /**
     * 恢复行情显示成初始状态
     */
    private void recovery() {
        // Resets the header and the curve, then marks the row as recovered until onShow runs.
        recoveryHeader();
        multiFenshiItem.recoveryCurveUnits();
        isRecorveried = true;
    }

    /**
     * 清空页面上数据显示
     *
     */
    private void recoveryHeader() {
        tvProfitOrLoss.setText(null);
        tvCurrPrice.setText(null);
    }

    /**
     * 注册分时图数据接收
     */
    private void registerFenshiCurve() {
        // The receiver is set before onForeground, and the flag stops rendering from registering
        // twice.
        multiFenshiItem.registerDataDataReceive(this);
        multiFenshiItem.onForeground();
        isRegistered = true;
    }

    /**
     * 请求分时图数据
     */
    public void onShow() {
        // Data arrives later through receiveData; the recovered state ends as soon as the request
        // is sent.
        multiFenshiItem.request(); //请求数据
        isRecorveried = false; //解除分时图的恢复状态
    }

    /**
     * 移除数据接收并清空数据显示
     */
    public void onRemove() {
        // Unregisters, tells the curve view it is removed and blanks the header, so a later
        // rendering starts clean.
        multiFenshiItem.removeDataDataReceive();
        multiFenshiItem.onRemove();
        isRegistered = false;
        recoveryHeader();
    }

    /**
     * 设置盈亏和现价的文字及颜色
     */
    private void setColorAndText(String strProfitOrLose, String currentPrice) {

        // An invalid profit grays both texts, the price included even when the price itself is
        // valid.
        if(DEFAULT_VALUE.equals(strProfitOrLose)){
            int defaultColor = ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.new_gray);
            tvProfitOrLoss.setTextColor(defaultColor);
            tvCurrPrice.setTextColor(defaultColor);
            tvProfitOrLoss.setText(strProfitOrLose);
            tvCurrPrice.setText(currentPrice);
            return ;
        }

        double profitOrLose = 0;
        try {
            // The formatted string is parsed back to a number; a parse failure counts as 0 and is
            // shown as a gain.
            profitOrLose = Double.parseDouble(strProfitOrLose);
        } catch (NumberFormatException e) {
            profitOrLose = 0;
            e.printStackTrace();
        }


        // Zero counts as a gain, so 0 is red and only negative values are green.
        if (profitOrLose >= 0) {
            int color = ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.new_red);
            tvProfitOrLoss.setTextColor(color);
            tvCurrPrice.setTextColor(color);

        } else {
            int color = ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.new_green);
            tvProfitOrLoss.setTextColor(color);
            tvCurrPrice.setTextColor(color);
        }
        tvProfitOrLoss.setText(percentFormat(profitOrLose));
        tvCurrPrice.setText(currentPrice);

    }

    /**
     * 百分比格式化
     */
    private String percentFormat(double value) {
        StringBuffer sBuffer = new StringBuffer();
        // The plus sign is added only for strictly positive values: 1.5 gives "+1.5%", 0 gives
        // "0.0%" and -2.25 gives "-2.25%".
        if (value > 0) {
            sBuffer.append("+");
        }

        sBuffer.append(String.valueOf(value)).append("%");
        return sBuffer.toString();
    }
}
