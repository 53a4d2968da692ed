/*
 * Single row of a confirmation dialog that shows one value in a themed TextView. onFinishInflate
 * looks up the TextView and then colours it. setItemData therefore only works after inflation,
 * because mConfirmContentTv is null before that.
 */
package com.evtanix.android.weituo.gznhg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.plat.android.R;

public class WeituoConfimDialogItemView extends LinearLayout {

    public TextView mConfirmContentTv;

    public WeituoConfimDialogItemView(Context context) {
        super(context);
    }

    public WeituoConfimDialogItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoConfimDialogItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItemData(String value) {
        // The text is set only when WeiTuoUtil.allNotEmpty accepts the value; otherwise the
        // TextView keeps its previous text.
        if(WeiTuoUtil.allNotEmpty(new String[]{value})){
            mConfirmContentTv.setText(value);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initTheme();
    }

    private void initView() {
        mConfirmContentTv = findViewById(R.id.tv_confirm_value);
    }

    private void initTheme() {
        mConfirmContentTv.setTextColor(ThemeManager.getColor(getContext(),R.color.wt_account_text_color));
    }
}
