/*
 * Lists locally configured links from resource arrays. When inflation finishes, pageType picks one
 * of two sets of name, id and URL arrays, and each index becomes a ListMenuItemModel loaded into
 * NewsAdapter. Rows whose goFrameId is 0 are shown as disabled title labels, and the other rows
 * are shown as ListMenu views. onForeground applies theme colors and installs the click handler. A
 * click opens the item's extra as a web page through HtmlJumpHandler only when its goFrameId is 1
 * and the URL is non-empty. The other Component callbacks do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.evtanix.android.view.ListMenu;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.HtmlJumpHandler;
import unnamed.RuntimeParam;

public class CustomLocalUrlList extends ListView implements Component{
	
	/**
	 * Parallel arrays in which one index describes one entry; initViews loops over newsName's
	 * length, so the id and URL arrays must be at least as long.
	 */
	public int newsId[];
	public String newsName[];
	public String[] newsUrl;
	/**
	 * Value 1 selects the custom_local_url_list arrays and any other value selects the support
	 * arrays; the one-argument constructor leaves it at 0, which means the support arrays.
	 */
	public int pageType;
	
	public NewsAdapter adapter;
	
	public CustomLocalUrlList(Context context) {
		super(context);
	}
	
	public CustomLocalUrlList(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LocalUrlWithBrowser);
		// Reads index 0 of the LocalUrlWithBrowser styleable, defaulting to 1 when the attribute
		// is absent; recycle returns the TypedArray for reuse.
		pageType = array.getInt(0, 1);
		array.recycle();
	}

	@Override
	public void onPageFinishInflate(HXUIController app) {
		
	}
	@Override
	public void onForeground() {
		initTheme();
		
		// Reinstalled on each foreground call, replacing the previous listener; it relies on
		// adapter, which initViews creates.
		setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				String url = ((ListMenu.ListMenuItemModel) adapter.getItem(position)).extra;
				String name = ((ListMenu.ListMenuItemModel) adapter.getItem(position)).label;
				// Title rows (goFrameId 0) are disabled by isEnabled and never get here; any value
				// other than 1 is ignored.
				if(((ListMenu.ListMenuItemModel) adapter.getItem(position)).goFrameId == 1){
					if(!TextUtils.isEmpty(url)){
						HtmlJumpHandler.openWebPage(url, name, 2804);
					}
				}
			}
		});
	}
	
	/**
	 * Reads theme colors again on every foreground call; notifyDataSetChanged rebuilds the rows so
	 * getView can reapply the theme to each ListMenu.
	 */
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		
		Drawable  divider = getContext().getResources().getDrawable(
				 ThemeManager.getDrawableRes(getContext(), R.drawable.listview_divider_drawable));
		setDivider(divider);
		// One pixel high.
		setDividerHeight(1);
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}
	
	@Override
	public void lock() {
	}
	@Override
	public void onBackground() {
	}
	@Override
	public void onRemove() {
	}
	@Override
	public void unlock() {
	}
	
	@Override
	public int OnNotifyProcess(String desc) {
		// Returns 0 without doing anything.
		return 0;
	}
	
	@Override
	public void onActivity() {
		
	}
	
	public class NewsAdapter extends BaseAdapter{
		/**
		 * Replaced as a whole by setItems, never edited in place.
		 */
		public ArrayList<ListMenu.ListMenuItemModel> data = new ArrayList<ListMenu.ListMenuItemModel>();

        @Override
        public int getCount() {
            return data.size();
        }
 
        @Override
        public Object getItem(int position) {
            return data.get(position);
        }
 
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public boolean isEnabled(int position) {
        	// Disabling goFrameId 0 rows makes them non-clickable section titles.
        	if (data.get(position).goFrameId == 0) {
			    return false;
			}
        	return true;
        }
 
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ListMenu.ListMenuItemModel item = data.get(position);
			// The adapter declares a single view type, so a recycled convertView may be a title
			// layout; title rows are always inflated fresh, and item rows reuse convertView only
			// when it is a ListMenu.
			if (item.goFrameId == 0) {
				LinearLayout contentView = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.view_teji_title_label, null);
				final TextView titleName = (TextView) contentView.findViewById(R.id.teji_title_label);
				titleName.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.global_bg));
				titleName.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
				titleName.setText(item.label);
				// The row position is stored as a string tag.
				contentView.setTag("" + position);
				return contentView;
			}
			else{
				View view = null;
				ListMenu listMenuItem = null;
				LayoutInflater inflater = LayoutInflater.from(getContext());
				if (convertView == null) {
					listMenuItem = (ListMenu) LayoutInflater.from(
							getContext()).inflate(R.layout.view_list_menu_item, null);
					// initTheme runs on new and recycled rows alike, so a theme change reaches
					// every row that is rebound.
					listMenuItem.initTheme();
					view = listMenuItem;
				}else if(convertView instanceof ListMenu){
				    listMenuItem = (ListMenu)convertView;
				    view = convertView;
					listMenuItem.initTheme();
				}else{
					listMenuItem = (ListMenu) LayoutInflater.from(
							getContext()).inflate(R.layout.view_list_menu_item, null);
					view = listMenuItem;
					listMenuItem.initTheme();
				}
				
				listMenuItem.setTag("" + position);
				listMenuItem.setValue(data.get(position));
				return view;
			}
        }
        
        /**
         * A null source is ignored and keeps the current data; otherwise the element references
         * are copied into a new list before the list view is notified.
         */
        public void setItems(ListMenu.ListMenuItemModel[] source) {
			if (source != null) {
				ArrayList<ListMenu.ListMenuItemModel> tmp = new ArrayList<ListMenu.ListMenuItemModel>();
				for (int i = 0; i < source.length; i++) {
					tmp.add(source[i]);
				}
				data = tmp;

				// update the adapter
				notifyDataSetChanged();
			}
		}
    }

	private void initViews() {
		Resources resource = getContext().getResources(); 
		if(pageType == 1){
			newsName = resource.getStringArray(R.array.custom_local_url_list_name);
			newsId = resource.getIntArray(R.array.custom_local_url_list_id);
			newsUrl = resource.getStringArray(R.array.custom_local_url_list_url);
		}else{
			newsName = resource.getStringArray(R.array.custom_local_url_support_list_name);
			newsId = resource.getIntArray(R.array.custom_local_url_support_list_id);
			newsUrl = resource.getStringArray(R.array.custom_local_url_support_list_url);
		}
		// One model per name; for example, a five-entry name array gives five models with index i
		// taken from each array.
		ListMenu.ListMenuItemModel[] items = new ListMenu.ListMenuItemModel[newsName.length]; 
		for (int i = 0; i<newsName.length; i++) {
			//增加子项
			ListMenu.ListMenuItemModel item = new ListMenu.ListMenuItemModel(newsName[i], -1,newsId[i],newsUrl[i], false);
			items[i] = item;
		}	
		// The adapter is attached before setItems, so the change notification reaches this list
		// view.
		adapter = new NewsAdapter();
		setAdapter(adapter);
		adapter.setItems(items);
	}
	
	@Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs once after inflation, so adapter exists before onForeground installs the click
        // handler that reads it.
        initViews();
    }
}
