/*
 * A screen that shows the user's two service subscriptions as a list and offers upgrade and cancel
 * buttons for them. Each time it comes to the foreground it checks the login state. If the user is
 * logged in, StateFetchTask fetches two ServiceState records on a thread pool, stores them in
 * XNUserInfoManager and posts UPDATEDATA to handler, and initList then builds the rows for
 * MyAdapter from those stored states. Button clicks go through onClick and onMyButtonClick to
 * requestFwcpState, and handler's case 102 picks a dialog or a frame jump. init must run, through
 * onPageFinishInflate, before foregrounding or list building, because it sets runtimeDataManager
 * and serviceAdapter.
 */
package com.evtanix.android.component.qs.xinan;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.xinan.ProductType;
import com.evtanix.android.xinan.XNConst;
import com.evtanix.android.xinan.XNUserInfoManager;
import com.evtanix.android.xinan.level;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.http.request.GetRequest;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import unnamed.AppContext;
import unnamed.AppFrame;
import unnamed.FwcpStateRequest;
import unnamed.HttpRequestFactory;
import unnamed.NewStockParser;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.ServiceState;
import unnamed.ThreadPoolManager;
import unnamed.TitleStruct;
import unnamed.XiNanUserInfo;

/**
 * Acts as its own click listener both for the list rows (onItemClick) and for the two buttons
 * inside the button row (onClick), so both paths land in this class.
 */
public class JDZWdjdzXiNan extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener, Component, ComponentContainer {

    /**
     * Reassigned each time getView inflates the button row, so these always point at the most
     * recently inflated buttons.
     */
    public Button wysqButton, wysjButton;

    /**
     * Null until init runs; handler's UPDATERROR case checks for null for that reason.
     */
    public MyAdapter serviceAdapter; // 我的服务

    /**
     * Compared against ServiceState.getState(); in initList any value other than these three is
     * shown as empty text.
     */
    public static final String STATE_SH = "1";// 审核中

    public static final String STATE_TG = "4";// 已通过

    public static final String STATE_WG = "5";// 未通过
    
    /**
     * Static, so every instance shares it; showError reads it when its posted Runnable runs, not
     * when it is posted.
     */
    public static String errorMessage = ""; //错误信息

    /**
     * Taken from AppContext in init only if still null; onForeground and onMyButtonClick
     * dereference it without a check.
     */
    public RuntimeDataManager runtimeDataManager;

    /**
     * Values for Message.what handled by handler; StateFetchTask sends only UPDATEDATA or
     * UPDATERROR.
     */
    public static final int ERROR = 0;// 错误

    public static final int UPDATEDATA = 1;// 更新数据

    public static final int UPDATERROR = 2;// 未申请或签约任何产品

    /**
     * Rebuilt by each initList call with one item per title, before the visible subset is chosen.
     */
    public ArrayList<ServiceItem> serviceList;

    /**
     * Loaded from a string-array resource; its length drives the loop in initList and must not
     * exceed 12, the length of serviceContent and serviceIdArray.
     */
    public String[] serviceTitleArray;// 服务标题

    /**
     * Slots filled by initList: 0 account; 2, 3, 4, 5 level, commission, dates and state from the
     * first ServiceState; 8, 9, 10, 11 the same fields from the second. The array is reused, so
     * values persist between calls unless they are overwritten.
     */
    public String[] serviceContent = new String[] { "", "", "", "", "", "", "", "", "", "", "", ""};

    public XiNanUserInfo xinanUserInfo; // 用户信息
    
    public XiNanUserInfo xinanServiceInfo; //我的产品

    /**
     * Parallel to serviceTitleArray. getView renders id 0 as a header row, id 4 as the button row
     * and id 3 with red content, and onItemClick acts only on 5029. Index 6 holds the single 4, so
     * the button row belongs to the first group.
     */
    public int[] serviceIdArray = new int[] { 1, 0, 5029, 2, 2, 3, 4, 0, 5029, 2, 2, 3 }; // 每项Id

    public ListView serviceListView; // 服务列表

