/*
 * An input page with a code field and a quantity field, plus text views for name, price and
 * available amount that are filled from middleware replies. Once the code reaches six characters,
 * the text watcher queues HANDLE_CTRL_REQUEST on MyHandler, which clears the derived fields and
 * sends a query through MiddlewareProxy. The reply comes back in handlerCtrlData, which fills
 * price, amount, name and scdm. The confirm button checks both fields and shows a summary dialog,
 * and only that dialog's OK button sends the order built by sendRequest, then clears the inputs.
 * Text replies go to handlerTextData, which picks an alert or a two button dialog by id and
 * caption, and id 3004 resets the page through CLEAR_DATA.
 */
package com.evtanix.android.weituo.zzg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.RequestParams;
import unnamed.StringUtils4;
import unnamed.TitleStruct;

/**
 * Extends the draggable table so that a row click can fill the code field. It is also its own
 * click listener for the confirm and all buttons.
 */
public class kzzZg extends WeiTuoColumnDragableTable implements View.OnClickListener {
    /**
     * Caption of the latest text reply. The runnable posted by showAlertDialog reads this field
     * when it runs, so it holds whatever handlerTextData stored last.
     */
    public String title;

    public EditText stockCode;

    public EditText shenbaoFeneEt;

    public TextView stockValue;

    public TextView stockName;

    public Button confirm;

    public Button btAll;

    /**
     * Content of the latest text reply. The posted alerts read this field when they run, not when
     * they are posted.
     */
    public String content;

    public TextView price;

    /**
     * Set only from ctrl 2167 in handlerCtrlData and sent under key 2617 by sendRequest. clearEdit
     * and clearCtrl never reset it, so it keeps its last value when a reply lacks that ctrl.
     */
    public String scdm;

    /**
     * Created once by initSoftKeyBoard and set to null by onRemove. The null check there is what
     * turns a second initialisation into a no-op.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * Function id for the quote query that requestHq sends with the code as payload.
     */
    public static final int RENGOU_PAGE_ID = 22622;

    /**
     * Function id of the order, sent with frame 3000 by sendRequest. showAlertDialog sends the
     * same number, 22624, with no payload.
     */
    public static final int RENGOU_CONFIRM_ID = 22624;

    public static final int KProtocalID_FUND = 22623;

    /**
     * Frame id for every request here except the order, which goes to frame 3000.
     */
    public static final int RENGOU_FRAME_ID = 3125;

    /**
     * Created in initView. Handler's no-arg constructor binds it to the looper of the thread
     * running onFinishInflate, and both the watcher and handlerTextData route work through it.
     */
    public MyHandler handler;

    /**
     * Message code that empties all inputs and asks for the page again.
     */
    public static final int CLEAR_DATA = 1;

    public static final int SHOW_MODE_RETMSG = 2;

    /**
     * Message code that starts the quote query for the code just typed.
     */
    public static final int HANDLE_CTRL_REQUEST = 3;

    public kzzZg(Context context) {
        super(context);
    }

    public kzzZg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView mNoticeBtn;

    public String maxNum;

    /**
     * Label of the quantity field. Its text is put in front of the decimal point error toasts in
     * onClick.
     */
    public TextView mfcslTextView;

