/*
 * Shows a title, a body and a confirmation text taken from a SmjjSg.ReturnConfirmData passed in as
 * a runtime parameter. The views and the handler are created in init, which runs from
 * onPageFinishInflate, and parseRuntimeParam needs that handler. Showing the text is sent as a
 * message, so the views are updated on the handler's thread. The back button fires EQBackAction.
 * getTitleStruct reads the same data and needs it to be set first.
 */
package com.evtanix.android.weituo.smjj;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.R;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class SmjjReceiveText extends LinearLayout implements Component,
        View.OnClickListener, ComponentContainer {

    public TextView title;
    public TextView content;
    public TextView comfirm_content;
    public Button btn_back;
    /**
     * Message code that the handler recognises as a request to refresh the three text views.
     */
    public final static int UpdateSgTx = 0;
    public SmjjSg.ReturnConfirmData mReceiveText;
    public Myhandle mHandle;

    public SmjjReceiveText(Context context) {
        super(context);
    }

    public SmjjReceiveText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init() {
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        comfirm_content = (TextView) findViewById(com.evtanix.plat.android.R.id.comfirm_content);
        btn_back = (Button) findViewById(com.evtanix.plat.android.R.id.btn_back);
        btn_back.setOnClickListener(this);
        // A Handler created with no arguments binds to the looper of the thread that runs init.
        mHandle = new Myhandle();
    }

    public class Myhandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Any other message code is ignored.
            if (msg.what == UpdateSgTx)
                updateSgText();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.evtanix.plat.android.R.id.btn_back) {
            // Returns to the previous page through the middleware action executor.
            MiddlewareProxy.executorAction(new EQBackAction(1));
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct struct = new TitleStruct();
        // Needs mReceiveText to have been set by parseRuntimeParam.
        struct.setTitle(mReceiveText.getTitle());
        return struct;
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Only value type 0 is accepted, and its value is cast to ReturnConfirmData. Any other
        // type leaves the page unchanged.
        if (arg0 != null && arg0.getValueType() == 0) {
            mReceiveText = (SmjjSg.ReturnConfirmData) arg0.getValue();
            Message m = Message.obtain();
            m.what = UpdateSgTx;
            m.obj = mReceiveText;
            // Needs mHandle from init, so the page must finish inflating before this parameter is
            // parsed.
            mHandle.sendMessage(m);
        }
    }

    private void updateSgText() {
        // Reads the mReceiveText field rather than the message's obj, so it shows whichever data
        // was stored last.
        title.setText(mReceiveText.getTitle());
        content.setText(mReceiveText.getContent());
        comfirm_content.setText(mReceiveText.getConfirmText());
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        // Binds views and creates the handler that parseRuntimeParam relies on.
        init();
    }

}
