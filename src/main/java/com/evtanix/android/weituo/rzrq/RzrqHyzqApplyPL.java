/*
 * Shows the batch contract-extension screen for margin trading: it requests the contract list,
 * lets the user tick rows and enter extension days, and submits every ticked row in one request.
 * initArrayData builds one ApplyItem per table row, and the adapter's setValue binds each row view
 * to its item by position. Row watchers and checkboxes write into StructModes and post message
 * codes to MyUIHandler, which changes row visibility and the OK button. onFinishInflate reads the
 * configuration before any row is bound, and a config reply can later raise the maximum day count.
 * The confirm dialog and the submitted request both read StructModes, never the row views, because
 * list rows are reused.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabRelativeLayoutC;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ViewHolder;

/**
 * 两融合约展期中的批量展期页面
 * 
 */
public class RzrqHyzqApplyPL extends MTabRelativeLayoutC implements View.OnClickListener, ComponentContainer
{

	/**
	 * Table column ids passed to getCellOrDefault; ID_FZJZRQ is the base date that extension days
	 * are added to when the deadline is computed.
	 */
	public static final int ID_FZHYBH = 2135;// 负债合约编号
	public static final int ID_STOCK_CODE = 2102; // 股票代码
	public static final int ID_STOCK_NAME = 2103; // 股票名称
    public static final int ID_FZFSRQ = 2143;//融资发生日期
    public static final int ID_FZJZRQ = 2278; // 负债截止日期=合约到期日
    public static final int ID_FZ_TYPE = 2109; // 融资性质
    
    
    /**
     * FRAME_ID is the frame for the list query and the config queries; the page ids pick the list
     * query, the config query (max days and tips) and the batch submit.
     */
    public static final int FRAME_ID = 2695;
    public static final int HYZQ_WLJ_PAGEID = 20039;
    public static final int HYZQ_CONFIG_PAGEID = 20040; //配置页面
    public static final int HYZQ_APPLY_PL_PAGEID = 20041; //批量展期，确认提交页面
    
    /**
     * Fallback passed to getFunctionConfig for the contract-number display option, so a missing
     * config leaves the split header hidden.
     */
    public static final int DEFALUT_INTEGER = 0;
    
	public LinearLayout llytNoData; //显示无数据的页面
	public RelativeLayout rlytPLContentArea; //批量展期列表及底部确认按钮区域
	
	/**
	 * Read from the resource array rzrq_hyzq_pl_filter in onFinishInflate; when it is non-empty,
	 * setValue leaves these ids out of each row's grid, and when it is empty the whole row is
	 * shown.
	 */
	public int[] needShowIds;
	
	/**
	 * Indexed by adapter position and built by initArrayData, so it must hold one entry per table
	 * row before any row is bound; onRemove sets it to null.
	 */
	public ApplyItem[] StructModes; //用于存储每一行的展期天数，展期截止日期，是否勾选等信息

	/**
	 * Set from a resource in onFinishInflate and replaced by handleCtrlDataReply when the server
	 * sends a positive value; a ticked row passes validation only with 1 to this many days.
	 */
	public int MAX_EXTENTION_DAY = 180;
	/**
	 * Filled into a row's input when the row is ticked while its day count is still 0.
	 */
	public int DEFAULT_EXTENTION_DAY = 180; //没有展期天数时默认展期天数
	
	/**
	 * Every visibility and OK-button change goes through this handler as a message code; onRemove
	 * sets it to null.
	 */
	public MyUIHandler mHandler = new MyUIHandler();
	
	/**
	 * Set before the config is checked, so the tips request is attempted at most once per
	 * instance.
	 */
	public boolean isRequestedTips = false;

	public Button btnOk;
	public CheckBox chkSelectAll;
	
	/**
	 * HANDLER_BUTTON_DISABLED turns the OK button off unconditionally, while
	 * HANDLER_BUTTON_DISABLED2 turns it off only when checkAllInputValid fails;
	 * HANDLER_BUTTON_ENABLED also validates before enabling.
	 */
	public static final int HANDLER_CHECKED = 0; //选中某行时
	public static final int HANDLER_UN_CHECKED = 1; //取消选中某行时
	public static final int HANDLER_BUTTON_ENABLED = 2; //确认按钮启用
	public static final int HANDLER_BUTTON_DISABLED = 3; //确认按钮禁用
	public static final int HANDLER_BUTTON_DISABLED2 = 7; //输入不合法时确认按钮禁用
	public static final int HANDLER_NO_DATA = 4;   //显示"无数据"
	public static final int HANDLER_HAVE_DATA = 5; //显示"有数据"
	public static final int HANDLER_REFERESH_LISTVIEW_UI = 6; //刷新listview展示效果
	
