/*
 * Shows a product table as a list of rows with name, risk level name and a rating, and lets the
 * user narrow it by typing. Replies arrive through setTableData, which keeps the latest table and
 * its full row list in fullTable and fullRows. The text watcher restores those rows, keeps the
 * rows whose name cell contains the typed text, pushes the result back through setTableData, and
 * then calls request0. isNeedRefresh links the two paths: it is cleared after a filter and set
 * again once the text is empty.
 */
package com.evtanix.android.weituo.smjj;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.RequestParams;
import unnamed.ViewHolder;

public class SmjjDmList extends MTabLinearLayout implements View.OnClickListener {
    public EditText stockCode;
    public LinearLayout empty_tip;

    public SmjjDmList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initRequest() {
        this.FRAME_ID = 3840;
        this.PAGE_ID = 22635;
    }
    // 产品代码 2606
	// 产品名称 2607
	public final int CODE =2606;
	/**
	 * Together with CODE, these are column ids read through getCell; Req_Code and Req_Type are
	 * instead keys in the text built by getReqtext.
	 */
	public final int NAME = 2607;
	public final int FOUND_LEVEL = 3712;
	public final int RISK_LEVEL_NAME = 2634;
	public final int Req_Code = 36676;
	public final int Req_Type = 36735;
    /**
     * When this is false, setTableData keeps the table aside but does not replace the rows shown, so a
     * reply that arrives while filtering leaves the filtered list on screen.
     */
    public boolean isNeedRefresh = true;
    /**
     * Last table given to setTableData and the rows it held on arrival; filtering overwrites the
     * table's rows, so fullRows keeps the unfiltered list.
     */
    private MTableAdapter.TableStruct fullTable;
    private List<MTableAdapter.TableRow2> fullRows;
    
	@Override
	public MTableAdapter initMTableAdapter(Context context){
    	MTableAdapter adapter = new MTableAdapter(getContext(),R.layout.view_smjj_dm_item){
			@Override
			public void setValue(ViewHolder holder, TableRow2 row, int position) {
				holder.setText2(R.id.name, mTable.getCell(position, NAME));
				holder.setText2(R.id.risk_level_value, mTable.getCell(position, RISK_LEVEL_NAME));
				holder.setRating2(R.id.found_level_value, mTable.getCell(position, FOUND_LEVEL));
				
			}
        	
        };
        return adapter;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        ListView tLv = (ListView)findViewById(android.R.id.list);
        tLv.setBackgroundColor(getResources().getColor(R.color.hx_smjj_list_back_0));
        stockCode = (EditText)findViewById(R.id.et);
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
        	    if(stockCode.getText() != null && !"".equals(stockCode.getText().toString())){
        		    String s = stockCode.getText().toString();
        		    // Returning here also skips request0, so nothing is requested until a table
        		    // exists.
        		    if(ta.mTable == null){
        			    return;
        		    }
        		    // Restoring first makes each edit filter the whole list: typing A on 10 rows
        		    // may leave 3, and then typing AB starts again from those 10, not the 3.
        		    if(fullTable != null){
        			    fullTable.rows = fullRows;
        			    ta.setTableStruct(fullTable);
        		    }
        		    // keep only the rows whose product name contains the typed text
        		    List<MTableAdapter.TableRow2> rows = new ArrayList<MTableAdapter.TableRow2>();
        		    List<MTableAdapter.TableRow2> list=ta.mTable.rows;
        		    if(list != null && list.size() > 0){
        		        for (int i = 0; i < ta.mTable.rows.size(); i++) {
        		        	if((ta.mTable.getCell(i, NAME) != null) && ta.mTable.getCell(i, NAME).contains(s)){
        		        		rows.add(ta.mTable.getRow(i));
        		        	}
        		        }
        		    }
        		    // This is not a copy: setting rows here changes ta.mTable itself, so the full
        		    // rows are kept in fullRows and restored before each filter.
        		    MTableAdapter.TableStruct tTS = ta.mTable;
        		    tTS.rows = rows;
        		    // Refresh is forced on for this one call only, so the filtered rows are shown
        		    // even though later replies are held back.
        		    isNeedRefresh = true;
        		    setTableData(tTS);
                    isNeedRefresh = false;
        	    }else{
        		    // Clearing the text only allows refresh again; the filtered rows stay on
        		    // screen until setTableData next runs.
        		    isNeedRefresh = true;
        	    }
        	    request0();
            }
        });
    }
	

	@Override
    public void onRemove() {
        super.onRemove();
    }

	@Override
	public boolean handleTableDataEmptyReply(StuffTableStruct data){
        // post queues the change on the view's UI thread instead of changing visibility inside the
        // reply handler.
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
    }
    

    private String getReqtext(){
		RequestParams tStuffTableStruct=new RequestParams();
		// The typed text goes under Req_Code and the fixed value sg under Req_Type before
		// parseString renders the pairs.
		tStuffTableStruct.put(Req_Code,stockCode.getText().toString());
		tStuffTableStruct.put(Req_Type,"sg");
		return tStuffTableStruct.parseString();
		
	}

    @Override
    public void setTableData(MTableAdapter.TableStruct tableStruct) {
        // A new table object resets the saved full list, while the same object coming back from
        // the filter leaves fullRows unchanged.
        if (tableStruct != fullTable) {
            fullTable = tableStruct;
            fullRows = tableStruct.rows;
        }
        if (isNeedRefresh){
            ta.setTableStruct(tableStruct);
            ta.replaceAll(tableStruct.rows);
            // The empty tip is only ever hidden here, and only when rows are shown; a filter with
            // no match leaves it as it was.
            if(tableStruct.rows != null && tableStruct.rows.size() > 0 ){
                empty_tip.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	    EQAction action = new EQGotoFrameAction(0, 3539);
	    // position indexes ta.mTable, which after filtering holds just the matching rows given to
	    // the adapter.
	    action.setParam(new EQGotoParam(0,ta.mTable.getCell(position, CODE)));
	    MiddlewareProxy.executorAction(action);
    }

    @Override
    public void onClick(View v) {

    }

}
