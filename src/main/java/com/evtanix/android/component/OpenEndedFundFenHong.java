/*
 * A page for looking up open-ended funds and changing how their dividends are paid.
 * onPageFinishInflate binds the list, the name and setting labels, the code field, the spinner and
 * the submit button. request() asks for a fund list, and leaving the code field asks for that
 * fund's details. receive() turns server replies into FenHongItem objects or a text message and
 * posts them to FenHongHandler, which updates the views. Submitting sends the code, the spinner
 * position and the fund name. instanceId is registered again before each request and is shared by
 * all of them.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import unnamed.QuoteMessage;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;

public class OpenEndedFundFenHong extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener,PageLifecycle,DataReceiver{
	
	/*
	 *  基金查询返回的属性，对应需要自己需要的长度
	 */
	private static final int[] codeIds = {2607, 2606, 2121, 2607};
	
	private FenHongListAdapter listAdapter;
	
	private ListView fundListView;

	private TextView fundNameText;
	
	private TextView currentSettingText;
	
	private EditText fundCodeEdit;
	
	private Spinner dividendSpinner;
	
	private Button submitButton;
	
	/**
	 * Created on the first QuoteMessage and reused afterwards, with its four fields overwritten by
	 * each later detail reply.
	 */
	private FenHongItem detailInfo;
	
	/**
	 * Set by getInstanceId before each send, and left at -1 if registration throws.
	 */
	private int instanceId ;
	
	private FenHongRequest dataRequest ;
	
	/**
	 * Also read by FenHongListAdapter through page.items; table replies only append to it, so a
	 * second list reply adds its rows after the existing ones.
	 */
	private ArrayList items = null;
	
	/**
	 * Spinner position kept by DividendSelectListener; starts at 0 and is sent as ctrlvalue_1 on
	 * submit.
	 */
	private int selectedIndex = 0;
	
	/**
	 * Created with the view, so new Handler() binds to the Looper of the thread that builds the
	 * page; messages from receive() are handled there.
	 */
	public Handler handler = new FenHongHandler(this);
	

	public OpenEndedFundFenHong(Context context) {
		this(context, null);
		init();
	}

	public OpenEndedFundFenHong(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
	}
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void onPageFinishInflate() {
		// Views are bound here and not in a constructor, so onClick, onItemClick, onTouchEvent and
		// the focus listener all expect this to have run first. The adapter reads items only when
		// asked, so the list can be created after the adapter is built.
		fundListView = (ListView)findViewById(R.id.fh_DataListView);
		fundListView.setOnItemClickListener(this);
		listAdapter = new FenHongListAdapter(this, null);
		items = new ArrayList();
		fundListView.setAdapter(listAdapter);
		
		fundNameText = (TextView)findViewById(R.id.fh_fund_name_tv);
		currentSettingText = (TextView)findViewById(R.id.fh_current_settig_tv);
		submitButton = (Button)findViewById(R.id.set_bt);
		submitButton.setOnClickListener(this);
		fundCodeEdit = (EditText)findViewById(R.id.fh_fund_Code_et);
		fundCodeEdit.setOnFocusChangeListener(new	FundCodeFocusListener(this));
		dividendSpinner = (Spinner)findViewById(R.id.fenghongfangshi_sp);
		dividendSpinner.setOnItemSelectedListener(new	DividendSelectListener(this));
		
	}

	@Override
	public void onRemove() {
		// Once the adapter is null, a later message 2 skips the refresh; unregistering removes
		// this page from InstanceRegistry.
		if (listAdapter != null) {
			listAdapter = null;
		}
		InstanceRegistry.unregister(this);

	}

	@Override
	public void onClick(View view) {
		if(view == submitButton){
			// Clearing focus fires FundCodeFocusListener, which sends a lookup for the typed code
			// before the checks below.
			fundCodeEdit.clearFocus();
			if(fundCodeEdit.getText().toString() == null || "".equals(fundCodeEdit.getText().toString())){
				showAlertDialog("错误", "请先输入证券代码", false);
				return ;
			}
			// The name label is filled only by a detail reply or a list tap, so a code the server
			// never resolved shows this error instead of being sent.
			if(fundNameText.getText().toString() == null || "".equals(fundNameText.getText().toString())){
				showAlertDialog("错误", "该基金不存在", false);
				return ;
			}
			String fundCode = fundCodeEdit.getText().toString();
			String fundName = fundNameText.getText().toString();
			getInstanceId();
			// The body is key=value lines joined by CRLF: reqtype, ctrlcount 3, then the id/value
			// pairs 128 code, 131 spinner position and 129 name. For example, code 000001,
			// position 1 and name A give ctrlvalue_0=000001, ctrlvalue_1=1, ctrlvalue_2=A.
			StringBuilder requestMsg = new StringBuilder();
			requestMsg.append("reqtype=").append(327680);
			requestMsg.append("\r\nctrlcount=").append(3);
			requestMsg.append("\r\nctrlid_0=").append(128);
			requestMsg.append("\r\nctrlvalue_0=").append(fundCode);
			requestMsg.append("\r\nctrlid_1=").append(131);
			requestMsg.append("\r\nctrlvalue_1=").append(selectedIndex);
			requestMsg.append("\r\nctrlid_2=").append(129);
			requestMsg.append("\r\nctrlvalue_2=").append(fundName);
			Log.i("zcy", "my reques====t===="+requestMsg.toString());
			RequestSender.sendAsync(2632, 1849, instanceId,requestMsg.toString());
						
		}
		
	}
	
	
	/**
	 * 获取InstanceId
	 */
	public void getInstanceId(){
		// Preset to -1 so that a failed registration leaves -1 instead of the previous id.
		instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 组织请求数据
	 */
	private String buildRequestBody(int instanceId){
		// Builds "reqctrl=1854", CRLF, "rowcount=40", CRLF: list control 1854 with 40 rows.
		StringBuilder param = new StringBuilder();
		param.append("reqctrl=").append(1854);
		param.append("\r\n").append("rowcount=").append(40);
		param.append("\r\n");
		return param.toString();
	}
	
	/**
	 * 取字符串的第2行（通常为数据内容）
	 * 
	 * @param text
	 *            需要解析的字符串
	 * @return 截取的字符串
	 */
	private String extractSecondLine(String text){
		// Splits on \n only. For example, "Name\nABC" gives "ABC"; null or single-line input gives
		// null.
		if (text != null) {
			String[] values = text.split("\n");
			if (values.length > 1 && values[1] != null) {
				return values[1];
			}
		}
		return null;
	}
	@Override
	public void receive(StuffBaseStruct arg0) {
		Log.i("zcy", "my receive========================");
		// Marks the current instance active first, for every reply type.
		InstanceRegistry.activate(instanceId);

		// A text reply registers a new id, builds a FenHongRequest and posts what 3, so the
		// handler shows its caption and content in a dialog.
		if (arg0 instanceof StuffTextStruct) {
			Log.i("zcy", "TextStruct");
			StuffTextStruct structText = (StuffTextStruct) arg0;
			Log.i("zcy", "Caption===" + structText.getCaption());
			Log.i("zcy", "Content===" + structText.getContent());
			Log.i("zcy", "Type===" + structText.getType());
			getInstanceId();
			dataRequest = new FenHongRequest(this.getContext(), instanceId,1851,2632,0);
			Message m = new Message();
			m.what = 3;
			m.obj = structText;
			handler.sendMessage(m);
		}
		// Control ids 129, 128, 132 and 130 give the name, code, type and mode, each taken from
		// the second line of the control's string; the ids 128 and 129 match those used in the
		// submit body. Posts what 1 with detailInfo.
		if (arg0 instanceof QuoteMessage) {
			Log.i("zcy", "StuffCtrlStruct");
			QuoteMessage bean = (QuoteMessage) arg0;
			Log.i("zcy", "StuffCtrlStruct ctrlCount===" + bean.getCtrlCount());
			
			if(detailInfo == null){
				detailInfo = new FenHongItem(this);
			}
			//基金名称
		    detailInfo.setFundName(this.extractSecondLine(bean.getString(129)));
			//基金代码
			detailInfo.setFundCode(this.extractSecondLine(bean.getString(128)));
		    //股票类型
			detailInfo.setFundType(this.extractSecondLine(bean.getString(132)));
			//分红方式
			detailInfo.setDividendMode(this.extractSecondLine(bean.getString(130)));
			Message m = new Message();
			m.what = 1;
			m.obj = detailInfo;
			handler.sendMessage(m);
		}
		// Each table row becomes a new FenHongItem appended to items. The mode is set to the fixed
		// text 无 whenever column codeIds[3] exists, not read from that column. Message 2 carries
		// no object, because the adapter reads items itself.
		if (arg0 instanceof TableResponse && codeIds != null) {
			TableResponse structTable = (TableResponse) arg0;
			structTable.getColumn(0);
			int rowCount = structTable.getRowCount();
			int colCount = codeIds.length;
			if(items == null){
				items = new ArrayList();
			}
			// Every looked-up column is indexed by row i, so each present column must hold at
			// least rowCount entries.
			for (int i = 0; i < rowCount; i++) {
				FenHongItem scfd = new FenHongItem(this);
				for (int j = 0; j < colCount && j < codeIds.length; j++) {
					//基金名称
					String[] tempArr3 = structTable.getColumn(codeIds[0]);
					if(tempArr3 != null){
						scfd.setFundName(tempArr3[i]);
					}
					//基金代码
					String[] tempArr = structTable.getColumn(codeIds[1]);
					if(tempArr != null){
						scfd.setFundCode(tempArr[i]);
					}
					//股票类型
					String[] tempArr2 = structTable.getColumn(codeIds[2]);
					if(tempArr2 != null){
						scfd.setFundType(tempArr2[i]);
					}
					//分红方式
					String[] tempArr4 = structTable.getColumn(codeIds[3]);
					if(tempArr4 != null){
						scfd.setDividendMode("无");
					}
				}
				
				items.add(scfd);
			}
			Message m = new Message();
			m.what = 2;
			handler.sendMessage(m);
		}
		
	}

	@Override
	public void request() {
		// Registers before building the body, so replies to this list request reach the current
		// instanceId.
		getInstanceId();
		Log.i("zcy", "my request"+buildRequestBody(instanceId));
		RequestSender.sendRequest(2632, 1854, instanceId,buildRequestBody(instanceId));
	}

	/**
	 * With ischange false there is one confirm button that only closes the dialog. With true,
	 * confirm runs request() again through ConfirmClickListener, and a cancel button is added.
	 */
	private void showAlertDialog(String title,String message,boolean ischange) {   

		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());

		builder.setTitle(title);

		builder.setMessage(message);
		
		if(!ischange){

		builder.setPositiveButton("确认", null);
		
		}else{
			builder.setPositiveButton("确认", new ConfirmClickListener(this));
		}

		if (ischange) {

			builder.setNegativeButton("取消", null);

		}

		builder.create();

		builder.show();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes items directly, which matches the rows shown because getCount and
		// getItem read the same list. Setting the code text does not fire a lookup, since focus
		// does not change.
		FenHongItem selected = (FenHongItem) items.get(position);
		String text = selected.getFundName();
		fundNameText.setText(text);
		text = selected.getDividendMode();
		currentSettingText.setText(text);
		text = selected.getFundCode();
		fundCodeEdit.setText(text);
		
	}
	
	 /**
	  * A touch that reaches the page itself clears the code field's focus, which starts the lookup
	  * in FundCodeFocusListener.
	  */
	 public boolean onTouchEvent(MotionEvent event) {
		 fundCodeEdit.clearFocus();
		 return super.onTouchEvent(event);
	    }

	/**
	 * 基金条目：名称、代码、类型、分红方式
	 */
	private static class FenHongItem {
		/**
		 * Plain holder for the four displayed strings; the page argument is not stored.
		 */
		private String fundName;
		private String fundCode;
		private String fundType;
		private String dividendMode;

		FenHongItem(OpenEndedFundFenHong page) {
		}

		public String getFundName() {
			return fundName;
		}

		public void setFundName(String fundName) {
			this.fundName = fundName;
		}

		public String getFundCode() {
			return fundCode;
		}

		public void setFundCode(String fundCode) {
			this.fundCode = fundCode;
		}

		public String getFundType() {
			return fundType;
		}

		public void setFundType(String fundType) {
			this.fundType = fundType;
		}

		public String getDividendMode() {
			return dividendMode;
		}

		public void setDividendMode(String dividendMode) {
			this.dividendMode = dividendMode;
		}
	}

	/**
	 * 基金列表适配器：显示页面的 items
	 */
	private static class FenHongListAdapter extends BaseAdapter {
		/**
		 * Keeps no list of its own: every call reads page.items, so appended rows appear after
		 * notifyDataSetChanged.
		 */
		private final OpenEndedFundFenHong page;

		FenHongListAdapter(OpenEndedFundFenHong page, ArrayList data) {
			this.page = page;
		}

		private ArrayList getData() {
			return page.items;
		}

		@Override
		public int getCount() {
			// Reports 0 rows while items is null.
			return getData() == null ? 0 : getData().size();
		}

		@Override
		public Object getItem(int position) {
			return getData().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(page.getContext()).inflate(
						android.R.layout.simple_list_item_2, parent, false);
			}
			FenHongItem item = (FenHongItem) getItem(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(
					item.getFundName() + " " + item.getFundCode());
			((TextView) convertView.findViewById(android.R.id.text2)).setText(
					item.getFundType() + " " + item.getDividendMode());
			return convertView;
		}
	}

	/**
	 * what 1：填入查询到的基金名称和当前分红方式；what 2：刷新基金列表；what 3：提示服务器返回的文字
	 */
	private static class FenHongHandler extends Handler {
		private final OpenEndedFundFenHong page;

		FenHongHandler(OpenEndedFundFenHong page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				FenHongItem item = (FenHongItem) msg.obj;
				// Skips the update if a detail arrives before the views are bound;
				// currentSettingText is bound in the same pass as fundNameText.
				if (page.fundNameText != null && item != null) {
					page.fundNameText.setText(item.getFundName());
					page.currentSettingText.setText(item.getDividendMode());
				}
				break;
			case 2:
				// Null after onRemove, so a late table reply does not touch a removed page.
				if (page.listAdapter != null) {
					page.listAdapter.notifyDataSetChanged();
				}
				break;
			case 3:
				StuffTextStruct text = (StuffTextStruct) msg.obj;
				page.showAlertDialog(text.getCaption(), text.getContent(), false);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 分红查询请求的参数：实例id、页面id、帧id和标志
	 */
	private static class FenHongRequest {
		/**
		 * Takes the ids but stores none of them.
		 */
		FenHongRequest(Context context, int instanceId, int pageId, int frameId, int flag) {
		}
	}

	/**
	 * 代码输入框失去焦点时，按输入的代码查询基金名称和当前分红方式
	 */
	private static class FundCodeFocusListener implements View.OnFocusChangeListener {
		private final OpenEndedFundFenHong page;
		private String lookedUpCode;

		FundCodeFocusListener(OpenEndedFundFenHong page) {
			this.page = page;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			String code = page.fundCodeEdit.getText().toString();
			// Acts only when focus is lost and the code is non-empty. The name label is cleared
			// only when the code differs from the last lookup, so submit fails until a new reply
			// fills it; e.g. changing 000001 to 000002 blanks the name. The lookup is resent even
			// for an unchanged code.
			if (!hasFocus && !"".equals(code)) {
				if (!code.equals(lookedUpCode)) {
					page.fundNameText.setText("");
				}
				lookedUpCode = code;
				page.getInstanceId();
				RequestSender.sendAsync(2632, 1849, page.instanceId,
						"ctrlcount=1\r\nctrlid_0=128\r\nctrlvalue_0=" + code);
			}
		}
	}

	/**
	 * 记录选中的分红方式序号，提交时作为 ctrlvalue_1 发送
	 */
	private static class DividendSelectListener implements AdapterView.OnItemSelectedListener {
		private final OpenEndedFundFenHong page;

		DividendSelectListener(OpenEndedFundFenHong page) {
			this.page = page;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Saves only the position; the item's text is never read.
			page.selectedIndex = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * 确认后重新查询基金列表
	 */
	private static class ConfirmClickListener implements DialogInterface.OnClickListener {
		private final OpenEndedFundFenHong page;

		ConfirmClickListener(OpenEndedFundFenHong page) {
			this.page = page;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Runs the list request again, and the table reply appends its rows to items.
			page.request();
		}
	}

}
