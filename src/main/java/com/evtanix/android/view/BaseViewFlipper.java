/*
 * ViewFlipper that cycles through any number of adapter items with a fixed pool of views.
 * ViewCirculator keeps a ring over the pool and moves in step with currentDataIndex. showNext and
 * showPrevious advance both, insert the incoming view if it is not a child, animate, then detach
 * the pool view one further on and bind it to the following item. Data indexes wrap, so with 5
 * items, moving on from index 4 returns to 0.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class BaseViewFlipper extends ViewFlipper {
    public ViewCirculator cacheViewCirculator;//缓存view,循环计算器
    public int maxCacheCount = 3;
    public int currentDataIndex = 0;
    public FlipperAdapter mAdapter;

    public BaseViewFlipper(Context context) {
        super(context);
    }

    public BaseViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 将index 映射到{@param count}内。比如count=3 则index 在[0,2]
     */
    public static int getCyclicIndex(int index, int count) {
        // For example, (-1, 3) gives 2 and (4, 3) gives 1; a count of 0 or less gives 0.
        if (count <= 0) {
            return 0;
        }
        while (index < 0) {
            index += count;
        }
        while (index >= count) {
            index -= count;
        }
        return index;
    }

    private int getCyclicIndex(int index) {
        return getCyclicIndex(index, mAdapter.getCount());
    }

    public void setAdapter(FlipperAdapter adapter) {
        if (mAdapter != adapter) {
            // The pool is rebuilt with flipping stopped, and flipping restarts only if it was
            // running.
            boolean isFlipping = isFlipping();
            stopFlipping();
            initAdapter(adapter);
            if (isFlipping) {
                startFlipping();
            }
        }
    }

    /**
     * Unlike setAdapter, this rebuilds even when the same adapter is passed.
     */
    public void resetAdapter(FlipperAdapter adapter){
        boolean isFlipping = isFlipping();
        stopFlipping();
        initAdapter(adapter);
        if (isFlipping) {
            startFlipping();
        }
    }

    private void initAdapter(FlipperAdapter adapter) {
        removeAllViews();
        // attachTo(null) is sent only when a different adapter replaces the old one.
        if (mAdapter != null && mAdapter != adapter) {
            mAdapter.attachTo(null);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.attachTo(this);
            List<View> views = createCacheViews(mAdapter, getMaxCacheCount());
            cacheViewCirculator = new ViewCirculator(views);
            removeAllViews();
            View newView = cacheViewCirculator.getCurrentView();
            currentDataIndex = 0;
            // The current view gets item 0 and becomes the only child. The previous and next pool
            // views get the last item and item 1. With no items, nothing is bound or shown.
            if (mAdapter.getCount() > 0) {
                // 加载第一条数据，用来初始化显示
                preLoad(newView, currentDataIndex);
                addView(newView);
                preLoad(cacheViewCirculator.getPreviousView(false), currentDataIndex - 1);
                preLoad(cacheViewCirculator.getNextView(false), currentDataIndex + 1);
                setDisplayedChild(0);
            }
        }
    }

    @IntRange(from = 3, to = 10)
    public int getMaxCacheCount() {
        return maxCacheCount;
    }

    /* 预加载view */
    private void preLoad(View newView, int dataIndex) {
        // do clear.
        if (dataIndex != currentDataIndex) {
            removeView(newView);
        }
        int indexInLimit = getCyclicIndex(dataIndex, mAdapter.getCount());
        onPreload(newView, mAdapter.getData(indexInLimit), indexInLimit);
    }

    @Override
    public void showNext() {
        // Nothing moves with fewer than two pool views or items. Nothing moves while the flipper
        // is not flipping either.
        if (cacheViewCirculator == null || cacheViewCirculator.getSize() <= 1) {
            // 缓存view 不超过一个时不切换
            return;
        }
        if (mAdapter == null || mAdapter.getCount() <= 1) {
            return;
        }
        if (isFlipping()) {
            int currentIndex = indexOfChild(cacheViewCirculator.getCurrentView());
            View newView = cacheViewCirculator.getNextView(true);
            if (indexOfChild(newView) < 0) {
                // Inserted just after the current child, so super.showNext animates onto it.
                addView(newView, currentIndex + 1);
            }
            currentDataIndex = getCyclicIndex(currentDataIndex + 1);
            if (isFlipping()) {
                // 再动画显示
                super.showNext();
            }
            preLoad(cacheViewCirculator.getNextView(false), currentDataIndex + 1);// 预加载下一个
        }
    }

    @Override
    public void showPrevious() {
        if (cacheViewCirculator == null || cacheViewCirculator.getSize() <= 1) {
            return;
        }
        if (mAdapter == null || mAdapter.getCount() <= 1) {
            return;
        }
        if (isFlipping()) {
            int currentIndex = indexOfChild(cacheViewCirculator.getCurrentView());
            View newView = cacheViewCirculator.getPreviousView(true);
            if (indexOfChild(newView) < 0) {
                // Inserted at the current child's position, so super.showPrevious lands on it.
                addView(newView, currentIndex);
            }
            currentDataIndex = getCyclicIndex(currentDataIndex - 1);
            if (isFlipping()) {
                super.showPrevious();
            }
            preLoad(cacheViewCirculator.getPreviousView(false), currentDataIndex - 1);
        }
    }

    /**
     * 更新接口，用于数据有更新的时候调用
     */
    public void notifyDataChanged(int toChangeDataIndex) {
        // With currentDataIndex 5: index 7 is ignored; 6 rebinds the next view; 5 also rebinds the
        // current one; 3 rebinds previous, current and next. Indexes are compared without
        // wrapping.
        if (toChangeDataIndex > currentDataIndex + 1) {
            // 不是通知已显示的或是即将显示的，不做处理
            return;
        }
        if (toChangeDataIndex < currentDataIndex + 1) {
            // 通知的是当前或之前的数据时，重新加载当前view
            removeAllViews();
            preLoad(cacheViewCirculator.getCurrentView(), currentDataIndex);
            addView(cacheViewCirculator.getCurrentView());
        }
        if (toChangeDataIndex < currentDataIndex) {
            preLoad(cacheViewCirculator.getPreviousView(false), currentDataIndex - 1);
        }
        preLoad(cacheViewCirculator.getNextView(false), currentDataIndex + 1);
    }

    //更新各个缓存view的值
    public void invalidateAllCacheViews() {
        // Pool views that are not children are invalidated too, and the adapter can refresh each
        // one in onInvalidate.
        super.invalidate();
        if (cacheViewCirculator != null) {
            List<View> views = cacheViewCirculator.getViews();
            for (View view : views) {
                view.invalidate();
                if (mAdapter != null) {
                    mAdapter.onInvalidate(view);
                }
            }
        }
    }

    /**
     * @return 当前显示数据的下标。
     */
    public int getCurrentIndex() {
        return currentDataIndex;
    }

    public List<View> createCacheViews(FlipperAdapter adapter, int maxCount) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < maxCount; i++) {
            View view = adapter.onCreateView(this, i);
            views.add(view);
        }
        return views;
    }

    public void onPreload(View view, Object data, int position) {
        mAdapter.onBindView(view, data, position);
    }

    /**
     * The flipper uses attachTo on set and replace, onCreateView once per pool slot, getCount and
     * getData(int) for lookup, onBindView on each preload and onInvalidate on refresh.
     */
    public interface FlipperAdapter<T> {
        void onBindView(View view, T data, int position);

        View onCreateView(ViewGroup parent, int index);

        void onInvalidate(View view);

        void setData(List<T> data);

        void addData(T data);

        int getCount();

        T getData(int index);

        List<T> getData();

        void attachTo(BaseViewFlipper baseViewFlipper);

    }


    /**
     * View的循环计算器
     */
    public static class ViewCirculator {
        public List<View> views;
        public int currentIndex = 0;

        public ViewCirculator(@NonNull List<View> views) {
            this.views = views;
        }

        public List<View> getViews() {
            return views;
        }

        /* 获取当前View */
        public View getCurrentView() {
            return views.get(currentIndex);
        }

        /* 获取下一个View，参数表示是否更新当前View */
        public View getNextView(boolean replace) {
            // The ring wraps: with 3 views, the slot after 2 is 0, and the slot before 0 is 2.
            int newIndex = getWrappedIndex(currentIndex + 1);
            if (replace) {
                currentIndex = newIndex;
            }
            return views.get(newIndex);
        }

        /* 获取上一个View，参数表示是否更新当前View */
        public View getPreviousView(boolean replace) {
            int newIndex = getWrappedIndex(currentIndex - 1);
            if (replace) {
                currentIndex = newIndex;
            }
            return views.get(newIndex);
        }

        public int getWrappedIndex(int index) {
            return getCyclicIndex(index, views.size());
        }

        public int getSize() {
            return views == null ? 0 : views.size();
        }
    }

}
