/*
 * List of active condition orders that adds a countdown line to each row and turns off load-more
 * paging. Requests are left empty, the analytics code is null, and the list type is 1, matching
 * the active detail view. Lifecycle, receive and theme methods only forward to MyOrderListPage.
 */
package com.evtanix.android.weituo.conditionorder.myorder.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.weituo.conditionorder.data.Condition;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.CommonViewHolder;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.widget.RefreshRecyclerView;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.ConditionOrderUtil;
import unnamed.StuffBaseStruct;

public class ControlPage extends MyOrderListPage {

    public ControlPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initRequest() {
    }

    @Override
    public void request() {
    }

    @Override
    public void bindListData(CommonViewHolder viewHolder, ConditionOrderData order) {
        super.bindListData(viewHolder, order);
        if (order != null) {
            // The countdown row is hidden when the utility returns empty text for the expiry date
            // and remaining days. A null order also hides it.
            String tip = ConditionOrderUtil.getCountdownText(getContext(), order.getExpiredate(), order.getRemainValidDays());
            if (TextUtils.isEmpty(tip)) {
                viewHolder.setVisiable(R.id.condition_countdown, View.GONE);
            } else {
                viewHolder.setTextAndTheme(R.id.condition_countdown, tip, R.color.weituo_textyunying_subtitle);
            }
        } else {
            viewHolder.setVisiable(R.id.condition_countdown, View.GONE);
        }
    }

    @Override
    public String getCbasObjectId(int type) {
        return null;
    }

    @Override
    public int getListType() {
        return 1;
    }

    @Override
    public void onReceiveApplyCondition(List<Condition> conditions) {
    }

    @Override
    public void receive(StuffBaseStruct baseStruct) {
        super.receive(baseStruct);
    }

    @Override
    public void onBackground() {
        super.onBackground();
    }

    @Override
    public void onForeground() {
        super.onForeground();
    }

    @Override
    public void onRemove() {
        super.onRemove();
    }

    @Override
    public void onPageFinishInflate() {
        super.onPageFinishInflate();
        // Load-more is turned off. This step is skipped if the parent has not set the recycler
        // view.
        RefreshRecyclerView recyclerView = mRecyclerView;
        if (recyclerView != null) {
            recyclerView.setLoadingMoreEnabled(false);
        }
    }

    @Override
    public void setTheme() {
        super.setTheme();
    }
}
