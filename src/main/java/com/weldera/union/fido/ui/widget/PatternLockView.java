/*
 * Draws a 3x3 grid of dots and records a touch-drawn path. ACTION_DOWN clears the old path and
 * starts a new one. Each DOWN or MOVE point that lands within a third of a cell of an unselected
 * dot's centre adds that dot. ACTION_UP hands a copy of the chosen cells to the listener. The
 * pattern list keeps the order of selection, the selected grid blocks repeats, and clearPattern
 * resets both together.
 */
package com.weldera.union.fido.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码视图：按下后划过的点依次选中并连线，抬起时把所选点交给 OnPatternListener
 */
public class PatternLockView extends View {

    /**
     * 手势开始与完成的回调
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternComplete(List<Cell> pattern);
    }

    /**
     * 九宫格中的一个点，行列均为 0~2
     */
    public static final class Cell {
        private final int row;
        private final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Cell> pattern = new ArrayList<>();
    /**
     * Mirrors pattern for quick duplicate checks and must stay in step with it.
     */
    private final boolean[][] selected = new boolean[3][3];
    private OnPatternListener listener;
    /**
     * True between DOWN and UP; while true, onDraw adds a line from the last dot to the finger.
     */
    private boolean inProgress;
    private float touchX;
    private float touchY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(Color.parseColor("#3D8BFF"));
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * 清除已选的点
     */
    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        inProgress = false;
        // Requests a redraw so the cleared state shows at once.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square view. If the smaller measured side is 0, the larger side is used
        // instead.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        // A cell is a third of the smaller inner side; for example, 300x360 with no padding gives
        // 100.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellSize() * column + cellSize() / 2;
    }

    private float centerY(int row) {
        return getPaddingTop() + cellSize() * row + cellSize() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellSize();
        // Stroke width scales with the cell: 100 px cells give 5 px lines.
        linePaint.setStrokeWidth(cell / 20);
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()), centerX(to.getColumn()), centerY(to.getRow()), linePaint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, linePaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Selected dots take the line colour and radius cell/6, others are grey with
                // cell/8; for 120 px cells that is 20 against 15.
                dotPaint.setColor(selected[row][column] ? linePaint.getColor() : Color.parseColor("#BBBBBB"));
                canvas.drawCircle(centerX(column), centerY(row), selected[row][column] ? cell / 6 : cell / 8, dotPaint);
            }
        }
    }

    /**
     * 触点落在某点的感应半径(格宽的 1/3)内且该点未选时选中它
     */
    private void selectAt(float x, float y) {
        float cell = cellSize();
        // Before layout the size is 0, so this returns before dividing by it.
        if (cell <= 0) {
            return;
        }
        // Truncation maps the touch to a cell. Offsets just above -1 cell also truncate to 0, but
        // the distance test below rejects them because they lie more than half a cell from the
        // centre.
        int column = (int) ((x - getPaddingLeft()) / cell);
        int row = (int) ((y - getPaddingTop()) / cell);
        if (row < 0 || row > 2 || column < 0 || column > 2 || selected[row][column]) {
            return;
        }
        // Only a circle of radius cell/3 counts: with 90 px cells, a touch 25 px from a centre
        // selects it and one 35 px away does not.
        if (Math.hypot(x - centerX(column), y - centerY(row)) <= cell / 3) {
            selected[row][column] = true;
            pattern.add(new Cell(row, column));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so it does not take the touch stream.
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing sets inProgress to false, so it is set back to true on the next line.
                clearPattern();
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                selectAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                selectAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                inProgress = false;
                if (listener != null && !pattern.isEmpty()) {
                    // Passes a copy, so the listener can keep it while the view clears or adds
                    // cells. A gesture that picked no dot reports nothing.
                    listener.onPatternComplete(new ArrayList<>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the path without calling the listener.
                clearPattern();
                break;
            default:
                break;
        }
        invalidate();
        // Returning true on DOWN is what makes the view receive the following MOVE and UP events.
        return true;
    }
}
