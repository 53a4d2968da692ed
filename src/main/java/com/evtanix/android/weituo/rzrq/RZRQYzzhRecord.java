/*
 * Lists transfer records in a draggable table fetched by one request to frame 2875, page 2011,
 * with its own empty-data layout. onFinishInflate checks DeviceUtil2 and the is_jzgt flag to
 * decide whether the history link is active. If it is, the link opens frame 2915 and a red dot
 * shows until the link is first tapped, tracked by a click count in shared preferences; if not,
 * the title bar is hidden and the count is advanced as if tapped.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.CbasTracker;
import unnamed.DeviceUtil2;
import unnamed.SharedPrefUtils;

public class RZRQYzzhRecord extends WeiTuoColumnDragableTableXY implements Component, ComponentContainer, View.OnClickListener {
    /**
     * Cap on the stored tap count; once reached, handleClickRedPoint stops writing it.
     */
    public static final int UPLIMIT_CLICK_COUNT_SHOW_RECORD_TIP = 2; //转账记录点击计数的上限
    public View mEmptyLayout;
    public ImageView mEmptyImg;
    public TextView tvHistoryRecord;
    public TextView tvDangriLiushui;
    public ImageView redPoint;
    public View top, title;

    public RZRQYzzhRecord(Context context) {
        super(context);
        initFilter();
    }

    public RZRQYzzhRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFilter();
    }

    /**
     * Rebuilds mFilterIds from the rzrq_yzzz_cx integer array, in array order.
     */
    private void initFilter() {
        mFilterIds.clear();
        int[] filterArray = getResources().getIntArray(R.array.rzrq_yzzz_cx);
        for (int i = 0; i < filterArray.length; i++) {
            mFilterIds.add(Integer.valueOf(filterArray[i]));
        }
    }

    @Override
    public void initPopViewData() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        setHeaderSortAble(false);
        // Sorting is off, and the table uses the same fixed page 2011 and frame 2875 as request.
        return new ColumnDragableTable.BaseDataCollect(-1, 2011, 2875, 8, null, null, null);
    }

    @Override
    public int getFixSecondLineDataId() {
        return 2142;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void request() {
        // No extra request parameters are sent, so the request never depends on page state.
        MiddlewareProxy.request(2875, 2011, getInstanceId(), "");
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.weituo_no_transfer_data);
    }

    /**
     * Shows the empty layout when isVisiable is true and removes it (GONE) otherwise, then lets
     * the base class show the tip; the check skips this before onFinishInflate has found the empty
     * views.
     */
    @Override
    public void setContentViewVisible(boolean isVisiable, String tipMsg) {
        if (mEmptyImg != null) {
            if (isVisiable) {
                mEmptyLayout.setVisibility(View.VISIBLE);
            } else {
                mEmptyLayout.setVisibility(View.GONE);
            }
        }
        super.setContentViewVisible(isVisiable, tipMsg);
    }

    /**
     * The two tab texts are recoloured only under the same condition that enables the history link
     * in onFinishInflate; otherwise their title bar is hidden.
     */
    @Override
    public void initTheme() {
        super.initTheme();
        top.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mEmptyImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_no_data_imge));
        if (DeviceUtil2.isRzrqYzzzHistoryEnabled(null) && !getResources().getBoolean(R.bool.is_jzgt)) {
            tvDangriLiushui.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_yzzz_chaxun_drls_text_color));
            tvHistoryRecord.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_yzzz_chaxun_drls_text_color));
        }
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Header and page background colours are set once here, not on every theme pass.
        header.setBackgroundColorResId(R.color.weituo_yzzz_chaxun_drls_bg);
        setBackgroundColorId(R.color.weituo_yzzz_chaxun_drls_bg);
        mEmptyLayout = findViewById(R.id.empty_layout);
        mEmptyImg = (ImageView) findViewById(R.id.empty_icon);
        top = findViewById(com.obrito.record.R.id.top);
        title = findViewById(R.id.rl_title);
        tvHistoryRecord = (TextView) findViewById(R.id.tv_history_transfer_record);
        tvDangriLiushui = (TextView) findViewById(R.id.tv_dangri_liushui);
        redPoint = (ImageView) findViewById(R.id.iv_redpoint);
        if (DeviceUtil2.isRzrqYzzzHistoryEnabled(null) && !getResources().getBoolean(R.bool.is_jzgt)) {
            tvHistoryRecord.setOnClickListener(this);
            // A stored count of 0 means the link was never tapped, so the dot is shown; 1 or 2
            // leaves its visibility as inflated.
            int clickCount = SharedPrefUtils.getInt(getContext(), "sp_weituo_transfer", "sp_key_rzrq_yzzz_chaxun_lszzjl_is_show_red_point", 0);
            if (clickCount == 0) {
                redPoint.setVisibility(View.VISIBLE);
            }
            // With the history link active, the top view is hidden and the title bar stays.
            top.setVisibility(View.GONE);
        } else {
            // With history off, this hides the dot and advances the count, so each inflation moves
            // it toward the cap.
            handleClickRedPoint();
            title.setVisibility(View.GONE);
        }
    }

    private void gotoHelpFrame() {
        CbasTracker.logStockEventWithSwitch(1, CbasTracker.getCurrentCbasId() + ".help", (EQBasicStockInfo) null, false);
    }

    @Override
    public void onClick(View v) {
        // Tapping the history link clears the dot and counts the tap before opening frame 2915.
        if (v == tvHistoryRecord) {
            handleClickRedPoint();
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2915));
        }
    }

    /**
     * 处理点击转账记录的红点状态问题
     */
    private void handleClickRedPoint() {
        // Hides the dot, then increments the stored count unless it already reached the cap: 0
        // becomes 1, 1 becomes 2, and 2 stays 2.
        redPoint.setVisibility(View.INVISIBLE);
        int clickCount = SharedPrefUtils.getInt(getContext(), "sp_weituo_transfer", "sp_key_rzrq_yzzz_chaxun_lszzjl_is_show_red_point", 0);
        if (clickCount < UPLIMIT_CLICK_COUNT_SHOW_RECORD_TIP) {
            clickCount += 1;
            SharedPrefUtils.saveInt(getContext(), "sp_weituo_transfer", "sp_key_rzrq_yzzz_chaxun_lszzjl_is_show_red_point", clickCount);
        }
    }
}
