/*
 * Builds the five-day intraday chart page. initView creates a price unit (a FiveDayFenshiGraph
 * with two vertical scales and a price floater) and an indicator unit (a TechGraph with a value
 * scale, a time floater and a horizontal five-day time scale), then stacks them in the inherited
 * mRootView. No units are kept in fields, so after initView they are reachable only through the
 * view tree. Apart from the constructors, initView is the only member declared here.
 */
package com.evtanix.android.component.curve.view.fivedaycurve;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.evtanix.android.component.curve.view.CurveColorText;
import com.evtanix.android.component.curve.view.CurveCursor;
import com.evtanix.android.component.curve.view.CurveFloater;
import com.evtanix.android.component.curve.view.CurveScale;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.CurveViewGroup;
import com.evtanix.android.component.curve.view.CurveViewGroup.CurveLayoutParams;
import com.evtanix.android.component.curve.view.FenshiUnit;
import com.evtanix.android.component.curve.view.TechGraph;
import com.evtanix.android.component.curve.view.TechUnit;

import unnamed.AppConstants;
import unnamed.CurveConfig;

/**
 * 5日分时
 * 
 */
public class FenshiFiveDayPage extends CurveSurfaceView {

    public FenshiFiveDayPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FenshiFiveDayPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenshiFiveDayPage(Context context) {
        super(context);
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        // Entries are read by index from the shared size table; the same indices appear in the
        // other five-day pages.
        int[] tempDimension = CurveConfig.dimensionSizes;
        float f = AppConstants.density;
        // 分时图
        FenshiUnit fenshiUnit = new FenshiUnit();
        // The concatenation passes the string "5", not an int.
        fenshiUnit.setPinterval(5 + "");
        fenshiUnit.setOrientation(1);
        fenshiUnit.setmRid(mRid);

        CurveLayoutParams params0 = new CurveLayoutParams();
        // Weight 66, against techUnit's 33, splits the root's height. Unlike the HK page, this
        // unit has no bottom margin.
        params0.verticalWeight = 66;
        params0.width = LayoutParams.MATCH_PARENT;
        params0.height = LayoutParams.MATCH_PARENT;
        fenshiUnit.setParams(params0);

        // Header row holding only the colour text; it is added to fenshiUnit before the graph.
        CurveViewGroup viewGroup0 = new CurveViewGroup();

        CurveLayoutParams viewGroupParams = new CurveLayoutParams();
        viewGroupParams.width = LayoutParams.MATCH_PARENT;
        viewGroupParams.height = LayoutParams.WRAP_CONTENT;
        viewGroup0.setParams(viewGroupParams);

        CurveColorText curveColorText1 = new CurveColorText();

        CurveLayoutParams layoutParamsText1 = new CurveLayoutParams();
        layoutParamsText1.width = LayoutParams.WRAP_CONTENT;
        layoutParamsText1.height = LayoutParams.WRAP_CONTENT;
        layoutParamsText1.leftMargin = tempDimension[28];
        layoutParamsText1.rightMargin = 5;
        layoutParamsText1.topMargin = tempDimension[29];

        curveColorText1.setParams(layoutParamsText1);
        curveColorText1.setParent(fenshiUnit);
        curveColorText1.setTextSize(tempDimension[4]);

        // fenshiUnit holds the text directly, and the text is also a child of viewGroup0.
        fenshiUnit.setCurveColorText(curveColorText1);
        viewGroup0.addChild(curveColorText1);

        FiveDayFenshiGraph cg0 = new FiveDayFenshiGraph(CurveCursor.Mode.Cursor,
                4, 5);

        CurveLayoutParams params00 = new CurveLayoutParams();
        params00.height = LayoutParams.MATCH_PARENT;
        params00.width = LayoutParams.MATCH_PARENT;
        // The graph takes its left and right insets itself (entries 28 and 45), since it is added
        // to fenshiUnit with no wrapping container.
        params00.leftMargin = tempDimension[28];
        params00.rightMargin = tempDimension[45];
        params00.topMargin = tempDimension[30];
        cg0.setParams(params00);
        // Action id 6 with fenshiUnit as click listener matches the HK page; the indicator graph
        // uses 4.
        cg0.setActionId(6);
        cg0.setGridMode(CurveConfig.getCurveLayout(mRid));
        cg0.setOnCurveViewClickListener(fenshiUnit);
        cg0.setParent(fenshiUnit);
        fenshiUnit.setCurveGraph(cg0);

        // Price floater without dynamic direction or a moving process, unlike the HK page.
        CurveFloater floater0 = new CurveFloater(0);
        floater0.setParent(fenshiUnit);
        floater0.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
        floater0.setTextSize(tempDimension[5]);
        cg0.setPriceFloater(floater0);

        CurveScale curveScale4 = new CurveScale(5, CurveScale.ScaleOrientation.VERTICAL, false,
                false);
        // Fixed width from entry 0; unlike the HK page, the third constructor flag above is false.
        CurveLayoutParams params4 = new CurveLayoutParams();
        params4.width = tempDimension[0];
        params4.height = LayoutParams.WRAP_CONTENT;

        curveScale4.setParams(params4);
        curveScale4.setParent(fenshiUnit);
        curveScale4.setTextAlign(Paint.Align.LEFT);
        curveScale4.setTextSize(tempDimension[44]);
        cg0.addCurveScale(curveScale4);

        CurveScale curveScale5 = new CurveScale(5, CurveScale.ScaleOrientation.VERTICAL, false,
                true);
        CurveLayoutParams params5 = new CurveLayoutParams();
        curveScale5.setParams(params5);
        curveScale5.setParent(fenshiUnit);
        // Percentage-only right scale. Here it also gets setFiveFenshi, which the HK page leaves
        // unset on this scale.
        curveScale5.setOnlyShowPercentage(true);
        curveScale5.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
        curveScale5.setTextSize(tempDimension[44]);
        curveScale5.setFiveFenshi(true);
        cg0.addCurveScale(curveScale5);

        fenshiUnit.addChild(viewGroup0);
        fenshiUnit.addChild(cg0);

        // 技术指标
        TechUnit techUnit = new TechUnit(mRid);
        // TechUnit receives mRid through both its constructor and its setter.
        techUnit.setOrientation(1);
        techUnit.setmRid(mRid);

        CurveLayoutParams params20 = new CurveLayoutParams();
        params20.verticalWeight = 33;
        params20.width = LayoutParams.MATCH_PARENT;
        params20.height = LayoutParams.MATCH_PARENT;
        techUnit.setParams(params20);

        CurveColorText curveColorText2 = new CurveColorText();
        curveColorText2.setVisibleablity(View.VISIBLE);

        CurveLayoutParams layoutParamsText2 = new CurveLayoutParams();
        layoutParamsText2.width = LayoutParams.MATCH_PARENT;
        layoutParamsText2.height = LayoutParams.WRAP_CONTENT;
        // The top margin uses entry 31, where the HK page uses 39.
        layoutParamsText2.topMargin = tempDimension[31];
        // 2 dp in pixels, truncated: density 2.75 gives 5.5, stored as 5.
        layoutParamsText2.bottomMargin = (int) (2 * f);
        layoutParamsText2.leftMargin = tempDimension[28];
        curveColorText2.setParams(layoutParamsText2);
        curveColorText2.setParent(techUnit);
        curveColorText2.setTextSize(tempDimension[4]);

        techUnit.setCurveColorText(curveColorText2);
        
        TechGraph cg1 = new TechGraph(CurveCursor.Mode.Line, 2, 5);

        CurveLayoutParams params01 = new CurveLayoutParams();
        params01.height = LayoutParams.MATCH_PARENT;
        params01.width = LayoutParams.MATCH_PARENT;
        params01.topMargin = tempDimension[32];
        // Bottom margin is the sum of entries 6 and 33.
        params01.bottomMargin = tempDimension[6] + tempDimension[33];
        params01.leftMargin = tempDimension[28];
        params01.rightMargin = tempDimension[45];
        cg1.setActionId(4);
        cg1.setGridMode(CurveConfig.getCurveLayout(mRid));
        cg1.setParams(params01);
        cg1.setParent(techUnit);
        cg1.setOnCurveViewClickListener(techUnit);
        techUnit.setCurveGraph(cg1);
        
        // Text is added before the graph, so it sits above the indicator chart.
        techUnit.addChild(curveColorText2);
        techUnit.addChild(cg1);
        
        CurveScale curveScale0 = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true,
                false);

