/*
 * Builds a themed menu list from three parallel resource arrays (titles, ids, URLs) and turns taps
 * into frame navigation. onPageFinishInflate runs init, which wraps each index into a PageItem and
 * gives the list to the adapter. onForeground reapplies theme colours and relies on init having
 * already set lv. The adapter draws id 0 rows as non-clickable section headers and id -1 rows in a
 * lighter colour. Tapping a -1 row shows a coming-soon toast, while known ids become
 * EQGotoFrameAction calls handed to MiddlewareProxy.
 */
package com.evtanix.android.weituo.fjjj;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import unnamed.ToastUtil;

public class FJJJFirstPage extends LinearLayout implements Component, AdapterView.OnItemClickListener{
	public FJJJFirstPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FJJJFirstPage(Context context) {
		super(context);
	}

	public ListView lv;
	/**
	 * The three arrays are parallel lists indexed by title, so the id and URL arrays must be at
	 * least as long as the title array or the loop throws ArrayIndexOutOfBoundsException.
	 */
	private void init() {
		lv = (ListView) findViewById(R.id.fjjj_firstpage_lv);
		lv.setOnItemClickListener(this);
		
		Resources res = getContext().getResources();
		
		pageTitle = res.getStringArray(R.array.fjjj_fp_title);
		pageId = res.getIntArray(R.array.fjjj_fp_id);
		pageUrl = res.getStringArray(R.array.fjjj_fp_url);
		
		models = new PageItem[pageTitle.length];
		for (int i = 0; i < models.length; i++) {
			models[i] = new PageItem(pageTitle[i],pageId[i],pageUrl[i]);
		}
		
		adapter = new MyAdapter();
		adapter.setItems(models);
		lv.setAdapter(adapter);
	}
	
	/**
	 * Redraws the page background and a one-pixel divider from the current theme; the adapter
	 * refresh makes visible rows rebind, because getView reads theme colours on each call.
	 */
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		lv.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
				R.color.list_divide_color)));
		lv.setDividerHeight(1);
		
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	public class MyAdapter extends BaseAdapter {

		public ArrayList<PageItem> mlist = new ArrayList<FJJJFirstPage.PageItem>();

		/**
		 * Copies the items into a new list in array order, so a list position equals the index
		 * into models, which onItemClick relies on for the URL lookup; a null array leaves the
		 * current list in place.
		 */
		public void setItems(PageItem[] items) {
			if (items != null) {
				ArrayList<PageItem> modles = new ArrayList<FJJJFirstPage.PageItem>();
				for (int i = 0; i < items.length; i++) {
					modles.add(items[i]);
				}
				mlist = modles;
				notifyDataSetChanged();
			}
		}

		/**
		 * Rows with id 0 are section headers, and returning false keeps them from being selected
		 * or reaching onItemClick.
		 */
		public boolean isEnabled(int position) {
			PageItem item = mlist.get(position);
			if(item.pageId != 0){
				return true;
			}
			return false;
		}
		
		public int getCount() {
			return mlist.size();
		}

		public Object getItem(int position) {
			return mlist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			PageItem item = mlist.get(position);
			
			// Section headers use their own title-label layout, are inflated without a parent and
			// are tagged with their position as a string.
			if(item.pageId == 0 ){//section category
				View view = LayoutInflater.from(getContext()).inflate(R.layout.view_teji_title_label, null);
				TextView textView = (TextView) view.findViewById(R.id.teji_title_label);
				textView.setText(item.title);
				textView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
				view.setPadding(0, 10, 0, 10);
				view.setTag(position+"");
				view.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
				return view;
			}
			
			View view =LayoutInflater.from(getContext()).inflate(R.layout.view_firstpage_list_item, parent,false);
			TextView textView = (TextView) view.findViewById(R.id.menu_name);
			ImageView imageView = (ImageView) view.findViewById(R.id.arrow);
			imageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_icon_arrow_right));
			textView.setPadding(40, 0, 0, 0);
			textView.setText(item.title);
			// An id of -1 marks an entry not yet available; it is greyed out but stays enabled, so
			// onItemClick can show the toast.
			if(item.pageId == -1){
				textView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
			}else{
				textView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
			}
			
			view.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor));
			
			return view;
		}

	}

	/**
	 * Shows the coming-soon message for entries whose id is -1.
	 */
	private void soonTip() {
		int time = 2000;
		ToastUtil.makeText(getContext(), "即将上线，敬请期待！", time,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * One menu row: the title text, the id that drives both rendering and navigation, and an
	 * optional URL.
	 */
	public class PageItem {
		public PageItem(String title, int pageId, String url) {
			this.title = title;
			this.pageId = pageId;
			this.url = url;
		}

		public String title;
		public int pageId;
		public String url;
	}

	public PageItem[] models;
	public MyAdapter adapter;

	public String[] pageTitle;
	public int[] pageId;
	public String[] pageUrl;

	@Override
	public void lock() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {
		initTheme();
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public int OnNotifyProcess(String content) {
		return 0;
	}

	@Override
	public void unlock() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The adapter list and models share the same order, so position indexes both.
		PageItem item = (PageItem) adapter.getItem(position);
		int pageId = item.pageId;
		if (pageId == -1) {
			soonTip();
			return;
		}

		EQAction action = null;
		// Ids 3802 to 3804 go to frame 0 with no parameter; 3811 goes to frame 1 and carries its
		// URL as a type-19 goto parameter, the type FJJJWebHangqing.parseRuntimeParam accepts.
		switch (pageId) {
		case 3802:
		case 3803:
		case 3804:
			action = new EQGotoFrameAction(0, pageId);
			break;

		case 3811:
			action = new EQGotoFrameAction(1, 3811);
			EQGotoParam param = new EQGotoParam(19,
					models[position].url);
			action.setParam(param);
			break;
		}

		if (pageId != 0) {
			// 不能跳转到区块，-1 已在前面判断
			MiddlewareProxy.executorAction(action);
		}
	}

	/**
	 * init runs here, after inflation, because it needs the list view returned by findViewById.
	 */
	@Override
	public void onPageFinishInflate(HXUIController arg0) {
		init();
	}

}
