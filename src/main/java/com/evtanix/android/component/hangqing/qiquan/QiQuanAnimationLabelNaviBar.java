/*
 * Navigation bar that wraps a QiQuanAnimationLabel with back and search buttons and follows the
 * Component lifecycle. On each foreground it reloads the label's list from the title-label struct
 * held by the middleware. It then selects the stock received through parseRuntimeParam, adding it
 * if absent, or keeps the label's current index when no stock was received. It finishes by copying
 * the app title bar's background and theme drawables. displayState records the lifecycle phase, so
 * a stock that arrives while the bar is in the foreground is shown at once, and removal clears the
 * label only after the bar has been shown.
 */
package com.evtanix.android.component.hangqing.qiquan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.CbasTracker;
import unnamed.RuntimeParam;
import unnamed.TitleLabelListStruct;

public class QiQuanAnimationLabelNaviBar extends RelativeLayout implements
		View.OnClickListener, Component {
	public EQBasicStockInfo stockInfo;
	public QiQuanAnimationLabel animationLabel;

	public ImageView searchButton;
	public ImageView backButton;
	/**
	 * 3 after onForeground, 2 after onBackground, 4 after onRemove; it starts at 0 until the first
	 * callback.
	 */
	public int displayState;
	public TitleLabelListStruct titleListStruct;

	public QiQuanAnimationLabelNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public QiQuanAnimationLabelNaviBar(Context context) {
		  super(context);
	}


	public QiQuanAnimationLabelNaviBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {

	}
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		animationLabel = (QiQuanAnimationLabel)findViewById(R.id.navi_animation_label);
		// Starting with empty lists and index -1 keeps the label's list reads from hitting null
		// before the first onForeground.
		animationLabel.initStockListInfo(null, null, null, -1);
		
		
		searchButton = (ImageView) this.findViewById(R.id.navi_title_right);
		backButton = (ImageView) this.findViewById(R.id.backButton);
		searchButton.setOnClickListener(this);

		backButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// Back is matched by reference and search by view id; both log an event before dispatching
		// the action.
		if (view == backButton) {
			CbasTracker.logEventWithToggle("fanhui", true);
			EQAction eqAction = new EQBackAction(1);
			MiddlewareProxy.executorAction(eqAction);
		} else if (view.getId() == R.id.navi_title_right) {
			CbasTracker.logEventWithPageId("sousuo", 2299, true);
			// The search event and the goto action both use frame id 2299.
			EQAction eqActionSearch = new EQGotoFrameAction(1, 2299);

			MiddlewareProxy.executorAction(eqActionSearch);

		}
	}

	@Override
	public void onForeground() {
		displayState = 3;
		// The list is reloaded before the stock is looked up, so the lookup and any insertion act
		// on the current middleware list.
		notifyAnimationLabelInit();
		if (stockInfo != null) {
			setAnimationLabelIndex(stockInfo.mStockCode, stockInfo.mStockName, stockInfo.mMarket);
		} else {
			setDefaultAnimationLabelIndex();
		}
		setBgRes();
	}
	
	private void setBgRes() {
		// Reuses the title bar's background drawable object rather than a themed resource.
		if (MiddlewareProxy.getTitleBar() != null&&MiddlewareProxy.getTitleBar().getView()!=null){
			setBackgroundDrawable(MiddlewareProxy.getTitleBar().getView().getBackground());
		}
		if(backButton!=null){
			backButton.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.titlebar_item_bg));
			backButton.setImageResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.titlebar_back_normal_img));
		}
		if(searchButton!=null){
			searchButton.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.titlebar_item_bg));
			searchButton.setImageResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.title_bar_search_normal));
		}
	}

	@Override
	public void onBackground() {
		displayState = 2;
	}

	@Override
	public void onRemove() {
		// Clears the label text only if the bar reached foreground or background; a bar removed
		// before ever being shown leaves it as is.
		if (displayState == 3 || displayState == 2) {
			animationLabel.clearLabel();
		}
		displayState = 4;
	}

	@Override
	public int OnNotifyProcess(String notifyName) {
		return 0;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
		// Only value types 1 and 21 carry an EQBasicStockInfo; other types keep the previous
		// stockInfo.
		if (runtimeParam != null
				&& (runtimeParam.getValueType() == 1 || runtimeParam
						.getValueType() == 21)) {
			stockInfo = (EQBasicStockInfo) runtimeParam.getValue();
		}
		// When isStockNameValiable reports false, the code stands in for the name so
		// setAnimationLabelIndex does not return early on a null name.
		if (stockInfo != null
				&& stockInfo.mStockCode != null
				&& !(stockInfo.isStockNameValiable())) {
			stockInfo.mStockName = stockInfo.mStockCode;
		}

		// Applied at once only while in the foreground; otherwise the next onForeground applies
		// the stored stockInfo.
		if (displayState == 3 && stockInfo != null) {
			setAnimationLabelIndex(stockInfo.mStockCode, stockInfo.mStockName, stockInfo.mMarket);
		}
	}
	/**
	 * set animation label stock index according to the select stock 
	 * @param stockCode selectStockCode
	 * @param stockName selectStockName
	 */
	public void setAnimationLabelIndex(String stockCode, String stockName, String market) {
		// Missing code or name leaves the label unchanged.
		if (stockCode == null || stockName == null) {
			return;
		}
		
		int index = animationLabel.getStockIndex(stockCode, market);
		// If the stock is not in the list, insert replaces the whole list with this single stock
		// at index 0, so the arrows disappear.
		if (index == -1) {
			index = animationLabel.insert(stockName, stockCode, market);
		}
		animationLabel.showStockName(index);
		
		
	}
	/**
	 * set animation label's default index () 
	 */
	public void setDefaultAnimationLabelIndex() {
		
		// -1 tells showStockName to keep the label's current index.
		animationLabel.showStockName(-1);
	}
	/**
	 * reset animation label StockListInfo
	 */
	public void notifyAnimationLabelInit() {
		titleListStruct = MiddlewareProxy.getTitleLabelListStruct();
		// Without a middleware struct the label falls back to empty lists and index -1.
		if(titleListStruct!=null){
			animationLabel.initStockListInfo(
					titleListStruct.getCodes(),
					titleListStruct.getNames(),
					titleListStruct.getExtraValues(),
					titleListStruct.getIndex()
					);
		}else{
			animationLabel.initStockListInfo(null, null, null, -1);
		}
		
	}

	@Override
	public void onActivity() {
	}

}
