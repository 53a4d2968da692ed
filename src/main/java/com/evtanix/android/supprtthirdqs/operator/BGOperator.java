/*
 * BG creates this class as its shared static operator. The constructor forwards its Context to
 * init, and each show method receives the transformed code and the stock name from BG's button
 * handlers.
 */
package com.evtanix.android.supprtthirdqs.operator;

import android.content.Context;

import unnamed.StockOperator;

public class BGOperator implements StockOperator{

    public BGOperator(Context context) {
        init(context);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void showChipDistributionActivity(String code, String name) {

    }

    @Override
    public void showSimilarKActivity(String code, String name) {

    }

    @Override
    public void showHistoryCheckActivity(String code, String name) {

    }
}
