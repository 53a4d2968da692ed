/*
 * Extends a NewsGroup list so that it can show at most maxShowLine news items, configured through
 * setIsLimitLine. When the cap is on, the list measures to its full content height, its scroll
 * listener is cleared, and getFilterItemListData trims each incoming list. After each data update,
 * the adapter drops the footer and posts a message. Once that message is handled on the handler's
 * thread, it tells showMoreViewListener to show its "more" view.
 */
package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.evtanix.android.component.NewsGroup;
import com.evtanix.android.component.NewsShenGangListView;
import com.evtanix.android.component.firstpage.data.FirstPageTabUrlParam;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.RuntimeParam;

/**
 * 首页新闻列表组件，可限制显示条目数
 *
 */
public class FirstpageCommonNews extends NewsGroup {
    /**
     * The cap applies only in getFilterItemListData, and only while isLimitLine is set.
     */
    public int maxShowLine; //最多显示几行公告、资讯
    public boolean isLimitLine; //是否限制显示公告、资讯
    public List<NewsGroupItemModel> newsShowList;
    /**
     * Created with the no-argument Handler constructor, so it is tied to the looper of the thread
     * that calls initHandler.
     */
    public Handler hander;
    public CommonAdapter commonAdapter;
    public NewsShenGangListView.ShowMoreListener showMoreViewListener;

    public FirstpageCommonNews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstpageCommonNews(Context context) {
        super(context);
    }

    private void initHandler() {
        hander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==1){
                    if (showMoreViewListener!=null){
                        showMoreViewListener.show(true);
                    }
                }
            }
        };

    }

    public class CommonAdapter extends NewsGroupAdapter {
        public CommonAdapter(){
            super();
        }
        @Override
        public void setNewsGroupAdapterDataList(List<NewsGroupItemModel> arrayList) {
            super.setNewsGroupAdapterDataList(arrayList);
            // Removes the footer that onFinishInflate added, once data has been set.
            if (getFooterViewsCount() > 0) {
                removeFooterView(footView);
            }
            // Created here as well in case data arrives before onFinishInflate.
            if (hander == null) {
                initHandler();
            }
            // Posting instead of calling directly defers show(true) until this call has returned
            // and the queue reaches the message.
            hander.sendEmptyMessage(1);
            //显示更多
        }
    }

    /**
     * With isLimitLine set, keeps at most maxShowLine items, in place in arrayList; a maxShowLine
     * of 0 or less then empties the list. Without it the list is left whole.
     */
    @Override
    public void getFilterItemListData(List<NewsGroupItemModel> arrayList) {
        super.getFilterItemListData(arrayList);
        //过滤最多展示条目
        if (newsShowList == null) {
            // Reused across calls and cleared each time, so it only ever holds the latest capped
            // selection.
            newsShowList = new ArrayList<>();
        } else {
            newsShowList.clear();
        }
        // Example: with maxShowLine 3, a list of 5 items keeps the first 3, while a list of 2
        // keeps both, because indexes past the list's end are skipped.
        if (arrayList != null && isLimitLine) {
            for (int i = 0; i < maxShowLine; i++) {
                NewsGroupItemModel model;
                if (i < arrayList.size()) {
                    model = arrayList.get(i);
                    newsShowList.add(model);
                }
            }
            arrayList.clear();
            arrayList.addAll(newsShowList);
        }
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        commonAdapter = new CommonAdapter();
        // Assigned to the inherited adapter field so that NewsGroup code works with this
        // subclass's adapter.
        adapter = commonAdapter;
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setAdapter(commonAdapter);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initHandler();
        // Any existing footer is removed first so that only one progress footer is attached.
        if (getFooterViewsCount() > 0) {
            removeFooterView(footView);
        }
        footView = inflate(getContext(), R.layout.view_pull_progressbar, null);
        addFooterView(footView);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeightMeasureSpec;
        if (isLimitLine) {
            // A large AT_MOST bound lets the ListView measure its rows and take their combined
            // height, so every capped item shows without scrolling inside the list.
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST);
           super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (runtimeParam != null && runtimeParam.getValue() != null) {
            // Only a FirstPageTabUrlParam with value type 19 changes requestUrl, and no request is
            // started here.
            if (runtimeParam.getValue() instanceof FirstPageTabUrlParam && runtimeParam.getValueType() == 19) {
                FirstPageTabUrlParam param = (FirstPageTabUrlParam) runtimeParam.getValue();
                requestUrl = param.url;
            }
        }
    }

    /**
     *
     * @param isLimitLine  是否限制资讯条目
     * @param maxShowLine  限制资讯条目
     * @param showMoreViewListener 显示更多
     */
    public void setIsLimitLine(boolean isLimitLine, int maxShowLine, NewsShenGangListView.ShowMoreListener showMoreViewListener){
        this.isLimitLine = isLimitLine;
        this.maxShowLine = maxShowLine;
        this.showMoreViewListener = showMoreViewListener;
        // Only enabling the cap clears the listener; passing false later does not restore one.
        if (isLimitLine) {
            //限制条目 滑动到底部就不加载更多了
            setOnScrollListener(null);
        }

    }

}
