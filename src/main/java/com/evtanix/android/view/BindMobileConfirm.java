/*
 * A view that asks the user to confirm binding a phone number. setDialog supplies the hosting
 * dialog, the number and the prompt, and inflation runs init, which wires the buttons, creates the
 * handler and timer and listens for account changes. Clicking OK builds a request from the stored
 * credentials, sends it through MiddlewareProxy under a registered instance id, then dismisses the
 * dialog. receive parses the reply, on success sets a runtime flag that a timer task clears 30
 * minutes later, and passes the result to UIHandler, which shows it in a one-button dialog.
 */
package com.evtanix.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.UserInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.news.StuffLevelOneNewsStruct;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.CbasTracker;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeDataManager;
import unnamed.StuffBaseStruct;
import unnamed.StuffParser;
import unnamed.UserInfoListener;

/**
 * @ClassName: BindMobileConfirm
 * @PackAge: com.evtanix.android.view
 * @Annotation: 确认 绑定手机号界面
 */
public class BindMobileConfirm extends LinearLayout implements DataReceiver,View.OnClickListener,UserInfoListener{
    /**
     * Number to bind, set by setDialog and sent as the mobile parameter when OK is clicked.
     */
    public String phoneNum;
    public Button btnOk;
    public Button btnCancel;
    /**
     * Dialog hosting this view; onClick dismisses it for either button, so setDialog must run
     * before any click.
     */
    public Dialog dialog;
    public UIHandler handler;
    public TextView viewContent;
    public static final int DIALOGID_0 = 0;
    public final int FRAMEID = 2016;
    /**
     * Registry id of the pending request, or -1 when registration throws QueueFullException;
     * receive unregisters it.
     */
    public int instanceid;
    public Timer timer;
    /**
     * Latest flag-reset task, kept so a later success or an account name change can cancel it.
     */
    public TimerTask task;

    public BindMobileConfirm(Context context) {
        super(context);
    }

    public BindMobileConfirm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Carries the result title and text from receive to UIHandler.
     */
    public class DialogMessage{
        public String title;
        public String content;
    }
    /**
     * Created in init with no looper argument, so it is bound to the thread that runs init and
     * shows dialogs there.
     */
    public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 绑定结果
                case DIALOGID_0:
                    DialogMessage dialogMessage = (DialogMessage) msg.obj;
                    String confirm = BindMobileConfirm.this.getResources().getString(com.evtanix.plat.android.R.string.label_ok_key);

