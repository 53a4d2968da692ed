/*
 * A convertible-bond apply row that adds a placement area to the generic one-key item view. It
 * supplies the bond-specific tip templates, colours the placement texts and dividers from the
 * current theme, and opens another page when the placement area is tapped. Other clicks still go
 * through the base class handler first.
 */
package com.evtanix.android.weituo.kzz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.kzz.base.AbstractOneKeyItemView;
import com.evtanix.android.weituo.kzz.mode.KzzModel;
import com.evtanix.plat.android.R;

import unnamed.EventDispatcher;

public class KzzOneKeyApplyItemView extends AbstractOneKeyItemView<KzzModel> implements OnClickListener {

    public View mKzzPsLayout;
    public TextView mKzzPsView;
    public TextView mKzzPsHintView;

    public KzzOneKeyApplyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KzzOneKeyApplyItemView(Context context) {
        super(context);
    }

    @Override
    public String[] createTips() {
        // Eight format templates, each with one placeholder for a count or a face value; the third
        // uses the positional form %1$s for the lot multiple.
        return new String[]{"已超过该债券的申购上限%s张", "已超过该债券的申购上限%s张",
                "新债申购数量必须是%1$s整数倍", "已申购%s张", "面值 %s", "已申购%s张", "最大可申购%s张", "最大可申购%s张"};
    }

    @Override
    public void initView() {
        super.initView();
        mKzzPsLayout = findViewById(R.id.kzz_ps_layout);
        mKzzPsView = (TextView) findViewById(R.id.kzz_ps_view);
        mKzzPsHintView = (TextView) findViewById(R.id.kzz_ps_hint_view);

        // The row registers itself as the listener, so taps on the placement area arrive in
        // onClick below together with any clicks the base class wires up.
        mKzzPsLayout.setOnClickListener(this);
    }

    @Override
    public void initTheme() {
        super.initTheme();
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.apply_text_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.apply_text_light_color);

        View blankView = findViewById(R.id.blank_view_layout);
        blankView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.transparent));
        // INVISIBLE rather than GONE keeps the blank view's space in the row while hiding it.
        blankView.setVisibility(View.INVISIBLE);
        mKzzPsView.setTextColor(textDarkColor);
        mKzzPsHintView.setTextColor(textLightColor);

        View bottomLine2 = findViewById(R.id.bottom_lime2);
        bottomLine2.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_global_bg_color));
        View bottomLine1 = findViewById(R.id.bottom_lime1);
        bottomLine1.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Views are compared by identity, so only taps on the placement layout itself trigger
        // navigation; taps on its child texts do so only if they are not separately clickable.
        if (view == mKzzPsLayout) {
            // 点击配售区域时分发事件
            EventDispatcher.gotoPage(3954);
        }
    }

}
