/*
 * Shows a stock's company notices as a list. parseRuntimeParam takes the request URL and stock
 * code from a type-32 runtime parameter and sends the request with NewsDataLoader, which parses
 * the reply into a ResultNode. handleResult rebuilds noticeItems from the reply's column arrays.
 * When statusChanged reports 2, refreshHeader fills the header views, removes the progress footer
 * and redraws NoticeAdapter. LoadDataTask, posted on the Handler, sets the navigation title once
 * both the views and the stock code exist, and tapping a row sends a goto request for that
 * notice's URL.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.CurveAttrs;
import unnamed.DataProcessor;
import unnamed.DataStruct;
import unnamed.NewsArgs;
import unnamed.PageArgs;
import unnamed.PageLifecycle;
import unnamed.ParseResult;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RequestSender;
import unnamed.ResultNode;
import unnamed.ResultParser;
import unnamed.RuntimeParam;

public class CompanyNoticeList extends NewsBase implements AdapterView.OnItemClickListener, PageLifecycle{	
	
	/**
	 * Looked up in the parent layout by onPageFinishInflate and null until then, so refreshHeader
	 * and LoadDataTask depend on that call having run.
	 */
	private TextView noticeTitleView, updateTimeView, naviTitleView;
		
	protected boolean loading = false;
	/**
	 * Holds NoticeItem objects; it is created in init, refilled by handleResult and read by
	 * NoticeAdapter, which reports zero rows while it is still null.
	 */
	public List noticeItems;		
	private String stockCode,noticeName,updateTimeText;
	private Handler handler = new Handler();
	private Context context;
		
	protected View footerView;		
	protected NoticeAdapter adapter;	
	private LinearLayout parentLayout;		
	protected int styleType;
	protected DataProcessor dataSource;
	
	public CompanyNoticeList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CompanyNoticeList(Context context) {
		super(context);
	}

	/**
	 * These static accessors let the static nested LoadDataTask read private fields of the list it
	 * was given.
	 */
	public static String getStockCode(CompanyNoticeList list) {
		return list.stockCode;
	}

	public static TextView getNaviTitleView(CompanyNoticeList list) {
		return list.naviTitleView;
	}

	public static Context getHostContext(CompanyNoticeList list) {
		return list.context;
	}
	
	@Override
	public void statusChanged(int index) {
		super.statusChanged(index);		
		// Only status 2 redraws the header and rows; every other value is handled by the
		// superclass alone.
		switch (index) {
			case 2:
				refreshHeader();
				break;
			default:
					break;
		}
	}
	
	@Override
	public void handleResult(DataStruct result) {
		// A result of any other type is ignored and the current items stay as they are.
		if (result instanceof ResultNode) {
			ResultNode data = (ResultNode) result;
			noticeName = data.getValue("name");
			updateTimeText = data.getValue("uptime");
			// The loop reads index i of every column array, so each array must hold at least count
			// entries.
			int count = data.getRowCount();
			String[] titles = data.getValues("title");
			String[] ctimes = data.getValues("ctime");
			String[] digests = data.getValues("digest");
			String[] urls = data.getValues("url");
			
			// Clearing first makes a repeated reply replace the rows instead of appending; a count
			// of 0 leaves the list empty.
			noticeItems.clear();
			for (int i = 0; i < count; i++) {
				NoticeItem item = new NoticeItem(this);
				item.setCtime(ctimes[i]);
				item.setDigest(digests[i]);
				item.setTitle(titles[i]);
				item.setUrl(urls[i]);				
				noticeItems.add(item);
			}
		}
	}
	
	private void refreshHeader() {
		noticeTitleView.setText(noticeName);
		updateTimeView.setText(getResources().getString(R.string.update)
					+ updateTimeText);
		// The check avoids removing a footer that an earlier refresh already took away.
		if (getFooterViewsCount() > 0) {
			this.removeFooterView(footerView);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 初始化adapter、footerview等
	 * 
	 * @param context
	 * @param attrs
	 */
	@Override
	public void init(Context context, AttributeSet attrs) {
		// Stores the view's own context, not the parameter, which is used only for reading styled
		// attributes.
		this.context = getContext();
		adapter = new NoticeAdapter(this);
		this.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		this.setOnItemClickListener(this);
		if(context != null && attrs != null){
			TypedArray ta = context.obtainStyledAttributes(attrs, CurveAttrs.NEWS_LIST);
			// styleType stays -1 when the attribute is absent; with no attrs it keeps its default
			// of 0.
			this.styleType = ta.getInt(0, -1);
			ta.recycle();
		}
				
		footerView = inflate(this.getContext(),
				R.layout.view_progressbar, null);
		// On the first call noticeItems is still null, so the count is 0 and the progress footer
		// is added before setAdapter, the order older ListView versions require.
		if (adapter.getCount() == 0) {
			this.addFooterView(footerView);
		}
		noticeItems = new ArrayList();
		setAdapter(adapter);
	}

	public int OnNotifyProcess(String funcParam) {
		return 0;
	}

	@Override
	public void lock() {		
	}

	@Override
	public void unlock() {		
	}

	@Override
	public void onRemove() {		
		cancel();
	}

	@Override
	public void onActivity() {		
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void onForeground() {		
	} 

	@Override
	public void onBackground() {		
	}

	@Override
	public void onPageFinishInflate() {		
		// The parent must be a LinearLayout, or this cast throws.
		parentLayout = (LinearLayout)getParent();
		noticeTitleView = (TextView)parentLayout.findViewById(R.id.notice_title);
		updateTimeView = (TextView)parentLayout.findViewById(R.id.update_time);
		naviTitleView = (TextView)parentLayout.findViewById(R.id.navi_title);
		// Covers the case where the stock code arrived before the views existed; parseRuntimeParam
		// covers the reverse order.
		if(stockCode!=null && stockCode.length()>0){
			loadData();
		}		
		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null && param.getType() == 32) {
			// A type-32 parameter is expected to carry NewsArgs; another value type would fail
			// this cast.
			NewsArgs args = (NewsArgs) param.getValue();
			requestUrl = args.getNewsParam();
			stockCode = args.getStockCode();
			if(naviTitleView != null){
				loadData();
			}
			// One loader is created lazily and reused for every later request.
			if (dataSource == null) {
				dataSource = new NewsDataLoader();
			}
			request(requestUrl, dataSource);
		}
	}
	
	@Override
	public String getClassName() {
		return "CompanyNoticeList";
	}

	private void loadData() {
		// Posting defers the title update to the Handler's looper instead of running it inside the
		// current callback.
		handler.post(new LoadDataTask(this));		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps outside the data rows are ignored; for example, the footer's position equals the
		// item count.
		if (position >= 0 && adapter != null && adapter.getCount() > position) {
				NoticeItem item = adapter.getNoticeItem(position);
				// Opens the detail page at index 0 of a one-entry URL list, with the stock code
				// attached.
				PageArgs pageArgs = new PageArgs();
				List idList = new ArrayList();
				idList.add(item.getUrl());
				pageArgs.setIndex(0);
				pageArgs.setUrlList(idList);
				pageArgs.setStockCode(stockCode);
				pageArgs.setFlag(false);
				RequestPacket requestVar = new RequestPacket(1, 2058);
				requestVar.setParam(new EQGotoParam(24, pageArgs));
				RequestSender.request(requestVar);
		}		
	}
	
	/**
	 * 一条公告：标题、时间、摘要和详情地址
	 */
	public static class NoticeItem {
		private String title, ctime, digest, url;

		public NoticeItem(CompanyNoticeList list) {
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setCtime(String ctime) {
			this.ctime = ctime;
		}

		public void setDigest(String digest) {
			this.digest = digest;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}

	/**
	 * 公告列表的adapter：每行显示标题，下面一行是时间和摘要
	 */
	public static class NoticeAdapter extends BaseAdapter {
		private final CompanyNoticeList list;

		public NoticeAdapter(CompanyNoticeList list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.noticeItems == null ? 0 : list.noticeItems.size();
		}

		@Override
		public Object getItem(int position) {
			return getNoticeItem(position);
		}

		public NoticeItem getNoticeItem(int position) {
			return (NoticeItem) list.noticeItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled TextView when one is offered, otherwise makes a new one.
			TextView row = convertView instanceof TextView ? (TextView) convertView
					: new TextView(list.getContext());
			NoticeItem item = getNoticeItem(position);
			StringBuilder text = new StringBuilder();
			// A title of Notice, a time of 09:30 and a digest of Summary give the text Notice, a
			// line break, then 09:30 and Summary separated by two spaces; an empty digest leaves
			// just the time.
			text.append(item.title == null ? "" : item.title);
			text.append('\n').append(item.ctime == null ? "" : item.ctime);
			if (item.digest != null && item.digest.length() > 0) {
				text.append("  ").append(item.digest);
			}
			row.setText(text.toString());
			return row;
		}
	}

	/**
	 * 页面和股票代码都就绪后，在标题栏显示这只股票（取不到名称时显示代码）
	 */
	public static class LoadDataTask implements Runnable {
		private final CompanyNoticeList list;

		public LoadDataTask(CompanyNoticeList list) {
			this.list = list;
		}

		@Override
		public void run() {
			TextView naviTitle = getNaviTitleView(list);
			String code = getStockCode(list);
			// Does nothing if the page views or the stock code are not ready yet.
			if (naviTitle == null || code == null) {
				return;
			}
			String name = RequestSender.getStockName(code);
			// Falls back to the code when no name is found, or the name is empty.
			naviTitle.setText(name == null || name.length() == 0 ? code : name);
		}
	}

	/**
	 * 公告列表应答的解析：按 ResultParser 把应答解析为 ResultNode（name、uptime 为属性，各条公告为记录行）
	 */
	public static class NewsDataLoader extends DataProcessor {

		@Override
		public DataStruct stuffNews(InputStream is) {
			return stuffNews(is, null, null);
		}

		@Override
		public DataStruct stuffNews(InputStream is, String cacheDir, String cacheFile) {
			// The reply is cached only when a directory and a file name are both given, so the
			// one-argument form never caches.
			if (is != null && cacheDir != null && cacheFile != null) {
				is = saveAndReturnInputStream(is, cacheDir, cacheFile);
			}
			String charset = getCharSet();
			// An empty charset is passed as null; a null stream gives a null result.
			return is == null ? null : ResultParser.parseJson(is, charset.length() == 0 ? null : charset);
		}
	}
}
