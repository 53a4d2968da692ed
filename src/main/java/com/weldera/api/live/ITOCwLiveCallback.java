/*
 * Declares one callback, given an action's code once it finishes.
 */
package com.weldera.api.live;

import androidx.annotation.Keep;

@Keep
public interface ITOCwLiveCallback {

    /**
     * 当动作结束后回调
     *
     * @param actionCode 动作code
     */
    void onActionFinished(int actionCode);

}
