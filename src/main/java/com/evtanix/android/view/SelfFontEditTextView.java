/*
 * An EditText that applies one of two custom typefaces, chosen by an integer XML attribute. A
 * value of 0 selects the text font, 1 the letter font, and -1, the default, keeps the platform
 * typeface. Each loaded typeface is cached on the application object, so the font asset is read
 * only while no typeface of that kind is cached.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.Logger2;

public class SelfFontEditTextView extends EditText
{

    /**
     * Set from XML before initTypeface runs; the one-argument constructor reads no attributes, so
     * there it stays -1.
     */
    public int fontType = -1;

    public SelfFontEditTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initTypedArray(context, attrs);
        initTypeface(context);
    }

    public SelfFontEditTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initTypedArray(context, attrs);
        initTypeface(context);
    }

    public SelfFontEditTextView(Context context)
    {
        super(context);
        initTypeface(context);
    }

    private void initTypedArray(Context context, AttributeSet attrs)
    {
        TypedArray tahoma = context.obtainStyledAttributes(attrs,
                R.styleable.MenuListWeituo, -1, 0);
        // Checks that the attribute is present; the value itself is then read as an integer.
        if (tahoma.hasValue(0))
        {
            fontType = tahoma.getInteger(0, -1);
        }
        tahoma.recycle();
    }

    private void initTypeface(Context context)
    {
        try
        {
            Typeface tf = null;
            // Values other than 0, 1 and -1 leave both tf and font null, so the method returns at
            // the empty-font check without touching the typeface.
            if (fontType == 0)
            {
                tf = ((HexinApplication) context.getApplicationContext()).getSelfFontTypeFace();
            }
            else if (fontType == 1)
            {
                tf = ((HexinApplication) context.getApplicationContext()).getSelfLetterFontTypeFace();
            }
            else if (fontType == -1)
            {
                return;
            }

            if (tf == null)
            {
                String font = null;
                if (fontType == 0)
                {
                    font = getResources().getString(R.string.self_text_font);
                }
                else if (fontType == 1)
                {
                    font = getResources().getString(R.string.self_letter_font);
                }
                // An empty font name string from resources also returns here, leaving the current
                // typeface.
                if (TextUtils.isEmpty(font))
                    return;
                tf = Typeface.createFromAsset(context.getAssets(), font);
                if (fontType == 0)
                {
                    ((HexinApplication) context.getApplicationContext()).setSelfFontTypeFace(tf);
                }
                else if (fontType == 1)
                {
                    ((HexinApplication) context.getApplicationContext()).setSelfLetterFontTypeFace(tf);
                }
            }

            this.setTypeface(tf);
        }
        catch (Exception e)
        {
            // Both a failed cast of the application context and a missing or unreadable asset end
            // here; the view keeps its typeface.
            Logger2.log("hqinfo", "FONT_TTF CAN NOIT SUPPORT");
        }
    }
}
