/*
 * Shows a single-choice list of cash products built from the first table reply and passes the
 * chosen one on. handleTableDataReply fills list with one CashProduct per row and preselects the
 * first; an item click moves the selection and checkedPosition together. The go-in button sends
 * the product at checkedPosition as a type 26 parameter to frame 3741, which
 * CashTradingModeConfirmPage reads in parseRuntimeParam.
 */
package com.evtanix.android.weituo.cash;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.weituo.cash.product.SingleChoiceRecyclerAdapter;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CashProduct;

public class CashProductPage extends MRelativeLayout {

    public RecyclerView recyclerView;
    public List<CashProduct> list;
    public SingleChoiceRecyclerAdapter adapter;
    /**
     * Index into list of the selected product; it starts at 0 to match the first item being
     * preselected.
     */
    public int checkedPosition;

    public CashProductPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ArrayList<>();
        checkedPosition = 0;
    }


    @Override
    public void initRequest() {
        FRAME_ID = 3726;
        PAGE_ID = 21264;
    }


    @Override
    public void handleTableDataReply(StuffTableStruct stuffTableStruct) {
        // Builds the list only once: after the adapter exists, later replies do not change it. If
        // any of the five columns is missing, the method returns before creating the adapter, so a
        // later reply can still try.
        int row = stuffTableStruct.getRow();
        if (row <= 0) {
            return;
        }
        if (adapter == null) {
            final String[] name = stuffTableStruct.getData(2321);
            final String[] code = stuffTableStruct.getData(2322);
            final String[] rate = stuffTableStruct.getData(1012);
            final String[] period = stuffTableStruct.getData(1013);
            final String[] minAmount = stuffTableStruct.getData(1014);

            if (name == null || code == null || rate == null || period == null || minAmount == null) {
                return;
            }
            // Rows follow name.length, and the other columns are indexed with the same i, so each
            // must be at least as long as name.
            for (int i = 0; i < name.length; i++) {
                CashProduct cashProduct = new CashProduct();
                cashProduct.setName(name[i]);
                cashProduct.setCode(code[i]);
                cashProduct.setRate(rate[i]);
                cashProduct.setPeriod(period[i]);
                cashProduct.setMinAmount(minAmount[i]);
                if (i == 0) {
                    cashProduct.setSelected(true);
                } else {
                    cashProduct.setSelected(false);
                }
                list.add(cashProduct);
            }
            adapter = new SingleChoiceRecyclerAdapter(list);
            recyclerView.setAdapter(adapter);
            // Keeps exactly one item selected. Clicking position 2 of 4 clears items 0, 1 and 3
            // and sets checkedPosition to 2, then redraws the whole list.
            adapter.setOnItemClickListener(new SingleChoiceRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    for (int i = 0; i < list.size(); i++) {
                        if(i == position){
                            list.get(i).setSelected(true);
                        }else{
                            list.get(i).setSelected(false);
                        }
                    }
                    checkedPosition = position;
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        Button btn = (Button) this.findViewById(R.id.btn_cash_product_go_in);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens before a table reply fills the list, or when the checked product
                // has an empty code.
                if (list != null && list.size() > 0) {
                    if (!TextUtils.isEmpty(list.get(checkedPosition).getCode())) {
                        EQGotoFrameAction action = new EQGotoFrameAction(1, 3741);
                        action.setParam(new EQGotoParam(26, list.get(checkedPosition)));
                        MiddlewareProxy.executorAction(action);
                    }
                }
            }
        });
    }

}
