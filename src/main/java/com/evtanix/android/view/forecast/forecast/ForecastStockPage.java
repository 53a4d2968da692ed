/*
 * Shows one forecast stock as a K-line chart: a history window of selectCount bars followed by
 * nextCount predicted bars. A divider and a bottom time scale mark where the prediction begins.
 * Callers set the counts and the stock model, then call setPageWidth, then either initWhenNoData
 * or setDataBean; setKlineUnit asks the unit for selectCount + nextCount bars ending at the
 * model's prediction end time. When the unit reports data, the listener installed in
 * onFinishInflate hides the loading spinner, resizes the chart container to fit the predicted
 * range, relabels the time scale and passes the data to any outside listener.
 */
package com.evtanix.android.view.forecast.forecast;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evtanix.android.component.fenshitab.component.cfg.CompatibleRoundedColorDrawable;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.forecast.select.ForecastKlineUnit;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.CurveDataModel;
import unnamed.GainFormatUtil;
import unnamed.Logger;
import unnamed.RoundedDrawableHelper;
import unnamed.UiThreadHelper;

public class ForecastStockPage extends LinearLayout {
    public JustKlinePage klinePage; //k线
    public RelativeLayout curveContain; // k线的容器

    public ForecastKlineUnit klineUnit;
    public BottomTimeScaleLayout bottomLayout;

    public DataParse.ForecastStockModel stockModel;

    public int nextCount; // 未来数量
    public int selectCount; // 相似数量

    public int mWidth; // view的宽度

    public StrokeGapView mDivider;// 中间分割线 未来 和 历史
    /**
     * Set to true by initWhenNoData and onForeground and to false by onBackGround; in this class
     * it is read back only through isOnForeground().
     */
    public boolean isOnForeground;
    public ProgressBar loading;
    /**
     * Posted with a 20 000 ms delay each time loading is shown, and removed when data arrives or
     * the page goes to the background, so the spinner still hides if no data ever comes.
     */
    public Runnable goneRunnable = new Runnable() {
        public void run() {
            loading.setVisibility(View.GONE); // 20s停止转动
        }
    };
    /**
     * Outside listener set by setSelectDataReceive. It is read at the moment data arrives, so it
     * may be set before or after inflation, and it is called even when the model is null.
     */
    public ForecastKlineUnit.DataReceiveListener mSelectDataReceive;

    public ForecastStockPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ForecastStockPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForecastStockPage(Context context) {
        super(context);
    }

