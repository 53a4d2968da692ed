/*
 * Lists the branch offices for the broker and area chosen earlier and opens the next page for the
 * tapped office. request() sends the broker name from AddSales and the area name from
 * ChooseSaleArea as two lines. receive() handles two reply types. A text reply is forwarded
 * unchanged to frame goToFrameId. A resource reply is parsed, and if its class code is
 * "wlh_query_yyb", its rows are built into WeituoYYBInfo entries and posted through mHandler to
 * setData. A tap tags the office with qsAppSupportTYpe and jumps either to goToFrameId with
 * eqType, or, when the type is "1", to frame 2608 with 41. The settings come from
 * parseRuntimeParam, which takes the three-string shape ChooseSaleArea sends.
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
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import unnamed.WeituoYYBInfo;
import unnamed.ResponseParser;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.MoniResponse;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 选择券商营业厅的组件
 */
public class ChooseSaleYYB extends LinearLayout implements AdapterView.OnItemClickListener, DataReceiver, Component {
	/**
	 * Built on the constructing thread's looper, so setData runs on that thread even when a reply
	 * arrives on another.
	 */
	public Handler mHandler = new Handler();
	/**
	 * 列表数据
	 */
	public WeituoYYBInfo[] yybList;
	public MyAdapter myAdapter;
	public ListView saleAreList;
	/**
	 * Stays -1 until the registry returns an id.
	 */
	public int instanceid = -1;
	/**
	 * The value "1" selects the fixed jump to frame 2608 in onItemClick.
	 */
	public String qsAppSupportTYpe = "0";
	public int eqType = 41;
	public int goToFrameId = 2602;

	public ChooseSaleYYB(Context context) {
		super(context);

	}

