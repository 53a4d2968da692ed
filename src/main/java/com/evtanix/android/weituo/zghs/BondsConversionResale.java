/*
 * Drives a bond conversion or resale order form: the user types a code, picks a suggestion, and
 * the form then asks the server for a quote that fills in the name, price and amount available.
 * Picking a suggestion stores the stock info and posts a message to the inner handler. The handler
 * clears the form and sends the quote request, and handleCtrlDataReply writes the reply into the
 * views. The OK button runs validation and then a confirm dialog; confirming sends the order and
 * clears the form. pageType and isXy, set by parseRuntimeParam, choose the labels, the error tips
 * and the type codes that both requests carry.
 */
package com.evtanix.android.weituo.zghs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import unnamed.ComponentPage;
import unnamed.NotifyReceiveListener;
import unnamed.NumberParser;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.ScreenUtils;
import unnamed.StockListItem;
import unnamed.ToastUtil;

/**
 * The view is its own click, item-click and focus listener, so each of those callbacks checks
 * which view fired before acting.
 */
public class BondsConversionResale extends MLinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnFocusChangeListener, ComponentPage {
    /**
     * Keys into RequestParams for outgoing requests and into StuffCtrlStruct for replies; the name
     * key is only read from replies, never sent.
     */
    public static final int STOCK_CODE_DATA_ID = 2102;
    public static final int STOCK_NAME_DATA_ID = 2103;
    public static final int STOCK_PRICE_DATA_ID = 2127;
    public static final int STOCK_MARKET_DATA_ID = 2167;
    public static final int AMOUNT_DATA_ID = 3016;
    public static final int ISXY_DATA_ID = 2016;
    public static final int PAGE_TYPE_DATA_ID = 3019;
    /**
     * Sent under PAGE_TYPE_DATA_ID; sendRequest and getRequestText both choose the resale code
     * when pageType is PAGE_TYPE_BONDS_RESALE and the conversion code otherwise.
     */
    public static final String TYPE_BONDS_CONVERSION = "6";
    public static final String TYPE_BONDS_RESALE = "7";
    /**
     * Values of pageType; initEvent sets conversion as the default before any runtime parameter
     * arrives.
     */
    public static final int PAGE_TYPE_BONDS_CONVERSION = 1;
    public static final int PAGE_TYPE_BONDS_RESALE = 2;
    public static final int HANDLE_CTRL_REQUEST = 1;
    /**
     * The only message what-code that BondsHandle acts on; any other code falls through to the
     * default branch and is ignored.
     */
    public static final int QUERY_STOCK_INFO = 3;
    /**
     * Both page ids go out under FRAME_ID: the first submits the order, the second asks for the
     * quote of the picked code.
     */
    public static final int REQUEST_XD_PAGE_ID = 20550;
    public static final int REQUEST_HQ_PAGE_ID = 20551;
    public static final int FRAME_ID = 3000;

    public TextView tvStockCode;
    public AutoCompleteTextView etStockCode;
    public TextView tvStockName;
    public TextView tvStockPrice;
    public EditText etStockPrice;
    public TextView tvStockVolume;
    public EditText etStockVolume;
    public TextView tvCouldBuy;
    public Button btnOk;

    public HexinCommonSoftKeyboard softKeyboard;

    public StockAdapterController controller;

    /**
     * pageType picks labels, validation tips, dialog title and request type code. Only
     * parseRuntimeParam sets isXy to true, and nothing in this class sets it back to false.
     */
    public int pageType;
    public boolean isXy;

    /**
     * Set when a suggestion is picked and cleared in onRemove; while it is null, both requests
     * leave out the market field.
     */
    public EQBasicStockInfo mStockInfo;

    public BondsHandle handle;

