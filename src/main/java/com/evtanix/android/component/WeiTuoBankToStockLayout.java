/*
 * Implements a bank-to-securities transfer form as an inflated LinearLayout that both sends
 * requests and shows server replies. onFinishInflate binds the account spinner, the password,
 * amount and balance views, and routes both buttons to onClick. onClick checks visible fields for
 * input and sends a key/value request through RequestSender, tagged with FRAME_ID, PAGE_ID and the
 * registry instance id. Replies come in through receive: a QuoteMessage decides, field by field
 * from controlIds, which widgets to hide and fills the spinner and balance text, while a
 * StuffTextStruct becomes a dialog. Every UI change made from receive is posted so it runs on the
 * UI thread, and getInstanceid registers the view in InstanceRegistry while onRemove unregisters
 * it.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.QuoteMessage;

public class WeiTuoBankToStockLayout extends LinearLayout implements View.OnClickListener
        ,PageLifecycle, DataReceiver {
    /**
     * Frame and page ids sent with every request this layout makes, both from onClick and from
     * request().
     */
    public static final int FRAME_ID = 2621;
    public static final int PAGE_ID = 1826;
    /**
     * Id handed out by InstanceRegistry; -1 until the first successful registration in
     * getInstanceid, and kept at its last value if a later registration throws.
     */
    private int instanceId = -1;
    private Spinner bankRowSpinner;
    private Button transferButton,queryButton;
    private EditText bankPasswordEdit,dealPasswordEdit,transferMoneyEdit,bankPassword1Edit
            ,moneyPasswordEdit;
    private TextView bankMoneyValue;
    /**
     * Last account-list string applied to the spinner, so an identical list in a later reply does
     * not rebuild the adapter or reset the selection.
     */
    private String lastRowValue;
    private int lastPosition = 0;
    /**
     * Index selected after the spinner is filled from a list of two or more entries; a
     * single-entry list sets it to 0, and it then stays 0 for later lists.
     */
    private int defaultPosition = 1;
    /**
     * Field ids looked up in each QuoteMessage, in this order; receive maps 116 to the spinner, 96
     * and 97 to the transfer passwords, 103 and 120 to the query passwords and 104 to the balance
     * text.
     */
    private static final int[] controlIds = {116, 96, 97, 103, 120, 104};
    
    public WeiTuoBankToStockLayout(Context context) {
        this(context, null);
    }

    public WeiTuoBankToStockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The spinner index, not its text, is sent as the value of control 116 by both buttons.
        int position = bankRowSpinner.getSelectedItemPosition();
        if (id == R.id.button_transfer) {
            String mBankPassword = bankPasswordEdit.getText().toString();
            // Empty input is rejected only for visible fields; a field hidden by receive passes
            // this check and its empty text is still placed in the request.
            if ((bankPasswordEdit.getVisibility() == View.VISIBLE)
                    && (mBankPassword == null || "".equals(mBankPassword))) {
                showMessage(getResources().getString(R.string.wt_bank_password));
                return;
            }
            String mDealPassword = dealPasswordEdit.getText().toString();
            if ((dealPasswordEdit.getVisibility() == View.VISIBLE)
                    && (mDealPassword == null || "".equals(mDealPassword))) {
                showMessage(getResources().getString(R.string.wt_zijin_password));
                return;
            }
            String mTransferMoney = transferMoneyEdit.getText().toString();
            if ((transferMoneyEdit.getVisibility() == View.VISIBLE)
                    && (mTransferMoney == null || "".equals(mTransferMoney))) {
                showMessage(getResources().getString(R.string.wt_transfer_money));
                return;
            }
            
            // Builds CRLF-separated key=value lines: a count, then id/value pairs, then reqctrl.
            // With index 1 selected, the first pair reads ctrlid_0=116 and ctrlvalue_0=1; the
            // transfer sends four pairs, the amount going under id 98.
            String req = "ctrlcount=4\r\nctrlid_0=116\r\nctrlvalue_0=" + position + "\r\nctrlid_1=96"
                    + "\r\nctrlvalue_1=" + mBankPassword + "\r\nctrlid_2=97\r\nctrlvalue_2="
                    + mDealPassword + "\r\nctrlid_3=98\r\nctrlvalue_3=" + mTransferMoney + "\r\nreqctrl=6011";
            // getInstanceid registers this view in InstanceRegistry on each call and returns the
            // id that is sent with the request.
            RequestSender.sendRequest(FRAME_ID, PAGE_ID, getInstanceid(), req);
        } else if (id == R.id.button_query) {
            String mQueryBankPassword = bankPassword1Edit.getText().toString();
            if ((bankPassword1Edit.getVisibility() == View.VISIBLE)
                    && (mQueryBankPassword == null || "".equals(mQueryBankPassword))) {
                showMessage(getResources().getString(R.string.wt_bank_password));
                return;
            }
            String mQueryMoneyPassword = moneyPasswordEdit.getText().toString();
            if ((moneyPasswordEdit.getVisibility() == View.VISIBLE)
                    && (mQueryMoneyPassword == null || "".equals(mQueryMoneyPassword))) {
                showMessage(getResources().getString(R.string.wt_zijin_password));
                return;
            }
            
            // The query sends three pairs, the spinner index plus the two query passwords under
            // ids 103 and 120, with reqctrl 6015 instead of the transfer's 6011.
            String req = "ctrlcount=3\r\nctrlid_0=116\r\nctrlvalue_0=" + position + "\r\nctrlid_1=103"
                    + "\r\nctrlvalue_1=" + mQueryBankPassword + "\r\nctrlid_2=120\r\nctrlvalue_2="
                    + mQueryMoneyPassword + "\r\nreqctrl=6015";
            RequestSender.sendRequest(FRAME_ID, PAGE_ID, getInstanceid(), req);
        }
    }

    /**
     * 页面布局加载完成
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation has finished, so views are looked up here; onClick
        // and receive rely on these fields being set.
        bankRowSpinner = (Spinner) findViewById(R.id.bank_row);
        bankPasswordEdit = (EditText) findViewById(R.id.bank_password);
        dealPasswordEdit = (EditText) findViewById(R.id.deal_password);
        transferMoneyEdit = (EditText) findViewById(R.id.transfer_money);
        
        bankPassword1Edit = (EditText) findViewById(R.id.bank_password1);
        moneyPasswordEdit = (EditText) findViewById(R.id.money_password);
        bankMoneyValue = (TextView) findViewById(R.id.bank_money_value);
        
        transferButton = (Button) findViewById(R.id.button_transfer);
        transferButton.setOnClickListener(this);
        queryButton = (Button) findViewById(R.id.button_query);
        queryButton.setOnClickListener(this);
    }
    
    @Override
    public void receive(StuffBaseStruct netPacket) {
        if (netPacket instanceof QuoteMessage) {
            QuoteMessage quoteMessage = (QuoteMessage) netPacket;
            // 检查收到的数据包是否包括所需要展示的字段
            int expectLen = controlIds.length;
            for (int i = 0; i < expectLen; i++) {
                // A field counts as absent when bit 0x8000000 (134217728) of its flags is set; the
                // mask and compare test only that single bit.
                boolean invalid = (quoteMessage.getFieldFlags(controlIds[i]) & 0x8000000) == 134217728;
                // Absent fields hide their widget with GONE so it takes no layout space, and
                // onClick then skips validating it.
                if (invalid) {
                    // 数据包中不存在该字段，则隐藏对应的控件
                    switch (controlIds[i]) {
                        case 96:
                            setViewVisibilityLater(bankPasswordEdit, View.GONE);
                            break;
                        case 97:
                            setViewVisibilityLater(dealPasswordEdit, View.GONE);
                            break;
                        case 103:
                            setViewVisibilityLater(bankPassword1Edit, View.GONE);
                            break;
                        case 120:
                            setViewVisibilityLater(moneyPasswordEdit, View.GONE);
                            break;
                        case 104:
                            setViewVisibilityLater(bankMoneyValue, View.GONE);
                            break;
                        case 116:
                            setViewVisibilityLater(bankRowSpinner, View.GONE);
                            break;
                    }
                } else {
                    // 数据包中存在该字段，则为对应的控件设置相应的字段值
                    String value = quoteMessage.getFieldValue(controlIds[i]);
                    // Only the balance (104) and account list (116) take values; present password
                    // fields 96, 97, 103 and 120 are left as they are.
                    switch (controlIds[i]) {
                        case 104:
                            // A null or empty balance leaves the current text unchanged.
                            if (value == null || "".equals(value)){
                                break;
                            }
                            try {
                                // The balance is read between the first and second newline (char
                                // 10): for "a\nb\nc" offset is 1 and offsetY is 3, giving "b".
                                // With fewer than two newlines an index is -1, substring throws,
                                // and the catch leaves the text unchanged.
                                int offset = value.indexOf(10);
                                int offsetY = value.indexOf(10, offset + 1);
                                final String valueY = value.substring(offset + 1, offsetY);
                                // A line reading "null" is treated as no balance.
                                if (valueY == null || "null".equals(valueY)) {
                                    break;
                                }
                                post(new Runnable() {
                                    public void run() {
                                        bankMoneyValue.setText(valueY);
                                    }
                                });
                            } catch (Exception e) {
                                break;
                            }
                            break;
                        case 116:
                            // Only a first or changed list is processed; lastRowValue is stored
                            // before the posted work runs, so a repeat arriving in between is
                            // skipped.
                            if ((lastRowValue != null && !lastRowValue.equals(value))
                                    || lastRowValue == null) {
                                if (value == null) {
                                    break;
                                }
                                lastRowValue = value;
                                post(new Runnable() {
                                    public void run() {
                                        // Only comma-separated values fill the spinner: "A,B,C"
                                        // gives three items with index defaultPosition (1 the
                                        // first time) selected; "A," gives one item with index 0;
                                        // a lone "," splits to an empty array and is ignored; a
                                        // value with no comma leaves the spinner untouched.
                                        int i = 0;
                                        int index = value.indexOf(",");
                                        if (index != -1) {
                                            String array[] = value.split(",");
                                            int len = array.length;
                                            if (len > 0) {
                                                setSpinnerItems(array);
                                                if (len != 1) {
                                                    i = defaultPosition;
                                                }
                                                defaultPosition = i;
                                                bankRowSpinner.setSelection(defaultPosition, true);
                                            }
                                        }
                                    }
                                });
                            }
                            break;
                    }
                }
            }
        } else if (netPacket instanceof StuffTextStruct) {
            int errorCode = ((StuffTextStruct) netPacket).getId();
            // Code 3014 gets the two-button confirmation dialog; every other text reply is shown
            // as a plain message with its caption and content.
            if (errorCode == 3014) {
                post(new Runnable() {
                    public void run() {
                        showConfirmDialog(netPacket);
                    }
                });
            } else {
                final StuffTextStruct errorResponse = (StuffTextStruct) netPacket;
                post(new Runnable() {
                    public void run() {
                        showMessageDialog(errorResponse.getCaption(), errorResponse.getContent());
                    }
                });
            }
            
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // A null param or a non-StuffTextStruct value is ignored.
        Object obj = null;
        if (param != null) {
            obj = param.getValue();
        }
        if (obj instanceof StuffTextStruct) {
            StuffTextStruct response = (StuffTextStruct) obj;
            // Unlike receive, this shows the dialog directly instead of posting it.
            showMessageDialog(response.getCaption(), response.getContent());
        }
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }
    
    @Override
    public void request() {
        // Asks for the page's initial data with an empty request body.
        RequestSender.requestPageData(FRAME_ID, PAGE_ID, getInstanceid(), "");
    }

    @Override
    public void onRemove() {
        // Releases the registration that getInstanceid makes.
        InstanceRegistry.unregister(this);
    }

    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    /**
     * Registers this view on every call and returns the resulting id; on RequestException the
     * stack trace is printed and the previous id, -1 if none, is returned.
     */
    public int getInstanceid() {
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }
    
    /**
     * 设置个别控件展示或者隐藏
     */
    private void setViewVisibilityLater(View v, final int action) {
        final View view = v;
        // Posting runs the change on the UI thread, after any work already queued on this view.
        post(new Runnable() {
            public void run() {
                view.setVisibility(action);
            }
        });
    }
    
    private void showConfirmDialog(StuffBaseStruct packet) {
        // Only a StuffTextStruct is shown, its content as the message; both buttons just dismiss,
        // so neither sends a further request.
        if (packet instanceof StuffTextStruct) {
            StuffTextStruct response = (StuffTextStruct) packet;
            Dialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle("银证转证券确认")
                    .setMessage(response.getContent())
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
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
    
    private void showMessage(String msg) {
        showMessageDialog(null, msg);
    }
    private void showMessageDialog(String title, String msg) {
        // Null or empty messages show nothing, and a missing title falls back to a default prompt
        // title.
        if( msg == null || "".equals(msg)) {
            return;
        }
        if( title == null || "".equals(title)) {
            title = "提示：";
        }
        
        Dialog dialog = new AlertDialog.Builder(getContext())
        .setTitle(title)
        .setMessage(msg)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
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
    
    private void setSpinnerItems(String[] items){
        // Replaces the spinner's adapter with a new ArrayAdapter over the given strings, using the
        // platform's standard item and drop-down layouts.
        ArrayAdapter adapter = new ArrayAdapter(getContext(),
                android.R.layout.simple_spinner_item,items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankRowSpinner.setAdapter(adapter);
    }

}
