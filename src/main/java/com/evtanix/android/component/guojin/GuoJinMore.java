package com.evtanix.android.component.guojin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.MoreAdapter;
import unnamed.MoreItem;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import unnamed.RequestFrame;
import unnamed.RequestSender;

/**
 * 国金更多界面类
 * */
public class GuoJinMore extends LinearLayout implements AdapterView.OnItemClickListener {
	/**
	 * 新闻更多条目数组
	 */
	private String[] itemNames;
	/**
	 * 新闻更多条目对应的Icon数组
	 */
	private int[] iconIds;
	/**
	 * 新闻更多条目列表
	 */
	private List items = null;
	/**
	 * 自定义适配器
	 */
	private MoreAdapter moreAdapter;
	/**
	 * 导航条
	 */
	private NewsMoreNaviBar navBar;
	/**
	 * 列表
	 */
	private ListView listView;

	public GuoJinMore(Context context) {
		super(context);
	}

	public GuoJinMore(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static List getItems(GuoJinMore more) {
		return more.items;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		navBar = (NewsMoreNaviBar) findViewById(R.id.news_more_navbar);
		navBar.setNewsTitle(getContext().getString(R.string.hx_more_title));
		listView = (ListView) findViewById(R.id.more_list);

		itemNames = getContext().getResources().getStringArray(
				R.array.news_more_items);
		iconIds = getContext().getResources().getIntArray(
				R.array.news_more_icon_ids);

		int size = itemNames.length;
		if (null == items) {
			// Items are appended, not replaced; a second inflate would duplicate the menu.
			items = new ArrayList(size);
		}
		for (int i = 0; i < size; i++) {
			String menuItem = itemNames[i];
			// Assumes the icon array is at least as long as the name array.
			int iconId = iconIds[i];

			items.add(new MoreItem(this, menuItem, iconId));
		}

		if (null != listView) {
			moreAdapter = new MoreAdapter(this, null);
			listView.setAdapter(moreAdapter);
			listView.setOnItemClickListener(this);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (null != items) {
			MoreItem menuItem = (MoreItem) items.get(position);
			int menuId = MoreItem.getId(menuItem);
			if (menuId > 0) {
				// Menu 2071 opens the map screen when the Google Maps library is on the device,
				// else falls back to a plain frame request with the same id.
				if (menuId == 2071) {

					boolean flag = true;

					try {
						// Only probes for the class; any failure to load it selects the fallback.
						Class.forName("com.google.android.maps.MapActivity");

					} catch (Exception e) {
						flag = false;
					}
					if (flag) {

						IHXUiManager uiManager = MiddlewareProxy.getUiManager();
						// With no UI manager the tap silently does nothing.
						if (null != uiManager) {
							Activity activity = uiManager.getActivity();
							activity.startActivity(new Intent(activity,
									GuoJinMoreDepartmentMapActivity.class));
						}

					} else {

						RequestFrame request = new RequestFrame(
								1,
								2071);

						RequestSender.send(request);
					}

				} else {
					RequestFrame request = new RequestFrame(
							1, menuId);

					RequestSender.send(request);
				}
			}
		}
	}

}
