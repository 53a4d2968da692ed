/*
 * Shows a home-page news ticker whose items come from the entity's JSON content, displayed through
 * a data-binding flipper adapter. setEnity binds the entity to the layout, parses its content into
 * FirstPageContentData items and hands them to a lazily created NewsAdapter. Tapping an item opens
 * its jump URL through JumpUtils, with this view acting as the adapter's click listener. A theme
 * change re-evaluates the bindings and rebinds the flipper's views.
 */
package com.evtanix.android.component.firstpage.qs;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.chad.library.R;
import com.evtanix.android.component.firstpage.data.FirstPageContentData;
import com.evtanix.android.component.function.edit.JumpUtils;
import com.evtanix.android.view.adapter.DatabindingViewFlipperAdapter;
import com.evtanix.plat.android.databinding.FirstpageNodeNewsFlipperQsBinding;
import com.evtanix.util.gson.GsonUtil;

import java.util.Arrays;
import java.util.List;

import unnamed.NodeDataCallback;
import unnamed.FirstpageNodeEntity;

/**
 *
 * 类描述： 首页新闻滚动条节点容器
 */

public class NewsFlipperNodeQs extends AbsFirstpageNodeQs implements DatabindingViewFlipperAdapter.OnItemClickListener<FirstPageContentData> {
    public FirstpageNodeNewsFlipperQsBinding mBinding;
    public NewsAdapter newsAdapter;

    public NewsFlipperNodeQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds to this view the first time it is needed and reuses that binding on later calls.
     */
    public FirstpageNodeNewsFlipperQsBinding binding() {
        if (mBinding == null) {
            mBinding = DataBindingUtil.bind(NewsFlipperNodeQs.this);
        }
        return mBinding;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setOffsetTopAndBottom(-1);
    }

    /**
     * Empty, like requestWeb and onContentUpdate; news items are read only from the entity passed
     * to setEnity.
     */
    @Override
    public void requestCache(FirstpageNodeEntity nodeEntity, NodeDataCallback dataCallback) {

    }


    @Override
    public void requestWeb(FirstpageNodeEntity nodeEntity, NodeDataCallback dataCallback) {

    }

    @Override
    public void onContentUpdate(Object data) {

    }

    @Override
    public void setEnity(FirstpageNodeEntity entity) {
        super.setEnity(entity);
        if (entity == null) {
            return;
        }
        binding().setFirstpageNodeEnity(entity);
        // content is parsed as a JSON array; when Gson returns null, the adapter receives null
        // data instead of keeping the old items.
        FirstPageContentData[] firstPageContentDataArray = GsonUtil.fromJson(entity.content, FirstPageContentData[].class);
        if (firstPageContentDataArray != null) {
            getNewsAdapter().setData(Arrays.asList(firstPageContentDataArray));
        } else {
            getNewsAdapter().setData(null);
        }

        // The adapter is reattached on every call so the flipper picks up the new data.
        binding().tvFlipperNews.setAdapter(getNewsAdapter());
    }

    @Override
    public int getNodeTopMargin() {
        // The margin dimension comes from the imported library R class, not from the app's own
        // resources.
        return getResources().getDimensionPixelOffset(R.dimen.dp_10);
    }

    @Override
    public void notifyThemeChanged() {
        super.notifyThemeChanged();
        // Forces every binding expression to be evaluated again so theme-dependent values update,
        // then rebinds the flipper items.
        binding().invalidateAll();
        getNewsAdapter().rebindViews();
    }

    @Override
    public void onItemClickListener(final ViewDataBinding binding, final FirstPageContentData item, int position) {
        if (item == null) {
            return;
        }
        // A null item is ignored. The cast requires this view's context to be an Activity.
        JumpUtils.jumpWithCheck((Activity) getContext(), item.getJumpurl(), item.getTitle(), false);
    }

    /**
     * Creates the adapter on first use and registers this node as its click listener only once.
     */
    public NewsAdapter getNewsAdapter() {
        if (newsAdapter == null) {
            newsAdapter = new NewsAdapter();
            newsAdapter.setOnItemClickListener(this);
        }

        return newsAdapter;
    }

    /**
     * 新闻列表adapter
     */
    public static class NewsAdapter extends DatabindingViewFlipperAdapter<FirstPageContentData> {

        /**
         * Both constructors use the same item layout and the same second argument; the second one
         * also starts with the given news list.
         */
        public NewsAdapter() {
            super(com.evtanix.plat.android.R.layout.view_daily_news_item, 2);
        }

        public NewsAdapter(List<FirstPageContentData> newsData) {
            super(com.evtanix.plat.android.R.layout.view_daily_news_item, 2, newsData);
        }
    }
}
