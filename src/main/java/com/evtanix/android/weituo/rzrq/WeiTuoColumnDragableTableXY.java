/*
 * Provides an abstract draggable table in which tapping a row opens an inline bar of up to three
 * action buttons. Subclasses fill parallel per-button arrays in initPopViewData, which
 * onForeground calls. performOnItemClickPopView toggles mSelectPosition and refreshes the adapter.
 * getListItemView then shows the bar only on the selected row and wires its buttons through
 * setPopViewClickEvent. A button click builds stock info from the row and jumps to the button's
 * page. For the third button with no market id, the jump waits for an asynchronous market lookup
 * whose reply, message 1006, is handled in handleMessageSelf. External listeners can take over row
 * clicks and popup clicks. receive routes table replies to the handler and text replies to a
 * dialog or a reconnect.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.ChiCangItem;
import unnamed.TableModel2;
import unnamed.StuffBaseStruct;

/**
 * 
 * 带委托栏目的可拖动表格页面
 * 
 */
public abstract class WeiTuoColumnDragableTableXY extends WeiTuoColumnDragableTable 
{
    public int mPageType = 8;
    /**
     * There are three button ids, so the loop in setPopViewClickEvent binds at most three buttons.
     */
    public int [] mActionBtnId = {R.id.action_btn1, R.id.action_btn2, R.id.action_btn3};
    /**
     * The arrays from here to mIsGoBack2LastTab are indexed by button. mActionCbasStr,
     * mActionJumpFrameIds and mActionJumpSubFrameIds are read at every index below the loop bound,
     * so they must be at least that long.
     */
    public String [] mPopViewActionNames;
    public String [] mActionCbasStr;
    public int [] mActionJumpFrameIds;
    public int [] mActionJumpSubFrameIds;
    /**
     * mExtraKeys and mExtraObjects may be null or shorter; missing entries become "" and null.
     */
    public String [] mExtraKeys;
    public Object [] mExtraObjects;
    public boolean [] mIsGoBack2LastTab;
    
    /**
     * Display index of the row whose bar is open, or -1 when no row is selected.
     */
    public int mSelectPosition = -1;
    /**
     * Set on every bind, so it holds the bar of the most recently bound row, not necessarily the
     * selected one.
     */
    public LinearLayout mNowPopView;
	public EQBasicStockInfo mBasicStockInfo;
	/**
	 * Replies from fillMarket come back through mMyHandler into handleMessageSelf.
	 */
	public StockSearchClient mStockSearchClient = new StockSearchClient(mMyHandler);
	
    public ChiCangItemClickListener mListener;
    public PopViewClickListener mClickPopViewListener;
    
    
    public WeiTuoColumnDragableTableXY(Context context) {
        super(context);
    }

    public WeiTuoColumnDragableTableXY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    
      
    /**
     * 返回第二行固定显示数据的id
     */
    @Override
    public int getFixSecondLineDataId(){
    	// The same column 2102 is read as the market value when a pop button jumps.
    	return 2102;
    }
    
