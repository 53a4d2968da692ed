/*
 * An Android layout component that builds its MVP pair when inflation finishes and drives the
 * presenter from the host container's callbacks. onFinishInflate creates the presenter and the
 * view and links them both ways, and request starts the presenter. onPageFinishInflate,
 * onForeground and onRemove push CREATE, RESUME and DESTROY into the presenter's lifecycle
 * subject, so bound streams react. onRemove also unlinks both sides and destroys the presenter.
 * Most other container and data-receiver callbacks are empty defaults for subclasses to override.
 */
package com.evtanix.android.view.base.mvp.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.hxui.widget.HXUIConstraintLayout;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.util.rx.ComponentEvent;

import unnamed.DataReceiver;
import unnamed.MvpView;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

public abstract class MBaseMVPComponent<V extends MvpView<P>, P extends HXMVPPresenter<V>>
        extends HXUIConstraintLayout implements Component, ComponentContainer, DataReceiver {

    public V mView;

    public P mPresenter;

    public MBaseMVPComponent(Context context) {
        this(context, null);
    }

    public MBaseMVPComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MBaseMVPComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public P getPresenter() {
        return mPresenter;
    }

    public V getView() {
        return mView;
    }

    /**
     * 实例化Presenter,不为null.
     */
    @NonNull
    public abstract P initPresenter();

    @NonNull
    public abstract V initView(ViewGroup root);

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mPresenter = initPresenter();
        // Passes this layout as the root in which the subclass builds or finds its view.
        mView = initView(this);
        // Links both directions before anything else runs. takeView throws if initView returned
        // null.
        mView.setPresenter(mPresenter);
        mPresenter.takeView(mView);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void request() {
        // Skips the start if request arrives before onFinishInflate has created the presenter.
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        // Returns false, so the menu event is not consumed here.
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onForeground() {
        // This method and onPageFinishInflate use mPresenter without a null check, so they rely on
        // onFinishInflate having already run.
        mPresenter.lifecycleSubject.onNext(ComponentEvent.RESUME);
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        mPresenter.lifecycleSubject.onNext(ComponentEvent.CREATE);
    }

    @Override
    public void onRemove() {
        // The order matters. The view lets go of its presenter first. DESTROY is emitted while the
        // presenter still holds the view, so bound streams finish before dropView clears it.
        // destroy runs last.
        if (mView != null) {
            mView.removePresenter();
        }
        if (mPresenter != null) {
            mPresenter.lifecycleSubject.onNext(ComponentEvent.DESTROY);
            mPresenter.dropView();
            mPresenter.destroy();
        }
    }


    //DataReceiver interface
    @Override
    public void receive(StuffBaseStruct arg0) {

    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }
}
