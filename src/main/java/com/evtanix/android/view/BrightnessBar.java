/*
 * A SeekBar that sets the brightness of its host Activity's window, with progress offset by 50 so
 * the lowest position still maps to brightness 50. Each constructor installs the bar as its own
 * listener and then calls init, which reads a saved brightness from a private preferences file,
 * falling back to the system brightness, and sets the progress to that value minus 50. When that
 * moves the bar, onProgressChanged applies the brightness. setInitInfo writes a value under any
 * key; this class never calls it, so saving is left to callers.
 */
package com.evtanix.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.SeekBar;

/**
 * @ClassName: BrightnessBar
 * @PackAge: com.evtanix.android.view
 * @Annotation: 设置手机屏幕亮度滑动条
 */
public class BrightnessBar extends SeekBar implements SeekBar.OnSeekBarChangeListener{

    /** 自定义保存的文件名 */
    public static final String STR_RESTYPE_ELE_SETTING = "electric_setting.dat";
    /**
     * Preferences key under which the brightness value is stored.
     */
    public static final String BRIGHTEN = "brighten";

    /**
     * Brightness on the 0-255 scale, kept equal to progress + 50 whenever the bar moves.
     */
    public int currentBrighten;
    /**
     * Value loaded at startup, kept apart from currentBrighten so a caller can compare against it
     * or restore it.
     */
    public int initBrighten;
    public BrightnessBar(Context context) {
        super(context);
        this.setOnSeekBarChangeListener(this);
        this.init();
    }

    public BrightnessBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnSeekBarChangeListener(this);
        this.init();
    }

    public BrightnessBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOnSeekBarChangeListener(this);
        this.init();
    }
    public void init() {
        this.getInitInfo();
        // Example: a saved 178 gives progress 128; a value below 50 gives a negative progress,
        // which SeekBar clamps to 0.
        this.setProgress(this.currentBrighten - 50);
    }

    /**
     * 		<p>Method: getInitInfo</p>
     * <p>Description: 从配置文件读取亮度信息</p>
     */
    public void getInitInfo() {
        SharedPreferences in = getContext().getSharedPreferences(
                STR_RESTYPE_ELE_SETTING, Context.MODE_PRIVATE);
        if (in != null) {
            // 亮度信息,默认为当前窗口亮度
            this.currentBrighten = in.getInt(BRIGHTEN, this.getCurrentWindwoBrighten());

            this.setInitBrighten(currentBrighten);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

        // Example: progress 205 gives 255, which setWindwoBrighten turns into a screenBrightness
        // of 1.0.
        this.currentBrighten = progress + 50;
        this.setWindwoBrighten(this.currentBrighten);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 		<p>Method: getCurrentBrighten</p>
     * <p>Description: 返回当前的 亮度</p>
     */
    public int getCurrentBrighten() {
        return this.currentBrighten;
    }

    /**
     * 		<p>Method: setInitInfo</p>
     * <p>Description:保存配置信息</p>
     * @param key
     * @param value
     */
    public void setInitInfo(String key, int value) {
        SharedPreferences in = getContext().getSharedPreferences(
                STR_RESTYPE_ELE_SETTING, Context.MODE_PRIVATE);
        if (in != null) {
            SharedPreferences.Editor edit = in.edit();
            edit.putInt(key, value);
            // commit writes synchronously before returning.
            edit.commit();
        }
    }

    /**
     * 		<p>Method: setWindwoBrighten</p>
     * <p>Description: 设置窗口 的亮度</p>
     * @param brighten (0-255)
     */
    public void setWindwoBrighten(int brighten) {
        // Only an Activity context has a window to change; with any other context nothing happens.
        if ( getContext() instanceof  Activity ) {
            WindowManager.LayoutParams params = ((Activity) getContext()).getWindow().getAttributes();
            // Maps 0-255 onto the 0.0-1.0 window scale, so 128 gives about 0.50.
            params.screenBrightness = brighten/255.0f;
            ((Activity) getContext()).getWindow().setAttributes(params);
        }

    }

    /**
     * 		<p>Method: getCurrentWindwoBrighten</p>
     * <p>Description: 获取窗口亮度</p>
     * @return (0-255)
     */
    public int getCurrentWindwoBrighten(){
        int brighten =255;
        try {
            // Reads the system setting on its 0-255 scale; if the setting is missing, 255 is
            // returned.
            brighten = android.provider.Settings.System.getInt(getContext().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException localSettingNotFoundException) {
            return brighten;
        }
        return brighten;
    }

    public void setInitBrighten(int brighten) {
        this.initBrighten = brighten;
    }

    public int getInitBrighten() {
        return initBrighten;
    }
}
