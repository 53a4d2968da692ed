/*
 * Shows the user's holdings as a list whose height grows with the row count, up to a set maximum.
 * setSupportType picks a network client and registers this view as its listener; arriving data is
 * posted to the UI thread with a short delay and applied in dataChangedAction. When the row count
 * changes, the new list is staged, the height change is reported to the listener, and the list is
 * swapped in only when updateDataAndNotifyChanged is called. onMeasure enforces the computed
 * height, and a row click passes the data and position to the presenter.
 */
package com.evtanix.android.weituo.flashorder.chicang;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.WeiTuoChicangStockListNew;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChicangClientProvider;
import unnamed.ChicangListView;
import unnamed.ChicangPresenter;
import unnamed.Logger2;

/**
 * setSupportType has to run before sendRequest or a refresh click, since both use mNetWorkClient.
 */
public class FlashOrderChicang extends FrameLayout implements ChicangNetWorkClient.DataListener, AdapterView.OnItemClickListener {
    public static final String TAG = "FlashOrderChicang";
    public int mMaxHeight;
    public int mOrderType;
    public ChicangListView mChicangView;
    public BaseAdapter mAdapter;
    public List<WeiTuoChicangStockListNew.StockListItem> mDatas;
    public ChicangNetWorkClient mNetWorkClient;
    public ChicangPresenter mChicangPresenter;
    public int mDataCount;
    public HeightChangeListener mHeightChangeListener;
    /**
     * Created on the thread that builds the view, normally the main thread, so posted data changes
     * run where the adapter and views may be touched.
     */
    public Handler mUiHandler = new Handler();
    public int mSupportType;
    /**
     * Holds a list whose size differed from the shown one, kept aside until
     * updateDataAndNotifyChanged installs it.
     */
    public List<WeiTuoChicangStockListNew.StockListItem> mBackupData;
    public int mListItemHeight;

    public FlashOrderChicang(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashOrderChicang(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain a ChicangListView with this id; the refresh button is
        // added as an extra child pinned bottom-right over the list.
        mListItemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.flash_order_chi_cang_item_height);
        addRefreshButton();
        mChicangView = (ChicangListView) findViewById(R.id.flashorderchicangview);
        mDatas = new ArrayList<WeiTuoChicangStockListNew.StockListItem>();
        mAdapter = new ChicangAdapter();
        mChicangView.getChicangList().setAdapter(mAdapter);
        mChicangView.getChicangList().setOnItemClickListener(this);
        mChicangPresenter = new ChicangPresenter();
    }

