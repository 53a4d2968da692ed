/*
 * A title-bar label that holds three parallel lists (stock codes, names and market ids) plus the
 * position of the entry being shown. The left and right buttons, wired in onFinishInflate, step
 * that position with wrap-around. They then redraw the title, log a tracking event and dispatch a
 * goto-frame action for the selected stock to page focusPageId. The lists stay null until
 * initStockListInfo runs, so it must be called before clicks, insert, getStockIndex or
 * showStockName. Text changes are posted so they run on the view's UI thread.
 */
package com.evtanix.android.component.hangqing.qiquan;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.CbasTracker;
import unnamed.StringList;
import unnamed.TitleLabelListStruct;

public class QiQuanAnimationLabel extends LinearLayout implements View.OnClickListener {
	
	/**
	 * Entries at the same position in the three lists describe one stock; marketIdList may be
	 * shorter than the others.
	 */
	public StringList stockCodeList;
	public StringList stockNameList;
	public StringList marketIdList;
	public LinearLayout leftButton;
	public LinearLayout rightButton;
	public int index;
	/**
	 * Frame id used as the target of every goto action dispatched from onClick.
	 */
	public int focusPageId = 4002;
	public static final int NORMAL_COLOR = 0xFFFFFFFF;

	public LinearLayout stockTitle;
	public QiQuanAnimationLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	/**
	 * Arrows are worth showing only when there is more than one entry to cycle through.
	 */
	private boolean isValidForAnimation() {
		if (stockCodeList.size() > 1) {
			return true;
		}
		return false;
	}
	public QiQuanAnimationLabel(Context context){
		 super(context);
	}
	private void setArrowVisibility() {
		boolean valid = isValidForAnimation();
		if (!valid) {
			leftButton.setVisibility(GONE);
			rightButton.setVisibility(GONE);
		} else {
			leftButton.setVisibility(VISIBLE);
			rightButton.setVisibility(VISIBLE);
		}
	}
	
	public void clearLabel(){
		// The views are looked up immediately, so stockTitle must already be set by
		// onFinishInflate; only the text change is deferred.
		final TextView title = (TextView) stockTitle.findViewById(R.id.navi_title);
     	final TextView subTitle = (TextView) stockTitle.findViewById(R.id.al_viewfilpper_text2);
     	post(new Runnable(){
     		@Override
			public void run() {
     			title.setText("");
     			subTitle.setText("");
     		}
     	});
	}

	/**
	 * Built fresh on each call from the current fields and index.
	 */
	public TitleLabelListStruct getCurrentStruct() {
		TitleLabelListStruct l = new TitleLabelListStruct();
		l.setCodes(stockCodeList);
		l.setNames(stockNameList);
		l.setExtraValues(marketIdList);
		l.setIndex(index);
		return l;
	}

	/**
	 * Matches by code and market when the entry's market id is usable, otherwise by code alone;
	 * returns -1 when nothing matches. Entries beyond the end of marketIdList are matched by code
	 * alone.
	 */
	public int getStockIndex(String stockCode, String marketId){
		for(int i = 0, count = stockCodeList.size();i<count;i++){
			String code = (String) stockCodeList.get(i);
			String market = i < marketIdList.size() ? (String) marketIdList.get(i) : null;
			if(HexinUtils.isMarketIdAvailable(market)){
				if(code!=null && market!=null && TextUtils.equals(code, stockCode) && TextUtils.equals(market, marketId)){
					return i;
				}
			}else{
				if(code!=null&&TextUtils.equals(code, stockCode)){
					return i;
				}
			}
			
		}
		return -1;
	}

	public void initStockListInfo(StringList codeList, StringList nameList,
			StringList marketList, int index) {
		// If either the code list or the name list is null, all three are replaced with empty
		// lists, discarding any marketList passed in.
		if (codeList == null || nameList == null) {
			codeList = new StringList();
			nameList = new StringList();
			marketList = new StringList();
		}
		this.stockCodeList = codeList;
		this.stockNameList = nameList;
		// This guarantees marketIdList is never null after this call, which getStockIndex relies
		// on.
		if (marketList == null) {
			this.marketIdList = new StringList();
		} else {
			this.marketIdList = marketList;
		}
		this.index = index;
		setArrowVisibility();
	}

