/*
 * Shows a table of stock rows, lets the user tick rows and type a number for each, and submits
 * those choices as one request. On foreground, refreshRequest sends a table query and, through the
 * separate queryZJNetComponent, a query for the funds figure. Replies arrive in initArrayData,
 * handleTextDataReply and handleCtrlDataReply. initArrayData fills StructModes, the shared state:
 * the bound rows' text watchers and click handlers write checked and inputVolume into it, and
 * checkButtonStatus, createConfirmDialog and getRequestStr read it back. Button state and the
 * data/no-data switch go through MyUIHandler messages, and one custom soft keyboard is created
 * lazily and registered for every bound input.
 */
package com.evtanix.android.weituo.xgsgnew;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.AutoScaleTextView;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabRelativeLayoutC;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.base.NetComponent;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.NumberParser;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.ScreenUtils;
import unnamed.TitleStruct;
import unnamed.ViewHolder;

public class StockApplyJksx extends MTabRelativeLayoutC implements ComponentContainer, View.OnClickListener{

	/**
	 * Receives the button-state and data/no-data messages posted from text watchers, click
	 * handlers and reply callbacks, so all view updates for them run in this handler.
	 */
	MyUIHandler mHandler = new MyUIHandler();
	
	 /**
	  * One entry per table row, indexed by adapter position; null until the first reply with at
	  * least one row.
	  */
	 private StockItem[] StructModes;
	 
	 private LinearLayout noDataLy;
	 private TextView noDataTv;
	 
	 private RelativeLayout dataRl;
	 
	 private TextView zjLabelTv;
	 private TextView zjTv;
	 
	 private TextView tvNoData;
	 private TextView zjUnitTv;
	 
	 private Button okBtn;
	 
	 /**
	  * Sent as the frame id with the table query, the funds query and the submit; it holds the
	  * same value as FRAMEID_FQSB_OR_BJZJ.
	  */
	 private int frameId = 3857 ; // 申购可缴款资金的frameId
	 private static final int FRAMEID_FQSB_OR_BJZJ = 3857 ;// 非公开申购或增发保荐项目资金查询
	
	 //如果是增发或是申购保荐项目
	 private static  int PAGEID_ZQXX = 20438; //申购或增发债券信息
	 private static final int PAGEID_FQSB_OR_BJZJ = 20439;  //申购或增发保荐项目
	 private static final int PAGEID_ZJ = 20521; // 获取可用资金信息
	 
	 /**
	  * Distance from the screen bottom treated as covered by the keyboard; computed once as four
	  * key heights on the first keyboard show.
	  */
	 private int scrollSize = 0;//初始listview需要滚动的距离
	 private static final String DEFALUT_STR = "--";
	 /**
	  * Fallback text for the input column 3712 when a row has no value there, giving "99" as the
	  * initial input.
	  */
	 public static final int DEFALUT_INTEGER = 99;
	 /**
	  * Initial input value per row, kept apart from StructModes so a row ticked with an empty
	  * input gets this value back.
	  */
	 private String defaultList[];
	 
	 //输入金额的edittext集合,用于官方键盘
	 private ArrayList<EditText> editTexts = new ArrayList<EditText>();

	 /**
	  * The what codes MyUIHandler switches on; 2 and 3 re-check the OK button, 4 and 5 toggle
	  * between the data layout and the no-data layout.
	  */
	 private static final int HANDLER_BUTTON_ENABLED = 2;
	 private static final int HANDLER_BUTTON_DISENABLED = 3;
	 private static final int HANDLER_NO_DATA = 4;
	 private static final int HANDLER_HAVE_DATA = 5;
	 
	 //用于添加配股数量输入法
	 private HexinCommonSoftKeyboard softKeyboard;
	 /**
	  * Read once at construction and used by the keyboard scroll calculation.
	  */
	 private int screenHeight = ScreenUtils.getScreenHeight();
	 //ListView bottomMargin,修改的时候并还原使用官方键盘时应用
	 private int bottomMargin;
	 /**
	  * Set only by parseRuntimeParam; when true every request carries parameter 2016 with "rzrq".
	  */
	 private boolean isXY = false;//是否是融资融券

	 /**
	  * True only when the function manager returns 10000 for "payment_set_show_should_add_pay";
	  * then initArrayData sums the amount column into tvYjkje.
	  */
	 private boolean isShowYjkje=false;//是否应缴款金额
	 
