/*
 * An MVP component for LOF order cancellation. initView and initPresenter both resolve the child
 * with id view_transaction: initView searches the given parent, and initPresenter searches this
 * component. That child serves as the contract view and, as a HoldingsRequestPresenter, is handed
 * to LOFWithdrawalsPresenter. The title comes from WeituoTitleBuilder.
 */
package com.evtanix.android.weituo.lof;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evtanix.android.view.base.mvp.impl.MBaseMVPComponent;
import com.evtanix.android.weituo.lof.withdrawals.LOFWithdrawalsContract;
import com.evtanix.android.weituo.lof.withdrawals.LOFWithdrawalsPresenter;
import com.evtanix.plat.android.R;

import unnamed.HoldingsRequestPresenter;
import unnamed.TitleStruct;
import com.evtanix.android.weituo.WeituoTitleBuilder;

/**
 * LOF 二级页面【撤单】
 */

public class LOFWithdrawals extends MBaseMVPComponent<LOFWithdrawalsContract.View, LOFWithdrawalsContract.Presenter> {

    public static final String TAG = LOFWithdrawals.class.getSimpleName();

    public LOFWithdrawals(Context context) {
        super(context);
    }

    public LOFWithdrawals(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TitleStruct getTitleStruct() {
        return new WeituoTitleBuilder().build(getContext());
    }

    @NonNull
    @Override
    public LOFWithdrawalsContract.View initView(ViewGroup parent) {
        return parent.findViewById(R.id.view_transaction);
    }

    @NonNull
    @Override
    public LOFWithdrawalsContract.Presenter initPresenter() {
        // The generic findViewById casts on assignment, so a view_transaction that is not a
        // HoldingsRequestPresenter fails here with ClassCastException.
        final HoldingsRequestPresenter requestPresenter = findViewById(R.id.view_transaction);
        return new LOFWithdrawalsPresenter(requestPresenter);
    }

}
