/*
 * A TextView for market numbers that records its initial text size and applies a digit font shared
 * across the app. Each constructor captures the size, then looks for a typeface cached on the
 * application object. If none is cached, it loads the font from assets and stores it there; any
 * failure is logged and the default typeface is kept.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.plat.android.HexinApplication;

import unnamed.Logger2;

/**
 * 与行情相关 数字的文字显示
 */

public class DigitalTextView extends TextView {


    public final static String FONT = "fonts/digital.ttf"; // 字体文件路径
    private final float defaultTextSize; // 默认字体大小

    public DigitalTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Read right after super, so this holds the size from XML attributes or style, before any
        // later setTextSize call.
        defaultTextSize = getTextSize();
        initTypeface(context);

    }

    public DigitalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        defaultTextSize = getTextSize();
        initTypeface(context);
    }

    public DigitalTextView(Context context) {
        super(context);

        defaultTextSize = getTextSize();
        initTypeface(context);
    }

    public float getDefaultTextSize() {
        return defaultTextSize;
    }

    private void initTypeface(Context ctx) {
        try {
            // Caching on the application means the asset is loaded once and then reused by every
            // instance.
            Typeface mFont = ((HexinApplication) ctx.getApplicationContext()).getDigitalTypeFace();

            if (mFont == null) {
                mFont = Typeface.createFromAsset(ctx.getAssets(), FONT);
                ((HexinApplication) ctx.getApplicationContext()).setDigitalTypeFace(mFont);
            }

            setTypeface(mFont);
        } catch (Exception e) {
            // Any failure, such as a missing asset or an application that is not a
            // HexinApplication, is only logged and the view keeps its default typeface.
            Logger2.log("hqinfo", "FONT_TTF CAN NOIT SUPPORT");
        }
    }
}