    public BondsConversionResale(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Nothing is requested when the page starts; the first server request waits until a suggestion
     * is picked.
     */
    @Override
    public void initRequest() {

    }

    @Override
    public void onFinishInflate() {
        // Views must be looked up before initEvent attaches listeners to them, and before
        // initSoftKeyBoard registers the edit fields.
        super.onFinishInflate();
        initView();
        initEvent();
        initSoftKeyBoard();
    }

    private void initView() {
        tvStockCode = (TextView) findViewById(R.id.tvStockCode);
        etStockCode = (AutoCompleteTextView) findViewById(R.id.etStockCode);
        tvStockName = (TextView) findViewById(R.id.tvStockName);
        tvStockPrice = (TextView) findViewById(R.id.tvStockPrice);
        etStockPrice = (EditText) findViewById(R.id.etStockPrice);
        tvStockVolume = (TextView) findViewById(R.id.tvStockVolume);
        etStockVolume = (EditText) findViewById(R.id.etStockVolume);
        tvCouldBuy = (TextView) findViewById(R.id.tvCouldBuy);
        btnOk = (Button) findViewById(R.id.btnOk);
    }

    private void initEvent() {
        etStockCode.setOnItemClickListener(this);
        etStockCode.setOnFocusChangeListener(this);
        // The six-character check here is the same length rule that checkInput and onFocusChange
        // use.
        etStockCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                // A code under six characters clears name, price, volume and amount, so the old
                // quote is not left beside a partial code. For example, deleting one digit from
                // "123456" leaves "12345" and empties those fields. At six or more characters, the
                // cursor is moved to the end.
                if (code.length() < 6) {
                    clearData();
                    controller.getStockListAdapter().setIsEnlager(true);
                } else {
                    etStockCode.setSelection(code.length());
                }
            }
        });
        // The controller's adapter watches etStockCode for suggestions; its notify listener sends
        // a chosen row into onItemClick with a null parent, the same path as a tap in the
        // drop-down.
        controller = new StockAdapterController.StockAdapterControllerBuilder()
                .setContext(getContext())
                .setStockBuilder(
                        new ControllerAdapterBuilder.StockBuilder()
                                .setObservedTextView(etStockCode)
                                .setOnHideSoftKeyboardListener(this)
                                .setNotifyReceiveListener(
                                        new NotifyReceiveListener() {
                                            @Override
                                            public void onStateChanged(
                                                    int position) {
                                                // A negative position means no row was chosen, so
                                                // nothing is picked.
                                                if (position < 0)
                                                    return;
                                                onItemClick(null, null, position, -1);
                                            }
                                        })).build();
        // The drop-down spans the full screen width and sits a small dimension below the field.
        etStockCode.setAdapter(controller.getStockListAdapter());
        etStockCode.setDropDownWidth(ScreenUtils.getScreenWidth());
        etStockCode.setDropDownVerticalOffset(getResources().getDimensionPixelOffset(R.dimen.dp_1));


        etStockPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty price returns early. That early return is what stops the setText("")
                // below from looping: the cleared text runs this watcher again, and it returns at
                // once. A price such as ".5" shows the toast for 4000 ms and empties the field.
                String price = s.toString();
                if (price.length() < 1) {
                    return;
                }
                char first = price.charAt(0);
                if (first == '.') {
                    ToastUtil.makeText(getContext(), getResources().getString(R.string.weituo_price_notice1), 4000, 0).show();
                    etStockPrice.setText("");
                }
            }
        });
        btnOk.setOnClickListener(this);

        // Created here so onItemClick can post to it; pageType starts as conversion until
        // parseRuntimeParam changes it.
        handle = new BondsHandle();
        pageType = PAGE_TYPE_BONDS_CONVERSION;
    }

    private void handleOnImeActionEvent(int action, View v) {
        // On an IME action from the code field, focus moves on to the price field; actions from
        // the other fields do nothing here.
        if (v == etStockCode) {
            etStockPrice.requestFocus();
        }
    }

    private void initSoftKeyBoard() {
        // Guard keeps onFinishInflate from building a second keyboard over one that already
        // exists.
        if (softKeyboard != null) {
            return;
        }
        softKeyboard = new HexinCommonSoftKeyboard(getContext());
        softKeyboard.setHexinListener(new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinImeAction(int action, View v) {
                handleOnImeActionEvent(action, v);
            }
        });
        // Each input is registered with its own keyboard mode value, so the keyboard can serve all
        // three fields; registering it with MiddlewareProxy ties it to the current page.
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(etStockCode, 0);
        softKeyboard.registerEditState(editState);

        editState = new HexinCommonSoftKeyboard.EditState(etStockPrice, 2);
        softKeyboard.registerEditState(editState);

        editState = new HexinCommonSoftKeyboard.EditState(etStockVolume, 3);
        softKeyboard.registerEditState(editState);

        MiddlewareProxy.registeHexinKeyboardToCurrentPage(softKeyboard);
    }

    /**
     * Emptying the code runs the code watcher, which already calls clearData; the direct call that
     * follows repeats it, and then focus is cleared.
     */
    private void clearAll() {
        etStockCode.setText("");
        clearData();
        clearFocus();
    }

    /**
     * Keeps the code text, so the handler can reset the other fields and still send the code in
     * the quote request.
     */
    private void clearData() {
        tvStockName.setText("");
        etStockPrice.setText("");
        etStockVolume.setText("");
        tvCouldBuy.setText("");
    }

    /**
     * Called on each onForeground, so the colours and the button background follow the current
     * theme.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int btnRedRes = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);

        tvStockCode.setTextColor(textDarkColor);
        etStockCode.setTextColor(textDarkColor);
        etStockCode.setHintTextColor(textLightColor);
        tvStockName.setTextColor(textDarkColor);
        tvStockPrice.setTextColor(textDarkColor);
        etStockPrice.setTextColor(textDarkColor);
        etStockPrice.setHintTextColor(textLightColor);
        tvStockVolume.setTextColor(textDarkColor);
        etStockVolume.setTextColor(textDarkColor);
        etStockVolume.setHintTextColor(textLightColor);
        tvCouldBuy.setTextColor(textDarkColor);
        btnOk.setBackgroundResource(btnRedRes);
        findViewById(com.evtanix.R.id.line1).setBackgroundColor(dividerColor);
        findViewById(R.id.line2).setBackgroundColor(dividerColor);
        findViewById(com.evtanix.R.id.line3).setBackgroundColor(dividerColor);
    }

    /**
     * Only the two known page types change labels and hints; any other value leaves the text that
     * was already shown.
     */
    private void changeView() {
        if (pageType == PAGE_TYPE_BONDS_CONVERSION) {
            btnOk.setText(getResources().getString(R.string.bonds_conversion_button_text));
            tvStockPrice.setText(getResources().getString(R.string.bonds_conversion_stock_price));
            etStockPrice.setHint(getResources().getString(R.string.bonds_conversion_stock_price_hint));
            tvStockVolume.setText(getResources().getString(R.string.bonds_conversion_stock_volume));
            etStockVolume.setHint(getResources().getString(R.string.bonds_conversion_stock_volume_hint));
        } else if (pageType == PAGE_TYPE_BONDS_RESALE) {
            btnOk.setText(getResources().getString(R.string.bonds_resale_button_text));
            tvStockPrice.setText(getResources().getString(R.string.bonds_resale_stock_price));
            etStockPrice.setHint(getResources().getString(R.string.bonds_resale_stock_price_hint));
            tvStockVolume.setText(getResources().getString(R.string.bonds_resale_stock_volume));
            etStockVolume.setHint(getResources().getString(R.string.bonds_resale_stock_volume_hint));
        }
    }

    /**
     * @return spanned content
     */
    private Spanned getFormatCouldBuy(String amount, String type) {
        // Returns null if either part is null. The amount is wrapped in a font tag using the theme
        // colour value and followed by the unit, then parsed as HTML. For example, amount "500"
        // with a unit gives the type prefix, then 500 in colour, then the unit.
        String prefix = "";
        if (amount == null || type == null) return null;

        if (pageType == PAGE_TYPE_BONDS_CONVERSION) {
            prefix = getResources().getString(R.string.bonds_conversion_stock_volume_tip);
        } else if (pageType == PAGE_TYPE_BONDS_RESALE) {
            prefix = getResources().getString(R.string.bonds_resale_stock_volume_tip);
        }
        String amountStr = "<font color=\"" + ThemeManager.getColor(getContext(), R.color.new_yellow)
                + "\">" + amount + "</font>" + type;

        return Html.fromHtml(prefix + amountStr);
    }

    /**
     * 如果填写有错误，返回false
     */
    private boolean checkInput() {
        // The checks run in order, and a later check runs only while tip is still null, so just
        // the first error is shown.
        String tip = null;
        String code = etStockCode.getText().toString();
        // The code must have at least six characters, the same rule the code watcher uses.
        if (code.length() < 6) {
            tip = getResources().getString(R.string.bonds_conversion_resale_error_tip1);
        }

        if (tip == null) {
            String price = etStockPrice.getText().toString();
            // The tip is set ahead of time to the price hint and cleared only when the text parses
            // to a non-zero number. "0" fails, "abc" fails because the parse error is caught with
            // tip still set, and "1.5" passes.
            if (pageType == PAGE_TYPE_BONDS_CONVERSION) {
                tip = getResources().getString(R.string.bonds_conversion_stock_price_hint);
            } else {
                tip = getResources().getString(R.string.bonds_resale_stock_price_hint);
            }
            if (price.length() >= 1) {
                try {
                    double priceD = Double.parseDouble(price);
                    if (priceD != 0) {
                        tip = null;
                    }
                } catch (Exception e) {
                }
            }
        }

        if (tip == null) {
            String stockNum = etStockVolume.getText().toString();
            // Volume uses the same rule as price: any text that parses to a non-zero double clears
            // the tip, so "0.0" fails and "10" passes.
            if (pageType == PAGE_TYPE_BONDS_CONVERSION) {
                tip = getResources().getString(R.string.bonds_conversion_stock_volume_hint);
            } else {
                tip = getResources().getString(R.string.bonds_resale_stock_volume_hint);
            }
            if (stockNum.length() >= 1) {
                try {
                    double stockNumD = Double.parseDouble(stockNum);
                    if (stockNumD != 0) {
                        tip = null;
                    }
                } catch (Exception e) {
                }
            }
        }


        // A failed check shows its tip in a message dialog and returns false, so onClick never
        // opens the confirm dialog.
        if (tip != null) {
            DialogHelper.showMessage(getContext(), tip);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnOk) {
            // The keyboard is hidden before validation, so an error dialog or the confirm dialog
            // is not covered by it.
            if (softKeyboard != null) {
                softKeyboard.hideKeyboard();
            }
            if (checkInput()) {
                showConfirmDialog();
            }
        }
    }

    /**
     * The dialog copies the current name, code, volume and price texts when it is built; the title
     * changes only for resale, and any other page type keeps the conversion title.
     */
    private void showConfirmDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.JiaoYiDialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.page_weituo_bonds_conversion_resale_confirm_dialog, null);
        view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        TextView tvDialogTitle = (TextView) view.findViewById(R.id.tvDialogTitle);
        TextView tvNameLabel = (TextView) view.findViewById(R.id.tvNameLabel);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvCodeLabel = (TextView) view.findViewById(R.id.tvCodeLabel);
        TextView tvCode = (TextView) view.findViewById(R.id.tvCode);
        TextView tvVolumeLabel = (TextView) view.findViewById(R.id.tvVolumeLabel);
        TextView tvVolume = (TextView) view.findViewById(R.id.tvVolume);
        TextView tvPriceLabel = (TextView) view.findViewById(R.id.tvPriceLabel);
        TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        Button btnOk = (Button) view.findViewById(R.id.btnOk);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);

        int textGrayColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int redColor = ThemeManager.getColor(getContext(), R.color.new_red);
        int yellowColor = ThemeManager.getColor(getContext(), R.color.new_yellow);
        int btnRes = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_dialog_btn_bg);
        String dialogTitle = getResources().getString(R.string.bonds_conversion_dialog_title);

        if (pageType == PAGE_TYPE_BONDS_RESALE) {
            dialogTitle = getResources().getString(R.string.bonds_resale_dialog_title);
        }
        tvDialogTitle.setText(dialogTitle);
        tvDialogTitle.setTextColor(textDarkColor);
        tvNameLabel.setTextColor(textGrayColor);
        tvName.setTextColor(textDarkColor);
        tvName.setText(tvStockName.getText());
        tvCodeLabel.setTextColor(textGrayColor);
        tvCode.setTextColor(textDarkColor);
        tvCode.setText(etStockCode.getText());
        tvVolumeLabel.setTextColor(textGrayColor);
        tvVolume.setTextColor(textDarkColor);
        tvVolume.setText(etStockVolume.getText());
        tvPriceLabel.setTextColor(textGrayColor);
        tvPrice.setTextColor(textDarkColor);
        tvPrice.setText(etStockPrice.getText());
        tvConfirm.setTextColor(yellowColor);
        btnCancel.setTextColor(textGrayColor);
        btnCancel.setBackgroundResource(btnRes);
        btnOk.setTextColor(redColor);
        btnOk.setBackgroundResource(btnRes);

        view.findViewById(com.evtanix.R.id.line1).setBackgroundColor(dividerColor);
        view.findViewById(R.id.line2).setBackgroundColor(dividerColor);
        view.findViewById(com.evtanix.R.id.line3).setBackgroundColor(dividerColor);

        // sendRequest has to run before clearAll, because it reads the code, price and volume
        // straight from the fields that clearAll empties.
        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //dialog ok
                sendRequest();
                clearAll();
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    private void sendRequest() {
        // The order carries code, price and volume as typed, plus the market when a stock was
        // picked, the type code and the "1" flag when isXy is set. getInstanceId() lets the reply
        // find this component.
        RequestParams params = new RequestParams();
        params.put(STOCK_CODE_DATA_ID, etStockCode.getText().toString());
        params.put(STOCK_PRICE_DATA_ID, etStockPrice.getText().toString());
        params.put(AMOUNT_DATA_ID, etStockVolume.getText().toString());
        if (mStockInfo != null) {
            params.put(STOCK_MARKET_DATA_ID, NumberParser.toMarketString(mStockInfo.mMarket));
        }
        params.put(PAGE_TYPE_DATA_ID, pageType == PAGE_TYPE_BONDS_RESALE ? TYPE_BONDS_RESALE : TYPE_BONDS_CONVERSION);
        if(isXy){
            params.put(ISXY_DATA_ID,"1");
        }
        MiddlewareProxy.request(FRAME_ID, REQUEST_XD_PAGE_ID, getInstanceId(), params.parseString());
    }

    /**
     * Builds the quote request: the same fields as sendRequest without price and volume, which
     * come back in the reply.
     */
    private String getRequestText() {
        RequestParams params = new RequestParams();
        params.put(STOCK_CODE_DATA_ID, etStockCode.getText().toString());
        if (mStockInfo != null) {
            params.put(STOCK_MARKET_DATA_ID, NumberParser.toMarketString(mStockInfo.mMarket));
        }
        params.put(PAGE_TYPE_DATA_ID, pageType == PAGE_TYPE_BONDS_RESALE ? TYPE_BONDS_RESALE : TYPE_BONDS_CONVERSION);
        if(isXy){
            params.put(ISXY_DATA_ID,"1");
        }
        return params.parseString();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam rp) {
        if (rp == null) {
            return;
        }
        // Only a value of type 5 is read, and its payload is cast to Integer. Each known id sets
        // pageType and, for two of them, isXy. An unknown id leaves both alone, but changeView
        // still runs.
        if (rp.getValueType() == 5) {
            int id = ((Integer) rp.getValue()).intValue();
            switch (id) {
                case 4656:
                    pageType = PAGE_TYPE_BONDS_CONVERSION;
                    break;
                case 4657:
                    pageType = PAGE_TYPE_BONDS_RESALE;
                    break;
                case 4659:
                    pageType = PAGE_TYPE_BONDS_CONVERSION;
                    isXy = true;
                    break;
                case 4660:
                    pageType = PAGE_TYPE_BONDS_RESALE;
                    isXy = true;
                    break;
            }
            changeView();
        }
    }

    @Override
    public void onForeground() {
        // Theme is reapplied and the suggestion controller resumes each time the page comes
        // forward; onBackground pauses it again.
        initTheme();
        controller.resume();
    }

    @Override
    public void onBackground() {
        // The keyboard is hidden before the controller pauses, so it does not stay open over
        // another page.
        if (softKeyboard != null) {
            softKeyboard.hideKeyboard();
        }
        controller.pause();
    }

    @Override
    public boolean hideSoftKeyboard() {
        if (softKeyboard != null) {
            return softKeyboard.hideKeyboard();
        }
        return false;
    }

    @Override
    public void onRemove() {
        // Drops the picked stock, releases the keyboard and destroys the controller; the view is
        // not expected to be used after this.
        mStockInfo = null;
        if (softKeyboard != null) {
            softKeyboard.release();
        }
        controller.destroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // When the code field gains focus holding exactly six characters, all of it is
            // selected, so typing replaces the whole code.
            if (v == etStockCode && etStockCode.getText().toString().length() == 6) {
                etStockCode.selectAll();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Taps from a ColumnDragableListView are ignored; a null parent from the notify listener
        // passes this check.
        if (parent instanceof ColumnDragableListView)
            return;
        if (controller.getStockListAdapter() == null)
            return;
        // The row at position is turned into stock info; if the conversion gives null, no quote is
        // requested.
        StockListItem item = controller.getStockListAdapter().getItem(position);
        mStockInfo = EQBasicStockInfo.converter(item);
        if (mStockInfo != null && handle != null) {
            // The quote work is posted as a message and not run inline, so it runs after this
            // callback returns.
            handle.obtainMessage(QUERY_STOCK_INFO).sendToTarget();
        }
    }

    /**
     * Built only in initEvent; it turns a picked suggestion into a cleared form and a quote
     * request.
     */
    public class BondsHandle extends Handler {
        private BondsHandle() {

        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY_STOCK_INFO:
                    // Clears focus and the old values but keeps the code, hides the keyboard, then
                    // asks for the quote that handleCtrlDataReply will fill in.
                    clearFocus();
                    clearData();
                    if (softKeyboard != null) {
                        softKeyboard.hideKeyboard();
                    }
                    requestHq();
                    break;
                default:
                    break;
            }
        }
    }

    private void requestHq() {
        MiddlewareProxy.request(FRAME_ID, REQUEST_HQ_PAGE_ID, getInstanceId(), getRequestText());
    }

    @Override
    public void handleCtrlDataReply(StuffCtrlStruct scs) {
        if (scs == null) {
            return;
        }
        String temp = scs.getCtrlContent(STOCK_NAME_DATA_ID);
        if (temp != null) {
            String[] datas = temp.split("\n");
            if (datas.length > 1) {
                // The server reply holds the value on its second line, so datas[1] is read; a
                // reply with a single line is shown as it is.
                temp = datas[1];
            }
            tvStockName.setText(temp);
        }
        temp = scs.getCtrlContent(AMOUNT_DATA_ID);
        if (temp != null) {
            String[] datas = temp.split("\n");
            String amount = null;
            String type = null;
            // With three or more lines, the second line is the amount and the third the unit. For
            // example, "x\n500\nunit" gives amount "500" and unit "unit".
            if (datas.length > 2) {
                amount = datas[1];
                type = datas[2];
            } else {
                // The last line is the amount: datas[1], or the whole text of a one-line reply.
                amount = datas[datas.length - 1];
                // When the reply has no unit line, a fixed unit string is used.
                type = "张";
            }
            tvCouldBuy.setText(getFormatCouldBuy(amount, type));
            // The amount line is made visible once a reply gives it a value.
            tvCouldBuy.setVisibility(View.VISIBLE);
        }
        temp = scs.getCtrlContent(STOCK_PRICE_DATA_ID);
        if (temp != null) {
            String[] datas = temp.split("\n");
            // This reads the second line of the reply, as for the name field. Setting the price
            // runs the price watcher, so a value that starts with '.' is cleared again.
            if (datas.length > 1) {
                etStockPrice.setText(datas[1]);
            }
        }

    }
}
