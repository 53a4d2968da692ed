/*
 * Gates routes whose loginType is "openfund" on an account check done through the middleware.
 * Unless a function-manager flag equals 10000, it sends a request and waits for the reply in
 * receive, as a DataReceiver. Text ids 3058 and 3049 resume the chain, and any other reply ends it
 * with 500. Id 3100 shows a dialog on the UI thread and neither resumes nor completes the chain.
 * The callback is kept in mUriCallBack because the reply arrives later; each new intercept
 * overwrites it.
 */
package com.evtanix.android.router.interceptor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.router.core.UriCallBack;

import unnamed.DataReceiver;
import unnamed.FieldBundle;
import unnamed.InstanceRegistry;
import unnamed.RouterInterceptor;
import unnamed.StuffBaseStruct;
import unnamed.UiThreadHelper;

public class HXTradeOpenFundUriInterceptor implements RouterInterceptor, DataReceiver {

    public UriCallBack mUriCallBack;

    @Override
    public void intercept(@NonNull FieldBundle request, @NonNull UriCallBack uriCallBack) {
        if (!"openfund".equals(request.getStringField("loginType", ""))) {
            uriCallBack.onNext();
            return;
        }
        mUriCallBack = uriCallBack;
        // The flag defaults to 0 when not configured, so the middleware check runs unless the flag
        // is explicitly 10000.
        int kfsjjLoginFrameId = MiddlewareProxy.getFunctionManager().getFunctionValue("is_kfsjj_competence_judge", 0);
        if (kfsjjLoginFrameId == 10000) {
            uriCallBack.onNext();
        } else {
            request();
        }
    }

    @Override
    public void request() {
        // getInstanceId registers this object so the reply is routed back to receive; the empty
        // string is sent as the request text.
        MiddlewareProxy.request(2604, 2037, getInstanceId(), "");
    }

    public int getInstanceId() {
        int instanceId = -1;
        try {
            // If the registry is full, the exception is only printed and -1 is returned as the
            // instance id.
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e1) {
            e1.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void receive(StuffBaseStruct structBase) {
        // Unregistering first releases the registry slot whatever kind of reply came back.
        InstanceRegistry.unregister(this);
        if (!(structBase instanceof StuffTextStruct)) {
            // An unexpected reply does not confirm an account, so the request ends as failed, as
            // an unknown text id does below.
            if (mUriCallBack != null) {
                mUriCallBack.onComplete(500);
            }
            return;
        }
        final StuffTextStruct stuff = (StuffTextStruct) structBase;
        int key = stuff.getId();
        if (key == 3100) {  //无账户
            // The dialog touches views, so it is posted to the UI thread; stuff is final so the
            // lambda can capture it.
            UiThreadHelper.runOnUiThread(() -> handleNoAccount(stuff));
        } else if (key == 3058 || key == 3049) { //有账户的正常逻辑
            if (mUriCallBack != null) {
                mUriCallBack.onNext();
            }
        } else if (mUriCallBack != null) {
            mUriCallBack.onComplete(500);
        }
    }

    private void handleNoAccount(@NonNull StuffTextStruct stuff) {
        String title = stuff.getCaption();
        String content = stuff.getContent();
        Context context = MiddlewareProxy.getHexin();
        // Without a context no dialog is shown, and the method simply returns.
        if (context == null) {
            return;
        }
        int newDingshiaihuFrame = MiddlewareProxy.getFunctionManager().getFunctionValue("is_ztzq_not_jumpto_open_account", 0);
        // A flag value of 10000 shows a single-button dialog; any other value shows a two-button
        // dialog whose OK button opens another frame.
        if (newDingshiaihuFrame == 10000) {
            DialogFactory
                    .createSimpleDialog(context, title, content, context.getString(R.string.button_ok)).show();
        } else {
            HexinDialog dialog = DialogFactory.createMessageDialog(context, title, (CharSequence) content, context.getString(R.string.button_cancel), context.getString(R.string.button_ok));
            dialog.setLeftBtnClickListener(null);
            // The right button runs an EQGotoFrameAction with arguments 0 and 3008 through the
            // middleware executor.
            dialog.setRightBtnClickListener((button, dialog1) -> MiddlewareProxy
                    .executorAction(new EQGotoFrameAction(0, 3008)));
            dialog.show();
        }
    }
}
