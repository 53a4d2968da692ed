/*
 * Builds the call auction page as a vertical stack of two units. The bid unit holds a title text
 * and a 4-row BidGraph. The tech unit holds a time text and a 2-row line graph carrying a right
 * value scale and a bottom time scale. Auction refresh timers are scheduled on foreground and
 * cancelled on background, both only while the bid switch status is 0. After runtime parameters
 * are parsed, the tech unit's scales rebuild their auction time labels.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.AppConstants;
import unnamed.BidDisplayPolicy;
import unnamed.BidRefreshHelper;
import unnamed.CurveConfig;
import unnamed.RuntimeParam;

public class BidHorizontalPage extends CurveSurfaceView {

    /**
     * Grid rows of the BidGraph, which is created with 2 columns.
     */
    public static final int BID_TOP_GRAPH_ROW = 4;
    /**
     * Multiplier applied to both vertical weights, which keeps their ratio at 22 to 11.
     */
    public static final int WEIGHT_ALL = 3;//总权重
    public static final int UNIT_HUNDRED = 100;
    /**
     * Label slots on the right scale; indices 0 and 2 are hidden, so only the middle one shows.
     */
    public static final int RIGHT_SCALE_COUNT = 3;

    public BidHorizontalPage(Context context) {
        super(context);
    }

    public BidHorizontalPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BidHorizontalPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Timers are cancelled through the view's handler; with any other status nothing is
        // cancelled here.
        if (BidDisplayPolicy.getBidSwitchStatus() == 0) {
            BidRefreshHelper.cancelCronJobs(getHandler());
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Own background drawing is turned off and the view made transparent, so whatever lies
        // behind shows through.
        setDrawBg(false);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onForeground() {
        // Timers are scheduled for status 0 and a stock that supports the auction even while the
        // view is hidden; the inherited foreground work runs only while visible.
        if (BidDisplayPolicy.getBidSwitchStatus() == 0
                && BidDisplayPolicy.isSupportBid(mStockInfo)) {
            BidRefreshHelper.scheduleOpenTimers(getHandler());
        }
        if (getVisibility() == View.VISIBLE) {
            super.onForeground();
        }
    }

    @Override
    public void initView() {
        // sizes holds dimension values looked up by position; dimen1dp is the pixel size of one
        // dp, used for the time text's bottom margin.
        int[] sizes = CurveConfig.dimensionSizes;
        float dimen1dp = AppConstants.density;

        BidUnit bidUnit = new BidUnit();
        bidUnit.setOrientation(LinearLayout.VERTICAL);
        bidUnit.setmRid(mRid);


        CurveViewGroup.CurveLayoutParams unitparams = new CurveViewGroup.CurveLayoutParams();
        // The bid unit's weight of 66 is twice the tech unit's 33.
        unitparams.verticalWeight = 22 * WEIGHT_ALL;
        unitparams.width = LayoutParams.MATCH_PARENT;
        unitparams.height = LayoutParams.MATCH_PARENT;
        bidUnit.setParams(unitparams);

        // item wraps the title text in its own group, which is added to bidUnit before the graph.
        CurveViewGroup item = new CurveViewGroup();
        CurveViewGroup.CurveLayoutParams clp2 = new CurveViewGroup.CurveLayoutParams();
        clp2.width = LayoutParams.MATCH_PARENT;
        clp2.height = LayoutParams.WRAP_CONTENT;
        item.setParams(clp2);


        CurveColorText text = new CurveColorText();
        CurveViewGroup.CurveLayoutParams cClp = new CurveViewGroup.CurveLayoutParams();
        cClp.width = LayoutParams.WRAP_CONTENT;
        cClp.height = LayoutParams.WRAP_CONTENT;
        cClp.topMargin = sizes[29];
        text.setParams(cClp);
        text.setParent(bidUnit);
        text.setTextSize(sizes[4]);
        // Marks this text as the auction title, unlike afterText, which is marked as the bottom
        // time text.
        text.setBidTopName(true);
        bidUnit.setCurveColorText(text);
        item.addChild(text);


        // Cursor mode on the upper graph, while the lower TechGraph uses Line mode.
        BidGraph curveGraph = new BidGraph(CurveCursor.Mode.Cursor, BID_TOP_GRAPH_ROW, 2);
        CurveViewGroup.CurveLayoutParams graphClp = new CurveViewGroup.CurveLayoutParams();
        graphClp.height = LayoutParams.MATCH_PARENT;
        graphClp.width = LayoutParams.MATCH_PARENT;
        graphClp.topMargin = sizes[30];
        curveGraph.setParams(graphClp);
        curveGraph.setGridMode(CurveConfig.getCurveLayout(mRid));
        curveGraph.setParent(bidUnit);
        curveGraph.setBgColorRes(R.color.bid_background_color);


        bidUnit.setCurveGraph(curveGraph);
        bidUnit.addChild(item);
        bidUnit.addChild(curveGraph);

        // techUnit receives the same mRid as bidUnit, both through its constructor and through
        // setmRid.
        TechUnit techUnit = new TechUnit(mRid);
        techUnit.setOrientation(LinearLayout.VERTICAL);
        techUnit.setmRid(mRid);
        CurveViewGroup.CurveLayoutParams unitParams = new CurveViewGroup.CurveLayoutParams();
        unitParams.verticalWeight = 11 * WEIGHT_ALL;
        unitParams.width = LayoutParams.MATCH_PARENT;
        unitParams.height = LayoutParams.MATCH_PARENT;
        unitParams.leftMargin = 2;
        techUnit.setParams(unitParams);

        CurveColorText afterText = new CurveColorText();
        afterText.setVisibleablity(View.VISIBLE);
        CurveViewGroup.CurveLayoutParams afterClp = new CurveViewGroup.CurveLayoutParams();
        afterClp.width = LayoutParams.MATCH_PARENT;
        afterClp.height = LayoutParams.WRAP_CONTENT;
        afterClp.topMargin = sizes[31];
        afterClp.bottomMargin = (int) (2 * dimen1dp);
        afterText.setParams(afterClp);
        afterText.setParent(techUnit);
        afterText.setBidBottomTime(true);
        afterText.setTextSize(sizes[4]);
        techUnit.setCurveColorText(afterText);


        TechGraph afterCurve = new TechGraph(CurveCursor.Mode.Line, 2, 2);
        CurveViewGroup.CurveLayoutParams afterCurveClp = new CurveViewGroup.CurveLayoutParams();
        afterCurveClp.height = LayoutParams.MATCH_PARENT;
        afterCurveClp.width = LayoutParams.MATCH_PARENT;
        afterCurveClp.topMargin = sizes[32];
        afterCurveClp.bottomMargin = sizes[6] + sizes[33];
        afterCurve.setParams(afterCurveClp);
        afterCurve.setGridMode(CurveConfig.getCurveLayout(mRid));
        afterCurve.setParent(techUnit);
        afterCurve.setBgColorRes(R.color.bid_background_color);
        techUnit.setCurveGraph(afterCurve);


        techUnit.addChild(afterText);
        techUnit.addChild(afterCurve);

        int defaultCount = RIGHT_SCALE_COUNT;

        CurveScale rScale = new CurveScale(defaultCount, CurveScale.ScaleOrientation.VERTICAL,
                true, false);
        CurveViewGroup.CurveLayoutParams rScaleClp = new CurveViewGroup.CurveLayoutParams();
        rScale.setParams(rScaleClp);
        rScale.setParent(techUnit);
        rScale.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
        rScale.setTextAlign(Paint.Align.RIGHT);
        rScale.setDynamicScale(false);
        rScale.setTotalSacleCount(defaultCount);
        // The hidden indices refer to the three slots, leaving only index 1 visible.
        int[] hiddenIndexs = {0, 2};
        rScale.setHiddenScaleIndexs(hiddenIndexs);
        rScale.setTextSize(sizes[44]);
        afterCurve.addCurveScale(rScale);

        // 初始化底部坐标
        CurveScale bScale = new CurveScale(1, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
        // Single-slot bottom time scale; it names bidUnit as parent while being attached to the
        // lower graph, and its labels are initialised here and again after every
        // parseRuntimeParam.
        CurveViewGroup.CurveLayoutParams bScaleClp = new CurveViewGroup.CurveLayoutParams();
        bScale.setParams(bScaleClp);
        bScale.setParent(bidUnit);
        bScale.setKline(false);
        bScale.setTextSize(sizes[3]);
        bScale.setBidBottom(true);
        bScale.initBidTimeScale();

        afterCurve.addCurveScale(bScale);

        // The root stacks bidUnit above techUnit in the order they are added.
        mRootView.setOrientation(LinearLayout.VERTICAL);
        CurveViewGroup.CurveLayoutParams rootClp = new CurveViewGroup.CurveLayoutParams();
        rootClp.width = LayoutParams.MATCH_PARENT;
        rootClp.height = LayoutParams.MATCH_PARENT;
        mRootView.setParams(rootClp);

        mRootView.addChild(bidUnit);
        mRootView.addChild(techUnit);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        super.parseRuntimeParam(param);
        // Runs after the inherited parsing, so the scales are rebuilt last.
        reInitBidTimeScale();
    }

    private void reInitBidTimeScale() {
        // A missing tech unit, graph or scale list makes this a no-op.
        CurveUnit techUnit = getTechUnit();
        if (techUnit != null) {
            CurveGraph graph = techUnit.getCurveGraph();
            List<CurveScale> scaleList;
            if (graph != null && (scaleList = graph.getCurveScaleList()) != null) {
                for (CurveScale scale : scaleList) {
                    scale.initBidTimeScale();
                }
            }
        }
    }

}
