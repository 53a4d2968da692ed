/*
 * Shows a forecast result for one base stock: a three-series kline chart on top, a stock list
 * below, and loading and failure overlays that swap with them. parseRuntimeParam supplies the base
 * stock and select count, and onFinishInflate binds every child view, so both must run before
 * onForeground. When no reply is held, or the chart lacks data, onForeground shows loading and
 * fetches JSON on a thread pool. The parsed reply is posted back to the UI thread. There
 * buildForecastPage checks auth and the error code, and buildPage places the most and least
 * profitable listed stocks into chart series 1 and 2.
 */
package com.evtanix.android.view.forecast.forecast;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.session.HangqingAuthManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.List;

import unnamed.ConfigManager2;
import unnamed.GainFormatUtil;
import unnamed.RuntimeParam;
import unnamed.ThreadPoolManager;
import unnamed.KlineWidthHelper;

/**
 * 预测结果页面
 */
public class PageForecastResult extends LinearLayout implements Component {
    public static final String DEFAULT = "--";
    /**
     * Passed to the list view as its next count each time the page comes to the foreground.
     */
    public static final int FORECAST_COUNT = 20;   // 默认每次获取20个数据
    public TopMixedKlinePage mKlinePage;           // 走势图Page
    public RelativeLayout mRelativeLayout;         // loading上层容器
    public LoadAnimation mLoadAnimation;           // loading
    public RelativeLayout mFailedContain;          // 加载失败
    public ImageView mFailed;
    public TextView mHfkFailed;
    public TextView mRetry;

    public View mBtmDivider;                 // 加载失败时要隐藏的分割线

    public ForecastStockListView mStockListView;   // 列表
    public View stockDivider;                      // 走势图与列表之间的分割线
    /**
     * Last parsed reply, null until the first fetch returns; it is stored even when its error code
     * is nonzero.
     */
    public DataParse.ForecastReplyModel mForecastReplyModel;
    /**
     * Set on the UI thread and cleared on the worker thread, so it is volatile; it stops a second
     * fetch from starting while one is in flight.
     */
    public volatile boolean isRequestIng = false;  // 是否正在向后台请求数据
    /**
     * Read from the "select_count" extra; used as the URL's third argument and as series 0's
     * count.
     */
    public int mSelectCount;
    public EQBasicStockInfo mStockInfo;

