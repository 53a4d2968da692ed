/*
 * Shows the server list as radio buttons, with an optional trailing "自动选择" entry, and connects to
 * whichever entry is checked. onFinishInflate runs init, which must come before the other
 * callbacks because it sets commManager, serverList, idList and registers this view as a
 * server-info listener. onRemove unregisters that listener. A checked change saves the index to
 * preferences and runtime data, then connects to that server or reconnects all servers.
 * Server-info changes and onForeground post WHAT_UPDATE_SELECTED to the handler, whose setChecked
 * moves the check mark to the server actually connected.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.common.net.ServerManager;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.PreferenceHelper;
import unnamed.RuntimeParam;
import unnamed.ServerInfo;
import unnamed.ServerInfoChangeListener;

public class ChangeServer extends LinearLayout implements Component,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, ServerInfoChangeListener {

	public static final int WHAT_UPDATE_SELECTED = 1;

	public Button btnBack;
	// 当前服务器一览
	public List serverList;
	public RadioGroup rgServers;

	public ServerInfo selectedServerInfo;

	/**
	 * -1 means nothing is checked; serverList.size() means the auto-select entry.
	 */
	public int selectedIndex = -1;

	/**
	 * Comes from findIndex, so serverList.size() here means the connected server is null or not in
	 * the list.
	 */
	public int currentConnectIndex = -1;
	public CommunicationService communicationService;
	public CommunicationManager commManager;
	public ServerManager serverManager;
	/**
	 * Button ids in the order the buttons were added, so an id's position equals its server index
	 * and the auto entry comes last.
	 */
	public List idList;
	public boolean isOnForeground = true;
	/**
	 * Runs setChecked on the thread whose looper this Handler was created on.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_UPDATE_SELECTED) {
				setChecked();
			}
		};
	};

	public ChangeServer(Context context) {
		super(context);
	}

	public ChangeServer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int OnNotifyProcess(String param) {
		return 0;
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {

	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onRemove() {
		commManager.unregisterServerInfoChangeListener();
	}

	@Override
	public void onForeground() {
		isOnForeground = true;
		currentConnectIndex = findIndex(commManager.getCurrentServerInfo());
		// With auto-select chosen, the check mark is not moved onto the connected server.
		if (selectedIndex == serverList.size()) {
			return;
		}

		if (selectedIndex != currentConnectIndex) {
			handler.obtainMessage(WHAT_UPDATE_SELECTED).sendToTarget();
		}
	}

	@Override
	public void onBackground() {
		isOnForeground = false;
	}

	@Override
	public void onActivity() {

	}

	private void init() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		rgServers = (RadioGroup) findViewById(R.id.serverGroup);
		if (rgServers != null) {
			rgServers.removeAllViews();
			rgServers.setOnCheckedChangeListener(this);
		}

		// -1 means no choice has been saved yet, which pre-checks the auto entry.
		int index = PreferenceHelper.getInt(getContext(), "_sp_sever_index_record", "sever_index", -1);

		communicationService = CommunicationService.getCommunicationService();
		commManager = communicationService.getCommunicationManager();
		commManager.registerServerInfoChangeListener(this);

		serverManager = commManager.getServerManager();
		serverList = serverManager.getServerList();

		currentConnectIndex = findIndex(commManager.getCurrentServerInfo());
		idList = new ArrayList();

		ServerInfo currentServer = commManager.getCurrentServerInfo();
		FunctionManager fm = MiddlewareProxy.getFunctionManager();
		int autoCheckServer = fm.getInt("jh_auto_check_server", 0);

		if (serverList != null && serverList.size() > 0) {
			// 最后一项为“自动选择”，仅在开启自动选择服务器时显示
			for (int i = 0; i <= serverList.size(); i++) {
				if (i != serverList.size()
						|| autoCheckServer != 0) {
					RadioButton rb = new RadioButton(getContext());
					rb.setTextColor(getResources().getColor(
							com.weldera.R.color.black));
					if (i < serverList.size()) {
						rb.setText(((ServerInfo) serverList.get(i)).getName());
					} else if (i == serverList.size()) {
						if (index == -1) {
							rb.setChecked(true);
						}
						rb.setText("自动选择");
					}
					if (i < serverList.size() && currentServer != null
							&& currentServer.equals(serverList.get(i))) {
						rb.setChecked(true);
					}
					// Ids run on from a fixed base (i = 2 gives base + 2), and onCheckedChanged
					// maps them back through idList.
					int id = 2131302329 + i;
					rb.setId(id);
					rb.setTextColor(ThemeManager.getColor(getContext(),
							R.color.text_dark_color));
					idList.add(Integer.valueOf(id));
					rgServers.addView(rb, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			}
		}
	}

	private void setChecked() {
		if (rgServers != null) {

			int count = rgServers.getChildCount();
			for (int i = 0; i < count; i++) {
				// Child i is server i because buttons were added in list order. If
				// currentConnectIndex is size() and the auto entry is hidden, no button matches
				// and none is checked here.
				if (currentConnectIndex == i) {
					selectedIndex = currentConnectIndex;
					RadioButton rb = (RadioButton) rgServers.getChildAt(i);
					// This fires onCheckedChanged, which stores the index unless it equals the
					// saved one.
					rb.setChecked(true);
				}
			}
			invalidate();
		}
	}

	private int findIndex(ServerInfo server) {
		// The default is size(), returned for a null or unlisted server, and matches the auto
		// entry's index.
		int index = serverList.size();
		if (server != null) {
			for (int i = 0; i < serverList.size(); i++) {
				if (server.equals((ServerInfo) serverList.get(i))) {
					index = i;
					return index;
				}
			}
		}
		return index;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
		initTheme();
	}

	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			MiddlewareProxy.executorAction(new EQBackAction(1));
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Gives -1 for an id not in idList, including the -1 a RadioGroup reports when it is
		// cleared.
		int index = idList.indexOf(Integer.valueOf(checkedId));
		selectedIndex = index;			
		try {
			// The default -1 here matches init(), so with nothing saved, no server is treated as
			// already chosen.
			int gotIndex = PreferenceHelper.getInt(getContext(), "_sp_sever_index_record", "sever_index", -1);
			if (selectedIndex == gotIndex) {
				return;
			}
		} catch (Exception e) {
		}
		AppContext.getInstance().getRuntimeDataManager().setSeverIndex(index);
		
		PreferenceHelper.putInt(getContext(), "_sp_sever_index_record", "sever_index", index);
		// With 3 servers, index 1 connects server 1, while index 3 (the auto entry) clears the
		// selection and reconnects all servers. An index of -1 is still saved above but starts no
		// connection.
		if (index != -1 && index < serverList.size()) {
			serverManager.setIndex(index);
			selectedServerInfo = serverManager.getSortedServer(index);
			MiddlewareProxy.connectIndicatedServer(serverManager.getCurrentServer(), index);
		} else if (index == serverList.size()) {

			selectedServerInfo = null;
			commManager.reConnectAllServer(2);
		}
	}

	@Override
	public void serverInfoChange(ServerInfo serverInfo) {
		// A null selection (auto-select or nothing chosen yet) leaves the check mark alone when
		// the server changes.
		if (selectedServerInfo == null) {
			return;
		}
		currentConnectIndex = findIndex(serverInfo);
		if (isOnForeground && selectedIndex != currentConnectIndex) {
			handler.obtainMessage(WHAT_UPDATE_SELECTED).sendToTarget();
		}
	}

}