        CurveLayoutParams params2 = new CurveLayoutParams();
        curveScale0.setParams(params2);
        curveScale0.setParent(techUnit);
        curveScale0.setDynamicScale(true);
        curveScale0.setTextAlign(Paint.Align.LEFT);
        curveScale0.setTextSize(tempDimension[44]);

        cg1.addCurveScale(curveScale0);

        // The indicator graph gets only a time floater, with no price floater or moving process.
        CurveFloater floaterDate = new CurveFloater(1);
        floaterDate.setParent(techUnit);
        floaterDate.setTextSize(tempDimension[5]);
        cg1.setTimeFloater(floaterDate);

        CurveScale scTime = new CurveScale(5, CurveScale.ScaleOrientation.HORIZONTAL, true,
                false);
        // Horizontal five-day time axis with equal division, attached to the indicator graph at
        // the bottom of the page.
        CurveLayoutParams paramsTime = new CurveLayoutParams();

        scTime.setParams(paramsTime);
        scTime.setParent(techUnit);
        scTime.setDengFenModel(true);
        scTime.setFiveFenshi(true);
        scTime.setTextSize(tempDimension[44]);
        cg1.addCurveScale(scTime);

        // The root stacks fenshiUnit over techUnit in add order.
        mRootView.setOrientation(LinearLayout.VERTICAL);

        CurveLayoutParams params = new CurveLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        mRootView.setParams(params);
        mRootView.addChild(fenshiUnit);
        mRootView.addChild(techUnit);
    }
}