    /**
     * Looks up the child views by id, so the layout must contain all of them, and stock_curve_page
     * must be a JustKlinePage whose unit is a ForecastKlineUnit; otherwise the casts fail.
     */
    public void onFinishInflate() {
        super.onFinishInflate();
        curveContain = (RelativeLayout) this.findViewById(R.id.stock_curve_layout);
        klinePage = (JustKlinePage) this.findViewById(R.id.stock_curve_page);
        bottomLayout = (BottomTimeScaleLayout) findViewById(R.id.stock_page_bottom);
        klineUnit = (ForecastKlineUnit) klinePage.getKlineUnit();
        mDivider = (StrokeGapView) findViewById(R.id.stock_gap_view);
        loading = (ProgressBar) findViewById(R.id.request_loading);

        CompatibleRoundedColorDrawable drawable = RoundedDrawableHelper.createRoundedDrawable(
                0, 0, ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.divider_color), 1);
        // setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            curveContain.setBackgroundDrawable(drawable);
        } else {
            curveContain.setBackground(drawable);
        }

        //默认全局设置
        bottomLayout.setPeriodContent(getResources().getString(R.string.perdiction_next_sutation));
        // Replaces the unit's receive listener. The steps run in order: cancel the pending hide,
        // drop the main request, hide the spinner, size and label the chart from a non-null model
        // before the outside listener sees it, and finally redraw.
        klineUnit.setSelectDataReceive(new ForecastKlineUnit.DataReceiveListener() {
            public void onDataReceive(CurveDataModel e) {
                UiThreadHelper.removeCallbacks(goneRunnable);
                klinePage.removeMainRequest();
                loading.setVisibility(View.GONE);
                if (e != null) {
                    modifyHeight(e);
                    setBottom(e);
                }
                if (mSelectDataReceive != null) {
                    mSelectDataReceive.onDataReceive(e);
                }
                klineUnit.notifyDrawNow();
            }
        });
    }

    /**
     * Smallest value in data, or 0 for a null or empty array; for example {3, 1, 2} gives 1.
     * getMax below mirrors it and gives 3 for the same array.
     */
    private double getMin(double[] data) {
        if (data == null || data.length == 0) {
            return 0;
        }
        double min = data[0];
        for (int i = 0; i < data.length; i++) {
            if (data[i] < min) {
                min = data[i];
            }
        }
        return min;
    }

    private double getMax(double[] data) {
        if (data == null || data.length == 0) {
            return 0;
        }
        double min = data[0];
        for (int i = 0; i < data.length; i++) {
            if (data[i] > min) {
                min = data[i];
            }
        }
        return min;
    }

    // 设置view的高度 根据未来和相似最低点和最高点中的最大最小值差 比上 相似数据的最低和最高点的差
    private void modifyHeight(CurveDataModel dataModel) {
        // Uses item 11: the values in [startIndex, endIndex) are history and the last nextCount
        // values are the prediction. With 30 values, selectCount 20 and nextCount 10, startIndex
        // is 0 and endIndex is 20, so values 0 to 19 are history and 20 to 29 are predicted. If
        // the history spans 10 to 20 and the prediction 8 to 25, the height becomes defaultHeight
        // × 17 / 10.
        if (dataModel == null || dataModel.getItemSet() == null) {
            return;
        }
        // 11 为最高价数据
        double[] yMax = dataModel.getItemSet().getItem(11) == null
                ? null : dataModel.getItemSet().getItem(11).getValues();
        if (yMax == null || yMax.length == 0) {
            return;
        }
        // 120 dp in pixels. The overall range is never smaller than the history range, so a scaled
        // height lies between this value and twice this value.
        int defaultHeight = this.getResources().getDimensionPixelOffset(R.dimen.dp_120);
        int startIndex = yMax.length - selectCount - nextCount;
        // Clamping to 0 keeps the copy in bounds when the series is shorter than selectCount +
        // nextCount. For example, 15 values with counts 20 and 10 use values 0 to 4 as history and
        // 5 to 14 as the prediction.
        startIndex = startIndex < 0 ? 0 : startIndex;
        int endIndex = yMax.length - nextCount;
        endIndex = endIndex < 0 ? 0 : endIndex;
        // The history copy takes the endIndex - startIndex values before the predicted bars. This
        // branch runs only when startIndex <= nextCount. Otherwise the default height is used.
        if (yMax.length - nextCount > 0
                && startIndex + yMax.length - nextCount <= yMax.length
                && endIndex + nextCount <= yMax.length) {
            double[] y = new double[endIndex - startIndex];
            System.arraycopy(yMax, startIndex, y, 0, y.length);

            double[] predict = new double[nextCount];
            System.arraycopy(yMax, endIndex, predict, 0, predict.length);
            double realMax = getMax(y);
            double realMin = getMin(y);
            double predictMax = getMax(predict);
            double predictMin = getMin(predict);
            // If all history values are equal, realMax - realMin is 0. The double division then
            // gives infinity or NaN; infinity becomes a large value (then capped) and NaN falls
            // back to the default height.
            double scaled = defaultHeight * (Math.max(realMax, predictMax) - Math.min(realMin, predictMin)) / (realMax - realMin);
            int height = Double.isNaN(scaled) ? defaultHeight : (int) scaled;
            height = Math.min(height, 2 * defaultHeight);
            ViewGroup.LayoutParams params = this.curveContain.getLayoutParams();
            params.height = height;
            this.curveContain.setLayoutParams(params);
            curveContain.requestLayout();
        } else {
            // Any series that fails the condition, including one no longer than nextCount, is
            // reset to the fixed height, so an earlier resize does not remain.
            ViewGroup.LayoutParams params = curveContain.getLayoutParams();
            params.height = defaultHeight;
            curveContain.setLayoutParams(params);
            curveContain.requestLayout();
        }
    }

    /**
     * Labels the bottom scale with the times of the first and last history bars from item 1, then
     * re-splits it for the current width and counts. With 30 times, selectCount 20 and nextCount
     * 10, the labels come from time[0] and time[19]. A series shorter than selectCount + nextCount
     * keeps the earlier labels, such as those set in setStockModel.
     */
    private void setBottom(CurveDataModel dataModel) {
        if (dataModel == null || dataModel.getItemSet() == null) {
            return;
        }
        // 1 为时间数据
        double[] time = dataModel.getItemSet().getItem(1) == null
                ? null : dataModel.getItemSet().getItem(1).getValues();
        if (time != null && time.length >= nextCount + selectCount) {
            int startIndex = time.length - selectCount - nextCount;
            startIndex = startIndex < 0 ? 0 : startIndex;
            int endIndex = time.length - nextCount - 1;
            endIndex = endIndex < 0 ? 0 : endIndex;
            bottomLayout.setTimes(time[startIndex], time[endIndex]);
        }
        bottomLayout.setDivideWidth(mWidth, selectCount, nextCount);
        bottomLayout.setPeriodContent(getResources().getString(R.string.perdiction_next_sutation));
        bottomLayout.requestLayout();
    }

    /**
     * 下面设置 未来预测慨念区域
     */
    private void setGapDivider() {
        // The divider's left edge is placed in proportion to the history share: width 300 with
        // counts 20 and 10 gives 300 × 20 / 30 = 200 px. Multiplying before the integer division
        // keeps precision.
        int marginLeft = mWidth * selectCount / (selectCount + nextCount);
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) mDivider.getLayoutParams();
        layoutparams.leftMargin = marginLeft;
        mDivider.setLayoutParams(layoutparams);
        mDivider.setLayoutParams(layoutparams);
    }

    /**
     * 没有数据时初始化k线并显示加载
     */
    public void initWhenNoData() {
        // Clears the unit's model, so dataReceived() reports false after this call. setKlineUnit
        // does nothing while stockModel is null, so the model and the counts should be set first.
        isOnForeground = true;
        loading.setVisibility(View.VISIBLE);
        UiThreadHelper.postDelayed(goneRunnable, 20000L); // 20s停止转动
        setKlineUnit();
        klinePage.setStockInfo(GainFormatUtil.toBasicStockInfo(stockModel));
        klineUnit.setDataModel(null);
        klinePage.notifyDraw();
    }

    /**
     * 设置页面的宽度
     */
    public void setPageWidth(int width) {
        // Call this after setSelectCount and setNextCount, because the divider and the time scale
        // are split from the counts at this moment. The counts must not both be 0, or the integer
        // division in setGapDivider throws.
        this.mWidth = width;
        setGapDivider();
        bottomLayout.setDivideWidth(mWidth, selectCount, nextCount);
    }

    public void setSelectDataReceive(ForecastKlineUnit.DataReceiveListener selectListener) {
        this.mSelectDataReceive = selectListener;
    }

    public DataParse.ForecastStockModel getStockModel() {
        return stockModel;
    }

    /**
     * 设置stockmodel
     */
    public void setStockModel(DataParse.ForecastStockModel stockModel) {
        // The similar start and end times are parsed from the model's strings as doubles. A string
        // that is not a number is logged and leaves the time scale unchanged.
        this.stockModel = stockModel;
        if (stockModel != null) {
            try {
                bottomLayout.setTimes(Double.valueOf(stockModel.getSimilarStartTime()), Double.valueOf(stockModel.getSimilarEndTime()));
            } catch (NumberFormatException e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Reads both counts, so they must be set before any call that runs this.
     */
    private void setKlineUnit() {
        if (stockModel == null) {
            return;
        }
        klineUnit.setEndTime(stockModel.getPredictionEndTime());
        klineUnit.setKlineCount(selectCount + nextCount);
    }

    /**
     * 是否已经接收了数据
     */
    public boolean dataReceived() {
        return klineUnit.getDataModel() != null;
    }

    /**
     * Unlike initWhenNoData and onForeground, this neither shows the spinner nor starts the 20 s
     * hide.
     */
    public void setDataBean(CurveDataModel dataModel) {
        setKlineUnit();
        klinePage.setStockInfo(GainFormatUtil.toBasicStockInfo(stockModel));
        klineUnit.receiveData(dataModel);
        klinePage.notifyDraw();
    }

    public boolean isOnForeground() {
        return isOnForeground;
    }

    /**
     * Shows the spinner and starts the delayed hide before the K-line page resumes, so the
     * listener installed in onFinishInflate can hide the spinner as soon as data arrives.
     */
    public void onForeground() {
        loading.setVisibility(View.VISIBLE);
        UiThreadHelper.postDelayed(goneRunnable, 20000L); // 20s停止转动
        isOnForeground = true;
        setKlineUnit();
        klinePage.setStockInfo(GainFormatUtil.toBasicStockInfo(stockModel));
        klinePage.onForeground();
    }

    /**
     * Cancelling the pending hide keeps it from firing while the page is in the background.
     */
    public void onBackGround() {
        isOnForeground = false;
        klinePage.onBackground();
        loading.setVisibility(View.GONE);
        UiThreadHelper.removeCallbacks(goneRunnable);
    }

    public void onRemove() {
        klinePage.onRemove();
    }

    public int getNextCount() {
        return nextCount;
    }

    public void setNextCount(int nextCount) {
        this.nextCount = nextCount;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }
}
