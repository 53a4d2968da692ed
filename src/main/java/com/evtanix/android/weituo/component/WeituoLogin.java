package com.evtanix.android.weituo.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.dialogplus.DialogPlus;
import com.evtanix.android.component.dialogplus.MaxLimitListHolder;
import com.evtanix.android.service.SelfListSyncManager;
import com.evtanix.android.supprtthirdqs.operator.CRHSDKOperator;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.HXSwitchButton;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.android.weituo.WeiTuoVerifyPhoneNumManager;
import com.evtanix.android.weituo.WeituoLoginClient;
import com.evtanix.android.weituo.WeituoNaviStatusControl;
import com.evtanix.android.weituo.WeituoUserInfoManager;
import com.evtanix.android.weituo.WeituoYihutongUtil;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.weituo.yyb.WeituoYYBInfoManager;
import com.evtanix.android.weituo.zxqygz.ZxqygzNewStockDialog;
import com.evtanix.app.AndroidAppFrame;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQMessage;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.service.push.IPush;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.UIFrameworkConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import unnamed.HtmlJumpHandler;
import unnamed.WeituoLoginManager;
import unnamed.Logger2;
import unnamed.WeituoYYBInfo;
import unnamed.RuntimeDataManager;
import unnamed.QsInfoManager;
import unnamed.WeituoLoginInfo;
import unnamed.UiThreadHelper;
import unnamed.DialogFactory2;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.AuthCodeManager;
import unnamed.ActionStatistics;
import unnamed.DeviceUtil2;
import unnamed.TitleStruct;
import unnamed.ThemeChangeListener2;
import unnamed.ToastUtil;
import unnamed.WeituoAccount;
import unnamed.LoginStatusNotifier;
import unnamed.InstanceRegistry;
import unnamed.SharedPrefUtils;
import unnamed.PreferenceHelper;
import unnamed.StatisticsUtil;
import unnamed.ErrorLogger;
import unnamed.WeituoAccount2;
import unnamed.AppContext;
import unnamed.AppFrame;
import unnamed.StuffBaseStruct;
import unnamed.ConditionOrderShowModel;
import unnamed.LoginStateChangedListener;
import unnamed.SwitchButton2;
import unnamed.ScreenUtils;

/**
 * 交易登录界面
 */
