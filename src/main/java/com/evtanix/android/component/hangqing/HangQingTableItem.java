/*
 * Draws one row of a quote table as a custom View on a Canvas: either the fixed leading cell
 * (stock name with code and a market tag, a checkbox, or a single value) or the scrolling value
 * columns after it. One of the setData overloads stores the row state (value and color arrays or
 * id-keyed maps, cell widths, type and stock fields), and onDraw then picks a routine from mType,
 * mFontType and mItemFixLineNumber. Text wider than its cell is shrunk in mSizeLevel steps, cut
 * with an ellipsis, reformatted as a shorter number, or wrapped into at most three rows. Paints
 * are shared across routines, so each routine sets size, color and alignment before drawing, and
 * getSubStockName must run before mCurrentPaint is read.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.hxui.R;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import unnamed.AppLogger;
import unnamed.StringUtils5;

/**
 * 行情表格
 */
public class HangQingTableItem extends View {
    /**
     * Bit flag in mDrawOption: when set, text that still overflows its cell after shrinking or
     * truncation is drawn from x = paddingRight inside its column instead of a negative offset, so
     * its start stays visible.
     */
    public static final byte DRAW_OPTION_UNCOVER = 1;

    /**
     * Bit flag in mDrawOption: when set, overflowing text is reformatted or cut with a trailing
     * ellipsis by getDrawTextWithDrawOption; when clear, the value columns lower the font size
     * instead, and the one-line fixed cell shrinks until the text fits.
     */
    public static final byte DRAW_OPTION_ELIPSIS = 1 << 1;

    /**
     * Value stored in mContentAlignment to center a column within its draw width; any other value
     * leaves the column right-aligned.
     */
    public static final byte ALIGN_CENTER = 1;

    /**
     * Row texts by column: index 0 is the fixed cell's text and indexes from 1 are the value
     * columns. Except in mFontType 3, onDraw draws nothing when there are fewer than two entries
     * or the length differs from mColors.
     */
    public String[] mValues;

    /**
     * Raw colors parallel to mValues; each one goes through HexinUtils.getTransformedColor before
     * it is used.
     */
    public int[] mColors;

    /**
     * One width shared by every column; the visible column k, counted from 1 after filtering,
     * starts at (k - 1) * mCellWidth.
     */
    public int mCellWidth;

    /**
     * Per-column widths indexed like mValues, read only by the onDrawWithWeiTuo path;
     * getDrawXByIndex sums them to place a column.
     */
    public int[] mCellWidths;

    /**
     * The constructor calls initPaint, which overwrites this and the other literal sizes and
     * paddings below with dimension resources before any draw.
     */
    public float mStockValueSize = 18;// 股票数字字号

    public float mStockCodeSize = 16;// 股票代码字号

    public float mStockNameBigSize = 19;// 股票名称字号

    /**
     * Fallback name size for the fixed cell when the big size is too wide, and the base size for
     * both rows in the id-keyed two-row mode.
     */
    public float mStockNameSmallSize;// 股票名称小字号

    /**
     * Field ids into mItemValues and mItemColors: entry 0 goes to the fixed cell and entry k to
     * value column k. In mFontType 3 its length also sets how many value columns onDraw asks for.
     */
    public int[] mFirstShowIds;//第一行字段数组key的排列顺序

    /**
     * Read at the same index as mFirstShowIds; if it is shorter, the missing second rows are drawn
     * as "--".
     */
    public int[] mSecondShowIds;//第二行字段数组key的排列顺序

    public HashMap<Integer, String> mItemValues; //存放所有字段名称的数组

    public HashMap<Integer, Integer> mItemColors;//存放所有字段颜色的数组

    /**
     * Paint for the stock name at its big size; it keeps the default typeface.
     */
    public Paint mPaint;

    /**
     * Shared paint that carries the digital typeface when it loads. It is used for values, the
     * two-row mode, tag boxes, tag text and the stock code, so its size, color and alignment are
     * set again before each use.
     */
    public Paint mHXPaint;

    /**
     * Paint for the stock name at the reduced size chosen by getMinSmallFontSize.
     */
    public Paint mSmallPaint;

    /**
     * The name paint that getSubStockName last chose: the big paint when the name fits, otherwise
     * the small one. It is null until that method runs, so onDrawFixColumnWithTwoLine calls it
     * before reading this field.
     */
    public Paint mCurrentPaint = null;

    /**
     * FIX_VIEW draws only the leading cell from index 0, CONTENT_VIEW draws the value columns from
     * index 1, and any other value draws nothing.
     */
    public int mType = CONTENT_VIEW;

    /**
     * Bit set of DRAW_OPTION_UNCOVER and DRAW_OPTION_ELIPSIS; setOption replaces the whole set at
     * once.
     */
    public byte mDrawOption;

    /**
     * Number of mSizeLevel steps the value routines may take: the adapter tries this many and then
     * draws anyway, while onDrawWithWeiTuo wraps the text into rows once more steps would be
     * needed.
     */
    public static final int MAX_SHRINK_LEVEL = 5;

    /**
     * Code drawn under the name in the two-line fixed cell; when it is empty, the name is centered
     * alone. getStockInfo treats an empty code or "--" as no stock.
     */
    public String mStockCode;

    public static final int CONTENT_VIEW = 2;

    public static final int FIX_VIEW = 1;

    /**
     * Matched exactly against single values in drawStockTag to pick a tag; a value with no case
     * there draws the plain code.
     */
    public int mStockType = 1;

    /**
     * Vertical gap between the first and second text lines in the two-line layouts.
     */
    public int mPaddingTop = 10;

    /**
     * Left inset of the fixed cell's text, tag and checkbox; initPaint loads it from the same
     * dimension as paddingRight.
     */
    public int mPaddingLeft = 30;

    /**
     * Right inset for most value columns, and also the x used when DRAW_OPTION_UNCOVER applies.
     */
    public int paddingRight = 30;

    /**
     * Smaller right inset for the first visible value column; the third visible column subtracts
     * both insets, and the two-row mode uses it on both sides.
     */
    public int paddingRightSmall = 10;

    public int mStockCodePaddingLeft = 4;

    public float mStockLogoWidth;

    /**
     * Selects the draw routine and the size rule: 1 is the single-line value layout, 3 the
     * id-keyed two-row layout, any other value the per-width layout, and 2 also lowers sizes by
     * mFontDiffSize in getFontSize.
     */
    public int mFontType = 1;

    /**
     * Indexes into mValues that are not drawn; in the uniform-width layout each skipped index
     * moves the following columns one cell to the left.
     */
    public ArrayList<Integer> mFilterIndex;

    //字号差值，宋体时使用
    public float mFontDiffSize = 5.0f;

    //每级缩小的字号差值
    public float mSizeLevel = 2.0f;

    /**
     * Layout code for the fixed cell, compared with 2, 3 and 4 in onDraw: 2 draws the name and
     * code, 3 and 4 a checked or unchecked checkbox, and anything else a single line.
     */
    public float mItemFixLineNumber = 2.0f;  //需要绘制的行数,默认为2

    /**
     * Height of the rounded tag box, whose bottom sits on the code baseline.
     */
    public float tagHeight;  //标注的高

