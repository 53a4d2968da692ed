/*
 * Shows records in a table with draggable columns, filtered by a start and end date and switched
 * between two query pages by the runtime parameter. onFinishInflate runs init, which wires the row
 * clicks and the date query button, and then initTheme, so d2s and mWeiTuoColumnDragableView exist
 * only after inflation. parseRuntimeParam reads the frame id and from it picks PAGE_ID and whether
 * the date bar shows. initRequest fixes FRAME_ID at 3661. request, the date query button and the
 * dismissal of a 3008 reply dialog all send the same date-range query through the table view.
 */
package com.evtanix.android.weituo.etf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.Date2Select;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.base.WeiTuoColumnDragableView;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

@Deprecated
public class ETFCXWTWX extends MLinearLayout implements ComponentContainer, AdapterView.OnItemClickListener {


    /**
     * Date range selector. parseRuntimeParam and the date-range requests read it, so it must be
     * set by init before they run.
     */
    public Date2Select d2s;

    /**
     * Table view that sends the date-range queries and shows their results. Its list is the source
     * of onItemClick.
     */
    public WeiTuoColumnDragableView mWeiTuoColumnDragableView;


    public ETFCXWTWX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stays -1 until parseRuntimeParam sets it. With -1 or any value other than 3669,
     * getTitleStruct returns null.
     */
    public int frameId = -1;

    private void init() {
        mWeiTuoColumnDragableView = findViewById(R.id.column_dragable_view);
        mWeiTuoColumnDragableView.getListView().setOnItemClickListener(this);

        d2s = findViewById(R.id.date2_select);
        d2s.setDefaultDate(0);

        // A tap on the date bar's query button sends the chosen range straight to the table. Key
        // 36633 holds the start date and 36634 holds the end date, the same pair that request
        // uses.
        d2s.registerOnQueryListener(new Date2Select.QueryDateListener() {

            @Override
            public void onQueryDateClick(String startDate, String endDate) {
                RequestParams params = RequestParamFactory.create();
                params.put(36633, startDate);
                params.put(36634, endDate);
                mWeiTuoColumnDragableView.request0(FRAME_ID, PAGE_ID,
                        params.parseString());
            }
        });
    }

