/*
 * Shows a holdings page with a personal-capital panel, a stock list, a refresh button and a
 * transfer button. After inflation it finds these views, hides the transfer button when
 * weituo_pu_yzzz is 0, and, when lxs_function is 0, sends a capital request followed by a position
 * request. Their replies reach receiveData: text replies open a safety-message dialog unless the
 * user opted out, and QuoteMessage replies write the available funds and market value into the
 * current user's AccountInfo. The opt-out is kept in the hideSafetyMsg field and in a preference
 * toggled by the dialog's check box.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.RequestPacket;
import unnamed.PageStateSaver;
import unnamed.NetworkClientTask;
import unnamed.PrefUtil;
import unnamed.RequestSender;
import unnamed.StuffBaseStruct;
import unnamed.QuoteMessage;
import unnamed.AccountInfo;

/**
 * 持仓页
 */
public class WeiTuoChicangPageCommon extends LinearLayout implements View.OnClickListener, 
            CompoundButton.OnCheckedChangeListener, PageStateSaver {
    
    public static final int FRAME_ID = 2605;
    public static final int DYNSID_TOKEN_PAGE_ID = 1836;
    
    public static final int SAFE_MSG_PAGE_ID = 20305;
    
    private Button transferButton;
    private Button refreshButton;


    /**
     * These are created only when lxs_function is 0; otherwise they remain null.
     */
    private ChicangCommonPositionRequest positionRequest;
    private ChicangCommonCapitalRequest capitalRequest;
    private WeiTuoChichangPersonalCapitalCommon personalCapital;
    private WeiTuoChicangStockListCommon stockList;
    /**
     * Static, so it holds the application Context of the most recently inflated page.
     */
    private static Context appContext;
    
    /**
     * These are set to true only in receiveData, after a text reply or a QuoteMessage, and this
     * class never sets them back to false.
     */
    public boolean receivedResult = false;
    public boolean receivedData = false;

    private View dialogView;
    private CheckBox hideMsgCheckBox;
    private TextView msgContentView;
    
    /**
     * This is reset to false for each new page, so the stored preference is what carries the
     * opt-out across pages.
     */
    private boolean hideSafetyMsg = false;
    
    public WeiTuoChicangPageCommon(Context context) {
        super(context);
        
    }

    public WeiTuoChicangPageCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        appContext = getContext().getApplicationContext();
        transferButton = (Button) findViewById(R.id.transfer);
        refreshButton = (Button) findViewById(R.id.refresh);
        refreshButton.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        personalCapital = (WeiTuoChichangPersonalCapitalCommon) findViewById(R.id.chicang_personal_capital);
        stockList = (WeiTuoChicangStockListCommon) findViewById(R.id.chicang_stock_list);
        if( RequestSender.getConfigManager().getInt("weituo_pu_yzzz", 0) == 0) {
            // INVISIBLE still reserves the button's space in the layout, so the other views do not
            // shift; the button keeps its click listener.
            transferButton.setVisibility(View.INVISIBLE);
        }

        // With lxs_function at 0, which is also the default when it is unset, the capital request
        // is sent before the position request.
        if( RequestSender.getConfigManager().getInt("lxs_function", 0) == 0) {
            capitalRequest = new ChicangCommonCapitalRequest(this);
            capitalRequest.setReceiver(this);
            capitalRequest.request();
            positionRequest = new ChicangCommonPositionRequest(this);
            positionRequest.setReceiver(this);
            positionRequest.request();
        }
    }

    /**
     * 刷新账户信息
     * @param quoteMessage
     */
    private void updateAccountInfo(QuoteMessage quoteMessage) {
        if (quoteMessage != null) {
            // The account is chosen by the user id current when the reply arrives.
            AccountInfo info = AccountInfo.getInstance(RequestSender.getUserManager().getUserId());
            // 可用金额
            String value = quoteMessage.getFieldValue(36643);
            if (value != null) {
                // For "5000.00\n0.00" only "5000.00" is stored. A value of newlines alone yields
                // an empty array, which the length check skips, so nothing is written.
                String splitStr[] = value.split("\n"); // 取第一行数据
                if (splitStr != null && splitStr.length > 0) {
                    info.setAvailableFunds(splitStr[0]);
                }
            }
            // 市值
            value = quoteMessage.getFieldValue(36644);
            if (value != null) {
                String splitStr[] = value.split("\n"); // 取第一行数据
                if (splitStr != null && splitStr.length > 0) {
                    info.setMarketValue(splitStr[0]);
                }
            }
        }
    }
    
    /**
     * 显示提示信息框
     * @param errorResponse 提示信息数据包
     */
    private void showResultMessage(StuffTextStruct errorResponse) {
        // The field stops further dialogs on this page after a tick, and the "hide" preference
        // stops them on pages created later.
        if (hideSafetyMsg || "hide".equals(PrefUtil.getString(getContext(), "_sp_is_show_safty_msg",
                "is_show_safty_msg"))) {
            return;
        }
        final String  title = errorResponse.getCaption();
        final String msg =  errorResponse.getContent();
        
        // post defers the dialog to the UI thread through the view's message queue, so the reply's
        // delivering thread does not build the dialog.
        post(new Runnable() {
            public void run() {
                showDialog(title, msg);
            }
        });
    }
    
    public void addNetWorkClientTask(NetworkClientTask task) {
        // The task's replies are then delivered to receiveData on this page.
        task.setReceiver(this);
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            hideSafetyMsg = true;
            // A checked box stores "hide" under this key and an unchecked box removes it.
            // Both are read before a result message is shown.
            PrefUtil.saveString(getContext(), "_sp_is_show_safty_msg", "is_show_safty_msg", "hide");
        } else {
            hideSafetyMsg = false;
            PrefUtil.remove(getContext(), "_sp_is_show_safty_msg", "is_show_safty_msg");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refresh:
                // Both the capital panel and the stock list reload themselves; the page's own
                // initial requests are not repeated.
                personalCapital.requestByRefresh();
                stockList.requestByRefresh();
                break;
                
            case R.id.transfer:
                // The transfer button hands a packet aimed at the WeiTuoBankToStockLayout frame to
                // RequestSender.executeAction.
                RequestSender.executeAction(new RequestPacket(1, WeiTuoBankToStockLayout.FRAME_ID));
                break;
            
            default:
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        // initViews runs before super.onFinishInflate, when the child views already exist, so
        // lookups by id succeed and each inflation sends the requests once.
        initViews();
        super.onFinishInflate();
    }
    
    @Override
    public void receiveData(StuffBaseStruct data, NetworkClientTask task) {
        // Reply types other than these two are ignored and leave both flags as they were.
        if (data instanceof StuffTextStruct) {
            showResultMessage((StuffTextStruct) data);
            receivedResult = true;
        } else if (data instanceof QuoteMessage) {
            updateAccountInfo((QuoteMessage) data);
            receivedData = true;
        }
    }
    
    public void showDialog(CharSequence title, CharSequence content) {
        // Each call inflates a new view and binds its check box to this page, so a tick in any
        // dialog reaches onCheckedChanged and updates both the field and the preference.
        dialogView = LayoutInflater.from(getContext()).inflate(
                R.layout.component_weituo_safty_msg_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("安全信息");
        builder.setView(dialogView);
        hideMsgCheckBox = (CheckBox) dialogView.findViewById(R.id.hide_msg_cb);
        hideMsgCheckBox.setOnCheckedChangeListener(this);
        msgContentView = (TextView) dialogView.findViewById(R.id.msg_content_tv);
        msgContentView.setText(content);

        // The empty listener is enough because AlertDialog closes itself when this button is
        // pressed.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create();
        builder.show();
    }


    /**
     * 请求持仓页的资金数据（可用金额、市值）
     */
    static class ChicangCommonCapitalRequest extends NetworkClientTask {

        /**
         * The page is not kept; the receiver is set afterwards with setReceiver.
         */
        ChicangCommonCapitalRequest(WeiTuoChicangPageCommon page) {
        }

        @Override
        public void request() {
            // This request differs from ChicangCommonPositionRequest only in its code; both use
            // FRAME_ID, the inherited instanceId and an empty parameter string.
            RequestSender.sendRequest(FRAME_ID, 20513, instanceId, "");
        }
    }

    /**
     * 请求持仓页的持仓数据
     */
    static class ChicangCommonPositionRequest extends NetworkClientTask {

        ChicangCommonPositionRequest(WeiTuoChicangPageCommon page) {
        }

        @Override
        public void request() {
            RequestSender.sendRequest(FRAME_ID, 2010, instanceId, "");
        }
    }
}
