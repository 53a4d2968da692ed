/*
 * Abstract base for a market-quote page that shows data groups in an ExpandableListView under a
 * shared header, with the adapter, the network clients and the request scheduling left to
 * subclasses. Inflation runs initConfig, initVariables and then initStable, which builds the
 * header and wires the list's click, scroll and touch listeners. Each inner client asks the
 * middleware for one group's table, reshapes the columns it wants into a BanKuaiFundFlowData and
 * posts it to the handler's thread, where it is stored in filldata and recorded in noDataArray.
 * The adapter is refreshed at once only while the list is not scrolling; otherwise the refresh
 * waits for the idle scroll state. The title bar is built from function-manager flags and
 * shared-preference state.
 */
package com.evtanix.android.component.hangqing;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.TitleBarLeftPopMoreView;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.hxui.widget.viewscroller.HXUIViewScroller;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger2;
import unnamed.HqConstants;
import unnamed.StringUtils2;
import unnamed.DataReceiver;
import unnamed.BanKuaiFundFlowData;
import unnamed.ExtraMenuManager;
import unnamed.DeviceUtil2;
import unnamed.AppStateUtil;
import unnamed.TitleStruct;
import unnamed.ThemeChangeListener2;
import unnamed.InstanceRegistry;
import unnamed.SharedPrefUtils;
import unnamed.TitleBarMoreItemModel;
import unnamed.HqConstants2;
import unnamed.ThemeAttrUtils;
import unnamed.CbasTracker;
import unnamed.CbasEvent;
import unnamed.StuffBaseStruct;

/**
 * Subclasses supply the adapter, the data arrays and the request logic; the abstract hooks below
 * drive group clicks, scroll handling and the title-bar popup.
 */
public abstract class ExpandablePage extends FrameLayout implements ComponentContainer, ThemeChangeListener2 {
	/**
	 * Separator joined between the page's more-cbas prefix and the item key when logging popup
	 * item clicks.
	 */
	public static String CBAS_DIAN = ".";
	public static final String CBAS_RIGHT_BTN_CLICK = "gengduo";
	/**
	 * Starts at -1 so that the first onScroll with firstVisibleItem 0 counts as a move downward (0
	 * > -1) and asks the scroller to hide.
	 */
	public int mLastFirstVisibleItem = -1;
	public static final int CONSTANTNUM = 2;
	public Handler handler = new Handler();
	public static final String STR_CAPITAL = "morepage.0";// 看资金
	public static final String STR_CACULATE = "morepage.1";
	public String STR_OTHER = "morepage.%s";
	public static final String STR_MORECLICK = ".navi.3";
	public String cbasObj;
	public boolean haveShowed = false;

	public static final int ZHISHU_PAGE = 0;
	public static final int BANKUAI_PAGE = 2;
	public static final int QITA_PAGE = 3;

	// 未开放
	public static boolean isOpenCBAS_GROUP_CLICK = false;
	// 各板块数据统计cbas 时 的第一个参数前缀
	public static String CBAS_GROUP_CLICK_PREFIX = "";

	/**
	 * Requests and receives the table for one tab and group; ids lists the column IDs to copy, in
	 * the order they will appear in the output arrays.
	 */
	public class HQNetWorkClinet implements DataReceiver {
		public int[] ids;
		public int mTabIndex;
		public int mGroupIndex;

		public HQNetWorkClinet(int tabIndex, int groupIndex, int[] columnIDs) {
			this.ids = columnIDs;
			mTabIndex = tabIndex;
			mGroupIndex = groupIndex;
		}

		/**
		 * Converts a table reply into row-by-column arrays; any reply that is not a
		 * StuffTableStruct is ignored without a callback.
		 */
		@Override
		public void receive(StuffBaseStruct baseStruct) {
			if (baseStruct instanceof StuffTableStruct) {
				StuffTableStruct bin = (StuffTableStruct) baseStruct;
				int rowCount = bin.getRow();
				int dataCount = this.ids.length;
				// The arrays are sized by the requested ids, not by the table's own column count.
				// For example, 5 rows and ids {a, b} give 5×2 arrays, with column 0 holding id a.
				int[][] colorData = new int[rowCount][dataCount];
				String[][] strData = new String[rowCount][dataCount];
				int colCount = bin.getCol();

				for (int i = 0; i < dataCount; i++) {
					if (i >= this.ids.length)
						break;
					int currentId = this.ids[i];
					String[] currentColumnDatas = bin.getData(currentId);
					int[] currentColumnColor = bin.getDataColor(currentId);
					// A column the table lacks keeps null strings and 0 colors in its slot, while
					// the other columns are still filled.
					if (currentColumnDatas == null || currentColumnColor == null) {
						continue;
					}

					// Relies on each column array holding at least rowCount entries, the row count
					// the table reported.
					for (int row = 0; row < rowCount; row++) {
						strData[row][i] = currentColumnDatas[row];
						colorData[row][i] = currentColumnColor[row];
					}
				}

				BanKuaiFundFlowData fillinData = new BanKuaiFundFlowData();
				fillinData.IDs = this.ids;
				fillinData.rowCount = rowCount;
				fillinData.strData = strData;
				fillinData.colorData = colorData;
				// colCount keeps the table's own column count, which can differ from IDs.length.
				fillinData.colCount = colCount;
				// mGroupIndex chooses which filldata slot and which noDataArray key the result
				// lands in.
				handleRecieveData(strData, fillinData, mGroupIndex);
			} 
		}

