/*
 * Lists private fund products and lets the user start a purchase from a row. initRequest points
 * the base at frame 3840, page 22643. A query goes out each time the code field holds exactly six
 * characters, sending that code under key 36676 and "sh" under key 36735. Each row shows the
 * product name and risk level plus six caption and value pairs; each caption comes from a column
 * header and each value from the cell of the same column id. The buy button on a row opens frame
 * 3805 with that row.
 */
package com.evtanix.android.weituo.smjj;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RequestParams;
import unnamed.ViewHolder;

/**
 * 产品代码查询
 */
public class SmjjCpdmList extends MTabLinearLayout implements  View.OnClickListener {

    public SmjjCpdmList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public final int CODE = 2606;
    public final int NAME = 2607;
    public final int COMPANY_CODE = 2631;
    public final int COMPANY_NAME = 2623;
    public final int RISK_LEVEL = 3712;
    public final int RISK_LEVEL_NAME = 2634;
    public final int ZHUANGTAI = 2010;
    public final int ZHUANGTAI_NAME = 2630;
    public final int JINGZHI = 2615;
    public final int PRICE = 3752;
    public final int DEADLINE = 3836;
    public final int JGZD = 2650;//金工指导
    public final int GRZD = 2628;//个人指导
    
	@Override
	public void initRequest() {
		FRAME_ID = 3840;
		PAGE_ID = 22643;
		
    }
    
    @Override
    public void onFinishInflate() {
    	super.onFinishInflate();
        // init runs after super.onFinishInflate so that the list and input views it looks up are
        // already inflated.
        init();
    }
    
    @Override
    public MTableAdapter initMTableAdapter(Context context) {
        return new MTableAdapter(getContext(), R.layout.view_smjj_cpcc_item) {
        	
			@Override
			public void setValue(ViewHolder viewHolder, TableRow2 r, final int position) {
				viewHolder.setText2(R.id.name, mTable.getCell(position, NAME));
				viewHolder.setText2(R.id.risk_level_value, mTable.getCell(position, RISK_LEVEL));
				
				viewHolder.setText2(R.id.title0, mTable.getColumnName(ZHUANGTAI));
				viewHolder.setText2(R.id.title1, mTable.getColumnName(COMPANY_NAME));
				viewHolder.setText2(R.id.title2, mTable.getColumnName(DEADLINE));
				viewHolder.setText2(R.id.title3, mTable.getColumnName(JINGZHI));
				viewHolder.setText2(R.id.title4, mTable.getColumnName(GRZD));
				viewHolder.setText2(R.id.title5, mTable.getColumnName(GRZD));
				
				viewHolder.setText2(R.id.value0, mTable.getCell(position, ZHUANGTAI));
				viewHolder.setText2(R.id.value1, mTable.getCell(position, COMPANY_NAME));
				viewHolder.setText2(R.id.value2, mTable.getCell(position, DEADLINE));
				viewHolder.setText2(R.id.value3, mTable.getCell(position, JINGZHI));
				viewHolder.setText2(R.id.value4, mTable.getCell(position, GRZD));
				viewHolder.setText2(R.id.value5, mTable.getCell(position, GRZD));
				// The listener is set on every bind so it captures the current position, since row
				// views may be reused.
				viewHolder.getRootView().findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//going 3805
						EQAction action = new EQGotoFrameAction(0, 3805);
						// Passes the tapped row itself to the purchase frame.
						action.setParam(new EQGotoParam(0,mTable.getRow(position)));
						MiddlewareProxy.executorAction(action);						
					}
				});
			}
        };
    }

    private void init() {
    	ListView list = (ListView) findViewById(android.R.id.list);
    	list.setBackgroundColor(getResources().getColor(R.color.hx_smjj_list_back_0));
        stockCode = (EditText) findViewById(R.id.et);
        // TYPE_NULL keeps the system keyboard from editing the field directly; the text watcher
        // below still reacts to any text set into it.
        stockCode.setInputType(InputType.TYPE_NULL);
        stockCode.setOnClickListener(this);
        stockCode.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            	
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                if (stockCode.getText() != null) {
                    // Queries only at exactly six characters: "60051" sends nothing, "600519"
                    // sends a request, and a seventh character sends nothing.
                    if (stockCode.getText().toString().length() == 6) {
                        request0(getReqtext());
                    }
                    // Keeps the cursor at the end of the text after each change.
                    stockCode.setSelection(s.length());
                }
            }
        });
    }
    
    public EditText stockCode;
	@Override
	public void onClick(View v) {
	}
	
    @Override
    public void onRemove() {
    	super.onRemove();
    }

    public final int Req_Code = 36676;
	public final int Req_Type = 36735;
    private String getReqtext() {
        RequestParams manager = new RequestParams();
        manager.put(Req_Code, stockCode.getText().toString());
        // The market type is always "sh", whatever code is entered.
        manager.put(Req_Type, "sh");
        return manager.parseString();
    }
    
    
    @Override
    public void setTableData(MTableAdapter.TableStruct table) {
    	
    	// Passes the table to the superclass unchanged.
    	super.setTableData(table);
    }
}