    /**
     * Created without a Looper argument, so it runs on the thread that constructed the view, and
     * messages sent from the pool thread are handled there. Every message first dismisses the
     * progress bar opened by showProgressbar.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            XNUserInfoManager.getInstance().dismissProgressBar();

            switch (msg.what) {
                case ERROR:
                    showError(); // 显示 错误信息
                    break;
                case UPDATEDATA:
                    initList(); // 初始化 页面信息（我的服务）
                    break;
                case UPDATERROR:
                    if (serviceAdapter != null) {
                       serviceAdapter.clear();
                    }
                    errorMessage = "您还没有申请或者签约任何产品！"; 
                    showError();
                    break;
                // Reads the clicked button id from arg2 and a ServiceState from obj; the handler
                // and view id given to FwcpStateRequest in requestFwcpState are what feed it.
                case 102:
                    int id = msg.arg2;
                    // 点击事件
                    ServiceState state = null;
                    if (msg.obj instanceof ServiceState) {
                        state = (ServiceState) msg.obj;
                    }
                    String stateStr = state.getState();
                    // Created with frame 5011, but the action is only executed after
                    // setGotoFrameId changes it to 5003 or 5010.
                    EQGotoFrameAction action = new EQGotoFrameAction(0, 5011);
                    
                    if (id == R.id.jdz_wdjdz_wysj) {
                        
                        XiNanUserInfo info = XNUserInfoManager.getInstance().getServiceInfo();
                        // If the values fail to parse, or info is null, grade and zxzc stay 0,
                        // which steers the checks below toward the funds dialog.
                        int grade = 0;
                        double zxzc = 0;
                        try {
                             if(info != null){
                              grade = Integer.valueOf(info.getLevel()); // 当前投资者等级
                              zxzc = Double.valueOf(info.getLatestAsset()); // 资金账户最新资产
                             }
                        } catch (Exception ex) {
                        }
                        // Checks run in order and the first match wins. For example, with info
                        // present, state "4" and zxzc below ZJZHW, the funds dialog appears even
                        // when grade is already the top level.
                        if (state != null) {
                            if (STATE_SH.equals(state.getState())) {
                                // 申请已在审核中
                                showMsgDialog("您申请的套餐正在审核中，请等待审核完成！", false);
                            }
                            else {
                                // The join prompt appears only when there is no service info and
                                // the state is empty or the not-passed code "5".
                                if (info == null && (state == null || stateStr == null || "".equals(stateStr) || STATE_WG.equals(stateStr))) {
                                    // 我要加入提示
                                    popWYJRDialog();
                                }
                                else if (STATE_SH.equals(stateStr)) {
                                    // 为审核中
                                    popSHZDialog();
                                }
                                else if (zxzc < XNUserInfoManager.ZJZHW) {
                                    // 资金不达标提示
                                    popXJBGDialog(state);
                                }
                                else if (level.jinzun.code <= grade) {
                                    // 已是最高等级
                                    popZDDialog();
                                }
                                else {
                                    action.setGotoFrameId(5003);
                                    MiddlewareProxy.executorAction(action);
                                }
                            }
                        }
                    }
                    else if (id == R.id.jdz_wdjdz_sqty) {
                        // Frame 5010 opens only when the state string is null; any non-null value,
                        // even an empty one, shows the cannot-cancel dialog instead.
                        if (stateStr == null) {
                            // 跳转申请解除页面
                            action.setGotoFrameId(5010);
                            MiddlewareProxy.executorAction(action);
                        }
                        else {
                            // 弹出不能解除的对话框
                            popTYDialog(state);
                        }

                    }
                    break;

                default:
                    break;
            }
        };
    };

    // 我要加入弹框
    private void popWYJRDialog() {
        Resources resources = getResources();
        // A non-zero frameid selects the two-button dialog in showAlertDialog, and its confirm
        // button jumps to frame 5001.
        showAlertDialog(resources.getString(R.string.notice), resources.getString(R.string.xi_wsqts), resources.getString(R.string.jdz_wdjdz_wyjr), 5001);
    }

    // 提交审核中弹框
    private void popSHZDialog() {
        Resources resources = getResources();
        showAlertDialog(resources.getString(R.string.notice), resources.getString(R.string.xi_qyshts), resources.getString(R.string.jdz_wdjdz), 5011);
    }

    // 已达最高等级弹框
    private void popZDDialog() {
        Resources resources = getResources();
        showAlertDialog(resources.getString(R.string.notice), resources.getString(R.string.xi_zgdjts), resources.getString(R.string.jdz_wdjdz), 5011);
    }

    // 资金达不到弹框
    private void popXJBGDialog(ServiceState state) {
        Resources resources = getResources();
        // Reads the phone and manager from getXiNanUserInfo, while the handler's check used
        // getServiceInfo.
        XiNanUserInfo info = XNUserInfoManager.getInstance().getXiNanUserInfo();
        
        // The resource string is used as a format template with three arguments: the next level
        // text, the manager and the phone. If info or the phone is null, the raw template is
        // shown.
        String msg = resources.getString(R.string.xi_zjbzts);
        // 升级弹出提示信息
        String nextLevel = "";
        try {
            // A failed parse of the level code leaves nextLevel empty; otherwise the next level's
            // text has "的" appended.
            nextLevel = level.getNextLevel(Integer.valueOf(state.getLevelCode())) + "的";
        }
        catch (Exception e) {
        }

        if (info != null) {
            String phone = info.getPhone();
            String manager = info.getManager();
            if (phone != null) {
                msg = String.format(msg, nextLevel, manager, phone);
            }
        }

        showAlertDialog(resources.getString(R.string.notice), msg, resources.getString(R.string.jdz_wdjdz), 5011);
    }

    // 退约提示框
    private void popTYDialog(ServiceState state) {
        Resources resources = getResources();
        XiNanUserInfo info = XNUserInfoManager.getInstance().getXiNanUserInfo();
        // Formatted like popXJBGDialog, but the first argument is the product name, which becomes
        // empty text when it is null.
        String msg = resources.getString(R.string.xi_tyts);
        if (info != null) {
            String phone = info.getPhone(); // 电话
            String manager = info.getManager(); // 理财顾问
            if (phone != null) {
                String title = state.getProductName();
                if(title != null){
                    title = state.getProductName();
                }else{
                    title = "";
                }
           
                msg = String.format(msg, title , manager, phone);
            }
        }
        showAlertDialog(resources.getString(R.string.notice), msg, resources.getString(R.string.jdz_wdjdz), 5011);
    }

    public JDZWdjdzXiNan(Context context, AttributeSet attrs) {
        // Does no setup; the framework's onPageFinishInflate call triggers init.
        super(context, attrs);
    }

    public JDZWdjdzXiNan(Context context) {
        super(context);
    }

    private void init() {
        // Keeps a runtimeDataManager that is already set, but replaces serviceAdapter on every
        // call.
        if (runtimeDataManager == null) {
            AppFrame appContext = AppContext.getInstance();
            runtimeDataManager = appContext.getRuntimeDataManager();
        }

        serviceAdapter = new MyAdapter();
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // The right-hand title button logs the user out through quitLogin.
        View title = TitleBarViewBuilder.buildButton(this.getContext(), "退出登录");
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quitLogin();
            }
        });
        titleStruct.setRightView(title);
        return titleStruct;
    }

    public void onForeground() {
        // Runs on every foreground, so the data is fetched again each time the screen returns
        // while logged in.
        if (!runtimeDataManager.isLoginState()) {
            // 跳转到登录页面
            EQGotoFrameAction action = new EQGotoFrameAction(0, 5027);
            // The login jump is marked as not running in the UI thread, the same as in
            // gotoWeituoLoginFirst.
            action.setRuningInUIThread(false);
            MiddlewareProxy.executorAction(action);
        }
        else {
            requestData();
        }
    }

    /**
     * Returns false and shows the contact dialog when the value from getLatestAsset is below
     * ZJZHW; a parse failure or exception leaves zxzc at 0, which counts as below.
     */
    private boolean checkAuthority() {
        double zxzc = 0;
        try {
            zxzc = Double.parseDouble(XNUserInfoManager.getInstance().getXiNanUserInfo().getLatestAsset());// 最新资产
        }
        catch (Exception e) {
        }
        if (zxzc < XNUserInfoManager.ZJZHW) {
            XiNanUserInfo info = XNUserInfoManager.getInstance().getXiNanUserInfo();
            String msg = "尊敬的客户，由于您的账户情况未达到升级的标准，建议您联系所在营业部。";
            String phone = info.getPhone();
            msg += "联系电话" + phone;
            showMsgDialog(msg, false);
            return false;
        }
        return true;
    }

