/*
 * Lays out and draws the colored name/value items shown above a curve, as a node in the curve view
 * tree. The item list comes from a CurveColorTextModel that has this node registered as its change
 * listener. Measuring (calculateHeight) and drawing (onDrawText) walk the same list with the same
 * wrap rules, so the measured height matches the rows that get drawn. When the cursor is hidden,
 * onCursorVisible switches to a single parameter-text mode. The two bid flags switch to a
 * label-only or an empty mode that is one row high. A data change recomputes the needed height
 * and, if it differs, calls CurveCtrlNew for the unit's page.
 */
package com.evtanix.android.component.curve.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.android.component.curve.controller.CurveCtrlNew;
import com.evtanix.android.component.curve.data.CurveColorTextModel;
import com.evtanix.android.component.curve.view.CurveViewGroup.CurveLayoutParams;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.AppConstants;
import unnamed.ColorTextItem;
import unnamed.CurveNode;
import unnamed.Logger2;
import unnamed.StringUtils4;

/**
 * 用于显示曲线上方的名称，数值，颜色等内容.
 */
public class CurveColorText extends CurveNode implements CurveColorTextModel.OnDataSetChangeListener, CurveUnit.CursorListener {

    public static final String TAG = "CurveColorText";
    /**
     * Gap after each item and gap between rows, in pixels once the constructor has scaled them.
     */
    public int mXCellSpacePadding = 8;
    public int mRowSpacePadding = 3;
    /**
     * A nonzero value starts a new row at the item with this list index, and 0 turns it off, so
     * the first item can never be forced to wrap. Skipped empty items count toward the index.
     */
    public int wrapIndex = 0;
    public CurveColorTextModel mTextViewModel;
    /**
     * Height of one text row, used as the baseline offset below topPadding and as the step from
     * one row to the next.
     */
    public float fontHeight = 0;
    public boolean isShowParam = false;
    public boolean isShowAlphaLayer = false;//是否展示背景色
    public boolean isShowTechName = true;//是否显示技术指标名称
    public boolean isKCBWeiTuoQuShi = false;//是否显示科创板委托趋势

    public boolean isBidTopName = false; //集合竞价上方显示集合竞价文字
    public boolean isBidBottomTime = false;  //集合竞价下方时间区域，不绘制普通文字

    public static final String BID_CURVE_NAME = "集合竞价";
    public static final String BID_CURVE_TIME = "09:15";

    @Override
    public void onCursorVisible(boolean visible) {
        isShowParam = !visible;
    }

    public CurveColorText() {
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(19f);
        float scaldensity = AppConstants.density;
        // The cell gap scales by density once and the row gap by density squared. With density 2,
        // 8 becomes 16 and 3 becomes 12. With 2.75, 8 becomes 22 and 3*2.75*2.75 truncates to 22.
        // A density of 0 or less keeps the defaults.
        if (scaldensity > 0) {
            mXCellSpacePadding *= scaldensity;
            mRowSpacePadding = (int) (mRowSpacePadding * scaldensity * scaldensity);
        }

        fontHeight = getFontHeight();
    }

    @Override
    public void draw(int left, int top, Canvas canvas) {
        // The base node draws first, then the text is drawn in the node's own coordinates by
        // translating to mLeft, mTop. save/restore keeps that translation from leaking into later
        // drawing on the shared canvas.
        super.draw(left, top, canvas);
        canvas.save();
        canvas.translate(mLeft, mTop);
        onDrawText(canvas);
        canvas.restore();
    }

    /**
     * Does the same text drawing as draw but without the base node drawing, and ignores a null
     * canvas.
     */
    public void drawText(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        canvas.save();
        canvas.translate(mLeft, mTop);
        onDrawText(canvas);
        canvas.restore();
    }

