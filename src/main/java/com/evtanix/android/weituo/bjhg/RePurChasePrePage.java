/*
 * Loads a paged table of early-repurchase rows from the middleware and, when a loaded row is
 * tapped, asks the user to confirm an early buy-back of that row. Rows that isSzRow accepts go
 * through an amount-entry dialog first; the typed amount is stored in the amount field and later
 * read by builderStringSZ and notifyDialogClickSZ. Confirming sends request 5113, either as a
 * hand-built string or through Reqctrl with extra fields. A text reply from the server is shown to
 * the user and then reloads the table.
 */
package com.evtanix.android.weituo.bjhg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.Reqctrl;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.InstanceRegistry;
import unnamed.MarketListState;
import unnamed.StuffBaseStruct;

public class RePurChasePrePage extends WeiTuoQueryComponentBase implements RePurchaseList.StockSelectListener, View.OnKeyListener {
     /**
      * Takes two %s values: the start row first, then the row count. Both getRequestText and
      * request fill it.
      */
     public static  String REQUEST_STRING = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";

    /**
     * Created in initSoftKeyBoard for the amount field, released when the amount dialog closes,
     * and released and cleared in onRemove.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    public RePurChasePrePage(Context context) {
        super(context);
    }

    public RePurChasePrePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public String tipContent;
    public static final String pretip = "您是否确定提前购回该产品?";
    public String content;
    public String buyBackMoney;
    /**
     * Used by isSzRow only when a row has neither id 2167 nor id 2108. It is true only when the
     * function value is exactly 10000, and the default of 0 makes it false.
     */
    public boolean isSz;
    /**
     * Holds the text typed in the amount dialog. It is set even when empty and is sent under
     * control id 3015.
     */
    public String amount;
    private void init() {
        DRWT_FRAME_ID = 2979;
        DRWT_PAGE_ID = 2004;

        isSz = MiddlewareProxy.getFunctionManager().getFunctionValue("weituo_bjhg_tqhg_sz", 0) == 10000;
        buyBackMoney = getResources().getString(R.string.repurchase_prepare_buy_back_money);
    }

    @Override
    public void onFinishInflate() {
        // init runs before super so that DRWT_FRAME_ID, DRWT_PAGE_ID and isSz are already set when
        // the base class finishes inflating.
        init();
        super.onFinishInflate();
    }

    @Override
    public String getRequestText() {
        // Requests a window around the visible rows: 14 rows before the first and 14 after the
        // last. For example, first=30 and last=40 give startRow=16 and count=max(39,20)=39, which
        // covers rows 16 to 54. With no model, or with zero rows, it asks for rows 0 to 19.
        int startRow = 0;
        int requestRowCount = 20;
        if (model != null) {
            if (model.rows > 0) {
                int first = listview.getFirstVisiblePosition();
                int last = listview.getLastVisiblePosition();

                startRow = Math.max(first - 14, 0);
                requestRowCount = Math.max(last - first + 29, 20);
            }
        }
        HexinApplication hexinApplication = (HexinApplication) getContext().getApplicationContext();
        MarketListState marketListState = hexinApplication.getMarketListState();
        // A stored start row other than -1 replaces the computed start, while the computed count
        // is kept.
        if (marketListState != null && marketListState.startRow != -1) {
            startRow = marketListState.startRow;
        }
        return String.format(REQUEST_STRING, startRow, requestRowCount);
    }

    @Override
    public void handlerTextData(StuffTextStruct textData) {
        // content is overwritten with the server text, and the table is then reloaded from row 0
        // by request().
        content = textData.getContent();
        DialogHelper.showMessage(getContext(), content);
        // 提交后刷新表格数据
        request();
    }
    @Override
    public void requestHelp(StuffBaseStruct stuffBaseStruct) {

    }

    @Override
    public void notifySelectStock(int rowId) {
    }

