/*
 * Drives the transfer-out screen. It keeps the entered amount, the passwords, the bank list and
 * the transferable amount, decides when the transfer button may be clicked, and turns view events
 * into model requests. Clicks pass through handleUnExpectedInnerData and are then dispatched by
 * handleBusiness, while text edits and lifecycle calls come in through the overridden methods.
 * Every model reply comes back through mCommonCallback: control structs go to the subclass's
 * handleCtrlStructResult and text structs go to handleTextStructResult. View updates from replies
 * are posted to mHandler, which is bound to the main looper, and the same handler times the
 * re-check of the button after a submit.
 */
package com.evtanix.android.weituo.transfer.out;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import unnamed.TransferOutCallback;
import unnamed.RuntimeParam;
import unnamed.StringUtils;
import unnamed.StuffBaseStruct;
import unnamed.ITransferOutModel;
import unnamed.TransferOutPresenter;
import unnamed.TransferOutView;
import unnamed.WeituoAccount2;
import unnamed.WtFlagManager;
import unnamed.AccountManager;

/**
 * Presenter负责业务逻辑处理，组装业务数据，将需要view显示出的数据提供给view，更新view显示。
 */
public abstract class CommonTransferOutPresenter implements TransferOutPresenter {
    /**
     * 普通银证转账确认中间tipId
     */
    public static final int STOCK_2_BANK_CONFIRM_TIPID = 3015;

    /**
     * 普通银证转账多账号确认中间tipId
     */
    public static final int STOCK_2_BANK_MULTI_CONFIRM_TIPID = 3046;
    /**
     * 转账申请提示
     */
    public static final int STOCK_2_BANK_SUCC_TIPID = 3012;

    /**
     * 转账申请多账户提示
     */
    public static final int STOCK_2_BANK_MULTI_SUCC_TIPID = 3004;

    /**
     * Captures a line of at least one character that has a newline on each side. Subclasses use it
     * to pull the transferable amount out of a control's content.
     */
    public static final String PATTER_YINZHENG_ZIJIN = "\\n(.+)\\n";

    /**
     * Message code that makes mHandler re-check the transfer button. It is sent with a delay after
     * a submit and removed when a confirm tip arrives.
     */
    public static final int HANDLER_RESET_TRANSFER_BUTTON = 1;

    /**
     * 管理银行信息，初始化的时候获取
     */
    public String[] mBankNames;
    /**
     * Last bank-list text received. Subclasses compare new text against it so that mBankNames is
     * rebuilt only when the list changes.
     */
    public String mOldContent;
    /**
     * 标记当前是那个银行
     */
    public int mBankIndex = -1;

    /**
     * Whether each password must be filled before the button enables. A subclass may turn either
     * off when the reply hides that field.
     */
    public boolean mNeedBankPwd = true;
    public boolean mNeedCapitalPwd = true;

    /**
     * 标记当前用户可用金额
     */
    public String mTransferableMoney = "";

    /**
     * Latest amount and password texts, set in afterTextChanged and read by
     * changeTransferButtonClickableStatus. They stay null until the view reports an edit.
     */
    public String mTransferMoney = null;
    public String mBankPwd = null;
    public String mCapitalPwd = null;

    /**
     * Numeric amount handed in through the runtime param. It is applied to the amount field once,
     * after the next model reply, and then cleared.
     */
    public String mTransferMoneyFromThird = null;

    public ITransferOutModel mModel;
    public TransferOutView mView;

    public Resources mResouces;
    public TransferOutCallback mCommonCallback;

    /**
     * Runs on the main thread, so the delayed button re-check touches the view on the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_RESET_TRANSFER_BUTTON) {
                changeTransferButtonClickableStatus();
            }
        }
    };

    /**
     * mModel comes from the abstract factory while the subclass's own fields are not yet
     * initialised, so getITransferOutModel must not rely on subclass state.
     */
    public CommonTransferOutPresenter(TransferOutView view, Resources resources) {
        this.mView = view;
        this.mResouces = resources;
        mModel = getITransferOutModel();
        mCommonCallback = new TransferOutCallback() {
            @Override
            public void onReceive(StuffBaseStruct struct) {
                if (struct instanceof StuffCtrlStruct) {
                    handleCtrlStructResult((StuffCtrlStruct) struct);
                } else if (struct instanceof StuffTextStruct) {
                    handleTextStructResult((StuffTextStruct) struct);
                }
                // Runs after every reply of either type, so a pending amount from the runtime
                // param is shown as soon as the first answer arrives.
                handleThirdJumpEvent();
            }
        };
    }

