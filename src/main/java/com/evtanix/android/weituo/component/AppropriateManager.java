/*
 * Shows the risk-suitability prompts for a trade. parseCtrlData reads a newline-separated control
 * text from a StuffCtrlStruct into a CheckInfo, and dispatchStatus then posts either a
 * single-button tip dialog or a two-choice confirm dialog to the UI thread. One shared instance
 * holds the current CheckInfo, both dialogs and the ConfirmCallback. A caller must register its
 * callback through setCallback or setCallbackAndCheck before parsing, because parsing stops when
 * no callback is set. Button presses report back through the callback: clearStock when the user
 * gives up or dismisses the tip, and handleConfirmRequest when the user confirms.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evtanix.android.view.AppropriateManagerConfirmView;
import com.evtanix.android.weituo.base.InteractManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.plat.android.R;

import unnamed.StringUtils2;

/**
 *风险适当性相关类，主要处理股票跟用户风险承受力不匹配时相关提示框的处理
 */
public class AppropriateManager {

	/**
	 * Filled lazily by getInstance, so the Context given on the first call is the one every later
	 * caller shares.
	 */
	public static AppropriateManager instance;
	
	public Context context;

    public ConfirmCallback callback;

    /**
     * Replaced by a fresh CheckInfo on each parseCtrlData call that passes its guards; both
     * dialogs read their texts from it at the moment they are shown.
     */
    public CheckInfo info;
    
    /**
     * Kept so that a second show call while the dialog is visible does nothing, and so that reset
     * can dismiss it.
     */
    public Dialog confirmDialog;
    public Dialog tipDialog;
	
	/**
	 * Key passed to getCtrlContent to pull the check text out of the control data.
	 */
	public static final int CTRL_ID = 36666;

	public String message;
	
	/**
	 * Set through setCallbackAndCheck and passed into the confirm view each time that view is
	 * built.
	 */
	public boolean checkEnabled;
	
	//校验结果接口
    public interface ConfirmCallback {
        void handleConfirmRequest();
        
        void clearStock();
        
        void backFromProtocolpage();
        
        void handleButtonStatus(boolean enable);
    }
    
    /**
     * 风控校验返回结果内容封装类
     */
    public class CheckInfo {

        public String type;
        
        public String commaList;

        public String semicolonList;

        public String extraCode;

        public String message;

        /**
         * CheckInfo is an inner class, and this initializer reads the outer context, so a
         * CheckInfo can only be built once context is set; parseCtrlData checks for that first.
         * Parsed data replaces this default only when at least four lines arrive.
         */
        public String title = context.getString(R.string.not_match_title);

        /**
         * Type values chosen by dispatchStatus: "-1" shows the tip dialog, "0" shows the confirm
         * dialog, and any other value shows nothing.
         */
        public static final String TYPE_SHOW_TIP = "-1";
        public static final String TYPE_SHOW_CONFIRM = "0";//显示二次确认弹窗
        
        public static final String FLAG_ENABLED = "1";
        public static final String FLAG_TRUE = "1";

        public static final String NULL_TEXT = "null";
        
        public String confirmFlag;

        /**
         * Returns null, not an empty array, when the list is empty or is the literal text "null";
         * otherwise returns the pieces between commas.
         */
        public String[] getCommaItems() {
            if (TextUtils.isEmpty(commaList) || NULL_TEXT.equals(commaList)) {
                return null;
            }
            return StringUtils2.split(commaList, ",");
        }

        public String[] getSemicolonItems() {
            if (TextUtils.isEmpty(semicolonList) || NULL_TEXT.equals(semicolonList)) {
                return null;
            }
            return StringUtils2.split(semicolonList, ";");
        }

        /**
         * True unless confirmFlag is exactly "1", so an empty or unparsed flag counts as not
         * confirmed.
         */
        public boolean isNotConfirmed() {
            return TextUtils.isEmpty(confirmFlag) || !FLAG_ENABLED.equals(confirmFlag);
        }

        public String leftButtonText;
		public String rightButtonText;
    }
    
