// Stand-in for the Baidu map SDK's map event listener (com.baidu.platform.comapi.map.overlay, served by no
// registry; the app holds other pieces of this package).
package com.baidu.platform.comapi.map.overlay;

public interface MapEventListener {

    /**
     * @param event 事件类型(消息 65289 的 arg1)
     * @param param 事件参数(arg2)
     */
    void onEvent(int event, int param);
}
