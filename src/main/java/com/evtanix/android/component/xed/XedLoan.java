/*
 * Shows a list of holdings that can be pledged, lets the user tick rows and enter a loan amount,
 * and turns server replies into per-row prices, loan share counts, fee totals and a submit
 * request. request() asks for the options table; receive() stores that table's columns and groups
 * them with parseData2Map, passes every table and text reply to messageHandler, and sends price
 * replies straight to handleCtrlStruct. Per-row state lives in parallel HashMaps keyed by row
 * position 0..n-1, filled by handleTableDataReply, and loanItems and feeItems use the same
 * positions. totalLoan is a running sum kept by the two adjustMaxLoanMoney overloads. The maps
 * only exist between onFinishInflate and onRemove, so every method that reads them needs that
 * window.
 */
package com.evtanix.android.component.xed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StockSelectListener;
import unnamed.AmountTextWatcher;
import unnamed.GroupSelectListener;
import unnamed.DialogRunnable;
import unnamed.RefreshRunnable4;
import unnamed.LoanRefresher;
import unnamed.LoanRow;
import unnamed.StockRecord;
import unnamed.LoanListAdapter;
import unnamed.FeeRequest;
import unnamed.FeeItem;
import unnamed.UiHandler3;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.SessionReader;
import unnamed.Response;
import unnamed.StuffBaseStruct;
import unnamed.QuoteMessage;
import unnamed.TableResponse;
import unnamed.TextResponse;

