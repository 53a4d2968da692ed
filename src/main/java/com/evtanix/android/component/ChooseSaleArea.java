/*
 * Lets the user pick an area for the last chosen sales item in a list. `request()` sends a query
 * naming that item, using the instance id from `InstanceRegistry`. `receive()` turns each returned
 * table row into an `AddSales.SalesItemInfo` and posts the array to `mHandler`; `setData` and
 * `initViews` then refill `MyAdapter` on the handler's thread. A click stores the row's name in
 * the shared static `lastQSAreaName` and fires a goto-frame action, passing the three values that
 * `parseRuntimeParam` may have replaced.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 选择券商区域的组件
 */
public class ChooseSaleArea extends LinearLayout implements AdapterView.OnItemClickListener, DataReceiver, Component {

	/**
	 * Bound to the looper of the thread that builds the view, so the list update posted from
	 * receive runs on that thread.
	 */
	public Handler mHandler = new Handler();
	// 请求返回的数据字段ID
	public static final int[] CHOOSE_QS_AREA_IDS = { 34336, // 区域ID
	};

	/**
	 * Static, so every instance shares the last clicked name; other code reads it via
	 * getLastQSAreaName.
	 */
	public static String lastQSAreaName;// 最后点击的QS的AreaName;

	public int instanceid = -1;

	public AddSales.SalesItemInfo[] list;

	public MyAdapter myAdapter;

	public ListView saleAreList;

   /**
    * 柜台应用类型，默认为0
    */
	public String qsAppSupportTYpe = "0";
	
	
	/**
	 * Default forwarded in onItemClick unless parseRuntimeParam receives a three-element array.
	 */
	public int eqType = 41;
	
	public int goToFrameId = 2602;

	public static void setLastQSAreaName(String qsName) {
		lastQSAreaName = qsName;
	}

	public static String getLastQSAreaName() {
		return lastQSAreaName;
	}

	public ChooseSaleArea(Context context) {
		super(context);
	}

