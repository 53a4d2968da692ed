/*
 * Shows a margin-trading credit-limit query as a two-column list of titles and values. request()
 * checks the login state and sends one of two requests, chosen by a function-manager setting.
 * receive() wraps each table or text reply in a Message for MyHandler. MyHandler then either
 * rebuilds the list through handTableStruct or shows the text in a dialog. The handler and list
 * view are created in init, called from onFinishInflate, so inflation must finish before any reply
 * arrives.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;

/**
 * 融资融券 信用上限查询
 */
public class RzrqXysxQuery extends LinearLayout implements Component, DataReceiver, ComponentContainer {

	/**
	 * Caches a row's two text views in the row's tag, so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView titleView;
		public TextView valueView;
	}

	/**
	 * Reads the outer title and value arrays directly; the row count is title.length, so value
	 * needs at least that many entries, which handTableStruct checks before setting an adapter.
	 */
	public class MyAdapter extends BaseAdapter {
		public LayoutInflater inf = null;

		public MyAdapter(Context context) {
			inf = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return title.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inf.inflate(R.layout.page_weituo_rzrq_xysx_query_item, null);
				holder.titleView = (TextView) convertView.findViewById(com.evtanix.R.id.title);
				holder.valueView = (TextView) convertView.findViewById(R.id.value);
				convertView.setTag(holder);
			} else {
				// A recycled row already carries the holder that was stored by setTag on first
				// inflation.
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleView.setText(title[position]);
			holder.valueView.setText(value[position]);
			return convertView;
		}
	}

	/**
	 * Created without a Looper argument, so it runs messages on the thread that called init, where
	 * list and dialog updates can safely touch views.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_LOGIN_FIRST:
				ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1)
						.show();
				break;
			case HANDLER_TABLE_UPDATE:
				StuffTableStruct structTable = (StuffTableStruct) msg.obj;
				handTableStruct(structTable);
				break;
			case HANDLER_TEXT_UPDATE:
				StuffTextStruct textStruct = (StuffTextStruct) msg.obj;
				DialogHelper.showMessage(getContext(), textStruct.getContent());
				break;
			default:
				break;
			}
		}
	}

	public ListView lv;

	public String[] title;

	public String[] value;

	public String titleString;

	public MyHandler handler;

	public static final int HANDLER_LOGIN_FIRST = 1;

	public static final int HANDLER_TABLE_UPDATE = 2;

	public static final int HANDLER_TEXT_UPDATE = 3;

	/**
	 * Starts at 1973; parseRuntimeParam switches it to 20045, which also makes handTableStruct use
	 * the fixed-id parsing path.
	 */
	public int PAGE_ID = 1973;

	/**
	 * 请求的字段id，98 为标题，其余为对应的数值
	 */
	public final int[] ids = { 98, 99 };;

	public RzrqXysxQuery(Context context) {
		super(context);
	}

