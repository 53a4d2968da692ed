/*
 * Does the shape, border, shadow, divider and size-limit work for an owning view, which calls in
 * from its own measure and draw code. For measuring, the owner passes specs through
 * getMeasuredWidthSpec and getMeasuredHeightSpec to cap size, and through handleMiniWidth and
 * handleMiniHeight to enforce a minimum. Radius and shadow setters all end in invalidateOutline,
 * which on Lollipop and later installs a rounded ViewOutlineProvider, elevation and clipping on
 * the owner. For drawing, the owner calls dispatchRoundBorderDraw and drawDividers, which resolve
 * colour resources through ThemeAttrUtils on every draw so the current skin is used. The owner is
 * held weakly, and every call that needs it does nothing once it is gone.
 */
package com.evtanix.lib.hxui.widget.basic;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.ColorRes;

import com.evtanix.lib.hxui.R;

import java.lang.ref.WeakReference;

import unnamed.ThemeAttrUtils;

/**
 * 控件的圆角、边框、阴影、四边分隔线以及宽高上限/最小值，由控件在测量和绘制时交给本类处理。
 * 颜色参数均为颜色资源 id（setOuterNormalColor 除外），绘制时按当前皮肤取色。
 */
public class HXUILayoutHelper {

    /**
     * Values for mHideRadiusSide, telling which side's two corners stay square. NONE rounds all
     * four.
     */
    public static final int HIDE_RADIUS_SIDE_NONE = 0;
    public static final int HIDE_RADIUS_SIDE_TOP = 1;
    public static final int HIDE_RADIUS_SIDE_RIGHT = 2;
    public static final int HIDE_RADIUS_SIDE_BOTTOM = 3;
    public static final int HIDE_RADIUS_SIDE_LEFT = 4;

    /**
     * Read in the constructor as indexes 0 and 1, so the order here must match those reads.
     */
    public static final int[] MIN_SIZE_ATTRS = {android.R.attr.minWidth, android.R.attr.minHeight};

    public Context mContext;
    /**
     * Weak, so the helper does not keep the view alive. Every use must handle a null get().
     */
    public WeakReference<View> mOwner;

    /**
     * Upper bounds in px applied to measure specs. 0 means no limit.
     */
    public int mWidthLimit;
    public int mHeightLimit;
    /**
     * Lower bounds in px from android:minWidth and android:minHeight.
     */
    public int mWidthMini;
    public int mHeightMini;

    public int mRadius;
    public int mHideRadiusSide = HIDE_RADIUS_SIDE_NONE;
    @ColorRes
    public int mBorderColor;
    /**
     * Border thickness in px. The default of 1 applies until setBorderWidth is called.
     */
    public int mBorderWidth = 1;
    /**
     * With the default true, the border is drawn only below Lollipop, where outline clipping is
     * not available.
     */
    public boolean mShowBorderOnlyBeforeL = true;
    /**
     * A colour value, not a resource id. 0 disables the pre-Lollipop corner mask.
     */
    public int mOuterNormalColor;

    public int mShadowElevation;
    /**
     * Passed to Outline.setAlpha, so 1 gives a fully opaque shadow outline.
     */
    public float mShadowAlpha = 1f;
    @ColorRes
    public int mShadowColor;
    /**
     * When true, the outline is shrunk by the view's padding on each side.
     */
    public boolean mOutlineExcludePadding;
    public int mOutlineInsetLeft;
    public int mOutlineInsetTop;
    public int mOutlineInsetRight;
    public int mOutlineInsetBottom;

    public Divider mTopDivider = new Divider();
    public Divider mBottomDivider = new Divider();
    public Divider mLeftDivider = new Divider();
    public Divider mRightDivider = new Divider();

    /**
     * Also used for the pre-Lollipop corner mask, so its colour and alpha are set again before
     * every draw.
     */
    public Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF mBorderRect = new RectF();
    public Path mPath = new Path();

