/*
 * Builds the vertical intraday page and keeps its scales themed. initView stacks two units in the
 * root view, the price unit first and the tech unit below it, with weights 68 and 32. The price
 * unit holds a hidden value text row and a FenshiGraph with left price, right percentage and
 * bottom scales. The tech unit holds a TechGraph with its own value text, a dynamic value scale
 * and a cover. onForeground recolors the three kept scales and unlocks the host's page scroller,
 * and refreshChiCang re-requests today's deal buy/sell points when the stock supports them.
 */
package com.evtanix.android.component.curve.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.curve.data.CurveDataScaleModel;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.hxui.widget.viewscroller.HXUIViewScroller;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AppConstants;
import unnamed.BsPointUtils;
import unnamed.CurveConfig;
import unnamed.Logger2;
import unnamed.ScreenUtils;
import unnamed.WtDataUpdateListener;

/**
 * 分时页面
 */
public class FenshiVerticalPage extends CurveSurfaceView {
    /**
     * These three scales are kept as fields so onForeground can reach their models; the left and
     * right ones sit on the price graph, the value scale on the tech graph.
     */
    public CurveScale mCurveLeftScale;
    public CurveScale mCurveRightScale;
    public CurveScale mCurveValueScale;
    /**
     * Built during field initialization, so its constructor gets mRid as it is at that moment;
     * initView passes mRid again through setmRid.
     */
    public TechUnit techUnit = new TechUnit(mRid);

    public FenshiVerticalPage(Context context) {
        super(context);
    }

