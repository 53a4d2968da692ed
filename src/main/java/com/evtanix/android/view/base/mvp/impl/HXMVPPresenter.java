/*
 * Keeps the view for an MVP presenter and offers a lifecycle event stream, so that subclasses can
 * tie Rx subscriptions to the owning component. The owner pushes events into lifecycleSubject, and
 * lifecycle() and the two bind methods read from it. getView returns a view only between takeView
 * and dropView.
 */
package com.evtanix.android.view.base.mvp.impl;

import io.reactivex.Observable;

import androidx.annotation.NonNull;

import com.evtanix.util.rx.ComponentEvent;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;

import io.reactivex.subjects.BehaviorSubject;

import unnamed.ComponentLifecycleTransformer;
import unnamed.LifecycleProvider;
import unnamed.MvpPresenter;
import unnamed.MvpView;
import unnamed.Presenter;

public abstract class HXMVPPresenter<V extends MvpView> implements MvpPresenter<V>, Presenter<V>,
        LifecycleProvider<ComponentEvent> {

    /**
     * A BehaviorSubject replays the latest event to each new subscriber, so a binding made after
     * CREATE still sees the current state. The owning component publishes into it directly.
     */
    public final BehaviorSubject<ComponentEvent> lifecycleSubject = BehaviorSubject.create();

    public V mView;

    @Override
    public void takeView(V mView) {
        if (mView == null) {
            throw new NullPointerException("View must not be null!");
        }
        this.mView = mView;
    }

    @Override
    public void dropView() {
        mView = null;
    }

    /**
     * Returns null before takeView and after dropView.
     */
    @NonNull
    public V getView() {
        return mView;
    }

    @Override
    public Observable<ComponentEvent> lifecycle() {
        // hide() hands out an observable that cannot be cast back to the subject, so callers can
        // only observe it.
        return lifecycleSubject.hide();
    }

    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(ComponentEvent event) {
        // Bound streams end when the given event is emitted. For example, bindUntilEvent(DESTROY)
        // ends when the component's onRemove publishes DESTROY.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return ComponentLifecycleTransformer.bindToLifecycle(lifecycleSubject);
    }
}