    /**
     * Corner radius of the tag box; it is also used to nudge the baselines of the tag text and the
     * code.
     */
    public float tagCorner;
    public float tagSmallWidth; //只有一个字时的宽
    public float tagBigWidth; //有两个字时的宽
    public float tagThreeWidth; //有三个字时的宽

    /**
     * Market id passed to EQBasicStockInfo in getStockInfo.
     */
    public String mMarketId;

    /**
     * Unit suffixes: a value ending in one of them is kept whole by getDrawTextWithDrawOption and
     * cut to its integer part plus unit by getSubStockName.
     */
    public static final String WANG = "万";

    public static final String YI = "亿";

    /**
     * Row cap for wrapped text in onDrawWithWeiTuo; any rows past this are not drawn.
     */
    public static final int MAX_CONTENT_ROWS = 3;//换行绘制时的最大行数

    /**
     * Placeholder drawn for empty or missing values; used as a stock code, it counts as no stock.
     */
    public static final String DEFAULTVALUE = "--";

    /**
     * Returns the space left when content sits in a cell of cellWidth, which callers use as the x
     * offset for right alignment. A negative result means overflow, and null counts as zero width.
     * Example: a 200 cell and text 150 wide give 50.
     */
    public float getItemContentX(String content, Paint paint, int cellWidth) {
        return (cellWidth - (content != null ? paint.measureText(content) : 0));
    }

    /**
     * Same measure as getItemContentX but at the paint's size minus shrink * level, so callers can
     * test sizes step by step; at size 30 with shrink 3 and level 2, the text is measured at 24.
     */
    private float getItemContentXWithShrink(String content, Paint paint, int cellWidth, int shrink,
            float level) {
        // A fresh Paint is used so the shared paint's size stays untouched; it takes the shared
        // paint's typeface, so widths are measured with the drawing font.
        Paint paint2 = new Paint();
        paint2.setTypeface(paint.getTypeface());
        paint2.setTextSize(paint.getTextSize() - shrink * level);

        return (cellWidth - (content != null ? paint2.measureText(content) : 0));
    }

    /**
     * Draws value columns 1 to count - 1 side by side at the uniform mCellWidth, all on one
     * baseline. Each text is right-aligned or centered in its column. Overflow is handled by
     * shrinking when DRAW_OPTION_ELIPSIS is clear, and by reformatting or truncating when it is
     * set.
     */
    public void onDrawWithHangqing(Canvas canvas, int count, float offset) {
        mHXPaint.setTextSize(mStockValueSize);

        int removeCount = 0;
        // Baseline that centers the text vertically; ascent is negative, so a height of 100 and an
        // ascent of -20 give a baseline at 60.
        float drawY = (int) ((getHeight() - mHXPaint.ascent()) / 2);

        // Starts at 1 because index 0 belongs to the fixed cell.
        for (int i = 1; i < count; i++) {

            //过滤掉不绘制的列，根据股票类型切换字段
            if (mFilterIndex != null && mFilterIndex.contains(i)) {
                // Counts skipped indexes so the visible column number, i - removeCount, keeps
                // later columns packed to the left.
                removeCount++;
                continue;
            }

            String content = mValues[i];
            if (TextUtils.isEmpty(content)) {
                content = DEFAULTVALUE;
            }

            // The inset depends on the visible column: for a 200 cell with paddingRight 30 and
            // paddingRightSmall 10, column 1 gets 190, column 3 gets 160 and the others 170.
            int drawWidth = mCellWidth - paddingRight;
            int columnIndex = i - removeCount;
            if (columnIndex == 1) {
                drawWidth = mCellWidth - paddingRightSmall;
            }
            if (columnIndex == 3) {
                drawWidth = mCellWidth - paddingRightSmall - paddingRight;
            }

            float contentX = getItemContentX(content, mHXPaint, drawWidth);
            // Without the ellipsis flag, getSubStockName, given the same paint for both sizes,
            // returns the text unchanged or as a shorter number, and the adapter then draws it at
            // a smaller size. The call also sets mCurrentPaint to mHXPaint.
            if (contentX < 0 && (mDrawOption & DRAW_OPTION_ELIPSIS) != DRAW_OPTION_ELIPSIS) {
                String contentString = getSubStockName(content, mHXPaint, mHXPaint, drawWidth,
                        false);
                if (contentString.equals(content)) {
                    onDrawWithHangqingAdapter(canvas, content, drawWidth, i, removeCount, drawY,
                            mHXPaint);
                    continue;
                } else {
                    onDrawWithHangqingAdapter(canvas, contentString, drawWidth, i, removeCount,
                            drawY, mHXPaint);
                    continue;
                }

            }
            // With the ellipsis flag the text is reformatted or truncated, then measured again so
            // the offset matches the new string.
            if (contentX < 0) {
                content = getDrawTextWithDrawOption(content, mHXPaint, drawWidth);
                contentX = getItemContentX(content, mHXPaint, drawWidth);
            }
            mHXPaint.setColor(HexinUtils.getTransformedColor(mColors[i], getContext()));
            mHXPaint.ascent();
            // Takes effect only when the text still overflows after truncation.
            if (contentX < 0 && (mDrawOption & DRAW_OPTION_UNCOVER) == DRAW_OPTION_UNCOVER) {
                contentX = paddingRight;
            }

            // Centering halves the free space, so the text sits in the middle of drawWidth instead
            // of against its right edge; columns with no entry in mContentAlignment stay
            // right-aligned.
            if (mContentAlignment != null && i < mContentAlignment.length
                    && mContentAlignment[i] == ALIGN_CENTER) {
                canvas.drawText(content, (columnIndex - 1) * mCellWidth + contentX / 2.0f, drawY,
                        mHXPaint);
            } else {
                canvas.drawText(content, contentX + (columnIndex - 1) * mCellWidth, drawY,
                        mHXPaint);
            }
        }
    }

    /**
     * Lowers the paint size by mSizeLevel at least once and at most MAX_SHRINK_LEVEL times,
     * stopping at the first size where the text is narrower than drawWidth, then places it as
     * onDrawWithHangqing does. At size 30 and level 2 it tries 28, 26, 24, 22 and 20, and uses 20
     * if none fits. Its one caller passes mHXPaint as paint.
     */
    public void onDrawWithHangqingAdapter(Canvas canvas, String content, int drawWidth, int i,
            int removeCount, float drawY, Paint paint) {
        float textSize = paint.getTextSize();
        float size = textSize;
        for (int k = 0; k < MAX_SHRINK_LEVEL; k++) {
            size -= mSizeLevel;
            paint.setTextSize(size);
            if (paint.measureText(content) < drawWidth) {
                break;
            }
        }

        paint.setColor(HexinUtils.getTransformedColor(mColors[i], getContext()));
        paint.ascent();
        float contentX = drawWidth - paint.measureText(content);
        if (contentX < 0 && (mDrawOption & DRAW_OPTION_UNCOVER) == DRAW_OPTION_UNCOVER) {
            contentX = paddingRight;
        }
        if (mContentAlignment != null && i < mContentAlignment.length
                && mContentAlignment[i] == ALIGN_CENTER) {
            canvas.drawText(content, contentX / 2.0f + (i - removeCount - 1) * mCellWidth, drawY,
                    mHXPaint);
        } else {
            canvas.drawText(content, contentX + (i - removeCount - 1) * mCellWidth, drawY, mHXPaint);
        }
        // Restores the starting size so the next column is measured from the unshrunk size.
        paint.setTextSize(textSize);
    }

