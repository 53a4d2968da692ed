/*
 * Page view for a trading list whose mode comes from a runtime parameter. The parsed integer sets
 * PAGE_ID to one of three page constants, and only the PAGE_ID_LCSJ_KCWT mode turns on row clicks.
 * A row click in that mode sends a text request carrying the clicked index. Text replies are
 * routed by id: 3008 shows a notice that calls request0() when dismissed, 3024 asks for
 * confirmation before sending the PAGE_ID_LCSJ_CD request, and every other id goes to the
 * superclass.
 */
package com.evtanix.android.component.huaxin.lcsj;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.view.base.WeiTuoColumnDragableView;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.qrcodelib.R;

import unnamed.RuntimeParam;

public class LCSJDRWT extends WeiTuoColumnDragableView {
    /**
     * Page ids that parseRuntimeParam assigns to PAGE_ID. PAGE_ID_LCSJ_CD is never assigned there;
     * it is used only as the request id after a 3024 confirmation.
     */
    public static final int PAGE_ID_LCSJ_DRWT = 22370;
    public static final int PAGE_ID_LCSJ_KCWT = 22371;
    public static final int PAGE_ID_LCSJ_CD = 22372;//撤单
    public static final int PAGE_ID_LCSJ_DRCJ = 22373;//当日成交

    public LCSJDRWT(Context context) {
        super(context);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only PAGE_ID_LCSJ_KCWT reacts here, and the click listener is attached only in that
        // mode.
        switch (PAGE_ID) {
            default:
                break;
            case PAGE_ID_LCSJ_KCWT:
                //框选中可撤的撤单页面
                StringBuilder sb = new StringBuilder();
                // For position 2 the text is
                // reqtype=196608\nkeydown=ok\nctrlcount=1\r\nindex=2\r\n. The first two lines end
                // in \n and the last two end in \r\n.
                sb.append("reqtype=").append(196608).append("\n");
                sb.append("keydown=ok").append("\n");
                sb.append("ctrlcount=1").append("\r\n");
                sb.append("index=").append(position).append("\r\n");
                String textString = sb.toString();
                // The request goes under 22374, an id that differs from all four page constants.
                this.request0(22374, textString);
                break;
        }
    }

    public LCSJDRWT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void handleTextDataReply(StuffTextStruct stuffTextStruct) {
        switch (stuffTextStruct.getId()) {
            case 3008:
                //提示信息，关闭后刷新
                HexinDialog dialog = DialogFactory.createSimpleDialog(
                        getContext(), getResources().getString(R.string.revise_notice),
                        stuffTextStruct.getContent(), getResources().getString(com.evtanix.plat.android.R.string.ok_str));
                // The no-argument request0 runs on every dismissal of the notice, whatever closed
                // it.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        request0();
                    }
                });
                dialog.show();
                break;
            case 3024:
                //确认信息取消
                HexinDialog cdDialog = DialogFactory.createMessageDialog(
                        getContext(), getResources().getString(R.string.revise_notice),
                        stuffTextStruct.getContent(),
                        getResources().getString(com.evtanix.plat.android.R.string.button_cancel),
                        getResources().getString(com.evtanix.plat.android.R.string.ok_str));
                cdDialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {
                    @Override
                    public void onClick(View v, Dialog dialog) {
                        // Only the right button, labelled with the ok string, sends the
                        // PAGE_ID_LCSJ_CD request, and it sends an empty body. The left button's
                        // listener does nothing.
                        request0(PAGE_ID_LCSJ_CD, "");
                    }
                });
                cdDialog.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {
                    @Override
                    public void onClick(View v, Dialog dialog) {

                    }
                });
                cdDialog.show();
                break;
            default:
                super.handleTextDataReply(stuffTextStruct);
                break;
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam tablePaser) {
        // The superclass parses first, and this override then only refines PAGE_ID.
        super.parseRuntimeParam(tablePaser);
        // Only value type 5 is read here, and its value must be an Integer or the cast throws. An
        // integer other than 3682, 3683 or 3684 leaves PAGE_ID as it was.
        if (tablePaser != null && tablePaser.getValueType() == 5) {
            int parserValue = ((Integer) tablePaser.getValue()).intValue();
            switch (parserValue) {
                case 3682:
                    //当日委托:1
                    PAGE_ID = PAGE_ID_LCSJ_DRWT;
                    break;
                case 3684:
                    //可撤委托:1
                    PAGE_ID = PAGE_ID_LCSJ_KCWT;
                    // Switching to another mode later does not detach this listener, but
                    // onItemClick ignores every mode except this one.
                    getListView().setOnItemClickListener(this);
                    break;
                case 3683:
                    //当日成交:1
                    PAGE_ID = PAGE_ID_LCSJ_DRCJ;
                    break;
            }
        }
    }
}
