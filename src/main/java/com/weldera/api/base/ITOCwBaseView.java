/*
 * View contract that receives its presenter, of generic type T, through setPresenter.
 */
package com.weldera.api.base;

import unnamed.Keep2;

@Keep2
public interface ITOCwBaseView<T> {
    void setPresenter(T presenter);
}
