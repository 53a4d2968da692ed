/*
 * Gives an AutoScaleTextView a digit typeface from the assets. The font is loaded once and kept on
 * the application object, so later instances reuse it.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.evtanix.plat.android.HexinApplication;

import unnamed.Logger2;

/**
 * 使用数字字体的自适应大小的textview
 * 这个textview 只是为了显示数字用的
 * 不要用他显示汉字等文字
 */
public class AutoScaleDigitalTextView extends AutoScaleTextView {

    /**
     * 字体资源文件的路径
     */
    public static final String FONT = "fonts/digital.ttf";

    public AutoScaleDigitalTextView(Context context) {
        super(context);
        initTypeface(context);
    }

    private void initTypeface(Context context) {
        // Any exception is only logged and the current typeface is kept. That includes a
        // ClassCastException when the application is not a HexinApplication, and a missing asset.
        try {
            // 先从application 取字体，避免重复加载
            Typeface mDigitalTypeFace = ((HexinApplication) context.getApplicationContext()).getDigitalTypeFace();
            if (mDigitalTypeFace == null) {
                mDigitalTypeFace = Typeface.createFromAsset(context.getAssets(), FONT);
                ((HexinApplication) context.getApplicationContext()).setDigitalTypeFace(mDigitalTypeFace);
            }
            setTypeface(mDigitalTypeFace);
        } catch (Exception e) {
            Logger2.log("hqinfo", "FONT_TTF CAN NOIT SUPPORT");
        }
    }

    public AutoScaleDigitalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface(context);
    }

    public AutoScaleDigitalTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypeface(context);
    }

}
