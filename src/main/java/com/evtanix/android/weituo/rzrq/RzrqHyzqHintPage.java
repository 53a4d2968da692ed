/*
 * Shows the margin-trading hint page either as an inherited rule table or as a web page. When the
 * rzrq_hyzq_hint_load_url flag equals 10000, onFinishInflate() hides the text and table and loads
 * a resource URL into the Browser. initRequest() swaps the inherited frame and page ids when
 * another flag has that value. The adapter fills each row from two table columns.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.app.FunctionManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.ViewHolder;

public class RzrqHyzqHintPage extends MTabLinearLayout {

    public TextView content;

    public RzrqHyzqHintPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        content = (TextView) findViewById(com.evtanix.R.id.content);

        Browser browser = (Browser) findViewById(R.id.browser);

        // 融资融券还允证券提示页面加载url
        if (isLoadUrl()) {
            content.setVisibility(View.GONE);
            tableListView.setVisibility(View.GONE);
            browser.setVisibility(View.VISIBLE);
            browser.setLoadThemeJs(true);
            String url = getResources().getString(R.string.rzrq_hyzq_hint_url);
            browser.loadCustomerUrl(url);
        }

    }

    @Override
    public void onForeground() {
        super.onForeground();
        initTheme();
    }

    @Override
    public void handleTableDataReply(StuffTableStruct stuffTableStruct) {
        super.handleTableDataReply(stuffTableStruct);
    }

    private void initTheme() {
        Context context = getContext();
        content.setTextColor(ThemeManager.getColor(context, R.color.new_black));
    }

    @Override
    public MTableAdapter initMTableAdapter(Context context) {
        return new MTableAdapter(getContext(), R.layout.view_rzrq_hyzq_list_item) {

            @Override
            public void setValue(ViewHolder viewHolder, TableRow2 rowData, int position) {
                // Each row shows column 2001 as the rule name and column 2003 as its value, both
                // read from mTable by row position.
                viewHolder.setText2(R.id.rule_name, (CharSequence) mTable.getValue(position, 2001));
                viewHolder.setText2(R.id.rule_value, (CharSequence) mTable.getValue(position, 2003));
            }
        };
    }

    @Override
    public void initRequest() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // The inherited FRAME_ID and PAGE_ID are replaced only when the flag reads 10000; with no
        // FunctionManager, or any other value, the defaults stay.
        if (functionManager != null
                && functionManager.getInt("rzrq_hyzq_need_request_rules", 0) == 10000) {
            FRAME_ID = 2618;
            PAGE_ID = 20047;
        }
    }

    private boolean isLoadUrl() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // A missing flag reads as 0, so the table layout is kept.
        return functionManager != null && functionManager.getInt("rzrq_hyzq_hint_load_url",
                0) == 10000;
    }
}
