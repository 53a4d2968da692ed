/*
 * Shows a list of vote query records and opens a detail frame for the chosen group. request()
 * checks login, then asks frame 3841, page 22311 for data, adding field 2016 as "rzrq" when isXy
 * is set. The date picker sends the same query with a start and an end date. setTableData keeps
 * the incoming table in mtable and, when the is_sh_vote_query_filter_result flag is on, trims its
 * rows to the first row for each value of column 3001. onItemClick copies the mtable rows that
 * share the clicked row's column 3001 value into gddhtable and jumps to frame 3843 with it.
 */
package com.evtanix.android.weituo.shvote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.Date2Select;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQMessage;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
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
import unnamed.ViewHolder;

public class Shvotetpcx extends MTabLinearLayout{
    public Date2Select date2select;
    public String[] DATERANGE = new String[] {"今天", "近一周", "近一个月", "自定义"};
    public final int QUERY_TYP_PAGEID = 22311;
    public final int CODENAMEKEY = 2103;
    public final int CODEKEY = 2102;
    public final int TITLEKEY = 2321;
    /**
     * Column id whose value groups rows; both the duplicate filter and the item click match on it.
     */
    public final int GDDHBM = 3001;
    public final int DATEKEY = 2104;
    /**
     * Reused across clicks: its header is copied from each new table, and its rows are cleared and
     * refilled on every item click.
     */
    public MTableAdapter.TableStruct gddhtable = new MTableAdapter.TableStruct();
    /**
     * Holds the same table object passed to setTableData, so the row filtering there also changes
     * the rows seen here.
     */
    public MTableAdapter.TableStruct mtable;
    public boolean isXy;

    public Shvotetpcx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    
    private void init() {
    	date2select = (Date2Select) findViewById(R.id.date2_select);
    	date2select.setDefaultDate(0);
    	// The picker is hidden only when this setting reads exactly 10000; with the default 0 it
    	// stays visible.
    	if(MiddlewareProxy.getFunctionManager().getValue("shvote_ytp_support_timepicker", 0) == 10000){
    		date2select.setVisibility(View.GONE);
    	}
    	// Each query click on the picker sends a date-bounded request instead of the plain list
    	// request.
    	date2select.registerOnQueryListener(new Date2Select.QueryDateListener() {
			
			@Override
			public void onQueryDateClick(String startDate, String endDate) {
				requestByDate(startDate, endDate);				
			}
		});
	}
    
    private void requestByDate(String startDate, String endDate) {
    	RequestParams params = RequestParamFactory.create();
    	if(isXy){
    		params.put(2016, "rzrq"); //信用交易  
    	}
    	// Both dates are sent as the strings the picker hands over, under keys 36633 and 36634.
    	params.put(36633, startDate);
    	params.put(36634, endDate);
		MiddlewareProxy.request(3841, QUERY_TYP_PAGEID, getInstanceId(), params.parseString());			
	}

	private void req4YtpList() {
        // Without login no request is sent, and the user is taken to the login page instead.
        if(!AppContext.getInstance().getRuntimeDataManager().isLoginState()){
            gotoWeituoLoginFirst();
        }else{
        	RequestParams params = RequestParamFactory.create();
	   	 	if(isXy){
	   		 params.put(2016, "rzrq"); //信用交易  
	   	 	}
        	MiddlewareProxy.request(3841, QUERY_TYP_PAGEID, getInstanceId(), params.parseString());
        }
    }

    
    @Override
    public void setTableData(MTableAdapter.TableStruct table) {
    	try {
    		mtable = table;
    		gddhtable.header = mtable.header;
    		// With the resource flag off, the table goes to the superclass unchanged and no
    		// grouping is applied.
    		if(!getResources().getBoolean(R.bool.is_sh_vote_query_filter_result)){//判断是不是要进行过滤
    			super.setTableData(table);
    			return;
    		}
    		Set<String> dhbms = new HashSet<String>();
    		List<MTableAdapter.TableRow2> rowList = new ArrayList<MTableAdapter.TableRow2>();
    		// Keeps the first row for each column 3001 value, in the original order; for example,
    		// values A, A, B keep rows 0 and 2.
    		for (int i = 0; i < table.rows.size(); i++) {
    			if (!dhbms.contains(table.getCell(i, GDDHBM))) {
    				rowList.add(table.rows.get(i));
    				dhbms.add(table.getCell(i, GDDHBM));
    			}
    		}
    		table.rows.clear();
    		table.rows.addAll(rowList);
    		ta.setTableStruct(table);
    		ta.replaceAll(table.rows);
		} catch (Exception e) {
			Logger2.log("SHVOTE", "股东大会数据过滤出错");
		}
    }
    
	private void initTheme() {
    }

	public static final int HANDLER_LOGIN_FIRST = 2;

	@Override
	public void request() {
		req4YtpList();
	}

	@Override
	public void initRequest() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public int OnNotifyProcess(String message) {
		return 0;
	}

	@Override
	public MTableAdapter initMTableAdapter(Context context) {
		return new MTableAdapter(getContext(), R.layout.shvote_chaxun_listitem) {
			
			@Override
			public void setValue(ViewHolder viewHolder, TableRow2 r, int index) {
				// Row numbers are one-based: index 0 displays 1.
				viewHolder.setText2(R.id.order_num, String.valueOf(index+1));
				// Shows the name, then two spaces, then the code.
				viewHolder.setText2(R.id.code_and_name, mTable.getCell(index, CODENAMEKEY)+"  " +mTable.getCell(index, CODEKEY) );
				viewHolder.setText2(R.id.vote_title, mTable.getCell(index, TITLEKEY));
				viewHolder.setText2(R.id.vote_date, "投票日期: "+mTable.getCell(index, DATEKEY));
				((TextView)viewHolder.getItemView().findViewById(R.id.order_num)).setTextColor(ThemeManager.getColor(Shvotetpcx.this.getContext(), R.color.text_dark_color));
				((TextView)viewHolder.getItemView().findViewById(R.id.code_and_name)).setTextColor(ThemeManager.getColor(Shvotetpcx.this.getContext(), R.color.text_dark_color));
				((TextView)viewHolder.getItemView().findViewById(R.id.vote_date)).setTextColor(ThemeManager.getColor(Shvotetpcx.this.getContext(), R.color.text_dark_color));
			}
		};
	}

	@Override
	public void onPageFinishInflate(HXUIController hxUIController) {
		// init must run here, after inflation, because it looks up the date picker view.
		init();
		initTheme();
	}

	@Override
	public void onActivity() {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String gddhbm = ta.mTable.getCell(position, GDDHBM);//股东大会编码
		gddhtable.rows.clear();
		// Collects every row of mtable whose column 3001 value equals the clicked row's value.
		for(int i = 0; i < mtable.rows.size();i++){
			if(mtable.getCell(i, GDDHBM).equals(gddhbm)){
				gddhtable.rows.add(mtable.rows.get(i));
			}
		}
		// The credit flag rides along in the table's tag to the next frame.
		gddhtable.tag = isXy;
		EQAction action = new EQGotoFrameAction(0, 3843);
		action.setParam(new EQGotoParam(0,gddhtable));
		MiddlewareProxy.executorAction(action);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if(param != null && param instanceof EQMessage){
			// Only an EQMessage carries the flag; any other parameter type leaves isXy unchanged,
			// so it must arrive before a request to take effect.
			isXy = ((EQMessage)param).data.getBoolean("isXy");
		}
	}
}
