/*
 * Shows a sortable stock list for one market, chosen by a control id that picks the page request
 * id, title, column layout, default sort and tracking name. parseRuntimeParam or initLandScapeAttr
 * set mCtrlId, the title, the columns and the sort state, and getBaseDataCollect then packs the
 * ids, headers and request template for the parent table. A row click saves the row, requests up
 * to MAX_REQUEST_COUNT rows from offset OFFSET, and opens the stock page either when a reply with
 * that many rows arrives or through a task posted 500 ms later, which such a reply cancels. The
 * static mDefaultSort is shared by every instance and is reset to 0 once initTableTitleSort has
 * applied it.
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
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.ComponentLifecycle2;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SortStateData;
import unnamed.TitleStruct;
import unnamed.CbasTracker;
import unnamed.StuffBaseStruct;
import unnamed.MarketListState;

/**
 * 新三板行情列表，根据控件id区分不同的市场
 */
public class HangQingXinSanBanTable extends ColumnDragableTable implements ComponentContainer, ComponentLifecycle2 {

	/**
	 * 默认排序id
	 */
	public static int mDefaultSort = 1;
	/**
	 * 涨跌幅排序id
	 */
	public static final int ZHANGFU = 1;
	/**
	 * 跌幅排序id
	 */
	public static final int DIEFU = 2;
	/**
	 * 成交额排序id
	 */
	public static final int CJE = 3;

	/**
	 * Row index of the last clicked item, kept for gotoFrame.
	 */
	public int position;
	/**
	 * Stock of the last clicked row; gotoFrame reads it after the delay or the data reply.
	 */
	public EQBasicStockInfo stockInfo;
	/**
	 * Target frame id passed in with the last click.
	 */
	public int frameId;
	/**
	 * Row count asked for on a click; a reply with at least this many rows opens the stock page at
	 * once.
	 */
	public static final int MAX_REQUEST_COUNT = 100;

	/**
	 * Column field ids, index-aligned with table_Heads; changeTitleSort swaps entries of this
	 * array in place, so the swap lasts for this instance.
	 */
	public final int[] IDS_XSB = { 55, 10, 34818, 34821, 48, 13, 34312, 49, 34304, 34305,
			34819, 19, 34307, 34306, 4, 34338 };
	/**
	 * Column ids used when the zxqygz_support_guzhuanxingui flag is set; it has one more entry
	 * (34311) than IDS_XSB.
	 */
	public final int[] IDS_XSB_NEW = { 55, 10, 34818, 34821, 48, 13, 34312, 34311, 49,
			34304, 34305, 34819, 19, 34307, 34306, 4,
			34338 };
	/**
	 * Shorter column set for control id 5017, set by initMoreList.
	 */
	public final int[] IDS_XSB_ZHISHU_MORE = { 55, 10, 34818, 34821, 34311, 6, 34819, 19,
			13, 4, 34338 };

	/**
	 * Column titles, kept in the same order as mCurrentIds.
	 */
	public String[] table_Heads = null;
	/**
	 * Points at one of the arrays above rather than a copy, so swaps change that array.
	 */
	public int[] mCurrentIds = IDS_XSB;

	/**
	 * Control id that selects the market; it drives mPageId, the title, the sort and the tracking
	 * name.
	 */
	public int mCtrlId = 5001;
	/** 页面数据请求的id */
	public int mFrameId = 2590;

	/**
	 * Request page id; getBaseDataCollect rewrites it from mCtrlId.
	 */
	public int mPageId = 1529;
	public String mPageTitleStr = null;

	/**
	 * Fallback that opens the stock page if no full reply arrives within 500 ms of a click.
	 */
	public Runnable myTask = new Runnable() {

		@Override
		public void run() {

			gotoFrame();
		}
	};

	/**
	 * Extra request text read from the runtime data manager and returned by getExtrRequestStr.
	 */
	public String extrRequestStr;

	public static final int OFFSET = 50;
	/**
	 * Sort request template; for example, order 1 and field 34818 give
	 * "sortorder=1\nsortid=34818".
	 */
	public static String DEFAULT_REQUEST_MESSAGE = "sortorder=%s\n" + "sortid=%s";

	public HangQingXinSanBanTable(Context context) {
		super(context);
	}