	/**
	 * Replaces everything with a single entry. index goes from -1 to 0, the entry is added at
	 * position 0, the method returns 0, and the arrows become hidden because the size is 1.
	 */
	public int insert(String stockName, String stockCode, String marketId) {
		stockCodeList.clear();
		stockNameList.clear();
		marketIdList.clear();
		index = -1;
		stockCodeList.add(stockCode, index + 1);
		stockNameList.add(stockName, index + 1);
		marketIdList.add(marketId, index + 1);
		index = index +1;
		setArrowVisibility();
		return index;
	}
	
	@Override
	public void onClick(View view) {
		if (stockCodeList.size() == 1) {
			return;
		}
		String cbasEntry = null;
		// Wraps at both ends. With 3 entries, right from index 2 gives 0, and left from index 0
		// gives 2.
		if (view.getId() == R.id.al_rightbutton) {
			if (index >= stockNameList.size() - 1) {
				index = 0;
			} else {
				index += 1;
			}
			cbasEntry = "qiehuanyou";
		} else if (view.getId() == R.id.al_leftbutton) {
			if (index <= 0) {
				index = stockNameList.size() - 1;
			} else {
				index -= 1;
			}
			cbasEntry = "qiehuanzuo";
		}
		// index is already updated here; the posted redraw sets it again to the same value.
		showStockName(index);
		if (cbasEntry != null)
			CbasTracker.logTitleBarEvent(cbasEntry);

		// The stock info is read from the newly selected position, so the goto action targets the
		// entry now shown.
		EQBasicStockInfo eqBasicStockInfo = new EQBasicStockInfo(
				stockNameList.getAt(index), stockCodeList.getAt(index),
				marketIdList.getAt(index));

		EQAction eqAction = new EQGotoFrameAction(1,
				focusPageId);
		EQGotoParam eqGotoParam = new EQGotoParam(1,
				eqBasicStockInfo);
		eqGotoParam.setUsedForAll();
		eqAction.setParam(eqGotoParam);
		MiddlewareProxy.executorAction(eqAction);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		leftButton = (LinearLayout) findViewById(R.id.al_leftbutton);
		rightButton = (LinearLayout) findViewById(R.id.al_rightbutton);
		if (leftButton != null) {
			leftButton.setOnClickListener(this);
		}
		if (rightButton != null) {
			rightButton.setOnClickListener(this);
		}

		// Container of the title and subtitle views that clearLabel and showStockName update.
		stockTitle = (LinearLayout) findViewById(R.id.al_viewfilpper);
	}
	/**
	 * -1 means "show the current index"; a position outside the lists (as -1 with no list loaded)
	 * shows nothing.
	 */
	public void showStockName(int index) {
		if (index == -1) {
			index = this.index;
		}
		if (index < 0 || index >= stockNameList.size()) {
			return;
		}
		final int i = index;
		final String stockName = (String) this.stockNameList.get(i);
		final String stockCode = (String) this.stockCodeList.get(i);
		final TextView title = (TextView) stockTitle.findViewById(R.id.navi_title);
     	final TextView subTitle = (TextView) stockTitle.findViewById(R.id.al_viewfilpper_text2);
		post( new Runnable(){
			@Override
			public void run(){
				// Because the runnable sets the field, a direct call such as showStockName(k) also
				// moves the current position, but only once the post runs.
				QiQuanAnimationLabel.this.index=i;
				// The update is skipped only when the code equals the subtitle text, the name
				// equals the title text, and the name is neither null nor "--". Any other case
				// rewrites both texts and resets their colour.
				if (stockCode == null|| !stockCode.equals(subTitle.getText().toString())
						|| stockName == null || stockName.equals("--") || !stockName
								.equals(title.getText()
										.toString())) {
					title.setText(stockName);
					subTitle.setText("T型报价");
					title.setTextColor(NORMAL_COLOR);
					subTitle.setTextColor(NORMAL_COLOR);
				}
			}
			
		});
		
		
	}
}
