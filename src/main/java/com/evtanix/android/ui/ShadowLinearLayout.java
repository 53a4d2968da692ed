/*
 * A LinearLayout that paints a blurred rounded-rectangle shadow behind its own content. The
 * constructor sets defaults, overrides them from the styled attributes, then configures one shared
 * paint with a software layer so the blur can render. Each draw paints the shadow rectangle, inset
 * by shadowWidth and shifted by the offsets, before the normal drawing. setBackground insets
 * backgrounds by shadowWidth so the shadow ring around them stays visible. Color and blur changes
 * reach the paint only when setPaint runs again, as updateDefaultShadowTheme does.
 */
package com.evtanix.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class ShadowLinearLayout extends LinearLayout {

    public int shadowColor;        //阴影颜色
    public float shadowBlur;       //阴影模糊范围
    public float shadowRadius;     //圆角、矩形的基础阴影
    public int shadowWidth;        //阴影宽度
    public float shadowDx;         //X坐标偏移量
    public float shadowDy;         //Y坐标偏移量

    public ShadowLinearLayout(@NonNull Context context) {
        this(context, null);
    }

    public ShadowLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults kept when an attribute is absent: black at alpha 90 of 255, and blur 30 px.
        shadowColor = Color.argb(90, 0, 0, 0);
        shadowBlur = 30;
        shadowDx = 0;
        shadowDy = 0;
        shadowRadius = 0;
        shadowWidth = 0;

        // dealAttrs must run before setPaint, because setPaint copies shadowColor and shadowBlur
        // into mPaint; mPaint is already built here, since field initializers run before the
        // constructor body.
        dealAttrs(context,attrs);
        setPaint();
    }

    //获取属性值
    private void dealAttrs(Context context, AttributeSet attrs) {
        // Reads the srl_ attributes of the ShadowRelativeLayout styleable; each getter falls back
        // to the value already in the field.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowRelativeLayout);
        if (typedArray != null) {
            shadowColor = typedArray.getColor(R.styleable.ShadowRelativeLayout_srl_shadowColor, shadowColor);
            shadowRadius = typedArray.getDimension(R.styleable.ShadowRelativeLayout_srl_shadowRadius, shadowRadius);

            shadowBlur = typedArray.getDimension(R.styleable.ShadowRelativeLayout_srl_shadowBlur, shadowBlur);
            shadowDx = typedArray.getDimension(R.styleable.ShadowRelativeLayout_srl_shadowDx, shadowDx);
            shadowDy = typedArray.getDimension(R.styleable.ShadowRelativeLayout_srl_shadowDy, shadowDy);

            // The width is truncated to whole pixels, so 4.7 px becomes an inset of 4.
            shadowWidth = (int) typedArray.getDimension(R.styleable.ShadowRelativeLayout_srl_shadowWidth, shadowWidth);
            typedArray.recycle();
        }
    }

    //获取绘制范围
    private RectF getRectF() {
        // Example: width 200, height 100, shadowWidth 10, dx 0, dy 5 gives (10, 15, 190, 95), a
        // shadow shifted 5 px down.
        return new RectF(
                shadowWidth + shadowDx,
                shadowWidth + shadowDy,
                getWidth() - shadowWidth + shadowDx,
                getHeight() - shadowWidth + shadowDy
        );
    }

    //设置画笔相关
    private void setPaint() {
        // BlurMaskFilter is not drawn on hardware-accelerated canvases, so the view uses a
        // software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        mPaint.setAntiAlias(true);
        mPaint.setColor(shadowColor);
        // The blur radius is fixed when the filter is created, so a later shadowBlur change needs
        // setPaint to apply.
        mPaint.setMaskFilter(new BlurMaskFilter(shadowBlur, BlurMaskFilter.Blur.NORMAL));
    }


    public Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @Override
    public boolean isOpaque() {
        return false;
    }

    @Override
    public void draw(Canvas canvas) {

        // The shadow is painted first so the background and children draw over it.
        RectF bgRectF = getRectF();

        canvas.drawRoundRect(bgRectF, shadowRadius, shadowRadius, mPaint);

        super.draw(canvas);
    }

    public float getShadowBlur() {
        return shadowBlur;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    @Override
    public void setBackground(Drawable background) {

        // A null or already inset background is applied as is. The inset uses shadowWidth at
        // call time, so a background set before dealAttrs reads the attribute gets zero inset.
        if (background != null && !(background instanceof InsetDrawable)) {
            InsetDrawable drawable = new InsetDrawable(background, shadowWidth, shadowWidth, shadowWidth, shadowWidth);
            super.setBackground(drawable);
        } else {
            super.setBackground(background);
        }
    }

    public void setShadowBlur(float shadowBlur) {
        this.shadowBlur = shadowBlur;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
    }

    public void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public void updateDefaultShadowTheme() {
        // Reloads the themed color and rebuilds the paint; the themed background then goes through
        // setBackground and is inset.
        setShadowColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.shadow));
        setPaint();
        setBackgroundResource(ThemeManager.getDrawableRes(HexinApplication.getHxApplication(), R.drawable.ffffff_4dp_corner));
    }
}
