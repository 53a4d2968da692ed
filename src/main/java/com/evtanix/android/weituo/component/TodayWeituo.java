/*
 * Shows today's order list as a table and refreshes it on demand. request() and refreshRequest()
 * send a query through MiddlewareProxy, tagged with an id that getInstanceId() gets from
 * InstanceRegistry. receive() gets the reply off the UI thread and does one of two things. A text
 * reply hides the list and shows the message. A table reply builds new values and colors arrays,
 * then swaps them in through post() for SimpleTableAdapter to draw. A runtime parameter of type 5
 * with value 4643 sets isGznhg, which changes the query that both request methods send.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Arrays;
import java.util.Comparator;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.IntPair;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 今日委托
 * 
 */
public class TodayWeituo extends WeiTuoActionbarFrame implements Component, DataReceiver, View.OnClickListener
 {

	public Button mRefreshImg;// 刷新图片

	/**
	 * Column ids read from each table reply, in display order. Index j here becomes column j of
	 * values and colors. Index 6 (2109) is the text getView checks for the buy or sell mark.
	 */
	public int[] ids = new int[] { 2103, 2140, 2127, 2129, 2126, 2128, 2109, 2105, 2102 };

	/**
	 * Starts as an empty array, so getCount returns 0 before any reply arrives.
	 */
	public String[][] values = new String[0][0];

	public TextView emptyView;
	public ListView listView;
	public SimpleTableAdapter simpleTableAdapter;
	/**
	 * Stays null until the first table reply, which replaces it at the same time as values, so the
	 * adapter never reads it while values is empty.
	 */
	public int[][] colors;
	public boolean isGznhg=false;

	/**
	 * There are eight result views for nine ids, so getView binds only the first eight columns.
	 */
	public static final int[] resultResID = { R.id.result0, R.id.result1, R.id.result2, R.id.result3, R.id.result4,
			R.id.result5, R.id.result6, R.id.result7 };

	public static final String TAG = "TodayWeituo";

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	public TodayWeituo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TodayWeituo(Context context) {
		super(context);
	}
	
	public TodayWeituo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	/**
	 * Needs the inflated children, so it runs from onFinishInflate. Everything that touches
	 * listView, emptyView or mRefreshImg depends on that having happened.
	 */
	private void initView() {
		listView = (ListView) findViewById(R.id.codelist);
		emptyView = (TextView) findViewById(R.id.empty_note);
		mRefreshImg = (Button) findViewById(R.id.refresh_buttom);
		mRefreshImg.setOnClickListener(this);
	}

	/**
	 * Registers this frame again on each call and returns -1 if the registry throws
	 * QueueFullException. That -1 is then sent with the request as-is.
	 */
	public int getInstanceId() {
		int id = -1;
		try {
			id = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
		}
		return id;
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct ts = new TitleStruct();
		ts.setTitle(getContext().getString(R.string.drwt_title));
		return ts;
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onClick(View v) {
		if (v == mRefreshImg) {
			refreshRequest();
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initView();
		simpleTableAdapter = new SimpleTableAdapter();
		listView.setAdapter(simpleTableAdapter);
	}

	@Override
	public void onBackground() {
	}

	/**
	 * Hides any message left from an earlier text reply, then reapplies theme colors. It relies on
	 * initView having already run.
	 */
	@Override
	public void onForeground() {
		emptyView.setVisibility(View.GONE);
		initTheme();
	}

	/**
	 * Unregisters this frame, which getInstanceId registered, from InstanceRegistry.
	 */
	@Override
	public void onRemove() {

		InstanceRegistry.unregister(this);
	}

	@Override
	public int OnNotifyProcess(String message) {
		return 0;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
		// Type 30 carries an IntPair whose start value picks the action. 6812 opens frame 1722 and
		// 6813 refreshes. Other start values are ignored.
		switch (param.getValueType()) {
		case 30:
			IntPair ip = (IntPair) param.getValue();

			switch (ip.getStart()) {
			case 6812:
				MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 1722));

				break;
			case 6813:
				refreshRequest();
				break;
			}
			break;
		// isGznhg is only ever set to true here and is never cleared.
		case 5:
			int qsid = ((Integer) param.getValue()).intValue();
			if(qsid==4643)
			{
				isGznhg=true;
			}
		default:
			break;
		}
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
		
	}

	/**
	 * Called off the UI thread. The arrays are built here; they are replaced and the views are
	 * touched only inside post().
	 */
	@Override
	public void receive(final StuffBaseStruct receivedStruct) {
		if (receivedStruct instanceof StuffTextStruct) {
			final StuffTextStruct textStruct = (StuffTextStruct) receivedStruct;
			textStruct.getId();
			post(new Runnable() {
				public void run() {
					simpleTableAdapter.notifyDataSetChanged();
					emptyView.setVisibility(View.VISIBLE);
					// Shows the reply text without its last character. The table arrays are left
					// unchanged, so the list keeps its old rows while hidden.
					emptyView.setText(textStruct.getContent().substring(0, textStruct.getContent().length() - 1));
					listView.setVisibility(View.GONE);
				}
			});
		}

		if (receivedStruct instanceof StuffTableStruct) {
			final StuffTableStruct tableStruct = (StuffTableStruct) receivedStruct;
			int row = tableStruct.getRow();

			// Sized row by ids.length. If getData or getDataColor returns null for an id, that
			// column stays null for text and 0 for color in every row.
			final int[][] newColors = new int[row][ids.length];
			final String[][] newValues = new String[row][ids.length];

			int cellC = ids.length;

			for (int j = 0; j < cellC; j++) {
				if (j >= ids.length)
					break;
				int id = ids[j];
				String[] tempValues = tableStruct.getData(id);
				int[] tempColor = tableStruct.getDataColor(id);
				if (tempValues != null && tempColor != null) {

					// Assumes both arrays for this id hold at least row entries.
					for (int i = 0; i < row; i++) {
						newValues[i][j] = tempValues[i];
						newColors[i][j] = tempColor[i];
					}
				}
			}

			post(new Runnable() {
				public void run() {
					colors = newColors;
					values = newValues;
					emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					simpleTableAdapter.notifyDataSetChanged();
				}
			});
		}
		

	}

	/**
	 * In the normal case, sends with MiddlewareProxy.request and an empty string. request()
	 * instead buffers with null. In the isGznhg case, both methods buffer the same control string,
	 * which sets ctrlid 2109 to gznhg.
	 */
	public void refreshRequest() {// 主动刷新
		if (this.isGznhg) {
			MiddlewareProxy.addRequestToBuffer(2609, 20506, getInstanceId(),
					"ctrlcount=1\r\n" + "ctrlid_0=2109\r\n" + "ctrlvalue_0=gznhg");
		} else {
			MiddlewareProxy.request(2610, 1811, getInstanceId(), "");
		}
	}

	
	@Override
	public void request() {
		if (this.isGznhg) {
			MiddlewareProxy.addRequestToBuffer(2609, 20506, getInstanceId(),
					"ctrlcount=1\r\n" + "ctrlid_0=2109\r\n" + "ctrlvalue_0=gznhg");
		} else {
			MiddlewareProxy.addRequestToBuffer(2610, 1811, getInstanceId(), null);
		}
	}

	public void initTheme() {
		Context c = getContext();
		int textColor = ThemeManager.getColor(c, R.color.text_dark_color);
		setBackgroundColor(ThemeManager.getColor(c, R.color.global_bg));
		listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
		listView.setDividerHeight(1);
		listView.setSelector(ThemeManager.getDrawableRes(c, R.drawable.list_item_pressed_bg));
		emptyView.setTextColor(textColor);

		// This id comes from the com.evtanix.R class, not from the plat R used elsewhere here.
		LinearLayout title = (LinearLayout) findViewById(com.evtanix.R.id.title);
		title.setBackgroundResource(ThemeManager.getDrawableRes(c, R.drawable.dragable_list_title_bg));

		TextView shizhiText = (TextView) findViewById(R.id.shizhi);
		TextView yingkuiText = (TextView) findViewById(R.id.yingkui);
		TextView chicangText = (TextView) findViewById(R.id.chicangandcanuse);
		TextView chengbenText = (TextView) findViewById(R.id.chengbenandnewprice);

		shizhiText.setTextColor(textColor);
		yingkuiText.setTextColor(textColor);
		chicangText.setTextColor(textColor);
		chengbenText.setTextColor(textColor);

		mRefreshImg.setBackgroundResource(ThemeManager.getDrawableRes(c, R.drawable.refresh_button_img));

	}

	/**
	 * Reads the outer values and colors fields directly on every call, so it sees each new pair as
	 * soon as post() swaps them in.
	 */
	public class SimpleTableAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (values == null)
				return 0;

			return values.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the Integer 0, not a row, when there is no data.
			if (values == null || values.length == 0)
				return 0;

			return values[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private void setData(TextView textView, String value, int color) {
			if (textView != null) {
				textView.setText(value);
				textView.setTextColor(HexinUtils.getTransformedColor(color, getContext()));
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_result_table_item, null);
			}

			final ImageView buysaleImage = (ImageView) convertView.findViewById(R.id.buysale_image);
			if (convertView != null) {
				// Column 6 decides the icon. A row with 买 gets the buy icon, a row with 卖 gets the
				// sell icon, and a row with 申 gets no icon and red text.
				boolean ret = values[position][6].contains("买");
				if (ret)// 买
				{
					buysaleImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
							R.drawable.weituo_withdrawals_buy_icon));
				} else if (values[position][6].contains("卖"))// 卖
				{
					buysaleImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
							R.drawable.weituo_withdrawals_sale_icon));
				} else if (values[position][6].contains("申")) {
					buysaleImage.setImageBitmap(null);
					// 整行颜色变红
					int newRedColor = ThemeManager.getColor(getContext(), R.color.new_red);
					// Writes red straight into the shared colors row, so the change lasts until
					// the next table reply replaces colors.
					for (int i = 0; i < colors[position].length; i++) {
						colors[position][i] = newRedColor;
					}
				} else {
					buysaleImage.setImageBitmap(null);
				}

				// Stops at the shortest of the view list, the text row and the color row. With
				// eight views and nine columns, resID runs from 0 to 7.
				for (int resID = 0; resID < resultResID.length && resID < values[position].length
						&& resID < colors[position].length; resID++) {

					TextView tView = (TextView) convertView.findViewById(resultResID[resID]);
					setData(tView, values[position][resID], colors[position][resID]);
				}
			}
			return convertView;
		}
	}

	/**
	 * Holds one row's text and colors so that sorting moves them together.
	 */
	public class SortRow {
		public String texts[];
		public int colorValues[];
	}

	/**
	 * Rebuilds values and colors in the new order. The row arrays are reused, not copied.
	 */
	public void sortByDealTimeDescend() {
		SortRow[] sRows = new SortRow[values.length];

		for (int i = 0; i < values.length; i++) {
			sRows[i] = new SortRow();
			sRows[i].texts = values[i];
			sRows[i].colorValues = colors[i];
		}

		sortByTime(sRows, 1);

		colors = new int[sRows.length][];
		values = new String[sRows.length][];

		for (int i = 0; i < sRows.length; i++) {
			values[i] = sRows[i].texts;
			colors[i] = sRows[i].colorValues;
		}
	}

	@SuppressWarnings("unchecked")
	private void sortByTime(SortRow[] rows, final int column) {
		// Compares the column index with the row count. With column 1, a list of zero or one rows
		// is left unsorted.
		if (column >= rows.length)
			return;

		Arrays.sort(rows, new Comparator() {
			public int compare(Object x, Object y) {
				SortRow res1 = (SortRow) x;
				SortRow res2 = (SortRow) y;

				int result = res1.texts[column].compareToIgnoreCase(res2.texts[column]);

				// Negates the case-insensitive string comparison to sort in descending order. For
				// example, "10:05:00" against "09:30:00" compares positive, which becomes
				// negative, so the later time comes first.
				return 0 - result;
			}

		});
	}

}
