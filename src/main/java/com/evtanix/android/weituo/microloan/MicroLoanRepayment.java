/*
 * Shows a list of financing contracts awaiting repayment and a detail screen for declaring a
 * repayment on one of them, switching between the two layouts inside this one view. request()
 * sends the list query, and receive() posts each reply to MyHandler, so table, control and text
 * packets are all handled on the handler's thread. Table rows become RepaymentItem objects in
 * mList, which MyListViewAdapter renders with per-row buttons whose tags hold the row position. A
 * button click switches the layout, copies that row into the detail fields through doForNextView,
 * and fetches or fills in the rate and amount; the confirm button then sends the repayment
 * request. currentPageType records which screen is showing and decides which request is sent.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.common.ui.listener.PageCanBackListener;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AppContext;
import unnamed.AppFrame;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RequestParamFactory;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * 融资还款查询
 *
 */
public class MicroLoanRepayment extends LinearLayout implements Component, DataReceiver, OnClickListener, HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener, PageCanBackListener, ComponentContainer {
        /**
         * Views of the detail screen, bound in init. The value views hold the chosen contract's
         * data, and hkje2Tv holds the total amount that requestTransaction sends.
         */
        public Button confirmButton;
        public TextView hybhTv,jkrqTv,jkjeTv,hkrqTv,hkjeTv,textview1Content,jkzqlvTv,hkje2Tv;
        public TextView textview1Title;
	public LinearLayout repaymentListviewLayout, repaymentTransactionLayout,llYj;
	public TextView microLoanTranctionTitle,noDataNoticeLayout,tvYj;
	/**
	 * Created in init. onRemove drops its pending messages and sets it to null.
	 */
	public MyHandler handler;
	public MyListViewAdapter mAdapter;
	public ListView lv;
	public RelativeLayout repaymentDateLayout;
	/**
	 * Navigator holding this page. handleTableData takes it from the direct parent and
	 * changeParentView from the third ancestor; it is null when the parent is not a
	 * WeituoMicroloanPageNavi.
	 */
	public WeituoMicroloanPageNavi weituoMicroloanPageNavi;


	// 展开式展示可选选项相关（视图布局、选择的item下标等）
	public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView;
	/**
	 * Choices for the popup opened by showWindow2Select; while this is null or empty, no popup is
	 * shown.
	 */
	public String[] productList;
	/**
	 * -1 stands for no selection; it is only read and written through getSelectedTag and
	 * setSelectedTag.
	 */
	public int selectedTag = -1;
	public PopupWindow popupWindow;
	/**
	 * Set in init when the config value "microloan_wo_huankuan_wl" equals 10000. Together with
	 * isOtherPageCall, it makes list rows show the contract status instead of the contract number.
	 */
	public boolean isWLType = false;
	/**
	 * When true, init shows the yj_lay row and handleCtrlData fills tvYj from control
	 * DATA_CTRL_YJ.
	 */
	public boolean isYjFromQuery;//是否从查询接口获取预警
	/**
	 * 页面ID ：还款查询 21501
	 */
	public static final int QUERY_PAGE_ID = 21501;

	/**
	 * 页面ID：转期还款申报（提前还款中）21502
	 */
	public static final int FORWARD_REPAY_PAGE_ID = 21502;

	/**
	 * 页面ID：展期还款申报 21503
	 */
	public static final int DELAY_REPAY_PAGE_ID = 21503;
	
	/**
	 * 页面ID：展期产品查询 21510
	 */
	public static final int QUERY_PRODUCT_PAGE_ID = 21510;


	/**
	 * 页面ID：其他查询期限类别（利率部分）21504
	 */
	public static final int FETCH_RATE_PAGE_ID = 21504;

	/**
	 * 还款申报的key
	 */
	public static final int DATA_ID_REPAYMENT = 2160;

	/**
	 * 融资合同编号的key
	 */
	public static final int DATA_ID_HTBH = 2135;

	/**
	 * 合同状态
	 */
	public static final int DATA_ID_HTZT_WL = 2020;

	/**
	 * 还款日期
	 */
	public static final int DATA_ID_HKRQ = 2583;


	/**
	 * 借款日期
	 */
	public static final int DATA_ID_JKRQ = 2019;


	/**
	 * 借款金额
	 */
	public static final int DATA_ID_JKJE = 3906;

	/**
	 * 预计还款金额
	 */
	public static final int DATA_ID_YHJE = 2580;


	/**
	 * 质押债券
	 */
	public static final int DATA_ID_ZYZQ = 2103;


	/**
	 * 交易类型
	 */
	public static final int DATA_ID_JYLX = 2028;


	/**
	 * Column id whose values handleTableData copies into RepaymentItem.dueRate.
	 */
	public static final int DATA_ID_DQLB = 2037;


	/**
	 * Column id whose values handleTableData copies into RepaymentItem.guaranteeRate; in kcbp mode
	 * the list shows this value under the pledge title.
	 */
	public static final int DATA_ID_YJLB = 2586;
	
	/**
	 * 利率
	 */
	public static final int DATA_ID_LV = 2577;

	/**
	 * 返回功能按钮信息的key
	 */
	public static final int DATA_ID_GWBZ = 2041;

	/**
	 * 返回合同编号链接
	 */
	public static final int DATA_ID_LINK_AGREEMENT = 2596;

	/**
	 * 返回产品代码key
	 */
	public static final int DATA_ID_CPDM = 2002;

	/**
	 * 返回品种代码key
	 */
	public static final int DATA_ID_ZQDM = 2102;
	
	/**
	 * 返回产品名称key
	 */
	public static final int DATA_ID_CPMC = 2201;

	/**
	 * Values of this column are compared with "1" in doForNextView and getView to relabel or
	 * disable the repay buttons.
	 */
	public static final int DATA_ID_HKSBZ = 3863;//还款申报中为1，未申报为空

	/**
	 * 处理控件数据
	 */
	public static final int UPDATE_CTRL_DATA = 2;

	/**
	 * 处理表格数据
	 */
	public static final int UPDATE_TABLE_DATA = 3;

	/**
	 * 处理其他数据
	 */
	public static final int UPDATE_TEXT_DATA = 4;

	/**
	 * 跳转到转期还款申报界面
	 */
	public static final int CHANGE_VIEW_TO_FORWARD_REPAY = 5;

	/**
	 * 处理还款申报
	 */
	public static final int CHANGE_VIEW_TO_REPAY = 6;

	/**
	 * 切换到列表界面
	 */
	public static final int CHANGE_VIEW_TO_LIST_VIEW = 7;

	/**
	 * 更新请求的数据
	 */
	public static final int UPDATE_LISTVIEW = 8;

	/**
	 * 跳转到到期还款
	 */
	public static final int CHANGE_VIEW_TO_DUE_REPAY = 9;
	
	/**
	 * 无可还款数据
	 */
	public static final int CHANGE_VIEW_TO_NO_DATA_NOTICE = 10;

	/**
	 * handler 处理登录
	 */
	public static final int HANDLER_LOGIN_FIRST = 1;

	/**
	 * stuffctrlstruct 表示利率
	 */
	public static final int RATE_CTRL_ID = 36769;
	
	/**
	 * stuffctrlstruct 表示利息
	 */
	public static final int INTEREST_CTRL_ID = 36700;

	/**
	 * Control id that handleCtrlData reads into tvYj, but only when isYjFromQuery is true.
	 */
	public static final int DATA_CTRL_YJ = 36839;
	/**
	 * 交易编号标识：1--转期还款申报， 2--展期还款申报， 3--到期还款申报
	 */
	public static final String FORWARD_REPAY_FLAG = "1";

	/**
	 * 交易编号标识：1--转期还款申报， 2--展期还款申报， 3--到期还款申报
	 */
	public static final String DELAY_REPAY_FLAG = "2";

	/**
	 * 交易编号标识：1--转期还款申报， 2--展期还款申报， 3--到期还款申报
	 */
	public static final String DUE_REPAY_FLAG = "3";

