/*
 * Shows a page of three expandable groups of stock rows, choosing its data sources from the id of
 * the currently focused page. On foreground it reads that frame id, builds three HQNetWorkClinet
 * instances for it, and asks them to flush data for the groups that are expanded.
 * updateRequestInfo recomputes which groups need data from the list's expansion state, and skips
 * sending when nothing changed. Row clicks open a stock frame, and a group's "more" area opens a
 * full list frame. The lifecycle calls are mirrored to an optional sibling component; onBackground
 * drops the clients and onForeground rebuilds them.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.service.CBASConstants;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.StringList;
import unnamed.Logger2;
import unnamed.RuntimeDataManager;
import unnamed.DataReceiver;
import unnamed.BanKuaiFundFlowData;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ThemeChangeListener2;
import unnamed.InstanceRegistry;
import unnamed.HqConstants2;
import unnamed.TitleLabelListStruct;
import unnamed.ThemeAttrUtils;
import unnamed.CbasTracker;
import unnamed.StuffBaseStruct;
import unnamed.StockTypeIconUtils;

/**
 * Combines the expandable-list base page with the data, theme and secondary-tab callbacks. The
 * secondary nav bar's item changes switch the layer used in every request.
 */
public class XinSanBanClassifyPage extends ExpandablePage implements Component, DataReceiver,ThemeChangeListener2, XinSanBanSecoundNavBar.SecoundItemChangeListener{
	public XinSanBanSecoundNavBar mXinSanBanSecoundNavBar;
	
    /**
     * Sizes expandRect, lastNeedRequestItem and filldata in initVariables, so the adapter always
     * reports exactly three groups; boundPosition gets one extra slot for the end bound.
     */
    public static final int TOTAL_GROUPCOUNT = 3 ;
    
    /**
     * Looked up in the grandparent layout when attached. When non-null it is forwarded
     * onForeground, onBackground, onRemove and parseRuntimeParam, and makeRequest also calls its
     * onForeground again before each request.
     */
    public Component mGuzhiComponent; 
    /**
     * The three clients are created together in initNetWorkClient and driven by request flag
     * index: flag 0 drives mOrClient, flag 1 mDropClient, and flag 2 mTransactionClient. They are
     * null until the first initNetWorkClient match and again after destoryNetWorkClient.
     */
    public HQNetWorkClinet mOrClient = null;
    public HQNetWorkClinet mDropClient  = null;
    public HQNetWorkClinet mTransactionClient  = null;
    

    
    /**
     * Copied from the focused page in initPageId. It selects the client constructor arguments, the
     * no-data prompt text and the "more" navigation target, so it must be set before any of those
     * run.
     */
    public int mCurrentFrameId;

    /**
     * Column ids for this page's data; the getValue/getColor calls below read 55, 4, 10, 34818 and
     * 19.
     */
    public static final int[] ids = new int[] { 
    	55, 
    	10, 
    	34818, 
    	34821, 
    	19, 
    	4 };
    
	public TextView mPromptTV;
    
    /**
     * With the default of 1, getChildView hides the market logo; only 2, 4 and 8 bind a tag.
     */
    public int mStockType = 1;
    
    /**
     * Frame opened when a row is clicked; the same id is passed to the click log.
     */
    public int mPerforClickFrameId = 2205;

    /**
     * Index of the tab chosen in the secondary nav bar. It is sent with every requestFlush and
     * used as the column into HqConstants2.XSB_LAYER_NAMES.
     */
    public int layer = 0;

	public XinSanBanClassifyPage(Context context) {
		super(context);
	}

	public XinSanBanClassifyPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public XinSanBanClassifyPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onForeground() {
		if (mGuzhiComponent != null) {
			mGuzhiComponent.onForeground();
		}
		initTheme();
		
		initPageId();
		initNetWorkClient();
		initDayorNightMode();
        // The nav bar is only synced to the frame id and layer when the base class has a scroller.
        if (viewScroller != null) {
            viewScroller.visibleChanged(true);
            mXinSanBanSecoundNavBar.setFrameIdToFirstItem(mCurrentFrameId);
            mXinSanBanSecoundNavBar.initTheme(layer);
        }
		// Restores the scroll position kept by the base page; -1 means none was saved.
		if(mLastFirstVisibleItem != -1){
			expandableListView.setSelection(mLastFirstVisibleItem);
		}
	  		
		// With no data yet, the list is hidden and the previous request flags are resent as they
		// are. Otherwise updateRequestInfo(true, false) always sends, because showLoading seeds
		// needToSend.
		if (isFilldataEmpty()) {
			initViewShow();
			makeRequest(lastNeedRequestItem);
		} else {
			updateRequestInfo(true, false);
		}
	}
	
