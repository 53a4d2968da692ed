/*
 * Subclasses build the dialog views, show the dialog for a list of models and push progress by
 * stock code. The base class keeps the shared list, dialog, view and main-thread Handler, and
 * getApplyStockModel maps a code back to its entry.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.kzz.base.BaseProcessDialogView;

import java.util.ArrayList;

/**
 * 申购进度弹窗的处理基类
 */
public abstract class StockApplyDialogHandler<T extends ApplyStockModel> {

    public Context mContext;

    public ArrayList<T> mStockApplyList = new ArrayList<>();

    public HexinDialog mHexinDialog;

    public BaseProcessDialogView dialogView;

    /**
     * Bound to the main looper, so work posted here runs on the UI thread whatever thread created
     * the handler.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    public abstract BaseProcessDialogView createDialogView();

    public abstract BaseProcessDialogView createProcessDialogView(Context context, BaseProcessDialogView view);

    public abstract void showProcessDialog(ArrayList<T> applyData, int hadReadWarnCount, String noticeId);

    public abstract void onRemove();

    public abstract void notifyProsess(String processMsg, String stockCode, int status, boolean isShowToast);

    /**
     * A linear scan that returns the first entry with the same code, or null if none matches.
     * TextUtils.equals lets a null code match an entry whose mStockCode is null.
     */
    public T getApplyStockModel(String stockCode) {
        for (T stock : mStockApplyList) {
            if (TextUtils.equals(stockCode, stock.mStockCode)) {
                return stock;
            }
        }
        return null;
    }
}