    @Override
	public View getListItemView(int pos, View convertView, ViewGroup parent,
			TableModel2 tableModel, String[] itemColors, int[] itemFonts) {
    	// Converts the adapter position to a row index by subtracting the scroll offset. For
    	// example, scrollPos 20 and pos 25 give _pos 5.
    	int _pos =  pos;
		int scrollPos = tableModel.getScrollPos();
		if(scrollPos>0){
			_pos = scrollPos>0?pos-scrollPos:pos;
		}
		DragableListViewItem itemLayout = null;
    	// A recycled view is reused as it is; only recycled views get the custom divider here.
    	if(convertView == null){
    		itemLayout = (DragableListViewItem)inflater.inflate(R.layout.column_dragable_list_item,null);
    		convertView = itemLayout;
    	}else{
    		itemLayout = (DragableListViewItem)convertView;
    		itemLayout.setCustomDivider(ThemeManager.getColor(getContext(),R.color.hangqing_tableitem_divider),true);
    	}
    	LinearLayout popViewLayout = (LinearLayout)itemLayout.findViewById(R.id.edit_layout);
    	
    	mNowPopView = popViewLayout;
    	popViewLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.cc_function_button_bg));
    	
    	// A recycled view may still show the bar it had for another row, so it is hidden first.
    	popViewLayout.setVisibility(View.GONE);
    	
    	// Only the selected row shows the bar; -1 never matches because of the _pos > -1 check.
    	if(mSelectPosition==_pos && _pos >-1){
    		popViewLayout.setVisibility(View.VISIBLE);
    		popViewLayout.findViewById(com.evtanix.R.id.line1).setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.list_divide_color));
    		popViewLayout.findViewById(R.id.line2).setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.list_divide_color));
    		popViewLayout.findViewById(com.evtanix.R.id.line3).setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.list_divide_color));
    		popViewLayout.findViewById(R.id.line4).setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.list_divide_color));
    		setPopViewClickEvent(popViewLayout,itemLayout,_pos);
    	}
    	
    	itemLayout.setFontType(mFontType);
    	
    	// Rows outside the loaded range are filled with placeholder strings built from loading.
    	if(_pos>=0&&_pos<tableModel.getRows()){
    		setValues(itemLayout, _pos, tableModel);
    	}else{
    		String[] values = tableModel.createDefStrings(loading);
    		setDefaultValues(itemLayout, _pos, tableModel,values, itemFonts);
    	}
    	
    	return convertView;
	}
    
	@Override
	public void handleMessageSelf(Message msg) {
		int what = msg.what;
		// 1006 is the message id passed to fillMarket. A null obj means no filled stock info, and
		// no jump is made.
		if(what == 1006){
			Object obj = msg.obj;
			if(obj==null)return;
			EQBasicStockInfo stockInfo = (EQBasicStockInfo)obj;
			
			// Jumps with the market that the lookup filled in and returns to the last tab
			// afterwards.
			EQGotoUnknownFrameAction action = new EQGotoUnknownFrameAction(1, 2205, (byte)1, stockInfo.mMarket);
			action.setGoback2LastTab(true);
			EQGotoParam gotoParam = new EQGotoParam(1,stockInfo);
			gotoParam.setUsedForAll();
			action.setParam(gotoParam);
			MiddlewareProxy.executorAction(action);
			return;
		}
		
		super.handleMessageSelf(msg);
	}
	
    @Override
    public void onForeground() {
        super.onForeground();

    	// The arrays are rebuilt each time the page comes to the foreground, before any bar is
    	// bound.
    	initPopViewData();
        
    }
    
    /**
     * 初始化弹窗内操作按钮的数据
     */
    public abstract void initPopViewData();

    @Override
    public void performOnItemClickUserDefined(AdapterView<?> parent, View view, int position, long id,EQBasicStockInfo info) {
    	// With no model, a row click does nothing. Otherwise the row's ids, values and colours go
    	// to mListener if one is set.
    	if(model!=null){
    		ChiCangItem rowData = new ChiCangItem();
    		rowData.setRowData(model.getIds(), model.getValueByPosition(position), model.getColorByPosition(position));
    		if(mListener!=null){
    			mListener.onChiCangItemClick(rowData,position);
    		}
    	}
    }
    
    /**
     * 设置listener
     * @param listener
     */
    public void setChiCangItemClickListener(ChiCangItemClickListener listener){
		mListener = listener;
	}
	
	/**
	 * 移除listener
	 */
	public void removeChiCangItemClickListener(){
		mListener = null;
	}
	
    /**
     * 设置listener
     * @param listener
     */
    public void setmClickPopViewListener(PopViewClickListener listener){
    	mClickPopViewListener = listener;
	}
	
	/**
	 * 移除listener
	 */
	public void removeClickPopViewListener(){
		mClickPopViewListener = null;
	}
    
    /**
     * 处理单击item后弹出的按钮视图
     * @param parent
     * @param view
     * @param position
     */
    @Override
    public void performOnItemClickPopView(AdapterView<?> parent, View view, int position, long id,EQBasicStockInfo basicInfo){
    	// When an external popup listener is set, it receives the row, and the built-in bar
    	// toggling is skipped.
    	if(view==null)return;
    	if(mClickPopViewListener!=null){
    		ChiCangItem rowData = new ChiCangItem();
    		rowData.setRowData(model.getIds(), model.getValueByPosition(position), model.getColorByPosition(position));
    		mClickPopViewListener.oNItemClickPopView(rowData,position);
    		return;
    	}
    	
    	// Hides the visible bar at once. The adapter refresh below then redraws whichever row is
    	// now selected.
    	if(mNowPopView!=null){
    		mNowPopView.setVisibility(View.GONE);
    	}
    	// Tapping the open row closes it. For example, selected 3 and tap 3 gives -1, and a tap on
    	// 5 gives 5.
    	if(position==mSelectPosition){
    		mSelectPosition = -1;
    	}else{
    		mSelectPosition = position;
    	}
    	mBasicStockInfo = basicInfo;
    	getSimpleListAdapter().notifyDataSetChanged();
    }
    
    /**
     * 设置单击item后弹出的按钮事件
     * @param popViewLayout
     * @param pageLayout
     * @param position
     */
    public void setPopViewClickEvent(View popViewLayout,View pageLayout,int position){
        // The loop stops at the shortest of three arrays. For example, 3 ids, 2 names and 3 flags
        // bind 2 buttons, and the third button is left as the layout set it.
        for(int i=0;i<mActionBtnId.length&&i<mPopViewActionNames.length&&i<mIsGoBack2LastTab.length;i++){
    		TextView actionBtn = (TextView)popViewLayout.findViewById(mActionBtnId[i]);
    		actionBtn.setText(mPopViewActionNames[i]);
    		actionBtn.setTag(mActionCbasStr[i]);
    		actionBtn.setVisibility(View.VISIBLE);
    		
    		// The values for this button are copied into finals so the click listener keeps them.
    		final int framid = mActionJumpFrameIds[i];
    		final int subframid = mActionJumpSubFrameIds[i];
    		final boolean isGoBack2LastTab = mIsGoBack2LastTab[i];
    		final int btnIndex = i;
    		final int pos = position;
    		final String extraKey = mExtraKeys!=null&&mExtraKeys.length>i ? mExtraKeys[i]:"";
			final Object extraObject = mExtraObjects!=null&&mExtraObjects.length>i ? mExtraObjects[i]:null;
    		actionBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try {
						// The onPopClick hook runs before any jump, even when the market lookup
						// later defers the jump.
						onPopClick(btnIndex,pos,subframid);
						
						EQGotoPageNaviAction action = new EQGotoPageNaviAction(1,framid,subframid);
						
						//参数构建
						String stockcode = model.getValueById(pos, 2103);
						String market = model.getValueById(pos, 2102);
						mBasicStockInfo = new EQBasicStockInfo(stockcode, market, "");
						
						// Only the third button looks up a missing market id. The lookup runs
						// asynchronously, and the jump is made when its reply (1006) arrives.
						if(!mBasicStockInfo.isMarketIdValiable() && btnIndex==2){
							//没有市场id时才会去请求
							mStockSearchClient.fillMarket(mBasicStockInfo,1006);
							// Skips the jump here; the 1006 message handled in handleMessageSelf
							// performs it.
							return;
						}
						// Passes a clone, because mBasicStockInfo is replaced on every click.
						RuntimeParam param = new RuntimeParam(1,mBasicStockInfo.clone());
						//放入额外参数
						if(!"".equals(extraKey) && extraObject!=null){
							param.putExtraKeyValue(extraKey, extraObject);
						}
						
						// A non-null result from getParamSel replaces the default param, extra
						// value included.
						RuntimeParam runParam = getParamSel(pos,btnIndex);
						if(runParam==null){
							runParam = param;
						}
						action.setParam(runParam);
		        		
						//是否要返回上一个标签
						action.setGoback2LastTabAndPushView(isGoBack2LastTab,true);
						MiddlewareProxy.executorAction(action);
					} catch (Exception e) {
						// Any exception in the click is logged, and no jump follows.
						Logger2.logException(e);
					}
				}
			});
    		
    		actionBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.cc_function_button_bg));
    		actionBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_content_color));
    	}
    }
    
    /**
     * 点击事件
     */
    public void onPopClick(int btnIndex,int position,int framId){
    	
    }
    
    /**
     * 获取跳转时要传递的runtimeParam，返回null时使用默认参数
     * @param position
     * @param btnId
     * @return
     */
    public RuntimeParam getParamSel(int position,int btnId){
    	// The default null keeps the param built from the row.
    	return null;
    }
    
    @Override
    public void receive(StuffBaseStruct stuff) {
    	// A parsed table is sent to mMyHandler as message 1; a null parse result is dropped.
    	if (stuff instanceof StuffTableStruct) {
			final StuffTableStruct struct = (StuffTableStruct) stuff;
			TableModel2 tableModel = parseTableModelData(struct);
			if(tableModel!=null){
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = tableModel;
				mMyHandler.sendMessage(msg);
			}
		}else if(stuff instanceof StuffTextStruct){
			StuffTextStruct textData = (StuffTextStruct) stuff;
			final String caption = textData.getCaption();
			final String content = textData.getContent();
			final int id = textData.getId();
			// Runs on the UI thread. Id 3051 triggers rzrqTryToReconnect with the content, and any
			// other id shows caption and content in a tips dialog.
			post(new Runnable() {
				public void run() {
			    	if(3051 == id){
			    		MiddlewareProxy.rzrqTryToReconnect(getContext(), content);
			    	}else {
			    		showTipsDialog(caption,content);
					}
            }});
		}else{
			super.receive(stuff);
		}
    }      

    /**
     * 单击item时的回调接口
     */
    public interface ChiCangItemClickListener {
    	public void onChiCangItemClick(ChiCangItem rowData, int position);
    }
    
    /**
     * 单击item弹出按钮点击接口
     */
    public interface PopViewClickListener {
    	public void oNItemClickPopView(ChiCangItem rowData, int position);
    }
}
