/*
 * Binds each row of the triggered condition order list: trigger time, confirmation label, failure
 * reason and an entrust button. The page fields are scratch state rewritten by initDataByOrder for
 * every row, so they are valid only within one bindListData call. Click listeners capture the
 * order itself, not those fields. Orders judged expired by trigger date get a subtitle-coloured
 * label and no button. Other orders get a look or confirm button depending on the confirm flag.
 */
package com.evtanix.android.weituo.conditionorder.myorder.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.conditionorder.data.Condition;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.data.ExecInfoBean;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.CommonViewHolder;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.ConditionOrderUtil;
import unnamed.DateUtil;
import unnamed.RefreshListener2;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 已触发列表
 *
 */

public class TriggeredPage extends MyOrderListPage
{

    /**
     * 触发时间
     */
    public String mTime;

    /**
     * 确认标志，“0”表示未确认，“1”表示已确认
     */
    public String mConfirmFlag;

    /**
     * 委托状态说明
     */
    public String mRemark;

    /**
     * 委托状态，"4"或"15"表示委托失败
     */
    public String mEntrustStatus;

    /**
     * 是否为历史条件单，根据触发日期判断
     */
    public boolean mIsHistory;

    public TriggeredPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getListType() {
        // List type 2, the same value TriggeredDetailPage returns.
        return 2;
    }

    @Override
    public void setTheme() {
        super.setTheme();

    }

    /**
     * 根据条件单，初始化数据
     *
     * @param order order
     */
    private void initDataByOrder(ConditionOrderData order) {
        String date = DateUtil.formatDate(String.valueOf(order.getTriggerdate()), "yyyy-MM-dd");
        String time = DateUtil.formatTime(String.valueOf(order.getTriggertime()));
        // mTime wraps the date and time, joined by two spaces, in the condition_triggered_time
        // format.
        mTime = String.format(getContext().getResources().getString(R.string.condition_triggered_time), date + "  " + time);
        mIsHistory = ConditionOrderUtil.isExpired(order.getTriggerdate());

        ExecInfoBean bean = order.getExecinfo();
        if (bean != null) {
            mConfirmFlag = bean.getConfirmFlag();
            mRemark = bean.getRemark();
            mEntrustStatus = bean.getEntrustStatus();
        } else {
            // Clearing the fields when there is no exec info stops values from the previously
            // bound row from carrying into this one.
            mConfirmFlag = null;
            mRemark = null;
            mEntrustStatus = null;
        }
    }

    /**
     * 绑定数据到列表中
     *
     * @param holder holder
     * @param order  order
     */
    @Override
    public void bindListData(CommonViewHolder holder, ConditionOrderData order) {
        super.bindListData(holder, order);
        if (order != null) {
            initDataByOrder(order);

            holder.setBackgroundColor(R.id.divide_line2, ThemeManager.getColor(getContext(), R.color.divide_bg));
            holder.setTextAndTheme(R.id.condition_time, mTime, R.color.weituo_textyunying_subtitle);
            // The state label shows only when a confirm flag exists, and INVISIBLE keeps its space
            // in the row. The third argument is true only when the entrust type is 16. Expired
            // rows use the subtitle colour, others orange.
            if (!TextUtils.isEmpty(mConfirmFlag)) {
                holder.setVisiable(R.id.condition_state, View.VISIBLE);
                holder.setTextAndTheme(R.id.condition_state, ConditionOrderUtil.getConfirmText(getContext(), mConfirmFlag, 16L == order.getEntrusttype().longValue()),
                        mIsHistory ? R.color.weituo_textyunying_subtitle : R.color.orange_FF801A);
            } else {
                holder.setVisiable(R.id.condition_state, View.INVISIBLE);
            }
            // The flag is cleared after the label is already drawn, so a failed order still shows
            // its confirm text but gets no button.
            if ("4".equals(mEntrustStatus) || "15".equals(mEntrustStatus)) {
                // 委托失败情况下，显示失败原因
                showEntrustStatusFailed(holder);
                // 委托失败情况下，不显示确认按钮
                mConfirmFlag = null;
            } else {
                hideEntrustStatusFailed(holder);
            }

            // Must run after the failure check above, since that check may have cleared
            // mConfirmFlag.
            setWTConfirmTextView(holder, order);
        }
    }

