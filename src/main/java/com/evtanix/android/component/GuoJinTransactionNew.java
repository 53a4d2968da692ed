/*
 * Lays out a stock order form that works in buy or sell mode and talks to the trading server
 * through RequestSender. A stock code comes from typing, the suggestion dropdown, the search log
 * (buy), the holdings list (sell) or another component's selection. Each path ends in a handler
 * message that clears the form and sends a quote query for the code. receive() turns every server
 * response into a message for TransactionHandler: applyQuote fills the name, limits, price and
 * available count, and the dialog methods show order results. Submitting validates the form in
 * buildOrderRequest, which disables the submit button until a dialog's dismiss listener or a
 * confirm button enables it again. initViews must run (from onFinishInflate) before any message,
 * because it creates the handler and finds every child view.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.R;

import unnamed.DialogOkListener;
import unnamed.PageLifecycle2;
import unnamed.SelectStockListener;
import unnamed.AccountManager;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.Logger;
import unnamed.SearchLogAdapter;
import unnamed.KeyboardController;
import unnamed.InputHost;
import unnamed.ToastUtil;
import unnamed.RequestFrame;
import unnamed.RuntimeParam;
import unnamed.StringUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceIdProvider;
import unnamed.Response;
import unnamed.QuoteMessage;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.SearchLogCursor;
import unnamed.ViewStyleable;
import unnamed.StockSearchAdapter;
import unnamed.InputBinding;
import unnamed.ErrorMessage;

/**
 * The page is the click, focus, key, touch and item-click listener for its own child views. The
 * lifecycle, selection and column callbacks all end in the same handler messages, so one switch in
 * TransactionHandler decides what each event does to the form.
 */
public class GuoJinTransactionNew extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemClickListener, PageLifecycle2, SelectStockListener, StockWDMMView.SelectChangeListener, PageLifecycle3, ColumnCallback, InputHost {
    /**
     * Two-decimal formatter used for the order amount and by pickDecimalFormat for steps with
     * fewer than three decimals; for example 12.5 formats as "12.50" and 1050 as "1050.00".
     */
    DecimalFormat priceFormat;
    private AutoCompleteTextView stockCodeInput;
    private TextView stockNameText;
    private EditText priceInput;
    private EditText quantityInput;
    private TextView availableText;
    private TextView extraText;
    private TextView limitUpText;
    private TextView limitDownText;
    private Button minusButton;
    private Button plusButton;
    private WeiTuoChicangStockListCommon positionList;
    private ListView listView;
    private PositionListAdapter positionAdapter;
    private SearchLogAdapter searchLogAdapter;
    private StockSearchAdapter suggestAdapter;
    /**
     * Read only in init from styled attribute 0, with a default of true. The context-only
     * constructor never calls init, so that form keeps the Java default false and runs in sell
     * mode.
     */
    private boolean isBuyMode;
    /**
     * Filled once in initViews, either by splitting a string resource on ':' or from the fixed
     * fallback list.
     */
    private String[] configFields;
    private TransactionHandler handler;
    /**
     * Only stored and returned through the static setPendingRequest and getPendingRequest helpers.
     */
    private PendingRequest pendingRequest;
    private String stockName;
    private String limitUpPrice;
    private String limitDownPrice;
    private String availableCount;
    private Button submitButton;
    private boolean initialized;
    private Animation slideAnimation;
    /**
     * Right margin in pixels for the stock name container while the quote view is gone; for
     * example a scaledDensity of 2.0 gives (int)(4*2+1) = 9. shownMargin uses 10 and gives 21 at
     * the same density.
     */
    private int hiddenMargin;
    private int shownMargin;
    /**
     * Holds three InputBinding entries built by initBindings, with index 0 for the code field, 1
     * for the price and 2 for the quantity. activateViewBinding and ShowKeyboardRunnable search
     * this list by view.
     */
    private ArrayList viewBindings;
    /**
     * Positive integer with no leading zero: "100" matches, while "0", "012", "" and "1.5" do not.
     * isDigital and checkQuantity rely on it.
     */
    private static final Pattern positiveIntPattern;
    /**
     * Also matches the empty string, but validatePrice rejects empty prices before it is used.
     */
    private static final Pattern digitsPattern;
    private static Pattern decimalPattern;
    private String currentKeyword;
    private EQBasicStockInfo selectedStock;
    /**
     * Set by onBackground and cleared by onForeground. While it is true, receive drops quote
     * responses, so a late quote does not overwrite a form that has been reset.
     */
    private boolean inBackground;
    private int lastAccountType;
    /**
     * Static, so the flag is shared by every instance of the page. applyQuote is the only place
     * that sets it to true, and only for a quote that carries both a non-negative full price and
     * an interest value.
     */
    private static boolean quoteReady;
    private StockWDMMView stockView;
    private Dialog confirmDialog;
    private Button confirmButton;
    private Button queryButton;
    /**
     * Static value returned by getRequestId. It starts at 2604 and showErrorDialog sets it to 2682
     * in sell mode.
     */
    private static int requestId;

    /**
     * Sets the same defaults as the other constructors but does not call init, so isBuyMode is not
     * read from attributes here.
     */
    public GuoJinTransactionNew(Context context) {
        super(context);
        priceFormat = new DecimalFormat("#0.00");
        configFields = null;
        initialized = false;
        selectedStock = null;
        inBackground = false;
    }

