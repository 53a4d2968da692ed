/*
 * Shows the search history as a stock list and lets each row add or remove a self-selected stock.
 * Concrete subclasses supply the query in runQueryOnBackground. runQueryOnBackgroundThread runs it
 * on an IO executor, and its success callback replaces datas, refreshes the list and reports the
 * new count to logChangeListener. getView binds each row and wires the add/delete button.
 * selfStockChange reloads the list after a self-stock change and may show the group prompts.
 */
package com.evtanix.plat.android.database.adapter.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.evtanix.android.component.stockgroup.EditItsGroupDialog;
import com.evtanix.android.component.stockgroup.StockGroupManager;
import com.evtanix.android.component.stockgroup.StockGroupToastDialog;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.common.database.util.DBExecutors;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.util.List;

import unnamed.CbasTracker;
import unnamed.InputMethodController;
import unnamed.LogChangeListener;
import unnamed.PositionItem;
import unnamed.SelfStockChangeListener;
import unnamed.ServiceLocator;
import unnamed.StockGroup;
import unnamed.StockItemInterface;
import unnamed.StockListItem;
import unnamed.StockSearchEventListener;
import unnamed.ThemeAttrUtils;

public abstract class BaseLogStockAdapter extends BaseStockAdapter<StockListItem> implements SelfStockChangeListener {

    /**
     * A default history limit; limit itself starts at 0 and is changed only through setLimit.
     */
    public static final int DEFALUT_LIMIT_SIZE = 20;
    public final StockAdapterController controller;
    public StockSearchEventListener stockSearchEventListener;
    public EditItsGroupDialog mEditItsGroupDialog;
    public int limit = 0;
    public boolean isOptionalButtonVisibility = true;
    public LogChangeListener logChangeListener;

    public BaseLogStockAdapter(StockAdapterController controller) {
        this.controller = controller;
    }

    public void setStockSearchEventListener(StockSearchEventListener stockSearchEventListener) {
        this.stockSearchEventListener = stockSearchEventListener;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @WorkerThread
    public abstract List<StockListItem> runQueryOnBackground();

    /**
     * Clears all search logs and then reloads inside the completion callback. The immediate
     * notifyDataSetChanged still sees the old datas; the reload's onSuccess notifies a second time
     * with the new rows.
     */
    @WorkerThread
    public void delSearchLog() {
        MiddlewareProxy.delAllSearchLogData(() -> {
            runQueryOnBackgroundThread();
            notifyDataSetChanged();
        });
    }

    /**
     * Runs the full query synchronously, so it must not be called on the main thread. A null
     * result counts as empty.
     */
    @Override
    @WorkerThread
    public boolean isEmpty() {
        List<StockListItem> items = runQueryOnBackground();
        return items == null || items.size() == 0;
    }


    @Override
    public void destroy() {
        super.destroy();
        logChangeListener = null;
    }

    /**
     * Reports busy only while the group edit dialog exists and is showing.
     */
    @Override
    public boolean isBusy() {
        return mEditItsGroupDialog != null && mEditItsGroupDialog.isShowing();
    }

    public PositionItem getCursorData(int position) {
        return new PositionItem(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        // A recycled row is reused as is; only a null convertView inflates a new layout.
        if (convertView == null) {
            convertView = inflateRootLayout(position, convertView, viewGroup);
        }
        convertView.setBackgroundColor(ThemeAttrUtils.getColor(convertView.getContext(), R.attr.hxui_color_item_bg));
        PositionItem cursorData;
        // When datas is null or shorter than position, the row comes back with only its background
        // set and no stock bound.
        if (datas != null && datas.size() > position) {
            cursorData = getCursorData(position);
        } else {
            return convertView;
        }
        // The selectable drawable replaces the plain colour set above, but only when a search
        // listener exists.
        if (this.stockSearchEventListener != null) {
            convertView.setBackgroundResource(ThemeAttrUtils.getAttrDrawableRes(convertView.getContext(), R.attr.hxui_drawable_selectable_bg));
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The item is looked up when the click happens, so it reflects datas at that
                    // moment rather than at bind time.
                    StockListItem stockListItem = getItem(position);
                    stockSearchEventListener.stockSearchOnItemClick(new EQBasicStockInfo(stockListItem.stockCode, stockListItem.stockName, stockListItem.marketId + "", stockListItem.stockType));
                }
            });
        }

