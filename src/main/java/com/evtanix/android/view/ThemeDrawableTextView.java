/*
 * Keeps a text view's background, text color and four compound drawables in step with
 * ThemeManager's current theme. The constructors read resource ids by position from the
 * DrawableTextView styleable and keep them, and setBitmap keeps each caller's bitmap in its
 * untransformed form. themeUpdate and drawableUpdate compare the stored theme with the current one
 * and, on a change, rebuild each slot from its saved bitmap or resource id. onDraw can also paint
 * a red dot inside the right padding.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.evtanix.android.theme.ThemeManager;

public class ThemeDrawableTextView extends DrawableTextView
{

    public static final int RED_TIP_VISIBLE = 0;
    public static final int RED_TIP_INVISIBLE = 1;
    public static final int RED_TIP_GONE = 2;

    /**
     * Only RED_TIP_VISIBLE draws anything in onDraw; the invisible and gone values both draw
     * nothing here.
     */
    public int Red_Tip_Visibility = RED_TIP_INVISIBLE;

    /**
     * Stays -1 until initTheme records the theme; -1 in the resource fields means the attribute
     * was absent.
     */
    public int mTheme = -1;
    public int mBackgroudRes = -1;
    public int mTextColor = -1;

    public Drawable[] mDrawables;
    public int[] mDrawableRes;

    public boolean drawMid = false;

    public boolean isDrawMid() {
        return drawMid;
    }

    public void setDrawMid(boolean drawMid) {
        this.drawMid = drawMid;
    }

    public ThemeDrawableTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initTheme(context, attrs);
    }

    public ThemeDrawableTextView(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
        initTheme(context, attrs);
    }

    /**
     * This constructor skips initTheme, so no background or text color resource is kept and mTheme
     * stays -1.
     */
    public ThemeDrawableTextView(Context context)
    {
        super(context);
    }

    private void initTheme(Context context, AttributeSet attrs)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, com.evtanix.plat.android.R.styleable.DrawableTextView);
        // Attributes are read by position in the styleable: 0 for the background and 12 for the
        // text color.
        mBackgroudRes = a.getResourceId(0, -1);
        mTextColor = a.getResourceId(12, -1);
        a.recycle();
        backgroudUpdate();
        textColorUpdate();
        // The theme is recorded after the resources are applied, so later theme updates do nothing
        // until the theme changes.
        mTheme = ThemeManager.getCurrentTheme();
    }

    private void textColorUpdate()
    {
        if (mTextColor != -1)
        {
            setTextColor(ThemeManager.getColor(getContext(), mTextColor));
        }
    }

    /**
     * Description:获取设置给控件的drawable数组，并且保存drawable的资源
     */
    @Override
    public Drawable[] getStyleDrawableArray(Context context, AttributeSet attrs)
    {
        Drawable[] drawables = new Drawable[4];
        mDrawableRes = new int[4];
        TypedArray a = context.obtainStyledAttributes(attrs, com.evtanix.plat.android.R.styleable.DrawableTextView);
        // Slots 0–3 come from styleable positions 6, 13, 9 and 1; drawableUpdate passes them to
        // setCompoundDrawables as left, top, right and bottom.
        mDrawableRes[0] = a.getResourceId(6, -1);
        mDrawableRes[1] = a.getResourceId(13, -1);
        mDrawableRes[2] = a.getResourceId(9, -1);
        mDrawableRes[3] = a.getResourceId(1, -1);

        for (int i = 0; i < mDrawableRes.length; i++)
        {
            drawables[i] = mDrawableRes[i] != -1 ? newDrawable(mDrawableRes[i]) : null;
        }

        a.recycle();

        return drawables;
    }

    private void backgroudUpdate()
    {
        if (mBackgroudRes != -1)
        {
            setBackgroundResource(ThemeManager.getDrawableRes(getContext(), mBackgroudRes));
        }
    }

    /**
     * Description: 判断使用哪一套主题
     */
    @Override
    public Drawable newDrawable(@DrawableRes int resid)
    {
        // The resource id is first mapped to the current theme's variant, then the parent builds
        // the drawable from it.
        return super.newDrawable(ThemeManager.getDrawableRes(getContext(), resid));
    }

    /**
     * Description:重载父类的setBitmap方法，保存原bitmap，按当前主题转换后设置到对应位置
     *
     * @param drawableDirect drawable的位置
     * @param bitmap
     */
    @Override
    public void setBitmap(int drawableDirect, @NonNull Bitmap bitmap)
    {
        if (drawableDirect < 0 || drawableDirect > 3)
        {
            throw new IllegalArgumentException("drawableDirect is wrong");
        }
        Bitmap newBitmap = ThemeManager.getTransformedBitmap(bitmap);
        Drawable drawable = new BitmapDrawable(getResources(), newBitmap);
        // Created lazily, so slots that never got a bitmap stay null and drawableUpdate rebuilds
        // them from resources instead.
        if (mDrawables == null)
        {
            mDrawables = new Drawable[4];
        }
        // The untransformed bitmap is kept so each theme change transforms from the source, and
        // transformations never stack on each other.
        mDrawables[drawableDirect] = new BitmapDrawable(getResources(), bitmap);
        setDrawable(drawableDirect, drawable);
    }

    /**
     * Description:带当前位置drawable {@link #setBitmap(int, Bitmap)}
     *
     * @param drawableDirect
     * @param bitmap         如果需要主题换肤 此drawable需要是BitmapDrawable
     * @param resId：如果bitmap为null则设置该resId
     */
    public void setBitmap(int drawableDirect, Bitmap bitmap, int resId)
    {
        // With a null bitmap the resource is set directly and its slot in mDrawables is cleared.
        if (bitmap == null)
        {
            setDrawable(drawableDirect, resId);
            // The range check only guards the arrays; setDrawable has already been called with the
            // raw direction.
            if (drawableDirect >= 0 && drawableDirect < 4)
            {
                if (mDrawables != null)
                {
                    mDrawables[drawableDirect] = null;
                }
                if (mDrawableRes != null)
                {
                    // The resource id is saved so drawableUpdate resolves it again under a new
                    // theme; this only happens if getStyleDrawableArray has created the array.
                    mDrawableRes[drawableDirect] = resId;
                }
            }
        }
        else
        {
            setBitmap(drawableDirect, bitmap);
        }
    }

    /**
     * Description:主题更新
     */
    public void themeUpdate()
    {
        // An unchanged theme skips all three updates. drawableUpdate records the new theme, and
        // the background and text color updates do not check it.
        if (mTheme == ThemeManager.getCurrentTheme())
        {
            return;
        }
        drawableUpdate();
        backgroudUpdate();
        textColorUpdate();
    }

    /**
     * Description:更新drawable
     */
    public void drawableUpdate()
    {
        if (mTheme == ThemeManager.getCurrentTheme())
        {
            return;
        }
        mTheme = ThemeManager.getCurrentTheme();

        boolean hasDrawableBitmap = mDrawables != null;
        boolean hasDrawableRes = mDrawableRes != null;
        // The current compound drawables supply the bounds, so a rebuilt drawable keeps its
        // displayed size.
        Drawable[] mTempDrawables = getCompoundDrawables();
        Drawable[] newDrawables = new Drawable[4];
        for (int i = 0; i < 4; i++)
        {
            // A saved bitmap wins over a saved resource id for the same slot.
            if (hasDrawableBitmap && mDrawables[i] != null)
            {
                newDrawables[i] = getTransformedDrawable(mDrawables[i]);
                if (mTempDrawables[i] != null)
                {
                    newDrawables[i].setBounds(mTempDrawables[i].getBounds());
                }
                else
                {
                    // With no current drawable there are no bounds to copy, so the intrinsic size
                    // is used.
                    newDrawables[i].setBounds(0, 0, newDrawables[i].getIntrinsicWidth(),
                            newDrawables[i].getIntrinsicHeight());
                }
            }
            else if (hasDrawableRes && mTempDrawables[i] != null)
            {
                //需要判断drawable 是shape还是图片最好
                int width = mTempDrawables[i].getIntrinsicWidth();
                int height = mTempDrawables[i].getIntrinsicHeight();
                // A drawable that reports -1 for width or height gets no replacement, so that slot
                // is passed as null.
                if (width != -1 && height != -1)
                {
                    Drawable newDrawable = getResources().getDrawable(
                            ThemeManager.getDrawableRes(getContext(), mDrawableRes[i]));
                    newDrawable.setBounds(mTempDrawables[i].getBounds());
                    newDrawables[i] = newDrawable;
                }
            }
        }
        // setCompoundDrawables uses the bounds set above as they are.
        setCompoundDrawables(newDrawables[0], newDrawables[1], newDrawables[2], newDrawables[3]);
    }

    /**
     * Description:获取drawable 根据主题替换
     */
    private Drawable getTransformedDrawable(Drawable drawable)
    {
        Bitmap newBitmap = null;
        if (drawable != null)
        {
            // The cast relies on mDrawables holding only BitmapDrawables, which setBitmap creates.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            newBitmap = ThemeManager.getTransformedBitmap(bitmap);
            return new BitmapDrawable(getResources(), newBitmap);
        }
        return null;
    }

    /**
     * 设置下角标显示状态：0-可见（红点），1-不可见，2-缩为0
     */
    public void setRedTipVisibility(int visibility)
    {
        Red_Tip_Visibility = visibility;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (Red_Tip_Visibility==RED_TIP_VISIBLE)
        {
            int right = getWidth();
            int padding = getPaddingRight();
            Paint mPoint = new Paint();
            mPoint.setColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_common_color_red));
            mPoint.setAntiAlias(true); // 设置画笔的锯齿效果
            mPoint.setDither(true);
            mPoint.setStyle(Paint.Style.FILL_AND_STROKE);
            if (isDrawMid()){
                // Both circles are centered across the right padding strip. With width 200 and
                // padding 20, mid mode draws at (190, height/2) with radius 5; otherwise it draws
                // at (190, 10) with radius 10, which spans the padding width and touches the top
                // edge. Integer division rounds down, so padding 15 gives radius 3 in mid mode.
                canvas.drawCircle(right - getPaddingRight() / 2, getHeight() / 2, padding / 4, mPoint);
            }else {
                canvas.drawCircle(right - getPaddingRight() / 2, padding / 2, padding / 2, mPoint);
            }

        }

    }
}
