/*
 * Shows the user's collected news items, fetched through the shared ZXManager singleton, in a
 * themed list, with a message view for when there are none. Inflation binds the child views,
 * attaches the adapter and applies theme colours. Each time the view comes to the foreground it
 * registers a response listener and requests all collections. That listener swaps the adapter data
 * and toggles which view is visible. Tapping a row logs a stat event and then opens the item's URL
 * through HtmlJumpHandler.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.model.MDataModel;
import com.evtanix.android.component.model.ZXMode;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.ZXManager;

import java.util.ArrayList;

import unnamed.CbasEvent;
import unnamed.HtmlJumpHandler;
import unnamed.RuntimeParam;
import unnamed.StatUtils;

public class CollectionListView extends RelativeLayout implements
		AdapterView.OnItemClickListener, Component {
	public TextView noMessageView = null;
	public CollectionAdaper mAdapter = null;
	public ArrayList<ZXMode> newsList = null;
	public ListView mListView = null;

	public CollectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CollectionListView(Context context) {
		super(context);
	}

	/**
	 * 
	 * 发送cbas消息
	 * 
	 * @param childPosition
	 * 
	 */
	private void sendCbasInfo(ZXMode item, int childPosition) {
		// A null item or a negative position logs nothing.
		if (item == null || childPosition < 0) {
			return;
		}
		// The same fixed frame id is also set as model.frameid in onItemClick.
		String childId = String.valueOf(2729);
		String frameTag;

		String titleName = item.getActionKey();
		String trustUrl;
		String resultStr;
		frameTag = null;
		trustUrl = HtmlJumpHandler.getWebIdOrDefault(null, childId);
		CbasEvent cbasEvent = new CbasEvent(trustUrl, frameTag, "seq_"
				+ titleName);
		// Positions are logged 1-based, so the first row (pos 0) is sent as "1".
		resultStr = String.valueOf(childPosition + 1);
		StatUtils.logModelEvent(resultStr, cbasEvent);
	}

	/**
	 * 
	 * 初始化组件
	 */
	public void initComponent() {
		// Both child ids must exist in the inflated layout, so this runs from onFinishInflate;
		// initCurrentTheme relies on noMessageView being assigned here.
		mListView = (ListView) findViewById(R.id.news_listview);
		noMessageView = (TextView) findViewById(R.id.messagecenternew_group_name);
		noMessageView.setText(getResources().getString(R.string.no_collection));
		mAdapter = new CollectionAdaper(getContext());
		mListView.setSelector(ThemeManager.getDrawableRes(getContext(),
				R.drawable.list_item_pressed_bg));
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	public void initCurrentTheme() {
		noMessageView.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));
		noMessageView.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The order matters because initCurrentTheme dereferences noMessageView, which
		// initComponent assigns.
		initComponent();
		initCurrentTheme();
	}

	@Override
	public void onForeground() {
		// The message is shown first and is hidden only when the response carries a non-empty
		// list, so an empty or failed response leaves it on screen.
		noMessageView.setVisibility(View.VISIBLE);
		refreshData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		ZXMode item = (ZXMode) parent.getItemAtPosition(pos);
		if(item==null){
    		return;
    	}
    	// The stat event is logged before navigation, using the same row position.
    	sendCbasInfo(item, pos);
    	
		// The jump model carries the item's title and URL, a fixed action and frame id, and the
		// item's action key as an extra "actionKey=<key>" parameter.
		MDataModel model = new MDataModel();
		model.title = item.getNewsTitle();
		model.url = item.getNewsUrl();
		model.action = "10";
		model.frameid = String.valueOf(2729);
		model.setMoreParams(new String[]{"actionKey="+item.getActionKey()});
		HtmlJumpHandler.jumpByActionModel(model);
	}

	@Override
	public void onRemove() {
		// Unregisters from the singleton so a response arriving after removal is not delivered to
		// this view.
		ZXManager.getInstance().removeResponseListener();
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
	}

	public void refreshData() {
		// The listener is registered before the request is sent, so the response for this request
		// reaches it.
		ZXManager.getInstance().setResponseListener(
				new ZXManager.ResponseListener2() {
					@Override
					public void response(int action, int retId) {
						// Only retId 1 is treated as success. On any other code the current
						// visibility and adapter data stay unchanged; an empty list empties the
						// adapter and hides the list, leaving the no-collection message.
						if (retId == 1) {
							newsList = ZXManager.getInstance().getNewsList();
							if (newsList != null && newsList.size() != 0) {
								mAdapter.resetData(newsList);
								noMessageView.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
                                mAdapter.notifyDataSetChanged();
							} else if (newsList != null) {
								mAdapter.resetData(newsList);
								mListView.setVisibility(View.GONE);
							}
						}
					}
				});
		ZXManager.getInstance().requestAllCollection();
	}

	/**
	 * Holds the rows shown by mListView. Its data list is replaced wholesale by resetData rather
	 * than edited in place.
	 */
	public class CollectionAdaper extends BaseAdapter {
		public Context context;
		public ArrayList<ZXMode> data;

		public CollectionAdaper(Context context) {
			this.context = context;
			this.data = new ArrayList<ZXMode>();
		}

		public class ViewHolder {
			public TextView title;
			public TextView divider;
		}

		@Override
		public int getCount() {
			// A null data list is treated as zero rows.
			if (data != null) {
				return data.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if (data != null) {
				return data.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			if (data != null) {
				// Row ids are the element's hashCode, not its position.
				return data.get(position).hashCode();
			} else {
				return 0;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = null;

			// A new row inflates the layout and caches its views in a ViewHolder stored as the
			// tag. Theme colours are applied only at that point. Recycled rows reuse the holder
			// and only get new title text.
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(getContext()).inflate(
						R.layout.view_collection_item, null);

				int color = ThemeManager.getColor(getContext(),
						R.color.text_dark_color);
				holder.divider = (TextView) view.findViewById(R.id.split);
				holder.divider.setBackgroundColor(ThemeManager.getColor(
						context, R.color.list_divide_color));

				// 初始化标题
				holder.title = (TextView) view
						.findViewById(R.id.view_newsgroup_item_title);
				holder.title.setTextColor(color);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			ZXMode title = data.get(position);

			if (title != null) {

				holder.title.setText(title.getNewsTitle());

			}

			return view;
		}

		/**
		 * A null list is ignored and the old data is kept. Otherwise the adapter keeps a reference
		 * to the list passed in and refreshes the ListView.
		 */
		public void resetData(ArrayList<ZXMode> title) {
			if (title != null) {
				data = title;
				notifyDataSetChanged();
			}
		}
	}
}
