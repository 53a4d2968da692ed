/*
 * Hosts a staged-statistics table together with a bottom bar. On inflate it binds the bar's views,
 * applies theme colors, restores the selected period from the runtime data manager and highlights
 * that tab. On first foreground it reads the focused page id once and configures the bar: a
 * selection entry link for 2315 and 2316, a period selector for 2317 to 2320, and a hidden bar for
 * 2321. Clicks go to the table: the entry link opens the selection page, and each period tab
 * stores its code globally and calls periodChanged. The period codes are 10 for 5 days, 9 for 10,
 * 8 for 30 and 7 for 60.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeDataManager;
import unnamed.TitleStruct;

public class HangQingJieDuanTJContainer extends LinearLayout implements ComponentContainer, View.OnClickListener {

    public HangQingJieDuanTJTable table;

    public RelativeLayout mBottomLayout;

    /**
     * Stays -1 until the first foreground reads the focused page. After that it is not re-read, so
     * the bar layout is fixed for this instance.
     */
    public int mCurrentFrameId = -1;

    public TextView mXuanGuRuKouTextView;

    // 选股周期
    public LinearLayout mXuanguPeroidLayout;

    // 5日
    public TextView mDay5;

    // 10日
    public TextView mDay10;

    // 30日
    public TextView mDay30;

    // 60日和当前选中的周期
    public TextView mDay60, mCurrentPeroidView;

    public int mPeroidColor;

    /**
     * Period code, 10 by default (the 5-day tab). It is replaced by the data manager's stored
     * value when one is available.
     */
    public int mCurrentPeroidType = 10;

    public HangQingJieDuanTJContainer(Context context) {
        super(context);
    }

    public HangQingJieDuanTJContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {
        // Only resolved once. If no focused page is available, the value stays -1 and the default
        // branch leaves the bar as inflated.
        if (mCurrentFrameId == -1) {
            IHXUiManager uiManager = MiddlewareProxy.getUiManager();
            if (uiManager != null && uiManager.getCurFocusPage() != null) {
                int frameid = uiManager.getCurFocusPage().getId();
                mCurrentFrameId = frameid;
            }
        }
        switch (mCurrentFrameId) {
            case 2315:
                mBottomLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.dragable_list_title_bg));
                mXuanGuRuKouTextView.setVisibility(View.VISIBLE);
                mXuanGuRuKouTextView.setOnClickListener(this);
                mXuanguPeroidLayout.setVisibility(View.GONE);
                break;
            case 2316:
                mBottomLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.dragable_list_title_bg));
                mXuanGuRuKouTextView.setVisibility(View.VISIBLE);
                mXuanGuRuKouTextView.setOnClickListener(this);
                // Only 2316 replaces the entry text; 2315 keeps the text from the layout.
                mXuanGuRuKouTextView.setText(R.string.xuangu_rukou_kdj);
                mXuanguPeroidLayout.setVisibility(View.GONE);
                break;
            case 2317:
            case 2318:
            case 2319:
            case 2320:
                mBottomLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.xuangu_peroid_bg));
                mXuanGuRuKouTextView.setVisibility(View.GONE);
                mXuanguPeroidLayout.setVisibility(View.VISIBLE);
                break;
            case 2321:
                // Hides the whole bar, so neither the entry link nor the period selector is shown.
                mBottomLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {

        return false;
    }

    /**
     * Every looked-up child is used without a null check, so the layout must contain all of these
     * ids.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mPeroidColor = ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_peroid_textcolor);
        table = (HangQingJieDuanTJTable) findViewById(R.id.table);
        mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);

        mXuanGuRuKouTextView = (TextView) findViewById(R.id.xuangu_rukou_text);
        mXuanGuRuKouTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));

        mXuanguPeroidLayout = (LinearLayout) findViewById(R.id.xuangu_period_layout);

        mDay5 = (TextView) findViewById(R.id.day5);
        mDay5.setTextColor(mPeroidColor);
        mDay5.setOnClickListener(this);

        mDay10 = (TextView) findViewById(R.id.day10);
        mDay10.setTextColor(mPeroidColor);
        mDay10.setOnClickListener(this);

        mDay30 = (TextView) findViewById(R.id.day30);
        mDay30.setTextColor(mPeroidColor);
        mDay30.setOnClickListener(this);

        mDay60 = (TextView) findViewById(R.id.day60);
        mDay60.setTextColor(mPeroidColor);
        mDay60.setOnClickListener(this);

        TextView split1 = (TextView) findViewById(R.id.split1);
        split1.setBackgroundColor(mPeroidColor);
        TextView split2 = (TextView) findViewById(R.id.split2);
        split2.setBackgroundColor(mPeroidColor);
        TextView split3 = (TextView) findViewById(R.id.split3);
        split3.setBackgroundColor(mPeroidColor);

        // The period is stored in the shared runtime data, so a newly inflated container reopens
        // on the last chosen tab.
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (dataManager != null) {
            mCurrentPeroidType = dataManager.getSelectStockDate();
        }
        initPeroidView(mCurrentPeroidType);
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {

    }

    @Override
    public void onClick(View view) {
        // Tapping the tab that is already selected does nothing, so the table is not asked to
        // reload the same period.
        if (view == mCurrentPeroidView) {
            return;
        }
        if (view == mXuanGuRuKouTextView) {
            table.gotoXuanguPage();
        }
        else if (view == mDay5) {
            initPeroidView(10);
            table.periodChanged(10);
        }
        else if (view == mDay10) {
            initPeroidView(9);
            table.periodChanged(9);
        }
        else if (view == mDay30) {
            initPeroidView(8);
            table.periodChanged(8);
        }

        else if (view == mDay60) {
            initPeroidView(7);
            table.periodChanged(7);
        }
        
    }

    /**
     * Saves the code globally first, then resets the previous tab to unselected colors, then
     * highlights the new tab. A code outside 7 to 10 keeps the previous tab highlighted. On the
     * first call, when no tab is selected yet, such a code throws NullPointerException at the
     * highlight step.
     */
    private void initPeroidView(int type) {

        // 更新全局type
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (dataManager != null) {
            dataManager.setSelectStockDate(type);
        }

        if (mCurrentPeroidView != null) {
            mCurrentPeroidView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            mCurrentPeroidView.setTextColor(mPeroidColor);
        }

        switch (type) {
            case 7:
                mCurrentPeroidView = mDay60;
                break;
            case 8:
                mCurrentPeroidView = mDay30;
                break;
            case 9:
                mCurrentPeroidView = mDay10;
                break;
            case 10:
                mCurrentPeroidView = mDay5;
                break;
            default:
                break;
        }

        mCurrentPeroidView.setBackgroundColor(mPeroidColor);
        mCurrentPeroidView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_peroid_select_textcolor));
    }
}
