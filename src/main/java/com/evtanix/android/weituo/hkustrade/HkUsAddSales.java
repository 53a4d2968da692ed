/*
 * Lists selectable sales entries, lets the user narrow them by typing, and moves on to another
 * frame with the entry tapped. request() queues a query through MiddlewareProxy under the id from
 * getInstanceid(). receive() turns a table reply, or a parsed resource reply, into a SalesItemInfo
 * array and posts it to salesList on the UI thread; a text reply is forwarded to frame goToFrameId
 * instead. SalseAdapter can filter the entries by pinyin prefix, and the edit box gets salesList
 * as its listener. A tap stores the entry's name and id in static fields, which HkUsChooseSaleArea
 * reads later, and opens frame 2918. init() runs from onPageFinishInflate and must come before
 * initTheme() or any tap, because both use the views it looks up.
 */
package com.evtanix.android.weituo.hkustrade;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.AddSales;
import com.evtanix.android.component.AddSales.SalesItemInfo;
import com.evtanix.android.component.SalesItem;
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
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import unnamed.ResponseParser;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.MoniResponse;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class HkUsAddSales extends LinearLayout implements OnItemClickListener, Component, DataReceiver {
    /**
     * Name of the entry last tapped, held statically so HkUsChooseSaleArea.request can read it
     * after this view is gone; null until the first tap.
     */
    public static String lastQSName;

    /**
     * Id of the entry last tapped, set in the same tap as lastQSName.
     */
    public static String lastQSId;

    public HkUsSalesList salesList;

    public HkUsSalesEdit searchEdit;
    
    /**
     * Sent as the second tap parameter: 41 by default, 45 once parseRuntimeParam sees value type
     * 0.
     */
    public int eqType = 41;
    
    /**
     * Frame id sent on tap and used as the target for text replies: 2628 by default, 2925 once
     * parseRuntimeParam sees value type 0.
     */
    public int goToFrameId = 2628;
    
    /**
     * Stays -1 until getInstanceid registers this view, and keeps its last value if a registration
     * fails.
     */
    public int instanceid = -1;
    
    public String qsAppSupportTYpe;
    
    public HkUsAddSales(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HkUsAddSales(Context context) {
        super(context);
    }
    
    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    	// A null param or any other value type keeps the defaults 41 and 2628.
    	if(arg0 != null && arg0.getValueType() == 0){
    		eqType = 45;
    		goToFrameId = 2925;
    	}
		
	}
    
    public static String getLastQSName() {
		return lastQSName;
	}
    
    public static String getLastQSId() {
		return lastQSId;
	}

    public void init() {
        searchEdit = (HkUsSalesEdit) findViewById(R.id.salse_serch);
        salesList = (HkUsSalesList) findViewById(R.id.sales_list);
        // The adapter is handed to salesList, and salesList becomes the edit box's listener, so
        // typed text goes to the list rather than to this view.
        SalseAdapter adapter = new SalseAdapter();
        salesList.init(adapter);
        salesList.setFocusable(true);
        salesList.setOnItemClickListener(this);
        searchEdit.setListener(salesList);
    }

    /**
     * Runs on every onForeground and uses searchEdit and salesList, so init() must already have
     * found them.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.edit_layout);
        rl.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.hangqing_tab_bar_bg));

        searchEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_addqs_input_bg));
        searchEdit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        searchEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

        salesList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
                R.color.list_divide_color)));
        salesList.setDividerHeight(1);
        salesList.setSelector(ThemeManager
                .getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
    }

    @Override
    public void unlock() {
        
    }
    
    /**
     * Latest parsed entries, replaced as a whole by each reply and then posted to salesList; null
     * until the first reply.
     */
    public AddSales.SalesItemInfo[] list; 
    
    /**
     * Reads the qsid, pinyin and qsname keys of each record into new entries. On null or empty
     * input, list keeps its previous array, and that array is still posted again.
     */
    private void updateList(Vector<HashMap<String, String>> vecData) {
		if (vecData != null && vecData.size() > 0) {
			int len = vecData.size();
			list = new AddSales.SalesItemInfo[len];
			for (int i = 0; i < len; i++) {
				list[i] = new AddSales.SalesItemInfo();
			}
			for (int i = 0; i < len; i++) {
				list[i].setQsId(vecData.get(i).get("qsid"));
				list[i].setPinyinName(vecData.get(i).get("pinyin"));
				list[i].setDisplayName(vecData.get(i).get("qsname"));
			}
		}

		// post queues setData on the view's UI thread, so the list view is never touched from the
		// thread that called receive.
		post(new Runnable() {
			@Override
			public void run() {
				salesList.setData(list);
			}
		});

	}
    
    /**
     * Registers this view on every call and returns the id. If the registry is full, the exception
     * is only printed and the previous id is returned (-1 if none yet).
     */
    public int getInstanceid() {
		try {
			instanceid = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows built as SalesItem carry a model; taps on any other view do nothing.
        if (view instanceof SalesItem) {
        	//如果切换了营业部，清除数据
        	HkUsChooseSaleArea.setLastQSAreaName(null);
        	// Empties the search box and moves focus back to the list before leaving the screen.
        	searchEdit.setText("");
        	salesList.requestFocus();
            SalesItemInfo saleItemModel = ((SalesItem) view).getSaleItemModel();
            lastQSName = saleItemModel.getDisplayName();
            lastQSId = saleItemModel.getQsId();
            qsAppSupportTYpe = saleItemModel.getSupportType();
            EQAction eqAction = new EQGotoFrameAction(0,2918);
            // For example, with the defaults the array is {supportType, "41", "2628"}. This is the
            // three-string layout that HkUsChooseSaleArea.parseRuntimeParam accepts.
            String[] param = {qsAppSupportTYpe,String.valueOf(eqType),String.valueOf(goToFrameId)};
            EQGotoParam eqParam = new EQGotoParam(0,param);
            eqAction.setParam(eqParam);
            MiddlewareProxy.executorAction(eqAction);
            
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        init();
    }

    @Override
    public void onRemove() {
    	// Gives back the registry slot taken by getInstanceid.
    	InstanceRegistry.unregister(this);
    }

    @Override
    public void receive(StuffBaseStruct arg0) {
        // Table reply: for every row, each column listed in CHOOSE_QS_IDS is copied into its
        // matching setter.
        if(arg0 instanceof StuffTableStruct){
            StuffTableStruct info = (StuffTableStruct)arg0;
            int rowSize = info.getRow();
            // data holds the cleaned cells by row and column before they go into list.
            String[][] data = new String[rowSize][HkUsAddSales.CHOOSE_QS_IDS.length];
            list = new SalesItemInfo[rowSize];
            for(int k = 0;k < rowSize; k++){
            	list[k] = new SalesItemInfo();
            }
            for(int i = 0; i < HkUsAddSales.CHOOSE_QS_IDS.length; i++){
                int key = HkUsAddSales.CHOOSE_QS_IDS[i];
                String[] value = info.getData(key);
                // A column missing from the reply leaves that field unset on every row.
                if(value != null){
                    for(int j = 0; j < rowSize; j++){
                        // Null or empty cells become "--", and the reply's own array is changed in
                        // place.
                        if(value[j] == null || value[j].equals("")){
                            value[j] = "--";
                        }
                        data[j][i] = value[j];
                        // For example, key 34328 at row 2 calls list[2].setDisplayName. Keys
                        // 34340, 34329, 34339 and 34342 fill the id, the pinyin name, setYybFlag
                        // and the support type.
                        switch (key) {
						case 34340:
		            		list[j].setQsId(data[j][i]);
							break;
						case 34329:
		            		list[j].setPinyinName(data[j][i]);
							break;
						case 34328:
		            		list[j].setDisplayName(data[j][i]);
							break;
						case 34339:
		            		list[j].setYybFlag(data[j][i]);
							break;
						case 34342:
		            		list[j].setSupportType(data[j][i]);
							break;
						default:
							break;
						}
                    }
                }
            }
            post(new Runnable() {
            	@Override
            	public void run() {
            		salesList.setData(list);
            	}
            });
        }else if(arg0 instanceof StuffTextStruct){
        	// Text reply: the struct itself is passed unchanged as a type-3 param of a jump to
        	// goToFrameId.
        	EQGotoFrameAction qsAreaAction = new EQGotoFrameAction(0, goToFrameId);
            EQGotoParam qsParam = new EQGotoParam(3, arg0);
            qsAreaAction.setParam(qsParam);
            qsAreaAction.setRuningInUIThread(false);
            MiddlewareProxy.executorAction(qsAreaAction);
        }else if(arg0 instanceof StuffResourceStruct){
			// Resource reply: the buffer is parsed into res, and the list is updated only when
			// reqType is query_qs.
			StuffResourceStruct resourceStruct = (StuffResourceStruct) arg0;
			MoniResponse res = new MoniResponse();
			ByteArrayInputStream buff = new ByteArrayInputStream(resourceStruct.getBuffer());
			ResponseParser.parse(buff, res);
			String funcNo = res.reqType;
			if (funcNo != null && funcNo.equals("query_qs")) {
				updateList(res.records);
			}
		}
    }

    @Override
    public void lock() {
        
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }
    public interface SalesChangeListener {
        public void changeSalesList(String word);
    }

    @Override
    public void request() {
    	 // The reqtype=query_qs in this request is the same value that receive() checks on
    	 // resource replies.
    	 MiddlewareProxy.addRequestToBuffer(4207,1101,getInstanceid(),
                 "host=ftrade\r\nurl=verify?reqtype=query_qs&wlmode=&product=G037.08.55&peer=&"+"subtype=\u6e2f\u7f8e\u80a1"
                 );
    }
    /**
     * Column keys read from a table reply; their order sets the column order of the data array.
     */
    public static final int[] CHOOSE_QS_IDS = { 34340, 34329, 34328,34339 ,34342};
    
    /**
     * Backs salesList. list is what is shown and originlist is the unfiltered source that
     * filtering reads; this list field hides the outer view's list inside the adapter.
     */
    public class SalseAdapter extends BaseAdapter implements Filterable {

        public SalesFilter mFilter;

        public Filter.FilterListener listener;

        public ArrayList<SalesItemInfo> list = new ArrayList<SalesItemInfo>();

        public ArrayList<SalesItemInfo> originlist = new ArrayList<SalesItemInfo>();

        /**
         * While false, addItem also appends to originlist; after it is set true, new items are
         * shown but filtering never finds them.
         */
        public boolean isInited = false;

        public int getCount() {
            return list == null ? 0 : list.size();
        }

        public SalesItemInfo getItem(int position) {
            // Positions out of range give null, and getView then returns the view without filling
            // it.
            return (position > -1 && position < getCount()) ? list.get(position) : null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public void addItem(SalesItemInfo item) {
            list.add(item);
            if (!isInited) {
                originlist.add(item);
            }
            notifyDataSetChanged();
        }

        public void performFilter(String prefix) {
            // A null prefix does nothing, while an empty prefix restores all of originlist through
            // performFiltering.
            if (prefix == null) {
                return;
            }
            getFilter().filter(prefix);
        }

        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new SalesFilter();
            }
            return mFilter;
        }

        /**
         * Reuses convertView when one is given. The view is cast straight to SalesItem, so the
         * root of view_sales_item must be one.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (getItem(position) instanceof SalesItemInfo) {
                if (convertView == null) {
                    view = inflater.inflate(R.layout.view_sales_item, null);
                } else {
                    view = convertView;
                }
                TextView tv = (TextView) view.findViewById(R.id.sales_item_text);
                tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                SalesItem item = (SalesItem) view;
                item.setSaleItemModel(list.get(position));
            }
            return view;
        }

        public void setListener(Filter.FilterListener listener) {
            this.listener = listener;
        }

        public Filter.FilterListener getListener() {
            return listener;
        }

        public void setInited(boolean isInited) {
            this.isInited = isInited;
        }

        public boolean isInited() {
            return isInited;
        }

        /**
         * Empties both lists and sets isInited back to false, so later addItem calls fill
         * originlist again.
         */
        public void init() {
            list.clear();
            originlist.clear();
            isInited = false;
            super.notifyDataSetChanged();
        }

        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        public void notifyDataSetInvalidated() {
            super.notifyDataSetInvalidated();
        }

        public class SalesFilter extends Filter {

            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                String prefixString = null;
                if (constraint != null) {
                    prefixString = constraint.toString();
                }
                FilterResults results = new FilterResults();
                // The Filter framework runs performFiltering on a worker thread, so a new list is
                // built here and swapped into the visible list in publishResults.
                ArrayList<SalesItemInfo> filtered = new ArrayList<SalesItemInfo>();
                if (prefixString == null || prefixString.length() == 0) {
                    filtered.addAll(originlist);
                } else {
                    // Prefix match on the pinyin name that ignores case: typing "Ab" keeps "abcd"
                    // but not "xab".
                    String prefix = prefixString.toLowerCase(Locale.getDefault());
                    for (int i = 0; i < originlist.size(); i++) {
                        SalesItemInfo item = originlist.get(i);
                        String text = item.getPinyinName().toLowerCase(Locale.getDefault());
                        if (text.startsWith(prefix)) {
                            filtered.add(item);
                        }
                    }
                }
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @SuppressWarnings({"rawtypes", "unchecked"})
            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps in the filtered list; when nothing matches, the list view is hidden
                // instead of being shown empty.
                SalseAdapter.this.list = (ArrayList<SalesItemInfo>) results.values;
                if (results.count > 0) {
                    SalseAdapter.this.notifyDataSetChanged();
                    salesList.setVisibility(View.VISIBLE);
                } else {
                    SalseAdapter.this.notifyDataSetInvalidated();
                    salesList.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
