/*
 * A themed list view that shows one of four tables (fund redemption rows, dividend-setting rows,
 * trade history rows or generic eight-cell rows) under a header strip built from
 * semicolon-separated title strings. Each set*DataModel method stores a row list in a field and
 * attaches a fresh inner adapter whose getView binds a row into the result0–result7 TextViews of
 * an inflated item layout. The adapters read the outer fields directly, so notifyDataModel only
 * has to signal them. Item clicks, dialog button presses, received data and next-page requests are
 * each forwarded to every registered RepurchaseListener in the order the listeners were added.
 * Paging applies only to the generic table: setDefaultDataModelHistory sets currentCount,
 * totalSize and isCanNextPage, and every scroll state change checks them. The view must be
 * inflated from a layout holding the list, header and no-fund text ids, because onFinishInflate
 * looks them up before applying the theme.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class KFSJJList extends RelativeLayout implements AdapterView.OnItemClickListener, Component, DataReceiver,
		AbsListView.OnScrollListener {

	/**
	 * @Description: 可赎回基金表格标题样式
	 */
	public static final int KFSJJ = 1000;

	/**
	 * @Description: 融资融卷标题样式
	 */
	public static final int RZRQ = 2000;

	/**
	 * @Description: 白色
	 */
	public static final int WHITE = 0xffffffff;

	/**
	 * @Description: 标题栏字段值
	 */
	public String headString;
	/**
	 * @Description: 标题栏容器
	 */
	public LinearLayout headView;
	/**
	 * @Description: 界面整体的容器
	 */
	public ListView repurchaseList;
	/**
	 * @Description: 监听器集合
	 */
	public ArrayList<RepurchaseListener> listners;

	/**
	 * 可赎回基金的Adapter
	 */
	public ShuHuiTableAdapter shAdapter;
	/**
	 * 分红的Adapter
	 */
	public FenHongTableAdapter fhAdapter;
	/**
	 * 历史成交的Adapter
	 */
	public LiShiTableAdapter lscjAdapter;
	/**
	 * 默认的Adapter
	 */
	public DefaultTableAdapter defAdapter;

	/**
	 * Read only through isReceiveDataSuccess; starts false.
	 */
	public boolean receiveDataSuccess;
	/**
	 * @Description: 可赎回基金列表数据
	 */
	public List<KFSJJjjsh.FundItem> shDatas;

	/**
	 * @Description: 分红列表数据
	 */
	public List<KFSJJfhsz.FundItem> fhDatas;

	/**
	 * @Description: 历史成交列表数据
	 */
	public List<HistoryRecord> lscjDatas;

	/**
	 * @Description: 历史数据
	 */
	public List<DefaultRow> defaultDatas;

	/**
	 * @Description: 当前显示的列表数量
	 */
	public int currentCount = -1;
	/**
	 * @Description: 总列表数量
	 */
	public int totalSize = -1;

	/**
	 * Holds whatever the caller last passed to setDateTime; getDateTime hands back this same
	 * reference, or null before any call.
	 */
	public String dateTime;
	/**
	 * @Description: 是否可以加载下一页
	 */
	public boolean isCanNextPage = false;

	/**
	 * columns的字体大小
	 */
	public int[] SpLevel = { 14, 12, 10 };

	/**
	 * None of the constructors looks up child views; that happens in onFinishInflate, so fields
	 * such as repurchaseList and headView stay null until inflation completes.
	 */
	public KFSJJList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KFSJJList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KFSJJList(Context context) {
		super(context);
	}

	/**
	 * Maps only opaque black to the theme's new_while color and returns every other value
	 * unchanged; for example 0xff000000 becomes the themed color, while 0 (the default of a
	 * DefaultRow color field never set through setCell) or 0xffffffff passes straight through.
	 */
	private int getColor(int color) {
		if (color == 0xff000000) {
			return ThemeManager.getColor(getContext(), R.color.new_while);
		}
		return color;
	}

	/**
	 * Looks up the list and header by id; layouts that use this view must provide both ids, since
	 * later methods call into these fields without checking them again.
	 */
	private void init() {
		repurchaseList = (ListView) findViewById(R.id.repurchaselist);
		headView = (LinearLayout) findViewById(R.id.header);
	}

	/**
	 * Must run after init, since it configures repurchaseList directly; the divider and selector
	 * come from theme-resolved drawable ids so the list follows the current theme.
	 */
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		repurchaseList.setDivider(getContext().getResources().getDrawable(
				ThemeManager.getDrawableRes(getContext(), R.drawable.listview_divider_drawable)));
		// The one-pixel height is set after the divider drawable, because setDivider otherwise
		// takes the drawable's intrinsic height.
		repurchaseList.setDividerHeight(1);
		repurchaseList.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));

		TextView no_fund = (TextView) findViewById(R.id.no_fund_tv);
		no_fund.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
	}

	/**
	 * description: 表格焦点选择
	 */
	public void addItemClickStockSelectListner(KFSJJList.RepurchaseListener listenerParam) {
		// The list is created on first registration; duplicates are not filtered, so a listener
		// added twice is called twice for every event.
		if (listners == null) {
			listners = new ArrayList<RepurchaseListener>();
		}
		listners.add(listenerParam);
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
	}

	@Override
	public int OnNotifyProcess(String paramString) {
		return 0;
	}

	public void requestByRefresh() {

	}

	public void setPageType(int type) {

	}

	public String getDateTime() {
		if (dateTime != null) {
			return dateTime;
		}
		return null;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * 向服务器发送请求获取列表数据
	 */
	public void helpSendRequest(int paramInt) {
		// Queues a request with a fixed pair of ids, tagged with the id obtained for this view
		// from InstanceRegistry; if no id can be obtained the request carries -1.
		MiddlewareProxy.addRequestToBuffer(6604, 6604, getInstanceId(), null);
	}

	@Override
	public void onFinishInflate() {
		// init runs before initTheme because theming touches repurchaseList and the no-fund
		// TextView, which must be found first; super is called last.
		init();
		initTheme();
		super.onFinishInflate();
	}

	/**
	 * Asks the registry for a new id on each call; when the registry's queue is full the exception
	 * is printed and -1 is returned instead.
	 */
	private int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.obtainId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	// *************** 设置数据模型 **************//
	/**
	 * @param datas
	 * @Description: 可赎回基金表格内容
	 */
	public void setShuHuiDataModel(List<KFSJJjjsh.FundItem> datas) {
		// The adapter is built even when the list is not yet inflated, but it is attached and
		// click handling enabled only once repurchaseList exists; data set before onFinishInflate
		// is stored but shown only after a later setter attaches an adapter.
		this.shDatas = datas;
		shAdapter = new ShuHuiTableAdapter();
		if (repurchaseList != null) {
			repurchaseList.setAdapter(shAdapter);
			repurchaseList.setOnItemClickListener(this);
		}
	}

	/**
	 * @Description: 分红可选原始内容
	 */
	public void setFenHongDataModel(List<KFSJJfhsz.FundItem> datas) {
		// Same pattern as the redemption setter; attaching replaces whatever adapter the list had,
		// so only the most recently set table type is visible.
		this.fhDatas = datas;
		fhAdapter = new FenHongTableAdapter();
		if (repurchaseList != null) {
			repurchaseList.setAdapter(fhAdapter);
			repurchaseList.setOnItemClickListener(this);
		}
	}

	/**
	 * @Description: 历史成交表格内容
	 */
	public void setLiShiDataModel(List<HistoryRecord> datas) {
		this.lscjDatas = datas;
		lscjAdapter = new LiShiTableAdapter();
		if (repurchaseList != null) {
			repurchaseList.setAdapter(lscjAdapter);
			repurchaseList.setOnItemClickListener(this);
		}
	}

	/**
	 * 设置默认表格内容
	 */
	public void setDefaultDataModel(List<DefaultRow> datas) {
		// With paging off, onScrollStateChanged returns early, so a generic table set through this
		// method never asks for more rows.
		isCanNextPage = false;
		this.defaultDatas = datas;
		defAdapter = new DefaultTableAdapter();
		if (repurchaseList != null) {
			repurchaseList.setAdapter(defAdapter);
			repurchaseList.setOnItemClickListener(this);
		}
	}

	/**
	 * @param pageId 0-表示第一页
	 *               注意：这个是下一页数据所使用
	 */
	public void setDefaultDataModelHistory(List<DefaultRow> datas, int totalSize, int pageId) {
		// 加载下一页
		if (pageId > 0) {
			// For later pages nothing is stored: the adapter keeps reading the defaultDatas list
			// saved on page 0, so new rows appear only if they were added to that same list;
			// currentCount just tracks its new size. This branch needs defAdapter from an earlier
			// page-0 call.
			currentCount = datas.size();
			defAdapter.notifyDataSetChanged();
		} else {
			// Page 0 resets the table: paging is enabled, the total passed in is kept, and the
			// scroll listener is attached so that reaching the last loaded row can request the
			// next page.
			isCanNextPage = true;
			this.defaultDatas = datas;
			defAdapter = new DefaultTableAdapter();
			this.totalSize = totalSize;
			if (repurchaseList != null) {
				// currentCount is updated only inside the null check, so before inflation it keeps
				// its previous value, -1 at first.
				currentCount = datas.size();
				repurchaseList.setAdapter(defAdapter);
				repurchaseList.setOnItemClickListener(this);
				repurchaseList.setOnScrollListener(this);
			}
		}
	}

	/**
	 * 适配器刷新数据模型
	 */
	public void notifyDataModel() {
		// Notifies every adapter created so far, including ones no longer attached to the list;
		// each re-reads its outer data field, so a changed list reference also takes effect here.
		if (shAdapter != null) {
			shAdapter.notifyDataSetChanged();
		}
		if (fhAdapter != null) {
			fhAdapter.notifyDataSetChanged();
		}
		if (lscjAdapter != null) {
			lscjAdapter.notifyDataSetChanged();
		}
		if (defAdapter != null) {
			defAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * @param tip
	 * @param msg
	 * @param context
	 * @param type
	 * @param id
	 * @Description: 提示弹出框
	 */
    public void showDialog(final String tip, final String msg, final Context context, final String type, final int id) {
	// Posting to the view's queue lets callers invoke this from a non-UI thread; the dialog is
	// built and shown when the runnable runs on the UI thread.
	this.post(new Runnable() {
	    @Override
	    public void run() {
		String okStr = KFSJJList.this.getResources().getString(R.string.button_ok);
		String cancelStr = KFSJJList.this.getResources().getString(R.string.button_cancel);
		final Dialog dialog = DialogFactory.createMessageDialog(KFSJJList.this.getContext(), tip, (CharSequence) msg, cancelStr, okStr);
		// The dialog view created by DialogFactory must contain the ok_btn and cancel_btn ids,
		// since both lookups are dereferenced straight away.
		Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new OnClickListener() {

		    @Override
		    public void onClick(View arg0) {
			// Every listener receives true together with the caller's id before the dialog closes,
			// so a listener can tell several pending dialogs apart by that id.
			if (listners != null && listners.size() > 0) {
			    for (RepurchaseListener listener : listners) {
				listener.notifyDialogClick(true, id);
			    }
			}
			if (dialog != null) {
			    dialog.dismiss();
			}
		    }
		});
		Button no_Button = (Button) dialog.findViewById(R.id.cancel_btn);
		no_Button.setOnClickListener(new OnClickListener() {

		    @Override
		    public void onClick(View arg0) {
			// The cancel path mirrors the OK path but reports false to each listener.
			if (listners != null && listners.size() > 0) {
			    for (RepurchaseListener listener : listners) {
				listener.notifyDialogClick(false, id);
			    }
			}
			if (dialog != null) {
			    dialog.dismiss();
			}
		    }

		});
		dialog.show();
	    }
	});
    }

	/**==================== 设置显示数据 ==================**/

	/**
	 * 设置通用表格头显示
	 */
	public void setTableStyle(int type, int column) {
		// One theme color is read once and used for every header cell.
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		// 可赎回基金
		if (KFSJJ == type) {
			// The redemption header table is indexed from one (column 1 reads entry 0), while the
			// margin tables below use column as a zero-based index; any other type leaves
			// headString as set by an earlier call.
			headString = AppConstants.KFSJJ_HEADERS[column - 1];
		} else if (RZRQ == type) {
			// 融资融券标题
			if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_gzzq", 0) == 1) {
				// When the is_gzzq function value equals 1 the alternate margin header table is
				// used; any other value picks the regular table.
				headString = AppConstants.RZRQ_GZZQ_HEADERS[column];
			} else {
				headString = AppConstants.RZRQ_HEADERS[column];
			}
		}

		// Each semicolon-separated piece becomes one header cell; for example "Name;Code;Value"
		// yields three TextViews. Old cells are removed first so repeated calls do not stack
		// headers.
		String[] header = headString.split(";");
		headView.removeAllViews();
		for (int i = 0; i < header.length; i++) {
			TextView view = new TextView(getContext());
			// Column values 5, 6, 8 and 9 get 14sp titles; all others get 16sp.
			if (column == 5 || column == 6 || column == 8 || column == 9) {
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
			} else {
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
			}
			view.setText(header[i]);
			view.setTextColor(textColor);
			// Every cell is fill-parent with weight 1, so the cells share the header width
			// equally; with three titles each takes a third.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, 1F);
			view.setGravity(Gravity.CENTER);
			view.setLayoutParams(param);
			headView.addView(view);
		}
	}

	/**
	 * Picks a text size in sp from SpLevel by string length: fewer than 6 characters returns 0,
	 * meaning keep the layout's size; 6–8 give 14, 9–11 give 12, and 12 or more give 10. For
	 * example "1234567.89" has 10 characters and gets 12sp. Callers pass only non-null text.
	 */
	private int fixDataSize(String str) {
		int defSize = 0;
		int len = str.length();
		if (len < 6) {
			return defSize;
		}
		if (len < 9) {// 6,7,8位
			return SpLevel[0];
		} else if (len < 12) {//9，10，11位
			return SpLevel[1];
		} else {//12位以上
			return SpLevel[2];
		}
	}

	/**
	 * @param convertView
	 * @param item
	 * @Description: 设置可赎回基金表格内容数据
	 */
	private void setShuHuiItemData(View convertView, KFSJJjjsh.FundItem item) {
		// Row color depends only on the getFundLimit value: a positive number picks new_red, a
		// negative one new_green, and zero keeps new_while. A null or non-numeric value throws
		// inside parseDouble, is caught and printed, and also keeps new_while; so "100" is red,
		// "-3" green and "abc" stays default.
		int itemTextColor = ThemeManager.getColor(getContext(), R.color.new_while);
		try {
			double fundLimit = Double.parseDouble(item.getFundLimit());
			if (fundLimit > 0) {
				itemTextColor = ThemeManager.getColor(getContext(), R.color.new_red);
			} else if (fundLimit < 0) {
				itemTextColor = ThemeManager.getColor(getContext(), R.color.new_green);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// result0基金名称
		TextView result0V = (TextView) convertView.findViewById(R.id.result0);
		// Empty fields are cleared, because row views are reused.
		if (item.getFundName() != null && !item.getFundName().equals("")) {
			result0V.setText(item.getFundName());
			// The computed color is applied only to non-empty cells; an emptied cell keeps
			// whatever color its reused view last had.
			result0V.setTextColor(itemTextColor);
		} else {
			result0V.setText("");
		}
		// result1基金代码
		TextView result1V = (TextView) convertView.findViewById(R.id.result1);
		if (item.getFundCode() != null && !item.getFundCode().equals("")) {
			result1V.setText(item.getFundCode());
			result1V.setTextColor(itemTextColor);
		} else {
			result1V.setText("");
		}
		// result2基金市值(元)
		TextView result2V = (TextView) convertView.findViewById(R.id.result2);
		if (item.getFundValue() != null && !item.getFundValue().equals("")) {
			result2V.setText(item.getFundValue());
			result2V.setTextColor(itemTextColor);
		} else {
			result2V.setText("");
		}
		// result3可用数(份)
		TextView result3V = (TextView) convertView.findViewById(R.id.result3);
		if (item.getAvailableAmount() != null && !item.getAvailableAmount().equals("")) {
			result3V.setText(item.getAvailableAmount());
			result3V.setTextColor(itemTextColor);
		} else {
			result3V.setText("");
		}
		// result4基金状态
		TextView result4V = (TextView) convertView.findViewById(R.id.result4);
		if (item.getFundStatus() != null && !item.getFundStatus().equals("")) {
			result4V.setText(item.getFundStatus());
			result4V.setTextColor(itemTextColor);
		} else {
			result4V.setText("");
		}
		// result5基金净值(元)
		TextView result5V = (TextView) convertView.findViewById(R.id.result5);
		if (item.getFundNetValue() != null && !item.getFundNetValue().equals("")) {
			result5V.setText(item.getFundNetValue());
			result5V.setTextColor(itemTextColor);
		} else {
			result5V.setText("");
		}
		// result6费率
		TextView result6V = (TextView) convertView.findViewById(R.id.result6);
		if (item.getFundRate() != null && !item.getFundRate().equals("")) {
			result6V.setText(item.getFundRate());
			result6V.setTextColor(itemTextColor);
		} else {
			result6V.setText("");
		}
		// result7限购数(份)
		TextView result7V = (TextView) convertView.findViewById(R.id.result7);
		if (item.getFundLimit() != null && !item.getFundLimit().equals("")) {
			result7V.setText(item.getFundLimit());
			result7V.setTextColor(itemTextColor);
		} else {
			result7V.setText("");
		}
	}

	/**
	 * @param convertView
	 * @param item
	 * @Description: 设置历史成交表格内容数据
	 */
	private void setLiShiItemData(View convertView, HistoryRecord item) {
		// History cells all share one theme color; col0 to col7 fill result0 to result7 in order.
		int itemTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		// result0
		TextView result0V = (TextView) convertView.findViewById(R.id.result0);
		if (item.getCol0() != null && !item.getCol0().equals("")) {
			result0V.setText(item.getCol0());
			result0V.setTextColor(itemTextColor);
		} else {
			result0V.setText("");
		}
		// result1
		TextView result1V = (TextView) convertView.findViewById(R.id.result1);
		if (item.getCol1() != null && !item.getCol1().equals("")) {
			result1V.setText(item.getCol1());
			result1V.setTextColor(itemTextColor);
		} else {
			result1V.setText("");
		}
		// result2
		TextView result2V = (TextView) convertView.findViewById(R.id.result2);
		if (item.getCol2() != null && !item.getCol2().equals("")) {
			result2V.setText(item.getCol2());
			result2V.setTextColor(itemTextColor);
		} else {
			result2V.setText("");
		}
		// result3
		TextView result3V = (TextView) convertView.findViewById(R.id.result3);
		if (item.getCol3() != null && !item.getCol3().equals("")) {
			result3V.setText(item.getCol3());
			result3V.setTextColor(itemTextColor);
		} else {
			result3V.setText("");
		}
		// result4
		TextView result4V = (TextView) convertView.findViewById(R.id.result4);
		if (item.getCol4() != null && !item.getCol4().equals("")) {
			result4V.setText(item.getCol4());
			result4V.setTextColor(itemTextColor);
		} else {
			result4V.setText("");
		}
		// result5
		TextView result5V = (TextView) convertView.findViewById(R.id.result5);
		if (item.getCol5() != null && !item.getCol5().equals("")) {
			result5V.setText(item.getCol5());
			result5V.setTextColor(itemTextColor);
		} else {
			result5V.setText("");
		}
		// result6
		TextView result6V = (TextView) convertView.findViewById(R.id.result6);
		if (item.getCol6() != null && !item.getCol6().equals("")) {
			result6V.setText(item.getCol6());
			result6V.setTextColor(itemTextColor);
		} else {
			result6V.setText("");
		}
		// result7
		TextView result7V = (TextView) convertView.findViewById(R.id.result7);
		if (item.getCol7() != null && !item.getCol7().equals("")) {
			result7V.setText(item.getCol7());
			result7V.setTextColor(itemTextColor);
		} else {
			result7V.setText("");
		}
	}

	/**
	 * @param convertView
	 * @param item
	 * @Description: 设置分红表格内容数据
	 */
	private void setFenHongItemData(View convertView, KFSJJfhsz.FundItem item) {
		// Only four cells are bound, matching the dividend item layout its adapter inflates; fund
		// code comes first here, while the redemption table leads with the name.
		int itemTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		// result0基金代码
		TextView result0V = (TextView) convertView.findViewById(R.id.result0);
		if (item.getFundCode() != null && !item.getFundCode().equals("")) {
			result0V.setText(item.getFundCode());
			result0V.setTextColor(itemTextColor);
		} else {
			result0V.setText("");
		}
		// result1基金名称
		TextView result1V = (TextView) convertView.findViewById(R.id.result1);
		if (item.getFundName() != null && !item.getFundName().equals("")) {
			result1V.setText(item.getFundName());
			result1V.setTextColor(itemTextColor);
		} else {
			result1V.setText("");
		}
		// result2已设分红方式
		TextView result2V = (TextView) convertView.findViewById(R.id.result2);
		if (item.getFenHongValue() != null && !item.getFenHongValue().equals("")) {
			result2V.setText(item.getFenHongValue());
			result2V.setTextColor(itemTextColor);
		} else {
			result2V.setText("");
		}
		// result3可选分红方式
		TextView result3V = (TextView) convertView.findViewById(R.id.result3);
		if (item.getSettingValue() != null && !item.getSettingValue().equals("")) {
			result3V.setText(item.getSettingValue());
			result3V.setTextColor(itemTextColor);
		} else {
			result3V.setText("");
		}
	}

	/**
	 * @param convertView
	 * @param item
	 * @Description: 设置默认表格内容数据
	 */
	private void setDefaultItemData(View convertView, DefaultRow item) {
		//result0
		TextView result0V = (TextView) convertView.findViewById(R.id.result0);
		// A cell is bound only when its text is non-empty, sized by fixDataSize and colored
		// through getColor, so an opaque black cell color shows as the theme color.
		if (item.text0 != null && !item.text0.equals("")) {
			result0V.setText(item.text0);
			// A zero from fixDataSize means the text has fewer than six characters and its size is
			// left untouched.
			int size = fixDataSize(item.text0);
			if (size != 0) {
				result0V.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			}
			result0V.setTextColor(getColor(item.color0));
			result0V.setVisibility(View.VISIBLE);
		} else {
			// An empty cell is hidden; a cell with text is made visible again above.
			result0V.setVisibility(View.GONE);
		}
		//result1
		TextView result1V = (TextView) convertView.findViewById(R.id.result1);
		if (item.text1 != null && !item.text1.equals("")) {
			result1V.setText(item.text1);
			int size = fixDataSize(item.text1);
			if (size != 0) {
				result1V.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			}
			result1V.setTextColor(getColor(item.color1));
			result1V.setVisibility(View.VISIBLE);
		} else {
			result1V.setVisibility(View.GONE);
		}
		//result2
		TextView result2V = (TextView) convertView.findViewById(R.id.result2);
		if (item.text2 != null && !item.text2.equals("")) {
			result2V.setText(item.text2);
			int size = fixDataSize(item.text2);
			if (size != 0) {
				result2V.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			}
			result2V.setTextColor(getColor(item.color2));
			result2V.setVisibility(View.VISIBLE);
		} else {
			result2V.setVisibility(View.GONE);
		}
		//result3
		TextView result3V = (TextView) convertView.findViewById(R.id.result3);
		if (item.text3 != null && !item.text3.equals("")) {
			result3V.setText(item.text3);
			int size = fixDataSize(item.text3);
			if (size != 0) {
				result3V.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			}
			result3V.setTextColor(getColor(item.color3));
			result3V.setVisibility(View.VISIBLE);
		} else {
			result3V.setVisibility(View.GONE);
		}
		//result4
		TextView result4V = (TextView) convertView.findViewById(R.id.result4);
		if (item.text4 != null && !item.text4.equals("")) {
			result4V.setText(item.text4);
			int size = fixDataSize(item.text4);
			if (size != 0) {
				result4V.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			}
			result4V.setTextColor(getColor(item.color4));
			result4V.setVisibility(View.VISIBLE);
		} else {
			result4V.setVisibility(View.GONE);
		}
		//result5
		TextView result5V = (TextView) convertView.findViewById(R.id.result5);
		if (item.text5 != null && !item.text5.equals("")) {
			result5V.setText(item.text5);
			int size = fixDataSize(item.text5);
			if (size != 0) {
				result5V.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			}
			result5V.setTextColor(getColor(item.color5));
			result5V.setVisibility(View.VISIBLE);
		} else {
			result5V.setVisibility(View.GONE);
		}
		//result6
		TextView result6V = (TextView) convertView.findViewById(R.id.result6);
		if (item.text6 != null && !item.text6.equals("")) {
			result6V.setText(item.text6);
			int size = fixDataSize(item.text6);
			if (size != 0) {
				result6V.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			}
			result6V.setTextColor(getColor(item.color6));
			result6V.setVisibility(View.VISIBLE);
		} else {
			result6V.setVisibility(View.GONE);
		}
		//result7
		TextView result7V = (TextView) convertView.findViewById(R.id.result7);
		if (item.text7 != null && !item.text7.equals("")) {
			result7V.setText(item.text7);
			int size = fixDataSize(item.text7);
			if (size != 0) {
				result7V.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			}
			result7V.setTextColor(getColor(item.color7));
			result7V.setVisibility(View.VISIBLE);
		} else {
			result7V.setVisibility(View.GONE);
		}
	}

	/**
	 * @Description: 可赎回基金的表格数据
	 */
	public class ShuHuiTableAdapter extends BaseAdapter {
		private ShuHuiTableAdapter() {
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the adapter can be attached before data exists.
			return shDatas != null && shDatas.size() > 0 ? shDatas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end return null rather than throwing.
			if (shDatas != null && shDatas.size() > 0 && shDatas.size() > position) {
				return shDatas.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id, so ids follow positions, not rows, when the
			// data changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View tagetView = null;
			// Rows are bound only for positions inside the list; convertView is reused when
			// ListView supplies one, otherwise the repurchase item layout is inflated without a
			// parent.
			if ((shDatas != null) && (shDatas.size() > 0) && (shDatas.size() > position)) {
				if (convertView == null) {
					tagetView = LayoutInflater.from(getContext()).inflate(R.layout.view_repurchase_list_item, null);
				} else {
					tagetView = convertView;
				}
				KFSJJjjsh.FundItem item = shDatas.get(position);
				setShuHuiItemData(tagetView, item);
			}
			return tagetView;
		}
	}

	/**
	 * @Description: 分红的表格数据
	 */
	public class FenHongTableAdapter extends BaseAdapter {
		private FenHongTableAdapter() {
		}

		@Override
		public int getCount() {
			return fhDatas != null && fhDatas.size() > 0 ? fhDatas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			if (fhDatas != null && fhDatas.size() > 0 && fhDatas.size() > position) {
				return fhDatas.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View tagetView = null;
			if ((fhDatas != null) && (fhDatas.size() > 0) && (fhDatas.size() > position)) {
				if (convertView == null) {
					// The dividend table inflates its own item layout, unlike the other three
					// adapters, which share the repurchase item layout.
					tagetView = LayoutInflater.from(getContext()).inflate(R.layout.view_kfsjj_fh_list_item, null);
				} else {
					tagetView = convertView;
				}
				KFSJJfhsz.FundItem item = fhDatas.get(position);
				setFenHongItemData(tagetView, item);
			}
			return tagetView;
		}

	}

	/**
	 * @Description: 历史成交表格数据
	 */
	public class LiShiTableAdapter extends BaseAdapter {
		private LiShiTableAdapter() {
		}

		@Override
		public int getCount() {
			return lscjDatas != null && lscjDatas.size() > 0 ? lscjDatas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			if (lscjDatas != null && lscjDatas.size() > 0 && lscjDatas.size() > position) {
				return lscjDatas.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View tagetView = null;
			if ((lscjDatas != null) && (lscjDatas.size() > 0) && (lscjDatas.size() > position)) {
				if (convertView == null) {
					// History rows reuse the redemption item layout, so they have the same eight
					// result cells.
					tagetView = LayoutInflater.from(getContext()).inflate(R.layout.view_repurchase_list_item, null);
				} else {
					tagetView = convertView;
				}
				HistoryRecord item = lscjDatas.get(position);
				setLiShiItemData(tagetView, item);
			}
			return tagetView;
		}
	}

	/**
	 * 通用表格数据
	 */
	public class DefaultTableAdapter extends BaseAdapter {
		private DefaultTableAdapter() {
		}

		@Override
		public int getCount() {
			// defaultDatas is read at call time, so rows added to that list during paging appear
			// after notifyDataSetChanged without replacing the adapter.
			return defaultDatas != null && defaultDatas.size() > 0 ? defaultDatas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			if (defaultDatas != null && defaultDatas.size() > 0 && defaultDatas.size() > position) {
				return defaultDatas.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View tagetView = null;
			if ((defaultDatas != null) && (defaultDatas.size() > 0) && (defaultDatas.size() > position)) {
				if (convertView == null) {
					tagetView = LayoutInflater.from(getContext()).inflate(R.layout.view_repurchase_list_item, null);
				} else {
					tagetView = convertView;
				}
				DefaultRow item = defaultDatas.get(position);
				setDefaultItemData(tagetView, item);
			}
			return tagetView;
		}
	}

	/**
	 * 默认的表格数据的model
	 */
	public class DefaultRow {

		public String text0;
		public String text1;
		public String text2;
		public String text3;
		public String text4;
		public String text5;
		public String text6;
		public String text7;
		public int color0;
		public int color1;
		public int color2;
		public int color3;
		public int color4;
		public int color5;
		public int color6;
		public int color7;

		/**
		 * Cell positions are one-based: position 1 writes text0 and color0, position 8 writes
		 * text7 and color7; for example setCell(3, "x", c) fills text2 and color2. Any position
		 * outside 1–8 is ignored.
		 */
		public void setCell(int position, String text, int color) {
			switch (position) {
			case 1:
				this.text0 = text;
				this.color0 = color;
				break;
			case 2:
				this.text1 = text;
				this.color1 = color;
				break;
			case 3:
				this.text2 = text;
				this.color2 = color;
				break;
			case 4:
				this.text3 = text;
				this.color3 = color;
				break;
			case 5:
				this.text4 = text;
				this.color4 = color;
				break;
			case 6:
				this.text5 = text;
				this.color5 = color;
				break;
			case 7:
				this.text6 = text;
				this.color6 = color;
				break;
			case 8:
				this.text7 = text;
				this.color7 = color;
				break;
			}
		}
	}

	/**
	 * @Description: 数据model
	 */
	public class HistoryRecord {

		/**
		 * Plain holder for up to nine text columns; the history binder reads them through the
		 * getters below.
		 */
		public String col0;
		public String col1;
		public String col2;
		public String col3;
		public String col4;
		public String col5;
		public String col6;
		public String col7;
		public String col8;

		public String getCol4() {
			return col4;
		}

		public String getCol6() {
			return col6;
		}

		public String getCol2() {
			return col2;
		}

		public String getCol7() {
			return col7;
		}

		public String getCol8() {
			return col8;
		}

		public String getCol1() {
			return col1;
		}

		public String getCol0() {
			return col0;
		}

		public String getCol5() {
			return col5;
		}

		public String getCol3() {
			return col3;
		}

		public void setCol4(String col4) {
			this.col4 = col4;
		}

		public void setCol0(String col0) {
			this.col0 = col0;
		}

		public void setCol6(String col6) {
			this.col6 = col6;
		}

		public void setCol2(String col2) {
			this.col2 = col2;
		}

		public void setCol7(String col7) {
			this.col7 = col7;
		}

		public void setCol8(String col8) {
			this.col8 = col8;
		}

		public void setCol1(String col1) {
			this.col1 = col1;
		}

		public void setCol5(String col5) {
			this.col5 = col5;
		}

		public void setCol3(String col3) {
			this.col3 = col3;
		}
	}

	/**
	 * @Description: Item监听器
	 */
	public interface RepurchaseListener {

		/**
		 * @param isSelected
		 * @param index
		 * @Description: 提示框弹出窗回调函数
		 */
		void notifyDialogClick(boolean isSelected, int index);

		/**
		 * @param index
		 * @Description: 列被点击监听事件
		 */
		void notifySelectColumn(int index);

		/**
		 * @param stuff
		 * @Description: 转发接收到的数据
		 */
		void requestHelp(StuffBaseStruct stuff);

		/**
		 * 分页情况下下一页数据
		 */
		void requestNextPage(int position);
	}

	/**
	 * <p>
	 * ListView 条目点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is the index in the current data list, because the header lives in a
		// separate layout rather than as a ListView header view, so no offset has to be
		// subtracted.
		if (listners != null && listners.size() > 0) {
			for (RepurchaseListener listener : listners) {
				listener.notifySelectColumn(position);
			}
		}
	}

	/**
	 * ListView 滑动事件
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//只有设置了滑动监听才做加载下一页处理
		if(!isCanNextPage){
			// isCanNextPage is true only after a page-0 call to setDefaultDataModelHistory and is
			// cleared by setDefaultDataModel.
			return;
		}

		// The idle, touch-scroll and fling constants tested next are the three states ListView
		// reports, so every state change reaches the bottom-of-list check.
		int lastVisibleIndex = repurchaseList.getLastVisiblePosition();

		// 当滑动停止、触摸滑动或飞滑状态时进行数据加载
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			// The next page is requested when the last visible row is the last loaded one and more
			// rows exist: with totalSize 50 and currentCount 20, showing row 19 calls
			// requestNextPage(20), passing the number of rows already loaded. Until currentCount
			// grows, further state changes at that spot request the same page again.
			if (currentCount > 0 && lastVisibleIndex == (currentCount - 1)) {
				if (totalSize > currentCount) {
					for (RepurchaseListener listener : listners) {
						listener.requestNextPage(currentCount);
					}
				}
			}
		}
	}

	/**
	 * ListView 滑动事件
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void request() {
	}


	/**
	 * ArrayList.remove drops only the first matching entry, so a listener registered twice stays
	 * registered once.
	 */
	public void removeItemClickStockSelectListner(RepurchaseListener listener) {
		if (listners != null) {
			listners.remove(listener);
		}
	}

	public boolean isReceiveDataSuccess() {
		return receiveDataSuccess;
	}

	@Override
	public void receive(StuffBaseStruct arg0) {
		// Each received struct is handed unchanged to every listener's requestHelp; with no
		// listeners it is dropped.
		if (listners != null && listners.size() > 0) {
			for (RepurchaseListener listener : listners) {
				listener.requestHelp(arg0);
			}
		}
	}

}
