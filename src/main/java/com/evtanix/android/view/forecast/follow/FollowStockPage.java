/*
 * Shows one followed stock beside its most similar stock. The upper chart draws the stock's last
 * selectCount bars, and the lower chart draws the similar stock over selectCount + nextCount bars
 * ending at its prediction end time. Text views show the rise and fall counts and the similarity
 * percentage. onFinishInflate binds the views, applies theme colors and installs the chart data
 * listeners. The owner then supplies the model, counts and width before calling setDatas,
 * initWhenNoData or onForeground, and the loading spinners those calls show are hidden by a data
 * listener or by a 20-second delayed runnable.
 */
package com.evtanix.android.view.forecast.follow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.curve.data.CurveObj;
import com.evtanix.android.component.fenshitab.component.cfg.CompatibleRoundedColorDrawable;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.forecast.forecast.BottomTimeScaleLayout;
import com.evtanix.android.view.forecast.forecast.JustKlinePage;
import com.evtanix.android.view.forecast.forecast.StrokeGapView;
import com.evtanix.android.view.forecast.select.ForecastKlineUnit;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.CurveDataModel;
import unnamed.UiThreadHelper;
import unnamed.RoundedDrawableHelper;

public class FollowStockPage extends LinearLayout {

    public TextView mSimilarTv;
    public TextView mMostSimilarTv;
    public TextView mRiseTv;
    public TextView mRiseCount;
    public TextView mDownTv;
    public TextView mDownCount;
    public TextView mMostName;
    public TextView mMostSimilar;
    public TextView mSimilarity;
    public TextView upNameTv;
    public TextView downNameTv;
    public View middleDivide;
    public View topDivide;
    public RelativeLayout upLayout;

    public JustKlinePage upKlinePage;
    public ForecastKlineUnit upKlineUnit;
    public JustKlinePage downKlinePage;
    public ForecastKlineUnit downKlineUnit;

    public BottomTimeScaleLayout upBottomLayout;
    public BottomTimeScaleLayout downBottomLayout;

    public StrokeGapView downGapView;
    public ProgressBar upLoading;
    public ProgressBar downLoading;

    /**
     * Model for this page; while it is null, setDatas does nothing and initWhenNoData and
     * onForeground show no spinners.
     */
    public FollowDataParse.StockModel mStockModel;

    /**
     * Number of bars in the upper chart and the numerator of every width split in this class.
     */
    public int selectCount;

    /**
     * Extra bars that follow the first selectCount bars on the lower chart; selectCount +
     * nextCount is the lower chart's bar count and the denominator of every width split.
     */
    public int nextCount;

    /**
     * Outer listener set by setReceiveListener; the up listener calls it after this page has
     * updated its own loading view and time scale.
     */
    public ForecastKlineUnit.DataReceiveListener upReceive;

    public ForecastKlineUnit.DataReceiveListener downReceive;

    /**
     * Page width in pixels from setPageWidth; while it is not positive, initViewPosition leaves
     * the chart widths unchanged.
     */
    public int mWidth;

    /**
     * Set by initWhenNoData and onForeground, cleared by onBackground.
     */
    public boolean isOnForeground = false;

    /**
     * Only its measured width is used: initBottomWidth adds half of it to the time-scale width.
     */
    public static final String DATE_EXAMPLE = "2017-10-18";

    public FollowStockPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowStockPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FollowStockPage(Context context) {
        super(context);
    }

    private TextView findTv(int id) {
        return (TextView) findViewById(id);
    }

