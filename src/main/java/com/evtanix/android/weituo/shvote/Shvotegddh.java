/*
 * Lists shareholder meetings and opens the proposals of the one the user taps. request asks for
 * table 3840 on page 22310 when logged in, and otherwise goes to the login flow. setTableData
 * keeps one row per GDDHBM code and hands the rows to the adapter. onItemClick gathers the rows in
 * mtable that share the tapped code into gddhtable and jumps to frame 3842. The search button
 * opens the vote query page. isXy is set from the runtime parameter and travels with requests and
 * navigation as a credit-account marker.
 */
package com.evtanix.android.weituo.shvote;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQMessage;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AppContext;
import unnamed.Logger2;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.ToastUtil;
import unnamed.ViewHolder;

public class Shvotegddh extends MTabLinearLayout implements View.OnClickListener {

    /**
     * 主页面的button
     */
    public Button searchBtn;
    public final int QUERY_GDDH_PAGEID = 22310;
    // 证券名字key 代码key 议案标题key 日期key 股东大会议案代码key
    public final int CODENAMEKEY = 2103, CODEKEY = 2102, TITLEKEY = 2321, DATEKEY = 2104, ZHJYRKEY = 2305, GDDHBM = 3001, GQDJR=2304;
    /**
     * gddhtable is reused on every item click. Its header is copied in setTableData, and its rows
     * are cleared before each fill.
     */
    public MTableAdapter.TableStruct mtable, gddhtable = new MTableAdapter.TableStruct();
    public MyHandler handler;
    public final static int UPDATE_TABLE_DATA = 1;
    public final static int HANDLER_LOGIN_FIRST = 2;
    /**
     * 判断跳转投票查询是委托界面还是资讯界面。
     */
    public int iswtcx = 0;
    /**
     * When true, req4Gddh adds "rzrq" under key 2016, and both navigation paths pass the flag on.
     */
    public boolean isXy = false;//是否是信用帐户

