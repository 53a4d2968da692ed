/*
 * Lays out and draws a tree of curve nodes: a group holds child nodes, stacks its level 0 children
 * top to bottom when mOrientation is 1 or left to right otherwise, then places the last level 1
 * child against its own edges. dispatchMeasure sets the group's top and left from the parent
 * position plus margins. It then sizes level 0 children, either by adding up their extents or by
 * forcing the group's preset height or width on them, and positions the level 1 child; nested
 * groups recurse through dispatchMeasure. dispatchDraw paints the optional background, then level
 * 0 children, then level 1 children so they sit on top. clear zeroes sizes and positions through
 * the tree so the next measure starts from scratch.
 */
package com.evtanix.android.component.curve.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CurveNode;
import unnamed.ScreenUtils;

public class CurveViewGroup extends CurveNode {
    /**
     * Shared by every instance: set from the last visible head view drawn by any group, and
     * returned by getmContentDes.
     */
    public static String mCurve_HeadView_ContentDes = "";
    public List<CurveNode> mChilds;
    /**
     * When true, draw paints the title background before the children.
     */
    public boolean mIsDrawBg;
    /**
     * 1 lays level 0 children out vertically; any other value, including the default 2, lays them
     * out horizontally.
     */
    public int mOrientation;

    /**
     * Layout parameters with fixed top and bottom paddings and a side padding chosen by the
     * constructor argument.
     */
    public static class CurveScaleCommonParams extends CurveLayoutParams {
        public static final int LEFT = 1;
        public static final int RIGHT = 0;

        public CurveScaleCommonParams() {
            this(LEFT);
        }

        /**
         * LEFT fills only leftPadding and RIGHT only rightPadding; any other value leaves both
         * side paddings at 0.
         */
        public CurveScaleCommonParams(int i) {
            HexinApplication instance = HexinApplication.getHxApplication();
            this.topPadding = instance.getResources().getDimensionPixelOffset(R.dimen.dp_6);
            this.bottomPadding = instance.getResources().getDimensionPixelOffset(R.dimen.dp_3);
            switch (i) {
                case RIGHT:
                    this.rightPadding = instance.getResources().getDimensionPixelOffset(com.chad.library.R.dimen.dp_4);
                    break;
                case LEFT:
                    this.leftPadding = instance.getResources().getDimensionPixelOffset(com.chad.library.R.dimen.dp_4);
                    break;
                default:
            }
        }
    }

    /**
     * Per-child settings read by the measuring code. Level 0 children flow in list order, and
     * level 1 children are placed against the parent's edges. A width or height of -1 with a
     * nonzero weight makes the last child fill up to weight percent of the canvas.
     */
    public static class CurveLayoutParams {
        public int bottomMargin;
        public boolean bottomOfParent;
        public int bottomPadding;
        public int height;
        public int horizontalWeight;
        public int leftMargin;
        public boolean leftOfParent;
        public int leftPadding;
        public int level;
        public int rightMargin;
        public boolean rightOfParent;
        public int rightPadding;
        public int topMargin;
        public boolean topOfParent;
        public int topPadding;
        public boolean verticalOfParent;
        public int verticalWeight;
        public int width;

        public CurveLayoutParams() {
            this.level = 0;
        }
    }

    public CurveViewGroup() {
        this.mIsDrawBg = false;
        this.mOrientation = 2;
        this.mChilds = new ArrayList();
    }

    /**
     * Returns the margins along one axis, top plus bottom for 1 and left plus right for anything
     * else, and 0 for a GONE node so it takes no space.
     */
    private int getViewMargin(CurveNode curveNode, int orientation) {
        if (curveNode.getVisibleAblity() == View.GONE) {
            return 0;
        }
        if (orientation == 1) {
            return curveNode.mParams.topMargin + curveNode.mParams.bottomMargin;
        }
        return curveNode.mParams.leftMargin + curveNode.mParams.rightMargin;
    }

