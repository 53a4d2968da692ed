// Stand-in for the Baidu map SDK's message center (com.baidu.platform.comapi.map.overlay, served by no
// registry; the app holds other pieces of this package): the one dispatcher that map engine messages go to.
package com.baidu.platform.comapi.map.overlay;

public class MessageCenter {

    private static final MessageDispatcher sDispatcher = new MessageDispatcher();

    public static MessageDispatcher getDispatcher() {
        return sDispatcher;
    }
}
