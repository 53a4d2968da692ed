/*
 * Shows a sortable market quote list whose columns, headers, page id and default sort depend on a
 * market control id kept in mCtrlId, and opens a stock page when a row is tapped.
 * parseRuntimeParam or initLandScapeAttr choose the control id and title and may reorder columns
 * for a default sort. Later, getBaseDataCollect reads the focused page, seeds sort state and picks
 * the column set before building the table's request data. Sort state is kept per control id
 * through ColumnDragableTable's static sort store, and mDefaultSort is static, so all instances
 * share it. A row tap sends an extra request and then navigates, either after 500 ms or as soon as
 * at least MAX_REQUEST_COUNT rows have arrived, whichever comes first.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CbasTracker;
import unnamed.ComponentLifecycle2;
import unnamed.Logger2;
import unnamed.MarketListState;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SortStateData;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 行情市场证券table
 */
public class HangQingMarketTable extends HangQingColumnDragableTable implements ComponentContainer, ComponentLifecycle2{ 

    // 点击个股后跳转的目标页面id
    public int frameId;
    /**
     * Together with frameId, stockInfo and position hold the tapped row until gotoFrame runs;
     * performOnItemClickGG sets all three.
     */
    public EQBasicStockInfo stockInfo;
    public int position;
    // 是否有等待跳转的点击
    private boolean mClickPending = false;
    
	/**
	 * 最大请求数据的条数
	 */
	public static final int MAX_REQUEST_COUNT = 100;
	
    /**
     * 偏移量
     */
    public static final int OFFSET = 50;
    
    /**
     * 默认请求信息模板：排序方向、排序id、市场id
     */
    public static final String DEFAULT_REQUEST_MESSAGE = "sortorder=%s\nsortid=%s\nmarketId=%s";

    /**
     * Column ids used when mCtrlId is 5053; changeTitleSort reorders a copy, so this array keeps
     * its order for each later reset.
     */
    public static final int[] IDS_KCB = new int[] {
            55, //name
            10,
            34818,
            34387,
            34312,
            34311,
            34819,
            48,
            34370,
            34391,
            34304,
            34305,
            34306,
            34307,
            19,
            13,
            4,
            34338,
            34393,
    };
    /**
     * Default column ids, also restored by changeTitleSortToDefault; reordering never moves
     * elements 0 and 1.
     */
    public int[] IDS = new int[] {
            55, // name
            10,
            34818,
            34387,
            48,
            13,
            34312,
            34311,
            49,
            34304,
            34305,
            34819,
            19,
            34307,
            34306,
            4,
            34338,
            34393,
    };
    
	/**
	 * Column ids that chooseIDWithCtrlId picks for control ids 4070 to 4075 and 5055, together
	 * with the jj header array.
	 */
	public int[] IDS_JJ = new int[]{
		    55, // name
		    10,
            34818,
            34387,
            34312,
            34311,
            34819,
            48,
            34307,
            19,
            13,
            49,
            4,
            34338
            };

    /**
     * Header names kept parallel to mCurrentIds; changeTitleSort shifts this array in place by the
     * same steps it applies to the id copy.
     */
    public String[] table_Heads = null;

    /**
     * Null when the resource array is empty or when the one-argument constructor was used; title
     * lookup then gives null and market id lookup gives -1.
     */
    public ArrayList<MarketPageEntry> models; // 保存各个市场标题和市场 id 的对应关系， 从 hangqing_page_market 取出的数据。
    
    /**
     * Id of the focused page, set by initPageId and passed into BaseDataCollect.
     */
    public int mFrameId;
	/**
	 * Set to 1 for focused page 2203 and to 3 for 2240; other pages leave the previous value,
	 * which starts at 0.
	 */
	public int mPageType;
    /**
     * Declared after IDS, so this initializer sees a built array; chooseIDWithCtrlId and
     * changeTitleSort replace the reference and never change the contents of the default arrays.
     */
    public int[] mCurrentIds = IDS;
    
    public int mCtrlId = -1;//该界面市场id
    /**
     * Page id passed into BaseDataCollect; chooseIDWithCtrlId sets 4044 for 5050, 4047 for 5052
     * and 1282 for 5053, and other ids keep the current value.
     */
    public int mPageId = 1282;
	public String mPageTitleStr = null;//该界面标题

    public static List<Integer> sortIds = new ArrayList<Integer>();

    // 默认排序用到的排序id
    static {
		sortIds.add(34818);
		sortIds.add(34818);
		sortIds.add(48);
		sortIds.add(34312);
		sortIds.add(34311);
		sortIds.add(19);
		sortIds.add(34370);
		sortIds.add(34391);
    }
    
