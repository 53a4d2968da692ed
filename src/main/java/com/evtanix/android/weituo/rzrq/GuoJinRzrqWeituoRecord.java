/*
 * Shows margin-trading order, trade, liability and cash-flow records in a draggable table, sends
 * the query for the chosen page, and lets the user confirm cancel-style follow-up requests. Two
 * values decide the behaviour: pageStyle comes from the layout attribute, and pageType comes from
 * the runtime parameter. Replies reach receive, are wrapped in Messages, and go through MyHandler
 * to setTableStruct for tables or to handleTextStruct for text. Text replies either show a result
 * dialog or open a confirm dialog whose OK button sends another request. The date-range controls
 * feed mStartTimeStr and mEndTimeStr into the history requests.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.kfsjj.KFSJJList;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

public class GuoJinRzrqWeituoRecord extends ColumnDragableTableWeiTuo implements Component, DataReceiver, View.OnClickListener, KFSJJList.RepurchaseListener, ComponentContainer{
	/**
	 * getRequestText joins these four pieces and puts the start index, row count, start date and
	 * end date after each "ctrlvalue_N=" in that order.
	 */
	public final static String CODEREQUEST_1 = "reqctrl=2026\nctrlcount=4\nctrlid_0=36694\nctrlvalue_0=";
	public final static String CODEREQUEST_2 = "\nctrlid_1=36695\nctrlvalue_1="; // 每页显示的记录数：这里每次请求  100条历史记录
	public final static String CODEREQUEST_3 = "\nctrlid_2=36633\nctrlvalue_2=";
	public final static String CODEREQUEST_4 = "\nctrlid_3=36634\nctrlvalue_3=";
	/**
	 * Prefix of the two-value confirm request built in notifyItemClick and notifySelectColumn; the
	 * row's order value follows ctrlvalue_0 and a second ctrl pair is appended after it.
	 */
	public final static String DBP_CHEDAN_CONFIRM_REQ = "reqctrl=5114\nctrlcount=2\nctrlid_0=2135\nctrlvalue_0=";
	
	/**
	 * Message codes that receive and gotoWeituoLoginFirst post and MyHandler switches on.
	 */
	public final static int HANDLER_LOGIN_FIRST = 1;	
	public final static int HANDLER_TABLE_UPDATE = 2;
	public final static int HANDLER_TEXT_UPDATE = 3;
	

	//功能ID
	public final static int FRAMEID = 2606;		
	public final static int DBP_CONFIRM_FRAMEID = 2604; //docp 确认操作功能ID	
	/**
	 * Page id used by _request when pageStyle is 2.
	 */
	public final static int DBP_FRAMEID = 2609;

	public TextView pageTitle;
	public String strPageTitle = "委托撤单";
	public boolean hasAddStockSelectListner = false;
	
	public Button btnQuery;
	public EditText startDateEt;
	public EditText endDateEt;
	public ImageView startImage;
	public ImageView endImage;
	public LinearLayout queryTime;
	
	public int pageType;//区分查询类型：当日成交、当日委托查询、历史成交、历史委托查询
	/**
	 * Read from index 0 of the RzrqTransaction styleable, default 0. Style 0 runs the
	 * pageType-driven record queries, styles 1 to 4 each send one fixed request, and styles 3 and
	 * 4 also preset pageType to 8 and 9 in init().
	 */
	public int pageStyle;
	/**
	 * Request body for the 1965 confirm, rebuilt on each row click when pageStyle is 2; it must be
	 * set before that confirm's OK button is pressed.
	 */
	public StringBuffer sb=null;
	public StringBuffer dialogShowContent=null; //二次确认时的展示内容
	public Button back;
	
	public MyHandler mhandler;	
	
	/**
	 * Keeps showMsgDialog to one prompt at a time; it is set after the prompt shows and cleared
	 * only by the prompt's button.
	 */
	public boolean isShowDialog = false;
	
	/**
	 * Held as yyyyMMdd strings, so the plain String compareTo calls in onClick order them as dates
	 * because every field has a fixed width.
	 */
	public String mStartTimeStr = null;  //查询起始时间
	public String mEndTimeStr = null;
	/**
	 * Set only by initDateTime, which runs only when the layout has query_time; _request and
	 * requestHistory read it for pageStyle 0.
	 */
	public String today = null;
	
	/**
	 * Stays -1 until the first table arrives, then holds ext key 34056 or 0 when that key is
	 * absent.
	 */
	public int totalSize = -1;
	/**
	 * Rebuilt as all white for every table received, one entry per header id.
	 */
	public int[] columnColors; //列颜色	
	/**
	 * Seed values for each new AndroidMarketOrderTableLandscapeModel; setTableStruct overwrites
	 * ids and tableHeads right after construction.
	 */
	public int[] defaultMlds;
	public String[] table_Heads = null;
	
	//KFSJJList 中变量
	public String[] ext_strData;
	/**
	 * notifySelectColumn reads rows from list and order values from ext_strData at the same index,
	 * so it acts only when both exist and have equal length.
	 */
	public ArrayList<KFSJJList.DefaultRow> list;
	/**
	 * Latest confirm dialog; onBackground dismisses and clears it so it does not stay open behind
	 * a hidden page.
	 */
	public Dialog confirmDialog;
	
	public final static int DIALOG_STARTTIME = 1;
	public final static int DIALOG_ENDTIME = 2;

	/**
	 * This constructor skips init(context, attrs), so pageStyle keeps its default of 0.
	 */
	public GuoJinRzrqWeituoRecord(Context context) {
		super(context);
	}
	public GuoJinRzrqWeituoRecord(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		//根据属性分发不同标题与请求协议
		init(context,attrs);
	}
	
	/**
	 * Registers this view with InstanceRegistry on every call and returns the id; if the registry
	 * throws QueueFullException the trace is printed and -1 is returned.
	 */
	private int getInstanceId()
	{
		int instanceId = -1;
		try
		{
			instanceId = InstanceRegistry.register(this);
		}
		catch (QueueFullException e)
		{
			e.printStackTrace();
		}
		return instanceId;
	}
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates it, which
	 * is whichever thread runs init().
	 */
	public class MyHandler extends Handler{
 
		public MyHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case HANDLER_LOGIN_FIRST:
				ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 
						4000, 1)
				.show();
				break;			
			
			case HANDLER_TABLE_UPDATE:
				setTableStruct((StuffTableStruct)msg.obj);
				break;
			case HANDLER_TEXT_UPDATE:
				handleTextStruct((StuffTextStruct)msg.obj);
				break;			
			}
		}	
	}
	
	@Override
	public void request() {		
		_request();
	}
	
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct title = new TitleStruct();
		String titleName =null;
		switch(pageType){
		
		case 8:
			titleName="融资负债汇总查询";
			break;
		case 9:
			titleName="融券负债汇总查询";
			break;
		case 2://委托
			titleName="委托查询";
			break;
		case 1://当日成交
			titleName="当日成交查询";
			break;
		case 0: //当日委托
			break;
		case 10:
			titleName="历史成交查询";
			break;
		case 11:
			titleName="历史委托查询";
			break;
		case 14:
			titleName="当日资金流水";
			break;
		}
		if(titleName != null){
			title.setTitle(titleName);
			return title;
		}
		return null;
	}
	
	@Override
	public void notifyDialogClick(boolean isRight, final int id) {
		
	}

	/**
	 * 按页面类型发送查询请求
	 */
	private void _request() {
		// When not logged in, no query is sent; the user sees a toast and the app moves to the
		// login frame.
		if(!AppContext.getInstance().getRuntimeDataManager().isLoginState()){
			gotoWeituoLoginFirst();
		}else{
			if(pageStyle == 0){
				
				String text = null;
				// text stays null when both date fields still show today, so a history page sends
				// its request with no body; otherwise it asks for 100 rows from index 0 in the
				// chosen range.
				if(!today.equals(startDateEt.getText().toString()) || !today.equals(endDateEt.getText().toString())){
					text = getRequestText(0, 100, mStartTimeStr, mEndTimeStr);
				}			
				// The history chain and the day-page chain are separate ifs, but each pageType
				// matches at most one branch, so one request at most is sent.
				if(pageType == 10) {
					MiddlewareProxy.request(FRAMEID, 2014, getInstanceId(), text);
				}else if(pageType == 11) {
					MiddlewareProxy.request(FRAMEID, 2015, getInstanceId(), text);
				}
				if(pageType == 0) //当日委托
				{
					MiddlewareProxy.request(FRAMEID, 2012, getInstanceId(), null);
					
				} else if(pageType == 1) //当日成交
				{
					MiddlewareProxy.request(FRAMEID, 2014, getInstanceId(), null);
				} else if(pageType == 2) //委托
				{
					MiddlewareProxy.request(FRAMEID, 2015, getInstanceId(), null);
				} else if(pageType == 14) // 当日资金流水
				{
					// The cash-flow page is the only day page that sends a fixed body.
					MiddlewareProxy.request(FRAMEID, 2017, getInstanceId(), "reqctrl=2027");
				}
				
			}else if(pageStyle == 1) {
				MiddlewareProxy.request(2605, 2010, getInstanceId(), null);
			} else if(pageStyle == 2) //划转撤单
			{
				MiddlewareProxy.request(DBP_FRAMEID, 1963, getInstanceId(), null);
			} else if(pageStyle == 3) // 融资负债汇总
			{
				MiddlewareProxy.request(2689, 1973, getInstanceId(), null);
			} else if(pageStyle == 4) // 融券负债汇总
			{
				MiddlewareProxy.request(2604, 1972, getInstanceId(), null);
			}
		}
	}
	
	/**
	 * Example: getRequestText(20, 100, s, e) gives
	 * "reqctrl=2026\nctrlcount=4\nctrlid_0=36694\nctrlvalue_0=20\nctrlid_1=36695\nctrlvalue_1=100\nctrlid_2=36633\nctrlvalue_2="
	 * + s + "\nctrlid_3=36634\nctrlvalue_3=" + e.
	 */
	private String getRequestText(int begin, int count, String startTime, String endTime) {
		StringBuilder sb = new StringBuilder();
		sb.append(CODEREQUEST_1);
		sb.append(begin);
		sb.append(CODEREQUEST_2);
		sb.append(count);
		sb.append(CODEREQUEST_3);
		sb.append(startTime);
		sb.append(CODEREQUEST_4);
		sb.append(endTime);
		return sb.toString();
	}

	/**
	 * 跳转至登录
	 */
	private void gotoWeituoLoginFirst() {
		// The toast goes through mhandler so it is shown on that handler's thread. The frame
		// change runs with setRuningInUIThread(false), off the UI thread.
		Message msg = Message.obtain();
		msg.what = HANDLER_LOGIN_FIRST;				
		mhandler.sendMessage(msg);
		EQGotoFrameAction frameAction = new EQGotoFrameAction(0, 2602);
		frameAction.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(frameAction);
	}

	@Override
	public void receive(StuffBaseStruct structData) {
		if(structData != null){
			if(structData instanceof StuffTableStruct){
				StuffTableStruct table = (StuffTableStruct)structData;
				Message msg = Message.obtain();
				msg.what = HANDLER_TABLE_UPDATE;
				msg.obj = table;
				mhandler.sendMessage(msg);
			}else if(structData instanceof StuffTextStruct){
				StuffTextStruct text = (StuffTextStruct)structData;
				Message msg = Message.obtain();
				msg.what = HANDLER_TEXT_UPDATE;
				msg.obj = text;
				mhandler.sendMessage(msg);
			}	
		}
		
	}
	
	/**
	 * 文本数据处理
	 */
	private void handleTextStruct(StuffTextStruct text) {
		// 3008 shows the result and re-queries when the dialog closes. 3020 and 3024 ask for
		// confirmation, and OK sends a request with 1969 or 2013 as the second argument. Every
		// other id shows the result without a refresh.
		int id = text.getId();
		switch(id) {
		case 3008:
			showReturnMessage(text,true);	
			break;
		case 3020:{
			showDialog(text, 1969);
		}
			break;
		case 3024:{
			showDialog(text, 2013);
		}
			break;
		default :
			showReturnMessage(text, false);	
		}
	}

	/**
	 * Returns with no dialog, and so no refresh, when the content or the dialog title string is
	 * null or empty.
	 */
	private void showReturnMessage(StuffTextStruct text, final boolean NeedRefresh) {		
		String content = text.getContent();		
		String dialogTitle = getResources().getString(R.string.kfsjj_text_data_title);
		if (content==null || "".equals(content)) {
			return;
		}
		if (dialogTitle==null || "".equals(dialogTitle)) {
			return;
		}
		String btnStr = getResources().getString(R.string.label_ok_key);
		HexinDialog hexinDialog = DialogFactory.createAlertDialog(getContext(), dialogTitle, content, btnStr);
		hexinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(NeedRefresh) {
					//刷新
					_request();
				}
			}
		});
		hexinDialog.show();
	}
	/**
	 * 确认撤单
	 */
	private void showDialog(final StuffTextStruct text, final int frameId) {
		// For 1965 the text argument is not read; the content comes from dialogShowContent, which
		// the row-click handlers build just before calling this method.
		final String showContent;
		final String title;
		if(1965 == frameId) {
			showContent = dialogShowContent.toString();
			title = "划转撤单确认";
			
		}else{
			 title = text.getCaption();
			 showContent = text.getContent();
		}
		
		if(title==null || showContent==null){
			return;
		}
		// The dialog is built inside post so it is created on the view's UI thread whatever thread
		// called showDialog.
		post(new Runnable() {
			
			@Override
			public void run() {
				confirmDialog = new Dialog(getContext(), R.style.WeituoConfirmDialog);
				confirmDialog.setContentView(R.layout.component_repurchase_confirm);
				TextView titleView = (TextView)confirmDialog.findViewById(R.id.weituo_confirm_type);
				TextView contentView = (TextView)confirmDialog.findViewById(R.id.weituo_confirm_text);
				titleView.setText(title);
				contentView.setText(showContent);
				
				Button cancleBtn = (Button) confirmDialog.findViewById(R.id.dialog_button_cancle);
				cancleBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
					}
				});
				Button confirmBtn = (Button) confirmDialog.findViewById(R.id.dialog_button_ok);
				confirmBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The 1965 confirm sends the prebuilt sb under DBP_CONFIRM_FRAMEID. Every
						// other confirm sends an empty body under FRAMEID with the given frameId.
						if(1965 == frameId) {
							String sbText = sb.toString();
							MiddlewareProxy.request(DBP_CONFIRM_FRAMEID, frameId, getInstanceId(), sbText);
						}else{
							MiddlewareProxy.request(FRAMEID, frameId, getInstanceId(), "");
						}
						confirmDialog.dismiss();
					}
				});
				confirmDialog.show();
			}
		});
	}

	/**
	 * Runs on mhandler's thread. Returns without touching the adapter when the header ids are
	 * missing or row is negative.
	 */
	private void setTableStruct(StuffTableStruct table) {
		int row = table.getRow();
		int col = table.getCol();
		int[] ids = table.getTableHeadId();
		
		final String[] titleNames = table.getTableHead();
		if(ids == null){
			return;
		}
		columnColors = new int[ids.length];
		for(int i=0; i<ids.length; i++){
			columnColors[i] = Color.WHITE;
		}
		
		if(row < 0){
			return;
		}
		int[][] colors = new int[row][ids.length];
		String[][] values = new String[row][ids.length];
		
		if(list == null) {
			list = new ArrayList<KFSJJList.DefaultRow>();
		}
		// Ext key 34056 feeds totalSize and ext key 34055 feeds the scroll position stored in the
		// model; a position of -1 also empties list.
		Object totalSizeObj = table.getExtData(34056);
		if(totalSizeObj != null) {
			totalSize = (Integer)totalSizeObj;
		}else{
			totalSize = 0;
		}
		int position = 0;
		Object positionObj = table.getExtData(34055);
		if(positionObj != null) {
			position = (Integer)positionObj;
		}
		if(position == -1) {
			list.clear();
		}
		
		if(pageStyle == 2) {
			ext_strData = table.getData(2135);
		}
		
		// Copies the column-major reply into row-major arrays. Example: with row 2 and ids {a, b},
		// values[1][0] is a's second entry. A column is copied only when both its data and its
		// color arrays exist; otherwise it stays null and 0.
		for(int i=0; i< ids.length && i<ids.length; i++){
			int id = ids[i];
			String[] item = table.getData(id);
			int[] color = table.getDataColor(id);
			if(item!=null){				
				if(color != null) {
					// Assumes each column's data and color arrays hold at least row entries.
					for(int j=0; j<row; j++) {
						values[j][i] = item[j];
						colors[j][i] = color[j];
					}
				}
			}
		}
		
		final AndroidMarketOrderTableLandscapeModel tableModel = new AndroidMarketOrderTableLandscapeModel();
		tableModel.ids = ids;
		tableModel.rows = row;
		tableModel.cols = col;
		tableModel.values = values;
		tableModel.colors = colors;
		tableModel.tableHeads = titleNames;
		tableModel.totalSize = totalSize;
		tableModel.scrollPos = position;
		
		// The adapter and model change at once, while header and list refresh are posted to the
		// base class's mHandler, which is a different handler from mhandler.
		simpleListAdapter.setItems(tableModel);
		model = tableModel;
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				header.setModel(tableModel);
				header.setValues(titleNames,columnColors);
				listview.setListHeader(header);
				if(simpleListAdapter != null) {					
					simpleListAdapter.notifyDataSetChanged();
				}
			}
		});
		// An empty result shows the no-record prompt, which showMsgDialog keeps to one at a time.
		if(row == 0 || col == 0){
			post(new Runnable() {
				@Override
				public void run() {
					showMsgDialog(0, getResources().getString(R.string.no_record_return));
				}
			});
		}
		
	}

	/**
	 * Table model whose constructor seeds ids and heads from the outer defaultMlds and
	 * table_Heads, with ctrlId 0.
	 */
	public class AndroidMarketOrderTableLandscapeModel extends TableModel {
		public AndroidMarketOrderTableLandscapeModel() {
			ctrlId = 0;
			ids = defaultMlds;
			tableHeads = table_Heads;
		}
	}

	/**
	 * 根据属性分发不同标题与请求协议
	 */
	@Override
	public void init(Context context, AttributeSet attrs) {
		// Only index 0 of the styleable is read, with a default of 0; recycle gives the TypedArray
		// back to the system after use.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RzrqTransaction);
		pageStyle = ta.getInt(0, 0);
		ta.recycle();
	}
	
	/**
	 * With pageStyle 2, a click on a loaded row builds the confirm request and its text and opens
	 * the 1965 confirm. With pageStyle 0 only pageType 0 sends a request; for example, position 3
	 * sends "reqtype=196608\nkeydown=ok\nindex=3". super is called in every case.
	 */
	@Override
	public void notifyItemClick(int position) {
		if(pageStyle == 2) {
			AndroidMarketOrderTableLandscapeModel tableModel = (AndroidMarketOrderTableLandscapeModel) simpleListAdapter.getItems();
		
			String orderno;
			String pzbh;
			String stockCode;
			String stockNmae;
			String caozuoType;
			String occnt;
			// Skips rows at or past the current model's row count, including every click when
			// nothing is loaded.
			if(tableModel.rows != 0 && tableModel.rows > position) {
				orderno = tableModel.getValueById(position, 2135);
				pzbh = tableModel.getValueById(position, 2102);
				stockCode = tableModel.getValueById(position, 2102);//证券代码
				stockNmae = tableModel.getValueById(position, 2103);//证券名称
				caozuoType = tableModel.getValueById(position, 2109);//操作类别
				occnt = tableModel.getValueById(position, 2126);//划转数量
			    
			    
			    sb = new StringBuffer(DBP_CHEDAN_CONFIRM_REQ);
			    // pzbh and stockCode both read column 2102, so the second ctrl value is the row's
			    // 2102 column.
			    sb.append(orderno).append("\nctrlid_1=2102\nctrlvalue_1=").append(pzbh);
			    
			    dialogShowContent = new StringBuffer("操作类别：");
			    dialogShowContent.append(caozuoType)
								 .append("\n证券代码：").append(stockCode)
								 .append("\n证券名称：").append(stockNmae)
								 .append("\n划转数量：").append(occnt)
								 .append("\n你是否确认以上撤单委托？");
			    showDialog(new StuffTextStruct(position), 1965);
			}
	    } else if (pageStyle == 0) {
	    	if (pageType != 1) { //当日成交不需要二次确认
	    		if(pageType == 0 || pageType == 1) {
					MiddlewareProxy.request(FRAMEID, 2012, getInstanceId(), "reqtype=196608\nkeydown=ok\nindex="+position);
	    		}
			}
	    }
		super.notifyItemClick(position);
	}
	
	@Override
	public void notifySelectColumn(int position) {
		if(pageStyle == 2) {
			if(list == null || list.size() == 0) {
				return;
			}
			if(ext_strData == null || ext_strData.length != list.size()) {
				return;
			}
			String orderno;
			String pzbh;
			String stockCode;
			String stockNmae;
			String caozuoType;
			String occnt;
			
			orderno = ext_strData[position];
			pzbh = list.get(position).text1;
			stockCode = list.get(position).text1;//证券代码
			stockNmae = list.get(position).text0;//证券名称
			caozuoType = list.get(position).text6;//操作类别
			occnt = list.get(position).text4;//划转数量
			
			sb = new StringBuffer(DBP_CHEDAN_CONFIRM_REQ);
			sb.append(orderno).append("\nctrlid_1=2102\nctrlvalue_1=").append(pzbh);
			
			dialogShowContent = new StringBuffer("操作类别：");
			dialogShowContent.append(caozuoType)
			.append("\n证券代码：").append(stockCode)
			.append("\n证券名称：").append(stockNmae)
			.append("\n划转数量：").append(occnt)
			.append("\n你是否确认以上撤单委托？");
			showDialog(new StuffTextStruct(position), 1965);
		} else if(pageStyle == 0) {
		    if (pageType == 1) { //当日成交不需要二次确认
	    		return;
	    	}else if(pageType == 0 || pageType == 1) {
			MiddlewareProxy.request(FRAMEID, 2012, getInstanceId(), "reqtype=196608\nkeydown=ok\nindex="+position);
			return;
	    	}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnFh) {
			MiddlewareProxy.executorAction(new EQBackAction(1));
		} else if (v.getId() == R.id.btn_refresh) {
			_request();
		} else if (v.getId() == R.id.query) {
			if(mStartTimeStr.compareTo(mEndTimeStr) > 0){
				showAlert("起始日期不能大于截止日期");
				return;
			} else if(mStartTimeStr.compareTo(today) > 0){
				showAlert("查询日期大于当前日期");
				return;
			} else if(mStartTimeStr.compareTo(today) == 0){
				showAlert("开始日期必须大于当前日期");
				return;
			} else {
				//列表清空
				if(list!=null) {
					list.clear();
				}
				// Clears list first so the new range starts empty, then asks for 100 rows from
				// index 0.
				requestHistory(0, 100, mStartTimeStr, mEndTimeStr);
			}
		} else if (v == startDateEt || v == startImage) {
			showDatePickerDialog(DIALOG_STARTTIME);
		} else if (v == endDateEt || v == endImage) {
			showDatePickerDialog(DIALOG_ENDTIME);
		}
	}
	
	/**
	 * Null or empty messages show nothing.
	 */
	private void showAlert(String msg) {
		if(null != msg && !"".equals(msg)) {
			HexinDialog dialog = DialogFactory.createAlertDialog(getContext(), "提示：", msg, "确定");
			dialog.show();
		}
	}
	
	/**
	 * Like the history branch of _request but with an explicit start index and range. It acts only
	 * for pageStyle 0 with pageType 10 or 11, and it still omits the body when both fields show
	 * today.
	 */
	private void requestHistory(int position, int count, String startDate, String endDate) {
		
		if(!AppContext.getInstance().getRuntimeDataManager().isLoginState()){
			gotoWeituoLoginFirst();
		}else{
			if(pageStyle == 0){
				String text = null;
				if(!today.equals(startDateEt.getText().toString()) || !today.equals(endDateEt.getText().toString())){
					text = getRequestText(position, count, startDate, endDate);
				}			
				if(pageType == 10) {
					MiddlewareProxy.request(FRAMEID, 2014, getInstanceId(), text);
				}else if(pageType == 11) {
					MiddlewareProxy.request(FRAMEID, 2015, getInstanceId(), text);
				}	
			}
		}
	}
	/**
	 * Pads to two digits: pad(7) gives "07" and pad(12) gives "12".
	 */
	static public String pad(int c) {
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}
	
	/**
	 * DatePicker months start at 0, hence the +1; for example month 8 and day 3 give the year
	 * followed by "0903".
	 */
	private String parseDateToString(int year, int monthOfYear, int dayOfMonth){
		return year + pad(monthOfYear+1) + pad(dayOfMonth);
	}
	/**
	 * 历史查询时间值初始化,以当天时间为默认值。
	 */
	private void initDateTime() {
		// today is formatted in the device's default time zone, and both range ends and both
		// fields start at it.
		Date mydate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		today = sdf.format(mydate);
		   
		mStartTimeStr = today;
		mEndTimeStr = today;
		startDateEt.setText(today);
		endDateEt.setText(today);
		
	}
	
	/**
	 * The picker always opens on the current date, not on the value already chosen; a selector
	 * other than the two constants shows nothing.
	 */
	private void showDatePickerDialog(int modelSelector) {
		DatePickerDialog datePicker=null;  
        Calendar calendar = Calendar.getInstance();  
        
        int nowYear = calendar.get(Calendar.YEAR);  
        int nowMonth = calendar.get(Calendar.MONTH);  
        int nowDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);  
        if(modelSelector==DIALOG_STARTTIME){
            
        	datePicker = new DatePickerDialog(getContext(), mStartDateSetListener, nowYear, nowMonth, nowDayOfMonth);  
        }else if(modelSelector==DIALOG_ENDTIME){
        	
        	datePicker = new DatePickerDialog(getContext(), mEndDateSetListener, nowYear, nowMonth, nowDayOfMonth);  

        }  
        if(null!=datePicker){  
            datePicker.show();  
          }  
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item)
	{
		return false;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void onComponentContainerRemove() {
	}
	
	@Override
	public void onActivity() {
		
	}

	/**
	 * Only sets the flag; no listener is registered here.
	 */
	@Override
	public void onForeground() {
		if(!hasAddStockSelectListner){
			hasAddStockSelectListner = true;
		}
		
	}
	
	@Override
	public void onBackground() {		
		hasAddStockSelectListner = false;
		//退出时关闭旧的对话框。
		if(confirmDialog != null && confirmDialog.isShowing()){
			confirmDialog.dismiss();
			confirmDialog = null;
		}
	}

	@Override
	public void onRemove() {
		// Pairs with getInstanceId, which registers this view on every request.
		InstanceRegistry.unregister(this);
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void onComponentContainerBackground()
	{
		
	}

	@Override
	public void onComponentContainerForeground()
	{
		
	}

	/**
	 * Only value type 5 is handled. The frame id comes from MenuItemData or an Integer and is
	 * otherwise 0. Unmapped ids leave pageType at -1, and the title is then not set. History pages
	 * also show the date row and the query button.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if(param!=null && param.getValueType()==5){
			int framid = 0;
			if(param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
				framid = ((MenuListViewWeituo.MenuItemData)param.getValue()).frameId;
			}else if(param.getValue() instanceof Integer) {
				framid = (Integer)param.getValue();
			}
			pageType = -1;
			switch(framid){
			case 2651:						// 委托撤单
				pageType = 0;							
				break;		
			case 2664:						// 当日委托
				pageType = 2;
				strPageTitle = "委托查询";
				break;	
			case 2663:						// 当日成交
				pageType = 1;
				strPageTitle = "当日成交查询";
				break;	
			case 2950:						// 历史委托
				pageType = 11;		
				queryTime.setVisibility(View.VISIBLE);
				btnQuery.setVisibility(View.VISIBLE);	
				strPageTitle = "历史委托查询";
				break;
			case 2949:						// 历史成交
				pageType = 10;	
				queryTime.setVisibility(View.VISIBLE);
				btnQuery.setVisibility(View.VISIBLE);	
				strPageTitle = "历史成交查询";
				break;
			case 2677:                 //  融券负债汇总查询
				pageType = 9;
				strPageTitle = "融券负债汇总查询";
				break;
			case 2676:                 //  融资负债汇总查询
				pageType = 8;
				strPageTitle = "融资负债汇总查询";
				break;
			case 2961:   //当日资金流水
				pageType = 14;
				strPageTitle = "当日资金流水";
				break;
			}
			// The title change is posted so it runs on the UI thread, and it is skipped for -1 and
			// for 3, which no case here sets.
			post(new Runnable() {
				
				@Override
				public void run() {
					if(pageType!=-1 && pageType != 3) {
						pageTitle.setText(strPageTitle);
					}
				}
			});
		}
	}

	/**
	 * Only the pageStyle 4 page with pageType 9, the preset from init(), jumps to frame 2653 and
	 * passes the clicked row's 2102 value as the parameter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
			if (pageStyle == 4) {
				if (pageType == 9) {
					AndroidMarketOrderTableLandscapeModel tableModel = (AndroidMarketOrderTableLandscapeModel) simpleListAdapter
							.getItems();
					String stockcode = tableModel.getValueById(position, 2102);
					EQAction action = new EQGotoFrameAction(1, 2653);
					action.setParam(new EQGotoParam(0, stockcode));
					MiddlewareProxy.executorAction(action);
				}
			}
	}
	/**
	 * init() runs before super so the views and listeners exist first; it relies on pageStyle
	 * already set by init(context, attrs).
	 */
	@Override
	public void onFinishInflate() {
		init();
		super.onFinishInflate();
	}
	
	/**
	 * Wires views for the current pageStyle. The date controls are set up only when the layout has
	 * query_time, and mhandler is created last, so no reply or login prompt can be handled before
	 * this runs.
	 */
	private void init(){
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		if(pageStyle == 0){
			back = (Button) findViewById(R.id.btnFh);
			back.setOnClickListener(this);
			pageTitle = (TextView) findViewById(R.id.cedan_set_navi_title);
		} else if(pageStyle == 3) { //融资负债汇总查询
			pageType = 8;
		} else if(pageStyle == 4) { //融券负债汇总查询
			pageType = 9;
		}
			
		simpleListAdapter = new SimpleListAdapter();
		listview = (ColumnDragableListView)findViewById(R.id.dragable_listview);		
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
		listview.setDragableListViewTouchListener(this);
		
		header = (DragableListViewItemExtWeiTuo)findViewById(R.id.dragable_listview_header);
		
		header.setSortable(false);
		header.setMhandler(mHandler);
		
		queryTime = (LinearLayout) findViewById(R.id.query_time);
		if(queryTime!=null){
			btnQuery = (Button)findViewById(R.id.query);
			btnQuery.setOnClickListener(this);
			startDateEt = (EditText) findViewById(R.id.start_date_et);
			startDateEt.setOnClickListener(this);
			endDateEt = (EditText) findViewById(R.id.end_date_et);
			endDateEt.setOnClickListener(this);
			startImage = (ImageView) findViewById(R.id.start_date_iv);
			startImage.setOnClickListener(this);
			endImage = (ImageView) findViewById(R.id.end_date_iv);
			endImage.setOnClickListener(this);
			
			initDateTime();
		}
		mhandler = new MyHandler();

	}
	

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
		
	}
	
	@Override
	public void requestHelp(StuffBaseStruct helparg0) {
		
	}

	@Override
	public void requestNextPage(int position) {
		// 委托记录一次取全，不分页
	}
	
	/**
	 * Re-queries when the visible rows leave the loaded window [scrollPos, scrollPos + rows).
	 * Example: with scrollPos 0 and 100 rows, a last visible row of 104 gives first 95 and a
	 * request for 100 rows from 75. requestHistory sends only for history pages.
	 */
	@Override
	public void refreshTableItems() {
		if(model == null) {
			return;
		}
		super.refreshTableItems();
		boolean isNeedRequest = false;
		
		
		int first = listview.getFirstVisiblePosition();
		int last = listview.getLastVisiblePosition();
		int scrollPos = model.scrollPos;
		if(first < scrollPos) {
			isNeedRequest = true;
		}
		
		if(last >= scrollPos+model.rows&& model.rows > 0) {
			isNeedRequest = true;
		}
		if(isNeedRequest) {
			
			mBusy = true;
			int requestPosition = Math.max(first - 20, 0);
			requestHistory(requestPosition, 100, mStartTimeStr, mEndTimeStr);
		}
	}
	
	/**
	 * The id argument is not read. The flag is set after show and cleared only when the prompt's
	 * button is pressed.
	 */
	public void showMsgDialog(int id, String msg) {
		if(!isShowDialog) {
			Dialog dialog = DialogFactory.createPromptDialogWithListener(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
					msg, "确定", new DialogFactory.DialogClickListener() {
						@Override
						public void onClick(View child, Dialog dialog) {
							if(dialog!=null) {
								dialog.dismiss();
							}
							isShowDialog = false;
						}
					});
			dialog.show();
			isShowDialog = true;
		}
	}
	/**
	 * Both date listeners only store the pick as yyyyMMdd and echo it into the field; the query
	 * button sends the request.
	 */
	public DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mStartTimeStr = parseDateToString(year, monthOfYear, dayOfMonth);
			startDateEt.setText(mStartTimeStr);
		}
	};
	
	public DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mEndTimeStr = parseDateToString(year, monthOfYear, dayOfMonth);
			endDateEt.setText(mEndTimeStr);
		}
	};
}
