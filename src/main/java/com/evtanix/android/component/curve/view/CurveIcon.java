/*
 * Curve node that draws nothing but claims touches by returning true from
 * shouldInterceptTouchEvent; IconType separates bitmap icons from text icons.
 */
package com.evtanix.android.component.curve.view;

import android.graphics.Canvas;

import unnamed.CurveNode;

/**
 * 曲线图标
 * 
 */
public class CurveIcon extends CurveNode {
	
	 // 图标分组类型
    public enum IconType {
        /**
         * 图片类型
         */
        Bitmap,
        /**
         * 文字类型
         */
        Text;
    }

	@Override
	public void draw(int dx, int dy, Canvas canvas) {
	
	}
	
	@Override
	public boolean shouldInterceptTouchEvent() {
		return true;
	}

}
