/*
 * Detail view for an invalid condition order. It always offers delete, and offers restart only for
 * orders the utility counts as normal. Binding themes the dividers, wires the buttons to onClick,
 * and swaps the delete label when restart is not offered. Restart goes through handleRestartEvent,
 * which checks the order and, after confirmation, opens the setting page. List type 3 marks the
 * parameters this view builds.
 */
package com.evtanix.android.weituo.conditionorder.myorder.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.plat.android.R;

import unnamed.ConditionOrderUtil;

public class InvalidDetailPage extends MyOrderDetailPage implements View.OnClickListener {

    public InvalidDetailPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InvalidDetailPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initRequest() {
        // no need to request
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
    public void bindDataIntoView(ConditionOrderData order) {
        super.bindDataIntoView(order);
        if (order != null) {
            findViewById(R.id.divide_above).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divide_bg));
            findViewById(R.id.bottom_divider2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divide_bg));
            setTextValue(R.id.delete, getResources().getString(R.string.condition_delete), R.color.gray_323232);
            // The delete listener is set on every bind. The restart listener is set only in the
            // normal branch, so a hidden restart button keeps any earlier listener.
            findViewById(R.id.delete).setOnClickListener(this);
            // Non-normal orders hide restart and its divider, and use the alternative delete label
            // instead.
            if (ConditionOrderUtil.isNormalOrder(order)) {
                findViewById(R.id.bottom_divider2).setVisibility(View.VISIBLE);
                setTextValue(R.id.restart, getResources().getString(R.string.condition_dialog_yes_restart), R.color.gray_323232);
                findViewById(R.id.restart).setOnClickListener(this);
                findViewById(R.id.restart).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.restart).setVisibility(View.GONE);
                findViewById(R.id.bottom_divider2).setVisibility(View.GONE);
                setTextValue(R.id.delete, getResources().getString(R.string.condition_delete_ext), R.color.gray_323232);
            }
        }
    }

    @Override
    public void initTheme() {
        super.initTheme();
        findViewById(R.id.space_split).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gray_F5F5F5));
        findViewById(com.obrito.record.R.id.bottom).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));
    }

    @Override
    public void onClick(View v) {
        // Both actions use mOrder as loaded by the parent view.
        if (v.getId() == R.id.delete) {
            handleDeleteEvent(mOrder);
        } else if (v.getId() == R.id.restart) {
            handleRestartEvent(mOrder);
        }
    }
}
