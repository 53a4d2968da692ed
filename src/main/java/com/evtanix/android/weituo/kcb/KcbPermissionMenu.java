/*
 * Shows a menu of permission entries and gates the item whose frameId is 3232 on data pulled from
 * the middleware. request asks for the account list, and replies come back through receive.
 * receive wraps each struct in a Message and hands it straight to DataHandler.handleMessage, so
 * handling runs on the thread that delivered the data. Control data fills the flags, tip texts and
 * mAccountList and enables clicks, while text data shows its content and disables clicks.
 * onItemClick then checks those fields in a fixed order before letting the base menu open the
 * item, and every prompt goes through showDialog, which posts to the view's UI thread.
 */
package com.evtanix.android.weituo.kcb;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.NumberParser;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 开通信息查询
 */
public class KcbPermissionMenu extends MenuListViewWeituo implements DataReceiver {
    /**
     * Keys passed to getCtrlContent in handleCtrlData; each value comes back as a string and
     * numeric ones are parsed there.
     */
    public static final int DATA_ID_ACCOUNT = 36011;          //账号列表
    public static final int DATA_ID_NEED_JUDGE_CLASS = 36012;   //大户类型判断标志
    public static final int DATA_ID_USER_CLASS = 36013;       //投资者类型
    public static final int DATA_ID_CANNOT_OPEN_TIPS = 36014; //不满足开通条件的提示
    public static final int DATA_ID_OPENED_TIPS = 36015;      //已开通条件的提示
    public static final int DATA_ID_NO_OPEN_TIPS = 36016;     //未开通条件的提示
    public static final int DATA_ID_ASSET_EXCEPTION = 36017;  //资产异常标志
    public static final int DATA_ID_ASSET_EXCEPTION_TIPS = 36018; //资产异常提示

    /**
     * Request ids; of these, only REQUEST_ID_ACCOUNT_LIST is sent in this class, by request.
     */
    public static final int REQUEST_ID_ACCOUNT_LIST = 21661; //帐户列表
    public static final int REQUEST_ID_QUERY_KCB_OPEN_INFO = 21662;//科创板开通信息查询
    public static final int REQUEST_ID_CONFIRM = 21663;

    /**
     * Actions for canGoOn: ACTION_OPEN needs an account with openState 0, and ACTION_CANCEL needs
     * one with openState 1.
     */
    public static final int ACTION_CANCEL = 0;
    public static final int ACTION_OPEN = 1;

    /**
     * Message.what codes that route a received struct to its handler method in DataHandler.
     */
    public static final int HANDLE_TABLE_DATA = 1;
    public static final int HANDLE_CTRL_DATA = 2;
    public static final int HANDLE_TEXT_DATA = 3;

    /**
     * Filled by handleCtrlData with default 0; a value of 1 together with mAccountClass 1 blocks
     * the 3232 item and shows mBigUserTips.
     */
    public int mJudgeFlag;
    public int mAccountClass;
    public String mBigUserTips;
    public String mOpendTips;
    public String mNoOpendTips;
    public String mExceptionAssetTips;
    /**
     * Parsed with default 1, so a missing or non-numeric value counts as no exception; only 0 plus
     * non-empty mExceptionAssetTips blocks the item.
     */
    public int mExceptionAssetFlag;
    /**
     * Cleared and refilled in place by parseAccounts on every control reply; canGoOn reads it.
     */
    public List<KcbAccount> mAccountList = new ArrayList<KcbPermissionMenu.KcbAccount>();
    public DataHandler mDataHandler;

    /**
     * Starts false, so items do nothing until control data arrives; handleCtrlData sets it true
     * and handleTextData sets it back to false.
     */
    public boolean isClickable;