    /**
     * CurveViewGroup 测量方法--以childs为主
     *
     * @param parentTop
     * @param parentLeft
     */
    private void measureLevel_One(int parentTop, int parentLeft) {
        // CurveViewGroup VERTICAL
        if (this.mOrientation == 1) {
            // CurveViewGroup 枚举childs，遇到非 level 0 的 child 即停止
            for (int i = 0; i < this.mChilds.size() && this.mChilds.get(i).mParams.level == 0; i++) {
                // The loop stops at the first child whose level is not 0, so level 0 children must
                // come before any level 1 child in mChilds.
                CurveNode curveNode = this.mChilds.get(i);
                // Only the last child fills the remaining weighted height. Example: canvas height
                // 800, verticalWeight 50 and 300 already used gives 400 - 300 = 100, and margins
                // of 4 and 6 leave 90.
                if (i == this.mChilds.size() - 1 && this.mParams.verticalWeight != 0 && this.mParams.height == -1) {
                    curveNode.mParams.height = ((this.mCanvasHeight * this.mParams.verticalWeight) / 100) - this.mHeight;
                    curveNode.mParams.height = (curveNode.mParams.height - getViewMargin(curveNode, 1));
                    // A group child also gets mHeight preset, so its own dispatchMeasure takes the
                    // preset-size path.
                    if (curveNode instanceof CurveViewGroup) {
                        curveNode.mHeight = curveNode.mParams.height;
                    }
                }
                // Each child is measured starting at the group's top plus the height consumed so
                // far, which stacks the children.
                if (curveNode instanceof CurveViewGroup) {//CurveViewGroup 取Child——>CurveViewGroup
                    // Group children that are not VISIBLE are skipped and add nothing to the
                    // group's size; leaf children are measured whatever their visibility.
                    if (curveNode.getVisibleAblity() != View.VISIBLE) {
                        continue;
                    } else {
                        ((CurveViewGroup) curveNode).dispatchMeasure(this.mHeight + parentTop, parentLeft);
                    }
                } else {//CurveViewGroup 取Child——>child
                    curveNode.onMeasure(this.mHeight + parentTop, parentLeft);
                }

                // The running height is the child's bottom plus its bottom margin, measured from
                // the group's top; the width keeps the widest child.
                this.mHeight = (curveNode.getBottomOfCanvas() + curveNode.mParams.bottomMargin) - this.mTop;//CurveViewGroup 取Child——>CurveNode child 测量高度差值
                int width = curveNode.getWidth();
                if (width <= this.mWidth) {
                    width = this.mWidth;
                }
                this.mWidth = width;//CurveViewGroup 取Child——>Child 测量宽度
            }

            for (int i = 0; i < this.mChilds.size() && this.mChilds.get(i).mParams.level == 0; i++) {//CurveViewGroup VERTICAL 遍历，取出child 中VerticalOfParent
                CurveNode curveNode = this.mChilds.get(i);
                // Centering runs after all children are measured because it needs the final group
                // height. Example: top 100, group height 60 and child height 20 give 100 + 30 - 10
                // = 120.
                if (curveNode.mParams.verticalOfParent) {
                    curveNode.mTop = (this.mTop + (this.mHeight / 2)) - (curveNode.mHeight / 2);
                }
            }
        } else {//CurveViewGroup HORIZONTAL
            boolean alignRight = false;
            for (int i = 0; i < this.mChilds.size() && this.mChilds.get(i).mParams.level == 0; i++) {
                CurveNode curveNode = this.mChilds.get(i);
                // Only the last child can take the weighted remaining width or be pushed to the
                // right edge.
                if (i == this.mChilds.size() - 1) {
                    if (this.mParams.horizontalWeight != 0 && this.mParams.width == -1) {
                        // Example: horizontalWeight 30 on a canvas 1000 wide gives 300; with 200
                        // already used and margins of 10, the child gets 90.
                        int width = (this.mParams.horizontalWeight * this.mCanvasWidth) / 100;
                        curveNode.mParams.width = (width - this.mWidth) - getViewMargin(curveNode, 2);
                        if (curveNode instanceof CurveViewGroup) {
                            curveNode.mWidth = (width - this.mWidth) - getViewMargin(curveNode, 2);
                        }
                    }
                    // A right-aligned last child moves the running width to where that child must
                    // start so it ends at the canvas width minus its margins: canvas 1000, child
                    // width 100 and margins 10 give 890.
                    if (curveNode.mParams.rightOfParent && (curveNode instanceof CurveNode)) {
                        this.mWidth = (this.mCanvasWidth - curveNode.mParams.width) - getViewMargin(curveNode, 2);
                        alignRight = true;
                    }
                }
                // Children are measured starting at the group's left plus the width used so far.
                if (curveNode instanceof CurveViewGroup) {
                    if (curveNode.getVisibleAblity() != View.VISIBLE) {
                        continue;
                    } else {
                        ((CurveViewGroup) curveNode).dispatchMeasure(parentTop, this.mWidth + parentLeft);
                    }
                } else {
                    curveNode.onMeasure(parentTop, this.mWidth + parentLeft);
                }

                // The running width grows to the child's right edge plus right margin, taken
                // relative to parentLeft, but never shrinks.
                int rightOfCanvas = (curveNode.getRightOfCanvas() + curveNode.mParams.rightMargin) - parentLeft;
                if (rightOfCanvas <= this.mWidth) {
                    rightOfCanvas = this.mWidth;
                }
                this.mWidth = rightOfCanvas;
                rightOfCanvas = curveNode.getBottomOfCanvas();
                rightOfCanvas = curveNode.mParams.bottomMargin;
                rightOfCanvas = curveNode.mHeight;
                // The row height becomes the tallest mHeight among the measured children; only
                // curveNode.mHeight reaches this comparison.
                if (rightOfCanvas <= this.mHeight) {
                    rightOfCanvas = this.mHeight;
                }
                this.mHeight = rightOfCanvas;
                // After a right-aligned last child, the child before it is widened to fill the gap
                // up to that child. alignRight is only set at the last index, so the size check
                // keeps i - 1 from being negative. The margin subtracted is the last child's.
                if (alignRight && this.mChilds.size() > 1) {
                    CurveNode curveNode2 = this.mChilds.get(i - 1);
                    curveNode2.mParams.width = (this.mCanvasWidth - curveNode2.mLeft) - curveNode.mWidth;
                    curveNode2.mParams.width -= getViewMargin(curveNode, 2);
                }
            }

            for (int i = 0; i < this.mChilds.size() && this.mChilds.get(i).mParams.level == 0; i++) {
                CurveNode curveNode = this.mChilds.get(i);
                if (curveNode.mParams.verticalOfParent) {
                    curveNode.mTop = (this.mTop + (this.mHeight / 2)) - (curveNode.mHeight / 2);
                }
            }
        }
    }

