/*
 * Shows ETF order queries in a tabbed table, and on some pages lets the user cancel an order.
 * parseRuntimeParam turns an incoming frame id into one of four page ids, and hides the date
 * picker for the two cancellable-order pages. After inflation the screen binds the picker, applies
 * theme colours and fills the four header titles. Every list request sends the picker's start and
 * end dates through request0, and the adapter fills each row from eight data columns plus a
 * buy/sell icon. On a cancellable page, tapping a row shows a confirmation dialog that sends a
 * cancel request to the matching cancel page. A text reply with id 3008 shows a notice and reloads
 * the list when it closes.
 */
package com.evtanix.android.weituo.etf;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.Date2Select;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.FunctionManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.ViewHolder;

@Deprecated
public class ETFCXWT extends MTabLinearLayout {

    /**
     * Page ids come in WS/WX pairs: CXWT pages list orders, KCWT pages list cancellable orders,
     * and the CD ids are used only as cancel-request targets in onItemClick.
     */
    public final static int PAGEID_ETF_CXWT_WS = 22322;
    public final static int PAGEID_ETF_CXWT_WX = 22324;

    public final static int PAGEID_ETF_CD_WS = 22332;
    public final static int PAGEID_ETF_CD_WX = 22333;

    public final static int PAGEID_ETF_KCWT_WS = 22335;
    public final static int PAGEID_ETF_KCWT_WX = 22336;

    public Date2Select d2s;

    /**
     * Index i feeds the row view named "result"+i, so the row layout needs result0 to result7.
     * Column 2139 also gets column 2140 appended, and 2109 also drives the buy/sell icon.
     */
    public final static int[] dataId = {2103, 2139, 2127, 2129, 2126, 2128, 2109, 2105};

    /**
     * Titles go to stock_list_header_title0 to 3 in onFinishInflate, in this order: order time,
     * order/average price, order/filled, action/status.
     */
    public static final String[] title = {"委托时间", "委托/均价", "委托/成交", "操作/状态"};


