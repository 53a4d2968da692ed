/*
 * Drives the stock search list, where typed text either runs a database search or, when it equals
 * one of a set of keyword strings, triggers a diagnostic action instead.
 * runQueryOnBackgroundThread records the constraint and then does one of three things: it routes
 * keyword hits to the controller's handler, toggles logging or auto-test flags, or calls refresh.
 * handleMessage applies search results for message 6 and opens the function menu or branch name
 * for messages 1 and 2. When a stock is added to or removed from the watch list in the search
 * view, handleSelfStockChange may prompt through the stock group dialogs. isBusy reports whether
 * the group edit dialog is open.
 */
package com.evtanix.plat.android.database.adapter;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.evtanix.android.component.stockgroup.EditItsGroupDialog;
import com.evtanix.android.component.stockgroup.StockGroupManager;
import com.evtanix.android.component.stockgroup.StockGroupToastDialog;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.BackDoorFunction;
import com.evtanix.plat.android.database.adapter.base.BaseStockListAdapter;
import com.evtanix.plat.android.database.controller.StockAdapterController;
import com.evtanix.util.HexinUtils;

import java.util.List;

import unnamed.AppLogger;
import unnamed.GuideConfig;
import unnamed.SelfStockChangeListener;
import unnamed.StockGroup;
import unnamed.StockListItem;

public class SearchStockAdapter extends BaseStockListAdapter<StockListItem> implements SelfStockChangeListener {

    //隐藏后门的handle
    public static final int HANDLE_SHOW_APPINFO = 1;
    /**
     * Message codes sent by runQueryOnBackgroundThread and handled in handleMessage; they must
     * stay distinct from the results code 6.
     */
    public static final int HANDLE_SHOW_APK_PACKAGE_BRANCH = 2;

    // 在搜索框输入的暗码
    public static String SET_LOG                    = "setlog";
    /**
     * These keyword fields are static and mutable. SET_LOG is overwritten from a string resource
     * in each constructor, so every instance shares the last value loaded.
     */
    public static String SET_SPEED_LOG              = "speed";
    public static String OPEN_AUTO_TEST             = "openat";
    public static String CLOSE_AUTO_TEST            = "closeat";
    public static String SHOW_APP_INFO_KEY2 = "HEXIN";
    public static String SHOW_APK_PACKAGE_BRANCH = "BRANCH";

    /**
     * Kept so isBusy can tell whether the group edit dialog is still showing.
     */
    public EditItsGroupDialog mEditItsGroupDialog;
    public BackDoorFunction doorFunction;

    @LayoutRes
    public final int layoutId;

    public SearchStockAdapter(StockAdapterController controller) {
        this(controller, R.layout.view_stock_search_item);
    }

    /**
     * Both constructors end here, so creating any instance resets the static SET_LOG and builds a
     * new BackDoorFunction on the controller's context.
     */
    public SearchStockAdapter(StockAdapterController controller, @LayoutRes int layoutId) {
        super(controller);
        this.layoutId = layoutId;
        SET_LOG = controller.getContext().getString(R.string.set_log_key);
        doorFunction = new BackDoorFunction(controller.getContext());
    }

    @Override
    public View inflateRootLayout(int position, View convertView, ViewGroup parent) {
        // Passing a null root means the layout's root LayoutParams are not applied against parent.
        return controller.getLayoutInflater().inflate(layoutId, null);
    }

