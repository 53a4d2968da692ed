/*
 * Presenter for fund subscription and purchase that turns view input into key/value request
 * strings for CNFundSGRGModel and pushes parsed reply fields back to the view. The constructor
 * fixes the sub id and the isRg and isREITs_menu flags from the trade type. Fund-info replies then
 * set isREITs_fund, which decides whether a transaction carries key 2200 and how its notices are
 * shown. A transaction reply's value under 36721 goes to the view's confirm dialog, and
 * requestTransactionConfirm sends such a value back under the same key.
 */
package com.evtanix.android.weituo.cnjj.purchase;

import android.text.TextUtils;

import com.evtanix.android.weituo.cnjj.transaction.CNFundTransactionContract;
import com.evtanix.android.weituo.fundinfo.FundInfoUtil;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.StringUtils2;
import unnamed.TextDataReplyHandler;

public class CNFundSGRGPresenter extends CNFundTransactionContract.Presenter {
    /**
     * 更多产品入口，在申购认购页面需要的可入参的Key值
     */
    public static final int MENU_TYPE_KEY = 3795;
    public static final String REITs_FLAG = "1";
    public static final String PRICE_VISIABLE = "1";
    /**
     * This sub id is sent under 35000 with each fund-info request.
     */
    public int subId;
    /**
     * Set only by fund-info replies and reset only by clearData, so the flag persists across later
     * codes until cleared.
     */
    public boolean isREITs_fund = false;
    public boolean isREITs_menu = false;
    public boolean isRg = false;
    public DecimalFormat mDecimalFormat3 = new DecimalFormat("#0.000");
    /**
     * 基金信息处理函数
     */
    public TextDataReplyHandler fundInfoConsumer;

    public CNFundSGRGPresenter(int fundType) {
        model = new CNFundSGRGModel(fundType);
        // For example, type 1 gives sub id 20612 with isRg false. Types 2, 20 or any other value
        // give 20601 with isRg true, and only 20 sets isREITs_menu.
        isREITs_menu = fundType == 20;
        if(fundType == 1){
            subId = 20612;
        }else {
            isRg = true;
            subId = 20601;
        }
        // Shared handler for every fund-info request: control replies are parsed field by field,
        // and text replies go to a tip dialog.
        fundInfoConsumer = new TextDataReplyHandler() {
            @Override
            public void handleCtrlDataReply(StuffCtrlStruct struct) {
                handleFundInfo(struct);
            }

            @Override
            public void handleTextDataReply(StuffTextStruct struct) {
                String title = struct.getCaption();
                String content = struct.getContent();
                if (TextUtils.isEmpty(title)) {
                    // An empty caption falls back to a fixed title, so the dialog always has one.
                    title = "提示信息";
                }
                getView().showTipDialog(title, content);
            }
        };
    }

    @Override
    public void start() {
        // Starting the presenter loads only the available balance; fund info is requested
        // separately through requestFundInformation.
        requestMoneyCanUse();
    }

    @Override
    public void destroy() {

    }

    @Override
    public void clearData() {
        isREITs_fund = false;
    }

    @Override
    public void requestFundInformation(String code) {
        // Replies to this request arrive at fundInfoConsumer.
        RequestParams params = RequestParamFactory.create();
        params.put(2102, code);
        params.put(35000, subId);
        model.requestFundInfo(params.parseString(), fundInfoConsumer);
    }

    private void handleFundInfo(StuffCtrlStruct data) {
        // Each field below is read, stripped of newlines and trimmed. Empty fields are skipped, so
        // a reply that omits a field leaves the view's earlier value for it untouched.
        if (data == null) {
            return;
        }
        //基金代码
        String fundCode = data.getCtrlContent(2102);
        if (!TextUtils.isEmpty(fundCode)) {
            fundCode = fundCode.replaceAll("\n", "").trim();
        }
        //基金名称
        String fundName = data.getCtrlContent(2103);
        if (!TextUtils.isEmpty(fundName)) {
            fundName = fundName.replaceAll("\n", "").trim();
            getView().setFundName(fundName);
        }
        //3031是否REITs基金
        String reITs = data.getCtrlContent(3031);
        if (!TextUtils.isEmpty(reITs)) {
            reITs = reITs.replaceAll("\n", "").trim();
            // Only the exact value 1 marks a fund as REITs; any other value leaves the flag as it
            // was rather than clearing it.
            if (REITs_FLAG.equals(reITs)) {
                isREITs_fund = true;
            }
        }
        // The fields in this block are applied only when isRg is set, that is, for any trade type
        // other than 1.
        if(isRg){
            //3033是否展示参考净值
            String priceVisiabl = data.getCtrlContent(3033);
            if (!TextUtils.isEmpty(priceVisiabl)) {
                priceVisiabl = priceVisiabl.replaceAll("\n", "").trim();
                getView().setPriceVisiable(TextUtils.equals(PRICE_VISIABLE, priceVisiabl));
            }
            String fundPrice = data.getCtrlContent(3030);
            if (!TextUtils.isEmpty(fundPrice)) {
                fundPrice = fundPrice.replaceAll("\n", "").trim();
                // Non-numeric prices are dropped before parseDouble. Numeric ones are shown with
                // mDecimalFormat3's pattern of three fixed decimals.
                if (StringUtils2.isNumeric(fundPrice)) {
                    double fundPriceDb = Double.parseDouble(fundPrice);
                    String fundPriceDb2Str = mDecimalFormat3.format(fundPriceDb);
                    getView().setFundPrice(fundPriceDb2Str);
                }
            }
            //3034计划认购金额
            String manageRate = data.getCtrlContent(3034);
            if (!TextUtils.isEmpty(manageRate)) {
                manageRate = manageRate.replaceAll("\n", "").trim();
                getView().setAmountStr(manageRate);
            }
        }

        //提示信息
        String showMsg = data.getCtrlContent(3032);
        if (!TextUtils.isEmpty(showMsg)) {
            showMsg = showMsg.replaceAll("\n", "").trim();
            // The tip shows only when the screen was opened from the REITs menu and the fund is
            // not marked REITs. Because 3031 is handled earlier in this method, the flag set by
            // the same reply counts.
            if (isREITs_menu) {
                if (!isREITs_fund) {
                    getView().showToastTip(showMsg);
                }
            }
        }

    }