    @Override
    public void notifyDialogClick(boolean isOk, int position) {
        // Does nothing when isOk is false. It reads row values 2102, 2141, 2130 and 2139 and sends
        // them under control ids 2102, 36672, 36673 and 2139 as \r\n-separated lines.
        if (isOk) {
            MiddlewareProxy.request(DRWT_FRAME_ID, DRWT_PAGE_ID, getInstanceId(), "\r\n"
                    + "reqctrl=5113\r\n" + "ctrlcount=4\r\n" + "ctrlid_0=2102\r\n" + "ctrlvalue_0="
                    + model.getValueById(position, 2102) + "\r\n" + "ctrlid_1=36672\r\n" + "ctrlvalue_1="
                    + model.getValueById(position, 2141) + "\r\n" + "ctrlid_2=36673\r\n" + "ctrlvalue_2="
                    + model.getValueById(position, 2130) + "\r\n" + "ctrlid_3=2139\r\n"
                    + "ctrlvalue_3=" + model.getValueById(position, 2139));
        }
    }

    public void notifyDialogClickSZ(boolean isOk, int position) {
        // Sends the same four fields as notifyDialogClick, plus row values 2167 and 2106 and the
        // typed amount under 3015. Reqctrl.parseString produces the request text.
        if (isOk) {
            Reqctrl reqctrl = new Reqctrl("5113");
            reqctrl.put(2102, model.getValueById(position, 2102));
            reqctrl.put(36672, model.getValueById(position, 2141));
            reqctrl.put(36673, model.getValueById(position, 2130));
            reqctrl.put(2139, model.getValueById(position, 2139));
            reqctrl.put(2167, model.getValueById(position, 2167));

            reqctrl.put(2106, model.getValueById(position, 2106));
            reqctrl.put(3015, amount);
            MiddlewareProxy.request(DRWT_FRAME_ID, DRWT_PAGE_ID, getInstanceId(), reqctrl.parseString());
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        if (mSoftKeyboard != null) {
            mSoftKeyboard.release();
            // The field is cleared after release so onBackground and initSoftKeyBoard skip the
            // released keyboard.
            mSoftKeyboard = null;
        }
    }

    @Override
    public void onBackground() {
        // Only hides the keyboard; the instance is kept so the amount dialog can keep using it.
        if (mSoftKeyboard != null) {
            mSoftKeyboard.dismissKeyboard();
        }
    }

    @Override
    public void refreshTableItems() {
        if (model == null)
            return;

        int first = listview.getFirstVisiblePosition();
        int last = listview.getLastVisiblePosition();

        // 可见区域仍在已加载数据范围内时无需重新请求
        if (first >= model.scrollPos && (last < model.scrollPos + model.rows || model.rows <= 0)) {
            return;
        }
        MiddlewareProxy.request(DRWT_FRAME_ID, DRWT_PAGE_ID, getInstanceId(), getRequestText());
    }

    @Override
    public void request() {
        // Unlike getRequestText, this always starts at row 0 with 20 rows and ignores scroll
        // position and MarketListState. When the user is not logged in, it goes to the login flow
        // instead of requesting.
        if (AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            int startRowId = 0;
            int requestRowCount = 20;
            MiddlewareProxy.request(DRWT_FRAME_ID, DRWT_PAGE_ID, getInstanceId(),
                    String.format(REQUEST_STRING, startRowId, requestRowCount));
        } else {
            gotoWeituoLoginFirst();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // content is built before the bounds check and may be null if a lookup throws.
        content = builderString(position);
        // Only rows inside the loaded window [scrollPos, scrollPos+rows) open a dialog, so taps on
        // rows not yet loaded are ignored.
        if (model != null && position >= model.scrollPos && position < model.scrollPos + model.rows) {
            tipContent =pretip;
            if (isSzRow(position)) {
                showDialogInputMoney(getResources().getString(R.string.repurchase_prepare_buy_back_tip),
                        content, getContext(), tipContent, position);
            } else {
                showDialog("提前购回确认", content, getContext(), tipContent, position);
            }
        }

    }

    /**
     * The ids and row values must have the same length to be scanned. A 2167 value of "1" gives
     * true. If 2167 is present with any other value, such as "0", the result is false even when
     * the name contains "深". If 2167 is absent, the 2108 name is checked for "深", and failing both
     * the result falls back to isSz. A repeated id keeps its last value.
     */
    private boolean isSzRow(int position) {
        int[] ids = model != null ? model.getIds() : null;
        String value[] = model != null ? model.getValueByPosition(position) : null;
        String marketvalue = null;
        String productName = null;
        if (ids != null && value != null && ids.length == value.length) {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == 2167) {
                    marketvalue = value[i];
                }
                if (ids[i] == 2108) {
                    productName = value[i];
                }
            }
        }
        return marketvalue != null ? "1".equals(marketvalue) : productName != null ? productName
                .contains("深") : isSz;
    }

