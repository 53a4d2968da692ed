/*
 * Builds a two-pane curve view: a FenshiUnit with verticalWeight 68 stacked above a TechUnit with
 * verticalWeight 32, each with its own graph, scales and floater. The view also relays curve data.
 * onForeground registers this view on the first FenshiUnit when stock info is set, receiveData
 * passes each model on to the one receiver held in dataReceiveInterface, and onBackground removes
 * the unit's registration. recoveryCurveUnits cancels every CurveUnit child and asks for a redraw.
 * Touch handling is switched off, so gestures are left to the parent view.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.evtanix.android.component.curve.view.imp.GraphMovingImp;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.AppConstants;
import unnamed.CurveConfig;
import unnamed.CurveDataModel;
import unnamed.CurveNode;
import unnamed.CurveDataReceiver;
import unnamed.ScreenUtils;

public class MultiFenshiItem extends CurveSurfaceView implements
        CurveDataReceiver {

    /**
     * The single downstream receiver. registerDataDataReceive fills it only while it is null, so a
     * second registration is ignored until removeDataDataReceive clears it.
     */
    public CurveDataReceiver dataReceiveInterface;

    public MultiFenshiItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MultiFenshiItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiFenshiItem(Context context) {
        super(context);

    }

    @Override
    public void initView() {
        int[] DIMENS = CurveConfig.dimensionSizes;

        final float density = AppConstants.density;
        // Base margin in pixels: at density 2 this is 16, and half of it (8 px) is used as each
        // side margin below; density 0 or less falls back to 10, giving 5 px sides.
        int marginWidth = density > 0 ? (int) (density * 8) : 10;

        FenshiUnit fenshiUnit = new FenshiUnit();
        fenshiUnit.setOrientation(LinearLayout.VERTICAL);
        fenshiUnit.setmRid(mRid);
        CurveViewGroup.CurveLayoutParams paramsAll = new CurveViewGroup.CurveLayoutParams();
        paramsAll.verticalWeight = 68;
        paramsAll.width = LayoutParams.MATCH_PARENT;
        paramsAll.height = LayoutParams.MATCH_PARENT;
        fenshiUnit.setParams(paramsAll);

        CurveColorText curveColorText = new CurveColorText();
        // The colour text is kept in the tree but invisible and only 1 px high, so this pane shows
        // no visible indicator header.
        curveColorText.setVisibleablity(View.INVISIBLE);
        CurveViewGroup.CurveLayoutParams params = new CurveViewGroup.CurveLayoutParams();
        // The width is the raw screen width in pixels rather than MATCH_PARENT.
        params.width = ScreenUtils.getScreenWidth();
        params.height = 1;
        params.leftMargin = marginWidth / 2; // 文字到屏幕左边边距
        params.topPadding = DIMENS[24];// 指标文字和上边边距
        params.bottomPadding = DIMENS[25];// 指标文字与下边边距
        curveColorText.setParams(params);
        curveColorText.setTextSize(DIMENS[4]);
        curveColorText.setParent(fenshiUnit);

        FenshiGraph fenshiGraph = new FenshiGraph(CurveCursor.Mode.Cursor, 4, 4);
        CurveViewGroup.CurveLayoutParams paramsCurve = new CurveViewGroup.CurveLayoutParams();
        paramsCurve.height = LayoutParams.MATCH_PARENT;
        paramsCurve.width = LayoutParams.MATCH_PARENT;
        paramsCurve.leftMargin = marginWidth / 2; // 设置分时图左边宽度
        paramsCurve.rightMargin = marginWidth / 2; // 分时图右边边距
        paramsCurve.bottomMargin = (int) (10 * density);
        fenshiGraph.setParams(paramsCurve);
        // Grid spacing is 3 dp converted to pixels.
        fenshiGraph.setGridSpace((int) (3 * density));
        fenshiGraph.setActionId(6);
        // The grid mode comes from the per-mRid layout in CurveConfig; techGraph reads the same
        // value, so both panes share it.
        fenshiGraph.setGridMode(CurveConfig.getCurveLayout(mRid));
        fenshiGraph.setOnCurveViewClickListener(fenshiUnit);
        fenshiGraph.setParent(fenshiUnit);

        fenshiUnit.setCurveGraph(fenshiGraph);
        fenshiUnit.addChild(curveColorText);
        fenshiUnit.addChild(fenshiGraph);
        // The colour text is both a child of the unit and registered directly on it.
        fenshiUnit.setCurveColorText(curveColorText);

        // 左侧纵坐标的刻度
        CurveScale verticalCurveScale = new CurveScale(3,
                CurveScale.ScaleOrientation.VERTICAL, false, false);
        CurveViewGroup.CurveLayoutParams scaleParam = new CurveViewGroup.CurveLayoutParams();
        // The value scale is inset 3 dp at top and bottom; the percentage scale below uses the
        // same insets so their labels line up.
        scaleParam.topPadding = (int)(3*density);   //刻度的上边距
        scaleParam.bottomPadding = (int)(3*density);//刻度的下边距
        verticalCurveScale.setParams(scaleParam);
        verticalCurveScale.setParent(fenshiUnit);
        verticalCurveScale.setTextAlign(Paint.Align.LEFT);
        verticalCurveScale.setTextSize(DIMENS[3]);
        fenshiGraph.addCurveScale(verticalCurveScale);

        // 右侧百分比
        CurveScale percentScale = new CurveScale(3,
                CurveScale.ScaleOrientation.VERTICAL, false, true);
        CurveViewGroup.CurveLayoutParams percentParam = new CurveViewGroup.CurveLayoutParams();
        percentParam.topPadding = (int)(3*density); // 百分比上边距
        percentParam.bottomPadding = (int)(3*density);//百分比下边距
        percentScale.setParams(percentParam);
        percentScale.setParent(fenshiUnit);
        percentScale.setOnlyShowPercentage(true);
        percentScale.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
        // The percentage label at index 1 of this three-label scale is hidden.
        percentScale.setHiddenScaleIndex(1);
        percentScale.setTextSize(DIMENS[3]);
        fenshiGraph.addCurveScale(percentScale);

        // 横向的时间刻度
        CurveScale horizontailScale = new CurveScale(3,
                CurveScale.ScaleOrientation.HORIZONTAL, true ,false);
        horizontailScale.setParams(new CurveViewGroup.CurveLayoutParams());
        horizontailScale.setParent(fenshiUnit);
        horizontailScale.setKline(false);
        horizontailScale.setTextSize(DIMENS[3]);
        fenshiGraph.addCurveScale(horizontailScale);

        // Price floater: the constructor gets 0, and the floater uses type 2, dynamic direction
        // and right alignment; it is attached to the graph, not to the tree.
        CurveFloater priceFloater = new CurveFloater(0);
        priceFloater.setParent(fenshiUnit);
        priceFloater.setType(2);
        priceFloater.setDynamicDirection(true);
        // The graph-moving handler wraps the same graph it is set on.
        fenshiGraph.setGraphMovingProcess(new GraphMovingImp(fenshiGraph));
        priceFloater.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
        priceFloater.setTextSize(DIMENS[5]);
        fenshiGraph.setPriceFloater(priceFloater);

        // The TechUnit receives mRid both in its constructor and through setmRid.
        TechUnit techUnit = new TechUnit(mRid);
        techUnit.setOrientation(LinearLayout.VERTICAL);
        techUnit.setmRid(mRid);
        CurveViewGroup.CurveLayoutParams layoutParamTechAll = new CurveViewGroup.CurveLayoutParams();
        layoutParamTechAll.verticalWeight = 32;
        layoutParamTechAll.width = LayoutParams.MATCH_PARENT;
        layoutParamTechAll.height = LayoutParams.MATCH_PARENT;
        // The tech pane's left margin is 2 raw pixels and is not scaled by density.
        layoutParamTechAll.leftMargin = 2;
        techUnit.setParams(layoutParamTechAll);

        TechGraph techGraph = new TechGraph(CurveCursor.Mode.Line, 2, 4);
        CurveViewGroup.CurveLayoutParams paramsTechCurve = new CurveViewGroup.CurveLayoutParams();
        paramsTechCurve.height = LayoutParams.MATCH_PARENT;
        paramsTechCurve.width = LayoutParams.MATCH_PARENT;
        // The tech graph sits 8 dp below the top of its unit and 1 px above the bottom, with the
        // same side margins as the price graph.
        paramsTechCurve.topMargin = (int)(8 * density);
        paramsTechCurve.bottomMargin = 1;
        paramsTechCurve.leftMargin = marginWidth / 2;
        paramsTechCurve.rightMargin = marginWidth / 2;
        techGraph.setParams(paramsTechCurve);
        techGraph.setGridMode(CurveConfig.getCurveLayout(mRid));
        techGraph.setActionId(4);
        techGraph.setParent(techUnit);
        techGraph.setOnCurveViewClickListener(techUnit);
        techGraph.setIfshowMScreenSwitchButton(false);
        techUnit.addChild(techGraph);
        techUnit.setCurveGraph(techGraph);

        // techCurveColorText
        CurveColorText techCurveColorText = new CurveColorText();
        CurveViewGroup.CurveLayoutParams paramTechCurveColor = new CurveViewGroup.CurveLayoutParams();
        paramTechCurveColor.width = LayoutParams.MATCH_PARENT;
        paramTechCurveColor.height = LayoutParams.WRAP_CONTENT;
        paramTechCurveColor.leftMargin = 5;
        paramTechCurveColor.topPadding = DIMENS[22];
        paramTechCurveColor.bottomPadding = DIMENS[23];
        techCurveColorText.setParams(paramTechCurveColor);
        techCurveColorText.setParent(techUnit);
        techCurveColorText.setShowAlphaLayer(true);
        techCurveColorText.setTextSize(DIMENS[4]);
        techGraph.setCurveColorText(techCurveColorText);
        techUnit.setCursorListener(techCurveColorText);

        // A single-label, right-aligned vertical scale with dynamic scaling enabled.
        CurveScale vTechCurveScale = new CurveScale(1,
                CurveScale.ScaleOrientation.VERTICAL, true, false);
        CurveViewGroup.CurveLayoutParams paramVTechCurveScale = new CurveViewGroup.CurveLayoutParams();
        vTechCurveScale.setParams(paramVTechCurveScale);
        vTechCurveScale.setParent(techUnit);
        vTechCurveScale.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
        vTechCurveScale.setTextAlign(Paint.Align.RIGHT);
        vTechCurveScale.setDynamicScale(true);
        vTechCurveScale.setTextSize(DIMENS[3]);
        techGraph.addCurveScale(vTechCurveScale);

        // The cover is attached to the tech graph with default layout params and is not added to
        // the tree.
        CurveCover curveCover = new CurveCover();
        curveCover.setParent(techUnit);
        CurveViewGroup.CurveLayoutParams paramCurveCover = new CurveViewGroup.CurveLayoutParams();
        curveCover.setParams(paramCurveCover);
        techGraph.setCurveCover(curveCover);

        // tech left floater
        CurveFloater techLeftFloater = new CurveFloater(0);
        techLeftFloater.setParent(techUnit);
        techLeftFloater.setType(2);
        techLeftFloater.setDynamicDirection(true);
        techGraph.setGraphMovingProcess(new GraphMovingImp(techGraph));
        techLeftFloater.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
        techLeftFloater.setTextSize(DIMENS[5]);
        techGraph.setPriceFloater(techLeftFloater);

        mRootView.setOrientation(LinearLayout.VERTICAL);
        CurveViewGroup.CurveLayoutParams rootParams = new CurveViewGroup.CurveLayoutParams();
        rootParams.width = LayoutParams.MATCH_PARENT;
        rootParams.height = LayoutParams.MATCH_PARENT;
        mRootView.setParams(rootParams);
        // The price pane is added before the tech pane, so it comes first in the root's vertical
        // order.
        mRootView.addChild(fenshiUnit);
        mRootView.addChild(techUnit);
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Only the first FenshiUnit child is unregistered; the layout built in initView has
        // exactly one.
        for (CurveNode node : mRootView.getChilds()) {
            if (node instanceof FenshiUnit) {
                FenshiUnit fenshiUnit = (FenshiUnit) node;
                fenshiUnit.removeDataReceive();
                break;
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The background colour is applied after the base class finishes inflation.
        setBgColorRes(R.color.new_while);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        for (CurveNode node : mRootView.getChilds()) {
            if (node instanceof FenshiUnit) {
                FenshiUnit fenshiUnit = (FenshiUnit) node;
                // Registration happens only when stock info is already set.
                // MultiFenshiItemContainer calls setStockInfo before onForeground to satisfy this.
                if (mStockInfo != null) {
                    fenshiUnit.registerDataReceive(this);
                }
                break;
            }
        }
    }

    @Override
    public void receiveData(CurveDataModel data) {
        // 把数据传给注册的接收者
        if (data instanceof CurveDataModel) {
            if (dataReceiveInterface != null) {
                dataReceiveInterface.receiveData(data);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        /**
         * 直接执行onTouchEvent，返回false交给父控件处理
         */
        onTouchEvent(event);
        // onTouchEvent also returns false, so neither this view nor its nodes consume the gesture,
        // and the parent handles it.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * 恢复各分时单元的信息
     */
    public void recoveryCurveUnits() {
        // Only children that are CurveUnit instances are cancelled; any other nodes are left as
        // they are.
        List<CurveNode> curveNodes = mRootView.getChilds();
        for (CurveNode ele : curveNodes) {
            if (ele instanceof CurveUnit) {
                ((CurveUnit) ele).cancel();
            }
        }
        // recovery all view
        notifyDraw();
    }

    public void registerDataDataReceive(CurveDataReceiver receiveInterface) {
        // The first registration wins; later calls with another receiver do nothing until
        // removeDataDataReceive runs.
        if (dataReceiveInterface == null) {
            dataReceiveInterface = receiveInterface;
        }
    }

    public void removeDataDataReceive() {
        if (dataReceiveInterface != null) {
            dataReceiveInterface = null;
        }
    }

}
