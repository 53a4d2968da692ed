/*
 * A trading form built on a draggable table: the user enters a six-digit stock code, picks a
 * quality option from a spinner and types an amount, and each step sends a request through
 * MiddlewareProxy under FRAME_ID. A nested StockQualityClient fetches the option list, allowed
 * code prefixes and tip text once, on the first onForeground, into fields the outer class reads.
 * Typing a valid code selects the first option, requests stock info and refreshes the list. The
 * submit button validates the fields and sends a confirm request. A text reply with id 3016 opens
 * an OK/Cancel dialog whose OK sends the final request.
 */
package com.evtanix.android.weituo.zxqygz;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.HashMap;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.RequestParams;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

public class ZxqygzYYYSCH extends WeiTuoColumnDragableTable implements View.OnClickListener, HexinSpinnerExpandView.SpinnerItemListener {
    /**
     * Sent as field 2017 in every list request built by requestYYStockList.
     */
    public static final String GZ_FLAG = "1";

    /**
     * Type code sent under field 2930 in the info, submit and final-confirm requests.
     */
    public static final String YY_TYPE_EB = "EB";

    /**
     * Market id sent under field 2167 in the list request.
     */
    public static final String MARKET_ID = "6";

    /**
     * Frame id passed with every MiddlewareProxy request made here.
     */
    public static final int FRAME_ID = 3314;

    /**
     * Page id of the list request, keyed by the code typed so far.
     */
    public static final int YY_STOCK_LIST = 22392;

    /**
     * Page id StockQualityClient queries for the options, the prefix filter and the tip text.
     */
    public static final int STOCK_QUALITY_PAGE_ID = 23460;

    /**
     * Page id requested once a six-character code passes the prefix check, and again when a new
     * option is picked.
     */
    public static final int STOCK_INFO_PAGE_ID = 23461;

    /**
     * Page id requested by the submit button once all inputs pass validation.
     */
    public static final int YY_CONFIRM_DIALOG_PAGE_ID = 23462;

    /**
     * Page id requested when the user presses OK in the dialog built by createDialog.
     */
    public static final int YY_CONFIRM_PAGE_ID = 23463;

    /**
     * Tip text from control 2621, with each "$n$" already turned into a newline; the left title
     * button shows it.
     */
    public String jyTipText;

    public Button withdrawBtn;

    public EditText withdrawAmountET;

    public EditText stockCodeET;

    public TextView stockNameTV;

    public TextView canUseAmount;

    public HexinSpinnerView stockQualitySpinner;

    /**
     * Allowed code prefixes; while null or empty, checkStockValid accepts any code.
     */
    public String[] stockPrefixFilter;

    /**
     * Option labels in server order; spinner positions index straight into this array.
     */
    public String[] stockQualityItem;

    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * Maps each option label to its key; a repeated label keeps the key of its last occurrence.
     */
    public HashMap<String, String> stockQualityMap = new HashMap<String, String>();

    /**
     * Selected option key, sent as field 2619; an empty string means nothing is selected and keeps
     * the submit button disabled.
     */
    public String stockQualityKey;

    public StockQualityClient stockQualityClient;

    /**
     * Makes onForeground fetch the options only the first time the page comes to the front.
     */
    public boolean hasInitStockQuality = false;

    /**
     * Selected option label, sent as field 2620; like the key, it must be non-empty to enable
     * submitting.
     */
    public String stockQualityValue;

    /**
     * Set when the tip button is pressed before any tip text has loaded, so the next reply shows
     * the tip.
     */
    public boolean shouldShowTipDialog = false;

    /**
     * Takes one reply per request: each request registers a fresh instance id, and receive
     * unregisters after the first reply of any kind.
     */
    public class StockQualityClient implements DataReceiver {
        private StockQualityClient() {
        }

        @Override
        public void request() {
            // The instance id comes from registering this client, so the reply finds its way back
            // to receive.
            MiddlewareProxy.request(FRAME_ID, STOCK_QUALITY_PAGE_ID, getInstanceId(), "");
        }

