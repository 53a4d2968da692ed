/*
 * Runs a stock-pledge financing form: a product reply fills the financing-method dropdown and
 * triggers a holdings query, whose rows become checkable list items where the user types a pledge
 * quantity per stock. Each changed, non-empty quantity schedules a delayed query for the
 * financeable amount; a "querycsje" ctrl reply writes that amount back into the row, whose watcher
 * checks it against resource limits and refreshes the submit button. The adapter, its listeners
 * and the reply handlers share datas, productInfos, spinnerPosition and isPickProduct. Products
 * must arrive before holdings, and a product must be picked before rows can be checked. Submitting
 * gathers the checked, in-range rows into "__"-joined fields, shows a confirmation dialog and
 * sends them on confirmation.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.ThreadPoolManager;

/**
 * 股票质押融资页面
 */
public class MicroLoanNew extends MLinearLayout implements View.OnClickListener {
	public TextView tvZjyt;
	public LinearLayout llZjytSpinner;
	public TextView tvZjytSpLablel;
	public TextView tvCpqx;
	public LinearLayout llCpqxSpinner;
	public TextView tvCpqxSpLablel;
	public ListView listView;
	public TextView tvNoPledgableStock;
	public MyAdapter adapter;
	public Button btnCsjy;

	/**
	 * Product names from column 2321 of the product reply, listed in the financing-method
	 * dropdown; index i matches productInfos and texts.
	 */
	public String[] productName;
	public ArrayList<MicroLoanProduct> productInfos;
	/**
	 * One label per product, e.g. term "180" and rate "6.5" give "180天\t利率6.5%"; only the chosen
	 * product's label is offered in the term dropdown.
	 */
	public String[] texts;
	/**
	 * Width of the financing-method spinner taken on the first spinner click; both spinners get it
	 * as minimum width and the popup width is derived from it.
	 */
	public int spWidth;
	/**
	 * Holding rows read by the adapter; a list position equals the index here, which the watchers
	 * rely on. Each holdings reply refills it with new items, so checks and typed values are lost
	 * then.
	 */
	public ArrayList<MicroLoanStockItem> datas;
	/*
	 * 是否已选择融资方式，选择融资方式后才能选择产品期限
	 */
	public boolean isPickProduct;
	/**
	 * Index of the chosen product in productInfos and texts; 0 until a product is picked, and used
	 * for lookups only once isPickProduct is set.
	 */
	public int spinnerPosition;
	/**
	 * Content of the open dropdown; set to null when the popup is dismissed.
	 */
	public HexinSpinnerExpandView hexinSpinnerExpandView;
	/**
	 * Kept after dismissal; showPopupWindow builds a new one only when this is null or not
	 * showing, so a click while a dropdown is open does nothing.
	 */
	public PopupWindow popupWindow;
	/*
	 * 是否首次点击下拉框，首次点击时记录下拉框宽度
	 */
	public boolean isFirstClick = true;

	/**
	 * Maps a product's fundUsageCode to the text put in a row's fund-usage field; null when the
	 * resource array is empty, and then the raw code is used instead.
	 */
	public HashMap<String, String> rzfsTransform;

	public MicroLoanNew(Context context) {
		super(context, null);
	}

