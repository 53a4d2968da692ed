/*
 * A bar of price-view buttons whose selection can be set by runtime parameters or by clicks, with
 * registered ButtonTitleListeners told of each new index. A type 21 parameter finds the button
 * whose data id matches and clicks it. A type 5 parameter maps page ids to indexes 0..3 and
 * notifies listeners, and a type 34 parameter sets the focus directly. For two data ids, a click
 * from a missing account or an account with isMtUser true is consumed and a refresh request is
 * sent instead. That request is delayed one second unless the lifecycle callbacks have set
 * priceState to 3.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evtanix.android.view.ButtonBar;

import java.util.ArrayList;

import unnamed.PageLifecycle;
import unnamed.PriceState;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import unnamed.DelayedRequest;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.IndexPayload;
import unnamed.RequestSender;
import unnamed.ButtonTitleListener;

/**
 * <p>Title: 股票现价的切换按钮</p>
 */
public class GGPriceButtonBar extends ButtonBar implements PageLifecycle {

	/**
	 * Used only to post RefreshRunnable with a delay; its handleMessage does nothing.
	 */
	private ButtonBarHandler handler = null;
	/**
	 * state becomes 3 after onForeground, 2 after onBackground and 4 after onRemove; createButtons
	 * compares it with 3.
	 */
	private PriceState priceState;

	public GGPriceButtonBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadButtonsFromConfig();
	}

	public GGPriceButtonBar(Context context) {
		super(context);
		loadButtonsFromConfig();
	}

	private void loadButtonsFromConfig() {
		handler = new ButtonBarHandler(this);
		priceState = new PriceState();
	}

	public int OnNotifyProcess(String param) {
		return 0;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if ((param != null) && (param.getType() == 21)) {
			IndexPayload payload = (IndexPayload) param.getValue();
			if (payload != null) {
				// 根据DataID选中按钮
				focusByDataId(payload);
			}
		}
		if (param == null) {
			return;
		}
		if(param.getType()==5){	//更改按钮同时更改标题
	      	   	// The value must be an Integer. For example, 2659 becomes 0 and 2948 becomes 2,
	      	   	// while values matching no case, such as 1, are used unchanged as the index.
	      	   	focusIndex = ((Integer)param.getValue()).intValue();  
        		if(focusIndex == 2648||focusIndex == 2659){
        			focusIndex = 0;
        		}else if(focusIndex == 2665||focusIndex == 2660){
        			focusIndex = 1;
        		}else if(focusIndex == 2666||focusIndex == 2661||focusIndex == 2948){
        			focusIndex = 2;
        		}else if(focusIndex == 2667){
        			focusIndex = 3;
        		}
        		// Listeners hear the index before the button focus moves.
        		if(titleChangeListeners != null && titleChangeListeners.size() > 0){
        			for(ButtonTitleListener listener : (ArrayList<ButtonTitleListener>) titleChangeListeners){
        				listener.changeTitle(focusIndex);
        			}
        		}
        		setButtonFocus(focusIndex);  
	      }else if(param.getType() == 34){//将按钮设置成选中状态
	    	  Object focusIndexObj = param.getValue();
	    	  if(focusIndexObj instanceof Integer){
	    		  focusIndex = ((Integer)focusIndexObj).intValue();
	    		  setButtonFocus(focusIndex);  
	    	  }else{
	    		  // A non-Integer value is not ignored; the exception reaches the caller.
	    		  throw new ClassCastException("The index's value is not Integer");
	    	  }
	      }
	}

	private void focusByDataId(IndexPayload payload) {
		int dataId = payload.getDataId();
		/* 查找对应的dataid索引 */
		int focusIndex = -1;
		// dataIdList comes from ButtonBar, and the first match wins. With no match, the selection
		// is left unchanged.
		for (int i = 0, count = dataIdList.size(); i < count; i++) {
			if (dataId == dataIdList.get(i)) {
				focusIndex = i;
				break;
			}
		}
		/* 找到dataid, 就点击对应按钮 */
		if (focusIndex != -1) {
			// Going through onClick applies the same account check and listener calls as a real
			// tap.
			onClick((Button) buttonList.get(focusIndex));
		}
	}

	@Override
	public void onClick(View v) {
		Button clickButton = (Button) v;
		int focusIndex = buttonList.indexOf(clickButton);
		int dataId = getDataId(focusIndex);
		// For these data ids, a missing account state or isMtUser true consumes the click:
		// listeners are not called and super.onClick does not run.
		if(dataId == 1277 || dataId == 2813){
			UserInfo state = RequestSender.getAccountState();
			if(state == null || state.isMtUser()){
				createButtons();
				return;
			}
		}
		if(titleChangeListeners != null && titleChangeListeners.size() > 0){
			for(ButtonTitleListener listener : (ArrayList<ButtonTitleListener>) titleChangeListeners){
				listener.changeTitle(focusIndex);
			}
		}
		// Base-class handling runs only after the listeners have the new index.
		super.onClick(v);  
	}
	
	/**
	 * 静态入口，供外部类发送刷新请求
	 */
	public static void refresh(GGPriceButtonBar buttonBar) {
		buttonBar.sendRefreshRequest();
	}

	private void createButtons() {
		// 页面未处于前台时延迟1秒后再发送
		if (priceState.state != 3){
			handler.postDelayed(new RefreshRunnable(this), 1000);
		}
		else {
			sendRefreshRequest();
		}
	}

	/**
	 * 生成并发送请求.
	 */
	private void sendRefreshRequest() {
		EQGotoParam reqParam = new EQGotoParam(25, null);
		EQAction request = new DelayedRequest(1, 0, false);
		request.setParam(reqParam);
		/* 发送请求 */
		RequestSender.sendRequest(request);
	}

	@Override
	public void lock() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {
		priceState.state = 2;
	}

	@Override
	public void onForeground() {
		priceState.state = 3;
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		priceState.state=4;
	}

	@Override
	public void unlock() {

	}
	private int focusIndex = 0;
	private ArrayList titleChangeListeners;
	/**
	 * 添加切换标题的监听器
	 * @param listener
	 */
	public void addChengeTitleListrner(ButtonTitleListener listener){
		// Created on first add. The same listener can be added twice and is then called twice, and
		// one remove drops only one occurrence.
		if(titleChangeListeners == null){
			titleChangeListeners = new ArrayList();
		}
		titleChangeListeners.add(listener);
	}
	/**
	 * 移除切换标题的监听器
	 * @param listener
	 */
	public void removeChengeTitleListrner(ButtonTitleListener listener){
		if(titleChangeListeners != null){
			titleChangeListeners.remove(listener);
		}
	}

	/**
	 * Handler of the bar; only used to post the delayed refresh.
	 */
	public static class ButtonBarHandler extends Handler {
		private final GGPriceButtonBar buttonBar;

		public ButtonBarHandler(GGPriceButtonBar buttonBar) {
			this.buttonBar = buttonBar;
		}

		@Override
		public void handleMessage(Message msg) {
		}
	}

	/**
	 * Sends the delayed refresh request of the bar.
	 */
	public static class RefreshRunnable implements Runnable {
		private final GGPriceButtonBar buttonBar;

		public RefreshRunnable(GGPriceButtonBar buttonBar) {
			this.buttonBar = buttonBar;
		}

		@Override
		public void run() {
			refresh(buttonBar);
		}
	}
}
