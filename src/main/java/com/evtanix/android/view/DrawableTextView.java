/*
 * A TextView whose four compound drawables (left, top, right, bottom) come from layout attributes
 * at inflation and can later be replaced one slot at a time. Every drawable it loads or receives
 * gets bounds of its intrinsic size if it has none, because setCompoundDrawables draws with bounds
 * already set. setDrawable reads the current four drawables, swaps one slot and writes all four
 * back, so the other three are kept.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

/**
 * 四周可带图片的文本控件：左、上、右、下四个位置（0-3，与 getCompoundDrawables 的顺序相同）的图片
 * 来自布局属性，也可以用资源、Drawable 或 Bitmap 单独设置。
 */
public class DrawableTextView extends TextView
{

    /**
     * Built without attributes, the view starts with no drawables.
     */
    public DrawableTextView(Context context)
    {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initDrawables(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initDrawables(context, attrs);
    }

    private void initDrawables(Context context, AttributeSet attrs)
    {
        Drawable[] drawables = getStyleDrawableArray(context, attrs);
        if (drawables != null && drawables.length == 4)
        {
            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    /**
     * Description:读取布局中设置的四个位置的图片，顺序为左、上、右、下
     */
    public Drawable[] getStyleDrawableArray(Context context, AttributeSet attrs)
    {
        Drawable[] drawables = new Drawable[4];
        TypedArray a = context.obtainStyledAttributes(attrs, com.evtanix.plat.android.R.styleable.DrawableTextView);
        // Attribute indices into the DrawableTextView styleable, read in slot order: entry i fills
        // drawables[i].
        int[] index = {6, 13, 9, 1};
        for (int i = 0; i < index.length; i++)
        {
            // -1 marks an absent attribute, leaving that slot null.
            int resId = a.getResourceId(index[i], -1);
            drawables[i] = resId != -1 ? newDrawable(resId) : null;
        }
        a.recycle();
        return drawables;
    }

    /**
     * Description:按资源加载图片，并按图片本身的大小设置边界
     */
    public Drawable newDrawable(@DrawableRes int resid)
    {
        Drawable drawable = getResources().getDrawable(resid);
        if (drawable != null)
        {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    /**
     * Description:把bitmap设置到指定位置
     *
     * @param drawableDirect 位置：0左 1上 2右 3下
     */
    public void setBitmap(int drawableDirect, @NonNull Bitmap bitmap)
    {
        setDrawable(drawableDirect, new BitmapDrawable(getResources(), bitmap));
    }

    public void setDrawable(int drawableDirect, @DrawableRes int resId)
    {
        setDrawable(drawableDirect, newDrawable(resId));
    }

    public void setDrawable(int drawableDirect, Drawable drawable)
    {
        // A slot outside 0..3 is ignored without error.
        if (drawableDirect < 0 || drawableDirect > 3)
        {
            return;
        }
        // Bounds the caller already set are kept; only empty bounds are filled from the intrinsic
        // size.
        if (drawable != null && drawable.getBounds().isEmpty())
        {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // Returns the slots in left, top, right, bottom order, matching drawableDirect.
        Drawable[] drawables = getCompoundDrawables();
        drawables[drawableDirect] = drawable;
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
