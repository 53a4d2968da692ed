/*
 * A tab bar that can require login before switching tabs: selecting item index 1277 or 2813 with
 * no user info, or with a user for which isMtUser() is true, opens the login screen instead of
 * switching. The lifecycle callbacks record the display state in uiDisplayState. goToLogin reads
 * that state to choose between navigating at once and posting a delayed navigation through the
 * handler. parseRuntimeParam picks the focused tab from incoming parameters: a tech-stock
 * controller id matched against item linkIds, a frame id mapped to a tab position, or a raw index.
 */
package com.evtanix.android.weituo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.evtanix.android.ui.Component;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.lib.hxui.widget.buttonbar.HXUIButtonBar;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.RuntimeParam;
import unnamed.UiDisplayState;

public class WeiTuoButtonBar extends HXUIButtonBar implements Component{

	public ButtonBarHandler handle = null;
	public int defaultIndex = 0;
	public UiDisplayState uiDisplayState;

	public WeiTuoButtonBar(Context context) {
		super(context);
		init();
	}

	public WeiTuoButtonBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		handle = new ButtonBarHandler();
		uiDisplayState = new UiDisplayState();
	}

	@Override
	public boolean dispatchSelectedEvent(int index) {
		// Returning true consumes the selection, so the base class never switches to the gated
		// tab.
		if(index==1277||index==2813){
			UserInfo userInfo = MiddlewareProxy.getUserInfo();
			if(userInfo == null || userInfo.isMtUser()){
				goToLogin();
				return true;
			}
		}
		return super.dispatchSelectedEvent(index);
	}

	@Override
	public void onForeground() {
		// goToLogin compares the state against this value to decide whether to navigate
		// immediately.
		uiDisplayState.state = 3;
	}

	@Override
	public void onBackground() {
		uiDisplayState.state = 2;
	}

	@Override
	public void onRemove() {
		uiDisplayState.state = 4;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		if(arg0!=null){
			// The cast throws ClassCastException if a value of this type is not an
			// EQTechStockInfo.
			if(arg0.getValueType()==21){
				EQTechStockInfo eInfo = (EQTechStockInfo)arg0.getValue();
				if(eInfo!=null)
					handleTechStockInfo(eInfo);
			}
			// This check is a separate if, not an else-if, so one parameter can go through both
			// branches.
			if(arg0.getValueType() == 5){
					Object index = arg0.getValue();
					if (index instanceof MenuListViewWeituo.MenuItemData) {
						defaultIndex =((MenuListViewWeituo.MenuItemData) index).frameId;
					} else if(index instanceof Integer) {
						defaultIndex = ((Integer) index);
					}
					
					// map frame ids to tab positions
					if(defaultIndex == 2648 || defaultIndex ==2659||defaultIndex == 3603){
						defaultIndex = 0;
					}else if(defaultIndex == 2665||defaultIndex == 2660||defaultIndex == 3604) {
						defaultIndex = 1;
					}else if(defaultIndex == 2666||defaultIndex == 2661||defaultIndex == 2948||defaultIndex == 3605) {
						defaultIndex = 2;
					}else if(defaultIndex == 2667) {
						defaultIndex = 3;
					}
					
					setButtonFocus(defaultIndex);
			}else if(arg0.getValueType() == 60){
					Object obj = arg0.getValue();
					if(obj instanceof Integer){
						// Values of this type are used as positions without mapping. Any
						// non-Integer value throws.
						defaultIndex = (Integer)obj;
						setButtonFocus(defaultIndex);
					}else{
						throw new ClassCastException("The index's value is not Integer");
					}
			}
		}
	}

	private void handleTechStockInfo(EQTechStockInfo eInfo){
		int frameID = eInfo.getControllerId();
		// The linear scan keeps the first item whose linkId equals the controller id. If no item
		// matches, index stays -1 and nothing is selected.
		int count = adapter.getCount();
		int index = -1;

		for (int i = 0; i < count; i++) {
			if(frameID == adapter.getItem(i).linkId){
				index = i;
				break;
			}
		}

		if(index!=-1){
			// Going through dispatchSelectedEvent means the login check also applies to these
			// selections.
			dispatchSelectedEvent(index);
		}
	}


	public class GotoLoginRunnable implements Runnable{
		@Override
		public void run(){
			subimtGotoAction();
		}
	}

	public class ButtonBarHandler extends Handler{
		@Override
		public void handleMessage(Message msg){

		}
	}

	private void goToLogin(){
		// When not in the foreground state, navigation is posted to run after 1000 ms. The state
		// is not checked again when it runs.
		if(uiDisplayState.state!=3){
			handle.postDelayed(new GotoLoginRunnable(), 1000);
		}else{
			subimtGotoAction();
		}
	}


	private void subimtGotoAction(){
		// Wraps destination 25 in a goto-activity action and hands it to the middleware executor.
		final int dest = 25;
		EQGotoParam param = new EQGotoParam(dest, null);
		EQAction action = new EQGotoActivityAction(1, 0, false);
		action.setParam(param);
		MiddlewareProxy.executorAction(action);
	}

	@Override
	public int OnNotifyProcess(String status) {
		return 0;
	}

	@Override
	public void onPageFinishInflate(HXUIController the_Owner) {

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
}
