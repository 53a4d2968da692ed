/*
 * Reads the controls in CTRL_DATA_IDS from a StuffCtrlStruct reply and skips any whose content is
 * null. Each remaining control's type flag becomes a view visibility and, for some controls, a
 * password flag. The raw content of one control becomes the transferable amount, and that of
 * another becomes the bank list. Both maps are then posted to the view through mHandler. The
 * presenter plugs HSTransferInMultiModel into the shared presenter, jumps with an
 * EQGotoFrameAction after a successful transfer and never asks for the alert dialog.
 */
package com.evtanix.android.weituo.transfer.in.multi;

import android.content.res.Resources;
import android.text.TextUtils;

import com.evtanix.android.weituo.transfer.in.CommonTransferInPresenter;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ITransferInModel;
import unnamed.TransferInView;

/**
 * 沪深转入Presenter类
 */
public class HSTransferInMultiPresenter extends CommonTransferInPresenter {

    /**
     * Controls read on each reply; getViewIdByCtrlId maps them to view ids 1 to 6.
     */
    public static final int[] CTRL_DATA_IDS = new int[]{36714, 36715, 36716, 36726, 36727, 36665};

    public HSTransferInMultiPresenter(TransferInView view, Resources res) {
        super(view, res);
    }

    @Override
    public ITransferInModel getITransferInModel() {
        return new HSTransferInMultiModel();
    }

    @Override
    public void handleTransferSuccessEvent() {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 1846));
    }

    @Override
    public void handleCtrlStructResult(StuffCtrlStruct ctrlStruct) {
        final Map<Integer, Boolean> visibilityMap = new HashMap<>();
        Map<Integer, String> resourceMap = new HashMap<>();
        for (int ctrl : CTRL_DATA_IDS) {
            int type = ctrlStruct.getCtrlType(ctrl);
            String content = ctrlStruct.getCtrlContent(ctrl);
            // A control with null content gets no visibility entry and leaves its flag unchanged.
            if (content == null) {
                continue;
            }
            // a control is hidden when the 0x8000000 type flag is set
            boolean visibility = (type & 0x8000000) != 0x8000000;
            int viewId = getViewIdByCtrlId(ctrl);
            visibilityMap.put(viewId, visibility);
            switch (ctrl) {
                case 36715:
                    // Visibility of the bank and capital password controls also decides whether
                    // the transfer needs those passwords; 36726 and 36727 do the same for the
                    // balance query.
                    mNeedBankPwd = visibility;
                    break;
                case 36716:
                    mNeedCapitalPwd = visibility;
                    break;
                case 36665:
                    if (!TextUtils.isEmpty(content)) {
                        // Takes the first line that sits between two newlines:
                        // "label\n1000.00\nend" gives "1000.00", while "label\n1000.00" gives no
                        // match.
                        Pattern pattern = Pattern.compile("\\n(.+)\\n");
                        Matcher matcher = pattern.matcher(content);
                        if (matcher.find()) {
                            String transferableAmount = matcher.group(1);
                            // The literal text "null" counts as no amount, which leaves view 10
                            // and data slot 6 unset.
                            if (!"null".equals(transferableAmount)) {
                                mTransferableMoney = transferableAmount;
                                visibilityMap.put(10, true);
                                resourceMap.put(6, transferableAmount);
                            }
                        }
                    }
                    break;
                case 36727:
                    mQueryNeedCapitalPwd = visibility;
                    break;
                case 36726:
                    mQueryNeedBankPwd = visibility;
                    break;
                case 36714:
                    // Only a changed list is re-split into mBankNames; for example, "A\nB" gives
                    // ["A", "B"]. An identical repeat leaves data slot 1 unset for this reply.
                    if (!TextUtils.equals(mOldContent, content) && content != null) {
                        mOldContent = content;
                        mBankNames = content.split("\n");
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
        // A final alias lets the anonymous Runnable capture the data map.
        final Map<Integer, String> dataMap = resourceMap;
        // View updates are posted to mHandler, and visibility is applied before the data.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.setViewVisibility(visibilityMap);
                mView.setViewData(dataMap);
            }
        });
    }

    /**
     * Ids not listed map to 0.
     */
    private int getViewIdByCtrlId(int ctrlId) {
        int viewId = 0;
        switch (ctrlId) {
            case 36715:
                viewId = 2;
                break;
            case 36716:
                viewId = 3;
                break;
            case 36665:
                viewId = 6;
                break;
            case 36714:
                viewId = 1;
                break;
            case 36727:
                viewId = 5;
                break;
            case 36726:
                viewId = 4;
                break;
            default:
                break;
        }
        return viewId;
    }

    @Override
    public boolean needShowTransferInAlertDialog() {
        return false;
    }
}
