/*
 * Draws one chart axis of tick labels, either horizontal (time) or vertical (price), or a column
 * of scaled bitmaps. Labels, colors and decimals live in a CurveDataScaleModel, which the
 * initScale and updatePriceScale methods fill from the CurveObj of the parent CurveUnit. drawScale
 * then restores, saves and translates the canvas and hands off to paintBidScale or paintScale. For
 * horizontal scales, flags such as isKline, isFiveFenshi, isBidTimeScale and isKCBPanhouTimeScale
 * choose which model initializer runs, while isDoubleScale and the percentage flags change how
 * labels are formatted. The no-argument constructor leaves model null, so setModel has to come
 * before any init or paint call does work.
 */
package com.evtanix.android.component.curve.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.android.component.curve.data.CurveDataGraphModel;
import com.evtanix.android.component.curve.data.CurveDataScaleModel;
import com.evtanix.android.component.curve.data.CurveObj;
import com.evtanix.util.HexinUtils;

import unnamed.CurveIndicatorBase;
import unnamed.CurveNode;
import unnamed.Logger;
import unnamed.NumberFormatUtil;
import unnamed.StringUtil;

/**
 * 坐标轴
 *
 */

public class CurveScale extends CurveNode {

    /**
     * Chooses the branch taken in both initScale(CurveDataGraphModel) and paintScale.
     */
    public enum ScaleOrientation {
        HORIZONTAL, // 横
        VERTICAL // 竖
    }
    public enum ScaleAlign {
        LEFT, RIGHT
    }

    /**
     * Used only by the horizontal branch of initScale, after the kline, five-day and bid checks
     * have all failed.
     */
    public boolean isKCBPanhouTimeScale;

    /**
     * When true, drawScale uses paintBidScale and onMeasure shrinks the height to one text row.
     */
    public boolean isBidTimeScale;

    /**
     * Vertical labels are split on newlines and drawn as several rows, and horizontal labels skip
     * numeric reformatting.
     */
    public boolean isDoubleScale;

    public boolean isKline= false;
    //是否是多日分时的坐标
    public boolean isFiveFenshi = false;
    //是否是灯分的分时图
    public boolean isDengFenModel = false;
    //分时图左侧坐标轴
    public boolean isFenshiLeftScale =false;
    /**
     * 文本
     */
    public static final int SCALE_TYPE_TEXT = 0;
    /**
     * 图片
     */
    public static final int SCALE_TYPE_GRAPH = 1;
    /**
     * 坐标对齐方式
     */
    public ScaleAlign mScaleAlign = ScaleAlign.LEFT;
    /**
     * 文本位置
     */
    public Paint.Align mTextAlign = Paint.Align.RIGHT;

    /**
     * 坐标轴指向,横竖必须
     */
    public ScaleOrientation mOrientation = ScaleOrientation.HORIZONTAL;



    /**
     * 坐标model
     */
    public CurveDataScaleModel model;
    /**
     * Indexes skipped when painting in either orientation, in addition to mHiddenScaleIndex;
     * isHiddenIndex checks them.
     */
    public int[] mHiddenScaleIndexs;
    /**
     * Required by setShowRiseRange; the constructor also uses it to put the model into percentage
     * mode.
     */
    public boolean isOnlyShowPercentage;

    public int getTotalSacleCount() {
        return mTotalSacleCount;
    }

    /**
     * Keeps the field and the model's scale count in step; model must already be set.
     */
    public void setTotalSacleCount(int mTotalSacleCount) {
        this.mTotalSacleCount = mTotalSacleCount;
        model.setScaleCount(mTotalSacleCount);
    }

    /**
     * 所有坐标数量
     */
    public int mTotalSacleCount;
    /**
     * 坐标显示个数
     */
    public int mShowSacleCount;
    /**
     * 坐标显示类型
     */
    public int mScaleType = SCALE_TYPE_TEXT;

    /**
     * 隐藏的刻度
     */
    public int mHiddenScaleIndex = -1;

