/*
 * Carries the caption, content, button labels, type and id of an interaction popup in public
 * fields, each read back through a getter with no checks.
 */
package com.evtanix.middleware.data.mobile;

import unnamed.StuffBaseStruct;

/**
 * desc   : 交互弹窗
 */
public class StuffInteractStruct extends StuffBaseStruct {

    public static final String Default_OK = "确定";
    public static final String Default_CANCEL = "取消";
    public String caption;
    public String content;
    /**
     * Starts at the class default, so a caller that never assigns a label still gets non-null
     * button text.
     */
    public String confirmText = Default_OK;
    public String cancelText = Default_CANCEL;
    public int type;
    public int id;

    /**
     * 获取取消按钮文本
     */
    public String getCancelText() {
        return cancelText;
    }

    /**
     * 获取弹窗标题
     */
    public String getCaption() {
        return caption;
    }

    /**
     * 获取确认(执行) 按钮文本
     */
    public String getConfirmText() {
        return confirmText;
    }

    /**
     * 获取要显示的内容
     */
    public String getContent() {
        return content;
    }

    /**
     * 获取弹窗id
     */
    public int getId() {
        return id;
    }

    /**
     * 获取弹窗类型
     */
    public int getType() {
        return type;
    }
}
