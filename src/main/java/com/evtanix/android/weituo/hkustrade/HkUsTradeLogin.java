/*
 * Drives the Hong Kong and US stock account login page. initView looks up the views and registers
 * this object as their click and touch listener. parseRuntimeParam records how the page was
 * opened: the add-broker variant, arrival from account opening, or a reply struct. On each
 * onForeground the page rethemes, rebuilds the keyboard and picks a broker. A broker is applied
 * through setSelectYYBInfo or initKaihuAccountInfo, then updateReferenceCtrl shows the password
 * rows named by its dtkltype and setAccountByYYBChange fills stored accounts. Login goes through
 * checkLoginPrameter and loginThs, replies arrive in receive, and saveState stores the entered
 * account; mUIType, mFromGmgKaihu, mToBeAddYYBInfo and mCurrentAccount carry state between these
 * steps.
 */
package com.evtanix.android.weituo.hkustrade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.HXSwitchButton;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.WeituoNaviStatusControl;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.JumpAppView;
import com.evtanix.android.weituo.yyb.AccountHK;
import com.evtanix.android.weituo.yyb.AccountUS;
import com.evtanix.android.weituo.yyb.SelectAccountHelper;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.weituo.yyb.WeituoSwitchAccountManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.KeyboardUtils;
import com.evtanix.middleware.JumpToSupportThirdqsControl;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.WeituoYYBInfo;
import unnamed.AccountTypeUtils;
import unnamed.RuntimeDataManager;
import unnamed.WeituoLoginInfo;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ThemeChangeListener2;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.BrokerAccountHelper;
import unnamed.WeituoAccount2;
import unnamed.CbasTracker;
import unnamed.StuffBaseStruct;

/**
 * 港美股账户登录界面
 */