    /**
     * Recomputes the help views and the button state from the cached inputs. It is called on each
     * text change, on bid 17, after a runtime amount is applied, and when the delayed reset
     * message fires.
     */
    private void changeTransferButtonClickableStatus() {
        boolean hasBankPwd = true;
        boolean hasCapitalPwd = true;
        boolean needAddHelpMessage = false;
        boolean exceedTransferableMoney = false;

        if (mNeedBankPwd && TextUtils.isEmpty(mBankPwd)) {
            hasBankPwd = false;
        }

        if (mNeedCapitalPwd && TextUtils.isEmpty(mCapitalPwd)) {
            hasCapitalPwd = false;
        }

        // 比较转账金额和可转时金额
        if (StringUtils.isNumeric(mTransferMoney) && StringUtils.isNumeric(mTransferableMoney)) {
            double value1 = Double.valueOf(mTransferMoney);
            double value2 = Double.valueOf(mTransferableMoney);
            // Example: an amount of 500 against 300 available sets exceed, which shows view 12 and
            // disables the button. An amount of 300 against 300 shows views 13 and 12 and leaves
            // the button enabled.
            if (value1 > value2) {
                exceedTransferableMoney = true;
            }

            if (value1 == value2) {
                needAddHelpMessage = true;
            }
        }

        final Map<Integer, Boolean> visibilityMap = new HashMap<Integer, Boolean>();
        visibilityMap.put(Integer.valueOf(13), Boolean.valueOf(needAddHelpMessage));
        visibilityMap.put(Integer.valueOf(12), Boolean.valueOf(exceedTransferableMoney || needAddHelpMessage));

        mView.setViewVisibility(visibilityMap);

        // Needs a non-empty amount, each required password and no excess over the available
        // amount. A non-numeric amount skips the comparison above and does not block the button.
        boolean clickable = !TextUtils.isEmpty(mTransferMoney) && hasBankPwd && hasCapitalPwd && !exceedTransferableMoney;
        mView.setTransferButtonClickable(clickable);
    }

    private void gotoHelpFrame() {
        mView.showKeFuHelpDialog();
    }

    /**
     * Maps the button id from onClick to its action; unknown ids are ignored.
     */
    private void handleBusiness(int bid, Map<Integer, Object> values) {
        switch (bid) {
            case 1:
                mView.setBanksPopwindowData(mBankNames);
                break;
            case 2:
                handleTransferEvent(values);
                break;
            case 8:
                changeSelectedBank(values);
                break;
            case 4:
                handleConfirmTransferEvent();
                break;
            case 5:
                handleTransferSuccessEvent();
                break;
            case 9:
                gotoHelpFrame();
                break;
            case 16:
                handleClickAllMoneyEvent();
                break;
            case 13:
                showXianjinBaoNotice();
                break;
            case 17:
                changeTransferButtonClickableStatus();
                break;
            default:
                break;
        }
    }

    /**
     * Fills field 8 with the full transferable amount last parsed from a reply.
     */
    private void handleClickAllMoneyEvent() {
        Map<Integer, String> value = new HashMap<Integer, String>();
        value.put(Integer.valueOf(8), mTransferableMoney);
        mView.setViewData(value);
    }

    /**
     * Confirm tips open a two-button dialog. Any other tip is shown as a one-button alert that
     * carries its id.
     */
    private void handleTextStructResult(StuffTextStruct data) {
        int tid = data.getId();
        if (tid == STOCK_2_BANK_CONFIRM_TIPID || tid == STOCK_2_BANK_MULTI_CONFIRM_TIPID) {
            showTransferConfirmAlert(data);
        } else {
            if (tid == STOCK_2_BANK_SUCC_TIPID || tid == STOCK_2_BANK_MULTI_SUCC_TIPID) {
                // Success tips clear the inputs and reload init data before the alert is shown,
                // and passing tid makes showAlert use alert type 5.
                resetData();
                request();
            }
            showAlert(data.getCaption(), data.getContent(), mResouces.getString(R.string.button_ok), null, tid);
        }
    }

