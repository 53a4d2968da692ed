/*
 * Displays a paged list of article titles for one forum, fetched as JSON over HTTP. A background
 * InvestorProtectLoader thread idles on its own monitor until the loading flag is set, first by
 * parseRuntimeParam, which supplies seq, the addresses and the title, and later by the scroll
 * listener; it then calls loadPage. loadPage builds the page URL, retries once on the backup
 * address after a missing URL or a request or parse exception, and reports data and progress to
 * InvestorProtectHandler through messages 1 to 4. Tapping a row dispatches packet 2964 carrying
 * that row's map and the addresses.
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
import unnamed.Logger;
import unnamed.NewsConfig;
import unnamed.BackEvent;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.RequestSender;

public class InvestorProtect extends LinearLayout implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, View.OnClickListener, PageLifecycle {

	/**
	 * Static, so every instance shares one value. onFinishInflate replaces it with a string
	 * resource, and buildUrl appends seq and &pageNo=N after it.
	 */
	private static String urlPath = "/qszx/front/public/rewrite.php?stype=infos&forumid=";

	/**
	 * currentAddress starts as mainAddress and becomes backupAddress once usingBackup is set. Only
	 * parseRuntimeParam sets usingBackup back to false, so after one switch, later failures go
	 * straight to onLoadFailed.
	 */
	private String mainAddress; 
	private String backupAddress; 
	private String currentAddress; 
	private boolean usingBackup; 

	/**
	 * loadedCount counts the rows received, and totalCount is the server's count; while
	 * loadedCount is lower, an idle scroll near the end can request another page.
	 */
	private int loadedCount; 
	private int totalCount; 
	private List items = new ArrayList(); 
	private LayoutInflater inflater; 

	private TextView titleView;

	private ListView listView;

	private BaseAdapter adapter;

	private Button backButton; 

	private ProgressDialog progressDialog; 

	private int pageIndex = 0; 

	private boolean loading = false; 

	private String seq; 

	private boolean keepRunning = true; 

	private Handler handler = new InvestorProtectHandler(this);

	private Thread loaderThread = new InvestorProtectLoader(this);

	public InvestorProtect(Context context) {
		super(context);
	}

	public InvestorProtect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		urlPath = getContext().getResources().getString(
				R.string.url_qsnews_or_investorprotext_infos);
		inflater = LayoutInflater.from(getContext());

		titleView = (TextView) findViewById(R.id.navi_title);

		listView = (ListView) findViewById(R.id.lv_investor_protect);
		adapter = new InvestorProtectAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);

		backButton = (Button) findViewById(R.id.navi_btn_back);
		backButton.setOnClickListener(this);

		// The thread starts here but stays idle, because loading is still false, until
		// parseRuntimeParam or a scroll sets the flag.
		loaderThread.start();
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// Only parameter type 12 is handled, and its value must be a Map. When the map has no
		// backupAddress key, the field keeps its earlier value. Notifying under the loaderThread
		// monitor wakes the loader, which waits on that same object.
		if (param != null && param.getType() == 12) {
			Map map = (Map) param.getValue();
			seq = (String) map.get("seq");
			mainAddress = (String) map.get("mainAddress");
			currentAddress = mainAddress;
			usingBackup = false;
			if (map.containsKey("backupAddress")) {
				backupAddress = (String) map.get("backupAddress");
			}
			String title = (String) map.get("title");
			titleView.setText(title);

			synchronized (loaderThread) {
				loading = true;
				loaderThread.notify();
			}
		}
	}
	/**
	 * Returns null when there is no current address, and loadPage treats that like a failed
	 * request. For page 3, the result ends with seq followed by &pageNo=3.
	 */
	private String buildUrl(int page) {

		if (currentAddress != null && !"".equals(currentAddress)) {
			StringBuilder sb = new StringBuilder();
			sb.append("http://").append(currentAddress).append(urlPath).append(
					seq).append("&pageNo=").append(page);
			return sb.toString();
		} else {
			return null;
		}
	}

	// Retries the request against the backup address
	private void switchToBackup() {
		// loadPage runs again on the calling thread. usingBackup is now true, so a second failure
		// ends in onLoadFailed rather than another switch, which limits the retries to one. A null
		// backupAddress makes buildUrl return null, and that path fails the same way.
		loading = true;
		currentAddress = backupAddress;
		usingBackup = true;
		loadPage();
	}

	/**
	 * Clearing loading stops the loader from retrying; message 4 closes the dialog and message 2
	 * refreshes the list.
	 */
	private void onLoadFailed() {
		loading = false;
		handler.obtainMessage(4).sendToTarget();
		handler.obtainMessage(2).sendToTarget();
	}

	/**
	 * Runs on the loader thread, and message 3 shows the progress dialog before any network work.
	 * On success, the parsed list goes out as message 1 when it is non-null, loadedCount and
	 * pageIndex advance, and the dialog is closed. A second message 1 without a payload then
	 * refreshes the list again, and loading is cleared so the loader goes idle.
	 */
	private void loadPage() {
		try {
			handler.obtainMessage(3).sendToTarget();
			String url = buildUrl(pageIndex); 
			if (url == null) {
				if (!usingBackup) { 
					switchToBackup();
				} else { 
					onLoadFailed();
				}
			} else {
				Logger.debug("InvestorLog", "requestURL" + url);
				String result = HttpClient.doGet(url, null, 1);
				Logger.debug("InvestorLog", result);
				// A null or empty body fails at once, without trying the backup address.
				if (result == null || "".equals(result)) {
					onLoadFailed();
				} else {
					JSONObject json = new JSONObject(result);
					List values = NewStockParser.parseListOfStringMaps(json
							.getString("result"));
					totalCount = json.getInt("count");
					if (values != null) {
						handler.obtainMessage(1, values).sendToTarget();
					}

					// Example: with count 25 and a first page of 10 rows, loadedCount becomes 10
					// and pageIndex becomes 1, so an idle scroll reaching position 9 asks for page
					// 1.
					loadedCount += values != null ? values.size() : 0;
					pageIndex++;
					// The handler dismisses the progress dialog after message 3 has shown it.
					handler.obtainMessage(4).sendToTarget();

					handler.obtainMessage(1).sendToTarget();
					loading = false;
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			if (!usingBackup) {
				switchToBackup();
			} else {
				onLoadFailed();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (!usingBackup) {
				switchToBackup();
			} else {
				onLoadFailed();
			}
		} catch (JSONException e) {
			e.printStackTrace();

			if (!usingBackup) {
				switchToBackup();
			} else {
				onLoadFailed();
			}
		}
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onRemove() {
		// An idle loader sees this within about a second because its wait is timed; a load already
		// running finishes first.
		keepRunning = false;
		NewsConfig.clearInstance();
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	public int OnNotifyProcess(String data) {
		return 0;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) { 
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
 
			// More is loaded only when the server reported more rows than were received and the
			// last visible row is at or past position loadedCount - 1.
			if (loadedCount < totalCount && listView.getLastVisiblePosition() >= loadedCount - 1) {
				synchronized (loaderThread) {
					loading = true;
					loaderThread.notify();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			RequestSender.dispatchEvent(new BackEvent(1));
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row's whole map goes under data, with the addresses and the current title, as
		// a type 12 parameter. backupAddress is added only when it is non-empty.
		Map data = new HashMap();
		data.put("data", (Map) items.get(position));
		data.put("mainAddress", mainAddress);
		if (backupAddress != null && !"".equals(backupAddress)) {
			data.put("backupAddress", backupAddress);
		}
		data.put("title", titleView.getText());
		EQGotoParam param = new EQGotoParam(12, data);
		RequestPacket packet = new RequestPacket(1,
				2964);
		packet.setParam(param);
		RequestSender.dispatchPacket(packet);
	}

	public static ProgressDialog setProgressDialog(InvestorProtect protect, ProgressDialog dialog) {
		protect.progressDialog = dialog;
		return dialog;
	}

	public static BaseAdapter getAdapter(InvestorProtect protect) {
		return protect.adapter;
	}

	public static ProgressDialog getProgressDialog(InvestorProtect protect) {
		return protect.progressDialog;
	}

	public static boolean isKeepRunning(InvestorProtect protect) {
		return protect.keepRunning;
	}

	public static boolean isLoading(InvestorProtect protect) {
		return protect.loading;
	}

	public static void loadNextPage(InvestorProtect protect) {
		protect.loadPage();
	}

	public static List getItems(InvestorProtect protect) {
		return protect.items;
	}

	public static LayoutInflater getInflater(InvestorProtect protect) {
		return protect.inflater;
	}

	/**
	 * 在界面线程处理加载消息：1 数据到达、2 失败后刷新列表，3 开始加载显示进度框，4 结束加载关闭进度框
	 */
	private static class InvestorProtectHandler extends Handler {
		private final InvestorProtect page;

		InvestorProtectHandler(InvestorProtect page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			ProgressDialog dialog = getProgressDialog(page);
			switch (msg.what) {
			// Case 1 has no break, so after appending any payload it falls into case 2 and
			// refreshes the adapter; a message 1 without a payload only refreshes.
			case 1:
				if (msg.obj != null) {
					getItems(page).addAll((List) msg.obj);
				}
			case 2:
				getAdapter(page).notifyDataSetChanged();
				break;
			case 3:
				// The dialog is created on the first message 3 and reused after that.
				if (dialog == null) {
					dialog = setProgressDialog(page, new ProgressDialog(page.getContext()));
					dialog.setMessage(page.getResources().getString(R.string.data_loading));
				}
				if (!dialog.isShowing()) {
					dialog.show();
				}
				break;
			case 4:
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
	private static class InvestorProtectLoader extends Thread {
		private final InvestorProtect page;

		InvestorProtectLoader(InvestorProtect page) {
			this.page = page;
		}

		@Override
		public void run() {
			// loading is checked while holding this thread's monitor, the same one the notifiers
			// use. The one-second cap on the wait means keepRunning is rechecked even without a
			// notify, and loadNextPage runs outside the lock so a notifier is not blocked during
			// the request. An interrupt ends the thread.
			while (isKeepRunning(page)) {
				synchronized (this) {
					if (!isLoading(page)) {
						try {
							wait(1000);
						} catch (InterruptedException e) {
							return;
						}
						continue;
					}
				}
				loadNextPage(page);
			}
		}
	}

	/**
	 * 以每条文章的标题作为一行
	 */
	private static class InvestorProtectAdapter extends BaseAdapter {
		private final InvestorProtect page;

		InvestorProtectAdapter(InvestorProtect page, Object unused) {
			this.page = page;
		}

		@Override
		public int getCount() {
			return getItems(page).size();
		}

		@Override
		public Object getItem(int position) {
			return getItems(page).get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getInflater(page).inflate(R.layout.view_teji_news_column_item, parent, false);
			}
			Map item = (Map) getItem(position);
			((TextView) convertView.findViewById(R.id.news_column_item_title)).setText((String) item.get("title"));
			return convertView;
		}
	}
}
