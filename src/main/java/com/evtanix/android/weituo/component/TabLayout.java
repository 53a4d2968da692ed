/*
 * Builds a tab bar and a content area with three tabs and forwards page lifecycle calls to the
 * content area as numbered events. onFinishInflate wires the bar's clicks to the content view and
 * starts both on the index chosen by EventTracker. Foreground and activity calls reapply the bar
 * theme before forwarding. Background cancels a pending gotoRunnable, and removal scrolls the bar
 * back and clears the content. The notify, lock, runtime-param and receive callbacks do nothing.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.component.fenshitab.TabBar;
import com.evtanix.android.component.fenshitab.TabContentView;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TabInfo;
import unnamed.EventTracker;
import unnamed.StuffBaseStruct;

/**
 * 融资融券
 *  
 */
public class TabLayout extends LinearLayout implements Component,DataReceiver {
	public TabBar mTabBar;
	public TabContentView tabContentView;
	public static final String XINYONGGUFEN = "信用持仓";
	public static final String RONGZIFUZHAI = "融资负债";
	public static final String RONGQUANFUZHAI = "融券负债";
	
	public static final String BG_SELECTED = "bg_rzrq_chicang_selected";
	public static final String BG_UNSELECTED = "bg_rzrq_chicang_unselected";
	public static final String CBAS_XYCC = "xinyongchicang";
	public static final String CBAS_RZFZ = "rongzifuzhai";
	public static final String CBAS_RQFZ = "rongquanfuzhai";
	/**
	 * Task posted on this view; onBackground removes it from the queue and nulls it so it cannot
	 * run while the page is hidden.
	 */
	public Runnable gotoRunnable;
	
	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabLayout(Context context) {
		super(context);
	}

	@Override
	public int OnNotifyProcess(String notifyString) {
		return 0;
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
	}

	@Override
	public void onRemove() {
		// The bar is scrolled back and the content gets event 4 before clearAll empties it.
		mTabBar.scrollToOrigin();
		tabContentView.dispatchEvent(4);
		tabContentView.clearAll();
	}

	@Override
	public void onBackground() {		
		tabContentView.dispatchEvent(3);
		if (gotoRunnable != null) {
			removeCallbacks(gotoRunnable);	
			gotoRunnable = null;
		}
	}

	@Override
	public void onForeground() {
		initTabBarTheme();
		tabContentView.dispatchEvent(2);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
	}

	@Override
	public void request() {
		// A data request is passed on to the content view as event 10.
		tabContentView.dispatchEvent(10);
	}

	@Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTabBar = (TabBar) findViewById(R.id.tabbar);
        tabContentView = (TabContentView) findViewById(R.id.tabcontent);
        // The content view listens for tab clicks, so picking a tab switches the content shown.
        mTabBar.addTabClickListener(tabContentView);
        List<TabInfo> tabInfoList = new ArrayList<TabInfo>();
        TabInfo tabInfo = new TabInfo();
        tabInfo.setName(XINYONGGUFEN);
        tabInfo.setType("drawable");
        tabInfo.setSelectedBackground(BG_SELECTED);
        tabInfo.setUnselectedBackground(BG_UNSELECTED);
        tabInfo.setCbasKey(CBAS_XYCC);
        TabInfo tabInfo1 = new TabInfo();
        tabInfo1.setName(RONGZIFUZHAI);
        tabInfo1.setType("drawable");
        tabInfo1.setSelectedBackground(BG_SELECTED);
        tabInfo1.setUnselectedBackground(BG_UNSELECTED);
        tabInfo1.setCbasKey(CBAS_RZFZ);
        TabInfo tabInfo2 = new TabInfo();
        tabInfo2.setName(RONGQUANFUZHAI);
        tabInfo2.setType("drawable");
        tabInfo2.setSelectedBackground(BG_SELECTED);
        tabInfo2.setUnselectedBackground(BG_UNSELECTED);
        tabInfo2.setCbasKey(CBAS_RQFZ);
        tabInfoList.add(tabInfo);
        tabInfoList.add(tabInfo1);
        tabInfoList.add(tabInfo2);
        // The tab bar and the content both start on the tracked default index.
        int normalIndex = EventTracker.getDefaultIndex(tabInfoList);
        // No indicator is drawn; the three tabs show selection through the drawables named by
        // BG_SELECTED and BG_UNSELECTED.
        mTabBar.setDrawSelectIndicator(false);
        mTabBar.initViews(tabInfoList, normalIndex);
        // The same index goes to both views, so the highlighted tab matches the content shown
        // first.
        tabContentView.initView(tabInfoList, normalIndex, "" , "");
    }

    private void initTabBarTheme() {
    	mTabBar.initTheme();
    }
    
	@Override
	public void onActivity() {
		mTabBar.initTheme();
		tabContentView.dispatchEvent(5);
	}

	@Override
	public void receive(StuffBaseStruct arg0) {
	}
	
}
