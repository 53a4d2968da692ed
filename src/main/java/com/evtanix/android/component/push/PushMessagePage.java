/*
 * Builds the push-message page: a title bar whose forum name opens a dropdown, a strip of
 * child-forum tab buttons, and a horizontal scroller holding one PushMessageList per child forum.
 * The first onForeground either installs a built-in default forum or loads the forum list, taken
 * from cached JSON in the runtime data manager or fetched over HTTP by a background RequestTask.
 * Parsed forums pass through ForumContainer into flist, and showForum is then posted to the UI
 * thread. showForum picks the forum and child named by curForumId and curChildForumId, and
 * initForum rebuilds the tabs and pages. Tab clicks, scroller changes and dropdown picks keep
 * buttonList, curFocusIndex and the scroller in step, and some child forums send the user to a
 * login page first.
 */
package com.evtanix.android.component.push;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.service.push.PushService;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.http.request.PostRequest;
import com.evtanix.lib.hxui.widget.viewscroller.HXUIViewScroller;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.ClientMode;
import unnamed.HeaderProvider;
import unnamed.HttpRequestFactory;
import unnamed.LifecycleComponent;
import unnamed.Logger2;
import unnamed.PreferenceHelper;
import unnamed.PushChildForumStruct;
import unnamed.PushForumStruct;
import unnamed.PushRequestParams;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.ThreadPoolManager;
import unnamed.TitleStruct;

/**
 * 消息主页面
 */
