/*
 * Concrete presenter that supplies HSTransferInModel and interprets ctrl replies. For each id in
 * CTRL_DATA_IDS that is present in a reply, it derives a visibility flag from the ctrl type,
 * stores password-required flags and the bank name list in the inherited fields, and pulls the
 * transferable amount out with PATTER_YINZHENG_ZIJIN. The collected visibility and text maps are
 * posted to the main thread for the view. The first-use help dialog is never shown for this
 * presenter, and a transfer success navigates to another page through MiddlewareProxy.
 */
package com.evtanix.android.weituo.transfer.in;

import android.content.res.Resources;
import android.text.TextUtils;

import com.evtanix.android.weituo.AbstractCapitalManager;
import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.android.weituo.yyb.AccountHS;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.TransferInModel;
import unnamed.TransferInView;
import unnamed.WeituoAccount2;
import unnamed.AccountManager;

/**
 * 银证转账presenter，将显示和数据处理逻辑分离
 *
 */
public class HSTransferInPresenter extends CommonTransferInPresenter {
    // query bank ctrlId
    private static final int CTRL_QUERY_BANK_AVAILABLE_MONEY_ID = 104;//可转资金
    /**
     * Ctrl 103 and 120 are the same ids the model's balance-query template fills, and 96 and 97
     * below are those of the transfer template; 116 appears in both.
     */
    private static final int CTRL_QUERY_NEED_PASSWORD_ID = 103;//是否需要输入银行密码
    private static final int CTRL_QUERY_NEED_MONEY_PWD_ID = 120;//是否需要输入资金密码

    // 转账 ctrlId
    private static final int CTRL_TRANSFER_NEED_BANK_PWD_ID = 96;//是否需要银行密码 96
    private static final int CTRL_TRANSFER_NEED_MONEY_PWD_ID = 97;//是否需要资金密码 97
    //银行裸名称：116
    private static final int CTRL_BANK_NAME_ID = 116;
    /**
     * Ids read from each ctrl reply in this order; getViewIdByCtrlId maps each one to the view key
     * used for its visibility.
     */
    public static final int[] CTRL_DATA_IDS = {
            CTRL_BANK_NAME_ID,
            CTRL_TRANSFER_NEED_BANK_PWD_ID,
            CTRL_TRANSFER_NEED_MONEY_PWD_ID,
            CTRL_QUERY_NEED_PASSWORD_ID,
            CTRL_QUERY_NEED_MONEY_PWD_ID,
            CTRL_QUERY_BANK_AVAILABLE_MONEY_ID,
    };

    public HSTransferInPresenter(TransferInView view, Resources resources) {
        super(view, resources);
    }

    @Override
    public boolean needShowTransferInAlertDialog() {
        // Always false, so onForeground never shows the first-help dialog here.
        return false;
    }

    /**
     * Gets i transfer in model.
     *
     * @return the i transfer in model
     */
    @Override
    public TransferInModel getITransferInModel() {
        return new HSTransferInModel();
    }

