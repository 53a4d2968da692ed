/*
 * Shows a paged list of news titles that are fetched as JSON over HTTP and opens the detail page
 * of an item when it is tapped. A background NewsLoaderThread waits until loading is set and then
 * calls fetchNews. fetchNews builds the page URL, parses "result" into items and "count" into
 * totalCount, and posts messages to NewsHandler, which shows or hides the progress dialog and
 * refreshes NewsAdapter on the UI thread. Scrolling to the last loaded row sets loading and wakes
 * the thread for the next page. On failure the loader switches once to the backup address and
 * retries; after that, failures only close the dialog.
 */
package com.evtanix.android.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PageLifecycle;
import unnamed.HttpClient;
import unnamed.NewStockParser;
import unnamed.LogUtil;
import unnamed.NewsConfig;
import unnamed.BackEvent;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.RequestSender;

public class GZZQNewsColumnList extends LinearLayout implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		PageLifecycle {

	
	/**
	 * Static and shared by every instance; onFinishInflate overwrites it with the path from
	 * resources.
	 */
	private static String forumUrlPath =
		"/qszx/front/public/rewrite.php?stype=forum&forumid=";

	private static final int MSG_BIND_ADAPTER_TO_LIST_VIEW = 1;
	private static final int MSG_REFRESH_UI = 2;
	private static final int MSG_BEGIN_LOAD = 3;
	private static final int MSG_FINISH_LOAD = 4;
	
	private String mainAddress;
	private String backupAddress;
	private String currentAddress;

	/**
	 * totalCount comes from the server's "count"; loadedCount is items.size() after each page and
	 * limits further loading.
	 */
	private int totalCount;
	private int loadedCount;
	/**
	 * Page number sent as pageNo; it is incremented only after a page is parsed, and it is not
	 * reset when switching addresses.
	 */
	private int pageIndex = 0;
	/**
	 * Appended to on the loader thread and read by NewsAdapter on the UI thread.
	 */
	private List items = new ArrayList();
	
	private LayoutInflater inflater;
	private BaseAdapter adapter;
	
	private ListView listView;

	private Button backButton;
	
	/**
	 * Set to ask the loader thread for a page, and cleared when a page succeeds or the load fails.
	 */
	private boolean loading = false;
	
	/**
	 * Cleared by onRemove; the loader loop exits on its next check.
	 */
	private boolean running = true;
	
	/**
	 * Once true, no further address switch happens, which ends the retry chain.
	 */
	private boolean useBackupAddress = false;
	
	private ProgressDialog progressDialog;

	private Handler messageHandler = new NewsHandler(this);

	/**
	 * Thread.start may be called only once per thread, so onFinishInflate must not run twice on
	 * the same instance.
	 */
	private Thread loaderThread = new NewsLoaderThread(this);

	public GZZQNewsColumnList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GZZQNewsColumnList(Context context) {
		super(context);
	}

	// 以下静态方法供消息处理、加载线程和列表适配器访问
	public static ProgressDialog setProgressDialog(GZZQNewsColumnList list, ProgressDialog dialog) {
		// Static accessors used by the nested handler, thread and adapter to reach instance state.
		list.progressDialog = dialog;
		return dialog;
	}

	public static BaseAdapter getAdapter(GZZQNewsColumnList list) {
		return list.adapter;
	}

	public static ProgressDialog getProgressDialog(GZZQNewsColumnList list) {
		return list.progressDialog;
	}

	public static boolean isRunning(GZZQNewsColumnList list) {
		return list.running;
	}

	public static boolean isLoading(GZZQNewsColumnList list) {
		return list.loading;
	}

	public static void loadNews(GZZQNewsColumnList list) {
		list.fetchNews();
	}

	public static List getItems(GZZQNewsColumnList list) {
		return list.items;
	}

