/*
 * Builds the list adapters that a StockAdapterController owns, with one fluent builder for each
 * kind of adapter. StockBuilder picks a stock-list adapter from its Type and then copies its
 * listeners and flags into it. LogBuilder does the same for the search-log adapter and also
 * resolves its row limit. PositionBuilder only wraps the controller. All three builders inherit
 * the controller and the keyboard listener from BaseBuilder, and create reads this.controller, so
 * setController must run before create; StockAdapterController's builder calls them in that order.
 */
package com.evtanix.plat.android.database.controller;

import android.widget.TextView;

import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.HKStockAdapter;
import com.evtanix.plat.android.database.adapter.PositionsAdapter;
import com.evtanix.plat.android.database.adapter.SearchLogListAdapter;
import com.evtanix.plat.android.database.adapter.SearchStockAdapter;
import com.evtanix.plat.android.database.adapter.XinSBAdapter;
import com.evtanix.plat.android.database.adapter.XinSBLogListAdapter;
import com.evtanix.plat.android.database.adapter.base.BaseLogStockAdapter;
import com.evtanix.plat.android.database.adapter.base.BaseStockListAdapter;

import unnamed.StockListItem;
import unnamed.ComponentPage;
import unnamed.EditItsDialogListener;
import unnamed.NotifyReceiveListener;
import unnamed.OnDataSetListener;
import unnamed.LogChangeListener;
import unnamed.StockSearchEventListener;

public class ControllerAdapterBuilder {
    public static class StockBuilder extends BaseBuilder<StockBuilder> {
        /**
         * Selects the concrete adapter class and, for the no-icon variants, the row layout; NORMAL
         * is used when setType is never called.
         */
        public enum Type {
            NORMAL, NORMAL_NO_ICON, NORMAL_NO_ICON_FLAG, XINSB,HK
        }

        public TextView textView;
        public EditItsDialogListener editItsDialogListener;
        /**
         * Read only for Type.HK; adapters of the other types never receive this listener.
         */
        public OnDataSetListener mOnDataSetListener;
        public NotifyReceiveListener notifyReceiveListener;
        public boolean isEnlager = false;
        public Type type = Type.NORMAL;
        public StockSearchEventListener stockSearchEventListener;

        /**
         * The view is kept until create passes it to the adapter's setTextWatcher; nothing is done
         * with it before then.
         */
        public StockBuilder setObservedTextView(TextView textView) {
            this.textView = textView;
            return this;
        }

        public StockBuilder setEditItsDialogListener(EditItsDialogListener editItsDialogListener) {
            this.editItsDialogListener = editItsDialogListener;
            return this;
        }

        public StockBuilder setNotifyReceiveListener(NotifyReceiveListener notifyReceiveListener) {
            this.notifyReceiveListener = notifyReceiveListener;
            return this;
        }

        public StockBuilder setEnlager(boolean enlager) {
            isEnlager = enlager;
            return this;
        }

        public StockBuilder setType(Type type) {
            this.type = type;
            return this;
        }

        public StockBuilder setOnDataSetListener(OnDataSetListener onDataSetListener) {
            this.mOnDataSetListener = onDataSetListener;
            return this;

        }

        public StockBuilder setStockSearchEventListener(StockSearchEventListener stockSearchEventListener) {
            this.stockSearchEventListener = stockSearchEventListener;
            return this;
        }

        /**
         * NORMAL_NO_ICON and NORMAL_NO_ICON_FLAG both use SearchStockAdapter, each with a
         * different row layout. XINSB and HK each get their own adapter class. NORMAL, like any
         * other value, falls to SearchStockAdapter's constructor without a layout argument. Every
         * branch assigns an adapter, so the result is never null.
         */
        private BaseStockListAdapter createAdapter() {
            BaseStockListAdapter<StockListItem> adapter = null;
            switch (type) {
                case NORMAL_NO_ICON:
                    adapter = new SearchStockAdapter(this.controller, R.layout.view_stock_list_item_no_icon);
                    break;
                case NORMAL_NO_ICON_FLAG:
                    adapter = new SearchStockAdapter(this.controller, R.layout.view_stock_list_item2);
                    break;
                case XINSB:
                    adapter = new XinSBAdapter(this.controller);
                    break;
                case HK:
                    adapter = new HKStockAdapter(this.controller);
                    // HK is the only branch that attaches the data-set listener, and it does so
                    // here, before create applies the settings shared by all types.
                    adapter.setOnDataSetListener(mOnDataSetListener);
                    break;
                default:
                    adapter = new SearchStockAdapter(this.controller);
                    break;
            }
            return adapter;
        }

