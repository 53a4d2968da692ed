/*
 * Builds a two-part curve page: a history time-share unit (graph, price floater, left price scale,
 * right percentage scale, time axis and time floater) with vertical weight 68 above a
 * technical-indicator unit with weight 32, both added to the root view in initView. The selected
 * day comes from dataPos, an index into item 1 of the K-line CurveObj. getHistoryTime turns that
 * entry into a yyyyMMdd string and tells the time-share unit whether it is today's date.
 * onForeground passes that date to the unit as its end time. onRemove and onDetachedFromWindow
 * reset dataPos to -1, unhook the listener and K-line unit, and drop the time-share unit.
 * onBackground moves the attached K-line unit's window to its end.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.evtanix.android.component.curve.data.CurveObj;
import com.evtanix.android.component.curve.view.CurveViewGroup.CurveLayoutParams;
import com.evtanix.android.component.curve.view.imp.GraphMovingImp;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppConstants;
import unnamed.CurveConfig;
import unnamed.HistoryCursorListener;
import unnamed.Logger2;

/**
 * 分时历史版面
 * 
 */
public class HistoryFenshiPage extends CurveSurfaceView {

    /**
     * K-line data set through setKlineCurveObj; getHistoryTime reads the values of item 1 as
     * dates, one per bar.
     */
    public CurveObj klineCurveObj;

    /**
     * Created in initView and set to null on removal or detach; setCursorListener and setKlineUnit
     * use it without a null check, so they need initView to have run and no removal since.
     */
    public HistoryFenshiUnit mFenshiUnit;

    /**
     * K-line unit shared with the time-share unit through setKlineUnit; onBackground puts its
     * cursor and window back to the latest data.
     */
    public KlineUnit mKlineUnit;

    // 点的位置
    public int dataPos;

    // ///////////////模块布局的权重(上方 分时 底部 技术 的权重)////////////
    public static final int TOP_WEIGHT = 68; // 上面的权重
    /**
     * With TOP_WEIGHT the two weights add up to 100, so they read directly as height percentages.
     */
    public static final int BOTTOM_WEIGHT = 32; // 下面的权重
    /**
     * Multiplied by AppConstants.density to give the total horizontal margin in pixels;
     * LEFT_MARGIN (10) is used instead when density is not positive.
     */
    public static final int LEFT_MARGIN_DENSITY = 8;

    /**
     * 定义的左右边距
     */
    public static final int LEFT_MARGIN = 10;
    /**
     * Used as constructor arguments for the graphs and scales, and multiplied by density for
     * margins and grid spacing.
     */
    public static final int MAGIC_NUMBER_FOUR = 4;
    public static final int MAGIC_NUMBER_EIGHT = 8;
    public static final int MAGIC_NUMBER_THREE = 3;

    public HistoryFenshiPage(Context context) {
        super(context);
    }

    public HistoryFenshiPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryFenshiPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing when no K-line unit is attached; otherwise shows its cursor and head time, then
     * scrolls it to the end and marks it as showing current data.
     */
    private void moveKlineToEnd() {
        if (mKlineUnit != null) {
            mKlineUnit.setCursorVisible(true);

            CurveHeadView khl = mKlineUnit.getCurveHeadView();
            if (khl != null) {
                khl.setShowTime(true);
            }
            mKlineUnit.moveWindowPosToEnd();// K线窗口移动到末尾
            mKlineUnit.setCurrentData(true);
        }
    }

    /**
     * 设置时间数据
     */
    private void setEndTime() {
        // getHistoryTime also sets the unit's today flag, so this one call updates both the end
        // time and that flag.
        if (mFenshiUnit != null) {
            mFenshiUnit.setEndTime(getHistoryTime());
        }
    }

    public int getDataPos() {
        return dataPos;
    }

    /**
     * 获取当前的日期
     * 
     * @return date eg：20140401
     */
    public String getHistoryTime() {
        // With no K-line data the empty string is returned early, and the unit's today flag keeps
        // its previous value.
        if (klineCurveObj == null) {
            return "";
        }
        // Item 1 holds dates stored as doubles; casting one to int gives a value such as 20140401.
        CurveObj.ItemData item = klineCurveObj.getItem(1);
        double[] data = null;
        if (item != null) {
            data = item.getValues();
        }
        int pos = dataPos;
        int date = 0;
        // An out-of-range pos, including the reset value -1, leaves date at 0, which becomes the
        // empty string below.
        if (data != null && pos < data.length && pos >= 0) {
            date = (int) data[pos];
        }

        // Today is formatted the same way as the stored date, e.g. 20140401.0 becomes "20140401"
        // and sets the today flag when it matches. An empty strTime never matches, so the flag is
        // set to false.
        long nowTime = WeituoDateTimeManager.getInstance().getNowMillis(true);
        String curStrTime = new SimpleDateFormat("yyyyMMdd").format(new Date(nowTime));
        String strTime = date != 0 ? String.valueOf(date) : "";
        if (TextUtils.equals(curStrTime, strTime)) {
            mFenshiUnit.setToday(true);
        } else {
            mFenshiUnit.setToday(false);
        }
        Logger2.log("curveview", " HistoryFenshiPage  getHistoryTime  date: " + strTime + "  dataPos: " + pos);
        return strTime;
    }

