/*
 * Builds a menu list from two resource arrays named in the view's XML attributes. The constructor
 * pairs each label with an id, onFinishInflate themes the list and attaches MenuAdapter, and a
 * click runs a goto-frame action for the chosen id. An id of 0 marks a section title: it is drawn
 * with its own layout, is not clickable and is ignored on click. Any other id is a navigation
 * target.
 */
package com.evtanix.android.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewHolder;

/**
 * 菜单列表,用xml定义列表数据，列表选项一一对应 action
 * 
 */
public class MenuListView extends ListView implements AdapterView.OnItemClickListener {

	/**
	 * Equals -1 as an int; it serves below as the default resource id and the default style
	 * attribute.
	 */
	public static final int NO_ID = 0xFFFFFFFF;

	public List<MenuItem2> mData;

	public MenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTypedArray(context, attrs);
	}

	private void initTypedArray(Context context, AttributeSet attrs) {
		// Indices 4 and 1 of the MenuList styleable supply the label array and the id array.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MenuList, NO_ID, 0);

		// 菜单文字数组
		String[] strings = context.getResources().getStringArray(
				ta.getResourceId(4, NO_ID));
		// 菜单对应的页面id数组
		int[] ints = context.getResources().getIntArray(
				ta.getResourceId(1, NO_ID));

		// A null label array gives an empty menu. The i-th label is paired with the i-th id; for
		// example, labels {"Trade","Buy"} and ids {0,7} give a title row and a row that opens
		// frame 7.
		int i, n = strings == null ? 0 : strings.length;
		mData = new ArrayList<MenuItem2>(n);

		for (i = 0; i < n; i++) {
			mData.add(new MenuItem2(strings[i], ints[i]));
		}
		ta.recycle();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		setDivider(getContext().getResources().getDrawable(
				ThemeManager.getDrawableRes(getContext(), R.drawable.listview_divider_drawable)));
		setDividerHeight(1);
		// The list built in the constructor is handed to the adapter, which keeps the same list
		// object.
		setAdapter(new MenuAdapter(mData));
		setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MenuItem2 data = (MenuItem2) parent.getItemAtPosition(position);
		// Title rows carry id 0 and start no action.
		if (data.actionId != 0) {
			EQAction eqGuideAction = new EQGotoFrameAction(0, data.actionId);
			eqGuideAction.setParam(new EQGotoParam(5, data.actionId));
			MiddlewareProxy.executorAction(eqGuideAction);
		}
	}

	/**
	 * Renders each item with one of two layouts chosen by getItemViewType. getViewTypeCount must
	 * stay 2 to match TYPE_PARENT and TYPE_CHILD.
	 */
	public class MenuAdapter extends BaseAdapter {

		public static final int TYPE_PARENT = 0;
		public static final int TYPE_CHILD = 1;
		public List<MenuItem2> mData = null;

		public MenuAdapter(List<MenuItem2> data) {
			super();
			this.mData = data == null ? new ArrayList<MenuItem2>() : data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public int getItemViewType(int position) {
			// Id 0 selects the title layout; any other id selects the menu item layout.
			return getItem(position).actionId == 0 ? TYPE_PARENT : TYPE_CHILD;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuItem2 data = getItem(position);
			ViewHolder holder = null;
			// The layout and background differ by type, but both set the label with the themed
			// dark text color.
			if (getItemViewType(position) == TYPE_PARENT) {
				holder = ViewHolder.obtain(getContext(), convertView, parent,
						R.layout.view_teji_title_label);
				holder.getRootView().setBackgroundResource(
						ThemeManager.getDrawableRes(getContext(), R.drawable.global_bg));
				holder.setTextColor2(R.id.teji_title_label,
						ThemeManager.getColor(getContext(), R.color.text_dark_color));
				holder.setText2(R.id.teji_title_label, data.label);
			} else {
				holder = ViewHolder.obtain(getContext(), convertView, parent,
						R.layout.view_firstpage_list_item);
				holder.getRootView().setBackgroundResource(
						ThemeManager.getDrawableRes(getContext(),
								R.drawable.weituo_firstpage_menu_bg_color));
				holder.setTextColor2(R.id.menu_name,
						ThemeManager.getColor(getContext(), R.color.text_dark_color));
				holder.setText2(R.id.menu_name, data.label);
			}
			return holder.getRootView();
		}

		@Override
		public boolean isEnabled(int position) {
			// Title rows report themselves disabled, so they can't be clicked or selected.
			return getItem(position).actionId != 0;
		}

		@Override
		public MenuItem2 getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int itemPosition) {
			return itemPosition;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
	}

	public class MenuItem2 {
		public String label;
		public int actionId;

		public MenuItem2(String label, int actionId) {
			super();
			this.label = label;
			this.actionId = actionId;
		}
	}

}
