/*
 * Lists repurchase orders that can still be cancelled and lets the user cancel one. Table pages
 * are fetched from the middleware under a frame and page id pair, and which rows are fetched
 * follows the list's visible positions. Tapping a loaded row opens a confirmation built from that
 * row's columns, and confirming sends a cancel request keyed on two of the row's values. Text
 * replies from the server appear in a one-button dialog, and closing it reloads the current page
 * unless the reply id is 3005.
 */
package com.evtanix.android.weituo.bjhg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.MarketListState;
import unnamed.StuffBaseStruct;

/**
 * 回购撤单页面
 */
public class RePurChaseCeDanPage extends WeiTuoQueryComponentBase implements RePurchaseList.StockSelectListener {

    /**
     * Paging template whose first placeholder takes the row offset and whose second takes the row
     * count; the %s specifiers accept the int arguments passed in.
     */
    public static String REQUEST_STRING = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";

    public static final String canceltip = "您是否确认撤消预约购回该产品?";

    /**
     * content holds the confirmation text of the last tapped row; tipContent is set to canceltip
     * only when that row lies inside the loaded window.
     */
    public String content, tipContent;


    public RePurChaseCeDanPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RePurChaseCeDanPage(Context context) {
        super(context);
    }

    /**
     * Sets the ids that every request on this page sends.
     */
    private void init() {
        DRWT_FRAME_ID = 2975;
        DRWT_PAGE_ID = 2038;
    }

    @Override
    public void onFinishInflate() {
        // Runs before the superclass's onFinishInflate, so the ids are already set while that
        // method runs.
        init();
        super.onFinishInflate();
    }


