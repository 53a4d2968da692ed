/*
 * Shows the areas available for the entry chosen in HkUsAddSales and moves on with the area
 * tapped. parseRuntimeParam takes the support type, eqType and frame id passed by the previous
 * screen. request() sends the stored HkUsAddSales name with the query. receive() turns a table
 * reply, or a parsed wlh_query_yyb resource reply, into a SalesItemInfo array, and setData(),
 * posted through mHandler, loads it into MyAdapter. A tap stores the area name statically and
 * opens frame 2919 with the same three values. init() runs from onFinishInflate, so the list and
 * adapter exist before any theme or data call.
 */
package com.evtanix.android.weituo.hkustrade;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.AddSales;
import com.evtanix.android.component.AddSales.SalesItemInfo;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import unnamed.ResponseParser;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.MoniResponse;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class HkUsChooseSaleArea extends LinearLayout implements OnItemClickListener, DataReceiver, Component {

    /**
     * The only column key read from a table reply; it fills the display name.
     */
    public static final int[] CHOOSE_QS_AREA_IDS = {34336};

    public ListView saleAreList;

    public MyAdapter myAdapter;

    /**
     * Bound to the looper of the thread that constructs this view; it carries setData back to that
     * thread.
     */
    public Handler mHandler = new Handler();

    /**
     * Name of the area last tapped; HkUsAddSales sets it back to null whenever a new entry is
     * chosen.
     */
    public static String lastQSAreaName;
    
    /**
     * These defaults hold until parseRuntimeParam receives a three-string array.
     */
    public String qsAppSupportTYpe = "0";

    public int instanceid = -1;
    
    public int eqType = 41;
    
    public int goToFrameId = 2602;

    public HkUsChooseSaleArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HkUsChooseSaleArea(Context context) {
        super(context);
    }
    
    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    	// Expects exactly {supportType, eqType, frameId}, for example {"1", "45", "2925"}. Other
    	// lengths or value types keep the current values. A second or third element that is not
    	// numeric makes Integer.valueOf throw NumberFormatException, which can leave the earlier
    	// fields already changed.
    	if(arg0.getValueType() == 0){
    		Object obj = arg0.getValue();
    		if(obj instanceof String[]){
    			String[] tmp = (String[])obj;
    			int length = 3;
    			if(tmp.length == length){
    				qsAppSupportTYpe = tmp[0];
    				eqType = Integer.valueOf(tmp[1]);
    				goToFrameId = Integer.valueOf(tmp[2]);
    			}
    		}
    	}
	}

    public static String getLastQSAreaName() {
        return lastQSAreaName;
    }

    public static void setLastQSAreaName(String qSAreaName) {
        lastQSAreaName = qSAreaName;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        saleAreList = (ListView) findViewById(R.id.sale_list);
        myAdapter = new MyAdapter();
        saleAreList.setAdapter(myAdapter);
        saleAreList.setOnItemClickListener(this);
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        saleAreList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
                R.color.list_divide_color)));
        saleAreList.setDividerHeight(1);
        saleAreList.setSelector(ThemeManager
                .getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
    }

    /**
     * Rebuilds the adapter from list and sets it on the list view again. A null or empty list
     * leaves the rows already shown.
     */
    private void initViews() {
        if (list == null) {
            return;
        }
        int size = 0;
        if (list != null) {
            size = list.length;
        }
        if (size > 0) {
            myAdapter.init();
            for (int i = 0; i < size; i++) {
                SalesItemInfo model = list[i];
                myAdapter.addItem(model);
            }
            saleAreList.setAdapter(myAdapter);
        }
    }

    @Override
    public void unlock() {

    }
    
    /**
     * Latest area entries, written by receive, updateList and setData.
     */
    public AddSales.SalesItemInfo[] list; 
    
    /**
     * Fills only the display name, from each record's area key. On null or empty input, the
     * previous array is posted again.
     */
    private void updateList(Vector<HashMap<String, String>> vecData) {
		if (vecData != null && vecData.size() > 0) {
			int len = vecData.size();
			list = new AddSales.SalesItemInfo[len];
			for (int i = 0; i < len; i++) {
				list[i] = new AddSales.SalesItemInfo();
			}
			for (int i = 0; i < len; i++) {
				list[i].setDisplayName(vecData.get(i).get("area"));
			}
		}

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				setData(list);
			}
		});

	}
    
    /**
     * Registers on every call. If the registry is full, the previous id is returned (-1 at first).
     */
    public int getInstanceid() {
		try {
			instanceid = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

    /**
     * description： ListView Item Click Listener
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view instanceof SalesItem) {
           // Stores the tapped area name, then passes the three values from parseRuntimeParam
           // unchanged to frame 2919.
           lastQSAreaName = ((SalesItem) view).getSaleItemModel().getDisplayName();
        	EQAction qsAreaAction = new EQGotoFrameAction(0,2919);
            String[] param = {qsAppSupportTYpe,String.valueOf(eqType),String.valueOf(goToFrameId)};
            EQGotoParam qsParam = new EQGotoParam(0, param);
            qsAreaAction.setParam(qsParam);
            MiddlewareProxy.executorAction(qsAreaAction);
        }
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {
        initTheme();
    }

    @Override
    public void onRemove() {
    	InstanceRegistry.unregister(this);
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    public void receive(StuffBaseStruct arg0) {
        // Table reply with one column: each row's cleaned cell becomes its display name, and null
        // or empty cells show as "--".
        if (arg0 instanceof StuffTableStruct) {
            StuffTableStruct info = (StuffTableStruct) arg0;
            int rowSize = info.getRow();
            String[][] data = new String[rowSize][HkUsChooseSaleArea.CHOOSE_QS_AREA_IDS.length];
            list = new AddSales.SalesItemInfo[rowSize];
            for(int k = 0;k < rowSize; k++){
            	list[k] = new AddSales.SalesItemInfo();
            }
            for (int i = 0; i < HkUsChooseSaleArea.CHOOSE_QS_AREA_IDS.length; i++) {
                int key = HkUsChooseSaleArea.CHOOSE_QS_AREA_IDS[i];
                String[] value = info.getData(key);
                if (value != null) {
                    for (int j = 0; j < rowSize; j++) {
                        if(value[j] == null || value[j].equals("")){
                            value[j] = "--";
                        }
                        data[j][i] = value[j];
                        list[j].setDisplayName(data[j][i]);
                    }
                }
            }
            mHandler.post(new Runnable(){

				@Override
				public void run() {
					setData(list);
				}});
        }else if(arg0 instanceof StuffResourceStruct){
			StuffResourceStruct resourceStruct = (StuffResourceStruct) arg0;
			MoniResponse res = new MoniResponse();
			ByteArrayInputStream buff = new ByteArrayInputStream(resourceStruct.getBuffer());
			ResponseParser.parse(buff, res);
			String funcNo = res.reqType;
			// The list is updated only by a resource reply of type wlh_query_yyb.
			if (funcNo != null && funcNo.equals("wlh_query_yyb")) {
				updateList(res.records);
			}
		}
	}

    public void lock() {
    }

    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    public class MyAdapter extends BaseAdapter {

        public ArrayList<SalesItemInfo> mData = new ArrayList<SalesItemInfo>();

        public int getCount() {
            return mData.size();
        }

        public Object getItem(int position) {
            return mData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Rows are filled only while the outer list is non-null. The view is cast to
            // SalesItem, so the root of the inflated layout must be one.
            if (HkUsChooseSaleArea.this.list != null) {
                if (convertView == null) {
                    view = inflater.inflate(R.layout.view_hkustrade_sales_item, null);
                } else {
                    view = convertView;
                }
                TextView tv = (TextView) view.findViewById(R.id.sales_item_text);
                tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                SalesItem item = (SalesItem) view;
                item.setSaleItemModel(mData.get(position));
            }
            return view;
        }

        /**
         * Notifies after every item, so initViews refreshes the view once per entry.
         */
        public void addItem(SalesItemInfo item) {
            mData.add(item);
            notifyDataSetChanged();
        }

        /**
         * Clears without notifying; initViews follows at once with addItem calls, which do notify.
         */
        public void init() {
            mData.clear();
        }

        /**
         * Swaps in a fresh copy of the array and notifies; a null array is ignored.
         */
        public void setItems(SalesItemInfo[] items) {
            if (items != null) {
                ArrayList<SalesItemInfo> temp = new ArrayList<SalesItemInfo>();
                for (int i = 0; i < items.length; i++) {
                    temp.add(items[i]);
                }
                mData = temp;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Must run on the UI thread because initViews touches the adapter and the list view; receive
     * and updateList post it through mHandler.
     */
    public void setData(SalesItemInfo[] data) {
        list = data;
        initViews();
    }

    @Override
    public void request() {
    	// qsname is joined in as it is, so it becomes the text "null" when no entry has been
    	// tapped yet. reqtype wlh_query_yyb is the value that receive() checks.
    	MiddlewareProxy.addRequestToBuffer(4207,1101,getInstanceid(),
        "host=ftrade\r\nurl=verify?reqtype=wlh_query_yyb&wlmode=1&product=G037.08.55&qsname="+HkUsAddSales.getLastQSName()+"&subtype=\u6e2f\u7f8e\u80a1");
    }
}
