/*
 * Draws one keyboard key as a custom view: a filled rectangle in the pressed or normal background
 * color, rounded on API 21 and up when roundEnable is set, then either the text label or, if the
 * label is empty, a centered icon. Text position is recomputed on every draw from textAlign, the
 * measured label width and the paint's font metrics, using the viewWidth and viewHeight captured
 * in onLayout, so layout must run before a meaningful draw. One Paint serves both background and
 * text, so its color is reset on each draw. An optional ColorStateList swaps the text color when
 * the drawable state changes, and the label, icon, alignment, bold, color and size setters each
 * invalidate to trigger a redraw.
 */
package com.android.jalvirex.framework.keyboard2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.jalvirex.framework.util.ScreenUtil;

/**
 * 键位
 */
public class Key extends View {

    /** 左对齐 */
    public static final int TEXT_ALIGN_LEFT              = 0x01;
    /** 右对齐 */
    public static final int TEXT_ALIGN_RIGHT             = 0x10;
    /** 水平居中对齐 */
    public static final int TEXT_ALIGN_CENTER_HORIZONTAL = 0x1000;
    /** 垂直居中对齐 */
    public static final int TEXT_ALIGN_CENTER_VERTICAL   = 0x100;

    /** 顶部对齐 */
    public static final int TEXT_ALIGN_TOP               = 0x10000;
    /** 底部对齐 */
    public static final int TEXT_ALIGN_BOTTOM            = 0x100000;

    /**
     * Code reported to the listener on release; the default -10000 lies outside every range
     * KeyContentView.isRandomKey accepts, so a key left at the default keeps its slot when keys
     * are shuffled.
     */
    public int codes            = -10000;

    /** label text to display */
    public String keyLabel = "";

    public Drawable keyIcon;

    /**
     * Passed as the first argument of onKeyEvent together with codes when the key is released.
     */
    public int             keyCurrentXmlId;
    public int     keyBackgroundColor;
    public int     keyPressedBackgroundColor;
    /** 正常时的文字颜色 */
    public int     mCurrTextColor              = 0xFF030303;
    /**
     * Shared between the background fill and the label, which is why onDraw sets its color before
     * each of the two uses.
     */
    public Paint   paint;         // 画笔
    public int     textSize;      // 字号
    /**
     * A bitwise OR of the TEXT_ALIGN constants; setTextLocation matches only the nine exact
     * combinations it lists, and any other value keeps the previous text position (0, 0 before the
     * first match).
     */
    public int     textAlign;
    /**
     * Both sizes are captured in onLayout and stay 0 until the first layout pass.
     */
    public int     viewHeight;
    public int     viewWidth;
    public boolean roundEnable;
    /**
     * Reapplied through setClickEnable at the start of every onDraw.
     */
    public boolean oldClickEnable              = true;
    /**
     * Horizontal center of the label rather than its left edge, because the paint uses
     * Paint.Align.CENTER.
     */
    public float   textCenterX;
    public float   textBaselineY;
    public Context context;

    /**
     * Stays null until setTextColor(ColorStateList) is called; updateState skips the state color
     * lookup while it is null.
     */
    public ColorStateList  mTextColorList;
    public Paint.FontMetrics fm;

    public Key(Context context) {
        this(context, null);
    }

    public Key(Context context, AttributeSet attrs) {
        super(context, attrs); // 调用父类相应的构造函数
        this.context = context;
        // Default size is 20 dp converted to pixels for the current screen density.
        textSize = (int) ScreenUtil.dpToPx(context, 20.0F);
        init();
    }

