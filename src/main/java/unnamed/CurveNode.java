/*
 * Provides the base node of a tree of chart views drawn on one shared canvas. It holds the
 * canvas-relative position and size, layout parameters, paint and touch state. onMeasure turns the
 * parent's offset, the margins and mParams into mLeft, mTop, mWidth and mHeight, which contain
 * then uses for hit testing. setCanvasSize and setParams must come before onMeasure, since FILL
 * reads the canvas size and every branch except GONE reads mParams. dispatchEvent walks
 * CurveViewGroup children depth-first and reports hits to the OnCurveViewClickListener.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.evtanix.android.component.curve.view.CurveViewGroup;

public abstract class CurveNode {


    public static final int                  DRAW_BOTTOM_LEFT     = 83;              // 绘制方位:左下
    public static final int                  DRAW_BOTTOM_RIGHT    = 85;              // 绘制方位:右下
    public static final int                  DRAW_TOP_LEFT        = 51;              // 绘制方位:左上
    public static final int                  DRAW_TOP_RIGHT       = 53;              // 绘制方位:右上
    /**
     * Compared against mParams.width and mParams.height in onMeasure, where any positive value
     * instead means a fixed size in pixels.
     */
    public static final int                  FILL                 = -1;              // 充满父视图
    public static final int                  WRAP                 = -2;              // 包裹内容
    public static final int                  HORIZONTAL           = 2;               // 视图线性排列,水平
    public static final int                  VERTICAL             = 1;               // 视图线性排列,垂直
    /**
     * Matched against mParams.level. Nodes at LEVEL_2 get the first pass in dispatchEvent and
     * nodes at LEVEL_1 the second.
     */
    public static final int                  LEVEL_1              = 0;               // 事件分发第一级别
    public static final int                  LEVEL_2              = 1;               // 事件分发第二级别
    public           int                     mVisibleablity       = 0;               // 可见属性 0:VISIBLE 可见,4: INVISIBLE 不可见,8: GONE: 消失不占用空间
    // 父视图
    public           CurveNode               mParent;
    // 曲线图画布尺寸
    public           int                     mCanvasWidth;
    public           int                     mCanvasHeight;
    public           int                     mLeft, mTop;                             // 视图在画布上的左, 上坐标
    public           int                     mWidth, mHeight;                         // 视图自身宽高, 用于自身的尺寸计算
    public           CurveViewGroup.CurveLayoutParams mParams              = null;    // 自身的布局参数
    /**
     * Both flags are cleared by onMeasure once a fixed or FILL size settles that dimension.
     * Nothing in this class sets them back to true.
     */
    public           boolean                 isNeedReCountWidth   = true;            // 重新计算宽度值
    public           boolean                 isNeedReCountHeight  = true;            // 重新计算高度值
    public           Paint                   mPaint               = new Paint();     // 画笔
    // 鼠标位置
    public           float                   mCursorX, mCursorY;
    /**
     * Becomes true only through setOnCurveViewClickListener. While it is true, a hit node whose
     * level matches the current pass consumes the event.
     */
    public           boolean                 isShouldInterceptTouchEvent  = false;   // 时候应该截取事件
    public           boolean  isHandleMoveAction  = false;   // 是否处理move事件
    public           boolean  isHandleDownAction  = false;   // 是否处理Down,Up 事件

    /** 事件分发Id */
    public int                    actionId;
    public OnCurveViewClickListener onCurveViewClickListener;

    /**
     * 自身宽高
     *
     * @return
     */
    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     *
     * @param visibility
     * 0:VISIBLE 可见
     * 4:INVISIBLE 不可见
     * 8:GONE 消失不占用空间
     */
    public void setVisibleablity( int visibility){
        mVisibleablity = visibility;
    }

    public int getVisibleAblity(){
        return mVisibleablity;
    }

    /**
     * 视图在画布上的 top, left 值
     *
     * @return
     */
    public int getTopOfCanvas() {
        return mTop;
    }

    public int getLeftOfCanvas() {
        return mLeft;
    }

    /**
     * 视图在画布上的bottom,right 值
     *
     * @return
     */
    public int getBottomOfCanvas() {
        return mTop + mHeight;
    }

    public int getRightOfCanvas() {
        return mLeft + mWidth;
    }


    /**
     * 测量
     *
     * @param offsetTop  顶部起始坐标
     * @param offsetLeft 左侧起始坐标
     */
    public void onMeasure(int offsetTop, int offsetLeft) {
        // 设置View的全局坐标系值,根据视图自身布局参数的值确定宽高
        /** 0:VISIBLE 可见,4:INVISIBLE 不可见,8:GONE */
        if(mVisibleablity!=8){
            // The position is the parent's offset plus this node's own margin. For example,
            // offsetLeft 10 and leftMargin 5 give mLeft 15.
            mLeft = offsetLeft + mParams.leftMargin;
            mTop = offsetTop + mParams.topMargin;

            // A positive width or height is used as is. Any other value except FILL, including
            // WRAP and 0, leaves the current size and its recount flag untouched.
            if (mParams.width > 0) { // 优先以自身的布局参数确定宽高
                mWidth = mParams.width;
                isNeedReCountWidth = false;
            }
            if (mParams.height > 0) {
                mHeight = mParams.height;
                isNeedReCountHeight = false;
            }
            if (mParams.width == FILL) {
                // FILL stretches to the canvas edge minus the far margin. With a canvas width of
                // 800, mLeft 15 and rightMargin 15, mWidth becomes 770.
                mWidth = mCanvasWidth - mLeft - mParams.rightMargin;
                isNeedReCountWidth = false;
            }

            if (mParams.height == FILL) {
                mHeight = mCanvasHeight - mTop - mParams.bottomMargin;
                isNeedReCountHeight = false;
            }

        }else {
            // A GONE node collapses to a zero-size box at the origin, so contain can only match
            // the exact point (0, 0).
            mLeft = 0;
            mTop = 0;

            mWidth = 0;
            mHeight = 0;
        }


    }

    /**
     * Does nothing by default, and no code in this class calls it.
     */
    public void draw(int canvasWidth, int canvasHeight, Canvas canvas) {
    }

    /**
     * 设置曲线图画布宽度,高度
     *
     * @param width
     * @param height
     */
    public void setCanvasSize(int width, int height) {

        // Both sizes must be positive because FILL subtracts from them. A zero or negative size
        // throws before either field changes.
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException(" width,  height 不能为空!");
        }

        mCanvasHeight = height;
        mCanvasWidth = width;


    }


    public CurveViewGroup.CurveLayoutParams getParams() {
        return mParams;
    }


    public void setParent(CurveNode curveObject) {
        mParent = curveObject;
    }

    public CurveNode getParent() {
        return mParent;
    }

    public void setParams(CurveViewGroup.CurveLayoutParams params) {
        this.mParams = params;
    }

    /**
     * 检查坐标是否在本控件的范围以内
     *
     * @param x
     * @param y
     * @return true 在控件范围以内，否则 false
     */
    public boolean contain(float x, float y) {
        // The edges are inclusive: with mLeft 10 and mWidth 20, x from 10 through 30 is inside.
        if (x >= mLeft && x <= getRightOfCanvas() && y >= mTop && y <= getBottomOfCanvas()) {
            return true;
        }
        return false;
    }

    public boolean isContain(float x, float y) {
        return contain(x, y);
    }



    /**
     * 自定义分发事件,
     * 处理回调时机在ACTION_UP后面，只要在可视化区域内点击就产生回调事件
     * @param ev
     * @return
     */
    public boolean dispatchEvent(MotionEvent ev) {
        // The LEVEL_2 pass runs over the whole subtree first. Only if no node there consumes the
        // event does the LEVEL_1 pass run.
        if (dispatchEvent_level2(ev))
            return true;

        if (dispatchEvent_level1(ev))
            return true;


        return false;
    }
    /**
     * 自定义分发事件,处理位于底层的视图事件
     * 处理回调时机在ACTION_UP后面，只要在可视化区域内点击就产生回调事件
     * @param ev
     * @return
     */
    public boolean dispatchEvent_level1(MotionEvent ev) {

        if (contain(ev.getX(), ev.getY())) {
            // 视图容器,需要向包含的子视图分发事件
            if (this instanceof CurveViewGroup) {
                // Each child gets the full dispatchEvent, so it repeats its own LEVEL_2 pass and
                // then its LEVEL_1 pass. Children are tried in getChilds order before this node,
                // and the first one to consume the event wins.
                for (CurveNode item: ((CurveViewGroup) this).getChilds()) {
                    if(item.dispatchEvent(ev)){
                        return true;
                    }
                }
            }

            // 分发事件
            if (shouldInterceptTouchEvent()&&mParams.level==LEVEL_1) {
                if (onCurveViewClickListener!=null&&mVisibleablity == 0) {
                    // Masking with 0xff drops the pointer-index bits, so the switch sees the bare
                    // action code.
                    int action = ev.getAction()&0xff;
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            if(isHandleDownAction){
                                onCurveViewClickListener.onCurveViewClicked(this,actionId,ev);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if(isHandleMoveAction){
                                onCurveViewClickListener.onCurveViewClicked(this,actionId,ev);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // UP always reaches the listener, while DOWN and MOVE need their
                            // handle flags. Other actions, such as CANCEL, are consumed with no
                            // callback.
                            onCurveViewClickListener.onCurveViewClicked(this,actionId,ev);
                            break;
                    }
                }
                 // This node consumes the event here even when the listener is null or the node is
                 // not VISIBLE, so no sibling or lower level sees it.
                 return true;
            }
        }
        return false;
    }

    /**
     * 处理高层次的事件
     * @param ev
     * @return
     */
    public boolean dispatchEvent_level2(MotionEvent ev)  {
        if (contain(ev.getX(), ev.getY())) {
            // 视图容器,需要向包含的子视图分发事件
            if (this instanceof CurveViewGroup) {
                for (CurveNode item: ((CurveViewGroup) this).getChilds()) {
                    // Unlike the LEVEL_1 pass, this recursion calls only dispatchEvent_level2 on
                    // children, so no LEVEL_1 handling happens during this pass.
                    if(item.dispatchEvent_level2(ev)){
                        return true;
                    }
                }
            }

            // 分发事件
            if (shouldInterceptTouchEvent()&&mParams.level==LEVEL_2) {
                if (onCurveViewClickListener!=null&&mVisibleablity == 0) {
                    int action = ev.getAction()&0xff;
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            if(isHandleDownAction){
                                onCurveViewClickListener.onCurveViewClicked(this,actionId,ev);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if(isHandleMoveAction){
                                onCurveViewClickListener.onCurveViewClicked(this,actionId,ev);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            onCurveViewClickListener.onCurveViewClicked(this,actionId,ev);
                            break;
                    }
                }
                // As in the LEVEL_1 pass, a matching node returns true whether or not the callback
                // ran.
                return true;
            }
        }
        return false;
    }
    public  int getActionId() {
        return actionId;
    }
    public  void setActionId(int actionid) {
       this.actionId = actionid;
    }
    /**事件类型的回调接口,设置事件的类型 */
    public interface OnCurveViewClickListener {
        /**
         * 当视图被点击了
         * @param curveObject
         * @param eventId
         * @param event
         */
        public abstract void onCurveViewClicked(CurveNode curveObject,int eventId,MotionEvent event) ;
    }

    public void setHandleMoveAction(boolean handle){
        this.isHandleMoveAction = handle;
    }
    public void setHandleDownAction(boolean handle){
        this.isHandleDownAction = handle;
    }
    public boolean isHandleMoveAction(){
        return this.isHandleMoveAction;
    }
    public boolean isHandleDownAction(){
        return this.isHandleDownAction;
    }

    public void removeCurveViewListener(){
        // Only the listener is cleared. isShouldInterceptTouchEvent stays true, so a hit node at
        // its level still consumes events, just without a callback.
        this.onCurveViewClickListener = null;

    }

    public void setOnCurveViewClickListener(OnCurveViewClickListener listener){
        // A null listener is ignored and does not clear an existing one; use
        // removeCurveViewListener for that.
        if(listener != null){
            this.onCurveViewClickListener = listener;
            this.isShouldInterceptTouchEvent = true;
        }
    }


    /**
     * 时候应该截取事件
     * @return
     */
    public boolean shouldInterceptTouchEvent(){
        return isShouldInterceptTouchEvent;
    }

    /**
     * 保存曲线图的十字指示器的位置
     * @param x
     * @param y
     */
    public void  setCursorXY(float x,float y){
        this.mCursorX = x;
        this.mCursorY = y;
    }
    /**
     * 设置画笔的字体大小
     * @param radius
     */
    public void setTextSize(float radius){
        // Sizes of zero or below and the size already set are both ignored, so the Paint is only
        // changed when the value really differs.
        if(radius<=0){
            return ;
        }
        if(mPaint.getTextSize() == radius){
            return;
        }
        mPaint.setTextSize(radius);
    }
    public  void setTextTypeface(Typeface typeface) {
        if(typeface == null){
            return;
        }
        mPaint.setTypeface(typeface);
    }
    public String  getmContentDes(){

        return "";
    }
    public  float getFontHeight()
    {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
         // ascent is negative, so the difference is the full line height rounded up. For example,
         // ascent -11.2 and descent 2.9 give 14.1, which becomes 15.
         return (float)Math.ceil(fm.descent - fm.ascent);
    }
}
