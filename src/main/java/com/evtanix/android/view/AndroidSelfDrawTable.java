/*
 * A custom View that draws a grid of strings with an optional centered header row, grid lines,
 * border lines and an optional gradient background with rounded corners. Styling is read from XML
 * attributes in the constructor and kept in shared Paint objects. setValues validates the grid,
 * stores it and posts a HANDLER_UPDATE message. When the handler receives that message it calls
 * recomputeModelValues, which sizes every column from its measured text, and then requests a
 * redraw. onDraw paints the background, then the headers, then the values, then the border lines.
 * drawHeaders and drawValues record the last drawn column and row, and drawBorder uses those to
 * decide where its lines end.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.R;

import unnamed.TextSizeAdjuster;

/**
 * A simple self-drawn table widget.
 */
public class AndroidSelfDrawTable extends View {
    /**
     * 收到更新消息时重新计算并重绘表格
     */
    public class UIHandler extends Handler {
        /**
         * Runs on the looper of the thread that created the view in initIds, so the column
         * recomputation triggered by setValues happens there, after setValues has already
         * returned.
         */
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other code are ignored.
            if (msg.what == HANDLER_UPDATE) {
                AndroidSelfDrawTable.this.requestTableChanged();
            }
        }
    }

    /**
     * 用于消息传递来更新UI
     */
    public static final int HANDLER_UPDATE = 0x01;

    /**
     * Align constants below
     */
    public static final int ALIGN_LEFT = 0;

    public static final int ALIGN_CENTER = 1;

    public static final int ALIGN_RIGHT = 2;

    public final int ADJUEST_CELL_WIDTH = 0;

    /**
     * @return always 0
     */
    public int getADJUEST_CELL_WIDTH() {
        return 0;
    }

    /**
     * the horizontal padding inside each cell
     */
    public int colPadding = 2;

    /**
     * Computed once from the field default, so 2 gives 4. setColPadding keeps it equal to twice
     * colPadding, so change the padding only through that setter.
     */
    public int doubleColPadding = colPadding * 2;

    /**
     * the vertical padding inside each cell
     */
    public int rowPadding = 10;

    /**
     * Computed once from the field default, so 10 gives 20. setRowPadding keeps it in step with
     * rowPadding.
     */
    public int doubleRowPadding = rowPadding * 2;

    /**
     * the width of the border lines
     */
    public int borderLineWidth = 1;

    /**
     * the default cell width
     */
    public int defaultCellWidth;

    /**
     * the default cell height
     */
    public int defaultCellHeight;

    /**
     * columnNames :the column names of table
     * values :the content values of table
     * lines:the line values of table, a value of 1 draws a separator below the row
     * colors:the color of coulum of each row,except title row
     * aligns:the align value of column
     * ids: the ids of column
     */
    public String[] columnNames;

    /**
     * Indexed [row][column] and rectangular: checkValues rejects null rows and rows whose length
     * differs from row 0.
     */
    public String[][] values;

    /**
     * Indexed by row. getLine returns 0 for a null array or for rows past its end, so it may be
     * shorter than values.
     */
    public int[] lines;

    /**
     * Indexed [row][column] like values. getColor returns -1 when the array is null or the cell is
     * out of range.
     */
    public int[][] colors;

    public int[][] aligns;

    public int[] ids;

    public String[] fixColValue;

    public int getColumnCount() {
        // Reads the length of row 0, so tableRows must already match the current values.
        // recomputeModelValues assigns tableRows before calling this.
        return tableRows > 0 ? values[0].length : 0;
    }

    public String getColumnName(int columnIndex) {
        // Returns null when there are no names or the index is past the last name. Both drawing
        // and width code skip null header text.
        if (columnNames != null && columnIndex < columnNames.length)
            return columnNames[columnIndex];
        return null;
    }

    public int getRowCount() {
        // Counts rows from the array itself, while the cell getters below bound their indexes by
        // the cached tableRows and tableCols.
        return values != null ? values.length : 0;
    }

    public String getValue(int column, int row) {
        // A cell outside the size cached at the last checkValues or recompute reads as null even
        // if the array holds it.
        if (values != null && row >= 0 && row < tableRows && column >= 0
                && column < tableCols)
            return values[row][column];
        return null;
    }

    public int getLine(int row) {
        // Any value other than 1 draws no separator in drawValues.
        if (lines != null && row >= 0 && row < lines.length)
            return lines[row];
        return 0;
    }

    public int getColor(int column, int row) {
        if (colors != null && row >= 0 && row < tableRows && column >= 0
                && column < tableCols)
            return colors[row][column];
        // -1 marks "no color" for a null array or an out-of-range cell.
        return -1;
    }

    public int getAlign(int column, int row) {
        if (aligns != null && row >= 0 && row < tableRows && column >= 0
                && column < tableCols)
            return aligns[row][column];
        // Falls back to 0, which is ALIGN_LEFT.
        return 0;
    }

    /**
     * @return the colors
     */
    public int[][] getColors() {
        return colors;
    }

    /**
     * @return the lines
     */
    public int[] getLines() {
        return lines;
    }

    /**
     * @return the values
     */
    public String[][] getValues() {
        return values;
    }

    /**
     * @param column the column name array
     */
    public void setColumnNames(String[] column) {
        this.columnNames = column;
    }

    /**
     * @return the aligns
     */
    public int[][] getAligns() {
        return aligns;
    }

    /**
     * the paints used to draw the table
     */
    public Paint headersStylePaint = null;

    public Paint valuesStylePaint = null;

    public Paint borderStylePaint = null;

    public Paint cursorStylePaint = null;

    public Paint bgStylePaint = null;

    /**
     * the number of rows and cols
     */
    public int tableRows = 0;
    public int tableCols = 0;

    public int headersHeight;
    public UIHandler handler;
    /**
     * the width of each column, and then total width
     */
    public int[] colWidths;
    public int totalColWidth;

    /**
     * Whether the column names should be used
     */
    public boolean usingHeaders = false;

    /**
     * whether the table should show the horizontal table lines or not.
     */
    public boolean showHorizontalTableLines = false;

    /**
     * whether the table should show the vertical table lines or not
     */
    public boolean showVerticalTableLines = false;

    /**
     * whether the table should show the left and top border lines or not
     */
    public boolean showLeftBorder = false;
    public boolean showTopBorder = false;

    /**
     * whether the columns fit in the view's width
     */
    public boolean tableFitsHorizontally = true;

    /**
     * the first visible row index
     */
    public int viewCellY = 0;
    /**
     * the last drawn row index
     */
    public int viewCellY2 = 0;

    /**
     * the requested row count
     */
    public int requestRows = 0;

    /**
     * the first visible column index
     */
    public int viewCellX = 0;
    /**
     * the last drawn column index
     */
    public int viewCellX2 = 0;

    /**
     * whether the background is drawn with rounded left corners
     */
    public boolean showLeftAngle = false;

    /**
     * whether the background is drawn with rounded right corners
     */
    public boolean showRightAngle = false;

    /**
     * whether the rows are stretched to fill the view's height
     */
    public boolean verticalDecile = false;

    public AndroidSelfDrawTable(Context context) {
        this(context, null);
    }

    public AndroidSelfDrawTable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public AndroidSelfDrawTable(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);

        // The handler and the paints must exist before the setters below run, because those
        // setters write into the paints.
        initIds();
        initTablePaint();
        // Attributes are read by index into the AndroidTable styleable array. Each read has a
        // default that applies when the layout leaves the attribute out.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AndroidTable);

        setHeadersColor(a.getColor(6, 0xFFFFFFFF));
        setValuesColor(a.getColor(18, 0xFFFFFFFF));
        setBorderLineColor(a.getColor(8, 0xFF333333));

        setShowHorizontalTableLines(a.getBoolean(12, true));
        setShowVerticalTableLines(a.getBoolean(17, true));

        setShowLeftBorder(a.getBoolean(14, true));
        setShowTopBorder(a.getBoolean(16, true));

        // The padding and border setters also recompute cell size and column widths. With no
        // values set yet, the recompute only resets the counts. invalidateTable does nothing
        // before layout.
        setRowPadding(a.getInteger(11, rowPadding));
        setColPadding(a.getInteger(3, colPadding));
        setBorderLineWidth(a.getInteger(9, borderLineWidth));
        setRequestRows(a.getInteger(10, requestRows));
        setBgColor(a.getColor(1, 0xFF000000));
        setShowLeftAngle(a.getBoolean(13, false));
        setShowRightAngle(a.getBoolean(15, false));

        setVerticalDecile(a.getBoolean(20, false));
        // Returns 0 when the attribute is absent. In that case the 16-pixel text size from
        // initTablePaint stays.
        int size = a.getDimensionPixelOffset(7, 0);
        if (size > 0)
            setHeadersFontSize(size);
        size = a.getDimensionPixelOffset(19, 0);
        if (size > 0)
            setValuesFontSize(size);
        a.recycle();
        // Runs after the font sizes are applied so the default cell fits the final values font.
        updateDefaultCellSize();
        setHorizontalFadingEdgeEnabled(true);
        setVerticalFadingEdgeEnabled(true);
        setFadingEdgeLength(5);
    }

    /**
     * creates the handler that refreshes the table
     */
    public void initIds() {
        // The no-argument Handler constructor binds to the looper of the calling thread, which is
        // the thread building the view.
        handler = new UIHandler();
    }

    /**
     * Every text paint starts at 16 pixels in opaque white. The border paint strokes with
     * borderLineWidth, so setBorderLineWidth must update it to keep lines and layout in step.
     */
    private void initTablePaint() {
        // values paint
        valuesStylePaint = new Paint();
        valuesStylePaint.setAntiAlias(true);
        valuesStylePaint.setTextSize(16);
        valuesStylePaint.setColor(0xffffffff);
        // headers paint
        headersStylePaint = new Paint();
        headersStylePaint.setAntiAlias(true);
        headersStylePaint.setTextSize(16);
        headersStylePaint.setColor(0xffffffff);

        // cell border paint
        borderStylePaint = new Paint();
        borderStylePaint.setStyle(Paint.Style.STROKE);
        borderStylePaint.setStrokeWidth(this.borderLineWidth);
        borderStylePaint.setAntiAlias(true);
        borderStylePaint.setColor(0xFF333333);

        // cell bg style paint
        bgStylePaint = new Paint();
        bgStylePaint.setAntiAlias(true);
        bgStylePaint.setTextSize(16);
        bgStylePaint.setColor(0XFF000000);
        // The left and top border lines are drawn at getPaddingLeft and getPaddingTop, which this
        // sets to 1.
        setPadding(1, 1, 1, 1);
    }

    public void setHeadersFontSize(float sp) {
        // Setting the same size again does nothing. A new size only triggers a redraw;
        // header-driven column widths are remeasured at the next recomputeModelValues.
        if (sp > 0 && headersStylePaint.getTextSize() != sp) {
            headersStylePaint.setTextSize(sp);
            invalidateTable();
        }
    }

    public void setValuesFontSize(float sp) {
        // Cell height and every column width depend on the values font, so all of them are
        // remeasured before the redraw.
        if (sp > 0 && valuesStylePaint.getTextSize() != sp) {
            valuesStylePaint.setTextSize(sp);
            updateDefaultCellSize();
            recomputeModelValues();
            invalidateTable();
        }
    }

    /**
     * Set the paint color
     */
    public void setValuesColor(int color) {
        valuesStylePaint.setColor(color);
    }

    public void setHeadersColor(int color) {
        headersStylePaint.setColor(color);
    }

    public void setBorderLineColor(int color) {
        borderStylePaint.setColor(color);
    }

    public boolean isShowHorizontalTableLines() {
        return showHorizontalTableLines;
    }

    public boolean isShowVerticalTableLines() {
        return showVerticalTableLines;
    }

    public void setShowHorizontalTableLines(boolean showLines) {
        if (this.showHorizontalTableLines != showLines) {
            this.showHorizontalTableLines = showLines;
            invalidateTable();
        }
    }

    public void setShowVerticalTableLines(boolean showLines) {
        if (this.showVerticalTableLines != showLines) {
            this.showVerticalTableLines = showLines;
            invalidateTable();
        }
    }

    public void setShowLeftBorder(boolean showLeftBorder) {
        if (this.showLeftBorder != showLeftBorder) {
            this.showLeftBorder = showLeftBorder;
            invalidateTable();
        }
    }

    public void setShowTopBorder(boolean showTopBorder) {
        if (this.showTopBorder != showTopBorder) {
            this.showTopBorder = showTopBorder;
            invalidateTable();
        }
    }

    public void setColPadding(int cp) {
        // For example, cp 3 sets doubleColPadding to 6. That widens each measured column by 6
        // pixels plus text width on the recompute that follows.
        this.colPadding = cp;
        doubleColPadding = cp * 2;
        updateDefaultCellSize();
        recomputeModelValues();
        invalidateTable();
    }

    public void setRowPadding(int rp) {
        this.rowPadding = rp;
        doubleRowPadding = rp * 2;
        updateDefaultCellSize();
        recomputeModelValues();
        invalidateTable();
    }

    public void setDefaultCellHeight(int defaultCellHeight) {
        // updateDefaultCellSize keeps the larger of this value and the text-based height, so a
        // height smaller than the text needs is raised again.
        this.defaultCellHeight = defaultCellHeight;
        updateDefaultCellSize();
    }

    public int getCellHeight() {
        // One cell plus the border line beneath it, which is the row pitch used by the height and
        // line code.
        return defaultCellHeight + borderLineWidth;
    }

    public void setValues(String[][] values, int[][] colors)
            throws IllegalArgumentException {
        // Keeps the current ids.
        setValues(values, colors, ids);
    }

    public int getMinContentWidth() {
        return -1;
    }

    public int getMinContentHeight() {
        // For example, 5 rows with defaultCellHeight 36 and border 1 give 5 * 37 + 1 = 186. The
        // header adds its text height, twice the row padding and one more border line.
        int h = 0;
        h += tableRows * (defaultCellHeight + borderLineWidth);
        h += borderLineWidth;
        if (usingHeaders) {
            h += (TextSizeAdjuster.getTextHeight(headersStylePaint) + this.doubleRowPadding + borderLineWidth);
        }
        return h;
    }

    /**
     * set the table model dataset
     *
     * @param values the cell values
     * @param colors the cell colors
     * @param ids    the column ids
     */
    public void setValues(String[][] values, int[][] colors, int[] ids)
            throws IllegalArgumentException {
        // Validation runs before the fields are assigned, so a rejected array leaves values,
        // colors and ids as they were. tableRows and tableCols, however, already hold its size.
        checkValues(values);
        this.values = values;
        this.colors = colors;
        this.ids = ids;
        // Column widths stay as they were until the posted message is handled.
        fireTableChanged();
    }

    private void fireTableChanged() {
        // Message.obtain takes a message from the platform pool rather than allocating one.
        Message msg = Message.obtain();
        msg.what = AndroidSelfDrawTable.HANDLER_UPDATE;
        handler.sendMessage(msg);
    }

    private void checkValues(String[][] values)
            throws IllegalArgumentException {
        // A null grid leaves the counts alone. recomputeModelValues later sets them to 0.
        if (values == null)
            return;
        tableRows = values.length;
        if (tableRows > 0) {
            // An empty outer array sets tableRows to 0 but leaves tableCols at its previous value
            // until the recompute.
            tableCols = values[0].length;
        }
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null)
                throw new IllegalArgumentException(
                        "Data cannot contain null rows " + "(row " + i + ").");
            // Every row is compared with row 0, so one differing row rejects the whole grid with
            // its index in the message.
            if (values[0].length != values[i].length)
                throw new IllegalArgumentException(
                        "Data cannot contain different row lengths "
                                + "(row " + i + ").");
        }
    }

    public boolean isUsingHeaders() {
        // Returns true only for a non-empty name array. The usingHeaders field copies this at each
        // recompute, and drawing reads the field.
        return columnNames != null && columnNames.length > 0;
    }

    public boolean isTableFitsHorizontally() {
        return tableFitsHorizontally;
    }

    public int getRowPadding() {
        return rowPadding;
    }

    public int getColPadding() {
        return colPadding;
    }

    public int getTotalColWidth() {
        return totalColWidth;
    }

    // see View
    // {@link #onMeasure(int, int)}
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int measuredWidth;
        int measuredHeight;

        // EXACTLY keeps the given size. Any other mode uses the content size: the column sum for
        // width and the row stack for height.
        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        } else {
            measuredWidth = measureWidth(widthSize);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else {
            measuredHeight = measureHeight(heightSize);
        }

        // When the height equals the spec size, the default View measurement is applied to both
        // specs and measuredWidth is not used.
        if (measuredHeight == heightSize) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else
            setMeasuredDimension(measuredWidth, measuredHeight);

    }

    private void requestTableChanged() {
        // Widths are recomputed before the redraw so onDraw reads column widths that match the new
        // values.
        recomputeModelValues();
        invalidateTable();
    }

    // see View
    // {@link #onSizeChanged(int, int, int, int)}
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Redraws but does not recompute. The spare-width spread in recomputeModelValues therefore
        // keeps using the width from the last recompute.
        invalidateTable();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    // see android.view.View
    // {@link #onDraw(android.graphics.Canvas)}

    @Override
    public void onDraw(Canvas canvas) {
        final int canvasWidth = getWidth();
        final int canvasHeight = getHeight();
        // Updated on every draw by comparing the summed column widths with the current view width.
        tableFitsHorizontally = totalColWidth <= canvasWidth;
        int width1 = canvasWidth - 1;
        int headersHeight = 0;
        if (usingHeaders){
            // Uses the larger of the headersHeight field and the header text height plus twice the
            // row padding. With headers off it is 0, and the values start at the top.
            headersHeight = Math.max(this.headersHeight, TextSizeAdjuster.getTextHeight(headersStylePaint) + this.doubleRowPadding);
        }

        // Nothing is drawn when there is no grid or either dimension is 0.
        if (values == null || tableRows == 0 || tableCols == 0) {
            super.onDraw(canvas);
            return;
        }
        int maxViewWidth = 0;
        if(viewCellX2 >= tableCols -1){
            for(int i = viewCellX; i <= viewCellX2 && i < tableCols ; i++){
                maxViewWidth += colWidths[i];
            }
        }

        // draw the table bg
        if (!(bgStylePaint.getColor() == 0xFF000000) && (showLeftAngle || showRightAngle)) {
            RectF bgRect = new RectF(0, 0, canvasWidth, canvasHeight);
            Shader bgShader = null;
            // The left setting takes priority and runs the gradient from the top-left corner. The
            // right setting alone runs it from the bottom-left corner with the colors swapped.
            if (showLeftAngle)
                bgShader = new LinearGradient(0, 0, canvasWidth, canvasHeight,
                        0xFF8E8E8E, 0xFFC1C1C1, Shader.TileMode.CLAMP);
            else if (showRightAngle)
                bgShader = new LinearGradient(0, canvasHeight, canvasWidth, 0,
                        0xFFC1C1C1, 0xFF8E8E8E, Shader.TileMode.CLAMP);
            bgStylePaint.setShader(bgShader);
            canvas.drawRoundRect(bgRect, 12, 12, bgStylePaint);
            // The round rect rounds all four corners. A 12-pixel strip, matching the corner
            // radius, squares off the side not requested. With both sides set, all corners stay
            // rounded.
            if (!showLeftAngle) {
                canvas.drawRect(0, 0, 12, canvasHeight, bgStylePaint);
            } else if (!showRightAngle) {
                canvas.drawRect(canvasWidth - 12, 0, canvasWidth, canvasHeight,
                        bgStylePaint);
            }
        }

        // draw the head
        int y = 0;
        // The order matters: drawBorder reads viewCellY2, which drawValues writes during this same
        // pass. drawHeaders returns false in every case, so that flag reaching drawValues is
        // always false.
        boolean isHeaderVisible = drawHeaders(canvas, y, canvasWidth, headersHeight);

        // draw the value area
        drawValues(canvas, y + borderLineWidth + headersHeight, canvasHeight,
                canvasWidth, isHeaderVisible, headersHeight);

        // draw the table border lines
        drawBorder(canvas, headersHeight, getWidth(), canvasWidth);

        // Called after the table so any View drawing lands on top.
        super.onDraw(canvas);
    }

    public void drawBorder(Canvas canvas, int headersHeight, int actualWidth,
                           int canvasWidth) {
        if (isShowHorizontalTableLines() || (isShowVerticalTableLines())) {
            // The height spans the rows drawn in this pass. For example, viewCellY 0, viewCellY2
            // 4, cell 36 and border 1 give 5 * 37 = 185, plus the header band when headers are
            // used.
            int bottomY = (viewCellY2 - viewCellY + 1) * ((defaultCellHeight + borderLineWidth));
            if (usingHeaders) {
                bottomY += (headersHeight + borderLineWidth);
            }
            // v lines; the horizontal lines end at the last vertical line
            if (isShowVerticalTableLines()) {
                int startX1 = 0;
                // Each line sits just right of its column. canvasWidth is overwritten with the
                // last line's x, so the horizontal lines end at the right edge of the grid instead
                // of the view's.
                for (int i = viewCellX; i < tableCols && startX1 < actualWidth; i++) {
                    startX1 += (colWidths[i] + borderLineWidth);
                    canvasWidth = startX1;
                    canvas.drawLine(startX1, 0, startX1, bottomY, borderStylePaint);
                }
            }
            // h lines
            if (isShowHorizontalTableLines()) {
                int startY1 = 0;
                if (usingHeaders)
                    startY1 += (headersHeight + borderLineWidth);
                // Starts below the header band and steps one row pitch at a time. It stops after
                // tableRows + 1 lines or once past bottomY.
                for (int ps = 0; ps <= tableRows && startY1 <= bottomY; ps++) {
                    canvas.drawLine(0, startY1, canvasWidth, startY1,
                            borderStylePaint);
                    startY1 += defaultCellHeight + borderLineWidth;
                }
            }
            // With both line kinds on, the outer left and top edges are drawn as well, at the view
            // padding.
            if (isShowHorizontalTableLines() && (isShowVerticalTableLines())) {
                canvas.drawLine(this.getPaddingLeft(), 0, this.getPaddingLeft(), bottomY, borderStylePaint);
                canvas.drawLine(0, this.getPaddingTop(), canvasWidth, this.getPaddingTop(), borderStylePaint);
            }
        }
        // Computes the same bottom as above and draws each requested outer edge.
        if (showLeftBorder || showTopBorder) {
            int bottomY = (viewCellY2 - viewCellY + 1) * ((defaultCellHeight + borderLineWidth));
            if (usingHeaders) {
                bottomY += (headersHeight + borderLineWidth);
            }
            if (showLeftBorder) {
                canvas.drawLine(this.getPaddingLeft(), 0, this.getPaddingLeft(), bottomY, borderStylePaint);
            }
            if (showTopBorder) {
                canvas.drawLine(0, this.getPaddingTop(), canvasWidth, this.getPaddingTop(), borderStylePaint);
            }
        }
    }

    public int setAlign(int startX, int col, Paint paint, int align) {
        // Returns the text x for the chosen Paint alignment and sets that alignment on the paint.
        // For example, startX 3, column 40, border 1 and colPadding 2: center gives 3 + 41 / 2 - 3
        // = 20, right gives 3 + 40 - 3 = 40, and left keeps 3.
        switch (align) {
            case ALIGN_LEFT:
                paint.setTextAlign(Paint.Align.LEFT);
                break;
            case ALIGN_CENTER:
                paint.setTextAlign(Paint.Align.CENTER);
                startX = startX + (colWidths[col] + borderLineWidth) / 2 - (borderLineWidth + colPadding);
                break;
            case ALIGN_RIGHT:
                paint.setTextAlign(Paint.Align.RIGHT);
                startX = (startX + colWidths[col]) - (borderLineWidth + colPadding);
                break;
            default:
                break;
        }
        return startX;
    }

    public boolean drawHeaders(Canvas canvas, int y, int maxWidth, int headersHeight) {
        if (!usingHeaders) {
            return false;
        }
        // Paint.ascent is negative above the baseline. Negating it gives the offset from the
        // cell's top padding down to the baseline.
        int ascent = -(int) headersStylePaint.ascent();
        int startX = borderLineWidth;
        int startY = y + this.rowPadding + borderLineWidth;
        // viewCellX2 ends at the last column begun, including the one that crosses maxWidth.
        for (int col = viewCellX; col < tableCols; col++) {
            this.viewCellX2 = col;
            String text = getColumnName(col);
            int colWidth = colWidths[col];
            if (text != null) {
                headersStylePaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text.toString(), startX + colWidth / 2, ascent + startY,
                        headersStylePaint);
            }
            startX += (colWidth + borderLineWidth);
            // Stops once the next column would start past the view width, so columns beyond the
            // right edge are skipped.
            if (startX > maxWidth) {
                break;
            }
        }
        // Returns false whether or not anything was drawn.
        return false;
    }

    /**
     * draw the table's values area
     *
     * @return the passed visibility flag
     */
    public boolean drawValues(Canvas canvas, int y, int canvasHeight, int maxWidth,
                              boolean visible, int headersHeight) {
        int startX = 0;
        int ascent = -(int) valuesStylePaint.ascent();

        int dy = y;
        // stretch the rows to fill the height
        int totalHeight = tableRows * (defaultCellHeight + borderLineWidth);
        // The stretched height is written back into defaultCellHeight and lasts beyond this draw.
        // For example, canvasHeight 400, 5 rows and border 1 give 400 / 5 - 1 = 79.
        if (totalHeight < canvasHeight && verticalDecile) {
            defaultCellHeight = canvasHeight / tableRows - borderLineWidth;
        }
        // viewCellY2 ends as the last row index, which drawBorder uses for its bottom edge.
        for (int row = viewCellY; row < tableRows; row++) {
            this.viewCellY2 = row;
            startX = borderLineWidth + colPadding;
            // The text box starts one border line and the row padding below the row top.
            int startY = rowPadding + dy + borderLineWidth;
            for (int col = viewCellX; col < tableCols; col++) {
                this.viewCellX2 = col;
                getColor(col, row);
                String text = getValue(col, row);
                int align = getAlign(col, row);
                // Column 0 is left-aligned and every other column is right-aligned.
                if (col == 0) {
                    align = ALIGN_LEFT;
                } else {
                    align = ALIGN_RIGHT;
                }
                int textX = setAlign(startX, col, valuesStylePaint, align);
                if (text != null) {
                    // Each value is drawn in opaque white, set on the shared values paint for
                    // every cell.
                    int valueColor = 0xffffffff;
                    valuesStylePaint.setColor(valueColor);
                    canvas.drawText(text.toString(), textX, ascent + startY, valuesStylePaint);
                }
                // Advances by the column width plus one border line, matching the vertical line
                // spacing in drawBorder.
                startX += (colWidths[col] + borderLineWidth);
            }
            dy += defaultCellHeight + borderLineWidth;
            // A marked row gets a full-width separator placed half the row padding below it.
            // Another half is added after it, so each later row moves down by about rowPadding.
            if (getLine(row) == 1) {
                dy += rowPadding / 2;
                canvas.drawLine(0, dy, getWidth(), dy, borderStylePaint);
                dy += rowPadding / 2;
            }
        }
        return visible;
    }


    public int getBorderLineWidth() {
        return borderLineWidth;
    }

    public void setBorderLineWidth(int width) {
        // The stroke width and the layout spacing are updated together. Widths are then recomputed
        // because every column includes border lines.
        this.borderLineWidth = width;
        borderStylePaint.setStrokeWidth(width);
        recomputeModelValues();
        invalidateTable();
    }

    public void invalidateTable() {
        // Before layout the view has no size, so nothing is invalidated. This is why the setters
        // in the constructor are harmless.
        if (getWidth() > 0 && getHeight() > 0)
            invalidate();
    }

    public void updateDefaultCellSize() {
        // Width is one "X" plus both side paddings, so padding 2 adds 4. Height never shrinks
        // below its current value because of the max.
        this.defaultCellWidth = (int) TextSizeAdjuster.getTextWidth(valuesStylePaint, "X") + doubleColPadding;
        this.defaultCellHeight = Math.max(TextSizeAdjuster.getTextHeight(valuesStylePaint) + doubleRowPadding, defaultCellHeight);
    }


    /**
     * Rebuilds the cached counts and the column widths from values, column names, fonts and
     * paddings. Each column's width is its widest value or header text plus twice colPadding, and
     * never less than defaultCellWidth.
     */
    public void recomputeModelValues() {
        // The table can be empty (no contents)
        if (values != null) {
            // tableRows must be set first because getColumnCount and getValue depend on it.
            this.tableRows = getRowCount();
            this.tableCols = getColumnCount();

        } else {
            this.tableRows = this.tableCols = 0;
            // Headers are turned off only here, when there is no grid. Otherwise they are
            // recomputed below.
            this.usingHeaders = false;
        }
        if (tableCols == 0) {
            // With no columns, colWidths is null and totalColWidth keeps its old value.
            this.colWidths = null;
            return;
        }
        // set col widths to default
        this.colWidths = new int[tableCols];
        for (int col = 0; col < tableCols; col++) {
            colWidths[col] = defaultCellWidth;
        }
        // compute accurate widths
        if (values != null) {
            int currentRows = tableRows;
            // compute the controlWidth of each value cell
            for (int col = 0; col < tableCols; col++) {
                for (int row = 0; row < currentRows; row++) {
                    String text = getValue(col, row);
                    if (text != null) {
                        int currentWidth = 0;
                        // Text width comes from the values paint plus both side paddings.
                        int controlWidth = currentWidth + (int) TextSizeAdjuster.getTextWidth(valuesStylePaint, text.toString()) + doubleColPadding;
                        if (controlWidth > colWidths[col]) {
                            colWidths[col] = controlWidth;
                        }
                    }
                }
            }

            // compute the controlWidth of each title cell
            usingHeaders = isUsingHeaders();
            // Header text is measured with the headers paint, so a larger header font can widen a
            // column.
            if (isUsingHeaders()) {
                for (int col = 0; col < tableCols; col++) {
                    String text = getColumnName(col);
                    if (text != null) {
                        int controlWidth = (int) TextSizeAdjuster.getTextWidth(headersStylePaint, text.toString()) + doubleColPadding;
                        if (controlWidth > colWidths[col]) {
                            colWidths[col] = controlWidth;
                        }
                    }
                }
            }
        }
        // fix border line
        totalColWidth = borderLineWidth;
        // The total counts one border line before the first column and one after each column. For
        // example, widths 40, 50 and 60 with border 1 give 1 + 41 + 51 + 61 = 154.
        for (int i = 0; i < colWidths.length; i++) {
            totalColWidth += (colWidths[i] + borderLineWidth);
        }
        // spread the remaining width over the columns
        if (totalColWidth < getWidth()) {
            // Spare width is shared equally with integer division. For example, width 400 with
            // total 154 and 3 columns adds 82 to each column. Any remainder is dropped, yet the
            // total is set to the full width.
            int nextColWidth = (getWidth() - totalColWidth) / tableCols;
            for (int i = 0; i < colWidths.length; i++) {
                colWidths[i] += nextColWidth;
            }
            // Once stretched, the table always reports that it fits the view horizontally.
            totalColWidth = getWidth();
        }
    }


    /**
     * @return the current column widths
     */
    public int[] getColWidths() {
        return colWidths;
    }

    public int measureHeight(int measureSpec) {
        int result = 0;

        // The spec is ignored. The height is always the stacked content height.
        result = getMinContentHeight();
        return result;
    }

    /**
     * Determine the width required for the view. This implementation returns
     * the sum of the column widths, the border lines and the horizontal padding.
     *
     * @param measureSpec How big the view should be.
     * @return The width of the view
     */
    public int measureWidth(int measureSpec) {
        int result = 0;
        if (colWidths == null)
            return 0;
        // For example, widths 40, 50 and 60, border 1 and padding 1 on each side give 3 + 1 + 2 +
        // 150 = 156. Returns 0 before the first recompute.
        result = colWidths.length * borderLineWidth + borderLineWidth + getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < colWidths.length; i++)
            result += colWidths[i];
        return result;
    }

    public void setColWidths(int[] widths) {
        // The next recomputeModelValues replaces these widths.
        this.colWidths = widths;
    }

    /**
     * whether the background is drawn with rounded left corners.
     *
     * @param isShow
     */
    public void setShowLeftAngle(boolean isShow) {
        if (this.showLeftAngle != isShow) {
            this.showLeftAngle = isShow;
            invalidateTable();
        }
    }

    /**
     * whether the background is drawn with rounded right corners.
     *
     * @param isShow
     */
    public void setShowRightAngle(boolean isShow) {
        if (this.showRightAngle != isShow) {
            this.showRightAngle = isShow;
            invalidateTable();
        }
    }

    /**
     * @param verticalDecile the verticalDecile to set
     */
    public void setVerticalDecile(boolean verticalDecile) {
        // Only redraws. The stretching itself happens in drawValues.
        if (this.verticalDecile != verticalDecile) {
            this.verticalDecile = verticalDecile;
            invalidateTable();
        }
    }

    public void setBgColor(int color) {
        this.bgStylePaint.setColor(color);
    }

    public void setRequestRows(int requestRows) {
        // Only stored. No code here reads requestRows.
        this.requestRows = requestRows;
    }

}
