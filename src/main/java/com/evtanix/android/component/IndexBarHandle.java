/*
 * Shows rows of index data in an IndexBarMarquee child view and refreshes it when server table
 * data arrives. After inflation, init builds an empty model and finds the marquee. receive runs on
 * another thread: it copies the columns named in ids into a fresh IndexBarModel, then posts to
 * mHandler, which swaps in the model and sends UPDATE_MARQUEE so handleMessage passes it to the
 * marquee. onForeground applies the themed background, and onRemove drops the model and releases
 * the registry instance id.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.IndexBarMarquee;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.hxui.R;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.lang.reflect.Array;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 组件:指数横幅IndexBar
 */
public class IndexBarHandle extends RelativeLayout implements Component, DataReceiver {


	/**
	 * 横幅上展现的数据的id
	 */
	public static final int[] ids = new int[]{ 55, 10, 34818, 34821, 19, 4 };
	
	/**
	 * Message code handled by MyHandler; it pushes whatever model is current at handling time into
	 * the marquee.
	 */
	public static final int UPDATE_MARQUEE = 1;

	public IndexBarMarquee marquee;
	public IndexBarModel model;

	/**
	 * Created at field initialization with no Looper argument, so it runs on the Looper of the
	 * thread that builds the view.
	 */
	public MyHandler mHandler = new MyHandler();

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_MARQUEE:
					marquee.setModel(model);
					break;
			}
		}
	}

	public IndexBarHandle(Context context) {
		super(context);
	}

	public IndexBarHandle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexBarHandle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public int OnNotifyProcess(String actionType) {
		return 0;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Must run after super.onFinishInflate so the inflated child with id marquee can be found.
		init();
	}
	
	private void init() {
		model = new IndexBarModel();
		marquee = (IndexBarMarquee) findViewById(R.id.marquee);
	}
	

	@Override
	public void onPageFinishInflate(HXUIController hxuiController) {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam data) {

	}

	@Override
	public void onForeground() {
		request();
		setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				com.evtanix.plat.android.R.drawable.indexbar_drag_bg));
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onRemove() {
		// Any exception from releasing the instance id is swallowed, so removal never throws.
		try {
			if(model != null) {
				model = null;
			}
			InstanceRegistry.releaseInstanceId(this);
		} catch (Exception e) { }
	}

	@Override
	public void request() {

	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	/**
	 * 服务器返回数据的接收回调方法
	 * 注意，这个方法是在另外一个线程中被调用的，对主线程有影响的请把他转移到主线程里
	 */
	@Override
	public void receive(StuffBaseStruct data) {
		if(!(data instanceof StuffTableStruct) || ids == null) {
			return ;
		}
		StuffTableStruct tableStruct = (StuffTableStruct) data;
		int columnLength = ids.length;
		// Two dimensions give one row per table row and one column per id, in ids order; e.g. 3
		// rows and 6 ids give 3x6 arrays.
		int[][] ds = (int[][]) Array.newInstance(int.class, tableStruct.getRow(), columnLength);
		String[][] ss = (String[][]) Array.newInstance(String.class, tableStruct.getRow(), columnLength);
		for(int i=0; i<columnLength; i++) {
			if(i < ids.length) {
				int id = ids[i];
				String[] sample = tableStruct.getData(id);
				int[] colorSample = tableStruct.getDataColor(id);
				// A column is copied only when both its text and colors exist; otherwise its cells
				// keep the defaults null and 0.
				if(sample != null && colorSample != null) {
					for(int j=0; j<tableStruct.getRow(); j++) {
						ss[j][i] = sample[j];
						ds[j][i] = colorSample[j];
					}
				}
			} else {
				break;
			}
		}

		final IndexBarModel newModel = new IndexBarModel();
		// Fields are written to a fresh model on the receiving thread; it replaces the shared model
		// only on the handler's thread, so setModel never sees a mix of old and new values.
		newModel.setColumnIds(ids);
		newModel.setRowCount(tableStruct.getRow());
		// Taken from the table, not from ids.length; getCell only checks it is above zero.
		newModel.colCount = tableStruct.getCol();
		newModel.data = ss;
		newModel.dataColors = ds;
		// The runnable is queued before the message it sends, so on the handler's thread model is
		// replaced before handleMessage reads it.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				model = newModel;
				Message msg = Message.obtain();
				msg.what = UPDATE_MARQUEE;
				mHandler.sendMessage(msg);
			}
		});

		// Runs on the receiving thread right after posting, without waiting for the marquee
		// update.
		Logger2.logEvent(9001,
				1201, data
						.getInstanceId(), 10,
						"COMPONENT_SHOW_ENTILY");//cbas日志统计获取数据

	}

	public class IndexBarModel {
		/**
		 * Starts as the same array object as the outer ids, not a copy.
		 */
		public int[] columnIds = ids;//指数横幅展示备选列

		public int rowCount;
		public int colCount;
		public String[][] data;//数据数组，需要使用column来和colIds匹配
		public int[][] dataColors;//每一个数据的颜色
		public int interval = 4000;//轮播时间间隔

		public void setColumnIds(int[] columnIds) {
			this.columnIds = columnIds;
		}

		public void setRowCount(int rowCount) {
			this.rowCount = rowCount;
		}

		public int[] getColumnIds() {
			return columnIds;
		}

		public int getRowCount() {
			return rowCount;
		}

		public String[][] getData() {
			return data;
		}

		public int[][] getDataColors() {
			return dataColors;
		}

		public int getInterval() {
			return interval;
		}

		public void setInterval(int interval) {
			this.interval = interval;
		}

		/**
		 * Looks up the position of columnId in columnIds and reads that column; e.g. 34818 is
		 * position 2, so it returns data[rowIndex][2]. It returns "--" for no rows, no columns, a
		 * row out of range or an unknown id, and null for a column that was not filled.
		 */
		public String getCell(int rowIndex, int columnId) {
			if(rowCount <= 0 || colCount <=0 || rowIndex < 0 || rowIndex >= rowCount) {
				return "--";
			}
			int index = -1;
			for(int i=0; i<columnIds.length; i++) {
				if(columnIds[i] == columnId) {
					index = i;
					break;
				}
			}
			//如果colIds里有这个id
			if(index != -1) {
				//取数据
				return data[rowIndex][index];
			}
			return "--";
		}

	}

	public IndexBarMarquee getMarquee() {
		return marquee;
	}

	public void setMarquee(IndexBarMarquee marquee) {
		this.marquee = marquee;
	}

	/**
	 * 获取组件的实例id
	 *
	 * @return int
	 */
	public int getInstanceId() {
		// Stays -1 when the registry throws QueueFullException.
		int id = -1;
		try {
			id = InstanceRegistry.obtainInstanceId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 股票改变的回调接口
	 */
	public interface StockInfoChangeListener extends unnamed.StockInfoChangeListener {
		/**
		 * 当股票改变时调用
		 */
		public void stockInfoChanged(String stockCode);
	}

}
