/*
 * Hosts a stack of inflated page views inside one activity, starting with the first-login page.
 * Navigation requests go through gotoPageWithParam, which posts a message to handler; the handler
 * inflates the layout, hands it an optional runtime parameter, pushes it on viewStack and shows
 * it. back, gotoTop and close pop pages off the same stack, send each popped page its background
 * and remove callbacks through findComponentAndRemove, and bring the new top page to the
 * foreground. close also finishes the activity and leaves viewStack null, which a goto message
 * arriving later treats as a signal to close again.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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

import com.evtanix.android.component.firstpage.FirstLoginPage;
import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.android.service.push.PushService;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.Stack;

import unnamed.CbasEvent;
import unnamed.CbasTracker;
import unnamed.ErrorLogger;
import unnamed.LoginResultHandler;
import unnamed.Logger2;
import unnamed.RuntimeParam;

public class LoginOneKeyActivity extends ParentActivity {
    public final static String TAG = "LoginOnKeyActivity";
    /**
     * Values for Message.what read by handler; for page switches the layout id travels in arg1 and
     * any page parameter in obj.
     */
    public final static int LOGINPAGE_SHOW_PROGRESS = 3;
    public final static int LOGINPAGE_HIDE_PROGRESS = 4;
    public final static int DIALOGID_0 = 0;
    public final static int DIALOGID_1 = 1;
    public final static int WHAT_GOTO_PAGE = 0;
    public final static int WHAT_SHOW_TIP_MESSAGE = 1;
    public final static int WHAT_SHOW_EXIT_MESSAGE = 2;

    // 页跳转需要
    public final static String PAGE_TYPE_KEY = "gotopagekey";
    // 忘记密码
    public final static int PAGE_TYPE_FORGETPWD = 1;
    // 注册
    public final static int PAGE_TYPE_REGISTER = 2;
    // 绑定手机验证码
    public final static int PAGE_TYPE_BINDMOBILE = 3;
    // 帮助中心反馈页
    public final static int PAGE_TYPE_HELP_FEEDBACK = 4;
    /** ############## members variable 成员变量 ################# */
    // 管理已进入的页面
    public Stack<View> viewStack;
    // 退出时是否播放动画
    public boolean exitHaveAnimation = true;
    // LayoutInflater
    public LayoutInflater inflater;
    /**
     * A new dialog is created on every show-progress message and this field then points to it, so
     * a hide message only reaches the latest one.
     */
    public HXProgressDialog pDialog = null;

    /**
     * Bound to the looper of the thread that constructs the activity, so page switches run in
     * message order after the requesting call has returned.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case WHAT_GOTO_PAGE: {
                    // 获取Message中识别标签
                    Object obj = message.obj;
                    // arg1 is a layout resource id; inflating with no parent gives a fresh root
                    // view on every switch.
                    int id = message.arg1; // Integer the page id to goto, the
                    // page is inflate from xml
                    View nextPage = inflater.inflate(id, null);
                    // A non-null obj is wrapped in a RuntimeParam with the constant 26 and given
                    // to the page before it is shown; pages that are not Components never see it.
                    if (obj != null && nextPage instanceof Component) {
                        RuntimeParam param = new RuntimeParam(
                                26, obj);
                        ((Component) nextPage).parseRuntimeParam(param);
                    }

                    // A goto that arrives after close has nulled the stack closes again instead of
                    // showing the page, and the inflated view is dropped.
                    if (viewStack == null) {
                        close();
                        return;
                    }
                    // 将当前Page压入栈内
                    viewStack.push(nextPage);
                    setContentView(nextPage);
                    // 触发Page的前台事件
                    setComponentForeground(nextPage);
                }
                    break;
                case WHAT_SHOW_TIP_MESSAGE: {
                    // The prompt uses the fixed notice title and OK label; its OK button only
                    // dismisses it.
                    final String str = (String) message.obj;
                    final Dialog dialog = DialogFactory
                            .createPromptDialog(
                                    LoginOneKeyActivity.this,
                                    getResources()
                                            .getString(R.string.revise_notice),
                                    str,
                                    getResources().getString(
                                            R.string.button_ok));
                    View mButton = dialog
                            .findViewById(R.id.ok_btn);
                    mButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Skipped while the activity is finishing, because showing a dialog on a
                    // finishing activity's window can fail.
                    if (!isFinishing()) {
                        dialog.show();
                    }
                }
                    break;
                case LOGINPAGE_SHOW_PROGRESS:
                    String loadingmsg = getResources().getString(
                            R.string.pull_to_refresh_refreshing_label);
                    pDialog = new HXProgressDialog(LoginOneKeyActivity.this);
                    pDialog.setMessage(loadingmsg);
                    // The dialog can be cancelled by the user, so it may already be gone when the
                    // hide message arrives, which the isShowing check covers.
                    pDialog.setCancelable(true);
                    pDialog.show();
                    break;
                case LOGINPAGE_HIDE_PROGRESS:
                    if (LoginOneKeyActivity.this.pDialog != null) {
                        if (LoginOneKeyActivity.this.pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }
                    break;
            }
        }

        ;
    };

    /**
     * Takes the pending destination page event from CbasTracker, or a new event if there is none,
     * and sets a page id with the g_ prefix only when none is set. It then records the stock code,
     * null when no stock info is given, makes the event the current page event and clears the
     * pending one.
     */
    private void doCbasOnForeground(String pageName, EQBasicStockInfo stockInfo) {
        CbasEvent currPageTmp = CbasTracker.getToPageModel();
        CbasEvent currCbasEvent = currPageTmp == null ? new CbasEvent()
                : currPageTmp;
        // 页面名前加上 g_ 的标识
        // login_kaiping -> g_login_kaiping
        if (currCbasEvent.getPageId() == null && !TextUtils.isEmpty(pageName)) {
            String drid = "g_" + pageName;
            currCbasEvent.setPageId(drid);
        }
        currCbasEvent.setStockCode(stockInfo != null ? stockInfo.mStockCode : null);
        CbasTracker.setCurrPageModel(currCbasEvent);
        CbasTracker.setToPageModel(null);
    }

    /** ##################### methods ####################### */
    private void setComponentForeground(View component){
        // Walks down first children until it meets a Component and calls onForeground on it; a
        // plain view, or a ViewGroup with no children, gets nothing.
        if(component instanceof Component){
            ((Component)component).onForeground();
        }else if(component instanceof ViewGroup){
            View rootCompoent=((ViewGroup) component).getChildAt(0);
            if(rootCompoent!=null){
                setComponentForeground(rootCompoent);
            }
        }
    }
    /**
     *
     * @see Activity#onCreate(Bundle)
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Below API 14 the title bar is removed here; this must come before any
            // setContentView, which only runs later from the posted goto message.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            viewStack = new Stack<View>();
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Registers this activity as current with the communication service; close later hands
            // that role back to the middleware's activity.
            if (CommunicationService.getCommunicationService() != null)
                CommunicationService.getCommunicationService().notifyCurrentActivity(
                        this);
            Intent iLogin = getIntent();
            exitHaveAnimation = iLogin.getBooleanExtra(
                    "animation", true);
            // API levels above 10 get the animated first-login layout; either page is shown only
            // when handler processes the message, after onCreate returns.
            if (isSupportAnimation()) {
                gotoPageWithParam(R.layout.page_first_login, null,
                        WHAT_GOTO_PAGE);// 默认进入这个界面
            } else {
                gotoPageWithParam(R.layout.page_first_login_noanimation,
                        null, WHAT_GOTO_PAGE);// 默认进入这个界面

            }
            ErrorLogger.init(getBaseContext());
        } catch (NullPointerException e) {
            Logger2.debug(TAG, e.toString());
        }

    }

    @Override
    public void onStart() {
        Logger2.debug("AM_LOGIN", "LoginOnKeyActivity LoginAndRegister -> onStart ->  ");
        CommunicationService communicationService = CommunicationService
                .getCommunicationService();
        // Tells the service the activity is in front (false) and then makes the application object
        // log out of WT on every start; onUserLeaveHint does the reverse with true and starts the
        // WT timer.
        if (communicationService != null) {
            communicationService.activityStateChangeNotify(false);
        }
        ((HexinApplication) getApplicationContext()).logoutWT();
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onUserLeaveHint() {
        ((HexinApplication) getApplicationContext()).startWTTimer();
        Logger2.debug(TAG, "LoginAndRegisterActivity -> onUserLeaveHint==================");
        CommunicationService communicationService = CommunicationService.getCommunicationService();
        if (communicationService != null) {
            communicationService.activityStateChangeNotify(true);
        }
        super.onUserLeaveHint();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.info("AM_LOGIN", "LoginOnKeyActivity onActivityResult requestCode="
                + requestCode + ",resultCode=" + resultCode);
        // Request code 920 goes to the top page when it is a FirstLoginPage; otherwise, and for
        // every code other than 920 and 3, the stack falls back to its bottom page through
        // gotoTop.
        if (920 == requestCode) {
            Stack<View> nowstack = viewStack;
            if (nowstack != null && nowstack.size() > 0) {
                View view = nowstack.peek();
                if (view instanceof FirstLoginPage) {
                    ((FirstLoginPage) view).onActivityResult(requestCode, resultCode, data);
                    return;
                }
            }

        } else if (requestCode == 3) {
            // Request code 3 goes to LoginResultHandler: handleResult on RESULT_OK with data,
            // notifyFailure otherwise, including a null intent; the page stack is left as it is.
            if (resultCode == RESULT_OK && data != null) {
                LoginResultHandler.getInstance().handleResult(data, this);
            } else {
                LoginResultHandler.getInstance().notifyFailure();
            }
            return;
        }
        gotoTop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The push dialog window is bound to this activity only while it is resumed, from onResume
        // until onPause.
        if (PushService.getInstance() != null) {
            PushService.getInstance().unBindDialogWindow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PushService.getInstance() != null) {
            PushService.getInstance().bindDialogWindow(this);
        }

        // Every resume reports this same page id, whichever stacked page is on screen.
        String id = "login_kaiping";
        doCbasOnForeground(id, null);
        CbasTracker.logStockInfoEventWithFlag(id,
                (EQBasicStockInfo) null, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; it hides the keyboard only if some view still has focus.
        hideSystemSoftInputKeyboard();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandOver = false;
        // Back, menu and search presses are recorded as operations 1, 2 and 0 under the id string
        // "2054" before the key is handled.
        UserBehaviorAnalysis ubA = MiddlewareProxy.getUserBehaviorInstance();
        if (ubA != null) {
            String lastActivity = "2054";
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    ubA.saveKeyDownOperation(1, lastActivity);
                    break;
                case KeyEvent.KEYCODE_MENU:
                    ubA.saveKeyDownOperation(2, lastActivity);
                    break;
                case KeyEvent.KEYCODE_SEARCH:
                    ubA.saveKeyDownOperation(0, lastActivity);
                    break;
            }
        } // 用户行为增加结束

        // Back always pops a page and consumes the event; popping the last page closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) // 返回键
        {
            back();
            isHandOver = true;
        }
        if (!isHandOver) {
            // Unhandled keys are delegated to onKeyDown of the parent.
            return super.onKeyDown(keyCode, event);
        }
        return isHandOver;
    }

    /**
     * Posts instead of showing, so it may be called from any thread and the dialog appears after
     * page switches already queued; it always returns true.
     */
    public boolean showTipDialog(String tipMsg) {
        Message mMessage = handler.obtainMessage();
        mMessage.obj = tipMsg;
        mMessage.what = WHAT_SHOW_TIP_MESSAGE;
        handler.sendMessage(mMessage);
        return true;
    }

    /**
     * Builds and shows the dialog directly, so it must run on the main thread; title and content
     * are string resource ids.
     */
    public void showTipDialog(int title, int content) {
        final Dialog dialog = DialogFactory
                .createPromptDialog(LoginOneKeyActivity.this, getResources()
                                .getString(title),
                        getResources().getString(content), getResources()
                                .getString(R.string.button_ok));
        View mButton = dialog
                .findViewById(R.id.ok_btn);
        mButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 推入到下一个页面
     *
     * @param nextPage
     * @param WhatId
     *            跳转到下一个界面的消息ID
     */

    public void gotoPage(int nextPage, int WhatId) {
        gotoPageWithParam(nextPage, null, WhatId);
    }

    /**
     * 推入到下一个页面
     *
     * @param nextPage
     * @param WhatId
     *            跳转到下一个界面的消息ID
     */

    public void gotoPageWithParam(int nextPage, Object nextPageparams,
                                  int WhatId) {
        // The keyboard is hidden when the switch is requested, while the old page still has focus;
        // the switch itself happens later, when handler reads the message.
        hideSystemSoftInputKeyboard();
        Message mMessage = handler.obtainMessage();
        mMessage.obj = nextPageparams;
        mMessage.arg1 = nextPage;
        mMessage.what = WhatId;
        handler.sendMessage(mMessage);
    }

    /**
     * 跳到最顶层的页面
     */
    public void gotoTop() {
        // Pops and releases every page above the bottom one, then shows the bottom page again;
        // with [first, A, B] it removes B, then A, and shows first.
        if (viewStack == null || viewStack.size() == 0)
            return;
        while (viewStack.size() > 1) {
            View view = viewStack.pop();
            findComponentAndRemove(view);
        }
        if (viewStack.size() == 1) {
            View view = viewStack.peek();
            setContentView(view);
            setComponentForeground(view);
        }
    }

    /**
     * back()返回上个页面
     */
    public void back() {
        // The top page is popped and released, then the new top is shown; with [first, A] it
        // removes A and shows first, and with only [first] it removes first and closes the
        // activity.
        hideSystemSoftInputKeyboard();
        if (viewStack == null) {
            return;
        }
        if (viewStack.size() > 0) {
            View view = viewStack.pop();
            // 释放当前Page
            findComponentAndRemove(view);
        }
        if (viewStack.size() > 0) {
            View view = viewStack.peek();
            if (view != null) {
                setContentView(view);
                setComponentForeground(view);
            }
        } else {
            close();
        }
    }

    /*
     * 关闭当前界面
     */
    public void close() {
        // Releases all remaining pages from top to bottom before the stack is nulled, so each page
        // gets its background and remove callbacks.
        hideSystemSoftInputKeyboard();
        if (viewStack != null) {
            while (viewStack.size() > 0) {
                View view = viewStack.pop();
                findComponentAndRemove(view);
            }
        }
        viewStack = null;

        // The current-activity role returns to the middleware's activity only when a UI manager
        // and that activity both exist.
        if (CommunicationService.getCommunicationService() != null) {
            Activity currentActivity = null;

            if (MiddlewareProxy.getUiManager() != null) {
                currentActivity = MiddlewareProxy.getActivity();
            }
            if (currentActivity != null)
                CommunicationService.getCommunicationService()
                        .notifyCurrentActivity(currentActivity);
        }

        // Finishes with the result code RESULT_FIRST_USER + 1 for the caller's onActivityResult.
        setResult(RESULT_FIRST_USER + 1);
        finish();

        // overridePendingTransition exists from API 5 and takes effect when called right after
        // finish; enter animation 0 means none.
        if (exitHaveAnimation && Build.VERSION.SDK_INT >= 5) {
            new Object() {
                public void overrideTransition(Activity activity, int enterAnim, int exitAnim) {
                    activity.overridePendingTransition(enterAnim, exitAnim);
                }
            }.overrideTransition(this, 0, R.anim.slide_out_down);
        }
    }

    public void findComponentAndRemove(View view) {
        // Sends background then remove to the first Component or ComponentContainer found along
        // first children; the Component check comes first, so a view that is both gets only the
        // Component callbacks.
        if (view instanceof Component) {
            Component component = (Component) view;
            component.onBackground();
            component.onRemove();
        } else if (view instanceof ComponentContainer) {
            ComponentContainer com = (ComponentContainer) view;
            com.onComponentContainerBackground();
            com.onComponentContainerRemove();
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (viewGroup.getChildCount() > 0) {
                findComponentAndRemove(viewGroup.getChildAt(0));
            }
        }
    }

    /*
     * 系统版本高于 API 10 时支持动画
     */
    public boolean isSupportAnimation() {
        // API levels 11 and up count as supporting animation; onCreate uses this to pick the
        // first-login layout.
        if (Build.VERSION.SDK_INT > 10) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 隐藏系统软键盘
     */
    public void hideSystemSoftInputKeyboard() {
        // Uses the focused view's window token; with nothing focused there is nothing to hide.
        View focusView = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null && focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }
}