    @Override
    public void runQueryOnBackgroundThread(CharSequence constraint) {
        // Stored before the empty check, so even an empty query replaces the constraint that
        // handleMessage later reads; the argument must be a String for this cast.
        this.constraint = (String) constraint;
        if (TextUtils.isEmpty(constraint)) return;
        // The first two keywords match case-sensitively and hand their work to the handler; the
        // rest compare the lower-cased text and act directly. No keyword case calls refresh, so no
        // search runs for them.
        if (TextUtils.equals(constraint, SHOW_APP_INFO_KEY2)) {
            controller.getHandler().sendEmptyMessage(HANDLE_SHOW_APPINFO);
        } else if (TextUtils.equals(constraint, SHOW_APK_PACKAGE_BRANCH)) {
            controller.getHandler().sendEmptyMessage(HANDLE_SHOW_APK_PACKAGE_BRANCH);
        } else if (TextUtils.equals(this.constraint.toLowerCase(), SET_LOG)) {
            AppLogger.setLog();
        } else if (TextUtils.equals(this.constraint.toLowerCase(), SET_SPEED_LOG)) {
            AppLogger.setSpeedLog();
        } else if (this.constraint.toLowerCase().equals(OPEN_AUTO_TEST)) {
            GuideConfig.enableAutoTest();
        } else if (this.constraint.toLowerCase().equals(CLOSE_AUTO_TEST)) {
            GuideConfig.disableAutoTest();
        } else {
            // Any other text starts a normal search, whose result comes back as message 6.
            refresh();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Base handling runs first; codes other than 6, 1 and 2 return false.
        super.handleMessage(msg);

        switch (msg.what) {
            // search results delivered
            case 6:
                if (msg.obj != null) {
                    datas = (List<StockListItem>) msg.obj;
                }
                if (stockInfo == null) {
                    notifyDataSetChanged();
                }
                if (datas != null && notifyReceiveListener != null) {
                    if (stockInfo == null) {
                        // Six characters counts as a full code here. When isEnlager is set, this
                        // reports 0 for exactly one row and -1 otherwise, then clears the flag so
                        // it reports once.
                        if (constraint != null && constraint.length() == 6 && isEnlager) {
                            isEnlager = false;
                            notifyReceiveListener.onStateChanged(datas.size() == 1 ? 0 : -1);
                        }
                    }

                    if (stockInfo != null) {
                        // Walks down from the last row to the first whose market matches; without
                        // a match it stops at 0, and an empty list reports -1.
                        int position = datas.size() - 1;
                        while (position > 0 && !HexinUtils.isMatchingByHexinMarketAndMarketName(getItem(position).market, stockInfo.mMarketName)) {
                            position--;
                        }
                        isEnlager = false;
                        notifyReceiveListener.onStateChanged(position);
                    }
                }
                // Always cleared, so the next result takes the redraw path.
                stockInfo = null;
                return true;

            case HANDLE_SHOW_APPINFO:
                doorFunction.showFunctionMenu();
                return true;

            case HANDLE_SHOW_APK_PACKAGE_BRANCH:
                doorFunction.showBranchName();
                return true;
        }
        return false;
    }

    @Override
    public void selfStockChange(boolean state, @NonNull StockListItem item) {
        // Base handling runs first, and the group prompt is layered on top.
        super.selfStockChange(state, item);
        handleSelfStockChange(state, item);
    }

    private void handleSelfStockChange(boolean state, @NonNull StockListItem item) {
        StockGroupManager manager = StockGroupManager.getInstance();
        boolean isZHDefault = manager.getSavedIndex() == 0;

        // Prompts only when groups are supported, the saved index is 0 and isNotSearchView() is
        // false. Setting the index to -1 first makes later changes skip the prompt until something
        // sets it back to 0.
        if (manager.isStockGroupSupported() && isZHDefault && !isNotSearchView()) {
            manager.setSavedIndex(-1);

            if (state) {
                String marketName = item.stockName;
                String stockCode = item.stockCode;
                // The int market is turned into a string by concatenation, and stockName fills the
                // first EQBasicStockInfo argument.
                String mStockType = "" + item.market;
                showEditSelfCodeDialog(new EQBasicStockInfo(marketName, stockCode, mStockType));
            } else {
                // Removal shows dialog type 2 on the UI manager's activity rather than the
                // controller's context.
                new StockGroupToastDialog(
                        MiddlewareProxy.getUiManager().getActivity(),
                        2).show();
            }
        }
    }

    private void showEditSelfCodeDialog(EQBasicStockInfo eqStockInfo) {
        List<StockGroup> groups = StockGroupManager.getInstance().getGroupCache();
        // With no cache, one group or fewer, or a temporary user, only dialog type 1 is shown and
        // no edit dialog follows.
        if (groups == null || groups.size() <= 1 || MiddlewareProxy.isUserInfoTemp()) {
            new StockGroupToastDialog(controller.getContext(), 1).show();
            return;
        }

        // This callback runs from dialog type 0. It hides the keyboard, then opens the edit
        // dialog, whose completion posts a redraw through the controller's handler.
        StockGroupToastDialog toastDialog = new StockGroupToastDialog(controller.getContext(),
                0, eqStockInfo, info -> {
            hideCurrentKeyboard();
            mEditItsGroupDialog = new EditItsGroupDialog(controller.getContext(), info, null,
                    () -> controller.getHandler().post(() -> notifyDataSetChanged()));
            // Show and dismiss are forwarded to editItsDialogListener only when one is set.
            mEditItsGroupDialog.setDialogListener(new EditItsGroupDialog.EditItsGroupDialogListener() {
                @Override
                public void onEditItsGroupDialogShow() {
                    if (editItsDialogListener != null) {
                        editItsDialogListener.onEditItsDialogShow();
                    }
                }

                @Override
                public void onEditItsGroupDialogDismiss() {
                    if (editItsDialogListener != null) {
                        editItsDialogListener.onEditItsDialogDismiss();
                    }
                }
            });
            mEditItsGroupDialog.show();
        });
        toastDialog.show();
    }

    @Override
    public boolean isBusy() {
        // True only while the edit dialog from the latest prompt is open, and false before any
        // prompt has been shown.
        return mEditItsGroupDialog != null && mEditItsGroupDialog.isShowing();
    }
}
