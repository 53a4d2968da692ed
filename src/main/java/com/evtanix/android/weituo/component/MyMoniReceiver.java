/*
 * Logs in a simulated trading account and turns the login replies into dialogs or a page jump.
 * requestMoniLogin builds a WeituoLoginInfo from the account, stores the account in the runtime
 * data manager and starts the login with receiveListener as the callback. That listener sends text
 * replies to processText, which shows a caption/content dialog, and type 1 resource replies to
 * processResource, which shows a notice or runs a frame-jump action. Dialogs are posted through a
 * Handler, so they are built on that Handler's thread. getInstance keeps one shared receiver that
 * holds the first Context it was given.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.Logger2;
import unnamed.MoniAccount;
import unnamed.RuntimeDataManager;
import unnamed.StuffBaseStruct;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoLoginManager;
import unnamed.WeituoLoginManager.WeituoLoginStateListener;

/**
 * 模拟账号登录及回包处理
 *
 */
public class MyMoniReceiver {

    /**
     * 0
     */
    public static final String ZERO = "0";

    /**
     * 上下文
     */
    public Context context;
    
    /**
     * Created along with the object, so it is bound to the looper of the thread that constructed
     * the receiver; showDialog posts through it.
     */
    public Handler handler = new Handler();

    /**
     * Set lazily by getInstance; the public constructor can still create separate receivers that
     * are not stored here.
     */
    public static MyMoniReceiver instance; 

    /**
     * Synchronized so concurrent first calls create only one instance; later calls ignore their
     * context argument and return the receiver built with the first one.
     */
    public static synchronized MyMoniReceiver getInstance(Context context){
        if(instance == null){
            instance = new MyMoniReceiver(context);
        }
        return instance;
    }
    
    public MyMoniReceiver(Context context){
        this.context = context;
    }

    public static Context getContext(MyMoniReceiver receiver) {
        return receiver.context;
    }
    
    /**
     * 登陆模拟证券账号
     */
    public void requestMoniLogin(final MoniAccount moniAccount,Context context){
        // Does nothing unless the account object and both its capital account and yyb id fields are
        // non-null, so a partial account never triggers a login.
        if (moniAccount != null && moniAccount.capitalAccount!=null && moniAccount.yybId!= null) {
            // Four fixed values joined with '#', ending with ZERO; the string is passed unchanged
            // as the reserved field of the login info.
            String reserved = "555" + "#" + 
                    "56" +
                    "#" + "1" + "#" + 
                    ZERO;
            // Only capitalAccount is taken from the account; the other credential and flag fields
            // are fixed values.
            WeituoLoginInfo mWeituoLoginInfo = new WeituoLoginInfo(moniAccount.capitalAccount, 
                    "111111", "", ZERO, ZERO, "", reserved, "0",
                    false, "1",false);
            // The account is stored before the login call; if no manager is available the login
            // still proceeds.
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager != null) {
                runtimeDataManager.setMoniAccount(moniAccount);
            }
            WeituoLoginManager.getInstance().login(receiveListener, mWeituoLoginInfo, 0, 5);
        }
    }
    
    /**
     * The success and failure callbacks do nothing; only handleReceiveData reacts, choosing a
     * handler by the reply's runtime type and ignoring any other struct type.
     */
    public WeituoLoginStateListener receiveListener = new WeituoLoginStateListener() {
        
        @Override
        public void onWeituoLoginSuccess(String account, String remind, WeituoLoginInfo loginInfo) {
        }
        
        @Override
        public void onWeituoLoginFaild(String account, String action, WeituoLoginInfo loginInfo) {
        }
        
        @Override
        public void handleReceiveData(StuffBaseStruct stuff, WeituoLoginInfo loginInfo) {
            if (stuff instanceof StuffTextStruct) {
                dispatchTextStruct(MyMoniReceiver.this, (StuffTextStruct)stuff);
                return;
            }
            if (stuff instanceof StuffResourceStruct) {
                dispatchResourceStruct(MyMoniReceiver.this, (StuffResourceStruct)stuff);
                return;
            }
        }
    };

    /**
     * Static bridges that let the anonymous listener reach the private processors of a given
     * receiver.
     */
    public static void dispatchTextStruct(MyMoniReceiver receiver, StuffTextStruct textStruct) {
        receiver.processText(textStruct);
    }

    /**
     * Only type 1 resources are processed and logged; other types are dropped. The event is logged
     * after processResource returns, including when it showed the notice dialog instead of
     * navigating.
     */
    private void onResourceReceived(StuffResourceStruct stuff) {
        if (stuff.getType() == 1) {
            processResource(stuff);
            Logger2.logEvent(2602, 1803, stuff.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
        }
    }

    public static void dispatchResourceStruct(MyMoniReceiver receiver, StuffResourceStruct resourceStruct) {
        receiver.onResourceReceived(resourceStruct);
    }
    
    /**
     * process resource
     */
    private void processResource(StuffResourceStruct stuffTextStruct) {
        // With no struct or buffer, a system-info notice is shown and an exception code is
        // recorded, with no navigation.
        if (stuffTextStruct == null || stuffTextStruct.getBuffer() == null) {
            showDialog(context.getResources().getString(R.string.system_info), context.getResources().getString(R.string.weituo_notice));
            MiddlewareProxy.recordWeituoException(4,-1);
            return;
        }
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        // The jump to frame 2607 runs only when a runtime data manager exists, and the action is
        // flagged not to run on the UI thread.
        if (dataManager != null) {
            EQGotoFrameAction action = new EQGotoFrameAction(0,2607);
            action.setRuningInUIThread(false);
            MiddlewareProxy.executorAction(action);
        }
    }
    /**
     * show dialog with message
     * @param title
     * @param message
     */
    public void showDialog(String title, String message){
        // Posting lets callers on any thread ask for a dialog; the dialog is built, wired and
        // shown inside the runnable.
        handler.post(new Runnable() {
            @Override
            public void run() {
                String ok = MyMoniReceiver.this.context.getResources().getString(R.string.button_ok);
                final Dialog dialog = DialogFactory.createPromptDialog(MyMoniReceiver.this.context, 
                        title, message, ok);
                // The prompt layout's OK button only dismisses the dialog.
                Button confirm = (Button) dialog.findViewById(R.id.ok_btn); 
                confirm.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View arg0) {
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
     * process text
     */
    private void processText(StuffTextStruct stuffTextStruct) {
        if (stuffTextStruct == null) {
            return;
        }
        int id = stuffTextStruct.getId();
        String content = stuffTextStruct.getContent();
        String title = stuffTextStruct.getCaption();
        // A dialog appears only for id 0 with both caption and content non-null; for example, id 3
        // or a null caption shows nothing.
        if(id == 0){
            if(null!=title&&null!=content)
                showDialog(title, content);
        }
    }
}