	 // 应缴款金额
	 private TextView tvYjkje;
	 private TextView tvYjkjeUnit;
	 private TextView tvYjkLabel;
	 private LinearLayout yjkjeLay;
	 private ListView lv;
	 /**
	  * Column id for the date cell, parsed from a string resource in onFinishInflate.
	  */
	 private int ZQ_DATE_ID;
	 
	 @SuppressLint("HandlerLeak") class MyUIHandler extends Handler{
		 @Override
		 public void handleMessage(Message msg) {
			 switch (msg.what) {
			
				 // Enabling only happens when the button is off and at least one ticked row has
				 // input; if it is already on, nothing is re-checked.
				 case HANDLER_BUTTON_ENABLED:
					 if(!okBtn.isEnabled()){
						if(checkButtonStatus()){
							setOkButtonEnable(true);
						}
					 }
					 break;
				 // Disabling is skipped while another ticked row still has input, so clearing one
				 // row does not turn the button off while other rows remain valid.
				 case HANDLER_BUTTON_DISENABLED:
					 if(!checkButtonStatus()){
						 setOkButtonEnable(false);
					 }
					 break;
				 case HANDLER_NO_DATA:
						dataRl.setVisibility(View.GONE);
						noDataLy.setVisibility(View.VISIBLE);
						break;
				case HANDLER_HAVE_DATA:
						dataRl.setVisibility(View.VISIBLE);
						noDataLy.setVisibility(View.GONE);
						break;
			 }
		 }
	 }
	    
	 public StockApplyJksx(Context context, AttributeSet attrs) {
		 super(context, attrs);

	 }

	 @Override
	 public void onForeground() {
		 // Each return to the foreground clears the table and re-queries before colours are
		 // applied.
		 refreshRequest(true);
		 initTheme();
	 }

