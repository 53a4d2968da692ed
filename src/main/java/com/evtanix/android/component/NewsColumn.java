/*
 * Shows a news column list. In onForeground it picks a data processor and start URL by the
 * information API version and requests the data. handleResult puts the parsed rows in listModel,
 * and a status of 2 copies them into the adapter through updateUI. Other failure statuses show
 * toasts when isNeedHandleErrorStatus is set. Tapping a row logs an event keyed by the row index
 * and opens frame 2707 with the tapped NewsItem. The request overloads repeat the base behaviour
 * of stamping the start time on the pull view before calling infoUtil.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.news.NewsDataColumnProcessor;
import com.evtanix.middleware.data.news.NewsDataColumnProcessorNew;
import com.evtanix.middleware.data.news.NewsDataColumnV2Processor;
import com.evtanix.middleware.data.news.StuffLevelOneNewsStruct;
import com.evtanix.plat.android.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.CbasEvent;
import unnamed.CbasTracker;
import unnamed.DataProcessor;
import unnamed.DataStruct;
import unnamed.DeviceUtil2;
import unnamed.HtmlJumpHandler;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.ZixunVersionManager;

/**
 * 新闻模块资讯栏目
 *
 */

public class NewsColumn extends NewsBase implements Component, AdapterView.OnItemClickListener, ComponentContainer {

	public static final String TAG = "NewsColumn";
	
	/**
	 * Holds what is displayed; listModel holds the latest parsed rows until updateUI copies them
	 * over.
	 */
	public MyListAdapter adapter; 					//数据适配器
	public List<NewsItem> listModel;				//数据列表
	public int rows;
	/**
	 * True until onForeground sends its first request, the only one sent with a loading dialog
	 * title.
	 */
	public boolean isFirst;
	/**
	 * Read from NewsGroup styleable index 0 in init, -1 when absent.
	 */
	public int groupType;
	
	/**
	 * Millisecond time of the last request sent from onForeground, 0 before any.
	 */
	public long beforeRequestTime = 0;
	/**
	 * 5 * 60 * 1000 = 300000 ms, the minimum gap between requests made on returning to the
	 * foreground.
	 */
	public static final long SHIWUFENZHONE = 5*60*1000;

	public NewsColumn(Context context) {
		this(context, null);
	}

