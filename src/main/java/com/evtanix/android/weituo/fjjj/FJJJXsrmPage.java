/*
 * Lists the beginner guide pages from two fixed arrays and opens the chosen one.
 * onPageFinishInflate runs init, which pairs each title with the asset URL at the same index, then
 * initTheme, which needs the list view init found. A tap sends frame 0, page 3804, with the item's
 * URL as a type-35 parameter, which FJJJXsrmContentPage.parseRuntimeParam loads into its browser.
 */
package com.evtanix.android.weituo.fjjj;

import android.content.Context;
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

public class FJJJXsrmPage extends LinearLayout implements AdapterView.OnItemClickListener,Component{

	/**
	 * The same id that FJJJFirstPage sends to frame 0 for its 3804 entry.
	 */
	public static final int PAGE_ID_XSRM_CONTENT = 3804;
	public FJJJXsrmPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FJJJXsrmPage(Context context) {
		super(context);
	}

	public ListView lv;
	/**
	 * Titles and URLs are paired by index, so both arrays must be the same length; the five
	 * entries here are.
	 */
	private void init() {
		lv = (ListView) findViewById(R.id.fjjj_jiaoyi_lv);
		lv.setOnItemClickListener(this);
		pageTitle = demoTitles;
		pageUrl = demoUrls;
		
		XsrmItem[] items = new XsrmItem[pageTitle.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = new XsrmItem(pageTitle[i],pageUrl[i]);
		}
		
		adapter = new MyAdapter();
		adapter.setItems(items);
		lv.setAdapter(adapter);
	}
	
	/**
	 * Unlike FJJJFirstPage, the theme is applied only once at inflate time, not on each
	 * foreground.
	 */
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		lv.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
				R.color.list_divide_color)));
		lv.setDividerHeight(1);
	}

	public class MyAdapter extends BaseAdapter {

		public ArrayList<XsrmItem> mlist = new ArrayList<XsrmItem>();
		/**
		 * Theme resources are resolved once, when init builds the adapter, and reused for every
		 * row instead of being looked up per call.
		 */
		public int titleBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg);
		public int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		public int itemBg = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor);
		public int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		public int arrowImg = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_icon_arrow_right);
		
		public void setItems(XsrmItem[] items) {
			if (items != null) {
				ArrayList<XsrmItem> modles = new ArrayList<FJJJXsrmPage.XsrmItem>();
				for (int i = 0; i < items.length; i++) {
					modles.add(items[i]);
				}
				mlist = modles;
				notifyDataSetChanged();
			}
		}

		/**
		 * There are no header rows here, so every row is clickable.
		 */
		public boolean isEnabled(int position) {
			return true;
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
			XsrmItem item = mlist.get(position);
			
			// Each call inflates a fresh row against the list parent and fills in the title, arrow
			// and selector background from the cached theme values.
			View view =LayoutInflater.from(getContext()).inflate(R.layout.view_firstpage_list_item, parent,false);
			TextView textView = (TextView) view.findViewById(R.id.menu_name);
			textView.setText(item.title);
			textView.setTextColor(textDarkColor);
			
			ImageView imageView = (ImageView) view.findViewById(R.id.arrow);
			imageView.setImageResource(arrowImg);
			view.setBackgroundResource(itemBg);
			return view;
		}

	}


	public class XsrmItem {
		public XsrmItem(String title, String url) {
			this.title = title;
			this.url = url;
		}
		
		public String title;
		public String url;
	}

	public MyAdapter adapter;

	public String[] pageTitle;
	public String[] pageUrl;
	
	/**
	 * Parallel to demoUrls: the title at index i opens the bundled asset page at demoUrls[i].
	 */
	public static final String[] demoTitles = {"分级基金介绍", "溢价套利介绍(手机端操作说明)", "溢价套利介绍(PC端操作说明)", "折价套利介绍(手机端操作说明)", "折价套利介绍(PC端操作说明)"};
	public static final String[] demoUrls = {"file:///android_asset/fjjj_xsrm/js.html", "file:///android_asset/fjjj_xsrm/yjtl.html", "file:///android_asset/fjjj_xsrm/yjtl_pc.html", "file:///android_asset/fjjj_xsrm/zjtl.html", "file:///android_asset/fjjj_xsrm/zjtl_pc.html"};

	@Override
	public void lock() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {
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
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		//传url，进入新手入门
		EQAction action = new EQGotoFrameAction(0, PAGE_ID_XSRM_CONTENT);
		// The item is read back from the list's own adapter, which holds the items in the order
		// init built them.
		XsrmItem item = (XsrmItem)lv.getAdapter().getItem(position);
		EQGotoParam param = new EQGotoParam(35, item.url);
		action.setParam(param);
		MiddlewareProxy.executorAction(action);
		
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
		// init must run before initTheme, since initTheme uses lv.
		init();
		initTheme();
	}

}
