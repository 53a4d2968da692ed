/*
 * Fills one row of the technical-indicator settings list from a MyTechSetting.TechItem.
 * onFinishInflate looks up the delete, settings, drag and level2 child views once and gives each a
 * themed drawable. setData is then called for each item: it sets the name and decides which of
 * those views show. The item's state id is checked against the TechIdLists sets to choose the
 * visible views, the settings icon and the accessibility text. setData relies on onFinishInflate
 * having run first, because it uses the cached level2View, deleteImageView and setImageView
 * fields.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ThemeAttrUtils;
import unnamed.TechIdLists;

/**
 * 技术指标设置列表中每一项的界面
 *
 */
public class MyTechSettingItemView extends RelativeLayout{

    /**
     * Delete marker; setData hides it for ids in HIDE_DELETE_IDS or when the list is short.
     */
    public ImageView deleteImageView;

    /**
     * Settings button; setData switches its icon between info and settings on each bind.
     */
    public ImageView setImageView;

    /**
     * Level2 badge, made visible only for ids in SHOW_LEVEL2_IDS.
     */
    public TextView level2View;

    public MyTechSettingItemView(Context context) {
        super(context);
    }

    public MyTechSettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTechSettingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The views are found once here and reused by setData. If setData ran before inflation
        // finished, these fields would still be null and it would throw.
        deleteImageView = (ImageView)findViewById(R.id.view_touchinterceptor_removeflag);
        deleteImageView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.setting_icon_deletesign));

        setImageView = (ImageView)findViewById(R.id.image_setting);
        setImageView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.setting_icon_setting));

        // The drag handle is only themed and not kept in a field, since setData never changes it.
        ImageView dargImageView = (ImageView)findViewById(R.id.view_touchinterceptor_dragger);
        dargImageView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.setting_icon_reorder));

        level2View = (TextView)findViewById(R.id.img_level2);
        level2View.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.software_update));

    }

    /**
     * 设置数据
     * @param item 对应的技术指标对象
     * @param length 总长度
     */
    public void setData(MyTechSetting.TechItem item, int length) {
        // A null item leaves whatever the row showed before unchanged.
        if (item == null) {
            return;
        }
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.item_bg));
        TextView textView = (TextView) findViewById(R.id.view_touchinterceptor_techname);
        TextView subtectName = (TextView) findViewById(R.id.sub_introduction);
        textView.setText(item.getName());
        subtectName.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_status_text));
        textView.setTextColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));
        level2View.setTextColor(Color.WHITE);
        //level2功能
        int state = item.getState();
        if (TechIdLists.SHOW_LEVEL2_IDS.contains(state)){
            level2View.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            level2View.setVisibility(View.INVISIBLE);
        }

        // Delete is hidden for protected ids, and for every row once length is 2 or less. For
        // example, with length 3 each unprotected row shows delete; with length 2 none do.
        if (TechIdLists.HIDE_DELETE_IDS.contains(state) || length <= 2) {
            deleteImageView.setVisibility(View.GONE);
        } else {
            deleteImageView.setVisibility(View.VISIBLE);
            // The delete label plus the item name becomes the button's content description.
            HexinUtils.setEnglishContentDescription(getContext().getString(R.string.delete_tech), item.getName(), deleteImageView);
        }
        // Ids in INFO_IDS get the info icon and a name-plus-caption description. The else branch
        // puts the settings icon back, since setData may run again on the same view.
        if (TechIdLists.INFO_IDS.contains(state)) {
            setImageView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.setting_icon_info));
            setImageView.setContentDescription(item.getName() + getContext().getString(R.string.tech_caption));
        } else {
            setImageView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.setting_icon_setting));
            HexinUtils.setEnglishContentDescription(getContext().getString(R.string.setting_set), item.getName(), setImageView);
        }
        HexinUtils.setEnglishContentDescription("", item.getName(), textView);

        // Only state 7133 shows the sub-introduction text; every other id hides it.
        if (7133 == state) {
            subtectName.setVisibility(View.VISIBLE);
            subtectName.setText(R.string.zlmm_introduction);
        } else {
            subtectName.setVisibility(View.GONE);
        }
    }
}