    /**
     * The container and lifecycle hooks from here through unlock do nothing; only
     * getBottomVisiable (true) and OnNotifyProcess (0) return fixed values.
     */
    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public int OnNotifyProcess(String arg0) {
    	return 0;
    }
    
    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void unlock() {

    }

    /**
     * 显示对话框
     */
    private void showAlertDialog(String title, String msg, String okStr, final int frameid) {
        // frameid 0 or 3061 gives a single-button dialog whose listener only dismisses, because
        // its jump check then always fails. Any other id gives a cancel/confirm dialog where only
        // confirm jumps to frameid.
        HexinDialog tzzdj = null;
        if (frameid == 0 || frameid == 3061) {
            if (okStr == null) {
                okStr = getResources().getString(R.string.button_ok);
            }
            tzzdj = DialogFactory.createSingleButtonDialog(this.getContext(), title, msg, okStr, new DialogFactory.DialogClickListener() {
                @Override
                public void onClick(View view, Dialog dialog) {
                    XNUserInfoManager.getInstance().dismissProgressBar();
                    if (frameid != 3061 && frameid != 0) {
                        EQGotoFrameAction ea = null;
                        ea = new EQGotoFrameAction(0, frameid);
                        MiddlewareProxy.executorAction(ea);
                    }

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
        else {
            // A null okStr falls back to the button_ok resource, just as it does in the
            // single-button branch.
            tzzdj = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) msg, getResources().getString(R.string.button_cancel), okStr == null ? getResources().getString(R.string.button_ok) : okStr);
            tzzdj.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {
                @Override
                public void onClick(View view, Dialog dialog) {
                    XNUserInfoManager.getInstance().dismissProgressBar();
                }
            });
            tzzdj.setRightBtnClickListener(new DialogFactory.DialogClickListener() {
                @Override
                public void onClick(View view, Dialog dialog) {
                    XNUserInfoManager.getInstance().dismissProgressBar();
                    if (frameid != 3061 && frameid != 0) {
                        EQGotoFrameAction ea = new EQGotoFrameAction(0, frameid);
                        MiddlewareProxy.executorAction(ea);
                    }
                }
            });
        }

        tzzdj.show();
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // showProgressbar wraps the task and the pool runs it off the UI thread; the progress bar
        // closes when handler receives the task's message.
        ThreadPoolManager.getInstance().execute(XNUserInfoManager.getInstance().showProgressbar(new StateFetchTask()));
    }

    private void quitLogin() {
        // Disconnects first, then reads the login flag before clearUserInfo runs, so the goto
        // parameter reflects the state from before logout.
        disconnectRequest();
        AppFrame context = AppContext.getInstance();
        boolean cur_flag = false;
        RuntimeDataManager datamanager = null;
        if (context != null && (datamanager = context.getRuntimeDataManager()) != null) {
            cur_flag = datamanager.isLoginState();
        }
        XNUserInfoManager.getInstance().clearUserInfo();
        EQAction action = new EQGotoFrameAction(0, 2602);
        // The 2021 goto parameter is attached only when the user was logged in; otherwise the
        // plain 2602 jump runs.
        if (cur_flag) {
            EQGotoParam param1 = new EQGotoParam(0, 2021);
            action.setParam(param1);
        }
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 断开交易连接
     * 
     */
    private void disconnectRequest() {
        // Sends a fixed request through MiddlewareProxy with an empty body; the return value is
        // not used here.
        MiddlewareProxy.request(2602,
                20307,
                10000,
                1310720, "");
    }

    private void gotoWeituoLoginFirst() {
        // Called by onMyButtonClick when the user is logged out; it carries frame 5027 as the goto
        // parameter.
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
        EQGotoParam param = new EQGotoParam(5, 5027);
        action.setParam(param);
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * A plain row holder; the constructor takes title, content, id in that order, and the static
     * getters read the matching fields.
     */
    public static class ServiceItem {
        public int id; // item id

        public String title; // item 标题

        public String content; // item 内容

        public ServiceItem(String t, String c, int i) {
            title = t;
            id = i;
            content = c;
        }

        public static int getId(ServiceItem item) {
            return item.id;
        }

        public static String getTitle(ServiceItem item) {
            return item.title;
        }

        public static String getContent(ServiceItem item) {
            return item.content;
        }
    }

    public class MyAdapter extends BaseAdapter {

        /**
         * setItems replaces this reference with the caller's list rather than copying it; a null
         * list is ignored and the old rows stay.
         */
        public ArrayList<ServiceItem> mList = new ArrayList<ServiceItem>();

        private MyAdapter() {
        }

        public void clear() {
            mList.clear();
            notifyDataSetChanged();
        }

        public void setItems(ArrayList<ServiceItem> list) {
            if (list != null) {
                mList = list;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Uses the row position as its id, since ServiceItem.id is not unique (several rows
            // share 0 or 2).
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ServiceItem serviceItem = mList.get(position);
            LinearLayout layout = null;
            ServiceState[] serviceStates = XNUserInfoManager.getServiceStates();
            ServiceState position0ServiceState = null;
            if (serviceStates != null) {
                position0ServiceState = serviceStates[0];
            }
            if (ServiceItem.getId(serviceItem) == 0) {
                layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_jdz_wdjdz_listitem_te,
                        null);
                TextView teEditText = (TextView) layout.findViewById(com.evtanix.R.id.title);
                teEditText.setText(ServiceItem.getTitle(serviceItem));
            }
            else if (ServiceItem.getId(serviceItem) == 4) {
                // Rebinds the button fields. When a first state exists, both buttons route to
                // onClick and are greyed out and disabled if the level code equals the text form
                // of level.jinzun.code.
                layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.jdz_wdjdz_list_btn, null);
                wysqButton = (Button) layout.findViewById(R.id.jdz_wdjdz_sqty);
                wysjButton = (Button) layout.findViewById(R.id.jdz_wdjdz_wysj);
                if (position0ServiceState != null) {
                    wysjButton.setOnClickListener(JDZWdjdzXiNan.this);
                    String zdCode = "" + level.jinzun.code;
                    if (zdCode.equals(position0ServiceState.getLevelCode())) {
                        wysjButton.setBackgroundColor(getResources().getColor(com.torvora.app.sjkh.R.color.gray));
                        wysjButton.setEnabled(false);
                        wysjButton.setClickable(false);
                    }
                }
                else {
                    // With no first state, the upgrade button is relabelled and jumps straight to
                    // frame 5001, skipping checkAuthority and the server request.
                    wysjButton.setText("我要加入");
                    wysjButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EQGotoFrameAction action = new EQGotoFrameAction(0, 5001);
                            MiddlewareProxy.executorAction(action);
                        }

                    });
                }
                // The cancel button gets a listener only when a first state exists; otherwise it
                // has no listener from this code.
                if (position0ServiceState != null) {
                    String zdCode = "" + level.jinzun.code;
                    wysqButton.setOnClickListener(JDZWdjdzXiNan.this);
                    if (zdCode.equals(position0ServiceState.getLevelCode())) {
                        wysqButton.setBackgroundColor(getResources().getColor(com.torvora.app.sjkh.R.color.gray));
                        wysqButton.setEnabled(false);
                        wysqButton.setClickable(false);
                    }
                }

            }
            else {
                // All other ids use the title/content layout; id 3 (the state slots 5 and 11)
                // shows its content in red.
                layout = (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.view_jdz_wdjdz_listitem, null);
                TextView titleTextView = (TextView) layout.findViewById(com.evtanix.R.id.title);
                titleTextView.setText(ServiceItem.getTitle(serviceItem));
                TextView contentTextView = (TextView) layout.findViewById(com.evtanix.R.id.content);
                contentTextView.setText(ServiceItem.getContent(serviceItem));
                if (ServiceItem.getId(serviceItem) == 3) {
                    contentTextView.setTextColor(getResources().getColor(com.weldera.R.color.red));
                }
            }

            return layout;
        }
    }

