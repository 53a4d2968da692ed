/*
 * Turns one StuffCtrlStruct response into updates for the transfer-out screen. For each of the
 * five control ids it works out a visibility flag and, for some ids, a value to show. Both go into
 * maps keyed by view id, which are then posted to mView through mHandler. Along the way it records
 * inherited presenter state: the bank list, whether bank and capital passwords are needed, and the
 * transferable amount. It builds RZRQTransferOutModel as its model, and a successful transfer
 * navigates to another page.
 */
package com.evtanix.android.weituo.transfer.out;

import android.content.res.Resources;
import android.text.TextUtils;

import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;

import java.util.HashMap;
import java.util.Map;

import unnamed.ITransferOutModel;
import unnamed.TransferOutView;

public class RZRQTransferOutPresenter extends CommonTransferOutPresenter {

    //控件id:36705 [变量]可转入金额;控件类型:#EQT_VARSTR;
    //控件id:36704 Edit;控件类型:#EQT_EDIT<<24,资金账号

    public static final int[] CTRL_DATA_IDS ={36701, 36702,
            36703, 36704, 36705};
    public RZRQTransferOutPresenter(TransferOutView view, Resources resources) {
        super(view, resources);
    }

    @Override
    public ITransferOutModel getITransferOutModel() {
        return new RZRQTransferOutModel();
    }

    @Override
    public void handleCtrlStructResult(StuffCtrlStruct ctrlStruct) {
        // Both maps are filled completely before the post and are not touched afterwards, so the
        // Runnable reads a finished snapshot; keys are view ids, not control ids.
        final Map<Integer, Boolean> viewVisibility = new HashMap<Integer, Boolean>();
        final Map<Integer, String> viewData = new HashMap<Integer, String>();
        for (int ctrlID : CTRL_DATA_IDS) {
            // A control is hidden when bit 0x8000000 of its type is set: a type of 0x8000001 gives
            // false, while 0x0000001 gives true.
            boolean visibility = (ctrlStruct.getCtrlType(ctrlID) & 0x8000000) != 0x8000000;// 是否需要显示
            int viewId = getViewIdByCtrlId(ctrlID);
            viewVisibility.put(viewId, visibility);
            // Only the second line of the raw content is kept; the 36701 bank list below takes
            // every line after the first label line instead.
            String content = filterData(ctrlStruct.getCtrlContent(ctrlID));
            switch (ctrlID) {
                case 36701:
                    //转账方向
                    String banks = ctrlStruct.getCtrlContent(ctrlID);
                    // The list is parsed again only when the raw text differs from the last
                    // response and has a usable second line, so identical repeats leave mBankNames
                    // alone; for "label\nA\nB" mBankNames becomes {A, B}.
                    if (!TextUtils.equals(mOldContent, banks) && content != null) {
                        mOldContent = banks;
                        mBankNames = banks.substring(banks.indexOf('\n') + 1).split("\n");
                        String bankName = getBankName();
                        if (!TextUtils.isEmpty(bankName)) {
                            // Key 1 is the view id that getViewIdByCtrlId gives for 36701.
                            viewData.put(1, bankName);
                        }
                    }
                    break;
                case 36702:
                    // The visibility bit doubles as a requirement flag: a visible password control
                    // means that password must be entered.
                    mNeedBankPwd = visibility;
                    break;
                case 36703:
                    mNeedCapitalPwd = visibility;
                    break;
                case 36705:
                    //资金可用
                    if (!TextUtils.isEmpty(content)) {
                        try {
                            double temp=Double.valueOf(content);
                            // Negative or unparseable amounts are dropped, and mTransferableMoney
                            // keeps its earlier value; text such as "abc" throws
                            // NumberFormatException, caught below. The original string is stored
                            // and shown, so "12.50" keeps its formatting.
                            if(temp>=0){
                                mTransferableMoney=content;
                                viewData.put(6, content);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
        // The view is touched only inside this Runnable on mHandler's thread, visibility first and
        // then data.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.setViewVisibility(viewVisibility);
                mView.setViewData(viewData);
            }
        });
    }

    /**
     * Any control id without a case maps to 0.
     */
    private int getViewIdByCtrlId(int ctrlId) {
        int result = 0;
        switch (ctrlId) {
            case 36701:
                result = 1;
                break;
            case 36702:
                result = 2;
                break;
            case 36703:
                result = 3;
                break;
            case 36704:
                result = 7;
                break;
            case 36705:
                result = 6;
                break;
        }

        return result;
    }

    @Override
    public void handleTransferSuccessEvent() {
        MiddlewareProxy.executorAction(new EQGotoPageNaviAction(1, 2891, 2875));
    }

    /**
     * Returns the second newline-separated line, or null when data is null, has a single line, or
     * that line is empty or the literal text "null"; "label\n12.5" gives "12.5", while
     * "label\n\n12.5" gives null.
     */
    private String filterData(String data) {
        String result = null;
        if (data != null) {
            String[] datas = data.split("\n");
            if (datas.length > 1) {
                String content1 = datas[1];
                if (!TextUtils.isEmpty(content1) && !"null".equals(content1)) {
                    result = content1;
                }
            }
        }
        return result;
    }
}
