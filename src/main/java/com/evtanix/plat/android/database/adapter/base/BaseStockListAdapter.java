/*
 * Searches stocks as the user types. StockWatcher copies the typed text into constraint. refresh,
 * and a self-stock change through handler message HANDLE_NOTIFYDATASETCHANGED, run task_remote on
 * that text. StockAdapterFilter instead calls task_remote.get synchronously on the filter thread.
 * task_remote hands back its last saved rows or a socket result; on error it falls back to
 * task_local, which reads only the local database. Each path posts its list to the controller's
 * handler as HANDLER_SHOW_SERVICE_DATA, first removing any pending one so that only the newest
 * result waits.
 */
package com.evtanix.plat.android.database.adapter.base;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.evtanix.android.component.stockgroup.HXStorageService;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.fun.database.DatabaseManager;
import com.evtanix.fun.database.repository.business.BaseStockSearchTask;
import com.evtanix.fun.database.source.SocketSource;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.util.Collections;
import java.util.List;

import com.evtanix.lib.database.db.dao.StockCodeDao;
import unnamed.EditItsDialogListener;
import unnamed.InputMethodController;
import unnamed.Logger2;
import unnamed.NotifyReceiveListener;
import unnamed.OnDataSetListener;
import unnamed.PositionItem;
import unnamed.Resource2;
import unnamed.SearchDataSource;
import unnamed.ServiceLocator;
import unnamed.SqlQueryBuilder;
import unnamed.StockItemInterface;
import unnamed.StockListItem;
import unnamed.StockSearchEventListener;
import unnamed.SelfStockChangeListener;

