/*
 * Serves as the margin-trading home page: a list of entries loaded from the rzrq.xml config, or
 * from resource arrays when the config yields no groups. Tapping an entry turns its id into a
 * frame jump. parseRuntimeParam can switch the page into logout mode, where the More button reads
 * 退出 and both it and the back key open a confirmation that logs out through frame 2602. The same
 * param can also request market info; request() sends that query only while the flag is set, and
 * receive() parses the reply text into marketMap and stores it on the current account.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.ui.Component;
import com.evtanix.app.HXWeituoConfig;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.FirstPageAdapter;
import unnamed.FirstPageItem;
import unnamed.DataReceiver;
import unnamed.AccountManager;
import unnamed.UserAccount;
import unnamed.RuntimeParamHolder;
import unnamed.BackEvent;
import unnamed.RequestPacket;
import unnamed.RequestParam;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class RzrqFirstPage extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener, Component, DataReceiver {

	private Button moreButton; // 更多按钮
	private EditText focusHolder;
	private ListView listView;
	private FirstPageAdapter adapter;
	
	private String[] titles; // 文本值数组
	private int[] ids; // id值数组
	private final int[] functionIds = { 2171, 2213 };
	/**
	 * Set by parseRuntimeParam for "xyyyb" and never cleared in this class; while true, key events
	 * and the More button lead to the logout dialog.
	 */
	private boolean logoutPending; // 为true时返回键弹出退出提示
	/**
	 * Set by parseRuntimeParam and cleared by onBackground; request() sends the market query only
	 * while it is true.
	 */
	private boolean needMarketQuery; // 标记是否请求市场信息
	/**
	 * Keys are "marketname"+i and "marketdeicde"+i, where i is the segment index, so a skipped
	 * segment leaves a gap in the numbering.
	 */
	private HashMap marketMap = new HashMap(); // 市场信息列表

	public RzrqFirstPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RzrqFirstPage(Context context) {
		super(context);
	}

	@Override
	public void onRemove() {
	}

	// 更新显示界面
	private void initViews() {
		this.moreButton = ((Button) findViewById( R.id.btnMore));
		this.moreButton.setOnClickListener(this);
		this.listView = ((ListView) findViewById(R.id.rzrq_firstpage_lv));
		this.listView.setOnItemClickListener(this);
		
		this.focusHolder = ((EditText) findViewById(R.id.focus_hold_view));
		this.focusHolder.requestFocus();

		Resources resources = super.getContext().getResources();

		/*
		 * 1从配置文件取，取不到取资源文件取
		 */
		List configList = new ArrayList();
		// Config group 0 holds the titles and group 1 holds the ids as strings, parsed with
		// Integer.valueOf; a non-numeric id throws NumberFormatException.
		HXWeituoConfig configReader = HXWeituoConfig.getInstance(); // 创建配置文件读取器
		configReader.loadConfig( "rzrq.xml");
		configList = configReader.getRzrqGroups();

		if (configList.size() > 0) {
			titles = new String[((List) configList.get(0)).size()];
			((List) configList.get(0)).toArray(titles);
			ids = new int[((List) configList.get(1)).size()];
			for ( int i = 0; i < ids.length; i++) {
				ids[i] = Integer
						.valueOf((String) ((List) configList.get(1)).get(i));
			}

		} else {
			titles = resources.getStringArray( R.array.rzrq_firstpage_title);
			ids = resources.getIntArray( R.array.rzrq_firstpage_id);
		}

		/*
		 * 2.设置ListView适配器
		 */
		int itemCount = this.titles.length;
		FirstPageItem[] items = new FirstPageItem[itemCount];

		for (int i = 0; i < itemCount; i++) {
			items[i] = new FirstPageItem(this, this.titles[i], this.ids[i]); // 定义实体类
		}
		
		this.adapter = new FirstPageAdapter(this, null);
		this.adapter.setItems(items);
		this.listView.setAdapter(this.adapter);
	}

	public int OnNotifyProcess(String text) {
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMore: // 更多
			// In logout mode More asks to exit; otherwise it goes back one level.
			if (logoutPending)
				showLogoutDialog();
			else
				RequestSender.goBack(new BackEvent(1));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long rowId) {
		// The entry id picks both the frame and the param. Id 0 does nothing. Most ids send
		// RuntimeParam(5, id) together with a redirect frame id. The ids 2668, 2669, 2671 and 2672
		// are replaced by a packet for frame 2670 whose param is 2670 to 2673 in that order, so
		// 2669 sends param 2671. Id 2670 redirects to 2655 without a param, and 2666, 2667, 2678
		// and 2679 keep their own frame with only a param. Any other id jumps to its own frame
		// with no param.
		RequestPacket request = null;
		FirstPageItem item = (FirstPageItem) this.adapter.getItem(position);
		int id = item.id;
		request = new RequestPacket(0, id);
		if (id != 0) {
			if ((id == 2663) || (id == 2664)) {
				request.setParam(new RuntimeParam(5, Integer.valueOf(id)));
				request.setGotoFrameId(2651);
			}else if (id == 2651) {
				request.setParam(new RuntimeParam(5, Integer.valueOf(id)));
				request.setGotoFrameId(2651);
			}else if ((id == 2949) || (id == 2950)) {
				request.setParam(new RuntimeParam(5, Integer.valueOf(id)));
				request.setGotoFrameId(2651);
			}else if ((id == 2665) || (id == 2648)) {
				request.setParam(new RuntimeParam(5, Integer.valueOf(id)));
				request.setGotoFrameId(2671);
			}else if ((id == 2948)) {
				request.setParam(new RuntimeParam(5, Integer.valueOf(id)));
				request.setGotoFrameId(2671);
			}else if ((id == 2668) || (id == 2669) || (id == 2671)
					|| (id == 2672)) {
				request = new RequestPacket(0, 2670);
				RuntimeParam requestParam = null;
				if (id == 2668) {
					requestParam = new RuntimeParam(5, 2670);
				} else if (id == 2669) {
					requestParam = new RuntimeParam(5, 2671);
				} else if (id == 2671) {
					requestParam = new RuntimeParam(5, 2672);
				} else if (id == 2672) {
					requestParam = new RuntimeParam(5, 2673);
				}
				request.setParam(requestParam);
			} else if (id == 2655) {
				request.setParam(new RuntimeParam(5, Integer.valueOf(id)));
				request.setGotoFrameId(2653);
			} else if (id == 2656) {
				request.setParam(new RuntimeParam(5, Integer.valueOf(id)));
				request.setGotoFrameId(2649);
			} else if (id == 2657) {
				request.setParam(new RuntimeParam(5, Integer.valueOf(id)));
				request.setGotoFrameId(2650);
			} else if ((id == 2659) || (id == 2660) || (id == 2661)) {
				request.setParam(new RuntimeParam(5, Integer.valueOf(id)));
				request.setGotoFrameId(2672);
			} else if (id == 2670) {
				request.setGotoFrameId(2655);
			} else if (id == 2650) {
				request.setParam(new RuntimeParam(5, Integer.valueOf(id)));
				request.setGotoFrameId(2650);
			}else if ((id == 2676) || (id == 2677)) {
				request.setParam(new RuntimeParam(5, Integer.valueOf(id)));
				request.setGotoFrameId(2651);
			} else if ((id == 2666) || (id == 2667) || (id == 2678)
					|| (id == 2679)) {
				request.setParam(new RuntimeParam(5, Integer.valueOf(id)));
			}
			RequestSender.gotoFrame(request);
		}
	}

	// 請求數據
	@Override
	public void request() {
		// An empty request body is sent under page 2647 and function 2020 when the market query is
		// flagged.
		if (this.needMarketQuery)
			RequestSender.sendRequest(2647, 2020, obtainInstanceId(), "");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// In logout mode every key event is consumed; only a back key (code 4) on ACTION_DOWN (0)
		// opens the dialog, so the key-up does not open a second one.
		if (this.logoutPending) { // 返回键弹出退出提示
			if ((event.getKeyCode() == 4)
					&& (event.getAction() == 0)) { 
				showLogoutDialog();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null) {
			// Both checks need value type 0: "xyyyb" turns on logout mode and the market query,
			// while an Integer 2000 turns on only the market query.
			if (param.getValueType() == 0) {
				if ("xyyyb".equals(param.getValue())) {
					postLogoutTask();
					this.logoutPending = true;
					this.needMarketQuery= true;
				}
			}
			if (param.getValueType() == 0) {
				if (Integer.valueOf(2000).equals(param.getValue())) {
					this.needMarketQuery = true;
				}

			}
		}
	}

	@Override
	public void receive(StuffBaseStruct dataPacket) {
		// The reply text is split on ";" into segments, and each segment is split on "1#". Only a
		// segment that gives exactly two parts is stored, so "X1#Y" becomes marketname0=X and
		// marketdeicde0=Y. The map is not cleared, so keys from earlier replies stay.
		if ((dataPacket != null)
				&& ((dataPacket instanceof StuffTextStruct))) {
			String errorMarketInfo = ((StuffTextStruct) dataPacket).getContent();// 获取市场相关信息
			if ((errorMarketInfo != null) && (!"".equals(errorMarketInfo))) {
				String markets[] = errorMarketInfo.split(";");
				for ( int i = 0; i < markets.length; i++) {
					String marketValue[] = markets[i].split("1#"); // 包含市场名称及其market号信息
					if (marketValue.length == 2) {
						marketMap.put("marketname" + i, marketValue[0]); // 将市场信息存放到map中
						marketMap.put("marketdeicde" + i, marketValue[1]);
					}
				}
				AccountManager.getCurrentAccount().getParamHolder().setMarketInfo(marketMap); // 更新市场信息集合
			}
		}
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void onForeground() {
		// Each time the page comes forward, focus moves back to the holder edit.
		this.focusHolder.requestFocus();
	}

	@Override
	public void onBackground() {
		this.needMarketQuery = false;
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {
		initViews();
	}

	// 获取本实例的请求ID
	private int obtainInstanceId() {
		int requestId = -1;
		try {
			requestId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return requestId;
	}

	/**
	 * Whether the account is logged in is read with null checks. If it is, the 2602 packet carries
	 * RuntimeParam(0, 2021). The login state is then set to false before jumping.
	 */
	private void logout() {
		UserAccount account = AccountManager.getCurrentAccount();
		RuntimeParamHolder runtimeParamHolder = null;
		boolean loggedIn = false;
		if (account != null) {
			runtimeParamHolder = account.getParamHolder();
			if (runtimeParamHolder != null) {
				loggedIn = runtimeParamHolder.isLoggedIn();
			}
		}
		RequestPacket packet = new RequestPacket(0, 2602);
		if (loggedIn) {
			packet.setParam(new RuntimeParam( 0,new Integer(2021)));
		}
		AccountManager.getCurrentAccount().getParamHolder().setLoginState(false);
		RequestSender.gotoFrame(packet);
	}

	// 注銷
	private void postLogoutTask() {
		// The More button's text is changed on the UI thread through post().
		post(new LogoutTask(this));
	}

	public void showLogoutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(
				this.getResources().getString(
						R.string.revise_notice)).setMessage("确定退出委托？");
		// "是" dismisses the dialog and then logs out; "否" only dismisses it.
		builder.setPositiveButton("是", new LogoutConfirmListener(this))
				.setNegativeButton("否", new LogoutCancelListener(this)).create().show();
	}
	
	public static void performLogout(RzrqFirstPage rzrqFirstPage) {
		rzrqFirstPage.logout();
	}
	
	public static Button getMoreButton(RzrqFirstPage rzrqFirstPage) {
		return rzrqFirstPage.moreButton;
	}

	// 委托退出模式：“更多”按钮改为退出按钮
	static class LogoutTask implements Runnable {
		private final RzrqFirstPage page;

		LogoutTask(RzrqFirstPage page) {
			this.page = page;
		}

		@Override
		public void run() {
			RzrqFirstPage.getMoreButton(page).setText("退出");
		}
	}

	// 确认退出委托
	static class LogoutConfirmListener implements DialogInterface.OnClickListener {
		private final RzrqFirstPage page;

		LogoutConfirmListener(RzrqFirstPage page) {
			this.page = page;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			RzrqFirstPage.performLogout(page);
		}
	}

	// 取消退出，关闭提示框
	static class LogoutCancelListener implements DialogInterface.OnClickListener {
		LogoutCancelListener(RzrqFirstPage page) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

}
