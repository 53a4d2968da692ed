/*
 * Builds the curve tree for a two-part vertical view. initView creates a FenshiUnit holding a
 * FenshiGraph with one vertical CurveScale. It also creates a TechUnit holding a CurveColorText, a
 * TechGraph, and a vertical and a horizontal CurveScale. Both units are then added to mRootView in
 * that order. Every part gets its layout params before it is attached, and both units receive
 * mRid.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import unnamed.AppConstants;
import unnamed.CurveConfig;

/**
 * 
 * ClassName	: IndexBarFenshiVerticalPage
 * Function		: 指标条分时(纵)界面
 *
 */
public class IndexBarFenshiVerticalPage extends CurveSurfaceView{

	/**上部分占比*/
	public int mAboveRate = 66;
	/**下部分占比*/
	public int mButtomRate = 34;
	
	public IndexBarFenshiVerticalPage(Context context) {
		super(context);
	}

	public IndexBarFenshiVerticalPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexBarFenshiVerticalPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initView() {
		int[] dimensionSizes = CurveConfig.dimensionSizes;
		// Margin unit: 8 pixels per density step, or 10 when density is unset. At density 3 it is
		// 24, which gives 12-pixel side margins on both graphs and on the color text.
		final int p8 = (int) (AppConstants.density > 0 ? (8 * AppConstants.density) : 10);
		//添加FenshiUnit，分时图由FenshiUnit负责显示
        FenshiUnit fenshiUnit = new FenshiUnit();
        fenshiUnit.setOrientation(1);
        fenshiUnit.setmRid(mRid);
        CurveViewGroup.CurveLayoutParams params = new CurveViewGroup.CurveLayoutParams();
        // The rate fields are read only here, so changing mAboveRate or mButtomRate after initView
        // does not change the layout.
        params.verticalWeight = mAboveRate;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        fenshiUnit.setParams(params);
            //添加FenshiGraph，分时图的曲线由FenshiGraph负责
        FenshiGraph fenshiGraph = new FenshiGraph(null, 4 , 4);
        CurveViewGroup.CurveLayoutParams phgParams = new CurveViewGroup.CurveLayoutParams();
        phgParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        phgParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        phgParams.leftMargin = p8 / 2;
        phgParams.rightMargin = p8 / 2;
	    phgParams.topMargin = 5;
	    phgParams.bottomMargin = 5;
	    phgParams.leftPadding = 30;
	    phgParams.rightPadding = 10;
        fenshiGraph.setParams(phgParams);
        // The graph is linked both ways: setParent points it at the unit, while setCurveGraph and
        // addChild register it with the unit.
        fenshiGraph.setParent(fenshiUnit);
        fenshiUnit.setCurveGraph(fenshiGraph);
        fenshiUnit.addChild(fenshiGraph);
                //添加CurveScale，分时图的纵坐标由一个HorizonScale和一个VertionalScale(也就是CurveScale)组成
        CurveScale horisontalScale = new CurveScale(3,CurveScale.ScaleOrientation.VERTICAL,false,false);
        CurveViewGroup.CurveLayoutParams hsParams = new CurveViewGroup.CurveLayoutParams();
        hsParams.width = dimensionSizes[0];
        hsParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        horisontalScale.setParams(hsParams);
        horisontalScale.setParent(fenshiUnit);
        // Double scale with left-aligned text; its text size comes from dimensionSizes[3], the
        // same as the tech scales.
        horisontalScale.setDoubleScale(true);
        horisontalScale.setTextAlign(Paint.Align.LEFT);
        horisontalScale.setTextSize(dimensionSizes[3]);
        fenshiGraph.addCurveScale(horisontalScale);
        
        //添加TechUnit，技术图由TechUnit负责显示
        TechUnit techUnit = new TechUnit(mRid);
        techUnit.setOrientation(1);
        techUnit.setmRid(mRid);
        CurveViewGroup.CurveLayoutParams tParams = new CurveViewGroup.CurveLayoutParams();
        tParams.verticalWeight = mButtomRate;
        tParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        tParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        techUnit.setParams(tParams);
                //CurveColorText
        CurveColorText curveColorText = new CurveColorText();
        curveColorText.setVisibleablity(0);
        CurveViewGroup.CurveLayoutParams textParams = new CurveViewGroup.CurveLayoutParams();
        textParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        textParams.height = ViewGroup.LayoutParams.WRAP_CONTENT ;
        textParams.leftMargin = p8 / 2;
        curveColorText.setParams(textParams);
        curveColorText.setParent(techUnit);
        curveColorText.setTextSize(dimensionSizes[4]);
        techUnit.setCurveColorText(curveColorText);
        techUnit.addChild(curveColorText);
                //添加TechGraph，技术图的曲线由TechGraph负责显示
        TechGraph techGraph = new TechGraph(null , 2 ,4);
        CurveViewGroup.CurveLayoutParams tGraphParams = new CurveViewGroup.CurveLayoutParams() ;
        tGraphParams.height = ViewGroup.LayoutParams.MATCH_PARENT ;
        tGraphParams.width = ViewGroup.LayoutParams.MATCH_PARENT ;
        tGraphParams.topMargin = 5 ;
        // The bottom margin comes from dimensionSizes[6] plus 2 pixels, while the fenshi graph
        // uses fixed 5-pixel margins.
        tGraphParams.bottomMargin = dimensionSizes[6] + 2 ;
        tGraphParams.leftMargin = p8 / 2 ;
        tGraphParams.rightMargin = p8/ 2 ; 
        techGraph.setParams(tGraphParams);
        techGraph.setParent(techUnit);
        techUnit.addChild(techGraph);
        techUnit.setCurveGraph(techGraph);
                //添加CurveScale，纵坐标由一个HorizonScale和一个VertionalScale(也就是CurveScale)组成
        CurveScale hs = new CurveScale(3,CurveScale.ScaleOrientation.VERTICAL,true,false);
        CurveViewGroup.CurveLayoutParams hParams = new CurveViewGroup.CurveLayoutParams();
        hParams.width = dimensionSizes[0];
        hParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        hs.setParams(hParams);
        hs.setParent(techUnit);
        hs.setTextAlign(Paint.Align.LEFT);
        hs.setHiddenScaleIndex(2);
        hs.setTextSize(dimensionSizes[3]);
        techGraph.addCurveScale(hs);
        
        //添加横向CurveScale
        CurveScale vs = new CurveScale(3,CurveScale.ScaleOrientation.HORIZONTAL,true,false);
        // The only scale here built on default layout params.
        vs.setParams(new CurveViewGroup.CurveLayoutParams());
        vs.setParent(techUnit);
        vs.setKline(false);
        vs.setTextSize(dimensionSizes[3]);
        techGraph.addCurveScale(vs);
        
        //设置mRootView
        mRootView.setOrientation(1);
        CurveViewGroup.CurveLayoutParams mParams = new CurveViewGroup.CurveLayoutParams();
        mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mRootView.setParams(mParams);
        mRootView.addChild(fenshiUnit);
        mRootView.addChild(techUnit);
	}
}