    /**
     * @param sacleCount
     * @param orientation
     * @param isSingleColor 单色开关
     * @param isOnlyShowPercentage 仅显示百分比开关
     */
    public CurveScale(int sacleCount, ScaleOrientation orientation,
                      boolean isSingleColor, boolean isOnlyShowPercentage) {
        super();
        this.mTotalSacleCount = sacleCount;
        this.mShowSacleCount = sacleCount;
        this.mOrientation = orientation;
        this.isOnlyShowPercentage = isOnlyShowPercentage;

        // Each instance built with this constructor owns a new model; the no-argument constructor
        // below creates none.
        model = new CurveDataScaleModel();
        model.setScaleCount(sacleCount);
        model.setSingleColor(isSingleColor);
        model.updateScaleColor();
        // Percentage mode fixes the model's duplicate-scale decimals at 2 and turns on its
        // calculate and percentage flags.
        if(isOnlyShowPercentage){
            model.setDupDecimal(2);
            model.setNeedCalculate(true);
            model.setOnlyShowPercentage(true);
        }


        // Paint text size is in pixels; getFontHeight in onMeasure and all label offsets derive
        // from it.
        mPaint.setTextSize(14);
        mPaint.setAntiAlias(true);
    }

    /**
     * Leaves model null and orientation HORIZONTAL; initScale and the paint methods then skip
     * their work until setModel is called.
     */
    public CurveScale(){

    }

    /**
     * Only a CurveUnit parent supplies data; any other parent, or none, yields null, which makes
     * text painting and initScale(CurveDataGraphModel) do nothing.
     */
    private CurveObj getCurveObj() {
        CurveNode parent = getParent();
        if (parent != null && parent instanceof CurveUnit) {
            return ((CurveUnit) parent).getCurveObj();
        }
        return null;
    }

    /**
     * Regenerates labels from the tag's top, bottom and base values with the tag's decimal count;
     * a null tag leaves the old labels.
     */
    public void initScale(CurveObj.ScaleTag sacleTag) {
        if (sacleTag != null && model != null) {
            model.generate(sacleTag.getTopValue(), sacleTag.getBottomValue(), sacleTag.getBaseValue(), true, sacleTag.getScaleDecimal());
        }
    }

    public void initBidTimeScale(){
        if(isBidTimeScale && model != null) {
            model.initBidScale();
        }
    }
    /**
     * Horizontal precedence is kline, then five-day, then bid, then KCB after-hours, then the
     * plain intraday scale, so only the first true flag counts.
     */
    public void initScale(CurveDataGraphModel targetModel) {
        CurveObj obj = getCurveObj();
        if (obj != null && targetModel != null) {
            if (mOrientation == ScaleOrientation.HORIZONTAL) {
                if(this.isKline){
                    this.model.initKlineTimeScale(obj,targetModel);
                } else if(this.isFiveFenshi){
                    this.model.initFiveDayFenshiTimeScale(obj,targetModel);
                }else if(isBidTimeScale){
                    initBidTimeScale();
                } else if(isKCBPanhouTimeScale) {
                    // 科创板盘后
                    model.initKCBPanhouScale(obj);
                }else{
                    model.initFenshiTimeScale(obj);
                }
            } else if (mOrientation == ScaleOrientation.VERTICAL){
                CurveObj.ScaleTag sacleTag = obj.getSacleTag();
                if (sacleTag != null && model != null) {
                	// Runs before generate so the rise-range flag is already on the model when
                	// labels are built.
                	setShowRiseRange(obj);//股票涨幅
                    model.generate(sacleTag.getTopValue(), sacleTag.getBottomValue(),
                            sacleTag.getBaseValue(), true, sacleTag.getScaleDecimal());
                }
            }

        }
    }

    //显示股票涨幅  开关
    public void setShowRiseRange(CurveObj curveObj){
    	// Only ever turns the rise-range flag on, never off. It does so when the base file has the
    	// extra data item looked up here, the scale is not five-day and isOnlyShowPercentage is
    	// set.
    	if(curveObj.getBaseFile()==null){
    		return;
    	}
    	if(curveObj.getBaseFile().getExtData(33553)!=null&&isFiveFenshi==false){
    		if(this.isOnlyShowPercentage){
    			model.setShowRiseRange(true);
    		}
    	}
    }

    /**
     * Same generation as initScale(ScaleTag), used to refresh the price labels when the tag
     * changes.
     */
    public void updatePriceScale(CurveObj.ScaleTag sacleTag){
        if (sacleTag != null && model != null) {
            model.generate(sacleTag.getTopValue(), sacleTag.getBottomValue(),
                    sacleTag.getBaseValue(), true,
                    sacleTag.getScaleDecimal());
        }
    }