public abstract class BaseStockListAdapter<T extends StockListItem> extends BaseStockAdapter<T>
        implements SelfStockChangeListener, Handler.Callback, Filterable {

    public final StockAdapterController controller;

    /**
     * The row limit passed to buildSQL, and the target row count below which StockSearchTask goes
     * to the network.
     */
    public static final int QUERY_COUNT = 20;

    public static final int HANDLE_NOTIFYDATASETCHANGED = 5;
    /**
     * Query length at or above which a single local row is enough to skip the network, and the
     * replaced-text length at which StockWatcher clears focus.
     */
    public static final int TICKER_LENGTH = 6;
    public static final int HANDLER_SHOW_SERVICE_DATA = 6;

    public static final String TAG = BaseStockListAdapter.class.getSimpleName();
    public StockAdapterFilter adapterFilter;
    public boolean isEnlager = false;

    /**
     * The current search text. It is set by StockWatcher and the setters, read by refresh and
     * task_local's fallback, and passed to rows for display.
     */
    public String constraint;

    public EditItsDialogListener editItsDialogListener = null;

    public OnDataSetListener mOnDataSetListener = null;

    public EQBasicStockInfo stockInfo = null;
    public NotifyReceiveListener notifyReceiveListener;

    /**
     * Attached to a text view through setTextWatcher.
     */
    public StockWatcher stockWatcher = new StockWatcher();

    //从本地数据库查询数据
    public StockSearchTask task_local = new StockSearchTask() {
        // Never asks for network data, so this task resolves from the local database query alone.
        @Override
        public boolean shouldFetchFromNetWork(@Nullable List<StockListItem> localData, StockListItem param) {
            return false;
        }

        // Success, or loading that already carries rows, replaces any pending result message with
        // these rows.
        @Override
        public void onUpdate(Resource2<List<StockListItem>> data) {
            super.onUpdate(data);
            if (Resource2.isSuccess(data) || (Resource2.isLoading(data) && data.data != null)) {
                Handler handler = controller.getHandler();
                handler.removeMessages(HANDLER_SHOW_SERVICE_DATA);
                Message msg = handler.obtainMessage(HANDLER_SHOW_SERVICE_DATA, data.data);
                msg.sendToTarget();
            }
        }
    };

    public StockSearchTask task_remote = new StockSearchTask() {

        public List<StockListItem> items;

        // Ignores the local list and fetches whenever the database handler is available and
        // connected.
        @Override
        public boolean shouldFetchFromNetWork(@Nullable List<StockListItem> stockList, StockListItem param) {
            return getDatabaseHandler().isAvailable() && getDatabaseHandler().isConnected();
        }

        // The local stage of this task returns the rows from its last network save, or an empty
        // list before any save.
        @NonNull
        @Override
        public List<StockListItem> loadFromDb(StockListItem param) {
            return items == null ? Collections.emptyList() : items;
        }

        // Only errors are handled: the same constraint is retried through task_local. Success is
        // delivered by saveCallResult instead.
        @Override
        public void onUpdate(Resource2<List<StockListItem>> resource) {
            if (Resource2.isError(resource)) {
                task_local.execute(new StockListItem(constraint, 0));
            }
        }

        // Keeps the rows for later local loads, marks self stocks on them, then posts them to the
        // handler in place of any pending result.
        @Override
        public void saveCallResult(@NonNull List<StockListItem> stockItems) {
            super.saveCallResult(stockItems);
            items = stockItems;
            HXStorageService.fillSelfStock(stockItems);
            Handler handler = controller.getHandler();
            handler.removeMessages(HANDLER_SHOW_SERVICE_DATA);
            Message msg = handler.obtainMessage(HANDLER_SHOW_SERVICE_DATA, stockItems);
            msg.sendToTarget();
        }
    };

    public boolean isOptionalButtonVisibility = true;
    public StockSearchEventListener stockSearchEventListener;

    /**
     * Registers a background socket source on task_remote. task_local and the filter's own task
     * get none here.
     */
    public BaseStockListAdapter(StockAdapterController c) {
        controller = c;
        addSource(task_remote);
    }

    public void addSource(BaseStockSearchTask stockSearchTask) {
        stockSearchTask.addSource(new SocketSource().setRequestInBackground(true));
    }

    /**
     * Only the first listener is kept; later calls are ignored until destroy clears it.
     */
    public void setOnDataSetListener(OnDataSetListener listener) {
        if (mOnDataSetListener == null) {
            mOnDataSetListener = listener;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        keyboardListener = null;
        editItsDialogListener = null;
        mOnDataSetListener = null;
        notifyReceiveListener = null;
        stockSearchEventListener = null;
    }

    public void setIsEnlager(boolean isEnlager) {
        this.isEnlager = isEnlager;
    }

    public int queryCount() {
        return QUERY_COUNT;
    }

    public int tickerLength() {
        return TICKER_LENGTH;
    }

    public class StockWatcher extends SimpleTextWatcher {
        public TextView textView;

        private StockWatcher() {}

        @Override
        public void afterTextChanged(String newConstraint) {
            constraint = newConstraint;
        }

        /**
         * Clears focus when the first tickerLength characters are being replaced, for example all
         * six characters of a full ticker.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            super.beforeTextChanged(s, start, count, after);
            if (start == 0 && count == tickerLength() && textView != null) {
                textView.clearFocus();
            }
        }

        /**
         * Removing before adding keeps the watcher from being registered twice on the same view. A
         * null view leaves the previous one attached.
         */
        public void setTextView(TextView textView) {
            if(textView == null) {
                return;
            }
            this.textView = textView;
            this.textView.removeTextChangedListener(stockWatcher);
            this.textView.addTextChangedListener(stockWatcher);
        }
    }

    /**
     * Created lazily and cached, so the filter constructor's source registration happens once per
     * adapter.
     */
    @Override
    public Filter getFilter() {
        if (adapterFilter == null) {
            adapterFilter = new StockAdapterFilter();
        }
        return adapterFilter;
    }

    public PositionItem getCursorData(int position) {
        return new PositionItem(getItem(position));
    }

    /**
     * Rows whose view is not a StockItemInterface get only background, listeners and description.
     * A checked wrapper gets the delete listener and an unchecked one the add listener, and its
     * checked flag is then flipped.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            convertView = inflateRootLayout(position, convertView, viewGroup);
        }

        if (convertView instanceof StockItemInterface) {
            PositionItem lqbasi = getCursorData(position);
            if (lqbasi == null) {
                return convertView;
            }
            StockItemInterface lsia = (StockItemInterface) convertView;
            lsia.setStockInfo(lqbasi, constraint, controller.getBgColor(), position);
            ImageView image = lsia.getSelfStockButton();
            if (image != null) {
                image.setTag(lqbasi);

                if (lqbasi.isChecked()) {
                    lqbasi.setChecked(false);
                    image.setOnClickListener(deleteListener);
                } else {
                    lqbasi.setChecked(true);
                    image.setOnClickListener(addListener);
                }

                if (!isOptionalButtonVisibility) {
                    image.setVisibility(View.INVISIBLE);
                }
            }
        }
        // When a search listener is set, this colour is replaced by the list_item_bg drawable just
        // below.
        convertView.setBackgroundColor(ThemeManager.getColor(controller.getContext(), R.color.hxui_common_color_bg));

        if (this.stockSearchEventListener != null) {
            convertView.setBackgroundResource(ThemeManager.getDrawableRes(convertView.getContext(),
                    R.drawable.list_item_bg));
            convertView.setOnClickListener(v -> {
                StockListItem stockListItem = getItem(position);
                stockSearchEventListener.stockSearchOnItemClick(new EQBasicStockInfo(stockListItem.stockCode, stockListItem.stockName, stockListItem.marketId + "", stockListItem.stockType));
            });
        }

        // Returning false lets the touch go on to click handling after the keyboard is hidden.
        convertView.setOnTouchListener((v, event) -> {
            hideCurrentKeyboard();
            return false;
        });

        // 添加ContentDescription
        convertView.setContentDescription(String.format(convertView.getContext().getString(R.string.list_description), position));
        return convertView;
    }

    /**
     * Handles only HANDLE_NOTIFYDATASETCHANGED. Every other message returns false so that another
     * callback can handle it.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean b = true;
        switch (msg.what) {
            case HANDLE_NOTIFYDATASETCHANGED:
                refresh();
                break;
            default:
                b = false;
                break;
        }
        return b;
    }

    /**
     * Prefers the attached page's soft-keyboard hide and falls back to the global input-method
     * service.
     */
    public void hideCurrentKeyboard() {
        if (keyboardListener != null) {
            keyboardListener.hideSoftKeyboard();
        } else {
            ServiceLocator.getService(InputMethodController.class).hideCurrentKeyboard();
        }
    }

    /**
     * An empty or null constraint does nothing. Otherwise task_remote runs with the text as the
     * item's stockName and a second argument of 0.
     */
    public void refresh() {
        if (TextUtils.isEmpty(constraint)) {
            return;
        }
        task_remote.execute(new StockListItem(constraint, 0));
    }



    /**
     * The cast needs a String or null; any other CharSequence throws ClassCastException.
     */
    public void runQueryOnBackgroundThread(CharSequence constraint) {
        this.constraint = (String) constraint;
        if (TextUtils.isEmpty(constraint)) {
            return;
        }

        refresh();
    }

    @Override
    public void syncSelfStockSuccess() {

    }

    /**
     * Both arguments are ignored; the refresh is queued on the controller's handler.
     */
    @Override
    public void selfStockChange(boolean success, @NonNull StockListItem sli) {
        controller.getHandler().sendEmptyMessage(HANDLE_NOTIFYDATASETCHANGED);
    }

    /**
     * Uses the item's stockName as the search text, scoped to the current database user and capped
     * at limit rows.
     */
    public SupportSQLiteQuery buildSQL(StockListItem param, int limit) {
        return SqlQueryBuilder.buildQueryWithOwner(param.stockName,
                DatabaseManager.getInstance().getUserName(), limit);
    }

    public CharSequence convertSelectedToString(StockListItem resultValue) {
        return resultValue == null ? "" : resultValue.stockName;
    }

    public class StockAdapterFilter extends Filter {

        public StockSearchTask task = new StockSearchTask() {
            @Override
            public void onUpdate(Resource2<List<StockListItem>> resource) {
                super.onUpdate(resource);
                if (Resource2.isLoading(resource) && resource.data != null) {
                    Handler handler = controller.getHandler();
                    handler.removeMessages(HANDLER_SHOW_SERVICE_DATA);
                    final Message msg = handler.obtainMessage(HANDLER_SHOW_SERVICE_DATA, resource.data);
                    msg.sendToTarget();
                }
            }
        };

        public StockAdapterFilter() {
            addSource(task_remote);
        }

        /**
         * Runs on the Filter worker thread, so the blocking task_remote.get stays off the UI
         * thread. The "db data" log marks an error result. A null result list yields count 0.
         */
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            final FilterResults results = new FilterResults();
            if (TextUtils.isEmpty(constraint)) {
                results.count = 0;
                results.values = null;
            } else {
                Resource2<List<StockListItem>> data = task_remote.get(new StockListItem(constraint.toString(), 0));
                if (Logger2.isEnabled()) {
                    if (Resource2.isSuccess(data)) {
                        Logger2.log(BaseStockListAdapter.TAG, "receive a success data");
                    } else if (Resource2.isError(data)) {
                        Logger2.log(BaseStockListAdapter.TAG, "receive a db data");
                    }
                }
                results.count = data.data != null ? data.data.size() : 0;
                results.values = data.data;
            }
            return results;
        }

        /**
         * Skips a null result and a list that is already the adapter's current datas.
         */
        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null && results.values != datas) {
                Handler handler = controller.getHandler();
                handler.removeMessages(HANDLER_SHOW_SERVICE_DATA);
                Message msg = handler.obtainMessage(HANDLER_SHOW_SERVICE_DATA, results.values);
                msg.sendToTarget();
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return convertSelectedToString((StockListItem) resultValue);
        }
    }

    public class StockSearchTask extends BaseStockSearchTask {

        private StockSearchTask() {}

        /**
         * The data source searches by the item's stockName.
         */
        @NonNull
        @Override
        public Resource2<List<StockListItem>> createExecute(SearchDataSource source, StockListItem param) {
            return source.createExecute(param.stockName);
        }

        /**
         * Local stage: reads up to queryCount rows from StockCodeDao with buildSQL.
         */
        @NonNull
        @Override
        public List<StockListItem> loadFromDb(StockListItem param) {
            StockCodeDao stockCodeDao = getAppDatabase().stockCodeDao();
            return stockCodeDao.queryStock(buildSQL(param, queryCount()));
        }

        /**
         * True only when rows exist and the first row has a non-zero marketId.
         */
        @Override
        public boolean shouldFetch(@Nullable List<StockListItem> stockList, @Nullable SearchDataSource source) {
            return stockList != null && stockList.size() > 0 && stockList.get(0).marketId != 0;
        }

        /**
         * Needs a connected database handler plus too few rows or a stale last row. A 3-character
         * query with 12 rows fetches (12 < 20). A 6-character query with one row fetches only if
         * that row's updateTime has expired under rateLimiter.
         */
        @Override
        public boolean shouldFetchFromNetWork(@Nullable List<StockListItem> stockList, StockListItem param) {
            return getDatabaseHandler().isAvailable() && getDatabaseHandler().isConnected()
                    && (stockList.size() < (param.stockName.length() >= tickerLength() ? 1 : queryCount())
                    || rateLimiter.isExpired(stockList.get(stockList.size() - 1).updateTime));
        }
    }

    public void setStockInfo(EQBasicStockInfo info) {
        stockInfo = info;
    }

    public void setTextWatcher(TextView textWatcher) {
        stockWatcher.setTextView(textWatcher);
    }

    public void setStockSearchEventListener(StockSearchEventListener stockSearchEventListener) {
        this.stockSearchEventListener = stockSearchEventListener;
    }


    public void setNotifyReceiveListener(NotifyReceiveListener listener) {
        notifyReceiveListener = listener;
    }

    public void setEditItsDialogListener(EditItsDialogListener listener) {
        this.editItsDialogListener = listener;
    }

    public void setConstraint(String constraint) {
        this.constraint = constraint;
    }

    public void setOptionalButtonVisibility(boolean isOptionalButtonVisibility) {
        this.isOptionalButtonVisibility = isOptionalButtonVisibility;
    }
}
