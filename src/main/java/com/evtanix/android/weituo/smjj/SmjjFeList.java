/*
 * Lists holdings from a table reply. Each row shows the name, an amount with 份 appended, and six
 * title/value pairs whose column ids come from an integer-array resource. The code box gets its
 * input from a custom soft keyboard instead of the system input method. Once the box holds six
 * characters, a request for that code with type "sh" is sent, and clearing the box sends the
 * default request. The keyboard is created in onFinishInflate and released in onRemove, so
 * onBackground and setTableData must run only while it exists.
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
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.RequestParams;
import unnamed.ViewHolder;

public class SmjjFeList extends MTabLinearLayout implements View.OnClickListener {
	/**
	 * Column ids for the six title/value pairs. The resource must hold at least six entries,
	 * because indexes 0 to 5 are read for every row.
	 */
	public int[] mListIds;
    /**
     * Created in onFinishInflate and set to null in onRemove; onBackground and setTableData call
     * it without a null check.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;
    public EditText stockCode;
    public LinearLayout empty_tip;

    public SmjjFeList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void initRequest() {
        this.FRAME_ID = 3840;
        this.PAGE_ID = 22643;
    }
    // 产品代码 2606
	// 产品名称 2607
    
	public final int CODE =2606;
	public final int NAME =2607;
	public final int RISK_LEVEL =2626;
	public final int Req_Code = 36676;
	public final int Req_Type = 36735;

	@Override
	public MTableAdapter initMTableAdapter(Context context){
    	MTableAdapter adapter = new MTableAdapter(getContext(),R.layout.view_smjj_fe_item){
			@Override
			public void setValue(ViewHolder holder, TableRow2 row, int position) {
				holder.setText2(R.id.name, mTable.getCell(position, NAME));
				// The amount cell is shown with 份 appended; for example, "1000" shows as "1000份".
				holder.setText2(R.id.risk_level_value, mTable.getCell(position, RISK_LEVEL)+"份");
				// Titles are the column names for the configured ids, so they are the same on
				// every row.
				holder.setText2(R.id.title0, mTable.getColumnName(mListIds[0]));
	            holder.setText2(R.id.title1, mTable.getColumnName(mListIds[1]));
	            holder.setText2(R.id.title2, mTable.getColumnName(mListIds[2]));
	            holder.setText2(R.id.title3, mTable.getColumnName(mListIds[3]));
	            holder.setText2(R.id.title4, mTable.getColumnName(mListIds[4]));
	            holder.setText2(R.id.title5, mTable.getColumnName(mListIds[5]));
	            holder.setText2(R.id.value0, mTable.getCell(position, mListIds[0]));
	            holder.setText2(R.id.value1, mTable.getCell(position, mListIds[1]));
	            holder.setText2(R.id.value2, mTable.getCell(position, mListIds[2]));
	            holder.setText2(R.id.value3, mTable.getCell(position, mListIds[3]));
	            holder.setText2(R.id.value4, mTable.getCell(position, mListIds[4]));
	            holder.setText2(R.id.value5, mTable.getCell(position, mListIds[5]));
			}
        	
        };
        return adapter;
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The ids are loaded here, before any row is bound, because setValue indexes mListIds
        // directly.
        mListIds = getResources().getIntArray(R.array.page_smjj_sh_list_ids);
        ListView tLv = (ListView)findViewById(android.R.id.list);
        tLv.setBackgroundColor(getResources().getColor(R.color.hx_smjj_list_back_0));
        stockCode = (EditText)findViewById(R.id.et);
        // TYPE_NULL keeps the system input method from editing the box, and text arrives through
        // the soft keyboard registered in initSoftKeyBoard.
        stockCode.setInputType(InputType.TYPE_NULL);
        stockCode.setOnClickListener(this);
        empty_tip = (LinearLayout) this.findViewById(R.id.empty_note);
        stockCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable changedEditable) {
        	    if (stockCode.getText() != null && !"".equals(stockCode.getText().toString())) {
				    // A request is sent only at exactly six characters. For example, "00001" sends
				    // nothing, "000012" sends a request, and a seventh character sends nothing.
				    if (stockCode.getText().toString().length() == 6) {
					    request0(getReqtext());
				    }
				    // Moves the caret to the end after each change, so the next key appends.
				    stockCode.setSelection(changedEditable.length());
			    }else{
        		    // An empty box sends the default request with no code parameter.
        		    request0();
        	    }
            }
        });
        initSoftKeyBoard();
    }
    
    /**
     * 初始化键盘数据
     */
    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // Registers stockCode with the soft keyboard so its keys edit this box.
        HexinCommonSoftKeyboard.EditState es = new HexinCommonSoftKeyboard.EditState(stockCode, 0);
        mSoftKeyboard.registerEditState(es);// 注册
    }


    public void onClick(View v) {

    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Releases the keyboard and drops the reference, which makes this view unusable for
        // keyboard calls afterwards.
        mSoftKeyboard.release();
        mSoftKeyboard = null;
    }

	@Override
	public boolean handleTableDataEmptyReply(StuffTableStruct data){
		post(new Runnable() {
            @Override
            public void run() {
        	    empty_tip.setVisibility(View.VISIBLE);
            }
        });
		return true;
	}
    

    @Override
    public void onBackground() {
        super.onBackground();
        // Dismisses the keyboard when the page goes to the background.
        mSoftKeyboard.dismissKeyboard();
    }
    

    /**
     * Builds a request with the typed code under Req_Code and "sh" under Req_Type.
     */
    private String getReqtext(){
		RequestParams tStuffTableStruct=new RequestParams();
		tStuffTableStruct.put(Req_Code,stockCode.getText().toString());
		tStuffTableStruct.put(Req_Type,"sh");
		return tStuffTableStruct.parseString();
		
	}

    @Override
    public void setTableData(MTableAdapter.TableStruct tableStruct) {
        // The base class stores and displays the table first. The keyboard is then hidden each
        // time a table is set, and the empty tip is hidden only when the table has rows.
        super.setTableData(tableStruct);
        mSoftKeyboard.hideKeyboard();
        if(tableStruct.rows != null && tableStruct.rows.size() > 0 ){
        	empty_tip.setVisibility(View.GONE);
        	
        }
    }

}
