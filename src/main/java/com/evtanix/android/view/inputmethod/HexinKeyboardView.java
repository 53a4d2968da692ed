/*
 * Keyboard view that sizes itself to the keyboard's height, stretches key widths to fill the
 * view's width, and applies a themed background. setKeyboard stores the keyboard and rescales its
 * keys when the measured width differs from the keyboard's minimum width by more than 5 pixels. It
 * also records the height and the type that initTheme reads later. onSizeChanged rescales again on
 * each size change, without forcing. Long presses on the delete key are also reported to a
 * registered listener.
 */
package com.evtanix.android.view.inputmethod;

import android.content.Context;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

public class HexinKeyboardView extends KeyboardView {
    
    /**
     * Height of the last keyboard given to setKeyboard, returned by getKeyboardHeight.
     */
    public int mKeyboardHeight;
    public Keyboard mKeyboard;
    public HexinKeyLongClickListener mLongClickListener;
    public HexinKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HexinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface HexinKeyLongClickListener {
        boolean onHexinKeyLongClick(Keyboard.Key key);
    }

    /**
     * Read from a LatinKeyboard in setKeyboard; types 17 and 18 choose the background in
     * initTheme, and 17 also turns off key previews.
     */
    public int mKeyBoardType;

    @Override
    public boolean onLongPress(Keyboard.Key popupKey) {
        // Only the delete key reaches the listener; its return value is ignored, and the default
        // long-press handling still runs and decides the result.
        if (popupKey != null && popupKey.codes[0] == Keyboard.KEYCODE_DELETE) {
            if (mLongClickListener != null) {
                mLongClickListener.onHexinKeyLongClick(popupKey);
            }
        }
        return super.onLongPress(popupKey);
    }

    public void setOnHexinKeyLongClickListener(HexinKeyLongClickListener listener) {
        mLongClickListener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mKeyboard == null) {
            setMeasuredDimension(getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
        } else {
            // Height is the keyboard's own height plus vertical padding, while width takes the
            // full size offered by the parent's spec.
            int dh = mKeyboard.getHeight() + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), dh);
        }
    }

    public int getKeyboardHeight() {
        return mKeyboardHeight;
    }

    public void initTheme() {
        try {
            Context context = getContext();
            if (mKeyBoardType == 17 || mKeyBoardType == 18) {
                setBackgroundColor(ThemeManager.getColor(context, R.color.input_key_bg_color));
            } else {
                setBackgroundColor(ThemeManager.getColor(context, R.color.key_deviderline_color));
            }
            if (mKeyBoardType == 17) {
                setPreviewEnabled(false);
            }
        } catch (Exception e) {
            // A theme lookup that throws is printed, and the remaining theme steps in the block
            // are skipped.
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so the type that setKeyboard stored before attaching decides the
        // colors.
        initTheme();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshkeyboardItemWidth(w, oldw,false);
    }

    private void refreshkeyboardItemWidth(int w, int oldw, boolean force) {
        if (mKeyboard != null) {
            int minWidth = mKeyboard.getMinWidth();

            List<Keyboard.Key> keys = mKeyboard.getKeys();
            int rowCount = 0;
            int keyWidth = 0;
            int keyGap = 0;
            Keyboard.Key preKey = null;

            // sum the widths and gaps of the first row
            for (Keyboard.Key k : keys) {
                // The first row ends at the first later key that starts at x 0 or left of the
                // previous key; that key's width and gap are subtracted back out.
                keyWidth = keyWidth + k.width;
                keyGap = keyGap + k.gap;
                if (rowCount != 0 && (k.x == 0 || preKey != null && preKey.x > k.x)) {
                    keyWidth = keyWidth - k.width;
                    keyGap = keyGap - k.gap;
                    break;
                }
                preKey = k;
                rowCount = rowCount + 1;
            }
            // Because && binds tighter than ||, the rescale runs when the row is more than 5 px
            // narrower than the view, when it is more than 5 px wider and force is set, or when
            // both the minimum width and the row width exceed the view on the old platform check.
            int width = keyWidth + keyGap;
            // rescale the keys of every row to fit the view width
            if (minWidth > w + 10 && width > w && Build.VERSION.SDK_INT <= 10 || width < w - 5 || width > w + 5 && force) {
                // Gaps keep their size and only widths scale, using the first row's ratio for all
                // rows: ten 100 px keys with no gaps in a 1080 px view give scale 1.08, so each
                // key becomes 108 px and x runs 0, 108, 216 and so on.
                float currentWidth = w - keyGap;
                float scale = currentWidth / (float) keyWidth;
                int lastY = 0;
                int lastX = 0;
                for (int i = 0; i < keys.size(); i++) {
                    Keyboard.Key key = keys.get(i);
                    // A larger y starts a new row, so x resets and each row is laid out again from
                    // the left edge.
                    if (i == 0 || key.y > lastY) {
                        lastY = key.y;
                        lastX = 0;
                    }
                    int startX = lastX + key.gap;
                    key.width = (int) (scale * key.width);
                    key.x = startX;
                    lastX = startX + key.width;
                }
            }
        }

    }

    @Override
    public void setKeyboard(Keyboard keyboard) {
        mKeyboard = keyboard;
        // The forced rescale happens only once the view has been measured, and before the parent
        // view receives the keyboard.
        if (mKeyboard != null && getMeasuredWidth() > 0 && (mKeyboard.getMinWidth() > (getMeasuredWidth() + 5) || mKeyboard.getMinWidth() < (getMeasuredWidth() - 5))) {
            refreshkeyboardItemWidth(getMeasuredWidth(), mKeyboard.getMinWidth(), true);
        }
        super.setKeyboard(keyboard);
        mKeyboardHeight = keyboard.getHeight();
        if (keyboard instanceof  LatinKeyboard) {
            mKeyBoardType = ((LatinKeyboard)keyboard).getKeyBoardType();
        }
    }
}