    private void paintScale(Canvas canvas) {
        if (model == null) {
            Logger.e("AM_CURVE", "CurveScale_paintScale model is null");
            return;
        }
        // A zero or negative count on either field means nothing is drawn at all.
        if (mTotalSacleCount <= 0 || mShowSacleCount <= 0) {
            return;
        }
        // The drawing box is the node size minus the padding on each side; w and h are its inner
        // width and height.
        int left = mParams.leftPadding;
        int top = mParams.topPadding;
        int right = mWidth - mParams.rightPadding;
        int bottom = mHeight - mParams.bottomPadding;
        float w = right - left;
        float h = bottom - top;


        // Graph mode splits h into count equal rows, and bitmap i is centered in row i, starting
        // at i * h.
        if (mScaleType == SCALE_TYPE_GRAPH) {
            int count = model.getGraphCount();
            if (count <= 0) {
                return;
            }
            if (count > 1) {
                h = h / count;
            }
            for (int i = 0; i < count; i++) {
                // The cast assumes every graph item the model returns is a BitmapDrawable.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) model.getDrawableItem(i);
                Bitmap bitmap = bitmapDrawable.getBitmap();
                // 水平的时候提供一个获取宽度的方法
                if (w == 0) {
                    // When the box has no width, w falls back to the smaller of the params width
                    // less left padding and the bitmap width; for example, view 100 and bitmap 80
                    // gives w = 80.
                    int viewWidth = mParams.width - mParams.leftPadding; // padding宽度
                    int bitmapWidth = bitmap.getWidth();
                    if (viewWidth > bitmapWidth) {
                        w = bitmapWidth;
                    } else {
                        w = viewWidth;
                    }
                }

                float rate = 1;
                Bitmap targetBitmap = null;
                // Shrinks in 10% steps, starting at 90%, until the bitmap fits strictly inside w
                // by h. If w or h is too small, the loop stops after the 10% step and nothing is
                // drawn for this bitmap.
                while (rate > 0.15f) {
                    rate -= 0.1f;
                    // A new Matrix and bitmap are built on each attempt. For example, a 100x40
                    // bitmap in w 80, h 30 fails at 90% (90x36) and 80% (80x32, not strictly
                    // less), then fits at 70% as 70x28, drawn at x 5, y 1 + 30i.
                    Matrix matrix = new Matrix();
                    matrix.postScale(rate, rate); // 长和宽放大缩小的比例
                    targetBitmap = Bitmap
                            .createBitmap(bitmap, 0, 0,
                                    bitmap.getWidth(), bitmap.getHeight(), matrix, false);

                    if (targetBitmap.getWidth() < w && targetBitmap.getHeight() < h) {
                        float x = (w - targetBitmap.getWidth()) / 2;
                        float y = (h - targetBitmap.getHeight()) / 2 + i * h;
                        canvas.drawBitmap(targetBitmap, x, y, mPaint);
                        break;
                    }
                }
            }
        } else {
            // Text mode: each model item becomes one label, spaced evenly across the box.
            int itemCount = model.getItemCount();
            if (itemCount <= 0) {
                return;
            }

            // top - ascent puts the first baseline where the top of the text touches the top
            // padding, since ascent is negative.
            float fontHeight = mPaint.descent() - mPaint.ascent();
            int offset = (int) (top - mPaint.ascent());
            // scaleCount is the number of gaps between ticks. For example, a scale count of 5
            // gives 4 gaps, and with w 400 the labels sit at 0, 100, 200, 300 and 400.
            int scaleCount = model.getScaleCount() - 1;

            // Index of the last model item, used for reverse lookup and for the range check on the
            // end values.
            int widthCount = itemCount-1;

            float start = left;
            float heightStart = offset;
            // The curve object supplies the server decimal count; without a CurveUnit parent no
            // labels are drawn.
            CurveIndicatorBase indicatorCurve = getCurveObj();
            if (indicatorCurve == null) {
                return;
            }
            float dw = 0;
            float dh = 0;

            switch (mOrientation) {
                case HORIZONTAL:
                    // With a single item dw stays 0, so that label sits at the left edge.
                    if(itemCount > 1){
                        dw = w / (scaleCount);
                    }
                    for(int i = 0; i < itemCount; i++){
                        if(i != mHiddenScaleIndex && !isHiddenIndex(i)){
                            // Slot i shows item widthCount - i, so the model's last item is drawn
                            // at the left; its color is read by the same reversed index.
                            int index = widthCount - i;//倒序取值

                            String scaleText = model.getText(index);

                            StringBuffer buffer = new StringBuffer();
                            CurveLineParser.EQCurveLineDesc desc = model.getLineDesc();
                            // Reformats only non-empty, non-time labels on a single scale; the
                            // text must then parse as a double.
                            if(!isDoubleScale && !"".equals(scaleText)
                                    && desc != null && !desc.isTimeType()){
                                int decimal = desc.useServerDecimal()?indicatorCurve.getServerDecimal():desc.getParamDec();
                                double value = Double.parseDouble(scaleText);
                                float div = 1;
                                // div is kept in a local so that the end values checked below are
                                // scaled by the same divisor.
                                if(desc.getParamDiv() != 1){
                                    value /= (double) (div = desc.getParamDiv());
                                }

                                // Done once per paint, on the first slot: both end values,
                                // divided, go to checkScaleType before any label is
                                // unit-converted.
                                if(i == 0){
                                    double left2 = Double.parseDouble(model.getText(0));
                                    left2 /= div;
                                    double right2 = Double.parseDouble(model.getText(widthCount));
                                    right2 /= div;
                                    CurveObj.checkScaleType(left2, right2);// 验证数据
                                }
                                CurveObj.changeScaleValueUnit(value, buffer);// 验证数据
                                // format appends to the same buffer that changeScaleValueUnit
                                // wrote into; values of 10000 or more drop all decimals.
                                if(CurveObj.DEFAULT_TYPE == 1){
                                    if(value>=10000){
                                        NumberFormatUtil.format(value, 0, true, buffer);
                                    }else{
                                        NumberFormatUtil.format(value, decimal, true, buffer);
                                    }

                                }
                                scaleText = buffer.toString();
                            }
                            if(scaleText != null){
                                int color = model.getTextColor(index);
                                mPaint.setColor(color);
                                float cw = start;
                                // With three ticks the middle label is placed at getCenterTextOff
                                // times w instead of halfway.
                                if (i == 1 && scaleCount == 2) {//三个刻度时中间刻度按偏移比例定位
                                    cw += w * model.getCenterTextOff();
                                } else {
                                    cw += i * dw;
                                }
                                // The first label is left-aligned and the last right-aligned, so
                                // both stay inside w; labels in between are centered on their
                                // tick.
                                if(i == 0){
                                    mPaint.setTextAlign(Paint.Align.LEFT);
                                }else if(i == scaleCount){
                                    mPaint.setTextAlign(Paint.Align.RIGHT);
                                }
                                else{
                                    mPaint.setTextAlign(Paint.Align.CENTER);
                                }

                                // 灯分的一个换算，目标是将坐标信息放到灯分5等分之间；
                                if(isDengFenModel){
                                    // The DengFen layout cuts mWidth into 5 slots and fills the
                                    // rightmost itemCount of them. For example, width 500 and 3
                                    // items give slots of 100 with 200 left empty, and text 40
                                    // wide at i = 1 lands at 330. Text wider than a slot keeps its
                                    // earlier x but is now left-aligned.
                                    mPaint.setTextAlign(Paint.Align.LEFT);
                                    float textWidth = mPaint.measureText(scaleText);
                                    float everyWidth = mWidth / 5;
                                    float rightWidth = (5-itemCount)*everyWidth;// 右边空出去；
                                    if(everyWidth > textWidth){
                                        cw = i * everyWidth  + (everyWidth - textWidth)/2 + rightWidth ;
                                    }
                                }
                                // Every horizontal label shares one baseline, at the top padding
                                // plus the ascent.
                                canvas.drawText(scaleText, cw, heightStart, mPaint);
                            }
                        }
                    }
                    break;

                case VERTICAL:
                    // Vertical spacing: with scaleCount gaps, tick i sits i * dh below the top.
                    if(itemCount > 1){
                        dh = h / scaleCount;
                    }

                    // Labels are anchored at the right padding edge; with the default RIGHT
                    // alignment they end there.
                    float oldX = right;
                    mPaint.setTextAlign(mTextAlign);
                    for(int i = 0; i < itemCount; i++){
                        if(i != mHiddenScaleIndex && !isHiddenIndex(i)){
                            String scaleText = model.getText(i);
                            StringBuffer buffer = new StringBuffer();
                            // Same numeric formatting as horizontal but without reversing or
                            // dividing, and using the model's decimal count; skipped for duplicate
                            // or percentage-only scales.
                            if(!model.isDupScale() && !model.isOnlyShowPercentage()){
                                double value = Double.parseDouble(scaleText);
                                double left2 = Double.parseDouble(model.getText(0));
                                double right2 = Double.parseDouble(model.getText(widthCount));
                                CurveObj.checkScaleType(left2, right2);// 验证数据
                                CurveObj.changeScaleValueUnit(value, buffer);
                                if(CurveObj.DEFAULT_TYPE == 1){
                                    // 数值不小于10000时取整
                                    if(value >= 10000){
                                        NumberFormatUtil.format(value, 0,  true, buffer);
                                    }else{
                                        NumberFormatUtil.format(value, model.getDecimal(), true, buffer );
                                    }
                                }
                                scaleText = buffer.toString();
                                if(scaleText == null){
                                    continue;
                                }
                            }
                            // Adds a + sign to non-negative numeric labels. The % is added only
                            // for them.
                            if (model.isShowPercentage) {
                                if (StringUtil.isNumber(scaleText)) {
                                    if(Double.parseDouble(scaleText) >= 0) {
                                        scaleText = "+" + scaleText + "%";
                                    }
                                }

                                if (scaleText == null) {
                                    continue;
                                }
                            }

                            // setColor also resets alpha, so the landscape dimming below has to
                            // come after it.
                            int color = model.getTextColor(i);
                            mPaint.setColor(color);
                            // In landscape under a KlineUnit, labels are drawn at alpha 159 (255 ×
                            // 0.624, truncated).
                            if(mParent != null && mParent instanceof KlineUnit && HexinUtils.isLandscape()){
                                mPaint.setAlpha((int) (255 * 0.624 ));
                            }
                            // Item 0 keeps its top at the padding. The last item is raised one
                            // font height so its descent rests on the bottom, and middle items are
                            // raised half a font height so they center on their tick.
                            float ch = heightStart + i*dh;
                            if(i != 0){
                                if(i == scaleCount){
                                    ch -= fontHeight;
                                }
                                else{
                                    ch -= fontHeight/2;
                                }
                            }

                            //双刻度时按行分开绘制
                            if (this.isDoubleScale) {
                                // Each row moves one font height down, except on the bottom label,
                                // where rows stack upward so none falls below the box.
                                String[] hkdsScaleText = scaleText.split("\n");
                                for (int j = 0; j < hkdsScaleText.length; j++) {
                                    canvas.drawText(hkdsScaleText[j], oldX, ch, mPaint);
                                    if(i == scaleCount){
                                        ch -= fontHeight;
                                    } else {
                                        ch += fontHeight;
                                    }
                                }
                            } else {
                                canvas.drawText(scaleText, oldX, ch, mPaint);
                            }
                        }
                    }
                    break;
            }
        }
    }

