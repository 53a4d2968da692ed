/*
 * Shows a list of over-the-counter orders and lets the user withdraw an order or change its
 * amount. A tap on a row opens a dialog with withdraw, change and cancel buttons; a long press
 * goes straight to the change-amount dialog. A change is done in two steps. The withdrawal request
 * is sent first, and the row index and new amount are kept in fields. When the text reply with id
 * 3008 arrives, handlerTextData uses those fields to send the new order, sometimes after a
 * confirmation dialog. Every request goes to frame 3640, with the page id choosing the operation.
 */
package com.evtanix.android.weituo.otc2;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.dialogplus.DefaultHolder;
import com.evtanix.android.component.dialogplus.DialogPlus;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.DialogBackListener;
import unnamed.RequestParamFactory;
import unnamed.TitleStruct;

/**
 * Relies on the base query component for the table model, request() to reload the list, and
 * request0 to send a request to a frame and page with an encoded parameter string.
 */
public class OTCWithDrawal extends WeiTuoQueryComponentBase implements Component, DataReceiver, ColumnDragableListView.HexinItemLongClickListener {
    public static final int CHEDAN_FRAME_ID = 3640;
    public static final int CHEDAN_PAGE_ID = 22260;
    /**
     * Label text kept as a public constant; nothing in this class reads it.
     */
    public static final String tipText = "\u6539\u5355";
    /**
     * Amount typed in the change dialog; together with changeOrderPos it marks a pending change
     * order, which needs a non-empty amount and a position above -1.
     */
    public String changeOrderMoney;
    /**
     * Row index relative to the visible window of the model, or -1 when no change order is
     * pending.
     */
    public int changeOrderPos = -1;
    /**
     * Holds whichever DialogPlus was built last; both init methods overwrite it, so the handlers
     * that read it act on the current dialog.
     */
    public DialogPlus mDialog;

    public OTCWithDrawal(Context context) {
        this(context, null);
    }