    /**
     * Used when the group already has a size. A positive mHeight is forced onto every level 0
     * child and the group's width becomes the widest child; otherwise a positive mWidth is forced
     * and the height becomes the tallest. Height wins when both are set. All children are scanned,
     * and each is measured at the same top and left.
     */
    private void measureLevel_One_With_WidthOrHeight(int parentTop, int parentLeft) {
        int i;
        CurveNode curveNode;
        int width;
        if (this.mHeight > 0) {
            i = 0;
            while (i < this.mChilds.size()) {
                if (this.mChilds.get(i).mParams.level == 0) {
                    curveNode = this.mChilds.get(i);
                    curveNode.mParams.height = this.mHeight;
                    if (curveNode instanceof CurveViewGroup) {
                        curveNode.mHeight = curveNode.mParams.height;
                    }
                    curveNode.onMeasure(parentTop, parentLeft);
                    width = curveNode.getWidth();
                    if (width <= this.mWidth) {
                        width = this.mWidth;
                    }
                    this.mWidth = width;
                }
                i++;
            }
        } else if (this.mWidth > 0) {
            for (i = 0; i < this.mChilds.size(); i++) {
                if (this.mChilds.get(i).mParams.level == 0) {
                    curveNode = this.mChilds.get(i);
                    curveNode.mParams.width = this.mWidth;
                    curveNode.onMeasure(parentTop, parentLeft);
                    width = curveNode.mHeight;
                    if (width <= this.mHeight) {
                        width = this.mHeight;
                    }
                    this.mHeight = width;
                }
            }
        }
    }

