/*
 * Shows an industry name and one more value for a stock as two text cells, and opens another frame
 * for the industry when tapped. parseRuntimeParam stores the stock, request queues a query keyed
 * by this view's registry instance id, and receive reads a table result, fills data and colours
 * and posts them to the view. onClick uses the industry code saved by receive, clear resets both
 * cells to "--", and onRemove releases the registry entry.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.Logger2;
import unnamed.Clearable;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class SimpleIndustry extends RelativeLayout implements Component,DataReceiver,Clearable,View.OnClickListener {

    /**
     * Data ids for the two cells; IDS[i] is shown in viewIds[i].
     */
    public static final int[] IDS = {
            55,
            34818
    };
    public final int[] viewIds = {
            R.id.col_0,
            R.id.col_1,
    };
    public String bankuaiCode;
    /**
     * Column that receive reads for bankuaiCode, which onClick later passes on.
     */
    public static final int BANKUAI_CODE_DATAID = 4;
    public static final int BANKUAI_GG_FRAME_ID = 2210;
    /**
     * Set by parseRuntimeParam; request sends nothing while it is null or its code is empty.
     */
    public EQBasicStockInfo stockInfo;
    public SimpleIndustry(Context context,AttributeSet attrs)
    {
        super(context,attrs);
    }
    public SimpleIndustry(Context context) {
		super(context);
	}

	@Override
	public int OnNotifyProcess(String message) {
		return 0;
	}
    
	public SimpleIndustry(Context context, AttributeSet attrs, int temp) {
		super(context, attrs, temp);
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onForeground() {
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.stockprice_head));
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {
		
	}

	@Override
	public void onRemove() {
		InstanceRegistry.release(this);
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void onActivity() {
		// Each activation resets both cells to placeholders until new data arrives.
		clear();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		setOnClickListener(this);
	}
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if(param==null){
			return;
		}
		Object obj = param.getValue();
		// Values of other types are ignored and the previous stock is kept.
		if (obj != null && obj instanceof EQBasicStockInfo) {
			stockInfo = (EQBasicStockInfo) obj;
		}
	}

	@Override
	public void receive(StuffBaseStruct struct) {
		if(struct instanceof StuffTableStruct){
			StuffTableStruct stuff  = (StuffTableStruct)struct;
			int length = IDS.length;
			final String[][] datas = new String[length][];
			final int[][] colors = new int[length][];
			String temp[] = stuff.getData(BANKUAI_CODE_DATAID);
			if(temp!=null&&temp.length>0){
				bankuaiCode = temp[0];
			}else{
				bankuaiCode = null;
			}
			// Cell 0 holds a shortened name; when that column is empty datas[0] stays null and the
			// cell keeps its old text.
			for(int i=0;i<length;i++){
				if(i==0){
					String temp2[] = stuff.getData(IDS[i]);
					if(temp2!=null&&temp2.length>0){
						datas[i] = new String[]{getCurrentIndustryName(temp2[0])};
						colors[i] = stuff.getDataColor(IDS[i]);
					}
				}else{
					datas[i] = stuff.getData(IDS[i]);
					colors[i] = stuff.getDataColor(IDS[i]);
				}
			}
			// The arrays are finished here and applied to the TextViews through post on the view's
			// queue.
			post(new Runnable() {
				
				@Override
				public void run() {
					setDataToComponent(datas, colors);
				}
			});
			Logger2.log(2205, 1213, struct.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
		}
	}
	
	/**
	 * Names of at most 7 characters are kept; longer ones become the first 6 plus "...", e.g.
	 * "ABCDEFGH" gives "ABCDEF..."; null gives "--".
	 */
	private String getCurrentIndustryName(String orialValue){
		if(orialValue!=null){
			if(orialValue.length()<=7){
				return orialValue;
			}else{
				return orialValue.substring(0, 6)+"...";
			}
		}else{
			return "--";
		}
	}
	@Override
	public void request() {
		if (stockInfo != null) {
			String stockcode = stockInfo.mStockCode;
			if (stockcode == null || "".equals(stockcode)) {
				return;
			}
			MiddlewareProxy.addRequestToBuffer(
					2205,
					1213,
					getinstanceid(),
					"\r\nstockcode=" + stockcode+"\r\nmarketcode="+stockInfo.mMarket);
		}
	}

	/**
	 * Returns 0 when the registry throws QueueFullException.
	 */
	public int getinstanceid() {
		try {
			return InstanceRegistry.obtainInstanceId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return 0;
	}
	@Override
	public void clear() {
		clearData();
	}
	
	private void clearData(){
		// Colour -1 goes through the same getTransformedColor path as received colours.
		setDataToComponent(new String[][]{{"--"},{"--"}}, new int[][]{{-1},{-1}});
	}
	/**
	 * Row i maps to viewIds[i]; a row is skipped when its view, its data or the colour array is
	 * missing, and only the first entry of each row is used.
	 */
	private void setDataToComponent(String[][] datas,int[][] colors){
		int datasLength = datas.length;
		for(int i=0;i<datasLength;i++){
			TextView tv = (TextView) findViewById(viewIds[i]);
			if(tv!=null&&datas[i]!=null&&datas[i].length>0&&colors!=null&&colors.length>0){
					tv.setText(datas[i][0]);
					tv.setTextColor(HexinUtils.getTransformedColor(colors[i][0], getContext(), true));
			}
		}
	}

	@Override
	public void onClick(View v) {
		EQAction action = new EQGotoUnknownFrameAction(1,BANKUAI_GG_FRAME_ID, (byte) 1, null);
		EQBasicStockInfo bkBasic = new EQBasicStockInfo(null, bankuaiCode);
		action.setParam(new EQGotoParam(1, bkBasic));
		MiddlewareProxy.executorAction(action);
		
	}
}
