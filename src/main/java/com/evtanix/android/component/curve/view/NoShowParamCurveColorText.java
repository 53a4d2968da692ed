/*
 * Indicator text whose onCursorVisible override ignores cursor visibility changes.
 */
package com.evtanix.android.component.curve.view;

/**
 * 光标显示状态变化时不做处理的指标文字
 */
public class NoShowParamCurveColorText extends CurveColorText {

	@Override
	public void onCursorVisible(boolean visible) {
	}

}
