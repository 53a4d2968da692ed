/*
 * Holds a read-only RecyclerView row that shows a title, a volume value and its unit, with the
 * views looked up once by id in the constructor. initTheme paints the row with the common
 * background colour and every text in the dark text colour. All three views are TextViews with no
 * hint, so the light text colour is never fetched.
 */
package com.evtanix.android.weituo.fund.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.zzyq.R;

public class FundRevealViewHolder extends RecyclerView.ViewHolder {
    public View mItemView;
    public TextView mTVTitle;
    public TextView mTVVolume;
    public TextView mTVUnit;

    public FundRevealViewHolder(View itemView) {
        super(itemView);
        mItemView = itemView;
        // The title id is resolved from com.evtanix.zzyq.R, the volume and unit ids from
        // com.evtanix.plat.android.R.
        mTVTitle = itemView.findViewById(R.id.tv_title);
        mTVVolume = itemView.findViewById(com.evtanix.plat.android.R.id.tv_volume);
        mTVUnit = itemView.findViewById(com.evtanix.plat.android.R.id.tv_unit);
    }

    public void initTheme() {
        HexinApplication hexinApplication = HexinApplication.getHxApplication();
        int dark = ThemeManager.getColor(hexinApplication, com.evtanix.plat.android.R.color.text_dark_color);

        mItemView.setBackgroundColor(ThemeManager.getColor(hexinApplication,
                com.evtanix.plat.android.R.color.hxui_common_color_bg));
        mTVTitle.setTextColor(dark);
        mTVVolume.setTextColor(dark);
        mTVUnit.setTextColor(dark);
    }
}