	public ChooseSaleYYB(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 获取实例id
	 * 
	 * @return 实例id
	 */
	public int getInstanceid() {
		try {
			// When the registry queue is full, the previous id is returned, which is -1 on first
			// use.
			instanceid = InstanceRegistry.getInstanceId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	private void init() {
		saleAreList = (ListView) findViewById(R.id.yyb_list);
		myAdapter = new MyAdapter();
		// Runs from onFinishInflate, before the list is themed or filled.
		saleAreList.setAdapter(myAdapter);
		saleAreList.setOnItemClickListener(this);
	}

	/**
	 * 初始化各项控件主题
	 */
	private void initTheme() {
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

		// Needs value type 0 with exactly three strings; other input leaves the previous settings.
		if (param.getValueType() == 0) {
			Object obj = param.getValue();
			if (obj instanceof String[]) {
				String[] temp = (String[]) obj;
				if (temp.length == 3) {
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
		// Removes the id mapping created by getInstanceid.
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
		// Broker "A" and area "B" give "qs_name=A\r\narea_name=B"; if no area was tapped yet, the
		// text "null" is sent.
		sb.append("qs_name=").append(AddSales.getLastQSName()).append("\r\n");
		sb.append("area_name=").append(ChooseSaleArea.getLastQSAreaName());
		String qsnameRequest = sb.toString();
		int fid = 2018;
		int fType = 2018;
		// getInstanceid registers this view if needed before the request is buffered.
		MiddlewareProxy.addRequestToBuffer(fid, fType, getInstanceid(), qsnameRequest);
	}

	public class MyAdapter extends BaseAdapter {
		public ArrayList<WeituoYYBInfo> mData = new ArrayList<WeituoYYBInfo>();

		public void addItem(final WeituoYYBInfo item) {
			mData.add(item);
			// Notifies on every add, so a refill of n offices notifies n times.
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

		public void setItems(WeituoYYBInfo[] datas) {
			if (datas != null) {
				ArrayList<WeituoYYBInfo> tempData = new ArrayList<WeituoYYBInfo>();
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
			// Draws nothing while the adapter is empty and returns the recycled view unchanged.
			if (getCount() > 0) {
				if (convertView == null) {
					// Inflated without a parent; the cast requires the layout root to be a
					// SalesItem.
					salesItem = (SalesItem) inflate.inflate(R.layout.view_sales_item, null);
					convertView = salesItem;
				} else {
					salesItem = (SalesItem) convertView;
				}
				TextView nameView = (TextView) salesItem.findViewById(R.id.sales_item_text);
				nameView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
				// Binds from mData, the adapter's own copy filled by initViews.
				WeituoYYBInfo aitem = mData.get(position);
				// 赋值
				salesItem.setWeituoUserinfoModel(aitem);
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
		if (view instanceof SalesItem) {
			SalesItem aSalesItem = (SalesItem) view;
			WeituoYYBInfo model = aSalesItem.getWeituoUserinfoModel();
			// A row with no bound office ignores the tap.
			if (model == null) {
				return;
			}
			// Changes the shared WeituoYYBInfo object itself, so the tag stays on the entry in
			// yybList and mData.
			model.supportType = qsAppSupportTYpe;
			// A null type counts as not "1" and takes the configurable path.
			if (!"1".equals(qsAppSupportTYpe)) {
				EQGotoFrameAction gotoAction = new EQGotoFrameAction(0, goToFrameId);
				EQGotoParam param = new EQGotoParam(eqType, model);
				gotoAction.setParam(param);
				gotoAction.setRuningInUIThread(false);
				MiddlewareProxy.executorAction(gotoAction);
			} else {
				// Frame 2608 and param type 41 are fixed here, whatever parseRuntimeParam set.
				EQGotoFrameAction gotoAction = new EQGotoFrameAction(1, 2608);
				EQGotoParam param = new EQGotoParam(41, model);
				gotoAction.setParam(param);
				gotoAction.setRuningInUIThread(false);
				MiddlewareProxy.executorAction(gotoAction);
			}
		}
	}

	/**
	 * 解析服务器返回的数据
	 * 
	 * @param data
	 */
	@Override
	public void receive(StuffBaseStruct data) {
		if (data instanceof StuffTextStruct) {
			// 收到文本数据时带着数据跳转到目标页面
			EQGotoFrameAction gotoAction = new EQGotoFrameAction(0, goToFrameId);
			// Passes the whole reply object with param type 3 and does not change the list.
			EQGotoParam param = new EQGotoParam(3, data);
			gotoAction.setParam(param);
			gotoAction.setRuningInUIThread(false);
			MiddlewareProxy.executorAction(gotoAction);
		} else if (data instanceof StuffResourceStruct) {
			StuffResourceStruct resourceStruct = (StuffResourceStruct) data;
			MoniResponse moniResponse = new MoniResponse();
			ByteArrayInputStream bin = new ByteArrayInputStream(resourceStruct.getBuffer());
			// Fills moniResponse from the raw buffer; classCode and dataList are read only after
			// parsing.
			ResponseParser.parse(bin, moniResponse);

			String classCode = moniResponse.classCode;
			// 营业厅查询结果
			if (null != classCode && classCode.equals("wlh_query_yyb")) {
				Vector<HashMap<String, String>> dataList = moniResponse.dataList;
				updateList(dataList);
			}
		}
	}

	/**
	 * 绑定数据到UI
	 * 
	 * @param infos
	 */
	public void setData(WeituoYYBInfo[] infos) {
		yybList = infos;
		initViews();
	}

	/**
	 * 用收到的数据在列表上绑定数据
	 * 
	 * @param data
	 */
	private void updateList(Vector<HashMap<String, String>> data) {
		// A null or empty result keeps the current list.
		if (data != null && data.size() > 0) {
			WeituoAccountManager mWeituoAccountManager = WeituoAccountManager.getInstance();
			int size = data.size();
			yybList = new WeituoYYBInfo[size];
			for (int j = 0; j < size; ++j) {
				HashMap<String, String> temp = data.get(j);
				// Builds one office per map, in reply order.
				yybList[j] = mWeituoAccountManager.getWeituoYYBInfoManager().buildYybFromMap(temp);
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					setData(yybList);
				}
			});
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		if (yybList == null) {
			return;
		}
		// Unlike ChooseSaleArea, the adapter is not set again; the notifications from addItem
		// redraw the list.
		if (yybList != null && yybList.length > 0) {
			myAdapter.init();
			int size = yybList.length;
			for (int i = 0; i < size; i++) {
				WeituoYYBInfo aitem = yybList[i];
				myAdapter.addItem(aitem);
			}
		}
	}

}
