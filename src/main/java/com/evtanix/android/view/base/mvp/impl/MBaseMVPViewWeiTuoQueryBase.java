/*
 * Gives a WeiTuoQueryBase subclass the same presenter handling as the MVP constraint-layout view:
 * setPresenter stores a non-null presenter and removePresenter clears it.
 */
package com.evtanix.android.view.base.mvp.impl;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryBase;

import unnamed.MvpPresenter;
import unnamed.MvpView;

public class MBaseMVPViewWeiTuoQueryBase<P extends MvpPresenter> extends WeiTuoQueryBase
        implements MvpView<P> {

    public P mPresenter;

    /**
     * Only the (Context, AttributeSet) constructor is provided, which is the one that layout
     * inflation calls.
     */
    public MBaseMVPViewWeiTuoQueryBase(Context context, AttributeSet attrs) {
        super(context, attrs);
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