	/**
	 * 展期天数是否可编辑，以及是否展示
	 * rzrq_hyzq_is_extention_day_editable=10000, 为不可编辑，展期天数为最大展期天数
	 * rzrq_hyzq_is_extention_day_editable=1, 为不可编辑，展期天数字段也不展示
	 * 其他值(或者无该配置项), 为可编辑
	 */
	public boolean isExtentionDayEditable = true;
	/**
	 * Cleared only when rzrq_hyzq_is_extention_day_editable is 1; it then hides the day input area
	 * and the day line in the confirm dialog.
	 */
	public boolean isExtentionDayShowable = true;
	
	
	public RzrqHyzqApplyPL(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * A non-empty configured title wins and is shown alone; otherwise, when
	 * rzrq_hyzq_pl_title_show_query_entry is 10000, the title gets a search icon that opens the
	 * query page; in every other case null is returned.
	 */
	@Override
	public TitleStruct getTitleStruct()
	{
		String pTitle = getResources().getString(R.string.rzrq_hyzq_pl_apply_title);
		// 配置了标题时只显示标题
		if (!TextUtils.isEmpty(pTitle))
		{
			TitleStruct mTitleStruct = new TitleStruct();
			mTitleStruct.setTitle(getResources().getString(R.string.rzrq_hyzq_pl_apply_title));
			return mTitleStruct;
		}
		
		FunctionManager fManager = MiddlewareProxy.getFunctionManager();
		// 标题中显示另一个界面的入口按钮
		if (fManager != null)
		{
			if (fManager.getFunctionConfig("rzrq_hyzq_pl_title_show_query_entry", 0) == 10000)
			{
				TitleStruct mTitleStruct = new TitleStruct();
				View rightView = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.title_bar_search_normal);
				mTitleStruct.setRightView(rightView);
				if(rightView != null)
				{
					rightView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							MiddlewareProxy.executorAction(new EQGotoFrameAction(
									1, 
									getResources().getInteger(R.integer.rzrq_hyzq_query_page_id)));
							
						}
					});
				}
				return mTitleStruct;
			}
		}
		
		return null;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param)
	{
	}

	@Override
	public MTableAdapter initMTableAdapter(Context context)
	{
		return new MTableAdapter(getContext(), R.layout.view_weituo_rzrq_hyzq_pl_list_item)
		{

			// Called for each visible row, often on a reused view, so it removes the previous
			// watcher, re-reads the row's ApplyItem and restores the input text and checkbox from
			// it rather than from the view.
			@Override
			public void setValue(ViewHolder viewHolder, MTableAdapter.TableRow2 newContent, final int position)
			{
				List contentList = null;
				
				if(needShowIds.length > 0){//使用下列字段的排除返回
					contentList = mTable.getRowPairsExcluding(position, needShowIds);
				}else{//直接返回整行数据
					contentList = mTable.getRowPairs(position);
				}
				
				//编辑合约编号显示位数 
				int flag = MiddlewareProxy.getFunctionManager().getFunctionConfig("weituo_rzrq_hyzq_pl_hybh_size", DEFALUT_INTEGER);
				// When the config is 10000, the first two entries are taken out of the grid list
				// and shown in the header; the type keeps only the text after the first ':', so
				// "label:value" gives "value", and a string with no ':' is kept whole because
				// indexOf returns -1.
				if(flag == 10000)
				{
					((RelativeLayout)viewHolder.getView(R.id.hyzq_item_layout)).setVisibility(View.VISIBLE);
					String hybh = (String) contentList.remove(0);
					String fzxz = (String) contentList.remove(0);
					String type = fzxz.substring(fzxz.indexOf(":") + 1);
					viewHolder.setText2(R.id.hyzq_item_hybh_content, hybh);
					viewHolder.setTextColor2(R.id.hyzq_item_hybh_content, ThemeManager.getColor(getContext(), R.color.text_dark_color));
					viewHolder.setText2(R.id.hyzq_item_fzlx_content, type);
					viewHolder.setTextColor2(R.id.hyzq_item_fzlx_content, ThemeManager.getColor(getContext(), R.color.new_blue));
				}
				else
				{
					viewHolder.setVisibility2(R.id.hyzq_item_layout, View.GONE);//分拆成3段显示，不需要这个布局了
				}
				
				
				// Whatever entries remain are laid out two per line.
				GridView gridView = (GridView) viewHolder.getView(R.id.gd_hyzq_item_content);
				gridView.setNumColumns(2);
				ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.view_otc_cc_gridview_text, contentList);
				gridView.setAdapter(adapter);

				
				// The identity fields and end date are re-read from the table on every bind, so
				// the confirm dialog and request use the current row data.
				StructModes[position].stockCode = mTable.getCellOrDefault(position, ID_STOCK_CODE, "");
				StructModes[position].stockName = mTable.getCellOrDefault(position, ID_STOCK_NAME, "");
				StructModes[position].contractNo = mTable.getCellOrDefault(position, ID_FZHYBH, "");
				StructModes[position].endDate = mTable.getCellOrDefault(position, ID_FZJZRQ, "");

				final ImageView imageViewWarning = (ImageView) viewHolder.getView(R.id.iv_hyzq_zqts_warning);
				final TextView textViewWarning = (TextView) viewHolder.getView(R.id.tv_hyzq_zqts_warning);
				final EditText editExImputDay = (EditText) viewHolder.getView(R.id.et_hyzq_zqts_volumn);  //展期输入

				/*
				 *添加对输入框中输入内容的实时监听，复用行时先删除之前的监听
				 */
				textViewWarning.setText(getResources().getString(R.string.rzrq_hyzq_date_invalidate) + 
						MAX_EXTENTION_DAY + "天");
				//删除先前的监听
				try{
					// The watcher stored in the tag was bound to the position this view showed
					// before; if it stayed attached, typing here would also write into that other
					// row's ApplyItem.
					if(editExImputDay.getTag() != null)
					{
						editExImputDay.removeTextChangedListener((TextWatcher)editExImputDay.getTag());
					}
				}catch(Exception e)
				{
				}
				
				TextWatcher textWatcher = new TextWatcher()
				{

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{						
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after)
					{						
					}

					@Override
					public void afterTextChanged(Editable s)
					{
						// Runs after every edit and also when setValue or the handler calls
						// setText, so programmatic fills update the model and the button state
						// too.
						String st = s.toString();
						
						//输入框中的内容实时改变，修改提示文字
						//更新StructMode		
						if(st == null || "".equals(st))
						{
							// An empty input counts as 0 days, which hides the warning;
							// checkAllInputValid still rejects the row if it is ticked.
							setWarningVisibility(false);
							StructModes[position].extensionDays = 0;
							mHandler.sendEmptyMessage(HANDLER_BUTTON_DISABLED2);
						}
						else
						{
							try 
							{
								// Input that does not parse as an int is treated as out of range
								// and shows the warning.
								int days = Integer.parseInt(st);
								// With MAX_EXTENTION_DAY at 180, "200" shows the warning and may
								// disable OK, "30" hides it and asks for OK to be enabled, and in
								// both cases the deadline is recomputed from endDate.
								StructModes[position].extensionDays = days;
								
								//显示警告信息
								if(days < 0 || days > MAX_EXTENTION_DAY){
									setWarningVisibility(true);
									mHandler.sendEmptyMessage(HANDLER_BUTTON_DISABLED2);
								} else {
									setWarningVisibility(false);
									mHandler.sendEmptyMessage(HANDLER_BUTTON_ENABLED);
								}
								
								StructModes[position].deadlineDate = getIncreasedDate(StructModes[position].endDate, StructModes[position].extensionDays);
							} catch (NumberFormatException e) {
								e.printStackTrace();
								// Integer.MAX_VALUE keeps the row above any maximum, so
								// checkAllInputValid fails for it until the text is corrected; an
								// input such as "99999999999" that overflows int lands here.
								StructModes[position].extensionDays = Integer.MAX_VALUE;
								StructModes[position].deadlineDate = "";
								setWarningVisibility(true);
								mHandler.sendEmptyMessage(HANDLER_BUTTON_DISABLED2);
							}
						}
					}
					
					/**
					 * 设置警告标志可见性
					 * @param isVisible
					 */
					private void setWarningVisibility(boolean isVisible)
					{
						if(isVisible)
						{
							imageViewWarning.setVisibility(View.VISIBLE);
							textViewWarning.setVisibility(View.VISIBLE);
						}
						else 
						{
							imageViewWarning.setVisibility(View.INVISIBLE);
							textViewWarning.setVisibility(View.INVISIBLE);
						}
						
					}
				};
				
				//若展期天数不可编辑，则设置为固定值，并使不可编辑
				if(!isExtentionDayEditable)
				{
					editExImputDay.setEnabled(false);
					editExImputDay.setText(String.valueOf(MAX_EXTENTION_DAY));
				}else
				{
					// The watcher is attached before setText, so restoring the text immediately
					// recomputes this row's deadline and posts a button message for it.
					editExImputDay.addTextChangedListener(textWatcher);
					//将该监听设置为tag，以便后续操作
					editExImputDay.setTag(textWatcher);
					editExImputDay.setText(StructModes[position].extensionDays == 0 ? "" : 
						String.valueOf(StructModes[position].extensionDays));
				}
				
				final CheckBox cb = (CheckBox) viewHolder.getView(R.id.chk_hyzq_item);
				// The listener is set before setChecked, so when a reused checkbox changes to
				// match this row's state, the new listener fires with the right position and the
				// handler updates this row's views.
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						
						//更新StructModes
						StructModes[position].checked = isChecked;
						
						Message msg = Message.obtain();
						msg.obj = viewHolder;
						msg.arg1 = position;
						if(isChecked)
						{
							msg.what = HANDLER_CHECKED;
						}
						else 
						{
							msg.what = HANDLER_UN_CHECKED;
						}
						
						//监控是否全部被选中，全部被选中时将“全选”复选框设置为选中，否则取消选中
						int count = StructModes.length;
						int checkedCount = 0;
						for(int i=0; i<count; i++)
						{
							if(StructModes[i].checked)
							{
								checkedCount++;
							}
						}
						
						if(checkedCount == count && !chkSelectAll.isChecked())
						{
							chkSelectAll.setChecked(true);
						}
						else if(checkedCount < count && chkSelectAll.isChecked())
						{
							chkSelectAll.setChecked(false);
						}
						// The message carries the row's ViewHolder and position, so the handler
						// can show or hide that row's input area and fill its default.
						mHandler.sendMessage(msg);
					}
				});		
				cb.setChecked(StructModes[position].checked);
				
				viewHolder.setTextColor2(R.id.tv_hyzq_zqts_label, ThemeManager.getColor(getContext(), R.color.text_dark_color));
				viewHolder.setBackgroundColor2(R.id.vline1, ThemeManager.getColor(getContext(), R.color.list_divide_color));
				viewHolder.getRootView().setBackgroundResource(
						ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color));				
			}
			
		};
	}

	/**
	 * 传入的日期与天数加减后返回日期的字符串（格式"yyyyMMdd"）
	 * @param strDate 初始日期字符串
	 * @param days 需要加减的天数
	 * @return
	 */
	public static String getIncreasedDate(String strDate, int days)
	{
		// Parses a yyyyMMdd string, adds the days through Calendar so that month and year roll
		// over, and formats the result back; an input that does not parse, such as an empty end
		// date, returns "".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String newDate = "";
		Date date=null;
		try 
		{			
			date = sdf.parse(strDate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DATE, days);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DATE);
			newDate = parseDateToString(year, month, day);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return newDate;
	}
	
	/**
	 * Left-pads values below 10 to two digits, so 7 gives "07" and 12 gives "12".
	 */
	public static String pad(int c)
	{
		if(c >= 10)
		{
			return String.valueOf(c);
		}else
		{
			return "0"+String.valueOf(c);
		}
	}
	
	/**
	 * 将输入的年月日三个数字按格式"yyyyMMdd"输出为字符串
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static String parseDateToString(int year, int month, int day)
	{	
		// Calendar.MONTH counts from 0, hence the +1; month 0 becomes "01" and month 11 becomes
		// "12".
		return year + pad(month + 1) + pad(day);
	}
	
	@Override
	public void handleCtrlDataReply(StuffCtrlStruct ctrlData)
	{
		// Control 6219 carries the maximum day count; a missing or non-numeric value leaves days
		// at 0, so the limits from onFinishInflate stay in force.
		String content = ctrlData.getCtrlContent(6219);
		int days = 0;
		try 
		{
			days = Integer.parseInt(content);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		if(days > 0)
		{
			MAX_EXTENTION_DAY = days;
			// The default follows the new maximum only when the resource flag is set; otherwise it
			// keeps the resource value read in onFinishInflate.
			boolean bUseMaxDayAsDefault = getResources().getBoolean(R.bool.rzrq_hyzq_use_max_day_as_default);
			//使能配置了使用最大展期天数作为默认展期天数
			if(bUseMaxDayAsDefault)
			{
				DEFAULT_EXTENTION_DAY = MAX_EXTENTION_DAY;
			}
		}
	}

	@Override
	public void onClick(View v)
	{		
		switch(v.getId())
		{
			// When rzrq_hyzq_pl_show_zhanqi_tip is 10000, the tip dialog comes first and opens the
			// confirm dialog from its own button.
			case R.id.btn_ok: //确认按钮，弹出确认框
			{
				//如果需要在确认展期前显示战期说明，则需要显示提示对话框
				if(MiddlewareProxy.getFunctionManager().getFunctionConfig("rzrq_hyzq_pl_show_zhanqi_tip", 0) == 10000)
				{
					createTipDialog();
				}else
				{
					//直接显示确认展期对话框
					createConfirmDialog();
				}
			}
			break;	
			
			// The box is handled as a click, so this runs only on user taps and not when setValue
			// calls setChecked.
			case R.id.chk_select_all: //全选
			{
				toggleSelectAll();
			}
			break;
		}
		
	}

	/**
	 * 全选按钮触发事件
	 */
	private void toggleSelectAll() 
	{
		//是否选中“全选”复选框
		if(chkSelectAll.isChecked())
		{
			//请求所有行的输入框可见
			changeItemCheckState(true);
			//请求按钮可点击
			mHandler.sendEmptyMessage(HANDLER_CHECKED);
			// HANDLER_CHECKED and HANDLER_UN_CHECKED carry no ViewHolder here, so MyUIHandler
			// skips its row branch; rows are redrawn by the HANDLER_REFERESH_LISTVIEW_UI message
			// that follows.
			mHandler.sendEmptyMessage(HANDLER_BUTTON_ENABLED);
		}else
		{
			//请求所有行的输入框不可见
			changeItemCheckState(false);
			//请求按钮不可点击
			mHandler.sendEmptyMessage(HANDLER_UN_CHECKED);
			mHandler.sendEmptyMessage(HANDLER_BUTTON_DISABLED);
		}
		
		//请求刷新
		mHandler.sendEmptyMessage(HANDLER_REFERESH_LISTVIEW_UI);
	}

	/**
	 * 根据表格数据初始化每一行的展期信息
	 * @param mTable
	 * @param maxRow
	 */
	@Override
	public void initArrayData(MTableAdapter.TableStruct mTable ,int maxRow)
	{
		// A row count of 0 leaves StructModes as it was and sends no HANDLER_HAVE_DATA; the empty
		// case is shown by doNoTableData.
		if(maxRow > 0){
			StructModes = new ApplyItem[maxRow]; //每一项负责存放此列展期天数及截止日期等信息
			ApplyItem applyItem = null;
			for(int i = 0; i < maxRow; i++){
				applyItem = new ApplyItem();
				applyItem.extensionDays = 0;
				applyItem.checked = false;
				applyItem.stockCode = mTable.getCellOrDefault(i, ID_STOCK_CODE, "");
				applyItem.stockName = mTable.getCellOrDefault(i, ID_STOCK_NAME, "");
				applyItem.contractNo = mTable.getCellOrDefault(i, ID_FZHYBH, "");				
				applyItem.endDate = mTable.getCellOrDefault(i, ID_FZJZRQ, "");
				// startDate is read only here and never refreshed in setValue; getRequestStr sends
				// it as the start-date list.
				applyItem.startDate = mTable.getCellOrDefault(i, ID_FZFSRQ, "");
				
				// Fixed mode fills the maximum and its deadline up front, because setValue
				// attaches no watcher that would compute them.
				if(!isExtentionDayEditable)
				{
					applyItem.extensionDays = MAX_EXTENTION_DAY;
					applyItem.deadlineDate = RzrqHyzqApplyPL.getIncreasedDate(applyItem.endDate, MAX_EXTENTION_DAY);
				}
				
				StructModes[i] = applyItem;//每一项负责存放此列展期天数及截止日期等信息
			}
			mHandler.sendEmptyMessage(HANDLER_HAVE_DATA);//显示有数据时的UI
		}

	}
	
	@Override
	public void onForeground()
	{		
		// Every return to the foreground clears the list, disables OK, unticks select-all and
		// queries the list again.
		refreshRequest(true);
	}
	
	@Override
	public void onRemove()
	{
		super.onRemove();
		mHandler = null;
		StructModes = null;
	}
	
	@Override
	public boolean handleTextDataReply(final StuffTextStruct textData)
	{
	
		int id = textData.getId();
		// Only a reply with id 3004 makes the dialog's OK button reload the list; every other text
		// reply is just shown.
		if (id != 3004) {
			showMsgDialog(textData.getContent(), false);
		}else{
			showMsgDialog(textData.getContent(), true);
		}
		return true;
	}

	private void sendTipsRequest()
	{
		//如果未请求过提示信息且配置需要，则请求提示信息
		if(!isRequestedTips)
		{
			isRequestedTips = true;
			FunctionManager fm = MiddlewareProxy.getFunctionManager();
			int flag = fm.getFunctionConfig("rzrq_hyzq_tip_request", 0);
			if(flag == 10000)
			{
				RequestParams parames = new RequestParams();
				parames.put(6216, "tips");
				// The literal 2695 is the same value as FRAME_ID.
				MiddlewareProxy.request(2695, HYZQ_CONFIG_PAGEID, getInstanceId(), parames.parseString());
			}
		}
		
	}

	private void initTheme()
	{
		int textcolor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int linecolor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
		llytNoData.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.global_bg));
		rlytPLContentArea.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.global_bg));
		chkSelectAll.setTextColor(textcolor);
		findViewById(R.id.view_line).setBackgroundColor(linecolor);
		findViewById(R.id.view_line1).setBackgroundColor(linecolor);
		
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		// Runs before any row is bound, so the filter ids, editability flags and day limits are
		// set before setValue reads them.
		needShowIds = getResources().getIntArray(R.array.rzrq_hyzq_pl_filter);
		llytNoData = (LinearLayout) findViewById(R.id.llyt_hyzq_nodata);
		rlytPLContentArea = (RelativeLayout)findViewById(R.id.rlyt_hyzq_pl_content_area);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
		// OK starts disabled and is enabled only through MyUIHandler once at least one row is
		// ticked and all input is valid.
		setOkButtonEnable(false);
		chkSelectAll = (CheckBox) findViewById(R.id.chk_select_all);
		chkSelectAll.setOnClickListener(this);
		
		FunctionManager fm = MiddlewareProxy.getFunctionManager();
		int flag = fm.getFunctionConfig("rzrq_hyzq_is_extention_day_editable", 0);
		if(flag == 10000)
		{
			isExtentionDayEditable = false;
		}else if(flag == 1)
		{
			isExtentionDayShowable = false;
			isExtentionDayEditable = false;
		}
		
		// These resource values can later be replaced by handleCtrlDataReply.
		MAX_EXTENTION_DAY = getContext().getResources().getInteger(R.integer.rzrq_hyzq_pl_max_extention_day);
		boolean bUseMaxDayAsDefault = getResources().getBoolean(R.bool.rzrq_hyzq_use_max_day_as_default);
		//使能配置了使用最大展期天数作为默认展期天数
		if(bUseMaxDayAsDefault)
		{
			DEFAULT_EXTENTION_DAY = MAX_EXTENTION_DAY;
		}else
		{
			DEFAULT_EXTENTION_DAY = getContext().getResources().getInteger(R.integer.rzrq_hyzq_pl_default_extention_day);
		}
		
		initTheme();
		
	}
	
	private void changeItemCheckState(boolean checked)
	{
		// In editable mode ticking all stores MAX_EXTENTION_DAY (not the default) and unticking
		// stores 0; in fixed mode every row keeps the maximum; in both cases the deadline is
		// recomputed, for example an end date plus 180 days.
		int length = StructModes.length;
		for(int i=0; i<length; i++)
		{
			if(isExtentionDayEditable)
			{
				StructModes[i].extensionDays = checked ? MAX_EXTENTION_DAY : 0;
			}else
			{
				StructModes[i].extensionDays = MAX_EXTENTION_DAY; //不可编辑时展期天数为最大展期天数
			}
			
			StructModes[i].checked = checked;
			StructModes[i].deadlineDate = RzrqHyzqApplyPL.getIncreasedDate(StructModes[i].endDate, StructModes[i].extensionDays);
		}
	}
	
	/**
	 * Lists only rows that are ticked with more than 0 days, the same filter getRequestStr uses,
	 * so the summary matches what is sent.
	 */
	private void createConfirmDialog()
	{
		String okStr = getResources().getString(R.string.button_ok);
		String cancelStr = getResources().getString(R.string.button_cancel);
		StringBuffer msgContent = new StringBuffer("");
		String stockCodeLabel = getResources().getString(R.string.rzrq_hyzq_dialog_stock_code_text);
		int length = StructModes.length;
		for(int i = 0; i < length; i++)
		{	
			//只获取选中并且展期天数大于0的项
			if(StructModes[i].checked && StructModes[i].extensionDays > 0)
			{
				msgContent.append("合约编号    ").append(StructModes[i].contractNo).append("\n");
				// The security-name line appears only when the stock-code label resource is
				// non-empty.
				if(stockCodeLabel.length() > 0){
					msgContent.append("证券名称    ").append(StructModes[i].stockName).append(" ").append(StructModes[i].stockCode).append("\n");
				}
				if(isExtentionDayShowable)
				{
					msgContent.append("申请展期天数     ").append(StructModes[i].extensionDays).append("\n");
				}
				
				msgContent.append("预计负债截止日    ").append(StructModes[i].deadlineDate).append("\n\n");
			}
		}
		
		msgContent.append("是否确认以上委托？");
		
		final HexinDialog dialog = DialogFactory.createTwoButtonDialog(getContext(), "批量合约展期申请确认", 
				msgContent.toString(), cancelStr,
				okStr);
		
		final Button btnOk = (Button)dialog.findViewById(R.id.ok_btn);
		// Built once when the dialog is created, so the submit sends the model as it was at that
		// moment.
		final String content = getRequestStr();//获取需要提交的内容
		
		btnOk.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{				
				request0(HYZQ_APPLY_PL_PAGEID, content);		
				
				if (dialog != null) 
				{
					dialog.dismiss();
				}
				
			}
		});
		
		final Button btnCancal = (Button)dialog.findViewById(R.id.cancel_btn);
		btnCancal.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				if(dialog != null)
				{
					dialog.dismiss();
				}
				
			}
		});
		
		dialog.show();
	}
	
	/**
	 * 获取需要提交的请求字符串
	 * @return
	 */
	private String getRequestStr()
	{	
		// Builds four parallel comma-joined lists in row order, one entry per submitted row; two
		// ticked rows with 30 and 60 days give "30,60" under key 6217.
		StringBuffer contractNo = new StringBuffer("");
		StringBuffer extensionDays = new StringBuffer("");
		StringBuffer startDates = new StringBuffer("");
		StringBuffer endDates = new StringBuffer("");
		
		for(int i = 0; i < StructModes.length; i++)
		{			
			if(StructModes[i].checked && StructModes[i].extensionDays > 0)
			{
				contractNo.append(StructModes[i].contractNo).append(",");
				extensionDays.append(StructModes[i].extensionDays).append(",");
				startDates.append(StructModes[i].startDate).append(",");
				endDates.append(StructModes[i].endDate).append(",");
				
			}
		}
		
		RequestParams params = RequestParamFactory.create();
		
		params.put(6218, removeEndChar(contractNo));
		params.put(6217, removeEndChar(extensionDays));
		params.put(6214, removeEndChar(startDates));
		params.put(6215, removeEndChar(endDates));
		
		return params.parseString();
	}
	
	/**
	 * 移除多写的一个分隔符','
	 * @param sBuffer
	 * @return
	 */
	private String removeEndChar(StringBuffer sBuffer)
	{
		// Drops the trailing separator, so "A1,A2," becomes "A1,A2"; an empty buffer stays "" when
		// no row qualifies.
		String ret = sBuffer.toString();		
		try 
		{
			if(ret.length()>0)
			{
				ret = ret.substring(0, ret.length()-1);//去掉最后的','
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 创建展期提示对话框
	 */
	private void createTipDialog()
	{
		// The ok_btn carries the extension text and opens the confirm dialog; the cancel_btn
		// carries the other label and opens frame 2653.
		final HexinDialog dialog = DialogFactory.createTwoButtonDialog(getContext(), 
				getContext().getResources().getString(R.string.rzrq_hyzq_tip_dialog_title), 
				getContext().getResources().getString(R.string.rzrq_hyzq_tip_dialog_content),
				getContext().getResources().getString(R.string.rzrq_hyzq_jiexi_btn_text), 
				getContext().getResources().getString(R.string.rzrq_hyzq_zhanqi_btn_text));
		
		Button btnOk = (Button)dialog.findViewById(R.id.ok_btn);
		btnOk.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{				
				dialog.dismiss();
				createConfirmDialog(); //提示对话框消失之后显示确认展期对话框
			}
		});
		
		Button btnCancal = (Button)dialog.findViewById(R.id.cancel_btn);
		btnCancal.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
				MiddlewareProxy.executorAction(new EQGotoFrameAction(
						1, 
						2653));
			}
		});
		
		dialog.show();
	}
	
	@Override
	public void doNoTableData()
	{
		// Hides the list area and shows the no-data layout through the handler.
		mHandler.sendEmptyMessage(HANDLER_NO_DATA);
	}
	
	/**
	 * 列表中每一项信息
	 */
	public class ApplyItem
	{
		/**
		 * Per-row state read by the dialog, the validator and the request; deadlineDate is endDate
		 * plus extensionDays, or "" when the input does not parse.
		 */
		public String contractNo;
		public String stockName;
		public String stockCode;		
		public String deadlineDate;
		public String startDate;
		public String endDate;
		public int extensionDays;
		public Boolean checked = false;		

		private ApplyItem()
		{
		}
	}
	
	
	/**
	 * 界面刷新的处理Handler
	 */
	public class MyUIHandler extends Handler 
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Runs on the handler's thread, so watchers and listeners post here rather than change
			// the button and layouts directly.
			switch(msg.what)
			{
				case HANDLER_UN_CHECKED:
				case HANDLER_CHECKED: //某行确认时
				{
					Object objLlyt= msg.obj;
					if(objLlyt != null)
					{
						ViewHolder viewHolder = (ViewHolder)objLlyt;
						
						//设置展期天数及截止日期条目的可见性
						LinearLayout llytDetail = ((LinearLayout)viewHolder.getView(R.id.llyt_hyzq_item_input_area));
						// Shows the day input area for a ticked row and hides it for an unticked
						// one; the later check hides it in every case when day display is turned
						// off.
						llytDetail.setVisibility(msg.what == HANDLER_CHECKED?View.VISIBLE:View.GONE);
						//使该控件获取焦点，以便在列表滑动时隐藏软键盘
						llytDetail.requestFocus();
						if(!isExtentionDayShowable)
						{
							llytDetail.setVisibility(View.GONE);
						}
						EditText edit = (EditText)viewHolder.getView(R.id.et_hyzq_zqts_volumn);

						//若该行取消选中，则将展期天数输入框清空
						if(msg.what == HANDLER_UN_CHECKED)
						{
							if(isExtentionDayEditable)
							{
								edit.setText("");
							}
						}else if(isExtentionDayEditable && isExtentionDayShowable && StructModes[msg.arg1].extensionDays == 0)
						{
							edit.setText(DEFAULT_EXTENTION_DAY + "");
							StructModes[msg.arg1].extensionDays = DEFAULT_EXTENTION_DAY;
						}
						
						// Asks for OK to be enabled when any row is ticked, still subject to
						// validation, and disabled otherwise.
						updateButtonStateInDayFixMode();
					}
				}
				break;
				
				case HANDLER_BUTTON_DISABLED:
				{
					if(btnOk.isEnabled())
					{
						setOkButtonEnable(false);
					}
				}
				break;
					
				case HANDLER_BUTTON_ENABLED:
				{
					// Enables only when currently off and every row passes checkAllInputValid.
					if(!btnOk.isEnabled() && checkAllInputValid())
					{
						setOkButtonEnable(true);
					}
				}
				break;
					
				case HANDLER_NO_DATA:
				{
					rlytPLContentArea.setVisibility(View.GONE);
					llytNoData.setVisibility(View.VISIBLE);
				}
				break;
				
				case HANDLER_HAVE_DATA:
				{
					rlytPLContentArea.setVisibility(View.VISIBLE);
					llytNoData.setVisibility(View.GONE);
				}
				break;
				
				case HANDLER_REFERESH_LISTVIEW_UI:
				{
					ta.notifyDataSetChanged();
				}
				break;
				case HANDLER_BUTTON_DISABLED2:
				{
					// Disables only when currently on and some row now fails validation.
					if(btnOk.isEnabled() && !checkAllInputValid())
					{
						setOkButtonEnable(false);
					}
				}
				break;
				
				default:
				break;
			}
		}
	}

	/**
	 * Fixed mode always passes; otherwise a ticked row with fewer than 1 day fails, and a row with
	 * more than MAX_EXTENTION_DAY fails whether or not it is ticked.
	 */
	private boolean checkAllInputValid() 
	{
		if(!isExtentionDayEditable) //展期天数不可编辑时，不会出现非法输入情况
		{
			return true;
		}
		
		int length = StructModes.length;
		for(int i = 0; i < length; i++){
			if(StructModes[i].checked && StructModes[i].extensionDays < 1 || 
					StructModes[i].extensionDays > MAX_EXTENTION_DAY){
				return false;
			}
		}
		return true;
	}

	private void updateButtonStateInDayFixMode()
	{
		// Checks only whether any row is ticked; validity of the entered days is checked later by
		// the HANDLER_BUTTON_ENABLED branch.
		boolean bEnable = false;
		int length = StructModes.length;
		for(int i=0; i<length; i++)
		{
			if(StructModes[i].checked)
			{
				bEnable = true;
			}
		}
		
		if(bEnable)
		{
			mHandler.sendEmptyMessage(HANDLER_BUTTON_ENABLED);
		}else{
			mHandler.sendEmptyMessage(HANDLER_BUTTON_DISABLED);
		}
	}

	private void setOkButtonEnable(boolean state)
	{
		// The null check covers calls made before btnOk has been looked up.
		if(btnOk != null)
		{
			btnOk.setEnabled(state);
			
			if(state)
			{
				// Orange marks the enabled state and gray the disabled one.
				btnOk.setBackgroundResource(R.color.micro_loan_orange);
			}else
			{
				btnOk.setBackgroundResource(com.torvora.app.sjkh.R.color.gray);
			}
		}
	}
	
	private void refreshRequest(boolean clear)
	{
		// With clear set, the list is emptied and the OK button and select-all box are reset, so
		// no stale ticks remain.
		if(clear)
		{
			ta.clear();
			setOkButtonEnable(false);
			chkSelectAll.setChecked(false);
		}
		RequestParams params = new RequestParams();
		// Key 6216 selects the request type: "pl" here, "tips" and "max_extention_day" in the
		// config requests.
		params.put(6216, "pl");
		request0(FRAME_ID, HYZQ_WLJ_PAGEID, params.parseString());
	}
	
	public void showMsgDialog(String msg,final boolean refresh)
	{
		// An empty message shows no dialog, so no refresh follows either.
		if(!TextUtils.isEmpty(msg))
		{
			String tip = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
			String ok = getResources().getString(R.string.ok_str);
			final Dialog dialog = DialogFactory.createPromptDialog(getContext(), tip, msg, ok);
			Button okButton = ((Button) dialog.findViewById(R.id.ok_btn));
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if(refresh){
						refreshRequest(true);
					}
				}
			});
			
			dialog.show();
		}
	}

    /**
     * 初始化请求消息
     */
    @Override
    public void initRequest(){
    	//需要从网络获取最大展期天数时，发送配置请求
    	if(MiddlewareProxy.getFunctionManager().getFunctionConfig("rzrq_hyzq_is_max_day_from_net", 0) == 10000){
			// When rzrq_hyzq_is_max_day_from_net is 10000, the maximum is requested from the
			// server and arrives through handleCtrlDataReply.
			RequestParams param = new RequestParams();
			param.put(6216, "max_extention_day");
			MiddlewareProxy.request(FRAME_ID, HYZQ_CONFIG_PAGEID, getInstanceId(), param.parseString());
		}
    	
		//发送提示信息配置查询
		sendTipsRequest();
    }

	@Override
    public boolean getBottomVisiable(){
        // This page always hides the bottom bar.
        return false;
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

	@Override
	public boolean onMenuItemSelected(MenuItem menuItem) {
		return false;
	}
	
}
