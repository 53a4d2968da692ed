/*
 * Drives a brokerage login page for Hong Kong and US stock trading, bound to one broker account
 * (mCurrentAccount) taken from a runtime parameter. On foreground it applies theme colours, fills
 * in the broker name, account and logo, and shows or hides the communication-password and
 * dynamic-password rows according to the account's dtkltype value. Those rows also decide the IME
 * chain: which field moves focus on and which one fires the login button. A login click checks the
 * trade password, collects the field texts into a WeituoLoginInfo and hands it to the base class's
 * loginWeiTuo; the reply arrives in receive, and saveState stores the entered passwords on the
 * account and registers it with WeituoAccountManager.
 */
package com.evtanix.android.weituo.hkustrade;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.HXSwitchButton;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.weituo.yyb.WeituoSwitchAccountManager;
import com.evtanix.app.UserInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Timer;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.ThemeChangeListener2;
import unnamed.TitleStruct;
import unnamed.WeituoAccount2;
import unnamed.WeituoLoginInfo;

/**
 * Most fields used here (mCurrentAccount, mEditTradePassword, mAccountNatureType, the timer,
 * mPassShow) are inherited from AbstractWeituoLogin, so initView must run before any other method
 * that touches the views.
 */
public class SimpleHkUsLogin extends AbstractWeituoLogin   
    implements Component, DataReceiver, ComponentContainer,
    ThemeChangeListener2, View.OnClickListener{

    /**
     * Broker name of the current account, set in insertViewValues and recoloured in initTheme.
     */
    public TextView mQsname;

    /**
     * Shows the label "资金账号:" followed by the current account number, set in insertViewValues.
     */
    public TextView mQsAccount;

    // 登陆按钮
    public Button mBtnLogin;

    // 动态口令输入框
    public EditText mEditDynamicPassword;

    // 通讯密码编辑框
    public EditText mEditComPassword;

    // 通讯密码开关
    public HXSwitchButton mSwitchBtnComPassword; 

    // 券商logo标志
    public ImageView mQsLogo;

    /**
     * 虚拟键盘
     */
    public HexinCommonSoftKeyboard mSoftKeyboard = null;

    /**
     * 选中的营业部帐号索引，登录时传入
     */
    public int mSelectedAccountIndex = 0;
    
    /**
     * Passed as the second argument of buildWeituoLoginInfo on every login from this page.
     */
    public static final int  SHOUYE = 0;
    
    /**
     * UI处理：
     * 0 设置交易密码，通讯密码，动态口令输入框是否可见
     * 1 清空交易密码，通讯密码，动态口令输入框
     */
    public class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Message 0 carries the dtkltype in msg.obj, which setCtrlVisible only acts on when it
            // is a String; message 1 wipes all three password fields, including a remembered
            // communication password.
            switch(msg.what){
            case 0:
                setCtrlVisible(msg.obj);
                break;
            case 1:
                mEditComPassword.setText("");
                mEditDynamicPassword.setText("");
                mEditTradePassword.setText("");
                break;
                default:
                    break;
            }
        }
    }
    
    
    /**
     * Delegates with a null attribute set, so the view can be built in code as well as inflated
     * from XML.
     */
    public SimpleHkUsLogin(Context context){
        this(context, null);
    }

    public SimpleHkUsLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void initView() {
        // The handler is created with no Looper argument, so it binds to the looper of the thread
        // that runs initView, and its messages update views on that thread.
        uiHandler = new UIHandler();
        context = getContext();
        weituoAccountManager = WeituoAccountManager.getInstance();
        mClient = this;
        // Tapping any bare area of the page (not a child view) hides the custom keyboard.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v == SimpleHkUsLogin.this) {
                    if (null != mSoftKeyboard) {
                        mSoftKeyboard.hideKeyboard();
                    }
                }
                // Returning false leaves the touch unconsumed, so normal touch handling still runs
                // after the keyboard is hidden.
                return false;
            }
        });
        // 券商Logo
        mQsLogo = (ImageView) findViewById(R.id.qslogo);
        // 券商名称
        mQsname = (TextView) findViewById(R.id.readonly_qsname);
        // 券商交易账号
        mQsAccount = (TextView) findViewById(R.id.readonly_account);

        // 登陆按钮
        mBtnLogin = (Button) findViewById(R.id.weituo_btn_login);
        // Both the login button and the password-visibility frame route through onClick into
        // clickEvent.
        mBtnLogin.setOnClickListener(this);
        /**
         * 交易密码
         */
        mEditTradePassword = (EditText) findViewById(R.id.weituo_edit_trade_password);
        /**
         * 通讯密码
         */
        mEditComPassword = (EditText) findViewById(R.id.weituo_edit_com_password);
        /**
         * 通讯密码开关
         */
        mSwitchBtnComPassword = (HXSwitchButton) findViewById(R.id.weituo_cb_com_password);
        /**
         * 动态口令
         */
        mEditDynamicPassword = (EditText) findViewById(R.id.weituo_edit_com_dynamic_password);
        // Until an account is shown, mode 3 chains trade -> communication -> dynamic password,
        // with the dynamic field as the last one labelled 登录.
        setEditTextIMEOption(3);
        mPassShow = (ImageView) findViewById(R.id.passShow);
        mControlPassShow = (FrameLayout) findViewById(R.id.controlPassShow);
        // mPassShow is the icon inside this frame; the base class's handleClickEvent is where
        // clicks on the frame are dealt with.
        mControlPassShow.setOnClickListener(this);
    }
    
    @Override
    /**
     * 点击事件监听
     */
    public void onClick(View view) {
        // Both click sources go through clickEvent, so the IME handlers can trigger a login by
        // calling clickEvent directly.
        clickEvent(view);
    }
    
    /**
     * 点击事件处理
     */
    private void clickEvent(View view) {
        // The base class sees every click first; only the login button goes on to the login path
        // below.
        handleClickEvent(view);
        if (view.equals(mBtnLogin)) {
            UserInfo info = MiddlewareProxy.getUserInfo();
            // No user session means the login click does nothing at all, with no message shown.
            if(info==null)
            {
                return;
            }
            // Login proceeds only when isNeedLogin says the app-level user is already logged in;
            // otherwise the click is left to what handleClickEvent did.
            if(isNeedLogin(info)==false)
            {
                if(mSoftKeyboard != null){
                    mSoftKeyboard.hideKeyboard();
                }
                // Always true inside the outer equals check, so loginThs runs whenever the
                // keyboard step is reached.
                if(view == mBtnLogin)
                {
                    loginThs();
                }
            }
        }
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        clearAllCtrlFocus();
    }
    
    @Override
    public void onComponentContainerForeground() {
        // The theme listener is added when the container comes to the foreground and removed only
        // when the container is removed, not when it goes to the background.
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
        // Only the switch is refreshed on a theme change; the other colours are reapplied by
        // initTheme on the next onForeground.
        mSwitchBtnComPassword.initTheme();
    }
    
    @Override
    public void receive(StuffBaseStruct nowFenshi) {
        // Any reply ends the pending login wait, so the timeout timer is stopped before the data
        // is examined.
        stopWtlTimerTask();
        clearTimerResource();
        // Stays false for text replies, because handleTextStruct's result is not captured; a text
        // reply therefore also ends in the relogin call below.
        boolean handled = false;
        if (nowFenshi instanceof StuffTextStruct) {
            handleTextStruct((StuffTextStruct) nowFenshi); 
        }else if (nowFenshi instanceof StuffResourceStruct && mCurrentAccount != null) {
            // Resource replies are handled only when an account is bound; with no account they
            // fall through to the relogin call like any unhandled reply.
            handled = handleResStruct((StuffResourceStruct) nowFenshi,"");
        }
        if(handled){
            return;
        }
        // Runs for every reply that handleResStruct did not report as handled, including text
        // replies and unrecognised struct types.
        WeituoSwitchAccountManager.getInstance().reloginGmgWithResult(false, true);
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onActivity() {
        
    }

    
    @Override
    public void onPageFinishInflate(HXUIController ctroller) {
    }
    
    @Override
    public void setCtrlEmpty() {
    }
    
    @Override
    public void request(){
    }
    
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only a value of type 0 holding a WeituoAccount2 replaces the bound account; any other
        // parameter, or null, leaves mCurrentAccount as it was.
        if (param != null 
                && param.getValueType() == 0 
                && param.getValue() instanceof WeituoAccount2) {
            mCurrentAccount = (WeituoAccount2) param.getValue();
        }
    }
    
    @Override
    public void onForeground() {
        // Order matters: initTheme sets the default icon as the logo, and insertViewValues then
        // replaces it with the account's broker logo when an account with branch info is bound.
        initTheme();
        insertViewValues();
        clearAllCtrlFocus();
        initSoftKeyboard();
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * Same routing as handleOnImeAction, for the system keyboard: true keeps the event after focus
     * moves, false is returned once login has been triggered from the last visible field.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        
        
        LinearLayout ll_com = (LinearLayout) findViewById(R.id.weituo_layout_transaction_password);
        LinearLayout ll_mima = (LinearLayout) findViewById(R.id.dynamic_pass);
        if (v == mEditTradePassword) {
            // The communication row is checked before the dynamic row, so with both visible, Next
            // on the trade password goes to the communication field first.
            if (ll_com.getVisibility() == View.VISIBLE) {
                mEditComPassword.requestFocus();
            } else if (ll_mima.getVisibility() == View.VISIBLE) {
                mEditDynamicPassword.requestFocus();
            } else {
                clickEvent(mBtnLogin);
                return false;
            }
        } else if (v == mEditComPassword) {
            if (ll_mima.getVisibility() == View.VISIBLE) {
                mEditDynamicPassword.requestFocus();
            } else {
                clickEvent(mBtnLogin);
                return false;
            }
        } else if (v == mEditDynamicPassword) {
            clickEvent(mBtnLogin);
            return false;
        }
        // Also reached for views that are none of the three password fields.
        return true;
    }
    
    @Override
    public void onRemove() {
        // Drops the switch's change listener and reference; the registry entry and the login timer
        // are released as well, so a later reply cannot restart the login timeout for this page.
        mSwitchBtnComPassword.setOnChangedListener(null);
        if(mSwitchBtnComPassword!=null){
            mSwitchBtnComPassword = null;
        }
        InstanceRegistry.unregister(this);
        if(wtlgTimer != null){
            wtlgTimer.cancel();
            wtlgTimer = null;
        }
        stopWtlTimerTask();
        clearTimerResource();
    }
    
    @Override
    public void loginThs() {
        // Nothing is sent when no account is bound or the trade password is empty;
        // checkLoginPrameter shows the empty-password dialog in the second case.
        if (checkLoginPrameter()) {
            String temporary_comp_pass = "";
            String temporary_mima = "";
            String code = "";
            String temporary_trade_pass = "";

            // Each text defaults to an empty string, so a hidden communication or dynamic row
            // contributes "" rather than null.
            if (mEditComPassword != null
                    && mEditComPassword.getText() != null) {
                temporary_comp_pass = mEditComPassword.getText().toString();
            }
            if (mEditDynamicPassword != null
                    && mEditDynamicPassword.getText() != null) {
                temporary_mima = mEditDynamicPassword.getText().toString();
            }

            if (mCurrentAccount != null) {
                code = mCurrentAccount.getAccount();
            }

            if (mEditTradePassword != null) {
                // 获取交易密码
                if (mEditTradePassword.getText() != null) {
                    temporary_trade_pass = mEditTradePassword.getText().toString();
                }
            }
            // mSelectedAccountIndex is sent as it stands; nothing in this class assigns it, so it
            // stays at its initial 0 unless set from outside.
            WeituoLoginInfo loginInfo = buildWeituoLoginInfo(temporary_comp_pass,SHOUYE,
                    mSelectedAccountIndex, temporary_mima, code, temporary_trade_pass, mAccountNatureType,false);
            // A null result from buildWeituoLoginInfo ends the login silently, without a dialog.
            if(loginInfo != null){
                loginWeiTuo(loginInfo,mAccountNatureType);
            }
        }
    }
    
    @Override
    public boolean checkLoginPrameter(){
        // With no bound account the check fails with no dialog.
        if (mCurrentAccount == null) {
            return false;
        }
        if (mEditTradePassword != null) {
            String nowtext = mEditTradePassword.getText().toString();
            // "".endsWith(nowtext) is true only when nowtext is empty, e.g. "" fails here while
            // "1" passes; the null test can never fire, since toString does not return null.
            if (nowtext == null || "".endsWith(nowtext)) {
                showDialog(getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                        getResources().getString(R.string.wt_notice_password_empty));
                return false;
            }
        }
        return true;
    }
    
    @Override
    public void saveState(){
        // Without branch info nothing is stored and the account is not added to the manager.
        if (mCurrentAccount != null && mCurrentAccount.getWeituoYYBInfo() != null) {
            // The switch state is saved with the texts, so insertViewValues refills the
            // communication password next time only if it was checked.
            mCurrentAccount.setSaveComPWD(mSwitchBtnComPassword.isChecked());

            if (mEditComPassword != null && mEditComPassword.getText() != null) {
                mCurrentAccount.setComPWDText(mEditComPassword.getText()
                        .toString());
            } else {
                mCurrentAccount.setComPWDText("");
            }
            // 保存交易密码
            if (mEditTradePassword != null && mEditTradePassword.getText() != null) {
                mCurrentAccount.setPWDText(mEditTradePassword.getText()
                        .toString());
            }else{
                mCurrentAccount.setPWDText("");
            }
            // 保存动态密码
            if (mEditDynamicPassword != null && mEditDynamicPassword.getText() != null) {
                mCurrentAccount.setDynamicPWDText(mEditDynamicPassword.getText()
                        .toString());
            }else{
                mCurrentAccount.setDynamicPWDText("");
            }
            // The account is marked logged in before it is added to the manager, after the
            // simulated-login state has been removed.
            mCurrentAccount.loginSuccess();
            WeituoAccountManager.getInstance().removeMoniLoginState();
            WeituoAccountManager.getInstance().addAccount(mCurrentAccount);
        }
    }
    
    /**
     * 初始化键盘
     */
    private void initSoftKeyboard() {
        // An existing keyboard is reused only when all of its listeners are still attached;
        // otherwise a fresh one is built and registered again.
        if(mSoftKeyboard!=null && mSoftKeyboard.hasAllListeners()){  
            return ;
        }
        mSoftKeyboard = new HexinCommonSoftKeyboard(context);
        SoftKeyboard.KeyboardVisibilityListener softKeyBoardListener = new SoftKeyboard.KeyboardVisibilityListener() {
            //键盘输入框获得焦点与失去焦点时屏幕向上与向下滑动的距离
            public int scrollY = 0;

            @Override
            public void onKeyBoardDismiss(int keyCode, View editView) {
                // scrollY is kept on the listener object, so dismissing scrolls back by exactly
                // the amount the matching show scrolled up.
                if (editView == mEditComPassword || editView == mEditTradePassword
                       ||(editView == mEditDynamicPassword)) {
                    scrollBy(getLeft(), -scrollY);
                }
            }

            @Override
            public void onKeyBoardShow(int keyCode, View editView) {
               if (editView == mEditComPassword || editView == mEditTradePassword
                  ||(editView == mEditDynamicPassword)) {
                   scrollY = mSoftKeyboard.getKeyboardOffset(mBtnLogin, editView);
                   // Negative offsets are clamped to 0, so the page never scrolls down on show;
                   // e.g. an offset of -20 gives no scroll, and 120 scrolls up 120 and back by
                   // -120 on dismiss.
                   scrollY = scrollY < 0 ? 0 : scrollY;
                   scrollBy(getLeft(), scrollY);
               }
            }
        };
        mSoftKeyboard.setKeyBoardStateListener(softKeyBoardListener);
        
        // All three password fields are registered with the same edit state type 7, so they share
        // one keyboard layout.
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(mEditComPassword, 7);
        mSoftKeyboard.registerEditState(editState);
        
        editState = new HexinCommonSoftKeyboard.EditState(mEditDynamicPassword, 7);
        mSoftKeyboard.registerEditState(editState);
        
        editState = new HexinCommonSoftKeyboard.EditState(mEditTradePassword, 7);
        mSoftKeyboard.registerEditState(editState);
        
        // listener
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener hexinListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinImeAction(int actionId, View curEditView) {
                // 点完成
                handleOnImeAction(actionId, curEditView);
            }
        };
        mSoftKeyboard.setHexinListener(hexinListener);
        // Attaching the keyboard to the current page ties its lifetime to that page, not to this
        // view.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    /**
     * 根据IME按钮启动动作 points: 1，根据是否有通信密码，动态口令填空 2，点击IME按钮，提交查询
     * 
     * @param actionId
     */
    public void handleOnImeAction(int actionId, View curEditView) {
        // Only action id -101 is handled; any other id from the custom keyboard is ignored.
        if (actionId == -101) {
            LinearLayout ll_com = (LinearLayout) findViewById(R.id.weituo_layout_transaction_password);
            LinearLayout ll_mima = (LinearLayout) findViewById(R.id.dynamic_pass);
            // Focus moves to the next visible row, communication before dynamic; the last visible
            // field triggers login through clickEvent.
            if (curEditView == mEditTradePassword) {
                if (ll_com.getVisibility() == View.VISIBLE) {
                    mEditComPassword.requestFocus();
                } else if (ll_mima.getVisibility() == View.VISIBLE) {
                    mEditDynamicPassword.requestFocus();
                } else {
                    clickEvent(mBtnLogin);
                }
            } else if (curEditView == mEditComPassword) {
                if (ll_mima.getVisibility() == View.VISIBLE) {
                    mEditDynamicPassword.requestFocus();
                } else {
                    clickEvent(mBtnLogin);
                }
            } else if (curEditView == mEditDynamicPassword) {
                clickEvent(mBtnLogin);
            }
        }
    }

    @Override
    public void onBackground() {
        // 清空资源
        clearAllCtrlFocus();
        // Leaving the page clears the trade password, and clears the communication password unless
        // the remember switch is on.
        removePassText();
    }
    
    
    public void clearAllCtrlFocus() {
        // Dereferences every field without null checks, so it must not run before the views have
        // been looked up.
        mBtnLogin.clearFocus();
        mEditTradePassword.clearFocus();
        mEditComPassword.clearFocus();
        mEditDynamicPassword.clearFocus();
        mSwitchBtnComPassword.clearFocus();
    }

    @Override
    public int OnNotifyProcess(String action) {
        return 0;
    }
    
    @Override
    public IBinder getApplicationWindowToken() {
        return super.getApplicationWindowToken();
    }
    
    @Override
    public TitleStruct getTitleStruct(){
        return null;
    }

    public void updateYYBCtrl() {
    }
    
    /**
     * 填充券商信息及密码输入框
     */
    private void insertViewValues() {
        // Returns before touching any view when the account or its branch info is missing, leaving
        // the name, account and logo as they were.
        if (mCurrentAccount == null 
                || mCurrentAccount.getWeituoYYBInfo() == null) {
            return;
        }
        
        mQsname.setText(mCurrentAccount.getQsName());
        mQsAccount.setText("资金账号:" + mCurrentAccount.getAccount());
        // The logo resource is looked up by the account's broker id and run through the theme
        // transform.
        mQsLogo.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(),
                HexinUtils.getQSLogoResourceId(getContext(), // QSLogo
                        mCurrentAccount.getQsId())));
        // The trade field starts as the last field; setCtrlVisible below turns it back to Next
        // when dtkltype 2 or 3 shows another row.
        mEditTradePassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEditTradePassword.setImeActionLabel("登录",EditorInfo.IME_ACTION_DONE);
        // dtkltype is passed as it stands; setCtrlVisible ignores it unless it is a String.
        setCtrlVisible(mCurrentAccount.getWeituoYYBInfo().dtkltype);
        // mCurrentAccount is already non-null here, so the switch and the communication field come
        // straight from the saved remember flag and text.
        mSwitchBtnComPassword.setChecked(mCurrentAccount == null ? false : mCurrentAccount.isSaveComPWD());
        mEditComPassword.setText((mCurrentAccount != null && mCurrentAccount.isSaveComPWD())
                ? mCurrentAccount.getComPWDText() : "");
    }
    
  
    /**
     * 设置控件是否可见
     */
    private void setCtrlVisible(Object obj) {
        // Only "1", "2" and "3" change anything; other numbers fall to default, and non-numeric
        // text throws NumberFormatException, which is caught and printed, so the rows stay as they
        // were.
        int dtkltype ;
        try {
            if(obj instanceof String){
                dtkltype = Integer.parseInt((String) obj);
                //根据动态口令特征值控制动态口令与通讯密码录入框的显示与隐藏
                switch (dtkltype) {
                    // Trade password only: both extra rows are hidden (and their text cleared),
                    // and the trade field becomes the one labelled 登录.
                    case 1:
                        hideCommPwd();
                        hideDynamicPwd();
                        setEditTextIMEOption(1);
                        break;
                    // Trade plus communication password: e.g. "2" hides the dynamic row, shows the
                    // communication row, and moves 登录 to the communication field.
                    case 2:
                        hideDynamicPwd();
                        displayCommPwd();
                        setEditTextIMEOption(2);
                        break;
                    // Trade plus dynamic password: the communication row is hidden, and the
                    // dynamic field becomes the one labelled 登录.
                    case 3:
                        hideCommPwd();
                        displayDynamicPwd();
                        setEditTextIMEOption(3);
                        break;
                    default:
                        break;
                }
            }
         
        } catch (Exception e) {
                // Printing the stack trace is the only handling for a bad dtkltype.
                e.printStackTrace();
        }

    }
    
    /**
     * 显示动态口令输入框
     */
    private void displayDynamicPwd() {
        // The divider line is shown together with the row so the layout stays consistent; each
        // change is made only if the view is currently GONE.
        LinearLayout ll_dynamic = (LinearLayout) findViewById(R.id.dynamic_pass);
        if (ll_dynamic.getVisibility() == View.GONE) {
            ll_dynamic.setVisibility(View.VISIBLE);
        }
        View dynamicPwdLine = findViewById(com.evtanix.R.id.line3);
        if (dynamicPwdLine.getVisibility() == View.GONE) {
            dynamicPwdLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏动态口令输入框
     */
    private void hideDynamicPwd() {
        // The text is cleared before hiding, so a stale dynamic password cannot be picked up by
        // loginThs or saveState.
        mEditDynamicPassword.setText("");
        LinearLayout ll_dynamic = (LinearLayout) findViewById(R.id.dynamic_pass);
        if (ll_dynamic.getVisibility() == View.VISIBLE) {
            ll_dynamic.setVisibility(View.GONE);
        }
        View dynamicPwdLine = findViewById(com.evtanix.R.id.line3);
        if (dynamicPwdLine.getVisibility() == View.VISIBLE) {
            dynamicPwdLine.setVisibility(View.GONE);
        }
    }

    /**
     * 显示通信密码输入框
     */
    private void displayCommPwd() {
        LinearLayout ll_compwd = (LinearLayout) findViewById(R.id.weituo_layout_transaction_password);
        if (ll_compwd.getVisibility() == View.GONE) {
            ll_compwd.setVisibility(View.VISIBLE);
        }
        View commPwdLine = findViewById(R.id.line2);
        if (commPwdLine.getVisibility() == View.GONE) {
            commPwdLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏通信密码输入框
     */
    private void hideCommPwd() {
        // Clearing here also wipes a remembered communication password whenever the account's
        // dtkltype hides this row.
        mEditComPassword.setText("");
        LinearLayout ll_compwd = (LinearLayout) findViewById(R.id.weituo_layout_transaction_password);
        if (ll_compwd.getVisibility() == View.VISIBLE) {
            ll_compwd.setVisibility(View.GONE);
        }
        View commPwdLine = findViewById(R.id.line2);
        if (commPwdLine.getVisibility() == View.VISIBLE) {
            commPwdLine.setVisibility(View.GONE);
        }
    }
    /**
     * 初始化主题
     */
    private void initTheme() {
        // Reapplied on every onForeground, so colours and drawables follow the theme active at
        // that moment.
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mBtnLogin.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_btn_bg));
        mEditTradePassword.setHintTextColor(ThemeManager.getColor(getContext(),
                R.color.text_light_color));
        mEditTradePassword.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        mEditComPassword.setHintTextColor(ThemeManager.getColor(getContext(),
                R.color.text_light_color));
        mEditComPassword.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        mSwitchBtnComPassword.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        
        // Sets the generic icon; insertViewValues replaces it with the broker logo when an account
        // is bound.
        mQsLogo.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.icon));
        mEditDynamicPassword.setHintTextColor(ThemeManager.getColor(getContext(),R.color.text_light_color));
        mEditDynamicPassword.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        LinearLayout editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        editLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_normal));
        mQsname.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mQsAccount.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((ImageView)findViewById(R.id.pwd_icon_image)).setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_login_icon_pwd));
        ((ImageView)findViewById(R.id.transpwd_icon_image)).setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_login_icon_compwd));
        ((ImageView)findViewById(R.id.dynamicpwd_icon_image)).setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_login_icon_kouling));
        int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        ((ImageView)findViewById(R.id.line2)).setBackgroundColor(lineColor);
        ((ImageView)findViewById(com.evtanix.R.id.line3)).setBackgroundColor(lineColor);
        // Sets the password-visibility icon to its initial drawable on each theme pass, whatever
        // state it was last shown in.
        mPassShow.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.drivewealth_invisiable));
    }
    
    /**
     * 设置交易用到的输入法配置，根据是否有通信密码、动态口令决定哪个输入框为最后一个
     */
    private void setEditTextIMEOption(int index) {
        // Index 1, 2 and 3 match dtkltype: the last visible field gets DONE labelled 登录 and the
        // earlier ones get NEXT; any other index changes nothing.
        switch (index) {
            case 2:
                mEditTradePassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                mEditComPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                mEditComPassword.setImeActionLabel("登录",EditorInfo.IME_ACTION_DONE);
                break;
            case 1:
                mEditTradePassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                mEditTradePassword.setImeActionLabel("登录",EditorInfo.IME_ACTION_DONE);
                break;
            case 3:
                mEditTradePassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                mEditComPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                mEditDynamicPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                mEditDynamicPassword.setImeActionLabel("登录",EditorInfo.IME_ACTION_DONE);
                break;
            default:
                break;
        }
    }
    
    private void removePassText(){
        // The trade password is always cleared when the page goes to the background.
        if (mEditTradePassword != null&&mEditTradePassword.getText()!=null) {
            if(mEditTradePassword.getText().toString().length()>0){
                mEditTradePassword.setText("");
            }
        }
        //判断通信密码是否被 记住
        if (mEditComPassword != null&&!mSwitchBtnComPassword.isChecked()) {
            // Reached only when the remember switch is off, so a checked switch keeps the
            // communication password for the next visit.
            if (mEditComPassword.getText() != null) {
                if(mEditComPassword.getText().toString().length()>0){
                    mEditComPassword.setText("");
                }
            }
        }
    }

    @Override
    public String getCurrentShowingAccountName() {
        // An empty string stands for "no account bound", so callers never get null.
        return mCurrentAccount==null?"":mCurrentAccount.getAccount();
    }

}
