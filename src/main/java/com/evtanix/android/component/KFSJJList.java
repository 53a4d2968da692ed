/*
 * A RelativeLayout that shows one of four kinds of table in its ListView: redeemable funds,
 * dividends, trade history and generic coloured rows, each through its own adapter and row binder.
 * A setter stores the caller's list, builds a fresh adapter and attaches it, with this view as
 * click listener, to the ListView found by onFinishInflate. setTableStyle fills the header row
 * from a semicolon-separated title string. Row clicks, received packets and paging requests all go
 * out to the registered StockSelectListener objects. The adapters read the list fields on every
 * call, so notifyDataModel redraws after the lists change.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.AppConstants;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.StockSelectListener;
import unnamed.ColoredRowData;
import unnamed.FenhongItem;
import unnamed.FundInfo;

/**
 * Acts as its own ListView's click and scroll listener and as a data receiver; the lock, unlock,
 * foreground, background, activity and remove callbacks have empty bodies.
 */
public class KFSJJList extends RelativeLayout implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener, PageLifecycle, DataReceiver {

	/**
	 * Table types accepted by setTableStyle; each one selects a different header array in
	 * AppConstants.
	 */
	public static final int KFSJJ = 1000;
	public static final int RZRQ = 2000;
	/**
	 * As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white.
	 */
	public static final int WHITE = -1;
	private ListView listView;
	private LinearLayout headerLayout;
	private RedemptionListAdapter redemptionAdapter;
	private HistoryListAdapter historyAdapter;
	private DividendListAdapter dividendAdapter;
	private DefaultListAdapter defaultAdapter;
	/**
	 * StockSelectListener objects, created on the first add; they receive row clicks, next-page
	 * requests and incoming packets.
	 */
	private ArrayList itemClickListeners;
	/**
	 * Index into the header arrays, written by setPageType and by setTableStyle.
	 */
	private int pageType = 0;
	/**
	 * Header titles separated by ';', one title per column.
	 */
	private String columnConfig;
	/**
	 * Each list backs one adapter. The setters keep the caller's list object rather than a copy,
	 * so changes made to it appear after notifyDataModel.
	 */
	private List redemptionData;
	private List dividendData;
	private List historyData;
	private List defaultData;
	/**
	 * Text sizes in sp, chosen by pickTextSize for text of 6–8, 9–11 and 12 or more characters.
	 */
	private int[] textSizes = new int[]{14, 12, 10};
	/**
	 * Both counts stay at -1 until the first history page arrives. loadedCount is the number of
	 * rows already held, and totalCount is the row count the server reports.
	 */
	private int loadedCount = -1;
	private int totalCount = -1;
	/**
	 * Set to true only by a page-0 call to setDefaultDataModelHistory and reset by
	 * setDefaultDataModel; it gates next-page requests.
	 */
	private boolean pagingEnabled = false;
	/**
	 * Detail text of the last clicked row, or null when no redemption data is present.
	 */
	private String selectedDetail;
	private String dateTime;
	private boolean receiveDataSuccess;

	public KFSJJList(Context context) {
		super(context);
	}

	public KFSJJList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KFSJJList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A return of 0 means keep the layout's own size. For example, "1234567890" has 10 characters,
	 * which is below 12 but not below 9, so it gets textSizes[1] = 12 sp.
	 */
	private int pickTextSize(String text) {
		int length = text.length();
		return length < 6 ? 0 : (length < 9 ? this.textSizes[0] : (length < 12 ? this.textSizes[1] : this.textSizes[2]));
	}

	/**
	 * Builds six numbered lines from the FundInfo at position. Any exception, such as an index out
	 * of range or an element of another type, yields null.
	 */
	private String fundDetailText(int position) {
		try {
			if (this.redemptionData != null) {
				FundInfo fund = (FundInfo) this.redemptionData.get(position);
				return "1.基金代码:  " + fund.getCode() + "\n2.基金名称:  " + fund.getName() + "\n3.当前份额:  " + fund.getShareQuantity() + "\n4.可用份额:  " + fund.getAvailableAmount() + "\n5.基金净值  " + fund.getPrice() + "\n6.参考成本:  " + fund.getMarketValue();
			}
		} catch (Exception ignored) {
		}

		return null;
	}

