/*
 * Holds one bottom-menu entry, just a mutable title String.
 */
package com.jalvirex.framework.support.model;

/**
 * 底部菜单的一项
 */
public class BottomMenu {
    private String title;

    public BottomMenu(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
