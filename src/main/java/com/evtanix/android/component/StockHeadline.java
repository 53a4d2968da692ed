/*
 * A stock header view that requests one stock's quote row, shows eight columns of values and
 * colors, and lets the user add the stock to or remove it from the self-selected list.
 * parseRuntimeParam supplies the stock, or with type 30 opens a price detail dialog. request()
 * then sends the stock code, and receive() routes a table reply to a UI-thread column update and a
 * text reply through a Handler to a toast. A small state value tracks foreground, background and a
 * pending clear, so a clear made while hidden is applied on return. Left and right arrows step
 * through the saved stock list and navigate to the neighbouring stock.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.ComponentRequest;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.ItemClickEvent;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.Logger;
import unnamed.RuntimeParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import unnamed.RuntimeParamData;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.SelfStockListener;

/**
 * 个股的头条文件
 */
public class StockHeadline extends LinearLayout implements View.OnClickListener,
		PageLifecycle, DataReceiver, SelfStockListener {

	private EQBasicStockInfo stockInfo;
	private int requestId;

	/**
	 * Data ids read from the reply, matched by index to columnViewIds. Id 4 is read through
	 * getExtData rather than as a column.
	 */
	private final static int[] columnIds = new int[] { 10, 34318, 34315, 55, 4,
			1110, 34307, 34304 };

	private final int[] columnViewIds = { R.id.col_0, R.id.col_1, R.id.col_2,
			R.id.col_3, R.id.col_4, R.id.col_5, R.id.col_6, R.id.col_7 };

	/**
	 * 用来刷新价格字体颜色
	 */
	private TextView col3View;
	private TextView col2View;
	private Button addButton;
	private Button subButton;

	/**
	 * The Handler is bound to the looper of the thread that creates this view, and the toast is
	 * shown on that thread.
	 */
	private Handler messageHandler = new MessageHandler(this);

	public StockHeadline(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StockHeadline(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		col3View = (TextView) findViewById(R.id.col_3);
		addButton = (Button) findViewById(R.id.add);
		addButton.setOnClickListener(this);
		subButton = (Button) findViewById(R.id.sub);
		subButton.setOnClickListener(this);
		col2View = (TextView) findViewById(R.id.col_2);
		col2View.setOnClickListener(this);
		super.onFinishInflate();
	}

	@Override
	public void onActivity() {
		// A new activity clears the header through clear(), which resets the columns now or defers
		// it depending on state.
		clear();
	}

	@Override
	public void onBackground() {
		RequestSender.unregisterComponent(this);
		// Unregistered while hidden; onForeground registers the view again.
		state = STATUS_BACK;
	}

	/**
	 * Starts at 0, which matches none of the constants, so clear() before any lifecycle call
	 * resets only the buttons.
	 */
	private int state;

	private static final int STATUS_FORE = 1;
	private static final int STATUS_BACK = 3;
	private static final int STATUS_CLEAR = 2;

	@Override
	public void onForeground() {
		RequestSender.registerComponent(this);
		// A clear deferred while in background is applied now, after re-registering.
		if (state == STATUS_CLEAR) {
			resetColumns();
		}
		state = STATUS_FORE;
	}

	@Override
	public void onRemove() {
		InstanceRegistry.removeInstance(this);
	}

	@Override
	public void request() {
		String stock = null;
		if (stockInfo != null) {
			stock = stockInfo.mStockCode;
			// Nothing is sent without a non-empty stock code. The parameter string begins with
			// CRLF.
			if (stock != null && !"".equals(stock)) {
				String paramsFormat = "\r\nstockcode=" + stock;

				RequestSender.sendRequest(2205, 1260, getRequestId(), paramsFormat);
			}
		}
	}

	private int getRequestId() {
		// The id is looked up on every call. If the registry throws, the previous value is
		// returned, which is 0 before any successful lookup.
		try {
			requestId = InstanceRegistry.getInstanceId(this); // 当前页面的实体注册
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return requestId;
	}

	@Override
	public void receive(StuffBaseStruct dataPacket) {
		if (dataPacket instanceof TableResponse) {
			TableResponse tableSet = (TableResponse) dataPacket;

			// cols and colors are built parallel to columnIds, so index t in each array refers to
			// the same column.
			String[][] cols = new String[columnIds.length][];
			int[][] colors = new int[columnIds.length][];
			for (int t = 0; t < columnIds.length; t++) {
				if (columnIds[t] == 4) {
					cols[t] = new String[1];
					Object obj = tableSet.getExtData(columnIds[t]);
					if (obj != null) {
						cols[t][0] = obj.toString();
					}
					colors[t] = new int[1];
					// The ext value gets one color of -1. Its text stays null when the value is
					// absent.
					colors[t][0] = -1;
				} else {
					cols[t] = tableSet.getData(columnIds[t]);
					colors[t] = tableSet.getDataColor(columnIds[t]);
				}
			}

			ColumnUpdateTask columnTask = new ColumnUpdateTask(this, cols, colors);
			// The new row is applied through post(), which runs it on the UI thread.
			post(columnTask);

			Logger.record(2205, 1260, dataPacket.getInstanceId(),
					10, "COMPONENT_SHOW_ENTILY");
		} else if (dataPacket instanceof StuffTextStruct) {
			// Text replies go through the Handler as message 0.
			Message msg = new Message();
			msg.what = 0;
			msg.obj = dataPacket;
			messageHandler.sendMessage(msg);
		}
	}

	public static void updateColumns(StockHeadline stk, String[][] cols, int[][] colors) {
		stk.applyColumns(cols, colors);
	}

	private void applyColumns(String[][] col, int[][] colors) {
		for (int t = 0; t < columnIds.length; t++) {
			// A StarLine slot takes its first value as an integer star count. A null, empty or
			// non-numeric value throws, the exception is swallowed, and the stars stay as they
			// were.
			View view = findViewById(columnViewIds[t]);
			if (view instanceof StarLine) {
				StarLine starline = (StarLine) view;
				try {
					starline.setStarCount(Integer.parseInt(col[t][0]),
							stockInfo.mStockCode);
				} catch (Exception e) {
					// 保证不会出现空指针（理论上不会）
				}
			} else if (view instanceof TextView) {
				// A text slot changes only when both its value and color arrays have an entry;
				// otherwise the old text stays.
				if (col[t] != null && col[t].length > 0 && colors[t] != null
						&& colors[t].length > 0) {
					TextView tv = (TextView) view;
					tv.setText(col[t][0]);
					tv.setTextColor(colors[t][0]);
				}
			}
		}

		if (stockInfo != null) {
		    String stockCode = stockInfo.mStockCode;
		    if (stockCode != null && !"".equals(stockCode)) {
		        // Only the self-stock case switches the buttons here. For any other stock the
		        // buttons are left as they are.
		        boolean isSelfStock = RequestSender.isSelfStock(stockCode);
		        if (addButton != null && isSelfStock) {
		            addButton.setVisibility(View.INVISIBLE);
		            subButton.setVisibility(View.VISIBLE);
		        }
		    }
		}
	}

	private void resetColumns() {
		// Placeholders for every column: "--" everywhere except index 5, which gets "0", a value
		// Integer.parseInt accepts if that slot is a StarLine. All colors are -1.
		applyColumns(new String[][] { { "--" }, { "--" }, { "--" }, { "--" },
				{ "--" }, { "0" }, { "--" }, { "--" } }, new int[][] {
				{ -1 }, { -1 }, { -1 }, { -1 }, { -1 }, { -1 }, { -1 }, { -1 } });
	}

	@Override
	public void selfStockChange() {
		if (stockInfo != null) {
			String stock = stockInfo.mStockCode;
			String title = stockInfo.mStockName;
			// The code and name are captured now, and the button check runs later on the UI
			// thread.
			SelfStockChangeTask changeTask = new SelfStockChangeTask(this,
					stock, title);
			post(changeTask);
		}
	}

	private static final int PRICE_DETAIL_ID = 6016;

	public static void showPriceDetailFor(StockHeadline stk) {
		stk.showPriceDetail();
	}

	public static void showMessage(StockHeadline stk, StuffTextStruct resCon) {
		stk.showToast(resCon);
	}

	/**
	 * 显示后台提示信息
	 * @param resCon StuffTextStruct
	 */
	private void showToast(StuffTextStruct resCon) {
		String text = resCon.getContent();
		// Null or empty text shows nothing and is not logged.
		if (text != null && text.length() > 0) {
			Toast tst = Toast.makeText(getContext(), text, Toast.LENGTH_LONG);

			tst.setGravity(Gravity.CENTER, 0, 0);
			tst.show();
			// 统计
			Logger.record(2205, 1260, resCon.getInstanceId(),
					10, "COMPONENT_SHOW_ENTILY");
		}
	}

	@Override
	public void onPageFinishInflate() {

	}

	/**
	 * 检索双向箭头的控件，并且设定
	 */
	private void bindLeftRightClicks() {
		RelativeLayout moveLeft = (RelativeLayout) this.findViewById(R.id.left);
		if(moveLeft != null){
			// New listeners are set for each new stock. A missing arrow view is skipped.
			moveLeft.setOnClickListener(new LeftClickListener(this));
		}
		RelativeLayout moveRight = (RelativeLayout)this.findViewById(R.id.right);
		if(moveRight != null){
			moveRight.setOnClickListener(new RightClickListener(this));
		}
	}
	
	private void showPriceDetail() {
		// Nothing is shown without a current Activity from the UI manager.
		Activity activity = RequestSender.getUiManager().getActivity();
		if (activity != null) {
			Dialog dialog = new Dialog(activity, R.style.PriceDialog);
			dialog.setContentView(R.layout.component_price_detail_dialog);
			LayoutInflater inflater = LayoutInflater.from(getContext());
			LinearLayout priceDetailLayout = (LinearLayout) inflater.inflate(
					R.layout.page_gg_hangqing_price, null);
			RelativeLayout showContent = (RelativeLayout) dialog
					.findViewById(R.id.content);
			// The detail layout is inflated without a parent and then added to the dialog's
			// content area.
			showContent.addView(priceDetailLayout);

			Button button = (Button) dialog
					.findViewById(R.id.dialog_button_cancle);
			button.setOnClickListener(new PriceDialogCancelListener(this, dialog));
			dialog.show();
			RelativeLayout dialogView = (RelativeLayout) priceDetailLayout
					.findViewById(R.id.gg_hangqing_price);
			// After the dialog is shown, the table is given the current stock as a type 1 param
			// and asked to request its data.
			if (dialogView instanceof GGDetailPriceTable) {
				GGDetailPriceTable table = (GGDetailPriceTable) dialogView;
				table.parseRuntimeParam(new RuntimeParam(1, stockInfo));
				table.request();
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
	public void onClick(View v) {
		int id = v.getId();
		String stockCode = null;
		String stockName = null;
		if (stockInfo != null) {
			stockCode = stockInfo.mStockCode;
			stockName = stockInfo.mStockName;
		}

		switch (id) {
		case R.id.add:
			// 添加自选股
			if (stockCode != null && !"".equals(stockCode)) {
				// Adding needs a non-empty code. The buttons then swap to show delete, the col_3
				// text takes a fixed color, and listeners are notified.
				RequestSender.addSelfStock(2205, getRequestId(),
						stockCode, stockName);
				addButton.setVisibility(View.INVISIBLE);
				subButton.setVisibility(View.VISIBLE);
				col3View.setTextColor(-16588044);
				RequestSender.notifySelfStockChanged();
			}
			break;
		case R.id.sub:
			// 删除自选股
			if (stockCode != null && !"".equals(stockCode)) {
				RequestSender.deleteSelfStock(2205, getRequestId(),
						stockCode);
				addButton.setVisibility(View.VISIBLE);
				subButton.setVisibility(View.INVISIBLE);
				col3View.setTextColor(-16588044);
			}
			// Unlike add, the change notification goes out even when there is no stock code.
			RequestSender.notifySelfStockChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null) {
			int type = param.getType();
			// Type 30 carries a dialog request; only PRICE_DETAIL_ID opens the price detail. Any
			// other type is treated as a possible EQBasicStockInfo.
			if (type == 30) {
				RuntimeParamData dialog = (RuntimeParamData) param.getValue();
				int dialogId = dialog.getId();
				if (dialogId == PRICE_DETAIL_ID) {
					showPriceDetail();
				}
			} else {
				Object object = param.getValue();
				if (object instanceof EQBasicStockInfo) { // 只检查数据类型
					// A new stock replaces the old one. Columns are not cleared and no request is
					// sent here.
					stockInfo = (EQBasicStockInfo) object;
					/** 设定左右操作 **/
					bindLeftRightClicks();
				}
			}
		}
		return;
	}
	
	public int OnNotifyProcess(String action) {
		return 0;
	}

	/**
	 * These static accessors let the static nested tasks and listeners reach private fields.
	 */
	public static EQBasicStockInfo getStockInfo(StockHeadline stockHeadline) {
		return stockHeadline.stockInfo;
	}

	public static Button getSubButton(StockHeadline stockHeadline) {
		return stockHeadline.subButton;
	}

	public static Button getAddButton(StockHeadline stockHeadline) {
		return stockHeadline.addButton;
	}
	
	public static TextView getCol3View(StockHeadline stockHeadline){
		return stockHeadline.col3View;
	}

	public void clear() {
		// When visible, the columns reset now. In background, the reset is deferred by marking
		// STATUS_CLEAR for onForeground. The buttons return to the add state in every case.
		if (state == STATUS_FORE) {
			resetColumns();
		} else if (state == STATUS_BACK) {
			this.state = STATUS_CLEAR;
		}
		if (addButton != null) {
			addButton.setVisibility(View.VISIBLE);
			subButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 在股票列表（列表点击时保存的 ItemClickEvent）中前后切换股票：step 为 -1 向左，1 向右，首尾相接
	 */
	private void moveStock(int step) {
		ItemClickEvent list = RequestSender.getStockListInfo();
		// Lists with fewer than two codes leave the stock unchanged.
		if (list == null || list.getCodeList() == null || list.getCodeList().size() <= 1) {
			return;
		}
		int count = list.getCodeList().size();
		// Java's % keeps the sign of the left operand, so count is added before a second %. For
		// example, index 0, step -1, count 5 gives ((-1 % 5) + 5) % 5 = 4, the last stock, while
		// index 4, step 1 gives 0.
		int index = ((list.getIndex() + step) % count + count) % count;
		// The new index is saved back into the shared list, so the next arrow press starts from
		// it.
		list.setIndex(index);
		// The name list is optional; without it, the stock info gets a null name.
		String name = list.getNameList() != null ? list.getNameList().getString(index) : null;
		EQBasicStockInfo info = new EQBasicStockInfo(name, list.getCodeList().getString(index));
		ComponentRequest request = new ComponentRequest(1, 2205, (byte) 1);
		EQGotoParam param = new EQGotoParam(1, info);
		// The goto param is marked for all components before the action is executed.
		param.setUsedForAll();
		request.setParam(param);
		RequestSender.executeAction(request);
	}

	/**
	 * 后台提示信息（what 0）在界面线程显示
	 */
	private static class MessageHandler extends Handler {
		private final StockHeadline stk;

		MessageHandler(StockHeadline stk) {
			this.stk = stk;
		}

		@Override
		public void handleMessage(Message msg) {
			// Only message 0 carrying a StuffTextStruct is shown; anything else is dropped.
			if (msg.what == 0 && msg.obj instanceof StuffTextStruct) {
				showMessage(stk, (StuffTextStruct) msg.obj);
			}
		}
	}

	/**
	 * 界面线程中显示收到的各列数据
	 */
	private static class ColumnUpdateTask implements Runnable {
		private final StockHeadline stk;
		private final String[][] cols;
		private final int[][] colors;

		ColumnUpdateTask(StockHeadline stk, String[][] cols, int[][] colors) {
			this.stk = stk;
			this.cols = cols;
			this.colors = colors;
		}

		@Override
		public void run() {
			updateColumns(stk, cols, colors);
		}
	}

	/**
	 * 自选股变化后按当前股票是否为自选股切换加入/删除按钮
	 */
	private static class SelfStockChangeTask implements Runnable {
		private final StockHeadline stk;
		private final String stockCode;
		private final String stockName;

		SelfStockChangeTask(StockHeadline stk, String stockCode, String stockName) {
			this.stk = stk;
			this.stockCode = stockCode;
			this.stockName = stockName;
		}

		@Override
		public void run() {
			Button add = getAddButton(stk);
			Button sub = getSubButton(stk);
			// Skips when a button or the stock code is missing. Otherwise both buttons are set
			// from the current self-stock state, in either direction.
			if (add == null || sub == null || stockCode == null || "".equals(stockCode)) {
				return;
			}
			boolean isSelfStock = RequestSender.isSelfStock(stockCode);
			add.setVisibility(isSelfStock ? View.INVISIBLE : View.VISIBLE);
			sub.setVisibility(isSelfStock ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 左箭头：切换到列表中的上一只股票
	 */
	private static class LeftClickListener implements View.OnClickListener {
		private final StockHeadline stk;

		LeftClickListener(StockHeadline stk) {
			this.stk = stk;
		}

		@Override
		public void onClick(View v) {
			stk.moveStock(-1);
		}
	}

	/**
	 * 右箭头：切换到列表中的下一只股票
	 */
	private static class RightClickListener implements View.OnClickListener {
		private final StockHeadline stk;

		RightClickListener(StockHeadline stk) {
			this.stk = stk;
		}

		@Override
		public void onClick(View v) {
			stk.moveStock(1);
		}
	}

	/**
	 * 价格明细对话框的取消按钮：关闭对话框
	 */
	private static class PriceDialogCancelListener implements View.OnClickListener {
		private final Dialog dialog;

		PriceDialogCancelListener(StockHeadline stk, Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// The dialog is dismissed without any further action on the header.
			dialog.dismiss();
		}
	}
}
