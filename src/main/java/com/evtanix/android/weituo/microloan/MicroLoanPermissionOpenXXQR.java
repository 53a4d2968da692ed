/*
 * Shows the confirmation step of a permission-opening form as a list of labelled rows, then
 * validates the user's input and sends it on. Row titles, hints and display styles come from
 * parallel resource arrays, and the values typed into the rows are kept in one shared array
 * indexed by row position. Prefilled values arrive through receive(), which hands each message to
 * a Handler that updates the rows or opens a dialog. init() must run, through onPageFinishInflate,
 * before initTheme, getView or any request. A timer counts down the verification-code button once
 * a second on its own thread and reports each tick back through the same Handler.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.StringUtils4;
import unnamed.StringUtils5;
import unnamed.StuffBaseStruct;

/**
 * 权限开通确认信息
 *
 */
public class MicroLoanPermissionOpenXXQR extends LinearLayout implements Component, DataReceiver, View.OnClickListener, ComponentContainer {
    /**
     * Step indicator at the top of the page; init() sets it to step 0 and initTheme() restyles it.
     */
    public MicroLoanPermissionOpenTopC permissionOpenTop;

    public ListView userInfoLv;// 用户信息ListView

    public Button nextStepBtn;// 下一步按钮

    public String[] infoStrs;// 用户信息控件标题

    public String[] hintStrs;// 用户信息控件提示信息

    public int[] infoId;// 用户信息控件标识，表示是否可编辑

    public String[] userInfoValutStr;// 用户信息值

    public MyAdapter mAdapter;// ListView对应adpter

    public CustomHandler mHandler;// 自定义hander，处理消息

    public String getCodeText;

    /**
     * Row index of the phone row, read from a resource in init(); only this row's code button
     * starts a countdown, and checkAllInfo uses it for its format check.
     */
    public int phonePosition;

    /**
     * 手机验证码计时器
     */
    public Timer timer;
    /**
     * 等待时间，单位：秒
     */
    public volatile int waitTime = 60;

    /**
     * Body of the submit request, sent as five ctrlid/ctrlvalue pairs joined by CRLF. The five ids
     * are the ones handleCtrlData reads into lxdh, sjh, email, yjlxr and lxrsdh, so a submit
     * returns the same fields the page was filled from. Each %s is replaced in order by onClick.
     */
    public final static String REQUEST_STR_1 = "ctrlcount=5\r\n"
                                               + "ctrlid_0=36854\r\n"
                                               + "ctrlvalue_0=%s\r\n"
                                               + "ctrlid_1=3021\r\n"
                                               + "ctrlvalue_1=%s\r\n"
                                               + "ctrlid_2=36855\r\n"
                                               + "ctrlvalue_2=%s\r\n"
                                               + "ctrlid_3=36856\r\n"
                                               +
                                               "ctrlvalue_3=%s\r\n"
                                               + "ctrlid_4=36857\r\n"
                                               + "ctrlvalue_4=%s";

    /**
     * Message codes for CustomHandler; receive() and CountdownTask choose among them.
     */
    public static final int PAGE_JUMP = 1;

    public static final int SHOW_MSG_DIALOG = 2;

    public static final int UPDATE_CTRL_DATA = 3;

    public static final int UPDATE_CODE_TEXT = 4;

    /* 以下是用户信息控件的显示样式 */

    public static final int USER_INFO_SHOW_STYLE = 0;// 用户信息显示控件

    public static final int USER_INFO_SHOW_STYLE1 = 1;// 用户信息可编辑控件，非必填

    public static final int USER_INFO_SHOW_STYLE2 = 2;// 用户信息可编辑控件,示例:证件号码,不能为空

    public static final int USER_INFO_SHOW_STYLE3 = 3;// 用户信息可编辑控件带验证码

    /* 以下是用户信息在数组中的下标 */

    public static final int khxm = 0;// 客户姓名

    public static final int khh = 1;// 客户号

    public static final int zjlx = 2;// 证件类型

    public static final int zjhm = 3;// 证件号码

    public static final int lxdh = 4;// 联系电话

    public static final int sjh = 5;// 手机号

    public static final int email = 6;// email

    public static final int yjlxr = 7;// 应急联系人姓名
    public static final int lxrsdh = 8;// 应急联系人手机号

    public int textDartColor;// 深色字体

    public int textLightColor;// 浅色字体

    public int textBlueColor;// 链接字体，如：获取验证码