    public int getDecimal() {
        return model.getDecimal();
    }

    /**
     * Intentionally draws nothing; labels are painted only through drawScale.
     */
    @Override
    public void draw(int canvasX, int canvasY, Canvas canvas) {
    }

    /**
     * restore runs first, so the caller must have called save beforehand. The canvas is left saved
     * and translated to the node origin, and the caller has to restore it afterwards.
     */
    public void drawScale(Canvas canvas) {
        canvas.restore();
        canvas.save();
        canvas.translate(mLeft, mTop);
        if(isBidTimeScale){
            paintBidScale(canvas);
        }else{
            paintScale(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(isBidTimeScale){
            // A bid scale is exactly one text row plus bottom padding; top padding is not counted.
            mHeight = (int) (mParams.bottomPadding + getFontHeight());
        }
    }

    /**
     * Draws only when the model holds exactly one non-empty item, left-aligned with its top at the
     * top padding.
     */
    private void paintBidScale(Canvas canvas){
        if (model == null) {
            Logger.e("AM_CURVE", "CurveScale_paintScale model is null");
            return;
        }
        if (mTotalSacleCount <= 0 || mShowSacleCount <= 0) {
            return;
        }
        if(model.getItemCount()!=1){
            return;
        }
        String text = model.getText(0);
        if(TextUtils.isEmpty(text)){
            return;
        }
        int left = mParams.leftPadding;
        int top = mParams.topPadding;
        float cw = left;
        float ch = top+Math.abs(mPaint.ascent());

        mPaint.setColor(model.getTextColor(0));

        mPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text,cw,ch,mPaint);
    }



    //隐藏分时坐标轴
    private boolean isHiddenIndex(int index){
        // Linear scan; a null or empty array hides nothing.
        if( mHiddenScaleIndexs != null && mHiddenScaleIndexs.length > 0){
            for(int i = 0;i < mHiddenScaleIndexs.length; i++){
                if( index == mHiddenScaleIndexs[i]){
                    return true;
                }
            }
        }

        return false;
    }

    public void setHiddenScaleIndexs(int[] hiddenScaleIndexs) {
        this.mHiddenScaleIndexs = hiddenScaleIndexs;
    }

    public void setTextAlign(Paint.Align align){
        mTextAlign = align;
    }

    public ScaleOrientation getOrientation() {
        return mOrientation;
    }

    public void setOrientation(ScaleOrientation model) {
        mOrientation = model;
    }


    /**
     * Passing false clears only this field; the model's duplicate and sub-scale flags keep
     * whatever was set earlier.
     */
    public void setDoubleScale(boolean isDoubleScale) {
        this.isDoubleScale = isDoubleScale;
        if (model != null && isDoubleScale) {
            model.setDupScale(isDoubleScale);
            model.setSubScale(isDoubleScale);
        }
    }

    public void setScaleType(int type) {
        mScaleType = type;
    }

    public void setHiddenScaleIndex(int idx) {
        mHiddenScaleIndex = idx;
    }

    public void setScaleTextColor(int color) {
        if (model != null) {
            this.model.setScaleColor(color);
        }
    }

    public ScaleAlign getScaleAlign() {
        return mScaleAlign;
    }

    public void setScaleAlign(ScaleAlign align) {
        this.mScaleAlign = align;
    }

    public Paint.Align getTextAlign() {
        return mTextAlign;
    }

    public void clearItemList(){
        if(model != null){
            model.clear();
        }
    }

    public void setFiveFenshi(boolean iszf) {
        this.isFiveFenshi = iszf;
    }

    /**
     * Affects initScale, drawScale and onMeasure, which all branch on this flag.
     */
    public void setBidBottom(boolean isBid){
        this.isBidTimeScale = isBid;

    }

    public boolean isBidBottom(){
        return this.isBidTimeScale;
    }

    public CurveDataScaleModel getModel() {
        return model;
    }

    public void setModel(CurveDataScaleModel model) {
        this.model = model;
    }

    public void setDengFenModel(boolean modelChange){
        this.isDengFenModel = modelChange;
    }

    /**
     * Forwards straight to the model with no null check, unlike setScaleTextColor.
     */
    public void setDecimal(int decimal){
        model.setDecimal(decimal);
    }

    public void setDiv(int div){
        model.setDiv(div);
    }

    public void setFenshiLeftScale(boolean isFenshiLeftScale) {
        this.isFenshiLeftScale = isFenshiLeftScale;
    }

    public boolean isFenshiLeftScale() {
        return isFenshiLeftScale;
    }

    public void setKline(boolean isK) {
        this.isKline = isK;
    }

    public boolean isDoubleScale() {
        return isDoubleScale;
    }


    public boolean isOnlyShowPercentage() {
        return isOnlyShowPercentage;
    }

    public void setDynamicScale(boolean isDynamicScale) {
        this.isDynamicScale = isDynamicScale;
    }

    public boolean isDynamicScale() {
        return isDynamicScale;
    }

    public boolean isDynamicScale;

    /**
     * Changes only this field; the model's percentage mode set in the constructor is left as it
     * is.
     */
    public void setOnlyShowPercentage(boolean p) {
        this.isOnlyShowPercentage = p;

    }

    public void setKCBPanhouTimeScale(boolean KCBPanhouTimeScale) {
        isKCBPanhouTimeScale = KCBPanhouTimeScale;
    }
}
