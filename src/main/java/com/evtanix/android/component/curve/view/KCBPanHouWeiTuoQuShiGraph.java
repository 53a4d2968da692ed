/*
 * Lays out and draws a KCB after-hours order trend chart on a fixed horizontal grid of 151 points.
 * calculateAxisPos saves a draw range of 151 points from 0 and stores one array of point x
 * positions as the unit's only axis position list. draw and updateLayoutParam add a color text
 * header on top of the parent's behaviour, placed at the graph's left and top.
 */
package com.evtanix.android.component.curve.view;

import android.graphics.Canvas;
import android.view.View;

import java.util.List;

import unnamed.Logger2;

/**
 * 
 * ClassName	: KCBPanHouWeiTuoQuShiGraph
 * Function		: KCB盘后委托趋势的显示区域
 *
 */
public class KCBPanHouWeiTuoQuShiGraph extends CurveGraph{

	public static final String TAG = "KCBPanHouWeiTuoQuShiGraph";
	
	public static final int HUNDRED = 100;
	
	
	public KCBPanHouWeiTuoQuShiGraph(CurveCursor.Mode cursorMod, int vFilterNumber, int hFilterNumber) {
		super(cursorMod, vFilterNumber, hFilterNumber);
	}
	
	@Override
	public void calculateAxisPos() {
		//计算值放大100倍，进行运算
		if (mWidth > 0 && mHeight >0) {
			
			int horiPoints = 151;
			CurveUnit unit = getUnit();
			int startPos = 0;
			List poslists = unit.getAixsPosList();
			unit.saveDrawCount(startPos, horiPoints);
			
			// Slot width is computed at 100 times scale and divided back, and each point sits in
			// the middle of its slot; for example, width 302 gives slots of 2, so positions are 1,
			// 3, 5 and so on.
			float itemWidth = HUNDRED*mWidth / horiPoints;
			float []vmhl_times=new float[horiPoints];
			vmhl_times[0]=itemWidth / HUNDRED / 2;
			for (int i = 1; i < horiPoints; i++) {
				vmhl_times[i] = vmhl_times[i-1] + itemWidth / HUNDRED;
			}
			
			Logger2.info("AM_CURVE"
					, "KCBPanHouWeiTuoQuShiGraph calculateAxisPos(), bid: "
							+"horiPoints="+horiPoints
							+", mWidth="+mWidth
							);
			poslists.clear();
			poslists.add(vmhl_times);
			
		}
	}

	
	@Override
	public void draw(int x, int y, Canvas canvas) {
		super.draw(x, y, canvas);
		
		//绘制CurveColorText
		if (mCurveColorText != null) {
			mCurveColorText.drawText(canvas);
		}
	}
	
	@Override
	public void updateLayoutParam() {
		super.updateLayoutParam();
		if (mCurveColorText != null) {
			mCurveColorText.setCanvasSize(mCanvasWidth, mCanvasHeight);
			mCurveColorText.onMeasure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			mCurveColorText.mLeft = mLeft;
			mCurveColorText.mTop = mTop;
			if (mCurveButton != null) {
				// The header moves right past the button only when the button is visible, but its
				// width shrinks by the button width whenever a button exists.
				if (mCurveButton.getVisibleAblity() == View.VISIBLE) {
					mCurveColorText.mLeft = mLeft + mCurveButton.getParams().width;
				}
				mCurveColorText.mWidth = mWidth - mCurveButton.mWidth; 
			}
		}
	}
}
