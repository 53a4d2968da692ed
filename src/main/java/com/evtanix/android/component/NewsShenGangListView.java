/*
 * A news list that fetches rows page by page through a JSON processor and shows them through the
 * inner adapter, with each row's view built by a subclass. It has two modes. Limited-line mode
 * asks once for maxShowLine rows, shows cached rows first and never pages. Paged mode asks for 30
 * rows per page and requests the next page when scrolling reaches the footer. Parsed results reach
 * currentList in two steps on myHandler: handleResult fills showList and the counters, then the
 * received-data message appends showList and advances currentPage. onFinishInflate must run before
 * any request, because it creates myHandler and baseAdapter.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.data.FirstPageTabUrlParam;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.news.FirstPageTabStruct;
import com.evtanix.middleware.data.news.StuffStockFirstPageNewsJsonStruct;
import com.evtanix.plat.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.Logger;
import unnamed.DataStruct;
import unnamed.RuntimeParam;
import unnamed.ToastUtil;

public abstract class NewsShenGangListView extends NewsBase implements Component, AbsListView.OnScrollListener {
	public static final String TAG = "NewsShenGangListView";
	public String webUrl=getResources().getString(R.string.shengang_zxdeatail);
	public int tabType;
	
	/**用于判断是有限行*/
	public boolean isLimitLine;
	/**初始化最多显示行数*/
	public int maxShowLine;
	/**
	 * 有限行显示资讯的监听
	 */
	public ShowMoreListener showMoreViewListener;
	
	/**
	 * Created in onFinishInflate. Once it has been given data, it holds the same list object as
	 * currentList.
	 */
	public SgBaseAdapter baseAdapter;
	/**
	 * Page size used both in the request URL and when deriving totalPages from totalCounts.
	 */
	public final static int PER_REQUEST_COUNT=30;
	public String baseUrl;
	/**读取缓存使用的文件名*/
	public String cacheName;
	/**当前已获取显示的数据数*/
	public int currentCount;
	/**总的数据页数*/
	public int totalPages;
	/**将显示的数据*/
	public List<Map<String,String>> rowsList=new ArrayList<Map<String,String>>();  
	/**当前显示的数据集合(在页面集合)*/
	public List<Map<String,String>> showList;
	/**当前已显示的数据集合*/
	public List<Map<String,String>> currentList =new ArrayList<Map<String,String>>();
	/**当前获取数据的页数*/
	public int currentPage =1;
	/**获取的总记录数*/
	public int totalCounts;
	
	/**
	 * Progress footer. It is added while more pages remain and removed on the last page or on an
	 * error.
	 */
	public View footView;

	public final static int UPDATE_ADAPTER_DATA = 3;

	public final static int REQUEST_ERROR = 4;

	public final static int UPDATE_ADAPTER_RECIVE_DATA = 5;
	
	/**
	 * Stays true until the first received-data message is handled. While it is true,
	 * zxOnForeground issues a new request instead of refreshing read flags.
	 */
	public boolean isFirst = true; 
	/**判断是否请求失败*/
	public boolean isRequestFailed = false;

	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that runs
	 * onFinishInflate. statusChanged ignores statuses until it exists, and handleResult needs it
	 * to be set.
	 */
	public MyHandler myHandler;
	
	public long beforeRequestTime;
    /**五分钟*/
    public  static final long FIVE_MIN_TIME = 5*60*1000;
    public boolean isItemClick;
	public NewsShenGangListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Registers this view as its own scroll listener so onScrollStateChanged can load later
		// pages.
		super.setOnScrollListener(this);
	}

	public NewsShenGangListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public NewsShenGangListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}
	

	/**
	 * Runs list changes on the handler's thread, after the Runnable queued by handleResult for the
	 * same response.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_ADAPTER_RECIVE_DATA:
				if(baseAdapter!=null){
					// With totalCounts 65, totalPages is 3. When page 3 arrives, currentPage is
					// still 3, so the footer is removed. On earlier pages the footer is kept or
					// added back.
					if (currentCount > 0) {
						if (currentPage >= totalPages) {
							// 已经到尾了
							if (getFooterViewsCount() > 0) {
								removeFooterView(footView);
							}
						} else {
							if (getFooterViewsCount() ==0) {
								addFooterView(footView);
							}
						}
						if(showMoreViewListener!=null){
							showMoreViewListener.show(true);
						}
					}
					// updateListView must run before the increment, because it relies on
					// currentPage being 1 to replace the list rather than append to it.
					updateListView();
					currentPage++;
					isFirst=false;
				}
				break;
			// Redraws from showList without touching the footer or the page counters.
			case UPDATE_ADAPTER_DATA:
				if(showMoreViewListener!=null){
					showMoreViewListener.show(true);
				}
				updateListView();
				break;
			case REQUEST_ERROR:
				// 出错
				if (getFooterViewsCount() > 0) {
					removeFooterView(footView);
					baseAdapter.notifyDataSetChanged();
				}
				if(showMoreViewListener!=null){
					showMoreViewListener.show(false);
				}
				break;
			}

		}
	}

	/**
	 * Call this before request. getUrl and the processor choice in request both read isLimitLine,
	 * and clearing the scroll listener stops paging.
	 */
	public void setIsLimitLine(boolean isLimitLine, int maxShowLine,ShowMoreListener listener) {
		this.isLimitLine = isLimitLine;
		this.maxShowLine=maxShowLine;
		this.showMoreViewListener=listener;
		if (isLimitLine) {
			setOnScrollListener(null);
		}
	}
	
	/**
	 * Example: with baseUrl "X" in paged mode, page 2 gives "X&page=2&rows=30". In limited mode
	 * with maxShowLine 5, any page gives "X&page=1&rows=5". When no URL has been set from a
	 * runtime param, the inherited originalURL is used. Parameters are appended with "&".
	 */
	public String getUrl(int page){
		String url;
		if(TextUtils.isEmpty(baseUrl)){
			baseUrl = originalURL;
		}
		if(isLimitLine){
			url = baseUrl + "&page=1&rows=" + maxShowLine;
		}else{
			url = baseUrl + "&page=" + page + "&rows=" + PER_REQUEST_COUNT;
		}
		Logger.log(TAG, " url = " + url);
		return url;
	}
	/**
	 * 重置当前页
	 */
	public void reset(){
		// The next request fetches page 1, and updateListView will then replace the list rather
		// than append to it.
		currentPage =1;
	}
	
	public boolean isTotalBigThanCount(){
		if(totalCounts>currentCount){
			return true;
		}
		return false;
	}
	/**
	 * 清空列表数据
	 */
	public void clearList(){
		// The adapter shares its list with currentList after setData, so this also empties
		// currentList.
		baseAdapter.clearList();
		baseAdapter.notifyDataSetChanged();
	}

	@Override
	public void requestWhenPullToFresh() {
		// Records the refresh time on the pull component, then restarts from page 1.
		if (pullToRefresh instanceof NewsPullToRefreshComponent) {
			((NewsPullToRefreshComponent) pullToRefresh)
					.setRequestTimeBefore(System.currentTimeMillis());
		}
		reset();
		request();
	}

	public void request() {
		// The processor is built once, so whether it gets tabType is fixed by isLimitLine at the
		// first call.
		if (processor == null) {
			if(isLimitLine){
				processor = new StuffStockFirstPageNewsJsonStruct(getContext(),tabType);
			}else{
				processor = new StuffStockFirstPageNewsJsonStruct(getContext());
			}
		}
		if(isLimitLine){
			// Cached rows are applied before the network request starts, so content shows while
			// the request is in flight.
			getCacheNewsData();
		}
		request(getUrl(currentPage), processor);
	}
	
	
	/**
	 * 处理界面资讯显示
	 */
	public abstract void dealShowDataList(List<Map<String,String>> dataList);
	
	/**
	 * Builds the view for one row. The list passed in is the adapter's list, which is the same
	 * object as currentList.
	 */
	public abstract View getRealView(int position, View convertView, ViewGroup parent, List<Map<String,String>> rowsList);

	/**
	 * 请求完数据在界面显示出所有数据
	 */
	private void updateListView() {
		// Page 1 replaces the shown rows, later pages append, and limited mode always replaces.
		if (currentPage == 1) {
			if(currentList!=null){
				currentList.clear();
			}
		}
		if (currentList == null) {
			return;
		}
		
		if(isLimitLine){
			currentList.clear();
		}
		if(showList!=null){
			currentList.addAll(showList);
		}
		
		// Hands over the list reference rather than a copy, so later changes to currentList show
		// up in the adapter.
		baseAdapter.setData(currentList);
		baseAdapter.notifyDataSetChanged();
	}
	
	private void showTip(String string) {
		ToastUtil.makeText(getContext(), string, 2000, 3).show();
	}

	@Override
	public void statusChanged(int status) {
		if(myHandler==null){
			return;
		}
		switch (status) {
		case 2:
			myHandler.obtainMessage(UPDATE_ADAPTER_RECIVE_DATA).sendToTarget();
			break;
		case 4:
			String strForCancle = "请求失败！";
			showTip(strForCancle);
			isRequestFailed = true;
			myHandler.obtainMessage(REQUEST_ERROR).sendToTarget();
			break;
		case 5:
			String strTimeOut = "请求超时！";
			showTip(strTimeOut);
			isRequestFailed = true;
			myHandler.obtainMessage(REQUEST_ERROR).sendToTarget();
			
			break;
		case 7:
			String strForData = "数据异常！";
			showTip(strForData);
			isRequestFailed = true;
			myHandler.obtainMessage(REQUEST_ERROR).sendToTarget();
			break;
		case 6:
			String strForNet = "网络可能异常，请检查您的网络情况！";
			showTip(strForNet);
			isRequestFailed = true;
			myHandler.obtainMessage(REQUEST_ERROR).sendToTarget();
			break;
		}

	}

	@Override
	public void handleResult(DataStruct dataStruct) {
		 // The parsed result is applied on the handler's thread, so rowsList, showList and the
		 // counters are only changed there. A response without a "rows" list, or with an empty
		 // one, clears showList and leaves the counters as they were.
		 myHandler.post(new Runnable() {
	            @Override
	            public void run() {
	            	showList = null;
	            	if(dataStruct instanceof FirstPageTabStruct){
	            		Map<String,Object> map = ((FirstPageTabStruct) dataStruct).getDataMap();	
	            		if(map!=null&&map.size()>=0&&(((List<Map<String,String>>)map.get("rows")))!=null){
	            			rowsList = (List<Map<String,String>>) map.get("rows");
	            			if(rowsList!=null&&rowsList.size()>=1){
		            			// Here currentPage is still the page being applied. In paged mode,
		            			// 30 rows on page 1 give 30, and 30 more on page 2 give 60.
		            			// Limited mode always counts just the rows returned.
		            			currentCount = (isLimitLine||currentPage==1) ? rowsList.size() : currentCount + rowsList.size();
	                			if(isLimitLine){
	                				//是有限行处理
	                				showList = new ArrayList<Map<String,String>>();
	                				// Limited-line mode shows at most maxShowLine rows. With 3
	                				// rows returned and maxShowLine 5, showList becomes 3 rows
	                				// while maxShowLine stays 5, so later requests still ask
	                				// for 5 rows.
	                				int showCount = maxShowLine>rowsList.size()?rowsList.size():maxShowLine;
	                				for(int i=0;i<showCount;i++){
	                					showList.add(rowsList.get(i));
	                				}
	                			}else{
	                				showList = rowsList;
	                				// Example: total 65 gives 65 / 30 = 2 with a remainder of 5,
	                				// so 3 pages. Total 60 gives exactly 2.
	                				totalCounts = (Integer)map.get("total");
	                				totalPages = totalCounts % PER_REQUEST_COUNT == 0 ? totalCounts / PER_REQUEST_COUNT
	        								: (totalCounts / PER_REQUEST_COUNT) + 1;
	                			}
	                			// Subclasses receive only the rows from this response, not the
	                			// accumulated list.
	                			dealShowDataList(showList);
	                		}
	                	
	            		}
	            	}
	            }
		 });
	}

	/**
	 * 更新界面列表/页面某个条目的状态
	 */
	public void zxOnForeground(){
		// After a successful load, refreshes the read flags of the first 90 rows at most. A state
		// of 0 marks a row unread, 2 marks it read, and any other value leaves the flag as it was.
		if(!isFirst && !isRequestFailed){
			if(baseAdapter!=null&&currentList!=null&&currentList.size()>0){
				int readCount = currentList.size()>90?90:currentList.size();
				for(int i=0;i<readCount;i++){
					Map<String,String> rowsMap = currentList.get(i);
					if(rowsMap!=null){
						try {
							// A row whose "ID" is missing or not numeric throws, is caught here,
							// and keeps its flag.
							int itemIsRead = MiddlewareProxy.getNewsState(
									Long.parseLong(rowsMap.get("ID")), null);
							if(itemIsRead==0){
								rowsMap.put("isread", "false");
							}else if(itemIsRead==2){
								rowsMap.put("isread", "true");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				myHandler.obtainMessage().sendToTarget();
			}
		}else{
			// currentPage was not advanced by a failed request, so this retries the same page. The
			// failure flag is cleared only after the request has been issued.
			request();
			isRequestFailed = false;
		}
		isItemClick = false;
	}
	/**
	 * 用于初始化主题
	 */
	private void initTheme() {
		// Runs on every foreground, so colors follow whichever theme is current at that time.
		initListViewTheme();
		setCacheColorHint(getResources().getColor(R.color.transparent));
		if(footView!=null){
			// default text color
			int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
			((TextView)footView.findViewById(R.id.pull_to_refresh_text)).setTextColor(color);
			((TextView)footView.findViewById(R.id.pull_to_refresh_updated_at)).setTextColor(color);
			// default progressbar drawable
			ClipDrawable clipDrawable = new ClipDrawable(new ColorDrawable(color), Gravity.LEFT, ClipDrawable.HORIZONTAL);
			((ProgressBar)footView.findViewById(R.id.pull_to_refresh_progress)).setProgressDrawable(clipDrawable);//设置进度条，image，进度条从左往右，水平方向
		}
		if(isLimitLine){
			setBackgroundColor(ThemeManager.getColor(getContext(), R.color.firstpage_tabbar_bg));
			if(footView!=null){
				footView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.firstpage_tabbar_bg));
			}
		}else{
			setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		}
	
	}
	/**
	 * 初始化listview的主题
	 */
	public void initListViewTheme(){
		// A one-pixel divider in the theme's divider color.
		setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));    
        setDividerHeight(1);
        setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// Only a FirstPageTabUrlParam with value type 19 sets the base URL. Any other param leaves
		// baseUrl unchanged.
		if (param != null && param.getValue()!=null && (param.getValue() instanceof FirstPageTabUrlParam) && param.getValueType()==19) {
			baseUrl = ((FirstPageTabUrlParam) param.getValue()).url;
		}
	}
	@Override
	public int OnNotifyProcess(String structJson) {
		return 0;
	}
	@Override
	public void onPageFinishInflate(HXUIController paramHXUIController) {
	}
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		myHandler = new MyHandler();
		baseAdapter = new SgBaseAdapter(getContext());
		footView=ListView.inflate(getContext(), R.layout.view_pull_progressbar, null);
		setOnScrollListener(this);

		// The footer is added before setAdapter, which older ListView releases require for
		// footers.
		addFooterView(footView);
		setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		setAdapter(baseAdapter);
		setFooterDividersEnabled(false);
		// Relies on tabType having already been read from the layout attributes by init.
		initCacheFile();
	}
	
	@Override
	public void init(Context context,AttributeSet attrs){
		if(context==null||attrs==null){
			return;
		}
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NewsGroup);
		TypedArray as=context.obtainStyledAttributes(attrs, R.styleable.ShenGangTab);
		if(as.hasValue(0)){
			// Without the attribute, tabType keeps its previous value.
			tabType=as.getInteger(0, 1);
		}
		a.recycle();
		as.recycle();
	}
	public void initCacheFile() {
		// Tab types 2 to 5 each get their own cache file. For any other type, cacheName stays
		// null, the cache path ends in "null", and opening it fails inside getCacheNewsData's
		// catch.
		switch (tabType) {
		case 2:
			cacheName = "lhgg.txt";
			break;
		case 3:
			cacheName = "wlsx.txt";
			break;
		case 4:
			cacheName = "sjqd.txt";
			break;
		case 5:
			cacheName = "scdj.txt";
			break;
		}
	}
	/**
	 * Serves whatever list setData last gave it. Each item's id is simply its position.
	 */
	public class SgBaseAdapter extends BaseAdapter{
		public List<Map<String,String>> rowsList=new ArrayList<Map<String,String>>();
		public Context mContext;
		public SgBaseAdapter(Context mContext) {
			this.mContext=mContext;
		}
		public void clearList(){
			rowsList.clear();
		}
		@Override  
		public int getCount() {
			if(rowsList!=null){
				return rowsList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if(rowsList!=null){
				return rowsList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			if(rowsList!=null){
				return position;
			}
			return -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(rowsList==null||rowsList.size()<1){
				return null;
			}
			return getRealView(position,convertView,parent,rowsList);
		}
		/**
		 * Stores the reference it is given, and only while the current list is non-null.
		 */
		public void setData(List<Map<String,String>> dataList){
			if(rowsList!=null){
				this.rowsList=dataList;
			}
		}
	}
	
	@Override
	public void onActivity() {
	}
	
	@Override
	public String getClassName() {
		return TAG;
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
	@Override
	public void onBackground() {
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}
	@Override
	public void onForeground() {
		// Read flags are refreshed before notifying the adapter, so the redraw shows the updated
		// flags.
		zxOnForeground();
		if(baseAdapter!=null){
			baseAdapter.notifyDataSetChanged();
		}
		initTheme();
	}
	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		super.setOnItemClickListener(listener);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// In limited mode, an AT_MOST spec with a very large height makes the list measure every
		// row at full height. The shift keeps the size clear of the two bits that hold the measure
		// mode.
		if (isLimitLine) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
			
	}
	/**
	 * Limited mode never pages. Otherwise, when scrolling goes idle or flings, the next page is
	 * requested if no request is running, rows remain, pages remain, and the last visible position
	 * has reached currentCount. With 30 rows loaded, the footer sits at position 30, so showing it
	 * triggers page 2. A fling also requires at least one loaded row.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (isLimitLine) {
			return;
		}
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			if (!isRequesting() && totalCounts>currentCount && this.getLastVisiblePosition() >= currentCount&& currentPage <= totalPages) {
				request();
			}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			if (!isRequesting() && currentCount >0&&  totalCounts > currentCount && getLastVisiblePosition() >= currentCount
					&& currentPage <= totalPages) {
				request();
			}
			break;
		}
		
	}
	/**
	 * 有限行显示资讯时的监听
	 */
	public interface ShowMoreListener{
		void show(boolean isShow);
	}
	/**
	 * 读取缓存过的数据 
	 */
	private void getCacheNewsData(){
		InputStream is=null;
		try {
			File file = getContext().getCacheDir();
			if(!file.exists()){
				file.mkdirs();
			}
			file = new File(file.getAbsolutePath() + File.separator + "firstpage" +File.separator+ cacheName);
			is = new FileInputStream(file);
			DataStruct data = processor.stuffNews(is);
			if(data==null){
				return ;
			}
			handleResult(data);
			changeStatus(2);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