    @Override
    public void handlerTextData(StuffTextStruct textStruct) {
        // Copied into final locals so the posted Runnable can read them on the UI thread.
        final StuffTextStruct struct = textStruct;
        final int id = textStruct.getId();
        post(new Runnable() {

            @Override
            public void run() {
                HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), struct.getCaption(),
                        struct.getContent(), "确定");
                final Dialog myDialog = dialog;
                Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
                okButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (myDialog != null) {
                            myDialog.dismiss();
                        }

                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        // Any reply id other than 3005 reloads the page however the dialog is
                        // closed, including by the OK button.
                        if (id != 3005) {
                            refreshRequest();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * lineNo is an index inside the loaded window, not a list position; returns null when there is
     * no model or when any lookup throws.
     */
    private String builderString(int lineNo) {
        try {
            if (model != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("1.产品代码:  ").append(
                        model.getValueById(lineNo, 2102)).append(
                        "\n2.产品名称:  ").append(
                        model.getValueById(lineNo, 2103)).append(
                        "\n3.委托日期:  ").append(
                        model.getValueById(lineNo, 2139)).append(
                        "\n4.委托数量:  ").append(
                        model.getValueById(lineNo, 2126)).append(
                        "\n5.委托价格:  ").append(
                        model.getValueById(lineNo, 2127)).append(
                        "\n您是否确认撤单？");
                return sb.toString();
            }
        } catch (Exception e) {
        }

        return null;
    }

    @Override
    public void request() {
        refreshRequest();
    }

    private void refreshRequest() {
        // Requests 20 rows from the first visible position, or from 0 before any data has arrived.
        sendRequest(model != null ? listview.getFirstVisiblePosition() : 0, 20);
    }

    private void sendRequest(int offset, int reqnum) {
        // Negative inputs are clamped: offset -3 becomes 0 and reqnum -1 becomes 20.
        offset = offset < 0 ? 0 : offset;
        reqnum = reqnum < 0 ? 20 : reqnum;
        String reqtext = String.format(REQUEST_STRING, offset, reqnum);
        MiddlewareProxy.request(DRWT_FRAME_ID, DRWT_PAGE_ID, getInstanceId(), reqtext);
    }

    @Override
    public String getRequestText() {
        int offset = 0;
        int reqnum = 20;
        if (model != null && model.rows > 0) {
            int currentFirstPosition = listview.getFirstVisiblePosition();
            int currentLastPostion = listview.getLastVisiblePosition();
            // The window reaches 14 rows beyond each edge of the visible rows: first 30 and last
            // 40 give offset 16 and count max(10 + 28, 20) = 38, while first 5 and last 10 give
            // offset 0 and count 33.
            offset = Math.max(currentFirstPosition - 14, 0);
            reqnum = Math.max(currentLastPostion - currentFirstPosition + 14 * 2,
                    20);
        }

        HexinApplication application = (HexinApplication) getContext().getApplicationContext();
        MarketListState end = application.getMarketListState();
        // A saved market-list position replaces the computed offset but leaves the count
        // unchanged.
        if (end != null && end.position != -1) {
            offset = end.position;
        }

        return String.format(REQUEST_STRING, offset, reqnum);
    }

    @Override
    public void notifyDialogClick(boolean isOkButton, int lineNo) {
        if (isOkButton) {
            // lineNo is an absolute list position, so scrollPos is subtracted to reach the row
            // inside the loaded window; this request uses CRLF separators and its own reqctrl,
            // unlike the paging template.
            String reqText = "\r\nreqctrl=5113\r\nctrlcount=2\r\nctrlid_0=2102\r\nctrlvalue_0="
                    + model.getValueById(lineNo - model.scrollPos, 2102)
                    + "\r\nctrlid_1=2135\r\nctrlvalue_1=" + model.getValueById(lineNo - model.scrollPos, 2135);
            MiddlewareProxy.request(DRWT_FRAME_ID, DRWT_PAGE_ID, getInstanceId(), reqText);
        }
    }

    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }

        int first = listview.getFirstVisiblePosition();
        int last = listview.getLastVisiblePosition();
        int firstIndex = model.scrollPos;
        // Nothing is requested while the visible rows lie inside the loaded window, nor for an
        // empty window at or above them; scrolling outside it fetches a new page.
        if (first >= firstIndex) {
            // With scrollPos 20 and rows 20, visible rows 25 to 35 return early, while first 15 or
            // last 40 trigger a request.
            if (last < firstIndex + model.rows || model.rows <= 0) {
                return;
            }
        }
        MiddlewareProxy.request(DRWT_FRAME_ID, DRWT_PAGE_ID, getInstanceId(),
                getRequestText());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int selposition, long id) {

        // The text uses the window-relative index, but the dialog only opens for positions in
        // [scrollPos, scrollPos + rows): with scrollPos 20 and rows 20, position 39 qualifies and
        // position 40 does not.
        content = builderString(selposition - model.scrollPos);
        if (model != null) {
            int startinx = model.scrollPos;
            int endinx = startinx + model.rows;
            if (selposition >= startinx && selposition < endinx) {
                tipContent = canceltip;
                showDialog("撤单确认", content, tipContent, selposition);
            }
        }
    }

    /**
     * Posted to the UI thread. Both buttons report through notifyDialogClick and then dismiss the
     * dialog, but only the OK path sends the cancel request.
     */
    public void showDialog(final String caption, final String content, final String tipContent, final int selposition) {
        post(new Runnable() {
            @Override
            public void run() {
                String ok = getResources().getString(R.string.button_ok);
                String cancel = getResources().getString(R.string.button_cancel);
                CharSequence message = content;
                // Only content is shown as the message, with cancel on the left and OK on the
                // right as passed to the factory.
                final HexinDialog dialog = DialogFactory.createTwoButtonDialog(getContext(), caption, message, cancel, ok);

                Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
                okButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyDialogClick(true, selposition);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                //取消按钮事件
                Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
                cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyDialogClick(false, selposition);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                dialog.show();
            }
        });

    }

    /**
     * Stock selection from the list listener has no effect here; row choice goes through
     * onItemClick.
     */
    @Override
    public void notifySelectStock(int selectNum) {

    }

    @Override
    public void requestHelp(StuffBaseStruct baseStruct) {

    }

    public void showDialog2(String caption, String content) {

    }
}
