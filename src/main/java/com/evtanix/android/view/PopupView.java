/*
 * Shows a popup window whose content is a transparent root frame around a vertical stack: top bar,
 * user content, foot bar. The size and arrow settings come from a PopupData, which setUserData
 * clamps to the screen size read at construction. Setters only store colors, fade lengths, arrow
 * size and padding in fields. showPopupView copies the current data into a LayoutData, then
 * setLayoutRoot computes the root padding and height, then setLayoutProtMenu derives the content
 * height, and finally the window is sized and shown. Geometry setters therefore take effect only
 * on the next show.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evtanix.plat.android.R;

import unnamed.PopupContainer;

public class PopupView extends PopupWindow implements PopupContainer {

    /**
     * Direction codes run from 1 to 4; setUserData and setArrowData replace any value outside that
     * range with DIRECTION_UP.
     */
    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_DOWN = 2;
    public static final int DIRECTION_LEFT = 3;
    public static final int DIRECTION_RIGHT = 4;

    /**
     * While true, the overridden dismiss() does nothing, so outside touches cannot close the
     * popup; only dismissMode closes it then.
     */
    public boolean mIsMode = false;

    public int mShowDirect = -1;

    public Context mContext;

    /**
     * Pixel insets, all starting at 0; setLayoutRoot adds them to the root padding and subtracts
     * them from the root height.
     */
    public int mTopFadeLen = 0;
    public int mBottomFadeLen = 0;
    public int mSideFadeLen = 0;
    public int mFrameLen = 0;
    public int mRoundRadio = 0;
    public int mTopViewHeight = 0;
    public int mFootViewHeight = 0;
    /**
     * Holds half the arrow width: setArrowWidth stores width / 2 and getArrowWidth doubles it, so
     * a width of 21 reads back as 20.
     */
    public int mArrowWidthH = 0;
    public int mArrowHeight = 0;
    public float mDensity = 1.0f;
    public mIRootLayout mRootView = null;
    /**
     * Recomputed by setLayoutRoot on each show as the popup height minus frame, fade and arrow
     * insets.
     */
    public int mRootViewHeight = 0;
    public int mContentViewHeight = 0;
    public LinearLayout mDefaultContentLayout = null;
    public FrameLayout mTopView = null;
    public FrameLayout mFootView = null;
    public FrameLayout mUserContentView = null;
    public PopupData mUserData = null;
    /**
     * Snapshot of mUserData taken at each showPopupView; later edits to mUserData reach the layout
     * only on the next show.
     */
    public LayoutData mIDataUser = null;
    /**
     * Screen size in pixels, filled by initScreenParams; setUserData clamps the popup size to
     * these values.
     */
    public int mFullScreenWidth = 0;
    public int mFullScreenHeight = 0;

    /**
     * ARGB colors, held here and returned to callers through the getters.
     */
    public int mShaderColor = 0xff000000;
    public int mContentViewColor = 0xff3a3b3f;
    public int mFrameColor = 0xffa1a2a6;
    public int mDividerColor = 0xff757679;

    /**
     * Extra inner padding stacked on top of the frame, fade and arrow insets; setLayoutProtMenu
     * also subtracts the top and bottom values from the content height.
     */
    public int mRootViewPaddingLeft = 0;
    public int mRootViewPaddingTop = 0;
    public int mRootViewPaddingRight = 0;
    public int mRootViewPaddingBottom = 0;
    /**
     * Same as the full constructor, with the top view and the foot view both hidden.
     */
    public PopupView(Context context, int width, int height, int direction,
            double arrowRatio, boolean hasArrow, View view) {
        this(context, width, height, direction, arrowRatio, false, false,
                hasArrow, view);
    }


    public PopupView(Context context, int width, int height, int direction, double arrowRatio,
            boolean bHasTopView, boolean bHasFootViewBar, boolean hasArrow, View view) {
        super(context);

        mContext = context;
        // Must run before setUserData, which clamps width and height against the screen size read
        // here.
        initScreenParams();

        PopupData pData = new PopupData(width, height, direction, arrowRatio, bHasTopView,
                bHasFootViewBar, hasArrow);
        setUserData(pData);

        // Builds the view tree and sets the window attributes; it needs mUserData set by the line
        // above for width and height.
        setMyAttr(view);
    }

    /**
     * Children are added in order top, content, foot, which fixes their vertical order in the
     * LinearLayout; the getters return these frames.
     */
    private void createProtLayout() {
        mRootView = new mIRootLayout(mContext);
        mDefaultContentLayout = new LinearLayout(mContext);

        mDefaultContentLayout.setOrientation(LinearLayout.VERTICAL);

        mRootView.addView(mDefaultContentLayout);

        mTopView = new FrameLayout(mContext);
        mUserContentView = new FrameLayout(mContext);
        mFootView = new FrameLayout(mContext);

        mDefaultContentLayout.addView(mTopView);
        mDefaultContentLayout.addView(mUserContentView);
        mDefaultContentLayout.addView(mFootView);
    }

    private void initScreenParams() {
        WindowManager manager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);

        mDensity = metrics.density;
        mFullScreenWidth = metrics.widthPixels;
        mFullScreenHeight = metrics.heightPixels;
        mTopViewHeight *= mDensity;
        mFootViewHeight *= mDensity;
    }

    /**
     * Reuses the LayoutParams created with this LayoutData, so each show writes its height into a
     * fresh params object.
     */
    private void setLayoutProtMenu(LayoutData data) {
        mTopView.setVisibility(mUserData.topViewVisible ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams params = data.layoutParams;

        params.width = LinearLayout.LayoutParams.MATCH_PARENT;

        // The user content gets the whole root height minus the extra root padding and the height
        // of each visible top or foot view.
        int contentHeight = mRootViewHeight - mRootViewPaddingTop - mRootViewPaddingBottom;
        // Example: root height 260, root padding 4 top and 4 bottom, visible top view of 40,
        // hidden foot view: 260 - 8 - 40 = 212.
        if (mUserData.topViewVisible)
            contentHeight -= mTopViewHeight;
        if (mUserData.footViewVisible)
            contentHeight -= mFootViewHeight;
        params.height = contentHeight;

        // Kept for getUserContentViewHeight.
        mContentViewHeight = contentHeight;
        mUserContentView.setLayoutParams(params);

        // GONE, unlike INVISIBLE, frees the foot view's space in the vertical layout.
        mFootView.setVisibility(mUserData.footViewVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Example for DIRECTION_UP with height 300, frame 2, arrow 10 and bottom fade 6: the root
     * height is 300 - 4 - 10 - 6 = 280 and the top padding is 2 + 10 + mRootViewPaddingTop. The
     * extra root padding is not taken off here; setLayoutProtMenu subtracts it later.
     */
    private void setLayoutRoot(LayoutData data) {
        // With an arrow, the side it points to gets mArrowHeight in place of that side's fade: UP
        // on top, DOWN on bottom, LEFT on left, RIGHT on right.
        if (data.hasArrow) {
            switch (data.direction) {
                case DIRECTION_UP: {
                    mRootView.setPadding(mSideFadeLen + mFrameLen +
                                    mRootViewPaddingLeft,
                            mFrameLen + mArrowHeight + mRootViewPaddingTop,
                            mSideFadeLen + mFrameLen + mRootViewPaddingRight,
                            mFrameLen + mBottomFadeLen + mRootViewPaddingBottom);
                    mRootViewHeight = data.height - 2 * mFrameLen -
                            mArrowHeight - mBottomFadeLen;
                    break;
                }
                case DIRECTION_DOWN: {
                    mRootView.setPadding(mSideFadeLen + mFrameLen +
                                    mRootViewPaddingLeft,
                            mFrameLen + mTopFadeLen + mRootViewPaddingTop,
                            mSideFadeLen + mFrameLen + mRootViewPaddingRight,
                            mFrameLen + mArrowHeight +
                                    mRootViewPaddingBottom);
                    mRootViewHeight = data.height - 2 * mFrameLen -
                            mArrowHeight - mTopFadeLen;
                    break;
                }
                // A left or right arrow takes horizontal space only, so the height is computed as
                // in the case with no arrow.
                case DIRECTION_LEFT: {
                    mRootView.setPadding(mArrowHeight + mFrameLen +
                                    mRootViewPaddingLeft,
                            mFrameLen + mTopFadeLen + mRootViewPaddingTop,
                            mSideFadeLen + mFrameLen + mRootViewPaddingRight,
                            mFrameLen + mBottomFadeLen + mRootViewPaddingBottom);
                    mRootViewHeight = data.height - 2 * mFrameLen -
                            mTopFadeLen - mBottomFadeLen;
                    break;
                }
                case DIRECTION_RIGHT: {
                    mRootView.setPadding(mSideFadeLen + mFrameLen +
                                    mRootViewPaddingLeft,
                            mFrameLen + mTopFadeLen + mRootViewPaddingTop,
                            mArrowHeight + mFrameLen + mRootViewPaddingRight,
                            mFrameLen + mBottomFadeLen + mRootViewPaddingBottom);
                    mRootViewHeight = data.height - 2 * mFrameLen -
                            mTopFadeLen - mBottomFadeLen;
                    break;
                }
                // For any other code, the padding and mRootViewHeight keep the values from the
                // previous show.
                default:
                    break;
            }
        } else {
            mRootView.setPadding(mSideFadeLen + mFrameLen + mRootViewPaddingLeft,
                    mFrameLen + mTopFadeLen + mRootViewPaddingTop,
                    mSideFadeLen + mFrameLen + mRootViewPaddingRight,
                    mFrameLen + mBottomFadeLen + mRootViewPaddingBottom);
            mRootViewHeight = data.height - 2 * mFrameLen - mTopFadeLen -
                    mBottomFadeLen;
        }

        // Hands size, direction and arrow flag to the root so its onDraw uses the same geometry.
        mRootView.setDrawData(data);
    }

    private void setMyAttr(View view) {
        createProtLayout();

        ShapeDrawable drawable = new ShapeDrawable(new RectShape());
        // Alpha 125 out of 255 makes the rectangle background roughly half transparent.
        drawable.setAlpha(125);
        setBackgroundDrawable(drawable);

        // Initial window size; showPopupView sets it again from the snapshot.
        super.setWidth(mUserData.width);
        super.setHeight(mUserData.height);

        // Being focusable and outside-touchable lets a touch outside the window close it through
        // dismiss(), which mIsMode can block.
        setFocusable(true);
        setOutsideTouchable(true);
        // Calls super so that the overridden setContentView, which would put the view in the user
        // content slot, is bypassed.
        super.setContentView(mRootView);
    }

    @Override
    public void dismiss() {
        if (!mIsMode) {
            super.dismiss();
        }
    }

    /**
     * Closes the window whatever mIsMode holds.
     */
    public void dismissMode() {
        super.dismiss();
    }

    public int getArrowWidth() {
        return mArrowWidthH * 2;
    }

    public int getContentViewColor() {
        return mContentViewColor;
    }

    @Override
    public LinearLayout getDefaultContentLayout() {
        return mDefaultContentLayout;
    }

    public int getDividerColor() {
        return mDividerColor;
    }

    public int getFadeLen() {
        return mSideFadeLen;
    }

    @Override
    public FrameLayout getFootView() {
        return mFootView;
    }

    public int getFrameColor() {
        return mFrameColor;
    }

    public mIRootLayout getRootView() {
        return mRootView;
    }

    public int getRootViewHeight() {
        return mRootViewHeight;
    }

    public int getRoundRadio() {
        return mRoundRadio;
    }

    public int getShderColor() {
        return mShaderColor;
    }

    public int getShowDirect() {
        return mShowDirect;
    }

    @Override
    public FrameLayout getTopView() {
        return mTopView;
    }

    @Override
    public FrameLayout getUserContentView() {
        return mUserContentView;
    }

    public int getUserContentViewHeight() {
        return mContentViewHeight;
    }

    /**
     * Replaces the whole vertical stack; the top, content and foot frames stay referenced by
     * fields but are no longer in the window.
     */
    @Override
    public void resetRootView(View view) {
        mRootView.removeAllViews();
        mRootView.addView(view);
    }

    /**
     * Applies the same normalization as setUserData; for example, a ratio of 0 or 1.0 becomes -1.
     */
    @Override
    public void setArrowData(int direction, double arrowRatio) {
        mUserData.direction = (direction < 1 || direction > 4) ?
                DIRECTION_UP : direction;

        mUserData.arrowRatio = (arrowRatio > 0. && arrowRatio < 1.) ?
                arrowRatio : -1.;
    }

    public void setArrowHeight(int height) {
        mArrowHeight = height;
    }

    public void setArrowWidth(int width) {
        mArrowWidthH = width / 2;
    }

    @Override
    public void setContentView(View view) {
        setUserContentView(view);
    }

    public void setContentViewColor(int contentViewColor) {
        mContentViewColor = contentViewColor;
    }

    /** 弹出框内文字颜色，供内容视图的行读取 */
    public int mTextColor = 0xffffffff;

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public void setDividerColor(int dividerColor) {
        mDividerColor = dividerColor;
    }

    /**
     * Example: len 8 gives side 8, top 6 and bottom 10. A len of 2 or less zeroes all three, which
     * keeps the top fade from going negative (len 1 would give -1).
     */
    public void setFadeLen(int len) {
        if (len <= 2) {
            mTopFadeLen = mBottomFadeLen = mSideFadeLen = 0;
        } else {
            mSideFadeLen = len;
            mTopFadeLen = mSideFadeLen - 2;
            mBottomFadeLen = mSideFadeLen + 2;
        }
    }

    @Override
    public void setFootView(View view) {
        mFootView.removeAllViews();
        mFootView.addView(view);
    }

    /**
     * Read by setLayoutProtMenu, so the change shows on the next showPopupView.
     */
    @Override
    public void setFootViewVisiable(boolean visiable) {
        mUserData.footViewVisible = visiable;
    }

    public void setFrameColor(int frameColor) {
        mFrameColor = frameColor;
    }

    @Override
    public void setHasArrow(boolean hasArrow) {
        mUserData.hasArrow = hasArrow;
    }

    public void setIsMode(boolean bMode, boolean bAnimator) {
        mIsMode = bMode;
    }

    /**
     * Stored only; setLayoutRoot and setLayoutProtMenu read these values on the next show.
     */
    public void setRootViewPadding(int leftPadding, int topPadding, int rightPadding,
            int bottomPadding) {
        mRootViewPaddingLeft = leftPadding;
        mRootViewPaddingRight = rightPadding;
        mRootViewPaddingTop = topPadding;
        mRootViewPaddingBottom = bottomPadding;
    }

    public void setRoundRadio(int round) {
        mRoundRadio = round;
    }

    public void setShaderColor(int shaderColor) {
        mShaderColor = shaderColor;
    }

    @Override
    public void setTopView(View view) {
        mTopView.removeAllViews();
        mTopView.addView(view);
    }

    @Override
    public void setTopViewVisiable(boolean visiable) {
        mUserData.topViewVisible = visiable;
    }


    @Override
    public void setUserContentView(View view) {
        mUserContentView.removeAllViews();
        mUserContentView.addView(view);
    }

    /**
     * Mutates and keeps the given object. Example: null becomes a 361x300 popup pointing up, with
     * an arrow and no ratio; a width of 2000 on a 1080-pixel screen becomes 1080, and -5 becomes
     * 0.
     */
    @Override
    public void setUserData(PopupData userData) {
        if (null == userData) {
            userData = new PopupData(361, 300,
                    DIRECTION_UP, -1., false, false, true);
        }

        userData.direction = (userData.direction < 1 || userData.direction > 4) ?
                DIRECTION_UP : userData.direction;

        userData.arrowRatio = (userData.arrowRatio > 0. && userData.arrowRatio < 1.) ?
                userData.arrowRatio : -1.;

        if (userData.width < 0)
            userData.width = 0;
        if (userData.height < 0)
            userData.height = 0;
        userData.width = (userData.width > mFullScreenWidth) ?
                mFullScreenWidth : userData.width;
        userData.height = (userData.height > mFullScreenHeight) ?
                mFullScreenHeight : userData.height;

        mUserData = userData;
    }


    @Override
    public void showPopupView(int x, int y, int gavity) {
        // Root and content layout must both be computed before the window is sized and shown.
        mIDataUser = new LayoutData(mUserData);

        setLayoutRoot(mIDataUser);

        setLayoutProtMenu(mIDataUser);

        super.setWidth(mIDataUser.width);
        super.setHeight(mIDataUser.height);
        // Places the window at x offset 0 and y offset 1.6 times the navigation bar dimension,
        // measured from the given gravity.
        double navibarHeight = mContext.getResources()
                .getDimension(R.dimen.frame_navibar_height);
        super.showAtLocation(new View(mContext), gavity,
                0, (int) (navibarHeight * 1.6));
    }

    /**
     * Example: with x = 500 and width 361, dx is 139; with x = 300, dx would be -61 and is clamped
     * to 0.
     */
    public void showPopupView(int x, int y, int gavity, int side) {
        mIDataUser = new LayoutData(mUserData);

        setLayoutRoot(mIDataUser);

        setLayoutProtMenu(mIDataUser);

        super.setWidth(mIDataUser.width);
        super.setHeight(mIDataUser.height);

        // x marks the right edge of the popup
        int dx = x - mIDataUser.width;
        if (dx < 0) {
            dx = 0;
        }

        super.showAtLocation(new View(mContext), gavity, dx, y);
    }

    public class LayoutData {

        public int width = 0;
        public int height = 0;
        public int direction = 1;
        public boolean hasArrow = false;

        public LinearLayout.LayoutParams layoutParams = null;

        /**
         * Creates 0x0 params; setLayoutProtMenu overwrites the width and height before they are
         * applied.
         */
        public LayoutData(PopupData data) {
            width = data.width;
            height = data.height;
            direction = data.direction;
            hasArrow = data.hasArrow;

            layoutParams = new LinearLayout.LayoutParams(0, 0);
        }
    }

    public class mIRootLayout extends FrameLayout {

        public int width = 0;
        public int height = 0;
        public int direct = DIRECTION_UP;
        public boolean hasArrow = true;

        public mIRootLayout(Context context) {
            super(context);
            setBackgroundColor(Color.TRANSPARENT);
        }

        private void drawDialog(Canvas canvas) {
        }

        private void drawShaderRoundRect(Canvas canvas, int left, int top, int right, int bottom) {
            Paint paint = new Paint();

            paint.setAlpha(30);
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Pairs with the restore at the end so any canvas state changed while drawing does not
            // leak to later draws.
            canvas.save();

            if (!hasArrow) {
                drawShaderRoundRect(canvas, 0, 0, width, height);
                drawDialog(canvas);
            } else {
                // All four directions use the same rectangle. Example: height 300, arrow 10 and
                // top fade 6 give top 4 and bottom 296.
                switch (direct) {
                    case DIRECTION_UP:
                    case DIRECTION_DOWN:
                    case DIRECTION_LEFT:
                    case DIRECTION_RIGHT: {
                        drawShaderRoundRect(canvas, 0,
                                mArrowHeight - mTopFadeLen, width,
                                height - mArrowHeight + mTopFadeLen);
                        break;
                    }
                }
            }

            canvas.restore();
        }

        /**
         * Called by setLayoutRoot on each show, before the root is laid out again.
         */
        public void setDrawData(LayoutData data) {
            width = data.width;
            height = data.height;
            direct = data.direction;
            hasArrow = data.hasArrow;
        }
    }
}
