/*
 * Adapts the common transfer-out presenter to the multi-bank HS model. Control-struct replies are
 * mapped to view visibility and view data, which mHandler posts to the view. The transferable
 * amount (control 2110) is also refreshed through a separate amount query whenever the selected
 * bank changes, after request(), and after a transfer is confirmed. Those amount replies arrive
 * through mCallBackHandleMoney. Confirming also invalidates the cached data of account 0, and a
 * successful transfer jumps to another frame.
 */
package com.evtanix.android.weituo.transfer.out.multi;

import android.content.res.Resources;
import android.text.TextUtils;

import com.evtanix.android.weituo.transfer.out.CommonTransferOutPresenter;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.TransferOutCallback;
import unnamed.TransferOutView;
import unnamed.WeituoAccount2;
import unnamed.StuffBaseStruct;
import unnamed.AccountManager;

public class HSTransferOutMultiPresenter extends CommonTransferOutPresenter {

    //控件id:36714 [变量]转账方向;控件类型:#EQT_VARSTR;WT_CTRLID_36714 转帐方向
    //2110 资金可用

    public static final int[] CTRL_DATA_IDS = {
            36714,
            36715,
            36716,
            2110
    };

    public HSTransferOutMultiPresenter(TransferOutView view, Resources resources) {
        super(view, resources);
    }

    /**
     * Callback for the amount query; replies that are not StuffCtrlStruct are dropped.
     */
    public TransferOutCallback mCallBackHandleMoney = new TransferOutCallback() {
        @Override
        public void onReceive(StuffBaseStruct baseStruct) {
            if (baseStruct instanceof StuffCtrlStruct) {
                handleCtrlStructOfMoneyCanTransferOut((StuffCtrlStruct) baseStruct);
            }
        }
    };

    private void handleCtrlStructOfMoneyCanTransferOut(StuffCtrlStruct ctrlStruct) {
        final Map<Integer, String> viewData = new HashMap<Integer, String>();
        String content = ctrlStruct.getCtrlContent(2110);
        if (!TextUtils.isEmpty(content)) {
            // Captures the first whole line between two newlines, since . does not match \n:
            // "label\n1234.56\n" gives "1234.56", and text without two newlines updates nothing.
            Pattern pattern = Pattern.compile("\\n(.+)\\n");
            Matcher matcher = pattern.matcher(content);
            if (matcher.find()) {
                String value = matcher.group(1);
                if (!TextUtils.isEmpty(value)
                        && !"null".equals(value)) {
                    mTransferableMoney = value;
                    viewData.put(6, value);
                }
            }
        }
        // Posts even when the map is empty, which leaves the view's data unchanged.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.setViewData(viewData);
            }
        });
    }

    @Override
    public void changeSelectedBank(Map<Integer, Object> data) {
        if (data == null) {
            return;
        }
        // Key 4 must hold a value whose text parses as an int. A missing key throws
        // NullPointerException and non-numeric text throws NumberFormatException.
        final int bankIndex = Integer.parseInt(data.get(4).toString());
        // Re-queries the amount only when the bank actually changes, so picking the same bank
        // sends nothing.
        if (mBankIndex != bankIndex) {
            mBankIndex = bankIndex;
            mModel.getMoneyCanTransferOut(mCallBackHandleMoney, mBankIndex);
        }
    }

    @Override
    public void handleConfirmTransferEvent() {
        // Sends the confirm and the amount refresh together, without waiting for the confirm
        // reply.
        mModel.confirmTransferOut(mCommonCallback);
        mModel.getMoneyCanTransferOut(mCallBackHandleMoney, mBankIndex);
        // Account slot 0 is the one whose cache is marked invalid, so its data is reloaded later.
        WeituoAccount2 weituoAccount = AccountManager.getAccount(0);
        if (weituoAccount != null && weituoAccount.getDataCacheManager() != null) {
            weituoAccount.getDataCacheManager().setWTZCDataInvalidate();
        }
    }

    @Override
    public void handleCtrlStructResult(StuffCtrlStruct ctrlStruct) {
        final Map<Integer, Boolean> viewVisibility = new HashMap<Integer, Boolean>();
        final Map<Integer, String> viewData = new HashMap<Integer, String>();
        for (int ctrlID : CTRL_DATA_IDS) {
            boolean visibility = (ctrlStruct.getCtrlType(ctrlID) & 0x8000000) != 0x8000000;// 是否需要显示
            int viewId = getViewIdByCtrlId(ctrlID);
            viewVisibility.put(viewId, visibility);
            // Unlike the RZRQ presenter, raw content is used unfiltered, so the bank list is split
            // from the whole text.
            String content = ctrlStruct.getCtrlContent(ctrlID);
            switch (ctrlID) {
                case 36714:
                    //转账方向
                    if (!TextUtils.equals(mOldContent, content) && content != null) {
                        mOldContent = content;
                        mBankNames = content.split("\n");
                        String bankName = getBankName();
                        if (!TextUtils.isEmpty(bankName)) {
                            viewData.put(1, bankName);
                        }
                    }
                    break;
                case 36715:
                    mNeedBankPwd = visibility;
                    break;
                case 36716:
                    mNeedCapitalPwd = visibility;
                    break;
                case 2110:
                    //资金可用
                    if (!TextUtils.isEmpty(content)) {
                        Pattern pattern = Pattern.compile("\\n(.+)\\n");
                        Matcher matcher = pattern.matcher(content);
                        if (matcher.find()) {
                            String value = matcher.group(1);
                            if (TextUtils.isEmpty(value)
                                    || "null".equals(value)) {
                                // This break leaves the switch, skipping the store when the
                                // captured line is empty or the text "null".
                                break;
                            }
                            mTransferableMoney = value;
                            viewData.put(6, value);
                        }
                    }
                    break;
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.setViewVisibility(viewVisibility);
                mView.setViewData(viewData);
            }
        });
    }

    /**
     * Control 2110 is not listed, so its visibility is stored under view id 0.
     */
    private int getViewIdByCtrlId(int ctrlId) {
        int result = 0;
        switch (ctrlId) {
            case 36714:
                result = 1;
                break;
            case 36715:
                result = 2;
                break;
            case 36716:
                result = 3;
                break;
        }

        return result;
    }

    @Override
    public void handleTransferSuccessEvent() {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 1846));
    }

    @Override
    public void request() {
        // The base request runs first, then the amount query for the current bank index.
        super.request();
        mModel.getMoneyCanTransferOut(mCallBackHandleMoney, mBankIndex);
    }

    @Override
    public HSTransferOutMultiModel getITransferOutModel() {
        // Narrows the return type to HSTransferOutMultiModel and builds a new model on every call.
        return new HSTransferOutMultiModel();
    }
}
