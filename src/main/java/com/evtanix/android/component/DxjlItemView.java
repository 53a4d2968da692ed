/*
 * Shows one on/off setting row (a name, an optional Level2 badge and a switch) and fills it from a
 * DxjlSettingModel through initData. onFinishInflate looks up the child views and colors them, so
 * initData, initTheme and isOpened must only run after inflation. The row listens to its own
 * switch and turns it back off when an option that needs a login is turned on while logged out.
 * The model keeps the state it was given, so callers can compare it with isOpened to see whether
 * the user changed the row.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXSwitchButtonNew;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.DxjlSettings;
import unnamed.DxjlSettingModel;

public class DxjlItemView extends RelativeLayout implements HXSwitchButtonNew.OnChangedListener {
    public TextView mTextName;

    public TextView mLevel2Icon;

    public HXSwitchButtonNew mSwitchButton;

    public View mBottomDivider;

    public static final String LEVEL2 = "Level2";

    /**
     * Set only by initData. Toggling the switch never updates it, so its isChecked value stays the
     * state the row was first shown with.
     */
    public DxjlSettingModel mDataModel;

    public DxjlItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DxjlItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DxjlItemView(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        initView();
    }

    private void initView() {
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.item_bg));

        mTextName = (TextView) findViewById(R.id.text_itemname);
        mTextName.setTextColor(ThemeManager.getColor(getContext(),
                R.color.systemsetting_text));

        mSwitchButton = (HXSwitchButtonNew) findViewById(R.id.item_switch);
        mSwitchButton.setOnChangedListener(this);

        mLevel2Icon = (TextView) findViewById(R.id.text_level2_icon);

        mBottomDivider = findViewById(R.id.line);
        mBottomDivider.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.divide_bg));
    }

    public DxjlSettingModel getDxjlSettingModel() {
        return mDataModel;
    }

    /**
     * A null model is stored, but the texts, badge and switch are left as they were, so the row
     * keeps showing its previous content.
     */
    public void initData(DxjlSettingModel dxjlSettingModel) {
        mDataModel = dxjlSettingModel;

        if (mDataModel != null) {
            mTextName.setText(mDataModel.getName());

            mLevel2Icon.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.software_update));
            mLevel2Icon.setText(LEVEL2);
            mLevel2Icon.setVisibility(mDataModel.isLevel2() ? View.VISIBLE
                    : View.GONE);

            mSwitchButton.setChecked(mDataModel.isChecked());

            mBottomDivider.setVisibility(mDataModel.isDividerVisible() ? View.VISIBLE
                    : View.GONE);

            mLevel2Icon.setTextColor(Color.WHITE);
        }
    }

    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.item_bg));
        
        mBottomDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.label_divide_color));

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

    /**
     * Only a switch-on is checked. For example, turning on a Level2 option while logged out sets
     * the switch back to false. If that call reports again with false, the outer test skips it, so
     * no loop can start.
     */
    @Override
    public void onChanged(HXSwitchButtonNew button, boolean checkState) {
        if (checkState) {
            // Without a model, the id -1 is passed on, so the result rests on how
            // DxjlSettings.isLevel2Option treats -1.
            int optionId = mDataModel != null ? mDataModel.getId() : -1;
            boolean isLevel2Option = DxjlSettings.isLevel2Option(optionId);
            if (isLevel2Option && !MiddlewareProxy.isLogin()) { // 若是icon level2标识的，需要登录
                mSwitchButton.setChecked(false);
            }
        }
    }

}
