/*
 * Builds a single-panel five-day intraday chart on a background from R.color.new_while. initView
 * fills the inherited mRootView with one FenshiUnit, whose FiveDayFenshiGraph carries both
 * vertical scales and the horizontal five-day time scale. There is no indicator unit and no
 * floater. The header text is kept but hidden and one pixel high.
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
import com.evtanix.android.component.curve.view.CurveScale;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.CurveViewGroup;
import com.evtanix.android.component.curve.view.CurveViewGroup.CurveLayoutParams;
import com.evtanix.android.component.curve.view.FenshiUnit;
import com.evtanix.plat.android.R;

import unnamed.AppConstants;
import unnamed.CurveConfig;

/**
 *
 * 5日分时
 * 
 */
public class FenshiFiveDayPageGz extends CurveSurfaceView {

    public FenshiFiveDayPageGz(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FenshiFiveDayPageGz(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenshiFiveDayPageGz(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        // The superclass runs first; the background resource is applied afterwards.
        super.onFinishInflate();
        setBgColorRes(R.color.new_while);
    }
    
    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        int[] tempDimension = CurveConfig.dimensionSizes;
        float f = AppConstants.density;
        // 分时图
        FenshiUnit fenshiUnit = new FenshiUnit();
        fenshiUnit.setPinterval(5 + "");
        fenshiUnit.setOrientation(1);
        fenshiUnit.setmRid(mRid);

        CurveLayoutParams params0 = new CurveLayoutParams();
        // Weight 96 is the only weight in the root, since fenshiUnit is its sole child.
        params0.verticalWeight = 96;
        params0.width = LayoutParams.MATCH_PARENT;
        params0.height = LayoutParams.MATCH_PARENT;
        fenshiUnit.setParams(params0);

        CurveViewGroup viewGroup0 = new CurveViewGroup();

        CurveLayoutParams viewGroupParams = new CurveLayoutParams();
        viewGroupParams.width = LayoutParams.MATCH_PARENT;
        viewGroupParams.height = LayoutParams.WRAP_CONTENT;
        viewGroup0.setParams(viewGroupParams);
        
        CurveColorText curveColorText1 = new CurveColorText();

        CurveLayoutParams layoutParamsText1 = new CurveLayoutParams();
        // Hidden and 1 px high, so the header takes almost no space while fenshiUnit still
        // receives a colour text through setCurveColorText.
        curveColorText1.setVisibleablity(View.INVISIBLE);
        layoutParamsText1.width = LayoutParams.WRAP_CONTENT;
        layoutParamsText1.height = 1;
        layoutParamsText1.leftMargin = tempDimension[28];
        layoutParamsText1.rightMargin = 5;

        curveColorText1.setParams(layoutParamsText1);
        curveColorText1.setParent(fenshiUnit);
        curveColorText1.setTextSize(tempDimension[4]);

        fenshiUnit.setCurveColorText(curveColorText1);
        viewGroup0.addChild(curveColorText1);

        FiveDayFenshiGraph cg0 = new FiveDayFenshiGraph(CurveCursor.Mode.Cursor,
                4, 5);

        CurveLayoutParams params00 = new CurveLayoutParams();
        params00.height = LayoutParams.MATCH_PARENT;
        params00.width = LayoutParams.MATCH_PARENT;
        // No top margin here, so the graph starts right under the 1 px header row.
        params00.leftMargin = tempDimension[28];
        params00.rightMargin = tempDimension[45];
        cg0.setParams(params00);
        cg0.setActionId(6);
        cg0.setGridMode(CurveConfig.getCurveLayout(mRid));
        cg0.setOnCurveViewClickListener(fenshiUnit);
        cg0.setParent(fenshiUnit);
        fenshiUnit.setCurveGraph(cg0);

        CurveScale curveScale4 = new CurveScale(5, CurveScale.ScaleOrientation.VERTICAL, false,
                false);
        CurveLayoutParams params4 = new CurveLayoutParams();
        // Fixed-width, left-aligned price scale from entry 0.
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
        // Percentage-only right scale; unlike FenshiFiveDayPage, setFiveFenshi is not called on
        // it.
        curveScale5.setOnlyShowPercentage(true);
        curveScale5.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
        curveScale5.setTextSize(tempDimension[44]);
        cg0.addCurveScale(curveScale5);
        
        CurveScale curveScale6 = new CurveScale(5, CurveScale.ScaleOrientation.HORIZONTAL, true,
                false);
        CurveLayoutParams paramsTime = new CurveLayoutParams();
        // With no indicator unit, the horizontal five-day time scale is attached to the price
        // graph itself, with a 5 px bottom margin.
        paramsTime.bottomMargin = 5;

        curveScale6.setParams(paramsTime);
        curveScale6.setParent(fenshiUnit);
        curveScale6.setDengFenModel(true);
        curveScale6.setFiveFenshi(true);
        curveScale6.setTextSize(tempDimension[44]);
        cg0.addCurveScale(curveScale6);

        // The header row is added before the graph, so it sits above it.
        fenshiUnit.addChild(viewGroup0);
        fenshiUnit.addChild(cg0);

        // The root holds only fenshiUnit, stretched to fill the surface.
        mRootView.setOrientation(LinearLayout.VERTICAL);

        CurveLayoutParams params = new CurveLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        mRootView.setParams(params);
        mRootView.addChild(fenshiUnit);
    }
}
