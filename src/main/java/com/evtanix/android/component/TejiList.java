/*
 * Base list page for a menu of trade functions: subclasses fill items in init and call bindItems,
 * and each tap is mapped by its action code to a request sent through RequestSender. For some
 * codes, a notice text from the account state is shown as a toast and the target is replaced by a
 * DelayedRequest. Some codes also check a per-function flag in the account's sid string and open
 * request 2301 when the flag is off. Other codes build a ParamRequest, or a RequestPacket carrying
 * a parameter. Coming to the foreground starts the background task manager if it is not already
 * running.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.CustomShowTypeList;
import com.evtanix.plat.android.R;

import com.evtanix.app.UserInfo;
import unnamed.BackgroundTaskManager;
import com.evtanix.app.event.action.EQAction;
import unnamed.DelayedRequest;
import unnamed.ItemClickEvent;
import unnamed.MessageToast;
import unnamed.PageLifecycle;
import unnamed.ParamRequest;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.TradeListItem;

public class TejiList extends CustomShowTypeList implements PageLifecycle {

	// 功能码与权限标志位下标的对应关系
	protected static final int[][] codeFuncMap = { { 65022, 13 },
			{ 65023, 13 },
			{ 65024, 13 },
			{ 65029, 12 },
			{ 65030, 12 },
			{ 65037, 14 }, 
			{ 65038, 14 }, 
			{ 65039, 14 }, 
			{ 65040, 14 }, 
			{ 65041, 14 }, };

	/**
	 * Linear search over codeFuncMap. A code that is not listed returns 0, so isFuncEnabled then
	 * checks the first sid character. Example: 65037 returns 14.
	 */
	protected static int lookupFuncType(int code) {
		int func = 0;
		for (int i = 0, len = codeFuncMap.length; i < len; i++) {
			if (codeFuncMap[i] [0] == code) {
				func = codeFuncMap[i] [1];
				break;
			}
		}
		return func;
	}

	// 列表项，由子类在 init 中填好后调用 bindItems 显示
	protected TradeListItem[] items;

	/**
	 * Created by bindItems; onItemClick reads rows from it, so bindItems must run before any tap.
	 */
	protected TradeListAdapter listAdapter;

	public TejiList(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init runs at the end of every constructor, right after the super constructor.
		init();
	}

	public TejiList(Context context) {
		super(context);
		init();
	}

	public TejiList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public int OnNotifyProcess(String message) {
		return 0;
	}

	/**
	 * Empty here; subclasses override it to fill items and call bindItems.
	 */
	protected void init() {

	}

	/**
	 * 把 items 交给列表显示
	 */
	protected void bindItems() {
		listAdapter = new TradeListAdapter(items);
		setAdapter(listAdapter);
	}

	/**
	 * Maps an action code to the request code opened for it. Codes not listed, such as 65021 or
	 * 65025, give 0.
	 */
	protected int getFunctionId(int action) {
		int functionId = 0;
		switch (action) {
		case 65022:
			functionId = 2247;
			break;
		case 65023:
			functionId = 2246;
			break;
		case 65019:
			functionId = 2255;
			break;
		case 65037:
			functionId = 2882;
			break;
		case 65038:
			functionId = 2884;
			break;
		case 65039:
			functionId = 2885;
			break;
		case 65040:
			functionId = 2886;
			break;
		case 65041:
			functionId = 2883;
			break;
		case 65056:
			functionId = 2786;
			break;
		case 65024:
			functionId = 2256;
			break;
		case 65020:
			functionId = 2294;
			break;
		default:
			break;
		}
		return functionId;
	}

	protected String getNoticeText() {
		UserInfo accountState = RequestSender.getAccountState();
		String noticeText = null;
		// Like isFuncEnabled this checks accountState for null.
		if (accountState != null && accountState.isMtUser()) {
			// Only accounts where isMtUser is true get the string stored under config key 337.
			// Otherwise the result is null, and callers go on to the function itself.
			noticeText = RequestSender.getConfig("337");
		}
		return noticeText;
	}

	/**
	 * Reads the sid as a string of flags, and the function counts as enabled only when the
	 * character at the mapped index is '1'. Example: 65029 maps to 12, so a sid whose thirteenth
	 * character is '1' enables it. A null, empty or too-short sid gives false.
	 */
	protected boolean isFuncEnabled(int action) {
		UserInfo accountState = RequestSender.getAccountState();
		String auth = null;
		if (accountState != null) {
			auth = accountState.getSid();
		}
		boolean argAchieve = false;
		int authLength = (auth != null) ? auth.length() : 0;
		int funcType = lookupFuncType(action);
		if ((authLength != 0) && (funcType < authLength)) {
			argAchieve = (auth.charAt(funcType) == '1') ? true : false;
		}
		return argAchieve;
	}

	@Override
	public void onForeground() {
		BackgroundTaskManager manager = BackgroundTaskManager.getInstance();
		if (!manager.isRunning()) {
			manager.start();
		}
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onPageFinishInflate() {
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The superclass handler runs first, and the pending event is cleared before any request
		// is built.
		super.onItemClick(parent, view, position, id);
		TradeListItem item = (TradeListItem) listAdapter.getItem(position);
		EQAction command = null;
		int action = item.getAction();
		RequestSender.setPendingEvent((ItemClickEvent) null);
		String noticeText;
		switch (action) {
		case 65019:
		case 65020:
			if ((noticeText = getNoticeText()) != null) {
				MessageToast.makeText(getContext(), noticeText,
						2000, 0)
						.show();
				command = new DelayedRequest(1, 0, false);
			} else {
				// These two codes open their page on the UI thread and carry no parameter, unlike
				// 65022 to 65024.
				command = new RequestPacket(1,
						getFunctionId(action));
				((RequestPacket) command).setRuningInUIThread(true);
			}
			RequestSender.send(command);
			break;
		case 65021:
		case 65028:
			// Each ParamRequest passes the action code as its parameter and is prepared before it
			// is sent.
			command = new ParamRequest(1, 2216,
					(byte) 1, action);
			((ParamRequest) command).prepare();
			RequestSender.send(command);
			break;
		case 65022:
		case 65023:
		case 65024:
			if ((noticeText = getNoticeText()) != null) {
				MessageToast.makeText(getContext(), noticeText,
						2000, 0)
						.show();
				command = new DelayedRequest(1, 0, false);
			} else {
				command = new RequestPacket(1,
						getFunctionId(action));

				command.setParam(new RuntimeParam(0, Integer.valueOf(action)));
			}
			RequestSender.send(command);
			break;
		case 65025:
			command = new ParamRequest(1, 2223,
					(byte) 1, action);
			((ParamRequest) command).prepare();
			RequestSender.send(command);
			break;
		case 65026:
			command = new ParamRequest(1, 2225,
					(byte) 1, action);
			((ParamRequest) command).prepare();
			RequestSender.send(command);
			break;
		case 65027:
			command = new ParamRequest(1, 2214,
					(byte) 1, action);
			((ParamRequest) command).prepare();
			RequestSender.send(command);
			break;
		case 65029:
		case 65030:
		case 65055:
			command = new ParamRequest(1, 2205,
					(byte) 1, action);
			((ParamRequest) command).prepare();
			RequestSender.send(command);
			break;
		case 65035:
			String subPostNo = item.getCode();
			String acceptPrice = item.getPrice();
			String holdStockCount = item.getCount();

			subPostNo = subPostNo.replace('^', '&') + "@" + acceptPrice + "@"
					+ holdStockCount;
			command = new RequestPacket(1, 2782);
			EQGotoParam param = new EQGotoParam(19,
					null);
			param.setValue(subPostNo);
			((RequestPacket) command).setParam(param);
			RequestSender.send(command);
			break;
		case 65037:
		case 65038:
		case 65039:
		case 65040:
		case 65041:
			if ((noticeText = getNoticeText()) != null) {
				MessageToast.makeText(getContext(), noticeText,
						2000, 0)
						.show();
				command = new DelayedRequest(1, 0, false);
			}
			else  
			if (!isFuncEnabled(action)) {
				command = new RequestPacket(1, 2301);
				command.setParam(new EQGotoParam(
						25, Integer.valueOf(action)));
			} else {
				command = new RequestPacket(1,
						getFunctionId(action));
				command.setParam(new RuntimeParam(0, Integer.valueOf(action)));
			}
			RequestSender.send(command);
			break;
		case 65043:
			command = new ParamRequest(1, 2786,
					(byte) 1, action);
			((ParamRequest) command).prepare();
			RequestSender.send(command);
			break;
		case 65056:
			command = new ParamRequest(1, 2225,
					(byte) 1, action);
			((ParamRequest) command).prepare();
			RequestSender.send(command);
			break;
		default:
			break;
		}
	}

	/**
	 * 每项一行，显示标题（无标题时显示名称）
	 */
	public class TradeListAdapter extends BaseAdapter {
		private final TradeListItem[] data;

		public TradeListAdapter(TradeListItem[] data) {
			// A null array is replaced by an empty one, so getCount returns 0 instead of failing.
			this.data = (data != null) ? data : new TradeListItem[0];
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused through convertView, so every call sets the text and color again.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_teji_title, parent, false);
			}
			TradeListItem item = data[position];
			TextView title = (TextView) convertView.findViewById(R.id.teji_title);
			// Falls back to the item's name when its title is null.
			title.setText(item.getTitle() != null ? item.getTitle() : item.getName());
			title.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
			return convertView;
		}
	}
}