	/**
	 * Gives outside code the live listener list, not a copy.
	 */
	public static ArrayList getItemClickListeners(KFSJJList list) {
		return list.itemClickListeners;
	}

	/**
	 * The ids must exist in the inflated layout; the setters and setTableStyle depend on these two
	 * fields.
	 */
	private void bindViews() {
		this.listView = (ListView) this.findViewById(R.id.repurchaselist);
		this.headerLayout = (LinearLayout) this.findViewById(R.id.header);
	}

	/**
	 * Text fields text1..text8 fill result0..result7. Each one is coloured by its partner field color1..color8 in
	 * the same order. A null or empty value hides that cell entirely rather than leaving it blank.
	 */
	private void bindColoredRow(View view, ColoredRowData row) {
		TextView textView = (TextView) view.findViewById(R.id.result0);
		// Reused for all eight cells. Zero means the text is shorter than 6 characters, and the
		// cell keeps its current size.
		int textSize;
		if (row.text1 != null && !row.text1.equals("")) {
			textView.setText(row.text1);
			textSize = this.pickTextSize(row.text1);
			if (textSize != 0) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) textSize);
			}

			// Black is turned into white so the text stays visible; every other colour passes
			// through unchanged.
			textView.setTextColor(this.toVisibleColor(row.color1));
			textView.setVisibility(View.VISIBLE);
		} else {
			// GONE removes the cell from layout, so the remaining cells take up its space in the
			// row.
			textView.setVisibility(View.GONE);
		}

		textView = (TextView) view.findViewById(R.id.result1);
		if (row.text2 != null && !row.text2.equals("")) {
			textView.setText(row.text2);
			textSize = this.pickTextSize(row.text2);
			if (textSize != 0) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) textSize);
			}

			textView.setTextColor(this.toVisibleColor(row.color2));
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}

		textView = (TextView) view.findViewById(R.id.result2);
		if (row.text3 != null && !row.text3.equals("")) {
			textView.setText(row.text3);
			textSize = this.pickTextSize(row.text3);
			if (textSize != 0) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) textSize);
			}

			textView.setTextColor(this.toVisibleColor(row.color3));
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}

		textView = (TextView) view.findViewById(R.id.result3);
		if (row.text4 != null && !row.text4.equals("")) {
			textView.setText(row.text4);
			textSize = this.pickTextSize(row.text4);
			if (textSize != 0) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) textSize);
			}

			textView.setTextColor(this.toVisibleColor(row.color4));
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}

		textView = (TextView) view.findViewById(R.id.result4);
		if (row.text5 != null && !row.text5.equals("")) {
			textView.setText(row.text5);
			textSize = this.pickTextSize(row.text5);
			if (textSize != 0) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) textSize);
			}

			textView.setTextColor(this.toVisibleColor(row.color5));
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}

		textView = (TextView) view.findViewById(R.id.result5);
		if (row.text6 != null && !row.text6.equals("")) {
			textView.setText(row.text6);
			textSize = this.pickTextSize(row.text6);
			if (textSize != 0) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) textSize);
			}

			textView.setTextColor(this.toVisibleColor(row.color6));
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}

		textView = (TextView) view.findViewById(R.id.result6);
		if (row.text7 != null && !row.text7.equals("")) {
			textView.setText(row.text7);
			textSize = this.pickTextSize(row.text7);
			if (textSize != 0) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) textSize);
			}

			textView.setTextColor(this.toVisibleColor(row.color7));
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}

		textView = (TextView) view.findViewById(R.id.result7);
		if (row.text8 != null && !row.text8.equals("")) {
			textView.setText(row.text8);
			textSize = this.pickTextSize(row.text8);
			if (textSize != 0) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) textSize);
			}

			textView.setTextColor(this.toVisibleColor(row.color8));
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}

	}

	/**
	 * Only non-empty values are written. A null or empty value clears the cell's text.
	 */
	private void bindPlainRow(View view, FenhongItem item) {
		// Fills four cells in order: name, code, status and current setting.
		TextView textView = (TextView) view.findViewById(R.id.result0);
		if (item.getName() != null && !item.getName().equals("")) {
			textView.setText(item.getName());
		} else {
			textView.setText("");
		}

		textView = (TextView) view.findViewById(R.id.result1);
		if (item.getCode() != null && !item.getCode().equals("")) {
			textView.setText(item.getCode());
		} else {
			textView.setText("");
		}

		textView = (TextView) view.findViewById(R.id.result2);
		if (item.getStatus() != null && !item.getStatus().equals("")) {
			textView.setText(item.getStatus());
		} else {
			textView.setText("");
		}

		textView = (TextView) view.findViewById(R.id.result3);
		if (item.getCurrentSetting() != null && !item.getCurrentSetting().equals("")) {
			textView.setText(item.getCurrentSetting());
		} else {
			textView.setText("");
		}

	}

	private void bindChangeRow(View view, FundInfo fund) {
		// Rising values are red, falling values green, unchanged or unparsable white
		int color;
		try {
			// The profit is parsed twice. A null value throws NullPointerException and a
			// non-numeric one throws NumberFormatException; both fall to the catch. For example,
			// "-0.35" gives green and "0.00" gives white.
			if (Double.parseDouble(fund.getProfit()) > 0.0D) {
				color = Color.RED;
			} else if (Double.parseDouble(fund.getProfit()) < 0.0D) {
				color = Color.GREEN;
			} else {
				color = WHITE;
			}
		} catch (Exception e) {
			e.printStackTrace();
			color = WHITE;
		}

		TextView textView = (TextView) view.findViewById(R.id.result0);
		if (fund.getName() != null && !fund.getName().equals("")) {
			textView.setText(fund.getName());
			// The colour is set only when the cell has text, so an empty cell in a recycled view
			// keeps the colour it had before.
			textView.setTextColor(color);
		} else {
			textView.setText("");
		}

		textView = (TextView) view.findViewById(R.id.result1);
		if (fund.getCode() != null && !fund.getCode().equals("")) {
			textView.setText(fund.getCode());
			textView.setTextColor(color);
		} else {
			textView.setText("");
		}

		textView = (TextView) view.findViewById(R.id.result2);
		if (fund.getShareQuantity() != null && !fund.getShareQuantity().equals("")) {
			textView.setText(fund.getShareQuantity());
			textView.setTextColor(color);
		} else {
			textView.setText("");
		}

		textView = (TextView) view.findViewById(R.id.result3);
		if (fund.getAvailableAmount() != null && !fund.getAvailableAmount().equals("")) {
			textView.setText(fund.getAvailableAmount());
			textView.setTextColor(color);
		} else {
			textView.setText("");
		}

		textView = (TextView) view.findViewById(R.id.result4);
		if (fund.getPrice() != null && !fund.getPrice().equals("")) {
			textView.setText(fund.getPrice());
			textView.setTextColor(color);
		} else {
			textView.setText("");
		}

		textView = (TextView) view.findViewById(R.id.result5);
		if (fund.getMarketValue() != null && !fund.getMarketValue().equals("")) {
			textView.setText(fund.getMarketValue());
			textView.setTextColor(color);
		} else {
			textView.setText("");
		}

		textView = (TextView) view.findViewById(R.id.result6);
		// The frozen amount goes to the seventh cell, and the profit that decided the row colour
		// is shown last.
		if (fund.getFrozenAmount() != null && !fund.getFrozenAmount().equals("")) {
			textView.setText(fund.getFrozenAmount());
			textView.setTextColor(color);
		} else {
			textView.setText("");
		}

		textView = (TextView) view.findViewById(R.id.result7);
		if (fund.getProfit() != null && !fund.getProfit().equals("")) {
			textView.setText(fund.getProfit());
			textView.setTextColor(color);

		} else {
			textView.setText("");
		}

	}

	/**
	 * Null or empty values clear the cell's text.
	 */
	private void bindTextRow(View view, TextRowData row) {
		// Fills result0..result7 from col0..col7 in order and never changes visibility or colour.
		TextView textView = (TextView) view.findViewById(R.id.result0);
		if (row.getCol0() != null && !row.getCol0().equals("")) {
			textView.setText(row.getCol0());
		} else {
			textView.setText("");
		}

		textView = (TextView) view.findViewById(R.id.result1);
		if (row.getCol1() != null && !row.getCol1().equals("")) {
			textView.setText(row.getCol1());
		} else {
			textView.setText("");
		}

		textView = (TextView) view.findViewById(R.id.result2);
		if (row.getCol2() != null && !row.getCol2().equals("")) {
			textView.setText(row.getCol2());
		} else {
			textView.setText("");
		}

		textView = (TextView) view.findViewById(R.id.result3);
		if (row.getCol3() != null && !row.getCol3().equals("")) {
			textView.setText(row.getCol3());
		} else {
			textView.setText("");
		}

		textView = (TextView) view.findViewById(R.id.result4);
		if (row.getCol4() != null && !row.getCol4().equals("")) {
			textView.setText(row.getCol4());
		} else {
			textView.setText("");
		}

		textView = (TextView) view.findViewById(R.id.result5);
		if (row.getCol5() != null && !row.getCol5().equals("")) {
			textView.setText(row.getCol5());
		} else {
			textView.setText("");
		}

		textView = (TextView) view.findViewById(R.id.result6);
		if (row.getCol6() != null && !row.getCol6().equals("")) {
			textView.setText(row.getCol6());
		} else {
			textView.setText("");
		}

		textView = (TextView) view.findViewById(R.id.result7);
		if (row.getCol7() != null && !row.getCol7().equals("")) {
			textView.setText(row.getCol7());
		} else {
			textView.setText("");
		}

	}

	/**
	 * These static bridges let the static nested adapters call the private binders of their owning
	 * list.
	 */
	public static void bindColoredRow(KFSJJList list, View view, ColoredRowData row) {
		list.bindColoredRow(view, row);
	}

	public static void bindPlainRow(KFSJJList list, View view, FenhongItem item) {
		list.bindPlainRow(view, item);
	}

	public static void bindChangeRow(KFSJJList list, View view, FundInfo fund) {

		list.bindChangeRow(view, fund);
	}

	public static void bindTextRow(KFSJJList list, View view, TextRowData row) {
		list.bindTextRow(view, row);
	}

	/**
	 * Asks InstanceRegistry for an id by calling register(this) each time. It returns -1 if
	 * registration throws RequestException.
	 */
	private int getInstanceId() {
		int instanceId;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (RequestException e) {
			instanceId = -1;
			e.printStackTrace();
		}

		return instanceId;
	}

	// Black text would be invisible on the dark background, so it is shown white
	private int toVisibleColor(int color) {
		return color == Color.BLACK ? WHITE : color;
	}

	public static List getDefaultData(KFSJJList list) {
		return list.defaultData;
	}

	public static List getDividendData(KFSJJList list) {
		return list.dividendData;
	}

	public static List getRedemptionData(KFSJJList list) {
		return list.redemptionData;
	}

	public static List getHistoryData(KFSJJList list) {
		return list.historyData;
	}

	/**
	 * Always returns 0 and does nothing with the message.
	 */
	public int OnNotifyProcess(String message) {
		return 0;
	}

	/**
	 * The same listener can be added more than once, and it is then notified once per entry.
	 */
	public void addItemClickStockSelectListner(StockSelectListener listener) {
		if (this.itemClickListeners == null) {
			this.itemClickListeners = new ArrayList();
		}

		this.itemClickListeners.add(listener);
	}

	public String getDateTime() {
		return this.dateTime != null ? this.dateTime : null;
	}

	/**
	 * Sends request 6604 tagged with this view's registry id, which is -1 if registration failed.
	 */
	public void helpSendRequest(int pageId) {
		RequestSender.request(6604, 6604, this.getInstanceId(), null);
	}

	public boolean isReceiveDataSuccess() {
		return this.receiveDataSuccess;
	}

	@Override
	public void lock() {

	}

	/**
	 * Notifies every adapter created so far, including ones no longer attached to the ListView. An
	 * adapter that was never created is skipped.
	 */
	public void notifyDataModel() {
		if (this.redemptionAdapter != null) {
			this.redemptionAdapter.notifyDataSetChanged();
		}

		if (this.dividendAdapter != null) {
			this.dividendAdapter.notifyDataSetChanged();
		}

		if (this.historyAdapter != null) {
			this.historyAdapter.notifyDataSetChanged();
		}

		if (this.defaultAdapter != null) {
			this.defaultAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Binds the views before the setters run, so setData calls made after inflation find the
	 * ListView. A setter called earlier stores its data but attaches no adapter.
	 */
	@Override
	protected void onFinishInflate() {
		this.bindViews();
		super.onFinishInflate();
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// The detail text is built before the listeners are told the clicked position.
		this.selectedDetail = this.fundDetailText(position);
		if (this.itemClickListeners != null && this.itemClickListeners.size() > 0) {
			Iterator iterator = this.itemClickListeners.iterator();

			while (iterator.hasNext()) {
				StockSelectListener selectListener = (StockSelectListener) iterator.next();
				selectListener.notifySelectColumn(position);
			}
		}
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// All three scroll states lead to the same check.
		if (this.pagingEnabled) {
			switch (scrollState) {
				case SCROLL_STATE_IDLE:
				case SCROLL_STATE_TOUCH_SCROLL:
				case SCROLL_STATE_FLING:
					// Request the next page once the last loaded row is visible and more rows exist
					if (this.loadedCount > 0) {
						// Example: with 20 rows loaded, 55 in total and row 19 last visible, each
						// listener gets requestNextPage(20). The request repeats on every later
						// state change until the loaded count grows.
						if (this.listView.getLastVisiblePosition() == this.loadedCount - 1) {
							if (this.totalCount > this.loadedCount) {
								Iterator iterator = this.itemClickListeners.iterator();

								while (iterator.hasNext()) {
									StockSelectListener selectListener = (StockSelectListener) iterator.next();
									selectListener.requestNextPage(this.loadedCount);
								}
							}
						}
					}
				default:
			}
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void receive(StuffBaseStruct packet) {
		// Hands the packet unchanged to each listener's requestHelp; without listeners the packet
		// is dropped.
		if (this.itemClickListeners != null && this.itemClickListeners.size() > 0) {
			Iterator iterator = this.itemClickListeners.iterator();

			while (iterator.hasNext()) {
				StockSelectListener selectListener = (StockSelectListener) iterator.next();
				selectListener.requestHelp(packet);
			}
		}

	}

	/**
	 * remove takes out only the first matching entry.
	 */
	public void removeItemClickStockSelectListner(StockSelectListener listener) {
		if (this.itemClickListeners != null) {
			this.itemClickListeners.remove(listener);
		}
	}

	@Override
	public void request() {

	}

	public void requestByRefresh() {

	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	/**
	 * Turns paging off so scrolling no longer triggers next-page requests for this plain table.
	 */
	public void setDefaultDataModel(List data) {
		this.pagingEnabled = false;
		this.defaultData = data;
		this.defaultAdapter = new DefaultListAdapter(this, null);
		if (this.listView != null) {
			this.listView.setAdapter(this.defaultAdapter);
			this.listView.setOnItemClickListener(this);
		}

	}

	/**
	 * Page 0 stores the list, total and adapter and enables paging. A later page needs an earlier
	 * page-0 call, because it reuses defaultAdapter.
	 */
	public void setDefaultDataModelHistory(List data, int total, int page) {
		if (page > 0) {
			// The adapter still reads the list stored on page 0, so new rows show only if they
			// were added to that same list. Its size becomes the new loaded count.
			this.loadedCount = data.size();
			this.defaultAdapter.notifyDataSetChanged();
		} else {
			this.pagingEnabled = true;
			this.defaultData = data;
			this.defaultAdapter = new DefaultListAdapter(this, null);
			this.totalCount = total;
			if (this.listView != null) {
				// loadedCount is set only when the ListView exists; otherwise it keeps its earlier
				// value.
				this.loadedCount = data.size();
				this.listView.setAdapter(this.defaultAdapter);
				this.listView.setOnItemClickListener(this);
				// The scroll listener is attached only here, so only the paged history table asks
				// for more rows.
				this.listView.setOnScrollListener(this);
			}
		}

	}

	public void setFenHongDataModel(List data) {
		this.dividendData = data;
		this.dividendAdapter = new DividendListAdapter(this, null);
		if (this.listView != null) {
			this.listView.setAdapter(this.dividendAdapter);
			this.listView.setOnItemClickListener(this);
		}

	}

	public void setLiShiDataModel(List data) {
		this.historyData = data;
		this.historyAdapter = new HistoryListAdapter(this, null);
		if (this.listView != null) {
			this.listView.setAdapter(this.historyAdapter);
			this.listView.setOnItemClickListener(this);
		}

	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	public void setShuHuiDataModel(List data) {
		this.redemptionData = data;
		this.redemptionAdapter = new RedemptionListAdapter(this, null);
		if (this.listView != null) {
			this.listView.setAdapter(this.redemptionAdapter);
			this.listView.setOnItemClickListener(this);
		}

	}

	/**
	 * KFSJJ headers are indexed by pageType - 1, so page types start at 1. RZRQ headers are
	 * indexed by pageType directly, and a separate array is used when the function value "is_gzzq"
	 * is 1 (default 0). Any other tableType reuses the previous columnConfig.
	 */
	public void setTableStyle(int tableType, int pageType) {
		if (KFSJJ == tableType) {
			this.columnConfig = AppConstants.KFSJJ_HEADERS[pageType - 1];
		} else if (RZRQ == tableType) {
			if (com.evtanix.middleware.MiddlewareProxy.getFunctionManager().getFunctionValue("is_gzzq", 0) == 1) {
				this.columnConfig = AppConstants.RZRQ_GZZQ_HEADERS[pageType];
			} else {
				this.columnConfig = AppConstants.RZRQ_HEADERS[pageType];
			}
		}

		this.pageType = pageType;
		// Example: "A;B;C" gives three header cells. Each has weight 1, so the cells share the row
		// width equally.
		String[] titles = this.columnConfig.split(";");
		this.headerLayout.removeAllViews();

		for (int column = 0; column < titles.length; ++column) {
			TextView titleView = new TextView(this.getContext());
			// Page types 5, 6, 8 and 9 get 14 sp titles; all others get 16 sp.
			if (pageType != 5 && pageType != 6 && pageType != 8 && pageType != 9) {
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
			} else {
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
			}

			titleView.setText(titles[column]);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
			titleView.setGravity(Gravity.CENTER);
			titleView.setLayoutParams(params);
			this.headerLayout.addView(titleView);
		}

	}

	/**
	 * View.post runs the dialog on the UI thread. It is built from this view's context rather than
	 * the context argument.
	 */
	public void showDialog(String title, String message, Context context, String buttonText, int tag) {
		this.post(new DialogRunnable(this, title, message, buttonText, tag));
	}

	@Override
	public void unlock() {

	}

	/**
	 * 可赎回基金的表格数据
	 */
	private static class RedemptionListAdapter extends BaseAdapter {
		private final KFSJJList list;

		/**
		 * Holds only the owning list. Each call reads that list's current redemption field, so
		 * after a replace the adapter shows the new list.
		 */
		RedemptionListAdapter(KFSJJList list, Object unused) {
			this.list = list;
		}

		@Override
		public int getCount() {
			List data = getRedemptionData(this.list);
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			List data = getRedemptionData(this.list);
			// Returns null for a position past the end instead of throwing.
			return data != null && data.size() > position ? data.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			List data = getRedemptionData(this.list);
			// For a position outside the data, convertView is returned as given. Recycled views
			// are rebound in full by bindChangeRow.
			if (data != null && data.size() > position) {
				if (view == null) {
					view = LayoutInflater.from(this.list.getContext()).inflate(R.layout.view_repurchase_list_item, null);
				}
				bindChangeRow(this.list, view, (FundInfo) data.get(position));
			}
			return view;
		}
	}

	/**
	 * 分红的表格数据
	 */
	private static class DividendListAdapter extends BaseAdapter {
		private final KFSJJList list;

		DividendListAdapter(KFSJJList list, Object unused) {
			this.list = list;
		}

		@Override
		public int getCount() {
			List data = getDividendData(this.list);
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			List data = getDividendData(this.list);
			return data != null && data.size() > position ? data.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			List data = getDividendData(this.list);
			// Dividend rows use their own item layout; the other three adapters share
			// view_repurchase_list_item.
			if (data != null && data.size() > position) {
				if (view == null) {
					view = LayoutInflater.from(this.list.getContext()).inflate(R.layout.view_kfsjj_fh_list_item, null);
				}
				// Each element must be a FenhongItem, or the cast throws ClassCastException.
				bindPlainRow(this.list, view, (FenhongItem) data.get(position));
			}
			return view;
		}
	}

	/**
	 * 历史成交表格数据
	 */
	private static class HistoryListAdapter extends BaseAdapter {
		private final KFSJJList list;

		HistoryListAdapter(KFSJJList list, Object unused) {
			this.list = list;
		}

		@Override
		public int getCount() {
			List data = getHistoryData(this.list);
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			List data = getHistoryData(this.list);
			return data != null && data.size() > position ? data.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			List data = getHistoryData(this.list);
			if (data != null && data.size() > position) {
				if (view == null) {
					view = LayoutInflater.from(this.list.getContext()).inflate(R.layout.view_repurchase_list_item, null);
				}
				// Each element must be a TextRowData; the history table uses the shared item
				// layout but the plain-text binder.
				bindTextRow(this.list, view, (TextRowData) data.get(position));
			}
			return view;
		}
	}

	/**
	 * 通用表格数据
	 */
	private static class DefaultListAdapter extends BaseAdapter {
		private final KFSJJList list;

		DefaultListAdapter(KFSJJList list, Object unused) {
			this.list = list;
		}

		@Override
		public int getCount() {
			List data = getDefaultData(this.list);
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			List data = getDefaultData(this.list);
			return data != null && data.size() > position ? data.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			List data = getDefaultData(this.list);
			if (data != null && data.size() > position) {
				if (view == null) {
					view = LayoutInflater.from(this.list.getContext()).inflate(R.layout.view_repurchase_list_item, null);
				}
				// Each element must be a ColoredRowData. Its empty cells are hidden rather than
				// cleared.
				bindColoredRow(this.list, view, (ColoredRowData) data.get(position));
			}
			return view;
		}
	}

	/**
	 * 历史成交的一行数据，col0..col7 为第1..8列的文字
	 */
	public static class TextRowData {
		/**
		 * Public fields, read through the getters by bindTextRow; a null or empty column shows as
		 * an empty cell.
		 */
		public String col0;
		public String col1;
		public String col2;
		public String col3;
		public String col4;
		public String col5;
		public String col6;
		public String col7;

		public String getCol0() {
			return this.col0;
		}

		public String getCol1() {
			return this.col1;
		}

		public String getCol2() {
			return this.col2;
		}

		public String getCol3() {
			return this.col3;
		}

		public String getCol4() {
			return this.col4;
		}

		public String getCol5() {
			return this.col5;
		}

		public String getCol6() {
			return this.col6;
		}

		public String getCol7() {
			return this.col7;
		}
	}

	/**
	 * 在界面线程上弹出提示框，按钮关闭提示框
	 */
	private static class DialogRunnable implements Runnable {
		private final KFSJJList list;
		private final String title;
		private final String message;
		private final String buttonText;
		private final int tag;

		DialogRunnable(KFSJJList list, String title, String message, String buttonText, int tag) {
			this.list = list;
			this.title = title;
			this.message = message;
			this.buttonText = buttonText;
			this.tag = tag;
		}

		/**
		 * Builds a one-button dialog; the button only dismisses it, and tag is not read here.
		 */
		@Override
		public void run() {
			new AlertDialog.Builder(this.list.getContext())
					.setTitle(this.title)
					.setMessage(this.message)
					.setPositiveButton(this.buttonText, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create()
					.show();
		}
	}
}
