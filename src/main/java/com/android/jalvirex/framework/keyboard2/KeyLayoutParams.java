/*
 * Layout parameters that carry each key's cell position, cell size and cell padding, alongside the
 * inherited width and height of the visible key itself.
 */
package com.android.jalvirex.framework.keyboard2;

import android.view.ViewGroup;

/**
 * 键的布局参数：键所在格子的左上角(x, y)、格子宽高及格子内边距；width/height为键的可见大小
 */
public class KeyLayoutParams extends ViewGroup.LayoutParams {

    public int x;
    public int y;
    public int cellWidth;
    public int cellHeight;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;

    public KeyLayoutParams(int width, int height) {
        super(width, height);
    }
}
