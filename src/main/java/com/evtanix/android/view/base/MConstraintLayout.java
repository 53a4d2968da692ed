/*
 * Base for constraint-layout pages that request data through MiddlewareProxy and receive typed
 * replies. Each request0 registers the view with InstanceRegistry to get an instance id, then
 * sends the frame id, the page id, that id and a request string. Replies come back through
 * receive, which wraps each known reply type in a Message for mHandler. MyHandler then calls the
 * matching handle* hook, which subclasses override. Subclasses must supply initRequest, which runs
 * once inflation finishes, and onRemove unregisters the view and drops any queued replies.
 */
package com.evtanix.android.view.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.hxui.widget.HXUIConstraintLayout;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.qrcodelib.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PageRequester;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;
import unnamed.TitleStruct;

/**
 * ConstraintLayout
 */
public abstract class MConstraintLayout extends HXUIConstraintLayout implements DataReceiver, Component, ComponentContainer, PageRequester {

    /**
     * These five constants are the Message.what codes shared by receive and MyHandler; receive
     * posts codes 1, 2, 3 and 5, and 4 is handled only when some caller posts it.
     */
    public static final int HANDLE_TABLE_DATA = 1;//处理表格返回数据
    public static final int HANDLE_CTRL_DATA = 2;//处理控制类型返回数据
    public static final int HANDLE_TEXT_DATA = 3;//处理文字信息类型返回数据
    public static final int HANDLER_LOGIN_FIRST = 4;//登陆
    public static final int HANDLE_RESOURCE_DATA = 5;//资源类型数据

    /**
     * Default ids for request0. PAGE_ID starts at -1 and request() sends nothing until both ids
     * differ from -1, so a subclass must assign PAGE_ID.
     */
    public int FRAME_ID = 3640;
    public int PAGE_ID = -1;
    public String Default_Request = "";

    /**
     * Created during construction; the no-argument Handler constructor binds it to the Looper of
     * the thread that builds the view, and every handle* hook runs on that thread.
     */
    public MyHandler mHandler = new MyHandler();

    public MConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MConstraintLayout(Context context) {
        super(context);
    }

    @Override
    public Handler getHandler() {
        // Returns mHandler instead of the view's own handler, so anything posted through
        // getHandler reaches MyHandler.
        return mHandler;
    }

    /**
     * Registers this view on every call and returns the id. If the registry is full, the exception
     * is printed and -1 is returned, and the caller's request still goes out with -1.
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
    public void onPageFinishInflate(HXUIController uiController) {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {
        // hideSoftKeyboard is empty here, so going to the background does nothing unless a
        // subclass overrides it.
        hideSoftKeyboard();
    }

    public void hideSoftKeyboard() {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initRequest runs after the children are inflated, so subclasses can look up child views
        // inside it.
        initRequest();
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        // Passing null removes every pending callback and message, so replies queued before
        // removal never reach the hooks.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void receive(StuffBaseStruct stuff) {
        // Each reply goes to mHandler instead of being handled at once, so the hooks run on the
        // handler's thread; a struct of any other type is ignored.
        if (stuff instanceof StuffTableStruct) {
            final StuffTableStruct stuffTableStruct = (StuffTableStruct) stuff;
            Message msg = new Message();
            msg.what = HANDLE_TABLE_DATA;
            msg.obj = stuffTableStruct;
            mHandler.sendMessage(msg);
        } else if (stuff instanceof StuffCtrlStruct) {
            Message msg = new Message();
            msg.what = HANDLE_CTRL_DATA;
            msg.obj = stuff;
            mHandler.sendMessage(msg);
        } else if (stuff instanceof StuffTextStruct) {
            Message msg = new Message();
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
        if (FRAME_ID != -1 && PAGE_ID != -1) {
            request0(Default_Request);
        }
    }

    @Override
    public void request0() {
        // Sends with the current FRAME_ID and PAGE_ID, without the -1 check that request performs.
        request0(Default_Request);
    }

    @Override
    public void onActivity() {

    }

    public void showTipDialog(String content) {
        // Shows a single-button dialog titled with revise_notice and the given content; the button
        // text is ok_str and it has no listener.
        DialogHelper.showOkDialog(getContext(),
                getResources().getString(R.string.revise_notice), content,
                getResources().getString(com.evtanix.plat.android.R.string.ok_str), null);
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
                        // A subclass returns true from handleTextDataReply to handle the text
                        // itself. Otherwise the text appears in an OK dialog titled with the
                        // caption, or with revise_notice when the caption is empty.
                        if (!handleTextDataReply(stuffTextStruct)) {
                            String title = stuffTextStruct.getCaption();
                            if (TextUtils.isEmpty(title)) {
                                title = getResources().getString(R.string.revise_notice);
                            }

                            DialogHelper.showOkDialog(getContext(), title, stuffTextStruct.getContent(), getResources().getString(com.evtanix.plat.android.R.string.ok_str), null);
                        }
                    }
                    break;
                case HANDLER_LOGIN_FIRST:
                    // Shows the login_first string as a toast; nothing in this class posts this
                    // code.
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(com.evtanix.plat.android.R.string.login_first), 4000, 1).show();
                    break;
                case HANDLE_RESOURCE_DATA:
                    if (msg.obj instanceof StuffResourceStruct) {
                        StuffResourceStruct stuffResourceStruct = (StuffResourceStruct) msg.obj;
                        handleResourceDataReply(stuffResourceStruct);
                    }
                    break;
                default:
                    // Any code other than 1 to 5 goes to handleOtherMessage, so subclasses can
                    // post their own what values on mHandler.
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
     * MyHandler never calls this; it has an effect only if a subclass overrides it and calls it
     * itself.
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
        // Uses the given page id with the current FRAME_ID; getInstanceId registers the view again
        // on every send.
        MiddlewareProxy.request(FRAME_ID, pageId, getInstanceId(), instanceRequest);
    }

    public void request0(String instanceRequest) {
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), instanceRequest);
    }

    public void request0(int frameId, int pageId, String instanceRequest) {
        // Both ids come from the caller, so the FRAME_ID and PAGE_ID fields are ignored.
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
