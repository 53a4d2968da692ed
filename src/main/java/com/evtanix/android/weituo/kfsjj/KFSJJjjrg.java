/*
 * Drives a fund subscription form built on a LinearLayout. Typing or receiving a six-character
 * fund code triggers a lookup request, and each reply fills the name, amount, fee-method label and
 * data table. A valid form then sends a subscription request with the code, amount and fee method,
 * and a reply may open a second confirmation, as a plain yes/no dialog or an HTML web dialog,
 * before the confirm request goes out. Replies arrive in receive(), and control replies are handed
 * to MyHandler so that handleCtrlData runs on the handler's looper, while dialogs are posted to
 * the view. Shared state ties these steps together: enlager gates lookups, runTimeCode holds a
 * code passed in from outside, and strShouFei, secondConfirmMsg and mFXToast hold the latest
 * reply.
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
import android.text.InputType;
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
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;

import unnamed.QsInfoManager;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.WebViewUtils;
import unnamed.AppContext;
import unnamed.TableDataAdapter;
import unnamed.OkButtonActionListener;

public class KFSJJjjrg extends LinearLayout implements View.OnClickListener, AdapterView.OnItemSelectedListener, Component, DataReceiver,
        ComponentContainer, HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener, OkButtonActionListener {

    /**
     * Message codes handled by MyHandler. UPDATE_CTRL_DATA expects a StuffCtrlStruct in msg.obj,
     * and handleMessage ignores any other object.
     */
    public static final int UPDATE_CTRL_DATA = 1;

    /**
     * Makes MyHandler show the login-first toast, sent by gotoWeituoLoginFirst.
     */
    public static final int HANDLER_LOGIN_FIRST = 2;

    /**
     * Makes MyHandler empty the form and then post the initial reqctrl request.
     */
    public static final int CLEAR_DATA = 3;

    /**
     * Expects a StuffResourceStruct in msg.obj, which handleMessage casts without a type check.
     */
    public static final int UPDATE_RESOURCE_DATA = 4;

    // 请求控件
    public EditText fundCode;                      // 基金代码

    public EditText rengouMoneyAmount;             // 申购金额

    public TextView fundName;                      // 基金名称

    public RelativeLayout shouFeiFangShi;          // 收费方式选择

    /**
     * Fund code passed in through parseRuntimeParam. handleCtrlData writes it into fundCode on the
     * next reply and then empties it, so it is applied only once.
     */
    public String runTimeCode = "";                // 获取runtime

    /**
     * Custom keyboard registered for the code and amount fields; onRemove releases it and sets it
     * to null.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    // 申购相关
    public static final String RENGOU_BUTTON_REQUEST_1 = "reqctrl=2026\nctrlcount=4\nctrlid_0=36676\nctrlvalue_0=";

    public static final String RENGOU_BUTTON_REQUEST_2 = "\nctrlid_1=36677\nctrlvalue_1=";

    public static final String RENGOU_BUTTON_REQUEST_3 = "\nctrlid_2=36684\nctrlvalue_2=";

    public static final String FUND_INFO_EXTRA_DATA = "\nctrlid_3=2200\nctrlvalue_3=1";

    public Button rengou;                         // 申购

    /**
     * Used as the reqctrl value of the initial request that CLEAR_DATA posts.
     */
    public static final int KProtocalID_FUND = 2028;

    /**
     * Every request from this form goes to this frame. Lookups and subscriptions use
     * RENGOU_PAGE_ID, and all confirmations use RENGOU_CONFIRM_ID.
     */
    public static final int RENGOU_FRAME_ID = 2632;                // 基金认购frameId

    public static final int RENGOU_PAGE_ID = 2021;                 // 基金认购pageId

    public static final int RENGOU_CONFIRM_ID = 2022;             // 基金认购确认操作

    // 收费方式控件
    public String[] strShouFei;                    // 收费方式

    public View sffsLayout;

    /**
     * Created fresh on each showPopWindow call; the popup's dismiss listener clears and nulls it.
     */
    public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView = null;

    public PopupWindow popupWindow = null;

    // 查询
    public static final String CODEREQUEST = "reqtype=262144\nctrlcount=1\nctrlid_0=36676\nctrlvalue_0=";

    public Button find;                           // 查询

    // 限制弹框
    public String content;                         // 弹出对话框内容

    public String title;                           // 弹出对话框title

    public int msgid;                              // 弹出对话框标记

    public Context mContext;

    /* 弹框 */
    public static final int SHOWSECONDCONFIRMDIALOG = 1000;

    /**
     * Text of control 36713 from the last control reply. showRetMsgDialog reads this field, not
     * its content2 argument, for the yes/no dialog.
     */
    public String secondConfirmMsg = null;

    /**
     * A single empty entry, so updateSpinner(null, DEFUTL_SPINNER_STR, 0) blanks the fee-method
     * label.
     */
    public static final String[] DEFUTL_SPINNER_STR = new String[] { "" };

    /**
     * Arms the code lookup. It is set when the code drops below six characters or when code is
     * written into the field from outside. A lookup fires only when the field reaches six
     * characters while armed, and firing disarms it, so repeated text events for the same code
     * send one request.
     */
    public boolean enlager = false;
    // 基金条目查询
    public TableLayoutCtrlDataView tableLayoutCtrlDataView;

    public MyHandler handler;

    /**
     * Rebuilt from every control reply; its four strings become the arguments of the web dialog's
     * script call.
     */
    public FxToastData mFXToast;

    public RiskLevelNetWork mLevelNetWork;

    /**
     * Set by onPageFinishInflate and passed to FundInfoUtil when it shows fund information.
     */
    public HXUIController mhxuiController;

    /**
     * mContext is kept because showWebViewDialog builds its dialog with it. Views are wired in
     * onFinishInflate, not here.
     */
    public KFSJJjjrg(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public KFSJJjjrg(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Queues the login-first toast through the handler, then runs a goto action for frame 2602
     * with setRuningInUIThread(false).
     */
    private void gotoWeituoLoginFirst() {
        Message message = Message.obtain();
        message.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(message);
        EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(0, 2602);
        eqGotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(eqGotoFrameAction);
    }

    /**
     * Ignores the event content and always returns 0.
     */
    @Override
    public int OnNotifyProcess(String eventcontent) {
        return 0;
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
    public void onActivity() {

    }

    /**
     * Closes any fund-info dialog that FundInfoUtil still holds and hides the custom keyboard when
     * the page leaves the foreground.
     */
    @Override
    public void onBackground() {
        HexinDialog fundDialog = FundInfoUtil.getInstance().getDialog();
        if (null != fundDialog) {
            fundDialog.dismiss();
        }
        mSoftKeyboard.dismissKeyboard();

    }

    @Override
    public void onForeground() {

    }

    /**
     * Undoes what the page set up. It unregisters this from InstanceRegistry, which getInstanceId
     * registers into, releases the keyboard and resets the shared FundInfoUtil state.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        mSoftKeyboard.release();
        mSoftKeyboard = null;
        FundInfoUtil.getInstance().reset();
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

    /**
     * The handler is created first because the watcher and the last step use it. The keyboard
     * setup comes after the two edit fields are found, because it registers them. The final
     * CLEAR_DATA message routes the first load through the handler.
     */
    private void init() {
        handler = new MyHandler();
        /*
         * 内容
         */
        find = (Button) findViewById(R.id.btnCx);
        find.setOnClickListener(this);

        rengou = (Button) findViewById(R.id.btn_rengou);
        // 认购
        rengou.setOnClickListener(this);

        fundName = (TextView) findViewById(R.id.productName);
        rengouMoneyAmount = (EditText) findViewById(R.id.rengou_jine_et);
        rengouMoneyAmount.setOnClickListener(this);
        fundCode = (EditText) findViewById(R.id.found_code_et);
        fundCode.setOnClickListener(this);
        fundCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: deleting down to 5 characters sets enlager; typing the sixth while
                // armed disarms, hides the keyboard and sends CODEREQUEST plus the code. Every
                // other state (shorter, longer, or six characters while disarmed) clears the name,
                // the table controls listed in the clear array and the fee label.
                if (null != fundCode.getText()) {
                    String code = fundCode.getText().toString();
                    if (code.length() < 6) {
                        enlager = true;
                    }
                    if (code.length() == 6 && enlager) {
                        enlager = false;
                        String request = CODEREQUEST + code;
                        mSoftKeyboard.hideKeyboard();
                        MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_PAGE_ID, getInstanceId(), request);
                    }
                    else {
                        fundName.setText("");
                        // Clears only the data ids in this resource array, while CLEAR_DATA's
                        // clearData() clears the whole table.
                        int[] dataIds = getResources().getIntArray(R.array.kfsjj_rg_ctrl_data_clear_dataid);
                        tableLayoutCtrlDataView.clearData(dataIds);
                        updateSpinner(null, DEFUTL_SPINNER_STR, 0);
                    }
                }
            }
        });
        shouFeiFangShi = (RelativeLayout) findViewById(R.id.shoufei_fangshi_sp);
        shouFeiFangShi.setOnClickListener(this);

        initSoftKeyBoard();
        sffsLayout = findViewById(R.id.sffs_layout);
        // 去掉费用方式
        if ("166".equals(QsInfoManager.getInstance().qsId)) {
            sffsLayout.setVisibility(View.GONE);
        }
        if (MiddlewareProxy.getFunctionManager().getValue("kfjj_sffs_hide", 0) != 0) {
            sffsLayout.setVisibility(View.GONE);
        }
        tableLayoutCtrlDataView = (TableLayoutCtrlDataView) findViewById(R.id.dynamic_table_layout);
        // The table lays its items out in two columns. Data ids, titles and moved ids are read
        // from resource arrays each time the table asks for them.
        tableLayoutCtrlDataView.setAdapter(new TableDataAdapter() {
            @Override
            public int getTableColumn() {
                return 2;
            }

            @Override
            public int[] getDataIds() {
                return getResources().getIntArray(R.array.kfsjj_rg_ctrl_data_item_dataid);
            }

            @Override
            public String[] getTitles() {
                return getResources().getStringArray(R.array.kfsjj_rg_ctrl_data_item_name);
            }

            @Override
            public int[] getMovedDataIds() {
                return getResources().getIntArray(R.array.kfsjj_rg_ctrl_data_moved_dataid);
            }
        });
        handler.sendEmptyMessage(CLEAR_DATA);
    }

    /**
     * 初始化软键盘
     */
    private void initSoftKeyBoard() {
        // Registers the code field and the amount field with the keyboard, passing 0 and 2
        // respectively as their EditState values.
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState cNumEditState = new HexinCommonSoftKeyboard.EditState(fundCode, 0);
        mSoftKeyboard.registerEditState(cNumEditState);
        HexinCommonSoftKeyboard.EditState cNum1EditState = new HexinCommonSoftKeyboard.EditState(rengouMoneyAmount,
                2);
        mSoftKeyboard.registerEditState(cNum1EditState);
    }

    /**
     * init must run before initTheme, because initTheme styles the views that init looks up.
     */
    @Override
    public void onFinishInflate() {
        init();
        initTheme();
        super.onFinishInflate();
    }

    /**
     * 设置theme
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        shouFeiFangShi
                .setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
        int color1 = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int color2 = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int editBackgroundId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        int buttonBackgroundId = ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg);

        fundCode.setTextColor(color1);
        fundCode.setHintTextColor(color2);
        fundCode.setBackgroundResource(editBackgroundId);

        rengouMoneyAmount.setTextColor(color1);
        rengouMoneyAmount.setHintTextColor(color2);
        rengouMoneyAmount.setBackgroundResource(editBackgroundId);

        find.setBackgroundResource(buttonBackgroundId);
        find.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));

        rengou.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        fundName.setTextColor(color1);

        ((TextView) findViewById(R.id.found_name_tv)).setTextColor(color1);
        ((TextView) findViewById(R.id.found_code_tv)).setTextColor(color1);
        ((TextView) findViewById(R.id.rengou_jine_tv)).setTextColor(color1);
        ((TextView) findViewById(R.id.productName2)).setTextColor(color1);
        ((TextView) findViewById(R.id.shoufei_fangshi_tv)).setTextColor(color1);
        ((TextView) findViewById(R.id.spinner_view)).setTextColor(color1);
        ((ImageView) findViewById(R.id.spinner_arrow_image)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_arrow_down));
    }

    /**
     * Does nothing for null or empty items. Example: a 300px anchor with a 10px left margin gives
     * a 320px popup shown 10px left of the anchor and marginTop above its bottom edge. The
     * non-null background, outside touch and focus settings let a touch outside the popup or the
     * back key close it.
     */
    private void showPopWindow(View relativeLayout, String[] items, int selected) {
        if (null == items || items.length <= 0) {
            return;
        }
        hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext()).inflate(
                R.layout.component_weituo_spinner_expand_list, null);
        hexinSpinnerExpandView.setAdapter(getContext(), items, selected, this);
        popupWindow = new PopupWindow(relativeLayout);
        float marginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float marginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        popupWindow.setWidth(relativeLayout.getWidth() + (int) (2 * marginLeft));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(hexinSpinnerExpandView);
        popupWindow.showAsDropDown(relativeLayout, -(int) marginLeft, -(int) marginTop);

        // When the popup is dismissed, the list view is emptied and dropped, so each showPopWindow
        // starts with a new one.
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

    /**
     * Only checks the login state. The page's data request is not sent here; it comes from the
     * CLEAR_DATA message queued in init.
     */
    @Override
    public void request() {
        if (!MiddlewareProxy.getmRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCx) {
            // The query button opens frame 2644 through a goto action.
            EQAction action = new EQGotoFrameAction(1, 2644);
            MiddlewareProxy.executorAction(action);
        } else if (id == R.id.btn_rengou) {
            // When the pass_judge_risk_level flag equals 10000 and the stored risk level is not
            // right, a risk-level request starts instead of the subscription, and the form is not
            // validated.
            int resultValue = MiddlewareProxy.getFunctionManager().getValue("pass_judge_risk_level", 0);
            RuntimeDataManager runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
            if (resultValue == 10000 && !runtimeDataManager.isRiskLevelRight()) {
                mLevelNetWork = new RiskLevelNetWork();
                mLevelNetWork.request();
            } else {
                mSoftKeyboard.hideKeyboard();
                String code = fundCode.getText().toString();
                String number = rengouMoneyAmount.getText().toString();
                // The fee method is taken from the label text, so whatever the label shows,
                // including the blank default, is sent.
                String shoufei = ((TextView) shouFeiFangShi.findViewById(R.id.spinner_view)).getText().toString();

                if (code == null || code.equals("")) {
                    Toast.makeText(getContext(), getResources().getString(R.string.kfsjj_text_input_code), Toast.LENGTH_LONG).show();
                    return;
                }
                // Needs a non-empty fund name, which only a lookup reply sets, and at least six
                // code characters.
                if (TextUtils.isEmpty(fundName.getText().toString()) || code.length() < 6) {
                    Toast.makeText(getContext(), getResources().getString(R.string.kfsjj_text_input_right_code), Toast.LENGTH_LONG).show();
                    return;
                }

                // Rejects only empty text or the exact string "0".
                if (null == number || number.equals("") || number.equals("0")) {
                    Toast.makeText(getContext(), getResources().getString(R.string.kfsjj_text_rengou_money), Toast.LENGTH_LONG).show();
                    return;
                }
                boolean isEmpty = false;
                StringBuffer sb = new StringBuffer();
                int sum = 0;
                // Checks where the dots fall. A dot at position 0 gives notice1, and a second dot
                // anywhere gives notice2. Examples: ".5" gives notice1, and "12.3.4" reaches sum 2
                // at its second dot and gives notice2.
                for (int i = 0; i < number.length(); i++) {
                    // 用charAt()遍历有所发现，也可以用toCharArray()
                    char c = number.charAt(i);
                    if (c == '.') {
                        if (0 == i) {
                            sb.append(getResources().getString(R.string.rengou_jine_notice1));
                            isEmpty = true;
                            break;
                        } else {
                            sum++;
                        }
                    }
                    if (sum > 1) {
                        sb.append(getResources().getString(R.string.rengou_jine_notice2));
                        isEmpty = true;
                        break;
                    }
                }
                if (isEmpty) {
                    Toast.makeText(getContext(), sb.toString(), Toast.LENGTH_LONG).show();
                    return;
                }
                // Sends only the first six characters of the code.
                if (code.length() >= 6) {
                    code = code.substring(0, 6);
                }
                String request = RENGOU_BUTTON_REQUEST_1 + code + RENGOU_BUTTON_REQUEST_2 + number + RENGOU_BUTTON_REQUEST_3 + shoufei
                        + FUND_INFO_EXTRA_DATA;
                MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_PAGE_ID, getInstanceId(), request);
            }
        } else if (id == R.id.rengou_jine_et || id == R.id.found_code_et) {
            // Clicking either edit field sets the amount field to TYPE_NULL, so the system
            // keyboard does not open for it and input comes from the custom keyboard.
            rengouMoneyAmount.setInputType(InputType.TYPE_NULL);
        } else if (id == R.id.shoufei_fangshi_sp) {
            // Opens the fee list from strShouFei. While that is null, showPopWindow returns
            // without showing anything.
            showPopWindow(shouFeiFangShi, strShouFei, 1);
        }
    }

    /**
     * The query button is detached from its current parent before it becomes the title's right
     * view, because an Android View can have only one parent.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        if (null != find.getParent()) {
            ((ViewGroup) find.getParent()).removeView(find);
        }
        titleStruct.setRightView(find);
        titleStruct.setBackVisible(true);
        titleStruct.setRightVisible(true);
        return titleStruct;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * 接收数据类
     */
    @Override
    public void receive(StuffBaseStruct data) {
        if (data instanceof StuffTextStruct) {
            StuffTextStruct stuffTextStruct = (StuffTextStruct) data;
            content = stuffTextStruct.getContent();
            title = stuffTextStruct.getCaption();
            msgid = stuffTextStruct.getId();
            // Final copies for the posted runnables, since a later reply can overwrite the fields
            // before those runnables run.
            final String replyContent = content;
            final String replyTitle = title;
            final int replyId = msgid;

            // When the caption or content is null, no dialog opens, but the 3004 reset below still
            // applies.
            if (content != null && title != null) {
                int skipToKHPage = MiddlewareProxy.getFunctionManager().getValue("jj_wkh_jump_to_kh_page", 0);
                if (3117 == stuffTextStruct.getId() && 10000 == skipToKHPage) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showKHdialog(replyTitle, replyContent, getContext());
                        }
                    });
                } else {
                    if (3016 == stuffTextStruct.getId()) {
                        if (getContext().getResources().getBoolean(R.bool.is_need_fund_info_show_in_dialog)) {
                            FundInfoUtil.getInstance().showFundInfoFromText(getContext(), stuffTextStruct, fundCode.getText().toString(),
                                    this, mhxuiController);
                        } else {
                            showDialog(title, content, getContext());
                        }
                    } else {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                showRetMsgDialog(replyId, replyContent);
                            }
                        });
                    }
                }
            }
            if (3004 == stuffTextStruct.getId()) {
                Message message = Message.obtain();
                message.what = CLEAR_DATA;
                handler.sendMessage(message);
            }
        } else if (data instanceof StuffCtrlStruct) {
            StuffCtrlStruct stuffCtrlStruct = (StuffCtrlStruct) data;
            Message message = Message.obtain();
            message.what = UPDATE_CTRL_DATA;
            // 放话柄消息
            message.obj = stuffCtrlStruct;
            handler.sendMessage(message);
        }

    }

    /**
     * Reads the reply's controls by id and refreshes the form from them. A null struct is ignored.
     */
    private void handleCtrlData(StuffCtrlStruct stuffCtrlStruct) {
        if (null == stuffCtrlStruct) {
            return;
        }
        // 基金代码
        String lsyxs = stuffCtrlStruct.getCtrlContent(36676);
        if (null != lsyxs && !lsyxs.equals("")) {
            lsyxs = lsyxs.trim();
        }
        // 认购金额
        String zhidiRengou = stuffCtrlStruct.getCtrlContent(36677);
        // A literal "null" from the server empties the amount field rather than showing the word.
        if (null != zhidiRengou && !zhidiRengou.equals("")) {
            zhidiRengou = zhidiRengou.trim();
            if ("null".equals(zhidiRengou)) {
                rengouMoneyAmount.setText("");
            } else {
                rengouMoneyAmount.setText(zhidiRengou);
            }
        }
        // 控件id - 收费方式
        String shouFei = stuffCtrlStruct.getCtrlContent(36684);
        // The fee options split on newlines replace strShouFei only while the code field holds
        // exactly six characters. The label shows the first option.
        strShouFei = null;
        if (null != shouFei && !"".equals(shouFei) && !TextUtils.isEmpty(fundCode.getText().toString())
                && fundCode.getText().toString().length() == 6) {
            shouFei = shouFei.trim();
            String[] strShouFeis = shouFei.split("\n");
            updateSpinner(null, strShouFeis, 0);
            strShouFei = strShouFeis;
        }
        // Control 36686 sets the name only when it is non-blank. The same control also fills the
        // quaternary field of the toast data below.
        String fundTitle = stuffCtrlStruct.getCtrlContent(36686);
        if (fundTitle != null && !"".equals(fundTitle.trim())) {
            String fundName = fundTitle.trim();
            this.fundName.setText(fundName);
        }
        String lsyqx = stuffCtrlStruct.getCtrlContent(36711);
        if (null != lsyqx && !lsyqx.equals("")) {
            lsyqx = lsyqx.trim();
        }
        String showType = stuffCtrlStruct.getCtrlContent(36712);
        if (null != showType && !showType.equals("")) {
            showType = showType.trim();
        }

        // A new FxToastData is built for each reply, and fields whose control is empty stay "".
        mFXToast = new FxToastData();
        String fxPrimary = stuffCtrlStruct.getCtrlContent(36833);
        if (!TextUtils.isEmpty(fxPrimary)) {
            mFXToast.setPrimary(fxPrimary.trim());
        }
        String fxSecondary = stuffCtrlStruct.getCtrlContent(36747);
        if (!TextUtils.isEmpty(fxSecondary)) {
            mFXToast.setSecondary(fxSecondary.trim());
        }
        String fxTertiary = stuffCtrlStruct.getCtrlContent(36797);
        if (!TextUtils.isEmpty(fxTertiary)) {
            mFXToast.setTertiary(fxTertiary.trim());
        }
        String fxQuaternary = stuffCtrlStruct.getCtrlContent(36686);
        if (!TextUtils.isEmpty(fxQuaternary)) {
            mFXToast.setQuaternary(fxQuaternary.trim());
        }
        // Applies a pending outside code once. Arming enlager before setText makes the watcher
        // send the lookup for it.
        if (runTimeCode != null && !"".equals(runTimeCode)) {
            enlager = true;
            fundCode.setText(runTimeCode);
            runTimeCode = "";
        }
        // A non-empty confirmation message opens a dialog instead of refreshing the table. When
        // lsyqx is "html" the web dialog is used, otherwise the yes/no dialog.
        secondConfirmMsg = stuffCtrlStruct.getCtrlContent(36713);// 再次确认要显示的SecondConfirmMsg
        if (secondConfirmMsg != null && !secondConfirmMsg.equals("")) {
            if ("html".equals(lsyqx)) {
                if (MiddlewareProxy.getFunctionManager().getValue("kfjj_sgrg_tipweb_transfercode", 0) != 0) {
                    // Runs only when the kfjj_sgrg_tipweb_transfercode flag is nonzero. The Base64
                    // text is decoded and read as gb2312; if that charset throws, the message
                    // keeps its undecoded value.
                    byte[] bytes = Base64Weituo.decode(secondConfirmMsg, 0);
                    try {
                        secondConfirmMsg = new String(bytes, "gb2312");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                secondConfirmMsg = secondConfirmMsg.trim();
                showWebViewDialog(decode(secondConfirmMsg), mFXToast);
            } else {
                secondConfirmMsg = secondConfirmMsg.trim();
                if (secondConfirmMsg.contains("||")) {// "||" 表示换行
                    // "||" marks a line break, so "a||b" becomes "a" and "b" on two lines. The
                    // pipes are escaped because replaceAll takes a regular expression.
                    secondConfirmMsg = secondConfirmMsg.replaceAll("\\|\\|", "\n");
                }
                showRetMsgDialog(SHOWSECONDCONFIRMDIALOG, secondConfirmMsg);
            }
        } else {
            // The table's views are removed before the new data is passed in, so the table is
            // rebuilt from this reply.
            tableLayoutCtrlDataView.removeAllViews();
            tableLayoutCtrlDataView.notifyDataReceived(stuffCtrlStruct);
        }
    }

    /**
     * Always dismisses the popup. The chosen text is copied into the fee label only when cbid is
     * 1.
     */
    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout view, int position, long id, int cbid) {
        popupWindow.dismiss();
        if (cbid == 1) {
            ((TextView) shouFeiFangShi.findViewById(R.id.spinner_view))
                    .setText(((TextView) view.findViewById(R.id.yyb_text)).getText());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }

    /**
     * Sets the label on the UI thread to items[index]; every caller here passes 0. Null items do
     * nothing, and index must be within the array.
     */
    private void updateSpinner(final Spinner cRoundIndexSpinner, final String[] items, final int index) {
        if (items != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (items != null && items.length > 0) {
                        ((TextView) shouFeiFangShi.findViewById(R.id.spinner_view)).setText(items[index]);
                    }
                }
            });
        }

    }

    /**
     * Uses the looper of the thread that ran init, because the Handler is built with no looper
     * argument.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_CTRL_DATA:
                    Object o = msg.obj;
                    if (o instanceof StuffCtrlStruct) {
                        StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) o;
                        // 处理数据
                        handleCtrlData(ctrlStruct);
                    }
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first),
                            4000, 1).show();
                    break;
                case UPDATE_RESOURCE_DATA:
                    StuffResourceStruct resourceStruct = (StuffResourceStruct) msg.obj;
                    // FundInfoUtil decides whether the resource is a disclosure tip, and only then
                    // shows the fund information.
                    if (FundInfoUtil.getInstance().isDisclosureTip(resourceStruct)) {
                        FundInfoUtil.getInstance().showFundInfoFromResource(getContext(), resourceStruct, KFSJJjjrg.this, mhxuiController);
                    }
                    break;
                // Emptying fundCode fires the watcher, which arms enlager and clears the name,
                // table ids and fee label before the rest of this case runs.
                case CLEAR_DATA:
                    fundCode.setText("");
                    rengouMoneyAmount.setText("");
                    fundName.setText("");
                    tableLayoutCtrlDataView.clearData();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Builds "reqctrl=2028", the initial request for the page.
                            String request = "reqctrl=" + KProtocalID_FUND;
                            MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_PAGE_ID, getInstanceId(), request);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Sends the confirmation with no request body, the same request the OK button in showDialog
     * sends.
     */
    @Override
    public void doOkButtonAction() {
        MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_CONFIRM_ID, getInstanceId(), null);
    }

    /**
     * 显示弹出框 dialog
     */
    public void showDialog(final String title, final String content, Context context) {
        post(new Runnable() {
            @Override
            public void run() {
                String ok = getResources().getString(R.string.ok_str);
                String cancel = getResources().getString(R.string.button_cancel);
                final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) content, cancel, ok);
                final Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
                Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);
                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 认购
                        MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_CONFIRM_ID, getInstanceId(), null);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                cancel_btn.setOnClickListener(new View.OnClickListener() {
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
     * 显示开户弹出框 dialog
     */
    private void showKHdialog(String title, final String content, Context context) {

        String cancel = getResources().getString(R.string.button_cancel);
        String kaihu = "去开户";
        final HexinDialog dialog = DialogFactory.createMessageDialog(context, title, (CharSequence) content, cancel, kaihu);
        final Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
        Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Message msg = Message.obtain();
                msg.what = CLEAR_DATA;
                handler.sendMessage(msg);
            }
        });
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 去开户
                dialog.dismiss();
                EQAction eqAction = new EQGotoFrameAction(0, 3008);
                EQGotoParam param = new EQGotoParam(5, 3008);
                eqAction.setParam(param);
                MiddlewareProxy.executorAction(eqAction);
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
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
     * Registers this with InstanceRegistry on every call and returns its id. It returns -1 when
     * the registry throws QueueFullException.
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
     * Value type 0 stores the code and posts a reset that arms enlager and writes the code, which
     * starts a lookup. Value type 6 writes the code 1000 ms later. A null param or any other type
     * is ignored.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null && param.getValueType() == 0) {

            String val = (String) param.getValue();
            if (val != null) {
                runTimeCode = val;
                post(new Runnable() {
                    @Override
                    public void run() {
                        enlager = true;
                        rengouMoneyAmount.setText("");
                        fundName.setText("");
                        tableLayoutCtrlDataView.clearData();
                        fundCode.setText(runTimeCode);
                    }
                });
            }
        } else if (param != null && param.getValueType() == 6) {
            final String val = (String) param.getValue();
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (val != null) {
                        enlager = true;
                        runTimeCode = val;
                        fundCode.setText(runTimeCode);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Both variants use the revise_notice title. The second-confirmation variant shows
     * secondConfirmMsg with "否" and "是"; "是" sends the confirm request with reqtype=262144, and
     * the "否" listener has no action. Any other msgid gets a single "确定" button that dismisses the
     * dialog.
     */
    public void showRetMsgDialog(int msgid, final String content2) {
        HexinDialog dialog;
        if (SHOWSECONDCONFIRMDIALOG == msgid) {
            String dialogTitle = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
            String cancel = "否";
            String ok = "是";
            dialog = DialogFactory.createMessageDialog(getContext(), dialogTitle, (CharSequence) secondConfirmMsg, cancel, ok);
            dialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {
                @Override
                public void onClick(View view, Dialog dialog) {
                    MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_CONFIRM_ID, getInstanceId(), "reqtype=262144");
                }
            });
            dialog.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {
                @Override
                public void onClick(View view, Dialog dialog) {

                }
            });
        } else {
            String ret_str = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
            dialog = DialogFactory.createSingleButtonDialog(getContext(), ret_str, content2, "确定", new DialogFactory.DialogClickListener() {
                @Override
                public void onClick(View view, Dialog dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * Null or empty input returns "". Text with "</html>" after position 0 is cut just after it,
     * so "<html>x</html>tail" becomes "<html>x</html>". Text containing "htm" after position 0 is
     * returned whole. Otherwise the text is Base64-decoded as UTF-8 and the same checks run again.
     * If decoding fails or yields no markup, the input is returned unchanged.
     */
    private String decode(String result2) {
        String resultString = "";
        if (result2 != null && result2.length() > 0) {
            String decodeString1 = new String(result2);
            int index = decodeString1.indexOf("</html>");
            if (index > 0) {
                resultString = decodeString1.substring(0, index + "</html>".length());
                return resultString;
            } else {
                if (decodeString1.indexOf("htm") > 0) {
                    return decodeString1;
                }
            }
            // 第一次解密失败，进行了第二次解密
            byte[] decodeByte = new byte[0];
            try {
                decodeByte = Base64.decode(decodeString1, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                resultString = new String(decodeByte, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            index = resultString.indexOf("</html>");
            if (index > 0) {
                resultString = resultString.substring(0, index + "</html>".length());
                return resultString;
            } else {
                if (resultString.indexOf("htm") > 0) {
                    return resultString;
                }
            }
            return decodeString1;
        }
        return resultString;
    }

    /**
     * Holds the four strings for the web dialog's script call; each defaults to "". The private
     * constructor means only the enclosing class creates instances.
     */
    public static class FxToastData {
        public String primary = "";
        public String secondary = "";
        public String tertiary = "";
        public String quaternary = "";

        private FxToastData() {

        }

        public void setSecondary(String secondary) {
            this.secondary = secondary;
        }

        public void setQuaternary(String quaternary) {
            this.quaternary = quaternary;
        }

        public void setTertiary(String tertiary) {
            this.tertiary = tertiary;
        }

        public void setPrimary(String primary) {
            this.primary = primary;
        }

        /**
         * Builds four double-quoted, comma-separated JavaScript string arguments. Backslashes,
         * quotes and line breaks in values are escaped, so each value stays one argument. For
         * example, primary "a" with the other fields empty gives "a","","","".
         */
        public String toJsArgs() {
            StringBuffer sb = new StringBuffer();
            sb.append("\"").append(KFSJJjjsg.FundToastInfo.escapeJs(primary)).append("\",");
            sb.append("\"").append(KFSJJjjsg.FundToastInfo.escapeJs(secondary)).append("\",");
            sb.append("\"").append(KFSJJjjsg.FundToastInfo.escapeJs(tertiary)).append("\",");
            sb.append("\"").append(KFSJJjjsg.FundToastInfo.escapeJs(quaternary)).append("\"");
            return sb.toString();
        }
    }

    /**
     * The web dialog's OK button sends the confirm request with reqtype 262144, built through
     * RequestParamFactory, and then dismisses; cancel only dismisses. The page's script is enabled
     * because onLoadJs calls a page function.
     */
    private void showWebViewDialog(String content, final FxToastData toast) {
        final Dialog dialog = DialogFactory.createWebConfirmDialog(mContext, getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), content, getContext().getString(R.string.kfsjj_text_cancel), getContext().getString(R.string.kfsjj_text_confirm));
        View ok_btn = dialog.findViewById(R.id.ok_btn);
        View cancel_btn = dialog.findViewById(R.id.cancel_btn);
        BaseWebView webView = (BaseWebView) dialog.findViewById(R.id.view_browser);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setSavePassword(false);
        ws.setTextSize(WebSettings.TextSize.LARGER);
        // The two file-URL access setters exist from API 16, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            ws.setAllowUniversalAccessFromFileURLs(false);
            ws.setAllowFileAccessFromFileURLs(false);
        }
        webView.setOnWebViewLoadPageFinishedListner(new BaseWebView.OnWebViewLoadPageFinishedListener() {
            @Override
            public void onPageFinished() {
            }

            @Override
            public String onLoadJs(BaseWebView webview) {
                // Calls the page function with the escaped toast fields, e.g.
                // fnShowMsgBox("a","","","") when only primary is "a".
                WebViewUtils.loadUrl(webview, "javascript:fnShowMsgBox(" + toast.toJsArgs() + ");");
                return null;
            }
        });
        ok_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = RequestParamFactory.create(ParamEnum.Reqtype, "262144");
                MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_CONFIRM_ID, getInstanceId(), params.parseString());
                dialog.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns false, leaving menu selections unhandled.
     */
    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Keeps the controller that FundInfoUtil later needs to show fund information.
     */
    @Override
    public void onPageFinishInflate(HXUIController uiController) {
        mhxuiController = uiController;
    }

}
