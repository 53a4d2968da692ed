/*
 * Shows an account funds summary: request checks login and, if logged in, sends "reqctrl=5113" for
 * frame 2604 under page 1974 with this view's registered instance id. If not logged in, it shows a
 * toast and jumps to frame 2602. Replies come to receive, which passes table structs to MyHandler,
 * and handTableStruct writes columns 98 and 99 row by row into the left and right TextViews, then
 * shows the table. The refresh button sends the same request without the login check.
 * onFinishInflate must run before receive, since it creates the handler.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;

public class RzrqAccountyQuery extends RelativeLayout implements Component, DataReceiver, View.OnClickListener {

    /**
     * 资金查询 请求串
     */
    public static final String REQUEST_TEXT_ZIJIN = "reqctrl=5113";

    /**
     * 资金查询 frame ID
     */
    public static final int FRAME_ID = 2604;

    /**
     * 登录消息
     */
    public static final int HANDLER_LOGIN_FIRST = 1;

    /**
     * 更新table消息
     */
    public static final int HANDLER_TABLE_UPDATE = 2;

    /**
     * Created in init; receive dereferences it, so data arriving before inflation would throw.
     */
    public MyHandler handler;

    // table相关
    public TableLayout tabLayout;
    /**
     * Column 98 fills the left views and column 99 the right views.
     */
    public final int ids[] = { 98, 99 };
    /**
     * Four views per side, indexed by row number in setTableValue, so at most four rows can be
     * shown.
     */
    public static final int[] lefts = { R.id.left_1_tv, R.id.left_2_tv, R.id.left_3_tv, R.id.left_4_tv };
    public static final int[] rights = { R.id.right_1_tv, R.id.right_2_tv, R.id.right_3_tv, R.id.right_4_tv };
    // button
    public Button refreshBtn;

    public RzrqAccountyQuery(Context context) {
        super(context);
    }

    public RzrqAccountyQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Created with the no-argument constructor in init, so it runs on the looper of the thread
     * that inflates the view.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(
                            R.string.login_first), 4000, 1).show();
                    break;
                case HANDLER_TABLE_UPDATE:
                    StuffTableStruct st = (StuffTableStruct) msg.obj;

                    handTableStruct(st);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Registers this view again on each call and returns -1 when the registry throws
     * QueueFullException.
     */
    private int getInstanceId() {
        int id = -1;
        try {
            id = InstanceRegistry.register(RzrqAccountyQuery.this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return id;
    }

    // 未登陆暂提示
    private void gotoWeituoLoginFirst() {
        // The toast is posted to the view's thread; the jump action is executed with
        // setRuningInUIThread(false).
        post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.makeText(getContext(), getContext().getResources().getString(
                        R.string.login_first), 4000, 1).show();
            }
        });
        EQGotoFrameAction weituoJumpAction = new EQGotoFrameAction(
                0, 2602);
        weituoJumpAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(weituoJumpAction);
    }

    private void handTableStruct(StuffTableStruct st) {
        int row = st.getRow();
        int length = ids.length;
        // A missing column is skipped; empty cells are replaced by "--" in the returned array
        // before display, and values must hold at least row entries.
        for (int i = 0; i < length && i < ids.length; i++) {
            String[] values = st.getData(ids[i]);
            if (values == null) {
                continue;
            }
            for (int j = 0; j < row; j++) {
                String str = values[j];
                if ("".equals(str)) {
                    values[j] = "--";
                }
                setTableValue(ids[i], j, values[j]);
            }
        }

        tabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 设置tablelayout中textview 的value
     * @param id
     * @param col
     * @param value
     */
    private void setTableValue(int id, int col, String value) {
        // col is the row index; ids other than 98 and 99 are ignored.
        if (id == ids[0]) {
            // left
            TextView tv = (TextView) findViewById(lefts[col]);
            tv.setText(value);
            tv.setVisibility(View.VISIBLE);
        } else if (id == ids[1]) {
            // right
            TextView tv = (TextView) findViewById(rights[col]);
            tv.setText(value);
            tv.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        tabLayout = (TableLayout) findViewById(R.id.tab_layout);
        refreshBtn = (Button) findViewById(R.id.btn_refresh);
        refreshBtn.setOnClickListener(this);
        handler = new MyHandler();
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        init();
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void onRemove() {
        // Removes the registration made by getInstanceId so replies stop coming here.
        InstanceRegistry.unregister(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void receive(StuffBaseStruct st) {
        // The instanceof check also rejects null; other struct types are dropped.
        if (st != null && st instanceof StuffTableStruct) {
            Message msg = Message.obtain();
            msg.what = HANDLER_TABLE_UPDATE;
            StuffTableStruct stuffTableStruct = (StuffTableStruct) st;
            msg.obj = stuffTableStruct;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void request() {
        boolean isLogin = AppContext.getInstance().getRuntimeDataManager().isLoginState();
        if (!isLogin) {
            gotoWeituoLoginFirst();
        } else {
            // Registers a fresh instance id for each request.
            MiddlewareProxy.request(FRAME_ID, 1974, getInstanceId(), REQUEST_TEXT_ZIJIN);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                // 刷新
                MiddlewareProxy.request(FRAME_ID, 1974, getInstanceId(), REQUEST_TEXT_ZIJIN);
                break;
            default:
                break;
        }
    }
}