public class PushMessagePage extends LinearLayout implements Component, PopupWindow.OnDismissListener, View.OnClickListener, LifecycleComponent,
		ComponentContainer, HexinSpinnerExpandView.SpinnerItemListener, PushMessageList.ForumChangeListener{
	
	/**
	 * Read from the application's string resources when the class is first loaded, so the
	 * application object must already exist at that point.
	 */
	public static final String QUERY_TODAY_FORUM = HexinApplication.getHxApplication().getResources().getString(R.string.push_query_today_forum);
	/**默认情况下栏目中的消息列表*/
	public static final String DEFAULT_FORUM = "消息列表";
	/**
	 * Name of the first default child forum built by initDefaultForums; it is paired with the
	 * UNREAD read filter.
	 */
	public static final String DEFAULT_UNREAD = "未读";
	/**
	 * Name of the second default child forum; it is paired with the READANDUNREAD filter.
	 */
	public static final String DEFAULT_ALL = "全部";
	/**
	 * Top-level forums offered in the dropdown. requestData and requestForums append to it with
	 * addAll, and titleStr and the popup positions follow the same order, so onItemClick can index
	 * it directly by position.
	 */
	public ArrayList<PushForumStruct> flist = new ArrayList<PushForumStruct>();
	public TextView push_title;
	public ImageView down, up;
	public RelativeLayout push_rl;
	public Dialog dialog;
	public TextView mSeparator;
	/**
	 * Set from the "switchForum" goto argument; onForeground clears it before calling switchForum,
	 * so each request is acted on once.
	 */
	public boolean isNeedSwitchForum;
	
	//cv为云版本号，r为状态标识符，number为总条数，page为页数，totalpage为总页数
	public static final String KEY_CV = "cv", KEY_R = "r", KEY_NUMBER = "number", KEY_PAGE = "page", KEY_TOTALPAGE = "totalpage", KEY_TOTALELEM = "totalelem", KEY_DATA = "data", KEY_MSG = "msg";
	//sender为发件人，msgid为消息的id，msgtitle为发布消息标题，msgtime为发布时间
	public static final String KEY_SENDER = "sender", KEY_MSGID = "msgid", KEY_MSG_TITLE = "msgtitle", KEY_MSG_TIME = "msgtime";
	//rid为回复id，content为回复内容，createtime为创建时间，annex为回复附件，path为路径，author为发件人
	public static final String KEY_RID = "rid", KEY_CONTENT = "content", KEY_CREATETIME = "createtime", KEY_ANNEX = "annex", KEY_PATH = "path", KEY_AUTHOR = "author", KEY_INPUT_TIME = "inputTime";
	//fid为标签id，fname为标签名称
	public static final String KEY_FID = "fid", KEY_FNAME = "fname", KEY_CFORUM = "cforum";
	
	public static final String KEY_TITLE = "title", KEY_SOURCE = "source";
	
	/**
	 * Result code for success; parseJsonString only tests the response against KEY_FAIL.
	 */
	public static final int KEY_SUCSS = 1;
	/**
	 * optInt in parseJsonString defaults to -1, so a response with no "r" field is treated the
	 * same as an explicit failure.
	 */
	public static final int KEY_FAIL = -1;
	/**
	 * Read filter given to the unread default child forum.
	 */
	public static final String UNREAD = "0";
	/**
	 * Read filter given to every child forum parsed from the server and to the "all" default
	 * child.
	 */
	public static final String READANDUNREAD = "-1";//所有信息
	
	/**
	 * Authority value parseJsonString assigns when the child's fid is not found in
	 * hasAuthorityFids.
	 */
	public static final int NOAUTHORITY = 0;
	/**
	 * Authority value for children whose fid is found in hasAuthorityFids; both default children
	 * also receive 1.
	 */
	public static final int HASAUTHORITY = 1;
	
	/**
	 * Log tag constant; onViewChange logs under the same literal text.
	 */
	public static final String TAG = "PushMessage";
	public static final int WHAT_SHOW_DIALOG = 1;

	/**
	 * Parent forum id from the goto argument "pforum"; the empty string means showForum falls back
	 * to the first forum.
	 */
	public String curForumId = "";
	/**
	 * Child forum id from the goto argument "forum"; showForum and switchForum compare child ids
	 * against it.
	 */
	public String curChildForumId = "";
	/**
	 * One button per child forum, in the same order as msgViewList and the scroller pages, so one
	 * index addresses all three.
	 */
	public List<Button> buttonList;
	/**
	 * The currently selected tab; notifySelectChanged and onClick assume showChildrenForum has
	 * already set it.
	 */
	public Button buttonlastSelect;
	public HexinSpinnerExpandView hexinSpinnerExpandView;
	public PopupWindow popupWindow;
	public LinearLayout barsLinearLayout;
	public Context mContext;
	public String[] titleStr; 
	public String requestUrl; // 获取产品列表接口
	public PushRequestParams mPushPair;
	/**
	 * toolbarWidth is the screen width in pixels, taken in onFinishInflate; buttonWidth is that
	 * width split across the tabs.
	 */
	public int toolbarWidth, buttonWidth;
	public TitleStruct titleBarStruct;
	public PushForumStruct pushForumStruct;
	/**
	 * Shared index into buttonList, msgViewList and the scroller pages; initPage and the clear and
	 * alert actions read it.
	 */
	public int curFocusIndex = 0; // 当前获取焦点的视图下标
	public LayoutInflater mInflater;
	public DisplayMetrics dm;
	public WindowManager wm;
	public HXUIViewScroller mvScroller;
	/**
	 * Read from the "qs_type" function value, which defaults to 10000. Only the value 1 makes
	 * RequestTask fetch authority first and makes parseJsonString mark each child's authority.
	 */
	public int qsType; // 券商的类型，1时需请求权限
	/**
	 * -1 means no pending tab. isJumpToLogin stores the tab index before redirecting to login, and
	 * the next onForeground replays it through onClick(null).
	 */
	public int pickIndex; // 跳转到登录页面时的命令标志
	/**
	 * Set at the end of getForumList, including when no phone number is found. The default-forum
	 * branch returns before reaching that line, so it runs again on each onForeground.
	 */
	public boolean hasRequestForum; // 是否请求过了产品列表
	/**
	 * Comma-joined fids built by paraseAuthority, for example "a,b"; it starts as the empty string
	 * in both constructors.
	 */
	public String hasAuthorityFids; // 用户具有访问特权的fid,用逗号分隔
	public TextView tvClearAll;

	/**
	 * True when the "push_forum_change_check_login" function value is 10000; only then does
	 * isJumpToLogin inspect the tabs.
	 */
	public boolean isNeedCheckLoginForForum;
	public List<PushMessageList> msgViewList;
	public RelativeLayout clearAll;
	public TextView alertOpt;
	public RelativeLayout alertLayout;
	public RelativeLayout optLayout;
	/**
	 * Read from a boolean resource. When true, mt users still get a phone number from getPhoneNum
	 * and needLogin does not report them as needing login.
	 */
	public boolean isTempInfoCanGetMessage;
	/**
	 * Becomes true after the first login redirect in onForeground, so later foregrounds that still
	 * need login return without redirecting again.
	 */
	public boolean isShowHq;

	/**
	 * Shared result holder. parseJsonString appends to the forum list it already holds instead of
	 * replacing it, so repeated parses accumulate in the same list.
	 */
	public ForumContainer messageForumContainer = new ForumContainer(); // 用于封装消息主页面获取的数据
	
	/**
	 * Chooses between the built-in forum and a server or cache lookup. Because the function value
	 * defaults to 10000, a missing setting selects the built-in path.
	 */
	private void getForumList(){
		if (MiddlewareProxy.getFunctionManager().getFunctionValue("news_is_request_forum", 10000)==10000) {
			// 如果公版要求不获取证券产品列表，则直接给入栏目列表
			up.setVisibility(View.INVISIBLE);
			down.setVisibility(View.INVISIBLE);
			push_title.setEnabled(false);
			// Installs the built-in forum list and shows its single forum straight away, without
			// any network call.
			messageForumContainer.initDefaultForums();
			pushForumStruct = messageForumContainer.getForums().get(0);
			initForum();
			return;
		} else {
			// Without a phone number nothing is requested, and the page keeps its initial
			// invisible title.
			String userInfo = getPhoneNum();
			if (userInfo != null) {
				// The request parameters are built once from the first phone number found and then
				// reused by requestForums.
				if (mPushPair == null) {
					mPushPair = new PushRequestParams(userInfo);
				}
				requestData(); // 向服务器请求头部栏目信息
			}
		}
		hasRequestForum = true;
	}
	
	/**
	 * Non-mt users get their trimmed user name. Mt users get their user name only when
	 * "is_check_hq_login" returns 10000 or temporary info is allowed. Every other case, including
	 * a null user, returns null.
	 */
	private String getPhoneNum() {
		String phone = null;
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo != null) {
			if (!userInfo.isMtUser()) {
				phone = userInfo.getUserName();
				if (phone != null && !"".equals(phone)) {
					phone = phone.trim();
				}
			} else {
				if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_check_hq_login", 0) == 10000 || isTempInfoCanGetMessage) {
					phone = userInfo.getUserName();
				}
			}
		}
		return phone;
	}
	
	/**
	 * A status of 1 shows the layout with the "close reminder" label and -1 shows the "open
	 * reminder" label. Any other status leaves the layout unchanged, so after forumForceGround
	 * hides it, it stays hidden.
	 */
	private void initAlertButton(int status){
		if (status==1) {
			alertLayout.setVisibility(VISIBLE);
			alertLayout.setClickable(true);
			alertOpt.setText("关闭提醒");
		} else if (status==-1) {
			alertLayout.setVisibility(VISIBLE);
			alertLayout.setClickable(true);
			alertOpt.setText("开启提醒");
		}
	}

	/** 初始化栏目信息 */
	private void initForum(){
		// Order matters: the title goes first, then the tab buttons, then the pages. initPage
		// reads curFocusIndex, so callers set it before calling this method.
		String title = pushForumStruct.getForumName();
		setForumTitle(title);
		showChildrenForum(pushForumStruct);
		initPage(pushForumStruct);
		
		// The separator and title start invisible in onFinishInflate and are only revealed once a
		// forum has been shown.
		if (mSeparator.getVisibility() != View.VISIBLE) {
			mSeparator.setVisibility(View.VISIBLE);
		}
		if (push_title.getVisibility() != View.VISIBLE) {
			push_title.setVisibility(View.VISIBLE);
		}
		// The clear-all text appears only when "push_show_clear" returns 10000, and its click
		// listener is attached only in that case.
		if (MiddlewareProxy.getFunctionManager().getFunctionValue("push_show_clear", 0)==10000) {
			tvClearAll.setVisibility(VISIBLE);
			tvClearAll.setOnClickListener(this);
		} else {
			tvClearAll.setVisibility(GONE);
		}
	}
	
	/** 初始化具体的消息内容 */
	private void initPage(PushForumStruct pushForumStruct){
		// Rebuilds the scroller pages for the given forum; the msgViewList object is reused and
		// cleared rather than replaced.
		if (pushForumStruct == null) {
			return ;
		}
		ArrayList<PushChildForumStruct> list = pushForumStruct.getChildForums();
		
		if (this.msgViewList == null) {
			this.msgViewList = new ArrayList<PushMessageList>();
		} else {
			this.msgViewList.clear();
		}
		// onFinishInflate adds a placeholder child, so the first call always removes it and
		// registers this page as the view-change listener.
		if (mvScroller != null) {
			if (mvScroller.getChildCount() != 0) {
				mvScroller.removeAllViews();
				mvScroller.setViewChangeListener(this);
			}
			// Pages are added in child-forum order, so page i matches child forum i and button i.
			for (PushChildForumStruct pushChildForumStruct : list) {
				PushMessageList listView = (PushMessageList) mInflater.inflate(R.layout.view_pushmessage_list, null);
				listView.setmPushChildForumStruct(pushChildForumStruct);
				listView.setForumChangeListener(this);
				mvScroller.addView(listView);
				this.msgViewList.add(listView);
			}
			// curFocusIndex must be below the number of child forums here, because msgViewList.get
			// uses it once the list is non-empty.
			mvScroller.initWorkspace(curFocusIndex);
			mvScroller.setCurrentView(curFocusIndex);
			// Only the focused page is brought to the foreground; the other pages receive
			// onForeground later through onViewChange.
			if (!msgViewList.isEmpty()) {
				View childAt = msgViewList.get(curFocusIndex);
				if(childAt instanceof Component) {
					((Component)childAt).onForeground();
				}
			}
		}
	}
	
	/**
	 * Called on every onForeground, so colours and images follow the current theme each time the
	 * page returns.
	 */
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		
		int tvColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		((ImageView)findViewById(R.id.clear_img)).setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.btn_check_off));
		clearAll.setBackgroundResource(R.drawable.button3_shape);
		((TextView)findViewById(R.id.clear_tv)).setTextColor(tvColor);
		((ImageView)findViewById(R.id.alert_img)).setImageBitmap(ThemeManager.getTransformedBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.stock_tixing)));
		alertLayout.setBackgroundResource(R.drawable.button3_shape);
		alertOpt.setTextColor(tvColor);
		tvClearAll.setTextColor(tvColor);
	}

	/** 初始化标题栏 */
	private void initTitleBar() {
		// Created once with push_rl as the centre view; getTitleStruct hands this same instance to
		// the frame.
		if (titleBarStruct == null) {
			titleBarStruct = new TitleStruct();
			titleBarStruct.setCenterView(push_rl);
		}
	}
	
	/**
	 * Returns true when switching to pickIndex must wait for login. A tab is guarded when its
	 * child id matches FORBIDDEN_FORUM, TRADE_FEEDBACK_FORUM or LOOK_MESSAGE_NEED_LOGIN_FORUM. If
	 * the user is not logged in, the index is remembered, a return action is stored and the login
	 * page is opened.
	 */
	private boolean isJumpToLogin(int pickIndex){
		if (isNeedCheckLoginForForum){
			ArrayList<Integer> needLoginForumIndexs = new ArrayList<Integer>(2);
			if (pushForumStruct != null) {
				ArrayList<PushChildForumStruct> children = pushForumStruct.getChildForums();
				if (children != null) {
					for (int i = 0; i < children.size(); i++) {
						String forumId = children.get(i).getForumId();
						if (PushService.FORBIDDEN_FORUM.equals(forumId)
								|| PushService.TRADE_FEEDBACK_FORUM.equals(forumId)
								|| PushService.LOOK_MESSAGE_NEED_LOGIN_FORUM.equals(forumId)) {
							needLoginForumIndexs.add(i);
						}
					}
				}
			}
			// Each Integer is unboxed for the comparison; a pickIndex of -1 never matches, because
			// collected indices start at 0.
			for (Integer index : needLoginForumIndexs) {
				if (pickIndex == index) {
					RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
					if (!runtimeDataManager.isLoginState()){
						this.pickIndex = pickIndex;
						int loginPageId = getResources().getInteger(R.integer.weituo_login_page_id);
						// The action stored here is what the runtime data manager keeps for after
						// login; the executed action below opens the login page itself.
						runtimeDataManager.setWeiTuoJumpPageAction(new EQGotoFrameAction(7501, 2102));
						EQAction action = new EQGotoFrameAction(7501, loginPageId);
						action.setParam(new RuntimeParam(5, Integer.valueOf(2102)));
						MiddlewareProxy.executorAction(action);
						return true;
					} 
				}
			}
		}
		return false;
	}
	
	/**
	 * && binds tighter than ||, so this is true for a null user, or for an mt user when temporary
	 * info is not allowed.
	 */
	private boolean needLogin(){
		boolean result = false;
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo == null || userInfo.isMtUser() && !isTempInfoCanGetMessage) { // mt用户 登录账号被剥离时
			result = true;
		}
		return result;
	}
	
	/**
	 * Moves the selected state from the previous tab to the tab at curIndex and makes that index
	 * the focus.
	 */
	private void notifySelectChanged(int curIndex){
		Button button = buttonList.get(curIndex);
		// 多余的操作 点了个重复的
		if (button == buttonlastSelect) {
			return ;
		}
		buttonlastSelect.setSelected(false);
		button.setSelected(true);
		buttonlastSelect = button;
		curFocusIndex = curIndex;
	}
	
	/**
	 * 解析是否有权限的字段，然后保存下来
	 * 
	 * @throws JSONException
	 */
	private void paraseAuthority(String result) throws JSONException {
		// Expects {"data":[{"fid":...},...]}. The fids are joined with commas and the trailing
		// comma is removed, so two entries a and b give "a,b". A null or empty result leaves
		// hasAuthorityFids unchanged.
		Logger2.debug("ForumAuthority", "authority=" + result);
		if (result != null && !"".equals(result)) {
			JSONObject forumObject = new JSONObject(result);
			JSONArray array = forumObject.optJSONArray(KEY_DATA);
			if (array != null && array.length() > 0) {
				StringBuilder stringBuilder = new StringBuilder();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.optJSONObject(i);;
					if (json != null) {
						stringBuilder.append(json.optString(KEY_FID)).append(",");
					}
				}
				stringBuilder.deleteCharAt(stringBuilder.length() - 1);
				hasAuthorityFids = stringBuilder.toString();
			}
		}
	}
	
	/**
	 * Always returns the shared messageForumContainer. A null or empty input, or a failure code,
	 * returns it without adding forums; otherwise each entry of "data" becomes a PushForumStruct
	 * with its children parsed from "cforum".
	 */
	private ForumContainer parseJsonString(String jsonStr) throws JSONException {
		
		ArrayList<PushForumStruct> list = messageForumContainer.getForums();
		// When the container has no list yet, a new one is made here and stored at the end through
		// setForums.
		if (list == null) {
			list = new ArrayList<PushForumStruct>();
		}
		
		if (jsonStr == null || "".equals(jsonStr)) {
			return messageForumContainer;
		}
		
		JSONObject object = new JSONObject(jsonStr);
		int resultCode = object.optInt(KEY_R, -1); // 获取请求的状态码
		if (resultCode == KEY_FAIL) {  // 失败
			// getString throws JSONException when "msg" is absent, which the callers catch and
			// print.
			String message = object.getString(KEY_MSG); // 获取异常信息
			messageForumContainer.setMessage(message);
			return messageForumContainer;
		}
		
		String data = object.optString(KEY_DATA); // 获取栏目列表
		// The data field is read as a string and parsed again as an array, so a missing field
		// gives an empty string and a JSONException.
		JSONArray forumBlockArray = new JSONArray(data);
		for (int i = 0; i < forumBlockArray.length(); i++) {
			PushForumStruct pushForumStruct = new PushForumStruct();
			JSONObject jsonObject = forumBlockArray.getJSONObject(i);
			String fid = jsonObject.optString(KEY_FID);
			pushForumStruct.setForumId(fid);
			pushForumStruct.setForumName(jsonObject.optString(KEY_FNAME));
			ArrayList<PushChildForumStruct> pushChildForums = pushForumStruct.getChildForums();
			if (pushChildForums == null) {
				pushChildForums = new ArrayList<PushChildForumStruct>();
			}
			
			String childForum = jsonObject.optString(KEY_CFORUM);
			if (!TextUtils.isEmpty(childForum)){
				JSONArray forumBlockArr = new JSONArray(childForum);
				for (int j = 0; j < forumBlockArr.length(); j++) { // 解析具体的栏目内容
					PushChildForumStruct pushChildForumStruct = new PushChildForumStruct();
					JSONObject object2 = forumBlockArr.getJSONObject(j);
					String forumId = object2.optString(KEY_FID);
					// Authority is assigned only when qsType is 1; otherwise each child keeps
					// whatever default PushChildForumStruct has.
					if (qsType == 1) { // 筛选是否有权属
						if (hasAuthorityFids.contains(forumId)) {
							pushChildForumStruct.setAuthority(1);
						} else {
							pushChildForumStruct.setAuthority(0);
						}
					}
					
					pushChildForumStruct.setForumId(object2.optString(KEY_FID));
					pushChildForumStruct.setForumName(object2.optString(KEY_FNAME));
					// Every child records its parent's fid, which the parsed forums carry through
					// to each PushMessageList.
					pushChildForumStruct.setParentForumId(fid);
					pushChildForumStruct.setReadFilter(READANDUNREAD);
					pushChildForumStruct.setInputTime(object2.optString(KEY_INPUT_TIME));
					pushChildForumStruct.setMsgTitle(object2.optString(KEY_MSG_TITLE));
					pushChildForumStruct.setMsgTime(object2.optString(KEY_MSG_TIME));
					pushChildForumStruct.setPath(object2.optString(KEY_PATH));
					pushChildForumStruct.setNumber(object2.optString(KEY_NUMBER));
					pushChildForums.add(pushChildForumStruct);
				}
			}
			pushForumStruct.setChildForums(pushChildForums);
			list.add(pushForumStruct);
		}
		messageForumContainer.setForums(list);
		return messageForumContainer;
	}
	
	/**
	 * Holder for one parse outcome: the failure message from a failed response and the list of
	 * forums; the status code has a setter and getter.
	 */
	public class ForumContainer {
		public int statusCode;
		public String message; // 用户保存请求失败的异常信息
		public ArrayList<PushForumStruct> forums;
		
		public void setStatusCode(int statusCode) {
			this.statusCode = statusCode;
		}
		
		public String getMessage() {
			return message;
		}
		
		public int getStatusCode() {
			return statusCode;
		}
		/**
		 * 初始化默认栏目列表，当公版要求不获取云产品列表时，直接调用此方法
		 */
		public void initDefaultForums(){
			// Replaces any forums with one forum named DEFAULT_FORUM with an empty id. It holds
			// two children with empty ids and authority 1: unread first, so it is page 0, then
			// all.
			forums = new ArrayList<PushForumStruct>();
			ArrayList<PushChildForumStruct> pushChildForumStructs = new ArrayList<PushChildForumStruct>();
			PushForumStruct pushForumStruct = new PushForumStruct();
			pushForumStruct.setForumName(DEFAULT_FORUM);
			pushForumStruct.setForumId("");
			PushChildForumStruct pushChildForumStruct1 = new PushChildForumStruct();
			pushChildForumStruct1.setForumName(DEFAULT_UNREAD);
			pushChildForumStruct1.setForumId("");
			pushChildForumStruct1.setParentForumId("");
			pushChildForumStruct1.setReadFilter(UNREAD);
			pushChildForumStruct1.setAuthority(1);
			PushChildForumStruct pushChildForumStruct2 = new PushChildForumStruct();
			pushChildForumStruct2.setForumName(DEFAULT_ALL);
			pushChildForumStruct2.setForumId("");
			pushChildForumStruct2.setParentForumId("");
			pushChildForumStruct2.setReadFilter(READANDUNREAD);
			pushChildForumStruct2.setAuthority(1);
			pushChildForumStructs.add(pushChildForumStruct1);
			pushChildForumStructs.add(pushChildForumStruct2);
			pushForumStruct.setChildForums(pushChildForumStructs);
			forums.add(pushForumStruct);
		}
		
		public void setMessage(String message) {
			this.message = message;
		}
		
		public ArrayList<PushForumStruct> getForums() {
			return forums;
		}
		
		public void setForums(ArrayList<PushForumStruct> forums) {
			this.forums = forums;
		}
		
	}
	
	/**
	 * 请求服务器
	 */
	private void requestData() {
		// Uses the cached product and authority JSON only when both are present, parsing them on
		// the calling thread; otherwise the lookup moves to the thread pool.
		RuntimeDataManager instance = AppContext.getInstance().getRuntimeDataManager();
		String productStr = null;
		String authorityStr = null;
		if (instance != null) {
			productStr = instance.getProductList();
			authorityStr = instance.getProductAuthority();
		}
		if (productStr != null && authorityStr != null) {
			try {
				paraseAuthority(authorityStr);
				ForumContainer forumContainer = parseJsonString(productStr);
				if (flist == null) {
					flist = new ArrayList<PushForumStruct>();
				}
				// Only non-empty results are appended to flist; showForum still runs even when
				// nothing was appended.
				if (forumContainer != null && forumContainer.getForums().size() > 0) {
					flist.addAll(forumContainer.getForums());
				}
				// showForum runs later from the view's message queue, because it touches views and
				// builds the tabs.
				post(new Runnable() {
					@Override
					public void run() {
						showForum();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			ThreadPoolManager.getExecutor().execute(new RequestTask());
		}
	}
	
	/**
	 * Runs on the thread pool. Authority is fetched first because parseJsonString reads
	 * hasAuthorityFids while marking children.
	 */
	public class RequestTask implements Runnable {
		
		@Override
		public void run() {
			if (qsType == 1) { // 如果是分点用户,则先请求权限接口
				requestAuthority();
			}
			requestForums();
		}
	}
	
	/** 请求产品列表 */
	private void requestForums() {
		try {
			// mPushPair must be set before this runs; getForumList creates it before calling
			// requestData.
			PostRequest request = (PostRequest) HttpRequestFactory.post(requestUrl)
																  .headers(HeaderProvider.getHeaders())
																  .params(mPushPair.getForumListParams());
			RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
			boolean clientMode = ClientMode.isSaleIdNeedLogin();
			String clientAreaSaleId = ClientMode.getSaleId();
			// The sale id is sent only when it is present and enabled, and either it does not
			// require login or the user is logged in. When the sale id requires login and the user
			// is logged out, it is left out.
			if (clientAreaSaleId != null && ClientMode.isSaleIdEnabled() && ((runtimeDataManager.isLoginState() && clientMode) || !clientMode)) {
				request.params("saleid", clientAreaSaleId);
			}
			// Blocking network call, which is why this method runs inside RequestTask rather than
			// on the UI thread.
			String productListJsonString = (String) request.execute().body();
			
			final ForumContainer forumContainer = parseJsonString(productListJsonString);
			if (flist == null) {
				flist = new ArrayList<PushForumStruct>();
			}
			if (forumContainer != null && forumContainer.getForums() != null && forumContainer.getForums().size() > 0) {
				flist.addAll(forumContainer.getForums());
			}
			post(new Runnable() {
				@Override
				public void run() {
					// The toast appears only when no forum list exists at all and the server sent
					// a failure message; showForum is posted either way.
					if (forumContainer != null && forumContainer.getForums() == null && !TextUtils.isEmpty(forumContainer.getMessage())) {
						Toast.makeText(getContext(), forumContainer.getMessage(), Toast.LENGTH_SHORT).show();
					}
					showForum();
				}
			});
			RuntimeDataManager instance = AppContext.getInstance().getRuntimeDataManager();
			// The raw response is cached only when a forum list exists, so requestData can reuse
			// it on a later visit.
			if (instance != null && forumContainer != null && forumContainer.getForums() != null) {
				instance.setProductList(productListJsonString);
			}
		} catch (JSONException e) {
			// Errors are only printed; if the failure comes before the post, showForum is never
			// scheduled and the page keeps its earlier state.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
     * 请求用户的栏目权限，解析后保存
     */
    private void requestAuthority() {
    	// Sends the phone number and a fixed station type, parses the reply into hasAuthorityFids,
    	// then caches the raw reply for requestData.
    	try {
    		PostRequest request = (PostRequest) HttpRequestFactory.post(mContext.getResources().getString(R.string.push_forum_user_url))
    															  .params("phone",getPhoneNum())
    															  .params("stationtype", "SJ");
			String result = (String) request.execute().body();
			paraseAuthority(result);
			RuntimeDataManager instance = AppContext.getInstance().getRuntimeDataManager();
			if (instance != null) {
				instance.setProductAuthority(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/** 设置头顶当前栏目名称 */
	private void setForumTitle(String forumTitle) {
		// A null or empty name keeps whatever title is already shown.
		if (forumTitle != null && !"".equals(forumTitle)) {
			push_title.setText(forumTitle);
		}
	}

	/**
	 * Rebuilds the tab strip for the given forum; its child list must be non-null because its size
	 * is read directly.
	 */
	private void showChildrenForum(PushForumStruct parentForum) {
		if (barsLinearLayout != null) {
			barsLinearLayout.removeAllViews();
		}
		ArrayList<PushChildForumStruct> childForums = parentForum.getChildForums();
		// 消息的子栏目
		int childForumSize;
		childForumSize = childForums.size();
		// The screen width is split evenly among the child tabs; for example, 1080 px with 2
		// children gives 540 px per button. An empty child list keeps the full width.
		buttonWidth = childForumSize == 0 ? toolbarWidth : toolbarWidth / (childForumSize);
		Context context = getContext();
		
		if (this.buttonList == null) {
			this.buttonList = new ArrayList<Button>(childForumSize);
		}else {
			buttonList.clear();
		}
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				buttonWidth, LayoutParams.FILL_PARENT);

		for (int i = 0; i < childForumSize; i++) {
			Button button = new Button(context);
			button.setGravity(Gravity.CENTER);
			button.setBackgroundResource(R.drawable.news_selectitem_nevigationbar);
			button.setText(childForums.get(i).getForumName());
			button.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
			// Wider screens get the smaller text: a 1080 px width gives 12, while a 320 px width
			// gives 18.
			if (this.toolbarWidth >= 480) {
				button.setTextSize(12.0f);
			} else {
				button.setTextSize(18.0f);
			}
			button.setOnClickListener(this);
			button.setPadding(3, 5, 3, 5);
			// The first tab is marked selected and recorded as buttonlastSelect, whatever
			// curFocusIndex holds.
			if (i == 0) {
				buttonlastSelect = button;
				button.setSelected(true);
			} else {
				button.setSelected(false);
			}
			button.setVisibility(View.VISIBLE);
			buttonList.add(button);
			barsLinearLayout.addView(button, params);
		}
		invalidate();
	}

	/**
	 * Shows flist in the title area: it hides the arrows when there is at most one forum, fills
	 * titleStr for the popup, and then initialises the forum matching curForumId.
	 */
	private void showForum() {

		if (flist == null || flist.size() <= 1) {
			up.setVisibility(View.INVISIBLE);
			down.setVisibility(View.INVISIBLE);
			push_title.setEnabled(false);
		}
		this.titleStr = new String[flist.size()];
		for (int j = 0; j < flist.size(); j++) {
			titleStr[j] = flist.get(j).getForumName();
		}
		// Defaults to the first forum when curForumId is empty or matches no forum.
		int forumIndex = 0;
		if (!"".equals(curForumId)) {
			for (int i = 0; i < flist.size(); i++) {
				if (curForumId.equals(flist.get(i).getForumId())) {
					forumIndex = i;
					break;
				}
			}
		}

		// False only when flist is empty, in which case nothing is initialised.
		if (forumIndex < flist.size()) {
			pushForumStruct = flist.get(forumIndex);
			ArrayList<PushChildForumStruct> childForums = pushForumStruct.getChildForums();
			// curFocusIndex moves to the child matching curChildForumId; when none matches, it
			// keeps its previous value.
			for (int i = 0; i < childForums.size(); i++) {
				if (!"".equals(curChildForumId) && childForums.get(i).getForumId().equals(curChildForumId)) {
					curFocusIndex = i;
					break;
				}
			}
			initForum();
		}
	}

	/** 拉起窗口 */
	private void showPopupView() {
		// Opens only when titles have been built. The popup width is the title width plus twice
		// the left margin, so a 300 px title with a 10 px margin gives 320 px, and it is shifted
		// left and up by the margins.
		if (titleStr != null && titleStr.length > 0) {
			setImageUp();
			hexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(
					R.layout.component_weituo_login_yyb_list, null);
			hexinSpinnerExpandView.setAdapter(mContext, titleStr, 0, this);

			popupWindow = new PopupWindow(push_title);
			float leftMargin = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
			float topMargin = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
			int popwindowWidth = push_title.getWidth() + (int) (2 * leftMargin);
			popupWindow.setWidth(popwindowWidth);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			// With a background set and outside touch enabled, touches outside the popup dismiss
			// it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setContentView(hexinSpinnerExpandView);
			popupWindow.showAsDropDown(push_title, -(int) leftMargin, -(int) topMargin);
			// Dismissal is routed to onDismiss, which restores the down arrow and clears the
			// spinner.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					PushMessagePage.this.onDismiss();
				}
			});
		}
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam data) {
		// Only an EQGotoParam carrying a Bundle is read; it supplies the parent forum id, the
		// child forum id and the switch flag.
		if (data instanceof EQGotoParam) {
			if (data.getValue() instanceof Bundle) {
				Bundle arguments = (Bundle) data.getValue();
				this.curForumId = arguments.getString("pforum");
				this.curChildForumId = arguments.getString("forum");
				this.isNeedSwitchForum = arguments.getBoolean("switchForum", false);
			}
		}

	}

	@Override
	public int OnNotifyProcess(String data) {
		return 0;
	}

	@Override
	public void onActivity() {
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public TitleStruct getTitleStruct() {
		return titleBarStruct;
	}

	@Override
	public void onForeground() {
		// The forum lookup runs only until hasRequestForum is set. After that, each foreground
		// just refreshes the focused page, replays a tab pending after login and applies any
		// requested switch.
		initTheme();
		if (!hasRequestForum) {
			// The first time login is needed, an activity action is executed once and this call
			// ends without requesting forums.
			if (needLogin() && !isShowHq) {
				isShowHq = true;
				// 弹咨询页面
				EQAction action = new EQGotoActivityAction(1, 0, false);
				EQGotoParam param = new EQGotoParam(97, 7);
				action.setParam(param);
				MiddlewareProxy.executorAction(action);
				return;
			} else if (needLogin() && isShowHq) {
				// 弹咨询页面后退出就不请求定制
				return;
			} else { // 其他情况请求定制
				getForumList();
			}
		} 
		if(msgViewList != null && !msgViewList.isEmpty()) {
			View childAt = msgViewList.get(curFocusIndex);
			if(childAt instanceof Component) {
				((Component)childAt).onForeground();
			}
		}
		// Passing null makes onClick fall through to its last branch, where indexOf gives -1 and
		// the pending pickIndex is used instead.
		if (pickIndex != -1) {
			onClick(null);
		}
		// The switch runs after the forum and pages are in place, because switchForum looks up
		// children of pushForumStruct.
		if (isNeedSwitchForum) {
			isNeedSwitchForum = false;
			switchForum();
		}
	}

	@Override
	public void onRemove() {
		// Clears the push badge when the page is removed.
		PushBadgeHelper.getInstance().clearBadge();
		
	}

	@Override
	public void onClick(View view) {
		// The down arrow and title open the dropdown. The clear and alert controls open a
		// confirmation dialog. Tapping the selected tab does nothing, and any other view is
		// treated as a tab.
		if (this.down == view || this.push_title == view) {
			showPopupView();
		} else if (view == clearAll || view == tvClearAll) {
			if(this.msgViewList != null) {
				showConfirmDialog (getContext(), "系统提示", "确认删除本栏目所有信息？", new OnClickListener(){
					@Override
					public void onClick(View v) {
						// After confirmation, the focused list receives operation 4 and the stored
						// dialog is dismissed.
						msgViewList.get(curFocusIndex).optForum(4);
						dialog.dismiss();
					}
				});
			}
		} else if (view == alertLayout) {
			if(this.msgViewList != null) {
				showConfirmDialog (getContext(), "系统提示", "确认"+alertOpt.getText().toString()+"?", new OnClickListener(){
					@Override
					public void onClick(View v) {
						// The current label decides the operation: text containing "开" sends 5,
						// and any other text sends 6.
						if (alertOpt.getText().toString().contains("开")) {
							msgViewList.get(curFocusIndex).optForum(5);
						} else {
							msgViewList.get(curFocusIndex).optForum(6);
						}
						dialog.dismiss();
					}
				});
			}
		} else if(view == buttonlastSelect){
			//重复点击
		} else {
			// indexOf gives -1 for views not in buttonList; isJumpToLogin may redirect and stop
			// here.
			int index = buttonList.indexOf(view);
			if (isJumpToLogin(index)) {
				return;
			}
			// A pending pickIndex is used only when no tab was matched, and it is reset once
			// consumed.
			if (this.pickIndex > -1) {
				if (index == -1) {
					index = pickIndex;
					this.pickIndex = -1;
				}
			}
			this.mvScroller.setCurrentView(index);
		}
	}

	/**
	 * The dialog is kept in the field so the OK listeners can dismiss it; each call replaces the
	 * previous reference.
	 */
	public void showConfirmDialog(Context context, String title, String tip, android.view.View.OnClickListener l) {
	        String okStr = context.getResources().getString(R.string.button_ok);
	        dialog = DialogFactory.createMessageDialog(context, title, (CharSequence) tip, context.getResources().getString(R.string.button_cancel), okStr);
	        
	        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
	        okBtn.setOnClickListener(l);
	        Button canBtn = (Button) dialog.findViewById(R.id.cancel_btn);
	        canBtn.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if(dialog != null)
	                    dialog.dismiss();
	            }
	        });
	        dialog.show();
	    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id, int drawtoid) {
		popupWindow.dismiss();
		setImageDown();
		pushForumStruct = flist.get(position);
		if (curForumId.equals(pushForumStruct.getForumId())) {//重复点击
			return ;
		}
		curFocusIndex = 0;
		curForumId = pushForumStruct.getForumId();
		initForum();
	}

	/**
	 * Posted so the arrow swap runs on the view's queue; after it, the down arrow is visible and
	 * the up arrow is gone.
	 */
	public void setImageDown() {
		post(new Runnable() {
			@Override
			public void run() {
				PushMessagePage.this.down.setVisibility(View.VISIBLE);
				PushMessagePage.this.up.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * The reverse of setImageDown, called just before the popup opens.
	 */
	public void setImageUp() {
		post(new Runnable() {
			@Override
			public void run() {
				PushMessagePage.this.down.setVisibility(View.GONE);
				PushMessagePage.this.up.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onDismiss() {
		setImageDown();
		if (hexinSpinnerExpandView != null) {
			hexinSpinnerExpandView.clearData();
			hexinSpinnerExpandView = null;
		}
	}

	@Override
	public void onBackground() {
		// Closes an open popup so it does not stay on screen while the page is in the background.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onViewChange(int curIndex) {
		Logger2.debug("PushMessage", "curIndex=" + curIndex);
		if (isJumpToLogin(curIndex)) {
			return;
		}
		notifySelectChanged(curIndex);
		View childAt = msgViewList.get(curIndex);
		if(childAt instanceof Component) {
			((Component)childAt).onForeground();
		}
	}
	
	/**
	 * Both constructors get the window manager from the application context and reset the request
	 * and redirect flags; views are bound later in onFinishInflate.
	 */
	public PushMessagePage(Context context) {
		super(context);
		this.wm = (WindowManager) this.getContext().getApplicationContext().getSystemService(android.content.Context.WINDOW_SERVICE);
		this.hasRequestForum = false;
		this.hasAuthorityFids = "";
		this.isShowHq = false;
	}

	public PushMessagePage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.wm = (WindowManager) getContext().getApplicationContext().getSystemService(android.content.Context.WINDOW_SERVICE);
		this.hasRequestForum = false;
		this.hasAuthorityFids = "";
		this.isShowHq = false;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mContext = getContext();
		mInflater = LayoutInflater.from(mContext);
		dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// The screen width in pixels becomes the tab strip width that showChildrenForum divides
		// among the tabs.
		toolbarWidth = dm.widthPixels;
		barsLinearLayout = (LinearLayout) findViewById(R.id.push_bars);
		requestUrl = getContext().getResources().getString(R.string.push_forum_url);
		push_rl = (RelativeLayout) TitleBarViewBuilder.buildPushView(getContext(), DEFAULT_FORUM); // 设置视图信息
		push_title = (TextView) push_rl.findViewById(R.id.browserlist_title);
		push_title.setOnClickListener(this);
		down = (ImageView) push_rl.findViewById(R.id.down);
		down.setOnClickListener(this);
		up = (ImageView) push_rl.findViewById(com.evtanix.R.id.up);
		up.setOnClickListener(this);
		push_title.setVisibility(View.INVISIBLE);
		down.setVisibility(View.INVISIBLE);
		up.setVisibility(View.INVISIBLE);

		initTitleBar();
		mSeparator = (TextView) findViewById(R.id.separator2);
		mSeparator.setVisibility(View.INVISIBLE);
		mvScroller = (HXUIViewScroller) findViewById(R.id.page_queue_scroller);
		// A placeholder page lets the scroller initialise before any forums arrive; the first
		// initPage removes it.
		mvScroller.addView(new LinearLayout(mContext));
		mvScroller.initWorkspace(0);
		PreferenceHelper.getSharedPreferences(getContext(), "_sp_readed_push_msgids", "_key_readed_push_msgid_"
				+ MiddlewareProxy.getUserId());
		
		// Defaults to 10000, so only an explicit value of 1 turns on the authority request.
		qsType = MiddlewareProxy.getFunctionManager().getFunctionValue("qs_type", 10000);
		int pushClearOrReadStatus = MiddlewareProxy.getFunctionManager().getFunctionValue("push_show_clear_and_prompt", 0);
		optLayout = (RelativeLayout) findViewById(R.id.clear_alert_layout);
		// The clear and alert row stays hidden unless "push_show_clear_and_prompt" returns 10000.
		if (pushClearOrReadStatus==10000) {
			optLayout.setVisibility(VISIBLE);
		}
		clearAll = (RelativeLayout) findViewById(R.id.clearall);
		clearAll.setOnClickListener(this);
		alertOpt = (TextView) findViewById(R.id.alertopt);
		alertLayout = (RelativeLayout) findViewById(R.id.alert_layout);
		alertLayout.setOnClickListener(this);
		
		// Enables the login guard used by isJumpToLogin for tab changes.
		if (MiddlewareProxy.getFunctionManager().getFunctionValue("push_forum_change_check_login", 0) == 10000) {
			isNeedCheckLoginForForum = true;
		} else {
			isNeedCheckLoginForForum = false;
		}
		isTempInfoCanGetMessage = getContext().getResources().getBoolean(R.bool.is_temp_info_can_read_message);
		// No tab is pending after login when the page is first built.
		pickIndex = -1;
		tvClearAll = (TextView) findViewById(R.id.clear_all_tv);
	}

	@Override
	public void onPageFinishInflate(HXUIController hxuiController) {
		
	}

	@Override
	public void onNotifyTabbarShouldChange(int pageId) {
		
	}

	@Override
	public void onComponentContainerBackground() {
		
	}

	@Override
	public void onComponentContainerForeground() {
		
	}

	@Override
	public void onComponentContainerRemove() {
		
	}

	@Override
	public void forumDataBack(int type, JSONObject obj) {
		if (type==1) {
			clearAll.setVisibility(VISIBLE);
			clearAll.setClickable(true);
		} else if (type==2) {
			initAlertButton(obj.optInt("r"));
		}
	}

	@Override
	public void forumForceGround(PushChildForumStruct pushChildForumStruct) {
		alertLayout.setVisibility(INVISIBLE);
		alertLayout.setClickable(false);
		initAlertButton(pushChildForumStruct.alertStatus);
	}

	@Override
	public void onViewLocked(boolean islock) {
		
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item)
	{
		return false;
	}
	
	/**
	 * Finds the index of curChildForumId among the current forum's children and scrolls to it only
	 * when it is found and differs from the current screen.
	 */
	private void switchForum() {
		int switchIndex = -1;
		if (pushForumStruct != null) {
			ArrayList<PushChildForumStruct> children = pushForumStruct.getChildForums();
			if (children != null && curChildForumId != null) { // 获取要切换的页面的下标
				for (int i = 0; i < children.size(); i++) {
					if (curChildForumId.equals(children.get(i).getForumId())) {
						switchIndex = i;
						break;
					}
				}
			}
		}
		if (switchIndex != -1 && switchIndex != mvScroller.getCurrentScreen()) {
			mvScroller.setCurrentView(switchIndex);
		}
	}
}
