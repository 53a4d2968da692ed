/*
 * Shows push messages grouped into forums: a title that opens a popup of parent forums, a row of
 * tabs for the chosen forum's child forums, and a ViewScroller holding one PushMessageList per
 * child. On its first foreground the page either shows only a built-in default forum or loads
 * forums from the cached user session, and otherwise falls back to a pooled ForumLoadTask that
 * fetches authority and then forums over HTTP. Parsed forums collect in the forums list, and a
 * posted task runs applyForumList on the main thread. That method picks the parent and child to
 * show from the ids set by parseRuntimeParam, then refreshView rebuilds the title, tabs and pages.
 * Tab clicks move the scroller, and onViewChange keeps the highlighted tab and the foreground page
 * in step.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.view.PopupView;
import com.evtanix.android.view.ViewScroller;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DelayedRequest;
import unnamed.ImageDownTask;
import unnamed.ImageUpTask;
import unnamed.PushChildForumStruct;
import unnamed.PushRequestParams;
import unnamed.PageLifecycle3;
import unnamed.ViewChangeListener;
import unnamed.HttpUtil;
import unnamed.Logger;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.ActionEvent;
import unnamed.RuntimeParam;
import unnamed.PreferenceUtil;
import unnamed.RequestSender;
import unnamed.ThreadPool;

public class PushMessagePage extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener, PageLifecycle3,
		ViewChangeListener {
	/**
	 * 获取服务器消息列表的页码的key
	 */
	public static final String KEY_PAGE = "page";
	/**
	 * 已读、未读参数的key
	 */
	public static final String KEY_READ = "read";
	public static final String KEY_TOTALPAGE = "totalpage";
	public static final String KEY_TOTALELEM = "totalelem";
	/**
	 * 未读
	 */
	public static final String UNREAD = "0";

	/**
	 * Read flag covering both read and unread messages. The "全部" default child and every parsed
	 * child forum start with it.
	 */
	public static final String READANDUNREAD = "-1";

	/**
	 * Name of the built-in default forum and labels of its two child tabs, used by
	 * ForumList.clear.
	 */
	public static final String DEFAULT_FORUM = "消息列表";
	public static final String DEFAULT_ALL = "全部";
	public static final String DEFAULT_UNREAD = "未读";

	public static final String KEY_DATA = "data";
	public static final String KEY_FID = "fid";
	public static final String KEY_FNAME = "fname";
	public static final String KEY_CFORUM = "cforum";
	public static final String KEY_MSG = "msg";
	public static final String KEY_R = "r";
	/**
	 * parseForums compares the "r" field against KEY_FAIL.
	 */
	public static final int KEY_FAIL = -1;
	public static final int KEY_SUCSS = 1;

	public static final String KEY_RID = "rid";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_SOURCE = "source";
	public static final String KEY_TITLE = "title";
	public static final String KEY_SENDER = "sender";
	public static final String KEY_CREATETIME = "createtime";
	public static final String KEY_CV = "cv";

	public static final String KEY_AUTHOR = "author";
	public static final String KEY_MSGID = "msgid";
	public static final String KEY_ANNEX = "annex";

	/** 板块有权限 */
	public static final int HASAUTHORITY = 1;

	/** 板块无权限 */
	public static final int NOAUTHORITY = 0;

	public static final int WHAT_SHOW_DIALOG = 1; // 显示dialog

	private DisplayMetrics displayMetrics;
	/**
	 * Width in pixels, taken from the window's default display in onFinishInflate. It sizes the
	 * tabs and picks their text size.
	 */
	private int screenWidth;

	private Button backButton;
	private Button selectedTab;

	private TextView titleView;
	private TextView hintView;

	private PopupView popupView;
	private ListView forumListView;

	private LayoutInflater inflater;

	private ViewScroller viewScroller;

	private Context context;
	/**
	 * Tab buttons in child-forum order. An index here is the same index in pageViews and in the
	 * scroller.
	 */
	private List tabButtons;
	private List pageViews;

	private int tabWidth;
	/**
	 * Index of the shown child forum, shared by tabButtons, pageViews and the scroller.
	 * applyForumList sets it from forumId, onItemClick resets it to 0, and selectTab updates it.
	 */
	private int selectedIndex = 0;

	private LinearLayout tabContainer;

	private ImageView leftArrow, dropArrow;

	private String requestUrl;
	/**
	 * Built once in initData from the login token and read by requestForums.
	 */
	private PushRequestParams requestParams;

	private ForumTabAdapter tabAdapter;
	/**
	 * 父板块id
	 */
	private String parentForumId = "";
	/**
	 * 子板块id
	 */
	private String forumId = "";

	private ForumStruct currentForum;
	/**
	 * Parent forums shown in the popup. Each parse appends the default forum followed by the
	 * server's forums. Popup row positions index this list directly.
	 */
	private ArrayList forums = new ArrayList();
	/**
	 * Initialized during construction after the LinearLayout constructor, and used in
	 * onFinishInflate to read the display size.
	 */
	WindowManager windowManager = (WindowManager) getContext()
			.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	/**
	 * Reused parse target. parseForums clears it on each call and returns this same instance.
	 */
	private ForumList forumList = new ForumList();

	/**
	 * 是否已经初始化数据
	 */
	private boolean initialized = false;

	/**
	 * 用户拥有权限的板块id列表
	 */
	private String authorityForumIds = "";

	/**
	 * Child views are bound in onFinishInflate, which runs when the page is inflated from layout
	 * XML.
	 */
	public PushMessagePage(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public PushMessagePage(Context paramContext) {
		super(paramContext);
	}

	public static ImageView getDropArrow(PushMessagePage paramPushMessagePage) {
		return paramPushMessagePage.dropArrow;
	}

	/**
	 * Returns the shared forumList, whose first entry is always the default forum. Null or empty
	 * input yields only that entry. When "r" is -1 or absent (optInt falls back to -1), the "msg"
	 * text is stored and the forums stay at the default. A missing "msg" then throws
	 * JSONException.
	 */
	private ForumList parseForums(String forums) throws JSONException {
		forumList.clear();
		ArrayList forumStructs = forumList.getForums();
		// clear() has just installed a list holding the default forum, so parsed forums are
		// appended after it at index 1 onward.
		if (forumStructs == null) {
			forumStructs = new ArrayList();
		}
		if (forums != null && !"".equals(forums)) {
			JSONObject jsonObject = new JSONObject(forums);
			int r = jsonObject.optInt(KEY_R, -1);

			if (r == KEY_FAIL) {
				String message = jsonObject.getString(KEY_MSG);
				forumList.setMessage(message);
				return forumList;
			}

			// optString returns "" for a missing field, and new JSONArray("") throws
			// JSONException. A reply without "data", or a forum without "cforum", therefore aborts
			// the whole parse.
			String datas = jsonObject.optString(KEY_DATA);
			JSONArray forumArray = new JSONArray(datas);
			for (int i = 0; i < forumArray.length(); i++) {
				ForumStruct forumStruct = new ForumStruct();
				JSONObject forumObject = forumArray.getJSONObject(i);
				String id = forumObject.optString(KEY_FID);
				forumStruct.setId(id);
				forumStruct.setName(forumObject.optString(KEY_FNAME));

				ArrayList childForums = forumStruct.getChildren();
				if (childForums == null) {
					childForums = new ArrayList();
				}
				String cforums = forumObject.optString(KEY_CFORUM);
				JSONArray childForumsArray = new JSONArray(cforums);
				for (int j = 0; j < childForumsArray.length(); j++) {
					PushChildForumStruct childForum = new PushChildForumStruct();
					JSONObject childForumObject = childForumsArray
							.getJSONObject(j);
					
					String cid = childForumObject.optString(KEY_FID);
					// authorityForumIds is a comma-joined string, so the id is matched as a whole
					// entry between commas. Authority must be parsed before forums, as loadForums
					// does, or every child gets NOAUTHORITY.
					if(("," + authorityForumIds + ",").contains("," + cid + ",")) {
						childForum.authType = HASAUTHORITY;
					} else {
						childForum.authType = NOAUTHORITY;
					}
					childForum.setForumId(childForumObject.optString(KEY_FID));
					childForum.name = childForumObject.optString(KEY_FNAME);
					// subForum stores the id of the parent forum that owns this child.
					childForum.subForum = id;
					childForum.setReadFlag(READANDUNREAD);
					childForums.add(childForum);
				}
				forumStruct.setChildren(childForums);
				forumStructs.add(forumStruct);
			}
			forumList.setForums(forumStructs);
		}
		return forumList;
	}

	/**
	 * Returns the trimmed user name as the token. Returns null when there is no user or the user
	 * is an Mt user, the same test isLoggedOut uses.
	 */
	private String getLoginToken() {
		String str = null;
		UserInfo account = MiddlewareProxy.getUserInfo();
		if (account != null && !account.isMtUser()) {
			str = account.getUserName();
			if (str != null && !"".equals(str)) {
				str = str.trim();
			}
		}
		return str;
	}

	/**
	 * Moves the highlight to the button at index and records index as selectedIndex. Does nothing
	 * when that button is already selected. selectedTab must have been set by buildTabs.
	 */
	private void selectTab(int index) {
		Button button = (Button) tabButtons.get(index);
		if (button == selectedTab)
			return;

		selectedTab.setSelected(false);
		button.setSelected(true);
		selectedTab = button;
		selectedIndex = index;
	}

	/**
	 * Rebuilds one equal-width tab per child forum and selects the first. An empty child list
	 * builds no tabs. With three children on a 480 px screen each tab is 160 px wide.
	 */
	private void buildTabs(ForumStruct forum) {
		if (tabContainer != null)
			tabContainer.removeAllViews();

		// 加载子板块列表
		ArrayList childForums = forum.getChildren();

		int childCount = childForums.size();
		// Integer division drops the remainder. For example, 7 tabs on a 480 px screen are 68 px
		// each, which leaves 4 px unused.
		tabWidth = screenWidth / Math.max(childCount, 1);

		Context context = getContext();

		if (tabButtons == null)
			tabButtons = new ArrayList(childCount);
		else
			tabButtons.clear();

		// One LayoutParams instance is shared by all buttons, giving each the same width and the
		// full height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				tabWidth, ViewGroup.LayoutParams.FILL_PARENT);
		for (int i = 0; i < childCount; i++) {
			Button button = new Button(context);
			button.setGravity(Gravity.CENTER);
			button.setBackgroundResource(2130837770);
			button.setText(((PushChildForumStruct) childForums.get(i)).getName());
			button.setTextColor(getResources()
					.getColorStateList(2131165193));
			// setTextSize(float) takes scaled pixels.
			if (screenWidth >= 480) {
				button.setTextSize(12);
			} else {
				button.setTextSize(18);
			}
			button.setOnClickListener(this);
			button.setPadding(3, 5, 3, 5);

			// Only the highlight is reset to the first tab here. selectedIndex keeps its value,
			// and showForumPages uses that value.
			if (i == 0) {
				selectedTab = button;
				button.setSelected(true);
			} else {
				button.setSelected(false);
			}

			button.setVisibility(View.VISIBLE);
			tabButtons.add(button);
			tabContainer.addView(button, params);
		}

		invalidate();
	}

	public static ImageView getLeftArrow(PushMessagePage paramPushMessagePage) {
		return paramPushMessagePage.leftArrow;
	}

	/**
	 * 从用户缓存中加载已保存的板块信息
	 */
	private void loadForums() {
		String forumString = null;
		String authorityString = null;
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo != null) {
			forumString = userInfo.getForums();
			authorityString = userInfo.getAuthority();
		}
		
		if (forumString == null || authorityString == null) {
			ThreadPool.getInstance().execute(new ForumLoadTask());
		} else {
			try {
				parseAuthority(authorityString);
				ForumList fList = parseForums(forumString);
				if (forums == null) {
					forums = new ArrayList();
				}
				if (fList != null && fList.getForums().size() > 0) {
					forums.addAll(fList.getForums());
				}
				// post queues applyForumList on the main thread after the current work finishes.
				post(new ForumsLoadedTask());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces all scroller pages with one list per child forum, then brings the page at
	 * selectedIndex to the foreground when such a page exists.
	 */
	private void showForumPages(ForumStruct forum) {
		if (forum == null)
			return;
		ArrayList childForum = forum.getChildren();

		if (pageViews == null)
			pageViews = new ArrayList();
		else
			pageViews.clear();

		if (viewScroller != null) {
			// The placeholder added in onFinishInflate makes the first call enter this branch, and
			// this branch is where the scroller's change listener gets registered.
			if (viewScroller.getChildCount() != 0) {
				viewScroller.removeAllViews();
				viewScroller.setViewChangeListener(this);
			}
			Iterator iterator = childForum.iterator();
			while (iterator.hasNext()) {
				// Each child forum gets its own freshly inflated PushMessageList, added in the
				// same order as the tabs.
				PushMessageList pushList = (PushMessageList) inflater
						.inflate(2130903720, null);
				pushList.setmPushChildForumStruct((PushChildForumStruct) iterator
						.next());
				viewScroller.addView(pushList);

				pageViews.add(pushList);
			}
			viewScroller.initWorkspace(selectedIndex);

			// Guards against a stale index, for example selectedIndex 3 after a forum with only 2
			// children is shown.
			View pView = selectedIndex < pageViews.size() ? (View) pageViews.get(selectedIndex) : null;
			if (pView instanceof PageLifecycle3) {
				((PageLifecycle3) pView).onForeground();
			}
		}
	}

	/**
	 * Null or empty titles keep the previous text.
	 */
	private void setTitle(String title) {
		if (title != null && !"".equals(title)) {
			titleView.setText(title);
		}
	}

	public static void restoreSelection(PushMessagePage pushMessagePage) {
		pushMessagePage.applyForumList();
	}

	/* 解析权限BBS板块id */
	private void parseAuthority(String info) throws JSONException {
		Logger.log("DevUser", "authority=" + info);
		if(info == null || "".equals(info))	return;
		
		JSONObject object = new JSONObject(info);
		JSONArray datas = object.optJSONArray(KEY_DATA);
		
		if(datas != null && datas.length() > 0) {
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < datas.length(); i++) {
				JSONObject forum = datas.optJSONObject(i);
				if(forum == null)	continue;
				sb.append(forum.optString(KEY_FID)).append(",");
			}
			// Drops the trailing comma left by the loop.
			authorityForumIds = sb.deleteCharAt(sb.length() - 1).toString();
		}
	}

	private boolean isLoggedOut() {
		UserInfo account = MiddlewareProxy.getUserInfo();
		return account == null || account.isMtUser();
	}

	/**
	 * When setting is_request_forum is 10000, which is also the default when the key is absent,
	 * only the built-in default forum is shown and the title popup is disabled. Otherwise a null
	 * token loads nothing, yet initialized still becomes true, so onForeground does not retry.
	 */
	private void initData() {
		if (RequestSender.getSettings().getInt("is_request_forum", 10000) == 10000) {
			leftArrow.setVisibility(View.INVISIBLE);
			dropArrow.setVisibility(View.INVISIBLE);
			titleView.setEnabled(false);
			forumList.clear();
			// clear() always adds the default forum, so index 0 exists.
			currentForum = ((ForumStruct) forumList.getForums()
					.get(0));
			refreshView();
			initialized = true;
		} else {
			String token = getLoginToken();
			if (token != null) {
				if (requestParams == null)
					requestParams = new PushRequestParams(token);
				loadForums();
			}
			initialized = true;
		}
	}

	public static void triggerAuthority(PushMessagePage pushMessagePage) {
		pushMessagePage.requestAuthority();
	}

	/**
	 * Runs on the main thread through the posted tasks. A size of 1 means only the default forum
	 * was parsed, so the popup is disabled. Otherwise the parent is matched by parentForumId,
	 * falling back to index 0, the default forum. The child is matched by forumId, and
	 * selectedIndex keeps its old value when nothing matches.
	 */
	private void applyForumList() {
		if ((forums == null) || (forums.size() <= 1)) {
			leftArrow.setVisibility(View.INVISIBLE);
			dropArrow.setVisibility(View.INVISIBLE);
			titleView.setEnabled(false);

			// Every parse path adds the default forum first, so index 0 is that forum.
			currentForum = ((ForumStruct) forums.get(0));
			refreshView();
			return;
		}
		// A fresh adapter over forums is set each time, so the popup shows the current list.
		tabAdapter = new ForumTabAdapter();
		forumListView.setAdapter(tabAdapter);
		int findParentForum = 0;
		if (!("".equals(parentForumId)))
			for (int i = 0; i < forums.size(); i++)
				if (parentForumId
						.equals(((ForumStruct) forums.get(i))
								.getId())) {
					findParentForum = i;
					break;
				}

		currentForum = ((ForumStruct) forums
				.get(findParentForum));

		ArrayList childForum = currentForum.getChildren();

		for (int i2 = 0; i2 < childForum.size(); i2++)
			if (!("".equals(forumId))
					&& (((PushChildForumStruct) childForum.get(i2)).getForumId()
							.equals(forumId))) {
				selectedIndex = i2;
				break;
			}

		refreshView();
	}

	public static void triggerForumRequest(PushMessagePage pushMessagePage) {
		pushMessagePage.requestForums();
	}

	public static ArrayList getForums(PushMessagePage pushMessagePage) {
		return pushMessagePage.forums;
	}

	/**
	 * currentForum must be set. The title and hint are revealed here because onFinishInflate hid
	 * them until forum data arrives.
	 */
	private void refreshView() {
		setTitle(currentForum.getName());
		buildTabs(currentForum);
		showForumPages(currentForum);
		if (hintView.getVisibility() != View.VISIBLE)
			hintView.setVisibility(View.VISIBLE);
		if (titleView.getVisibility() != View.VISIBLE)
			titleView.setVisibility(View.VISIBLE);
	}

	public static LayoutInflater getInflater(PushMessagePage paramPushMessagePage) {
		return paramPushMessagePage.inflater;
	}

	/**
	 * Blocking HTTP call, run from ForumLoadTask on a pool thread. The phone parameter is the
	 * login token. The raw reply is cached in the user session only after parseAuthority succeeds.
	 * Parse and missing-resource errors are only printed.
	 */
	private void requestAuthority() {
		try {
			List parameters = new ArrayList();
			String token = getLoginToken();
			parameters.add(new BasicNameValuePair("phone", token));
			parameters.add(new BasicNameValuePair("stationtype", "SJ"));
			String qsrl = context.getResources().getString(2131296257);
			String response = HttpUtil.request(qsrl, parameters, 2);
			parseAuthority(response);
			UserInfo uInfo = MiddlewareProxy.getUserInfo();
			if (uInfo != null) {
				uInfo.setAuthority(response);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocking network call. Results are appended to forums, so a repeat call duplicates entries.
	 * The UI update is posted to the main thread, and a successful raw reply is cached in the user
	 * session.
	 */
	private void requestForums() {
		try {
			Logger.log("PushMessage", "requestURl=" + requestUrl);
			String response = HttpUtil.request(requestUrl,
					toNameValuePairs(requestParams.getForumListParams()), 2);
			Logger.log("DevUser", "forums=" + response);
			ForumList fList = parseForums(response);
			if (forums == null) {
				forums = new ArrayList();
			}
			if (fList != null && fList.getForums().size() > 0) {
				forums.addAll(fList.getForums());
			}

			post(new ForumsUpdateTask());

			UserInfo uInfo = MiddlewareProxy.getUserInfo();
			// A reply carrying a failure message is not cached, so the next load goes back to the
			// network.
			if (uInfo != null && fList.getMessage() == null) {
				uInfo.setForums(response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// On a bad reply only the default forum is appended, and the update is still posted,
			// so the page shows the default tabs.
			forumList.clear();
			forums.addAll(forumList.getForums());
			post(new ForumsUpdateTask());
		}
	}

	public int OnNotifyProcess(String paramString) {
		return 0;
	}

	public void hidePopupView() {
		if (popupView != null) {
			popupView.dismiss();
		}
	}

	@Override
	public void lock() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onClick(View view) {
		// The back button sends ActionEvent(1) and does nothing else here.
		if (view == backButton) {
			RequestSender.send(new ActionEvent(1));
			return;
		}
		if ((view == dropArrow) || (view == titleView)) {
			showPopupView();
			return;
		}
		// Tapping the selected tab does nothing. For any other tab, the scroller moves and
		// onViewChange updates the selection. A view not in tabButtons is ignored.
		if (view != selectedTab) {
			int curIndex = tabButtons.indexOf(view);
			if (curIndex >= 0)
				viewScroller.setCurrentView(curIndex);
			return;
		}
	}

	@Override
	protected void onFinishInflate() {
		// Binds the header views, builds the forum popup and measures the screen. Views are looked
		// up by resource id, so the layout must contain all of them.
		super.onFinishInflate();
		context = getContext();
		inflater = LayoutInflater.from(this.context);
		displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;

		backButton = (Button) findViewById(2131099777);
		backButton.setOnClickListener(this);

		dropArrow = (ImageView) findViewById(2131099738);
		dropArrow.setOnClickListener(this);

		leftArrow = (ImageView) findViewById(2131099739);
		leftArrow.setOnClickListener(this);

		titleView = ((TextView) findViewById(2131100126));
		titleView.setOnClickListener(this);
		titleView.setVisibility(View.INVISIBLE);

		tabContainer = (LinearLayout) findViewById(2131100385);
		requestUrl = context.getResources().getString(2131296256);

		LinearLayout forumLayout = (LinearLayout) inflater.inflate(
				2130903664, null);
		// The popup sizes are given in dp and scaled by density. For example, density 2 turns 70
		// and 90 into 140 and 180 px.
		float density = getResources().getDisplayMetrics().density;
		popupView = new PopupView(getContext(), (int) (70 * density),
				(int) (90 * density), 1,
				0.5, true, forumLayout);

		popupView.setFrameColor(getContext().getResources()
				.getColor(2131165243));
		popupView.setContentViewColor(getContext().getResources().getColor(
				2131165254));
		popupView.setContentView(forumLayout);
		popupView.setOutsideTouchable(true);

		forumListView = ((ListView) forumLayout.findViewById(2131100185));
		forumListView.setOnItemClickListener(this);
		popupView.setOnDismissListener(new PopupDismissListener());

		hintView = (TextView) findViewById(2131099823);
		hintView.setVisibility(View.INVISIBLE);

		viewScroller = (ViewScroller) findViewById(2131100352);
		// A placeholder page gives the scroller a child before any forums load. showForumPages
		// removes it.
		viewScroller.addView(new LinearLayout(this.context));
		viewScroller.initWorkspace(0);

		PreferenceUtil.clearPreference(getContext(), "_sp_readed_push_msgids",
				"_key_readed_push_msgid");
	}

	/**
	 * On the first call a logged-out user triggers a DelayedRequest and returns without setting
	 * initialized, so the next foreground tries again. Later calls only forward onForeground to
	 * the shown page.
	 */
	@Override
	public void onForeground() {
		if (!initialized) {
			if (isLoggedOut()) {
				RequestSender
						.send(new DelayedRequest(1, 0, false));
				return;
			}
			initData();
		}

		if (pageViews != null) {
			View pView = selectedIndex < pageViews.size() ? (View) pageViews.get(selectedIndex) : null;
			if (pView instanceof PageLifecycle3) {
				((PageLifecycle3) pView).onForeground();
			}
		}
	}

	/**
	 * The popup row position indexes forums directly because the adapter reads the same list.
	 * Choosing the parent already shown only closes the popup. A new parent resets to its first
	 * child tab and rebuilds the page.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View paramView,
			int paramInt, long paramLong) {
		hidePopupView();
		setImageDown();
		currentForum = ((ForumStruct) forums.get(paramInt));

		if (parentForumId.equals(currentForum.getId()))
			return;
		selectedIndex = 0;
		parentForumId = currentForum.getId();
		refreshView();
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onRemove() {
	}

	/**
	 * Called by the scroller once showForumPages registers this listener. curIndex is used
	 * unchecked, so it must be a valid index into pageViews.
	 */
	@Override
	public void onViewChange(int curIndex) {
		Logger.log("PushMessage", "curIndex=" + curIndex);
		selectTab(curIndex);

		View pView = (View) pageViews.get(curIndex);
		if (pView instanceof PageLifecycle3) {
			((PageLifecycle3) pView).onForeground();
		}
	}

	@Override
	public void onViewLocked(boolean paramBoolean) {
	}

	/**
	 * Runtime param id 12 carries the parent forum id ("pforum") and child forum id ("forum") to
	 * preselect. A missing value falls back to the empty string.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {
		// Other value types leave both ids unchanged. The ids only take effect when applyForumList
		// runs after this.
		if ((paramRuntimeParam != null) && (paramRuntimeParam.getValueType() == 12)) {
			Bundle localBundle = (Bundle) paramRuntimeParam.getData();
			this.parentForumId = localBundle.getString("pforum", "");
			this.forumId = localBundle.getString("forum", "");
		}
	}

	/**
	 * The arrow images are switched through a posted task, so they update on the main thread.
	 */
	public void setImageDown() {
		post(new ImageDownTask(leftArrow, dropArrow));
	}

	public void setImageUp() {
		post(new ImageUpTask(leftArrow, dropArrow));
	}

	/**
	 * Shows the popup at the left edge, at this page's y position in the window. Nothing happens
	 * if the popup is already open. PopupDismissListener flips the arrows back when it closes.
	 */
	public void showPopupView() {
		if (popupView != null && !popupView.isShowing()) {
			int[] location = new int[2];
			getLocationInWindow(location);
			popupView.showPopupView(0, location[1], Gravity.TOP);
			setImageUp();
		}
	}

	@Override
	public void unlock() {
	}

	/**
	 * 板块参数转为表单参数
	 */
	private List toNameValuePairs(Map<String, String> params) {
		List pairs = new ArrayList();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return pairs;
	}

	/**
	 * 父板块：id、名称和子板块列表
	 */
	public class ForumStruct {
		private String id = "";
		private String name;
		private ArrayList children = new ArrayList();

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public ArrayList getChildren() {
			return children;
		}

		public void setChildren(ArrayList children) {
			this.children = children;
		}
	}

	/**
	 * 板块列表，失败时带服务端的提示信息
	 */
	public class ForumList {
		private ArrayList forums = new ArrayList();
		private String message;

		/**
		 * 清空后只剩默认的"消息列表"板块，含"全部"、"未读"两个子板块
		 */
		public void clear() {
			// The list is replaced rather than emptied, so a list that getForums returned earlier
			// keeps its contents.
			message = null;
			forums = new ArrayList();
			ForumStruct defaultForum = new ForumStruct();
			defaultForum.setName(DEFAULT_FORUM);
			ArrayList children = new ArrayList();
			children.add(createDefaultChild(DEFAULT_ALL, READANDUNREAD));
			children.add(createDefaultChild(DEFAULT_UNREAD, UNREAD));
			defaultForum.setChildren(children);
			forums.add(defaultForum);
		}

		/**
		 * Default children have empty ids, the given read flag, and always HASAUTHORITY.
		 */
		private PushChildForumStruct createDefaultChild(String name, String readFlag) {
			PushChildForumStruct child = new PushChildForumStruct();
			child.setForumId("");
			child.subForum = "";
			child.name = name;
			child.setReadFlag(readFlag);
			child.authType = HASAUTHORITY;
			return child;
		}

		public ArrayList getForums() {
			return forums;
		}

		public void setForums(ArrayList forums) {
			this.forums = forums;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}

	/**
	 * 弹出框中的父板块列表，行序与forums一致
	 */
	public class ForumTabAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return forums.size();
		}

		@Override
		public Object getItem(int position) {
			return forums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles convertView when it is a TextView, otherwise creates one. Padding is 10 dp,
			// for example 20 px at density 2.
			TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
			int padding = (int) (10 * getResources().getDisplayMetrics().density);
			view.setPadding(padding, padding, padding, padding);
			view.setGravity(Gravity.CENTER);
			view.setText(((ForumStruct) forums.get(position)).getName());
			return view;
		}
	}

	/**
	 * 后台请求板块权限和板块列表
	 */
	public class ForumLoadTask implements Runnable {
		@Override
		public void run() {
			triggerAuthority(PushMessagePage.this);
			triggerForumRequest(PushMessagePage.this);
		}
	}

	/**
	 * 缓存的板块加载后，在主线程中按选中的板块显示
	 */
	public class ForumsLoadedTask implements Runnable {
		@Override
		public void run() {
			restoreSelection(PushMessagePage.this);
		}
	}

	/**
	 * 请求到板块后，在主线程中按选中的板块显示
	 */
	public class ForumsUpdateTask implements Runnable {
		@Override
		public void run() {
			restoreSelection(PushMessagePage.this);
		}
	}

	/**
	 * 弹出框关闭时箭头复原
	 */
	public class PopupDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			setImageDown();
		}
	}
}
