/*
 * Shows up to maxItems news rows for one stock, each row followed by a divider, and opens the news
 * page when a row is clicked. parseRuntimeParam records the stock code in pendingCode and requests
 * at once only while pageState.state is 3; otherwise onForeground requests it later.
 * requestNewsList skips empty or already requested codes, then either parses a local debug XML or
 * fetches through RequestManager with a DataProcessor. Results come back through handleStruct and
 * newsStructChanged into NewsHandler on the main looper, which calls applyNewsData to rebuild the
 * rows. onMeasure derives the height from the child count.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.PageLifecycle;
import unnamed.PriceState;
import unnamed.RequestManager;
import unnamed.StructHandler;
import com.evtanix.app.event.action.EQAction;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import unnamed.PageArgs;
import unnamed.RequestSender;
import unnamed.DataProcessor;
import unnamed.DataStruct;
import unnamed.ResponseParser;
import unnamed.ParseResult;
import unnamed.ResultNode;
import unnamed.CurveAttrs;

/**
 * 个股行情的资讯列表组件
 */
public class HQNewsList extends LinearLayout implements OnClickListener,
		PageLifecycle, StructHandler {

	/**
	 * Passed to RequestManager when it is created in init.
	 */
	private final String logTag = "HQNewsList";

	/**
	 * 标题
	 */
	private final String titleKey = "title";

	/**
	 * 来源
	 */
	private final String sourceKey = "source";

	/**
	 * 跳转链接
	 */
	private final String linkKey = "link";

	/**
	 * 组件子元素样式
	 */
	protected int newsStyle;

	/**
	 * 请求对象，用于获取资讯
	 */
	private RequestManager netRequester;

	/**
	 * 资讯数据
	 */
	private ResultNode newsData;

	/**
	 * 用于切换线程更新视图
	 */
	private NewsHandler messageHandler;

	/**
	 * 资讯列表更新锁
	 */
	public final byte[] updateKey = new byte[0];

	/**
	 * 最大支持显示的新闻条数
	 */
	private int maxItems = 10;

	/**
	 * 通知资讯内容更新
	 */
	public static final int HANDLER_UPDATE = 1;

	/**
	 * 行高(单列)
	 */
	private float lineHeight = 45;

	/**
	 * 标题字体大小
	 */
	private float itemTitleSize = 16;

	/**
	 * 信息来源字体大小
	 */
	private float itemSourceSize = 14;

	/**
	 * 个股最新资讯url
	 */
	private String newsUrlFormat = "http://news.example/news/stockNews.php?code=%s&xml=1";

	/**
	 * 发起请求的个股代码
	 */
	private String requestedCode = "";

	/**
	 * 待处理的个股代码
	 */
	private String pendingCode = "";

	/**
	 * 页面状态
	 */
	private PriceState pageState;

	/**
	 * 股票基本信息
	 */
	private EQBasicStockInfo stockInfo;

	/**
	 * 是否开启调试模式(本地xml)
	 */
	private boolean debugMode;

	/**
	 * 指定解析器
	 */
	protected DataProcessor parser;

	public HQNewsList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public HQNewsList(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * 更新资讯数据
	 */
	private void applyNewsData(ParseResult result) {
		// Results that are not a ResultNode are ignored. An empty result still replaces newsData
		// but leaves the old rows on screen. With 15 rows and maxItems 10, only rows 0 to 9 are
		// shown. The title, source and link columns must each have at least that many entries.
		if (result instanceof ResultNode) {
			newsData = (ResultNode) result;
			int count = newsData.getRowCount();
			int colCount = newsData.getColumnCount();

			if (count > 0 && colCount > 0) {
				String[] titles = newsData.getColumn(titleKey);
				String[] sources = newsData.getColumn(sourceKey);
				String[] links = newsData.getColumn(linkKey);

				if (count > maxItems) {
					count = maxItems;
				}

				// Clearing first makes child indexes restart at 0, which addNewsItem's position *
				// 2 layout relies on.
				removeAllViews();
				for (int i = 0; i < count; i++) {
					HQNewsItemStruct item = new HQNewsItemStruct();
					item.setSource(sources[i]);
					item.setTitle(titles[i]);
					item.setUrl(links[i]);

					addNewsItem(item, i);
				}
			}
		}
	}

	// 供外部回调类访问
	public static void accessApplyNewsData(HQNewsList list, ParseResult result) {
		list.applyNewsData(result);
	}

	/**
	 * 向容器中添加新的资讯项
	 */
	private void addNewsItem(HQNewsItemStruct item, int position) {
		// 添加组件
		HQNewsItem newsView = new HQNewsItem(getContext());
		// Each row is lineHeight pixels tall. Its id is its row index, which onClick uses to pick
		// the link.
		newsView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) getLineHeight()));
		newsView.setId(position);
		newsView.setTitleTextSize(getItemTitleSize());
		newsView.setSourceTextSize(getItemSourceSize());
		newsView.setOnClickListener(this);
		newsView.setBackgroundResource(android.R.drawable.list_selector_background);
		newsView.setData(item);

		// Rows sit at even child indexes and dividers at the following odd index. For example, row
		// 3 goes to child 6 and its divider to child 7.
		this.addView(newsView, position * 2);

		// 添加分割线
		View line = new View(getContext());
		line.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1));
		line.setBackgroundResource(android.R.drawable.divider_horizontal_dark);

		this.addView(line, position * 2 + 1);
	}

	/**
	 * get the font size of news source
	 * 
	 * @return the font size of news source
	 */
	public float getItemSourceSize() {
		return itemSourceSize;
	}

	/**
	 * get the font size of each news item
	 * 
	 * @return the font size of news item
	 */
	public float getItemTitleSize() {
		return itemTitleSize;
	}

	/**
	 * 返回高
	 * 
	 * @return 高
	 */
	public float getLineHeight() {
		return lineHeight;
	}

	@Override
	public void handleStruct(ParseResult result) {
		newsStructChanged(result);
	}

	/**
	 * 初始化数据
	 */
	public void init(Context context, AttributeSet attrs) {
		// Indexes 0, 1 and 2 of LINE_STYLEABLE are read as dimensions. Unset attributes keep the
		// current field defaults.
		TypedArray a = context.obtainStyledAttributes(attrs,
				CurveAttrs.LINE_STYLEABLE);
		setLineHeight(a.getDimension(0, lineHeight));
		setItemTitleSize(a.getDimension(1, itemTitleSize));
		setItemSourceSize(a.getDimension(2, itemSourceSize));
		a.recycle();

		// 添加属性控制
		if (context != null && attrs != null) {
			a = context.obtainStyledAttributes(attrs,
					CurveAttrs.NEWS_STYLEABLE);
			newsStyle = a.getInt(0, -1);
			a.recycle();
		}

		// 调试模式
		String debugmode = RequestSender.getConfig("debugmode");
		if (debugmode != null) {
			debugMode = Boolean.parseBoolean(debugmode);
		}

		netRequester = new RequestManager(context, logTag);
		// The requester delivers parsed results back through handleStruct.
		netRequester.setStructHandler(this);
		messageHandler = new NewsHandler(this);
		pageState = new PriceState();
	}

	@Override
	public void lock() {
	}

	/**
	 * 数据已获取
	 */
	public void newsStructChanged(ParseResult o) {
		synchronized (updateKey) {
			// The result travels as a HANDLER_UPDATE message, so applyNewsData runs on the main
			// thread.
			Message message = new Message();
			message.what = HANDLER_UPDATE;
			message.obj = o;
			messageHandler.sendMessage(message);
		}
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
		// The state values are set only by these lifecycle methods: 2 in onBackground, 3 in
		// onForeground, 4 in onRemove.
		pageState.state = 2;
	}

	@Override
	public void onClick(View v) {

		List<String> linkList = new ArrayList<String>();

		// The link list includes every row of newsData, including rows beyond maxItems, so the
		// clicked view id indexes the same order. newsData and stockInfo must both be set by this
		// point.
		for (int i = 0; i < newsData.getRowCount(); i++) {
			linkList.add(newsData.getColumn(linkKey)[i]);
		}

		PageArgs pageArgs = new PageArgs();
		pageArgs.setId(v.getId());
		pageArgs.setLinks(linkList);
		pageArgs.setMarket(stockInfo.mMarket);
		pageArgs.setFlag(true);

		EQAction request = new RequestPacket(1, 2298);

		EQGotoParam param = new EQGotoParam(24, null);

		param.setValue(pageArgs);

		request.setParam(param);

		RequestSender.sendRequest(request);
	}

	@Override
	public void onForeground() {
		pageState.state = 3;

		// Re-requests only when a stock arrived while the page was not active, or when its code
		// differs from the last request.
		if (pendingCode != null && requestedCode != null
				&& !pendingCode.equals(requestedCode)) {
			requestNewsList(pendingCode);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 重新计算视图高度，每条资讯含一条分割线
		int totalHeight = ((int) this.lineHeight + 1) * this
				.getChildCount() / 2;
		int newHeightMeasureSpec = totalHeight | MeasureSpec.EXACTLY;
		super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		pageState.state = 4;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
		int type = runtimeParam.getType();
		// Only types 1 and 21 carry a EQBasicStockInfo; the cast fails on other data under those types.
		if (type == 1
				|| type == 21) {
			EQBasicStockInfo curPriceInfo = (EQBasicStockInfo) runtimeParam.getData();
			stockInfo = curPriceInfo;
			String code = stockInfo.mStockCode;
			pendingCode = code;
			if (pageState.state == 3) {
				requestNewsList(curPriceInfo.mStockCode);
			}
		}
	}

	public int OnNotifyProcess(String data) {
		return 0;
	}

	/**
	 * 请求资讯数据
	 */
	public void requestNewsList(String code) {

		if (code != null && !"".equals(code)
				&& !requestedCode.equals(code)) {
			// requestedCode is updated before loading, so a failed load is not retried for the
			// same code.
			requestedCode = code;
			String url = String.format(newsUrlFormat, requestedCode);
			if (debugMode) {
				InputStream input = null;
				try {
					// Android's openFileInput rejects names containing a path separator with
					// IllegalArgumentException, which sends this name to the assets fallback.
					// Other exceptions leave input null, and nothing is parsed.
					input = getContext().openFileInput(
							"debug_res/hq_news.xml");
				} catch (FileNotFoundException e) {
					try {
						input = getContext().getAssets().open(
								"debug_res/hq_news.xml");
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				} catch (IllegalArgumentException e2) {
					try {
						input = getContext().getAssets().open(
								"debug_res/hq_news.xml");
					} catch (IOException e3) {
						e3.printStackTrace();
					}
				} catch (Exception e4) {
					e4.printStackTrace();
				}

				if (input != null) {
					// Debug data is parsed on the calling thread, but it still reaches the view
					// through handleStruct and the main-thread handler.
					ParseResult parseResult = ResponseParser.parse(null, input);
					handleStruct(parseResult);
				}
			} else {
				// A subclass may set parser beforehand; DefaultDataLoader is created only when
				// none is set.
				if (parser == null) {
					parser = new DefaultDataLoader();
				}
				netRequester.request(url, parser, null);
			}
		}
	}

	/**
	 * set the font size of source
	 * 
	 * @param size
	 *            the font size of source
	 */
	public void setItemSourceSize(float size) {
		itemSourceSize = size;
	}

	/**
	 * set the font size of title
	 * 
	 * @param size
	 *            the font size of title
	 */
	public void setItemTitleSize(float size) {
		itemTitleSize = size;
	}

	/**
	 * 设置高
	 * 
	 * @param height
	 *            高
	 */
	public void setLineHeight(float height) {
		lineHeight = height;
	}

	public void unlock() {
	}

	@Override
	public void changeInfoStatus(int status) {
	}

	/**
	 * 把请求线程得到的资讯数据切换到主线程更新列表
	 */
	static class NewsHandler extends Handler {
		private final HQNewsList list;

		NewsHandler(HQNewsList list) {
			// Bound to the main looper, so messages sent from any thread update views on the UI
			// thread.
			super(Looper.getMainLooper());
			this.list = list;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_UPDATE && msg.obj instanceof ParseResult) {
				accessApplyNewsData(list, (ParseResult) msg.obj);
			}
		}
	}

	/**
	 * 缺省解析器：按设定的编码把应答XML解析为 ParseResult
	 */
	static class DefaultDataLoader extends DataProcessor {
		@Override
		public DataStruct stuffNews(InputStream is) {
			String charset = getCharSet();
			// An empty charset is passed to the parser as null.
			return ResponseParser.parse("".equals(charset) ? null : charset, is);
		}

		@Override
		public DataStruct stuffNews(InputStream is, String cacheDir, String cacheFile) {
			// Saves the stream to the given cache location, then parses the stream that call
			// returns.
			return stuffNews(saveAndReturnInputStream(is, cacheDir, cacheFile));
		}
	}
}