    /**
     * The order of these steps matters. initView creates the handler and the quantity field,
     * initEvent finds the code field and adds a watcher that uses the handler, and
     * initSoftKeyBoard registers both fields. Running any step earlier would use or register a
     * null.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initEvent();
        initSoftKeyBoard();
    }

    /**
     * Ties the code field to the query. Each edit that leaves six or more characters queues one
     * HANDLE_CTRL_REQUEST, so typing a seventh character queries again, while shorter text only
     * clears the derived fields.
     */
    private void initEvent() {
        stockCode = (EditText) findViewById(R.id.found_code_et);
        stockCode.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // With fewer than six characters, for example after deleting one digit of a six
                // digit code, name, price, quantity and amount are wiped so stale values never sit
                // beside a partial code.
                if (s.toString().length() < 6) {
                    clearCtrl();
                } else {
                    // Sent as a message rather than called directly, so the query runs after the
                    // current text change has finished, on the handler's thread.
                    handler.sendEmptyMessage(HANDLE_CTRL_REQUEST);
                }
            }

        });
    }

    /**
     * Column 0 of the clicked row goes into the code field and column 1 into the name. A code of
     * six or more characters also queues a query through the watcher, and when that message runs,
     * clearCtrl empties the name until the reply refills it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
        String gdzh = model.getValues()[postion][0];
        String stockname = model.getValues()[postion][1];
        stockCode.setText(gdzh);
        stockName.setText(stockname);
    }

    /**
     * 初始化键盘
     */
    private void initSoftKeyBoard() {
        // Returns early if a keyboard already exists. The code field is registered with 0 and the
        // quantity field with 3, passed to the keyboard as given.
        if (mSoftKeyboard != null) {
            return;
        }
        // 获取键盘实例,并绑定输入框，与键盘Action事件
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        mSoftKeyboard.setHexinListener(new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

            @Override
            public void onHexinImeAction(int imeOptions, View actionView) {
                handleOnImeActionEvent(imeOptions, actionView);
            }
        });

        //注册键盘控制的输入框 键盘需要输入框的EditState信息
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(
                stockCode, 0);
        mSoftKeyboard.registerEditState(editState);
        editState = new HexinCommonSoftKeyboard.EditState(shenbaoFeneEt, 3);
        mSoftKeyboard.registerEditState(editState);
        // Hands the keyboard to the middleware for the current page.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }


    /**
     * Focus stays on the code field when the action came from it, and moves to the quantity field
     * when imeOptions is -101. Both checks run, so -101 coming from the code field ends with focus
     * on the quantity field.
     */
    private void handleOnImeActionEvent(int imeOptions, View actionView) {
        if (actionView == stockCode) {
            stockCode.requestFocus();
        }
        if (imeOptions == -101) {
            shenbaoFeneEt.requestFocus();
        }
    }

    /**
     * Runs the reset and query steps on the handler's thread; any other message code is ignored.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLEAR_DATA:
                    // Clearing the code also fires the watcher with empty text, which runs
                    // clearCtrl again before the page is requested anew.
                    stockCode.setText("");
                    shenbaoFeneEt.setText("");
                    price.setText("");
                    stockValue.setText("");
                    stockName.setText("");
                    MiddlewareProxy.request(RENGOU_FRAME_ID, 22621, getInstanceId(), null);
                    break;
                case HANDLE_CTRL_REQUEST:
                    // Focus is cleared and the keyboard hidden before the query. clearCtrl drops
                    // the old name, price, quantity and amount so only the reply's values show.
                    clearFocus();
                    clearCtrl();
                    if (mSoftKeyboard != null) {
                        mSoftKeyboard.hideKeyboard();
                    }
                    requestHq();
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Empties every input and derived field, the code included.
     */
    public void clearEdit() {
        stockCode.setText("");
        stockName.setText("");
        price.setText("");
        shenbaoFeneEt.setText("");
        stockValue.setText("");
    }

    /**
     * Leaves the code field as it is, so the watcher can call it without changing the text it
     * watches. scdm is not reset.
     */
    public void clearCtrl() {
        stockName.setText("");
        price.setText("");
        shenbaoFeneEt.setText("");
        stockValue.setText("");
    }

    /**
     * Creates the handler first and then finds the views. The confirm and all buttons share this
     * view's onClick.
     */
    private void initView() {
        handler = new MyHandler();
        confirm = (Button) findViewById(R.id.btn_shuhui);
        confirm.setOnClickListener(this);
        stockValue = (TextView) findViewById(R.id.fund_value);
        price = (TextView) findViewById(R.id.dq_price_value);
        shenbaoFeneEt = (EditText) findViewById(R.id.shuhui_fene_et);
        stockName = (TextView) findViewById(R.id.productName);
        mfcslTextView = (TextView) findViewById(R.id.shuhui_fene_tv);
        btAll = (Button) findViewById(R.id.btn_all);
        btAll.setOnClickListener(this);
    }

    /**
     * Confirm checks three things in order: a code of at least six characters, a quantity that is
     * not empty and not zero, then at most one decimal point and none in first place. Each failure
     * shows a message, and only input that passes every check opens the confirm dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_shuhui) {
            mSoftKeyboard.hideKeyboard();
            String stock = stockCode.getText().toString();
            String shuhuifene = shenbaoFeneEt.getText().toString();
            // This alert and the notice2 alert pass true, so dismissing either one calls request()
            // and reloads the page.
            if (stock == null || stock.equals("") || stock.length() < 6) {
                showAlter(getResources().getString(R.string.zzg_weituo_notice1), true);
            } else {
                // Zero is rejected only when StringUtils4.isNumeric accepts the text and
                // Float.valueOf then gives 0, for example "0" if isNumeric accepts it.
                if (shuhuifene == null || shuhuifene.equals("") || (StringUtils4.isNumeric(shuhuifene) && Float.valueOf(shuhuifene) == 0)) {
                    showAlter(getResources().getString(R.string.zzg_weituo_notice2), true);
                } else {
                    boolean isError = false;
                    StringBuffer msgBuffer = new StringBuffer();
                    int num = 0;//小数点计数器
                    // Scans for decimal points. "5.5" passes with num at 1, ".5" stops at index 0
                    // with notice5, and "1.2.3" stops at the second point with num at 2 and
                    // notice6. Other characters are not checked here.
                    for (int i = 0; i < shuhuifene.length(); i++) {
                        if (shuhuifene.charAt(i) == '.') {
                            if (i == 0) {
                                isError = true;
                                msgBuffer.append(mfcslTextView.getText() + getResources().getString(R.string.weituo_price_notice5));
                                break;
                            }
                            num = num + 1;
                        }
                        if (num > 1) {
                            isError = true;
                            msgBuffer.append(mfcslTextView.getText() + getResources().getString(R.string.weituo_price_notice6));
                            break;
                        }
                    }
                    if (isError) {
                        // These errors use a toast rather than showAlter, so no page reload
                        // follows.
                        Toast.makeText(getContext(), msgBuffer.toString(), Toast.LENGTH_SHORT).show();
                    } else {
                        if (stock.length() < 6) {
                            return;
                        }
                        showConfirmDialog();
                    }
                }
            }
        } else if (id == R.id.btn_all) {
            // Copies the amount from the last reply into the quantity field unchanged.
            shenbaoFeneEt.setText(stockValue.getText().toString());
        }
    }

    /**
     * Shows the values currently on screen, including the price with its two leading spaces, in
     * the current theme colours. Nothing is sent until OK is pressed.
     */
    private void showConfirmDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.JiaoYiDialog);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(R.layout.page_weituo_zzg_comfirm_dialog, null);
        layout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.wt_chedan_background_color));
        TextView tvDialogTitle = (TextView) layout.findViewById(R.id.tvDialogTitle);

        TextView tvNameTitle = (TextView) layout.findViewById(R.id.tvNameLabel);
        TextView tvName = (TextView) layout.findViewById(R.id.tvName);
        TextView tvCodeLable = (TextView) layout.findViewById(R.id.tvCodeLabel);
        TextView tvCode = (TextView) layout.findViewById(R.id.tvCode);
        TextView tvNumLabel = (TextView) layout.findViewById(R.id.tvNumLabel);
        TextView tvNum = (TextView) layout.findViewById(R.id.tvNum);
        TextView tvPriceLabel = (TextView) layout.findViewById(R.id.tvPriceLabel);
        TextView tvPrice = (TextView) layout.findViewById(R.id.tvPrice);
        TextView tvTypeLable = (TextView) layout.findViewById(R.id.tvTypeLabel);
        TextView tvType = (TextView) layout.findViewById(R.id.tvType);
        TextView tvConfirmHint = (TextView) layout.findViewById(R.id.tvConfirm);

        Button btnComfirm = (Button) layout.findViewById(R.id.btnOk);
        Button btnCancel = (Button) layout.findViewById(R.id.btnCancel);


        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textLineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int buyColor = ThemeManager.getColor(getContext(), R.color.new_red);
        int sellColor = ThemeManager.getColor(getContext(), R.color.new_yellow);
        int btnBgID = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_dialog_btn_bg);

        tvDialogTitle.setText(getResources().getString(R.string.zzg_title));
        tvDialogTitle.setTextColor(textDarkColor);
        tvNameTitle.setTextColor(textLightColor);
        tvName.setTextColor(textDarkColor);
        tvName.setText(stockName.getText());
        tvCodeLable.setTextColor(textLightColor);
        tvCode.setTextColor(textDarkColor);
        tvCode.setText(stockCode.getText());
        tvNumLabel.setTextColor(textLightColor);
        tvNum.setTextColor(textDarkColor);
        tvNum.setText(shenbaoFeneEt.getText());
        tvPriceLabel.setTextColor(textLightColor);
        tvPrice.setTextColor(textDarkColor);
        tvPrice.setText(price.getText());
        tvTypeLable.setTextColor(textLightColor);
        tvType.setTextColor(textDarkColor);
        tvType.setText(getResources().getString(R.string.zzg_title));
        tvConfirmHint.setTextColor(sellColor);
        btnCancel.setTextColor(textLightColor);
        btnCancel.setBackgroundResource(btnBgID);
        btnComfirm.setTextColor(buyColor);
        btnComfirm.setBackgroundResource(btnBgID);
        //设置三个分割线的颜色
        layout.findViewById(com.evtanix.R.id.line1).setBackgroundColor(textLineColor);
        layout.findViewById(R.id.line2).setBackgroundColor(textLineColor);
        layout.findViewById(com.evtanix.R.id.line3).setBackgroundColor(textLineColor);

        btnComfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendRequest reads the fields, so clearEdit must come after it. clearEdit also
                // empties the code, which fires the watcher's clearCtrl.
                sendRequest();
                clearEdit();
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }

    @Override
    public void initTheme() {
        // Applies the theme colours and backgrounds to the views found in initView and initEvent.
        super.initTheme();
        int txtColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int edtColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int btnBG = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_query_bg);
        int mainColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        int bgColor = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color);
        setBackgroundColor(mainColor);
        stockCode.setTextColor(txtColor);
        stockCode.setHintTextColor(edtColor);
        shenbaoFeneEt.setTextColor(txtColor);
        shenbaoFeneEt.setHintTextColor(edtColor);
        stockName.setTextColor(txtColor);
        confirm.setBackgroundResource(btnBG);
        LinearLayout bgLayout = (LinearLayout) findViewById(R.id.bg_layout);
        bgLayout.setBackgroundResource(bgColor);

        // The three divider views take the list divider colour.
        findViewById(R.id.vline).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.vline3).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.vline4).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));

        TextView tvTitle = (TextView) findViewById(R.id.found_code_tv);
        tvTitle.setTextColor(txtColor);

        TextView tvDqPriceTitle = (TextView) findViewById(R.id.dq_price_title);
        tvDqPriceTitle.setTextColor(txtColor);

        TextView dqPriceValue = (TextView) findViewById(R.id.dq_price_value);
        dqPriceValue.setTextColor(txtColor);

        TextView productName2 = (TextView) findViewById(R.id.productName2);
        productName2.setTextColor(txtColor);

        TextView tvFundValueTitle = (TextView) findViewById(R.id.fund_value_title);
        tvFundValueTitle.setTextColor(txtColor);

        mfcslTextView.setTextColor(txtColor);

    }

    @Override
    public void request() {
        // Without a login state it goes to the login page instead. With one it asks for the page
        // with no payload, the same call CLEAR_DATA makes.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            MiddlewareProxy.request(RENGOU_FRAME_ID, 22621, getInstanceId(), null);
        }
    }

    /**
     * Packs the code under the single key 36676 and returns the string form from
     * RequestParams.parseString.
     */
    private String getRequestText() {
        RequestParams requestParams = new RequestParams();
        requestParams.put(36676, stockCode.getText().toString());
        String rs = requestParams.parseString();
        return rs;
    }

    private void requestHq() {
        MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_PAGE_ID, getInstanceId(), getRequestText());
    }

    /**
     * Builds the order from the code, the trimmed price, the quantity and scdm, and sends it with
     * frame 3000 and RENGOU_CONFIRM_ID. The values are whatever the fields hold when OK is
     * pressed.
     */
    private void sendRequest() {
        RequestParams requestParams = new RequestParams();
        requestParams.put(2102, stockCode.getText().toString());
        // The price text carries the two leading spaces added in handlerCtrlData, so it is trimmed.
        requestParams.put(36680, price.getText().toString().trim());
        requestParams.put(36681, shenbaoFeneEt.getText().toString());
        requestParams.put(2617, scdm);
        String rs = requestParams.parseString();
        MiddlewareProxy.request(3000, RENGOU_CONFIRM_ID, getInstanceId(), rs);
    }

    /**
     * Leaving the page wipes all inputs and dismisses the keyboard, so the page shows empty fields
     * when it comes back.
     */
    @Override
    public void onBackground() {
        super.onBackground();
        clearEdit();
        mSoftKeyboard.dismissKeyboard();
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_data_return);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Each call builds a new notice icon, 29dp square with 8dp right padding, and replaces
        // mNoticeBtn. Tapping it requests 22625 on the page frame with an empty payload.
        TitleStruct ts = new TitleStruct();
        mNoticeBtn = new ImageView(getContext());
        mNoticeBtn.setImageResource(R.drawable.zzg_notice);
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_29);
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.dp_29);
        int rightPad = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_8);
        RelativeLayout.LayoutParams rlPm = new RelativeLayout.LayoutParams(width, height);
        mNoticeBtn.setLayoutParams(rlPm);
        mNoticeBtn.setPadding(0,
                0,
                rightPad,
                0);
        mNoticeBtn.setTag("hexin_zzg_notice");
        mNoticeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MiddlewareProxy.request(kzzZg.RENGOU_FRAME_ID, 22625, getInstanceId(), "");
            }
        });
        ts.setRightView(mNoticeBtn);
        return ts;
    }

    @Override
    public void onRemove() {
        // Releases the keyboard and sets it to null, so a later initSoftKeyBoard would build a
        // fresh one.
        super.onRemove();
        mSoftKeyboard.release();
        mSoftKeyboard = null;
    }

    @Override
    public void handlerCtrlData(StuffCtrlStruct ctrlData) {
        // Fills the derived fields from the reply: 36680 into price, 36678 into amount, 2103 into
        // name and 2167 into scdm. A null or empty ctrl leaves its field as it was.
        if (ctrlData == null) {
            return;
        }
        String value = ctrlData.getCtrlContent(36680);
        if (value != null && !value.equals("")) {
            value = value.trim();
            // Two spaces are prepended for display, so " 12.3 " becomes "  12.3". The confirm
            // dialog shows them too.
            price.setText("  " + value);
        }

        value = ctrlData.getCtrlContent(36678);
        if (value != null && !value.equals("")) {
            value = value.trim();
            stockValue.setText(value);
        }
        value = ctrlData.getCtrlContent(2103);
        if (value != null && !"".equals(value)) {
            value = value.trim();
            stockName.setText(value);
        }
        value = ctrlData.getCtrlContent(2167);
        if (value != null && !"".equals(value)) {
            // Unlike the other values, scdm is stored untrimmed.
            scdm = value;
        }
    }

    @Override
    public void handlerTextData(StuffTextStruct textData) {
        // Id 3005 or the second caption gives an alert with no reload. The first caption gives an
        // alert that reloads on dismiss, and any other caption goes to the two button dialog.
        // Nothing is shown when content or caption is null.
        content = textData.getContent();
        title = textData.getCaption();
        if (content != null && title != null) {
            if (3005 == textData.getId() || (!"".equals(title)
                    && title.equals(getResources().getString(R.string.kfsjj_text_data_title2)))) {
                // Posted, so the alert is built later from the view's message queue.
                post(new Runnable() {

                    @Override
                    public void run() {
                        showAlter(content, false);
                    }
                });
            } else if (getResources().getString(R.string.kfsjj_text_data_title).equals(title)) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        showAlter(content, true);
                    }

                });
            } else {
                showAlertDialog(textData);
            }
        }
        // Checked separately from the dialog choice, so id 3004 resets the page through CLEAR_DATA
        // even when content or caption is null.
        if (3004 == textData.getId()) {
            Message msg = Message.obtain();
            msg.what = CLEAR_DATA;
            handler.sendMessage(msg);
        }
    }

    /**
     * 展示确认对话框
     */
    private void showAlertDialog(final StuffTextStruct textData) {
        // The dialog's heading is the title field as read when the runnable runs, and its message
        // is the reply's content, held in the local named price. Cancel only dismisses the dialog.
        post(new Runnable() {

            @Override
            public void run() {
                if (textData == null) {
                    return;
                }
                String price = textData.getContent();
                if (price == null) {
                    return;
                }
                String ok = getResources().getString(R.string.button_ok);
                String cancel = getResources().getString(R.string.button_cancel);
                final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(),
                        title, (CharSequence) price, cancel, ok);
                final Button okbtn = (Button) dialog.findViewById(R.id.ok_btn);
                okbtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Compares the caption of this reply, not the title field, with one fixed
                        // caption. Only a match sends 22624 before the dialog is dismissed.
                        if (("基金分拆确认").equals(textData.getCaption())) {
                            MiddlewareProxy.request(kzzZg.RENGOU_FRAME_ID, 22624, getInstanceId(), null);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                final Button celbtn = (Button) dialog.findViewById(R.id.cancel_btn);
                celbtn.setOnClickListener(new View.OnClickListener() {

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
     * Shows a one button alert. When needRequest is true, any dismissal calls request(), which
     * reloads the page or goes to login.
     */
    private void showAlter(String content, final boolean needRequest) {
        final String ok = "确定";
        final HexinDialog dialog = DialogFactory.createSimpleDialog(getContext(), "提示",
                content, ok);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (needRequest) {
                    request();
                }
            }
        });
    }
}
