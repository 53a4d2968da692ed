/*
 * Builds a screen where the user picks a bank from a list sent by the server, types that bank's
 * password on a custom soft keyboard and queries the bank's balance. After inflation it binds the
 * child views, wires listeners, applies theme colours and registers the password field with the
 * keyboard, in that order. request() asks the middleware for the bank list. Replies come in
 * through receive() and are posted to a main-looper Handler, which either shows a text reply in a
 * dialog or reads the control fields for the bank names and balance. bankIndex is shared by the
 * popup list and the query: the popup sets it, and sendRequest() sends it with the password when
 * Query is tapped.
 */
package com.evtanix.android.weituo.transfer;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.view.ClearableEditText;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.Reqctrl;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 查询银行余额页面
 */
public class WeituoBankTransferQueryMoney extends LinearLayout implements Component, DataReceiver, View.OnClickListener {

    /**
     * 被查询银行索引
     **/
    public static final int PARAMS_BANK_INDEX_TYPE = 116;

    /**
     * 银行密码
     **/
    public static final int PARAMS_BANK_PASSWD_TYPE = 103;

    /**
     * 查询银行余额响应字段
     **/
    public static final int YIN_ZHENG_ZI_JIN_DATA_ID = 104;
    /**
     * Has the same value, 116, as PARAMS_BANK_INDEX_TYPE, so one field id is both the bank-list
     * field in replies and the bank-index key in the query.
     */
    public static final int SPINNER_DATA_ID = 116;   //银行列表

    /**
     * The field ids that handleCtrlStruct reads from each control reply, in this order.
     */
    public static final int[] CTRL_DATA_IDS = {
            SPINNER_DATA_ID, YIN_ZHENG_ZI_JIN_DATA_ID
    };

    /**
     * Runs on the main looper so that every view update caused by a reply happens on the UI
     * thread; messages with an unknown what, or whose obj has the wrong type, are dropped.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_RECEIVE_TEXT_STRUCT:
                    if (msg.obj instanceof StuffTextStruct) {
                        handleTextStruct((StuffTextStruct) msg.obj);
                    }
                    break;
                case HANDLER_RECEIVE_CTRL_STRUCT:
                    if (msg.obj instanceof StuffCtrlStruct) {
                        handleCtrlStruct((StuffCtrlStruct) msg.obj);
                    }
                    break;
            }
        }
    };

    public static final int HANDLER_RECEIVE_TEXT_STRUCT = 0x1;
    public static final int HANDLER_RECEIVE_CTRL_STRUCT = 0x2;
    public TextView tvBankNameTip;
    public RelativeLayout rlBankRow;
    public ImageView ivArrow;
    public TextView tvBankName;
    public TextView tvBankBalanceTip;
    public TextView tvBankBalance;
    public TextView tvBankPasswordTip;
    public ClearableEditText etBankPassword;
    public TextView tvQuery;

    /**
     * Built on the first tap of the bank row and reused after that, so its adapter keeps the
     * bankNames array it was given then.
     */
    public PopupWindow popupWindow;
    /**
     * Filled only by the first non-empty bank-list reply that arrives while the bank name text is
     * empty.
     */
    public String[] bankNames;
    /**
     * Position in bankNames of the selected bank; it is 0 by default and is set back to 0 when the
     * list first arrives.
     */
    public int bankIndex;
    public HexinCommonSoftKeyboard softKeyboard;

    public WeituoBankTransferQueryMoney(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * initView must run first because the other steps use the fields it sets; initEvent makes the
     * button non-clickable before initTheme calls updateButtonState, so the button starts with its
     * disabled styling.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initEvent();
        initTheme();
        initSoftKeyBoard();
    }


    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onForeground() {

    }

    /**
     * Releases the keyboard for good, while onBackground only hides it.
     */
    @Override
    public void onRemove() {
        if (softKeyboard != null) {
            softKeyboard.release();
        }
    }

    @Override
    public void onBackground() {
        if (softKeyboard != null) {
            softKeyboard.hideKeyboard();
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramItem) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController form) {

    }

