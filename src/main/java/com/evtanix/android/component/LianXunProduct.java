/*
 * A LinearLayout that stacks three screens, the main product list, a sub list and a web page. One
 * of them is visible at a time, and currentViewId records which one. After inflation it starts a
 * worker thread, starts a separate data-loading thread and wires adapters and listeners to its
 * lists. Helper classes reach its private fields and methods through the static accessors at the
 * end. The worker is woken by setting attachReady or pageLoaded and calling notify while holding
 * the worker's own monitor. The title button steps back one level, and the attachment button saves
 * a file into the LXCP folder on external storage.
 */
package com.evtanix.android.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import unnamed.DateUtil;
import unnamed.MainHandler;
import unnamed.ProductWorkerThread;
import unnamed.ShowDialogRunnable;
import unnamed.HideDialogRunnable;
import unnamed.ToastRunnable;
import unnamed.ProductItemClickListener;
import unnamed.LoadDataThread;
import unnamed.SubItemClickListener;
import unnamed.ProductScrollListener;
import unnamed.SubAdapter;
import unnamed.ItemAdapter;
import unnamed.WebClient;
import unnamed.BackEvent;
import unnamed.RequestSender;

public class LianXunProduct extends LinearLayout implements android.view.View.OnClickListener {

	private Button titleBarButton, attachButton;
	private WebView webView;
	private ListView mainList, subList;
	private TextView statusText;
	private List items, subItems;
	private Map dataMap, cacheMap;
	private ItemAdapter listAdapter;
	private SubAdapter subAdapter;
	private String productId, dataKey, attachFlag, attachUrl;

	/**
	 * Holds the resource id of the visible screen; onClick's back handling switches on it, so it
	 * must match the visibility that was set.
	 */
	private int currentViewId;

	/**
	 * attachReady and pageLoaded are written inside synchronized(worker) just before notify, and
	 * are exposed through isAttachReady and isPageLoaded.
	 */
	private boolean ready = false, attachReady = false, pageLoaded = false;

	private File attachFile;
	
	private WebClient webClient;

	/**
	 * Bound to the main looper, so messages sent from any thread are handled on the UI thread.
	 */
	public Handler handler = new MainHandler(this, Looper.getMainLooper());
	/**
	 * Created with the view but started only in initViews; Thread.start on an already started
	 * thread throws IllegalThreadStateException, so initViews must run only once.
	 */
	private Thread worker = new ProductWorkerThread(this);

	/**
	 * Read and changed through setProgress, addProgress and getProgress, none of which
	 * synchronize.
	 */
	private int progress;