    /**
     * One parsed entry of hangqing_page_market; getPageTitle and getMarketId search a list of
     * these by ctrlId.
     */
    public class MarketPageEntry {
        public String pageTitle;
        public int ctrlId;
        public int marketId;
    }
    
    /**
     * Static, so a value set for one instance is seen by all; -1 means no default sort, and only
     * the values 1 to 8 below change anything in initTableTitleSort.
     */
    public static int mDefaultSort = -1;// 默认排序
    public static final int ZHANGFU = 1;// 涨幅
    public static final int DIEFU = 2;// 跌幅
    public static final int KSZF = 3;// 沪深快速涨幅排行列表
    public static final int HSL = 4;// 沪深换手率排行列表
    public static final int LB = 5;// 沪深量比排行列表
    public static final int CJE = 6;// 沪深成交额排行列表
    public static final int DDJL = 7;// 沪深大单净量排行列表   
    public static final int ZLJLR = 8;// 沪深资金净流入排行列表

    /**
     * Loads the default headers and the market entries; the one-argument constructor does neither.
     */
    public HangQingMarketTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        table_Heads = context.getResources().getStringArray(R.array.marker_order_landscape_tablenames);
        models = parseMarketId(getContext().getResources().getStringArray(R.array.hangqing_page_market));
    }

    @Override
    public void parseRuntimeParam(RuntimeParam cparam) {
        // Value type 40 carries the control id as an Integer; any other type keeps the current id
        // and loads the saved one only while it is still -1.
        int dataType = cparam.getValueType();
        // Reset on each call, so a default sort applies only when this call passes 4059 or 5053
        // and the runtime data manager supplies a sort id.
        mDefaultSort = -1; //重置
        if (dataType == 40) {//传过来的是ctrlId
            mCtrlId = (Integer) cparam.getValue();
            if (mCtrlId == 4059 || mCtrlId == 5053) {
                RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (mRuntimeDataManager != null) {
                    mDefaultSort = mRuntimeDataManager.getHushenMarketSortId();
                }
            }
        } else {//未传入ctrlId
            if (mCtrlId == -1) {//初始化
                mCtrlId = getSavedCtrlid();
            }
        }
        Logger2.log("AM_HQ_TABLE", "HangQingMarketTable_parseRuntimeParam(): mDefaultSort = " + mDefaultSort + ", mCtrlId = " + mCtrlId);
        // chooseIDWithCtrlId selects the column set before initTableTitleSort looks up positions
        // in it. For 5053 it also runs initTableTitleSort itself, and the second run below then
        // finds the column already at index 2 and copies nothing.
        if (mDefaultSort != -1) {//有默认排序
            chooseIDWithCtrlId(mCtrlId);
        }
        mPageTitleStr = getPageTitle(mCtrlId);
        initTableTitleSort();
    }
    
    /**
     * Falls back to 4059 when the application holds no saved list state.
     */
    private int getSavedCtrlid() {
        MarketListState hangQingListState = HexinApplication.getHxApplication().getHangQingListState();
        if (hangQingListState != null) {//取出保存数据
            return hangQingListState.ctrlId;
        }
        return 4059;//没有记录，默认为沪深市场
    }

    /**
     * Applies mDefaultSort only for 4059 and 5053. ZHANGFU and DIEFU both sort on 34818, as sort
     * type 0 and 1, and for 4059 they restore the default columns. The other cases store the sort
     * and move that column to index 2. When the id is not in mCurrentIds, findIdPos gives -1 and
     * changeTitleSort does nothing.
     */
    private void initTableTitleSort() {
        if (mCtrlId == 4059 || mCtrlId == 5053) { // 这两个市场支持默认排序
            switch (mDefaultSort) {
            case ZHANGFU:
                setSortData(34818, 0);
                if (mCtrlId == 4059) {
                    changeTitleSortToDefault();
                }
                break;
            case DIEFU:
                setSortData(34818, 1);
                if (mCtrlId == 4059) {
                    changeTitleSortToDefault();
                }
                break;
            case KSZF:
                setSortData(48, 0);
                changeTitleSort(findIdPos(48));
                break;
            case HSL:
                setSortData(34312, 0);
                changeTitleSort(findIdPos(34312));
                break;
            case LB:
                setSortData(34311, 0);
                changeTitleSort(findIdPos(34311));
                break;
            case CJE:
                setSortData(19, 0);
                changeTitleSort(findIdPos(19));
                break;
            case DDJL:
                setSortData(34370,0);
                changeTitleSort(findIdPos(34370));
                break;
            case ZLJLR:
                setSortData(34391,0);
                changeTitleSort(findIdPos(34391));
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Stores sort type, sort id and request text for mCtrlId, creating the entry or updating it.
     * Example: HSL gives setSortData(34312, 0) and the text sortorder=0, sortid=34312,
     * marketId=<market id>, where an unknown control id gives marketId -1.
     */
    private void setSortData(int sortId,int sortType) {
        SortStateData stateData = ColumnDragableTable.getSortStateData(mCtrlId);
        int marketId = getMarketId(mCtrlId);
        String requestText = String.format(DEFAULT_REQUEST_MESSAGE, sortType, sortId, marketId);
        if (stateData == null) {
            stateData = new SortStateData(sortType, sortId, null, requestText, marketId);
            ColumnDragableTable.addFrameSortData(mCtrlId, stateData);
        } else {
            stateData.setSortInfo(sortType, sortId, "", requestText);
        }
    }

    /**
     * Seeds an entry only when mCtrlId has none, so a sort stored earlier is kept; the seeded
     * request text always uses sortorder 0 and sortid 34818.
     */
    private void initSortData(int sortId, int sortType) {
        if (ColumnDragableTable.getSortStateData(mCtrlId) == null) {
            int marketId = getMarketId(mCtrlId);
            String requestText = "sortorder=0\nsortid=34818\nmarketId=" + marketId;
            SortStateData stateData = new SortStateData(sortType, sortId, null, requestText, marketId);
            ColumnDragableTable.addFrameSortData(mCtrlId, stateData);
        }
    }

    /**
     * Reloads the default headers and ids, which undoes any earlier reorder.
     */
    private void changeTitleSortToDefault() {
        table_Heads = getResources().getStringArray(R.array.marker_order_landscape_tablenames);
        mCurrentIds = IDS;
    }


    /**
     * 改变排序的不同值的位置
     */
    private void changeTitleSort(int pos) {
        // pos must also be at least 2, because pos - 2 is the copy length below.
        if (this.table_Heads == null || pos < 0 || pos >= this.mCurrentIds.length || pos >= this.table_Heads.length) {
            return;
        }
        // Works on a copy, so IDS, IDS_KCB and IDS_JJ keep their order for later resets.
        int[] newIds = new int[this.mCurrentIds.length];
        System.arraycopy(this.mCurrentIds, 0, newIds, 0, newIds.length);
        int tempId = newIds[pos];

        // Shifts indexes 2 to pos-1 one step right, then puts the chosen id at index 2. Example:
        // with IDS and id 48, pos is 4, so 34818 and 34387 move to indexes 3 and 4 and the order
        // starts 55, 10, 48, 34818, 34387.
        System.arraycopy(newIds, 2, newIds, 3, pos - 2);
        newIds[2] = tempId;
        this.mCurrentIds = newIds;

        // Headers get the same shift, but applied in place on table_Heads.
        String name = this.table_Heads[pos];
        System.arraycopy(this.table_Heads, 2, this.table_Heads, 3, pos - 2);
        this.table_Heads[2] = name;
    }

    /**
     * Returns the index of the first match in mCurrentIds, or -1 when there is no match or the
     * array is null.
     */
    private int findIdPos(int id) {
        if (this.mCurrentIds != null) {
            int i = 0;
            for (int currId : this.mCurrentIds) {
                if (currId == id) {
                    return i;
                }
                i++;
            }
        }
        return -1;
    }

    /**
     * Picks columns, headers and page id for a control id. 5051 and any id not listed keep the
     * current values, so 4059 keeps whatever initTableTitleSort set.
     */
    private void chooseIDWithCtrlId(int ctrlId){
			if (ctrlId == 4073 || ctrlId == 4074 || ctrlId == 4075 || ctrlId == 4070 || ctrlId == 4071
					|| ctrlId == 4072 ||ctrlId == 5055) { // 基金、债券页面
				mCurrentIds = IDS_JJ;
				table_Heads = getResources().getStringArray(R.array.marker_order_jj_tablenames);
			} else if (ctrlId == 5050) {
				mPageId = 4044;
			} else if (ctrlId == 5051) {
				
			} else if (ctrlId == 5052) {
				mPageId = 4047;
				table_Heads = getResources().getStringArray(R.array.marker_order_cdr_tablenames);
				mCurrentIds = getResources().getIntArray(R.array.marker_order_cdr_tableids);
				setDisableSortIds(getResources().getIntArray(R.array.hangqingmarket_hlt_disable_sort_ids));
			} else if (ctrlId == 5053) {//科创板
			    mPageId = 1282;
			    table_Heads = getResources().getStringArray(R.array.kcb_order_landscape_tablenames);
			    mCurrentIds = IDS_KCB;
			    initTableTitleSort();
            }
    }

    /**
     * The first entry with a matching ctrlId wins; returns null when models is null or has no
     * match.
     */
    private String getPageTitle(int ctrlId) {
        if (models != null && models.size() > 0) {
            for(MarketPageEntry model : models) {
                if (ctrlId == model.ctrlId) {
                    return model.pageTitle;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same search as getPageTitle and returns -1 when no entry matches.
     */
    private int getMarketId(int ctrlId) {
        if (models != null && models.size() > 0) {
            for(MarketPageEntry model : models) {
                if (ctrlId == model.ctrlId) {
                    return model.marketId;
                }
            }
        }
        return -1;
    }
    
    public HangQingMarketTable(Context context) {
        super(context);
    }

    /**
     * 从 hangqing_page_market 解析出市场和市场id 的对应关系。   
     */
    private ArrayList<MarketPageEntry> parseMarketId(String[] content) {
        // Returns null for an empty array, so later lookups fall back to null and -1.
        if (content == null || content.length == 0) {
            return null;
        }
        ArrayList<MarketPageEntry> newModels = new ArrayList<MarketPageEntry>();
        newModels.clear();
        for (int i = 0; i < content.length; i++) {
            MarketPageEntry model = new MarketPageEntry();
            // Each entry splits into title, ctrl id and market id. An entry without exactly three
            // fields is still added, with a null title and ids of 0. A field that is not a number
            // is printed and leaves that id, and any id after it, at 0.
            String[] page = content[i].split(":");
            if(page != null && page.length == 3) {// 数据有3个字段是有效的
                model.pageTitle = page[0];
                try {
                    model.ctrlId = Integer.parseInt(page[1]);
                    model.marketId = Integer.parseInt(page[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            newModels.add(model);
        }

        return newModels;
    }

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
    	// Order matters: initPageId sets mFrameId and mPageType, initSortData seeds sort state for
    	// mCtrlId, and chooseIDWithCtrlId picks the column set, and the collect built below reads
    	// all of these.
    	initPageId();
    	initSortData(34818,0);
    	chooseIDWithCtrlId(mCtrlId);//根据市场类型选择展示的个股
        return new ColumnDragableTable.BaseDataCollect(mCtrlId, mPageId, mFrameId, mPageType, mCurrentIds, table_Heads, DEFAULT_REQUEST_MESSAGE);
    }
    
    /**
	 * 组织扩展请求协议
	 */
	@Override
	public String getExtrRequestStr(boolean isPageUp) {
		return null;
	}

    @Override
    public void initLandScapeAttr() {
        // Restores the saved control id and title; mDefaultSort 0 matches no case in
        // initTableTitleSort, so the columns are not reordered.
        HexinApplication hxApplication = (HexinApplication) getContext().getApplicationContext();
        if (hxApplication != null) {
            MarketListState hangQingListState = hxApplication.getHangQingListState();
            if (hangQingListState != null) {
                mCtrlId = hangQingListState.ctrlId;
                mDefaultSort = 0;
                mPageTitleStr = getPageTitle(mCtrlId);
                initTableTitleSort();
            }
        }
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }


    public String getTitle() {
        return mPageTitleStr;
    }
    
    private String getCbasNameByCtrlId(int ctrlId) {
        // Unknown control ids give an empty name, so onComponentCreateCbasId then returns just
        // list_.
        String cbasName = "";
        switch (ctrlId) {
            case 4059 :
                cbasName = "hushenagu";
                break;
            case 4060 :
                cbasName = "shangzhengagu";
                break;
            case 4061 :
                cbasName = "shangzhengbgu";
                break;
            case 4062 :
                cbasName = "shenzhengagu";
                break;
            case 4063 :
                cbasName = "shenzhengbgu";
                break;
            case 4064 :
                cbasName = "tuishizhengli";
                break;
            case 4065 :
                cbasName = "fengxianjingshi";
                break;
            case 4066 :
                cbasName = "zhongxiaoban";
                break;
            case 4067 :
                cbasName = "chuangyeban";
                break;
            case 4068 :
                cbasName = "sanbana";
                break;
            case 4069 :
                cbasName = "sanbanb";
                break;
            case 4070:
                cbasName = "hushenzhaiquan";
                break;
            case 4071:
                cbasName = "shangzhengzhaiquan";
                break;
            case 4072:
                cbasName = "shenzhengzhaiquan";
                break;
            case 4073:
                cbasName = "hushenjijin";
                break;
            case 4074:
                cbasName = "shangzhengjijin";
                break;
            case 4075:
                cbasName = "shenzhengjijin";
                break;
            default:
                break;
        }
        return cbasName;
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }
    
    @Override
    public TitleStruct getTitleStruct() {
    	TitleStruct titleStruct = new TitleStruct();
    	titleStruct.setTitleView(TitleBarViewBuilder.buildMiddleTextView(getContext(), getTitle()));
    	titleStruct.setCustomView(TitleBarViewBuilder.buildSearchView(getContext()));
    	return titleStruct;
    }
    
    @Override
    public void performOnItemClickGG(int position, int frameId, View view, EQBasicStockInfo stockInfo) {
    	// A tap without stock info does nothing and leaves any earlier pending click as it is.
    	if (stockInfo == null) {
			return;
		}
    	this.position = position;
    	this.frameId = frameId;
    	this.stockInfo = stockInfo;
    	// Cleared by gotoFrame; doAfterReceiveData checks it to navigate early.
    	mClickPending = true;
    	//先单独请求后续数据，500毫秒后进入个股页面。
    	sendRequestOnClick();
    	mHandler.postDelayed(myTask , 500);
    }

    /**
     * 点击时，单独发送一次股票请求，请求本页数据之后的数据。
     */
	public void sendRequestOnClick() {
		// Uses the function id of mBaseDataCollect together with 1207 and this instance's id.
		MiddlewareProxy.request(mBaseDataCollect.functionId,
				1207, getInstanceId(), getRequestText(false, false, OFFSET, 100));
	}
    
    public Runnable myTask = new Runnable() {
		
		@Override
		public void run() {
			gotoFrame();
		}
	};
    
	/**
	 * 进入个股页面
	 */
    private void gotoFrame() {
        // Cleared first, so a later data callback does not navigate a second time.
        mClickPending = false;
  	  	saveStockListStruct(position, model);
        // Navigates to the stored frameId and passes the stock's market when stock info is set;
        // the goto param carries the stock info itself.
        EQAction gotoNewAction = new EQGotoUnknownFrameAction(1,
        		frameId, (byte) 1, stockInfo == null ?  null : stockInfo.mMarket); // 页面跳转，FRAMEID
        EQGotoParam gotoParam = new EQGotoParam(1, stockInfo);// 参数
        gotoParam.setUsedForAll();
        gotoNewAction.setParam(gotoParam);
        MiddlewareProxy.executorAction(gotoNewAction);
    	
    }
    
    @Override
	public void doAfterReceiveData(StuffBaseStruct wl) {
		super.doAfterReceiveData(wl);
		// When a click is pending and at least MAX_REQUEST_COUNT rows are present, navigation
		// happens right away, so gotoFrame runs only once.
		if(mClickPending && model.rows >= MAX_REQUEST_COUNT){
			mHandler.removeCallbacks(myTask);
			gotoFrame();
		}
	}
    
    @Override
	public void sendCbasInfo(EQBasicStockInfo stockInfo, int positonId) {
        // Logs the sort name, the order (0 shown as desc) and the 1-based row. Example: order 0
        // and positonId 4 give <sort name>.desc.5, logged with 2210 when mFrameId is 2203 and with
        // 2224 otherwise.
        CbasTracker.logStockPageModel(header.getSortByName() + "." + (header.getSortOrder() == 0 ? "desc" : "asc") + "." + (positonId + 1), mFrameId == 2203 ? 2210 : 2224, null, true, stockInfo.mStockCode);

	}
    
    @Override
    public boolean getBottomVisiable() {
    	return true;
    	
    }
    
    @Override
    public View getFooterView() {
 		return null;
 	}
    
    private void initPageId(){
    	 final IHXUiManager manager = MiddlewareProxy.getUiManager();
    	 // Without a UI manager or a focused page, mFrameId and mPageType keep their previous
    	 // values.
    	 if (manager == null || manager.getCurFocusPage() == null) {
 			return;
 		 }
    	 int pageId = manager.getCurFocusPage().getId();
    	 switch (pageId) {
	  		case 2203:
	  			mPageType = 1;
	  			break;
	  		case 2240:
	  			mPageType = 3;
	  			break;
	  		default:
	  			break;
    	 }
		 // mFrameId takes the focused page id even for pages other than 2203 and 2240.
		 mFrameId = pageId;
    }
    
	@Override
	public String onComponentCreateCbasId(String cbasId) {
		// Ignores the passed id and builds the name from mCtrlId.
		return "list_" + getCbasNameByCtrlId(mCtrlId);
	}

}