    @Override
    public void initView() {

        setIsNeedShadowBg(false);

        int[] sizes = CurveConfig.dimensionSizes;

        // For example, density 2.0 gives 16 px, so each side of both graphs gets 8 px; a density
        // of 0 falls back to 10 px, or 5 px per side.
        int leftRightMargin = (int) (AppConstants.density > 0  ? AppConstants.density*LEFT_MARGIN_DENSITY : LEFT_MARGIN);
        int halfLeftRightMargin = leftRightMargin / 2;

        mFenshiUnit = new HistoryFenshiUnit();
        mFenshiUnit.setOrientation(1);
        mFenshiUnit.setmRid(mRid);
        mFenshiUnit.setAlwaysShowTime(true);
        CurveLayoutParams params = new CurveLayoutParams();
        params.verticalWeight = TOP_WEIGHT; // 分时+成交量以 68% 的比例显示
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        mFenshiUnit.setParams(params);

        CurveViewGroup mainGroup = new CurveViewGroup();
        CurveLayoutParams mainParams = new CurveLayoutParams();
        mainParams.width = LayoutParams.MATCH_PARENT;
        mainParams.height = LayoutParams.WRAP_CONTENT;
        mainGroup.setParams(mainParams);

        FenshiGraph mFenshiGraph = new FenshiGraph(CurveCursor.Mode.Cursor, MAGIC_NUMBER_FOUR, MAGIC_NUMBER_FOUR);
        mFenshiGraph.setDrawSwtich(false);
        CurveLayoutParams fenshigraphParams = new CurveLayoutParams();
        fenshigraphParams.height = LayoutParams.MATCH_PARENT;
        fenshigraphParams.width = LayoutParams.MATCH_PARENT;
        fenshigraphParams.leftMargin = halfLeftRightMargin;
        fenshigraphParams.rightMargin = halfLeftRightMargin;
        fenshigraphParams.bottomMargin = (int)(AppConstants.density*MAGIC_NUMBER_EIGHT);
        mFenshiGraph.setParams(fenshigraphParams);
        mFenshiGraph.setGridSpace((int)(AppConstants.density*MAGIC_NUMBER_THREE));
        mFenshiGraph.setActionId(6);
        // The graph sends its clicks to the time-share unit and is registered as that unit's curve
        // graph; it is added as a child further down, after the left scale is attached.
        mFenshiGraph.setOnCurveViewClickListener(mFenshiUnit);
        mFenshiGraph.setParent(mFenshiUnit);
        mFenshiUnit.setCurveGraph(mFenshiGraph);

        // 分时价格浮动框
        CurveFloater priceFloater = new CurveFloater(0);
        // Right-aligned floater with centred text whose direction follows the cursor; it is
        // attached to the upper graph.
        priceFloater.setParent(mFenshiUnit);
        priceFloater.setType(2);
        priceFloater.textCenterModel = true;
        priceFloater.setDynamicDirection(true);
        mFenshiGraph.setGraphMovingProcess(new GraphMovingImp(mFenshiGraph));
        priceFloater.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
        priceFloater.setTextSize(sizes[49]);
        mFenshiGraph.setPriceFloater(priceFloater);

        // 价格 现价
        CurveScale mLeft = new CurveScale(MAGIC_NUMBER_THREE, CurveScale.ScaleOrientation.VERTICAL, false, false);
        CurveLayoutParams xParams = new CurveLayoutParams();
        xParams.width = sizes[0];
        xParams.height = LayoutParams.WRAP_CONTENT;
        mLeft.setParams(xParams);
        mLeft.setParent(mFenshiUnit);
        mLeft.setTextAlign(Paint.Align.LEFT);
        mLeft.setTextSize(sizes[44]);
        mFenshiGraph.addCurveScale(mLeft);
        mFenshiUnit.addChild(mFenshiGraph);

        // 涨跌幅
        CurveScale mRight = new CurveScale(MAGIC_NUMBER_THREE, CurveScale.ScaleOrientation.VERTICAL, false, true);
        // Percentage-only scale on the right with 3 density-pixel top and bottom padding; scale
        // index 1 is hidden.
        CurveLayoutParams xParams1 = new CurveLayoutParams();
        xParams1.topPadding = (int) (AppConstants.density * 3);
        xParams1.bottomPadding = (int) (AppConstants.density * 3);
        mRight.setParams(xParams1);
        mRight.setParent(mFenshiUnit);
        mRight.setOnlyShowPercentage(true);
        mRight.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
        mRight.setHiddenScaleIndex(1);
        mRight.setTextSize(sizes[44]);
        mFenshiGraph.addCurveScale(mRight);

        // 时间轴
        CurveScale mTime = new CurveScale(MAGIC_NUMBER_THREE, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
        // setParams is called twice on the time axis; xParams3, set last, carries the 2
        // density-pixel top margin.
        CurveLayoutParams xParams2 = new CurveLayoutParams();
        mTime.setParams(xParams2);
        mTime.setParent(mFenshiUnit);
        mTime.setKline(false);
        CurveLayoutParams xParams3 = new CurveLayoutParams();
        xParams3.topMargin = (int) (AppConstants.density * 2);
        mTime.setParams(xParams3);
        mTime.setTextSize(sizes[49]);
        mFenshiGraph.addCurveScale(mTime);

        // Floater that shows the cursor's time, with centred text.
        CurveFloater mTimeFloater = new CurveFloater(1);
        mTimeFloater.setParent(mFenshiUnit);
        mTimeFloater.setTextSize(sizes[49]);
        mTimeFloater.textCenterModel = true;
        mFenshiGraph.setTimeFloater(mTimeFloater);

        ///////////////// 技术指标//////////////////////////
        TechUnit mBottomUnit = new TechUnit(mRid);
        mBottomUnit.setOrientation(1);
        mBottomUnit.setmRid(mRid);
        // The 1 density-pixel top margin separates the indicator unit from the time-share unit
        // above it.
        CurveLayoutParams bottomParams = new CurveLayoutParams();
        bottomParams.verticalWeight = BOTTOM_WEIGHT; // 技术指标以 32% 的比例显示
        bottomParams.width = LayoutParams.MATCH_PARENT;
        bottomParams.height = LayoutParams.MATCH_PARENT;
        bottomParams.topMargin = (int) (1 * AppConstants.density);
        mBottomUnit.setParams(bottomParams);

        TechGraph mTechGraph = new TechGraph(CurveCursor.Mode.Cursor, 2, MAGIC_NUMBER_FOUR);
        CurveLayoutParams techgraphParams = new CurveLayoutParams();
        techgraphParams.height = LayoutParams.MATCH_PARENT;
        techgraphParams.width = LayoutParams.MATCH_PARENT;
        techgraphParams.bottomMargin = (int) (1 * AppConstants.density);
        techgraphParams.leftMargin = halfLeftRightMargin;
        techgraphParams.topMargin = (int) (1 * AppConstants.density);
        techgraphParams.rightMargin = halfLeftRightMargin;
        mTechGraph.setParams(techgraphParams);
        mTechGraph.setActionId(4);
        mTechGraph.setParent(mBottomUnit);
        mTechGraph.setmIsDrawScreenButton(false);
        // Clicks on the indicator graph go to the bottom unit, which also takes the graph as its
        // child and its curve graph.
        mTechGraph.setOnCurveViewClickListener(mBottomUnit);
        mBottomUnit.addChild(mTechGraph);
        mBottomUnit.setCurveGraph(mTechGraph);

        // 技术指标价格浮动框
        priceFloater = new CurveFloater(0);
        // A new floater instance is stored in the reused variable, so the lower graph gets its own
        // price floater rather than sharing the upper one.
        priceFloater.setParent(mBottomUnit);
        priceFloater.setType(2);
        priceFloater.setDynamicDirection(true);
        priceFloater.textCenterModel = true;
        mTechGraph.setGraphMovingProcess(new GraphMovingImp(mTechGraph));
        priceFloater.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
        priceFloater.setTextSize(sizes[49]);
        mTechGraph.setPriceFloater(priceFloater);

        NoShowParamCurveColorText mTechParamsNoteCurveColorText = new NoShowParamCurveColorText();
        // Side margins are a fixed 2 px (4 / 2) and are not scaled by density, unlike the graph
        // margins.
        CurveLayoutParams noteParams2 = new CurveLayoutParams();
        noteParams2.width = LayoutParams.MATCH_PARENT;
        noteParams2.height = LayoutParams.WRAP_CONTENT;
        noteParams2.leftMargin = MAGIC_NUMBER_FOUR / 2;
        noteParams2.topPadding = sizes[23];
        noteParams2.bottomPadding = sizes[23];
        noteParams2.rightMargin = MAGIC_NUMBER_FOUR / 2;
        mTechParamsNoteCurveColorText.setShowParam(false);
        mTechParamsNoteCurveColorText.setParams(noteParams2);
        mTechParamsNoteCurveColorText.setParent(mBottomUnit);
        mTechParamsNoteCurveColorText.setShowAlphaLayer(true);
        mTechParamsNoteCurveColorText.setTextSize(sizes[49]);
        mTechGraph.setCurveColorText(mTechParamsNoteCurveColorText);
        // The same note text object is the graph's colour text and the unit's cursor listener, so
        // cursor moves in the lower unit update it.
        mBottomUnit.setCursorListener(mTechParamsNoteCurveColorText);

        // The mRight variable is reused for a new dynamic right-aligned scale on the indicator
        // graph; the upper graph's percentage scale stays attached to that graph.
        mRight = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, false);
        mRight.setParams(new CurveLayoutParams());
        mRight.setParent(mBottomUnit);
        mRight.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
        mRight.setTextAlign(Paint.Align.RIGHT);
        mRight.setDynamicScale(true);
        mRight.setTextSize(sizes[49]);
        mTechGraph.addCurveScale(mRight);

        mRootView.setOrientation(1);
        CurveLayoutParams rootViewParams = new CurveLayoutParams();
        rootViewParams.width = LayoutParams.MATCH_PARENT;
        rootViewParams.height = LayoutParams.MATCH_PARENT;
        mRootView.setParams(rootViewParams);
        // The time-share unit is added before the indicator unit.
        mRootView.addChild(mFenshiUnit);
        mRootView.addChild(mBottomUnit);
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Runs after the superclass's background handling so the K-line view is left at its latest
        // data.
        moveKlineToEnd();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // dataPos is reset before the unit reference is cleared so the unit also receives -1. The
        // unit's K-line curve is shown again, and its listener and K-line link are removed.
        setDataPos(-1);
        if (mFenshiUnit != null) {
            mFenshiUnit.setKlineCurveVisible(true);
            mFenshiUnit.setAlwaysShowTime(false);
            mFenshiUnit.setHistoryCursorListener(null);
            mFenshiUnit.setKlineUnit(null);
            mFenshiUnit = null;
        }
    }