    // /////////////////////////////// 获取 理财产品数据及 列表初始化 /////////////////////////////////

    // 初始化页面
    public void initList() {
        // Requires getServiceStates to return a non-null array with at least two entries;
        // StateFetchTask stores one only after a successful fetch and then posts UPDATEDATA.
        serviceList = new ArrayList<ServiceItem>();
        serviceTitleArray = getResources().getStringArray(R.array.jdz_wdcpfw_title);

        ServiceState[] states = XNUserInfoManager.getServiceStates();
        xinanUserInfo = XNUserInfoManager.getInstance().getXiNanUserInfo();
        xinanServiceInfo = XNUserInfoManager.getInstance().getServiceInfo();
        // Slot 0 holds the result of the type "1" request and slot 1 the type "2" request, as
        // stored by StateFetchTask.
        ServiceState videoState = states[0];
        ServiceState textState = states[1];
        
        // 投资者账户
        if (xinanUserInfo != null) {
            serviceContent[0] = xinanUserInfo.getAccount();// 投资者账户
        }
        // A group's slots are filled, and later its rows shown, only when its state has a level
        // code.
        if (videoState != null && videoState.getLevelCode() != null) {
            // State "4" shows as in use here but as trial in the second block; unknown codes show
            // empty text.
            String state = "未通过";
            if (STATE_SH.equals(videoState.getState())) {
                state = "审核中";
            }
            else if (STATE_TG.equals(videoState.getState())) {
                state = "使用中";
            }
            else if ( STATE_WG.equals(videoState.getState())) {
                state = "未通过";
            }
            else {
                state = "";
            }

            try {
                serviceContent[2] = (level.getLevel(Integer.parseInt(videoState.getLevelCode())) + ">");
            }
            catch (Exception e) {
                serviceContent[2] = "";
            }

            try {
                // Converts the rate to per-mille text; for example "0.25" becomes 250.0‰. A null
                // or unparseable rate, or null user info, leaves the slot empty.
                serviceContent[3] = (Double.parseDouble(xinanUserInfo.getCommissionRate()) * 1000) + "‰";// 交易佣金
            }
            catch (Exception e) {
                serviceContent[3] = "";
            }
            try {
                
                    // Dates come from getServiceInfo rather than from videoState; if service info
                    // is null the resulting exception leaves the slot empty.
                    String startDate = dateToString(xinanServiceInfo.getStartDate());
                    String endDate = dateToString(xinanServiceInfo.getEndDate());
                    serviceContent[4] = startDate + "-" + endDate;
            }
            catch (Exception e) {
                serviceContent[4] = "";
            }
            serviceContent[5] = state;
        }
        if (textState != null && textState.getLevelCode() != null) {
            String state = "未通过";;
            if (STATE_SH.equals(textState.getState())) {
                state = "审核中";
            }
            else if (STATE_TG.equals(textState.getState())) {
                state = "体验中";
            }
            else if ( STATE_WG.equals(textState.getState())) {
                state = "未通过";
            }
            else {
                state = "";
            }

            try {
                serviceContent[8] = level.getLevel(Integer.parseInt(textState.getLevelCode())) + ">";
            }
            catch (Exception e) {
                serviceContent[8] = "";
            }
            try {
                serviceContent[9] = Double.parseDouble(xinanUserInfo.getCommissionRate()) * 1000 + "‰"; // 交易佣金
            }
            catch (Exception e) {
                serviceContent[9] = "";
            }
            try {
                
                 // Unlike the first group, the period comes from the state itself through
                 // getDateString, which covers the expired and missing-date cases.
                 serviceContent[10] = getDateString(textState);// 服务期限
            }
            catch (Exception e) {
                serviceContent[10] = "";
            }
            serviceContent[11] = state;
        }

        // Pairs each title with the content and id at the same index; slots never filled keep
        // their previous or empty text.
        for (int i = 0; i < serviceTitleArray.length; i++) {
            int sid = serviceIdArray[i];
            String t = serviceTitleArray[i];
            String c = serviceContent[i];
            ServiceItem item = new ServiceItem(t, c, sid);
            serviceList.add(item);
        }

        ArrayList<ServiceItem> versionList = new ArrayList<ServiceItem>();

        // Row 0 (the account row) is always shown. Rows 1 to 6, including the button row at index
        // 6, are shown only with a first state, and rows 7 onward only with a second.
        versionList.add(serviceList.get(0));

        // 我的服务
        if (videoState != null && videoState.getLevelCode() != null) {
            for (int i = 1; i < 7; i++) {
                versionList.add(serviceList.get(i));
            }
        }
        if (textState != null && textState.getLevelCode() != null) {
            // Runs up to serviceList.size(), so the second group's length follows the title array.
            for (int i = 7; i < serviceList.size(); i++) {
                versionList.add(serviceList.get(i));
            }
        }

        // 我的服务
        serviceAdapter.setItems(versionList);
        // 我的服务
        serviceListView = (ListView) findViewById(R.id.jdz_wdjdz_fwcp);
        // The adapter and the item listener are set again on each rebuild; setItems has already
        // notified the change.
        serviceListView.setAdapter(serviceAdapter);
        serviceListView.setOnItemClickListener(JDZWdjdzXiNan.this);
    }

