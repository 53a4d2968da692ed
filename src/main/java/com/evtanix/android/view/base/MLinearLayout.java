/*
 * A LinearLayout base for data pages. It sends requests through MiddlewareProxy under an instance
 * id from InstanceRegistry and turns each typed reply into a Message. Those messages are
 * dispatched on its handler to overridable hooks. On inflation it applies the themed background
 * and calls the subclass's initRequest. On removal it unregisters itself and clears pending
 * messages. It can also show a login-first toast and switch to another frame.
 */
package com.evtanix.android.view.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PageRequester;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;
import unnamed.TitleStruct;

public abstract class MLinearLayout extends LinearLayout implements DataReceiver, Component, ComponentContainer,PageRequester {

    /**
     * The what codes used between receive, gotoWeituoLoginFirst and MyHandler: receive posts 1, 2,
     * 3 and 5, and gotoWeituoLoginFirst posts 4.
     */
    public static final int HANDLE_TABLE_DATA = 1;//处理表格返回数据
    public static final int HANDLE_CTRL_DATA = 2;//处理控制类型返回数据
    public static final int HANDLE_TEXT_DATA = 3;//处理文字信息类型返回数据
    public static final int HANDLER_LOGIN_FIRST = 4;//登陆
    public static final int HANDLE_RESOURCE_DATA = 5;//资源类型数据

    /**
     * PAGE_ID starts at -1, which blocks request() until a subclass or caller sets it; FRAME_ID
     * starts at 3640 but can be changed, for example from XML attributes in a subclass.
     */
    public int FRAME_ID = 3640;
    public int PAGE_ID = -1;
    public String Default_Request = "";

    /**
     * Built during construction with the no-argument Handler constructor, so it runs on the Looper
     * of the thread that created the view.
     */
    public MyHandler mHandler = new MyHandler();

    public MLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Handler getHandler() {
        // Returning mHandler means that work posted through the view's getHandler goes to
        // MyHandler.
        return mHandler;
    }

    /**
     * Registers this view again on each call. A QueueFullException is printed and gives -1, which
     * is then sent as the instance id.
     */
    public int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {
        // Unregistering stops further routing by instance id, and removeCallbacksAndMessages(null)
        // discards replies already queued but not yet handled.
        InstanceRegistry.unregister(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void receive(StuffBaseStruct stuff) {
        // Only the four known struct types are forwarded; any other StuffBaseStruct is ignored.
        if (stuff instanceof StuffTableStruct) {
            final StuffTableStruct stuffTableStruct = (StuffTableStruct) stuff;
            Message msg = Message.obtain();
            msg.what = HANDLE_TABLE_DATA;
            msg.obj = stuffTableStruct;
            mHandler.sendMessage(msg);
        } else if (stuff instanceof StuffCtrlStruct) {
            Message msg = Message.obtain();
            msg.what = HANDLE_CTRL_DATA;
            msg.obj = stuff;
            mHandler.sendMessage(msg);
        } else if (stuff instanceof StuffTextStruct) {
            Message msg = Message.obtain();
            msg.what = HANDLE_TEXT_DATA;
            msg.obj = stuff;
            mHandler.sendMessage(msg);
        } else if (stuff instanceof StuffResourceStruct) {//资源类型数据
            Message msg = Message.obtain();
            msg.what = HANDLE_RESOURCE_DATA;
            msg.obj = stuff;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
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
    public int OnNotifyProcess(String s) {
        return 0;
    }

    public abstract void initRequest();

    @Override
    public void request() {
        // Example: with FRAME_ID 3640 and PAGE_ID still -1 nothing is sent; once PAGE_ID is set,
        // Default_Request is sent.
        if (FRAME_ID != -1 && PAGE_ID != -1) {
            request0(Default_Request);
        }
    }

    @Override
    public void request0() {
        // Unlike request, this sends even when an id is -1.
        request0(Default_Request);
    }


    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The themed global_bg colour is applied before initRequest runs, so a colour that a
        // subclass sets in initRequest replaces it.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        initRequest();
    }

    public void gotoWeituoLoginFirst() {
        // The toast is only queued here and appears when mHandler processes it, while the frame
        // action with 0 and 2602 is executed directly by this call.
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        mHandler.sendMessage(msg);
        MiddlewareProxy.executorAction(new EQGotoFrameAction(
                0, 2602));
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_TABLE_DATA:
                    if (msg.obj instanceof StuffTableStruct) {
                        handleTableDataReply((StuffTableStruct) msg.obj);
                    }
                    break;
                case HANDLE_CTRL_DATA:
                    if (msg.obj instanceof StuffCtrlStruct) {
                        handleCtrlDataReply((StuffCtrlStruct) msg.obj);
                    }
                    break;
                case HANDLE_TEXT_DATA:
                    if (msg.obj instanceof StuffTextStruct) {
                        final StuffTextStruct stuffTextStruct = (StuffTextStruct) msg.obj;
                        // When handleTextDataReply returns false, an OK dialog shows the content,
                        // titled with the caption or with revise_notice when the caption is empty.
                        if (!handleTextDataReply(stuffTextStruct)) {
                            String title = stuffTextStruct.getCaption();
                            if (TextUtils.isEmpty(title)) {
                                title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
                            }
                            DialogHelper.showOkDialog(getContext(), title, stuffTextStruct.getContent(), getResources().getString(R.string.ok_str), null);
                        }
                    }
                    break;
                case HANDLER_LOGIN_FIRST:
                    // 4000 and 1 are passed to ToastUtil unchanged.
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000,
                            1).show();
                    break;
                case HANDLE_RESOURCE_DATA:
                    if (msg.obj instanceof StuffResourceStruct) {
                        StuffResourceStruct stuffResourceStruct = (StuffResourceStruct) msg.obj;
                        handleResourceDataReply(stuffResourceStruct);
                    }
                    break;
                default:
                    // Codes a subclass posts itself end up in handleOtherMessage.
                    handleOtherMessage(msg);
                    break;
            }
        }
    }

    /**
     * 处理表格数据返回
     *
     * @param stuffTableStruct
     */
    public void handleTableDataReply(StuffTableStruct stuffTableStruct) {
    }

    /**
     * Not called from MyHandler; it only has an effect if a subclass calls it.
     */
    public boolean handleTableDataEmptyReply(StuffTableStruct stuffTableStruct) {
        return false;
    }

    /**
     * 处理控制类型返回数据
     *
     * @param stuffCtrlStruct
     */
    public void handleCtrlDataReply(StuffCtrlStruct stuffCtrlStruct) {
    }

    /**
     * 处理文字信息类型返回数据
     *
     * @param stuffTextStruct
     */
    public boolean handleTextDataReply(StuffTextStruct stuffTextStruct) {
        return false;
    }

    //资源类型数据
    public void handleResourceDataReply(StuffResourceStruct stuffResourcestruct) {
    }

    /**
     * 子类可重写来自定义处理msg
     *
     * @param msg 消息内容
     */
    public void handleOtherMessage(Message msg) {
    }

    public void request0(int pageId, String instanceRequest) {
        // Keeps FRAME_ID but replaces the page id; a new registration is made for each send.
        MiddlewareProxy.request(FRAME_ID, pageId, getInstanceId(), instanceRequest);
    }

    public void request0(String instanceRequest) {
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), instanceRequest);
    }

    public void request0(int frameId, int pageId, String instanceRequest) {
        // Both ids come from the caller, and the fields are ignored.
        MiddlewareProxy.request(frameId, pageId, getInstanceId(), instanceRequest);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {

    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }
}
