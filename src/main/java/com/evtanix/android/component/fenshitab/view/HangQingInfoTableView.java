/*
 * A custom View that draws a table of title/value entries from HangQingTableData, two or three
 * entries per row. Each title is drawn left-aligned and its value right-aligned at the right edge
 * of its column slot. The constructor reads a styleable integer type (0, 1 or 2) that picks the
 * spacing and font dimensions; types 1 and 2 also load a digital typeface cached on the
 * application object. setData stores the data and posts a relayout and redraw. onMeasure and
 * onDraw then both call changeColumnNum before using mColumnNum, and onDraw checks that the value,
 * color, id and title arrays line up before drawing. Text is shrunk in 0.2 steps to fit, and rows
 * are drawn in pairs with extra spacing, plus a divider in type 0, after each pair.
 */
package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.lib.hxui.R;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.MarketUtils;
import unnamed.HangQingTableData;
import unnamed.ThemeAttrUtils;

public class HangQingInfoTableView extends View {

    public static final String TAG = "HangQingInfoTableView";
    /**
     * 行间隔
     */
    public static final int DEFAULT_ROW_DIVIDER = 10;

    /**
     * Amount setFitTextSize subtracts from the text size on each pass.
     */
    public static final float TEXTSIZE_FIT_STEP_OFFSET = 0.2f;
    /**
     * Rows per group; onDraw adds extra spacing after each group of this many rows.
     */
    public static final int ROW_DIVIDER_NUM = 2;
    public int mRowOffest = DEFAULT_ROW_DIVIDER;
    //港股美股面板row offest
    public int mHkOrUsRowOffest;
    public static final int TOTAL_COLUMN_3 = 3;
    public static final int TOTAL_COLUMN_2 = 2;
    public static final int MAX_DATA_LENGTH = 10;
    /**
     * formatNumData allows 12 characters per value in two-column layouts and 10 otherwise.
     */
    public static final int MAX_DATA_LENGTH_MORE = MAX_DATA_LENGTH + TOTAL_COLUMN_2;
    /**
     * Pixels kept free between a title and its value inside one column slot.
     */
    public static final int TEN = 10;
    public HangQingTableData mHangQingInfoTableData;
    /**
     * 两列之间的便宜量
     */
    public int mColumOffset;
    /**
     * Width of one column slot, recomputed on every draw from the current width and gaps.
     */
    public float mAverageW;
    public int mDefaultFontSize;
    public Typeface mDigitalTypeface;

    /**
     * 区分弹屏和单券老k标识
     * 弹屏：1
     * 横屏弹屏：2
     * 单券老k：0
     */
    public int type = 0;
    public HangQingInfoTableView(Context context) {
        this(context, null);
    }

    /**
     * -1 means values use mDefaultFontSize; init methods for types 1 and 2 replace it with a
     * separate value size.
     */
    public int mPopValueFontSize = -1;
    /**
     * Entry count seen by the last measure.
     */
    public int currentDataNum;