	public RzrqXysxQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setTitle(titleString);
		return titleStruct;
	}

	@Override
	public void unlock() {
	}

	@Override
	public void lock() {
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onRemove() {
		InstanceRegistry.unregister(RzrqXysxQuery.this);
	}

	@Override
	public void onBackground() {
	}

	@Override
	public boolean onMenuItemSelected(MenuItem menu) {
		return false;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// Only a non-null param of value type 5 changes the title and page id; otherwise both keep
		// their current values.
		if (param != null && param.getValueType() == 5) {
			titleString = getResources().getString(R.string.xyzhxxcx_title);
			PAGE_ID = 20045;
		}
	}

	@Override
	public int OnNotifyProcess(String param) {
		return 0;
	}

	@Override
	public void receive(StuffBaseStruct bs) {
		// Null replies are dropped, and so are structs that are neither table nor text.
		if (bs == null)
			return;
		
		if (bs instanceof StuffTableStruct) {
			// Parsing is deferred to handler, which is null until init has run.
			Message message = Message.obtain();
			message.what = HANDLER_TABLE_UPDATE;
			message.obj = bs;
			handler.sendMessage(message);
		} else if (bs instanceof StuffTextStruct) {
			Message message = Message.obtain();
			message.what = HANDLER_TEXT_UPDATE;
			message.obj = bs;
			handler.sendMessage(message);
		}
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {

	}

	@Override
	public void request() {
		// When not logged in, no request is sent; the user gets a toast and a jump to another
		// frame instead.
		if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
			gotoWeituoLoginFirst();
		} else {
			FunctionManager manager = MiddlewareProxy.getFunctionManager();
			// The same setting is read again in handTableStruct, so the request sent here and the
			// way its reply is parsed stay matched.
			int result = manager.getInt("rzrq_xysx_getby_fzhzcx", 0);
			if (result == 10000) {
				MiddlewareProxy.request(2604, 1974, getInstanceId(), null);
			} else {
				String param = "reqctrl=5113\nctrlcount=1\nctrlid_0=2219\nctrlvalue_0=xysx";
				MiddlewareProxy.request(2689, PAGE_ID, getInstanceId(), param);
			}
		}

	}

	/**
	 * Registers this instance again on each call. If the registry is full, the exception is
	 * printed and -1 is passed on as the id; onRemove does the unregistering.
	 */
	private int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}
	
	private void gotoWeituoLoginFirst() {
		// The toast is posted to this view's queue to reach the UI thread, while the frame action
		// is marked as not running on it.
		post(new Runnable() {

			@Override
			public void run() {
				ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1)
				.show();
			}
		});

		EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
		gotoFrameAction.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(gotoFrameAction);
	}

	private void handTableStruct(StuffTableStruct structTable) {
		// Kept so an unusable reply can be undone without clearing the list already shown.
		String[] oldTitle = title, oldValue = value;
		FunctionManager manager = MiddlewareProxy.getFunctionManager();
		int getByAll = manager.getInt("rzrq_xysx_getby_fzhzcx", 0);
		// Example: with ids {98, 99}, the cells of column 98 become titles and those of column 99
		// become values, with blank cells shown as "--".
		if (getByAll == 10000 || PAGE_ID == 20045) {
			for (int i = 0, len = ids.length; i < len; i++) {
				if (i < ids.length) {
					int id = ids[i];
					if (id == 98) {
						title = handleData(structTable.getData(id));
					} else {
						value = handleData(structTable.getData(id));
					}
				}
			}
		} else {
			// Header names become titles, and all cells are appended column by column; with one
			// row per column, value[i] lines up with title[i].
			title = structTable.getTableHead();
			int[] ids = structTable.getTableHeadId();
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < ids.length; i++) {
				String[] data = structTable.getData(ids[i]);
				for (int j = 0; j < data.length; j++) {
					list.add(data[j]);
				}
			}
			value = new String[0];
			value = list.toArray(value);
		}

		// The adapter is set only when both arrays hold data and there is a value for every title;
		// otherwise the previous arrays are restored, leaving the previous list in place.
		if (title != null && title.length != 0 && value != null && value.length >= title.length) {
			BaseAdapter adapter = new MyAdapter(getContext());
			lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			title = oldTitle;
			value = oldValue;
		}
	}

	/**
	 * Edits the given array in place. A null input stays null, which then fails the length check
	 * in handTableStruct and brings back the previous arrays.
	 */
	private String[] handleData(String[] datas) {
		if (datas == null)
			return null;

		for (int i = 0; i < datas.length; i++) {
			if ("".equals(datas[i])) {
				datas[i] = "--";
			}
		}
		return datas;
	}

	private void init() {
		handler = new MyHandler();
		// The list view is looked up among the children inflated before onFinishInflate; the
		// default title set here is replaced by parseRuntimeParam only when it runs afterwards.
		lv = (ListView) findViewById(com.evtanix.biometric.R.id.listview);
		titleString = "信用上限查询";
	}

}