	 /**
	  * Leaves mCurrentFrameId unchanged when there is no UI manager or no focused page.
	  */
	 private void initPageId(){
		 IHXUiManager hxUiManager = MiddlewareProxy.getUiManager();
		 if(hxUiManager != null && hxUiManager.getCurFocusPage() != null){
			mCurrentFrameId = hxUiManager.getCurFocusPage().getId();
		 }
	 }
	 
	@Override
	public void onBackground() {
		if (mGuzhiComponent != null) {
			mGuzhiComponent.onBackground();
		}
		destoryNetWorkClient();
	}

	@Override
	public void onRemove() {
		if (mGuzhiComponent != null) {
			mGuzhiComponent.onRemove();
		}
		ThemeManager.removeThemeChangeListener(this);
		InstanceRegistry.unregister(this);
	}

	/**
	 * Reaches two levels up, to the grandparent view, and keeps the view with id xinsanban_guzhi
	 * only if it implements Component; otherwise mGuzhiComponent stays as it was.
	 */
	private void initGuzhiLayoutComponent(){
		if (getParent() != null && getParent() instanceof View) {
			View father = (View) getParent().getParent();
			View childView = father.findViewById(R.id.xinsanban_guzhi);
			if (childView instanceof Component) {
				mGuzhiComponent = (Component) childView;
			}
		}
	}
	
	@Override
	public void onAttachedToWindow() {
	    // Runs on attach because before that getParent() is null and no sibling can be found.
	    super.onAttachedToWindow();
		initGuzhiLayoutComponent();
	}
	
