/*
 * Loads and shows one stock's research-report list in pages and opens a report when a row is
 * tapped. onForeground compares the code from parseRuntimeParam with the code last requested, and
 * either redraws or clears and reloads the list. requestNewsList and requestMore build a paged URL
 * and hand it to the base class's request with a parser that depends on zixunVersion. handleResult
 * turns the column arrays into items and posts them to NewsListHandler, and changeStatus posts the
 * outcome or an error. The handler grows mDataList, copies a filtered version into the adapter and
 * updates mIsHasMoreData.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.android.component.HQNewsItemStruct;
import com.evtanix.android.lgt.FenshiListBaseContent;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.news.NewsDataXWProcessorNew;
import com.evtanix.middleware.data.news.StuffGGYanBaoStruct;
import com.evtanix.middleware.data.news.StuffLevelOneNewsStruct;
import com.evtanix.middleware.data.news.filter.ZixunFilterManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CbasEvent;
import unnamed.DataStruct;
import unnamed.HtmlJumpHandler;
import unnamed.NewsJumpInfo;
import unnamed.RuntimeParam;
import unnamed.StatUtils;
import unnamed.StringUtils2;
import unnamed.ThemeAttrUtils;
import unnamed.ToastUtil;

/**
 * 展示个股研报列表数据的组件
 */
