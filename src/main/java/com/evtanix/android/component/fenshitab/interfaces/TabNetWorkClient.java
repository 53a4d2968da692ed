/*
 * Data receiver that is also notified when its control is removed.
 */
package com.evtanix.android.component.fenshitab.interfaces;

import unnamed.DataReceiver;

public interface TabNetWorkClient extends DataReceiver {
    /**
     * 当控件被移除时回调
     */
    void onRequestRemove();
}
