/*
 * Draws one mark flag on a curve chart: a text board, a stem line and a dot at a data point, with
 * expanding rings around the dot while the flag is selected. notifyDataOk reads this flag's map
 * entry (text, point, id, ids of the two entries before it), takes canvas bounds from the parent
 * and decides selection from the static mSelectedId. layout(int, int) puts the board above or
 * below the dot, then moves it right or changes the stem height so it does not overlap the boards
 * of sibling flags holding those two earlier ids, and re-measures when the stem changes. start()
 * runs two self-reposting runnables that grow the ring radii; when both reach their maximum the
 * rings are hidden and the cycle restarts. Only a flag marked as main draws anything.
 */
package com.evtanix.android.component.curve.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.Logger2;

/**
 * 走势图上的标记旗帜视图
 */
public class CurveMarkFlagView extends View {

    public static final String TAG = "CurveMarkFlagView";

    public static final int OFFSET = 10;//截断或者相交就平移的px

    /**
     * Map keys read in notifyDataOk: the dot Point and the Integer bottom bound of the curve area
     * for this entry.
     */
    public static final String KEY_PONIT_DATA = "key_point_data";// 圆点坐标

    public static final String KEY_CURVE_BOTTOM_BOUNDS = "key_curve_bottom";

    /**
     * Static, so one value is shared by every flag; notifyDataOk marks a flag selected when its
     * "time" id equals this string.
     */
    public static String mSelectedId = String.valueOf(-1);// 选中id

    /**
     * Phase-one ring alpha is 255 times 0.15 times how far the ring has travelled from innerRadius
     * to outerMaxRadius, so it runs from 0 at the dot to about 38 at the outer limit.
     */
    public static final float ALPHA_PART_MIN = 0.15f;

    public static final float ALPHA_PART_MAX = 0.000f;

    public static final float ALPHA_PART2_MAX = 0.3f;

    public static final float ALPHA_PART2_MIN = 0.1f;

    /**
     * Each ring after the first grows by interval1 times (1 - 0.2 * i), and 0.8 / 0.2 gives the
     * ring count of four used in setParams.
     */
    public static final float PERCENT_PART_INTERVAL = 0.2f;

    public static final float PERCENT_PART_MIN = 0.1f;

    public static final float PERCENT_PART_MAX = 0.8f;

    public Point mDotPoint;// 圆点坐标

    public boolean mIsSelected;// 是否是选中的一个flag

    public int mTextSize = HexinApplication.getHxApplication().getResources()
            .getDimensionPixelSize(R.dimen.land_curve_current_stockname_textsize_smallest);

    public String mText;

    public String mFlagId;// 标志id

    public int mHeight;// view高

    public int mWidth;// view宽

    /**
     * Board height in pixels, set in onMeasure from a dimension plus vertical padding.
     */
    public int mBoardHeight;

    public int mLeft;// view left

    public int mTop;// view top

    /**
     * Starts at a dimension value, but onLayout and layout(int, int) rewrite it to avoid the
     * canvas edge and other boards, and the new value stays for later calls and feeds the view
     * height in onMeasure.
     */
    public int mStemHeight = HexinApplication.getHxApplication().getResources()
            .getDimensionPixelSize(R.dimen.yd_curve_markflag_stem_default_height);//背景到圆点的高

    /**
     * The four bounds are in the parent's frame; left, right and top come from the parent's edges
     * inset by mTranslate, bottom from the data entry.
     */
    public int mLeftCanvasBoundary;

    public int mBottomCanvasBoundary;

    public int mTopCanvasBoundary;

    public int mRightCanvasBoundary;

    /**
     * True when the board hangs below the dot; this selects the stem direction in onDrawStem and
     * the board position inside the view.
     */
    public boolean mIsBoardDown;

    /**
     * Inset used both for the canvas bounds and to shift the dot point in notifyDataOk, so both
     * are in the same frame.
     */
    public int mTranslate = HexinApplication.getHxApplication().getResources()
            .getDimensionPixelSize(R.dimen.yd_curve_margin_top);

    /**
     * Ids of the entries one and two before this one; layout(int, int) looks up sibling flags with
     * these ids to avoid overlapping their boards.
     */
    public String mLastViewId;

    /**
     * Board rectangle in the parent's frame, compared with other flags' boards; mBoardRect holds
     * the same board in this view's own coordinates.
     */
    public Rect mRelativeRect;// 数据的矩形

    public int innerRadius;// 内圈半径

    /**
     * The constructor sets this to twice innerRadius and outerMaxRadius2 to three times
     * innerRadius; for innerRadius 4 the rings stop at 8 and 12.
     */
    public int outerMaxRadius;// 第一个阶段外圈半径最大值

    public float outerRadius;// 第一个阶段外圈半径，每次刷新增加

    public int outerMaxRadius2;// 第二个阶段外圈半径最大值

    public float outerRadius2;// 第二个阶段外圈半径，每次刷新增加

    /**
     * Radius step per animation tick, a tenth of the range from innerRadius to each maximum, so
     * each phase needs about ten ticks.
     */
    public float interval1;

    public float interval2;

    public Paint mPaint;

    public Paint outerPaint;

    public Rect mBoardRect;

    public int mBoardColor = ThemeManager.getColor(HexinApplication.getHxApplication(),
            R.color.dpyd_curve_mark_board_color);

    public int mBtnBgColor = ThemeManager.getColor(HexinApplication.getHxApplication(),
            R.color.dpyd_curve_mark_bg_full_color);

    public int mSelectedBgColor = ThemeManager.getColor(HexinApplication.getHxApplication(),
            R.color.dpyd_curve_mark_selected_bg_color);