    private void initTheme() {
        int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int bgBtnColor = ThemeManager.getColor(getContext(), R.color.ggqq_jiaoyi_bg_color);
        int bgSpinnerColor = ThemeManager.getColor(getContext(), R.color.text_light_color);

        // Each id here must exist in the inflated layout, or findViewById returns null and the
        // setter call fails. The colours are looked up through ThemeManager for the current theme.
        findViewById(R.id.date2_select_btn_cx).setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));
        findViewById(R.id.date2_select_date_select).setBackgroundColor(bgBtnColor);
        findViewById(R.id.date2_select_rl).setBackgroundColor(bgBtnColor);
        ((TextView) findViewById(R.id.date2_select_start_date_et)).setTextColor(textColor);
        ((TextView) findViewById(R.id.date2_select_end_date_et)).setTextColor(textColor);
        findViewById(R.id.date_line).setBackgroundColor(dividerColor);
        findViewById(R.id.date_line1).setBackgroundColor(dividerColor);
        findViewById(R.id.date_line2).setBackgroundColor(dividerColor);
        ((TextView) findViewById(R.id.time_select_text)).setTextColor(textColor);
        ((TextView) findViewById(R.id.date2_select_date_all)).setTextColor(textColor);
        ((TextView) findViewById(R.id.date_line_heng)).setTextColor(textColor);

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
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
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = null;
        // Only frame 3669 gets a title. For any other frame the container receives null.
        if (frameId == 3669) {
            titleStruct = new TitleStruct();
            titleStruct.setTitle(getContext().getResources().getString(
                    R.string.etf_wx_chedan_title));

        } else {
            titleStruct = null;
        }
        return titleStruct;
    }

    @Override
    public void onRemove() {
        super.onRemove();
        if (mWeiTuoColumnDragableView != null) {
            mWeiTuoColumnDragableView.onRemove();
        }
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init must run before initTheme and before any request, because it assigns d2s and the
        // table view that they use.
        init();
        initTheme();
    }

    /**
     * 22324 is the query page for frame 3670, 22336 is the page for frame 3669, which also enables
     * row clicks, and 22333 is sent when the 3024 dialog is confirmed.
     */
    public static final int PAGEID_ETF_CXWT_WX = 22324;
    public static final int PAGEID_ETF_CD_WX = 22333;
    public static final int PAGEID_ETF_KCWT_WX = 22336;

    @Override
    public void initRequest() {
        FRAME_ID = 3661;
    }

    @Override
    public void request() {
        // Only the table view is checked for null. d2s is assumed to be set by init.
        if (mWeiTuoColumnDragableView != null) {
            RequestParams params = RequestParamFactory.create();
            params.put(36633, d2s.getStartDate());
            params.put(36634, d2s.getEndDate());
            mWeiTuoColumnDragableView.request0(FRAME_ID, PAGE_ID,
                    params.parseString());

        }


    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Only value type 5 is handled. Its value is either a menu item, whose frameId is taken,
        // or it is cast straight to Integer.
        if (arg0 != null && arg0.getValueType() == 5) {
            if (arg0.getValue() instanceof MenuListViewWeituo.MenuItemData) {

                frameId = ((MenuListViewWeituo.MenuItemData) arg0.getValue()).frameId;

            } else {
                frameId = (Integer) arg0.getValue();
            }
            if (frameId == 3670) {
                PAGE_ID = PAGEID_ETF_CXWT_WX;
                int queryType = MiddlewareProxy.getFunctionManager().getFunctionValue(
                        "etf_wx_gprg_weituo_query_type",
                        0);
                // Frame 3670 shows the date bar unless the function setting returns 10000. With
                // the default of 0 the bar stays visible.
                if (queryType == 10000) {
                    // 此版本不显示时间选择框，
                    d2s.setVisibility(View.GONE);
                } else {
                    d2s.setVisibility(View.VISIBLE);
                }

            } else if (frameId == 3669) {
                PAGE_ID = PAGEID_ETF_KCWT_WX;
                // The 3669 page hides the date bar, so its requests still carry whatever range the
                // selector holds.
                d2s.setVisibility(View.GONE);

            } else {
                // Any other frame id keeps the new frameId but leaves PAGE_ID and the date bar's
                // visibility as they were.
                return;
            }

        }
    }

    @Override
    public boolean handleTextDataReply(StuffTextStruct stuffTextStruct) {
        switch (stuffTextStruct.getId()) {
            // Reply 3024 asks for confirmation. Cancel has no listener, and OK sends an
            // empty-bodied request on page 22333.
            case 3024: {
                HexinDialog dlg = DialogFactory.createMessageDialog(
                        getContext(), getResources()
                                .getString(com.evtanix.qrcodelib.R.string.revise_notice), stuffTextStruct
                                .getContent(), getResources().getString(
                                R.string.button_cancel), getResources().getString(
                                R.string.ok_str));
                dlg.setLeftBtnClickListener(null);
                dlg.setRightBtnClickListener(new DialogFactory.DialogClickListener() {

                    @Override
                    public void onClick(View widget, Dialog dialog) {

                        request0(PAGEID_ETF_CD_WX, "");
                    }
                });
                dlg.show();
                return true;
            }
            // The caption is used as the title, and the notice string replaces it when the caption
            // is null or empty.
            case 3008: {
                String title = stuffTextStruct.getCaption();
                HexinDialog dlg = DialogFactory.createSimpleDialog(getContext(),
                        TextUtils.isEmpty(title) ?
                                getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice) : title,
                        stuffTextStruct.getContent(), getResources().getString(
                                R.string.ok_str));
                // Closing the message runs the date-range query again, so the table reloads with
                // the current dates and PAGE_ID.
                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        RequestParams params = RequestParamFactory.create();
                        params.put(36633, d2s.getStartDate());
                        params.put(36634, d2s.getEndDate());
                        mWeiTuoColumnDragableView.request0(FRAME_ID, PAGE_ID,
                                params.parseString());
                    }
                });
                dlg.show();
                return true;
            }
        }
        // Returning true marks ids 3024 and 3008 as handled. Every other id returns false.
        return false;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ColumnDragableTableWeiTuo.SimpleListAdapter simpleAdapter =
                (ColumnDragableTableWeiTuo.SimpleListAdapter) parent.getAdapter();
        // If the adapter has no items loaded, the click is ignored.
        if (simpleAdapter.getItems() == null) {
            return;
        }
        if (PAGE_ID == PAGEID_ETF_KCWT_WX) {
            // The body carries the clicked row's index. For position 2 it reads
            // "reqtype=196608\nkeydown=ok\nctrlcount=1\r\nindex=2\r\n" and is sent on page 22341.
            // Clicks on the 22324 page send nothing.
            String bs = "reqtype=196608" + "\n" + "keydown" +
                    "=ok\nctrlcount=1\r\n" +
                    "index=" + position + "\r\n";
            request0(22341, bs);
        }
    }


}
