/*
 * Shows a LinearLayout panel of five fraction buttons for the flash-order keyboard: all, half, one
 * third, two thirds and one quarter. After inflation, each button is found by id, tagged with a
 * LatinKeyboard.KeyInfo code and given a click handler. The handler forwards the tag's code, text
 * and label to whichever HexinKeyListener is registered at click time. initTheme recolours the
 * dividers, the panel background and the buttons from ThemeManager, and it uses the button fields
 * that initView fills.
 */
package com.evtanix.android.view.inputmethod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.AppLogger;
import unnamed.ThemeAware;

/**
 * 闪电下单左边键盘
 *
 */
public class FlashOrderLeftKeyboardFrame extends LinearLayout implements ThemeAware {

	/**
	 * Log tag for AppLogger errors.
	 */
	public static final String TAG = "FlashOrderLeftKeyboardFrame";
	/**全部按钮**/
	public TextView mAllBtn;
	/**一半按钮**/
	public TextView mHalfBtn;
	/**三分之一按钮**/
	public TextView mOneThirdBtn;
	/**三分之二按钮**/
	public TextView mTwoThirdBtn;
	/**四分之一按钮**/
	public TextView mOneFourthBtn;
	/**按钮点击事件监听**/
	public SoftKeyboard.HexinKeyListener mOnHexinKeyListener;
	
	public FlashOrderLeftKeyboardFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FlashOrderLeftKeyboardFrame(Context context){
		super(context);
	}

	/**
	 * 初始化View
	 */
	public void initView() {

		// The layout must contain every key id, because setTag runs before the null check in the
		// private setOnHexinKeyListener.
		mAllBtn = (TextView) findViewById(R.id.key_all);
		// Each code is handed unchanged to onHexinKey. The two-thirds button carries -60004 and
		// the quarter -60003, so the codes do not follow field order.
		mAllBtn.setTag(new LatinKeyboard.KeyInfo(-60000));
		setOnHexinKeyListener(mAllBtn);

		mHalfBtn = (TextView) findViewById(R.id.key_half);
		mHalfBtn.setTag(new LatinKeyboard.KeyInfo(-60001));
		setOnHexinKeyListener(mHalfBtn);

		mOneThirdBtn = (TextView) findViewById(R.id.key_one_third);
		mOneThirdBtn.setTag(new LatinKeyboard.KeyInfo(-60002));
		setOnHexinKeyListener(mOneThirdBtn);

		mTwoThirdBtn = (TextView) findViewById(R.id.key_two_third);
		mTwoThirdBtn.setTag(new LatinKeyboard.KeyInfo(-60004));
		setOnHexinKeyListener(mTwoThirdBtn);

		mOneFourthBtn = (TextView) findViewById(R.id.key_one_fourth);
		mOneFourthBtn.setTag(new LatinKeyboard.KeyInfo(-60003));
		setOnHexinKeyListener(mOneFourthBtn);

	}

	/**
	 * Wiring happens here because children found by findViewById exist only after inflation
	 * finishes.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	/**
	 * The listener may be registered before or after inflation, since each click handler reads
	 * this field at click time; null is allowed.
	 */
	@Override
	public void setOnHexinKeyListener(SoftKeyboard.HexinKeyListener l) {
		this.mOnHexinKeyListener = l;
	};
	
	/**
	 * 给按钮设置点击事件监听
	 * @param v 按钮
	 */
	private void setOnHexinKeyListener(View v){
		// A missing view is logged and skipped instead of throwing.
		if(null == v){	
			AppLogger.error(TAG, "Button is null when excute setOnHexinKeyListener()...");
			return;
		}
		
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Object tag = v.getTag();
				// A click is forwarded only if a listener is set and the tag is a KeyInfo;
				// otherwise it is only logged.
				if(null!=mOnHexinKeyListener && (tag instanceof LatinKeyboard.KeyInfo)){
					LatinKeyboard.KeyInfo ki = (LatinKeyboard.KeyInfo) tag;
					mOnHexinKeyListener.onHexinKey(ki.code, ki.text, ki.label);
				}else{
					AppLogger.error(TAG, "OnHexinKeyListener not registed ...");
				}
			}
		});

		
	}
	
	
	@Override
	public void initTheme() {
		// Three theme values are resolved once and shared by all dividers and buttons.
		int deviderColor = ThemeManager.getColor(getContext(), R.color.key_deviderline_color);
		int jianbianRes = ThemeManager.getDrawableRes(getContext(), R.drawable.key_image_bg);
		int textColor  = ThemeManager.getColor(getContext(), R.color.key_label_textcolor);
		
		findViewById(R.id.key_devider1).setBackgroundColor(deviderColor);
		findViewById(R.id.key_devider2).setBackgroundColor(deviderColor);
		findViewById(R.id.key_devider3).setBackgroundColor(deviderColor);
		findViewById(R.id.key_devider4).setBackgroundColor(deviderColor);
		
		// The panel's own background also gets the divider colour.
		setBackgroundColor(deviderColor);
		
		// All five buttons share one background resource and one text colour. initView must have
		// run first, or these fields are null.
		mAllBtn.setBackgroundResource(jianbianRes);
		mAllBtn.setTextColor(textColor);
		mHalfBtn.setBackgroundResource(jianbianRes);
		mHalfBtn.setTextColor(textColor);
		mOneThirdBtn.setBackgroundResource(jianbianRes);
		mOneThirdBtn.setTextColor(textColor);
		mTwoThirdBtn.setBackgroundResource(jianbianRes);
		mTwoThirdBtn.setTextColor(textColor);
		mOneFourthBtn.setBackgroundResource(jianbianRes);
		mOneFourthBtn.setTextColor(textColor);

	}
	
	
}