    /**
     * CurveViewGroup 测量方法--以parent为主
     *
     * @param parentTop
     * @param parentLeft
     */
    private void measureLevel_Two(int parentTop, int parentLeft) {
        int childLeft = 0;
        CurveNode curveNode = null;
        // Only the last level 1 child in the list is positioned; earlier ones are overwritten by
        // the loop.
        for (int i = 0; i < this.mChilds.size(); i++) {
            // CurveViewGroup 取Child<level = 1>
            if (this.mChilds.get(i).mParams.level == 1) {
                curveNode = this.mChilds.get(i);
            }
        }

        if (curveNode != null && curveNode.getParams() != null) {
            CurveLayoutParams params = curveNode.getParams();
            // Opposite anchors on the same axis are rejected before any position is computed.
            if (params.topOfParent && params.bottomOfParent) {
                throw new IllegalArgumentException("can not both topOfParent and bottomOfParent");
            }

            if (params.leftOfParent && params.rightOfParent) {
                throw new IllegalArgumentException("can not both leftOfParent and rightOfParent");
            }

            int childTop;
            if (params.topOfParent) {
                childTop = params.topMargin + parentTop;
            } else if (params.bottomOfParent) {
                // Example: group height 200, child height 40, bottom margin 10 and parentTop 50
                // put the child's top at 200.
                childTop = (this.mHeight - params.height - params.bottomMargin) + parentTop;
            } else {
                childTop = 0;
            }

            if (params.leftOfParent) {
                childLeft = params.leftMargin + parentLeft;
            } else if (params.rightOfParent) {
                childLeft = (this.mWidth - params.width - params.rightMargin) + parentLeft;
            }

            // 计算childTop 最终结果
            if (childTop == 0) {
                childTop = parentTop;
            }
            // childLeft stays 0 unless the child is anchored left or right, and 0 keeps
            // parentLeft.
            if (childLeft != 0) {
                parentLeft = childLeft;
            }

            // A group child recurses with its anchored position as its parent position.
            if (curveNode instanceof CurveViewGroup) {
                ((CurveViewGroup) curveNode).dispatchMeasure(childTop, parentLeft);
            } else {
                curveNode.onMeasure(childTop, parentLeft);
            }
        }
    }

    /**
     * The list is created on demand, so adding still works after setChilds(null).
     */
    public void addChild(CurveNode curveNode) {
        if (this.mChilds == null) {
            this.mChilds = new ArrayList();
        }
        this.mChilds.add(curveNode);
    }

    /**
     * Zeroes size and position down the whole tree. dispatchMeasure needs mHeight and mWidth at 0
     * to take the child-driven path, and measureLevel_One adds to their current values.
     */
    public void clear() {
        this.mHeight = 0;
        this.mWidth = 0;
        this.mLeft = 0;
        this.mTop = 0;
        if (this.mChilds != null) {
            for (CurveNode curveNode : this.mChilds) {
                if (curveNode instanceof CurveViewGroup) {
                    ((CurveViewGroup) curveNode).clear();
                } else {
                    curveNode.mHeight = 0;
                    curveNode.mWidth = 0;
                    curveNode.mLeft = 0;
                    curveNode.mTop = 0;
                }
            }
        }
    }

    /**
     * Throws if params or children are missing; an invisible group draws nothing, its children
     * included.
     */
    public void dispatchDraw(int canvasLeft, int CanvasTop, Canvas canvas) {
        if (this.mParams == null) {
            throw new IllegalStateException("CurveLayoutParams 不能为空!");
        } else if (this.mChilds == null || this.mChilds.size() == 0) {
            throw new IllegalStateException("mChilds 不能为空!");
        } else if (getVisibleAblity() == View.VISIBLE) {
            int i;
            draw(canvasLeft, CanvasTop, canvas);
            // Level 0 children are drawn first, so the level 1 children painted in the second loop
            // cover them.
            for (i = 0; i < this.mChilds.size(); i++) {
                if (this.mChilds.get(i).mParams.level == 0) {
                    CurveNode curveNode = this.mChilds.get(i);
                    if (curveNode instanceof CurveViewGroup) {
                        ((CurveViewGroup) curveNode).dispatchDraw(canvasLeft, CanvasTop, canvas);
                    } else {
                        // Visibility is checked here for level 0 leaf children; nested groups
                        // check their own.
                        if (curveNode.mVisibleablity == View.VISIBLE) {
                            curveNode.draw(canvasLeft, CanvasTop, canvas);
                            // Drawing a head view stores its description in the shared static
                            // field, so the last one drawn wins across all groups.
                            if (curveNode instanceof CurveHeadView) {
                                mCurve_HeadView_ContentDes = curveNode.getmContentDes();
                            }

                        }
                    }
                }
            }

            for (i = 0; i < this.mChilds.size(); i++) {
                if (this.mChilds.get(i).mParams.level == 1) {
                    CurveNode curveNode = this.mChilds.get(i);
                    if (curveNode instanceof CurveViewGroup) {
                        ((CurveViewGroup) curveNode).dispatchDraw(canvasLeft, CanvasTop, canvas);
                    } else {
                        curveNode.draw(canvasLeft, CanvasTop, canvas);
                    }
                }
            }
        }
    }

