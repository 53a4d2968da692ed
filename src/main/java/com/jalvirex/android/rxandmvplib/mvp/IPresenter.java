/*
 * The presenter contract for one IMvpView type: attachView supplies the view and detachView
 * releases it.
 */
package com.jalvirex.android.rxandmvplib.mvp;

/**
 * MVP中Presenter层接口：绑定与解绑View
 */
public interface IPresenter<V extends IMvpView> {

    void attachView(V mvpView);

    void detachView();
}