		/**
		 * Does nothing; requests go out only through requestFlush.
		 */
		@Override
		public void request() {

		}

		/**
		 * Type 2 sends the request at once and type 1 adds it to the middleware buffer; any other
		 * type registers the client but sends nothing. The query row is the configured index for
		 * this group, not the display position. If registration throws, the exception is printed
		 * and the call goes on with requestId at -1.
		 */
		public void requestFlush(int type) {
			int requestId = -1;
			try {
				requestId = InstanceRegistry.register(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}

			if (type == 2) {
				MiddlewareProxy.request(HqConstants.SORT_IDS[mTabIndex],
						HqConstants.REQUEST_FIELD_MATRIX[mTabIndex][getmGroupIndex(mGroupIndex)], requestId,
						HqConstants.QUERY_TEMPLATES[mTabIndex][getmGroupIndex(mGroupIndex)]);
			} else if (type == 1) {
				MiddlewareProxy.addRequestToBuffer(HqConstants.SORT_IDS[mTabIndex],
						HqConstants.REQUEST_FIELD_MATRIX[mTabIndex][getmGroupIndex(mGroupIndex)], requestId,
						HqConstants.QUERY_TEMPLATES[mTabIndex][getmGroupIndex(mGroupIndex)]);
			}
		}

		/**
		 * Uses the second constant tables, indexed by the raw mGroupIndex with no config
		 * remapping, and combines the group's params with the offset entry for childPosition.
		 */
		public void requestFlush(int type, int childPosition) {
			int requestId = -1;
			try {
				requestId = InstanceRegistry.register(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}

			if (type == 2) {
				MiddlewareProxy
						.request(HqConstants2.REQUEST_IDS2[mTabIndex],
								HqConstants2.REQUEST_TYPES2[mTabIndex][mGroupIndex], requestId,
								HqConstants2.REQUEST_PARAMS2[mTabIndex][mGroupIndex]
										+ HqConstants2.REQUEST_OFFSETS2[mTabIndex][childPosition]);

			} else if (type == 1) {
				MiddlewareProxy
						.addRequestToBuffer(HqConstants2.REQUEST_IDS2[mTabIndex],
								HqConstants2.REQUEST_TYPES2[mTabIndex][mGroupIndex], requestId,
								HqConstants2.REQUEST_PARAMS2[mTabIndex][mGroupIndex]
										+ HqConstants2.REQUEST_OFFSETS2[mTabIndex][childPosition]);
			}
		}

		/**
		 * Maps a display position to the index parsed by parseConfigArray. For example, config
		 * {"A:3", "B:0"} makes group 0 query row 3. Positions beyond the config, or no config at
		 * all, map to themselves.
		 */
		private int getmGroupIndex(int groupIndex) {
			if (ExpandablePage.this.itemIndexArray != null && ExpandablePage.this.itemIndexArray.length > groupIndex) {
				return ExpandablePage.this.itemIndexArray[groupIndex];
			}
			return groupIndex;
		}
	}

	/**
	 * Parallel to itemIndexArray; both are replaced together by parseConfigArray.
	 */
	public String[] itemNameArray;
	public int[] itemIndexArray;

	/** 市场页面数据结构体 */
	public BanKuaiFundFlowData[] filldata;

	/** 头部view */
	public LinearLayout headview;
	public LinearLayout guzhiview;
	public FrameLayout headGuzhiView;

	public BaseExpandableListAdapter mAdapter;

	public int backgroud;
	public int textColor;
	public int codeColor;
	public int nameColor;
	public int hqitemText;
	public int moreBackgroud;
	public int dividerColor;
	public int hotattenttion;
	public int labelDrawable;
	public int resId;
	/**
	 * expandRect and lastNeedRequestItem must hold at least filldata.length entries before
	 * realizeExpandListShow writes into them.
	 */
	public int[] boundPosition;
	public boolean[] expandRect;
	public boolean[] lastNeedRequestItem;
	public int gridDrawable;
	public int moredividerColor;
	public ExpandableListView expandableListView;
	public HXUIViewScroller viewScroller;

	/**
	 * Cleared by touch-scroll or fling and set again at idle; received data refreshes the adapter
	 * immediately only while this is true.
	 */
	public boolean mIsStopScroll = true;
	/**
	 * Set whenever data arrives; the idle scroll state uses it to run one deferred
	 * notifyDataSetChanged and then clears it.
	 */
	public boolean mIsReceiveNewDatas = true;// 是否收到新的行情数据

	public HXUIController mUIController;
	public TitleBarLeftPopMoreView moreView;
	/**
	 * 插件跳转
	 */
	public HxURLIntent mHxURLIntent = null;
	/**
	 * Keyed by group index; the value is true when that group's latest reply had rows and false
	 * when it had none.
	 */
	public SparseArray<Boolean> noDataArray = new SparseArray<Boolean>();
	public View blankHeaderView;
	public ArrayList<HQNetWorkClinet> clientList = new ArrayList<HQNetWorkClinet>();
	public ImageView impoint;

	public ExpandablePage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExpandablePage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandablePage(Context context) {
		super(context);
	}

	/** 主界面上更多点击事件区 */
	abstract public void rightClickZoneEvent(View view, int groupPosition, boolean mIsGroup);

	/**
	 * Gates both group-click toggling and the idle-scroll request refresh, so neither sends
	 * requests before clients exist.
	 */
	abstract public boolean hasInitNetWorkClient();

	public void initConfig() {
	}

	public abstract void initVariables();

	abstract public void initNetWorkClient();

	abstract public void destoryNetWorkClient();

	/** 更新以及请求行情信息 */
	abstract public void updateRequestInfo(boolean isTimingUpdata, boolean isReupdata);

	/**
	 * Decides whether group clicks expand or collapse and whether label rows show the arrow icon.
	 */
	abstract public boolean isExpandable();

	abstract public boolean isMoreClickable();

	// 默认更多为不可见
	public boolean isMoreAlwaysVisiable() {
		return false;
	}

	abstract public String getCurrentPageCbas();

	abstract public String getCurrentPageMoreCbas();

	/**
	 * When the function manager reports 10000 for the more flag, the left slot gets the popup menu
	 * view. Otherwise it gets a plain text button that jumps to page 2309, using the frame chosen
	 * by getGotoRealFrameId.
	 */
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		FunctionManager fm = MiddlewareProxy.getFunctionManager();

		if (fm != null && fm.getInt("hq_titlebar_is_show_more", 0) == 10000) {
			moreView = getTitleBarLeftMoreView();
			titleStruct.setLeftView(moreView);
		} else {
			View leftview = TitleBarViewBuilder.buildLeftTextView(getContext(), "看资金", 3,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Stores the flag that hides the tips marker, so the marker shows only
							// until the button's first click.
							SharedPrefUtils.saveDefaultBoolean("_sp_hexin_hangqing",
									"hangqing_kanzijin_reddot", true);
							MiddlewareProxy.executorAction(new EQGotoPageNaviAction(1,
									2309, getGotoRealFrameId()));
						}
					});
			titleStruct.setLeftView(leftview);
			// Reads the same preference key that the click handler writes.
			View tipsView = leftview.findViewById(R.id.tips);
			boolean hasShowKanzijinAnim = SharedPrefUtils
					.getDefaultBoolean("_sp_hexin_hangqing", "hangqing_kanzijin_reddot", false);
			if (hasShowKanzijinAnim) {
				tipsView.setVisibility(View.GONE);
			} else {
				tipsView.setVisibility(View.VISIBLE);
			}

