/*
 * A popup panel where the user picks a forecast period of 30, 60, 90 or 120 days over a shaded
 * K-line chart. onFinishInflate wires the views and must run before setStockInfo or any lifecycle
 * call, because it assigns mKlinePage and loadIng. onForeground shows a loading spinner with a
 * 20-second timeout, turns shading on and starts the page. onDataReceive stops the request, hides
 * the spinner and, based on how many bars arrived, either enables the result button or falls back
 * to a plain 60-bar chart with the button disabled. The result button and the close icon dismiss
 * mPopupWindow only if it was set through setPopupWindow.
 */
package com.evtanix.android.view.forecast.select;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtanix.android.component.fenshitab.component.cfg.CompatibleRoundedColorDrawable;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.CurveDataModel;
import unnamed.CurveIndicatorBase;
import unnamed.GainFormatUtil;
import unnamed.KlineWidthHelper;
import unnamed.RoundedDrawableHelper;
import unnamed.RuntimeParam;
import unnamed.UiThreadHelper;

// 预测周期选择界面和Kline界面
public class KlinePeriodSelectView extends LinearLayout implements Component,
        ForecastKlineUnit.DataReceiveListener {

    /**
     * The label order matches the bar index, which the click handler turns into a day count.
     */
    public static final String[] SELECT_COUNT_NAME = {"30日", "60日", "90日", "120日"};

    public static final int PREIOD = 30;

    //圆角弧度
    public static final int CORNER_PX = 2;

    public static final int STROKE_WIDTH_0 = 0;
    public static final int STROKE_WIDTH_1 = 1;

    public EQBasicStockInfo mStockInfo;

    /**
     * Starts at 30 to match the first label.
     */
    public int mSelectCount = 30;

    public ImageView mClose;
    public TextView mButton;
    public TextView mTextView;

    public ForecastKlinePage mKlinePage;
    public ForecastKlineUnit mKlineUnit;

    /**
     * When true, short data does not trigger the fallback in onDataReceive.
     */
    public boolean isKline;

    public RoundCornerNavigationBar mNaviBar;

    public KlinePeriodSelectView(Context context) {
        super(context);
    }

    public KlinePeriodSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KlinePeriodSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void onRemove() {
        mKlinePage.onRemove();
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    private void initNaviBar() {

        CompatibleRoundedColorDrawable drawable = RoundedDrawableHelper.createRoundedDrawable(STROKE_WIDTH_0, CORNER_PX,
                getResources().getColor(R.color.red_E93030), STROKE_WIDTH_1);
        // Below API 16, setBackground is not available, so the older setBackgroundDrawable is used
        // there.
        if (Build.VERSION.SDK_INT < 16) {
            mNaviBar.setBackgroundDrawable(drawable);
        }else {
            mNaviBar.setBackground(drawable);
        }

        new RoundCornerNavigationBar.RoundCornerNavigationBarBuilder()
                .setTextArea2(getResources().getDimensionPixelOffset(R.dimen.dp_60),
                        getResources().getDimensionPixelOffset(R.dimen.dp_29))
                .setColors2(R.color.red_E93030, R.color.prediction_bar_bgnormal,
                        R.color.prediction_bar_textcolor, R.color.prediction_bar_textcolor, R.color.red_E93030,
                        R.color.prediction_bar_bgnormal)
                .setCornerRadius(CORNER_PX)
                .setContentStrings(SELECT_COUNT_NAME).setStrokeWidth2(STROKE_WIDTH_0)
                .setTextSize2(getResources().getDimensionPixelSize(R.dimen.dp_12)).setUnClick2(0)
                .setIdTextUnClick2(R.color.prediction_bar_unclick)
                .apply(mNaviBar);
    }

    public PopupWindow mPopupWindow;

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.mPopupWindow = popupWindow;
    }

    public EQBasicStockInfo getStockInfo() {
        return mStockInfo;
    }

    public void setStockInfo(EQBasicStockInfo stockInfo) {
        this.mStockInfo = stockInfo;
        // mKlinePage is assigned only in onFinishInflate, so calling this earlier throws
        // NullPointerException.
        mKlinePage.setStockInfo(stockInfo);
    }

    @Override
    public void onFinishInflate () {
        super.onFinishInflate();

        mKlinePage = (ForecastKlinePage) findViewById(R.id.select_kline_page);
        // Registers this view so the page's first data reaches onDataReceive.
        mKlinePage.setKlineUnitDataReceive(this);
        mKlineUnit = (ForecastKlineUnit) mKlinePage.getKlineUnit();

        mTextView = (TextView) findViewById(R.id.select_period_tv);

        mNaviBar = (RoundCornerNavigationBar) findViewById(R.id.select_period_bar);

        mNaviBar.setOnBarItemClisk(new RoundCornerNavigationBar.OnBarItemClickListener() {
            @Override
            public void onBarItemClick(View v, int index, int selectIndex) {
                // Maps the tab index to days, for example index 2 gives (2 + 1) * 30 = 90; the
                // label and the chart page are then updated to match.
                mSelectCount = (selectIndex + 1) * PREIOD;
                //set tv
                mTextView.setText(String.format(getResources()
                        .getString(R.string.prediction_select_count_title), mSelectCount));
                mKlinePage.onBarItemClick(v, index, selectIndex);
            }
        });

        initNaviBar();

        mButton = (TextView) findViewById(R.id.select_result);
        mButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.forecast_result_btn));
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null && mPopupWindow.isShowing()){
                    mPopupWindow.dismiss();
                }
                // mStockInfo must be set before this click, or reading mMarket throws. The chosen
                // period travels to the target frame under the key "select_count".
                EQAction eq = EQGotoUnknownFrameAction.createEQAction(2608 + 136, mStockInfo.mMarket);
                RuntimeParam param = new EQGotoParam(1, mStockInfo);
                param.putExtraKeyValue("select_count", mSelectCount);
                eq.setParam(param);
                MiddlewareProxy.executorAction(eq);
            }
        });
        // The button stays grey and unclickable until onDataReceive finds enough data.
        mButton.setTextColor(getResources().getColor(R.color.prediction_bar_unclick));
        mButton.setClickable(false);

        mClose = (ImageView) findViewById(R.id.select_close);
        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });

        //Kline 请求loading
        loadIng = (ProgressBar) findViewById(R.id.request_loading);
    }

    public void setKline(boolean kline) {
        isKline = kline;
    }

    @Override
    public void onForeground() {
        loadIng.setVisibility(View.VISIBLE);
        // The delayed hide makes sure the spinner disappears even if no data ever arrives;
        // onDataReceive and onBackground cancel it.
        UiThreadHelper.postDelayed(goneRunnable, 20 * 1000);

        // These calls undo what the short-data fallback in onDataReceive switches off (keep count,
        // listener, shading), so each time the panel returns to the foreground it starts in the
        // shaded selection mode.
        mKlineUnit.setKeepCount(true);
        mKlinePage.setKlineUnitDataReceive(this);

        mKlinePage.setGraphDrawShade(true);

        mKlinePage.onForeground();
    }

    @Override
    public void onBackground() {
        UiThreadHelper.removeCallbacks (goneRunnable);
        loadIng.setVisibility(View.GONE);

        mKlinePage.onBackground();
        // Besides pausing, the page is also removed, and KlineWidthHelper's shared width state is
        // cleared, so the next foreground builds everything again.
        mKlinePage.onRemove();

        KlineWidthHelper.clear();
    }

    public ProgressBar loadIng;

    @Override
    public void onDataReceive(CurveDataModel curveDataModel) {
        //mklineUnit不再接收数据
        mKlinePage.removeMainRequest();
        UiThreadHelper.removeCallbacks(goneRunnable);
        loadIng.setVisibility(View.GONE);

        if (curveDataModel != null) {
            CurveIndicatorBase base = curveDataModel.getIndicatorBase();
            // Returning here leaves the button in its earlier state, which is disabled after
            // inflation.
            if(base == null) {
                return;
            }
            int xNumber = base.getCount();

            // For example, 25 bars with isKline false is below the 30-bar minimum.
            if(!isKline && xNumber < 30) {
                // The unit switches to 60 bars without keeping the count and is fed the data
                // directly; the listener is detached first so that this call cannot come back into
                // onDataReceive.
                mKlineUnit.setKlineCount(60);
                mKlineUnit.setKeepCount(false);

                mKlinePage.setKlineUnitDataReceive(null);

                mKlinePage.setGraphDrawShade(false);

                mKlineUnit.receiveData(curveDataModel);

                //提示选定的数量不够
                GainFormatUtil.showToast(getContext(), R.string.prediction_select_count_notenough);

                mButton.setTextColor(getResources().getColor(R.color.prediction_bar_unclick));
                mButton.setClickable(false);
            } else {
                mButton.setTextColor(getResources().getColor(com.obrito.module.anychat.R.color.white));
                mButton.setClickable(true);
            }

            // Passes how many whole 30-bar periods the data covers, using integer division; for
            // example, 75 bars gives 2.
            mNaviBar.resetUnClickStatus(xNumber / 30);
        }
    }

    /**
     * Only hides the spinner; it is posted with a 20-second delay from onForeground.
     */
    public Runnable goneRunnable = new Runnable() {
        @Override
        public void run() {
            loadIng.setVisibility(View.GONE);
        }
    };
}
