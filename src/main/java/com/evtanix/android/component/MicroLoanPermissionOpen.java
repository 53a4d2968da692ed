/*
 * Runs a page that lists the customer's permissions and opens one. request() sends query 21525.
 * The table reply is parsed into a new PermissionItem list, which PermissionHandler installs as
 * permissionItems on its thread before the list is redrawn. Checking a row clears every other
 * selection and records selectedIndex, so at most one item is selected. The open button then sends
 * a RequestFrame action for 3112 carrying that item; when parseRuntimeParam saw 3101, the item is
 * flagged openRequested first. init, called from onFinishInflate, must run before any reply
 * because it creates the adapter and handler.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.SessionManager;
import unnamed.Response;
import unnamed.TableResponse;

public class MicroLoanPermissionOpen extends LinearLayout implements View.OnClickListener, ColumnCallback, PageLifecycle3 {

	private Button backButton;

	private Button openButton;

	private List permissionItems;

	private ListView listView;

	private PermissionListAdapter listAdapter;

	private PermissionHandler messageHandler;

	/**
	 * Set only by the adapter's listener and not reset when a row is unchecked, so onClick checks
	 * isHasSelected before using it.
	 */
	private int selectedIndex = -1;

	/**
	 * Set by parseRuntimeParam and never set back to false.
	 */
	private boolean isOpen = false;

	public void showRetMsgDialog(String message) {
		new AlertDialog.Builder(getContext()).setTitle(getResources().getString(2131296471)).setMessage(message)
				.setPositiveButton("确定", null).create().show();
	}

	public MicroLoanPermissionOpen(Context context) {
		super(context);
	}

	public MicroLoanPermissionOpen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 供辅助类访问的入口
	public static int setSelectedIndex(MicroLoanPermissionOpen open, int index) {
		open.selectedIndex = index;
		return index;
	}

	public static List getPermissionItems(MicroLoanPermissionOpen open) {
		return open.permissionItems;
	}

	public static PermissionListAdapter getListAdapter(MicroLoanPermissionOpen open) {
		return open.listAdapter;
	}

	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	private int getSessionId() {
		int sessionId = -1;
		try {
			sessionId = SessionManager.currentSession(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return sessionId;
	}

	public void handleTableReply(TableResponse response) {
		if (response == null)
			return;

		// A new list is filled here and handed to the handler, which installs it on the UI
		// thread. The loop assumes each column has at least rowCount entries. When there are no
		// ids, an empty list is posted.
		List items = new ArrayList();
		int rowCount = response.getRowCount();
		int[] ids = response.getColumnIds();
		if (ids == null) {
			messageHandler.sendMessage(Message.obtain(messageHandler, 1, items));
			return;
		}
		int size = ids.length;
		for (int i = 0; i < rowCount; i++) {
			PermissionItem permissionItem = new PermissionItem(this);
			for (int t = 0; t < size; t++) {
				int id = ids[t];
				String[] data = response.getColumn(id);
				switch (id) {
				case 1000:
					permissionItem.setCode(data[i]);
					break;

				case 2106:
					permissionItem.setName(data[i]);
					break;

				case 2108:
					permissionItem.setAccount(data[i]);
					break;

				case 2200:
					permissionItem.setMarket(data[i]);
					break;

				case 2202:
					permissionItem.setStatus(data[i]);
					break;

				case 2212:
					permissionItem.setDescription(data[i]);
					break;

				default:
					break;
				}
			}
			items.add(permissionItem);
		}
		// Message 1 carries the new list; the handler installs it as permissionItems and refreshes.
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = items;
		messageHandler.sendMessage(msg);
	}

	public void init() {
		backButton = (Button) findViewById(2131100010);
		backButton.setOnClickListener(this);
		openButton = (Button) findViewById(2131100977);
		openButton.setOnClickListener(this);

		listView = (ListView) findViewById(2131100978);
		listAdapter = new PermissionListAdapter(this, null);
		listView.setAdapter(listAdapter);
		messageHandler = new PermissionHandler(this, null);
	}

	/**
	 * 检查是否有选中的权限开通项
	 */
	public boolean isHasSelected() {
		// The caller must make sure permissionItems is non-null, as onClick does.
		boolean ret = false;
		for (int i = 0; i < permissionItems.size(); i++) {
			if (PermissionItem.isSelected((PermissionItem) permissionItems.get(i))) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * 检查指定项的权限是否已开通
	 */
	public boolean isPermissionOpen(int position) {
		// For example, status "10" counts as not open because it contains "0", while "1" counts as
		// open.
		boolean ret = false;
		// 状态为空或不含"0"时视为已开通
		if (((PermissionItem) permissionItems.get(position)).getStatus() == null
				|| !((PermissionItem) permissionItems.get(position)).getStatus().contains("0")) {
			ret = true;
		}
		return ret;
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 2131100010:
			RequestSender.sendAction(new ActionEvent(1));
			break;

		case 2131100977:
			// Since checking a row clears all the others, the item at selectedIndex is the only
			// one selected.
			if (permissionItems != null && isHasSelected()) {
				// The item travels in an EQGotoParam of type 5 and is sent with sendAction rather
				// than as a server request.
				RequestFrame request = new RequestFrame(0, 3112);
				if (isOpen) {
					((PermissionItem) permissionItems.get(selectedIndex)).setOpenRequested(true);
				}
				request.setParam(new EQGotoParam(5, permissionItems.get(selectedIndex)));
				RequestSender.sendAction(request);
			} else {
				showRetMsgDialog("您尚未选择需开通的权限");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		// Binds the views, adapter and handler; onPageFinishInflate does nothing on this page.
		init();
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onRemove() {
		// Drops any queued list installs, so no reply redraws the list after removal.
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
			messageHandler = null;
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// The value's text must parse as an integer; only 3101 sets isOpen.
		if (param != null && param.getType() == 5 && param.getValue() != null
				&& Integer.parseInt(param.getValue().toString()) == 3101) {
			isOpen = true;
		}
	}

	@Override
	public void receive(Response response) {
		if (response instanceof TableResponse) {
			handleTableReply((TableResponse) response);
		}
	}

	@Override
	public void request() {
		RequestSender.sendRequest(3111, 21525,
				getSessionId(), null);
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	/**
	 * 重置客户权限开通列表
	 */
	public void resetList() {
		// Clears every selection and redraws. When rows are rebound, their listeners are removed
		// before setChecked, so the reset does not loop back into onCheckedChanged.
		if (permissionItems != null) {
			for (int i = 0; i < permissionItems.size(); i++) {
				((PermissionItem) permissionItems.get(i)).setSelected(false);
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 客户的一项权限：代码、名称、账号、市场、开通状态、说明
	 */
	public static class PermissionItem {
		private String code;
		private String name;
		private String account;
		private String market;
		private String status;
		private String description;
		private boolean selected;
		private boolean openRequested;

		public PermissionItem(MicroLoanPermissionOpen open) {
		}

		public static boolean isSelected(PermissionItem item) {
			return item.selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public boolean isOpenRequested() {
			return openRequested;
		}

		public void setOpenRequested(boolean openRequested) {
			this.openRequested = openRequested;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAccount() {
			return account;
		}

		public void setAccount(String account) {
			this.account = account;
		}

		public String getMarket() {
			return market;
		}

		public void setMarket(String market) {
			this.market = market;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}
	}

	/**
	 * 消息1：按permissionItems刷新列表
	 */
	private static class PermissionHandler extends Handler {
		private final MicroLoanPermissionOpen open;

		PermissionHandler(MicroLoanPermissionOpen open, Object unused) {
			this.open = open;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The list is replaced on the handler's thread, so the adapter always reads a
				// complete list.
				open.permissionItems = (List) msg.obj;
				PermissionListAdapter adapter = getListAdapter(open);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 权限列表：每行一个单选框、权限名称和开通状态；已开通的权限不能选
	 */
	private static class PermissionListAdapter extends BaseAdapter {
		private final MicroLoanPermissionOpen open;

		PermissionListAdapter(MicroLoanPermissionOpen open, Object unused) {
			this.open = open;
		}

		@Override
		public int getCount() {
			List items = getPermissionItems(open);
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			List items = getPermissionItems(open);
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(open.getContext()).inflate(R.layout.view_micro_loan_permission_listitem, null);
			}
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.permission_cb);
			TextView nameText = (TextView) convertView.findViewById(R.id.permission_name);
			TextView statusText = (TextView) convertView.findViewById(R.id.permission_status);
			nameText.setTextColor(ThemeManager.getColor(open.getContext(), R.color.text_dark_color));
			// The listener is removed before the state is restored, so a recycled row cannot
			// report the previous row's position.
			checkBox.setOnCheckedChangeListener(null);
			final PermissionItem item = (PermissionItem) getItem(position);
			if (item != null) {
				nameText.setText(item.getName());
				statusText.setText(item.getStatus());
				// Rows that are already open cannot be clicked, but setChecked still restores any
				// stored selection.
				checkBox.setClickable(!open.isPermissionOpen(position));
				checkBox.setChecked(PermissionItem.isSelected(item));
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Checking clears all items and then records the position. The item's own
						// flag is set afterwards, so it survives the reset; unchecking only clears
						// that flag.
						if (isChecked) {
							// 单选：先清除其它项的选中
							open.resetList();
							setSelectedIndex(open, position);
						}
						item.setSelected(isChecked);
					}
				});
			}
			return convertView;
		}
	}
}
