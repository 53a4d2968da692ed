/*
 * A RelativeLayout that lists repurchase rows in a ListView below a header row, and turns row taps
 * into listener callbacks or confirmation dialogs. After inflation, init finds the list and header
 * views and loads the four dialog titles. setTableStyle then chooses the header and pageType, and
 * setDataModel installs the rows with a new TableAdapter. Taps on page types 1 and 3 go straight
 * to notifySelectStock, while types 2, 4 and 5 open a dialog whose buttons report to the listeners
 * through notifyDialogClick. datetimeUpdated adds the picked date to the text built by the last
 * tap and opens a dialog, and receive passes incoming data to each listener's requestHelp.
 */
package com.evtanix.android.weituo.bjhg;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RePurchaseData;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.StuffReceiver;

/**
 * 代表一个可以设置数据模型的购回列表控件
 */
public class RePurchaseList extends RelativeLayout implements
        AdapterView.OnItemClickListener, Component,DataReceiver
        , StuffReceiver
{
    // 列表选择与对话框的回调接口
    public interface StockSelectListener
    {
        /**
         * Called for page types 1 and 3 with the position of the tapped row.
         */
        void notifySelectStock(int position);
       

        // 对话框返回
        void notifyDialogClick(boolean isConfirm, int position);
        
        // 转发收到的数据
        void requestHelp(StuffBaseStruct structName);
    }
    /**
     * onItemClick stores canceltip for page type 4, stoptip for type 5 and pretip for type 2, and
     * datetimeUpdated stores ordertip, each into tipContent.
     */
    public static final String canceltip = "您是否确认撤消预约购回该产品?";
    public static final String stoptip = "您是否确认终止该自动续约?";
    public static final String ordertip = "您是否确认购回该产品?";
    public static final String pretip = "您是否确定提前购回该产品?";
    public static final String dialogTtile = "提前购回确认;预约提前购回;预约撤消确认;停止续做确认";
    /**
     * Rows shared by the adapter and builderString; the caller's list is stored as is, and it may
     * be null.
     */
    public List<RePurchaseData> datas;
    public TableAdapter adapter;
    public ListView repurchaseList;
    public LinearLayout headView;
    /**
     * Stays null until the first addItemClickStockSelectListner call.
     */
    public ArrayList<StockSelectListener> listners;
    public String headString;
    /**
     * The four dialog titles, filled by init. Index 0 is used for page type 2, 1 for a date pick,
     * 2 for type 4 and 3 for type 5.
     */
    public String[] title;
    /**
     * Dialog text from the most recent tap, later extended with a date line by datetimeUpdated.
     */
    public String content;
    public String tipContent;
    /**
     * Chooses what a tap does (1 to 5); the default 0 matches no case, so taps then only rebuild
     * content.
     */
    public int pageType = 0;
    public boolean receiveDataSuccess;
	public String dateTime;

    public boolean isReceiveDataSuccess() {
		return receiveDataSuccess;
	}

	public String getDateTime() {
		if(dateTime!=null)
		{
			return dateTime;
		}
		return null;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}


	/**
	 * Reads the enclosing datas field on every call instead of keeping its own copy.
	 */
	public class TableAdapter extends BaseAdapter
    {

        private TableAdapter()
        {
        }

        @Override
        public int getCount()
        {
            // A null or empty list reports 0 rows.
            if (datas != null && datas.size() > 0)
            {
                return datas.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position)
        {
            // A position at or past the end returns null instead of throwing.
            if (datas != null && datas.size() > 0 && datas.size() > position)
            {
                return datas.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses convertView when one is given and inflates view_repurchase_list_item only
            // when it is null, then fills the row through setItemData.
            if (datas != null && datas.size() > 0 && datas.size() > position)
            {
                View view = convertView;
                if (view == null)
                {                 
                    view = LayoutInflater.from(getContext()).inflate(R.layout.view_repurchase_list_item,
                            null);
                }
                RePurchaseData data = datas.get(position);
                setItemData(view, data);
                return view;
            }
            return null;
        }
    }
    public void setTableStyle(int type)
    {
    	
    	pageType= type;
    	// type is 1-based: type 1 reads REPURCHASE_HEADERS[0], and a type of 0 would index -1 and
    	// throw.
    	headString = AppConstants.REPURCHASE_HEADERS[type-1];
    	String[] header = headString.split(";");
    	// Clears the old header cells so repeated calls don't stack columns.
    	headView.removeAllViews();
        for (int i = 0; i < header.length; i++)
        {
            TextView item = new TextView(getContext());
            item.setText(header[i]);
            // Width 0 with weight 1 gives every cell an equal share, so eight headers each take
            // one eighth of the row.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            p.gravity = Gravity.CENTER;
            item.setLayoutParams(p);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(getResources().getColor(com.weldera.R.color.black));
            headView.addView(item);
        }
    }
    /**
     * Shows dialoggStr under title and passes position back to the listeners when the user picks
     * either button.
     */
    public void showDialog(final String title, final String dialoggStr,
            final Context context,final  String tip,final int position)
    {
        // Posting defers building the dialog to this view's UI thread message queue.
        this.post(new Runnable() {

            @Override
            public void run()
            {
                String comfirm_str = getResources().getString(R.string.button_ok);
                String cancel_str = getResources().getString(R.string.button_cancel);
                // The cancel label is passed before the confirm label, and the buttons are then
                // looked up by ok_btn and cancel_btn.
                HexinDialog   dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) dialoggStr, cancel_str, comfirm_str);
                Button okbtn = (Button) dialog.findViewById(R.id.ok_btn);
                okbtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
                        // Listeners hear the choice before the dialog is dismissed.
                        for (StockSelectListener listner : listners)
                        {
                            listner.notifyDialogClick(true, position);
                        }
                        if (dialog != null)
                        {
                            dialog.dismiss();
                        }
					}
				});
                Button canclebtn = (Button) dialog.findViewById(R.id.cancel_btn);
                canclebtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
                        for (StockSelectListener listner : listners)
                        {
                            listner.notifyDialogClick(false, position);
                        }
                        if (dialog != null)
                        {
                            dialog.dismiss();
                        }
					}
				});
                dialog.show();
            }
        });
    }
    /**
     * Copies eight fields of one row into result0 through result7, in that order.
     */
    private void setItemData(View view, RePurchaseData data)
    {
        TextView result0 = (TextView) view.findViewById(R.id.result0);
        // A field that is null or empty leaves the TextView blank, so a recycled convertView does
        // not keep the previous row's text.
        result0.setText("");
        if (data.getProductCode() != null && !data.getProductCode().equals(""))
        {
            result0.setText(data.getProductCode());
        }
        TextView result1 = (TextView) view.findViewById(R.id.result1);
        result1.setText("");
        if (data.getProductName() != null && !data.getProductName().equals(""))
        {
            result1.setText(data.getProductName());
        }
        TextView result2 = (TextView) view.findViewById(R.id.result2);
        result2.setText("");
        if (data.getReserveDate() != null && !data.getReserveDate().equals(""))
        {
            result2.setText(data.getReserveDate());
        }
        TextView result3 = (TextView) view.findViewById(R.id.result3);
        result3.setText("");
        if (data.getExpireYield() != null && !data.getExpireYield().equals(""))
        {
            result3.setText(data.getExpireYield());
        }
        TextView result4 = (TextView) view.findViewById(R.id.result4);
        result4.setText("");
        if (data.getResult4Text() != null && !data.getResult4Text().equals(""))
        {
            result4.setText(data.getResult4Text());
        }
        TextView result5 = (TextView) view.findViewById(R.id.result5);
        result5.setText("");
        if (data.getEarlyTerminationYield() != null && !data.getEarlyTerminationYield().equals(""))
        {
            result5.setText(data.getEarlyTerminationYield());
        }
        TextView result6 = (TextView) view.findViewById(R.id.result6);
        result6.setText("");
        if (data.getRepurchaseAmount() != null && !data.getRepurchaseAmount().equals(""))
        {
            result6.setText(data.getRepurchaseAmount());
        }
        TextView result7 = (TextView) view.findViewById(R.id.result7);
        result7.setText("");
        if (data.getResult7Text() != null && !data.getResult7Text().equals(""))
        {
            result7.setText(data.getResult7Text());
        }
    }

    /**
     * If this runs before inflation has set repurchaseList, the adapter is created but not
     * attached.
     */
    public void setDataModel(List<RePurchaseData> datas)
    {
        this.datas = datas;
        adapter = new TableAdapter();
        if (repurchaseList != null)
        {
            repurchaseList.setAdapter(adapter);
            repurchaseList.setOnItemClickListener(this);
        }
    }

    /**
     * The same listener can be added twice, and it then gets every callback twice.
     */
    public void addItemClickStockSelectListner(StockSelectListener listner)
    {
        if (listners == null)
        {
            listners = new ArrayList<StockSelectListener>();
        }
        listners.add(listner);
    }

    public void removeItemClickStockSelectListner(StockSelectListener listner)
    {
        if (listners != null)
        {
            listners.remove(listner);
        }
    }

    public RePurchaseList(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public RePurchaseList(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RePurchaseList(Context context)
    {
        super(context);
    }

    public void notifyDataModel(int row)
    {

    }
    @Override
    public void onFinishInflate()
    {
        // init runs first so the child views found by id are ready for the callers that follow
        // inflation.
        init();
        super.onFinishInflate();

    }

    private void init()
    {
        repurchaseList = (ListView) this.findViewById(R.id.repurchaselist);
        headView = (LinearLayout) this.findViewById(R.id.header);
        title = "提前购回确认;预约提前购回;预约撤消确认;停止续做确认".split(";");
    }

    @Override
    public void onDraw(Canvas canvas)
    {

        super.onDraw(canvas);
    }

    @Override
    public void lock()
    {

    }

    @Override
    public void unlock()
    {

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0)
    {
      
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param)
    {

    }
    
    @Override
	public void request()
    {
    }

  /**
   * Registers this view with InstanceRegistry on every call, and returns -1 if the registry throws
   * QueueFullException.
   */
  private int getInstanceId() {
      int instanceId = -1;
      try {
          instanceId = InstanceRegistry.register(this);
      } catch (QueueFullException e) {
          e.printStackTrace();
      }
      return instanceId;
  }

    /**
     * 发起请求
     */
    public void helpSendRequest(int isJump)
    {
        // Each call registers the view again and sends the new id, or -1, with the buffered
        // request.
        MiddlewareProxy.addRequestToBuffer(2979, 2000, getInstanceId(), null);
    }
    @Override
    public void onActivity()
    {

    }

    @Override
    public void onBackground()
    {

    }

    @Override
    public void onForeground()
    {
    }

    @Override
    public void onRemove()
    {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
       // Built for every tap, whatever the page type, because datetimeUpdated later reuses it
       // after a type 1 or 3 selection.
       content = builderString(position);
        // For example, pageType 4 stores canceltip and opens a dialog titled title[2] with the
        // row's details.
        switch (pageType) {
		case 1:
		{
			// Unlike the dialog buttons, this path checks for a missing or empty listener list.
			if (listners != null && listners.size() > 0) {
	         for (StockSelectListener listner : listners)
			{
				listner.notifySelectStock(position);
			}
			}
		}

			break;
		case 2:{
			 tipContent=  pretip;
			 showDialog(title[0], content, getContext(), tipContent,position);
		}
		
			break;
		case 3:{
			if (listners != null && listners.size() > 0) {
            for (StockSelectListener listner : listners)
	        {
                  listner.notifySelectStock(position);
            }
			}
		}
			break;

		case 4:{
			tipContent= canceltip;
			showDialog(title[2], content, getContext(), tipContent,position);
		}
			
			break;
		case 5:{
			tipContent= stoptip;
			showDialog(title[3], content, getContext(), tipContent,position);
		}
			
			break;
		default:
			break;
		}
    }

    /**
     * Returns six numbered lines, and the last has no trailing newline so datetimeUpdated can
     * append "\n7.". It returns null when datas is null, and when the position is out of range the
     * exception is caught and null is returned. Null fields print as "null" through string
     * concatenation.
     */
    private String builderString(int position)
    {
    	try {
            if (datas != null)
            {
                RePurchaseData data = datas.get(position);
                StringBuilder builder = new StringBuilder();
                builder.append("1.产品代码:  " + data.getProductCode() + "\n");
                builder.append("2.产品名称:  " + data.getProductName() + "\n");
                builder.append("3.预约日期:  " + data.getReserveDate() + "\n");
                builder.append("4.购回金额:  " + data.getRepurchaseAmount() + "\n");
                builder.append("5.到期年收益:  " + data.getExpireYield() + "\n");
                builder.append("6.提前终止年收益率:  " + data.getEarlyTerminationYield());
                return builder.toString();
            }     
		} catch (Exception e) {
         return null;		
		}
		return null;
    }
	@Override
	public int OnNotifyProcess(String content) {
		return 0;
	}
	public void requestByRefresh() {
	}
	@Override
	public void receive(StuffBaseStruct stuff) {
		// Each listener receives the same stuff object through requestHelp.
		if (listners != null&& listners.size() > 0) {
			for (StockSelectListener listener : listners) {
				listener.requestHelp(stuff);
			}
		}
	}

	@Override
	public void datetimeUpdated(int year, int month, int day) {
		tipContent = ordertip;
		// month is raised by one before formatting, so an incoming 8 becomes 9 and is written as
		// "09"; a day of 5 becomes "05".
		month++;
		String mon = month < 10 ? "0" + month : month + "";
		// 日期按 yyyyMMdd 拼接，日也需补零
		String dayStr = day < 10 ? "0" + day : day + "";
		// Stores the eight-digit year, month and day string that getDateTime returns.
		setDateTime(year+mon+dayStr+"");
		// content comes from the last onItemClick; if no row was clicked first it is null and the
		// text starts with "null". Any earlier date line is replaced, so repeated date picks keep
		// a single date line.
		int dateLine = content != null ? content.indexOf("\n7.预约日期:") : -1;
		content = (dateLine >= 0 ? content.substring(0, dateLine) : content) + "\n7.预约日期:  "+year+mon+dayStr;
		 // Position 0 is passed, so notifyDialogClick reports 0 no matter which row was tapped.
		 showDialog(title[1], content, getContext(), tipContent,0);
	}

}
