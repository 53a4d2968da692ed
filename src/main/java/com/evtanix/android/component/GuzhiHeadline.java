/*
 * Shows a one-row headline of eight quoted values for one stock, with buttons to add it to or
 * remove it from the user's self-selected list and a price-detail dialog. The stock arrives
 * through parseRuntimeParam, request() asks the server for its row, and receive() turns the
 * TableResponse into text and color arrays that are posted to the UI thread and written into the
 * col_0 to col_7 views by fillColumns. pageState moves between 1 (foreground), 3 (background) and
 * 2 (cleared while in background), so a clear in the background is deferred and onForeground
 * blanks the columns only when the state is 2. Static access methods let the small static nested
 * classes reach the private members.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.DataReceiver;
import unnamed.StuffBaseStruct;
import unnamed.InstanceRegistry;
import unnamed.Logger;
import unnamed.PageLifecycle;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.RuntimeParamData;
import unnamed.SelfStockListener;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import unnamed.TableResponse;

/**
 * 估值行情概要信息
 */
public class GuzhiHeadline extends LinearLayout
		implements OnClickListener, PageLifecycle, DataReceiver, SelfStockListener {

	/**
	 * Server column ids matched by index to columnViewIds; fillColumns and receive loop over this
	 * array's length, so both arrays must stay the same size, eight here.
	 */
	private final static int[] columnIds = { 10, 34318, 34315, 55, 4, 92, 661, 19 };

	/**
	 * Target view for each entry of columnIds, in the same order.
	 */
	private final int[] columnViewIds = new int[] { R.id.col_0, R.id.col_1,
			R.id.col_2, R.id.col_3, R.id.col_4, R.id.col_5, R.id.col_6,
			R.id.col_7 };

	/**
	 * Stock currently shown; null until parseRuntimeParam receives an EQBasicStockInfo, and
	 * request, onClick and selfStockChange do nothing while it is null.
	 */
	private EQBasicStockInfo stockInfo;

	/**
	 * Starts at 0, becomes 1 in onForeground, 3 in onBackground, and 2 when clear() runs while the
	 * state is 3.
	 */
	private int pageState;

	/**
	 * add is shown when the stock is not self-selected and sub when it is; each place that toggles
	 * them sets the two to opposite visibilities.
	 */
	private Button addButton, subButton;

	private TextView col3Text, col2Text;

	public GuzhiHeadline(Context context) {
		super(context);
	}

	public GuzhiHeadline(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 获取请求ID
	 */
	private int getRequestId() {
		// Falls back to 0 when the registry gives no id; the exception is only printed.
		int requestId = 0;
		try {
			requestId = InstanceRegistry.getId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return requestId;
	}

	// 供外部回调类访问
	public static TextView accessCol3Text(GuzhiHeadline headline) {
		return headline.col3Text;
	}

	public static void accessFillColumns(GuzhiHeadline headline, String[][] columns, int[][] colorColumns) {
		headline.fillColumns(columns, colorColumns);
	}

	public static Button accessAddButton(GuzhiHeadline headline) {
		return headline.addButton;
	}

	public static Button accessSubButton(GuzhiHeadline headline) {
		return headline.subButton;
	}

	public static void accessShowPriceDialog(GuzhiHeadline headline) {
		headline.showPriceDialog();
	}

	/**
	 * 填充列
	 * 
	 * @param columns
	 *            文字列
	 * @param colorColumns
	 *            颜色列
	 */
	private void fillColumns(String[][] columns, int[][] colorColumns) {
		// Column i is written only when both its text and color arrays have a first element,
		// otherwise the view keeps its old text; only element 0 of each array is used.
		for (int i = 0; i < columnIds.length; i++) {
			View view = findViewById(columnViewIds[i]);
			if (view instanceof TextView) {
				if (columns[i] != null && columns[i].length > 0
						&& colorColumns[i] != null && colorColumns[i].length > 0) {
					TextView textView = (TextView) view;
					textView.setText(columns[i][0]);
					textView.setTextColor(colorColumns[i][0]);
				}
			}
		}
		// After filling, the buttons switch to the sub state when the code is already
		// self-selected; this path does not switch back to add, which clear(), onClick and
		// SelfStockRunnable do.
		if (stockInfo != null) {
			String stockCode = stockInfo.mStockCode;
			if (stockCode != null && !"".equals(stockCode)) {
				boolean query = RequestSender.isSelfStock(stockCode);
				if (addButton != null && query) {
					addButton.setVisibility(View.INVISIBLE);
					subButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 清空数据
	 */
	private void resetColumns() {
		// Eight "--" placeholders with color -1, one per column, so every per-column check in
		// fillColumns passes and each view is blanked.
		String[][] columns = new String[][] { { "--" }, { "--" }, { "--" },
				{ "--" }, { "--" }, { "--" }, { "--" }, { "--" } };
		int[][] colorColumns = new int[][] { { -1 }, { -1 }, { -1 }, { -1 },
				{ -1 }, { -1 }, { -1 }, { -1 } };
		fillColumns(columns, colorColumns);
	}

	/**
	 * 注册点击事件
	 */
	private void bindClickListener() {
		// A tap anywhere on the headline then opens the price dialog; installed each time a stock
		// is taken.
		setOnClickListener(new HeadlineClickListener(this));
	}

	/**
	 * 打开行情价格dialog
	 */
	private void showPriceDialog() {
		// A current Activity is needed as the dialog owner; with none, nothing is shown.
		Activity curAct = MiddlewareProxy.getCurrentActivity();
		if (curAct != null) {
			Dialog priceDialog = new Dialog(curAct, R.style.PriceDialog);
			priceDialog.setContentView(R.layout.component_price_detail_dialog);
			// page_gz_price is inflated on its own and added into the dialog's content container.
			LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(
					getContext()).inflate(R.layout.page_gz_price,
					null);
			RelativeLayout content = (RelativeLayout) priceDialog
					.findViewById(R.id.content);
			content.addView(contentLayout);

			Button close = (Button) priceDialog
					.findViewById(R.id.dialog_button_cancle);
			close.setOnClickListener(new DialogCancelListener(this, priceDialog));

			// The detail table is only set up and asked for data after show(), and only when the
			// gz_price view is a GZDetailPriceTable.
			priceDialog.show();
			RelativeLayout gzRelativeLayout = (RelativeLayout) contentLayout
					.findViewById(R.id.gz_price);
			if (gzRelativeLayout instanceof GZDetailPriceTable) {
				GZDetailPriceTable gzPriceTable = 
						(GZDetailPriceTable) gzRelativeLayout;
				// stockInfo may still be null here if no EQBasicStockInfo runtime param has arrived yet.
				RuntimeParam runtimeParam = new RuntimeParam(1, stockInfo);
				// The stock is handed over as a type 1 runtime parameter before the table sends
				// its request.
				gzPriceTable.parseRuntimeParam(runtimeParam);
				gzPriceTable.request();
			}
		}
	}

	public int OnNotifyProcess(String data) {
		return 0;
	}

	public void clear() {
		// Active page blanks the columns now; a backgrounded page is marked 2 so onForeground
		// blanks them later. The buttons return to the add state in either case.
		if (pageState == 1) {
			resetColumns();// 页面激活状态则更新
		} else if (pageState == 3) {
			pageState = 2;
		}
		if (addButton != null) {
			addButton.setVisibility(View.VISIBLE);
			subButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void lock() {

	}

	@Override
	public void onActivity() {
		clear();
	}

	@Override
	public void onBackground() {
		// Stops RequestSender delivery while hidden; onForeground registers again.
		RequestSender.unregisterComponent(this);
		pageState = 3;
	}

	@Override
	public void onClick(View view) {
		// Both buttons share this listener; each case needs a non-empty code before sending the
		// change with 2210, then flips the buttons and recolors col_3.
		if (stockInfo != null) {
			String stockCode = stockInfo.mStockCode;
			String stockMarket = stockInfo.mMarket;
			switch (view.getId()) {
			case R.id.add:
				if (stockCode != null && !"".equals(stockCode)) {
					RequestSender.addSelfStock(
							2210, getRequestId(), stockCode, 
							stockMarket);
					addButton.setVisibility(View.INVISIBLE);
					subButton.setVisibility(View.VISIBLE);
					col3Text.setTextColor(0xff02e2f4);
					RequestSender.notifySelfStockChanged();
				}
				break;
			case R.id.sub:
				if (stockCode != null && !"".equals(stockCode)) {
					RequestSender
							.deleteSelfStock(2210, getRequestId(), stockCode);
					addButton.setVisibility(View.VISIBLE);
					subButton.setVisibility(View.INVISIBLE);
					col3Text.setTextColor(0xff02e2f4);
				}
				// Sent even when the code is empty, unlike the add case where the notification
				// sits inside the check.
				RequestSender.notifySelfStockChanged();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		// Views are looked up here, so the button and text fields are null until inflation ends;
		// clear() and SelfStockRunnable check for null before touching the buttons.
		col3Text = (TextView) findViewById(R.id.col_3);

		addButton = (Button) findViewById(R.id.add);
		addButton.setOnClickListener(this);

		subButton = (Button) findViewById(R.id.sub);
		subButton.setOnClickListener(this);

		col2Text = (TextView) findViewById(R.id.col_2);
		col2Text.setOnClickListener(this);
		super.onFinishInflate();
	}

	@Override
	public void onForeground() {
		// A state of 2 means clear() ran in the background, so the deferred blanking happens here
		// before the state becomes 1.
		RequestSender.registerComponent(this);
		if (pageState == 2) {
			resetColumns();
		}
		pageState = 1;
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
		if (runtimeParam != null) {
			// Type 30 carries a RuntimeParamData; id 6075 opens the price dialog and other ids are
			// ignored.
			if (runtimeParam.getType() == 30) {
				final RuntimeParamData data = (RuntimeParamData) runtimeParam
						.getData();
				if (data.getId() == 6075) {
					showPriceDialog();
				}
			} else {
				Object dataObject = runtimeParam.getData();
				// Any other type is taken only when its data is a EQBasicStockInfo; other data is ignored
				// and the previous stock is kept.
				if (dataObject instanceof EQBasicStockInfo) {
					stockInfo = (EQBasicStockInfo) dataObject;
					bindClickListener();
				}
			}
		}

	}

	@Override
	public void receive(StuffBaseStruct dp) {
		if (dp instanceof TableResponse) {
			try {
				TableResponse packet = (TableResponse) dp;
				// One text array and one color array per column, indexed like columnIds.
				String[][] columns = new String[columnIds.length][];
				int[][] colorColumns = new int[columnIds.length][];
				for (int i = 0; i < columnIds.length; i++) {
					// Column id 4 is read as a single value with color -1; every other column
					// takes the value and color arrays from the packet.
					if (columnIds[i] == 4) {
						columns[i] = new String[1];
						columns[i][0] = packet.getSingle(columnIds[i])
								.toString();
						colorColumns[i] = new int[1];
						colorColumns[i][0] = -1;
					} else {
						columns[i] = packet.getValues(columnIds[i]);
						colorColumns[i] = packet.getColors(columnIds[i]);
					}
				}
				// Parsing happens on the calling thread; only the view writes are posted to the
				// view's thread.
				post(new FillColumnsRunnable(this, columns, colorColumns));
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// Logged for every TableResponse, also when a NullPointerException was printed and the
			// post was skipped.
			Logger.log(2210, 1263,
					dp.getPacketId(), 10,
					"COMPONENT_SHOW_ENTILY");
		}
	}

	@Override
	public void request() {
		if (stockInfo != null) {
			String stockCode = stockInfo.mStockCode;
			if (stockCode != null && !"".equals(stockCode)) {
				// Body is a single header line; for code 600000 it is "\r\nstockcode=600000", sent
				// with 2210 and 1263.
				StringBuffer headerSb = new StringBuffer();
				headerSb.append("\r\nstockcode=").append(stockCode);
				RequestSender.sendRequest(2210,
						1263, getRequestId(),
						headerSb.toString());
			}
		}
	}

	@Override
	public void selfStockChange() {
		if (stockInfo != null) {
			String code = stockInfo.mStockCode;
			String market = stockInfo.mMarket;
			// Code and market are captured now; the self-list lookup and button switch run later
			// in the posted SelfStockRunnable.
			post(new SelfStockRunnable(this, code, market));
		}
	}

	public void unlock() {
	}

	/**
	 * 点击标题栏时打开行情价格dialog
	 */
	private static class HeadlineClickListener implements OnClickListener {
		private final GuzhiHeadline headline;

		HeadlineClickListener(GuzhiHeadline headline) {
			this.headline = headline;
		}

		@Override
		public void onClick(View v) {
			headline.showPriceDialog();
		}
	}

	/**
	 * 行情价格dialog的关闭按钮
	 */
	private static class DialogCancelListener implements OnClickListener {
		private final Dialog dialog;

		DialogCancelListener(GuzhiHeadline headline, Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/**
	 * 在界面线程把收到的各列数据填入标题栏
	 */
	private static class FillColumnsRunnable implements Runnable {
		private final GuzhiHeadline headline;
		private final String[][] columns;
		private final int[][] colorColumns;

		FillColumnsRunnable(GuzhiHeadline headline, String[][] columns, int[][] colorColumns) {
			this.headline = headline;
			this.columns = columns;
			this.colorColumns = colorColumns;
		}

		@Override
		public void run() {
			headline.fillColumns(columns, colorColumns);
		}
	}

	/**
	 * 自选股变化后在界面线程切换加自选/删自选按钮
	 */
	private static class SelfStockRunnable implements Runnable {
		private final GuzhiHeadline headline;
		private final String code;
		private final String market;

		SelfStockRunnable(GuzhiHeadline headline, String code, String market) {
			this.headline = headline;
			this.code = code;
			this.market = market;
		}

		@Override
		public void run() {
			// Returns early when the buttons have not been inflated yet.
			if (headline.addButton == null || headline.subButton == null) {
				return;
			}
			// Looks up code and market through MiddlewareProxy, whereas fillColumns checks only
			// the code through RequestSender.
			boolean isSelf = MiddlewareProxy.isSelfStock(code, market);
			headline.addButton.setVisibility(isSelf ? View.INVISIBLE : View.VISIBLE);
			headline.subButton.setVisibility(isSelf ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
