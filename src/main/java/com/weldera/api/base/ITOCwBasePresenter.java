/*
 * Presenter contract pairing a boolean-returning initSdk with a releaseSdk teardown.
 */
package com.weldera.api.base;

import unnamed.Keep2;

@Keep2
public interface ITOCwBasePresenter {

    boolean initSdk();
    void releaseSdk();
}
