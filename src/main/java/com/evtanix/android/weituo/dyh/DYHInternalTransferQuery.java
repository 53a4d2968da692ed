/*
 * Provides a transfer-query page: the user picks a date range and an account, the page builds a
 * control-id request string, sends it through MiddlewareProxy, and hands the replies to a
 * PageDataListener. onFinishInflate binds the views, sets the default frame and page ids, fills in
 * today and registers the date-change callback. parseRuntimeParam can then replace frameId, and
 * setPageId fills in the title, the history page id and which controls are visible. The query
 * button and the date callback run the same validation, then clear the listener and pass it the
 * dates before sending the request. receive sorts replies by struct type and posts UI work to the
 * main thread.
 */
package com.evtanix.android.weituo.dyh;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.DataReceiver;
import unnamed.DateUtil;
import unnamed.InstanceRegistry;
import unnamed.QsInfoManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * DYH内部转账查询.
 */
public class DYHInternalTransferQuery extends LinearLayout implements View.OnClickListener, DataReceiver,
        Component, ComponentContainer, HexinSpinnerExpandView.SpinnerItemListener {

    /** 银行的货币id列表 */
    public static final int[] currencyIds = new int[] { 36714 }; // 银行币种id
    public static final int ACCOUNT_TEXT = 0;
    public static final int HANDLER_SHOW_ALERTDIALOG = 1;
    public static final int MAX_ROW = 20;

    /**
     * Stays -1 until getInstanceid registers this view; onRemove skips unregistering while it is
     * still -1.
     */
    public int instanceid = -1;
    public int frameId;// 请求的功能号
    public int pageId;// 请求的主页id
    /**
     * Used for every request whose range is not exactly today; it keeps its default 0 unless
     * setPageId or the is_yzzz_lscx branch sets it.
     */
    public int pageHistoryId;// 历史查询页面ID
    public DYHInternalTransferContainer.PageDataListener dataBackListener;

    public String strTtitle;
    /**
     * Holds today as yyyyMMdd, set by initDateTime; getRequestText and the date checks call
     * methods on it, so onFinishInflate must run before either.
     */
    public String today;
    public String mStartTimeStr = null;
    public String mEndTimeStr = null;

    public WTTimeSetView dateTime;
    public Button btnQuery;
    public LinearLayout listHead;
    public HexinSpinnerView spinner;
    /**
     * Index into mAccountArray of the chosen account; it is reset to 0 whenever a new account list
     * arrives.
     */
    public int zjlbIndex;
    public String[] mAccountArray;
    public MyHandler handler;

    public DYHInternalTransferQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DYHInternalTransferQuery(Context context) {
        super(context);
    }

    /**
     * 查询请求.
     * 
     * @return String
     */
    private String getRequestText() {
        // Builds five CRLF-separated ctrl id/value pairs with no trailing CRLF after the last
        // value. When both ends of the range equal today, the two date values are left empty, so a
        // same-day query carries no dates. The row-start control is fixed at 0 and the row-count
        // control at MAX_ROW (20).
        StringBuilder sb = new StringBuilder();
        // 查当日则开始时间和结束时间不上传
        if (today.equals(dateTime.getBeginTime()) && today.equals(dateTime.getEndTime())) {

            sb.append("ctrlcount=5").append("\r\n");
            sb.append("ctrlid_0=").append(36633).append("\r\n");
            sb.append("ctrlvalue_0=").append("\r\n");
            sb.append("ctrlid_1=").append(36634).append("\r\n");
            sb.append("ctrlvalue_1=").append("\r\n");

        } else {
            sb.append("ctrlcount=5").append("\r\n");
            sb.append("ctrlid_0=").append(36633).append("\r\n");
            sb.append("ctrlvalue_0=").append(dateTime.getBeginTime()).append("\r\n");
            sb.append("ctrlid_1=").append(36634).append("\r\n");
            sb.append("ctrlvalue_1=").append(dateTime.getEndTime()).append("\r\n");
        }
        sb.append("ctrlid_2=").append(36717).append("\r\n");
        sb.append("ctrlvalue_2=").append("\r\n");
        sb.append("ctrlid_3=").append(36694).append("\r\n");
        sb.append("ctrlvalue_3=").append(0).append("\r\n");
        sb.append("ctrlid_4=").append(36695).append("\r\n");
        sb.append("ctrlvalue_4=").append(MAX_ROW);
        return sb.toString();
    }

    private void initDateTime() {
        // The yyyyMMdd format has a fixed width, which lets the later String.compareTo checks
        // order dates correctly, for example the 8-digit start string sorts before a later end
        // string.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        today = sdf.format(date);
        mStartTimeStr = today;
        mEndTimeStr = today;
        dateTime.setQueryTime(0);
    }

    private void initTheme() {
        // Needs btnQuery to be bound already, which is why onFinishInflate calls this only after
        // findViewById.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
        btnQuery.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_query_bg));
    }

    /**
     * 设置列表头部参数.
     * 
     * @param type
     */
    private void setListHead(int type) {
        // Picks the header layout from the frame id: 2908 and 2910 have their own layouts and
        // every other id gets the default one. Clearing listHead first leaves exactly one header
        // after repeated onForeground calls.
        View head = null;
        switch (type) {
        case 2908:
            head = LayoutInflater.from(getContext()).inflate(R.layout.view_dyh_head_nbhzls, null);
            break;
        case 2910:
            head = LayoutInflater.from(getContext()).inflate(R.layout.view_dyh_head_zjlscx, null);
            break;
        default:
            head = LayoutInflater.from(getContext()).inflate(R.layout.view_dyh_head_yzzhls, null);
            break;
        }
        listHead.removeAllViews();
        listHead.addView(head);
    }

    private void setPageId(int reqId) {
        // Reads the is_gzzq switch once; it is used to hide the date picker, the query button and
        // the spinner for ids 2907/1847 and 2910. For 2907/1847 the same hiding also applies when
        // qsId equals "166".
        int isGZZQ = MiddlewareProxy.getFunctionManager().getFunctionValue("is_gzzq", 0);

        switch (reqId) {
        case 2907:
        // 1847 shares the 2907 mapping, and 1848 below matches 2908. An id not listed here leaves
        // pageId, pageHistoryId and strTtitle unchanged.
        case 1847:
            pageId = 20014;
            pageHistoryId = 20015;
            strTtitle = getResources().getString(R.string.dyhzj_yhzzq_ls);
            // 开关打开时隐藏查询控件
            if (isGZZQ != 0 || "166".equals(QsInfoManager.getInstance().qsId)) {
                dateTime.setVisibility(View.GONE);
                btnQuery.setVisibility(View.GONE);
                spinner.setVisibility(View.GONE);
            }
            break;
        case 1848:
            pageId = 20016;
            pageHistoryId = 20017;
            strTtitle = getResources().getString(R.string.dyhzj_zjnbhz_ls);
            break;
        case 2908:
            pageId = 20016;
            pageHistoryId = 20017;
            strTtitle = getResources().getString(R.string.dyhzj_zjnbhz_ls);
            break;
        case 2910:
            pageId = 20018;
            pageHistoryId = 20020;
            strTtitle = getResources().getString(R.string.dyhzj_zhzjcx_ls);
            // 开关打开时隐藏查询控件
            if (isGZZQ != 0) {
                dateTime.setVisibility(View.GONE);
                btnQuery.setVisibility(View.GONE);
                spinner.setVisibility(View.GONE);
            }
            break;
        }
    }

    private void showAlert(String title, String str) {
        // An empty title falls back to the notice string. An empty message shows no dialog at all.
        if (TextUtils.isEmpty(title)) {
            title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
        }
        if (!TextUtils.isEmpty(str)) {
            final Dialog dialog = DialogFactory.createPromptDialog(getContext(), title, str,
                    getResources().getString(R.string.button_ok));
            View ok = dialog.findViewById(R.id.ok_btn);
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            };
            ok.setOnClickListener(listener);
            dialog.show();
        }
    }

    private void showAlertDialog(StuffTextStruct stuffTextStruct) {
        // Shows nothing if the struct, its caption or its content is null.
        if (stuffTextStruct == null) {
            return;
        }
        String caption = stuffTextStruct.getCaption();
        final String content = stuffTextStruct.getContent();
        if (caption == null || content == null) {
            return;
        }
        // Id 3045 gets a two-button confirm dialog whose OK sends request 2902/20002 with an empty
        // body under this view's instanceid. Any other id gets a plain one-button prompt.
        if (stuffTextStruct.getId() == 3045) {
            String title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
            String cancel = getResources().getString(R.string.button_cancel);
            String ok = getResources().getString(R.string.button_ok);
            final Dialog dialog = DialogFactory.createMessageDialog(getContext(), title, content, cancel, ok);
            View okBtn = dialog.findViewById(R.id.ok_btn);
            OnClickListener okListener = new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    MiddlewareProxy.request(2902, 20002, instanceid, "");
                    dialog.dismiss();
                }
            };
            okBtn.setOnClickListener(okListener);
            View cancelBtn = dialog.findViewById(R.id.cancel_btn);
            OnClickListener cancelListener = new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            };
            cancelBtn.setOnClickListener(cancelListener);
            dialog.show();
        } else {
            // 否则在对话框中显示
            showAlert(caption, content);
        }
    }

    /**
     * 更新帐号显示内容.
     */
    private void updateAccountView() {
        // Relies on receive having stored an array whose first entry is non-empty, so index 0 is
        // always valid here.
        zjlbIndex = 0;
        spinner.updateSpinnerText(mAccountArray[zjlbIndex]);
    }

    /**
     * @return the dateTime
     */
    public WTTimeSetView getDateTime() {
        return dateTime;
    }

    public int getInstanceid() {
        // Registers this view again on every call, including every request() call. If the registry
        // queue is full, the exception is only printed and the previous instanceid, initially -1,
        // is returned.
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        title.setTitle(strTtitle);
        return title;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
        // Pushes the current range to the listener when the page goes to the background;
        // dataBackListener must have been set through setDataBackListener.
        dataBackListener.setDate(dateTime.getBeginTime(), dateTime.getEndTime());
    }

    @Override
    public void onClick(View v) {
        if (v == btnQuery) {
            // 查询起始日期不能大于查询截止日期
            mStartTimeStr = dateTime.getBeginTime();
            mEndTimeStr = dateTime.getEndTime();
            if (mStartTimeStr.compareTo(mEndTimeStr) > 0) {
                showAlert(null, "起始日期不能大于截止日期");
                return;
            }

            // 查询日期不能大于当前日期
            if (mStartTimeStr.compareTo(today) > 0 || mEndTimeStr.compareTo(today) > 0) {
                showAlert(null, "查询日期大于当前日期");
                return;
            }

            // 查询日期间隔限制
            int diff = getResources().getInteger(R.integer.dyh_cx_limit_days);
            if (diff > -1) {
                diff = (int) ((DateUtil.parseToMillis(mEndTimeStr, "yyyyMMdd")
                        - DateUtil.parseToMillis(mStartTimeStr, "yyyyMMdd")) / 86400000L);
                if (diff > getResources().getInteger(R.integer.dyh_cx_limit_days)) {
                    Toast.makeText(getContext(), "查询日期不得超过" + getResources().getInteger(R.integer.dyh_cx_limit_days) + "天",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (mStartTimeStr.compareTo(mEndTimeStr) <= 0) {
                // 先通知起始日期的变化，再进行请求
                dataBackListener.notifyRequest();
                dataBackListener.setDate(dateTime.getBeginTime(), dateTime.getEndTime());
                // A range covering only today is sent to the listener's own page id; any other
                // range goes to pageHistoryId.
                if (today.equals(mStartTimeStr) && today.equals(mEndTimeStr)) {
                    MiddlewareProxy.request(frameId, dataBackListener.getPageId(), instanceid, getRequestText());

                } else {
                    MiddlewareProxy.request(frameId, pageHistoryId, instanceid, getRequestText());
                }
            }
            return;
        }

        if (v == spinner) {
            // Opens the account popup listing mAccountArray with this view as item listener; a
            // selection comes back through onItemClick.
            spinner.updateSpinner(mAccountArray, 0, this);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        dateTime = (WTTimeSetView) findViewById(R.id.date_time);
        listHead = (LinearLayout) findViewById(R.id.dyh_listHead);
        btnQuery = (Button) findViewById(R.id.query);
        btnQuery.setOnClickListener(this);
        spinner = (HexinSpinnerView) findViewById(R.id.bank_row);
        spinner.setOnClickListener(this);

        // Default ids; the is_yzzz_lscx value 10000 switches to frame 2621 and page 20120, and
        // also hides the account spinner.
        frameId = 2907;
        pageId = 20014;
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_yzzz_lscx", 0) == 10000) {
            frameId = 2621;
            pageId = 20120;
            pageHistoryId = 20120;
            spinner.setVisibility(View.GONE);
        }
        // Must come before the date listener below because its callbacks compare against today.
        initDateTime();

        // A Handler created here binds to the current thread's looper, so handleMessage runs on
        // the thread that inflated the view.
        handler = new MyHandler();
        initTheme();
        dateTime.setQueryTimetoT(0, 0);
        dateTime.registerDateChangeListener(new WTTimeSetView.DateChangeListener() {

            @Override
            public boolean dateCheck(String startTime, String endTime) {
                mStartTimeStr = startTime;
                mEndTimeStr = endTime;
                // 查询起始日期不能大于查询截止日期
                if (mStartTimeStr.compareTo(mEndTimeStr) > 0) {
                    showAlert(null, "起始日期不能大于截止日期");
                    return false;
                }

                // 查询日期不能大于当前日期
                if (mStartTimeStr.compareTo(today) > 0 || mEndTimeStr.compareTo(today) > 0) {
                    showAlert(null, "查询日期大于当前日期");
                    return false;
                }

                // 查询日期间隔限制
                int diff = getResources().getInteger(R.integer.dyh_cx_limit_days);
                if (diff > -1) {
                    diff = (int) ((DateUtil.parseToMillis(endTime, "yyyyMMdd")
                            - DateUtil.parseToMillis(startTime, "yyyyMMdd")) / 86400000L);
                    if (diff > getResources().getInteger(R.integer.dyh_cx_limit_days)) {
                        Toast.makeText(getContext(), "查询日期不得超过" + getResources().getInteger(R.integer.dyh_cx_limit_days) + "天",
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
                if (mStartTimeStr.compareTo(mEndTimeStr) <= 0) {
                    // 先通知起始日期的变化，再进行请求
                    dataBackListener.notifyRequest();
                    dataBackListener.setDate(dateTime.getBeginTime(), dateTime.getEndTime());
                    return true;
                }
                return false;
            }

            @Override
            public void onDateChangeRefresh(String startDate, String endDate) {
                // Picks the target page the same way the query button does: today-only ranges go
                // to the listener's page id, all others to pageHistoryId.
                if (today.equals(startDate) && today.equals(endDate)) {
                    MiddlewareProxy.request(frameId, dataBackListener.getPageId(), instanceid, getRequestText());

                } else {
                    MiddlewareProxy.request(frameId, pageHistoryId, instanceid, getRequestText());
                }
            }
        });
    }

    @Override
    public void onForeground() {
        setListHead(frameId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int whichList) {
        // Only the account list (ACCOUNT_TEXT, 0) is handled; the popup is closed after the text
        // is updated, and then dateTime is asked to request data.
        if (whichList == ACCOUNT_TEXT) {
            zjlbIndex = position;
            spinner.updateSpinnerText(mAccountArray[zjlbIndex]);
            spinner.dismissPop();
            if (dateTime != null) {
                dateTime.requestData();
            }
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
    }

    @Override
    public void onRemove() {
        // The listener is cleared and handler nulled here, so any later onBackground would hit
        // null.
        removeDataBackListener();
        // Unregisters only when getInstanceid has succeeded at least once.
        if (instanceid != -1) {
            InstanceRegistry.unregister(instanceid);
        }
        handler = null;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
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
    public void parseRuntimeParam(RuntimeParam param) {
        // Only value type 5 is handled; the frame id comes either as a plain Integer or from a
        // menu item. setPageId runs even when neither type matches, and then uses the current
        // frameId.
        if (param.getValueType() == 5) {
            if (param.getValue() instanceof Integer) {
                frameId = (Integer) param.getValue();
            } else if (param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
                MenuListViewWeituo.MenuItemData data = (MenuListViewWeituo.MenuItemData) param.getValue();
                frameId = data.frameId;
            }
            setPageId(frameId);
        }
    }

    @Override
    public void receive(StuffBaseStruct data) {
        if (data instanceof StuffCtrlStruct) {
            StuffCtrlStruct stuffCtrlStruct = (StuffCtrlStruct) data;
            // Each listed ctrl id is read as a newline-separated list. It is accepted only when
            // the first entry is neither empty nor the literal text "null", and the array is
            // cloned so later changes to the split result do not affect the stored list.
            for (int i = 0, length = currencyIds.length; i < length; i++) {
                String value = stuffCtrlStruct.getCtrlContent(currencyIds[i]);
                if (value != null) {
                    String[] rst = value.split("\n");
                    if (rst.length >= 1 && rst[0] != null && !"".equals(rst[0])) {
                        if (!"null".equals(rst[0])) {
                            mAccountArray = rst.clone();
                            final int finalCtrlId = currencyIds[i];
                            if (finalCtrlId == 36714) {
                                // The spinner update is posted so that it runs on the view's UI
                                // thread.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateAccountView();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        } else if (data instanceof StuffTextStruct) {
            final StuffTextStruct stuffTextStruct = (StuffTextStruct) data;
            Message message = Message.obtain();
            // Text replies other than 3045 go straight to the listener. Id 3045 goes through the
            // handler and then to showAlertDialog's confirm dialog.
            if (stuffTextStruct.getId() != 3045) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The null check runs inside the posted task because onRemove may clear
                        // the listener before the task runs.
                        if (dataBackListener != null) {
                            dataBackListener.setData(data);
                        }
                    }
                });
            } else {
                message.what = HANDLER_SHOW_ALERTDIALOG;
                message.obj = stuffTextStruct;
                // Copies the handler into a local first because onRemove sets the field to null;
                // if it is already null, the 3045 message is dropped.
                MyHandler currentHandler = handler;
                if (currentHandler != null) {
                    currentHandler.sendMessage(message);
                }
            }
        } else if (data instanceof StuffTableStruct) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (dataBackListener != null) {
                        dataBackListener.setData(data);
                    }
                }
            });
        }
    }

    @Override
    public void request() {
        // Always sends to pageHistoryId, and registers the instance id through getInstanceid
        // before sending.
        MiddlewareProxy.request(frameId, pageHistoryId, getInstanceid(), getRequestText());
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void unlock() {
    }

    /**
     * 设置数据监听.
     * 
     * @param dataBackListener
     *            void
     */
    public void setDataBackListener(DYHInternalTransferContainer.PageDataListener dataBackListener) {
        this.dataBackListener = dataBackListener;
    }

    /**
     * 移除数据监听.
     * 
     */
    public void removeDataBackListener() {
        this.dataBackListener = null;
    }

    /**
     * Only HANDLER_SHOW_ALERTDIALOG is acted on; any other message what value is ignored.
     */
    public class MyHandler extends Handler {
        private MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_SHOW_ALERTDIALOG) {
                showAlertDialog((StuffTextStruct) msg.obj);
            }
        }
    }

}
