/*
 * Animates a highlight around a point: a solid inner circle, expanding translucent rings, and an
 * optional polyline drawn point by point that ends in a text label. start() resets the shared
 * radius and alpha fields and launches two independent postDelayed chains that reschedule
 * themselves, one every 70 ms and one every 120 ms, each calling invalidate() so onDraw paints the
 * current state. When onDraw sees both ring radii at their maxima it starts the path chain
 * (buildPath, drawPath, drawPathComplete). The 120 ms chain then calls drawComplete, which hides
 * the rings and calls start() again after a pause, so the effect loops while the view stays
 * visible. center must be set and start() called before the first draw, since onDraw reads
 * circleItemList and center without checks.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导层view
 * 先画外层半透明圆幅扩大动画，完成后绘制引导线和文字。
 *
 *  USE:设置中心点center、路径pathList、文字text等参数后调用start()
 */
public class RoundGuideView extends View {

    //左文顶点在右
    public static final int DIRECTION_LEFT = 1;
    //右文顶点在左
    public static final int DIRECTION_RIGHT = 2;


    //外圈1动画总时长
    public static final int TIME_DRAW_OUTER_CIRCLE = 700;
    //圈幅画完后等待0.3秒重新开始
    public static final int PERIOD_VIEW_STAY = 300;
    //画完后消失等待一下
    public static final int PERIOD_OUTER_CIRCLE_STAY = 20;
    //外圈2动画总时长 单位毫秒
    public static final int TIME_DRAW_OUTER_CIRCLE2 = 1200;
    //半径变化的步数
    public static final int PERIOD_CIRCLE_RADIUS_CHANGE = 10;
    //画路径的一个点用时
    public static final int PERIOD_PATH_CHANGE = 100;

    //圆幅移动速度的百分比
    public static final float PERCENT_PART_INTERVAL = 0.2F;
    public static final float PERCENT_PART_MAX = 0.8F;
    public static final float PERCENT_PART_MIN = 0.1F;
    //外圈1透明度范围
    public static final float ALPHA_PART_MAX = 0F;
    /**
     * In createCirclesList a ring's alpha fraction runs from ALPHA_PART_MAX at innerRadius up to
     * ALPHA_PART_MIN at outerMaxRadius, and the fade starts from ALPHA_PART_MIN.
     */
    public static final float ALPHA_PART_MIN = 0.15F;

    //外圈2透明度范围
    public static final float ALPHA_PART2_MAX = 0.3F;
    /**
     * In onDraw the single second ring goes linearly from ALPHA_PART2_MAX at innerRadius to
     * ALPHA_PART2_MIN at outerMaxRadius2.
     */
    public static final float ALPHA_PART2_MIN = 0.1F;

    public Paint innerPaint;
    /**
     * The four rings of the first expansion; setParams rebuilds the list on every start(), and
     * each tick replaces its items.
     */
    public List<CircleItem> circleItemList;
    public Paint outerPaint;
    public Paint pathPaint;
    public Paint textPaint;

    public float innerRadius;
    /**
     * outerRadius follows ring 0 of circleItemList and outerRadius2 is the single second ring;
     * both are clamped so they land exactly on their maxima, which isDrawComplete compares with
     * ==.
     */
    public float outerRadius;
    public float outerRadius2;
    /**
     * One tenth of the span from innerRadius to each maximum, so a full-speed ring needs about ten
     * ticks; innerRadius 20 gives interval1 2 and interval2 4.
     */
    public float interval1;
    public float interval2;
    // 截至圆幅
    public float outerMaxRadius;
    public float outerMaxRadius2;

    public Point center;
    public List<Point> pathList;
    public Point textPoint;