    /**
     * Read from a resource in init(); any value other than 1 makes getView left-align and
     * vertically center the input boxes.
     */
    public int gravityType;

    /**
     * Returns true when input passes, otherwise shows one alert and returns false. The fixed
     * checks stop at the first failure, e.g. an empty mobile number gives only the empty-number
     * message and the emergency fields are not checked. These checks index the value array up to
     * 8, so the arrays need at least nine entries.
     */
    private boolean checkAllInfo() {// 检测用户输入
        StringBuffer tip = new StringBuffer("");
        if (userInfoValutStr[sjh] == null || userInfoValutStr[sjh].equals("")) {
            tip.append("手机号不能为空!");
        } else if (!StringUtils4.isPhoneNumber(userInfoValutStr[sjh])) {
            tip.append("手机号格式有误!");
        } else if (userInfoValutStr[yjlxr] == null || userInfoValutStr[yjlxr].equals("")) {
            tip.append("应急联系人姓名不能为空!");
        } else if (userInfoValutStr[lxrsdh] == null || userInfoValutStr[lxrsdh].equals("")) {
            tip.append("应急联系人手机号不能为空!");
        } else if (!StringUtils4.isPhoneNumber(userInfoValutStr[lxrsdh])) {
            tip.append("应急联系人手机号格式有误!");
        } else if (userInfoValutStr[sjh].equals(userInfoValutStr[lxrsdh])) {
            tip.append("应急联系人手机号和手机号不能是同一个!");
        }
        // In item mode the fixed-check message is thrown away and the rows are scanned in order
        // instead; the first failing row decides the message.
        if (isTipFromItem) {
            tip = new StringBuffer("");
            for (int index = 0; index < infoId.length; index++) {
                // zjlx and zjhm are 2 and 3, so this compares row styles with those numbers and
                // picks rows drawn as USER_INFO_SHOW_STYLE2 or USER_INFO_SHOW_STYLE3 (the red (*)
                // rows). Example: a style-3 row with an empty value gives its title followed by
                // 不能为空.
                if (infoId[index] == zjlx || infoId[index] == zjhm) {
                    if (userInfoValutStr[index] == null || userInfoValutStr[index].length() < 1) {
                        tip = new StringBuffer(infoStrs[index]);
                        tip.append("不能为空");
                        break;
                    } else if (index == phonePosition && !StringUtils4.isPhoneNumber(userInfoValutStr[index])) {
                        tip = new StringBuffer(infoStrs[index]);
                        tip.append("格式有误");
                        break;
                    }
                }
            }
        }
        // An empty buffer means every check passed.
        if (!tip.toString().equals("")) {
            showAlter(tip.toString());
            return false;
        }
        return true;
    }

    /**
     * Registers this page on each call and returns the id passed with every request; -1 is
     * returned if the registry queue is full.
     */
    private int getInstanceId() {
        int instanceId = -1;

        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }

