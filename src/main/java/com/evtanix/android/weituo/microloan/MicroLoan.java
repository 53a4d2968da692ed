/*
 * Screen component for pledge-based small loans: it loads a product table and a table of
 * pledgeable holdings through MiddlewareProxy, lets the user tick holdings and enter a loan amount
 * per row, and submits one loan request per ticked row. Replies arrive in receive. Product tables
 * fill the spinners, holding tables rebuild datas and the per-row maps keyed by row index, and
 * control structs carry agreement price and conversion rate, while the inner
 * FetchFeeNetworkClientTask fetches fees per row. View changes go through UIHandler messages. The
 * per-row HashMaps, yj_item, stockInfoList and datas share row indices and are rebuilt together by
 * handleTableDataReply; onRemove releases them.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.adapter.CommonAdapter;
import com.evtanix.android.weituo.bjhg.RePurchaseList;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.QsInfoManager;
import unnamed.RequestParamFactory;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;
import unnamed.TitleStruct;
import unnamed.ViewHolder;

/**
 * 小额质押借款组件
 */
public class MicroLoan extends ColumnDragableTableWeiTuo implements
		View.OnClickListener, Component, DataReceiver, RePurchaseList.StockSelectListener,
		View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener,
		ComponentContainer {

	/**
	 * Control ids read from price replies in handleCtrlStruct; ZQDM_CTRL_ID also leads
	 * FETCH_FEE_REQUEST_KEYS, so fee replies can be matched back to rows by code.
	 */
	public static final int ZQDM_CTRL_ID = 36676;
	public static final int PRICE_CTRL_ID = 36784;
	public static final int ZSL_NEW_CTRL_ID = 36785;
	/**
	 * Page ids used with request type 2601: FETCH_PRICE_PAGE_ID for the agreement-price query sent
	 * when a row is ticked, FETCH_FEE_PAGE_ID for the delayed fee query in
	 * FetchFeeNetworkClientTask.
	 */
	public static final int FETCH_PRICE_PAGE_ID = 21520;
	public static final int FETCH_FEE_PAGE_ID = 21526;

	/**
	 * Fee control ids read by handleFeeResponse; the FEE_CTRL_ID value replaces the handling fee
	 * only when the microloan_fee_seperate config is nonzero.
	 */
	public static final int HANDLE_FEE_CTRL_ID = 36833;
	public static final int REGISTER_FEE_CTRL_ID = 36834;
	public static final int FEE_CTRL_ID = 36835;

	/**
	 * Table column ids read in receive: DATA_ID_FUND_USE gives one fund use per product row and
	 * FUND_SRC_ID one fund source per product row, both indexed like productCode.
	 */
	public static final int DATA_ID_FUND_USE = 2594;
	public static final int FUND_SRC_ID = 2746;

	/**
	 * Message codes for UIHandler.handleMessage; each has its own case there, so a new code needs
	 * a matching case or the default branch drops it.
	 */
	public static final int HANDLER_SHOW_ALERTDIALOG = 1;
	public static final int UPDATE_TABLE_DATA = 2;
	public static final int UPDATE_LIST_VIEW = 3;
	public static final int UPDATE_MIDDLE_VIEW = 4;
	public static final int UPDATE_PAGE = 5;
	public static final int UPDATE_MAX_LOAN = 6;
	public static final int UPDATE_YJ_TV = 7;

	/**
	 * Keys for the price query; createPriceReqText builds its values array in this same order, so
	 * the two must change together.
	 */
	public static final int[] FETCH_PRICE_REQUEST_KEYS = new int[] {
			2102, // 质押证券
			36788, // 资金用途
			36789, // 资金来源
			36790, // 借贷方向
			36791};// 借款周期

	/**
	 * Keys for the fee query; FetchFeeNetworkClientTask.getRequestStr fills values position by
	 * position in this order, so reordering one side sends values under the wrong keys.
	 */
	public static final int[] FETCH_FEE_REQUEST_KEYS = new int[] {
			ZQDM_CTRL_ID,
			36677, // 质押股数
			36678, // 资金来源
			36790,  // 借贷方向
			36791, // 借款周期
			36686, // 借款金额
			36680, // 资金用途
			36748 // 产品代码
	};

    /**
     * Commission controls read by handleFeeResponse: DATA_CTRL_YJ is a queried amount used only
     * when isYjFromQuery is set, while the other three drive the local rate calculation.
     */
    public static final int DATA_CTRL_YJ = 36839; // 佣金
    public static final int DATA_CTRL_YJFL = 36836; // 佣金费率
    public static final int DATA_CTRL_YJFL_UP = 36837; // 佣金封顶值
    public static final int DATA_CTRL_YJFL_DOWN = 36838; // 佣金保底值

    public EditText loanEditMoney;
	public Button refresh;
	public TextView brokeagetTv;
	public TextView registerTv;

	/**
	 * Product columns from the product table, all indexed by product row; spinnerPostion selects
	 * the active entry in each of them.
	 */
	public String[] productName;

    /**
     * Built by parseData2Map: for each fund use, productMap holds the loanCycle texts of its
     * products and productIndexMap the same products' row indices, so position k in loanCycle is
     * product productIndexMap.get(key)[k].
     */
    public Map<String, String[]> productMap;

    public Map<String, int[]> productIndexMap;

	public String[] interestRate;
	
	public String[] productCode;

	public String[] days;
	public String[] fundsUse;// 资金用途
	/**
	 * Distinct non-empty fund uses in first-seen order, filled by parseData2Map and shown in
	 * fundsUseSpinner; parseData2Map overwrites every entry of fundsUse with an empty string as it
	 * runs.
	 */
	public String[] fundsUseFilter;
	public String[]fundSrcId;//资金来源ID
	public String fundSrc;//资金来源值
    public ListView loanProuctListView;

    // 每行复选框的选中状态
	public HashMap<Integer, Boolean> isSelected;
	// 每条所选产品的借款金额
	public HashMap<Integer, Double> jkmoney;
	/**
	 * Agreement price per row from price replies, or the market price when serverType is 10000. A
	 * missing key means no price yet, which triggers the price request on tick and hides the price
	 * layout; resetPage clears it.
	 */
	public HashMap<Integer, Double> agm_price_item;
	// 质押股数
	public HashMap<Integer, Double> zygs_item;
	// 质押证券
	public HashMap<Integer, String> zyzq_item;
	// 质押代码
	public HashMap<Integer, String> zydm_item;
	// 折算率
	public HashMap<Integer, Double> zsl_item;
	// 市值
	public HashMap<Integer, Double> shizhi_item;
	// 市价
	public HashMap<Integer, Double> shijia_item;

	/**
	 * Index into the product arrays, not always the loanCycle position: with fund uses enabled it
	 * is mapped through transferIndex.
	 */
	public int spinnerPostion = 0;
	public Spinner loanCycle;
	public String[] texts;
	public TextView loanyjll;
	public TextView loanhkje;
	public TextView loanMaxkjkje;
	public TextView loanyj;
	/**
	 * Running total of the loanable amount of ticked rows, raised and lowered by
	 * adjustMaxLoanMoney and reset to zero on each holding table and by resetPage; submission
	 * requires the entered total to be strictly below it.
	 */
	public Double sumloankjkje = 0.0;

	
	/**
	 * Slot order in ListItem.values is fixed by setValue/getValue, not by this array; setItemData
	 * handles the market-value and pledgeable-share cells of each row.
	 */
	public int[] IDS = { 2103, 2102, 2125, 2117, 2718, 2124, 2121 };
	
	/**
	 * Read from resources while the view is being constructed, so the view's context must define
	 * this integer.
	 */
	public int dayFor1year = getResources().getInteger(R.integer.microloan_calculate_interest_days_1year);
    /**
     * Interest is amount * rate * days / DIVISOR. For example, 10000 at rate "3.65%" over 7 days
     * with a 365-day base gives 10000 * 3.65 * 7 / 36500 = 7, because the percent sign is stripped
     * and the divisor also carries the factor of 100.
     */
    public final int DIVISOR = dayFor1year * 100;
	/**
	 * The dialog constants are compile-time constants, so they already hold their values here even
	 * though they are declared below; DialogItem sizes its values array from this length.
	 */
	public int[] DIALOGIDS = {stocknamedialog,
			zygsdialog,
			yhjedialog,
			jkjedialog};
	public static final int stocknamedialog = 0;
	public static final int zygsdialog = 1;
	public static final int yhjedialog = 2;
    public static final int jkjedialog = 3;
    /**
     * Set in onFinishInflate; true means the microloan_has_fund_use config is 0.
     */
    public boolean isHasFundUse = true;
	
	/**
	 * Column ids of the holding table; ListItem stores each one under a fixed slot, and kdje is
	 * optional per table.
	 */
	public static final int stockcode = 2102;
	public static final int stockname = 2103;
	public static final int kzygs = 2121; // 可质押股数
	public static final int kdje = 2306; // 可贷金额
	public static final int zsl=2718;//折算率
	public static final int shijia=2124;//市价
	public static final int shizhi=2125;//市值
	
	public CommonAdapter adapter;

	
	public List<ListItem> datas;
	public List<DialogItem> dialogDatas;  //存放对话框数据
	public ArrayList<Double> yj_item;//佣金
	public List<StockInfo> stockInfoList;
	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that constructs the view; onRemove sets it to null.
	 */
	public UIHandler handler = new UIHandler();
	public MyDialogAdapter dialogAdapter;
	public boolean isYjFromQuery;//佣金的显示来源，是查询接口还是模拟计算
    public DecimalFormat decimalFormat;

	/**
	 * Submission counter: -1 means idle or cancelled, and the submit button sets it to 0 before
	 * counting ticked rows. OK sends the last ticked row and decrements; each text reply sends the
	 * next lower row while the count is above 0, and UIHandler decrements again. With two rows the
	 * count goes 2, 1, 0, -1, and the summary appears at -1.
	 */
	public int requestcount = -1;
	/**
	 * Tallies of text replies during a submission: id 3008 counts as success, any other id as
	 * failure, and each reply's content is appended to RET_MSG for the summary dialog.
	 */
	public int succesRequest = 0;
	public int faileRequest = 0;
	public String RET_MSG = "";
	
	public FetchFeeNetworkClientTask fetchFeeTask;

	/**
	 * Label prefix for the fee line; feeForConfig changes it when fees are shown merged, and
	 * UIHandler reuses it whenever the fee text is rewritten.
	 */
	public String SJ_FEE = "经手费:";
	/**
	 * Compared with "55" in several places to pick share rounding, row disabling and share
	 * display.
	 */
	public String qsid;
	
	public Spinner fundsUseSpinner; // 资金用途
	/**
	 * Sent as the direction value in price, fee and submit requests.
	 */
	public String loan_wt_type = "erb_rzcsjy";
	/**
	 * From microloan_for_kcbp. The value 10000 switches fees to setFeeNative and lets rows use
	 * their market price as agreement price instead of querying it.
	 */
	public int serverType=0;


	public MicroLoan(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MicroLoan(Context context){
		super(context);
	}
 
	/**
	 * Applies theme colors and backgrounds to views found in onFinishInflate, so it must run after
	 * that, and the layout must contain every id it looks up.
	 */
	private void initTheme() {
	    setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int separatorColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        loanMaxkjkje.setTextColor(textDarkColor);
        loanhkje.setTextColor(textDarkColor);
        brokeagetTv.setTextColor(textDarkColor);
        loanyjll.setTextColor(textDarkColor);
        registerTv.setTextColor(textDarkColor);
        TextView productAgreementTxt = (TextView) findViewById(R.id.text_view);
        productAgreementTxt.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color));
        TextView loanCycleTxt = (TextView)loanCycle.findViewById(R.id.text_view);
        loanCycleTxt.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color));
        RelativeLayout relativeLayout= (RelativeLayout)findViewById(R.id.loan_detail);
        relativeLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        TextView loanEditText = (TextView) findViewById(R.id.loan_edit_money_tv);
        TextView productNameSeprator = (TextView) findViewById(R.id.separator1);
        TextView separator2 = (TextView) findViewById(R.id.separator2);
        TextView priceSprator = (TextView) findViewById(R.id.separator);
        TextView separatorView = (TextView) findViewById(R.id.microloan_separator);
        int separatorColor2 = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        separatorView.setBackgroundColor(separatorColor2);
        separator2.setBackgroundColor(separatorColor);
        productNameSeprator.setBackgroundColor(separatorColor);
        priceSprator.setBackgroundColor(separatorColor);

        loanEditText.setTextColor(textDarkColor);
        int hintTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        loanEditMoney.setHintTextColor(hintTextColor);
        loanEditMoney.setTextColor(textDarkColor);
        int btnDrawable = ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg);
        refresh.setBackgroundResource(btnDrawable);
        if(loanProuctListView != null){
        	 int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        	 loanProuctListView.setDivider(new ColorDrawable(dividerColor));
        	 loanProuctListView.setDividerHeight(1);
        }
	}
	
	/**
	 * Reads the config flags, finds the views and wires listeners, then creates the per-row maps;
	 * the maps stay empty until a holding table arrives.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		qsid = QsInfoManager.getQsInfo().qsId;
		int isFundUse = MiddlewareProxy.getFunctionManager().getFunctionConfig("microloan_has_fund_use",0);
		
		// A microloan_has_fund_use value of 0 turns fund uses on: the products are then grouped by
		// fund use, and loanCycle shows only the group chosen in fundsUseSpinner.
		if(isFundUse==0){
			isHasFundUse=true;
		}else{
			isHasFundUse=false;
		}
		// 佣金的显示来源，是查询接口还是模拟计算
        int fromQueryFlag = MiddlewareProxy.getFunctionManager().getFunctionConfig("microloan_yj_from_query", 0);
        // Only the exact value 10000 enables the queried commission; any other value leaves the
        // commission line at --.
        if(fromQueryFlag == 10000){
            isYjFromQuery = true;
        }else{
            isYjFromQuery = false;
        }
		serverType = MiddlewareProxy.getFunctionManager().getFunctionConfig("microloan_for_kcbp",0);
		requestcount = -1;
		refresh = (Button) findViewById(R.id.refresh);
		refresh.setOnClickListener(MicroLoan.this);

		brokeagetTv = (TextView) findViewById(R.id.loan_title_jsf);
		registerTv = (TextView)findViewById(R.id.loan_title_zydjf);
		// Must run after brokeagetTv and registerTv are found, since it writes to both.
		feeForConfig();
		loanMaxkjkje = (TextView) findViewById(R.id.loan_title_kjkje);
		loanyjll = (TextView) findViewById(R.id.loan_title_yjlx);
		loanhkje = (TextView) findViewById(R.id.loan_title_hkje);
		loanyj = (TextView) findViewById(R.id.loan_title_yj);
		
		loanEditMoney = (EditText) findViewById(R.id.loan_edit_money);
		// The total field is not focusable; the checkbox listener fills it with the sum of the
		// ticked rows' amounts.
		loanEditMoney.setFocusable(false);
		loanEditMoney.setText("");
		loanEditMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // A zero total is cleared so the hint shows; the empty text triggers this watcher
                // again but stops there, because empty matches neither string.
                if (loanEditMoney.getText().toString().equals("0.00") 
                        || loanEditMoney.getText().toString().equals("0")) {
                    loanEditMoney.setText("");
                }
            }
        });
		
		loanCycle = (Spinner) findViewById(R.id.loan_cycle);
		loanCycle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {	
			    // Same config as isHasFundUse. With fund uses on, position indexes the filtered
			    // list and transferIndex maps it back to a product row; otherwise loanCycle lists
			    // every product, so position is the row, and switching product first resets all
			    // rows.
			    if (MiddlewareProxy.getFunctionManager().getFunctionConfig("microloan_has_fund_use",0)==0) {
			        spinnerPostion = transferIndex(position);
		        } else {
		            resetPage();
		            spinnerPostion = position;
		        }
				Double editText;

                // An empty field counts as 0 so the repayment and interest lines can be drawn
                // before any amount is entered.
                if (loanEditMoney.getText().toString().trim().equals("")) {
                    editText = 0.0;
                } else {
                    editText = Double.parseDouble(loanEditMoney.getText()
                            .toString().trim());
                }
				// Repayment is amount plus interest, rounded half up to two places; with 10000 at
				// "3.65%" for 7 days on a 365-day base the interest is 7, so the line shows
				// 10007.00.
				loanhkje.setText(getContext().getString(
						R.string.micro_loan_hkje_colon)
						+ BigDecimal.valueOf(
								editText
										+ editText
										* Double.parseDouble(interestRate[spinnerPostion].substring(0,
												interestRate[spinnerPostion].length() - 1))* Integer.parseInt(days[spinnerPostion])/DIVISOR)
								.setScale(2, BigDecimal.ROUND_HALF_UP));
				
				loanyjll
						.setText("预计利息:"
								+ BigDecimal
										.valueOf(
												editText
														* Double.parseDouble(interestRate[spinnerPostion].substring(0,interestRate[spinnerPostion].length() - 1))* Integer.parseInt(days[spinnerPostion])/DIVISOR)
										.setScale(2, BigDecimal.ROUND_HALF_UP));
				// Uses spinnerPostion, the product index, to pick the fund source.
				if(fundSrcId!=null&&spinnerPostion<fundSrcId.length){
					fundSrc=fundSrcId[spinnerPostion];
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				//DO NOTHING

			}
		});
		
		// datas must exist before MyAdapter is built, since the adapter is handed this list and
		// reads it for its count.
		this.loanProuctListView = (ListView) findViewById(R.id.loan_product_list);
		if(datas==null){
			datas=new ArrayList<ListItem>();
		}
		if (adapter == null){
			// Returns null here, so the next check falls back to MyAdapter.
			adapter = tableAdapter();
		}
		if (adapter == null){
			adapter= new MyAdapter();
		}
		if(loanProuctListView!=null){
			loanProuctListView.setAdapter(adapter);
			loanProuctListView.setOnItemClickListener(this);
		}
		// All per-row maps are keyed by row index and rebuilt by handleTableDataReply; they are
		// replaced here, so anything read before the first holding table sees empty maps.
		isSelected = new HashMap<Integer, Boolean>();
		jkmoney = new HashMap<Integer, Double>();
		zygs_item = new HashMap<Integer, Double>();
		zyzq_item = new HashMap<Integer, String>();
		zsl_item = new HashMap<Integer, Double>();
		shizhi_item = new HashMap<Integer, Double>();
		shijia_item = new HashMap<Integer, Double>();
		zydm_item = new HashMap<Integer, String>();
		agm_price_item = new HashMap<Integer, Double>();
		yj_item = new ArrayList<Double>();
		stockInfoList = new ArrayList<StockInfo>();
		// One task serves every row; requestForFee cancels whatever request is still pending
		// before scheduling a new one.
		fetchFeeTask = new FetchFeeNetworkClientTask();
		fundsUseSpinner = (Spinner) findViewById(R.id.fund_use_spinner);
		fundsUseSpinner.setOnItemSelectedListener(this);
		decimalFormat = new DecimalFormat("#.00");
	}
	
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = null;
        // Returns null when microloan_title_transform_by_pagenavi is nonzero, so no title view is
        // built here.
        int flag = MiddlewareProxy.getFunctionManager().getFunctionConfig("microloan_title_transform_by_pagenavi",0);
        if (flag == 0) {
            titleStruct = new TitleStruct();
            String strTitle = getContext().getResources().getString(R.string.micro_loan_title);
            titleStruct.setTitleView(TitleBarViewBuilder.createTitleView(getContext(), strTitle));
        }
        return titleStruct;
    }
	/**
	 *  费用根据配置做界面显示
	 */
	private void feeForConfig() {
		// A nonzero microloan_fee_seperate hides the register-fee line and relabels the handling
		// fee, matching handleFeeResponse, which then puts the combined FEE_CTRL_ID value in that
		// line.
		if (MiddlewareProxy.getFunctionManager().getFunctionConfig("microloan_fee_seperate",0) != 0) {
			registerTv.setVisibility(INVISIBLE);
			SJ_FEE = "费用:";
		    brokeagetTv.setText(SJ_FEE);
        }
	}
	/**
	 * 产品表格
	 */
	public CommonAdapter tableAdapter(){
		// Returning null makes onFinishInflate fall back to MyAdapter.
		return null;
	}

	public int tableLayoutId() {
		return 0;
	}
	
	public void convert(ViewHolder viewHolder, ListItem item, int position) {
	}
	
	/**
	 * 从股票名称获取股票代码
	 * @param stockname 股票名称
	 * */
	public String getcodeBystockName(String stockname) {
		// Scans row indices 0 to size-1 of zyzq_item and returns the zydm_item code of the first
		// row whose name equals stockname, or null when none matches; rows sharing a name resolve
		// to the first. stockname must be non-null.
		for (int i = 0; i < zyzq_item.size(); i++) {
			if (stockname.equals(zyzq_item.get(i))) {
				return zydm_item.get(i);
			}
		}
		return null;
	}
	
	/**
	 * 展示对话框
	 * @param context 上下文对象
	 * */
	public void showDialog(final Context context) {
		// Builds the confirmation dialog inside post so it runs on the view's thread. It needs the
		// product arrays loaded, otherwise it only shows an error prompt. The dialog list reads
		// dialogDatas through dialogAdapter, both set up by onClick before this is called.
		post(new Runnable() {
			@Override
			public void run() {
				if(interestRate!= null && days != null && productCode !=null){
					ListView listView;
					View loanOkeyView = LayoutInflater.from(getContext()).inflate(R.layout.component_microloan_okey, null);
					final Dialog dialog = DialogFactory.createViewDialog(getContext(), "借款确认", loanOkeyView,
							"取消", "确认", true);
					TextView loanje = (TextView) loanOkeyView.findViewById(R.id.loan_jkje);
					loanje.setText("借款金额: "
							+ loanEditMoney.getText().toString());
					TextView loanqx = (TextView) loanOkeyView.findViewById(R.id.loan_jkzq);
					String days2 = days[spinnerPostion].toString();
					loanqx.setText("借款周期/利率: " + days2 + "/"
							+ interestRate[spinnerPostion].toString());
					listView = (ListView)loanOkeyView.findViewById(R.id.loan_product_list);
					if(listView != null){
						listView.setAdapter(dialogAdapter);
						listView.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// Stops the dialog's ScrollView from intercepting the touch so the
								// inner list can scroll; returning false lets the list handle the
								// event as usual.
								ScrollView scrollview = (ScrollView) dialog.findViewById(com.evtanix.biometric.R.id.sv);
								scrollview.requestDisallowInterceptTouchEvent(true);
								return false;
							}
						});
					}
			
					Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
					okButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// With no ticked rows there is nothing to send. Otherwise only the
							// last ticked row is sent here, and receive sends the rest one by one
							// as each text reply arrives.
							if (requestcount == 0) {
								dialog.dismiss();
								return;
							}
							DialogItem dialogItem = new DialogItem();
							dialogItem = dialogDatas.get(requestcount - 1);
							// The request text is ctrlcount followed by ctrlid_n/ctrlvalue_n
							// pairs. The code is looked up from the row's display name, and slot 3
							// of the DialogItem holds the row's loan amount.
							StringBuilder tempRequest = new StringBuilder();
							tempRequest
									.append("ctrlcount=8\nctrlid_0=36676\nctrlvalue_0=")
									.append(getcodeBystockName(dialogItem
											.getValue(0))).append("\n")
									.append("ctrlid_1=36748\nctrlvalue_1=")
									.append(productCode[spinnerPostion])
									.append("\n")
									.append("ctrlid_2=36719\nctrlvalue_2=")
									.append(dialogItem.getValue(1))
									.append("\n")
									.append("ctrlid_3=36725\nctrlvalue_3=")
									.append(dialogItem.getValue(3))
									.append("\n")
								    .append("ctrlid_4=36749\nctrlvalue_4=")
								    .append(fundsUseSpinner.getSelectedItem())
									.append("\n");
							// ctrlid_5 is appended only when fundSrcId has an entry for the
							// selected product.
							if(fundSrcId!=null&&spinnerPostion<fundSrcId.length){
								tempRequest.append("ctrlid_5=36750\nctrlvalue_5=").append(fundSrcId[spinnerPostion]);
							}
							tempRequest.append("\nctrlid_6=36751\nctrlvalue_6=").append(loan_wt_type)
									.append("\nctrlid_7=36752\nctrlvalue_7=").append(days[spinnerPostion]);
							MiddlewareProxy.request(3107, 21512,
									getInstanceId(), tempRequest.toString());

							// Decremented before the reply arrives, so receive picks the next
							// lower row from this value.
							requestcount--;
							dialog.dismiss();
						}
					});
					Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
					cancelButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Resetting to -1 makes UIHandler skip counting any later text
							// replies.
							requestcount = -1;
							dialog.dismiss();
							
						}
					});
					dialog.show();
				}else{
					showRetMsgDialog("当前页面数据有误!");
				}
			}
		});
	}
		
	/**
	 * 显示提示框
	 * @param content 对话框内容
	 * */
	public void showRetMsgDialog(String content) {
		// One-button notice with a fixed title string.
		DialogFactory.createOneBtnDialog(getContext(),
				getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), content, "确定").show();
	}
	/**
	 * 显示提示框
	 * @param content 对话框内容
	 * */
	public void showRetMsgDialog(String content, @NonNull DialogFactory.DialogClickListener listener) {
		// Same notice with a click listener; the submission summary passes DialogListener, so
		// closing it also resets the page.
		DialogFactory.createPromptDialogWithListener(getContext(),
				getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), content, "确定",listener).show();
	}

	/**
	 *  填充产品列表项
	 *  @param position 列表项的索引
	 * */
	public void setItemData(View convertView, ListItem item, int position) {
		// Walks IDS and fills the row's views. Name and code are joined after the loop because
		// both must be read first. Ids in IDS without a case here are skipped.
		if (IDS == null || IDS.length <= 0 || item == null) {
			return;
		}
		TextView dialog1Text = null;
		String stockCode = "";
		String stockNameStr = "";
		for (int id : IDS) {
			String text;
			switch (id) {
			case stockcode:
				text = item.getValue(stockcode);
				text = (text != null) ? text : "";
				stockCode = text;
				break;
			case stockname:
				dialog1Text = (TextView)convertView.findViewById(R.id.loan_title_zyzq);
				text = item.getValue(stockname);
				text = (text != null) ? text : "";
				stockNameStr = text;
				break;
			case kzygs:
				TextView dialog2Text = (TextView) convertView.findViewById(R.id.loan_title_kzygs);
				text = item.getValue(kzygs);
				text = (text != null) ? text : "";
				if (dialog2Text != null) {
					dialog2Text.setText("可质押股数:" + text);
				}
				break;
			case shizhi:
				TextView dialog3Text = (TextView) convertView
						.findViewById(R.id.loan_title_kzyje);
				TextView kzyjeunit = (TextView) convertView
						.findViewById(R.id.loan_title_kzyje_unit);
				boolean flag = false;
				String kysLoanStr = "0";
				// The loanable amount is shown only when both agreement price and rate are known:
				// shares times rate times price, unless the row carries kdje, which is used
				// directly. For example, 1000 shares at rate 0.5 and price 8 give 4000.
				if (agm_price_item.get(position) != null
						&& zsl_item.get(position) != null) {
					dialog3Text.setVisibility(VISIBLE);
					kzyjeunit.setVisibility(VISIBLE);
					flag = true;
					if(item.getValue(kdje) == null){
						kysLoanStr = formatLongValue(Double.valueOf (Double.parseDouble(item.getValue(kzygs))
								* zsl_item.get(position) * agm_price_item.get(position)));	
					}else{
						kysLoanStr=formatLongValue(Double.parseDouble(item.getValue(kdje)));
					}
					
				} else {
					// Only for qsid "55" are the amount and its unit hidden while the price is
					// unknown; other rows keep showing "0".
					if ("55".equals(qsid)) {
						kzyjeunit.setVisibility(GONE);
						dialog3Text.setVisibility(GONE);
					}
				}
				CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.check);
				TextView jkjeText = (TextView) convertView.findViewById(R.id.loan_title_jkje);
				TextView ky_less_ls = (TextView) convertView.findViewById(R.id.loan_title_kzyje_prompt);
				// For qsid "55", a known loanable amount below 5000 greys the row, unticks it and
				// blocks ticking, so the 4000 example above is blocked. Views are recycled, so the
				// else branch must restore the normal look and clickability.
				if(Double.parseDouble(kysLoanStr)<5000&&Double.parseDouble(kysLoanStr)>=0&&flag&&"55".equals(qsid)){
					convertView.setBackgroundColor(getResources().getColor(
							R.color.weituo_hkustrade_churujin_bg));
					jkjeText.setClickable(false);
					jkjeText.setTextColor(getResources().getColor(com.torvora.app.sjkh.R.color.gray));
					checkBox.setChecked(false);
					dialog3Text.setText(kysLoanStr);
					checkBox.setClickable(false);
					ky_less_ls.setVisibility(VISIBLE);
				}else{
					convertView.setBackgroundColor(getResources().getColor(
							com.obrito.module.anychat.R.color.white));
					ky_less_ls.setVisibility(GONE);
					checkBox.setClickable(true);
					dialog3Text.setText(kysLoanStr);
				}
				break;
			default:
				break;
			}
		}
		if (dialog1Text != null) {
			dialog1Text.setText(stockNameStr + "\t" + stockCode);
		}
	}

	/**
	 *  填充借款确认对话框的列表项
	 * */
	private void setDialogItemData(View convertView, DialogItem item) {
		// Fills a confirmation row from DialogItem slots; the loop index doubles as the slot id.
		// The amount slot jkjedialog has no case, so only name, share count and repay amount are
		// shown.
		if (DIALOGIDS == null || DIALOGIDS.length <= 0 || item == null) {
			return;
		}
		for (int i = 0; i < DIALOGIDS.length; i++) {
			String text;
			switch (i) {
			case stocknamedialog:
				TextView zyzqText = (TextView) convertView.findViewById(R.id.loan_title_zyzq);
				text = item.getValue(DIALOGIDS[i]);
				text = (text != null) ? text : "";
				if (zyzqText != null) {
					zyzqText.setText("质押证券:" + text);
				}
				break;
			case zygsdialog:
				TextView zygsText = (TextView) convertView.findViewById(R.id.loan_title_zygs);
				text = item.getValue(DIALOGIDS[i]);
				text = (text != null) ? text : "";
				if (zygsText != null) {
					zygsText.setText("质押股数:" + formatLongValue(text));
				}
				break;
			case yhjedialog:
				TextView yhjeText = (TextView) convertView.findViewById(R.id.loan_title_yhje);
				text = item.getValue(DIALOGIDS[i]);
				text = (text != null) ? text : "";
				if (yhjeText != null) {
					yhjeText.setText(getResources().getString(R.string.micro_loan_yhje) + text);
				}
				break;
			default:
				break;
			}
		}
	}

	
	 @Override
	 public void request() {
	     // Requests the product table (type 3105, page 21510); handleTableDataReply then requests
	     // the next table once the product table is in.
	     MiddlewareProxy.request(3105, 21510, getInstanceId(), "");
	 }
	    
	@Override
	public void notifySelectStock(int whichLine) {
	}
	
	/**
	 * 协议价格查询
	 * @param code 证券代码
	 * @param fundsUse 资金用途
	 * @return 请求的文本
	 */
	public String createPriceReqText(String code, Object fundsUse, String fundSrc, String wtType) {
		// Builds the price query with values in FETCH_PRICE_REQUEST_KEYS order. The cycle comes
		// from days at spinnerPostion and stays null when loanCycle has no selection or days is
		// not loaded.
		String fundUseText = fundsUse == null ? null : fundsUse.toString();
		String cycle = null;
		int position = loanCycle.getSelectedItemPosition();
		if(position != AdapterView.INVALID_POSITION
		        && days!= null && spinnerPostion < days.length){
			cycle = days[spinnerPostion];
		}
		final String[] values = {
				code,
				fundUseText,
				fundSrc,//资金来源
				wtType,//借贷方向
				cycle};
		return RequestParamFactory.create(FETCH_PRICE_REQUEST_KEYS,values).parseString();
	}
	
	@Override
	public void notifyDialogClick(boolean confirm, int line) {
	}

	public class ListItem {
		/**
		 * Sized from IDS.length. setValue writes up to slot 6, so IDS must keep at least seven
		 * entries; unknown ids are ignored on write and read back as null.
		 */
		public String[] values = null;

		public ListItem() {
			values = new String[IDS.length];
		}

		public void setValue(int stocknumberid, String valueStr) {
			switch (stocknumberid) {
			case stockcode:
				values[1] = valueStr;
				break;
			case stockname:
				values[0] = valueStr;
				break;
			case kzygs:
				values[3] = valueStr;
				break;
			case zsl:
				values[4] = valueStr;
				break;
			case shizhi:
				values[2] = valueStr;
				break;
			case shijia:
				values[5] = valueStr;
				break;
			case kdje:
				values[6] = valueStr;
				break;
			default:
				break;
			}
		}

		public String getValue(int stocknumberid) {
			switch (stocknumberid) {
			case stockcode:
				return values[1];
			case stockname:
				return values[0];
			case kzygs:
				return values[3];
			case shijia:
				return values[5];
			case zsl:
				return values[4];
			case shizhi:
				return values[2];
			case kdje:
				return values[6];
			default:
				break;
			}
			return null;
		}
	}

	public class DialogItem {
		public String[] values = null;
		/**
		 * One slot per DIALOGIDS entry; the dialog ids 0 to 3 map to the slot of the same number.
		 */
		public DialogItem(){
			values = new String[DIALOGIDS.length];
		}
		public void setValue(int id, String valueStr) {
			switch (id) {
			case stocknamedialog:
				values[0] = valueStr;
				break;
			case zygsdialog:
				values[1] = valueStr;
				break;
			case yhjedialog:
				values[2] = valueStr;
				break;
            case jkjedialog:
                values[3] = valueStr;
                break;
			default:
				break;
			}
		}
		public String getValue(int id) {
			switch (id) {
			case stocknamedialog:
				return values[0];
			case zygsdialog:
				return values[1];
			case yhjedialog:
				return values[2];
            case jkjedialog:
                return values[3];
			default:
				break;
			}
			return null;
		}
	}

	public class DialogViewHolder{
		public TextView zygs2Text;
		public TextView zyzqText;
		public TextView yhjeText;
		public TextView zygsText;
	}
	public class ItemViewHolder{
		public TextView agreementPriceText;
        public LinearLayout agreementPriceLayout;
		public TextView kzyjeText;
		public TextView jkjeText;
		public CheckBox checkBox;
		public TextView extraText;
		public TextView kzygsText;
		public TextView zygsText;
		public TextView priceText;
	}

	/**
	 * Adapter over dialogDatas. getCount and getItem treat a null or short list as empty, and
	 * getView returns null for an out-of-range position.
	 */
	public class MyDialogAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return ( (dialogDatas != null && dialogDatas.size() > 0) ? dialogDatas.size() : 0 );
		}

		@Override
		public Object getItem(int position) {
			return (dialogDatas != null && dialogDatas.size()>0 && dialogDatas.size() > position) ? dialogDatas
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (dialogDatas == null || dialogDatas.size() <= 0
					|| dialogDatas.size() <= position) {
				return null;
			}
			DialogViewHolder dialogViewHolder = null;
			// The holder is stored as the tag so recycled views skip the lookups, although
			// setDialogItemData still finds its views by id on each bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(MicroLoan.this.getContext()).inflate(
						R.layout.microloan_product_list_dialog_item, null);
				dialogViewHolder = new DialogViewHolder();
				dialogViewHolder.zygs2Text = (TextView) convertView.findViewById(R.id.loan_title_zygs2);
				dialogViewHolder.zyzqText = (TextView) convertView.findViewById(R.id.loan_title_zyzq);
				dialogViewHolder.yhjeText = (TextView) convertView.findViewById(R.id.loan_title_yhje);
				dialogViewHolder.zygsText = (TextView) convertView.findViewById(R.id.loan_title_zygs);
				convertView.setTag(dialogViewHolder);
			}else{
				dialogViewHolder = (DialogViewHolder)convertView.getTag();
			}
			DialogItem item = dialogDatas.get(position);
			setDialogItemData(convertView, item);
			return convertView;
		}
	}
	/**
	 * Replaces the spinner's adapter with the given texts; a null array leaves the old contents in
	 * place.
	 */
	private void updateSpinner(String[]contents,Spinner spinner){
		if(contents==null){
			return ;
		}
		ArrayAdapter<String> spinnerContent = new ArrayAdapter<String>(getContext(),
				R.layout.simple_spinner_item,contents);
		spinnerContent
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerContent);
	}
	

	@Override
	public void receive(StuffBaseStruct wl) {
		// Tables are told apart by column 3909: with it they are product tables, without it
		// holding tables, and handleTableDataReply applies the same test. Product arrays are
		// parsed here before the message to UIHandler is sent.
		if (wl instanceof StuffTableStruct) {
			StuffTableStruct table = (StuffTableStruct) wl;
			if (table.getData(3909) != null && table.getData(3909).length > 0) {
			    productName = table.getData(2321);
				interestRate = table.getData(3909);
				productCode= table.getData(2200);
				days = table.getData(2724);
				fundsUse = table
						.getData(DATA_ID_FUND_USE);
				// When the fund-use column is missing, fund uses come from ext data 2950, split at
				// each digit followed by a pipe with the first piece dropped: "1|A2|B" splits into
				// "", "A", "B" and gives A and B.
				if ((fundsUse == null || fundsUse.length == 0) && table.getExtData(2950) != null) {
					String[] tempFundsUse = table.getExtData(2950).toString()
							.split("[0-9]\\|");
					fundsUse = new String[tempFundsUse.length - 1];
					for (int i = 1; i < tempFundsUse.length; i++) {
						fundsUse[i - 1] = tempFundsUse[i];
					}
				} 
				fundSrcId=table.getData(FUND_SRC_ID);    
                // texts pairs each product name with its rate for loanCycle. productName and
                // interestRate must have the same length, and parseData2Map needs texts and
                // fundsUse indexed by the same product row.
                texts = new String[productName.length];
                for (int i = 0; i < productName.length; i++) {
                    texts[i] = productName[i] + "\t利率" + interestRate[i];
                }
                if(isHasFundUse){
                    parseData2Map();
				}
			}
			Message msg = Message.obtain();
			msg.what = UPDATE_TABLE_DATA;
			msg.obj = table;
			handler.sendMessage(msg);
		} else if (wl instanceof StuffTextStruct) {
			StuffTextStruct temp = (StuffTextStruct) wl;
			Message msg = Message.obtain();
			msg.what = HANDLER_SHOW_ALERTDIALOG;
			msg.obj = temp;
			handler.sendMessage(msg);
			if (requestcount > 0) {
                    DialogItem dialogItem = new DialogItem();
                    dialogItem = dialogDatas.get(requestcount - 1);
                    StringBuilder tempRequest = new StringBuilder();
                    tempRequest.append("ctrlcount=8\nctrlid_0=36676\nctrlvalue_0=")
                            .append(getcodeBystockName(dialogItem.getValue(0))).append("\n")
                            .append("ctrlid_1=36748\nctrlvalue_1=")
                            .append(productCode[spinnerPostion]).append("\n")
                            .append("ctrlid_2=36719\nctrlvalue_2=")
                            .append(dialogItem.getValue(1)).append("\n")
                            .append("ctrlid_3=36725\nctrlvalue_3=")
                            .append(dialogItem.getValue(3)).append("\n")
                            .append("ctrlid_4=36749\nctrlvalue_4=")
                            .append(fundsUseSpinner.getSelectedItem())
                            .append("\n");
                    if(fundSrcId!=null&&spinnerPostion<fundSrcId.length){
                        tempRequest.append("ctrlid_5=36750\nctrlvalue_5=")
                                .append(fundSrcId[spinnerPostion]);
                    }
                    tempRequest.append("\nctrlid_6=36751\nctrlvalue_6=").append(loan_wt_type)
                            .append("\nctrlid_7=36752\nctrlvalue_7=")
                            .append(days[spinnerPostion]);
                    MiddlewareProxy.request(3107, 21512, getInstanceId(), tempRequest.toString());
			}
		} else if (wl instanceof StuffCtrlStruct) {
			handleCtrlStruct((StuffCtrlStruct) wl);
		}
	}

	/**
	 * Product table: refreshes fundsUseSpinner when fund uses are on or loanCycle when they are
	 * off, then requests the next table (3106, page 21511). Holding table: rebuilds datas,
	 * stockInfoList and the per-row maps for each row, all unticked with zero amounts, then
	 * refreshes the list.
	 */
	public void handleTableDataReply(StuffTableStruct table) {
		if (table.getData(3909) != null && table.getData(3909).length > 0) { 
			if(isHasFundUse){
				updateSpinner(fundsUseFilter,fundsUseSpinner);
			}else{
				updateSpinner(texts,loanCycle);
			}
			MiddlewareProxy.request(3106, 21511, getInstanceId(), "");
		} else {
			int rows = table.getRow();
			int colums[] = table.getTableHeadId();
			if(colums==null){
				return;
			}
			int columnFlags[] = new int[colums.length];
			for(int i=0;i<colums.length;i++){
				columnFlags[i]=-1;
			}
			int column = colums.length;
			if(rows<0){
				return;
			}
			if(datas != null){
				datas.clear();
			}
			stockInfoList.clear();
			yj_item.clear();
			sumloankjkje = 0.0;
			// The name, code, market-value and share columns are read unconditionally, so a
			// holding table must carry them; zsl, shijia and kdje are optional.
			for (int i = 0; i < rows; i++) {
				ListItem item = new ListItem();
				item.setValue(stockname,
						table.getData(stockname)[i]);
				item.setValue(stockcode,
						table.getData(stockcode)[i]);
				item.setValue(shizhi,
						table.getData(shizhi)[i]);
				item.setValue(kzygs,
						table.getData(kzygs)[i]);
				if(table.getData(zsl)!=null&&table.getData(zsl).length>0){
                    item.setValue(zsl,
                            table.getData(zsl)[i]);
                }
				if(table.getData(shijia)!=null&&table.getData(shijia).length>0){
                    item.setValue(shijia,
                            table.getData(shijia)[i]);
                }
				String[] kdjeList=table.getData(kdje);
				if(kdjeList!=null){
				    item.setValue(kdje, kdjeList[i]);
				}
				datas.add(item);
				
				// One StockInfo per row, holding only the code until a fee reply or setFeeNative
				// fills the fees.
				StockInfo stockInfo = new StockInfo();
                stockInfo.setCode(table.getData(stockcode)[i]);
                // stockInfoList is cleared before the loop, so its indices line up with datas.
                stockInfoList.add(stockInfo);
			}
			// Every row starts unticked with zero amount and zero shares. agm_price_item and
			// zsl_item are not touched here, so prices already fetched for a row index remain.
			for (int i = 0; i < datas.size(); i++) {
				isSelected.put(i, false);
				jkmoney.put(i, 0.0);
				zygs_item.put(i, 0.0);
				zyzq_item.put(i, table.getData(stockname)[i]);
				zydm_item.put(i, table.getData(stockcode)[i]);
				
				// yj_item is cleared before the loop, so it holds one entry per row.
				yj_item.add(0.0);
			}
			// sumloankjkje was just reset, so the total line shows 0.00 until rows are ticked
			// again.
			post(new Runnable() {
				@Override
				public void run() {
					loanMaxkjkje.setText(getContext().getString(
							R.string.micro_loan_kjje)
							+ BigDecimal.valueOf(
									sumloankjkje).setScale(2, BigDecimal.ROUND_HALF_UP) + "元");
					if(adapter!=null){
						adapter.notifyDataSetChanged();	
					}
				}
			});
			
		}
	}

	/**
	 * Performs the UI updates the other methods request. msg.obj must have the type its case casts
	 * to: a StuffTextStruct, a StuffTableStruct, a two-element Double array or a Double.
	 */
	public class UIHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case HANDLER_SHOW_ALERTDIALOG: {
				Object obj = msg.obj;
				if (obj instanceof StuffTextStruct) {
					StuffTextStruct struc = (StuffTextStruct) obj;
					// Counts only during a submission, that is while requestcount is above -1.
					// With two ticked rows the replies take requestcount from 1 to 0 to -1, and
					// the summary with both tallies and the collected messages appears at -1.
					if (requestcount > -1) {
						if (struc.getId() == 3008) {
							succesRequest++;
						} else {
							faileRequest++;
						}
						RET_MSG += struc.getContent() + "\n";
						requestcount--;
						if (requestcount == -1) {
							StringBuffer text = new StringBuffer();
							text.append("成功")
									.append(String.valueOf(succesRequest))
									.append("条   ").append("失败")
									.append(String.valueOf(faileRequest))
									.append("条" + "\n" + RET_MSG);
							showRetMsgDialog(text.toString(),
									new DialogListener());
						}
					}
				}
				break;
			}
			case UPDATE_TABLE_DATA: {
				Object obj = msg.obj;
				if (obj instanceof StuffTableStruct) {
					handleTableDataReply((StuffTableStruct) obj);
				}
				break;
			}
			case UPDATE_LIST_VIEW:
				if (adapter != null && adapter instanceof CommonAdapter) {
					adapter.notifyDataSetChanged();
				}else if(adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
				break;
			case UPDATE_MIDDLE_VIEW:
				if(msg!=null){
					// obj is the fee and register-fee pair built in setMiddleView.
					Double[] values= (Double[])msg.obj;
					DecimalFormat decimalFormat = new DecimalFormat("#0.00");
					brokeagetTv.setText(SJ_FEE + decimalFormat.format(values[0]));
				    registerTv.setText("质押登记费:" + decimalFormat.format(values[1]));
				}
				break;
			// Shows the state left by resetPage: zero fees, repayment and interest, an empty total
			// and the cleared maximum.
			case UPDATE_PAGE:
				brokeagetTv.setText(SJ_FEE + "0.00");
				registerTv.setText("质押登记费:0.00");
				loanhkje.setText(getContext().getString(R.string.micro_loan_hkje_colon) + "0.00");
				loanyjll.setText("预计利息:0");
				if (loanyj != null) {
					loanyj.setText("佣金：--");
				}
				loanEditMoney.setText("");
				loanMaxkjkje.setText(getContext().getString(R.string.micro_loan_kjje)
						+ BigDecimal.valueOf(sumloankjkje).setScale(2, BigDecimal.ROUND_HALF_UP) + "元");
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case UPDATE_MAX_LOAN:
				loanMaxkjkje.setText(getContext().getString(R.string.micro_loan_kjje)
						+ BigDecimal.valueOf(sumloankjkje).setScale(2, BigDecimal.ROUND_HALF_UP) + "元");
				break;
			case UPDATE_YJ_TV:
				if(msg != null){
					// The amount is shown only when isYjFromQuery is set; otherwise the line shows
					// -- even when handleFeeResponse has computed a value.
					Double yj = (Double)msg.obj;
					if(isYjFromQuery){
						loanyj.setText("佣金：" + decimalFormat.format(yj));
					}else{
						loanyj.setText("佣金：" + "--");						
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Unticks every row and zeroes its shares, amount and commission, then clears all agreement
	 * prices so the next tick fetches them again. It returns early before onFinishInflate has
	 * created the maps, and yj_item must hold at least as many entries as isSelected.
	 */
	public void resetPage() {
		if(agm_price_item == null){
			return;
		}
		if(isSelected != null && zygs_item != null && jkmoney != null){
	    	for (int j = 0; j < isSelected.size(); j++) {
				isSelected.put(j, false);
				zygs_item.put(j, 0.0);
				jkmoney.put(j, 0.0);
				yj_item.set(j, 0.0);
			}
		}
    	agm_price_item.clear();
    	sumloankjkje = 0.0;
    	handler.sendEmptyMessage(UPDATE_PAGE);
	}
	
	/**
	 * Sums the handling and register fees of rows that are ticked and have a nonzero amount, using
	 * fees stored in stockInfoList by handleFeeResponse or setFeeNative. With isYjFromQuery it
	 * also sums yj_item over all rows; unticking zeroes a row's entry, so unticked rows add 0.
	 */
	public void setMiddleView() {
		Double fee = 0.0;
		Double registerFee = 0.0;
		Double yj = 0.0;
		for (int i = 0; i < isSelected.size(); i++) {
			if (isSelected.get(i) && jkmoney.get(i) != 0.0) {
				fee += stockInfoList.get(i).getHandleFee();
				registerFee += stockInfoList.get(i).getRegisterFee();
			}
		}
		Double[] values= new Double[2];
		values[0]=fee;
		values[1]=registerFee;
		Message msg = Message.obtain();
		msg.what = UPDATE_MIDDLE_VIEW;
		msg.obj = values;
		handler.sendMessage(msg);
		if(isYjFromQuery){
		    for (int j = 0; j < yj_item.size(); j++) {
		        yj += yj_item.get(j);
		    }
		    Message msgYj = Message.obtain();
		    msgYj.what = UPDATE_YJ_TV;
		    msgYj.obj = yj;
		    handler.sendMessage(msgYj);
		}
	}
	
    
    /**
     * 输入为空或为合法数字时返回true
     * @param ed
     * @return
     */
    public boolean isInputOk(String ed) {
        // Empty text is accepted; jkjeDialog then fails to parse it, catches the failure and uses
        // 0.0.
        boolean flag = false;
        if("".equals(ed)){
            return true;
        }
        try {
            Double.valueOf(Double.parseDouble(ed));
            flag = true;
        } catch (NumberFormatException e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.refresh: // 借款
            // Starts a submission: counters are reset, then one DialogItem per ticked row holds
            // name, shares, repay amount and loan amount. A ticked row with a zero amount stops
            // the loop with a prompt, leaving requestcount at the partial count until the next
            // submit resets it.
            requestcount = 0;
            succesRequest = 0;
            faileRequest = 0;
            RET_MSG = "";
            if (dialogAdapter == null) {
                dialogAdapter = new MyDialogAdapter();
            }
            dialogDatas = new ArrayList<DialogItem>();
            for (int i = 0; i < isSelected.size(); i++) {
                DialogItem item = new DialogItem();
                if (isSelected.get(i)) {
                    requestcount++;
                    item.setValue(DIALOGIDS[0], zyzq_item.get(i));
                    item.setValue(DIALOGIDS[1], "" + String.valueOf(zygs_item.get(i)));
                    // Repay amount per row uses the same interest formula as the totals: amount
                    // plus amount times rate times days over DIVISOR, rounded half up to two
                    // places.
                    item.setValue(DIALOGIDS[2], "" + BigDecimal.valueOf( jkmoney.get(i) +
                            jkmoney.get(i) * Double.parseDouble(interestRate[spinnerPostion].substring(0,
                                    interestRate[spinnerPostion].length() - 1))* Integer.parseInt(days[spinnerPostion])/DIVISOR).setScale( 2, BigDecimal.ROUND_HALF_UP ));
                    if (jkmoney.get(i) == 0.0) {
                        showRetMsgDialog("借款金额不能为空");
                        return;
                    }
                    item.setValue(DIALOGIDS[3], ""+String.valueOf(jkmoney.get(i)));
                    dialogDatas.add(item);
                }
            }
            String loanMoney = loanEditMoney.getText().toString();
            if(loanMoney != null && !"".equals(loanMoney)){
                try {
                    // The entered total must be strictly below sumloankjkje, so 5000 against a
                    // maximum of 5000 is refused. Empty or non-numeric text is refused with its
                    // own prompt.
                    if (Double.valueOf(loanEditMoney.getText().toString()) < sumloankjkje) {
                        showDialog(getContext());
                    } else {
                        showRetMsgDialog("借款金额超限");
                    }
                    
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    showRetMsgDialog("借款金额格式有误");
                    return;
                }
            } else {
                showRetMsgDialog("借款金额不能为空");
            }
            break;
        default:
            break;
        }
    }

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	/**
	 * Registers this component on every call and returns the id passed with requests; -1 comes
	 * back when the registry is full.
	 */
	public int getInstanceId() {
		int id = -1;
		try {
			id = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return id;
	}

	@Override
	public void onPageFinishInflate(HXUIController hxuiController) {

	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public void onRemove() {
		// Tears down in this order: unregister, drop queued messages and the handler, release the
		// maps, then cancel any scheduled fee request. Afterwards handler and the maps are null,
		// so no reply or listener may reach the methods that use them.
		InstanceRegistry.unregister(this);
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
			handler=null;
		}
		releaseMap();
		if(fetchFeeTask != null){
		    fetchFeeTask.onRemove();
		    fetchFeeTask = null;
		}

	}

	@Override
	public void onBackground() {
		// Only the ticks are cleared; amounts, fees and sumloankjkje stay as they were.
		resetSelectId();
	}
	
	/**
	 * 重置选择记录
	 */
	public void resetSelectId(){
		if(isSelected != null){
	    	for (int j = 0; j < isSelected.size(); j++) {
				isSelected.put(j, false);
			}
		}
	}

	@Override
	public void onComponentContainerForeground() {

	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onForeground() {
	}

	@Override
	public void requestHelp(StuffBaseStruct wl) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem itemObject) {
		return false;
	}
	
	/**
	 * Clears and nulls each per-row map and stockInfoList; datas, yj_item and the product arrays
	 * are kept.
	 */
	public void releaseMap() {
		if(isSelected != null){
			isSelected.clear();
			isSelected = null;
		}
		if(jkmoney != null){
			jkmoney.clear();
			jkmoney = null;
		}
		if(zygs_item != null){
			zygs_item.clear();
			zygs_item = null;
		}
		if(zyzq_item != null){
			zyzq_item.clear();
			zyzq_item = null;
		}
		if(zydm_item != null){
			zydm_item.clear();
			zydm_item = null;
		}
		if(zsl_item != null){
			zsl_item.clear();
			zsl_item = null;
		}
		if(shizhi_item != null){
			shizhi_item.clear();
			shizhi_item = null;
		}
		if(shijia_item != null){
			shijia_item.clear();
			shijia_item = null;
		}
		if(agm_price_item != null){
			agm_price_item.clear();
			agm_price_item = null;
		}
		if(stockInfoList != null) {
		    stockInfoList.clear();
		    stockInfoList = null;
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	/**
	 * Per-row fee record matched by code, created in handleTableDataReply in row order so its
	 * index matches datas. Fees are kept as text and parsed on read.
	 */
	public class StockInfo{
		public String code;
		public String handleFee;
		public String registerFee;

		private StockInfo() {
		}
		
		/**
		 * Null or unparseable text reads as 0.0, so a row whose fee reply has not arrived adds
		 * nothing in setMiddleView.
		 */
		public Double getHandleFee() {
			if(handleFee == null){
				return 0.0;
			}
			try {
				return Double.parseDouble(handleFee);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return 0.0;
		}

		public Double getRegisterFee() {
			if(registerFee == null){
				return 0.0;
			}
			try {
				return Double.parseDouble(registerFee);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return 0.0;
		}
		
		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setHandleFee(String handleFee) {
			this.handleFee = handleFee;
		}

		public void setRegisterFee(String registerFee) {
			this.registerFee = registerFee;
		}
	}

	/**
	 * Null gives "0" and unparseable text is formatted as 0; otherwise the number is formatted
	 * with the pattern 0.##.
	 */
	public String formatLongValue(String value){
		if(value == null){
			return "0";
		}
		Double number;
		try {
			number = Double.valueOf(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			number = 0.0;
		}
		return new DecimalFormat("0.##").format(number);
	}
	
	public String formatLongValue(Double value){
		if(value == null){
			return "0";
		}
		return new DecimalFormat("0.##").format(value);
	}

	/**
	 * Adjusts the total by the amount shown in the ticked row, read back from its loan_title_kzyje
	 * text. While the agreement price is unknown that text is "0", so a first tick adds nothing
	 * and adjustMaxLoanMoney(int) adds the amount when the price reply arrives. Subtraction stops
	 * at 0: 3000 minus 4000 gives 0.
	 */
	public void adjustMaxLoanMoney(View buttonView, boolean isChecked){
		if (buttonView.getParent() == null) {
			return;
		}
		String kzyjeStr = ((TextView) ((View) buttonView.getParent()).findViewById(R.id.loan_title_kzyje))
				.getText().toString();
		Double kzyje = 0.0;
		try {
			kzyje = Double.parseDouble(kzyjeStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (isChecked) {
			sumloankjkje += kzyje;
		}else{
			sumloankjkje = sumloankjkje-kzyje> 0 ?sumloankjkje-kzyje : 0.0;
		}
		loanMaxkjkje.setText(getContext().getString(R.string.micro_loan_kjje)
				+ BigDecimal.valueOf(sumloankjkje).setScale(2, BigDecimal.ROUND_HALF_UP) + "元");
	}
	
	/**
	 * Recomputes the row's amount from shares, rate and price, formats it and parses it back, then
	 * adds it for a ticked row or subtracts it, clamped at 0, for an unticked one. Nothing changes
	 * until price and rate are known; the text is updated through UPDATE_MAX_LOAN.
	 */
	public void adjustMaxLoanMoney(int buttonPos){
		if(agm_price_item.get(buttonPos) == null || 
				zsl_item.get(buttonPos) == null || 
				datas == null){
			return;
		}
		String kzyjeStr = formatLongValue(Double.valueOf( Double.parseDouble(datas.get(buttonPos).getValue(kzygs))
				* zsl_item.get(buttonPos) * agm_price_item.get(buttonPos)));
		Double kzyje = 0.0;
		try {
			kzyje = Double.parseDouble(kzyjeStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (isSelected.get(buttonPos)) {
			sumloankjkje += kzyje;
		}else{
			sumloankjkje = sumloankjkje-kzyje> 0 ?sumloankjkje-kzyje : 0.0;
		}
		
		handler.sendEmptyMessage(UPDATE_MAX_LOAN);
	}
	
	/**
	 * Handles a price reply: for each row whose code matches, it stores price and rate, recomputes
	 * shares, adjusts the maximum and schedules a fee request. A missing or unparseable price
	 * counts as 0, and then shares are set to 0.
	 */
	public void handleCtrlStruct(StuffCtrlStruct ctrlStruc) {
		if (ctrlStruc == null) {
			return;
		}
		
		String stockCode = ctrlStruc.getCtrlContent(ZQDM_CTRL_ID);
		String agreePriceStr = ctrlStruc.getCtrlContent(PRICE_CTRL_ID);
		String zslStr = ctrlStruc.getCtrlContent(ZSL_NEW_CTRL_ID);
		Double agreePrice = 0.0;
		Double zsl = 0.0;
		try {
			agreePrice = Double.parseDouble(agreePriceStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		// The rate may come as a plain number or as a percent: "60%" fails parseDouble, and
		// transformPersent turns it into 0.6. A missing value stays 0.0.
		try {
			zsl = Double.parseDouble(zslStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			zsl = transformPersent(zslStr);
		}catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		// stockCode is compared with equals, so the reply must carry ZQDM_CTRL_ID. fetchFeeTask
		// sends only the last request scheduled within its delay, so when several rows match, the
		// later row's request replaces the earlier one.
		for(int position = 0; position < zydm_item.size(); position++){
			if(stockCode.equals(zydm_item.get(position))){
				agm_price_item.put(position, agreePrice);
				if(agm_price_item.get(position) == null  
				        || agm_price_item.get(position) == 0.0 || zsl == 0.0){
					zsl_item.put(position, zsl);
					zygs_item.put(position, 0.0);
				}else{
					zsl_item.put(position, zsl);
					setZygsByQsid(position);
				}
				adjustMaxLoanMoney(position);
				fetchFeeTask.requestForFee(position);
			}
		}
		
		// 更新ListView数据
        handler.sendEmptyMessage(UPDATE_LIST_VIEW);
	}
	
	/**
	 * Handles a fee reply: it updates the commission line when a rate is present and a total has
	 * been entered, then stores handling and register fees on the rows with the reply's code and
	 * refreshes the fee totals.
	 */
	public void handleFeeResponse(StuffCtrlStruct ctrlStruc) {
		if (ctrlStruc == null) {
			return;
		}
		String stockCode = ctrlStruc.getCtrlContent(ZQDM_CTRL_ID);
		String handleFee = ctrlStruc.getCtrlContent(HANDLE_FEE_CTRL_ID);
		String registerFee = ctrlStruc.getCtrlContent(REGISTER_FEE_CTRL_ID);
		String otherFee = ctrlStruc.getCtrlContent(FEE_CTRL_ID);
		String yjfl = ctrlStruc.getCtrlContent(DATA_CTRL_YJFL); //佣金费率 
		String yjfl_up = ctrlStruc.getCtrlContent(DATA_CTRL_YJFL_UP); //佣金封顶值
		String yjfl_down = ctrlStruc.getCtrlContent(DATA_CTRL_YJFL_DOWN); //佣金保底值

        if (yjfl != null) {
            if (loanEditMoney.getText() != null && !loanEditMoney.getText().toString().equals("") ) {
                Double tempYj;
                String jkjeStr = loanEditMoney.getText().toString();
                try {
                    // Queried mode: tempYj starts from the queried value and adds each
                    // non-matching row's stored commission, while the row with the reply's code is
                    // set to tempYj as it stands when the loop reaches it.
                    if(isYjFromQuery && ctrlStruc.getCtrlContent(DATA_CTRL_YJ) != null){
                        tempYj = Double.parseDouble(ctrlStruc.getCtrlContent(DATA_CTRL_YJ));
                        for (int i = 0; i < stockInfoList.size(); i++) {
                            if (stockInfoList.get(i).getCode().equals(stockCode)) {
                                yj_item.set(i, tempYj);
                            }else{
                                tempYj += yj_item.get(i);
                            }
                        }
                    }else{
                        // Local mode: entered total times yjfl, capped at yjfl_up when that is
                        // positive, otherwise raised to yjfl_down. With 100000 at 0.0003 the
                        // result is 30; a cap of 20 gives 20, and a floor of 50 gives 50.
                        tempYj = Double.parseDouble(jkjeStr) * Double.parseDouble(yjfl);
                        if (tempYj > Double.parseDouble(yjfl_up) && Double.parseDouble(yjfl_up)>0) {
                            tempYj = Double.parseDouble(yjfl_up);
                        } else if (tempYj < Double.parseDouble(yjfl_down)) {
                            tempYj = Double.parseDouble(yjfl_down);
                        }
                    }

                    if (loanyj != null) {
                        Message msgYj = Message.obtain();
                        msgYj.what = UPDATE_YJ_TV;
                        msgYj.obj = tempYj;
                        handler.sendMessage(msgYj);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
		
		// With merged fees, a FEE_CTRL_ID value other than a bare newline replaces the handling
		// fee, matching the label set in feeForConfig.
		boolean finalFeeNeedShow = MiddlewareProxy.getFunctionManager().getFunctionConfig("microloan_fee_seperate",0) != 0;
		if (otherFee != null && !"\n".equals(otherFee) && finalFeeNeedShow) {
			handleFee = otherFee;
		}
		
		// Fees are stored on every row whose code matches; setMiddleView then totals only the
		// ticked rows.
		for(int position = 0; position < stockInfoList.size(); position++){
			if(stockCode!=null&&stockCode.equals(stockInfoList.get(position).getCode())){
			    stockInfoList.get(position).setHandleFee(handleFee);
			    stockInfoList.get(position).setRegisterFee(registerFee);
			}	
		}
		setMiddleView();
	}
	
	/**
	 * Shares are set to 0 unless price and rate are both known and nonzero, because setZygsByQsid
	 * divides by their product.
	 */
	public void setLoanAmount(int position) {
		if(agm_price_item.get(position) == null || zsl_item.get(position) == null
		        || agm_price_item.get(position) == 0.0 || zsl_item.get(position) == 0.0){
			zygs_item.put(position, 0.0);
		}else{
			setZygsByQsid(position);
		}
	}

    /**
     * Shares needed to cover the row amount at price times rate. For qsid "55" the quotient is
     * rounded up to a whole share; otherwise formatLoanAmount rounds it up to a multiple of 100.
     * With 10000 at price 10 and rate 0.6 each share covers 6, so the quotient 1666.67 gives 1667
     * or 1700.
     */
    private void setZygsByQsid(int position) {
        if("55".equals(qsid)){
        	Double zygs_local = 0.0;
        	if(jkmoney.get(position) % (agm_price_item.get(position) * zsl_item.get(position)) == 0){
        		zygs_local = jkmoney.get(position) / (agm_price_item.get(position) * zsl_item.get(position));
        	}else{
        		zygs_local = (int)(jkmoney.get(position) / (agm_price_item.get(position) * zsl_item.get(position))) + 1.0;
        	}
            zygs_item.put(position, zygs_local);
        }else{
            zygs_item.put(position, 
            		formatLoanAmount(jkmoney.get(position) / (agm_price_item.get(position) * zsl_item.get(position))));
        }
    }

    /**
     * Rounds up to the next multiple of 100: 1234 gives 1300.0, while 1200 stays 1200.0 and 0
     * stays 0.0. Used both for share counts and for entered loan amounts.
     */
    public Double formatLoanAmount(double amount) {
        Double result;
        result = Math.ceil(amount/ 100) * 100;
        return result;
    }
    
    /**
     * Adapter over datas that reads and writes the shared per-row maps directly; getView wires the
     * amount dialog and the tick listener for each row on every bind.
     */
    public class MyAdapter extends CommonAdapter<ListItem> {

		/** 所属的页面，供行内监听和任务使用 */
		public MicroLoan microLoan = MicroLoan.this;

		public MyAdapter() {
			super(MicroLoan.this.getContext(), MicroLoan.this.datas,
					R.layout.microloan_product_list_item);
		}
		
		public MyAdapter(Context context, List<ListItem> items, int layoutId) {
			super(context, items, layoutId);
		}

		@Override
		public void convert(ViewHolder viewHolder, ListItem item, int position) {
			
		}
		
		@Override
		public int getCount() {
			// Reads the datas field rather than its own copy, so the list follows whatever
			// handleTableDataReply puts there.
			return (datas != null && datas.size() > 0) ? datas.size() : 0;
		}

		@Override
		public ListItem getItem(int position) {
			return (datas != null && datas.size() > 0 && datas.size() > position) ? datas
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (datas == null || datas.size() <= 0
					|| datas.size() <= position) {
				return null;
			}
			ItemViewHolder viewHolder = null;
			if (convertView == null) {
				convertView=LayoutInflater.from(MicroLoan.this.getContext()).inflate(
						R.layout.microloan_product_list_item, null);
				viewHolder=new ItemViewHolder();
				int textDarkColor = ThemeManager.getColor(MicroLoan.this.getContext(), R.color.text_dark_color);
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
				viewHolder.kzyjeText = (TextView) convertView.findViewById(R.id.loan_title_kzyje);
				viewHolder.kzygsText = (TextView) convertView.findViewById(R.id.loan_title_kzygs);
				viewHolder.zygsText = (TextView) convertView.findViewById(R.id.loan_title_zygs);
				viewHolder.jkjeText = (TextView) convertView.findViewById(R.id.loan_title_jkje);
				viewHolder.agreementPriceLayout = (LinearLayout) convertView.findViewById(R.id.loan_agreement_price);
                viewHolder.agreementPriceText = (TextView) convertView.findViewById(R.id.loan_agreement_price_tv);
				TextView kzyTv = (TextView)convertView.findViewById(R.id.loan_title_kzyje_tv);
				kzyTv.setTextColor(textDarkColor);
				TextView qitaTv = (TextView)convertView.findViewById(R.id.debt_money_tv);
				qitaTv.setTextColor(textDarkColor);
				TextView priceTv = (TextView)convertView.findViewById(R.id.loan_title_zyzq_tv);
				priceTv.setTextColor(textDarkColor);
				TextView zyzqTextView = (TextView)convertView.findViewById(R.id.loan_title_zyzq);
				zyzqTextView.setTextColor(textDarkColor);
				TextView kzyjeTextView = (TextView)convertView.findViewById(R.id.loan_title_kzyje);
				kzyjeTextView.setTextColor(textDarkColor);
				TextView yuan = (TextView)convertView.findViewById(R.id.loan_title_kzyje_unit);
				yuan.setTextColor(textDarkColor);
				TextView yuan1 = (TextView)convertView.findViewById(R.id.loan_title_jkje_unit);
				yuan1.setTextColor(textDarkColor);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ItemViewHolder)convertView.getTag();
			}
			
			// For qsid "55", a row that has an amount shows its recomputed share count on every
			// bind.
			if ("55".equals(qsid)) {
			    if (jkmoney.get(position) != null 
                        && !jkmoney.get(position).equals(0.0)) {
                    viewHolder.zygsText.setVisibility(View.VISIBLE);
                    setLoanAmount(position);
                    viewHolder.zygsText.setText("质押股数:" + String.valueOf(zygs_item.get(position)));
                }
            }
			viewHolder.jkjeText.getPaint().setFlags(viewHolder.jkjeText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
			viewHolder.jkjeText.setTextColor(MicroLoan.this.getContext()
			        .getResources().getColor(R.color.xn_blue));
			viewHolder.jkjeText.getPaint().setAntiAlias(true);

			// Rows without an amount show the input prompt instead of a number.
			if(jkmoney.get(position) == null || jkmoney.get(position) == 0.0){
                viewHolder.jkjeText.setText(getResources().getString(R.string.micro_loan_input_jkje));
			}else{
			    DecimalFormat df = new DecimalFormat("0.##");
		        String jkjeStr = "" + df.format(jkmoney.get(position));
				viewHolder.jkjeText.setText(jkjeStr);
			}
			final ItemViewHolder holder = viewHolder;
			viewHolder.jkjeText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// The amount dialog opens only once price and rate are known and the row is
					// ticked.
					if (agm_price_item.get(position) == null || 
							zsl_item.get(position) == null ) {
						return;
					}
					ListItem item = getItem(position);
					if (item == null) {
						return;
					}
					if(holder.checkBox.isChecked()){
						if (getParent() != null) {
							getParent().requestDisallowInterceptTouchEvent(true);
						}
						jkjeDialog(position, holder);
					}else{
						showRetMsgDialog(getResources().getString(R.string.micro_loan_selectcbx_unclicked));
						return;
					}

				}

				// Edit dialog for one row; the row index travels on the OK button's tag.
				private void jkjeDialog(final int position, final ItemViewHolder viewHolder) {
		            final Dialog editDialog = DialogFactory.createViewDialog(MicroLoan.this.getContext(), "产品名称",
		                    getLinearLayout(position), "取消", "确定", true);
		            Button okButton = (Button) editDialog.findViewById(R.id.ok_btn);
		            Button cancelButton = (Button) editDialog.findViewById(R.id.cancel_btn);
		            okButton.setTag(position);
		            okButton.setOnClickListener(new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	int okbtnTag = (Integer) v.getTag();
		                	EditText edit = (EditText) editDialog.findViewById(R.id.loandetail_edittext);
		                    // Invalid text is cleared and the dialog stays open. Empty text passes
		                    // isInputOk, fails valueOf and becomes 0.0.
		                    if (!isInputOk(edit.getText().toString())) {
		                        edit.setText("");
		                        return;
		                    }
		                    Double jkjeWText = 0.0;
		                    try {
		                        jkjeWText = Double.valueOf(edit.getText().toString());
		                    } catch (NumberFormatException e) {
		                        e.printStackTrace();
		                    }
		                    // Only a changed amount is stored, rounded up as in formatLoanAmount,
		                    // so entering 1234 stores 1300.0. The box is already ticked here, so
		                    // setChecked(true) does not run the tick listener.
		                    if (hasChangeJkje(jkjeWText, okbtnTag)) {
		                        jkmoney.put(okbtnTag, formatLoanAmount(jkjeWText));
		                        viewHolder.jkjeText.setText("" + formatLoanAmount(jkjeWText));
		                        viewHolder.jkjeText.setHintTextColor(viewHolder.jkjeText.getContext().getResources().getColor(R.color.light_red));
		                        viewHolder.checkBox.setChecked(true);
		                        if ("55".equals(qsid)) {
		                            viewHolder.zygsText.setVisibility(View.VISIBLE);
		                            setLoanAmount(okbtnTag);
		                            viewHolder.zygsText.setText("质押股数:" + String
		                                    .valueOf(zygs_item.get(Integer.valueOf(okbtnTag))));
		                        }
		                        handler.sendEmptyMessage(UPDATE_LIST_VIEW);
		                        // With serverType 10000 the fees are set locally at once instead
		                        // of waiting for a fee reply.
		                        if(serverType==10000){
		                            setFeeNative(okbtnTag);
		                        }
		                    }
		                    InputMethodManager inputMethodManager = (InputMethodManager) editDialog.getContext().getSystemService(
		                            Context.INPUT_METHOD_SERVICE);
		                    inputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		                    editDialog.dismiss();
		                }
		            });
		            
		            cancelButton.setOnClickListener(new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                    editDialog.dismiss();
		                    handler.sendEmptyMessage(UPDATE_LIST_VIEW);
		                }
		            });
		            editDialog.show();
		            InputMethodManager inputMethodManager = (InputMethodManager) editDialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		            EditText edit = (EditText) editDialog.findViewById(R.id.loandetail_edittext);
		            if (edit != null) {
		                edit.requestFocus();
		                inputMethodManager.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
		            }
				}

				// Compares against the stored amount, treating a missing one as 0; comparing a
				// primitive with the boxed value unboxes it, so equal amounts compare equal.
				private boolean hasChangeJkje(double newJkje, int key){
			        Double originalJkje = 0.0;
			        if (jkmoney.get(key) != null) {
			            originalJkje = jkmoney.get(key);
			        }
			        return newJkje != originalJkje;
			    }

			    // Fills the dialog with the row's maximum (shares times price times rate), product
			    // code, current shares, rate, price and name. Missing values show as 0, and the
			    // name is set only when non-empty.
			    private View getLinearLayout(int position){
			        LinearLayout nv = (LinearLayout) LinearLayout.inflate(MicroLoan.this.getContext(),
			                R.layout.microloan_loan_detail_edit_dialog, null);
			        TextView valueTextView = (TextView) nv.findViewById(R.id.loandetail_maxvalue);
			        valueTextView.setText(formatLongValue(Double.valueOf(Double.parseDouble(datas.get(position).getValue(kzygs))
			                * agm_price_item.get(position)
			                * zsl_item.get(position))));

			        EditText loanEdit = (EditText) nv.findViewById(R.id.loandetail_edittext);
			        loanEdit.setFocusable(true);
			        loanEdit.setText("");

			        TextView productCodeTextView = (TextView) nv.findViewById(R.id.loandetail_product_code);   //产品代码赋值
			        if(!(productCodeTextView==null)){
			            productCodeTextView.setText(productCode[spinnerPostion]);
			        }        
			        
			        TextView zygsTextView = (TextView)nv.findViewById(R.id.helpdetail_zygs_value);   //质押股数赋值
			        if(!(zygsTextView==null)){
			            zygsTextView.setText(formatLongValue(Double.valueOf(zygs_item.get(position) != null?zygs_item.get(position):0)));
			        }
			        
			        TextView zslTextView = (TextView)nv.findViewById(R.id.helpdetail_zsl_value);   //折算率赋值
			        if(!(zslTextView==null)){
			            zslTextView.setText(formatLongValue(Double.valueOf(zsl_item.get(position) != null?zsl_item.get(position):0)));
			        }
			        
			        TextView ckjg = (TextView)nv.findViewById(R.id.helpdetail_ck_value);   //协议价格赋值
			        if(!(ckjg==null)){
			            ckjg.setText(formatLongValue(Double.valueOf(agm_price_item.get(position) != null?agm_price_item.get(position):0)));
			        }
			        
			        String productName_local = zyzq_item.get(position);                 //产品名称赋值
			        if (!("".equals(productName_local) || productName_local == null)) {
			            TextView productNameTextView = (TextView)nv.findViewById(R.id.loan_detail_product_name);
			            productNameTextView.setText(productName_local);
			        }
			        return nv;
			    }
			});

			// The listener is removed before setChecked, so restoring a recycled row's state does
			// not run the tick logic.
			viewHolder.checkBox.setOnCheckedChangeListener(null);
			viewHolder.checkBox.setChecked(isSelected.get(position));
			viewHolder.checkBox.setTag(position);
			viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				    // The captured position and the button tag both hold the row index; the tag is
				    // set just above on each bind.
				    isSelected.put(position, isChecked);
		            View parentView = (View)buttonView.getParent();
		            int buttonPosition = (Integer) buttonView.getTag();
		            TextView jkjeTxt = (TextView) parentView
		                    .findViewById(R.id.loan_title_jkje);
		            // Unticking clears the row's amount, shares and commission and refreshes the
		            // fee totals.
		            if (!isChecked) {
		                if(parentView != null){
		                    jkjeTxt.setText(getResources().getString(
		                            R.string.micro_loan_input_jkje));
		                    jkmoney.put(buttonPosition, 0.0);
		                    zygs_item.put(buttonPosition, 0.0);
		                    yj_item.set(buttonPosition, 0.0);
		                    holder.zygsText.setVisibility(View.GONE);
		                }
		                setMiddleView();
		            } else {
		                // Ticking a row without a price sends a price query, and handleCtrlStruct
		                // completes the row when the reply arrives; a row that already has a price
		                // gets its shares recomputed at once.
		                if(agm_price_item.get(buttonPosition) == null){
		                    String codeStr = zydm_item.get(buttonPosition);
		                    //协议价格
		                    String tempRequest = createPriceReqText(codeStr, fundsUseSpinner.getSelectedItem(), fundSrc, loan_wt_type);
		                    MiddlewareProxy.request(2601, FETCH_PRICE_PAGE_ID, getInstanceId(), tempRequest);
		                }else{
		                    setLoanAmount(buttonPosition);
		                    if ("55".equals(qsid) && jkmoney.get(buttonPosition) != null && !jkmoney.get(buttonPosition).equals(0.0)) {
		                        holder.zygsText.setVisibility(View.VISIBLE);
		                        holder.zygsText.setText("质押股数:" + String.valueOf(zygs_item.get(buttonPosition)));
		                    }
		                }
		                if(serverType==10000){
		                	setFeeNative(buttonPosition);
		                }
		            }
		            adjustMaxLoanMoney(buttonView, isChecked);
		            // The posted task recomputes the ticked total from jkmoney and rewrites the
		            // total, repayment and interest lines for the product at spinnerPostion, so
		            // the product arrays must be loaded.
		            post(new Runnable() {
		                @Override
		                public void run() {
		                    Double loancount = 0.0;
		                    for (int i = 0; i < jkmoney.size(); i++) {
		                            if (isSelected.get(i)) {
		                                loancount += jkmoney.get(i);
		                            }
		                    }
		                    loanEditMoney.setText(""
		                            + BigDecimal.valueOf(
		                                    loancount)
		                                    .setScale(2, BigDecimal.ROUND_HALF_UP));
		                    loanhkje.setText(MicroLoan.this.getContext().getString(
		                            R.string.micro_loan_hkje_colon)
		                            + BigDecimal.valueOf(
		                                    loancount
		                                            + loancount
		                                            * Double.parseDouble(interestRate[spinnerPostion].substring(0,
		                                                    interestRate[spinnerPostion].length() - 1))* Integer.parseInt(days[spinnerPostion])/DIVISOR)
		                            .setScale(2, BigDecimal.ROUND_HALF_UP));
		                    
		                    loanyjll
		                            .setText("预计利息:"
		                                    + BigDecimal
		                                            .valueOf(
		                                                    loancount
		                                                            * Double.parseDouble(interestRate[spinnerPostion].substring(0,
		                                                                    interestRate[spinnerPostion].length() - 1))* Integer.parseInt(days[spinnerPostion])/DIVISOR)
		                                            .setScale(2,
		                                                    BigDecimal.ROUND_HALF_UP));
		                }
		            });
				}
			});
			// When serverType is 10000 and the row has a market price, that price and the row's
			// rate are stored as agreement price and rate, so this row needs no price query. A
			// missing or unparseable rate is caught after the price is stored, leaving the rate
			// unset.
			if(agm_price_item.get(position) == null){
                viewHolder.agreementPriceLayout.setVisibility(View.GONE);
                if(datas.get(position).getValue(shijia)!=null&&serverType==10000){
                	viewHolder.agreementPriceLayout.setVisibility(View.VISIBLE);
                	viewHolder.agreementPriceText.setText(datas.get(position).getValue(shijia)+"元");
                	try {
                		agm_price_item.put(position,Double.parseDouble(datas.get(position).getValue(shijia)));
    					zsl_item.put(position,Double.parseDouble(datas.get(position).getValue(zsl)));
    				} catch (NumberFormatException | NullPointerException e) {
    					e.printStackTrace();
    				}
                }
			} else{
				viewHolder.agreementPriceLayout.setVisibility(View.VISIBLE);
				viewHolder.agreementPriceText.setText(agm_price_item.get(position) + "元");
			}
			
			// Runs after the price maps may have been filled above, so the loanable amount can
			// already show on this bind.
			ListItem item = getItem(position);
			setItemData(convertView, item, position);
            convertView.setBackgroundResource(ThemeManager.getDrawableRes(MicroLoan.this.getContext(),
                    R.drawable.weituo_firstpage_menu_bg_color));
			return convertView;
		}
	}

	/**
	 * Local fee rule used when serverType is 10000: handling fee 100, and a register fee of shares
	 * divided by 1000 when shares exceed 100000, else 100. For 200000 shares that gives 200.0, and
	 * for exactly 100000 it gives 100.
	 */
	public void setFeeNative(int position) {
		if(stockInfoList != null && position < stockInfoList.size()) {
			stockInfoList.get(position).setHandleFee("100");
		}
		
		if(zygs_item != null && position < zygs_item.size()) {
			if(zygs_item.get(position) > 100000.0){
				stockInfoList.get(position).setRegisterFee("" + zygs_item.get(position) / 1000.0);
			}else{
				stockInfoList.get(position).setRegisterFee("100");
			}
		}
		setMiddleView();
	}
    
    /**
     * Maps a loanCycle position to a product row through the group of the selected fund use: with
     * group A holding rows 0 and 2, position 1 gives row 2. Returns 0 before parseData2Map has
     * run.
     */
    public int transferIndex(int index){
        if(productIndexMap == null){
            return 0;
        }
        String key  = (String)fundsUseSpinner.getSelectedItem();
        return productIndexMap.get(key)[index];
    }
    
    /**
     * Parses each element's text as an int; used on the boxed Integer arrays that toArray returns.
     */
    public int[] cast2Int(Object[] array){
        int [] value = new int[array.length];
        for(int i = 0 ; i < value.length; i++ ){
            value[i] = Integer.parseInt(array[i].toString());
        }
        return value;
    }
    public String[] cast2String(Object[] array){
        String [] value = new String[array.length];
        for(int i = 0 ; i < value.length; i++ ){
            value[i] = (String)array[i];
        }
        return value;
    }

    /**
     * Groups product rows by fund use. Each round takes the first non-empty entry as key, collects
     * every row with that key and blanks those entries. Example: fundsUse A, B, A gives A with
     * rows 0 and 2, B with row 1, and fundsUseFilter A, B. When
     * microloan_funuse_productname_islink is 10000, each matching entry adds all products instead
     * of just its own row.
     */
    public void parseData2Map() {
        if(texts == null || fundsUse == null){
           return  ;
        }
        
        productMap = new HashMap<String, String[]>();
        productIndexMap = new HashMap<String, int[]>();
        List<Integer> indexList = null;
        List<String> productList = null;
        String key  = null;
        List<String> keyList = new ArrayList<String>();
        
        boolean isContinue = true;
        boolean isProductNameLink = MiddlewareProxy.getFunctionManager().getFunctionConfig("microloan_funuse_productname_islink", 0) == 10000;
        // 每轮取出一个尚未处理的资金用途，归集其对应的产品
        while(isContinue && fundsUse.length > 0){
            key = null;
            productList = null;
            indexList = null;
            for (int i = 0; i < fundsUse.length; i++) {
                if (key == null && productList == null) {
                    // The loop stops after a round that reaches the last index without a key; a
                    // non-empty last entry found that way is still collected in the same round.
                    if (i == fundsUse.length - 1) {
                        isContinue = false;
                    }
                    if("".equals(fundsUse[i])){
                        continue;
                    }
                    key = fundsUse[i];
                    keyList.add(key);
                    productList = new ArrayList<String>();
                    indexList = new ArrayList<Integer>();
                }
                if (fundsUse[i].equals(key)) {
                    fundsUse[i] = "";
                    if (isProductNameLink) {
                        for (int j = 0; j < texts.length; j++) {
                            productList.add(texts[j]);
                            indexList.add(j);
                        }
                    } else {
                        productList.add(texts[i]);
                        indexList.add(i);
                    }
                }
            }
            // A round that found no key adds nothing to the maps.
            if (key  == null || productList == null) {
                continue;
            }
            productMap.put(key, cast2String(productList.toArray()));
            productIndexMap.put(key, cast2Int(indexList.toArray()));
        }
        fundsUseFilter = cast2String(keyList.toArray());
    }
    
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Only fundsUseSpinner reaches here. A new fund use resets every row and reloads loanCycle
		// with that group's products.
		if (parent == this.fundsUseSpinner) {
	        resetPage();
            updateSpinner(productMap.get(fundsUseSpinner.getSelectedItem()), loanCycle);
        }
	}
	/**
	 * 百分比转换
	 * @param nums
	 * @return
	 */
	public Double transformPersent(String nums) {
		// Drops the last character and divides by 100, so "60%" gives 0.6. Empty or null text, and
		// text that still fails to parse, give 0.0.
		double data = 0.0;
		if (TextUtils.isEmpty(nums)) {
			return data;
		}
		try {
			double temp = Double.parseDouble(nums.substring(0, nums.length() - 1));
			return temp/100;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return data;
		
	}
	
	/**
	 * Closing the submission summary resets the page, which unticks every row.
	 */
	public class DialogListener implements DialogFactory.DialogClickListener{

		@Override
		public void onClick(View view, Dialog dialog) {
			if(dialog!=null){
				dialog.dismiss();
			}
			resetPage();
		}

	}
	
	/**产品补充信息获取， 用于计算手续费等内容**/
	public class FetchFeeNetworkClientTask extends NetWorkClientTask {

		/**
		 * Holds the one pending fee request; requestForFee cancels it before scheduling a new one
		 * 20 ms later, so only the last of several quick calls is sent.
		 */
		public ScheduledFuture<?> taskFuture = null;
		public long delay = 20;
		public TimeUnit unit = TimeUnit.MILLISECONDS;
		
		/**
		 * Values follow FETCH_FEE_REQUEST_KEYS order: code, shares, fund source, direction, cycle,
		 * amount, fund use and product code. Fund use is filled only when microloan_has_fund_use
		 * is 0 and is empty otherwise. Returns null when zygs_item is null or the row has no code
		 * entry.
		 */
		public String getRequestStr(int position) {
		    if(zygs_item == null ||
		            zydm_item.get(position) == null ||
		            stockInfoList.get(position) == null){
		        return null;
		    }
		    String cycle = null;
		    int positionPrice = loanCycle.getSelectedItemPosition();
		    if(positionPrice != AdapterView.INVALID_POSITION
		            && days!= null && spinnerPostion < days.length){
		        cycle = days[spinnerPostion];
		    }
		    String fundsUse = "";
		    if(MiddlewareProxy.getFunctionManager().getFunctionConfig("microloan_has_fund_use",0) == 0){
		        fundsUse = fundsUseSpinner.getSelectedItem().toString();
		    }
		    final String productCodeStr = productCode[spinnerPostion];
		    final String[] values = {
		            stockInfoList.get(position).getCode(),
		            String.valueOf(zygs_item.get(position)),
		            fundSrc, // 资金来源
		            loan_wt_type, // 借贷方向
		            cycle, // 周期
		            jkmoney.get(position).toString(), // 借款金额
		            fundsUse,// 用途
		            productCodeStr
		    };
		    return RequestParamFactory.create(FETCH_FEE_REQUEST_KEYS, values).parseString();
		}
		
		/**获取InstanceId**/
	     private int getFetchFeeInstanceId() {
	         // Registers the task itself, so fee replies reach its receive instead of the
	         // component's.
	         int id = -1;
	         try {
	             id = InstanceRegistry.register(this);
	         } catch (QueueFullException e) {
	             e.printStackTrace();
	         }
	         return id;
	     }

		@Override
		public void request() {
			
		}

		/**
		 * Unregisters the task and cancels any scheduled request; MicroLoan.onRemove calls this.
		 */
		@Override
		public void onRemove() {
			InstanceRegistry.unregister(this);
			ThreadPoolManager.cancel(taskFuture, true);
			taskFuture = null;
		}
		/**
		 * The runnable runs on the scheduled executor and builds the request text only then, so it
		 * sends the row's values as they are at send time.
		 */
		public void requestForFee(final int yjposition) {
			Runnable task = new Runnable() {
				@Override
				public void run() {
					MiddlewareProxy.request(2601, FETCH_FEE_PAGE_ID
							, getFetchFeeInstanceId(), getRequestStr(yjposition));
				}
			};
			ThreadPoolManager.cancel(taskFuture, true);
			taskFuture = ThreadPoolManager.getScheduledExecutor().schedule(task, delay, unit);
		}
		
        /**
         * Fee replies are control structs; anything else is ignored.
         */
        @Override
        public void receive(StuffBaseStruct wl) {
            if (wl instanceof StuffCtrlStruct) {
            	handleFeeResponse((StuffCtrlStruct) wl);
            }
            
        }
		
	}
    
}