    /**
     * Three modes are checked in order: parameter text, bid label, then item rows. Rows take two
     * passes over the list, first the translucent background with one rect per row, then the text.
     * Both passes use the same wrap rule so the rects line up with the text.
     */
    private void onDrawText(Canvas canvas) {
        float top;
        CurveLayoutParams params;
        if (isShowParam) {
            if (!isShowTechName) {
                return;//不显示技术指标名称
            }

            String str = getTechParamText();
            if (str == null) {
                return;
            }
            // The background is the text width plus one cell gap wide, and tall enough for the
            // text and both paddings, starting at (1,1).
            int show_width = (int) mPaint.measureText(str) + mXCellSpacePadding;
            top = fontHeight;
            params = mParams;
            Rect rect = getBgLayerBound(1, 1, show_width, (int) (top + params.topPadding + params.bottomPadding));
            mPaint.setColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.alpha_layer_color));
            // Alpha 165 of 255 makes the layer translucent over the curve.
            mPaint.setAlpha(165);
            canvas.drawRect(rect, mPaint);
            mPaint.setAlpha(255);
            mPaint.setColor(getTechParamColor());
            params = mParams;
            canvas.drawText(str, params.leftPadding, (int) (params.topPadding + fontHeight), mPaint);
            return;
        } else {
            if (isBidTopName || isBidBottomTime) {//集合竞价上方显示“集合竞价”字样
                int y = (int) (mParams.topPadding + fontHeight);
                mPaint.setColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.curve_scale_default));
                // With CENTER alignment the x given to drawText is the text's midpoint, so drawing
                // at x = the label's own width leaves half a label of margin on the left. For
                // example, an 80px label spans 40 to 120.
                mPaint.setTextAlign(Paint.Align.CENTER);
                if (isBidTopName) {
                    canvas.drawText(BID_CURVE_NAME, mPaint.measureText(BID_CURVE_NAME), y, mPaint);//渲染顶部的集合竞价
                }
                // Only the top-name mode draws the label; the bottom-time mode draws nothing here.
                return;
            }
            params = mParams;
            int left = params.leftPadding;
            int y = (int) (params.topPadding + fontHeight);
            List<ColorTextItem> list = getListItem();
            if (list == null) {
                return;
            }
            if (isShowAlphaLayer) {//绘制文字的背景层
                String name, value;
                int index = 0;
                int rowTop = 1;
                if (isKCBWeiTuoQuShi) {
                    // Shifting by the KCB label width makes the first row's rect also cover the
                    // label, which the text pass draws at the start of the row.
                    left += getKCBWeiTuoQuShiWidth();
                }
                int bgColor = ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.alpha_layer_color);
                for (Iterator<ColorTextItem> it = list.iterator(); it
                        .hasNext(); ) {
                    ColorTextItem model = it.next();
                    name = checkAndGetValue(model.getName());
                    value = checkAndGetValue(model.getValue());
                    // An item with neither name nor value is skipped, but the index still counts
                    // it.
                    if (name.isEmpty() && value.isEmpty()) {
                        index++;
                        continue;
                    }
                    float width = mPaint.measureText(name + value);
                    if (left + width > mWidth || (wrapIndex != 0 && wrapIndex == index)) {
                        // Fills from the top of the current row to the current right end and the
                        // bottom of the current row, so each row gets its own rect.
                        Rect rect = getBgLayerBound(1, rowTop, left, y + mParams.bottomPadding);
                        mPaint.setColor(bgColor);
                        mPaint.setAlpha(165);
                        canvas.drawRect(rect, mPaint);
                        // The next row's rect starts where this one ended, so adjacent rects do
                        // not overlap.
                        rowTop = y + mParams.bottomPadding;
                        y += fontHeight + mRowSpacePadding;
                        left = mParams.leftPadding;
                    }
                    left += width + mXCellSpacePadding;
                    index++;
                }
                // Closes the last row, and left here still includes the final item's trailing gap.
                // With an empty list this still draws one row-high rect reaching leftPadding, plus
                // the KCB width when it is shown.
                Rect rect = getBgLayerBound(1, rowTop, left, y + mParams.bottomPadding);
                mPaint.setColor(bgColor);
                mPaint.setAlpha(165);
                canvas.drawRect(rect, mPaint);
            }

            params = mParams;
            left = params.leftPadding;
            y = (int) (params.topPadding + fontHeight);
            mPaint.setAlpha(255);
            if (isKCBWeiTuoQuShi) {
                // The KCB label sits on the first row only; wrapped rows start again at
                // leftPadding.
                drawKCBWeiTuoQuShi(canvas, left, y, mPaint);
                left += getKCBWeiTuoQuShiWidth();
            }

            int index = 0;

            for (Iterator<ColorTextItem> it = list.iterator(); it.hasNext(); ) {
                ColorTextItem model = it.next();
                String name = checkAndGetValue(model.getName());
                String value = checkAndGetValue(model.getValue());

                // As in the background pass, a skipped item still advances the index.
                if (name.isEmpty() && value.isEmpty()) {
                    index++;
                    continue;
                }
                float width = mPaint.measureText(name + value);
                // Overflow is tested first, and the wrapIndex wrap applies only when the item
                // fits. Either way an item starts at most one new row, so an item wider than the
                // view still runs past mWidth on its own row.
                if ((left + width) > mWidth) {
                    y += fontHeight + mRowSpacePadding;
                    left = mParams.leftPadding;
                } else if (wrapIndex != 0 && wrapIndex == index) {
                    y += fontHeight + mRowSpacePadding;
                    left = mParams.leftPadding;
                }
                HashMap<Integer, Object> nameColorMap = model.labelColors;
                HashMap<Integer, Object> numberColorMap = model.valueColors;
                // Sign-based colors apply only when both maps are non-empty, have the same size,
                // and hold String[] under key 8026. Otherwise the model's fixed text and value
                // colors are used below.
                if (nameColorMap != null && nameColorMap.size() != 0 && numberColorMap != null && numberColorMap.size() != 0) {
                    if (nameColorMap.size() == numberColorMap.size()) {
                        Object nameColor = nameColorMap.get(8026);
                        Object numberColor = numberColorMap.get(8026);
                        if (nameColor instanceof String[] && numberColor instanceof String[]) {

                            String[] nameArray = (String[]) nameColor;
                            String[] numberArray = (String[]) numberColor;
                            int[] nameColorArray = colorKeyTocolorValue(nameArray);
                            int[] numberColorArray = colorKeyTocolorValue(numberArray);
                            if (nameColorArray != null || numberColorArray != null) {
                                // The entry is chosen by the sign of the value: negative or
                                // unparseable (Integer.MIN_VALUE) gives entry 0, positive gives 1,
                                // zero gives 2, so each array needs at least three entries. For
                                // example "-0.35" gives 0, "1.20" gives 1 and "0.00" gives 2.
                                double num = cutPointToDouble(value);
                                int curnameColor, curnumbersColor;
                                if (num == Integer.MIN_VALUE || num < 0) {
                                    curnameColor = nameColorArray[0];
                                    curnumbersColor = numberColorArray[0];
                                } else if (num > 0) {
                                    curnameColor = nameColorArray[1];
                                    curnumbersColor = numberColorArray[1];
                                } else {
                                    curnameColor = nameColorArray[2];
                                    curnumbersColor = numberColorArray[2];
                                }
                                mPaint.setColor(curnameColor);
                                canvas.drawText(name, left, y, mPaint);
                                mPaint.setColor(curnumbersColor);
                                // The value follows the name with no gap, so advancing by the
                                // width of name+value keeps the next item aligned.
                                canvas.drawText(value, left + mPaint.measureText(name), y, mPaint);
                                left += width + mXCellSpacePadding;
                                index++;
                                // continue skips the fixed-color drawing below, so left and index
                                // are advanced here exactly as the default path does.
                                continue;
                            }
                        }
                    }
                }
                mPaint.setColor(model.getTextColor());
                canvas.drawText(name, left, y, mPaint);

                mPaint.setColor(model.getValueColor());
                canvas.drawText(value, left + mPaint.measureText(name), y, mPaint);

                left += width + mXCellSpacePadding;
                index++;
            }
        }
    }

    /**
     * Maps each theme color key to a color int one for one, so the output length equals the input
     * length.
     */
    public int [] colorKeyTocolorValue(String [] keyColors){
        if(keyColors == null){
            return null;
        }
        int [] colorArray = new int[keyColors.length];
        for(int i = 0 ;i < keyColors.length;i++){
                colorArray[i] = ThemeManager.getCurveColor(keyColors[i]);
        }
        return colorArray;
    }
    /**
     * 最新价字符串转换成double
     * 如果字符串不合法转换失败返回Integer.MIN_VALUE
     * @param numstr 最新的字符串
     *
     * */
    public double cutPointToDouble(String numstr){
        // Integer.MIN_VALUE is the result for any text StringUtils4.isNumber rejects, and
        // onDrawText treats it like a negative value.
        double result = Integer.MIN_VALUE;
        if(StringUtils4.isNumber(numstr)){
            result = Double.parseDouble(numstr);
        }
        return result;
    }

    /**
     * Turns null into "" so callers can test isEmpty and concatenate without getting null text.
     */
    public String checkAndGetValue(String value) {
        return value == null ? "" : value;
    }

    private void drawKCBWeiTuoQuShi(Canvas canvas, int left, int y, Paint p) {
        p.setColor(ThemeManager.getColor(HexinApplication.getHxApplication().getBaseContext(), R.color.yellow_FEA31E));
        String weitdDesc = HexinApplication.getHxApplication().getString(R.string.kcb_weituoqushi);
        canvas.drawText(weitdDesc, left, y, p);
    }

    /**
     * Width of the KCB label plus a 12dp gap, measured at mPaint's current text size.
     */
    private int getKCBWeiTuoQuShiWidth() {
        String weitdDesc = HexinApplication.getHxApplication().getString(R.string.kcb_weituoqushi);
        return (int) mPaint.measureText(weitdDesc)
                + HexinApplication.getHxApplication().getResources().getDimensionPixelSize(R.dimen.dp_12);
    }

    @Override
    public void onMeasure(int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        super.onMeasure(parentWidthMeasureSpec, parentHeightMeasureSpec);
        // Bid modes are one text row high with no bottom padding. Other modes use the content
        // height worked out from the list.
        if (isBidTopName || isBidBottomTime) {
            mHeight = (int) (mParams.topPadding + fontHeight);
        } else {
            mHeight = calculateHeight(mHeight);
        }
        Logger2.info("CurveColorText", "CurveColorText_onMeasure:mLeft=" + mLeft + ",mTop=" + mTop + ",parent=" + getUnit().toString() + ",CS=" + mCanvasWidth + ",CH=" + mCanvasHeight);
    }

    //重新计算  根据内容而改变,返回实际需要的高度
    private int calculateHeight(int originHeight) {
        // Dry run of the text pass layout without drawing: the same start after the KCB label, the
        // same skipping of empty items and the same wrap rules. The list itself is locked while it
        // is iterated.
        int calculateHeight = originHeight;
        List<ColorTextItem> listItem = getListItem();
        if (listItem == null) {
            return originHeight;
        }
        synchronized (listItem) {
            CurveLayoutParams params = mParams;
            int x = params.leftPadding;
            if (isKCBWeiTuoQuShi) {
                x += getKCBWeiTuoQuShiWidth();
            }
            int y = (int) (params.topPadding + fontHeight);
            int index = 0;
            for (Iterator<ColorTextItem> it = listItem.iterator(); it.hasNext(); ) {
                ColorTextItem model = it.next();
                String name = checkAndGetValue(model.getName());
                String value = checkAndGetValue(model.getValue());
                if (name.isEmpty() && value.isEmpty()) {
                    index++;
                    continue;
                }
                float width = mPaint.measureText(name + value);
                // When the width is to be recomputed, overflow never wraps; the row grows instead,
                // and mWidth is widened to its end below.
                if ((x + width) > mWidth && isNeedReCountWidth == false) {
                    y += fontHeight + mRowSpacePadding;
                    x = mParams.leftPadding;
                } else if (wrapIndex != 0 && wrapIndex == index) {
                    y += fontHeight + mRowSpacePadding;
                    x = mParams.leftPadding;
                }
                x += width + mXCellSpacePadding;
                index++;
            }
            // For example, with topPadding 4, fontHeight 20, row gap 12 and bottomPadding 6, two
            // rows give y = 24 then 56, so realHeight is 62.
            int realHeight = y + mParams.bottomPadding;
            // The height only grows past originHeight, and only when isNeedReCountHeight allows
            // it; otherwise originHeight is returned unchanged.
            if (isNeedReCountHeight && realHeight > originHeight) {
                calculateHeight = realHeight;
            }
            // This is a side effect of measuring, and since x includes the last item's trailing
            // gap, the widened mWidth does too.
            if (isNeedReCountWidth && x > mWidth) {
                mWidth = x;
            }
        }
        return calculateHeight;
    }

    public List<ColorTextItem> getListItem() {
        if (mTextViewModel != null) {
            return mTextViewModel.getItemList();
        }
        return null;
    }

    public void setShowAlphaLayer(boolean isShowAlpha) {
        this.isShowAlphaLayer = isShowAlpha;
    }

    public void setShowParam(boolean isShowParam) {
        this.isShowParam = isShowParam;
    }

    /**
     * Returns the model for the component.
     */
    public CurveColorTextModel getTextViewModel() {
        return mTextViewModel;
    }

    /**
     * Stores a copy of the given model with this node listening on the copy, then drops each curve
     * whose horizontal-indicator flag differs from isIndicator. A null argument keeps the current
     * model and filters it again.
     */
    public void setTextViewModel(CurveColorTextModel mTextViewModel, boolean isIndicator) {
        if (mTextViewModel != null) {
            this.mTextViewModel = mTextViewModel.copy();
            if (this.mTextViewModel != null) {
                this.mTextViewModel.setOnChangerListener(this);
            }
        }
        if (this.mTextViewModel != null) {
            // remove the model which doesn't match
            int count = this.mTextViewModel.getCurveCount();
            for (int i = 0; i < count; i++) {
                CurveLineParser.EQCurveLineDesc temp = this.mTextViewModel.getLineDesc(i);
                // This log line guards temp itself, ahead of the null check on the next line.
                Logger2.debug("textmodel", "setColorTextItems():isHorizonal=" + isIndicator + ", isShowHoriIndicator=" + (temp == null ? null : temp.isShowHoriIndicator()));
                if (temp != null && isIndicator != temp.isShowHoriIndicator()) {
                    // Removal shifts the later entries down, so count is refreshed and i steps
                    // back to recheck the same slot.
                    this.mTextViewModel.remove(i);
                    count = this.mTextViewModel.getCurveCount();
                    i--;
                }
            }
        }
    }

    /**
     * Keeps the caller's own instance rather than a copy, so changes to it reach this node through
     * the listener.
     */
    public void setTextViewModel(CurveColorTextModel mTextViewModel) {
        this.mTextViewModel = mTextViewModel;
        if (this.mTextViewModel != null) {
            this.mTextViewModel.setOnChangerListener(this);
        }
    }

    /**
     * Subtracting the margins here lets getNeedHeight add topMargin back, so the height is
     * measured from mTop. Only a changed height on a unit with a page key leads to the controller
     * call with action 13, which the log marks as a forced measure.
     */
    @Override
    public void onDataSetChange(List<ColorTextItem> listItem) {
        int originLeft = mLeft;
        int originTop = mTop;
        CurveLayoutParams params = mParams;
        int tempHeight = getNeedHeight(originTop - params.topMargin, originLeft - params.leftMargin);

        if (mParams == null || tempHeight == mHeight || getUnit() == null || getUnit().mPageKey == null) {
            return;
        }
        Logger2.info("CurveColorText", "CurveColorText_onDataSetChange:force measure!!");
        CurveCtrlNew.getInstance().notifyAction(getUnit().mPageKey, 13, null);
    }

    /**
     * A fixed or fill-parent size turns off the width or height recount; these flags are only
     * cleared here, never set. A fixed height becomes the base height. Fill-parent (-1) takes the
     * canvas height below the node minus the bottom margin, so canvas 300, originTop 110 and
     * bottomMargin 5 give 185. Otherwise the base is 0, and calculateHeight may raise it.
     */
    public int getNeedHeight(int rootTop, int rootLeft) {
        int originTop = rootTop + mParams.topMargin;
        if (mParams.width > 0) {
            isNeedReCountWidth = false;
        }
        int originHeight = 0;
        if (mParams.height > 0) {
            isNeedReCountHeight = false;
            originHeight = mParams.height;
        }
        // -1 表示填满父容器
        if (mParams.width == -1) {
            isNeedReCountWidth = false;
        }
        if (mParams.height == -1) {
            originHeight = mCanvasHeight - originTop - mParams.bottomMargin;
            isNeedReCountHeight = false;
        }
        originHeight = calculateHeight(originHeight);
        return originHeight;
    }

    public int getTechParamColor() {
        // Falls back to white when no model is set.
        return mTextViewModel == null ? Color.WHITE : mTextViewModel.getParamTextColor();
    }

    public String getTechParamText() {
        if (mTextViewModel != null) {
            return mTextViewModel.getParamText();
        }
        return null;
    }

    public int getWrapIndex() {
        return wrapIndex;
    }

    public void setWrapIndex(int wrapIndex) {
        this.wrapIndex = wrapIndex;
    }

    public CurveUnit getUnit() {
        // The parent must be a CurveUnit: any other parent type throws ClassCastException, and a
        // null parent gives null.
        return (CurveUnit) getParent();
    }

    public void setShowTechName(boolean isShowTechName) {
        this.isShowTechName = isShowTechName;
    }

    public void setKCBWeiTuoQuShi(boolean isKCBWeiTuoQuShi) {
        this.isKCBWeiTuoQuShi = isKCBWeiTuoQuShi;
    }

    /**
     * Arguments pass straight to Rect.set, which reads them as left, top, right, bottom, and
     * callers pass them in that order. The same Rect is reused on every call, so each result must
     * be drawn before the next call.
     */
    private Rect getBgLayerBound(int top, int left, int bottom, int right) {
        if (mRect == null) {
            mRect = new Rect();
        }
        mRect.set(top, left, bottom, right);
        return mRect;
    }

    public Rect mRect;

    public void setBidTopName(boolean isBidTopName) {
        this.isBidTopName = isBidTopName;
    }

    public void setBidBottomTime(boolean isBidBottomTime) {
        this.isBidBottomTime = isBidBottomTime;
    }
}