    public Path linePath;
    // 文字显示方向
    public int textLocation = DIRECTION_LEFT;
    public String text;
    public Point pathBegin;
    //是否绘制文字
    public boolean canDrawText = false;
    //是否需要绘制路径文本
    public boolean needPathAndText = false;
    //是否能画路径文字线了(必须圈幅放大完成后)
    public boolean canDrawPath;
    //循环调用路径画线函数
    public boolean drawPathLoop = false;
    //是否停止绘制外圈
    public boolean stopDrawOuterCircle = false;
    //是否开始淡化外圈1
    public boolean fadeOuterCircle1 = false;
    //停止绘制
    public boolean stopDraw = false;
    //路径是否从圆心开始，否则从pathList第一个点开始
    public boolean pathUpOuterRound;
    /**
     * pathIndex is the index in pathList of the last point joined into linePath; pathCount caches
     * the list size taken in buildPath.
     */
    public int pathIndex = 0;
    public int pathCount = 0;
    /**
     * Starts linePath and draws the first segment at once; pathList needs at least two points
     * unless the path starts from the centre.
     */
    private void buildPath() {
        if (pathList != null && pathList.size() > 0) {
            //路径个数
            pathCount = pathList.size();
            // With pathUpOuterRound (true from init) the first segment runs from center to
            // pathList[0] and pathIndex stays 0; otherwise it runs from pathList[0] to pathList[1]
            // and pathIndex becomes 1. A null or empty list leaves linePath and pathCount as they
            // were.
            if (!pathUpOuterRound) {
                pathBegin = pathList.get(0);
                pathIndex++;
            } else {
                //路径从圆心开始
                pathBegin = new Point(center.x, center.y);
            }
            linePath.moveTo(pathBegin.x, pathBegin.y);
            // 直接画过去即可  第一个点
            Point point = pathList.get(pathIndex);

            linePath.lineTo(point.x, point.y);
        }
    }

    /**
     * Holds a ring's radius and its 0–255 alpha; the tick methods put a new item in the list
     * instead of changing an existing one.
     */
    public class CircleItem {
        public float radius;
        public int alpha;

        public CircleItem(float radius, int alpha) {
            this.radius = radius;
            this.alpha = alpha;
        }
    }

    public Point getCenter() {
        return center;
    }

    public Paint getInnerPaint() {
        return innerPaint;
    }

    public float getInnerRadius() {
        return innerRadius;
    }

    public float getOuterMaxRadius() {
        return outerMaxRadius;
    }

    public float getOuterMaxRadius2() {
        return outerMaxRadius2;
    }

    public Paint getOuterPaint() {
        return outerPaint;
    }

    public List<Point> getPathList() {
        return pathList;
    }

    public Paint getPathPaint() {
        return pathPaint;
    }

    public String getText() {
        return text;
    }

