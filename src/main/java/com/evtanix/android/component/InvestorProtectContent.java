/*
 * Shows one investor-protection article whose text is fetched over HTTP on a background thread.
 * onFinishInflate finds the views and starts InvestorProtectLoader, which blocks until
 * parseRuntimeParam stores the title, article map and server addresses, sets loading and notifies
 * it. The loader runs loadContent, which tries the main address and then retries once with the
 * backup address. Results and progress-dialog changes are sent as messages to
 * InvestorProtectHandler, which alone touches the views. The two threads share loading, running
 * and responseText, and onRemove clears running so the loader ends.
 */
package com.evtanix.android.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

import unnamed.BackEvent;
import unnamed.HttpClient;
import unnamed.Logger;
import unnamed.PageLifecycle;
import unnamed.RequestSender;
import unnamed.RuntimeParam;

/**
 * 投资者保护页面中的数据读取和显示
 */
public class InvestorProtectContent extends LinearLayout implements View.OnClickListener, PageLifecycle {
	// 消息响应code，用来指定响应方法
	private static final int UPDATE_CONTENT = 1;
	private static final int SHOW_ERROR_MESSAGE = 2;
	private static final int SHOW_PROGRESS_DIALOG = 3;
	private static final int DISMISS_PROGRESS_DIALOG = 4;

	// 导航栏标题
	private TextView titleView;
	// 子标题栏标题
	private TextView protectTitleView;
	// 分色彩条
	private TextView dividerView;
	// 返回按钮
	private Button backButton;
	// 内容区域
	private TextView contentView;

	// 点选的文章数据
	private Map dataMap;
	// 请求得到的返回值
	private String responseText;

	// 请求地址：主服务器地址、备份服务器地址和当前使用的地址
	private String mainAddress, backupAddress, currentAddress;

	// 请求地址的路径
	private static String contentUrlPath = "/qszx/front/public/content.php?file=";

	// 加载时的进度对话框
	private ProgressDialog progressDialog;

	// 标志位：是否处于加载过程中
	private boolean loading = false;
	// 标志位：是否处于运行状态，onRemove后置为false
	private boolean running = true;
	// 标志位：是否已经使用备份地址重新加载
	private boolean usingBackup = false;

	/**
	 * Created during construction, so messages are handled on the thread that built this view.
	 * loadContent runs on loaderThread and reaches the views only through these messages.
	 */
	private Handler handler = new InvestorProtectHandler(this);

	// 负责加载内容的线程
	private Thread loaderThread = new InvestorProtectLoader(this);

	/**
	 * Instantiates a new investor protect content.
	 * 
	 * @param context
	 *            the context
	 */
	public InvestorProtectContent(Context context) {
		super(context);
	}

	/**
	 * Instantiates a new investor protect content.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public InvestorProtectContent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Replaces the static default path for every instance with the string resource. This runs
		// before any URL can be built, because loading starts only after parseRuntimeParam.
		contentUrlPath = getContext().getResources().getString(R.string.url_qsnews_or_investorprotext_content);
		dividerView = (TextView) findViewById(R.id.investor_content_divider);
		// Stays hidden until the UPDATE_CONTENT message shows it, so the divider appears only
		// after text has loaded.
		dividerView.setVisibility(View.INVISIBLE);
		titleView = (TextView) findViewById(R.id.navi_title);
		protectTitleView = (TextView) findViewById(R.id.tv_inv_pro_title);
		contentView = (TextView) findViewById(R.id.tv_inv_pro_content);
		backButton = (Button) findViewById(R.id.navi_btn_back);
		backButton.setOnClickListener(this);
		// The thread blocks at once in wait() until parseRuntimeParam sets loading.
		// parseRuntimeParam also needs titleView, so it must come after this method.
		loaderThread.start();
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// Only type 12 parameters start a load; any other or null parameter leaves the page
		// unchanged.
		if (param == null || param.getType() != 12) {
			return;
		}

		// 解析点选项的相关内容
		Map map = (Map) param.getValue();

		// 设置标题
		titleView.setText((String) map.get("title"));
		// 获取内容数据
		dataMap = (Map) map.get("data");
		// 获取主服务器地址
		mainAddress = (String) map.get("mainAddress");
		// 设置当前服务器地址
		currentAddress = mainAddress;
		// 尚未使用备份地址
		usingBackup = false;
		// 获取备份服务器的地址
		if (map.containsKey("backupAddress")) {
			// If the key is absent, backupAddress keeps its earlier value, which is null on first
			// use; the fallback checks in loadContent then treat the backup as missing.
			backupAddress = (String) map.get("backupAddress");
		}

		// 触发加载内容
		synchronized (loaderThread) {
			// loading is set while holding the loader's monitor before notify, so the loader's
			// inner wait loop sees it on waking rather than waiting again.
			loading = true;
			loaderThread.notify();
		}

	}

	/**
	 * 使用备份服务器的地址进行内容加载.
	 */
	private void useBackupAddress() {
		// 标记正在加载
		loading = true;
		// 之后将按照备份服务器的地址进行内容加载
		currentAddress = backupAddress;
		// 标识已经使用备份地址
		usingBackup = true;
		// 加载内容
		loadContent();
	}