    public OTCWithDrawal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Points the base query at the same frame and page as CHEDAN_FRAME_ID and CHEDAN_PAGE_ID.
        this.DRWT_FRAME_ID = 3640;
        this.DRWT_PAGE_ID = 22260;
        setLongClickable(true);
        // Long presses on list items reach onHexinItemLongClick below.
        setOnItemLongClickListener(this);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // Puts a refresh image on the right of the title bar; a tap on it calls request() to query
        // the order list again.
        View buildRefreshView = TitleBarViewBuilder.createImageView(getContext(), R.drawable.hk_refresh_img);
        titleStruct.setRightView(buildRefreshView);
        // The listener is attached only if the builder returned a view, so a null image view
        // leaves the title without a refresh action.
        if (buildRefreshView != null) {
            buildRefreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OTCWithDrawal.this.request();
                }
            });
        }
        return titleStruct;
    }

    private void initChangeorderDialog() {
        // Builds a new change-amount dialog on each call rather than reusing the old one, so no
        // listeners or typed text carry over between rows.
        View dialogContentView = LayoutInflater.from(getContext()).inflate(R.layout.component_dialog_weituo_otc_changeorder, null);
        DataBindingUtil.bind(dialogContentView);
        // Gravity 17 is Android's Gravity.CENTER. Because the dialog is not cancelable, outside
        // taps do nothing and only the back-press listener or a button closes it.
        this.mDialog = DialogPlus.newBuilder(getContext()).setContentHolder(new DefaultHolder(dialogContentView)).setCancelable(false).setGravity(17).setOnBackPressListener(new DialogBackListener() {
            @Override
            public void onBackPressed(DialogPlus dialog) {
                if (OTCWithDrawal.this.mDialog != null && OTCWithDrawal.this.mDialog.isShowing()) {
                    OTCWithDrawal.this.mDialog.dismissWithAnimation();
                }
            }
        }).create();
    }

    private void initWithDrawalDialog() {
        // Same construction as initChangeorderDialog, but with the withdrawal layout; calling it
        // replaces mDialog.
        View dialogContentView = LayoutInflater.from(getContext()).inflate(R.layout.component_dialog_weituo_otc_withdrawals, null);
        DataBindingUtil.bind(dialogContentView);
        this.mDialog = DialogPlus.newBuilder(getContext()).setContentHolder(new DefaultHolder(dialogContentView)).setCancelable(false).setGravity(17).setOnBackPressListener(new DialogBackListener() {
            @Override
            public void onBackPressed(DialogPlus dialog) {
                if (OTCWithDrawal.this.mDialog != null && OTCWithDrawal.this.mDialog.isShowing()) {
                    OTCWithDrawal.this.mDialog.dismissWithAnimation();
                }
            }
        }).create();
    }

    private void showChangeorderDialog(final int position) {
        // Must run before the findViewById calls, because they read views from the freshly built
        // mDialog.
        initChangeorderDialog();
        final EditText numEt = (EditText) this.mDialog.getContentView().findViewById(R.id.num_et);
        final Button okBtn = (Button) this.mDialog.getContentView().findViewById(R.id.ok_btn);
        Button cancelBtn = (Button) this.mDialog.getContentView().findViewById(R.id.cancel_btn);
        TextView hitn1Tv = (TextView) this.mDialog.getContentView().findViewById(R.id.hint1_tv);
        TextView hint2Tv = (TextView) this.mDialog.getContentView().findViewById(R.id.hint2_tv);
        TextView titleTv = (TextView) this.mDialog.getContentView().findViewById(R.id.dialog_title_tv);
        // Theme colours are applied by hand to the input and the labels, so the dialog follows the
        // current theme.
        numEt.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        numEt.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        hitn1Tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        hint2Tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        titleTv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position and amount are stored before the emptiness check, so an empty amount
                // still leaves changeOrderPos set; an empty changeOrderMoney is enough to keep the
                // 3008 handler off the change path.
                OTCWithDrawal.this.changeOrderPos = position;
                OTCWithDrawal.this.changeOrderMoney = numEt.getText().toString();
                if (!TextUtils.isEmpty(OTCWithDrawal.this.changeOrderMoney)) {
                    // A change order first withdraws the old one; the new amount is sent once that succeeds
                    OTCWithDrawal.this.requestWithDrawal(position);
                } else {
                    // An empty amount shows a one-button message dialog, and the change dialog
                    // stays open.
                    OTCWithDrawal.this.showDialog("\u8bf7\u8f93\u5165\u59d4\u6258\u91d1\u989d\uff01");
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OTCWithDrawal.this.mDialog.dismissWithAnimation();
                // Cancel clears both fields, so a later 3008 reply is treated as a plain
                // withdrawal result.
                OTCWithDrawal.this.changeOrderPos = -1;
                OTCWithDrawal.this.changeOrderMoney = "";
            }
        });
        this.mDialog.show();
    }

    private void requestWithDrawal(int position) {
        // With no dialog built, nothing is sent; both callers build mDialog before they get here.
        if (this.mDialog != null) {
            this.mDialog.dismissWithAnimation();
            // Reads four columns of the chosen row from the model and pairs them in order with
            // four request field ids; RequestParamFactory turns the pairs into the string for page
            // 22279.
            String parseString = RequestParamFactory.create(new int[]{36676, 36770, 36771, 36772}, new String[]{this.model.getValueById(position, 2606), this.model.getValueById(position, 2135), this.model.getValueById(position, 2141), this.model.getValueById(position, 2631)}).parseString();
            request0(3640, 22279, parseString);
            this.mDialog.dismissWithAnimation();
        }
    }

    /**
     * One-button notice dialog used for server messages and input errors.
     */
    private void showDialog(final String msg) {
        final Dialog dialog = DialogFactory.createOneBtnDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), msg, "\u786e\u5b9a");
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After OK the order list is queried again, unless the message contains the given
                // text; that case skips the reload.
                if (!msg.contains("\u65e0\u67e5\u8be2\u7ed3\u679c")) {
                    OTCWithDrawal.this.request();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void handlerTextData(StuffTextStruct stuffTextStruct) {
        // Reply ids chosen here: 3008 finishes a withdrawal or goes on with a pending change
        // order, 3016 asks for confirmation, 3119 offers a jump to another frame, and any other id
        // is just shown.
        switch (stuffTextStruct.getId()) {
            case 3008:
                // Withdrawal done while a change order is pending: submit the new order
                if (!TextUtils.isEmpty(this.changeOrderMoney) && this.changeOrderPos > -1) {
                    // Returns without showing anything and leaves the pending fields set.
                    if (this.model == null) {
                        return;
                    }
                    // When the function flag "otc_for_kcbp" is 10000, the new order waits for the
                    // user in showConfirmDialog; otherwise it is sent here at once to page 22294.
                    if (MiddlewareProxy.getFunctionManager().getFunctionValue("otc_for_kcbp", 0) == 10000) {
                        showConfirmDialog();
                        return;
                    }
                    // Six row values and the typed amount go to page 22294. For example, with
                    // changeOrderPos 3 every getValueById call reads row 3 of the visible window.
                    request0(3640, 22294, RequestParamFactory.create(new int[]{36676, 36677, 36685, 36686, 36681, 36725}, new String[]{this.model.getValueById(this.changeOrderPos, 2606), this.model.getValueById(this.changeOrderPos, 2607), this.model.getValueById(this.changeOrderPos, 2631), this.model.getValueById(this.changeOrderPos, 2623), this.model.getValueById(this.changeOrderPos, 2010), this.changeOrderMoney}).parseString());
                    return;
                }
                // No change order is pending, so this is a normal withdrawal and the server text
                // is shown; pressing OK reloads the list.
                showDialog(stuffTextStruct.getContent());
                return;
            case 3016:
                StringBuilder content = new StringBuilder().append(stuffTextStruct.getContent());
                // The server's text becomes the body of a two-button dialog; the right button
                // confirms and the left cancels.
                HexinDialog dialog = DialogFactory.createTwoBtnDialog(getContext(), "\u6539\u5355\u786e\u8ba4", (CharSequence) content, "\u53d6\u6d88", "\u786e\u8ba4\u6539\u5355");
                dialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {
                    @Override
                    public void onClick(View v, Dialog dialog) {
                        // Sends page 22270 with the row's values, the stored amount and a literal
                        // "1" as the fifth field; this runs before clearChangeOrder, so
                        // changeOrderPos is still valid here.
                        OTCWithDrawal.this.request0(3640, 22270, RequestParamFactory.create(new int[]{36676, 36685, 36725, 36681, 36688}, new String[]{OTCWithDrawal.this.model.getValueById(OTCWithDrawal.this.changeOrderPos, 2606), OTCWithDrawal.this.model.getValueById(OTCWithDrawal.this.changeOrderPos, 2631), OTCWithDrawal.this.changeOrderMoney, OTCWithDrawal.this.model.getValueById(OTCWithDrawal.this.changeOrderPos, 2010), "1"}).parseString());
                        // Pending state is cleared when the user confirms, and also when the user
                        // cancels.
                        OTCWithDrawal.this.clearChangeOrder();
                    }
                });
                dialog.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {
                    @Override
                    public void onClick(View v, Dialog dialog) {
                        OTCWithDrawal.this.clearChangeOrder();
                    }
                });
                dialog.show();
                return;
            case 3119:
                // The dialog's caption and body both come from the reply.
                final HexinDialog twodialog = DialogFactory.createTwoBtnDialog(getContext(), stuffTextStruct.getCaption(), (CharSequence) stuffTextStruct.getContent(), "\u53d6\u6d88", "\u4e0b\u4e00\u6b65");
                ((Button) twodialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (twodialog != null) {
                            // The next-step button dismisses the dialog and asks the middleware to
                            // open frame 2642, passing 2642 in the parameter as well.
                            EQGotoFrameAction action = new EQGotoFrameAction(0, 2642);
                            EQGotoParam param = new EQGotoParam(5, 2642);
                            action.setParam(param);
                            twodialog.dismiss();
                            MiddlewareProxy.executorAction(action);
                        }
                    }
                });
                ((Button) twodialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (twodialog != null) {
                            twodialog.dismiss();
                        }
                    }
                });
                twodialog.show();
                return;
            default:
                // Any other reply id is only shown to the user; OK usually triggers a reload, as
                // in showDialog.
                showDialog(stuffTextStruct.getContent());
                return;
        }
    }

    @Override
    public boolean onHexinItemLongClick(View view, int arg1) {
        // Ignores presses outside the rows the model holds, from scrollPos up to but not including
        // scrollPos + rows, and returns true so the press is still consumed.
        if (this.model == null || arg1 < this.model.scrollPos || arg1 >= this.model.scrollPos + this.model.rows) {
            return true;
        }
        int scrollPos = this.model.getScrollPos();
        if (scrollPos > 0) {
            // Turns the list index into a row index of the model window; with scrollPos 20 and
            // rows 10, index 23 becomes row 3, while index 30 was already rejected above.
            arg1 -= scrollPos;
        }
        showChangeorderDialog(arg1);
        return true;
    }

    @Override
    public void performOnItemClickUserDefined(AdapterView<?> adapterview, View view, int arg2, long arg3, EQBasicStockInfo eqbasicstockinfo) {
        int arg22;
        // Same range check and index shift as the long press; a tap outside the held rows does
        // nothing.
        if (this.model != null && arg2 >= this.model.scrollPos && arg2 < this.model.scrollPos + this.model.rows) {
            int scrollPos = this.model.getScrollPos();
            if (scrollPos > 0) {
                arg22 = arg2 - scrollPos;
            } else {
                arg22 = arg2;
            }
            initWithDrawalDialog();
            TextView contentTv = (TextView) this.mDialog.getContentView().findViewById(R.id.dialog_content_tv);
            TextView titleTv = (TextView) this.mDialog.getContentView().findViewById(R.id.dialog_title_tv);
            Button withdrawalbBtn = (Button) this.mDialog.getContentView().findViewById(R.id.withdrawal_btn);
            Button changeorderBtn = (Button) this.mDialog.getContentView().findViewById(R.id.changeorder_btn);
            Button cancelBtn = (Button) this.mDialog.getContentView().findViewById(R.id.cancel_btn);
            // The body lists three columns of the row, then a closing line, separated by line
            // breaks.
            contentTv.setText("\u64cd\u4f5c\uff1a" + this.model.getValueById(arg22, 2109) + "\r\n\u4ea7\u54c1\u540d\u79f0\uff1a" + this.model.getValueById(arg22, 2607) + "\r\n\u4ea7\u54c1\u4ee3\u7801\uff1a" + this.model.getValueById(arg22, 2606) + "\r\n\n" + "\u60a8\u662f\u5426\u786e\u8ba4\u4ee5\u4e0a\u64a4\u5355\uff1f");
            contentTv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            titleTv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            // The index is copied to a final local so the button listeners can capture it.
            final int tempPosition = arg22;
            withdrawalbBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A direct withdrawal does not set changeOrderPos, so its 3008 reply is only
                    // shown, unless an earlier change order is still pending.
                    OTCWithDrawal.this.requestWithDrawal(tempPosition);
                }
            });
            changeorderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This dialog is dismissed before the change dialog is built, because building
                    // it replaces mDialog.
                    OTCWithDrawal.this.mDialog.dismissWithAnimation();
                    OTCWithDrawal.this.showChangeorderDialog(tempPosition);
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OTCWithDrawal.this.mDialog.dismissWithAnimation();
                }
            });
            this.mDialog.show();
        }
    }

    public void showConfirmDialog() {
        // Needs model to be non-null and changeOrderPos to be a valid row; the 3008 handler checks
        // both before calling here.
        String ProductNum = this.model.getValueById(this.changeOrderPos, 2607);
        String price = this.changeOrderMoney;
        final HexinDialog inputDialog = DialogFactory.createTwoBtnDialog(getContext(), "\u6539\u5355\u786e\u8ba4", (CharSequence) ("\u4ea7\u54c1\u540d\u79f0:" + ProductNum + "\n" + "\u6539\u5355\u91d1\u989d:" + price + "\n"), "\u53d6\u6d88", "\u786e\u8ba4");
        inputDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same page 22270 as the 3016 confirmation, but the fifth field holds the row's
                // product column instead of the literal "1".
                OTCWithDrawal.this.request0(3640, 22270, RequestParamFactory.create(new int[]{36676, 36685, 36725, 36681, 36677}, new String[]{OTCWithDrawal.this.model.getValueById(OTCWithDrawal.this.changeOrderPos, 2606), OTCWithDrawal.this.model.getValueById(OTCWithDrawal.this.changeOrderPos, 2631), OTCWithDrawal.this.changeOrderMoney, OTCWithDrawal.this.model.getValueById(OTCWithDrawal.this.changeOrderPos, 2010), OTCWithDrawal.this.model.getValueById(OTCWithDrawal.this.changeOrderPos, 2607)}).parseString());
                inputDialog.dismiss();
            }
        });
        inputDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling here drops the pending change order, so later 3008 replies are shown
                // as plain messages.
                OTCWithDrawal.this.clearChangeOrder();
                inputDialog.dismiss();
            }
        });
        inputDialog.show();
    }

    /**
     * Resets the pending change-order state; a null amount counts as empty for the
     * TextUtils.isEmpty check in handlerTextData.
     */
    private void clearChangeOrder() {
        this.changeOrderMoney = null;
        this.changeOrderPos = -1;
    }
}