	public static LayoutInflater getInflater(GZZQNewsColumnList list) {
		return list.inflater;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		
		// Without a config the addresses stay null, buildUrl returns null, and the load ends in
		// notifyLoadFailed after the switch to the (also null) backup.
		NewsConfig config = NewsConfig.getInstance(getContext());
		if (config != null) {
			mainAddress = config.getMainAddress();
			backupAddress = config.getBackupAddress();
			currentAddress = mainAddress;
			useBackupAddress = false;
		}
		forumUrlPath = this.getContext().getResources().getString(R.string.url_qsnews_or_investorprotext_foruml);
		this.inflater = LayoutInflater.from(getContext());
		this.listView = (ListView) findViewById(R.id.lv_investor_protect);
		this.adapter = new NewsAdapter(this, null);
		this.listView.setAdapter(adapter);
		this.listView.setOnScrollListener(this);
		this.listView.setOnItemClickListener(this);
		this.backButton = (Button) findViewById(R.id.navi_btn_back);
		this.backButton.setOnClickListener(this);
		// Set before start so the first page is fetched as soon as the thread runs.
		loading = true;
		loaderThread.start();
	}

	@Override
	public void onClick(View v) {
		if (v == this.backButton) {
			RequestSender.sendRequest(new BackEvent(1));
		}
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onRemove() {
		running = false;
		NewsConfig.release();
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// For example, with totalCount 50, loadedCount 20 and last visible position 19, the
			// next page is requested.
			if (loadedCount < totalCount
					&& listView.getLastVisiblePosition() >= loadedCount - 1) {
				// notify must hold the monitor of loaderThread, the same object the loader thread
				// waits on in run().
				synchronized (loaderThread) {
					loading = true;
					loaderThread.notify();
				}
			}
			break;
		}
	}