    //委托查询一条数据绘制最多三行
    public void onDrawWithWeiTuo(Canvas canvas, int count, float offset) {
        // Draws value columns with per-column widths from mCellWidths and always centers each text
        // in its draw width. Text that does not fit after MAX_SHRINK_LEVEL steps is wrapped into
        // up to MAX_CONTENT_ROWS rows at the smallest size. A column's x comes from
        // getDrawXByIndex, which sums the widths of all earlier indexes, including filtered ones.
        float fontSize = getFontSize(mStockValueSize);
        int removeCount = 0;
        for (int i = 1; i < count; i++) {
            // Reset on each pass because the previous column may have left mHXPaint shrunk.
            mHXPaint.setTextSize(fontSize);
            //过滤掉不绘制的列，根据股票类型切换字段
            if (mFilterIndex != null && mFilterIndex.contains(i)) {
                removeCount++;
                continue;
            }
            String content = mValues[i];
            // A null text, or a row with no width array, draws nothing for that column.
            if (content == null || mCellWidths == null) {
                continue;
            }
            int cellWidth = mCellWidths[i];

            int drawWidth = cellWidth - paddingRight;
            int columnIndex = i - removeCount;
            if (columnIndex == 1) {
                drawWidth = mCellWidths[i] - paddingRightSmall;
            }
            if (columnIndex == 3) {
                drawWidth = mCellWidths[i] - paddingRightSmall - paddingRight;
            }

            float contentX = getItemContentX(content, mHXPaint, drawWidth);
            int shrinkLevel = 0;

            // Each step measures at a size mSizeLevel smaller until at least one pixel is spare;
            // the number of steps decides between shrinking and wrapping.
            while (contentX < 1) {
                shrinkLevel++;
                contentX = getItemContentXWithShrink(content, mHXPaint, drawWidth, shrinkLevel,
                        mSizeLevel);
            }
            //最多缩小5级字号，超过5级字号 换行
            if (shrinkLevel > MAX_SHRINK_LEVEL) {
                // A fresh paint with the default typeface, at the size of the last allowed step;
                // the rows are counted, split and drawn with this same paint.
                Paint paint = new Paint();
                paint.setTextSize(fontSize - mSizeLevel * MAX_SHRINK_LEVEL);
                int rowCount = getRowCount(content, drawWidth, paint);
                int drawRow = Math.min(MAX_CONTENT_ROWS, rowCount);//最多显示3行
                for (int j = 1; j <= drawRow; j++) {
                    String subContent = getSubContentString(content, j, drawWidth, paint);
                    paint.setColor(HexinUtils.getTransformedColor(mColors[i], getContext()));
                    paint.ascent();
                    float contentX2 = drawWidth - paint.measureText(subContent);
                    // The height is split into drawRow equal bands by integer division, and each
                    // row's baseline is centered in its band: for a height of 90 and three rows,
                    // each band is 30 high and row 2 starts at 30.
                    float drawY = getHeight() / drawRow * (j - 1) + (getHeight() / drawRow - paint.ascent()) / 2;
                    canvas.drawText(subContent, contentX2 / 2f + getDrawXByIndex(i), drawY, paint);
                }

            } else {
                if (shrinkLevel > 0) {
                    // Applies only a shrunk size; with no shrink, the size reset at the top of the
                    // loop stays.
                    mHXPaint.setTextSize(fontSize - shrinkLevel * mSizeLevel);
                }
                mHXPaint.setColor(HexinUtils.getTransformedColor(mColors[i], getContext()));
                mHXPaint.ascent();
                float drawY = (int) ((getHeight() - mHXPaint.ascent()) / 2);
                // Half the free space centers the text in its draw width.
                canvas.drawText(content, contentX / 2 + getDrawXByIndex(i), drawY, mHXPaint);
            }
        }
    }

    //获取字符串多行所需的行数
    private int getRowCount(String content, int width, Paint paint) {
        // Counts rows by growing a window one character at a time; when the window gets wider than
        // width, a new row starts at the character that caused it. For "ABCDE" where two
        // characters fit, overflows at "ABC" and "CDE" give 3 rows: AB, CD and E.
        int rowCount = 1;
        int length = content.length();
        int start = 0, end = 1;
        while (end <= length) {
            String subStr = content.substring(start, end);//获取字符串start到end的值
            if (paint.measureText(subStr) > width) {
                rowCount++;
                start = end - 1;
            }
            end++;

        }
        return rowCount;
    }

    //获取第rowIndex行的字符串
    private String getSubContentString(String content, int rowIndex, int width, Paint paint) {
        // Repeats the getRowCount walk and returns row rowIndex, counted from 1, so both methods
        // break at the same characters. At the rowIndex-th overflow it returns the text from the
        // row start up to the character before the overflow; if the walk ends first, it returns
        // the rest. In the "ABCDE" example, row 2 is "CD" and row 3 is "E".
        int start = 1, end = 0;
        int index = 1;
        int length = content.length();
        int currentStart = 0;
        while (start <= length) {
            String subStr = content.substring(currentStart, start);//获取字符串currentStart到start的值
            if (paint.measureText(subStr) > width) {
                if (index == rowIndex) {
                    end = start - 1;
                    break;
                }
                index++;
                currentStart = start - 1;
            }
            start++;
        }
        // end stays 0 when the wanted row is the last one, with no overflow after its start.
        if (end == 0) {
            return content.substring(currentStart);
        }
        return content.substring(currentStart, end);

    }

    /**
     * Stores a row for the uniform-width layout; if values or colors is null, the call is ignored
     * and the previous row stays.
     */
    public void setData(String[] values, int[] colors, int cellWidth, int type,
            ArrayList<Integer> filterIndex) {
        if (values != null && colors != null) {
            this.mValues = values;
            this.mColors = colors;
            this.mCellWidth = cellWidth;
            this.mType = type;
            this.mFilterIndex = filterIndex;
        }
    }

    /**
     * Like the uniform-width overload but keeps per-column widths for onDrawWithWeiTuo; cellWidths
     * itself may be null, which that routine treats as nothing to draw.
     */
    public void setData(String[] values, int[] colors, int[] cellWidths, int type,
            ArrayList<Integer> filterIndex) {
        if (values != null && colors != null) {
            this.mValues = values;
            this.mColors = colors;
            this.mCellWidths = cellWidths;
            this.mType = type;
            this.mFilterIndex = filterIndex;
        }
    }

    //双行加粗显示数据
    public void setData(HashMap<Integer, String> values, HashMap<Integer, Integer> colors,
            int[] firstShowIds, int[] secondShowIds, int cellWidth, int type) {
        // Stores the id-keyed two-row data only when checkIsDrawColumnTwoRowsValid passes. mValues
        // is left as it was, so this data is drawn only with mFontType 3, where onDraw does not
        // check mValues.
        if (checkIsDrawColumnTwoRowsValid(values, colors, firstShowIds, secondShowIds)) {
            mItemValues = values;
            mItemColors = colors;
            mFirstShowIds = firstShowIds;
            mSecondShowIds = secondShowIds;
            mCellWidth = cellWidth;
            mType = type;
        }
    }

