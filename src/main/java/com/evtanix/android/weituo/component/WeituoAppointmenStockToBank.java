/*
 * Screen component for moving money out of an account to a linked bank, together with a list of
 * transfer records. request() checks the login state, then asks the inner
 * AppointmentTransferNetWorkClientTask to schedule three delayed middleware requests: the bank
 * list, the available amount and the records. Replies reach either this class's receive or the
 * task's receive. Both pass their view updates through MyHandler, and they share the fields
 * bankitem, bankAccount, selectPosition, fwxm and list. A transfer follows a fixed order:
 * judgeInput validates the form and sends the request, a text reply with id 3016 opens the confirm
 * dialog, and its OK button sends the confirm request.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.AccountUtil;
import unnamed.QsInfoManager;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;

/**
 * 预约账户转出资金
 */
public class WeituoAppointmenStockToBank extends LinearLayout implements Component, DataReceiver, ComponentContainer, HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener, TextView.OnEditorActionListener, View.OnClickListener {

    /**
     * Column ids read from the record table, in this order. handleLSZHRecord loops over them and
     * its switch sends each column to the matching TransferItem field through the three constants
     * below.
     */
    public static final int[] DATA_IDS = new int[] { 2109, 2110, 2105 };

    public static final int TYPE_DATA_ID = 2109; // 业务类型
    
    public static final int VALUE_DATA_ID = 2110;// 业务金额

    public static final int STATUS_DATA_ID = 2105; // 业务状态

    /**
     * The "what" codes handled by MyHandler. Each one selects a single view update that has to run
     * on the handler's thread.
     */
    public static final int HANDLER_LOGIN_FIRST = 1;

    public static final int HANDLER_LOAD_SPINNER = 2;

    public static final int HANLER_REFRESH_KZJE = 3;

    public static final int HANLER_MUTUAL_DIALOG = 4;

    public static final int HANLDER_EEROR_TIP = 5;

    public static final int HANLDER_CLEAR_DATA = 6;

    /**
     * The frame ids are used in pairs with the page ids below in MiddlewareProxy.request. BANKS
     * and BANK_PAGE_ID fetch the bank list, ZIJIN fetches the amount, SIGNED with MUTUAL_PAGE_ID
     * submits the transfer, and CONFIRM confirms it.
     */
    public static final int BANKS_FRAME_ID = 2645;

    public static final int SIGNED_FRAME_ID = 2647;

    public static final int ZIJIN_FRAME_ID = 2648;

    public static final int CONFIRM_FRAME_ID = 2650;

    public static final int BANK_PAGE_ID = 22410;
    
    public static final int ZIJIN_PAGE_ID = 22411;

    public static final int MUTUAL_PAGE_ID = 22412;

    public static final int CONFIRM_PAGE_ID = 22414;
    
    /**
     * These views are bound in init, which runs from onFinishInflate. No view field is usable
     * before inflation.
     */
    public Button refresh_buttom; //刷新
    public TextView banks; // 银行名称

    public EditText transferMoney; // 转账金额

    public EditText moneyPwd; // 资金密码

    public TextView cantransferAmount; // 可转资金

    public Button transferConfirm; // 确认

    public MyAdapter adapter;

    public ListView result;

    public String content;

    public String title;

    public MyHandler handler;
    
    public int msgid;
   
    /**
     * The record rows shown by MyAdapter. handleLSZHRecord replaces this array, and MyAdapter
     * reads its length and entries by position.
     */
    public WeiTuoTransferResult.TransferItem[] list;

    public AppointmentTransferNetWorkClientTask apointmentTransferNetWorkClientTask;
    
    /**
     * Bank names shown in the spinner. The array runs parallel to bankAccount, and both are
     * indexed by selectPosition.
     */
    public String[] bankitem;

    /**
     * Account values from column 2185. The selected entry is sent as ctrlvalue_2 of the transfer
     * request.
     */
    public String[] bankAccount = null;

    /**
     * Parsed from control 2933. When it is 0, the confirm dialog shows the agreement row and keeps
     * OK disabled until the box is checked.
     */
    public int fwxm = 0;

    /**
     * -1 means no bank has been chosen yet. judgeInput refuses to submit in that state, and
     * HANDLER_LOAD_SPINNER or a spinner click sets a real index.
     */
    public int selectPosition = -1;

    public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView = null;

    public PopupWindow popupWindow = null;
    
