/*
 * A ClickableSpan that paints its text in the theme's name color and stores a type and an action
 * string. The color is read once at construction, so a later theme change does not recolor
 * existing spans. Clicks do nothing for any type value.
 */
package com.evtanix.android.lgt;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class ContentClickableSpan extends ClickableSpan {
	public int color;
	public String type;
	public String action;

	public ContentClickableSpan() {
		this.color =  ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.lgt_name_color);
	}
	public ContentClickableSpan(String type) {
		this.type = type;
		this.color =  ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.lgt_name_color);
	}

	public ContentClickableSpan(String type, String action) {
		this.type = type;
		this.action = action;
		this.color =  ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.lgt_name_color);
	}

	/**
	 * Overrides ClickableSpan without calling super, so the paint gets only this color and no
	 * underline.
	 */
	public void updateDrawState(TextPaint ds) {
		ds.setColor(color);
	}

	@Override
	public void onClick(View widget) {
		// clicks on these span types currently trigger no action
		if (type == null || "".equals(type) || "@".equals(type) ) {
			return;
		}
		if ("img".equals(type)) {
		} else if ("#".equals(type)) {
		} else if ("url".equals(type)) {
		}
	}
}
