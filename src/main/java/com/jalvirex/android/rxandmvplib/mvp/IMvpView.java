package com.jalvirex.android.rxandmvplib.mvp;

/**
 * MVP中View层的公共接口，Presenter通过它回调界面
 */
public interface IMvpView {
}