    public void setData(String[] values, int[] colors, int cellWidth, int type, String stockCode,
            int stockType, int fixLineNumber, String marketId) {
        // Stores a row for the fixed cell or the value columns together with the stock fields;
        // fixLineNumber becomes mItemFixLineNumber and so chooses the fixed-cell layout.
        if (values != null && colors != null) {
            mValues = values;
            mColors = colors;
            mCellWidth = cellWidth;
            mType = type;
            mStockCode = stockCode;
            mStockType = stockType;
            mItemFixLineNumber = fixLineNumber;
            mMarketId = marketId;
        }
    }

    public void setData(HashMap<Integer, String> itemValues, HashMap<Integer, Integer> colors,
            int[] firstShowIds, int[] secondShowIds, int cellWidth, int type, String stockCode,
            int stockType, int fixLineNumber) {
        // Id-keyed form of the stock-row overload, checked the same way as the other map overload.
        if (checkIsDrawColumnTwoRowsValid(itemValues, colors, firstShowIds, secondShowIds)) {
            mItemValues = itemValues;
            mItemColors = colors;
            mFirstShowIds = firstShowIds;
            mSecondShowIds = secondShowIds;
            mCellWidth = cellWidth;
            mType = type;
            mStockCode = stockCode;
            mStockType = stockType;
            mItemFixLineNumber = fixLineNumber;
        }
    }

    /**
     * Requires both maps and both id arrays, a non-empty value map, and a color map of the same
     * size. The id arrays may be empty, and their ids are not checked against the maps.
     */
    private boolean checkIsDrawColumnTwoRowsValid(HashMap<Integer, String> values,
            HashMap<Integer, Integer> colors, int[] firstShowIds, int[] secondShowIds) {
        //多判断一个长度是否相等
        return !(colors == null
                || values == null
                || firstShowIds == null
                || secondShowIds == null
                || values.size() <= 0
                || colors.size() != values.size());
    }

    /**
     * The view is built only in code, and the constructor loads sizes, paints and the typeface at
     * once, so it is ready to draw before any setData.
     */
    public HangQingTableItem(Context context) {
        super(context);
        initPaint();
    }

    public void initPaint() {
        // Sizes and paddings come from dimension resources, which are already in pixels, and
        // replace the field defaults.
        mStockValueSize = getContext().getResources().getDimension(
                com.evtanix.plat.android.R.dimen.dragablelist_textsize);
        mStockNameBigSize = getContext().getResources().getDimension(
                com.evtanix.plat.android.R.dimen.dragablelist_stockname_textsize);

        mStockNameSmallSize = getContext().getResources().getDimension(
                com.evtanix.plat.android.R.dimen.dragablelist_stockname_smallsize);

        mStockCodeSize = getContext().getResources().getDimension(
                com.evtanix.plat.android.R.dimen.dragablelist_code_textsize);

        paddingRight = (int) getResources().getDimension(
                com.evtanix.plat.android.R.dimen.dragablelist_cell_padding_right);
        paddingRightSmall = (int) getResources().getDimension(
                com.evtanix.plat.android.R.dimen.dragablelist_cell_padding_right_small);
        mPaddingLeft = (int) getResources().getDimension(
                com.evtanix.plat.android.R.dimen.dragablelist_cell_padding_right);

        mStockLogoWidth = getResources().getDimension(com.evtanix.plat.android.R.dimen.hangqing_stock_logo_width);
        mPaddingTop = (int) getResources().getDimension(
                com.evtanix.plat.android.R.dimen.hangqing_stock_code_paddingtop);
        mStockCodePaddingLeft = (int) getResources().getDimension(
                com.evtanix.plat.android.R.dimen.hangqing_stock_code_paddingleft);

        mFontDiffSize = getResources().getDimension(
                com.evtanix.plat.android.R.dimen.rzrq_column_dragable_item_fontdiff_size);
        tagHeight = getContext().getResources().getDimension(com.evtanix.plat.android.R.dimen.biaozhu_height);//标注高
        tagCorner = getContext().getResources().getDimension(com.evtanix.plat.android.R.dimen.biaozhu_corner);
        tagSmallWidth = getContext().getResources().getDimension(
                com.evtanix.plat.android.R.dimen.biaozhu_width_one_text);
        tagBigWidth = getContext().getResources().getDimension(
                com.evtanix.plat.android.R.dimen.biaozhu_width_two_text);
        tagThreeWidth = getContext().getResources().getDimension(com.evtanix.plat.android.R.dimen.dp_32);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mSmallPaint = new Paint();
        mSmallPaint.setAntiAlias(true);

        // The digital typeface is cached on the application object, so it is loaded from the asset
        // the first time and then reused; the application context must be a HexinApplication or
        // the cast throws.
        Typeface typeFace = ((HexinApplication) getContext().getApplicationContext()).getDigitalTypeFace();
        if (typeFace == null) {
            try {
                typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/digital.ttf");
                ((HexinApplication) getContext().getApplicationContext()).setDigitalTypeFace(typeFace);
            } catch (RuntimeException ex) {
                // A failed asset load is only logged; mHXPaint then keeps the default typeface,
                // and the next view tries the asset again.
                AppLogger.printStackTrace(ex);
            }
        }
        mHXPaint = new Paint();
        mHXPaint.setAntiAlias(true);
        if (typeFace != null) {
            mHXPaint.setTypeface(typeFace);
        }
        fixColumnTextCenter = getContext().getResources().getBoolean(
                com.evtanix.plat.android.R.bool.dragable_list_fix_column_center_text);

    }

    /**
     * Read from a boolean resource in initPaint; when true, the one-line fixed cell centers its
     * text in mCellWidth, otherwise the text starts at mPaddingLeft.
     */
    public boolean fixColumnTextCenter;

    /**
     * 绘制用于固定列，文字单行
     *
     * @param canvas
     */
    private void onDrawFixColumnWithOneLine(Canvas canvas) {
        // Draws index 0 as one line with a new default-typeface paint. With the ellipsis flag the
        // text is cut; otherwise the size drops by mSizeLevel until the text fits within
        // mCellWidth - mPaddingLeft, with no lower limit.
        String content = mValues[0];

        float real_size = getFontSize(mStockValueSize);
        Paint mPaintValue = new Paint();
        mPaintValue.setTextSize(real_size);
        mPaintValue.setAntiAlias(true);
        float width = mCellWidth - mPaddingLeft;
        if ((mDrawOption & DRAW_OPTION_ELIPSIS) == DRAW_OPTION_ELIPSIS) {
            content = getDrawTextWithDrawOption(content, mPaintValue, width);
        } else {
            float temp2 = mPaintValue.measureText(content);
            int level = 0;
            // If the text measures 220 against a width of 200 at size 30 with level 2, the loop
            // tries 28, then 26, and so on until the measure is at most 200.
            while (temp2 > width) {
                level++;
                mPaintValue.setTextSize(real_size - level * mSizeLevel);
                temp2 = mPaintValue.measureText(content);
            }
        }

        int getHeight = (int) ((getHeight() - mPaintValue.ascent()) / 2);
        mPaintValue.setColor(HexinUtils.getTransformedColor(mColors[0], getContext()));
        if (fixColumnTextCenter) {
            canvas.drawText(content, (mCellWidth - mPaintValue.measureText(content)) / 2, getHeight, mPaintValue);
        } else {
            canvas.drawText(content, mPaddingLeft, getHeight, mPaintValue);
        }
    }