                    // The local dialog and button shadow the fields of the same names; only the
                    // result dialog is touched here.
                    final HexinDialog dialog = DialogFactory.createSingleButtonDialog(getContext(),dialogMessage.title, dialogMessage.content, confirm);
                    final Dialog dialogRef = dialog;
                    Button btnOk = (Button)dialog.findViewById(com.evtanix.plat.android.R.id.ok_btn);
                    btnOk.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialogRef != null) {
                                dialogRef.dismiss();
                            }
                        }
                    });
                    if(dialog!=null){
                        // Logs the tech event on every dismissal, whether from the OK button or
                        // any other route.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                CbasTracker.logTechEvent(FRAMEID,0);
                            }
                        });
                        dialog.show();
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Called from onFinishInflate, because findViewById only finds the child buttons and text once
     * inflation is done.
     */
    private void init() {
        btnOk = (Button)findViewById(com.evtanix.plat.android.R.id.btn_ok);
        btnOk.setOnClickListener(this);

        btnCancel = (Button)findViewById(com.weldera.R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        viewContent = (TextView)findViewById(R.id.content);
        handler = new UIHandler();
        // One named timer thread per view; it runs every scheduled flag-reset task.
        timer = new Timer("timer_BindMobileConfirm");
        UserInfo info = MiddlewareProxy.getUserInfo();
        // The listener is added only when user info exists; without it, account name changes never
        // cancel the reset task.
        if ( info != null ){
            info.addListener(this);
        }
    }
    /**
     *
     * @param name 账号
     * @param pwds 密码
     * @param mode 操作模式
     * @param moblie 要绑定的手机
     * @param busnum 业务代码
     * @param ismobile 请求类型
     * @return 请求串
     */
    public String getBindMobileRequest(String name,String pwds,int mode,String moblie, String busnum,int ismobile)
    {
        StringBuffer buffer = new StringBuffer();

        // Builds a two-line request: a "host=auth" header, then a "url=" line carrying the query
        // string, separated by CRLF. The account, password and mobile values are URL-encoded, so
        // '&' or '=' in them cannot change how the query splits.
        buffer.append("host");

        buffer.append("=");

        buffer.append("auth");

        buffer.append("\r\nurl=");

        buffer.append("verify");

        buffer.append("?");

        buffer.append("reqtype");

        buffer.append("=");

        buffer.append("pa_modify_active_info");

        buffer.append("&account");

        buffer.append("=");

        buffer.append(encodeParam(name));

        buffer.append("&passwd");

        buffer.append("=");

        buffer.append(encodeParam(pwds));

        buffer.append("&mode");

        buffer.append("=");

        // mode is appended as a number, e.g. 2 becomes "mode=2".
        buffer.append(mode);

        buffer.append("&mobile");

        buffer.append("=");

        buffer.append(encodeParam(moblie));

        buffer.append("&source");

        buffer.append("=");

        // busnum is appended without URL encoding, unlike the account, password and mobile values.
        buffer.append(busnum);

        buffer.append("&ismobile");

        buffer.append("=");

        // The ismobile field is always the literal 1; the ismobile argument goes into type, so
        // (mode 2, "001007", 1) ends
        // "…&mode=2&mobile=…&source=001007&ismobile=1&type=1&secflag=1".
        buffer.append(1);

        buffer.append("&type");

        buffer.append("=");

        buffer.append(ismobile);

        buffer.append("&secflag");

        buffer.append("=");

        buffer.append(1);

        return buffer.toString();
    }

    /**
     * Encodes in GB2312, e.g. "a&b" becomes "a%26b"; null is passed through, and
     * StringBuffer.append then writes "null".
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "GB2312");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the raw value if the runtime lacks the charset.
            return value;
        }
    }
    @Override
    public void onClick(View v) {

        // Only OK sends a request; Cancel falls through to the dismissal below.
        if(v == btnOk){
            UserInfo info = MiddlewareProxy.getUserInfo();
            if (info == null) {
                return;
            }
            String username = info.getUserName();
            String password = info.getPassword();
            String mobile = info.getMobile();
            String request = "";
            // type is 2 when a mobile is already stored and 1 when it is null or empty; mode and
            // source are the same in both cases.
            if (mobile != null && mobile.length() != 0) {
                // 已有手机号
                request = getBindMobileRequest(username, password, 2,phoneNum, "001007",2);
            } else {
                // 尚无手机号
                request = getBindMobileRequest(username, password, 2,phoneNum, "001007",1);
            }
            // Reset first so a failed registration leaves -1 rather than a stale id.
            instanceid = -1;
            try {
                instanceid = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            MiddlewareProxy.request(4209, 1101, instanceid, request);
        }
        // Runs for both buttons, and on OK also when user info is missing and no request is sent.
        dialog.dismiss();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onNameChanged(String oldName, String newName) {
        // Cancels only on a real change from a known name; a change from null to a name keeps the
        // task.
        if(task!=null && oldName!=null && !oldName.equals(newName)){
            // 账号变更后取消定时任务
            task.cancel();
        }
    }

    @Override
    public void onSidChanged(String oldSid, String newSid) {

    }

    @Override
    public String getUserLicense() {
        // Returns "BindMobileConfirm".
        return BindMobileConfirm.class.getSimpleName();
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Replies of any other type are ignored and leave the instance registered.
        if (stuffBaseStruct instanceof StuffResourceStruct) {
            String message = "";
            // Released before parsing, so the id is freed whatever the reply holds.
            InstanceRegistry.unregister(instanceid);
            StuffResourceStruct resourceStruct = (StuffResourceStruct) stuffBaseStruct;
            StuffLevelOneNewsStruct sls = null;
            sls = (StuffLevelOneNewsStruct) StuffParser.parseStream(null, new ByteArrayInputStream(resourceStruct.getBuffer()));
            // Only the first value of the "code" and "msg" fields is used.
            String result = sls.getData("code")[0];
            message = sls.getData("msg")[0];
            Message msg = Message.obtain();
            DialogMessage dialogMessage = new DialogMessage();
            String title =  getContext().getResources().getString(
                    com.evtanix.plat.android.R.string.mobile_bind_title);
            dialogMessage.title = title;
            // On code "0" the server text is replaced by the local success string; for any other
            // code the server's msg is shown.
            if ( result.equals("0") ){
                message =  getContext().getResources().getString(
                        com.evtanix.plat.android.R.string.mobile_bind_content);
                final RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
                if( manager != null) {
                    manager.setHasInputRightMobile(true);
                }
                if (task != null) {
                    task.cancel();
                }
                // Clears the flag after 30*60*1000 = 1,800,000 ms, i.e. 30 minutes after the
                // latest success.
                task = new TimerTask() {
                    @Override
                    public void run() {
                        if ( manager != null ) {
                            manager.setHasInputRightMobile(false);
                        }
                    }
                };
                // The single named timer runs every reset task on its own thread; a new success
                // cancels the earlier task before replacing the field.
                timer.schedule(task, 30*60*1000);
            }
            dialogMessage.content = message;
            msg.what = DIALOGID_0;
            msg.obj = dialogMessage;
            // Hands the result to the handler's thread, where the dialog is built and shown.
            handler.sendMessage(msg);
        }
    }

    @Override
    public void request() {

    }

    public void setDialog(Dialog dialog,String phoneNum,final String content){
        this.dialog = dialog;
        this.phoneNum = phoneNum;
        // Posting defers the text update to the UI thread's queue, so it lands after the view is
        // set up.
        this.post(new Runnable() {
            @Override
            public void run() {
                viewContent.setText(content);
            }
        });

    }
}
