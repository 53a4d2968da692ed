/*
 * A trading screen that lists the rows returned by a table query, lets the user tick rows and type
 * a quantity for each, and submits every non-zero quantity in one request. initArrayData allocates
 * one ApplyItem per row, the adapter's setValue copies code, name and extra info from the table
 * into that slot, and a TextWatcher writes the typed quantity back into it. Listeners post
 * messages to MyUIHandler, which toggles the OK button, each row's input area and the data or
 * no-data layouts. A feature value of 10000 selects the ZJBJ variant, and a runtime parameter
 * naming frame 3855 selects the XY variant; both change what the request carries.
 */
package com.evtanix.android.weituo.xgsgnew;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabRelativeLayoutC;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.base.NetComponent;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ViewHolder;

public class StockApplyFqsbOrZjbj extends MTabRelativeLayoutC implements ComponentContainer, OnClickListener {

	/**
	 * 数据信息为空
	 */
	public static final int HANDLER_NO_DATA = 4;
	/**
	 * 数据信息不为空
	 */
	public static final int HANDLER_HAVE_DATA = 5;
	/**
	 * 确定按钮不可用
	 */
	public static final int HANDLER_BUTTON_DISENABLED = 3;
	/**
	 * 确定按钮可用
	 */
	public static final int HANDLER_BUTTON_ENABLED = 2;
	/**
	 * 选中
	 */
	public static final int HANDLER_CHECKED = 0;
	/**
	 * 未选中
	 */
	public static final int HANDLER_UN_CHECKED = 1;
	/**
	 * 没有符合条件的数据
	 */
	public static final int HANDLER_NO_NUMBER = 6;
	
	/**
	 * 普通账户页面的frameid
	 */
	public static final int FRAMEID_FQSB_OR_BJZJ = 3852;
	/**
	 * 融资融券的frameid
	 */
	public static final int FRAMEID_FQSB_OR_BJZJ_XY = 3855;
	
	/**
	 * 默认字符串
	 */
	public static final String DEFALUT_STR = "--";
	public static final int DEFALUT_INTEGER = 0;
	/** 默认整数对应的字符串 */
	public static final String DEFALUT_INTEGER_STR = "0";

	/** 表格ui线程处理器 */
	public MyUIHandler mHandler = new MyUIHandler();
	/** 提示信息文本 */
	public TextView msgTv;
	/** 关闭提示信息的文本 */
	public TextView deleteTv;
	/** 提交申报的pageid */
	public static final int PAGEID_FQSB_OR_BJZJ = 20439;
	/** 获取证券信息*/
	public static final int PAGEID_ZQXX = 20440;
	/** 无数据时显示的布局 */
	public LinearLayout noDataLy;
	/** 展示表格的布局 */
	public RelativeLayout dataRl;
	/** 提示信息布局 */
	public RelativeLayout msgRl;
	/** 无数据时的提示文本 */
	public TextView noDataTv;
	/** 该页面对应的frame id**/
	public int frameId = FRAMEID_FQSB_OR_BJZJ;

	/** 是否是融资融券的页面*/
	public boolean isXY = false;

	/** 是否是变价增发*/
	public boolean isZJBJ = false;

	/** 查询zjTv内容的pageid*/
	public static final int PAGEID_ZJ = 20521;
	
	/** 展示查询结果的textview */
	public TextView zjTv;

	/** 确定按钮 **/
	public Button okBtn;
	
	public StockApplyFqsbOrZjbj(Context context, AttributeSet attrs ){
		super(context,attrs);
	}

	/**
	 * Holds per-row state outside the views, so values survive when the adapter rebinds a recycled
	 * row view; a volume of 0 means the row is left out of the submission.
	 */
	public class ApplyItem{
		public Boolean checked;
		public String stockName;
		public String stockCode;
		public int volume;
		public String extraInfo;
		
		private ApplyItem(){
			checked = false;
		}
	}
	
	/**
	 * Indexed by table row position and allocated only in initArrayData when rowcount > 0, so it
	 * is null before the first non-empty reply and again after onRemove.
	 */
	public ApplyItem[] StructModes;


