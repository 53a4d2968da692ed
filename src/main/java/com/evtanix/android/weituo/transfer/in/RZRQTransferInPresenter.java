/*
 * Drives the transfer-in screen for this presenter variant on top of CommonTransferInPresenter,
 * supplying its model, its post-transfer navigation and its reading of control results.
 * handleCtrlStructResult walks the control ids in CTRL_DATA_IDS, maps each to a view key, and
 * records password requirements and the transferable amount in inherited fields. It also records
 * the bank list. The visibility and text maps are built first, then handed to the view together in
 * one Runnable posted on mHandler.
 */
package com.evtanix.android.weituo.transfer.in;

import android.content.res.Resources;
import android.text.TextUtils;

import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;

import java.util.HashMap;
import java.util.Map;

import unnamed.ITransferInModel;
import unnamed.TransferInView;

/**
 * 融资融券Presenter类
 */
public class RZRQTransferInPresenter extends CommonTransferInPresenter {

    /**
     * Control ids read by handleCtrlStructResult, in this order; getViewIdByCtrlId must have a
     * case for each one, or its view key falls back to 0.
     */
    public static final int[] CTRL_DATA_IDS = new int[]{36701, 36702, 36703, 36704, 36706, 36707};

    public RZRQTransferInPresenter(TransferInView view, Resources res) {
        super(view, res);
    }

    @Override
    public ITransferInModel getITransferInModel() {
        // A new model instance is returned on every call.
        return new RZRQTransferInModel();
    }

    @Override
    public void handleTransferSuccessEvent() {
        // After a successful transfer, navigation goes through the middleware executor instead of
        // updating the current view.
        MiddlewareProxy
                .executorAction(new EQGotoPageNaviAction(1, 2891, 2875));
    }

    @Override
    public void handleCtrlStructResult(StuffCtrlStruct ctrlStruct) {
        final Map<Integer, Boolean> visibilityMap = new HashMap<>();
        Map<Integer, String> resourceMap = new HashMap<>();
        for (int ctrl : CTRL_DATA_IDS) {
            int type = ctrlStruct.getCtrlType(ctrl);
            // a control is hidden when the 0x8000000 type flag is set
            boolean visibility = (type & 0x8000000) != 0x8000000;
            int viewId = getViewIdByCtrlId(ctrl);
            visibilityMap.put(viewId, visibility);
            // Only the second line of the control text is kept, so content is null unless the text
            // has at least two lines. The 36701 bank list below reads the full text instead.
            String content = filterData(ctrlStruct.getCtrlContent(ctrl));
            switch (ctrl) {
                case 36702:
                    mNeedBankPwd = visibility;
                    break;
                case 36703:
                    mNeedCapitalPwd = visibility;
                    break;
                case 36704:
                    if (!TextUtils.isEmpty(content)) {
                        // filterData has already reduced the text to its second line, so the
                        // whole of it is the amount.
                        String transferableAmount = content;
                        // The literal text "null" is treated as no amount, so the amount field and
                        // view stay unchanged.
                        if (!"null".equals(transferableAmount)) {
                            mTransferableMoney = transferableAmount;
                            // Visibility key 10 is switched on only when an amount is present,
                            // apart from the type-flag visibility stored under key 6.
                            visibilityMap.put(10, true);
                            resourceMap.put(6, transferableAmount);
                        }
                    }
                    break;
                case 36706:
                    mQueryNeedBankPwd = visibility;
                    break;
                case 36707:
                    mQueryNeedCapitalPwd = visibility;
                    break;
                case 36701:
                    String banks = ctrlStruct.getCtrlContent(ctrl);
                    // The list is rebuilt only when the raw text differs from the last one seen
                    // and has a non-empty second line.
                    if (!TextUtils.equals(mOldContent, banks) && content != null) {
                        mOldContent = banks;
                        // Drops the first line and splits the rest, e.g. "x\nA\nB" gives ["A",
                        // "B"]; text without a newline is kept whole, since indexOf returns -1.
                        mBankNames = banks.substring(banks.indexOf('\n') + 1).split("\n");
                        String bankName = getBankName();
                        if (!TextUtils.isEmpty(bankName)) {
                            resourceMap.put(1, bankName);
                        }
                    }
                    break;
                default:
                    break;
            }

        }
        final Map<Integer, String> dataMap = resourceMap;
        // Both maps are complete before posting, and the view is updated only inside the Runnable,
        // on the handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.setViewVisibility(visibilityMap);
                mView.setViewData(dataMap);
            }
        });
    }

    private int getViewIdByCtrlId(int ctrlId) {
        // Ids without a case map to view key 0.
        int viewId = 0;
        switch (ctrlId) {
            case 36702:
                viewId = 2;
                break;
            case 36703:
                viewId = 3;
                break;
            case 36704:
                viewId = 6;
                break;
            case 36701:
                viewId = 1;
                break;
            case 36706:
                viewId = 4;
                break;
            case 36707:
                viewId = 5;
                break;
            default:
                break;
        }
        return viewId;
    }

    private String filterData(String content) {
        if (content != null) {
            String[] values = content.split("\n");
            // split drops trailing empty strings, so "x\n" yields one element and null, while
            // "x\n12.5" returns "12.5".
            if (values.length > 1 && !TextUtils.isEmpty(values[1])) {
                return values[1];
            }
        }
        return null;
    }

    @Override
    public boolean needShowTransferInAlertDialog() {
        // Returning false tells the common presenter not to show its transfer-in alert dialog for
        // this variant.
        return false;
    }
}