	/**
	 * 加载详细内容
	 */
	private void loadContent() {
		try {
			boolean succeed = false;
			// Each path below ends in DISMISS_PROGRESS_DIALOG, either on success or through
			// showError. A backup retry sends SHOW again, which reuses the same dialog.
			handler.obtainMessage(SHOW_PROGRESS_DIALOG).sendToTarget();
			String requestURL = buildUrl((String) dataMap.get("content"));

			if (requestURL != null) {
				Logger.log("TagUser", "requestURL=" + requestURL);
				responseText = HttpClient.requestText(requestURL, null, 1);
				Logger.log("TagUser", responseText);
				// A null or empty reply counts as failure, and this path shows the error without
				// trying the backup address.
				if (responseText != null && !"".equals(responseText)) {
					succeed = true;
				}
				if (succeed) {
					handler.obtainMessage(DISMISS_PROGRESS_DIALOG).sendToTarget();
					handler.obtainMessage(UPDATE_CONTENT).sendToTarget();
					// Clearing loading sends the loader back to waiting instead of loading again.
					loading = false;
				} else {
					showError();
				}
			} else { // 没有地址
				// usingBackup limits the missing-address case to one retry. For example, with no
				// main or backup address the second pass finds usingBackup true and calls
				// showError.
				if (!usingBackup) { // 使用备份地址
					useBackupAddress();
				} else { // 备份地址也不行，显示错误
					showError();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// The fallback is chosen by comparing addresses, not by usingBackup. If the backup
			// request also throws, currentAddress equals backupAddress and the error is shown. If
			// there is no backup, the retry builds no URL and ends in showError.
			if (!currentAddress.equals(backupAddress)) { // 当前使用的服务器地址不是备份地址
				useBackupAddress();
			} else { // 备份地址也不行，显示错误
				showError();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (!currentAddress.equals(backupAddress)) { // 当前使用的服务器地址不是备份地址
				useBackupAddress();
			} else { // 备份地址也不行，显示错误
				showError();
			}
		}
	}

	/**
	 * 如果没取到内容,停止加载
	 */
	private void showError() {
		// Clearing loading lets the loader's loop go back to wait() after a failure.
		loading = false;
		handler.obtainMessage(DISMISS_PROGRESS_DIALOG).sendToTarget();
		handler.obtainMessage(SHOW_ERROR_MESSAGE).sendToTarget();
	}

	/**
	 * 自己拼url地址
	 * 
	 * @param contentKeyWord 服务器端根据此字符串取相应内容
	 * @return 请求地址，当前地址为空时返回null
	 */
	private String buildUrl(String contentKeyWord) {
		String url = null;
		// A null or empty address gives null, which loadContent treats as having no address.
		if (currentAddress != null && !"".equals(currentAddress)) {
			StringBuilder sb = new StringBuilder();
			sb.append("http://").append(currentAddress).append(contentUrlPath).append(contentKeyWord);
			url = sb.toString();
		}
		return url;
	}

	public int OnNotifyProcess(String str) {
		return 0;
	}

	@Override
	public void onClick(View button) {
		if (button == backButton) {
			RequestSender.postEvent(new BackEvent(1));
		}
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onRemove() {
		// Clears the flag and wakes loaderThread so that it can end.
		synchronized (loaderThread) {
			// notify is called on the same Thread object the loader waits on, so a waiting loader
			// wakes, sees running false and leaves both loops. A load already in progress finishes
			// first.
			running = false;
			loaderThread.notify();
		}
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {
	}

	/**
	 * 界面线程中处理加载结果：显示内容、提示错误、显示和关闭进度对话框
	 */
	static class InvestorProtectHandler extends Handler {
		private InvestorProtectContent page;

		InvestorProtectHandler(InvestorProtectContent page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_CONTENT:
				// Sets the article's own title from dataMap; the navigation title comes from the
				// outer map in parseRuntimeParam.
				if (page.dataMap != null) {
					page.protectTitleView.setText((String) page.dataMap.get("title"));
				}
				page.dividerView.setVisibility(View.VISIBLE);
				page.contentView.setText(page.responseText);
				break;
			case SHOW_ERROR_MESSAGE:
				Toast.makeText(page.getContext(), R.string.network_not_avaliable, Toast.LENGTH_SHORT).show();
				break;
			case SHOW_PROGRESS_DIALOG:
				// The dialog is created once and reused for every later load.
				if (page.progressDialog == null) {
					page.progressDialog = new ProgressDialog(page.getContext());
					page.progressDialog.setMessage(page.getResources().getString(R.string.waiting_dialog_notice));
				}
				page.progressDialog.show();
				break;
			case DISMISS_PROGRESS_DIALOG:
				// The isShowing check makes a repeated dismiss, or one sent before any show, do
				// nothing.
				if (page.progressDialog != null && page.progressDialog.isShowing()) {
					page.progressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 加载线程：等待 parseRuntimeParam 唤醒后加载内容，onRemove 后结束
	 */
	static class InvestorProtectLoader extends Thread {
		private InvestorProtectContent page;

		InvestorProtectLoader(InvestorProtectContent page) {
			this.page = page;
		}

		@Override
		public void run() {
			while (page.running) {
				synchronized (this) {
					// The loop tests both flags again after each wake, so a wake without a pending
					// load or stop waits again.
					while (!page.loading && page.running) {
						try {
							wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				// Checked again because the wake may have come from onRemove rather than from a
				// load request.
				if (page.running) {
					page.loadContent();
				}
			}
		}
	}
}
