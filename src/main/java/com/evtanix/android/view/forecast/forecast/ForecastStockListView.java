/*
 * Shows a list of historically similar stocks from a forecast reply, or an empty-state panel when
 * the reply holds none, and lets one row at a time expand into an embedded kline page.
 * setReplyModel wraps each reply stock in a StockItem, and StockAdapter renders mDataList, tagging
 * the rows whose codes match maxCode or minCode. Expanding a row drives the shared, unattached
 * mRequestPage to load kline data; its callback stores the result in the matching StockItem and
 * refreshes the list so the row's own page draws it. Vertical drags over the list slide a floating
 * image partly off to the right and back, and a tap on that image navigates only when it is fully
 * in place. onForeground, onBackground and onRemove pass the host lifecycle on to the open row
 * pages and to mRequestPage.
 */
package com.evtanix.android.view.forecast.forecast;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.fenshitab.component.cfg.CompatibleRoundedColorDrawable;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.forecast.select.ForecastKlineUnit;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.CurveDataModel;
import unnamed.RoundedDrawableHelper;
import unnamed.GainFormatUtil;

/**
 * Registered as a TopMixedKlinePage listener so that onTopKlineComplete can auto-expand the first
 * row.
 */
public class ForecastStockListView extends RelativeLayout implements TopMixedKlinePage.TopKlineCompleteListener{
    public DataParse.ForecastReplyModel mDataModel;
    
  //有数据
    public LinearLayout mTitleLayout;
    public TextView tvTitle;
    public TextView tvZhangfu;
    public TextView tvSimilar;
    public TextView tvPeriod;
    public ListView mListView;
    public StockAdapter mStockAdapter = new StockAdapter();
    public ForecastStockPage mRequestPage;

    //无数据
    public RelativeLayout mNodataContain;
    public ImageView mNoDataImg;
    public TextView mNoDataTv;
    public View mDivider;
    
    public ImageView mFollowImg;
    /**
     * Raw Y of the previous ACTION_MOVE in the current gesture; -1 means no move has been recorded
     * yet.
     */
    public float downY = -1;
    
    /**
     * Both counts are copied into mRequestPage and into every expanded row page at bind time, so
     * set them before rows are expanded or refreshed.
     */
    public int selectCount;
    public int nextCount;
    
    /**
     * Compared against each row's stock code with TextUtils.equals to pick the max/min label; null
     * here matches only a null code.
     */
    public String  maxCode;
    public String  minCode;
    
    /**
     * Slide distance is the image width scaled by 180/222: for a 222px image the image moves
     * 180px, leaving 42px visible. This initializer uses the dp_111 dimension as the width until
     * onMeasure replaces it with the measured width.
     */
    public int finalTranslationX = (getResources().getDimensionPixelOffset(R.dimen.dp_111)*TRANS_WIDTH)/IMG_WIDTH;
    public ObjectAnimator enterAnimator;
    public ObjectAnimator quitAnimator;
    public static final int TRANS_WIDTH = 180;
    public static final int IMG_WIDTH = 222;
    public static final long ANIM_DURATIO = 200;
    
    public int nameColor;
    public int codeColor;
    
    /**
     * First visible list position saved in onBackground and restored in onForeground; -1 means
     * nothing saved yet.
     */
    public int lastPositin = -1;
    
    public ForecastStockListView(Context context) {
        super(context);
    }