    public int getTextLocation() {
        return textLocation;
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    public Point getTextPoint() {
        return textPoint;
    }

    public void setCenter(Point center) {
        this.center = center;
    }

    public void setInnerPaint(Paint innerPaint) {
        this.innerPaint = innerPaint;
    }

    /**
     * Only innerRadius changes; outerMaxRadius and outerMaxRadius2 keep the values derived in
     * init, and start() builds intervals from all three.
     */
    public void setInnerRadius(int innerRadius) {
        this.innerRadius = innerRadius;
    }

    /**
     * This flag only gates drawing in onDraw; the path chain still runs once the rings complete.
     */
    public void setNeedPathAndText(boolean needPathAndText) {
        this.needPathAndText = needPathAndText;
    }

    public void setOuterMaxRadius(int outerMaxRadius) {
        this.outerMaxRadius = outerMaxRadius;
    }

    public void setOuterMaxRadius2(float outerMaxRadius2) {
        this.outerMaxRadius2 = outerMaxRadius2;
    }

    public void setOuterPaint(Paint outerPaint) {
        this.outerPaint = outerPaint;
    }

    public void setPathList(List<Point> pathList) {
        this.pathList = pathList;
    }

    public void setPathPaint(Paint pathPaint) {
        this.pathPaint = pathPaint;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextLocation(int textLocation) {
        this.textLocation = textLocation;
    }

    public void setTextPaint(Paint textPaint) {
        this.textPaint = textPaint;
    }

    public void setTextPoint(Point textPoint) {
        this.textPoint = textPoint;
    }

    public boolean isNeedPathAndText() {
        return needPathAndText;
    }

    public void setPathUpOuterRount(boolean pathUpOuterRound) {
        this.pathUpOuterRound = pathUpOuterRound;
    }

    public boolean isPathUpOuterRount() {
        return pathUpOuterRound;
    }

    public RoundGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RoundGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundGuideView(Context context) {
        super(context);
        init();
    }

    public void init() {
        Resources resources = getResources();
        pathUpOuterRound = true;
        innerPaint = new Paint();
        int color = getResources().getColor(com.evtanix.plat.android.R.color.new_blue);
        innerPaint.setColor(color);
        innerPaint.setAntiAlias(true);

        outerPaint = new Paint();
        outerPaint.setStrokeWidth(0F);
        outerPaint.setStyle(Paint.Style.FILL);
        // onDraw calls setAlpha before every ring, so only the RGB part of this colour shows.
        outerPaint.setColor(Color.parseColor("#4c4691ee"));
        outerPaint.setAntiAlias(true);
        pathPaint = new Paint();
        pathPaint.setColor(color);
        pathPaint.setStrokeWidth(2F);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setColor(color);
        textPaint.setStrokeWidth(3F);
        textPaint.setTextSize(resources.getDimensionPixelOffset(com.evtanix.plat.android.R.dimen.firstpage_node_entrylist_item_out_margin_top));
        textPaint.setAntiAlias(true);
        linePath = new Path();

        //outer=2*inner, outer2=3*inner
        innerRadius = getResources().getDimensionPixelOffset(com.evtanix.plat.android.R.dimen.hangqing_stock_code_paddingleft);
        outerMaxRadius = innerRadius * 2;
        outerMaxRadius2 = innerRadius * 3;
        // Both radii start on the inner circle, and setParams repeats this reset on each start().
        outerRadius = innerRadius;
        outerRadius2 = innerRadius;
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching clears the flag but does not restart the chains, which return early once
        // stopDraw is set; start() must be called again.
        stopDraw=false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopDraw = true;
    }

    private void drawComplete() {
        // Returning here ends the loop: rings are not hidden and start() is not posted, so the
        // view holds its last frame until start() is called.
        if (getVisibility() != VISIBLE) {
            return;
        }
        //先停止绘制外圈，再重新开始动画
        postDelayed(new Runnable() {

            @Override
            public void run() {
                stopDrawOuterCircle = true;
                invalidate();
            }
        }, PERIOD_OUTER_CIRCLE_STAY);
        // The 20 ms runnable hides the rings; this 300 ms one calls start(), whose setParams
        // clears stopDrawOuterCircle so the rings regrow from innerRadius.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                start();
            }
        }, PERIOD_VIEW_STAY);
    }

    /**
     * Adds one point every PERIOD_PATH_CHANGE ms; each run schedules the next until the last point
     * is reached.
     */
    private void drawPath() {
        postDelayed(new Runnable() {
            public void run() {
                if (null == pathList) {
                    return;
                }
                // Covers a list whose last point was already reached by buildPath, such as one
                // point drawn from the centre; text is then placed without another lineTo.
                if (pathIndex + 1 >= pathCount) {
                    drawPathComplete();
                    return;
                }
                pathIndex++;
                Point point = pathList.get(pathIndex);
                // A null point ends the chain without drawPathComplete, so no label appears.
                if (null == point)
                    return;
                linePath.lineTo(point.x, point.y);
                invalidate();
                // With three points from the centre: buildPath draws center to p0 at index 0, the
                // first run adds p1, and the second adds p2, where index + 1 equals 3, so
                // drawPathComplete is scheduled.
                if (pathCount == pathIndex + 1) {
                    drawPathComplete();
                } else {
                    drawPath();
                }
            }
        }, PERIOD_PATH_CHANGE);

    }

    /**
     * Advances every ring one tick and returns ring 0's new radius as the next outerRadius; an
     * empty list returns outerMaxRadius, which ends the 70 ms chain on its next run.
     */
    private float createCirclesList() {
        if (circleItemList == null || circleItemList.size() == 0) {
            return outerMaxRadius;
        }
        final int length = circleItemList.size();
        for (int i = 0; i < length; i++) {
            CircleItem circle = circleItemList.get(i);
            float radius = circle.radius;
            //透明渐变
            int alpha = (int) (((ALPHA_PART_MIN + (1 - (radius - innerRadius) / (outerMaxRadius - innerRadius)) * (ALPHA_PART_MAX - ALPHA_PART_MIN)) * 255));
            if (i == 0) {
                //第一个圆幅匀速前进，透明渐变
                circleItemList.set(i, new CircleItem(radius + interval1, alpha));
            } else {
                //每往后一个圆幅，移动速度少PERCENT_PART_INTERVAL
                float partPercent =  PERCENT_PART_INTERVAL * i;
                // Rings 1 to 3 move at 0.8, 0.6 and 0.4 of interval1, so they trail ring 0 as
                // nested ripples.
                circleItemList.set(i, new CircleItem(radius + interval1 * (1.0F - partPercent), alpha));
            }
        }
        return circleItemList.get(0).radius;
    }

    //淡化集合中的圆幅
    private void createCirclesListFade() {
        if (circleItemList == null || circleItemList.size() == 0) {
            return;
        }
        int length = circleItemList.size();
        for (int i = 0; i < length; i++) {
            CircleItem circle = circleItemList.get(i);
            float radius = circle.radius;
            //透明渐变
            int alpha = (int) ((ALPHA_PART_MIN - (outerRadius2 - outerRadius) * ALPHA_PART_MIN
                    / (outerMaxRadius2 - outerMaxRadius)) * 255);
            // While fading, the rings keep growing by interval1 past outerMaxRadius; only
            // outerRadius is clamped.
            circleItemList.set(i, new CircleItem(radius + interval1, alpha));

        }
    }

    private void drawPathComplete() {
        postDelayed(new Runnable() {
            public void run() {

                if (pathList != null && pathList.size() > 0) {
                    Point point;
                    point = pathList.get(pathList.size() - 1);
                    // 画文字
                    if (!TextUtils.isEmpty(text)) {
                        int width = (int) textPaint.measureText(text);
                        // The baseline is half the text size below the last point, so the glyphs
                        // sit roughly centred on it. LEFT ends the text at the point and RIGHT
                        // starts it there: point (300,200), width 120 and size 30 give (180,215)
                        // for LEFT. Any other textLocation keeps the old textPoint, but
                        // canDrawText still becomes true.
                        float h = textPaint.getTextSize();
                        if (textLocation == DIRECTION_LEFT) {
                            textPoint = new Point(point.x - width,
                                    (point.y + (int) h / 2));
                        } else if (textLocation == DIRECTION_RIGHT) {
                            textPoint = new Point(point.x,
                                    (point.y + (int) h / 2));
                        }
                        canDrawText = true;
                    }
                }
                invalidate();
            }
        }, PERIOD_PATH_CHANGE);
    }

    //绘制完成
    private boolean isDrawComplete() {
        // Exact float equality holds only because both tick chains clamp an overshooting radius to
        // its maximum.
        if (outerRadius == outerMaxRadius) {
            if (outerRadius2 == outerMaxRadius2) {
                return true;
            }
        }
        return false;

    }

    @Override
    public void onDraw(Canvas canvas) {
        if (stopDraw) {
            return;
        }
        // The path starts on the first frame after both rings are complete, and canDrawPath blocks
        // a second start. With drawPathLoop false, its default, setParams never clears the flag,
        // so later loops keep the finished line and label and do not rebuild the path.
        if (isDrawComplete() && !canDrawPath) {
            //开始绘制路线，一个一个点
            canDrawPath = true;
            startDrawPath();
        }
        if (!stopDrawOuterCircle) {
            int length = circleItemList.size();
            for (int i = 0; i < length; i++) {
                CircleItem circle = circleItemList.get(i);
                float r = circle.radius;
                int alpha = circle.alpha;
                outerPaint.setAlpha(alpha);
                canvas.drawCircle(center.x, center.y, r, outerPaint);
            }
            //画第二个圆幅，透明度随半径变大降低，最后为0.1
            int alpha = (int) ((ALPHA_PART2_MAX - (outerRadius2 - innerRadius) * (ALPHA_PART2_MAX - ALPHA_PART2_MIN)
                    / (outerMaxRadius2 - innerRadius)) * 255);
            outerPaint.setAlpha(alpha);
            canvas.drawCircle(center.x, center.y, outerRadius2, outerPaint);
        }
        // The inner circle is drawn after the rings so it covers their middle.
        canvas.drawCircle(center.x, center.y, innerRadius, innerPaint);
        if (needPathAndText && canDrawPath) {
            if (linePath != null) {
                canvas.drawPath(linePath, pathPaint);
                if (canDrawText && !TextUtils.isEmpty(text)) {
                    canvas.drawText(text, textPoint.x, textPoint.y, textPaint);
                }
            }
        }
    }

    public void start() {
        // invalidate only schedules a redraw, so that frame already sees the state reset by
        // setParams below.
        invalidate();
        setParams();
        startDrawOuterRound1();
        // The two chains run independently: the first takes about ten 70 ms ticks
        // (TIME_DRAW_OUTER_CIRCLE), the second about ten 120 ms ticks (TIME_DRAW_OUTER_CIRCLE2).
        startDrawOuterRound2();

    }

    /**
     * 参数重置
     */
    private void setParams() {
        stopDrawOuterCircle = false;
        fadeOuterCircle1 = false;
        outerRadius = innerRadius;
        outerRadius2 = innerRadius;
        if (drawPathLoop) {
            //重置
            canDrawText = false;
            canDrawPath = false;
            linePath = new Path();
            pathIndex = 0;
        }
        interval1 = (outerMaxRadius - innerRadius) / 10.0F;
        interval2 = (outerMaxRadius2 - innerRadius) / 10.0F;
        circleItemList = new ArrayList<>();
        // All four rings start at innerRadius with alpha 0, so they are invisible on the first
        // frame.
        int length = 4;
        for (int i = 0; i < length; i++) {
            circleItemList.add(new CircleItem(innerRadius,0));
        }
    }

    private void startDrawOuterRound1() {
        if (stopDraw) {
            return;
        }
        postDelayed(new Runnable() {
            public void run() {
                // The run after outerRadius is clamped sets the fade flag and ends this chain; the
                // 120 ms chain then takes over the rings.
                if (outerRadius == outerMaxRadius) {
                    //第一个圆幅完成，开始淡化
                    fadeOuterCircle1 = true;
                    return;
                }
                // The next run is queued before this one updates; the check above ends the chain
                // once outerRadius reaches its maximum.
                startDrawOuterRound1();
                outerRadius = createCirclesList();
                if(outerRadius>outerMaxRadius){
                    outerRadius = outerMaxRadius;
                }
                invalidate();
            }
        }, 70);
    }

    private void startDrawOuterRound2() {
        if (stopDraw) {
            return;
        }
        postDelayed(new Runnable() {
            public void run() {
                // The first run that finds both radii at their maxima calls drawComplete and
                // stops; until then this chain keeps ticking with outerRadius2 clamped.
                if (isDrawComplete()) {
                    drawComplete();
                    return;
                }
                startDrawOuterRound2();
                //第一个圈变为淡化
                if (fadeOuterCircle1) {
                    createCirclesListFade();
                }
                outerRadius2 = outerRadius2 + interval2;
                if(outerRadius2>outerMaxRadius2){
                    //数值达到最大，防止超出
                    outerRadius2 = outerMaxRadius2;
                }
                invalidate();
            }
        }, 120);
    }

    /**
     * Needs center and pathList set; onDraw calls it once per cycle while canDrawPath is false.
     */
    public void startDrawPath() {
        buildPath();
        invalidate();
        drawPath();
    }
}
