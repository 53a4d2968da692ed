/*
 * Drives a bank-to-securities transfer-in screen: user events arrive through onClick and
 * afterTextChanged, are screened by handleUnExpectedInnerData, and handleBusiness then sends them
 * by id to validation, model requests or view updates. Every model request is given the single
 * mCommonCallback, which passes ctrl structs to the subclass's handleCtrlStructResult and text
 * structs to handleTextStructResult, then applies any pending third-party amount. Values cached
 * from ctrl replies (bank names, password-required flags, transferable money) and from typed input
 * (amount, passwords) are shared state that decides which checks run and whether the transfer
 * button is enabled. View updates made from reply paths are posted to mHandler, which runs on the
 * main looper.
 */
package com.evtanix.android.weituo.transfer.in;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import unnamed.PreferenceHelper;
import unnamed.ResponseCallback;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.StringUtils;
import unnamed.TransferInModel;
import unnamed.ITransferInPresenter;
import unnamed.TransferInPresenter;
import unnamed.TransferInView;
import unnamed.AccountManager;
import unnamed.WeituoAccount2;
import unnamed.CbasTracker;

/**
 * 转账类presenter抽象类
 */
public abstract class CommonTransferInPresenter implements TransferInPresenter, ITransferInPresenter{

    /* 重置转账按钮的消息 */
    public static final int HANDLER_RESET_TRANSFER_BUTTON = 1;
    /* 匹配可转资金的正则 */
    public static final String PATTER_YINZHENG_ZIJIN = "\\n(.+)\\n";
    /* TIPID 银证转账确认 */
    public static final int BANK_2_STOCK_CONFIRM_TIPID = 3014;
    /**
     * Either confirm tip id sends the reply to showTransferConfirmAlert instead of a plain alert.
     */
    public static final int BANK_2_STOCK_MULTI_CONFIRM_TIPID = 3045;
    /**
     * Either success tip id clears the inputs through resetData and makes showAlert tag the dialog
     * with msgId 5, the same id handleBusiness routes to handleTransferSuccessEvent.
     */
    public static final int BANK_2_STOCK_SUCC_TIPID = 3010;
    public static final int BANK_2_STOCK_MULTI_SUCC_TIPID = 3004;

    public TransferInView mView;
    public TransferInModel mModel;
    /* TextStruct, CtrlStruct调用 */
    public ResponseCallback mCommonCallback;
    /**
     * Source of every caption, message and button text used in alerts here.
     */
    public Resources mResouces;

    /**
     * Bank names split from a ctrl reply by the subclass; while this is null or empty,
     * handleUnExpectedInnerData rejects every click id outside its allowed set.
     */
    public String[] mBankNames;
    /**
     * Last bank content seen, so a reply with unchanged content does not rebuild mBankNames.
     */
    public String mOldContent;
    /**
     * Index sent with transfer and balance-query requests; getBankName falls back to index 0 when
     * it is out of range.
     */
    public int mBankIndex = 0;
    //银证转账是否需要输入银行密码
    public boolean mNeedBankPwd = true;
    //查询时，是否需要输入输入银行密码
    public boolean mQueryNeedBankPwd = false;
    //是否需要输入资金密码
    public  boolean mNeedCapitalPwd = false;
    //查询时，是否需要输入资金密码
    public boolean mQueryNeedCapitalPwd = true;
    /**
     * Filled from the ctrl reply by the subclass and written to view key 8 when the all-money
     * action (id 16) is clicked; stays empty until then.
     */
    public String mTransferableMoney = "";
    /**
     * Set when the first-help dialog's id 14 action is clicked.
     */
    public boolean mHasClickFirstTip = false;
    /* 存储界面上输入的值 */
    public String mTransferMoney = null;
    public String mBankPwd = null;
    public String mCapitalPwd = null;
    //第三方跳转进来时输入的转账金额
    public String mTransferMoneyFromThird = null;

