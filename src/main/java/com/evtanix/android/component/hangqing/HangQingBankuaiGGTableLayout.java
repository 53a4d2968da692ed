/*
 * Wraps the sector-stock table together with a "more" entry view taken from the inflated layout.
 * After inflation it caches both children and reads a sort id from the more view's tag. On click
 * it takes the stock info the table currently holds, stamps that sort id into it and dispatches a
 * frame jump carrying it through the middleware. initTheme and setMoreDataVisible act on the
 * cached more view, so they need onFinishInflate to have run first.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQHQStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.CbasTracker;

/**
 * 板块个股表格
 */
public class HangQingBankuaiGGTableLayout extends LinearLayout {

    /**
     * 个股板块表格
     */
    public HangQingBankuaiGGTable mBankuaiGGTable;
    /**
     * 更多数据入口
     */
    public View moreLayout;

    public HangQingBankuaiGGTableLayout(Context context) {
        super(context);
    }

    public HangQingBankuaiGGTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getMoreDataView() {
        return moreLayout;
    }

    public void initTheme() {
        moreLayout.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.fenshi_bk_more_layout));
        ((TextView) findViewById(R.id.more_text)).setTextColor(ThemeManager
                .getColor(getContext(), R.color.fenshi_bk_more_textcolor));
        ((ImageView) findViewById(R.id.more_arrow)).setImageResource(ThemeManager
                .getDrawableRes(getContext(), R.drawable.first_page_right_icon));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        moreLayout = findViewById(R.id.more_layout);
        mBankuaiGGTable = (HangQingBankuaiGGTable) findViewById(R.id.bankuaitable);
        // The more view's tag must be a numeric string, or Integer.valueOf throws during
        // inflation. The value is read once here and captured by the click listener.
        final int sortId = Integer.valueOf((String) moreLayout.getTag());
        moreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EQHQStockInfo hqInfo = mBankuaiGGTable.getHqStockInfo();
                // When the table holds no stock info, the click does nothing.
                if (hqInfo != null) {
                    int ctrlId = hqInfo.getCtrlID();
                    // Control ids 4098 and 4099 jump to frame 2283, and any other control id jumps
                    // to 2242. The same id is reported to the click tracker.
                    int jumpId =
                            ctrlId == 4098
                                    || ctrlId == 4099 ? 2283
                                    : 2242;
                    CbasTracker.sendClick("more", jumpId, true);
                    EQAction action = new EQGotoFrameAction(1,
                            jumpId);
                    // The sort order is written onto the table's own info object before that
                    // object is wrapped as the action's runtime parameter.
                    hqInfo.setSortOrder(sortId);
                    action.setParam(new RuntimeParam(1, hqInfo));
                    MiddlewareProxy.executorAction(action);
                }

            }
        });
    }

    /**
     * 更多查看入口的可见性
     */
    public void setMoreDataVisible(int visibility) {
        moreLayout.setVisibility(visibility);
    }

}