	/**
	 * 加载新闻
	 */
	private void fetchNews() {
		try {
			// Runs on the loader thread, so UI work is done through messages to the handler.
			messageHandler.obtainMessage(MSG_BEGIN_LOAD).sendToTarget();
			String url = this.buildUrl();
			if(url == null) {
					if (!useBackupAddress) {
						switchToBackupAddress();
					} else {
						notifyLoadFailed();
					}				
			}  else {
				LogUtil.debug("NewsLoader", "requestURL" + url);
				
				String response = HttpClient.doGet(url, null, 1);
				LogUtil.debug("NewsLoader", response);
				if (response != null && !"".equals(response)) {
					JSONObject newsObject = new JSONObject(response);
					List news = NewStockParser
							.parseListOfStringMaps(newsObject.getString("result"));
					// A missing "count" or "result" throws JSONException, which is handled like a
					// network failure below.
					totalCount = newsObject.getInt("count");
					if (news != null) {
						items.addAll(news);
					}
					loadedCount = items.size();
					pageIndex++;
					// The handler dismisses the progress dialog after MSG_BEGIN_LOAD has shown it.
					messageHandler.obtainMessage(MSG_FINISH_LOAD).sendToTarget();
					messageHandler.obtainMessage(MSG_BIND_ADAPTER_TO_LIST_VIEW).sendToTarget();
					// Cleared only after the messages are posted, so the idle scroll check can
					// start the next page.
					loading = false;
				} else {
					notifyLoadFailed();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			if (!useBackupAddress) {
				switchToBackupAddress();
			} else {
				notifyLoadFailed();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (!useBackupAddress) {
				switchToBackupAddress();
			} else {
				notifyLoadFailed();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (!useBackupAddress) {
				switchToBackupAddress();
			} else {
				notifyLoadFailed();
			}
		}
	}

	/**
	 * 切换到备份地址
	 */
	private void switchToBackupAddress() {
		// Recurses into fetchNews with the same pageIndex. The recursion is one level deep because
		// useBackupAddress now prevents another switch.
		loading = true;
		this.currentAddress = this.backupAddress;
		this.useBackupAddress = true;
		fetchNews();
	}

	private void notifyLoadFailed() {
		// Closes the dialog and redraws whatever items are already loaded.
		loading = false;
		messageHandler.obtainMessage(MSG_FINISH_LOAD).sendToTarget();
		messageHandler.obtainMessage(MSG_REFRESH_UI).sendToTarget();
	}

	/**
	 * 构建url
	 */
	private String buildUrl() {
		String buildedUrl = null;
		// Returns null for an empty or null address, and fetchNews treats that like a failed
		// request.
		if (currentAddress != null && !"".equals(currentAddress)) {
			int forumid_id = R.string.forumid_gzzq_lingnanchuangfu;
			StringBuilder urlBuilder = new StringBuilder("http://");
			// The URL is the host plus the forum path from resources plus the forum id resource and
			// the page to load, always over plain http.
			urlBuilder.append(currentAddress)
					.append(forumUrlPath).append(getResources().getString(forumid_id))
					.append("&pageNo=").append(pageIndex);
			buildedUrl = urlBuilder.toString();
		}
		return buildedUrl;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes items directly. The map carries the item's "seq", the addresses and a
		// title to the detail page opened by request 2963 with goto type 12.
		Map preload = new HashMap();
		preload.put("seq", ((Map<String, String>) items.get(position)).get("seq"));
		preload.put("mainAddress", mainAddress);
		if (this.backupAddress != null && !"".equals(backupAddress)) {
			preload.put("backupAddress", backupAddress);
		}
		preload.put("title", this.getContext().getResources().getString(R.string.gzzq_lingnanchuangfu));
		EQGotoParam reqParam = new EQGotoParam(12, preload);
		RequestPacket request = new RequestPacket(1, 2963);
		request.setParam(reqParam);

		/* 发送请求 */
		RequestSender.sendRequest(request);
	}

	/**
	 * 在界面线程处理加载过程中的消息：开始时显示进度框，结束时关闭，数据到达或失败时刷新列表
	 */
	private static class NewsHandler extends Handler {
		private final GZZQNewsColumnList list;

		NewsHandler(GZZQNewsColumnList list) {
			this.list = list;
		}

		@Override
		public void handleMessage(Message msg) {
			ProgressDialog dialog = getProgressDialog(list);
			switch (msg.what) {
			case MSG_BIND_ADAPTER_TO_LIST_VIEW:
			case MSG_REFRESH_UI:
				getAdapter(list).notifyDataSetChanged();
				break;
			case MSG_BEGIN_LOAD:
				// The dialog is created lazily on the first load and reused afterwards.
				if (dialog == null) {
					dialog = setProgressDialog(list, new ProgressDialog(list.getContext()));
					dialog.setMessage(list.getResources().getString(R.string.data_loading));
				}
				if (!dialog.isShowing()) {
					dialog.show();
				}
				break;
			case MSG_FINISH_LOAD:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 加载线程：置了加载标记后取下一页，其余时间在自身上等待，页面移除后结束
	 */
	private static class NewsLoaderThread extends Thread {
		private final GZZQNewsColumnList list;

		NewsLoaderThread(GZZQNewsColumnList list) {
			this.list = list;
		}

		@Override
		public void run() {
			// Sleeps on its own monitor for up to one second at a time, so it notices a cleared
			// running flag within about a second even without a notify.
			while (isRunning(list)) {
				synchronized (this) {
					if (!isLoading(list)) {
						try {
							wait(1000);
						} catch (InterruptedException e) {
							return;
						}
						continue;
					}
				}
				// Called outside the synchronized block, so the UI thread's notify is never
				// blocked during the network request.
				loadNews(list);
			}
		}
	}

	/**
	 * 以每条资讯的标题作为一行
	 */
	private static class NewsAdapter extends BaseAdapter {
		private final GZZQNewsColumnList list;

		/**
		 * The second argument is ignored.
		 */
		NewsAdapter(GZZQNewsColumnList list, Object unused) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return getItems(list).size();
		}

		@Override
		public Object getItem(int position) {
			return getItems(list).get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when no recycled view is given.
			if (convertView == null) {
				convertView = getInflater(list).inflate(R.layout.view_teji_news_column_item, parent, false);
			}
			Map item = (Map) getItem(position);
			((TextView) convertView.findViewById(R.id.news_column_item_title)).setText((String) item.get("title"));
			return convertView;
		}
	}
}