public class FenshiGGYanBaoComponent extends FenshiNewsGroupBase
                                        implements Component, FenshiListBaseContent.ItemClickListener {
    /**
     * Besides naming the class, this tag is the key under which read state is looked up and saved
     * in MiddlewareProxy.
     */
    public final static String TAG = "GGYanBaoGroup";

    /**
     * Message codes handled by NewsListHandler: result applies the list to the adapter, error
     * shows a toast, receive-data appends one parsed page.
     */
    public static final int WHAT_HANDLE_RESULT = 0x00;

    public static final int WHAT_HANDLE_ERROR = 0x01;

    public static final int WHAT_HANDLE_RECEIVE_DATA = 0x02;
    /**
     * Column keys read from the parsed struct; the count key is read from its extra data and not
     * from a column.
     */
    public final String TAG_TITLE = "title";
    public final String TAG_SEQ = "seq";
    public final String TAG_CTIME = "ctime";
    public final String TAG_COUNT = "count";
    public final String TAG_SOURCE = "source";

    /**
     * Set only by parseRuntimeParam; while it is null, handleNewsResult drops every result and no
     * stay-time event is logged.
     */
    public EQBasicStockInfo mStockInfo;

    public View footView;



    /**
     * Holds all pages received so far; its size is the offset of the next page, and the adapter
     * only shows a filtered copy of it.
     */
    public List<HQNewsItemStruct> mDataList;

    /**
     * Format string that takes the item's seq, used to build the detail URL when zixunVersion is
     * not 3.
     */
    public String mJumpDetaiURl;
    /**
     * 最大显示的条数
     */
    public static final int MAX_ITEMS_ON_PAGE = 20;

    /**
     * 记录当前的个股代码
     */
    public String mRuntimeStockCode = "";

    /**
     * 记录数据请求的个股代码
     */
    public String mUsedStockCode = "";

    /**
     * Handler机制
     */
    public NewsListHandler mHandler = new NewsListHandler();

    /**
     * 适配器
     */
    public NewsGroupAdapter mNewsAdapter = null;

    /**
     * 暂存服务器返回的条目总数
     */
    public int mTotalItemCount = 0;

    /**
     * 用来统计本页面停留时长的变量，初始值为0
     */
    public long mShowTimeStart = 0;
    /**
     * Every constructor calls initRes after super, so the list, adapter and click listener exist
     * before any other method runs.
     */
    public FenshiGGYanBaoComponent(Context context) {
        super(context);
        initRes(context, null);
    }

    public FenshiGGYanBaoComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRes(context, attrs);
    }

    public FenshiGGYanBaoComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRes(context, attrs);
    }

    /**
     * Clearing mUsedStockCode makes the next onForeground see a different code and reload.
     * Removing the queued messages stops a late page from landing after a reset. This clears only
     * the adapter's copy, not mDataList.
     */
    private void clearRecord() {
        mUsedStockCode = "";
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mNewsAdapter != null) {
            mNewsAdapter.clearNewsItemDataList();
        }
    }

    private int getCurrentItemCount() {
        int count = 0;
        if (mDataList != null) {
            count = mDataList.size();
        }
        return count;
    }

    @Override
    public void onPageFinishInflate(HXUIController subScope) {
    }

    @Override
    public void onActivity() {
    }

    /**
     * Keeps its own list, refilled from mDataList through ZixunFilterManager, so getCount can be
     * lower than the number of loaded items.
     */
    public class NewsGroupAdapter implements FenshiListBaseContent.Adapter2 {

        public List<HQNewsItemStruct> newsItemDataList;

        public void clearNewsItemDataList() {
            if (this.newsItemDataList != null) {
                this.newsItemDataList.clear();
            }
        }

        @Override
        public int getCount() {
            if (newsItemDataList == null) {
                return 0;
            }
            return newsItemDataList.size();
        }

        /**
         * Returns null instead of throwing for a null list or an index outside 0..size-1.
         */
        @Override
        public HQNewsItemStruct getItem(int index) {
            if (newsItemDataList == null) {
                return null;
            }
            if (index < 0 || index >= newsItemDataList.size()) {
                return null;
            }
            return newsItemDataList.get(index);
        }


        /**
         * Reuses convertView and inflates newsItemLayout only when there is nothing to reuse.
         * Theme colors are read on each bind: read titles use text4, unread ones text2, and source
         * and time always use text4.
         */
        @Override
        public View createOrUpdateItemView(int position, View convertView) {
            if (convertView == null) {
                convertView = (ViewGroup) View.inflate(getContext(),newsItemLayout,null);
            }
            HQNewsItemStruct newsItemStruct = newsItemDataList.get(position);

            int textColor2 = ThemeAttrUtils.getAttrColor(getContext(),com.evtanix.lib.hxui.R.attr.hxui_color_text2);
            int textColor4 = ThemeAttrUtils.getAttrColor(getContext(),com.evtanix.lib.hxui.R.attr.hxui_color_text4);
            TextView title = (TextView) convertView.findViewById(R.id.view_newsgroup_item_title);
            title.setText(newsItemStruct.getTitle().trim());
            if (newsItemStruct.isRead()) {
                title.setTextColor(textColor4);
            } else {
                title.setTextColor(textColor2);
            }

            TextView source = (TextView) convertView.findViewById(R.id.view_newsgroup_item_source);
            source.setText(newsItemStruct.getSource());
            source.setTextColor(textColor4);

            TextView time = (TextView) convertView.findViewById(R.id.view_newsgroup_item_time);
            time.setText(getRefreshShowTime(newsItemStruct.getcTime()));
            time.setTextColor(textColor4);

            convertView.findViewById(R.id.fenshi_ggnews_group_divider).setBackgroundColor(ThemeAttrUtils.getAttrColor(getContext(),com.evtanix.lib.hxui.R.attr.hxui_color_divider));
            convertView.setBackgroundResource(ThemeAttrUtils
                .getAttrDrawableRes(getContext(), com.evtanix.lib.hxui.R.attr.hxui_drawable_selectable_transparent_bg));
            return convertView;
        }

        /**
         * The local list shadows the field: the field is cleared, then only the items the filter
         * returns are added back.
         */
        public void setNewsGroupAdapterDataList(List<HQNewsItemStruct> temp) {
            if (newsItemDataList == null) {
                newsItemDataList = new ArrayList<HQNewsItemStruct>();
            }
            newsItemDataList.clear();
            List<HQNewsItemStruct> newsItemDataList = ZixunFilterManager.getInstance().filter(temp);
            this.newsItemDataList.addAll(newsItemDataList);
        }
    }

    /**
     * Handler机制，用于更新列表数据并刷新界面
     *
     */
    public class NewsListHandler extends Handler {

        /**
         * Every message, whatever its code, ends by stopping the refresh indicator and redrawing
         * the list.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // More data exists while the server total is above the loaded count: a total of 45
                // with 40 loaded gives true, and 40 with 40 gives false.
                case WHAT_HANDLE_RESULT:
                    mNewsAdapter.setNewsGroupAdapterDataList(mDataList);
                    if (mTotalItemCount <= getCurrentItemCount()) {
                        mIsHasMoreData = false; // 没有更多的数据
                    } else {
                        mIsHasMoreData = true; // 有更多的数据
                    }
                    break;
                // Keeps more-data true so a retry is possible. The empty mUsedStockCode makes the
                // next onForeground request again.
                case WHAT_HANDLE_ERROR:
                    String tmpMsg = null;
                    tmpMsg = (String) msg.obj;
                    ToastUtil.makeText(getContext(), tmpMsg,
                            2000, 3).show();
                    mIsHasMoreData = true;
                    mUsedStockCode = "";
                    break;
                // Appends one page to mDataList only; the adapter shows it after a later result
                // message copies the list.
                case WHAT_HANDLE_RECEIVE_DATA:
                    if (msg.obj instanceof ArrayList) {
                        @SuppressWarnings("unchecked")
                        List<HQNewsItemStruct> temp = (List<HQNewsItemStruct>) msg.obj;
                        mDataList.addAll(temp);
                    }
                    break;
            }
            setRefreshComplete();
            notifyAllDataChanged();
        }
    }

    /**
     * 由于在整个组件的创建过程中会多次用到下面几个属性的初始化，所以在这里统一初始化
     */
    private void initRes(Context context, AttributeSet attrs) {
        // mDataList must exist before any message arrives, because the receive-data case appends
        // to it without a null check.
        mDataList = new ArrayList<HQNewsItemStruct>();
        mNewsAdapter = new NewsGroupAdapter();
        setAdapter(mNewsAdapter);
        setOnItemClickListener(this);
        Resources res = getContext().getResources();
        mJumpDetaiURl = res.getString(R.string.gegu_yanbao_detail_url);
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    /**
     * Only value types 1 and 21 are read, and their value is cast to EQBasicStockInfo. Any other
     * type leaves the stock and code unchanged.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam paramObj) {
        int valueType = paramObj.getValueType();
        if (valueType == 1
                || valueType == 21) {
            mStockInfo = (EQBasicStockInfo) paramObj.getValue();
            mRuntimeStockCode = mStockInfo.mStockCode;
        }
    }

    /**
     * 发出请求并处理解析结果
     *
     * @param url 请求地址
     */
    private void request(String url) {
        // The base-class processor field is replaced on each call, so the parser follows the
        // current zixunVersion.
        if (zixunVersion == 3) {
            processor = new NewsDataXWProcessorNew(
                getContext(), 2);
        } else {
            processor = new StuffGGYanBaoStruct();
        }
        super.request(url, processor);
    }

    /**
     * 请求指定股票的新闻列表
     *
     * @param code 股票代码
     */
    public void requestNewsList(String code) {
        // A null or empty code is ignored and mUsedStockCode keeps its old value. For code 600000
        // the URL gets the arguments 600000, 0 and 20 (code, offset, page size).
        if (code != null && !code.isEmpty()) {
            mUsedStockCode = code;
            String url = String.format(requestUrl, mUsedStockCode, 0,
                    MAX_ITEMS_ON_PAGE);
            request(url);
        }
    }

    /**
     * 构造下一页数据的请求url
     *
     * @return 下一页的请求地址，没有更多数据时为null
     */
    private String getNextPageRequestUrl() {
        // The offset is the number of items already loaded: with a total of 45 and 20 loaded, the
        // arguments are offset 20 and size 20. When everything is loaded, null is returned.
        if (mDataList != null && mDataList.size() < mTotalItemCount) {
            String url = String.format(requestUrl, mUsedStockCode,
                    mDataList.size(), MAX_ITEMS_ON_PAGE);
            return url;
        }
        return null;
    }

    /**
     * 根据请求状态发送对应的处理消息
     */
    @Override
    public void changeStatus(int status) {
        // Status 2 posts a result, 5 a timeout toast and 6 a network toast. Removing the same code
        // first leaves at most one pending message of that kind.
        super.changeStatus(status);
        if (status == 2) {
            mHandler.removeMessages(WHAT_HANDLE_RESULT);
            mHandler.sendEmptyMessage(WHAT_HANDLE_RESULT);
        } else if (status == 5) {
            Resources res = getContext().getResources();
            String msg = res.getString(R.string.request_timeout_tip);

            mHandler.removeMessages(WHAT_HANDLE_ERROR);
            Message phoneAccountMsg = mHandler
                    .obtainMessage(WHAT_HANDLE_ERROR, msg);
            mHandler.sendMessage(phoneAccountMsg);
        } else if (status == 6) {
            Resources res = getContext().getResources();
            String msg = res.getString(R.string.network_not_avaliable);

            mHandler.removeMessages(WHAT_HANDLE_ERROR);
            Message phoneAccountMsg = mHandler
                    .obtainMessage(WHAT_HANDLE_ERROR, msg);
            mHandler.sendMessage(phoneAccountMsg);
        }
    }

    /**
     * 解析网络包的每个字段值
     */
    private void handleNewsResult(DataStruct struct) {
        // Only StuffLevelOneNewsStruct results are read; any other struct type is ignored.
        if (struct instanceof StuffLevelOneNewsStruct && mStockInfo != null) {

            StuffLevelOneNewsStruct levelOneStruct = (StuffLevelOneNewsStruct) struct;
            String[] ctimeStr = levelOneStruct.getData(TAG_CTIME);
            String[] titleStr = levelOneStruct.getData(TAG_TITLE);
            String[] seqStr = levelOneStruct.getData(TAG_SEQ);
            String[] sources = levelOneStruct.getData(TAG_SOURCE);

            String[] url = levelOneStruct.getData("url");
            String[] copyRight = levelOneStruct.getData("copyright");

            int row = levelOneStruct.getRow();
            int colum = levelOneStruct.getCol();

            // An empty table posts nothing, so mDataList stays unchanged until a status message
            // arrives.
            if (row > 0 && colum > 0) {

                // -1 marks a missing or non-numeric count, and in that case the previous
                // mTotalItemCount is kept.
                int count = -1;
                try {
                    String newsCount = levelOneStruct.getExtData(TAG_COUNT);
                    if (newsCount != null) {
                        count = Integer.parseInt(newsCount);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (count != -1) {
                    mTotalItemCount = count;
                }
                List<HQNewsItemStruct> param = new ArrayList<HQNewsItemStruct>(
                        row);
                for (int i = 0; i < row; i++) {
                    HQNewsItemStruct temp = new HQNewsItemStruct();
                    temp.setTitle(titleStr[i]);
                    temp.setcTime(ctimeStr[i]);
                    temp.setSeq(seqStr[i]);
                    temp.setSource(sources[i]);
                    if (url != null && url.length > i) {

                        temp.setUrl(url[i]);
                    }
                    if (copyRight != null && copyRight.length > i) {
                        temp.setCopyright(copyRight[i]);
                    }
                    // Read state is looked up only for numeric seq values, and status 2 counts as
                    // read. Items with a non-numeric seq always start unread.
                    if (StringUtils2.isNumeric(seqStr[i])) {
                        int status = MiddlewareProxy.getNewsState(
                                Integer.parseInt(temp.getSeq()), TAG);
                        if (status == 2) {
                            temp.setRead(true);
                        } else {
                            temp.setRead(false);
                        }
                    } else {
                        temp.setRead(false);
                    }
                    temp.setcTime(ctimeStr[i]);
                    param.add(temp);
                }

                // The parsed page is applied by the handler, so mDataList changes only inside
                // handleMessage.
                Message phoneAccountMsg = mHandler.obtainMessage(
                        WHAT_HANDLE_RECEIVE_DATA, param);
                mHandler.sendMessage(phoneAccountMsg);
            }
        }
    }

    /**
     * 处理请求返回的数据
     *
     * @param tmpStruct 返回的数据结构
     */
    @Override
    public void handleResult(DataStruct tmpStruct) {
        handleNewsResult(tmpStruct);
    }

    @Override
    public void onForeground() {
        // The reload decision works like this. With the same code and an empty adapter, it clears
        // and reloads. With the same code and rows present, it only redraws. With a different
        // code, it clears and reloads. If the stored code is null, nothing is requested.
        mIsHasMoreData = true;
        if (mRuntimeStockCode != null && mUsedStockCode != null) {
            if (mRuntimeStockCode.equals(mUsedStockCode)) {
                if (mNewsAdapter != null && mNewsAdapter.getCount() <= 0) {

                    this.resetData();
                    setPullRereshIng();
                    requestNewsList(mRuntimeStockCode);
                } else {

                    this.notifyAllDataChanged();
                }
            } else {
                this.resetData();
                setPullRereshIng();
                requestNewsList(mRuntimeStockCode);
            }
        } else {
            this.notifyAllDataChanged();
        }

        //记录页面停留时长打点统计开始时间
        mShowTimeStart = System.currentTimeMillis();

    }

    /**
     * 重设数据列表为空的状态
     */
    private void resetData() {
        // Zeroing the total makes requestMore report no more data until the first page sets a new
        // count.
        mTotalItemCount = 0;
        if (mDataList != null) {
            mDataList.clear();
        }
        clearRecord();
    }

    /**
     * 统计条目点击事件
     *
     * @param hotNewsStruct 被点击的条目
     * @param pos 点击位置
     */
    private void sendOnItemClickCbasInfo(HQNewsItemStruct hotNewsStruct, int pos) {
        // Null items and negative positions are not logged.
        if (hotNewsStruct == null || pos < 0) {
            return;
        }

        // The tag falls back to 2209, the same frame id used for the detail jump.
        String tag = HtmlJumpHandler.getWebIdOrDefault(null, String.valueOf(2209));

        String ext = "seq_" + hotNewsStruct.getSeq(); // 格式：seq_2037172

        CbasEvent event = new CbasEvent(tag, null, ext);

        // Positions are logged from 1, so a tap on row 0 logs fenshi_yanbao.1.
        String type = String.format("fenshi_yanbao.%s", (pos + 1));// 子条目点击事件点击位置从1开始，类似:change_up.button_1

        StatUtils.logModelEventWithFlag(type, event, false);
    }


    /**
     * 发送停留时长统计，单位为毫秒
     */
    private void sendStopTimeTJ() {
        // Sends an event such as yanbao.market.code.delta, in milliseconds, with "null" for an
        // empty market or code. Nothing is sent if timing never started or delta is not positive.
        long viewShowTimeStop = System.currentTimeMillis();
        long delta = viewShowTimeStop - mShowTimeStart;

        if (mShowTimeStart > 0 && delta > 0 && mStockInfo != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("yanbao").append(".");
            sb.append(TextUtils.isEmpty(mStockInfo.mMarket) ? "null" : mStockInfo.mMarket).append(".");
            sb.append(TextUtils.isEmpty(mStockInfo.mStockCode) ? "null" : mStockInfo.mStockCode).append(".");
            sb.append(delta);

            StatUtils.logEventCode31(sb.toString());
        }
    }

    @Override
    public void statusChanged(int status) {
        super.statusChanged(status);
    }

    /**
     * Both the empty-list check and the adapter range check must pass. The item comes from the
     * adapter's filtered list, so the position refers to the shown rows.
     */
    @Override
    public void onItemClick(View parent, int position) {
        if (mDataList == null || mDataList.size() == 0)
            return;
        if (mNewsAdapter == null || (position < 0 || position >= mNewsAdapter.getCount())) {
            return;
        }

        HQNewsItemStruct item = mNewsAdapter.getItem(position);
        // The in-memory flag makes the next bind use the read title color; the saved record keeps
        // it after a reload.
        item.setRead(true);
        // Read state is stored only for numeric seq values, matching the check used when the list
        // is built.
        if (StringUtils2.isNumeric(item.getSeq())) {
            MiddlewareProxy.insertNewsReaded(Integer.parseInt(item.getSeq()),
                    TAG, getItemLongTime(item.getcTime()));
        }

        sendOnItemClickCbasInfo(item, position);

        NewsJumpInfo newsJumpInfo = new NewsJumpInfo();
        newsJumpInfo.setPosition(position);
        // Version 3 uses the URL delivered with the item; other versions put the seq into the
        // resource URL.
        if (zixunVersion == 3){
        	newsJumpInfo.setUrl(item.getUrl());
        } else {
        	newsJumpInfo.setUrl(String.format(mJumpDetaiURl, item.getSeq()));
        }
        newsJumpInfo.setPageTitle(getContext().getResources().getString(
            R.string.zixun_title));
        newsJumpInfo.setTitle(item.getTitle());
        newsJumpInfo.setShowHeader(true);
        newsJumpInfo.setType(1);

        if (zixunVersion == 3 && "0".equals(item.getCopyright())) {
			EQAction action = null;

			action = new EQGotoFrameAction(1,
					2804);

			RuntimeParam param = new EQGotoParam(
					19, item.getUrl());
			param.putExtraKeyValue("extlinks", true);
			action.setParam(param);
			MiddlewareProxy.executorAction(action);
        } else {
            EQAction action = new EQGotoFrameAction(1,
            2209);
			action.setParam(new EQGotoParam(24,
					newsJumpInfo));
			
			MiddlewareProxy.executorAction(action);
        }


    }

    @Override
    public void onRemove() {
        // Queued messages are removed before data is reset, so no late page refills the list
        // during teardown.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        cancel();
        resetData();
        clearRecord();
        destory();
    }

    @Override
    public void onBackground() {
        //如果已经是下拉状态时，切换tab要停掉runnable
        if (isRefreshing()) {
            setRefreshComplete();
        }
        // Stay time runs from the last onForeground to this call; a new onForeground restarts the
        // measurement.
        sendStopTimeTJ();
    }

    @Override
    public String getClassName() {
        return TAG;
    }

    @Override
    public void requestMore() {
        // This check matches getNextPageRequestUrl, so request never gets a null URL here. When
        // all items are loaded, the indicator is stopped directly because no status message will
        // follow.
        int count = mDataList != null ? mDataList.size() : 0;
        if (mTotalItemCount > count) {
            request(getNextPageRequestUrl());
        } else {
            mIsHasMoreData = false;
            setRefreshComplete();
        }
    }

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

}
