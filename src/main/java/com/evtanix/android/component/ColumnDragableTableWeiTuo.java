/*
 * Shows a scrollable table with draggable columns, filled from server replies and holding one
 * loaded window of rows at a time. A reply handler copies the reply's per-column arrays into a
 * TableModel, gives it to the inner SimpleListAdapter and the header row, and refreshes the list
 * on the handler's thread. The adapter reports the full row count but maps each list position back
 * into the loaded window by subtracting scrollPos, and shows placeholder cells outside it.
 * getDataStartPos and getDataSize tell the list which rows to request next, and the scroll and
 * touch callbacks decide when the refreshTableItems hook runs. A row click reads that row's values
 * by column id and starts a navigation action chosen by the model's ctrlId.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.HttpTableStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.StringList;
import unnamed.DragableDataSource;
import unnamed.ToastUtil;
import unnamed.PreferenceHelper;
import unnamed.TitleLabelListStruct;

public class ColumnDragableTableWeiTuo extends LinearLayout implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener, DragableDataSource, ColumnDragableListView.DragableListViewTouchListener {

	// the offset
	public static final int OFFSET = 20;

	/**
	 * header, listview and simpleListAdapter are not assigned by the constructors. They must be
	 * set before a reply handler, getDataSize or the swipe queries run, because those use them
	 * without null checks.
	 */
	public DragableListViewItemExtWeiTuo header;
	/**
	 * Holds the first visible list position and is updated only when scrolling settles to idle.
	 */
	public int mFirstVisibleItem = 0;
	public SimpleListAdapter simpleListAdapter;

	/**
	 * Stays null until a reply is applied. onItemClick and getValueById check for null, but
	 * getDataSize and getDataStartPos do not. volatile makes an assignment from the Http reply
	 * handler, which runs on the caller's thread, visible to the UI thread.
	 */
	public volatile TableModel model;
	public ColumnDragableListView listview;
	public LayoutInflater inflater;
	public String toast;
	/**
	 * Text for the first cell of placeholder rows. setItems copies it into defStrings, so changing
	 * it later has no effect until the next setItems.
	 */
	public String loading;
	public boolean isHeadSortable = false;
	/**
	 * 主要用于计算当前可见区域内的列表项的数目
	 */
	public int curVisibleItemCount;
	
	public int getCurVisibleItemCount() {
		return curVisibleItemCount;
	}

	public void setCurVisibleItemCount(int curVisibleItemCount) {
		this.curVisibleItemCount = curVisibleItemCount;
	}

	public boolean isHeadSortable() {
		return isHeadSortable;
	}

	public void setHeadSortable(boolean isHeadSortable) {
		this.isHeadSortable = isHeadSortable;
	}

	/**
	 * Reads attribute index 2 of the styleable as the header-sortable flag. The current field
	 * value, false unless changed, is the default. When att is null (the one-argument
	 * constructor), the default is used.
	 */
	public void init(Context context, AttributeSet att) {
		TypedArray array = context.obtainStyledAttributes(att, R.styleable.AndroidColumnDragableTable);
		setHeadSortable(array.getBoolean(2, isHeadSortable));
		array.recycle();
	}

	public ColumnDragableTableWeiTuo(Context context, AttributeSet att) {
		super(context, att);
		init(context, att);
	}

	/**
	 * These three queries delegate to listview, so they need listview to be assigned first.
	 */
	public boolean isCanSwipeLeft() {
		return listview.isCanSwipeLeft();
	}

	public boolean isCanSwipeRight() {
		return listview.isCanSwipeRight();
	}

	public boolean isCanScrollAble() {
		return listview.isCanScrollAble();
	}

	/**
	 * True during a touch scroll or fling. On finger lift, onTouch reads it together with
	 * scrollState to decide whether to refresh.
	 */
	public boolean mBusy;
	public int scrollState;

	// handler for thread operator
	public MyHandler mHandler = new MyHandler();

	/**
	 * 内部类，使用class 关键字，定义了一个新的内部类
	 * 
	 */
	public class SimpleListAdapter extends BaseAdapter {
		/**
		 * Placeholder cells for rows outside the loaded window, rebuilt by setItems with one entry
		 * per column.
		 */
		public int[] defColors;
		public String[] defStrings;

		/**
		 * Starts as an empty model, so getCount returns 0 and getView draws nothing before the
		 * first setItems.
		 */
		public TableModel mData = new TableModel();

		/**
		 * ORs a full alpha byte into each color so that reply colors without alpha draw opaque.
		 * For example, 0x00FF00 becomes 0xFF00FF00. Returns a new array and leaves the input
		 * unchanged.
		 */
		private int[] getColor(int[] colors) {
			int[] colors2 = new int[colors.length];
			for (int i = 0; i < colors.length; i++) {
				colors2[i] = (0xff000000 | colors[i]);
			}
			return colors2;
		}

		@Override
		public int getCount() {
			// totalSize, when set, lets the list scroll over every server row, not just the loaded
			// window. Until a reply sets it, the count falls back to the loaded rows.
			int totalSize = mData.getTotalSize();
			return (totalSize > 0 ? totalSize : mData.getRows());
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Used for positions outside the loaded window. Ctrl id 4816 gets the overload that also
		 * takes the id.
		 */
		private void setDefaultValues(DragableListViewItem itemView) {
			if (mData.getCtrlId() == 4816) {
				itemView.setValues(defStrings, defColors, mData.colLens, mData.getCtrlId());
			} else {
				itemView.setValues(defStrings, defColors, mData.colLens);
			}
		}

		/**
		 * values and colors are indexed by row within the loaded window. position must already
		 * have scrollPos removed and must be below rows, which getView checks before calling.
		 * updateItem does not check.
		 */
		private void setValues(DragableListViewItem item, int position) {

			// Code 4816 takes only this first branch, so its id-specific setValues call is the one
			// that stays.
			if (mData.getCtrlId() == 4816) {
				String[] strArr = mData.getValues()[position];
				int[] color = getColor(mData.getColors()[position]);
				item.setValues(strArr, color, mData.colLens, mData.getCtrlId());
			} else if (mData.getCtrlId() == 4993) {
				String[] strArr = mData.getValues()[position];
				int[] color = getColor(mData.getColors()[position]);
				item.setValues(strArr, color, mData.colLens, mData.sortable);
			} else {
				item.setValues(mData.getValues()[position], getColor(mData.getColors()[position]), mData.colLens);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 内置数据偏移
			int offset = mData.getScrollPos();
			// Converts an absolute list position into a row of the loaded window. With scrollPos
			// 200, position 205 becomes row 5, and position 150 becomes -45, which falls to the
			// placeholder branch below.
			if (offset > 0) {
				position -= offset;
			}

			if ((mData instanceof TableModel)) {

				// The layout is chosen by ctrlId only when a new view is created. A recycled
				// convertView is reused as it is, whatever the current ctrlId.
				if (convertView == null) {

					if (mData.getCtrlId() == 4052 || mData.getCtrlId() == 4050 || mData.getCtrlId() == 4053
							|| mData.getCtrlId() == 4049 || mData.getCtrlId() == 4051 || mData.getCtrlId() == 4780
							|| mData.getCtrlId() == 4781 || mData.getCtrlId() == 4827) {

						convertView = inflater.inflate(R.layout.column_dragable_list_item, null);
					} else if (mData.getCtrlId() == 3078) {
						convertView = inflater.inflate(R.layout.column_zqnhg_dragable_list_header, null);
					} else if (mData.getCtrlId() == 3911) {
						convertView = inflater.inflate(R.layout.column_weituo_dragable_list_item_fxjs, null);
					} else {
						convertView = inflater.inflate(R.layout.column_weituo_dragable_list_item, null);
					}
				}
				// 设置tag
				convertView.setTag(Integer.valueOf(position));
				// Rows not yet loaded show the "loading" and "--" placeholders until a reply
				// covering them arrives.
				if ((position < 0) || (position >= mData.getRows())) {
					setDefaultValues((DragableListViewItem) convertView);
				} else {
					setValues((DragableListViewItem) convertView, position);
				}

			}

			return convertView;
		}

		public TableModel getItems() {
			return mData;
		}

		/**
		 * A null model is ignored and the previous data stays. With cols 0, the placeholder arrays
		 * are empty.
		 */
		public void setItems(TableModel model) {
			if (model != null) {
				mData = model;
				int rows = model.rows;
				if (model.getCols() > -1)

				{
					defStrings = new String[mData.getCols()];
					defColors = new int[mData.getCols()];
					for (int i = 0; i < mData.getCols(); i++) {
						if (i == 0) {
							defStrings[i] = loading;
							defColors[i] = Color.WHITE;
						} else {
							defStrings[i] = "--";
							defColors[i] = Color.WHITE;
						}
					}
				}

			}
		}

		public void updateItem(View itemView, int position) {
			setValues((DragableListViewItem) (itemView), position);
		}

		/**
		 * Zeroing rows and totalSize makes getCount return 0. The arrays are kept but no longer
		 * read.
		 */
		public void clearData() {
			if (mData != null) {
				mData.rows = 0;
				mData.totalSize = 0;
			}
		}

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// inflater is set only here, so getView needs the view to have been inflated from XML, or
		// inflater assigned by other means.
		inflater = LayoutInflater.from(getContext());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks outside the loaded window are ignored. With scrollPos 100 and rows 50, only
		// positions 100 to 149 act, and position 120 reads window row 20.
		if (model != null) {
			// 检查当前显示区域
			if ((position < (model.scrollPos) || (position >= model.scrollPos + model.rows))) {
				return;
			}

			// Ctrl ids 4051 and 4781 open different frames with the code from id 55 and a market
			// taken from the row.
			if (model.getCtrlId() == 4051) {
				String code = model.getValueById(position - model.scrollPos, 55);
				String marketCode = model.getValueById(position - model.scrollPos, 5);
				String market = model.getCtrlId() == 4781
						? model.getValueById(position - model.scrollPos, 4) : marketCode;

				// 跳转协议
				EQGotoFrameAction actionSend = new EQGotoFrameAction(1, 2242);
				actionSend.setReplaceOld(true);

				EQBasicStockInfo bind = new EQBasicStockInfo(code, market);

				actionSend.setParam(new EQGotoParam(1, bind));
				MiddlewareProxy.executorAction(actionSend);

			} else if (model.getCtrlId() == 4781) {
				String code = model.getValueById(position - model.scrollPos, 55);
				String marketCode = model.getValueById(position - model.scrollPos, 5);
				String market = model.getCtrlId() == 4781
						? model.getValueById(position - model.scrollPos, 4) : marketCode;

				// 跳转协议
				EQGotoFrameAction actionSend = new EQGotoFrameAction(1, 2795);
				actionSend.setReplaceOld(true);

				EQBasicStockInfo bind = new EQBasicStockInfo(code, market);

				actionSend.setParam(new EQGotoParam(1, bind));
				MiddlewareProxy.executorAction(actionSend);

			} else {

				// Ctrl ids 0 and 5000 hand the click to the overridable hooks instead of
				// navigating.
				if (model.getCtrlId() == 0) {
					notifyItemClick(position);
				} else if (model.getCtrlId() == 5000) {
					onDragableItemSelect(position);
				} else {
					String code = model.getValueById(position - model.scrollPos, 55);
					String marketCode = model.getValueById(position - model.scrollPos, 5);
					// For these ctrl ids, the market comes from id 4 instead of id 5. Every loaded
					// row is also saved along with the clicked index before the frame change.
					if (model.getCtrlId() == 4833
							|| model.getCtrlId() == 4890
							|| model.getCtrlId() == 4780
							|| model.getCtrlId() == 4052
							|| model.getCtrlId() == 4049
							|| model.getCtrlId() == 4827
							|| model.getCtrlId() == 4983) {
						marketCode = model.getValueById(position - model.scrollPos, 4);
						saveStockListStruct(position);
					}

					// 跳转协议
					EQAction actionSend = new EQGotoUnknownFrameAction(
							1,
							2215,
							(byte) 1,
							null);
					// 把stockcode 和marketCode 组装到参数列表
					EQBasicStockInfo bind = new EQBasicStockInfo(code, marketCode);
				
					EQGotoParam param = new EQGotoParam(1, bind);
					param.setUsedForAll();
					actionSend.setParam(param);
					MiddlewareProxy.executorAction(actionSend);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The list sees the scroll first. Item scroll is recomputed only when the visible count
		// changes, such as on the first layout or after a resize.
		listview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if(visibleItemCount != getCurVisibleItemCount()){
			setCurVisibleItemCount(visibleItemCount);
			listview.computeItemsScroll();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// scrollState is kept so that onTouch can tell a finger drag from a fling when the finger
		// lifts.
		this.scrollState = scrollState;
		switch (scrollState) {

			case SCROLL_STATE_TOUCH_SCROLL :

				mBusy = true;

				break;

			case SCROLL_STATE_FLING :

				mBusy = true;

				break;

			case SCROLL_STATE_IDLE :

				mBusy = false;

				// Settling to idle is the main trigger for refreshTableItems, so subclasses can
				// request rows for the now visible range.
				refreshTableItems();

				if (mFirstVisibleItem != listview.getFirstVisiblePosition()) {

					mFirstVisibleItem = listview.getFirstVisiblePosition();

				}

				break;

			default :

				mBusy = false;

				break;

		}

	}

	@Override
	public void onTouch(MotionEvent event) {
		// Tracks one gesture from down to up to detect whether the first visible position moved
		// during the drag, and in which relative direction.
		switch (event.getAction()) {
			case MotionEvent.ACTION_CANCEL :
			case MotionEvent.ACTION_UP :
				if (listview.popState == 1) {
					// 弹起
					refreshTableItems();
				} else if (mBusy && scrollState == SCROLL_STATE_TOUCH_SCROLL) {

					refreshTableItems();
				}

				// The markers are reset after every lift so that the next gesture starts from
				// ACTION_DOWN values.
				listview.beforeScrollFirstPosition = -1;
				listview.beforeScrollY = -1;
				listview.popState = 0;
				break;
			case MotionEvent.ACTION_DOWN :
				// Records where the gesture starts. MOVE compares against these values.
				listview.beforeScrollFirstPosition = listview.getFirstVisiblePosition();
				listview.beforeScrollY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE :
				int firstVisiblePosition = listview.getFirstVisiblePosition();
				float y = event.getY();
				if (listview.popState == 0) {
					int beforeScrollFirstPosition = listview.beforeScrollFirstPosition;
					// The sign of the position change times the y change picks popState. For
					// example, before position 10 and now 8 (+2) with before y 300 and now 400
					// (-100) gives -200, so popState becomes 2. Once set, it stays until the
					// finger lifts.
					if (beforeScrollFirstPosition != firstVisiblePosition) {
						double dValue = (beforeScrollFirstPosition - firstVisiblePosition)
								* (listview.beforeScrollY - y);
						if (dValue > 0) {
							// 弹起
							listview.popState = 1;
						} else if (dValue < 0) {
							// 落下
							listview.popState = 2;
						}

						break;
					} else if (beforeScrollFirstPosition == firstVisiblePosition) {
						// While the first position has not changed, the baseline y follows the
						// finger, so the y delta is measured from the last move before the
						// position changed.
						listview.beforeScrollY = y;
						break;
					}
				}

				break;

		}
	}

	/**
	 * Set whether can Scroll enable
	 * 
	 * @param isCanScroll
	 */
	public void setIsCanScrollY(boolean isCanScroll) {
		if (listview != null) {
			listview.setIsCanScrollY(isCanScroll);
		}
	}


	public ColumnDragableTableWeiTuo(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * Takes an absolute list row, unlike TableModel.getValueById. Returns null with no model or
	 * outside the loaded window. Inside the window, it returns the model's result, which is "--"
	 * when the id is absent.
	 */
	public String getValueById(int rowInt, int columnInt) {
		String returnStr = null;
		int offset = 0;

		if (model != null) {
			offset = model.getScrollPos();
			if (offset > 0) {
				rowInt -= offset;
			}

			if ((rowInt >= 0) && (rowInt < model.getRows()))

			{
				returnStr = model.getValueById(rowInt, columnInt);
			}
		}
		return returnStr;
	}

	public String getStrPropertyValues(String key) {
		return (MiddlewareProxy.getStringPropertiesValue(key));
	}

	public String getStrConfigValue(String key) {
		// Reads from the "_sp_hexin_table" preferences file.
		return (PreferenceHelper.getStringValue(getContext(), "_sp_hexin_table", key));

	}

	/**
	 * Pairs of ctrl ids share a stored sort-order key. Ids not listed return null.
	 */
	public String getSaveKey(int ctrlId) {
		switch (ctrlId) {
			case 4050 :
			case 4900 :
				return "marketOrder";
			case 4051 :
				return "bankuaiHOrder";
			case 4053 :
			case 4952 :
				return "bankuaiGGOrder";
			case 4827 :
			case 4992 :
				return "zjlxLiquidityOrder";
			case 4981 :
			case 4780 :
				return "zjlxGgOrder";
			case 4986 :
			case 4781 :
				return "zjlxBankuaiOrder";
			default :
				return null;
		}
	}

	/**
	 * Needs a non-null model; its only caller checks for that. The codes come from id 55 and the
	 * markets from id 4 for every loaded row. The index is relative to the window.
	 */
	private void saveStockListStruct(int position) {
		// 存入
		TitleLabelListStruct list = new TitleLabelListStruct();
		StringList stockCodeList = new StringList();
		StringList stockMarketList = new StringList();
		for (int i = 0; i < model.rows; i++) {
			stockCodeList.add(model.getValueById(i, 55));
			stockMarketList.add(model.getValueById(i, 4));
		}
		list.setIndex(position - model.scrollPos);
		list.setCodes(stockCodeList);
		list.setExtraValues(stockMarketList);
		MiddlewareProxy.saveTitleLabelListStruct(list);
	}

	/**
	 * This method and the hooks below do nothing here. The reply handlers call
	 * setContentViewVisible, and MyHandler calls dataSetChanged and defaultRequest.
	 */
	public void setContentViewVisible(boolean bool, String value) {

	}

	public void dataSetChanged(Message message) {

	}

	public void dataSetChanged() {

	}

	public void notifyItemClick(int position) {
		// 预留给子类实现
	}

	public void onDragableItemSelect(int position) {
		// 预留给子类实现
	}

	public void refreshTableItems() {
		// 预留给子类实现
	}

	public void defaultRequest() {
		// 预留给子类实现
	}

	@Override
	public int getDataSize() {
		int ret = 0;

		// Outside the loaded window, the size covers the visible span plus OFFSET rows on each
		// side, with MAX_REQUEST_COUNT as the minimum. For example, visible 150 to 160 with
		// scrollPos 0 and rows 100 gives 10+40=50, so 100 is requested.
		int startIndex = listview.getFirstVisiblePosition();
		int endIndex = listview.getLastVisiblePosition();

		int offset = model.getScrollPos();
		int rows = model.getRows();
		if ((startIndex < offset || endIndex >= offset + rows)) {
			int size = endIndex - startIndex + OFFSET * 2;
			ret = (size > MAX_REQUEST_COUNT ? size : MAX_REQUEST_COUNT);
		} else {
			ret = MAX_REQUEST_COUNT;
		}

		return ret;
	}

	@Override
	public int getDataStartPos() {
		int ret = 0;

		// Outside the window, the start is OFFSET rows before the first visible row, clamped at 0.
		// Visible from 150 gives 130, and visible from 5 gives 0. Inside the window, the current
		// scrollPos is kept.
		int startIndex = listview.getFirstVisiblePosition();
		int endIndex = listview.getLastVisiblePosition();

		int offset = model.getScrollPos();
		int rows = model.getRows();
		if ((startIndex < offset || endIndex >= offset + rows)) {
			ret = (startIndex - OFFSET > 0) ? (startIndex - OFFSET) : 0;
		} else {
			ret = offset;
		}

		return ret;
	}

	public static final int STARTNUMBER = 0;

	/**
	 * Lowest row count that getDataSize returns.
	 */
	public static final int MAX_REQUEST_COUNT = 100;

	// 排序编号,区分按伸展项排序
	public static final int SORT_ID_BY_EXTDATA = 33283;
	// 默认初始化请求默认
	public static final int REQUEST_DEFAULT = 102;
	public static final int HQ_CODE = 5;
	public static final String TAG = "AndroidColumnDragableTable";
	/**
	 * SORT_ORDER_CHANGED, REQUEST_DEFAULT and SORT_ORDER_CHANGED_WITH_DATA are the message codes
	 * that MyHandler dispatches.
	 */
	public static final int SORT_ORDER_CHANGED = 101;

	public static final int SORT_ORDER_CHANGED_WITH_DATA = 103;

	/**
	 * Holds one loaded window of rows. values[row][i] and colors[row][i] belong to the column
	 * whose id is ids[i]. rows counts loaded rows, totalSize counts all rows on the server side,
	 * and scrollPos is the absolute index of row 0.
	 */
	public class TableModel {
		public int[] colLens;

		public int ctrlId;
		// id 数组
		public int[] ids;

		// 行数
		public int rows;

		// 列数
		public int cols;

		// 数据对应的颜色
		public int[][] colors;

		// 数据集合
		public String[][] values;
		/**
		 * 表头
		 */
		public String[] tableHeads;

		public boolean[] sortable;
		/**
		 * 总的行数
		 */
		public int totalSize;

		/**
		 * 滚动坐标
		 */
		public int scrollPos;

		/**
		 * Looks up the column index by scanning ids linearly, then reads the cell. Returns "--"
		 * when rows or cols is 0, when the row is outside 0 to rows-1, or when the id is absent. A
		 * column whose reply data was missing can return null.
		 */
		public String getValueById(int rowInt, int idInt) {
			int pos = -1;
			if ((rows > 0) && (cols > 0)) {
				if ((rowInt >= 0) && (rowInt < rows)) {
					for (int i = 0; i < ids.length; i++) {
						if (ids[i] == idInt) {
							pos = i;
							break;
						}
					}

					if (pos != -1) {
						return values[rowInt][pos];
					}
				}
			}
			return ("--");
		}

		public int[] getIds() {
			return ids;
		}

		public void setIds(int[] ids) {
			this.ids = ids;
		}

		public int getRows() {
			return rows;
		}

		public void setRows(int rows) {
			this.rows = rows;
		}

		public int getCols() {
			return cols;
		}

		public void setCols(int cols) {
			this.cols = cols;
		}

		public int[][] getColors() {
			return colors;
		}

		public void setColors(int[][] colors) {
			this.colors = colors;
		}

		public String[][] getValues() {
			return values;
		}

		public void setValues(String[][] values) {
			this.values = values;
		}

		public String[] getTableHeads() {
			return tableHeads;
		}

		public void setTableHeads(String[] tableHeads) {
			this.tableHeads = tableHeads;
		}

		public boolean[] getSortable() {
			return sortable;
		}

		public void setSortable(boolean[] sortable) {
			this.sortable = sortable;
		}

		public int getTotalSize() {
			return totalSize;
		}

		public void setTotalSize(int totalSize) {
			this.totalSize = totalSize;
		}

		public int getScrollPos() {
			return scrollPos;
		}

		public void setScrollPos(int scrollPos) {
			this.scrollPos = scrollPos;
		}

		public int getCtrlId() {
			return ctrlId;
		}

		public void setCtrlId(int ctrlId) {
			this.ctrlId = ctrlId;
		}

	}

	// handler
	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Calls with an unlisted what value are ignored.
			int what = msg.what;
			switch (what) {
				case SORT_ORDER_CHANGED :
					dataSetChanged();
					break;
				case SORT_ORDER_CHANGED_WITH_DATA :
					dataSetChanged(msg);
					break;
				case REQUEST_DEFAULT :
					defaultRequest();
					break;
			}
		}
	}

	/**
	 * Returns without touching the model when the reply has no column ids or a negative row count.
	 * The header colors are all black, one per column id.
	 */
	public void handleTableDataReply(final StuffTableStruct data, final TableModel model) {
		int row = data.getRow();
		int col = data.getCol();
		final String[] tablehead = data.getTableHead();
		int[] colIds = data.getTableHeadId();
		int[] colors;
		//表头颜色数组，默认为黑色
		int[] colorHead;
		final String[][] datas;
		final int[][] datacolors; // 颜色数组

		if (colIds == null) {
			return;
		}

		colorHead = new int[colIds.length];
		for (int i = 0; i < colIds.length; i++) {
			colorHead[i] = Color.BLACK;
		}

		// will case a
		// error
		if (row < 0) {
			return;
		}
		// Sized by the column ids, not by col. A column whose data or colors are missing keeps
		// null strings and 0 colors.
		datas = new String[row][colIds.length];
		datacolors = new int[row][colIds.length]; // 颜色
		for (int i = 0; i < colIds.length; i++) {
			if (i >= colIds.length) {
				break;
			}
			int ids = colIds[i];
			String[] strings = data.getData(ids);
			colors = data.getDataColor(ids);
			if (colors == null || strings == null) {
				continue;
			}
			// The reply stores data per column. Transposing it puts row j of column i at
			// datas[j][i].
			for (int j = 0; j < row; j++) {
				datas[j][i] = strings[j];
				datacolors[j][i] = colors[j];
			}

		}
		// View updates run on the main thread because replies may arrive on another thread;
		// the model fields are filled there too, before the views are refreshed. On the main
		// thread they run at once, so callers see the filled model on return.
		Runnable update = new Runnable() {
			public void run() {
				model.ids = colIds;
				model.rows = row;
				model.cols = col;
				model.values = datas;
				model.colors = datacolors;
				model.tableHeads = tablehead;
				// This reply is treated as one complete window: totalSize equals row and scrollPos
				// is 0.
				model.totalSize = row;
				model.scrollPos = 0;
				model.colLens = data.getColLens();
				simpleListAdapter.setItems(model);
				ColumnDragableTableWeiTuo.this.model = model;
				header.setModel(model);
				header.setValues(tablehead, colorHead, model.colLens);
				listview.setListHeader(header);
				if (simpleListAdapter != null) {
					simpleListAdapter.notifyDataSetChanged();
				}
			}
		};
		// The handler's looper is the one current when this view was constructed.
		if (Looper.myLooper() == mHandler.getLooper()) {
			update.run();
		} else {
			mHandler.post(update);
		}
		// Either message is posted with View.post, so it runs after the update above when both go
		// to the same main looper.
		if (row == 0 || col == 0) {
			// 弹出无数据清提示
			post(new Runnable() {
				public void run() {
					ToastUtil.makeText(getContext(), getResources().getString(R.string.no_data_return),
							4000, 1).show();
					setContentViewVisible(true, getResources().getString(R.string.no_data_return));
				}
			});
		} else {
			post(new Runnable() {
				public void run() {
					setContentViewVisible(false, getResources().getString(R.string.no_data_return));
				}
			});

		}
	}

	/**
	 * A null caption or content shows as an empty string. The OK button only dismisses the dialog.
	 */
	public void handleTextDataReply(final StuffTextStruct structText) {
		CharSequence content = structText.getContent();
		CharSequence caption = structText.getCaption();
		String strOK = getResources().getString(R.string.button_ok);
		HexinDialog dlg = DialogFactory.createOneButtonDialog(getContext(), caption == null ? "" : caption.toString(),
				content != null ? content.toString() : "", strOK);
		final Dialog dialog = dlg;
		Button okBtn = (Button) dlg.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		dialog.show();
	}

	/**
	 * Builds the arrays the same way as the other reply handler, but also keeps the reply's
	 * sortable flags, total size and scroll position.
	 */
	public void handleTableDataReply(final HttpTableStruct data, final TableModel model) {
		int row = data.getRow();
		int col = data.getCol();
		final String[] tablehead = data.getTableHead();
		int[] colIds = data.getTableHeadId();
		int[] colors; // 颜色数组
		//表头颜色数组，默认为黑色
		int[] colorHead;
		final String[][] datas;
		final int[][] datacolors; // 颜色数组

		if (colIds == null) {
			return;
		}

		colorHead = new int[colIds.length];
		for (int i = 0; i < colIds.length; i++) {
			colorHead[i] = Color.BLACK;
		}

		// will case a
		// error

		if (row < 0) {
			return;
		}
		datas = new String[row][colIds.length];
		datacolors = new int[row][colIds.length]; // 颜色

		for (int i = 0; i < colIds.length; i++) {
			if (i >= colIds.length) {
				break;
			}
			int ids = colIds[i];
			String[] strings = data.getData(ids);
			colors = data.getDataColor(ids);

			if (colors == null || strings == null) {
				continue;
			}
			for (int j = 0; j < row; j++) {
				datas[j][i] = strings[j];
				datacolors[j][i] = colors[j];
			}
		}

		// Unlike the other handler, this one fills the model and the adapter on the calling
		// thread. Only the header and list refresh are posted.
		model.ids = colIds;
		model.rows = row;
		model.cols = col;
		model.values = datas;
		model.colors = datacolors;
		model.tableHeads = tablehead;
		model.sortable = data.sortable;
		int totalsize = data.totalSize;
		// A totalSize of 0 falls back to the loaded row count. With totalSize 500 and row 100, the
		// list scrolls over 500 positions and shows placeholders beyond the window.
		model.totalSize = totalsize == 0 ? row : totalsize;
		int scrollPos = data.scrollPos;
		model.scrollPos = scrollPos == 0 ? 0 : scrollPos;
		simpleListAdapter.setItems(model);
		this.model = model;

		// Always posted, even on the main thread, so the header and list refresh after this method
		// returns.
		mHandler.post(new Runnable() {
			public void run() {
				header.setModel(model);
				if (data instanceof HttpTableStruct) {
					HttpTableStruct tableTempStruct = data;
					// The sortable flags are passed to the header only when the reply carries any.
					if (tableTempStruct.sortable == null || tableTempStruct.sortable.length == 0) {
						header.setValues(tablehead, colorHead);
					} else {
						header.setValues(tablehead, colorHead, tableTempStruct.sortable);
					}
				} else {
					header.setValues(tablehead, colorHead);
				}

				listview.setListHeader(header);
				if (simpleListAdapter != null) {
					simpleListAdapter.notifyDataSetChanged();
				}
			}
		});
		// Unlike the other handler, this one does not call setContentViewVisible, so only the
		// toast reports empty data.
		if (row == 0 || col == 0) {// 弹出无数据清提示
			post(new Runnable() {
				public void run() {

					ToastUtil.makeText(getContext(), getResources().getString(R.string.no_data_return), 4000, 1).show();
				}
			});
		}
	}
}