    public WeituoAppointmenStockToBank(Context context) {
        super(context);
    }

    public WeituoAppointmenStockToBank(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPageFinishInflate(HXUIController page) {
        
    }

    @Override
    public int OnNotifyProcess(String notificationString) {
        return 0;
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
    public void onFinishInflate() {
        super.onFinishInflate();
        // init has to run after super.onFinishInflate, because findViewById only finds children
        // once they have been inflated.
        init();
    }

    private void init() {
        handler = new MyHandler();
        banks = (TextView) findViewById(R.id.banks);
        cantransferAmount = (TextView) findViewById(R.id.amount);
        transferMoney = (EditText) findViewById(R.id.transfermoney);
        moneyPwd = (EditText) findViewById(R.id.moneypwd);
        transferConfirm = (Button) findViewById(R.id.transfer_comfirm);
        result = (ListView) findViewById(com.weldera.R.id.result);
        refresh_buttom=(Button)findViewById(R.id.refresh_buttom);
        refresh_buttom.setOnClickListener(this);
        moneyPwd.setOnEditorActionListener(this);
        transferMoney.setOnEditorActionListener(this);
        banks.setOnClickListener(this);
        transferConfirm.setOnClickListener(this);
        // The task is created here, so request(), onClick and onRemove can use it once inflation
        // is done.
        apointmentTransferNetWorkClientTask = new AppointmentTransferNetWorkClientTask();
        adapter = new MyAdapter();
        result.setAdapter(adapter);
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void onActivity() {
    }


    @Override
    public TitleStruct getTitleStruct() {
        // Finds the entry for page id 3901 in two parallel resource arrays and uses the name at
        // the same index. For example, ids {3900, 3901} pick names[1]. If 3901 is absent, it
        // returns null.
        Resources resources = MiddlewareProxy.getHexin().getResources();
        int[] ids = resources.getIntArray(R.array.weituo_host_item_pageids);
        String[] names = resources.getStringArray(R.array.weituo_host_item_names);
        int position = 0;
        while(position < ids.length && ids[position] != 3901){
            ++position;
        }
        if(position < ids.length){
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setTitle(names[position]);
            return titleStruct;
        }
        return null;
    }

    @Override
    public void onRemove() {
        // Tears down in order: it unregisters this object, stops the task and its scheduled work,
        // and drops pending handler messages so none of them touches views after removal.
        InstanceRegistry.unregister(this);
        if (apointmentTransferNetWorkClientTask != null) {
            apointmentTransferNetWorkClientTask.onRemove();
            apointmentTransferNetWorkClientTask = null;
        }
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void receive(StuffBaseStruct data) {
        // Only a table with a non-empty column 2137 is treated as the bank list. Any other table
        // that arrives here is ignored.
        if (data instanceof StuffTableStruct) {
            StuffTableStruct stuff = (StuffTableStruct) data;
            if (stuff.getData(2137) != null && stuff.getData(2137).length > 0) {
                bankitem = stuff.getData(2138);// 银行名称
                // The currency suffix is appended in place to each name. For example, "X" becomes
                // "X（人民币）". The spinner and the banks label show these suffixed strings.
                for (int i = 0; i < bankitem.length; i++) {
                    bankitem[i] = bankitem[i] + "（人民币）";
                }
                bankAccount = stuff.getData(2185);
                // The view update is deferred to MyHandler, which selects the first bank by
                // default.
                handler.sendEmptyMessage(HANDLER_LOAD_SPINNER);
            }
        } else if (data instanceof StuffCtrlStruct) {
            handleCtrlStruct((StuffCtrlStruct) data);
        } else if (data instanceof StuffTextStruct) {
            StuffTextStruct text = (StuffTextStruct) data;
            content = text.getContent();
            title = text.getCaption();
            msgid = text.getId();
            // Nothing is shown unless both content and caption are present. Message id 3016 opens
            // the transfer confirm dialog, and every other id goes to the result/tip dialog.
            if (content != null && title != null) {
                if (3016 == msgid) {
                    Message msg = Message.obtain();
                    msg.what = HANLER_MUTUAL_DIALOG;
                    msg.obj = data;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = HANLDER_EEROR_TIP;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    public void request() {
        // When the user is not logged in, no data request is made. The user gets a toast and is
        // sent to frame 2602 instead.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            if (apointmentTransferNetWorkClientTask != null) {
                apointmentTransferNetWorkClientTask.request();
            }
        }
    }

    private void gotoWeituoLoginFirst() {
        // The toast goes through the handler, while the frame jump is handed to MiddlewareProxy as
        // an EQGotoFrameAction.
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
        gotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    /**
     * Calls InstanceRegistry.register(this) each time it is called. The result is the id attached
     * to requests made by this component. If the registry queue is full, the exception is printed
     * and -1 is returned.
     */
    private int getInstanceId(){
        int ret = -1;
        try {
            ret = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return ret;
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

    /* 刷新委托table */
    private void setData(WeiTuoTransferResult.TransferItem[] list2) {
        // A null array leaves the current rows and the adapter unchanged.
        if (list2 == null) {
            return;
        }
        list = list2;
        adapter.notifyDataSetChanged();
    }

    /**
     * Every view update triggered by receive callbacks is funnelled through this handler. It is
     * created in init, so it is tied to the thread that runs onFinishInflate.
     */
    public class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_LOGIN_FIRST:
                ToastUtil.makeToast(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                break;
            case HANDLER_LOAD_SPINNER:
                // Selects the first bank by default. An empty or missing list leaves both the
                // label and selectPosition unchanged.
                if (bankitem != null && bankitem.length > 0) {
                    banks.setText(bankitem[0]);// 默认选中第一个银行账户
                    selectPosition = 0;
                }
                
                break;
            case HANLER_REFRESH_KZJE:
                // msg.obj is the raw string from control 36844, shown as it is.
                cantransferAmount.setText(msg.obj.toString());
                break;
            case HANLER_MUTUAL_DIALOG:
                showTransferConfirmAlert((StuffBaseStruct) msg.obj);
                break;
            case HANLDER_EEROR_TIP:
                showRetMsgDialog((StuffBaseStruct) msg.obj);
                break;
            case HANLDER_CLEAR_DATA:
                // Clears the amount and password fields after a successful result, so the form
                // cannot be resubmitted with the same values by accident.
                transferMoney.setText("");
                moneyPwd.setText("");
                break;
            default:
                break;
            }
        }
    }

    /**
     * Builds the record rows from the outer list field. getItem returns null, so callers have to
     * work by position.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (list != null) {
                return list.length;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_weituo_yyzh_transfer_record_item, null);
            }
            // The inflated layout is bound only when it is a WeiTuoTransferResultItemView. Any
            // other view is returned without data.
            if (convertView instanceof WeiTuoTransferResultItemView) {
                WeiTuoTransferResultItemView v = (WeiTuoTransferResultItemView) convertView;
                v.setModel(list[position]);
            }
            return convertView;
        }
    }

    /**
     * Builds one TransferItem per table row and fills it column by column from DATA_IDS. When qsId
     * is "181", the type column is read from 2201 instead of 2109. If a column is missing, that
     * field stays unset on every row. The colour array from the same column is indexed alongside
     * the values.
     */
    private void handleLSZHRecord(StuffBaseStruct data) {
        StuffTableStruct stuff = (StuffTableStruct) data;
        int count = stuff.getRow();
        list = new WeiTuoTransferResult.TransferItem[count];
        for (int i = 0; i < count; i++) {
            list[i] = new WeiTuoTransferResult.TransferItem();
        }
        for (int i = 0; i < DATA_IDS.length; i++) {
            String[] values = null;
            int[] colors = null;
            if ("181".equals(QsInfoManager.getInstance().qsId)) {
                if (DATA_IDS[i] == TYPE_DATA_ID) {
                    values = stuff.getData(2201);
                    colors = stuff.getDataColor(2201);
                } else {
                    values = stuff.getData(DATA_IDS[i]);
                    colors = stuff.getDataColor(DATA_IDS[i]);
                }
            } else {
                values = stuff.getData(DATA_IDS[i]);
                colors = stuff.getDataColor(DATA_IDS[i]);
            }

            if (values == null) {
                continue;
            }
            for (int j = 0; j < count; j++) {
                switch (DATA_IDS[i]) {
                case TYPE_DATA_ID:
                    list[j].setType(values[j]);
                    list[j].setTypeColor(colors[j]);
                    break;
                   case VALUE_DATA_ID:
                       list[j].setValue(values[j]);
                       list[j].setValueColor(colors[j]);
                       break;
                case STATUS_DATA_ID:
                    list[j].setStatus(values[j]);
                    list[j].setStatusColor(colors[j]);
                    break;
                default:
                    break;
                }
            }
        }
        // The rows are built on the receiving thread, and post hands them to the view's thread,
        // where setData notifies the adapter.
        post(new Runnable() {
            public void run() {
                setData(list);
            }
        });
    }

    /**
     * Control 2933 is parsed as an integer into fwxm, which the next confirm dialog reads. Control
     * 36844 is forwarded to the handler as the text of the available-amount label. Each control is
     * applied only when it is present.
     */
    private void handleCtrlStruct(StuffCtrlStruct ctrl) {
        if (ctrl != null) {
            if (ctrl.getCtrlContent(2933) != null) {
                fwxm = Integer.parseInt(ctrl.getCtrlContent(2933));
            }

            if (ctrl.getCtrlContent(36844) != null) {
                Message msg = Message.obtain();
                msg.what = HANLER_REFRESH_KZJE;
                msg.obj = ctrl.getCtrlContent(36844);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Does nothing when items is null or empty. The popup is the anchor's width plus 2*marginX and
     * is shifted left by marginX, so it overhangs both sides equally. For example, a 300 px anchor
     * with a 10 px margin gives a 320 px popup starting 10 px to the left. The spinner view is
     * cleared on dismiss.
     */
    private void showPopWindow(View v, String[] items, int type) {
        if (items != null && items.length > 0) {
            hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_spinner_expand_list, null);
            hexinSpinnerExpandView.setAdapter(getContext(), items, type, this);
            popupWindow = new PopupWindow(v);

            float marginX = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
            float marginY = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
            popupWindow.setWidth(v.getWidth() + (int) (2 * marginX));
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            // PopupWindow needs a background drawable for outside touches to dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(hexinSpinnerExpandView);
            popupWindow.showAsDropDown(v, -(int) marginX, -(int) marginY);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (hexinSpinnerExpandView != null) {
                        hexinSpinnerExpandView.clearData();
                        hexinSpinnerExpandView = null;
                    }
                }
            });
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id == R.id.banks) {
            showPopWindow(banks, bankitem, 1);
        } else if (id == R.id.transfer_comfirm) {
            judgeInput();
        }else if (id == R.id.refresh_buttom) {
            // Sends the same refresh request (2621/1829) that the task schedules last in its
            // request().
            MiddlewareProxy.request(2621, 1829, apointmentTransferNetWorkClientTask.getAppointmentBankInstanceId(),null);
        }
    }

    /**
     * Checks run in a fixed order: amount, then password, then bank selection, then available
     * amount. The first failure sets the toast text. The amount comparison runs only when the
     * available-amount label is non-empty and AccountUtil does not skip it. For example, money
     * "100.50" against "80" gives compareTo 1, which produces "可转资金不足".
     */
    private void judgeInput() {
        String money = transferMoney.getText().toString().trim();
        String pwd = moneyPwd.getText().toString().trim();
        String cantransfer = cantransferAmount.getText().toString().trim();

    
        boolean sign = true;
        String hint = "";
        if (money == null || "".equals(money)) {
            hint = "请输入转入金额";
            sign = false;
        } else if (pwd == null || "".equals(pwd)) {
            hint = "请输入资金密码";
            sign = false;
        } else if (selectPosition == -1) {
            hint = "无可支持银行";
            sign = false;
        } else if (cantransfer != null && !"".equals(cantransfer)) {
            if(!AccountUtil.skipAvailableAmountCheck()){
                // BigDecimal compares the two decimal strings exactly, so "80.00" and "80" count
                // as equal and pass.
                BigDecimal tranlsferBD = new BigDecimal(money);
                BigDecimal cantransferBD = new BigDecimal(cantransfer);
                int result = tranlsferBD.compareTo(cantransferBD);
                if (result > 0) {
                    sign = false;
                    hint = "可转资金不足";
                }
            }
        }

        if (sign) {
            StringBuilder tempRequest = new StringBuilder();
            // The body is a newline-separated list of key=value lines: a control count, then an
            // id/value pair for the amount, the password and the bank account. The last line has
            // no trailing newline.
            tempRequest.append("ctrlcount=3").append("\n");
            tempRequest.append("ctrlid_0=36658").append("\n");
            tempRequest.append("ctrlvalue_0=").append(money).append("\n");
            tempRequest.append("ctrlid_1=36832").append("\n");
            tempRequest.append("ctrlvalue_1=").append(pwd).append("\n");
            tempRequest.append("ctrlid_2=2185").append("\n");
            tempRequest.append("ctrlvalue_2=").append(bankAccount[selectPosition]);

            // Submits under SIGNED_FRAME_ID/MUTUAL_PAGE_ID with this component's id. A reply text
            // with id 3016 comes back through the outer receive and opens the confirm dialog.
            MiddlewareProxy.request(SIGNED_FRAME_ID, MUTUAL_PAGE_ID, getInstanceId(), tempRequest.toString());
            
        } else {
            Toast.makeText(getContext(), hint, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sizes the dialog from the display: 3/4 of the width and 4/9 of the height. For example,
     * 1080x1920 gives 810x853. The content view is set after show() so it replaces the layout
     * AlertDialog installs when shown.
     */
    private void showTransferConfirmAlert(StuffBaseStruct data) {
        final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final int width = wm.getDefaultDisplay().getWidth();
        final int height = wm.getDefaultDisplay().getHeight();
        if (data instanceof StuffTextStruct) {
            StuffTextStruct text = (StuffTextStruct) data;
            final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = width * 3 / 4;
            params.height = height * 4 / 9;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setContentView(R.layout.view_weituo_yyzh_tip_dialog);
            TextView contentTv = (TextView) dialog.getWindow().findViewById(com.evtanix.R.id.content);
            final LinearLayout agreement = (LinearLayout) dialog.getWindow().findViewById(R.id.agreement);
            final CheckBox check = (CheckBox) dialog.getWindow().findViewById(R.id.check);
            TextView lookagreement = (TextView) dialog.getWindow().findViewById(R.id.lookagreement);
            contentTv.setText(text.getContent());
            contentTv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            final Button ok = (Button) dialog.getWindow().findViewById(R.id.ok);
            final Button canel = (Button) dialog.getWindow().findViewById(R.id.cancal);
            // When fwxm is 0, the user has to tick the agreement box before OK works. Any other
            // value leaves the agreement row hidden and OK enabled.
            if (fwxm == 0) {
                agreement.setVisibility(View.VISIBLE);
                ok.setEnabled(false);
            }
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // While the checkbox is visible, OK simply follows its checked state.
                    if (check.getVisibility() == View.VISIBLE) {
                        if (!isChecked) {
                            ok.setEnabled(false);
                        } else {
                            ok.setEnabled(true);
                        }
                    } else {
                        ok.setEnabled(true);
                    }
                }
            });

            lookagreement.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A second dialog shows the agreement at 4/5 of the screen height. Its own
                    // button only closes it and does not change the checkbox.
                    final AlertDialog dialog1 = new AlertDialog.Builder(getContext()).create();
                    dialog1.show();
                    WindowManager.LayoutParams params = dialog1.getWindow().getAttributes();
                    params.height = height * 4 / 5;
                    dialog1.getWindow().setAttributes(params);
                    dialog1.getWindow().setContentView(R.layout.view_weituo_yyzh_agreement_dialog);
                    Button ok = (Button) dialog1.getWindow().findViewById(R.id.ok_btn);
                    ok.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                        }
                    });
                }
            });

            // OK sends the confirm request first and then closes the dialog.
            ok.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    confirmTransferRequset();
                    dialog.dismiss();
                }
            });

            canel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }


    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout clickview, int position, long id, final int type) {
        // The popup is dismissed first, which also clears the spinner view through its dismiss
        // listener.
        popupWindow.dismiss();
        // Type 1 is the value showPopWindow passes for the bank list. The clicked position becomes
        // the index into bankAccount used by judgeInput.
        if (type == 1) {
            TextView text1 = (TextView) clickview.findViewById(R.id.yyb_text);
            String text = text1.getText().toString();
            banks.setText(text);
            selectPosition = position;
        }
    }

    /**
     * The confirm request has no body and registers a fresh instance id.
     */
    public void confirmTransferRequset() {
        MiddlewareProxy.request(CONFIRM_FRAME_ID, CONFIRM_PAGE_ID, getInstanceId(), null);
    }

    /**
     * The data is cast to StuffTextStruct, because both receive paths only send text structs under
     * HANLDER_EEROR_TIP. Id 3004 shows the server caption and content. Its OK clears the inputs
     * and reloads the bank, amount and record data through the task.
     */
    public void showRetMsgDialog(StuffBaseStruct data) {
        StuffTextStruct text = (StuffTextStruct) data;
        final String content = text.getContent();
        String title = text.getCaption();
        if (text.getId() == 3004) {
            final HexinDialog dialog = DialogFactory.createDialog(getContext(), title == null ? "" : title.toString(), content != null ? content.toString() : "", getResources().getString(R.string.button_ok));
            Button ok = (Button) dialog.findViewById(R.id.ok_btn);
            ok.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    handler.sendEmptyMessage(HANLDER_CLEAR_DATA);
                    if (apointmentTransferNetWorkClientTask != null) {
                        apointmentTransferNetWorkClientTask.request();
                    }

                }
            });
            dialog.show();
        } else {
            // For every other id, a fixed notice title from resources replaces the caption, and OK
            // only dismisses the dialog.
            final HexinDialog dialog = DialogFactory.createDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), content, getResources().getString(R.string.button_ok));
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * A second receiver that registers itself to fetch the amount and records. Its control and
     * table replies go to handleCtrlStruct and handleLSZHRecord. Each text reply with both content
     * and caption goes to the tip dialog, and there is no 3016 branch here.
     */
    public class AppointmentTransferNetWorkClientTask extends NetWorkClientTask {
        public ScheduledFuture<?> schedulaed = null;

        /**
         * Delays for the three scheduled requests, in milliseconds (unit below). With these values
         * the bank list is sent at 20, the amount at 30 and the refresh at 70.
         */
        public long delay1 = 20; 
        
        // 查询资金账号
        public long delay2 = 30; 
        
        // 刷新
        public long delay4 = 70; 
        
        public TimeUnit unit = TimeUnit.MILLISECONDS;

       
        @Override
        public void receive(StuffBaseStruct data) {
            if (data instanceof StuffCtrlStruct) {
                handleCtrlStruct((StuffCtrlStruct) data);
            } else if (data instanceof StuffTableStruct) {
                handleLSZHRecord(data);
            } else if (data instanceof StuffTextStruct) {
                StuffTextStruct text = (StuffTextStruct) data;
                content = text.getContent();
                title = text.getCaption();
                if (content != null && title != null) {
                    Message msg = Message.obtain();
                    msg.what = HANLDER_EEROR_TIP;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onRemove() {
            // Unregisters the task and cancels its scheduled future with interruption, then clears
            // the reference.
            InstanceRegistry.unregister(this);
            ThreadPoolManager.cancel(schedulaed, true);
            schedulaed = null;
        }

        @Override
        public void request() {

            // The amount and refresh requests use the task's own id, while the bank list request
            // uses the outer component's id. The bank list reply is therefore handled by the outer
            // receive.
            Runnable zijianrunable = new Runnable() {
                public void run() {
                    MiddlewareProxy.request(ZIJIN_FRAME_ID, ZIJIN_PAGE_ID, getAppointmentBankInstanceId(), null);
                }
            };

            Runnable yinhangrunable = new Runnable() {
                public void run() {
                    MiddlewareProxy.request(BANKS_FRAME_ID, BANK_PAGE_ID, WeituoAppointmenStockToBank.this.getInstanceId(), null);
                }
            };
            Runnable refreshrunable = new Runnable() {
                public void run() {
                    MiddlewareProxy.request(2621, 1829, getAppointmentBankInstanceId(),null);
                }
            };
            
            // Cancels the previously held future before scheduling the three requests on the
            // shared scheduled executor.
            ThreadPoolManager.cancel(schedulaed, true);
            schedulaed = ThreadPoolManager.getScheduledExecutor().schedule(zijianrunable, delay2, unit);
            schedulaed = ThreadPoolManager.getScheduledExecutor().schedule(yinhangrunable, delay1, unit);
            schedulaed = ThreadPoolManager.getScheduledExecutor().schedule(refreshrunable, delay4, unit);
        }
        
        /**
         * Same registry pattern as the outer getInstanceId, but it registers the task itself. It
         * returns -1 when the registry queue is full.
         */
        private int getAppointmentBankInstanceId(){
            int ret = -1;
            try {
                ret = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return ret;
        }
    }

    /**
     * A simple holder for one record's type, value, status and a single colour, with plain getters
     * and setters.
     */
    public class TransferRecord {
        public String type;

        public String value;

        public String status;

        public int color;

        public void setValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public int getColor() {
            return color;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

}