public class XedLoan
        extends ColumnDragableTable
        implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener, StockSelectListener, PageLifecycle3, ColumnCallback {

    /**
     * String.format template: the three %s placeholders are filled in order with the values for
     * control ids 36676, 36677 and 36686, joined by CRLF.
     */
    public static final String FETCH_FEE_REQUEST_STR = "ctrlcount=3\r\nctrlid_0=36676\r\nctrlvalue_0=%s\r\nctrlid_1=36677\r\nctrlvalue_1=%s\r\nctrlid_2=36686\r\nctrlvalue_2=%s";
    /**
     * Same key=value layout as the fee template, with two %s placeholders.
     */
    public static final String FETCH_PRICE_REQUEST_STR = "ctrlcount=2\r\nctrlid_0=2102\r\nctrlvalue_0=%s\r\nctrlid_1=36788\r\nctrlvalue_1=%s";
    private Button submitButton;
    private EditText amountInput;
    private TextView maxLoanText;
    private TextView rateView;
    private TextView feeView;
    private TextView periodView;
    private TextView totalView;
    private LoanRefresher loanRefresher;
    /**
     * One FeeItem per row, at the same position as the row's StockRecord in loanItems;
     * setMiddleView reads it by the position used in selectedMap.
     */
    private List feeItems;
    /**
     * The per-row maps use autoboxed Integer row positions as keys, and loops take size() as the
     * row count, so keys must run densely from 0 with no gaps.
     */
    public HashMap selectedMap;
    public HashMap amountMap;
    public HashMap loanAmountMap;
    HashMap stockNameMap;
    public HashMap stockCodeMap;
    HashMap multiplierMap;
    HashMap shareCountMap;
    HashMap rateMap;
    public HashMap priceMap;
    /**
     * Both built by parseData2Map: optionsByGroup maps a group key to the display strings of its
     * rows, indexMap maps the same key to those rows' indexes in the full column arrays.
     */
    Map optionsByGroup;
    Map indexMap;
    /**
     * Parallel column arrays from the options table, all indexed alike; groupKeys is blanked entry
     * by entry when parseData2Map runs, so it cannot be grouped a second time.
     */
    private String[] names;
    private String[] rates;
    private String[] repayTypes;
    private String[] durations;
    private String[] groupKeys;
    private String[] groupNames;
    private String[] displayItems;
    /**
     * bindStockRow walks these in order, and 2103 must come before 2102 because the 2103 step
     * finds the title view that the 2102 step writes.
     */
    private int[] fieldIds = new int[]{2103, 2102, 2125, 2117, 2718, 2124, 2121};
    /**
     * Slot layout of each LoanRow built in onClick: 0 stock name, 1 the loanAmountMap value, 2 the
     * repayment total, 3 the amountMap value.
     */
    private int[] columnIndexes = new int[]{0, 1, 2, 3};
    private Spinner typeSpinner;
    private Spinner groupSpinner;
    private ListView listView;
    private LoanListAdapter listAdapter;
    private UiHandler3 messageHandler = new UiHandler3(this);
    private List loanItems;
    /**
     * Sum of the loan values of ticked rows; onClick accepts an entered amount only if it is
     * strictly below this.
     */
    private Double totalLoan = 0.0D;
    /**
     * Index into rates, durations and repayTypes, used by onClick and receive; written from
     * outside through setSelectedIndex.
     */
    private int selectedIndex = 0;
    /**
     * Starts at -1; onClick sets it to the number of ticked rows, and receive uses checkedCount -
     * 1 to pick the LoanRow it submits.
     */
    private int checkedCount = -1;
    private int typeIndex = 0;
    private int periodIndex = 0;
    private String lastInput = "";
    private List selectedLoans;
    private FeeRequest feeRequest;

    public XedLoan(Context context) {
        super(context);
    }

    public XedLoan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Static accessors take the instance as an argument and reach its private state; each setter
     * returns the value it assigned.
     */
    public static int setSelectedIndex(XedLoan loan, int value) {
        loan.selectedIndex = value;
        return value;
    }

    public static EditText getAmountInput(XedLoan loan) {
        return loan.amountInput;
    }

    public static String setLastInput(XedLoan loan, String value) {
        loan.lastInput = value;
        return value;
    }

    /**
     * Fills one submitted-loan list item: loop step i picks the view and reads the row slot
     * columnIndexes[i], so slot 3 is read by no step; a null value shows as an empty string, and a
     * missing view is skipped.
     */
    private void bindLoanRow(View view, LoanRow row) {
        if (this.columnIndexes != null && this.columnIndexes.length > 0 && row != null) {
            int length = this.columnIndexes.length;

            for (int i = 0; i < length; ++i) {
                switch (i) {
                    case 0:
                        TextView titleView = (TextView) view.findViewById(R.id.title);
                        String loanStockName = row.getValue(this.columnIndexes[i]);
                        if (loanStockName == null) {
                            loanStockName = "";
                        }

                        if (titleView != null) {
                            titleView.setText("质押证券:" + loanStockName);
                        }
                        break;
                    case 1:
                        TextView stockNumberView = (TextView) view.findViewById(R.id.numbers);
                        String stockNumberText = row.getValue(this.columnIndexes[i]);
                        if (stockNumberText == null) {
                            stockNumberText = "";
                        }

                        if (stockNumberView != null) {
                            // The share count goes through formatLongValue, so "1000.0" shows as
                            // "1000" and non-numeric text shows as "0".
                            stockNumberView.setText("质押股数:" + this.formatLongValue(stockNumberText));
                        }
                        break;
                    case 2:
                        TextView loanMoneyView = (TextView) view.findViewById(R.id.loan_money);
                        String loanMoneyText = row.getValue(this.columnIndexes[i]);
                        if (loanMoneyText == null) {
                            loanMoneyText = "";
                        }

                        if (loanMoneyView != null) {
                            loanMoneyView.setText("应还金额:" + loanMoneyText);
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Fills one stock list item from a StockRecord; position indexes the per-row maps, so it must
     * match the record's place in loanItems.
     */
    private void bindStockRow(View view, StockRecord record, int position) {
        String stockName = null;
        if (this.fieldIds != null && this.fieldIds.length > 0 && record != null) {
            int length = this.fieldIds.length;

            TextView titleView = null;

            for (int i = 0; i < length; ++i) {
                switch (this.fieldIds[i]) {
                    case 2102:
                        String stockCode = record.getValue(2102);
                        if (stockCode == null) {
                            stockCode = "";
                        }

                        if (titleView != null) {
                            titleView.setText(stockName + '\t' + stockCode);
                        }
                        break;
                    case 2103:
                        // the name is shown together with the code once the 2102 column is reached
                        titleView = (TextView) view.findViewById(R.id.title);
                        stockName = record.getValue(2103);
                        if (stockName == null) {
                            stockName = "";
                        }
                        break;
                    case 2121:
                        TextView maxLoanMoneyView = (TextView) view.findViewById(R.id.maxLoanMoney);
                        String maxLoanMoneyText = record.getValue(2121);
                        if (maxLoanMoneyText == null) {
                            maxLoanMoneyText = "";
                        }

                        if (maxLoanMoneyView != null) {
                            maxLoanMoneyView.setText("可质押股数:" + maxLoanMoneyText);
                        }
                        break;
                    case 2125:
                        // The loan text is column 2121 times the row's multiplier and price, e.g.
                        // 1000 * 0.5 * 12.3 = "6150"; it is "0" until a price has arrived, and
                        // adjustMaxLoanMoney(View, boolean) parses this text back.
                        TextView loanTextView = (TextView) view.findViewById(R.id.loan);
                        loanTextView.setText(this.priceMap.get(position) != null ? this.formatLongValue(Double.valueOf(
                                Double.parseDouble(record.getValue(2121)) * (Double) this.multiplierMap.get(position) *
                                        (Double) this.priceMap.get(position))) : "0");
                        break;
                    default:
                        break;
                }
            }

        }
    }

    public static void bindLoanRow(XedLoan loan, View view, LoanRow row) {
        loan.bindLoanRow(view, row);
    }

    public static void bindStockRow(XedLoan loan, View view, StockRecord record, int position) {
        loan.bindStockRow(view, record, position);
    }

    /**
     * With null items the spinner keeps its previous adapter and entries.
     */
    private void populateSpinner(String[] items, Spinner spinner) {
        if (items != null) {
            ArrayAdapter itemAdapter = new ArrayAdapter(this.getContext(), R.layout.simple_spinner_list_item1, items);
            itemAdapter.setDropDownViewResource(R.layout.simple_spinner_list_drop_item);
            spinner.setAdapter(itemAdapter);
        }
    }

    /**
     * Returns -1 when SessionReader throws, and that -1 is then passed on to RequestSender.
     */
    private int getSessionId() {
        int sessionId = -1;

        try {
            sessionId = SessionReader.readId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }

        return sessionId;
    }

    public static int setCheckedCount(XedLoan loan, int value) {
        loan.checkedCount = value;
        return value;
    }

    public static String[] getRates(XedLoan loan) {
        return loan.rates;
    }

    public static int getSelectedIndex(XedLoan loan) {
        return loan.selectedIndex;
    }

    public static int setTypeIndex(XedLoan loan, int value) {
        loan.typeIndex = value;
        return value;
    }

    public static int setPeriodIndex(XedLoan loan, int value) {
        loan.periodIndex = value;
        return value;
    }

    public static String[] getDurations(XedLoan loan) {
        return loan.durations;
    }


    public static TextView getFeeView(XedLoan loan) {
        return loan.feeView;
    }

    public static TextView getRateView(XedLoan loan) {
        return loan.rateView;
    }

    public static List getLoanItems(XedLoan loan) {
        return loan.loanItems;
    }

    public static LoanRefresher getLoanRefresher(XedLoan loan) {
        return loan.loanRefresher;
    }

    public static int readSessionId(XedLoan loan) {
        return loan.getSessionId();
    }


    public static Spinner getGroupSpinner(XedLoan loan) {
        return loan.groupSpinner;
    }

    public static List getSelectedLoans(XedLoan loan) {
        return loan.selectedLoans;
    }

    public static int[] getFieldIds(XedLoan loan) {
        return loan.fieldIds;
    }

    public static int[] getColumnIndexes(XedLoan loan) {
        return loan.columnIndexes;
    }

    public static String[] getRepayTypes(XedLoan loan) {
        return loan.repayTypes;
    }

    public static FeeRequest getFeeRequest(XedLoan loan) {
        return loan.feeRequest;
    }

    public static int getCheckedCount(XedLoan loan) {
        return loan.checkedCount;
    }

    public static int getTypeIndex(XedLoan loan) {
        return loan.typeIndex;
    }


    public static int getPeriodIndex(XedLoan loan) {
        return loan.periodIndex;
    }

    public static String getLastInput(XedLoan loan) {
        return loan.lastInput;
    }

    public static LoanListAdapter getListAdapter(XedLoan loan) {
        return loan.listAdapter;
    }


    public static TextView getPeriodView(XedLoan loan) {
        return loan.periodView;
    }

    public static TextView getTotalView(XedLoan loan) {
        return loan.totalView;
    }

    public static Double getTotalLoan(XedLoan loan) {
        return loan.totalLoan;
    }

    public static TextView getMaxLoanText(XedLoan loan) {
        return loan.maxLoanText;
    }

    public static List getFeeItems(XedLoan loan) {
        return loan.feeItems;
    }


    /**
     * Always returns 0 and ignores the text.
     */
    public int OnNotifyProcess(String text) {
        return 0;
    }

    /**
     * Adds the row's loan value (column 2121 * multiplier * price) to totalLoan when its flag in
     * selectedMap is true and subtracts it otherwise; it does nothing until both the price and the
     * multiplier for the row exist.
     */
    public void adjustMaxLoanMoney(int position) {
        if (this.priceMap.get(position) != null && this.multiplierMap.get(position) != null && this.loanItems != null) {
            // Formatting with "0.##" and parsing back rounds the value to at most two decimals
            // before it enters the sum; a format result that does not parse counts as 0.
            String formatted = this.formatLongValue(Double.valueOf(
                    Double.parseDouble(((StockRecord) this.loanItems.get(position)).getValue(2121)) * (Double) this.multiplierMap.get(position)
                            * (Double) this.priceMap.get(position)));

            Double value;
            try {
                value = Double.parseDouble(formatted);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                value = 0.0D;
            }

            if ((Boolean) this.selectedMap.get(position)) {
                this.totalLoan = value + this.totalLoan;
            } else {
                this.totalLoan = this.totalLoan - value;
            }

            // Message 6 asks messageHandler to redraw from the new total; this overload does not
            // touch views itself.
            this.messageHandler.sendEmptyMessage(6);
        }
    }

    /**
     * Takes the value from the R.id.loan text in the same list item as view, i.e. what
     * bindStockRow wrote, and updates the label directly, so it must run on the UI thread.
     */
    public void adjustMaxLoanMoney(View view, boolean selected) {
        if (view.getParent() != null) {
            String loanText = ((TextView) ((View) view.getParent()).findViewById(R.id.loan)).getText().toString();

            Double value;
            try {
                value = Double.parseDouble(loanText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                value = 0.0D;
            }

            if (selected) {
                this.totalLoan = this.totalLoan + value;
            } else {
                this.totalLoan = this.totalLoan - value;
            }

            // Rounded half-up to two decimals, e.g. 1000.5 + 2500.256 gives "可借金额:3500.76元".
            this.maxLoanText.setText("可借金额:" + BigDecimal.valueOf(this.totalLoan).setScale(
                    2, BigDecimal.ROUND_HALF_UP) + "元");
        }
    }

    /**
     * Parses each element's toString(); a non-integer element throws NumberFormatException.
     */
    public int[] cast2Int(Object[] values) {
        int[] result = new int[values.length];

        for (int i = 0; i < values.length; ++i) {
            result[i] = Integer.parseInt(values[i].toString());
        }

        return result;
    }

    /**
     * Each element must be a String or null, otherwise the cast throws ClassCastException.
     */
    public String[] cast2String(Object[] values) {
        String[] result = new String[values.length];

        for (int i = 0; i < values.length; ++i) {
            result[i] = (String) values[i];
        }

        return result;
    }

    // rounds up to a multiple of 100
    public Double formatLoanAmount(double amount) {
        // Example: 12345 / 100 = 123.45, ceil 124, result 12400; 12300 stays 12300.
        return Double.valueOf(Math.ceil(amount / 100.0D) * 100.0D);
    }

    /**
     * "0.##" drops trailing zeros and keeps at most two decimals, e.g. 1234.567 gives "1234.57"
     * and 1000.0 gives "1000"; null gives "0".
     */
    public String formatLongValue(Double value) {
        if (value == null) {
            return "0";
        }
        DecimalFormat format = new DecimalFormat("0.##");
        return format.format(value);
    }

    /**
     * Text that is null or not a number gives "0"; otherwise formatted as in the Double overload.
     */
    public String formatLongValue(String text) {
        String result = "0";
        if (text == null) {
            return result;
        }

        Double value;
        try {
            value = Double.valueOf(text);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            value = 0.0;
        }

        result = new DecimalFormat("0.##").format(value);
        return result;
    }

    /**
     * Linear search over positions 0..size-1; the first row with an equal name wins, and null is
     * returned when no row matches.
     */
    public String getcodeBystockName(String stockName) {
        String code = null;

        for (int i = 0; i < this.stockNameMap.size(); ++i) {
            if (stockName.equals(this.stockNameMap.get(i))) {
                code = (String) this.stockCodeMap.get(i);
                break;
            }
        }

        return code;
    }

    /**
     * Handles a price reply: field 36676 is matched against stockCodeMap, and fields 36784 and
     * 36785 become the row's price and multiplier.
     */
    public void handleCtrlStruct(QuoteMessage ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }
        String code = ctrlStruct.getString(36676);
        String priceText = ctrlStruct.getString(36784);
        String multiplierText = ctrlStruct.getString(36785);

        // A missing field (null) or non-numeric text turns into 0 instead of failing the whole
        // reply.
        Double price;
        try {
            price = Double.parseDouble(priceText);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            price = 0.0D;
        } catch (NullPointerException e) {
            e.printStackTrace();
            price = 0.0D;
        }

        Double multiplier;
        try {
            multiplier = Double.parseDouble(multiplierText);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            multiplier = 0.0;
        } catch (NullPointerException e) {
            e.printStackTrace();
            multiplier = 0.0;
        }

        // Every row with the same code is updated, so duplicate codes all get the price.
        for (int i = 0; i < this.stockCodeMap.size(); ++i) {
            if (code.equals(this.stockCodeMap.get(i))) {
                this.priceMap.put(i, price);
                // A zero price or multiplier sets the loan share count to 0 and leaves the old
                // multiplier in place; otherwise the count is the entered amount / (price *
                // multiplier) rounded up to 100, e.g. 10000 / (10 * 0.6) = 1666.67 gives 1700.
                if (this.priceMap.get(i) == null || (Double) this.priceMap.get(i) == 0.0D || multiplier == 0.0D) {
                    this.loanAmountMap.put(i, 0.0D);
                } else {
                    this.multiplierMap.put(i, multiplier);
                    this.loanAmountMap.put(i, this.formatLoanAmount((Double) this.amountMap.get(i) /
                            ((Double) this.priceMap.get(i) * (Double) this.multiplierMap.get(i))));
                }

                // Runs after the price is stored because adjustMaxLoanMoney needs it.
                this.adjustMaxLoanMoney(i);
                this.loanRefresher.refresh(i);
            }
        }

        // Message 3 is sent once per reply, after all matching rows are updated, even when no row
        // matched.
        this.messageHandler.sendEmptyMessage(3);
    }

    /**
     * Copies fields 36833 and 36834 into every FeeItem whose code equals field 36676, then
     * recomputes the totals; a reply with no code changes nothing except a fresh totals message.
     */
    public void handleFeeResponse(QuoteMessage ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }
        String code = ctrlStruct.getString(36676);
        String amount = ctrlStruct.getString(36833);
        String fee = ctrlStruct.getString(36834);

        for (int i = 0; i < this.feeItems.size(); ++i) {
            if (code != null && code.equals(((FeeItem) this.feeItems.get(i)).getCode())) {
                ((FeeItem) this.feeItems.get(i)).setAmount(amount);
                ((FeeItem) this.feeItems.get(i)).setFee(fee);
            }
        }

        this.setMiddleView();
    }

    /**
     * A table reply that has column 3909 is the options table, so it fills the group spinner and
     * asks for the next table with 3106/21511; any other table is taken as the stock rows.
     */
    public void handleTableDataReply(TableResponse reply) {
        // groupNames must already be built by parseData2Map in receive, which handles the same
        // reply first.
        if (reply.getColumn(3909) != null && reply.getColumn(3909).length > 0) {
            this.populateSpinner(this.groupNames, this.groupSpinner);
            RequestSender.send(3106, 21511, this.getSessionId(), "");
        } else {
            int rowCount = reply.getCount();
            int[] indexes = reply.getIndexes();
            if (indexes == null) {
                return;
            }

            int[] mappedIndexes = new int[indexes.length];

            for (int i = 0; i < indexes.length; ++i) {
                mappedIndexes[i] = -1;
            }

            int indexCount = indexes.length;
            // A negative row count returns early and leaves the old rows and maps untouched.
            if (rowCount < 0) {
                return;
            } else {
                // Rows are rebuilt from scratch and totalLoan is reset because loan values of old
                // rows no longer apply.
                if (this.loanItems != null) {
                    this.loanItems.clear();
                }

                if (this.feeItems != null) {
                    this.feeItems.clear();
                }

                this.totalLoan = 0.0D;

                for (int row = 0; row < rowCount; ++row) {
                    StockRecord record = new StockRecord(this);
                    record.setValue(2103, reply.getColumn(2103)[row]);
                    record.setValue(2102, reply.getColumn(2102)[row]);
                    record.setValue(2125, reply.getColumn(2125)[row]);
                    record.setValue(2121, reply.getColumn(2121)[row]);
                    record.setValue(2718, reply.getColumn(2718)[row]);
                    record.setValue(2124, reply.getColumn(2124)[row]);
                    // feeItems is cleared together with loanItems, so its indexes line up with
                    // loanItems.
                    this.loanItems.add(record);
                    FeeItem feeItem = new FeeItem(this, null);
                    feeItem.setCode(reply.getColumn(2102)[row]);
                    this.feeItems.add(feeItem);
                }

                // Columns 2718, 2125 and 2124 go through Double.parseDouble, so a non-numeric
                // value throws out of this method after the rows were added but before all maps
                // are filled; every row starts unticked with zero amounts.
                for (int row = 0; row < this.loanItems.size(); ++row) {
                    this.multiplierMap.put(row, Double.parseDouble(reply.getColumn(2718)[row]));
                    this.shareCountMap.put(row, Double.parseDouble(reply.getColumn(2125)[row]));
                    this.rateMap.put(row, Double.parseDouble(reply.getColumn(2124)[row]));
                    this.selectedMap.put(row, false);
                    this.amountMap.put(row, 0.0D);
                    this.loanAmountMap.put(row, 0.0D);
                    this.stockNameMap.put(row, reply.getColumn(2103)[row]);
                    this.stockCodeMap.put(row, reply.getColumn(2102)[row]);
                }
            }

            // Posted to the view's queue, so the refresh runs on the UI thread after this method
            // returns.
            this.post(new RefreshRunnable4(this));
        }
    }

    /**
     * Empty text counts as valid; otherwise anything Double.parseDouble accepts passes, such as
     * "1e3".
     */
    public boolean isInputOk(String input) {
        if ("".equals(input)) {
            return true;
        }

        try {
            Double.valueOf(Double.parseDouble(input));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void lock() {
    }

    @Override
    public void notifyDialogClick(boolean confirmed, int which) {
    }

    @Override
    public void notifySelectStock(int position) {
    }

    @Override
    public void onActivity() {
    }

    /**
     * Clears only the tick flags; totalLoan and amounts keep their values.
     */
    @Override
    public void onBackground() {
        this.resetSelectId();
    }

    /**
     * Submit: collects the ticked rows into selectedLoans, then checks the entered amount against
     * totalLoan and either opens the confirm dialog or shows an error.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.button) {
            this.checkedCount = 0;
            this.typeIndex = 0;
            this.periodIndex = 0;
            this.lastInput = "";
            if (this.feeRequest == null) {
                this.feeRequest = new FeeRequest(this);
            }

            this.selectedLoans = new ArrayList();

            // selectedLoans and checkedCount are rebuilt before the amount is checked, so they
            // reflect the current ticks even when validation fails.
            for (int i = 0; i < this.selectedMap.size(); ++i) {
                LoanRow loanRow = new LoanRow(this);
                if ((Boolean) this.selectedMap.get(i)) {
                    ++this.checkedCount;

                    // Rate handling: the last character of the rate string is dropped before
                    // parsing; e.g. amount 10000, rate 7.2, duration 30 gives 10000 + 10000 * 7.2
                    // * 30 / 36000 = 10060.00.
                    for (int column = 0; column < this.columnIndexes.length; ++column) {
                        if (column == 0) {
                            loanRow.setValue(this.columnIndexes[column], (String) this.stockNameMap.get(i));
                        } else if (column == 1) {
                            loanRow.setValue(this.columnIndexes[column], this.loanAmountMap.get(i) + "");
                        } else if (column == 2) {
                            // principal plus interest: rate is a percentage string, 36000 = 360 days * 100
                            loanRow.setValue(this.columnIndexes[column], BigDecimal.valueOf((Double) this.amountMap.get(i) +
                                    (Double) this.amountMap.get(i) * Double.parseDouble(this.rates[this.selectedIndex].substring(0,
                                            this.rates[this.selectedIndex].length() - 1)) *
                                            Integer.parseInt(this.durations[this.selectedIndex]) / 36000.0D).setScale(2, BigDecimal.ROUND_HALF_UP) + "");
                        } else if (column == 3) {
                            loanRow.setValue(this.columnIndexes[column], this.amountMap.get(i) + "");
                        }
                    }

                    this.selectedLoans.add(loanRow);
                }
            }

            // Messages: empty amount, amount over the limit, and bad amount format.
            String amountText = this.amountInput.getText().toString();
            if (amountText == null || "".equals(amountText)) {
                this.showRetMsgDialog("借款金额不能为空", null);
                return;
            }

            try {
                // The limit is strict: an amount equal to totalLoan is rejected as over the limit.
                if (Double.valueOf(this.amountInput.getText().toString()) < this.totalLoan) {
                    this.showDialog(this.getContext());
                } else {
                    this.showRetMsgDialog("借款金额超限", null);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                this.showRetMsgDialog("借款金额格式有误", null);
            }
        }

    }

    /**
     * Finds the views and wires listeners; all per-row maps and feeItems are created here, so
     * replies and selection callbacks need this to have run.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.checkedCount = -1;
        this.submitButton = (Button) this.findViewById(R.id.button);
        this.submitButton.setOnClickListener(this);
        this.periodView = (TextView) this.findViewById(R.id.repayment_period);
        this.totalView = (TextView) this.findViewById(R.id.repayment_amount);
        this.maxLoanText = (TextView) this.findViewById(R.id.max_borrowings);
        this.rateView = (TextView) this.findViewById(R.id.repayment_interate);
        this.feeView = (TextView) this.findViewById(R.id.repayment_fee_amount);
        this.amountInput = (EditText) this.findViewById(R.id.loan_amount);
        // The amount field starts unfocusable and empty.
        this.amountInput.setFocusable(false);
        this.amountInput.setText("");
        this.amountInput.addTextChangedListener(new AmountTextWatcher(this));
        this.typeSpinner = (Spinner) this.findViewById(R.id.repayment_spinner0);
        this.typeSpinner.setOnItemSelectedListener(new GroupSelectListener(this));
        this.listView = (ListView) this.findViewById(R.id.stocklist);
        // loanItems and listAdapter are created only if absent, while the maps below are always
        // replaced with new empty ones.
        if (this.loanItems == null) {
            this.loanItems = new ArrayList();
        }

        if (this.listAdapter == null) {
            this.listAdapter = new LoanListAdapter(this);
        }

        if (this.listView != null) {
            this.listView.setAdapter(this.listAdapter);
            this.listView.setOnItemClickListener(this);
        }

        this.selectedMap = new HashMap();
        this.amountMap = new HashMap();
        this.loanAmountMap = new HashMap();
        this.stockNameMap = new HashMap();
        this.multiplierMap = new HashMap();
        this.shareCountMap = new HashMap();
        this.rateMap = new HashMap();
        this.stockCodeMap = new HashMap();
        this.priceMap = new HashMap();
        this.feeItems = new ArrayList();
        this.loanRefresher = new LoanRefresher(this, null);
        this.groupSpinner = (Spinner) this.findViewById(R.id.repayment_spinner);
        // The group listener is set last, after the maps exist, because onItemSelected calls
        // resetPage, which reads them.
        this.groupSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }

    @Override
    public void onForeground() {
    }

    /**
     * Only the group spinner is handled: changing group clears all entered values and prices, then
     * shows that group's options in typeSpinner.
     */
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        if (parent == this.groupSpinner) {
            this.resetPage();
            // A group with no entry in optionsByGroup gives null, so typeSpinner keeps its old
            // items.
            this.populateSpinner((String[]) this.optionsByGroup.get(this.groupSpinner.getSelectedItem()), this.typeSpinner);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    @Override
    public void onPageFinishInflate() {
    }

    /**
     * Drops pending handler messages and nulls the handler and maps, so any later call that posts
     * to messageHandler or reads a map fails.
     */
    @Override
    public void onRemove() {
        if (this.messageHandler != null) {
            this.messageHandler.removeCallbacksAndMessages(null);
            this.messageHandler = null;
        }

        this.releaseMap();
        if (this.loanRefresher != null) {
            this.loanRefresher.release();
            this.loanRefresher = null;
        }

    }

    // groups the display items by their group key; consumed keys are blanked out on each pass
    public void parseData2Map() {
        if (this.displayItems != null && this.groupKeys != null) {
            this.optionsByGroup = new HashMap();
            this.indexMap = new HashMap();
            List groups = new ArrayList();

            List itemIndexes;
            boolean hasMore = true;
            // Trace for keys [A, B, A] and items [x, y, z]: pass 1 makes A -> [x, z] with indexes
            // [0, 2] and blanks both; pass 2 makes B -> [y] with [1]; pass 3 finds only blanks and
            // stops, leaving groupNames [A, B].
            while (hasMore) {
                itemIndexes = null;
                List groupItems = null;
                String groupKey = null;
                int i = 0;

                while (true) {
                    if (i < this.groupKeys.length) {
                        if (groupKey == null && groupItems == null) {
                            // Loop ends on a pass that reaches the last index without having
                            // started a group; a non-blank last key still forms its group on that
                            // pass.
                            if (i == this.groupKeys.length - 1) {
                                hasMore = false;
                            }

                            if ("".equals(this.groupKeys[i])) {
                                ++i;
                                continue;
                            }

                            groupKey = this.groupKeys[i];
                            groups.add(groupKey);
                            groupItems = new ArrayList();
                            itemIndexes = new ArrayList();
                        }

                        if (this.groupKeys[i].equals(groupKey)) {
                            groupItems.add(this.displayItems[i]);
                            // Blanking marks the entry as consumed so later passes skip it; this
                            // is why the pass loop terminates.
                            this.groupKeys[i] = "";
                            itemIndexes.add(i);
                        }

                        ++i;
                        continue;
                    }

                    if (groupKey != null && groupItems != null) {
                        this.optionsByGroup.put(groupKey, this.cast2String(groupItems.toArray()));
                        this.indexMap.put(groupKey, this.cast2Int(itemIndexes.toArray()));
                    }
                    break;
                }
            }

            // Groups keep the order of their first appearance in groupKeys.
            this.groupNames = this.cast2String(groups.toArray());
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    /**
     * Dispatches by reply type; table and text replies go to messageHandler, while a price reply
     * is handled on the calling thread.
     */
    @Override
    public void receive(Response response) {
        if (response instanceof TableResponse) {
            TableResponse tableResponse = (TableResponse) response;

            if (tableResponse.getColumn(3909) != null && tableResponse.getColumn(3909).length > 0) {
                this.names = tableResponse.getColumn(2321);
                this.rates = tableResponse.getColumn(3909);
                this.repayTypes = tableResponse.getColumn(2200);
                this.durations = tableResponse.getColumn(2724);
                this.groupKeys = tableResponse.getColumn(2594);
                // Each display item is the name, a tab, "利率" and the rate, at the same index as
                // the source row.
                this.displayItems = new String[this.names.length];

                for (int i = 0; i < this.names.length; ++i) {
                    this.displayItems[i] = this.names[i] + '\t' + "利率" + this.rates[i];
                }

                this.parseData2Map();
            }

            // Sent for every table reply, including stock rows, after any grouping above has
            // finished.
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = tableResponse;
            this.messageHandler.sendMessage(msg);
        } else if (response instanceof TextResponse) {
            TextResponse textResponse = (TextResponse) response;
            Message textMsg = Message.obtain();
            textMsg.what = 1;
            textMsg.obj = textResponse;
            this.messageHandler.sendMessage(textMsg);
            // With ticked rows from onClick, each text reply triggers a submit request for the
            // entry at checkedCount - 1, built from its stock code, the repay type at
            // selectedIndex, and slots 1 and 3.
            if (this.checkedCount > 0) {
                LoanRow loanRow = new LoanRow(this);
                loanRow = (LoanRow) this.selectedLoans.get(this.checkedCount - 1);
                StringBuilder builder = new StringBuilder();
                builder.append("ctrlcount=4\n");
                builder.append("ctrlid_0=36676\nctrlvalue_0=");
                builder.append(this.getcodeBystockName(loanRow.getValue(0)));
                builder.append("\n");
                builder.append("ctrlid_1=36748\nctrlvalue_1=");
                builder.append(this.repayTypes[this.selectedIndex]);
                builder.append("\n");
                builder.append("ctrlid_2=36719\nctrlvalue_2=");
                builder.append(loanRow.getValue(1));
                builder.append("\n");
                builder.append("ctrlid_3=36725\nctrlvalue_3=");
                builder.append(loanRow.getValue(3));
                // Fields are joined with LF only, unlike the CRLF templates at the top.
                RequestSender.send(3107, 21512, this.getSessionId(), builder.toString());
            }
        } else if (response instanceof QuoteMessage) {
            this.handleCtrlStruct((QuoteMessage) response);
        }

    }

    /**
     * Clears and nulls the nine per-row maps and feeItems; loanItems, optionsByGroup and indexMap
     * are left as they are.
     */
    public void releaseMap() {
        if (this.selectedMap != null) {
            this.selectedMap.clear();
            this.selectedMap = null;
        }

        if (this.amountMap != null) {
            this.amountMap.clear();
            this.amountMap = null;
        }

        if (this.loanAmountMap != null) {
            this.loanAmountMap.clear();
            this.loanAmountMap = null;
        }

        if (this.stockNameMap != null) {
            this.stockNameMap.clear();
            this.stockNameMap = null;
        }

        if (this.stockCodeMap != null) {
            this.stockCodeMap.clear();
            this.stockCodeMap = null;
        }

        if (this.multiplierMap != null) {
            this.multiplierMap.clear();
            this.multiplierMap = null;
        }

        if (this.shareCountMap != null) {
            this.shareCountMap.clear();
            this.shareCountMap = null;
        }

        if (this.rateMap != null) {
            this.rateMap.clear();
            this.rateMap = null;
        }

        if (this.priceMap != null) {
            this.priceMap.clear();
            this.priceMap = null;
        }

        if (this.feeItems != null) {
            this.feeItems.clear();
            this.feeItems = null;
        }

    }

    @Override
    public void request() {
        // First request of the page; its reply carries the options table.
        RequestSender.send(3105, 21510, this.getSessionId(), "");
    }

    @Override
    public void requestHelp(StuffBaseStruct response) {
    }

    /**
     * Does nothing if priceMap is already null; otherwise unticks every row, zeroes amounts, drops
     * all prices (multipliers are kept) and sends message 5.
     */
    public void resetPage() {
        if (this.priceMap != null) {
            if (this.selectedMap != null && this.loanAmountMap != null && this.amountMap != null) {
                for (int i = 0; i < this.selectedMap.size(); ++i) {
                    this.selectedMap.put(i, false);
                    this.loanAmountMap.put(i, 0.0D);
                    this.amountMap.put(i, 0.0D);
                }
            }

            this.priceMap.clear();
            this.totalLoan = 0.0D;
            this.messageHandler.sendEmptyMessage(5);
        }
    }

    /**
     * Unlike resetPage, keeps amounts, prices and totalLoan.
     */
    public void resetSelectId() {
        if (this.selectedMap != null) {
            for (int i = 0; i < this.selectedMap.size(); ++i) {
                this.selectedMap.put(i, false);
            }
        }

    }

    /**
     * Same rule as in handleCtrlStruct: amount 10000, price 10, multiplier 0.5 gives 10000 / 5 =
     * 2000; a missing or zero price or multiplier gives 0.
     */
    public void setLoanAmount(int position) {
        if (this.priceMap.get(position) != null && this.multiplierMap.get(position) != null &&
                (Double) this.priceMap.get(position) != 0.0D && (Double) this.multiplierMap.get(position) != 0.0D) {
            this.loanAmountMap.put(position, this.formatLoanAmount((Double) this.amountMap.get(position) /
                    ((Double) this.priceMap.get(position) * (Double) this.multiplierMap.get(position))));
        } else {
            this.loanAmountMap.put(position, 0.0D);
        }

    }

    /**
     * Sums FeeItem amount and fee over ticked rows with a non-zero amount and sends them as
     * Double[]{amount, fee} in message 4; feeItems must have an entry for every position in
     * selectedMap.
     */
    public void setMiddleView() {
        Double totalAmount = 0.0D;
        Double totalFee = 0.0D;

        for (int i = 0; i < this.selectedMap.size(); ++i) {
            if ((Boolean) this.selectedMap.get(i) && (Double) this.amountMap.get(i) != 0.0D) {
                totalAmount = totalAmount + ((FeeItem) this.feeItems.get(i)).getAmount();
                totalFee = totalFee + ((FeeItem) this.feeItems.get(i)).getFee();
            }
        }

        Double[] totals = new Double[]{totalAmount, totalFee};
        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = totals;
        this.messageHandler.sendMessage(msg);
    }

    /**
     * The context argument is not used; the dialog runnable is posted to the view's queue.
     */
    public void showDialog(Context context) {
        this.post(new DialogRunnable(this));
    }

    /**
     * A null listener leaves the OK button ("确定") to just dismiss the dialog.
     */
    public void showRetMsgDialog(String message, DialogInterface.OnClickListener listener) {
        (new AlertDialog.Builder(this.getContext())).setTitle(this.getResources().getString(R.string.warning)).
                setMessage(message).setPositiveButton("确定", listener).create().show();
    }

    /**
     * Converts a position inside the selected group's option list into the index in the full
     * column arrays, e.g. group A with indexes [0, 2] maps position 1 to 2; returns 0 before any
     * grouping exists.
     */
    public int transferIndex(int position) {
        if (this.indexMap == null) {
            return 0;
        } else {
            String selectedItem = (String) this.groupSpinner.getSelectedItem();
            return ((int[]) this.indexMap.get(selectedItem))[position];
        }
    }

    @Override
    public void unlock() {
    }
}
