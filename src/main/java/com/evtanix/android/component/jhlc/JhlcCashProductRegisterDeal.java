/*
 * Shows agreement text passed in as a runtime parameter inside a Browser, and submits the
 * registration request once the user confirms. parseRuntimeParam prepares the text and hands it to
 * InnerHandle, which loads it into the browser on the handler's thread. getTitleStruct moves the
 * confirm and cancel buttons into the title bar. Confirm sends a request, and the server's text
 * reply arrives in receive, where it is shown in a dialog whose OK button goes back one page.
 * onFinishInflate must run before parseRuntimeParam or getTitleStruct, because both use the
 * handler and buttons it sets up.
 */
package com.evtanix.android.component.jhlc;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 展示登记协议内容，确认后提交登记请求
 */
public class JhlcCashProductRegisterDeal extends LinearLayout implements Component, ComponentContainer, DataReceiver, View.OnClickListener {
    public Browser webView;
    public Button confirm;
    public Button cancel;
    /**
     * Created in onFinishInflate with no Looper argument, so it is bound to the thread that
     * inflates the view; both the page load and the reply dialog are posted through it.
     */
    public InnerHandle mHandler;
    public StuffTextStruct stuffTextStruct;
    /**
     * Frame id sent with the confirm request in onClick.
     */
    public static final int FRAME_ID = 3020;
    public static final int HANDLER_WEB_URL = 1;
    public JhlcCashProductRegisterDeal(Context context) {
        super(context);
    }

    public JhlcCashProductRegisterDeal(Context context, AttributeSet atty) {
        super(context, atty);
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runTimeParam) {
        if (runTimeParam != null) {
            StuffBaseStruct baseStruct = (StuffBaseStruct) runTimeParam.getValue();
            // Only a StuffTextStruct replaces the stored struct; any other value leaves the
            // previously stored one in place.
            if (baseStruct instanceof StuffTextStruct) {
                stuffTextStruct = (StuffTextStruct) baseStruct;
            }
            String content = stuffTextStruct.getContent();
            if (content == null) {
                return;
            }
            // Only id 3102 carries Base64 text; other ids are loaded exactly as received.
            if (stuffTextStruct.getId() == 3102) {
                // When the text ends with "%3d", every occurrence is turned back into "=",
                // restoring URL-encoded Base64 padding, e.g. "QUJD%3d" becomes "QUJD=".
                if (content.endsWith("%3d")) {
                    content = content.replace("%3d", "=");
                }
                byte[] b = Base64Weituo.decode(content, 0);
                try {
                    content = new String(b, "GBK");
                    // Drops anything after the first closing html tag, e.g. "<html>x</html>junk"
                    // finds the tag at 7, adds its length 7 and keeps the first 14 characters
                    // "<html>x</html>"; a tag at index 0 is left untouched.
                    int index = content.indexOf("</html>");
                    if (index > 0) {
                        int len = "</html>".length();
                        content = content.substring(0, index + len);
                    }
                } catch (UnsupportedEncodingException e) {
                    // If GBK is unavailable, a fixed error text is loaded in place of the
                    // agreement.
                    e.printStackTrace();
                    content = "文本内容解析错误";
                }
            }
            // Loading goes through the handler so the browser is touched only on the handler's
            // thread.
            Message msg = Message.obtain();
            msg.what = HANDLER_WEB_URL;
            msg.obj = content;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public int OnNotifyProcess(String notifyStr) {
        return 0;
    }


    @Override
    public void onForeground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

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
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // A View that still has a parent cannot be added to another ViewGroup, so each button is
        // detached before being given to the title bar; this lets getTitleStruct be called more
        // than once.
        if (confirm.getParent() != null) {
            ((ViewGroup) confirm.getParent()).removeView(confirm);
        }
        if (cancel.getParent() != null) {
            ((ViewGroup) cancel.getParent()).removeView(cancel);
        }
        titleStruct.setRightView(confirm);
        titleStruct.setLeftView(cancel);
        titleStruct.setTitleVisible(true);
        titleStruct.setBackVisible(true);
        return titleStruct;
    }

    @Override
    public void request() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            // Each click registers a new instance id; the server's reply comes back through
            // receive.
            MiddlewareProxy.request(FRAME_ID, 20225, getInstanceId(), "reqctrl=2026");
        } else if (id == com.weldera.R.id.btn_cancel) {
            // The cancel id comes from a different R class than the confirm id.
            MiddlewareProxy.executorAction(new EQBackAction(1));
        }
    }

    @Override
    public void onFinishInflate() {
        webView = (Browser) this.findViewById(R.id.view_browser);
        mHandler = new InnerHandle();
        cancel = (Button) this.findViewById(com.weldera.R.id.btn_cancel);
        confirm = (Button) this.findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        super.onFinishInflate();
    }

    @Override
    public void receive(StuffBaseStruct baseStruct) {
        if (baseStruct != null) {
            if (baseStruct instanceof StuffTextStruct) {
                // Posting moves the dialog onto the handler's thread, since receive may be called
                // from elsewhere.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showTransferConfirmAlert(baseStruct);

                    }
                });
            }
        }

    }

    /**
     * 弹出提示对话框，确认后返回上一页
     *
     * @param struct
     */
    private void showTransferConfirmAlert(StuffBaseStruct struct) {
        if (struct == null) {
            return;
        }
        if (struct instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) struct;
            String caption = textStruct.getCaption();
            String content = textStruct.getContent();
            // A reply with no content shows no dialog; a missing caption falls back to a default
            // prompt.
            if (content == null) {
                return;
            }
            if (caption == null) {
                caption = "提示:";
            }
            DialogFactory.createPromptDialogWithListener(getContext(), caption, content, getResources().getString(R.string.label_ok_key), new DialogFactory.DialogClickListener() {

                @Override
                public void onClick(View v, Dialog dialog) {
                    // OK both goes back one page and dismisses the dialog.
                    MiddlewareProxy.executorAction(new EQBackAction(1));
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

            }).show();
        }
    }

    public class InnerHandle extends Handler {
        public InnerHandle() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_WEB_URL) {
                // No base URL is given, so relative links in the HTML have nothing to resolve
                // against.
                webView.loadDataWithBaseURL(null, msg.obj.toString(), "text/html", "UTF-8", null);
            }
        }
    }

    /**
     * Each call registers this view again and returns the new id, or -1 when the registry throws
     * QueueFullException.
     */
    public int getInstanceId() {
        int instance = -1;
        try {
            instance = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instance;
    }
}
