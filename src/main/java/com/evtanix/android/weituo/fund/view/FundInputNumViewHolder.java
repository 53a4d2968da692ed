/*
 * Holds a RecyclerView row made of a title, a text input and a unit label. The views are looked up
 * once by id in the constructor and exposed as public fields. initTheme fetches the dark, light
 * and background colours from ThemeManager each time it runs, so calling it again reapplies
 * whatever colours the theme then reports.
 */
package com.evtanix.android.weituo.fund.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.zzyq.R;

public class FundInputNumViewHolder extends RecyclerView.ViewHolder {
    public View mItemView;
    public TextView mTVTitle;
    public EditText mETInput;
    public TextView mTVUnit;

    public FundInputNumViewHolder(View itemView) {
        super(itemView);
        mItemView = itemView;
        mTVTitle = itemView.findViewById(R.id.tv_title);
        // The title id comes from the com.evtanix.zzyq R class while the input and unit ids come
        // from com.evtanix.plat.android.R; keep each id in the package that defines it.
        mETInput = itemView.findViewById(com.evtanix.plat.android.R.id.et_input);
        mTVUnit = itemView.findViewById(com.evtanix.plat.android.R.id.tv_unit);
    }

    public void initTheme() {
        HexinApplication hexinApplication = HexinApplication.getHxApplication();
        int dark = ThemeManager.getColor(hexinApplication, com.evtanix.plat.android.R.color.text_dark_color);
        int light = ThemeManager.getColor(hexinApplication, com.evtanix.plat.android.R.color.text_light_color);

        mItemView.setBackgroundColor(ThemeManager.getColor(hexinApplication,
                com.evtanix.plat.android.R.color.hxui_common_color_bg));
        mTVTitle.setTextColor(dark);
        mTVUnit.setTextColor(dark);
        mETInput.setTextColor(dark);
        // The hint is the only part of this row drawn in the light text colour. The title, the
        // unit and the typed text all use the dark colour.
        mETInput.setHintTextColor(light);
    }
}
