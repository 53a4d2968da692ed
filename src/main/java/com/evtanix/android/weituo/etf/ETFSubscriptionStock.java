/*
 * Screen that puts the ETF subscription form together with a table of its constituent stocks and
 * links the two. The form's query callback makes the table request rows for a market and
 * constituent code and shows it, while its clear callback empties and hides the table. Tapping a
 * table row writes that row's code back into the form, and removing the container detaches the
 * callback. init runs from onFinishInflate, once both child views exist.
 */
package com.evtanix.android.weituo.etf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.WeiTuoColumnDragableView;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

/**
 * etf认申购包含成分股列表
 */
public class ETFSubscriptionStock extends LinearLayout implements ComponentContainer, AdapterView.OnItemClickListener {

    public ETFSubscriptionAndPurchase mETFSubscriptionAndPurchase;
    public WeiTuoColumnDragableView mWeiTuoColumnDragableView;

    public ETFSubscriptionStock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init() {
        mETFSubscriptionAndPurchase = (ETFSubscriptionAndPurchase) findViewById(R.id.weituo_etf_subscription);
        // The callbacks read mWeiTuoColumnDragableView when they are called, not when they are
        // registered, so the assignment just below is in place for any later query.
        mETFSubscriptionAndPurchase.setOnQueryConstituentCodeListener(new ETFSubscriptionAndPurchase.ConstituentCodeListener() {
            @Override
            public void onQuery(int mkt, String constituentCode) {
                mWeiTuoColumnDragableView.request0(mkt, constituentCode);
                mWeiTuoColumnDragableView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClear() {
                mWeiTuoColumnDragableView.clearListViewData();
                mWeiTuoColumnDragableView.setVisibility(GONE);
            }
        });
        mWeiTuoColumnDragableView = (WeiTuoColumnDragableView) findViewById(R.id.column_dragable_view);
        mWeiTuoColumnDragableView.getListView().setOnItemClickListener(this);
        // A function-manager value of 10000 shows the table from the start.
        if (MiddlewareProxy.getFunctionManager().getValue("etf_wxgprg_jinzheng", 0) == 10000) {
            mWeiTuoColumnDragableView.setVisibility(View.VISIBLE);
        }
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
        // Detaches the form's callback so later queries no longer reach this container's table.
        if (mETFSubscriptionAndPurchase != null) {
            mETFSubscriptionAndPurchase.removeOnQueryConstituentCodeListener();
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        initTheme();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ColumnDragableTableWeiTuo.SimpleListAdapter adapter = (ColumnDragableTableWeiTuo.SimpleListAdapter) parent.getAdapter();
        ColumnDragableTableWeiTuo.TableModel model = adapter.getItems();
        if (model != null) {
            // The list position is shifted by the model's scrollPos to index its loaded rows, so
            // position 15 with scrollPos 10 reads row 5. The code under key 2102 then goes to the
            // form.
            String constituentCode = model.getValueById(position - model.scrollPos, 2102 );
            mETFSubscriptionAndPurchase.setConstituentCode(constituentCode);
        }
    }
}
