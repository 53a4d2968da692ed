// Stand-in for the Baidu map SDK's popup item (served by no registry): the merged popup bitmap and the widths of its parts.
package com.baidu.platform.comapi.map.overlay;

import com.baidu.platform.comapi.map.base.LayerItem;

public class PopupItem extends LayerItem {
    public int offset;
    public int count;
    public int leftWidth;
    public int middleWidth;
    public int rightWidth;
}