	@Override
	public void onPageFinishInflate(HXUIController controller) {
		mPromptTV = (TextView) findViewById(R.id.promptTV);
		ThemeManager.addThemeChangeListener(this);
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				BanKuaiFundFlowData classifyData = filldata[groupPosition];
                String name = classifyData.getValue(childPosition, 55);
                String code = classifyData.getValue(childPosition, 4);	
                String marketid = classifyData.getValue(childPosition, 34338);
                TitleLabelListStruct struct = new TitleLabelListStruct();
                StringList nameList = new StringList();
                StringList codeList = new StringList();
                StringList marketList = new StringList();
                // Copies every row of the clicked group, not just the clicked one; the row at
                // childPosition appears at the same index in the lists.
                for(int index =0;index<classifyData.rowCount;index++) {
                	nameList.add(classifyData.getValue(index, 55));
                	codeList.add(classifyData.getValue(index, 4));
                	marketList.add(classifyData.getValue(index, 34338));
                }
                
                struct.setIndex(childPosition);
                struct.setNames(nameList);                
                struct.setCodes(codeList);
                struct.setExtraValues(marketList);
                struct.setEnabled(false);
                MiddlewareProxy.saveTitleLabelListStruct(struct);
				
				EQBasicStockInfo info = new EQBasicStockInfo(name, code, marketid);
				
				// The log key is 1-based: clicking child 0 under header H logs H + CBAS_DIAN + 1.
				String headName = getAreaNameByPosition(groupPosition);
				if (headName != null) {
					cbasObj = headName + CBAS_DIAN + (childPosition + 1);
					CbasTracker.logStockPageModel(cbasObj, mPerforClickFrameId, null, true, info.mStockCode);
				}
				
				// The market id from column 34338 is passed both to the action and to the stock
				// info.
				EQAction action = new EQGotoUnknownFrameAction(1, mPerforClickFrameId, (byte) 1, marketid);
				EQGotoParam param = new EQGotoParam(1, info);
				param.setUsedForAll();
				action.setParam(param);
				MiddlewareProxy.executorAction(action);
				
				// Returning true marks the click as handled by this listener.
				return true;
			}
		});
	}
	
	@Override
	public void request() {
	}

	@Override
	public void onActivity() {
	}

	/**
	 * Returns -1 when the registry refuses with QueueFullException; callers get no exception.
	 */
	public int getInstanceId() {
		int id = -1;
		try {
			id = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return id;
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setTitleView(TitleBarViewBuilder.createTitleView(getContext(), "股转(新三板)"));
		titleStruct.setRightView(TitleBarViewBuilder.buildSearchView(getContext()));
		return titleStruct;
	}

	@Override
	public void initNetWorkClient() {
		if (mCurrentFrameId == 2990) {
			mOrClient = new HQNetWorkClinet(0, 0, HqConstants2.HS_CXG_PAGE_CBAS_KEYS);
			mDropClient = new HQNetWorkClinet(0, 1, HqConstants2.HS_CXG_DAY_PLAN_PAGE_CBAS_KEYS);
			mTransactionClient = new HQNetWorkClinet(0, 2, HqConstants2.HS_CXG_PRE_PAGE_CBAS_KEYS);
		} else if (mCurrentFrameId == 2991) {
			mOrClient = new HQNetWorkClinet(1, 0, HqConstants2.HS_CXG_PAGE_CBAS_KEYS);
			mDropClient = new HQNetWorkClinet(1, 1, HqConstants2.HS_CXG_DAY_PLAN_PAGE_CBAS_KEYS);
			mTransactionClient = new HQNetWorkClinet(1, 2, HqConstants2.HS_CXG_PRE_PAGE_CBAS_KEYS);
		} else if (mCurrentFrameId == 2992) {
			mOrClient = new HQNetWorkClinet(2, 0, HqConstants2.HS_CXG_PAGE_CBAS_KEYS);
			mDropClient = new HQNetWorkClinet(2, 1, HqConstants2.HS_CXG_DAY_PLAN_PAGE_CBAS_KEYS);
			mTransactionClient = new HQNetWorkClinet(2, 2, HqConstants2.HS_CXG_PRE_PAGE_CBAS_KEYS);
		} else if (mCurrentFrameId == 2993) {
			mOrClient = new HQNetWorkClinet(3, 0, HqConstants2.HS_CXG_PAGE_CBAS_KEYS);
			mDropClient = new HQNetWorkClinet(3, 1, HqConstants2.HS_CXG_DAY_PLAN_PAGE_CBAS_KEYS);
			mTransactionClient = new HQNetWorkClinet(3, 2, HqConstants2.HS_CXG_PRE_PAGE_CBAS_KEYS);
		} else if (mCurrentFrameId == 2994) {
			mOrClient = new HQNetWorkClinet(4, 0, HqConstants2.HS_CXG_PAGE_CBAS_KEYS);
			mDropClient = new HQNetWorkClinet(4, 1, HqConstants2.HS_CXG_DAY_PLAN_PAGE_CBAS_KEYS);
			mTransactionClient = new HQNetWorkClinet(4, 2, HqConstants2.HS_CXG_PRE_PAGE_CBAS_KEYS);
		}else if(mCurrentFrameId == 2887){
			mOrClient = new HQNetWorkClinet(5, 0, HqConstants2.HS_CXG_PAGE_CBAS_KEYS);
			mDropClient = new HQNetWorkClinet(5, 1, HqConstants2.HS_CXG_DAY_PLAN_PAGE_CBAS_KEYS);
			mTransactionClient = new HQNetWorkClinet(5, 2, HqConstants2.HS_CXG_PRE_PAGE_CBAS_KEYS);
		}
        else if (mCurrentFrameId == 4501)
        {
            mOrClient = new HQNetWorkClinet(6, 0, HqConstants2.HS_CXG_PAGE_CBAS_KEYS);
            mDropClient = new HQNetWorkClinet(6, 1, HqConstants2.HS_CXG_DAY_PLAN_PAGE_CBAS_KEYS);
            mTransactionClient = new HQNetWorkClinet(6, 2, HqConstants2.HS_CXG_PRE_PAGE_CBAS_KEYS);
        }
        else if (mCurrentFrameId == 4502)
        {
            mOrClient = new HQNetWorkClinet(7, 0, HqConstants2.HS_CXG_PAGE_CBAS_KEYS);
            mDropClient = new HQNetWorkClinet(7, 1, HqConstants2.HS_CXG_DAY_PLAN_PAGE_CBAS_KEYS);
            mTransactionClient = new HQNetWorkClinet(7, 2, HqConstants2.HS_CXG_PRE_PAGE_CBAS_KEYS);
        }else if(mCurrentFrameId == 3015){
        	mOrClient = new HQNetWorkClinet(8, 0, HqConstants2.HS_CXG_PAGE_CBAS_KEYS);
        	mDropClient = new HQNetWorkClinet(8, 1, HqConstants2.HS_CXG_DAY_PLAN_PAGE_CBAS_KEYS);
        	mTransactionClient = new HQNetWorkClinet(8, 2, HqConstants2.HS_CXG_PRE_PAGE_CBAS_KEYS);
        	
        }else if(mCurrentFrameId == 3018){
        	mOrClient = new HQNetWorkClinet(9, 0, HqConstants2.HS_CXG_PAGE_CBAS_KEYS);
        	mDropClient = new HQNetWorkClinet(9, 1, HqConstants2.HS_CXG_DAY_PLAN_PAGE_CBAS_KEYS);
        	mTransactionClient = new HQNetWorkClinet(9, 2, HqConstants2.HS_CXG_PRE_PAGE_CBAS_KEYS);
        }else if(mCurrentFrameId == 3031){
        	mOrClient = new HQNetWorkClinet(10, 0, HqConstants2.HS_CXG_PAGE_CBAS_KEYS);
        	mDropClient = new HQNetWorkClinet(10, 1, HqConstants2.HS_CXG_DAY_PLAN_PAGE_CBAS_KEYS);
        	mTransactionClient = new HQNetWorkClinet(10, 2, HqConstants2.HS_CXG_PRE_PAGE_CBAS_KEYS);
        }
	}
	
	/**
	 * flags must hold at least three entries; each true entry makes the matching client flush page
	 * 1 for the current layer. Pending page requests are cleared first so the new ones replace
	 * them.
	 */
	public void makeRequest(boolean[] flags) {
		MiddlewareProxy.clearRequestPageList();
		if(mGuzhiComponent != null){
			mGuzhiComponent.onForeground();
		}
		if (flags[0]) {
			mOrClient.requestFlush(1, layer);
		} 
		if (flags[1]) {
			mDropClient.requestFlush(1, layer);
		} 
		if (flags[2]) {
			mTransactionClient.requestFlush(1, layer);
		}
	}
	
	@Override
	public void receive(StuffBaseStruct stuff) {
		
	}
	
	@Override
	public void onExpandListView(boolean isExpand, int groupPosition){
		super.onExpandListView(isExpand, groupPosition);
		String headName = getAreaNameByPosition(groupPosition);
		if (headName != null) {
			String mutiLevel = headName + CBAS_DIAN + (isExpand ? "open" : "close");
			sendStandardFunctionCbasByClick(mutiLevel, true);
		}
	}
	
	

	@Override
	public void initVariables() {
		mAdapter = new ExpandableItemAdapter();
		boundPosition = new int[4];
		expandRect = new boolean[TOTAL_GROUPCOUNT];
		lastNeedRequestItem = new boolean[TOTAL_GROUPCOUNT];
		filldata = new BanKuaiFundFlowData[TOTAL_GROUPCOUNT];
	}


    @Override
    public boolean hasInitNetWorkClient() {
        if (mOrClient == null) {
            return false;
        }
        if (mDropClient == null) {
            return false;
        }

        if (mTransactionClient == null) {
            return false;
        }
        return true;
    }
    
    public void initTheme() {
        setBackgroundColor(backgroud);
        mPromptTV.setTextColor(ThemeManager
                .getColor(getContext(), R.color.text_dark_color));
    }
    
    @Override
    public void notifyThemeChanged(){
        initDayorNightMode();
        super.notifyThemeChanged();
        initTheme();
    }
    
    /**
     * Returns the group whose row range contains a flat list position. With bounds [0, 6, 7, 11],
     * position 8 fails 0..6 and 6..7 and lands in 7..11, giving 2. Because bounds are inclusive,
     * position 6 matches group 0 first. Positions past every range return 0.
     */
    private int findZoonIndex(int position) {
        int zoonIndex = 0;
        for (int index = 0; index < filldata.length; index++) {
            if (position >= boundPosition[index]
                    && position <= boundPosition[index + 1]) {
                zoonIndex = index;
                break;
            }
        }
        return zoonIndex;
    }
	
    /**
     * Reads straight from filldata; a null group yields zero children.
     */
    public class ExpandableItemAdapter extends BaseExpandableListAdapter {
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			if (filldata[groupPosition] == null
					|| filldata[groupPosition].getRowCount() <= childPosition) {
				return null;
			}

			return filldata[groupPosition];
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (filldata[groupPosition] == null) {
			
				return null;
			}
			ViewHolder holder;
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.hq_listview_item, parent, false);
				holder = new ViewHolder();
				holder.backView = view.findViewById(R.id.backid);
				holder.nameView = (TextView) view.findViewById(R.id.stockname);
				holder.codeView = (DigitalTextView) view.findViewById(R.id.stockcode);
				holder.priceView = (DigitalTextView) view.findViewById(R.id.price);
				holder.riseView = (DigitalTextView) view.findViewById(R.id.risepercent);
				holder.dividerView = view.findViewById(R.id.dividerline);
				holder.spaceView = view.findViewById(R.id.space_split);
				holder.marketLogoView = (TextView) view.findViewById(R.id.stock_market_logo);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			BanKuaiFundFlowData classifyData = filldata[groupPosition];

			// Only rows the data actually has are filled in; otherwise the recycled view keeps its
			// old content.
			if (classifyData != null && classifyData.getRowCount() > childPosition) {
				// The first row hides its top divider. The last row shows the spacer that
				// separates it from the next group.
				if (childPosition == 0) {
					holder.dividerView.setVisibility(View.INVISIBLE);
				} else {
					holder.dividerView.setBackgroundColor(ThemeAttrUtils
							.getAttrColor(getContext(),com.evtanix.lib.hxui.R.attr.hxui_color_divider));
					holder.dividerView.setVisibility(View.VISIBLE);
				}
				holder.backView.setBackgroundResource(ThemeManager.getDrawableRes(
						getContext(), R.drawable.hq_list_item_backgroud));
				if (childPosition == classifyData.getRowCount() - 1) {
					holder.spaceView.setBackgroundColor(ThemeManager.getColor(
							getContext(), R.color.global_bg));
					holder.spaceView.setVisibility(View.VISIBLE);
				} else {
					holder.spaceView.setVisibility(View.GONE);
				}
				holder.backView.setBackgroundResource(ThemeAttrUtils.getAttrDrawableRes(getContext(),com.evtanix.lib.hxui.R.attr.hxui_drawable_selectable_bg));     
				
				String stockNameStr = classifyData.getValue(childPosition, 55);
				stockNameStr = HexinUtils.processForStockNameExpand(stockNameStr, 5);
				holder.nameView.setText(stockNameStr);
				holder.nameView.setTextColor(nameColor);
				
				holder.codeView.setText(classifyData.getValue(childPosition, 4));
				holder.codeView.setTextColor(codeColor);
				
				// Only stock types 2, 4 and 8 get a tag, each bound with its own value; any other
				// type hides the logo view.
				if (mStockType == 2) {
					StockTypeIconUtils.bindTag(getContext(), holder.marketLogoView, 2);
                } else if (mStockType == 4) {
                    StockTypeIconUtils.bindTag(getContext(), holder.marketLogoView, 4);
                } else if (mStockType == 8) {
                    StockTypeIconUtils.bindTag(getContext(), holder.marketLogoView, 8);
                } else {
                    holder.marketLogoView.setVisibility(View.GONE);
                }
				
				String firstLText = getChildViewFirstColumnValue(classifyData, groupPosition, childPosition);
				int firstLineColor = getChildViewFirstColumnColor(classifyData, groupPosition, childPosition);
				
				// Groups 0 and 1 show column 34818 through signValue, while group 2 shows column
				// 19 as it comes.
				if (groupPosition == 0 || groupPosition == 1) {
	                StringBuffer sbBuffer = new StringBuffer();
	                firstLText = HexinUtils.signValue(firstLText, sbBuffer);
	            }
				
				holder.riseView.setText(firstLText);
				firstLineColor = HexinUtils.getTransformedColor(firstLineColor, getContext());
				// 首行
				holder.riseView.setTextColor(firstLineColor);

				holder.priceView.setText(classifyData.getValue(childPosition, 10));
				int color = classifyData.getColor(childPosition, 10);
				color = HexinUtils.getTransformedColor(color, getContext());
				holder.priceView.setTextColor(color);
			}
			
			// The accessibility label uses row 0 of GROUP_NAMES for the group name and the 0-based
			// child index.
			view.setContentDescription(String.format(getContext().getString(
					R.string.label_list_description), HqConstants2.GROUP_NAMES[0][groupPosition],
					childPosition));
			
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			BanKuaiFundFlowData filldata1 = filldata[groupPosition];
			return filldata1 != null ? filldata1.getRowCount() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return filldata[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return filldata.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.hq_label_bar, null);
			}
			view = initGroupView(groupPosition, isExpanded, view, parent);
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
    
	public View initGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    	// Reads the expansion state from the list itself rather than from the isExpanded argument.
    	boolean mExpand = expandableListView.isGroupExpanded(groupPosition);
    	initLabelView(convertView, 0, groupPosition, mExpand, 0);
    	rightClickZoneEvent(convertView, groupPosition, mExpand);
    	return convertView;
    }
	
	/**
	 * Groups 0 and 1 read column 34818 and every other group reads column 19;
	 * getChildViewFirstColumnColor uses the same mapping, so text and color stay in step.
	 */
	public String getChildViewFirstColumnValue(BanKuaiFundFlowData classifyData, int groupPosition, int childPosition) {
		String firstLText;
		if(groupPosition == 0){
			firstLText = classifyData.getValue(childPosition, 34818);
		}else if(groupPosition == 1){
			firstLText = classifyData.getValue(childPosition, 34818);
		}else{
			firstLText = classifyData.getValue(childPosition, 19);
		}
		return firstLText;
	}
	
	public int getChildViewFirstColumnColor(BanKuaiFundFlowData classifyData, int groupPosition, int childPosition) {
		int firstLineColor;
		if(groupPosition == 0){
			firstLineColor = classifyData.getColor(childPosition, 34818);
		}else if(groupPosition == 1){
			firstLineColor = classifyData.getColor(childPosition, 34818);
		}else{
			firstLineColor = classifyData.getColor(childPosition, 19);
		}
		return firstLineColor;
	}
	
    /**
     * Returns null outside topSortKeys, which callers use to skip logging.
     */
    private String getAreaNameByPosition(int position) {
        String areaName = null;
        if (position >= 0 && position < CBASConstants.topSortKeys.length) {
            areaName = CBASConstants.topSortKeys[position];
        }
        return areaName;
    }
    
    @Override
	public void rightClickZoneEvent(View convertView, final int groupPosition, final boolean isExpand) {
	        View morelayout = convertView.findViewById(R.id.more_layout);
	        morelayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isExpand) {
						String headName = getAreaNameByPosition(groupPosition);
						if (headName != null) {
							// The "more" click is logged with a fixed suffix of 0, unlike the
							// 1-based row clicks.
							String mutiLevel = headName + CBAS_DIAN + 0;
							sendStandardFunctionCbasByClick(mutiLevel, true); 
						}
						onRightClick(groupPosition);
					}
				}
			});
	}
	 
	/**
	 * Records the group and layer for the next page, then opens frame 2995 with a frame-specific
	 * parameter.
	 */
	public void onRightClick(int postion) {
		EQAction action = new EQGotoFrameAction(
				1,
				2995);
		EQGotoParam param = null;
		RuntimeDataManager mDateManager = MiddlewareProxy.getmRuntimeDataManager();
		if(mDateManager != null){
			// Stored 1-based: group 0 is saved as sort id 1.
			mDateManager.setXinsanbanMarketSortId(postion +1);
		}
		 // Stays empty unless the frame id is 2990, 2991, 2992, 2887 or 3018, which read rows 0,
		 // 1, 2, 5 and 9 of XSB_LAYER_NAMES at column layer.
		 String  moreBtnType = "";
		if (mCurrentFrameId == 2990) {
			param = new EQGotoParam(40,
					5001);
			moreBtnType = HqConstants2.XSB_LAYER_NAMES[0][layer];
		} else if (mCurrentFrameId == 2991) {
			param = new EQGotoParam(40,
					5002);
			moreBtnType = HqConstants2.XSB_LAYER_NAMES[1][layer];
		} else if (mCurrentFrameId == 2993) {
			param = new EQGotoParam(40,
					5004);
		} else if (mCurrentFrameId == 2992) {
			param = new EQGotoParam(40,
					5003);
			moreBtnType =HqConstants2.XSB_LAYER_NAMES[2][layer];
		} else if (mCurrentFrameId == 2994) {
			param = new EQGotoParam(40,
					5005);
		}else if(mCurrentFrameId == 2887){
			param = new EQGotoParam(40,
					5008);
			moreBtnType = HqConstants2.XSB_LAYER_NAMES[5][layer];
		}
        else if (mCurrentFrameId == 4501)
        {
            param = new EQGotoParam(40,
                    5015);
        }
        else if (mCurrentFrameId == 4502)
        {
            param = new EQGotoParam(40,
                    5016);
        }else if(mCurrentFrameId == 3015){
        	param = new EQGotoParam(40,
        			5018);
        }else if(mCurrentFrameId == 3018){
        	param = new EQGotoParam(40,
        			5035);
        	moreBtnType = HqConstants2.XSB_LAYER_NAMES[9][layer];
        }else if(mCurrentFrameId == 3031){
        	param = new EQGotoParam(40,
        			5036);
        }
        // The layer name is stored even when it stayed empty.
        if(mDateManager != null){
        	mDateManager.setXinsanbanLayer(moreBtnType);
        }
		param.setUsedForAll();
		action.setParam(param);
		MiddlewareProxy.executorAction(action);
		
		
	}

	@Override
    public void onFinishInflate() {
        super.onFinishInflate();
        removeHeaderView();
        mXinSanBanSecoundNavBar = (XinSanBanSecoundNavBar)findViewById(R.id.xinsanban_secound);
        mXinSanBanSecoundNavBar.setSecoundItemChangeListener(this);
    }
    
    @Override
    public void onSecoundItem(int mark) {
    	removeClient();
    	resetNoDataArray();
        setLayer(mark);
        mXinSanBanSecoundNavBar.switchTitleColor(mark);
        updateRequestInfo(true, true);
    }

    public void setLayer(int mark) {
        this.layer = mark;
    }
    
    /**
     * An unmatched frame id leaves the prompt text unchanged.
     */
    private void showTabDefaultText(int tabFrameId) {
        if (tabFrameId == 2990) {
        	 mPromptTV.setText(getResources().getText(R.string.xsb_cxg_nodata));
		} else if (tabFrameId == 2991) {
			 mPromptTV.setText(getResources().getText(R.string.xsb_jcg_nodata));
		} else if (tabFrameId == 2992) {
			 mPromptTV.setText(getResources().getText(R.string.xsb_zsg_nodata));
		} else if (tabFrameId == 2993) {
			 mPromptTV.setText(getResources().getText(R.string.xsb_xyg_nodata));
		} else if (tabFrameId == 2994) {
			 mPromptTV.setText(getResources().getText(R.string.xsb_yxg_nodata));
		} else if (tabFrameId == 2887){
			 mPromptTV.setText(getResources().getText(R.string.xsb_jhjj_nodata));
		}else if (tabFrameId == 4501) {
			 mPromptTV.setText(getResources().getText(R.string.xsb_xgpg_nodata));
		}else if(tabFrameId == 4502) {
			 mPromptTV.setText(getResources().getText(R.string.xsb_zfg_nodata));
		}else if(tabFrameId == 3015){
			mPromptTV.setText(getResources().getText(R.string.xsb_jx_nodata));
		}else if(tabFrameId == 3018){
			mPromptTV.setText(getResources().getText(R.string.xsb_fxfs_nodata));
		}else if(tabFrameId == 3031){
			mPromptTV.setText(getResources().getText(R.string.xsb_lxjj_nodata));
		}

    }
    
    @Override
    public void controlViewShow() {
		if (isDataEmpty(TOTAL_GROUPCOUNT)) {
			showTabDefaultText(mCurrentFrameId);
			mPromptTV.setVisibility(View.VISIBLE);
			expandableListView.setVisibility(View.GONE);
		} else {
			if (null != noDataArray && noDataArray.size() == TOTAL_GROUPCOUNT) {
				mPromptTV.setVisibility(View.GONE);
				expandableListView.setVisibility(View.VISIBLE);
			}
		}
	}
    /**
     * INVISIBLE rather than GONE keeps the list's layout space while data loads.
     */
    private void initViewShow() {
    	expandableListView.setVisibility(View.INVISIBLE);
    }
    
    public static class ViewHolder {
        public View backView;
        public DigitalTextView codeView;
        public DigitalTextView priceView;
        public DigitalTextView riseView;
        public TextView nameView;
        public View dividerView;
        public View spaceView;
        public TextView marketLogoView;
    }
    /**
     * 销毁网络请求
     */
    @Override
    public void destoryNetWorkClient() {
        if (mOrClient != null) {
            InstanceRegistry.unregister(mOrClient);
            mOrClient = null;
        }
        if(mDropClient != null){
            InstanceRegistry.unregister(mDropClient);
            mDropClient = null;
        }
        if(mTransactionClient != null){
            InstanceRegistry.unregister(mTransactionClient);
            mTransactionClient = null;
        }
        InstanceRegistry.unregister(this);
    }
    
    /**
     * 移除网络请求
     */
    private void removeClient(){
    	if (mOrClient != null) {
    		InstanceRegistry.unregister(mOrClient);
    	}
    	if(mDropClient != null){
    		InstanceRegistry.unregister(mDropClient);
    	}
    	
    	if(mTransactionClient != null){
    		InstanceRegistry.unregister(mTransactionClient);
    	}
    	
    }
   
    /**
     * Sets every existing flag to false without changing the array's size.
     */
    private void resetNoDataArray(){
    	if(null != noDataArray){
    		for(int index = 0 ; index < noDataArray.size(); index++){
    			noDataArray.setValueAt(index, false);
    		}
    	}
    }
    @Override
	public void updateRequestInfo(boolean showLoading, boolean forceSend) {
        int firstVisiblePosition = -1;
        int lastVisiblePosition = -1;
        boolean needToSend = showLoading;
    	boolean [] needrequest = new boolean[filldata.length];
    	// Builds the flat row bounds. An expanded group spans its children plus the header, and a
    	// collapsed one spans only the header. For example, 5 and 3 children with group 1
    	// collapsed give [0, 6, 7, 11].
    	boundPosition[0] = 0;
    	for(int i =0; i < filldata.length;i++){
    		if(expandableListView.isGroupExpanded(i)){
    			expandRect[i]=true;
    			boundPosition[i+1]=boundPosition[i]+mAdapter.getChildrenCount(i)+1;
    		}else{
    			expandRect[i]=false;
    			boundPosition[i+1] = boundPosition[i]+1;
    		}
    	}
    	firstVisiblePosition = expandableListView.getFirstVisiblePosition();
        lastVisiblePosition = expandableListView.getLastVisiblePosition();
        findZoonIndex(firstVisiblePosition);
        // When the last visible position falls in group 0, the page's own request() hook is also
        // called after makeRequest.
        int lastPosition = findZoonIndex(lastVisiblePosition);
    	
    	for (int i = 0; i < filldata.length; i++) {
            if (expandRect[i]) {
                needrequest[i] = true;
            } else {
                needrequest[i] = false;
            }
        }
    	// A single difference from the previous flags is enough to send.
    	for(int k = 0; k < filldata.length; k++){
    		
            if (needrequest[k] != lastNeedRequestItem[k]) {
            	needToSend = true;    	
            	break;
            }
        }
    	 if(needToSend){
            makeRequest(needrequest);
            if(lastPosition == 0){
            	request();	
            }
            // forceSend adds an immediate flush after the per-client requests.
            if(forceSend){
 	        	MiddlewareProxy.requestFlush(true);
 	        }
            
            // The new array becomes the baseline for the next comparison and for onForeground's
            // first request.
            lastNeedRequestItem = needrequest;
        }else{
        	Logger2.log("XSBDataConstant", "send request 相同");
        }
	}

	@Override
	public int OnNotifyProcess(String text) {
		return 0;
	}
	
	@Override
	public String getCurrentPageCbas() {
		return null;
	}
	
	@Override
	public String getCurrentPageMoreCbas() {
		return null;
	}
	
	@Override
	public boolean isExpandable() {
		return true;
	}
	
	@Override
	public boolean isMoreClickable() {
		return true;
	}
	@Override
	public void lock() {
		
	}
	@Override
	public void unlock() {
		
	}
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (mGuzhiComponent != null) {
			mGuzhiComponent.parseRuntimeParam(param);
		}
		
	}
}
