/*
 * Draws one horizontal bar for each price level, with the bar's length set by that level's share
 * of total volume, and draws price labels down the right edge. updateJetonCurve stores an item and
 * its container and asks for a redraw. onDraw then draws the bars and after them the labels. Both
 * steps read the left vertical scale of the CurveSurfaceView passed to setCurveSurfaceView, so
 * without that view only the log line runs. filterJetonLine turns each price into a y position
 * inside the scale's padded range and each volume share into a bar length. drawJetonCurve then
 * colours each bar against the average and last prices.
 */
package com.evtanix.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.curve.data.CurveDataScaleModel;
import com.evtanix.android.component.curve.view.CurveGraph;
import com.evtanix.android.component.curve.view.CurveScale;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.CurveUnit;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.JetonPoint;
import unnamed.Logger2;
import unnamed.JetonData;

public class JetonCurve extends View{
	
	public static final String TAG = "JetonCurve";

    public CurveSurfaceView mCurveSurfaceView = null;
    
    /**
     * Supplies points, order, total, avgPrice, lastPrice and marker; mJetonObj is only checked for
     * null.
     */
    public JetonData.Item mJetonResultModel=null;
    
    public JetonData mJetonObj = null;
    
    public Paint mPaint;
    
    /**
     * Equals the display density, so the stroke is one dp wide; it also sets the minimum spacing
     * between bars.
     */
    public float mLineWidth;

    public int mYellow;
    
    public int mblue;
    
    public int mRed;
    
    public double mAvgPrice = 0 ;
    
    public CurveDataScaleModel mCurveDataScaleModel;
    
    /**
     * Paint.setTextSize takes raw pixels, so labels are not scaled by density.
     */
    public static final int SCALE_TEXTSIZE = 18;
    
