/*
 * Hosts the notification settings for one-tap new-issue subscription: a master switch and a
 * dependent checkbox row whose states live in one SharedPreferences file. Views are looked up and
 * themed once inflation finishes, while the stored state is loaded only when the page reports
 * inflation done. Flipping the master switch saves its state, puts the checkbox value back to its
 * resource default and redraws the row. Clicking the row toggles the stored checkbox value. The
 * row accepts clicks only while the switch is on.
 */
package com.evtanix.android.weituo.yjdxkzz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.HXSwitchButton;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;

/**
 * The page framework drives this view through the Component callbacks; most of them are empty
 * here.
 */
public class NewStockNotifySetting extends LinearLayout implements Component, View.OnClickListener {

    public RelativeLayout notifyLl;
    public LinearLayout switchNotifyLl;
    public HXSwitchButton switchNewStock;//申购通知设置
    /**
     * tvShengouTips is themed like the other texts but gets no content from this class.
     */
    public TextView tvNotifyTitle, tvNotifyTitleTips, tvNotifyCancel, tvNotifyExample, tvShengouTips;
    public View llCheckKZZ;
    public ImageView imgCheckKZZ;

    public NewStockNotifySetting(Context context) {
        this(context, null);
    }

    public NewStockNotifySetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All lookups assume the inflated layout holds these ids; a missing id leaves a null field,
     * and every later method would then fail on it.
     */
    private void init() {
        notifyLl = (RelativeLayout) findViewById(R.id.ll_yjdx_notify);
        switchNotifyLl = (LinearLayout) findViewById(R.id.ll_yjdx_switch_notify);
        switchNewStock = (HXSwitchButton) findViewById(R.id.switch_notify_setting_newstock);
        tvNotifyTitle = (TextView) findViewById(R.id.tv_notify_setting_title);
        tvNotifyTitleTips = (TextView) findViewById(R.id.tv_notify_setting_title_tips);
        tvNotifyCancel = (TextView) findViewById(R.id.tv_notify_cancel);
        tvNotifyExample = (TextView) findViewById(R.id.tv_notify_example);
        tvShengouTips = (TextView) findViewById(R.id.txt_xgsg_tips);

        llCheckKZZ = findViewById(R.id.ll_yjdx_kzz);
        // Registered before the stored state is known; updateKZZNotifySetting later turns
        // clickability off while the master switch is off.
        llCheckKZZ.setOnClickListener(this);
        imgCheckKZZ = (ImageView) findViewById(R.id.img_yjdx_kzz);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Theming must follow init(), because initTheme dereferences the fields that init fills
        // in.
        init();
        initTheme();
    }

    /**
     * Content areas get the apply-specific background. Titles and the cancel text use the apply
     * dark colour; tips and examples use the general dark colour.
     */
    private void initTheme() {
        //一键打新专属样式
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_global_bg_color));
        notifyLl.setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.apply_content_bg_color));
        switchNotifyLl.setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.apply_content_bg_color));

        int darkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int applyDarkColor = ThemeManager.getColor(getContext(), R.color.apply_text_dark_color);
        tvNotifyTitle.setTextColor(applyDarkColor);
        tvNotifyTitleTips.setTextColor(darkColor);
        tvNotifyCancel.setTextColor(applyDarkColor);
        tvNotifyExample.setTextColor(darkColor);
        tvShengouTips.setTextColor(darkColor);
    }


    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }


    @Override
    public void onActivity() {

    }


    @Override
    public void onBackground() {

    }


    @Override
    public void onForeground() {

    }


    @Override
    public void onPageFinishInflate(HXUIController controller) {
        // Needs init() to have run already; switchNewStock, llCheckKZZ and imgCheckKZZ are all
        // used here.
        initTransAllSettingCheckView();
    }


    @Override
    public void onRemove() {

    }


    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    /*
     *	交易申购设置开关监听
     */
    private void initTransAllSettingCheckView() {
        // With nothing stored yet, the master switch reads as on.
        boolean switchChecked = SharedPrefUtils.getBoolean(getContext(), SP_YJDX_NOTIFY_SETTING, SP_IS_NOTIFY_SETTING_NOTIFY_STATE, true);
        switchNewStock.setChecked(switchChecked);
        switchNewStock.setOnChangedListener((switchButton, checkState) -> {
            SharedPrefUtils.saveBoolean(getContext(), SP_YJDX_NOTIFY_SETTING, SP_IS_NOTIFY_SETTING_NOTIFY_STATE, checkState);
            // Any change of the switch, on or off, overwrites the checkbox choice with the default
            // from R.bool.yjdx_notify_setting_not_kzz_default.
            SharedPrefUtils.saveBoolean(getContext(), SP_YJDX_NOTIFY_SETTING, SP_YJDX_NOTIFY_SETTING_NOT_KZZ, getResources().getBoolean(R.bool.yjdx_notify_setting_not_kzz_default));//开关一变，可转债设置恢复默认值
            updateKZZNotifySetting(checkState);
        });
        //可转债申购内容
        updateKZZNotifySetting(switchChecked);
    }

    /**
     * Only while the switch is on does the icon show the stored value. Otherwise it is forced to
     * unselected, but the stored value is left alone.
     */
    private void updateKZZNotifySetting(boolean switchChecked) {
        // setClickable(false) stops onClick from firing, so the stored value cannot change while
        // the switch is off.
        llCheckKZZ.setClickable(switchChecked);
        if (switchChecked) {
            boolean value = SharedPrefUtils.getBoolean(getContext(), SP_YJDX_NOTIFY_SETTING, SP_YJDX_NOTIFY_SETTING_NOT_KZZ, getResources().getBoolean(R.bool.yjdx_notify_setting_not_kzz_default));
            imgCheckKZZ.setImageResource(ThemeManager.getDrawableRes(getContext(), value ? R.drawable.one_key_apply_select : R.drawable.one_key_apply_unselect));
        } else {
            imgCheckKZZ.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.one_key_apply_unselect));
        }
    }

    /**
     * 配置信息
     */
    private static final String SP_YJDX_NOTIFY_SETTING = "SP_YJDX_NOTIFY_SETTING";//打新通知设置
    private static final String SP_IS_NOTIFY_SETTING_NOTIFY_STATE = "sp_is_notify_setting_notify_state";//申购信息通知状态
    private static final String SP_YJDX_NOTIFY_SETTING_NOT_KZZ = "SP_YJDX_NOTIFY_SETTING_NOT_KZZ";//可转债申购通知


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_yjdx_kzz) {
            // The icon is drawn from the value read before the toggle. A stored true is saved as
            // false and drawn as unselected, and the reverse for false.
            boolean value = SharedPrefUtils.getBoolean(getContext(), SP_YJDX_NOTIFY_SETTING, SP_YJDX_NOTIFY_SETTING_NOT_KZZ, getResources().getBoolean(R.bool.yjdx_notify_setting_not_kzz_default));
            SharedPrefUtils.saveBoolean(getContext(), SP_YJDX_NOTIFY_SETTING, SP_YJDX_NOTIFY_SETTING_NOT_KZZ, !value);
            imgCheckKZZ.setImageResource(ThemeManager.getDrawableRes(getContext(), value ? R.drawable.one_key_apply_unselect : R.drawable.one_key_apply_select));
        }
    }


    @Override
    public void lock() {


    }


    @Override
    public void unlock() {


    }


}