	/**
	 * 跳转页面类型： 0--默认列表界面 1--转期还款申报页面 2--还款申报 3--到期还款申报
	 */
	public static final int PAGE_TYPE_LIST_VIEW = 0;

	/**
	 * 跳转页面类型： 0--默认列表界面 1--转期还款申报页面 2--还款申报 3--到期还款申报
	 */
	public static final int PAGE_TYPE_FORWARD_REPAY = 1;

	/**
	 * 跳转页面类型： 0--默认列表界面 1--转期还款申报页面 2--还款申报 3--到期还款申报
	 */
	public static final int PAGE_TYPE_REPAY = 2;

	/**
	 * 跳转页面类型： 0--默认列表界面 1--转期还款申报页面 2--还款申报 3--到期还款申报
	 */
	public static final int PAGE_TYPE_DUE_REPAY = 3;

	/**
	 * 到期日
	 */
	public static final int DATA_DELAY_DAY = 2724;


	/**
	 * Whole days from the loan date to today as text, or "--" when the loan date is empty or
	 * unparsable. Set by handleCtrlData and updateView, and used both in the rate text and in the
	 * interest formula.
	 */
	public String daySpace;

	/**
	 * Holds one of the PAGE_TYPE_* values. requestCtrlData and requestTransaction send nothing
	 * while it is PAGE_TYPE_LIST_VIEW, and onKeyDown only intercepts Back when it is something
	 * else.
	 */
	public int currentPageType = PAGE_TYPE_LIST_VIEW;

	/**
	 * Set from the table's extra data under key 36760 in handleTableData. When true,
	 * showBtnDynamic reads the button state as bit flags instead of fixed codes; it keeps its
	 * previous value when a table carries no such string.
	 */
	public boolean dynamicFlag;// 是否是动态还款
	public final String DYNAMICREPAY = "dynamicRepay";

	/**
	 * 通过按钮跳转到各种直接关联的页面
	 */
	public boolean isOtherPageCall = false;

	/**
	 * Rows of the last list reply, shared by the adapter, onClick, pageJump and doForNextView
	 * through the row position stored in button tags. It is null until the first table arrives;
	 * later replies clear and refill the same list.
	 */
	public List<RepaymentItem> mList;

	// 链接合同id
	public String linkAgreement;
	/**
	 * Copied together with linkAgreement from the chosen row in doForNextView. requestTransaction
	 * sends them as the second and third values of RPM_REQUEST_STR.
	 */
	public String productCode;//产品代码

	public MicroLoanRepayment(Context context) {
		super(context);
	}

	public MicroLoanRepayment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public void onPageFinishInflate(HXUIController uiController) {

	}
	@Override
	public void onComponentContainerForeground() {}

	@Override
	public void onComponentContainerBackground() {}

	@Override
	public void onComponentContainerRemove() {}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {}

	@Override
	public void lock() {}

	@Override
	public void unlock() {}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	/**
	 * One list row. Every field is the raw string from the table column mapped in handleTableData,
	 * and columns absent from the reply stay null.
	 */
	public class RepaymentItem{
		public String contractNo;// 合同编号
		public String repayDate;// 还款日期
		public String loanAmount;// 借款金额
		public String repayAmount;// 预计还款金额
		public String pledgeBond;// 质押债券
		public String tradeType;// 交易类型
		public String dueRate;//到期利率
		public String guaranteeRate;
		public String loanDate;//借款日期
		public String productCode;
		public String productName;//产品名称
		public String linkAgreement;
		public String btnState;//按钮功能动态设置项
		public String rateCode;
		public String repayFlag;//还款申报中
		public String rateValue;//利率
		public String repaymentAmount;//还款金额
		public String contractStatus;//合同状态

		public RepaymentItem(String contractNo, String repayDate, String loanAmount, String repayAmount, String repaymentAmount, String pledgeBond, String tradeType, String loanDate) {
			super();
			this.contractNo = contractNo;
			this.repayDate = repayDate;
			this.loanAmount = loanAmount;
			this.repayAmount = repayAmount;
			this.repaymentAmount = repaymentAmount;
			this.pledgeBond = pledgeBond;
			this.tradeType = tradeType;
			this.loanDate = loanDate;
		}

		/**
		 * Used by handleTableData, which then sets the fields directly or through setters, one
		 * column id at a time.
		 */
		public RepaymentItem() {}

		public String getProductCode() {
			return productCode;
		}

		public void setProductCode(String productCode) {
			this.productCode = productCode;
		}

		public String getContractNo() {
			return contractNo;
		}

		public String getRepayDate() {
			return repayDate;
		}

		public String getLoanAmount() {
			return loanAmount;
		}

		public String getRepayAmount() {
			return repayAmount;
		}

		public String getLoanDate() {
			return loanDate;
		}

		public void setLoanDate(String loanDate) {
			this.loanDate = loanDate;
		}

		public String getLinkAgreement() {
			return linkAgreement;
		}

		public void setLinkAgreement(String linkAgreement) {
			this.linkAgreement = linkAgreement;
		}

		public String getBtnState() {
			return btnState;
		}

		public void setBtnState(String btnState) {
			this.btnState = btnState;
		}

		public String getRateCode() {
			return rateCode;
		}

		public void setRateCode(String rateCode) {
			this.rateCode = rateCode;
		}

		public String getRepayFlag() {
			return repayFlag;
		}

		public void setRepayFlag(String repayFlag) {
			this.repayFlag = repayFlag;
		}

	}

	/**
	 * Binds the views, attaches the list adapter and creates the handler. It must run before
	 * initTheme and before any reply is received, because both use the views and the handler set
	 * here.
	 */
	private void init(){

		lv = (ListView) findViewById(R.id.repayment_listview);
		mAdapter = new MyListViewAdapter();
		lv.setAdapter(mAdapter);

		repaymentListviewLayout = (LinearLayout) findViewById(R.id.repayment_listview_layout);
		repaymentTransactionLayout = (LinearLayout) findViewById(R.id.repayment_transaction_layout);
		microLoanTranctionTitle = (TextView) findViewById(R.id.micro_loan_tranction_title);
		noDataNoticeLayout = (TextView) findViewById(R.id.no_data_notice);

		hybhTv = (TextView) findViewById(R.id.hybh_tv);
		jkrqTv = (TextView) findViewById(R.id.jkrq_tv);
		jkjeTv = (TextView) findViewById(R.id.jkje_tv);
		hkrqTv = (TextView) findViewById(R.id.hkrq_tv);
		hkjeTv = (TextView) findViewById(R.id.hkje_tv);

		textview1Content = (TextView) findViewById(R.id.textview_1_content);
		jkzqlvTv = (TextView) findViewById(R.id.jk_zq_lv_tv);
		hkje2Tv = (TextView) findViewById(R.id.hkje_2_tv);

		textview1Title = (TextView) findViewById(R.id.textview_1_title);

		confirmButton = (Button) findViewById(R.id.confirm_button);
		repaymentDateLayout = (RelativeLayout) findViewById(R.id.repayment_data_layout);


		// Only the confirm button is wired here; row buttons get this listener when getView
		// inflates a row.
		confirmButton.setOnClickListener(this);

		// Handler() binds to the looper of the thread running init, so messages posted from
		// receive() are handled on that thread.
		handler = new MyHandler();
		int moneyMode;
		isWLType=false;
		moneyMode = MiddlewareProxy.getFunctionManager().getFunctionValue("microloan_wo_huankuan_wl", 0);

		// Only the exact value 10000 turns the mode on; any other value, including the default 0,
		// leaves isWLType false.
		if (moneyMode == 10000) {
			isWLType = true;
		}
		tvYj = findViewById(R.id.yj_tv);
		llYj = findViewById(R.id.yj_lay);
		// Same 10000 rule. yj_lay is only made visible here and otherwise keeps the visibility set
		// by its layout.
		if(MiddlewareProxy.getFunctionManager().getFunctionValue("microloan_yj_from_query", 0) == 10000) {
			isYjFromQuery=true;
			llYj.setVisibility(VISIBLE);
		}else{
			isYjFromQuery=false;
		}
	}

