/*
 * Shows the details of one product, identified by a code. parseRuntimeParam stores the code,
 * request sends it, and handleCtrlDataReply fills the name, risk level, rating and two label/value
 * grids from the reply. Each reply value is split on newlines, and only the trimmed second piece
 * is used; a missing or blank piece leaves the view unchanged. The grid labels and control ids
 * come from string-array resources that init loads from onFinishInflate, so inflation must finish
 * before the first reply is handled. The buy button dispatches a back action.
 */
package com.evtanix.android.weituo.smjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.plat.android.R;

import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;

public class SmjjCpxq extends MLinearLayout implements View.OnClickListener {
    /**
     * Product code. It is set from the runtime parameter, replaced by the code found in a reply,
     * and sent by getReInfo under CODE_ID.
     */
    public String mCode;
    public String mNum;
    public TextView TxAll;
    public TextView CanUse;
    public TextView TxName;
    public TextView TxRiskLevel;
    public RatingBar RaFoundLevel;
    public EditText EdNum;
    /**
     * Values shown in the first grid, one slot per label/id pair, written by setGridValue and
     * handed to GridAdapter0.
     */
    public String[] mGridStr0;
    public String[] mGridStr1;
    /**
     * Control ids kept as decimal strings; setGridValue turns each one into an int with
     * Integer.parseInt before reading the reply.
     */
    public String[] mGridId0;
    public String[] mGridId1;
    /**
     * Header text for each grid cell, passed to the adapters together with the value arrays.
     */
    public String[] mGridHeadName0;
    public String[] mGridHeadName1;
    public Button btnBuy;

    public GridView gridView0;
    public GridView gridView1;

    public SmjjGridAdapter GridAdapter0;
    public SmjjGridAdapter GridAdapter1;
    public RatingBar rb;

    public static final int QUERY_FOUND_PAGEID = 0;

    public static final int QUERY_MONEY_PAGEID = 1;

    public static final int COMFIRM_PAGEID_1 = 22637;

    /**
     * Key under which the code is sent in the request and read back from the reply.
     */
    public static final int CODE_ID = 36676;

    public static final int NUM_ID = 36677;
	public static final int NAME_ID = 36686;
    public static final int COMCODE_ID = 36685;

    public String comfirmText;

