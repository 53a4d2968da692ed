/*
 * Hosts the login and registration flow as a stack of inflated page views, where every page
 * switch, tip dialog, exit dialog and progress indicator is posted as a Message to the activity's
 * handler and carried out on the main thread. onCreate picks a start layout from function flags
 * and calls gotoPage, back() and gotoTop() pop the stack with component lifecycle callbacks, and
 * close(int) empties it, sets viewStack to null and finishes. Static weakly keyed maps hold login
 * result listeners process-wide, and close notifies them with a success flag taken from the
 * current user info. Lifecycle hooks report foreground and background state to the communication
 * and push services.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.evtanix.android.component.BaseLoginAndRegister;
import com.evtanix.android.component.account.hangqing.HQAccountManagerImpl;
import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.android.service.push.PushService;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.ExitAppQS;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.Collections;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

import unnamed.AppLogger;
import unnamed.AppModeChecker;
import unnamed.ErrorLogger;
import unnamed.LoginResultHandler;
import unnamed.RouteAnnotation;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StatUtils;
import unnamed.ToastUtil;

/**
 * 登录注册activity。
 */
@RouteAnnotation(scheme = "client", host = "inner.activity.router",
        path = "hq_login")
public class LoginAndRegisterActivity extends ParentActivity {

    public static final String PAGE_TYPE_KEY = "gotopagekey";

    /**
     * The message what values below share one space with the progress values 3 and 4, and
     * gotoPageWithParam puts its tipResourceId argument into what, so that argument picks the
     * handler case.
     */
    public static final int WHAT_GOTO_PAGE = 0;// 跳页面的message
    public static final int WHAT_SHOW_TIP_MESSAGE = 1;// 提示页面
    public static final int WHAT_SHOW_EXIT_MESSAGE = 2;// 弹出退出对话框
    /**
     * Has the same value as WHAT_SHOW_EXIT_MESSAGE, so a message sent with it is handled by the
     * exit dialog case.
     */
    public static final int WHAT_GOTO_DIALOG = 2;
    public final static int LOGINPAGE_SHOW_PROGRESS = 3;
    public final static int LOGINPAGE_HIDE_PROGRESS = 4;
    /**
     * Bottom entry is the first page and the top entry is the one on screen; close() sets it to
     * null, and the handler and back() take null to mean the activity has closed.
     */
    public Stack<View> viewStack;
    public LayoutInflater inflater;

    /**
     * Read from the "animation" intent extra in onCreate, defaulting to true; close() plays the
     * slide-out-down exit only when it is set.
     */
    public boolean exitHaveAnimation = true;//退出的时候是否需要动画

    /**
     * True from onStop until the next onStart, and exposed through isNeedKillDialog.
     */
    public boolean needKillDialog = false;
    /**
     * 登录注册页面的布局
     */
    public int login_register_layout = R.layout.page_login_qs_new;

    /**
     * Holds only the most recently created progress dialog; each show message replaces the
     * reference and the hide message dismisses just that one.
     */
    public HXProgressDialog pDialog = null;
    /**
     * Set to true only while close(boolean) is looping over the listeners.
     */
    public boolean isLoginListenersTraverse = false;

    /**
     * Taken from the "url" extra and put back into the result intent by close(int) when it is not
     * empty.
     */
    public String callBackUrl = null;

    public interface LoginResultListener {
        void onLoginResult(boolean isSuccess);
    }

    public static final int PAGE_TYPE_FORGETPWD = 1;//忘记密码
    public static final int PAGE_TYPE_REGISTER = 2;//注册
    public static final int PAGE_TYPE_BINDMOBILE = 3;//绑定手机号
    public static final int PAGE_TYPE_HELP_FEEDBACK = 4;
    public static final int PAGE_TYPE_SERVICE_PROTOCAL = 5;//用户服务协议

