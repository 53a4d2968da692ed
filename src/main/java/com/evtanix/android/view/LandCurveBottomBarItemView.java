/*
 * Bottom-bar item for a landscape chart page that inflates a layout holding an icon, a name and an
 * indicator, and keeps theme-resolved colors and two arrow icons. initViews runs from every
 * constructor and calls initRes, so the child views and icons exist before any setter is used.
 * setItemSelectStatus switches the name color and the indicator, and setSubItemOpenStatus swaps
 * the arrow between the two stored resources.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;

/**
 * LandBottomBarItemView.
 */
public class LandCurveBottomBarItemView extends RelativeLayout {

    public ImageView ivLogo;
    public TextView tvName;
    public TextView tvIndicator;
    /**
     * Index 0 holds the arrow_down resource and index 1 the arrow_up resource; both stay 0 until
     * initRes resolves them.
     */
    public int[] ivLogoRes = new int[]{0, 0}; // 展开、收起 的图标标识
    public boolean isSubItemOpen = false; //次级item的展开状态

    public LandCurveBottomBarItemView(Context context) {
        super(context);
        initViews();
    }

    public LandCurveBottomBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LandCurveBottomBarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 初始化资源
     */
    public void initRes() {
        // Can be called again to reapply the theme colors and the arrow for the current open
        // state.
        int normalRes = ThemeManager.getColor(getContext(),
                com.evtanix.plat.android.R.color.land_curve_tab_text_color);
        int highLightRes = ThemeManager.getColor(getContext(),
                com.evtanix.plat.android.R.color.land_curve_hightlight_text_color);

        tvName.setTextColor(normalRes);
        tvIndicator.setTextColor(highLightRes);
        ivLogoRes[0] = ThemeManager.getDrawableRes(getContext(),
                com.evtanix.plat.android.R.drawable.land_curve_page_arrow_down);
        ivLogoRes[1] = ThemeManager.getDrawableRes(getContext(),
                com.evtanix.plat.android.R.drawable.land_curve_page_arrow_up);

        // Open shows index 0 and closed shows index 1, the same mapping that setSubItemOpenStatus
        // uses.
        if (isSubItemOpen) {
            ivLogo.setImageResource(ivLogoRes[0]);
        } else {
            ivLogo.setImageResource(ivLogoRes[1]);
        }
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(com.evtanix.plat.android.R.layout.land_bottombar_item, this);
        ivLogo = (ImageView) findViewById(com.evtanix.plat.android.R.id.iv_logo);
        tvName = (TextView) findViewById(com.obrito.module.ocr.R.id.tv_name);
        tvIndicator = (TextView) findViewById(com.evtanix.plat.android.R.id.tv_indicator);
        initRes();
    }

    /**
     * 设置名称
     *
     * @param name 文字
     */
    public void setItemName(String name) {
        tvName.setText(name);
    }

    /**
     * 设置图标的可见性
     *
     * @param res 可见性
     */
    public void setIvLogoVisiable(int res) {
        ivLogo.setVisibility(res);
    }

    /**
     * 设置选中状态
     *
     * @param isSelected 是否选中
     */
    public void setItemSelectStatus(boolean isSelected) {
        // INVISIBLE rather than GONE keeps the indicator's space, so the item keeps its size when
        // the selection changes.
        if (isSelected) {
            tvIndicator.setVisibility(VISIBLE);
            tvName.setTextColor(ThemeManager.getColor(getContext(),
                    com.evtanix.plat.android.R.color.land_curve_hightlight_text_color));
        } else {
            tvIndicator.setVisibility(INVISIBLE);
            tvName.setTextColor(ThemeManager.getColor(getContext(),
                    com.evtanix.plat.android.R.color.land_curve_normal_text_color));
        }
    }

    /**
     * 设置二级索引展开状态
     *
     * @param b 是否展开
     */
    public void setSubItemOpenStatus(boolean b) {
        isSubItemOpen = b;
        if (isSubItemOpen) {
            ivLogo.setImageResource(ivLogoRes[0]);
        } else {
            ivLogo.setImageResource(ivLogoRes[1]);
        }
    }
}
