/*
 * Drives a Hong Kong Stock Connect corporate action form with three modes (declare, cancel, query)
 * that collects a stock code, business type, behaviour code, amount and optional serial number. A
 * five-character stock code, or a change of business type, sends a behaviour-code query, and the
 * table reply fills the behaviour-code list. Submitting validates the fields, disables the confirm
 * button and sends one request string. A text reply with id 3016 opens a confirmation dialog whose
 * OK sends the confirm request and clears the form, while any other text reply shows an alert.
 * Every UI update from replies and the stock-code watcher is posted through MyHandler, which
 * exists only after onFinishInflate has run init.
 */
package com.evtanix.android.weituo.hkstock;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.LoginStateChecker;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 港股通公司行为申报（包含申报、撤销、查询的控件）
 * 
 */
public class ComBehaviourDeclare extends RelativeLayout implements 
        Component, 
        ComponentContainer,
        DataReceiver, 
        View.OnClickListener, 
        View.OnTouchListener,
        PopupWindow.OnDismissListener,
        HexinSpinnerExpandView.SpinnerItemListener {

    /**
     * Frame id for all three MiddlewareProxy requests, and the base from which
     * toCompanyBehavInfoPage computes its target frame ids.
     */
    public static final int FIRAME_ID = 2604; // 画面ID
    /**
     * Page ids passed to MiddlewareProxy.request: 21620 by queryBehavCode, 21621 by
     * sumitDeclareRequest and 21622 by the OK button of the confirmation dialog.
     */
    public static final int PAGE_ID_BEHAV_CODE_QUERY = 21620; // 行为代码查询页面ID
    public static final int PAGE_ID_DECLAER_SUBMIT = 21621; // 申报请求页面ID
    public static final int PAGE_ID_DECLARE_CONFIRM = 21622; // 申报确认提交页面ID
    /**
     * handleTextData opens the confirmation dialog only for a text reply with exactly this id. The
     * same number also appears literally as ctrlid_4 in REQUEST_STR.
     */
    public static final int RETURN_CONFIRM_MSG = 3016; // 返回确认提示信息 ID
    public static final int STOCKNAME_ID = 2103; // 股票简称
    /**
     * Values of Message.what that MyHandler dispatches on. They are posted through the private
     * handleMessage(Object, int).
     */
    public static final int HANDLER_STOCKCODE_SEARCH = 0; // 搜索
    public static final int HANDLER_TABLE_UPDATE = 1; // 表格更新
    public static final int HANDLER_CLEAR_DATA = 3; // 重置数据
    public static final int HANDLER_SHOW_ALERTDIALOG = 4; // 弹框
    public static final int HANDLER_SHOW_CONFIRM_DIALOG = 5; // 确认弹框
    /**
     * Values stored in declareTypeValue and sent as ctrlvalue_2 of the submit request. In query
     * mode the amount is neither validated nor sent.
     */
    public static final int DECLARE_TYPE_VALUE_DECLARE = 0; // 申报类型：申报
    public static final int DECLARE_TYPE_VALUE_CALL_OFF = 1; // 申报类型：撤销
    public static final int DECLARE_TYPE_VALUE_QUERY = 2; // 申报类型：查询

    // 业务类型数组
    public String[] mOperatTypeStr = null;
    // 选择的业务类型
    public int mSelectedOperatTypeIndex = 0;
    // 控件：业务类型
    public TextView mOperatTypeTV;
    // 控件：业务类型布局
    public RelativeLayout mOperatTypeLayout;
    // 控件：业务类型选择框箭头图片
    public ImageView mOperatTypeImageArrowType;

    // 行为代码数组
    public String[] mBehavodeStr = null;
    // 选择的行为代码
    public int mSelectedBehavodeIndex = -1;
    // 控件：行为代码
    public EditText mBehavodeTV;
    // 控件：行为代码布局
    public RelativeLayout mBehavodeLayout;
    // 控件：行为代码选择框箭头图片
    public ImageView mBehavodeImageArrowType;
    // 标题栏：公司行为信息按钮
    public Button btnQuery;

    /**
     * Ids sent as ctrlvalue_1 in both requests, chosen with mSelectedOperatTypeIndex from the list
     * parallel to mOperatTypeStr.
     */
    public int[] ggtywlx;// 港股通业务类型ID
    /**
     * Shared by both selection popups, so only one list is live at a time. onDismiss releases it,
     * and onItemClick dismisses popupWindow before handling the choice.
     */
    public HexinSpinnerExpandView hexinSpinnerExpandView;// 弹框类
    public PopupWindow popupWindow;

    public Button declareTypeLeftBtn;// 申报、撤销、查询类型左按钮
    public Button declareTypeMiddBtn;// 申报、撤销、查询类型中按钮
    public Button declareTypeRightBtn;// 申报、撤销、查询类型右按钮

    public Button confirmBtn;// 申报或撤销确认

    /**
     * Latch that stops repeated queries. It is cleared after a five-character query and re-armed
     * when the code shrinks to 2–4 characters or when parseRuntimeParam runs. An edit that jumps
     * straight to 0 or 1 characters leaves it as it was.
     */
    public boolean enlager = true;// 股票代码输入满5位时是否查询行为代码（true 查询，false 不操作）
    public EditText stockCodeEt;// 股票代码文本框
    public EditText sbslEt;// 申报数量或成交数量
    public TextView stockNameTv;// 股票名称文本框
    public EditText serialNumberEt;// 委托编号
    public TextView serialDivider;// 委托编号分割线

    /**
     * Created at the end of init. No message can be posted before the view has finished inflating.
     */
    public MyHandler mHandler;// 句柄解析消息

    /**
     * True only when the function value "is_ggt_gsxwsb_show_serial_number" equals 10000. It gates
     * the serial row in cancel mode, the title jump value and the serial prefill from runtime
     * parameters.
     */
    public boolean isShowSerialLay;// 是否显示委托编号
    public LinearLayout serialLay;// 委托编号布局
    /**
     * Set by parseRuntimeParam. Its stockCode is matched against the typed code, and its stockName
     * is shown or matched as the behaviour code by addBehavCode and handleTableData.
     */
    public HKTPQueryList.GotoQueryParam mParamBean;// 查询参数
    /**
     * Set true only when a table reply leaves a non-empty behaviour-code list. clearData resets
     * it.
     */
    public boolean behavodeLayoutClickable = false;// 控件：行为代码是否可点击
    public int declareTypeValue = 0;//  申报类型   0：申报；1：撤销；2查询
    /**
     * Set in getTitleStruct from the "is_jinzheng_u" function value, and read by
     * toCompanyBehavInfoPage to pick a different target frame.
     */
    public boolean is_jzu;

    /**
     * 处理界面消息
     */
    @SuppressLint("HandlerLeak")
    public class MyHandler extends Handler {

        /**
         * The Handler is built with no Looper argument, so it runs on the looper of the thread
         * that ran init, normally the UI thread. That makes it safe to post to from receive.
         */
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            case HANDLER_TABLE_UPDATE:
                if (msg.obj instanceof StuffTableStruct) {
                    // Anything other than a table object is dropped silently.
                    handleTableData((StuffTableStruct) msg.obj);
                }
                break;
            case HANDLER_STOCKCODE_SEARCH:
                queryBehavCode();
                break;
            case HANDLER_CLEAR_DATA:
                clearData();
                break;
            case HANDLER_SHOW_ALERTDIALOG:
                // Re-enables the confirm button that sumitDeclareRequest disabled. This also
                // covers validation alerts, where it was never disabled.
                confirmBtn.setClickable(true);
                showAlertDialog((String) msg.obj);
                break;
            case HANDLER_SHOW_CONFIRM_DIALOG:
                // createDialog shows nothing for ids other than 3016 and 3020, or when the caption
                // or content is null.
                createDialog((StuffTextStruct) msg.obj);
                break;
            default:
                break;
            }
        }
    }

    /**
     * 清空输入数据
     * 
     */
    private void clearData() {
        // Resets only the form's input. The business type, mParamBean and the enlager latch keep
        // their values.
        behavodeLayoutClickable = false;
        mBehavodeStr = null;
        mBehavodeTV.setText("");// 行为代码
        stockCodeEt.setText("");// 股票代码
        sbslEt.setText("");// 申报数量
        stockNameTv.setText("");// 股票名称
        serialNumberEt.setText("");// 委托编号
        mSelectedBehavodeIndex = -1;
    }

    /**
     * 申报确认
     * 
     * @param paramData
     */
    private void createDialog(StuffTextStruct paramData) {
        // 处理确认信息
        if (paramData == null) {
            return;
        }
        // The caption is only checked for null. The dialog title comes from resources and the body
        // from content.
        int id = paramData.getId();
        String caption = paramData.getCaption();
        final String content = paramData.getContent();
        if (caption == null || content == null) {
            return;
        }

        // Accepts 3016 or 3020 (RETURN_CONFIRM_MSG + 4). handleTextData routes only 3016 here.
        if (id == RETURN_CONFIRM_MSG || id == RETURN_CONFIRM_MSG + 4) {
            Resources resources = getResources();
            String okString = resources.getString(R.string.label_ok_key);
            String cancelString = resources.getString(R.string.button_cancel);
            String str = getResources().getString(R.string.behav_declare_confirm_dialog_title);
            Dialog dialog = DialogFactory.createMessageDialog(getContext(), str, content, cancelString, okString);
            // 确认的点击事件
            final Dialog finalDialog = dialog;
            ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmBtn.setClickable(true);
                    // Sends an empty body to the confirm page with a freshly registered instance
                    // id, then clears the form for the next declaration.
                    MiddlewareProxy.request(FIRAME_ID, PAGE_ID_DECLARE_CONFIRM, getInstanceId(), "");// 申报确认
                    ComBehaviourDeclare.this.clearData();

                    if (finalDialog != null) {
                        finalDialog.dismiss();
                    }
                }
            });

            // 取消按钮的点击事件
            ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (finalDialog != null) {
                        finalDialog.dismiss();
                    }
                    confirmBtn.setClickable(true);
                }
            });

            // dialog取消时，重置确认按钮为可点击状态
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dialog dismiss listeners fire for every dismissal, including back key and
                    // the OK and Cancel paths. The button therefore ends up clickable whichever
                    // way the dialog closes.
                    if (confirmBtn != null) {
                        confirmBtn.setClickable(true);
                    }

                }
            });

            dialog.show();
        }
    }

    /**
     * 页面返回数据类型 结构体数据分析
     * 
     * @param data
     *            结构体数据
     */
    private void handleTableData(StuffTableStruct data) {
        // 股票名称
        Object extData = data.getExtData(STOCKNAME_ID);
        // The stock name comes from extra data key 2103 and is shown even when the reply has no
        // rows.
        if (extData instanceof String) {
            stockNameTv.setText((String) extData);
        }

        int row = data.getRow();
        int[] tableHeadId = data.getTableHeadId();
        if (tableHeadId == null) {
            return;
        }
        // Builds the list from the first column only. For example, row = 3 copies strings[0..2]
        // into mBehavodeStr, and strings must hold at least row entries.
        if (row > 0 && tableHeadId.length > 0) {
            mBehavodeStr = new String[row];
            String[] strings = data.getData(tableHeadId[0]);
            if (strings != null) {
                for (int i = 0; i < row; i++) {
                    mBehavodeStr[i] = strings[i];
                }
            }

            // Defaults to the first code. If a runtime parameter's stockName matches an entry,
            // only the shown text changes to that entry; mSelectedBehavodeIndex stays 0.
            mSelectedBehavodeIndex = 0;
            mBehavodeTV.setText(mBehavodeStr[mSelectedBehavodeIndex]);

            if (mParamBean != null) {
                if (mBehavodeStr != null && mBehavodeStr.length > 0) {
                    for (int i = 0; i < mBehavodeStr.length; i++) {
                        if (mBehavodeStr[i].equals(mParamBean.stockName)) {
                            mBehavodeTV.setText(mBehavodeStr[i]);
                            break;
                        }
                    }
                }
            }
        } else {
            // With no rows, the code falls back to the runtime-parameter prefill when the typed
            // code matches the parameter's stock code.
            addBehavCode();
        }
        // The behaviour-code popup opens only from this point on, and only if the list holds at
        // least one code.
        if (mBehavodeStr != null && mBehavodeStr.length > 0) {
            behavodeLayoutClickable = true;
        }
    }

    /**
     * 处理文本数据：确认信息弹确认框，其它弹提示框
     * 
     * @param strcutData
     *            存储信息的结构体
     */
    private void handleTextData(StuffTextStruct strcutData) {
        // Exactly 3016 goes to the confirmation dialog. Every other id, including 3020, becomes an
        // alert. A null content posts an empty message, and showAlertDialog then shows an empty
        // body.
        int id = strcutData.getId();
        if (id != RETURN_CONFIRM_MSG) {
            this.handleMessage(strcutData.getContent(), HANDLER_SHOW_ALERTDIALOG);
        } else {
            this.handleMessage(strcutData, HANDLER_SHOW_CONFIRM_DIALOG);
        }
    }

    /**
     * 按钮点击监听
     */
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches on view id. The operation-type row, behaviour-code row, three mode buttons
        // and confirm button all share this listener.
        if (id == R.id.operat_type_layout) {// 业务类型 选择
            if (mOperatTypeStr != null && mOperatTypeStr.length > 0) {
                showOPTypeSelectWindow();
            }
        } else if (id == R.id.behav_code_layout) { // 行为代码 选择
            // Both the flag and a non-empty list are required, so tapping before a table reply
            // arrives does nothing.
            if (behavodeLayoutClickable) {
                if (mBehavodeStr != null && mBehavodeStr.length > 0) {
                    showBehavCodeSelectWindow();
                }
            }
        } else if (id == R.id.shenbao_btn) {// 申报按钮
            // Each mode button gives itself the pressed drawable and the other two the normal one.
            // Declare and cancel restore the amount field's colours and enable it, while query
            // disables and greys it.
            declareTypeValue = DECLARE_TYPE_VALUE_DECLARE;
            declareTypeLeftBtn.setBackgroundResource(R.drawable.blue_btn_left_pressed);
            declareTypeMiddBtn.setBackgroundResource(R.drawable.blue_btn_midd_normal);
            declareTypeRightBtn.setBackgroundResource(R.drawable.blue_btn_right_normal);
            sbslEt.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
            sbslEt.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            sbslEt.setEnabled(true);
            serialDivider.setVisibility(View.GONE);
            serialLay.setVisibility(View.GONE);
            btnQuery.setText("公司行为信息");
            
            // 修改申报、撤销、查询状态时，要清除行为代码
            mBehavodeTV.setText("");
            // The behaviour code is cleared on every mode switch, then refilled from the runtime
            // parameter when the typed stock code still matches it.
            this.addBehavCode();
            
        } else if (id == R.id.chexiao_btn) {// 撤销按钮
            declareTypeValue = DECLARE_TYPE_VALUE_CALL_OFF;
            declareTypeLeftBtn.setBackgroundResource(R.drawable.blue_btn_left_normal);
            declareTypeMiddBtn.setBackgroundResource(R.drawable.blue_btn_midd_pressed);
            declareTypeRightBtn.setBackgroundResource(R.drawable.blue_btn_right_normal);
            sbslEt.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
            sbslEt.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            sbslEt.setEnabled(true);
            // The serial row and the cancel title appear only when the feature is on. Otherwise
            // the title keeps whatever text it had before.
            if(isShowSerialLay){
                serialDivider.setVisibility(View.VISIBLE);
                serialLay.setVisibility(View.VISIBLE);
                btnQuery.setText(getResources().getString(R.string.ggt_gsxwsb_chexiao_right_title));
            }
            
            // 修改申报、撤销、查询状态时，要清除行为代码
            mBehavodeTV.setText("");
            this.addBehavCode();

        } else if (id == R.id.query_btn) {// 查询按钮
            declareTypeValue = DECLARE_TYPE_VALUE_QUERY;
            declareTypeLeftBtn.setBackgroundResource(R.drawable.blue_btn_left_normal);
            declareTypeMiddBtn.setBackgroundResource(R.drawable.blue_btn_midd_normal);
            declareTypeRightBtn.setBackgroundResource(R.drawable.blue_btn_right_pressed);
            // Query mode ignores the amount: sumitDeclareRequest skips its check and sends it
            // empty.
            sbslEt.setEnabled(false);
            sbslEt.setBackgroundColor(getContext().getResources().getColor(com.torvora.app.sjkh.R.color.gray));
            sbslEt.setTextColor(getContext().getResources().getColor(R.color.lightgray));
            serialDivider.setVisibility(View.GONE);
            serialLay.setVisibility(View.GONE);
            btnQuery.setText("公司行为信息");
            
            // 修改申报、撤销、查询状态时，要清除行为代码
            mBehavodeTV.setText("");
            this.addBehavCode();
            
        } else if (id == R.id.button_confirm) {// 申报或撤销确认
            sumitDeclareRequest();

        } 
    }

    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the click listeners on both rows still
        // fire.
        return false;
    }
    
    
    /**
     * 股票代码与传入参数一致时，直接填入参数中的行为代码
     * 
     */
    private void addBehavCode() {
        // Without a logged-in trading session no prefill happens.
        if (!LoginStateChecker.isWeituoLoggedIn()) {
            return;
        }
        String code = stockCodeEt.getText().toString();

        if (!TextUtils.isEmpty(code)) {
            // The prefill needs a non-empty code that equals the parameter's stock code exactly.
            // For example, "00700" against "00700" shows the parameter's stockName.
            if (mParamBean != null && code.equals(mParamBean.stockCode)) {
                mBehavodeTV.setText(mParamBean.stockName);
            }
        }
    }

    /**
     * 初始化函数
     * 
     */
    private void init() {
        // Runs from onFinishInflate, because findViewById only finds the children after inflation.
        // initTheme runs next and uses the views found here.
        Resources resources = getContext().getResources();
        stockCodeEt = (EditText) findViewById(R.id.stock_code_et);
        sbslEt = (EditText) findViewById(R.id.amount_et);
        stockNameTv = (TextView) findViewById(R.id.stock_name_et);
        // 申报
        declareTypeLeftBtn = (Button) findViewById(R.id.shenbao_btn);
        declareTypeLeftBtn.setOnClickListener(this);
        // 撤销
        declareTypeMiddBtn = (Button) findViewById(R.id.chexiao_btn);
        declareTypeMiddBtn.setOnClickListener(this);
        // A function value of 10000 hides the cancel button. The same 10000 switch is used for the
        // serial row and the title label.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_hide_gsxhsb_cx", 0) == 10000) {
            declareTypeMiddBtn.setVisibility(View.GONE);
        }
        // 查询
        declareTypeRightBtn = (Button) findViewById(R.id.query_btn);
        declareTypeRightBtn.setOnClickListener(this);

        confirmBtn = (Button) findViewById(R.id.button_confirm);
        confirmBtn.setOnClickListener(this);

        // 业务类型
        mOperatTypeLayout = (RelativeLayout) findViewById(R.id.operat_type_layout);
        mOperatTypeLayout.setOnClickListener(this);
        mOperatTypeLayout.setOnTouchListener(this);
        mOperatTypeTV = (TextView) findViewById(R.id.operat_type_tv);
        mOperatTypeImageArrowType = (ImageView) findViewById(R.id.arrow_image);
        // Loads both parallel arrays from resources. The business-type labels and their ids are
        // indexed together by mSelectedOperatTypeIndex.
        mOperatTypeStr = getContext().getResources().getStringArray(R.array.ggt_weituo_behav_declare_type);
        ggtywlx = resources.getIntArray(R.array.ggt_ywlx_id);
        // 行为代码
        mBehavodeLayout = (RelativeLayout) findViewById(R.id.behav_code_layout);
        mBehavodeLayout.setOnClickListener(this);
        mBehavodeLayout.setOnTouchListener(this);
        mBehavodeTV = (EditText) findViewById(R.id.behav_code_tv);
        mBehavodeImageArrowType = (ImageView) findViewById(R.id.arrow_image_2);
        // The auto-query watcher is set up only when this function value is 0.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_ggtgsxwsb_req", 0) == 0) {
            stockCodeEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (stockCodeEt.getText() == null) {
                        return;
                    }
                    String _stockCode = stockCodeEt.getText().toString();
                    // Example: typing "0","07","070","0700","07005" re-arms the latch at lengths
                    // 2–4 and queries once at length 5. Editing within five characters queries
                    // again only after the code drops back to 2–4 characters.
                    if (_stockCode.length() < 5 && _stockCode.length() > 1) {
                        if (behavodeLayoutClickable) {
                            // Clearing runs later through the handler and also empties the stock
                            // code field. That re-enters this watcher with length 0, which does
                            // nothing.
                            ComBehaviourDeclare.this.handleMessage(null, HANDLER_CLEAR_DATA);
                        }
                        enlager = true;
                    }
                    if (_stockCode.length() == 5&&enlager) {// 代码为5位时，查询行为代码，判断完后，立即置为false
                        enlager = false;
                        // The code is posted only as the message body. queryBehavCode reads the
                        // field again when the handler runs.
                        ComBehaviourDeclare.this.handleMessage(_stockCode, HANDLER_STOCKCODE_SEARCH);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }

        // 委托编号
        serialDivider = (TextView) findViewById(R.id.serial_div);
        serialLay = (LinearLayout) findViewById(R.id.serial_lay);
        serialNumberEt = (EditText) findViewById(R.id.serial_number);
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_ggt_gsxwsb_show_serial_number", 0) == 10000) {
            isShowSerialLay = true;
        } else {
            isShowSerialLay = false;
        }

        // Created last. Only after this point can handleMessage post anything.
        mHandler = new MyHandler();
    }

    /**
     * 初始化样式
     * 
     */
    private void initTheme() {
        // 设置背景颜色
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // 设置矩形背景
        LinearLayout rectLayout = (LinearLayout) findViewById(R.id.rect);
        rectLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
        // 字体颜色：darkColor：深色,lightcolor 淺色
        int darkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int lightcolor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int dividColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        confirmBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyb_map_btn_background));
        // 文字
        stockCodeEt.setTextColor(darkColor);
        stockCodeEt.setHintTextColor(lightcolor);
        mBehavodeTV.setTextColor(darkColor);
        mBehavodeTV.setHintTextColor(lightcolor);
        serialNumberEt.setTextColor(darkColor);
        serialNumberEt.setHintTextColor(lightcolor);
        sbslEt.setTextColor(darkColor);
        sbslEt.setHintTextColor(lightcolor);
        stockNameTv.setTextColor(darkColor);
        mOperatTypeTV.setTextColor(darkColor);
        ((TextView) findViewById(R.id.stock_code_text)).setTextColor(darkColor);
        ((TextView) findViewById(R.id.operat_type_text)).setTextColor(darkColor);
        ((TextView) findViewById(R.id.shenbao_type_text)).setTextColor(darkColor);
        ((TextView) findViewById(R.id.bank_password)).setTextColor(darkColor);
        ((TextView) findViewById(R.id.serial_number_text)).setTextColor(darkColor);
        ((TextView) findViewById(R.id.amount_text)).setTextColor(darkColor);
        ((TextView) findViewById(R.id.line)).setBackgroundColor(dividColor);
        ((TextView) findViewById(R.id.line0)).setBackgroundColor(dividColor);
        ((TextView) findViewById(com.evtanix.R.id.line1)).setBackgroundColor(dividColor);
        ((TextView) findViewById(R.id.line2)).setBackgroundColor(dividColor);
        serialDivider.setBackgroundColor(dividColor);
    }

    /**
     * 构造方法
     * 
     * @param context
     */
    public ComBehaviourDeclare(Context context) {
        // The constructors do no setup. All wiring happens in onFinishInflate once the child views
        // exist.
        super(context);
    }

    /**
     * 构造方法
     * 
     * @param context
     * @param attrs
     */
    public ComBehaviourDeclare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 根据待查询的股票代码，搜索行为代码
     * 
     */
    private void queryBehavCode() {
        // The list and selection are reset before the length check. A code of any other length
        // therefore drops the old list but sends nothing.
        mBehavodeStr = null;
        mSelectedBehavodeIndex= -1;
        String stockCode = stockCodeEt.getText().toString();
        if (stockCode == null || stockCode.length() != 5 ) {
            return;
        }
        // 清空行为代码的值
        mBehavodeTV.setText("");
        // 行为类型
        int ywlx = ggtywlx[mSelectedOperatTypeIndex];
        // For code "00700", the request carries "00700" as ctrlvalue_0 and
        // ggtywlx[mSelectedOperatTypeIndex] as ctrlvalue_1, separated by newlines.
        String requestStr = "ctrlcount=2\n" + "ctrlid_0=2102\n" + "ctrlvalue_0=" + stockCode + "\n" + "ctrlid_1=34826\n" + "ctrlvalue_1=" + ywlx;
        // The table reply comes back through receive, which posts HANDLER_TABLE_UPDATE to build
        // the list.
        MiddlewareProxy.request(FIRAME_ID, PAGE_ID_BEHAV_CODE_QUERY, getInstanceId(), requestStr);
    }

    /**
     * 弹出提示弹窗
     * 
     * @param content
     *            提示内容
     */
    private void showAlertDialog(String content) {
        Resources resources = getResources();
        String okString = resources.getString(R.string.button_ok);
        // A null content is shown as an empty body under the fixed title "提示".
        Dialog dialog = DialogFactory.createPromptDialog(getContext(), "提示", content == null ? "" : content.toString(), okString);

        final Dialog finalDialog = dialog;
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalDialog != null) {
                    finalDialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    // 弹出行为代码列表
    private void showBehavCodeSelectWindow() {
        if (mBehavodeStr == null || mBehavodeStr.length <= 0) {
            return;
        }
        mBehavodeImageArrowType.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_up));
        // A new list view is inflated for each popup. The type argument 1 comes back in
        // onItemClick to mark a behaviour-code pick.
        hexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_login_yyb_list, null);
        hexinSpinnerExpandView.setAdapter(getContext(), mBehavodeStr, 1, this);
        popupWindow = new PopupWindow(mBehavodeLayout);
        float leftMargin = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float topMargin = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        // The popup is the row's width plus two margins and is shifted left by one margin. For
        // example, a 600 px row with a 10 px margin gives a 620 px popup starting 10 px left of
        // the row.
        popupWindow.setWidth(mBehavodeLayout.getWidth() + (int) (2 * leftMargin));
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(hexinSpinnerExpandView);
        popupWindow.showAsDropDown(mBehavodeLayout, -(int) leftMargin, -(int) topMargin);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mBehavodeImageArrowType.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.jiaoyi_login_arrow_down));
                // Restores the down arrow, then releases the list view through the shared
                // onDismiss.
                ComBehaviourDeclare.this.onDismiss();
            }
        });
    }

    // 业务类型popwindow
    private void showOPTypeSelectWindow() {
        if (mOperatTypeStr == null || mOperatTypeStr.length <= 0) {
            return;
        }
        mOperatTypeImageArrowType.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_up));
        hexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_login_yyb_list, null);
        // Type 0 marks a business-type pick in onItemClick.
        hexinSpinnerExpandView.setAdapter(getContext(), mOperatTypeStr, 0, this);
        popupWindow = new PopupWindow(mOperatTypeLayout);
        float leftMargin = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float topMargin = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        popupWindow.setWidth(mOperatTypeLayout.getWidth() + (int) (2 * leftMargin));
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(hexinSpinnerExpandView);
        popupWindow.showAsDropDown(mOperatTypeLayout, -(int) leftMargin, -(int) topMargin);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mOperatTypeImageArrowType.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.jiaoyi_login_arrow_down));
                ComBehaviourDeclare.this.onDismiss();
            }
        });
    }

    /**
     * 提交申报、撤销数据
     */
    private void sumitDeclareRequest() {
        // The checks run in order and the first failure sets the message. For example, an empty
        // code reports stock_code_input_first, and a 4-character code reports
        // stock_code_input_error before the behaviour code is looked at.
        String stockCode = stockCodeEt.getText().toString();
        String operatType = mBehavodeTV.getText().toString();
        String amount = sbslEt.getText().toString();
        int flag = 0;
        String failRes = null;
        // 股票代码
        if (stockCode == null || "".equals(stockCode)) {
            failRes = getContext().getResources().getString(R.string.stock_code_input_first);
            flag = 1;
        } else if (stockCode.length() != 5) {
            failRes = getContext().getResources().getString(R.string.stock_code_input_error);
            flag = 1;
        } else if (operatType == null || "".equals(operatType)) {// 行为代码
            failRes = getContext().getResources().getString(R.string.behav_code_input_error);
            flag = 1;
        } else if (declareTypeValue != DECLARE_TYPE_VALUE_QUERY ) {// 申报或撤销数量

            // For declare and cancel, the amount must be non-empty and parse as a float. "100" or
            // "12.5" passes, while "abc" triggers the same amount error.
            if (amount==null || "".equals(amount)) {
                failRes = getContext().getResources().getString(R.string.declare_amount_input_error);
                flag = 1;
            } else {
                try {
                    Float.parseFloat(amount);
                } catch (NumberFormatException e) {
                    failRes = getContext().getResources().getString(R.string.declare_amount_input_error);
                    flag = 1;
                }
            }
        }else if(declareTypeValue==DECLARE_TYPE_VALUE_QUERY){
            amount="";
        }
        // Read even when the serial row is hidden, so any text already in it, such as a prefilled
        // value, is still sent as ctrlvalue_5.
        String serialNumber = serialNumberEt.getText().toString();
        if (flag == 0) {
            int ywlx = ggtywlx[mSelectedOperatTypeIndex];
            
            // The confirm button stays disabled until the confirmation dialog's OK, Cancel or
            // dismiss listener, or an alert message, re-enables it, which blocks duplicate submits
            // while a request is pending.
            confirmBtn.setClickable(false);
            
            // The two int values are formatted through %s as their decimal text.
            String requestStr = String.format(REQUEST_STR, stockCode, ywlx, declareTypeValue,
                    operatType, amount, serialNumber);
            MiddlewareProxy.request(FIRAME_ID,PAGE_ID_DECLAER_SUBMIT, getInstanceId(), requestStr);
        } else {
            this.handleMessage(failRes, HANDLER_SHOW_ALERTDIALOG);
        }
    }

    /**
     * Placeholders in order: stock code, business-type id, declare type (0, 1 or 2), behaviour
     * code, amount and serial number, each as the value of its control id.
     */
    public static final String REQUEST_STR = "ctrlcount=6\nctrlid_0=2102\nctrlvalue_0=%s\nctrlid_1=34826\nctrlvalue_1=%s\nctrlid_2=34827\n" +
            "ctrlvalue_2=%s\nctrlid_3=34828\nctrlvalue_3=%s\nctrlid_4=3016\nctrlvalue_4=%s\nctrlid_5=2945\nctrlvalue_5=%s";

    /**
     * 发送消息到句柄处理
     * 
     * @param msgBody
     * @param msgId
     */
    private void handleMessage(Object msgBody, int msgId) {
        // A null body posts an empty message, so the handler sees msg.obj as null.
        if (msgBody != null) {
            Message msg = Message.obtain();
            msg.what = msgId;
            msg.obj = msgBody;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(msgId);
        }
    }

    /**
     * Registers this view again on every call and returns -1 if the registry queue is full. Each
     * request therefore carries a newly registered id.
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
     * 接受到数据
     */
    @Override
    public void receive(StuffBaseStruct data) {
        // Text replies go through handleTextData, table replies are posted to the handler, and
        // null or other structure types are ignored.
        if (data != null) {
            if (data instanceof StuffTextStruct) {
                handleTextData((StuffTextStruct) data);
            } else if (data instanceof StuffTableStruct) {
                this.handleMessage(data, HANDLER_TABLE_UPDATE);
            }
        }
    }

    @Override
    public void request() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        // A new title button is built on each call and stored in btnQuery. onClick later changes
        // its text when the mode switches.
        TitleStruct title = new TitleStruct();

        btnQuery = (Button) TitleBarViewBuilder.buildButton(getContext(), "公司行为信息");
        
        is_jzu=false;
        // A value of 10000 relabels the button and sets is_jzu, which changes where
        // toCompanyBehavInfoPage navigates.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_jinzheng_u", 0) == 10000) {
            btnQuery.setText("通知信息");
            is_jzu=true;
        }
        

        if (btnQuery != null) {
            btnQuery.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.weituo_font_size_medium));
            btnQuery.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toCompanyBehavInfoPage();// 跳转到查询页面
                }
            });
            title.addRightView(btnQuery);
        }
        return title;
    }

    /**
     * 跳转到行为查询页面
     * 
     */
    private void toCompanyBehavInfoPage() {
        // By default the target frame is 3199 (FIRAME_ID + 595) and the parameter value is also
        // 3199. With is_jzu, the frame is 2997 and the value 2335. A visible serial row then
        // overrides only the value, with 3317.
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, FIRAME_ID + 595);
        EQGotoParam param = new EQGotoParam(5, FIRAME_ID + 595);
        if (is_jzu) {
          param.setValue(FIRAME_ID - 269);
          gotoFrameAction.setGotoFrameId(FIRAME_ID + 393);
        }
        if(isShowSerialLay&&serialLay.getVisibility()==View.VISIBLE){
            param.setValue(3317);
        }
        gotoFrameAction.setParam(param);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
        // Returning to the foreground while the serial row shows replays the cancel click. This
        // clears the behaviour code and prefills it again from the runtime parameter.
        if(isShowSerialLay&&serialLay.getVisibility()==View.VISIBLE){
            declareTypeMiddBtn.performClick();
        }
    }

    @Override
    public void onRemove() {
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
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onPageFinishInflate(HXUIController subModel) {
    }

    @Override
    public void onFinishInflate() {
        // init must run before initTheme, because initTheme colours the views that init looks up.
        super.onFinishInflate();
        this.init();
        this.initTheme();
    }

    
    @Override
    public void onDismiss() {
        // Releases the shared list view. popupWindow itself is kept for the next selection.
        if (hexinSpinnerExpandView != null) {
            hexinSpinnerExpandView.clearData();
            hexinSpinnerExpandView = null;
        }
    }

    /**
     * 选择 行为代码和 业务类型 点击选项回调
     * 
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long id, int type) {
        // Dismissing first fires the popup's dismiss listener, which resets the arrow and releases
        // the list before the pick is applied.
        popupWindow.dismiss();
        if (type == 0) { // 业务类型
            // A new business type queries again using the typed stock code. Nothing is sent unless
            // that code has five characters.
            mSelectedOperatTypeIndex = position; // 更新所选择的业务类型
            queryBehavCode(); // 更新行为代码
            if (mOperatTypeTV != null && mOperatTypeStr.length > mSelectedOperatTypeIndex) {
                mOperatTypeTV.setText(mOperatTypeStr[mSelectedOperatTypeIndex]);
            }
        } else if (type == 1) { // 行为代码
            mSelectedBehavodeIndex = position;
            // The bound check keeps a stale position from indexing past a list replaced by a newer
            // table reply.
            if (mBehavodeTV != null && mBehavodeStr.length > mSelectedBehavodeIndex) {
                mBehavodeTV.setText(mBehavodeStr[mSelectedBehavodeIndex]);
            }
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        // Setting the stock code with enlager true lets the watcher, when installed, post a query
        // for a five-character code. Because that query runs later on the handler, it already sees
        // the business-type index and mParamBean assigned below.
        if (data != null) {
            Object runtimeParam = data.getValue();
            if (runtimeParam instanceof HKTPQueryList.GotoQueryParam) {
                HKTPQueryList.GotoQueryParam paramBean = (HKTPQueryList.GotoQueryParam) runtimeParam;
                enlager = true;
                stockCodeEt.setText(paramBean.stockCode);
                mBehavodeTV.setText(paramBean.stockName);
                mSelectedOperatTypeIndex=paramBean.busiTypeIndex;
                mOperatTypeTV.setText(mOperatTypeStr[mSelectedOperatTypeIndex]);
                if(isShowSerialLay){
                    // The serial field is filled from the parameter's date value, and the
                    // parameter's serialNumber is blanked before mParamBean keeps it.
                    serialNumberEt.setText(paramBean.date);
                    paramBean.serialNumber="";
                }
                mParamBean = paramBean;
            }
        }
    }

    @Override
    public boolean getBottomVisiable() {
        // Always false for this component.
        return false;
    }
}
