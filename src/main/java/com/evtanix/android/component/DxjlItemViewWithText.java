/*
 * Shows a setting row with a name, a description line and a switch, and fills it from a
 * DxjlSettingModel. Unlike DxjlItemView, it registers no change listener, so its switch toggles
 * with no login check, and it has no Level2 badge. onFinishInflate finds the views first and then
 * applies the theme, so initTheme must come after initView.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXSwitchButtonNew;
import com.evtanix.plat.android.R;

import unnamed.DxjlSettingModel;

public class DxjlItemViewWithText extends RelativeLayout {

    public TextView mTextName;

    public HXSwitchButtonNew mSwitchButton;

    public View mBottomDivider;

    /**
     * Colored once in initView only. initTheme does not recolor it, and initData never sets its
     * text.
     */
    public TextView mTextDes;

    public DxjlSettingModel mDataModel;

    public DxjlItemViewWithText(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public DxjlItemViewWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DxjlItemViewWithText(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        initView();
        initTheme();
    }

    private void initView() {
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.item_bg));

        mTextName = (TextView) findViewById(R.id.text_itemname);
        mTextDes = (TextView) findViewById(R.id.text_des);
        mTextDes.setTextColor(ThemeManager.getColor(getContext(),
                R.color.systemsetting_status_text));

        mSwitchButton = (HXSwitchButtonNew) findViewById(R.id.item_switch);

        mBottomDivider = findViewById(R.id.line);
    }

    public DxjlSettingModel getDxjlSettingModel() {
        return mDataModel;
    }

    /**
     * A null model is stored without touching the views. The model's Level2 flag and id are not
     * used by this row.
     */
    public void initData(DxjlSettingModel dxjlSettingModel) {
        mDataModel = dxjlSettingModel;

        if (mDataModel != null) {
            mTextName.setText(mDataModel.getName());
            mSwitchButton.setChecked(mDataModel.isChecked());
            mBottomDivider.setVisibility(mDataModel.isDividerVisible() ? View.VISIBLE
                    : View.GONE);
        }
    }

    /**
     * Uses the fields found by initView; calling it before inflation has finished would reach null
     * views.
     */
    public void initTheme() {
        mBottomDivider.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.divide_bg));
        mTextName.setTextColor(ThemeManager.getColor(getContext(),
                R.color.systemsetting_text));
    }

    /**
     * 当前开关按钮状态
     * 
     * @return true: 开关按钮为开启状态
     */
    public boolean isOpened() {
        return mSwitchButton.isChecked();
    }

}