    public KcbPermissionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Created here rather than in the constructor, so receive must not run before inflation
        // finishes.
        mDataHandler = new DataHandler();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
        MenuItemData menuItemData = (MenuItemData) parent.getItemAtPosition(position);
        // Only the 3232 item is gated. Checks run in this order, and the first that fails shows
        // its dialog and stops: asset exception, then the big-user block, then whether any account
        // is still unopened. Passing all of them still requires isClickable below.
        if (menuItemData.frameId == 3232) {
            if (mExceptionAssetFlag == 0 && !TextUtils.isEmpty(mExceptionAssetTips)) {
                showDialog(mExceptionAssetTips);
                return;
            }
            if (mJudgeFlag == 1 && mAccountClass == 1) {
                showDialog(mBigUserTips);
                return;
            }
            if (!canGoOn(ACTION_OPEN)) {
                return;
            }
        }
        if (!isClickable) {
            return;
        }
        super.onItemClick(parent, arg1, position, arg3);
    }

    /**
     * Returns true as soon as one account is in the state the action can change; otherwise it
     * shows the matching tip. Example: accounts A*1 and B*0 with ACTION_OPEN return true at B;
     * with only A*1 it shows mOpendTips and returns false. An empty or null list returns false
     * without any dialog.
     */
    private boolean canGoOn(int action) {
        if (mAccountList == null || mAccountList.size() == 0) {
            return false;
        }
        for (int i = 0; i < mAccountList.size(); i++) {
            KcbAccount account = mAccountList.get(i);
            if (action == ACTION_OPEN && account.openState == 0) {
                return true;
            }
            if (action == ACTION_CANCEL && account.openState == 1) {
                return true;
            }
        }
        showDialog(action == ACTION_OPEN ? mOpendTips : mNoOpendTips);
        return false;
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Each branch calls handleMessage directly rather than sending the Message, so the struct
        // is processed synchronously on the calling thread.
        if (stuffBaseStruct instanceof StuffTableStruct) {
            StuffTableStruct table = (StuffTableStruct) stuffBaseStruct;
            Message msg = Message.obtain();
            msg.obj = table;
            msg.what = HANDLE_TABLE_DATA;
            mDataHandler.handleMessage(msg);
        } else if (stuffBaseStruct instanceof StuffCtrlStruct) {
            StuffCtrlStruct ctrl = (StuffCtrlStruct) stuffBaseStruct;
            Message msg = Message.obtain();
            msg.obj = ctrl;
            msg.what = HANDLE_CTRL_DATA;
            mDataHandler.handleMessage(msg);
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct textStuff = (StuffTextStruct) stuffBaseStruct;
            Message msg = Message.obtain();
            msg.obj = textStuff;
            msg.what = HANDLE_TEXT_DATA;
            mDataHandler.handleMessage(msg);
        }
    }

    /**
     * Asks for the account list under frame 3231, tagged with the id InstanceRegistry holds for
     * this view.
     */
    @Override
    public void request() {
        //查询帐号信息列表
        MiddlewareProxy.request(3231, REQUEST_ID_ACCOUNT_LIST,
                InstanceRegistry.getInstanceIdQuietly(this), "");
    }

    public class DataHandler extends Handler {
        private DataHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_CTRL_DATA:
                    Object ctrlObj = msg.obj;
                    if (ctrlObj instanceof StuffCtrlStruct) {
                        StuffCtrlStruct ctrl = (StuffCtrlStruct) ctrlObj;
                        handleCtrlData(ctrl);
                    }
                    break;
                case HANDLE_TABLE_DATA:
                    Object tableObj = msg.obj;
                    if (tableObj instanceof StuffTableStruct) {
                        StuffTableStruct stuffTableStruct = (StuffTableStruct) tableObj;
                        handleTableData(stuffTableStruct);
                    }
                    break;
                case HANDLE_TEXT_DATA:
                    Object textObj = msg.obj;
                    if (textObj instanceof StuffTextStruct) {
                        StuffTextStruct textStruct = (StuffTextStruct) textObj;
                        handleTextData(textStruct);
                    }
                    break;
            }
        }
    }

    private void handleTableData(StuffTableStruct table) {

    }

    /**
     * Shows the text content, then disables item clicks until new control data sets isClickable
     * again.
     */
    private void handleTextData(StuffTextStruct textStruct) {
        if (textStruct == null) {
            return;
        }
        String content = textStruct.getContent();
        showDialog(content);
        isClickable = false;
    }

    /**
     * Reads every field from one control struct. Numeric fields that fail to parse fall back to 0,
     * except the asset-exception flag, which falls back to 1. The account list is parsed last, and
     * clicks are enabled only after all fields are set.
     */
    private void handleCtrlData(StuffCtrlStruct stuffCtrlStruct) {
        if (null == stuffCtrlStruct) return;
        String judgeClass = stuffCtrlStruct.getCtrlContent(DATA_ID_NEED_JUDGE_CLASS);
        mJudgeFlag = NumberParser.parseInt(judgeClass, 0);
        String accountClass = stuffCtrlStruct.getCtrlContent(DATA_ID_USER_CLASS);
        mAccountClass = NumberParser.parseInt(accountClass, 0);
        mBigUserTips = stuffCtrlStruct.getCtrlContent(DATA_ID_CANNOT_OPEN_TIPS);
        mOpendTips = stuffCtrlStruct.getCtrlContent(DATA_ID_OPENED_TIPS);
        mNoOpendTips = stuffCtrlStruct.getCtrlContent(DATA_ID_NO_OPEN_TIPS);
        String strExceptionFlag = stuffCtrlStruct.getCtrlContent(DATA_ID_ASSET_EXCEPTION);
        mExceptionAssetFlag = NumberParser.parseInt(strExceptionFlag, 1);
        mExceptionAssetTips = stuffCtrlStruct.getCtrlContent(DATA_ID_ASSET_EXCEPTION_TIPS);
        String accountsStr = stuffCtrlStruct.getCtrlContent(DATA_ID_ACCOUNT);
        parseAccounts(accountsStr);

        isClickable = true;
    }

    /**
     * Splits entries on '|' and each entry on '*' into name and state. Example: "A*1|B*0" gives A
     * with state 1 and B with state 0; an entry without '*' is skipped, and a non-numeric state
     * becomes 0. The list is cleared first, so a null string leaves it empty.
     */
    private List<KcbAccount> parseAccounts(String acountStr) {
        mAccountList.clear();
        if (acountStr == null) return null;
        String[] accStrs = acountStr.split("\\|");
        for (int i = 0; i < accStrs.length; i++) {
            String[] temp = accStrs[i].split("\\*");
            if (temp.length > 1) {
                KcbAccount kcbAccount = new KcbAccount();
                kcbAccount.accountName = temp[0];
                kcbAccount.openState = NumberParser.parseInt(temp[1], 0);
                mAccountList.add(kcbAccount);
            }
        }
        return mAccountList;
    }

    @Override
    public void onRemove() {
        InstanceRegistry.removeInstance(this);
        mDataHandler.removeCallbacks(null);
    }

    public class KcbAccount {
        public String accountName; //帐户
        public int openState; //开通状态   0：未开通   1：已开通
    }

    /**
     * Safe to call from any thread because the dialog is built inside post, on the view's UI
     * thread. Empty or null content shows nothing, so tips that were never set are silently
     * skipped.
     */
    public void showDialog(final String content) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(content)) return;
                final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), getResources().getString(R.string.dialog_alert_title), content, getResources().getString(R.string.label_ok_key));
                dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
}
