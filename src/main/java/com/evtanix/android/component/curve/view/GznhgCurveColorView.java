/*
 * Draws a header strip for a curve view: onDrawText fills the whole view with a theme colour,
 * picks a few ColorTextItem values and draws them on one vertically centred line. The list it uses
 * depends on viewType, set through setViewType. FENSHI_TYPE reads the inherited getListItem, and
 * any other value reads two fixed items from the CurveHeadTextModel given to setHeadTextModel.
 * onFinishInflate sets the paint text size and the gap between items that drawing relies on, and
 * onMeasure falls back to a fixed size for AT_MOST specs.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtanix.android.component.curve.data.CurveHeadTextModel;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorTextItem;
import unnamed.TechNameUtils;

public class GznhgCurveColorView extends CurveColorView {

    /**
     * Keys that getKlineData looks up in the head text model, in this order, so the item found
     * first is drawn as the first item.
     */
    public static final int TIME_ID = 1;
    public static final int ZUOSHOU_ID = 37800;

    public static final int FENSHI_TYPE = 0;
    public static final int KLINE_TYPE  = 1;

    public CurveHeadTextModel mHeadTextModel;

    public int y;

    /**
     * Horizontal gap in pixels after the first drawn item; it stays 0 until onFinishInflate runs,
     * which happens only when the view is inflated from XML.
     */
    public int textSpace;
    public boolean cursorVisible;

    /**
     * visible value: fenshi, kline
     */
    public int viewType = KLINE_TYPE;

    public GznhgCurveColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
	}

    public GznhgCurveColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
	}

    public GznhgCurveColorView(Context context) {
        super(context);
	}

    public CurveHeadTextModel getHeadTextModel() {
        return mHeadTextModel;
    }

    /**
     * get K Line data
     */
    public List<ColorTextItem> getKlineData() {
        // Returns null when there is no model or it has no items, and onDrawText then skips the
        // text after painting the background. Otherwise the list holds the TIME_ID item and then
        // the ZUOSHOU_ID item, each only if present, so it can be empty or hold one item. If only
        // the second item exists, it lands at index 0 and is drawn as the first item.
        ColorTextItem item = null;
        if (mHeadTextModel == null || mHeadTextModel.getItemCount() == 0) {
            return null;
        }
        List<ColorTextItem> dataList = new ArrayList<ColorTextItem>(2);

        item = mHeadTextModel.getItem(TIME_ID);
        if (item != null) {
            dataList.add(item);
        }

        item = mHeadTextModel.getItem(ZUOSHOU_ID);
        if (item != null) {

            dataList.add(item);
        }
        return dataList;
    }

    public int getViewType() {
        return viewType;
    }

    @Override
    public void onCursorVisible(boolean visible) {
        this.cursorVisible = visible;
    }

    /**
     * 绘制表头文字内容
     */
    @Override
    public void onDrawText(Canvas canvas) {
        // 底栏背景色
        Paint paint = getmPaint();
        // The background is filled before the data check, so the strip is painted even when there
        // is nothing to write.
        paint.setColor(ThemeManager.getColor(getContext(), R.color.new_while));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        List<ColorTextItem> dataList = null;
        String data = "";

        if (viewType == FENSHI_TYPE) { // 分时
            dataList = getListItem();
        } else { // K线
            dataList = getKlineData();
        }
        if (dataList == null) {
            return;
        }

		// Centres the text box in the padded height. With a height of 60, top and bottom paddings
		// of 5 and a text height of 20, the top is 5 + (50 - 20) / 2 = 20 and the baseline is 40.
		// Drawing stops if the padded height is not positive or the baseline would reach the
		// bottom edge.
		int textHeight = (int) (paint.descent() - paint.ascent());
        int hForVerticalCenter = getPaddingTop() + (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - textHeight) / 2;
		int baselineY = hForVerticalCenter + textHeight;
        if (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() <= 0 || baselineY >= getMeasuredHeight()) {
			return;
		}
        float curPos = getPaddingLeft();
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            // checkAndGetValue runs on every item, including the ones the branches below skip.
            data = checkAndGetValue(dataList.get(i).getValue());
            // The first item starts at the left padding in the dark text colour, and curPos then
            // moves past its measured width plus textSpace, so the next drawn item follows it.
            if (i == 0) {
                float textWidth = paint.measureText(data);
                float strPos = curPos;
                if (curPos + textWidth > getMeasuredWidth()) {
                    TechNameUtils.shrinkTextToWidth(paint, data, getMeasuredWidth() - getPaddingLeft());
                }
                paint.setColor(ThemeManager.getColor(getContext(), R.color.user_center_dark_text));
                canvas.drawText(data, curPos, baselineY, paint);
                curPos = (int) (strPos + (textWidth + textSpace));
            } else if (((i == 1) && ((size == 3) || (size == 2)))
                    || ((i == 2) && (size == 4))) {
                data = "实时年化收益率 " + data;
                float textWidth = paint.measureText(data);
                if (curPos + textWidth > getMeasuredWidth()) {
                    TechNameUtils.shrinkTextToWidth(paint, data, getMeasuredWidth() - (int) curPos);
                }
                paint.setColor(ThemeManager.getColor(getContext(), R.color.gznhg_product_list_rate_color));
                canvas.drawText(data, curPos, baselineY, paint);
            }
        }
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
		// The text size is set here, before the first onDrawText, because measuring and centring
		// both use this paint.
		getmPaint().setTextSize(getResources().getDimensionPixelSize(R.dimen.font_smallest));
        textSpace = getResources().getDimensionPixelSize(R.dimen.dp_5);
        setmNeedDraw(true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any dimension whose spec is AT_MOST is replaced by the dp_30 size, while EXACTLY and
        // UNSPECIFIED keep the spec size. With width EXACTLY 1080 and height AT_MOST 500, the view
        // measures 1080 wide and the dp_30 pixel value high.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int defaultLength = getResources().getDimensionPixelSize(R.dimen.dp_30);
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultLength, defaultLength);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(defaultLength, height);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(width, defaultLength);
        } else {
            setMeasuredDimension(width, height);
        }
    }

    public void setHeadTextModel(CurveHeadTextModel model) {
        mHeadTextModel = model;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
	}
}
