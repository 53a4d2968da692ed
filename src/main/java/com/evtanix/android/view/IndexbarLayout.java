/*
 * Shows three quote item views in one strip, fills them from table data passed to receive, and
 * opens a detail frame when an item is tapped. The item views are inflated by init, which is
 * called from onFinishInflate. request posts work to mHandler: it either registers the view for an
 * instance id and sends a data request, or unregisters and hides the view. receive copies the
 * columns listed in mIds into a row-by-column model, stores it in mModel and posts updateGuzhiView
 * to the UI thread, which picks the item view for each row by its code. initTheme sets the colors,
 * including nameColor, which later updates pass to the item views.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.hangqing.HangQingGuZhiItemView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DataReceiver;
import unnamed.ThemeChangeListener2;
import unnamed.InstanceRegistry;
import unnamed.UiThreadHelper2;
import unnamed.StuffBaseStruct;

public class IndexbarLayout extends LinearLayout implements DataReceiver, View.OnClickListener, ThemeChangeListener2{
	public static final int UPDATE_MARQUEE = 1;
	/**
	 * Column ids read from each table row; their order here sets the column index used by
	 * IndexbarModel's data and colors arrays.
	 */
	public static final int[] ids = { 
		55,
		10,		
		34818,
		34821,
		19, 
		4,
		34338			
	}; 

	public static final int GUZHI_PAGE_ID=1201;
    
    /**
     * Ids used by receive and copied into each model; when this is null, receive skips the table
     * and only does the page check.
     */
    public int[] mIds = ids;
    
    public HangQingGuZhiItemView mItemView1,mItemView2,mItemView3;
    
    /**
     * Name text color passed to every item view update; it is set only by initTheme and stays 0
     * until then.
     */
    public int nameColor;
    
	public IndexbarLayout(Context context) {
		super(context);
	}

	public IndexbarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IndexbarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void init(){
        // Inflating into this view adds the layout's children here; the three casts need the
        // layout's columns to be HangQingGuZhiItemView instances.
        LayoutInflater.from(getContext()).inflate(R.layout.firstpage_indexbar_layout, this);
        mItemView1 = (HangQingGuZhiItemView) findViewById(R.id.column01);
        mItemView1.setOnClickListener(this);
        mItemView2 = (HangQingGuZhiItemView) findViewById(R.id.column02);
        mItemView2.setOnClickListener(this);
        mItemView3 = (HangQingGuZhiItemView) findViewById(R.id.column03);
        mItemView3.setOnClickListener(this);
	}

    @Override
    public void onClick(View v) {
        if (v instanceof HangQingGuZhiItemView) {
        	 EQBasicStockInfo stockInfo = ((HangQingGuZhiItemView)v).getStockInfo();

               // Builds a goto-frame action that carries the tapped item's stock info and market
               // id, clears the saved title label list, then hands the action to the middleware to
               // run.
               int frameId = 1;
               int actionId = 2210;
               EQGotoUnknownFrameAction gotoUnknownFrameAction = new EQGotoUnknownFrameAction(frameId, actionId, (byte)1, null);
               MiddlewareProxy.saveTitleLabelListStruct(null);
               EQGotoParam eqGotoParam = new EQGotoParam(1, stockInfo);
				eqGotoParam.setUsedForAll();
               gotoUnknownFrameAction.setmMarketId(stockInfo.mMarket);
               gotoUnknownFrameAction.setParam(eqGotoParam);
               MiddlewareProxy.executorAction(gotoUnknownFrameAction);
      }
    }

	@Override
	public void onFinishInflate() {
		// init is called only here, and onFinishInflate runs only when the view is inflated from
		// XML, so a view built in code gets no item views.
		init();
	}
	
	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {
		// Only table data fills the model; any other struct goes straight to the page check below.
		if (stuffBaseStruct instanceof StuffTableStruct && mIds != null) {
			StuffTableStruct stuffTableStruct = (StuffTableStruct) stuffBaseStruct;
			final int rowCount = stuffTableStruct.getRow();
			final int colCount = stuffTableStruct.getCol();
			int idcount = mIds.length;
			// Rows follow the table and columns follow the position of each id in mIds, so
			// data[r][k] holds row r of the id at mIds[k]. For example, the value of id 10 in row
			// 2 lands at data[2][1].
			final int[][] colors = new int[rowCount][idcount];
			final String[][] data = new String[rowCount][idcount];

			int index = 0;
			for (int id : mIds) {
				if(index >= mIds.length){
					break;
				}
				String[] infoArray = stuffTableStruct.getData(id);
				int[] colorArray = stuffTableStruct.getDataColor(id);
				// An id the table lacks still keeps its column index, which leaves null strings
				// and 0 colors in that column so later ids stay aligned.
				if(infoArray == null || colorArray == null){
					index++;
					continue;
				}
				for(int i = 0;i < rowCount;i++){
					data[i][index] = infoArray[i];
					colors[i][index] = colorArray[i];
				}
				index++;
			}
			IndexbarModel model = new IndexbarModel();
			model.ids = mIds;
			model.rowCount = rowCount;
			model.colCount = colCount;
			model.data = data;
			model.colors = colors;
			// The model is fully built before it is stored in mModel; the redraw is passed to the
			// UI thread because Android views must be changed there.
			mModel = model;
			final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					updateGuzhiView();
				}
		    };
		    UiThreadHelper2.runOnUiThread(this, runnable);
		}
		// Unless the current page id is 2790, the view unregisters itself after every delivery,
		// whether or not the data was a table.
		int pageId = MiddlewareProxy.getCurrentPageId();
		if (pageId != 2790) {
			backGround();
		}
	}

	@Override
	public void request() {
		
		boolean isTempNeedReq = getResources().getBoolean(R.bool.firstpage_gz_req_noneed_hq);
		
		boolean isTempUser =  MiddlewareProxy.isUserInfoTemp();
		// A request is sent when the resource flag is set or the user info is not temporary;
		// otherwise the view unregisters and hides. Both branches run through mHandler.
		if(isTempNeedReq||!isTempUser){
		   mHandler.post(new Runnable() {
			@Override
			public void run() {
			    // Registers the view for an instance id, buffers the real-time request, then sends
			    // it; if registration hits a full queue, -1 is used as the id.
			    int instanceId = getInstanceId();
				MiddlewareProxy.justAddRequestToBufferForRealdata(2312, GUZHI_PAGE_ID, instanceId, "");
				MiddlewareProxy.request(2312, GUZHI_PAGE_ID, instanceId, "", true, false);
				setVisibility(VISIBLE);
			}
		   });
			
		}else{
			mHandler.post(new Runnable() {
				@Override
				public void run() {
				    backGround();
				    setVisibility(GONE);
				}
			   });
		}
		
	}
	
	public void backGround() {
		InstanceRegistry.unregister(this);
	}

	/**
	 * Returns the id from registering this view, or -1 when the registry throws
	 * QueueFullException; the stack trace is printed and no error reaches the caller.
	 */
	public int getInstanceId() {
		int instanceid = -1;
		try {
			instanceid = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

	/**
	 * One table delivery: ids gives the column order, and data and colors are indexed by row, then
	 * by column.
	 */
	public class IndexbarModel{
		public int[] ids;
		public int rowCount;
		public int colCount;
		public String[][] data;
		public int[][] colors;
		public int extraCount;
		public int getColor(int rowIndex, int id) {
			// An empty table, a row out of range or an id not in ids gives 0. A found color gets
			// full alpha ORed in, so 0x00RRGGBB becomes 0xFFRRGGBB.
			if (rowCount <= 0 || colCount <= 0 || rowIndex < 0 || rowIndex >= rowCount) {
				return 0;
			}

			int idIndex = -1;
			for (int i = 0; i < ids.length; i++) {
				if (ids[i] == id) {
					idIndex = i;
					break;
				}
			}

			int color = 0;
			if (idIndex != -1) {
				int alphaMask = 255 << 24;
				color = colors[rowIndex][idIndex] | alphaMask;
			}

			return color;
		}
		
		public String getData(int rowIndex, int id){
			// Returns "--" for an empty table, a bad row or an unknown id; a known id whose column
			// the table lacked returns null instead.
			if (rowCount <= 0 || colCount <= 0 || rowIndex < 0 || rowIndex >= rowCount) {
				return "--";
			}

			int idIndex = -1;

			for (int i = 0; i < ids.length; i++) {
				if (ids[i] == id) {
					idIndex = i;
					break;
				}
			}

			if (idIndex != -1) {
				return data[rowIndex][idIndex];
			}

			return "--";
		}
	}

	
	public IndexbarModel mModel = null;

	/**
	 * Handler on the looper of the thread that created the view; request posts work to it, and an
	 * UPDATE_MARQUEE message runs the same refresh as receive.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_MARQUEE: {
				updateGuzhiView();
			}
				break;
			}
		}
	};
	
	/**
	 * Does nothing until receive has stored a model. Each row goes to one of the three item views
	 * by the value in column 4; rows with any other value there, including "--" or null, are
	 * skipped.
	 */
	public void updateGuzhiView() {
		if (mModel != null) {
			final int size = mModel.rowCount;
			for (int i = 0; i < size; i++) {
				String val_id = mModel.getData(i, 4);
				String newPrice = mModel.getData(i, 10);
				String mmkId = mModel.getData(i, 34338);
				String trand = mModel.getData(i, 34821);
				trand = HexinUtils.signValue(trand, new StringBuffer());
				String tend = mModel.getData(i, 34818);
				tend = HexinUtils.signValue(tend, new StringBuffer());
				// One color, read from column 10 and transformed for the context, is passed to the
				// item view for the whole row.
				int color = mModel.getColor(i, 10);
				int transformedColor = HexinUtils.getTransformedColor(color, getContext());
				if("1A0001".equals(val_id)){
					mItemView1.updateView(getResources().getString(R.string.szzs_name), 
							nameColor, val_id, newPrice, transformedColor, trand, tend);
					mItemView1.setMarketId(mmkId);
				}else if("399001".equals(val_id)){
					mItemView2.updateView(getResources().getString(R.string.szcz_name), 
							nameColor, val_id, newPrice, transformedColor, trand, tend);
					mItemView2.setMarketId(mmkId);
				}else if("399006".equals(val_id)){
					mItemView3.updateView(getResources().getString(R.string.cyb_name), 
							nameColor, val_id, newPrice, transformedColor, trand, tend);
					mItemView3.setMarketId(mmkId);
				}
			}
		}
	}

	/**
	 * Sets the background and divider colors and forwards theming to each item view, so it must
	 * run after init. The new nameColor reaches the item views only at the next updateGuzhiView.
	 */
	public void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg));
		findViewById(R.id.dividerline01).setBackgroundColor(
				ThemeManager.getColor(getContext(), R.color.firstpage_gz_line_color));
		findViewById(R.id.dividerline02).setBackgroundColor(
				ThemeManager.getColor(getContext(), R.color.firstpage_gz_line_color));
		mItemView1.initTheme();
		mItemView2.initTheme();
		mItemView3.initTheme();
		nameColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
	}

	@Override
	public void notifyThemeChanged() {
		initTheme();		
	}
}