    public Shvotegddh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View button) {
        // Only the search button is handled here, and other clicks are ignored.
        if (button.getId() == R.id.shvote_chaxun_btn) {
            EQAction action = new EQGotoFrameAction(0,
                    getResources().getInteger(R.integer.shvote_tpcx_pageid));
            Bundle bundle = new Bundle();
            bundle.putBoolean("isXy", isXy);//信用帐户标记
            EQMessage message = new EQMessage(5, bundle);
            // With config value 10000, the search button opens frame 3884 with a goto param naming
            // 3840 and does not pass isXy. Otherwise it opens the resource-configured page with a
            // message bundle that carries isXy.
            if(iswtcx == 10000){
                action = new EQGotoFrameAction(0, 3884);
                action.setParam(new EQGotoParam(5, 3840));
            }else{
                message.setDispatchType(2);
                action.setParam(message);
            }
            MiddlewareProxy.executorAction(action);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
        // ta.mTable is the adapter's table, so position indexes the rows currently displayed.
        String gddhbm = ta.mTable.getCell(position, GDDHBM);
        gddhtable.rows.clear();
        for(int i=0;i<mtable.rows.size();i++){
            // equals is called on each row's cell, so every row of mtable needs a non-null GDDHBM.
            if (mtable.getCell(i, GDDHBM).equals(gddhbm)){
                gddhtable.rows.add(mtable.rows.get(i));
            }
        }
        EQAction action = new EQGotoFrameAction(0, 3842);
        // The tag carries the credit-account flag to the target page.
        gddhtable.tag = isXy;
        action.setParam(new EQGotoParam(0, gddhtable));// 设置跳转到哪的动作
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        init();
        initTheme();
    }
    
    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        super.parseRuntimeParam(runtimeParam);
        
        if (runtimeParam != null) {
            if (runtimeParam.getValueType() == 5
                && runtimeParam.getValue() instanceof MenuListViewWeituo.MenuItemData) {
                MenuListViewWeituo.MenuItemData param = (MenuListViewWeituo.MenuItemData)runtimeParam.getValue();
                // Only a menu target of 3891 marks a credit account. Nothing here resets isXy to
                // false.
                if (param.gotoFrameId == 3891) {
                    isXy = true;
                }
            }
        }
    }

    @Override
    public void request() {
        req4Gddh();
    }

    @Override
    public MTableAdapter initMTableAdapter(Context ctx) {
        return new MTableAdapter(getContext(), R.layout.shvote_chaxun_listitem) {
            @Override
            public void setValue(ViewHolder vh, TableRow2 tr, int row) {
                // The number is 1-based, so row 0 shows "1".
                vh.setText2(R.id.order_num, String.valueOf(row + 1));
                vh.setText2(R.id.code_and_name, mTable.getCell(row, CODENAMEKEY) + "  " + mTable.getCell(row, CODEKEY));
                vh.setText2(R.id.vote_title, mTable.getCell(row, TITLEKEY));
                vh.setText2(R.id.vote_date, "股东大会召开日: " + mTable.getCell(row, DATEKEY));
                ((TextView) (vh.getItemView().findViewById(R.id.order_num)))
                        .setTextColor(ThemeManager.getColor(Shvotegddh.this.getContext(), R.color.text_dark_color));
                ((TextView) (vh.getItemView().findViewById(R.id.code_and_name)))
                        .setTextColor(ThemeManager.getColor(Shvotegddh.this.getContext(), R.color.text_dark_color));
                ((TextView) (vh.getItemView().findViewById(R.id.vote_date)))
                        .setTextColor(ThemeManager.getColor(Shvotegddh.this.getContext(), R.color.text_dark_color));

            }
        };
    }

    @Override
    public void handleTableDataReply(StuffTableStruct table) {
        super.handleTableDataReply(table);
    }

    private void init() {
        searchBtn = (Button) findViewById(R.id.shvote_chaxun_btn);
        searchBtn.setOnClickListener(this);
        int check = MiddlewareProxy.getFunctionManager().getIntValue("is_guangzhou_shvote", 0);
        // The search button is hidden when the config value equals 10000.
        if(check == 10000){
            searchBtn.setVisibility(GONE);
        }
        iswtcx = MiddlewareProxy.getFunctionManager().getIntValue("wltpcx_to_wtcx", 0);
        handler = new MyHandler();
    }

    /**
     * table初始化相关
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_TABLE_DATA:
                if (msg.obj instanceof StuffTableStruct) {
                }
                break;
            case HANDLER_LOGIN_FIRST:
                ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first),
                        4000, 1).show();
                break;
            default:
                break;
            }
        }

    }

    private void req4Gddh() {
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            // Not logged in, so no request is sent.
            gotoWeituoLoginFirst();
        } else {
            RequestParams rp = RequestParamFactory.create();
            if (isXy) {
                rp.put(2016, "rzrq");
            }
            MiddlewareProxy.request(3840, QUERY_GDDH_PAGEID, getInstanceId(), rp.parseString(), true, false);
        }
    }

    @Override
    public void setTableData(MTableAdapter.TableStruct table) {
        try {
            mtable = table;
            // mtable and table are the same object, so the in-place filtering below also changes
            // mtable.
            gddhtable.header = mtable.header;
            // Keeps the first row for each GDDHBM code in its original order. Codes A, B, A become
            // rows A, B.
            Set set = new HashSet();
            List newList = new ArrayList(); 
            for (int i=0;i<table.rows.size();i++) { 
                if(!set.contains(table.getCell(i, GDDHBM))){ 
                    newList.add(table.rows.get(i));
                    set.add(table.getCell(i, GDDHBM));
                } 
            } 
            // Refills the same row list, so the adapter and mtable both see only the filtered
            // rows.
            table.rows.clear();
            table.rows.addAll(newList);

            // 设置表格内容
            ta.setTableStruct(table);
            ta.replaceAll(table.rows);
        } catch (Exception e) {
            // Any exception is only logged, so the table keeps whatever changes were made before
            // the failure.
            Logger2.logError("SHVOTE", "股东大会数据过滤出错");
        }
    }

    @Override
    public void initRequest() {

    }

    private void initTheme() {
        searchBtn.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_blue));
    }
}