        return instanceId;
    }

    /**
     * Copies server fields into the value array by control id, trimmed, and then redraws the list.
     * Absent or empty fields leave the current value as it is, so a partial reply never clears
     * what the user already typed.
     */
    private void handleCtrlData(StuffCtrlStruct ctrlStruct) {
        if (ctrlStruct == null) {// 数据为空
            return;
        }
        String strKhxm = ctrlStruct.getCtrlContent(36849);
        if (strKhxm != null && !strKhxm.equals("")) {
            strKhxm = strKhxm.trim();
            userInfoValutStr[khxm] = strKhxm;
        }

        String strKhh = ctrlStruct.getCtrlContent(36850);
        if (strKhh != null && !strKhh.equals("")) {
            strKhh = strKhh.trim();
            userInfoValutStr[khh] = strKhh;
        }

        String strZjlx = ctrlStruct.getCtrlContent(3765);
        if (strZjlx != null && !strZjlx.equals("")) {
            strZjlx = strZjlx.trim();
            try {
                // Document type code 0 becomes 身份证 and other numbers are kept as digits, e.g. "1"
                // stays "1"; text that is not a number is also shown as 身份证.
                int type = Integer.parseInt(strZjlx);
                if (type == 0) {
                    strZjlx = "身份证";
                }
            } catch (NumberFormatException e) {
                strZjlx = "身份证";
                e.printStackTrace();
            }
            userInfoValutStr[zjlx] = strZjlx;
        }

        String strZjhm = ctrlStruct.getCtrlContent(3766);
        if (strZjhm != null && !"".equals(strZjhm)) {
            strZjhm = strZjhm.trim();
            userInfoValutStr[zjhm] = strZjhm;
        }

        String strLxdh = ctrlStruct.getCtrlContent(36854);
        if (strLxdh != null && !"".equals(strLxdh)) {
            strLxdh = strLxdh.trim();
            userInfoValutStr[lxdh] = strLxdh;
        }

        String strSjh = ctrlStruct.getCtrlContent(3021);
        if (strSjh != null && !"".equals(strSjh)) {
            strSjh = strSjh.trim();
            userInfoValutStr[sjh] = strSjh;
        }

        String strEmail = ctrlStruct.getCtrlContent(36855);
        if (strEmail != null && !"".equals(strEmail)) {
            strEmail = strEmail.trim();
            userInfoValutStr[email] = strEmail;
        }
        String strYjlxrxm = ctrlStruct.getCtrlContent(36856);
        if (strYjlxrxm != null && !"".equals(strYjlxrxm)) {
            strYjlxrxm = strYjlxrxm.trim();
            userInfoValutStr[yjlxr] = strYjlxrxm;
        }
        String strYjlxnsdh = ctrlStruct.getCtrlContent(36857);
        if (strYjlxnsdh != null && !"".equals(strYjlxnsdh)) {
            strYjlxnsdh = strYjlxnsdh.trim();
            userInfoValutStr[lxrsdh] = strYjlxnsdh;
        }

        // Refreshes the rows, which read their text from the value array in getView.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Neither constructor builds the page; the views do not exist until the layout is inflated and
     * init() runs.
     */
    public MicroLoanPermissionOpenXXQR(Context context) {
        super(context);
    }

    public MicroLoanPermissionOpenXXQR(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up the child views, loads the row resources, builds the adapter and reads the per-page
     * settings. The three arrays must have matching lengths because row n takes element n of each,
     * and the value array is sized from the titles.
     */
    private void init() {
        // Created here, so the Handler is tied to the looper of the thread that runs init(), and
        // messages posted from other threads are handled there.
        mHandler = new CustomHandler();

        permissionOpenTop = (MicroLoanPermissionOpenTopC) findViewById(R.id.microloan_open_permisssion_top);
        permissionOpenTop.setStep(0);

        userInfoLv = (ListView) findViewById(R.id.microloan_open_permisssion_lv);
        nextStepBtn = (Button) findViewById(R.id.next_step);
        nextStepBtn.setOnClickListener(this);

        infoStrs =
                getContext().getApplicationContext().getResources()
                        .getStringArray(R.array.micro_loan_user_info_item_str);
        hintStrs =
                getContext().getApplicationContext().getResources()
                        .getStringArray(R.array.micro_loan_user_info_item_hint_str);
        infoId =
                getContext().getApplicationContext().getResources().getIntArray(R.array.micro_loan_user_info_item_id);
        userInfoValutStr = new String[infoStrs.length];

        // One InfoItem per title, carrying its style from infoId and its hint.
        InfoItem[] items = new InfoItem[infoStrs.length];
        for (int index = 0; index < infoStrs.length; index++) {
            items[index] = new InfoItem(infoStrs[index], infoId[index], hintStrs[index]);
        }
        mAdapter = new MyAdapter(getContext());
        mAdapter.setItems(items);
        userInfoLv.setAdapter(mAdapter);

        // All four page settings come from integer or string resources, so their behaviour can
        // vary by build without code changes.
        phonePosition =
                getResources().getInteger(R.integer.micro_loan_qxkt_xxqr_phone_position);
        getCodeText =
                getResources().getString(R.string.micro_loan_qxkt_xxqr_get_code);
        gravityType =
                getResources().getInteger(R.integer.micro_loan_qxkt_xxqr_gravity);
        int formItemTipInt =
                getResources().getInteger(R.integer.micro_loan_qxkt_xxqr_tip_from_item);
        // Any nonzero resource value turns on item mode; it affects both checkAllInfo and the
        // next-step action.
        if (formItemTipInt == 0) {
            isTipFromItem = false;
        } else {
            isTipFromItem = true;
        }
    }

    /**
     * Set only in init(); true means rows are checked by style and next step jumps straight to the
     * next frame without sending data.
     */
    public boolean isTipFromItem;

    /**
     * Holds one row's title, hint and display style; the static getters just read these fields.
     */
    public static class InfoItem {
        public String label;

        public String hint;

        public int infoId;

        public InfoItem(String label, int id, String hint) {
            this.label = label;
            this.infoId = id;
            this.hint = hint;
        }

        public static String getLabel(InfoItem item) {
            return item.label;
        }

        public static int getInfoId(InfoItem item) {
            return item.infoId;
        }

        public static String getHint(InfoItem item) {
            return item.hint;
        }
    }

    /**
     * Runs UI work that receive() and CountdownTask send as Messages from outside the UI flow.
     */
    public class CustomHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAGE_JUMP: {
                    // Goes to frame 3440; the text of the server message is not used for a jump.
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3440));
                    break;

                }
                case SHOW_MSG_DIALOG: {
                    if (msg.obj != null) {
                        showAlter(msg.obj.toString());
                    }
                    break;
                }
                case UPDATE_CTRL_DATA: {
                    Object obj = msg.obj;
                    if (obj instanceof StuffCtrlStruct) {
                        handleCtrlData((StuffCtrlStruct) obj);
                    }
                    break;
                }
                // Redraws the code button. waitTime 60 means idle, so the label is restored;
                // otherwise it shows the seconds left, e.g. 45 shows as "45S".
                case UPDATE_CODE_TEXT:
                    Button button = (Button) msg.obj;
                    if (waitTime == 60) {
                        button.setText("获取验证码");
                    } else {
                        button.setText(waitTime + "S");
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void request() {
        // Asks for the prefilled user data; the reply comes back through receive() with this
        // page's registry id.
        MiddlewareProxy.request(2601, 21534, getInstanceId(), null);

    }

    /**
     * Turns each server reply into a Handler message so that views are only touched on the
     * Handler's thread. Text replies become alert dialogs and control replies refill the rows;
     * other types are ignored.
     */
    @Override
    public void receive(StuffBaseStruct data) {
        if (data instanceof StuffTextStruct) {// 文本信息
            Message msg = Message.obtain();
            msg.what = SHOW_MSG_DIALOG;
            StuffTextStruct textData = (StuffTextStruct) data;
            msg.obj = textData.getContent();
            // A text reply with id 3004 is treated as a page jump rather than shown as an alert.
            if (textData.getId() == 3004) {// 查看是否是跳转指令
                msg.what = PAGE_JUMP;
            }
            mHandler.sendMessage(msg);
        } else if (data instanceof StuffCtrlStruct) { // 控件类型
            StuffCtrlStruct ctrlStuff = (StuffCtrlStruct) data;
            Message msg = Message.obtain();
            msg.what = UPDATE_CTRL_DATA;
            msg.obj = ctrlStuff;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Handles the next-step button only; other views that route clicks here fall to default and do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step:// 下一步按钮
                // checkAllInfo shows its own alert when it fails, so nothing more happens here in
                // that case.
                if (checkAllInfo()) {
                    if (isTipFromItem) {
                        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3440));
                    } else {
                        // The argument order must match the ctrl ids in REQUEST_STR_1: contact
                        // phone, mobile, email, emergency contact name, emergency contact phone. A
                        // null optional field is sent as an empty value.
                        String sendStr = String.format(
                                REQUEST_STR_1, StringUtils5.emptyIfNull(userInfoValutStr[lxdh]), userInfoValutStr[sjh],
                                StringUtils5.emptyIfNull(userInfoValutStr[email]), userInfoValutStr[yjlxr], userInfoValutStr[lxrsdh]);
                        // Submits the form; the server answer comes back through receive(), where
                        // a 3004 text reply moves on to the next frame.
                        MiddlewareProxy.request(
                                2601, 21535, getInstanceId(),
                                sendStr.toString());
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    public int OnNotifyProcess(String page) {
        return 0;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // Title bar shows the fixed text 权限开通.
        titleStruct.setTitleView(TitleBarViewBuilder.createTitleView(getContext(), "权限开通"));
        return titleStruct;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    /**
     * Theme colors are re-read each time the page comes to the foreground, so a theme change made
     * while it was hidden is applied here.
     */
    @Override
    public void onForeground() {
        initTheme();
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    /**
     * Paints the page and its fixed views in theme colors and stores the text colors that getView
     * uses for rows drawn later. It relies on the views found in init(), so it must run after it.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        permissionOpenTop.initTheme();
        int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg_light);
        int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        textDartColor =
                ThemeManager.getColor(getContext(), R.color.text_dark_color);
        textLightColor =
                ThemeManager.getColor(getContext(), R.color.text_light_color);
        textBlueColor =
                ThemeManager.getColor(getContext(), R.color.new_blue);

        findViewById(R.id.microloan_open_permisssion_propmt).setBackgroundColor(bgColor);
        TextView tipView = (TextView) findViewById(R.id.tvTip);
        tipView.setTextColor(textDartColor);
        userInfoLv.setDivider(new ColorDrawable(lineColor));
        // One-pixel divider in the theme line color, set after the drawable because the drawable
        // alone controls color, not height.
        userInfoLv.setDividerHeight(1);
        nextStepBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_btn_sale_bg));
        findViewById(R.id.separator).setBackgroundColor(lineColor);
        findViewById(R.id.separator1).setBackgroundColor(lineColor);
        findViewById(R.id.separator2).setBackgroundColor(lineColor);
        findViewById(R.id.separator3).setBackgroundColor(lineColor);

    }

    /**
     * Inflation is complete at this point, so findViewById in init() can find the page's children.
     */
    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        init();

    }

    /**
     * Frees the registry slot and stops any running countdown so its timer thread does not keep
     * posting to this page.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 用户信息ListView适配器
     *
     */
    public class MyAdapter extends BaseAdapter {
        // 使用一个ArrayList保存内容

        public ArrayList<InfoItem> modeList = new ArrayList<InfoItem>();

        /**
         * Context used to inflate each row layout.
         */
        public Context mContext;

        public MyAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return modeList.size();
        }

        @Override
        public Object getItem(int position) {
            return modeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a fresh row view on every call, ignoring convertView, so each row gets exactly
         * one TextWatcher and one click listener. The row style picks which of the value text,
         * input box and code button show; styles 2 and 3 add a red (*) to the title.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            InfoItem infoItem = modeList.get(position);
            StringBuffer labelStr = new StringBuffer(InfoItem.getLabel(infoItem));
            convertView =
                    LayoutInflater.from(mContext).inflate(R.layout.page_weituo_microloan_permission_open_item, parent,
                            false);
            TextView labelTv = (TextView) convertView.findViewById(R.id.microlaon_verifiction_item_tv);// 标题
            TextView valueTv = (TextView) convertView.findViewById(R.id.microlaon_verifiction_item_tv1);// 值
            EditText valueEt = (EditText) convertView.findViewById(R.id.microlaon_verifiction_item_et);// 输入编辑框
            final Button codeBt = (Button) convertView.findViewById(R.id.get_code_btn);

            LinearLayout expandLlFr = (LinearLayout) convertView.findViewById(R.id.expand_ll);// 扩展LinearLayout
            // Guards the style and title setup for positions outside the title array; colors and
            // values are still applied below.
            if (position < infoStrs.length) {
                if (InfoItem.getInfoId(infoItem) == USER_INFO_SHOW_STYLE) {
                    valueTv.setVisibility(View.VISIBLE);
                    expandLlFr.setVisibility(View.GONE);
                } else if (InfoItem.getInfoId(infoItem) == USER_INFO_SHOW_STYLE1) {
                    valueTv.setVisibility(View.GONE);
                    expandLlFr.setVisibility(View.VISIBLE);
                    valueEt.setVisibility(View.VISIBLE);
                    codeBt.setVisibility(View.GONE);
                    valueEt.setHint(InfoItem.getHint(infoItem));

                } else if (InfoItem.getInfoId(infoItem) == USER_INFO_SHOW_STYLE2) {
                    valueTv.setVisibility(View.GONE);
                    expandLlFr.setVisibility(View.VISIBLE);
                    valueEt.setVisibility(View.VISIBLE);
                    codeBt.setVisibility(View.GONE);
                    valueEt.setHint(InfoItem.getHint(infoItem));
                    labelStr.append("<font color='#FF0000'>(*)</font>");
                } else if (InfoItem.getInfoId(infoItem) == USER_INFO_SHOW_STYLE3) {
                    valueTv.setVisibility(View.GONE);
                    expandLlFr.setVisibility(View.VISIBLE);
                    valueEt.setVisibility(View.VISIBLE);
                    codeBt.setVisibility(View.VISIBLE);
                    valueEt.setHint(InfoItem.getHint(infoItem));
                    labelStr.append("<font color='#FF0000'>(*)</font>");
                }
                // With gravityType 1 the layout's own gravity is kept.
                if (gravityType != 1) {
                    valueEt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                labelTv.setText(Html.fromHtml(labelStr.toString()));
            }

            convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            labelTv.setTextColor(textDartColor);
            valueTv.setTextColor(textDartColor);
            valueEt.setTextColor(textDartColor);
            valueEt.setHintTextColor(textLightColor);
            codeBt.setTextColor(textBlueColor);
            codeBt.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.multi_accountbtn_bg));
            // Both the read-only text and the input box show the same stored value; only one is
            // visible, depending on style.
            valueTv.setText(userInfoValutStr[position]);
            valueEt.setText(userInfoValutStr[position]);
            // Writes each edit straight back into the value array, so the stored value survives
            // the row being rebuilt and is what checkAllInfo and the submit read.
            valueEt.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,
                        int paramInt3) {

                }

                @Override
                public void afterTextChanged(Editable paramEditable) {
                    userInfoValutStr[position] = paramEditable.toString();
                }
            });
            // The tag lets the click handler find which row the button belongs to.
            codeBt.setTag(position);
            codeBt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int tag = (Integer) v.getTag();
                    // 当前控件为验证码按钮，且不在倒计时中
                    if (tag == phonePosition && waitTime == 60) {
                        // Only an 11-character value passes here; the content itself is not
                        // checked before the code request.
                        String strPhone = userInfoValutStr[phonePosition];
                        if (strPhone == null || strPhone.length() != 11) {
                            DialogHelper.showMessage(getContext(), getResources().getString(R.string.micro_loan_qxkt_xxqr_phone_tip));
                        } else {
                            // Requests the verification code; the reply comes back through
                            // receive().
                            MiddlewareProxy.request(2601, 21547,
                                    getInstanceId(),
                                    null,
                                    true, false);
                            // Stops any earlier timer so two countdowns never change waitTime
                            // together.
                            if (timer != null) {
                                timer.cancel();
                            }
                            // The new Timer is stored in the field before the task is built,
                            // because CountdownTask takes its ownTimer from that field when it is
                            // created.
                            timer = new Timer("timer_xxqr");
                            CountdownTask countdown = new CountdownTask((Button) v);
                            // First run has no delay, then one run per second: waitTime goes 60 to
                            // 59 at once, and the button shows 59S.
                            timer.schedule(countdown, 0, 1000);
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Replaces the whole list with a copy of the array and redraws; a null array leaves the
         * current list unchanged.
         */
        public void setItems(InfoItem[] mItems) {
            if (mItems != null) {
                ArrayList<InfoItem> list = new ArrayList<InfoItem>();
                for (int i = 0; i < mItems.length; i++) {
                    list.add(mItems[i]);
                }
                modeList = list;
                notifyDataSetChanged();
            }
        }

        /**
         * 计时任务
         */
        public class CountdownTask extends TimerTask {

            /**
             * Button whose label each tick updates.
             */
            public Button button;

            /**
             * Captured at construction so each task cancels the timer that runs it, even after the
             * field points to a newer timer.
             */
            private final Timer ownTimer = timer;

            public CountdownTask(Button button) {
                this.button = button;
            }

            /**
             * Runs on the timer's thread; waitTime is volatile so the UI thread sees each change.
             * From 60 it takes 60 runs to reach 0, which resets it to 60 and stops the timer, and
             * that last message restores the button label.
             */
            @Override
            public void run() {
                Message msg;
                // With no button the countdown is reset to idle and nothing is posted.
                if (button == null) {
                    waitTime = 60;
                    return;
                }
                waitTime--;
                if (waitTime < 1) {
                    waitTime = 60;
                    ownTimer.cancel();
                }
                msg = Message.obtain();
                msg.obj = button;
                msg.what = UPDATE_CODE_TEXT;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 弹框提示方法
     */
    public void showAlter(String alterStr) {
        // Builds a one-button dialog titled 提示; its ok_btn only closes the dialog.
        final Dialog tips =
                DialogFactory.createOneButtonDialog(getContext(), "提示", alterStr, "确定");
        tips.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tips != null) {
                    tips.dismiss();
                }

            }
        });
        tips.show();
    }

    /**
     * Runtime parameters are ignored; the page gets its data through request() and receive().
     */
    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        // Returns false for every menu item, so none is handled here.
        return false;
    }

    /**
     * Returns false, reporting that the bottom bar should be hidden on this page.
     */
    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

}