	/**
	 * 自定义Handler
	 */
	public class MyUIHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			switch (msg.what){
			case HANDLER_CHECKED:
			case HANDLER_UN_CHECKED:
				// obj carries the row's ViewHolder. Unchecking clears the quantity text, which
				// runs the row's TextWatcher empty branch: volume drops to 0 and
				// HANDLER_BUTTON_DISENABLED is posted.
				if(msg.obj != null){
					ViewHolder viewHolder = (ViewHolder) msg.obj;
			        LinearLayout ly = (LinearLayout)viewHolder.getView(R.id.weituo_stock_apply_fqsb_or_zjbj_ly);
			        ly.setVisibility(msg.what==HANDLER_CHECKED?View.VISIBLE:View.GONE);
			        EditText et = (EditText)viewHolder.getView(R.id.weituo_stock_apply_fqsb_or_zjbj_volumn_et);
			        if(msg.what == HANDLER_UN_CHECKED){
			        	et.setText("");
			        }else{
			        	et.requestFocus();
			        }
				}
				break;
			case HANDLER_BUTTON_ENABLED:
				if(!okBtn.isEnabled()){
					setOkButtonEnable(true);
				}
				break;
			case HANDLER_BUTTON_DISENABLED:
				// The button is disabled only when no row still has a quantity; with quantities
				// 100 and 200, clearing the 200 leaves a sum of 100, so OK stays enabled.
				if(getSumVolumn() == 0){
					setOkButtonEnable(false);
				}
				break;
			case HANDLER_NO_DATA:
				dataRl.setVisibility(View.GONE);
				noDataLy.setVisibility(View.VISIBLE);
				// In the ZJBJ variant the underlined link text is hidden as well, leaving only the
				// rest of the no-data layout.
				if(isZJBJ){
					noDataTv.setVisibility(View.GONE);
				}
				break;
			case HANDLER_HAVE_DATA:
				dataRl.setVisibility(View.VISIBLE);
				noDataLy.setVisibility(View.GONE);
				break;
			case HANDLER_NO_NUMBER://没有符合条件的数据
				Toast.makeText(getContext(), "您没有符合要求的委托！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		noDataLy = (LinearLayout) findViewById(R.id.weituo_stock_apply_fqsb_or_zjbj_nodata_ly);
		noDataTv = (TextView)findViewById(R.id.weituo_stock_apply_fqsb_or_zjbj_nodata_gz_tv);
		// The underline flag makes the no-data text look like a link; a click on it, like a click
		// on msgTv, opens frame 3853 through onClick.
		TextPaint tp = noDataTv.getPaint();
		tp.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tp.setAntiAlias(true);
		noDataTv.setOnClickListener(this);
		dataRl = (RelativeLayout) findViewById(R.id.weituo_stock_apply_fqsb_or_zjbj_rl);
		msgRl  = (RelativeLayout)findViewById(R.id.weituo_stock_apply_fqsb_or_zjbj_msg_tip);
		msgTv = (TextView)findViewById(R.id.weituo_stock_apply_fqsb_or_zjbj_msg_text);
		msgTv.setOnClickListener(this);
		deleteTv = (TextView)findViewById(R.id.weituo_stock_apply_fqsb_or_zjbj_delete_text);
		deleteTv.setOnClickListener(this);
		
		zjTv = (TextView)findViewById(R.id.weituo_stock_apply_fqsb_or_zjbj_zj_tv);
		okBtn = (Button)findViewById(R.id.weituo_stock_apply_fqsb_or_zjbj_ok_btn);
		okBtn.setOnClickListener(this);
		// OK starts disabled; it is enabled once a quantity is typed into any row.
		setOkButtonEnable(false);
		
		// A missing setting reads as 0 and keeps the normal variant; isZJBJ is set only here, at
		// inflate time.
		if(MiddlewareProxy.getFunctionManager().getIntValue("xgsg_is_zjbj_type", 0) == 10000){
			isZJBJ = true;
		}
		
		if(isZJBJ) msgRl.setVisibility(View.GONE);
		
	}
	