			// A second flag at 10000 hides the text button even though it has been built.
			if (fm != null && fm.getInt("hq_titlebar_is_show_kanzijin", 0) == 10000) {
				titleStruct.setLeftVisible(false);
			}
		}

		View rightView = getTitleBarRightView();
		titleStruct.setRightView(rightView);

		// Tablets get a radio group in the center; phones get the text title.
		if (AppStateUtil.isPad()) {
			titleStruct.setCenterView(TitleBarViewBuilder.buildRadioGroup(getContext(), R.id.right_radio));
		} else {
			titleStruct.setTitle(getDefaultTitleText());
		}
		titleStruct.setVisible(true);
		return titleStruct;
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public void onComponentContainerRemove() {

	}

	/**
	 * The first foreground attaches the adapter and expands every group; later calls change
	 * nothing because the adapter is already set.
	 */
	@Override
	public void onComponentContainerForeground() {
		realizeExpandListShow();
	}

	@Override
	public void onComponentContainerBackground() {
		// Closes any open popup and drops the view; the next getTitleStruct inflates a new one.
		if (moreView != null) {
			moreView.closePoupWin();
			moreView = null;
		}
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	/** 重要方法，该方法判定 该组是否是空，主要用来控制comstemview 的隐藏与显示 */
	public boolean isDataEmpty(int groupCount) {
		// Returns true only when every group has reported and none had rows. For example,
		// groupCount 3 with entries {0:false, 1:false, 2:false} gives true, {0:false, 1:true,
		// 2:false} gives false, and only two entries give false. Keys are read as 0..size-1, so
		// this assumes contiguous group indexes.
		if (groupCount == noDataArray.size()) {
			boolean isNull = true;
			for (int i = 0; i < noDataArray.size(); i++) {
				if (null != noDataArray.get(i) && noDataArray.get(i)) {
					isNull = false;
					break;
				}

			}
			return isNull;
		}
		return false;
	}

	/** 是否存在尚无数据的组 */
	public boolean isFilldataEmpty() {
		// True as soon as any one group lacks data, not only when all groups do.
		if (filldata == null) {
			return true;
		}
		for (int i = 0; i < filldata.length; i++) {
			if (filldata[i] == null || filldata[i].dataRowCount == 0) {
				return true;
			}
		}
		return false;
	}

	/** 控制页面显示控件来调用的方法 */
	public void controlViewShow() {
	}

	/**
	 * Runs the update on the handler's thread, the one that created this view, so filldata,
	 * noDataArray and the adapter are changed there instead of on the reply callback's thread.
	 */
	private void handleRecieveData(String[][] strData, BanKuaiFundFlowData model, final int groupIndex) {
		final BanKuaiFundFlowData fillinmodel = model;
		final String[][] strDatas = strData;

		handler.post(new Runnable() {
			@Override
			public void run() {

				if (strDatas != null) {
					// strDatas.length equals the table's row count, so dataRowCount mirrors
					// rowCount.
					fillinmodel.dataRowCount = strDatas.length;
				}

				// An empty reply marks the group as having no data and leaves its earlier filldata
				// contents in place.
				if (fillinmodel == null || fillinmodel.dataRowCount == 0) {
					// 表示无数据内容
					addList(groupIndex, false);
				} else {
					// With no adapter yet, the result is dropped: it is not stored, not recorded
					// in noDataArray, and controlViewShow is not called.
					if (mAdapter == null) {
						return;
					}

					filldata[groupIndex] = fillinmodel;
					mIsReceiveNewDatas = true;
					// 控制 为了防止滚动的时候，出现卡顿
					if (mIsStopScroll) {
						mAdapter.notifyDataSetChanged();
						mIsReceiveNewDatas = false;
					}
					addList(groupIndex, true);
				}
				controlViewShow();
			}
		});

	}

	/**
	 * 用于判断 是否有组内无数据。
	 */
	private void addList(final int groupIndex, boolean dataIsOK) {
		// Removes any existing entry for this group before the put, leaving one entry per group
		// that holds the latest outcome.
		for (int i = 0; i < noDataArray.size(); i++) {
			if (groupIndex == noDataArray.keyAt(i)) {
				noDataArray.delete(groupIndex);
				break;
			}
		}
		noDataArray.put(groupIndex, dataIsOK);

	}

	/** 根据当前主题刷新颜色和资源 */
	public void initDayorNightMode() {
		// Reloads theme colors and drawables into the fields the adapter reads, then redraws the
		// adapter and the scroller background. For the subclasses not excluded below it
		// dereferences expandableListView, so it must run after initExpandList.
		moredividerColor = ThemeManager.getColor(getContext(), R.color.more_divide_color);
		backgroud = ThemeAttrUtils.getColor(getContext(), com.evtanix.biometric.R.attr.hxui_color_bg_global);
		moreBackgroud = ThemeManager.getDrawableRes(getContext(), R.drawable.morebackgroud);
		labelDrawable = ThemeManager.getDrawableRes(getContext(), R.drawable.labelbackgroud);
		gridDrawable = ThemeAttrUtils.getAttrDrawableRes(getContext(), com.evtanix.lib.hxui.R.attr.hxui_drawable_selectable_bg);
		hotattenttion = ThemeManager.getDrawableRes(getContext(), R.drawable.hotattention);
		resId = 0;
		// These four subclasses do not get a cache color hint set here.
		if (!(this instanceof HushenPage) && !(this instanceof GangGuPage) && !(this instanceof MeiGuPage)
				&& !(this instanceof GangGuTongPinnedTable)) {
			expandableListView.setCacheColorHint(backgroud);
		}
		dividerColor = ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider);
		textColor = ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2);
		codeColor = ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text3);
		nameColor = ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		if (viewScroller != null) {
			viewScroller.setBackgroundColor(backgroud);
		}
	}

	/** 二级标签控件 初始化 */
	public void initLabelView(View labelView, int caption_drawable, int index, boolean isExpanded) {
		// Label text comes from the parsed config when it covers this index, otherwise from
		// MARKET_LABELS for the page given by caption_drawable. The more link's content
		// description uses the same fallback through getItemName.
		View contentLayout = labelView.findViewById(R.id.content_layout);
		TextView labelText = (TextView) labelView.findViewById(R.id.label_tv);
		ImageView expand_iv = (ImageView) labelView.findViewById(R.id.expand_iv);
		TextView moreText = (TextView) labelView.findViewById(R.id.more_tv);
		ImageView more_iv = (ImageView) labelView.findViewById(R.id.more_iv);
		View dividerView = labelView.findViewById(R.id.divider);
		moreText.setContentDescription(String.format(getContext().getString(R.string.more_description),
				getItemName(caption_drawable, index)));
		int bgColor = ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_item_bg);
		contentLayout.setBackgroundColor(bgColor);
		int arrowdrawble = isExpanded ? R.drawable.hq_arrow_down : R.drawable.hq_arrow_right;
		if (isExpandable()) {
			expand_iv.setVisibility(View.VISIBLE);
			int arrow_image_resid = ThemeManager.getDrawableRes(getContext(), arrowdrawble);
			expand_iv.setBackgroundResource(arrow_image_resid);
		} else {
			expand_iv.setVisibility(View.GONE);
			expand_iv.setBackgroundResource(0);
		}
		// Same fallback rule as getItemName.
		if (itemNameArray != null && itemNameArray.length > index) {
			labelText.setText(itemNameArray[index]);
		} else {
			labelText.setText(HqConstants.MARKET_LABELS[caption_drawable][index]);
		}
		labelText.setTextColor(textColor);
		ViewGroup group = (ViewGroup) labelView.findViewById(R.id.more_layout);
		// INVISIBLE rather than GONE keeps the space the more link takes, so label widths do not
		// shift as groups expand and collapse.
		if ((isMoreClickable() && isExpanded) || isMoreAlwaysVisiable()) {
			group.setVisibility(View.VISIBLE);
		} else {
			group.setVisibility(View.INVISIBLE);
		}
		moreText.setTextColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text4));
		int more_arrow = ThemeManager.getDrawableRes(getContext(), R.drawable.hq_arrow_right);
		more_iv.setImageResource(more_arrow);
		dividerView.setBackgroundColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider));

	}

	/**
	 * A variant that sets no content description, sets the label text only when tag is 0, taking
	 * it from ITEM_NAMES2, and ignores isMoreAlwaysVisiable.
	 */
	public void initLabelView(View labelView, int caption_drawable, int index, boolean isExpanded, int tag) {
		View contentLayout = labelView.findViewById(R.id.content_layout);
		TextView labelText = (TextView) labelView.findViewById(R.id.label_tv);
		ImageView expand_iv = (ImageView) labelView.findViewById(R.id.expand_iv);
		TextView moreText = (TextView) labelView.findViewById(R.id.more_tv);
		ImageView more_iv = (ImageView) labelView.findViewById(R.id.more_iv);
		View dividerView = labelView.findViewById(R.id.divider);

		int bgColor = ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_item_bg);
		contentLayout.setBackgroundColor(bgColor);
		int arrowdrawble = isExpanded ? R.drawable.hq_arrow_down : R.drawable.hq_arrow_right;
		if (isExpandable()) {
			expand_iv.setVisibility(View.VISIBLE);
			int arrow_image_resid = ThemeManager.getDrawableRes(getContext(), arrowdrawble);
			expand_iv.setBackgroundResource(arrow_image_resid);
		} else {
			expand_iv.setVisibility(View.GONE);
			expand_iv.setBackgroundResource(0);
		}

		// For any other tag, the label keeps whatever text and color it already had.
		if (tag == 0) {

			labelText.setText(HqConstants2.ITEM_NAMES2[caption_drawable][index]);
			labelText.setTextColor(textColor);
		}
		ViewGroup group = (ViewGroup) labelView.findViewById(R.id.more_layout);
		if (isMoreClickable() && isExpanded) {
			group.setVisibility(View.VISIBLE);
		} else {
			group.setVisibility(View.INVISIBLE);
		}
		moreText.setTextColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text4));
		int more_arrow = ThemeManager.getDrawableRes(getContext(), R.drawable.hq_arrow_right);
		more_iv.setImageResource(more_arrow);
		dividerView.setBackgroundColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider));

	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {
		mUIController = controller;
	}

	/** 初始化页面 */
	public void initStable() {
		// The header is inflated without a parent; it is added to the list later by
		// initExpandList.
		blankHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.hq_header_layout, null);
		headview = (LinearLayout) blankHeaderView.findViewById(R.id.header_layout);
		headGuzhiView = (FrameLayout) blankHeaderView.findViewById(R.id.guzhi_layout);
		initExpandList();
	}

	public void removeHeaderView() {
		// Hides only the gap view; the header itself stays in the list.
		if (headview != null) {
			headview.findViewById(R.id.header_gap).setVisibility(View.GONE);
		}
	}

	/** 初始化 expandlist */
	public void initExpandList() {
		// Needs a child with id showcontent, so it must run after inflation, and blankHeaderView
		// must already exist; initStable keeps that order.
		mHxURLIntent = new HxURLIntent();
		expandableListView = (ExpandableListView) findViewById(R.id.showcontent);
		// The header is added here, before realizeExpandListShow sets the adapter.
		expandableListView.addHeaderView(blankHeaderView);// 设置头部
		expandableListView.setGroupIndicator(null);// 去掉自带的箭头
		expandableListView.setIndicatorBounds(0, 0);// 隐藏自带的箭头
		expandableListView.setClickable(true);// 设置item可以点击
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Toggles the group, notifies the subclass, then re-runs the request update so
				// that expanded groups fetch and collapsed ones can stop.
				if (isExpandable() && hasInitNetWorkClient()) {// 展开收起逻辑
					if (!expandableListView.isGroupExpanded(groupPosition)) {
						expandableListView.expandGroup(groupPosition);
						onExpandListView(true, groupPosition);
					} else {
						expandableListView.collapseGroup(groupPosition);
						onExpandListView(false, groupPosition);
					}
					updateRequestInfo(false, true);
				}
				// The click is always consumed, so the list's built-in toggle never runs; on a
				// page that is not expandable, group clicks do nothing.
				return true; // 可收起栏目点击事件直接自己消费完，主界面事件不需要响应了
			}
		});
		expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					mIsStopScroll = true;
					// Refreshes requests when scrolling settles, so visible groups are fetched
					// once instead of on every frame.
					if (hasInitNetWorkClient()) {
						updateRequestInfo(false, true);
					}
					Logger2.logDebug("hqinfo", "onScrollStateChanged_idel");
					// Runs the adapter refresh that was held back while data arrived during
					// scrolling.
					if (mIsReceiveNewDatas) {
						mAdapter.notifyDataSetChanged();
						mIsReceiveNewDatas = false;
					}
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					mIsStopScroll = false;
					Logger2.logDebug("hqinfo", "onScrollStateChanged_scroll");
					break;
				case SCROLL_STATE_FLING:
					mIsStopScroll = false;
					Logger2.logDebug("hqinfo", "onScrollStateChanged_fling");
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Compares against the previous first visible row. Moving down hides the scroller,
				// moving up shows it, and an equal value makes no call.
				if (firstVisibleItem > mLastFirstVisibleItem) {
					notifyScrollerVisibleChanged(false);
				} else if (firstVisibleItem < mLastFirstVisibleItem) {
					notifyScrollerVisibleChanged(true);
				}
				mLastFirstVisibleItem = firstVisibleItem;
			}
		});
		// Returning false lets every touch continue to the list's own handling.
		expandableListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	/**
	 * 组展开或收起时回调
	 */
	public void onExpandListView(boolean isExpand, int groupPosition) {

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Looks up the tree for the nearest HXUIViewScroller; if none is found, viewScroller keeps
		// its old value and the visibility calls do nothing while it is null.
		findViewScroll(getParent());
	}

	private void findViewScroll(ViewParent parent) {
		if (parent != null) {
			if (parent instanceof HXUIViewScroller) {
				viewScroller = (HXUIViewScroller) parent;
			} else {
				findViewScroll(parent.getParent());
			}
		}
	}

	public void notifyScrollerVisibleChanged(final boolean visible) {
		if (viewScroller != null) {
			viewScroller.visibleChanged(visible);
		}
	}

	public void realizeExpandListShow() {
		// Needs mAdapter, filldata, expandRect and lastNeedRequestItem to be set up already,
		// normally by initVariables.
		if (expandableListView.getAdapter() == null) {
			expandableListView.setAdapter(mAdapter);
			// Every group starts expanded and is marked as needing a request.
			for (int i = 0; i < filldata.length; i++) {
				expandableListView.expandGroup(i);// 默认全部展开
				expandRect[i] = true;
				lastNeedRequestItem[i] = true;
			}
		}
	}

	/**
	 * Logs with no stock attached.
	 */
	public void sendStandardFunctionCbasByClick(String objStr, boolean isNeedPageId) {
		CbasTracker.logStockEventWithSwitch(1, objStr, (EQBasicStockInfo) null,
				isNeedPageId);
	}

	public void sendStandardJumpPageCbas(String objStr, int pageId, boolean isNeedPageId) {
		CbasTracker.logEventWithPageId(objStr, pageId, isNeedPageId);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The order matters: config first, then the subclass's variables such as the adapter and
		// arrays, then the views that use them.
		initConfig();
		initVariables();
		initStable();
	}

	private void executeAction(String actionStr) {
		if (actionStr == null) {
			return;
		}

		// Casts the context to Activity, so the view must be hosted directly by an Activity.
		mHxURLIntent.urlLoading(null, actionStr, null, null, (Activity) getContext(), null, true, "");
	}

	@Override
	public void notifyThemeChanged() {
		// Only re-lays out the view; colors are reloaded separately by initDayorNightMode.
		requestLayout();
	}

	/**
	 * Prefers the parsed config name when it covers the index, otherwise the constant label for
	 * the page.
	 */
	public String getItemName(int page, int index) {
		if (itemNameArray != null && itemNameArray.length > index) {
			return itemNameArray[index];
		}
		return HqConstants.MARKET_LABELS[page][index];
	}

	public void parseConfigArray(String[] config) {
		// Each entry has the form "name:index". For example, "Funds:2" gives name "Funds" and
		// index 2. A non-numeric index prints the error and leaves that slot at 0.
		itemNameArray = new String[config.length];
		itemIndexArray = new int[config.length];
		for (int i = 0; i < config.length; i++) {
			String[] splitStr = StringUtils2.split(config[i], ":");
			if (splitStr != null && splitStr.length == 2) {

				itemNameArray[i] = splitStr[0];
				try {
					itemIndexArray[i] = Integer.parseInt(splitStr[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Any entry without exactly two parts aborts the parse, leaving both arrays
				// replaced but only partly filled.
				throw new IllegalArgumentException("hq configArray parse error");
			}
		}
	}

	private int getGotoRealFrameId() {
		// Maps the last page node's id to a target frame: 2311, 2312 and 2314 fall through to
		// 2246, 2313 gives 2247, and any other id gives -1.
		int id = -1;
		switch (MiddlewareProxy.getLastPageNode().getId()) {

		case 2311:
		case 2312:

		case 2314:
			id = 2246;
			break;
		case 2313:
			id = 2247;
			break;
		default:
			break;
		}
		return id;
	}

	private TitleBarLeftPopMoreView getTitleBarLeftMoreView() {
		// The yellow point stays visible until the is_more_showed preference is true; this method
		// only reads that preference.
		final TitleBarLeftPopMoreView leftview = (TitleBarLeftPopMoreView) LayoutInflater.from(getContext()).inflate(
				R.layout.view_title_left_more_poup, null);
		leftview.setText(getResources().getString(R.string.more_txt));
		haveShowed = SharedPrefUtils.getBoolean(getContext(), "_sp_config_hangqing_more", "is_more_showed", false);
		leftview.showOrHideYellowPoint(!haveShowed);

		TitleBarLeftPopMoreView.ViewClickListener viewClickListener = new TitleBarLeftPopMoreView.ViewClickListener() {

			@Override
			public void onViewClick() {

				// Tapping the popup's anchor only logs the page's more event.
				cbasObj = getCurrentPageCbas() + ".more";
				sendStandardFunctionCbasByClick(cbasObj, false);
			}
		};

		List<TitleBarMoreItemModel> models = getTitleBarMoreItemModels();
		TitleBarLeftPopMoreView.ItemClickListener listener = new TitleBarLeftPopMoreView.ItemClickListener() {

			@Override
			public void itemOnClick(int pos, boolean isFromExtraMenu, String extraTag) {

				// Positions 0 and 1 match the two fixed entries that getTitleBarMoreItemModels
				// adds first; later positions are extra-menu items whose tag is handed to the URL
				// loader.
				if (pos == 0) {
					cbasObj = getCurrentPageMoreCbas() + CBAS_DIAN + "kanzijin";
					CbasTracker.logStockEventWithSwitch(1, cbasObj, (EQBasicStockInfo) null, false);
					MiddlewareProxy.executorAction(new EQGotoPageNaviAction(1,
							2309, getGotoRealFrameId()));
				} else if (pos == 1) {
					cbasObj = getCurrentPageMoreCbas() + CBAS_DIAN + "wencai";
					CbasEvent cbasEvent = new CbasEvent(String.valueOf(2804), null,
							"free_iwencai_index");
					CbasTracker.logModelEventWithFlag(cbasObj, cbasEvent, false);
					EQGotoFrameAction gotoAction = new EQGotoFrameAction(1,
							2804);
					gotoAction.setReplaceOld(true);
					String url = getResources().getString(R.string.hangqing_more_wencai_select_stock_url);
					String  text=getResources().getString(R.string.hangqing_more_wencai_select_stock_text);
					gotoAction.setParam(new EQGotoParam(19,
							CommonBrowserLayout.createCommonBrowserEnity(text,
									url)));
					MiddlewareProxy.executorAction(gotoAction);
				} else {
					if (isFromExtraMenu && extraTag != null && extraTag.length() > 0) {
						executeAction(extraTag);
					}
				}
			}
		};
		// getTitleBarMoreItemModels always adds two entries, so the listeners and models are
		// always attached.
		if (models != null && models.size() > 0) {
			leftview.setLeftViewClickListener(viewClickListener);
			leftview.setListener(listener);
			leftview.setItemModels(models);
		}
		return leftview;

	}

	/** 
	 * 解析十六进制颜色字符串，为空或解析失败时返回白色
	 */
	private int getSubTitleColor(String colorString) {
		// The hex text is parsed as a long and then cast to int, so up to eight digits fit.
		int color = Color.WHITE;
		if (colorString != null && colorString.length() > 0) {
			try {
				color = (int) Long.parseLong(colorString, 16);
			} catch (Exception e) {
				return Color.WHITE;
			}
			// Forces full opacity. "FF0000" becomes 0xFFFF0000, and "80FF0000" also becomes
			// 0xFFFF0000 because its alpha byte is overwritten.
			color |= 0xff000000;
		}
		return color;
	}

	private List<TitleBarMoreItemModel> getTitleBarMoreItemModels() {
		// The two fixed entries come first so their positions stay 0 and 1 for the click listener.
		List<TitleBarMoreItemModel> models = new ArrayList<TitleBarMoreItemModel>();
		Bitmap bm_capital = BitmapCacheManager.getInstance().getBitmap(getContext(), R.drawable.capital);
		TitleBarMoreItemModel model = new TitleBarMoreItemModel(bm_capital, getResources().getString(
				R.string.capitalname), getResources().getString(R.string.capitaldetail), false);
		models.add(model);
		Bitmap bm_wencai = BitmapCacheManager.getInstance().getBitmap(getContext(), R.drawable.hangqing_more_wencai_icon);
		TitleBarMoreItemModel model3 = new TitleBarMoreItemModel(bm_wencai, getResources().getString(
				R.string.hangqing_more_wencai_select_stock_text), getResources().getString(
				R.string.hangqing_more_wencai_select_stock_detailtext), false);
		models.add(model3);

		ExtraMenuManager manager = ExtraMenuManager.getInstance();
		// Extra items are added only when the manager has items and reports all of them active;
		// otherwise the popup shows just the two fixed entries.
		if (manager.hasItems() && manager.allItemsActive()) {
			ArrayList<ExtraMenuManager.ExtraMenuItem> items = manager.getSortedItems();
			if (items != null) {
				for (ExtraMenuManager.ExtraMenuItem item : items) {
					Bitmap icon = manager.loadBitmap(item.getImgUrl());
					// Falls back to a bundled icon when the remote image cannot be loaded.
					if (icon == null) {
						Resources res = HexinApplication.getHxApplication().getResources();
						icon = BitmapFactory.decodeResource(res, R.drawable.analysis);
					}
					// Passes the icon through the theme's bitmap transform when one is present.
					if (icon != null) {
						icon = ThemeManager.getTransformedBitmap(icon);
					}
					TitleBarMoreItemModel exModel = new TitleBarMoreItemModel(icon, item.getTitle(),
							item.getSubtitle(), true);
					exModel.setShowArrow(true);
					exModel.setUrl(item.getJumpUrl());
					exModel.setSubTitleColor(getSubTitleColor(item.getSubColor()));
					models.add(exModel);
				}
			}
		}
		return models;
	}

	private View getTitleBarRightView() {
		View rightView;
		// A boolean resource picks between the robot-service button and the search layout.
		boolean isOpenRobot = getContext().getResources().getBoolean(R.bool.is_titlebar_znkf_display);
		if (isOpenRobot) {
			rightView = LayoutInflater.from(getContext()).inflate(R.layout.view_hq_title_right, null);

			ImageView robotView = (ImageView) rightView.findViewById(R.id.iv_robot_service);
			// Returns null when the robot layout lacks its image view, leaving the title bar's
			// right slot empty.
			if (robotView == null) {
				return null;
			}
			int robot_resid = ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_znkf);
			robotView.setImageResource(robot_resid);
			robotView.setVisibility(View.VISIBLE);
			robotView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens frame 2200 with an empty string parameter.
					EQAction navigationAction = new EQGotoFrameAction(0, 2200);
					navigationAction.setParam(new EQGotoParam(19, ""));
					MiddlewareProxy.executorAction(navigationAction);
				}
			});
		} else {
			rightView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_title_search, null,
					false);
		}
		return rightView;
	}

	public String getDefaultTitleText() {
		// Subclasses can override this to change the phone title; tablets show the radio group
		// instead.
		return getResources().getString(R.string.hangqing_title);
	}
}
