/*
 * A list of followed stocks in which each row can expand to show a kline comparison page.
 * onFinishInflate binds the child views, applies theme colours, attaches the adapter and a footer,
 * and inflates a detached FollowStockPage that only fetches kline data. setDataModel turns a reply
 * into StockItem rows and switches between the list, the no-data view and the retry view.
 * Expanding a row starts a request on that shared page, and its listeners store the received
 * curves on the StockItem and refresh the adapter, which draws them into the row's own page.
 * onBackground, onForeground and onRemove pass lifecycle on to the help popup, the open row pages
 * and the request page.
 */
package com.evtanix.android.view.forecast.follow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.forecast.select.ForecastKlineUnit;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.R;
import com.evtanix.util.bubblelayout.BubbleLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.CurveDataModel;
import unnamed.GainFormatUtil;

/**
 * 自选股票列表
 */
public class FollowStockList extends RelativeLayout {
    /**
     * Select count given both to the request page and to every expanded row page, so fetched and
     * drawn data use the same window.
     */
    public static final int FORECAST_COUNT = 30;

    /**
     * Next count, set together with FORECAST_COUNT on both kinds of page.
     */
    public static final int NEXT_COUNT = 20;

    // 非主题色
    public int popColor = Color.parseColor("#99000000");

    public TextView mTitle;

    public TextView mProbability;

    public TextView mZhangfu;

    public TextView mStock;

    public ListView mListView;

    public View mDivider;

    // 请求页面的K线，不做显示
    public FollowStockPage mRequestPage;

    // 列表数据
    public List<StockItem> mDataList;

    // 列表adapter
    public StockAdapter mStockAdapter = new StockAdapter();

    /**
     * Shared by all rows and reassigned from the theme on every getView call, so it always holds
     * the colour of the last bound row.
     */
    public int codeColor;

    public int nameColor;

    public RelativeLayout noDataLayout;

    public TextView noDataTv;

    public ImageView noDataImg;

    public RelativeLayout mRetryLayout;

    public TextView mRetry;

    public LinearLayout mTitleLayout;

    public ImageView mHfkFailed;

    public TextView mFailed;

    /**
     * Only calls super; every view field is bound in onFinishInflate, so the class depends on
     * being inflated from a layout that contains all the ids looked up there.
     */
    public FollowStockList(Context context) {
        super(context);
    }

    public FollowStockList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowStockList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 向上层查找PageMyFollowStock
     */
    private PageMyFollowStock findParent(View view) {
        // Walks the getParent chain recursively and returns the first ancestor of that type, or
        // null once the chain ends in null.
        if (view == null) {
            return null;
        }

        if (view instanceof PageMyFollowStock) {
            return (PageMyFollowStock) view;
        } else {
            return findParent((View) view.getParent());
        }
    }

