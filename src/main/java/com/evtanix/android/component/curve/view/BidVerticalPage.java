/*
 * Builds a two-part vertical chart for bid data. The top bid unit holds a cursor-mode graph with a
 * horizontal time scale, and the bottom tech unit holds a line-mode graph with a right-side
 * vertical scale. initView builds the whole node tree into mRootView, which stacks the two units
 * with weights 68 and 32. onForeground and onBackground start or cancel the bid refresh timers on
 * the view's Handler while the bid switch status is 0. They pass the lifecycle call on to the
 * parent only while the view is visible.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.BidDisplayPolicy;
import unnamed.BidRefreshHelper;
import unnamed.CurveConfig;

public class BidVerticalPage extends CurveSurfaceView {
    /**
     * These values repeat literals that initView uses: the 4 passed to BidGraph, the scale count
     * of 3, and the weights 32 and 68. The layout reads the literals, so changing a constant alone
     * leaves the layout as it is.
     */
    public static final int BID_TOP_GRAPH_ROW = 4;
    public static final int RIGHT_SCALE_COUNT = 3;
    public static final int WEIGHT_BOTTOM = 32;
    public static final int WEIGHT_TOP = 68;

    public BidVerticalPage(Context context) {
        super(context);
    }

    public BidVerticalPage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BidVerticalPage(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public void initView() {
        // Padding and text size for both scales come from fixed entries of the shared
        // CurveConfig.dimensionSizes array.
        int[] iArr = CurveConfig.dimensionSizes;
        BidUnit bidUnit = new BidUnit();
        bidUnit.setOrientation(1);
        bidUnit.setmRid(this.mRid);
        CurveViewGroup.CurveLayoutParams curveLayoutParams = new CurveViewGroup.CurveLayoutParams();
        // Weight 68 here and 32 on the tech unit split the root's height 68:32. The -1 width and
        // height is the same fill marker that CurveButton.drawDerect stretches to the canvas edge.
        curveLayoutParams.verticalWeight = 68;
        curveLayoutParams.width = -1;
        curveLayoutParams.height = -1;
        bidUnit.setParams(curveLayoutParams);
        BidGraph bidGraph = new BidGraph(CurveCursor.Mode.Cursor, 4, 2);
        CurveViewGroup.CurveLayoutParams curveLayoutParams2 = new CurveViewGroup.CurveLayoutParams();
        curveLayoutParams2.height = -1;
        curveLayoutParams2.width = -1;
        // The dp_8 bottom margin here and the matching top margin on techGraph keep the two graphs
        // apart.
        curveLayoutParams2.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_8);
        bidGraph.setParams(curveLayoutParams2);
        bidGraph.setGridMode(CurveConfig.getCurveLayout(this.mRid));
        bidGraph.setParent(bidUnit);
        bidGraph.setBgColorRes(R.color.bid_background_color);
        bidUnit.setCurveGraph(bidGraph);
        bidUnit.addChild(bidGraph);
        // Configured as the bid time axis: setBidBottom(true) is set before initBidTimeScale()
        // runs, and only then is the scale added to bidGraph.
        CurveScale curveScale = new CurveScale(1, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
        CurveViewGroup.CurveLayoutParams curveLayoutParams3 = new CurveViewGroup.CurveLayoutParams();
        curveLayoutParams3.topPadding = iArr[50];
        curveLayoutParams3.leftPadding = iArr[50];
        curveScale.setParams(curveLayoutParams3);
        curveScale.setParent(bidUnit);
        curveScale.setKline(false);
        curveScale.setTextSize(iArr[51]);
        curveScale.setTextTypeface(HexinApplication.getHxApplication().getDigitalTypeFace());
        curveScale.setBidBottom(true);
        curveScale.initBidTimeScale();
        bidGraph.addCurveScale(curveScale);
        TechUnit techUnit = new TechUnit(this.mRid);
        techUnit.setOrientation(1);
        techUnit.setmRid(this.mRid);
        CurveViewGroup.CurveLayoutParams curveLayoutParams4 = new CurveViewGroup.CurveLayoutParams();
        curveLayoutParams4.verticalWeight = 32;
        curveLayoutParams4.width = -1;
        curveLayoutParams4.height = -1;
        techUnit.setParams(curveLayoutParams4);
        TechGraph techGraph = new TechGraph(CurveCursor.Mode.Line, 2, 2);
        CurveViewGroup.CurveLayoutParams curveLayoutParams5 = new CurveViewGroup.CurveLayoutParams();
        curveLayoutParams5.height = -1;
        curveLayoutParams5.width = -1;
        curveLayoutParams5.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_8);
        curveLayoutParams5.bottomMargin = 1;
        techGraph.setParams(curveLayoutParams5);
        techGraph.setGridMode(CurveConfig.getCurveLayout(this.mRid));
        techGraph.setParent(techUnit);
        techGraph.setBgColorRes(R.color.bid_background_color);
        techUnit.addChild(techGraph);
        techUnit.setCurveGraph(techGraph);
        // Right-aligned value scale with a fixed count of three marks. Hiding indices 0 and 2
        // leaves only index 1, the middle mark.
        CurveScale curveScale2 = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, true, false);
        curveScale2.setParams(new CurveViewGroup.CurveLayoutParams());
        curveScale2.setParent(techUnit);
        curveScale2.setScaleTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        curveScale2.setTextTypeface(HexinApplication.getHxApplication().getDigitalTypeFace());
        curveScale2.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
        curveScale2.setTextAlign(Paint.Align.RIGHT);
        curveScale2.setDynamicScale(false);
        curveScale2.setTotalSacleCount(3);
        curveScale2.setHiddenScaleIndexs(new int[]{0, 2});
        curveScale2.setTextSize(iArr[51]);
        techGraph.addCurveScale(curveScale2);
        this.mRootView.setOrientation(1);
        CurveViewGroup.CurveLayoutParams curveLayoutParams6 = new CurveViewGroup.CurveLayoutParams();
        curveLayoutParams6.width = -1;
        curveLayoutParams6.height = -1;
        this.mRootView.setParams(curveLayoutParams6);
        // The bid unit is added first and the tech unit second, so the bid unit comes first in the
        // root's vertical stack.
        this.mRootView.addChild(bidUnit);
        this.mRootView.addChild(techUnit);
    }

    @Override
    public void onBackground() {
        // Visibility 0 is View.VISIBLE, so a hidden page skips the parent's background handling.
        // The timer cancellation below still runs whenever the switch status is 0.
        if (getVisibility() == 0) {
            super.onBackground();
        }
        if (BidDisplayPolicy.getBidSwitchStatus() == 0) {
            BidRefreshHelper.cancelCronJobs(getHandler());
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The surface draws no background of its own and is made transparent with color 0. Each
        // graph fills its own area with bid_background_color instead.
        setDrawBg(false);
        setBackgroundColor(0);
    }

    @Override
    public void onForeground() {
        // Timers start only when the switch status is 0 and mStockInfo supports bid. This check
        // runs before the visibility check, so a hidden page still schedules them.
        if (BidDisplayPolicy.getBidSwitchStatus() == 0 && BidDisplayPolicy.isSupportBid(this.mStockInfo)) {
            BidRefreshHelper.scheduleOpenTimers(getHandler());
        }
        if (getVisibility() == 0) {
            super.onForeground();
        }
    }
}
