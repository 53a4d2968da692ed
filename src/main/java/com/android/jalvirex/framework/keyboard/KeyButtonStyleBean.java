/*
 * Holds one key's style: background colour, text, text colour and text size, each stored as a
 * nullable object type with plain getters and setters.
 */
package com.android.jalvirex.framework.keyboard;

/**
 * 按键样式的bean类
 */
public class KeyButtonStyleBean {

	public Integer mBackgroundColor;

	public String mText;

	public Integer mTextColor;

	/** 字体大小 **/
	public Float mTextSize;

	/**
	 * Every field starts as null; the boxed types are what allow that.
	 */
	public KeyButtonStyleBean() {
		mTextColor = null;
		mBackgroundColor = null;
		mText = null;
		mTextSize = null;
	}

	public Integer getBackgroundColor() {
		return mBackgroundColor;
	}

	public String getText() {
		return mText;
	}

	public Integer getTextColor() {
		return mTextColor;
	}

	public Float getTextSize() {
		return mTextSize;
	}

	public void setBackgroundColor(Integer mBackgroundColor) {
		this.mBackgroundColor = mBackgroundColor;
	}

	public void setText(String mText) {
		this.mText = mText;
	}

	public void setTextColor(Integer mTextColor) {
		this.mTextColor = mTextColor;
	}

	public void setTextSize(Float mTextSize) {
		this.mTextSize = mTextSize;
	}

}