    // 计算出底部时间刻度的宽度
    private void initBottomWidth() {
        upBottomLayout.setDatePadding(0, 0);
        downBottomLayout.setDatePadding(0, 0);
        Paint p = new Paint();
        p.setTextSize(getResources().getDimensionPixelOffset(R.dimen.dp_9));
        float datePaddingWith = p.measureText(DATE_EXAMPLE);
        // Both time scales get the upper chart's share of mWidth plus half a date label. With
        // mWidth 1000, selectCount 30 and nextCount 10, the int part is 1000*30/40 = 750, and half
        // the measured text is added to that. The division is done in int before the float is
        // added, and it needs selectCount + nextCount to be nonzero.
        float realWidth = mWidth * selectCount / (selectCount + nextCount) + datePaddingWith / 2;
        ViewGroup.LayoutParams lp = upBottomLayout.getLayoutParams();
        lp.width = (int) realWidth;
        upBottomLayout.setLayoutParams(lp);
        ViewGroup.LayoutParams lp2 = downBottomLayout.getLayoutParams();
        lp2.width = (int) realWidth;
        downBottomLayout.setLayoutParams(lp2);
    }

    private void initDownKlinePage() {
        // With no model or no similar stock, the down unit keeps its previous count, end time and
        // stock.
        if (mStockModel != null) {
            FollowDataParse.SimilarStock mostSimilar = mStockModel.mostSimilar;
            if (mostSimilar != null) {
                EQBasicStockInfo stockInfo = new EQBasicStockInfo(mostSimilar.stockName, mostSimilar.stockCode,
                        mostSimilar.marketId);
                // The lower chart spans selectCount + nextCount bars that end at the similar
                // stock's prediction end time.
                downKlineUnit.setKlineCount(selectCount + nextCount);
                downKlineUnit.setEndTime(mostSimilar.preditctionEndTime);
                downKlinePage.setStockInfo(stockInfo);
            }
        }
    }