    private void onDrawFixColumnWithOneLineCheckBox(Canvas canvas, boolean isCheck) {
        // Draws a checkbox bitmap at the left of the fixed cell and the index-0 text after it; the
        // checked and unchecked images come from different resource modules and are both scaled to
        // the height of the rzrq_index_logo_width dimension.
        String content = mValues[0];
        float real_size = getFontSize(mStockValueSize);
        Paint mPaintValue = new Paint();
        mPaintValue.setTextSize(real_size);
        mPaintValue.setAntiAlias(true);
        Bitmap checkBox = null;
        if (isCheck) {
            checkBox = ThemeManager.getTransformedBitmap(getContext(), -2,
                    com.evtanix.qrcodelib.R.drawable.checkbox_checked);
        } else {
            checkBox = ThemeManager.getTransformedBitmap(getContext(), -2,
                    com.evtanix.plat.android.R.drawable.checkbox_unchecked);
        }
        float checkSize = getResources().getDimension(com.evtanix.plat.android.R.dimen.rzrq_index_logo_width);
        checkBox = getRealBitmap(checkBox, checkSize);

        int bitmapWidth = checkBox.getWidth();
        // The text area loses the bitmap's scaled width, so the text shrinks or is truncated
        // sooner than in the plain one-line cell.
        float width = mCellWidth - mPaddingLeft - bitmapWidth;
        if ((mDrawOption & DRAW_OPTION_ELIPSIS) == DRAW_OPTION_ELIPSIS) {
            content = getDrawTextWithDrawOption(content, mPaintValue, width);
        } else {
            float temp2 = mPaintValue.measureText(content);
            int level = 0;
            while (temp2 > width) {
                level++;
                mPaintValue.setTextSize(real_size - level * mSizeLevel);
                temp2 = mPaintValue.measureText(content);
            }
        }
        int getHeight = (int) ((getHeight() - mPaintValue.ascent()) / 2);
        // Centers the box vertically using its width as its height, plus a 2-pixel offset.
        float top = (getHeight() - bitmapWidth) / 2 + 2;
        mPaintValue.setColor(HexinUtils.getTransformedColor(mColors[0], getContext()));
        canvas.drawBitmap(checkBox, mPaddingLeft, top, mPaintValue);
        // The text starts 3 pixels past the box's right edge.
        canvas.drawText(content, mPaddingLeft + 3 + bitmapWidth, getHeight, mPaintValue);
    }

    private void onDrawFixColumnWithTwoLine(Canvas canvas, float drawY) {
        // Draws the stock name on top with the tag and code below, or only the centered name when
        // mStockCode is empty. The small name size is the largest mSizeLevel step down from
        // mStockNameSmallSize at which the name fits, but never below the dp_10 dimension.
        String stockname = mValues[0];//股票名称
        mPaint.setTextSize(getFontSize(mStockNameBigSize));

        mHXPaint.setTextSize(getFontSize(mStockValueSize));

        float shrinkSize = getContext().getResources().getDimension(com.chad.library.R.dimen.dp_10);
        mSmallPaint.setTextSize(getMinSmallFontSize(mStockNameSmallSize,
                StringUtils5.emptyIfNull(stockname), shrinkSize, mCellWidth - mPaddingLeft));

        // Picks the name paint and sets mCurrentPaint, so it has to run before mCurrentPaint is
        // used below; with isColumnEllipsis true, a name that fits neither size is cut with an
        // ellipsis.
        String s1 = getSubStockName(stockname, mPaint, mSmallPaint, mCellWidth - mPaddingLeft,
                true);
        if (TextUtils.isEmpty(s1)) {
            s1 = DEFAULTVALUE;
        }
        if (TextUtils.isEmpty(mStockCode)) {//只显示股票名称
            // (height - size) / 2 is the top of a text block of that size, and subtracting the
            // negative ascent moves down to its baseline.
            float y = (int) ((getHeight() - mCurrentPaint.getTextSize()) / 2 - mCurrentPaint.ascent());
            mCurrentPaint.setColor(getStockNameColor(mColors[0]));
            mCurrentPaint.ascent();
            canvas.drawText(s1, mPaddingLeft, y, mCurrentPaint);
        } else {
            // The name baseline is one twenty-fourth of the height above the middle; for a height
            // of 96 it is at 44.
            float top = getHeight() / 2 - getHeight() / 24.0f;//股票简称

            mCurrentPaint.setColor(getStockNameColor(mColors[0]));
            mCurrentPaint.ascent();
            canvas.drawText(s1, mPaddingLeft, top, mCurrentPaint);
            //画标签
            float drawYCode = top - mHXPaint.ascent() + mPaddingTop;
            drawStockTag(canvas, drawYCode);
        }
    }

    //绘制自选固定列两行的数据，两行字号相同
    private void onDrawFixColumnWithTwoLineTheSameFont(Canvas canvas, float drawY) {
        // Draws the fixed cell for mFontType 3 as two left-aligned lines at the same size, from
        // the first id of each id list. An empty id list draws "--", and a missing color falls
        // back to -1 before the transform.
        int drawWidth = mCellWidth - paddingRightSmall * 2;
        int cellIndex = 0;
        mHXPaint.setTextSize(getFontSize(mStockNameSmallSize));
        // The first baseline is half of mPaddingTop above the middle, and the second is one text
        // height lower plus mPaddingTop, so the pair straddles the center. Both divisions are
        // integer: a height of 100 and mPaddingTop 10 give 45.
        float firstDrawY = getHeight() / 2 - mPaddingTop / 2;
        float secondDrawY = firstDrawY - mHXPaint.ascent() + mPaddingTop;

        String firstLineValue = null;
        String secondLineValue = null;
        int firstValueColor = -1;
        int secondValueColor = -1;
        if (mFirstShowIds.length > 0) {
            int firstIndex = mFirstShowIds[0];
            // A missing id gives null here, which onDrowWidthZiChanTwoRowsText draws as "--".
            firstLineValue = mItemValues.get(firstIndex);
            Integer colorValue = mItemColors.get(firstIndex);
            if (colorValue == null) {
                colorValue = -1;
            }
            firstValueColor = colorValue;
        } else {
            firstLineValue = DEFAULTVALUE;
        }
        if (mSecondShowIds.length > 0) {
            int firstIndex = mSecondShowIds[0];
            secondLineValue = mItemValues.get(firstIndex);
            Integer colorValue = mItemColors.get(firstIndex);
            if (colorValue == null) {
                colorValue = -1;
            }
            secondValueColor = colorValue;
        } else {
            secondLineValue = DEFAULTVALUE;
        }

        float drawX = cellIndex * mCellWidth;
        onDrowWidthZiChanTwoRowsText(canvas, drawX, firstDrawY, drawWidth, firstLineValue,
                firstValueColor, true);
        onDrowWidthZiChanTwoRowsText(canvas, drawX, secondDrawY, drawWidth, secondLineValue,
                secondValueColor, true);

    }

