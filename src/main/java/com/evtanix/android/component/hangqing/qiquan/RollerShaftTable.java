/*
 * Shows an option quote table: a fixed title row sits over an expandable list whose groups are
 * expiry dates, and each row has a center strike text with call fields on its left and put fields
 * on its right. After inflation the view sizes its cells from the screen width and registers
 * itself for an instance id. request() then queues a query under that id for the stock given to
 * parseRuntimeParam. receive() builds a RollerShaftModel in the calling thread and posts the model
 * swap and adapter refresh to the view. The title row's horizontal offset is pushed to every
 * visible row, and taps or long presses on a row open a trade page or the 分时 page.
 */
package com.evtanix.android.component.hangqing.qiquan;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.ggqq.StockOptionQqhyPopupWindow;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.JumpToSupportThirdqsControl;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import unnamed.CbasTracker;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.RollerShaftStyle;
import unnamed.RuntimeParam;
import unnamed.ScreenUtils;
import unnamed.StringUtils2;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;

/**
 * 滚轴表格，通过ExpandableListView实现
 *
 */
public class RollerShaftTable extends LinearLayout implements
		DataReceiver, Component {
	public static final String TAG = "RollerShaftTable";

	/**
	 * 具体的列数，包括不能滚动的列
	 */
	public static final int TABLE_COLUMN_NUM = 6;
	/**
	 * 不能滚动的列数
	 */
	public static final int TABLE_VISIBLE_COLUMN = 2;

	/**
	 * Body of the data request. request() fills in the stock code and, when the market id is
	 * valid, appends a "marketcode=" line after a CRLF.
	 */
	public static final String REQUEST_PARAM = "stockcode=%s";
	
	/**
	 * Joins group and child positions into each row view's tag as "group:child". onLongClick
	 * splits the tag on it and uses it only when there are exactly two numeric parts.
	 */
	public static final String SPLIT = ":";

	/**
	 * 左侧滚动列表标题
	 */
	public RollerShaftItemTitleLineView mRollerShaftTitleView;
	
	/**
	 * Recolored with the theme divider color in onForeground.
	 */
	public View mTitleTopDivider,mTitleBottomDivider;
	
	/**
	 * 右侧滚动列表
	 */
	public RollerShaftExpandableListView mRollerShaftListView;
	
	/**
	 * 每个滚动表格的宽度
	 */
	public int mCellWidth;
	/**
	 * 固定表格的宽度
	 */
	public int mFixCellWidth;
	
	/**
	 * 两个界面列表的适配器
	 */
	public ExpandableItemAdapter mExpandableItemAdapter;
	/**
	 * 数据模型
	 */
	public RollerShaftModel mModel;
	
	/**
	 * 股票界面的数据传入，非必需
	 */
	public EQBasicStockInfo mStockInfo;
	
	/**
	 * 滚轴表格的样式，分为两大类，行权价、标的和其他多个字段显示，这个定义是其他字段的样式定义
	 */
	public RollerShaftStyle mQiQuanRollerShaftStyle;
	
	/**
	 * 主动请求的id
	 */
	public int mInstance;
	
	/**
	 * 标题行的title数组
	 */
	public String[] mTitleStr;
	
	/**
	 * 表格需要显示的ids
	 */
	public static final int[] IDS = { 143, 10, 34818, 34821, 24, 25, 30, 31,
										8, 9 , 4, 34338, 36008, 284, 36012, 280, 148, 55};

	/**
	 * Lets only the first received model auto-expand group 0, so later refreshes keep whatever
	 * groups the user has expanded or collapsed.
	 */
	public boolean mFirstTime = true;
	
	/**
	 * 默认的字体颜色
	 */
	public int mTextColor;

	public RollerShaftTable(Context context) {
		super(context);
	}

	public RollerShaftTable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Must run first, because the list view, title row and adapter below all read mCellWidth
		// and mFixCellWidth.
		initCellWidth();
		mRollerShaftTitleView = (RollerShaftItemTitleLineView) findViewById(R.id.roller_shaft_table_title);

		mTitleTopDivider = findViewById(R.id.roller_shaft_header_top_divider);
		mTitleBottomDivider = findViewById(R.id.roller_shaft_header_bottom_divider);
		mRollerShaftListView = (RollerShaftExpandableListView) findViewById(R.id.roller_shaft_table_view);

		// The list needs its adapter, cell width and back-reference before any data arrives; the
		// adapter reports zero groups until mModel is set.
		mExpandableItemAdapter = new ExpandableItemAdapter();
		mRollerShaftListView.setAdapter(mExpandableItemAdapter);
		mRollerShaftListView.setCellWidth(mCellWidth);
		mRollerShaftListView.setRollerShaftTable(this);

		//设置模式样式
		mQiQuanRollerShaftStyle = new RollerShaftStyle(
				TABLE_COLUMN_NUM, 
				TABLE_VISIBLE_COLUMN,
				RollerShaftStyle.defaultStyle());
		// The id returned by InstanceRegistry is sent with every request() call; it stays -1 if
		// registration throws.
		mInstance = getInstanceId();
		mTitleStr = getContext().getResources().getStringArray(R.array.gegu_qiquan_t_price_header);
		mRollerShaftTitleView.setTitleValue(mTitleStr,
				getResources().getString(R.string.xingquanjia_str), mCellWidth,
				mFixCellWidth, mQiQuanRollerShaftStyle);
		// Places the title strip at horizontal offset 0, with getTotalToScroll as the limit.
		mRollerShaftTitleView.judgeAndScrollView(0, mRollerShaftTitleView.getTotalToScroll() );

		mTextColor = ThemeManager.getColor(getContext(), R.color.ggqq_header_font_color);
	}
	
	/**
	 * Returns -1 when the registry throws QueueFullException; onRemove unregisters this view
	 * again.
	 */
	private int getInstanceId() {
		int instance = -1;
		try {
			instance = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instance;
	}

	/**
	 * 初始化表格宽度
	 */
	private void initCellWidth() {
		// Splits the screen into four scrolling cells plus one fixed cell, and the fixed cell
		// takes the remainder of the division. For a width of 1082: mCellWidth = 216,
		// mFixCellWidth = 1082 - 864 = 218, so the five cells add up to the full width.
		int cell = ScreenUtils.getScreenWidth();
		mCellWidth = cell / 5;
		mFixCellWidth = cell - mCellWidth * 4;
		Logger2.log(TAG, "mCellWidth=" + mCellWidth);
	}

	/**
	 * Re-reads every theme color and calls notifyDataSetChanged, so rows already on screen are
	 * rebound with the new colors.
	 */
	@Override
	public void onForeground() {
		//当前主题下面的字体颜色
		mTextColor = ThemeManager.getColor(getContext(), R.color.ggqq_header_font_color);
		//设置背景色
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_header_fenlei_bg_color));
		int dividerColor = ThemeManager.getColor(getContext(), R.color.ggqq_stock_divider_color);
		mRollerShaftTitleView.initTheme();
		mTitleTopDivider.setBackgroundColor(dividerColor);
		mTitleBottomDivider.setBackgroundColor(dividerColor);
		mRollerShaftListView.initTheme();
		mExpandableItemAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onRemove() {
		// Releases the instance id taken in getInstanceId.
		InstanceRegistry.unregister(this);
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam data) {
		// Only an EQBasicStockInfo value is kept; any other value leaves mStockInfo as it was, and
		// with no stock info request() sends nothing.
		if (data != null) {
			Object pageData = data.getValue();
			if (pageData != null && pageData instanceof EQBasicStockInfo) {
				mStockInfo = (EQBasicStockInfo) pageData;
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
	public int OnNotifyProcess(String notify) {
		return 0;
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void request() {
		// 请求数据
		if (mStockInfo != null) {
			// For a code X with a valid market Y, the content is "stockcode=X", then CRLF, then
			// "marketcode=Y".
			String content = String.format(REQUEST_PARAM, mStockInfo.mStockCode);
			if (mStockInfo.isMarketIdValiable()) {
				content +="\r\nmarketcode="+mStockInfo.mMarket;
			}
			// Queued under the current page id, tagged with this view's instance id.
			MiddlewareProxy.addRequestToBuffer(MiddlewareProxy.getCurrentPageId(), 4002, mInstance, content);	
		}
		
	}

	@Override
	public void receive(final StuffBaseStruct structBase) {
		// The parse runs in the caller's thread. Only the assignment to mModel and the refresh go
		// through post(), so the adapter reads the model on the view's thread.
		final RollerShaftModel model = parseReceiveData(structBase);
		post(new Runnable() {
			
			@Override
			public void run() {
				mModel = model;
				if (mFirstTime) {
					// Expands the first expiry group once, when the first data arrives.
					mRollerShaftListView.expandGroup(0);
					mFirstTime = false;
				}
				mExpandableItemAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 解析返回过来的数据
	 * @param structBase 返回的数据
	 * @return 数据模型
	 */
	private RollerShaftModel parseReceiveData(StuffBaseStruct structBase) {
		// A struct that is not a StuffTableStruct yields a model on which buildData is never
		// called.
		RollerShaftModel model = new RollerShaftModel();
		if (structBase instanceof StuffTableStruct) {
			StuffTableStruct struct = (StuffTableStruct) structBase;
			int row = struct.getRow();
			// The arrays are indexed [row][position in IDS]: contents[j][i] holds row j's value
			// for the field IDS[i]. An id with no values or no colors leaves nulls and zero colors
			// in its column.
			String[][] contents = new String[row][IDS.length];
			int[][] colors = new int[row][IDS.length];
			for (int i = 0; i < IDS.length; i++) {
				int id = IDS[i];
				String[] values = struct.getData(id);
				int[] dataColor = struct.getDataColor(id);
				if (values != null && dataColor != null) {
					for (int j = 0; j < row; j++) {
						// Stops copying this field once either array runs out, so the remaining
						// rows keep null text and color 0.
						if (j >= values.length || j >= dataColor.length) {
							break;
						}
						contents[j][i] = values[j];
						colors[j][i] = dataColor[j];
					}
				}

			}
			model.setContents(contents);
			model.setColors(colors);
			model.setIds(IDS);
			model.setStyle(mQiQuanRollerShaftStyle);
			// Must come after contents, colors, ids and style are set, since it groups the rows
			// that those setters supplied.
			model.buildData();
		}
		return model;
	}

	/**
	 * 判断当前是否可以滚动
	 * @return
	 */
	public boolean isCanScrollAble(){
		return mRollerShaftTitleView.isCanScrollAble();
	}
	
	/**
	 * 这个仅仅处理滚动后内容显示的位置，仅用于滚轴处理
	 * @param x x坐标
	 * @param y
	 */
	public void computeItemsScroll(int x,int y){
		// The title scrolls to (x, y), and each attached row follows to x at the title's scrollY.
		// Rows bound later catch up through scroolChildView.
		mRollerShaftTitleView.scrollTo(x, y);
		if (mRollerShaftListView != null) {
			int childCount = mRollerShaftListView.getChildCount();
			for(int i=0;i<childCount;i++){
				if(mRollerShaftListView.getChildAt(i) instanceof RollerShaftItemLineView){
					((RollerShaftItemLineView)mRollerShaftListView.getChildAt(i)).scrollTo(x,mRollerShaftTitleView.getScrollY());
				}
			}
		}
		postInvalidate();
	}

	/**
	 * 将标题和各行横向滚动到指定位置
	 * @param x x坐标
	 * @param y
	 */
	public void itemScrollBy(int x,int y){
		// Despite the name, this uses an absolute scrollTo to x and keeps the title's current
		// vertical offset. Only row views currently attached to the list are moved.
		if (mRollerShaftTitleView != null) {
			mRollerShaftTitleView.scrollTo(x, mRollerShaftTitleView.getScrollY());
		}
		if (mRollerShaftListView != null) {
			int childCount = mRollerShaftListView.getChildCount();
			for(int i=0;i<childCount;i++){
				if(mRollerShaftListView.getChildAt(i) instanceof RollerShaftItemLineView){
					((RollerShaftItemLineView)mRollerShaftListView.getChildAt(i)).scrollTo(x,mRollerShaftTitleView.getScrollY());
				}
			}
		}
		postInvalidate();
	}
	
	/**
	 * 获取滚动时横坐标的位置
	 * @return 横坐标的偏移量
	 */
	public int getMoveItemScrollX(){
		return mRollerShaftTitleView.getMoveItemScrollX();
	}
	
	/**
	 * 获取可滚动的总位置
	 * @see RollerShaftItemLineView#getTotalToScroll()
	 * @return
	 */
	public int getTotalToScroll(){
		return mRollerShaftTitleView.getTotalToScroll();
	}
	
	/**
	 * 获取每次滚动的格数
	 * @return
	 */
	public int getScrollColumnCount(){
		return mRollerShaftTitleView.getScrollColumnCount();
	}
	
	/**
	 * 获取可滚动宽度
	 * @return
	 */
	public int getAvailableToScroll(){
		return mRollerShaftTitleView.getAvailableToScroll();
	}
	
	public void setArrowVisible(boolean goLeft,boolean goRight){
		mRollerShaftTitleView.setArrowVisible(goLeft, goRight);
	}
	
	/**
	 * 获取一次完整显示的宽度
	 * @see RollerShaftItemLineView#getVisiableForScroll()
	 * @return
	 */
	public int getVisiableForScroll(){
		return mRollerShaftTitleView.getVisiableForScroll();
	}

	/**
	 * A touch past two cell widths reads the right (put) item; anything else reads the left (call)
	 * item. With mCellWidth 216, x = 500 picks the right item. Null row data makes gotoWeiTuoPage
	 * return false.
	 */
	public boolean onClick(float x, RollerShaftItemLineView rollerItemView) {
		HashMap<Integer, String> data = null;
		if(x>mCellWidth*2){
			data = rollerItemView.mRollerShaftRightItem.getItemData();
		}else{
			data = rollerItemView.mRollerShaftLeftItem.getItemData();
		}
		return gotoWeiTuoPage(data);
	}
	
	public ExpandableItemAdapter getExpandableItemAdapter(){
		return mExpandableItemAdapter;
	}


	/***
	 * 长按跳转到分时界面
	 * @param arg0 x坐标
	 * @param rollerItemView 监听View
	 * @return 是否跳转成功
	 */
	public boolean onLongClick(float arg0, RollerShaftItemLineView rollerItemView) {
		boolean gotoSuccess = false;
		HashMap<Integer, String> data = null;
		// The same left/right split as onClick decides which side's data opens the 分时 page.
		if(arg0>mCellWidth*2){
			data = rollerItemView.mRollerShaftRightItem.getItemData();
		}else{
			data = rollerItemView.mRollerShaftLeftItem.getItemData();
		}
		if (data == null) {
			//这边是没有拿到数据
			return gotoSuccess;
		}
		// The stock info is built from keys 34338, 4 and 55 of the row map. The jump happens even
		// if the tag checks below fail.
		String instrument = data.get(34338);
		String contractcode = data.get(4);
		String monthcode = data.get(55);
		EQBasicStockInfo info = new EQBasicStockInfo(monthcode,contractcode,instrument);
		if (rollerItemView.getTag() != null) {
			String tag = rollerItemView.getTag().toString();
			String[] index = tag.split(SPLIT);
			// A well-formed tag such as "2:0" leads to tracking. A non-numeric part skips tracking
			// but still jumps.
			if (index.length == 2) {
				if (!StringUtils4.isNumeric(index[0])
						|| !StringUtils4.isNumeric(index[1])) {
					return gotoFenShiPage(info);
				}
				int groupPosition = Integer.parseInt(index[0]);
				int childPosition = Integer.parseInt(index[1]);
				String monthStr = mExpandableItemAdapter.getGroupTextStr(groupPosition);
				// For a title in buildData's "YYYY年MM月" form, the text before 月 is passed to
				// extractDigits. Child 0 then adds ".1" to the tracked label.
				String groupMonth = getYearMonthFromText(monthStr);
				if (!TextUtils.isEmpty(groupMonth)) {
					StringBuilder sb = new StringBuilder(groupMonth);
					sb.append(".");
					sb.append((childPosition + 1));
					CbasTracker.logStockPageModel(sb.toString(),
							4003, null, true, info.mStockCode);
				}
			}
		}
		return gotoFenShiPage(info);
	}

	/**
	 * 获取 yearMonth 标示，去掉月份的“月”
	 * @param monthStr
	 * @return
	 */
	public String getYearMonthFromText(String monthStr) {
		// Null or empty text, or text without 月, returns "". In that case onLongClick skips
		// tracking.
		if (!TextUtils.isEmpty(monthStr)) {
			int indexOf = monthStr.indexOf("月");
			if (indexOf >= 0) {
				String substring = monthStr.substring(0, indexOf);
				return StringUtils2.extractDigits(substring);
			}
		}
		return "";
	}

	/**
	 * 跳转分时界面
	 * @param info 股票信息
	 * @return 数据是否为空
	 */
	private boolean gotoFenShiPage(EQBasicStockInfo info) {
		// Returns true once the action has been handed to MiddlewareProxy. onLongClick always
		// passes a newly built info, so the false branch is not reached from there.
		if (info == null) {
			return false;
		}
		EQAction eqAction = new EQGotoUnknownFrameAction(
				1, 4003,
				(byte) 1, info.mMarket);

		EQGotoParam param = new EQGotoParam(1,
				info);
		param.setUsedForAll();
		eqAction.setParam(param);
		MiddlewareProxy.executorAction(eqAction);
		return true;
	}
	
	/**
	 * 股票模块点击下面的表格行之后操作
	 * @param pullDownData 点击那一行的数据
	 * @return
	 */
	private boolean gotoWeiTuoPage(HashMap<Integer,String> pullDownData){
		boolean result = false;
		if(pullDownData == null){
			return result;
		}
		// Values for keys 4, 55, 148 and 34338 of the row map are passed to jumpToQiQuanTrade. Any
		// of them may be null if the row lacked that field.
		String str4 = pullDownData.get(4);
		String nameCode = pullDownData.get(55);
		String ljjg = pullDownData.get(148);
		String mRzrqXdpl_ztflag =pullDownData.get(34338);

		JumpToSupportThirdqsControl.getInstance().jumpToQiQuanTrade(
				getContext(),
				4,
				str4,
				nameCode,
				mRzrqXdpl_ztflag,
				3616,
				ljjg
				);
		return true;
	}

	/**
	 * 这里没有使用共用的适配器，这里要修改多个类型的展现方式
	 */
	public class ExpandableItemAdapter extends BaseExpandableListAdapter {

		/**
		 * Fills a row with the center strike text, the call item on the left and the put item on
		 * the right. It then aligns the row to the current horizontal scroll and tags it with its
		 * positions. The ExpandableListView asks for child views only when getChildrenCount is
		 * above zero, which requires mModel to be set.
		 */
		@Override
		public View getChildView(int arg0, int arg1, boolean arg2, View convertView, ViewGroup parent) {
			// Re-read on each bind so rows follow a theme change.
			mTextColor = ThemeManager.getColor(getContext(), R.color.ggqq_header_font_color);
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.view_rollershaft_line_layout, null);
			}
			RollerShaftModel.Cell cellLeft = mModel.getLeftCell(arg0, arg1);
			RollerShaftModel.Cell cellRight = mModel.getRightCell(arg0, arg1);
			
			TextView textView = (TextView) convertView.findViewById(R.id.roller_shaft_line_center_textview);
			ViewGroup.LayoutParams extraParams = textView.getLayoutParams();
			// The center column uses the fixed-cell width so it lines up with the title's center
			// header.
			extraParams.width = mFixCellWidth;
			extraParams.height = getResources().getDimensionPixelSize(R.dimen.stock_ggqq_list_child_height);
			textView.setLayoutParams(extraParams);
			textView.setTextColor(mTextColor);
			textView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_list_fixcell_bg_color));
			
			// Null guards keep the row bindable even when a side has no cell.
			String text = cellLeft == null ? null : cellLeft.centerText;
			textView.setText(text);
			
			//左边的数据
			RollerShaftItem item1 = (RollerShaftItem) convertView.findViewById(R.id.roller_shaft_line_item_left);
			item1.setCellWidth(mCellWidth);
			// Location 1 marks the left item and 2 the right item.
			item1.setLocation(1);
			item1.setValues(cellLeft == null ? null : cellLeft.leftValues, 
					cellLeft == null ?null : cellLeft.leftData,mModel.getStyle());

			//右边的数据
			RollerShaftItem item2 = (RollerShaftItem) convertView.findViewById(R.id.roller_shaft_line_item_right);
			item2.setCellWidth(mCellWidth);
			item2.setLocation(2);
			item2.setValues(cellRight == null ? null : cellRight.rightValues, 
					cellRight == null ? null:cellRight.rightData,mModel.getStyle());
			
			// A recycled row may carry an old offset. Here it is moved to the list's last scroll X
			// so it lines up with the title.
			scroolChildView((RollerShaftItemLineView)convertView);
			// onLongClick reads this "group:child" tag to build the tracking label.
			convertView.setTag(arg0+SPLIT+arg1);
			convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_header_fenlei_bg_color));
			return convertView;
		}
		
		private void scroolChildView(RollerShaftItemLineView itemLineView) {
			int toScroll = getTotalToScroll();
			int lastScrollX = mRollerShaftListView.getLastScrollX();
			itemLineView.judgeAndScrollView(lastScrollX, toScroll);
		}

		@Override
		public int getChildrenCount(int arg0) {
			// Zero until the first receive() has set mModel.
			return mModel != null ? mModel.getChildCount(arg0) : 0;
		}

		@Override
		public Object getGroup(int arg0) {

			return null;
		}

		@Override
		public int getGroupCount() {
			return mModel != null ? mModel.getGroupCount() : 0;
		}

		@Override
		public long getGroupId(int arg0) {
			// Positions serve as ids, and hasStableIds is false, so ids are not relied on across
			// refreshes.
			return arg0;
		}

		/**
		 * The group row shows the expiry title, and its arrow image follows isExpanded.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			Logger2.log(TAG, "getGroupView ");
			mTextColor = ThemeManager.getColor(getContext(), R.color.ggqq_header_font_color);
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.view_qiquan_expand_group_layout, null);
			}
			//其实这个view的满屏的，右侧的箭头是需要特殊处理的
			TextView text = (TextView) convertView.findViewById(R.id.end_date);
			String groupTextStr = getGroupTextStr(groupPosition);
			text.setText(groupTextStr);
			text.setTextColor(mTextColor);
			ImageView iv = (ImageView) convertView.findViewById(R.id.end_date_arrow);
			iv.setImageResource(isExpanded ? R.drawable.ggqq_list_group_expand : R.drawable.ggqq_list_group_close);
			convertView.setBackgroundColor(
					ThemeManager.getColor(getContext(), R.color.ggqq_stock_bg_color));
			return convertView;
		}
		
		/**
		 * An out-of-range position returns "". mModel must already be set.
		 */
		public String getGroupTextStr(int groupPosition) {
			ArrayList<String> list = mModel.getGroupTitles();
			if (list.size() > groupPosition) {
				return list.get(groupPosition);
			}
			return "";
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

	}

	
	
	/**
	 * 滚轴表格的数据模型：按到期日分组，组内每行一个行权价（中间列），左边认购、右边认沽，
	 * 分组与配对沿用期权合约弹窗的T型报价模型
	 */
	public static class RollerShaftModel extends StockOptionQqhyPopupWindow.RollerShaftTable {

		public RollerShaftStyle mStyle;

		/**
		 * 每组的标题，如“2024年03月”
		 */
		public ArrayList<String> mGroupTitles = new ArrayList<String>();

		public void setContents(String[][] contents) {
			setStrings(contents);
		}

		public void setStyle(RollerShaftStyle style) {
			mStyle = style;
		}

		public RollerShaftStyle getStyle() {
			return mStyle;
		}

		/**
		 * build() comes first. dateList is then sorted as plain strings, and mGroupTitles is
		 * rebuilt in that sorted order, so title index i matches group i.
		 */
		public void buildData() {
			build();
			Collections.sort(dateList);
			mGroupTitles.clear();
			for (String date : dateList) {
				// An eight-character entry such as "12345678" becomes "1234年56月"; entries of any
				// other length are used unchanged.
				mGroupTitles.add(date.length() == 8 ? date.substring(0, 4) + "年" + date.substring(4, 6) + "月" : date);
			}
		}

		public ArrayList<String> getGroupTitles() {
			return mGroupTitles;
		}

		public int getGroupCount() {
			return dateList.size();
		}

		public int getChildCount(int groupPosition) {
			return getCount(groupPosition);
		}

		/**
		 * Each call wraps the parent's call cell in a new Cell.
		 */
		public Cell getLeftCell(int groupPosition, int childPosition) {
			return new Cell(getCallCell(groupPosition, childPosition));
		}

		public Cell getRightCell(int groupPosition, int childPosition) {
			return new Cell(getPutCell(groupPosition, childPosition));
		}

		/**
		 * 一行：中间的行权价，左边认购、右边认沽的字段值和颜色
		 */
		public static class Cell {
			public String centerText;
			public HashMap<Integer, String> leftValues;
			public HashMap<Integer, Integer> leftData;
			public HashMap<Integer, String> rightValues;
			public HashMap<Integer, Integer> rightData;

			/**
			 * The Cell holds the row's own strike string and maps by reference.
			 */
			public Cell(RollerShaftCell row) {
				centerText = row.strike;
				leftValues = row.callNames;
				leftData = row.callColors;
				rightValues = row.putNames;
				rightData = row.putColors;
			}
		}
	}

}
