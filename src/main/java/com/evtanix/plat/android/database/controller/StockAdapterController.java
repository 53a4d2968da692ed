/*
 * Owns the stock-list, search-log and positions adapters for one screen and passes shared events
 * on to them. The nested builder creates the controller and fills in its inflater, main-thread
 * handler and highlight colour. It then lets each supplied builder create its adapter against this
 * controller. Between resume and pause or destroy, the controller is registered with
 * HXStorageService. Self-stock events it receives are forwarded to the stock-list and log
 * adapters, and main-thread messages go to the stock-list adapter.
 */
package com.evtanix.plat.android.database.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import com.evtanix.android.component.stockgroup.HXStorageService;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.PositionsAdapter;
import com.evtanix.plat.android.database.adapter.base.BaseLogStockAdapter;
import com.evtanix.plat.android.database.adapter.base.BaseStockListAdapter;

import unnamed.StockListItem;
import unnamed.SelfStockChangeListener;

public class StockAdapterController implements Handler.Callback, SelfStockChangeListener {
    public Context context;
    public BaseStockListAdapter<StockListItem> stockListAdapter;
    public BaseLogStockAdapter logAdapter;
    public PositionsAdapter positionsAdapter;
    public LayoutInflater layoutInflater;
    public Handler handler;
    public int bgColor;

    public StockAdapterController(Context context) {
        this.context = context;
    }

    /**
     * True when the stock-list or the log adapter exists and reports busy; with neither adapter
     * present it is false. The positions adapter is not consulted.
     */
    public boolean isBusy() {
        return (getStockListAdapter() != null && getStockListAdapter().isBusy()) || (getSearchLogListAdapter() != null && getSearchLogListAdapter().isBusy());
    }

    public int getBgColor() {
        return bgColor;
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }


    /**
     * Built on the main looper with this controller as its callback, so messages sent through it
     * arrive in handleMessage.
     */
    public Handler getHandler() {
        return handler;
    }

    public BaseStockListAdapter<StockListItem> getStockListAdapter() {
        return stockListAdapter;
    }

    public BaseLogStockAdapter getSearchLogListAdapter() {
        return logAdapter;
    }

    public PositionsAdapter getPositionsAdapter() {
        return positionsAdapter;
    }

    /**
     * Registers for self-stock events; pair each call with pause or destroy, both of which remove
     * the registration.
     */
    public void resume() {
        HXStorageService.addListener(this);
    }

    public void pause() {
        HXStorageService.removeListener(this);
    }

    /**
     * Delegates to the stock-list adapter; when there is none, every message is reported as
     * unhandled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (stockListAdapter != null) {
            return stockListAdapter.handleMessage(msg);
        }
        return false;
    }

    /**
     * Unregisters as pause does, then tears down the stock-list and log adapters; the positions
     * adapter is left untouched.
     */
    public void destroy() {
        HXStorageService.removeListener(this);
        if (stockListAdapter != null) {
            stockListAdapter.destroy();
        }
        if (logAdapter != null) {
            logAdapter.destroy();
        }
    }

    /**
     * Forwards to the stock-list adapter first, then to the log adapter, skipping whichever one
     * was not built.
     */
    @Override
    public void selfStockChange(boolean isAdd, @NonNull StockListItem selfStockInfo) {
        if (stockListAdapter != null) {
            stockListAdapter.selfStockChange(isAdd, selfStockInfo);
        }
        if (logAdapter != null) {
            logAdapter.selfStockChange(isAdd, selfStockInfo);
        }
    }

    @Override
    public void syncSelfStockSuccess() {
        if (null != stockListAdapter) {
            stockListAdapter.syncSelfStockSuccess();
        }

        if (logAdapter != null) {
            logAdapter.syncSelfStockSuccess();
        }
    }

    public static class StockAdapterControllerBuilder {
        public ControllerAdapterBuilder.StockBuilder stockBuilder;
        public ControllerAdapterBuilder.LogBuilder logBuilder;
        public ControllerAdapterBuilder.PositionBuilder positionBuilder;

        public Context context;

        public StockAdapterControllerBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public StockAdapterControllerBuilder setStockBuilder(ControllerAdapterBuilder.StockBuilder stockBuilder) {
            this.stockBuilder = stockBuilder;
            return this;
        }

        public StockAdapterControllerBuilder setLogBuilder(ControllerAdapterBuilder.LogBuilder logBuilder) {
            this.logBuilder = logBuilder;
            return this;
        }

        public StockAdapterControllerBuilder setPositionBuilder(ControllerAdapterBuilder.PositionBuilder positionBuilder) {
            this.positionBuilder = positionBuilder;
            return this;
        }

        /**
         * The inflater, handler and bgColor are assigned before any adapter is created, so an
         * adapter that reads them from the controller while being constructed finds them set. Each
         * builder is optional; a missing one leaves that adapter null, which the controller's null
         * checks allow. The controller is set on each builder before create because create reads
         * it.
         */
        public StockAdapterController build() {
            StockAdapterController controller = new StockAdapterController(this.context);
            controller.layoutInflater = LayoutInflater.from(this.context);
            controller.handler = new Handler(Looper.getMainLooper(), controller);
            // Theme-resolved value of search_text_high_light_color, exposed through getBgColor.
            controller.bgColor = ThemeManager.getColor(this.context, R.color.search_text_high_light_color);


            if (this.positionBuilder != null) {
                this.positionBuilder.setController(controller);
                controller.positionsAdapter = this.positionBuilder.create();
            }
            if (this.stockBuilder != null) {
                this.stockBuilder.setController(controller);
                controller.stockListAdapter = this.stockBuilder.create();
            }
            if (this.logBuilder != null) {
                this.logBuilder.setController(controller);
                controller.logAdapter = this.logBuilder.create();
            }
            return controller;
        }
    }
}