	/**
	 * Applies theme colours to the detail screen's labels, values, divider lines and confirm
	 * button, so it depends on init having bound those views.
	 */
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int globalColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
		noDataNoticeLayout.setTextColor(textColor);
		microLoanTranctionTitle.setTextColor(textColor);
		hybhTv.setTextColor(textColor);
		jkrqTv.setTextColor(textColor);
		jkjeTv.setTextColor(textColor);
		hkrqTv.setTextColor(textColor);
		hkjeTv.setTextColor(textColor);
		textview1Title.setTextColor(textColor);
		textview1Content.setTextColor(textColor);
		jkzqlvTv.setTextColor(textColor);
		hkje2Tv.setTextColor(textColor);
		tvYj.setTextColor(textColor);
		((TextView)findViewById(R.id.yj_text_tv)).setTextColor(textColor);
		((TextView)findViewById(R.id.hybh_tv_title)).setTextColor(textColor);
		((TextView)findViewById(R.id.jkrq_tv_title)).setTextColor(textColor);
		((TextView)findViewById(R.id.jkje_tv_title)).setTextColor(textColor);
		((TextView)findViewById(R.id.hkrq_tv_title)).setTextColor(textColor);
		((TextView)findViewById(R.id.hkje_tv_title)).setTextColor(textColor);
		((TextView)findViewById(R.id.jk_zq_lv_tv_title)).setTextColor(textColor);
		((TextView)findViewById(R.id.hkje_2_tv_title)).setTextColor(textColor);
		((TextView)findViewById(R.id.linetext)).setTextColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		// The five divider views all take list_divide_color.
		View vline = findViewById(R.id.vline);
		View vline1 = findViewById(R.id.vline1);
		View vline2 = findViewById(R.id.vline2);
		View vline3 = findViewById(R.id.vline3);
		View vline4 = findViewById(R.id.vline4);
		vline.setBackgroundColor(globalColor);
		vline1.setBackgroundColor(globalColor);
		vline2.setBackgroundColor(globalColor);
		vline3.setBackgroundColor(globalColor);
		vline4.setBackgroundColor(globalColor);
		confirmButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));
	}
	/**
	 * init runs before super.onFinishInflate and initTheme after it, because initTheme reads the
	 * views that init binds.
	 */
	@Override
	public void onFinishInflate() {
		init();
		super.onFinishInflate();
		initTheme();
	}

	/**
	 * Handles clicks from the confirm button and from the row buttons built in getView; a row
	 * button's tag is the adapter position of its row.
	 */
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.forward_repay_btn:// 转期还款
			// When this instance is embedded elsewhere, the choice is handed to the navigator
			// through changeParentView instead of switching this view's own layout.
			if (isOtherPageCall()) {
				// 如果是其他快捷进入，从其它界面内部点击进来，不需要在自身内部改变控件布局
				// 通过WeituoMicroloanPageNavi，改变自身布局（4个页面）
				changeParentView(Integer.parseInt(v.getTag().toString()), PAGE_TYPE_FORWARD_REPAY);
			} else {
				// The layout switch is queued, but currentPageType is set at once, so
				// doForNextView below already sees the detail type when it decides whether to send
				// the rate request.
				handler.sendEmptyMessage(CHANGE_VIEW_TO_FORWARD_REPAY);
				currentPageType = PAGE_TYPE_FORWARD_REPAY;
				if (weituoMicroloanPageNavi != null) {
					weituoMicroloanPageNavi.setRepaymentPageType(currentPageType);
				}
				doForNextView(v.getTag());
			}
			break;
		case R.id.repay_btn:// 还款

			if (isOtherPageCall()) {
				// 如果是其他快捷进入，从其它界面内部点击进来，不需要在自身内部改变控件布局
				// 通过WeituoMicroloanPageNavi，改变自身布局（4个页面）
				changeParentView(Integer.parseInt(v.getTag().toString()), PAGE_TYPE_REPAY);
			} else {
				handler.sendEmptyMessage(CHANGE_VIEW_TO_REPAY);
				currentPageType = PAGE_TYPE_REPAY;
				if (weituoMicroloanPageNavi != null) {
					weituoMicroloanPageNavi.setRepaymentPageType(currentPageType);
				}
				doForNextView(v.getTag());
			}
			break;
		case R.id.add_pledge_btn:// 增加质押券
			// Opens page 3412 through pageJump, passing the tagged row's contract number.
			int pageId = 3412;
			pageJump(pageId, v);
			break;
		case R.id.delay_repay_btn:// 展期还款
			// Jumps to frame 3429; the tagged row's contract number is attached only when the
			// button has a tag.
			EQAction action = new EQGotoFrameAction(0, 3429);
			if(null != v.getTag()){
				String contractNo = mList.get((Integer) v.getTag()).getContractNo();
				EQGotoParam gotoParam = new EQGotoParam(12, contractNo);
				action.setParam(gotoParam);
			}
			MiddlewareProxy.executorAction(action);

			break;
		case R.id.due_repay_btn:// 到期还款
			if (isOtherPageCall()) {
				// 如果是其他快捷进入，从其它界面内部点击进来，不需要在自身内部改变控件布局
				// 通过WeituoMicroloanPageNavi，改变自身布局（4个页面）
				changeParentView(Integer.parseInt(v.getTag().toString()), PAGE_TYPE_DUE_REPAY);
			} else {
				handler.sendEmptyMessage(CHANGE_VIEW_TO_DUE_REPAY);
				currentPageType = PAGE_TYPE_DUE_REPAY;
				if (weituoMicroloanPageNavi != null) {
					weituoMicroloanPageNavi.setRepaymentPageType(currentPageType);
				}
				doForNextView(v.getTag());
			}
			break;
		// Sends the repayment request built from the current detail fields.
		case R.id.confirm_button:
			requestTransaction();
			break;
		case R.id.repayment_data_layout:
			// Value 2 is PAGE_TYPE_REPAY; on every other screen this click does nothing.
			if (currentPageType == 2) {
				// 弹出展示的view
				showWindow2Select();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onForeground() {
		// Each time the page comes to the foreground, it returns to the list layout.
		handler.sendEmptyMessage(CHANGE_VIEW_TO_LIST_VIEW);
	}

	@Override
	public TitleStruct getTitleStruct(){
		// When "microloan_title_transform_by_pagenavi" is non-zero, null is returned and no title
		// is built here.
		TitleStruct title = null;
		int flag = MiddlewareProxy.getFunctionManager().getFunctionValue("microloan_title_transform_by_pagenavi", 0);
		if (flag == 0) {
			title = new TitleStruct();
			String titleStr = getContext().getResources().getString(R.string.micro_loan_title);
			title.setMiddleView(TitleBarViewBuilder.buildMiddleTextView(getContext(), titleStr));
		}
		return title;
	}

        /**
         * Applies one digit from showBtnDynamicQS: flag 1 shows a button or turns a text red, and
         * any other flag changes nothing. Button is tested first because Button extends TextView;
         * tested the other way round, every button would only be recoloured.
         */
        private void changeView(View view, int flag) {
		if (flag == 1) {
			if (view instanceof Button) {
				((Button) view).setVisibility(View.VISIBLE);
			} else if (view instanceof TextView) {
				((TextView) view).setTextColor(Color.RED);
			}
		}
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onRemove() {
		// Releases the registry id taken in getInstanceId and drops queued messages before letting
		// go of the handler.
		InstanceRegistry.unregister(this);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		// Back on a detail screen returns to the list and consumes the key; on the list screen the
		// key is passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK && currentPageType != PAGE_TYPE_LIST_VIEW) {
			handler.sendEmptyMessage(CHANGE_VIEW_TO_LIST_VIEW);
			return true;
		}
		return false;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void receive(StuffBaseStruct data) {
		// Packets are not handled here but posted to the handler with their type as the message
		// code, so view updates run on the handler's thread. Packet types other than these three
		// are ignored.
		if (data instanceof StuffCtrlStruct) {
			StuffCtrlStruct ctrl = (StuffCtrlStruct) data;
			Message msg = Message.obtain();
			msg.what = UPDATE_CTRL_DATA;
			msg.obj = ctrl;
			handler.sendMessage(msg);
		} else if (data instanceof StuffTableStruct) {
			StuffTableStruct table = (StuffTableStruct) data;
			Message msg = Message.obtain();
			msg.what = UPDATE_TABLE_DATA;
			msg.obj = table;
			handler.sendMessage(msg);
		} else if (data instanceof StuffTextStruct) {
			StuffTextStruct textStruct = (StuffTextStruct) data;
			Message msg = Message.obtain();
			msg.what = UPDATE_TEXT_DATA;
			msg.obj = textStruct;
			handler.sendMessage(msg);
		}
	}

	/**
	 * stuffTableStruct 请求数据
	 */
	@Override
	public void request() {
		requestList();

	}

	/**
	 * 处理返回值是stufftablestruct的数据包
	 * 
	 * @param table
	 */
	private void handleTableData(StuffTableStruct table) {
		// The parent is looked up again on each table reply. A parent of another type, or none,
		// leaves the navigator null, which makes doPageTransfer do nothing.
		if (!isOtherPageCall()) {
			try {
				weituoMicroloanPageNavi = (WeituoMicroloanPageNavi) this.getParent();
			} catch (NullPointerException e) {
				weituoMicroloanPageNavi = null;
				e.printStackTrace();
			} catch (ClassCastException e) {
				weituoMicroloanPageNavi = null;
				e.printStackTrace();
			}
		}

		if (table == null) {
			return;
		}
		Object ido =table.getExtData(36760);
		// Only a String extra sets dynamicFlag, and only the exact text "dynamicRepay" makes it
		// true.
		if (ido!=null) {
			if (ido instanceof String) {
				dynamicFlag = DYNAMICREPAY.equals(ido);
			}
		}

		// The list is cleared before the row check, so an empty reply leaves mList empty and the
		// adapter shows no rows.
		if (mList != null) {
			mList.clear();
		} else {
			mList = new ArrayList<RepaymentItem>();
		}
		int row = table.getRow();
		// With zero rows the no-data notice replaces the list. UPDATE_LISTVIEW is not sent, so
		// doPageTransfer does not run.
		if (row == 0) {
			handler.sendEmptyMessage(CHANGE_VIEW_TO_NO_DATA_NOTICE);
			return;
		}
		int[] ids = table.getTableHeadId();
		if (ids == null) {
			return;
		}

		// Each column is looked up by its header id, and row i takes element i of that column's
		// array; header ids not handled below are skipped. For header ids {2135, 2583} and two
		// rows, item 0 gets contractNo and repayDate from element 0 of each column.
		int column = ids.length;
		for (int i = 0; i < row; i++) {
			RepaymentItem item = new RepaymentItem();
			for (int j = 0; j < column; j++) {
				int id = ids[j];
				String[] values = table.getData(id);
				if (id == DATA_ID_HTBH) {
					item.contractNo = values[i];
				} else if (id == DATA_ID_HKRQ) {
					item.repayDate = values[i];
				} else if (id == DATA_ID_JKJE) {
					item.loanAmount = values[i];
				} else if (id == DATA_ID_YHJE) {
					item.repayAmount = values[i];
				} else if (id == DATA_ID_ZYZQ) {
					item.pledgeBond = values[i];
				} else if (id == DATA_ID_JYLX) {
					item.tradeType = values[i];
				} else if (id == DATA_ID_DQLB) {
					item.dueRate = values[i];
				} else if (id == DATA_ID_YJLB) {
					item.guaranteeRate = values[i];
				} else if (id == DATA_ID_JKRQ) {
					item.setLoanDate(values[i]);
				} else if (id == DATA_ID_CPDM){
					item.setProductCode(values[i]);
				} else if (id == DATA_ID_ZQDM) {
					item.setRateCode(values[i]);
				} else if (id == DATA_ID_GWBZ) {
					item.setBtnState(values[i]);
				} else if (id == DATA_ID_LINK_AGREEMENT) {
					item.setLinkAgreement(values[i]);
				} else if (id == DATA_ID_CPMC) {
					item.productName = values[i];
				} else if (id == DATA_ID_HKSBZ) {
					item.repayFlag = values[i];
				} else if (id == DATA_ID_LV) {
					item.rateValue = values[i];
				} else if (id == DATA_ID_REPAYMENT){
					item.repaymentAmount = values[i];
				} else if (id == DATA_ID_HTZT_WL){
					item.contractStatus = values[i];
				}
			}

			mList.add(item);
		}
		// Refreshing the adapter also lets doPageTransfer act on a pending navigator request, now
		// that the rows it points at exist.
		handler.sendEmptyMessage(UPDATE_LISTVIEW);
	}


	/**
	 * 取值和刷新界面放到了一个方法里
	 */
	private void handleCtrlData(StuffCtrlStruct ctrlData) {
		// Handles the reply to requestCtrlData by filling today's date, the day count and rate
		// text, and the total amount. It relies on doForNextView having already set jkrqTv and
		// jkjeTv.
		if (ctrlData == null) {
			return;
		}

		// 系统时间
		setSystemDate();
		// 借款日期
		String jkrq = jkrqTv.getText().toString();
		// 计算天数
		daySpace = getDaySpace(jkrq);

		// 借款周期利率
		String dueRate = ctrlData.getCtrlContent(RATE_CTRL_ID);
		// Shows, for example, "30天/3.6%": the day count from jkrqTv and the rate text exactly as
		// received.
		jkzqlvTv.setText(daySpace + "天" + "/" + dueRate);
		// 还款金额
		String hkje = ctrlData.getCtrlContent(INTEREST_CTRL_ID);
		// When the reply carries no interest, it is computed as days × rate × loan amount / 360.
		// For example, 30 days, "3.6%" and 10000 give 30 × 0.036 × 10000 / 360 = 30.0. A
		// non-numeric day count or amount is caught, d stays null, and its text "null" then fails
		// to parse below, leaving the total at 0.
		if(hkje==null||"".equals(hkje)){
			Double d = null;
			try {
				d = Double.parseDouble(daySpace) * transformPersent(dueRate) * Double.parseDouble(jkjeTv.getText().toString())/360;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			hkje = d+"";
		}

		double sumMoney=0;
		try {
			// With "microloan_repayment_interestonly" at 0, the total is interest plus loan amount
			// (30.0 + 10000 = 10030.0 in the example above); any other value uses the interest
			// alone. Any parse failure leaves the total at 0.
			int tmpKzzt = MiddlewareProxy.getFunctionManager().getFunctionValue("microloan_repayment_interestonly", 0);
			if(tmpKzzt==0){//利息加借款金额
				double hkjeD = Double.parseDouble(hkje);
				double jkjeD = Double.parseDouble(jkjeTv.getText().toString());
				sumMoney = hkjeD+jkjeD;
			}else{
				sumMoney = Double.parseDouble(hkje);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so 10030.0 shows as "10030.00" and 12.345
		// as "12.35".
		hkje2Tv.setText(BigDecimal.valueOf(sumMoney).setScale(2, 4).toString());
		if(isYjFromQuery){
			String yjStr = ctrlData.getCtrlContent(DATA_CTRL_YJ);
			tvYj.setText(yjStr);
		}
	}

	/**
	 * 获取天数差值
	 * 
	 * @return
	 */
	public String getDaySpace(String startDate) {

		// Returns whole days from startDate (yyyyMMdd) to today, or "--" for null, empty or
		// unparsable input. Today is formatted and parsed back, so both dates fall at midnight in
		// the same zone and the time of day drops out. A loan date ten days ago gives "10", and a
		// future date gives a negative count.
		if (startDate == null || "".equals(startDate)) {
			return "--";
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date jDate;
		Date cDate;
		try {
			jDate = sdf.parse(startDate);
			String currentDate = sdf.format(new Date());
			cDate = sdf.parse(currentDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return "--";
		}

		// The millisecond difference is divided by 86,400,000, and integer division truncates
		// toward zero.
		return String.valueOf((cDate.getTime() - jDate.getTime()) / (1000l * 60 * 60 * 24));
	}

	private void handleTextData(StuffTextStruct textStruct) {
		// Shows a text reply in a prompt dialog; the reply's id decides in showRetMsgDialog
		// whether the list is requested again.
		if (textStruct == null) {
			return;
		}
		String ret = textStruct.getContent();
		showRetMsgDialog(textStruct.getId(), ret);
	}

	/**
	 * 取得实例id
	 * 
	 * @return
	 */
	private int getInstanceId() {
		// Registers this instance on every call and returns the new id, or -1 when the registry
		// queue is full.
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	private void gotoWeituoLoginFirst() {
		// Shows the login-first toast through the handler, then jumps to frame 2602 with
		// setRuningInUIThread(false).
		Message msg = Message.obtain();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);
		EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
		action.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(action);
	}

	/**
	 * 请求列表
	 */
	private void requestList() {
		// Without a login state no query is sent. Otherwise the list query for QUERY_PAGE_ID
		// carries "dynamicRepay" under parameter 32657.
		AppFrame instance = AppContext.getInstance();
		boolean islogin = instance.getRuntimeDataManager().isLoginState();
		if (!islogin) {
			gotoWeituoLoginFirst();
		} else {
			String content = RequestParamFactory.create().put(32657, DYNAMICREPAY).parseString();
			MiddlewareProxy.request(3001, QUERY_PAGE_ID, getInstanceId(), content);
		}
	}

	/**
	 * Two controls. requestCtrlData fills the first slot with its hybh argument (doForNextView
	 * passes the row's link agreement) and the second with the rate code.
	 */
	public static final String QUERY_RATE_REQUEST_STR = "ctrlcount=2\r\nctrlid_0=36760\r\nctrlvalue_0=%s\r\n" + "ctrlid_1=36676\r\nctrlvalue_1=%s";

	private void requestCtrlData(String hybh, String znum) {
		// Both branches send the same request, and nothing is sent on the list screen. The reply
		// comes back as a control packet and is handled by handleCtrlData.
		if (currentPageType == PAGE_TYPE_FORWARD_REPAY || currentPageType == PAGE_TYPE_DUE_REPAY) {
			String content = String.format(QUERY_RATE_REQUEST_STR, hybh, znum);
			MiddlewareProxy.request(3001, FETCH_RATE_PAGE_ID, getInstanceId(), content);
		} else if (currentPageType == PAGE_TYPE_REPAY) {
			String content = String.format(QUERY_RATE_REQUEST_STR, hybh, znum);
			MiddlewareProxy.request(3001, FETCH_RATE_PAGE_ID, getInstanceId(), content);
		}
	}


	/**
	 * 请求还款等交易
	 */
	private void requestTransaction() {
		String content;
		// Every detail screen sends to FORWARD_REPAY_PAGE_ID. The five values fill RPM_REQUEST_STR
		// in order: the shown contract number, productCode, linkAgreement, today as yyyyMMdd and
		// the total from hkje2Tv. productCode and linkAgreement come from the last doForNextView,
		// so confirm relies on a row having been chosen first.
		if (currentPageType == PAGE_TYPE_FORWARD_REPAY || currentPageType == PAGE_TYPE_REPAY || currentPageType == PAGE_TYPE_DUE_REPAY) {
			content = String.format(RPM_REQUEST_STR, hybhTv.getText(), productCode,
					linkAgreement, new SimpleDateFormat("yyyyMMdd").format(new Date()), hkje2Tv.getText().toString());
			MiddlewareProxy.request(3001, FORWARD_REPAY_PAGE_ID, getInstanceId(), content);

		} else if (currentPageType == PAGE_TYPE_REPAY) {
			MiddlewareProxy.request(3001, DELAY_REPAY_PAGE_ID, getInstanceId(), "");
		}
	}

	/**
	 * 提前还款到期还款发送请求的参数
	 */
	public static final String RPM_REQUEST_STR = "ctrlcount=5\r\n" + "ctrlid_0=36760\r\n" + "ctrlvalue_0=%s\r\n" +
			"ctrlid_1=36748\r\n" +
			"ctrlvalue_1=%s\r\n" + "ctrlid_2=36749\r\n" + // 合同编号
			"ctrlvalue_2=%s\r\n" + "ctrlid_3=36750\r\n" + // 申请日期
			"ctrlvalue_3=%s\r\n" + "ctrlid_4=36751\r\n" + // 还款金额
			"ctrlvalue_4=%s";

	
	
	/**
	 * 转换百分数
	 * 
	 * @param str
	 * @return
	 */
	public Double transformPersent(String str) {
		if (str == null || str.length() == 0) {
			return 0.0;
		}

		// 去掉最后一位
		double temp;
		try {
			// Drops the last character, which is expected to be "%". "3.6%" parses as 3.6 and is
			// returned as 0.036. A null or empty rate counts as 0.
			temp = Double.parseDouble(str.substring(0, str.length() - 1));
		} catch (NumberFormatException e) {
			// An unparsable remainder, such as "abc" from "abc%", also yields 0.0.
			e.printStackTrace();
			return 0.0;
		}
		return temp / 100;
	}

	public int getSelectedTag() {
		return selectedTag;
	}

	public void setSelectedTag(int selectedTag) {
		this.selectedTag = selectedTag;
	}

	public int getCurrentPageType() {
		return currentPageType;
	}

	/**
	 * Changes which request requestCtrlData and requestTransaction send, without switching the
	 * layout.
	 */
	public void setCurrentPageType(int currentPageType) {
		this.currentPageType = currentPageType;
	}

	/**
	 * 设置当前的系统时间
	 */
	public void setSystemDate() {
		// Shows today as yyyy-MM-dd in the actual-repayment-date field.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// 设置为当前系统时间
		textview1Content.setText(sdf.format(new Date()));
	}

	@Override
	public void onActivity() {
	}

	/**
	 * 是否是单独界面
	 */
	public boolean isOtherPageCall() {
		return this.isOtherPageCall;
	}

	/**
	 * 设置是否是单独界面
	 */
	public void setOtherPageCall(boolean isOtherPageCall) {
		this.isOtherPageCall = isOtherPageCall;
	}

	/**
	 * 通过WeituoMicroloanPageNavi，改变自身布局（4个页面）
	 * 
	 * @param repaymentListTag
	 *            变成哪一条的信息
	 * @param repaymentPageType
	 *            转换成哪一个页面
	 */
	public void changeParentView(int repaymentListTag, int repaymentPageType) {
		// The navigator is taken as the third ancestor and cast without the catch used in
		// handleTableData, so any other hierarchy throws here.
		weituoMicroloanPageNavi = (WeituoMicroloanPageNavi) this.getParent().getParent().getParent();
		// Stores the request for doPageTransfer: the child-click flag, the target page type and
		// the row position.
		weituoMicroloanPageNavi.setChildViewClick(true);
		weituoMicroloanPageNavi.setRepaymentPageType(repaymentPageType);
		weituoMicroloanPageNavi.setRepaymentListTag(repaymentListTag);
		// 快捷
		if (MiddlewareProxy.getFunctionManager().getFunctionValue("firstpage_navi_bar_hide_loan", 0) == 0) {
			weituoMicroloanPageNavi.getGgPriceButtonBar().setButtonFocus(1);
		} else {
			weituoMicroloanPageNavi.getGgPriceButtonBar().setButtonFocus(0);
		}
	}

	/**
	 * 通过WeituoMicroloanPageNavi和RepaymentPageType和RepaymentListTag判断是否需要改变布局 在handler里使用
	 */
	public void doPageTransfer() {
		// Runs from UPDATE_LISTVIEW once rows are loaded and reads what changeParentView stored on
		// the navigator. The flag is cleared first, so each request is handled once. An unknown
		// page type still fills the detail fields but leaves the layout and currentPageType
		// unchanged.
		if (weituoMicroloanPageNavi != null && !isOtherPageCall && weituoMicroloanPageNavi.isChildViewClick()) {
			// 只执行一次
			weituoMicroloanPageNavi.setChildViewClick(false);
			int repaymentPageType = weituoMicroloanPageNavi.getRepaymentPageType();
			switch (repaymentPageType) {
			case PAGE_TYPE_FORWARD_REPAY:
				// currentPageType is set before doForNextView below, so requestCtrlData sees the
				// detail type.
				currentPageType = PAGE_TYPE_FORWARD_REPAY;
				handler.sendEmptyMessage(CHANGE_VIEW_TO_FORWARD_REPAY);
				break;
			case PAGE_TYPE_DUE_REPAY:
				currentPageType = PAGE_TYPE_DUE_REPAY;
				handler.sendEmptyMessage(CHANGE_VIEW_TO_DUE_REPAY);
				break;
			case PAGE_TYPE_REPAY:
				currentPageType = PAGE_TYPE_REPAY;
				handler.sendEmptyMessage(CHANGE_VIEW_TO_REPAY);
				break;
			default:
				break;
			}
			// 执行相应操作（初始化还款，转期还款，到期还款）
			doForNextView(weituoMicroloanPageNavi.getRepaymentListTag());
			setOtherPageCall(false);
		}
	}

	public void doForNextView(Object object) {
		// object is a row position, either an Integer or its text; null does nothing, and a
		// position outside mList throws from get.
		if (object == null) {
			return;
		}

		int i = Integer.parseInt(object.toString());

		RepaymentItem repaymentItem = mList.get(i);
		hybhTv.setText(repaymentItem.getContractNo());
		hkrqTv.setText(repaymentItem.getRepayDate());
		jkrqTv.setText(repaymentItem.getLoanDate());
		jkjeTv.setText(repaymentItem.getLoanAmount());
		hkjeTv.setText(repaymentItem.getRepayAmount());
		// A repay flag of "1" marks a repayment already declared, so the confirm button is
		// relabelled and disabled.
		if(repaymentItem.getRepayFlag() != null && "1".equals(repaymentItem.getRepayFlag())){
			confirmButton.setText("还款申报中");
			confirmButton.setEnabled(false);
		}else{
			confirmButton.setText("确定");
			confirmButton.setEnabled(true);
		}

		// Kept for requestTransaction, which sends both values with the repayment.
		productCode = repaymentItem.getProductCode();
		linkAgreement = repaymentItem.getLinkAgreement();
		// With "microloan_for_kcbp" at 0, the rate and total come from a server request answered
		// in handleCtrlData; otherwise updateView takes them from the row.
		if(MiddlewareProxy.getFunctionManager().getFunctionValue("microloan_for_kcbp", 0)==0) {
			requestCtrlData(repaymentItem.getLinkAgreement(), repaymentItem.getRateCode());
		}else{
			//借款周期利率取自列表数据
			updateView(repaymentItem);
		}
	}

	/**
	 * Fills the detail rate and total from the row itself, using rateValue and repaymentAmount as
	 * received instead of computing them. It needs jkrqTv, which doForNextView sets first.
	 */
	public void updateView(RepaymentItem repaymentItem) {
		setSystemDate();
		String jkrq = jkrqTv.getText().toString();
		daySpace = getDaySpace(jkrq);

		// 借款周期利率
		String dueRate = repaymentItem.rateValue;
		jkzqlvTv.setText(daySpace + "天" + "/" + dueRate);

		hkje2Tv.setText(repaymentItem.repaymentAmount);
	}

	private void changeViewToListView() {
		// Also hides the no-data notice and resets currentPageType, so Back and the request
		// methods treat the page as the list again.
		repaymentListviewLayout.setVisibility(View.VISIBLE);
		repaymentTransactionLayout.setVisibility(View.GONE);
		noDataNoticeLayout.setVisibility(View.GONE);
		currentPageType = PAGE_TYPE_LIST_VIEW;
	}

	/**
	 * 切换到转期还款界面
	 */
	private void changeViewToForwardPayment(int i) {
		// Switches to the detail layout titled with R.string.micro_loan_tqhk; the due and plain
		// repayment screens differ from this one only in their literal titles.
		repaymentListviewLayout.setVisibility(View.GONE);
		repaymentTransactionLayout.setVisibility(View.VISIBLE);
		microLoanTranctionTitle.setText(getResources()
				.getString(R.string.micro_loan_tqhk));
		textview1Title.setText("实际还款日期");
	}

	private void changeViewToDueRpayment() {
		repaymentListviewLayout.setVisibility(View.GONE);
		repaymentTransactionLayout.setVisibility(View.VISIBLE);
		microLoanTranctionTitle.setText("到期还款");
		textview1Title.setText("实际还款日期");
	}

	private void changeViewToRepayment() {
		repaymentListviewLayout.setVisibility(View.GONE);
		repaymentTransactionLayout.setVisibility(View.VISIBLE);
		microLoanTranctionTitle.setText("还款");
		textview1Title.setText("实际还款日期");
	}

	/**
	 * 文字过长时调整TextView字体大小
	 */
	public void adjustTvFont(TextView tv) {
		// Text longer than 10 bytes in the default charset gets the smaller
		// candidate_vertical_padding size, in pixels. For example, an 11-digit amount shrinks
		// while a 10-digit one keeps its size.
		if (tv != null && tv.getText() != null && !"".equals(tv.getText()) && tv.getText().toString().getBytes().length > 10) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.candidate_vertical_padding));
		}
	}

	/**
	 * Dispatches the message codes defined in this class. Codes 2 to 4 handle packets, codes 5, 6,
	 * 7, 9 and 10 switch layouts, 1 shows the login toast and 8 refreshes the list.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HANDLER_LOGIN_FIRST:
				String message = getContext().getResources().getString(R.string.login_first);
				ToastUtil.makeText(getContext(), message, 4000, 1).show();
				break;
			case UPDATE_CTRL_DATA:
				Object ctrlObj = msg.obj;
				if (ctrlObj instanceof StuffCtrlStruct) {
					handleCtrlData((StuffCtrlStruct) ctrlObj);
				}
				break;
			case UPDATE_TABLE_DATA:
				Object data = msg.obj;
				if (data instanceof StuffTableStruct) {
					handleTableData((StuffTableStruct) data);
				}
				break;
			case UPDATE_TEXT_DATA:
				Object textData = msg.obj;
				if (textData instanceof StuffTextStruct) {
					handleTextData((StuffTextStruct) textData);
				}
				break;
			case CHANGE_VIEW_TO_FORWARD_REPAY:
				changeViewToForwardPayment(0);
				break;
			case CHANGE_VIEW_TO_REPAY:
				changeViewToRepayment();
				break;
			case CHANGE_VIEW_TO_LIST_VIEW:
				changeViewToListView();
				break;
			case UPDATE_LISTVIEW:
				// The refresh comes first, then doPageTransfer, so a pending request from the
				// navigator can pick a row that now exists.
				mAdapter.notifyDataSetChanged();
				doPageTransfer();
				break;
			case CHANGE_VIEW_TO_DUE_REPAY:
				changeViewToDueRpayment();
				break;
			case CHANGE_VIEW_TO_NO_DATA_NOTICE:
				// The list layout is hidden while the detail layout keeps its current visibility.
				repaymentListviewLayout.setVisibility(View.GONE);
				noDataNoticeLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * 弹出选择框
	 * 
	 */
	private void showWindow2Select() {
		// Builds a fresh spinner list on each call and releases it on dismiss.
		if (productList != null && productList.length > 0) {
			hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_spinner_expand_list, null);
			hexinSpinnerExpandView.setAdapter(getContext(), productList, 0, this);

			// The popup matches the date row's width and drops down below it; a background
			// drawable is set so that outside touches can dismiss it.
			popupWindow = new PopupWindow(repaymentDateLayout);
			popupWindow.setWidth(repaymentDateLayout.getWidth());
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);

			popupWindow.setContentView(hexinSpinnerExpandView);
			popupWindow.showAsDropDown(repaymentDateLayout, 0, 0);

			popupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					// Releasing the spinner means the next call inflates a new one.
					if (hexinSpinnerExpandView != null) {
						hexinSpinnerExpandView.clearData();
						hexinSpinnerExpandView = null;
					}
				}
			});
		}
	}

	@Override
	public int OnNotifyProcess(String notifyMsg) {
		return 0;
	}

	@Override
	public void onHexinSpinnerItemClick(AdapterView<?> arg0, LinearLayout arg1, int position, long id, int flag) {

	}

	public class MyListViewAdapter extends BaseAdapter {

		private MyListViewAdapter() {}

		/**
		 * Every method reads mList directly, so a null list gives zero rows.
		 */
		@Override
		public int getCount() {
			if (mList != null) {
				return mList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (mList != null) {
				return mList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			if (mList != null) {
				return position;
			}
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if (mList == null) {
				return null;
			}
			// Both config values are read on every bind. i equal to 10000 selects the custom row
			// layout and showBtnDynamicQS; any other value selects the standard layout and
			// showBtnDynamic.
			int i = MiddlewareProxy.getFunctionManager().getFunctionValue("microloan_stock_list_hk_type", 0);
			int kcbpIsOpen = MiddlewareProxy.getFunctionManager().getFunctionValue("microloan_for_kcbp", 0);
			ViewHolder holder;
			// Listeners and theme colours are applied once per inflated row; later binds reuse the
			// ViewHolder kept in the view's tag.
			if (view == null) {
				if (i == 10000) {
					view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_micro_loan_repayment_listitem_custom, null);
				} else {
					view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_micro_loan_repayment_listitem, null);
				}
				holder = new ViewHolder();

				holder.contractNoTv = (TextView) view.findViewById(R.id.htbh_tv);
				holder.repayDateTv = (TextView) view.findViewById(R.id.hkrq_tv);
				holder.loanAmountTv = (TextView) view.findViewById(R.id.jkje_tv);
				holder.repayAmountTv = (TextView) view.findViewById(R.id.yhje_tv);
				holder.pledgeBondTv = (TextView) view.findViewById(R.id.zyzq_tv);
				holder.tradeTypeTv = (TextView) view.findViewById(R.id.jylx_tv);
				holder.dueRateTv = (TextView) view.findViewById(R.id.dqlb_tv);
				holder.guaranteeRateTv = (TextView) view.findViewById(R.id.yjlb_tv);
				holder.forwardBtn = (Button) view.findViewById(R.id.forward_repay_btn);
				holder.delayBtn = (Button) view.findViewById(R.id.delay_repay_btn);
				holder.dueBtn = (Button) view.findViewById(R.id.due_repay_btn);
				holder.addPledgeBtn = (Button) view.findViewById(R.id.add_pledge_btn);
				holder.repayBtn = (Button) view.findViewById(R.id.repay_btn);
				holder.pledgeTitleTv = (TextView) view.findViewById(R.id.zyzq_title);

				holder.dueBtn.setOnClickListener(MicroLoanRepayment.this);
				holder.forwardBtn.setOnClickListener(MicroLoanRepayment.this);
				holder.delayBtn.setOnClickListener(MicroLoanRepayment.this);
				holder.addPledgeBtn.setOnClickListener(MicroLoanRepayment.this);
				holder.repayBtn.setOnClickListener(MicroLoanRepayment.this);
				// 字体颜色
				int redColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
				((RelativeLayout) view.findViewById(R.id.repayment_tv_layout)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color));
				((LinearLayout) view.findViewById(R.id.repayment_button_layout)).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
				((TextView) view.findViewById(R.id.htbh_title_tv)).setTextColor(redColor);
				((TextView) view.findViewById(R.id.jkje_tv_title)).setTextColor(redColor);
				holder.pledgeTitleTv.setTextColor(redColor);
				((TextView) view.findViewById(R.id.hkrq_tv_title)).setTextColor(redColor);
				((TextView) view.findViewById(R.id.yhje_tv_title)).setTextColor(redColor);
				((TextView) view.findViewById(R.id.jylx_tv_title)).setTextColor(redColor);
				holder.contractNoTv.setTextColor(redColor);
				holder.repayDateTv.setTextColor(redColor);
				holder.loanAmountTv.setTextColor(redColor);
				holder.repayAmountTv.setTextColor(redColor);
				holder.pledgeBondTv.setTextColor(redColor);
				holder.tradeTypeTv.setTextColor(redColor);

				// 按钮背景
				holder.forwardBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));
				holder.delayBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));
				holder.dueBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));
				holder.addPledgeBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.blue_btn_bg));
				holder.repayBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.contractNoTv.setText(mList.get(position).contractNo);

			// In WL mode when embedded elsewhere, the first field shows the contract status. It is
			// coloured green for "未到期", blue for "已到期", red for "低于触发线" or "已逾期", and black
			// otherwise.
			if(isWLType && isOtherPageCall){
				((TextView)view.findViewById(R.id.htbh_title_tv)).setText("合同状态: ");
				holder.contractNoTv.setText(mList.get(position).contractStatus);
				if(mList.get(position).contractStatus.equals("未到期")){
					holder.contractNoTv.setTextColor(Color.GREEN);
				}else if(mList.get(position).contractStatus.equals("已到期")){
					holder.contractNoTv.setTextColor(Color.BLUE);
				}else if(mList.get(position).contractStatus.equals("低于触发线")
						||mList.get(position).contractStatus.equals("已逾期")){
					holder.contractNoTv.setTextColor(Color.RED);
				}else{
					holder.contractNoTv.setTextColor(Color.BLACK);
				}

			}
			adjustTvFont(holder.contractNoTv);
			holder.repayDateTv.setText(mList.get(position).repayDate);
			holder.loanAmountTv.setText(mList.get(position).loanAmount);
			adjustTvFont(holder.loanAmountTv);
			holder.repayAmountTv.setText(mList.get(position).repayAmount);
			adjustTvFont(holder.repayAmountTv);
			// With kcbp at 10000, the pledge field shows guaranteeRate under the title "履约保障比:".
			if(kcbpIsOpen == 10000){
				holder.pledgeTitleTv.setText("履约保障比:");
				holder.pledgeBondTv.setText(mList.get(position).guaranteeRate);
			}else{
				holder.pledgeBondTv.setText(mList.get(position).pledgeBond);
			}
			holder.tradeTypeTv.setText(mList.get(position).tradeType);
			holder.dueRateTv.setText(mList.get(position).dueRate);
			holder.guaranteeRateTv.setText(mList.get(position).guaranteeRate);

			// Tags are reset on every bind because recycled rows change position; onClick reads
			// them as row indexes into mList.
			holder.addPledgeBtn.setTag(position);
			holder.delayBtn.setTag(position);
			holder.dueBtn.setTag(position);
			holder.forwardBtn.setTag(position);
			holder.repayBtn.setTag(position);

			String btnState = mList.get(position).getBtnState();
			// In custom mode the trade type field shows the product name instead.
			if (i == 10000) {
				showBtnDynamicQS(btnState, holder);
				holder.tradeTypeTv.setText(mList.get(position).productName);
				try {
					// The due rate turns red when both rates end in "%", due is below guarantee,
					// and the add-pledge button is visible; "120%" against "130%" gives 120 < 130.
					// Null or non-numeric rates are caught and keep the colour set by resetItem.
					if (mList.get(position).dueRate.endsWith("%") && mList.get(position).guaranteeRate.endsWith("%") && holder.addPledgeBtn.getVisibility()==View.VISIBLE) {
						String substring = mList.get(position).dueRate.substring(0, mList.get(position).dueRate.length() - 1);
						String substring1 = mList.get(position).guaranteeRate.substring(0, mList.get(position).guaranteeRate.length() - 1);
						double parse = Double.parseDouble(substring);
						double parse1 = Double.parseDouble(substring1);
						if(parse<parse1){
							holder.dueRateTv.setTextColor(Color.RED);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				String repayFlag = mList.get(position).repayFlag;
				// A declared repayment relabels the button and hides add-pledge and delay, even if
				// btnState had shown them.
				if(repayFlag!=null && repayFlag.equals("1")){
					holder.repayBtn.setText("还款申报中");
					holder.addPledgeBtn.setVisibility(View.GONE);
					holder.delayBtn.setVisibility(View.GONE);
				}else{
					holder.repayBtn.setText("还款");
				}
			} else {
				showBtnDynamic(btnState, holder);
			}
			return view;
		}
	}

	/**
	 * Cached views of one list row, stored in the row view's tag by getView.
	 */
	public class ViewHolder {
		public TextView contractNoTv;
		public TextView repayDateTv;
		public TextView loanAmountTv;
		public TextView repayAmountTv;
		public TextView pledgeBondTv;
		public TextView tradeTypeTv;
		public TextView dueRateTv;
		public TextView guaranteeRateTv;

		/**
		 * 操作按钮
		 */
		public Button forwardBtn;
		public Button delayBtn;
		public Button dueBtn;
		public Button addPledgeBtn;
		public Button repayBtn;
		// 质押债券标题
		public TextView pledgeTitleTv;
	}

	/**
	 * 根据状态值设置按钮显示及还款日期颜色
	 * btnState,状态按钮
	 *
	 */
	public void showBtnDynamic(String btnState, ViewHolder holder) {
		// 重置
		resetItem(holder);
		// Each call starts from resetItem, so a row shows only what this state enables; a
		// non-numeric state leaves every button hidden.
		int countValue;
		try {
			countValue = Integer.parseInt(btnState);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}
		// In dynamic mode each flag is one bit: bit 0 reddens the date, bit 4 shows forward, bit 8
		// add-pledge, bit 12 delay and bit 16 due. For example, 4113 = 4096 + 16 + 1 gives a red
		// date, forward and delay.
		if(dynamicFlag){
			if((countValue&(1<<0))==(1<<0)){
				//实际还款日期颜色
				holder.repayDateTv.setTextColor(Color.RED);
			}
			if((countValue&(1<<4))==(1<<4)){
				//提前还款按钮
				holder.forwardBtn.setVisibility(View.VISIBLE);
			}
			if((countValue&(1<<8))==(1<<8)){
				//增加质押券按钮
				holder.addPledgeBtn.setVisibility(View.VISIBLE);
			}
			if((countValue&(1<<12))==(1<<12)){
				//展期还款按钮
				holder.delayBtn.setVisibility(View.VISIBLE);
			}
			if((countValue&(1<<16))==(1<<16)){
				//到期还款按钮
				holder.dueBtn.setVisibility(View.VISIBLE);
			}
			return;
		}
		// Otherwise only these exact decimal codes act; 111, for example, shows a red date,
		// forward and add-pledge. Any unlisted code leaves the row in its reset state.
		switch (countValue) {
		case 10:
			holder.forwardBtn.setVisibility(View.VISIBLE);
			break;
		case 110:
			holder.delayBtn.setVisibility(View.VISIBLE);
			break;
		case 111:
			holder.repayDateTv.setTextColor(Color.RED);
			holder.forwardBtn.setVisibility(View.VISIBLE);
			holder.addPledgeBtn.setVisibility(View.VISIBLE);
			break;
		case 120:
			holder.dueBtn.setVisibility(View.VISIBLE);
			holder.delayBtn.setVisibility(View.VISIBLE);
			break;
		case 121:
			holder.repayDateTv.setTextColor(Color.RED);
			holder.dueBtn.setVisibility(View.VISIBLE);
			break;
		case 211:
			holder.repayDateTv.setTextColor(Color.RED);
			holder.forwardBtn.setVisibility(View.VISIBLE);
			holder.addPledgeBtn.setVisibility(View.VISIBLE);
			break;
		case 220:
			holder.dueBtn.setVisibility(View.VISIBLE);
			break;
		case 221:
			holder.repayDateTv.setTextColor(Color.RED);
			holder.dueBtn.setVisibility(View.VISIBLE);
			break;
		case 11:
		case 140:
		case 141:
		case 240:
		case 241:
			holder.repayBtn.setVisibility(View.VISIBLE);
			holder.addPledgeBtn.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * btnState,状态按钮，共5位，每位为1时：
	 * 依次显示增加质押券按钮、还款按钮、展期还款按钮，
	 * 实际还款日期、到期类别文字标红
	 */
	public void showBtnDynamicQS(String btnState, ViewHolder holder) {
		// The digits map by position to add-pledge, repay, delay, the date text and the due-rate
		// text; "01010" shows the repay button and reddens the date. A state that is not exactly 5
		// characters keeps the reset state, and a non-digit stops the loop, keeping the positions
		// already applied.
		resetItem(holder);
		View[] array = {holder.addPledgeBtn, holder.repayBtn, holder.delayBtn, holder.repayDateTv, holder.dueRateTv};
		if (btnState == null || btnState.length() != 5) {
			return;
		}
		for (int i = 0; i < btnState.length(); i++) {
			String substring = btnState.substring(i, i + 1);
			try {
				int i1 = Integer.parseInt(substring);
				changeView(array[i], i1);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return;
			}
		}
	}

	/**
	 * Hides all five buttons and resets both highlightable texts to micro_loan_blue; this is the
	 * base state each showBtn method builds on.
	 */
	public void resetItem(ViewHolder holder){
		//先全部隐藏，显示及响应状态using 动态字段
		holder.addPledgeBtn.setVisibility(View.GONE);
		holder.delayBtn.setVisibility(View.GONE);
		holder.dueBtn.setVisibility(View.GONE);
		holder.forwardBtn.setVisibility(View.GONE);
		holder.repayBtn.setVisibility(View.GONE);
		holder.repayDateTv.setTextColor(getResources().getColor(R.color.micro_loan_blue));
		holder.dueRateTv.setTextColor(getResources().getColor(R.color.micro_loan_blue));
	}

	/**
	 * v's tag must be an Integer row index into mList; a null v jumps without a parameter.
	 */
	public void pageJump(int jumpPageId, View v) {
		EQAction eqAction = new EQGotoFrameAction(0,
				jumpPageId);
		if(null != v){
			String contractNo = mList.get((Integer) v.getTag()).getContractNo();
			EQGotoParam gotoParam = new EQGotoParam(12, contractNo);
			eqAction.setParam(gotoParam);
		}
		MiddlewareProxy.executorAction(eqAction);
	}

	/**
	 * Takes its title string from com.evtanix.qrcodelib.R.
	 */
	public void showRetMsgDialog(final int infoId, String info) {

		String title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
		String btnContent = "确定";
		DialogFactory.createPromptDialogWithListener(getContext(), title, info, btnContent, new DialogFactory.DialogClickListener() {
			@Override
			public void onClick(View view, Dialog dialog) {
				// Only info id 3008 re-sends the list query; every click then returns to the list
				// layout and dismisses the dialog.
				if(infoId==3008){
					request();
				}
				handler.sendEmptyMessage(CHANGE_VIEW_TO_LIST_VIEW);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}).show();
	}

}
