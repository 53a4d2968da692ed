/*
 * Detail view for an active condition order, adding edit, pause/resume and delete actions at the
 * bottom. mIsPausing is set from the order status when data is bound, and it chooses which
 * confirmation dialog the pause button opens. handlePause flips it once the server confirms one of
 * two function ids. The flip also rewrites the order's status and state label, then asks the list
 * to refresh. An auto-apply layout is shown on foreground when isAutoApply matches.
 */
package com.evtanix.android.weituo.conditionorder.myorder.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionResponse;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.ConditionOrderUtil;

public class ControlDetailPage extends MyOrderDetailPage implements View.OnClickListener {
    //标记条件单是否处于暂停状态
    public boolean mIsPausing;

	public ControlDetailPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ControlDetailPage(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void bindDataIntoView(ConditionOrderData order) {
        super.bindDataIntoView(order);
		if (order != null) {
			String status = order.getStatus();
            // Status "4" sets the pause flag and "3" clears it. Any other status keeps the
            // previous value, which starts false.
            if ("4".equals(status)) {
                mIsPausing = true;
            } else if ("3".equals(status)) {
                mIsPausing = false;
            }
            // Entrust type 16 hides the edit button and its divider; isAutoApply checks the same
            // value.
            if (16L == order.getEntrusttype()) {
                findViewById(R.id.edit).setVisibility(View.GONE);
                findViewById(R.id.bottom_divider1).setVisibility(View.GONE);
            } else {
                findViewById(R.id.edit).setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_divider1).setVisibility(View.VISIBLE);
                setTextValue(R.id.edit, getResources().getString(R.string.condition_edit), R.color.gray_323232);
                findViewById(R.id.bottom_divider1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divide_bg));
            }
			if (mIsPausing) {
				setTextValue(R.id.pause, getResources().getString(R.string.condition_dialog_yes_start), R.color.gray_323232);
			} else {
			    setTextValue(R.id.pause, getResources().getString(R.string.condition_pause), R.color.gray_323232);
			}

            // Listeners are set again on every bind; each call replaces the previous listener.
            findViewById(R.id.edit).setOnClickListener(this);
            findViewById(R.id.delete).setOnClickListener(this);
            findViewById(R.id.pause).setOnClickListener(this);
			setTextValue(R.id.delete, getResources().getString(R.string.condition_delete), R.color.gray_323232);
			findViewById(R.id.divide_above).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divide_bg));
            findViewById(R.id.bottom_divider2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divide_bg));
        }
	}

    private void handlePause() {
        // The status flips relative to the current flag, not to anything read from the response.
        // For example, with the flag false, a confirmed result sets it true and the status goes
        // from "3" to "4".
        mIsPausing = !mIsPausing;
        String status;
        if (mIsPausing) {
            setTextValue(R.id.pause, getResources().getString(R.string.condition_dialog_yes_start), R.color.gray_666666);
            status = "4";
        } else {
            setTextValue(R.id.pause, getResources().getString(R.string.condition_pause), R.color.gray_666666);
            status = "3";
        }
        // Without a loaded order only the button text changes, but the list is still asked to
        // refresh.
        if (mOrder != null) {
            mOrder.setStatus(status);
            setTextValue(R.id.condition_state, ConditionOrderUtil.getStateLabel(getContext(), status), ConditionOrderUtil.getStateColorRes(status));
        }
        notifyListRefresh();
    }

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit:
                if (mOrder != null) {
                    handleUpdateEvent(mOrder);
                }
                break;
            case R.id.delete:
                // handleDeleteEvent is called even when mOrder is null. Confirming then does
                // nothing, because handleClickPositive checks for null.
                handleDeleteEvent(mOrder);
                break;
            case R.id.pause:
                // A paused order gets the type 3 dialog and a running one type 2. The outcome
                // returns through doWhenOptGetResult.
                if (mIsPausing) {
                    mDialog = showRequestDialog(mOrder, 3);
                } else {
                    mDialog = showRequestDialog(mOrder, 2);
                }
                break;
        }
	}

    @Override
    public void initRequest() {
        // do nothing
    }

    @Override
    public String getCbasObjectId(int type) {
	    return null;
    }

    @Override
    public int getListType() {
        return 1;
    }

    /**
     * 是否是自动申购
     */
    private boolean isAutoApply() {
        // All of these must hold: the utility reports availability now, the strategy id is
        // positive, the condition type is 100102 and the entrust type is 16.
        if (ConditionOrderUtil.isAvailableNow()) {
        	if (mOrder != null && mOrder.getStrategyid() > 0 && mOrder.getConditiontype() == 100102L
                    && 16L == mOrder.getEntrusttype()) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        super.onPageFinishInflate(hxuiController);
        findViewById(com.obrito.record.R.id.bottom).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));
        findViewById(R.id.auto_apply_layout).setOnClickListener(this);
    }

    @Override
    public void initTheme() {
        super.initTheme();
        findViewById(R.id.auto_apply_layout).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));
        findViewById(R.id.empty_space).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gray_F5F5F5));
        setTextThemeColor(R.id.auto_apply_content_tv, R.color.gray_323232);
        setTextThemeColor(R.id.auto_apply_detail_btn, R.color.blue_4691EE);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // The layout is only made visible here; this class never hides it again, so it stays shown
        // once set.
        if (isAutoApply()) {
            findViewById(R.id.auto_apply_layout).setVisibility(View.VISIBLE);
        }
    }

	@Override
    public void doWhenOptGetResult(ConditionResponse response, ConditionOrderData order) {
        super.doWhenOptGetResult(response, order);
        String id = response.getFuncid();
        // Only these two function ids toggle the pause state. Other results are handled by the
        // parent alone.
        if ("700004".equals(id) || "700005".equals(id)) {
            handlePause();
        }
	}
}
