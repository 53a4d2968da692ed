/*
 * Shows the holdings tab. initRequest points the base layout at frame 3640 and page 22258, and the
 * adapter draws each returned row as a red "name(code)" title over a two-column grid of text
 * pairs. Tapping a row, or its buyback button when enabled, copies that row and the table header
 * into a new TableStruct. It then navigates with an EQGotoParam of type 6, the value type that
 * OTCBuyBack.parseRuntimeParam reads as row 0. Rows are ignored on tap when the table lacks column
 * 2606.
 */
package com.evtanix.android.weituo.otc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.EventDispatcher;
import unnamed.ViewHolder;

/**
 * 持有页面
 */
public class OTCCC extends MTabLinearLayout {

    public OTCCC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initRequest() {

        // OTCCD shares this frame id but uses page 22260. OTCBuyBack requests this page again
        // after a 3004 reply.
        FRAME_ID = 3640;
        PAGE_ID = 22258;//持有
    }

    /**
     * Passed with each row index to getRowPairsIncluding to choose the grid texts.
     */
    public static final int[] dataId = {
            2607//产品名称
            , 2606//基金代码
    };

    @Override
    public MTableAdapter initMTableAdapter(Context context) {
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int itemBackgroundColor = ThemeManager.getColor(getContext(), R.color.list_item_bg);
        int BuyBackDrawableId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        final int redColor = ThemeManager.getColor(getContext(), R.color.new_red);
        MTableAdapter tableAdapter = new MTableAdapter(getContext(), R.layout.view_otc_cc_list_item) {
            @Override
            public void setValue(ViewHolder v, MTableAdapter.TableRow2 tblRow, final int index) {
                //基金名称

                v.setText2(R.id.name, new StringBuilder().append(mTable.getCell(index, 2607)).append("(")
                        .append(mTable.getCell(index, 2606)).append(")"));//基金名称
                v.setTextColor2(R.id.name, redColor);
                //分割线
                v.setBackgroundColor2(R.id.divide2, dividerColor);
                v.setBackgroundColor2(R.id.buyback_sperator_line, dividerColor);
                v.setBackgroundResource3(R.id.more, BuyBackDrawableId);
                v.setBackgroundResource3(R.id.buyback, BuyBackDrawableId);
                v.getItemView().setBackgroundColor(itemBackgroundColor);
                // The button and its divider appear only when the function value equals 10000. The
                // default of 0 leaves them as the layout sets them.
                if (MiddlewareProxy.getFunctionManager().getFunctionValue("otc_sh_btn_show", 0) == 10000) {
                    //巨额赎回按钮border
                    v.getRootView().findViewById(R.id.buyback_sperator_line).setVisibility(VISIBLE);
                    //巨额赎回按钮
                    v.getRootView().findViewById(R.id.buyback).setVisibility(VISIBLE);
                    // index is final so each button's listener keeps the row it was bound to.
                    v.getRootView().findViewById(R.id.buyback).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!OTCCC.this.ta.mTable.hasColumn(2606)) {
                                return;
                            }
                            MTableAdapter.TableStruct tableStruct = new MTableAdapter.TableStruct();
                            tableStruct.header = OTCCC.this.ta.mTable.header;
                            // Only one row is copied, so the receiver's getCell(0, ...) calls read
                            // exactly this holding.
                            tableStruct.rows.add(OTCCC.this.ta.mTable.getRow(index));
                            EQGotoParam eqGotoParam = new EQGotoParam(6, tableStruct);
                            // The buyback button opens frame 3650, while a plain row tap opens
                            // frame 3647 with the same kind of param.
                            EventDispatcher.gotoFrameWithParam(3650, eqGotoParam);
                        }
                    });
                }

                List<String> gridData = mTable.getRowPairsIncluding(index, dataId);
                GridView gridView = (GridView) v.getView(R.id.gridView);
                gridView.setNumColumns(2);
                gridView.setAdapter(new ArrayAdapter<String>(OTCCC.this.getContext(), R.layout.view_otc_cc_gridview_text, gridData) {
                    // Reuses ArrayAdapter's default view and only overrides the text color,
                    // applying the themed color to each cell.
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        if (view instanceof TextView) {
                            ((TextView) view).setTextColor(textColor);
                        }
                        return view;
                    }
                });
            }
        };
        return tableAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ta holds the adapter made by initMTableAdapter. Without the code column no param is
        // built.
        if (!ta.mTable.hasColumn(2606)) {
            return;
        }

        MTableAdapter.TableStruct tableStruct = new MTableAdapter.TableStruct();
        tableStruct.header = ta.mTable.header;
        tableStruct.rows.add(ta.mTable.getRow(position));
        EQGotoParam eqGotoParam = new EQGotoParam(6, tableStruct);
        EventDispatcher.gotoFrameWithParam(3647, eqGotoParam);
    }
}