	public ChooseSaleArea(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 获取实例id
	 * 
	 * @return 实例id
	 */
	public int getInstanceid() {
		try {
			// If registration throws QueueFullException, the previous value is returned, which is
			// -1 before any success.
			instanceid = InstanceRegistry.getInstanceId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The list and adapter must exist before onForeground's theming or a data update touches
		// saleAreList or myAdapter.
		init();
	}

	private void init() {
		saleAreList = (ListView) findViewById(R.id.sale_list);
		myAdapter = new MyAdapter();

		saleAreList.setAdapter(myAdapter);
		saleAreList.setOnItemClickListener(this);
	}

	/**
	 * 初始化各项控件主题
	 */
	private void initTheme() {
		// Runs on every onForeground, so theme colours are reapplied each time the component comes
		// to the front.
		this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		saleAreList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
		saleAreList.setDividerHeight(1);
		saleAreList.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
	}

	@Override
	public void onForeground() {
		initTheme();
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public int OnNotifyProcess(String event) {
		return 0;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
		if (param.getValueType() == 0) {
			Object obj = param.getValue();
		    if(obj instanceof String[]){
		    	String[] temp = (String[])obj;
		    	// Only a three-element array is applied, in the order app type, eqType, frame id.
		    	// A non-numeric second or third element makes Integer.valueOf throw
		    	// NumberFormatException after qsAppSupportTYpe is already set.
		    	if(temp.length == 3){
		    		qsAppSupportTYpe = temp[0];
		    		eqType = Integer.valueOf(temp[1]);
		    		goToFrameId = Integer.valueOf(temp[2]);
		    	}
		    	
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
	public void onActivity() {

	}

	@Override
	public void onRemove() {
		// Unregisters this view, pairing with the registration done in getInstanceid.
		InstanceRegistry.removeInstance(this);

	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {

	}

	/**
	 * 控件的请求
	 */
	@Override
	public void request() {
		StringBuffer sb = new StringBuffer();
		// Given a last name of "X", the request body becomes "qs_name=X".
		sb.append("qs_name=").append(AddSales.getLastQSName());
		String qsnameRequest = sb.toString();
		int fid = 2013;
		int fType = 1020;
		MiddlewareProxy.addRequestToBuffer(fid, fType, getInstanceid(), qsnameRequest);
	}

	public class MyAdapter extends BaseAdapter {
		/**
		 * Rows shown by the list; filled from the outer list field through initViews.
		 */
		public ArrayList<AddSales.SalesItemInfo> mData = new ArrayList<AddSales.SalesItemInfo>();

		public void addItem(final AddSales.SalesItemInfo item) {
			mData.add(item);
			// Notifies after each single add, so a bulk fill triggers one refresh per row.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void init() {
			mData.clear();
		}

		public void setItems(AddSales.SalesItemInfo[] datas) {
			// A null array is ignored and keeps the old rows. Otherwise the rows are replaced with
			// a fresh copy rather than the caller's array.
			if (datas != null) {
				ArrayList<AddSales.SalesItemInfo> tempData = new ArrayList<AddSales.SalesItemInfo>();
				for (int i = 0; i < datas.length; i++) {
					tempData.add(datas[i]);
				}
				mData = tempData;
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SalesItem salesItem = null;
			LayoutInflater inflate = LayoutInflater.from(getContext());
			// The test uses the outer list field, not mData, so rows render only after receive or
			// setData has assigned it.
			if (list == null) {
				return convertView;
			} else {
				if (convertView == null) {
					salesItem = (SalesItem) inflate.inflate(R.layout.view_sales_item, null);
					convertView = salesItem;
				} else {
					salesItem = (SalesItem) convertView;
				}
				TextView nameView = (TextView) salesItem.findViewById(R.id.sales_item_text);
				nameView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

				AddSales.SalesItemInfo aitem = mData.get(position);
				// 赋值
				salesItem.setSaleItemModel(aitem);
			}
			return convertView;
		}
	}

	/**
	 * 列表项的点击事件
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		
		// Clicks on any other view type are ignored.
		if (view instanceof SalesItem) {
			SalesItem aSalesItem = (SalesItem)view;
			AddSales.SalesItemInfo model = aSalesItem.getSaleItemModel();
			
			// Stores the clicked name before navigating, so the next screen can read it through
			// getLastQSAreaName.
			ChooseSaleArea.setLastQSAreaName(model.getDisplayName());
			EQAction gotoAction = new EQGotoFrameAction(0, 2014);
			String[] params = new String[]{qsAppSupportTYpe,String.valueOf(eqType),String.valueOf(goToFrameId)};
			EQGotoParam param = new EQGotoParam(0,params);
			gotoAction.setParam(param);
			MiddlewareProxy.executorAction(gotoAction);
		}

	}

	/**
	 * 解析返回的数据
	 * 
	 * @param data
	 */
	@Override
	public void receive(StuffBaseStruct data) {
		if (data instanceof StuffTableStruct) {
			StuffTableStruct stuffData = (StuffTableStruct) data;
			int RowCount = stuffData.getRow();
			// One column per requested field ID and one row per returned table row.
			String[][] arryInfo = new String[RowCount][ChooseSaleArea.CHOOSE_QS_AREA_IDS.length];
			list = new AddSales.SalesItemInfo[RowCount];

			for (int jj = 0; jj < RowCount; jj++) {
				list[jj] = new AddSales.SalesItemInfo();
			}

			// Each field ID overwrites displayName, so the last ID with non-null data supplies the
			// name. An ID with no data leaves the names unset.
			for (int ii = 0; ii < ChooseSaleArea.CHOOSE_QS_AREA_IDS.length; ii++) {
				String[] key = stuffData.getData(ChooseSaleArea.CHOOSE_QS_AREA_IDS[ii]);
				if (key != null) {
					for (int jj = 0; jj < RowCount; jj++) {
						// Null or empty cells are shown as "--"; the returned array is changed in
						// place.
						if (key[jj] == null || key[jj].equals("")) {
							key[jj] = "--";
						}
						arryInfo[jj][ii] = key[jj];
						list[jj].setDisplayName(key[jj]);
					}
				}
			}
		
			// Parsing happens on the calling thread, but the adapter is updated through mHandler.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					setData(list);
				}
			});
			
		}
	}

	/**
	 * 设置数据
	 * 
	 * @param arryInfoSales
	 */
	public void setData(AddSales.SalesItemInfo[] arryInfoSales) {
		list = arryInfoSales;
		initViews();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		if (list == null) {
			return;
		}
		int infoLength = 0;
		if (list != null) {
			infoLength = list.length;
		}
		if (infoLength > 0) {
			// Reached only for a non-empty array. A null or empty result leaves the previous rows
			// on screen.
			myAdapter.init();
			for (int i = 0; i < infoLength; i++) {
				AddSales.SalesItemInfo aitem = list[i];
				myAdapter.addItem(aitem);
			}
			// The adapter is set on the list again after refilling.
			saleAreList.setAdapter(myAdapter);
		}
	}

}