    //两行加粗显示数据,从第二列开始，因为第一列固定
    private void onDrowWidthZiChanTwoRows(Canvas canvas, int count, float offset) {
        // Draws value column i from the two id arrays at (i - 1) * mCellWidth, each line
        // right-aligned in mCellWidth minus twice paddingRightSmall. count comes from
        // mFirstShowIds.length, so extra ids in a longer mSecondShowIds are not drawn, and a
        // shorter one shows "--".
        AppLogger.debug("dddd", "onDrowWidthZiChanTwoRows:getHeight:" + getHeight());
        int drawWidth = mCellWidth - paddingRightSmall * 2;
        String firstLineValue = null;
        String secondLineValue = null;
        float drawX;
        float real_size = getFontSize(mStockNameSmallSize);
        int firstValueColor, secondValueColor;
        mHXPaint.setTextSize(real_size);

        float firstDrawY = getHeight() / 2 - mPaddingTop / 2;
        // Same two baselines as in the fixed-cell version, so both lines of a row line up across
        // the table.
        float secondDrawY = firstDrawY - mHXPaint.ascent() + mPaddingTop;

        for (int i = 1; i < count; i++) {
            if (mFirstShowIds.length > i) {
                int showId = mFirstShowIds[i];
                firstLineValue = mItemValues.get(showId);
                Integer colorValue = mItemColors.get(showId);
                if (colorValue == null) {
                    colorValue = -1;
                }
                firstValueColor = colorValue;
            } else {
                firstLineValue = DEFAULTVALUE;
                firstValueColor = -1;
            }
            if (mSecondShowIds.length > i) {
                int showId = mSecondShowIds[i];
                secondLineValue = mItemValues.get(showId);
                Integer colorValue = mItemColors.get(showId);
                if (colorValue == null) {
                    colorValue = -1;
                }
                secondValueColor = colorValue;
            } else {
                secondLineValue = DEFAULTVALUE;
                secondValueColor = -1;
            }

            drawX = (i - 1) * mCellWidth;

            onDrowWidthZiChanTwoRowsText(canvas, drawX, firstDrawY, drawWidth, firstLineValue,
                    firstValueColor, false);
            onDrowWidthZiChanTwoRowsText(canvas, drawX, secondDrawY, drawWidth, secondLineValue,
                    secondValueColor, false);
        }
    }

    //绘制自选两行的一个字段
    private void onDrowWidthZiChanTwoRowsText(Canvas canvas, float drawX, float drawY,
            int drawWidth, String text, int textColor, boolean isFirstColumn) {
        // Draws one field at drawY. The size is reset from mStockNameSmallSize, then lowered by
        // mSizeLevel until at least one pixel is spare, and the text is right-aligned; in the
        // fixed cell it is drawn from paddingRightSmall instead. A null text draws "--".
        if (text == null) {
            text = DEFAULTVALUE;
        }
        float real_size = getFontSize(mStockNameSmallSize);
        float contentX;
        mHXPaint.setTextSize(real_size);
        mHXPaint.setColor(HexinUtils.getTransformedColor(textColor, getContext()));
        contentX = getItemContentX(text, mHXPaint, drawWidth);
        int level = 0;
        while (contentX < 1) {
            level++;
            contentX = getItemContentXWithShrink(text, mHXPaint, drawWidth, level, mSizeLevel);
        }
        if (level > 0) {
            mHXPaint.setTextSize(real_size - mSizeLevel * level);
        }
        if (isFirstColumn) {
            // The shrunk size still applies here; only the position changes.
            contentX = paddingRightSmall;
        }
        canvas.drawText(text, drawX + contentX, drawY, mHXPaint);
    }

    private float getMinSmallFontSize(float originSize, String stockname,
            float minSize, int canDrawWidth) {
        // Returns the largest size, in steps of mSizeLevel down from originSize, at which
        // stockname fits canDrawWidth, but not below minSize. With origin 30, level 2 and floor
        // 25: if the name fits at 26 the result is 26; if it fits only below 26, the next step 24
        // is under the floor, so 25 is returned.
        Paint innerSmallPaint = new Paint();
        innerSmallPaint.setAntiAlias(true);
        innerSmallPaint.setTextSize(originSize);
        float nameSize = innerSmallPaint.measureText(stockname);
        if (nameSize > canDrawWidth) {
            float afterShinkSmallSize = originSize - mSizeLevel;
            if (afterShinkSmallSize < minSize) {
                return minSize;
            } else {
                return getMinSmallFontSize(afterShinkSmallSize, stockname, minSize, canDrawWidth);
            }
        } else {
            return originSize;
        }

    }

    public int getStockNameColor(int color) {
        // Applies the same theme transform that the value colors get to the name's raw color.
        int stockNameColor = HexinUtils.getTransformedColor(color, getContext());
        return stockNameColor;
    }

    //获取缩放到指定高度的图片
    private Bitmap getRealBitmap(Bitmap bitmap, float scale) {
        // Scales the bitmap uniformly so its height becomes scale and its width keeps the aspect
        // ratio; 48 x 48 with scale 24 gives 24 x 24.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleRatio = scale / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRatio, scaleRatio);
        Bitmap realBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return realBitmap;
    }

    //绘制标签
    private void drawStockTag(Canvas canvas, float drawYCode) {
        // Picks the tag text, box width and theme color from mStockType. The width is set per
        // case, not from the text length: "K" uses tagBigWidth while "AH" uses tagSmallWidth.
        String tagText = null;
        int tagColor = 0;
        float tagWidth = 0; //标签的宽
        switch (mStockType) {
            case 16:
            case 32768:
            case 65536:
                tagText = "贵";
                tagWidth = tagSmallWidth;
                tagColor = ThemeManager.getColor(getContext(), R.color.hxui_common_color_label_gjs);
                break;
            case 32:
                tagText = "沪HK";
                tagWidth = tagBigWidth;
                tagColor = ThemeManager.getColor(getContext(), R.color.hxui_common_color_label_ganggu);
                break;
            case 64:
                tagText = "深HK";
                tagWidth = tagBigWidth;
                tagColor = ThemeManager.getColor(getContext(), R.color.hxui_common_color_label_ganggu);
                break;
            case 512:
                tagText = "沪深";
                tagWidth = tagBigWidth;
                tagColor = ThemeManager.getColor(getContext(), R.color.hxui_common_color_label_ganggu);
                break;
            case 1024:
                tagText = "沪港";
                tagWidth = tagBigWidth;
                tagColor = ThemeManager.getColor(getContext(), R.color.hxui_common_color_label_ganggu);
                break;
            case 2048:
                tagText = "深港";
                tagWidth = tagBigWidth;
                tagColor = ThemeManager.getColor(getContext(), R.color.hxui_common_color_label_ganggu);
                break;
            case 4096:
                tagText = "新";
                tagWidth = tagSmallWidth;
                tagColor = ThemeManager.getColor(getContext(), R.color.hxui_common_color_label_new);
                break;
            case 2097152:
                tagText = "沪伦";
                tagWidth = tagBigWidth;
                tagColor = ThemeManager.getColor(getContext(), R.color.hxui_common_color_label_ganggu);
                break;
            case 8:
                tagText = "融";
                tagWidth = tagSmallWidth;
                tagColor = ThemeManager.getColor(getContext(), R.color.hxui_common_color_label_new);
                break;
            case 16384: // AH
                tagText = "AH";
                tagWidth = tagSmallWidth;
                tagColor = ThemeManager.getColor(getContext(), R.color.hxui_common_color_label_ganggu);
                break;
            case 2: //港股
                tagText = "HK";
                tagWidth = tagSmallWidth;
                tagColor = ThemeManager.getColor(getContext(), R.color.hxui_common_color_label_ganggu);
                break;
            case 4: //美股
                tagText = "US";
                tagWidth = tagSmallWidth;
                tagColor = ThemeManager.getColor(getContext(), R.color.hxui_common_color_label_us);
                break;
            case 8192: //次新
                tagText = "次新";
                tagWidth = tagBigWidth;
                tagColor = ThemeManager.getColor(getContext(), R.color.hxui_common_color_label_new);
                break;
            case 1048576: //创新
                tagText = "创新";
                tagWidth = tagThreeWidth;
                tagColor = ThemeManager.getColor(getContext(), R.color.hxui_common_color_label_new);
                break;
            case 262144: //高质押
                tagText = "高质押";
                tagWidth = tagThreeWidth;
                tagColor = ThemeManager.getColor(getContext(), R.color.hxui_common_color_label_new);
                break;
            case 4194304:
                tagText = "K";
                tagWidth = tagBigWidth;
                tagColor = ThemeManager.getColor(getContext(), R.color.hxui_common_color_label_new);
                break;
            case 8388608:
                tagText = "KC";
                tagWidth = tagBigWidth;
                tagColor = ThemeManager.getColor(getContext(), R.color.hxui_common_color_label_new);
                break;
            case 16777216:
                tagText = "KR";
                tagWidth = tagBigWidth;
                tagColor = ThemeManager.getColor(getContext(), R.color.hxui_common_color_label_new);
                break;
            case 33554432:
                tagText = "KRC";
                tagWidth = tagBigWidth;
                tagColor = ThemeManager.getColor(getContext(), R.color.hxui_common_color_label_new);
                break;
            case 67108864: //±20%
                tagText = "±20%";
                tagWidth = tagThreeWidth;
                tagColor = ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.biaozhu_bg_new);
                break;
            default:
                break;
        }