    /**
     * Inflation uses this constructor, so isBuyMode comes from the layout attribute before
     * onFinishInflate runs initViews.
     */
    public GuoJinTransactionNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        priceFormat = new DecimalFormat("#0.00");
        configFields = null;
        initialized = false;
        selectedStock = null;
        inBackground = false;
        init(context, attrs);
    }

    public GuoJinTransactionNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        priceFormat = new DecimalFormat("#0.00");
        configFields = null;
        initialized = false;
        selectedStock = null;
        inBackground = false;
        init(context, attrs);
    }

    public static int getRequestId() {
        return GuoJinTransactionNew.requestId;
    }

    /**
     * Makes the given view's custom keyboard the one that shows and hides every other keyboard. It
     * returns the index of the last binding whose keyboard was open and got hidden, or -1 if none
     * was. Called with null, it only hides, and the returned index tells onKey which field had a
     * keyboard open. For example, with the price keyboard open, activateViewBinding(null) hides it
     * and returns 1.
     */
    private int activateViewBinding(View view) {
        int result = -1;
        if (viewBindings != null && viewBindings.size() > 0) {
            for (int i = 0; i < viewBindings.size(); ++i) {
                InputBinding binding = (InputBinding) viewBindings.get(i);
                if (binding != null) {
                    KeyboardController editor = binding.keyboard;
                    if (editor != null) {
                        if (binding.view == view) {
                            // The posted runnable repeats the show after the current event has
                            // finished. showKeyboard skips the call if the keyboard is already
                            // showing, so the second attempt does no harm.
                            post(new ShowKeyboardRunnable(this, view));
                            showKeyboard(editor);
                            // On platform levels below 14 the field's raw input type is set to
                            // TYPE_NULL (0). Only the custom keyboard handles input there.
                            if (Build.VERSION.SDK_INT < 14) {
                                if (view instanceof AutoCompleteTextView) {
                                    ((AutoCompleteTextView) view).setRawInputType(0);
                                } else if (view instanceof EditText) {
                                    ((EditText) view).setRawInputType(0);
                                }
                            }
                        } else if (dismissEditor(editor)) {
                            // Only bindings whose keyboard was actually showing update the result,
                            // so hidden keyboards leave the earlier value in place.
                            result = binding.index;
                        }
                    }
                }
            }
        }
        return result;
    }

    // 0: price or limits missing, 1: out of range, 2: bad format, 3: valid
    private int validatePrice(String price, int decimals) {
        int result = 0;
        // All three strings must be present. Before any quote has arrived the limits are null, so
        // every price returns 0 and buildOrderRequest shows the "missing" message that matches the
        // current mode.
        if (price != null && price.length() > 0 && limitUpPrice != null && limitUpPrice.length() > 0 && limitDownPrice != null && limitDownPrice.length() > 0) {
            // This overwrites the shared static pattern on every call with the same 1-to-3
            // decimal form set in the static block.
            GuoJinTransactionNew.decimalPattern = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");
            // A price is accepted in either of two forms. Digits only works, as in "12". So do
            // digits, a dot and 1 to 3 decimals, as in "12.5" or "12.345". "12.3456", ".5" and
            // "12." match neither and return 2.
            final Matcher matcher1 = GuoJinTransactionNew.digitsPattern.matcher(price);
            final Matcher matcher2 = GuoJinTransactionNew.decimalPattern.matcher(price);
            if (matcher1.matches() || matcher2.matches()) {
                try {
                    // A price must be greater than 0 and within the limit-down and limit-up
                    // prices of the quote. For example, "0" or a price above the limit-up
                    // returns 1.
                    if (Float.parseFloat(price) <= 0.0f || Float.parseFloat(price) > Float.parseFloat(limitUpPrice) || Float.parseFloat(price) < Float.parseFloat(limitDownPrice)) {
                        return 1;
                    }
                } catch (Exception ex) {
                }
                // Reached for an in-range price, and also when a limit string fails to parse,
                // because the catch above is empty and falls through to here.
                result = 3;
            } else {
                result = 2;
            }
        }
        return result;
    }

    /**
     * Returns the order text to send, or null after posting an error. Errors go to the handler as
     * message 4 with an ErrorMessage whose type (0 code, 1 price, 2 quantity) later tells
     * ErrorDialogCloseListener which field gets the focus. reqCtrl5 becomes the quantity control
     * id and reqCtrl6 the reqctrl value, which is the only difference between buy and sell.
     */
    private String buildOrderRequest(final String reqCtrl5, final String reqCtrl6, final boolean isBuy) {
        final String code = stockCodeInput.getText().toString();
        final String price = priceInput.getText().toString();
        final String amount = quantityInput.getText().toString();
        final ErrorMessage errors = new ErrorMessage(this);
        final Message msg = new Message();
        // Every error path below reuses this message, so setting what once covers them all.
        msg.what = 4;
        String result = null;
        // Only the length is checked: "600000" and "ABC123" pass, while "60000" and "" fail with
        // error type 0.
        if (!isValidCode(code)) {
            ErrorMessage.setType(errors, 0);
            ErrorMessage.setText(errors, getResources().getString(2131296651));
            msg.obj = errors;
            handler.sendMessage(msg);
        } else {
            // getPriceDecimals returns 3 for every code, so for a bad format the first branch
            // below, with the three-decimal message, is the one chosen.
            final int decimals = getPriceDecimals(code);
            final int priceResult = validatePrice(price, decimals);
            if (priceResult != 3) {
                ErrorMessage.setType(errors, 1);
                // A missing price or missing limits shows a different text for buy and for sell.
                if (priceResult == 0) {
                    if (isBuy) {
                        ErrorMessage.setText(errors, getResources().getString(2131296653));
                    } else {
                        ErrorMessage.setText(errors, getResources().getString(2131296654));
                    }
                } else if (priceResult == 1) {
                    ErrorMessage.setText(errors, getResources().getString(2131296659));
                } else if (priceResult == 2) {
                    if (decimals == 3) {
                        ErrorMessage.setText(errors, getResources().getString(2131296660));
                    } else {
                        ErrorMessage.setText(errors, getResources().getString(2131296661));
                    }
                }
                msg.obj = errors;
                handler.sendMessage(msg);
            } else {
                if (!isValidAmount(amount)) {
                    ErrorMessage.setType(errors, 2);
                    // isValidAmount applies the same quantity rule in buy and sell mode.
                    {
                        // Holds the parsed quantity only when the text is a positive integer
                        // without leading zeros. For any other text it stays 0.
                        int resultQuantity = 0;
                        if (isDigital(amount)) {
                            resultQuantity = Integer.parseInt(amount);
                        }
                        // At this point isValidAmount has failed, so checkQuantity gives 1 for a
                        // quantity above 1,000,000 (for example "2000000") and 0 for text that is
                        // not a positive integer or does not fit an int (for example "0", "abc" or
                        // "99999999999").
                        if (checkQuantity(amount) == 1) {
                            ErrorMessage.setText(errors, getResources().getString(2131296658));
                        } else if (checkQuantity(amount) == 0) {
                            ErrorMessage.setText(errors, getResources().getString(2131296656));
                        } else if (resultQuantity == 0) {
                            ErrorMessage.setText(errors, getResources().getString(2131296312));
                        }
                    }
                    // The order is sent only when no message text was chosen. Once a message
                    // exists, the error dialog is posted and null is returned.
                    if (ErrorMessage.getText(errors) != null) {
                        msg.obj = errors;
                        handler.sendMessage(msg);
                        return result;
                    }
                }
                final StringBuilder request = new StringBuilder();
                // For example, a buy of code 600000 at 10.50 for 100 gives ctrlcount=3,
                // ctrlid_0=2102, ctrlvalue_0=600000, ctrlid_1=2127, ctrlvalue_1=10.50,
                // ctrlid_2=36615, ctrlvalue_2=100 and reqctrl=4507, one per line. 2102 and 2127
                // are the same field ids that the query request and applyQuote use for code and
                // price.
                request.append("ctrlcount=").append(3).append("\n").append("ctrlid_0=").append(2102).append("\n").append("ctrlvalue_0=").append(code).append("\n").append("ctrlid_1=").append(2127).append("\n").append("ctrlvalue_1=").append(price).append("\n").append("ctrlid_2=").append(reqCtrl5).append("\n").append("ctrlvalue_2=").append(amount).append("\n").append("reqctrl=").append(reqCtrl6);
                result = request.toString();
                // Blocks double submission. The dismiss listeners of the error, result and confirm
                // dialogs, and the confirm and query buttons, make the button clickable again.
                this.submitButton.setClickable(false);
            }
        }
        return result;
    }

    /**
     * Returns 3 for a positive integer up to 1,000,000, 1 for a larger one that still fits an int,
     * and 0 otherwise. For example "100" gives 3, "1000001" gives 1 and "0" gives 0.
     */
    private int checkQuantity(final String quantity) {
        int error = 0;
        if (isDigital(quantity)) {
            try {
                // A value beyond the int range, such as "3000000000", throws
                // NumberFormatException. The exception is caught and printed, and the result stays
                // 0.
                if (Integer.parseInt(quantity) > 1000000) {
                    error = 1;
                } else {
                    error = 3;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return error;
    }

    /**
     * Counts the characters after the dot in the step's text. Fewer than three reuse the
     * two-decimal priceFormat; three or more build a pattern with that many zeros. For example
     * "0.01" gives "#0.00", "0.001" gives "#0.000", and Double's "1.0E-4" has the four characters
     * "0E-4" after its dot and gives "#0.0000".
     */
    private DecimalFormat pickDecimalFormat(String stepString) {
        final int index = stepString.indexOf(".");
        final String substring = stepString.substring(index + 1);
        final int decimals = substring.length();
        DecimalFormat res;
        if (decimals < 3) {
            res = priceFormat;
        } else {
            final StringBuffer pattern = new StringBuffer("#0.");
            for (int i = 0; i < decimals; ++i) {
                pattern.append("0");
            }
            res = new DecimalFormat(pattern.toString());
        }
        return res;
    }

    /**
     * Buy orders use quantity control 36615, reqctrl 4507 and the id pair 2682/1804, the same pair
     * as queryBuyPrice. The account type is looked up again for each send.
     */
    private void sendBuyRequest() {
        final String request = buildOrderRequest("36615", "4507", true);
        if (request != null) {
            RequestSender.sendRequest(2682, 1804, queryAccountType(), request);
        }
    }

    /**
     * Sell orders use quantity control 36621, reqctrl 4530 and the id pair 2604/1805, matching
     * querySellPrice.
     */
    private void sendSellRequest() {
        final String request = buildOrderRequest("36621", "4530", false);
        if (request != null) {
            RequestSender.sendRequest(2604, 1805, queryAccountType(), request);
        }
    }

    /**
     * Returns 0 whatever operation is passed.
     */
    public int OnNotifyProcess(String operation) {
        return 0;
    }

    /**
     * The toast is queued through the handler as message 5, and the login frame (0, 2602) is
     * executed without an animation.
     */
    private void requestLogin() {
        final Message msg = new Message();
        msg.what = 5;
        handler.sendMessage(msg);
        final RequestFrame request = new RequestFrame(0, 2602);
        request.setAnimated(false);
        RequestSender.executeFrame(request);
    }

    /**
     * A null keyword is ignored. Otherwise the code is saved to the search log, and the log
     * adapter gets a fresh cursor of the latest ten entries. The history also receives the code
     * together with currentKeyword, the text last typed into the code field as kept by
     * StockCodeWatcher.
     */
    private void recordSearchKeyword(final String keyword) {
        if (keyword != null) {
            RequestSender.saveSearchLog(keyword);
            searchLogAdapter.updateCursor(getSearchLogCursor());
            RequestSender.getSearchHistory().add(keyword, currentKeyword);
        }
    }

    /**
     * Resets the labels and forgets both limits, so validatePrice returns 0 until the next quote
     * fills them again. The available and amount texts become INVISIBLE (4), so they keep their
     * layout space. Setting the price and quantity to null fires their watchers, and
     * showOrderAmount hides the amount again because an empty string does not parse. clear(false)
     * keeps a typed code, as message 8 needs.
     */
    public void clear(final boolean clearStockCode) {
        stockNameText.setText("\u80a1\u7968\u540d\u79f0");
        limitDownText.setText("\u8dcc\u505c\u4ef7");
        limitUpText.setText("\u6da8\u505c\u4ef7");
        limitDownPrice = null;
        limitUpPrice = null;
        availableText.setVisibility(4);
        extraText.setVisibility(4);
        if (clearStockCode) {
            stockCodeInput.setText(null);
        }
        priceInput.setText(null);
        quantityInput.setText(null);
        clearFocus();
        AccountManager.getInstance().getRuntimeParamHolder().setStockInfo(null);
    }

    /**
     * Hides and releases every custom keyboard when the page goes to the background. initBindings
     * builds new ones in onForeground.
     */
    private void stopBindings() {
        if (viewBindings != null && viewBindings.size() > 0) {
            for (int i = 0; i < viewBindings.size(); ++i) {
                final InputBinding binding = (InputBinding) viewBindings.get(i);
                if (binding != null) {
                    final KeyboardController editor = binding.keyboard;
                    if (editor != null) {
                        editor.hide();
                        editor.release();
                    }
                }
            }
        }
    }

    /**
     * buildQueryRequest returns text in every case, so this sends the buy-side query every time it
     * is called.
     */
    private void queryBuyPrice() {
        final String request = buildQueryRequest("4491");
        if (request != null) {
            RequestSender.sendRequest(2682, 1804, queryAccountType(), request);
        }
    }

    private void querySellPrice() {
        final String request = buildQueryRequest("4514");
        if (request != null) {
            RequestSender.sendRequest(2604, 1805, queryAccountType(), request);
        }
    }

    /**
     * Checks only that the text is six characters long, not that every character is a digit.
     */
    private boolean isValidCode(String stockCode) {
        return stockCode != null && stockCode.length() == 6;
    }

    /**
     * The step is one unit in the last decimal place of the quoted price. For example, "12.345"
     * gives 0.001 and "12.3" gives 0.1. A price with no dot has no decimals, so "12" gives 1.0.
     * The value is written into both buttons, and the plus
     * and minus handlers read it back from there.
     */
    private void updateStep(String priceNow) {
        double newStep = 1.0D;
        int index = priceNow.indexOf(".");
        String substring = index < 0 ? "" : priceNow.substring(index + 1);
        int size = substring.length();
        for (int i = 0; i < size; i++) {
            // Divides once per decimal place, so "10.50" gives two divisions and a step of 0.01.
            newStep /= 10.0D;
        }
        if (minusButton != null) {
            // The step is stored as Double's text form, for example "0.01". The minus and plus
            // handlers read it back with Double.parseDouble.
            minusButton.setText("" + newStep);
        }
        if (plusButton != null) {
            plusButton.setText("" + newStep);
        }

    }


    /**
     * Sends the price query for the current mode. A null code, or a page whose views were never
     * found, sends nothing.
     */
    private void onStockChanged(String stockCode) {
        if (stockCodeInput != null) {
            if (stockCode != null) {
                if (isBuyMode) {
                    queryBuyPrice();
                } else {
                    querySellPrice();
                }
            }
        }
    }

    /**
     * Hides all keyboards, points the quote view at the code with no name, and starts its data
     * request. It then posts the given message: 6 for a code chosen from a list, which switches
     * back to the quote panel and clears the form, or 8 for a typed code, which keeps the code in
     * the field.
     */
    private void requestStock(String stockCode, int requestType) {
        activateViewBinding(null);
        final EQBasicStockInfo stockData = new EQBasicStockInfo(null, stockCode);
        stockView.setStockInfo(stockData);
        stockView.request();
        if (stockCode != null) {
            final Message msg = new Message();
            msg.what = requestType;
            msg.obj = stockCode;
            handler.sendMessage(msg);
        }
    }

    /**
     * Returns 3 for every code. With 3, truncatePrice returns prices unchanged, and
     * buildOrderRequest picks the three-decimal format message.
     */
    private int getPriceDecimals(String stockCode) {
        int decimals = 3;
        return decimals;
    }

    /**
     * Returns the second line of a multi-line field value. A value with no newline is returned
     * as it is.
     */
    private String getFieldValue(final String field) {
        final String[] content = field.split("\n");
        // For example "ABC\nXYZ" gives "XYZ" and "a\nb\nc" gives "b". Only the second line is
        // kept.
        if (content.length > 1) {
            return content[1];
        }
        return field;
    }

    /**
     * A null quantity is invalid. Otherwise it must be a positive integer no larger than
     * 1,000,000.
     */
    private boolean isValidAmount(String quantityNow) {
        return quantityNow != null && checkQuantity(quantityNow) == 3;
    }

    /**
     * Fills the form from a quote reply. It reads field 2103 for the name, 36617 and 36616 for the
     * lower and upper limits, 36620 (sell) or 36614 (buy) for the available count, and 2127 for
     * the price. Fields 36657 and 36656 then decide which labels and units are shown. Every value
     * goes through getFieldValue first, so only the second line of a multi-line field is used.
     */
    private void applyQuote(final QuoteMessage result) {
        // The flag is reset for every quote and set again below only when this quote qualifies, so
        // an earlier quote's state does not carry over.
        quoteReady = false;
        if (result != null) {
            stockName = result.getValue(2103);
            if (stockName != null) {
                stockName = getFieldValue(stockName);
                if (stockNameText != null) {
                    stockNameText.setText(stockName);
                }
            }
            int decimals = 3;
            // The decimals come from getPriceDecimals, which returns 3, so truncatePrice below
            // leaves each limit and price as received.
            if (stockCodeInput != null) {
                decimals = getPriceDecimals(stockCodeInput.getText().toString());
            }
            limitDownPrice = result.getValue(36617);
            if (limitDownPrice != null) {
                limitDownPrice = getFieldValue(limitDownPrice);
                limitDownPrice = truncatePrice(limitDownPrice, decimals);
                if (limitDownText != null) {
                    // The label prefix is joined directly to the value, and validatePrice later
                    // compares the order price against these same two limit strings.
                    limitDownText.setText("\u8dcc\u505c" + limitDownPrice);
                }
            }
            limitUpPrice = result.getValue(36616);
            if (limitUpPrice != null) {
                limitUpPrice = getFieldValue(limitUpPrice);
                limitUpPrice = truncatePrice(limitUpPrice, decimals);
                if (limitUpText != null) {
                    limitUpText.setText("\u6da8\u505c" + limitUpPrice);
                }
            }
            // Buy and sell read different field ids, and only the sell branch hides the text when
            // the server sends the literal text null.
            if (!isBuyMode) {
                availableCount = result.getValue(36620);
                if (availableCount != null) {
                    availableCount = getFieldValue(availableCount);
                    if (availableText != null) {
                        availableText.setText("\u53ef\u5356" + availableCount + "\u80a1");
                        // The count is hidden when the quote returns the text null.
                        if (availableCount.equals("null")) {
                            availableText.setVisibility(4);
                        } else {
                            availableText.setVisibility(0);
                        }
                    }
                }
            }
            if (isBuyMode) {
                availableCount = result.getValue(36614);
                if (availableCount != null) {
                    availableCount = getFieldValue(availableCount);
                    if (availableText != null) {
                        availableText.setText("\u53ef\u4e70" + availableCount + "\u80a1");
                        availableText.setVisibility(0);
                    }
                }
            }
            // Setting the price fires PriceWatcher, which updates the order amount. updateStep
            // then sets both step buttons from the price's decimal places.
            String price = result.getValue(2127);
            if (price != null) {
                price = getFieldValue(price);
                price = truncatePrice(price, decimals);
                if (priceInput != null) {
                    priceInput.setText(price);
                }
                updateStep(price);
            }
            // Moving the focus to the quantity field lets onFocusChange show the quantity
            // keyboard, so the next step after a quote is entering the amount.
            quantityInput.requestFocus();
            String expectedInterest = result.getValue(36657);
            if (expectedInterest != null) {
                expectedInterest = getFieldValue(expectedInterest);
            }
            String fullPrice = result.getValue(36656);
            if (fullPrice != null) {
                fullPrice = getFieldValue(fullPrice);
            }
            // When the quote carries a non-negative full price and an interest value, the limit
            // texts are replaced by those two values, the unit suffix changes, and quoteReady
            // becomes true. For example, a full price of "101.2" with an interest of "1.5" takes
            // this branch even when both limits are present.
            if (fullPrice != null && fullPrice.length() > 0 && Double.valueOf(fullPrice) >= 0.0 && expectedInterest != null) {
                if (availableCount == null) {
                    availableCount = "0";
                }
                GuoJinTransactionNew.quoteReady = true;
                limitUpText.setText("\u5229\u606f" + expectedInterest);
                limitDownText.setText("\u5168\u4ef7" + fullPrice);
                if (isBuyMode) {
                    availableText.setText("\u53ef\u4e70" + availableCount + "\u5f20");
                } else {
                    availableText.setText("\u53ef\u5356" + availableCount + "\u5f20");
                }
                if (availableText.getVisibility() == 4) {
                    availableText.setVisibility(0);
                }
            } else if (limitUpPrice == null || limitUpPrice.length() <= 0 || limitDownPrice == null || limitDownPrice.length() <= 0) {
                if (availableCount == null) {
                    availableCount = "0";
                }
                // The unit follows the label currently shown in the limit-up text.
                if (!limitUpText.getText().toString().startsWith("\u5229\u606f")) {
                    if (limitUpText.getText().toString().startsWith("\u6da8\u505c")) {
                        if (isBuyMode) {
                            availableText.setText("\u53ef\u4e70" + availableCount + "\u80a1");
                        } else {
                            availableText.setText("\u53ef\u5356" + availableCount + "\u80a1");
                        }
                    }
                } else if (isBuyMode) {
                    availableText.setText("\u53ef\u4e70" + availableCount + "\u5f20");
                } else {
                    availableText.setText("\u53ef\u5356" + availableCount + "\u5f20");
                }
                if (availableText.getVisibility() == 4) {
                    availableText.setVisibility(0);
                }
            } else {
                // Both limits are present and there is no full price, so the form stays in the
                // plain price layout with quoteReady false.
                GuoJinTransactionNew.quoteReady = false;
            }
        }
    }

    /**
     * Rebuilds the holdings from columns 2103 and 2102, one PositionItem per row. The old rows are
     * cleared only when the reply has at least one row, so an empty reply leaves the previous list
     * on screen.
     */
    private void updatePositionList(final TableResponse result) {
        if (positionAdapter != null && result != null) {
            final int[] fieldIds = {2103, 2102};
            final ArrayList originalList = positionAdapter.getItems();
            if (originalList != null) {
                final int objectNum = result.getRowCount();
                if (objectNum > 0) {
                    originalList.clear();
                }
                for (int i = 0; i < objectNum; ++i) {
                    final PositionItem object = new PositionItem(positionAdapter);
                    for (int fieldID = 0; fieldID < fieldIds.length; ++fieldID) {
                        final String[] fieldsl = result.getColumnValues(fieldIds[fieldID]);
                        String fieldValue = null;
                        if (fieldsl != null && fieldsl.length > 0) {
                            // A missing column leaves the value null for every row, while a null
                            // cell inside a present column becomes "".
                            fieldValue = fieldsl[i];
                            if (fieldValue == null) {
                                fieldValue = "";
                            }
                        }
                        object.setValue(fieldIds[fieldID], fieldValue);
                    }
                    originalList.add(object);
                }
                positionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the server's text with two buttons. "Continue" sends the follow-up request through
     * BuyConfirmContinueListener, and cancel makes submit clickable again. A reply without content
     * shows nothing and leaves submit disabled.
     */
    private void showBuyConfirm(final TextResponse result) {
        if (result != null) {
            final String helpMessage = result.getContent();
            if (helpMessage != null) {
                new AlertDialog.Builder(getContext()).setTitle(getResources().getString(2131296714)).setMessage(helpMessage).setPositiveButton("\u7ee7\u7eed\u4e70\u5165", new BuyConfirmContinueListener(this)).setNegativeButton("\u53d6\u6d88", new BuyConfirmCancelListener(this)).create().show();
            }
        }
    }

    /**
     * The error type is passed to the close button's listener so that the failing field gets the
     * focus. The dismiss listener makes submit clickable again. In sell mode the static requestId
     * becomes 2682, the first id that sendBuyRequest uses.
     */
    private void showErrorDialog(final ErrorMessage msg) {
        if (msg != null) {
            final int what = ErrorMessage.getType(msg);
            final String data = ErrorMessage.getText(msg);
            final AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(getResources().getString(2131296648)).setMessage(data).setNegativeButton(getResources().getString(2131296403), new ErrorDialogCloseListener(this, what)).create();
            if (!isBuyMode) {
                GuoJinTransactionNew.requestId = 2682;
            }
            dialog.setOnDismissListener(new ErrorDialogDismissListener(this));
            dialog.show();
        }
    }

    /**
     * Shows nothing unless both title and content exist. In sell mode, content containing the
     * fixed text checked here is also skipped. Reply ids 3016 and 3020 open the custom confirm
     * dialog, whose two buttons are handled in onClick. Any other id stops the quote view's
     * real-time data and shows a plain dialog that, when closed, enables submit and reloads the
     * holdings in sell mode.
     */
    private void showOrderResultDialog(final TextResponse result) {
        if (result != null) {
            final int type = result.getId();
            final String title = result.getTitle();
            final String message = result.getContent();
            if (title != null && message != null && (isBuyMode || message.indexOf("\u6ca1\u6709\u6301\u6709\u80a1\u7968") < 0)) {
                final Resources rs = getResources();
                if (type == 3016 || type == 3020) {
                    rs.getColor(2131165246);
                    rs.getColor(2131165247);
                    final int resID = isBuyMode ? 2130837555 : 2130837569;
                    final String buttonTitle = isBuyMode ? "\u4e70\u5165" : "\u5356\u51fa";
                    this.confirmDialog = new Dialog(this.getContext(), 2131427336);
                    this.confirmDialog.setContentView(2130903138);
                    this.queryButton = (Button) this.confirmDialog.findViewById(2131099926);
                    // instanceof is false for null, so these checks only guard against a button
                    // missing from the dialog layout.
                    if (this.queryButton instanceof Button) {
                        this.queryButton.setOnClickListener(this);
                    }
                    this.confirmButton = (Button) this.confirmDialog.findViewById(2131099925);
                    if (this.confirmButton instanceof Button) {
                        this.confirmButton.setText(buttonTitle);
                        this.confirmButton.setBackgroundResource(resID);
                        this.confirmButton.setOnClickListener(this);
                    }
                    final TextView orderConfirmBuy = (TextView) this.confirmDialog.findViewById(2131099979);
                    if (orderConfirmBuy != null) {
                        orderConfirmBuy.setText(buttonTitle);
                    }
                    final TextView orderConfirmHint = (TextView) this.confirmDialog.findViewById(2131099982);
                    if (orderConfirmHint != null) {
                        orderConfirmHint.setText(message);
                    }
                    // The dialog is kept in a field so that the confirm and query branches of
                    // onClick can dismiss it.
                    this.confirmDialog.setOnDismissListener(new ConfirmDialogDismissListener(this));
                    this.confirmDialog.show();
                } else {
                    stockView.requestStopRealTimeData();
                    final AlertDialog dialog = new AlertDialog.Builder(this.getContext()).setTitle(title).setMessage(message).setNegativeButton(rs.getString(2131296403), new DialogOkListener(this)).create();
                    dialog.setOnDismissListener(new ResultDialogDismissListener(this));
                    dialog.show();
                }
            }
        }
    }

    /**
     * For example code 600000 with reqctrl 4491 gives reqtype=262144, ctrlcount=1, ctrlid_0=2102,
     * ctrlvalue_0=600000 and reqctrl=4491, one per line. The code is read from the field as it is,
     * with no validation.
     */
    private String buildQueryRequest(final String reqCtrl) {
        final String code = stockCodeInput.getText().toString();
        final StringBuilder request = new StringBuilder();
        request.append("reqtype=").append(262144).append("\n").append("ctrlcount=").append(1).append("\n").append("ctrlid_0=").append(2102).append("\n").append("ctrlvalue_0=").append(code).append("\n").append("reqctrl=").append(reqCtrl);
        return request.toString();
    }

    public SearchLogCursor getSearchLogCursor() {
        // Limits the search log cursor to ten entries.
        return RequestSender.querySearchLog(10);
    }

    /**
     * Empties the suggestions and the search log data when the page goes to the background. The
     * search log is filled again by showInputPanels or recordSearchKeyword.
     */
    private void resetLists() {
        if (suggestAdapter != null) {
            suggestAdapter.clear();
        }
        if (searchLogAdapter != null) {
            searchLogAdapter.clearData();
            searchLogAdapter.notifyDataSetChanged();
        }
    }

    public void init(Context context, AttributeSet attrs) {
        // Only attribute 0 of the TransactionView styleable is read, and the TypedArray is
        // recycled straight after.
        final TypedArray types = context.obtainStyledAttributes(attrs, ViewStyleable.TransactionView);
        isBuyMode = types.getBoolean(0, true);
        types.recycle();
    }

    /**
     * Returns true only when the keyboard was showing and has just been hidden.
     * activateViewBinding uses this to report which field was open.
     */
    private boolean dismissEditor(final KeyboardController editor) {
        boolean result = false;
        if (editor.isShowing()) {
            editor.hide();
            result = true;
        }
        return result;
    }

    public boolean isDigital(final String str) {
        // For example "100" is true, while "0", "007", "" and "-5" are false.
        return GuoJinTransactionNew.positiveIntPattern.matcher(str).matches();
    }

    /**
     * Removes the quote view and the name from the layout (GONE, 8) and narrows the name
     * container's right margin. showStockView reverses both.
     */
    private void hideStockView() {
        stockView.setVisibility(8);
        stockNameText.setVisibility(8);
        final RelativeLayout stockNameViewContainer = (RelativeLayout) this.findViewById(2131099698);
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) stockNameViewContainer.getLayoutParams();
        lp.rightMargin = hiddenMargin;
        stockNameViewContainer.setLayoutParams(lp);
    }

    /**
     * Decimals of 3 return the text unchanged. Otherwise the price is cut or padded to that many
     * places: with 2, "12.3456" becomes "12.34", "12" becomes "12.00", and ".5", whose dot is at
     * index 0, becomes "0.00".
     */
    private String truncatePrice(final String price, final int decimals) {
        String result = price;
        if (price != null && decimals != 3) {
            final int a = price.indexOf(".");
            final StringBuffer appender = new StringBuffer();
            if (a > 0) {
                appender.append(price.substring(0, a + decimals + 1));
            } else if (a < 0) {
                appender.append(price).append(".");
                for (int i = 0; i < decimals; ++i) {
                    appender.append("0");
                }
            } else {
                appender.append("0.");
                for (int i = 0; i < decimals; ++i) {
                    appender.append("0");
                }
            }
            result = appender.toString();
        }
        return result;
    }

    @Override
    public void notifySelectPrice(String price) {
        // Ignores empty values and "--", which the quote view may pass for a level with no price.
        if (price == null || "".equals(price) || "--".equals(price)) {
            return;
        }
        priceInput.setText(price);
        priceInput.requestFocus();
        Editable etext = priceInput.getText();
        if (etext == null) {
            return;
        }
        String text = etext.toString();
        if (text != null) {
            // Puts the cursor after the last character so that further typing appends to the
            // price.
            Selection.setSelection(etext, text.length());
        }
    }

    @Override
    public boolean hideSoftKeyboard() {
        activateViewBinding(null);
        return false;
    }

    /**
     * Clears the list before adding, so repeated calls from onForeground keep exactly three
     * bindings. Keyboard types 0, 1 and 2 match the binding indexes. Only the code keyboard gets
     * the page as its host.
     */
    private void initBindings() {
        if (viewBindings == null) {
            viewBindings = new ArrayList();
        }
        viewBindings.clear();
        final KeyboardController codeEditor = new KeyboardController(getContext(), 0);
        codeEditor.bindView(stockCodeInput);
        codeEditor.setHost(this);
        final InputBinding codeBinding = new InputBinding(this, null);
        codeBinding.view = stockCodeInput;
        codeBinding.keyboard = codeEditor;
        codeBinding.index = 0;
        viewBindings.add(codeBinding);
        final KeyboardController priceEditor = new KeyboardController(getContext(), 1);
        priceEditor.bindView(priceInput);
        final InputBinding priceBinding = new InputBinding(this, null);
        priceBinding.view = priceInput;
        priceBinding.keyboard = priceEditor;
        priceBinding.index = 1;
        viewBindings.add(priceBinding);
        final KeyboardController amountEditor = new KeyboardController(getContext(), 2);
        amountEditor.bindView(quantityInput);
        final InputBinding amountBinding = new InputBinding(this, null);
        amountBinding.view = quantityInput;
        amountBinding.index = 2;
        amountBinding.keyboard = amountEditor;
        viewBindings.add(amountBinding);
    }

    /**
     * Acts only when the quote view is gone. It then shows the view, slides the list away and
     * returns true. onKey uses the result to decide whether the back key was consumed.
     */
    private boolean showStockPanel(final boolean tab) {
        boolean result = false;
        if (stockView.getVisibility() == 8) {
            showStockView();
            hideOrderPanel(tab);
            result = true;
        }
        return result;
    }

    /**
     * Makes the two order containers INVISIBLE so the list area can be used. Buy mode fills it
     * from the search log. Sell mode asks for holdings with the id pair 2605/1808, and the reply
     * returns through receive as message 7.
     */
    private void showInputPanels() {
        ((RelativeLayout) this.findViewById(2131099703)).setVisibility(4);
        ((RelativeLayout) this.findViewById(2131099715)).setVisibility(4);
        if (isBuyMode) {
            refreshSearchLog();
        } else {
            RequestSender.sendRequest(2605, 1808, queryAccountType(), "");
        }
    }

    private void clearStockData() {
        // Clears the quote view's data after an order has been confirmed.
        this.stockView.clearData();
    }

    /**
     * Guarded by initialized, so views, listeners, adapters and the handler are set up only once,
     * even if inflation finishes again.
     */
    private void initViews() {
        if (!initialized) {
            initialized = true;
            final Resources res = getContext().getResources();
            final DisplayMetrics metrics = res.getDisplayMetrics();
            // The +1 before the int cast rounds fractional results up. With a scaledDensity of
            // 1.5, 4*1.5+1 = 7 and 10*1.5+1 = 16.
            hiddenMargin = (int) (4.0f * metrics.scaledDensity + 1.0f);
            shownMargin = (int) (10.0f * metrics.scaledDensity + 1.0f);
            final String fields = res.getString(2131296729);
            if (fields == null) {
                configFields = new String[]{"1846", "1847", "500", "201", "202", "15", "16", "51", "58", "03", "9"};
            } else {
                configFields = fields.split(":");
            }
            handler = new TransactionHandler(this);
            stockView = (StockWDMMView) this.findViewById(2131099697);
            stockView.addStockWDMMSelectChangeListner(this);
            stockCodeInput = (AutoCompleteTextView) this.findViewById(2131099700);
            stockCodeInput.setOnKeyListener(this);
            stockCodeInput.setOnFocusChangeListener(this);
            stockCodeInput.setOnItemClickListener(this);
            stockCodeInput.setOnClickListener(this);
            stockCodeInput.addTextChangedListener(new StockCodeWatcher(this));
            suggestAdapter = new StockSearchAdapter(getContext(), null, true);
            suggestAdapter.setFilterEnabled(true);
            suggestAdapter.setListener(this);
            stockCodeInput.setAdapter(suggestAdapter);
            stockNameText = (TextView) this.findViewById(2131099699);
            listView = (ListView) this.findViewById(2131099721);
            listView.setOnItemClickListener(this);
            listView.setOnTouchListener(this);
            final SearchLogCursor cursor = getSearchLogCursor();
            searchLogAdapter = new SearchLogAdapter(getContext(), cursor);
            // In buy mode the list shows the search log and its container is removed (GONE) when
            // the log is empty. In sell mode the same list shows the holdings adapter instead.
            if (isBuyMode) {
                listView.setAdapter(searchLogAdapter);
                if (searchLogAdapter.getCount() <= 0) {
                    ((LinearLayout) this.findViewById(2131099719)).setVisibility(8);
                }
            } else {
                positionAdapter = new PositionListAdapter(this.getContext());
                listView.setAdapter(positionAdapter);
            }
            slideAnimation = AnimationUtils.loadAnimation(this.getContext(), 2130968583);
            minusButton = (Button) this.findViewById(2131099705);
            plusButton = (Button) this.findViewById(2131099706);
            minusButton.setOnClickListener(this);
            plusButton.setOnClickListener(this);
            availableText = (TextView) this.findViewById(2131099711);
            extraText = (TextView) this.findViewById(2131099712);
            limitDownText = (TextView) this.findViewById(2131099709);
            limitUpText = (TextView) this.findViewById(2131099708);
            quantityInput = (EditText) this.findViewById(2131099710);
            quantityInput.setOnKeyListener(this);
            quantityInput.setOnFocusChangeListener(this);
            quantityInput.setOnClickListener(this);
            // The quantity watcher caps sell quantities at the available count, and both the
            // quantity and price watchers refresh the order amount.
            quantityInput.addTextChangedListener(new QuantityWatcher(this));
            submitButton = (Button) this.findViewById(2131099713);
            submitButton.setOnClickListener(this);
            positionList = (WeiTuoChicangStockListCommon) this.findViewById(2131099748);
            positionList.setInTransaction(true);
            positionList.addItemClickStockSelectListner(this);
            priceInput = (EditText) this.findViewById(2131099707);
            priceInput.setOnKeyListener(this);
            priceInput.setOnFocusChangeListener(this);
            priceInput.setOnClickListener(this);
            priceInput.addTextChangedListener(new PriceWatcher(this));
        }
    }

    /**
     * Returns -1 when the lookup throws RequestException. The value is also kept in
     * lastAccountType.
     */
    private int queryAccountType() {
        int result = -1;
        try {
            result = InstanceIdProvider.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        this.lastAccountType = result;
        return result;
    }

    /**
     * Acts only when the code field's IME action id is 7. If the suggestion list has entries, the
     * first one is recorded and requested as message 6, and any exception from that lookup is
     * ignored. Otherwise the typed text is requested as message 8, but only when
     * StringUtil.isStockCode accepts it.
     */
    public void onImeAction() {
        if (this.stockCodeInput != null && this.stockCodeInput.getImeActionId() == 7) {
            if (this.suggestAdapter.getCount() > 0) {
                try {
                    final String code = this.suggestAdapter.getStockCode(0);
                    this.recordSearchKeyword(code);
                    this.requestStock(code, 6);
                } catch (Exception ex) {
                }
            } else {
                final String code = this.stockCodeInput.getText().toString();
                if (StringUtil.isStockCode(code)) {
                    this.requestStock(code, 8);
                }
            }
        }
    }

    @Override
    public void onClick(final View view) {
        // One click handler serves the submit buttons, the three inputs, both confirm dialog
        // buttons and the two step buttons. It picks the branch by view id or identity.
        final int id = view.getId();
        final ErrorMessage errors = new ErrorMessage(this);
        final Message msg = new Message();
        if (id == 2131099713 || id == 2131100428) {
            this.activateViewBinding(null);
            final String key = this.stockCodeInput.getText().toString();
            // An empty code is reported before any request is built, with error type 0 so the code
            // field gets the focus when the dialog closes.
            if (key == null || "".equals(key)) {
                ErrorMessage.setType(errors, 0);
                ErrorMessage.setText(errors, this.getResources().getString(2131296652));
                msg.what = 4;
                msg.obj = errors;
                this.handler.sendMessage(msg);
                return;
            }
            // The code is saved in the runtime params for the mode before the order is built.
            if (this.isBuyMode) {
                AccountManager.getInstance().getRuntimeParamHolder().setBuyStockCode(key);
                this.sendBuyRequest();
            } else {
                AccountManager.getInstance().getRuntimeParamHolder().setSellStockCode(key);
                this.sendSellRequest();
            }
            // The quantity is cleared after every submit, including one that failed validation.
            // This fires QuantityWatcher, which hides the amount.
            this.quantityInput.setText(null);
        } else if (view == this.stockCodeInput) {
            this.hideStockView();
            this.activateViewBinding(view);
            this.showInputPanels();
        } else if (view == this.priceInput || view == this.quantityInput) {
            this.activateViewBinding(view);
        } else if (view == this.confirmButton) {
            // The confirm button sends the second-step request with a fixed body for the mode. It
            // then clears the quote data and the whole form, forgets the selected stock and closes
            // the dialog.
            this.submitButton.setClickable(true);
            if (this.isBuyMode) {
                RequestSender.sendRequest(2617, 1820, this.queryAccountType(), "reqctrl=2001\nctrlcount=1\nctrlid_0=36641\nctrlvalue_0=1");
            } else {
                RequestSender.sendRequest(2618, 1821, this.queryAccountType(), "reqctrl=4626");
            }
            this.clearStockData();
            this.clear(true);
            this.selectedStock = null;
            if (this.confirmDialog != null) {
                this.confirmDialog.dismiss();
            }
        } else if (view == this.queryButton) {
            if (this.confirmDialog != null) {
                this.confirmDialog.dismiss();
            }
            this.submitButton.setClickable(true);
            if (this.stockCodeInput.getText().toString().length() < 6) {
                ErrorMessage.setType(errors, 0);
                ErrorMessage.setText(errors, this.getResources().getString(2131296651));
                msg.obj = errors;
                this.handler.sendMessage(msg);
            } else {
                msg.what = 3;
                msg.obj = this.stockCodeInput.getText().toString();
                this.handler.sendMessage(msg);
            }
        } else if (view == this.minusButton) {
            String priceNewStr = this.priceInput.getText().toString();
            if (priceNewStr == null || "".equals(priceNewStr)) {
                return;
            }
            this.priceInput.requestFocus();
            double original = Double.parseDouble(priceNewStr);
            double priceStep = 0.01D;
            String stepstr = "0.01";
            if (this.minusButton != null) {
                stepstr = (String) this.minusButton.getText();
                priceStep = Double.parseDouble(stepstr);
            }
            double newPrice = original - priceStep;
            if (newPrice > 0.0D) {
                original = newPrice;
            }
            // The format is chosen from the step's decimal places, so a 0.001 step keeps three
            // decimals in the result.
            final DecimalFormat df = this.pickDecimalFormat("" + priceStep);
            this.priceInput.setText(df.format(original));
            final Editable etext = this.priceInput.getText();
            if (etext == null) {
                return;
            }
            String text = etext.toString();
            if (text != null) {
                Selection.setSelection(etext, text.length());
            }
        } else if (view == this.plusButton) {

            String priceNewStr = this.priceInput.getText().toString();
            if (priceNewStr == null || "".equals(priceNewStr)) {
                return;
            }
            this.priceInput.requestFocus();
            double original = Double.parseDouble(priceNewStr);
            double priceStep = 0.01D;
            // the step is always read from the minus button
            if (this.minusButton != null) {
                String stepstr = (String) this.minusButton.getText();
                priceStep = Double.parseDouble(stepstr);
            }
            // No upper bound is applied; for example "10.49" plus 0.01 becomes "10.50".
            final double newPrice = original + priceStep;
            final DecimalFormat df = this.pickDecimalFormat("" + priceStep);
            this.priceInput.setText(df.format(newPrice));
            final Editable etext = this.priceInput.getText();
            if (etext == null) {
                return;
            }
            String text = etext.toString();
            if (text != null) {
                Selection.setSelection(etext, text.length());
            }
        }
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        final int action = event.getAction();
        // Action 2 is ACTION_MOVE, so scrolling the list hides any open keyboard. Returning false
        // lets the list handle the scroll.
        if (v == listView && 2 == action) {
            this.activateViewBinding(null);
        }
        return false;
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        final int action = event.getAction();
        boolean result = false;
        // Only ACTION_DOWN (0) is handled. super.onKeyDown gives the default result for every
        // other key.
        if (action == 0) {
            result = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                final int viewID = this.activateViewBinding(null);
                // Back first closes an open price or quantity keyboard and consumes the key. If no
                // keyboard was open, or only the code keyboard was, it brings back the quote panel
                // and is consumed only if that panel was hidden.
                if (viewID != -1 && viewID != 0) {
                    result = true;
                } else {
                    result = this.showStockPanel(false);
                }
            }
        }
        return result;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
        String stockCode = "";
        // Items from the page's list come from the search log (buy), which is recorded again, or
        // from the holdings (sell), which are not recorded. Any other parent is the code field's
        // suggestion dropdown, and its choice is recorded. Every path requests the code as message
        // 6.
        if (parent == listView) {
            if (isBuyMode) {
                if (searchLogAdapter == null) {
                    return;
                }
                stockCode = searchLogAdapter.getStockCode(position);
                recordSearchKeyword(stockCode);
            } else {
                if (positionAdapter == null) {
                    return;
                }
                stockCode = positionAdapter.getStockCode(position);
            }
        } else {
            if (searchLogAdapter == null) {
                return;
            }
            stockCode = suggestAdapter.getStockCode(position);
            recordSearchKeyword(stockCode);
        }
        requestStock(stockCode, 6);
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        // Only gaining focus does anything. For the code field the cursor moves to the end, the
        // quote view is hidden and the list panels open.
        if (hasFocus) {
            this.activateViewBinding(v);
            if (v == this.stockCodeInput) {
                final Editable etext = this.stockCodeInput.getText();
                if (etext != null) {
                    String text = etext.toString();
                    if (text != null) {
                        Selection.setSelection(etext, text.length());
                    }
                }
                this.hideStockView();
                this.showInputPanels();
            }
        }
    }

    @Override
    public void request() {
        this.stockCodeInput.getText().toString();
        // Without a login, a toast and the login frame are queued. With a login and a selected
        // stock, the quote view is refreshed and message 3 queries that stock again. In every
        // other case nothing happens.
        final boolean loggedIn = AccountManager.getInstance().getRuntimeParamHolder().isLoggedIn();
        if (!loggedIn) {
            this.requestLogin();
        } else if (this.selectedStock != null) {
            this.stockView.setStockInfo(this.selectedStock);
            this.stockView.request();
            final Message msg = new Message();
            msg.what = 3;
            msg.obj = this.selectedStock.mStockCode;
            this.handler.sendMessage(msg);
        }
    }

    @Override
    public void parseRuntimeParam(final RuntimeParam param) {
        // Only an EQBasicStockInfo value is used. It becomes the selected stock, is sent to the
        // quote view and is queried through message 3.
        if (param != null) {
            final Object value = param.getValue();
            if (value instanceof EQBasicStockInfo) {
                this.selectedStock = (EQBasicStockInfo) value;
                this.stockView.setStockInfo(this.selectedStock);
                this.stockView.request();
                final Message msg = new Message();
                msg.what = 3;
                msg.obj = this.selectedStock.mStockCode;
                this.handler.sendMessage(msg);
                Logger.debug("KOP", "stock " + this.selectedStock.mStockCode + this.toString());
                Logger.debug("KOP", "isBuyState " + this.isBuyMode);
            }
        }
    }

    @Override
    public void onForeground() {
        this.inBackground = false;
        if (!positionList.isReceiveDataSuccess()) {
            this.positionList.requestByRefresh();
        }
        this.hideOrderPanel(false);
        this.clearFocus();
        this.initBindings();
        this.stockCodeInput.setText("");
        this.clear(true);
        GuoJinTransactionNew.quoteReady = false;
    }

    @Override
    public void onBackground() {
        this.inBackground = true;
        this.showStockPanel(false);
        this.stopBindings();
        this.resetLists();
    }

    @Override
    public void onRemove() {
        if (this.suggestAdapter != null) {
            // Sets the page as the suggestion adapter's listener again.
            this.suggestAdapter.setListener(this);
        }
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void receive(final Response r) {
        if (r instanceof QuoteMessage) {
            if (!this.inBackground) {
                final QuoteMessage struct = (QuoteMessage) r;
                final Message msg = new Message();
                msg.what = 1;
                msg.obj = struct;
                this.handler.sendMessage(msg);
            }
        } else if (r instanceof TextResponse) {
            final TextResponse tr = (TextResponse) r;
            final int requestId = tr.getId();
            final Message msg2 = new Message();
            switch (requestId) {
                // Text reply 3047 is the buy warning (message 9). Every other text reply is
                // treated as an order result (message 2).
                case 3047: {
                    msg2.what = 9;
                    msg2.obj = tr;
                    this.handler.sendMessage(msg2);
                    break;
                }
                default: {
                    msg2.what = 2;
                    msg2.obj = tr;
                    this.handler.sendMessage(msg2);
                    break;
                }
            }
        } else if (r instanceof TableResponse) {
            // Every table reply is treated as the holdings list and goes to updatePositionList
            // through message 7.
            final TableResponse tr = (TableResponse) r;
            final Message msg3 = new Message();
            msg3.what = 7;
            msg3.obj = tr;
            this.handler.sendMessage(msg3);
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void notifySelectStock(final EQBasicStockInfo data) {
        this.selectedStock = data;
        this.stockView.setStockInfo(this.selectedStock);
        this.stockView.request();
        this.clearFocus();
        final Message msg = new Message();
        msg.what = 3;
        msg.obj = data.mStockCode;
        this.handler.sendMessage(msg);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.initViews();
    }

    /**
     * These static helpers give the nested static classes access to the page's private fields and
     * methods.
     */
    public static EditText getPriceInput(final GuoJinTransactionNew activity) {
        return activity.priceInput;
    }

    public static String setCurrentKeyword(final GuoJinTransactionNew activity, final String currentKeyword) {
        return activity.currentKeyword = currentKeyword;
    }

    public static void forwardQuote(final GuoJinTransactionNew activity, final QuoteMessage result) {
        activity.applyQuote(result);
    }

    public static void forwardMessage(final GuoJinTransactionNew activity, final ErrorMessage msg) {
        activity.showErrorDialog(msg);
    }

    public static void forwardOrderResult(final GuoJinTransactionNew activity, final TextResponse result) {
        activity.showOrderResultDialog(result);
    }

    static {
        // decimalPattern is reassigned on each validatePrice call with this same form.
        decimalPattern = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");
        positiveIntPattern = Pattern.compile("[1-9]\\d*");
        digitsPattern = Pattern.compile("[0-9]*");
        // quoteReady starts false, and requestId starts at 2604, the first id that sendSellRequest
        // uses.
        GuoJinTransactionNew.quoteReady = false;
        GuoJinTransactionNew.requestId = 2604;
    }

    public static void forwardPositions(final GuoJinTransactionNew activity, final TableResponse result) {
        activity.updatePositionList(result);
    }

    public static boolean switchPanel(final GuoJinTransactionNew activity, final boolean tab) {
        // Returns whether the quote panel was brought back, as showStockPanel does.
        return activity.showStockPanel(tab);
    }

    public static TextView getExtraText(final GuoJinTransactionNew activity) {
        return activity.extraText;
    }

    public static Button getSubmitButton(final GuoJinTransactionNew activity) {
        return activity.submitButton;
    }

    public static void forwardBuyConfirm(final GuoJinTransactionNew activity, final TextResponse result) {
        activity.showBuyConfirm(result);
    }

    public static PendingRequest setPendingRequest(final GuoJinTransactionNew activity, final PendingRequest pendingRequest) {
        return activity.pendingRequest = pendingRequest;
    }

    public static boolean isBuyMode(final GuoJinTransactionNew activity) {
        return activity.isBuyMode;
    }

    public static void forwardStockChange(final GuoJinTransactionNew activity, final String stockCode) {
        activity.onStockChanged(stockCode);
    }

    public static TextView getAvailableText(final GuoJinTransactionNew activity) {
        return activity.availableText;
    }

    public static EditText getQuantityInput(final GuoJinTransactionNew activity) {
        return activity.quantityInput;
    }

    public static AutoCompleteTextView getStockCodeInput(final GuoJinTransactionNew activity) {
        return activity.stockCodeInput;
    }

    public static WeiTuoChicangStockListCommon getPositionList(final GuoJinTransactionNew activity) {
        return activity.positionList;
    }

    public static PendingRequest getPendingRequest(final GuoJinTransactionNew activity) {
        return activity.pendingRequest;
    }

    public static PositionListAdapter getPositionAdapter(final GuoJinTransactionNew activity) {
        return activity.positionAdapter;
    }

    public static int getAccountType(final GuoJinTransactionNew activity) {
        // Looks the account type up again and also stores it in lastAccountType.
        return activity.queryAccountType();
    }

    public static String setAvailableCount(final GuoJinTransactionNew activity, final String availableCount) {
        return activity.availableCount = availableCount;
    }

    public static String getAvailableCount(final GuoJinTransactionNew activity) {
        return activity.availableCount;
    }

    private void hideOrderPanel(final boolean tab) {
        // If the order container was left INVISIBLE by showInputPanels, it and its sibling become
        // visible again. A visible list then slides away, and PanelHideAnimationListener removes
        // it when the animation ends. The shared animation gets a new listener on each call.
        final RelativeLayout orderContainer = (RelativeLayout) this.findViewById(2131099703);
        if (orderContainer.getVisibility() == 4) {
            orderContainer.setVisibility(0);
            ((RelativeLayout) this.findViewById(2131099715)).setVisibility(0);
        }
        final LinearLayout listComponent = (LinearLayout) this.findViewById(2131099719);
        if (listComponent.getVisibility() == 0) {
            slideAnimation.setAnimationListener(new PanelHideAnimationListener(this, listComponent, tab));
            listComponent.startAnimation(slideAnimation);
        }
    }

    private void showStockView() {
        stockView.setVisibility(0);
        stockNameText.setVisibility(0);
        final RelativeLayout stockNameViewContainer = (RelativeLayout) this.findViewById(2131099698);
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) stockNameViewContainer.getLayoutParams();
        lp.rightMargin = shownMargin;
        stockNameViewContainer.setLayoutParams(lp);
    }

    private void showKeyboard(final KeyboardController editor) {
        // Does nothing when the keyboard is already showing, so the immediate show and the posted
        // repeat from activateViewBinding do not conflict.
        if (!editor.isShowing()) {
            editor.show(true, getContext());
        }
    }

    private void refreshSearchLog() {
        final SearchLogCursor cursor = getSearchLogCursor();
        if (searchLogAdapter != null) {
            searchLogAdapter.updateCursor(cursor);
        } else {
            searchLogAdapter = new SearchLogAdapter(getContext(), cursor);
            searchLogAdapter.notifyDataSetChanged();
        }
        // The list container is shown when the log has entries but is not hidden here when it is
        // empty.
        if (searchLogAdapter.getCount() > 0) {
            ((LinearLayout) this.findViewById(2131099719)).setVisibility(0);
        }
    }

    /**
     * Shows the keyboard bound to the view once the current event has finished.
     */
    static class ShowKeyboardRunnable implements Runnable {
        private final GuoJinTransactionNew page;
        private final View view;

        ShowKeyboardRunnable(GuoJinTransactionNew page, View view) {
            this.page = page;
            this.view = view;
        }

        @Override
        public void run() {
            // The bindings are searched again when the runnable runs, so a list emptied in the
            // meantime shows nothing.
            if (page.viewBindings == null) {
                return;
            }
            for (int i = 0; i < page.viewBindings.size(); ++i) {
                InputBinding binding = (InputBinding) page.viewBindings.get(i);
                if (binding != null && binding.view == view && binding.keyboard != null) {
                    page.showKeyboard(binding.keyboard);
                }
            }
        }
    }

    /**
     * Runs the page's messages on the UI thread: 1 quote, 2 order result, 3 query the current
     * code, 4 input error, 5 not logged in, 6/8 a code picked from a list or typed, 7 positions,
     * 9 buy confirmation.
     */
    static class TransactionHandler extends Handler {
        private final GuoJinTransactionNew page;

        TransactionHandler(GuoJinTransactionNew page) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    forwardQuote(page, (QuoteMessage) msg.obj);
                    break;
                case 2:
                    forwardOrderResult(page, (TextResponse) msg.obj);
                    break;
                case 3:
                    // The form is cleared before the new code is set and queried, so old prices
                    // do not remain while waiting for the reply.
                    page.clear(true);
                    getStockCodeInput(page).setText((String) msg.obj);
                    forwardStockChange(page, (String) msg.obj);
                    break;
                case 4:
                    forwardMessage(page, (ErrorMessage) msg.obj);
                    break;
                case 5:
                    // The login reminder toast is built with a duration argument of 4000.
                    ToastUtil.makeText(page.getContext(), page.getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                    break;
                case 6:
                    // A code picked from a list switches back to the quote panel, clears the form
                    // including the old code, sets the new code without focus, and sends the
                    // query.
                    switchPanel(page, false);
                    page.clear(true);
                    page.clearFocus();
                    getStockCodeInput(page).setText((String) msg.obj);
                    page.clearFocus();
                    forwardStockChange(page, (String) msg.obj);
                    break;
                case 8:
                    // A typed code keeps the field's text, so only the prices and labels are
                    // cleared before the query.
                    page.clear(false);
                    forwardStockChange(page, (String) msg.obj);
                    break;
                case 7:
                    forwardPositions(page, (TableResponse) msg.obj);
                    break;
                case 9:
                    forwardBuyConfirm(page, (TextResponse) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps the typed code as the current search keyword, recorded with the chosen stock.
     */
    static class StockCodeWatcher implements TextWatcher {
        private final GuoJinTransactionNew page;

        StockCodeWatcher(GuoJinTransactionNew page) {
            this.page = page;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A null Editable stores a null keyword.
            setCurrentKeyword(page, s == null ? null : s.toString());
        }
    }

    /**
     * Shows the order amount (price times quantity) under the inputs while both are numbers.
     */
    static void showOrderAmount(GuoJinTransactionNew page) {
        final TextView extra = getExtraText(page);
        if (extra == null) {
            return;
        }
        final String price = getPriceInput(page).getText().toString();
        final String quantity = getQuantityInput(page).getText().toString();
        try {
            // For example price "10.50" and quantity "100" give 1050.0, shown as "1050.00". An
            // empty or non-numeric price, or a quantity with a dot such as "1.5", throws
            // NumberFormatException, and the amount is hidden.
            final double amount = Double.parseDouble(price) * Long.parseLong(quantity);
            extra.setText("\u91d1\u989d" + page.priceFormat.format(amount));
            extra.setVisibility(0);
        } catch (NumberFormatException e) {
            extra.setVisibility(4);
        }
    }

    /**
     * In sell mode keeps the quantity within the available count, then updates the order amount.
     */
    static class QuantityWatcher implements TextWatcher {
        private final GuoJinTransactionNew page;

        QuantityWatcher(GuoJinTransactionNew page) {
            this.page = page;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            final String available = getAvailableCount(page);
            // Only sell mode caps the quantity, and only for a positive integer when a count is
            // known. A count such as the text "null" fails to parse, and the catch leaves the
            // typed value alone.
            if (!isBuyMode(page) && s != null && available != null && page.isDigital(s.toString())) {
                try {
                    if (Long.parseLong(s.toString()) > Long.parseLong(available)) {
                        // For example, with 300 available, typing 500 replaces the text with
                        // "300". That change fires this watcher again, and since 300 is not above
                        // 300 the second pass shows the amount.
                        getQuantityInput(page).setText(available);
                        Selection.setSelection(getQuantityInput(page).getText(), available.length());
                        return;
                    }
                } catch (NumberFormatException e) {
                }
            }
            showOrderAmount(page);
        }
    }

    /**
     * Updates the order amount when the price changes.
     */
    static class PriceWatcher implements TextWatcher {
        private final GuoJinTransactionNew page;

        PriceWatcher(GuoJinTransactionNew page) {
            this.page = page;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            showOrderAmount(page);
        }
    }

    /**
     * "Continue buying" on the delisting-risk warning: asks the server for the second
     * confirmation (page 1835).
     */
    static class BuyConfirmContinueListener implements DialogInterface.OnClickListener {
        private final GuoJinTransactionNew page;

        BuyConfirmContinueListener(GuoJinTransactionNew page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The follow-up request has an empty body and uses the id pair 2617/1835 with a fresh
            // account type.
            RequestSender.sendRequest(2617, 1835, getAccountType(page), "");
        }
    }

    /**
     * Cancel on the buy warning: gives the submit button back.
     */
    static class BuyConfirmCancelListener implements DialogInterface.OnClickListener {
        private final GuoJinTransactionNew page;

        BuyConfirmCancelListener(GuoJinTransactionNew page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Without this the submit button would stay disabled, because buildOrderRequest
            // disabled it and this dialog has no dismiss listener.
            getSubmitButton(page).setClickable(true);
        }
    }

    /**
     * Closes the error dialog and moves the focus to the field that failed: 0 code, 1 price,
     * 2 amount.
     */
    static class ErrorDialogCloseListener implements DialogInterface.OnClickListener {
        private final GuoJinTransactionNew page;
        private final int type;

        ErrorDialogCloseListener(GuoJinTransactionNew page, int type) {
            this.page = page;
            this.type = type;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Any other type closes the dialog without moving the focus.
            if (type == 0) {
                getStockCodeInput(page).requestFocus();
            } else if (type == 1) {
                getPriceInput(page).requestFocus();
            } else if (type == 2) {
                getQuantityInput(page).requestFocus();
            }
        }
    }

    /**
     * A closed dialog gives the submit button back, which buildOrderRequest disabled.
     */
    static class ErrorDialogDismissListener implements DialogInterface.OnDismissListener {
        private final GuoJinTransactionNew page;

        ErrorDialogDismissListener(GuoJinTransactionNew page) {
            this.page = page;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            getSubmitButton(page).setClickable(true);
        }
    }

    /**
     * However the custom confirm dialog closes, by a button or otherwise, the submit button
     * becomes clickable again.
     */
    static class ConfirmDialogDismissListener implements DialogInterface.OnDismissListener {
        private final GuoJinTransactionNew page;

        ConfirmDialogDismissListener(GuoJinTransactionNew page) {
            this.page = page;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            getSubmitButton(page).setClickable(true);
        }
    }

    /**
     * After an order result the submit button is usable again and the positions are reloaded in
     * sell mode.
     */
    static class ResultDialogDismissListener implements DialogInterface.OnDismissListener {
        private final GuoJinTransactionNew page;

        ResultDialogDismissListener(GuoJinTransactionNew page) {
            this.page = page;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            getSubmitButton(page).setClickable(true);
            if (!isBuyMode(page)) {
                getPositionList(page).requestByRefresh();
            }
        }
    }

    /**
     * Hides the list once it has slid away; with tab set the quantity input takes the focus.
     */
    static class PanelHideAnimationListener implements Animation.AnimationListener {
        private final GuoJinTransactionNew page;
        private final View list;
        private final boolean tab;

        PanelHideAnimationListener(GuoJinTransactionNew page, View list, boolean tab) {
            this.page = page;
            this.list = list;
            this.tab = tab;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // GONE (8) removes the list from the layout after the slide, so the order controls
            // take its space.
            list.setVisibility(8);
            if (tab) {
                getQuantityInput(page).requestFocus();
            }
        }
    }

    /**
     * A request kept by the page until it can be sent; the page only stores it.
     */
    static class PendingRequest {
    }

    /**
     * One holding row: field id (2103 name, 2102 code) to value.
     */
    static class PositionItem {
        /**
         * Maps a field id to its value. The adapter passed to the constructor is not kept.
         */
        private final java.util.HashMap<Integer, String> values = new java.util.HashMap<Integer, String>();

        PositionItem(PositionListAdapter adapter) {
        }

        void setValue(int fieldId, String value) {
            values.put(fieldId, value);
        }

        String getValue(int fieldId) {
            return values.get(fieldId);
        }
    }

    /**
     * The holdings shown in sell mode: name over code.
     */
    static class PositionListAdapter extends BaseAdapter {
        private final Context context;
        private final ArrayList items = new ArrayList();

        PositionListAdapter(Context context) {
            this.context = context;
        }

        ArrayList getItems() {
            return items;
        }

        String getStockCode(int position) {
            // Reads field 2102 of the row. onItemClick passes this code on as the selected stock.
            return ((PositionItem) items.get(position)).getValue(2102);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Reuses the recycled row when there is one and otherwise inflates the built-in
                // two-line list item layout.
                view = android.view.LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            final PositionItem item = (PositionItem) items.get(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(item.getValue(2103));
            ((TextView) view.findViewById(android.R.id.text2)).setText(item.getValue(2102));
            return view;
        }
    }
}
