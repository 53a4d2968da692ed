/*
 * Hosts two quote panels, a cover WebView and a button, and forwards lock, lifecycle, request,
 * receive and notify calls to each panel that was found. The account's sid string decides what is
 * shown. A '1' at index 12 shows the panels; any other value shows the cover and the button. Sid
 * or name changes mark the cover for a single reload, which happens on the next onForeground. A
 * small state value makes a clear requested while in the background wait until the page returns to
 * the foreground.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.CoverWebViewClient;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import com.evtanix.app.UserInfo;
import unnamed.RuntimeParam;
import unnamed.RequestSender;
import unnamed.StuffBaseStruct;
import unnamed.UserInfoListener;

public class PageStockSDMM extends LinearLayout implements PageLifecycle,
		DataReceiver, UserInfoListener {
	private StockSDMM sdmmPanel;
	private StockMMDL mmdlPanel;
	private WebView coverView;
	private Button wydgButton;
	/**
	 * 1 after onForeground, 3 after onBackground, 2 when clear() arrives while in state 3; 0 until
	 * the first of these.
	 */
	private int state;

	/**
	 * needReload is set when the account lacks permission after a sid or name change; loaded keeps
	 * onForeground from loading the cover more than once per change.
	 */
	private boolean needReload = false;
	private boolean loaded = false;

	public PageStockSDMM(Context context) {
		super(context);
		registerListener();
	}

	public PageStockSDMM(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		registerListener();
	}

	private void registerListener() {
		UserInfo accountState = RequestSender.getAccountState();
		if (accountState != null)
			accountState.addListener(this);
	}

	/**
	 * True only if the sid has a '1' at that index; for index 12, a sid shorter than 13
	 * characters, a null sid or no account gives false.
	 */
	private boolean isFlagSet(int index) {
		UserInfo accountState = RequestSender.getAccountState();
		boolean set = false;
		String flags = null;
		if (accountState != null)
			flags = accountState.getSid();
		int length = 0;
		if (flags != null)
			length = flags.length();
		if ((index >= 0) && (length > index))
			set = flags.charAt(index) == '1';
		return set;
	}

	/**
	 * Loads nothing unless the cover is visible, so the visibility must be set first.
	 */
	private void loadCoverUrl() {
		if (isCoverVisible())
			coverView
					.loadUrl("http://eq.quotes.example/query_page.php?pid=3011");
	}

	private boolean isCoverVisible() {
		return (coverView != null) && (coverView.getVisibility() == View.VISIBLE);
	}

	/**
	 * Requires an account that is not an MT user and has flag 12 set.
	 */
	private boolean hasPermission() {
		UserInfo accountState = RequestSender.getAccountState();
		boolean permitted = false;
		if ((accountState != null) && (!accountState.isMtUser())
				&& (isFlagSet(12))) {
			permitted = true;
		}
		return permitted;
	}

	private void clearChildren() {
		if (this.sdmmPanel != null)
			this.sdmmPanel.clear();
		if (this.mmdlPanel != null)
			this.mmdlPanel.clear();
	}

	public int OnNotifyProcess(String message) {
		if (this.sdmmPanel != null)
			this.sdmmPanel.OnNotifyProcess(message);
		if (this.mmdlPanel != null)
			this.mmdlPanel.OnNotifyProcess(message);
		return 0;
	}

	/**
	 * In the foreground the panels are cleared now; in the background the request is remembered as
	 * state 2 and done by onForeground.
	 */
	public void clear() {
		if (this.state == 1)
			clearChildren();
		else if (this.state == 3)
			this.state = 2;
	}

	public Button getBtnWYDG() {
		return this.wydgButton;
	}

	@Override
	public String getUserLicense() {
		return "PageStockSDMM";
	}

	/**
	 * Without an account, or for an MT user, every visibility is left as it is.
	 */
	public void initChildrenVisible() {
		UserInfo accountState = RequestSender.getAccountState();
		if ((accountState == null) || (accountState.isMtUser()))
			return;
		if (!isFlagSet(12)) {
			if (this.sdmmPanel != null)
				this.sdmmPanel.setVisibility(View.GONE);
			if (this.mmdlPanel != null)
				this.mmdlPanel.setVisibility(View.GONE);
			if (this.coverView != null)
				this.coverView.setVisibility(View.VISIBLE);
			if (this.wydgButton != null)
				this.wydgButton.setVisibility(View.VISIBLE);
		} else {
			if (this.sdmmPanel != null)
				this.sdmmPanel.setVisibility(View.VISIBLE);
			if (this.mmdlPanel != null)
				this.mmdlPanel.setVisibility(View.VISIBLE);
			if (this.coverView != null)
				this.coverView.setVisibility(View.GONE);
			if (this.wydgButton != null) {
				// INVISIBLE keeps the button's space in the layout, while the cover uses GONE.
				this.wydgButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public boolean isMultiable() {
		return false;
	}

	@Override
	public void lock() {
		if (this.sdmmPanel != null)
			this.sdmmPanel.lock();
		if (this.mmdlPanel != null)
			this.mmdlPanel.lock();
	}

	@Override
	public void onActivity() {
		clear();
	}

	@Override
	public void onBackground() {
		this.state = 3;
		if (this.sdmmPanel != null)
			this.sdmmPanel.onBackground();
		if (this.mmdlPanel != null)
			this.mmdlPanel.onBackground();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.sdmmPanel = (StockSDMM) findViewById(R.id.sdmm);
		this.mmdlPanel = (StockMMDL) findViewById(R.id.mmdl);
		this.coverView = (WebView) findViewById(R.id.cover);

		// initChildrenVisible runs before loadCoverUrl, so the cover loads only when the account
		// lacks the flag.
		CoverWebViewClient coverWebViewClient = new CoverWebViewClient(null);
		this.coverView.setWebViewClient(coverWebViewClient);
		UserInfo accountState = RequestSender.getAccountState();
		if (accountState != null)
			accountState.addListener(this);

		initChildrenVisible();
		loadCoverUrl();
	}

	@Override
	public void onForeground() {
		// A clear deferred in the background is done here; visibility is refreshed before the
		// optional cover reload, which depends on it.
		if (this.state == 2)
			clearChildren();
		this.state = 1;
		initChildrenVisible();
		if ((this.needReload) && (!this.loaded)) {
			loadCoverUrl();
			this.loaded = true;
		}
		if (this.sdmmPanel != null)
			this.sdmmPanel.onForeground();
		if (this.mmdlPanel != null)
			this.mmdlPanel.onForeground();
	}

	@Override
	public void onNameChanged(String oldName, String newName) {
		// Same rule as onSidChanged. When permission is still present, needReload becomes false
		// and loaded keeps its value.
		this.needReload = (!hasPermission());
		if (this.needReload)
			this.loaded = false;
	}

	@Override
	public void onPageFinishInflate() {
		if (this.sdmmPanel != null)
			this.sdmmPanel.onPageFinishInflate(null);
		if (this.mmdlPanel != null)
			this.mmdlPanel.onPageFinishInflate(null);
	}

	@Override
	public void onRemove() {
		if (this.sdmmPanel != null)
			this.sdmmPanel.onRemove();
		if (this.mmdlPanel != null)
			this.mmdlPanel.onRemove();
		// The account listener is removed so that later sid or name changes no longer reach this
		// page.
		UserInfo accountState = RequestSender.getAccountState();
		if (accountState != null)
			accountState.removeListener(this);
	}

	@Override
	public void onSidChanged(String oldSid, String newSid) {
		this.needReload = (!hasPermission());
		if (this.needReload)
			this.loaded = false;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
		if (this.sdmmPanel != null)
			this.sdmmPanel.parseRuntimeParam(runtimeParam);
		if (this.mmdlPanel != null)
			this.mmdlPanel.parseRuntimeParam(runtimeParam);
	}

	@Override
	public void receive(StuffBaseStruct dataPacket) {
		if (this.sdmmPanel != null)
			this.sdmmPanel.receive(dataPacket);
		if (this.mmdlPanel != null)
			this.mmdlPanel.receive(dataPacket);
	}

	@Override
	public void request() {
		if (this.sdmmPanel != null)
			this.sdmmPanel.request();
		if (this.mmdlPanel != null)
			this.mmdlPanel.request();
	}

	public void setBtnWYDG(Button button) {
		this.wydgButton = button;
	}

	@Override
	public void unlock() {
		if (this.sdmmPanel != null)
			this.sdmmPanel.unlock();
		if (this.mmdlPanel != null)
			this.mmdlPanel.unlock();
	}
}
