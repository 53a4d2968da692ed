/*
 * Base screen for a table with draggable columns that turns incoming data packets into UI updates
 * on the main thread. receive sorts each packet by type. Table packets are parsed into a
 * TableModel2 on the calling thread and then posted. Text, control and resource packets are posted
 * unchanged to mMyHandler. handleMessageSelf runs on the main looper and installs the model into
 * the adapter and header, switches between the list and the no-data views, or shows a prompt
 * dialog. Subclasses hook in by overriding the empty callbacks, such as afterModelDataUpdate,
 * handlerCtrlData, handlerTableDataMore and onClickCallBack.
 */
package com.evtanix.android.weituo.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.lang.reflect.Array;
import java.util.ArrayList;

import unnamed.ColorUtils;
import unnamed.StuffBaseStruct;
import unnamed.TableModel2;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * 普通页面中转base类
 */
public abstract class WeiTuoColumnDragableTable extends ColumnDragableTable implements ComponentContainer {

	/**
	 * These are the msg.what codes that handleMessageSelf switches on. Each must stay distinct so
	 * that exactly one branch handles a message.
	 */
	public static final int HANDLER_LOGIN_FIRST = 4; // handler, 表示登录确认
	public static final int MYHANDLER_RECEIVE_DATA_SUCCESS = 1; // handler,
															   // 表示数据请求成功
	public static final int HANDLER_CTRL_DATA = 2; // handler, 表示控制数据
	public static final int HANDLER_TEXT_DATA = 3; // handler, 表示提示文本数据
	public static final int HANDLER_RESOURCE_DATA = 5; // handler ,图片资源数据

	/**
	 * The two-argument showTipsDialog passes this value, so onClickCallBack receives -1 when the
	 * caller gave no explicit type.
	 */
	public static final int DEFAULT_INT_VALUE = -1;

	public TextView mNoDataTipsView;
	public LinearLayout mLlNoData;
	public Dialog mDialog;

	public int mPageType = 8;
	/**
	 * These are column ids read through model.getValueById. STOCK_CODE_KEY supplies the per-row
	 * code that setValues passes to each item.
	 */
	public int MARKET_NAME_KEY = 2108; // 市场名
	public int STOCK_CODE_KEY = 2102; // 证券代码
	public int STOCK_NAME_KEY = 2103; // 证券名字
	
	/**
	 * This value is handed to every TableModel2 built in parseTableModelData. It stays -1 unless a
	 * subclass assigns it.
	 */
	public int modeCtrlId = -1;
	/**
	 * It is true while the user drags the list, and onScroll ignores events during that time. An
	 * idle scroll state or onForeground clears it.
	 */
	public boolean isInScroll = false;