    public int mStemColor = mBoardColor;

    public int mSelectedTextColor = HexinApplication.getHxApplication().getResources()
            .getColor(R.color.dpyd_curve_mark_bg_full_color);

    public int mUnselectTextColor = mBoardColor;

    public int mInnerDotColor = ThemeManager.getColor(HexinApplication.getHxApplication(),
            R.color.dpyd_curve_mark_inner_dot_color);

    /**
     * Guards start() so a second call does not post a second pair of runnable chains while one
     * cycle runs; drawComplete clears it before restarting.
     */
    public boolean mDrawing = false;

    /**
     * stopDraw makes the posted runnables stop rescheduling; stopDrawOuterCircle only hides the
     * rings in onDrawDot, as drawComplete does between cycles.
     */
    public boolean stopDraw = true;// 是否停止外圈动
    
    public boolean stopDrawOuterCircle = true;

    public String mLastLastViewId;

    public boolean mIsClickStart = false;// 判断用户点击事件的按下事件是否是在它自己的范围之内

    public boolean mIsNeedMeasure = false;// 需要重新测量大小（长宽高）

    /**
     * Phase-one rings; setParams refills the list with four rings at innerRadius, and onDrawDot
     * draws each with its own radius and alpha.
     */
    public List<CircleItem> circleItemList = new ArrayList<>();// 多个不连续的圆列表

    public boolean fadeOuterCircle1 = false;// 第一阶段外圈已扩散到最大，开始淡出



    /**
     * One phase-one ring; radius and alpha are rewritten on each tick by createCirclesList or
     * createCirclesListFade.
     */
    public class CircleItem {
        public float radius;// 半径
        public int alpha;
        public CircleItem(float radius, int alpha) {
            super();
            this.radius = radius;
            this.alpha = alpha;
        }
    }

    /**
     * Advances the phase-one rings one tick and returns the first ring's radius, which
     * startDrawOuterRound1 uses as outerRadius to tell when the phase ends.
     */
    private float createCirclesList() {
        if (circleItemList == null || circleItemList.size() == 0) {
            // With no rings the phase is reported as already at its maximum, so
            // startDrawOuterRound1 ends at the next tick.
            return outerMaxRadius;
        }
        int size = circleItemList.size();
        for (int i = 0; i < size; i++) {
            CircleItem circleItem = circleItemList.get(i);
            // Alpha uses the radius before this tick's growth. Example: innerRadius 4,
            // outerMaxRadius 8, ring at 6 gives 0.15 * 0.5 = 0.075, alpha 19.
            float percent = ALPHA_PART_MIN + (ALPHA_PART_MAX - ALPHA_PART_MIN) * (1 - (circleItem.radius - innerRadius) / (outerMaxRadius - innerRadius));
            circleItem.alpha = (int) (percent * 255);
            // The first ring takes the full step and ring i takes (1 - 0.2 * i) of it, so rings 1
            // to 3 move at 0.8, 0.6 and 0.4 of the speed and spread apart.
            if (i == 0) {
                circleItem.radius += interval1;
            } else {

                circleItem.radius += interval1 * (1 - PERCENT_PART_INTERVAL * i);
            }
        }
        // Only the first ring decides the phase end, since it is the fastest.
        return circleItemList.get(0).radius;
    }

    /**
     * 外圈不连续圆继续扩散并逐渐淡出
     */
    private void createCirclesListFade() {
        // Runs only once phase one has hit its maximum; every ring keeps growing by interval1 and
        // all share one alpha tied to the phase-two radius.
        if (circleItemList == null || circleItemList.size() == 0) {
            return;
        }
        int size = circleItemList.size();
        for (int i = 0; i < size; i++) {
            CircleItem circleItem = circleItemList.get(i);
            // With outerRadius at outerMaxRadius, alpha falls from 0.15 toward 0 as outerRadius2
            // goes from outerMaxRadius to outerMaxRadius2. Example: radii 8 and 12, outerRadius2
            // 10 gives 0.15 - 0.15 * 0.5 = 0.075, alpha 19.
            float alphaPercent = ALPHA_PART_MIN + (ALPHA_PART_MAX - ALPHA_PART_MIN) * (outerRadius2 - outerRadius) / (outerMaxRadius2 - outerMaxRadius);
            circleItem.radius += interval1;
            circleItem.alpha = (int) (255 * alphaPercent);
        }
    }


    /**
     * A cycle ends only when both ring phases have reached their maximum radius.
     */
    private boolean isDrawComplete() {
        return outerRadius >= outerMaxRadius && outerRadius2 >= outerMaxRadius2;
    }