    /**
     * Bound to the main looper so posted runnables touch the view on the UI thread; message
     * HANDLER_RESET_TRANSFER_BUTTON re-evaluates the button after the delay set in
     * handleTransferEvent.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_RESET_TRANSFER_BUTTON) {
                // Recomputes from the cached inputs instead of just enabling, so the button stays
                // disabled if a required field was emptied meanwhile.
                changeTransferButtonClickableStatus();
            }
        };
    };

    /**
     *
     * @param view：默认view
     * @param resources：文案资源
     */
    public CommonTransferInPresenter(TransferInView view, Resources resources) {
        mView = view;
        mResouces = resources;
        mModel = getITransferInModel();
        // One callback shared by every request made through mModel, so all replies pass through
        // the same routing.
        mCommonCallback = new ResponseCallback() {
            @Override
            public void onReceive(StuffBaseStruct baseStruct) {
                // Struct types other than ctrl and text are ignored here, but the pending
                // third-party amount is still applied after every reply.
                if (baseStruct instanceof StuffCtrlStruct) {
                    handleCtrlStructResult((StuffCtrlStruct)baseStruct);
                } else if (baseStruct instanceof StuffTextStruct) {
                    handleTextStructResult((StuffTextStruct)baseStruct);
                }
                //处理银证转账的其他调转过来的业务
                handleThirdJumpEvent();
            }
        };
    }

    /**
     * 获取转账的model
     * @return
     */
    public abstract TransferInModel getITransferInModel();

    /**
     * 是否需要显示转账的帮助信息提示框
     * @return
     */
    public abstract boolean needShowTransferInAlertDialog ();

    private void sendCancelFirstTipDialogCBAS () {}

    /**
     * 处理银证转账ctrl数据
     */
    public abstract void handleCtrlStructResult(StuffCtrlStruct ctrlStruct);

    /**
     * 处理银证转账文本
     * @param textStruct：文本
     */
    private void handleTextStructResult(StuffTextStruct textStruct) {

        // Confirm tips get a two-button confirm dialog; every other tip gets a single OK alert
        // carrying its id.
        if (textStruct.getId() == BANK_2_STOCK_CONFIRM_TIPID || textStruct.getId() == BANK_2_STOCK_MULTI_CONFIRM_TIPID) {//银证转账确认
            showTransferConfirmAlert(textStruct);
        } else {
            final int tipId = textStruct.getId();
            if (tipId == BANK_2_STOCK_SUCC_TIPID || tipId == BANK_2_STOCK_MULTI_SUCC_TIPID) {
                // Inputs are cleared before the success alert is shown.
                resetData();
            }
            showAlert(textStruct.getCaption(), textStruct.getContent(), mResouces.getString(R.string.button_ok), null, tipId);
        }
    }

    /**
     * 银行转平台成功
     */
    public abstract void handleTransferSuccessEvent ();

