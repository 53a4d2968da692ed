/*
 * Shows a list menu whose rows come from two parallel resource arrays, one of titles and one of
 * function ids, and turns a row click into a navigation frame sent through RequestSender. Most ids
 * are sent straight away, sometimes with a different target id. Id 3083 first posts a request, and
 * the reply comes back through receive. receive stores the reply, or wraps it in a Message, and
 * hands it to FirstPageHandler. The handler then shows a dialog or dispatches a frame on its own
 * thread. Because initViews creates the handler, onPageFinishInflate must run before any reply
 * arrives.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import unnamed.DialogOkListener;
import unnamed.DialogDismissListener;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceIdManager;
import unnamed.Response;
import unnamed.QuoteMessage;
import unnamed.TextResponse;

/**
 * 银行理财首页菜单
 * 
 */
public class YhlcFirstPage extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
        ColumnCallback, PageLifecycle3 {

    /**
     * Message what codes that receive sends and FirstPageHandler switches on: 4 carries a
     * QuoteMessage in obj, while 5 carries nothing and the handler reads the fields below instead.
     */
    public static final int UPDATE_CTRL_DATA = 4;
    public static final int UPDATE_TEXT_DATA = 5;
    /**
     * message, title and resultCode are written by receive and read later by the handler, so each
     * text reply overwrites the previous one before the handler sees it.
     */
    private String message;// 存储返回的提示消息内容
    private String title;// 返回消息的标题
    private int resultCode;
    private MenuListAdapter listAdapter;// ListView适配器
    private String[] itemTitle;// 首页菜单Item名称列表
    private int[] itemFunctionId;// 菜单Item对应函数ID值
    private FirstPageHandler handler;// 处理消息的Handler类型
    private Button backButton;// 返回按钮

    public YhlcFirstPage(Context context) {
        super(context);
    }

    public YhlcFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRemove() {
    }

    /**
     * 请求数据。
     */
    @Override
    public void request() {
        // The reply does not come back here; it is delivered to receive.
        RequestSender.sendRequest(3080, 3101, getTaskId(), "");
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {

    }

    @Override
    public void receive(Response msg) {
        // Other Response types fall through both branches and are dropped.
        if (msg instanceof TextResponse) {// 返回的是提示信息
            TextResponse tp = (TextResponse) msg;
            message = tp.getContent();
            title = tp.getTitle();
            resultCode = tp.getCode();
            handler.sendEmptyMessage(UPDATE_TEXT_DATA);
        } else if (msg instanceof QuoteMessage) {// 返回的是控制结构类型数据
            QuoteMessage struct = (QuoteMessage) msg;
            Message m = new Message();
            m.what = UPDATE_CTRL_DATA;
            m.obj = struct;
            handler.sendMessage(m);
        }
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onActivity() {
    }

    /**
     * 获取网络请求任务ID
     * 
     * @return 任务ID
     */
    private int getTaskId() {
        // If obtainInstanceId throws, the exception is printed and -1 is returned as the task id.
        int tid = -1;
        try {
            tid = InstanceIdManager.obtainInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return tid;
    }

    /**
     * 初始化页面UI
     */
    private void initViews() {
        // The no-argument Handler constructor binds to the Looper of the calling thread, so
        // handler messages run on the thread that inflated the page.
        handler = new FirstPageHandler(this);
        backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.itemsList);
        listView.setOnItemClickListener(this);
        Resources res = getContext().getResources();
        itemTitle = res.getStringArray(R.array.yhlc_fristpage_items);
        itemFunctionId = res.getIntArray(R.array.yhlc_fristpage_items_function_id);
        // The loop runs over the title count and reads itemFunctionId at the same index, so the id
        // array needs at least as many entries as the title array or the loop throws.
        int itemSize = itemTitle.length;
        FirstPageMenuItem[] items = new FirstPageMenuItem[itemSize];
        for (int i = 0; i < itemSize; i++) {
            items[i] = new FirstPageMenuItem(this, itemTitle[i], itemFunctionId[i]);
        }
        // The adapter starts with no items, where getCount returns 0, and setItems then fills it
        // and notifies the list.
        listAdapter = new MenuListAdapter(this, null);
        listAdapter.setItems(items);
        listView.setAdapter(listAdapter);
    }

    private ListView listView;

    @Override
    public void onPageFinishInflate() {
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_button:
            RequestSender.dispatchAction(new ActionEvent(1));
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter positions match array order, so a row's position gives the menu item built from
        // the same index in both resource arrays.
        FirstPageMenuItem item = (FirstPageMenuItem) listAdapter.getItem(position);
        int fId = item.functionId;

        RequestFrame frame = new RequestFrame(0, fId);// 根据点击Item对应的函数ID封装连接
        frame.setParam(new EQGotoParam(5, fId));

        // A menu row with id 0 does nothing when clicked: the frame built above is discarded.
        if (fId == 0) {// 函数ID为0时不做任何处理
            return;
        }

        // For 3083 the page does not navigate yet; the reply to this request arrives in receive
        // and decides between the evaluation dialog and the frame.
        if (fId == 3083) {// 表示为签名和查询
            RequestSender.postRequest(3080, 20366, getTaskId(), "");// 请求是为了得到是否产品评估的信息
        } else {
            // Some ids are sent to a different target while the frame keeps the clicked id. For
            // example, a click on 3100 builds RequestFrame(0, 3100) with EQGotoParam(5, 3100) and
            // goto frame 3091; an id not listed, such as 3085, goes to itself.
            switch (fId) {
            case 3092:
                frame.setGotoFrameId(3089);
                break;
            case 3095:
            case 3094:
                frame.setGotoFrameId(3087);
                break;
            case 3101:
            case 3100:
            case 3102:
                frame.setGotoFrameId(3091);
                break;
            default:
                frame.setGotoFrameId(fId);
                break;
            }
            RequestSender.dispatchFrame(frame);// 发送连接
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    private void showAlert(int type, String msg) {
        // The type argument is not used; only msg and the shared title resource reach the dialog.
        AlertDialog.Builder ading = new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.s_title))
                .setMessage(msg).setPositiveButton("确定", new DialogOkListener(this));
        ading.create().show();
    }

    /**
     * 判断签名和查询权限后，展示相应的信息
     * 
     * @param struct
     *            控制结构数据
     */
    private void checkEvaluation(QuoteMessage struct) {
        if (null != struct) {
            // Control 36747 is read as text, and only a value other than "0" after trimming lets
            // the user skip the evaluation dialog.
            String isEvaluated = struct.getCtrlContent(36747);
            // Trimming lets whitespace-only content compare as "" below. For example, " 1 "
            // becomes "1" and dispatches frame 3083, while "  " becomes "" and shows the dialog.
            if (null != isEvaluated && !isEvaluated.equals("")) {
                isEvaluated = isEvaluated.trim();
            }
            if ("0".equals(isEvaluated) || "".equals(isEvaluated) || null == isEvaluated) {
                showEvaluateDialog();
            } else {
                // This is the same frame the handler dispatches when a text reply has code 3092.
                RequestSender.dispatchFrame(new RequestFrame(0, 3083));
            }
        }

    }

    /**
     * 显示提示评估对话框
     */
    private void showEvaluateDialog() {
        AlertDialog dlg = new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.rs_title))
                .setMessage(getResources().getString(R.string.rs_description)).setPositiveButton("马上测评", new EvaluateConfirmListener(this))
                .setNegativeButton("取消", new DialogDismissListener(this)).create();
        dlg.show();
    }

    /**
     * 首页菜单项：名称及对应的函数ID
     */
    static class FirstPageMenuItem {
        final String title;
        final int functionId;

        FirstPageMenuItem(YhlcFirstPage page, String title, int functionId) {
            this.title = title;
            this.functionId = functionId;
        }
    }

    /**
     * 首页菜单列表的适配器，每行显示菜单项名称
     */
    static class MenuListAdapter extends BaseAdapter {
        private final YhlcFirstPage page;
        private FirstPageMenuItem[] items;

        MenuListAdapter(YhlcFirstPage page, FirstPageMenuItem[] items) {
            this.page = page;
            this.items = items;
        }

        void setItems(FirstPageMenuItem[] items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // A recycled convertView is reused as is, and only its text1 is rewritten, so
                // every row must come from simple_list_item_1.
                view = LayoutInflater.from(page.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            ((TextView) view.findViewById(android.R.id.text1)).setText(items[position].title);
            return view;
        }
    }

    /**
     * 处理本页消息：控制数据判断是否已做风险测评，提示信息弹框显示
     */
    static class FirstPageHandler extends Handler {
        private final YhlcFirstPage page;

        FirstPageHandler(YhlcFirstPage page) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_CTRL_DATA:
                page.checkEvaluation((QuoteMessage) msg.obj);
                break;
            case UPDATE_TEXT_DATA:
                // 3092 时直接进入签名和查询
                if (page.resultCode == 3092) {
                    RequestSender.dispatchFrame(new RequestFrame(0, 3083));
                } else {
                    page.showAlert(page.resultCode, page.message);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * 马上测评：进入风险测评页
     */
    static class EvaluateConfirmListener implements DialogInterface.OnClickListener {
        EvaluateConfirmListener(YhlcFirstPage page) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The frame targets 3806 but carries EQGotoParam(5, 3102). The dialog is dismissed
            // after the frame is dispatched.
            RequestFrame frame = new RequestFrame(0, 3806);
            frame.setParam(new EQGotoParam(5, 3102));
            RequestSender.dispatchFrame(frame);
            dialog.dismiss();
        }
    }
}