    /**
     * Sets up the bordered backgrounds and the data listeners that move the time-scale
     * labels once chart data arrives.
     */
    private void initKlinePages() {
        int borderColor = ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.divider_color);
        CompatibleRoundedColorDrawable bgDrawable = RoundedDrawableHelper.createRoundedDrawable(Color.TRANSPARENT,
                0, borderColor, 1);
        CompatibleRoundedColorDrawable downBgDrawable = RoundedDrawableHelper.createRoundedDrawable(Color.TRANSPARENT,
                0, borderColor, 1);
        // setBackground exists only from API 16, so older devices use the deprecated setter. Each
        // view gets its own drawable instance.
        if (Build.VERSION.SDK_INT < 16) {
            upLayout.setBackgroundDrawable(bgDrawable);
            downKlinePage.setBackgroundDrawable(downBgDrawable);
        }
        else {
            upLayout.setBackground(bgDrawable);
            downKlinePage.setBackground(downBgDrawable);
        }
        upKlineUnit.setSelectDataReceive(new ForecastKlineUnit.DataReceiveListener() {

            @Override
            public void onDataReceive(CurveDataModel dataBean) {
                // Any data arrival ends loading, even when dataBean is null: the pending main
                // request is removed, the 20-second timeout is cancelled and the spinner is
                // hidden.
                upKlinePage.removeMainRequest();
                UiThreadHelper.removeCallbacks(upGoneRunnable);
                upLoading.setVisibility(View.GONE);
                if (dataBean != null && dataBean.getCurveObj() != null) {
                    // Item 1's values feed the time labels: the start is the value selectCount
                    // entries from the end and the stop is the last value. With 100 values and
                    // selectCount 30 that is index 70 to 99; with fewer values than selectCount
                    // the start clamps to 0.
                    CurveObj.ItemData obj = dataBean.getCurveObj().getItem(1);
                    double[] datas = null;
                    if (obj != null) {
                        datas = obj.getValues();
                    }
                    if (datas != null && datas.length > 0) {
                        int index = datas.length - selectCount < 0 ? 0 : datas.length - selectCount;
                        int end = datas.length - 1 < 0 ? 0 : datas.length - 1;
                        upBottomLayout.setTimes(datas[index], datas[end]);
                    }
                }
                // Forwarded whether or not the data was usable, so the outer listener can also
                // receive null.
                if (upReceive != null) {
                    upReceive.onDataReceive(dataBean);
                }
            }
        });
        downKlineUnit.setSelectDataReceive(new ForecastKlineUnit.DataReceiveListener() {

            @Override
            public void onDataReceive(CurveDataModel dataBean) {
                downKlinePage.removeMainRequest();
                UiThreadHelper.removeCallbacks(downGoneRunnable);
                downLoading.setVisibility(View.GONE);
                if (dataBean != null && dataBean.getCurveObj() != null) {
                    CurveObj.ItemData obj = dataBean.getCurveObj().getItem(1);
                    double[] datas = null;
                    if (obj != null) {
                        datas = obj.getValues();
                    }
                    if (datas != null && datas.length > 0) {
                        // The lower scale stops before the last nextCount values. With 100 values,
                        // selectCount 30 and nextCount 10, the labels come from index 60 and 89,
                        // the same length of span as the upper scale. Each index clamps to 0 when
                        // the array is too short.
                        int index = datas.length - selectCount - nextCount < 0 ? 0 : datas.length - selectCount
                                - nextCount;
                        int end = datas.length - nextCount - 1 < 0 ? 0 : datas.length - nextCount - 1;
                        downBottomLayout.setTimes(datas[index], datas[end]);
                    }
                }
                if (downReceive != null) {
                    downReceive.onDataReceive(dataBean);
                }
            }
        });
    }

    private void initTvContent() {
        // Needs a non-null mStockModel, which setDatas checks before calling. A missing
        // mostSimilar shows "--" in both name fields and in the similarity.
        upNameTv.setText(mStockModel.stockName);
        downNameTv.setText(mStockModel.mostSimilar != null ? mStockModel.mostSimilar.stockName : "--");
        mRiseCount.setText(String.valueOf(mStockModel.riseNumber));
        mDownCount.setText(String.valueOf(mStockModel.fallNumber));
        mMostName.setText(mStockModel.mostSimilar != null ? mStockModel.mostSimilar.stockName : "--");
        String similarDegree = "--";
        if (mStockModel.mostSimilar != null) {
            try {
                // The similarity text is read as a fraction and shown as a whole percent, so
                // "0.85" becomes 85 and then "85%"; text that fails to parse leaves "--".
                float f = Float.valueOf(mStockModel.mostSimilar.similarityDagree);
                similarDegree = (new DecimalFormat("#0").format(f * 100)) + "%";
            }
            catch (NumberFormatException e) {
                // 相似度无法解析时显示 "--"
            }

        }
        mSimilarity.setText(similarDegree);
        // Replaces the dark color initTvTheme gave this view, because this runs later, from
        // setDatas.
        mSimilarity.setTextColor(ThemeManager.getColor(getContext(), R.color.red_E93030));
    }

    // 动态设置字体颜色及背景颜色
    private void initTvTheme() {
        // Runs once, from onFinishInflate, so the text and background colors follow the theme at
        // inflation time.
        int gray = ThemeManager.getColor(getContext(), R.color.gray_999999);
        int dark = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int red = ThemeManager.getColor(getContext(), R.color.red_E93030);
        int blue = ThemeManager.getColor(getContext(), R.color.kline_down);
        int titleColor = ThemeManager.getColor(getContext(), R.color.orange_FF801A);
        int titleBg = ThemeManager.getColor(getContext(), R.color.follow_stockname_bg);
        mSimilarTv.setTextColor(gray);
        mMostSimilarTv.setTextColor(gray);
        mRiseTv.setTextColor(dark);
        mDownTv.setTextColor(dark);
        mRiseCount.setTextColor(red);
        mDownCount.setTextColor(blue);
        mMostName.setTextColor(dark);
        mMostSimilar.setTextColor(dark);
        mSimilarity.setTextColor(dark);
        upNameTv.setTextColor(titleColor);
        downNameTv.setTextColor(titleColor);
        int round = getResources().getDimensionPixelOffset(R.dimen.dp_20);
        // Eight radius values: the first and last pairs are 0 and the middle four use the dp_20
        // radius. Each name view gets its own drawable built from them.
        float[] radii = new float[] { 0, 0, round, round, round, round, 0, 0 };
        CompatibleRoundedColorDrawable bgDrawable = RoundedDrawableHelper.createCornerRoundedDrawable(titleBg,
                radii, Color.TRANSPARENT, 0);
        CompatibleRoundedColorDrawable downBgDrawable = RoundedDrawableHelper.createCornerRoundedDrawable(titleBg,
                radii, Color.TRANSPARENT, 0);
        if (Build.VERSION.SDK_INT < 16) {
            upNameTv.setBackgroundDrawable(bgDrawable);
            downNameTv.setBackgroundDrawable(downBgDrawable);
        }
        else {
            upNameTv.setBackground(bgDrawable);
            downNameTv.setBackground(downBgDrawable);
        }
    }

    private void initUpKlinePage() {
        // The bar count is set even without a model; the stock info is set only when the model
        // exists.
        upKlineUnit.setKlineCount(selectCount);
        if (mStockModel != null) {
            EQBasicStockInfo stockInfo = new EQBasicStockInfo(mStockModel.stockName, mStockModel.stockCode,
                    mStockModel.marketId);
            upKlinePage.setStockInfo(stockInfo);
        }
    }

    private void initViewPosition() {
        // All three must be positive, so the division never has a zero denominator and layout is
        // skipped until setPageWidth and both counts have been given.
        if (mWidth > 0 && selectCount > 0 && nextCount > 0) {
            // 上部Kline宽度
            ViewGroup.LayoutParams lp = upKlinePage.getLayoutParams();
            lp.width = mWidth * selectCount / (selectCount + nextCount);
            upKlinePage.setLayoutParams(lp);
            // 下部间隔虚线
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) downGapView.getLayoutParams();
            // The gap view starts where the upper chart ends (750 px for width 1000, counts 30 and
            // 10), so on the lower chart it separates the first selectCount bars from the
            // nextCount bars after them.
            lp2.leftMargin = mWidth * selectCount / (selectCount + nextCount);
            downGapView.setLayoutParams(lp2);
        }
    }

    public boolean dataReceived() {
        // True only when both units hold a data model; initWhenNoData clears both by passing null.
        return downKlineUnit.getDataModel() != null && upKlineUnit.getDataModel() != null;
    }

    public int getNextCount() {
        return nextCount;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public FollowDataParse.StockModel getStockModel() {
        return mStockModel;
    }

    /**
     * 初始化内容
     */
    public void initWhenNoData() {
        // Fills the text and layout, then clears both charts and redraws them empty before showing
        // the spinners. Each spinner is hidden after 20000 ms if no data arrives first.
        isOnForeground = true;
        setDatas();
        upKlineUnit.receiveData(null);
        downKlineUnit.receiveData(null);
        upKlinePage.notifyDraw();
        downKlinePage.notifyDraw();
        if (mStockModel != null) {
            upLoading.setVisibility(View.VISIBLE);
            UiThreadHelper.postDelayed(upGoneRunnable, 20000);
            downLoading.setVisibility(View.VISIBLE);
            UiThreadHelper.postDelayed(downGoneRunnable, 20000);
        }
    }

    public boolean isOnForeground() {
        return isOnForeground;
    }

    public void onBackground() {
        // Cancelling the timeouts keeps a pending runnable from changing the spinners after the
        // page has gone to the background.
        upKlinePage.onBackground();
        downKlinePage.onBackground();
        isOnForeground = false;
        upLoading.setVisibility(View.GONE);
        downLoading.setVisibility(View.GONE);
        UiThreadHelper.removeCallbacks(upGoneRunnable);
        UiThreadHelper.removeCallbacks(downGoneRunnable);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The kline units are taken from their pages, so the pages must be found first.
        // initKlinePages runs last because its listeners and backgrounds use the units, loading
        // views and layouts bound here.
        mSimilarTv = findTv(R.id.similar_stock);
        mMostSimilarTv = findTv(R.id.similar_stock_most);
        mRiseTv = findTv(R.id.similar_rise);
        mRiseCount = findTv(R.id.similar_rise_count);
        mDownTv = findTv(R.id.similar_down);
        mDownCount = findTv(R.id.similar_down_count);
        mMostName = findTv(R.id.most_stock_name);
        mMostSimilar = findTv(R.id.most_similar);
        mSimilarity = findTv(R.id.most_similar_data);
        middleDivide = findViewById(R.id.middle_divider);
        topDivide = findViewById(R.id.top_divider_view);
        upKlinePage = (JustKlinePage) findViewById(R.id.up_kline_page);
        upKlineUnit = (ForecastKlineUnit) upKlinePage.getKlineUnit();
        downKlinePage = (JustKlinePage) findViewById(R.id.down_kline_page);
        downKlineUnit = (ForecastKlineUnit) downKlinePage.getKlineUnit();
        upNameTv = findTv(R.id.up_stock_name);
        downNameTv = findTv(R.id.down_stock_name);
        upBottomLayout = (BottomTimeScaleLayout) findViewById(R.id.up_bottom_time);
        downBottomLayout = (BottomTimeScaleLayout) findViewById(R.id.down_bottom_time);
        upLayout = (RelativeLayout) findViewById(R.id.similar_layout_up);
        downGapView = (StrokeGapView) findViewById(R.id.down_gap_view);
        middleDivide.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divider_color));
        topDivide.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divider_color));
        upLoading = (ProgressBar) findViewById(R.id.request_loading_up);
        downLoading = (ProgressBar) findViewById(R.id.request_loading_down);
        initTvTheme();
        initKlinePages();
    }

    public void onForeground() {
        // setDatas hides both spinners, so they are shown again afterwards, only when there is a
        // model; only then are the kline pages resumed.
        setDatas();
        isOnForeground = true;
        if (mStockModel != null) {
            upLoading.setVisibility(View.VISIBLE);
            UiThreadHelper.postDelayed(upGoneRunnable, 20000);
            upKlinePage.onForeground();
            downLoading.setVisibility(View.VISIBLE);
            UiThreadHelper.postDelayed(downGoneRunnable, 20000);
            downKlinePage.onForeground();
        }
    }

    public void onRemove() {
        upKlinePage.onRemove();
        downKlinePage.onRemove();
    }

    public void setDataBean(CurveDataModel upData, CurveDataModel downData) {
        upKlineUnit.receiveData(upData);
        downKlineUnit.receiveData(downData);
    }

    /*
     * 填入所有数据
     */
    public void setDatas() {
        // Text first, then chart setup, widths and redraw. The lower time scale starts with the
        // model's similar start and end times, and the down listener replaces them once chart data
        // arrives.
        if (mStockModel != null) {
            initTvContent();
            initUpKlinePage();
            initDownKlinePage();
            initViewPosition();
            initBottomWidth();
            upLoading.setVisibility(View.GONE);
            downLoading.setVisibility(View.GONE);
            if (mStockModel.mostSimilar != null) {
                downBottomLayout.setTimes(mStockModel.mostSimilar.similarStartTime, mStockModel.mostSimilar.similarEndTime);
            }
            upKlinePage.notifyDraw();
            downKlinePage.notifyDraw();
        }
    }

    public void setNextCount(int count) {
        nextCount = count;
    }

    public void setPageWidth(int width) {
        mWidth = width;
    }

    public void setReceiveListener(ForecastKlineUnit.DataReceiveListener upReceive,
            ForecastKlineUnit.DataReceiveListener downReceive) {
        this.upReceive = upReceive;
        this.downReceive = downReceive;
    }

    public void setSelectCount(int count) {
        selectCount = count;
    }

    public void setStockModel(FollowDataParse.StockModel model) {
        mStockModel = model;
    }

    /**
     * Posted with a 20000 ms delay by initWhenNoData and onForeground to hide the upper spinner if
     * no data has come. The up data listener or onBackground cancels it.
     */
    public Runnable upGoneRunnable = new Runnable() {

        @Override
        public void run() {
            upLoading.setVisibility(View.GONE);
        }
    };

    /**
     * Same timeout for the lower spinner, cancelled by the down data listener or onBackground.
     */
    public Runnable downGoneRunnable = new Runnable() {

        @Override
        public void run() {
            downLoading.setVisibility(View.GONE);
        }
    };
}
