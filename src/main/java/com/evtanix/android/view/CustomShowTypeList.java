/*
 * Shows a list whose rows are ShowTypeItem objects: showType picks each row's layout and
 * clickableType decides whether it can be tapped. The list creates and owns one adapter, and
 * setData copies the public list array into it. Theme colours and drawables are looked up whenever
 * a row view is built. On API 14 and later the first visible position is saved on detach and
 * restored as the selection on the next attach.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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
import com.evtanix.plat.android.R;

import java.util.ArrayList;


/**
 * @Description:一个显示类型的ListView组件,通过特定的数据结构向用户提供显示
 */
public class CustomShowTypeList extends ListView implements AdapterView.OnItemClickListener{
	
	/**
	 * 标题+功能名称（标签） 
	 */
	public static final int  ITEM_SHOW_TYPE_TITLELABEL = 0;
	
	/**
	 * 单行显示只有功能名字标签
	 */
	public static final int  ITEM_SHOW_TYPE_SINGLELINE = 1;
	
	/**
	 * 两行显示  :标签（第一行），提示语句（第二行）
	 */
	public static final int ITEM_SHOW_TYPE_DOUBLELINE = 2;
	
	/**
	 * 专区类型
	 */
	public static final int ITEM_SHOW_TYPE_ZHUANQU = 3;
	
	
	/**
	 *	值为0
	 */
	public static final int ITEM_CLICKABLE_FALSE = 0;
	
	/**
	 * 值为1
	 */
	public static final int ITEM_CLICKABLE_TRUE = 1;
	
	/**
	 * -1 means nothing has been saved yet, so the first attach leaves the position alone.
	 */
	public int firstVisiblePosition = -1;
	
	public CustomShowTypeItemAdapter adapter;
	public ShowTypeItem[] list;
	
	public CustomShowTypeList(Context context) {
		super(context);
		init();
	}
	
	public CustomShowTypeList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public CustomShowTypeList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Rows are split by a 1-pixel divider in the theme's divider colour.
	 */
	private void init() {
		adapter = new CustomShowTypeItemAdapter();
		setAdapter(adapter);
		setOnItemClickListener(this);
		setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
		setDividerHeight(1);
		setSelector(ThemeManager.getDrawableRes(this.getContext(),
				R.drawable.list_item_pressed_bg));
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Focus is requested both normally and in touch mode before the saved position is
		// selected.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			requestFocus();
			requestFocusFromTouch();
			if(firstVisiblePosition != -1 && getAdapter() != null){
				setSelection(firstVisiblePosition);
			}
		}
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			firstVisiblePosition = getFirstVisiblePosition();
		}
	}
	public class CustomShowTypeItemAdapter extends BaseAdapter {
		public ArrayList<ShowTypeItem> mData = new ArrayList<ShowTypeItem>();
        @Override
        public int getCount() {
                return mData.size();
        }

        @Override
        public Object getItem(int position) {
                return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
                return position;
        }
        @Override
        public int getItemViewType(int position) {
        	// A null item reports -1, which sends getView to its default branch, so the null item
        	// is not dereferenced there.
        	ShowTypeItem  item = mData.get(position);
        	int result = -1;
        	if (item != null) {
        		result = item.getShowType();
			}
        	return result;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        		LayoutInflater inflater = LayoutInflater.from(CustomShowTypeList.this.getContext());
            ShowTypeItem  item = mData.get(position);
            switch (getItemViewType(position)) {
				// Type 3 and unknown types inflate nothing and show an empty view.
				case 0:
						convertView = (LinearLayout)inflater.inflate(R.layout.view_teji_title_label, null);
						TextView texV = (TextView)convertView.findViewById(R.id.teji_title_label);
						texV.setText(item.getTitle());
						texV.setTextColor(ThemeManager.getColor(CustomShowTypeList.this.getContext(), R.color.text_dark_color));
						texV.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.dragable_list_title_bg));
					break;
				case 1:
						convertView = (LinearLayout)inflater.inflate(R.layout.view_teji_title, null);
						TextView tit = (TextView)convertView.findViewById(R.id.teji_title);
						tit.setText(item.getTitle());
						tit.setTextColor(ThemeManager.getColor(CustomShowTypeList.this.getContext(), R.color.text_dark_color));
					break;
				case 2:
						convertView = (LinearLayout)inflater.inflate(R.layout.view_teji_title_with_hint, null);
						TextView tit_t = (TextView)convertView.findViewById(R.id.teji_title);
						tit_t.setTextColor(ThemeManager.getColor(CustomShowTypeList.this.getContext(), R.color.text_dark_color));
						if (item.getTitle()!= null) {
							tit_t.setText(item.getTitle());
						}
						TextView tit_h = (TextView)convertView.findViewById(R.id.teji_hint);
						tit_h.setTextColor(ThemeManager.getColor(CustomShowTypeList.this.getContext(), R.color.text_light_color));
						if (item.getHint()!= null) {
							// The hint text shows only while the TextView has no text of its own.
							tit_h.setHint(item.getHint());
						}
						tit_h.setVisibility(View.VISIBLE);
						break;
				case 3:
				default:
					convertView = new View(CustomShowTypeList.this.getContext());
					break;
			}
        
            convertView .setTag(position+"");
            return convertView;
        }
        
        @Override
        public boolean isEnabled(int position) {
        	// Only clickableType 1 enables a row; 0, any other value and null items leave it
        	// disabled, and ListView delivers no clicks for disabled rows.
        	ShowTypeItem  item = mData.get(position);
        	boolean result = false;
        	if (item != null) {
				switch (item.getClickableType()) {
				case 0:
					break;
				case 1:
					result = true;
					break;
				default:
					break;
				}
			}
        	return  result;
        }
        /**
         * Empties the data without calling notifyDataSetChanged.
         */
        public void init(){
        	mData.clear();
        }
        
        /**
         * @Title:setItems
         * @param items
         */
        public void setItems(ShowTypeItem[] items) {
        	// A null array keeps the current rows. Otherwise the elements are copied into a new
        	// list, so later changes to the array's slots don't reach the adapter, though the
        	// items themselves are shared.
        	if (items !=null) {
        		ArrayList<ShowTypeItem> arrayList = new ArrayList<ShowTypeItem>();
        		for (int i = 0; i < items.length; i++) {
					arrayList.add(items[i]);
				}
        		mData=arrayList;
        		this.notifyDataSetChanged();
			}
		}
}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	/**
	 * list must be assigned first; while it is null, the adapter keeps its current rows.
	 */
	public void setData(){
		adapter.setItems(list);
	}

	/**
	 * 列表的一行：显示类型(0 标签，1 标题，2 带提示的标题，3 空)、标题、提示，以及是否可点(1 可点)
	 */
	public static class ShowTypeItem {
		public int showType;
		public String title;
		public String hint;
		public int clickableType;

		public int getShowType() {
			return showType;
		}

		public String getTitle() {
			return title;
		}

		public String getHint() {
			return hint;
		}

		public int getClickableType() {
			return clickableType;
		}
	}
}