    /** 初始化 */
    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true); // 设置抗锯齿
        // With CENTER alignment the x passed to drawText is the label's midpoint, so left and
        // right alignment offset it by half the measured width.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(mCurrTextColor); // 设置颜色
        this.textAlign = TEXT_ALIGN_CENTER_VERTICAL | TEXT_ALIGN_CENTER_HORIZONTAL;
    }

    /** 根据文本长度动态设置底边Y轴值 */
    private void setTextLocation() {
        paint.setTextSize(textSize); // 设置字号大小
        fm = paint.getFontMetrics();
        // Measured at the current text size; used only by the left and right alignment cases.
        float keyLableWidth = paint.measureText(keyLabel);
        // baseline=y+(descent-ascent)/2-descent
        float baselineY;

        // Key Label
        baselineY = viewHeight / 2 - fm.descent + (fm.descent - fm.ascent) / 2;

        // Each case sets both textCenterX and textBaselineY; no case mixes bits beyond one
        // vertical and one horizontal constant.
        switch (this.textAlign) {
            case TEXT_ALIGN_TOP | TEXT_ALIGN_CENTER_HORIZONTAL:
                textCenterX = viewWidth / 2;
                // A baseline of -ascent places the top of the ascent exactly at y = 0.
                textBaselineY = -fm.ascent;
                break;
            case TEXT_ALIGN_TOP | TEXT_ALIGN_RIGHT:
                // Right-aligned: with width 120 and label width 40 the center is 100, so the label
                // spans 80 to 120.
                textCenterX = viewWidth - keyLableWidth / 2;
                textBaselineY = -fm.ascent;
                break;
            case TEXT_ALIGN_TOP | TEXT_ALIGN_LEFT:
                textCenterX = keyLableWidth / 2;
                textBaselineY = -fm.ascent;
                break;

            case TEXT_ALIGN_CENTER_VERTICAL | TEXT_ALIGN_RIGHT:
                textCenterX = viewWidth - keyLableWidth / 2;
                textBaselineY = baselineY;
                break;
            case TEXT_ALIGN_CENTER_VERTICAL | TEXT_ALIGN_LEFT:
                textCenterX = keyLableWidth / 2;
                textBaselineY = baselineY;
                break;
            case TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_CENTER_VERTICAL:
                // Uses float division here, while the top and bottom centered cases use integer
                // division, so a width of 101 gives 50.5 here but 50 there.
                textCenterX = viewWidth / 2.0F;
                textBaselineY = baselineY;

                break;

            case TEXT_ALIGN_BOTTOM | TEXT_ALIGN_CENTER_HORIZONTAL:
                textCenterX = viewWidth / 2;
                // Subtracting fm.bottom keeps the lowest descenders inside the view's bottom edge.
                textBaselineY = viewHeight - fm.bottom;
                break;
            case TEXT_ALIGN_BOTTOM | TEXT_ALIGN_RIGHT:
                textCenterX = viewWidth - keyLableWidth / 2;
                textBaselineY = viewHeight - fm.bottom;
                break;
            case TEXT_ALIGN_BOTTOM | TEXT_ALIGN_LEFT:
                textCenterX = keyLableWidth / 2;
                textBaselineY = viewHeight - fm.bottom;
                break;

            default:
                break;
        }
    }

    /**
     * 文字更新状态(为点击态)主要用于左右键的标志背景制作成selector
     */
    private void updateState() {
        // Without a state list the color set by setTextColor(int) stays fixed across press states.
        if (mTextColorList == null) {
            return;
        }
        final int[] drawableState = getDrawableState();
        boolean changed = false;
        // Falls back to the current color when no state in the list matches, so an unmatched state
        // leaves the color unchanged and skips the redraw.
        final int colorForState = mTextColorList.getColorForState(drawableState, mCurrTextColor);
        if (colorForState != mCurrTextColor) {
            changed = true;
            mCurrTextColor = colorForState; // 更新状态后设置
        }
        if (changed) {
            invalidate();
        }

    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        updateState();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Applies the stored flag on each draw; setClickEnable sets clickable to the inverse of
        // that flag.
        this.setClickEnable(oldClickEnable);
        // The cast requires every Key to carry KeyLayoutParams; the background is sized from these
        // params, not from viewWidth and viewHeight.
        KeyLayoutParams params = (KeyLayoutParams) this.getLayoutParams();

        // 设置背景
        if (this.isEnabled() && this.isPressed()) {
            paint.setColor(keyPressedBackgroundColor);
        } else {
            paint.setColor(keyBackgroundColor);
        }

        // Draw Background
        if (roundEnable) {
            if (Build.VERSION.SDK_INT >= 21) {
                // 绘制圆角背景
                int shapeRoundSize = 10;
                // The corner radius is a fixed 10 pixels and is not scaled by screen density.
                canvas.drawRoundRect(0, 0, params.width, params.height, shapeRoundSize, shapeRoundSize, paint);
            } else {
                canvas.drawRect(0, 0, params.width, params.height, paint);
            }
        } else {
            canvas.drawRect(0, 0, params.width, params.height, paint);
        }

        // Draw Label
        if (!TextUtils.isEmpty(keyLabel)) {
            this.setTextLocation();
            // 绘制文字
            paint.setColor(mCurrTextColor);
            canvas.drawText(keyLabel, textCenterX, textBaselineY, paint);
        } else if (keyIcon != null) {
            int iconWidth = keyIcon.getIntrinsicWidth();
            int iconHeight = keyIcon.getIntrinsicHeight();

            // Shrinks icons larger than three quarters of the view to 55 percent along the tighter
            // axis, e.g. a 90x40 icon on a 100x80 view: 90 exceeds 75, proportion 2.25 exceeds
            // 1.25, so width becomes 55 and height 55 / 2.25 = 24.
            if (iconWidth > viewWidth * 3 / 4 || iconHeight > viewHeight * 3 / 4) {
                float iconProportion = ((float) keyIcon.getIntrinsicWidth()) / keyIcon.getIntrinsicHeight();
                float viewProportion = ((float) viewWidth) / viewHeight;
                if (iconProportion > viewProportion) {
                    iconWidth = (int) (viewWidth * 0.55f);
                    iconHeight = (int) (iconWidth / iconProportion);
                } else {
                    iconHeight = (int) (viewHeight * 0.55f);
                    iconWidth = (int) (iconHeight * iconProportion);
                }
            }
            int iconLeft = (viewWidth - iconWidth) / 2;
            int iconTop = (viewHeight - iconHeight) / 2;
            canvas.translate(iconLeft, iconTop);
            keyIcon.setBounds(0, 0, iconWidth, iconHeight);
            keyIcon.draw(canvas);
            canvas.translate(-iconLeft, -iconTop);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Records the size before drawing, since setTextLocation and the icon sizing read these
        // fields.
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 设置按键是否可用
     * @param enable
     */
    public void setClickEnable(boolean enable) {
        this.oldClickEnable = enable;
        this.setClickable(!enable);
    }

    /**
     * Loaded through the resources of the context given to the constructor.
     */
    public void setKeyIcon(int resId) {
        keyIcon = this.context.getResources().getDrawable(resId);
        invalidate();
    }

    public void setLabel(String text) {
        keyLabel = text;
        invalidate();
    }

    /**
     * 设置按键文字
     * @param text
     */
    public void setText(String text) {
        keyLabel = text;
        invalidate();
    }

    /**
     * 设置对齐模式
     * @param textAlign
     */
    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
        invalidate();
    }

    /**
     * 设置是否为粗体
     * @param bold
     */
    public void setTextBold(boolean bold) {
        paint.setFakeBoldText(bold);
        invalidate();
    }

    public void setTextColor(int color) {
        this.mCurrTextColor = color;
        invalidate();
    }

    public void setTextColor(ColorStateList colors) {
        if (colors == null) {
            // A null argument builds a list from the current color with no state specs, so
            // updateState keeps running but every lookup falls back to mCurrTextColor.
            mTextColorList = new ColorStateList(new int[0][], new int[] { mCurrTextColor });
        } else {
            mTextColorList = colors;
        }
        invalidate();
    }

    public void setTextSize(int size) {
        // Zero or negative sizes are ignored, but the view is still invalidated.
        if (size > 0) {
            textSize = size;
        }
        invalidate();
    }
}