        // A theme color of 0 also counts as no tag; the code is then drawn alone, raised by twice
        // tagCorner, with alignment and size set explicitly because mHXPaint is shared.
        if (TextUtils.isEmpty(tagText) || tagColor == 0) {

            mHXPaint.setTextSize(getFontSize(mStockCodeSize));
            mHXPaint.setTextAlign(Paint.Align.LEFT);
            mHXPaint.setColor(getStockCodeColor());
            canvas.drawText(mStockCode, mPaddingLeft, drawYCode - tagCorner * 2, mHXPaint);
        } else {
            drawTag(tagText, tagColor, tagWidth, canvas, drawYCode);
        }

    }

    /**
     * Draws a rounded box starting at mPaddingLeft with its bottom at drawY, centers the label in
     * it, then draws the stock code to its right after the biaozhu_marginright gap. The label size
     * comes from font_18 through getFontSize.
     */
    private void drawTag(String text, int color, float tagWidth, Canvas canvas, float drawY) {

        mHXPaint.setColor(color);
        RectF ovalF = new RectF(mPaddingLeft, drawY - tagHeight, mPaddingLeft + tagWidth, drawY);
        //画圆角矩形背景
        canvas.drawRoundRect(ovalF, tagCorner, tagCorner, mHXPaint);

        //画文字
        int tagFontcolor = 0;
        tagFontcolor = ThemeManager.getColor(getContext(), R.color.hxui_common_color_label_text_color);
        mHXPaint.setColor(tagFontcolor);
        float tagSize = getContext().getResources().getDimension(com.evtanix.plat.android.R.dimen.font_18);
        mHXPaint.setTextSize(getFontSize(tagSize));
        mHXPaint.setTextAlign(Paint.Align.CENTER);
        // descent + ascent is negative; subtracting half of it from the box's middle gives the
        // usual baseline for centered text, and tagCorner then moves it slightly down.
        float fontHeight = mHXPaint.descent() + mHXPaint.ascent();
        float y = drawY - (tagHeight + fontHeight) / 2 + tagCorner;
        canvas.drawText(text, mPaddingLeft + tagWidth / 2, y, mHXPaint);

        //画股票代码
        mHXPaint.setTextSize(getFontSize(mStockCodeSize));
        // Set back to LEFT so the shared paint does not leave later text centered.
        mHXPaint.setTextAlign(Paint.Align.LEFT);
        mHXPaint.setColor(getStockCodeColor());
        float x = mPaddingLeft + tagWidth + getContext().getResources().getDimension(com.evtanix.plat.android.R.dimen.biaozhu_marginright);
        canvas.drawText(mStockCode, x, drawY - tagCorner, mHXPaint);

    }

    /**
     * Sets one column's alignment. The array is created on first use with the current length of
     * mValues, so setData must come first, and indexes outside it are ignored. The array is not
     * resized later, so columns past its length stay right-aligned.
     */
    public void setColumnAlignPattern(int index, Byte alignPattern) {
        if (mValues == null) {
            return;
        }
        if (mContentAlignment == null) {
            mContentAlignment = new byte[mValues.length];
        }
        if (index >= 0 && index < mContentAlignment.length) {
            mContentAlignment[index] = alignPattern;
        }

    }

    /**
     * Per-column alignment flags indexed like mValues; null means every column is right-aligned.
     */
    public byte mContentAlignment[];

    /**
     * Checks the arrays only when mFontType is not 3, since the id-keyed mode keeps its data in
     * maps, then routes by mType and draws nothing for other types.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFontType != 3) {
            if (mValues == null) {
                return;
            }
            if (mColors == null) {
                return;
            }
            // Fewer than two values means there is no value column, so the row is left blank.
            if (mValues.length < 2) {// 隐去
                return;
            }
            if (mValues.length != mColors.length) { // 保护
                return;
            }
        }

        int count = 0;
        if (mValues != null) {
            count = mValues.length;
        }
        if (mType == FIX_VIEW) {
            if (mItemFixLineNumber == 2) {
                if (mFontType == 3) {//自选页面
                    if (checkIsDrawColumnTwoRowsValid(mItemValues, mItemColors, mFirstShowIds,
                            mSecondShowIds)) {
                        // The fixed cell in mFontType 3 is drawn only when the maps pass the same
                        // check that setData uses.
                        onDrawFixColumnWithTwoLineTheSameFont(canvas, 0);
                    }
                } else {
                    onDrawFixColumnWithTwoLine(canvas, 0);
                }
            } else if (mItemFixLineNumber == 3) {
                onDrawFixColumnWithOneLineCheckBox(canvas, true);
            } else if (mItemFixLineNumber == 4) {
                onDrawFixColumnWithOneLineCheckBox(canvas, false);
            } else {
                onDrawFixColumnWithOneLine(canvas);
            }
        } else if (mType == CONTENT_VIEW) {

            if (mFontType == 1) {
                onDrawWithHangqing(canvas, count, 0);
            } else if (mFontType == 3) {
                if (checkIsDrawColumnTwoRowsValid(mItemValues, mItemColors, mFirstShowIds,
                        mSecondShowIds)) {
                    // count is the length of the first id array, since mValues is not used in this
                    // mode.
                    onDrowWidthZiChanTwoRows(canvas, mFirstShowIds.length, 0);
                }
            } else {
                onDrawWithWeiTuo(canvas, count, 0);
            }
        }
    }

    /**
     * 根据当前字体类型来获取当前实际的数字字号
     */
    private float getFontSize(float csegFontSize) {
        // Type 2 subtracts mFontDiffSize from each size, and other types use sizes as given; with
        // a size of 30 and a difference of 5, type 2 draws at 25.
        float realFontSize;
        int currentFontTypeId = mFontType;
        if (currentFontTypeId == 2) {
            realFontSize = csegFontSize - mFontDiffSize;
        } else {
            realFontSize = csegFontSize;
        }
        return realFontSize;
    }

    /**
     * Left edge of column index, found as the sum of mCellWidths[1] to mCellWidths[index - 1]:
     * index 3 gives mCellWidths[1] + mCellWidths[2], and index 1 gives 0.
     */
    private int getDrawXByIndex(int index) {
        int drawX = 0;
        for (int i = 1; i < index; i++) {
            drawX += mCellWidths[i];
        }
        return drawX;
    }

    //获取末尾带省略号的截断文本
    private String getEllipsisText(String text, Paint paint, float width, boolean stopContain) {
        // Tries prefixes from length - 1 characters down to empty and returns the first whose
        // width fits, with "…" appended. With stopContain, a "." is added to each prefix for
        // measuring only. If no prefix fits, the whole text is returned.
        int length = text.length();
        for (int i = length - 1; i >= 0; i--) {
            String subText = text.substring(0, i);
            if (stopContain) { //测量时预留一个英文句点的宽度
                subText = subText + ".";
            }
            float textWidth = paint.measureText(subText);
            if (textWidth <= width) {
                subText = text.substring(0, i);
                return subText + "…";
            }
        }
        return text;

    }

    /**
     * Null input, a null paint, a negative width or text that fits are returned unchanged.
     * Overflowing text with a dot after its first character is kept when it ends in a unit, and
     * reformatted with "#.##" when it is a plain unsigned decimal. Anything else is cut with an
     * ellipsis when DRAW_OPTION_ELIPSIS is set.
     */
    public String getDrawTextWithDrawOption(String content, Paint paint, float drawWidth) {
        if (content == null || paint == null) {
            return content;
        }
        if (drawWidth < 0) {
            return content;
        }

        if (paint.measureText(content) > drawWidth) {
            int lenth = content.length();
            int lastDotIndex = content.indexOf(".");
            if (lastDotIndex > 0) {
                String lastString = content.substring(lenth - 1, lenth);
                if (WANG.equals(lastString) || YI.equals(lastString)) {
                    return content;
                }
                // The pattern accepts digits with an optional fraction and no sign, so "-1.23"
                // does not match and goes on to truncation.
                Pattern PATTERN = Pattern.compile("\\d+(\\.\\d*)?");
                boolean isMatches = PATTERN.matcher(content).matches();

                if (isMatches) {
                    DecimalFormat decimalFormat = new DecimalFormat("#.##");
                    // The regex allows a single dot only, so every match can be parsed by
                    // Double.valueOf.
                    String contentValue = decimalFormat.format(Double.valueOf(content));
                    return contentValue;
                }
            }
            if ((mDrawOption & DRAW_OPTION_ELIPSIS) == DRAW_OPTION_ELIPSIS) {
                content = getEllipsisText(content, paint, drawWidth, true);
            }
        }
        return content;

    }

    /**
     * Returns the name to draw and sets mCurrentPaint to the paint it fits: the big paint if
     * possible, else the small paint. When it fits neither, list callers get an ellipsis cut at
     * the small size; others get a numeric rewrite, such as "12.34万" becoming "12万", or the text
     * unchanged. A null name returns null with mCurrentPaint on the big paint.
     */
    public String getSubStockName(String stockName, Paint stockNamePaint, Paint stockNameSmallPaint,
            int drawWidth, boolean isColumnEllipsis) {
        String resultStockName = stockName;
        mCurrentPaint = stockNamePaint;
        if (resultStockName == null) {
            return resultStockName;
        }
        // 1 若长度满足则直接显示
        float nameSize = 0;
        if (resultStockName != null) {
            nameSize = stockNamePaint.measureText(resultStockName);
        }
        if (nameSize > drawWidth) {
            mCurrentPaint = stockNameSmallPaint;
            nameSize = stockNameSmallPaint.measureText(resultStockName);
        } else {
            return resultStockName;
        }
        int lenth = resultStockName.length();
        int lastDotIndex = 0;
        if (nameSize > drawWidth) { // 最小字号也无法满足,只能缩减
            if (isColumnEllipsis) {// 列表页使用
                return getEllipsisText(resultStockName, stockNameSmallPaint, drawWidth, false);
            }

            lastDotIndex = resultStockName.indexOf(".");
            String lastString = null;
            if (lastDotIndex > 0) {
                lastString = resultStockName.substring(lenth - 1, lenth);
            } else {
                return resultStockName;
            }
            if (WANG.equals(lastString) || YI.equals(lastString)) {
                // Keeps the integer part before the first dot and adds the unit back.
                resultStockName = resultStockName.substring(0, lastDotIndex);
                return resultStockName + lastString;
            }
            Pattern PATTERN = Pattern.compile("\\d+(\\.\\d*)?");
            boolean isMatches = PATTERN.matcher(resultStockName).matches();

            if (isMatches) {
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                String contentValue = decimalFormat.format(Double.valueOf(resultStockName));
                return contentValue;
            } else {
                return resultStockName;
            }

        } else {
            return resultStockName; // 最小字号可以满足
        }

    }

    /**
     * Theme color for the stock code, read from the theme on each call.
     */
    public int getStockCodeColor() {
        return ThemeManager.getColor(getContext(),
                com.evtanix.plat.android.R.color.hangqing_table_stockcode_color);
    }

    /**
     * Changing the type switches both the draw routine in onDraw and the size rule in getFontSize.
     */
    public void setFontType(int fontType) {
        mFontType = fontType;
    }

    public void setMarketId(String marketId) {
        mMarketId = marketId;
    }

    public void setOption(byte drawOption) {
        mDrawOption = drawOption;
    }

    /**
     * 获取当前长按条目股票信息
     */
    public EQBasicStockInfo getStockInfo() {
        // 固定列和滚动列数据存在, 并且符合要求
        if (mValues != null && mValues.length > 2) {
            // For list rows with more than two values, the name is mValues[0] and the code is
            // mStockCode. Only when mValues is missing or has at most two entries does mFontType 3
            // read the name and code from map keys 55 and 4. In either branch, an empty or "--"
            // code returns null.
            if (!TextUtils.isEmpty(mStockCode) && !DEFAULTVALUE.equals(mStockCode.trim())) {
                EQBasicStockInfo stockInfo = new EQBasicStockInfo(mValues[0], mStockCode, mMarketId);
                return stockInfo;
            }
        } else if (mItemValues != null && mFontType == 3) {
            // 自选特殊处理，因为自选里面是按照字段id来获取内容
            String stockName = mItemValues.get(55);
            String stockCode = mItemValues.get(4);
            if (!TextUtils.isEmpty(stockCode) && !DEFAULTVALUE.equals(stockCode.trim())) {
                EQBasicStockInfo stockInfo = new EQBasicStockInfo(stockName, stockCode, mMarketId);
                return stockInfo;
            }
        }
        return null;
    }
}