	public HangQingXinSanBanTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The resource flag picks both the header names and the matching id array, so the two stay
		// the same length.
		if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
			table_Heads = context.getResources().getStringArray(R.array.marker_order_xsb_tablenames_new);
			mCurrentIds = IDS_XSB_NEW;
		} else {
			table_Heads = context.getResources().getStringArray(R.array.marker_order_xsb_tablenames);
		}
		// Market list entries in "title:ctrlId:marketId" form, used to look up the page title.
		models = parseMarketId(getContext().getResources().getStringArray(R.array.xinsanban_page_market));
	}

	/**
	 * 将指定位置的列与第三列交换
	 * 
	 * @param sortid 要交换的列位置
	 */
	private void changeTitleSort(int sortid) {
		// The bounds checks make this a no-op when the index is past either array, for example
		// index 11 or 12 in the 11-entry IDS_XSB_ZHISHU_MORE.
		if (table_Heads != null && sortid < mCurrentIds.length && sortid < table_Heads.length) {
			int viewid = mCurrentIds[sortid];
			mCurrentIds[sortid] = mCurrentIds[2];
			mCurrentIds[2] = viewid;

			String name = table_Heads[sortid];
			table_Heads[sortid] = table_Heads[2];
			table_Heads[2] = name;
		}

	}

	/**
	 * 根据控件的id获得cbas的名字
	 */
	private String getCbasNameByCtrlId(int mCtrlId2) {

		if (5001 == mCtrlId2) {// 创新
			return "chuangxin";
		} else if (5002 == mCtrlId2) {// 基础
			return "jichu";
		} else if (5003 == mCtrlId2) {// 做市
			return "zuoshi";
		} else if (5004 == mCtrlId2) {// 协议
			return "xieyi";
		} else if (5005 == mCtrlId2) {// 优先
			return "youxiangu";
		} else if (5018 == mCtrlId) {// 精选
			return "jingxuan";
		} else if (5035 == mCtrlId) {// 发行方式
			return "faxingfangshi";
		} else if (5036 == mCtrlId) {// 连续竞价
			return "lianxujingjia";
		}
		return null;
	}

	/**
	 * Adds a sort state only when none exists for mCtrlId; its request text is fixed and ignores
	 * both parameters.
	 */
	private void initSortData(int defaultSortFieldId, int defaultSortOrder) {
		SortStateData sortData = getSortStateData(mCtrlId);
		if (sortData == null) {
			sortData = new SortStateData(defaultSortOrder, defaultSortFieldId,
					null, "sortorder=0\nsortid=34818");
			addFrameSortData(mCtrlId, sortData);
		}
	}

	/**
	 * Creates or updates the sort state for mCtrlId; a field of 19 and order 0 give the message
	 * "sortorder=0\nsortid=19".
	 */
	public void setSortData(int defaultSortFieldId, int defaultSortOrder) {
		SortStateData sortData = getSortStateData(mCtrlId);
		String message = String.format(DEFAULT_REQUEST_MESSAGE,
				defaultSortOrder, defaultSortFieldId);
		if (sortData == null) {
			sortData = new SortStateData(defaultSortOrder,
					defaultSortFieldId, null, message);
			addFrameSortData(mCtrlId, sortData);
		} else {
			sortData.update(defaultSortOrder, defaultSortFieldId, "", message);
		}

	}

	/**
	 * Used for control id 5017: switches to the shorter columns and turns header sorting off.
	 */
	private void initMoreList() {
		setHeaderSortAble(false);
		mCurrentIds = IDS_XSB_ZHISHU_MORE;
		table_Heads = getResources().getStringArray(R.array.marker_order_xsb_zhishu_more_tablenames);
	}

	public class PageEntry {
		public String title;
		public int ctrlId;
		public int marketId;
	}

	public ArrayList<PageEntry> models;

	/**
	 * Returns null for a null or empty array; a malformed entry is still added, with a null title
	 * and zero ids.
	 */
	private ArrayList<PageEntry> parseMarketId(String[] item) {
		if (item == null || item.length == 0) {
			return null;
		}
		ArrayList<PageEntry> models = new ArrayList<PageEntry>();
		models.clear();

		for (int i = 0; i < item.length; i++) {
			PageEntry model = new PageEntry();
			// An entry with other than three parts keeps the default field values.
			final String[] temp = item[i].split(":");
			if (temp != null && temp.length == 3) {
				model.title = temp[0];

				// If ctrlId parses but marketId does not, ctrlId keeps its value and marketId
				// stays 0.
				try {
					model.ctrlId = Integer.parseInt(temp[1]);
					model.marketId = Integer.parseInt(temp[2]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			models.add(model);
		}
		return models;
	}

	/**
	 * Compares the argument against each entry's ctrlId, not its marketId, and returns the first
	 * match or null.
	 */
	private String getPageTitle(int marketId) {
		if (models != null && models.size() > 0) {
			for (PageEntry model : models) {
				if (marketId == model.ctrlId) {
					return model.title;
				}
			}
		}
		return null;
	}

	/**
	 * 请求
	 */
	public void sendRequestOnClick() {
		// Asks for MAX_REQUEST_COUNT rows starting at OFFSET, so the reply can reach the 100-row
		// threshold checked in doAfterReceiveData.
		MiddlewareProxy.request(mBaseDataCollect.functionId, mPageId, getInstanceId(),
				getRequestText(false, false, OFFSET, MAX_REQUEST_COUNT));
	}

	@Override
	public void performOnItemClickGG(int pos, int jumpInstanceId, View view, EQBasicStockInfo stockInfo) {
		if (stockInfo == null) {
			return;
		}
		this.position = pos;
		this.frameId = jumpInstanceId;
		this.stockInfo = stockInfo;
		sendRequestOnClick();
		// If the reply does not come in time, myTask opens the page after 500 ms without it.
		mHandler.postDelayed(myTask, 500);
	}

	private void gotoFrame() {
		int frameId = this.frameId;
		EQBasicStockInfo stockInfo = this.stockInfo;

		// Saves the row position and the current list model before the jump.
		saveStockListStruct(position, model);
		EQAction action = new EQGotoUnknownFrameAction(
				1, frameId,
				(byte) 1, stockInfo != null ? stockInfo.mMarket : null);
		EQGotoParam param = new EQGotoParam(1,
				this.stockInfo);
		param.setUsedForAll();
		action.setParam(param);
		MiddlewareProxy.executorAction(action);
	}

	@Override
	public void sendCbasInfo(EQBasicStockInfo stkInfo, int position) {
		// Builds a label such as "<sort name>.desc.3" for the third row under sort order 0; any
		// other order gives "asc".
		CbasTracker.logStockPageModel(header.getSortByName() + "."
				+ (header.getSortOrder() == 0 ? "desc" : "asc") + "."
				+ (position + 1), frameId, null, true, stkInfo != null ? stkInfo.mStockCode : null);
	}

	@Override
	public void doAfterReceiveData(StuffBaseStruct receivedStruct) {
		super.doAfterReceiveData(receivedStruct);
		// A reply of at least 100 rows cancels the pending fallback and jumps at once, so the page
		// opens only once.
		if (model.rows >= MAX_REQUEST_COUNT) {
			mHandler.removeCallbacks(myTask);
			gotoFrame();
		}
	}

	@Override
	public BaseDataCollect getBaseDataCollect() {
		// Sets mPageType from the focused page before the ids are packed.
		initPageId();
		initSortData(34818, 0);
		// Control ids without a case here keep the last mPageId; only 4069 also changes mFrameId,
		// to 2203.
		if (5001 == mCtrlId) {// 创新
			mPageId = 1529;
		} else if (5002 == mCtrlId) {// 基础
			mPageId = 1530;
		} else if (5003 == mCtrlId) {// 做市
			mPageId = 1523;
		} else if (5004 == mCtrlId) {// 协议
			mPageId = 1524;
		} else if (5005 == mCtrlId) {// 优先
			mPageId = 1531;
		} else if (5008 == mCtrlId) {
			mPageId = 1535;
		} else if (4069 == mCtrlId) {
			mFrameId = 2203;
			mPageId = 1534;
		} else if (5015 == mCtrlId) {
			mPageId = 1537;
		} else if (5016 == mCtrlId) {
			mPageId = 1536;
		} else if (5017 == mCtrlId) {
			mPageId = 1538;
		} else if (5018 == mCtrlId) {// 精选
			mPageId = 1543;
		} else if (5035 == mCtrlId) {
			mPageId = 1542;
		} else if (5036 == mCtrlId) {// 连续竞价
			mPageId = 1544;
		}
		BaseDataCollect bdc = new BaseDataCollect(mCtrlId, mPageId,
				mFrameId, mPageType, mCurrentIds, table_Heads,
				DEFAULT_REQUEST_MESSAGE);
		return bdc;
	}

	public int mPageType;

	/**
	 * If there is no UI manager or focused page, mPageType keeps its previous value, which starts
	 * at 0.
	 */
	private void initPageId() {
		IHXUiManager manager = MiddlewareProxy.getUiManager();
		if (manager == null || manager.getCurFocusPage() == null) {
			return;
		}
		int currentID = manager.getCurFocusPage().getId();
		// Page 2995 gives type 1 and page 2996 gives CJE (3); other pages leave the type
		// unchanged.
		switch (currentID) {
		case 2995:
			mPageType = 1;
			break;
		case 2996:
			mPageType = CJE;
			break;

		default:
			break;
		}
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public View getFooterView() {
		return null;
	}

	@Override
	public String getExtrRequestStr(boolean exceedCacheSize) {
		return extrRequestStr;
	}

	public String getTitle() {
		return mPageTitleStr;
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setMiddleView(TitleBarViewBuilder.createTitleView(getContext(), getTitle()));
		titleStruct.setDefaultBack(true);
		return titleStruct;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onPageFinishInflate(HXUIController ctroller) {
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerRemove() {
		// Drops pending clicks and fallbacks; mHandler is null afterwards.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	@Override
	// 根据控件id返回cbas统计用的id
	public String onComponentCreateCbasId(String currentTypeCbasId) {

		// Control ids without a tracking name give an empty id instead of "list_null".
		String cbasStr = getCbasNameByCtrlId(mCtrlId);
		if (cbasStr == null) {
			return "";
		}

		return "list_" + cbasStr;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam ps) {
		// Only a value of type 40 replaces mCtrlId; the steps after this block run for any
		// parameter.
		if (ps.getValueType() == 40) {
			mCtrlId = (Integer) ps.getValue();

            // For these markets the shared default sort comes from the runtime data manager; 4069
            // is not listed here, so it keeps whatever mDefaultSort holds.
            if (mCtrlId == 5001 || mCtrlId == 5002 || mCtrlId == 5003
                    || mCtrlId == 5004 || mCtrlId == 5005 || mCtrlId == 5008 ||
                    mCtrlId == 5015 || mCtrlId == 5016 || mCtrlId == 5017 ||
                    mCtrlId == 5018 || mCtrlId == 5035 || mCtrlId == 5036
                    ) {
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (runtimeDataManager != null) {
                    mDefaultSort = runtimeDataManager.getXinsanbanMarketSortId();

                }
            }
        }

        // This must run before initTableTitleSort so that any column swap acts on the 5017 arrays.
        if(mCtrlId == 5017){
            initMoreList();
        }

        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if(runtimeDataManager != null){
            extrRequestStr = runtimeDataManager.getXinsanbanLayer();
        }

        // Falls back to a null title when mCtrlId is not in the market list.
        mPageTitleStr = getPageTitle(mCtrlId);

        initTableTitleSort();
    }

    private void initTableTitleSort() {
        if (mCtrlId == 5001 || mCtrlId == 4069 || mCtrlId == 5002 ||
                mCtrlId == 5003 || mCtrlId == 5004 || mCtrlId == 5005 || mCtrlId == 5008 ||
                mCtrlId == 5015 || mCtrlId == 5016 || mCtrlId == 5017 || mCtrlId == 5018 ||
                mCtrlId == 5035 || mCtrlId == 5036) {
            // ZHANGFU sorts field 34818 in order 0 and DIEFU uses order 1; any other value, such
            // as the reset 0, adds no sort state here.
            switch (mDefaultSort) {
                case ZHANGFU:
                    setSortData(34818, 0);
                    break;
                case DIEFU:
                    setSortData(34818, 1);
                    break;
                case CJE:
                    setSortData(19, 0);
                    // DIEFU+10 = 12 and DIEFU+9 = 11 are the positions of field 19 in IDS_XSB_NEW
                    // and IDS_XSB, so the sorted column is moved to the third position.
                    if(getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)){
						changeTitleSort(DIEFU+10);
					}else{
						changeTitleSort(DIEFU+9);
					}
                    break;
				}
                // Resetting the shared value makes later instances use their own sort unless
                // mDefaultSort is set again.
                mDefaultSort = 0;
            }
    }

    @Override
    public void initLandScapeAttr() {
        // Restores the market from the application's saved list state when the screen turns
        // landscape.
        HexinApplication app = (HexinApplication) getContext().getApplicationContext();
        if (app != null) {
            MarketListState state = app.getHangQingListState();
            if (state != null) {
                mCtrlId = state.ctrlId;
                // Clearing the default sort first means initTableTitleSort adds no sort state and
                // swaps no columns here.
                mDefaultSort = 0;
                mPageTitleStr = getPageTitle(mCtrlId);
                if (mCtrlId == 5017) {
                    initMoreList();
                }
                initTableTitleSort();

            }
        }
    }

}
