/*
 * A constraint-layout base for MVP views that stores the presenter handed to it. setPresenter
 * rejects null and removePresenter clears the field again. The component calls setPresenter after
 * building the view and removePresenter on removal, so getPresenter returns null outside that
 * window.
 */
package com.evtanix.android.view.base.mvp.impl;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.lib.hxui.widget.HXUIConstraintLayout;

import unnamed.MvpPresenter;
import unnamed.MvpView;

public class MBaseMVPViewConstraintLayout<P extends MvpPresenter> extends HXUIConstraintLayout
        implements MvpView<P> {

    public P mPresenter;

    public MBaseMVPViewConstraintLayout(Context context) {
        this(context, null);
    }

    public MBaseMVPViewConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MBaseMVPViewConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(P presenter) {
        if (presenter == null) {
            throw new NullPointerException("Presenter must not be null!");
        }
        mPresenter = presenter;
    }

    @Override
    public void removePresenter() {
        mPresenter = null;
    }
}