	public LianXunProduct(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LianXunProduct(Context context) {
		super(context);
	}

	private ProgressDialog loadingDialog;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A JSONException is only printed, so the view can stay partly wired.
		try {
			initViews();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initViews() throws JSONException {
		//初始化工作线程
		worker.start();

		loadingDialog = createLoadingDialog();

		// Starts on the main list, matching the visibility set below, where the sub list and web
		// view are hidden.
		currentViewId = R.id.lvLianXun;

		this.titleBarButton = (Button) findViewById(R.id.btn_LXTitleBarButton);
		this.titleBarButton.setOnClickListener(this);

		attachButton = (Button) findViewById(R.id.btn_ZXContentAttachment);
		attachButton.setOnClickListener(this);

		subList = (ListView) findViewById(R.id.lvLianXunZiXun);
		subList.setVisibility(View.GONE);

		webView = (WebView) findViewById(R.id.wbZXContentpage);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webClient = new WebClient(this, null);
		webView.setWebViewClient(webClient);
		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webView.setVisibility(View.GONE);

		this.mainList = (ListView) findViewById(R.id.lvLianXun);
		this.items = new ArrayList();
		listAdapter = new ItemAdapter(this);
		this.mainList.setAdapter(listAdapter);
		this.mainList.setOnItemClickListener(new ProductItemClickListener(this));
		new LoadDataThread(this).start();

		subItems = new ArrayList();
		subAdapter = new SubAdapter(this);
		subList.setAdapter(subAdapter);
		subList.setOnItemClickListener(new SubItemClickListener(this));
		subList.setOnScrollListener(new ProductScrollListener(this));

	}

	/**
	 * Not cancelable, so the user cannot dismiss it; it goes away only through postHideDialog.
	 */
	private ProgressDialog createLoadingDialog() {
		ProgressDialog dialog = new ProgressDialog(this.getContext());
		dialog.setMessage("正在加载数据...");
		dialog.setTitle("提示");
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * post() queues the runnable on the view's UI thread, which lets these helpers be called from
	 * the worker threads.
	 */
	private void postShowDialog(final ProgressDialog dialog) {
		post(new ShowDialogRunnable(this, dialog));
	}

	private void postHideDialog(final ProgressDialog dialog) {
		post(new HideDialogRunnable(this, dialog));
	}

	private void postToast(final String message) {
		post(new ToastRunnable(this, message));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_LXTitleBarButton:
			// Back steps one level: on the main list it sends BackEvent(1), on the sub list it
			// returns to the main list and empties subItems, and on the web page it returns to the
			// sub list.
			switch (currentViewId) {
			case R.id.lvLianXun:
				BackEvent event = new BackEvent(1);
				RequestSender.send(event);
				break;
			case R.id.lvLianXunZiXun:
				currentViewId = R.id.lvLianXun;
				subList.setVisibility(View.GONE);
				mainList.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				subItems.clear();
				break;
			case R.id.wbZXContentpage:
				currentViewId = R.id.lvLianXunZiXun;
				subList.setVisibility(View.VISIBLE);
				mainList.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
				attachButton.setVisibility(View.INVISIBLE);
				// Clears the page so that the next product opened does not briefly show the
				// previous one.
				webView.clearView();
				break;
			default:
				break;
			}
			break;
		case R.id.btn_ZXContentAttachment:
		{
			postShowDialog(loadingDialog);
			String fileName = attachUrl.substring(attachUrl.lastIndexOf("/"));
			String saveFilePath = Environment.getExternalStorageDirectory()+"/LXCP"+fileName;
			Log.d("LXProduct", "savepath=" + saveFilePath);
			File saveFile = new File(saveFilePath);
			// The canonical parent must be exactly LXCP. For example, a name "/../x" resolves to
			// external storage itself, fails the check, and the dialog is hidden with nothing
			// saved.
			if (!isDirectChild(new File(Environment.getExternalStorageDirectory(), "LXCP"), saveFile)) {
				postHideDialog(loadingDialog);
				break;
			}
			attachFile = saveFile;
			// A missing file wakes the worker through attachReady; an existing file goes straight
			// to the handler with the attachment button id as the message.
			if(!saveFile.exists()){
				saveFile.getParentFile().mkdirs();
				synchronized (worker) {
					attachReady = true;
					worker.notify();
				}
			}else {
				handler.sendEmptyMessage(R.id.btn_ZXContentAttachment);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * getCanonicalFile resolves ".." and symbolic links before the comparison, and an IOException
	 * counts as outside the folder.
	 */
	private static boolean isDirectChild(File dir, File file) {
		try {
			File parent = file.getCanonicalFile().getParentFile();
			return parent != null && parent.equals(dir.getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Switches to the web screen, prunes the LXCP folder by the date stored in timer.dat, wakes
	 * the worker and loads the product page.
	 */
	private void showProductPage() {
		currentViewId = R.id.wbZXContentpage;
		subList.setVisibility(View.GONE);
		mainList.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		//删除文件夹的下的所有文件，且文件存储超过两天。
		try {
			File timerFile = new File(Environment.getExternalStorageDirectory()+"/LXCP/timer.dat");
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			// The first visit writes the current date as eight digits in yyyyMMdd form.
			if (!timerFile.exists()) {
				timerFile.getParentFile().mkdirs();
				BufferedWriter writer = new BufferedWriter(new FileWriter(
						timerFile));
				writer.write(format.format(new Date()));
				writer.close();
			} else {
				BufferedReader reader = new BufferedReader(new FileReader(
						timerFile));
				String oldTime = reader.readLine();
				reader.close();
				// The stored value is parsed as a long. An empty file makes readLine return null
				// and parseLong throw NumberFormatException, which is caught below. At -2 or fewer
				// days every file in LXCP is deleted, including timer.dat, so the next call writes
				// a fresh date and restarts the cycle.
				if(DateUtil.daysFromNow(Long.parseLong(oldTime)) <= -2){
					File[] files = timerFile.getParentFile().listFiles();
					for(File file : files){
						file.delete();
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// pageLoaded is set and the worker notified before loadUrl starts the page load.
		synchronized (worker) {
			pageLoaded = true;
			worker.notify();
		}

		webView.loadUrl("https://www.broker.example/iPhone/product/view/"+ productId + ".html");
		// Only the exact string "1" shows the button; null or any other value hides it.
		if (!"1".equals(attachFlag)) {
			attachButton.setVisibility(View.INVISIBLE);
		} else {
			attachButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * These static setters store a value on the given instance and return it. They do no checks
	 * and no synchronization.
	 */
	public static Map setCacheMap(LianXunProduct views, Map cacheMap) {
		views.cacheMap = cacheMap;
		return views.cacheMap;
	}

	public static Map setDataMap(LianXunProduct views, Map dataMap) {
		views.dataMap = dataMap;
		return views.dataMap;
	}

	public static TextView setStatusText(LianXunProduct views, TextView textView) {
		views.statusText = textView;
		return views.statusText;
	}

	public static List setItems(LianXunProduct views, List items) {
		views.items = items;
		return views.items;
	}

	public static String setDataKey(LianXunProduct views, String dataKey) {
		views.dataKey = dataKey;
		return views.dataKey;
	}

	public static String setProductId(LianXunProduct views, String productId) {
		views.productId = productId;
		return views.productId;
	}

	public static boolean setReady(LianXunProduct views, boolean ready) {
		views.ready = ready;
		return views.ready;
	}

	public static boolean setAttachReady(LianXunProduct views, boolean ready) {
		views.attachReady = ready;
		return views.attachReady;
	}

	public static boolean setPageLoaded(LianXunProduct views, boolean loaded) {
		views.pageLoaded = loaded;
		return views.pageLoaded;
	}

	public static String setAttachFlag(LianXunProduct views, String attachFlag) {
		views.attachFlag = attachFlag;
		return views.attachFlag;
	}

	public static String setAttachUrl(LianXunProduct views, String attachUrl) {
		views.attachUrl = attachUrl;
		return views.attachUrl;
	}

	public static Button getTitleBarButton(LianXunProduct views) {
		return views.titleBarButton;
	}

	public static ListView getMainList(LianXunProduct views) {
		return views.mainList;
	}

	public static ListView getSubList(LianXunProduct views) {
		return views.subList;
	}

	public static TextView getStatusText(LianXunProduct views) {
		return views.statusText;
	}

	public static List getItems(LianXunProduct views) {
		return views.items;
	}

	public static Map getDataMap(LianXunProduct views) {
		return views.dataMap;
	}

	public static Map getCacheMap(LianXunProduct views) {
		return views.cacheMap;
	}

	public static String getDataKey(LianXunProduct views) {
		return views.dataKey;
	}

	public static String getProductId(LianXunProduct views) {
		return views.productId;
	}

	public static boolean isReady(LianXunProduct views) {
		return views.ready;
	}

	public static boolean isAttachReady(LianXunProduct views) {
		return views.attachReady;
	}

	public static boolean isPageLoaded(LianXunProduct views) {
		return views.pageLoaded;
	}

	public static Thread getWorkerThread(LianXunProduct views) {
		return views.worker;
	}

	public static String getAttachUrl(LianXunProduct views) {
		return views.attachUrl;
	}

	public static ProgressDialog getLoadingDialog(LianXunProduct views) {
		return views.loadingDialog;
	}

	public static File getAttachFile(LianXunProduct views) {
		return views.attachFile;
	}

	public static ItemAdapter getListAdapter(LianXunProduct views) {
		return views.listAdapter;
	}

	public static SubAdapter getSubAdapter(LianXunProduct views) {
		return views.subAdapter;
	}

	public static List getSubItems(LianXunProduct views) {
		return views.subItems;
	}

	/**
	 * These wrappers let outside classes call the private UI-thread helpers and showProductPage.
	 */
	public static void postShowDialog(LianXunProduct views, ProgressDialog dialog) {
		views.postShowDialog(dialog);
	}

	public static void postHideDialog(LianXunProduct views,ProgressDialog dialog) {
		views.postHideDialog(dialog);
	}

	public static void triggerShowProductPage(LianXunProduct views) {
		views.showProductPage();
	}

	public static int setProgress(LianXunProduct views, int progress) {
		views.progress = progress;
		return views.progress;
	}

	/**
	 * Adds diff and returns the new total, for example 40 plus 10 gives 50.
	 */
	public static int addProgress(LianXunProduct views, int diff) {
		views.progress += diff;
		return views.progress;
	}

	public static int getProgress(LianXunProduct views) {
		return views.progress;
	}

	public static void showToast(LianXunProduct views, String msg) {
		views.postToast(msg);
	}

	/**
	 * Changes only the id and leaves visibility alone, so the caller must show the matching screen
	 * itself.
	 */
	public static int setCurrentViewId(LianXunProduct views, int viewId) {
		views.currentViewId = viewId;
		return views.currentViewId;
	}
}
