/*
 * Base list adapter holding the row list datas, the shared add and delete self-stock click
 * listeners and empty lifecycle hooks. The listeners read a PositionItem from the clicked view's
 * tag and call requestAddSelfStock or requestDeleteSelfStock. Both send a MiddlewareProxy request
 * with page id 2299. Their last flag and whether setRequestId runs depend on whether the current
 * page is 2289, 2299 or 3305. getFilter throws unless a subclass overrides it.
 */
package com.evtanix.plat.android.database.adapter.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.evtanix.android.component.stockgroup.StockGroupManager;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.List;

import unnamed.AdapterLifecycle;
import unnamed.ComponentPage;
import unnamed.PositionItem;

public abstract class BaseStockAdapter<T> extends BaseAdapter implements Filterable, AdapterLifecycle {

    /**
     * Used by subclasses to hide the soft keyboard in place of the global input-method service.
     */
    public ComponentPage keyboardListener;

    /**
     * A null list is shown as zero rows; getItem assumes it is non-null.
     */
    public List<T> datas;

    public void setKeyboardListener(ComponentPage keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    /**
     * add self stock listener
     */
    public View.OnClickListener addListener = v -> {
        // Subclasses put the row's PositionItem in the button tag while binding; an untagged view
        // is ignored.
        if (v.getTag() == null) {
            return;
        }
        requestAddSelfStock((PositionItem) (v.getTag()));
    };

    /**
     * delete self stock listener
     */
    public View.OnClickListener deleteListener = v -> {
        if (v.getTag() == null) {
            return;
        }
        requestDeleteSelfStock((PositionItem) (v.getTag()));
    };


    /**
     * clear empties the stored list object itself. A list handed in through setData is therefore
     * emptied for its owner too.
     */
    @Override
    public void destroy() {
        clear();
        notifyDataSetChanged();
    }

    public void clear() {
        if (datas != null) {
            datas.clear();
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    public abstract View inflateRootLayout(final int position, View convertView, ViewGroup viewGroup);


    @Override
    public boolean isBusy(){
        return false;
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    /**
     * Does no null or range check; callers must check bounds against datas first.
     */
    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * The row id is just the position, so ids shift when rows are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public abstract View getView(final int position, View convertView, ViewGroup viewGroup);

    @Override
    public Filter getFilter() {
        // Subclasses that are used as Filterable must override this; BaseStockListAdapter does.
        throw new RuntimeException("please override getFilter function");
    }

    /**
     * True when the current page id is none of 2289, 2299 and 3305.
     */
    public boolean isNotSearchView() {
        return MiddlewareProxy.getCurrentPageId() != 2289
                && MiddlewareProxy.getCurrentPageId() != 2299
                && MiddlewareProxy.getCurrentPageId() != 3305;
    }

    /**
     * A null item returns false. Off those pages the middleware result is returned with the last
     * flag true. On them the flag is true only without group support, and a successful request
     * also resets the saved group index through setRequestId.
     */
    public boolean requestAddSelfStock(PositionItem mPositionItem) {
        if (mPositionItem == null) {
            return false;
        }
        if (isNotSearchView()) {
            return MiddlewareProxy.addSelfcode(2299,
                    -1,
                    mPositionItem.stockCode,
                    mPositionItem.stockName,
                    mPositionItem.marketId + "", true);
        } else {
            boolean result = MiddlewareProxy.addSelfcode(2299,
                    -1,
                    mPositionItem.stockCode,
                    mPositionItem.stockName,
                    mPositionItem.marketId + "",
                    !StockGroupManager.getInstance().isStockGroupSupported());
            if (result) {
                setRequestId();
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors requestAddSelfStock: same page split and flag rule, and setRequestId runs only after
     * a successful request on the listed pages.
     */
    public boolean requestDeleteSelfStock(PositionItem mPositionItem) {
        if (mPositionItem == null) {
            return false;
        }

        if (isNotSearchView()) {
            return MiddlewareProxy.deleteSelfcode(2299,
                    -1,
                    mPositionItem.stockCode,
                    mPositionItem.marketId + "", true);
        } else {
            boolean result = MiddlewareProxy.deleteSelfcode(2299,
                    -1,
                    mPositionItem.stockCode,
                    mPositionItem.marketId + "",
                    !StockGroupManager.getInstance().isStockGroupSupported());
            if (result) {
                setRequestId();
                return true;
            }
        }
        return false;
    }

    /**
     * Only changes the index when groups are supported. BaseLogStockAdapter sets the index to -1
     * before opening its group dialog.
     */
    public void setRequestId() {
        StockGroupManager mManager = StockGroupManager.getInstance();
        if (mManager.isStockGroupSupported()) {
            mManager.setSavedIndex(0);
        }
    }

    /**
     * Keeps the caller's list reference rather than copying it.
     */
    public void setData(List<T> stockList) {
        this.datas = stockList;
    }
}
