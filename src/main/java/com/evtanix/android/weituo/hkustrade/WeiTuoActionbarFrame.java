/*
 * Hosts a trading page for Hong Kong and US accounts as a RelativeLayout that the UI framework
 * drives through ComponentContainer callbacks. Each time the page comes to the foreground it reads
 * the last logged-in account from WeituoAccountManager. If that account is neither AccountHK nor
 * AccountUS, it dispatches a goto-frame action through MiddlewareProxy and stops; otherwise it
 * logs a page event tagged for a simulated or a real account. Most other callbacks are empty or
 * return fixed values, and sendRefreshCBAS logs a refresh event when called.
 */
package com.evtanix.android.weituo.hkustrade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.yyb.AccountHK;
import com.evtanix.android.weituo.yyb.AccountUS;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.AccountTypeUtils;
import unnamed.TitleStruct;
import unnamed.WeituoAccount2;
import unnamed.CbasTracker;

public class WeiTuoActionbarFrame extends RelativeLayout implements AdapterView.OnItemSelectedListener, ComponentContainer {
    /**
     * Page-event tags chosen in onComponentContainerForeground: TAG_MONI when the account's YYB
     * info has isMoni set, TAG_SHIPAN otherwise.
     */
    public static final String TAG_SHIPAN = "shipan";
    public static final String TAG_MONI = "moni";
    /**
     * 跳转到买入页
     */
    public final static int BACKTOMAIRU = 1;
    /**
     * 跳转到买出页
     */
    public final static int BACKTOMAICHU = 2;
    public static int lastPosition;
    public static int curFrameid;

    public WeiTuoActionbarFrame(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);

    }

    public WeiTuoActionbarFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public WeiTuoActionbarFrame(Context context) {
        super(context);

    }

    /**
     * item选中时的处理
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 处理没有选中的状况
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPageFinishInflate(HXUIController hxContainer) {

    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 如果切换账户后，当前账户与中心界面不兼容，则跳转到中心界面
     *
     * @return 当前账户与二级子类界面兼容为true；不兼容为false
     */
    private boolean isCurrentLoginHKUSAccount() {
        WeituoAccount2 weituoAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
        // A null account passes neither instanceof test, so having no login at all also triggers
        // the redirect and a false result.
        if (!(weituoAccount instanceof AccountHK) && !(weituoAccount instanceof AccountUS)) {
            EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, 2628);
            MiddlewareProxy.executorAction(gotoFrameAction);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onComponentContainerForeground() {
        // Skip logging when the account is not HK or US; by this point the navigation action has
        // already been dispatched.
        if (!isCurrentLoginHKUSAccount()) {
            return;
        }

        WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccount();
        // The account is read again, and both it and its YYB info are null-checked because isMoni
        // is read from that info just below.
        if (account == null || account.getWeituoYYBInfo() == null) {
            return;
        }
        CbasTracker.logCurrentPageEvent(account.getWeituoYYBInfo().isMoni ? TAG_MONI : TAG_SHIPAN);
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    /**
     * 增加一次刷新事件
     */
    public void sendRefreshCBAS() {
        // Logs one event whose name is shuaxin, a dot, and the current account type name from
        // AccountTypeUtils.
        CbasTracker.logEventObjects(new Object[]{String.format("shuaxin.%s", AccountTypeUtils.getAccountTypeName())});
    }
}