	public JetonCurve(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public JetonCurve(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public JetonCurve(Context context) {
		super(context);
		init();
	}
	
	private void init() {
	    mPaint = new Paint();
	    mLineWidth = this.getResources().getDisplayMetrics().density;
	    mPaint.setAntiAlias(true);
	    mPaint.setStyle(Paint.Style.STROKE);
	    mPaint.setStrokeWidth(mLineWidth);
	    mYellow = this.getResources().getColor(R.color.jetonline_yellow);
	    mblue = this.getResources().getColor(R.color.jetonline_blue);
	    mRed = this.getResources().getColor(R.color.jetonline_red);
	}
	
	 
	@Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawJetonCurve(canvas);
        drawScale(canvas);
	}
	
	public void setCurveSurfaceView(CurveSurfaceView surface){
	    mCurveSurfaceView = surface;
	}
	
	/**
	 * Does not invalidate, so bars stay on screen until the next redraw.
	 */
	public void cleanData() {
	    mJetonObj = null;
	    mJetonResultModel = null;
	}
	
	private void drawJetonCurve(Canvas canvas) {
	    if (mJetonObj == null||mJetonResultModel == null) {
            return;
        }
	    // Must be set before filterJetonLine runs, because bar thinning compares each price with
	    // it.
	    mAvgPrice = mJetonResultModel.avgPrice;
	    List<JetonPoint> poinList = filterJetonLine();
	    if (poinList == null) {
            return;
        }
	    double lastPrice = mJetonResultModel.lastPrice;
	    int size = poinList.size();
	    for (int i = 0; i < size; i++) {
            JetonPoint point = poinList.get(i);
            float posX = (float) point.getX();
            float posY = (float) point.getY();
            double everyprice = point.price;
            // Uses exact double equality; a price equal to lastPrice but not to the average
            // matches no branch and keeps the paint's current colour.
            if (everyprice==mAvgPrice) {
                mPaint.setColor(mYellow);
            }else if (everyprice < lastPrice) {
                mPaint.setColor(mRed);
            }else if (everyprice > lastPrice) {
                mPaint.setColor(mblue);
            }
            // Each bar runs from the left edge to posX at height posY.
            canvas.drawLine(0, posY, posX, posY, mPaint);
        }
	}
	
	@SuppressLint("UseValueOf") 
	private List<JetonPoint> filterJetonLine() {
	    if (mJetonResultModel == null) {
            return null;
        }
	    CurveUnit unit;
	    CurveGraph graph;
	    CurveScale leftScale = null;
	    boolean isScaleNull = true;
	    int bottomPadding = 0;
	    int topPadding = 0;
	    if (mCurveSurfaceView != null && (unit = mCurveSurfaceView.getKlineUnit()) != null) {
	        graph = unit.getCurveGraph();
	        leftScale = graph != null ? graph.getLeftVerticalScale() : null;
	        if (leftScale != null) {
	            bottomPadding = leftScale.getParams().bottomPadding;
	            topPadding = leftScale.getParams().topPadding;
	            isScaleNull = false;
            }else {
                isScaleNull = true;
            }
        }else {
            isScaleNull = true;
        }
	    if (isScaleNull) {
            return null;
        }
	    
	    // Plotting height between the scale's paddings, e.g. height 240 with paddings 20 and 20
	    // gives 200.
	    int heightPlt = getHeight()- topPadding - bottomPadding;
        // Starting at 0 means a first point within 1.5 line widths of the top is also subject to
        // thinning.
        double lastY= 0 ;
        mCurveDataScaleModel = leftScale.getModel();
        double maxScaleDatad = 0 ;
        double minScaleDatad = 0 ;
        if (mCurveDataScaleModel != null && mCurveDataScaleModel.getItemCount() > 0) {
            try {
                // The first scale item is the top (max) and the last is the bottom (min), parsed
                // from label text; a parse failure sets both to 0, and they then count as equal.
                maxScaleDatad =  Double.parseDouble(mCurveDataScaleModel.getItem(0).getText());
                minScaleDatad =  Double.parseDouble(mCurveDataScaleModel.getItem(mCurveDataScaleModel.getItemCount() - 1).getText());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                maxScaleDatad = 0;
                minScaleDatad = 0;
            }
        }
        // Also guards the division by (max - min) below.
        if (maxScaleDatad == minScaleDatad) {
            return null;
        }
	    List<JetonPoint> jetonPointList = new ArrayList<JetonPoint>();
	    int index = 0;
	    // Walks order from the end; each entry is an index into points.
	    for (int i = mJetonResultModel.order.length - 1; i >= 0; i--) {
            index = mJetonResultModel.order[i];
            JetonPoint point = mJetonResultModel.points.get(index);
            double yValue = point.price;
            if (yValue > maxScaleDatad || yValue < minScaleDatad) {
                continue;
            }
            // With max 12, min 10, price 11, topPadding 20 and heightPlt 200, posY = 20 + 0.5 *
            // 200 = 120.
            double posY = topPadding + ((maxScaleDatad - yValue)/(maxScaleDatad - minScaleDatad))*heightPlt;
            // Skips a point within 1.5 line widths of the last kept bar unless it is the average
            // price or the marker id; lastY only moves on kept points.
            if (Math.abs(posY- lastY) < 1.5*mLineWidth
                    &&point.price != mAvgPrice
                    &&point.id!=mJetonResultModel.marker) {
                continue;
            }
            // Bar length is the volume share times the view width, e.g. 50 of 200 on a 400 px view
            // gives 100 px.
            double proportion =point.volume/mJetonResultModel.total;
            double dx = Double.valueOf(proportion*this.getWidth());
            // Positions go into a copy, so the item's own points are never given x or y.
            JetonPoint jp = new JetonPoint();
 
            jp.volume = point.volume;
            jp.time = point.time;
            jp.price = point.price;
            jp.id = point.id;
            
            jp.setY(posY);
            jp.setX((float) dx);
            jetonPointList.add(jp);
            lastY= posY;
        }
	    return jetonPointList;
	}
	
	
    private void drawScale(Canvas canvas) {
        // Logs on every draw, even when there is no scale to draw.
        Logger2.log("AM_CURVE", "JetonCurve drawScale() called with: " + "canvas = [" + canvas + "], canvas width = [ " +
                canvas.getWidth() + " ],  canvas height = [ " + canvas.getHeight() +" ]" );
        if (mCurveSurfaceView == null) {
            return;
        }
        CurveUnit unit = mCurveSurfaceView.getKlineUnit();
        if (unit == null) {
            return;
        }
        CurveGraph graph = unit.getCurveGraph();
        if (graph == null) {
            return;
        }
        CurveScale leftScale = graph.getLeftVerticalScale();
        if (leftScale == null || leftScale.getModel() == null) {
            return;
        }
        mCurveDataScaleModel = leftScale.getModel();
        if (mCurveDataScaleModel == null || mCurveDataScaleModel.getItemCount() <= 0) {
            return;
        }
        Paint paint = new Paint();
        paint.setTextSize(SCALE_TEXTSIZE);
        paint.setAntiAlias(true);
        paint.setAlpha(159);
        paint.setTextAlign(Paint.Align.RIGHT);
        float textHeight = paint.descent() - paint.ascent();
        int itemcount = mCurveDataScaleModel.getItemCount();
        // Spreads labels evenly over the height minus a 10 px margin, e.g. height 210 with 5 items
        // gives 50 px; a single item gets step 0.
        int itemHeight = itemcount > 1 ? (getHeight() - 10) / (itemcount - 1) : 0;
        for (int index = 0; index < itemcount; index++) {
            paint.setColor(mCurveDataScaleModel.getTextColor(index));
            String scaleValue = mCurveDataScaleModel.getItem(index).getText();
            // Labels are right-aligned 4 px in from the right edge.
            float dx = getWidth() - 4;
            // ascent is negative, so subtracting it puts the top of the first label 5 px from the
            // top. Middle labels move up half a text height to centre on their tick, and the last
            // moves up a full height to stay inside the view.
            float dy = 5 + itemHeight * index - (int) paint.ascent();
            if (index != 0) {
                if (index == itemcount - 1) {
                    dy = dy - textHeight;
                } else {
                    dy = dy - textHeight / 2;
                }
            }
            canvas.drawText(scaleValue, dx, dy, paint);
        }
    }
	
	/**
	 * Both arguments must be non-null, otherwise the previous data and drawing stay unchanged.
	 */
	public void updateJetonCurve(JetonData.Item resultModel,JetonData jetonObj) {
	    if (resultModel == null || jetonObj == null) {
            return;
        }
        mJetonResultModel = resultModel;
	    mJetonObj = jetonObj;
	    invalidate();
	}

}
