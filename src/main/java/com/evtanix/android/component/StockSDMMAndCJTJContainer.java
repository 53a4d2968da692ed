/*
 * Hosts a PageStockSDMM and a CJTJList that share one btn_wydg button, and drives what that button
 * does from a pay configuration fetched over the network. Flags computed at construction decide
 * whether the button is shown and whether a tap may proceed; when the button is shown,
 * onFinishInflate starts a background configuration request. A tap either reuses configuration
 * already received for the same user or marks a request as pending and fetches it again.
 * receiveSMSPayConfigData stores the result, reads the action code from it and, if a tap is
 * waiting, posts a PendingActionRunner.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.HashMap;

import unnamed.PendingActionRunner;
import unnamed.BackgroundTaskManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import unnamed.DelayedRequest;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RequestSender;
import unnamed.CurveAttrs;

public class StockSDMMAndCJTJContainer extends RelativeLayout implements SMSPayConfigNetWork.SMSPayConfigReceiveListener, View.OnClickListener {
	private Context context;
	private PageStockSDMM sdmmPage;
	private CJTJList cjtjList;
	private Button wydgButton;
	private SMSPayConfigNetWork dataRequest;
	/**
	 * Read from attribute 1; it selects the configuration key, and one less than it is the
	 * position of the user flag tested by isWydgEnabled.
	 */
	private int configIndex = 0;


	private HashMap payConfigData;
	/**
	 * Set by a tap that had to fetch the configuration, so that receiveSMSPayConfigData knows to
	 * act when the data arrives.
	 */
	private boolean pendingRequest = false;
	private boolean buttonVisible;
	private boolean canSubmit;
	private String configKey;
	/**
	 * Holds the trimmed user id of the user whose configuration is cached in payConfigData.
	 */
	private String lastStockCode;
	private int pendingAction;


	/**
	 * Only the two-argument constructor reads configIndex and computes the flags; with the other
	 * two constructors both flags stay false, so bindViews hides the button.
	 */
	public StockSDMMAndCJTJContainer(Context context) {
		super(context);
	}

	public StockSDMMAndCJTJContainer(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		TypedArray ta = context.obtainStyledAttributes(attrs, CurveAttrs.SDMM_CONTAINER_ATTRS);
		configIndex = ta.getInt(1, 0);
		ta.recycle();
		initFlags();
	}
	public StockSDMMAndCJTJContainer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initFlags() {
		updateFlags(context);
	}
	/**
	 * The button is shown to users whose flag is not set, and taps proceed only when a user exists
	 * and isMtUser() is false.
	 */
	private void updateFlags(Context context) {
		buttonVisible = !isWydgEnabled();
		canSubmit = hasTradePermission();
	}

	public static void runPendingAction(StockSDMMAndCJTJContainer container) {
		container.dispatchPendingAction();
	}

	public static boolean setPendingRequest(StockSDMMAndCJTJContainer container, boolean pending) {
		container.pendingRequest = pending;
		return pending;
	}

	/**
	 * Skips the request when there is no user name or no key for configIndex. Each call builds a
	 * new SMSPayConfigNetWork and registers this as its listener; saved selects a background
	 * request.
	 */
	private void requestConfig(boolean saved) {
		UserInfo user = RequestSender.getUserInfo();
		String userId = (user != null) ? user.getUserName() : null;
		if (userId == null || userId.equals("")) {
			return;
		}

		configKey = BackgroundTaskManager.getInstance().getConfigKey(configIndex);

		if (configKey == null) {
			return;
		}

		dataRequest = new SMSPayConfigNetWork();
		dataRequest.setPermissionBite(configKey);
		dataRequest.addSMSPayConfigReceiveListener(this);
		if (saved) {
			dataRequest.requestInBackGround();
		} else {
			dataRequest.request();
		}
	}
	private void bindViews() {
		wydgButton = (Button) findViewById(R.id.btn_wydg);
		sdmmPage = (PageStockSDMM) findViewById(R.id.pagesdmm);
		if (sdmmPage != null) {
			sdmmPage.setBtnWYDG(wydgButton);
		}
		cjtjList = (CJTJList) findViewById(R.id.cjtjlist);
		if (cjtjList != null) {
			cjtjList.setBtnWYDG(wydgButton);
		}
		// A hidden button gets no click listener, and no configuration is prefetched.
		if(buttonVisible){
			wydgButton.setVisibility(VISIBLE);
			wydgButton.setOnClickListener(this);
			requestConfig(true);
		}
		else{
			wydgButton.setVisibility(INVISIBLE);
		}
	}
	private void dispatchPendingAction() {
		EQAction packet;
		// The JD, one-step SMS and URL pay types share packet 2788; two-step SMS uses 1719 and SMS
		// confirmation 1720.
		// Any other pendingAction sends nothing.
		if (pendingAction == TejiBuyDescriptionDialog.GOTOJINGDOU || pendingAction == TejiBuyDescriptionDialog.ONESENDSMS || pendingAction == TejiBuyDescriptionDialog.URLBUY) {
			packet = new RequestPacket(1, 2788);
			packet.setParam(new EQGotoParam(0, payConfigData));
			RequestSender.dispatch(packet);
		} else if (pendingAction == TejiBuyDescriptionDialog.TWOSENDSMS) {
			packet = new RequestPacket(1, 1719);
			packet.setParam(new EQGotoParam(0, payConfigData));
			RequestSender.dispatch(packet);
		} else if (pendingAction == TejiBuyDescriptionDialog.THREESENDSMS) {
			packet = new RequestPacket(1, 1720);
			packet.setParam(new EQGotoParam(0, payConfigData));
			RequestSender.dispatch(packet);
		}

	}
	/**
	 * Tests one character of the user's sid string, returning true only when the index is
	 * non-negative, inside the string and the character there is '1'. For example, sid "0100"
	 * gives true for 1 and false for 0 or 4.
	 */
	private boolean isStockFlagSet(int flag) {
		boolean bool = false;

		if (flag >= 0) {
			UserInfo user = RequestSender.getUserInfo();
			String flags = (user != null) ? user.getSid() : null;
			int size = (flags != null) ? flags.length() : 0;
			if (size > flag && flags.charAt(flag) == '1') {
				bool = true;
			}
		}

		return bool;
	}
	private boolean hasTradePermission() {
		UserInfo user = RequestSender.getUserInfo();
		boolean isloging = (user == null) ? false : !user.isMtUser();
		isloging = (user == null) ? false : !user.isMtUser();

		return isloging;
	}
	private boolean isWydgEnabled() {
		boolean enabled = false;
		UserInfo user = RequestSender.getUserInfo();
		if (user == null || user.isMtUser()) {
			enabled = false;
		} else {
			// configIndex counts from one here: with the default 0 the index is -1, so the flag is
			// never set and the button is shown.
			enabled = isStockFlagSet(configIndex - 1);
		}
		return enabled;
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_wydg:
			// Without trade permission, a DelayedRequest is dispatched instead of the pay flow.
			if (!canSubmit) {
				RequestSender.dispatch(new DelayedRequest(1, 0, false));
				return;
			}

			UserInfo user = RequestSender.getUserInfo();
			String username = (user != null) ? user.getUserName() : null;
			String code = (user != null) ? user.getUserId().trim() : null;
			// With no user name, packet 1721 is sent carrying configIndex, and nothing is fetched.
			if (username == null || username.equals("")) {
				final RequestPacket packet = new RequestPacket(1, 1721);
				final EQGotoParam param = new EQGotoParam(0, Integer.valueOf(configIndex));
				packet.setParam(param);
				RequestSender.dispatch(packet);
				return;
			}

			// Cached data is reused only when it was received for the same user id; otherwise it
			// is fetched again in the foreground.
			if (payConfigData != null && lastStockCode != null && lastStockCode.equals(code)) {
				dispatchPendingAction();
				return;
			}

			pendingRequest = true;

			requestConfig(false);
			break;
		}

	}
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}
	/**
	 * Callback from SMSPayConfigNetWork. It remembers which user the data belongs to and unregisters after
	 * one delivery. The value at dataIDS[2] must be an Integer.
	 */
	public void receiveSMSPayConfigData(HashMap data) {
		UserInfo user = RequestSender.getUserInfo();
		if (user != null) {
			lastStockCode = user.getUserId().trim();
		}

		payConfigData = data;

		pendingAction = (Integer) payConfigData.get(TejiBuyDescriptionDialog.dataIDS[2]);

		// Data from the prefetch in bindViews arrives with pendingRequest false and is only
		// stored; a waiting tap has its action posted to the view's queue.
		if (pendingRequest) {
			post(new PendingActionRunner(this));
		}

		dataRequest.removeSMSPayConfigReceiveListener(this);
	}
}
