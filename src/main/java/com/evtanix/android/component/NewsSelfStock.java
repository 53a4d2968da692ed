/*
 * Loads news for the stocks in the self-stock code list. Those codes are joined into one
 * comma-separated string and formatted into the request URL template. onForeground picks a parser
 * for the current news API version and loads the cache on the first run. It then restarts paging
 * when the code list has changed, retries after a failed request, or calls init. Network responses
 * go through handleResult into newsItemList, and cached ones go through handleCacheResult into
 * newsCacheItemList; both look up the stored read state for rows on pages 1 to 4.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.news.NewsDataSelfStockZXProcessor;
import com.evtanix.middleware.data.news.NewsDataSelfStockZXProcessorNew;
import com.evtanix.middleware.data.news.NewsDataSelfStockZXV2Processor;
import com.evtanix.middleware.data.news.StuffLevelOneNewsStruct;

import java.util.ArrayList;
import java.util.Date;

import unnamed.Logger2;
import unnamed.DataStruct;
import unnamed.ZixunVersionManager;
import unnamed.DecimalFormatFactory;

public class NewsSelfStock extends NewsGroup {
	/**
	 * 支持最大的selfstock的数量
	 */
	public static final int MAX_SELFTCODE = 500;
	public static final String TAG = "NewsSelfStock";

	public NewsSelfStock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewsSelfStock(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public NewsSelfStock(Context context)
	{
		super(context);
	}

	@Override
	public String getClassName() {
		return "NewsSelfStock";
	}

	/**
	 * Holds the code string from the last change check; it is null until the first check.
	 */
	public String stockCodeStr;// 自选股代码字符串

	/**
	 * 判断是否需要刷新
	 */
	private boolean isNeedUpdate() {

		// Rebuilds requestUrl from originalURL on every call. A null code list clears the list,
		// count, adapter data and footer, and returns false. Otherwise the method returns true
		// only when the string differs from the stored one, which it then replaces, so the first
		// non-null string counts as a change.
		String stockCodeStr = getSelfStockCodeStr();

		requestUrl = DecimalFormatFactory.formatTemplate(originalURL, stockCodeStr);
		boolean isUpdate = false;
		if (stockCodeStr == null) {// 为空
			newsItemList.clear();
			currentCount = 0;

			this.isFirst = false;
			if (adapter != null) {
				adapter.setNewsGroupAdapterDataList(newsItemList);
				adapter.notifyDataSetChanged();
			}

			int count = getFooterViewsCount();
			if (count > 0) {
				removeFooterView(footView);
			}
		}else {
			if (!stockCodeStr.equals(this.stockCodeStr)) {
				isUpdate = true;
				this.stockCodeStr = stockCodeStr;
			}
		}
		return isUpdate;
	}

	/**
	 * 获取自选股code字符串
	 */
	@Override
	public String getSelfStockCodeStr() {
		// strCodes[0] and strCodes[1] are read as parallel rows, and entry i adds strCodes[0][i]
		// and strCodes[1][i], all joined by commas, so two entries give a0,b0,a1,b1. At most
		// MAX_SELFTCODE entries are used. An empty list gives an empty string, and only a null
		// list gives null.
		String strCodes[][] = MiddlewareProxy.getSelfCodeList();

		StringBuffer selfCodeBuffer = new StringBuffer();
		if ( strCodes != null ){
			int maxLength = MAX_SELFTCODE;
			if (strCodes[0].length < MAX_SELFTCODE) {
				maxLength = strCodes[0].length;
			} else {
				maxLength = MAX_SELFTCODE;
			}

			if (maxLength >= 1) {
				selfCodeBuffer.append(strCodes[0][0]);
				selfCodeBuffer.append(",");
				selfCodeBuffer.append(strCodes[1][0]);
			}
			for (int i = 1; i < maxLength; i++) {
				selfCodeBuffer.append(",");
				selfCodeBuffer.append(strCodes[0][i]);
				selfCodeBuffer.append(",");
				selfCodeBuffer.append(strCodes[1][i]);
			}
			return selfCodeBuffer.toString();
		}else{
			return null;
		}
	}

	@Override
	public void handleCacheResult(DataStruct dataStruct) {

		StuffLevelOneNewsStruct struct;

		if (dataStruct instanceof StuffLevelOneNewsStruct) {
			struct = (StuffLevelOneNewsStruct) dataStruct;
		} else {
			return;
		}
		if(newsCacheItemList == null) newsCacheItemList = new ArrayList<NewsGroupItemModel>();

		// total, pages and currentPage must be numeric, or parseInt throws before any row is
		// added.
		totalCounts = Integer.parseInt(struct.getExtData("total"));
		totalPages = Integer.parseInt(struct.getExtData("pages"));
		requestedPage = Integer.parseInt(struct.getExtData("currentPage"));
		mNextPageUrl = struct.getExtData("nextPage");
		String seqs[] = struct.getData("seq");
		String titles[] = struct.getData("title");
		String ctimes[] = struct.getData("ctime");
		String source[] = struct.getData("source");
		String urls[] = struct.getData("url");
		String names[] = struct.getData("name");
		String codes[] = struct.getData("code");
		String copyrights[] = struct.getData("copyright");

		currentRequestPageCounts = struct.getRow();

		int requestLength = struct.getRow();
		// Unlike handleResult, rows with an empty url, title or seq are kept.
		for (int i = 0; i < requestLength; i++) {
			NewsGroupItemModel item = new NewsGroupItemModel();
			item.setSeq(seqs[i]);
			item.setTitle(titles[i].trim());
			item.setCtime(ctimes[i]);
			item.setSource(source[i]);
			item.setUrl(urls[i]);
			item.setPage(requestedPage);
			// As in handleResult, names must have at least getRow() entries once it is non-empty.
			if (names != null && names.length > 0) {
				item.setName(names[i]);
			}
			if (codes != null && (i >= 0 && i < codes.length)) {
				item.setStockCode(codes[i]);
			}

			if (copyrights != null && (i < copyrights.length)) {
				item.setCopyright(copyrights[i]);
			}

			// Read state is looked up only for dated rows on pages 1 to 4. State 0 means unread, 2
			// means read, and any other value keeps the default. A seq that is not an integer
			// throws and the error is printed, leaving the row unchanged.
			if (item.getCdate()!=null && item.getPage() <= 4){
				try{
					int state = MiddlewareProxy.getNewsState(Integer.parseInt(item.getSeq()), "自选股");
					if (state == 0){
						item.setRead(false);
					}else if (state == 2){
						item.setRead(true);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			newsCacheItemList.add(item);
		}
	}

	@Override
	public void handleResult(DataStruct dataStruct) {
		StuffLevelOneNewsStruct struct;
		struct = (StuffLevelOneNewsStruct) dataStruct;
		totalCounts = Integer.parseInt(struct.getExtData("total"));
		totalPages = Integer.parseInt(struct.getExtData("pages"));
		requestedPage = Integer.parseInt(struct.getExtData("currentPage"));
		mNextPageUrl = struct.getExtData("nextPage");
		String seqs[] = struct.getData("seq");
		String titles[] = struct.getData("title");
		String ctimes[] = struct.getData("ctime");
		String source[] = struct.getData("source");
		String urls[] = struct.getData("url");
		String names[] = struct.getData("name");
		String codes[] = struct.getData("code");
		String copyrights[] = struct.getData("copyright");

		// Resets hasRequestedPages when pages were counted but currentCount is 0.
		if (requestedPage == 1) {
			if (hasRequestedPages > 0 && this.currentCount == 0) {
				hasRequestedPages = 0;
			}
		}
		currentRequestPageCounts = struct.getRow();
		// A refresh replaces the list only when the response has rows, so an empty refresh keeps
		// the old items.
		if (isRefresh && newsItemList.size() != 0 && currentRequestPageCounts != 0) {
			newsItemList.clear();
			hasRequestedPages = 0;
		}
		Logger2.info(TAG,"handleResult currentRequestPageCounts==》"+currentRequestPageCounts);
		int requestLength = struct.getRow();
		for (int i = 0; i < requestLength; i++) {
			NewsGroupItemModel item = new NewsGroupItemModel();
			// Rows with an empty url, title or seq are dropped, yet the page counter below still
			// advances.
			if (!"".equals(urls[i]) && !"".equals(titles[i]) && !"".equals(seqs[i])) {
				item.setSeq(seqs[i]);
				item.setTitle(titles[i].trim());
				item.setCtime(ctimes[i]);
				item.setSource(source[i]);
				item.setUrl(urls[i]);
				item.setPage(requestedPage);
				if (names != null && names.length > 0) {
					item.setName(names[i]);
				}
				if (codes != null && (i >= 0 && i < codes.length)) {
					item.setStockCode(codes[i]);
				}
				if (copyrights != null && (i < copyrights.length)) {
					item.setCopyright(copyrights[i]);
				}
				if (item.getCdate()!=null && item.getPage() <= 4){
					try{
						int state = MiddlewareProxy.getNewsState(Integer.parseInt(item.getSeq()), "自选股");
						if (state == 0){
							item.setRead(false);
						}else if (state == 2){
							item.setRead(true);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}

				newsItemList.add(item);
			}
		}
		// Version 3 takes the page number from the server, so currentPage 3 sets the counter to 3;
		// other versions add one per response.
		if (zixunVersion == 3) {
			hasRequestedPages = requestedPage;
		} else {
			hasRequestedPages++;
		}
	}

	/**
	 * 刷新请求数据
	 */
	@Override
	public void onForeground() {

		// The URL template is set only while requestUrl is null: initUrl for versions 1 and 2, and
		// initCopyrightUrl for version 3. Any other version keeps the previous processor and URL.
		this.zixunVersion = ZixunVersionManager.getInstance(getContext()).getZixunApiVersion();
		switch (zixunVersion) {
			case 1:
				processor = new NewsDataSelfStockZXProcessor();
				if (requestUrl == null) {
					requestUrl = initUrl;
					originalURL = requestUrl;
				}
				break;
			case 2:
				processor = new NewsDataSelfStockZXV2Processor();
				if (requestUrl == null) {
					requestUrl = initUrl;
					originalURL = requestUrl;
				}
				break;
			case 3:
				processor = new NewsDataSelfStockZXProcessorNew();
				if (requestUrl == null) {
					requestUrl = initCopyrightUrl;
					originalURL = requestUrl;
				}
				break;
			default:
				break;
		}

		if (isFirst) {
			// 读取缓存(读缓存时，processor需要构建好，以便解析处理)
			loadInformationCache("selfStock_news_cache.xml", processor);
			isFirst = false;
		}

		// 判断自选股是否更改，更改数据就重新请求
		if (isNeedUpdate()) {
			this.isRequestFailed = false;
			reset();
		} else {
			// A request that failed earlier is retried with the current codes, and nothing is sent
			// when the code string is empty; otherwise init runs.
			if (this.isRequestFailed) {
				this.isRequestFailed = false;
				String stockCodeStr = getSelfStockCodeStr();
				if (stockCodeStr != null && !stockCodeStr.equals("")) {
					String realURL = DecimalFormatFactory.formatTemplate(requestUrl, stockCodeStr);
					beforeRequestTime = new Date().getTime();
					request(realURL);
				}
			} else {
				init();
			}
		}
		isItemClick = false;
	}

	@Override
	public void statusChanged(int k) {
		// Status 7 flags a failed request so that the next onForeground retries it, and posts
		// message 4 to myHandler. All other statuses go to the parent.
		if (7 == k) {
			this.isRequestFailed = true;
			myHandler.obtainMessage(4).sendToTarget();
		} else {
			super.statusChanged(k);
		}
	}

	@Override
	public void setListItemTheme() {
		int first = this.getFirstVisiblePosition();
		int end = this.getLastVisiblePosition();

		// Rebinds the visible rows so they pick up the new theme colours. Positions past the
		// adapter's items, such as the footer, are skipped.
		for (int i = first; i <= end && i < adapter.getCount(); i++) {
			// Child indexes count from the first visible row, hence i - first. The existing row is
			// handed to getView for reuse.
			View rowView = this.getChildAt(i - first);
			rowView = adapter.getView(i, rowView, NewsSelfStock.this);
		}
	}

	@Override
	public void notifyThemeChanged() {
		super.notifyThemeChanged();
		setListItemTheme();
	}
	@Override
	public void updateRequestUrl() {
		// Rebuilds the URL the same way isNeedUpdate does, but without change detection or
		// clearing the list.
		String stockCodeStr = getSelfStockCodeStr();
		requestUrl = DecimalFormatFactory.formatTemplate(originalURL, stockCodeStr);
	}
}