    @Override
    public boolean dispatchEvent(MotionEvent motionEvent) {
        // Children get the event in list order, and the first one that returns true ends the
        // search.
        for (CurveNode curveNode : this.mChilds) {
            if (curveNode.dispatchEvent(motionEvent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronized, so two threads cannot measure the same group at once. The child-driven path
     * runs only when neither size is positive yet; the level 1 child is positioned after either
     * path.
     */
    public synchronized void dispatchMeasure(int parentTop, int parentLeft) {
        if (this.mParams == null) {
            throw new IllegalStateException("CurveLayoutParams 不能为空!");
        } else if (this.mChilds == null || this.mChilds.size() == 0) {
            throw new IllegalStateException("mChilds 不能为空!");
        } else {
            this.mTop = parentTop + this.mParams.topMargin;// CurveViewGroup parent mTop
            this.mLeft = parentLeft + this.mParams.leftMargin;// CurveViewGroup parent mLeft
            if (this.mHeight <= 0 && this.mWidth <= 0) {
                measureLevel_One(this.mTop, this.mLeft);
            } else {
                measureLevel_One_With_WidthOrHeight(this.mTop, this.mLeft);
            }
            measureLevel_Two(this.mTop, this.mLeft);
        }
    }

    @Override
    public void draw(int canvasLeft, int canvasTop, Canvas canvas) {
        if (this.mIsDrawBg) {
            Bitmap bitmap = ThemeManager.getBitmap(HexinApplication.getHxApplication(), 0, R.drawable.bg_kline_title);
            if (bitmap != null && !bitmap.isRecycled()) {
                // The nine-patch background spans from the canvas origin to the screen width and
                // the group's measured height; a missing or recycled bitmap is skipped.
                new NinePatch(bitmap, bitmap.getNinePatchChunk(), null).draw(canvas, new RectF(0.0f, 0.0f, ScreenUtils.getScreenWidth(), (float) this.mHeight));
            }
        }
    }

    public int getChildCount() {
        return this.mChilds == null ? 0 : this.mChilds.size();
    }

    public int getChildIndex(CurveNode curveNode) {
        return this.mChilds.indexOf(curveNode);
    }

    public List<CurveNode> getChilds() {
        return this.mChilds;
    }

    public int getOrientation() {
        return this.mOrientation;
    }

    public boolean isDrawBg() {
        return this.mIsDrawBg;
    }

    public void removeAllChild() {
        if (this.mChilds != null) {
            this.mChilds.clear();
        }
    }

    public void removeChild(CurveNode curveNode) {
        if (this.mChilds != null) {
            this.mChilds.remove(curveNode);
        }
    }

    @Override
    public void setCanvasSize(int i, int height) {
        super.setCanvasSize(i, height);
        // Each child receives the same canvas size that the weight calculations read.
        for (CurveNode curveNode : this.mChilds) {
            curveNode.setCanvasSize(i, height);
        }
    }

    /**
     * Keeps the given list itself, so later changes to that list change the children.
     */
    public void setChilds(List<CurveNode> list) {
        this.mChilds = list;
    }

    public void setDrawBg(boolean drawBg) {
        this.mIsDrawBg = drawBg;
    }

    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
    }

    @Override
    public String getmContentDes() {
        // Returns the shared static description, the same for every group.
        return mCurve_HeadView_ContentDes;
    }
}