    public ETFCXWT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initRequest() {
        // Only the frame id is fixed here; PAGE_ID is set later by parseRuntimeParam.
        FRAME_ID = 3661;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
                            long id) {
        // 仅可撤委托页面点击条目时弹出撤单确认
        if ((PAGE_ID == PAGEID_ETF_KCWT_WS || PAGE_ID == PAGEID_ETF_KCWT_WX)
                && ta.mTable.hasColumn(2135)) {
            // Maps the cancellable page to its cancel target: KCWT_WS goes to CD_WS and KCWT_WX
            // goes to CD_WX.
            int pageID;
            if ((PAGE_ID == PAGEID_ETF_KCWT_WS)) {
                pageID = PAGEID_ETF_CD_WS;
            } else if ((PAGE_ID == PAGEID_ETF_KCWT_WX)) {
                pageID = PAGEID_ETF_CD_WX;
            } else {
                return;
            }
            // The dialog text lists the tapped row's action (2109), stock name (2103), code
            // (2102), price (2127), quantity (2126) and contract number (2135), each followed by
            // CRLF, then the confirmation question.
            StringBuilder wtInfo = new StringBuilder();
            wtInfo.append("操作：")
                    .append(ta.mTable.getValue(position, 2109))
                    .append("\r\n")
                    .append("股票名称：")
                    .append(ta.mTable.getValue(position, 2103))
                    .append("\r\n")
                    .append("股票代码：")
                    .append(ta.mTable.getValue(position, 2102))
                    .append("\r\n")
                    .append("委托价格：")
                    .append(ta.mTable.getValue(position, 2127))
                    .append("\r\n")
                    .append("委托数量：")
                    .append(ta.mTable.getValue(position, 2126))
                    .append("\r\n")
                    .append("合同编号：")
                    .append(ta.mTable.getValue(position, 2135))
                    .append("\r\n")
                    .append("\r\n")
                    .append("您是否确认以上撤单信息")
                    .append("\r\n");

            HexinDialog dialogCx = DialogFactory.createTwoButtonDialog(getContext(), "撤单确认",
                    wtInfo, "取消", "确认");

            final int finalPageID = pageID;
            dialogCx.setLeftBtnClickListener(null);
            // The lambda captures position and reads ta.mTable when the user confirms, not when
            // the dialog opens, so the row at that index then is the one cancelled.
            dialogCx.setRightBtnClickListener((v, dialog) -> {
                RequestParams reqParam = RequestParamFactory.create();
                // The contract number goes under key 36770 and the stock code under 36676, and the
                // request goes to the cancel page id rather than to PAGE_ID.
                reqParam.put(36770, ta.mTable.getValue(position, 2135));
                reqParam.put(36676, ta.mTable.getValue(position, 2102));
                request0(finalPageID, reqParam.parseString());
            });
            dialogCx.show();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        initTheme();
        //设置标题的内容
        for(int i=0;i<title.length;i++){
            TextView tv =(TextView) findViewById(getContext().getResources().getIdentifier("stock_list_header_title"+i, "id", getContext().getPackageName()));
            tv.setText(title[i]);
        }
    }

    /**
     * 按配置选择列表项布局，并按数据列填充每条委托记录
     */
    @Override
    public MTableAdapter initMTableAdapter(final Context context) {
        // A value of exactly 10000 picks the _hf row layout; any other value, or the default 0
        // when there is no FunctionManager, picks the plain layout.
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        int showIcon = 0;
        if (functionManager != null) {
            showIcon = functionManager.getInt("etf_cx_show_icon", 0);
        }
        return new MTableAdapter(getContext(), showIcon == 10000 ? R.layout.view_chicang_stock_list_item_hf : R.layout.view_chicang_stock_list_item) {
            @Override
            public void setValue(ViewHolder holder, MTableAdapter.TableRow2 data, int position) {
                holder.getRootView().setBackgroundColor(ThemeManager.getColor(ETFCXWT.this.getContext(), R.color.new_while));
                StringBuilder sb = new StringBuilder();
                TextView tv;
                for (int i = 0; i < dataId.length; i++) {
                    tv = (TextView) holder.getView(ETFCXWT.this.getContext().getResources().getIdentifier("result"+i, "id", ETFCXWT.this.getContext().getPackageName()));
                    // One builder is reused for every column, so it is cleared first. For 2139 the
                    // cell joins two values with a space: for example, "1.000" and "0.998" show as
                    // "1.000 0.998".
                    sb.setLength(0);
                    sb.append(mTable.getValue(position, dataId[i]));
                    if (2139 == dataId[i]) {
                        sb.append(" ");
                        sb.append(mTable.getValue(position, 2140));
                    }
                    tv.setText(sb);
                    // The text colour comes from the row's value id for this column, passed
                    // through HexinUtils.getTransformedColor.
                    tv.setTextColor(HexinUtils.getTransformedColor(mTable.getRowValueId(position, dataId[i]),ETFCXWT.this.getContext()));
                    if (2109 == dataId[i]) {
                        ImageView imgView = (ImageView) holder.getView(R.id.buysale_image);
                        // The icon is updated only when the row layout has a buysale_image view.
                        if (imgView != null) {
                            String value = mTable.getValue(position, dataId[i]);
                            // An empty action hides the icon. Text containing 买 (buy) shows the
                            // buy icon; otherwise text containing 卖 (sell) shows the sell icon.
                            // Because buy is checked first, a value with both shows buy. INVISIBLE
                            // keeps the icon's space in the row.
                            if (TextUtils.isEmpty(value)) {
                                imgView.setVisibility(View.INVISIBLE);
                            } else if (value.contains("买")) {
                                imgView.setVisibility(View.VISIBLE);
                                imgView.setImageResource(ThemeManager.getDrawableRes(ETFCXWT.this.getContext(), R.drawable.weituo_withdrawals_buy_icon));
                            } else if (value.contains("卖")) {
                                imgView.setVisibility(View.VISIBLE);
                                imgView.setImageResource(ThemeManager.getDrawableRes(ETFCXWT.this.getContext(), R.drawable.weituo_withdrawals_sale_icon));
                            } else {
                                imgView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * 初始化日期选择控件
     */
    private void init() {
        d2s = (Date2Select) findViewById(R.id.date2_select);

        d2s.setDefaultDate(0);
        d2s.registerOnQueryListener(new Date2Select.QueryDateListener() {

            @Override
            public void onQueryDateClick(String startDate, String endDate) {
                // Unlike request(), this path uses the dates handed to the listener; both paths
                // put the start date under 36633 and the end date under 36634.
                RequestParams requestParam = RequestParamFactory.create();
                requestParam.put(36633, startDate);
                requestParam.put(36634, endDate);
                request0(requestParam.parseString());
            }
        });

    }

    private void initTheme(){
        int divideColor = ThemeManager.getColor(getContext(),R.color
                .list_divide_color);
        int textColor = ThemeManager.getColor(getContext(),R.color.text_dark_color);
        int timeArea = ThemeManager.getColor(getContext(), R.color.ggqq_jiaoyi_bg_color);
        ThemeManager.getColor(getContext(),R.color.text_light_color);
        findViewById(R.id.stock_list_header).setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_fenlei_title_bar_bg));
        findViewById(R.id.date2_select_btn_cx).setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.yellow_btn_bg_etf));
        findViewById(R.id.date2_select_date_select).setBackgroundColor(timeArea);
        findViewById(R.id.date2_select_rl).setBackgroundColor(timeArea);
        ((TextView)findViewById(R.id.date2_select_start_date_et)).setTextColor(textColor);
        ((TextView)findViewById(R.id.date2_select_end_date_et)).setTextColor(textColor);

        // Only the three middle lines are null-checked; the other views in this method are used
        // directly.
        View line = findViewById(R.id.middle_line0);
        if (line != null) {
            line.setBackgroundColor(divideColor);
        }
        line = findViewById(R.id.middle_line1);
        if (line != null) {
            line.setBackgroundColor(divideColor);
        }
        line = findViewById(R.id.middle_line2);
        if (line != null) {
            line.setBackgroundColor(divideColor);
        }

        findViewById(R.id.date_line).setBackgroundColor(divideColor);
        findViewById(R.id.date_line1).setBackgroundColor(divideColor);
        findViewById(R.id.date_line2).setBackgroundColor(divideColor);


        ((TextView)findViewById(R.id.stock_list_header_title0)).setTextColor(textColor);
        ((TextView)findViewById(R.id.stock_list_header_title1)).setTextColor(textColor);
        ((TextView)findViewById(R.id.stock_list_header_title2)).setTextColor(textColor);
        ((TextView)findViewById(R.id.stock_list_header_title3)).setTextColor(textColor);

        ((TextView) findViewById(R.id.time_select_text)).setTextColor(textColor);
        ((TextView) findViewById(R.id.date2_select_date_all)).setTextColor(textColor);
        ((TextView) findViewById(R.id.date_line_heng)).setTextColor(textColor);


    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only value type 5 is read, and the frame id comes from a menu item or a boxed Integer.
        // 3666 and 3670 pick the query pages, 3665 and 3669 pick the cancellable pages, and any
        // other id leaves PAGE_ID unchanged.
        if (param != null && param.getValueType() == 5) {
            int parame = -1;
            if (param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
                parame = ((MenuListViewWeituo.MenuItemData) param.getValue()).frameId;
            } else if (param.getValue() instanceof Integer) {
                parame = (Integer) param.getValue();
            }
            if (parame == 3666) {
                PAGE_ID = PAGEID_ETF_CXWT_WS;
            } else if (parame == 3670) {
                PAGE_ID = PAGEID_ETF_CXWT_WX;
            } else if(parame == 3665) {
                PAGE_ID = PAGEID_ETF_KCWT_WS;
                // Uses d2s, so this needs init() to have run, which happens in onFinishInflate.
                d2s.setVisibility(GONE);
            } else if (parame == 3669) {
                PAGE_ID = PAGEID_ETF_KCWT_WX;
                d2s.setVisibility(GONE);
            }
        }
    }

    @Override
    public void request() {
        // Reads both dates from the picker even when it is hidden on the cancellable pages.
        RequestParams requestParam = RequestParamFactory.create();
        requestParam.put(36633, d2s.getStartDate());
        requestParam.put(36634, d2s.getEndDate());
        request0(requestParam.parseString());
    }

    @Override
    public boolean handleTextDataReply(
    		StuffTextStruct stuff) {
        boolean result = false;
        // Only reply id 3008 is handled and reported as consumed; every other reply returns false.
        if (stuff.getId() == 3008) {
            HexinDialog dialog = DialogFactory.createOneButtonDialog(
                    getContext(),
                    getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                    stuff.getContent(),
                    getResources().getString(R.string.ok_str));
            // Closing the notice in any way calls request0() with no arguments to reload the list.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    request0();

                }
            });
            dialog.show();
            result = true;
        }
        return result;
    }
}
