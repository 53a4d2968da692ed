/*
 * Lets the user choose automatic or manual screen brightness and a brightness level, then confirm
 * or cancel. onFinishInflate reads the system brightness mode, the stored checkbox state and
 * whether a light sensor exists. It shows the auto checkbox only when a sensor is present and the
 * API level supports the mode setting, and toggling the checkbox updates isCheck and hides or
 * shows the brightness bar. OK writes the chosen mode to system settings, sets the window
 * brightness for manual mode, stores state through the bar and goes back; Cancel restores the
 * bar's initial brightness and goes back.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.BrightnessBar;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.Logger2;
import unnamed.RuntimeParam;

public class LightSettingLayout extends RelativeLayout 
implements Component, View.OnClickListener
{
	public Button btnOk;
	public Button btnCancel;

	/**
	 * Set true in onFinishInflate, and only on API level 8 or above.
	 */
	public boolean hasAutoBrightness = false;
	public BrightnessBar brightnessBar;
	public CheckBox autoBrightness;

	/**
	 * 是否选中自动亮度
	 */
	public static int NO_CHECK = 0;
	/**
	 * Compared against isCheck; onClick tests the literal 1, which matches CHECK.
	 */
	public static int CHECK = 1;
	/**
	 * -1 until onFinishInflate, then the stored "ischeck" preference (default 0), which is
	 * overwritten from the system mode when the checkbox is shown.
	 */
	public int isCheck = -1;
	/**
	 * Static, so every instance shares it; onFinishInflate fills it from the system setting and
	 * setBrightnessMode can overwrite it.
	 */
	public static int brightnessMode;

	/**
	 * Keys passed to brightnessBar.setInitInfo; ISCHECK is also read from the electric_setting.dat
	 * preferences in onFinishInflate.
	 */
	public static String BRIGHTEN = "brighten";
	public static String ISCHECK = "ischeck";
	
	public Context mContext;
	
	/**
	 * 用sharedpreferences 存储 电量管理的数据
	 */
	public static final String STR_RESTYPE_ELE_SETTING= "electric_setting.dat";
	
	/**
	 * 获取是否是自动调节的状态
	 * @return 是否是自动调节的状态
	 */
	public static int getBrightnessMode() {
		// Returns the last stored value, not a fresh read of the system setting.
		return brightnessMode;
	}

	/**
	 * 设置是否是自动调节亮度状态
	 * @param brightnessMode 1 自动调节 0 手动调节
	 */
	public static void setBrightnessMode(int brightnessMode) {
		LightSettingLayout.brightnessMode = brightnessMode;
	}

	public LightSettingLayout(Context context) {
		super(context);
	}
	
	public LightSettingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 *应用设置
	 */
	public void applyLigthSetting() {
		//处理调节模式
		try {
			// Reads the mode that onClick has just written and writes the same value back, so the
			// system mode stays as chosen.
			boolean mode = Settings.System.getInt(
					this.getContext().getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;

			if (mode) {
				putIntToSystemSettings(Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
 			} else {
				putIntToSystemSettings(Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
 			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(brightnessBar != null) {
			brightnessBar.setInitInfo(BRIGHTEN, brightnessBar.getCurrentBrighten());

		}
	}

	/**
	 * 取消设置
	 */
	public void cancelLigthSetting() {
		try {
			// Cancel never changes the mode: whatever the system reports is written back
			// unchanged.
			boolean mode = Settings.System.getInt(
					this.getContext().getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
			if (mode) {
				putIntToSystemSettings(Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
  			} else {
  				putIntToSystemSettings(Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
 			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//还原亮度调整
		if(brightnessBar != null) {
			// Reverts the window to the level the bar reports as its initial one, undoing any
			// dragging.
			brightnessBar.setWindwoBrighten(brightnessBar.getInitBrighten());
		}

	}
	private void putIntToSystemSettings(String key,int value){
		// Null or empty keys are ignored; any exception from the write is logged and swallowed, so
		// a failed write leaves the setting as it was without telling the caller.
		if(key == null || "".equals(key)) return;
		try{
			Settings.System.putInt(this.getContext().getContentResolver(), key, value);
		}catch(Exception e){
			Logger2.logException(e);
		}
		
	}
	@Override
	public int OnNotifyProcess(String content) {
		return 0;
	}

	@Override
	public void lock() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg_transparent));

		mContext = this.getContext();

		// Used only to check for a light sensor; without one the auto checkbox is hidden.
		SensorManager sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		btnOk = (Button) findViewById(R.id.btn_light_ok);
		btnCancel = (Button) findViewById(R.id.btn_light_cancel);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		SharedPreferences sp = this.getContext().getSharedPreferences(
				STR_RESTYPE_ELE_SETTING, Context.MODE_PRIVATE);
		// Kept only when the checkbox is hidden; otherwise it is overwritten below from the system
		// mode.
		isCheck = sp.getInt(ISCHECK, 0);
		boolean hasSensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT) != null;

		autoBrightness = (CheckBox) findViewById(R.id.auto_brightness);
		autoBrightness.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		autoBrightness.setButtonDrawable(R.drawable.checkbox_button);
 		brightnessBar = (BrightnessBar) findViewById(R.id.light_setting);
		//根据是否是自动模式初始化界面
		boolean mode = false;
		// SCREEN_BRIGHTNESS_MODE exists only from API level 8, so on older devices mode stays
		// false and the checkbox is hidden.
		if (Build.VERSION.SDK_INT >= 8) {
			hasAutoBrightness = true;
			try {
				// If reading the setting fails, mode stays false and the checkbox starts
				// unchecked.
				brightnessMode = Settings.System.getInt(this.getContext()
						.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
				mode = brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Needs both a light sensor and mode support; otherwise only the bar is shown.
		if(hasSensor & hasAutoBrightness) {
			if (mode) {
				autoBrightness.setChecked(true);
				isCheck = CHECK;
				//隐藏调节亮度bar
				brightnessBar.setVisibility(View.GONE);
			} else {
				autoBrightness.setChecked(false);
				isCheck = NO_CHECK;
 			}

			//自动亮度选择监听
			autoBrightness
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							// Only changes isCheck and visibility; nothing is written to system
							// settings until OK is pressed.
							if (isChecked) {
								//隐藏调节亮度bar
								brightnessBar.setVisibility(View.GONE);
								isCheck = CHECK;
							} else {
								isCheck = NO_CHECK;
								//显示调节亮度bar
								brightnessBar.setVisibility(View.VISIBLE);
							}
 						}
					});
		}else {
			//隐藏亮度调节box
			autoBrightness.setVisibility(View.GONE);
   		}

	}


	@Override
	public void onForeground() {

	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {

	}

	@Override
	public void onRemove() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onClick(View v) {
		if (v == btnOk) {
			// Saves the checkbox state through the bar before the mode is written.
			brightnessBar.setInitInfo(ISCHECK, isCheck);
			// When the checkbox is hidden, isCheck is the stored preference, so a stored 1 still
			// selects automatic mode.
			if (isCheck == 1) {
				putIntToSystemSettings(Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
 			} else {
 				putIntToSystemSettings(Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				// Example: a progress of 100 sets the window brightness value to 150.
				brightnessBar.setWindwoBrighten(brightnessBar.getProgress() + 50);

			}
			applyLigthSetting();
			// Both buttons leave the page with the same back action, after applying or undoing the
			// setting.
			MiddlewareProxy.executorAction(new EQBackAction(1));

		} else if (v == btnCancel) {
			cancelLigthSetting();
			MiddlewareProxy.executorAction(new EQBackAction(1));
 		}

	}

}
