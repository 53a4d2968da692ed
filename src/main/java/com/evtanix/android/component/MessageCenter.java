/*
 * MessageCenter is a list view of the user's push messages. On inflation it requests the message
 * list from the "push" host through MiddlewareProxy, clears the stored new-message flag, and wires
 * a ListView to a MessageListAdapter. The server reply reaches receive(), which parses the XML
 * into PushItem objects, takes each item's read state from PushService, and hands the list to the
 * adapter on the UI thread. A tap opens either a stock page or an article page and records the
 * item as read in PushService. onFinishInflate must run before receive, onForeground or a click,
 * because it creates the adapter, list and empty-note view.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.service.push.PushService;
import com.evtanix.android.ui.Component;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class MessageCenter extends LinearLayout implements Component,
		DataReceiver, AdapterView.OnItemClickListener {

	/**
	 * Sent as the page id in requestWhenEnter, together with FRAMEID as the frame id.
	 */
	public static final int PAGEID = 2689;

	public static final int FRAMEID = 2721;

	/**
	 * Holds the last id returned by InstanceRegistry.register; stays -1 until a registration
	 * succeeds.
	 */
	public int instanceid = -1;

	public ListView listView;

	public MessageListAdapter adapter;

	public PushService pushservice;

	public TextView emptyView;

	/**
	 * 已读
	 */
	public final static int SYNC_FLAG_READED = 1;

	/**
	 * 未读
	 */
	public final static int SYNC_FLAG_UNREAD = 0;

	public MessageCenter(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * 返回相隔时间
	 */
	public static String getRefreshShowTime(Context context, Date date) {
		String time = "";
		String format = "yyyy-MM-dd";
		if (date != null) {
			// 2分钟内按1分钟前返回,
			// 1小时内返回“多少分钟前”,
			// 24小时内返回多少小时前,
			// 30天内返回多少天前,
			// 30天以上返回具体的日期，比如“2012-08-15”
			long t = System.currentTimeMillis() - date.getTime(); // 相隔时间
			long hour = t / 1000 / 60 / 60;
			long day = hour / 24;
			long minute = t / 1000 / 60;
			if (t / 1000 < 120) { // 2分内
				time = String.format(context.getResources().getString(
						R.string.minute_ago), 1);
			} else if (t / 1000 >= 120 && t / 1000 < 3600) { // 1小时内
				time = String.format(context.getResources().getString(
						R.string.minute_ago), minute);
			} else if (t / 1000 >= 3600 && t / 1000 < 86400) { // 24小时内显示小时
				time = String.format(context.getResources().getString(
						R.string.hour_ago), hour);
			} else if (t / 1000 >= 86400 && t / 1000 < 86400 * 30) {
				time = String.format(context.getResources().getString(
						R.string.day_ago), day);
			} else {
				time = new SimpleDateFormat(format, Locale.CHINA).format(date);
			}
		}
		return time;

	}

	/**
	 * If the tab UI manager is active, jumps to stack 0 first. Then it opens frame 2728 with a
	 * type-19 parameter carrying an article URL built from seq, and logs the push id as checked.
	 */
	private void gotoMessagePage(String code, String pushId) {
		IHXUiManager uiManager = MiddlewareProxy.getUiManager();
		if (MiddlewareProxy.isHxTabUiManager() && uiManager != null) {
			uiManager.navigateStack(0);
		}
		EQGotoFrameAction gotoF = new EQGotoFrameAction(1, 2728);

		EQGotoParam param = new EQGotoParam(19, null);

		String url;
		url = "http://news.example/news/article.php?seq=" + code;

		param.setValue(url);
		gotoF.setParam(param);
		MiddlewareProxy.executorAction(gotoF);

		MiddlewareProxy.getUserBehaviorInstance().savePushCheckInMC(pushId);
	}

	/**
	 * Ends with no navigation and no check-in when the market id has no known stock name, so only
	 * resolvable stocks are opened and logged.
	 */
	private void gotoStockPage(String marketid, String pushId) {

		if (marketid != null) {
			String stockname = MiddlewareProxy.getStockName(marketid);
			if (null == stockname) {
				return;
			}
			EQBasicStockInfo basicStockInfo = new EQBasicStockInfo(stockname,
					marketid);

			EQGotoUnknownFrameAction gotoAction = new EQGotoUnknownFrameAction(
					1, 2205, (byte) 1, null);
			EQGotoParam param = new EQGotoParam(1, basicStockInfo);
			param.setUsedForAll();
			gotoAction.setParam(param);
			MiddlewareProxy.executorAction(gotoAction);
			MiddlewareProxy.getUserBehaviorInstance().savePushCheckInMC(pushId);
		}
	}

	/**
	 * 解析推送消息列表，出错时返回已解析的部分
	 */
	private ArrayList<PushItem> parseXML(InputStream is) {
		if (is == null) {
			return null;
		}

		ArrayList<PushItem> list = null;
		PushItem item = null;

		// 获得pull解析器对象
		XmlPullParser parser = Xml.newPullParser();
		try {
			// 指定解析的文件和编码格式
			parser.setInput(is, "UTF-8");

			// 获得当前事件
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) { // 如果不是文档结束事件
				// 获得标签的名字
				String tagname = parser.getName();

				switch (eventType) {
				case XmlPullParser.START_TAG:// 标签开始事件
					if ("push".equals(tagname)) {
						item = new PushItem();
					} else if (item != null) {
						if ("id".equals(tagname)) {
							// nextText reads the element's text and leaves the parser on its end
							// tag, so the later next() moves past the element.
							item.setPushId(parser.nextText());
						} else if ("title".equals(tagname)) {
							item.setTitle(parser.nextText());
						} else if ("seq".equals(tagname)) {
							item.setSeq(parser.nextText());
						} else if ("stockcode".equals(tagname)) {
							item.setStockCode(parser.nextText());
						} else if ("date".equals(tagname)) {
							// setDateText also tries to parse the text into the item's Date.
							item.setDateText(parser.nextText());
						}
					}
					break;

				case XmlPullParser.END_TAG:// 标签结束事件

					if ("push".equals(parser.getName()) && item != null) {
						if (list == null) {
							list = new ArrayList<PushItem>();
						}
						list.add(item);
						item = null;
					}
					break;
				}

				// 用户获得下一个事件，方便下一次循环判断
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Builds a request of CRLF-separated lines: the target host, the method, a url line that holds
	 * only the query string, and a SerApd line. With no logged-in user, nothing is sent.
	 */
	private void requestWhenEnter() {
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("host=push\r\n");// 请求的服务器名
			sb.append("flag=post\r\n");// 请求方式
			sb.append("url=");
			sb.append("reqtype=pushinfo");
			sb.append("&username=");
			sb.append(userInfo.getUserName());
			sb.append("&userid=");
			final String key = "12343";
			if (userInfo.getUserId() != null) {
				sb.append(userInfo.getUserId().trim());
			} else {
				// Used as the userid whenever UserInfo has no user id.
				sb.append(key);
			}
			sb.append("&platform=gphone\r\n");

			sb.append("SerApd=selfstock");

			String request = sb.toString();
			MiddlewareProxy.request(FRAMEID, PAGEID, getInstanceId(), request);
		}

	}

	/**
	 * Registers this view again on each call and returns the new id. If the registry queue is
	 * full, it keeps the previous value, which is -1 when no call has yet succeeded.
	 */
	public int getInstanceId() {
		try {
			instanceid = InstanceRegistry.register(MessageCenter.this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		// The reply arrives later through receive(), which needs the adapter created further down.
		requestWhenEnter();

		// 设置新消息群点为false
		SharedPreferences sp = getContext().getSharedPreferences(
				"push_setting.dat", 0);
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			UserInfo userInfo = MiddlewareProxy.getUserInfo();
			if (userInfo != null) {
				// The flag is stored under the user name when a user is known, and under
				// "is_new_push" otherwise.
				editor.putBoolean(userInfo.getUserName(), false);
			} else {
				editor.putBoolean("is_new_push", false);
			}
			editor.commit();
		}

		adapter = new MessageListAdapter();
		listView = (ListView) findViewById(R.id.message_list);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);

		pushservice = PushService.getInstance();
		emptyView = (TextView) findViewById(R.id.empty_note);
	}

	@Override
	public void lock() {
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {
		// Hides the empty note shown by an earlier empty reply; emptyView is set in
		// onFinishInflate.
		emptyView.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		PushItem item = adapter.getItem(arg2);
		if (item != null) {
			String code = item.getSeq();
			String pushId = item.getPushId();
			String marketId = item.getStockCode();
			if (pushId != null && !"".equals(pushId)) {
				// A stock code takes precedence over seq. A null or empty stock code falls through
				// to seq.
				if (marketId != null && !"".equals(marketId)) {
					// This sets type 0, the stock-page type in PushItem's type comment.
					item.setType(SYNC_FLAG_UNREAD);
					gotoStockPage(marketId, pushId);

				} else if (!"".equals(code)) {
					item.setType(SYNC_FLAG_READED);
					gotoMessagePage(code, pushId);
				}
				pushservice.updateReadedByPushId(item);
				item.setRead(true);
				adapter.notifyDataSetChanged();
			} else {
				item.setType(3);
				pushservice.updateReadedByPushId(item);

			}
		}
	}

	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	/**
	 * Only resource replies of type 4 are parsed. Parsing and the read-status merge run on the
	 * calling thread, and adapter changes are posted to the UI thread.
	 */
	@Override
	public void receive(StuffBaseStruct stuffOjbect) {
		if (stuffOjbect instanceof StuffResourceStruct) {
			StuffResourceStruct resource = (StuffResourceStruct) stuffOjbect;
			if (resource.getType() == 4) {
				byte[] buffer = resource.getBuffer();
				InputStream is = new ByteArrayInputStream(buffer);

				final ArrayList<PushItem> lp = parseXML(is);
				if (lp != null && lp.size() != 0) {
					for (PushItem item : lp) {
						// Items whose date failed to parse skip the merge and keep the default
						// unread state.
						if (item.getDate() != null) {
							PushService.PushMessage2 message = PushService.getInstance()
									.getMessageByPushId(item.getPushId());
							int status = 0;
							if (message != null) {
								status = message.getReadStatus();
							}
							// A missing message gives status 0, so unknown push ids show as
							// unread. Status values other than 0 and 1 leave the flag as it was.
							if (status == 0) {
								item.setRead(false);
							} else if (status == 1) {
								item.setRead(true);
							}

						}
					}

					post(new Runnable() {
						@Override
						public void run() {
							adapter.setData(lp);
							adapter.notifyDataSetChanged();
						}

					});
				} else {
					post(new Runnable() {
						@Override
						public void run() {
							ArrayList<PushItem> emptylist = new ArrayList<MessageCenter.PushItem>();
							adapter.setData(emptylist);
							adapter.notifyDataSetChanged();
							emptyView.setVisibility(View.VISIBLE);
							emptyView.setText(getContext().getResources()
									.getString(R.string.msg_no_news));
						}
					});
				}
			}
		}
	}

	@Override
	public void request() {
	}

	@Override
	public void unlock() {

	}

	/**
	 * Keeps the items in the order the server sent them. getCount and getItem guard against a null
	 * list; getView assumes one.
	 */
	public class MessageListAdapter extends BaseAdapter {

		public ArrayList<PushItem> data = new ArrayList<PushItem>();

		public MessageListAdapter() {
			LayoutInflater.from(getContext());
		}

		@Override
		public int getCount() {
			if (data == null) {
				return 0;
			}
			return data.size();
		}

		@Override
		public PushItem getItem(int position) {
			if (data == null) {
				return null;
			}
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = (LinearLayout) LinearLayout.inflate(
						getContext(), R.layout.view_message_item, null);
			}

			PushItem pushItem = data.get(position);

			TextView title = (TextView) convertView
					.findViewById(R.id.view_newsgroup_item_title);
			View backgroundView = convertView
					.findViewById(R.id.view_background);
			title.setText(pushItem.getTitle());
			// Read rows show a regular grey title on a clear background; unread rows show a bold
			// white title on a translucent grey background.
			if (pushItem.isRead()) {
				title.setTypeface(Typeface.DEFAULT);
				title.setTextColor(0xFF808080);
				backgroundView.setBackgroundColor(Color.TRANSPARENT);

			} else {
				title.setTypeface(Typeface.DEFAULT_BOLD);
				title.setTextColor(Color.WHITE);

				backgroundView.setBackgroundColor(0x55555555);
			}

			TextView date = (TextView) convertView
					.findViewById(R.id.view_newsgroup_item_source);
			// The time label is computed from the current clock each time a row is bound.
			date.setText(getRefreshShowTime(getContext(), pushItem.getDate()));

			return convertView;
		}

		/**
		 * Only replaces the list reference. The caller must call notifyDataSetChanged, as receive
		 * does.
		 */
		public void setData(ArrayList<PushItem> data) {
			this.data = data;
		}

	}

	/**
	 * Holds one parsed push message plus its display and sync state.
	 */
	public class PushItem {

		/**
		 * 资讯seq号
		 */
		public String seq;
		/**
		 * 标题
		 */
		public String title;
		/**
		 * 日期
		 */
		public String dateText;

		/**
		 * 日期
		 */
		public Date date;

		/**
		 * 是否读过
		 */
		public boolean read = false;

		/**
		 * 代码
		 */
		public String stockCode;

		/**
		 * 消息类型：0 跳转股票详情页面，1 跳转资讯正文
		 */
		public int type = -1;

		/**
		 * pushid
		 */
		public String pushId = "-1";
		
		/**
		 * 消息最近一次同步后的状态
		 */
		public int syncStatus = 1;

		public void setRead(boolean f) {
			this.read = f;
		}

		public void setType(int t) {
			this.type = t;
		}

		public void setSyncStatus(int i) {
			this.syncStatus = i;
		}
		
		public int getSyncStatus() {
			return syncStatus;
		}

		public String getPushId() {
			return pushId;
		}

		public int getType() {
			return type;
		}

		public String getSeq() {
			return seq;

		}

		public String getStockCode() {
			return stockCode;
		}

		public void setPushId(String pushId) {
			this.pushId = pushId;
		}

		public String getTitle() {
			return title;

		}

		public boolean isRead() {
			return read;
		}

		public void setTitle(String t) {
			this.title = t;
		}
		
		public Date getDate() {
			return date;
		}

		public String getDateText() {
			return dateText;
		}

		public void setSeq(String seq) {
			this.seq = seq;
		}

		public void setStockCode(String stockcode) {
			this.stockCode = stockcode;
		}

		public void setDate(Date f2) {
			this.date = f2;
		}
		/**
		 * Expects the pattern yyyy-MM-dd HH:mm:ss. If parsing fails, the raw text is still kept
		 * and date keeps its old value, null for a new item, so the row gets an empty time label.
		 */
		public void setDateText(String str) {
			dateText = str;
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			try {
				Date d = simpleDateFormat.parse(dateText);
				this.date = d;
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

	}

}
