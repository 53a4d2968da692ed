/*
 * Shows the account's transfer records as a themed list, and shows server text messages as a
 * one-button dialog. request() sends a query tagged with this view's registry id, and the reply
 * arrives in receive() as either a table or a text struct. For a table, receive() copies three
 * columns into a fresh array of TransferRecordItem and posts setData(), which swaps the shared
 * list field that MyAdapter reads. onFinishInflate() must run before any reply arrives or
 * onForeground() is called, because both use the ListView and adapter it sets up.
 */
package com.evtanix.android.weituo.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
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
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.QsInfoManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class StockOptionYzzzTransferRecord extends RelativeLayout implements DataReceiver, Component {

	public ListView listView;
	public MyAdapter adapter;
	/**
	 * Holds -1 until registration succeeds; if InstanceRegistry.register throws, the previous
	 * value is kept and returned.
	 */
	public int instanceid = -1;

	/**
	 * 表格查询普通的返回包DataId
	 */
	public static final int TYPE_DATA_ID = 999;
	public static final int VALUE_DATA_ID = 2110;
	public static final int STATUS_DATA_ID = 2105;
	// 放在同一个数组中，记住顺序
	public static final int[] DATA_IDS = new int[] { TYPE_DATA_ID,
			VALUE_DATA_ID, STATUS_DATA_ID };
	public static final int DIALOGID_2 = 2;
	/**
	 * Rows shown by MyAdapter. It stays null until the first table reply, so the list starts
	 * empty. It is only replaced as a whole, on the UI thread, through setData().
	 */
	public TransferRecordItem [] list;

	public StockOptionYzzzTransferRecord(Context context) {
		super(context);
	}

	public StockOptionYzzzTransferRecord(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StockOptionYzzzTransferRecord(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void request() {
		// The instance id ties the reply to this view; no extra parameters are sent.
		int requestId = 3614;
		MiddlewareProxy.request(requestId, 22021, getInstanceid(), "");
	}

	/**
	 * Registers this view again on every call and returns the id it gets. On QueueFullException
	 * the stack trace is printed and the last stored id (initially -1) is returned.
	 */
	public int getInstanceid() {
		try {
			instanceid = InstanceRegistry.register(this);
		} catch (QueueFullException e) {

			e.printStackTrace();
		}
		return instanceid;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The list id comes from the com.weldera resource class, not the app's R.
		listView = (ListView) findViewById(com.weldera.R.id.result);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
	}

	public class MyAdapter extends BaseAdapter {

		public MyAdapter() {
		}

		/**
		 * Reads the shared list field, so the count changes only after setData() assigns a new
		 * array and calls notifyDataSetChanged().
		 */
		@Override
		public int getCount() {
			if (list != null) {
				return list.length;
			}
			return 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Recycled rows are reused; a new row is inflated without a parent. A row is bound to
		 * list[position] only when its root view is a WeiTuoTransferResultItemView; any other root
		 * is returned unbound.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_weituo_transfer_record_item_qq,
						null);
			}
			if (convertView instanceof WeiTuoTransferResultItemView) {
				WeiTuoTransferResultItemView itemv = (WeiTuoTransferResultItemView) convertView;
				itemv.setModel(list[position]);
			}
			return convertView;
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		
	}

	/**
	 * Builds one TransferRecordItem per table row, then fills each item column by column. For a
	 * 3-row table, column 2105 sets statusText and statusColor on items 0, 1 and 2.
	 */
	@Override
	public void receive(StuffBaseStruct arg0) {
		if (arg0 instanceof StuffTableStruct) {
			StuffTableStruct table = (StuffTableStruct) arg0;
			int row = table.getRow();
			// The local array shadows the field and is fully filled before it is posted, so the
			// adapter never sees a half-built array.
			final TransferRecordItem[] list = new TransferRecordItem[row];
			for (int i = 0; i < row; i++) {
				list[i] = new TransferRecordItem();
			}
			for (int i = 0; i < DATA_IDS.length; i++) {
				String [] ss = null;
				int[] colors = null;
				// 根据券商写法为其做特殊处理
				if ("181".equals(QsInfoManager.getInstance().qsId)) {
					if (DATA_IDS[i] == 2109) {
						ss = table.getData(2201);
						colors = table.getDataColor(2201);
					} else {
						ss = table.getData(DATA_IDS[i]);
						colors = table.getDataColor(DATA_IDS[i]);
					}
				} else {
					ss = table.getData(DATA_IDS[i]);
					colors = table.getDataColor(DATA_IDS[i]);
				}
				// A column missing from the reply is skipped, which leaves that item's text null
				// and its color 0.
				if (ss != null) {
					for (int j = 0; j < row; j++) {
						switch (DATA_IDS[i]) {
						case TYPE_DATA_ID:
							list[j].setTypeText(ss[j]);
							list[j].setTypeColor(colors[j]);
							break;
						case STATUS_DATA_ID:
							list[j].setStatusText(ss[j]);
							list[j].setStatusColor(colors[j]);
							break;
						case VALUE_DATA_ID: 
							list[j].setTransferMoneyText(ss[j]);
							list[j].setTransferMoneyColor(colors[j]);
							break;
						}
					}
				}
			}
			// setData assigns the new array on the UI thread and refreshes the adapter.
			post(new Runnable() {
				@Override
				public void run() {
					setData(list);
				}
			});

		} else if (arg0 instanceof StuffTextStruct) {
			// Declared final so the posted Runnable can read it on the UI thread.
			final StuffTextStruct struct = (StuffTextStruct) arg0;
			post(new Runnable() {

				@Override
				public void run() {
					showAlert(struct.getCaption(), struct.getContent());
				}
			});
		}

	}
	
	private void setData(TransferRecordItem[] list) {
		// A null array keeps the rows already shown.
		if (list == null) {
			return;
		}
		this.list =list;
		
		adapter.notifyDataSetChanged();
	}

	/**
	 * Empty or null content shows nothing. An empty caption is replaced by the default prompt
	 * before the single-button dialog is built.
	 */
	private void showAlert(String caption, String content) {
		if (content == null || "".equals(content)) {
			return;
		}
		if (caption == null || "".equals(caption)) {
			caption = "提示：";
		}
		String ok = "确定";
		final Dialog tipDialog = DialogFactory.createSingleButtonDialog(getContext(), caption, content,
				ok);
		// The OK button only dismisses; no request follows.
		tipDialog.findViewById(R.id.ok_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						tipDialog.dismiss();
					}
				});
		tipDialog.show();
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void onForeground() {
		// Theme colors are applied again each time the page comes to the foreground.
		init();
	}

	/**
	 * Colors the background, the list divider (1 px), the row selector and the three header labels
	 * and title bar from the current theme. It needs listView from onFinishInflate().
	 */
	private void init() {
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
		
		listView.setDivider(new ColorDrawable(ThemeManager.getColor(
				getContext(), R.color.list_divide_color)));
		listView.setDividerHeight(1);
		listView.setSelector(ThemeManager.getDrawableRes(getContext(),
				R.drawable.list_item_pressed_bg));
		((TextView) findViewById(R.id.type)).setTextColor(ThemeManager.getColor(
				getContext(), R.color.text_dark_color));
		((TextView) findViewById(R.id.status)).setTextColor(ThemeManager
				.getColor(getContext(), R.color.text_dark_color));
		((TextView) findViewById(R.id.transfer_money)).setTextColor(ThemeManager
				.getColor(getContext(), R.color.text_dark_color));
		((LinearLayout) findViewById(com.evtanix.R.id.title))
				.setBackgroundResource(ThemeManager.getDrawableRes(
						getContext(), R.drawable.dragable_list_title_bg));
		
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void onPageFinishInflate(HXUIController control) {
		
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onRemove() {
		// Undoes the registration done in getInstanceid().
		InstanceRegistry.unregister(this);
	}

	@Override
	public void onActivity() {
		
	}

	/**
	 * Plain holder for one record row: display text and color for type, amount and status.
	 * receive() fills it and the row view reads it through setModel().
	 */
	public static class TransferRecordItem {
		public String typeText;
		public int typeColor;
		public String transferMoneyText;
		public int transferMoneyColor;
		public String statusText;
		public int statusColor;
		public String getTypeText() {
			return typeText;
		}
		public void setTypeText(String typeText) {
			this.typeText = typeText;
		}
		
		public int getTypeColor() {
			return typeColor;
		}
		public void setTypeColor(int typeColor) {
			this.typeColor = typeColor;
		}
		public String getTransferMoneyText() {
			return transferMoneyText;
		}
		public void setTransferMoneyText(String transferMoneyText) {
			this.transferMoneyText = transferMoneyText;
		}
		public int getTransferMoneyColor() {
			return transferMoneyColor;
		}
		public void setTransferMoneyColor(int transferMoneyColor) {
			this.transferMoneyColor = transferMoneyColor;
		}
		public String getStatusText() {
			return statusText;
		}
		public void setStatusText(String statusText) {
			this.statusText = statusText;
		}
		public int getStatusColor() {
			return statusColor;
		}
		public void setStatusColor(int statusColor) {
			this.statusColor = statusColor;
		}
	}
}