        public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        this.callback = null;
    }

    /**
     * The first call creates the instance, and later calls return it even when they pass a
     * different Context.
     */
    public static AppropriateManager getInstance(Context trustLogic) {
        if (instance == null) {
            instance = new AppropriateManager(trustLogic);
        }
        return instance;
    }

    public AppropriateManager(Context trustLogic) {
        this.context = trustLogic;
    }

    /**
     * Nulling both dialogs after dismissing them makes the next show call build a new dialog
     * instead of returning early.
     */
    public void reset() {
        clearCallback();
        dismissDialog(tipDialog);
        tipDialog = null;
        dismissDialog(confirmDialog);
        confirmDialog = null;
    }

    public String getExtraCode() {
        return info == null ? null : info.extraCode;
    }

    /**
     * Does nothing before the first parse, and passes a null code when the control text had 10 or
     * fewer lines.
     */
    public void sendExtraRequest() {
        if (info != null) {
            InteractManager.getInstance().handleCommand(info.extraCode);
        }
    }

    public void setCallbackAndCheck(ConfirmCallback callback, boolean check) {
        setCallback(callback);
        checkEnabled = check;
    }

    public void unregisterCallback() {
        callback = null;
    }

    public void notifyBackFromProtocol() {
        if (callback != null) {
            callback.backFromProtocolpage();
        }
    }

    /**
     * Needs check true, a non-null context and a registered callback; otherwise it returns without
     * touching info. Lines are read by position, and index 0 is ignored. With 4 to 6 lines, only
     * type, message and title are set. With 7 to 10 lines, the two lists and the flag are also
     * set. With 11 or more, both button texts and the extra code are added, and index 7 is never
     * read. An 8-line text, for example, leaves both button texts null, so the confirm dialog uses
     * its default captions.
     */
    public void parseCtrlData(StuffCtrlStruct data, boolean check) {
        if (data == null || !check || context == null || callback == null) {
            return;
        }
        info = new CheckInfo();
        // Any exception while reading stops the parse quietly, which leaves info partly filled and
        // dispatches no dialog.
        try {
            String content = data.getCtrlContent(CTRL_ID);
            if (content != null) {
                String[] array = content.split("\n");
                if (array == null) {
                    return;
                }
                if(array.length > 3) {
                	info.type = array[1];
                	info.message = InteractManager.decodeContent(array[2]);
                	info.title = array[3];
                }
                
                if(array.length > 6) {
                	info.semicolonList = array[4];
                	info.commaList = array[5];
                	info.confirmFlag = array[6];
                }
                
                if(array.length > 10) {
                	info.leftButtonText = array[8];
                	info.rightButtonText = array[9];
                	info.extraCode = array[10];
                }
            }
            // A missing control text, or fewer than four lines, leaves type empty, so no dialog is
            // shown.
            if (TextUtils.isEmpty(info.type)) {
                return;
            }
            dispatchStatus(info.type);
        } catch (Exception e) {
        }
    }

    /**
     * Neither dialog is built here; each show call runs inside a runOnUiThread runnable.
     */
    public void dispatchStatus(String status) {
        if (CheckInfo.TYPE_SHOW_TIP.equals(status)) {
            MiddlewareProxy.getHexin().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTipDialog();
                }
            });
        } else if (CheckInfo.TYPE_SHOW_CONFIRM.equals(status)) {
            MiddlewareProxy.getHexin().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showConfirmDialog();
                }
            });
        }
    }

    public void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

   

    /**
     * Returns early if the tip dialog is already visible. The dialog cannot be closed by back or
     * an outside touch, so its OK button, which also calls clearStock, is the only way to close
     * it.
     */
    public void showTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            return;
        }
        // A blank message is replaced by a default string and written back into info.
        if (TextUtils.isEmpty(info.message)) {
            info.message = context.getString(R.string.stock_cant_buy);
        }
        tipDialog = DialogFactory.createPromptDialog(context, info.title, info.message,
                context.getString(R.string.button_ok));
        if (tipDialog == null) {
            return;
        }
        tipDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipDialog != null) {
                    tipDialog.dismiss();
                    if (callback != null) {
                        callback.clearStock();
                    }
                }
            }
        });
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.show();
    }

    /**
     * Blank button texts fall back to default strings. The listener handed to the dialog factory
     * confirms only when the view's check status is true; otherwise it shows a toast and keeps the
     * dialog open.
     */
    public void showConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        String leftButton = TextUtils.isEmpty(info.leftButtonText) ? context
                .getString(R.string.forgive_to_buy) : info.leftButtonText;
        final String rightButton = TextUtils.isEmpty(info.rightButtonText) ? context
                .getString(R.string.contine_to_buy)
                : info.rightButtonText;
        final String tips = context.getString(R.string.no_check_tip);
        final AppropriateManagerConfirmView dialogView = new AppropriateManagerConfirmView(context, info,
                checkEnabled);
        confirmDialog = DialogFactory.createThreeBtnDialog(
                context, info.title, dialogView, leftButton, null,
                rightButton,
                new DialogFactory.DialogClickListener() {
                    @Override
                    public void onClick(View container, Dialog dialog) {
                        if (dialogView == null) {
                            return;
                        }
                        if (!dialogView.getCheckstatus()) {
                            Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // When no callback is registered, confirming falls back to sending the
                        // extra code command.
                        if (callback != null) {
                            callback.handleConfirmRequest();
                        } else {
                            sendExtraRequest();
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        if (confirmDialog == null) {
            return;
        }
        // The cancel button dismisses the dialog and calls clearStock, the same outcome as the tip
        // dialog's OK button.
        confirmDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                if (callback != null) {
                    callback.clearStock();
                }
            }
        });
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        // The view is handed the dialog only here, because the view had to exist before the
        // factory could build the dialog around it.
        dialogView.setDialog(confirmDialog);
        confirmDialog.show();
    }
}
