/*
 * Fills the transfer-out screen from a control-struct reply. For each id in CTRL_DATA_IDS it sets
 * the visibility of the mapped view. For ids 118, 99, 100 and 102 it also updates the shared bank
 * list, the password requirements and the transferable amount in the base class. The results are
 * collected into two maps and applied together on the main looper.
 */
package com.evtanix.android.weituo.transfer.out;

import android.content.res.Resources;
import android.text.TextUtils;

import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ITransferOutModel;
import unnamed.TransferOutView;

/**
 * Presenter负责业务逻辑处理，组装业务数据，将需要view显示出的数据提供给view，更新view显示。
 */
public class HSTransferOutPresenter extends CommonTransferOutPresenter {
    /**
     * Control ids read from each reply; getViewIdByCtrlId maps each of them to a view id.
     */
    public static final int[] CTRL_DATA_IDS = {118, 99, 100, 101, 102};


    public HSTransferOutPresenter(TransferOutView view, Resources resources) {
        super(view, resources);
    }


    @Override
    public void handleTransferSuccessEvent() {
        // After a successful transfer, runs a page navigation action through MiddlewareProxy.
        MiddlewareProxy.executorAction(new EQGotoPageNaviAction(1, 2621, 1829));
    }

    @Override
    public void handleCtrlStructResult(StuffCtrlStruct data) {
        final Map<Integer, Boolean> visibilityMap = new HashMap<Integer, Boolean>();
        final Map<Integer, String> viewData = new HashMap<Integer, String>();

        for (int i = 0; i < CTRL_DATA_IDS.length; ++i) {
            int cid = CTRL_DATA_IDS[i];
            int ctrlType = data.getCtrlType(cid);
            // 控件类型含0x8000000时隐藏对应视图
            boolean visibility = false;
            if ((ctrlType & 0x8000000) == 0x8000000) {
                visibility = false;
            } else {
                visibility = true;
            }

            int vid = getViewIdByCtrlId(cid);
            visibilityMap.put(Integer.valueOf(vid), Boolean.valueOf(visibility));
            String ctrlContent = data.getCtrlContent(cid);

            switch (cid) {
                case 118:
                    // Reparses only when the text is present and has changed. For example, "A\nB"
                    // yields two names, and getBankName may reset mBankIndex to 0.
                    if (!TextUtils.equals(mOldContent, ctrlContent) && ctrlContent != null) {
                        // 银行信息有变化，需要更新数据
                        mOldContent = ctrlContent;
                        mBankNames = mOldContent.split("\n");
                        String name = getBankName();
                        if (!TextUtils.isEmpty(name)) {
                            viewData.put(Integer.valueOf(1), name);
                        }
                    }
                    break;
                case 99:
                    // A password becomes required exactly when its field is visible.
                    mNeedBankPwd = visibility;
                    break;
                case 100:
                    mNeedCapitalPwd = visibility;
                    break;
                case 102:
                    if (!TextUtils.isEmpty(ctrlContent)) {
                        // For example, "x\n1234.50\ny" yields 1234.50, and a literal "null"
                        // becomes 0.00. Text without a newline on each side of the value leaves
                        // the previous amount.
                        Pattern p = Pattern.compile(PATTER_YINZHENG_ZIJIN);
                        Matcher m = p.matcher(ctrlContent);
                        if (m.find()) {
                            String transferableMoney = m.group(1);
                            if (!TextUtils.isEmpty(transferableMoney) && !"null".equals(transferableMoney)) {
                                mTransferableMoney = transferableMoney;
                                viewData.put(Integer.valueOf(6), mTransferableMoney);
                            } else if ("null".equals(transferableMoney)) {
                                mTransferableMoney = "0.00";
                                viewData.put(Integer.valueOf(6), mTransferableMoney);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.setViewVisibility(visibilityMap);
                mView.setViewData(viewData);
            }
        });
    }

    /**
     * Every id in CTRL_DATA_IDS has a mapping; any other id returns 0.
     */
    private int getViewIdByCtrlId(int cid) {
        int id = 0;
        switch (cid) {
            case 118:
                id = 1;
                break;
            case 99:
                id = 2;
                break;
            case 100:
                id = 3;
                break;
            case 101:
                id = 7;
                break;
            case 102:
                id = 6;
                break;

            default:
                break;
        }
        return id;
    }

    @Override
    public ITransferOutModel getITransferOutModel() {
        return new HSTransferOutModel();
    }
}