        /**
         * Builds the adapter, then pushes each stored setting into it. Fields left unset are
         * passed as null, or as false for isEnlager. Settings are copied only at this point, so
         * changing the builder after create does not reach the returned adapter.
         */
        public BaseStockListAdapter create() {
            BaseStockListAdapter adapter = createAdapter();
            adapter.setTextWatcher(this.textView);
            adapter.setIsEnlager(this.isEnlager);
            adapter.setKeyboardListener(onHideSoftKeyboardListener);
            adapter.setEditItsDialogListener(editItsDialogListener);
            adapter.setNotifyReceiveListener(notifyReceiveListener);
            adapter.setStockSearchEventListener(stockSearchEventListener);
            return adapter;
        }
    }

    public static class LogBuilder extends BaseBuilder<LogBuilder> {
        public enum Type {
            NORMAL, XINSB
        }

        public Type type = Type.NORMAL;
        public LogChangeListener logChangeListener;
        /**
         * Any nonzero value, negative ones included, is passed to setLimit unchanged.
         */
        public int limit = 0;
        public StockSearchEventListener stockSearchEventListener;

        public LogBuilder setLogChangeListener(LogChangeListener logChangeListener) {
            this.logChangeListener = logChangeListener;
            return this;
        }

        public LogBuilder setType(Type type) {
            this.type = type;
            return this;
        }

        public LogBuilder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public LogBuilder setStockSearchEventListener(StockSearchEventListener stockSearchEventListener) {
            this.stockSearchEventListener = stockSearchEventListener;
            return this;
        }

        /**
         * XINSB yields XinSBLogListAdapter; NORMAL and any other value yield SearchLogListAdapter,
         * so the result is never null.
         */
        private BaseLogStockAdapter createAdapter() {
            BaseLogStockAdapter adapter = null;
            switch (type) {
                case XINSB:
                    adapter = new XinSBLogListAdapter(this.controller);
                    break;
                default:
                    adapter = new SearchLogListAdapter(this.controller);
                    break;
            }
            return adapter;
        }

        /**
         * Needs the controller set beforehand, both for adapter construction and for reading the
         * default limit from its context's resources.
         */
        public BaseLogStockAdapter create() {
            BaseLogStockAdapter adapter = createAdapter();
            adapter.setLogChangeListener(this.logChangeListener);
            adapter.setKeyboardListener(onHideSoftKeyboardListener);
            // a limit of 0 falls back to the configured default
            adapter.setLimit(limit == 0 ? this.controller.getContext().getResources().getInteger(R.integer.query_search_num) : limit);
            adapter.setStockSearchEventListener(this.stockSearchEventListener);
            return adapter;
        }

    }

    /**
     * Has no options of its own; create just constructs a PositionsAdapter bound to the
     * controller.
     */
    public static class PositionBuilder extends BaseBuilder<PositionBuilder> {
        public PositionsAdapter create() {
            return new PositionsAdapter(this.controller);
        }

    }

    /**
     * T is the concrete builder type, so setOnHideSoftKeyboardListener returns the subclass and a
     * chain can keep calling that subclass's setters.
     */
    public static class BaseBuilder<T extends BaseBuilder> {
        public StockAdapterController controller;
        public ComponentPage onHideSoftKeyboardListener;

        public T setOnHideSoftKeyboardListener(ComponentPage onHideSoftKeyboardListener) {
            this.onHideSoftKeyboardListener = onHideSoftKeyboardListener;
            return (T) this;
        }

        /**
         * Returns BaseBuilder, so any call chained after this one can reach only BaseBuilder
         * members.
         */
        public BaseBuilder setController(StockAdapterController controller) {
            this.controller = controller;
            return this;
        }
    }
}
