/*
 * Shows a list of futures quotes grouped under clickable group titles, filled from a table
 * response. request() sends a fixed query, and receive() turns the returned columns into header
 * strings and FuturesItem rows. It then posts the new list to the adapter and a refresh through a
 * Handler. FuturesListAdapter reads the shared expanded flag on every call, so clicking any header
 * shows or hides all quote rows at once. onFinishInflate must run before receive() or a click,
 * because it creates the adapter that the other methods use.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ListView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.lang.reflect.Array;
import java.util.ArrayList;

import com.evtanix.util.HexinUtils;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.ComponentSpeed;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;

public class OuterFuturesListView extends ListView implements
		AdapterView.OnItemClickListener, View.OnClickListener, DataReceiver,
		PageLifecycle {
	public static final String TAG = "OuterFuturesListView";

	/**
	 * FRAMEID and PAGEID go to RequestSender together with the registry instance id and the
	 * parameter string built by getRequestParams.
	 */
	public static final int FRAMEID = 2278;
	public static final int PAGEID = 1306;

	/**
	 * Created in onFinishInflate and set to null in onRemove; the tasks posted from receive check
	 * for null because they may run after removal.
	 */
	private FuturesListAdapter adapter;
	/**
	 * The Handler is bound to the looper of the thread that built the view, so every Runnable
	 * posted from receive runs on that thread.
	 */
	private Handler handler;

	private ComponentSpeed dataRequester;

	/**
	 * True shows headers and quote rows; false shows only headers. The adapter reads it through
	 * isExpanded each time it counts or fetches items.
	 */
	private boolean expanded;

	public OuterFuturesListView(Context context) {
		super(context);
		handler = new Handler();
	}

	public OuterFuturesListView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler();
	}

	public OuterFuturesListView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		handler = new Handler();
	}

	public static int getColumnColor(OuterFuturesListView view, String value) {
		return view.getBackgroundResource(value);
	}

	public static FuturesListAdapter getAdapter(
			OuterFuturesListView view) {
		return view.adapter;
	}

	/**
	 * Returns "+" or "-" from an explicit leading sign, else from the numeric value with a 1e-7
	 * dead band; zero or empty gives "". A trailing "%" is dropped; any other non-numeric
	 * unsigned value throws NumberFormatException.
	 */
	private static String getSign(String value) {
		String str = "";
		if ((value != null) && (value.length() > 0)) {
			if (value.startsWith("+")) {
				str = "+";
			} else if (value.startsWith("-")) {
				str = "-";
			} else {
				float f = Float.parseFloat(value.endsWith("%") ? value
						.substring(0, value.length() - 1) : value);
				if (f > 1.0E-07F)
					str = "+";
				else if (f < -1.0E-07F)
					str = "-";
			}
		}
		return str;
	}

	/**
	 * notifyDataSetChanged is needed because getCount and getItem rebuild the visible list from
	 * the flag, so the list changes size without any change to the stored items.
	 */
	private void toggleExpanded() {
		this.expanded = (!this.expanded);
		this.adapter.notifyDataSetChanged();
	}


    /**
     * Always yields "startrow=0\nrowcount=15\nreqctrl=3702", with one key=value pair per line;
     * startRowId is never changed.
     */
    private String getRequestParams() {
        int startRowId = 0;
        String str = "";
        str = str + "startrow=" + String.valueOf(startRowId) + "\n";
        str = str + "rowcount=" + String.valueOf(15) + "\n";
        str = str + "reqctrl=" + String.valueOf(3702);
        return str;
    }

	/**
	 * Removes one leading sign only, so "-0.52" becomes "0.52" and "--1" becomes "-1"; null or
	 * empty becomes "". getView adds the sign from getSign back in front.
	 */
	private static final String stripSign(String value) {
		if ((value != null) && (value.length() > 0)) {
			if ((value.startsWith("+")) || (value.startsWith("-")))
				value = value.substring(1);
		} else {
			value = "";
		}
		return value;
	}

	public static boolean isExpanded(
			OuterFuturesListView view) {
		return view.expanded;
	}

	/**
	 * Picks the raise drawable above 1e-7 and the fall drawable below -1e-7, so "+2.1%" gives
	 * raise and "0.00%" gives normal. Null and any parse failure fall back to the normal drawable
	 * because the catch swallows every Throwable.
	 */
	private int getBackgroundResource(String value) {
		int i = R.drawable.data_normal_bac;
		try {
			if (value != null) {
				float f = value.endsWith("%") ? Float
						.parseFloat(value.split("%")[0])
						: Float.parseFloat(value);
				if (f > 1.0E-07F)
					i = R.drawable.data_raise_unsign_bac;
				else if (f < -1.0E-07F)
					i = R.drawable.data_fall_unsign_bac;
			}
		} catch (Throwable ignored) {
		}
		return i;
	}

	public int OnNotifyProcess(String message) {
		return 0;
	}

	@Override
	public void lock() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onClick(View view) {
		toggleExpanded();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.expanded = true;
		this.adapter = new FuturesListAdapter(this, null);
		setAdapter(this.adapter);
		setOnItemClickListener(this);
	}

	@Override
	public void onForeground() {
		// A fresh ComponentSpeed is created on each foreground; request() resets it when it is
		// present and skips it before the first foreground.
		this.dataRequester = new ComponentSpeed();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// The position is resolved through the adapter's visible list, so it depends on the
		// current expanded state.
		FuturesItem item = (FuturesItem) FuturesListAdapter.getItemAt(this.adapter,
				position);
		System.out.println(FuturesItem.getName(item));
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onRemove() {
		// Only the field is cleared; the ListView keeps the adapter it was given, while the posted
		// tasks see null and skip their work.
		InstanceRegistry.removeInstance(this);
		if (this.adapter != null)
			this.adapter = null;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
	}

	@Override
	public void receive(StuffBaseStruct dataPacket) {
		if ((dataPacket instanceof TableResponse)) {
			TableResponse response = (TableResponse) dataPacket;
			int rowCount = response.getRowCount();
			int columnCount = response.getColumnCount();
			// An empty response returns at once and leaves the current list on screen.
			if ((rowCount == 0) || (columnCount == 0))
				return;
			int[] dataIds = response.getDataIds();
			int idCount = dataIds.length;
			String[][] values = (String[][]) Array.newInstance(
					String.class, new int[] { rowCount, idCount });
			int[][] colors = (int[][]) Array.newInstance(Integer.TYPE,
					new int[] { rowCount, idCount });
			String lastGroup = null;
			int column = 0;
			// Copies each requested column into the row matrices; a column whose data or colours
			// are missing is skipped, which leaves nulls and zeros in it.
			while ((column < idCount) && (column < dataIds.length)) {
				int dataId = dataIds[column];
				String[] columnValues = response.getData(dataId);
				int[] columnColors = response.getDataColors(dataId);
				if ((columnValues == null) || (columnColors == null)) {
					column++;
					continue;
				}
				int row = 0;
				while (row < rowCount) {
					values[row][column] = columnValues[row];
					colors[row][column] = columnColors[row];
					row++;
				}
				column++;
			}
			String[] names = response.getData(59);
			String[] codes = response.getData(4);
			String[] prices = response.getData(10);
			String[] changes = response.getData(34818);
			String[] changeRates = response.getData(34820);
			String[] groups = response.getData(73);
			int[] priceColors = response.getDataColors(10);
			// Move rows of the same group next to each other
			if (groups != null) {
				int current = 1;
				String group = groups[(current - 1)];
				while (current < groups.length) {
					if (groups[current].equals(group)) {
						current++;
						continue;
					}
					int scan = current + 1;
					while (scan < groups.length) {
						if (groups[scan].equals(group)) {
							String nameSwap = names[scan];
							names[scan] = names[current];
							names[current] = nameSwap;
							String codeSwap = codes[scan];
							codes[scan] = codes[current];
							codes[current] = codeSwap;
							String priceSwap = prices[scan];
							prices[scan] = prices[current];
							prices[current] = priceSwap;
							String changeSwap = changes[scan];
							changes[scan] = changes[current];
							changes[current] = changeSwap;
							String rateSwap = changeRates[scan];
							changeRates[scan] = changeRates[current];
							changeRates[current] = rateSwap;
							String groupSwap = groups[scan];
							groups[scan] = groups[current];
							groups[current] = groupSwap;
							int colorSwap = priceColors[scan];
							priceColors[scan] = priceColors[current];
							priceColors[current] = colorSwap;
							// After a swap, current moves on. If the next row is already in the
							// group, the scan stops. Otherwise scan is not incremented first, so
							// the row just swapped out is tested again.
							if (!groups[(++current)].equals(group))
								continue;
							break;
						}
						scan++;
					}
					// If the scan ran to the end, no more rows of this group exist, so the next
					// row's group becomes the one to gather.
					if (scan != groups.length)
						continue;
					group = groups[(current++)];
				}
			}
			// A header string is inserted wherever the group differs from the previous row's.
			// After regrouping, groups [A,A,B] produce [A, row0, row1, B, row2].
			ArrayList items = new ArrayList(rowCount);
			int index = 0;
			while (index < rowCount) {
				// A response without field 73 gives no group names, so no headers are added.
				String groupName = groups != null ? groups[index] : null;
				if ((groupName != null) && (!groupName.equals(lastGroup))) {
					items.add(groupName);
				}
				FuturesItem item = new FuturesItem(this);
				FuturesItem.setName(item,
						names[index]);
				FuturesItem.setCode(item,
						codes[index]);
				FuturesItem.setPrice(item,
						prices[index]);
				FuturesItem.setChange(item,
						stripSign(changes[index]));
				FuturesItem.setChangeRate(item,
						stripSign(changeRates[index]));
				FuturesItem.setColor(item,
						priceColors[index]);
				FuturesItem.setSign(item,
						getSign(changeRates[index]));
				items.add(item);
				index++;
				lastGroup = groupName;
			}
			final ArrayList newItems = items;
			// The items are set and the adapter is refreshed through the handler so the list
			// update runs on the UI thread.
			this.handler.post(new Runnable() {
				@Override
				public void run() {
					FuturesListAdapter current = getAdapter(OuterFuturesListView.this);
					if (current != null)
						FuturesListAdapter.setItems(current, newItems);
				}
			});
			// Both tasks go to the same Handler queue, so the new items are set before
			// notifyDataSetChanged runs.
			this.handler.post(new ListRefreshTask(this));
		}
	}

	@Override
	public void request() {
		if (this.dataRequester != null)
			this.dataRequester.reset();
		// If the registry throws, the request is still sent, with -1 as the instance id.
		int i = -1;
		try {
			i = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		RequestSender.sendRequest(FRAMEID, PAGEID, i, getRequestParams());
	}

	@Override
	public void unlock() {
	}

	/**
	 * 一条外盘期货行情：名称、代码、最新价、涨跌、涨跌幅、价格颜色和涨跌符号
	 */
	private static class FuturesItem {
		private String name;
		private String code;
		private String price;
		private String change;
		private String changeRate;
		private int color;
		private String sign;

		FuturesItem(OuterFuturesListView view) {
		}

		static String getName(FuturesItem item) {
			return item.name;
		}

		static void setName(FuturesItem item, String name) {
			item.name = name;
		}

		static void setCode(FuturesItem item, String code) {
			item.code = code;
		}

		static void setPrice(FuturesItem item, String price) {
			item.price = price;
		}

		static void setChange(FuturesItem item, String change) {
			item.change = change;
		}

		static void setChangeRate(FuturesItem item, String changeRate) {
			item.changeRate = changeRate;
		}

		static void setColor(FuturesItem item, int color) {
			item.color = color;
		}

		static void setSign(FuturesItem item, String sign) {
			item.sign = sign;
		}
	}

	/**
	 * 列表中的字符串是分组标题（点击切换展开/收起），FuturesItem 是行情行；收起时只显示分组标题
	 */
	private static class FuturesListAdapter extends BaseAdapter {
		private final OuterFuturesListView view;
		private ArrayList items;

		FuturesListAdapter(OuterFuturesListView view, ArrayList items) {
			this.view = view;
			this.items = items == null ? new ArrayList() : items;
		}

		/**
		 * An empty list replaces null, so getCount never fails.
		 */
		static void setItems(FuturesListAdapter adapter, ArrayList items) {
			adapter.items = items == null ? new ArrayList() : items;
		}

		static Object getItemAt(FuturesListAdapter adapter, int position) {
			return adapter.getItem(position);
		}

		/**
		 * Rebuilt on each call: when collapsed, it copies only the String headers into a new list
		 * and leaves the stored list untouched.
		 */
		private ArrayList visibleItems() {
			if (isExpanded(view)) {
				return items;
			}
			ArrayList groups = new ArrayList();
			for (Object item : items) {
				if (item instanceof String) {
					groups.add(item);
				}
			}
			return groups;
		}

		@Override
		public int getCount() {
			return visibleItems().size();
		}

		@Override
		public Object getItem(int position) {
			return visibleItems().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 0 marks headers and type 1 marks quote rows, which matches the two branches of
			// getView and getViewTypeCount of 2.
			return getItem(position) instanceof String ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = view.getContext();
			Object item = getItem(position);
			if (item instanceof String) {
				// A recycled TextView is reused only for headers, and each header sets the list
				// view as its click listener, which toggles the expanded state.
				TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
				title.setText((String) item);
				title.setOnClickListener(view);
				return title;
			}
			FuturesItem futures = (FuturesItem) item;
			LinearLayout row;
			if (convertView instanceof LinearLayout) {
				row = (LinearLayout) convertView;
			} else {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				// Builds four equal-weight cells: name and code, price, change, and change rate.
				for (int i = 0; i < 4; i++) {
					TextView cell = new TextView(context);
					cell.setGravity(Gravity.CENTER);
					row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				}
			}
			// A null sign shows as nothing, so the change and rate appear unsigned.
			String sign = futures.sign == null ? "" : futures.sign;
			((TextView) row.getChildAt(0)).setText(futures.name + "\n" + futures.code);
			TextView price = (TextView) row.getChildAt(1);
			price.setText(futures.price);
			price.setTextColor(HexinUtils.getTransformedColor(futures.color, context));
			((TextView) row.getChildAt(2)).setText(sign + futures.change);
			TextView rate = (TextView) row.getChildAt(3);
			rate.setText(sign + futures.changeRate);
			// The background is chosen from the signed rate. Example: sign "-" and rate "1.5%"
			// give "-1.5%", which selects the fall drawable.
			rate.setBackgroundResource(getColumnColor(view, sign + futures.changeRate));
			return row;
		}
	}

	/**
	 * 在界面线程上刷新列表
	 */
	private static class ListRefreshTask implements Runnable {
		private final OuterFuturesListView view;

		ListRefreshTask(OuterFuturesListView view) {
			this.view = view;
		}

		@Override
		public void run() {
			// The adapter may be null if onRemove ran before this task.
			FuturesListAdapter adapter = getAdapter(view);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