    public PageForecastResult(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public PageForecastResult(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public PageForecastResult(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    @Override
    public void onForeground() {
        // The counts are set before the list's own onForeground at the end of this method.
        mStockListView.setSelectCount(mSelectCount);
        mStockListView.setNextCount(FORECAST_COUNT);
        // On a refetch, series 0 gets the base stock and series 1 and 2 are cleared to no stock
        // with a count of 21 until buildPage fills them.
        if (null == mForecastReplyModel || !mKlinePage.dataReceived()) {
            showLoadingAnimation();
            mKlinePage.setStockInfo(0, mStockInfo, mSelectCount, null, null);
            mKlinePage.setStockInfo(1, null, 21, null, null);
            mKlinePage.setStockInfo(2, null, 21, null, null);
            requestForecastData();
        } else {
            // With a reply and chart data already present, only the chart is resumed and nothing
            // is fetched.
            mKlinePage.onForeground();
        }
        mStockListView.onForeground();
    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void onRemove() {
        mKlinePage.onRemove();
        mStockListView.onRemove();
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
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public void onBackground() {
        mKlinePage.onBackground();
        mLoadAnimation.hide();
        mStockListView.onBackground();
        KlineWidthHelper.clear();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (null != runtimeParam) {
            // Only a type-1 value is read, and a "select_count" extra must come with it, since it
            // is cast and unboxed directly.
            if (runtimeParam.getValueType() == 1) {
                mStockInfo = (EQBasicStockInfo) runtimeParam.getValue();
                mSelectCount = (Integer) runtimeParam.getExtraValue("select_count");
            }
        }
    }

    private void requestForecastData() {
        // A call made while a fetch is running is dropped rather than queued.
        if (isRequestIng) {
            return;
        }
        isRequestIng = true;

        // The network call runs off the UI thread; every view change from here is posted back,
        // directly or through showErrPage.
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (mStockInfo != null) {
                    // The format string is filled in this order: stock code, market, select count.
                    String url1 = String.format(ConfigManager2.getInstance().getText(
                            R.string.http_forecast_url_outer),
                            mStockInfo.mStockCode, mStockInfo.mMarket, mSelectCount);
                    String json = HexinUtils.requestJsonString(url1);
                    // Loading is dismissed before the outcome is known, so either the error page
                    // or the built page replaces it.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                        }
                    });
                    // A null or empty response counts as a failure; showErrPage posts its own
                    // work, so calling it from this thread is allowed.
                    if (TextUtils.isEmpty(json)) {
                        showErrPage();
                    } else {
                        // Parsing happens on the worker thread, and only the finished model
                        // crosses to the UI thread.
                        final DataParse.ForecastReplyModel replyModel =
                                DataParse.parseForecastReply(json);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                buildForecastPage(replyModel);
                            }
                        });
                    }
                }
                // Cleared even when mStockInfo is null and nothing was fetched, so a later
                // foreground or retry can try again.
                isRequestIng = false;
            }
        });
    }

    private void buildForecastPage(DataParse.ForecastReplyModel replyModel) {
        mForecastReplyModel = replyModel;
        if (HangqingAuthManager.isAuthSuccess) {
            // A missing reply or any nonzero error code shows the failure overlay and leaves chart
            // and list as they were.
            if (null == mForecastReplyModel
                    || mForecastReplyModel.getErrorCode() != 0) {
                showErrPage();
                return;
            }
            mKlinePage.setDataModel(replyModel);
            mBtmDivider.setVisibility(VISIBLE);
            mKlinePage.setVisibility(VISIBLE);
            mStockListView.setVisibility(VISIBLE);
            mStockListView.setReplyModel(replyModel);
            DataParse.ForecastDataModel model = mForecastReplyModel.getData();
            List<DataParse.ForecastStockModel> stockList = null;
            if (null != model) {
                stockList = model.getStockList();
            }
            // With no stocks, the header shows the base stock with the no-stock text for both
            // names and "--" for both percents, and series 1 and 2 are not touched.
            if (null == model || null == stockList || stockList.size() == 0) {
                mKlinePage.setContainParam(getWidth(), getHeight());
                mKlinePage.onForeground();
                mKlinePage.setHeadData(mStockInfo.mStockName,
                        mStockInfo.mStockCode,
                        getResources().getString(R.string.follow_no_stock), DEFAULT,
                        getResources().getString(R.string.follow_no_stock), DEFAULT);
                return;
            }

            buildPage();
        } else {
            showErrPage();
        }

    }

    // 搭建走势图界面
    private void buildPage() {
        // Repeats the empty-list check, so buildPage returns quietly if it is reached without
        // stocks.
        DataParse.ForecastDataModel model = mForecastReplyModel.getData();
        List<DataParse.ForecastStockModel> stockList = null;
        if (null != model) {
            stockList = model.getStockList();
        }
        if (null == model || null == stockList || stockList.size() == 0) {
            return;
        }
        String maxIconCode = model.getMaxProfitStockCode();
        String minIconCode = model.getMinProfitStockCode();
        // locatePos yields -1 for an empty code or a code not in the list, so the matching series
        // is left null.
        int maxPos = locatePos(maxIconCode, stockList);
        EQBasicStockInfo maxStockInfo = null;
        if (maxPos >= 0) {
            DataParse.ForecastStockModel localMaxModel = stockList.get(maxPos);
            maxStockInfo = new EQBasicStockInfo(localMaxModel.getStockName(),
                    localMaxModel.getStockCode(), localMaxModel.getMarketId());
        }
        int minPos = locatePos(minIconCode, stockList);
        EQBasicStockInfo minStockInfo = null;
        // If the max and min codes match, for example both at index 3, then minPos equals maxPos
        // and series 2 stays empty, so the stock is drawn once and the min percent becomes "--".
        if (maxPos != minPos && minPos >= 0) {
            DataParse.ForecastStockModel localMinModel = stockList.get(minPos);
            minStockInfo = new EQBasicStockInfo(localMinModel.getStockName(),
                    localMinModel.getStockCode(), localMinModel.getMarketId());
        }

        // A null code makes getZhangfuData return "--".
        String maxPercent = getZhangfuData(maxStockInfo != null ? maxStockInfo.mStockCode : null);
        String minPercent = getZhangfuData(minStockInfo != null ? minStockInfo.mStockCode : null);
        // The same font_24 dimension serves as both text size and padding.
        int textSize = getResources().getDimensionPixelOffset(R.dimen.font_24);
        int paddingLeft = getResources().getDimensionPixelOffset(R.dimen.font_24);
        // The max tip is aligned to the top and the min tip to the bottom; each colour comes from
        // GainFormatUtil based on its percent text.
        KlineGraphWithoutGrid.TipStyle maxParams = new KlineGraphWithoutGrid.TipStyle(
                maxPercent, textSize, GainFormatUtil.getChangeColor(getContext(), maxPercent), 0,
                paddingLeft / 2, paddingLeft, 0, 5, Gravity.TOP);
        KlineGraphWithoutGrid.TipStyle minParams =
                new KlineGraphWithoutGrid.TipStyle(minPercent, textSize,
                        GainFormatUtil.getChangeColor(getContext(), minPercent), 0, 0, paddingLeft,
                        paddingLeft, 5, Gravity.BOTTOM);

        // The prediction end time comes from the matched list entry, or null when no entry
        // matched.
        mKlinePage.setStockInfo(1, maxStockInfo,
                21,
                maxPos >= 0 ? stockList.get(maxPos).getPredictionEndTime() : null, maxParams);
        mKlinePage.setStockInfo(2, minStockInfo,
                21,
                minPos >= 0 ? stockList.get(minPos).getPredictionEndTime() : null, minParams);

        // The container size is passed before onForeground so the chart lays out at this page's
        // current width and height.
        mKlinePage.setContainParam(getWidth(), getHeight());
        mKlinePage.onForeground();
        String defValue = getResources().getString(R.string.follow_no_stock);
        // A missing max or min stock shows the no-stock text as its name, with "--" as its
        // percent.
        mKlinePage.setHeadData(mStockInfo.mStockName,
                mStockInfo.mStockCode,
                maxStockInfo != null ? maxStockInfo.mStockName : defValue, maxPercent,
                minStockInfo != null ? minStockInfo.mStockName : defValue, minPercent);
    }

    /**
     * Scans the list linearly and formats the interval gain of the first entry whose code matches
     * as a signed percent. It returns "--" if the reply, data, list or code is missing, or if no
     * entry matches.
     */
    private String getZhangfuData(String stockCode) {
        if (mForecastReplyModel != null && !TextUtils.isEmpty(stockCode)) {
            List<DataParse.ForecastStockModel> stockList = null;
            if (mForecastReplyModel.getData() != null) {
                stockList = mForecastReplyModel.getData().getStockList();
            }
            if (null != stockList) {
                for (int i = 0; i < stockList.size(); i++) {
                    if (TextUtils.equals(stockList.get(i).getStockCode(), stockCode)) {
                        return GainFormatUtil.formatSignedPercent(stockList.get(i).getIntervalGain());
                    }
                }
            }
        }
        return DEFAULT;
    }

    /**
     * Returns the index of the first non-null entry whose code equals the given one, skipping null
     * entries, or -1 if none is found.
     */
    private int locatePos(String code, List<DataParse.ForecastStockModel> list) {
        if (!TextUtils.isEmpty(code) && list != null) {
            for (int i = 0; i < list.size(); i++) {
                DataParse.ForecastStockModel model = list.get(i);
                if (null != model) {
                    String codeStr = model.getStockCode();
                    if (code.equals(codeStr)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Hides the chart, the list and the failure overlay while loading; the bottom divider is not
     * changed here.
     */
    private void showLoadingAnimation() {
        mRelativeLayout.setVisibility(VISIBLE);
        mLoadAnimation.show();
        mFailedContain.setVisibility(GONE);
        mKlinePage.setVisibility(GONE);
        mStockListView.setVisibility(GONE);
    }

    /**
     * Only the overlay is removed; the chart and list become visible again only in
     * buildForecastPage.
     */
    private void dismissLoading() {
        mLoadAnimation.hide();
        mRelativeLayout.setVisibility(GONE);
    }

    /**
     * Posting to the view lets both the worker thread and the UI thread call this; the chart and
     * list keep their current visibility.
     */
    private void showErrPage() {
        this.post(new Runnable() {
            @Override
            public void run() {
                mRelativeLayout.setVisibility(GONE);
                mLoadAnimation.hide();
                mFailedContain.setVisibility(VISIBLE);
                mBtmDivider.setVisibility(GONE);
            }
        });
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // All child views are bound here, and every lifecycle method above dereferences them.
        mKlinePage = (TopMixedKlinePage) findViewById(R.id.forecast_klinepage);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.loading_contain);
        mLoadAnimation = (LoadAnimation) findViewById(R.id.forecast_loading);
        mFailedContain = (RelativeLayout) findViewById(R.id.hfk_failed_contain);
        mFailed = (ImageView) findViewById(R.id.hfk_loadingfailed);
        mHfkFailed = (TextView) findViewById(R.id.hfk_failed);
        mRetry = (TextView) findViewById(R.id.hfk_retry);
        mRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry goes back through the same loading and fetch path, so the isRequestIng
                // guard also applies to repeated taps.
                mFailedContain.setVisibility(GONE);
                showLoadingAnimation();
                requestForecastData();
            }
        });
        mBtmDivider = findViewById(R.id.bottom_divider);
        // The bottom divider stays hidden until a successful build makes it visible, and the error
        // page hides it again.
        mBtmDivider.setVisibility(GONE);
        mStockListView = (ForecastStockListView) findViewById(R.id.forecast_listview);
        stockDivider = findViewById(R.id.stock_list_divider);
        stockDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divider_color));
        initTheme();
        // Hands the list view to the chart through setKlineReceiveComplete once both are bound.
        mKlinePage.setKlineReceiveComplete(mStockListView);
    }

    private void initTheme() {
        // Colours and the failure image are looked up through ThemeManager for the page's context.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.prediction_background));
        mBtmDivider.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.prediction_gray_background));
        mFailed.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hfk_loadingfailed));
        mRetry.setTextColor(ThemeManager.getColor(getContext(), R.color.red_E93030));
        mHfkFailed.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
    }
}
