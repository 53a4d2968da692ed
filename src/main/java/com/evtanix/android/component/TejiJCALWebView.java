/*
 * Hosts a Browser in a layout, loads an address taken from a runtime parameter and drives a bottom
 * order button. parseRuntimeParam splits the parameter on "@" into three parts: the page address,
 * an optional second address whose presence hides the button, and an optional product id that
 * starts a silent SMSPayConfigNetWork request. A button click checks login, mobile number and
 * per-product permissions, and each of these checks can redirect to another page. If none
 * redirects, the click either uses the cached config in reciveDataMap or requests it in the
 * foreground, and receiveSMSPayConfigData finishes the pending jump through gotoPayPage.
 * isGotoAction is the flag that links a click to a later config reply.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.android.component.v14.FragmentTejiBuyDescriptionDialog;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.HashMap;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class TejiJCALWebView extends RelativeLayout implements Component, View.OnClickListener,
        SMSPayConfigNetWork.SMSPayConfigReceiveListener, ComponentContainer {

    // 当前加载的地址
    public String url;
    // 底部订购地址，有值时隐藏底部按钮
    public String wydgUrl;
    /**
     * Set only from the third "@" segment in parseRuntimeParam; sendRequestGetConfig does nothing
     * while it is null, and onClick compares it with "101" and "113".
     */
    public String productId = null;
    public Browser browser;
    public Button bottomDG;
    public SMSPayConfigNetWork configNetWork;
    /**
     * Last config reply received; while it is null, a click triggers a foreground request instead
     * of going straight to gotoPayPage.
     */
    public HashMap<Integer, Object> reciveDataMap;

    /**
     * Copied from the reply's dataIDS[2] entry; gotoPayPage uses it to choose which dialog or
     * frame opens.
     */
    public int gotoFlag;
    /**
     * True between a click that had to request config and the reply that acts on it; onForeground
     * clears it, so a reply that arrives after returning to the page opens nothing.
     */
    public boolean isGotoAction = false;
    public boolean isLogin;

    public TejiJCALWebView(Context context) {
        super(context);
    }

    public TejiJCALWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor sets isLogin up front; onClick reads the login state again before
        // each use.
        isLogin = checkUserLogin();
    }

    public TejiJCALWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * True only for a non-null user who is not an Mt user and whose sid has '1' at position 9 (see
     * hasPermission).
     */
    private boolean checkDesignPassword() {
        boolean result = false;
        UserInfo currentUser = MiddlewareProxy.getUserInfo();
        if (currentUser != null && !currentUser.isMtUser()) {
            // 密码服务开通
            if (!hasPermission(9)) {
                result = false;
            } else {
                result = true;
            }

        } else {
            result = false;
        }
        return result;
    }


    /**
     * Same rule as checkDesignPassword, but reads position 12 of the sid.
     */
    private boolean checkOrder() {
        boolean result = false;
        UserInfo currentUser = MiddlewareProxy.getUserInfo();
        if (currentUser != null && !currentUser.isMtUser()) {
            // 是否具备委托交易全面权限
            if (!hasPermission(12)) {
                result = false;
            } else {
                result = true;
            }

        } else {
            result = false;
        }
        return result;
    }

    /**
     * True when a user exists and isMtUser() is false; Mt users count as not logged in here.
     */
    private boolean checkUserLogin() {
        boolean result = false;
        UserInfo currentUser = MiddlewareProxy.getUserInfo();
        if (currentUser != null && !currentUser.isMtUser()) {
            if (currentUser != null && !currentUser.isMtUser()) {
                result = true;
            }
        }
        return result;
    }


    /**
     * 根据当前产品支持的功能位判断有没有权限
     */
    private boolean hasPermission(int location) {
        if (location < 0) {
            return false;
        }
        UserInfo currentUser = MiddlewareProxy.getUserInfo();
        String sid = null;
        if (currentUser != null) {
            sid = currentUser.getSid();
        }
        // sid is read as a row of per-feature flag characters indexed from 0; with no user or no
        // sid the length is 0 and every location fails. Example: for sid "0000000001001" (length
        // 13), location 9 reads '1' and gives true, location 10 reads '0' and gives false, and
        // location 13 is out of range and gives false.
        int len = sid == null ? 0 : sid.length();
        if (len <= location) {
            return false;
        }
        char c = sid.charAt(location);
        if (c == '1') {
            return true;
        } else {
            return false;
        }
    }

    private void sendRequestGetConfig(boolean isSendSilence) {

        UserInfo currentUser = MiddlewareProxy.getUserInfo();
        String mobile = null;
        if (currentUser == null) {
            mobile = null;
        } else {
            mobile = currentUser.getMobile();
        }
        // With no mobile number or no product id, no request is sent, so reciveDataMap keeps its
        // value and a pending isGotoAction stays set.
        if (mobile == null || mobile.equals("") || productId == null) {
            return;
        }
        // Each call replaces configNetWork with a new object that has this view as its listener,
        // so onRemove unregisters only from the latest one.
        configNetWork = new SMSPayConfigNetWork();
        configNetWork.setPermissionBite(productId);
        configNetWork.addSMSPayConfigReceiveListener(this);
        // parseRuntimeParam passes true to prefetch quietly; the click path passes false and uses
        // the regular request.
        if (isSendSilence) {
            configNetWork.requestInBackGround();
        } else {
            configNetWork.request();
        }

    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void onActivity() {

    }


    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Only value type 19 is handled, and its value is cast to String. Example:
        // "page@order@101" gives url "page", wydgUrl "order" (button hidden) and productId "101"
        // with a silent request; "page" alone sets only url.
        if (arg0 != null && arg0.getValueType() == 19) {
            this.url = (String) arg0.getValue();
            String[] tempUrl = this.url.split("@");
            this.url = tempUrl[0];
            if (tempUrl.length > 1) {
                this.wydgUrl = tempUrl[1];
            }
            // An empty string or the literal text "null" counts as no second address and leaves
            // the button as it is.
            if (this.wydgUrl == null || this.wydgUrl.equals("") || this.wydgUrl.equals("null")) {
            } else {
                if (bottomDG != null) {
                    bottomDG.setVisibility(View.GONE);
                }
            }

            // browser is assigned in onFinishInflate, so this call relies on the layout being
            // inflated first.
            browser.loadCustomerUrl(this.url);

            // 第三段为产品ID
            if (tempUrl.length == 3) {
                // A product id is taken only when there are exactly three segments; four or more
                // skip it.
                if (tempUrl[2] != null && !"".equals(tempUrl[2])) {
                    productId = tempUrl[2];
                    sendRequestGetConfig(true);
                }
            }
        }
    }


    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void lock() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onRemove() {
        // The browser is destroyed and released first; after that, this view is removed from
        // configNetWork's listeners.
        browser.destroy();
        browser = null;
        if (configNetWork != null) {
            configNetWork.removeSMSPayConfigReceiveListener(this);
        }
    }

    @Override
    public void unlock() {

    }

    @Override
    public void onBackground() {
        // The title bar's browser link is dropped here and restored in onForeground, so it points
        // at this browser only while the page is in front.
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().detachBrowser();
        }
    }

    @Override
    public void onForeground() {
        isGotoAction = false;
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().setBrowser(browser);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cjcldg) {
            // Login is read again on each click instead of relying on the value set in the
            // constructor.
            isLogin = checkUserLogin();
            if (!isLogin) {
                // 未登陆跳转登陆
                EQAction action = new EQGotoActivityAction(1, 0, false);
                MiddlewareProxy.executorAction(action);
                return;
            }
            UserInfo currentUser = MiddlewareProxy.getUserInfo();
            String mobile = null;
            if (currentUser == null) {
                mobile = null;
            } else {
                mobile = currentUser.getMobile();
            }
            // No mobile number: go to the same frame, with the same product id, that the
            // permission branches below use.
            if (mobile == null || mobile.equals("")) {
                // 没有手机号
                EQAction action = new EQGotoFrameAction(1, 1721);
                action.setParam(new EQGotoParam(0, productId));
                MiddlewareProxy.executorAction(action);
                return;
            }

            // Product "101" needs both order and password permission to skip the config flow, and
            // "113" needs only password permission. Any other product, or a missing permission,
            // falls through to the config step.
            if ("101".equals(productId)) {
                boolean isOpenOrder = checkOrder();
                boolean isOpenDesign = checkDesignPassword();
                if (isOpenOrder && isOpenDesign) {
                    // 开通了下单和设密权限
                    EQAction action = new EQGotoFrameAction(1, 1721);
                    action.setParam(new EQGotoParam(0, productId));
                    MiddlewareProxy.executorAction(action);
                    return;
                }
            } else if ("113".equals(productId)) {
                boolean isOpenDesign = checkDesignPassword();
                if (isOpenDesign) {
                    // 开通了设密权限
                    EQAction action = new EQGotoFrameAction(1, 1721);
                    action.setParam(new EQGotoParam(0, productId));
                    MiddlewareProxy.executorAction(action);
                    return;
                }
            }


            // 处理下指定页面下单的特殊逻辑
            if (reciveDataMap == null) {
                // No cached config yet: the click is marked as pending and a foreground request is
                // sent, and receiveSMSPayConfigData completes the jump.
                isGotoAction = true;
                sendRequestGetConfig(false);
            } else {
                gotoPayPage();
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The button may be missing from the layout; then it gets no click handler and
        // parseRuntimeParam skips hiding it.
        browser = (Browser) findViewById(R.id.browser);
        bottomDG = (Button) findViewById(R.id.btn_cjcldg);
        if (bottomDG != null) {
            bottomDG.setOnClickListener(this);
        }
    }

    @Override
    public void receiveSMSPayConfigData(HashMap<Integer, Object> tempMap) {

        reciveDataMap = tempMap;
        // gotoFlag is refreshed from the dataIDS[2] entry on every reply, whether a click is
        // pending or not.
        Integer tepmGatoID = (Integer) reciveDataMap.get(TejiBuyDescriptionDialog.dataIDS[2]);
        gotoFlag = tepmGatoID;
        if (isGotoAction) {
            // The jump is posted to this view's queue, so gotoPayPage runs on the UI thread, and
            // the pending flag is cleared inside the runnable.
            post(new Runnable() {

                @Override
                public void run() {
                    isGotoAction = false;
                    gotoPayPage();
                }
            });
        }
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    private void gotoPayPage() {

        // Three flag values share one path: API 14 and above show FragmentTejiBuyDescriptionDialog
        // on the current activity, and older versions open frame 2788 with the config map.
        // TWOSENDSMS and THREESENDSMS open frames 1719 and 1720 the same way, and any other flag
        // value does nothing.
        if (gotoFlag == TejiBuyDescriptionDialog.ONESENDSMS || gotoFlag == TejiBuyDescriptionDialog.GOTOJINGDOU
                || gotoFlag == TejiBuyDescriptionDialog.URLBUY) {
            if (Build.VERSION.SDK_INT >= 14) {
                // 一次购买页面（原生弹出框形式）
                FragmentTejiBuyDescriptionDialog buyDlg =
                        new FragmentTejiBuyDescriptionDialog(reciveDataMap);
                buyDlg.show(MiddlewareProxy.getActivity().getFragmentManager(), "dialog");
            } else {
                // 一次购买页面
                EQAction action = new EQGotoFrameAction(1, 2788);
                action.setParam(new EQGotoParam(0, reciveDataMap));
                MiddlewareProxy.executorAction(action);
            }

        } else if (gotoFlag == TejiBuyDescriptionDialog.TWOSENDSMS) {
            EQAction action = new EQGotoFrameAction(1, 1719);
            action.setParam(new EQGotoParam(0, reciveDataMap));
            MiddlewareProxy.executorAction(action);
        } else if (gotoFlag == TejiBuyDescriptionDialog.THREESENDSMS) {
            EQAction action = new EQGotoFrameAction(1, 1720);
            action.setParam(new EQGotoParam(0, reciveDataMap));
            MiddlewareProxy.executorAction(action);
        }
    }

}
