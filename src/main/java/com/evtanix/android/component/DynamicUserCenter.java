/*
 * Builds the user center screen: a scrolling page with a login header, a night mode switch, a
 * settings entry, a logout entry and a list of configurable items. The constructors call init,
 * which loads the manager's cache and registers the theme and badge listeners; onFinishInflate
 * then finds the views, applies the theme and loads the list data, in that order. List data is
 * parsed from the cached node JSON, or built from resource arrays when there is none, and every
 * list change goes through mainHandler so userCenterItems and the adapter change together on the
 * main looper. Icon downloads run on a scheduled executor and then post a refresh, and a network
 * request reports back through notifyDataArrive.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.FirstPageSwitchDayNightAnimation;
import com.evtanix.android.component.push.PushBadgeHelper;
import com.evtanix.android.service.MsgCenterPushManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.CircleImageView;
import com.evtanix.android.view.HXSwitchButtonNew;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataArriveListener;
import unnamed.DynamicUserCenterManager;
import unnamed.ActionStatistics;
import unnamed.FirstpageNodeEntity;
import unnamed.ImageLoader;
import unnamed.JumpRouterUtil;
import unnamed.StatisticsUtil;
import unnamed.StringUtils4;
import unnamed.ThemeChangeListener2;
import unnamed.ThreadPoolManager;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.UrlParamParser;
import unnamed.ViewHolder;

/**
 * 动态更新我的(用户中心)
 */