    private void drawComplete() {
        // A flag that is not visible stops here, so no restart is posted and the animation ends
        // until start() is called again.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        // After 20 ms the rings are hidden while the dot stays drawn.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                stopDrawOuterCircle = true;
                invalidate();
            }
        }, 20);

        // After 300 ms the guard is cleared and start() resets the radii for a new cycle; start()
        // only restarts the chains while stopDraw is still false.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                mDrawing = false;
                start();
            }
        }, 300);
    }

    public static final int TIME_DRAW_OUTER_CIRCLE = 700;// 外圈动画时间

    public static final int TIME_DRAW_OUTER_CIRCLE2 = 1200;// 外圈动画时间

    public static final int PERIOD_VIEW_STAY = 300;// 一轮动画完后时间间隔

    public static final int PERIOD_CIRCLE_RADIUS_CHANGE = 10;// 外圈动画间隔

    public static final int PERIOD_OUTER_CIRCLE_STAY = 20;// 外圈动画结束后外圈保留半径时间间隔


    /**
     * Phase-two chain: every 120 ms grows the single thick ring by interval2, fades phase-one
     * rings once they are done, and ends the cycle when both phases are complete.
     */
    private void startDrawOuterRound2() {
        if (stopDraw) {
            return;
        }
        if (!mIsSelected) {
            return;
        }
        // The check runs when the runnable fires, not when it was posted, so a deselect in between
        // stops the chain at its next tick.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isDrawComplete()) {// 外圈一轮动画结束
                    drawComplete();
                } else {
                    if (stopDraw) {
                        return;
                    }
                    // The next tick is posted before this tick's update, keeping a steady 120 ms
                    // pace until the cycle is complete or stopDraw is set.
                    startDrawOuterRound2();
                    if (fadeOuterCircle1) {
                        createCirclesListFade();
                    }
                    // Clamped so the radius never passes outerMaxRadius2, which keeps
                    // isDrawComplete reachable despite float step errors.
                    outerRadius2 = outerRadius2 + interval2;
                    if (outerRadius2 > outerMaxRadius2) {
                        outerRadius2 = outerMaxRadius2;
                    }
                    invalidate();
                }
            }
        }, 120);

    }

    /**
     * Phase-one chain: every 70 ms moves the rings outward until the first ring reaches
     * outerMaxRadius, then sets fadeOuterCircle1 and stops posting.
     */
    private void startDrawOuterRound1() {
        if (stopDraw) {
            return;
        }
        if (!mIsSelected ) {
            return;
        }
        postDelayed(new Runnable() {

            @Override
            public void run() {
                // Setting this flag hands the rings over to the phase-two chain, which keeps them
                // moving and fading.
                if (outerRadius >= outerMaxRadius) {
                    fadeOuterCircle1 = true;
                } else {
                    if (stopDraw) {
                        return;
                    }
                    startDrawOuterRound1();
                    // The clamp below keeps outerRadius at outerMaxRadius exactly, so the equality
                    // test in isDrawComplete holds after float accumulation.
                    outerRadius = createCirclesList();
                    if (outerRadius > outerMaxRadius) {
                        outerRadius = outerMaxRadius;
                    }
                    invalidate();
                }
            }
        }, 70);
    }

    /**
     * Line height from ascent to descent of the current paint, rounded up; onDrawButton uses it to
     * place the text baseline.
     */
    private float getFontHeight() {
        Paint.FontMetrics lFontMetrics = mPaint.getFontMetrics();
        return (float) Math.ceil(lFontMetrics.descent - lFontMetrics.ascent);
    }

    /**
     * Returns the live parent-frame rectangle; obtainLastFlagBoardRect copies it before any
     * change.
     */
    private Rect getBoardRect() {
        return mRelativeRect;
    }

    /**
     * Places the board for a dot point: centred on the dot x and clamped between the left and
     * right bounds, then above the dot if the full stem fits, else above with a shorter stem, else
     * below. It may overwrite mStemHeight.
     */
    private void onLayout(int top, int left, Point dotPoint) {
        // The left clamp is applied first, so a board wider than the canvas ends up pinned by the
        // right clamp.
        mLeft = left + (dotPoint.x - mWidth / 2);// 左边距
        if (mLeft < mLeftCanvasBoundary) {
            mLeft = mLeftCanvasBoundary;// 如果超出左边距，就补齐至左边距
        }
        if (mLeft + mWidth > mRightCanvasBoundary) {
            mLeft = mRightCanvasBoundary - mWidth;
        }
        // Example: dot y 100, innerRadius 4, stem 20, board 30: board top 46 fits above only if
        // the top bound is below 46.
        if (dotPoint.y - innerRadius - mStemHeight - mBoardHeight > mTopCanvasBoundary) {// 背景在上方，可以被完整显示
            mIsBoardDown = false;
            mTop = top + (dotPoint.y - innerRadius - mStemHeight - mBoardHeight);
            setRect(mLeft, mTop, mLeft + mWidth, mTop + mBoardHeight, mRelativeRect);
        } else {// 上方空间不够
            // Without any stem there would be less than OFFSET pixels above the board, so it moves
            // below the dot.
            if (dotPoint.y - innerRadius - mBoardHeight - mTopCanvasBoundary < OFFSET) {// 缩短支架后上方仍放不下，就放在下方
                mIsBoardDown = true;
                // View top sits outerMaxRadius2 above the dot so the largest ring fits inside the
                // view above the stem and board.
                mTop = top + (dotPoint.y >= innerRadius ? dotPoint.y - outerMaxRadius2 : 0);
                setRect(mLeft, dotPoint.y + mStemHeight + innerRadius, mLeft + mWidth, dotPoint.y + mStemHeight + mBoardHeight
                        + innerRadius, mRelativeRect);
            } else {
                // Stem shrinks to exactly the free gap so the board top lands on the top bound.
                // Example: dot y 100, innerRadius 4, board 30, top bound 50 gives stem 16 and
                // board top 50.
                mStemHeight = dotPoint.y - innerRadius - mBoardHeight - mTopCanvasBoundary;
                mIsBoardDown = false;
                mTop = top + (dotPoint.y - innerRadius - mStemHeight - mBoardHeight);
                setRect(mLeft, mTop, mLeft + mWidth, mTop + mBoardHeight, mRelativeRect);
            }
        }

    }

    /**
     * Writes the bounds into the given rectangle in place.
     */
    private void setRect(int left, int top, int right, int bottom, Rect rect) {
        if (rect == null) {
            rect = new Rect();
        }
        rect.set(left, top, right, bottom);
    }

    /**
     * Searches the parent's children from last to first for a flag with the given id and returns a
     * copy of its parent-frame board rectangle, or null for an empty id, no ViewGroup parent or no
     * match.
     */
    private Rect obtainLastFlagBoardRect(String flagId) {
        if (TextUtils.isEmpty(flagId)) {
            return null;
        }
        ViewParent parentView = getParent();
        if (parentView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parentView;
            Rect rect = null;
            int count = viewGroup.getChildCount();
            if (count > 0) {
                for (int i = count - 1; i >= 0; i--) {
                    View childView = viewGroup.getChildAt(i);
                    if (childView instanceof CurveMarkFlagView) {
                        CurveMarkFlagView flagView = (CurveMarkFlagView) childView;
                        String lastId = flagView.getFlagId();
                        if (TextUtils.equals(lastId, flagId)) {
                            rect = flagView.getBoardRect();
                            // The copy matters because layout(int, int) calls intersect on the
                            // result, which would otherwise shrink the other flag's own rectangle.
                            rect = new Rect(rect);
                            return rect;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 绘制背景
     */
    private void onDrawButton(Canvas canvas) {
        if (canvas == null || getVisibility() != View.VISIBLE) {
            return;
        }
        mPaint.setAlpha(255);
        mPaint.setStyle(Paint.Style.FILL);
        // 绘制背景
        if (mIsSelected) {
            mPaint.setColor(mSelectedBgColor);
            canvas.drawRoundRect(new RectF(mBoardRect.left, mBoardRect.top, mBoardRect.right, mBoardRect.bottom), 2, 2, mPaint);
        } else {
            // The unselected fill is drawn into a layer with alpha 180 under theme 1 and 120
            // otherwise, inset by one pixel so the border drawn next stays fully opaque.
            int alpha = ThemeManager.getCurrentTheme() == 1 ? 180 : 120;
            int count = canvas.saveLayerAlpha(mBoardRect.left + 1, mBoardRect.top + 1, mBoardRect.right - 1, mBoardRect.bottom - 1,
                    alpha, Canvas.ALL_SAVE_FLAG);
            mPaint.setColor(mBtnBgColor);
            canvas.drawRoundRect(new RectF(mBoardRect.left, mBoardRect.top, mBoardRect.right, mBoardRect.bottom), 2, 2, mPaint);
            canvas.restoreToCount(count);
        }
        // 绘制边框
        mPaint.setStrokeWidth(1);
        mPaint.setColor(mBoardColor);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(new RectF(mBoardRect.left, mBoardRect.top, mBoardRect.right, mBoardRect.bottom), 2, 2, mPaint);
        // 绘制文字
        mPaint.setStrokeWidth(0);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setColor(mIsSelected ? mSelectedTextColor : mUnselectTextColor);
        mPaint.setTextSize(mTextSize);
        float fontHeight = getFontHeight();
        float width = mPaint.measureText(mText);
        // Text is centred across the measured width mWidth. Baseline sits at mid-height plus a
        // third of the font height; board 30 and font 18 give top + 15 + 6 = top + 21.
        float startX = mBoardRect.left + (mWidth - width) / 2.0f;
        float startY = mBoardRect.top + mBoardHeight / 2 + fontHeight / 3.0f;
        canvas.drawText(mText, startX, startY, mPaint);
    }

    /**
     * 绘制支架
     */
    private void onDrawStem(Canvas canvas) {
        if (canvas == null || getVisibility() != View.VISIBLE) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mStemColor);
        mPaint.setAlpha(255);
        mPaint.setStrokeWidth(1.0f);
        // Coordinates are view-local: the dot is at (mDotPoint.x - mLeft, mDotPoint.y - mTop). The
        // stem starts at the dot edge, one innerRadius toward the board, and ends at the board's
        // near edge.
        if (mIsBoardDown) {
            canvas.drawLine(mDotPoint.x - mLeft, mDotPoint.y - mTop + innerRadius, mDotPoint.x - mLeft, mBoardRect.top, mPaint); // 支线
        } else {
            canvas.drawLine(mDotPoint.x - mLeft, mDotPoint.y - mTop - innerRadius, mDotPoint.x - mLeft, mBoardRect.bottom, mPaint); // 支线
        }
    }

    private void onDrawDot(Canvas canvas) {
        if (canvas == null || getVisibility() != View.VISIBLE) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(mInnerDotColor);

        // The inner dot is drawn for every flag; rings follow only for the selected flag while
        // neither stop flag is set.
        canvas.drawCircle(mDotPoint.x - mLeft, mDotPoint.y - mTop, innerRadius, mPaint); // 中间圆点
        if(!mIsSelected) {
            return;
        }
        if (!stopDrawOuterCircle && !stopDraw) {
            float radius;
            int alpha;
            for (CircleItem item : circleItemList) {
                radius = item.radius;
                alpha = item.alpha;
                outerPaint.setAlpha(alpha);
                canvas.drawCircle(mDotPoint.x - mLeft, mDotPoint.y - mTop, radius, outerPaint);
            }
            // Thick ring alpha falls from 0.3 to 0.1 of 255 as it grows. Example: innerRadius 4,
            // outerMaxRadius2 12, radius 8 gives 0.3 - 0.2 * 0.5 = 0.2, alpha 51.
            float percent = ALPHA_PART2_MAX - (ALPHA_PART2_MAX - ALPHA_PART2_MIN) * (outerRadius2 - innerRadius) / (float) (outerMaxRadius2 - innerRadius);
            alpha = (int) (255 * percent);
            outerPaint.setAlpha(alpha);
            canvas.drawCircle(mDotPoint.x - mLeft, mDotPoint.y - mTop, outerRadius2, outerPaint); // 粗色圆
        }
    }

    /**
     * Resets one animation cycle: both radii back to innerRadius, steps recomputed, fade flag
     * cleared, rings shown, and four new rings at innerRadius with alpha 0.
     */
    private void setParams() {
        stopDrawOuterCircle = false;
        fadeOuterCircle1 = false;
        outerRadius = innerRadius;
        outerRadius2 = innerRadius;
        // Example: innerRadius 4 and outerMaxRadius 8 give a step of 0.4 px per 70 ms tick.
        interval1 = ((float) outerMaxRadius - innerRadius) / 10.0f;
        interval2 = ((float) outerMaxRadius2 - innerRadius) / 10.0f;
        circleItemList.clear();
        CircleItem circleItem;
        for (int i = 0; i < PERCENT_PART_MAX/PERCENT_PART_INTERVAL; i++) {
            circleItem = new CircleItem(innerRadius, 0);
            circleItemList.add(circleItem);
        }
    }

    /**
     * Colours are re-read from the theme on each notifyDataOk so a theme change reaches the flag;
     * outerPaint gets its colour only here.
     */
    private void initTheme() {
        mBoardColor = ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.dpyd_curve_mark_board_color);
        mBtnBgColor = ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.dpyd_curve_mark_bg_full_color);
        mSelectedBgColor = ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.dpyd_curve_mark_selected_bg_color);
        mStemColor = mBoardColor;
        mSelectedTextColor = HexinApplication.getHxApplication().getResources().getColor(R.color.dpyd_curve_mark_bg_full_color);
        mUnselectTextColor = mBoardColor;
        mInnerDotColor = ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.dpyd_curve_mark_inner_dot_color);
        int outerDotColor = ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.dpyd_curve_mark_outer_dot_color);
        outerPaint.setColor(outerDotColor);
    }

    public boolean mIsMainFlag = false;
    public CurveMarkFlagView(Context context) {
        super(context);
        innerRadius = HexinApplication.getHxApplication().getResources().getDimensionPixelSize(R.dimen.yd_curve_markflag_dot_inner_radius);
        // Ring limits derive from the inner radius alone, so both phases scale with the dot size
        // dimension.
        outerMaxRadius = innerRadius * 2;
        outerMaxRadius2 = innerRadius * 3;
        outerRadius = innerRadius;
        outerRadius2 = innerRadius;
        mBoardRect = new Rect();
        mRelativeRect = new Rect();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mTextSize);
        outerPaint = new Paint();
        outerPaint.setStrokeWidth(1);
        outerPaint.setStyle(Paint.Style.FILL);
        outerPaint.setAntiAlias(true);
    }

    /**
     * 根据数据列表中第index项更新当前标记
     */
    public void notifyDataOk(int index, ArrayList<HashMap<String, Object>> dataArray) {
        // A missing list or out-of-range index hides the flag and leaves its other state
        // unchanged.
        if (dataArray == null || index < 0 || index >= dataArray.size()) {
            setVisibility(View.GONE);
            return;
        }
        // The parent must already be a ViewGroup here, since its edges set the left, right and top
        // bounds.
        ViewGroup parent = (ViewGroup) getParent();
        mLeftCanvasBoundary = parent.getLeft() + mTranslate;
        mRightCanvasBoundary = parent.getRight() - mTranslate;
        mTopCanvasBoundary = parent.getTop() + mTranslate;
        HashMap<String, Object> data = dataArray.get(index);
        // The entry must hold an Integer under KEY_CURVE_BOTTOM_BOUNDS, or unboxing fails.
        mBottomCanvasBoundary = (Integer) data.get(KEY_CURVE_BOTTOM_BOUNDS);
        setText((String) data.get("stockName"));
        Point point = (Point) data.get(KEY_PONIT_DATA);
        mFlagId = (String) data.get("time");
        // The first entry has no earlier id and the second has only one, so those lookups are
        // skipped.
        if (index > 0) {
            mLastViewId = (String) dataArray.get(index - 1).get("time");
        }
        if (index > 1) {
            mLastLastViewId = (String) dataArray.get(index - 2).get("time");
        }
        // Selection is decided only by comparing the shared static id with this flag's id.
        mIsSelected = TextUtils.equals(mSelectedId, mFlagId);
        initTheme();
        mDotPoint = point;
        if (mDotPoint != null) {
            // offset moves the Point object from the map itself, on both axes by mTranslate.
            mDotPoint.offset(mTranslate, mTranslate);
        }
        // Only a selected flag starts the ring animation here; an unselected one keeps whatever
        // state it had.
        if(mIsSelected) {
            start();
        }
    }

    public int getLayoutTop() {
        return mTop;
    }

    /**
     * Positions the board, then resolves overlap with the board of the flag one entry back and
     * then two entries back. Changes in stem height trigger a re-measure, and the view-local click
     * area is updated last.
     */
    public void layout(int left, int top) {
        Logger2.debug(TAG, "CurveMarkFlagView_layout() " + "top = " + top + ", left = " + left);
        if (mDotPoint != null) {
            onLayout(top, left, mDotPoint);
            // Returns null when there is no earlier id or no sibling with it, which skips the
            // overlap pass.
            Rect lastRect = obtainLastFlagBoardRect(mLastViewId);
            if (lastRect != null) {
                // The top is saved before intersect, because intersect turns lastRect into the
                // overlap area. From here lastRect.width() and height() are the overlap sizes, not
                // the other board's.
                int lastTop = lastRect.top;
                if (lastRect.intersect(mRelativeRect)) {
                    // True when this board lies farther from the dot than the earlier one: higher
                    // for a board above, lower for a board below. The branches below then move it
                    // farther away; otherwise they move it toward the dot.
                    final boolean samePartSlipDown = mIsBoardDown ? mRelativeRect.top > lastTop : mRelativeRect.top < lastTop;// 背景同在上板或者下板向下平移
                    if (!mIsBoardDown) {
                        // Example: dot y 100, innerRadius 4, stem 20, board 30: 164 < bottom bound
                        // 200, so the board flips below the dot.
                        if (mDotPoint.y + innerRadius + mStemHeight + mBoardHeight + OFFSET < mBottomCanvasBoundary) {// 下方空间足够，就放到下面
                            mIsBoardDown = true;
                            mTop = top + (mDotPoint.y >= innerRadius ? mDotPoint.y - outerMaxRadius2 : 0);
                            setRect(mLeft, mDotPoint.y + mStemHeight + innerRadius, mLeft + mWidth, mDotPoint.y + mStemHeight
                                    + mBoardHeight + innerRadius, mRelativeRect);
                        } else {
                            // x向右平移 y往面板有空的那个方向平移
                            if (mLeft + mWidth + lastRect.width() + OFFSET <= mRightCanvasBoundary
                                    && mLeft + lastRect.width() + OFFSET <= mDotPoint.x) {
                                // Shift right by overlap width plus OFFSET, only if the board
                                // stays inside the right bound and its left edge does not pass the
                                // dot x. Example: overlap 20 moves it 30 px.
                                mLeft += lastRect.width() + OFFSET;
                                // Keeping mLeft at most dot x minus outerMaxRadius2 keeps the
                                // largest ring's left edge inside the view, since rings are drawn
                                // at dot x - mLeft.
                                if (mLeft > mDotPoint.x - outerMaxRadius2) {
                                    mLeft = mDotPoint.x - outerMaxRadius2;
                                }
                                setRect(mLeft, mTop, mLeft + mWidth,
                                        mTop + mBoardHeight, mRelativeRect);
                            } else {
                                if (samePartSlipDown) { //向下移动
                                    // Raising by overlap height plus OFFSET clears the earlier
                                    // board by OFFSET pixels. Example: overlap 12 raises the stem
                                    // 22.
                                    if (mTop - lastRect.height() - OFFSET > mTopCanvasBoundary) {// 支架增高lastRect.height + offset
                                        mStemHeight += lastRect.height() + OFFSET;
                                        onLayout(top, left, mDotPoint);
                                        mIsNeedMeasure = true;
                                    } else if (mRelativeRect.bottom + 2 * mBoardHeight - lastRect.height() < mDotPoint.y - innerRadius
                                            - OFFSET) {// 支架缩短
                                        // Moving by 2 * board - overlap + OFFSET takes the board
                                        // fully past the earlier one. Example: board 30, overlap
                                        // 12 gives 58, leaving a 10 px gap past its bottom.
                                        mStemHeight -= 2 * mBoardHeight - lastRect.height() + OFFSET;
                                        onLayout(top, left, mDotPoint);
                                        mIsNeedMeasure = true;
                                    }
                                } else { //向上移动
                                    // The board is nearer the dot than the earlier one, so the
                                    // stem shrinks by overlap plus OFFSET if the board still
                                    // clears the dot. Otherwise it grows past the earlier board.
                                    if (mTop + mBoardHeight + lastRect.height() + OFFSET < mDotPoint.y - innerRadius) {// 支架缩短lastRect.height + offset
                                        mStemHeight -= lastRect.height() + OFFSET;
                                        onLayout(top, left, mDotPoint);
                                        mIsNeedMeasure = true;
                                    } else if (mRelativeRect.top - (2 * mBoardHeight - lastRect.height()) > mTopCanvasBoundary
                                            + OFFSET) {// 支架增高
                                        mStemHeight += 2 * mBoardHeight - lastRect.height() + OFFSET;
                                        onLayout(top, left, mDotPoint);
                                        mIsNeedMeasure = true;
                                    }
                                }
                            }
                        }
                    } else {
                        // Below the dot the same right shift is tried first, with the board kept
                        // at its vertical place under the dot.
                        if (mLeft + mWidth + lastRect.width() + OFFSET <= mRightCanvasBoundary
                                && mLeft + lastRect.width() + OFFSET <= mDotPoint.x) {// x向右平移,y不变
                            mLeft += lastRect.width() + OFFSET;
                            if (mLeft > mDotPoint.x - outerMaxRadius2) {
                                mLeft = mDotPoint.x - outerMaxRadius2;
                            }
                            setRect(mLeft, mDotPoint.y + mStemHeight + innerRadius, mLeft + mWidth,
                                    mDotPoint.y + mStemHeight + mBoardHeight + innerRadius, mRelativeRect);
                        } else {
                            // Mirror of the upper case with the bottom bound: lengthen the stem if
                            // room remains below, or shorten it to jump above the earlier board
                            // while staying clear of the dot.
                            if (samePartSlipDown) {
                                if (mRelativeRect.bottom + lastRect.height() + OFFSET <= mBottomCanvasBoundary) {// 支架增高lastRect.height + OFFSET
                                    mStemHeight += lastRect.height() + OFFSET;
                                    onLayout(top, left, mDotPoint);
                                    mIsNeedMeasure = true;
                                } else if (mRelativeRect.top - (2 * mBoardHeight - lastRect.height()) > mDotPoint.y + innerRadius
                                        + OFFSET) {// 支架缩短
                                    mStemHeight -= 2 * mBoardHeight - lastRect.height() + OFFSET;
                                    onLayout(top, left, mDotPoint);
                                    mIsNeedMeasure = true;
                                }
                            } else {
                                if (mRelativeRect.top - lastRect.height() - OFFSET > mDotPoint.y + innerRadius) {// 支架缩短 lastRect.height + OFFSET
                                    mStemHeight -= lastRect.height() + OFFSET;
                                    onLayout(top, left, mDotPoint);
                                    mIsNeedMeasure = true;
                                } else if (mRelativeRect.bottom + (2 * mBoardHeight - lastRect.height()) < mBottomCanvasBoundary
                                        - OFFSET) {// 支架增高
                                    mStemHeight += 2 * mBoardHeight - lastRect.height() + OFFSET;
                                    onLayout(top, left, mDotPoint);
                                    mIsNeedMeasure = true;
                                }
                            }
                        }
                    }
                }
            }
            // Second pass against the flag two entries back, using the position the first pass
            // left; again intersect makes lastLastRect the overlap.
            Rect lastLastRect = obtainLastFlagBoardRect(mLastLastViewId);
            if (lastLastRect != null) {
                int lastTop = lastLastRect.top;
                if (lastLastRect.intersect(mRelativeRect)) {
                    final boolean samePartSlipDown = mIsBoardDown ? mRelativeRect.top > lastTop : mRelativeRect.top < lastTop;// 背景同在上板或者下板向下平移
                    // Set when one of the moves below resolves the overlap. When none applies, a
                    // fallback places the board at the near or far limit.
                    boolean hasOcuiiped = false;// 是否被拯救出来
                    if (mLeft + mWidth + lastLastRect.width() + OFFSET <= mRightCanvasBoundary
                            && mLeft + lastLastRect.width() + OFFSET <= mDotPoint.x) {// x向右平移
                        mLeft += lastLastRect.width() + OFFSET;
                        if (mLeft > mDotPoint.x - outerMaxRadius2) {
                            mLeft = mDotPoint.x - outerMaxRadius2;
                        }
                        // The vertical place stays as it is; only mLeft changes for this shift.
                        int rectTop = mIsBoardDown ? mDotPoint.y + mStemHeight + innerRadius : mTop;
                        int rectBottom = mIsBoardDown ? (mDotPoint.y + mStemHeight + mBoardHeight + innerRadius) : (rectTop + mBoardHeight);
                        setRect(mLeft, rectTop, mLeft + mWidth,
                                rectBottom, mRelativeRect);
                        hasOcuiiped = true;

                    } else if (mIsBoardDown) {
                        if (samePartSlipDown) {
                            if (mRelativeRect.bottom + lastLastRect.height() + OFFSET <= mBottomCanvasBoundary) {// 支架增高lastRect.height + OFFSET
                                mStemHeight += lastLastRect.height() + OFFSET;
                                onLayout(top, left, mDotPoint);
                                mIsNeedMeasure = true;
                                hasOcuiiped = true;
                            }
                        } else {
                            if (mRelativeRect.top - lastLastRect.height() - OFFSET > mDotPoint.y + innerRadius) {// 支架缩短 lastRect.height + OFFSET
                                mStemHeight -= lastLastRect.height() + OFFSET;
                                onLayout(top, left, mDotPoint);
                                mIsNeedMeasure = true;
                                hasOcuiiped = true;
                            }
                        }
                    } else if (!mIsBoardDown) {
                        if (samePartSlipDown) {
                            if (mRelativeRect.top - lastLastRect.height() - OFFSET > mTopCanvasBoundary) {// 支架增高lastRect.height + OFFSET
                                mStemHeight += lastLastRect.height() + OFFSET;
                                onLayout(top, left, mDotPoint);
                                mIsNeedMeasure = true;
                                hasOcuiiped = true;
                            }
                        } else {
                            if (mRelativeRect.bottom + lastLastRect.height() + OFFSET < mDotPoint.y - innerRadius) {// 支架缩短 lastRect.height +
                                // OFFSET
                                mStemHeight -= lastLastRect.height() + OFFSET;
                                onLayout(top, left, mDotPoint);
                                mIsNeedMeasure = true;
                                hasOcuiiped = true;
                            }
                        }
                    }
                    if (!hasOcuiiped) {
                        // Boards nearer the dot than the earlier one get the shortest stem, OFFSET
                        // pixels. Boards farther away get the stem stretched so the board ends
                        // OFFSET pixels inside the bottom or top bound.
                        if (mIsBoardDown && !samePartSlipDown) {
                            mStemHeight = OFFSET;
                            mIsNeedMeasure = true;
                        } else if (!mIsBoardDown && !samePartSlipDown) {
                            mStemHeight = OFFSET;
                            mIsNeedMeasure = true;
                        } else if (mIsBoardDown && samePartSlipDown) {
                            // Example: bottom bound 300, board bottom 250 adds 40, moving the
                            // board bottom to 290.
                            mStemHeight += mBottomCanvasBoundary - mRelativeRect.bottom - OFFSET;
                            mIsNeedMeasure = true;
                        } else if (!mIsBoardDown && samePartSlipDown) {
                            mStemHeight += mRelativeRect.top - mTopCanvasBoundary - OFFSET;
                            mIsNeedMeasure = true;
                        }
                        // The board also slides right by the smaller of the room to the right
                        // bound and the distance from its left edge to the dot x, less OFFSET each
                        // and never negative.
                        int offSet = Math.min((mRightCanvasBoundary - mRelativeRect.right - OFFSET),
                                (mDotPoint.x - mRelativeRect.left - OFFSET));
                        if (offSet < 0) {
                            offSet = 0;
                        }
                        mLeft += offSet;
                        // The rectangle is set directly rather than through onLayout, so the
                        // chosen stem height is kept as is.
                        if (mIsBoardDown) {
                            mTop = top + (mDotPoint.y >= innerRadius ? mDotPoint.y - outerMaxRadius2 : 0);// 防止溢出
                            setRect(mLeft, mDotPoint.y + mStemHeight + innerRadius, mLeft + mWidth, mDotPoint.y + mStemHeight
                                    + mBoardHeight + innerRadius, mRelativeRect);
                        } else {
                            mTop = mDotPoint.y - innerRadius - mStemHeight - mBoardHeight + top;
                            setRect(mLeft, mTop, mLeft + mWidth, mTop + mBoardHeight, mRelativeRect);
                        }
                    }

                }
            }
            // Stem height changes the view height, so onMeasure runs with the specs it does not
            // read.
            if (mIsNeedMeasure) {
                Logger2.debug(TAG, "CurveMarkFlagView_layout() : " + mText + " need force measure");
                onMeasure(0, 0);
                mIsNeedMeasure = false;
            }
            // 更新自己的点击区域
            if (!mIsBoardDown) {
                // View-local click and draw area: the board is at the top of the view when above
                // the dot and at the bottom when below it.
                setRect(0, 0, mWidth, mBoardHeight, mBoardRect);
            } else {
                setRect(0, mHeight - mBoardHeight, mWidth, mHeight, mBoardRect);
            }
        }
    }

    /**
     * The overload layout(int, int) computes mLeft and mTop, exposed through getLayoutLeft and
     * getLayoutTop, while this framework hook leaves the bounds alone.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 什么也不做，避免view被布局
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming measure specs are ignored; with no text yet the width keeps its earlier
        // value.
        if (mText != null) {
            mWidth = (int) (mPaint.measureText(mText) + getPaddingLeft() + getPaddingRight());
        }
        mBoardHeight = HexinApplication.getHxApplication().getResources().getDimensionPixelSize(R.dimen.default_360dp_of_16) + getPaddingBottom() + getPaddingTop();
        // The height holds the board, the stem, the dot radius and the largest ring. Example:
        // board 30, stem 20, innerRadius 4, ring limit 12 gives 66.
        mHeight = mBoardHeight + mStemHeight + innerRadius + outerMaxRadius2;
        setMeasuredDimension(mWidth, mHeight);
        Logger2.debug(TAG, "CurveMarkFlagView_onMeasure() : [" + mWidth + ", " + mHeight + "]");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        // A gesture counts as a click only if it goes down inside the board and lifts there
        // without moving out in between.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mBoardRect.contains((int) event.getX(), (int) event.getY())) {
                    mIsClickStart = true;
                } else {
                    // Returning false on a down outside the board means this view does not get the
                    // rest of that gesture.
                    result = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving out of the board cancels the click, and it cannot come back even if the
                // finger returns.
                if (!mBoardRect.contains((int) event.getX(), (int) event.getY())) {
                    mIsClickStart = false;
                    result = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsClickStart && mBoardRect.contains((int) event.getX(), (int) event.getY())) {
                    performClick();
                } else {
                    result = false;
                }
                mIsClickStart = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsClickStart = false;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        Logger2.debug(TAG, "CurveMarkFlagView_onDraw() :");
        super.onDraw(canvas);
        int count = canvas.save();
        // Only the main flag draws. Board, stem and dot are drawn in that order so the dot and
        // rings sit on top.
        if (mIsMainFlag) {
            onDrawButton(canvas);
            onDrawStem(canvas);
            onDrawDot(canvas);
        }
        canvas.restoreToCount(count);
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        // A null text becomes an empty string, so measuring and drawing never get null from
        // setText.
        if (text == null) {
            mText = "";
            return;
        }
        mText = text;
    }

    @Override
    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelecte(boolean selected) {
        // Repeating the current state does nothing, so no extra animation cycle is started.
        if (mIsSelected == selected) {
            return;
        }
        mIsSelected = selected;
        // Clearing the guard on select lets start() begin a fresh cycle even if an earlier one was
        // still marked as running.
        if(mIsSelected && mDrawing) {
            mDrawing = false;
        }
        // On deselect both flags stop the posted chains at their next tick and hide the rings.
        stopDraw = !mIsSelected;
        stopDrawOuterCircle = !mIsSelected;
        invalidate();
        if(mIsSelected) {
            start();
        }
    }

    /**
     * Clears selection, animation state, ring list and ids so posted runnables stop at their next
     * check.
     */
    public void onDestory() {
        if(circleItemList != null) {
            circleItemList.clear();
        }
        mIsSelected = false;
        stopDraw = true;
        stopDrawOuterCircle = true;
        mDrawing = false;
        mLastViewId = null;
        mLastLastViewId = null;
        // The same Point taken from the data map is zeroed in place.
        if(mDotPoint != null) {
            mDotPoint.set(0, 0);
        }
        mFlagId = null;
    }

    /**
     * Expects coordinates in this view's own frame, the same frame as mBoardRect.
     */
    public boolean contain(float x, float y) {
        return mBoardRect.contains((int) x, (int) y);
    }

    public String getFlagId() {
        return mFlagId;
    }

    public int getLayoutLeft() {
        return mLeft;
    }

    public boolean isMainFlag() {
        return mIsMainFlag;
    }

    public void setIsMainFlag(boolean isMainFlag) {
        mIsMainFlag = isMainFlag;
    }

    /**
     * A cycle already marked running is left alone; otherwise the radii are reset and both ring
     * chains are started.
     */
    public void start() {
        if (mDrawing) {
            return;
        }
        // For an unselected flag the flags stay as they were, so the chains below return at once
        // while stopDraw is true.
        if (mIsSelected) {
            stopDraw = false;
            stopDrawOuterCircle = false;
            mDrawing = true;
        }
        setParams();
        startDrawOuterRound1();
        startDrawOuterRound2();
    }
}