	/**
	 * Lists each row whose volume is above 0; when no row qualifies it posts HANDLER_NO_NUMBER and
	 * shows no dialog. The local okBtn below is the dialog's button, not the screen's field.
	 */
	private void createConfirmDialog(){
		String strOk = getResources().getString(R.string.button_ok);
		String strCancel = getResources().getString(R.string.button_cancel);
		
		Resources res = getContext().getResources();
		String title = res.getString(R.string.fqrg_confirm_title);
		String typeStr = res.getString(R.string.fqrg_confirm_type);
		String volumnStr = res.getString(R.string.fqrg_confirm_volumn);
		if(isZJBJ) {
			title = res.getString(R.string.zjbj_confirm_title);
			typeStr = res.getString(R.string.zjbj_confirm_type);
			volumnStr = res.getString(R.string.zjbj_confirm_volumn);
		}
		
		StringBuffer sb = new StringBuffer("");
		sb.append("业务类型  ").append(typeStr).append("\n\n");
		// Counts rows with no quantity; when this equals the row count, nothing would be
		// submitted.
		int hasNo = 0;
		for(int i=0;i<StructModes.length;i++){
			
			if(StructModes[i].volume > 0){
				sb.append("证券名称  ").append(StructModes[i].stockName).append(" ").append(StructModes[i].stockCode).append("\n");
				sb.append(volumnStr).append(StructModes[i].volume).append("\n\n");
			}else{
				hasNo ++;
			}
		}
		if(hasNo == StructModes.length){
			mHandler.sendEmptyMessage(HANDLER_NO_NUMBER);
			return ;
		}
		sb.append("您是否确认以上信息？");
		final Dialog dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) sb.toString(), strCancel,strOk);

		Button okBtn = (Button)dialog.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request string is built at click time, so it reflects the quantities as they
				// stand when the user confirms.
				request0(PAGEID_FQSB_OR_BJZJ, getRequestStr());

				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		Button cancelBtn = (Button)dialog.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 获得请求字符串
	 */
	private String getRequestStr(){
		// Builds four parallel comma lists; each row with volume > 0 appends to all four, so
		// entries line up by index. With rows A(600000, 100), B(volume 0), C(000001, 200), key
		// 2012 gets "600000,000001" and key 2014 gets "100,200".
		StringBuffer stockCodes = new StringBuffer("");
		StringBuffer volumns = new StringBuffer("");
		StringBuffer stockNames = new StringBuffer("");
		StringBuffer stockExtras = new StringBuffer("");

		for(int i=0;i<StructModes.length;i++){

			if(StructModes[i].volume > 0){
				stockNames.append(StructModes[i].stockName).append(",");
				stockCodes.append(StructModes[i].stockCode).append(",");
				volumns.append(StructModes[i].volume).append(",");
				stockExtras.append(StructModes[i].extraInfo).append(",");
			}
		}

		RequestParams requestParm = RequestParamFactory.create();

		requestParm.put(2012, removeEndChar(stockCodes));
		requestParm.put(2013, removeEndChar(stockNames));
		requestParm.put(2014, removeEndChar(volumns));

		// The extra-info list is sent only in the ZJBJ variant, and the "rzrq" marker only for the
		// XY variant.
		if(isZJBJ) {
			requestParm.put(2015, removeEndChar(stockExtras));
		}
		
		if (isXY) {
			requestParm.put(2016, "rzrq");
		}
		
		return requestParm.parseString();
	}
	
	/**
	 * 得到融资融券的的请求字符串
	 */
	private String getRequestStrsXY(){
		// Used for both refresh queries; for a normal account it carries no entries.
		RequestParams requestParm = RequestParamFactory.create();
		if (isXY) {
			requestParm.put(2016, "rzrq");
		}
		return requestParm.parseString();
	}