    public HangQingInfoTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the first attribute of the styleable, defaulting to 0; a value other than 0, 1 or
        // 2 runs no init method, so mRowOffest stays 10 and the other dimensions stay 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.evtanix.plat.android.R.styleable.HangQingInfoTableView);
        type= typedArray.getInteger(0,0);
        typedArray.recycle();
        switch (type) {
            case 0:
                init();
                break;
            case 1:
                initPop();
                break;
            case 2:
                initLandPop();
                break;
        }
    }

    /**
     * Type 0 loads no digital typeface and leaves mPopValueFontSize at -1, so values use the
     * default font.
     */
    private void init() {
        mRowOffest = getResources().getDimensionPixelSize(R.dimen.hxui_dp_5);
        mHkOrUsRowOffest = getResources().getDimensionPixelSize(R.dimen.hxui_dp_20);
        mDefaultFontSize = getResources().getDimensionPixelSize(R.dimen.hxui_dp_14);
        mColumOffset = getResources().getDimensionPixelSize(R.dimen.hxui_dp_10);
    }
    /**
     * mHkOrUsRowOffest is not set here, so a two-column landscape popup has no gap between
     * columns.
     */
    public void initLandPop() {
        mRowOffest = getResources().getDimensionPixelOffset(com.evtanix.plat.android.R.dimen.fenshi_pop_land_mar_ver);
        mDefaultFontSize = getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.fenshi_pop_land_text);
        mPopValueFontSize = getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.fenshi_pop_item_value_size);
        mColumOffset = getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.fenshi_pop_land_mar_hor);
        initDigitTypeFace();
    }
    public void initPop() {
        mRowOffest = getResources().getDimensionPixelOffset(com.evtanix.plat.android.R.dimen.fenshi_pop_item_margin_ver);
        mHkOrUsRowOffest = getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.mgkh_default_320dp_of_30);
        mDefaultFontSize = getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.fenshi_pop_item_text);
        mPopValueFontSize = getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.fenshi_pop_item_value_size);
        mColumOffset = getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.fenshi_pop_item_margin_hor);
        initDigitTypeFace();
    }

    /**
     * The typeface is created from the asset once and stored on the application, so later views
     * reuse it; this requires the application context to be a HexinApplication.
     */
    private void initDigitTypeFace() {
        mDigitalTypeface = ((HexinApplication) getContext().getApplicationContext()).getDigitalTypeFace();
        if (mDigitalTypeface == null) {
            String assetsFontName = "fonts/digital.ttf";
            Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), assetsFontName);
            ((HexinApplication) getContext().getApplicationContext()).setDigitalTypeFace(typeFace);
            mDigitalTypeface = typeFace;
        }
    }

    /**
     * 清空数据
     */
    public void clearData() {
        // Cells are cleared inside the existing data object; postInvalidate lets this run off the
        // UI thread.
        if (mHangQingInfoTableData != null) {
            mHangQingInfoTableData.clearCells();
            postInvalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            if (mHangQingInfoTableData == null) {
                return;
            }
            // The column count must be settled before rows and slot widths are derived from it.
            changeColumnNum();

            String[][] cellValuesData = mHangQingInfoTableData.getCellValues();
            int[][] cellColors = mHangQingInfoTableData.getCellColors();
            if (cellValuesData == null || cellColors == null) {
                return;
            }
            int rowNum = cellValuesData.length;
            // rowNumColor is taken from cellColors, so the equality check with rowNum rejects
            // mismatched value and color arrays.
            int rowNumColor = cellColors.length;
            int[] cellStrings = mHangQingInfoTableData.getColumnIds();
            String[] namesArrays = mHangQingInfoTableData.getColumnTitles();
            // This is the number of entries, not of columns; mColumnNum holds the columns.
            int columnNum = cellStrings.length;
            // All four arrays must have one element per entry, e.g. 8 ids, 8 titles, 8 value rows
            // and 8 color rows; any mismatch draws nothing.
            if (namesArrays == null
                    || rowNum != rowNumColor
                    || cellStrings.length != namesArrays.length
                    || rowNum != cellStrings.length) {
                return;
            }
            int titlesNum = namesArrays.length;
            int tableColor;
            if(type == 1 || type == 2){
                tableColor = ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_text4);
            }else{
                tableColor = ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_text4);
            }
            int dividerColor = ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_divider);

            float left = getPaddingLeft();
            float top = getPaddingTop();
            float width = getWidth() - left - getPaddingRight();

            int totalRows;
            // Ceiling division: 7 entries in 3 columns gives 3 rows.
            if (columnNum % mColumnNum == 0) {
                totalRows = columnNum / mColumnNum;
            } else {
                totalRows = columnNum / mColumnNum + 1;
            }

            // Two columns have one gap of mHkOrUsRowOffest; three columns have two gaps of
            // mColumOffset, e.g. width 600 and gap 10 gives (600 - 20) / 3 ≈ 193.3 per slot.
            if (checkColumnNumIsTwo()) {
                mAverageW = (width - mHkOrUsRowOffest) / mColumnNum;
            } else {
                mAverageW = (width - mColumOffset * (mColumnNum - 1)) / mColumnNum;
            }
            Paint paint = getPaint();
            // The starting typeface is kept so each title is drawn with it again after the
            // previous value switched to the digital face.
            Typeface typeface = paint.getTypeface();
            float fontHeight = getFontHeight(paint);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            int vLine = 0;
            // Carries a shrunken size from a title to its value within one cell; reset to -1 once
            // used.
            float realTextSize = -1;
            // Collects every title and value so the content description reads the whole table.
            String title = "";
            for (int row = 0; row < totalRows; row++) {
                // fontHeight minus bottom equals the distance from the font's top to the baseline,
                // so this moves top onto the row's baseline.
                top = top + (fontHeight - fontMetrics.bottom);

                float tempX = left;
                for (int col = 0; col < mColumnNum; col++) {
                    int index = col + row * mColumnNum;
                    // The last row may be partial; the first index past the titles ends the whole
                    // draw.
                    if (index >= titlesNum) {
                        return;
                    }
                    String titleName = namesArrays[index];
                    String[] cellString = null;
                    if (index < cellValuesData.length) {
                        cellString = cellValuesData[index];
                    }
                    if (cellString == null) {
                        // 数据为空时显示--
                        cellString = new String[]{"--"};
                    }
                    int[] cellColorStrings = cellColors[index];
                    if (cellColorStrings == null) {
                        // 颜色为空时使用默认值
                        cellColorStrings = new int[]{-1};
                    }

                    int stockColor = cellColorStrings[0];
                    String fixedTxt = cellString[0];
                    if (fixedTxt == null) {
                        fixedTxt = "--";
                    }
                    fixedTxt = formatNumData(fixedTxt);

                    paint.setColor(tableColor);//标题颜色
                    paint.setTextAlign(Paint.Align.LEFT);//设置对齐方式

                    paint.setTextSize(mDefaultFontSize);
                    paint.setTypeface(typeface);//设置普通样式字体
                    float titleNameWidth = paint.measureText(titleName);
                    float textSize = paint.getTextSize();

                    //弹屏中设置值字体大小自定义
                    if (mPopValueFontSize != -1) {
                        paint.setTextSize(mPopValueFontSize);
                    }
                    float fixedTxtWidth = paint.measureText(fixedTxt);
                    paint.setTextSize(textSize);
                    // 画标题
                    if ((fixedTxtWidth + titleNameWidth + TEN) > mAverageW) { // 大于一列宽度并预留10点
                        // 标题带来的字体大小的影响
                        setFitTextSize(fixedTxt + titleName, mAverageW - TEN, paint);
                        realTextSize = paint.getTextSize();
                        canvas.drawText(titleName, tempX, top, paint);
                        paint.setTextSize(textSize);
                    } else {
                        canvas.drawText(titleName, tempX, top, paint);
                    }
                    title = title + titleName;
                    // 画值
                    tempX += mAverageW;
                    paint.setTextAlign(Paint.Align.RIGHT);//设置对齐方式
                    paint.setColor(HexinUtils.getTransformedColor(stockColor, getContext()));
                    if (mDigitalTypeface != null) {
                        paint.setTypeface(mDigitalTypeface);
                    }
                    if (mPopValueFontSize != -1) {
                        paint.setTextSize(mPopValueFontSize);
                    }
                    if (realTextSize > 0) {
                        paint.setTextSize(realTextSize);
                        canvas.drawText(fixedTxt, tempX, top, paint);
                        realTextSize = -1;
                    } else {
                        // Otherwise only the value shrinks, to fit what remains after the title
                        // and the reserve; a remaining width of zero or less leaves its size
                        // unchanged.
                        setFitTextSize(fixedTxt, mAverageW - paint.measureText(titleName) - TEN, paint);
                        canvas.drawText(fixedTxt, tempX, top, paint);
                    }
                    title = title + fixedTxt;
                    setContentDescription(title); //talkback
                    // Skip the gap to reach the next slot's left edge.
                    if (checkColumnNumIsTwo()) {
                        tempX += mHkOrUsRowOffest;
                    } else {
                        tempX += mColumOffset;
                    }
                }
                // vLine counts rows within a pair: row 0 goes 0→1, row 1 goes 1→2 and gets the
                // extra mRowOffest + 1 (and the line in type 0), row 2 wraps 2→0→1.
                vLine = vLine % ROW_DIVIDER_NUM;
                top += fontMetrics.bottom + mRowOffest;
                vLine++;
                if (vLine == ROW_DIVIDER_NUM) {
                    if (type == 0) {
                        paint.setColor(dividerColor);
                        canvas.drawLine(left, top + 1, left + width, top + 1, paint);
                    }
                    top += mRowOffest + 1;
                }
            }
        } catch (Exception e) {
            // Any exception ends the draw, leaving whatever was already drawn.
            e.printStackTrace();
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHangQingInfoTableData == null) {
            return;
        }
        changeColumnNum();
        // Width is the spec size whatever the mode; only the height is computed.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        currentDataNum = mHangQingInfoTableData.getColumnIds().length;
        // 得到表格的列数
        int n = mColumnNum;
        // Ceiling division again: 5 entries in 2 columns gives 3 rows.
        int rN = currentDataNum % n;
        n = currentDataNum / n;
        int totalRows = rN != 0 ? n + 1 : n;
        // Height is padding, row spacing, one truncated font height per row and a fixed extra
        // dimension.
        int h = getPaddingTop() + getPaddingBottom() + getTotalRowOffset(totalRows) + (int) getFontHeight(getPaint()) * totalRows
                + (int) getResources().getDimension(com.evtanix.plat.android.R.dimen.land_pankou_hangqing_view_paddingtop);
        setMeasuredDimension(w, h);
    }

    /**
     * 获得间隔
     *
     * @param totalRows
     * @return
     */
    private int getTotalRowOffset(int totalRows) {
        // Examples: 1 row gives 0; 4 rows give (4 + 2 - 2) × (mRowOffest + 1); 3 rows give (3 + 1)
        // × mRowOffest.
        int totalRowOffest = 0;
        if (totalRows <= 1) {
            return totalRowOffest;
        }
        if (totalRows % 2 == 0) {
            totalRowOffest = (totalRows + totalRows / 2 - ROW_DIVIDER_NUM) * (mRowOffest + 1);
        } else {
            totalRowOffest = (totalRows + totalRows / 2) * mRowOffest;
        }
        return totalRowOffest;
    }

    /**
     * A new paint each call at the default font size; onMeasure and onDraw both use it, so their
     * font heights match.
     */
    private Paint getPaint() {
        Paint paint = new Paint();
        paint.setColor(ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_text2));
        paint.setTextSize(mDefaultFontSize);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);// 设置画笔的锯齿效果。
        return paint;
    }

    /**
     * The data is stored as given; relayout and redraw are posted so they run on the UI thread.
     */
    public void setData(HangQingTableData hangQingInfoTableData) {
        mHangQingInfoTableData = hangQingInfoTableData;
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
                invalidate();
            }
        });
    }


    /**
     * Full line height from the font's top to its bottom metric.
     */
    private float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.bottom - fm.top;
    }

    /**
     * 查找数据中的第一段汉字作为单位
     * 有则返回单位，否则返回null
     *
     * @param value 待校验的数据
     * @return 单位 比如手 亿
     */
    private String endsWithUnit(String value) {
        // Returns the first run of CJK ideographs in the range U+4E00–U+9FA5, e.g. "亿" from
        // "123456.789亿"; null for empty input or no match.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] str = {"([\\u4e00-\\u9fa5]+)"};
        final Pattern p = Pattern.compile(str[0]);
        String matchString = null;
        Matcher matcher = p.matcher(value);
        while (matcher.find()) {
            matchString = matcher.group(1);
            if (matchString != null) {
                break;
            }
        }
        return matchString;
    }

    /**
     * 截断过长的数据，去掉末尾多余的小数点
     */
    private String formatNumData(String data) {
        // Example with limit 10: "123456.789亿" (11 chars, ends with its unit) becomes "123456亿";
        // "123456789.123" is cut to "123456789." and then loses the dot. A unit value with no dot,
        // or whose dot is at index 0, is returned unchanged.
        int length = data.length();
        int limitLength = mColumnNum == 2 ? MAX_DATA_LENGTH_MORE : MAX_DATA_LENGTH;
        if (length == limitLength && data.endsWith(".")) {
            data = data.substring(0, --limitLength);
        } else if (length > limitLength) {
            // 结尾有汉字则去掉小数点
            String unit = endsWithUnit(data);
            if (!TextUtils.isEmpty(unit) && data.endsWith(unit)) {
                int index = data.indexOf(".");
                if (index > 0) {
                    data = data.substring(0, index) + unit;
                }
            } else {
                data = data.substring(0, limitLength);
                if (data.endsWith(".")) {
                    data = data.substring(0, --limitLength);
                }
            }
        }
        return data;
    }

    /**
     * 设置当期显示的大小文字
     *
     * @param text
     * @param width
     * @param paint
     */
    private void setFitTextSize(String text, float width, Paint paint) {
        // Only shrinks: the size drops by 0.2 until the measured width is below width, so callers
        // restore the original size afterwards.
        if (text == null || "".equals(text) || width <= 0) {
            return;
        }
        float originTextSize = paint.getTextSize();
        float textWidth = paint.measureText(text);
        while (textWidth >= width) {
            originTextSize = originTextSize - TEXTSIZE_FIT_STEP_OFFSET;
            paint.setTextSize(originTextSize);
            textWidth = paint.measureText(text);
        }
    }

    /**
     * 判断是否改变列数量
     *
     * @return
     */
    private boolean isNeedChangeColumnNum() {
        // Two columns apply to KCB codes or any of the listed stock type values.
        if (mHangQingInfoTableData == null) {
            return false;
        }
        return (mHangQingInfoTableData.getStockInfo() != null && MarketUtils.isKcbCode(mHangQingInfoTableData.getStockInfo().mStockCode))
                || mHangQingInfoTableData.getStockType() == 2
                || mHangQingInfoTableData.getStockType() == 17
                || mHangQingInfoTableData.getStockType() == 3
                || mHangQingInfoTableData.getStockType() == 12
                || mHangQingInfoTableData.getStockType() == 13
                || mHangQingInfoTableData.getStockType() == 10
                || mHangQingInfoTableData.getStockType() == 19;
    }

    /**
     * 弹屏中改变列数的标识
     *
     * @return
     */
    private boolean isNeedChangePopColumnNum() {
        // Popup (type 1) variant that checks only for KCB codes.
        return mHangQingInfoTableData != null
                && mHangQingInfoTableData.getStockInfo() != null
                && MarketUtils.isKcbCode(mHangQingInfoTableData.getStockInfo().mStockCode)
                && type == 1;
    }

    /**
     * Checked in order: the type-0 rule or the popup KCB rule gives 2, stock type 26 gives 2,
     * landscape gives 3, anything else gives 2. Callers check the data for null first, because the
     * stock-type branch reads it directly.
     */
    private void changeColumnNum() {
        if ((isNeedChangeColumnNum() && type == 0)
                || isNeedChangePopColumnNum()) {
            mColumnNum = TOTAL_COLUMN_2;
        } else if (mHangQingInfoTableData.getStockType() == 26) {
            mColumnNum = TOTAL_COLUMN_2;
        } else if (HexinUtils.isLandscape()) {
            mColumnNum = TOTAL_COLUMN_3;
        } else {
            mColumnNum = TOTAL_COLUMN_2;
        }
    }

    /**
     * 检测是2列的样式
     *
     * @return
     */
    private boolean checkColumnNumIsTwo() {
        // Two-column layouts use mHkOrUsRowOffest as their single column gap and allow
        // 12-character values.
        return mColumnNum == TOTAL_COLUMN_2;
    }

    /**
     * Holds 3 until changeColumnNum first runs.
     */
    public int mColumnNum = TOTAL_COLUMN_3;

    /**
     * Changes only the type; the dimensions picked in the constructor stay, but later draws use
     * the new type for the divider and the popup column rule.
     */
    public void setType(int type) {
        this.type = type;

    }
}