    /**
     * Formats the runtime amount with two decimals, so "100" is shown as "100.00", then re-checks
     * the button on the UI thread.
     */
    private void handleThirdJumpEvent() {
        if (mTransferMoneyFromThird != null) {
            final Map<Integer, String> data = new HashMap<Integer, String>();
            DecimalFormat df = new com.evtanix.lib.text.DecimalFormat("#0.00");
            data.put(Integer.valueOf(8), df.format(Double.valueOf(mTransferMoneyFromThird)));
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mView.setViewData(data);
                    changeTransferButtonClickableStatus();
                }
            });
            // Cleared at once so that later replies do not overwrite what the user types.
            mTransferMoneyFromThird = null;
        }
    }

    /**
     * Keys 1, 2 and 3 carry the amount, the bank password and the capital password. An absent key
     * sends an empty value, while a present but empty one stops with an alert.
     */
    private void handleTransferEvent(Map<Integer, Object> values) {
        mView.hideSoftKeyboard();

        if (values == null) {
            return;
        }
        String money = "";
        String bankPwd = "";
        String capitalPwd = "";

        if (values.containsKey(Integer.valueOf(1))) {
            money = values.get(Integer.valueOf(1)).toString();
            if (TextUtils.isEmpty(money)) {
                showAlert(mResouces.getString(R.string.wt_transfer_money));
                return;
            }
        }

        if (values.containsKey(Integer.valueOf(2))) {
            bankPwd = values.get(Integer.valueOf(2)).toString();
            if (TextUtils.isEmpty(bankPwd)) {
                showAlert(mResouces.getString(R.string.wt_bank_password));
                return;
            }
        }

        if (values.containsKey(3)) {
            capitalPwd = values.get(3).toString();
            if (TextUtils.isEmpty(capitalPwd)) {
                showAlert(mResouces.getString(R.string.wt_zijin_password));
                return;
            }
        }

        // The button stays disabled during the request. The delayed message re-checks it after
        // 5000 ms unless a confirm tip removes that message first.
        mView.setTransferButtonClickable(false);
        // 发送转账请求
        mModel.requestTransferOut(mCommonCallback, bankPwd, capitalPwd, money, mBankIndex);
        mHandler.sendEmptyMessageDelayed(HANDLER_RESET_TRANSFER_BUTTON, 5000);
    }

    public abstract void handleTransferSuccessEvent();

    /**
     * Clears fields 2, 8 and 3 on the UI thread. The cached money and password fields change only
     * when the view reports the edits.
     */
    private void resetData() {
        final Map<Integer, String> data = new HashMap<Integer, String>();
        data.put(2, "");
        data.put(8, "");
        data.put(3, "");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.setViewData(data);
            }
        });
    }

    /**
     * 调用service请求后，解析金额数据，并更新UI
     */
    public abstract void handleCtrlStructResult(StuffCtrlStruct data);

    /**
     * Bids 0, 9 and 17 always pass. Any other bid needs a non-empty bank list, otherwise it shows
     * an alert and returns false.
     */
    private boolean handleUnExpectedInnerData(int bid) {
        if (bid == 0 || bid == 9 || bid == 17) {
            return true;
        }

        if (mBankNames != null && mBankNames.length > 0) {
            return true;
        } else {
            showAlert(mResouces.getString(R.string.transfer_no_bank_info));
            return false;
        }
    }

    /**
     * Shorthand alert with the notice title, one OK button and request id 0, so it never gets the
     * success alert type.
     */
    private void showAlert(String content) {
        this.showAlert(mResouces.getString(com.evtanix.qrcodelib.R.string.revise_notice), content, mResouces.getString(R.string.button_ok), null, 0);
    }

    /**
     * Does nothing when content is empty. An empty title falls back to the notice string, and only
     * the two success tip ids switch the dialog to type 5.
     */
    private void showAlert(String title, String content, String okString, String cancelString, int requestId) {
        if (!TextUtils.isEmpty(content)) {
            if (TextUtils.isEmpty(title)) {
                title = mResouces.getString(com.evtanix.qrcodelib.R.string.revise_notice);
            }

            final String dialogTitle = title;
            final String dialogContent = content;
            final String dialogOkString = okString;
            final String dialogCancelString = cancelString;
            int alertType = 0;
            if (requestId == STOCK_2_BANK_SUCC_TIPID || requestId == STOCK_2_BANK_MULTI_SUCC_TIPID) {
                alertType = 5;
            }

            final int dialogType = alertType;

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mView.setAlertDialogData(dialogTitle, dialogContent, dialogOkString, dialogCancelString, dialogType);
                }
            });
        }
    }

    /**
     * Shows a type 4 dialog with OK and Cancel whose body is the server's text; the confirm click
     * (bid 4) sends the confirmation.
     */
    private void showTransferConfirmAlert(StuffTextStruct data) {
        if (data != null) {
            String cancelString = mResouces.getString(R.string.button_cancel);
            String okString = mResouces.getString(R.string.button_ok);
            final String title = mResouces.getString(R.string.stock2bank_confirm_title);
            final String content = data.getContent();

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mView.setAlertDialogData(title, content, okString, cancelString, 4);
                }
            });

            // Cancels the pending 5000 ms re-check, so the button stays disabled while the dialog
            // is open.
            mHandler.removeMessages(HANDLER_RESET_TRANSFER_BUTTON);
        }
    }

    /**
     * 记录输入框内容并刷新转出按钮状态
     */
    @Override
    public void afterTextChanged(int viewId, Editable s) {
        // View ids 10, 11 and 12 map to the amount, the bank password and the capital password;
        // other ids still trigger the re-check.
        switch (viewId) {
            case 11:
                mBankPwd = s.toString();
                break;
            case 10:
                mTransferMoney = s.toString();
                break;
            case 12:
                mCapitalPwd = s.toString();
                break;
            default:
                break;
        }

        changeTransferButtonClickableStatus();
    }

    /**
     * Expects key 4 to hold the index as decimal text. Init data is requested again only when the
     * index actually changes.
     */
    public void changeSelectedBank(Map<Integer, Object> values) {
        if (values == null) {
            return;
        }
        int index = Integer.parseInt(values.get(Integer.valueOf(4)).toString());
        if (mBankIndex != index) {
            // 如果用户选择的银行与上次不一致，更新记录的下标和显示
            mBankIndex = index;
            mModel.getTransferOutInitData(mCommonCallback, mBankIndex);
        }

    }

    /**
     * An out-of-range index, including the initial -1, is reset to 0 as a side effect. For
     * example, names {A, B} with index -1 return A and set the index to 0; with no names it
     * returns "".
     */
    public String getBankName() {
        if (mBankNames != null && mBankNames.length > 0) {
            if (mBankIndex < mBankNames.length && mBankIndex >= 0) {
                return mBankNames[mBankIndex];
            } else {
                mBankIndex = 0;
                return mBankNames[0];
            }
        }
        return "";
    }

    /**
     * Sends the confirmation, immediately reloads init data for the current bank, then marks the
     * cached data of account 0 as invalid.
     */
    public void handleConfirmTransferEvent() {
        mModel.confirmTransferOut(mCommonCallback);
        mModel.getTransferOutInitData(mCommonCallback, mBankIndex);
        WeituoAccount2 weituoAccount2 = AccountManager.getAccount(0);
        if (weituoAccount2 != null && weituoAccount2.getDataCacheManager() != null) {
            weituoAccount2.getDataCacheManager().setWTZCDataInvalidate();
        }
    }

    public abstract ITransferOutModel getITransferOutModel();

    //////////////////////////
    /////////响应生命周期////////////
    //////////////////////////
    @Override
    public void request() {
        // Before any bank is chosen the index is -1, which the model sends as an empty request.
        mModel.getTransferOutInitData(mCommonCallback, mBankIndex);
    }

    @Override
    public void onBackground() {
        resetData();
    }

    @Override
    public void onClick(View v, int bid, Map<Integer, Object> values) {
        // Only bids that pass the bank-list check reach the dispatcher.
        if (handleUnExpectedInnerData(bid)) {
            handleBusiness(bid, values);
        }
    }

    @Override
    public void onForeground() {
        mView.initSoftKeyboard();
        final Map<Integer, Boolean> visibilityMap = new HashMap<Integer, Boolean>();
        // The feature flag decides whether view 9 is shown.
        boolean visibility = WtFlagManager.isFlagEnabled("xianjinbao_support_qs_list");
        visibilityMap.put(9, Boolean.valueOf(visibility));
        mView.setViewVisibility(visibilityMap);
    }

    @Override
    public void onRemove() {
        mModel.onRemove();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        // A transferMoney extra is kept only if it is numeric. A text struct value is shown at
        // once as an alert that carries its tip id.
        Object struct = null;
        if (data != null) {
            struct = data.getValue();

            if (data.getExtraValue("transferMoney") != null) {
                String transferMoney = (String) data.getExtraValue("transferMoney");
                if (StringUtils.isNumeric(transferMoney)) {
                    mTransferMoneyFromThird = transferMoney;
                }
            }
        }
        if (struct instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) struct;
            showAlert(textStruct.getCaption(), textStruct.getContent(), mResouces.getString(R.string.button_ok), null,
                    textStruct.getId());
        }
    }

    private void showXianjinBaoNotice() {

    }
}
