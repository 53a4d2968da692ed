/*
 * Builds and drives a stock-to-bank transfer form inside a RelativeLayout. Views are looked up
 * once inflation finishes, and request() then asks the server for the page. receive() applies each
 * QuoteMessage: it hides flagged controls, fills the bank spinner from control 118 and shows the
 * bank balance from control 102. The transfer button checks the visible fields and sends a 6012
 * request with four control values. Text replies come back as a plain alert, or as a dialog whose
 * OK sends 6014 to the confirm page. The instance id is taken from InstanceRegistry on each
 * request and released in onRemove.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.BackEvent;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.QuoteMessage;

public class WeiTuoStockToBankLayout extends RelativeLayout
                                     implements View.OnClickListener, PageLifecycle, DataReceiver
{
    public static final int FRAME_ID = 2621;
    public static final int PAGE_ID  = 1828;
    /**
     * Control ids that receive reads from every QuoteMessage, in this order. Going by the switches
     * there, 118 is the bank spinner, 99 the bank password, 100 the fund password, 101 the amount
     * and 102 the bank balance text.
     */
    private static int[] ctrlIds = new int[]{118,99,100,101,102};
    
    private Spinner bankRow;
    private EditText bankPassword;
    private EditText moneyPassword;
    private EditText transferMoney;
    private TextView bankMoneyValue;
    private Button transferButton;
    
    /**
     * Holds the last bank-list string applied to the spinner. The spinner is refilled only when a
     * new non-null value differs from it, so an identical resend keeps the current adapter and
     * selection.
     */
    private String selectedBankRow;
    /**
     * Stays -1 until InstanceRegistry hands out an id, and is still -1 if the first
     * obtainInstanceId call throws.
     */
    private int instanceId = -1;
    
    public WeiTuoStockToBankLayout(Context context) {
        this(context, null);
    }

    public WeiTuoStockToBankLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeiTuoStockToBankLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Posts the change so that it runs on the thread handling this view's messages instead of on
     * the caller's thread; receive uses this for every hide.
     */
    private void postVisibility(final View view, final int visibility) {
        post(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(visibility);
            }
        });
    }
    
    /**
     * Only an StuffTextStruct is shown. Confirming sends reqctrl=6014 to the Q2B confirm frame and
     * page, and cancelling dispatches a back event.
     */
    private void showConfirmDialog(final StuffBaseStruct packet) {
        if (packet instanceof StuffTextStruct) {
            final AlertDialog dialog = new AlertDialog.Builder(getContext())
            .setTitle("证券转银证确认")
            .setMessage(((StuffTextStruct)packet).getContent())
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    RequestSender.sendRequest(WeiTuoTransferConfirm.Q2B_CONFIRM_FRAME_ID, 
                            WeiTuoTransferConfirm.Q2B_CONFIRM_PAGE_ID, 
                            getInstanceid(), 
                            "reqctrl=6014");
                }
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    RequestSender.dispatch(new BackEvent(1));
                }
            })
            .create();
            
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
                
            });
            dialog.show();
        }
    }

    private void showAlert(String title, String message) {
        // A null or empty message shows nothing at all. A null or empty title falls back to the
        // default prompt title.
        if (message == null || "".equals(message)) return;
        if (title == null || "".equals(title)) title = "提示：";
        AlertDialog dialog = new AlertDialog.Builder(getContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .create();
        
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
            
        });
        
        dialog.show();
    }
    
    private void showMessage(String message) {
        showAlert(null, message);
    }
    
    /**
     * Each call installs a fresh adapter over the given names. The selected item's index in this
     * array is what onClick later sends as ctrlvalue_0, so the order from the server must be kept.
     */
    private void fillBankRows(String[] bankNames) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), 
                android.R.layout.simple_spinner_item, bankNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankRow.setAdapter(adapter);
    }

    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    /**
     * Asks the registry on every call and caches the answer. If the registry throws, the stack
     * trace is printed and the previously cached id is returned, which is -1 if none was ever
     * obtained.
     */
    public int getInstanceid() {
        try {
            instanceId = InstanceRegistry.obtainInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void lock() {
        
    }

    @Override
    public void onActivity() {
        
    }

    @Override
    public void onBackground() {
        
    }

    @Override
    public void onClick(View view) {
        // Only the transfer button is handled, because it is the only view this layout registers
        // itself on.
        if (view.getId() == R.id.button_transfer) {
            String bankPw = bankPassword.getText().toString();
            // A field is required only while it is visible. Once receive has set a field to GONE
            // its check is skipped, and its text, possibly empty, is still sent. Each check
            // returns after showing one message, so only the first missing field is reported.
            if (bankPassword.getVisibility() == VISIBLE && (bankPw == null || "".equals(bankPw))) {
                showMessage(getResources().getString(R.string.wt_bank_password));
                return;
            }
            String zijinPw = moneyPassword.getText().toString();
            if (moneyPassword.getVisibility() == VISIBLE && (zijinPw == null || "".equals(zijinPw))) {
                showMessage(getResources().getString(R.string.wt_zijin_password));
                return;
            }
            String transfer = transferMoney.getText().toString();
            if (transferMoney.getVisibility() == VISIBLE && (transfer == null || "".equals(transfer))) {
                showMessage(getResources().getString(R.string.wt_transfer_money));
                return;
            }
            // The bank is sent as the spinner position, not its name, and control 102 is never
            // sent. Example: position 2, passwords "123" and "456", amount "1000" give
            // "ctrlcount=4\r\nctrlid_0=118\r\nctrlvalue_0=2\r\nctrlid_1=99\r\nctrlvalue_1=123\r\n…ctrlvalue_3=1000\r\nreqctrl=6012".
            StringBuffer sb = new StringBuffer();
            sb.append("ctrlcount=4\r\nctrlid_0=118\r\nctrlvalue_0=").append(bankRow.getSelectedItemPosition())
            .append("\r\nctrlid_1=99\r\nctrlvalue_1=").append(bankPw)
            .append("\r\nctrlid_2=100\r\nctrlvalue_2=").append(zijinPw)
            .append("\r\nctrlid_3=101\r\nctrlvalue_3=").append(transfer)
            .append("\r\nreqctrl=6012");
            RequestSender.sendRequest(FRAME_ID, PAGE_ID, getInstanceid(), sb.toString());
        } 
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These fields stay null until this runs, so onClick, fillBankRows and the posted
        // visibility changes rely on inflation having finished first.
        bankRow = (Spinner)findViewById(R.id.bank_row);
        bankPassword = (EditText)findViewById(R.id.bank_password);
        moneyPassword = (EditText)findViewById(R.id.money_password);
        transferMoney = (EditText)findViewById(R.id.transfer_money);
        bankMoneyValue = (TextView)findViewById(R.id.bank_money_value);
        transferButton = (Button)findViewById(R.id.button_transfer);
        transferButton.setOnClickListener(this);
    }



    @Override
    public void onForeground() {
        
    }

    @Override
    public void onPageFinishInflate() {

    }



    @Override
    public void onRemove() {
        // Releases the registry entry for this view; a later getInstanceid call would obtain a new
        // id.
        InstanceRegistry.removeInstance(this);
    }



    /**
     * Shows the title and text of an StuffTextStruct passed in as a page parameter. A null param or
     * any other value type is ignored.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        Object errorInfo = null;
        if (arg0 != null) {
            errorInfo = arg0.getValue();
        }
        if (errorInfo instanceof StuffTextStruct) {
            StuffTextStruct errorResponse = (StuffTextStruct) errorInfo;
            showAlert(errorResponse.getCaption(), errorResponse.getContent());
        }
    }

    @Override
    public void receive(StuffBaseStruct data) {
        if (data != null && data instanceof QuoteMessage) {
            QuoteMessage message = (QuoteMessage) data;
            int len = ctrlIds.length;
            for (int i = 0; i < len; i++) {
                // bit 27 of the control flags marks a hidden control
                boolean hidden = ((message.getCtrlFlags(ctrlIds[i]) & (1<<27)) == 1<<27);
                if (hidden) {
                    // Visibility is only ever set to GONE here; nothing in this class makes a
                    // control visible again when its flag clears.
                    switch (ctrlIds[i]) {
                        case 99:
                            postVisibility(bankPassword, GONE);
                            break;
                        case 100:
                            postVisibility(moneyPassword, GONE);
                            break;
                        case 101:
                            postVisibility(transferMoney, GONE);
                            break;
                        case 102:
                            postVisibility(bankMoneyValue, GONE);
                            break;
                        case 118:
                            postVisibility(bankRow, GONE);
                            break;

                        default:
                            break;
                    }
                } else {
                    // Values are read only for controls that are not hidden. Controls 99, 100 and
                    // 101 fall through to default, so any values the server sends for them are
                    // ignored.
                    final String value = message.getCtrlValue(ctrlIds[i]);
                    switch (ctrlIds[i]) {
                        case 118:
                            // Refills the spinner when there is no list yet or the list text has
                            // changed, and a null value leaves it as it is. One bank name is taken
                            // per line, so "BankA\nBankB" gives positions 0 and 1.
                            if ((selectedBankRow != null && !selectedBankRow.equals(value)) || (selectedBankRow == null)) {
                                if (value != null) {
                                    selectedBankRow = value;
                                    post(new Runnable() {
                                       @Override
                                        public void run() {
                                           fillBankRows(value.split("\n"));
                                           
                                       } 
                                    });
                                }
                            }
                            break;

                        case 102:
                            if (value != null && !"".equals(value)) {
                                try {
                                    // Shows the text between the first and second newline. For
                                    // "x\n12345.00\ny", expect is 1 and expect2 is 10, so
                                    // substring(2, 10) yields "12345.00". With no second newline,
                                    // substring gets -1 and throws; the catch then leaves the old
                                    // text in place.
                                    int expect = value.indexOf('\n');
                                    int expect2 = value.indexOf('\n', expect + 1);
                                    String bankValue = value.substring(expect + 1, expect2);
                                    // The literal text "null" is skipped, so the label keeps its
                                    // previous value.
                                    if (bankValue != null && !"null".equals(bankValue)) {
                                        final String bank = bankValue;
                                        post(new Runnable() {
                                             @Override
                                             public void run() {
                                                 bankMoneyValue.setText(bank);
                                             } 
                                        });
                                    }
                                } catch (Exception e) {
                                    
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
            
        } else if (data instanceof StuffTextStruct) {
            final StuffTextStruct errorResponse = (StuffTextStruct)data;
            // The Q2B confirm text gets the confirm dialog. Every other StuffTextStruct is shown as
            // a plain alert. Both run on the UI thread.
            if (errorResponse.getId() == WeiTuoTransferConfirm.Q2B_CONFIRM_TEXT_ID) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        showConfirmDialog(errorResponse);
                    } 
               });
                
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        showAlert(errorResponse.getCaption(), errorResponse.getContent());
                    }
                });
            }
            
        }
    }


    @Override
    public void request() {
        // Sends an empty parameter string; the page data arrives later through receive.
        RequestSender.requestPage(FRAME_ID, PAGE_ID, getInstanceid(), "");
    }

    @Override
    public void unlock() {
    }
    
}