    /**
     * WeakHashMap keys let a listener with no other strong reference be collected without an
     * explicit remove, and the synchronized wrapper guards single put and remove calls from any
     * thread.
     */
    public static Map<LoginResultListener, Object> sLoginListeners =
            Collections.synchronizedMap(new WeakHashMap<LoginResultListener, Object>());
    /**
     * Removals are queued here rather than applied at once, so a listener that unregisters itself
     * inside onLoginResult does not change sLoginListeners while close(boolean) is iterating it.
     */
    public static Map<LoginResultListener, Object> sLoginListenersDel =
            Collections.synchronizedMap(new WeakHashMap<LoginResultListener, Object>());

    public static void addLoginListener(LoginResultListener l) {
        sLoginListeners.put(l, null);
    }

    public static void removeLoginListener(LoginResultListener l) {
        sLoginListenersDel.put(l, null);
    }

    /**
     * Success means a user info object exists and isMtUser() is false; a missing user info counts
     * as failure.
     */
    private void closeWithCallback() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        boolean isSuccess = userInfo != null && !userInfo.isMtUser();
        close(isSuccess);
    }

    /**
     * The pending removals are applied before the loop so queued listeners are not called, and
     * again after it so removals queued by callbacks take effect.
     */
    public void close(boolean isSuccess) {
        handleRemoveListener();
        isLoginListenersTraverse = true;

        // Each registered listener receives the same flag, and null keys are skipped.
        for (LoginResultListener l : sLoginListeners.keySet()) {
            if (l != null) {
                l.onLoginResult(isSuccess);
            }
        }

        isLoginListenersTraverse = false;
        handleRemoveListener();
    }

    public void handleRemoveListener() {
        // 移除等待删除的listener
        for (LoginResultListener l : sLoginListenersDel.keySet()) {
            sLoginListeners.remove(l);
        }
        sLoginListenersDel.clear();
    }

    /**
     * Setup order matters: viewStack and inflater must exist before gotoPage posts its message,
     * because the handler inflates with inflater and pushes onto viewStack.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any NullPointerException in setup is logged and the remaining steps, including
        // ErrorLogger.init, are skipped.
        try {
            if (Build.VERSION.SDK_INT < 14) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            viewStack = new Stack<View>();
            inflater = ((LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            if (CommunicationService.getCommunicationService() != null) {
                CommunicationService.getCommunicationService()
                        .notifyCurrentActivity(this);
            }

            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager != null) {
                // Raised here and cleared in onStop, so the runtime data manager sees the activity
                // as started only between these two callbacks.
                runtimeDataManager.setStartLoginAndRegisterActivity(true);
            }
            exitHaveAnimation = getIntent().getBooleanExtra("animation", true);
            callBackUrl = getIntent().getStringExtra("url");//得到回退跳转的地址
            String reloginMsg = getIntent().getStringExtra("relogin_notice");
            if (reloginMsg != null && reloginMsg.length() > 0) {
                ToastUtil.makeText(this, reloginMsg, 2000, 3).show();
            }
            // Double authentication mode always starts on page_login and skips the style flags.
            if (MiddlewareProxy.isDoubleAuthMode()) {
                gotoPage(R.layout.page_login, 0);
            } else {
                // Layout selection, where later matches overwrite earlier ones: with third style
                // at 10000 the layout becomes page_login_third, or the dyqh variant for that app
                // mode; then chuancai at 10000 wins outright, and otherwise caifu, jyzq and
                // jianghai are checked in that order. For example, third 10000, jyzq 10000 and
                // jianghai 0 gives page_login_qs_new_for_jyzq.
                int isThirdStyle = 10000;//是否是三方样式
                int isChuancaiStyle = 0;

                FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
                if (functionManager != null) {
                    //默认是三方登录样式
                    isThirdStyle = functionManager.getInt("hq_login_page_is_third", 10000);
                    //恒信金服样式，默认为非金服样式
                    functionManager.getInt("is_sywg_login_style", 0);
                    isChuancaiStyle = functionManager.getInt("is_chuancai_login_style", 0);
                }
                // With no function manager, isThirdStyle keeps its default of 10000, so the
                // third-style layout is chosen.
                if (isThirdStyle == 10000) {
                    login_register_layout = R.layout.page_login_third;
                    if (AppModeChecker.isQs591()) {
                        login_register_layout = R.layout.page_login_third_dyqh;
                    }
                }
                if (isChuancaiStyle == 10000) {
                    login_register_layout = R.layout.page_login_chuancai_new;
                } else {
                    if (MiddlewareProxy.getFunctionManager().getInt("qs_new_login_register_for_caifu", 0) == 10000) {
                        login_register_layout = R.layout.page_login_qs_new_for_caifu;
                    }
                    if (MiddlewareProxy.getFunctionManager().getInt("is_jyzq_login_style", 0) == 10000) {
                        login_register_layout = R.layout.page_login_qs_new_for_jyzq;
                    }
                    if (MiddlewareProxy.getFunctionManager().getInt("is_jianghai_login_style", 0) == 10000) {
                        login_register_layout = R.layout.page_login_jianghai_new;
                    }
                }
                // Passing 0 as the second argument sends a WHAT_GOTO_PAGE message, so the page is
                // inflated and pushed when the handler runs, not during this call.
                gotoPage(login_register_layout, 0);
            }
            ErrorLogger.init(getBaseContext());
        } catch (NullPointerException e) {
            AppLogger.debug(TAG, e.toString());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setStartLoginAndRegisterActivity(false);
        }
        // Paired with onStart, which clears it again.
        needKillDialog = true;
    }

    @Override
    public void onStart() {
        AppLogger.debug("AM_LOGIN", TAG + " LoginAndRegister -> onStart ->  ");
        ((HexinApplication) this.getApplicationContext()).logoutWT();
        super.onStart();
        needKillDialog = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PushService.getInstance() != null) {
            PushService.getInstance().bindDialogWindow(this);
        }

        CommunicationService communicationService = CommunicationService.getCommunicationService();
        if (communicationService != null) {
            // false reports the app as in the foreground; onUserLeaveHint reports true when the
            // user leaves.
            communicationService.activityStateChangeNotify(false);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (PushService.getInstance() != null) {
            // Mirrors onResume, so the push service holds this activity as its dialog window only
            // while it is resumed.
            PushService.getInstance().unBindDialogWindow();
        }
    }

    @Override
    public void onUserLeaveHint() {
        ((HexinApplication) this.getApplicationContext()).startWTTimer();
        AppLogger.debug("LoginAndRegisterActivity", "LoginAndRegisterActivity -> onUserLeaveHint==================");
        CommunicationService communicationService = CommunicationService.getCommunicationService();
        if (communicationService != null) {
            communicationService.activityStateChangeNotify(true);
        }
        super.onUserLeaveHint();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.info("AM_LOGIN", TAG + " onActivityResult requestCode=" + requestCode +
                ",resultCode=" + resultCode);
        // Request 920 is forwarded to the top page when it is a BaseLoginAndRegister and then
        // returns; if the stack is empty or the top is another type, control falls through to
        // gotoTop().
        if (920 == requestCode) {
            if (viewStack != null && viewStack.size() > 0) {
                View component = viewStack.peek();
                if (component instanceof BaseLoginAndRegister) {
                    ((BaseLoginAndRegister) component).onActivityResult(requestCode, resultCode, data);
                    return;
                }
            }
        } else if (3 == requestCode) {
            // -1 is Activity.RESULT_OK; only an OK result with data is handed on, and every other
            // outcome is reported as a failure.
            if (-1 == resultCode && null != data) {
                LoginResultHandler.getInstance().handleResult(data, this);
            } else {
                LoginResultHandler.getInstance().notifyFailure();
            }
            return;
        }
        // Reached for request codes other than 3 and for 920 results that no page took, and resets
        // the flow to its first page.
        gotoTop();
    }

    /**
     * Posting through the handler lets this be called from any thread, with the dialog built on
     * the main thread; it always returns true.
     */
    public boolean showTipDialog(String tipMsg) {
        Message msg = handler.obtainMessage();
        msg.obj = tipMsg;
        msg.what = WHAT_SHOW_TIP_MESSAGE;
        handler.sendMessage(msg);
        return true;
    }

    /**
     * The old top view is dropped without findComponentAndRemove, so it gets no onBackground or
     * onRemove call; the new page is then posted with tipResourceId as the message what.
     */
    public void replaceTopView(int type, int tipResourceId) {
        hideSystemSoftInputKeyboard();
        if (viewStack != null && viewStack.size() > 0) {
            viewStack.remove(viewStack.size() - 1);
        }
        gotoPage(type, tipResourceId);
    }

    /**
     * Pops every page above the first, giving each its background and remove callbacks, then shows
     * the first page again and calls its foreground hooks.
     */
    public void gotoTop() {
        if (viewStack == null || viewStack.size() == 0) {
            return;
        }
        while (viewStack.size() > 1) {
            View top = viewStack.pop();
            findComponentAndRemove(top);
        }
        if (viewStack.size() == 1) {
            View view = viewStack.peek();
            setContentView(view);
            setComponentForeground(view);
        }
    }

    /**
     * title and text are string resource ids; on dismiss a stat event is logged with 2054 and 1,
     * where the String variant logs 2054 and 0.
     */
    public void showTipDialog(int title, int text) {
        final HexinDialog ticketDialog = DialogFactory.createPromptDialog(this,
                getResources().getString(title),
                getResources().getString(text),
                getResources().getString(R.string.button_ok));
        ticketDialog.findViewById(R.id.ok_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        ticketDialog.dismiss();
                    }
                });
        ticketDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                StatUtils.logTechEvent(2054, 1);

            }
        });
        ticketDialog.show();

    }

    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main looper and runs every case on the UI thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_GOTO_PAGE: {
                    Object param = msg.obj;
                    int type = msg.arg1;
                    // msg.arg1 carries the layout resource id set by gotoPageWithParam.
                    final View component = inflater.inflate(type, null);
                    //传递参数入口
                    if (param != null && component instanceof Component) {
                        RuntimeParam rtParam = new RuntimeParam(26, param);
                        ((Component) component).parseRuntimeParam(rtParam);
                    }
                    if (viewStack == null) {
                        close();
                    } else {
                        // Push, then set the content and call the foreground hooks, so the stack
                        // top always matches the view on screen.
                        viewStack.push(component);
                        setContentView(component);
                        setComponentForeground(component);
                    }
                    break;
                }
                case WHAT_SHOW_EXIT_MESSAGE: {
                    int type = msg.arg1;
                    // The inflated layout becomes the body of a switchable dialog with cancel and
                    // OK buttons, and an ExitAppQS body gets the dialog reference so it can act on
                    // it.
                    final View component = inflater.inflate(type, null);
                    final HexinDialog exitDialog = DialogFactory
                            .createSwitchableViewDialog(
                                    LoginAndRegisterActivity.this,
                                    getResources().getString(R.string.revise_notice),
                                    component,
                                    getResources().getString(R.string.button_cancel),
                                    getResources().getString(R.string.button_ok),
                                    false);
                    if (component instanceof ExitAppQS) {
                        ((ExitAppQS) component).setDialog(exitDialog);
                    }
                    // A failure to show is printed and ignored, so the handler keeps running.
                    try {
                        exitDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case WHAT_SHOW_TIP_MESSAGE: {
                    final String tipMsg = (String) msg.obj;
                    final HexinDialog tipDialog = DialogFactory.createPromptDialog(
                            LoginAndRegisterActivity.this,
                            getResources().getString(R.string.revise_notice),
                            tipMsg,
                            getResources().getString(R.string.button_ok));
                    tipDialog.findViewById(R.id.ok_btn).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    tipDialog.dismiss();
                                }
                            });
                    tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            StatUtils.logTechEvent(2054, 0);
                        }
                    });
                    tipDialog.show();
                    break;
                }
                case LOGINPAGE_SHOW_PROGRESS:
                    String progressMsg = getResources().getString(
                            R.string.pull_to_refresh_refreshing_label);
                    pDialog = new HXProgressDialog(LoginAndRegisterActivity.this);
                    pDialog.setMessage(progressMsg);
                    // Cancelable, so the user can dismiss it by pressing back.
                    pDialog.setCancelable(true);
                    pDialog.show();
                    break;
                case LOGINPAGE_HIDE_PROGRESS:
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Back, menu and search presses are recorded for behavior analysis with codes 1, 2 and 0 and
     * the tag "2054" before being handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        UserBehaviorAnalysis instance = MiddlewareProxy.getUserBehaviorInstance();
        if (instance != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    instance.saveKeyDownOperation(1, "2054");
                    break;
                case KeyEvent.KEYCODE_MENU:
                    instance.saveKeyDownOperation(2, "2054");
                    break;
                case KeyEvent.KEYCODE_SEARCH:
                    instance.saveKeyDownOperation(0, "2054");
                    break;
                default:
                    break;
            }
        }
        // Back is always consumed and goes through back(), never the parent's handling, even when
        // the stack is empty.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        // Keys other than back are passed to onKeyDown of the parent.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With 0 this shows a new page; any other value is used as the handler's message type.
     */
    public void gotoPage(int type, int tipResourceId) {
        gotoPageWithParam(type, null, tipResourceId);
    }

    public void gotoPageWithParam(int type, Object param, int tipResourceId) {
        hideSystemSoftInputKeyboard();
        Message msg = handler.obtainMessage();
        msg.obj = param;
        msg.arg1 = type;
        msg.what = tipResourceId;
        handler.sendMessage(msg);
    }

    /**
     * Does nothing when no view has focus or the input method service is absent.
     */
    public void hideSystemSoftInputKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Closes with mode 2, which triggers neither the account manager's success callback nor its
     * cancel callback.
     */
    public void close() {
        close(2);
    }

    /**
     * mode is also the activity result code: 200 tells the account manager about a successful
     * login, -100 about a cancel, and other values tell it nothing.
     */
    public void close(int mode) {
        if (mode == 200) {
            HQAccountManagerImpl.getInstance().onLoginSuccess();
        } else if (mode == -100) {
            HQAccountManagerImpl.getInstance().onCancel();
        }

        // Listeners are notified first, before the result is set and the stack torn down.
        closeWithCallback();
        // The launching intent is reused as the result intent, with the callback URL added when
        // present.
        Intent intent = getIntent();
        if (!TextUtils.isEmpty(callBackUrl)) {//如果跳转地址非空 把地址继续传递回回调的页面
            intent.putExtra("url", callBackUrl);
        }
        setResult(mode, intent);
        hideSystemSoftInputKeyboard();
        if (viewStack != null) {
            while (viewStack.size() > 0) {
                View top = viewStack.pop();
                findComponentAndRemove(top);
            }
        }
        // Setting the stack to null marks the activity as closed, so later back() calls return at
        // once and a queued page message calls close() instead of showing a page.
        viewStack = null;
        if (CommunicationService.getCommunicationService() != null) {
            // Hands the communication service back to whatever activity the middleware reports as
            // current.
            Activity curActivity = MiddlewareProxy.getActivity();
            if (curActivity != null) {
                CommunicationService.getCommunicationService()
                        .notifyCurrentActivity(curActivity);
            }
        }
        finish();
        // The transition override is called right after finish(), with no entry animation and
        // slide_out_down as the exit animation.
        if (exitHaveAnimation && Build.VERSION.SDK_INT >= 5) {
            new Object() {
                public void overrideTransition(Activity act, int inAnimationResId,
                                               int outAnimationResId) {
                    act.overridePendingTransition(inAnimationResId, outAnimationResId);
                }
            }.overrideTransition(this, 0, R.anim.slide_out_down);
        }
    }


    /**
     * A Component gets onBackground then onRemove, a ComponentContainer gets its container
     * callbacks, and a plain ViewGroup is searched only through its first child, recursively; a
     * view that is both Component and ComponentContainer gets only the Component calls.
     */
    public void findComponentAndRemove(View component) {
        if (component instanceof Component) {
            Component com = (Component) component;
            com.onBackground();
            com.onRemove();
        } else if (component instanceof ComponentContainer) {
            ComponentContainer view = (ComponentContainer) component;
            view.onComponentContainerBackground();
            view.onComponentContainerRemove();
        } else if (component instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) component;
            if (viewGroup.getChildCount() > 0) {
                findComponentAndRemove(viewGroup.getChildAt(0));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void goBack() {
        back();
    }

    /**
     * Behavior depends on hq_double_authentication, which is 0 with no function manager: with 0
     * the top page is popped, the next one shown, and the activity closed once the stack is empty;
     * with 10000 a single remaining page closes the activity instead of being popped; other values
     * change nothing.
     */
    public void back() {
        hideSystemSoftInputKeyboard();
        if (viewStack == null) {
            return;
        }
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        int type = 0;
        if (functionManager != null) {
            type = MiddlewareProxy.getFunctionManager()
                    .getInt("hq_double_authentication", 0);
        }
        try {
            if (type == 0) {
                if (viewStack.size() > 0) {
                    View top = viewStack.pop();
                    findComponentAndRemove(top);
                }
                if (viewStack.size() > 0) {
                    // Only the content is set here, without the foreground hooks that gotoTop()
                    // calls.
                    setContentView(viewStack.peek());
                } else {
                    close();
                }
            } else if (type == 10000) {
                if (viewStack.size() > 1) {// 有2个以上界面，则返回上一个界面
                    View top = viewStack.pop();
                    findComponentAndRemove(top);
                    setContentView(viewStack.peek());
                } else if (viewStack.size() == 1) {// 如果只有一个
                    close();
                }
            }
        } catch (NullPointerException e) {
            // Rethrown as a new exception whose message includes the function manager, the flag
            // value and the stack, for diagnosis.
            throw new NullPointerException("LoginAndRegisterActivity back functionManager="
                    + MiddlewareProxy.getFunctionManager()
                    + ", type=" + type
                    + ", viewStack=" + viewStack);
        }
    }

    public boolean isNeedKillDialog() {
        return needKillDialog;
    }

    /** 跳转确认页：取消则回到上一个界面，确认则关闭登录界面继续跳转 */
    public void onJumpCanceled() {
        back();
    }

    /**
     * Closes with mode 2, the same as close().
     */
    public void onJumpConfirmed() {
        close();
    }

    /**
     * Walks down through first children until it reaches a Component and calls onForeground on it,
     * or stops when a ViewGroup has no children.
     */
    private void setComponentForeground(View view) {
        if (view instanceof Component) {
            ((Component) view).onForeground();
        } else if (view instanceof ViewGroup) {
            View component = ((ViewGroup) view).getChildAt(0);
            if (component != null) {
                setComponentForeground(component);
            }
        }
    }

    /**
     * Tag used by the log calls in onCreate, onStart and onActivityResult.
     */
    public static final String TAG = "LoginAndRegisterActivity";

    public static final int DIALOGID_0 = 0;
    public static final int DIALOGID_1 = 1;

    //第三方登录类型
    public static final int SINA_WEIBO = 1;
    public static final int TENCENT_QQ = 2;

    public static final String DIRECT_START_WEIXIN = "directStartWeixin";
}