    /**
     * Sends the same page ids as sendRequest but with an empty parameter string; the bank list
     * comes back in field 116 of a control reply.
     */
    @Override
    public void request() {
        // 请求银行列表
        MiddlewareProxy.request(2621, 1826, getInstanceid(), "", true, false);
    }

    @Override
    public int OnNotifyProcess(String xmlInfo) {
        return 0;
    }

    /**
     * Wraps each reply in a pooled Message whose what code tells the handler which cast to make;
     * any other struct type is ignored.
     */
    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffCtrlStruct) {
            Message message = Message.obtain();
            message.what = HANDLER_RECEIVE_CTRL_STRUCT;
            message.obj = (StuffCtrlStruct) stuffBaseStruct;
            if (mHandler != null) {
                mHandler.sendMessage(message);
            }
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
            Message message = Message.obtain();
            message.what = HANDLER_RECEIVE_TEXT_STRUCT;
            message.obj = (StuffTextStruct) stuffBaseStruct;
            if (mHandler != null) {
                mHandler.sendMessage(message);
            }
        }
    }


    /**
     * 初始化主题
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int textColor = ThemeManager.getColor(getContext(), R.color.jeton_tabbar_textColor);
        ThemeManager.getColor(getContext(), R.color.systemsetting_status_text);
        int bgRowColor = ThemeManager.getColor(getContext(), R.color.wt_yzzh_row_color);
        int hinttextsColor = ThemeManager.getColor(getContext(), R.color.fenshi_pop_zijin_wanyuan_text);
        int lineColor = ThemeManager.getColor(getContext(), R.color.dzd_divider_color);

        // Picks the arrow from the popup's current state, so re-theming while the list is open
        // keeps the up arrow.
        if(popupWindow != null && popupWindow.isShowing()){
            ivArrow.setImageDrawable(getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.icon_upward_transfer)));
        }else{
            ivArrow.setImageDrawable(getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.icon_downward_transfer)));
        }

        findViewById(R.id.content_layout).setBackgroundColor(bgRowColor);

        etBankPassword.setHintTextColor(hinttextsColor);
        etBankPassword.setTextColor(textColor);
        tvBankNameTip.setTextColor(textColor);
        tvBankBalanceTip.setTextColor(textColor);
        tvBankPasswordTip.setTextColor(textColor);
        tvBankName.setTextColor(textColor);
        tvBankBalance.setTextColor(textColor);
        // Restyles the query button from its current clickability instead of assuming it is
        // enabled.
        updateButtonState();

        findViewById(R.id.bank_line).setBackgroundColor(lineColor);
        findViewById(R.id.line_balance).setBackgroundColor(lineColor);
        findViewById(R.id.line_bank_password).setBackgroundColor(lineColor);
    }

    private void initSoftKeyBoard() {
        // A new keyboard is made only when none exists or the current one lacks its listeners, and
        // the password's inner EditText is registered with it.
        if (softKeyboard == null || !softKeyboard.hasAllListeners()) {
            softKeyboard = new HexinCommonSoftKeyboard(getContext());
            HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(etBankPassword.getEditText(), 7);
            softKeyboard.registerEditState(editState);
        }
    }


    private void initView() {
        tvBankNameTip = findViewById(R.id.bank_name_tip);
        rlBankRow = findViewById(R.id.bank_row);
        ivArrow = findViewById(R.id.icon_arrow);
        tvBankName = findViewById(R.id.bank_name);
        tvBankBalanceTip = findViewById(R.id.bank_balance_tip);
        tvBankBalance = findViewById(R.id.bank_balance);

        tvBankPasswordTip = findViewById(R.id.bank_password_tip);
        etBankPassword = findViewById(R.id.bank_password);
        tvQuery = findViewById(R.id.button_query);
    }

    private void initEvent() {
        rlBankRow.setOnClickListener(this);
        tvQuery.setOnClickListener(this);
        etBankPassword.getEditText().addTextChangedListener(new MyTextWatcher());
        // setOnClickListener makes a view clickable, so this call must come after it; otherwise an
        // empty password could be submitted.
        tvQuery.setClickable(false);
    }


    @Override
    public void onClick(View view) {
        // Any click hides the keyboard first; softKeyboard is already set because onFinishInflate
        // creates it.
        softKeyboard.hideKeyboard();
        int id = view.getId();
        if (id == R.id.bank_row) {// 选择银行
            showPopupWindow();
        } else if (id == R.id.button_query) {// 点击查询
            sendRequest();
            // sendRequest reads the password before this line clears it, so the two steps cannot
            // be swapped.
            etBankPassword.setText("");
        }
    }

    private void sendRequest() {
        // Request "6015" carries the bank index as a decimal string (bankIndex 2 gives "2") and
        // the password text, and uses the same page ids as request().
        Reqctrl reqCtrl = new Reqctrl("6015");
        reqCtrl.put(PARAMS_BANK_INDEX_TYPE, bankIndex + "");// 被查询银行
        reqCtrl.put(PARAMS_BANK_PASSWD_TYPE, etBankPassword.getText());  // 银行密码
        MiddlewareProxy.request(2621, 1826, getInstanceid(), reqCtrl.parseString());
    }

    /**
     * 处理返回信息
     */
    private void handleTextStruct(StuffTextStruct stuffTextStruct) {
        // Shows the server's text reply, for example an error or a result message, in a dialog.
        if(stuffTextStruct!=null){
            DialogHelper.showMessage(getContext(), stuffTextStruct.getContent());
        }

    }

    private void handleCtrlStruct(StuffCtrlStruct stuffCtrlStruct) {
        if (stuffCtrlStruct != null) {
            int length = CTRL_DATA_IDS.length;
            for (int i = 0; i < length; i++) {
                // A field whose type has bit 0x8000000 set is skipped; only fields without that
                // bit are read.
                boolean hasValue = (stuffCtrlStruct.getCtrlType(CTRL_DATA_IDS[i]) & 0x8000000) == 0x8000000;
                if (!hasValue) {
                    String value = stuffCtrlStruct.getCtrlContent(CTRL_DATA_IDS[i]);
                    int stringId = CTRL_DATA_IDS[i];
                    switch (stringId) {
                        case YIN_ZHENG_ZI_JIN_DATA_ID:
                            if (value == null || "".equals(value)) {
                                break;
                            }
                            try {
                                // Only the first line of the value is shown, coloured; for
                                // "1000.00\nabc" the balance reads "1000.00". The literal text
                                // "null" is not shown, and any exception leaves the previous
                                // balance in place.
                                String[] valueStringArray = value.split("\n");
                                if (valueStringArray[0] != null
                                        && !"null".equals(valueStringArray[0])) {
                                    tvBankBalance.setText(getSpannbleString(valueStringArray[0], 0, valueStringArray[0].length(), R.color.new_yellow));
                                }
                            } catch (Exception e) {

                            }
                            break;
                        case SPINNER_DATA_ID:
                            if (!TextUtils.isEmpty(value)) {
                                // Parses the list only while no bank name is shown, so later
                                // replies do not reset the user's choice; for "A\nB" bankNames
                                // becomes {A, B}, "A" is shown and bankIndex is 0.
                                if (tvBankName.getText().length() == 0) {
                                    bankNames = value.split("\n");
                                    tvBankName.setText(bankNames[0]);
                                    bankIndex = 0;
                                }
                            }
                            break;
                    }
                }

            }
        }
    }


    /**
     * Builds the popup list, listeners and dismiss handling once, then shows it under the bank row
     * and turns the arrow up each time.
     */
    private void showPopupWindow() {
        if (popupWindow == null) {
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.view_popwindow_bank_list, null);
            ListView listView = (ListView) layout.findViewById(com.weldera.R.id.list_view);
            listView.setAdapter(new BankListAdapter(bankNames));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // The list position is the bank index, so it sets both the check mark position and
                // bankIndex, shows the item's text and dismisses; dismissing turns the arrow back
                // down.
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    ((BankListAdapter) listView.getAdapter()).mDefaultSelectPosition = position;
                    bankIndex = position;
                    tvBankName.setText(String.valueOf(parent.getAdapter().getItem(position)));
                    popupWindow.dismiss();
                }
            });
            // A tap on the layout outside the list rows dismisses the popup.
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            popupWindow = new PopupWindow(layout){
                @Override
                public void showAsDropDown(View anchor, int xoff, int yoff) {
                    // On API 24 and above the height is set to the space between the anchor's
                    // bottom and the screen's bottom; with a screen 1920 px high and an anchor
                    // bottom at 600 the popup is 1320 px.
                    if (Build.VERSION.SDK_INT >= 24) {
                        Rect visibleFrame = new Rect();
                        anchor.getGlobalVisibleRect(visibleFrame);
                        int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                        setHeight(height);
                    }
                    super.showAsDropDown(anchor, xoff, yoff);
                }
            };
            // Matches the bank row's width as it is at creation; the row is already laid out by
            // then, since tapping it is what opens the popup.
            popupWindow.setWidth(rlBankRow.getWidth());
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.headline_news_state_tag_back_color));
            popupWindow.setOutsideTouchable(true);
            // Focusable and outside-touchable together with a background let a touch outside the
            // popup or the back key dismiss it.
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //箭头朝下
                    ivArrow.setImageDrawable(getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.icon_downward_transfer)));
                }
            });
        }
        // A y offset of -2 moves the list up 2 px so that it overlaps the row's lower edge.
        popupWindow.showAsDropDown(rlBankRow, 0, -2);
        //箭头朝上
        ivArrow.setImageDrawable(getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.icon_upward_transfer)));
    }


    /**
     * Colours the range start..end with the theme colour of colorId; the caller passes the whole
     * string.
     */
    private SpannableStringBuilder getSpannbleString(String value, int start, int end, int colorId) {
        SpannableStringBuilder insuranceStr = new SpannableStringBuilder(value);
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorId));
        insuranceStr.setSpan(greenSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return insuranceStr;
    }

    /**
     * If the registry throws QueueFullException the trace is printed and 0 is returned, so the
     * request is still sent with id 0.
     */
    private int getInstanceid() {
        int instanceid = 0;
        try {
            instanceid = InstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }


    public class MyTextWatcher implements TextWatcher {
        private MyTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is clickable only while the password has at least one character, and it
            // is restyled to match.
            tvQuery.setClickable((s.length() > 0));
            updateButtonState();
        }
    }

    /**
     * Styling follows isClickable only, so this must be called after every change of the button's
     * clickability.
     */
    private void updateButtonState() {
        if (tvQuery.isClickable()) {
            tvQuery.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.global_wt_redbutton_normal_color));
            tvQuery.setTextColor(ThemeManager.getColor(getContext(), R.color.global_wt_redbutton_textcolor_normal));
        } else {
            tvQuery.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.global_wt_redbutton_disable_color));
            tvQuery.setTextColor(ThemeManager.getColor(getContext(), R.color.global_wt_redbutton_textcolor_disabled));
        }
    }


    public class BankListAdapter extends BaseAdapter {

        public String[] mBankNames;
        /**
         * Row that shows the check mark; it starts at 0 to match the default bankIndex.
         */
        public int mDefaultSelectPosition = 0;

        private BankListAdapter(String[] bankNames) {
            this.mBankNames = bankNames;
        }


        @Override
        public int getCount() {
            // A null array gives zero rows, so the list stays empty instead of failing.
            return mBankNames == null ? 0 : mBankNames.length;
        }

        @Override
        public String getItem(int position) {
            return mBankNames[position];
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0; the item click listener uses the position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Background and divider colours are set only when a row is inflated, because recycled
            // rows keep them; text, colour and check mark are set on every call, since a recycled
            // row may still show another position.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_transfer_bank, parent, false);
                convertView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_item_list_transfer_bank));
                convertView.findViewById(R.id.line_top).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divide_bg));
                convertView.findViewById(R.id.line_bottom).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divide_bg));
            }
            TextView tvBankName = (TextView) convertView.findViewById(R.id.tv_bank_name);
            tvBankName.setText(getItem(position));
            tvBankName.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_yzzz_chaxun_drls_text_color));
            ImageView bankSelectIcon = (ImageView) convertView.findViewById(R.id.bank_select_img);
            bankSelectIcon.setImageResource(R.drawable.checked_mark);
            if (position == mDefaultSelectPosition) {
                bankSelectIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so rows lay out the same
                // whether checked or not.
                bankSelectIcon.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }
}
