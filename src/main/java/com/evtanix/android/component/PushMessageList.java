/*
 * Pull-to-refresh list of push messages for one forum, loaded page by page from the server. The
 * first onForeground builds request parameters from the forum set by setmPushChildForumStruct;
 * MessageLoadTask runs on the thread pool, posts to the message URL, parses with parseMessageList
 * and hands the result to onMessagesLoaded on the handler's looper, which appends to messages and
 * advances page. A 20-second RefreshTask shows a timeout toast if a request outlasts it. Tapping
 * an item sends the list and index to the content page, filtered by message age when the forum
 * lacks authority, and each return to the foreground applies the read-id preference written by the
 * content page.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.view.PullToRefreshExpandableListView;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HeaderProvider;
import unnamed.HttpRequestFactory;
import unnamed.PushMessage;
import unnamed.PageLifecycle3;
import unnamed.Logger;
import unnamed.PageStateListener;
import unnamed.RequestFrame;
import unnamed.RuntimeParam;
import unnamed.PreferenceUtil;
import unnamed.RequestSender;
import unnamed.ThreadPool;
import unnamed.PushChildForumStruct;
import unnamed.PushRequestParams;

/**
 * 推送消息列表，实现了下拉刷新
 */
public class PushMessageList extends PullToRefreshExpandableListView implements
		AdapterView.OnItemClickListener, PageStateListener, PageLifecycle3,
		PullToRefreshExpandableListView.OnRefreshListener {

	/**
	 * ListHandler acts only on what values 1, 2 and 5; because the tip-dialog codes reuse 1 and 2,
	 * any message sent with WHAT_UPDATELISTVIEW or WHAT_SHOWNOTICE would open a tip dialog.
	 */
	public static final int WHAT_UPDATELISTVIEW = 1;
	public static final int WHAT_SHOWNOTICE = 2;
	public static final int WHAT_PROGRESSDIALOG_SHOW = 3;
	public static final int WHAT_PROGRESSDIALOG_CANCEL = 4;
	public static final int WHAT_SHOWNOTICE_OUTTIME= 5;
	public static final int WHAT_SHOW_TIP_DIALOG_ZSQK= 1;
	public static final int WHAT_SHOW_TIP_DIALOG_FHLC = 2;
	

	/**
	 * JSON field names of the list reply; PushMessageContentPageQueue.parseMessage reads the
	 * detail reply with the same keys.
	 */
	public static final String KEY_ANNEX = "annex";
	public static final String KEY_AUTHOR = "author";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_CREATETIME = "createtime";
	public static final String KEY_CSHOW = "cshow";
	public static final String KEY_CV = "cv";
	public static final String KEY_DATA = "data";
	public static final String KEY_EXPRESS = "express";
	public static final String KEY_FORUM = "forum";
	public static final String KEY_INTRO = "intro";
	public static final String KEY_MSGID = "msgid";
	public static final String KEY_PFORUM = "pforum";
	public static final String KEY_R = "r";
	public static final String KEY_READ = "read";
	public static final String KEY_RID = "rid";
	public static final String KEY_SENDER = "sender";
	public static final String KEY_SOURCE = "source";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MSG = "msg";
	public static final String KEY_TOTALPAGE = "totalpage";
	public static final String KEY_TOTALELEM = "totalelem";
	public static final String KEY_PAGE = "page";

	public static final int KEY_FAIL = -1;
	public static final int KEY_SUCSS = 1;

	private PushChildForumStruct childForum;
	private PushRequestParams requestParams;

	private Timer timer;
	private RefreshTask refreshTask;
	private Context context;

	private MessageListAdapter adapter;
	private AlertDialog dialog;
	/**
	 * Ensures the initial request is sent only on the first onForeground; later returns only
	 * reapply read state.
	 */
	private boolean firstForeground = true;
	/**
	 * Number of messages in the most recently loaded page.
	 */
	private int lastCount;
	/**
	 * Chosen by setmPushChildForumStruct; stays 0 for other forums, and 0 matches no case in
	 * showTipIfNeeded, so no tip appears.
	 */
	private int msgType;
	/**
	 * Next page number to request; starts at 1 and advances only when the server reports more
	 * pages.
	 */
	private int page = 1;
	// 存放消息列表的对象, 包含消息rid, 发布时间, 来源等字段
	private ArrayList messages = new ArrayList();
	/**
	 * Set by a pull-down refresh so the next successful result replaces the list instead of
	 * appending.
	 */
	private boolean refreshing = false;

	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	
	private String startDate;

	// 用于加载无数据时的提示View
	private LayoutInflater inflater = null;
	private TextView emptyView = null;
	private FrameLayout.LayoutParams emptyParams = null;
	private String emptyText = "暂无数据";

	private Handler handler = new ListHandler();
	
	/**
	 * When false, onItemClick hides messages younger than 24 hours from the content page.
	 */
	private boolean hasAuthority = true;

	
	public PushMessageList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public PushMessageList(Context context) {
		super(context);
	}
	public PushMessageList(Context context, int t) {
		super(context, t);
	}
	
	/**
	 * Ignores content and always reports 0.
	 */
	public int OnNotifyProcess(String content) {
		return 0;
	}
	
	/**
	 * 解析消息列表
	 */
	private MessageListResult parseMessageList(String jsonString) throws JSONException {
		// Always returns a result object with an empty message list and page info. When r is
		// missing or -1 it sets the error from msg, and getString throws if msg is absent;
		// otherwise data must be a JSON array string.
		MessageListResult resultObj = new MessageListResult();
		ArrayList messages = new ArrayList();
		resultObj.setMessages(messages);
		PageInfo pageInfo = new PageInfo();
		resultObj.setPageInfo(pageInfo);
		if (jsonString != null && !"".equals(jsonString)) {
			JSONObject jsonObject = new JSONObject(jsonString);
			int r = jsonObject.optInt(KEY_R, KEY_FAIL);
			if (r == KEY_FAIL) {
				resultObj.setError(jsonObject.getString(KEY_MSG));
			} else {
				String temp = jsonObject.getString(KEY_DATA);
				JSONArray array = new JSONArray(temp);
				int size = array.length();
				JSONObject obj;
				PushMessage message;
				for (int i = 0; i < size; i++) {
					message = new PushMessage();
					obj = array.getJSONObject(i);
					message.setRid(obj.optString(KEY_RID));
					message.setMsgId(obj.optString(KEY_MSGID));
					message.setTitle(obj.optString(KEY_TITLE));
					message.setAuthor(obj.optString(KEY_AUTHOR));
					message.setSource(obj.optString(KEY_SOURCE));
					message.setSender(obj.optString(KEY_SENDER));
					message.setCreateTime(obj.optLong(KEY_CREATETIME));
					message.setRead(obj.optInt(KEY_READ));
					message.setCv(obj.optString(KEY_CV));
					message.setContent(obj.optString(KEY_CONTENT));
					message.setAnnex(obj.optString(KEY_ANNEX));
					message.setForum(obj.optString(KEY_FORUM));
					message.setPForum(obj.optString(KEY_PFORUM));
					message.setIntro(obj.optString(KEY_INTRO));
					message.setExpress(obj.optString(KEY_EXPRESS));

					messages.add(message);
				}
				// Without a page object the reply counts as a single page, e.g. 7 messages give
				// totalPages 1 and totalElements 7, so onMessagesLoaded disables footer loading.
				String pageString = jsonObject.optString(KEY_PAGE);
				if (pageString != null && !"".equals(pageString)) {
					JSONObject pageObject = new JSONObject(pageString);
					pageInfo.totalPages = pageObject.optInt(KEY_TOTALPAGE);
					pageInfo.totalElements = pageObject.optInt(KEY_TOTALELEM);
				} else {
					pageInfo.totalPages = 1;
					pageInfo.totalElements = messages.size();
				}
			}
		}
		return resultObj;
	}
	
	private void requestMessages() {
		ThreadPool.getInstance().execute(new MessageLoadTask());
	}
	
	/**
	 * 今天日期前推3个月
	 */
	private String getStartDate() {
		// The calendar is lenient, so a negative month rolls back into the previous year: month
		// index 1 minus 3 is -2, which becomes index 10 of the year before.
		DateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		GregorianCalendar cal = new GregorianCalendar();
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 3);
		return fmt.format(cal.getTime());
	}
	
	/**
	 * 显示对话框
	 */
	private void showTipIfNeeded(){
		// The tip is wanted only when the function setting qs_type is 1; when the setting is
		// absent the default 10000 means no tip. An open dialog also suppresses a second one.
		int qstype = MiddlewareProxy.getFunctionManager().getInt("qs_type", 10000);
		boolean isNeed = qstype == 1;
		if(dialog != null && dialog.isShowing()){
			isNeed = false;
		}
		if(isNeed){
			switch (msgType) {
			case WHAT_SHOW_TIP_DIALOG_ZSQK:
				handler.obtainMessage(WHAT_SHOW_TIP_DIALOG_ZSQK).sendToTarget();
				break;
			case WHAT_SHOW_TIP_DIALOG_FHLC:
				handler.obtainMessage(WHAT_SHOW_TIP_DIALOG_FHLC).sendToTarget();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 无数据时显示提示View
	 */
	private void refreshEmptyView() {
		// The empty view is always removed first, because a view that already has a parent cannot
		// be added again; this keeps repeated refreshes from adding it twice.
		if (messages != null && messages.size() > 0) {
			refreshableViewHolder.removeView(emptyView);
		} else {
			refreshableViewHolder.removeView(emptyView);
			refreshableViewHolder.addView(emptyView, emptyParams);
			refreshableViewHolder.setBackgroundColor(0xFF000000);
		}
	}
	
	/**
	 * Nothing is scheduled after onRemove has discarded the timer until onForeground makes a new
	 * one.
	 */
	private void startTimeout() {
		if (timer != null) {
			refreshTask = new RefreshTask();
			timer.schedule(refreshTask, 20000L);
		}
	}
	
	private void cancelTimeout() {
		if (timer != null && refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		RequestFrame frame=new RequestFrame(1,2063);
		ArrayList msgs = null;
		// With authority the whole list is passed and the tapped position stays valid.
		if(hasAuthority){
			msgs = messages;
		} else {
			PushMessage clickMsg = (PushMessage) messages.get(position);
			long clickCreateTime = clickMsg.getCreateTime();
			long currTime = new Date().getTime();
			// 24*60*60*1000 is 86,400,000 ms; a message 2 hours old is within it, so only the tip
			// may appear and no navigation happens.
			if(currTime - clickCreateTime <= 24 *60 *60 *1000){
				showTipIfNeeded();
				return ;
			} else {
				// Only messages older than 24 hours are passed, and the index is recomputed in
				// that list. Example: of 5 messages, if the first 2 are recent and the 4th (index
				// 3) is tapped, it becomes index 1.
				msgs = new ArrayList();
				for (Iterator iterator = messages.iterator(); iterator
						.hasNext();) {
					PushMessage msg = (PushMessage) iterator.next();
					if(currTime -msg.getCreateTime() > 24 *60 *60 *1000){
						msgs.add(msg);
					}
				}
				position = msgs.indexOf(clickMsg);
			}
		}
		Bundle bundle = new Bundle();
		// Read by the page that frame opens as the start index and the message list.
		bundle.putInt("index", position);
		bundle.putSerializable("list", msgs);
		frame.setParam(new RuntimeParam(12, bundle));
		RequestSender.executeAction(frame);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		context = getContext();
		inflater = LayoutInflater.from(context);
		setOnRefreshListener(this);
		mRefreshableView.setOnScrollListener(this);
		mRefreshableView.setOnItemClickListener(this);
		adapter = new MessageListAdapter(getContext());
		mRefreshableView.setAdapter(adapter);
		mState = STATE_RESET;
		emptyView = (TextView) inflater.inflate(R.layout.view_empty, null);
		emptyParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		emptyParams.gravity = Gravity.CENTER;
		emptyView.setText(emptyText);
		emptyView.setTextColor(0xFFFFFFFF);
		emptyView.setBackgroundColor(0xFF000000);
		// The timer is needed before the first request, or MessageLoadTask runs without a
		// watchdog.
		timer = new Timer("timer_PushMessageList");
	}

	/**
	 * 获取当前登录用户的ID，未登录时返回null
	 */
	private String getUserId() {
		// Same rule as the content page: null without an account or for an isMtUser account,
		// otherwise the trimmed user name.
		String uid = null;
		UserInfo account = MiddlewareProxy.getUserInfo();
		if (account != null && !account.isMtUser()) {
			uid = account.getUserName();
			if (uid != null && !"".equals(uid)) {
				uid = uid.trim();
			}
		}
		return uid;
	}
	
	/**
	 * 设置选中版块后请求数据
	 */
	public void requestDataByForumId(final String fid,String pfid, String type){
		Logger.i("PushMessageList", "fid=" + fid + "  read=" + type);
		String uid = getUserId();
		// Without a user id no parameters are built, so no loading indicator appears and no
		// request is made.
		if(uid != null){
			requestParams = new PushRequestParams(uid, getStartDate(), 20, fid, pfid, type);
			showLoadingMan();
			requestMessages();
		}
	}
	
	@Override
	public void onActivity() {
		
	}
	
	@Override
	public void onBackground() {

	}
	
	@Override
	public void onForeground() {
		// onRemove cancels the timer, so a list shown again gets a new one.
		if (timer == null) {
			timer = new Timer("timer_PushMessageList");
		}
		// With no forum set, the request uses empty forum ids and read flag "-1" and grants
		// authority.
		if (firstForeground) {
			String fid="";
			String pfid ="";
			String type="-1";
			if(childForum != null){
				fid=childForum.getForumId();
				pfid=childForum.getSubForum();
				type = childForum.getReadFlag();
				// Authority is granted when the forum's auth type is 1 or it has no parent forum
				// id.
				if(childForum.getAuthType() ==1 || pfid.equals("")){
					setHasAuthority(true);
				} else {
					setHasAuthority(false);
				}
				
			} else {
				setHasAuthority(true);
			}
			requestDataByForumId(fid, pfid, type);
			firstForeground = false;
		}
		// 更新已读消息
		// 读取点击过的消息id集合
		String readedIds = PreferenceUtil.getString(getContext(), "_sp_readed_push_msgids",
				"_key_readed_push_msgid");
		// Matches by substring of the comma-joined rid list. With read flag "0" read items are
		// removed and i is stepped back so the item shifted into slot i is checked too; otherwise
		// they are flagged read.
		if (readedIds != null) {
			for (int i = 0; i < messages.size(); i++) {
				if(readedIds.contains(((PushMessage) messages.get(i)).getRid())){
					
					if(childForum != null && childForum.getReadFlag().equals("0") ){
						messages.remove(i);
						i--;
					} else {
						((PushMessage) messages.get(i)).setRead(1);
					}
				}
			}
			// 更新消息列表
			if (adapter != null) {
				// The list change is shown through the handler's looper, where
				// notifyDataSetChanged and refreshEmptyView run.
				handler.post(new RefreshRunnable());
			}
		}
	}

	@Override
	public void onRefresh(int type) {
		switch (type) {
		case 1:
			refreshing = true;
			page = 1;
			break;
		default:
			break;
		}
		requestMessages();
	}
	
	public void setmPushChildForumStruct(PushChildForumStruct childForum) {
		this.childForum = childForum;
		String pforumID = childForum.getSubForum();
		// Only these two parent forum ids select a tip type; any other id keeps the previous
		// msgType.
		if ("996012".equals(pforumID)) {
			msgType = WHAT_SHOW_TIP_DIALOG_ZSQK;
		} else if("800001".equals(pforumID)) {
			msgType = WHAT_SHOW_TIP_DIALOG_FHLC;
		} 
	}
	
	public void setHasAuthority(boolean hasAuthority) {
		this.hasAuthority = hasAuthority;
	}
	@Override
	public void lock() {
		
	}
	@Override
	public void onRemove() {
		// Cancels pending watchdogs; onForeground creates a new timer when the list is shown
		// again.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
	}
	@Override
	public ListView createRefreshableView(Context context, AttributeSet attrs) {
		// Gives the list the id android.R.id.list.
		ListView view = new ListView(context,attrs);
		view.setId(android.R.id.list);
		return view;
	}
	@Override
	public void onPageFinishInflate() {
		
	}
	@Override
	public void unlock() {
		
	}
	
	

	@Override
	public boolean isPageNeedToChageTab() {
		// 列表页没有需要拦截的状态，允许切换tab
		return true;
	}

	/**
	 * 消息列表的解析结果：消息、分页信息，失败时的错误信息
	 */
	public static class MessageListResult {
		/**
		 * error is non-null only when the server reported failure; messages and pageInfo are
		 * always set by parseMessageList.
		 */
		private ArrayList messages;
		private PageInfo pageInfo;
		private String error;

		public ArrayList getMessages() {
			return messages;
		}

		public void setMessages(ArrayList messages) {
			this.messages = messages;
		}

		public PageInfo getPageInfo() {
			return pageInfo;
		}

		public void setPageInfo(PageInfo pageInfo) {
			this.pageInfo = pageInfo;
		}

		public String getError() {
			return error;
		}

		public void setError(String error) {
			this.error = error;
		}
	}

	/**
	 * 分页信息
	 */
	public static class PageInfo {
		/**
		 * totalPages drives footer loading in onMessagesLoaded; totalElements is filled in but not
		 * read in this class.
		 */
		public int totalPages;
		public int totalElements;
	}

	/**
	 * 请求消息列表：按当前页请求，结果在主线程中加入列表
	 */
	public class MessageLoadTask implements Runnable {
		@Override
		public void run() {
			// Without request parameters (no user) the refresh indicator is only stopped and no
			// request is sent.
			if (requestParams == null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						onRefreshComplete();
					}
				});
				return;
			}
			// Cancels a watchdog left by an earlier request before starting this one's 20-second
			// watchdog.
			cancelTimeout();
			startTimeout();
			MessageListResult result = null;
			try {
				// The page number is written into the shared parameters on every request, so
				// refresh and footer loading reuse one parameter object.
				requestParams.pageNum = String.valueOf(page);
				String url = getContext().getResources().getString(R.string.push_message_url);
				String body = (String) HttpRequestFactory.post(url).headers(HeaderProvider.getHeaders())
						.params(requestParams.getForumMessagesParams()).execute().getBody();
				result = parseMessageList(body);
			} catch (Exception e) {
				Logger.i("PushMessageList", "request messages failed: " + e.getMessage());
			}
			// Runs on success and failure alike; a null result tells onMessagesLoaded the request
			// failed.
			cancelTimeout();
			final MessageListResult finalResult = result;
			handler.post(new Runnable() {
				@Override
				public void run() {
					onMessagesLoaded(finalResult);
				}
			});
		}
	}

	private void onMessagesLoaded(MessageListResult result) {
		// Stops the refresh indicator first so it ends even when the result is a failure.
		onRefreshComplete();
		if (result == null) {
			android.widget.Toast.makeText(getContext(), "请求失败", android.widget.Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.getError() != null) {
			android.widget.Toast.makeText(getContext(), result.getError(), android.widget.Toast.LENGTH_SHORT).show();
			return;
		}
		// Clearing is deferred until a successful result, so a failed refresh keeps the old list.
		if (refreshing) {
			messages.clear();
			refreshing = false;
		}
		messages.addAll(result.getMessages());
		lastCount = result.getMessages().size();
		// Example: totalPages 3 after loading page 1 moves page to 2 and enables footer loading;
		// at page 3 footer loading is turned off.
		if (result.getPageInfo().totalPages > page) {
			page++;
			isCanPullToFooterRefresh = true;
		} else {
			isCanPullToFooterRefresh = false;
		}
		adapter.notifyDataSetChanged();
		refreshEmptyView();
	}

	/**
	 * 请求超时的等待狗
	 */
	public class RefreshTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread and hands the timeout to the handler, which owns the views.
			handler.obtainMessage(WHAT_SHOWNOTICE_OUTTIME).sendToTarget();
		}
	}

	/**
	 * 主线程处理：提示对话框、超时提示
	 */
	public class ListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_SHOW_TIP_DIALOG_ZSQK:
				// Stored so showTipIfNeeded can skip a new tip while this one is showing.
				dialog = new AlertDialog.Builder(getContext())
						.setMessage(R.string.text_tip_free)
						.setPositiveButton(R.string.btn_purch, new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(android.content.DialogInterface d, int which) {
								d.dismiss();
								com.evtanix.app.event.action.EQAction action = new com.evtanix.app.event.action.EQGotoFrameAction(1, 2710);
								action.setParam(new com.evtanix.app.event.param.EQGotoParam(0,
										getContext().getResources().getString(R.string.url_wssc)));
								MiddlewareProxy.executorAction(action);
							}
						})
						.setNegativeButton(R.string.button_cancel, null)
						.create();
				dialog.show();
				break;
			case WHAT_SHOW_TIP_DIALOG_FHLC:
				dialog = new AlertDialog.Builder(getContext())
						.setMessage(R.string.text_tip_fhlc)
						.setPositiveButton(R.string.button_ok, null)
						.create();
				dialog.show();
				break;
			case WHAT_SHOWNOTICE_OUTTIME:
				// Only stops the indicator and informs the user; a reply arriving later is still
				// added by onMessagesLoaded.
				onRefreshComplete();
				android.widget.Toast.makeText(getContext(), "请求超时", android.widget.Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 刷新列表显示
	 */
	public class RefreshRunnable implements Runnable {
		@Override
		public void run() {
			adapter.notifyDataSetChanged();
			refreshEmptyView();
		}
	}

	/**
	 * 消息列表Adapter：标题和发布时间，已读消息标题变灰
	 */
	public class MessageListAdapter extends BaseAdapter {
		private LayoutInflater itemInflater;

		public MessageListAdapter(Context context) {
			itemInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row view when one is supplied and inflates a new one otherwise.
			View view = convertView;
			if (view == null) {
				view = itemInflater.inflate(R.layout.view_push_message_item, null);
			}
			TextView titleView = (TextView) view.findViewById(R.id.view_newsgroup_item_title);
			TextView sourceView = (TextView) view.findViewById(R.id.view_newsgroup_item_source);
			PushMessage message = (PushMessage) messages.get(position);
			titleView.setText(message.getTitle());
			sourceView.setText(dateFormat.format(new Date(message.getCreateTime())));
			// Messages with read 1 use the light text color; any other read value uses the dark
			// color.
			titleView.setTextColor(com.evtanix.android.theme.ThemeManager.getColor(getContext(),
					message.getRead() == 1 ? R.color.text_light_color : R.color.new_black));
			return view;
		}
	}
}