    /**
     * Empties view keys 2, 8 and 3 and sets key 11 visible and key 10 hidden; the maps are built
     * here and handed to the view inside a posted runnable, so this can run from reply callbacks
     * and from onBackground.
     */
    private void resetData() {

        final Map<Integer, String> viewData = new HashMap<Integer, String>();
        viewData.put(2, "");
        viewData.put(8, "");
        viewData.put(3, "");
        final Map<Integer, Boolean> visibilityData = new HashMap<Integer, Boolean>();
        visibilityData.put(11, true);
        visibilityData.put(10, false);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mView.setViewData(viewData);
                mView.setViewVisibility(visibilityData);
            }
        });
    }

    /**
     * 当从第三方跳转过来后，处理逻辑
     */
    private void handleThirdJumpEvent() {
        // 如果有第三方输入的钱数，那么设置到界面中
        if (mTransferMoneyFromThird != null) {
            final Map<Integer, String> dataMap = new HashMap<Integer, String>();
            // Pattern #0.00 gives two decimal places, so an incoming amount of 100 appears as
            // 100.00.
            DecimalFormat df = new com.evtanix.lib.text.DecimalFormat("#0.00");

            dataMap.put(8, df.format(Double.valueOf(mTransferMoneyFromThird)));
            // 后续线程操作View，需post操作
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mView.setViewData(dataMap);
                    // Re-evaluates the button from the cached inputs after the amount is placed in
                    // view key 8.
                    changeTransferButtonClickableStatus();
                }
            });
            // Cleared so the third-party amount is applied once, on the first reply after
            // parseRuntimeParam, not on later replies.
            mTransferMoneyFromThird = null;
        }
    }

    /**
     * 点击转账事件处理逻辑
     * @param cacheDatas
     */
    private void handleTransferEvent(Map<Integer, Object> cacheDatas) {
        //隐藏软键盘
        mView.hideSoftKeyboard();

        // A null map means nothing to validate; only the keyboard is hidden.
        if (cacheDatas == null) {
            return;
        }

        String transferMoney = "";
        String bankPwd = "";
        String capitalPwd = "";
        // Each field is checked only when its key is present, so a map that leaves out a key skips
        // that check and sends an empty string for it; key 1 is the amount, 2 the bank password, 3
        // the capital password.
        if (cacheDatas.containsKey(1)) {
            transferMoney = cacheDatas.get(1).toString();

            //check transfer money
            if (TextUtils.isEmpty(transferMoney)) {
                showAlert(mResouces.getString(R.string.wt_transfer_money));
                return;
            }
        }

        if (cacheDatas.containsKey(2)) {
            bankPwd = cacheDatas.get(2).toString();

            // check bank password
            if (TextUtils.isEmpty(bankPwd)) {
                showAlert(mResouces.getString(R.string.wt_bank_password));
                return;
            }
        }

        if (cacheDatas.containsKey(3)) {
            capitalPwd = cacheDatas.get(3).toString();

            // check capital password
            if (TextUtils.isEmpty(capitalPwd)) {
                showAlert(mResouces.getString(R.string.wt_zijin_password));
                return;
            }
        }

        // The button is disabled before sending to block repeat submits; it comes back through the
        // delayed message after 5000 ms unless a confirm reply removes that message first.
        mView.setTransferButtonClickable(false);
        // Argument order bankPwd, capitalPwd, money, index matches the args[0] to args[3] layout
        // the model's requestTransferIn formats.
        mModel.requestTransferIn(mCommonCallback, bankPwd, capitalPwd, transferMoney, mBankIndex);

        //延迟重置 按钮
        mHandler.sendEmptyMessageDelayed(HANDLER_RESET_TRANSFER_BUTTON, 5000);
    }

    /**
     * 确认转账的处理逻辑
     */
    private void handleConfirmTransferEvent() {
        // After confirming, init data is requested again at once so the ctrl fields refresh, and
        // account 0's cached WTZC data is marked invalid.
        mModel.confirmTransferIn(mCommonCallback);
        mModel.getTransferInInitDataImmediately(mCommonCallback);
        // 转账后缓存的资金数据置为失效
        WeituoAccount2 currentAC = AccountManager.getAccount(0);
        if (currentAC != null && currentAC.getDataCacheManager() != null) {
            currentAC.getDataCacheManager().setWTZCDataInvalidate();
        }
    }

    /**
     * 选择银行
     */
    private void changeSelectedBank(Map<Integer, Object> cacheDatas) {
        if (cacheDatas == null) {
            return;
        }
        // Key 4 holds the chosen index as text; visibility of keys 11 and 10 is reset only when
        // the index actually changes.
        int newSelectedIndex = Integer.parseInt(cacheDatas.get(4).toString());
        if (mBankIndex != newSelectedIndex) {
            //set visibility for fields
            mBankIndex = newSelectedIndex;
            final Map<Integer, Boolean> visibilityData = new HashMap<Integer, Boolean>();
            visibilityData.put(11, true);
            visibilityData.put(10, false);
            mView.setViewVisibility(visibilityData);
        }
    }

    /**
     * 查询银行余额
     * @param cacheData
     */
    private void handleRequestBankZJEvent(Map<Integer, Object> cacheData) {
        if (cacheData == null) {
            return;
        }
        String bankPwd = cacheData.get(2).toString();
        String capitalPwd = cacheData.get(3).toString();
        // check capital password
        if (mQueryNeedCapitalPwd && TextUtils.isEmpty(capitalPwd)) {
            showAlert(mResouces.getString(R.string.wt_zijin_password));
            return;
        }
        // check bank password
        if (mQueryNeedBankPwd && TextUtils.isEmpty(bankPwd)) {
            showAlert(mResouces.getString(R.string.wt_bank_password));
            return;
        }

        requestBankZJ(bankPwd, capitalPwd);
    }

    private void requestBankZJ(String bankPwd, String capitalPwd) {
        mModel.queryBankMoney(mCommonCallback, bankPwd, capitalPwd, mBankIndex);
    }

    /**
     * 点击查询银行余额前处理
     */
    private void handleClickQueryBankBalanceEvent() {
        mView.hideSoftKeyboard();
        // When neither password is required the query is sent straight away with empty strings;
        // otherwise the view receives both flags to show a password dialog.
        if (!mQueryNeedBankPwd && !mQueryNeedCapitalPwd) {
            requestBankZJ("","");
        } else {
            mView.setQueryBankBalanceDialogData(mQueryNeedBankPwd, mQueryNeedCapitalPwd);
        }
    }

    /**
     * 显示帮助文档
     * @param isfirst
     */
    private void gotoHelpFrame(boolean isfirst) {
        // With a current id of x, the first-time path opens key x.jiaocheng.ok and the normal path
        // x.help.
        String caption = CbasTracker.getCurrentCbasId();
        String cbasKey = "";
        if (isfirst) {
            cbasKey = caption + ".jiaocheng.ok";
        } else {
            cbasKey = caption + ".help";
        }
        mView.showKeFuHelpDialog(cbasKey);
    }

    /**
     * 全部按钮被点击时，填入可转金额
     */
    private void handleClickAllMoneyEvent() {
        final Map<Integer, String> cacheData = new HashMap<Integer, String>();
        cacheData.put(8, mTransferableMoney);
        mView.setViewData(cacheData);
    }

    /**
     * Enabled when the amount is non-empty and each password is either not required or non-empty;
     * for example mNeedBankPwd true with an empty mBankPwd gives isNeedBankPwd 0 and a disabled
     * button, while mNeedBankPwd false lets an empty bank password pass.
     */
    private void changeTransferButtonClickableStatus() {


        boolean isEnable = false;
        int isNeedBankPwd = 0;
        if (mNeedBankPwd && TextUtils.isEmpty(mBankPwd)) {
            isNeedBankPwd = 0;
        } else {
            isNeedBankPwd = 1;
        }
        int isNeedCapitalPwd = 0;
        if (mNeedCapitalPwd && TextUtils.isEmpty(mCapitalPwd)) {
            isNeedCapitalPwd = 0;
        } else {
            isNeedCapitalPwd = 1;
        }
        isEnable = !TextUtils.isEmpty(mTransferMoney)
                && isNeedBankPwd != 0
                && isNeedCapitalPwd != 0;
        mView.setTransferButtonClickable(isEnable);
    }

    /**
     * False is returned to indicate that the data from inner model is invalid
     * @param type
     * @return
     */
    private boolean handleUnExpectedInnerData(int type) {
        // Ids 0, 9, 14, 15 and 17 pass without any bank list; every other id needs a non-empty
        // mBankNames, otherwise a no-bank alert is shown and the event is dropped.
        if (type == 0
                || type == 9
                || type == 14
                || type == 15
                || type == 17) {
            return true;
        }

        if ((mBankNames == null)
                || (mBankNames.length <= 0)) {
            showAlert(mResouces.getString(R.string.transfer_no_bank_info));
            return false;
        }

        return true;
    }

    private void handleBusiness (int type, Map<Integer, Object> cacheDatas) {
        // Ids not listed, such as 0, do nothing.
        switch (type) {
            case 1:
                mView.setBanksPopwindowData(mBankNames);
                break;
            case 2:
                handleTransferEvent(cacheDatas);
                break;
            case 3:
                handleConfirmTransferEvent();
                break;
            case 8:
                changeSelectedBank(cacheDatas);
                break;
            case 7:
                handleRequestBankZJEvent(cacheDatas);
                break;
            case 6:
                handleClickQueryBankBalanceEvent();
                break;
            case 5:
                handleTransferSuccessEvent();
                break;
            case 16:
                handleClickAllMoneyEvent();
                break;
            case 9:
                gotoHelpFrame(false);
                break;
            case 14:
                mHasClickFirstTip = true;
                gotoHelpFrame(true);
                break;
            case 15:
                sendCancelFirstTipDialogCBAS();
                break;
            case 17:
                changeTransferButtonClickableStatus();
                break;
        }
    }

    /**
     * Single-button alert with the default caption and recall id 0, so it never triggers the
     * success path.
     */
    private void showAlert(String message) {
        showAlert(mResouces.getString(com.evtanix.qrcodelib.R.string.revise_notice),
                message,
                mResouces.getString(R.string.button_ok),
                null,
                0);
    }

    private void showAlert(String caption, String message, String ok, String cancel, int recallId) {
        // An empty message shows nothing and an empty caption is replaced by the default one; only
        // the success tip ids turn into msgId 5, while every other id gives 0.
        if (!TextUtils.isEmpty(message)) {
            final String finalCaption = TextUtils.isEmpty(caption) ? mResouces.getString(com.evtanix.qrcodelib.R.string.revise_notice) : caption;
            final String finalMessage = message;
            final String finalOk = ok;
            final String finalCancel = cancel;
            int msgId=0;
                if(recallId == BANK_2_STOCK_SUCC_TIPID ||recallId == BANK_2_STOCK_MULTI_SUCC_TIPID) {
                    msgId=5;
                }

                final int finalMsgId = msgId;
                mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mView.setAlertDialogData(finalCaption, finalMessage, finalOk, finalCancel, finalMsgId, 0);
                }
            });
        }
    }

    /**
     * The dialog uses a fixed title, the server's content, OK and Cancel, and msgId 3, the id
     * handleBusiness maps to handleConfirmTransferEvent.
     */
    private void showTransferConfirmAlert(StuffTextStruct textStruct) {
        if (textStruct != null) {
            String cancel = mResouces.getString(R.string.button_cancel);
            String ok = mResouces.getString(R.string.button_ok);
            final String caption = mResouces.getString(R.string.bank2stock_confirm_title);
            final String message = textStruct.getContent();
            final String finalOk = ok;
            final String finalCancel = cancel;

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mView.setAlertDialogData(caption, message, finalOk, finalCancel, 3, 0);
                }
            });
            // Removing the pending reset keeps the transfer button disabled while the confirm
            // dialog is up.
            mHandler.removeMessages(HANDLER_RESET_TRANSFER_BUTTON);
        }
    }

    /**
     * A transferMoney extra is saved for handleThirdJumpEvent to apply after the next reply; a
     * StuffTextStruct value is shown as an alert with its own id, so success ids still get msgId
     * 5.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        Object param = null;
        if (runtimeParam != null) {
            //这里对应switchPage 传递的参 StuffTextStruct
            param = runtimeParam.getValue();
            //第三方跳转时，转帐金额保存在跳转入参中
            if (runtimeParam.getExtraValue("transferMoney") != null) {
                Object obj = runtimeParam.getExtraValue("transferMoney");
                if (StringUtils.isValid((String) obj)) {
                    mTransferMoneyFromThird = (String) obj;
                }
            }
        }
        if (param != null && param instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) param;
            showAlert(textStruct.getCaption(), textStruct.getContent(), mResouces.getString(R.string.button_ok), null, textStruct.getId());
        }
    }

    /**
     * 请求转账初始化数据
     */
    @Override
    public void request() {
        // Replies come back through mCommonCallback, which fills bank and password state via
        // handleCtrlStructResult.
        mModel.getTransferInInitData(mCommonCallback);
    }

    /**
     * 切到后台时重置界面数据
     */
    @Override
    public void onBackground() {
        // Going to the background clears the amount and password fields.
        resetData();
    }

    @Override
    public void onRemove() {
        mModel.onRemove();
    }

    @Override
    public void afterTextChanged(int id, Editable editable) {
        // Ids 10, 11 and 12 update the cached amount, bank password and capital password; whatever
        // the id, the button is re-evaluated.
        switch (id) {
            case 10:
                mTransferMoney = editable.toString();
                break;
            case 11:
                mBankPwd = editable.toString();
                break;
            case 12:
                mCapitalPwd = editable.toString();
                break;
            default:
                break;
        }

        changeTransferButtonClickableStatus();
    }

    /**
     * The help dialog uses 14 and 15 as its two action ids, which handleUnExpectedInnerData lets
     * through without a bank list.
     */
    @Override
    public void onForeground() {
        //初始化软键盘
        mView.initSoftKeyboard();
        //当需要显示银证转账弹窗时，显示dialog
        if (needShowTransferInAlertDialog()) {
            //转账-第一次弹出帮助提示
            mView.setAlertDialogData(mResouces.getString(R.string.wt_transfer_first_help_dialog_title),
                    mResouces.getString(R.string.wt_transfer_first_help_dialog_content),
                    mResouces.getString(R.string.wt_transfer_first_help_dialog_button),
                    null,
                    14,
                    15);
        }
        // For account 0, stores false under a key built from the account's ZJZH in the
        // sp_weituo_transfer preferences.
        WeituoAccount2 ac = AccountManager.getAccount(0);
        if (ac != null) {
            String userTipKey = "weituo_transfer_in_tip_" + ac.getZJZH();
            //向sp中存值：false
            PreferenceHelper.putBoolean(HexinApplication.getHxApplication(), "sp_weituo_transfer", userTipKey, false);
        }
    }

    @Override
    public void onClick(View view, int id, Map<Integer, Object> cacheDatas) {
        // Events failing the bank-list check are dropped before dispatch.
        if (handleUnExpectedInnerData(id)) {
            handleBusiness(id, cacheDatas);
        }
    }

    /**
     * Example: names {A, B} with index 5 return A, index 1 returns B, and a null or empty list
     * returns an empty string.
     */
    public String getBankName() {
        if (mBankNames != null && mBankNames.length > 0) {
            if ((mBankIndex < mBankNames.length) && (mBankIndex >= 0)) {
                return mBankNames[mBankIndex];
            }
            return mBankNames[0];
        }
        return "";
    }
}