    private void addRefreshButton() {
        Button button = new Button(getContext());
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mNetWorkClient.forceRequest();
            }
        });
        button.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_refresh_selector));
        button.setContentDescription(getContext().getString(R.string.fenshi_refresh));
        int wh = getResources().getDimensionPixelSize(R.dimen.apply_margin_25);
        LayoutParams lp = new LayoutParams(wh, wh);
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.flash_order_padding_ten_dp);
        lp.bottomMargin = lp.rightMargin;
        addView(button, lp);
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    public void setOrderType(int type) {
        mOrderType = type;
    }

    /**
     * The first row is covered by the list's minimum height, and each further row adds its item
     * height plus one pixel. Example: minimum 100, item 60, 3 rows gives 100 + 2*60 + 2 = 222, cut
     * down to mMaxHeight if that is smaller.
     */
    public int getCalculatedHeight() {
        if (mChicangView == null) {
            return 0;
        }
        if (mDataCount == 0) {
            return mChicangView.getMiniHeight();
        }
        int res = mChicangView.getMiniHeight() + (mDataCount - 1) * mListItemHeight + (mDataCount - 1);
        return res > mMaxHeight ? mMaxHeight : res;
    }

    public interface HeightChangeListener {
        void notifyHeightDelta(int deltaHeight);
    }

    public void setHeightChangeListener(HeightChangeListener listener) {
        mHeightChangeListener = listener;
    }

    public void setSupportType(int supportType) {
        mSupportType = supportType;
        // The client is looked up by support type; if none exists, no listener is set and
        // sendRequest will throw.
        mNetWorkClient = ChicangClientProvider.getChicangClient(supportType);
        if (mNetWorkClient != null) {
            mNetWorkClient.setListener(this);
        }
        // If this is called before inflation, mChicangView is still null and the list never
        // receives the type.
        if (mChicangView != null) {
            mChicangView.setSupportType(mSupportType);
        }
    }

    @Override
    public void notifyDataArrival(final List<WeiTuoChicangStockListNew.StockListItem> datas) {
        // First arrivals are applied after 50 ms and updates after 500 ms, both on the UI handler.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dataChangedAction(datas);
            }
        }, 50);
    }

    @Override
    public void notifyDataUpdate(final List<WeiTuoChicangStockListNew.StockListItem> datas) {
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dataChangedAction(datas);
            }
        }, 500);
    }

    private void dataChangedAction(final List<WeiTuoChicangStockListNew.StockListItem> datas) {
        if (datas == null) {
            Logger2.debug(TAG, "dataChangedAction: new come data is empty");
            notifyChicangChanged();
            return;
        }
        // Non-null data requires a height listener to be set beforehand, or this throws.
        if (mHeightChangeListener == null) {
            throw new NullPointerException("no heightChangeListener");
        }

        Logger2.debug(TAG, "dataChangedAction: data=" + datas.size());

        if (mDatas != null && mDatas.size() != datas.size()) {
            // The delta is the old height minus the new one, so it is positive when the list
            // shrinks. Example: going from 2 rows to 4 with item 60 gives 161 - 283 = -122. mDatas
            // is not replaced here; the rows wait in mBackupData.
            int heightDelta = getCalculatedHeight();
            mBackupData = datas;
            mDataCount = mBackupData.size();
            heightDelta -= getCalculatedHeight();
            requestLayout();
            mHeightChangeListener.notifyHeightDelta(heightDelta);
        } else {
            // Same row count: the new list replaces the old one right away, with no height change.
            mDatas = datas;
            notifyChicangChanged();
        }
    }

    /**
     * 用备份的数据替换当前数据源并刷新列表
     */
    public void updateDataAndNotifyChanged() {
        if (mBackupData != null) {
            mDatas = mBackupData;
            mAdapter.notifyDataSetChanged();
        }
    }

    private void notifyChicangChanged() {
        // An empty list shows the no-data text and skips the adapter refresh.
        if (mDatas == null || mDatas.size() == 0) {
            Logger2.debug(TAG, "notifyDataArrival(): empty");
            mChicangView.setEmptyText(getResources().getString(R.string.flash_order_chi_cang_no_data));
            return;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The child list is sized to the computed height before the normal measure pass, and the
        // measured height then ignores the parent's height spec.
        int height = getCalculatedHeight();
        setChiCangViewHeight(height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private void setChiCangViewHeight(int height) {
        // The height is only forced when the list is a FlashOrderChicangView; any other
        // ChicangListView keeps its own layout height.
        if (mChicangView instanceof FlashOrderChicangView) {
            ((FlashOrderChicangView) mChicangView).getLayoutParams().height = height;
        }
    }

    public void sendRequest() {
        if (mNetWorkClient != null) {
            mNetWorkClient.request();
        } else {
            throw new NullPointerException("Empty NetworkClient in sendRequest()");
        }
    }

    public void removeRequest() {
        if (mNetWorkClient != null) {
            mNetWorkClient.removeRequest();
        }
    }

    public ListView getChicangList() {
        return mChicangView.getChicangList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger2.debug(TAG, "onItemClick: position=" + position);
        // The presenter is created again here if it is missing, so a click never reaches a null
        // presenter.
        if (mChicangPresenter == null) {
            mChicangPresenter = new ChicangPresenter();
        }
        mChicangPresenter.handleItemClick(mDatas, position);
        sendCBAS(mDatas, position);
    }

    public class ChicangAdapter extends BaseAdapter {

        public ChicangAdapter() {
        }

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            if (mDatas != null && mDatas.size() > position) {
                return mDatas.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (mDatas != null && position < mDatas.size()) {
                // Each item must be a FlashOrderChicangDataItem for this cast; a position past the
                // end returns the given view unchanged.
                convertView = ChicangViewBindHelp.getItemView(getContext(), (FlashOrderChicangDataItem) mDatas.get(position), mSupportType, convertView);
            }
            return convertView;
        }
    }

    public String getCbasPrefix() {
        return "";
    }

    public void sendCBAS(List<WeiTuoChicangStockListNew.StockListItem> datalist, int position) {
        // Stops on a list that is null or too short, or on a null item.
        if (datalist == null || datalist.size() <= position) {
            return;
        }
        FlashOrderChicangDataItem data = (FlashOrderChicangDataItem) datalist.get(position);
        if (data == null) {
            return;
        }
        new EQBasicStockInfo(data.getStockName(), data.getStockCode());
    }
}