    @Override
    public void requestMoneyCanUse() {
        model.requestAvailableMoney(new TextDataReplyHandler() {
            @Override
            public void handleCtrlDataReply(StuffCtrlStruct data) {
                handleAvailableMoney(data);
            }
        });
    }

    private void handleAvailableMoney(StuffCtrlStruct data) {
        // The balance under 2116 is shown with newlines removed and trimmed; an empty value leaves
        // the displayed text unchanged.
        final String avaiMoney = data.getCtrlContent(2116);
        if (!TextUtils.isEmpty(avaiMoney)) {
            String newAvaiMoney = avaiMoney.replaceAll("\n", "").trim();
            getView().setAvailableText(newAvaiMoney);
        }
    }

    @Override
    public void requestTransaction(String fundCode, String fundCount, String priceType) {
        RequestParams params = RequestParamFactory.create();
        params.put(2102, fundCode);
        params.put(36615, fundCount);
        //REITs 基金不传此字段
        if (!isREITs_fund) {
            params.put(2200, 1);
        }
        // A null priceType leaves 2127 out of the request entirely.
        if(priceType != null){
            params.put(2127, priceType);

        }
        model.requestTransaction(params.parseString(), new TextDataReplyHandler() {
            @Override
            public void handleCtrlDataReply(StuffCtrlStruct data) {
                // This value goes to the confirm dialog as is, possibly null. The dialog appears
                // only when a non-empty warning under 36713 arrives.
                String fundBs = data.getCtrlContent(36721);
                if (!TextUtils.isEmpty(fundBs)) {
                    fundBs = fundBs.trim();
                }
                String warning = data.getCtrlContent(36713);
                if (!TextUtils.isEmpty(warning)) {
                    warning = warning.trim();
                    getView().showConfirmDialog("提示", warning, fundBs);
                }
            }

            @Override
            public void handleResourceDataReply(StuffResourceStruct resourceStruct) {
                // Resource replies are shown through FundInfoUtil only when it classes them as a
                // disclosure tip; other resource replies are ignored.
                if (FundInfoUtil.getInstance().isDisclosureTip(resourceStruct)) {
                    FundInfoUtil.getInstance().showFundInfoFromResource(getView().getContext(), resourceStruct, getView().getFundExtraActionInterface(), getView().getHxUiController());
                }
            }

            @Override
            public void handleTextDataReply(StuffTextStruct textStruct) {
                final String noticeContent = textStruct.getContent();
                String captionDiff = textStruct.getCaption();
                // Text id 3016 goes to FundInfoUtil when the boolean resource
                // is_need_fund_info_show_in_dialog is true and the fund is not REITs. Otherwise it
                // goes to a confirm dialog with an empty batch value, and every other id gets a
                // tip dialog.
                if (3016 == textStruct.getId()) {
                    if (getView().getContext().getResources().getBoolean(R.bool.is_need_fund_info_show_in_dialog) && !isREITs_fund) {
                        FundInfoUtil.getInstance().showFundInfoFromText(getView().getContext(), textStruct, getView().getFundCode(), getView().getFundExtraActionInterface(), getView().getHxUiController());
                    } else {
                        getView().showConfirmDialog(captionDiff, noticeContent, "");
                    }
                } else {
                    getView().showTipDialog(captionDiff, noticeContent);
                }
                // Id 3004 also clears the entered data, after the dialog has been shown.
                if (3004 == textStruct.getId()) {
                    getView().clearData(true);
                }
            }
        });
    }

    @Override
    public void requestTransactionConfirm(String entrustBatchId) {
        String request = "";
        // An empty batch id sends an empty request string rather than one that holds only the
        // request type.
        if (!TextUtils.isEmpty(entrustBatchId)) {
            RequestParams params = RequestParamFactory
                    .createWith(ParamEnum.Reqtype, "262144");
            params.put(36721, entrustBatchId);
            request = params.parseString();
        }
        model.requestTransactionConfirm(request, new TextDataReplyHandler() {
            @Override
            public void handleTextDataReply(StuffTextStruct data) {
                final String noticeContent = data.getContent();
                String captionDiff = data.getCaption();
                getView().showTipDialog(captionDiff, noticeContent);
                // After each text reply the balance is requested again, before an id of 3004
                // clears the entered data.
                requestMoneyCanUse();
                if (3004 == data.getId()) {
                    getView().clearData(true);
                }
            }
        });
    }
}
