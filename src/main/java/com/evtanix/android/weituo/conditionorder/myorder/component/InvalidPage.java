/*
 * List of invalid condition orders whose rows replace the state text with the expiry date plus a
 * suffix meaning expired. Requests and applied-condition handling are empty, and the lifecycle and
 * theme methods only forward to MyOrderListPage. List type 3 matches the invalid detail view.
 */
package com.evtanix.android.weituo.conditionorder.myorder.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.conditionorder.data.Condition;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.CommonViewHolder;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.DateUtil;
import unnamed.PageComponent;
import unnamed.StuffBaseStruct;

public class InvalidPage extends MyOrderListPage implements PageComponent {
    public InvalidPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initRequest() {
    }

    @Override
    public void request() {
    }

    @Override
    public void bindListData(CommonViewHolder holder, ConditionOrderData order) {
        super.bindListData(holder, order);
        if (order != null) {
            // The expiry value is turned into a string and reformatted as yyyy-MM-dd. The suffix
            // is then appended and the text is shown in gray.
            String dateTime = DateUtil.formatDate(String.valueOf(order.getExpiredate()), "yyyy-MM-dd");
            holder.setTextAndTheme(R.id.condition_state, dateTime + "失效", R.color.gray_666666);
        }
    }

    @Override
    public String getCbasObjectId(int type) {
        return null;
    }

    @Override
    public int getListType() {
        return 3;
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
    }

    @Override
    public void setTheme() {
        super.setTheme();
    }
}