    // 日期格式转换 yyyyMMdd -> yyyy.MM.dd
    private String dateToString(String date) {
        // Turns eight-digit yyyyMMdd text into yyyy.MM.dd. Unparseable text is returned unchanged
        // and null is returned as null. SimpleDateFormat is lenient by default, so out-of-range
        // fields roll over.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String string = date;
        if (date!=null) {       
            Date parsed;
            try {
                parsed = sdf.parse(date);
            }
            catch (ParseException e) {
                e.printStackTrace();
                return string;
            }
            sdf = new SimpleDateFormat("yyyy.MM.dd");
            date = sdf.format(parsed);
        }
        return date;
    }
    
    //获取服务期限
    public String getDateString(ServiceState textState){
       // Expired states show fixed text before the dates are checked; if either date is null the
       // result is "--".
       if(textState.isExpired()){//当前服务已经过期
           return "已过期";
       }
       String startDate = null;
       String endDate = null;
       String dateString = "--";
       if(textState.getStartDate()!=null && textState.getEndDate()!=null){
           startDate = dateToString(textState.getStartDate());
           endDate = dateToString(textState.getEndDate());
           dateString = startDate+"-"+endDate;
       }
       return dateString;
                
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the upgrade button goes through checkAuthority before the request; the cancel
        // button goes straight to onMyButtonClick.
        if (id == R.id.jdz_wdjdz_wysj) {
            boolean tag = checkAuthority();
            if (tag) {
                onMyButtonClick(v);
            }
            else {
                return;
            }
        }
        else if (id == R.id.jdz_wdjdz_sqty) {
            onMyButtonClick(v);
        }

    }