	/**
	 * Applies theme colours to the static views; it uses fields found in onFinishInflate, so it
	 * must run after inflation.
	 */
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		int bgColor = ThemeManager.getColor(getContext(), R.color.new_while);
		int labelColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int valueColor = ThemeManager.getColor(getContext(), R.color.new_yellow_light);
		int noDataColor = ThemeManager.getColor(getContext(), R.color.new_blue);
		int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
		int okBtnBgRes = ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg_xgsg);
		findViewById(R.id.top_ly).setBackgroundColor(bgColor);
		findViewById(R.id.add_pay_lay).setBackgroundColor(bgColor);
		findViewById(R.id.buttom_ly).setBackgroundColor(bgColor);
		findViewById(R.id.hline).setBackgroundColor(lineColor);
		findViewById(R.id.vline2).setBackgroundColor(lineColor);
		zjLabelTv.setTextColor(labelColor);
		zjTv.setTextColor(valueColor);
		zjUnitTv.setTextColor(labelColor);
		tvYjkLabel.setTextColor(labelColor);
		tvYjkje.setTextColor(valueColor);
		tvYjkjeUnit.setTextColor(labelColor);
		tvNoData.setTextColor(noDataColor);
		okBtn.setBackgroundResource(okBtnBgRes);
	}
 	 
    //动账传到的参数判断
    @Override
    public void parseRuntimeParam(RuntimeParam data) {
    	isXY = false;
		if (data != null && data.getValueType() == 5) {
			if(data.getValue() instanceof MenuListViewWeituo.MenuItemData){
				int value = ((MenuListViewWeituo.MenuItemData)data.getValue()).frameId;
				if(value == 3858 || value == 3859){
					isXY = true;
				}
			}else if(data.getValue() instanceof Integer){
				int value = (Integer)data.getValue();
				if(value == 3858 || value == 3859){
					isXY = true;
				}
			}
		}
	}
    
	@Override
	public void initRequest() {
	}

	@Override
	public void onFinishInflate() {
		// The footer is added to the list before the superclass finishes inflating.
		lv = (ListView) findViewById(android.R.id.list);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_xgsg_footerview, null);//新股申购footerview
		lv.addFooterView(view);
		super.onFinishInflate();
		noDataLy = (LinearLayout) findViewById(R.id.weituo_stock_apply_fqsb_or_zjbj_nodata_ly);
		noDataTv = (TextView)findViewById(R.id.weituo_stock_apply_fqsb_or_zjbj_nodata_gz_tv);
		// Underlines the no-data text by setting the paint flags directly.
		noDataTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		noDataTv.getPaint().setAntiAlias(true);
		dataRl = (RelativeLayout) findViewById(R.id.weituo_stock_apply_fqsb_or_zjbj_rl);
		zjLabelTv = (TextView) findViewById(R.id.kyzj_tv) ;
		zjTv = (TextView)findViewById(R.id.weituo_stock_apply_fqsb_or_zjbj_zj_tv);
		zjUnitTv = (TextView)findViewById(R.id.weituo_stock_apply_fqsb_or_zjbj_unit_tv);
		okBtn = (Button)findViewById(R.id.weituo_stock_apply_fqsb_or_zjbj_ok_btn);
		okBtn.setOnClickListener(this);
		setOkButtonEnable(false);
		tvYjkLabel=(TextView) findViewById(R.id.should_add_payment_label_tv);
		tvYjkje=(TextView) findViewById(R.id.should_add_payment_tv);
		tvYjkjeUnit=(TextView) findViewById(R.id.should_add_payment_unit);
		yjkjeLay=(LinearLayout)findViewById(R.id.add_pay_lay);
		tvNoData=(TextView) findViewById(R.id.no_data_tv);
		// Both feature switches compare against 10000; any other value, including the default 0,
		// keeps the default behaviour.
		int isShowYjkjds = MiddlewareProxy.getFunctionManager().getInt("payment_set_show_should_add_pay",0);
        if(isShowYjkjds==10000){
        	isShowYjkje=true;
        }else{
        	isShowYjkje=false;        	
        }
        // Integer.parseInt throws if the resource string is not a plain integer, so that resource
        // must hold a numeric column id.
        ZQ_DATE_ID = Integer.parseInt(getResources().getString(R.string.jksx_zqri_id));
        if (MiddlewareProxy.getFunctionManager().getInt("xgsg_jksz_req_differ", 0) == 10000) {
          PAGEID_ZQXX = 20442;
        }
	}
	
	@Override
	public void onRemove() {
		// Stops the funds query component and drops the row data and list references; later
		// handler messages or text changes on this view would find mHandler null.
		super.onRemove();
		queryZJNetComponent.onRemove();
		mHandler = null;
		StructModes=null;
		tableListView=null;
		if(editTexts != null){
    		editTexts.clear();
    	}
	}
	
	/**
	 * With needClear the table is reset and the OK button disabled before the two requests go out,
	 * so no stale rows can be submitted while the reply is pending.
	 */
	private void refreshRequest(boolean needClear){
		if(needClear){
			ta.clear();
			setOkButtonEnable(false);
		}
		// Table query; its rows come back in initArrayData.
		request0(frameId, PAGEID_ZQXX ,getRequestStrsXY());
		//可缴资金查询
		queryZJNetComponent.request0(frameId, PAGEID_ZJ ,getRequestStrsXY());
	}
	
	/**
	 * 处理文本返回（文本返回：就是错误/提示框显示）
	 * 
	 * @param ts
	 */
	@Override
	public boolean handleTextDataReply(final StuffTextStruct ts){
		// Id 3005 switches to the no-data layout, 3004 shows a dialog whose OK triggers a full
		// refresh, and any other id shows a plain dialog; the reply is always reported as handled.
		int id = ts.getId();
		switch (id) {
		case 3005:
			doNoTableData();
			break;
		case 3004:
			showMsgDialog(ts.getContent(), true);
			break;
		default:
			showMsgDialog(ts.getContent(), false);//其他提示框
			break;
		}
		return true;
	}

	@Override
	public void doNoTableData() {
		mHandler.sendEmptyMessage(HANDLER_NO_DATA);
	}
	
	/**
	 * Separate network component so the funds query runs alongside the table query on the same
	 * frameId with a different page id.
	 */
	private NetComponent queryZJNetComponent = new NetComponent() {
		@Override
		public void initRequest() {
		}
		@Override
		public void handleCtrlDataReply(StuffCtrlStruct ctrlStruct) {
			// Control id 36844 carries the funds text; a missing or empty value is shown as "--".
			String AvailFund = ctrlStruct.getCtrlContent(36844);
			if(AvailFund == null || AvailFund.equals("")){
				AvailFund = DEFALUT_STR;
			}
			zjTv.setText(AvailFund);
		}
	};
	
	/**
	 * Sums payAmount over all rows and shows it; for rows of 1000.5 and 499.5 the text is
	 * "1500.0", since a double is concatenated to a string.
	 */
	private void showYjkje(){
		if (StructModes!= null) {
			double yjkje=0;
			for(int i=0;i<StructModes.length;i++){
				yjkje+=StructModes[i].payAmount;
			}
			tvYjkje.setText(""+yjkje);
			yjkjeLay.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void initArrayData(MTableAdapter.TableStruct table2, int rowCount) {

     // With zero rows nothing here changes: the previous StructModes stay and no HANDLER_HAVE_DATA
     // message is sent.
     if (rowCount>0) {
		 StructModes=new StockItem[rowCount];
		 defaultList = new String[rowCount];

		 // Every row gets a fresh StockItem, so all ticks and inputs from the previous load are
		 // dropped.
		 for(int i=0;i<rowCount;i++){
			 StockItem item=new StockItem();
			 StructModes[i]=item;
		 }

		 List<MTableAdapter.TableRow2> list= table2.rows;
		 if (isShowYjkje) {
			 // Column index of the amount, read from a string resource; parseInt throws on a
			 // non-numeric resource.
			 int a=Integer.parseInt(getResources().getString(R.string.jksx_zqje_index));
			 // Amounts are parsed from a column index read from resources. An empty or non-numeric
			 // cell counts as zero, and this loop assumes the table has no more
			 // rows than rowCount.
			 for(int i=0;i<list.size();i++){
				 StructModes[i].payAmount=NumberParser.parseDouble(list.get(i).getText(a), 0);
			 }
			 showYjkje();
		 }


		 // Cells are read by column id with fallbacks: an empty string for name, code, secondary
		 // info and date, and "99" for the input column 3712.
		 for(int i=0;i<StructModes.length;i++){
			 StructModes[i].stockName=table2.getCellOrDefault(i, 2102, "");
			 StructModes[i].stockCode=table2.getCellOrDefault(i, 2103, "");
			 StructModes[i].secondaryInfo=table2.getCellOrDefault(i, 2945, "");
			 StructModes[i].zqDate=table2.getCellOrDefault(i, ZQ_DATE_ID, "");
			 StructModes[i].inputVolume = table2.getCellOrDefault(i, 3712,DEFALUT_INTEGER + "");
			 // The same initial value is stored twice: inputVolume changes as the user types,
			 // defaultList stays as loaded.
			 defaultList[i] = table2.getCellOrDefault(i, 3712,DEFALUT_INTEGER + "");
		 }
		 mHandler.sendEmptyMessage(HANDLER_HAVE_DATA);


	 }

	}
	
	@Override
	public MTableAdapter initMTableAdapter(Context context) {
		// Each bound row shows its table columns as label/value pairs in two side-by-side pairs of
		// columns, plus an input and a checkbox whose state lives in StructModes[position].
		MTableAdapter tableAdapter = new MTableAdapter(getContext(), R.layout.view_stock_apply_jksx_list_item) {
			@Override
			public void setValue(final ViewHolder viewHolder, MTableAdapter.TableRow2 tableRow, final int position) {

				// 清空数据，不复用
				((ViewGroup) viewHolder.getView(R.id.llyt_column0)).removeAllViews();
				((ViewGroup) viewHolder.getView(R.id.llyt_column1)).removeAllViews();
				((ViewGroup) viewHolder.getView(R.id.llyt_column2)).removeAllViews();
				((ViewGroup) viewHolder.getView(R.id.llyt_column3)).removeAllViews();

				// Colours are fetched on every bind so a theme change shows on the next rebind.
				int color_content = ThemeManager.getColor(getContext(), R.color.text_dark_color);
				int color_title = ThemeManager.getColor(getContext(), R.color.text_light_color);
				int color_input = ThemeManager.getColor(getContext(), R.color.new_yellow_light);
				int line_color = ThemeManager.getColor(getContext(), R.color.list_divide_color);
				viewHolder.getItemView().setBackgroundColor(
						ThemeManager.getColor(getContext(), R.color.new_while));
				viewHolder.setBackgroundColor2(com.evtanix.R.id.line1, line_color);
				viewHolder.setBackgroundColor2(R.id.line2, line_color);

				// Even column indexes go to the left label/value pair, odd ones to the right; with
				// five columns, indexes 0, 2, 4 land left and 1, 3 right.
				for (int j = 0; j < mTable.getColumnIds().length; j++) {

					String labelName = mTable.getColumnName(mTable.getColumnIds()[j]);
					String valueCell = mTable.getCell(position, mTable.getColumnIds()[j]);
					int remainder = j % 2;
					if (remainder == 0) {
						// 第一列
						TextView tvLabel = createDefaultAutoScaleTextView(mContext);
						tvLabel.setText(labelName);
						tvLabel.setTextColor(color_title);
						((ViewGroup) viewHolder.getView(R.id.llyt_column0)).addView(tvLabel);
						TextView tvValue = createDefaultAutoScaleTextView(mContext);
						ViewGroup viewGroup = (ViewGroup) viewHolder.getView(R.id.llyt_column1);
						tvValue.setTextColor(color_content);
						tvValue.setText(valueCell);
						viewGroup.addView(tvValue);
					} else if (remainder == 1) {
						// 第二列
						TextView tvLabel = createDefaultAutoScaleTextView(mContext);
						tvLabel.setText(labelName);
						tvLabel.setTextColor(color_title);
						((ViewGroup) viewHolder.getView(R.id.llyt_column2)).addView(tvLabel);
						TextView tvValue = createDefaultAutoScaleTextView(mContext);
						ViewGroup viewGroup = (ViewGroup) viewHolder.getView(R.id.llyt_column3);
						tvValue.setTextColor(color_content);
						tvValue.setText(valueCell);
						viewGroup.addView(tvValue);
					}
				}
				
				//业务名称  字体颜色
				viewHolder.setTextColor2(R.id.weituo_stock_apply_fqsb_or_zjbj_volumn_tv, color_content);
				//金额输入框 字体颜色
				final EditText etVolumn = (EditText)viewHolder.getView(R.id.weituo_stock_apply_fqsb_or_zjbj_volumn_et);
				etVolumn.setTextColor(color_input);
				// Registers this input with the shared soft keyboard on every bind; editTexts
				// keeps each EditText object only once.
				initSoftKeyboard(etVolumn, position,mTable.rows.size());
				//金额输入框 添加监听事件
				try {
					// A recycled row still carries the watcher of the position it showed before;
					// removing it stops typing here from writing into that other row's StructModes
					// entry.
					if (etVolumn.getTag() != null) {
						etVolumn.removeTextChangedListener((TextWatcher) etVolumn.getTag());
					}
				} catch (Exception e) {}

				TextWatcher tw = new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
							int arg3) {
					}
					@Override
					public void onTextChanged(CharSequence arg0, int arg1, int arg2,
							int arg3) {
					}
					@Override
					public void afterTextChanged(Editable arg0) {
						String text = arg0.toString();
						// Every edit is stored straight into the row model, so the value survives
						// scrolling and rebinding.
						StructModes[position].inputVolume = text;
						if(text != null && !"".equals(text)){
							mHandler.sendEmptyMessage(HANDLER_BUTTON_ENABLED);
						}else{
							mHandler.sendEmptyMessage(HANDLER_BUTTON_DISENABLED);
						}
					}
				};
				// The watcher is added before setText, so setText below runs afterTextChanged
				// once: it writes the same value back and posts a button re-check for this row.
				etVolumn.addTextChangedListener(tw);
				etVolumn.setTag(tw);
				etVolumn.setText(StructModes[position].inputVolume);

				((LinearLayout) viewHolder.getView(R.id.top_layout)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//点击投资者选择框：点击改变选中状态、改变输入框显示状态
						LinearLayout cbLy = ((LinearLayout) viewHolder.getView(R.id.weituo_stock_apply_fqsb_or_zjbj_ly));
						cbLy.setVisibility(StructModes[position].checked ? View.GONE : View.VISIBLE);
						EditText et = (EditText)viewHolder.getView(R.id.weituo_stock_apply_fqsb_or_zjbj_volumn_et);
						CheckBox cb = (CheckBox) viewHolder.getView(R.id.weituo_stock_apply_fqsb_or_zjbj_cb);
						// Unticking re-checks the OK button and hides the keyboard; ticking
						// restores the input, or the loaded default when it is empty, and puts the
						// cursor at its end.
						if(StructModes[position].checked){
							StructModes[position].checked = false;
							mHandler.sendEmptyMessage(HANDLER_BUTTON_DISENABLED);
							softKeyboard.hideKeyboard();
						}else{
							StructModes[position].checked = true;
							et.setText(TextUtils.isEmpty(StructModes[position].inputVolume) ?defaultList[position] : StructModes[position].inputVolume);
							//文字选择状态
							Selection.setSelection(et.getText(),et.getText().length());
						}
						cb.setChecked(StructModes[position].checked);
					}
				});

				((CheckBox) viewHolder.getView(R.id.weituo_stock_apply_fqsb_or_zjbj_cb)).setChecked(StructModes[position].checked);

				// On every bind the input area follows the stored tick, so recycled views match
				// their row.
				LinearLayout cbLy = ((LinearLayout) viewHolder.getView(R.id.weituo_stock_apply_fqsb_or_zjbj_ly));
				cbLy.setVisibility(StructModes[position].checked ? View.VISIBLE : View.GONE);
				
			}
		};
		return tableAdapter;
	}
	
	
    /**
     * Builds a single-line, left-aligned label sized from dimension resources; the size is given
     * in pixels so it matches the dimension's pixel value.
     */
    private AutoScaleTextView createDefaultAutoScaleTextView(Context context) {
		AutoScaleTextView tvShow = new AutoScaleTextView(context);
		LinearLayout.LayoutParams llpShow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.xgsg_jksx_tv_height));
		llpShow.setMargins(0, getResources().getDimensionPixelSize(R.dimen.xgsg_jksx_tv_margintop), 0, 0);
		tvShow.setLayoutParams(llpShow);
		tvShow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tvShow.setSingleLine();
		tvShow.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.xgsg_jksx_tv_textsize));
		tvShow.setDefaultTextSize(getResources().getDimension( R.dimen.xgsg_jksx_tv_textsize));
		tvShow.setTextColor(getResources().getColor(R.color.xgsg_item_textcolor));
		tvShow.setIncludeFontPadding(false);
		return tvShow;
	}
    

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		View viewRight = null;
		// Refresh button on the title bar: clears focus and hides the keyboard first, so no input
		// stays open against rows that refreshRequest(true) is about to clear.
		viewRight = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
		viewRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 View focuseEt = lv.getFocusedChild();
				 if(focuseEt != null) focuseEt.clearFocus();
				 if(softKeyboard != null) softKeyboard.hideKeyboard();
				 refreshRequest(true);
			 }
		 });
		
		titleStruct.addRightView(viewRight);
		titleStruct.setTitle(getContext().getResources().getString(R.string.jksx_confirm_title));
		
		return titleStruct;
	}
	
	@Override
	public void onClick(View v) {
		// Only the OK button is handled; it opens the confirmation dialog rather than submitting
		// directly.
		switch (v.getId()) {
		case R.id.weituo_stock_apply_fqsb_or_zjbj_ok_btn:
			createConfirmDialog();
			break;
		}
	}
	
	/**
	 * Lists every ticked row with non-empty input, numbered in row order only over the listed
	 * rows: if rows 0 and 2 qualify they appear as "1." and "2.". This is the same filter
	 * checkButtonStatus and getRequestStr use.
	 */
	private void createConfirmDialog() {
		String buttonText = getResources().getString(R.string.button_ok);
		String buttonText2 = getResources().getString(R.string.button_cancel);
		String title = getContext().getResources().getString(R.string.jksx_confirm_type);
		boolean haveContent = false;
		StringBuffer buffer = new StringBuffer("");
		buffer.append("请确认您设置的缴款顺序：");
		buffer.append("\n");
		int j = 0;
		for (int i =0;i<StructModes.length;i++) {
			if(StructModes[i].checked && !TextUtils.isEmpty(StructModes[i].inputVolume)){
				haveContent = true;
				j++;
				buffer.append( j+ "." ).append(" ");
				buffer.append(StructModes[i].stockCode).append(" ");
				buffer.append(StructModes[i].stockName).append(" ");
				buffer.append("缴款序号").append(" ");
				buffer.append(StructModes[i].inputVolume).append(" ");
				buffer.append("\n");
			}
		}
		// With no qualifying row a tip dialog is shown and nothing is sent.
		if (!haveContent) {
			String error_title = getResources().getString(R.string.notice);
			String errorStr = getResources().getString(R.string.jksx_dialog_error_tip);
			showTipDialog(error_title, errorStr);
			return;
		}
		View dimian = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_apply_jksx_dialog, null);
		TextView tvPop = (TextView) dimian.findViewById(R.id.view_stock_apply_jksx_dialog_text);
		tvPop.setText(buffer);
		
		dimian.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		tvPop.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		dimian.findViewById(R.id.line)
		.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.textview_virtual_line_shape));
		TextView tvTip = (TextView) dimian.findViewById(R.id.tip_tv);
		tvTip.setTextColor(ThemeManager.getColor(getContext(), R.color.new_yellow_light));

		final Dialog dialog = DialogFactory.createViewDialog(getContext(), title, dimian,buttonText2,buttonText, true);
		Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Submits on the submit page id with the built parameters, then closes the dialog;
			    // the reply comes back through the same reply callbacks.
			    request0(PAGEID_FQSB_OR_BJZJ ,getRequestStr()); // 非公开申购或增发保荐项目
				if(dialog != null ){
					dialog.dismiss();
				}
			}
		});
		Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null){
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * Builds parallel comma lists over the ticked rows with input, all in the same row order; with
	 * rows (600001, A) and (600002, B), 2013 becomes "600001,600002" and 2012 "A,B", and the other
	 * lists keep the same positions.
	 */
	private String getRequestStr(){
		StringBuffer stockName = new StringBuffer("");
		StringBuffer stockCode = new StringBuffer("");
		StringBuffer stockAmount = new StringBuffer("");
		StringBuffer secondary_info = new StringBuffer("");
		StringBuffer zqDateBuf = new StringBuffer("");
		for(int i =0;i<StructModes.length;i++){
			if(StructModes[i].checked && !TextUtils.isEmpty(StructModes[i].inputVolume)){
				stockCode.append(StructModes[i].stockCode).append(",");
				stockName.append(StructModes[i].stockName).append(",");
				stockAmount.append(StructModes[i].inputVolume).append(",");
				
				secondary_info.append(StructModes[i].secondaryInfo).append(",");
				zqDateBuf.append(StructModes[i].zqDate).append(",");
			}
		}
		RequestParams params = RequestParamFactory.create();
		params.put(2012,removeEndChar(stockName));
		params.put(2013,removeEndChar(stockCode));
		params.put(2014,removeEndChar(stockAmount));
		params.put(2015,removeEndChar(secondary_info));
		// Parameter 2016 is present only for isXY; 2018 is always "jksz".
		if(isXY){
			params.put(2016,"rzrq");
		}
		params.put(2017,removeEndChar(zqDateBuf));
		params.put(2018,"jksz");
		return params.parseString();
	}
	
	/**
	 * Parameters shared by the table and funds queries: empty unless isXY adds 2016 "rzrq".
	 */
	private String getRequestStrsXY() {
		RequestParams params = RequestParamFactory.create();
		if (isXY) {
			params.put(2016, "rzrq");
		}
		return params.parseString();
	}
	
	/**
	 * Drops the trailing comma each append leaves: "a,b," becomes "a,b". A buffer of length 0 or 1
	 * returns "," instead.
	 */
	private String removeEndChar(StringBuffer sb){
		String str = sb.toString();
		
		try {
			if(str.length() > 1){
				return str.substring(0, str.length() - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ",";
	}
	
	//校验是否有合法的输入值
	private boolean checkButtonStatus(){
		// True when at least one row is ticked and has non-empty input; before any rows load
		// StructModes is null and the exception is caught, giving false.
		boolean checkData = false;
		try {
			for(int i =0;i<StructModes.length;i++){
				if(StructModes[i].checked && !TextUtils.isEmpty(StructModes[i].inputVolume)){
					checkData = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		return checkData;
	}
	
	/**
	 * 设置okbutton的是否可用
	 * @param enable
	 */
	private void setOkButtonEnable(boolean enable) {
		// Null check because refreshRequest can run before onFinishInflate has found the button.
		if (okBtn != null) {
			okBtn.setEnabled(enable);
		}
	}
	
	/**
	 * 添加官方键盘
	 */
	public void initSoftKeyboard(EditText mEditText,int position , int size){
			// The keyboard, its listeners and the saved bottomMargin are set up only on the first
			// call; later calls only register the given input.
			if(softKeyboard == null){
				softKeyboard = new HexinCommonSoftKeyboard(getContext());
				softKeyboard.setKeyBoardStateListener(new SoftKeyboard.KeyboardVisibilityListener() {
					@Override
					public void onKeyBoardDismiss(int keyboardType, View edittext) {
						edittext.clearFocus();
						if(tableListView != null){
							tableListView.setPadding(0, 0, 0, 0);
							((RelativeLayout.LayoutParams)tableListView.getLayoutParams()).bottomMargin = bottomMargin;
						}
					}
					@Override
					public void onKeyBoardShow(int keyboardType, View edittext) {
						int keyHeight = (int)getContext().getResources().getDimension(R.dimen.key_height);
						// scrollSize stays at four key heights once set; with key_height 50 px it
						// is 200 px.
						if(scrollSize == 0){
							scrollSize = keyHeight * 4;
						}
						if(tableListView != null){
							int[] location = new int[2] ;
							edittext.getLocationOnScreen(location);
							// The list scrolls only when the input's top is inside the bottom
							// scrollSize band: with screen height 1920, splitLoc is 1720, and an
							// input at y 1800 of height 60 scrolls by 1800 + 120 - 1720 = 200 px.
							int splitLoc = screenHeight - scrollSize;
							boolean scrollrequire = location[1] >= splitLoc;
							if(scrollrequire){
								int scrollpx = location[1] + edittext.getHeight() * 2 - splitLoc;
								tableListView.scrollBy(0, scrollpx);
								
							}
						}
					}
				});
				softKeyboard.setHexinListener(new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener(){
					@Override
					public void onHexinImeAction(int actionId, View v) {
						// The keyboard's action key just hides it, which runs onKeyBoardDismiss
						// and restores the list's padding and margin.
						softKeyboard.hideKeyboard();
					}
				});
				// Registers the keyboard with the current page through the middleware, once, at
				// creation.
				MiddlewareProxy.registeHexinKeyboardToCurrentPage(softKeyboard);
				if(tableListView != null){
					bottomMargin = ((RelativeLayout.LayoutParams)tableListView.getLayoutParams()).bottomMargin;
				}
			}
			HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(mEditText, 3);
			softKeyboard.registerEditState(editState);
			
			// The list grows by each new EditText the adapter binds, and a recycled view already
			// in it is not added again.
			boolean containEt = editTexts.contains(mEditText);
			if(!containEt){
				editTexts.add(mEditText);
			}
		}

	/**显示dialog 
	 */
	
	private void showTipDialog(String title, String msg) {
		// Null title or message becomes an empty string; OK only dismisses.
		String buttonText = getResources().getString(R.string.button_ok);
		
		String titleStr = title == null ? "" : title.toString();
		String msgStr = msg == null ? "" : msg.toString();
		final Dialog dialog = DialogFactory.createSimpleDialog(getContext(), titleStr, msgStr, buttonText);

		Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null){
					dialog.dismiss();
				}
			}
		});
		dialog.show();
		
	}
	/**
	 * Shows content under a fixed title; when refreshDatas is true, OK also clears and re-queries
	 * the table, as for reply id 3004.
	 */
	public void showMsgDialog(String content , boolean refreshDatas){
		String ok = "确定";
	
		String titleStr =  getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice) ;
		String msgStr = content == null ? "" : content.toString();
		final Dialog dialog = DialogFactory.createSimpleDialog(getContext(), titleStr, msgStr, ok);
		final Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(refreshDatas){
					refreshRequest(true);
				}
			}
		});
		dialog.show();
	}
	
	
	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public boolean getBottomVisiable() {
		// The bottom bar is hidden for this page, and no menu item is handled here.
		return false;
	}

	@Override
	public void onComponentContainerRemove() {

	}
	
	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * Row model: checked starts false, inputVolume is the user's number, and payAmount is filled
	 * only when the amount display is on.
	 */
	private class StockItem{
		Boolean checked = false;
		String  inputVolume;
		String  stockCode;
		String  stockName;
		String	secondaryInfo;
		String  zqDate;
		double payAmount;
	}

}
