/*
 * Shows product rows in one of several table styles and turns a tap into either a listener call or
 * a confirmation dialog, depending on pageType. Callers supply rows with setDataModel and choose
 * header and mode with setTableStyle or setPageType. RowAdapter draws each RePurchaseData row.
 * Registered StockSelectListeners get taps through notifySelectStock, dialog results through
 * notifyDialogClick and every incoming data packet through requestHelp, so they send the requests,
 * not this view. onFinishInflate must run before setTableStyle, because it looks up the header.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.StockSelectListener;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.RePurchaseData;
import unnamed.RePurchaseCallback;
import unnamed.AppConstants;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * Description:  预约回购类
 */
public class RePurchaseList extends RelativeLayout implements AdapterView.OnItemClickListener, PageLifecycle, RePurchaseCallback,DataReceiver {
    
    /*
     * 数据模型
     */
    private List dataModel;
    
    /*
     * 是不是收到数据
     */
    private boolean receiveDataSuccess;
    
    /*
     * 交易内容
     */
    private String detailText;
    
    /**
     * Date picked in datetimeUpdated, in yyyyMMdd digits.
     */
    private String dateTime;
    
    /**
     * Filled in initView with four titles at indexes 0 to 3; null before onFinishInflate.
     */
    private String[] dialogTitles;
    
    /*
     * 确认文字
     */
    private String confirmText;
    /*
     * 页面类型，决定条目点击行为
     */

    private int pageType = 0;
    
    // 表格
    private ListView listView;
    
    // 合同表格标题头
    private LinearLayout header;
    
    /**
     * Created on the first add and null until then; every dispatch checks for null.
     */
    private ArrayList listeners;
    
    /*
     * 数据行适配器
     */
    private RowAdapter adapter;
    
    /*
     * 合同表格title
     */
    private String headerSpec;

    public RePurchaseList(Context context) {
        super(context);
    }