    /**
     * 升级/解约按钮事件
     * 
     * @param view
     */
    private void onMyButtonClick(View view) {
        // Logged-out users go to the login flow, and no request is made.
        if (!runtimeDataManager.isLoginState()) {
            gotoWeituoLoginFirst();
            return;
        }

        String account = null;
        String type = null;
        XiNanUserInfo info = XNUserInfoManager.getInstance().getXiNanUserInfo();
        if (info != null) {
            // Request type "1" is used for upgrade and "2" for cancel. A null or empty customer
            // number silently skips the request, and the progress bar never opens.
            account = info.getCustomerNo();
        }
        if (view.getId() == R.id.jdz_wdjdz_wysj) {
            type = "1";
        }
        else if (view.getId() == R.id.jdz_wdjdz_sqty) {
            type = "2";
        }
        if (account != null && !"".equals(account)) {
            requestFwcpState(account, type, view.getId());
        }
    }

    /**
     * 请求服务产品状态
     * 
     * @param account
     * @param type
     * @param viewId
     */
    private void requestFwcpState(String account, String type, int viewId) {
        // The handler and view id are passed so the result can come back to handler's case 102
        // with that button id.
        ThreadPoolManager.getInstance().execute(
                XNUserInfoManager.getInstance().showProgressbar(new FwcpStateRequest(account, type, handler, viewId)));

    }

