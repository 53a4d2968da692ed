/*
 * A form that looks up a six-digit code typed into the code field, fills the name, amount, fee
 * options and a two-column table from the middleware's control replies, and submits an amount with
 * a chosen fee mode. All requests go to frame SHENGOU_FRAME_ID: page SHENGOU_PAGE_ID for lookups
 * and submission, and page SHENGOU_CONFIRM_ID for confirming. Replies arrive through receive(),
 * which passes control and table structs to MyHandler so they are applied on the thread that ran
 * init(). A reply carrying a second-confirm text opens a web or yes/no dialog, and its confirm
 * button sends reqtype=262144. Shared state such as enlager, runTimeCode, strShouFei and mFXToast
 * decides when a lookup fires and what the fee popup and web dialog show. onFinishInflate must run
 * init() before initTheme(), and init() ends by queuing CLEAR_DATA, which resets the form and
 * sends the first reqctrl=2028 request.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.BaseWebView;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.component.RiskLevelNetWork;
import com.evtanix.android.weituo.fundinfo.FundInfoUtil;
import com.evtanix.android.weituo.view.TableLayoutCtrlDataView;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.QsInfoManager;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.StuffReceiver;
import unnamed.FundInfoHandler;
import unnamed.TableDataAdapter;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.WebViewUtils;

/**
 * Serves as the view, the middleware data receiver and the fund-info handler at once. Each
 * outgoing request registers this instance through getInstanceId(), and onRemove unregisters it.
 */
public class KFSJJjjsg extends LinearLayout implements AdapterView.OnItemSelectedListener, Component, DataReceiver, ComponentContainer, HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener, StuffReceiver, View.OnClickListener, FundInfoHandler {

    /**
     * Codes 3 to 8 are dispatched by MyHandler.handleMessage; the switch has no case for the
     * values 1 and 2.
     */
    public static final int SHOW_CONFIRM_DIALOG = 1;
    public static final int SHOW_ERROR_DIALOG = 2;

    public static final int UPDATE_TABLE_DATA = 3;
    public static final int UPDATE_CTRL_DATA = 4;
    public static final int UPDATE_TEXT_DATA = 5;
    public static final int HANDLER_LOGIN_FIRST = 6;
    public static final int CLEAR_DATA = 7;
    public static final int UPDATE_RESOURCE_DATA = 8;//基金信披提示
    /**
     * Page id used both for the code lookup and for the submit request built in onClick.
     */
    public static final int SHENGOU_PAGE_ID = 2024;
    /**
     * Page id used by every confirm path: the yes button of the second-confirm dialog, the web
     * dialog's OK button, showDialog's OK button and doOkButtonAction.
     */
    public static final int SHENGOU_CONFIRM_ID = 2025;
    public static final int SHENGOU_FRAME_ID = 2633;
    /**
     * Passed as msgid to showRetMsgDialog to choose the yes/no variant. receive() forwards server
     * text ids unchanged, so a text reply with id 1000 also gets this variant.
     */
    public static final int SHOWSECONDCONFIRMDIALOG = 1000;   //展示第二个确认对话框
    /**
     * Sent as "reqctrl=2028" each time CLEAR_DATA is handled.
     */
    public static final int KProtocalID_FUND = 2028;

    public Button find;
    public TextView fundName;
    public Button sengou;
    public EditText shengouMoneyAmount;
    public EditText fundCode;
    /**
     * Created in init(), which runs from onFinishInflate on the UI thread, so handleMessage runs
     * on that thread's looper.
     */
    public MyHandler handler;
    public TableLayoutCtrlDataView tableLayoutCtrlDataView;
    public HexinCommonSoftKeyboard mSoftKeyboard;
    public View sffsLayout;

    public RelativeLayout shouFeiFangShi;
    /**
     * Overwritten by every control reply with the content of control 36713. A non-empty value
     * means a confirm dialog is shown instead of refreshing the table.
     */
    public String secondConfirmMsg = null;
    /**
     * Fee options split from control 36684. This is reset to null on every control reply and
     * refilled only when the code field holds exactly six characters, so showPopWindow then shows
     * nothing.
     */
    public String[] strShouFei;

    /**
     * Arms the auto lookup. It is set when the code is shorter than six characters or when a code
     * is injected, and cleared when the lookup fires. Example: typing "00000" sets it, the sixth
     * digit sends CODEREQUEST and clears it, and deleting a digit arms it again.
     */
    public boolean enlager = false;

    /**
     * A new popup is built on each showPopWindow call, and onHexinSpinnerItemClick dismisses it.
     */
    public PopupWindow popupWindow = null;


    public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView = null;


    /**
     * Id, content and caption of the latest text reply, overwritten on every StuffTextStruct that
     * receive() gets.
     */
    public int msgid;
    public String content;
    public String title;
    /**
     * Stored by onPageFinishInflate and passed on to FundInfoUtil when disclosure info is shown.
     */
    public HXUIController mhxuiController;
    public Context mContext;

