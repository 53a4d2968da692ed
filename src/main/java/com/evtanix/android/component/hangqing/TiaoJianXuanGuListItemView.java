/*
 * Header row view for a list of stocks picked by a condition. After inflation it caches the name
 * and tip text views and colors them and the divider from the current theme. setText then fills
 * both texts.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 *条件选股-》股票列表-》条件选股标题view
 *负责动态展现条件选股条件名称、条件范围
 */
public class TiaoJianXuanGuListItemView extends RelativeLayout {

    public TextView mNameText;
    public TextView mTipText;

    public TiaoJianXuanGuListItemView(Context context) {
        super(context);
    }

    public TiaoJianXuanGuListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The fields are assigned only here, so setText must not be called before inflation
        // finishes or the views are still null.
        mNameText = findViewById(R.id.name);
        mNameText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mTipText = findViewById(R.id.tips);
        mTipText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        ((TextView) findViewById(R.id.split)).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));

    }

    /**
     * 设置条件选股标题view中动态展示的内容，条件名称、条件范围等。
     * @param name  条件选股名称
     * @param tipStr  条件选股条件范围
     */
    public void setText(String name, String tipStr) {
        mNameText.setText(name);
        mTipText.setText(tipStr);
    }

}
