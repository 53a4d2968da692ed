/*
 * Shows one push message's detail at a time and lets the user step through a list of messages with
 * next and previous arrows. Each step moves msgPosition, then MarkReadTask on the thread pool
 * posts that message's rid to the detail URL, parses the reply with parseMessage and hands the
 * result to QueueHandler, which shows it in the PushMessageContent browser. A 30-second
 * TimeoutTask runs alongside each detail request and shows a toast if it fires before a reply
 * arrives. Showing an unread message also sends a read receipt through ReadReportTask and appends
 * its rid to the shared preference that PushMessageList reads when it returns to the foreground.
 */
package com.evtanix.android.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.HeaderProvider;
import unnamed.HttpRequestFactory;
import unnamed.PushMessage;
import unnamed.PushRequestParams;
import unnamed.Logger;
import unnamed.ActionEvent;
import unnamed.PreferenceUtil;
import unnamed.RequestSender;
import unnamed.ThreadPool;

/**
 * 消息详情页面
 */
public class PushMessageContentPageQueue extends RelativeLayout
	implements View.OnClickListener{

	/**
	 * Fields and result codes of the read-receipt reply; parseJsonString treats an r of -1, or a
	 * missing r, as failure.
	 */
	public static final String KEY_MSG = "msg";
	public static final String KEY_R = "r";
	public static final int KEY_FAIL = -1;
	public static final int KEY_SUCSS = 1;
	
	private String defaultTitle;
	
	private Button backButton;
	
	//存放消息列表的对象
	private ArrayList messages = null;
	
	/**
	 * -1 means no message is selected yet; onClick moves this with ++ or -- before indexing
	 * messages, so it must stay within 0..totalCount-1.
	 */
	private int msgPosition = -1;
	/**
	 * Upper bound used by hasNext and setMsgPostion to decide whether the next arrow can be used.
	 */
	private int totalCount;
	
	private PushMessageContent browser;
	
	/**
	 * timer and timeoutTask are read and written under this object's monitor, because detail
	 * requests start the watchdog from a pool thread while attach and detach run on the view's
	 * thread.
	 */
	private Timer timer;
	private TimeoutTask timeoutTask;
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private PushMessageList.MessageListResult listResult = null;
		
	private ImageView nextView;
	
	private ImageView previousView;
	
	//标记已读URL
	private String readReportUrl;

	//请求消息详情的URL	
	private String detailUrl;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Created when the view is constructed, so it delivers to the looper of the constructing
	 * thread; pool and timer threads reach the UI only through it.
	 */
	private Handler handler = new QueueHandler();
	
	public PushMessageContentPageQueue(Context context) {
		super(context);
	}

	public PushMessageContentPageQueue(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PushMessageContentPageQueue(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	public int getMsgPostion(){
		return msgPosition;
	}
	public int getTotalCount(){
		return totalCount;
	}
	private PushMessage messageAt(int postion){
		return (PushMessage) messages.get(postion);
	}
	
	/**
	 * 解析服务端返回的消息内容
	 */
	private PushMessage parseMessage(String jsonString) throws JSONException {
		PushMessage pushMessage = null;
		if (jsonString != null && !"".equals(jsonString)) {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject != null) {
				JSONObject temp = jsonObject.optJSONObject(PushMessageList.KEY_DATA);
				if (temp != null) {
					pushMessage = new PushMessage();
					pushMessage.setRid(temp.optString(PushMessageList.KEY_RID));
					pushMessage.setMsgId(temp.optString(PushMessageList.KEY_MSGID));
					pushMessage.setTitle(temp.optString(PushMessageList.KEY_TITLE));
					pushMessage.setAuthor(temp.optString(PushMessageList.KEY_AUTHOR));
					pushMessage.setSource(temp.optString(PushMessageList.KEY_SOURCE));
					pushMessage.setSender(temp.optString(PushMessageList.KEY_SENDER));
					pushMessage.setCreateTime(temp.optLong(PushMessageList.KEY_CREATETIME));
					pushMessage.setRead(temp.optInt(PushMessageList.KEY_READ));
					pushMessage.setCv(temp.optString(PushMessageList.KEY_CV));
					pushMessage.setContent(temp.optString(PushMessageList.KEY_CONTENT));
					pushMessage.setAnnex(temp.optString(PushMessageList.KEY_ANNEX));
					pushMessage.setForum(temp.optString(PushMessageList.KEY_FORUM));
					pushMessage.setPForum(temp.optString(PushMessageList.KEY_PFORUM));
					pushMessage.setIntro(temp.optString(PushMessageList.KEY_INTRO));
					pushMessage.setExpress(temp.optString(PushMessageList.KEY_EXPRESS));
				}
			}
		}
		return pushMessage;
	}
	
	
	/**
	 * Despite its name this only queues a detail request for the message's rid; a null message
	 * queues nothing.
	 */
	private void markAsRead(PushMessage message) {
		if (message != null) {
			ThreadPool.getInstance().execute(new MarkReadTask(message.getRid()));
		}
	}
	
	private void sendReadReport(final String url, final PushRequestParams params) {
		ThreadPool.getInstance().execute(new ReadReportTask(url, params));
	}
	
	// 交给主线程处理
	private void sendToHandler(PushMessage pushMessage) {
		// what 0 is WHAT_SHOW_MESSAGE, the only case that calls showMessage.
		Message message = handler.obtainMessage();
		message.what = 0;
		message.obj = pushMessage;
		handler.sendMessage(message);
	}

	@Override
	public void onClick(View v) {
		// The index is moved before the request, so the arrows update at once while the detail
		// arrives later. Example: at position 2 of 5, next requests message 3 and setMsgPostion(3)
		// keeps both arrows enabled.
		if (v == nextView && hasNext()) {
			markAsRead(messageAt(++msgPosition));
			setMsgPostion(msgPosition);
		} else if (v == previousView && hasPrevious()) {
			markAsRead(messageAt(--msgPosition));
			setMsgPostion(msgPosition);
		} else if (v == backButton) {
			ActionEvent event = new ActionEvent(1);
			RequestSender.executeAction(event);
		}
	}
	
	private boolean hasNext() {
		// Example: with 5 messages at position 4, 5 < 5 is false, so next does nothing.
		return (msgPosition + 1) < getTotalCount();
	}
	private boolean hasPrevious() {
		return (msgPosition - 1) >= 0;
	}
	
	private void disableNext() {
		nextView.setEnabled(false);
	}
	private void enableNext() {
		nextView.setEnabled(true);
	}
	private void disablePrevious() {
		previousView.setEnabled(false);
	}
	private void enablePrevious() {
		previousView.setEnabled(true);
	}
	private void initViews() {
		backButton = (Button) findViewById(R.id.systembar_return);
		if (backButton != null) {
			backButton.setOnClickListener(this);
		}
		Resources resources = getContext().getResources();
		
		readReportUrl = resources.getString(R.string.url_push_readreport);
		detailUrl = resources.getString(R.string.url_push_detail);
		defaultTitle = resources.getString(R.string.push_message_content_title);
		
		nextView = (ImageView)findViewById(R.id.im_push_next);
		previousView = (ImageView)findViewById(R.id.im_push_previous);

		nextView.setOnClickListener(this);
		previousView.setOnClickListener(this);
		
		browser = (PushMessageContent) findViewById(R.id.pmc_push_content);
		
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		
		// Adds a zero-sized text view to the layout; it carries no content.
		PlaceholderView ph = new PlaceholderView(getContext());
		ph.setHeight(0);
		ph.setWidth(0);
		addView(ph);
		
		TextView titleView = (TextView)findViewById(R.id.title);
		titleView.setText("消息详情");
	}
	
	
	/**
	 * 启动等待狗计时器
	 */
	private synchronized void startTimeout() {
		// Does nothing while the view is detached (timer null). Any pending watchdog is cancelled
		// first, so only the latest request can time out.
		if (timer != null) {
			cancelTimeout();
			timeoutTask = new TimeoutTask();
			timer.schedule(timeoutTask, 30000);
		}
	}
	
	/**
	 * 取消等待狗计时器
	 */
	private synchronized void cancelTimeout() {
		if(timer != null && timeoutTask != null){
			timeoutTask.cancel();
			timeoutTask = null;
		}
	}
	
	private String currentUserId() {
		String uid = null;
		
		UserInfo account = MiddlewareProxy.getUserInfo();
		// Returns null when no account is logged in or isMtUser is true; otherwise the trimmed
		// user name.
		if(account!=null && !account.isMtUser()) {
			uid = account.getUserName();
			if(uid != null && !"".equals(uid)) {
				uid = uid.trim();
			}
		}
		
		return uid;
	}
	
	
	private void showMessage(PushMessage pushMessage) {
		String sender = pushMessage.getSender();
		// The message id is what the browser receives as the URL for both sender types.
		String url = pushMessage.getMsgId();
		StringBuilder title = new StringBuilder();
		title.append("来源:").append(pushMessage.source);
		title.append("   ").append("发布时间:")
			.append(dateFormat.format(new Date(pushMessage.getCreateTime())));
		String content = pushMessage.getContent();
		if (content == null) {
			content = "";
		}
		// Only senders "hl" and "pt" load anything; any other sender leaves the browser unchanged,
		// yet the read bookkeeping below still runs.
		if ("hl".equals(sender)) {
			browser.loadURL(url, title.toString(), content);
		} else if ("pt".equals(sender)) {
			browser.loadContent(url, title.toString(), content);
		}
		
		// 请求后台标记已读
		if(pushMessage.getRead() == 0) {
			sendReadReport(readReportUrl, new PushRequestParams(
					currentUserId(), pushMessage.getRid()));

			// The preference holds rids joined by commas, e.g. "a" after the first read and "a,b"
			// after the second.
			String readedIds = PreferenceUtil.getString(getContext(),
					"_sp_readed_push_msgids", "_key_readed_push_msgid");
			if (readedIds == null || "".equals(readedIds)) {
				readedIds = pushMessage.getRid();
			} else {
				readedIds += "," + pushMessage.getRid();
			}

			PreferenceUtil.putString(getContext(),
					"_sp_readed_push_msgids", "_key_readed_push_msgid", readedIds);
			
			//更新当前阅读状态为已读
			for (Object item : messages) {
				PushMessage shown = (PushMessage) item;
				if (pushMessage.getRid().equals(shown.getRid())) {
					shown.setRead(1);
				}
			}
		}
		
	}
	
	/**
	 * Example: with totalCount 1 and position 0, both arrows are disabled; with 3 messages at
	 * position 1, both are enabled.
	 */
	public void setMsgPostion(int position) {
		this.msgPosition = position;
		if (position == 0) {
			disablePrevious();
		}
		if (position == getTotalCount() - 1) {
			disableNext();
		}
		if (position != 0) {
			enablePrevious();
		}
		if (position != getTotalCount() - 1) {
			enableNext();
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The timer must exist before any detail request, or startTimeout skips the watchdog.
		timer = new Timer();
		initViews();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		synchronized (this) {
			// Recreates the timer when the view is attached again after onDetachedFromWindow
			// discarded it.
			if (timer == null) {
				timer = new Timer();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		synchronized (this) {
			if (timer != null) {
				// Timer.cancel drops all scheduled tasks; timeoutTask is cleared so cancelTimeout
				// does not act on a task of the discarded timer.
				timer.cancel();
				timer = null;
				timeoutTask = null;
			}
		}
	}
	
	/**
	 * 解析标记已读服务返回的数据
	 */
	public boolean parseJsonString(String jsonString) {
		// Returns true only when the reply parses and r is anything other than -1.
		boolean isSend = false;
		if (jsonString != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// A missing "r" counts as failure, because the default is KEY_FAIL. If the JSON
				// cannot be parsed, the exception is only printed and the method returns
				// false. A null string returns false.
				int resultType = jsonObject.optInt(KEY_R, KEY_FAIL);
				if (resultType == KEY_FAIL) {
					Logger.i("PushMessageContentPageQueue",
							"已读回执提交失败 : " + jsonObject.optString(KEY_MSG));
					return isSend;
				}
				isSend = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isSend;
	}

	private static final int WHAT_SHOW_MESSAGE = 0;
	private static final int WHAT_TIMEOUT = 1;

	/**
	 * 主线程处理：显示请求到的消息详情，或提示请求超时
	 */
	public class QueueHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_SHOW_MESSAGE:
				// Stops the watchdog so no timeout toast follows a detail that arrived in time.
				cancelTimeout();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (msg.obj instanceof PushMessage) {
					showMessage((PushMessage) msg.obj);
				}
				break;
			case WHAT_TIMEOUT:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Only informs the user; the pool thread may still deliver the detail later, and
				// it will then be shown.
				android.widget.Toast.makeText(getContext(), "请求超时", android.widget.Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 请求切换到的消息的详情，解析后交给主线程显示（显示时标记已读）
	 */
	public class MarkReadTask implements Runnable {
		private String rid;

		public MarkReadTask(String rid) {
			this.rid = rid;
		}

		@Override
		public void run() {
			// Runs on a pool thread, which is why startTimeout and cancelTimeout are synchronized.
			startTimeout();
			try {
				PushRequestParams params = new PushRequestParams(currentUserId(), rid);
				String body = (String) HttpRequestFactory.post(detailUrl).headers(HeaderProvider.getHeaders())
						.params(params.getSimpleMsgIdsParams()).execute().getBody();
				// A null or empty body gives a null message, so nothing is shown and the watchdog
				// eventually fires its toast.
				PushMessage pushMessage = parseMessage(body);
				if (pushMessage != null) {
					sendToHandler(pushMessage);
				}
			} catch (Exception e) {
				Logger.i("PushMessageContentPageQueue", "请求消息详情失败 : " + e.getMessage());
			}
		}
	}

	/**
	 * 提交已读回执
	 */
	public class ReadReportTask implements Runnable {
		private String url;
		private PushRequestParams params;

		public ReadReportTask(String url, PushRequestParams params) {
			this.url = url;
			this.params = params;
		}

		@Override
		public void run() {
			try {
				// The receipt outcome is only logged by parseJsonString; local state is already
				// marked read before this runs.
				String body = (String) HttpRequestFactory.post(url).headers(HeaderProvider.getHeaders())
						.params(params.getMarkMessagesReadParams()).execute().getBody();
				parseJsonString(body);
			} catch (Exception e) {
				Logger.i("PushMessageContentPageQueue", "已读回执提交失败 : " + e.getMessage());
			}
		}
	}

	/**
	 * 等待狗：详情请求超时
	 */
	public class TimeoutTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread, so it hands the timeout to the handler instead of touching
			// views.
			handler.obtainMessage(WHAT_TIMEOUT).sendToTarget();
		}
	}

	/**
	 * 不占位置的空白视图
	 */
	public class PlaceholderView extends TextView {
		public PlaceholderView(Context context) {
			super(context);
		}
	}
}
