/*
 * Shows a themed list of page entries and opens the chosen page through the middleware. After
 * inflation, initPageComponent reads two parallel resource arrays of titles and ids, wraps each
 * pair in a PageItem, and hands them to SxzlAdapter. An id of 0 marks a heading row: the adapter
 * draws it with a label layout and disables it. Any other id is a link row, and a tap on it sends
 * a goto-frame action carrying that id. initTheme sets colours on the list, so it needs
 * initPageComponent to have run first.
 */
package com.evtanix.android.component.xinan;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.RuntimeParam;

public class SxzlXinanFirstPage extends LinearLayout implements Component, View.OnClickListener, AdapterView.OnItemClickListener {

	public ListView firstPageLv;
	
	public SxzlAdapter sxzlAdapter;
	
	/**
	 * Parallel to sxzlPageName: entry i of each array describes the same row, and an id of 0 makes
	 * that row a heading rather than a link.
	 */
	public int[] sxzlPageId;
	
	public String[] sxzlPageName;
	

	public SxzlXinanFirstPage(Context context) {
		super(context);
	}

	public SxzlXinanFirstPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam data) {
	}

	@Override
	public int OnNotifyProcess(String msg) {
		return 0;
	}

	@Override
	public void onForeground() {
		initTheme();
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onRemove() {
	}
	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}
	
	/**
	 * initPageComponent must run before initTheme, because initTheme dereferences firstPageLv.
	 * onForeground also calls initTheme and relies on this having run first.
	 */
	@Override
	public void onPageFinishInflate(HXUIController hxuiController) {
		initPageComponent();
		initTheme();
	}

	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		firstPageLv.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
		firstPageLv.setDividerHeight(1);
		firstPageLv.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
		// Forces rows already on screen to redraw, so a theme change also reaches them and not
		// only rows created later.
		firstPageLv.invalidateViews();
	}
	
	public void initPageComponent() {
		firstPageLv = (ListView) findViewById(R.id.sxzl_firstpage_lv);
		firstPageLv.setOnItemClickListener(this);

		Resources rs = getContext().getResources();
		sxzlPageName = rs.getStringArray(R.array.sxzl_firstpage_title);
		sxzlPageId = rs.getIntArray(R.array.sxzl_firstpage_id);


		int size = sxzlPageName.length;
		PageItem[] pageItems = new PageItem[size];
		for (int i = 0; i < size; i++) {
			pageItems[i] = new PageItem(sxzlPageName[i], sxzlPageId[i]);
		}

		sxzlAdapter = new SxzlAdapter();
		sxzlAdapter.setItems(pageItems);
		firstPageLv.setAdapter(sxzlAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes straight into the adapter's list, since the adapter holds exactly
		// the rows shown.
		PageItem pageItem = (PageItem) sxzlAdapter.getItem(position);
		int pageid = pageItem.pageId;
		EQAction action = new EQGotoFrameAction(0, pageid);
		// Heading rows with id 0 are already disabled by isEnabled, and this check also skips
		// navigation for them. A row with id N sends EQGotoFrameAction(0, N) with EQGotoParam(5,
		// N).
		if (pageid != 0) {
			EQGotoParam param = new EQGotoParam(5, pageid);
			action.setParam(param);
			MiddlewareProxy.executorAction(action);
		}
	}
	
	/**
	 * 包含的页面项（页面标题，页面ID）
	 */
	public class PageItem {
		public PageItem(String title, int pageId) {
			this.title = title;
			this.pageId = pageId;
		}

		public String title;
		public int pageId;
	}
	
	public class SxzlAdapter extends BaseAdapter {

		/**
		 * setItems replaces this list as a whole rather than adding to it.
		 */
		public ArrayList<PageItem> firstPageList = new ArrayList<PageItem>();



		@Override
		public int getCount() {
			return firstPageList.size();
		}

		@Override
		public Object getItem(int position) {
			return firstPageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Returning false for id 0 keeps heading rows from being selected or clicked.
		 */
		@Override
		public boolean isEnabled(int position) {
			int pageid = firstPageList.get(position).pageId;
			return pageid != 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            PageItem pageItem = firstPageList.get(position);
			View view = null;
			// Heading rows and link rows use different layouts. A fresh view is inflated for every
			// position, so a recycled view of the wrong kind is never reused.
			if (pageItem.pageId == 0) {
				view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_teji_title_label, null);
				TextView titleText = (TextView) view.findViewById(R.id.teji_title_label);
				titleText.setText(pageItem.title);
				view.setTag(position+"");
			} else {	
				view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_kfsjj_firstpage_list_item, null);
				view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
				TextView menuName = (TextView) view.findViewById(R.id.kfsjj_menu_name);
				menuName.setText(pageItem.title);
				menuName.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
			}
			return view;
		}

		/**
		 * 添加item
		 * 
		 * @param pageItems
		 */
		public void setItems(PageItem[] pageItems) {
			// A null array leaves the current list in place and triggers no refresh.
			if (pageItems == null) {
				return;
			}
			ArrayList<PageItem> items = new ArrayList<PageItem>();
			for (int i = 0; i < pageItems.length; i++) {
				items.add(pageItems[i]);
			}

			// The new list is swapped in first, and then the ListView is told to redraw from it.
			firstPageList = items;
			notifyDataSetChanged();
		}
	}

	
}
