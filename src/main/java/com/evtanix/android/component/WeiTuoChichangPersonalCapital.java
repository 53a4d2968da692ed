/*
 * A panel that shows account capital figures for one of three currencies: balance, withdrawable
 * funds, frozen funds, total assets, profit/loss, usable funds and market value. After inflation
 * it binds its views and gets an instance id from InstanceRegistry. request() and each currency
 * button send a refresh request built from requestPrefix plus a currency code, tagged with that
 * id. QuoteMessage replies that come back through receive are posted as a QuoteUpdateTask, which
 * fills the value views and hides any entry whose value is -1. A button click also posts a
 * CurrencyUpdateTask to rewrite the currency suffix on every label, and onRemove releases the
 * instance id.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.AccountManager;
import unnamed.RuntimeParamHolder;
import unnamed.ParamRequest;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.IndexPayload;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.QuoteMessage;

public class WeiTuoChichangPersonalCapital extends RelativeLayout implements
        View.OnClickListener, PageLifecycle, DataReceiver {

	/**
	 * Obtained in initViews and passed with every refresh request so replies are routed back to
	 * this panel; it stays 0 if obtaining the id throws.
	 */
	private int instanceId;

	private Button rmbButton;
	private Button hkButton;
	private Button dollarButton;

	private TextView totalAssetValue;// 总资产value
	private TextView totalAsset;// 总资产label

	private TextView totalLoseWinValue;// 总盈亏value
	private TextView totalLoseWin;// 总盈亏label

	private TextView canUseValue;// 可用资金value
	private TextView canUse;// 可用资金label

	private TextView totalWorthValue;// 总市值value
	private TextView totalWorth;// 总市值label

	private TextView remainSumValue;// 资金余额value
	private TextView remainSum;// 资金余额label

	private TextView canGetValue;// 可取资金value
	private TextView canGet;// 可取资金label

	private TextView frozenSumValue;// 冻结资金value
	private TextView frozenSum;// 冻结资金label

	/**
	 * Fixed head of the refresh request body; the currency code is appended straight after
	 * "ctrlvalue_0=", so the HK button sends "...ctrlvalue_0=1".
	 */
	private String requestPrefix = "ctrlcount=1\nctrlid_0=1021\nctrlvalue_0=";

	/**
	 * Currency codes sent as the request value; they pair by position with the three symbols
	 * below.
	 */
	private String rmbType = "0";
	private String hkType = "1";
	private String dollarType = "2";

	/**
	 * Symbols written in parentheses after each label by CurrencyUpdateTask.
	 */
	private String rmbSymbol = "￥";
	private String hkSymbol = "HK$";
	private String dollarSymbol = "$";

	private void updateCurrencyLabel(int id, String value) {
		
		// Posting queues the label rewrite on the view's message queue instead of running it
		// inside the click handler.
		post(new CurrencyUpdateTask(this, value));
		
	}

	public WeiTuoChichangPersonalCapital(Context context) {
		super(context);
	}

	public WeiTuoChichangPersonalCapital(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeiTuoChichangPersonalCapital(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	// 供更新任务访问的视图
	public static TextView getRemainSumValue(WeiTuoChichangPersonalCapital capital) {
		return capital.remainSumValue;
	}

	public static TextView getRemainSum(WeiTuoChichangPersonalCapital capital) {
		return capital.remainSum;
	}

	public static TextView getCanGetValue(WeiTuoChichangPersonalCapital capital) {
		return capital.canGetValue;
	}

	public static TextView getCanGet(WeiTuoChichangPersonalCapital capital) {
		return capital.canGet;
	}

	public static TextView getFrozenSumValue(WeiTuoChichangPersonalCapital capital) {
		return capital.frozenSumValue;
	}

	public static TextView getFrozenSum(WeiTuoChichangPersonalCapital capital) {
		return capital.frozenSum;
	}

	public static TextView getTotalAssetValue(WeiTuoChichangPersonalCapital capital) {
		return capital.totalAssetValue;
	}

	public static TextView getTotalAsset(WeiTuoChichangPersonalCapital capital) {
		return capital.totalAsset;
	}

	public static TextView getTotalLoseWinValue(WeiTuoChichangPersonalCapital capital) {
		return capital.totalLoseWinValue;
	}

	public static TextView getTotalLoseWin(WeiTuoChichangPersonalCapital capital) {
		return capital.totalLoseWin;
	}

	public static TextView getCanUseValue(WeiTuoChichangPersonalCapital capital) {
		return capital.canUseValue;
	}

	public static TextView getCanUse(WeiTuoChichangPersonalCapital capital) {
		return capital.canUse;
	}

	public static TextView getTotalWorthValue(WeiTuoChichangPersonalCapital capital) {
		return capital.totalWorthValue;
	}

	public static TextView getTotalWorth(WeiTuoChichangPersonalCapital capital) {
		return capital.totalWorth;
	}

	/**
	 * Works only after inflation, because findViewById finds children only then; it is called from
	 * onFinishInflate. The three buttons must exist in the layout, or setOnClickListener throws.
	 */
	private void initViews() {
		rmbButton = (Button) findViewById(R.id.rmb);
		rmbButton.setOnClickListener(this);
		hkButton = (Button) findViewById(R.id.hk);
		hkButton.setOnClickListener(this);
		dollarButton = (Button) findViewById(R.id.dollar);
		dollarButton.setOnClickListener(this);

		totalAssetValue = (TextView) findViewById(R.id.totalasset_value);
		totalAsset = (TextView) findViewById(R.id.totalasset);

		totalLoseWinValue = (TextView) findViewById(R.id.totallosewin_value);
		totalLoseWin = (TextView) findViewById(R.id.totallosewin);

		canUseValue = (TextView) findViewById(R.id.canuse_value);
		canUse = (TextView) findViewById(R.id.canuse);

		totalWorthValue = (TextView) findViewById(R.id.totalworth_value);
		totalWorth = (TextView) findViewById(R.id.totalworth);

		remainSumValue = (TextView) findViewById(R.id.remainsum_value);
		remainSum = (TextView) findViewById(R.id.remainsum);

		canGetValue = (TextView) findViewById(R.id.canget_value);
		canGet = (TextView) findViewById(R.id.canget);

		frozenSumValue = (TextView) findViewById(R.id.frozensum_value);
		frozenSum = (TextView) findViewById(R.id.frozensum);
		// On failure the stack trace is printed and instanceId keeps its default 0, which later
		// requests still send.
		try {
			instanceId = InstanceRegistry.obtainInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		int rmb = R.id.rmb;
		int hk = R.id.hk;
		int dollar = R.id.dollar;
		// Each button first sends a refresh for its currency and then relabels; the figures arrive
		// later through receive. Clicks from other views do nothing.
		if (v.getId() == rmb) {
			requestByRefresh(rmbType);
			updateCurrencyLabel(rmb, rmbSymbol);
		} else if (v.getId() == hk) {
			requestByRefresh(hkType);
			updateCurrencyLabel(hk, hkSymbol);
		} else if (v.getId() == dollar) {
			requestByRefresh(dollarType);
			updateCurrencyLabel(dollar, dollarSymbol);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onFinishInflate() {
		// Views are bound before super.onFinishInflate so they exist by the time the rest of
		// inflation finishes.
		initViews();
		super.onFinishInflate();
	}

	public int OnNotifyProcess(String text) {
		return 0;
	}

	/**
	 * True only for text that parses to exactly -1, such as "-1" or "-1.00". Null, "abc" and "0"
	 * all give false, so those values are shown.
	 */
	public boolean isUselessData(String data) {
		if (data != null) {
			try {
				double d = Double.parseDouble(data);
				if (d == -1) {
					return true;
				}
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return false;
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {
		RuntimeParamHolder runtimeParamHolder = AccountManager.getInstance().getRuntimeParamHolder();
		// With no current stock nothing is sent; otherwise a page request for that stock's name
		// and code is built and sent.
		if (runtimeParamHolder.getCurrentStockInfo() == null) {
		} else {
			StockInfo mCurrentStockInfo = runtimeParamHolder.getCurrentStockInfo();
			// 请求当前个股的数据
			ParamRequest indexPageRequest = new ParamRequest(1, 2607,
					(byte) 1, 0);
			IndexPayload qpayload = new IndexPayload(
					mCurrentStockInfo.getName(), mCurrentStockInfo.getCode());
			// The second page id depends on whether the runtime holder reports a secondary page.
			if (runtimeParamHolder.isSecondaryPage()) {
				qpayload.setPageIds(2607, 2682);
			} else {
				qpayload.setPageIds(2607, 2604);
			}
			EQGotoParam qr = new EQGotoParam(21, qpayload);
			indexPageRequest.addParam(qr);
			// 发送请求
			RequestSender.sendParamRequest(indexPageRequest);
		}
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		// Releases the id obtained in initViews so the registry stops routing replies here.
		InstanceRegistry.release(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {

	}

	@Override
	public void receive(StuffBaseStruct response) {
		// Only QuoteMessage replies update the panel; any other type is dropped.
		if (response instanceof QuoteMessage) {
			
			// View updates are posted so they run on the view's message queue rather than in the
			// receive call.
			post(new QuoteUpdateTask(this, response));
			
		}

	}
	
	@Override
	public void request() {
		// The first load always asks for the RMB figures, even if another currency was chosen
		// earlier.
		requestByRefresh(rmbType);
	}

	public void requestByRefresh(String requestPostFix) {
		// For example, "2" gives "ctrlcount=1\nctrlid_0=1021\nctrlvalue_0=2".
		String request = requestPrefix + requestPostFix;
		RequestSender.sendRefreshRequest(2605, 20513, instanceId, request);
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}
	

	/**
	 * 币种切换后，把各项标签的币种符号改为所选币种，如“总资产(HK$)”
	 */
	static class CurrencyUpdateTask implements Runnable {
		private final WeiTuoChichangPersonalCapital capital;
		private final String symbol;

		CurrencyUpdateTask(WeiTuoChichangPersonalCapital capital, String symbol) {
			this.capital = capital;
			this.symbol = symbol;
		}

		@Override
		public void run() {
			// Same seven labels, in the same order, as in QuoteUpdateTask.
			TextView[] labels = { getRemainSum(capital), getCanGet(capital), getFrozenSum(capital),
					getTotalAsset(capital), getTotalLoseWin(capital), getCanUse(capital),
					getTotalWorth(capital) };
			for (TextView label : labels) {
				String text = label.getText().toString();
				// Everything from the first '(' on is cut so that repeated switches replace the
				// suffix: "总资产(￥)" becomes "总资产", then "总资产(HK$)". A label with no '(' just gets
				// the suffix appended.
				int start = text.indexOf('(');
				if (start >= 0) {
					text = text.substring(0, start);
				}
				label.setText(text + "(" + symbol + ")");
			}
		}
	}

	/**
	 * 在界面线程把资金数据包中的各项填入；值为 -1 的项连同标签一起隐藏
	 */
	static class QuoteUpdateTask implements Runnable {
		/** 可用余额、可取金额、冻结金额、总资产、浮动盈亏、可用资金、最新市值 */
		private static final int[] CTRL_IDS = { 36622, 36623, 36624, 36628, 36629, 36625, 36626 };
		private final WeiTuoChichangPersonalCapital capital;
		private final StuffBaseStruct response;

		QuoteUpdateTask(WeiTuoChichangPersonalCapital capital, StuffBaseStruct response) {
			this.capital = capital;
			this.response = response;
		}

		@Override
		public void run() {
			QuoteMessage message = (QuoteMessage) response;
			// The value and label arrays are index-aligned with CTRL_IDS; reordering one means
			// reordering all three.
			TextView[] values = { getRemainSumValue(capital), getCanGetValue(capital),
					getFrozenSumValue(capital), getTotalAssetValue(capital),
					getTotalLoseWinValue(capital), getCanUseValue(capital),
					getTotalWorthValue(capital) };
			TextView[] labels = { getRemainSum(capital), getCanGet(capital), getFrozenSum(capital),
					getTotalAsset(capital), getTotalLoseWin(capital), getCanUse(capital),
					getTotalWorth(capital) };
			for (int i = 0; i < CTRL_IDS.length; i++) {
				String value = message.getValue(CTRL_IDS[i]);
				// A field missing from this message leaves its views as they were, visible or
				// hidden.
				if (value == null) {
					continue;
				}
				// A -1 hides both the value and its label; a later message with a real value makes
				// them visible again.
				if (capital.isUselessData(value)) {
					values[i].setVisibility(View.GONE);
					labels[i].setVisibility(View.GONE);
				} else {
					values[i].setText(value);
					values[i].setVisibility(View.VISIBLE);
					labels[i].setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
