/*
 * JSON bean holding a list of stock entries and turning their count into a coloured tip string.
 * Each Data getter returns "" when its field is null or empty. getNewStockTip formats the count
 * into the new_stock_tip resource and colours the number.
 */
package com.evtanix.android.dllc.jsonbean;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

public class GxgsgList {

	public List<Data> data;

	public class Data {
		public String STOCKNAME;

		public String SGCODE;

		public String getStockName() {
			if (TextUtils.isEmpty(STOCKNAME)){
				return "";
			}
			return this.STOCKNAME;
		}

		public String getStockCode() {
			if (TextUtils.isEmpty(SGCODE)){
				return "";
			}
			return this.SGCODE;
		}

	}

	public SpannableString getNewStockTip(Context context) {
		// A null or empty list gives an empty tip.
		if (data == null || data.size() < 1) {
			return new SpannableString("");
		}
		SpannableString tipStr = new SpannableString(String.format(context.getString(R.string.new_stock_tip), data.size()));
		int length = String.valueOf(data.size()).length();
		// The span starts at index 3 and covers as many characters as the count has digits, for
		// example 12 entries colour indices 3 to 5, so it marks the number only if the resource
		// text places it at offset 3.
		tipStr.setSpan(new ForegroundColorSpan(ThemeManager.getColor(context, R.color.new_red)), 3, 3 + length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return tipStr;
	}

}