    public FenshiVerticalPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenshiVerticalPage(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Looks up the page scroller in the activity returned by MiddlewareProxy.getHexin, and does
     * nothing if either the activity or the view is missing.
     */
    private void unLockScroll() {
        Activity activity = MiddlewareProxy.getHexin();
        if (activity != null) {
            HXUIViewScroller viewScroller = (HXUIViewScroller) activity.findViewById(R.id.page_queue_scroller);
            if (viewScroller != null) {
                viewScroller.unLockScroll();
            }
        }
    }

    @Override
    public void initView() {
        int[] dimensionSizes = CurveConfig.dimensionSizes;
        float density = AppConstants.density;

        // 分时视图
        FenshiUnit fenshiUnit = new FenshiUnit();
        fenshiUnit.setOrientation(LinearLayout.VERTICAL);
        fenshiUnit.setmRid(mRid);
        CurveViewGroup.CurveLayoutParams unitParams = new CurveViewGroup.CurveLayoutParams();
        unitParams.verticalWeight = 68;
        unitParams.width = -1;
        unitParams.height = -1;
        fenshiUnit.setParams(unitParams);

        // 分时数值视图
        CurveColorText curveTextView = new CurveColorText();
        // Kept invisible, with a height of 1, yet still registered through setCurveColorText.
        // FenshiUnit.receiveData fills it and copies its text model to the header view set with
        // setFenshiHeadView.
        curveTextView.setVisibleablity(View.INVISIBLE);
        CurveViewGroup.CurveLayoutParams colorTextParams = new CurveViewGroup.CurveLayoutParams();
        colorTextParams.width = ScreenUtils.getScreenWidth();
        colorTextParams.height = 1;
        colorTextParams.leftMargin = 0;
        colorTextParams.topPadding = getResources().getDimensionPixelSize(R.dimen.dp_6);
        colorTextParams.bottomPadding = dimensionSizes[50];
        curveTextView.setParams(colorTextParams);
        curveTextView.setTextTypeface(HexinApplication.getHxApplication().getDigitalTypeFace());
        curveTextView.setTextSize(dimensionSizes[4]);
        curveTextView.setParent(fenshiUnit);

        // 分时图
        FenshiGraph curveViewGroup = new FenshiGraph(CurveCursor.Mode.Cursor, 4, 4);
        CurveViewGroup.CurveLayoutParams mProgressGraphParams = new CurveViewGroup.CurveLayoutParams();
        mProgressGraphParams.height = -1;
        mProgressGraphParams.width = -1;
        mProgressGraphParams.leftMargin = 0;
        mProgressGraphParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_8);
        curveViewGroup.setParams(mProgressGraphParams);
        curveViewGroup.setActionId(6);
        curveViewGroup.setGridMode(CurveConfig.getCurveLayout(mRid));
        // Clicks on the price graph reach FenshiUnit.onCurveViewClicked, where action ids are told
        // apart.
        curveViewGroup.setOnCurveViewClickListener(fenshiUnit);
        curveViewGroup.setParent(fenshiUnit);

        // The graph is set on the unit, and the text row is added as a child before the graph,
        // which gives their order inside the unit.
        fenshiUnit.setCurveGraph(curveViewGroup);
        fenshiUnit.addChild(curveTextView);
        fenshiUnit.addChild(curveViewGroup);
        fenshiUnit.setCurveColorText(curveTextView);

        // 添加左侧外部刻度
        mCurveLeftScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, false);
        CurveViewGroup.CurveLayoutParams mScaleParams = new CurveViewGroup.CurveLayoutParams();
        // Pads by three density units, e.g. density 3.0 gives 9 px at the top and the same at the
        // bottom.
        mScaleParams.topPadding = (int) (AppConstants.density * 3);
        mScaleParams.bottomPadding = mScaleParams.topPadding;
        mCurveLeftScale.setParams(mScaleParams);
        mCurveLeftScale.setParent(fenshiUnit);
        mCurveLeftScale.setTextAlign(Paint.Align.LEFT);
        mCurveLeftScale.setTextSize(dimensionSizes[3]);
        mCurveLeftScale.setFenshiLeftScale(true);
        curveViewGroup.addCurveScale(mCurveLeftScale);
        // 添加右侧外部刻度
        mCurveRightScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, true);
        CurveViewGroup.CurveScaleCommonParams mScaleRightParams = new CurveViewGroup.CurveScaleCommonParams(0);
        mCurveRightScale.setParams(mScaleRightParams);
        mCurveRightScale.setParent(fenshiUnit);
        mCurveRightScale.setOnlyShowPercentage(true);
        mCurveRightScale.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
        /**
         * 隐藏中间刻度。
         */
        mCurveRightScale.setHiddenScaleIndex(1);
        mCurveRightScale.setTextSize(dimensionSizes[51]);
        mCurveRightScale.setTextTypeface(HexinApplication.getHxApplication().getDigitalTypeFace());
        curveViewGroup.addCurveScale(mCurveRightScale);
        // 添加底部外部刻度
        CurveScale bottomCurveScale = new CurveScale(3,
                CurveScale.ScaleOrientation.HORIZONTAL, true, false);
        CurveViewGroup.CurveLayoutParams mbottomScaleParams = new CurveViewGroup.CurveLayoutParams();
        mbottomScaleParams.topPadding = dimensionSizes[50];
        mbottomScaleParams.leftPadding = dimensionSizes[50];
        mbottomScaleParams.rightPadding = dimensionSizes[50];
        bottomCurveScale.setParams(mbottomScaleParams);
        bottomCurveScale.setParent(fenshiUnit);
        bottomCurveScale.setKline(false);
        bottomCurveScale.setTextSize(dimensionSizes[51]);
        bottomCurveScale.setScaleTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        bottomCurveScale.setTextTypeface(HexinApplication.getHxApplication().getDigitalTypeFace());
        curveViewGroup.addCurveScale(bottomCurveScale);


        // 技术指标
        techUnit.setOrientation(LinearLayout.VERTICAL);
        techUnit.setmRid(mRid);
        CurveViewGroup.CurveLayoutParams techUnitParams = new CurveViewGroup.CurveLayoutParams();
        techUnitParams.verticalWeight = 32;
        techUnitParams.width = -1;
        techUnitParams.height = -1;
        techUnit.setParams(techUnitParams);

        // The tech graph uses line cursor mode, and its clicks go to techUnit.
        TechGraph curveTimeGraph = new TechGraph(CurveCursor.Mode.Line, 2, 4);
        CurveViewGroup.CurveLayoutParams timeColumnGraphParams = new CurveViewGroup.CurveLayoutParams();
        timeColumnGraphParams.height = -1;
        timeColumnGraphParams.width = -1;
        timeColumnGraphParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_8);
        timeColumnGraphParams.leftMargin = 0;
        curveTimeGraph.setParams(timeColumnGraphParams);
        curveTimeGraph.setGridMode(CurveConfig.getCurveLayout(mRid));
        curveTimeGraph.setActionId(4);
        curveTimeGraph.setParent(techUnit);
        curveTimeGraph.setOnCurveViewClickListener(techUnit);
        techUnit.addChild(curveTimeGraph);
        techUnit.setCurveGraph(curveTimeGraph);

        // 数值区域
        CurveColorText curveTextView2 = new CurveColorText();
        CurveViewGroup.CurveLayoutParams curveTextViewParams2 = new CurveViewGroup.CurveScaleCommonParams();
        curveTextViewParams2.width = -1;
        curveTextViewParams2.height = -2;
        curveTextView2.setParams(curveTextViewParams2);
        curveTextView2.setParent(techUnit);
        curveTextView2.setTextTypeface(HexinApplication.getHxApplication().getDigitalTypeFace());
        curveTextView2.setTextSize(HexinApplication.getHxApplication().getResources().getDimensionPixelSize(R.dimen.dp_12));
        curveTimeGraph.setCurveColorText(curveTextView2);
        techUnit.setCursorListener(curveTextView2);


        // 指标刻度
        mCurveValueScale = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, false);
        CurveViewGroup.CurveScaleCommonParams mScaleParams2 = new CurveViewGroup.CurveScaleCommonParams(0);
        mCurveValueScale.setParams(mScaleParams2);
        mCurveValueScale.setParent(techUnit);
        mCurveValueScale.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
        mCurveValueScale.setTextAlign(Paint.Align.RIGHT);
        mCurveValueScale.setDynamicScale(true);
        mCurveValueScale.setTextSize(dimensionSizes[51]);
        mCurveValueScale.setScaleTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        mCurveValueScale.setTextTypeface(HexinApplication.getHxApplication().getDigitalTypeFace());
        curveTimeGraph.addCurveScale(mCurveValueScale);

        //指示盖
        CurveCover curveCover = new CurveCover();
        curveCover.setParent(techUnit);
        curveCover.setParams(new CurveViewGroup.CurveLayoutParams());
        curveTimeGraph.setCurveCover(curveCover);
        mRootView.setOrientation(LinearLayout.VERTICAL);

        CurveViewGroup.CurveLayoutParams defaultParams = new CurveViewGroup.CurveLayoutParams();
        defaultParams.width = -1;
        defaultParams.height = -1;
        mRootView.setParams(defaultParams);

        // Children are added in this order, so the price unit sits above the tech unit.
        mRootView.addChild(fenshiUnit);
        mRootView.addChild(techUnit);
    }

    @Override
    public void onForeground() {
        // The base class runs first. Each scale and model is null-checked, so before initView has
        // built the scales only the scroll unlock takes effect.
        super.onForeground();
        CurveDataScaleModel dataScaleModelLogicLeft = null;
        CurveDataScaleModel dataScaleModelLogicRight = null;
        CurveDataScaleModel dataScaleModelTechLeft = null;
        if (mCurveLeftScale != null) {
            dataScaleModelLogicLeft = mCurveLeftScale.getModel();
        }
        if (mCurveRightScale != null) {
            dataScaleModelLogicRight = mCurveRightScale.getModel();
        }
        if (mCurveValueScale != null) {
            dataScaleModelTechLeft = mCurveValueScale.getModel();
        }
        Context context = HexinApplication.getHxApplication();
        // The left and right price scales get the theme's red, green and gray colors, read again
        // on each foreground so theme changes apply.
        if (dataScaleModelLogicLeft != null) {
            dataScaleModelLogicLeft.setColor(ThemeManager.getColor(context, R.color.red_E93030),
                    ThemeManager.getColor(context, R.color.green_009900), ThemeManager.getColor(context, R.color.gray_999999));
        }
        if (dataScaleModelLogicRight != null) {
            dataScaleModelLogicRight.setColor(ThemeManager.getColor(context, R.color.red_E93030),
                    ThemeManager.getColor(context, R.color.green_009900), ThemeManager.getColor(context, R.color.gray_999999));
        }
        if (dataScaleModelTechLeft != null) {
            dataScaleModelTechLeft.updateScaleColor();
        }
        // The host scroller is unlocked last, after recoloring.
        unLockScroll();
    }

    /**
     * 收到推送后，重新拉取一下持仓数据。
     */
    public void refreshChiCang() {
        EQBasicStockInfo stockInfo = getStockInfo();
        // Only stocks accepted by BsPointUtils trigger the request, and it is sent with a null
        // listener.
        if (BsPointUtils.isBsPointSupported(stockInfo)) {
            Logger2.log("FenshiBSPoints", "FenshiVerticalPage refreshChiCang after receive push");
            WeiTuoUtil.requestTodayDealBsPoints((WtDataUpdateListener) null);
        }
    }
}
