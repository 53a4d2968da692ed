// Stand-in for the Baidu map SDK's map listener type (com.baidu.platform.comapi.map.overlay, served by no
// registry; the app holds other pieces of this package).
package com.baidu.platform.comapi.map.overlay;

public interface MapListener {
}
