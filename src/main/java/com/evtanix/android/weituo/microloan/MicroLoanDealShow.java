/*
 * Shows agreement documents one page at a time, and the user must tick each one before a
 * micro-loan signing request goes out; it can also let the user pick a broker before finishing.
 * The step number in currentPageDeal drives everything. request() and the buttons ask the
 * middleware for a document by number, and receive() routes each reply. Documents arrive as Base64
 * GB2312 text and are decoded and cached per step, and every view update goes through
 * RishAndSignHandler. After the third document a four-field request is sent; its reply with id
 * 3055 either opens the broker picker or jumps to frame 3443. The back action walks the steps in
 * reverse and restores cached text.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PreferenceHelper;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 小额贷签约，逐页显示风险说明书及签约协议
 */
public class MicroLoanDealShow extends LinearLayout implements DataReceiver, Component, View.OnClickListener,
        TitleBar.OnBackActionListener, HexinSpinnerExpandView.SpinnerItemListener {

    /**
     * Progress header; init marks it at step 3.
     */
    public MicroLoanPermissionOpenTopC permissionOpenTop;

    /**
     * Message codes dispatched by RishAndSignHandler; SHOW_JJR further down is the fourth code.
     */
    public static final int UPDATE_BOOK_CONTENT = 1;

    public static final int SHOW_RET_DIALOG = 2;

    public static final int SHOW_DIALOG = 3;

    /**
     * Page id used with request code 2601 for each document request and for the step-three
     * submission.
     */
    public static final int PAGE_ID = 21521;

    /**
     * Values of currentPageDeal. Steps 1 to 3 are documents, DEAL_4 is entered once the four-field
     * request is sent, and DEAL_5 once the broker account is sent.
     */
    public static final int DEAL_1 = 1;

    public static final int DEAL_2 = 2;

    public static final int DEAL_3 = 3;

    public static final int DEAL_4 = 4;

    public static final int DEAL_5 = 5;

    /**
     * Document numbers formatted into REQUEST_STR_1; DEAL_4_FLAG goes into the second slot of
     * REQUEST_STR_2.
     */
    public static final String DEAL_1_FLAG = "1";

    public static final String DEAL_2_FLAG = "2";

    public static final String DEAL_3_FLAG = "3";

    public static final String DEAL_4_FLAG = "4";

    /**
     * One control whose value is the document number, with lines joined by CRLF; formatting with
     * "2" gives a last line of ctrlvalue_0=2.
     */
    public static final String REQUEST_STR_1 = "ctrlcount=1\r\n" + "ctrlid_0=36732\r\n" + "ctrlvalue_0=%s";

    /**
     * Four control pairs, filled in order by onClick with an empty string, DEAL_4_FLAG and two
     * values read from preferences.
     */
    public static final String REQUEST_STR_2 =
            "ctrlcount=4\r\n" + "ctrlid_0=36676\r\n" + "ctrlvalue_0=%s" + "\r\n" + "ctrlid_1=36732\r\n"
                    + "ctrlvalue_1=%s" + "\r\n" + "ctrlid_2=36753\r\n" + "ctrlvalue_2=%s" + "\r\n"
                    + "ctrlid_3=36754\r\n" + "ctrlvalue_3=%s";

    public static final int SHOW_JJR = 4;

    public ScrollView bookScro;

    public TextView bookTv;

    public Button nextStepBtn;

    public Button nextDealBtn;

    public CheckBox checkBox;

    public RishAndSignHandler handler;

    /**
     * Starts at DEAL_1 and is moved between 1 and 5 only by onClick and onBackAction.
     */
    public int currentPageDeal = DEAL_1;

    /**
     * Decoded text for steps 1 to 3, kept so onBackAction can redisplay a page without a new
     * request; text arriving at steps 4 and 5 is shown but not cached.
     */
    public String dealContent_1;

    public String dealContent_2;

    public String dealContent_3;

    /**
     * Set when a decoded document is empty; it then blocks the next-step button with its own
     * dialog.
     */
    public boolean noContentFlag = false;

    // 经纪人相关
    public static final int JJR_PAGE_ID = 21540;

    public static final int JJR_SEND_PAGE_ID = 21541;

    /**
     * Carries the chosen broker account and is sent with JJR_SEND_PAGE_ID.
     */
    public static final String REQUEST_STR_3 = "ctrlcount=1\r\n" + "ctrlid_0=3758\r\n" + "ctrlvalue_0=%s";

    /**
     * Column ids read from the broker table in showJJr.
     */
    public static final int JJR_ACCOUNT_ID = 2003;

    public static final int JJR_NAME_ID = 2004;

    public LinearLayout llJjrLay;

    public LinearLayout llNoticeLay;

    public TextView tvJjr;

    public ImageView imageArrow;

    /**
     * Label of the placeholder entry at index 0 of jjrNameList.
     */
    public String defaultJrr;

    public String defaultText;

    public HexinSpinnerExpandView hexinSpinnerExpandView;

    public PopupWindow popupWindow;

    /**
     * Parallel lists built by showJJr: index 0 is the placeholder with an empty account, and table
     * rows follow in order.
     */
    public ArrayList<String> jjrAccountList;

    public ArrayList<String> jjrNameList;

    /**
     * -1 means nothing chosen and 0 means the placeholder; only values above 0 let step 4 proceed.
     */
    public int jjrIndex;

    /**
     * True only when the config value equals 10000.
     */
    public boolean isNeedAddJjr;

    public RelativeLayout rlJjrLay;

    public MicroLoanDealShow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MicroLoanDealShow(Context context) {
        super(context);
    }

    /**
     * Must run before any other method touches the views or the handler, and onPageFinishInflate
     * calls it. The handler created here binds to the current thread's Looper, so replies posted
     * from receive are applied on that thread.
     */
    public void init() {
        permissionOpenTop = (MicroLoanPermissionOpenTopC) findViewById(R.id.microloan_open_permisssion_top);
        permissionOpenTop.setStep(3);

        nextStepBtn = (Button) findViewById(R.id.next_step_btn);
        nextStepBtn.setOnClickListener(this);

        nextDealBtn = (Button) findViewById(R.id.next_deal_btn);
        nextDealBtn.setOnClickListener(this);

        checkBox = (CheckBox) findViewById(R.id.checkBox);
        bookTv = (TextView) findViewById(R.id.risk_and_sign_wv);
        bookScro = (ScrollView) findViewById(R.id.risk_and_sign_scroll);
        handler = new RishAndSignHandler();
        // 获取是否需要添加经纪人
        int addJjr =
                MiddlewareProxy.getFunctionManager().getConfigValue("microloan_deal_show_add_jjy", 0);
        // 是否显示经纪人字段只看addJjr配置
        if (addJjr == 10000) {
            isNeedAddJjr = true;
        } else {
            isNeedAddJjr = false;
        }
        defaultJrr = getResources().getString(R.string.micro_loan_jjr);
        defaultText = getResources().getString(R.string.micro_loan_jjr_text);
        llJjrLay = (LinearLayout) findViewById(R.id.jjr_lay);
        llNoticeLay = (LinearLayout) findViewById(R.id.noice_layout);
        rlJjrLay = (RelativeLayout) findViewById(R.id.sp_layout);
        imageArrow = (ImageView) findViewById(R.id.arrow_image);
        rlJjrLay.setOnClickListener(this);
        tvJjr = (TextView) findViewById(R.id.sp_text);
        jjrIndex = -1;
    }

    /**
     * Carries replies from receive to the view thread; every screen change after a reply happens
     * here.
     */
    public class RishAndSignHandler extends Handler {
        private RishAndSignHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_BOOK_CONTENT:
                    if (msg != null) {
                        bookTv.setText((String) msg.obj);
                    }
                    break;
                // 点击下一步 请求接口，跳转到开通交易界面
                case SHOW_RET_DIALOG:
                    // A 3055 reply opens the broker picker only at DEAL_4. At DEAL_5, after the
                    // broker account was sent, the same reply takes the else branch.
                    if (isNeedAddJjr && currentPageDeal == DEAL_4) {
                        // 请求经纪人信息
                        llJjrLay.setVisibility(View.VISIBLE);
                        bookTv.setVisibility(View.GONE);
                        llNoticeLay.setVisibility(View.GONE);
                        // Request with an empty body; the table reply comes back through receive
                        // as SHOW_JJR.
                        MiddlewareProxy.request(2601, JJR_PAGE_ID, getInstanceId(), "");
                    } else {
                        // Reached when no broker is needed, or when the broker submission at
                        // DEAL_5 has been answered.
                        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3443));
                    }
                    break;
                case SHOW_DIALOG:
                    showMsgDialog((String) msg.obj);
                    break;
                case SHOW_JJR:
                    // Only builds the lists; the popup opened from sp_layout shows them.
                    showJJr((StuffTableStruct) msg.obj);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        init();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void request() {
        // Asks for document 1. handleResponse stores the reply under DEAL_1 only while
        // currentPageDeal is still DEAL_1.
        String requestStr = String.format(REQUEST_STR_1, DEAL_1_FLAG);
        MiddlewareProxy.request(2601, PAGE_ID, getInstanceId(), requestStr);

    }

    /**
     * Registers this instance again on each call and returns the id. On a full queue it returns
     * -1, and callers send that in the request.
     */
    private int getInstanceId() {
        int instance = -1;
        try {
            instance = InstanceRegistry.register(this);

        } catch (QueueFullException e) {
            e.printStackTrace();
        }

        return instance;
    }

    @Override
    public void onForeground() {
        // Title-bar back presses reach onBackAction only while the page is in the foreground;
        // onBackground removes the listener.
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().setOnBackActionListener(this);
        }
    }

    @Override
    public void onRemove() {
        // Unregisters, then drops pending messages so no queued reply updates views after removal.
        InstanceRegistry.unregister(this);
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        dealContent_1 = null;
        dealContent_2 = null;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int typeId) {
        // Position counts the placeholder as 0, so choosing it leaves jjrIndex at 0, which step 4
        // rejects.
        popupWindow.dismiss();
        jjrIndex = position;
        tvJjr.setText(jjrNameList.get(jjrIndex));
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().removeOnBackActionListener();
        }

    }

    @Override
    public void unlock() {

    }

    @Override
    public boolean onBackAction() {
        // Returning false on the first page leaves the back press to the caller; every other step
        // consumes it.
        if (currentPageDeal == DEAL_1) {
            return false;
        } else {
            currentPageDeal--;
            // Skips DEAL_4: from DEAL_5 the index drops 5→4→3, and from DEAL_4 it drops to 3, so
            // both broker stages return to the third document.
            if (currentPageDeal == DEAL_4) {
                currentPageDeal--;
            }
            // Each page shown again starts scrolled to the top and unticked.
            bookScro.scrollTo(0, 0);
            checkBox.setChecked(false);
            if (currentPageDeal == DEAL_1) {
                if (dealContent_1 != null) {
                    bookTv.setText(dealContent_1);
                }
            } else if (currentPageDeal == DEAL_2) {
                if (dealContent_2 != null) {
                    bookTv.setText(dealContent_2);
                }
            } else if (currentPageDeal == DEAL_3) {
                // This checks and shows dealContent_3; DEAL_3 also resets the broker
                // choice and shows the agreement view again.
                if (dealContent_3 != null) {
                    tvJjr.setText("");
                    jjrIndex = -1;
                    bookTv.setText(dealContent_3);
                    llJjrLay.setVisibility(View.GONE);
                    bookTv.setVisibility(View.VISIBLE);
                    llNoticeLay.setVisibility(View.VISIBLE);
                }
            }
            return true;
        }
    }

    /**
     * Decodes Base64 with flag 0 and reads the bytes as GB2312. The result is stored under
     * whichever step is current when the reply arrives, then posted to the handler for display.
     */
    public void handleResponse(StuffTextStruct text) {
        if (null == text) {
            return;
        }
        String textContent = text.getContent();
        byte[] decode = Base64Weituo.decode(textContent, 0);
        String dealContent = "";
        try {
            dealContent = new String(decode, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // The error text is not empty, so a decoding failure does not set noContentFlag.
            dealContent = "文本内容解析错误";
        }
        if ("".equals(dealContent)) {
            noContentFlag = true;
        }
        if (currentPageDeal == DEAL_1) {
            dealContent_1 = dealContent;
        }
        if (currentPageDeal == DEAL_2) {
            dealContent_2 = dealContent;
        }
        if (currentPageDeal == DEAL_3) {
            dealContent_3 = dealContent;
        }
        Message msg = Message.obtain();
        msg.obj = dealContent;
        msg.what = UPDATE_BOOK_CONTENT;
        handler.sendMessage(msg);
    }

    /**
     * Each row gives an account and a label of name plus account; name A with account 1001 becomes
     * A1001. If either column is null, only the placeholder remains. The loop expects both arrays
     * to hold at least row entries.
     */
    private void showJJr(StuffTableStruct struct) {
        jjrAccountList = new ArrayList<String>();
        jjrNameList = new ArrayList<String>();
        jjrAccountList.add("");
        jjrNameList.add(defaultJrr);
        int row = struct.getRow();
        String[] account = struct.getData(JJR_ACCOUNT_ID);
        String[] name = struct.getData(JJR_NAME_ID);
        if (account != null && name != null) {
            for (int i = 0; i < row; i++) {
                jjrAccountList.add(account[i]);
                jjrNameList.add(name[i] + account[i]);
            }
        }
    }

    /**
     * One-button prompt whose button only dismisses it.
     */
    public void showMsgDialog(String content) {
        HexinDialog dialog = DialogFactory.createOneButtonDialog(getContext(), "提示", content, "确定");
        final Dialog dialog1 = dialog;
        View okBtn = dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog1 != null) {
                    dialog1.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Behaves the same as showMsgDialog.
     */
    public void showRetMsgDialog(String content) {
        HexinDialog dialog = DialogFactory.createOneButtonDialog(getContext(), "提示", content, "确定");
        final Dialog dialog1 = dialog;
        View okBtn = dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog1 != null) {
                    dialog1.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void receive(StuffBaseStruct data) {
        if (data instanceof StuffTextStruct) {
            StuffTextStruct text = (StuffTextStruct) data;
            if (text.getId() == 3055) {
                Message msg = Message.obtain();
                msg.what = SHOW_RET_DIALOG;
                msg.obj = text.getContent();
                handler.sendMessage(msg);
            } else if (text.getId() == 3056) {
                Message msg = Message.obtain();
                msg.what = SHOW_DIALOG;
                msg.obj = text.getContent();
                handler.sendMessage(msg);
            } else {
                handleResponse(text);
            }
        } else if (data instanceof StuffTableStruct) {
            // 显示经纪人
            Message msg = Message.obtain();
            msg.what = SHOW_JJR;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.next_step_btn == v.getId()) {
            // All three conditions must hold, and failures are reported below.
            if (checkBox.isChecked() && isBookHasContent() && !noContentFlag) {
                if (currentPageDeal == DEAL_1) {
                    // Each document step clears the tick and scroll before asking for the next
                    // number.
                    currentPageDeal = DEAL_2;
                    checkBox.setChecked(false);
                    bookScro.scrollTo(0, 0);
                    String requestStr = String.format(REQUEST_STR_1, DEAL_2_FLAG);
                    MiddlewareProxy.request(2601, PAGE_ID, getInstanceId(), requestStr);
                } else if (currentPageDeal == DEAL_2) {
                    currentPageDeal = DEAL_3;
                    checkBox.setChecked(false);
                    bookScro.scrollTo(0, 0);
                    String requestStr = String.format(REQUEST_STR_1, DEAL_3_FLAG);
                    MiddlewareProxy.request(2601, PAGE_ID, getInstanceId(), requestStr);
                } else if (currentPageDeal == DEAL_3) {
                    // The tick is not cleared here, so the same gate still passes at step 4 unless
                    // the user unticks it. The 3055 reply to this request drives the next screen.
                    currentPageDeal = DEAL_4;
                    String shGDzh = PreferenceHelper.readString(getContext(),"_sp_sh_gdzh", "_key_sh_gdzh");

                    String szGDzh = PreferenceHelper.readString(getContext(),"_sp_sz_gdzh", "_key_sz_gdzh");

                    // With stored values X and Y, the four controls carry "", "4", X and Y.
                    String requestStr = String.format(REQUEST_STR_2, "", DEAL_4_FLAG, shGDzh, szGDzh);
                    MiddlewareProxy.request(2601, PAGE_ID, getInstanceId(), requestStr);
                } else if (currentPageDeal == DEAL_4) {
                    // Index 0, the placeholder, is refused here just like no choice at all.
                    if (jjrIndex <= 0) {
                        showRetMsgDialog(getResources().getString(R.string.micro_loan_jjr_tip_text));
                        return;
                    }

                    // 请求接口，然后跳转到交易界面
                    currentPageDeal = DEAL_5;
                    String requestStr = String.format(REQUEST_STR_3, jjrAccountList.get(jjrIndex));
                    MiddlewareProxy.request(2601, JJR_SEND_PAGE_ID, getInstanceId(), requestStr);
                }
            } else if (noContentFlag) {
                showRetMsgDialog("当前协议空，无法继续一下步");
            } else {
                showMsgDialog("请确认打勾后" + ",进行下一步");
            }
        } else if (R.id.next_deal_btn == v.getId()) {
            // Moves on without the tick gate and without clearing the box.
            if (currentPageDeal == DEAL_1) {
                currentPageDeal = DEAL_2;
                bookScro.scrollTo(0, 0);
                String requestStr = String.format(REQUEST_STR_1, DEAL_2_FLAG);
                MiddlewareProxy.request(2601, PAGE_ID, getInstanceId(), requestStr);
            } else if (currentPageDeal == DEAL_2) {
                currentPageDeal = DEAL_3;
                // The new label is not restored when onBackAction returns to an earlier step.
                nextDealBtn.setText("确定");
                bookScro.scrollTo(0, 0);
                String requestStr = String.format(REQUEST_STR_1, DEAL_3_FLAG);
                MiddlewareProxy.request(2601, PAGE_ID, getInstanceId(), requestStr);
            } else {
                // Any step past DEAL_2 sends a back action with DEAL_1 as its argument.
                MiddlewareProxy.executorAction(new EQBackAction(DEAL_1));
            }
        } else if (R.id.sp_layout == v.getId()) {
            showJjrPopWindow();
        }

    }

    /**
     * Does nothing until showJJr has built the lists, so tapping before the broker reply has no
     * effect.
     */
    private void showJjrPopWindow() {
        if (jjrAccountList == null) {
            return;
        }
        imageArrow.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_arrow_up));
        hexinSpinnerExpandView =
                (HexinSpinnerExpandView)
                        LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_login_yyb_list, null);
        hexinSpinnerExpandView.setAdapter(getContext(), jjrNameList.toArray(new String[] {}), 0, this);

        popupWindow = new PopupWindow(rlJjrLay);

        float marginLeft =
                getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float marginTop =
                getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);

        // The popup is widened by marginLeft on each side; a 600-pixel row with a 10-pixel margin
        // gives 620.
        int popWindowWidth = rlJjrLay.getWidth() + (int) (2 * marginLeft);
        popupWindow.setWidth(popWindowWidth);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(hexinSpinnerExpandView);

        // Shifting left by marginLeft makes the extra width hang over both edges equally, and it
        // is raised by marginTop.
        popupWindow.showAsDropDown(rlJjrLay, -(int) marginLeft, -(int) marginTop);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 收起时恢复箭头图标
            @Override
            public void onDismiss() {
                imageArrow.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.jiaoyi_login_arrow_down));
                // The spinner view is rebuilt on every open, so it is cleared and released when
                // the popup closes.
                hexinSpinnerExpandView.clearData();
                hexinSpinnerExpandView = null;
            }
        });
    }

    /**
     * Returns true unless the shown text equals the empty String; onClick uses it as part of the
     * next-step gate.
     */
    public boolean isBookHasContent() {
        CharSequence str = bookTv.getText();
        return !"".equals(str);
    }

}
