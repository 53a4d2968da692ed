/*
 * Shows a list of quota-query rows whose labels and numeric ids come from two parallel resource
 * arrays, then fills the right-hand text of some rows with values from a server response. init
 * builds the rows and the Handler, and getView registers each row's value TextView in textViewList
 * under its id. request either queues a login toast and jumps to frame 2602, or buffers a request
 * for frame EDU_FRAME_ID and page EDU_PAGE_ID. receive hands control data to MyHandler, whose
 * handleCtrlData fills the rows with ids 1, 2 and 3. init must run before request or receive,
 * because both use handler.
 */
package com.evtanix.android.weituo.hkstock;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.DataReceiver;
import unnamed.DecimalFormatFactory;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.ToastUtil;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;

/**
 * 港股通 额度查询 界面
 * 
 */
public class HKStockEduQueryPage extends LinearLayout implements Component,
		DataReceiver {

	/**
	 * What code for a MyHandler message whose obj is the StuffCtrlStruct to render.
	 */
	public static final int UPDATE_CTRL_DATA = 1;

	public static final int HANDLER_LOGIN_FIRST = 2;

	public static final int EDU_FRAME_ID = 3196;

	public static final int EDU_PAGE_ID = 21613;

	public MyAdapter adapter;

	public MyHandler handler;

	public ListView lv;

	/**
	 * Parallel arrays read in init: index i of each makes one QueryEntry, so ggtPageId must be at
	 * least as long as ggtPageTitle.
	 */
	public String[] ggtPageTitle;

	public int[] ggtPageId;

	/**
	 * Maps a row id to the value TextView of the last row view built for it. Only getView fills it
	 * and it is never cleared, so a later getView for the same id replaces the entry;
	 * handleCtrlData reads it.
	 */
	public SparseArray<TextView> textViewList = new SparseArray<TextView>();

	/**
	 * Number-format setting, read again on every handleCtrlData: 10000 selects
	 * DecimalFormatFactory.formatAmountUnit, and any other value selects
	 * HexinUtils.getDecimalFormat1.
	 */
	public int type;

	public class QueryEntry {
		public String title;

		public int pageId;

		public QueryEntry(String title, int pageId) {
			this.title = title;
			this.pageId = pageId;
		}
	}

	public class MyAdapter extends BaseAdapter {
		public ArrayList<QueryEntry> mlist = new ArrayList<QueryEntry>();

		public int textDarkColor;

		public MyAdapter() {
			textDarkColor = ThemeManager.getColor(getContext(),
					R.color.text_dark_color);
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			QueryEntry entry = mlist.get(position);
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
					getContext()).inflate(R.layout.view_list_item_left_right,
					null);
			TextView tvLeft = (TextView) layout
					.findViewById(R.id.item_textview_left);
			tvLeft.setTextColor(textDarkColor);
			TextView tvRight = (TextView) layout
					.findViewById(R.id.item_textview_right);
			tvRight.setTextColor(textDarkColor);
			tvLeft.setText(entry.title);
			textViewList.put(entry.pageId, tvRight);
			layout.setTag(position + "");
			return layout;
		}

		/**
		 * A null array leaves the current list as it is; otherwise the list is replaced by a copy
		 * and the ListView is told to redraw.
		 */
		public void setItems(QueryEntry[] entries) {
			if (entries != null) {
				ArrayList<QueryEntry> list = new ArrayList<QueryEntry>();
				for (int i = 0; i < entries.length; i++) {
					list.add(entries[i]);
				}
				mlist = list;
				notifyDataSetChanged();
			}
		}

		@Override
		public boolean isEnabled(int position) {
			if (mlist.get(position).pageId != 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	private void init() {
		lv = (ListView) findViewById(R.id.ggt_edu_query_lv);
		Resources resources = getContext().getResources();
		ggtPageTitle = resources.getStringArray(R.array.ggt_edu_query_title);
		ggtPageId = resources.getIntArray(R.array.ggt_edu_query_id);
		int arraySize = ggtPageTitle.length;
		QueryEntry[] data = new QueryEntry[arraySize];
		for (int i = 0; i < arraySize; i++) {
			data[i] = new QueryEntry(ggtPageTitle[i], ggtPageId[i]);
		}
		adapter = new MyAdapter();
		adapter.setItems(data);
		lv.setAdapter(adapter);
		handler = new MyHandler();
	}

	/**
	 * Returns -1 after printing the stack trace when the registry queue is full, and request
	 * passes that -1 on.
	 */
	private int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.obtainInstanceId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	private void gotoWeituoLoginFirst() {
		Message msg = Message.obtain();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);
		EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(0, 2602);
		eqGotoFrameAction.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(eqGotoFrameAction);
	}

	@Override
	public void request() {
		// When not logged in, no data request is sent; only the toast message and the frame jump
		// happen.
		if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
			gotoWeituoLoginFirst();
		} else {
			getInstanceId();
			MiddlewareProxy.addRequestToBuffer(EDU_FRAME_ID, EDU_PAGE_ID,
					getInstanceId(), "");
		}
	}

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the Looper of the thread that ran init, because MyHandler is built with no
			// Looper argument; any other what code is ignored.
			switch (msg.what) {
			case UPDATE_CTRL_DATA:
				StuffCtrlStruct data = (StuffCtrlStruct) msg.obj;
				handleCtrlData(data);
				break;
			case HANDLER_LOGIN_FIRST:
				ToastUtil
						.makeText(getContext(),
								getContext().getResources().getString(
										R.string.login_first), 4000,
								1).show();
				break;
			}
		}
	}

	private void handleCtrlData(StuffCtrlStruct data) {
		type = MiddlewareProxy.getFunctionManager().getIntValue(
				"hkt_edu_query_format_number", 0);
		if (data == null)
			return;
		// 总额度
		String str = data.getCtrlContent(34819);
		if (str != null) {
			// The value is the second newline-separated part: "label\n1500" gives ["label",
			// "1500"], and "1500" is formatted. Content with no newline gives one part and leaves
			// the row unchanged.
			String[] temp = str.split("\n");
			if (temp != null && temp.length > 1) {
				// Id 1 means the row whose resource id is 1; if that row's view has not been built
				// yet, the value is dropped.
				TextView textView = textViewList.get(1);
				if (textView != null) {
					if (type == 10000) {
						textView.setText(DecimalFormatFactory.formatAmountUnit(temp[1]));
					} else {
						textView.setText(HexinUtils.getDecimalFormat1(temp[1]));
					}
				}
			}
		}

		// 可用额度
		str = data.getCtrlContent(34820);
		if (str != null) {
			String[] temp = str.split("\n");
			if (temp != null && temp.length > 1) {
				TextView textView = textViewList.get(2);
				if (textView != null) {
					if (type == 10000) {
						textView.setText(DecimalFormatFactory.formatAmountUnit(temp[1]));
					} else {
						textView.setText(HexinUtils.getDecimalFormat1(temp[1]));
					}
				}
			}
		}

		// 交易日
		str = data.getCtrlContent(34830);
		if (str != null) {
			String[] temp = str.split("\n");
			if (temp != null && temp.length > 1) {
				TextView textView = textViewList.get(3);
				// The third field is shown as received, with no number formatting.
				if (textView != null)
					textView.setText(temp[1]);
			}
		}
	}

	@Override
	public void onForeground() {
		// Rebuilds the adapter and handler each time the page comes to the foreground; the theme
		// is applied only in onPageFinishInflate.
		init();
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam data) {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
		init();
		initTheme();
	}

	@Override
	public void receive(StuffBaseStruct data) {
		// Only StuffCtrlStruct data is used; it goes through the handler so the views are updated
		// on the handler's thread and not the caller's.
		if (data == null)
			return;
		if (data instanceof StuffCtrlStruct) {
			StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) data;
			Message msg = Message.obtain();
			msg.what = UPDATE_CTRL_DATA;
			msg.obj = ctrlStruct;
			handler.sendMessage(msg);
		}
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	public HKStockEduQueryPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HKStockEduQueryPage(Context context) {
		super(context);
	}

	/**
	 * Uses lv, so it must run after init, which is the order onPageFinishInflate uses.
	 */
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
		lv.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
				R.color.list_divide_color)));
		lv.setDividerHeight(1);
		int background_id = ThemeManager.getDrawableRes(getContext(),
				R.drawable.bg_common_list_item);
		lv.setSelector(background_id);
	}
}
