/*
 * Shows the details of one microloan contract and sends the user on to follow-up pages. After
 * inflation, initView looks up eight two-column rows plus several standalone text views and
 * buttons. parseRuntimeParam then fills them from a LoanRow passed in the runtime parameter, using
 * getPartRedStr to show some values in red, and builds a MicroLoanRepayListItem from the same row.
 * The contract number and that item are kept in fields and read later by onClick, which picks a
 * target frame by view id and hands a goto action to MiddlewareProxy. The other Component
 * callbacks do nothing.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.MicroLoanRepayListItem;
import unnamed.RuntimeParam;

public class WeituoMicroloanDqhtXq extends LinearLayout implements
		Component,View.OnClickListener {

	/**
	 * Contract number from the last parsed LoanRow. It is null until parseRuntimeParam has run,
	 * and onClick sends it as the default goto parameter.
	 */
	public String hybm;
	/**
	 * Each row layout holds two TextViews with the same child ids, item1 and item2, so each value
	 * is looked up inside its row rather than on the whole view.
	 */
	public LinearLayout row1Lv;
	public LinearLayout row2Lv;
	public LinearLayout row3Lv;
	public LinearLayout row4Lv;
	public LinearLayout row5Lv;
	public LinearLayout row6Lv;
	public LinearLayout row7Lv;
	public LinearLayout row8Lv;

	public TextView hybhView;
	public TextView cpmcView;
	public TextView gpmcView;
	public TextView gpdmView;
	public TextView jkrqView;
	public TextView hkrqView;
	public TextView zyslView; //质押数量
	public TextView jkllView; //借款利率
	public TextView jkjeView; //借款金额
	public TextView hkjeView; //还款金额
	public TextView dqyhjeView; //当前应还金额
	public TextView daoqilxView; //到期利息
	public TextView dangqianlxView; //当前利息
	public TextView hgslView; //红股数量
	public TextView hljeView; //红利金额
	public TextView yjlbView; //预警履保
	public TextView dqlbView; //当前履保
	public TextView zdlbView; //最低履保
	public TextView bczyView; //补充质押
	public Button hkBtn; //还款按钮
	public TextView bcxqView;
	public Button yqhkBtn; //逾期还款
	public Button bczyBtn; //补充质押按钮
	/**
	 * Built in parseRuntimeParam and passed to the repayment frame. It stays null if no loan row
	 * has arrived, and then the repay action carries no parameter.
	 */
	public MicroLoanRepayListItem microLoanRepayListItem;
	
	public WeituoMicroloanDqhtXq(Context context) {
		super(context);
	}

	public WeituoMicroloanDqhtXq(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void onRemove() {
		
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// Only value type 5 is handled, and a null parameter or any other type leaves every view
		// unchanged. The views are the ones initView found, so this must run after
		// onFinishInflate.
		if (param != null && param.getValueType() == 5){
			WeituoMicroloanDqhtC.LoanRow loanRow = (WeituoMicroloanDqhtC.LoanRow)param.getValue();
			if (loanRow != null) {
				hybm = loanRow.contractNo;
				// Labels are taken from menuStrs by index, so entries 0 to 18 must keep the same
				// order as these calls. A null LoanRow field is appended as the text null by Java
				// string concatenation.
				final String redStr = getPartRedStr(menuStrs[0], hybm);
				hybhView.setText(Html.fromHtml(redStr));
				cpmcView.setText(menuStrs[1]+loanRow.productName);
				gpmcView.setText(menuStrs[2]+loanRow.stockName);
				gpdmView.setText(menuStrs[3]+loanRow.stockCode);
				jkrqView.setText(menuStrs[4]+loanRow.loanDate);
				final String hkrq = getPartRedStr(menuStrs[5],loanRow.repayDate);
				hkrqView.setText(Html.fromHtml(hkrq));
				zyslView.setText(menuStrs[6]+loanRow.pledgeQty+"（股）");
				jkllView.setText(menuStrs[7]+loanRow.loanRate);
				jkjeView.setText(menuStrs[8]+loanRow.loanAmount);
				final String hkjebhStr = getPartRedStr(menuStrs[9],loanRow.repayAmount);
				hkjeView.setText(Html.fromHtml(hkjebhStr));
				final String dqyhStr = getPartRedStr(menuStrs[10],loanRow.dueRepayAmount);
				dqyhjeView.setText(Html.fromHtml(dqyhStr));
				daoqilxView.setText(menuStrs[11]+loanRow.expiryRate);
				dangqianlxView.setText(menuStrs[12]+loanRow.currentRate);
				hgslView.setText(menuStrs[13]+loanRow.repurchaseQty);
				hljeView.setText(menuStrs[14]+loanRow.interestAmount);
				yjlbView.setText(menuStrs[15]+loanRow.businessType);
				zdlbView.setText(menuStrs[16]+loanRow.designatedType);
				final String dqlbStr = getPartRedStr(menuStrs[17],loanRow.dueType);
				dqlbView.setText(Html.fromHtml(dqlbStr));
				bczyView.setText(menuStrs[18]+loanRow.supplementalCollateral);
				 //标识客户是否已逾期
				if (loanRow.overdueRepayment != null && loanRow.overdueRepayment.equals("1")) {
					yqhkBtn.setVisibility(View.VISIBLE);
				} else {
					yqhkBtn.setVisibility(View.GONE);
				}
				
				// Each call makes a fresh item that replaces any earlier one, copying only the
				// fields listed below.
				microLoanRepayListItem = new MicroLoanRepayListItem();
				microLoanRepayListItem.setContractNo(loanRow.contractNo);
				microLoanRepayListItem.setRepayDate(loanRow.repayDate);
				microLoanRepayListItem.setLoanDate(loanRow.loanDate);
				microLoanRepayListItem.setLoanAmount(loanRow.loanAmount);
				microLoanRepayListItem.setRepayAmount(loanRow.repayAmount);
				microLoanRepayListItem.setProductCode(loanRow.productCode);
				microLoanRepayListItem.setRelatedContractNo(loanRow.relatedContractNo);
				microLoanRepayListItem.setStockCode(loanRow.stockCode);
				microLoanRepayListItem.setRepayStatus(loanRow.repayStatus);
				
			}
		}
		
	}
	/**
	 * Appends the label and then the value wrapped in a red font tag, for rendering with
	 * Html.fromHtml. For example, label 合约编号： and value A1 give 合约编号：<font
	 * color='#FF0000'>A1</font>.
	 */
	private String getPartRedStr(String staticStr,String spanStr) {
		StringBuffer resultStr = new StringBuffer();
		resultStr.append(staticStr);
		resultStr.append(new StringBuilder("<font color='#FF0000'>")
		.append(spanStr).append("</font>").toString());
		return resultStr.toString();
	}
	
	private void initView() {
		// Each row is found first and its children after it, because every row reuses the item1
		// and item2 ids. A global lookup of those ids would return only the first match.
		row1Lv = (LinearLayout)findViewById(R.id.microloan_hyxq_row1);
		hybhView = (TextView)row1Lv.findViewById(R.id.mocroloan_hyxq_item1);
		cpmcView =  (TextView)row1Lv.findViewById(R.id.mocroloan_hyxq_item2);
		row2Lv = (LinearLayout)findViewById(R.id.microloan_hyxq_row2);
		gpmcView = (TextView)row2Lv.findViewById(R.id.mocroloan_hyxq_item1);
		gpdmView = (TextView)row2Lv.findViewById(R.id.mocroloan_hyxq_item2);
		
		row3Lv = (LinearLayout)findViewById(R.id.microloan_hyxq_row3);
		jkrqView = (TextView)row3Lv.findViewById(R.id.mocroloan_hyxq_item1);
		hkrqView = (TextView)row3Lv.findViewById(R.id.mocroloan_hyxq_item2);
		
		row4Lv = (LinearLayout)findViewById(R.id.microloan_hyxq_row4);
		zyslView = (TextView)row4Lv.findViewById(R.id.mocroloan_hyxq_item1);
		jkllView = (TextView)row4Lv.findViewById(R.id.mocroloan_hyxq_item2);
		
		row5Lv = (LinearLayout)findViewById(R.id.microloan_hyxq_row5);
		jkjeView = (TextView)row5Lv.findViewById(R.id.mocroloan_hyxq_item1);
		hkjeView = (TextView)row5Lv.findViewById(R.id.mocroloan_hyxq_item2);
		// dqyhjeView, dqlbView, bczyView and bcxqView sit outside the rows, so they are found on
		// the whole layout.
		dqyhjeView = (TextView)findViewById(R.id.microloan_hyxq_dqyjje);
		
		row6Lv = (LinearLayout)findViewById(R.id.microloan_hyxq_row6);
		daoqilxView = (TextView)row6Lv.findViewById(R.id.mocroloan_hyxq_item1);
		dangqianlxView = (TextView)row6Lv.findViewById(R.id.mocroloan_hyxq_item2);
		
		row7Lv = (LinearLayout)findViewById(R.id.microloan_hyxq_row7);
		hgslView = (TextView)row7Lv.findViewById(R.id.mocroloan_hyxq_item1);
		hljeView = (TextView)row7Lv.findViewById(R.id.mocroloan_hyxq_item2);
		
		row8Lv = (LinearLayout)findViewById(R.id.microloan_hyxq_row8);
		yjlbView = (TextView)row8Lv.findViewById(R.id.mocroloan_hyxq_item1);
		zdlbView  = (TextView)row8Lv.findViewById(R.id.mocroloan_hyxq_item2);
		dqlbView = (TextView)findViewById(R.id.microloan_hyxq_dqlb);
		bczyView = (TextView)findViewById(R.id.microloan_hyxq_bczy);
		bcxqView = (TextView)findViewById(R.id.microloan_hyxq_bcxq);
		// setFlags replaces all paint flags with underline alone, so anti-aliasing is switched
		// back on afterwards to keep the text smooth while it looks like a link.
		bcxqView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		bcxqView.getPaint().setAntiAlias(true);//抗锯齿
		bcxqView.setOnClickListener(this);
		
		hkBtn = (Button)findViewById(R.id.microloan_hyxq_hk_btn);
		hkBtn.setOnClickListener(this);
		yqhkBtn = (Button)findViewById(R.id.microloan_hyxq_yqhk_btn);
		yqhkBtn.setOnClickListener(this);
		bczyBtn = (Button)findViewById(R.id.microloan_hyxq_bczy_btn);
		bczyBtn.setOnClickListener(this);
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
		
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// initView must run here, after super, because the child views can only be found once
		// inflation has finished.
		initView();
	}

	public static final String[] menuStrs = {"合约编号：","产品名称：",
											"股票名称：","股票代码：",
											"借款日期：","还款日期：",
											"质押数量：","借款利率：",
											"借款金额：","还款金额：",
											"当前应还金额：","到期利息：",
											"当前利息：","红股数量：",
											"红利金额：","预警履保：",
											"最低履保：","当前履保：",
											"补充质押："};


	@Override
	public void onClick(View v) {
		// By default there is no action, and the parameter is type 12 carrying the contract
		// number. Each branch below picks its own frame and may replace the parameter.
		EQGotoFrameAction action= null;
		EQGotoParam param = new EQGotoParam(12,hybm);
		final int viewid = v.getId();
		if (viewid == R.id.microloan_hyxq_hk_btn) {
			// 跳转到贷款还款页面 3446
			action = new EQGotoFrameAction(0, 3446);
			// If no repay item was built, the repay action is sent with no parameter at all.
			if (null != microLoanRepayListItem) {
				param = new EQGotoParam(12, microLoanRepayListItem);
				action.setParam(param);
			}
		} else if (viewid == R.id.microloan_hyxq_yqhk_btn) {
			//逾期还款 3429
			action = new EQGotoFrameAction(0, 3429);
			action.setParam(param);
		} else if (viewid == R.id.microloan_hyxq_bczy_btn) {
			//补充质押 3412
			action = new EQGotoFrameAction(0, 3412);
			action.setParam(param);
		} else if (viewid == R.id.microloan_hyxq_bcxq) {
			// The bcxq link sends the contract number with type 5 instead of 12.
			param = new EQGotoParam(5,hybm);
			action = new EQGotoFrameAction(0,
					3445);
			action.setParam(param);
		}
		// A click on any view without a branch leaves action null, so nothing is executed.
		if (action != null) {
			MiddlewareProxy.executorAction(action);
		}
	}
}
