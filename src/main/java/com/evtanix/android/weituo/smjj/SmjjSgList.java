/*
 * Lists private-fund products open for subscription, with an optional filter by product code.
 * initRequest stores a default request of type "sg", which is sent again whenever the code field
 * is cleared. A 6-character code re-queries with that code. Each row shows the product's name,
 * risk level, rating and six configured columns, and its buy button sends that row's code and
 * company code to page 22653. A text reply with id 3600 then opens frame 3532 with the chosen
 * code. An empty-table reply shows the empty tip, and the tip is hidden again on foreground or
 * when rows arrive.
 */
package com.evtanix.android.weituo.smjj;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.RequestParams;
import unnamed.ViewHolder;

public class SmjjSgList extends MTabLinearLayout implements View.OnClickListener{
	public String mCode;
	public EditText stockCode;
	public LinearLayout empty_tip;
	/**
	 * Column ids read from resources. setValue reads indexes 0 to 5, so the array needs at least
	 * six entries.
	 */
	public int[] mListIds;
	public HexinCommonSoftKeyboard mSoftKeyboard;
	@Override
	public boolean handleTableDataEmptyReply(StuffTableStruct stufftablestruct) {
		// Posted so that the visibility change runs on the view's UI thread.
		post(new Runnable() {
			
			@Override
			public void run() {
				empty_tip.setVisibility(View.VISIBLE);				
			}
		});
		
		return true;
	}

	public SmjjSgList(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	@Override
	public MTableAdapter initMTableAdapter(Context ctx) {
		MTableAdapter adapter = new MTableAdapter(getContext(), R.layout.view_smjj_sg_item){			
			@Override
			public void setValue(ViewHolder holder, MTableAdapter.TableRow2 tr, final int position) {
				holder.setText2(R.id.name, (CharSequence) mTable.getCell(position, NAME));
				holder.setText2(R.id.risk_level_value, (CharSequence) mTable.getCell(position, RISK_LEVEL_NAME));
				holder.setRating2(R.id.found_level_value, mTable.getCell(position, FOUND_LEVEL));
				
				CharSequence title = mTable.getColumnName(mListIds[0]);
				holder.setText2(R.id.title0, title);
				title = mTable.getColumnName(mListIds[1]);
				holder.setText2(R.id.title1, title);
				title = mTable.getColumnName(mListIds[2]);
				holder.setText2(R.id.title2, title);
				title = mTable.getColumnName(mListIds[3]);
				holder.setText2(R.id.title3, title);
				title = mTable.getColumnName(mListIds[4]);
				holder.setText2(R.id.title4, title);
				title = mTable.getColumnName(mListIds[5]);
				holder.setText2(R.id.title5, title);
				
				CharSequence value = mTable.getCell(position, mListIds[0]);
				holder.setText2(R.id.value0, value);
				value = mTable.getCell(position, mListIds[1]);
				holder.setText2(R.id.value1, value);
				value = mTable.getCell(position, mListIds[2]);
				holder.setText2(R.id.value2, value);
				value = mTable.getCell(position, mListIds[3]);
				holder.setText2(R.id.value3, value);
				value = mTable.getCell(position, mListIds[4]);
				holder.setText2(R.id.value4, value);
				value = mTable.getCell(position, mListIds[5]);
				holder.setText2(R.id.value5, value);

				holder.getRootView().findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// mCode is saved so that handleTextDataReply can pass the chosen code on.
						// The keys match SmjjSg's CODE_ID and COMCODE_ID.
						mCode = mTable.getCell(position, CODE);
						RequestParams params = new RequestParams();
						params.put(36676, mTable.getCell(position, CODE));
						params.put(36685, mTable.getCell(position, 2631));//公司代码
						MiddlewareProxy.request(FRAME_ID,
								22653, getInstanceId(), params.parseString());
					}
				});
			}
		};
		return adapter;
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	    init();
	}
	
	/**
	 * 页面初识化
	 */
	private void init() {
		mListIds = getResources().getIntArray(R.array.page_smjj_sg_list_ids);
		ListView list = (ListView) findViewById(android.R.id.list);
		list.setBackgroundColor(getResources().getColor(R.color.hx_smjj_list_back_0));
		stockCode = (EditText) findViewById(R.id.et);
		// TYPE_NULL keeps the system input method away, so the custom keyboard registered in
		// initSoftKeyBoard is the input source.
		stockCode.setInputType(InputType.TYPE_NULL);
		stockCode.setOnClickListener(this);
		empty_tip = (LinearLayout)findViewById(R.id.empty_note);
		stockCode.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			public void afterTextChanged(Editable s) {
				// Clearing the field sends the default request again. Only an exact length of 6
				// queries by code, so entries of 1 to 5 or 7 or more characters leave the list as
				// it is.
				if (stockCode.getText() == null
						|| "".equals(stockCode.getText().toString())) {
					request0();
				} else {
					if (stockCode.getText().toString().length() == 6) {
						request0(getReqtext());
					}
					// 设置光标位置到结尾字符
					stockCode.setSelection(s.length());
				}
			}
		});
		initSoftKeyBoard();
	}
	private void initSoftKeyBoard() {
		mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
		HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(stockCode, 0);
		mSoftKeyboard.registerEditState(editState);

	}
	
	/**
	 * Column ids used to read cells from the table reply.
	 */
	public final int CODE = 2606;
	public final int NAME = 2607;
	public final int FOUND_LEVEL = 3712;
	public final int RISK_LEVEL_NAME = 2634;
	public final int COMPANY_CODE = 2631;
	public final int Req_Code = 36676;
	public final int Req_Type = 36735;
	private String getReqtext(){
		RequestParams params = new RequestParams();
		params.put(Req_Code,stockCode.getText().toString());
		params.put(Req_Type,"sg");
		return params.parseString();
	}
	
	@Override
	public void onRemove() {
		super.onRemove();
		mSoftKeyboard.release();
		mSoftKeyboard = null;
	}
	
	@Override
	public void onForeground() {
		super.onForeground();
		empty_tip.setVisibility(View.GONE);
	}
	
	@Override
	public void onBackground() {
		super.onBackground();
		// Dismisses the keyboard so it does not stay open while the page is in the background.
		mSoftKeyboard.dismissKeyboard();
	}
	
	@Override
	public boolean handleTextDataReply(StuffTextStruct stufftextstruct) {
		// Only reply id 3600 leads to the frame switch. Other text replies return false.
		if (stufftextstruct.getId() == 3600){ 
		    EQAction action = new EQGotoFrameAction(0, 3532);
		    EQGotoParam param = new EQGotoParam(0, mCode);
		    action.setParam(param);
		    MiddlewareProxy.executorAction(action);
		    return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void setTableData(MTableAdapter.TableStruct ts) {
		super.setTableData(ts);
		// The keyboard is hidden once data arrives. The empty tip is hidden only when there are
		// rows, so a reply with zero rows leaves it as it was.
		mSoftKeyboard.hideKeyboard();
		if (ts.rows != null && ts.rows.size() > 0) {
			empty_tip.setVisibility(View.GONE);
		}
	}
	@Override
	public void initRequest() {
		FRAME_ID = 3840;
        PAGE_ID = 22635;
		RequestParams params = new RequestParams();
		params.put(Req_Type,"sg");
		// Default_Request holds only the type "sg", without a code.
		Default_Request = params.parseString();
	}
}