	public MicroLoanNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Views are bound and the adapter attached before any data exists; getCount returns 0
		// until a holdings reply creates datas.
		tvZjyt = (TextView) findViewById(R.id.tvZjyt);
		llZjytSpinner = (LinearLayout) findViewById(R.id.llZjytSpinner);
		llZjytSpinner.setOnClickListener(this);
		tvZjytSpLablel = (TextView) findViewById(R.id.tvZjytSpLabel);
		tvCpqx = (TextView) findViewById(R.id.tvCpqx);
		llCpqxSpinner = (LinearLayout) findViewById(R.id.llCpqxSpinner);
		llCpqxSpinner.setOnClickListener(this);
		tvCpqxSpLablel = (TextView) findViewById(R.id.tvCpqxSpLabel);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		tvNoPledgableStock = (TextView) findViewById(R.id.tvNoPledgableStock);
		btnCsjy = (Button) findViewById(R.id.btnCsjy);
		btnCsjy.setOnClickListener(this);
		// Loaded here so the map is ready before any row can be checked.
		initRzfsTransform();
	}

	@Override
	public void onForeground() {
		// Colors are read again every time the page comes to the foreground, so a theme change is
		// applied on return.
		initTheme();
	}

	@Override
	public void onRemove() {
		super.onRemove();
		// Cancels an amount query still waiting out its 200 ms delay so it is not sent after the
		// page is removed.
		ThreadPoolManager.cancelTaskFuture(taskFuture, true);
		taskFuture = null;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.llZjytSpinner) {
			// Ignored until a product reply has filled productInfos.
			if (productInfos != null && productInfos.size() > 0) {
				if (isFirstClick) {
					isFirstClick = false;
					// Read at click time, after layout; before layout getWidth returns 0.
					spWidth = llZjytSpinner.getWidth();
					llZjytSpinner.setMinimumWidth(spWidth);
					llCpqxSpinner.setMinimumWidth(spWidth);
				}
				showPopupWindow(llZjytSpinner, productName);
			}

		} else if (id == R.id.llCpqxSpinner) {
			if (productInfos != null && productInfos.size() > 0) {
				// The term dropdown opens only after a financing method is picked and lists just
				// that product's label, so picking in it changes no state.
				if (isPickProduct) {
					if (isFirstClick) {
						isFirstClick = false;
						spWidth = llZjytSpinner.getWidth();
						llZjytSpinner.setMinimumWidth(spWidth);
						llCpqxSpinner.setMinimumWidth(spWidth);
					}
					String productName = texts[spinnerPosition];
					String[] productNames = new String[] { productName };
					showPopupWindow(llCpqxSpinner, productNames);
				}
			}

		} else if (id == R.id.btnCsjy) {
			showConfirmDialog();
		}
	}

	@Override
	public void initRequest() {
		FRAME_ID = 3470;
		PAGE_ID = 21510;
	}

	@Override
	public void handleCtrlDataReply(StuffCtrlStruct ctrlstruct) {
		// Only replies tagged "querycsje" in control 2219 are handled; they carry the stock code
		// (2102) and the financeable amount (3015).
		if ("querycsje".equals(ctrlstruct.getCtrlContent(2219))) {
			String stockCode = ctrlstruct.getCtrlContent(2102);
			String csje = ctrlstruct.getCtrlContent(3015);
			if (stockCode == null || csje == null) {
				return;
			}
			for (int i = 0; i < datas.size(); i++) {
				MicroLoanStockItem currData = datas.get(i);
				if (stockCode.equals(currData.stockCode)) {
					try {
						// An empty quantity means the user cleared it after the query was sent;
						// MyTextWatch has already emptied the amount, so the late answer is
						// dropped.
						if (currData.pledgeQty.length() < 1) {
							return;
						}
						// The model is updated even for an off-screen row; getView puts the value
						// into the field when that row is bound.
						currData.pledgeAmount = csje;
						// getChildAt counts from the first visible row and returns null for a
						// hidden one; the exception that follows is swallowed below. Setting the
						// text fires MyTextWatch2, which stores the amount, shows the limit tip
						// and refreshes the submit button.
						View v = listView.getChildAt(i - listView.getFirstVisiblePosition());
						MicroLoanViewHolder holder = (MicroLoanViewHolder) v.getTag();
						holder.amountEdit.setText(csje);
					} catch (Exception e) {
						// 对应行不可见时忽略
					}
					// Only the first row with that stock code is updated.
					return;
				}
			}
		}
	}

	@Override
	public void handleTableDataReply(StuffTableStruct struct) {
		// Column 3909 (annual rates) is present only in product replies, so its presence tells the
		// two table kinds apart.
		String[] chiyouProductCodes = struct.getData(3909);
		if (chiyouProductCodes != null && chiyouProductCodes.length > 0) {// 产品信息
			handleProductInfo(struct);
		} else {// 持仓查询
			handleChicang(struct);
		}
	}

	@Override
	public boolean handleTextDataReply(StuffTextStruct struct) {
		// Any text reply makes the page query again through request0.
		request0();// 发查询请求
		return false;
	}

	/**
	 * 处理产品信息
	 * 
	 * @param struct
	 */
	private void handleProductInfo(StuffTableStruct struct) {
		// All five columns are read by row index up to productCodes.length, so they must be
		// equally long.
		productName = struct.getData(2321);
		String[] annualRates = struct.getData(3909);// 利率
		String[] productCodes = struct.getData(2200);
		String[] termDays = struct.getData(2724);// 期限
		String[] fundUsageCode = struct.getData(2594);// 融资方式
		productInfos = new ArrayList<MicroLoanProduct>();
		for (int i = 0; i < productCodes.length; i++) {
			MicroLoanProduct info = new MicroLoanProduct();
			info.productCode = productCodes[i];
			info.productName = productName[i];
			info.termDays = termDays[i];
			info.annualRate = annualRates[i];
			info.fundUsageCode = fundUsageCode[i];
			productInfos.add(info);
		}
		// Built in the same row order, so texts[i] belongs to productInfos.get(i).
		texts = new String[termDays.length];
		for (int i = 0; i < termDays.length; i++) {
			StringBuilder text = new StringBuilder();
			text.append(termDays[i]).append("天");
			text.append("\t").append("利率").append(annualRates[i]).append("%");
			texts[i] = text.toString();
		}
		// Holdings are requested only after products are stored, because handleChicang drops a
		// reply while productInfos is empty.
		MiddlewareProxy.request(3106, 21511, getInstanceId(), "ctrlcount=1\n" + "ctrlid_0=2175\n" + "ctrlvalue_0=1");
	}

	/**
	 * 处理持仓表格数据请求
	 * 
	 * @param struct
	 */
	private void handleChicang(StuffTableStruct struct) {
		// Holdings arriving before any product are ignored and the list keeps its old contents.
		if (productInfos != null && productInfos.size() >= 1) {
			// Cleared in place so the adapter keeps reading the same list object.
			if (datas != null) {
				datas.clear();
			} else {
				datas = new ArrayList<MicroLoanNew.MicroLoanStockItem>();
			}
			int row = struct.getRow();
			// An empty table hides the list and shows the no-pledgeable-stock text instead.
			if (row < 1) {
				listView.setVisibility(View.GONE);
				tvNoPledgableStock.setVisibility(View.VISIBLE);
			} else {
				String[] stockNames = struct.getData(2103);
				String[] stockCodes = struct.getData(2102);
				String[] availableQtys = struct.getData(2121);
				String[] ratios = struct.getData(2718);// 折算率
				String[] interestRates = struct.getData(2735);// 利率
				String[] shortRatios = struct.getData(2656);// 折算率 新加条件
				String[] shortRates = struct.getData(2738);// 利率 新加条件
				// Each item starts unchecked with pledgeQty and pledgeAmount null. The short-term
				// pair copies the base ratio and rate, and the long-term pair comes from columns
				// 2656 and 2738; updateExchangeRateAndPrice later copies one pair into ratio and
				// interestRate.
				for (int i = 0; i < row; i++) {
					MicroLoanStockItem item = new MicroLoanStockItem();
					item.stockCode = stockCodes[i];
					item.stockName = stockNames[i];
					item.availableQty = availableQtys[i];
					item.ratio = ratios[i];
					item.interestRate = interestRates[i];
					item.shortRatio = ratios[i];
					item.shortRate = interestRates[i];
					item.fundUsage = "";
					item.longRatio = shortRatios[i];
					item.longRate = shortRates[i];
					datas.add(item);
				}
				adapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
				tvNoPledgableStock.setVisibility(View.GONE);
			}
		}
	}

	private void initTheme() {
		int colorBg = ThemeManager.getColor(getContext(), R.color.global_bg);
		this.setBackgroundColor(colorBg);
		int color24 = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int color12 = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int colorGrayLine = ThemeManager.getColor(getContext(), R.color.list_divide_color);// 分割线颜色
		int colorWhite = ThemeManager.getColor(getContext(), R.color.new_while);// 白色颜色
		tvZjyt.setTextColor(color12);
		tvCpqx.setTextColor(color12);
		tvZjytSpLablel.setTextColor(color24);
		tvCpqxSpLablel.setTextColor(color24);
		tvNoPledgableStock.setTextColor(color24);
		findViewById(R.id.rlZjyt).setBackgroundColor(colorWhite);
		findViewById(R.id.rlCpqx).setBackgroundColor(colorWhite);
		listView.setDivider(new ColorDrawable(colorGrayLine));
		listView.setDividerHeight(1);
		btnCsjy.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg_new));
		btnCsjy.setTextColor(color24);
		findViewById(com.evtanix.R.id.line1).setBackgroundColor(colorGrayLine);
		findViewById(R.id.line2).setBackgroundColor(colorGrayLine);
		findViewById(com.evtanix.R.id.line3).setBackgroundColor(colorGrayLine);
		findViewById(R.id.line4).setBackgroundColor(colorGrayLine);
		findViewById(R.id.line5).setBackgroundColor(colorGrayLine);
	}

	private void initRzfsTransform() {
		// Each entry is "key:value" with a product's fundUsageCode as key and must hold a colon;
		// limit -1 keeps an empty value, so "A:" maps A to "".
		String[] mar = getResources().getStringArray(R.array.micro_loan_rzfs_to_fundusage);// 融资方式与资金用途对照表
		// With no entries the map stays null and the loop below does nothing.
		if (mar.length > 0) {
			rzfsTransform = new HashMap<String, String>();
		}
		for (String string : mar) {
			String[] split = string.split(":", -1);
			rzfsTransform.put(split[0], split[1]);
		}
	}

	/**
	 * One holding row: server strings plus the user's quantity, amount, fund usage and checked
	 * state; all stay strings and are parsed only when validating or submitting.
	 */
	public class MicroLoanStockItem {
		public String stockCode;
		public String stockName;
		public String availableQty;// 可用数量
		public String ratio;
		public String interestRate;
		public String fundUsage;
		public String pledgeQty;// 质押数量
		public String pledgeAmount;
		public boolean selected;
		public String shortRatio;// 短期折算率
		public String shortRate;// 短期利率
		public String longRatio;// 长期折算率
		public String longRate;// 长期利率
	}

	/**
	 * Row views cached in each row's tag by getView; the checkLayout tag holds the position the
	 * row currently shows.
	 */
	public class MicroLoanViewHolder {
		public TextView codeView;
		public TextView nameView;
		public TextView rateLabel;
		public TextView rateView;
		public TextView ratioLabel;
		public TextView ratioView;
		public TextView qtyLabel;
		public EditText qtyEdit;
		public TextView amountLabel;
		public EditText amountEdit;
		public TextView fundLabel;
		public EditText fundEdit;
		public TextView amountTip;
		public CheckBox checkBox;
		public LinearLayout checkLayout;
		public LinearLayout expandLayout;

		private MicroLoanViewHolder() {
		}
	}

	/**
	 * One product from the product reply; its fundUsageCode is sent as the financing method and is
	 * mapped through rzfsTransform for the fund-usage field.
	 */
	public class MicroLoanProduct {
		public String productCode;
		public String productName;
		public String annualRate;
		public String termDays;
		public String fundUsageCode;
	}

	/**
	 * Renders datas; every bind attaches fresh listeners to a possibly recycled row.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (datas != null) {
				return datas.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Rows are read from datas directly, so these return placeholders.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MicroLoanViewHolder viewHolder = null;
			if (convertView == null) {
				// Inflated without a parent, so the item root's layout params from XML are not
				// applied.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.page_weituo_microloan_new_item, null);
				viewHolder = new MicroLoanViewHolder();
				viewHolder.checkLayout = (LinearLayout) convertView.findViewById(R.id.llCheckLay);
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cbState);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.tvStockName);
				viewHolder.codeView = (TextView) convertView.findViewById(R.id.tvStockCode);
				viewHolder.expandLayout = (LinearLayout) convertView.findViewById(R.id.llExpand);
				viewHolder.rateLabel = (TextView) convertView.findViewById(R.id.tvXyjLabel);
				viewHolder.rateView = (TextView) convertView.findViewById(R.id.tvXyj);
				viewHolder.ratioLabel = (TextView) convertView.findViewById(R.id.tvZslLabel);
				viewHolder.ratioView = (TextView) convertView.findViewById(R.id.tvZsl);
				viewHolder.qtyLabel = (TextView) convertView.findViewById(R.id.tvZyslLabel);
				viewHolder.qtyEdit = (EditText) convertView.findViewById(R.id.etZysl);
				viewHolder.amountLabel = (TextView) convertView.findViewById(R.id.tvCsjeLabel);
				viewHolder.amountEdit = (EditText) convertView.findViewById(R.id.etCsje);
				viewHolder.amountTip = (TextView) convertView.findViewById(R.id.tvCsjeTip);
				viewHolder.fundLabel = (TextView) convertView.findViewById(R.id.tvZjytLabel);
				viewHolder.fundEdit = (EditText) convertView.findViewById(R.id.etZjyt);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MicroLoanViewHolder) convertView.getTag();
			}
			initTheme(convertView, viewHolder);
			// The position tag is set before the texts below, so watchers left from the previous
			// bind, which fire while those texts are set, already read the new position.
			viewHolder.checkLayout.setTag(position);
			viewHolder.checkLayout.setOnClickListener(new MyOnclickListener(viewHolder));
			viewHolder.checkBox.setChecked(datas.get(position).selected);
			if (datas.get(position).selected) {
				viewHolder.expandLayout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.expandLayout.setVisibility(View.GONE);
			}
			viewHolder.codeView.setText(datas.get(position).stockCode);
			viewHolder.nameView.setText(datas.get(position).stockName);
			viewHolder.rateView.setText(datas.get(position).interestRate);
			viewHolder.ratioView.setText(datas.get(position).ratio);
			// On a recycled row this fires the previous MyTextWatch; its equality check against
			// pledgeQty stops a repeat amount query. A null pledgeQty becomes "" there, which also
			// clears the amount.
			viewHolder.qtyEdit.setText(datas.get(position).pledgeQty);
			// The hint shows the available quantity through the format string's placeholder.
			String qtyHint = String.format(getResources().getString(R.string.micro_loan_zyrz_item_zysl_hint),
					datas.get(position).availableQty);
			viewHolder.qtyEdit.setHint(qtyHint);
			// Fires the previous MyTextWatch2, which stores the same amount and re-checks the
			// limit.
			viewHolder.amountEdit.setText(datas.get(position).pledgeAmount);
			viewHolder.fundEdit.setText(datas.get(position).fundUsage);
			// Each EditText keeps its current watcher in its own tag so the next bind can remove
			// it; otherwise watchers would pile up on recycled rows and all act on every edit.
			MyTextWatch tw = new MyTextWatch(viewHolder);
			if (viewHolder.qtyEdit.getTag() != null) {
				viewHolder.qtyEdit.removeTextChangedListener((TextWatcher) viewHolder.qtyEdit.getTag());
			}
			viewHolder.qtyEdit.setTag(tw);
			viewHolder.qtyEdit.addTextChangedListener(tw);
			MyTextWatch2 tw2 = new MyTextWatch2(viewHolder);
			if (viewHolder.amountEdit.getTag() != null) {
				viewHolder.amountEdit.removeTextChangedListener((TextWatcher) viewHolder.amountEdit.getTag());
			}
			viewHolder.amountEdit.setTag(tw2);
			viewHolder.amountEdit.addTextChangedListener(tw2);
			MyTextWatch3 tw3 = new MyTextWatch3(viewHolder);
			if (viewHolder.fundEdit.getTag() != null) {
				viewHolder.fundEdit.removeTextChangedListener((TextWatcher) viewHolder.fundEdit.getTag());
			}
			viewHolder.fundEdit.setTag(tw3);
			viewHolder.fundEdit.addTextChangedListener(tw3);
			return convertView;
		}

		/**
		 * Builds a new row for the position, detached from the list; it is not the view on screen.
		 */
		public View updateView(int position) {
			return getView(position, null, null);
		}

		private void initTheme(View convertView, MicroLoanViewHolder viewHolder) {
			// Applied on every bind so recycled rows follow the current theme.
			convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
			int color24 = ThemeManager.getColor(getContext(), R.color.text_dark_color);
			int color12 = ThemeManager.getColor(getContext(), R.color.text_light_color);
			int colorGrayLine = ThemeManager.getColor(getContext(), R.color.list_divide_color);// 分割线颜色
			int colorYellow = ThemeManager.getColor(getContext(), R.color.new_yellow);// 黄色颜色
			int colorRed = ThemeManager.getColor(getContext(), R.color.new_red);// 红色颜色

			viewHolder.codeView.setTextColor(colorYellow);
			viewHolder.nameView.setTextColor(colorYellow);
			viewHolder.rateView.setTextColor(color24);
			viewHolder.rateLabel.setTextColor(color24);
			viewHolder.ratioView.setTextColor(color24);
			viewHolder.ratioLabel.setTextColor(color24);
			viewHolder.qtyLabel.setTextColor(color12);
			viewHolder.qtyEdit.setTextColor(colorYellow);
			viewHolder.qtyEdit.setHintTextColor(color12);
			viewHolder.amountEdit.setTextColor(color12);
			viewHolder.amountLabel.setTextColor(color12);
			viewHolder.amountTip.setTextColor(colorRed);
			viewHolder.fundLabel.setTextColor(color12);
			viewHolder.fundEdit.setTextColor(color12);
			viewHolder.fundEdit.setHintTextColor(color12);
			convertView.findViewById(com.evtanix.R.id.line1).setBackgroundColor(colorGrayLine);
			convertView.findViewById(R.id.line2).setBackgroundColor(colorGrayLine);
			convertView.findViewById(com.evtanix.R.id.line3).setBackgroundColor(colorGrayLine);
			convertView.findViewById(R.id.line4).setBackgroundColor(colorGrayLine);
			convertView.findViewById(R.id.line5).setBackgroundColor(colorGrayLine);
			convertView.findViewById(R.id.line6).setBackgroundColor(colorGrayLine);
		}

		/**
		 * Quantity watcher: stores the quantity and starts or clears the amount lookup.
		 */
		public class MyTextWatch implements TextWatcher {
			public MicroLoanViewHolder viewHolder;

			public MyTextWatch(MicroLoanViewHolder viewHolder2) {
				viewHolder = viewHolder2;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Position is read from the checkLayout tag at edit time, so a recycled row writes
				// to the item it currently shows.
				int position = (Integer) viewHolder.checkLayout.getTag();
				String amountString = s.toString();
				// Unchanged text, as when getView rebinds the row, does nothing, which avoids
				// sending the same amount query again.
				if (amountString.equals(datas.get(position).pledgeQty)) {
					return;
				}
				datas.get(position).pledgeQty = amountString;
				// Clearing the quantity clears the amount; that setText fires MyTextWatch2, which
				// also clears the limit tip.
				if (s.length() < 1) {
					datas.get(position).pledgeAmount = "";
					viewHolder.amountEdit.setText("");
				} else {
					// The amount comes back later through handleCtrlDataReply; until then the row
					// keeps its previous amount.
					sendRequestForGetMoney(position);
				}
				updateCsjyBtn();
			}
		}

		public class MyTextWatch2 implements TextWatcher {
			public MicroLoanViewHolder viewHolder;

			public MyTextWatch2(MicroLoanViewHolder viewHolder2) {
				viewHolder = viewHolder2;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int position = (Integer) viewHolder.checkLayout.getTag();
				String amountString = s.toString();
				// Every edit is stored, including those made by handleCtrlDataReply, getView and
				// the uncheck path.
				datas.get(position).pledgeAmount = amountString;
				if (s.length() < 1) {
					viewHolder.amountTip.setText("");
				} else {
					checkMoneyLimit(viewHolder, amountString);
				}
				updateCsjyBtn();
			}
		}

		public class MyOnclickListener implements View.OnClickListener {
			public MicroLoanViewHolder viewHolder;

			public MyOnclickListener(MicroLoanViewHolder viewHolder) {
				this.viewHolder = viewHolder;
			}

			@Override
			public void onClick(View v) {
				// Rows can be checked only after a financing method is picked, because fund usage
				// and term are read from productInfos at spinnerPosition.
				if (!isPickProduct) {
					DialogHelper.showMessage(getContext(), "请选择融资方式");
					return;
				}
				int currPosition = (Integer) viewHolder.checkLayout.getTag();
				MicroLoanStockItem currData = datas.get(currPosition);
				currData.selected = !currData.selected;
				viewHolder.checkBox.setChecked(currData.selected);
				if (currData.selected) {
					viewHolder.expandLayout.setVisibility(View.VISIBLE);
					if (rzfsTransform != null) {
						// A code missing from the map yields null, which the field shows as empty.
						String fundUsageCode = rzfsTransform.get(productInfos.get(spinnerPosition).fundUsageCode);
						currData.fundUsage = fundUsageCode;
					} else {
						currData.fundUsage = productInfos.get(spinnerPosition).fundUsageCode;
					}
					updateExchangeRateAndPrice(currData);
				} else {
					viewHolder.expandLayout.setVisibility(View.GONE);
					// Clearing the amount, then the quantity, fires both watchers, so the item's
					// amount and quantity end empty.
					viewHolder.amountEdit.setText("");
					viewHolder.qtyEdit.setText("");
					currData.fundUsage = "";
				}
				// Fires MyTextWatch3, which stores the same value back into the item.
				viewHolder.fundEdit.setText(currData.fundUsage);
				updateCsjyBtn();
			}

			/**
			 * 勾选时按产品期限更新利率和折算率：大于365天用长期值，否则用短期值
			 * 
			 * @param currData
			 */
			private void updateExchangeRateAndPrice(MicroLoanStockItem currData) {
				try {
					// For example "730" selects the long-term pair and "365" the short-term pair.
					int days = Integer.parseInt(productInfos.get(spinnerPosition).termDays);
					if (days > 365) {
						currData.interestRate = currData.longRate;
						currData.ratio = currData.longRatio;
					} else {
						currData.interestRate = currData.shortRate;
						currData.ratio = currData.shortRatio;
					}
				} catch (Exception e) {
					// 期限无法解析时保持原值
				}
			}
		}

		/**
		 * Stores free text typed into the fund-usage field; that text is what the confirmation
		 * sends as fund usage.
		 */
		public class MyTextWatch3 implements TextWatcher {
			public MicroLoanViewHolder viewHolder;

			public MyTextWatch3(MicroLoanViewHolder viewHolder2) {
				viewHolder = viewHolder2;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int position = (Integer) viewHolder.checkLayout.getTag();
				String amountString = s.toString();
				datas.get(position).fundUsage = amountString;
			}

		}
	}

	/*
	 * 查询可融资金额的请求，延迟200ms发送，新输入会取消未发送的请求
	 */
	public ScheduledFuture<?> taskFuture = null;

	private void sendRequestForGetMoney(int pos) {
		// Debounces typing: each call cancels the pending task, so "1", "10", "100" typed less
		// than 200 ms apart send only the query for 100.
		if (taskFuture != null) {
			ThreadPoolManager.cancelTaskFuture(taskFuture, true);
		}
		final int position = pos;
		// The quantity and product are read here on the UI thread at the moment of typing; the
		// task on the executor only sends them.
		MicroLoanStockItem currStock = datas.get(position);
		MicroLoanProduct productInfo = productInfos.get(spinnerPosition);
		final String zqdm = currStock.stockCode;
		final String cpdm = productInfo.productCode;
		final String wtsl = currStock.pledgeQty;
		final String jkqx = productInfo.termDays;
		Runnable task = new Runnable() {

			@Override
			public void run() {
				StringBuilder sb = new StringBuilder();
				sb.append("ctrlcount=4");
				sb.append("\n").append("ctrlid_0=").append(CTRL_ZQDM).append("\n").append("ctrlvalue_0=").append(zqdm);
				sb.append("\n").append("ctrlid_1=").append(CTRL_PRODUCT).append("\n").append("ctrlvalue_1=").append(cpdm);
				sb.append("\n").append("ctrlid_2=").append(CTRL_WTSL).append("\n").append("ctrlvalue_2=").append(wtsl);
				sb.append("\n").append("ctrlid_3=").append(CTRL_JKQX).append("\n").append("ctrlvalue_3=").append(jkqx);
				MiddlewareProxy.request(3107, 21512, getInstanceId(), sb.toString(), true, false);
			}
		};
		// Kept so the next keystroke or onRemove can cancel it.
		taskFuture = ThreadPoolManager.getScheduledExecutor().schedule(task, 200, TimeUnit.MILLISECONDS);
	}

	/**
	 * 选中、取消选中或者填写质押数和金额时更新按钮状态
	 * 
	 */
	public void updateCsjyBtn() {
		// The first checked row with a positive quantity and amount decides: in range enables, out
		// of range disables, whatever later rows hold. Checked rows still empty or not parseable
		// are passed over, and with no deciding row the button stays disabled. Example: row A with
		// quantity "100" and empty amount fails to parse and is skipped; row B with 200 and an
		// amount within the limits enables the button.
		boolean iscan = false;
		for (MicroLoanStockItem val : datas) {
			if (!val.selected) {// 该证券未选中
				continue;
			}
			try {
				long wtsl = Long.parseLong(val.pledgeQty);
				double wtje = Double.parseDouble(val.pledgeAmount);
				if (wtsl > 0 && wtje > 0) {
					// 第一个填写完整的选中项决定是否可交易：金额在最小和最大融资金额之间才可交易
					int minValue = getResources().getInteger(R.integer.micro_loan_zyrz_item_min_money);
					int maxValue = getResources().getInteger(R.integer.micro_loan_zyrz_item_max_money);
					// Both limits are inclusive.
					if (wtje >= minValue && wtje <= maxValue) {
						iscan = true;
						break;
					} else {
						iscan = false;
						break;
					}

				} else {
					// 有选中项但未填完，继续循环
					iscan = false;
				}
			} catch (Exception e) {
				// 输入无法解析时跳过该项
			}
		}
		btnCsjy.setEnabled(iscan);
	}

	private void checkMoneyLimit(MicroLoanNew.MicroLoanViewHolder viewHolder, String amountString) {
		// Unparsable text becomes -1 and gets the minimum tip whenever the minimum is 0 or more;
		// an amount within the inclusive limits clears the tip.
		String txt = "";
		double money;
		try {
			money = Double.parseDouble(amountString);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			money = -1.0;
		}
		int minValue = getResources().getInteger(R.integer.micro_loan_zyrz_item_min_money);
		int maxValue = getResources().getInteger(R.integer.micro_loan_zyrz_item_max_money);
		if (money < minValue) {
			txt = getResources().getString(R.string.micro_loan_zyrz_item_min_money_tip);
		} else if (money > maxValue) {
			txt = getResources().getString(R.string.micro_loan_zyrz_item_max_money_tip);
		} else {
			txt = "";
		}
		viewHolder.amountTip.setText(txt);
	}

	// 融资方式、产品期限下拉框
	private void showPopupWindow(View anchorView, String[] texts) {
		// Builds a fresh dropdown only when none is showing; the anchor's tag is copied so the
		// item listener can tell which spinner opened it.
		if (popupWindow == null || !popupWindow.isShowing()) {
			int yybDropdownLayoutId = R.layout.component_weituo_login_yyb_list;
			hexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(
					yybDropdownLayoutId, null);

			hexinSpinnerExpandView.setTag(anchorView.getTag());
			hexinSpinnerExpandView.setAdapter(getContext(), texts, 0, new HexinSpinnerExpandView.SpinnerItemListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id, int rsetult) {
					// Only the spinner tagged "zjyt" changes state: it stores the product, puts
					// that product's label in the term spinner and unlocks row checking.
					if (hexinSpinnerExpandView.getTag().equals("zjyt")) {
						spinnerPosition = position;
						tvZjytSpLablel.setText(productInfos.get(spinnerPosition).productName);
						tvCpqxSpLablel.setText(MicroLoanNew.this.texts[spinnerPosition]);
						isPickProduct = true;
					}
					popupWindow.dismiss();
				}
			});
			popupWindow = new PopupWindow(anchorView);
			float margin_left = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
			float margin_top = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
			// The popup is spWidth plus one margin on each side, shifted left by a margin and up
			// by margin_top so it lines up under the spinner; spWidth 300 and margin 10 give width
			// 320 at x = -10.
			float x = -(margin_left);
			float y = -margin_top;
			popupWindow.setWidth(spWidth + (int) (margin_left * 2));
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background is set so touches outside the popup dismiss it.
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setContentView(hexinSpinnerExpandView);
			popupWindow.showAsDropDown(anchorView, (int) x, (int) y);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					hexinSpinnerExpandView.clearData();
					hexinSpinnerExpandView = null;
				}
			});
		}
	}

	private void showConfirmDialog() {
		MicroLoanProduct product = productInfos.get(spinnerPosition);
		String wtsl = "";// 委托数量
		String zqdm = "";// 证券代码
		String zqmc = "";// 证券名称
		String zjyt = "";// 资金用途
		String rzfs = "";// 融资方式
		String cpdm = "";// 产品代码
		String wtje = "";// 委托金额
		double csje = 0.00;// 产生金额
		// Collects checked rows with a positive quantity and amount, each value followed by "__".
		// The first collected row whose amount is outside the limits ends the loop, so only rows
		// before it are sent; rows whose numbers fail to parse are skipped.
		for (MicroLoanStockItem currData : datas) {
			if (!currData.selected) {
				continue;
			}
			try {
				long data1 = Long.parseLong(currData.pledgeQty);
				double pledgeAmount = Double.parseDouble(currData.pledgeAmount);
				if (data1 <= 0 || !(pledgeAmount > 0)) {
					continue;
				}
				// 判断融资金额是不是在最大和最小之间
				int minValue = getResources().getInteger(R.integer.micro_loan_zyrz_item_min_money);
				int maxValue = getResources().getInteger(R.integer.micro_loan_zyrz_item_max_money);
				if (pledgeAmount < minValue || pledgeAmount > maxValue) {
					break;
				}
				wtsl = wtsl + currData.pledgeQty + SKIP_FLAG;
				zqdm = zqdm + currData.stockCode + SKIP_FLAG;
				zqmc = zqmc + currData.stockName + SKIP_FLAG;
				// Financing method and product code repeat the single chosen product so every
				// field has one entry per row.
				rzfs = rzfs + product.fundUsageCode + SKIP_FLAG;
				zjyt = zjyt + currData.fundUsage + SKIP_FLAG;
				cpdm = cpdm + product.productCode + SKIP_FLAG;
				wtje = wtje + currData.pledgeAmount + SKIP_FLAG;
				csje += pledgeAmount;
			} catch (NumberFormatException e) {
			}
		}
		// Nothing collected means no dialog is shown.
		if (wtsl.length() < 1) { // 如果没有选过
			return;
		}
		// Drops the trailing two-character separator, e.g. "600000__000001__" becomes
		// "600000__000001".
		final String finalZqdm = zqdm.substring(0, zqdm.length() - 2);
		final String finalCpdm = cpdm.substring(0, cpdm.length() - 2);
		final String finalrzfs = rzfs.substring(0, rzfs.length() - 2);
		final String finalZjyt = zjyt.substring(0, zjyt.length() - 2);
		final String finalWtsl = wtsl.substring(0, wtsl.length() - 2);
		final String finalWtje = wtje.substring(0, wtje.length() - 2);

		String[] zqdmsplit_ = finalZqdm.split(SPILT_FLAG);
		// zqmc keeps its trailing separator; split drops the trailing empty string, so the count
		// still matches the codes.
		String[] zqmcsplit_ = zqmc.split(SPILT_FLAG);
		String[] wtslsplit_ = finalWtsl.split(SPILT_FLAG);
		// Limit -1 keeps empty fund-usage entries, so "a__" gives ["a", ""] and the array stays
		// aligned with the codes.
		String[] zjytsplit_ = finalZjyt.split(SPILT_FLAG, -1);
		View dimalogView = LayoutInflater.from(getContext()).inflate(R.layout.page_weituo_microloan_new_dialog, null);
		// 定义颜色
		int colorWhite = ThemeManager.getColor(getContext(), R.color.global_bg);
		int color24 = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int color12 = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int grayLine = ThemeManager.getColor(getContext(), R.color.list_divide_color);
		int yellowColor = ThemeManager.getColor(getContext(), R.color.new_yellow);
		int buttonTextColor = ThemeManager.getColor(getContext(), R.color.new_while);
		// 初始颜色
		dimalogView.setBackgroundColor(colorWhite);
		((TextView) dimalogView.findViewById(com.mylibrary.R.id.dialog_title)).setTextColor(color24);
		((TextView) dimalogView.findViewById(R.id.tvJkjeLabel)).setTextColor(color12);
		((TextView) dimalogView.findViewById(R.id.tvJkje)).setTextColor(color24);
		((TextView) dimalogView.findViewById(R.id.tvJkzqllLabel)).setTextColor(color12);
		((TextView) dimalogView.findViewById(R.id.tvJkzqll)).setTextColor(color24);
		((TextView) dimalogView.findViewById(R.id.tvTip)).setTextColor(yellowColor);
		Button ok = (Button) dimalogView.findViewById(R.id.btn_ok);
		Button cancel = (Button) dimalogView.findViewById(com.weldera.R.id.btn_cancel);
		ok.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg_new_rect));
		cancel.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_cancel_bg));
		ok.setTextColor(buttonTextColor);
		cancel.setTextColor(color24);
		dimalogView.findViewById(R.id.top_line).setBackgroundColor(grayLine);
		dimalogView.findViewById(com.evtanix.R.id.line1).setBackgroundColor(grayLine);
		dimalogView.findViewById(R.id.mid_line).setBackgroundColor(grayLine);

		((TextView) dimalogView.findViewById(R.id.tvJkje)).setText(String.valueOf(csje));
		((TextView) dimalogView.findViewById(R.id.tvJkzqll)).setText(product.termDays + "天" + "/" + product.annualRate);

		String tip = getResources().getString(R.string.micro_loan_zyrz_dialog_tip);
		((TextView) dimalogView.findViewById(R.id.tvTip)).setText(tip);
		// 动态添加数据
		LinearLayout content = (LinearLayout) dimalogView.findViewById(R.id.llContent);
		// One dialog row per collected stock; the code, name, quantity and fund-usage arrays share
		// index i.
		for (int i = 0; i < zqdmsplit_.length; i++) {
			View itemView = LayoutInflater.from(getContext()).inflate(R.layout.page_weituo_microloan_new_dialog_item,
					null);
			// 定义颜色
			itemView.setBackgroundColor(colorWhite);
			((TextView) itemView.findViewById(R.id.tvZyzqLabel)).setTextColor(color12);
			TextView tvZyzq = (TextView) itemView.findViewById(R.id.tvZyzq);
			tvZyzq.setText(zqdmsplit_[i] + " " + zqmcsplit_[i]);
			tvZyzq.setTextColor(color24);
			((TextView) itemView.findViewById(R.id.tvZyslLabel)).setTextColor(color12);
			TextView tvZysl = (TextView) itemView.findViewById(R.id.tvZysl);
			tvZysl.setText(wtslsplit_[i] + "股");
			tvZysl.setTextColor(color24);
			((TextView) itemView.findViewById(R.id.tvZjytLabel)).setTextColor(color12);
			TextView tvZjyt = (TextView) itemView.findViewById(R.id.tvZjyt);
			tvZjyt.setText(zjytsplit_[i]);
			tvZjyt.setTextColor(color24);

			content.addView(itemView);
		}

		final Dialog dialog = new HexinDialog(getContext(), R.style.JiaoYiDialog);
		dialog.setContentView(dimalogView);
		// Confirming closes the dialog and then sends the joined fields; cancelling only closes
		// it.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 确定
				if (dialog != null) {
					dialog.dismiss();
				}
				sendConfirmRequest(finalZqdm, finalCpdm, finalrzfs, finalZjyt, finalWtsl, finalWtje);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 取消

				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		dialog.show();
	}

	private void sendConfirmRequest(String zqdm, String cpdm, String rzfs, String zjyt, String wtsl, String wtje) {
		// Each control gets a whole "__"-joined list, one entry per stock, in the same row order
		// in all six controls.
		RequestParams request = RequestParamFactory.create();

		request.put(CTRL_ZQDM, zqdm);
		request.put(CTRL_PRODUCT, cpdm);
		request.put(CTRL_ZJYT, zjyt);
		request.put(CTRL_RZFS, rzfs);
		request.put(CTRL_WTSL, wtsl);
		request.put(CTRL_WTJE, wtje);

		request0(21546, request.parseString());
	}

	/**
	 * Control ids used as keys in the amount query and in the confirmation request.
	 */
	private static final int CTRL_ZQDM = 36676;// 证券代码
	private static final int CTRL_PRODUCT = 36748;// 产品代码
	private static final int CTRL_ZJYT = 36749;// 资金用途
	private static final int CTRL_RZFS = 36750;// 融资方式
	private static final int CTRL_WTSL = 36719;// 委托数量
	private static final int CTRL_WTJE = 36725;// 委托金额
	private static final int CTRL_JKQX = 36753;// 借款期限

	/**
	 * Joining and splitting must use the same separator, and the substring(0, length - 2) trims in
	 * showConfirmDialog rely on it being two characters long.
	 */
	private static final String SKIP_FLAG = "__";
	private static final String SPILT_FLAG = "__";

}
