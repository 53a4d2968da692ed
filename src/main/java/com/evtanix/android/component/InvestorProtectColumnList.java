/*
 * Loads the investor-protection forum list page by page and opens the tapped forum's article list.
 * The addresses are read from NewsConfig when the view inflates, and the loading flag is set
 * before the loader thread starts, so the first page is fetched at once with no runtime parameter.
 * loadPage runs on the loader thread and reports through InvestorColumnHandler. Here loadedCount
 * is recomputed on the handler's thread from the item list, and a row tap sends packet 2963 with
 * only that row's seq, the addresses and a fixed title.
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

/**
 * Forum list for investor protection. Same loader, handler, backup and paging pattern as
 * InvestorProtect, but addresses come from NewsConfig.
 */
public class InvestorProtectColumnList extends LinearLayout implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener, PageLifecycle {

	/**
	 * Static and shared by all instances. onFinishInflate replaces it with a string resource, and
	 * buildUrl then appends the forum id resource and &pageNo=N.
	 */
	private static String urlPath = "/qszx/front/public/rewrite.php?stype=forum&forumid=";

	/**
	 * currentAddress begins as mainAddress and switches to backupAddress at most once, since
	 * nothing in this class sets usingBackup back to false.
	 */
	private String mainAddress;
	private String backupAddress;
	private String currentAddress;
	private boolean usingBackup;

	/**
	 * The handler sets loadedCount to the size of items after each page arrives; totalCount is the
	 * count from the latest response, and pageIndex, starting at 0, is sent as pageNo.
	 */
	private int loadedCount; 
	private int totalCount; 
	private int pageIndex = 0;
	private List items = new ArrayList(); 
	private LayoutInflater inflater; 

	private ListView listView; 

	private BaseAdapter adapter; 

	private Button backButton; 

	private boolean loading = false; 

	private Handler handler = new InvestorColumnHandler(this);

	private Thread loaderThread = new InvestorColumnLoader(this);

	private ProgressDialog progressDialog;

	private boolean keepRunning = true;

	public InvestorProtectColumnList(Context context) {
		super(context);
	}

	public InvestorProtectColumnList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// If NewsConfig returns no instance, both addresses stay null. buildUrl then returns null,
		// switchToBackup installs the null backup, buildUrl returns null again, and the load ends
		// in onLoadFailed.
		NewsConfig newsConfig = NewsConfig.getInstance(this.getContext());
		if (newsConfig != null) {
			mainAddress = newsConfig.getMainAddress();
			backupAddress = newsConfig.getBackupAddress();
			currentAddress = mainAddress; 
			usingBackup = false;
		}
		urlPath = getContext().getResources().getString(
				R.string.url_qsnews_or_investorprotext_foruml);
		inflater = LayoutInflater.from(getContext());

