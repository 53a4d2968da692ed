/*
 * Runs the margin-trading login for a caller and reports the outcome through ResultCallback.
 * request(String) first checks the app login and sends the user to the login frame if it is
 * missing, jumps straight on when the margin login is already active, and otherwise sends
 * requestText; the reply then reaches receive, which marks the margin login as active on success.
 */
package com.evtanix.android.weituo.rzrq;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import unnamed.AppContext;
import unnamed.InstanceRegistry;
import unnamed.RuntimeDataManager;
import unnamed.StuffBaseStruct;

/**
 * 融资融券登录接口
 */
public class RzrqLoginNetClient implements NetWorkClientWithState {
    /**
     * Registry id obtained in the constructor; it stays 0 if the registry queue is full.
     */
    public int instanceid;
    public int frameid = 2602;
    public int pageid = 1989;
    /**
     * Default login request text; the setters must be called before request() to change what is
     * sent.
     */
    public String requestText = "reqctrl=2020\nctrlcount=1\nctrlid_0=2916\nctrlvalue_0=1";
    public ResultCallback drd;
    public RzrqLoginNetClient(ResultCallback drd) {
        this.drd = drd;
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
    }

    public void setFrameid(int frameid) {
        this.frameid = frameid;
    }

    public void setPageid(int pageid) {
        this.pageid = pageid;
    }

    public void setInstanceid(int instanceid) {
        this.instanceid = instanceid;
    }

    public void setRequestText(String requestText) {
        this.requestText = requestText;
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Only text replies are reported; on id 3044 the login state is set and the callback gets
        // null, and for any other id the callback gets the reply itself.
        if (stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffBaseStruct;
            if (stuffTextStruct.getId() == 3044) {
                AppContext.getInstance().getRuntimeDataManager().setRzrqLoginState(true);
                drd.onResult(null);
            } else {
                drd.onResult(stuffTextStruct);
            }
        }
    }

    @Override
    public void request() {
        // Sends the current frame id, page id, instance id and request text as they are.
        MiddlewareProxy.request(frameid, pageid, instanceid, requestText);
    }

    @Override
    public boolean request(String action) {
        try {
            RuntimeDataManager runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
            // Returns false in this case, because the app login has to complete first.
            if (!runtimeDataManager.isLoginState()) {
                //没有登录，先登录
                EQGotoFrameAction eqgaf = new EQGotoFrameAction(0,
                        2602);
                eqgaf.setRuningInUIThread(false);
                MiddlewareProxy.executorAction(eqgaf);
                return false;
            }
            //融资融券登录状态
            if (runtimeDataManager.isRzrqLoginState()) {
                //已经登录, 直接页面跳转
                MiddlewareProxy.executorAction(new EQGotoFrameAction(0,
                        2647));
                return true;
            }
            //融资融券未登录，发起登录请求
            request();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public interface ResultCallback {
        void onResult(StuffBaseStruct result);
    }
}