        if (convertView instanceof StockItemInterface) {
            StockItemInterface lsia = (StockItemInterface) convertView;
            lsia.setStockInfo(cursorData, "", controller.getBgColor(), position);
            ImageView image = lsia.getSelfStockButton();
            if (image != null) {
                // The row's item is stored as the button's tag before either shared listener is
                // attached.
                image.setTag(cursorData);
                // The checked flag picks the action. A checked item is tracked as a delete and
                // gets deleteListener; otherwise it is tracked as an add and gets addListener. The
                // flag is then inverted. The tracking key uses a 1-based row, so position 0 gives
                // "lishi.1.del" or "lishi.1.add".
                if (cursorData.isChecked()) {
                    CbasTracker.track("lishi." + (position + 1) + ".del", true);
                    cursorData.setChecked(false);
                    image.setOnClickListener(this.deleteListener);
                } else {
                    CbasTracker.track("lishi." + (position + 1) + ".add", true);
                    cursorData.setChecked(true);
                    image.setOnClickListener(this.addListener);
                }

                if (!isOptionalButtonVisibility) {
                    image.setVisibility(View.INVISIBLE);
                }
            }
        }

        return convertView;
    }

    @Override
    public View inflateRootLayout(int position, View convertView, ViewGroup viewGroup) {
        return controller.getLayoutInflater()
                .inflate(R.layout.view_stock_search_item, viewGroup, false);
    }

    /**
     * Query and callback are split: doInBackground runs off the main thread, while onSuccess
     * assigns datas and refreshes the list.
     */
    public void runQueryOnBackgroundThread() {
        DBExecutors.executeIo(new DBExecutors.SimpleTask<List<StockListItem>>() {
            @Override
            public List<StockListItem> doInBackground() throws Throwable {
                return runQueryOnBackground();
            }

            @Override
            public void onSuccess(List<StockListItem> data) {
                datas = data;
                notifyDataSetChanged();

                //数据变动回调
                if (logChangeListener != null && data != null) {
                    logChangeListener.onChange(data.size());
                }
            }
        });
    }

    @Override
    public void syncSelfStockSuccess() {

    }

    /**
     * Reloads the list before deciding whether to show the group dialog or toast.
     */
    @Override
    public void selfStockChange(boolean success, @NonNull StockListItem newStockCodeListItem) {
        runQueryOnBackgroundThread();
        handleSelfStockChange(success, newStockCodeListItem);
    }

    /**
     * The group dialog or toast is shown only when groups are enabled and the
     * current page is one of the search pages. setRequestId(-1) is called before the result is
     * checked.
     */
    private void handleSelfStockChange(boolean success, @NonNull StockListItem newStockCodeListItem) {
        StockGroupManager manager = StockGroupManager.getInstance();
        if (manager.isStockGroupSupported() && !isNotSearchView()) {
            manager.setSavedIndex(-1);
            // Only a successful change offers group editing; a failure shows toast type 2 on the
            // middleware activity instead.
            if (success) {
                String stockCode = newStockCodeListItem.stockCode;
                String stockName = newStockCodeListItem.stockName;
                String marketId = newStockCodeListItem.marketId + "";
                showEditSelfCodeDialog(new EQBasicStockInfo(stockCode, stockName, marketId));
            } else {
                new StockGroupToastDialog(MiddlewareProxy.getActivity(), 2).show();
            }
        }
    }

    private void hideCurrentKeyboard() {
        ServiceLocator.getService(InputMethodController.class).hideCurrentKeyboard();
    }

    private void showEditSelfCodeDialog(EQBasicStockInfo info) {
        List<StockGroup> list = StockGroupManager.getInstance().getGroupCache();
        /*
         * list.size()需要是大于1，小于等于一时只有自选一个分组，不需要跳转了。
         * */
        if (list == null || list.size() <= 1 || MiddlewareProxy.isUserInfoTemp()) {
            new StockGroupToastDialog(controller.getContext(), 1).show();
        } else if (list != null && list.size() > 1) {
            // Type 0 toast carries the stock. Its callback hides the keyboard and opens the group
            // editor for the clicked item.
            new StockGroupToastDialog(controller.getContext(), 0, info, clickedInfo -> {
                hideCurrentKeyboard();
                // The editor is kept in mEditItsGroupDialog so isBusy can see it. Its finish
                // callback posts the refresh through the controller's handler.
                mEditItsGroupDialog = new EditItsGroupDialog(controller.getContext(), clickedInfo, null, () -> {
                    controller.getHandler().post(() -> notifyDataSetChanged());
                });
                mEditItsGroupDialog.show();
            }).show();
        }

    }


    public void setLogChangeListener(LogChangeListener listener) {
        this.logChangeListener = listener;
    }

    public void setOptionalButtonVisibility(boolean isOptionalButtonVisibility) {
        this.isOptionalButtonVisibility = isOptionalButtonVisibility;
    }
}