    /**
     * Runs on a pool thread. It makes two GET requests one after the other to the same URL, with
     * type "1" and then type "2", and parses the result field of each into a ServiceState.
     */
    public class StateFetchTask implements Runnable {

        private StateFetchTask() {
        }

        @Override
        public void run() {
            boolean error = true;
            try {
                String url = XNConst.SERVICE_STATE_URL;
                GetRequest get = HttpRequestFactory.createGet(url);
                // Throws if getXiNanUserInfo returns null; the catch below turns that into
                // UPDATERROR.
                get.params("khh", XNUserInfoManager.getInstance().getXiNanUserInfo().getCustomerNo(), new boolean[0]);
                get.params("type", "1", new boolean[0]);
                get.params("currenttime", XNConst.getCurrentTime(), new boolean[0]);
                String response = (String) get.execute().body();
                Map<String, String> map = NewStockParser.parseStringMap(response);
                // 解析结果
                ServiceState videoState = ServiceState.parse(map.get("result"));

                GetRequest get1 = HttpRequestFactory.createGet(url);
                get1.params("khh", XNUserInfoManager.getInstance().getXiNanUserInfo().getCustomerNo(), new boolean[0]);
                get1.params("type", "2", new boolean[0]);
                get1.params("currenttime", XNConst.getCurrentTime(), new boolean[0]);
                String response1 = (String) get1.execute().body();
                Map<String, String> map1 = NewStockParser.parseStringMap(response1);
                // 解析结果
                ServiceState textState = ServiceState.parse(map1.get("result"));
                // At least one state must carry a level code. The stored array is reused when
                // present and both slots are overwritten before initList reads them.
                if (videoState.getLevelCode() != null || textState.getLevelCode() != null) {
                    ServiceState[] serviceStates = XNUserInfoManager.getServiceStates();
                    if (serviceStates == null) {
                        serviceStates = new ServiceState[2];
                    }
                    serviceStates[0] = videoState;
                    serviceStates[1] = textState;

                    XNUserInfoManager.setServiceStates(serviceStates);
                    handler.sendEmptyMessage(UPDATEDATA);
                    error = false;
                }
            }
            catch (Exception e) {
            }

            // error stays true after any exception or when both level codes are null, and either
            // case shows the no-products message.
            if (error) {
                // 错误信息
                handler.sendEmptyMessage(UPDATERROR);
            }
        }
    }

