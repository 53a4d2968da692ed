/*
 * Shows a list of entries read from two parallel resource arrays and opens the page whose id
 * belongs to the tapped entry. onFinishInflate builds MoreItem objects from
 * R.array.news_more_items for the names and R.array.news_more_icon_ids for the ids. MoreAdapter
 * reads these back through getItems. A tap on id 2071 starts GuoJinMoreDepartmentMapActivity when
 * the MapActivity class can be loaded, and otherwise sends a frame request for 2071. Any other
 * positive id is sent as a frame request.
 */
package com.evtanix.android.component.guojin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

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

		// The two arrays are paired by index, and the values from the second array become
		// MoreItem.id, the page id that a tap opens. iconIds must have at least as many entries as
		// itemNames.
		itemNames = getContext().getResources().getStringArray(
				R.array.news_more_items);
		iconIds = getContext().getResources().getIntArray(
				R.array.news_more_icon_ids);

		int size = itemNames.length;
		// An existing items list is reused, and the new entries are appended to it.
		if (null == items) {
			items = new ArrayList(size);
		}
		for (int i = 0; i < size; i++) {
			String menuItem = itemNames[i];
			int iconId = iconIds[i];

			items.add(new MoreItem(this, menuItem, iconId));
		}

		if (null != listView) {
			// Null data makes MoreAdapter read this view's items on every call, so it always
			// reflects the current list.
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
			// Ids of 0 or less are ignored.
			if (menuId > 0) {
				if (menuId == 2071) {

					boolean flag = true;

					try {
						// Probes whether the com.google.android.maps classes are present. If the
						// lookup throws, the map activity is skipped and page 2071 is requested
						// through RequestSender instead.
						Class.forName("com.google.android.maps.MapActivity");

					} catch (Exception e) {
						flag = false;
					}
					if (flag) {

						// With no UI manager the tap does nothing.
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


	/**
	 * 更多列表的一项：名称与要打开的页面id
	 */
	public static class MoreItem {
		public String name;
		public int id;

		public MoreItem(GuoJinMore more, String name, int id) {
			this.name = name;
			this.id = id;
		}

		public static int getId(MoreItem item) {
			return item.id;
		}
	}

	/**
	 * 更多列表的适配器，每行显示条目名称；data 为 null 时显示页面自己的条目
	 */
	public static class MoreAdapter extends BaseAdapter {
		private final GuoJinMore more;
		private final List data;

		public MoreAdapter(GuoJinMore more, List data) {
			this.more = more;
			this.data = data;
		}

		private List getData() {
			return data != null ? data : getItems(more);
		}

		@Override
		public int getCount() {
			return getData() == null ? 0 : getData().size();
		}

		@Override
		public Object getItem(int position) {
			return getData() == null ? null : getData().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView nameView;
			// Rows are recycled: the name TextView is kept in the row's tag, so a reused row skips
			// findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(more.getContext()).inflate(R.layout.view_gj_more_list_item, null);
				nameView = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(nameView);
			} else {
				nameView = (TextView) convertView.getTag();
			}
			nameView.setText(((MoreItem) getItem(position)).name);
			return convertView;
		}
	}
}
