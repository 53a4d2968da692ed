package com.evtanix.plat.android.hxdialog.base;

/**
 * 弹框消失后队列的动作：RESUME 继续显示下一个弹框，PAUSE 暂停，等待再次触发
 */
public enum DismissTag {
    RESUME,
    PAUSE
}
