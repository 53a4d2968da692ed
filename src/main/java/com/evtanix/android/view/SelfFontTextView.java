/*
 * A TextView with the same font selection as SelfFontEditTextView. The integer attribute picks the
 * text font (0), the letter font (1) or none (-1, the default), and loaded typefaces are cached on
 * the application object for reuse.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.Logger2;

public class SelfFontTextView extends TextView
{

	public int fontType = -1;

	public SelfFontTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initTypedArray(context, attrs);
		initTypeface(context);
	}

	public SelfFontTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initTypedArray(context, attrs);
		initTypeface(context);
	}

	public SelfFontTextView(Context context)
	{
		super(context);
		// No attributes are read here, so fontType stays -1 and initTypeface returns at once.
		initTypeface(context);
	}

	private void initTypedArray(Context context, AttributeSet attrs)
	{
		TypedArray tahoma = context.obtainStyledAttributes(attrs, R.styleable.MenuListWeituo, -1, 0);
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
			if (fontType == 0)
			{
				tf = ((HexinApplication) context.getApplicationContext()).getSelfFontTypeFace();
			} else if (fontType == 1)
			{
				tf = ((HexinApplication) context.getApplicationContext()).getSelfLetterFontTypeFace();
			} else if (fontType == -1)
			{
				return;
			}

			if (tf == null)
			{
				String font = null;
				if (fontType == 0)
				{
					font = getResources().getString(R.string.self_text_font);
				} else if (fontType == 1)
				{
					font = getResources().getString(R.string.self_letter_font);
				}
				// Reached with a null font name for any fontType other than 0 or 1, so such views
				// keep their typeface.
				if(TextUtils.isEmpty(font))
					return;
				tf = Typeface.createFromAsset(context.getAssets(), font);
				if (fontType == 0)
				{
					((HexinApplication) context.getApplicationContext()).setSelfFontTypeFace(tf);
				} else if (fontType == 1)
				{
					((HexinApplication) context.getApplicationContext()).setSelfLetterFontTypeFace(tf);
				}
			}

			// Applies either the cached typeface or the one just loaded from assets and cached for
			// later views.
			this.setTypeface(tf);
		} catch (Exception e)
		{
			Logger2.log("hqinfo", "FONT_TTF CAN NOIT SUPPORT");
		}
	}
}
