/*
 * Colour string the page asks for; null until the field is filled.
 */
package com.torvora.app.sjkh.model;

/**
 * H5 设置状态栏颜色的参数
 */
public class StateBarColorModel {
    private String color;

    public String getColor() {
        return color;
    }
}
