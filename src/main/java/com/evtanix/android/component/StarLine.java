/*
 * Shows a five-star rating as text, with the first N stars highlighted yellow over a grey base
 * colour.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class StarLine extends TextView {

	public final static String STAR = "★★★★★";

	public final static int STAR_LIGHT_COLOR = 0xffffff00;
	public final static int STAR_GREY_COLOR = 0xff808080;

	public StarLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StarLine(Context context) {
		super(context);
	}

	public StarLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void init(Context context) {
		setTextColor(STAR_GREY_COLOR);
		setText(STAR);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init(getContext());
	}

	public void setStarCount(String starString) {
		// Unparseable input such as null or "abc" falls back to 0, which shows all stars grey.
		int count = 0;
		try {
			count = Integer.parseInt(starString);
		} catch (Exception e) {
		}
		setStarCount(count, "");
	}

	public void setStarCount(int starCount, String stockCode) {
		// For stock code 300033 the stars are replaced by a single space.
		if ("300033".equals(stockCode)) {
			setText(" ");
		} else {
			setText(getHighLightValue(STAR, 0, starCount));
		}

	}

	/**
	 * Colours characters start to end-1; e.g. starCount 3 makes stars 1 to 3 yellow and 4 to 5
	 * grey. A count of 0 or less, or above 5, fails the range check and returns the plain string
	 * in the grey text colour.
	 */
	private CharSequence getHighLightValue(String sourceString, int start, int end) {
		CharSequence result = sourceString;
		if (null != sourceString && start >= 0 && end > start && sourceString.length() >= end) {
			SpannableStringBuilder spannable = new SpannableStringBuilder(sourceString);
			spannable.setSpan(new ForegroundColorSpan(STAR_LIGHT_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			result = spannable;
		}
		return result;
	}
}