    @Override
    public void onForeground() {
        // The end date and today flag are set before the superclass's onForeground runs;
        // background drawing and the cursor are switched off.
        setEndTime();
        setDrawBg(false);
        setCursorVisible(false);
        if (mFenshiUnit != null) {
            mFenshiUnit.setAlwaysShowTime(true);
        }
        super.onForeground();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Performs the same reset as onDetachedFromWindow; after either one, initView must run
        // again before methods that use the unit directly.
        setDataPos(-1);
        if (mFenshiUnit != null) {
            mFenshiUnit.setKlineCurveVisible(true);
            mFenshiUnit.setHistoryCursorListener(null);
            mFenshiUnit.setAlwaysShowTime(false);
            mFenshiUnit.setKlineUnit(null);
            mFenshiUnit = null;
        }
    }

    public void setCursorListener(HistoryCursorListener historyCursorListener) {
        mFenshiUnit.setHistoryCursorListener(historyCursorListener);
    }

    /**
     * The value is stored even when the unit is gone; -1 is the value used on reset.
     */
    public void setDataPos(int dataPos) {
        this.dataPos = dataPos;
        if (mFenshiUnit != null) {
            mFenshiUnit.setDataPos(this.dataPos);
        }
    }

    /**
     * Only stores the reference; the date is read again on the next getHistoryTime call.
     */
    public void setKlineCurveObj(CurveObj klineCurveObj) {
        this.klineCurveObj = klineCurveObj;
    }

    public void setKlineUnit(KlineUnit mKlineUnit) {
        this.mKlineUnit = mKlineUnit;
        // Throws if called after removal or before initView, because the unit is used without a
        // check.
        mFenshiUnit.setKlineUnit(mKlineUnit);
    }

    /**
     * 提示信息设置
     *
     * @param view
     *            view
     */
    public void setNoDataTextView(TextView view) {
        // Silently ignored once the time-share unit has been released.
        if (mFenshiUnit != null) {
            mFenshiUnit.setShowTextView(view);
        }
    }
}
