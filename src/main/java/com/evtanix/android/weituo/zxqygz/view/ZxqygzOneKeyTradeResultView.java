/*
 * Shows the outcome of a one-key trade. parseRuntimeParam accepts a List of InquiryPriceItemBean
 * and hands it to a ZxqygzOneKeyTradeStockListAdapter for the rows. It then sets a summary icon
 * and text according to how many items have tradeResult 3004.
 */
package com.evtanix.android.weituo.zxqygz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.zxqygz.bean.InquiryPriceItemBean;
import com.evtanix.lib.hxui.widget.basic.HXUIRelativeLayout;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class ZxqygzOneKeyTradeResultView extends HXUIRelativeLayout implements ComponentContainer, Component {

    public ImageView ivResultIcon;

    public TextView tvResultText;

    public RecyclerView rvList;

    public ZxqygzOneKeyTradeResultView(Context context) {
        super(context);
    }

    public ZxqygzOneKeyTradeResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        ivResultIcon = findViewById(R.id.ivResultIcon);
        tvResultText = findViewById(R.id.tvResultText);
        rvList = findViewById(R.id.rvList);
        // A RecyclerView needs a layout manager before the adapter attached in parseList can lay
        // out rows.
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override public void parseRuntimeParam(RuntimeParam data) {
        if (data != null) {
            Object value = data.getValue();
            // Only the List type is checked; parseList casts each element to InquiryPriceItemBean,
            // so a list holding anything else fails there.
            if (value instanceof List) {
                parseList((List<InquiryPriceItemBean>) value);
            }
        }
    }

    /**
     * A null or empty list changes nothing, so any earlier adapter and summary stay on screen. The
     * loop sets isShowResult to true and isShowReason to false on every item; the adapter holds
     * this same list, so its rows read these flags when bound.
     */
    private void parseList(List<InquiryPriceItemBean> list) {
        if (list != null && !list.isEmpty()) {
            ZxqygzOneKeyTradeStockListAdapter adapter = new ZxqygzOneKeyTradeStockListAdapter();
            adapter.setDataList(list);
            rvList.setAdapter(adapter);

            // 成功数量
            int succeedCount = 0;
            for (int i = 0; i < list.size(); i++) {
                InquiryPriceItemBean item = list.get(i);
                if (item.tradeResult == 3004) {
                    succeedCount ++;
                }
                // 一键交易结果页都要显示结果栏
                item.isShowResult = true;
                // 默认都是收起的状态
                item.isShowReason = false;
            }

            // Summary choice: when every item has 3004, the page shows the succeed icon and text;
            // when none has it, the failed pair; anything between, e.g. 2 of 3, keeps the succeed
            // icon with the part-succeed text.
            int resultIconRes;
            String text;
            if (succeedCount == list.size()) {
                resultIconRes = R.drawable.gz_one_key_trade_succeed;
                text = getResources().getString(R.string.zxqygz_one_key_trade_result_succeed_tip);
            } else if (succeedCount == 0) {
                resultIconRes = R.drawable.gz_one_key_trade_failed;
                text = getResources().getString(R.string.zxqygz_one_key_trade_result_failed_tip);
            } else {
                resultIconRes = R.drawable.gz_one_key_trade_succeed;
                text = getResources().getString(R.string.zxqygz_one_key_trade_result_part_succeed_tip);
            }

            ivResultIcon.setImageResource(resultIconRes);
            tvResultText.setText(text);
        }
    }

    @Override public void onPageFinishInflate(HXUIController controller) {

    }

    @Override public void onComponentContainerForeground() {

    }

    @Override public void onComponentContainerBackground() {

    }

    @Override public void onComponentContainerRemove() {

    }

    @Override public void onForeground() {

    }

    @Override public void unlock() {

    }

    @Override public void lock() {

    }

    @Override public void onBackground() {

    }

    @Override public void onRemove() {

    }

    @Override public int OnNotifyProcess(String jsonString) {
        return 0;
    }

    @Override public void onActivity() {

    }

    @Override public TitleStruct getTitleStruct() {
        return null;
    }

    @Override public boolean getBottomVisiable() {
        return false;
    }

    @Override public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

}