		listView = (ListView) findViewById(R.id.lv_investor_protect);
		adapter = new InvestorColumnAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);

		backButton = (Button) findViewById(R.id.navi_btn_back);
		backButton.setOnClickListener(this);

		// Set before start so that the loader fetches page 0 on its first pass instead of idling.
		loading = true;
		loaderThread.start();
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	/**
	 * Each load asks for the next page of the forum list.
	 */
	private String buildUrl() {

		// Null when there is no current address, which loadPage handles like a failed request.
		// When pageIndex is 2, the URL ends with the forum id followed by &pageNo=2.
		if (currentAddress != null && !"".equals(currentAddress)) {
			StringBuilder sb = new StringBuilder();
			sb
					.append("http://")
					.append(currentAddress)
					.append(urlPath)
					.append(
							getResources().getString(
									R.string.forumid_investor_protect))
					.append("&pageNo=").append(pageIndex);
			return sb.toString();
		} else {
			return null;
		}
	}

	// Retries the request against the backup address
	private void switchToBackup() {
		// Reruns loadPage on the same thread. usingBackup is now true, so a second failure goes to
		// onLoadFailed and at most one retry happens.
		loading = true;
		currentAddress = backupAddress;
		usingBackup = true;
		loadPage();
	}

	private void onLoadFailed() {
		// Clearing loading leaves the loader idle until the next scroll request; message 4 closes
		// the dialog and message 2 refreshes the list.
		loading = false;
		handler.obtainMessage(4).sendToTarget();
		handler.obtainMessage(2).sendToTarget();
	}

	private void loadPage() {
		try {
			// The progress dialog is shown before the request. On success, pageIndex advances, 4
			// closes the dialog and 1 delivers the list, which the handler appends and counts.
			// loading is cleared last, so the loader idles.
			handler.obtainMessage(3).sendToTarget();
			String url = buildUrl(); 
			if (url == null) {
				if (!usingBackup) { 
					switchToBackup();
				} else { 
					onLoadFailed();
				}
			} else {
				Logger.debug("InvestorLog", "Investor_requestURL=" + url);
				String result = HttpClient.doGet(url, null, 1);
				Logger.debug("InvestorLog", "Investor_result=" + result);
				// A null or empty body fails without switching to the backup address.
				if (result == null || "".equals(result)) {
					onLoadFailed();
				} else {
					JSONObject json = new JSONObject(result);
					List values = NewStockParser.parseListOfStringMaps(json
							.getString("result"));
					totalCount = json.getInt("count");
					pageIndex++;
					// The dialog is closed on the UI thread, after any pending show message.
					handler.obtainMessage(4).sendToTarget();

					// Sent even when values is null; the handler then only refreshes the list.
					handler.obtainMessage(1, values).sendToTarget();
					loading = false;
				}
			}

		} catch (ClientProtocolException e) {
			// All three exception types share the same handling: one switch to the backup address,
			// then onLoadFailed.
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
		// An idle loader exits within about a second because its wait is timed; a load already
		// running completes first.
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
		switch (scrollState) 
		{
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
 
			// Example: with count 30 and 20 items received, stopping with position 19 or later
			// visible asks for the next page. Once loadedCount reaches 30, nothing more is
			// requested.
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
		Map data = new HashMap();
		// Only the row's seq is passed on, with the addresses and the fixed investor-protection
		// title; these are the keys InvestorProtect.parseRuntimeParam reads for type 12.
		data.put("seq", ((Map) items.get(position)).get("seq"));
		data.put("mainAddress", mainAddress);
		if (backupAddress != null && !"".equals(backupAddress)) {
			data.put("backupAddress", backupAddress);
		}
		data.put("title", getContext().getResources().getString(
				R.string.investor_protect));
		EQGotoParam param = new EQGotoParam(12, data);
		RequestPacket packet = new RequestPacket(1,
				2963);
		packet.setParam(param);
		RequestSender.dispatchPacket(packet);

	}

	/**
	 * These static accessors serve the nested handler, loader and adapter; setProgressDialog
	 * returns the dialog it stored.
	 */
	public static ProgressDialog setProgressDialog(InvestorProtectColumnList list, ProgressDialog dialog) {
		list.progressDialog = dialog;
		return dialog;
	}

	public static BaseAdapter getAdapter(InvestorProtectColumnList list) {
		return list.adapter;
	}

	public static ProgressDialog getProgressDialog(InvestorProtectColumnList list) {
		return list.progressDialog;
	}

	public static boolean isKeepRunning(InvestorProtectColumnList list) {
		return list.keepRunning;
	}

	public static boolean isLoading(InvestorProtectColumnList list) {
		return list.loading;
	}

	public static void loadNextPage(InvestorProtectColumnList list) {
		list.loadPage();
	}

	public static List getItems(InvestorProtectColumnList list) {
		return list.items;
	}

	public static LayoutInflater getInflater(InvestorProtectColumnList list) {
		return list.inflater;
	}

	/**
	 * 在界面线程处理加载消息：1 数据到达、2 失败后刷新列表，3 开始加载显示进度框，4 结束加载关闭进度框
	 */
	private static class InvestorColumnHandler extends Handler {
		private final InvestorProtectColumnList page;

		InvestorColumnHandler(InvestorProtectColumnList page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			ProgressDialog dialog = getProgressDialog(page);
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					getItems(page).addAll((List) msg.obj);
				}
				// Counting after the append, on this thread, keeps the scroll check in step with
				// the rows the adapter shows. The missing break then falls into case 2 to refresh
				// the adapter.
				page.loadedCount = getItems(page).size();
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
	private static class InvestorColumnLoader extends Thread {
		private final InvestorProtectColumnList page;

		InvestorColumnLoader(InvestorProtectColumnList page) {
			this.page = page;
		}

		@Override
		public void run() {
			// Waits on its own monitor, which onScrollStateChanged notifies under. The timed wait
			// rechecks keepRunning and loading at least once a second, loadNextPage runs outside
			// the lock, and an interrupt ends the thread.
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
	private static class InvestorColumnAdapter extends BaseAdapter {
		private final InvestorProtectColumnList page;

		InvestorColumnAdapter(InvestorProtectColumnList page, Object unused) {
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
			// Reuses convertView when one is given; only the row map's title value is shown.
			if (convertView == null) {
				convertView = getInflater(page).inflate(R.layout.view_teji_news_column_item, parent, false);
			}
			Map item = (Map) getItem(position);
			((TextView) convertView.findViewById(R.id.news_column_item_title)).setText((String) item.get("title"));
			return convertView;
		}
	}
}
