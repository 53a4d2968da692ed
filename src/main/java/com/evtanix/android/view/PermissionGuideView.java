package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 权限引导视图
 */
public class PermissionGuideView extends FrameLayout {

    public PermissionGuideView(Context context) {
        super(context);
    }

    public PermissionGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