	/**
	 * The handler is bound to the main looper, so the view work in handleMessageSelf runs there
	 * whatever thread called receive. onRemove empties its queue.
	 */
	public Handler mMyHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			handleMessageSelf(msg);
		}

	};

	public WeiTuoColumnDragableTable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeiTuoColumnDragableTable(Context context) {
		super(context);
	}
	public void changePageType(int type) {
		mPageType = type;
	}

	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}
	
	@Override
	public boolean getBottomVisiable() {
		return false;
	}
	
	/**
	 * 
	 * handler处理消息
	 * 
	 */
	public void handleMessageSelf(Message msg) {
		switch (msg.what) {
		case MYHANDLER_RECEIVE_DATA_SUCCESS:
			if (msg.obj instanceof TableModel2) {
				// The model field is replaced before the adapter update, so rows bound later read
				// the new data.
				model = (TableModel2) msg.obj;
				// Without an adapter, the header and list state are left as they were, but the
				// no-data toggle and afterModelDataUpdate still run.
				if (getSimpleListAdapter() != null) {
					getSimpleListAdapter().setItems(model);
					setHeaderValues(model.getTableHeads(), model.getFilterIndex(), model.getColLen());
					setListState();
				}
				// 没有数据时显示无数据提示
				if (model.getRows() < 1) {
					setContentViewVisible(true, getNoDataTipStr());
				} else {
					setContentViewVisible(false, getNoDataTipStr());
				}
				afterModelDataUpdate();

				// The list jumps to scrollPos only when the last visible position is past
				// scrollPos plus the row count. For example, with scrollPos 20 and 10 rows, the
				// last visible position must be above 30.
				if (listview != null && listview.getLastVisiblePosition() > model.getScrollPos() + model.getRows()) {
					listview.setSelection(model.scrollPos);
				}
			}
			break;
		case HANDLER_CTRL_DATA:
			if (msg.obj instanceof StuffCtrlStruct) {
				handlerCtrlData((StuffCtrlStruct) msg.obj);
			}
			break;
		case HANDLER_TEXT_DATA:
			if (msg.obj instanceof StuffTextStruct) {
				// afterModelDataUpdate also runs for text replies, before the dialog is shown, so
				// subclasses can refresh their state in that case too.
				afterModelDataUpdate();
				handlerTextData((StuffTextStruct) msg.obj);
			}
			break;
		case HANDLER_RESOURCE_DATA:
			if (msg.obj instanceof StuffResourceStruct) {
				handlerResourceData((StuffResourceStruct) msg.obj);
			}
			break;
		case HANDLER_LOGIN_FIRST:
			ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first),
					2000, 1).show();
			break;
		}
	}

	public void handlerResourceData(StuffResourceStruct resourceStruct) {

	}

	/**
	 * model被更新后调用，此时不用发送handler
	 */
	public void afterModelDataUpdate() {

	}

	/**
	 * 获取无数据提示字符串
	 * 
	 * @return
	 */
	public String getNoDataTipStr() {
		// This is the default empty-state text, and subclasses may return another string.
		// onForeground skips setting the text when this returns null.
		return getResources().getString(R.string.no_data_return);
	}

	/**
	 * 
	 * 得到提示信息View
	 * 
	 * @return 提示页面的TextView
	 */
	public TextView getmNoDataTipsView() {
		return mNoDataTipsView;
	}

	/**
	 * 提示需要先登录，并跳转页面
	 */
	public void gotoWeituoLoginFirst() {
		// The login prompt is sent through mHandler. A non-UI-thread action that goes to frame id
		// 2602 is then executed through MiddlewareProxy.
		Message msg = Message.obtain();
		msg.what = HANDLER_LOGIN_FIRST;
		mHandler.sendMessage(msg);
		
		EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
		action.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(action);
	}

	public void handlerCtrlData(StuffCtrlStruct ctrlStruct) {

	}

	/**
	 * 自定义的文本提示，显示为dialog
	 * 
	 * @param textStuffStruct
	 */
	public void handlerTextData(StuffTextStruct textStuffStruct) {
		String caption = textStuffStruct.getCaption();
		String content = textStuffStruct.getContent();
		// The dialog is shown first, and then the list is swapped for the no-data view, so a text
		// reply leaves the table hidden.
		showTipsDialog(caption, content);
		setContentViewVisible(true, getNoDataTipStr());
	}

	/**
	 * 处理table数据,子类重写
	 */
	public void handlerTableStruct(StuffTableStruct tableStruct) {
		// The packet is parsed first, and then handlerTableDataMore may claim it. If that returns
		// true, the parsed model is dropped and nothing is posted.
		TableModel2 model2 = parseTableModelData(tableStruct);
		if (handlerTableDataMore(tableStruct)) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = MYHANDLER_RECEIVE_DATA_SUCCESS;
		msg.obj = model2;
		mMyHandler.sendMessage(msg);
	}

	/**
	 * @param  tableStruct, 数据包对象
	 * @return true, 表示有更多处理的tableStruct数据未处理，false,表示没有更多参数需要处理
	 *
	 */
	public boolean handlerTableDataMore(StuffTableStruct tableStruct) {
		return false;
	}

	/**
	 * onfinishInflate时回调，此时控件已经inflate好,并没有执行onForeground，如果在自己的onForeground方法调用前，需要进行一些初始化动作，可以重载此方法
	 */
	@Override
	public void onFinishInflate() {
		// mFontType is set before the parent's onFinishInflate, so any use of it during the
		// parent's setup sees the value 2.
		this.mFontType = 2;
		super.onFinishInflate();
		setHeaderFixColumnVisisble(true);
		header.setClickable(false);
		header.setColumnGravity(Gravity.CENTER);
		// Either view may be absent from a layout. onForeground and setContentViewVisible check
		// both for null before using them.
		mNoDataTipsView = (TextView) findViewById(R.id.nodata_tips);
		mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);

		// Line type 1 selects the one-line branch in setDefaultValues.
		setFixCountLineType(1);
	}

	@Override
	public void onForeground() {
		super.onForeground();
		if (mNoDataTipsView != null) {
			if (getNoDataTipStr() != null) {
				mNoDataTipsView.setText(getNoDataTipStr());
			}
			mNoDataTipsView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_gray_color));
		}
		// The scroll flag is reset so that a value left over from before going to the background
		// cannot keep blocking onScroll.
		isInScroll = false;	
	}

	/**
	 * 请求之前执行，设置变量用
	 */
	public void request(int requestPage) {

	}

	/**
	 * 处理请求返回的table数据
	 */
	public TableModel2 parseTableModelData(StuffTableStruct tableStruct) {
		int rows = tableStruct.getRow();
		int cols = tableStruct.getCol();
		String[] tableHeads = tableStruct.getTableHead();
		int[] ids = tableStruct.getTableHeadId();
		int[][] colors;
		String[][] values;
		int scrollPos = 0;
		String[] tmpData;
		int[] tmpColor;
		int tmpId;

		// Without head ids or titles, or with a negative row count, no model is built. The caller
		// then posts a null obj, which the type check in handleMessageSelf ignores.
		if (ids == null || tableHeads == null || rows < 0) {
			return null;
		}
		ArrayList<Integer> filterIndex = new ArrayList<Integer>();

		// This collects the positions in ids whose id appears in mFilterIds. The model carries
		// these indexes on to the header and row views.
		filterDataIds(ids, mFilterIds, filterIndex);
		// The arrays are sized by ids.length, not by cols. A column with no data or no colors
		// keeps null values and 0 colors. Rows beyond a shorter array are skipped the same way:
		// with rows 5 and a 3-entry data array, only rows 0 to 2 are filled.
		colors = new int[rows][ids.length];
		values = new String[rows][ids.length];
		for (int i = 0; i < ids.length; i++) {
			tmpId = ids[i];
			tmpData = tableStruct.getData(tmpId);
			tmpColor = tableStruct.getDataColor(tmpId);
			if (tmpData == null || tmpColor == null) {
				continue;
			}
			for (int j = 0; j < rows; j++) {
				if (j >= tmpData.length || j >= tmpColor.length) {
					continue;
				}
				values[j][i] = tmpData[j];
				colors[j][i] = tmpColor[j];
			}
		}
		TableModel2 model2 = new TableModel2(modeCtrlId);

		model2.setIds(ids);
		model2.setRows(rows);
		model2.setCols(cols);
		model2.setValues(values);
		model2.setColors(colors);
		model2.setTableHeads(tableHeads);
		model2.setFilterIndex(filterIndex);
		model2.setColLen(tableStruct.getColLens());

		// 处理总页数
		if ((tableStruct.getDataType(34056) & 0x7000) == 8192) {
			Object totalSize = tableStruct.getExtData(34056);
			model2.totalSize = totalSize != null ? (Integer) totalSize : 0;
		} else {
			model2.totalSize = rows;
		}

		// 处理滚动位置
		if ((tableStruct.getDataType(34055) & 0x7000) == 8192) {
			Object totalSize = tableStruct.getExtData(34055);
			model2.scrollPos = totalSize != null ? (Integer) totalSize : scrollPos;
		} else {
			model2.scrollPos = 0;
		}
		return model2;
	}

	@Override
	public void onRemove() {
		super.onRemove();
		// Pending posts are dropped so that no queued packet touches the view after removal. The
		// dialog is dismissed and released as well.
		if (mMyHandler != null) {
			mMyHandler.removeCallbacksAndMessages(null);
		}
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// While a touch scroll is under way, the parent's scroll handling is skipped entirely.
		if(isInScroll){
			return;
		}		
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			isInScroll = false;	
			if(listview != null){
				// 当不滚动时
				if (listview.getFirstVisiblePosition() != mWhenStopPosition) {
					mWhenStopPosition = listview.getFirstVisiblePosition();
					refreshTableItems();
				}
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			isInScroll = true;
			break;
		default:
			break;
		}
	}

	/**
	 * DIALOG 类型点击回调
	 */
	public void onClickCallBack(int what) {

	}

	/**
	 * 根据类型调用dialog
	 * 
	 * @param title
	 * @param content
	 */
	public void showTipsDialog(String title, String content) {
		// This passes DEFAULT_INT_VALUE, so onClickCallBack gets -1.
		showTipsDialog(title, content, DEFAULT_INT_VALUE);
	}

	/**
	 * 
	 * 自定义文本framework格式化数据，或者HANDLER_TEXT_DATA, 以及相关table struct
	 * 
	 * @param title
	 *            dialog标题
	 * 
	 * @param content
	 *            dialog内容
	 * @param type
	 *            点击确定按钮时传给onClickCallBack的类型
	 */
	public void showTipsDialog(String title, String content, final int type) {
		// Only one prompt is kept. A dialog that is showing is dismissed before mDialog is
		// replaced.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = DialogFactory.createPromptDialog(getContext(), title, content,
				getResources().getString(R.string.button_ok));
		// The factory may return null, in which case nothing is shown and no click listener is
		// attached.
		if (mDialog == null) {
			return;
		}
		View view = mDialog.findViewById(R.id.ok_btn);// 确定按钮
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs first, then buttons are re-enabled through
				// setBtnClickableState(true), and the dialog is closed last.
				onClickCallBack(type);
				setBtnClickableState(true);
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	public void setBtnClickableState(boolean b) {
		
	}

	public void setContentViewVisible(boolean visible, String nodataText) {

		// When visible is true, the tip is shown and the list is hidden. The no-data layout and
		// the list change only if mNoDataTipsView exists.
		if (visible) {
			if (mNoDataTipsView != null) {
				mNoDataTipsView.setText(nodataText);
				mNoDataTipsView.setVisibility(View.VISIBLE);
				if (mLlNoData != null) {
					mLlNoData.setVisibility(View.VISIBLE);
				}
				if (getListView() != null) {
					getListView().setVisibility(View.GONE);
				}
			}
		} else {
			if (mNoDataTipsView != null) {
				mNoDataTipsView.setVisibility(View.GONE);
			}
			if (getListView() != null) {
				getListView().setVisibility(View.VISIBLE);
			}
			if (mLlNoData != null) {
				mLlNoData.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {

		// A packet of any other type is ignored. Only the table branch does work on the caller's
		// thread; the others just post to mMyHandler.
		if (stuffBaseStruct instanceof StuffTableStruct) {
			StuffTableStruct tableStruct = (StuffTableStruct) stuffBaseStruct;
			handlerTableStruct(tableStruct);
		} else if (stuffBaseStruct instanceof StuffTextStruct) {
			StuffTextStruct textStuffStruct = (StuffTextStruct) stuffBaseStruct;
			Message msg = Message.obtain();
			msg.what = HANDLER_TEXT_DATA;
			msg.obj = textStuffStruct;
			mMyHandler.sendMessage(msg);
		} else if (stuffBaseStruct instanceof StuffCtrlStruct) {
			StuffCtrlStruct cruStuffStruct = (StuffCtrlStruct) stuffBaseStruct;
			Message msg = Message.obtain();
			msg.what = HANDLER_CTRL_DATA;
			msg.obj = cruStuffStruct;
			mMyHandler.sendMessage(msg);
		} else if (stuffBaseStruct instanceof StuffResourceStruct) {
			StuffResourceStruct resourceStruct = (StuffResourceStruct) stuffBaseStruct;
			Message msg = Message.obtain();
			msg.what = HANDLER_RESOURCE_DATA;
			msg.obj = resourceStruct;
			mMyHandler.sendMessage(msg);
		}
	}

	/**
	 * Indexes are appended without clearing filterIndex first, and null ids or filterIds add
	 * nothing. For example, ids {10,20,30} with filterIds {20} adds index 1.
	 */
	public void filterDataIds(int[] ids, ArrayList<Integer> filterIds, ArrayList<Integer> filterIndex) {
		if (ids != null) {
			int len = ids.length;
			for (int i = 0; i < len; i++) {
				if (filterIds != null && filterIds.contains(ids[i])) { // 需要过滤的Id
					filterIndex.add(i);
				}
			}
		}
	}

	@Override
	public void setDefaultValues(DragableListViewItem item, int position, TableModel2 model, String[] values,
			int[] colors) {
		// Column 0 shows the loading text while the row's data is pending. The market name is
		// taken from column id 34338 only when a model exists.
		values[0] = loading;
		String marketName = null;
		if (model != null) {
			marketName = model.getValueById(position, 34338);
		}
		// Type 2 uses the multi-column setValues call. Type 1, set in onFinishInflate, uses the
		// one-line form with the literal string "null" as its code.
		if (mFixCountLineType == 2) {
			item.setValues(values, colors, null, model != null ? model.getColLen() : null, mColumnWidth,
					mColumnFixWidth, model != null ? model.filterIndex : null, 1, marketName);
		} else if (mFixCountLineType == 1) {
			item.setValuesWithOneLine(model, values, colors, model != null ? model.getColLen() : null, mColumnWidth,
					mColumnFixWidth, "null", model != null ? model.filterIndex : null);
			item.setMarketId(marketName);
		}
	}

	@Override
	public void setValues(DragableListViewItem item, int position, TableModel2 model) {
		if (model != null) {
			item.setPosition(position);
			// Row arrays are indexed by position, so position must be below the model's row count.
			// An empty stock code is passed as "null", as in setDefaultValues.
			item.setValuesWithOneLine(model, model.getValues()[position],
					ColorUtils.convertColors(model.getColors()[position]), model.getColLen(), mColumnWidth,
					mColumnFixWidth, TextUtils.isEmpty(model.getValueById(position, STOCK_CODE_KEY)) ? "null" : model
							.getValueById(position, STOCK_CODE_KEY), model.filterIndex);
		}
	}

	@Override
	public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
		// No base data collector is provided by default, and subclasses that need one override
		// this.
		return null;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}


	@Override
	public String getExtrRequestStr(boolean isReFresh) {
		return null;
	}


	@Override
	public void onComponentContainerForeground() {

	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerRemove() {

	}


	@Override
	public View getFooterView() {
		// No footer view is supplied by default.
		return null;
	}

}