    public RiskLevelNetWork mLevelNetWork;
    /**
     * One empty entry, so that updateSpinner writes "" into the fee label when the code is
     * incomplete.
     */
    public static final String[] DEFUTL_SPINNER_STR = {""};

    /**
     * Joined in onClick as part1 + code + part2 + amount + part3 + fee text +
     * FUND_INFO_EXTRA_DATA. Example: code 000001 and amount 1000 give
     * "reqctrl=2026\nctrlcount=4\nctrlid_0=36676\nctrlvalue_0=000001\nctrlid_1=36677\nctrlvalue_1=1000\nctrlid_2=36684\nctrlvalue_2=<fee>\nctrlid_3=2200\nctrlvalue_3=1",
     * which has four controls to match ctrlcount=4.
     */
    public static final String SENGOU_BUTTON_REQUEST_1 = "reqctrl=2026\nctrlcount=4\nctrlid_0=36676\nctrlvalue_0=";
    public static final String SENGOU_BUTTON_REQUEST_2 = "\nctrlid_1=36677\nctrlvalue_1=";
    public static final String SENGOU_BUTTON_REQUEST_3 = "\nctrlid_2=36684\nctrlvalue_2=";
    public static final String FUND_INFO_EXTRA_DATA = "\nctrlid_3=2200\nctrlvalue_3=1";
    /**
     * Lookup request holding one control, with the six-character code appended by the text
     * watcher.
     */
    public static final String CODEREQUEST = "reqtype=262144\nctrlcount=1\nctrlid_0=36676\nctrlvalue_0=";

    /**
     * mContext is kept because showWebViewDialog builds its dialog from it.
     */
    public KFSJJjjsg(Context context) {
        super(context);
        this.mContext = context;
    }