public class WeituoLogin extends AbstractWeituoLogin implements
        Component, DataReceiver, ComponentContainer, View.OnClickListener, HXSwitchButton.OnChangedListener,
        View.OnTouchListener, PopupWindow.OnDismissListener, ThemeChangeListener2 {

    /**
     * Message code for UIHandler that empties the account, trade, communication, dynamic and
     * command boxes; clearCtrl sends it after emptying both lists.
     */
    public static final int UPDATE_EDITTEXT = 0x01;

    /**
     * Message code that setAccountTextView puts on uiHandler, with the user name carried in
     * Message.obj.
     */
    public static final int SET_ACCOUNT_TEXTVIEW = 0x02;

    /**
     * List-type flag for the branch list; showYybOrAccoutTypeList passes it to WtloginAdapter, and
     * updataYybAndZhlxInfo treats it as a branch switch.
     */
    public static final int LIST_YYB = 0x00;

    /**
     * List-type flag for the account-type list; a row picked from a list of this type only changes
     * the account type and clears the trade password.
     */
    public static final int LIST_ZHLX = 0x01;

    public static final String TAG = "WeituoLogin";

    public static final String PWD_CHECK_RIGHT = "0"; // 密码验证成功
    public static final String PWD_CHECK_WRONG = "-1"; // 密码验证错误

    /**
     * Bundle key read in parseRuntimeParam when the param's value type is 91; a true value makes
     * loadWeituoInfo start with empty fields instead of the saved account.
     */
    public static final String KEY_ADD_NEW_ACCOUNT = "isAddNewAccount";

    public static final int TAB_BAR_SHIPANJIAOYI_POSITION = 0;

    /** 当前口令图标资源id, 保持在线时长的选中下标 **/
    public int imageId = -1, keepOnlineTimeIndex;
    
    /**
     * Parallel to keepTimeTexts: keepOnlineTimeIndex picks both the label shown and the value
     * saved under "quitweituo_timeout".
     */
    public int[] keepTimeValues ;
    
    public String[] keepTimeTexts;

    /** 口令类型的id **/
    public int[] mWordTypeIds;

    /** 口令类型的名称 **/
    public String[] mWordTypeNames;

    /** wloginAdapter **/
    public WtloginAdapter wtloginAdapter;
    /** onlineTimeAdapter **/
    public OnlineTimeAdapter onlineTimeAdapter;

    /** 验证手机号 **/
    public WeiTuoVerifyPhoneNumManager phoneNumManager;

    /** dropDialog **/
    public DialogPlus dialogPlus;

    /** hexinDialog **/
    public HexinDialog dialog;

    /**
     * Only dismissDialog touches this; it dismisses the dialog and clears the reference when it is
     * showing.
     */
    public Dialog mDialog;

    /** popWordStyleList **/
    public ListView popWordStyleListView;

    /** 验证码 **/
    public static final int YZM_WORD = 3;

    /**动态口令**/
    public static final int DYNAMIC_WORD = 1;

    /**通讯密码**/
    public static final int IDENTI_WORD = 0;

    /** 当前选择的口令类型 */
    public int word_type = 0;

    /** 最后一次选择的口令类型 */
    public int lastPassTypeNameId = -1;

    /** hexinSpinnerExpandView **/
    public HexinSpinnerExpandView hexinSpinnerExpandView;

    /** popWordStyleList **/
    public PopupWindow popWordStyleList;

    /** wordStyle **/
    public WordStyleListAdapter popWordStyleListAdapter;

    /** accountPopupWindow **/
    public PopupWindow accountPopupWindow;

    /**
     * Page id used by every request verifyDynamicPassRequest sends.
     */
    public static final int VERIFY_DYNAMIC_PASS_PAGEID = 20309;

    /**
     * Same number that GainSMSRequest passes as a literal to MiddlewareProxy.request.
     */
    public static final int GAIN_SMS_PAGEID = 2682;

    /**
     * Word type whose box text is sent as the dynamic password, and the only type that shows the
     * gain-SMS button.
     */
    public static final int SMS_WORD = 2;

    /**
     * UIHandler reapplies setCtrlVisible on this code; onWeituoLoginFaild sends it once, so rows
     * hidden before the first login reappear after a failure.
     */
    public static final int HANDLE_SHOW_CTRL = 8;

    /**
     * Index into mStrsYYB; updateYYB clamps it to the last entry, and saveState uses it to pick
     * the branch name and saved index.
     */
    public int mSelectedYYBIndex = 0;

    /**
     * Index into mStrsAccountType, clamped the same way by both updateAccounType overloads and
     * saved by saveState.
     */
    public int mSelectedAccountIndex = 0;

    /**
     * Names shown in the account-type list; null means no list has arrived yet, which makes
     * onTouch send request() and let the touch through instead of checking it.
     */
    public String[] mStrsAccountType = null;

    /**
     * Copy of the prefixes of the last MirrorAccount; only the MirrorAccount overload of
     * updateAccounType fills it.
     */
    public String[] mStrsAccountIndex = null;


    public final String title = "公告";

    /**
     * Static, so all instances share it; the handler sets it when it collapses or restores the tab
     * widget, and onLayout uses it to discount the tab bar height.
     */
    public static boolean isTabWidgetHiden;

    public boolean jumpToMyTradeCaptialPage = false;

    /**
     * True while the tab widget is shown; onLayout hides the widget only while this is true and
     * restores it only while it is false, so each direction fires once.
     */
    public boolean mKeyBoardNotHaveOpend = true;

    /**
     * Static bottom coordinate from the previous onLayout call; a smaller new bottom is read as
     * the keyboard pushing the layout up.
     */
    public static int mCurrentBottomposition;

    /**
     * Holds the first bottom coordinate onLayout ever sees; a later bottom equal to it means the
     * layout is back to full height.
     */
    public int mTabWidgeHight = 0;

    public boolean mCheckAccount = false;

    public int tabIndex = 0;// 底部选择的索引号

    /** 主页 */
    public static final int SHOUYE = 0;

    /** 菜单数量 */
    public static final int tabMenuNumber = 2;

    /**
     * Created once and reused; showAccountList gives it a fresh list on every call.
     */
    public AccountAdapter accountAdapter;

    /**
     * Assigned and wired in initTheme, not initView, so the saved-account arrow responds only
     * after initTheme has run.
     */
    public ImageView accountArrow;

    /**
     * Picture verification code in the separate code row, shown instead of mTextAuthentiCode when
     * "pic_yzm_isneed" is not 0.
     */
    public ImageView wtPicAuthentiCode;

    /**
     * isAuthentiCode is true while the separate code row is shown, and checkAuthentiCode validates
     * that row only then.
     */
    public boolean isAuthentiCode = false, dialoging = false;

    /**
     * 设置验证码显示类型
     */
    public int changeYzmType, type = 0;

    /**
     * Built in initSoftKeyboard and set to null in onBackground, so each foreground builds a fresh
     * keyboard.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard; // 自定义键盘

    /**
     * Its single child is stretched and restored by changeLayoutHeight when the custom keyboard
     * opens and closes.
     */
    public ScrollView mScrollView;
    /**
     * True until the first login press that passes the phone check; together with
     * isFirstLoginCustomAuthenticCode it makes getTransLoginInfo send the resource code instead of
     * the usual flag.
     */
    public boolean isFirstLogin;
    public boolean isFirstLoginCustomAuthenticCode;// 首次登陆是否使用自定义验证码

    public boolean forceSZYLXX = false;

    public boolean isquit = true;

    public boolean mIsInit;

    public TextView tvFindKhh, tvChangeKeepOnlineTime ,tvKeepOnlineTime, tvFindPwd, tvOpenAccount, tvNotOpenAccount, tvTroubleShooting;

    public TextView mTextYYB, mTextZHLX, mEditCommandauthenticode;// mEditCommandauthenticode
                                                                   // 交易委托验证码

    public RelativeLayout mLayoutZHLX, mLayoutYYB;

    public ImageView mImageArrowYYB, mImageArrowZHLX;

    /**
     * Cleared whenever the account box is emptied, a different saved account is picked, or the
     * branch or account type changes, so a password never carries over to another account.
     */
    public EditText mEditTradePassword;

    /**
     * getTransLoginInfo reads this box even when it is hidden, which is why hideCommPwd empties
     * it.
     */
    public EditText mEditComPassword;

    public EditText mEditDynamicPassword;// 动态口令输入框

    public EditText mEditAuthentiCode;// 交易验证码输入框

    /**
     * Picture code inside the command-box row, shown for the verification-code word type when
     * "pic_yzm_isneed" is 10000.
     */
    public ImageView mPicAuthentiCode;// 交易验证码图片

    /**
     * Text form of the separate verification code; tapping it draws a new code through
     * getNewAuthentiCode.
     */
    public TextView mTextAuthentiCode;

    public Button mBtnLogin, mBtnGainTextMessage;

    /**
     * Account number box; a focus loss may rewrite it with a branch prefix, and a condition-order
     * model overrides it in loadWeituoInfo.
     */
    public EditText mEditAccount;

    public HXSwitchButton mSwitchBtnComPassword;// 通讯密码是否开启记忆密码

    /**
     * Remember-account switch; turning it off also unchecks and disables mSwitchBtnComPassword in
     * onChanged.
     */
    public SwitchButton2 mSwitchBtnAccount;

    /**
     * Remember-password switch for the command box; handleSaveTXPwd uses it only when word_type is
     * IDENTI_WORD.
     */
    public SwitchButton2 mDropSwitchBtnComPassword;

    // 账号长度限制，为0时不限制
    public int maxLength;

    /** 口令类型选择布局 **/
    public RelativeLayout mLayoutWordStyleLayout, mLayoutWordStyle;

    public TextView mTextWordStyle;// 口令类型名称
    public ImageView mImageArrowWordStyle;// 口令类型下拉箭头
    public ImageView mEidtCommandImage;// 口令类型图标
    public EditText mEditCommandPassword;// 口令的输入和显示框
    /**
     * Anchor under which showAccountList drops the saved-account popup; assigned in initTheme.
     */
    public View lineAccount;

    /**
     * Read from "ptjy_equals_yyb_account" and passed to getCurrentYyb whenever the saved-account
     * list is built.
     */
    public int yybFlag;

    // 账号输入限制类型
    public int limittype;

    public boolean isSaveAccountOnlySucceed;// 为true则是交易登录不成功不保存账号密码信息
    /**
     * Set only from the runtime bundle; while true, loadWeituoInfo never prefills a saved account.
     */
    public boolean isAddNewAccount = false;
    /**
     * True only when "weituo_login_first_time_hide_check_layout" is 10000; while true, both code
     * checks in checkOK are skipped. onWeituoLoginFaild clears it.
     */
    public boolean isFirstHideCheckLayout;
    public boolean isSupportMultiAccount;// 多账号支持

    /**
     * Optional in the layout; when present, tapping it opens the find-account web page through
     * jumpToWenview.
     */
    public TextView mTextFindAccount;// 找回账号

    /**
     * Lifecycle calls are forwarded to it when it is non-null; onLayout hides it while the
     * keyboard is open and shows it again only if it has children.
     */
    public JumpAppView mJumpAppView;

    /**
     * Set by a runtime param of value type 98; its account overrides the account box, and after a
     * successful login with that account it is handed to RuntimeDataManager.
     */
    public ConditionOrderShowModel mConditionOrderShowModel;

    /**
     * Optional caller callback that weituoLoginStateListener forwards every reply, failure and
     * success to; parseRuntimeParam sets it.
     */
    public WeituoLoginManager.WeituoLoginStateListener mWeituoLoginStatusCallBack;

    /**
     * Only ever cleared, in onBackground.
     */
    public String getPageId = null;

    public HashMap<String, String> umMap = new HashMap<>();

    /**
     * Makes setEditTextIMEOption give the done action and "登录" label to just one box per instance.
     */
    public boolean haveLoginAction = false;

    /**
     * Static and shared by all instances, so every syncSelfCodeList task runs in order on the same
     * timer thread.
     */
    public static final Timer timer = new Timer("timer_AppNetOperationManager");

    /**
     * Delay for gotoVerifyPhoneNum, measured in the unit field below.
     */
    public long delay_get = 1L; // 延迟1秒执行任务
    public TimeUnit unit = TimeUnit.SECONDS;
    /**
     * Single-thread scheduler created by gotoVerifyPhoneNum; onBackground and onRemove shut it
     * down so a pending jump does not fire after the page leaves.
     */
    public ScheduledExecutorService service = null;

    
    /**
     * Delegates to the two-argument constructor with no attributes.
     */
    public WeituoLogin(Context context) {
        this(context, null);
    }

    /**
     * Passes straight to AbstractWeituoLogin; views are found later in initView, not here.
     */
    public WeituoLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Wires every control and reads the feature flags that decide layout and behaviour. A flag
     * counts as on when its config value is 10000. The order matters: setCtrlVisible runs before
     * setAllEditTextIMEOption, because the keyboard actions depend on which boxes are visible.
     */
    @Override
    public void initView() {
        // uiHandler must exist before anything below, or any later caller, sends it a message.
        uiHandler = new UIHandler();
        mClient = this;
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        FunctionManager funtionManager = MiddlewareProxy.getFunctionManager();

        // 根据配置判断是否进入用户登录界面
        type = MiddlewareProxy.getFunctionManager().getInt("weituo_login_to_user_login", 0);
        // type is reused as scratch for two flags here and is overwritten below, so only the two
        // boolean flags keep these results.
        if (type == 10000) {
            isgoToUserLogin = false;
        }
        type = MiddlewareProxy.getFunctionManager().getInt("weituo_login_to_user_login_next", 0);
        if (type == 10000) {
            isgoToUserLoginNext = false;
        }
        // From here on type holds "wt_login_is_phone_num_verify"; onForeground and
        // handleLoginBtnEvent compare it with 0 and 10000 to decide on phone verification.
        type = functionManager.getInt("wt_login_is_phone_num_verify", 0);
        changeYzmType = functionManager.getInt("wt_login_change_yzm", 0);
        phoneNumManager = new WeiTuoVerifyPhoneNumManager(mContext);
        weituoInfoManager = new WeituoYYBInfoManager();
        // Starts the branch manager at the saved account-type index so later lookups agree with
        // the stored selection.
        weituoInfoManager.setCurrentIndex(getAccountTypeIndex());
        setLinePosition(tabIndex);
        mScrollView = (ScrollView) findViewById(R.id.scrollViewFrame);
        // Touching the scroll area reaches onTouch, which hides the custom keyboard.
        mScrollView.setOnTouchListener(this);

        mBtnLogin = (Button) findViewById(R.id.weituo_btn_login);
        mBtnLogin.setOnClickListener(this);
        mBtnLogin.setOnTouchListener(this);

        mEditAccount = (EditText) findViewById(R.id.weituo_edit_account);
        mEditAccount.setOnClickListener(this);
        mEditAccount.setOnTouchListener(this);
        // 账号输入限制
        limittype = MiddlewareProxy.getFunctionManager().getInt("is_zjzh_edittext_limit", 0);

        // Watches the account box: emptying it clears the trade password, and with the digit limit
        // on, a non-digit entry is rolled back to the text before the change.
        mEditAccount.addTextChangedListener(new TextWatcher() {

            String bfChanged;

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied account box must not keep the previous account's trade password.
                if (TextUtils.isEmpty(s.toString())) {
                    clearTradePassword();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
                // Snapshot of the text before the edit, used to restore it if the new text is
                // rejected.
                bfChanged = s + "";
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                // "\\d*" also matches the empty string, so clearing the box is never rejected;
                // only text with a non-digit character fails.
                if (!(s + "").matches("\\d*")) {
                    if(limittype ==10000){
                        // The dialog cannot be dismissed by touching outside, so the user must
                        // press OK, which restores the old text.
                        final Dialog tipDialog = DialogFactory.createPromptDialog(getContext(), "系统信息", "请输入有效的0-9数字账号！", "确定");
                        tipDialog.setCanceledOnTouchOutside(false);
                         tipDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                             @Override
                            public void onClick(View v) {
                             // Restores the text from before the edit and moves the cursor to its
                             // end, e.g. "123" then typing "a" gives back "123" with the cursor
                             // after "3".
                             mEditAccount.setText(bfChanged);
                             mEditAccount.setSelection(mEditAccount.getText().length());
                             tipDialog.dismiss();
                            }
                         });
                         tipDialog.show();
                    }
                }
            }
        });

        mSwitchBtnAccount = (SwitchButton2) findViewById(R.id.weituo_cb_account);
        // Tablets hide the remember-account switch, so its change listener is registered only on
        // other devices.
        if (UIFrameworkConfig.isTablet(getContext())) {
            findViewById(R.id.weituo_cb_account).setVisibility(View.GONE);
        } else {
            mSwitchBtnAccount.setOnChangedListener(this);
        }
        mEditTradePassword = (EditText) findViewById(R.id.weituo_edit_trade_password);
        mEditTradePassword.setOnClickListener(this);
        mEditTradePassword.setOnTouchListener(this);

        mEditComPassword = (EditText) findViewById(R.id.weituo_edit_com_password);
        mEditComPassword.setOnClickListener(this);
        mEditComPassword.setOnTouchListener(this);

        mSwitchBtnComPassword = (HXSwitchButton) findViewById(R.id.weituo_cb_com_password);
        mSwitchBtnComPassword.setOnChangedListener(this);
        mEditCommandPassword = (EditText) findViewById(R.id.change_pass_type_et);
        mEidtCommandImage = (ImageView) findViewById(R.id.change_pass_type_image);
        mEditCommandauthenticode = (TextView) findViewById(R.id.change_pass_type_authenticode);
        // These views are optional in the layout, so listeners are attached only when they exist.
        if (mEditCommandauthenticode != null) {
            mEditCommandauthenticode.setOnClickListener(this);
        }

        mLayoutYYB = (RelativeLayout) findViewById(R.id.yyb_layout);

        mTextYYB = (TextView) findViewById(R.id.yyb_view);
        mImageArrowYYB = (ImageView) findViewById(R.id.yyb_arrow_image);

        mLayoutZHLX = (RelativeLayout) findViewById(R.id.zhlx_layout);
        // A broker-level flag can hide the whole account-type row.
        if(QsInfoManager.getInstance().isHideAccountType){
            mLayoutZHLX.setVisibility(View.GONE);

        }
        mTextZHLX = (TextView) findViewById(R.id.zhlx_view);
        mImageArrowZHLX = (ImageView) findViewById(R.id.zhlx_arrow_image);

        // Parallel arrays: position i of mWordTypeIds is the word type behind the name at position
        // i of mWordTypeNames, and the picker relies on that pairing.
        mWordTypeIds = getContext().getResources().getIntArray(R.array.wt_login_word_type_id);
        mWordTypeNames = getContext().getResources().getStringArray(R.array.wt_login_word_type_name);
        mLayoutWordStyleLayout = (RelativeLayout) findViewById(R.id.weituo_wordstyle_layout);
        mLayoutWordStyle = (RelativeLayout) findViewById(R.id.wordstyle_layout);
        if (mLayoutWordStyle != null) {
            mLayoutWordStyle.setOnClickListener(this);
            mLayoutWordStyle.setOnTouchListener(this);
        }
        mTextWordStyle = (TextView) findViewById(R.id.wordstyle_view);
        mImageArrowWordStyle = (ImageView) findViewById(R.id.wordstyle_arrow_image);
        mBtnGainTextMessage = (Button) findViewById(R.id.gain_message_bt);
        mBtnGainTextMessage.setOnClickListener(this);
        mEditDynamicPassword = (EditText) findViewById(R.id.weituo_edit_com_dynamic_password);
        mEditDynamicPassword.setOnTouchListener(this);
        mPicAuthentiCode = (ImageView) findViewById(R.id.pic_yzm);
        mPicAuthentiCode.setOnClickListener(this);
        mEditAuthentiCode = (EditText) findViewById(R.id.weituo_edit_authenticode);
        mTextAuthentiCode = (TextView) findViewById(R.id.wt_text_authenticode);
        mTextAuthentiCode.setOnClickListener(this);
        wtPicAuthentiCode = (ImageView) findViewById(R.id.wt_pic_yzm);
        wtPicAuthentiCode.setOnClickListener(this);
        mDropSwitchBtnComPassword = (SwitchButton2) findViewById(R.id.weituo_cb_change_com_password);
        mDropSwitchBtnComPassword.setOnChangedListener(this);
        // Applies the "wt_login_word_type" digits before IME options are set, since
        // setEditTextIMEOption only configures visible boxes.
        setCtrlVisible();
        setAllEditTextIMEOption();
        if (functionManager.getInt("weituo_login_not_jiaoyi_firstpage", 0) == 10000) {

            isNotJiaoyiTabFirstpage = true;
        }
        // On focus loss, and only for the broker whose qsId equals "33", prefixes the typed number
        // with the selected branch code, padding with zeros to 12 characters.
        mEditAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String staticKey = QsInfoManager.getQsInfo().qsId;
                    if ("33".equals(staticKey)) {
                        // Needs a loaded branch-code array and an index inside it; otherwise the
                        // account text is left unchanged.
                        if (mStrsYYBCode != null
                                && mSelectedYYBIndex < mStrsYYBCode.length) {
                            String staticCode = mStrsYYBCode[mSelectedYYBIndex];
                            if (staticCode != null && staticCode.length() > 0) {
                                String manualNumber = mEditAccount.getText()
                                        .toString();
                                if (manualNumber.length() > 0) {
                                    // 营业部代码与账号不足12位时中间补0
                                    if (staticCode.length()
                                            + manualNumber.length() <= 12) {
                                        // Example: code "0101" (4) and number "123" (3) give 12 -
                                        // 7 = 5 zeros, so the box becomes "010100000123".
                                        final int lessNum = 12
                                                - (staticCode.length() + manualNumber
                                                        .length());
                                        for (int i = 0; i < lessNum; i++) {
                                            staticCode += "0";
                                        }
                                        manualNumber = staticCode + manualNumber;
                                    }

                                    // The text is rewritten even when no padding was added, so the
                                    // branch code is prepended once per focus loss.
                                    mEditAccount.setText(manualNumber);
                                }
                            }
                        }
                    }
                }
            }
        });
        yybFlag = MiddlewareProxy.getFunctionManager().getInt("ptjy_equals_yyb_account", 0);
        // 0 means no length rule; any other value makes checkOK demand exactly that many
        // characters.
        maxLength = funtionManager.getInt("weituo_login_account_length", 0);
        mTextFindAccount = (TextView) findViewById(R.id.find_account_tv);
        if (mTextFindAccount != null) {
            mTextFindAccount.setOnClickListener(this);
        }

        // This flag shows the expandable area that holds the find-account link.
        if(functionManager.getInt("weituo_login_page_show_find_account", 0) == 10000){
            findViewById(R.id.expand_layout).setVisibility(View.VISIBLE);
        }
        //是否首次登录时隐藏验证码相关布局
        if (functionManager.getInt("weituo_login_first_time_hide_check_layout", 0) == 10000) {
            // Hides all four optional rows; the first failed login reverses this through
            // HANDLE_SHOW_CTRL.
            isFirstHideCheckLayout = true;
            hideCtrlVisible();
        } else {
            isFirstHideCheckLayout = false;
        }
        //为true则是交易登录不成功不保存账号密码信息
        if (functionManager.getInt("weituo_login_save_account_only_succeed", 0) == 10000) {
            // When on, saveState runs only after a successful login instead of before sending it.
            isSaveAccountOnlySucceed = true;
        } else {
            isSaveAccountOnlySucceed = false;
        }
        isFirstLogin = true;//第一次登录标识
        if (functionManager.getInt("weituo_login_first_time_custom_authentic_code", 0) == 10000) {
            isFirstLoginCustomAuthenticCode = true;
        } else {
            isFirstLoginCustomAuthenticCode = false;
        }
        if (functionManager.getInt("weituo_first_support_multi_account", 0) == 10000) {
            isSupportMultiAccount = true;
        } else {
            isSupportMultiAccount = false;
        }
        tvKeepOnlineTime = (TextView) findViewById(R.id.tv_keep_online_time);
        tvChangeKeepOnlineTime = (TextView) findViewById(R.id.tv_change_keep_online_time);
        // The keep-online row appears only when DeviceUtil2 reports it is needed;
        // initKeepOnlineTime must run before the label is formatted.
        if (DeviceUtil2.isWtKeepOnlineNeeded(getContext())) {
            findViewById(R.id.ll_keeponline).setVisibility(View.VISIBLE);
            initKeepOnlineTime();
            tvKeepOnlineTime.setText(getContext().getString(R.string.wtlogin_format_keep_time, keepTimeTexts[keepOnlineTimeIndex]));
            tvChangeKeepOnlineTime.setOnClickListener(this);
            tvKeepOnlineTime.setTextColor(ThemeManager.getColor(getContext(), R.color.wtlogin_keep_time_text_color));
            tvChangeKeepOnlineTime.setTextColor(ThemeManager.getColor(getContext(), R.color.wtlogin_keep_time_change_text_color));
        }
        tvNotOpenAccount = (TextView) findViewById(R.id.tv_not_open_account);
        tvOpenAccount = (TextView) findViewById(R.id.tv_open_account);
        tvOpenAccount.setOnClickListener(this);
        tvTroubleShooting = (TextView) findViewById(R.id.tv_trouble_shooting);
        tvTroubleShooting.setOnClickListener(this);
        tvFindKhh = (TextView) findViewById(R.id.tv_find_khh);
        tvFindKhh.setOnClickListener(this);
        tvFindPwd = (TextView) findViewById(R.id.tv_find_pwd);
        tvFindPwd.setOnClickListener(this);
        LinearLayout llOpenAccount = (LinearLayout) findViewById(R.id.ll_open_account);
        // A boolean resource, not a config flag, decides whether the open-account links appear.
        llOpenAccount.setVisibility(getResources().getBoolean(R.bool.loginpage_is_show_kh) ? View.VISIBLE : View.GONE);
        
    }
    
    /**
     * Loads the keep-online labels and values and finds the saved timeout among the values. An
     * unknown saved value falls back to the first option and is written back, so the stored value
     * always matches a listed option.
     */
    private void initKeepOnlineTime() {
        keepTimeTexts = getResources().getStringArray(R.array.wtlogin_array_keep_time_text);
        keepTimeValues = getResources().getIntArray(R.array.wtlogin_array_keep_time_value);
        int keepOnlineTime = SharedPrefUtils.getInt(getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout",
                getResources().getInteger(R.integer.wtlogin_keep_time_default_value));
        keepOnlineTimeIndex = -1;
        // The loop does not stop at the first match, so with duplicate values the last matching
        // index wins.
        for (int i = 0; i < keepTimeValues.length; i++) {
            if (keepOnlineTime == keepTimeValues[i]) {
                keepOnlineTimeIndex = i;
            }
        }
        // Example: values {5, 15, 30} and a saved 20 give no match, so index 0 is chosen and 5 is
        // saved.
        if (keepOnlineTimeIndex == -1) {
            keepOnlineTimeIndex = 0;
            SharedPrefUtils.saveInt(getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout",
                    keepTimeValues[keepOnlineTimeIndex]);
        }
    }

    /**
     * Maps a digit position from the visibility config to its row: 1 communication password, 2
     * dynamic password, 3 verification code, 4 password-type picker. Only the value 1 shows a row;
     * any other digit hides it.
     */
    private void changeView(int i, int isShow) {
        switch (i) {
        case 1:
            if (isShow == 1) {
                displayCommPwd();
            } else {
                hideCommPwd();
            }
            break;
        case 2:
            if (isShow == 1) {
                displayDynamicPwd();
            } else {
                hideDynamicPwd();
            }
            break;
        case 3:
            if (isShow == 1) {
                displayAuthentiCodeCommand();
            } else {
                hideAuthentiCodeCommand();
            }
            break;
        case 4:
            if(isShow == 1){
                displaySelectBoxCommand();
            }else{
                hideSelectBoxCommand();
            }
            break;
        }
    }

    /**
     * 按配置的每一位控制控件显示：1显示，0隐藏
     * 第1~4位依次为通讯密码、动态密码、验证码、口令类型选择框
     */
    public void setCtrlVisible() {
        // The int is turned into a string and digits 1 to 4 are read; index 0 is skipped, so a
        // leading 1 can hold leading zeros. Example: 10110 shows the dynamic-password and code
        // rows and hides the other two.
        String type = String.valueOf(MiddlewareProxy.getFunctionManager().getInt("wt_login_word_type", 0));
        // With the default 0 the string has one character, the loop never runs and every row keeps
        // its layout visibility.
        for (int i = 1; i < type.length(); i++) {
            String str = type.substring(i, i+1);
            try {
                changeView(i,Integer.parseInt(str));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Hides the password-type row and its command box; the row container is optional in the
     * layout.
     */
    private void hideSelectBoxCommand() {
        LinearLayout linear = (LinearLayout) findViewById(R.id.weituo_layout_change_password);
        if(linear != null)
        linear.setVisibility(View.GONE);
        if (mEditCommandPassword.getVisibility() == View.VISIBLE) {
            mEditCommandPassword.setVisibility(View.GONE);
        }
    }

    
    /**
     * Shows the command box in the first configured word type and shows that type's name in the
     * picker.
     */
    private void displaySelectBoxCommand() {
        if(mWordTypeIds.length >= 0)
        {
            // Uses the first entry of the word-type id array, so that array must not be empty.
            displayCommandPassword(mWordTypeIds[0]);
            mTextWordStyle.setText(mWordTypeNames[0]);
        }
    }
    
    /**
     * 显示验证码
     */
    private void displayAuthentiCodeCommand() {
        // Shows the separate code row with its input and divider; which code form appears depends
        // on "pic_yzm_isneed".
        View authenticodeLayout = findViewById(R.id.wt_authenticode_layout);
        if (authenticodeLayout.getVisibility() == View.GONE) {
            authenticodeLayout.setVisibility(View.VISIBLE);
        }
        if (mEditAuthentiCode.getVisibility() == View.GONE) {
            mEditAuthentiCode.setVisibility(View.VISIBLE);
        }
        View line7 = findViewById(R.id.line7);
        if (line7.getVisibility() == View.GONE) {
            line7.setVisibility(View.VISIBLE);
        }
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        int picYzmNeed = functionManager.getInt("pic_yzm_isneed", 0);
        // 0 shows a four-digit text code drawn by getNewAuthentiCode; any other value shows an
        // image from AuthCodeManager.
        if (picYzmNeed == 0) {
            mTextAuthentiCode.setVisibility(View.VISIBLE);
            wtPicAuthentiCode.setVisibility(View.GONE);
            getNewAuthentiCode();
        } else {
            mTextAuthentiCode.setVisibility(View.GONE);
            wtPicAuthentiCode.setVisibility(View.VISIBLE);
            // The bitmap is cleared before the new image is set, so the view cannot keep the old
            // image.
            wtPicAuthentiCode.setImageBitmap(null);
            wtPicAuthentiCode.setImageBitmap(AuthCodeManager.getInstance()
                    .createImage());
        }
        // Turns on the check in checkAuthentiCode for this row.
        isAuthentiCode = true;
    }
    
    /**
     * 隐藏验证码
     */
    private void hideAuthentiCodeCommand() {
        // Hides the code row and input; with isAuthentiCode false, checkAuthentiCode no longer
        // checks it.
        View authenticodeLayout = findViewById(R.id.wt_authenticode_layout);
        if (authenticodeLayout.getVisibility() == View.VISIBLE) {
            authenticodeLayout.setVisibility(View.GONE);
        }
        if (mEditAuthentiCode.getVisibility() == View.VISIBLE) {
            mEditAuthentiCode.setVisibility(View.GONE);
        }
        isAuthentiCode = false;
    }
    
    /**
     * 隐藏动态密码
     */
    private void hideDynamicPwd() {
        // Emptied first because getTransLoginInfo reads this box even when hidden, so a hidden box
        // must not send old text.
        mEditDynamicPassword.setText("");
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.dynamic_pass);
        if (linearLayout.getVisibility() == View.VISIBLE) {
            linearLayout.setVisibility(View.GONE);
        }
        if (mEditDynamicPassword.getVisibility() == View.VISIBLE) {
            mEditDynamicPassword.setVisibility(View.GONE);
        }
    }

    private void hideCommPwd() {
        // Same reason as for the dynamic box: getTransLoginInfo reads the communication-password
        // text whatever its visibility.
        mEditComPassword.setText("");
        View c_password = findViewById(R.id.weituo_layout_transaction_password);
        if (c_password.getVisibility() == View.VISIBLE) {
            c_password.setVisibility(View.GONE);
        }
        if (mEditComPassword.getVisibility() == View.VISIBLE) {
            mEditComPassword.setVisibility(View.GONE);
        }
        View line5 = findViewById(R.id.line5);
        if (line5.getVisibility() == View.VISIBLE) {
            line5.setVisibility(View.GONE);
        }

    }
    
    /**
     * 显示动态密码
     */
    private void displayDynamicPwd() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.dynamic_pass);
        if (linearLayout.getVisibility() == View.GONE) {
            linearLayout.setVisibility(View.VISIBLE);
        }
        if (mEditDynamicPassword.getVisibility() == View.GONE) {
            mEditDynamicPassword.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Reverses hideCommPwd; the divider may be missing in some layouts, hence the null check.
     */
    private void displayCommPwd() {
        View c_password = findViewById(R.id.weituo_layout_transaction_password);
        if (c_password.getVisibility() == View.GONE) {
            c_password.setVisibility(View.VISIBLE);
        }
        if (mEditComPassword.getVisibility() == View.GONE) {
            mEditComPassword.setVisibility(View.VISIBLE);
        }
        View line5 = findViewById(R.id.line5);
        if (line5 != null && line5.getVisibility() == View.GONE) {
            line5.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Uses the fixed pattern "10000", whose digits 1 to 4 are all 0, to hide every optional row.
     */
    public void hideCtrlVisible() {

        for (int i = 1; i < 5; i++) {
            String c = "10000".substring(i, i + 1);

            try {
                int isShow = Integer.parseInt(c);
                changeView(i, isShow);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * 切换营业部时是否发送账号请求
     */
    public boolean isNeedRequest = true;

    /**
     * 功能：清空交易密码
     */
    private void clearTradePassword() {
        // Called from the account text watcher and when a different saved account is picked.
        mEditTradePassword.setText("");
    }


    /**
     * 功能：根据选取的口令类型显示对应的密码操作框
     * @param index
     */
    private void displayCommandPassword(final int index) {
        // Sets up the command box for a word type: icon, hint, word_type and the controls that
        // belong to that type. Only the SMS type shows the gain-message button.
        if (index == SMS_WORD) {
            mBtnGainTextMessage.setVisibility(View.VISIBLE);
        } else {
            mBtnGainTextMessage.setVisibility(View.GONE);
        }
        
        // While the box is still gone, showing it is posted to a later UI pass; that pass handles
        // types 0 to 2 only and does not load a saved password or set up a code.
        if(mEditCommandPassword.getVisibility() == View.GONE)
        {
            post(new Runnable() {
                
                @Override
                public void run() {

                    View linearLayout = findViewById(R.id.weituo_layout_change_password);
                    if(linearLayout != null)
                    linearLayout.setVisibility(View.VISIBLE);
                    mEditCommandPassword.setVisibility(View.VISIBLE);
    
                    if (mEditCommandPassword.getVisibility() == View.VISIBLE) {
                        String hint = null;
                        // Literal 0 is IDENTI_WORD.
                        if (index == 0) {// 通讯密码
                            imageId = ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_login_icon_compwd);
                            hint = getResources().getString(R.string.wt_notice_com_pwd_text);
                            word_type = IDENTI_WORD;
                        } else if (index == DYNAMIC_WORD) {
                            // 显示动态口令
                            imageId = ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_login_icon_kouling);
                            hint = getResources().getString(R.string.wt_notice_dynamic_pwd_text);
                            word_type = DYNAMIC_WORD;
                        } else if (index == SMS_WORD) {
                            // 显示短信口令
                            imageId = ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_login_icon_kouling);
                            hint = getResources().getString(R.string.weituo_edit_com_message_password);
                            word_type = SMS_WORD;
                        }
    
                        // A new hint also clears the typed text, so switching types never leaves
                        // another type's input in the box.
                        if (hint != null) {
                         mEditCommandPassword.setText("");   
                            mEditCommandPassword.setHint(hint);
                        }
                        if (imageId != -1) {
                            mEidtCommandImage.setImageResource(imageId);
                        }
                    }
                    
                }
            });
        }
        
        // Runs only if the box is already visible now; after the posted branch above, it applies
        // on the next call, e.g. when the user picks a type.
        if (mEditCommandPassword.getVisibility() == View.VISIBLE) {
            String hint = null;
            // Communication-password mode shows the remember switch and prefills any saved
            // password through loadDropTxPwd.
            if (index == IDENTI_WORD) {
                // 显示通讯密码
                imageId = ThemeManager.getDrawableRes(getContext() ,R.drawable.jiaoyi_login_icon_compwd);
                hint = getResources().getString(R.string.wt_notice_com_pwd_text);
                mEditCommandauthenticode.setVisibility(View.GONE);
                mPicAuthentiCode.setVisibility(View.GONE);
                ((HXSwitchButton) mDropSwitchBtnComPassword)
                        .setVisibility(View.VISIBLE);
                word_type = IDENTI_WORD;
                // Fills the box only when the current saved account belongs to the displayed
                // branch.
                loadDropTxPwd();
            } else if (index == DYNAMIC_WORD) {
                // 显示动态口令
                imageId = ThemeManager.getDrawableRes(getContext() ,R.drawable.jiaoyi_login_icon_kouling);
                hint = getResources().getString(R.string.wt_notice_dynamic_pwd_text);
                mEditCommandauthenticode.setVisibility(View.GONE);
                mPicAuthentiCode.setVisibility(View.GONE);
                ((HXSwitchButton) mDropSwitchBtnComPassword)
                        .setVisibility(View.GONE);
                word_type = DYNAMIC_WORD;
            } else if (index == SMS_WORD) {
                // 显示短信口令
                imageId = ThemeManager.getDrawableRes(getContext() ,R.drawable.jiaoyi_login_icon_kouling);
                hint = getResources().getString(R.string.weituo_edit_com_message_password);
                mEditCommandauthenticode.setVisibility(View.GONE);
                mPicAuthentiCode.setVisibility(View.GONE);
                ((HXSwitchButton) mDropSwitchBtnComPassword)
                        .setVisibility(View.GONE);
                word_type = SMS_WORD;
            } else if (index == YZM_WORD) {
                // 验证码
                imageId = ThemeManager.getDrawableRes(getContext() ,R.drawable.jiaoyi_login_icon_compwd);
                hint = getResources().getString(R.string.wt_login_tx_authenticode);
                ((HXSwitchButton) mDropSwitchBtnComPassword)
                        .setVisibility(View.GONE);
                FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
                int picYzmNeed = functionManager.getInt("pic_yzm_isneed", 0);
                // 10000 shows the image code inside the row; any other value shows a fresh
                // four-digit text code.
                if (picYzmNeed == 10000) {
                    mPicAuthentiCode.setVisibility(View.VISIBLE);
                    mPicAuthentiCode.setImageBitmap(null);
                    mPicAuthentiCode.setImageBitmap(AuthCodeManager
                            .getInstance().createImage());
                } else {
                    mEditCommandauthenticode.setVisibility(View.VISIBLE);
                    mEditCommandauthenticode.setText(createRandom());
                }
                // checkOK compares the box against the code chosen above only when word_type is
                // YZM_WORD.
                word_type = YZM_WORD;
            }
            
            if (hint != null) {
                mEditCommandPassword.setText("");
                mEditCommandPassword.setHint(hint);
            }
            
            // imageId starts at -1 and keeps the last icon chosen, so the icon is set only after a
            // type has picked one.
            if (imageId != -1) {
                mEidtCommandImage.setImageResource(imageId);
            }

        }
    }

    /**
     * 功能：口令框中填入当前账号保存的通讯密码
     */
    private void loadDropTxPwd() {
        // Puts the saved communication password into the command box if the saved account matches
        // the branch and allows saving; otherwise it empties the box. If the account or branch
        // does not match, the box is left as it is.
        WeituoAccount currentAccount = WeituoUserInfoManager.getInstance(getContext()).getCurrentAccount();
        if (currentAccount != null && isMatchYyb(currentAccount.yybName)) {
            if (currentAccount.isSaveComPassword) {
                mEditCommandPassword.setText(currentAccount.comPassword);
            } else {
                mEditCommandPassword.setText("");
            }
        }
    }

    /**
     * 口令类型下拉列表适配器
     */
    public class WordStyleListAdapter extends BaseAdapter {

        /**
         * Built from mContext, the context this view was created with.
         */
        public LayoutInflater inflater;

        public WordStyleListAdapter() {
            inflater = LayoutInflater.from(mContext);
        }

        /**
         * Reuses the branch-list row layout, hiding its icon and delete button, and shows the
         * word-type name for the position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            final int wordStyleIndex = position;
            ViewHolder holder;
            // Captured per row so the touch handler below sets the picker label to the name of the
            // row that was touched.
            final String title = mWordTypeNames[wordStyleIndex];
            if (vi == null) {
                holder = new ViewHolder();
                vi = inflater
                        .inflate(
                                R.layout.component_weituo_login_yyb_list_item_new,
                                null);
                holder.text = (TextView) vi.findViewById(R.id.yyb_text);
                holder.icon = (ImageView) vi.findViewById(R.id.image_icon);
                holder.icon.setVisibility(View.GONE);
                holder.deleteIcon = (ImageView) vi
                        .findViewById(R.id.delete_icon);
                holder.deleteIcon.setVisibility(View.GONE);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            vi.setBackgroundColor(0x00000000);
            holder.text.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.text_dark_color));
            holder.text.setText(title);
            holder.text.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Position maps to the word-type id at the same index of the parallel array.
                    if (wordStyleIndex <= mWordTypeIds.length) {
                        int wordStyle = mWordTypeIds[wordStyleIndex];
                        // displayCommandPassword runs only when the type actually changes, so
                        // picking the current type again keeps what was typed.
                        if (lastPassTypeNameId != wordStyle) {
                            displayCommandPassword(wordStyle);
                            lastPassTypeNameId = wordStyle;
                        }
                        // Posted so the popup is dismissed and relabeled after the touch event
                        // finishes.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mImageArrowWordStyle
                                        .setImageResource(ThemeManager
                                                .getDrawableRes(
                                                        getContext() ,
                                                        R.drawable.jiaoyi_login_arrow_down));
                                popWordStyleList.dismiss();
                                mTextWordStyle.setText(title);
                            }
                        });
                    }
                    // Returning true consumes every touch action on the row, so the list's own
                    // click handling never runs.
                    return true;
                }
            });
            return vi;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            // Zero rows until the names have been loaded.
            if (mWordTypeNames == null) {
                return 0;
            }
            return mWordTypeNames.length;
        }

        public class ViewHolder {
            public ImageView icon;
            public TextView text;
            public ImageView deleteIcon;
        }

        @Override
        public void notifyDataSetChanged() {
            // Reloads the names from resources before redrawing, so the list always shows the
            // resource array, not a changed field.
            mWordTypeNames=getContext().getResources().getStringArray(
                    R.array.wt_login_word_type_name);
            super.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            if (mWordTypeNames == null) {
                return null;
            }
            return mWordTypeNames[position];
        }

    }

    private void setLinePosition(int tabIndex) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w = (int) (4 * getResources().getDimension(
                R.dimen.weituo_font_size_large) + 10);
        int line = (dm.widthPixels / tabMenuNumber - w) / 2;// 分界线算法
        int lineThickness = (int) (5 * dm.density);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,
                lineThickness);
        params.leftMargin = tabIndex * (dm.widthPixels / tabMenuNumber) + line;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * The bottom tab bar is hidden when this page is configured not to be the trading tab's first
     * page.
     */
    @Override
    public boolean getBottomVisiable() {
        boolean isVisiable = true;
        if (isNotJiaoyiTabFirstpage) {
            isVisiable = false;
        }
        return isVisiable;
    }

    
    /**
     * Builds the custom keyboard, its show and hide listeners and the boxes it serves. It returns
     * early if a keyboard with all listeners already exists; onBackground clears it, so each
     * foreground rebuilds.
     */
    public void initSoftKeyboard() {
        if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
            return;
        }

        // 实例化键盘
        mSoftKeyboard = new HexinCommonSoftKeyboard(mContext);

        // 键盘显示或隐藏监听器
        SoftKeyboard.KeyboardVisibilityListener kbVisListener = new SoftKeyboard.KeyboardVisibilityListener() {
            // Kept between show and hide so the dismiss can undo exactly the scroll and child
            // height that the show added.
            private int scrollY = 0;
            private int tempBottom = 0;

            @Override
            public void onKeyBoardDismiss(int type, View mainView) {
                
                    // Scrolls back by the stored amount and restores the child's original bottom.
                    mScrollView.scrollBy(mScrollView.getLeft(), -scrollY);
                    changeLayoutHeight(tempBottom, false);
                
            }

            @Override
            public void onKeyBoardShow(int type, View mainView) {
                
                    // The offset tells how far the login button sits under the keyboard; a
                    // negative value means it is already visible and is treated as 0.
                    int down = mSoftKeyboard
                            .getKeyboardOffset(mBtnLogin, mainView);
                    if (down < 0) {
                        down = 0;
                    }
                    scrollY = down;

                    // Stretches the scroll child first so the following scroll has room, and keeps
                    // its old bottom for the dismiss.
                    tempBottom = changeLayoutHeight(scrollY, true);
                    mScrollView.scrollBy(mScrollView.getLeft(), scrollY);
               
            }
        };
        mSoftKeyboard.setKeyBoardStateListener(kbVisListener);

        // 软键盘输入法动作监听
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener notifyListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinImeAction(int actionId, View fromView) {
                // Keyboard actions go through the same next-field chain as the system IME.
                handleOnImeActionEvent(actionId, fromView);
            }
        };
        mSoftKeyboard.setHexinListener(notifyListener);

        // Each entry box is registered with the same keyboard type value 7; only the account box
        // starts in capitals.
        HexinCommonSoftKeyboard.EditState accout = new HexinCommonSoftKeyboard.EditState(mEditAccount, 7);
        accout.setCapital(true);
        mSoftKeyboard.registerEditState(accout);

        HexinCommonSoftKeyboard.EditState comPass = new HexinCommonSoftKeyboard.EditState(mEditComPassword, 7);
        comPass.setCapital(false);
        mSoftKeyboard.registerEditState(comPass);

        HexinCommonSoftKeyboard.EditState dynaCom = new HexinCommonSoftKeyboard.EditState(mEditDynamicPassword, 7);
        dynaCom.setCapital(false);
        mSoftKeyboard.registerEditState(dynaCom);

        HexinCommonSoftKeyboard.EditState trade = new HexinCommonSoftKeyboard.EditState(mEditTradePassword, 7);
        trade.setCapital(false);
        mSoftKeyboard.registerEditState(trade);

        HexinCommonSoftKeyboard.EditState command = new HexinCommonSoftKeyboard.EditState(mEditCommandPassword, 7);
        command.setCapital(false);
        mSoftKeyboard.registerEditState(command);

        HexinCommonSoftKeyboard.EditState code = new HexinCommonSoftKeyboard.EditState(mEditAuthentiCode, 7);
        code.setCapital(false);
        mSoftKeyboard.registerEditState(code);

        // Attaches the keyboard to the current page so the framework can show it for these boxes.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }



    /**
     * 键盘弹出时拉长滚动内容的底部，收起时还原；返回拉长前的底部位置
     */
    private int changeLayoutHeight(int offset, boolean isshow) {
        // The child must exist; with no child, nothing changes and 0 is returned.
        View extra = mScrollView.getChildAt(0); // mScrollView有且只有一个子控件。
        int tempBottom = 0;
        if (extra != null) {
            // Example for showing: bottom 1500 and offset 200 give a bottom of 1700, and 1500 is
            // returned for the later restore.
            if (isshow) {
                tempBottom = extra.getBottom();
                if (offset < 0) {
                    return tempBottom;
                }
                // Older platform releases move the bottom with layout() instead of setBottom().
                if (Build.VERSION.SDK_INT < 14) {
                    extra.layout(extra.getLeft(), extra.getTop(), extra.getRight(), offset
                            + tempBottom);

                } else {
                    extra.setBottom(offset + tempBottom);
                }
            } else {
                // On hide, offset is the bottom to restore; 0 or less means nothing was saved, so
                // nothing changes.
                if (offset <= 0) {
                    return tempBottom;
                }
                if (Build.VERSION.SDK_INT < 14) {
                    extra.layout(extra.getLeft(), extra.getTop(), extra.getRight(), offset);
                } else {
                    extra.setBottom(offset);
                }

            }
        }
        return tempBottom;
    }

    /**
     * Reapplies theme colors and icons to every control. It also assigns accountArrow and
     * lineAccount, so the saved-account popup depends on this having run; onForeground calls it
     * each time.
     */
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext() , R.color.wtlogin_base_bg_color));
        mBtnLogin.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.bg_button_wt_login));
		
        int hintColor = ThemeManager.getColor(getContext() , R.color.gray_CCCCCC);
        final int textColor = ThemeManager.getColor(getContext() , R.color.wt_firstpage_text_color9);
        
        mEditAccount.setHintTextColor(hintColor);
        mEditAccount.setTextColor(textColor);
        mEditTradePassword.setHintTextColor(hintColor);
        mEditTradePassword.setTextColor(textColor);
        mEditComPassword.setHintTextColor(hintColor);
        mEditComPassword.setTextColor(textColor);
        mSwitchBtnAccount.setTextColor(textColor);
        mSwitchBtnComPassword.setTextColor(textColor);
        mEditDynamicPassword.setHintTextColor(hintColor);
        mEditDynamicPassword.setTextColor(textColor);
        mTextAuthentiCode.setTextColor(textColor);
        mEditAuthentiCode.setHintTextColor(hintColor);
        mEditAuthentiCode.setTextColor(textColor);
        mDropSwitchBtnComPassword.setTextColor(textColor);
        mTextYYB.setHintTextColor(hintColor);
        mTextYYB.setTextColor(textColor);
        mImageArrowYYB.setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.icon_wtlogin_arrow_right));
        mTextZHLX.setTextColor(textColor);
        mTextZHLX.setHintTextColor(hintColor);
        mImageArrowZHLX.setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.icon_wtlogin_arrow_right));
        findViewById(R.id.weituo_wordstyle_view_bg).setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_login_round_rectangle_normal));
        mLayoutWordStyle.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_login_round_rectangle_left_bg));
        mTextWordStyle.setTextColor(ThemeManager.getColor(getContext() , R.color.text_dark_color));
        mTextWordStyle.setHintTextColor(ThemeManager.getColor(getContext() , R.color.text_light_color));
        mImageArrowWordStyle.setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_login_arrow_down));
        mEditCommandPassword.setHintTextColor(ThemeManager.getColor(getContext() , R.color.text_light_color));
        mEditCommandPassword.setTextColor(ThemeManager.getColor(getContext() , R.color.text_dark_color));
        mEditCommandauthenticode.setTextColor(textColor);
        mEditCommandauthenticode.setBackgroundColor(getResources().getColor(R.color.transparent));
        ((ImageView)findViewById(R.id.iv_wtlogin_yyb)).setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.icon_wtlogin_yybinfo));
        ((ImageView)findViewById(R.id.iv_wtlogin_zhlx)).setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.icon_wtlogin_account_type));
        ((ImageView)findViewById(R.id.account_icon_image)).setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.icon_wtlogin_account));

        accountArrow = ((ImageView)findViewById(R.id.iv_account_arrow_right));
        accountArrow.setOnClickListener(this);
        accountArrow.setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.icon_wtlogin_arrow_down));
        ((ImageView)findViewById(R.id.pwd_icon_image)).setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.icon_wtlogin_password));
        ((ImageView)findViewById(R.id.transpwd_icon_image)).setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.icon_wtlogin_password));
        ((ImageView)findViewById(R.id.dynamicpwd_icon_image)).setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_login_icon_kouling));
        int lineColor = ThemeManager.getColor(getContext(),R.color.wtlogin_item_split_line_color);
        ((ImageView)findViewById(com.evtanix.R.id.line1)).setBackgroundColor(lineColor);
        ((ImageView)findViewById(R.id.line2)).setBackgroundColor(lineColor);
        lineAccount = findViewById(com.evtanix.R.id.line3);
        lineAccount.setBackgroundColor(lineColor);
        ((ImageView)findViewById(R.id.line4)).setBackgroundColor(lineColor);
        ((ImageView)findViewById(R.id.line5)).setBackgroundColor(lineColor);
        ((ImageView)findViewById(R.id.line6)).setBackgroundColor(lineColor);
        ((ImageView)findViewById(R.id.line7)).setBackgroundColor(lineColor);
        
        findViewById(R.id.wt_change_pass_layout).setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_login_round_rectangle_normal));
        mEidtCommandImage.setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_login_icon_compwd));
        
        tvKeepOnlineTime.setTextColor(ThemeManager.getColor(getContext(), R.color.wtlogin_keep_time_text_color));
        tvChangeKeepOnlineTime.setTextColor(ThemeManager.getColor(getContext(), R.color.wtlogin_keep_time_change_text_color));
        tvNotOpenAccount.setTextColor(ThemeManager.getColor(getContext(), R.color.wtlogin_not_open_account_text_color));
        tvOpenAccount.setTextColor(ThemeManager.getColor(getContext(), R.color.wtlogin_open_account_text_color));
        tvFindKhh.setTextColor(ThemeManager.getColor(getContext(), R.color.wtlogin_find_khh_text_color));
        tvFindPwd.setTextColor(ThemeManager.getColor(getContext(), R.color.wtlogin_find_pwd_text_color));
        tvTroubleShooting.setTextColor(ThemeManager.getColor(getContext(), R.color.wtlogin_trouble_shooting_text_color));
    }

    /**
     * Runs each time the page is shown. It resets the jump flags, logs out through weituoLogout,
     * rechecks phone verification, draws a new code, reapplies the theme and rebuilds the custom
     * keyboard.
     */
    @Override
    public void onForeground() {
        // 根据配置判断当前是否显示关闭按钮
        FunctionManager manager = MiddlewareProxy.getFunctionManager();
            // The close button is allowed only when this flag is on and the runtime manager
            // reports arrival from a login close; that report is consumed here.
            if (manager.getInt("is_hq_login_closeable", 0) == 10000) {
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (runtimeDataManager.isFromLoginClose()) {
                    runtimeDataManager.setFromLoginClose(false);
                    isHqLoginCloseable = true;
                } else {
                    isHqLoginCloseable = false;
                }
            }
        isHqLoginStarted = false;
        isNotQueriedYyb = true;
        isJumpHqLogin = false;
        setCurrentInfoToView();
        // Ends any existing trading session before the login form is used again.
        weituoLogout();
        clearAllFocus();
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // When the digit read by getCharDigit from the phone-verify config is 1 and the user is an
        // MT user, verification is reset so it must be done again.
        if (functionManager.getCharDigit("wt_login_is_phone_num_verify", 1, 0) == 1
                && userInfo.isMtUser()) {
            phoneNumManager.reset();
        }
        // With type at 10000 or more, an unverified phone schedules the delayed jump in
        // gotoVerifyPhoneNum.
        if (!phoneNumManager.refreshVerified() && type >= 10000) {
            gotoVerifyPhoneNum();
        }
        getNewAuthentiCode();
        initTheme();
        if (mJumpAppView != null) {
            mJumpAppView.onForeground();
        }
        // The remember-account switch follows the saved preference, defaulting to a boolean
        // resource.
        mSwitchBtnAccount.setChecked(SharedPrefUtils.getBoolean(getContext(),"sp_wt_save_account",
                "sp_wt_save_account_key", getResources().getBoolean(R.bool.wt_login_account_save_state)));
        // The old keyboard is hidden before initSoftKeyboard, which keeps it if its listeners are
        // complete and otherwise builds a new one.
        if(mSoftKeyboard != null)
        mSoftKeyboard.hideKeyboard();
        initSoftKeyboard();
    
    }


    /**
     * Undoes what the foreground set up: focus, passwords, scheduled jump, popups and keyboard. It
     * also drops caller state that must not outlive the page.
     */
    @Override
    public void onBackground() {
        //处于切换页面的时候，如果不注销change事件，会导致原来的this无法释放
        WeituoLoginManager.getInstance().setLoginClient((WeituoLoginClient) null);
        clearAllFocus();
        removePassText();
        getPageId = null;
        // Cancels a pending phone-verification jump so it cannot fire after the page leaves.
        if (service != null && !service.isShutdown()) {
            service.shutdownNow();
            service = null;
        }
        removePopAccoutList();
        onDismiss();
        // Nulling the keyboard makes the next initSoftKeyboard build a new one.
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
            mSoftKeyboard = null;
        }
        // Jump targets from parseRuntimeParam survive only while jumping to the quote login;
        // otherwise they are cleared.
        if (!isJumpHqLogin) {// 非跳转行情登录时清空跳转目标
            directGotoFrameId = 0;
            mGotoAction = null;
        }
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setWeiTuoJumpPageAction(null);
        }
        // In the not-first-page mode the caller callback is kept across background and foreground.
        if (!isNotJiaoyiTabFirstpage) {
            mWeituoLoginStatusCallBack = null;
        }
        mConditionOrderShowModel = null;
    }


    @Override
    public void onActivity() {
     }

    public void performLoginYYB(int sel) {
    }
    
    
    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }
    
    @Override
    public boolean checkLoginPrameter() {
        return false;
    }

    /**
     * Central click dispatcher, also used by the IME chain to press login. Before dispatching, it
     * runs updateAccountData once while the stored "_sp_account_data_had_update" flag is true,
     * then clears that flag.
     */
    public void clickEvent(View view) {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        boolean updataYyb = PreferenceHelper.getBoolean(getContext(), "_sp_status_qs", "_sp_account_data_had_update", true);
        if (updataYyb && weituoInfoManager != null) {
            PreferenceHelper.putBoolean(getContext(), "_sp_status_qs", "_sp_account_data_had_update", false);
            updateAccountData();
        }
        /** 获取短信验证码 */
        if (view == mBtnGainTextMessage) {

            GainSMSRequest();

            // 营业部列表
        } else if (view == mLayoutYYB) {
            // No branches loaded means no list to show; the array is copied into a list for the
            // adapter.
            if (mStrsYYB == null || mStrsYYB.length <= 0) {
                return;
            }
            List<String> yybList = new ArrayList<String>(mStrsYYB.length);
            for (int i = 0; i < mStrsYYB.length; i++) {
                yybList.add(mStrsYYB[i]);
            }
            showYybOrAccoutTypeList(yybList,mSelectedYYBIndex,LIST_YYB);
            // 资金账号类型
        } else if (view == mLayoutZHLX) {
            // The account-type list opens only after a list has been loaded.
            if (mStrsAccountType == null || mStrsAccountType.length <= 0) {
                return;
            }
            List<String> zhlxList = new ArrayList<String>(
                    mStrsAccountType.length);
            for (int i = 0; i < mStrsAccountType.length; i++) {
                zhlxList.add(mStrsAccountType[i]);
            }
            showYybOrAccoutTypeList(zhlxList, mSelectedAccountIndex,LIST_ZHLX);
            /** 刷新验证码 */
        } else if (view == mTextAuthentiCode || view == mEditCommandauthenticode) {
            // Both the separate code text and the command-row code text draw new codes.
            getNewAuthentiCode();
            /** 点击验证码图片 **/
        } else if (view == mPicAuthentiCode) {
            mPicAuthentiCode.setImageBitmap(null);
            mPicAuthentiCode.setImageBitmap(AuthCodeManager.getInstance()
                    .createImage());
            /** 点击弹出已保存账号列表 */
        } else if (view == accountArrow) {
            // The saved-account list and the password-type picker both need branches to be loaded
            // first.
            if (mStrsYYB == null || mStrsYYB.length == 0) {
                return;
            }
            showAccountList();
            /** 点击弹出口令类型列表 */
        } else if (view == mLayoutWordStyle) {
            if (mStrsYYB == null || mStrsYYB.length == 0) {
                return;
            }
            showPopWordStyleList();

        } else if (view == tvChangeKeepOnlineTime) {
            showChangeKeepOnlineTime();
        }else if (view == mTextFindAccount) {
            // Find-account link opens a web page with a title and address from string resources.
            String url = getContext().getString(R.string.find_account_url);
            String jumpTitle = getContext().getString(R.string.find_account_title_text);
            jumpToWenview(jumpTitle, url);
        } else if (view == wtPicAuthentiCode) {
            wtPicAuthentiCode.setImageBitmap(null);
            wtPicAuthentiCode.setImageBitmap(AuthCodeManager.getInstance().createImage());
        } else if (view == tvOpenAccount) {
            openAccount();
        } else if (view == tvTroubleShooting) {
            troubleShooting();
        } else if (view == tvFindKhh) {
            String url = getResources().getString(R.string.weituo_login_find_khh_jump_page);
            HtmlJumpHandler.jumpByUrl(url, "", MiddlewareProxy.getCurrentActivity());
        } else if (view == tvFindPwd) {
        	String url = getResources().getString(R.string.weituo_login_find_pwd_jump_page);
        	HtmlJumpHandler.jumpByUrl(url, "", MiddlewareProxy.getCurrentActivity());
        } else if (view == mBtnLogin) {
                // With no user info, a login press does nothing.
                if (userInfo == null) {
                    return;
                }
                handleLoginBtnEvent(userInfo);
        }
    }

    @Override
    public void onClick(View view) {
        clickEvent(view);
    }

    /**
     * Fills or clears the account form for the displayed branch. It returns early if either label
     * view is missing.
     */
    public void loadWeituoInfo() {
        String yyb = null;
        String zhlx = null;
        if (mTextYYB != null) {
            yyb = mTextYYB.getText().toString();
        }
        if (mTextZHLX != null) {
            zhlx = mTextZHLX.getText().toString();
        }
        if (yyb == null || zhlx == null) {
            return;
        }
        WeituoAccount currentAccount = WeituoUserInfoManager.getInstance(getContext()).getCurrentAccount();
        // Fields start empty for a new account, no saved account, a branch mismatch or an account
        // saved without its number.
        if (isAddNewAccount || currentAccount == null || !isMatchYyb(currentAccount.yybName) || !currentAccount.isSaveAccount) {
            mEditAccount.setText("");
            mEditTradePassword.setText("");
            mEditComPassword.setText("");
            // In the empty case the remember-account switch goes back to the stored preference,
            // and both password switches go off.
            boolean defaultState = SharedPrefUtils.getBoolean(getContext(),
                    "sp_wt_save_account",
                    "sp_wt_save_account_key",
                    getResources().getBoolean(R.bool.wt_login_account_save_state));
            mSwitchBtnAccount.setChecked(defaultState);
            mSwitchBtnComPassword.setChecked(false);
            mDropSwitchBtnComPassword.setChecked(false);
            // The command box is touched only in communication-password mode, since other modes
            // hold other secrets.
            if (mEditCommandPassword.getVisibility() == View.VISIBLE && word_type == IDENTI_WORD) {
                mEditCommandPassword.setText("");
            }
        } else {
            // Prefills the saved display account, password and switches; the command box copy of
            // the password follows its own switch.
            mEditAccount.setText(currentAccount.displayAccount);
            mSwitchBtnAccount.setChecked(currentAccount.isSaveAccount);
            mEditComPassword.setText(currentAccount.comPassword);
            mSwitchBtnComPassword.setChecked(currentAccount.isSaveComPassword);
            if (mEditCommandPassword.getVisibility() == View.VISIBLE && word_type == IDENTI_WORD) {
                mDropSwitchBtnComPassword.setChecked(currentAccount.isSaveComPassword);
                if (currentAccount.isSaveComPassword) {
                    mEditCommandPassword.setText(currentAccount.comPassword);
                } else {
                    mEditCommandPassword.setText("");
                }
            }
        }
        // A dynamic password is never prefilled.
        mEditDynamicPassword.setText("");
        // A condition-order model wins over every branch above for the account number.
        if(mConditionOrderShowModel != null){
            mEditAccount.setText(mConditionOrderShowModel.getAccount());
        }
    }

    /**
     * 
     * <p>功能描述：根据传进来的标识选择是显示营业部列表还是账号类型列表</p>
     * @param lists 营业部或者账号类型列表
     * @param selectIndex  默认显示的选中下标
     * @param type 列表的类型
     */
    public void showYybOrAccoutTypeList(List<String> lists, int selectIndex, int type) {
        // The adapter is created once and reconfigured with the list type, data and checked row on
        // every call.
        if (wtloginAdapter == null) {
            wtloginAdapter = new WtloginAdapter(getContext());
        }
        wtloginAdapter.setlistType(type);
        wtloginAdapter.setDataList(lists);
        wtloginAdapter.setDefaultSelectPosition(selectIndex);
        View headerView = LayoutInflater.from(getContext()).inflate(
                R.layout.wtlogin_dialog_header_style1, null);
        TextView header = (TextView) headerView.findViewById(R.id.tv_header);
        // Any list type other than the two known ones gets an empty header.
        String headerName = "";
        if (LIST_YYB == type) {
            headerName = getContext().getString(R.string.wtlogin_dialog_header_select_yyb);
        } else if(LIST_ZHLX == type){
            headerName = getContext().getString(R.string.wtlogin_dialog_header_select_account_type);
        }
        header.setText(headerName);
        header.setTextColor(ThemeManager.getColor(getContext(),
                R.color.wtlogin_dialog_header_style1_text_color));
        headerView.findViewById(R.id.divider).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.modify_pwd_pagenavi_bg_color));
        headerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg));
        showListDialog(wtloginAdapter, headerView, null);
    }

    /**
     * Records a statistics event and logs in with a freshly built WeituoLoginInfo, passing the
     * account-nature type both to the builder and to loginWeiTuo.
     */
    @Override
    public void loginThs(int accountNatureType) {
        StatisticsUtil.sendEvent(getContext(), "200000");
        loginWeiTuo(weituoLoginStateListener, getTransLoginInfo(accountNatureType), 0, accountNatureType);
    }

    /**
     * 判断点击的控件是否可以继续处理输入
     * @return
     */
    private boolean handleViewGetTouch(){
        // Decides whether a touched control may take input: false with no user info or while user
        // login is still needed; true when user login is switched off or branches are loaded.
        UserInfo info = MiddlewareProxy.getUserInfo();
        if (info == null) {
            return false;
        }
        if (!isgoToUserLogin) {
            return true;
        }
        if (isNeedLogin(info)) {
            return false;
        }
        if (mStrsYYB != null && mStrsYYB.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * The flag is stored in RuntimeDataManager when that manager exists.
     */
    private void setUsingTXPasswdLogin(boolean useTxpasswd) {
        if (MiddlewareProxy.getmRuntimeDataManager() != null) {
            MiddlewareProxy.getmRuntimeDataManager().setUsingTXPasswd(useTxpasswd);
        }
    }

    /**
     * 功能：判断该如何处理点击键盘上的登录按钮事件
     * note：返回值，当点击登录以后，返回值不关键，当点击下一步的时候，返回值决定是否回复软键盘
     * @param actionId
     * @param currentView
     * @return
     */
    public boolean handleOnImeActionEvent(int actionId, View currentView) {
        // Moves focus along account, trade password, communication password, dynamic password,
        // command box and code, skipping hidden rows. After the last visible box it presses login
        // and returns false.
        View commonPassLayout = findViewById(R.id.weituo_layout_transaction_password);
        View dynamicLayout = findViewById(R.id.dynamic_pass);
        View changePassLayout = findViewById(R.id.weituo_layout_change_password);
        View codeLayout = findViewById(R.id.wt_authenticode_layout);
        boolean eventHandle = true;
        if (currentView == mEditAccount) {
            mEditTradePassword.requestFocus();
            eventHandle = true;
        } else if (currentView == mEditTradePassword) {
            if (commonPassLayout.getVisibility() == View.VISIBLE) {
                mEditComPassword.requestFocus();
                eventHandle = true;
            } else if (dynamicLayout.getVisibility() == View.VISIBLE) {
                mEditDynamicPassword.requestFocus();
                eventHandle = true;
            } else if (changePassLayout.getVisibility() == View.VISIBLE) {
                mEditCommandPassword.requestFocus();
                eventHandle = true;
            } else if (codeLayout.getVisibility() == View.VISIBLE) {
                mEditAuthentiCode.requestFocus();
                eventHandle = true;
            } else {
                // Pressing login from the keyboard uses the same path as the button, including the
                // one-time account-data update in clickEvent.
                clickEvent(mBtnLogin);
                eventHandle = false;
            }

        } else if (currentView == mEditComPassword) {
            if (dynamicLayout.getVisibility() == View.VISIBLE) {
                mEditDynamicPassword.requestFocus();
                eventHandle = true;
            } else if (changePassLayout.getVisibility() == View.VISIBLE) {
                mEditCommandPassword.requestFocus();
                eventHandle = true;
            } else if (codeLayout.getVisibility() == View.VISIBLE) {
                mEditAuthentiCode.requestFocus();
                eventHandle = true;
            } else {
                clickEvent(mBtnLogin);
                eventHandle = false;
            }
        } else if (currentView == mEditDynamicPassword) {
            if (changePassLayout.getVisibility() == View.VISIBLE) {
                mEditCommandPassword.requestFocus();
                eventHandle = true;
            } else if (codeLayout.getVisibility() == View.VISIBLE) {
                mEditAuthentiCode.requestFocus();
                eventHandle = true;
            } else {
                clickEvent(mBtnLogin);
                eventHandle = false;
            }
        } else if (currentView == mEditCommandPassword) {
            if (codeLayout.getVisibility() == View.VISIBLE) {
                mEditAuthentiCode.requestFocus();
                eventHandle = true;
            } else {
                clickEvent(mBtnLogin);
                eventHandle = false;
            }
        } else if (currentView == mEditAuthentiCode) {
            clickEvent(mBtnLogin);
            eventHandle = false;
        }
        return eventHandle;
    }

    /**
     * 功能： 重置所有的焦点
     *
     */
    public void clearAllFocus() {
        // Clears focus from every input so no box gains focus by itself when the page is shown or
        // inflated.
        mBtnLogin.clearFocus();
        mEditAccount.clearFocus();
        mEditTradePassword.clearFocus();
        mEditComPassword.clearFocus();
        mEditDynamicPassword.clearFocus();
        mSwitchBtnComPassword.clearFocus();
        mDropSwitchBtnComPassword.clearFocus();
        mLayoutYYB.clearFocus();
        mTextZHLX.clearFocus();
        mEditAuthentiCode.clearFocus();
        if (mEditCommandPassword != null) {
            mEditCommandPassword.clearFocus();
        }
    }

    
    /**
     * 功能：获取新的验证码
     *
     */
    public void getNewAuthentiCode() {
        // Draws new codes for both text code views and empties both code inputs, so an old answer
        // cannot match a new code.
        if (mTextAuthentiCode != null) {
            mTextAuthentiCode.setText(createRandom());
        }
        mEditAuthentiCode.setText("");
        // The command box is emptied here whatever the current word type, so refreshing the code
        // also wipes a typed password there.
        if (mEditCommandPassword != null && mEditCommandauthenticode != null) {
            mEditCommandauthenticode.setText(createRandom());
            mEditCommandPassword.setText("");
        }
    }


    /**
     * 
     * 功能：检测验证码
     * @param picYzmNeed 是否需要图片验证码  0为不需要，10000为需要
     * @return （是否是正确的验证码）
     */
    @SuppressWarnings("unused")
    public boolean checkAuthentiCode(int picYzmNeed) {
        // Validates the separate code row only when checks are not hidden and the row is shown.
        // Empty input fails; with 10000 the input must equal AuthCodeManager's code, and with 0 it
        // must equal the shown text code. Any other picYzmNeed skips the comparison.
        if(!isFirstHideCheckLayout){
            if (mEditAuthentiCode != null) {
                if (isAuthentiCode) {
                    String authentiCode = mEditAuthentiCode
                            .getText().toString();
                    // "".endsWith(s) is true only when s is empty, so this is an emptiness test.
                    if (authentiCode == null || "".endsWith(authentiCode)) {
                        // Dialogs are posted so they open on the UI thread after the current
                        // event.
                        post(new Runnable() {
                            public void run() {
                                showDialog(
                                        getContext().getText(com.evtanix.qrcodelib.R.string.revise_notice),
                                        getContext()
                                                .getText(R.string.wt_notice_authenticode_empty));
                            }
                        });
                        return false;
                    } else if (!authentiCode
                            .equals(AuthCodeManager.getInstance().getCode())
                            && picYzmNeed == 10000) {
                        post(new Runnable() {
                            public void run() {
                                showDialog(
                                        getContext().getText(com.evtanix.qrcodelib.R.string.revise_notice),
                                        getContext()
                                                .getText(R.string.wt_notice_authenticode_error));
                            }
                        });
                        return false;
                    } else if (!authentiCode
                            .equals(mTextAuthentiCode.getText().toString())
                            && picYzmNeed == 0) {
                        post(new Runnable() {
                            public void run() {
                                showDialog(
                                        getContext().getText(com.evtanix.qrcodelib.R.string.revise_notice),
                                        getContext()
                                                .getText(R.string.wt_notice_authenticode_error));
                            }
                        });
                        return false;
                    }
                }
            }
        }
        return true;
    }
    
    /**
     * 功能：检查账号控件中输入值是否正确 1.检查内容是否为空? 2.检查账号长度
     * 
     * @return true: OK
     */
    public boolean checkOK() {
        // Validates in order: account not empty, account length if maxLength is set, trade
        // password not empty, the separate code row, then the command-row code for the
        // verification-code word type. The first failure shows a dialog and returns false.
        if (mEditAccount != null) {
            int length = maxLength;
            String account = mEditAccount.getText().toString();
            if (TextUtils.isEmpty(account)) {
                showDialog(getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                        getResources().getString(R.string.wt_notice_account_empty));
                return false;
            }
            // Example: with maxLength 12, "12345" fails and the dialog message is formatted with
            // 12.
            if (length != 0 && account.length() != length) {
                showDialog(getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), String.format(
                        getResources().getString(R.string.wt_notice_account_not_enough), length));
                return false;
            }
        }
        if (mEditTradePassword != null) {
            String tradePassword = mEditTradePassword.getText().toString();
            if (tradePassword == null || "".endsWith(tradePassword)) {
                showDialog(getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                        getResources().getString(R.string.wt_notice_password_empty));
                return false;
            }
        }
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        int picYzmNeed = functionManager.getInt("pic_yzm_isneed", 0);
        if (!checkAuthentiCode(picYzmNeed)) {
            return false;
        }
        if(!isFirstHideCheckLayout){
            // In code mode the command box holds the user's answer, checked against the image or
            // text code the same way as the separate row.
            if (mEditCommandPassword != null && word_type == YZM_WORD) {
                String authentiCode = mEditCommandPassword.getText().toString();
                if (authentiCode == null || "".endsWith(authentiCode)) {
                    post(new Runnable() {
                        public void run() {
                            showDialog(
                                    getContext().getText(com.evtanix.qrcodelib.R.string.revise_notice),
                                    getContext()
                                            .getText(R.string.wt_notice_authenticode_empty));
                        }
                    });
                    return false;
                } else if (!authentiCode
                        .equals(AuthCodeManager.getInstance().getCode())
                        && picYzmNeed == 10000) {
                    post(new Runnable() {
                        public void run() {
                            showDialog(
                                    getContext().getText(com.evtanix.qrcodelib.R.string.revise_notice),
                                    getContext()
                                            .getText(R.string.wt_notice_authenticode_error));
                        }
                    });
                    return false;
                } else if (!authentiCode
                        .equals(mEditCommandauthenticode.getText().toString())
                        && picYzmNeed == 0) {
                    post(new Runnable() {
                        public void run() {
                            showDialog(
                                    getContext().getText(com.evtanix.qrcodelib.R.string.revise_notice),
                                    getContext()
                                            .getText(R.string.wt_notice_authenticode_error));
                        }
                    });
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Collects every credential into a WeituoLoginInfo and records it, with the current time, in
     * TransAutoReloginManager. The command box overrides a field according to word_type. The
     * communication password is always read from its own box first.
     */
    public WeituoLoginInfo getTransLoginInfo(int yyb) {
        String accountPhone = phoneNumManager.getSavedAccount();
        if (!TextUtils.isEmpty(accountPhone)) {
            // A saved phone account is sent as "PHONE=" followed by the number; an empty one is
            // sent as is.
            accountPhone="PHONE="+accountPhone;
        }
        int savedyybIndex = mSelectedYYBIndex;
        boolean isSavePsw = mSwitchBtnComPassword.isChecked();
        String comPassword = "";
        String dynamicPass = "";
        if(mEditCommandPassword != null){
            comPassword = mEditComPassword.getText().toString();
            if (mEditComPassword.getVisibility() == View.VISIBLE) {
                // The communication-password flag is true while that box is visible, but the
                // command-box branch below overrides it.
                setUsingTXPasswdLogin(true);
            }
        }
        if(mEditDynamicPassword != null){
            dynamicPass = mEditDynamicPassword.getText().toString();
        }
        // 验证码口令时的验证码标识
        String codeFlag = null;
        // A visible command box first turns the flag off; only communication-password mode turns
        // it on again.
        if (mEditCommandPassword.getVisibility()==View.VISIBLE) {
            setUsingTXPasswdLogin(false);
            // Literal 1 is DYNAMIC_WORD; dynamic and SMS modes both send the box text as the
            // dynamic password.
            if (word_type == 1) {
                dynamicPass = mEditCommandPassword.getText().toString();
            } else if (word_type == SMS_WORD) {//短信口令也传给动态口令
                dynamicPass = mEditCommandPassword.getText().toString();
            } else if (word_type == 0) {
                //通讯密码的记录
                comPassword = mEditCommandPassword.getText().toString();
                setUsingTXPasswdLogin(true);
            } else if (word_type == YZM_WORD) {//验证码
                // Code mode sends only a "1" marker; the typed code itself is not part of the
                // login info.
                codeFlag = "1";
            }
        }

        // ----------子帐号处理------------------
        String account = "";
        // A hidden account box falls back to the current sub-account's number; with neither, the
        // account is empty.
        if (mEditAccount != null && mEditAccount.getVisibility() == View.VISIBLE) {
            account = mEditAccount.getText().toString();
        } else if (mCurrentAccount != null) {
            account = mCurrentAccount.getAccount();
        }
        String tradePassword = "";
        if (mEditTradePassword != null) {
            tradePassword = mEditTradePassword.getText().toString();
        }
        // The code field carries the code-mode marker, becomes "1" whenever the separate code box
        // has text, and on a first login with the custom-code flag it is replaced by the resource
        // string.
        String Authenticode = codeFlag;
        if(mEditAuthentiCode != null && !"".equals(mEditAuthentiCode.getText().toString())){
            Authenticode = "1";
        }
        if(isFirstLogin && isFirstLoginCustomAuthenticCode){
            Authenticode = getResources().getString(R.string.weituo_login_custom_authentic_code);
        }
        TransAutoReloginManager reloginManager = TransAutoReloginManager
                .getInstance(getContext());
        WeituoLoginInfo weituoLoginInfo = buildWeituoLoginInfo(comPassword,
                savedyybIndex, mSelectedAccountIndex,
                dynamicPass, account, tradePassword, yyb, isSavePsw, Authenticode, accountPhone);
        // Saving the last login data and its time lets the relogin manager repeat this login
        // later.
        reloginManager.setLastTransLoginData(weituoLoginInfo);
        reloginManager.setLastTransLoginTime(System.currentTimeMillis());
        return weituoLoginInfo;
    }

    /**
     * 功能：发送获取短信验证码的请求，页面号为2682
     * 
     */
    private void GainSMSRequest() {
        // Needs both account and trade password after trimming; otherwise it shows a dialog. The
        // request carries only account, password and the two indexes; the other info gathered
        // below goes into loginInfo but not into the buffer.
        String tradePassword = mEditTradePassword.getText().toString().trim();
        String Account = mEditAccount.getText().toString().trim();
        if (Account != null && !"".equals(Account) && tradePassword != null
                && !"".equals(tradePassword)) {
            // 开始请求获取短信验证
            TransAutoReloginManager transRenewManager = TransAutoReloginManager
                    .getInstance(getContext());
            String accountText = (mEditAccount != null && mEditAccount
                    .getText() != null) ? mEditAccount.getText().toString()
                    : "";
            String passwordText = (mEditTradePassword != null && mEditTradePassword
                    .getText() != null) ? mEditTradePassword.getText()
                    .toString() : "";
            String comPassword = "";
            if (mEditComPassword != null && mEditComPassword.getText() != null) {
                comPassword = mEditComPassword.getText().toString();
            }
            String dynamicPass = (mEditDynamicPassword != null && mEditDynamicPassword
                    .getText() != null) ? mEditDynamicPassword.getText()
                    .toString() : "";
            // Branch info is joined with "#" after each part: code, value, local value,
            // account-type value, e.g. "a#b#c#d#".
            StringBuilder yybInfoBuilder = new StringBuilder();
            if (weituoInfoManager != null) {
                WeituoAccount currentAccount = WeituoUserInfoManager.getInstance(getContext()).getCurrentAccount();
                if (null == currentAccount) {
                    ErrorLogger.log("2.3 loginWeiTuo error yybInfo is null");
                } else {
                    String yybCode = currentAccount.yybCode;
                    String yybValue = currentAccount.yybValue;
                    String localValue = currentAccount.localValue;
                    String zhlxValue = currentAccount.zhlxValue;
                    yybInfoBuilder.append(yybCode).append("#");
                    yybInfoBuilder.append(yybValue).append("#");
                    yybInfoBuilder.append(localValue).append("#");
                    yybInfoBuilder.append(zhlxValue).append("#");
                }
            } else {
                // Without a branch manager the request is not sent.
                ErrorLogger.log("2.3 loginWeiTuo error weituoInfoManager is null");
                return;
            }
            String savedAccount = phoneNumManager.getSavedAccount();
            StringBuilder strBuilder = new StringBuilder();
            if("".equals(comPassword)){
                strBuilder.append((mEditComPassword != null ? "mEditComPassword not null" : "mEditComPassword null"));
            }
            if(mStrsYYB == null){
                strBuilder.append("\n").append("mStrsYYB null");
            }
            if(mTextZHLX == null){
                strBuilder.append("\n").append("mTextZHLX null");
            }
            
            // The phone account gets the same "PHONE=" prefix as in getTransLoginInfo.
            if(savedAccount != null && !"".equals(savedAccount)){
                savedAccount = "PHONE="+savedAccount;
            }
            String accountIdentify = null;
            if (mEditAuthentiCode != null && !"".equals(mEditAuthentiCode.getText().toString())) {
                accountIdentify = "1";
            }
            WeituoLoginInfo loginInfo = new WeituoLoginInfo(accountText, passwordText, comPassword,
                    "" + mSelectedYYBIndex, "" + mSelectedAccountIndex, dynamicPass,
                    yybInfoBuilder.toString(), savedAccount, accountIdentify);
            // Null is passed for every credential the buffer builder is not given here.
            byte[] buffer = transRenewManager.buildRequestBuffer(
                    loginInfo.account, loginInfo.password, null, loginInfo.yybIndex,
                    loginInfo.accountIndex, null, null,
                    null, null, null, null, null);
            // Sends the whole buffer from offset 0.
            MiddlewareProxy.request(2682, 1803, 70024,
                    buffer, 0, buffer.length, false, false, true);
        } else {
            showDialog(
                    getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                    getResources().getString(
                            R.string.account_or_pass_is_null));
        }
    }

    /**
     * Schedules a self-list sync on the shared static timer after delay milliseconds. When the app
     * frame is an AndroidAppFrame, the sync manager is registered as an exit listener and asked to
     * request.
     */
    public void syncSelfCodeList(long delay) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger2.log(TAG, "SelfListSyncManager");
                try {
                    AppFrame instance = AppContext.getInstance();
                    if (instance instanceof AndroidAppFrame) {
                        AndroidAppFrame appFrame = (AndroidAppFrame) instance;
                        SelfListSyncManager manager = SelfListSyncManager.getInstance();
                        appFrame.addAppExitListener(manager);
                        manager.request();
                    }
                    throw new com.evtanix.exception.Exception();
                } catch (com.evtanix.exception.Exception e) {
                    return;
                }
            }
        }, delay);
    }
    
    /**
     * 功能：显示顶部股票账号的下拉列表
     * 
     */
    public void showAccountList() {
        // Builds the saved-account list for the current branch, honoring the credit-branch flag
        // and yybFlag; with no saved accounts nothing opens.
        ArrayList<WeituoAccount> accountList = WeituoUserInfoManager.getInstance(getContext()).getCurrentYyb(isXYyyb(), yybFlag);
        if (accountList != null && accountList.size() > 0) {
            accountArrow.setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.icon_wtlogin_arrow_up));
            if (accountAdapter == null) {
                accountAdapter = new AccountAdapter(getContext());
            }
            accountAdapter.setDataList(accountList);
            // A new list view and popup are built on every call, while the adapter is reused.
            ListView list = new ListView(getContext());
            list.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.transparent)));
            list.setDividerHeight(getContext().getResources().getDimensionPixelSize(R.dimen.wtlogin_divider_size));
            list.setAdapter(accountAdapter);
            list.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            accountPopupWindow = new PopupWindow(getContext());
            accountPopupWindow.setBackgroundDrawable(new ColorDrawable(
                    ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg)));
            accountPopupWindow.setContentView(list);
            accountPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            accountPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Closing the popup in any way resets the arrow and saves branch info to user data and
            // local storage.
            accountPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    accountArrow.setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.icon_wtlogin_arrow_down));
                    WeituoUserInfoManager.getInstance(getContext()).saveYybInfoToUdataAndLocal();
                }
            });
            // A focusable popup takes touches and the back key, so an outside tap or back closes
            // it.
            accountPopupWindow.setFocusable(true);
            accountPopupWindow.showAsDropDown(lineAccount);
        }
    }
    
    /**
     * 
     * 功能：关闭账号下拉列表
     * 
     */
    public void removePopAccoutList() {
        // Saves and dismisses only when the popup is showing; the dismiss listener then saves
        // again.
        if (this.accountPopupWindow != null && this.accountPopupWindow.isShowing()) {
            WeituoUserInfoManager.getInstance(getContext()).saveYybInfoToUdataAndLocal();
            this.accountPopupWindow.dismiss();
        }
    }

    /**
     * 功能：显示口令类型的下拉列表
     *
     */
    public void showPopWordStyleList() {
        // The list and adapter are created once and restyled on each call so theme changes apply.
        if (popWordStyleListView == null) {
            popWordStyleListAdapter = new WordStyleListAdapter();
            popWordStyleListView = new ListView(mContext);
            popWordStyleListView.setDividerHeight(1);
            popWordStyleListView.setCacheColorHint(getResources()
                    .getColor(R.color.transparent));
            popWordStyleListView.setFooterDividersEnabled(true);
            popWordStyleListView.setAdapter(popWordStyleListAdapter);
        }
        popWordStyleListView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_login_pulldown_listview_bg));
        popWordStyleListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        popWordStyleListView.setSelector(ThemeManager.getDrawableRes(getContext(),R.drawable.list_item_pressed_bg));
        if (popWordStyleList == null) {
            // The popup takes the row's width at the time it is first created and keeps that width
            // afterwards.
            popWordStyleList = new PopupWindow(popWordStyleListView, mLayoutWordStyleLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            popWordStyleList.setFocusable(true);
            popWordStyleList.setBackgroundDrawable(new ColorDrawable());
            popWordStyleList.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mImageArrowWordStyle.setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_login_arrow_down));
                }
            });
        }
        // A second tap while the popup shows closes it, so the row works as a toggle.
        if (popWordStyleList.isShowing()) {
            popWordStyleList.dismiss();
        } else {
            if (!popWordStyleList.isShowing()) {
                mImageArrowWordStyle.setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_login_arrow_up));
                popWordStyleList.showAsDropDown(mLayoutWordStyleLayout);
            }
        }
    }

    /**
     * 更新账号类型列表
     * 
     * @param accountTypes
     * @param accountIndex
     */
    public void updateAccounType(final String[] accountTypes, final int accountIndex) {
        // Replaces the account-type names on the UI thread, clamps the index, updates managers and
        // label, then reloads the form. An empty array clears the list and label; null is ignored.
        if (accountTypes != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (accountTypes.length != 0) {
                        mStrsAccountType = new String[accountTypes.length];
                        for (int i = 0; i < accountTypes.length; i++) {
                            mStrsAccountType[i] = accountTypes[i];
                        }
                        // Example: index 4 with 3 types gives 2, the last type.
                        mSelectedAccountIndex = Math.min(accountIndex, accountTypes.length - 1);
                        WeituoLogin.this.weituoInfoManager.setCurrentIndex(mSelectedAccountIndex);
                        WeituoUserInfoManager.getInstance(getContext()).setZiJinIndex(mSelectedAccountIndex);
                        mTextZHLX.setText(accountTypes[mSelectedAccountIndex]);
                        loadWeituoInfo();
                    } else {
                        mStrsAccountType = null;
                        mTextZHLX.setText("");
                    }
                }
            });
        }
    }
    
    /**
     * Same as the string-array overload, but also copies the prefixes and writes the raw
     * account-type text into the current branch. It finishes with updateAccountText.
     */
    @Override
    public void updateAccounType(final MirrorAccount accountType,
            final int accountIndex) {
        if (accountType != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (accountType.accounts.length != 0) {
                        mStrsAccountType = new String[accountType.accounts.length];
                        for (int i = 0; i < accountType.accounts.length; i++) {
                            mStrsAccountType[i] = accountType.accounts[i];
                        }
                        // Prefixes are copied at their own length, which may differ from the
                        // number of names.
                        mStrsAccountIndex = new String[accountType.prefixes.length];
                        for (int i = 0; i < accountType.prefixes.length; i++) {
                            mStrsAccountIndex[i] = accountType.prefixes[i];
                        }
                        mSelectedAccountIndex = Math.min(accountIndex, accountType.accounts.length - 1);
                        if (mTextZHLX != null) {
                            mTextZHLX.setText(accountType.accounts[mSelectedAccountIndex]);
                        }

                        WeituoLogin.this.weituoInfoManager.setCurrentIndex(mSelectedAccountIndex);
                        WeituoYYBInfo yybInfo = weituoInfoManager.getCurrentYyb();
                        // The raw text is stored with newlines replaced by "|", e.g. "A\nB"
                        // becomes "A|B".
                        if (yybInfo != null && !TextUtils.isEmpty(mStrsAccountTypeRaw)) {
                            yybInfo.accountType = mStrsAccountTypeRaw.replaceAll("\n",
                                "|");
                        }
                        WeituoUserInfoManager.getInstance(getContext()).setZiJinIndex(mSelectedAccountIndex);
                        loadWeituoInfo();
                    } else {
                        mStrsAccountType = null;
                        if (mTextZHLX != null) {
                            mTextZHLX.setText("");
                        }
                    }

                    updateAccountText();

                }
            });
        }
    }

    /**
     * 更新营业部列表
     *
     * @param yybNames
     * @param yybIndex
     */
    @Override
    public void updateYYB(final String[] yybNames, final int yybIndex) {
        // Replaces the branch list on the UI thread and makes the clamped index current in the
        // branch manager, the listener and the saved-account store. It then selects that branch's
        // first account and reloads the form. An empty array clears the list; null is ignored.
        if (yybNames != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (yybNames.length != 0) {
                        mStrsYYB = new String[yybNames.length];
                        for (int i = 0; i < yybNames.length; i++) {
                            mStrsYYB[i] = yybNames[i];
                            // Each name is added to the branch manager only if new, with the name
                            // as both name fields and the array position as index.
                            weituoInfoManager.addYybIfNew(new WeituoYYBInfo(yybNames[i], yybNames[i], i));
                        }
                        // Example: yybIndex 5 with 3 names gives 2.
                        mSelectedYYBIndex = Math.min(yybIndex, yybNames.length - 1);
                        if (mTextYYB != null) {
                            mTextYYB.setText(yybNames[mSelectedYYBIndex]);
                        }
                        WeituoYYBInfo yybInfo = weituoInfoManager.getYybAt(mSelectedYYBIndex);
                        weituoInfoManager.setCurrentYyb(yybInfo);
                        weituoInfoManager.setSelectedIndex(mSelectedYYBIndex);
                        LoginStateChangedListener listener = onLoginStateChangedListener;
                        if (listener != null) {
                            listener.onSelectChanged(mSelectedYYBIndex);
                        }
                        WeituoUserInfoManager.getInstance(getContext()).setYybIndex(mSelectedYYBIndex);
                        // The first account of the branch becomes current only when the branch has
                        // accounts.
                        if (weituoInfoManager.getCurrentYyb() != null
                                && weituoInfoManager.getCurrentYyb().getAccountList() != null
                                && weituoInfoManager.getCurrentYyb().getAccountList().size() > 0) {
                            setCurrentAccount(weituoInfoManager.getCurrentYyb().getAccountList().get(0));
                        }
                        loadWeituoInfo();
                        return;
                    }
                    // Reached only for an empty array, because the non-empty path returns above.
                    mStrsYYB = null;
                    if (mTextYYB != null) {
                        mTextYYB.setText("");
                    }
                }
            });
        }
    }

    public void updateAccountText() {

    }

    /**
     * Shows the user name, but for names starting with "mx_" it shows the mobile number, or the
     * email when the mobile is empty. Nothing is sent when the result is empty.
     */
    public void setCurrentInfoToView() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            String userName = userInfo.getUserName();

            if (userName.indexOf("mx_") == 0) {
                userName = userInfo.getMobile();
                if (userName == null || "".equals(userName)) {
                    userName = userInfo.getEmail();
                }
            }

            if (userName != null && !"".equals(userName)) {
                setAccountTextView(userName);
            }
        }
    }

    /**
     * 更新账户Textview
     * 
     */
    private void setAccountTextView(String userName) {
        // The name goes through uiHandler so the view is updated on the handler's thread.
        Message msg = Message.obtain();
        msg.what = SET_ACCOUNT_TEXTVIEW;
        msg.obj = userName;
        uiHandler.sendMessage(msg);
    }

    /**
     * For each saved account, looks for a stored account with the same number whose broker name
     * differs from the saved account's branch name. When exactly one known branch carries the
     * stored broker name, the saved account is moved to that branch by delete, reassign and add.
     */
    private void updateAccountData() {

        ArrayList<WeituoAccount2> accountList = WeituoAccountManager.getInstance().getAccounts();
        SparseArray<SparseArray<ArrayList<WeituoAccount>>> mUserHasYybList = WeituoUserInfoManager.getInstance(getContext()).getYybList();

        int accountNatureLength = mUserHasYybList.size();
        int ztCount = accountList.size();
        ArrayList<WeituoYYBInfo> yybList =  weituoInfoManager.getYybList();
        int yybCount = yybList.size();

        for (int ztIndex = 0; ztIndex < ztCount; ztIndex++) {
            for (int i = 0; i < accountNatureLength; i++) {
                SparseArray<ArrayList<WeituoAccount>> mDeputay = mUserHasYybList.get(i);
                try {
                    WeituoAccount2 ztAccount = accountList.get(ztIndex);
                    WeituoAccount currentAccount;
                    // The inner list is chosen by the saved account's type parsed as an int; a
                    // missing or empty list skips this pairing.
                    ArrayList<WeituoAccount> list = mDeputay .get(Integer.parseInt(ztAccount.getAccountType()));
                    if (list == null || list.size() <= 0){
                        continue;
                    }
                    for (int j = 0; j < list.size(); j++) {
                        currentAccount = list.get(j);
                        // Continues past a different number or the same broker name, so only same
                        // number with a different broker name goes on.
                        if(!currentAccount.account.equals(ztAccount.getAccount()) || currentAccount.qsName.equals(ztAccount.getWeituoYYBInfo().yybname)){
                            continue;
                        }
                        int count = 0;
                        int correctIndex = -1;
                        // Counting stops at 2, enough to tell one match from several.
                        for (int k = 0; k < yybCount; k++) {
                            WeituoYYBInfo yybInfo = yybList.get(k);
                            if(!yybInfo.qsname.equals(currentAccount.qsName)){
                                continue;
                            }
                            correctIndex = k;
                            count++;
                            if(count > 1){
                                break;
                            }
                        }
                        // With zero or several matching branches the account is left as it is.
                        if(count == 1){// 只找到一个适合的营业部
                            WeituoYYBInfo correctYybInfo = yybList.get(correctIndex);
                            WeituoAccountManager.getInstance().deleteAccountDirect(ztAccount, false);
                            ztAccount.setWeituoYYBInfo(correctYybInfo);
                            ztAccount.setQsName(correctYybInfo.qsname);
                            correctYybInfo.addAccount(ztAccount);
                            WeituoAccountManager.getInstance().addAccountDirect(ztAccount);
                        }
                    }
                    throw new com.evtanix.exception.Exception();
                } catch (com.evtanix.exception.Exception e) {
                }
            }
        }
    
    }
    /**
     * 按口令类型发送校验请求
     */
    private void verifyDynamicPassRequest() {
        // Sends the command box text for checking with a tag string chosen by word_type, after
        // making this page's listener the login state listener. An empty box sends empty value and
        // tag; code mode with text sends nothing.
        String str = mEditCommandPassword.getText().toString().trim();
        WeituoLoginManager.getInstance().setLoginStateListener(weituoLoginStateListener);
        if (str != null && !"".equals(str)) {
            if (word_type == DYNAMIC_WORD) {
                // 校验动态口令
                String content = "ctrlcount=2\nctrlid_0=36781\nctrlvalue_0="
                        + str + "\nctrlid_1=36782\nctrlvalue_1=DN";
                MiddlewareProxy.request(
                        2602,
                        VERIFY_DYNAMIC_PASS_PAGEID, getInstanceid(), content);
            } else if (word_type == SMS_WORD) {
                // 校验短信口令
                String content = "ctrlcount=2\nctrlid_0=36781\nctrlvalue_0="
                        + str + "\nctrlid_1=36782\nctrlvalue_1=SMC";
                MiddlewareProxy.request(
                        2602,
                        VERIFY_DYNAMIC_PASS_PAGEID, getInstanceid(), content);
            }else if(word_type ==IDENTI_WORD){
               // 校验通讯密码
                String content = "ctrlcount=2\nctrlid_0=36781\nctrlvalue_0="
                        + str + "\nctrlid_1=36782\nctrlvalue_1=HEXIN";
                MiddlewareProxy.request(
                        2602,
                        VERIFY_DYNAMIC_PASS_PAGEID, getInstanceid(), content);
            }
        } else {
            // The empty-input request still goes out, with both control values blank.
            String contentStr = "ctrlcount=2\nctrlid_0=36781\nctrlvalue_0="
                    + "" + "\nctrlid_1=36782\nctrlvalue_1=" + "";
            MiddlewareProxy.request(
                    2602,
                    VERIFY_DYNAMIC_PASS_PAGEID, getInstanceid(), contentStr);

        }
    }

    /**
     * 实现随机数
     * @return 0000~9998
     */
    private String createRandom(){
        // nextInt(9999) gives 0 to 9998, padded to four digits, e.g. 7 becomes "0007".
        Random random=new Random();
        int code=random.nextInt(9999);
        String randomStr = String.format("%04d", code);
        // In debug mode every nonzero draw is replaced by "0000", and 0 already formats as "0000",
        // so debug codes are always "0000".
        if(MiddlewareProxy.getDebugMode()
                && 0 < code && code <=9999){
            randomStr = "0000";
        }
        return randomStr;
    }


    /**
     * Shows a one-button prompt on the UI thread. A title equal to clearingTipTitle is shown only
     * when IsShowClearingDialog allows it, and showing it records the day.
     */
    public void showDialog(CharSequence title, CharSequence msg) {
        final CharSequence title1 = title;
        final CharSequence msg1 = msg;
        post(new Runnable() {
            public void run() {
                if (title1.equals(clearingTipTitle)) {
                    if (!IsShowClearingDialog()) {
                        return;
                    }
                    saveClearingTipDate();
                }
                String okString = getResources()
                        .getString(R.string.button_ok);
                // Null title or message become empty strings in the dialog.
                final Dialog dialog = DialogFactory.createPromptDialog(getContext(),
                        (title1 == null) ? "" : title1.toString(),
                        ((msg1 == null) ? "" : msg1.toString()), okString);
                ((Button) dialog.findViewById(R.id.ok_btn))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                dialog.show();
            }
        });
    }

    /**
     * Safe to call when no dialog exists; the reference is cleared only after a dismiss.
     */
    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 功能：判断是否需要显示清算提示
     */
    private boolean IsShowClearingDialog() {
        // Without the "wt_clearing_tip_onece" flag at 10000 the tip always shows. With it, today
        // as a yyyyMMdd integer must be greater than the stored day, which happens only on a later
        // day because those integers grow day by day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date d = new Date();
        String curDateStr = sdf.format(d);

        if (MiddlewareProxy.getFunctionManager().getInt("wt_clearing_tip_onece", 0) != 10000) {
            return true;
        } else {
            int currentDate = Integer.parseInt(curDateStr);
            int clearingDate = SharedPrefUtils.getInt(getContext(),
                    "_sp_config_transaction",
                    "last_clearing_tip_date", 0);
            if (currentDate > clearingDate) {
                return true;
            }
        }
        return false;
    }

    /**
     * 功能： 保存清算提示最近一次显示的日期
     */
    private void saveClearingTipDate() {
        // Stores today in the same yyyyMMdd integer form that IsShowClearingDialog compares.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date d = new Date();
        String curDateStr = sdf.format(d);

        int currentDate = Integer.parseInt(curDateStr);
        SharedPrefUtils.saveInt(getContext(), "_sp_config_transaction",
            "last_clearing_tip_date", currentDate);

    }

    /**
     * Builds display names as broker-dash-branch from the manager's branch list, then passes them
     * to updateYYB with the manager's selected index. An empty list changes nothing.
     */
    @Override
    public void updateYYBCtrl() {
        ArrayList<WeituoYYBInfo> qsNames = weituoInfoManager.getYybList();
        int temp = WeituoLogin.this.weituoInfoManager.getSelectedIndex();

        // 显示为券商名称-营业部名称
        int count = qsNames.size();
        if (count <= 0) {
            return;
        }
        String[] concateNames = new String[count];

        for (int i = 0; i < count; i++) {
            WeituoYYBInfo yybInfo = qsNames.get(i);
            String qsname = yybInfo.qsname;
            String yybname = yybInfo.yybname;

            if (qsname != null && qsname.length() > 0) {
                // When broker and branch names are equal, or getzb is "1", only the broker name is
                // shown.
                if (qsname.equals(yybname)) {
                    concateNames[i] = qsname;
                } else {
                    String getzb = yybInfo.getzb;
                    if (getzb != null && getzb.equals("1")) {
                        concateNames[i] = qsname;
                    } else {
                        int index = yybname.indexOf(qsname);
                        // 截取券商的名称
                        if (index >= 0) {
                            // Broker name at the start: the dash goes right after it, e.g. "ABC"
                            // and "ABCXYZ" give "ABC-XYZ".
                            if (qsname.equals(yybname.substring(0,
                                    qsname.length()))) {

                                int Qsnamelength = qsname.length();
                                StringBuilder yybnameBuilder = new StringBuilder(
                                        yybname);
                                concateNames[i] = yybnameBuilder.insert(
                                        index + Qsnamelength, '-').toString();
                            } else {
                                // Broker name found later: the dash is inserted at position
                                // qsname.length() - 1 of the branch name, e.g. "ABC" and "XABCD"
                                // give "XA-BCD".
                                int Qsnamelength = qsname.length();
                                StringBuilder yybnameBuilder = new StringBuilder(
                                        yybname);
                                concateNames[i] = yybnameBuilder.insert(
                                        Qsnamelength - 1, '-').toString();
                            }
                        } else {
                            // Broker name absent: broker plus dash plus the branch name with "-"
                            // and "_" removed and trimmed, e.g. "ABC" and "X_Y" give "ABC-XY".
                            concateNames[i] = qsname + "-"
                                    + Pattern.compile("[-_]").matcher(yybname)
                                            .replaceAll("").trim();
                        }
                    }
                }
            } else {
                concateNames[i] = yybname;
            }

        }
        // updateYYB posts the change, so the list is replaced on the UI thread.
        updateYYB(concateNames, temp);
    }
    
    @Override
    public void setCtrlEmpty() {

    }


    /**
     * Writes the form into a saved account and stores the selected indexes. If remembering is off,
     * the typed account is removed from the store instead. Runs before login, or only after
     * success when isSaveAccountOnlySucceed is set.
     */
    public void saveState() {
        WeituoAccount accountTemplate = new WeituoAccount();

        // With no remember-account switch, the account is always saved.
        accountTemplate.isSaveAccount = mSwitchBtnAccount == null || mSwitchBtnAccount.isChecked();
        // Either remember-password switch turns saving on; handleSaveTXPwd decides which box
        // supplies the password.
        accountTemplate.isSaveComPassword = mSwitchBtnComPassword.isChecked()||mDropSwitchBtnComPassword.isChecked();
        String account = "";
        if (accountTemplate.isSaveAccount) {
            account = mEditAccount.getText().toString();
        }
        accountTemplate.displayAccount = account;
        accountTemplate.account = account;
        accountTemplate.comPassword = handleSaveTXPwd();
        accountTemplate.accountTypeIndex = mSelectedAccountIndex;
        accountTemplate.yybIndex = mSelectedYYBIndex;
        if(mStrsAccountTypeRaw != null){
            accountTemplate.accountTypeRaw= mStrsAccountTypeRaw;
        }
        if(mStrsYYB != null){
            // Both broker and branch name come from the displayed branch label, which
            // updateYYBCtrl may have joined with a dash.
            accountTemplate.qsName = mStrsYYB[mSelectedYYBIndex];
            accountTemplate.yybName = mStrsYYB[mSelectedYYBIndex];
        }
        // Credit branches keep their selected index apart from ordinary branches; the shared index
        // is saved as well.
        if(isXYyyb()){
            accountTemplate.isXyYyb = true;
        }
        if(isXYyyb()){
            saveXYYybIndex(mSelectedYYBIndex);
        }else{
            savePTYybIndex(mSelectedYYBIndex);
        }
        saveYybIndex(mSelectedYYBIndex);
        saveAccountTypeIndex(mSelectedAccountIndex);
        if(!accountTemplate.isSaveAccount){
            // The typed account is removed even when its number is empty.
            WeituoUserInfoManager.getInstance(getContext()).removeWeituoUserInfo(mEditAccount.getText().toString());
        }else{
            WeituoUserInfoManager.getInstance(getContext()).appendWeituoUserInfo(accountTemplate, mSelectedYYBIndex, mSelectedAccountIndex);
            WeituoUserInfoManager.getInstance(getContext()).setYybIndex(mSelectedYYBIndex);
            WeituoUserInfoManager.getInstance(getContext()).setZiJinIndex(mSelectedAccountIndex);
            // The saved account goes to position 0 and the branch info is written out at once.
            WeituoUserInfoManager.getInstance(getContext()).setAccountIndex(0);
            WeituoUserInfoManager.getInstance(getContext()).saveYybInfoToUdataAndLocal();
        }
    }

    /**
     * 通讯密码保存、口令框中通讯密码保存
     * @return  保存的通讯密码
     */
    private String handleSaveTXPwd() {
        // The main switch wins and takes the communication box; otherwise the drop switch takes
        // the command box only in communication-password mode; otherwise nothing is saved.
        String saveTXPassworld = "";
        if (mSwitchBtnComPassword.isChecked()) {
            saveTXPassworld = mEditComPassword.getText().toString();

        } else if (mDropSwitchBtnComPassword.isChecked()) {
            if (word_type == IDENTI_WORD) {
                saveTXPassworld = mEditCommandPassword.getText().toString();
            }
        }
        return saveTXPassworld;
    }
    
    
    /**
     * 功能：清除所有的选项中的密码部分
     *
     */
    public void removePassText() {
        // Empties the trade and command boxes and keeps the communication password only while its
        // remember switch is on. onBackground calls this so secrets do not stay in memory.
        if (mEditTradePassword != null) {
            if (mEditTradePassword.getText() != null
                    && mEditTradePassword.getText().toString().length() > 0) {
                mEditTradePassword.setText("");
            }
        }

        if (mEditCommandPassword != null) {
            if (mEditCommandPassword.getText() != null
                    && mEditCommandPassword.getText().toString().length() > 0) {
                mEditCommandPassword.setText("");
            }
        }

        if (mEditComPassword != null) {

            if (!mSwitchBtnComPassword.isChecked() // 单独控制的密码保存按钮
                    && mEditComPassword.getText() != null
                    && mEditComPassword.getText().toString().length() > 0) {
                mEditComPassword.setText("");
            }
        }

    }

    /**
     * 功能：判断当前传过来的营业部和已选择的营业部是否匹配
     * @param yybName 要匹配的营业部信息
     * @return 
     */
    public boolean isMatchYyb(String yybName) {
        // True only when the given name equals the displayed branch label exactly.
        String yyb =  mTextYYB.getText().toString();
        if (yyb != null && yybName.equals(yyb)) {
            return true;
        }
        return false;
    }

    /**
     * Receives login replies for this page. Each handler resets mLastRequestTime so another
     * request may go out, does its page work, then forwards to mWeituoLoginStatusCallBack when one
     * is set.
     */
    public WeituoLoginManager.LoginStateListener weituoLoginStateListener = new WeituoLoginManager.LoginStateListener() {
        @Override
        public void handleReceiveData(StuffBaseStruct struct, WeituoLoginInfo loginInfo) {
            mLastRequestTime = 0L;
            WeituoDateTimeManager.getInstance().refreshTradeDates();
            // Text replies may first draw a new code when "wt_login_change_yzm" is 10000; resource
            // replies are also broadcast with the login info.
            if (struct instanceof StuffTextStruct) {
                if (changeYzmType == 10000) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            getNewAuthentiCode();
                        }
                    });
                }
                handleTextStruct((StuffTextStruct) struct);
            } else if (struct instanceof StuffResourceStruct) {
                handleResStruct((StuffResourceStruct) struct);
                CRHSDKOperator.sendBroadcast(loginInfo);
            } else if (struct instanceof StuffCtrlStruct) {
                handleCtrlStruct((StuffCtrlStruct) struct);
            }
            WeituoLoginManager.WeituoLoginStateListener callBack = mWeituoLoginStatusCallBack;
            if (callBack != null) {
                callBack.handleReceiveData(struct, loginInfo);
            }
        }

        @Override
        public void onWeituoLoginFaild(String s, String s1, WeituoLoginInfo loginInfo) {
            mLastRequestTime = 0L;
            // The first failure reveals the rows hidden by the first-login flag, through
            // HANDLE_SHOW_CTRL on the UI handler.
            if (isFirstHideCheckLayout) {
                isFirstHideCheckLayout = false;
                uiHandler.sendEmptyMessage(HANDLE_SHOW_CTRL);
            }
            WeituoLoginManager.WeituoLoginStateListener callBack = mWeituoLoginStatusCallBack;
            if (callBack != null) {
                callBack.onWeituoLoginFaild(s, s1, loginInfo);
            }
        }

        @Override
        public void onWeituoLoginSuccess(String s, String s1, WeituoLoginInfo loginInfo) {
            // When enabled by resource, the selection is copied into WeituoYihutongUtil after 500
            // ms.
            if (getResources().getBoolean(R.bool.is_support_weituo_yihutong_login)) {
                UiThreadHelper.postDelayed(() -> {
                    WeituoYihutongUtil instance = WeituoYihutongUtil.getInstance();
                    instance.initViewData(mStrsYYB, mSelectedYYBIndex, mStrsAccountType, mSelectedAccountIndex);
                }, 500L);
            }
            mLastRequestTime = 0L;
            // In save-only-on-success mode this is where the account is saved.
            if (isSaveAccountOnlySucceed) {
                saveState();
            }
            WeituoLoginManager.WeituoLoginStateListener callBack = mWeituoLoginStatusCallBack;
            if (callBack != null) {
                callBack.onWeituoLoginSuccess(s, s1, loginInfo);
            }
            // The condition-order model goes to RuntimeDataManager only if it names the account
            // that just logged in.
            if (mConditionOrderShowModel != null
                    && loginInfo.account.equals(mConditionOrderShowModel.getAccount())) {
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (runtimeDataManager != null) {
                    runtimeDataManager.setConditionOrderShowModel(mConditionOrderShowModel);
                }
            }
            LoginStatusNotifier.reportDa(true);
            DialogFactory2.getPopupManager(getContext()).observeTasks(ZxqygzNewStockDialog.create(getContext()));
            if (getResources().getBoolean(R.bool.is_use_push_v3)) {
                HexinUtils.startIPushSafety();
                // The push service already holds the user (IPush.bindUser); the trading account is bound as an alias.
                IPush.alias(loginInfo.account);
            }
        }
    };

    /**
     * Collapses (0) or restores (1) the bottom tab widget for onLayout. Both do nothing when
     * launched from a remote app, and each acts only when the widget is not already in that state.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (!HexinApplication.getHxApplication().isFromRemoteApp()) {
                        LinearLayout tabWidget = MiddlewareProxy.getTabWidget();
                        ViewGroup.LayoutParams lp = tabWidget != null ? tabWidget.getLayoutParams() : null;
                        if (tabWidget != null && lp.height == 0) {
                            isTabWidgetHiden = false;
                            mKeyBoardNotHaveOpend = true;
                            // The restored height is the tab_bar_new dimension, the same amount
                            // onLayout subtracts while the widget is hidden.
                            lp.height = MiddlewareProxy.getActivity().getResources()
                                    .getDimensionPixelSize(R.dimen.tab_bar_new);
                            tabWidget.setLayoutParams(lp);
                        }
                    }
                    break;
                case 0:
                    if (!HexinApplication.getHxApplication().isFromRemoteApp()) {
                        LinearLayout tabWidget = MiddlewareProxy.getTabWidget();
                        ViewGroup.LayoutParams lp = tabWidget != null ? tabWidget.getLayoutParams() : null;
                        if (tabWidget != null && lp.height > 0) {
                            isTabWidgetHiden = true;
                            mKeyBoardNotHaveOpend = false;
                            lp.height = 0;
                            tabWidget.setLayoutParams(lp);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Watches the bottom edge to tell when the keyboard shrinks or restores the page. A bottom
     * below the previous one hides the tab widget and jump view; a bottom back at the first one
     * restores them.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if(mTabWidgeHight == 0){
            mTabWidgeHight  = b;
        }
        if(mCurrentBottomposition !=0){
            // While the tab is hidden, its height is taken off b so the comparison matches the
            // layout with the tab shown.
            if(isTabWidgetHiden){
                b = b -MiddlewareProxy.getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.tab_bar_new);
            }
            // Example: previous bottom 1800 and new bottom 1000 with the tab shown means the
            // keyboard opened, so message 0 hides the tab.
            if(mCurrentBottomposition >b&&mKeyBoardNotHaveOpend){
                handler.sendEmptyMessage(0);
                if(mJumpAppView != null){
                    mJumpAppView.setVisibility(View.INVISIBLE);
                }
            }else if(b == mTabWidgeHight&& !mKeyBoardNotHaveOpend){
                handler.sendEmptyMessage(1);
                if (mJumpAppView != null) {
                    if (mJumpAppView.getChildCount() > 0) {
                        mJumpAppView.setVisibility(View.VISIBLE);
                    }
                }
                }
        }
        // The raw-but-adjusted bottom is stored for the next comparison, before the superclass
        // lays out the children.
        mCurrentBottomposition = b;
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * From a remote app the title has a settings button that goes to frame 2282 and an app-name
     * title with no left button. Otherwise the shared navigation menu is used, with the left
     * button shown in not-first-page mode.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = null;
        if (HexinApplication.getHxApplication().isFromRemoteApp()) {
            titleStruct = new TitleStruct();
            titleStruct.setRightView(TitleBarViewBuilder.buildLeftTextView(
                    getContext(),
                    getResources().getString(R.string.weituo_login_head_menu_settings),
                    1, new View.OnClickListener() {
                        public void onClick(View v) {
                            MiddlewareProxy.executorAction(new EQGotoFrameAction(
                                    1, 2282, false));
                        }
                    }));
            View titleText = TitleBarViewBuilder.buildMiddleTextView(getContext(),
                    getResources().getString(com.evtanix.R.string.app_name) + "委托交易");
            if (HexinApplication.getHxApplication().isFromRemoteApp()) {
                titleStruct.setLeftVisible(false);
            }
            titleStruct.setCenterView(titleText);
        } else {
            titleStruct = WeituoNaviStatusControl.getInstance().createNaviMenu(0, 0);
            if (isNotJiaoyiTabFirstpage) {
                titleStruct.setLeftVisible(true);
            }
            titleStruct.setTitle(getResources().getString(R.string.wt_login_title));
        }
        return titleStruct;
    }

    /**
     * Control replies are handled here and then forwarded. Resource replies of type 4 stop here,
     * and everything else goes to the current login client when one is set.
     */
    @Override
    public void receive(StuffBaseStruct stuff) {
        if (stuff instanceof StuffCtrlStruct) {
            handleCtrlStruct((StuffCtrlStruct) stuff);
        } else if (stuff instanceof StuffResourceStruct && ((StuffResourceStruct) stuff).getType() == 4) {
            // Replies to the page's own queries (bound mobile, accounts, branch details), which
            // handleResStruct reads; they are no login reply.
            handleResStruct((StuffResourceStruct) stuff);
            return;
        }

        if (WeituoLoginManager.getInstance().getLoginClient() != null) {
            WeituoLoginManager.getInstance().getLoginClient().receive(stuff);
        }
    }

    @Override
    public void unlock() {

    }
    
    
    /**
     * Runs UI updates for message codes: clear all boxes, switch branch and request its accounts
     * (5), request (6), verify the command box (7), and reapply the row config.
     */
    public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_EDITTEXT: {
                    mEditAccount.setText("");
                    mEditComPassword.setText("");
                    mEditDynamicPassword.setText("");
                    mEditTradePassword.setText("");
                    if (mEditCommandPassword != null) {
                        mEditCommandPassword.setText("");
                    }
                }

                    break;
                case 5: {
                    // 选择营业部后请求对应账号信息
                    mEditTradePassword.setText("");

                    // Asks for the accounts of the branch at index arg1, then reselects that
                    // branch through updateYYB.
                    String text = "reqtype=262144\r\nctrlcount=1\r\nctrlid_0=36609\r\nctrlvalue_0=" + msg.arg1 + "\r\nreqctrl=4483";
                    MiddlewareProxy.request(
                            2602,
                            1803, getInstanceid(), text);

                    updateYYB(mStrsYYB, msg.arg1);
                }
                    break;
                case 6:
                    request();
                    break;
                case 7:
                    verifyDynamicPassRequest();
                    break;
                case HANDLE_SHOW_CTRL:
                    setCtrlVisible();
                    break;

            }
        }
    }
    
    /**
     * Rows for the branch and account-type lists; the row at the default position shows a checked
     * mark. A tap applies the choice through updataYybAndZhlxInfo and closes both dialog layers.
     */
    public class WtloginAdapter extends SimpleAdapter<String> {

        public int mListType = LIST_YYB;
       
        public WtloginAdapter(Context context) {
            super(context);
        }

        
        
        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            View vi = convertView;
            final String title = this.getDataList().get(position);
            if (vi == null) {
                vi = LayoutInflater
                        .from(getContext())
                        .inflate(
                                R.layout.wtlogin_dialog_item_style1,
                                null);
            }
            TextView txtview = (TextView) vi.findViewById(R.id.tv_content);
            txtview.setTextColor(ThemeManager.getColor(getContext(),R.color.wtlogin_dialog_item_style1_text_color));

            
            ImageView iconImg = (ImageView) vi.findViewById(R.id.iv_check);
            iconImg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.selector_wtlogin_dialog_item_check));
            
           txtview .setText(title);
           vi.findViewById(R.id.divider).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.wtlogin_dialog_item_divider_color));
            
            if(position == getDefaultSelectPosition()){
                iconImg.setSelected(true);
            }else{
                iconImg.setSelected(false);

            }
            vi.setBackgroundColor( ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg));
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row position as the index and the adapter's list type, asking for
                    // the choice to be saved.
                    updataYybAndZhlxInfo(position, mListType,true);
                    dialogPlus.dismissWithAnimation();
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    
                }
            });
            return vi;
        }

        
        /**
         * 功能：设置列表的类型
         * @param type
         */
        public void setlistType(int type) {
            mListType = type;

        }

    }
    /**
     * Rows for the keep-online choices; the selected row's text is marked and the last row has no
     * divider. A tap saves the choice through setKeepOnlineTime.
     */
    public class OnlineTimeAdapter extends SimpleAdapter<String> {

        public OnlineTimeAdapter(Context context) {
            super(context);
        }



        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            View vi = convertView;
            final String title = this.getDataList().get(position);
            if (vi == null) {
                vi = LayoutInflater
                        .from(getContext())
                        .inflate(
                                R.layout.wtlogin_dialog_item_style2,
                                null);
            }
            TextView txtview = (TextView) vi.findViewById(R.id.tv_content);
            txtview.setTextColor(ThemeManager.getColorStateList(getContext(),R.drawable.selector_wtlogin_dialog_item_text));
           txtview .setText(title);
           View divderView = vi.findViewById(R.id.divider);
           divderView.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.wtlogin_dialog_item_divider_color));
           if(position == getCount() - 1){
               divderView.setVisibility(View.GONE);
           }else{
               divderView.setVisibility(View.VISIBLE);
           }
            
            if(position == getDefaultSelectPosition()){
                txtview.setSelected(true);
            }else{
                txtview.setSelected(false);

            }
            vi.setBackgroundColor( ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg));
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setKeepOnlineTime(position);
                }
            });
            return vi;
        }

    }
    
    /**
     * 
     * 功能：更新选择的营业部或账号类型
     * 
     * @param yybIndex
     *            选中的下标
     * @param ziJinIndex
     *            列表类型
     * @param upZhlx
     *            是否保存选择
     * @return void
     */
    public void updataYybAndZhlxInfo(int yybIndex, int ziJinIndex,boolean upZhlx) {

        // The first parameter is the picked row index and the second the list type. An
        // account-type pick only reselects the type. A branch pick resets the type to 0, may save
        // the choice, requests the branch's accounts, reselects the branch and reloads the form.
        if (ziJinIndex == LIST_ZHLX) {// 更新账号类型
            mEditTradePassword.setText("");
            updateAccounType(mStrsAccountType, yybIndex);
        } else if (ziJinIndex == LIST_YYB) {// 更新营业部信息

            // Picking the branch already selected returns at once, so no request or reload
            // happens.
            if (yybIndex == getYybIndex()) { // 营业部没有改变，不进行更新处理
                return;
            }
            updateAccounType(mStrsAccountType, 0);

            // A saved choice also clears the last switched branch and account names, so they do
            // not override it.
            if(upZhlx){
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                runtimeDataManager.setLastSwitchYybName(null);
                runtimeDataManager.setLastSwitchAccountName(null);

                saveAccountTypeIndex(0);
                saveYybIndex(yybIndex);
            }

            
            mEditTradePassword.setText("");
            // A false isNeedRequest skips one account request; it is reset to true right after, so
            // each false value skips only the next switch.
            if (isNeedRequest && mStrsYYB.length > 0) {
                String textSet = "reqtype=262144\r\nctrlcount=1\r\nctrlid_0=36609\r\nctrlvalue_0=" + yybIndex
                        + "\r\nreqctrl=4483";
                MiddlewareProxy.request(2602,
                        1803, getInstanceid(), textSet);
            }
            isNeedRequest = true;
            updateYYB(mStrsYYB, yybIndex);
            loadWeituoInfo();
            
            if(mSoftKeyboard != null)
            mSoftKeyboard.hideKeyboard();
        }
    }
    
    /**
     * Rows of saved accounts for the account popup. The delete icon removes a saved account and
     * refreshes the list; tapping a row fills the form from that account.
     */
    public class AccountAdapter extends SimpleAdapter<WeituoAccount> {
        public AccountAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if(view == null){
                view = LayoutInflater
                        .from(getContext())
                        .inflate(
                                R.layout.wtlogin_dialog_item_style3,
                                null);
            }
            view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg));
            TextView tv_account_phone = (TextView) view
                    .findViewById(R.id.tv_content);
            tv_account_phone.setTextColor(ThemeManager.getColor(getContext(), R.color.wtlogin_dialog_item_style1_text_color));
            final ImageView delete_image =(ImageView) view.findViewById(R.id.iv_delete);
            delete_image.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.icon_wtlogin_delete));

            final WeituoAccount userInfo = this
                    .getDataList().get(position);
            tv_account_phone.setText(userInfo.account);
            View divderView = view.findViewById(R.id.divider);
            if(position == getCount() - 1){
                divderView.setVisibility(View.GONE);
            }else{
                divderView.setVisibility(View.VISIBLE);
            }
            divderView.setVisibility(View.GONE);
            delete_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting the account shown in the box also empties the box.
                    if (userInfo.account.equals(mEditAccount.getText().toString())){

                        mEditAccount.setText("");
                    }
                    // The list is rebuilt from the store only when the removal succeeded.
                    if(WeituoUserInfoManager.getInstance(getContext()).removeCurrentWeituoUserInfo(userInfo) ){
                        ArrayList<WeituoAccount> yybList = WeituoUserInfoManager
                                .getInstance(getContext()).getCurrentYyb(isXYyyb(),yybFlag);
                        accountAdapter.setDataList(yybList);
                        accountAdapter.notifyDataSetChanged();
                    }
                    
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accountPopupWindow.dismiss();
                    // The trade password is kept only when the same account is picked again.
                    if (!userInfo.account.equals(mEditAccount.getText().toString())) {
                        clearTradePassword();
                    }
                    mEditAccount.setText(userInfo.account);
                    
                    String savedTXPassword = userInfo.comPassword;
                    // A saved password turns on both remember switches and fills the command box
                    // in communication-password mode; no saved password empties and turns off all
                    // of them.
                    if (savedTXPassword != null && !"".endsWith(savedTXPassword)) {
                        mEditComPassword.setText(userInfo.comPassword);
                        mSwitchBtnComPassword.setChecked(true);
                        mDropSwitchBtnComPassword.setChecked(true);
                        if (word_type == IDENTI_WORD) {
                            mEditCommandPassword.setText(userInfo.comPassword);
                        }
                    } else {
                        mEditComPassword.setText("");
                        mSwitchBtnComPassword.setChecked(false);
                        mDropSwitchBtnComPassword.setChecked(false);
                        if (word_type == IDENTI_WORD) {
                            mEditCommandPassword.setText("");
                        }
                    }
                    mSwitchBtnComPassword.invalidate();
                }
            });
            
            return view;
        }

    }

    /**
     * Base list adapter holding the list it was given, not a copy, and a default-selected
     * position; subclasses supply rows in getView.
     */
    public class SimpleAdapter<T> extends BaseAdapter {
        public int defaultSelectedPosition;
        public List<T> dataList = new ArrayList<>();
        public Context context;

        public SimpleAdapter(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        @Override
        public int getCount() {
            if (dataList != null) {
                return dataList.size();
            }
            return 0;
        }

        public List<T> getDataList() {
            return dataList;
        }

        public int getDefaultSelectPosition() {
            return defaultSelectedPosition;
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        /**
         * Replacing the list redraws the rows at once.
         */
        public void setDataList(List<T> dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        public void setDefaultSelectPosition(int defaultSelectedPosition) {
            this.defaultSelectedPosition = defaultSelectedPosition;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns no view; each subclass in this file overrides it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }

    /**
     * Only the three switches are rethemed here; other colors are reapplied by initTheme on
     * foreground.
     */
    @Override
    public void notifyThemeChanged() {
        mSwitchBtnAccount.initTheme();
        mSwitchBtnComPassword.initTheme();
        mDropSwitchBtnComPassword.initTheme();
    }


    /**
     * Only the remember-account switch reacts. Its state is saved, and turning it off unchecks and
     * disables the password switch, since a password cannot be remembered without the account.
     */
    @Override
    public void onChanged(SwitchButton2 v, boolean checkState) {
        if(mSwitchBtnAccount == v){ 
            SharedPrefUtils.saveBoolean(getContext(),"sp_wt_save_account",
                    "sp_wt_save_account_key", checkState);
            if(!checkState){
                mSwitchBtnComPassword.setChecked(false);
                mSwitchBtnComPassword.setEnabled(false);
            }else{
                mSwitchBtnComPassword.setEnabled(true);
            }
        }
    }

    /**
     * Handles only ACTION_DOWN. Returning true consumes the touch and blocks input into the
     * control. Only the account, password, branch, account-type and login controls are checked;
     * other views get false.
     */
    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        //在点击的时候，关闭软键盘，同时判断，是否可以点击
        if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
            if (arg0 == mScrollView || arg0 == mLayoutZHLX
                    || arg0 == mLayoutYYB || arg0 == mLayoutWordStyle) {
                if (mSoftKeyboard != null) {
                    mSoftKeyboard.hideKeyboard();
                }
            }
            if (arg0 != mEditAccount && arg0 != mEditComPassword && arg0 != mEditTradePassword
                    && arg0 != mEditDynamicPassword && arg0 != mLayoutYYB && arg0 != mLayoutZHLX
                    && arg0 != mBtnLogin) {
                return false;
            }
            // 如果账号类型信息为空，先发送请求，并且不处理当前点击事件
            if (mStrsAccountType == null) {
                request();
                return false;
            }
            // count, from the base class, goes up on each checked touch while the next-step user
            // login is off.
            if (!isgoToUserLoginNext) {
                count++;
            }
            // A control that may not take input consumes the touch, so focus and typing never
            // reach it.
            return !handleViewGetTouch();
        }
        return false;
    }

    /**
     * Theme listening is added when the container comes to the front and removed only when it is
     * removed.
     */
    @Override
    public void onComponentContainerForeground() {
        ThemeManager.addThemeChangeListener(this);
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
        ThemeManager.removeThemeChangeListener(this);
    }

    /**
     * Focus is cleared once the layout is inflated, so no box starts focused.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        clearAllFocus();
    }


    @Override
    public boolean onMenuItemSelected(MenuItem menu) {
        return false;
    }

    /**
     * Also called from onBackground; it releases the spinner view's data.
     */
    @Override
    public void onDismiss() {
        if (hexinSpinnerExpandView != null) {
            hexinSpinnerExpandView.clearData();
            hexinSpinnerExpandView = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        if (mJumpAppView != null) {
            mJumpAppView.onPageFinishInflate(controller);
        }
    }

    /**
     * Releases switches and the jump view, removes this view from InstanceRegistry, stops the
     * scheduled jump and drops caller state.
     */
    @Override
    public void onRemove() {
        if(mSwitchBtnAccount != null){
            mSwitchBtnAccount.clear();
        }
        if(mSwitchBtnComPassword != null){
            mSwitchBtnComPassword.clear();
        }
        if(mDropSwitchBtnComPassword != null){
            mDropSwitchBtnComPassword.clear();
        }
        if(mJumpAppView !=null){
            mJumpAppView.onRemove();
        }
        InstanceRegistry.unregister(this);
        if (service != null && !service.isShutdown()) {
            service.shutdownNow();
            service = null;
        }
        mWeituoLoginStatusCallBack = null;
        mConditionOrderShowModel = null;
    }

    /**
     * Locking the page hides the custom keyboard.
     */
    @Override
    public void lock() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
    }

    /**
     * Reads the runtime param. Value type 5 sets a pending frame id and 53 a pending goto action,
     * and both return at once. Types 91 and 98 set the new-account flag and the condition-order
     * model and go on to the value checks below.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null) {
            directGotoFrameId = 0;
            int valueType = param.getValueType();
            if (valueType == 5 && param.getValue() != null) {
                directGotoFrameId = (Integer) param.getValue();
                GlobalActionUtil.getInstance().setPendingId(directGotoFrameId, false);
                return;
            }
            if (valueType == 53) {
                mGotoAction = (EQGotoFrameAction) param.getValue();
                GlobalActionUtil.getInstance().setAction(mGotoAction, false);
                return;
            }
            if (valueType == 91) {
                Bundle bundle = (Bundle) param.getValue();
                if (bundle != null) {
                    isAddNewAccount = bundle.getBoolean(KEY_ADD_NEW_ACCOUNT, false);
                }
            }
            if (valueType == 98) {
                mConditionOrderShowModel = (ConditionOrderShowModel) param.getValue();
            }
            // The value is then checked by class: text id 3000 shows a login-first toast, a
            // resource struct is handled, Integer 2021 sets the reload flag, and a login listener
            // becomes the caller callback.
            Object value = param.getValue();
            if (value instanceof StuffTextStruct) {
                if (((StuffTextStruct) value).getId() == 3000) {
                    ToastUtil.makeText(mContext, getContext().getResources().getString(R.string.login_first),
                            4000, 1).show();
                }
            } else if (value instanceof StuffResourceStruct) {
                handleResStruct((StuffResourceStruct) value);
            } else if (value instanceof Integer) {
                if (((Integer) value).intValue() == 2021) {
                    MiddlewareProxy.getmRuntimeDataManager().setIswtReload(true);
                }
            } else if (value instanceof WeituoLoginManager.LoginStateListener) {
                mWeituoLoginStatusCallBack = (WeituoLoginManager.LoginStateListener) value;
            }
        }
    }

    /**
     * Opens frame 5004 with the title under bundle key "9" and the address under "19".
     */
    private void jumpToWenview(String title, String url) {
        EQAction action = new EQGotoFrameAction(1, 5004);
        Bundle bundle = new Bundle();
        bundle.putString("9", title);
        bundle.putString("19", url);
        action.setParam(new EQMessage(4, bundle));
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Boxes are processed in this order, so the first visible one here gets the done action and
     * the rest get next.
     */
    private void setAllEditTextIMEOption() {
        setEditTextIMEOption(mEditCommandPassword);
        setEditTextIMEOption(mEditAuthentiCode);
        setEditTextIMEOption(mEditDynamicPassword);
        setEditTextIMEOption(mEditComPassword);
        setEditTextIMEOption(mEditTradePassword);
    }

    /**
     * 可见输入框设为“下一步”，第一个处理到的设为“登录”
     */
    private void setEditTextIMEOption(EditText editText) {
        // Hidden boxes keep their layout options; haveLoginAction keeps the done action on one box
        // per instance.
        if (editText.getVisibility() == View.VISIBLE) {
            editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            if (!haveLoginAction) {
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                editText.setImeActionLabel("登录", EditorInfo.IME_ACTION_DONE);
                haveLoginAction = true;
            }
        }
    }

    /**
     * Opens the keep-online dialog with the current choice marked, plus a header and a footer tip.
     */
    private void showChangeKeepOnlineTime() {
        if (onlineTimeAdapter == null) {
            onlineTimeAdapter = new OnlineTimeAdapter(getContext());
        }
        onlineTimeAdapter.setDefaultSelectPosition(keepOnlineTimeIndex);
        onlineTimeAdapter.setDataList(Arrays.asList(keepTimeTexts));
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.wtlogin_dialog_header_style2, null);
        headerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg));
        TextView header = (TextView) headerView.findViewById(R.id.tv_header);
        header.setText(getContext().getString(R.string.wtlogin_dialog_header_keep_time));
        header.setTextColor(ThemeManager.getColor(getContext(), R.color.wtlogin_dialog_header_style2_text_color));
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.wtlogin_dialog_footer_style1, null);
        footerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg));
        TextView footer = (TextView) footerView.findViewById(R.id.tv_footer);
        footer.setText(R.string.wtlogin_change_keep_time_tip);
        footer.setTextColor(ThemeManager.getColor(getContext(), R.color.wtlogin_dialog_footer_style1_text_color));
        showListDialog(onlineTimeAdapter, headerView, footerView);
    }

    /**
     * Wraps a DialogPlus list in a styled dialog that closes on outside touch or the back key.
     * Both end up in dialogPlus and dialog, which the row taps close.
     */
    private void showListDialog(BaseAdapter adapter, View headerView, View footerView) {
        MaxLimitListHolder holder = new MaxLimitListHolder();
        // The list is capped at three fifths of the screen, e.g. 2000 pixels gives 1200.
        holder.setMaxHeight(ScreenUtils.getScreenHeight() * 3 / 5);
        dialogPlus = DialogPlus.newBuilder(getContext()).setContentHolder(holder).setContentBackgroundResource(R.drawable.bg_wtlogin_dialog).setHeader(headerView)
                .setFooter(footerView).setAdapter(adapter).setGravity(Gravity.CENTER).create();
        dialog = DialogFactory.createStyledViewDialog(getContext(), dialogPlus.getContentView());
        dialog.setCanceledOnTouchOutside(true);
        holder.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Saves the value at that index, updates the label and closes both dialog layers; the index
     * must be inside keepTimeValues.
     */
    public void setKeepOnlineTime(int keepOnlineTimeIndex) {
        this.keepOnlineTimeIndex = keepOnlineTimeIndex;
        SharedPrefUtils.saveInt(getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout",
                keepTimeValues[keepOnlineTimeIndex]);
        tvKeepOnlineTime.setText(String.format(getContext().getString(R.string.wtlogin_format_keep_time),
                keepTimeTexts[keepOnlineTimeIndex]));
        if (dialogPlus != null && dialogPlus.isShowing()) {
            dialogPlus.dismissWithAnimation();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public IBinder getApplicationWindowToken() {
        return super.getApplicationWindowToken();
    }

    /**
     * Registers this view each time it is called and returns the id; a full registry gives -1.
     */
    @Override
    public int getInstanceid() {
        int instanceId;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            instanceId = -1;
        }
        return instanceId;
    }

    /**
     * Empty arrays make both update methods clear their list and label; the boxes are then emptied
     * through UIHandler.
     */
    @Override
    public void clearCtrl() {
        updateYYB(new String[0], 0);
        updateAccounType(new String[0], 0);
        uiHandler.sendEmptyMessage(UPDATE_EDITTEXT);
    }

    /**
     * 延迟跳转到手机号验证页面
     */
    public void gotoVerifyPhoneNum() {
        // Replaces any earlier scheduler. After delay_get seconds it opens frame 3064, but only if
        // the activity is a Hexin that is not in the background.
        if (service != null) {
            try {
                service.shutdownNow();
                throw new com.evtanix.exception.Exception();
            } catch (com.evtanix.exception.Exception e) {
            }
        }
        service = Executors.newSingleThreadScheduledExecutor();
        service.schedule(new Runnable() {
            @Override
            public void run() {
                Activity activity = MiddlewareProxy.getActivity();
                if (activity instanceof Hexin && !((Hexin) activity).isOnBackground()) {
                    EQGotoFrameAction action = new EQGotoFrameAction(0, 3064);
                    // The action is marked as not running on the UI thread, since it starts from
                    // the scheduler thread.
                    action.setRuningInUIThread(false);
                    MiddlewareProxy.executorAction(action);
                }
            }
        }, delay_get, unit);
    }

    /**
     * After the base class switches host, the listener is told the typed account is not logged in.
     */
    @Override
    public void gotoXYHost(String host) {
        super.gotoXYHost(host);
        if (onLoginStateChangedListener != null) {
            String account = mEditAccount.getText().toString();
            onLoginStateChangedListener.onStateChanged(account, false);
        }
    }

    /**
     * Runs the login press. It saves the account when "is_rzrq_login_style" is 10000 and clears
     * risk flags. An unverified phone with a nonzero type blocks login, and goes to frame 3064
     * when type is 10000 or more. Otherwise, if user login is not needed, it validates, saves and
     * logs in.
     */
    public void handleLoginBtnEvent(UserInfo info) {
        if (MiddlewareProxy.getFunctionManager().getInt("is_rzrq_login_style", 0) == 10000
                && mEditAccount.getText().toString() != null && !"".equals(mEditAccount.getText().toString())) {
            SharedPrefUtils.saveString(getContext(), "_sp_save_rzrq_relogin_account", "rzrq_relogin_account",
                    mEditAccount.getText().toString());
        }
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        runtimeDataManager.setWeituoLoginQueriedFx(false);
        runtimeDataManager.setRiskLevelRight(false);
        if (!phoneNumManager.refreshVerified() && type != 0) {
            if (type >= 10000) {
                MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3064));
            }
        } else if (!isgoToUserLogin || !isNeedLogin(info)) {
            if (checkOK()) {
                // Saves before sending unless saving waits for success.
                if (!isSaveAccountOnlySucceed) {
                    saveState();
                }
                loginThs(mAccountNatureType);
                // With "wt_login_change_yzm" at 0 the code changes after each attempt; at 10000 it
                // changes when a text reply arrives instead.
                if (changeYzmType == 0) {
                    getNewAuthentiCode();
                }
            }
            // Cleared even when checkOK fails, so the first-login custom code is used on the first
            // press only.
            isFirstLogin = false;
        }
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
    }

    /**
     * A type 1 resource tells the listener the typed account is logged in, before the base class
     * handles the struct.
     */
    @Override
    public boolean handleResStruct(StuffResourceStruct struct) {
        if (struct.getType() == 1 && onLoginStateChangedListener != null) {
            String account = mEditAccount.getText().toString();
            onLoginStateChangedListener.onStateChanged(account, true);
        }
        return super.handleResStruct(struct);
    }

    /**
     * Opens the account-opening SDK only when "is_open_account_with_sdk" is 10000.
     */
    public void openAccount() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null && functionManager.getInt("is_open_account_with_sdk", 0) == 10000) {
            ActionStatistics.jumpSdkByName("account_open_sdk");
        }
    }

    /**
     * Account requests, e.g. from onTouch and UIHandler, go through the base class's
     * requestDecision.
     */
    @Override
    public void request() {
        requestDecision();
    }

    public void troubleShooting() {
    }
    
}