    /**
     * Greys the four header texts and recolours the divider from the current theme; it must run
     * after the header views are bound.
     */
    private void initTv() {
        int resIdColor = ThemeManager.getColor(getContext(), R.color.gray_999999);
        mTitle.setTextColor(resIdColor);
        mProbability.setTextColor(resIdColor);
        mZhangfu.setTextColor(resIdColor);
        mStock.setTextColor(resIdColor);
        mDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divider_color));
    }

    /**
     * Re-reads every colour and drawable from ThemeManager, so the retry view, empty view, title
     * bar and list follow the active theme.
     */
    private void initTvTheme() {
        mHfkFailed.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hfk_loadingfailed));
        mRetry.setTextColor(ThemeManager.getColor(getContext(), R.color.red_E93030));
        mFailed.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        noDataTv.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        mTitleLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.prediction_background));
        mListView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.prediction_background));
        mDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divider_color));
    }

    /**
     * 显示错误界面
     */
    private void showErrorPage() {
        // Hides the list and the empty view and shows only the retry layout; tapping retry asks
        // the enclosing PageMyFollowStock to restart via onForeground.
        noDataLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mRetryLayout.setVisibility(View.VISIBLE);
    }
    /**
     * The footer has no data object and is selectable (third argument true); the text size is
     * passed in pixels because getDimensionPixelSize already converted the dp value.
     */
    private void addFooterView(){
        TextView bottomTv = new TextView(getContext());
        int padding = getResources().getDimensionPixelOffset(R.dimen.dp_16);
        bottomTv.setPadding(0,padding,0,padding);
        bottomTv.setGravity(Gravity.CENTER);
        int textSize = getResources().getDimensionPixelSize(R.dimen.dp_12);
        bottomTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        bottomTv.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        bottomTv.setText(R.string.follow_bottom_message);
        bottomTv.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.prediction_gray_background));
        mListView.addFooterView(bottomTv, null, true);
    }

    /**
     * Binding order matters: every view must be found before initTvTheme, initTv and addFooterView
     * touch them, or they would hit null fields.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.prediction_gray_background));
        mTitleLayout = (LinearLayout) findViewById(R.id.list_title);
        mTitle = (TextView) findViewById(R.id.title_first);
        // mProbability is the header view with the help icon and the click that opens the help
        // bubble.
        mProbability = (TextView) findViewById(R.id.title_zhangfu);
        mZhangfu = (TextView) findViewById(R.id.title_similarity);
        mStock = (TextView) findViewById(R.id.follow_detail);

        mListView = (ListView) findViewById(R.id.follow_stock_list_view);
        mListView.setFooterDividersEnabled(false);
        mDivider = findViewById(R.id.stock_list_divider);

        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_contain);
        noDataTv = (TextView) findViewById(R.id.no_data_tv);
        noDataImg = (ImageView) findViewById(R.id.no_data_img);

        mRetryLayout = (RelativeLayout) findViewById(R.id.hfk_failed_contain);
        noDataImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hfk_nodata));
        noDataLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.prediction_background));
        mRetryLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.prediction_background));
        mRetry = (TextView) findViewById(R.id.hfk_retry);
        // The retry button does not request anything itself; it delegates to the nearest
        // PageMyFollowStock ancestor and does nothing if none is found.
        mRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新执行请求
                PageMyFollowStock parent = findParent(FollowStockList.this);
                if (parent != null) {
                    parent.onForeground();
                }
            }
        });
        mHfkFailed = (ImageView) findViewById(R.id.hfk_loadingfailed);
        mFailed = (TextView) findViewById(R.id.hfk_failed);
        initTvTheme();

        mListView.setAdapter(mStockAdapter);
        mProbability.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showHelpPop();
            }
        });
        mProbability.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(
                        ThemeManager.getDrawableRes(getContext(), R.drawable.hfk_help)), null);
        initTv();
        addFooterView();
        // Inflated with no parent and never added to the hierarchy; it is used only to run kline
        // requests whose results are copied into the rows.
        mRequestPage = (FollowStockPage) LayoutInflater.from(getContext()).inflate(
                R.layout.follow_stock_page, null);
    }

    /**
     * Built lazily on the first help tap and reused afterwards.
     */
    public PopupWindow mHelpPop;

    /**
     * 显示帮助页面
     */
    private void showHelpPop() {
        // Bubble geometry is computed only once, from mProbability's window position at the first
        // tap, so later layout changes do not move the arrow.
        if (mHelpPop == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View guideView = inflater.inflate(R.layout.follow_page_guide_layout, null);
            guideView.setBackgroundColor(Color.TRANSPARENT);
            int bubbleColor = ThemeManager.getColor(getContext(),
                    R.color.prediction_background);
            BubbleLayout bubbleLayout = (BubbleLayout) guideView
                    .findViewById(R.id.bubble_guide_layout);
            bubbleLayout.setBubbleColor(bubbleColor);
            bubbleLayout.setArrowPart(1.0f);
            TextView tv = (TextView) guideView.findViewById(R.id.bubble_guide_content);
            tv.setText(R.string.follow_rise_posibility);
            tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            int[] location = new int[2];
            mProbability.getLocationInWindow(location);
            LinearLayout.LayoutParams params;
            int margin = this.getResources().getDimensionPixelOffset(R.dimen.dp_8);
            int padding = this.getResources().getDimensionPixelOffset(R.dimen.dp_16);
            int width = mProbability.getWidth();
            int twelveDp = this.getResources().getDimensionPixelOffset(R.dimen.dp_12);
            // Arrow x is the right edge of mProbability minus half of 12dp, the 8dp margin and the
            // 16dp padding; e.g. x=300px, width=200px at density 2 gives 300+200-12-16-32=440px.
            bubbleLayout.setArrowPosition(location[0] + width - twelveDp / 2 - margin - padding);
            // The bubble's top margin puts it 6dp above the bottom edge of mProbability; the cast
            // requires the bubble's parent in the guide layout to be a LinearLayout.
            int bottom = location[1] + mProbability.getHeight()
                    - this.getResources().getDimensionPixelOffset(R.dimen.dp_6);
            params = (LinearLayout.LayoutParams) bubbleLayout.getLayoutParams();
            params.topMargin = bottom;
            bubbleLayout.setLayoutParams(params);

            // A full-screen, focusable popup whose popColor background darkens everything behind
            // the bubble.
            mHelpPop = new PopupWindow(guideView, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, true);
            mHelpPop.setContentView(guideView);
            mHelpPop.setOutsideTouchable(true);
            mHelpPop.setAnimationStyle(R.style.popwin_anim_fade);
            mHelpPop.setBackgroundDrawable(new ColorDrawable(popColor));

            // Tapping anywhere on the guide view closes the popup.
            guideView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mHelpPop != null) {
                        if (mHelpPop.isShowing()) {
                            mHelpPop.dismiss();
                        }
                    }
                }
            });

        }
        // Each tap on the help header toggles the popup between shown and dismissed.
        if (mHelpPop.isShowing()) {
            mHelpPop.dismiss();
        } else {
            mHelpPop.showAtLocation(FollowStockList.this, Gravity.LEFT | Gravity.TOP, 0, 0);
        }
    }

    /**
     * 不可见时回调
     */
    public void onBackground() {
        // Dismisses the popup first, then stops every open row page and the shared request page.
        if (mHelpPop != null && mHelpPop.isShowing()) {
            mHelpPop.dismiss();
        }
        mStockAdapter.onBackground();
        mRequestPage.onBackground();
    }

    /**
     * 可见时回调
     */
    public void onForeground() {
        // Only rebinds the rows, which reapplies theme colours and redraws expanded pages from
        // their cached curves; nothing is requested again.
        mStockAdapter.notifyDataSetChanged();
    }

    /**
     * 页面移除时回调
     */
    public void onRemove() {
        mRequestPage.onRemove();
        mStockAdapter.onRemove();
    }

    /**
     * 更新列表
     * 
     * @param model
     */
    public void setDataModel(FollowDataParse.FollowReplyModel model) {
        // A null model or a non-zero errorCode shows the retry page; null data shows the empty
        // view; a null stockList returns without changing anything.
        if (model != null && model.errorCode == 0) {
            if (model.data != null) {
                List<FollowDataParse.StockModel> list = model.data.stockList;
                if (list != null) {
                    // A new list replaces the old one, and each row starts collapsed, so previous
                    // expansion state and fetched curves are dropped; an empty stockList shows a
                    // list with only the footer.
                    mDataList = new ArrayList<FollowStockList.StockItem>();
                    for (int i = 0; i < list.size(); i++) {
                        StockItem item = new StockItem(false, list.get(i));
                        mDataList.add(item);
                    }
                    mListView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    mRetryLayout.setVisibility(View.GONE);
                    mStockAdapter.notifyDataSetChanged();
                }

            } else {
                // 显示无数据
                mListView.setVisibility(View.GONE);
                // The empty view reloads its image from the theme each time it is shown.
                mRetryLayout.setVisibility(View.GONE);
                noDataImg.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.hfk_nodata));
                noDataLayout.setVisibility(View.VISIBLE);
            }
            // Skips showErrorPage on every path where errorCode was 0.
            return;
        }
        showErrorPage();
    }

    /**
     * 每个stock的数据
     */
    public class StockItem {
        /**
         * Curve for this stock, filled by the first listener in requestKlineData.
         */
        public CurveDataModel klineData;

        /**
         * Curve for the most similar stock; a row draws only when this and klineData are both set.
         */
        public CurveDataModel similarKlineData;

        // 是否展开走势
        public boolean expanded;

        /**
         * Source of the name, code, gains and most-similar stock shown in the row.
         */
        public FollowDataParse.StockModel stockModel;

        /**
         * Only stores its arguments; both curves stay null until a request fills them.
         */
        public StockItem(boolean expand, FollowDataParse.StockModel model) {
            expanded = expand;
            stockModel = model;
        }
    }

    /**
     * 列表Adapter
     * 
     */
    public class StockAdapter extends BaseAdapter {

        // 打开的stockItem view
        public Set<FollowStockPage> openPages = new HashSet<FollowStockPage>();

        @Override
        public int getCount() {
            // Reports zero rows before the first successful setDataModel.
            return mDataList != null ? mDataList.size() : 0;
        }

        @Override
        public StockItem getItem(int position) {
            // Expects a position below getCount; returns null only while there is no list.
            return mDataList != null ? mDataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row has id 0, so the list cannot tell rows apart by id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ItemViewHolder viewHolder;
            ItemViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.follow_stock_item,
                        null);
                holder = new ItemViewHolder();
                holder.upLayout = (LinearLayout) convertView
                        .findViewById(R.id.stock_list_item_uplayout);
                holder.nameView = (TextView) convertView.findViewById(R.id.stockname);
                holder.codeView = (TextView) convertView.findViewById(R.id.stockcode);
                holder.riseView = (TextView) convertView.findViewById(R.id.rise_data);
                holder.zhangfuView = (TextView) convertView.findViewById(R.id.zhangfu);
                holder.detailView = (TextView) convertView.findViewById(R.id.detail);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.detail_arrow);
                holder.pageView = (FollowStockPage) convertView
                        .findViewById(R.id.follow_stock_page);
                holder.dividerView = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            holder.dividerView.setBackgroundColor(ThemeManager.getColor(getContext(),
                    R.color.divider_color));
            // The last data row hides its divider; the footer sits right below it.
            if (position == getCount()-1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            viewHolder = holder;

            final StockItem model = getItem(position);
            // With no stock model the row is returned as it is, still showing whatever a recycled
            // view last held.
            if (model == null || model.stockModel == null) {
                return convertView;
            }

            // 填充
            codeColor = ThemeManager.getColor(getContext(),
                    R.color.hangqing_table_stockcode_color);
            nameColor = ThemeManager.getColor(getContext(),
                    R.color.text_dark_color);
            holder.nameView.setText(model.stockModel.stockName);// 股票名称
            holder.nameView.setTextColor(nameColor);
            holder.codeView.setText(model.stockModel.stockCode);// 股票代码
            holder.codeView.setTextColor(codeColor);
            String value = GainFormatUtil.formatSignedPercent(model.stockModel.intervalGain);
            holder.zhangfuView.setText(value);
            holder.zhangfuView.setTextColor(GainFormatUtil.getChangeColor(getContext(), value));
            value = GainFormatUtil.formatPercent(model.stockModel.riseProbability);
            holder.riseView.setText(value);// 概率涨
            holder.riseView.setTextColor(ThemeManager.getColor(getContext(), R.color.red_E93030));
            holder.detailView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

            // Expanded rows are added to openPages so lifecycle calls can reach them; the set
            // ignores a recycled page that is already in it.
            if (model.expanded) {
                // 显示走势
                openPages.add(holder.pageView);
                holder.pageView.setVisibility(View.VISIBLE);
                // getWidth is FollowStockList's width; e.g. 1080px with dp_16 at 48px gives
                // 1080-96=984px.
                int pageWidth = getWidth() - 2 * getResources().getDimensionPixelOffset(R.dimen.dp_16);
                holder.pageView.setPageWidth(pageWidth);
                holder.pageView.setSelectCount(FORECAST_COUNT);
                holder.pageView.setNextCount(NEXT_COUNT);
                holder.pageView.setStockModel(model.stockModel);
                // 数据显示
                if (model.klineData != null && model.similarKlineData != null) {
                    holder.pageView.setDataBean(model.klineData, model.similarKlineData);
                    holder.pageView.setDatas();
                } else {
                    holder.pageView.initWhenNoData();
                }
                holder.arrowView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.hfk_arrow_up));

            } else {
                holder.pageView.setVisibility(View.GONE);
                holder.arrowView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.hfk_arrow_down));

                // A recycled page may still belong to an expanded row's state, so it is stopped
                // and removed from openPages whenever it is bound to a collapsed row.
                holder.pageView.onBackground();
                openPages.remove(holder.pageView);
            }
            // A new listener is set on every bind so that it captures this position's StockItem
            // and holder.
            holder.upLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FollowDataParse.StockModel detailModel = model.stockModel;
                    final EQBasicStockInfo info = new EQBasicStockInfo(detailModel.stockName, detailModel.stockCode,
                            detailModel.marketId);
                    // 收起或展开
                    if (model.expanded) {
                        // Collapsing stops the row page if it is still running and also stops the
                        // shared request page, so a late reply for this stock is not fetched
                        // further.
                        if (viewHolder.pageView.isOnForeground()) {
                            viewHolder.pageView.onBackground();
                        }
                        viewHolder.pageView.setVisibility(View.GONE);
                        model.expanded = false;
                        mRequestPage.onBackground();
                    } else {
                        // Expanding only sets the flag and starts the request; the rebind below
                        // shows the page in its no-data state until both curves arrive.
                        model.expanded = true;
                        requestKlineData(model);
                    }
                    notifyDataSetChanged();

                }

            });

            return convertView;
        }

        /**
         * 请求K线数据
         */
        private void requestKlineData(final StockItem model) {
            // Only one request page exists, so each call replaces the listeners of the previous
            // request; each listener also checks the stock code, dropping data for any other
            // stock.
            if (model == null) {
                return;
            }
            // Counts, stock and width must be set before the restart below, which reads them.
            mRequestPage.setStockModel(model.stockModel);
            mRequestPage.setSelectCount(FORECAST_COUNT);
            mRequestPage.setNextCount(NEXT_COUNT);

            int pageWidth = getWidth() - 2 * getResources().getDimensionPixelOffset(R.dimen.dp_16);
            mRequestPage.setPageWidth(pageWidth);

            // 注册数据接收
            mRequestPage.setReceiveListener(new ForecastKlineUnit.DataReceiveListener() {

                @Override
                public void onDataReceive(CurveDataModel data) {
                    // 预测
                    if (data != null && data.getStockInfo() != null && model.stockModel != null) {
                        // Matching is by stock code alone, against the row's own code.
                        String requestId = data.getStockInfo().getStockCode();
                        if (TextUtils.equals(model.stockModel.stockCode, requestId)) {
                            model.klineData = data;
                            StockAdapter.this.notifyDataSetChanged();
                        }

                    }
                }

            } , new ForecastKlineUnit.DataReceiveListener() {

                @Override
                public void onDataReceive(CurveDataModel data) {
                    // 最相似
                    if (data != null && data.getStockInfo() != null && model.stockModel != null
                            && model.stockModel.mostSimilar != null) {
                        String requestId = data.getStockInfo().getStockCode();
                        // Accepted only when the reply's code equals the most-similar stock's
                        // code.
                        if (TextUtils.equals(model.stockModel.mostSimilar.stockCode, requestId)) {
                            model.similarKlineData = data;
                            StockAdapter.this.notifyDataSetChanged();
                        }

                    }
                }

            });

            // Stopping and then starting the page restarts its request with the settings just
            // applied.
            mRequestPage.onBackground();
            mRequestPage.onForeground();
        }

        /**
         * 页面不可见时回调
         */
        public void onBackground() {
            // Stops every open page but keeps them in the set, so a later rebind can restart them.
            Iterator<FollowStockPage> it = openPages.iterator();
            while (it.hasNext()) {
                FollowStockPage page = it.next();
                page.onBackground();
            }
        }

        /**
         * 页面移除
         */
        public void onRemove() {
            // Only pages still in the foreground get onRemove; the set is then emptied, so the
            // adapter holds no pages afterwards.
            Iterator<FollowStockPage> it = openPages.iterator();
            while (it.hasNext()) {
                FollowStockPage page = it.next();
                if (page.isOnForeground()) {
                    page.onRemove();
                }
            }
            openPages.clear();
        }

    }

    /**
     * 列表ItemView Holder
     */
    public class ItemViewHolder {
        // 股票上部分布局
        public LinearLayout upLayout;

        public TextView nameView;

        public TextView codeView;

        public TextView riseView;

        public TextView zhangfuView;

        public TextView detailView;

        public ImageView arrowView;

        /**
         * The row's own kline page, visible only while its StockItem is expanded.
         */
        public FollowStockPage pageView;

        public View dividerView;

        /**
         * Private, yet the enclosing adapter can still create holders, since Java allows access to
         * private members of nested classes within the same outer class.
         */
        private ItemViewHolder() {
        }
    }

}