	public NewsColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
		
    }

	public NewsColumn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	@Override
	public String getClassName() {
		return "NewsColumn";
	}

	/**
	 * Called from the base constructor, before this class's field initializers run. adapter,
	 * listModel and isFirst have no initializers, so the values set here survive; adding an
	 * initializer to any of them would reset it after init.
	 */
	@Override
	public void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
		if (context != null && attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NewsGroup);
			this.groupType = a.getInt(0, -1);
			a.recycle();
		}
		setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter = new MyListAdapter();
		setOnItemClickListener(this);
		setAdapter(adapter);
		listModel = new ArrayList<NewsItem>();
		isFirst = true;

	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	@Override
	public void onForeground() {
		initTheme();
		this.zixunVersion = ZixunVersionManager.getInstance(getContext()).getZixunApiVersion();
		// Versions 1 and 2 start from initUrl and version 3 from initCopyrightUrl. A URL already
		// set is kept and only the processor is replaced. Any other version changes neither.
		switch (zixunVersion) {
		case 1:
			processor = new NewsDataColumnProcessor();
			if(requestUrl == null){
				requestUrl = initUrl;
				originalURL = requestUrl;
			}
			break;
		case 2:
			processor = new NewsDataColumnV2Processor();
			if(requestUrl == null){
				requestUrl = initUrl;
				originalURL = requestUrl;
			}
			break;
		case 3:
			processor = new NewsDataColumnProcessorNew();
			if(requestUrl == null){
				requestUrl = initCopyrightUrl;
				originalURL = requestUrl;
			}
			break;
		default:
			break;
		}
		
		// For example, with the last request at 0 ms, returning at 240000 ms sends nothing, and
		// returning at 300000 ms sends a request without a dialog title.
		if (requestUrl != null&&isFirst) {//首次请求
			isFirst = false;
			Logger2.debug(TAG, requestUrl);
			beforeRequestTime = new Date().getTime();
			request(requestUrl, processor, "正在加载数据...");
		}else{
			if(new Date().getTime() - beforeRequestTime >= SHIWUFENZHONE){
				beforeRequestTime = new Date().getTime();
				request(requestUrl, processor);
			}
		}
		
	}

	/**
	 * 初始化主题
	 */
	private void initTheme() {
		// Re-applied on every onForeground, so theme colours are read again each time the column
		// becomes visible.
		int divideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
		setDivider(new ColorDrawable(divideColor));
		setDividerHeight(1);
		setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
		setCacheColorHint(getResources().getColor(R.color.transparent));
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void statusChanged(int status) {
		super.statusChanged(status);
		// Runs after the base handler has updated the pull view. Status 2 rebuilds the adapter,
		// and 4, 5, 6 and 7 show failure, network, timeout and data-error toasts; other codes,
		// including 8 from a cache read, do nothing here.
		switch (status) {
		case 4:
			showTip("请求失败！");
			break;
		case 2:
			this.updateUI();
			break;
		case 6:
			showTip("网络可能异常，请检查您的网络情况！");
			break;
		case 5:
			showTip("请求超时！");
			break;
		case 7:
			showTip("数据异常！");
			break;
		default:
			break;
		}
	}

	private void showTip(String message) {
		// Toasts are suppressed entirely when setNeedHandleErrorStatus(false) has been called.
		if (isNeedHandleErrorStatus) {
			ToastUtil.makeText(getContext(), message, 2000, 3).show();
		}
	}

	/**
	 * Keeps its own item list in data, refilled only through init and addItem from updateUI.
	 */
	public class MyListAdapter extends BaseAdapter{
    	
    	public LayoutInflater inflater;
    	
    	public ArrayList<NewsItem> data = new ArrayList<NewsItem>();

        public MyListAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        /**
         * Null items are skipped, and each add calls notifyDataSetChanged, so filling n rows
         * notifies n times.
         */
        public void addItem(NewsItem item) {
            if (item == null) {
                return;
            }
            data.add(item);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            
            return data.size();
        }

        @Override
        public NewsItem getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused as they are, so every field below must be set on each
            // call.
            if (convertView == null) {
                convertView = inflater.inflate(newsItemLayout, null);
            }
            
            NewsItem item = this.getItem(position);
            // Stores the 1-based row number on the item each time it is bound, so row 0 gets 1.
            item.setPosition(position + 1);
            int foregroundColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);

            View root = convertView.findViewById(R.id.newscolumn_item);
            root.setBackgroundColor(ThemeManager.getColor(NewsColumn.this.getContext(), R.color.new_while));

            TextView text = ((TextView)convertView.findViewById(R.id.newscolumn_item_text));
            // Reads as number, dot and title, then the today-update label, the today value and the
            // item label, all in the themed dark text colour written as an integer.
            text.setText(Html.fromHtml("<font color=\"" + foregroundColor + "\">" + (position + 1) + "." + item.getTitle()
                    + "</font><font color=\"" + foregroundColor + "\">" + getResources().getString(R.string.today_update_text)
                    + item.getToday() + getResources().getString(R.string.item_text) + "</font>"));
            // Uses the zero-based position, unlike the visible row number.
            convertView.setContentDescription(String.format(NewsColumn.this.getContext().getString(R.string.list_description), position));
            return convertView;
        }
    	
        public void init() {
        	data.clear();
        }
    }
	
	/**
	 * Model for one row; setUrl stores the same string in both url and rawUrl.
	 */
	public static class NewsItem {
		public String title;
		public String today;
		public String url;
		public String rawUrl;
		//三级页面参数
		public String urlSuffix = "0_0_1_1/";
		public int position;// 条目序号

		public void setTitle(String title) {
			this.title = title;
		}
		
		public String getTitle() {
			return title;
		}
		
		public String getToday() {
			return today;
		}
		
		public String getUrl() {
			return url;
		}

		public int getPosition() {
			return position;
		}

		public void setToday(String today) {
			this.today = today;
		}
		
		public void setUrl(String url) {
			this.rawUrl = url;
			this.url = rawUrl;
		}

		public void setPosition(int position) {
			this.position = position;
		}
		
		/**
		 * Maps 0 to 15 to a fixed slug and anything else to an empty string. onItemClick passes
		 * the row index, so row 2 logs gongsi and row 16 or later logs an empty slug.
		 */
		public static String getCategorySlug(int category) {
            switch (category) {
                case 0:
                    return "zijin";
                case 1:
                    return "zhengquan";
                case 2:
                    return "gongsi";
                case 3:
                    return "yanjiu";
                case 4:
                    return "caopan";
                case 5:
                    return "dapan";
                case 6:
                    return "xingu";
                case 7:
                    return "quanqiu";
                case 8:
                    return "cjpinglun";
                case 9:
                    return "guoji";
                case 10:
                    return "cjkx";
                case 11:
                    return "cjyaowen";
                case 12:
                    return "jjxinwen";
                case 13:
                    return "jjpinglun";
                case 14:
                    return "jjzhongcang";
                case 15:
                    return "souniu";
                default:
                    return "";
            }
        }
		
	}	
	
	/**
	 * ListView Item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
		if (index < 0) {
			return;
		}
		
		// Clicks are ignored when there is no adapter or the index is past its last row.
		if (adapter != null && adapter.getCount() > index) {
		    sendOnItemClickCbasInfo(index);
			NewsItem item = adapter.getItem(index);
			// Param type 19 carries the whole NewsItem to frame 2707; the event is logged before
			// navigation starts.
			EQGotoParam params = new EQGotoParam(19, item);
			EQAction action = new EQGotoFrameAction(0, 2707);
			action.setParam(params);
			MiddlewareProxy.executorAction(action);
		}
	}

    private void sendOnItemClickCbasInfo(int index) {
        if (index < 0) return;
        String webId = "2707";
        webId = HtmlJumpHandler.getWebIdOrDefault(null, webId);
        CbasEvent cbasItem = new CbasEvent(webId, null, null);
        CbasTracker.logModelEvent(NewsItem.getCategorySlug(index), cbasItem);
    }

    private void updateUI() { // 更新

		// A null or empty listModel leaves the adapter's previous rows on screen.
		if (listModel != null && listModel.size() > 0) {
			int len = listModel.size();
			adapter.init();
    		for (int i = 0; i < len; i++) {
    			adapter.addItem(listModel.get(i));
    		}
        }
		
	}

	@Override
	public void handleResult(DataStruct structData) {
		// Other struct types are ignored. The name, today and url columns are read in parallel by
		// row index, so each must have at least rows entries. A result with 0 rows keeps the old
		// listModel, since it is cleared only when rows is above 0.
		if (structData instanceof StuffLevelOneNewsStruct) {
			StuffLevelOneNewsStruct data = (StuffLevelOneNewsStruct) structData;
			String[] title = data.getData("name");
			String[] today = data.getData("today");
			String[] url = data.getData("url");
			rows = data.getRow();
			if (rows > 0) {
				listModel.clear();
			}
			String[] testData = new String[rows];
			for (int i = 0; i < rows; i++) {
				NewsItem item = new NewsItem();
				// Version 1 appends the default suffix, so a/ becomes a/0_0_1_1/. Version 2
				// empties the suffix, which stores the url unchanged. Version 3 stores the url
				// directly. For any other version url stays null.
				switch (zixunVersion) {
				case 1:
					item.setUrl(url[i] + item.urlSuffix);
					break;
				case 2:
					item.urlSuffix = "";
					item.setUrl(url[i] + item.urlSuffix);
					break;
				case 3:
					item.setUrl(url[i]);
					break;
				default:
					break;
				}
				
				item.setTitle(title[i]);
				item.setToday(today[i]);
				listModel.add(item);
				testData[i] = title[i];
			}
		}
	}

	// 调试用数据：先读私有文件，失败时读assets
	@Override
	public InputStream getDebugStream() {
		// Context.openFileInput throws IllegalArgumentException for a name containing a path
		// separator, so with this name the assets copy is what gets opened; null is returned if
		// that fails too.
		InputStream stream = null;
		try {
			stream = getContext().openFileInput("debug_res/newscolumn.txt");
		} catch (FileNotFoundException e) {
			try {
				stream = getContext().getAssets().open("debug_res/newscolumn.txt");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} catch (IllegalArgumentException e) {
			try {
				stream = getContext().getAssets().open("debug_res/newscolumn.txt");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stream;
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct ts = new TitleStruct();
		// The left title button is shown exactly when isZixunTitleBottonHide is true, and
		// getBottomVisiable returns the opposite.
		ts.setLeftVisible(DeviceUtil2.isZixunTitleBottonHide(getContext()));
		return ts;
	}

	@Override
	public boolean getBottomVisiable() {
		return !DeviceUtil2.isZixunTitleBottonHide(getContext());
	}
	
	public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

	@Override
	public void onComponentContainerRemove() {
		
	}

	@Override
	public void onPageFinishInflate(HXUIController paramHXUIController) {
		
	}

	@Override
	public boolean onMenuItemSelected(MenuItem arg0) {
		return false;
	}

    @Override
    public void lock() {
        
    }

    @Override
    public void unlock() {
    }
    
    @Override
	public void request(String requestUrl, DataProcessor processor) {
        request(requestUrl, processor, false);
    }

		/**
		 * 请求数据
		 *
		 * @param requestUrl
		 * @param processor
		 * @param isRefreshRequest
		 *            是否为下拉刷新请求
		 */
		@Override
		public void request(String requestUrl, DataProcessor processor, boolean isRefreshRequest) {
			// Same as the base overload: the start time is stamped only on a
			// NewsPullToRefreshComponent, then infoUtil sends the request.
			if (pullToRefresh instanceof NewsPullToRefreshComponent) {
				NewsPullToRefreshComponent pullToRefreshComponent = (NewsPullToRefreshComponent) pullToRefresh;
				pullToRefreshComponent.setRequestTimeBefore(System.currentTimeMillis());
			}

			infoUtil.request(requestUrl, processor, null, null, isRefreshRequest);
	}

		@Override
		public void request(String requestUrl, DataProcessor processor, String dialogTitle) {
			if (pullToRefresh instanceof NewsPullToRefreshComponent) {
				NewsPullToRefreshComponent pullToRefreshComponent = (NewsPullToRefreshComponent) pullToRefresh;
				pullToRefreshComponent.setRequestTimeBefore(System.currentTimeMillis());
			}

			infoUtil.request(requestUrl, processor, dialogTitle);
	}
}