    public HXUILayoutHelper(Context context, AttributeSet attrs, int defAttr, View owner) {
        mContext = context;
        mOwner = new WeakReference<>(owner);
        // defAttr is used as the default style attribute and no default style resource is given.
        // Attributes that are missing read as 0.
        TypedArray a = context.obtainStyledAttributes(attrs, MIN_SIZE_ATTRS, defAttr, 0);
        mWidthMini = a.getDimensionPixelSize(0, 0);
        mHeightMini = a.getDimensionPixelSize(1, 0);
        a.recycle();
        mDividerPaint.setStyle(Paint.Style.FILL);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    // ---------------------------------------------------------------- 宽高

    public boolean setWidthLimit(int widthLimit) {
        // Returns true only when the limit changed, so the owner knows whether it needs to
        // relayout.
        if (mWidthLimit != widthLimit) {
            mWidthLimit = widthLimit;
            return true;
        }
        return false;
    }

    public boolean setHeightLimit(int heightLimit) {
        if (mHeightLimit != heightLimit) {
            mHeightLimit = heightLimit;
            return true;
        }
        return false;
    }

    public int getMeasuredWidthSpec(int widthMeasureSpec) {
        return limitSpec(widthMeasureSpec, mWidthLimit);
    }

    public int getMeasuredHeightSpec(int heightMeasureSpec) {
        return limitSpec(heightMeasureSpec, mHeightLimit);
    }

    private static int limitSpec(int spec, int limit) {
        // For example, an EXACTLY 500 spec with limit 300 becomes EXACTLY 300, and a spec of 200
        // is returned unchanged. A limit of 0 never caps.
        if (limit > 0 && View.MeasureSpec.getSize(spec) > limit) {
            int mode = View.MeasureSpec.getMode(spec);
            if (mode == View.MeasureSpec.UNSPECIFIED) {
                // An UNSPECIFIED spec with a size over the limit becomes AT_MOST, because
                // UNSPECIFIED would ignore the new size.
                mode = View.MeasureSpec.AT_MOST;
            }
            return View.MeasureSpec.makeMeasureSpec(limit, mode);
        }
        return spec;
    }

    public int handleMiniWidth(int widthMeasureSpec, int measuredWidth) {
        return handleMini(widthMeasureSpec, measuredWidth, mWidthMini);
    }

    public int handleMiniHeight(int heightMeasureSpec, int measuredHeight) {
        return handleMini(heightMeasureSpec, measuredHeight, mHeightMini);
    }

    private static int handleMini(int spec, int measured, int mini) {
        // EXACTLY specs are kept as given. For example, an AT_MOST spec measuring 40 with mini 48
        // becomes EXACTLY 48 for the owner's next measure.
        if (View.MeasureSpec.getMode(spec) != View.MeasureSpec.EXACTLY && measured < mini) {
            return View.MeasureSpec.makeMeasureSpec(mini, View.MeasureSpec.EXACTLY);
        }
        return spec;
    }

    // ---------------------------------------------------------------- 圆角与阴影

    public void setRadius(int radius) {
        if (mRadius != radius) {
            // Keeps the current hidden side, elevation and alpha, and changes only the radius.
            setRadiusAndShadow(radius, mShadowElevation, mShadowAlpha);
        }
    }

    public void setRadius(int radius, int hideRadiusSide) {
        // Returns early when nothing changed, so the outline is not rebuilt.
        if (mRadius == radius && mHideRadiusSide == hideRadiusSide) {
            return;
        }
        setRadiusAndShadow(radius, hideRadiusSide, mShadowElevation, mShadowAlpha);
    }

    public int getRadius() {
        return mRadius;
    }

    public void setHideRadiusSide(int side) {
        if (mHideRadiusSide != side) {
            setRadiusAndShadow(mRadius, side, mShadowElevation, mShadowAlpha);
        }
    }

    public int getHideRadiusSide() {
        return mHideRadiusSide;
    }

    public void setShadowElevation(int elevation) {
        if (mShadowElevation != elevation) {
            mShadowElevation = elevation;
            // Rebuilds the outline so the owner's elevation is set again.
            invalidateOutline();
        }
    }

    public int getShadowElevation() {
        return mShadowElevation;
    }

    public void setShadowAlpha(float shadowAlpha) {
        if (mShadowAlpha != shadowAlpha) {
            mShadowAlpha = shadowAlpha;
            invalidateOutline();
        }
    }

    public float getShadowAlpha() {
        return mShadowAlpha;
    }

    public void setShadowColor(@ColorRes int shadowColor) {
        if (mShadowColor != shadowColor) {
            mShadowColor = shadowColor;
            invalidateOutline();
        }
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    public void setUseThemeGeneralShadowElevation() {
        // Takes the elevation from the theme attribute, in px, and applies it through the normal
        // setter.
        setShadowElevation(ThemeAttrUtils.getAttrDimensionPixelSize(mContext, R.attr.hxui_general_shadow_elevation));
    }

    public void setRadiusAndShadow(int radius, int shadowElevation, float shadowAlpha) {
        setRadiusAndShadow(radius, mHideRadiusSide, shadowElevation, shadowAlpha);
    }

    public void setRadiusAndShadow(int radius, int hiddenRadiusSide, int shadowElevation, float shadowAlpha) {
        setRadiusAndShadow(radius, hiddenRadiusSide, shadowElevation, mShadowColor, shadowAlpha);
    }

    /**
     * Unlike the single-value setters, this stores all five values with no equality check and
     * always rebuilds the outline.
     */
    public void setRadiusAndShadow(int radius, int hiddenRadiusSide, int shadowElevation, int shadowColor, float shadowAlpha) {
        mRadius = radius;
        mHideRadiusSide = hiddenRadiusSide;
        mShadowElevation = shadowElevation;
        mShadowColor = shadowColor;
        mShadowAlpha = shadowAlpha;
        invalidateOutline();
    }

    public void setOutlineExcludePadding(boolean outlineExcludePadding) {
        mOutlineExcludePadding = outlineExcludePadding;
        // No equality check, so the outline is rebuilt on every call.
        invalidateOutline();
    }

    public void setOutlineInset(int left, int top, int right, int bottom) {
        mOutlineInsetLeft = left;
        mOutlineInsetTop = top;
        mOutlineInsetRight = right;
        mOutlineInsetBottom = bottom;
        invalidateOutline();
    }

    /**
     * 5.0 以下无法按轮廓裁剪，圆角外的区域用这个颜色（颜色值）盖住
     */
    public void setOuterNormalColor(int color) {
        mOuterNormalColor = color;
        View owner = mOwner.get();
        if (owner != null) {
            // Only a redraw is needed, because the colour is used in dispatchRoundBorderDraw and
            // not in the outline.
            owner.invalidate();
        }
    }

    private void invalidateOutline() {
        View owner = mOwner.get();
        if (owner == null) {
            return;
        }
        // Before Lollipop there is no outline API, so only the redraw below happens and the shape
        // comes from dispatchRoundBorderDraw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyOutline(owner);
        }
        owner.invalidate();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyOutline(View owner) {
        // Elevation is applied even when the radius is 0, so a square view still casts a shadow.
        owner.setElevation(mShadowElevation);
        // Shadow colours exist only from API 28. A shadowColor of 0 leaves the view's current
        // shadow colours alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && mShadowColor != 0) {
            int color = ThemeAttrUtils.getColor(mContext, mShadowColor);
            owner.setOutlineAmbientShadowColor(color);
            owner.setOutlineSpotShadowColor(color);
        }
        // A new provider is installed on each change. It reads the fields when the outline is
        // queried, so it uses the values current at that time.
        owner.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int left = mOutlineInsetLeft;
                int top = mOutlineInsetTop;
                int right = view.getWidth() - mOutlineInsetRight;
                int bottom = view.getHeight() - mOutlineInsetBottom;
                // For example, a 200 by 100 view with no insets and padding 10 on each side gives
                // the rectangle 10, 10, 190, 90.
                if (mOutlineExcludePadding) {
                    left += view.getPaddingLeft();
                    top += view.getPaddingTop();
                    right -= view.getPaddingRight();
                    bottom -= view.getPaddingBottom();
                }
                if (right <= left || bottom <= top) {
                    // An empty or inverted rectangle leaves the outline unset, so there is no
                    // rounded clip or shape shadow for it.
                    return;
                }
                // 隐藏某一边的圆角：把轮廓向那一边外扩一个半径，那一边的圆角落在视图外被裁掉
                switch (mHideRadiusSide) {
                    case HIDE_RADIUS_SIDE_TOP:
                        // For example, with radius 16, top becomes -16, so the two top corners
                        // round off above the view and the top edge looks square.
                        top -= mRadius;
                        break;
                    case HIDE_RADIUS_SIDE_RIGHT:
                        right += mRadius;
                        break;
                    case HIDE_RADIUS_SIDE_BOTTOM:
                        bottom += mRadius;
                        break;
                    case HIDE_RADIUS_SIDE_LEFT:
                        left -= mRadius;
                        break;
                    default:
                        break;
                }
                outline.setRoundRect(left, top, right, bottom, mRadius);
                // Applies mShadowAlpha to the outline, and through it to the shadow.
                outline.setAlpha(mShadowAlpha);
            }
        });
        // Clips the owner only when there are corners to cut. With radius 0 the outline still
        // shapes the shadow but children are not clipped.
        owner.setClipToOutline(mRadius > 0);
    }

    // ---------------------------------------------------------------- 边框

    public void setBorderColor(@ColorRes int borderColor) {
        // The border setters store values only. The change shows on the owner's next draw.
        mBorderColor = borderColor;
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
    }

    public void setShowBorderOnlyBeforeL(boolean flag) {
        mShowBorderOnlyBeforeL = flag;
    }

    public void dispatchRoundBorderDraw(Canvas canvas) {
        View owner = mOwner.get();
        if (owner == null) {
            return;
        }
        boolean beforeL = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
        int width = owner.getWidth();
        int height = owner.getHeight();
        // The stroke is centred on its path, so the rectangle is inset by half the width to keep
        // it inside the view. Width 2 gives 1, 1, w-1, h-1.
        float half = mBorderWidth / 2f;
        mBorderRect.set(half, half, width - half, height - half);
        // Below Lollipop the view cannot clip to its outline. An inverse fill of the rounded
        // rectangle paints only the area outside it with mOuterNormalColor, covering the corners.
        if (beforeL && mRadius > 0 && mOuterNormalColor != 0) {
            mPath.reset();
            mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            mPath.addRoundRect(new RectF(0, 0, width, height), mRadius, mRadius, Path.Direction.CW);
            mDividerPaint.setColor(mOuterNormalColor);
            // Forced opaque after setColor, because the shared paint may still carry a divider
            // alpha.
            mDividerPaint.setAlpha(255);
            canvas.drawPath(mPath, mDividerPaint);
        }
        // The mask above is drawn even when the border is skipped. The border needs a width above
        // 0, a colour resource, and either pre-Lollipop or mShowBorderOnlyBeforeL false.
        if (mBorderWidth <= 0 || mBorderColor == 0 || (mShowBorderOnlyBeforeL && !beforeL)) {
            return;
        }
        mBorderPaint.setStrokeWidth(mBorderWidth);
        // The colour resource is resolved on every draw, so a skin change shows on the next
        // redraw.
        mBorderPaint.setColor(ThemeAttrUtils.getColor(mContext, mBorderColor));
        if (mRadius > 0) {
            canvas.drawRoundRect(mBorderRect, mRadius, mRadius, mBorderPaint);
        } else {
            canvas.drawRect(mBorderRect, mBorderPaint);
        }
    }

    // ---------------------------------------------------------------- 分隔线

    public void updateTopDivider(int width, int topInset, int bottomInset, @ColorRes int dividerColor) {
        // width is the line thickness in px, and the insets shorten the line at its two ends.
        mTopDivider.update(width, topInset, bottomInset, dividerColor);
    }

    public void updateBottomDivider(int width, int topInset, int bottomInset, @ColorRes int dividerColor) {
        mBottomDivider.update(width, topInset, bottomInset, dividerColor);
    }

    public void updateLeftDivider(int width, int topInset, int bottomInset, @ColorRes int dividerColor) {
        mLeftDivider.update(width, topInset, bottomInset, dividerColor);
    }

    public void updateRightDivider(int width, int topInset, int bottomInset, @ColorRes int dividerColor) {
        mRightDivider.update(width, topInset, bottomInset, dividerColor);
    }

    public void onlyShowTopDivider(int width, int topInset, int bottomInset, @ColorRes int dividerColor) {
        // All other dividers get width 0 and their stored colours and insets are kept. A later
        // update on one of them with a width shows it again.
        hideAllDividers();
        updateTopDivider(width, topInset, bottomInset, dividerColor);
    }

    public void onlyShowBottomDivider(int width, int topInset, int bottomInset, @ColorRes int dividerColor) {
        hideAllDividers();
        updateBottomDivider(width, topInset, bottomInset, dividerColor);
    }

    public void onlyShowLeftDivider(int width, int topInset, int bottomInset, @ColorRes int dividerColor) {
        hideAllDividers();
        updateLeftDivider(width, topInset, bottomInset, dividerColor);
    }

    public void onlyShowRightDivider(int width, int topInset, int bottomInset, @ColorRes int dividerColor) {
        hideAllDividers();
        updateRightDivider(width, topInset, bottomInset, dividerColor);
    }

    private void hideAllDividers() {
        mTopDivider.width = 0;
        mBottomDivider.width = 0;
        mLeftDivider.width = 0;
        mRightDivider.width = 0;
    }

    public void setTopDividerAlpha(int alpha) {
        // Applied in Divider.prepare after the colour, so it replaces the alpha of the colour
        // resource.
        mTopDivider.alpha = alpha;
    }

    public void setBottomDividerAlpha(int alpha) {
        mBottomDivider.alpha = alpha;
    }

    public void setLeftDividerAlpha(int alpha) {
        mLeftDivider.alpha = alpha;
    }

    public void setRightDividerAlpha(int alpha) {
        mRightDivider.alpha = alpha;
    }

    /**
     * 上下分隔线的两个 inset 是左右缩进，左右分隔线的是上下缩进
     */
    public void drawDividers(Canvas canvas, int w, int h) {
        // For example, w 360 with a top divider of width 2 and insets 16 and 16 gives the
        // rectangle 16, 0, 344, 2. The bottom divider at h 48 gives 16, 46, 344, 48.
        if (mTopDivider.prepare(mDividerPaint, mContext)) {
            canvas.drawRect(mTopDivider.startInset, 0, w - mTopDivider.endInset, mTopDivider.width, mDividerPaint);
        }
        if (mBottomDivider.prepare(mDividerPaint, mContext)) {
            canvas.drawRect(mBottomDivider.startInset, h - mBottomDivider.width, w - mBottomDivider.endInset, h, mDividerPaint);
        }
        if (mLeftDivider.prepare(mDividerPaint, mContext)) {
            // For the side dividers, startInset is measured from the top and endInset from the
            // bottom.
            canvas.drawRect(0, mLeftDivider.startInset, mLeftDivider.width, h - mLeftDivider.endInset, mDividerPaint);
        }
        if (mRightDivider.prepare(mDividerPaint, mContext)) {
            canvas.drawRect(w - mRightDivider.width, mRightDivider.startInset, w, h - mRightDivider.endInset, mDividerPaint);
        }
    }

    /**
     * 一条分隔线：宽度为 0 时不画
     */
    public static class Divider {
        /**
         * Thickness in px. 0 or less hides the line.
         */
        public int width;
        public int startInset;
        public int endInset;
        /**
         * Colour resource id. 0 hides the line.
         */
        @ColorRes
        public int colorRes;
        /**
         * Paint alpha from 0 to 255. It replaces the resolved colour's alpha when drawing.
         */
        public int alpha = 255;

        public void update(int width, int startInset, int endInset, @ColorRes int colorRes) {
            this.width = width;
            this.startInset = startInset;
            this.endInset = endInset;
            this.colorRes = colorRes;
        }

        public boolean prepare(Paint paint, Context context) {
            // A divider with no thickness or no colour is not drawn, and the shared paint is left
            // untouched.
            if (width <= 0 || colorRes == 0) {
                return false;
            }
            paint.setColor(ThemeAttrUtils.getColor(context, colorRes));
            // setColor also sets alpha from the colour, so alpha must be set after it to take
            // effect.
            paint.setAlpha(alpha);
            return true;
        }
    }
}