    /**
     * 处理控件 银行名称，是否需要密码 资金密码，可转金额等body变动
     * @param ctrlStruct ctrl控件
     */
    @Override
    public void handleCtrlStructResult(StuffCtrlStruct ctrlStruct) {
        // Ctrls whose content is null are skipped, leaving their fields and views unchanged.
        final Map<Integer, Boolean> visibilityData = new HashMap<Integer, Boolean>();
        final Map<Integer, String> bodyData = new HashMap<Integer, String>();
        for (int ctrlId : CTRL_DATA_IDS) {
            int color = ctrlStruct.getCtrlType(ctrlId);
            String content = ctrlStruct.getCtrlContent(ctrlId);
            if (content != null) {
                // A set 0x8000000 bit in the ctrl type means hidden; for example type 0x8000001
                // gives false. For the four password ctrls this flag also becomes the required
                // flag.
                boolean visibility = ((color & 0x8000000) != 0x8000000);
                visibilityData.put(getViewIdByCtrlId(ctrlId), visibility);
                switch (ctrlId) {
                    case CTRL_TRANSFER_NEED_BANK_PWD_ID:
                        mNeedBankPwd = visibility;
                        break;
                    case CTRL_TRANSFER_NEED_MONEY_PWD_ID:
                        mNeedCapitalPwd = visibility;
                        break;
                    case CTRL_BANK_NAME_ID://116
                        // Content equal to the last seen is skipped; otherwise it is split on
                        // newlines, so A\nB gives {A, B}. mBankIndex is not reset, so getBankName
                        // falls back to index 0 if the list shrank, and the chosen name goes to
                        // view key 1.
                        if (!TextUtils.equals(mOldContent, content) && content != null) {
                            mOldContent = content;
                            mBankNames = mOldContent.split("\n");
                            String bankname = getBankName();
                            if (!TextUtils.isEmpty(bankname)) {//show  ---- 选择银行
                                bodyData.put(1, bankname);
                            }
                        }
                        break;
                    case CTRL_QUERY_NEED_PASSWORD_ID:
                        mQueryNeedBankPwd = visibility;
                        break;
                    case CTRL_QUERY_NEED_MONEY_PWD_ID:
                        mQueryNeedCapitalPwd = visibility;
                        break;
                    case CTRL_QUERY_BANK_AVAILABLE_MONEY_ID:
                        if (!TextUtils.isEmpty(content)) {
                            // The pattern captures the text between the first two newlines, so
                            // Label\n1234.56\n gives 1234.56; a literal null is ignored, and
                            // otherwise view key 10 is shown and key 6 gets the amount.
                            Pattern p = Pattern.compile(PATTER_YINZHENG_ZIJIN);
                            Matcher m = p.matcher(content);
                            if (m.find()) {
                                String money = m.group(1);
                                if (!"null".equals(money)) {
                                    mTransferableMoney = money;
                                    visibilityData.put(10, true);
                                    bodyData.put(6, money);
                                }
                            }
                        }
                        break;
                }
            }
        }
        // 后续线程操作View，需post操作
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.setViewVisibility(visibilityData);
                mView.setViewData(bodyData);
            }
        });
    }

    @Override
    public void handleTransferSuccessEvent() {
        // Navigation runs through the middleware action executor rather than through the view.
        MiddlewareProxy.executorAction(new EQGotoPageNaviAction(1, 2621, 1829));
    }

    /**
     * 查数据内ID和view ID的对应关系
     * @param ctrlId 数据ID
     * @return view id
     */
    private int getViewIdByCtrlId(int ctrlId) {
        // Ids outside the list map to 0.
        switch (ctrlId) {
            case CTRL_BANK_NAME_ID:
                return 1;
            case CTRL_TRANSFER_NEED_BANK_PWD_ID:
                return 2;
            case CTRL_TRANSFER_NEED_MONEY_PWD_ID:
                return 3;
            case CTRL_QUERY_NEED_PASSWORD_ID:
                return 4;
            case CTRL_QUERY_NEED_MONEY_PWD_ID:
                return 5;
            case CTRL_QUERY_BANK_AVAILABLE_MONEY_ID:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * 从资金缓存中获取资金数值
     * @return 资金数值，取不到时返回-1
     */
    private double getTotalCapital() {
        // Returns -1 when account 0 is not an AccountHS, when no cached item or table exists, or
        // when the stored value does not parse as a double.
        WeituoAccount2 ac = AccountManager.getAccount(0);
        double totalCapital = -1;
        if (ac instanceof AccountHS) {
            AbsWTDataItem item = ((AccountHS) ac).getDataCacheManager().getData(2);
            if (item != null) {
                StuffTableStruct dataStruct = item.getData();
                if (dataStruct != null) {
                    Object obj = dataStruct.getExtData(AbstractCapitalManager.CAPITAL_IDS[0]);
                    if (obj != null) {
                        try {
                            totalCapital = Double.valueOf(obj.toString());
                        } catch (NumberFormatException e) {
                            totalCapital = -1;
                        }
                    }
                }
            }
        }
        return totalCapital;
    }

}
