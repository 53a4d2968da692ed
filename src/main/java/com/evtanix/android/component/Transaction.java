/*
 * Order-entry form for one side of a stock trade, chosen once by the isBuy attribute. The user
 * picks a six-character code from the search log (buy), a server list (sell), typed suggestions or
 * a full typed code; the form then requests a quote that fills the name, limit prices, maximum
 * volume, seek bar and the two FiveGearsTable views. Price and volume are adjusted with six step
 * buttons or the bar, and ordering takes two steps: buildOrderRequest validates the input and
 * sends a request with the trade button disabled, then a reply with id 3016 or 3020 opens a
 * confirmation dialog whose confirm button sends the final request. Replies from receive() and
 * most UI events become Message objects for TransactionHandler, which runs on the main looper.
 * Custom keyboards exist only between onForeground, which builds the bindings that
 * resolveFocusIndex walks, and onBackground, which releases them.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CbasTracker;
import unnamed.FocusBinding;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.StockListAdapter2;
import unnamed.StockItem;
import unnamed.SearchLogAdapter;
import unnamed.KeyboardHelper;
import unnamed.PriceSelectListener;
import unnamed.AccountManager;
import unnamed.RuntimeParamHolder;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.StockCodeValidator;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.QuoteMessage;
import unnamed.TableResponse;
import unnamed.SearchLogCursor;
import unnamed.StockCodeSuggestAdapter;

public class Transaction extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener, PageLifecycle, DataReceiver, PriceSelectListener {
    /**
     * Used by isDigital: a positive whole number with no leading zero, so "0", "0100" and "" all
     * fail.
     */
    private static final Pattern PATTERN_POSITIVE_INT = Pattern.compile("[1-9]\\d*");
    /**
     * Accepts any run of digits, including the empty string; validatePrice uses it to let
     * whole-number prices through.
     */
    private static final Pattern PATTERN_DIGITS = Pattern.compile("[0-9]*");
    /**
     * validatePrice replaces this on every call with a two- or three-decimal variant, and because
     * it is static, the field holds whichever precision the most recent call on any instance used.
     */
    private static Pattern PATTERN_PRICE = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");
    /**
     * Static, so all instances share one value. showMessage sets it to 2682 when the form is on
     * the sell side, MessageDismissListener logs it, and nothing in this class sets it back to
     * 2604.
     */
    private static int tradeFlag = 2604;
    /**
     * Makes initViews run once, so a repeated onFinishInflate does not register the listeners
     * again.
     */
    private boolean initialized = false;
    /**
     * Holds the id from the most recent getAccountId call, or -1 when the registry lookup threw.
     */
    private int accountId;
    /**
     * StockInfo received through parseRuntimeParam; while it is set, request() queries its code
     * instead of the typed one. clear() and onBackground reset it to null.
     */
    private StockInfo pendingParam = null;
    /**
     * Prefixes checked by getMarketType, taken from the stock_codes string split on ':'.
     */
    private String[] stockCodePrefixes = null;
    /**
     * These four hold the text of the last quote, reduced to the second line when the value
     * arrived as two lines; validatePrice requires both limit texts to be non-empty.
     */
    private String stockNameText = null;
    private String limitDownText = null;
    private String limitUpText = null;
    private String maxVolumeText = null;
    /**
     * Current text of the code field, written by StockCodeWatcher on every edit and saved next to
     * a chosen code as its search keyword.
     */
    private String pendingStockCode = null;
    /**
     * Set once in init from the styleable attribute, default true. It selects the trade button,
     * the list adapter, the request codes, and whether the bar counts in lots of 100.
     */
    private boolean isBuy;
    private Resources resources = null;
    private AutoCompleteTextView stockCodeInput = null;
    private EditText priceInput = null;
    private EditText volumeInput = null;
    private SeekBar volumeSeekBar = null;
    private ImageView greenBigButton = null;
    private ImageView greenMediumButton = null;
    private ImageView greenSmallButton = null;
    private ImageView redSmallButton = null;
    private ImageView redMediumButton = null;
    private ImageView redBigButton = null;
    /**
     * Volume text kept while the volume field is gone; showVolumeFields puts it back.
     */
    private String savedVolume = null;
    private TextView stockNameView = null;
    private TextView maxVolumeView = null;
    private TextView limitDownView = null;
    private TextView limitUpView = null;
    /**
     * Points to btn_buy or btn_sale. buildOrderRequest makes it unclickable once a request is
     * sent; confirm, cancel, closing the dialog, a step button or a bar change make it clickable
     * again.
     */
    private Button tradeButton = null;
    /**
     * showResult replaces both buttons each time it builds a confirmation dialog, and onClick
     * tells them apart by comparing against these fields.
     */
    private Button confirmButton = null;
    private Button cancelButton = null;
    private FiveGearsTable leftTable = null;
    private FiveGearsTable rightTable = null;
    private ListView stockListView = null;
    private StockListAdapter2 stockAdapter = null;
    private StockCodeSuggestAdapter stockCodeSuggestAdapter = null;
    private SearchLogAdapter searchLogAdapter = null;
    /**
     * Created in initViews; every posted message goes through it.
     */
    private TransactionHandler handler = null;
    /**
     * FocusBinding list. initViews leaves it empty and initEditWatchers fills it on onForeground,
     * so until the page first comes to the foreground, resolveFocusIndex finds nothing to show or
     * hide.
     */
    private ArrayList editBindings = null;
    /**
     * The field that gained focus most recently; the step buttons change this field's value.
     */
    private View focusedView = null;
    /**
     * Width taken from the layout params of the code, price and volume row; the code field takes
     * this width while the price and volume fields are hidden.
     */
    private int codeLayoutWidth = 0;
    private Animation hideAnimation = null;
    /**
     * Width of the code field read in initViews; showVolumeFields sets it back.
     */
    private int stockCodeWidth = 0;
    /**
     * The confirmation dialog currently open, kept so confirm and cancel can dismiss it.
     */
    private AlertDialog confirmDialog = null;

    public Transaction(Context context) {
        super(context);
        // The constructor calls init before inflation finishes, so isBuy is already known when
        // onFinishInflate runs initViews.
        init(context, null);
    }

    public Transaction(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Read by MessageDismissListener when it logs a closed input-error dialog.
     */
    public static int getTradeFlag() {
        return tradeFlag;
    }

    /**
     * These static bridges give the nested handler, watcher and listener classes access to private
     * fields and methods of a given Transaction.
     */
    public static StockListAdapter2 getStockAdapter(Transaction transaction) {
        return transaction.stockAdapter;
    }

    public static AutoCompleteTextView getStockCodeInput(Transaction transaction) {
        return transaction.stockCodeInput;
    }

    public static EditText getVolumeInput(Transaction transaction) {
        return transaction.volumeInput;
    }

    public static EditText getPriceInput(Transaction transaction) {
        return transaction.priceInput;
    }

    /**
     * Returns the same string it stores, so StockCodeWatcher can use it as the keyword in the same
     * expression.
     */
    public static String setPendingStockCode(Transaction transaction, String stockCode) {
        transaction.pendingStockCode = stockCode;
        return stockCode;
    }

    public static Resources getResources2(Transaction transaction) {
        return transaction.resources;
    }

    /**
     * Returns limitDownView; PriceWatcher reads its decimal count to limit the price field.
     */
    public static TextView getDietingView(Transaction transaction) {
        return transaction.limitDownView;
    }

    public static void showMessage(Transaction transaction, MessageData data) {
        transaction.showMessage(data);
    }

    public static void updateQuote(Transaction transaction, QuoteMessage msg) {
        transaction.updateQuote(msg);
    }

    public static void updateSearchList(Transaction transaction, TableResponse unit) {
        transaction.updateSearchList(unit);
    }

    public static void showResult(Transaction transaction, StuffTextStruct errResp) {
        transaction.showResult(errResp);
    }

    public static void requestQuote(Transaction transaction, String stockCode) {
        transaction.requestQuote(stockCode);
    }

    public static int countDecimalPlaces(Transaction transaction, String value) {
        return transaction.countDecimalPlaces(value);
    }

    /**
     * Delegates to hideVolumeFieldsIfVisible, which shows the price and volume fields again if
     * they are gone and returns true in that case.
     */
    public static boolean showVolumeFieldsIfHidden(Transaction transaction) {
        return transaction.hideVolumeFieldsIfVisible();
    }

    /**
     * Each helper builds BigDecimal values from Double.toString, so decimal steps land on exact
     * values: add(0.1, 0.2) returns 0.3 instead of 0.30000000000000004. The step buttons use add
     * and sub.
     */
    public static double add(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * Rounds the quotient to 10 decimal places with rounding mode 4, which is ROUND_HALF_UP. A
     * zero divisor throws ArithmeticException.
     */
    public static double div(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, 10, 4).doubleValue();
    }

    /**
     * Walks every binding that has a keyboard. The binding for v turns off system input on its
     * field, hides the system soft keyboard and shows its own keyboard. Every other binding hides
     * its keyboard if that keyboard is open. Returns the index of the last binding whose keyboard
     * was closed, or -1 if none was. Passing null closes every keyboard; the back key, list
     * scrolling, the seek bar and the order paths use it this way.
     */
    private int resolveFocusIndex(View v) {
        FocusBinding binding;
        KeyboardHelper keyboard;
        int result = -1;
        if (this.editBindings != null && this.editBindings.size() > 0) {
            for (int i = 0; i < this.editBindings.size(); i++) {
                FocusBinding binding2 = (FocusBinding) this.editBindings.get(i);
                if (binding2 != null && (keyboard = binding2.keyboard) != null) {
                    if (binding2.view == v) {
                        // Raw input type 0 keeps the system keyboard from opening for this field,
                        // so only the custom keyboard appears.
                        if (v instanceof AutoCompleteTextView) {
                            ((AutoCompleteTextView) v).setRawInputType(0);
                        } else if (v instanceof EditText) {
                            ((EditText) v).setRawInputType(0);
                        }
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService("input_method");
                        // "input_method" is Context.INPUT_METHOD_SERVICE, and flag 2 is
                        // HIDE_NOT_ALWAYS.
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
                        showKeyboard(keyboard);
                    } else {
                        // Only a keyboard that was showing counts. If two were open, the binding
                        // later in the list sets the returned index.
                        boolean flag = dismissKeyboard(keyboard);
                        if (flag) {
                            result = binding2.index;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Labels the six step buttons for a decimal count. 0 is the volume scale (100, 200, 500), and
     * 2 and 3 are price precisions whose steps match the amounts onNotifyEditChange applies. A
     * count of 1 or above 3 leaves the previous labels in place.
     */
    private void updateStepLabels(int precision) {
        TextView greenBigButtonLabel = (TextView) findViewById(R.id.green_big_value);
        TextView greenMediumButtonLabel = (TextView) findViewById(R.id.green_medium_value);
        TextView greenSmallButtonLabel = (TextView) findViewById(R.id.green_small_value);
        TextView redSmallButtonLabel = (TextView) findViewById(R.id.red_small_value);
        TextView redMediumButtonLabel = (TextView) findViewById(R.id.red_medium_value);
        TextView redBigButtonLabel = (TextView) findViewById(R.id.red_big_value);
        switch (precision) {
            case 0:
                greenBigButtonLabel.setText("-500");
                greenMediumButtonLabel.setText("-200");
                greenSmallButtonLabel.setText("-100");
                redSmallButtonLabel.setText("+100");
                redMediumButtonLabel.setText("+200");
                redBigButtonLabel.setText("+500");
                return;
            case 1:
            default:
                return;
            case 2:
                greenBigButtonLabel.setText("-1");
                greenMediumButtonLabel.setText("-0.1");
                greenSmallButtonLabel.setText("-0.01");
                redSmallButtonLabel.setText("+0.01");
                redMediumButtonLabel.setText("+0.1");
                redBigButtonLabel.setText("+1");
                return;
            case 3:
                greenBigButtonLabel.setText("-0.1");
                greenMediumButtonLabel.setText("-0.01");
                greenSmallButtonLabel.setText("-0.001");
                redSmallButtonLabel.setText("+0.001");
                redMediumButtonLabel.setText("+0.01");
                redBigButtonLabel.setText("+0.1");
                return;
        }
    }

    /**
     * Runs when a field gains focus. It records the field for the step buttons and moves the
     * custom keyboard to it. For the code field it then puts the cursor at the end, hides price
     * and volume and shows the search list; for price or volume it relabels the step buttons.
     */
    private void handleFocus(View v) {
        this.focusedView = v;
        resolveFocusIndex(v);
        StringBuffer value = new StringBuffer();
        if (v == this.stockCodeInput) {
            Editable inputText = this.stockCodeInput.getText();
            if (inputText != null) {
                String inputstr = inputText.toString();
                if (inputstr != null) {
                    Selection.setSelection(inputText, inputstr.length());
                }
            }
            hideVolumeFields();
            refreshSearchOrLog();
            return;
        }
        if (v == this.priceInput) {
            // The price step size follows the decimals of the lower limit text: "9.23" gives level
            // 2, so the labels read ±0.01, ±0.1 and ±1. The placeholder text written by clear()
            // has no point, which gives level 0.
            value.append(this.limitDownView.getText().toString());
        } else if (v == this.volumeInput) {
            // Volume has no decimals, and the literal "0" gives level 0 and the ±100, ±200, ±500
            // labels.
            value.append("0");
        }
        int level = countDecimalPlaces(value.toString());
        updateStepLabels(level);
    }

    /**
     * Shows an input error posted as what = 4. Its OK button moves focus to the field that failed,
     * and closing it logs tradeFlag.
     */
    private void showMessage(MessageData msgData) {
        if (msgData == null) {
            return;
        }
        int what = MessageData.getType(msgData);
        String msg = MessageData.getMessage(msgData);
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle(this.resources.getString(R.string.system_info)).setMessage(msg).setNegativeButton(this.resources.getString(R.string.label_ok_key), new OrderErrorClickListener(this, what)).create();
        // On the sell side this writes the shared static flag before the dialog is shown, so the
        // dismiss listener logs 2682.
        if (!this.isBuy) {
            tradeFlag = 2682;
        }
        alertDialog.setOnDismissListener(new MessageDismissListener(this));
        alertDialog.show();
    }

    private void showResult(StuffTextStruct errResp) {
        if (errResp == null) {
            return;
        }
        int error = errResp.getId();
        String title = errResp.getCaption();
        String msg = errResp.getContent();
        if (title == null && msg == null) {
            return;
        }
        // Ids 3016 and 3020 open a confirmation dialog coloured for the side. Any other id gets a
        // plain title-and-message dialog. A reply with neither title nor content has already
        // returned without showing anything.
        if (error == 3016 || error == 3020) {
            int titleColor = this.resources.getColor(R.color.buy_title_back_color);
            int saleTitleColor = this.resources.getColor(R.color.sale_title_back_color);
            if (!this.isBuy) {
                titleColor = saleTitleColor;
            }
            // The confirm button's background and label both follow isBuy, so the same layout
            // serves either side.
            int btnBgResId = this.isBuy ? R.drawable.button_buy_confirm : R.drawable.button_sell_confirm;
            String tx = this.isBuy ? "买入" : "卖出";
            RelativeLayout dialogView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_weituo_confirm, null);
            if (dialogView == null) {
                return;
            }
            // New buttons are found in each new dialog and stored in fields, because onClick
            // identifies confirm and cancel by comparing against the stored references.
            this.confirmButton = (Button) dialogView.findViewById(R.id.confirm);
            if (this.confirmButton instanceof Button) {
                this.confirmButton.setText(tx);
                this.confirmButton.setBackgroundResource(btnBgResId);
                this.confirmButton.setOnClickListener(this);
            }
            this.cancelButton = (Button) dialogView.findViewById(R.id.cancel);
            if (this.cancelButton instanceof Button) {
                this.cancelButton.setOnClickListener(this);
            }
            TextView nameText = (TextView) dialogView.findViewById(R.id.weituo_confirm_type);
            if (nameText != null) {
                nameText.setText(tx);
                nameText.setBackgroundColor(titleColor);
            }
            TextView msgText = (TextView) dialogView.findViewById(R.id.weituo_confirm_text);
            if (msgText != null) {
                msgText.setText(msg);
            }
            // ConfirmDismissListener makes the trade button clickable again, whether the dialog
            // closes by confirm, cancel or the back key.
            this.confirmDialog = new AlertDialog.Builder(getContext()).setTitle(title).setView(dialogView).create();
            this.confirmDialog.setOnDismissListener(new ConfirmDismissListener(this));
            this.confirmDialog.show();
            return;
        }
        // The OK button only closes the dialog; ResultDismissListener logs the close.
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle(title).setMessage(msg).setNegativeButton(this.resources.getString(R.string.label_ok_key), new ResultClickListener(this)).create();
        alertDialog.setOnDismissListener(new ResultDismissListener(this));
        alertDialog.show();
    }

    private void showKeyboard(KeyboardHelper watcher) {
        if (!watcher.isShowing()) {
            watcher.show(true, getContext());
        }
    }

    /**
     * Returns true only when the keyboard was showing and has now been hidden; resolveFocusIndex
     * uses this to report which field's keyboard closed.
     */
    private boolean dismissKeyboard(KeyboardHelper watcher) {
        if (watcher.isShowing()) {
            watcher.hide();
            return true;
        }
        return false;
    }

    /**
     * Hides and releases every binding's keyboard. The bindings stay in the list until
     * initEditWatchers clears it and creates new ones.
     */
    private void stopWatchers() {
        if (this.editBindings != null && this.editBindings.size() > 0) {
            for (int i = 0; i < this.editBindings.size(); i++) {
                FocusBinding binding = (FocusBinding) this.editBindings.get(i);
                if (binding != null) {
                    KeyboardHelper keyboard = binding.keyboard;
                    if (keyboard != null) {
                        keyboard.hide();
                        keyboard.release();
                    }
                }
            }
        }
    }

    /**
     * Puts the code field back to stockCodeWidth and restores the price and volume fields along
     * with the volume text saved when they were hidden.
     */
    private void showVolumeFields() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.stockCodeInput.getLayoutParams();
        params.width = this.stockCodeWidth;
        // -2 is WRAP_CONTENT, and visibility 0 below is VISIBLE.
        params.height = -2;
        this.stockCodeInput.setLayoutParams(params);
        this.priceInput.setVisibility(0);
        this.volumeInput.setVisibility(0);
        if (this.savedVolume != null) {
            this.volumeInput.setText(this.savedVolume);
        }
    }

    /**
     * Visibility 8 is GONE. The volume text is saved before the code field widens to the row
     * width, so showVolumeFields can restore it.
     */
    private void hideVolumeFields() {
        this.priceInput.setVisibility(8);
        this.volumeInput.setVisibility(8);
        this.savedVolume = this.volumeInput.getText().toString();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.stockCodeInput.getLayoutParams();
        params.width = this.codeLayoutWidth;
        params.height = -2;
        this.stockCodeInput.setLayoutParams(params);
    }

    /**
     * Uses a gone price field as the sign that the search view is open. In that case it shows
     * price and volume again, slides the search list out and returns true, so onKey consumes the
     * back key; otherwise it changes nothing and returns false.
     */
    private boolean hideVolumeFieldsIfVisible() {
        if (this.priceInput.getVisibility() == 8) {
            showVolumeFields();
            hideSearchLayout();
            return true;
        }
        return false;
    }

    /**
     * Animates only a visible search list; SearchHideAnimationListener sets it to GONE when the
     * slide ends.
     */
    private void hideSearchLayout() {
        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.stock_search);
        if (searchLayout.getVisibility() == 0) {
            this.hideAnimation.setAnimationListener(new SearchHideAnimationListener(this, searchLayout));
            searchLayout.startAnimation(this.hideAnimation);
        }
    }

    /**
     * Copies a quote into the form. A value may arrive as two lines, and then only the second line
     * is used. Prices are formatted to the decimal count that getMarketType gives for the current
     * code.
     */
    private void updateQuote(QuoteMessage msg) {
        int decimal;
        if (msg != null) {
            this.stockNameText = msg.getValue(2103);
            if (this.stockNameText != null) {
                String[] nameData = this.stockNameText.split("\n");
                if (nameData.length > 1) {
                    // split("\n") on a text without a newline gives a one-element array; the
                    // text is then kept as it is.
                    this.stockNameText = nameData[1];
                }
                if (this.stockNameView != null) {
                    this.stockNameView.setText(this.stockNameText);
                }
            }
            if (this.stockCodeInput != null) {
                decimal = getMarketType(this.stockCodeInput.getText().toString());
            } else {
                // With no code field there is no code to classify, so 3 is used and formatPrice
                // leaves prices unchanged.
                decimal = 3;
            }
            this.limitDownText = msg.getValue(36617);
            if (this.limitDownText != null) {
                String[] priceData = this.limitDownText.split("\n");
                if (priceData.length > 1) {
                    // Same two-line rule as the name: index 1 is read only when present.
                    this.limitDownText = formatPrice(priceData[1], decimal);
                }
                if (this.limitDownView != null) {
                    this.limitDownView.setText(this.limitDownText);
                }
            }
            this.limitUpText = msg.getValue(36616);
            if (this.limitUpText != null) {
                String[] priceData2 = this.limitUpText.split("\n");
                if (priceData2.length > 1) {
                    this.limitUpText = formatPrice(priceData2[1], decimal);
                }
                if (this.limitUpView != null) {
                    this.limitUpView.setText(this.limitUpText);
                }
            }
            // This value sets the bar maximum as it stands and resets progress to 0. setProgress
            // calls onProgressChanged when the value changes, which writes a volume into the
            // field; the field is cleared again at the end of this method.
            this.maxVolumeText = msg.getValue(36620);
            if (this.maxVolumeText != null) {
                String[] maxVolumeData = this.maxVolumeText.split("\n");
                if (maxVolumeData.length > 1) {
                    this.maxVolumeText = maxVolumeData[1];
                }
                if (this.maxVolumeView != null) {
                    this.maxVolumeView.setText(this.maxVolumeText);
                }
                if (this.volumeSeekBar != null) {
                    // A missing or non-numeric value leaves max at 0, which makes the bar do
                    // nothing and makes onNotifyEditChange treat an empty volume as "0".
                    Integer max = 0;
                    try {
                        max = Integer.valueOf(Integer.parseInt(this.maxVolumeText));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    this.volumeSeekBar.setMax(max.intValue());
                    this.volumeSeekBar.setProgress(0);
                    this.volumeSeekBar.postInvalidate();
                }
            }
            // When 36614 is present, it overwrites maxVolumeText and its view, and the bar maximum
            // becomes the value divided by 100 with integer division: 2550 gives 25.
            this.maxVolumeText = msg.getValue(36614);
            if (this.maxVolumeText != null) {
                String[] maxVolumeData2 = this.maxVolumeText.split("\n");
                if (maxVolumeData2.length > 1) {
                    this.maxVolumeText = maxVolumeData2[1];
                }
                if (this.maxVolumeView != null) {
                    this.maxVolumeView.setText(this.maxVolumeText);
                }
                if (this.volumeSeekBar != null) {
                    Integer max2 = 0;
                    try {
                        max2 = Integer.valueOf(Integer.parseInt(this.maxVolumeText));
                    } catch (NumberFormatException e3) {
                        e3.printStackTrace();
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                    this.volumeSeekBar.setMax(max2.intValue() / 100);
                }
            }
            // The price field is filled and formatted the same way as the limits, and setting it
            // runs PriceWatcher.
            String tmp = msg.getValue(2127);
            if (tmp != null) {
                String[] priceData3 = tmp.split("\n");
                if (priceData3.length > 1) {
                    tmp = formatPrice(priceData3[1], decimal);
                }
                if (this.priceInput != null) {
                    this.priceInput.setText(tmp);
                }
            }
            msg.getValue(36619);
            String tmp2 = msg.getValue(36619);
            // Each table gets its raw text without the two-line split used above.
            if (tmp2 != null && this.leftTable != null) {
                this.leftTable.setTableContent(tmp2);
            }
            String tmp3 = msg.getValue(36618);
            if (tmp3 != null && this.rightTable != null) {
                this.rightTable.setTableContent(tmp3);
            }
            // The volume is cleared last, after any text that onProcessChange wrote while the bar
            // was being reset.
            this.volumeInput.setText("");
        }
    }

    /**
     * Rebuilds the sell-side list from a table response, with one StockItem per row holding
     * columns 2103 and 2102. A response with no rows returns before the clear, so the old list
     * stays on screen.
     */
    private void updateSearchList(TableResponse list) {
        if (this.stockAdapter == null || list == null) {
            return;
        }
        int[] idList = {2103, 2102};
        ArrayList dataList = this.stockAdapter.getItems();
        if (dataList == null) {
            return;
        }
        int length = list.getRowCount();
        if (length > 0) {
            dataList.clear();
        }
        for (int i = 0; i < length; i++) {
            StockItem item = new StockItem(this.stockAdapter);
            for (int j = 0; j < idList.length; j++) {
                String[] data = list.getColumnData(idList[j]);
                String itemValue = null;
                // A missing or empty column stores null for that id, while a null cell inside a
                // present column stores an empty string.
                if (data != null && data.length > 0) {
                    itemValue = data[i];
                    if (itemValue == null) {
                        itemValue = "";
                    }
                }
                item.setValue(idList[j], itemValue);
            }
            dataList.add(item);
        }
        this.stockAdapter.notifyDataSetChanged();
    }

    /**
     * Fits a price text to the given decimal count when that count is not 3; with 3 or a null
     * value, the text is returned unchanged. "12.3456" with 2 gives "12.34", cut rather than
     * rounded, and "12" with 2 gives "12.00".
     */
    private String formatPrice(String value, int decimal) {
        String price = value;
        if (value != null && decimal != 3) {
            int index = value.indexOf(".");
            StringBuffer buffer = new StringBuffer();
            if (index > 0) {
                buffer.append(value.substring(0, index + decimal + 1));
            } else if (index < 0) {
                buffer.append(value).append(".");
                for (int i = 0; i < decimal; i++) {
                    buffer.append("0");
                }
            } else {
                buffer.append("0.");
                for (int i2 = 0; i2 < decimal; i2++) {
                    buffer.append("0");
                }
            }
            price = buffer.toString();
        }
        return price;
    }

    /**
     * Counts the characters after the first '.', which is char 46: "10.25" gives 2, "10" gives 0,
     * and null or empty gives 0. The result selects step sizes and the PriceWatcher cut.
     */
    private int countDecimalPlaces(String str) {
        if (str == null || str.length() <= 0) {
            return 0;
        }
        String interString = str;
        int point = interString.indexOf(46);
        if (point == -1) {
            return 0;
        }
        return interString.substring(point + 1).length();
    }

    /**
     * Returns 3 for an empty code, an empty prefix list or a code that starts with any prefix, and
     * 2 otherwise. With the fallback list, "510050" matches "51" and gives 3, while "600000"
     * matches none and gives 2. Callers use the result as the price decimal count.
     */
    private int getMarketType(String code) {
        if (code == null || code.length() == 0 || this.stockCodePrefixes == null || this.stockCodePrefixes.length == 0) {
            return 3;
        }
        int codeTypeCount = this.stockCodePrefixes.length;
        for (int i = 0; i < codeTypeCount; i++) {
            if (code.startsWith(this.stockCodePrefixes[i])) {
                return 3;
            }
        }
        return 2;
    }

    private int validatePrice(String price, int decimal) {
        // Results: 0 means the price or either limit text is missing, 1 means out of the range
        // above 0 and up to 1000, 2 means badly formed, and 3 means accepted. Only 3 lets the
        // order proceed.
        if (price == null || price.length() <= 0 || this.limitUpText == null || this.limitUpText.length() <= 0 || this.limitDownText == null || this.limitDownText.length() <= 0) {
            return 0;
        }
        // Precision 2 allows one or two decimals and otherwise up to three, so "10.255" fails for
        // 2 and passes for 3.
        if (decimal == 2) {
            PATTERN_PRICE = Pattern.compile("[0-9]\\d*\\.\\d{1,2}");
        } else {
            PATTERN_PRICE = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");
        }
        Matcher m1 = PATTERN_DIGITS.matcher(price);
        Matcher m2 = PATTERN_PRICE.matcher(price);
        // "10" passes as digits, "10.25" passes as a decimal, "10." fails both, "0" gives 1 and
        // "1500.5" gives 1.
        if (m1.matches() || m2.matches()) {
            try {
                float v = Float.parseFloat(price);
                if (v <= 0.0f || v > 1000.0f) {
                    return 1;
                }
            } catch (Exception e) {
            }
            return 3;
        }
        return 2;
    }

    /**
     * Buy-side check. It returns 0 for text that is not a positive whole number or does not fit in
     * an int (the parse exception is caught), 1 above 1,000,000, 2 when the value is not a
     * multiple of 100, and 3 when valid. "250" gives 2, "300" gives 3.
     */
    private int classifyVolume(String volume) {
        if (isDigital(volume)) {
            try {
                int v = Integer.parseInt(volume);
                if (v > 1000000) {
                    return 1;
                }
                if (v % 100 != 0) {
                    return 2;
                }
                return 3;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Sell-side check with the same rules minus the multiple-of-100 rule, so "250" gives 3 here.
     */
    private int checkVolumeType(String volume) {
        if (isDigital(volume)) {
            try {
                int v = Integer.parseInt(volume);
                if (v > 1000000) {
                    return 1;
                }
                return 3;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return 0;
    }

    private boolean isVolumeValid(String volume) {
        // The null check comes first because isDigital passes its argument straight to
        // Pattern.matcher, which throws NullPointerException on null.
        if (volume == null) {
            return false;
        }
        if (this.isBuy) {
            if (classifyVolume(volume) == 3) {
                return true;
            }
            return false;
        }
        if (checkVolumeType(volume) == 3) {
            return true;
        }
        return false;
    }

    /**
     * Only the length is checked, so any six characters pass here; content is checked elsewhere,
     * such as by StockCodeValidator in onImeAction.
     */
    private boolean isValidCode(String code) {
        if (code == null || code.length() != 6) {
            return false;
        }
        return true;
    }

    public int OnNotifyProcess(String param) {
        return 0;
    }

    /**
     * Builds newline-separated key=value lines around the text of the code field. For "600000" and
     * "4491" the result is reqtype=262144, ctrlcount=1, ctrlid_0=2102, ctrlvalue_0=600000 and
     * reqctrl=4491, one per line.
     */
    private String buildQueryRequest(String reqStr) {
        String code = this.stockCodeInput.getText().toString();
        StringBuilder builder = new StringBuilder();
        builder.append("reqtype=262144").append("\n").append("ctrlcount=1").append("\n").append("ctrlid_0=2102").append("\n").append("ctrlvalue_0=").append(code).append("\n").append("reqctrl=").append(reqStr);
        return builder.toString();
    }

    /**
     * Checks code, price and volume in that order and stops at the first failure: it posts a what
     * = 4 MessageData of type 0, 1 or 2 and returns null, so no request is sent. On success it
     * returns the order text and makes the trade button unclickable.
     */
    private String buildOrderRequest(String priceid, String reqctrl, boolean isBuy) {
        String str = null;
        String code = this.stockCodeInput.getText().toString();
        String price = this.priceInput.getText().toString();
        String volume = this.volumeInput.getText().toString();
        MessageData msg = new MessageData(this);
        Message m = new Message();
        m.what = 4;
        if (!isValidCode(code)) {
            MessageData.setType(msg, 0);
            MessageData.setMessage(msg, this.resources.getString(R.string.stock_not_exist));
            m.obj = msg;
            this.handler.sendMessage(m);
        } else {
            // The market type sets both the allowed price decimals and which badly-formed-price
            // message is shown.
            int codeType = getMarketType(code);
            int priceResult = validatePrice(price, codeType);
            if (priceResult != 3) {
                MessageData.setType(msg, 1);
                if (priceResult == 0) {
                    if (isBuy) {
                        MessageData.setMessage(msg, this.resources.getString(R.string.buy_price_notice));
                    } else {
                        MessageData.setMessage(msg, this.resources.getString(R.string.sale_price_notice));
                    }
                } else if (priceResult == 1) {
                    MessageData.setMessage(msg, this.resources.getString(R.string.transaction_price_notice1));
                } else if (priceResult == 2) {
                    if (codeType == 3) {
                        MessageData.setMessage(msg, this.resources.getString(R.string.transaction_price_notice2));
                    } else {
                        MessageData.setMessage(msg, this.resources.getString(R.string.transaction_price_notice3));
                    }
                }
                m.obj = msg;
                this.handler.sendMessage(m);
            } else if (!isVolumeValid(volume)) {
                MessageData.setType(msg, 2);
                // Buy-side messages follow classifyVolume, with 1 for too large, 2 for not a
                // multiple of 100 and 0 for not a number. Sell-side messages follow
                // checkVolumeType.
                if (isBuy) {
                    if (classifyVolume(volume) == 1) {
                        MessageData.setMessage(msg, this.resources.getString(R.string.transaction_volume_notice));
                    } else if (classifyVolume(volume) == 2) {
                        MessageData.setMessage(msg, this.resources.getString(R.string.buy_volume_notice1));
                    } else if (classifyVolume(volume) == 0) {
                        MessageData.setMessage(msg, this.resources.getString(R.string.buy_volume_notice));
                    }
                } else if (checkVolumeType(volume) == 1) {
                    MessageData.setMessage(msg, this.resources.getString(R.string.transaction_volume_notice));
                } else if (checkVolumeType(volume) == 0) {
                    MessageData.setMessage(msg, this.resources.getString(R.string.buy_volume_notice));
                }
                m.obj = msg;
                this.handler.sendMessage(m);
            } else {
                StringBuilder builder = new StringBuilder();
                // Three controls carry code, price and volume. The volume goes under the side's
                // price id, so a buy of 500 at 10.25 for 600000 sends ctrlid_2=36615 and
                // ctrlvalue_2=500.
                builder.append("ctrlcount=3").append("\n").append("ctrlid_0=2102").append("\n").append("ctrlvalue_0=").append(code).append("\n").append("ctrlid_1=2127").append("\n").append("ctrlvalue_1=").append(price).append("\n").append("ctrlid_2=").append(priceid).append("\n").append("ctrlvalue_2=").append(volume).append("\n").append("reqctrl=").append(reqctrl);
                str = builder.toString();
                this.tradeButton.setClickable(false);
            }
        }
        return str;
    }

    /**
     * The buy query uses reqctrl 4491 with request codes 2682 and 1804; querySell uses the
     * sell-side values 4514, 2604 and 1805.
     */
    private void queryBuy() {
        String s = buildQueryRequest("4491");
        if (s != null) {
            RequestSender.request(2682, 1804, getAccountId(), s);
        }
    }

    private void querySell() {
        String s = buildQueryRequest("4514");
        if (s != null) {
            RequestSender.request(2604, 1805, getAccountId(), s);
        }
    }

    /**
     * The volume control id differs by side: 36615 for buy, 36621 for sell.
     */
    private void submitBuy() {
        String s = buildOrderRequest("36615", "4507", true);
        if (s != null) {
            RequestSender.request(2682, 1804, getAccountId(), s);
        }
    }

    private void submitSell() {
        String s = buildOrderRequest("36621", "4530", false);
        if (s != null) {
            RequestSender.request(2604, 1805, getAccountId(), s);
        }
    }

    /**
     * Closes any custom keyboard, then hands the code to the handler under id: 6 for a list pick,
     * 8 for a typed code. A null code posts nothing.
     */
    private void postMessage(String stockCode, int id) {
        resolveFocusIndex(null);
        if (stockCode != null) {
            Message m1 = new Message();
            m1.what = id;
            m1.obj = stockCode;
            this.handler.sendMessage(m1);
        }
    }

    /**
     * Called from onBackground to release both adapters' data.
     */
    private void refreshAdapters() {
        if (this.stockCodeSuggestAdapter != null) {
            this.stockCodeSuggestAdapter.release();
        }
        if (this.searchLogAdapter != null) {
            this.searchLogAdapter.release();
            this.searchLogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The code argument is only checked for null. The query reads the code field itself, so
     * callers must set the field first, as TransactionHandler does for messages 3 and 6.
     */
    private void requestQuote(String code) {
        if (this.stockCodeInput != null && code != null) {
            if (this.isBuy) {
                queryBuy();
            } else {
                querySell();
            }
        }
    }

    /**
     * Builds three bindings: index 0 for code, 1 for price and 2 for volume. Each gets its own
     * KeyboardHelper created with that number, and only the code keyboard has this view set as its
     * listener. The list is cleared first, so bindings whose keyboards stopWatchers released are
     * not reused.
     */
    private void initEditWatchers() {
        if (this.editBindings == null) {
            this.editBindings = new ArrayList();
        }
        this.editBindings.clear();
        KeyboardHelper watcher = new KeyboardHelper(getContext(), 0);
        watcher.attachView(this.stockCodeInput);
        watcher.setListener(this);
        FocusBinding binding = new FocusBinding(this, null);
        binding.view = this.stockCodeInput;
        binding.keyboard = watcher;
        binding.index = 0;
        this.editBindings.add(binding);
        KeyboardHelper watcher2 = new KeyboardHelper(getContext(), 1);
        watcher2.attachView(this.priceInput);
        FocusBinding binding2 = new FocusBinding(this, null);
        binding2.view = this.priceInput;
        binding2.keyboard = watcher2;
        binding2.index = 1;
        this.editBindings.add(binding2);
        KeyboardHelper watcher3 = new KeyboardHelper(getContext(), 2);
        watcher3.attachView(this.volumeInput);
        FocusBinding binding3 = new FocusBinding(this, null);
        binding3.view = this.volumeInput;
        binding3.index = 2;
        binding3.keyboard = watcher3;
        this.editBindings.add(binding3);
    }

    /**
     * Finds and wires every child view after inflation and sets up the adapters and the hide
     * animation. The buy/sell split here relies on isBuy being set by init during construction.
     */
    private void initViews() {
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        this.handler = new TransactionHandler(this);
        this.resources = getContext().getResources();
        String codePrefixes = this.resources.getString(R.string.stock_codes);
        // When the string resource comes back null, this built-in prefix list takes its place.
        if (codePrefixes == null) {
            this.stockCodePrefixes = new String[]{"1846", "1847", "500", "201", "202", "15", "16", "51", "58", "03", "9"};
        } else {
            this.stockCodePrefixes = codePrefixes.split(":");
        }
        LinearLayout params = (LinearLayout) findViewById(R.id.code_price_volume);
        this.codeLayoutWidth = params.getLayoutParams().width;
        this.stockCodeInput = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
        // The width is read during inflation, and showVolumeFields later restores it.
        this.stockCodeWidth = this.stockCodeInput.getWidth();
        this.stockCodeInput.setOnKeyListener(this);
        this.stockCodeInput.setOnFocusChangeListener(this);
        this.stockCodeInput.setOnItemClickListener(this);
        this.stockCodeInput.setOnClickListener(this);
        this.stockCodeInput.addTextChangedListener(new StockCodeWatcher(this));
        this.stockCodeSuggestAdapter = new StockCodeSuggestAdapter(getContext(), null, true);
        this.stockCodeInput.setAdapter(this.stockCodeSuggestAdapter);
        this.priceInput = (EditText) findViewById(R.id.stockprice);
        this.priceInput.setOnKeyListener(this);
        this.priceInput.setOnFocusChangeListener(this);
        this.priceInput.setOnClickListener(this);
        this.priceInput.addTextChangedListener(new PriceWatcher(this));
        // Only the button for this form's side gets the click listener, so onClick sees whichever
        // of the two ids the layout supplies.
        if (this.isBuy) {
            this.tradeButton = (Button) findViewById(R.id.btn_buy);
        } else {
            this.tradeButton = (Button) findViewById(R.id.btn_sale);
        }
        this.tradeButton.setOnClickListener(this);
        this.volumeSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        this.volumeSeekBar.setOnSeekBarChangeListener(this);
        // The bar starts with no range until a quote sets its maximum.
        this.volumeSeekBar.setMax(0);
        this.volumeSeekBar.setIndeterminate(false);
        this.volumeInput = (EditText) findViewById(R.id.stockvolume);
        this.volumeInput.setOnKeyListener(this);
        this.volumeInput.setOnFocusChangeListener(this);
        this.volumeInput.setOnClickListener(this);
        this.volumeSeekBar.setOnTouchListener(new VolumeSeekBarTouchListener(this));
        this.greenBigButton = (ImageView) findViewById(R.id.green_big);
        this.greenBigButton.setOnClickListener(this);
        this.greenMediumButton = (ImageView) findViewById(R.id.green_medium);
        this.greenMediumButton.setOnClickListener(this);
        this.greenSmallButton = (ImageView) findViewById(R.id.green_small);
        this.greenSmallButton.setOnClickListener(this);
        this.redSmallButton = (ImageView) findViewById(R.id.red_small);
        this.redSmallButton.setOnClickListener(this);
        this.redMediumButton = (ImageView) findViewById(R.id.red_medium);
        this.redMediumButton.setOnClickListener(this);
        this.redBigButton = (ImageView) findViewById(R.id.red_big);
        this.redBigButton.setOnClickListener(this);
        this.limitDownView = (TextView) findViewById(R.id.dietingprice);
        this.limitUpView = (TextView) findViewById(R.id.zhangtingprice);
        this.leftTable = (FiveGearsTable) findViewById(R.id.left_table);
        this.rightTable = (FiveGearsTable) findViewById(R.id.right_table);
        this.stockNameView = (TextView) findViewById(R.id.stockname);
        this.limitDownView = (TextView) findViewById(R.id.dietingprice);
        this.limitUpView = (TextView) findViewById(R.id.zhangtingprice);
        this.maxVolumeView = (TextView) findViewById(R.id.max);
        this.stockListView = (ListView) findViewById(R.id.listView);
        this.stockListView.setOnItemClickListener(this);
        this.stockListView.setOnTouchListener(this);
        SearchLogCursor cursor = getSearchLogCursor();
        this.searchLogAdapter = new SearchLogAdapter(getContext(), cursor);
        // The buy side lists the local search log; when the log is empty, it hides the search
        // panel and shows the basic data view instead. The sell side lists server rows through
        // StockListAdapter2.
        if (this.isBuy) {
            this.stockListView.setAdapter(this.searchLogAdapter);
            if (this.searchLogAdapter.getCount() <= 0) {
                LinearLayout searchLayout = (LinearLayout) findViewById(R.id.stock_search);
                searchLayout.setVisibility(8);
                ScrollView basicDataVIew = (ScrollView) findViewById(R.id.basic_data);
                basicDataVIew.setVisibility(0);
            }
        } else {
            this.stockAdapter = new StockListAdapter2(getContext());
            this.stockListView.setAdapter(this.stockAdapter);
        }
        // Left empty until onForeground runs initEditWatchers.
        this.editBindings = new ArrayList();
        this.hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        // Clears focus so no field starts focused and no custom keyboard opens on first display.
        clearFocus();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Handles clicks for the trade button, the six step buttons, the two confirmation buttons
        // and the three fields. Green big, medium and small map to selections 1 to 3, and red
        // small, medium and big map to 4 to 6.
        int id = v.getId();
        MessageData msg = new MessageData(this);
        Message m = new Message();
        if (id == R.id.btn_buy || id == R.id.btn_sale) {
            resolveFocusIndex(null);
            String code = this.stockCodeInput.getText().toString();
            // An empty code posts a type 0 error before any validation runs.
            if (code == null || "".equals(code)) {
                MessageData.setType(msg, 0);
                MessageData.setMessage(msg, this.resources.getString(R.string.stock_input_first));
                m.what = 4;
                m.obj = msg;
                this.handler.sendMessage(m);
            } else {
                if (this.isBuy) {
                    AccountManager am = AccountManager.getInstance();
                    // The chosen code is stored in the runtime holder under its side before the
                    // order is validated and sent.
                    am.getRuntimeParamHolder().setBuyStockCode(code);
                    submitBuy();
                } else {
                    AccountManager am2 = AccountManager.getInstance();
                    am2.getRuntimeParamHolder().setSellStockCode(code);
                    submitSell();
                }
                // setProgress(0) can call onProcessChange, which writes "0" into the volume field,
                // so the field is cleared after it.
                this.volumeSeekBar.setProgress(0);
                this.volumeInput.setText((CharSequence) null);
            }
        } else if (v == this.greenBigButton) {
            onNotifyEditChange(1);
        } else if (v == this.greenMediumButton) {
            onNotifyEditChange(2);
        } else if (v == this.greenSmallButton) {
            onNotifyEditChange(3);
        } else if (v == this.redSmallButton) {
            onNotifyEditChange(4);
        } else if (v == this.redMediumButton) {
            onNotifyEditChange(5);
        } else if (v == this.redBigButton) {
            onNotifyEditChange(6);
        } else if (v == this.confirmButton) {
            // Confirm sends the side's final request, then clears the whole form, including the
            // code, before dismissing the dialog.
            this.tradeButton.setClickable(true);
            if (this.isBuy) {
                RequestSender.request(2617, 1820, getAccountId(), "reqctrl=4622");
            } else {
                RequestSender.request(2618, 1821, getAccountId(), "reqctrl=4626");
            }
            clear(true);
            if (this.confirmDialog != null) {
                this.confirmDialog.dismiss();
            }
        } else if (v == this.cancelButton) {
            if (this.confirmDialog != null) {
                this.confirmDialog.dismiss();
            }
            this.tradeButton.setClickable(true);
            // A shorter code cannot be queried. Like the other error paths, this uses m.what = 4.
            if (this.stockCodeInput.getText().toString().length() < 6) {
                MessageData.setType(msg, 0);
                m.what = 4;
                MessageData.setMessage(msg, this.resources.getString(R.string.stock_not_exist));
                m.obj = msg;
                this.handler.sendMessage(m);
            } else {
                m.what = 3;
                m.obj = this.stockCodeInput.getText().toString();
                this.handler.sendMessage(m);
            }
        } else if (v == this.stockCodeInput) {
            // Clicking the code field opens the search view just as gaining focus does, so a field
            // that is already focused still opens it.
            hideVolumeFields();
            resolveFocusIndex(v);
            refreshSearchOrLog();
        } else if (v == this.priceInput || v == this.volumeInput) {
            resolveFocusIndex(v);
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Receives both user drags and setProgress calls, and either one rewrites the volume
        // field.
        onProcessChange(progress);
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.view.View
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so initViews runs from here and not from the
        // constructors.
        initViews();
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Action 2 is ACTION_MOVE, so scrolling the list closes the custom keyboards.
        if (v == this.stockListView && 2 == action) {
            resolveFocusIndex(null);
        }
        // Returning false lets the list handle the touch and scroll as usual.
        return false;
    }

    public SearchLogCursor getSearchLogCursor() {
        return RequestSender.querySearchLog(10);
    }

    /**
     * Reloads the log into the adapter, or creates the adapter if it is missing, and shows the
     * search panel when the log has entries. An empty log leaves the panel as it is.
     */
    private void refreshSearchLog() {
        SearchLogCursor cursor2 = getSearchLogCursor();
        if (this.searchLogAdapter != null) {
            this.searchLogAdapter.setCursor(cursor2);
        } else {
            this.searchLogAdapter = new SearchLogAdapter(getContext(), cursor2);
            this.searchLogAdapter.notifyDataSetChanged();
        }
        if (this.searchLogAdapter.getCount() > 0) {
            LinearLayout searchLayout = (LinearLayout) findViewById(R.id.stock_search);
            searchLayout.setVisibility(0);
        }
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        String code;
        if (parent == this.stockListView) {
            if (this.isBuy) {
                if (this.searchLogAdapter == null) {
                    return;
                }
                code = this.searchLogAdapter.getStockCode(position);
                saveSearchHistory(code);
            } else {
                if (this.stockAdapter == null) {
                    return;
                }
                code = this.stockAdapter.getStockCode(position);
            }
        } else {
            if (this.searchLogAdapter == null) {
                return;
            }
            code = this.stockCodeSuggestAdapter.getStockCode(position);
            saveSearchHistory(code);
        }
        // Every pick goes out as what = 6, which shows the price and volume fields again and
        // queries the code.
        postMessage(code, 6);
    }

    public void init(Context context, AttributeSet attrs) {
        // Attribute index 0 of the Transaction styleable sets isBuy, with true when it is absent;
        // the TypedArray is recycled immediately after.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Transaction);
        this.isBuy = a.getBoolean(0, true);
        a.recycle();
    }

    public boolean isDigital(String digital) {
        // Needs a non-null argument; see PATTERN_POSITIVE_INT.
        return PATTERN_POSITIVE_INT.matcher(digital).matches();
    }

    public void clear() {
        clear(true);
    }

    @Override
    public void onRemove() {
        InstanceRegistry.removeInstance(this);
    }

    /**
     * Resets labels, bar, tables and inputs, and drops the StockInfo held both here and in the
     * shared runtime holder. With all false the code field keeps its text, which is how what = 8
     * queries a typed code without erasing it.
     */
    public void clear(boolean all) {
        this.stockNameView.setText("股票名称");
        this.limitDownView.setText("跌停价");
        this.limitUpView.setText("涨停价");
        this.volumeSeekBar.setMax(0);
        this.maxVolumeView.setText("-");
        this.leftTable.clear();
        this.rightTable.clear();
        if (all) {
            this.stockCodeInput.setText((CharSequence) null);
        }
        this.priceInput.setText((CharSequence) null);
        this.volumeInput.setText((CharSequence) null);
        // Clearing focus also means the next tap on a field gains focus again and runs
        // handleFocus.
        clearFocus();
        AccountManager am = AccountManager.getInstance();
        am.getRuntimeParamHolder().setStockInfo((StockInfo) null);
        this.volumeSeekBar.setProgress(0);
        this.volumeSeekBar.postInvalidate();
        this.pendingParam = null;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View v, boolean hasfocus) {
        // Losing focus does nothing; gaining it moves the keyboard and relabels the step buttons.
        if (hasfocus) {
            handleFocus(v);
        }
    }

    private void requestLogin() {
        // Posts the login-first toast as what = 5, then sends RequestPacket(0, 2602) marked not to
        // run on the UI thread.
        Message msg = new Message();
        msg.what = 5;
        this.handler.sendMessage(msg);
        RequestPacket packet = new RequestPacket(0, 2602);
        packet.setRuningInUIThread(false);
        RequestSender.send(packet);
    }

    /**
     * Writes the code to the log, points the log adapter at a fresh cursor, and records the code
     * with the current field text as its keyword. A null code is ignored.
     */
    private void saveSearchHistory(String stockCode) {
        if (stockCode != null) {
            RequestSender.saveSearchLog(stockCode);
            this.searchLogAdapter.setCursor(getSearchLogCursor());
            RequestSender.getSearchHistory().add(stockCode, this.pendingStockCode);
        }
    }

    @Override
    public void onForeground() {
        // Focus is cleared before the keyboards are rebuilt, so no field holds focus while its
        // binding is being replaced.
        clearFocus();
        initEditWatchers();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        StockInfo waitInfo;
        if (param == null) {
            return;
        }
        Object obj = param.getValue();
        if ((obj instanceof StockInfo) && (waitInfo = (StockInfo) obj) != null) {
            RuntimeParamHolder runtimeParams = AccountManager.getInstance().getRuntimeParamHolder();
            this.pendingParam = waitInfo;
            runtimeParams.setStockInfo(waitInfo);
            if (this.isBuy) {
                runtimeParams.setBuyMode(true);
            }
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    /**
     * Looks the id up on every call instead of using the cached field, and stores -1 when the
     * lookup throws RequestException.
     */
    private int getAccountId() {
        int id = -1;
        try {
            id = InstanceRegistry.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        this.accountId = id;
        return this.accountId;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onBackground() {
        this.pendingParam = null;
        hideVolumeFieldsIfVisible();
        stopWatchers();
        refreshAdapters();
    }

    @Override
    public void onActivity() {
    }

    @Override // android.view.View.OnKeyListener
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events are handled; every other action returns false.
        if (event.getAction() == 0) {
            boolean ret = super.onKeyDown(keyCode, event);
            // Keycode 4 is BACK. A closed keyboard other than the code field's consumes the key;
            // otherwise the key is consumed only when the hidden price and volume fields had to be
            // shown again.
            if (keyCode == 4) {
                int index = resolveFocusIndex(null);
                if (index != -1 && index != 0) {
                    return true;
                }
                boolean ret2 = hideVolumeFieldsIfVisible();
                return ret2;
            }
            return ret;
        }
        return false;
    }

    @Override
    public void onImeAction() {
        // Acts only when the code field's IME action id is 7. A non-empty suggestion list takes
        // its first row as a list pick and saves it; otherwise a code that StockCodeValidator
        // accepts is queried as typed under what = 8.
        if (this.stockCodeInput != null && this.stockCodeInput.getImeActionId() == 7) {
            if (this.stockCodeSuggestAdapter.getCount() > 0) {
                try {
                    String code2 = this.stockCodeSuggestAdapter.getStockCode(0);
                    saveSearchHistory(code2);
                    postMessage(code2, 6);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            String code3 = this.stockCodeInput.getText().toString();
            if (StockCodeValidator.isValid(code3)) {
                postMessage(code3, 8);
            }
        }
    }

    /**
     * The buy side reloads the local log. The sell side sends a request with an empty body for the
     * server list.
     */
    private void refreshSearchOrLog() {
        if (this.isBuy) {
            refreshSearchLog();
        } else {
            RequestSender.request(2605, 1808, getAccountId(), "");
        }
    }

    @Override
    public void request() {
        String code = this.stockCodeInput.getText().toString();
        AccountManager am = AccountManager.getInstance();
        RuntimeParamHolder paramHolder = am.getRuntimeParamHolder();
        if (!paramHolder.isLoggedIn()) {
            requestLogin();
            return;
        }
        if (this.pendingParam != null) {
            Message m = new Message();
            m.what = 3;
            m.obj = this.pendingParam.getCode();
            this.handler.sendMessage(m);
            return;
        }
        if (code != null && code.length() == 6) {
            if (this.isBuy) {
                String s = buildQueryRequest("4491");
                if (s != null) {
                    RequestSender.requestPage(2682, 1804, getAccountId(), s);
                }
            } else {
                String s2 = buildQueryRequest("4514");
                if (s2 != null) {
                    RequestSender.requestPage(2604, 1805, getAccountId(), s2);
                }
            }
        }
    }

    @Override
    public void receive(StuffBaseStruct data) {
        if (data instanceof QuoteMessage) {
            QuoteMessage tmp = (QuoteMessage) data;
            Message m = new Message();
            m.what = 1;
            m.obj = tmp;
            this.handler.sendMessage(m);
            return;
        }
        if (data instanceof StuffTextStruct) {
            StuffTextStruct errResp = (StuffTextStruct) data;
            switch (errResp.getId()) {
                case 3000:
                    requestLogin();
                    return;
                default:
                    Message m2 = new Message();
                    m2.what = 2;
                    m2.obj = errResp;
                    this.handler.sendMessage(m2);
                    return;
            }
        }
        if (data instanceof TableResponse) {
            TableResponse tmp2 = (TableResponse) data;
            Message m3 = new Message();
            m3.what = 7;
            m3.obj = tmp2;
            this.handler.sendMessage(m3);
        }
    }

    /**
     * Applies step button select to the focused field. The level comes from the lower limit's
     * decimals for price and is 0 for volume. Prices move by 1, 0.1 or 0.01 at level 2 and by 0.1,
     * 0.01 or 0.001 at level 3, kept within the limits; volume moves by 500, 200 or 100, kept
     * between 0 and the bar maximum. Level 1 changes nothing but still writes the value back.
     */
    public void onNotifyEditChange(int select) {
        // There is nothing to step without a focused field, and the code field has no steps.
        if (this.focusedView == null || this.focusedView == this.stockCodeInput) {
            return;
        }
        StringBuffer minPriceUnit = new StringBuffer();
        boolean ignoreCheck = false;
        String strValue = null;
        if (this.focusedView == this.priceInput) {
            minPriceUnit.append(this.limitDownView.getText().toString());
            strValue = this.priceInput.getText().toString();
        } else if (this.focusedView == this.volumeInput) {
            minPriceUnit.append("0");
            strValue = this.volumeInput.getText().toString();
        }
        int level = countDecimalPlaces(minPriceUnit.toString());
        // An empty volume with a bar range is stepped from 0, because the empty-string parse fails
        // and volumeData stays 0. With no range, "0" is used and the upper cap of 0 keeps it
        // there.
        if (this.focusedView == this.volumeInput && (strValue == null || strValue.length() == 0)) {
            if (this.volumeSeekBar.getMax() > 0) {
                ignoreCheck = true;
            } else {
                strValue = "0";
            }
        }
        if (ignoreCheck || (strValue != null && strValue.length() > 0)) {
            double maxPrice = 0.0d;
            double minPrice = 0.0d;
            int volumeData = 0;
            double buttonData = 0.0d;
            try {
                // Before a quote the limit texts are not numbers, so both bounds stay 0.0 and any
                // price step is clamped to 0.0.
                minPrice = Double.parseDouble(this.limitDownView.getText().toString());
                maxPrice = Double.parseDouble(this.limitUpView.getText().toString());
            } catch (Exception e) {
            }
            // Level 0 parses the field as an int volume and other levels parse it as a double
            // price. A parse failure leaves the value at 0.
            if (level == 0) {
                try {
                    volumeData = Integer.parseInt(strValue);
                } catch (NumberFormatException e2) {
                    e2.printStackTrace();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            } else {
                try {
                    buttonData = Double.parseDouble(strValue);
                } catch (NumberFormatException e4) {
                    e4.printStackTrace();
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            }
            // On the buy side each bar step is 100, so a bar maximum of 25 caps the volume at
            // 2500.
            int maxVolume = this.volumeSeekBar.getMax();
            if (this.isBuy) {
                maxVolume *= 100;
            }
            switch (select) {
                case 1:
                    if (level == 2) {
                        buttonData = sub(buttonData, 1.0d);
                        // Example at level 2 with a lower limit of 9.23: 9.30 minus 1 gives 8.3,
                        // which is clamped up to 9.23.
                        if (buttonData < minPrice) {
                            buttonData = minPrice;
                        }
                    } else if (level == 3) {
                        buttonData = sub(buttonData, 0.1d);
                        if (buttonData < minPrice) {
                            buttonData = minPrice;
                        }
                    } else if (level == 0) {
                        // Volume never goes below 0: 300 minus 500 gives 0.
                        if (volumeData >= 500) {
                            volumeData -= 500;
                        } else {
                            volumeData = 0;
                        }
                    }
                    break;
                case 2:
                    if (level == 2) {
                        buttonData = sub(buttonData, 0.1d);
                        if (buttonData < minPrice) {
                            buttonData = minPrice;
                        }
                    } else if (level == 3) {
                        buttonData = sub(buttonData, 0.01d);
                        if (buttonData < minPrice) {
                            buttonData = minPrice;
                        }
                    } else if (level == 0) {
                        if (volumeData >= 200) {
                            volumeData -= 200;
                        } else {
                            volumeData = 0;
                        }
                    }
                    break;
                case 3:
                    if (level == 2) {
                        buttonData = sub(buttonData, 0.01d);
                        if (buttonData < minPrice) {
                            buttonData = minPrice;
                        }
                    } else if (level == 3) {
                        buttonData = sub(buttonData, 0.001d);
                        if (buttonData < minPrice) {
                            buttonData = minPrice;
                        }
                    } else if (level == 0) {
                        if (volumeData >= 100) {
                            volumeData -= 100;
                        } else {
                            volumeData = 0;
                        }
                    }
                    break;
                case 4:
                    if (level == 2) {
                        buttonData = add(buttonData, 0.01d);
                        // Example at level 2 with an upper limit of 11.28: 11.27 plus 0.01 gives
                        // 11.28, and plus 0.01 again stays at 11.28.
                        if (buttonData > maxPrice) {
                            buttonData = maxPrice;
                        }
                    } else if (level == 3) {
                        buttonData = add(buttonData, 0.001d);
                        if (buttonData > maxPrice) {
                            buttonData = maxPrice;
                        }
                    } else if (level == 0) {
                        // With a cap of 2500, 2450 plus 100 would be 2550, so the volume is set to
                        // 2500.
                        if (volumeData + 100 <= maxVolume) {
                            volumeData += 100;
                        } else {
                            volumeData = maxVolume;
                        }
                    }
                    break;
                case 5:
                    if (level == 2) {
                        buttonData = add(buttonData, 0.1d);
                        if (buttonData > maxPrice) {
                            buttonData = maxPrice;
                        }
                    } else if (level == 3) {
                        buttonData = add(buttonData, 0.01d);
                        if (buttonData > maxPrice) {
                            buttonData = maxPrice;
                        }
                    } else if (level == 0) {
                        if (volumeData + 200 <= maxVolume) {
                            volumeData += 200;
                        } else {
                            volumeData = maxVolume;
                        }
                    }
                    break;
                case 6:
                    if (level == 2) {
                        buttonData = add(buttonData, 1.0d);
                        if (buttonData > maxPrice) {
                            buttonData = maxPrice;
                        }
                    } else if (level == 3) {
                        buttonData = add(buttonData, 0.1d);
                        if (buttonData > maxPrice) {
                            buttonData = maxPrice;
                        }
                    } else if (level == 0) {
                        if (volumeData + 500 <= maxVolume) {
                            volumeData += 500;
                        } else {
                            volumeData = maxVolume;
                        }
                    }
                    break;
            }
            // Volume is written back as an int and the bar follows. When the progress changes,
            // onProcessChange rewrites the field from the bar, so a buy of 450 becomes progress 4
            // and text "400". A price is written as a double string, 10.26 as "10.26" and 10 as
            // "10.0", and PriceWatcher then trims extra decimals.
            if (level == 0) {
                minPriceUnit.setLength(0);
                minPriceUnit.append(volumeData);
                if (this.focusedView instanceof EditText) {
                    ((EditText) this.focusedView).setText(minPriceUnit.toString());
                }
                if (this.isBuy) {
                    // The bar counts lots of 100 on the buy side and single units on the sell
                    // side.
                    this.volumeSeekBar.setProgress(volumeData / 100);
                } else {
                    this.volumeSeekBar.setProgress(volumeData);
                }
            } else if (this.focusedView instanceof EditText) {
                ((EditText) this.focusedView).setText(buttonData + "");
            }
        }
        // Any step press makes the trade button clickable again, even when the value did not
        // change.
        this.tradeButton.setClickable(true);
    }

    /**
     * The inverse of the bar scale in onNotifyEditChange: buy progress 7 writes "700", and sell
     * progress 7 writes "7".
     */
    public void onProcessChange(int progress) {
        if (this.volumeInput != null) {
            if (this.isBuy) {
                this.volumeInput.setText((progress * 100) + "");
            } else {
                this.volumeInput.setText(progress + "");
            }
            this.tradeButton.setClickable(true);
        }
    }

    /**
     * An input check failure, shown by the handler for what = 4. Type 0 is the code, 1 the price
     * and 2 the volume; OK on the dialog moves the focus to that field.
     */
    static class MessageData {
        private int type;
        private String message;

        MessageData(Transaction transaction) {
        }

        static int getType(MessageData data) {
            return data.type;
        }

        static String getMessage(MessageData data) {
            return data.message;
        }

        static void setType(MessageData data, int type) {
            data.type = type;
        }

        static void setMessage(MessageData data, String message) {
            data.message = message;
        }
    }

    /**
     * Runs on the UI thread what receive(), onClick() and the lists post. 1 quote, 2 server text,
     * 3 query the code in obj, 4 input error, 5 login first, 6 code chosen from a list, 7 search
     * list rows, 8 code typed in full. A message with what = 0 is not handled.
     */
    static class TransactionHandler extends Handler {
        private final Transaction transaction;

        TransactionHandler(Transaction transaction) {
            // Bound to the main looper, so handling runs on the UI thread no matter which thread
            // calls receive() or sendMessage.
            super(Looper.getMainLooper());
            this.transaction = transaction;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Transaction.updateQuote(this.transaction, (QuoteMessage) msg.obj);
                    return;
                case 2:
                    Transaction.showResult(this.transaction, (StuffTextStruct) msg.obj);
                    return;
                case 3:
                    // A new code replaces the whole form, then its quote is fetched.
                    this.transaction.clear(true);
                    // With filter false, the AutoCompleteTextView does not filter, so setting the
                    // code does not open the suggestion dropdown.
                    Transaction.getStockCodeInput(this.transaction).setText((String) msg.obj, false);
                    Transaction.requestQuote(this.transaction, (String) msg.obj);
                    return;
                case 4:
                    Transaction.showMessage(this.transaction, (MessageData) msg.obj);
                    return;
                case 5:
                    Toast.makeText(this.transaction.getContext(), Transaction.getResources2(this.transaction).getString(R.string.login_first), Toast.LENGTH_SHORT).show();
                    return;
                case 6:
                    // The search list closes and the price and volume fields come back.
                    Transaction.showVolumeFieldsIfHidden(this.transaction);
                    // Unlike case 8, the code is cleared and then set again from the message, so a
                    // list pick replaces whatever was typed.
                    this.transaction.clear(true);
                    Transaction.getStockCodeInput(this.transaction).setText((String) msg.obj, false);
                    Transaction.requestQuote(this.transaction, (String) msg.obj);
                    return;
                case 7:
                    Transaction.updateSearchList(this.transaction, (TableResponse) msg.obj);
                    return;
                case 8:
                    // The typed code stays in the field.
                    Transaction.showVolumeFieldsIfHidden(this.transaction);
                    this.transaction.clear(false);
                    Transaction.requestQuote(this.transaction, (String) msg.obj);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Keeps the typed text as the keyword saved with the chosen stock in the search history. An
     * emptied field lists the history (buy) or the server list (sell) again.
     */
    static class StockCodeWatcher implements TextWatcher {
        private final Transaction transaction;

        StockCodeWatcher(Transaction transaction) {
            this.transaction = transaction;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The returned keyword is s.toString(), which is never null here, so length() is safe.
            String keyword = Transaction.setPendingStockCode(this.transaction, s.toString());
            // A gone price field means the search view is open; emptying the field there reloads
            // the log or the server list.
            if (keyword.length() == 0 && this.transaction.priceInput.getVisibility() == 8) {
                this.transaction.refreshSearchOrLog();
            }
        }
    }

    /**
     * A price may carry no more decimals than the lower limit shows: extra ones typed are cut off.
     * Before a quote the limit text has no '.', and nothing is cut.
     */
    static class PriceWatcher implements TextWatcher {
        private final Transaction transaction;

        PriceWatcher(Transaction transaction) {
            this.transaction = transaction;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: with a limit of "9.23", two decimals are allowed, so typing "10.256"
            // deletes one character and leaves "10.25". The delete calls this watcher again, and
            // that second call finds no excess.
            String limit = Transaction.getDietingView(this.transaction).getText().toString();
            int allowed = Transaction.countDecimalPlaces(this.transaction, limit);
            int typed = Transaction.countDecimalPlaces(this.transaction, s.toString());
            // With no point in the limit text, allowed is 0 and the price is left as typed.
            if (allowed > 0 && typed > allowed) {
                s.delete(s.length() - (typed - allowed), s.length());
            }
        }
    }

    /**
     * Touching the volume bar closes the open keyboard so it does not cover the bar. The touch
     * still goes on to the bar.
     */
    static class VolumeSeekBarTouchListener implements View.OnTouchListener {
        private final Transaction transaction;

        VolumeSeekBarTouchListener(Transaction transaction) {
            this.transaction = transaction;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Only ACTION_DOWN closes the keyboards, so the rest of a drag does not repeat the
                // work.
                this.transaction.resolveFocusIndex(null);
            }
            // Returning false lets the SeekBar receive the touch and move.
            return false;
        }
    }

    /** OK on an input error moves the focus to the field in error (see MessageData). */
    static class OrderErrorClickListener implements DialogInterface.OnClickListener {
        private final Transaction transaction;
        private final int type;

        OrderErrorClickListener(Transaction transaction, int type) {
            this.transaction = transaction;
            this.type = type;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            View field;
            if (this.type == 1) {
                field = Transaction.getPriceInput(this.transaction);
            } else if (this.type == 2) {
                field = Transaction.getVolumeInput(this.transaction);
            } else {
                field = Transaction.getStockCodeInput(this.transaction);
            }
            // Clearing focus first makes requestFocus a real focus change even if the field
            // already had focus, so onFocusChange runs handleFocus and opens the field's keyboard.
            this.transaction.clearFocus();
            field.requestFocus();
            dialog.dismiss();
        }
    }

    /** Logs the closed input error under the shared trade flag. */
    static class MessageDismissListener implements DialogInterface.OnDismissListener {
        MessageDismissListener(Transaction transaction) {
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // The value logged is whatever the static flag holds at close, which is 2682 once a
            // sell-side form has shown an error.
            CbasTracker.logTechEvent(Transaction.getTradeFlag(), 0);
        }
    }

    /**
     * However the confirmation closes, the trade button works again (it was turned off when the
     * order was sent for confirmation).
     */
    static class ConfirmDismissListener implements DialogInterface.OnDismissListener {
        private final Transaction transaction;

        ConfirmDismissListener(Transaction transaction) {
            this.transaction = transaction;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Runs for every way the dialog closes, so a dismissed confirmation always makes the
            // button clickable again.
            this.transaction.tradeButton.setClickable(true);
            CbasTracker.logTechEvent(2604, 1);
        }
    }

    /**
     * OK on a plain reply dialog only closes it; ResultDismissListener logs the close.
     */
    static class ResultClickListener implements DialogInterface.OnClickListener {
        ResultClickListener(Transaction transaction) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /** Logs the closed server message. */
    static class ResultDismissListener implements DialogInterface.OnDismissListener {
        ResultDismissListener(Transaction transaction) {
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            CbasTracker.logTechEvent(2682, 2);
        }
    }

    /** The search list leaves the layout once it has slid out. */
    static class SearchHideAnimationListener implements Animation.AnimationListener {
        private final View searchLayout;

        SearchHideAnimationListener(Transaction transaction, View searchLayout) {
            this.searchLayout = searchLayout;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Visibility 8 is GONE, so the list stops taking space once the slide-out animation
            // finishes.
            this.searchLayout.setVisibility(8);
        }
    }
}
