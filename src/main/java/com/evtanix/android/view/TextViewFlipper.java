package com.evtanix.android.view;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.evtanix.plat.android.R;

public class TextViewFlipper extends ViewFlipper {

    public FlipperAdapter mFlipperAdapter;
    public DataSetObserver mDataSetObserver;
    public ShowNextListener onShowNextListener;
    public ItemClickListener onItemClickListener;

    public TextViewFlipper(Context context) {
        super(context);
    }

    public TextViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 处理子View的展示
     */
    private void initViews() {
        // Existing children are removed whenever an adapter is set, so an empty adapter clears the
        // shown items.
        if (mFlipperAdapter != null) {
            if (getChildCount() > 0) {
                removeAllViews();
            }
            int count = mFlipperAdapter.getCount();
            for (int i = 0; i < count; i++) {
                // Views are always created fresh with a null convertView; reuse happens only in
                // reloadDataSet.
                View updateView = mFlipperAdapter.getView(i, null, this);
                if (updateView != null) {
                    // 设置标签tag，是的再次点击时能获取到。
                    updateView.setTag(i);
                    updateView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null && v.getTag() instanceof Integer) {
                                onItemClickListener.onItemClick((Integer) v.getTag());
                            }

                        }
                    });
                    addView(updateView, new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT));
                }
            }
        }
    }

    /**
     * 数据变化调用
     */
    private void obtainViews() {
        // Flipping stops before the children are rebuilt and restarts only when more than one
        // child exists.
        if (isFlipping()) {
            stopFlipping();
        }
        initViews();
        showContentViews();
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    /**
     * 重置View中的数据
     */
    private void reloadDataSet() {
        // Invalidation rebinds the existing children in place with no rebuild, so the child count
        // must still match the adapter's count.
        if (getChildCount() == 0) {
            return;
        }
        if (mFlipperAdapter != null) {
            int childSize = getChildCount();
            for (int i = 0; i < childSize; i++) {
                View convertView = getChildAt(i);
                mFlipperAdapter.getView(i, convertView, this);
            }
        }
    }

    /**
     * 展示子view，判断流程
     * 
     */
    private void showContentViews() {
        if (getChildCount() == 0) {
            return;
        }
        // A single item shows statically, with no auto-start.
        if (getChildCount() == 1) {
            // 只会轮一次
            setAutoStart(false);
            setDisplayedChild(0);
        }
        else {
            // 轮训多次
            setAutoStart(true);
        }

    }

    /**
     * 返回当前的数据适配器
     * 
     * @return
     */
    public FlipperAdapter getAdapter() {
        return mFlipperAdapter;
    }

    @Override
    public void onAttachedToWindow() {
        /**
         * Initialize mDataSetObserver
         */
        if (mFlipperAdapter != null && mDataSetObserver == null) {
            mDataSetObserver = new AdapterDataSetObserver();
            mFlipperAdapter.registerDataSetObserver(mDataSetObserver);
        }
        initViews();
        showContentViews();
        // The children are built before super runs, so auto-start sees them when the view is
        // attached.
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mFlipperAdapter != null && mDataSetObserver != null) {
            mFlipperAdapter.unRegisterDataSetObserver(mDataSetObserver);
            mDataSetObserver = null;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Children from the layout XML are discarded, because the adapter is the only source of
        // items.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        setInAnimation(getContext(), R.anim.slide_in_vertical);
        setOutAnimation(getContext(), R.anim.slide_out_vertical);
    }

    /**
     * 抽象的适配器对象，定义数据的展示的方法
     * 
     */
    public abstract static class FlipperAdapter {

        public final DataSetObservable mDataSetObservable = new DataSetObservable();

        /*
         * Register an observer that is called when changes happen to the
         * data used by this adapter. @param observer the object to notify when the
         * adapter changes.
         */
        private void registerDataSetObserver(DataSetObserver observer) {
            mDataSetObservable.registerObserver(observer);
        }

        /**
         * Unregister an observer that has previously been registered with this
         * adapter via {@link #registerDataSetObserver}.
         * 
         */
        private void unRegisterDataSetObserver(DataSetObserver observer) {
            mDataSetObservable.unregisterObserver(observer);
        }

        /**
         * How many items are in the data set represented by this Adapter.
         * 
         */
        public abstract int getCount();

        /**
         * 选择性的重用
         * 
         * @param position
         * @param convertView
         * @param parent
         * @return
         */
        public abstract View getView(int position, View convertView, ViewGroup parent);

        /**
         * Indicates whether the data set is empty, which means the adapter does
         * not contain any data and can be safely removed.
         * 
         */
        public boolean isEmpty() {
            return this.getCount() == 0;
        }

        /**
         * Notifies the attached observers that the underlying data has been
         * changed and any View reflecting the data set should refresh itself.
         */
        public void notifyDataSetChanged() {
            mDataSetObservable.notifyChanged();
        }

        /**
         * 通知主题改变了
         */
        public void notifyThemeChanged() {
            // Invalidation rebinds the existing views through reloadDataSet, which suits theme
            // changes; notifyDataSetChanged rebuilds all views instead.
            mDataSetObservable.notifyInvalidated();
        }

    }

    /**
     * 观察的对象
     * 
     */
    public class AdapterDataSetObserver extends DataSetObserver {

        /*
         * 数据改变的时候，重新绘制
         * 
         * @see android.database.DataSetObserver#onChanged()
         */
        @Override
        public void onChanged() {
            obtainViews();
        }

        @Override
        public void onInvalidated() {
            reloadDataSet();
        }
    }

    /**
     * 设置数据对象
     * 
     * @param mFlipperAdapter
     */
    public void setAdapter(FlipperAdapter mFlipperAdapter) {
        // The observer is unregistered from the old adapter before the switch so that the old
        // adapter cannot drive this view. The children are not rebuilt until a change notification
        // arrives or the view is attached.
        if (this.mFlipperAdapter != null && mDataSetObserver != null) {
            this.mFlipperAdapter.unRegisterDataSetObserver(mDataSetObserver);
        }
        this.mFlipperAdapter = mFlipperAdapter;
        if (this.mFlipperAdapter != null) {
            /**
             * Initialize mDataSetObserver
             */
            mDataSetObserver = new AdapterDataSetObserver();
            this.mFlipperAdapter.registerDataSetObserver(mDataSetObserver);
        }
    }

    /**
     * 当设置的索引发生改变的时候，会触发
     * 
     * @param whichChild
     */
    @Override
    public void setDisplayedChild(int whichChild) {
        super.setDisplayedChild(whichChild);
        // The index is wrapped before reporting: one past the end becomes 0, and -1 becomes the
        // last child. This matches how ViewFlipper cycles.
        if (onShowNextListener != null) {
            if (whichChild >= getChildCount()) {
                whichChild = 0;
            }
            else if (whichChild < 0) {
                whichChild = getChildCount() - 1;
            }
            onShowNextListener.onDisplayed(whichChild);
        }

    }

    public static interface ShowNextListener {
        void onDisplayed(int index);
    }

    /**
     * 点击item的回调
     */
    public static interface ItemClickListener {
        void onItemClick(int index);
    }

    /**
     * 设置显示时的监听
     * 
     * @param listener
     */
    public void setOnShowNextListener(ShowNextListener listener) {
        this.onShowNextListener = listener;
    }

    /**
     * 添加点击事件
     * 
     * @param listener
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