    public KFSJJjjsg(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    public void onForeground() {
    }

    /**
     * init() has to run first, because initTheme() styles views that init() looks up, such as
     * shouFeiFangShi.
     */
    @Override
    public void onFinishInflate() {
        init();
        initTheme();
        super.onFinishInflate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Finds the views, wires listeners and the soft keyboard, applies the fee-mode switches,
     * installs the table adapter and finally queues CLEAR_DATA.
     */
    private void init() {
        handler = new MyHandler();
        find = (Button) findViewById(R.id.btnCx);
        find.setOnClickListener(this);
        sengou = (Button) findViewById(R.id.btn_sengou);
        sengou.setOnClickListener(this);
        fundName = (TextView) findViewById(R.id.productName);
        shengouMoneyAmount = (EditText) findViewById(R.id.rengou_jine_et);
        shengouMoneyAmount.setOnClickListener(this);
        fundCode = (EditText) findViewById(R.id.found_code_et);
        fundCode.setOnClickListener(this);

        // This watcher also runs on programmatic setText calls, such as those in CLEAR_DATA,
        // parseRuntimeParam and handleCtrlData, so injected codes trigger a lookup the same way
        // typed ones do.
        fundCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any length other than six, including a six-character code when enlager is false,
                // takes the else branch and blanks the name, the table and the fee label.
                if (fundCode.getText() != null) {
                    String code = fundCode.getText().toString();
                    if (code.length() < 6) {
                        enlager = true;
                    }
                    if (code.length() == 6 && enlager) {
                        enlager = false;
                        String contenrSend = CODEREQUEST + code;
                        // The keyboard is hidden before the lookup is sent, because the code is
                        // complete at six characters.
                        mSoftKeyboard.hideKeyboard();
                        MiddlewareProxy.request(SHENGOU_FRAME_ID, SHENGOU_PAGE_ID,
                                getInstanceId(), contenrSend);
                    } else {
                        fundName.setText("");
                        // Clears only the table cells listed in this array, not every cell.
                        int[] resultCtrlIds = getResources().getIntArray(R.array.kfsjj_sg_ctrl_data_clear_dataid);
                        tableLayoutCtrlDataView.clearData(resultCtrlIds);
                        updateSpinner(null, DEFUTL_SPINNER_STR, 0);

                    }
                }
            }

        });
        // 是否屏蔽手续费方式
        int shoufeiFlag = MiddlewareProxy.getFunctionManager().getFunctionValue("kfsjj_sgrg_sfkbj", 0);
        // The selector stays in the layout, and only the exact value 10000 for kfsjj_sgrg_sfkbj
        // makes it unclickable, so the popup can't open.
        shouFeiFangShi = (RelativeLayout) findViewById(R.id.shoufei_fangshi_sp);
        shouFeiFangShi.setOnClickListener(this);
        if (shoufeiFlag == 10000) {
            shouFeiFangShi.setClickable(false);
        }
        sffsLayout = findViewById(R.id.sffs_layout);
        //特殊功能号，隐藏手续费模块，不显示手续费方式
        if ("166".equals(QsInfoManager.getInstance().qsId)) {
            // Either this qsId check or a non-zero kfjj_sffs_hide hides the whole fee block, and
            // the fee label then keeps its empty text.
            sffsLayout.setVisibility(View.GONE);
        }
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("kfjj_sffs_hide", 0) != 0) {
            sffsLayout.setVisibility(View.GONE);
        }
        // Has to run before any text change reaches the watcher, since the watcher calls
        // mSoftKeyboard.hideKeyboard().
        initSoftKeyBoard();
        tableLayoutCtrlDataView = (TableLayoutCtrlDataView) findViewById(R.id.dynamic_table_layout);
        // The table takes its cell ids, its moved ids and its titles from resource arrays and lays
        // them out in two columns.
        tableLayoutCtrlDataView.setAdapter(new TableDataAdapter() {
            @Override
            public int[] getDataIds() {
                return getResources().getIntArray(R.array.kfsjj_sg_ctrl_data_item_dataid);
            }

            @Override
            public int[] getMovedDataIds() {
                return getResources().getIntArray(R.array.kfsjj_sg_ctrl_data_moved_dataid);
            }

            @Override
            public String[] getTitles() {
                return getResources().getStringArray(R.array.kfsjj_sg_ctrl_data_item_name);
            }

            @Override
            public int getTableColumn() {
                return 2;
            }
        });

        // Goes through the queue, so it is handled only after init() and initTheme() have finished
        // and the adapter is in place.
        handler.sendEmptyMessage(CLEAR_DATA);
    }

    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // The code field and the amount field are registered with modes 0 and 2.
        HexinCommonSoftKeyboard.EditState editState1 = new HexinCommonSoftKeyboard.EditState(fundCode, 0);
        mSoftKeyboard.registerEditState(editState1);
        HexinCommonSoftKeyboard.EditState editState2 = new HexinCommonSoftKeyboard.EditState(shengouMoneyAmount, 2);
        mSoftKeyboard.registerEditState(editState2);
    }

    private void initTheme() {
        // Colours and drawables come from ThemeManager, so they follow the current theme and not
        // the raw resources.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        shouFeiFangShi.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));

        int testDark = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int testLight = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int editBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        int btnBg = ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg);
        //edit text
        fundCode.setTextColor(testDark);
        fundCode.setHintTextColor(testLight);
        fundCode.setBackgroundResource(editBg);

        shengouMoneyAmount.setTextColor(testDark);
        shengouMoneyAmount.setHintTextColor(testLight);
        shengouMoneyAmount.setBackgroundResource(editBg);

        //button
        find.setBackgroundResource(btnBg);
        find.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));

        sengou.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));

        //text view
        fundName.setTextColor(testDark);
        ((TextView) findViewById(R.id.found_name_tv)).setTextColor(testDark);
        ((TextView) findViewById(R.id.found_code_tv)).setTextColor(testDark);
        ((TextView) findViewById(R.id.rengou_jine_tv)).setTextColor(testDark);
        ((TextView) findViewById(R.id.productName2)).setTextColor(testDark);
        ((TextView) findViewById(R.id.shoufei_fangshi_tv)).setTextColor(testDark);
        ((TextView) findViewById(R.id.spinner_view)).setTextColor(testDark);

        //image
        ((ImageView) findViewById(R.id.spinner_arrow_image)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // A view can have only one parent, so the query button is detached from the layout before
        // the title bar adopts it. Without this, Android throws when it is added again.
        if (find.getParent() != null) {
            ((ViewGroup) find.getParent()).removeView(find);
        }
        titleStruct.setRightView(find);
        titleStruct.setLeftVisible(true);
        titleStruct.setRightVisible(true);
        return titleStruct;
    }

    @Override
    public void onRemove() {
        // Releases the keyboard and sets it to null. After this, onBackground and the click
        // handlers can no longer use mSoftKeyboard.
        InstanceRegistry.unregister(this);
        mSoftKeyboard.release();
        mSoftKeyboard = null;
        // Clears the shared FundInfoUtil singleton so that its state does not carry over to the
        // next page.
        FundInfoUtil.getInstance().reset();
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Value type 0 holds a plain code string. It is applied in a post, which clears the
        // amount, name and table and then sets the code with enlager armed, so that a
        // six-character code triggers a lookup.
        if (param != null && param.getValueType() == 0) {
            final String code = (String) param.getValue();
            if (code != null) {
                // The code is also kept in runTimeCode, so that the next control reply writes it
                // back into the field once.
                runTimeCode = code;
                post(new Runnable() {
                    @Override
                    public void run() {
                        enlager = true;
                        shengouMoneyAmount.setText("");
                        fundName.setText("");
                        tableLayoutCtrlDataView.clearData();
                        fundCode.setText(runTimeCode);
                    }
                });
            }
        } else if (param != null && param.getValueType() == 6) {
            final String code = (String) param.getValue();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (code != null) {
                        enlager = true;
                        runTimeCode = code;
                        fundCode.setText(runTimeCode);
                    }
                }
            }, 1000L);

        } else if (param != null && (param.getValueType() == 1 || param
                .getValueType() == 21)) {
            Object result = param.getValue();
            if (result instanceof EQBasicStockInfo) {
                final EQBasicStockInfo stockInfo = (EQBasicStockInfo) result;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (stockInfo != null) {
                            enlager = true;
                            runTimeCode = stockInfo.mStockCode;
                            fundCode.setText(runTimeCode);
                            fundName.setText(stockInfo.mStockName);
                        }
                    }
                }, 1000L);

            }
        }
    }

    //运行代码
    public String runTimeCode = "";

    private void gotoWeituoLoginFirst() {
        // The toast is shown through the handler, and then the page moves to frame 2602 with an
        // action marked not to run on the UI thread.
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }

    // 切换到后台时，关闭对话框和键盘
    @Override
    public void onBackground() {
        // Dismisses any disclosure dialog held by the FundInfoUtil singleton and closes the
        // keyboard, so neither stays open over the next page.
        HexinDialog dialog = FundInfoUtil.getInstance().getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        mSoftKeyboard.dismissKeyboard();
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void request() {
        // Does nothing while logged in; otherwise it shows the login_first toast and moves to
        // frame 2602.
        if (!MiddlewareProxy.getmRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        }

    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Text replies open dialogs. Control and table replies are handed to the handler so that
        // their UI updates run on the handler's thread.
        if (stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) stuffBaseStruct;
            content = textStruct.getContent();
            title = textStruct.getCaption();
            msgid = textStruct.getId();
            final String replyContent = content;
            final String replyTitle = title;
            final int replyId = msgid;
            // A dialog is chosen only when both caption and content are present. The id 3004 check
            // below runs even when they are missing.
            if (content != null && title != null) {
                int jumpFlag = MiddlewareProxy.getFunctionManager().getFunctionValue(
                        "jj_wkh_jump_to_kh_page", 0);
                // Id 3117 opens the account dialog only when jj_wkh_jump_to_kh_page is exactly
                // 10000. Otherwise id 3117 falls through to the general message dialog.
                if (3117 == msgid
                        && 10000 == jumpFlag) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showKHdialog(replyTitle, replyContent, getContext());
                        }
                    });

                } else if (3016 == textStruct.getId()) {
                    // 基金信披到此
                    if (getContext().getResources().getBoolean(R.bool.is_need_fund_info_show_in_dialog)) {
                        FundInfoUtil.getInstance().showFundInfoFromText(getContext(), textStruct
                                , fundCode.getText().toString(), this, mhxuiController);
                    } else {
                        showDialog(title, content, getContext());
                    }
                } else {
                    // Every other text id, including 1000, goes to showRetMsgDialog on the UI
                    // thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showRetMsgDialog(replyId, replyContent);
                        }
                    });
                }
            }

            // Also resets the form through CLEAR_DATA, which in turn sends a new reqctrl=2028
            // request.
            if (3004 == textStruct.getId()) {
                Message msg = Message.obtain();
                msg.what = CLEAR_DATA;
                handler.sendMessage(msg);
            }
        } else if (stuffBaseStruct instanceof StuffCtrlStruct) {
            StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuffBaseStruct;
            Message msg = Message.obtain();
            msg.what = UPDATE_CTRL_DATA;
            msg.obj = ctrlStruct;
            handler.sendMessage(msg);
        } else if (stuffBaseStruct instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) stuffBaseStruct;
            Message msg = Message.obtain();
            msg.what = UPDATE_TABLE_DATA;
            msg.obj = tableStruct;
            handler.sendMessage(msg);
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * msgid 1000 builds a yes/no dialog whose "是" button sends the confirm request. Any other id
     * gets a single "确定" button that only dismisses the dialog.
     */
    public void showRetMsgDialog(int msgid, String msg) {
        HexinDialog dialog = null;
        if (msgid == SHOWSECONDCONFIRMDIALOG) {
            dialog = DialogFactory.createMessageDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), (CharSequence) msg,
                    "否", "是");

            dialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {
                @Override
                public void onClick(View view, final Dialog dialog) {
                    // A bare "reqtype=262144" sent to the confirm page, with no control values
                    // attached.
                    MiddlewareProxy.request(SHENGOU_FRAME_ID, SHENGOU_CONFIRM_ID, getInstanceId(),
                            "reqtype=262144");
                }
            });

            dialog.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {
                @Override
                public void onClick(View view, final Dialog dialog) {

                }
            });

        } else {
            dialog = DialogFactory.createConfirmDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), msg, "确定", new DialogFactory.DialogClickListener() {

                @Override
                public void onClick(View view, final Dialog dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
        dialog.show();
    }

    private void handleTableData(StuffTableStruct tableStruct) {

    }

    /**
     * Applies one control reply in a fixed order: amount, fee options, name, tip fields for the
     * web dialog, the pending runtime code, and then either a second-confirm dialog or a table
     * refresh.
     */
    private void handleCtrlData(StuffCtrlStruct ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }
        String strBuyName = ctrlStruct.getCtrlContent(36676);
        if (strBuyName != null && !strBuyName.equals("")) {
            strBuyName = strBuyName.trim();
        }

        // A missing or empty amount leaves the field untouched, while the literal text "null"
        // clears it.
        String shengouMoney = ctrlStruct.getCtrlContent(36677);
        if (shengouMoney != null && !shengouMoney.equals("")) {
            shengouMoney = shengouMoney.trim();
            if ("null".equals(shengouMoney)) {
                shengouMoney = "";
                shengouMoneyAmount.setText(shengouMoney);
            } else {
                shengouMoneyAmount.setText(shengouMoney);
            }
        }

        String strShouFeiFangShi = ctrlStruct.getCtrlContent(36684);
        // Reset before parsing, so that a reply without fee data leaves the popup empty.
        strShouFei = null;
        if (strShouFeiFangShi != null && !"".equals(strShouFeiFangShi)) {
            if (!TextUtils.isEmpty(fundCode.getText().toString())) {
                if (fundCode.getText().toString().length() == 6) {
                    strShouFeiFangShi = strShouFeiFangShi.trim();
                    // Example: "A\nB" becomes ["A", "B"], and updateSpinner shows "A" as the
                    // default choice.
                    strShouFei = strShouFeiFangShi.split("\n");
                    updateSpinner(null, strShouFei, 0);
                }
            }
        }
        String showFundName = ctrlStruct.getCtrlContent(36686);
        if (showFundName != null && !"".equals(showFundName)) {
            showFundName = showFundName.trim();
            fundName.setText(showFundName);
        }
        // Only the exact trimmed value "html" sends the second-confirm text to the web dialog.
        String type = ctrlStruct.getCtrlContent(36711);
        if (type != null && !type.equals("")) {
            type = type.trim();
        }

        String tipTitle = ctrlStruct.getCtrlContent(36712);
        if (tipTitle != null && !tipTitle.equals("")) {
            tipTitle = tipTitle.trim();
        }
        // Rebuilt for every reply, so fields missing from this reply stay "" instead of keeping
        // earlier values.
        mFXToast = new FundToastInfo();
        //附加提示内容
        String header = ctrlStruct.getCtrlContent(36833);
        if (!TextUtils.isEmpty(header)) {
            mFXToast.setHeader(header.trim());
        }
        //个人购买额度
        String personLimit = ctrlStruct.getCtrlContent(36747);
        if (!TextUtils.isEmpty(personLimit)) {
            mFXToast.setBuyLimit(personLimit.trim());
        }
        //手续费
        String feeRate = ctrlStruct.getCtrlContent(36797);
        if (!TextUtils.isEmpty(feeRate)) {
            mFXToast.setFeeRate(feeRate.trim());
        }
        //基金名称
        String fundName = ctrlStruct.getCtrlContent(36686);
        if (!TextUtils.isEmpty(fundName)) {
            mFXToast.setFundName(fundName.trim());
        }

        // The injected code is applied once and then cleared. With enlager armed, a six-character
        // code sends another lookup through the watcher.
        if (runTimeCode != null && !"".equals(runTimeCode)) {
            enlager = true;
            fundCode.setText(runTimeCode);
            runTimeCode = "";
        }

        secondConfirmMsg = ctrlStruct.getCtrlContent(36713);
        // A non-empty confirm text takes the place of the table refresh, so the table keeps its
        // earlier contents while the dialog is open.
        if (secondConfirmMsg != null && !secondConfirmMsg.equals("")) {
            secondConfirmMsg = secondConfirmMsg.trim();
            if ("html".equals(type)) {
                // When this switch is on, the text is Base64Weituo-decoded as gb2312 before
                // decode(). If that charset fails, the undecoded text is passed on.
                if (MiddlewareProxy.getFunctionManager().getFunctionValue("kfjj_sgrg_tipweb_transfercode", 0) != 0) {
                    byte[] bytes = Base64Weituo.decode(secondConfirmMsg, 0);
                    try {
                        secondConfirmMsg = new String(bytes, "gb2312");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                showWebViewDialog(decode(secondConfirmMsg), mFXToast);

            } else {
                // When kfjj_sgrg_zm is on, the first six characters are skipped and the rest is
                // decoded as GBK. The decoded text is used only if it is non-empty.
                if (MiddlewareProxy.getFunctionManager().getFunctionValue("kfjj_sgrg_zm", 0) != 0) {
                    String showContent = "";
                    try {
                        byte[] bytes = Base64Weituo.decode(secondConfirmMsg.substring(6, secondConfirmMsg.length()), 0);
                        showContent = new String(bytes, "GBK");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (!"".equals(showContent)) {
                        secondConfirmMsg = showContent;
                    }

                }
                showRetMsgDialog(SHOWSECONDCONFIRMDIALOG, secondConfirmMsg);
            }
        } else {
            // Without a confirm text, the table views are removed and rebuilt from this reply.
            tableLayoutCtrlDataView.removeAllViews();
            tableLayoutCtrlDataView.notifyDataReceived(ctrlStruct);
        }
    }

    public FundToastInfo mFXToast;

    /**
     * Shows HTML in a BaseWebView dialog. After the page loads, the tip fields are pushed into it
     * through JavaScript, and OK sends the confirm request.
     */
    private void showWebViewDialog(final String msg, final FundToastInfo toastInfo) {

        final Dialog dialog = DialogFactory.createWebConfirmDialog(mContext, getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), msg, getContext().getString(R.string.kfsjj_text_cancel),
                getContext().getString(R.string.kfsjj_text_confirm));

        BaseWebView baseWebView = (BaseWebView) dialog.findViewById(R.id.view_browser);
        WebSettings webSettings = baseWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);// 设置支持缩放
        webSettings.setBuiltInZoomControls(true);// 设置内置的缩放控件
        webSettings.setSavePassword(false);
        webSettings.setTextSize(WebSettings.TextSize.LARGER);
        // The two file-URL setters exist only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        baseWebView.setOnWebViewLoadPageFinishedListner(new BaseWebView.OnWebViewLoadPageFinishedListener() {

            @Override
            public void onPageFinished() {

            }

            @Override
            public String onLoadJs(BaseWebView baseWebView) {
                // Calls the page function fnShowMsgBox with the four quoted values from toJsArgs,
                // after the page has loaded.
                String arg = toastInfo.toJsArgs();
                WebViewUtils.loadUrl(baseWebView, "javascript:fnShowMsgBox(" + arg + ");");
                return null;
            }
        });
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the confirm body through RequestParamFactory instead of the literal
                // string used by showRetMsgDialog.
                RequestParams requestParam = RequestParamFactory.create(ParamEnum.Reqtype, "262144");
                MiddlewareProxy.request(SHENGOU_FRAME_ID, SHENGOU_CONFIRM_ID, getInstanceId(), requestParam.parseString());
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Calls InstanceRegistry.register on every request. If the registry is full, the request still
     * goes out, with the id -1.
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
     * An inner class, so it can reach the views. CLEAR_DATA both resets the form and asks for
     * fresh data.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TABLE_DATA:
                    if (msg.obj instanceof StuffTableStruct) {
                        handleTableData((StuffTableStruct) msg.obj);
                    }

                    break;
                case UPDATE_CTRL_DATA:
                    if (msg.obj instanceof StuffCtrlStruct) {
                        handleCtrlData((StuffCtrlStruct) msg.obj);
                    }
                    break;
                case UPDATE_TEXT_DATA:
                    if (msg.obj instanceof StuffTextStruct) {
                    }
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(), getContext()
                            .getResources().getString(R.string.login_first), 4000,
                            1).show();
                    break;
                case CLEAR_DATA:
                    // Setting the code to "" also fires the watcher, which arms enlager and blanks
                    // the table cells and the fee label.
                    fundCode.setText("");
                    shengouMoneyAmount.setText("");
                    fundName.setText("");
                    tableLayoutCtrlDataView.clearData();
                    // Posted, so the request is sent after the current message and the field
                    // updates have finished.
                    post(new Runnable() {

                        @Override
                        public void run() {
                            StringBuilder defualLeixing = new StringBuilder();
                            defualLeixing.append("reqctrl=").append(KProtocalID_FUND);
                            MiddlewareProxy.request(
                                    SHENGOU_FRAME_ID,
                                    SHENGOU_PAGE_ID,
                                    getInstanceId(), defualLeixing.toString());
                        }
                    });
                    break;
                case UPDATE_RESOURCE_DATA:
                    //基金信披
                    if (FundInfoUtil.getInstance().isDisclosureTip((StuffResourceStruct) msg.obj)) {
                        FundInfoUtil.getInstance().showFundInfoFromResource(getContext(), (
                                StuffResourceStruct) msg.obj, KFSJJjjsg.this, mhxuiController);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        mhxuiController = controller;
    }

    private void showKHdialog(String titleResource, final String contentResource, Context content) {

        // Dismissing this dialog in any way queues CLEAR_DATA, so the form resets whichever button
        // was pressed.
        final HexinDialog dialog = DialogFactory.createMessageDialog(content, titleResource, (CharSequence) contentResource, getResources()
                .getString(R.string.button_cancel), "去开户");
        Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                Message e = Message.obtain();
                e.what = CLEAR_DATA;
                handler.sendMessage(e);
            }
        });
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first, which resets the form, and the page then moves to
                // frame 3008 with an EQGotoParam of (5, 3008).
                EQAction action = new EQGotoFrameAction(0, 3008);
                EQGotoParam param = new EQGotoParam(5, 3008);
                action.setParam(param);
                MiddlewareProxy.executorAction(action);
            }
        });
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * post()函数行为说明
     * 可以在主线层中任何地方调用post(new Runnable(){...});上述方法中的代码会在当前ui界面被刷新后执行
     */
    public void showDialog(final String strTitle, final String content, final Context ctx) {
        // Built inside a post, so it can be called from receive(). OK sends the confirm request
        // with a null body and then dismisses the dialog.
        post(new Runnable() {
            @Override
            public void run() {
                String btnOk = getResources().getString(R.string.button_ok);
                String btnCancel = getResources().getString(R.string.button_cancel);
                final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), strTitle, (CharSequence) content, btnCancel, btnOk);
                Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
                okButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        MiddlewareProxy.request(SHENGOU_FRAME_ID,
                                SHENGOU_CONFIRM_ID, getInstanceId(), null);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
                cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * 解码代码
     */
    private String decode(String encoded) {
        // Returns "" for null or empty input. Otherwise it returns HTML directly, or
        // Base64-decodes the input as UTF-8 and checks again.
        String retContent = "";
        if (null != encoded && encoded.length() > 0) {
            String strContent = new String(encoded);
            // Trims anything after the closing tag. Example: "<html>x</html>tail" gives
            // "<html>x</html>". A match at index 0 is ignored.
            int index = strContent.indexOf("</html>");
            if (index > 0) {
                return strContent.substring(0, index + "</html>".length());
            }
            // Any "htm" after the first character counts as HTML, and the text is returned
            // unchanged.
            int indexHtml = strContent.indexOf("htm");
            if (indexHtml > 0) {
                retContent = strContent;
                return retContent;
            }
            // If Base64 decoding throws, this stays empty, the decoded text becomes "", and the
            // method falls back to the original input.
            byte[] tmpData = new byte[0];
            try {
                tmpData = Base64.decode(strContent, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                retContent = new String(tmpData, "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            int indexContent = retContent.indexOf("</html>");
            if (indexContent > 0) {
                return retContent.substring(0, indexContent + "</html>".length());
            }
            int indexRetHtml = retContent.indexOf("htm");
            if (indexRetHtml > 0) {
                return retContent;
            }

            // When neither the raw text nor the decoded text looks like HTML, the original input
            // is returned.
            retContent = strContent;
        }

        return retContent;
    }

    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout view, int position, long id, int type) {
        // Closes the popup on every pick. Only type 1, the type showPopWindow uses for fees,
        // copies the row text into the fee label.
        popupWindow.dismiss();
        if (type == 1) {
            TextView tv = (TextView) shouFeiFangShi.findViewById(R.id.spinner_view);
            TextView rowText = (TextView) view.findViewById(R.id.yyb_text);
            tv.setText(rowText.getText());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCx) {
            // Opens frame 2645 with action type 1.
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2645));
        } else if (id == R.id.btn_sengou) {
            int unifyLevelCondition = MiddlewareProxy.getFunctionManager().getFunctionValue(
                    "pass_judge_risk_level", 0);
            RuntimeDataManager runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
            // When pass_judge_risk_level is 10000 and the stored risk level is not right, a
            // risk-level request is started and nothing is submitted.
            if (unifyLevelCondition == 10000 && !runtimeDataManager.isRiskLevelRight()) {
                //需要请求风险等级
                mLevelNetWork = new RiskLevelNetWork();
                mLevelNetWork.request();
                return;
            }

            // Checks run in order and stop at the first failure, each showing its own toast: empty
            // code, missing name or code shorter than six characters, empty or "0" amount, then
            // the dots in the amount.
            mSoftKeyboard.hideKeyboard();
            String contenrSend = "";
            String fundcodeString = fundCode.getText().toString();
            String shengouMoneyString = shengouMoneyAmount.getText().toString();

            TextView mTV = (TextView) shouFeiFangShi.findViewById(R.id.spinner_view);
            String shoufeiString = mTV.getText().toString();
            if (fundcodeString == null || fundcodeString.equals("")) {
                Toast.makeText(getContext(),
                        getResources().getString(R.string.kfsjj_text_input_code), Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils.isEmpty(fundName.getText().toString()) ||
                    fundcodeString.length() < 6) {
                Toast.makeText(getContext(),
                        getResources().getString(R.string.kfsjj_text_input_right_code), Toast.LENGTH_LONG).show();
                return;
            }
            // Only the exact text "0" is rejected here. For example, "0.00" passes this check.
            if (shengouMoneyString == null || shengouMoneyString.equals("") || shengouMoneyString.equals("0")) {
                Toast.makeText(getContext(),
                        getResources().getString(R.string.kfsjj_text_shengou_money), Toast.LENGTH_LONG).show();
                return;
            }

            // check if the amount is valid or not.
            StringBuffer sb = new StringBuffer();
            boolean hasFUUView = false;
            // For statistic multi point count
            int pointNum = 0;
            // A leading dot fails with notice1. A second dot fails with notice2. Example: ".5"
            // fails at index 0, "1.2.3" fails at its second dot, and "1." passes.
            for (int i = 0; i < shengouMoneyString.length(); i++) {
                char c;
                c = shengouMoneyString.charAt(i);
                if (c == '.') {
                    if (i == 0) {
                        sb.append(getResources().getString(R.string.shengou_price_notice1));
                        hasFUUView = true;
                        break;
                    } else {
                        pointNum++;
                    }
                }
                if (pointNum > 1) {
                    sb.append(getResources().getString(R.string.shengou_price_notice2));
                    hasFUUView = true;
                    break;
                }
            }
            if (hasFUUView) {
                Toast.makeText(getContext(), sb.toString(), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            // 提交时只传前6位代码
            if (fundcodeString.length() >= 6) {
                fundcodeString = fundcodeString.substring(0, 6);

                contenrSend = SENGOU_BUTTON_REQUEST_1 + fundcodeString +
                        SENGOU_BUTTON_REQUEST_2 + shengouMoneyString +
                        SENGOU_BUTTON_REQUEST_3 + shoufeiString + FUND_INFO_EXTRA_DATA;
                MiddlewareProxy.request(SHENGOU_FRAME_ID,
                        SHENGOU_PAGE_ID,
                        getInstanceId(), contenrSend);
            }
        } else if (id == R.id.rengou_jine_et) {
        } else if (id == R.id.found_code_et) {
        } else if (id == R.id.shoufei_fangshi_sp) {
            // Opens the fee list from strShouFei, which is empty until a control reply delivers
            // options.
            showPopWindow(shouFeiFangShi, strShouFei, 1);
        }
    }

    //显示下拉选择popupWindow
    private void showPopWindow(View v, String[] data, int type) {
        // Does nothing when there are no options. The popup is the anchor's width plus a margin on
        // each side, shifted left by one margin. Example: a 300 px anchor with a 10 px margin
        // gives 320 px at x offset -10.
        if (null != data && data.length > 0) {

            LayoutInflater inflater = LayoutInflater.from(getContext());
            hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) inflater.inflate(R.layout.component_weituo_spinner_expand_list, null);
            hexinSpinnerExpandView.setAdapter(getContext(), data, type, this);

            popupWindow = new PopupWindow(v);
            //margin left and right
            float marginLeftAndRight = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
            float marginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);

            popupWindow.setWidth(v.getWidth() + (int) (marginLeftAndRight * 2));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Gives the popup a background, which together with setOutsideTouchable and
            // setFocusable lets a touch outside close it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(hexinSpinnerExpandView);
            popupWindow.showAsDropDown(v, -(int) marginLeftAndRight, -(int) marginTop);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Drops the list view when the popup closes, since the next open inflates a
                    // new one.
                    if (hexinSpinnerExpandView != null) {
                        hexinSpinnerExpandView.clearData();
                        hexinSpinnerExpandView = null;
                    }
                }
            });
        }
    }

    /**
     * Ignores the spinner argument and posts a write of data[spinnerId] into the fee label. Null
     * or empty data changes nothing, and every caller passes index 0.
     */
    private void updateSpinner(Spinner spinner, final String[] data, final int spinnerId) {
        if (data != null) {
            post(new Runnable() {
                @Override
                public void run() {

                    if (data != null && data.length > 0) {
                        TextView mTV = (TextView) shouFeiFangShi.findViewById(R.id.spinner_view);
                        mTV.setText(data[spinnerId]);
                    }
                }
            });
        }


    }

    /**
     * 确认按钮的操作
     */
    @Override
    public void doOkButtonAction() {
        // Sends the same null-bodied confirm request as the OK button in showDialog.
        MiddlewareProxy.request(SHENGOU_FRAME_ID, SHENGOU_CONFIRM_ID,
                getInstanceId(), null);
    }

    /**
     * 通知基金数据
     */
    public static class FundToastInfo {


        /**
         * The defaults are "", so toJsArgs always yields four string literals even for fields the
         * reply did not fill.
         */
        public String header = "";

        public String buyLimit = "";
        public String feeRate = "";
        public String fundName = "";

        /**
         * Private, so only the enclosing view creates instances, once for each control reply.
         */
        private FundToastInfo() {
        }

        public void setBuyLimit(String value) {
            buyLimit = value;
        }

        public void setFundName(String value) {
            fundName = value;
        }

        public void setFeeRate(String value) {
            feeRate = value;
        }

        public void setHeader(String value) {
            header = value;
        }

        /**
         * 拼成 fnShowMsgBox 的参数: "header","buyLimit","feeRate","fundName"
         *
         * @return 以逗号分隔的带引号的参数串
         */
        public String toJsArgs() {
            StringBuilder builder = new StringBuilder();
            // Example: a header of a"b with the other fields empty gives "a\"b","","","".
            builder.append("\"").append(escapeJs(header)).append("\",");
            builder.append("\"").append(escapeJs(buyLimit)).append("\",");
            builder.append("\"").append(escapeJs(feeRate)).append("\",");
            builder.append("\"").append(escapeJs(fundName)).append("\"");
            return builder.toString();
        }

        // 转义后才能安全放进 JS 字符串字面量
        static String escapeJs(String str) {
            // Null becomes the bare word null, which appears inside the surrounding quotes as the
            // text "null". Backslashes are doubled before quotes are escaped, so the added escapes
            // are not doubled again.
            if (str == null) {
                return "null";
            }
            return str.replace("\\", "\\\\").replace("\"", "\\\"")
                    .replace("\n", "\\n").replace("\r", "\\r");
        }
    }

}