    public SmjjCpxq(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void initRequest() {
        // getReInfo adds the code only when the page id is 22647, which is the PAGE_ID set here.
        this.FRAME_ID = 3840;
        this.PAGE_ID = 22647;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init looks up child views, so it must run after super.onFinishInflate has inflated them.
        init();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // value type 0 carries the product code as a string
        if (param != null && param.getValueType() == 0) {
            mCode = (String) param.getValue();
        }

    }

    private void init(){

        TxName = (TextView) findViewById(R.id.name);

    	//风险等级
        TxRiskLevel = (TextView) findViewById(R.id.risk_level_value);
        //评级 
        RaFoundLevel =(RatingBar) findViewById(R.id.found_level_value);
        
        gridView0 =(GridView) findViewById(R.id.gridView0);
        gridView1 =(GridView) findViewById(R.id.gridView1);

        btnBuy = (Button)findViewById(R.id.buy);

        btnBuy.setOnClickListener(this);
        GridAdapter0 = new SmjjGridAdapter();
        GridAdapter1 = new SmjjGridAdapter();
        gridView0.setAdapter(GridAdapter0);
        gridView1.setAdapter(GridAdapter1);
        rb = (RatingBar) findViewById(R.id.found_level_value);
        mGridHeadName0 = getResources().getStringArray(R.array.weituo_smjj_sg_grid_name0);//表头名称
        mGridHeadName1 = getResources().getStringArray(R.array.weituo_smjj_sg_grid_name1);//表头名称
        mGridId0 = getResources().getStringArray(R.array.weituo_smjj_sg_grid_id0);//表头名称  对应的ID
        mGridId1 = getResources().getStringArray(R.array.weituo_smjj_sg_grid_id1);//表头名称  对应的ID
        // Uses the smaller of the label and id counts so that every value slot has both; for
        // example, 5 names and 6 ids give 5 slots.
        int tLen = mGridHeadName0.length<mGridId0.length?mGridHeadName0.length:mGridId0.length;
        mGridStr0 = new String[tLen];//组成GridView的数据值
        mGridStr1 = new String[mGridId0.length];//组成GridView的数据值
    }


    /**
     * Builds the request text. For page 22647 the current mCode goes in under CODE_ID, and for any
     * other page id the parameters have no entries.
     */
    private String getReInfo(int pageid){
        RequestParams tStuffTableStruct=new RequestParams();
        if(pageid==22647){
             tStuffTableStruct.put(CODE_ID,mCode);
        }
        return tStuffTableStruct.parseString();
    }


    @Override
    public void request() {
        request0(getReInfo(PAGE_ID));

    }
    
    @Override
    public void handleCtrlDataReply(StuffCtrlStruct panelData) {
    	// A null reply is ignored, and every view keeps its current content.
    	if(panelData == null){
    		return;
    	}
        
        // Reply values take the form "label\nvalue". For example, "Name\n Fund A " splits into
        // ["Name", " Fund A "], and "Fund A" is shown. Text with no newline is skipped.
        String tName = panelData.getCtrlContent(NAME_ID);
        if(tName != null && !tName.equals("")){
        	String[] tNames = tName.split("\n");
        	if(tNames.length > 1 && tNames[1] != null && !"".equals(tNames[1])){
        		tNames[1] = tNames[1].trim();
        		// Checked again after trimming, so a value made only of spaces is not shown.
        		if(tNames[1] != null && !"".equals(tNames[1])){
        			if(TxName!=null){
				        TxName.setText(tNames[1]);
        			}
        		}
        	}
        }
        
    	// The risk level is read with the same split-and-trim rule as the name.
    	String tRisk = panelData.getCtrlContent(36868);
	    if(tRisk != null && !"".equals(tRisk)){
		    String[] tRisks = tRisk.split("\n");
		    if(tRisks.length > 1 && tRisks[1] != null && !"".equals(tRisks[1])){
			    tRisks[1] = tRisks[1].trim();
			    if(tRisks[1] != null && !"".equals(tRisks[1])){
				    if(TxRiskLevel !=null){ 
				    TxRiskLevel.setText(tRisks[1]);
				    }
			    }
        	}
        }
	    
        String tLevel = panelData.getCtrlContent(3712);
	    if(tLevel != null && !"".equals(tLevel)){
		    String[] tLevels = tLevel.split("\n");
		    if(tLevels.length > 1 && tLevels[1] != null && !"".equals(tLevels[1])){
			    tLevels[1] = tLevels[1].trim();
			    // The rating changes only when the trimmed piece passes StringUtils4.isNumber. For
			    // example, "x\n3.5" sets 3.5 and "x\nAAA" leaves the rating as it was.
			    if(tLevels[1] != null && !"".equals(tLevels[1])&&StringUtils4.isNumber(tLevels[1])){
				    if(RaFoundLevel != null){
				    RaFoundLevel.setRating(Float.parseFloat(tLevels[1]));
				    }
			    }
		    }
        }
	    
        // This value is applied only when it is numeric and the CanUse view is non-null.
        String tCan = panelData.getCtrlContent(2626);
	    if(tCan != null && !"".equals(tCan)){
		    String[] tCans = tCan.split("\n");
		    if(tCans.length > 1 && tCans[1] != null && !"".equals(tCans[1])){
			    tCans[1] = tCans[1].trim();
			    if(tCans[1] != null && !"".equals(tCans[1])&&StringUtils4.isNumber(tCans[1])){
				    if(CanUse != null){
				       CanUse.setText(tCans[1]);
				    }
			    }
        	}
        }
	    
        // The code in the reply overwrites mCode, so the next request sends the code that came
        // back.
        String tCode = panelData.getCtrlContent(CODE_ID);
	    if(tCode != null && !"".equals(tCode)){
		    String[] tCodes = tCode.split("\n");
		    if(tCodes.length > 1 && tCodes[1] != null && !"".equals(tCodes[1])){
			    tCodes[1] = tCodes[1].trim();
			    if(tCodes[1] != null && !"".equals(tCodes[1])){
				    mCode=tCodes[1];
			    }
		    }
        }
        //设置表格的值
	    setGridValue(panelData);
    }
    
    //设置表格的值 
    private void setGridValue(StuffCtrlStruct sc){
    	// Slot i reads ids mGridId0[i] and mGridId1[i]. A slot with no usable value keeps its
    	// earlier content, or null if it was never filled. An id that is not a decimal number
    	// makes Integer.parseInt throw.
    	for(int i = 0; i < mGridStr0.length; i++){
    		String value = sc.getCtrlContent(Integer.parseInt(mGridId0[i]));
        	if(value != null && !value.equals("")){
        		String[] tNames = value.split("\n");
        		if(tNames.length > 1 && tNames[1] != null && !"".equals(tNames[1])){
        			tNames[1] = tNames[1].trim();
        			if(tNames[1] != null && !"".equals(tNames[1])){
        				mGridStr0[i]= tNames[1];
        			}
        		}
        	}
        	String value1 = sc.getCtrlContent(Integer.parseInt(mGridId1[i]));
        	if(value1 != null && !value1.equals("")){
        		String[] tNames = value1.split("\n");
        		if(tNames.length > 1 && tNames[1] != null && !"".equals(tNames[1])){
        			tNames[1] = tNames[1].trim();
        			if(tNames[1] != null && !"".equals(tNames[1])){
        				mGridStr1[i]=tNames[1];
        			}
        		}
        	}
    	}
    	// The arrays themselves are handed over, and setValues tells each grid to redraw.
    	GridAdapter0.setValues(mGridHeadName0, mGridStr0);
    	GridAdapter1.setValues(mGridHeadName1, mGridStr1);
    }

    /**
     * Grid adapter with two parallel arrays. Position i shows headValue[i] as the label and
     * itemValue[i] as the value, and the cell count follows the value array.
     */
    public class SmjjGridAdapter extends BaseAdapter{
    	public String[] itemValue;
    	public String[] headValue;  
    	 @Override
    	public int getCount() {
    		// The count is 0 before setValues is first called, so the grid starts empty.
    		return itemValue != null?itemValue.length:0;
    	}

    	 @Override
    	public Object getItem(int position) {
    		// getItem and getItemId return fixed values; cells are drawn only through getView.
    		return null;
    	}

    	 @Override
    	public long getItemId(int position) {
    		return 0;
    	}
    	
    	
    	public void setValues(String[] headValue,String[] itemValue){
    		this.itemValue = itemValue;
    		this.headValue = headValue;
    		notifyDataSetChanged();
    	}

    	 @Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		GridItemHolder holder;
    		
    		// A cell layout is inflated only when there is no recycled view. Its two TextViews are
    		// kept in the view's tag so that reused cells skip findViewById.
    		if(convertView == null){
    			convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_smjj_sg_grid_item, parent,false);
    			holder = new GridItemHolder();
    			holder.headText = (TextView)convertView.findViewById(R.id.text1);
    			holder.itemText = (TextView)convertView.findViewById(com.evtanix.R.id.text2);
    			
    			convertView.setTag(holder);
    		}else{
    			holder = (GridItemHolder)convertView.getTag();
    		}
    		
    		// A null or empty array leaves the recycled text as it was and does not set it.
    		if(headValue != null && headValue.length>0){
    			holder.headText.setText(headValue[position]);
    			holder.headText.setTextColor(getResources().getColor(R.color.hx_smjj_item_text_0));
    		}
    		if(itemValue != null && itemValue.length>0){
    			holder.itemText.setText(itemValue[position]);
    			holder.itemText.setTextColor(getResources().getColor(R.color.hx_smjj_item_text_1));
    		}
    		return convertView;
    	}
    	
    	
    	public class GridItemHolder{
    		public TextView headText;
    		public TextView itemText;
    	}

    }

    @Override
    public void onClick(View v) {
     // Only the buy button is handled. It sends an EQBackAction with argument 1 through
     // MiddlewareProxy, and this view passes no amount or code with it.
     switch (v.getId()){
         case R.id.buy:
         {
	         EQAction action = new EQBackAction(1);
	         MiddlewareProxy.executorAction(action);
         }

     }
    }
}