    /**
     * buyBackMoney is placed directly after item 3's value and before value 2634, and no newline
     * is added here. Any exception during the lookups makes the method return null.
     */
    private String builderString(final int position) {
        try {
            if (model != null) {
                return "1.产品代码:  " + model.getValueById(position, 2102) + "\n2.产品名称:  "
                        + model.getValueById(position, 2103) + "\n3.预约日期:  " + model.getValueById(position, 2141)
                        + buyBackMoney + model.getValueById(position, 2634) + "\n5.到期年收益:  "
                        + model.getValueById(position, 2276) + "\n6.提前终止年收益率:  "
                        + model.getValueById(position, 2277);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
    /**
     * Uses the same layout as builderString, but the typed amount replaces row value 2634.
     */
    private String builderStringSZ(final int position) {
        try {
            if (model != null) {
                return "1.产品代码:  " + model.getValueById(position, 2102) + "\n2.产品名称:  "
                        + model.getValueById(position, 2103) + "\n3.预约日期:  " + model.getValueById(position, 2141)
                        + buyBackMoney + amount + "\n5.到期年收益:  " + model.getValueById(position, 2276)
                        + "\n6.提前终止年收益率:  " + model.getValueById(position, 2277);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public void showDialog(final String title, final String content, final Context context, final String tip,
            final int position) {

        // post queues the dialog creation on this view's UI thread. The ok listener re-checks
        // isSzRow when clicked, so the request format matches the row.
        post(new Runnable() {
            public void run() {
                String ok = getResources().getString(R.string.button_ok);
                String cancel = getResources().getString(R.string.button_cancel);
                final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) content,
                        cancel, ok);
                Button okbtn = (Button) dialog.findViewById(R.id.ok_btn);
                okbtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The submit format follows the same per-row check as onItemClick.
                        if (isSzRow(position)) {
                            notifyDialogClickSZ(true, position);
                        } else {
                        notifyDialogClick(true, position);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                Button cancelbtn = (Button) dialog.findViewById(R.id.cancel_btn);
                cancelbtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // isOk is false here, so cancelling sends nothing.
                        notifyDialogClick(false, position);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    public void showDialogInputMoney(String type, String text, Context context, String newtip,
            final int position) {
        final Dialog dialog = new Dialog(getContext(), R.style.ServerConfirmDialog);
        dialog.setContentView(R.layout.component_repurchase_price_confirm);
        TextView typeView = (TextView) dialog.findViewById(R.id.weituo_confirm_type);
        typeView.setText(type);
        final EditText etContent = ((EditText) dialog.findViewById(R.id.weituo_confirm_text1));
        // The hint appends the row's 2634 value to the resource text, which is why model must be
        // non-null before this dialog opens.
        etContent.setHint(getResources().getString(R.string.repurchase_prepare_buy_back_hint)+model.getValueById(position,2634));
        initSoftKeyBoard(etContent);
        Button cancleButton = (Button) dialog.findViewById(R.id.dialog_button_cancle);
        cancleButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button okButton = (Button) dialog.findViewById(R.id.dialog_button_ok);
        okButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // amount is saved before the empty check, so an empty entry still replaces the
                // earlier value.
                amount = etContent.getText().toString();
                if(etContent.getText().length()==0){
                    DialogHelper.showMessage(getContext(), getResources().getString(R.string.repurchase_prepare_buy_back_tip));
                }else{
                    // Opens the shared confirm dialog with builderStringSZ, so the typed amount
                    // appears in the summary and is later submitted by notifyDialogClickSZ.
                    showDialog("提前购回确认", builderStringSZ(position), getContext(), tipContent, position);
                }
                // The input dialog closes in both branches, and its dismiss listener releases the
                // keyboard.
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // mSoftKeyboard is released here but not set to null; initSoftKeyBoard replaces it
                // on the next open.
                if (mSoftKeyboard != null) {
                    mSoftKeyboard.release();
                }
            }
        });
        dialog.show();
    }
    /**
     * Any earlier keyboard is hidden and then replaced by a new one bound to editText.
     */
    private void initSoftKeyBoard(EditText editText) {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(editText, 2);
        mSoftKeyboard.registerEditState(editState);
    }
}