    public ForecastStockListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForecastStockListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.prediction_gray_background));
        mTitleLayout = (LinearLayout) findViewById(R.id.list_title);
        
        tvTitle = findTv(R.id.title_first);
        tvZhangfu = findTv(R.id.title_zhangfu);
        tvSimilar = findTv(R.id.title_similarity);
        tvPeriod = findTv(R.id.title_period);
        initTv();
        mListView = (ListView) findViewById(R.id.prediction_stock_list);
        mListView.setAdapter(mStockAdapter);
        // Returns false so the ListView still scrolls normally. A finger moving down (rawY rising)
        // calls animToLeft to bring the image back to 0; moving up calls animToRight to slide it
        // out. Any non-move event resets downY, so the first move of each gesture only records a
        // position.
        mListView.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float y = event.getRawY();
                
                if(event.getAction() == MotionEvent.ACTION_MOVE){
                    
                    if(y>downY&&downY>=0){
                        animToLeft();
                    }else if(y<downY&&downY>=0){
                        animToRight();
                    }
                    downY = y;
                }else{
                    downY = -1;
                }
                return false;
            }
        });
        mTitleLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.prediction_background));
        mListView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.prediction_background));
        
        
        //不显示footer的分隔线
        mListView.setFooterDividersEnabled(false);
        
        mNodataContain = (RelativeLayout) findViewById(R.id.no_data_contain);
        mNoDataImg = (ImageView) findViewById(R.id.no_data_img);
        mNoDataTv = findTv(R.id.no_data_tv);
        mNodataContain.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.prediction_background));
        mNoDataImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hfk_nodata));
        mFollowImg = (ImageView) findViewById(R.id.forecast_contain);
        mFollowImg.setOnClickListener(new OnClickListener() {  
            @Override
            public void onClick(View v) {
                // Only acts when the image sits at translation 0; taps while it is slid out or
                // part way through an animation are ignored.
                if(mFollowImg.getTranslationX() == 0){
                    MiddlewareProxy.executorAction(EQGotoUnknownFrameAction.createEQAction(2745, null));
                }
            }
        });
        // Inflated without a parent and never added to the hierarchy; requestData uses it solely
        // to fetch kline data for the expanded row.
        mRequestPage = (ForecastStockPage) LayoutInflater.from(getContext()).inflate(R.layout.forecast_stock_page,null);
        mDivider = findViewById(R.id.stock_list_divider);
        mDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divider_color));
        addFooterView();
    }
    
    /**
     * 在listview最底部添加footerview
     */
    private void addFooterView(){
        TextView view = new TextView(getContext());
        int padding16 = getResources().getDimensionPixelOffset(R.dimen.dp_16);
        view.setPadding(0, padding16, 0, padding16);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.dp_12));
        view.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        view.setText(R.string.follow_bottom_message);
        view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.prediction_gray_background));
        // The footer lives in the ListView, not the adapter, so getCount excludes it and the
        // last-row divider check in getView ignores it.
        mListView.addFooterView(view,null,true);
    }
    
    /**
     * Moves the image from finalTranslationX back to 0. It does nothing while the enter animation
     * is running, while this one is already running, or when the image is already at 0. The
     * animator's start value is captured on first creation, so later changes to finalTranslationX
     * from onMeasure do not reach it.
     */
    private void animToLeft(){
        if(quitAnimator == null){
            quitAnimator = ObjectAnimator.ofFloat(mFollowImg, "translationX", finalTranslationX,0);
            quitAnimator.setDuration(ANIM_DURATIO);
        }
        //另一个动画正在执行时不启动该动画
        if(enterAnimator != null && (enterAnimator.isStarted()|| enterAnimator.isRunning())){
            return  ;
        }
        //当没有执行过动画 或者动画执行完毕后  执行该动画   
        if(!quitAnimator.isStarted() && !quitAnimator.isRunning()){
            if(mFollowImg.getTranslationX() != 0){
                quitAnimator.start();
            }
        }
    }
    
    /**
     * Mirror of animToLeft: slides the image from 0 to finalTranslationX, skipping the start while
     * the quit animation runs, while this one runs, or when the image is already at the target.
     */
    private void animToRight(){
        if(enterAnimator == null){
            enterAnimator = ObjectAnimator.ofFloat(mFollowImg, "translationX", 0,finalTranslationX);
            enterAnimator.setDuration(ANIM_DURATIO);
        }
        if(quitAnimator != null && (quitAnimator.isStarted() || quitAnimator.isRunning())){
            return  ;
        }
        if(!enterAnimator.isStarted() && !enterAnimator.isRunning()){
            if(mFollowImg.getTranslationX() != finalTranslationX){
                enterAnimator.start();
            }
        }
    }
    
    
    private TextView findTv(int id) {
        return (TextView) findViewById(id);
    }

    /**
     * set title textcolor
     */
    private void initTv() {
        int color = ThemeManager.getColor(getContext(), R.color.gray_999999);
        tvTitle.setTextColor(color);
        tvZhangfu.setTextColor(color);
        tvSimilar.setTextColor(color);
        tvPeriod.setTextColor(color);
    }

    /**
     * 设置下期计算天数
     */
    public void setNextCount(int nextCount) {
        this.nextCount = nextCount;
    }

    public int getNextCount() {
        return nextCount;
    }
    
    public int getSelectCount() {
        return selectCount;
    }
    
    /**
     * 设置历史统计天数
     */
    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public List<StockItem> mDataList;
    
    /**
     * A null model or null data clears the max/min codes and the list and shows the empty panel. A
     * non-null reply with an empty stock list keeps the new max/min codes but still clears the
     * list and shows the empty panel.
     */
    public void setReplyModel(DataParse.ForecastReplyModel dataModel){

        this.mDataModel = dataModel;
        if(mDataModel==null||mDataModel.getData() ==null){
            maxCode = null;
            minCode = null;
            mDataList = null;
            showNoDataView();
            return ;
        }
        
        maxCode = mDataModel.getData().getMaxProfitStockCode();
        minCode = mDataModel.getData().getMinProfitStockCode();
        List<DataParse.ForecastStockModel> tmpList = mDataModel.getData().getStockList();
        if(tmpList == null||tmpList.size()<=0){
            mDataList = null;
            showNoDataView();
            return ;
        }
        
        mDataList = new ArrayList<StockItem>();
        // Every new list starts with all rows collapsed and no kline data. Adapter.last is reset
        // here so it never points at an index from the old list.
        mStockAdapter.last = 0;
        for(int i=0;i<tmpList.size();i++){
            // Every row starts collapsed with no kline data; expansion happens only through a tap
            // or onTopKlineComplete.
            mDataList.add(new StockItem(false,tmpList.get(i)));
        }
        // The no-data container is hidden here, so after a no-data state only the list shows.
        mNodataContain.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mStockAdapter.notifyDataSetChanged();
    }
    
    private void showNoDataView(){
        mListView.setVisibility(View.GONE);
        mNodataContain.setVisibility(View.VISIBLE);
        mNoDataTv.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
    }
    
    /**
     * Restores the saved scroll position, then rebinds every row so expanded rows hand their data
     * to their pages again.
     */
    public void onForeground() {
        if (lastPositin >= 0) {
            mListView.setSelection(lastPositin);
        }
        mStockAdapter.notifyDataSetChanged();
    }

    public void onBackground() {
        mStockAdapter.onBackground();
        mRequestPage.onBackGround();
        // Captured after the pages are backgrounded; onForeground scrolls back to it.
        lastPositin = mListView.getFirstVisiblePosition();
    }

    public void onRemove() {
        mRequestPage.onRemove();
        mStockAdapter.onRemove();
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses mFollowImg.getWidth(), the width from its latest layout, so the slide distance
        // follows the image's real size once it has been laid out.
        finalTranslationX = (mFollowImg.getWidth()*TRANS_WIDTH)/IMG_WIDTH;
    }
    
    /**
     * selected marks the expanded row; klineData stays null until the request callback fills it,
     * and getView shows the page's no-data state while it is null.
     */
    public class StockItem {
        
        public boolean selected;
        public DataParse.ForecastStockModel stockModel;
        public CurveDataModel klineData;
       
        public StockItem(boolean selected,DataParse.ForecastStockModel stockModel){
            this.selected = selected;
            this.stockModel = stockModel;
        }
    }
    
    public class StockAdapter extends BaseAdapter {
        
        /**
         * Row pages currently bound to expanded rows. getView adds a page when it binds an
         * expanded row and removes it when a recycled view is bound to a collapsed row, so the
         * lifecycle loops below reach only open pages.
         */
        public Set<ForecastStockPage> openPage = new HashSet<ForecastStockPage>();
        
        /**
         * Index of the row last expanded by a tap or by onTopKlineComplete; used to collapse that
         * row when a different one opens.
         */
        public int last = 0;
        
        

        @Override
        public int getCount() {
            return mDataList !=null? mDataList.size():0;
        }
        
        public int getLast() {
            return last;
        }

        @Override
        public StockItem getItem(int position) {
            return mDataList!=null?mDataList.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        
        /**
         * Configures the shared request page for this stock, replaces its data listener, then
         * calls onBackGround followed by onForeground to restart its load for the new stock. The
         * callback stores data only when the returned stock code equals this item's code; any
         * other reply is dropped.
         */
        private void requestData(final StockItem model){
            if(model == null)
                return ;
            mRequestPage.setSelectCount(selectCount);
            mRequestPage.setNextCount(nextCount);
            // Page width is the list view's width minus 16dp on each side, e.g. 1080px wide with
            // dp_16 = 48px gives 984px.
            mRequestPage.setPageWidth(getWidth() - getResources().getDimensionPixelOffset(R.dimen.dp_16) * 2);
            mRequestPage.setStockModel(model.stockModel);
            mRequestPage.setSelectDataReceive(new ForecastKlineUnit.DataReceiveListener() {
                
                @Override
                public void onDataReceive(CurveDataModel model2) {
                
                    if(model2!=null&&model2.getStockModel() != null){
                        if(model.stockModel!=null && TextUtils.equals(model.stockModel.getStockCode(), model2.getStockModel().getStockCode())){
                            model.klineData = model2;
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            mRequestPage.onBackGround();
            mRequestPage.onForeground();
        }
        

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a fresh view gets a ViewHolder stored as its tag, a reused view
            // reads it back, so every field below must be reset on each bind.
            ViewHolder holder = null;
            if(convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.prediction_stock_item_up, null);
                holder = new ViewHolder();
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.stock_list_item_uplayout);
                holder.stockName = (TextView) convertView.findViewById(R.id.stockname);
                holder.stockCode = (TextView) convertView.findViewById(R.id.stockcode);
                holder.stockDesc = (TextView) convertView.findViewById(R.id.stock_desc);
                holder.zhangfu   = (TextView) convertView.findViewById(R.id.zhangfu);
                holder.similar   = (TextView) convertView.findViewById(R.id.similar);
                holder.startDate = (TextView) convertView.findViewById(R.id.start_date);
                holder.endDate   = (TextView) convertView.findViewById(R.id.end_date);
                holder.stockPage = (ForecastStockPage) convertView.findViewById(R.id.stock_page);
                holder.divider   = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divider_color));
            //去除最后一项的分割线
            if(position == getCount() - 1)
                holder.divider.setVisibility(View.GONE);
            else 
                holder.divider.setVisibility(View.VISIBLE);
            final StockItem model = getItem(position);
           
            if(model!=null&&model.stockModel!=null){
                int corner = 0;
                int strokeWidth = getResources().getDimensionPixelOffset(R.dimen.dp_2);
                // The max code is checked before the min code, so a stock matching both shows only
                // the max label.
                if(TextUtils.equals(model.stockModel.getStockCode(), maxCode)){
                    int color = ThemeManager.getColor(getContext(), R.color.prediction_select_desc);
                    CompatibleRoundedColorDrawable drawable = RoundedDrawableHelper.createRoundedDrawable(corner, strokeWidth, color, 1);
                    holder.stockDesc.setVisibility(View.VISIBLE);
                    holder.stockDesc.setBackgroundDrawable(drawable);
                    holder.stockDesc.setTextColor(color);
                    holder.stockDesc.setText(R.string.prediction_max);
                }else if(TextUtils.equals(model.stockModel.getStockCode(), minCode)){
                    int color = ThemeManager.getColor(getContext(), R.color.prediction_select_desc);
                    CompatibleRoundedColorDrawable drawable = RoundedDrawableHelper.createRoundedDrawable(corner, strokeWidth, color, 1);
                    holder.stockDesc.setVisibility(View.VISIBLE);
                    holder.stockDesc.setBackgroundDrawable(drawable);
                    holder.stockDesc.setTextColor(color);
                    holder.stockDesc.setText(R.string.prediction_min);
                }else{
                    holder.stockDesc.setVisibility(View.GONE);
                }
                codeColor=ThemeManager.getColor(getContext(), R.color.hangqing_table_stockcode_color);
                nameColor=ThemeManager.getColor(getContext(), R.color.text_dark_color);
                holder.stockName.setText(model.stockModel.getStockName());
                holder.stockName.setTextColor(nameColor);
                holder.stockCode.setText(model.stockModel.getStockCode());
                holder.stockCode.setTextColor(codeColor);
                String zhangfu = GainFormatUtil.formatSignedPercent(model.stockModel.getIntervalGain());
                holder.zhangfu.setText(zhangfu);
                // The gain colour is derived from the formatted string rather than the raw number.
                holder.zhangfu.setTextColor(GainFormatUtil.getChangeColor(getContext(), zhangfu));
                holder.similar.setText(GainFormatUtil.formatPercent(model.stockModel.getSimilarityDagree()));
                holder.similar.setTextColor(ThemeManager.getColor(ForecastStockListView.this.getContext(), R.color.red_E93030));
                holder.startDate.setText(GainFormatUtil.formatDate(model.stockModel.getSimilarStartTime()));
                holder.startDate.setTextColor(nameColor);
                holder.endDate.setText(GainFormatUtil.formatDate(model.stockModel.getSimilarEndTime()));
                holder.endDate.setTextColor(nameColor);
                
                // A recycled view may have hosted an expanded row before, so the collapsed branch
                // must background its page and drop it from openPage; otherwise onBackground and
                // onRemove would act on a page that no longer shows data.
                if(model.selected){
                    openPage.add(holder.stockPage);
                    holder.stockPage.setVisibility(View.VISIBLE);
                    holder.stockPage.setSelectCount(selectCount);
                    holder.stockPage.setNextCount(nextCount);
                    holder.stockPage.setStockModel(model.stockModel);
                    holder.stockPage.setPageWidth(getWidth() - getResources().getDimensionPixelOffset(R.dimen.dp_16) * 2);
                    if(model.klineData == null){
                        holder.stockPage.initWhenNoData();
                    }else{
                        holder.stockPage.setDataBean(model.klineData);
                    }
                }else{
                    holder.stockPage.onBackGround();
                    openPage.remove(holder.stockPage);
                    holder.stockPage.setVisibility(View.GONE);
                }
               // Final copy so the click listener can reach this row's page.
               final ViewHolder vh = holder;
                holder.itemLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EQBasicStockInfo info = new EQBasicStockInfo(model.stockModel.getStockName(), 
                                model.stockModel.getStockCode(), model.stockModel.getMarketId());
                        // Tapping an open row collapses it at once without changing last. Tapping
                        // a closed row marks it open, collapses the row at last, and fetches its
                        // data; e.g. with row 2 open (last = 2), tapping row 5 clears row 2, sets
                        // last to 5 and requests kline data for row 5.
                        if(model.selected){
                            vh.stockPage.onBackGround();
                            vh.stockPage.setVisibility(View.GONE);
                            model.selected = false;
                        }else{
                            model.selected = true;
                            // Only one row stays expanded: the previously expanded index is
                            // collapsed when another row opens.
                            if(last != position){
                                mDataList.get(last).selected = false;
                                last = position;
                            }
                            requestData(model);
                        }
                        // Rebinding applies the new selected flags, so the row that was collapsed
                        // via last hides its page and the newly opened row shows the no-data state
                        // until the callback delivers data.
                        notifyDataSetChanged();
                    }
                });
            }
            
            return convertView;
        }
        
        /**
         * Pauses every page in openPage; the set itself is kept so the pages can be rebound on
         * return.
         */
        public void onBackground(){
            for(ForecastStockPage page:openPage)
               page.onBackGround();
        }
        
        /**
         * Calls onRemove only on pages that report being in the foreground, then empties the set
         * whatever each page's state.
         */
        public void onRemove(){
            for(ForecastStockPage page:openPage){
                if(page.isOnForeground())
                    page.onRemove();
            }
            openPage.clear();
        }
    }
    
    /**
     * Caches the views found in one inflated row layout so getView can rebind them without
     * repeated lookups; only code inside this file can create one, because the constructor is
     * private.
     */
    public class ViewHolder{
        
        public LinearLayout itemLayout;
        
        public TextView stockName;
        
        public TextView stockCode;
        
        public TextView stockDesc;
        
        public TextView zhangfu;
        
        public TextView similar;
        
        public TextView startDate;
        
        public TextView endDate;
        
        public ForecastStockPage stockPage;
        
        public View divider;

        private ViewHolder() {}
        
    }

    @Override
    public void onTopKlineComplete() {
        // Collapses whatever row was last opened by tap and expands the first row. last is updated
        // to 0, so a later tap on another row collapses row 0.
        StockItem lastItem = mStockAdapter.getItem(mStockAdapter.getLast());
        if (lastItem != null) {
            lastItem.selected = false;
        }
        StockItem firstItem = mStockAdapter.getItem(0);
        if (firstItem != null) {
            firstItem.selected = true;
            mStockAdapter.last = 0;
            mStockAdapter.notifyDataSetChanged();
            // Called after the rebind, so the first row shows its page in the no-data state until
            // the request callback stores klineData and refreshes the list.
            mStockAdapter.requestData(firstItem);
        }
    }
}
