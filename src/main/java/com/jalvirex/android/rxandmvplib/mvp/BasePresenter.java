/*
 * Ties a presenter to one view and to a disposable container whose lifetime matches that link:
 * attachView sets both and detachView clears both, disposing the container first.
 * checkViewAttached lets subclasses fail fast with MvpViewNotAttachedException while no view is
 * set.
 */
package com.jalvirex.android.rxandmvplib.mvp;

import unnamed.CompositeDisposable;

public class  BasePresenter<T extends IMvpView> implements IPresenter<T> {

    public T mMvpView;
    public CompositeDisposable mCompositeDisposable;

    @Override
    public void attachView(T mvpView) {
        mMvpView = mvpView;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detachView() {
        mMvpView = null;
        // Requires a prior attachView, since the container is dereferenced here; a second
        // detachView without reattaching finds it already null.
        mCompositeDisposable.dispose();
        mCompositeDisposable = null;
    }

    public boolean isViewAttached() {
        return mMvpView != null;
    }

    public T getMvpView() {
        return mMvpView;
    }

    public void checkViewAttached() {
        if (!isViewAttached()) throw new MvpViewNotAttachedException();
    }

    public static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("Please call Presenter.attachView(MvpView) before"
                    + " requesting data to the Presenter");
        }
    }
}
