/*
 * Shows a single-choice list of cash products taken from a table reply and lets the user switch to
 * one of them. parseRuntimeParam stores the current product value, and handleTableDataReply builds
 * the list and adapter once. The button compares the chosen row's name with that value and either
 * shows a notice or sends request 21272 with the name. A text reply with id 3500 then opens frame
 * 3737 carrying the chosen product. getEQAction attaches the same product to any action bound for
 * that frame.
 */
package com.evtanix.android.weituo.cash;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.weituo.cash.product.SingleChoiceRecyclerAdapter;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CashProduct;
import unnamed.PageDataHandler;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;

/**
 * 现金快速理财产品更换页面
 */

public class CashChangeProductPage extends MRelativeLayout implements PageDataHandler {

    public RecyclerView recyclerView;
    public SingleChoiceRecyclerAdapter adapter;
    /**
     * Rows built from the first usable table reply; the adapter is created over this same list
     * reference, and the click listener updates its selected flags in place.
     */
    public List<CashProduct> list = new ArrayList<>();
    /**
     * Index of the chosen row; starts at 0 to match the first row being marked selected when the
     * list is built.
     */
    public int checkedPosition = 0;
    /**
     * Current product value from the runtime param, compared against getName() of the chosen row
     * rather than its code.
     */
    public String productCode;


    public CashChangeProductPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation so findViewById can reach the child RecyclerView and button.
        initView();
    }
    private void initView() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        Button btnNext = (Button) findViewById(R.id.btn_go_in);
        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does nothing until rows have arrived and a current product is known.
                if(list != null && !list.isEmpty() && !TextUtils.isEmpty(productCode)){
                    // Picking the product already in use only shows the reselect notice; no
                    // request is sent.
                    if(productCode.equals(list.get(checkedPosition).getName())){
                        noticeDialog(getResources().getString(R.string.tv_cash_change_product_reselect_content));
                    }else{
                        if(!TextUtils.isEmpty(list.get(checkedPosition).getName())){
                            RequestParams requestParams = RequestParamFactory.create();
                            // Sends the chosen name under key 36676 plus 2109 set to "1",
                            // serialized as a string for request0 with id 21272; an empty name
                            // sends nothing.
                            requestParams.put(36676,list.get(checkedPosition).getName());
                            requestParams.put(2109,"1");
                            request0(21272,requestParams.parseString());
                        }
                    }
                }
            }
        });
    }

    private void noticeDialog(String message){
        // The single OK button is wired below to dismiss the same dialog instance.
        final HexinDialog hexinDialog = DialogFactory.createSingleButtonDialog(getContext(), "系统提示", message, "确认");
        final Dialog dialog = hexinDialog;
        hexinDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        hexinDialog.show();
    }
    @Override
    public void initRequest() {
        // Assigns the inherited frame and page ids used by this page handler.
        FRAME_ID = 3736;
        PAGE_ID = 21264;

    }
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only values of type 26 are taken; any other param leaves productCode unchanged.
        if(param != null && param.getValueType() == 26){
            productCode = (String) param.getValue();
        }
    }
    @Override
    public RequestParams getTextParam(RequestParams requestParams) {
        // Adds no extra text parameters.
        return requestParams;
    }
    @Override
    public boolean handleTextDataReply(StuffTextStruct stuffTextStruct) {
        // Reply 3500 follows the change request and moves on to frame 3737; other ids return false
        // so they stay unhandled here.
        if(stuffTextStruct.getId() == 3500){
            EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(1, 3737);
            eqGotoFrameAction.setParam(new EQGotoParam(26, list.get(checkedPosition)));
            MiddlewareProxy.executorAction(eqGotoFrameAction);
            return true;
        }
        return false;
    }

    @Override
    public void clearPageData() {

    }


    @Override
    public void handleTableDataReply(StuffTableStruct stuffTableStruct) {
        // Empty tables are ignored, leaving any existing list as it is.
        if(stuffTableStruct.getRow()<=0)
            return;
        //首次请求列表时才需要初始化
        if(adapter==null){
            String[] code = stuffTableStruct.getData(2321);
            String[] name = stuffTableStruct.getData(2322);
            String[] market = stuffTableStruct.getData(1012);
            String[] type = stuffTableStruct.getData(1013);
            String[] value = stuffTableStruct.getData(1014);
            // Rows are built only when all five columns are present; each column is indexed up to
            // code.length, so the others need at least that many entries.
            if(code != null && name != null && market != null && type != null && value != null){
                for(int i = 0; i<code.length;i++){
                    CashProduct cashProduct = new CashProduct();
                    cashProduct.setCode(code[i]);
                    cashProduct.setName(name[i]);
                    cashProduct.setMarket(market[i]);
                    cashProduct.setType(type[i]);
                    cashProduct.setValue(value[i]);
                    // Only the first row starts selected, in step with checkedPosition being 0.
                    if(i==0){
                        cashProduct.setSelected(true);
                    }else{
                        cashProduct.setSelected(false);
                    }
                    list.add(cashProduct);
                }
                adapter = new SingleChoiceRecyclerAdapter(list);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new SingleChoiceRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // With three rows and a tap on position 2, the flags become false, false,
                        // true and checkedPosition becomes 2, then the whole list redraws.
                        for(int i = 0; i<list.size();i++){
                            if(i==position){
                                list.get(i).setSelected(true);
                            }else{
                                list.get(i).setSelected(false);
                            }
                        }
                        checkedPosition = position;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public EQGotoFrameAction getEQAction(
            EQGotoFrameAction eqGotoFrameAction) {
        // Only actions bound for frame 3737 are replaced by a new action carrying the chosen
        // product; all other actions are returned unchanged.
        if(eqGotoFrameAction.getGotoFrameId()==3737){
            eqGotoFrameAction = new EQGotoFrameAction(1, 3737);
            eqGotoFrameAction.setParam(new EQGotoParam(26, list.get(checkedPosition)));
        }
        return eqGotoFrameAction;
    }
}