    /**
     * 显示已触发的委托状态说明
     *
     * @param holder holder
     */
    private void showEntrustStatusFailed(CommonViewHolder holder) {
        holder.setVisiable(R.id.divide_line3, View.VISIBLE);
        holder.setBackgroundColor(R.id.divide_line3, ThemeManager.getColor(getContext(), R.color.divide_bg));
        holder.setVisiable(R.id.tv_order_failed_reason, View.VISIBLE);
        // The status text is used as a format string filled with the remark. When it is empty, the
        // reason view is made visible but its text is not set here.
        String stateText = ConditionOrderUtil.getEntrustStatusText(getContext(), mEntrustStatus);
        if (!TextUtils.isEmpty(stateText)) {
            holder.setTextAndTheme(R.id.tv_order_failed_reason, String.format(stateText, mRemark), R.color.gray_323232);
        }
    }

    /**
     * 隐藏委托失败
     *
     * @param holder holder
     */
    private void hideEntrustStatusFailed(CommonViewHolder holder) {
        holder.setVisiable(R.id.divide_line3, View.GONE);
        holder.setVisiable(R.id.tv_order_failed_reason, View.GONE);
    }

    /**
     * 设置委托按钮的查看/确认和背景色，根据是否是历史
     *
     * @param holder holder
     * @param order  order
     */
    private void setWTConfirmTextView(CommonViewHolder holder, final ConditionOrderData order) {
        TextView tvWT = (TextView) holder.getView(R.id.condition_wt);

        // 历史条件单不显示委托按钮
        if (mIsHistory) {
            tvWT.setVisibility(View.GONE);
            return;
        }

        tvWT.setTextColor(ThemeManager.getColor(getContext(), R.color.first_page_new_entry_text_color));
        tvWT.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.condition_button_frame));
        // Flag "1" opens the cancel-order page and flag "0" opens the stock page for confirmation.
        // Any other value, including null, hides the button.
        if ("1".equals(mConfirmFlag)) {
            tvWT.setText(getResources().getString(R.string.condition_weituo_look));
            tvWT.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToCheDan();
                }
            });
            tvWT.setVisibility(View.VISIBLE);
        } else if ("0".equals(mConfirmFlag)) {
            tvWT.setText(getResources().getString(R.string.condition_weituo_confirm));
            tvWT.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the confirmation flow calls notifyRefresh, the superclass flag
                    // mIsFirstEnter is set to true.
                    RefreshListener2 listener = new RefreshListener2() {
                        @Override
                        public void notifyRefresh() {
                            mIsFirstEnter = true;
                        }
                    };
                    ConditionOrderUtil.gotoStockPage(order, String.valueOf(order.getEntrusttype()), listener);
                }
            });
            tvWT.setVisibility(View.VISIBLE);
        } else {
            tvWT.setVisibility(View.GONE);
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
    }

    @Override
    public void onPageFinishInflate() {
        super.onPageFinishInflate();
    }

    @Override
    public String getCbasObjectId(int i) {
        return null;
    }

    @Override
    public void initRequest() {
    }

    @Override
    public void onBackground() {
        super.onBackground();
    }

    @Override
    public void request() {
    }

    @Override
    public void receive(StuffBaseStruct struct) {
        super.receive(struct);
    }

    /**
     * 跳转到撤单页面
     */
    private void jumpToCheDan() {
        // Same action as TriggeredDetailPage.jumpCheDan, with an empty code and name in the stock
        // info.
        EQAction action = new EQGotoPageNaviAction(
                1,
                2607,
                2683
        );
        EQTechStockInfo eqTechStockInfo = new EQTechStockInfo("", "");
        action.setParam(new RuntimeParam(21, eqTechStockInfo));
        MiddlewareProxy.executorAction(action);
    }

    /** 页面销毁 */
    @Override
    public void onRemove() {
        super.onRemove();
    }

    @Override
    public void onReceiveApplyCondition(List<Condition> conditionOrderDataList) {

    }
}