public class DynamicUserCenter extends ScrollView implements ComponentContainer, ThemeChangeListener2, View.OnClickListener,
		HXSwitchButtonNew.OnChangedListener, DataArriveListener, PushBadgeHelper.BadgeUpdateListener {
	/**
	 * Handler发送到messsage的key
	 */
	public static final String KEY_DYNAMIC_ITEMS = "dynamic_items";
	/**
	 * Handler异步刷新listview
	 */
	public static final int MSG_UPDATE_LIST_VIEW = 0x01;

	/**
	 * Shows userCenterItems through userCenterAdapter; it is found in initViews and restyled in
	 * initTheme.
	 */
	public ListView listView;

	/**
	 * 头部区域的容器，包含头像和登录按钮的容器
	 */
	public ViewGroup headerLayout;
	/**
	 * 头部头像图标
	 */
	public ImageView avatarIv;
	/**
	 * 未登录时，此TextView显示点击登录的提示。已登录时，此TextView显示帐号信息
	 */
	public TextView headerTv;

	/**
	 * 夜间模式区域的容器
	 */
	public ViewGroup nightLayout;
	/**
	 * 夜间模式开关的图标
	 */
	public ImageView nightIv;
	/**
	 * 夜间模式的标题文字
	 */
	public TextView nightTv;

	/**
	 * 分割线
	 */
	public View dividerView;

	/**
	 * 系统设置区域的容器
	 */
	public ViewGroup settingLayout;
	/**
	 * 系统设置的图标
	 */
	public ImageView settingIv;
	/**
	 * 系统设置的标题
	 */
	public TextView settingTv;
	/**
	 * 系统设置右侧的箭头
	 */
	public ImageView settingArrowIv;

	/**
	 * 退出登录的容器
	 */
	public ViewGroup logoutLayout;
	/**
	 * 退出登录的标题
	 */
	public TextView logoutTv;

	/**
	 * Full-screen popup that plays the day/night animation; dismissSwitchThemePop sets it back to
	 * null.
	 */
	public PopupWindow switchThemePop;
	public UserCenterAdapter userCenterAdapter;
	/**
	 * Backing list of the adapter; only mainHandler replaces its contents, so the adapter never
	 * sees a half-updated list.
	 */
	public List<DynamicDataBean> userCenterItems = new ArrayList<DynamicDataBean>();

	/**
	 * Bound to the main looper so icon download threads can trigger a list refresh through it.
	 */
	public Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_LIST_VIEW:
				Bundle bundle = msg.getData();
				// A refresh sent by downloadIcons through sendEmptyMessage has an empty Bundle, so
				// this is null and the current items are kept; only the adapter is redrawn, now
				// with the cached icons.
				ArrayList<DynamicDataBean> dynamicDataBeans = bundle.getParcelableArrayList(KEY_DYNAMIC_ITEMS);
				if (dynamicDataBeans != null) {
					userCenterItems.clear();
					userCenterItems.addAll(dynamicDataBeans);
				}
				// The divider above the list is hidden whenever the list is empty, for example
				// after an empty JSON array.
				if (userCenterItems == null || userCenterItems.isEmpty()) {
					dividerView.setVisibility(GONE);
				} else {
					dividerView.setVisibility(VISIBLE);
				}
				if (userCenterAdapter != null) {
					userCenterAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 数据管理工具
	 */
	public DynamicUserCenterManager dynamicUserCenterManager;

	/**
	 * 异步下载图标列表
	 */
	public List<ScheduledFuture<?>> iconTaskFutures = null;

	/**
	 * Each constructor runs init, so the cache and listeners are ready before onFinishInflate
	 * calls initData.
	 */
	public DynamicUserCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DynamicUserCenter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DynamicUserCenter(Context context) {
		super(context);
		init();
	}

	private void init() {
		// The manager must exist and have loaded its cache before initData reads node 11 from it.
		dynamicUserCenterManager = new DynamicUserCenterManager();
		// 通知manager初始化,加载缓存
		dynamicUserCenterManager.loadCache();
		ThemeManager.addThemeChangeListener(this);

		// The badge listener is only added when push is available; notifyBadgeUpdate is then the
		// only way badge changes redraw the rows.
		if (PushBadgeHelper.isPushAvailable()) {
			PushBadgeHelper.getInstance().addListener(this);
		}
	}

	private void initData() {
		// 如果缓存中没有数据,启用本地的
		FirstpageNodeEntity entity = dynamicUserCenterManager.getNodeEntity(11);
		ArrayList<DynamicDataBean> list = null;
		if (entity != null) {
			list = parseJson(entity.content);
		}
		// The fallback is used when there is no node, or when parseJson returns null for empty
		// content or invalid JSON; a valid empty array gives an empty list and no fallback.
		if (list == null) {
			// Names and page ids are paired by index and the loop runs over names, so the page id
			// array needs at least as many entries; fallback items have no iconUrl, so
			// isAllIconDownloaded returns true for them.
			String[] names = getResources().getStringArray(R.array.dynamic_user_center_item_names);
			int[] pageIds = getResources().getIntArray(R.array.dynamic_user_center_item_pageids);
			list = new ArrayList<DynamicDataBean>();
			for (int i = 0; i < names.length; i++) {
				DynamicDataBean ddb = new DynamicDataBean();
				ddb.title = names[i];
				ddb.pageId = pageIds[i];
				list.add(ddb);
			}
		}
		// 图标未全部下载时,异步下载后刷新列表
		if (!isAllIconDownloaded(list)) {
			// The download is scheduled before updateListView posts the list, and its finishing
			// message later redraws the rows with the new icons.
			downloadIcons(list, MSG_UPDATE_LIST_VIEW);
		}

		// 通知界面更新
		updateListView(list);

		// 再去获取一遍数据
		if (isConnected(getContext())) {
			// Passes this component as the listener, so the response arrives in notifyDataArrive.
			dynamicUserCenterManager.requestData(this);
		}

	}

	/**
	 * 是否所有图标都已下载
	 */
	private boolean isAllIconDownloaded(List<DynamicDataBean> list) {
		// Returns true for a null or empty list and for items without an iconUrl; it returns false
		// at the first item whose URL is not in the ImageLoader cache.
		boolean allDownloaded = true;
		if (list != null && !list.isEmpty()) {
			for (DynamicDataBean datastructBean : list) {
				if (datastructBean != null && !TextUtils.isEmpty(datastructBean.iconUrl)
						&& !ImageLoader.getInstance().isImageCached(HexinApplication.getHxApplication(), datastructBean.iconUrl)) {
					allDownloaded = false;
					break;
				}
			}
		}
		return allDownloaded;
	}

	private void downloadIcons(final List<DynamicDataBean> list, final int what) {
		// Runs with zero delay, downloads every missing icon in the list, then sends the given
		// message code to mainHandler.
		ScheduledFuture<?> scheduledFuture = ThreadPoolManager.getScheduledExecutor().schedule(new Runnable() {
			@Override
			public void run() {
				downloadListIcons(list, true);
				mainHandler.sendEmptyMessage(what);
			}
		}, 0, TimeUnit.SECONDS);
		// Futures are kept so cancelIconDownloadTask can cancel them on removal; the list grows
		// with each call until it is cleared there.
		if (iconTaskFutures == null) {
			iconTaskFutures = new ArrayList<ScheduledFuture<?>>();
		}
		iconTaskFutures.add(scheduledFuture);
	}

	/**
	 * 下载列表中的图标
	 */
	private void downloadListIcons(List<DynamicDataBean> list, boolean needCache) {
		// A null or empty list has nothing to download.
		if (list == null || list.size() == 0)
			return;
		Iterator<DynamicDataBean> iterator = list.iterator();
		while (iterator.hasNext()) {
			DynamicDataBean index = iterator.next();
			String iconUrl = index.iconUrl;
			if (!TextUtils.isEmpty(iconUrl)
					&& !ImageLoader.getInstance().isImageCached(HexinApplication.getHxApplication(), iconUrl)) {
				// iconUrl 标准化
				String path = FileUtils.getFileNameByUrl(iconUrl);
				Bitmap bitmap = HexinUtils.downLoadImage(iconUrl, "firstpage");
				// Bitmaps are stored only when needCache is true, under the lock of the shared
				// image cache object.
				if (bitmap != null && needCache) {
					synchronized (BitmapCacheManager.getInstance().getmImageCache()) {
						BitmapCacheManager.getInstance().putBitmapToWeakRef(path, bitmap);
					}
				}
			}
		}
	}

	/**
	 * Returns 0 when StringUtils4.isNumber rejects the value; for example "2102" gives 2102 and
	 * "abc" gives 0.
	 */
	private int parseInt(String value) {
		int intValue = 0;
		if (StringUtils4.isNumber(value)) {
			intValue = Integer.parseInt(value);
		}
		return intValue;
	}

	/**
	 * Returns null for empty text or invalid JSON, otherwise a list that may be empty; the JSON
	 * keys title, imgurl, secondtitle, versioncode and jumpurl fill title, iconUrl, comment,
	 * minVersionCode and jumpUrl.
	 */
	private ArrayList<DynamicDataBean> parseJson(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		try {
			JSONArray jsonArray = new JSONArray(json);
			ArrayList<DynamicDataBean> dataCollection = new ArrayList<DynamicDataBean>();
			if (jsonArray.length() > 0) {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					// getJSONObject throws JSONException for an element that is not an object,
					// which abandons the whole array and makes the method return null.
					JSONObject temp = jsonArray.getJSONObject(i);
					if (temp != null) {
						DynamicDataBean item = new DynamicDataBean();
						item.title = temp.optString("title");
						item.iconUrl = temp.optString("imgurl");
						item.comment = temp.optString("secondtitle");
						item.minVersionCode = temp.optString("versioncode");
						item.jumpUrl = temp.optString("jumpurl");

						// For client action URLs the query parameters fill the navigation fields;
						// webid=2102 gives pageId 2102 with no specialPageId, while a non-numeric
						// webid is kept as specialPageId with pageId 0.
						if (UrlParamParser.isClientActionUrl(item.jumpUrl)) {
							Map<String, String> params = UrlParamParser.parseUrlParams(item.jumpUrl);
							if (params != null) {
								// webid 非数字时按字符串形式的页面id处理
								if (StringUtils4.isNumber(params.get("webid"))) {
									item.pageId = parseInt(params.get("webid"));
									item.specialPageId = null;
								} else {
									item.specialPageId = params.get("webid");
									item.pageId = 0;
								}

								item.url = params.get("url");
								item.notice = params.get("notice");
								item.bcode = params.get("bcode");
								item.needWtLogin = params.get("needWtLogin");
								item.noChangeTitle = params.get("nochangetitle");

								// For action URLs the versioncode query parameter replaces the
								// value read from the JSON versioncode field.
								item.minVersionCode = params.get("versioncode");
							}
						}
						dataCollection.add(item);
					}
				}
			}
			return dataCollection;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Hands the list to mainHandler in a Bundle, so the swap into userCenterItems and the adapter
	 * refresh happen on the main looper.
	 */
	private void updateListView(ArrayList<DynamicDataBean> dataCollection) {
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList(KEY_DYNAMIC_ITEMS, dataCollection);

		Message msg = Message.obtain();
		msg.what = MSG_UPDATE_LIST_VIEW;
		msg.setData(bundle);
		mainHandler.sendMessage(msg);
	}

	private void initViews() {
		// These lookups must run before setupViewsWithWeituoState and initTheme, which dereference
		// the fields.
		headerLayout = (ViewGroup) findViewById(R.id.header_layout);
		avatarIv = (CircleImageView) findViewById(R.id.avatar_iv);
		headerTv = (TextView) findViewById(R.id.header_tv);

		nightLayout = (ViewGroup) findViewById(R.id.night_layout);
		nightIv = (ImageView) findViewById(R.id.night_iv);
		nightTv = (TextView) findViewById(R.id.night_tv);
		HXSwitchButtonNew nightSwitchBtn = (HXSwitchButtonNew) findViewById(R.id.night_switch_btn);
		dividerView = findViewById(R.id.setting_divider_view);
		settingLayout = (ViewGroup) findViewById(R.id.setting_layout);
		settingIv = (ImageView) findViewById(R.id.setting_icon_iv);
		settingTv = (TextView) findViewById(R.id.setting_title_tv);
		settingArrowIv = (ImageView) findViewById(R.id.setting_arrow_iv);
		logoutLayout = (ViewGroup) findViewById(R.id.logout_layout);
		logoutTv = (TextView) findViewById(R.id.logout_tv);
		// The list view id comes from the com.evtanix.biometric R class, unlike the other ids.
		listView = (ListView) findViewById(com.evtanix.biometric.R.id.listview);

		setupViewsWithWeituoState();

		// 设置点击事件
		avatarIv.setOnClickListener(this);
		headerTv.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);

		// 设置夜间模式的开关状态
		nightSwitchBtn.setChecked(ThemeManager.getCurrentTheme() == 1 ? true : false);
		nightSwitchBtn.setOnChangedListener(this);

		// The adapter is created last, once the list view exists.
		userCenterAdapter = new UserCenterAdapter();
		listView.setAdapter(userCenterAdapter);
	}

	/**
	 * Reads userCenterItems directly instead of holding its own copy.
	 */
	public class UserCenterAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return userCenterItems == null ? 0 : userCenterItems.size();
		}

		@Override
		public Object getItem(int position) {
			return userCenterItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Colors and the arrow drawable are reapplied on every bind, so notifyDataSetChanged
			// after a theme change recolors all visible rows.
			final DynamicDataBean item = (DynamicDataBean) getItem(position);
			ViewHolder holder = ViewHolder.obtain(getContext(), convertView, parent,
					R.layout.view_dynamic_user_center_item);
			holder.getRootView().setBackgroundColor(
					ThemeManager.getColor(getContext(), R.color.item_background));
			holder.setText2(R.id.item_title_tv, item.title);
			holder.setTextColor2(R.id.item_title_tv,
					ThemeManager.getColor(getContext(), R.color.text_dark_color));
			holder.setImageResource2(R.id.item_arrow_iv,
					ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_icon_arrow_right));

			Bitmap bitmap = ImageLoader.getInstance().getBitmap(HexinApplication.getHxApplication(),
					item.iconUrl, null, false);

			// Missing or recycled icons fall back to the bundled default icon until the download
			// refresh arrives.
			if (bitmap == null || bitmap.isRecycled()) {
				holder.setImageBitmap2(R.id.item_icon_iv,
						ThemeManager.getTransformedBitmap(getContext(), R.drawable.icon));
			} else {
				holder.setImageBitmap2(R.id.item_icon_iv,
						ThemeManager.getTransformedBitmap(bitmap));
			}
			// 个人消息中心   推送勾选项
            if(item.pageId==2102){
            	if (showRedDot()) {
    				holder.setVisibility2(R.id.item_red_dot_view, VISIBLE);
    			}else{
    				holder.setVisibility2(R.id.item_red_dot_view, GONE);
    			}
            }else{
            	holder.setVisibility2(R.id.item_red_dot_view, GONE);
            }
			// The listener is set on every bind so it captures the item now shown in this row.
			holder.getRootView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick(item);
				}
			});
			return holder.getRootView();
		}

	}

	/**
	 * Coming back to the foreground updates the login header and redraws the rows, which
	 * re-evaluates the red dot.
	 */
	@Override
	public void onComponentContainerForeground() {
		// 进入前台时,刷新weituo状态
		setupViewsWithWeituoState();

		if (userCenterAdapter != null) {
			userCenterAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onComponentContainerBackground() {
	}

	/**
	 * Order of checks: version support first, then the router jump, which ends the click when it
	 * succeeds, then a nonzero pageId, then specialPageId. When neither is set nothing happens.
	 * The bcode event is sent before navigating and also when the version is not supported.
	 */
	public void onItemClick(DynamicDataBean item) {

		if (HexinUtils.isVersionSupport(item.minVersionCode)) {

			boolean isJumped = JumpRouterUtil.jump(getContext(), item.jumpUrl);
			if (isJumped) {
				return;
			}

			if (item.pageId != 0) {

				sendBcode(item.bcode);
				if (TextUtils.isEmpty(item.url)) {
					// Without a url the page is opened directly; with a url getActionWithUrlParam
					// attaches it as a parameter.
					MiddlewareProxy.executorAction(new EQGotoFrameAction(1, item.pageId));
				} else {
					MiddlewareProxy.executorAction(getActionWithUrlParam(item));
				}

			} else if (!TextUtils.isEmpty(item.specialPageId)) {

				sendBcode(item.bcode);
				ActionStatistics.gotoSpecialPage(item.specialPageId, item.jumpUrl);
			}

		} else {
			sendBcode(item.bcode);

			// Shows the unsupported-version tip with duration 2000 and the extra value 3 passed to
			// ToastUtil.
			ToastUtil.makeText(getContext(),
					getResources().getString(R.string.version_not_support_tip),
					2000, 3).show();
		}

	}

	@Override
	public void onPageFinishInflate(HXUIController p_controller) {
	}

	@Override
	public void onComponentContainerRemove() {
		// Undoes init and initData: both listeners are removed, the manager is released and
		// pending icon downloads are cancelled.
		ThemeManager.removeThemeChangeListener(this);
		PushBadgeHelper.getInstance().removeListener(this);

		dynamicUserCenterManager.release();
		// 取消下载图标线程
		cancelIconDownloadTask();
	}

	private void cancelIconDownloadTask() {
		if (iconTaskFutures != null) {
			for (ScheduledFuture<?> f : iconTaskFutures) {
				ThreadPoolManager.cancel(f, false);
			}
			// Clearing drops the cancelled futures so the list only holds tasks started after this
			// point.
			iconTaskFutures.clear();
		}
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setTitle(getResources().getString(R.string.dynamic_user_center_title));
		return titleStruct;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	private void goWeituoLogin() {
		// The login action is nested inside a finish action as a parameter with key 53, and going
		// back to the last tab is enabled on the outer action.
		EQGotoFrameAction finishAction = new EQGotoFrameAction(1, 5003, false);

		EQGotoFrameAction action = new EQGotoFrameAction(
				7501, 3754);
		finishAction.setParam(new EQGotoParam(53, action));
		finishAction.setGoback2LastTab(true);

		MiddlewareProxy.executorAction(finishAction);
	}

	private void goSystemSetting() {
		// The event "001015" is sent before the settings page is opened.
		StatisticsUtil.sendEvent(getContext(), "001015");

		EQGotoFrameAction action = new EQGotoFrameAction(1, 2282);
		MiddlewareProxy.executorAction(action);
	}

	private void setupViewsWithWeituoState() {
		// Logged in: the header shows the last login account and the logout entry is visible;
		// otherwise it shows the login prompt and logout is hidden. Called from initViews, on
		// foreground and after logout.
		boolean isLogin = MiddlewareProxy.ptLoginState();

		if (isLogin) {
			String account = WeituoAccountManager.getInstance().getLastLoginAccount().getAccount();
			headerTv.setText(account);
			logoutLayout.setVisibility(VISIBLE);
		} else {
			headerTv.setText(getResources().getString(R.string.click_to_login));
			logoutLayout.setVisibility(GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar_iv:
		case R.id.header_tv:
			// 未登录,前往登录
			if (!MiddlewareProxy.ptLoginState()) {
				goWeituoLogin();
			}
			break;
		case R.id.setting_layout:
			goSystemSetting();
			break;
		case R.id.logout_layout:
			doWeiTuoLogout();
			break;
		}
	}

	/**
	 * Asks for confirmation in a two-button dialog; confirming resets the bound login client,
	 * leaves the trade state, refreshes the header and only then dismisses, while cancelling just
	 * dismisses.
	 */
	public void doWeiTuoLogout() {
		String title = getResources().getString(R.string.dialog_title_tishi);
		CharSequence content = getResources().getString(R.string.dynamic_wt_exit_msg_text);
		String btnText1 = "取消";
		String btnText2 = "确认";
		final HexinDialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title, content, btnText1, btnText2);
		// 确定按钮
		Button sureBtn = (Button) dialog.findViewById(R.id.ok_btn);
		sureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MiddlewareProxy.getmRuntimeDataManager().getBindLoginAccountNetworkClient().resetClient();
				// 退出委托交易状态
				WeituoAccountManager.getInstance().exitWeituoTradeState();
				setupViewsWithWeituoState();

				// 处理完,关闭dialog
				dialog.dismiss();
			}
		});
		// 取消按钮
		Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// initViews must come first because initTheme uses the found views and the message posted
		// by initData later touches dividerView.
		initViews();
		initTheme();
		initData();
	}

	private void sendBcode(String bcode) {
		// Empty or null codes send no event.
		if (!TextUtils.isEmpty(bcode)) {
			StatisticsUtil.sendEvent(getContext(), bcode);
		}
	}

	@Override
	public void notifyThemeChanged() {
		initTheme();
	}

	private void initTheme() {
		// Reapplies theme colors and drawables to each static view; runs at inflate and on every
		// theme change.
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

		headerLayout.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.dynamic_user_center_header_color));
		avatarIv.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(),
				R.drawable.user_center_avatar));
		headerTv.setTextColor(ThemeManager.getColor(getContext(), R.color.username));

		nightLayout.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.item_background));
		nightIv.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(),
				R.drawable.user_center_night));
		nightTv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

		dividerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));

		settingLayout.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.item_background));
		settingIv.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(),
				R.drawable.user_center_setting));
		settingTv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		settingArrowIv.setImageResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.more_leftarrow));

		logoutLayout.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.item_background));
		logoutTv.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));

		listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
		// The divider drawable is replaced with a new one, so its height is set again right after.
		listView.setDividerHeight(1);

		// 更新列表
		if (userCenterAdapter != null) {
			// The adapter is null on the first call from onFinishInflate only if initViews has not
			// run, so the check keeps the call order flexible.
			userCenterAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 夜间模式开关点击
	 */
	@Override
	public void onChanged(HXSwitchButtonNew switchBtn, boolean isCheckedNow) {
		// Acts only when the switch disagrees with the current theme, checked while theme 0 or
		// unchecked while theme 1; it sends event "011" and shows the animation, and no theme
		// change is made in this method.
		if ((isCheckedNow && ThemeManager.getCurrentTheme() == 0)
				|| (!isCheckedNow && ThemeManager.getCurrentTheme() == 1)) {
			StatisticsUtil.sendEvent(getContext(), "011");
			showSwitchThemePop();
		}
	}

	/**
	 * 弹出切换夜间模式动画
	 */
	private void showSwitchThemePop() {
		// A popup still showing is dismissed first so only one is tracked in switchThemePop.
		if (switchThemePop != null && switchThemePop.isShowing()) {
			dismissSwitchThemePop();
		}
		try {
			// The context must be an Activity; any other context throws here, the catch logs it
			// and no popup is shown.
			FirstPageSwitchDayNightAnimation animationView = (FirstPageSwitchDayNightAnimation) ((Activity) getContext()).getLayoutInflater()
					.inflate(R.layout.view_firstpage_switchtheme, null);
			animationView.setAnimationEndListener(new FirstPageSwitchDayNightAnimation.DayNightAnimationEndListener() {
				@Override
				public void onAnimationEnd() {
					// Dismissal is posted to this view's queue so it runs after the animation
					// callback has returned.
					post(new Runnable() {
						@Override
						public void run() {
							dismissSwitchThemePop();
						}
					});
				}
			});
			switchThemePop = new PopupWindow(animationView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			switchThemePop.showAtLocation(animationView, Gravity.CENTER, 0, 0);
			switchThemePop.update();
			// Touch is turned off after showing, so the overlay does not take touches during the
			// animation.
			switchThemePop.setTouchable(false);
			animationView.showAnimation();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭切换主题的PopupWindow
	 */
	private void dismissSwitchThemePop() {
		try {
			if (switchThemePop != null && switchThemePop.isShowing()) {
				switchThemePop.dismiss();
				// Setting the field to null makes later show and dismiss calls skip this popup.
				switchThemePop = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isConnected(Context context) {
		// Returns false when there is no connectivity service or no active network; a connecting
		// network counts as connected.
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null) {
				return info.isConnectedOrConnecting();
			}
		}
		return false;
	}

	private EQGotoFrameAction getActionWithUrlParam(DynamicDataBean item) {

		EQGotoFrameAction action = new EQGotoFrameAction(1, item.pageId);

		// Page 5002 gets the raw url as its parameter with key 19; other pages get a browser
		// entity built from title, url and noChangeTitle under the same key.
		if (item.pageId == 5002) {
			action.setParam(new EQGotoParam(19, item.url));
		} else {
			action.setParam(new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(item.title,
					item.url, null, item.noChangeTitle)));
		}

		return action;
	}

	@Override
	public void notifyDataArrive(boolean isChanged) {
		// Ignores unchanged data; unlike initData there is no resource fallback, so a null parse
		// leaves the current items in place.
		if (isChanged) {
			ArrayList<DynamicDataBean> list = null;
			FirstpageNodeEntity entity = dynamicUserCenterManager.getNodeEntity(11);
			if (entity != null) {
				list = parseJson(entity.content);
			}
			if (list != null) {
				// 图标未全部下载时,异步下载后刷新列表
				if (!isAllIconDownloaded(list)) {
					downloadIcons(list, MSG_UPDATE_LIST_VIEW);
				}
				// 通知界面更新
				updateListView(list);
			}
		}
	}

	/**
	 * 个人消息中心   推送勾选项
	 */
	private boolean showRedDot() {
		// The new-message flag is read from the "push_setting.dat" preferences under the user
		// name, or under "is_new_push" when there is no user info, then combined with the message
		// center tabs. The dot is never shown while the user info is temporary.
		SharedPreferences pushPrefs = getContext().getSharedPreferences("push_setting.dat", Context.MODE_PRIVATE);

		boolean hasNewMsg = false;
		if (pushPrefs != null) {
			UserInfo userInfo = MiddlewareProxy.getUserInfo();
			if (userInfo != null) {
				hasNewMsg = pushPrefs.getBoolean(userInfo.getUserName(), false);
			} else {
				hasNewMsg = pushPrefs.getBoolean("is_new_push", false);
			}
		}

		boolean allTabHasNews = MsgCenterPushManager.getInstance().isAllTabExistsNews();
		boolean hasRedPoint = hasNewMsg || allTabHasNews;

		return hasRedPoint && !MiddlewareProxy.isUserInfoTemp();
	}

	@Override
	public void notifyBadgeUpdate(Boolean isNewMessage, Object msg) {
		// A badge change only redraws the rows, so getView asks showRedDot again for the 2102 row.
		if (userCenterAdapter != null) {
			userCenterAdapter.notifyDataSetChanged();
		}
	}

}
