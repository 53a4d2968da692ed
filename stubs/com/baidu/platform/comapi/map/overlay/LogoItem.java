// Stand-in for the Baidu map SDK's logo item (served by no registry).
package com.baidu.platform.comapi.map.overlay;

import com.baidu.platform.comapi.map.base.LayerItem;

public class LogoItem extends LayerItem {
}