	/**
	 * 获取填写的数量的总和
	 */
	private int getSumVolumn(){
		 // The catch also covers a null StructModes, in which case 0 is returned and
		 // HANDLER_BUTTON_DISENABLED disables the button.
		 int sum = 0;
		 try{
			 for(int i=0;i<StructModes.length;i++){
				 sum += StructModes[i].volume;
			 }
		 }catch (Exception e) {
			 e.printStackTrace();
		 }
		 return sum;
	}

	/** 点击事件的处理*/
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.weituo_stock_apply_fqsb_or_zjbj_ok_btn){//确定按钮
			createConfirmDialog();
		}else if(id == R.id.weituo_stock_apply_fqsb_or_zjbj_msg_text
				|| id == R.id.weituo_stock_apply_fqsb_or_zjbj_nodata_gz_tv){//点击跳转
			// Both the tip text and the underlined no-data text open frame 3853.
			MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3853));
		}else if(id == R.id.weituo_stock_apply_fqsb_or_zjbj_delete_text){//关闭提示信息
			msgRl.setVisibility(View.GONE);
		}
	}

	@Override
	public MTableAdapter initMTableAdapter(Context context) {
		// setValue runs on each bind of a row view and writes into StructModes[position], so
		// initArrayData must already have sized the array for this table.
		return new MTableAdapter(getContext(),R.layout.view_stock_apply_fqsb_or_zjbj_list_item) {

			@Override
			public void setValue(final ViewHolder viewHolder, MTableAdapter.TableRow2 t2,final int position) {
				
				List row2 = mTable.getRowPairs(position);
				GridView gridView = (GridView)viewHolder.getView(R.id.gridView);
				// Shows the row's label and value pairs from the table in two columns.
				gridView.setNumColumns(2);
			    gridView.setAdapter(new ArrayAdapter(StockApplyFqsbOrZjbj.this.getContext(),R.layout.view_otc_cc_gridview_text, row2));
			    
			    StructModes[position].stockCode = mTable.getCellOrDefault(position, 2102, "");  // 证券代码
			    StructModes[position].stockName = mTable.getCellOrDefault(position, 2103, "");  // 证券名称
			    StructModes[position].extraInfo = mTable.getCellOrDefault(position, 2945, "");  // 扩展信息

			    //数量动态提示的布局
			    final ImageView warningImg = (ImageView)viewHolder.getView(R.id.weituo_stock_apply_fqsb_or_zjbj_warning_iv);
			    final TextView warningTv = (TextView)viewHolder.getView(R.id.weituo_stock_apply_fqsb_or_zjbj_warning_tv);
			    EditText tv = (EditText)viewHolder.getView(R.id.weituo_stock_apply_fqsb_or_zjbj_volumn_et);
			    // A recycled EditText can still hold the watcher of the row it showed earlier,
			    // stored in its tag; removing it first stops that watcher writing this row's text
			    // into another row's slot.
			    try {
			        if(tv.getTag() != null){
			            tv.removeTextChangedListener((TextWatcher)tv.getTag());
			        }
			    }catch (Exception e){
			    }
			    TextWatcher textWatcher = new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					private void setVisibility(boolean isShow){
						if(isShow){
							warningImg.setVisibility(View.VISIBLE);
							warningTv.setVisibility(View.VISIBLE);
						}else{
							warningImg.setVisibility(View.INVISIBLE);
							warningTv.setVisibility(View.INVISIBLE);
						}

					}

					@Override
					public void afterTextChanged(Editable s) {
						if(s != null && !"".equals(s.toString())){
							try {
								// Field 2199 defaults to "0" and is compared with the typed
								// quantity: with "500", typing 600 shows the warning and 500 hides
								// it. If parseInt fails, volume keeps its old value and no message
								// is sent; if parseDouble fails, volume is already updated but no
								// message is sent.
								String strExtra = mTable.getCellOrDefault(position, 2199, "0");//如果说字段2199返回null值，用0代替
								StructModes[position].volume = Integer.parseInt(s.toString());
                                if (strExtra != null) {
                                    double extra = Double.parseDouble(strExtra);
                                    if (StructModes[position].volume > extra) {
                                        setVisibility(true);
                                    } else {
                                        setVisibility(false);
                                    }
                                }

                                mHandler.sendEmptyMessage(HANDLER_BUTTON_ENABLED);

                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
						}else{
							setVisibility(false);
							StructModes[position].volume = 0;
							mHandler.sendEmptyMessage(HANDLER_BUTTON_DISENABLED);
						}
					}
				};
			    tv.addTextChangedListener(textWatcher);
			    tv.setTag(textWatcher);
			    // Set after the new watcher is attached, so restoring a saved quantity re-runs
			    // afterTextChanged and updates the warning and the button; an empty value takes
			    // the branch that zeroes volume.
			    tv.setText(StructModes[position].volume!=0?String.valueOf(StructModes[position].volume):"");

			    //变价增发的设置
				if(isZJBJ){
					// The ZJBJ variant swaps the quantity label and hint for its own strings.
					TextView vlTv = (TextView)viewHolder.getView(R.id.weituo_stock_apply_fqsb_or_zjbj_volumn_tv);
					vlTv.setText(StockApplyFqsbOrZjbj.this.getContext().getResources().getString(R.string.zjbj_confirm_volumn));
					tv.setHint(StockApplyFqsbOrZjbj.this.getContext().getResources().getString(R.string.zjbj_confirm_volumn_hint));
				}
				
				CheckBox cb = (CheckBox)viewHolder.getView(R.id.weituo_stock_apply_fqsb_or_zjbj_cb);
				// The listener is attached before setChecked below so that restoring the saved
				// state posts the message that shows or hides the row's input area; CompoundButton
				// calls it only when the state actually changes.
				cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,                                  boolean isChecked) {
						StructModes[position].checked = isChecked;


						//勾选框改变时发送消息更改相应的布局
						Message msg=Message.obtain();
						msg.obj = viewHolder;
						if(isChecked){
							msg.what = HANDLER_CHECKED;
						}else{
							msg.what = HANDLER_UN_CHECKED;
						}
						mHandler.sendMessage(msg);
					}
				});
				
				cb.setChecked(StructModes[position].checked);
			}
			
		};
	}

	@Override
	public void initRequest() {

	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct struct = new TitleStruct();
		
		// The title-bar refresh icon calls refreshRequest(true), which clears the current contents
		// and disables OK before querying again.
		View v = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshRequest(true);
			}
		});
		if(isZJBJ){
            struct.setTitle(getContext().getResources().getString(R.string.zjbj_confirm_type));
		}else{
			struct.setTitle(getContext().getResources().getString(R.string.fqrg_confirm_type));
		}
        struct.setRightView(v);
		return struct;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public boolean handleTextDataReply(StuffTextStruct textStruct) {
		int id = textStruct.getId();
		switch(id){
		// Reply 3004 shows its text and refreshes once the dialog is dismissed, 3005 is handled as
		// an empty table, and any other reply shows its text without refreshing; every reply is
		// reported as handled.
		case 3004:
			showMsgDialog(textStruct.getContent(),true);
			break;
		case 3005:
			doNoTableData();
			break;
		default:
			showMsgDialog(textStruct.getContent(),false);
		}
		return true;
	}
	/**
	 * 更改确定按钮状态和背景
	 * @param bVisible 是否可用
	 */
	private void setOkButtonEnable(boolean bVisible){
		// Does nothing until okBtn has been found in onFinishInflate.
		if(null != okBtn){
			okBtn.setEnabled(bVisible);
			if(bVisible) okBtn.setBackgroundResource(R.color.micro_loan_orange);
			else okBtn.setBackgroundResource(com.torvora.app.sjkh.R.color.gray);
		}
	}

	@Override
	public void initArrayData(MTableAdapter.TableStruct mTable, int rowcount) {
		// Each new non-empty table replaces every item, so checks and quantities from the previous
		// data are dropped; a rowcount of 0 or less leaves the old array and posts nothing,
		// because the no-data view is driven by doNoTableData.
		if(rowcount > 0){
			StructModes = new ApplyItem[rowcount];

			for ( int i=0; i<rowcount; i++){
				ApplyItem item = new ApplyItem();
				item.volume = 0;
				StructModes[i] = item;
			}
			mHandler.sendEmptyMessage(HANDLER_HAVE_DATA);
		}
	}
	@Override
	public void doNoTableData() {
		mHandler.sendEmptyMessage(HANDLER_NO_DATA);
	}

	@Override
	public void onForeground() {
		// Coming to the foreground re-queries without clearing the current contents or disabling
		// OK.
		refreshRequest(false);
	}

	@Override
	public void onRemove() {
		super.onRemove();

		// The secondary component for zjTv is removed along with the screen. After mHandler is
		// nulled, a listener that still posts a message would hit a null reference.
		queryZJNetComponent.onRemove();

		mHandler = null;
		StructModes = null;
	}

	/**
	 *  处理运行时参数
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param == null) {
			return;
		}
		// Only value type 5 carries a menu item; isXY is only ever set to true here and is never
		// reset.
		if (param.getValueType() != 5) {
			return;
		}
		MenuListViewWeituo.MenuItemData item = (MenuListViewWeituo.MenuItemData) param.getValue();
		if (item.frameId == FRAMEID_FQSB_OR_BJZJ_XY) {
			isXY = true;
			frameId = FRAMEID_FQSB_OR_BJZJ_XY;
		} 
	}
	
	/** 刷新请求 */
	private void refreshRequest(boolean bool){
		// With bool true the current contents are cleared and OK is disabled first. The row query
		// goes through this component and the zjTv query through queryZJNetComponent, both on
		// frameId.
		if(bool){
			ta.clear();
			setOkButtonEnable(false);
		}
		request0(frameId, PAGEID_ZQXX, getRequestStrsXY());//证券信息
		queryZJNetComponent.request0(frameId, PAGEID_ZJ, getRequestStrsXY());
	}
	
	/** 查询zjTv内容的NetComponent*/
	public NetComponent queryZJNetComponent = new NetComponent() {
		
		@Override
		public void initRequest() {
		}
		@Override
		public void handleCtrlDataReply(StuffCtrlStruct ctrlStruct) {
			// Control 36844 fills zjTv, and a null or empty value shows DEFALUT_STR instead.
			String zjStr = ctrlStruct.getCtrlContent(36844);
			if(zjStr == null || zjStr.equals("")) zjStr = DEFALUT_STR;
			zjTv.setText(zjStr);
		}
	};
	/**
	 * 去除最后一个字符(",")
	 */
	private String removeEndChar(StringBuffer buffer){
		// Drops the last character, which is the trailing comma appended by getRequestStr:
		// "100,200," becomes "100,200", and an empty buffer gives "".
		String bufferstr = buffer.toString();
		try {
			if(bufferstr.length() > 0){
				bufferstr =  bufferstr.substring(0, bufferstr.length()-1);
			}else{
				bufferstr = "";
			}
		} catch (Exception e) {
			bufferstr = "";
			e.printStackTrace();
		}
		return bufferstr;
	}
	
	/**
	 *显示提示框
	 * @param tiggle 是否刷新页面
	 */
	public void showMsgDialog(String message,final boolean tiggle){
		// A null message is shown as empty text; with tiggle true, the OK button refreshes the
		// page after closing the dialog.
		Dialog myDialog = DialogFactory.createPromptDialog(
                getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                message==null?"":message.toString(), "确定");
		final Dialog dialog = myDialog; 
		Button btn=(Button) myDialog.findViewById(R.id.ok_btn);
	    btn.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v) {
	    		dialog.dismiss();
	    		//需要时刷新数据
	    		if(tiggle) refreshRequest(true);
	    	}});
		myDialog.show();
	}
	@Override
	public void onComponentContainerForeground() {
		
	}
	@Override
	public void onComponentContainerBackground() {
		
	}
	@Override
	public void onComponentContainerRemove() {
		
	}
}