        @Override
        public void receive(StuffBaseStruct stuffStruct) {
            if (stuffStruct instanceof StuffCtrlStruct) {
                StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuffStruct;
                handleCtrlData(ctrlStruct);
            }
            // Unregisters even when the reply is not a control struct, so each request gets at
            // most one reply.
            InstanceRegistry.unregister(this);
        }

        private int getInstanceId() {
            // Stays -1 when the registry queue is full, and the request still goes out with that
            // id.
            int iid = -1;
            try {
                iid = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                Logger2.logException(e);
            }
            return iid;
        }

        /**
         * Example: control 2619 "a#k1|v1|k2|v2" uses only the part after the first '#', which
         * splits into [k1,v1,k2,v2], giving items [v1,v2] and map v1→k1, v2→k2. With an odd count
         * the last piece is dropped, since length/2 rounds down.
         */
        private void handleCtrlData(final StuffCtrlStruct ctrlStruct) {
            String stockQualityData = ctrlStruct.getCtrlContent(2619);
            if (!TextUtils.isEmpty(stockQualityData)) {
                String[] dataArray = stockQualityData.split("#");
                if (dataArray.length > 1) {
                    dataArray = dataArray[1].split("\\|");
                    stockQualityItem = new String[dataArray.length / 2];
                    for (int i = 0, j = 0; i < dataArray.length - 1; i = i + 2, j++) {
                        stockQualityMap.put(dataArray[i + 1], dataArray[i]);
                        stockQualityItem[j] = dataArray[i + 1];
                    }
                    // Posted to the UI thread, because the spinner is a view; this clears any
                    // selection, so the user has to pick an option.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            stockQualitySpinner.updateSpinnerText("");
                            // 默认不选择
                            stockQualityKey = "";
                            stockQualityValue = "";
                        }
                    });
                }
            }
            String stockCodeFilterValue = ctrlStruct.getCtrlContent(2620);
            if (!TextUtils.isEmpty(stockCodeFilterValue)) {
                // Splits on the literal "*;": "60*;68*;" gives ["60","68"], since String.split
                // drops trailing empty strings.
                stockPrefixFilter = stockCodeFilterValue.split("\\*;");
            }
            String tipDialogMsg = ctrlStruct.getCtrlContent(2621);
            if (!TextUtils.isEmpty(tipDialogMsg)) {
                jyTipText = tipDialogMsg.replaceAll("\\$n\\$", "\n");
            }
            // The flag is cleared here, before the posted runnable runs, so one button press shows
            // at most one dialog.
            if (shouldShowTipDialog) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(jyTipText)) {
                            showMsgDialog(jyTipText, false);
                        }
                    }
                });
                shouldShowTipDialog = false;
            }
        }

    }

    public ZxqygzYYYSCH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // Any click hides the soft keyboard first.
        mSoftKeyboard.hideKeyboard();
        if (v == withdrawBtn) {
            clearFocus();
            // Checks run in order: option, then code, then amount, and the first failure shows its
            // tip and stops the submit. A missing option moves focus to the code field.
            if (TextUtils.isEmpty(stockQualityValue)) {
                DialogHelper.showMessage(getContext(), getResources().getString(R.string.gz_yysg_stock_quality_tips));
                stockCodeET.requestFocus();
                return;
            }
            final String stockCode = stockCodeET.getText().toString();
            if (TextUtils.isEmpty(stockCode)) {
                DialogHelper.showMessage(getContext(), getResources().getString(R.string.gz_yysg_stock_code_emoty_tips));
                stockCodeET.requestFocus();
                return;
            }
            String withdrawAmount = withdrawAmountET.getText().toString();
            if (TextUtils.isEmpty(withdrawAmount)) {
                DialogHelper.showMessage(getContext(), getResources().getString(R.string.gz_yych_stock_num_empty_tips));
                withdrawAmountET.requestFocus();
                return;
            } else if (StringUtils4.isNumber(withdrawAmount)) {
                try {
                    if (Long.parseLong(withdrawAmount) <= 0) {
                        DialogHelper.showMessage(getContext(),
                                getResources().getString(R.string.gz_yych_stock_num_valid_tips));
                        withdrawAmountET.requestFocus();
                        return;
                    }
                } catch (final NumberFormatException e) {
                    e.printStackTrace();
                    DialogHelper.showMessage(getContext(),
                            getResources().getString(R.string.gz_yych_stock_num_valid_tips));
                    withdrawAmountET.requestFocus();
                    return;
                }
            }
            // Fields: 2102 code, 36615 amount, 2930 type, 2619 option key, 2620 option label.
            RequestParams requestParams = new RequestParams();
            requestParams.put(2102, stockCode);
            requestParams.put(36615, withdrawAmount);
            requestParams.put(2930, YY_TYPE_EB);
            requestParams.put(2619, stockQualityKey);
            requestParams.put(2620, stockQualityValue);
            MiddlewareProxy.request(FRAME_ID, YY_CONFIRM_DIALOG_PAGE_ID, getInstanceId(), requestParams.parseString());
        } else if (v == stockQualitySpinner) {
            // The option list opens only once the code field holds at least six characters.
            if (stockCodeET.getText().length() < 6) {
                return;
            }
            stockQualitySpinner.updateSpinner(stockQualityItem, 1, this);
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        // init must run before initTheme, since initTheme uses the views that init assigns.
        init();
        initTheme();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // 删除注册实例
        InstanceRegistry.unregister(stockQualityClient);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        View viewLeft = TitleBarViewBuilder.buildButton(getContext(),
                getResources().getString(R.string.gz_yysg_jiaoyi_tips_text));
        if (viewLeft != null) {
            viewLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Shows the cached tip if there is one; otherwise fetches it and sets the
                    // flag, so handleCtrlData shows the tip when the reply arrives.
                    if (!TextUtils.isEmpty(jyTipText)) {
                        showMsgDialog(jyTipText, false);
                    } else {
                        stockQualityClient.request();
                        shouldShowTipDialog = true;
                    }
                }
            });
            titleStruct.setLeftView(viewLeft);
        }
        titleStruct.setMiddleView(TitleBarViewBuilder.buildMiddleTextView(getContext(),
                getResources().getString(R.string.zxqygz_yych_title)));
        return titleStruct;
    }

    @Override
    public void onForeground() {
        // Re-evaluates the button state every time the page returns; the option fetch happens only
        // once.
        checkBtnEnable();
        if (!hasInitStockQuality) {
            stockQualityClient.request();
            hasInitStockQuality = true;
        }
    }

    @Override
    public void handlerCtrlData(StuffCtrlStruct ctrlStruct) {
        // Control 2103 is the stock name; when it is absent the old name stays on screen.
        String stockName = ctrlStruct.getCtrlContent(2103);
        if (!TextUtils.isEmpty(stockName)) {
            stockNameTV.setText(stockName);
        }
        // Control 36614 is the available amount, shown as "--" when absent.
        String stockMaxValue = ctrlStruct.getCtrlContent(36614);
        if (!TextUtils.isEmpty(stockMaxValue)) {
            canUseAmount.setText(stockMaxValue);
        } else {
            canUseAmount.setText("--");
        }
    }

    @Override
    public void handlerTextData(StuffTextStruct textStruct) {
        int id = textStruct.getId();
        switch (id) {
            // Id 3016 opens the confirm dialog. Any other text opens a prompt that clears the form
            // when dismissed.
            case 3016:
                createDialog(textStruct);
                break;
            default:
                showMsgDialog(textStruct.getContent(), true);
                break;
        }
    }

    @Override
    public void request() {
        // Requests the list keyed by the code field's current text; the watcher calls this when
        // the field becomes empty.
        requestYYStockList(stockCodeET.getText().toString());
    }

    /**
     * Spinner selection: position indexes stockQualityItem, and the key comes from stockQualityMap
     * by that label.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3, int id) {
        stockQualitySpinner.updateSpinnerText(stockQualityItem[position]);
        stockQualityValue = stockQualityItem[position];
        stockQualityKey = stockQualityMap.get(stockQualityItem[position]);
        stockQualitySpinner.dismissPop();
        checkBtnEnable();
        String stockCode = stockCodeET.getText().toString();
        // Re-requests stock info with the new option only when the code has six characters and
        // passes the prefix filter.
        if (!TextUtils.isEmpty(stockCode) && stockCode.length() == 6 && checkStockValid(stockCode)) {
            RequestParams requestParams = new RequestParams();
            requestParams.put(2102, stockCodeET.getText().toString()).put(2930, YY_TYPE_EB)
                    .put(2619, stockQualityKey).put(2620, stockQualityValue);
            MiddlewareProxy.request(FRAME_ID, STOCK_INFO_PAGE_ID, getInstanceId(), requestParams.parseString());
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        if (model != null) {
            int scrollPos = model.scrollPos;
            // Only rows inside the loaded window [scrollPos, scrollPos+rows) respond. With
            // scrollPos 20, rows 10, and getScrollPos returning 20, a click at 25 reads model row
            // 5.
            if (position >= scrollPos && position < (scrollPos + model.rows)) {
                int scrollPostion = model.getScrollPos();
                if (scrollPostion > 0) {
                    position -= scrollPostion;
                }
                // Column 2194 holds the stock code of the row.
                String stockCode = model.getValueById(position, 2194);
                if (stockQualityItem != null && stockQualityItem.length > 0) {
                    stockQualityKey = stockQualityMap.get(stockQualityItem[0]);
                    stockQualityValue = stockQualityItem[0];
                }
                // setText fires the code watcher. For a valid six-character code, the watcher
                // again selects the first option and requests the info and the list.
                stockCodeET.setText(stockCode);
                withdrawAmountET.setText("");
            }
        }
    }

    @Override
    public void initTheme() {
        super.initTheme();
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        // The theme background is a drawable resource id, so it is applied with
        // setBackgroundResource rather than setBackgroundColor.
        int bgColor = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color);
        int splitColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        withdrawAmountET.setTextColor(textColor);
        withdrawAmountET.setHintTextColor(hintColor);
        stockCodeET.setTextColor(textColor);
        stockCodeET.setHintTextColor(hintColor);
        stockNameTV.setTextColor(textColor);
        stockQualitySpinner.findViewById(R.id.text_view).setBackgroundResource(bgColor);
        LinearLayout stockLayout = (LinearLayout) findViewById(R.id.yysg_content_stock);
        LinearLayout sgCodeLayout = (LinearLayout) findViewById(R.id.yysg_content_sg_code);
        LinearLayout volumeLayout = (LinearLayout) findViewById(R.id.yysg_volume_content);
        sgCodeLayout.setBackgroundResource(bgColor);
        volumeLayout.setBackgroundResource(bgColor);
        stockLayout.setBackgroundResource(bgColor);
        View line1 = findViewById(R.id.vline);
        View line2 = findViewById(R.id.vline1);
        View line3 = findViewById(R.id.vline2);
        View line4 = findViewById(R.id.vline3);
        line1.setBackgroundColor(splitColor);
        line2.setBackgroundColor(splitColor);
        line3.setBackgroundColor(splitColor);
        line4.setBackgroundColor(splitColor);
        TextView titleStockCodeTV = (TextView) findViewById(R.id.yysg_stock_code_tv);

        TextView titleSgCodeTV = (TextView) findViewById(R.id.yysg_sg_code_tv_title);
        TextView titleVolumeTV = (TextView) findViewById(R.id.yysg_volume_tv_title);
        titleStockCodeTV.setTextColor(textColor);
        titleSgCodeTV.setTextColor(textColor);
        titleVolumeTV.setTextColor(textColor);

        TextView titleTvKy = (TextView) findViewById(R.id.yysg_ky_tv_title);
        titleTvKy.setTextColor(textColor);
        // 可用数量单位文字
        TextView mTvKyunit = (TextView) findViewById(R.id.yysg_ky_tv_unit);
        mTvKyunit.setTextColor(textColor);
        // The available amount takes its own color rather than the shared text color.
        canUseAmount.setTextColor(ThemeManager.getColor(getContext(), R.color.orange_FF801A));

    }

    @Override
    public void onBackground() {
        // Hides the keyboard so it does not stay open while the page is in the background.
        mSoftKeyboard.hideKeyboard();
    }

    /**
     * 请求证券列表
     *
     * @param stockCode 证券代码
     */
    public void requestYYStockList(String stockCode) {
        // The stock code may be empty; request() sends it that way once the field is cleared.
        RequestParams requestParams = new RequestParams("reqctrl", "2026");
        requestParams.put(2102, stockCode);
        requestParams.put(2167, MARKET_ID);
        requestParams.put(2017, GZ_FLAG);
        MiddlewareProxy.request(FRAME_ID, YY_STOCK_LIST, getInstanceId(), requestParams.parseString());
    }

    private void init() {
        withdrawBtn = (Button) findViewById(R.id.btn_ok);
        withdrawBtn.setOnClickListener(this);
        withdrawAmountET = (EditText) findViewById(R.id.yysg_volume_et);
        stockNameTV = (TextView) findViewById(R.id.yysg_stock_name_tv);
        canUseAmount = (TextView) findViewById(R.id.yysg_ky_tv);
        stockCodeET = (EditText) findViewById(R.id.yysg_stock_code_et);
        stockQualitySpinner = (HexinSpinnerView) findViewById(R.id.stock_info_spinner);
        stockQualitySpinner.setOnClickListener(this);
        stockQualitySpinner.updateSpinnerText("");
        // Reacts to every edit of the code field; the code length decides what happens next.
        stockCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String stockCode = s.toString();
                    // Exactly six characters: a code that passes the filter selects the first
                    // option, then requests info and the list. A code that fails shows a tip,
                    // which clears the form when dismissed.
                    if (stockCode.length() == 6) {
                        if (checkStockValid(stockCode)) {
                            initSpinnerItem();
                            RequestParams requestParams = new RequestParams();
                            requestParams.put(2102, stockCodeET.getText().toString()).put(2930, YY_TYPE_EB)
                                    .put(2619, stockQualityKey).put(2620, stockQualityValue);
                            MiddlewareProxy.request(FRAME_ID, STOCK_INFO_PAGE_ID, getInstanceId(),
                                    requestParams.parseString());
                            requestYYStockList(stockCode);
                        } else {
                            String tipMsg = getResources().getString(R.string.gz_yyys_stockcode_tips);
                            showMsgDialog(tipMsg, true);
                        }
                    } else {
                        // Any other length: "6001" clears the name, amount and selection but keeps
                        // the typed code, while an empty field requests the full list.
                        if (!TextUtils.isEmpty(stockCode)) {
                            clearData(false);
                        } else {
                            request();
                        }
                    }
                    // Runs after every branch, because clearing or selecting changes the fields
                    // the button depends on.
                    checkBtnEnable();
                }

            }
        });
        withdrawAmountET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the amount can enable or disable the submit button.
                checkBtnEnable();
            }
        });

        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState stockCodeEditState = new HexinCommonSoftKeyboard.EditState(stockCodeET, 0);
        mSoftKeyboard.registerEditState(stockCodeEditState);
        HexinCommonSoftKeyboard.EditState numberEditState = new HexinCommonSoftKeyboard.EditState(withdrawAmountET, 3);
        mSoftKeyboard.registerEditState(numberEditState);
        mSoftKeyboard.setHexinListener(new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinImeAction(int actionId, View v) {
                handleImeAction(actionId, v);
            }
        });

        stockQualityClient = new StockQualityClient();
        // 是否显示可用数量行
        final LinearLayout accountcontent_ky = (LinearLayout) findViewById(R.id.yysg_content_ky);
        // A boolean resource decides whether the available-amount row is shown.
        accountcontent_ky.setVisibility(getResources().getBoolean(R.bool.gzyych_kysl_is_show) ? View.VISIBLE
                : View.GONE);
    }

    private void handleImeAction(int actionId, View v) {
        // Every IME action only closes the keyboard; no field advances or submits.
        if (mSoftKeyboard != null && mSoftKeyboard.isKeyboardShown()) {
            mSoftKeyboard.hideKeyboard();
        }

    }

    /**
     * Resets the name, amount, option and available amount. With clearStockCode true it also
     * empties the code field, which fires the watcher with empty text and so calls request().
     */
    private void clearData(boolean clearStockCode) {
        stockNameTV.setText("");
        withdrawAmountET.setText("");
        canUseAmount.setText("--");
        stockQualitySpinner.updateSpinnerText("");
        stockQualityKey = "";
        stockQualityValue = "";
        if (clearStockCode) {
            stockCodeET.setText(null);
            clearFocus();
            mSoftKeyboard.hideKeyboard();
        }
    }

    private void createDialog(StuffTextStruct textStruct) {
        // Returns without showing anything when the struct, its caption or its content is null.
        if (textStruct == null)
            return;
        String title = textStruct.getCaption();
        String msg = textStruct.getContent();
        if (title == null || msg == null) {
            return;
        }
        String btnOkStr = getResources().getString(R.string.button_ok);
        String btnCancelStr = getResources().getString(R.string.button_cancel);
        final Dialog dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) msg, btnCancelStr, btnOkStr);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearData(true);
                if (dialog != null) {
                    dialog.dismiss();
                }
                RequestParams params = new RequestParams();
                params.put(2930, YY_TYPE_EB);
                params.put(2619, stockQualityKey);
                params.put(2620, stockQualityValue);
                MiddlewareProxy.request(FRAME_ID, YY_CONFIRM_PAGE_ID, getInstanceId(), params.parseString());
            }
        });

        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        // Cancel only closes the dialog and sends nothing.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    public void showMsgDialog(String msg, final boolean needClear) {
        String btnOkStr = getResources().getString(R.string.button_ok);
        String title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
        // A null message is shown as an empty prompt rather than skipped.
        if (msg == null) {
            msg = "";
        }
        final Dialog dialog = DialogFactory.createPromptDialog(getContext(), title, msg, btnOkStr);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        if (needClear) {
            // After the prompt is dismissed, the form is cleared. The code field is emptied too
            // only if it held text, which then triggers a fresh list request through the watcher.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    boolean needClearFocus = stockCodeET.getText().length() == 0 ? false : true;
                    clearData(needClearFocus);
                }
            });
        }

        dialog.show();

    }

    private void initSpinnerItem() {
        // Does nothing until the options have loaded; otherwise selects the first option, as the
        // field names the selected key and label.
        if (stockQualityItem != null && stockQualityItem.length > 0) {
            stockQualitySpinner.updateSpinnerText(stockQualityItem[0]);
            // 默认选中第一项
            stockQualityKey = stockQualityMap.get(stockQualityItem[0]);
            stockQualityValue = stockQualityItem[0];
        }
    }

    private void checkBtnEnable() {
        String stockCode = stockCodeET.getText().toString();
        String stockNum = withdrawAmountET.getText().toString();
        // The button is enabled only when code, amount, option key and option label are all
        // non-empty.
        if (TextUtils.isEmpty(stockCode) || TextUtils.isEmpty(stockNum) || TextUtils.isEmpty(stockQualityKey)
                || TextUtils.isEmpty(stockQualityValue)) {
            withdrawBtn.setEnabled(false);
        } else {
            withdrawBtn.setEnabled(true);
        }
    }

    /**
     * Example: with filter ["60","68"], "600519" passes and "000001" fails; a null or empty filter
     * lets every code pass.
     */
    private boolean checkStockValid(String stockCode) {
        if (stockPrefixFilter == null || stockPrefixFilter.length < 1) {
            return true;
        }
        boolean containsFlag = false;
        for (String str : stockPrefixFilter) {
            if (stockCode.startsWith(str)) {
                containsFlag = true;
                break;
            }
        }
        return containsFlag;
    }

}