    public RePurchaseList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public RePurchaseList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /*
     * 构建明细内容（下钻页面）
     */
    private String buildDetail(int position) {
        // Lists six numbered fields of the row at position; any exception, such as a position
        // outside dataModel or a row that is not RePurchaseData, gives null.
        try {
            if (dataModel != null){
                RePurchaseData row=(RePurchaseData) dataModel.get(position);
                String detail = "1.产品代码:  " + row.getProductCode() + "\n2.产品名称:  "+row.getProductName()+ "\n3.预约日期:  "+row.getReserveDate()
                		+ "\n4.购回金额:  " + row.getRepurchaseAmount()+ "\n5.到期年收益:  "+row.getExpireYield()
                		+ "\n6.提前终止年收益率:  "+row.getEarlyTerminationYield();

                return detail;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /*
     * 供外部适配器访问
     */
    public static ArrayList getListeners(RePurchaseList list) {
        return list.listeners;
    }
    
    /*
     * 初始化
     */
    private void initView() {
        // The same call also registers this view quietly with InstanceRegistry, the registry that
        // getFrameId queries.
        listView=(ListView)findViewById(R.id.repurchaselist);
        header=(LinearLayout)findViewById(R.id.header);
      
      /*
       * 注册监听器
       */
      InstanceRegistry.registerQuietly(this);
        // Index order is used by the callers: 0 early repurchase, 1 reservation, 2 reservation
        // cancel, 3 stop renewal.
        dialogTitles = "提前购回确认;预约提前购回;预约撤消确认;停止续做确认".split(";");
    }
    
    /*
     * 填充行
     */
    private void fillRow(View view, RePurchaseData row1) {
        
        // Each of the eight text views is set only when its value is non-null and non-empty;
        // otherwise the view keeps its current text.
        TextView data0 = (TextView) view.findViewById(R.id.result0);
        if (row1.getProductCode() != null&&!row1.getProductCode().equals("")) {
            data0.setText(row1.getProductCode());
        }

        TextView data1 = (TextView) view.findViewById(R.id.result1);
        if (row1.getProductName() != null&&!row1.getProductName().equals("")) {
            data1.setText(row1.getProductName());
        }

        TextView data2 = (TextView) view.findViewById(R.id.result2);
        if (row1.getReserveDate() != null&&!row1.getReserveDate().equals("")) {
            data2.setText(row1.getReserveDate());
        }

        TextView data3 = (TextView) view.findViewById(R.id.result3);
        // Column order differs from buildDetail: result3 shows the expiry yield and result6 the
        // repurchase amount.
        if (row1.getExpireYield() != null&&!row1.getExpireYield().equals("")) {
            data3.setText(row1.getExpireYield());
        }

        TextView data4 = (TextView) view.findViewById(R.id.result4);
        if (row1.getResult4Text() != null&&!row1.getResult4Text().equals("")) {
            data4.setText(row1.getResult4Text());
        }
        TextView data5 = (TextView) view.findViewById(R.id.result5);
        if (row1.getEarlyTerminationYield() != null&&!row1.getEarlyTerminationYield().equals("")) {
            data5.setText(row1.getEarlyTerminationYield());
        }

        TextView data6 = (TextView) view.findViewById(R.id.result6);
        if (row1.getRepurchaseAmount() != null&&!row1.getRepurchaseAmount().equals("")) {
            data6.setText(row1.getRepurchaseAmount());
        }

        TextView data7 = (TextView) view.findViewById(R.id.result7);
        if (row1.getResult7Text() != null&&!row1.getResult7Text().equals("")) {
            data7.setText(row1.getResult7Text());
        }
    }

    /**
     * Static bridge so RowAdapter can call the private fillRow.
     */
    public static void bindRow(RePurchaseList list, View view, RePurchaseData row) {
        list.fillRow(view, row);
    }
    
    /**
     * Returns -1 when the registry lookup throws.
     */
    private int getFrameId() {
        int frameId = -1;
        try {
            frameId = InstanceRegistry.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return frameId;
    }

    public static List getDataModel(RePurchaseList list) {
        return list.dataModel;
    }
    
    public int OnNotifyProcess(String content) {
        return 0;
    }
    
    /*
     * 添加选股监听器
     * @param stockSelectListener
     */
    public void addItemClickStockSelectListner(StockSelectListener stockSelectListener) {
        // There is no duplicate check, so a listener added twice is notified twice.
        if (listeners == null) {
            listeners = new ArrayList();
        }
        listeners.add(stockSelectListener);
    }

    @Override
    public void datetimeUpdated(int year, int monthOfYear, int dayOfMonth) {
        // Adds 1 to the zero-based month and pads month and day to two digits, so month 8 and day
        // 3 become 09 and 03 after the year. The date is then appended as item 7 to the last
        // tapped row's detail, and the reservation dialog opens with position 0.
        confirmText="您是否确认购回该产品?";
        StringBuilder m = monthOfYear+1 < 10 ? new StringBuilder().append("0").append(monthOfYear+1) : new StringBuilder().append(monthOfYear+1);
        StringBuilder day = dayOfMonth < 10 ? new StringBuilder().append("0").append(dayOfMonth) : new StringBuilder().append(dayOfMonth);
        StringBuilder d = new StringBuilder().append(year).append(m).append(day);
        this.setDateTime(d.toString());
        detailText +="\n7.预约日期:  "+d.toString();
        showDialog(dialogTitles[1], detailText, getContext(), confirmText, 0);
    }


    public String getDateTime() {
        if(dateTime != null) {
            return dateTime;
        }
        return null;
    }

    public void helpSendRequest(int hostId) {
        // hostId is not used; the frame request goes out with no body under this view's registry
        // id.
        RequestSender.sendFrameRequest(2979, 2000, getFrameId(), null);
    }
    
    public boolean isReceiveDataSuccess() {
        return receiveDataSuccess;
    }


    @Override
    public void lock() {
        
    }

	public void notifyDataModel(int data) {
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

    @Override
    protected void onFinishInflate() {
        // initView runs before the superclass call, so the list, header and dialog titles are
        // ready once inflation ends.
        initView();
        super.onFinishInflate();
    }
    
    @Override
    public void onForeground() {
       
    }

    /*
     * 点击跳入详细页面
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        
        // Types 1 and 3 pass the position to every listener's notifySelectStock. Types 2, 4 and 5
        // open a dialog with their own title and question. Type 0, the default, and any other
        // value do nothing beyond building detailText.
        detailText = buildDetail(position); 
        switch (pageType) {
            case 1:
                if(listeners != null && listeners.size() > 0){
            		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            			StockSelectListener listener = (StockSelectListener) iterator.next();
            			listener.notifySelectStock(position);
            		}
            	}
                break;
                
            case 2: //可赎回产品委托
                confirmText="您是否确定提前购回该产品?";
                showDialog(dialogTitles[0], detailText, getContext(), confirmText, position);
                break;
                
            case 3:
            	if(listeners != null && listeners.size() > 0){
            		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            			StockSelectListener listener = (StockSelectListener) iterator.next();
            			listener.notifySelectStock(position);
            		}
            	}
              break;
                
            case 4: //预约购回撤单
                confirmText="您是否确认撤消预约购回该产品?";
                showDialog(dialogTitles[2], detailText, getContext(), confirmText, position);
                break;
                
            case 5: //预约到期日
                confirmText="您是否确认终止该自动续约?";
                showDialog(dialogTitles[3], detailText, getContext(), confirmText, position);
                break;
        }
        
    }

    @Override
    public void onPageFinishInflate() {
    	
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    /*
     * 将收到的数据分发给监听器
     */
    @Override
    public void receive(StuffBaseStruct data) {
        // The data is not parsed here; each listener gets it through requestHelp, in the order the
        // listeners were added.
        if(listeners != null && listeners.size() > 0){
    		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
    			StockSelectListener listener = (StockSelectListener) iterator.next();
    			listener.requestHelp(data);
    		}
    	}
    }

    /*
     * 撤销选股监听器
     * @param stockSelectListener
     */
    public void removeItemClickStockSelectListner(StockSelectListener stockSelectListener) {
        // Removing a listener that was never added, or removing before any add, does nothing.
        if (listeners != null) {
            listeners.remove(stockSelectListener);
        }
    }

    @Override
    public void request() {
    }
    
    public void requestByRefresh() {
    }
    
    public void setDataModel(List dataModel) {
    	// A new adapter is made on every call. Before onFinishInflate listView is null, so the
    	// rows are kept but not shown until a later call.
    	this.dataModel=dataModel;
    	adapter=new RowAdapter(this);
    	if(listView != null) {
    		listView.setAdapter(adapter);
    		listView.setOnItemClickListener(this);
    	}
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}
	
    /*
     * 配置表格风格
     */
	public void setTableStyle(int tableType){
		// tableType is one-based and selects from AppConstants.REPURCHASE_HEADERS; 0 or a value
		// past the end would throw. It also sets pageType, which changes what a click does.
		pageType = tableType;
		headerSpec = AppConstants.REPURCHASE_HEADERS[tableType-1];
        // One centered column of weight 1 per ';'-separated part, so a three-part spec gives three
        // equal columns.
        String[] headers = headerSpec.split(";");	
        // Old headers are removed first so that repeated calls do not stack columns.
        header.removeAllViews();	
        for (int i = 0; i < headers.length; i++) {
    		TextView textView = new TextView(getContext());
    		textView.setText(headers[i]);
        	LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1);
        	params.gravity=Gravity.CENTER;
        	textView.setLayoutParams(params);
        	header.addView(textView);
        }
	}
	
	public void showDialog(String title, String message, Context context, String confirm, int position) {
        // Posted to the view's queue; the context argument is not used.
        post(new PurchaseDialogTask(this, title, message, confirm, position));
    }
    
    
    @Override
    public void unlock() {
    }

    /*
     * 购回产品列表的适配器：每行用 view_repurchase_list_item 显示一条数据
     */
    static class RowAdapter extends BaseAdapter {
        private final RePurchaseList list;

        RowAdapter(RePurchaseList list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Returns 0 when there is no model, so the list stays empty until setDataModel
            // supplies rows.
            return list.dataModel == null ? 0 : list.dataModel.size();
        }

        @Override
        public Object getItem(int position) {
            return list.dataModel.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Inflates only when there is no recycled view; a reused view is rebound through
            // fillRow.
            if (view == null) {
                view = LayoutInflater.from(list.getContext()).inflate(R.layout.view_repurchase_list_item, null);
            }
            bindRow(list, view, (RePurchaseData) getItem(position));
            return view;
        }
    }

    /*
     * 确认框：把确定或取消连同所选行通知监听器
     */
    static class PurchaseDialogTask implements Runnable {
        private final RePurchaseList list;
        private final String title;
        private final String message;
        private final String confirm;
        private final int position;

        PurchaseDialogTask(RePurchaseList list, String title, String message, String confirm, int position) {
            this.list = list;
            this.title = title;
            this.message = message;
            this.confirm = confirm;
            this.position = position;
        }

        @Override
        public void run() {
            // The message joins detail and question with a newline; a null detail is shown as the
            // text null.
            new AlertDialog.Builder(list.getContext()).setTitle(title)
                    .setMessage(message + "\n" + confirm)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            notifyListeners(true);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            notifyListeners(false);
                        }
                    }).show();
        }

        /**
         * Reports the choice and the stored position to every registered listener; with none
         * registered, the click has no effect.
         */
        private void notifyListeners(boolean isConfirm) {
            ArrayList listeners = getListeners(list);
            if (listeners != null) {
                for (Object listener : listeners) {
                    ((StockSelectListener) listener).notifyDialogClick(isConfirm, position);
                }
            }
        }
    }
}
