/*
 * Shows a column-draggable quote table for market 30 with a fixed list of field ids. It also shows
 * an optional footer button whose label, link and visibility come from JSON fetched on a pool
 * thread. When the container comes to the foreground, updateYunyingData either reuses the KefuInfo
 * cached in RuntimeDataManager or starts a fetch. The fetched result is posted to the UI thread,
 * where the footer is rebuilt and the cache stored. The footer methods dereference mKefuView, so
 * they depend on getFooterView having run first. getBaseDataCollect resolves page ids from the
 * focused page and registers default sort state before describing the request.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import org.json.JSONObject;

import unnamed.CbasEvent;
import unnamed.CbasTracker;
import unnamed.Component2;
import unnamed.HtmlJumpHandler;
import unnamed.Logger2;
import unnamed.RuntimeDataManager;
import unnamed.SortStateData;
import unnamed.ThreadPoolManager;
import unnamed.TitleStruct;
import unnamed.YunyingDataListener;

public class HangQingTJGJSTable extends ColumnDragableTable implements
		Component2, ComponentContainer, YunyingDataListener {
	public final static String TAG = "hangqingtjgjstable";
	public final static String CBS_FLAG = "hangqing";
	/**
	 * Sort order 0 and sort id -1 on market 30, matching defaultSortId and MARKETID; initSortData
	 * also stores it in the default sort state.
	 */
	public final static String DEFAULT_REQUEST_MESSAGE = "sortorder=0\nsortid=-1\nmarketId=30";
	public static final int defaultSortId = -1;
	public static final int MARKETID = 30;
	public final static String TITLE = "title";
	public final static String JUMPURL = "jumpurl";
	public final static String ISSHOW = "isshow";

	public final static String VISIBLE = "1";
	public final static String GCX_NO_OPEN = "0";
	/**
	 * Field ids requested for the table, passed to BaseDataCollect together with table_Heads.
	 */
	public final int[] mIds = new int[] { // ID
			55, // 最新价
			21, // 涨跌额
			20, // 涨跌幅
			34818, // 收盘价
			34821, // 市盈(动)
			200, // 成交量
			66, // 成交额
			4, // 振幅
			34338, // 量比
	};
	public String[] table_Heads = null;
	public int mCtrlId = 4097;

	public int mFrameId = 2350;// 当前页面id
	public int mPageId = 1401;
	public int mPageType;
	public View mKefuView = null;

	/**
	 * Static, so shared by all instances: once a fetched result is cached, later instances read
	 * the cached KefuInfo instead of fetching.
	 */
	public static boolean isNeedUpdateYunyingData = true;

	/**
	 * This constructor skips init(), so table_Heads stays null.
	 */
	public HangQingTJGJSTable(Context paramContext) {
		super(paramContext);
	}

	public HangQingTJGJSTable(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		init();
	}

	private void addFootView(Button button, KefuInfo kefuInfo) {
		ListView listView = getListView();
		if (listView == null) {
			return;
		}
		setButtonData(button, kefuInfo);// 设置运营数据
		mKefuView.setVisibility(View.VISIBLE);
		listView.addFooterView(mKefuView);
		listView.setFooterDividersEnabled(false);
		initMyTheme(button);
	}

	/**
	 * Null info leaves the footer as it is; otherwise the footer is removed first so it is never
	 * added twice, and re-added only when isShow is exactly "1".
	 */
	private void fillFootView(KefuInfo kefuInfo) {
		Button button = (Button) mKefuView.findViewById(R.id.kefu_button);
		if (kefuInfo != null) {
			removeFootView();
			if (VISIBLE.equals(kefuInfo.isShow)) {
				addFootView(button, kefuInfo);
			}
		}

	}

	private void init() {
		table_Heads = getContext().getResources().getStringArray(R.array.tjgjs);
	}

	private void initMyTheme(Button button) {
		if (button == null) {
			return;
		}
		mKefuView.findViewById(R.id.kefu_divide).setBackgroundColor(
				ThemeManager.getColor(getContext(), R.color.list_divide_color));
		button.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.stocksearch_background));
		button.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));
	}

	private void initPageId() {
		IHXUiManager ui = MiddlewareProxy.getUiManager();
		if ((ui != null) && (ui.getCurFocusPage() != null)) {
			int id = ui.getCurFocusPage().getId();
			// Only ids 2350 and 2356 set mPageType; for any other id mPageType keeps its previous
			// value while mFrameId still takes the new id.
			switch (id) {
			case 2350:
				mPageType = 6;
				break;
			case 2356:
				mPageType = 7;
				break;
			}
			mFrameId = id;
		}
	}

	/**
	 * 初始化列表自定义排序
	 */
	private void initSortData() {
		SortStateData sortData = getSortStateData(mCtrlId);
		// Default sort state is registered only when none exists for mCtrlId, so an existing sort
		// choice is kept.
		if (sortData == null) {
			sortData = new SortStateData(0, defaultSortId, null,
					DEFAULT_REQUEST_MESSAGE, MARKETID);
			addFrameSortData(mCtrlId, sortData);
		}
	}

	private void removeFootView() {
		ListView listView = getListView();
		if (listView == null) {
			return;
		}
		mKefuView.setVisibility(View.GONE);
		listView.removeFooterView(mKefuView);
		listView.setFooterDividersEnabled(true);
	}

	private void requestAndParseYunyingData(final YunyingDataListener listener) {
		// 在后台线程中执行，不阻塞ui线程
		ThreadPoolManager.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				String url = HexinApplication.getHxApplication().getResources()
						.getString(R.string.gjskefu);

				String jsonYunyingStr = HexinUtils.requestJsonString(url);
				// Returns without a callback, so the flag stays true and the next foreground
				// starts another request.
				if (TextUtils.isEmpty(jsonYunyingStr)) {
					return;
				}
				try {
					KefuInfo kefuInfo = new KefuInfo();
					// Invalid JSON throws here, and the catch block removes the footer on the UI
					// thread. optString gives an empty string for missing keys, so a response
					// without isshow hides the footer.
					JSONObject jsonObj = new JSONObject(jsonYunyingStr);
					kefuInfo.title = jsonObj.optString(TITLE);
					kefuInfo.jumpUrl = jsonObj.optString(JUMPURL);
					kefuInfo.isShow = jsonObj.optString(ISSHOW);
					listener.notifyYunyingDataArrive(kefuInfo);
				} catch (Exception e) {
					// Called from the pool thread, so the removal is posted to the UI thread.
					HangQingTJGJSTable.this.post(new Runnable() {

						@Override
						public void run() {
							removeFootView();// 解析出错就把按钮去掉
						}
					});
					e.printStackTrace();
				}
			}
		});
	}

	private void setButtonData(Button button, final KefuInfo kefuInfo) {
		if (button == null) {
			return;
		}
		if (kefuInfo != null) {
			final String url = kefuInfo.jumpUrl;
			final String title = kefuInfo.title;
			button.setText(title);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 页面跳转
					CbasEvent event = new CbasEvent(String.valueOf(2804),
							null, "");
					// Each click logs an event, opens the URL as a web page with the title, and
					// then records a behavior string.
					CbasTracker.logModelEventWithFlag("yunying", event, true);
					HtmlJumpHandler.openWebPage(url, title, 2369);
					MiddlewareProxy.saveBehaviorStr("shouye_guijinshu.kefu");
				}
			});
		}
	}

	/**
	 * 做网络请求的 查询运营数据并填充界面
	 */
	private void updateYunyingData() {
		if (isNeedUpdateYunyingData) {// 仅仅需要更新一次就可以了，除非异常导致没有更新
			// 该方法是异步的
			requestAndParseYunyingData(this);

		} else {
			// If the flag is false but no cached info exists, the flag is set back to true and a
			// fresh request is made.
			if (MiddlewareProxy.getmRuntimeDataManager() != null) {
				KefuInfo kefuInfo = MiddlewareProxy.getmRuntimeDataManager()
						.getmGJSYunyingItem();
				if (kefuInfo != null) {
					this.fillFootView(kefuInfo);// 从旧的实例对象中获取数据
					return;
				}
			}
			isNeedUpdateYunyingData = true;
			requestAndParseYunyingData(this);
		}
	}

	@Override
	public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
		// Page ids are resolved on every call, so they follow whichever page has focus at that
		// moment.
		initPageId();
		initSortData();
		Logger2.log(TAG, "mCtrlId:" + mCtrlId + "mPageId:" + mPageId
				+ "mFrameId:" + mFrameId + "mPageType" + mPageType);
		return new BaseDataCollect(mCtrlId, mPageId, mFrameId, mPageType,
				mIds, table_Heads, DEFAULT_REQUEST_MESSAGE);
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public String getExtrRequestStr(boolean paramBoolean) {
		return null;
	}

	@Override
	public View getFooterView() {
		ListView listView = getListView();
		View inflate = LinearLayout.inflate(getContext(),
				R.layout.guijinshu_kefuzhongxin_view, null);
		mKefuView = inflate;
		listView.setFooterDividersEnabled(false);
		return inflate;
	}

	@Override
	public TitleStruct getTitleStruct() {
		UserInfo localuserinfo = MiddlewareProxy.getUserInfo();
		// A missing user counts as "0" and gets the account-opening label; any other gcxFlag,
		// including null, switches to the trading label and the tag "hexintj_jiaoyi".
		String gcxStatus = (localuserinfo != null) ? localuserinfo.gcxFlag
				: GCX_NO_OPEN;
		String actionName = getContext()
				.getResources()
				.getString(R.string.gcxurl_entrytext_kaihu);
		String paramsName = "kaihu";
		if (!GCX_NO_OPEN.equals(gcxStatus)) {
			actionName = getContext()
					.getResources()
					.getString(R.string.gcxurl_entrytext_jiaoyi);
			paramsName = "jiaoyi";
		}
		TitleStruct titleStruct = new TitleStruct();
		final View dgtBtn = TitleBarViewBuilder.buildRightTextView(getContext(), null, actionName,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HexinUtils.gcxJump(getContext(), CBS_FLAG);
					}
				});
		dgtBtn.setTag("hexintj_" + paramsName);
		titleStruct.setRightView(dgtBtn);
		return titleStruct;
	}

	/**
	 * 在主UI线程中更新
	 */
	@Override
	public void notifyYunyingDataArrive(final KefuInfo kefuInfo) {
		// The flag is cleared only when RuntimeDataManager exists; otherwise the result is shown
		// but the next foreground fetches again.
		post(new Runnable() {

			@Override
			public void run() {
				if (kefuInfo != null) {
					fillFootView(kefuInfo);// 更新UI
					RuntimeDataManager runtimeDataManager = MiddlewareProxy
							.getmRuntimeDataManager();
					if (runtimeDataManager != null) {
						runtimeDataManager.setmGJSYunyingItem(kefuInfo);
						isNeedUpdateYunyingData = false;
					}
				}
			}
		});
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerForeground() {
		updateYunyingData();
	}

	@Override
	public void onComponentContainerRemove() {
	}

	@Override
	public boolean onMenuItemSelected(MenuItem paramMenuItem) {
		return false;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		this.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
	}

	@Override
	public void savePageState() {

	}

	// 上传数据cbas
	@Override
	public void sendCbasInfo(EQBasicStockInfo info, int position) {
		// Event name is sort column, direction and the 1-based row; e.g. sort order 0 and position
		// 2 give "<name>.desc.3". Frame 2351 is reported when mFrameId is 2350, otherwise 2354.
		String currentTab = header.getSortByName();
		if (header.getSortOrder() == 0) {
			currentTab += "." + "desc";
		} else {
			currentTab += "." + "asc";
		}
		currentTab = currentTab + "." + (position + 1);
		int frameID = 2354;
		if (mFrameId == 2350) {
			frameID = 2351;
		}
		CbasTracker.logStockPageModel(currentTab, frameID, null,
				true, info.mStockCode);
	}

	public class KefuInfo {
		public String title;
		public String jumpUrl;
		public String isShow;
	}

}