    public void showError() {
        // Posted to the view's queue, so the dialog is created on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                showMsgDialog(errorMessage, false);
            }
        });
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        // Runs the LinearLayout inflate callback and then init, and that is the only place init is
        // called.
        super.onFinishInflate();
        init();
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        ServiceItem item = (ServiceItem) adapter.getItem(position);

        // Only rows with id 5029 navigate (the level rows at indices 2 and 8). Their content text,
        // for example a level name followed by ">", is mapped by ProductType.getProductType into
        // the RuntimeParam.
        if (ServiceItem.getId(item) == 5029) {
            EQAction action = new EQGotoFrameAction(0, 5029);
            RuntimeParam pa = new RuntimeParam(0, ProductType.getProductType(ServiceItem
                    .getContent(item)));
            action.setParam(pa);
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * 显示 提示信息
     * 
     */
    public void showMsgDialog(String msg, boolean flag) {
        // Every call in this class passes false and gets a simple dialog with a close button; true
        // would add a second button that jumps to frame 5011.
        if (flag) {
            HexinDialog tipTask = DialogFactory.createMessageDialog(this.getContext(), this.getResources().getString(R.string.notice), (CharSequence) msg, "关闭", "金点子");
            tipTask.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {

                @Override
                public void onClick(View view, Dialog dialog) {

                }
            });
            tipTask.setRightBtnClickListener(new DialogFactory.DialogClickListener() {

                @Override
                public void onClick(View view, Dialog dialog) {
                    MiddlewareProxy
                            .executorAction(new EQGotoFrameAction(0, 5011));
                }
            });
            tipTask.show();
        }
        else {
            HexinDialog tipTask = DialogFactory.createSimpleDialog(this.getContext(), this.getResources().getString(
                    com.evtanix.qrcodelib.R.string.revise_notice), msg, "关闭");
            tipTask.show();
        }

    }

}