public class HkUsTradeLogin extends AbstractWeituoLogin implements Component, DataReceiver,
        ComponentContainer, View.OnClickListener, View.OnTouchListener, ThemeChangeListener2, TextWatcher,
        HexinSpinnerExpandView.SpinnerItemListener, HexinSpinnerExpandView.SpinnerDismissListener,
        PopupWindow.OnDismissListener {
    /**
     * DEFAULT and ADD_PAGE are used both as mUIType values and as UIHandler message codes. As
     * messages, 0 applies msg.obj as a dtkltype and 1 clears all four input fields.
     */
    public static final int DEFAULT = 0;
    public static final int ADD_PAGE = 1;
    /**
     * Passed as the second argument to createNaviMenu when getTitleStruct builds the title for the
     * default flow.
     */
    public static final int SHOUYE = 0;
    /**
     * Broker qsid values compared against the selected broker. JW_QS picks its own account hint
     * and a reset-password URL, while RJ_QS only picks a reset-password URL.
     */
    public static final String RJ_QS = "90001";
    public static final String JW_QS = "90004";

    /** 港股交易的 yybfunc **/
    public static final String HK_YYBFUNC = "0010";
    /** 美股交易的 yybfunc **/
    public static final String US_YYBFUNC = "0001";

    /**
     * Values generateDWYYBInfo uses to build a fallback broker when a qsid from the
     * account-opening bundle is not among the preset brokers.
     */
    public static final String DW_YYB_NAME = "嘉维证券-美股";
    public static final String DW_WT_ID = "3184";
    public static final String DW_SUPPORT_TYPE = "0";

    /**
     * Bundle keys read in parseRuntimeParam when the runtime value type is 58.
     */
    public static final String ACCOUNT_ID_PARAM = "account";
    public static final String QSID_PARAM = "qsid";
    public static final String CT_QS = "90002";
    /**
     * Shown by updateQuickTradeTipsView only when JumpToSupportThirdqsControl reports a pending
     * stock and the current page id is not 2925.
     */
    public TextView mQuickTradeTipsView;

    /**
     * 选择帐户 布局
     */
    public RelativeLayout mSelectRelalayout;
    /**
     * 选择帐户 联动 箭头
     */
    public ImageView mSelectImgView;

    /** 券商Logo标识 **/
    public ImageView mQsIconImage;

    /** 券商名称标识 **/
    public TextView mTextYYB;

    /**
     * Tapping the broker row opens the broker popup. The same row anchors that popup and sets its
     * width.
     */
    public LinearLayout mLayoutYYB;

    /** 券商下拉箭头 **/
    public ImageView mImageArrowYYB;

    /** 当前选中的券商信息 **/
    public WeituoYYBInfo mSelectYYbInfo;

    /** 资金账号输入框 **/
    public EditText mEditAccount;

    /** 保存通讯密码开关 **/
    public HXSwitchButton mSwitchBtnComPassword;

    /** 通讯密码输入框 **/
    public EditText mEditComPassword;

    /**
     * A tap on this button, or the keyboard action on the last visible password field, reaches
     * clickEvent. clickEvent calls loginThs only when user info exists and isNeedLogin returns
     * false.
     */
    public Button mBtnLogin;

    /** 页面初始化分支标识，0为首页，1为加号添加券商页 **/
    public int mUIType = DEFAULT;

    /** 加号页面要添加的券商信息 **/
    public WeituoYYBInfo mToBeAddYYBInfo;

    /**
     * Visible only when the broker's dtkltype parses to 3. hideDynamicPwd clears it whenever the
     * row is hidden.
     */
    public EditText mEditDynamicPassword;

    /**
     * Shown and hidden together with the account selector by setSelectAccountViewVisibility.
     */
    public View mVerticalLine;

    /**
     * afterTextChanged shows this link only for a qsid that BrokerAccountHelper supports. A tap
     * opens the help bottom dialog.
     */
    public TextView mIssueTextView;

    /**
     * The first child's bottom edge is stretched while the soft keyboard is up, so the fields can
     * be scrolled above the keyboard.
     */
    public ScrollView mScrollView;

    /**
     * Created lazily in initSoftKeyboard and dropped in onRemove.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    // 第一次进入是否是从开户进入
    public boolean mFromGmgKaihu = false;
    // 自选择账户控件
    public SelectAccountHelper mSelectAccountHelper;

    /**
     * Content of whichever popup was opened last. Both the broker and account popups write here,
     * and onDismiss clears the list data and nulls the field.
     */
    public HexinSpinnerExpandView hexinSpinnerExpandView;

    /**
     * Holds only the most recently opened popup. closePopupWindow and onItemClick dismiss that
     * one.
     */
    public PopupWindow popupWindow;

    /**
     * Account numbers of the applied broker, in the same order as the account popup list, so an
     * item position indexes straight into it. A broker with no stored accounts leaves the previous
     * contents in place.
     */
    public String[] accountArray = null;

    /**
     * Display names of the preset brokers. Index i matches index i of getPresetYybs, and the array
     * is rebuilt only while it is null or empty.
     */
    public String[] mStrsYYB = null;

    public HkUsTradeLogin(Context context) {
        this(context, null);
    }

    public HkUsTradeLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Chooses which visible field ends input with a Done action labelled as login. For uiType 2,
     * the trade password moves Next and the communication password becomes Done. Values other than
     * 1, 2 and 3 change nothing, so the options from the previous call stay.
     */
    private void setEditTextIMEOption(int uiType) {
        switch (uiType) {
            case 1:// 只需要交易密码
                mEditTradePassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                mEditTradePassword.setImeActionLabel("登录", EditorInfo.IME_ACTION_DONE);
                break;
            case 2:// 需要交易密码和通讯密码
                mEditTradePassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                mEditComPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                mEditComPassword.setImeActionLabel("登录", EditorInfo.IME_ACTION_DONE);
                break;
            case 3:// 需要交易密码和动态密码
                mEditTradePassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                mEditComPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                mEditDynamicPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                mEditDynamicPassword.setImeActionLabel("登录", EditorInfo.IME_ACTION_DONE);
                break;
        }
    }

    /**
     * Every field assigned here is read later by initTheme, onForeground and the handlers, so this
     * method must run before those. The broker logo view is not looked up here; initTheme assigns
     * it.
     */
    @Override
    public void initView() {
        // A Handler made with no arguments is bound to the looper of the thread running initView.
        // Messages posted through setCtrlEmpty are therefore handled on that thread.
        uiHandler = new UIHandler();
        context = getContext();
        weituoAccountManager = WeituoAccountManager.getInstance();
        mClient = this; // 所有者为this
        mScrollView = (ScrollView) findViewById(R.id.scrollViewFrame);
        // The scroll view's touch listener only hides the soft keyboard on a down event. It never
        // consumes the touch, so scrolling still works.
        mScrollView.setOnTouchListener(this);
        mBtnLogin = (Button) findViewById(R.id.weituo_btn_login);
        mBtnLogin.setOnClickListener(this);
        // Through onTouch, a down event on the login button is swallowed when handleViewGetTouch
        // returns false. In that case the click never fires.
        mBtnLogin.setOnTouchListener(this);
        mEditAccount = (EditText) findViewById(R.id.weituo_edit_account);
        mEditAccount.setOnTouchListener(this);
        mEditTradePassword = (EditText) findViewById(R.id.weituo_edit_trade_password);
        mEditTradePassword.setOnTouchListener(this);
        mEditComPassword = (EditText) findViewById(R.id.weituo_edit_com_password);
        mEditComPassword.setOnTouchListener(this);
        mSwitchBtnComPassword = (HXSwitchButton) findViewById(R.id.weituo_cb_com_password);
        mJumpAppView = (JumpAppView) findViewById(R.id.jump_view);
        // 券商选择控件
        mLayoutYYB = (LinearLayout) findViewById(R.id.yyb_layout_wrap);
        mLayoutYYB.setOnClickListener(this);
        mLayoutYYB.setOnTouchListener(this);
        mTextYYB = (TextView) findViewById(R.id.qs_name_view);
        // Every time a broker label is written, afterTextChanged runs and re-evaluates whether the
        // help link is visible.
        mTextYYB.addTextChangedListener(this);
        mImageArrowYYB = (ImageView) findViewById(R.id.qs_arrow_image);

        // 初始化控件
        mSelectImgView = (ImageView) findViewById(R.id.weituo_select_account);
        mSelectRelalayout = (RelativeLayout) findViewById(R.id.weituo_select_account_layout);
        mSelectRelalayout.setOnClickListener(this);
        mVerticalLine = findViewById(R.id.line_vertical);
        mEditDynamicPassword = (EditText) findViewById(R.id.weituo_edit_com_dynamic_password);
        mEditDynamicPassword.setOnTouchListener(this);
        mPassShow = (ImageView) findViewById(R.id.passShow);
        mControlPassShow = (FrameLayout) findViewById(R.id.controlPassShow);
        // This click reaches clickEvent, which passes every view to the inherited handleClickEvent
        // before checking its own branches.
        mControlPassShow.setOnClickListener(this);
        // 设置默认
        setEditTextIMEOption(1);

        View txt_tip = findViewById(R.id.meigukaihu_tip);
        // Giving the tip a click listener makes it clickable, so taps on it are consumed there
        // instead of reaching views beneath it.
        txt_tip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 点击不做处理
            }
        });
        mIssueTextView = (TextView) findViewById(R.id.hkus_login_issue);
        mIssueTextView.setOnClickListener(this);
        mQuickTradeTipsView = (TextView) findViewById(R.id.quick_trade_tip_view);
    }

    /**
     * 初始化选中券商号
     */
    private void initSelectAccountInfo() {
        // Prefers the broker of the most recently used GM account. Failing that, it takes the
        // first stored GMG account whose broker has a non-empty qsid.
        WeituoAccount2 account2 = WeituoAccountManager.getInstance().pickLatelyGMAccount();
        String qsId = null;
        if (account2 != null && account2.getWeituoYYBInfo() != null) {
            qsId = account2.getWeituoYYBInfo().qsid;
        }
        else {
            // 默认展示已开户gmg
            ArrayList<WeituoAccount2> gmgAccounts = WeituoAccountManager.getInstance().getGMGAccounts();
            if (gmgAccounts != null) {
                for (WeituoAccount2 account : gmgAccounts) {
                    if (account != null && account.getWeituoYYBInfo() != null
                            && !TextUtils.isEmpty(account.getWeituoYYBInfo().qsid)) {
                        qsId = account.getWeituoYYBInfo().qsid;
                        break;
                    }
                }
            }
        }

        ArrayList<WeituoYYBInfo> allYYBList = WeituoAccountManager.getInstance()
                .getWeituoYYBInfoManager().getPresetYybs();
        // Searches the preset brokers for the found qsid. Null entries are skipped but still
        // counted. With no match, position ends equal to the list size, and setSelectYYBInfo
        // clamps it to the last entry; for example, three presets and no match give 3, which
        // becomes 2.
        if (allYYBList != null && !TextUtils.isEmpty(qsId)) {
            int position = 0;
            for (WeituoYYBInfo yybInfo : allYYBList) {
                if (yybInfo != null && TextUtils.equals(yybInfo.qsid, qsId)) {
                    break;
                }
                position++;
            }
            setSelectYYBInfo(position);
        }
        else {
            // With no account broker, the last login qsid stored in runtime data is tried next.
            // onItemClick updates that value whenever a broker is picked from the list.
            RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (mRuntimeDataManager != null
                    && !TextUtils.isEmpty(mRuntimeDataManager.getLastLoginQSId())) {
                String lastQSId = mRuntimeDataManager.getLastLoginQSId();
                if (allYYBList != null && !TextUtils.isEmpty(lastQSId)) {
                    for (WeituoYYBInfo yybInfo : allYYBList) {
                        if (yybInfo != null && TextUtils.equals(yybInfo.qsid, lastQSId)) {
                            int position = allYYBList.indexOf(yybInfo);
                            setSelectYYBInfo(position);
                            return;
                        }
                    }
                }
            }
            // Reached when there is no runtime data, no stored qsid, or no preset with that qsid,
            // so the first preset broker is used.
            setSelectYYBInfo(0);
        }
    }

    /**
     * 用开户传入的券商信息初始化界面
     */
    private boolean initKaihuAccountInfo() {
        // Applies the passed-in broker the same way setSelectYYBInfo applies a preset, except that
        // the label falls back to yybname when qsname is empty. Returns false when there is no
        // such broker, so onForeground can fall back to the normal selection.
        if (mToBeAddYYBInfo != null) {
            mSelectYYbInfo = mToBeAddYYBInfo;
            String qsName = "";
            if (TextUtils.isEmpty(mToBeAddYYBInfo.qsname)) {
                qsName = mToBeAddYYBInfo.yybname;
            }
            else {
                qsName = mToBeAddYYBInfo.qsname;
            }
            mTextYYB.setText(qsName);

            mQsIconImage.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(),
                    HexinUtils.getQSLogoResourceId(this.getContext(), mToBeAddYYBInfo.qsid)));
            // JW_QS gets its own account hint, 90005 another, and any other qsid the generic hint.
            // The same three-way choice is repeated in setSelectYYBInfo and insertAccountData.
            if (JW_QS.equals(mToBeAddYYBInfo.qsid)) {
                mEditAccount.setHint(getResources().getString(R.string.wt_login_account_for_dw));
            }
            else if ("90005".equals(mToBeAddYYBInfo.qsid)) {
                mEditAccount
                        .setHint(getResources().getString(R.string.wt_login_account_for_phone));
            }
            else {
                mEditAccount.setHint(getResources().getString(R.string.wt_login_account));
            }
            // The password rows are set from dtkltype before setAccountByYYBChange refills the
            // fields. insertAccountData inside that call may reapply them from the stored
            // account's own broker info.
            updateReferenceCtrl(mToBeAddYYBInfo.dtkltype);

            setAccountByYYBChange(mToBeAddYYBInfo);
            return true;
        }
        return false;
    }

    /**
     * 获取券商数组，提供下拉选择列表
     */
    private String[] getYYBArrs() {
        String qsname = ""; // 券商名称
        String yybname = ""; // 账户名称
        ArrayList<WeituoYYBInfo> yybInfoArr = WeituoAccountManager.getInstance()
                .getWeituoYYBInfoManager().getPresetYybs();
        int arraysize = yybInfoArr.size();
        if (arraysize > 0) {
            String[] strsYYB = new String[arraysize];
            for (int i = 0; i < arraysize; i++) {
                WeituoYYBInfo yybinfo = yybInfoArr.get(i);
                qsname = yybinfo.qsname;
                yybname = yybinfo.yybname;
                // Each label is qsname, else yybname. When both are empty the slot stays null. For
                // example, presets with qsname "X" and with only yybname "Y" give ["X", "Y"].
                if (qsname != null && qsname.length() > 0) {
                    strsYYB[i] = qsname;
                }
                else if (yybname != null && yybname.length() > 0) {
                    strsYYB[i] = yybname;
                }
            }
            return strsYYB;
        }
        // An empty result makes showWindow2SelectYYB do nothing. Both callers ask for the list
        // again on their next call while it is empty.
        return new String[0];
    }

    private void showWindow2SelectYYB() {
        // The name list is built once and kept. Later changes to the preset brokers are not picked
        // up while mStrsYYB is non-empty.
        if (mStrsYYB == null || mStrsYYB.length <= 0) {
            mStrsYYB = getYYBArrs();
        }
        if (mStrsYYB != null && mStrsYYB.length > 0) {
            // The system soft input is hidden before the focusable popup appears.
            KeyboardUtils.hideSoftInput();
            // 显示下拉列表
            hexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater.from(getContext())
                    .inflate(R.layout.component_weituo_login_yyb_list, null);
            // User code 0 marks this as the broker list. onItemClick then treats a clicked
            // position as an index into the preset brokers.
            hexinSpinnerExpandView.setAdapter(context, mStrsYYB, 0,
                    this);
            popupWindow = new PopupWindow(mLayoutYYB);
            float dimension = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
            float dimension2 = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
            // The popup is widened by the left margin on both sides and shifted left and up by the
            // margins so it frames the row. For a 600 px row and a 12 px margin, the popup is 624
            // px wide and shown at x offset -12.
            popupWindow.setWidth(mLayoutYYB.getWidth() + (int) (dimension * 2));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // An empty bitmap drawable gives the popup a background. Together with
            // setOutsideTouchable, that lets a touch outside the popup close it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
                    (Bitmap) null));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(hexinSpinnerExpandView);
            popupWindow.showAsDropDown(mLayoutYYB, -(int) dimension, -(int) dimension2);
            // The wrapper forwards to this page's onDismiss, which releases the list view when the
            // popup closes.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    HkUsTradeLogin.this.onDismiss();
                }
            });
        }

    }

    /**
     * Applies the preset broker at position. It writes the label, logo, account hint and password
     * rows, then loads that broker's stored accounts.
     */
    private void setSelectYYBInfo(int position) {
        // Fills mStrsYYB element by element from getYYBArrs when it is not yet built, keeping the
        // same indices as the preset list.
        if (mStrsYYB == null || mStrsYYB.length <= 0) {
            String[] tempArray = getYYBArrs();
            mStrsYYB = new String[tempArray.length];
            for (int i = 0; i < tempArray.length; i++) {
                mStrsYYB[i] = tempArray[i];
            }
        }
        // A position past the end is clamped to the last index; for example, 5 with three names
        // becomes 2.
        int mPosition = position < mStrsYYB.length ? position : mStrsYYB.length - 1;
        ArrayList<WeituoYYBInfo> arry = WeituoAccountManager.getInstance()
                .getWeituoYYBInfoManager().getPresetYybs();
        // A null preset entry returns early and leaves the previous selection in place.
        WeituoYYBInfo info = arry.get(mPosition);
        if (info == null) {
            return;
        }
        mSelectYYbInfo = info;
        mTextYYB.setText(mStrsYYB[mPosition]);
        mQsIconImage.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(),
                HexinUtils.getQSLogoResourceId(this.getContext(), info.qsid)));
        if (JW_QS.equals(info.qsid)) {
            mEditAccount.setHint(getResources().getString(R.string.wt_login_account_for_dw));
        }
        else if ("90005".equals(info.qsid)) {
            mEditAccount.setHint(getResources().getString(R.string.wt_login_account_for_phone));
        }
        else {
            mEditAccount.setHint(getResources().getString(R.string.wt_login_account));
        }
        updateReferenceCtrl(info.dtkltype);
        setAccountByYYBChange(info);
    }

    /**
     * Returns true only when user info exists and the inherited isNeedLogin reports no login is
     * needed. onTouch blocks input on the page whenever this returns false.
     */
    private boolean handleViewGetTouch() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null) {
            return false;
        }
        else if (isNeedLogin(userInfo)) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Builds the keyboard only when none exists or hasAllListeners reports false, so repeated
     * onForeground calls reuse a fully wired keyboard.
     */
    private void initSoftKeyboard() {
        if (mSoftKeyboard == null || !mSoftKeyboard.hasAllListeners()) {
            mSoftKeyboard = new HexinCommonSoftKeyboard(context);
            SoftKeyboard.KeyboardVisibilityListener keyboardVisibilityListener = new SoftKeyboard.KeyboardVisibilityListener() {
                // These values are kept between the show and dismiss callbacks so that dismiss
                // undoes exactly what show applied.
                public int scrollY = 0;// 滑动的偏移量
                public int tempBottom = 0;// 改变的LayoutHeight

                @Override
                public void onKeyBoardShow(int keyBoardId, View editText) {
                    // Both branches compute the keyboard offset between the login button and the
                    // focused field, and treat a negative offset as zero. For an offset of 120,
                    // the child is stretched by 120 and the view scrolls down 120. For an offset
                    // of -30, nothing moves.
                    if (editText == mEditAccount || editText == mEditComPassword) {
                        //make keyboard and input view on the ScreenView;
                        int offset = mSoftKeyboard.getKeyboardOffset(mBtnLogin, editText);
                        if (offset < 0) {
                            scrollY = 0;
                        }
                        else {
                            scrollY = offset;
                        }

                        // changeLayoutHeight returns the child's bottom before stretching. It is
                        // saved so dismiss can put the bottom back.
                        tempBottom = changeLayoutHeight(scrollY, true);
                        mScrollView.scrollBy(mScrollView.getLeft(), scrollY);
                    }
                    else if (editText == mEditTradePassword || editText == mEditDynamicPassword) {
                        //make keyboard and input view on the ScreenView;
                        int offset = mSoftKeyboard.getKeyboardOffset(mBtnLogin, editText);
                        if (offset < 0) {
                            scrollY = 0;
                        }
                        else {
                            scrollY = offset;
                        }
                        tempBottom = changeLayoutHeight(scrollY, true);
                        mScrollView.scrollBy(mScrollView.getLeft(), scrollY);
                    }
                }

                @Override
                public void onKeyBoardDismiss(int keyBoardId, View editText) {
                    // Scrolls back by the same amount used on show, then restores the saved
                    // bottom. If the saved bottom is 0, changeLayoutHeight leaves the layout
                    // unchanged.
                    if (editText == mEditAccount || editText == mEditComPassword) {
                        mScrollView.scrollBy(mScrollView.getLeft(), -scrollY);
                    }
                    else if (editText == mEditTradePassword || editText == mEditDynamicPassword) {
                        mScrollView.scrollBy(mScrollView.getLeft(), -scrollY);
                    }

                    changeLayoutHeight(tempBottom, false);
                }
            };
            mSoftKeyboard.setKeyBoardStateListener(keyboardVisibilityListener);
            // Action keys pressed on the custom keyboard are routed into handleOnImeActionEvent,
            // which moves focus or logs in.
            HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener hexinEditAndSoftKeyBoardListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
                @Override
                public void onHexinImeAction(int keyBoardId, View editText) {
                    handleOnImeActionEvent(keyBoardId, editText);
                }
            };
            mSoftKeyboard.setHexinListener(hexinEditAndSoftKeyBoardListener);

            // All four inputs are registered with the same keyboard type value 7. Only the account
            // field starts with capital letters enabled.
            HexinCommonSoftKeyboard.EditState mAccountEditState = new HexinCommonSoftKeyboard.EditState(mEditAccount, 7);
            mAccountEditState.setCapital(true);
            mSoftKeyboard.registerEditState(mAccountEditState);

            HexinCommonSoftKeyboard.EditState mPassWordEditState = new HexinCommonSoftKeyboard.EditState(mEditComPassword, 7);
            mPassWordEditState.setCapital(false);
            mSoftKeyboard.registerEditState(mPassWordEditState);

            HexinCommonSoftKeyboard.EditState dynamicPasswordEditState = new HexinCommonSoftKeyboard.EditState(mEditDynamicPassword, 7);
            dynamicPasswordEditState.setCapital(false);
            mSoftKeyboard.registerEditState(dynamicPasswordEditState);

            HexinCommonSoftKeyboard.EditState tradePasswordState = new HexinCommonSoftKeyboard.EditState(mEditTradePassword, 7);
            tradePasswordState.setCapital(false);
            mSoftKeyboard.registerEditState(tradePasswordState);

            // Hands the keyboard to MiddlewareProxy for the current page, only after every edit
            // state has been registered.
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
        }
    }

    /**
     * 更改通过height参数更改当前布局高度，当前布局高度将受到影响的同时,当前视图可滚动，并且滚动距离height即可以观察到所有的子视图 参数code
     * 所起作用是协助初始化当前view ， 使区域范围触摸有效 【回退时不需要再次更改数值】
     * 
     * @param height
     * @param keyboardShow
     */
    private int changeLayoutHeight(int height, boolean keyboardShow) {
        // Works on the scroll view's first child. With no child, the method returns 0 and changes
        // nothing.
        View childView = mScrollView.getChildAt(0);
        int currentBottom = 0;
        if (childView != null) {
            // In show mode, height is added to the current bottom and the old bottom is returned.
            // For example, bottom 1800 with height 300 becomes 2100, and 1800 is returned. A
            // negative height returns the bottom unchanged.
            if (keyboardShow) {
                currentBottom = childView.getBottom();
                if (height < 0) {
                    return currentBottom;
                }
                // Below SDK 14 the bottom is moved by calling layout with the other three edges
                // kept. Otherwise setBottom is used.
                if (Build.VERSION.SDK_INT < 14) {
                    childView.layout(childView.getLeft(), childView.getTop(),
                            childView.getRight(), currentBottom + height);
                }
                else {
                    childView.setBottom(currentBottom + height);
                }
            }
            else {
                // In restore mode, height is an absolute bottom; for example, 1800 sets the bottom
                // back to 1800. Zero or less is ignored. This branch returns 0, and callers do not
                // use that value.
                if (height <= 0) {
                    return currentBottom;
                }
                if (Build.VERSION.SDK_INT < 14) {
                    childView.layout(childView.getLeft(), childView.getTop(),
                            childView.getRight(), height);
                }
                else {
                    childView.setBottom(height);
                }
            }
        }
        return currentBottom;
    }

    // 处理软键盘的输入动作，切换焦点或提交登录
    public void handleOnImeActionEvent(int imeKeyCode, View requestSoftKeyBoardByView) {
        // The visibility of these two rows decides which field comes next.
        LinearLayout transpasswordLayout = (LinearLayout) findViewById(R.id.weituo_layout_transaction_password);
        LinearLayout dynamicLayout = (LinearLayout) findViewById(R.id.dynamic_pass);
        int status = imeKeyCode;
        switch (status) {
            // Only code -101 is handled; any other code is ignored. Focus goes from the account to
            // the trade password, then to the communication password if shown, then to the dynamic
            // password if shown, then to login. For example, with dtkltype 3 the communication row
            // is hidden, so the action on the trade password jumps to the dynamic password.
            case -101:
                if (requestSoftKeyBoardByView == mEditAccount) {
                    mEditTradePassword.requestFocus();
                }
                else if (requestSoftKeyBoardByView == mEditTradePassword) {
                    if (transpasswordLayout.getVisibility() == View.VISIBLE) {
                        mEditComPassword.requestFocus();
                    }
                    else {
                        if (dynamicLayout.getVisibility() == View.VISIBLE) {
                            mEditDynamicPassword.requestFocus();
                        }
                        else {
                            clickEvent(mBtnLogin);
                        }
                    }
                }
                else if (requestSoftKeyBoardByView == mEditComPassword) {
                    if (dynamicLayout.getVisibility() == View.VISIBLE) {
                        mEditDynamicPassword.requestFocus();
                    }
                    else {
                        clickEvent(mBtnLogin);
                    }
                }
                else if (requestSoftKeyBoardByView == mEditDynamicPassword) {
                    clickEvent(mBtnLogin);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理点击事件
     * 
     * @param v
     */
    private void clickEvent(View v) {
        // Every click first goes to the inherited handleClickEvent, then to the branches below.
        handleClickEvent(v);
        // User info is read once. A login tap with no user info does nothing here.
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (v == mLayoutYYB) {
            showWindow2SelectYYB();
        }
        else if (v == mSelectRelalayout) {
            showWindow2SelectAccountName();
        }
        else if (v == mIssueTextView) {
            CbasTracker.logCurrentPageEvent(HKUSTradeUtils.qualifyWithLastAccountQsId("dlydwt"));
            showIssueBottomDialog();
        }
        else if (v == mBtnLogin && userInfo != null) {
            CbasTracker.logCurrentPageEvent("weituodenglu");

            if (!isNeedLogin(userInfo)) {
                loginThs();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Real taps on every view registered in initView funnel through clickEvent, the same
        // method the keyboard action path calls directly.
        clickEvent(v);
    }

    /**
     * Builds a bottom dialog with call-service, reset-password and cancel buttons for the
     * currently applied broker.
     */
    private void showIssueBottomDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.NoTitleTranslucentDialog);
        dialog.setContentView(R.layout.hkus_login_issue_dialog);

        Button bLossReport = (Button) dialog.findViewById(R.id.retrive_pass);
        Button bSera = (Button) dialog.findViewById(R.id.call_service_tel);
        Button bCancel = (Button) dialog.findViewById(R.id.btnCancel);
        // The qsid comes from mToBeAddYYBInfo, which setAccountByYYBChange updates on every broker
        // change. When that field is null, the method returns before the dialog is shown.
        String qsId = "";
        if (mToBeAddYYBInfo != null) {
            qsId = mToBeAddYYBInfo.qsid;
        }
        if ("".equals(qsId)) {
            return;
        }
        // Copied into a final local so the anonymous button listeners can capture it.
        final String qsId1 = qsId;
        // 呼叫客服
        bSera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CbasTracker
                        .logCurrentPageEvent(HKUSTradeUtils.qualifyWithLastAccountQsId("bdkfdh"));
                HKUSTradeUtils.showCallServiceDialog(qsId1, getContext());
            }
        });
        // 找回交易密码
        bLossReport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CbasTracker
                        .logCurrentPageEvent(HKUSTradeUtils.qualifyWithLastAccountQsId("zhjymm"));

                // Only three qsids have a reset URL. For any other qsid the URL is empty and the
                // button only closes the dialog.
                String url = getForgetUrlByQsId(qsId1);
                if (!TextUtils.isEmpty(url)) {
                    String title = getResources().getString(R.string.reset_trade_pass);
                    showBrowserFrame(url, title);
                }
            }
        });
        // 取消
        bCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The bottom-dialog style is applied before the dialog is shown.
        HKUSTradeUtils.applyBottomDialogStyle(dialog, getContext());
        dialog.show();
    }

    /** 找回密码链接地址 **/
    private String getForgetUrlByQsId(String qsId) {
        // Calling equals on the constants tolerates a null argument, so a null qsid also yields an
        // empty URL.
        String forgetUrl = "";
        if (JW_QS.equals(qsId)) {
            forgetUrl = getResources().getString(R.string.forget_pass_dw_url);
        }
        else if (RJ_QS.equals(qsId)) {
            forgetUrl = getResources().getString(R.string.forget_pass_rt_url);
        }
        else if ("90005".equals(qsId)) {
            forgetUrl = getResources().getString(R.string.forget_pass_lh_url);
        }
        return forgetUrl;
    }

    /**
     * Opens an in-app browser frame by executing a goto-frame action whose parameter is the
     * browser entity built from the title and URL.
     */
    private void showBrowserFrame(String url, String title) {
        EQAction action = new EQGotoFrameAction(1, 1727);
        EQGotoParam param = new EQGotoParam(19,
                CommonBrowserLayout.createCommonBrowserEnity(title, url, "no"));
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    /**
     * mUIType and mFromGmgKaihu are reset on every call, so a page reused without a parameter
     * returns to the default flow. mToBeAddYYBInfo is not reset here.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam mRuntimeParam) {
        int dataStatus = 0;
        mUIType = DEFAULT;
        mFromGmgKaihu = false;
        if (mRuntimeParam != null) {
            dataStatus = mRuntimeParam.getValueType();
            // Type 41 carries a key and text split by '#'. Only a value with exactly two parts is
            // read, and key 2000 or 2001 picks which toast appears; for example, "2001#x" shows
            // the duplicate-broker toast.
            if (dataStatus == 41) {
                Object obj = mRuntimeParam.getValue();
                if (obj instanceof String) {
                    String info = (String) obj;
                    String[] infos = info.split("#");
                    if (infos.length == 2) {
                        int msgKey = Integer.valueOf(infos[0]);
                        if (msgKey == 2000) {
                            ToastUtil.makeText(context,
                                    getResources().getString(R.string.yyb_add_success), 2000, 2)
                                    .show();
                        }
                        else if (msgKey == 2001) {
                            String tip = getResources().getString(R.string.yyb_add_duplicate);
                            ToastUtil.makeText(context, tip, 2000, 4).show();
                        }
                    }
                }
            }
            else if (dataStatus == 45) {
                // mUIType switches to the add page even when the value is not broker info. In that
                // case initKaihuAccountInfo may find no broker and the normal selection runs.
                mUIType = ADD_PAGE;
                if (mRuntimeParam.getValue() instanceof WeituoYYBInfo) {
                    // 此处清空了mCurrentAccount
                    mCurrentAccount = null;
                    this.mToBeAddYYBInfo = (WeituoYYBInfo) mRuntimeParam.getValue();

                    // An HK yybfunc sets nature type 4 and a US one sets 3. Any other yybfunc
                    // keeps the previous mAccountNatureType.
                    if (AccountTypeUtils.isHkAccountFunc(mToBeAddYYBInfo.yybfunc)) {
                        mAccountNatureType = 4;
                    }
                    else if (AccountTypeUtils.isUsAccountFunc(mToBeAddYYBInfo.yybfunc)) {
                        mAccountNatureType = 3;
                    }
                }
            }
            // 从开户页跳转到交易登录页
            else if (dataStatus == 58) {
                Object o = mRuntimeParam.getValue();
                if (o != null && o instanceof Bundle) {
                    Bundle bundle = (Bundle) o;
                    String qsid = bundle.getString(QSID_PARAM);
                    String account = bundle.getString(ACCOUNT_ID_PARAM);
                    WeituoYYBInfo yybInfo = WeituoAccountManager.getInstance()
                            .getWeituoYYBInfoManager().findPresetYyb(qsid);
                    if (yybInfo == null) {
                        // 默认使用内置的美股券商信息
                        yybInfo = generateDWYYBInfo();
                    }
                    // functionID uses the same values as mAccountNatureType: 4 for HK, 3 for US. A
                    // yybfunc matching neither skips the whole step and leaves the default flow.
                    int functionID = 0;
                    if (AccountTypeUtils.isHkAccountFunc(yybInfo.yybfunc)) {
                        functionID = 4;
                    }
                    else if (AccountTypeUtils.isUsAccountFunc(yybInfo.yybfunc)) {
                        functionID = 3;
                    }
                    if (functionID != 0) {
                        // Reuses a stored account with this number and account type "0". Otherwise
                        // it creates one of the matching type. Either way, the broker ids are
                        // overwritten with this broker's ids.
                        WeituoAccount2 weituoAccount2 = WeituoAccountManager.getInstance()
                                .getAccountByAccountInfo(account, "0", functionID);
                        if (weituoAccount2 == null) {
                            weituoAccount2 = WeituoAccount2
                                    .generateAccountByAccountNatureType(functionID);
                            weituoAccount2.setAccount(account);
                            weituoAccount2.setAccountType("0");
                        }
                        if (weituoAccount2 != null) {
                            weituoAccount2.setQsId(yybInfo.qsid);
                            weituoAccount2.setWtId(yybInfo.wtid);
                            weituoAccount2.setWeituoYYBInfo(yybInfo);
                        }
                        // These three settings make onForeground apply this broker through
                        // initKaihuAccountInfo. setAccountByYYBChange then keeps this account
                        // instead of replacing it with the first stored one.
                        mFromGmgKaihu = true;
                        mToBeAddYYBInfo = yybInfo;
                        setCurrentAccount(weituoAccount2);
                    }
                }
            }
        }
        // The value itself is checked separately from the type branches above. A text struct with
        // id 3000 shows the login-first toast. A resource struct stops the login timer and goes to
        // handleResStruct with the typed account number.
        Object obj = mRuntimeParam != null ? mRuntimeParam.getValue() : null;
        if (obj instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) obj;
            int id = textStruct.getId();
            // id 为 3000 时提示先登录
            if (id == 3000) {
                ToastUtil.makeText(context, getContext().getResources().getString(R.string.login_first),
                        4000, 1).show();
            }
        }
        else if (obj instanceof StuffResourceStruct) {
            stopWtlTimerTask();
            clearTimerResource();
            handleResStruct((StuffResourceStruct) obj, mEditAccount.getText().toString());
        }
    }

    /**
     * Parses the dtkltype string: 1 means trade password only, 2 adds the communication password,
     * and 3 adds the dynamic password. Any other number keeps the current rows and only resets the
     * keyboard actions. A non-String does nothing, and a string that does not parse is caught
     * before any change. For example, "2" hides and clears the dynamic row, then shows the
     * communication row.
     */
    private void setCtrlVisible(Object objID) {
        try {
            if (objID instanceof String) {
                String id = (String) objID;
                int type = Integer.parseInt(id);
                switch (type) {
                    case 1:// 只需要交易密码
                        hideCommPwd();
                        hideDynamicPwd();
                        setEditTextIMEOption(1);
                        break;
                    case 2:// 需要交易密码和通讯密码
                        hideDynamicPwd();
                        displayCommPwd();
                        setEditTextIMEOption(2);
                        break;
                    case 3:// 需要交易密码和动态密码
                        hideCommPwd();
                        displayDynamicPwd();
                        setEditTextIMEOption(3);
                        break;
                    default:
                        setEditTextIMEOption(1);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every broker change: first sets the password rows, then restores the broker row's
     * clickable state.
     */
    private void updateReferenceCtrl(String dtklType) {
        //根据不同的券商设置不同的交易登录界面
        setCtrlVisible(dtklType);
        //根据不同的界面类型设置不同的UI布局
        changeUIByType(mUIType);
    }

    /**
     * uiType is not read. Each call makes the broker arrow visible and the broker row clickable.
     */
    private void changeUIByType(int uiType) {
        mImageArrowYYB.setVisibility(View.VISIBLE);
        mLayoutYYB.setClickable(true);
    }

    /**
     * Shows the communication password row and its divider line2, touching each only if it is
     * currently gone.
     */
    private void displayCommPwd() {
        LinearLayout transpasswordLayout = (LinearLayout) findViewById(R.id.weituo_layout_transaction_password);
        if (transpasswordLayout.getVisibility() == View.GONE) {
            transpasswordLayout.setVisibility(View.VISIBLE);
        }
        View line2 = findViewById(R.id.line2);
        if (line2.getVisibility() == View.GONE) {
            line2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The text is cleared before the row is hidden because loginThs and saveState read the field
     * whether or not it is visible. Without this, a value typed for a previous broker would be
     * sent.
     */
    private void hideCommPwd() {
        mEditComPassword.setText("");
        LinearLayout transpasswordLayout = (LinearLayout) findViewById(R.id.weituo_layout_transaction_password);
        if (transpasswordLayout.getVisibility() == View.VISIBLE) {
            transpasswordLayout.setVisibility(View.GONE);
        }
        View line2 = findViewById(R.id.line2);
        if (line2.getVisibility() == View.VISIBLE) {
            line2.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the dynamic password row and its divider line3.
     */
    private void displayDynamicPwd() {
        LinearLayout dynamicPassLayout = (LinearLayout) findViewById(R.id.dynamic_pass);
        if (dynamicPassLayout.getVisibility() == View.GONE) {
            dynamicPassLayout.setVisibility(View.VISIBLE);
        }
        View line3 = findViewById(com.evtanix.R.id.line3);
        if (line3.getVisibility() == View.GONE) {
            line3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the dynamic password before hiding its row, for the same reason as hideCommPwd.
     */
    private void hideDynamicPwd() {
        mEditDynamicPassword.setText("");
        LinearLayout dynamicPassLayout = (LinearLayout) findViewById(R.id.dynamic_pass);
        if (dynamicPassLayout.getVisibility() == View.VISIBLE) {
            dynamicPassLayout.setVisibility(View.GONE);
        }
        View line3 = findViewById(com.evtanix.R.id.line3);
        if (line3.getVisibility() == View.VISIBLE) {
            line3.setVisibility(View.GONE);
        }
    }

    @Override
    public void receive(StuffBaseStruct wl) {
        // Any reply first stops the login timer and releases its resources.
        stopWtlTimerTask();
        clearTimerResource();
        boolean withAuthCode = false;
        if (wl instanceof StuffTextStruct) {
            handleTextStruct((StuffTextStruct) wl);
        }
        else if (wl instanceof StuffResourceStruct) {
            withAuthCode = handleResStruct((StuffResourceStruct) wl, mEditAccount.getText().toString()); // 用户名
        }
        // 处理重连
        if (!withAuthCode && WeituoAccountManager.getInstance().getLastLoginGMGAccount() != null
                && !WeituoAccountManager.getInstance().getLastLoginGMGAccount().getLoginStatus()) {
            // 处理重新登录
            WeituoSwitchAccountManager.getInstance().reloginGmgWithResult(false, false);
        }
    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void onForeground() {
        // initTheme must run before the broker selection below. It assigns mQsIconImage, which
        // setSelectYYBInfo and initKaihuAccountInfo write the broker logo into.
        initTheme();
        JumpAppView jumpView = mJumpAppView;
        if (jumpView != null) {
            jumpView.onForeground();
        }
        // Hides any keyboard left from the previous visit before the keyboard is checked or
        // rebuilt.
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
        initSoftKeyboard();
        // 是否显示“快速登录”小贴士
        updateQuickTradeTipsView();
        // When the page was opened from account opening or as the add page, the broker passed in
        // wins. The normal selection logic runs only when there is no such broker to apply.
        if (mFromGmgKaihu || mUIType == ADD_PAGE) {
            // initKaihuAccountInfo returns false when mToBeAddYYBInfo is null; for example, the
            // add page was opened with a value that was not broker info.
            if (!initKaihuAccountInfo()) {
                initSelectAccountInfo();
            }
        }
        else {
            initSelectAccountInfo();
        }
    }

    /**
     * 更新快速登录tip的可见性
     */
    private void updateQuickTradeTipsView() {
        if (mQuickTradeTipsView != null) {
            // The tip is hidden on page 2925 even when a pending stock exists.
            if (MiddlewareProxy.getCurrentPageId() != 2925
                    && JumpToSupportThirdqsControl.getInstance().hasPendingTransStock()) {
                mQuickTradeTipsView.setVisibility(View.VISIBLE);
            }
            else {
                mQuickTradeTipsView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackground() {
        // Leaving the foreground clears the typed passwords and closes any open popup.
        removePassText();
        closePopupWindow();
    }

    /**
     * The trade password is always cleared. The communication password is kept only while the save
     * switch is on, so it survives a background and foreground round trip.
     */
    private void removePassText() {
        // 如果内容不为空，那么清空。
        if (mEditTradePassword != null
                && mEditTradePassword.getText() != null
                && mEditTradePassword.getText().toString().length() > 0) {
            mEditTradePassword.setText("");
        }
        if (mEditComPassword != null) {
            if (!mSwitchBtnComPassword.isChecked() && mEditComPassword.getText() != null
                    && mEditComPassword.getText().toString().length() > 0) {
                mEditComPassword.setText("");
            }
        }
    }

    @Override
    public String getCurrentShowingAccountName() {
        // Returns the typed account number, or "" before initView has found the field.
        return (mEditAccount == null) ? "" : mEditAccount.getText().toString();
    }

    /**
     * 构建一个默认的美股券商YYB
     */
    private WeituoYYBInfo generateDWYYBInfo() {
        // The US yybfunc makes the type-58 path in parseRuntimeParam treat this fallback broker as
        // a US account, with functionID 3.
        WeituoYYBInfo newYYB = new WeituoYYBInfo(JW_QS, DW_WT_ID, DW_YYB_NAME, DW_SUPPORT_TYPE);
        newYYB.yybfunc = US_YYBFUNC;
        newYYB.dtkltype = "";
        return newYYB;
    }

    /**
     * 跟随券商变化更新账户信息
     * 
     * @param weituoYybInfo
     */
    private void setAccountByYYBChange(WeituoYYBInfo weituoYybInfo) {
        // A null broker or a broker with an empty qsid changes nothing, including mToBeAddYYBInfo.
        if (weituoYybInfo != null && !TextUtils.isEmpty(weituoYybInfo.qsid)) {
            ArrayList<WeituoAccount2> yyb_Accounts = WeituoAccountManager.getInstance()
                    .getGMGAccountsByQsId(weituoYybInfo.qsid);
            // The fields are cleared first, so a previous broker's account and communication
            // password never remain on screen.
            mEditAccount.setText("");
            mEditComPassword.setText("");
            if (yyb_Accounts != null && yyb_Accounts.size() > 0) {
                //有账户
                if (!mFromGmgKaihu || mCurrentAccount == null) {
                    setCurrentAccount(yyb_Accounts.get(0));
                }
                // Fills the label, hint, password rows and account fields from the current
                // account's own broker info, then stores the list for the account popup.
                insertAccountData(mCurrentAccount);
                insertAccounts(yyb_Accounts);
                setSelectAccountViewVisibility(View.VISIBLE);
            }
            else {
                //没有账户
                if (mFromGmgKaihu) {
                    //从开户进入则保留
                    insertAccountData(mCurrentAccount);
                }
                else {
                    mCurrentAccount = null;//港美股账户为空，不保存
                }

                // With no stored accounts, the account selector and its divider are hidden, so the
                // account popup cannot be opened.
                setSelectAccountViewVisibility(View.GONE);
            }
            // mToBeAddYYBInfo follows the last applied broker. getLoginingWeityoYYBInfo, saveState
            // and the help dialog all read it.
            mToBeAddYYBInfo = weituoYybInfo;
        }
    }

    private void setSelectAccountViewVisibility(int visibility) {
        // Both views are null-checked before their visibility changes.
        if (mVerticalLine != null) {
            mVerticalLine.setVisibility(visibility);
        }
        if (mSelectRelalayout != null) {
            mSelectRelalayout.setVisibility(visibility);
        }
    }

    /**
     * Copies account numbers in list order. A null or empty list leaves the previous array
     * untouched.
     */
    private void insertAccounts(ArrayList<WeituoAccount2> yyb_Accounts) {
        if (yyb_Accounts != null && yyb_Accounts.size() > 0) {
            accountArray = new String[yyb_Accounts.size()];
            int accountIndex = 0;
            for (WeituoAccount2 account2 : yyb_Accounts) {
                accountArray[accountIndex++] = account2.getAccount();
            }
        }

    }

    /**
     * 港美股的账户信息显示的接口
     * 
     * @param account2
     */
    private void insertAccountData(WeituoAccount2 account2) {
        // Does nothing for a null account or an account without broker info, so the fields stay as
        // setAccountByYYBChange cleared them.
        if (account2 != null && account2.getWeituoYYBInfo() != null) {
            WeituoYYBInfo weituoYYBInfo = account2.getWeituoYYBInfo();
            // Unlike setSelectYYBInfo, the label here is qsname with no yybname fallback.
            mTextYYB.setText(weituoYYBInfo.qsname);
            mQsIconImage.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(),
                    HexinUtils.getQSLogoResourceId(this.getContext(), weituoYYBInfo.qsid)));
            if (JW_QS.equals(weituoYYBInfo.qsid)) {
                mEditAccount.setHint(getResources().getString(R.string.wt_login_account_for_dw));
            }
            else if ("90005".equals(weituoYYBInfo.qsid)) {
                mEditAccount
                        .setHint(getResources().getString(R.string.wt_login_account_for_phone));
            }
            else {
                mEditAccount.setHint(getResources().getString(R.string.wt_login_account));
            }
            updateReferenceCtrl(weituoYYBInfo.dtkltype);
            mEditAccount.setText(account2 == null ? "" : account2.getAccount());
            // Places the cursor at the end of the restored account number.
            mEditAccount.setSelection(account2 == null ? 0 : account2.getAccount().length());
            if (mSwitchBtnComPassword != null) {
                // The switch mirrors the account's save flag. The stored communication password is
                // restored only when that flag is set; otherwise the field is emptied.
                mSwitchBtnComPassword.setChecked(account2 == null ? false : account2
                        .isSaveComPWD());
            }
            mEditComPassword.setText(account2 != null && account2.isSaveComPWD() ? account2
                    .getComPWDText() : "");
        }
    }

    /**
     * 删除下拉项后，更新界面数据
     */
    @Override
    public void deleteSpinnerItem() {
        // After a list item is deleted, the current broker is reapplied so the account list and
        // fields are rebuilt from the account manager.
        setAccountByYYBChange(mSelectYYbInfo);
    }

    @Override
    public void loginThs() {
        // Stops at the first empty required field, reported by checkLoginPrameter.
        boolean loginReady = false;
        loginReady = checkLoginPrameter();
        if (loginReady) {
            String pwd = "";
            String pwd1 = "";
            String userName = "";
            String trade_password = "";
            // Each field reads as "" when its view or text is null. Hidden rows contribute ""
            // because hideCommPwd and hideDynamicPwd cleared them.
            pwd = (mEditComPassword == null || mEditComPassword.getText() == null) ? "" :
                    mEditComPassword.getText().toString();

            pwd1 = (mEditDynamicPassword == null || mEditDynamicPassword.getText() == null) ? ""
                    : mEditDynamicPassword.getText().toString();
            userName = (mEditAccount == null || mEditAccount.getText() == null) ? "" :
                    mEditAccount.getText().toString(); // 用户名
            trade_password = (mEditTradePassword == null || mEditTradePassword.getText() == null)
                    ? "" : mEditTradePassword.getText().toString();// 密码

            int titleid = 0;
            int spLogin = 0;
            // titleid and spLogin are passed as 0 together with the current mAccountNatureType. A
            // null result from buildWeituoLoginInfo means no login request is made.
            WeituoLoginInfo weituoLoginInfo = buildWeituoLoginInfo(pwd, titleid, spLogin, pwd1,
                    userName, trade_password, mAccountNatureType, false);
            if(weituoLoginInfo != null){
                loginWeiTuo(weituoLoginInfo, mAccountNatureType);
            }
        }
    }

    @Override
    public boolean checkLoginPrameter() {
        // The account check runs first, so when both account and password are empty only the
        // account notice is shown.
        if (mEditAccount != null) {
            String editAccountStr = mEditAccount.getText().toString();
            if (editAccountStr == null || "".equals(editAccountStr)) {
                String title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
                String message = getResources().getString(R.string.wt_notice_account_empty);
                showDialog(title, message);
                return false;
            }
        }
        if (mEditTradePassword != null) {
            String editPasswordStr = mEditTradePassword.getText().toString();
            if (editPasswordStr == null || "".endsWith(editPasswordStr)) {
                String title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
                String message = getResources().getString(R.string.wt_notice_password_empty);
                showDialog(title, message);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void request() {
        // The request is forwarded to the inherited requestDecision.
        requestDecision();
    }

    /**
     * 获取当前所需刷新的标题栏信息
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct mTitleStruct = null;
        // The add page gets a plain title with the add-account text. Otherwise the navigation menu
        // is built for the default flow.
        if (mUIType == ADD_PAGE) {
            mTitleStruct = new TitleStruct();
            mTitleStruct.setTitle(getResources().getString(R.string.add_qs_account));
        }
        else {
            mTitleStruct = WeituoNaviStatusControl.getInstance().createNaviMenu(1,
                    SHOUYE);
        }
        return mTitleStruct;
    }

    @Override
    public void setCtrlEmpty() {
        // Posts ADD_PAGE so the four fields are cleared on the handler's thread rather than the
        // caller's.
        uiHandler.sendEmptyMessage(ADD_PAGE);
    }

    /**
     * Code 0 applies msg.obj as a dtkltype and code 1 clears all input fields. Code 3 calls
     * setCtrlEmpty, which posts a code 1, so the fields are cleared on a later pass of the message
     * loop.
     */
    public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEFAULT:
                    setCtrlVisible(msg.obj);
                    break;
                case ADD_PAGE:
                    mEditAccount.setText("");
                    mEditComPassword.setText("");
                    mEditDynamicPassword.setText("");
                    mEditTradePassword.setText("");
                    break;
                case 3:
                    setCtrlEmpty();
                default:
                    break;
            }
        }
    }

    @Override
    public void onDismiss() {
        // Runs when either popup closes. It clears the list data and drops the reference, so the
        // next open inflates a new list.
        if (hexinSpinnerExpandView != null) {
            hexinSpinnerExpandView.clearData();
            hexinSpinnerExpandView = null;
        }

    }

    /**
     * 下拉列表选中项的回调，2 为资金账号列表，0 为券商列表
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int user) {
        // Dismisses the most recently opened popup, which is the one whose item was clicked.
        popupWindow.dismiss();
        if (user == 2) {
            // In the account list, the position indexes accountArray. A position outside the array
            // is ignored, and only the account text changes.
            if (accountArray != null && accountArray.length > position) {
                mEditAccount.setText(accountArray[position]);
            }
        }
        else if (user == 0) {
            // In the broker list, the position indexes the preset brokers directly, matching
            // mStrsYYB. The trade password is cleared, and the stored last login qsid is updated
            // so the runtime-data fallback in initSelectAccountInfo picks this broker later.
            mEditTradePassword.setText("");
            WeituoYYBInfo weituoYybInfo = WeituoAccountManager.getInstance()
                    .getWeituoYYBInfoManager().getPresetYybs().get(position);
            // 最后一次登录券商代码更新为当前点击的券商代码
            RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (mRuntimeDataManager != null && weituoYybInfo != null) {
                mRuntimeDataManager.setLastLoginQSId(weituoYybInfo.qsid);
            }
            setSelectYYBInfo(position);
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        JumpAppView jumpView = mJumpAppView;
        if (jumpView != null) {
            // Forwards page inflation to the jump view when it is still present.
            jumpView.onPageFinishInflate(controller);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true on the down event keeps the view from receiving it. Without a login-ready
        // user, the inputs, broker row and login button then neither take focus nor register a
        // click.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v == mEditAccount || v == mEditComPassword || v == mEditTradePassword
                    || v == mEditDynamicPassword || v == mLayoutYYB || v == mBtnLogin) {
                if (!handleViewGetTouch()) {
                    return true;
                }
            } else if (v == mScrollView && mSoftKeyboard != null) {
                mSoftKeyboard.hideKeyboard();
            }
        }
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
        // The theme listener is added on foreground and removed only when the container is
        // removed, not on background.
        ThemeManager.addThemeChangeListener(this);
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public void notifyThemeChanged() {
        // Only the switch is restyled on a theme change. The rest of the page is restyled by
        // initTheme on the next onForeground.
        mSwitchBtnComPassword.initTheme();
    }

    /**
     * Reapplies every color and icon from the current theme. It also assigns mQsIconImage and
     * resets it to the default icon; the broker selection that follows in onForeground replaces it
     * with the broker logo.
     */
    private void initTheme() {
        int globalBgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int textGuideLineLinkColor = ThemeManager.getColor(getContext(), R.color.new_blue);

        this.setBackgroundColor(globalBgColor);// 页面背景
        mBtnLogin.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_btn_bg));// 登录按钮背景
        mEditAccount.setHintTextColor(textLightColor);
        mEditAccount.setTextColor(textDarkColor);// 资金账号编辑框
        mEditTradePassword.setHintTextColor(textLightColor);
        mEditTradePassword.setTextColor(textDarkColor);// 交易密码编辑框
        mEditComPassword.setHintTextColor(textLightColor);
        mEditComPassword.setTextColor(textDarkColor);// 通讯密码编辑框
        mSwitchBtnComPassword.setTextColor(textDarkColor);//通讯密码开关
        mEditDynamicPassword.setHintTextColor(textLightColor);
        mEditDynamicPassword.setTextColor(textDarkColor);//动态密码编辑框
        mTextYYB.setHintTextColor(textLightColor);
        mTextYYB.setTextColor(textDarkColor);//券商名称文本框
        mImageArrowYYB.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));//券商图标边框下拉箭头
        LinearLayout editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        editLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_normal));//背景边框

        mQsIconImage = (ImageView) findViewById(R.id.qs_image);
        mQsIconImage.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(),
                R.drawable.icon));//券商图标
        ImageView accountIcon = (ImageView) findViewById(R.id.account_icon_image);
        accountIcon.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_icon_account));//用户名图标
        ImageView pwdIcon = (ImageView) findViewById(R.id.pwd_icon_image);
        pwdIcon.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_icon_pwd));//交易密码图标
        ImageView transPwdIcon = (ImageView) findViewById(R.id.transpwd_icon_image);
        transPwdIcon.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_icon_compwd));//通讯密码图标
        ImageView dynamicPwdIcon = (ImageView) findViewById(R.id.dynamicpwd_icon_image);
        dynamicPwdIcon.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_icon_kouling));//动态密码图标

        mLayoutYYB.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_bg));//券商选择栏

        ImageView line1 = (ImageView) findViewById(com.evtanix.R.id.line1);
        line1.setBackgroundColor(dividerColor);
        ImageView line2 = (ImageView) findViewById(R.id.line2);
        line2.setBackgroundColor(dividerColor);
        ImageView line3 = (ImageView) findViewById(com.evtanix.R.id.line3);
        line3.setBackgroundColor(dividerColor);
        // The eye icon follows the inherited mIsPassShow flag.
        if (mIsPassShow) {
            mPassShow.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(), R.drawable.drivewealth_visiable));
        }
        else {
            mPassShow.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(), R.drawable.drivewealth_invisiable));
        }
        mIssueTextView.setTextColor(textGuideLineLinkColor);

        if (mQuickTradeTipsView != null) {
            mQuickTradeTipsView.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.quick_login_tip_textcolor));
            mQuickTradeTipsView.setBackgroundColor(ThemeManager.getColor(getContext(),
                    R.color.quick_login_tip_bg));
        }
        if (mVerticalLine != null) {
            mVerticalLine.setBackgroundColor(dividerColor);
        }
        // 账户选择
        if (mSelectImgView != null) {
            mSelectImgView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_login_arrow_down));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires on every broker label change. A selected broker with a null or empty qsid returns
        // early, leaving the link's visibility as it was.
        String qsId = "";
        if (mSelectYYbInfo != null) {
            qsId = mSelectYYbInfo.qsid;
        }
        if (qsId == null || "".equals(qsId)) {
            return;
        }
        if (BrokerAccountHelper.isSupportedQsId(qsId)) {
            mIssueTextView.setVisibility(View.VISIBLE);
        }
        else {
            mIssueTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void saveState() {
        // 设置账户
        WeituoYYBInfo weituoYybInfo = null;
        // The broker comes from the current account, or from mToBeAddYYBInfo when there is no
        // current account.
        if (mCurrentAccount != null) {
            weituoYybInfo = mCurrentAccount.getWeituoYYBInfo();
        }
        else {
            weituoYybInfo = mToBeAddYYBInfo;
        }
        if (weituoYybInfo != null) {
            WeituoAccount2 weituoAccount2 = null;
            // The account class is chosen from yybfunc. When yybfunc is neither HK nor US, the
            // class comes from mAccountNatureType, and the matching yybfunc is written back into
            // the broker info; for example, a generated AccountHK sets yybfunc to HK_YYBFUNC.
            if (AccountTypeUtils.isHkAccountFunc(weituoYybInfo.yybfunc)) {
                weituoAccount2 = new AccountHK();
            }
            else if (AccountTypeUtils.isUsAccountFunc(weituoYybInfo.yybfunc)) {
                weituoAccount2 = new AccountUS();
            }
            if (weituoAccount2 == null) {
                weituoAccount2 = WeituoAccount2.generateAccountByAccountNatureType(mAccountNatureType);
                // 根据账户类型补全 yybfunc
                if (weituoAccount2 instanceof AccountHK) {
                    weituoYybInfo.yybfunc = HK_YYBFUNC;
                }
                if (weituoAccount2 instanceof AccountUS) {
                    weituoYybInfo.yybfunc = US_YYBFUNC;
                }
            }
            // Only HK or US accounts are stored. Any other result leaves the account manager
            // untouched.
            if(weituoAccount2 instanceof AccountUS || weituoAccount2 instanceof AccountHK){
                weituoAccount2.setSaveComPWD(mSwitchBtnComPassword.isChecked());
                weituoAccount2.setAccount(mEditAccount.getText().toString());
                weituoAccount2.setQsName(weituoYybInfo.qsname);
                weituoAccount2.setComPWDText(mEditComPassword == null
                        || mEditComPassword.getText() == null ? "" : mEditComPassword
                        .getText().toString());
                weituoAccount2.setPWDText(mEditTradePassword == null
                        || mEditTradePassword.getText() == null ? "" : mEditTradePassword
                        .getText().toString());
                weituoAccount2.setDynamicPWDText(mEditDynamicPassword == null
                        || mEditDynamicPassword.getText() == null ? ""
                        : mEditDynamicPassword.getText().toString());
                weituoAccount2.setAccountTypeName(getResources().getString(
                        R.string.weituo_firstpage_account_text));
                weituoAccount2.setAccountType("0");
                weituoAccount2.setQsId(weituoYybInfo.qsid);
                weituoAccount2.setWtId(weituoYybInfo.wtid);
                weituoAccount2.setWeituoYYBInfo(weituoYybInfo);
                // The account is marked logged in, attached to its broker, and added to the
                // manager after the manager's removeMoniLoginState call.
                weituoAccount2.loginSuccess();
                weituoYybInfo.addAccount(weituoAccount2);
                WeituoAccountManager.getInstance().removeMoniLoginState();
                WeituoAccountManager.getInstance().addAccount(weituoAccount2);
            }
        }
    }

    @Override
    public WeituoYYBInfo getLoginingWeityoYYBInfo() {
        return mToBeAddYYBInfo;
    }

    @Override
    public void closePopupWindow() {
        // Dismisses only a popup that is currently showing. The dismiss listener then releases the
        // list view.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onRemove() {
        // The switch's listener is detached before the reference is dropped. The keyboard,
        // registry entry, login timer and jump view are released as well.
        if (mSwitchBtnComPassword != null) {
            mSwitchBtnComPassword.setOnChangedListener(null);
            mSwitchBtnComPassword = null;
        }
        mSoftKeyboard = null;
        InstanceRegistry.removeInstance(this);
        if (wtlgTimer != null) {
            wtlgTimer.cancel();
            wtlgTimer = null;
        }
        if (mJumpAppView != null) {
            mJumpAppView.onRemove();
            mJumpAppView = null;
        }
        stopWtlTimerTask();
        clearTimerResource();
    }

    /**
     * 响应点击选择资金账号的监听
     */
    private void showWindow2SelectAccountName() {
        // Does nothing when no stored accounts were loaded for the applied broker.
        if (accountArray != null && accountArray.length > 0) {
            KeyboardUtils.hideSoftInput();
            CbasTracker.logCurrentPageEvent("shipanjiaoyi.qiehuanzijinhao ");
            //获取布局高度
            View spinner = findViewById(R.id.weituo_layout_account);
            View edit = findViewById(R.id.edit_layout);
            // The popup is shifted left by the margin, the account row's left margin and the left
            // edge of line1, and widened to the edit area plus two margins. With a 12 px margin, a
            // 20 px left margin and line1 at 40 px, the x offset is -72.
            int lParam = ((LinearLayout.LayoutParams) spinner.getLayoutParams()).leftMargin;
            int backW = findViewById(com.evtanix.R.id.line1).getLeft();
            //显示下拉列表
            hexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater.from(getContext())
                    .inflate(R.layout.component_weituo_login_yyb_list, null);
            // User code 2 makes onItemClick index accountArray. This page is passed twice to
            // setAdapter as its listeners.
            hexinSpinnerExpandView.setAdapter(context, accountArray,
                    2,
                    this,
                    this);
            popupWindow = new PopupWindow(spinner);
            float marginLeft = getResources()
                    .getDimension(R.dimen.weituo_login_popwindow_margin_left);
            float dimension2 = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
            popupWindow.setWidth(edit.getWidth() + (int) (marginLeft * 2));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
                    (Bitmap) null));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(hexinSpinnerExpandView);
            popupWindow.showAsDropDown(spinner, -(int) marginLeft - lParam - backW,
                    -(int) dimension2);
            // Here the page itself is the dismiss listener, while the broker popup wraps it; both
            // end in onDismiss.
            popupWindow.setOnDismissListener(this);
        }
    }

}
