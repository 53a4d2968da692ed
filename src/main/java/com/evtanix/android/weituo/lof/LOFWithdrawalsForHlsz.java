/*
 * An LOF cancellation component built like LOFWithdrawals but backed by
 * LOFWithdrawalsPresenterForHlsz, with no title override. Both the contract view and the
 * HoldingsRequestPresenter given to the presenter are the child with id view_transaction.
 */
package com.evtanix.android.weituo.lof;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evtanix.android.view.base.mvp.impl.MBaseMVPComponent;
import com.evtanix.android.weituo.lof.withdrawals.LOFWithdrawalsContract;
import com.evtanix.android.weituo.lof.withdrawals.LOFWithdrawalsPresenterForHlsz;
import com.evtanix.plat.android.R;

import unnamed.HoldingsRequestPresenter;

/**
 * LOF 撤单页面
 */

public class LOFWithdrawalsForHlsz extends MBaseMVPComponent<LOFWithdrawalsContract.View, LOFWithdrawalsContract.Presenter> {

    public static final String TAG = LOFWithdrawalsForHlsz.class.getSimpleName();

    public LOFWithdrawalsForHlsz(Context context) {
        super(context);
    }

    public LOFWithdrawalsForHlsz(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    @Override
    public LOFWithdrawalsContract.View initView(ViewGroup parent) {
        return parent.findViewById(R.id.view_transaction);
    }

    @NonNull
    @Override
    public LOFWithdrawalsContract.Presenter initPresenter() {
        // The assignment casts the found view, so the layout's view_transaction must implement
        // HoldingsRequestPresenter.
        final HoldingsRequestPresenter requestPresenter = findViewById(R.id.view_transaction);
        return new LOFWithdrawalsPresenterForHlsz(requestPresenter);
    }
}
