/*
 * Hosts a news group view as a page component and relays page events to it. Once the page is
 * inflated, onPageFinishInflate looks up the child NewsGroup. After that, background, foreground,
 * remove and runtime-parameter events are passed on to it. The runtime parameter also sets the
 * title-bar text and the zero-based column index used to extend the component id.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.ComponentLifecycle2;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class NewsColumnLm extends LinearLayout implements Component, ComponentContainer, ComponentLifecycle2 {
	
	public NewsGroup newsGroup;
	/**
	 * Zero-based column index; stays -1 until a NewsItem parameter arrives.
	 */
	public int mColumnLmPosition = -1;
	public String titleString;
	
	public NewsColumnLm(Context context) {
		super(context);
	}

	public NewsColumnLm(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public int OnNotifyProcess(String message) {
		return 0;
	}
	
	private void init() {
		// Runs only from onPageFinishInflate, so newsGroup stays null until inflation finishes.
		newsGroup = (NewsGroup) findViewById(R.id.news_group);
	}
	
	@Override
	public boolean getBottomVisiable() {
		return false;
	}
	
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct tsStruct = new TitleStruct();
		View middleView = TitleBarViewBuilder.buildMiddleTextView(getContext(), titleString);
		tsStruct.setMiddleView(middleView);
		return tsStruct;
	}
	
	@Override
	public void lock() {
		
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void onComponentContainerBackground() {
		
	}

	@Override
	public void onComponentContainerForeground() {
		
	}

	@Override
	public void onComponentContainerRemove() {
		
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public String onComponentCreateCbasId(String cbasId) {
		// For a third column, an id "news" becomes "news_" plus the slug at index 2; before any
		// parameter arrives, the slug is looked up for -1.
		cbasId += "_" + NewsColumn.NewsItem.getCategorySlug(mColumnLmPosition);
		return cbasId;
	}

	@Override
	public void onBackground() {
		if(newsGroup != null){
			newsGroup.onBackground();
		}
	}

	@Override
	public void onForeground() {
		if(newsGroup != null){
			newsGroup.onForeground();
		}
	}
	
	@Override
	public void onPageFinishInflate(HXUIController controller) {
		init();
	}

	@Override
	public void onRemove() {
		if(newsGroup != null){
			newsGroup.onRemove();
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam data) {
		Object value = data.getValue();
		if(value instanceof NewsColumn.NewsItem) {
			NewsColumn.NewsItem item = (NewsColumn.NewsItem)value;
			titleString = item.getTitle().trim();
			// Item positions are one-based: position 3 becomes index 2.
			mColumnLmPosition = item.getPosition() - 1;
			
			// A parameter that arrives before inflation finishes is not passed to the group.
			if(newsGroup != null){
				newsGroup.parseRuntimeParam(data);
			}
		}
		
	}

}
