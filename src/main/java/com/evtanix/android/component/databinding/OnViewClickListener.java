package com.evtanix.android.component.databinding;

import android.view.View;

/**
 * 布局中 onViewClickListener 属性绑定的点击监听
 */
public interface OnViewClickListener extends View.OnClickListener {
}
