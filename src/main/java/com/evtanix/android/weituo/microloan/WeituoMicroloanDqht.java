/*
 * A paged table of loan contracts built on WeiTuoColumnDragableTable. request() checks the login
 * state: if the user is not logged in it calls gotoWeituoLoginFirst, and otherwise it sends an
 * empty request for frame 3110, page 21516. As the user scrolls, refreshTableItems asks the
 * middleware for a window of rows around the visible range whenever that range leaves the rows
 * already loaded. Text replies whose caption matches a resource string are shown in a one-button
 * dialog. The title is filled in onFinishInflate and read by getTitleStruct.
 */
package com.evtanix.android.weituo.microloan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MenuItem;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.TitleStruct;

/**
 * 小贷合同列表
 */
public class WeituoMicroloanDqht extends WeiTuoColumnDragableTable implements ComponentContainer {
    public static final int FRAME_ID = 3110;
    public static final int PAGE_ID = 21516;
    /**
     * Two-control request body filled by refreshTableItems through String.format: the first %s
     * receives the computed start index and the second receives the row count.
     */
    public static String REQUEST_STRING = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
    /**
     * Stays null until onFinishInflate runs, so getTitleStruct only gets the resource title after
     * inflation.
     */
    public String title;

    public WeituoMicroloanDqht(Context context) {
        super(context);
    }

    public WeituoMicroloanDqht(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitleView(TitleBarViewBuilder.createTitleView(getContext(), title));
        return titleStruct;
    }

    //缺省的提示信息
    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.micro_loan_dqht_no_data_tip);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The title is set after super.onFinishInflate so that it is ready before the container
        // asks for the title bar.
        title = getResources().getString(R.string.micro_loan_dqht_title);
    }

    @Override
    public void request() {
        // When not logged in, no data request is sent at all.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), "");
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void refreshTableItems() {
        // The model is null until the first table reply arrives, so scrolling before that triggers
        // no request.
        if (model == null) {
            return;
        }

        int firstItemIndex = listview.getFirstVisiblePosition();
        int lastItemIndex = listview.getLastVisiblePosition();
        // 可见区域超出已加载的范围时才请求数据
        if (firstItemIndex < model.scrollPos || (lastItemIndex >= model.scrollPos + model.rows && model.rows > 0)) {
            isTouchEventBusy = true;
            // The window starts 14 rows above the first visible row and spans the visible count
            // plus 28, with at least 20 rows. For first=30 and last=40 this gives start 16 and
            // count 38; for first=5 and last=10 it gives start 0 and count 33.
            String contentStr = String.format(REQUEST_STRING, Integer.valueOf(Math.max(firstItemIndex - 14, 0)), Integer.valueOf(Math.max(lastItemIndex - firstItemIndex + 28, 20)));
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), contentStr);
        }
    }

    //错误提示
    public void showRetMsgDialog(String content, int id) {
        AlertDialog.Builder build = new AlertDialog.Builder(getContext());
        build.setTitle(getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice)).setMessage(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * 文本内容包
     */
    @Override
    public void handlerTextData(final StuffTextStruct textStruct) {
        String caption = textStruct.getCaption();
        // Only text replies whose caption equals this resource string produce a dialog; all others
        // are ignored.
        if (getResources().getString(R.string.kfsjj_text_data_title).equals(caption)) {
            // post queues the dialog onto this view's message queue, so the AlertDialog is built
            // on the UI thread.
            post(new Runnable() {

                @Override
                public void run() {
                    showRetMsgDialog(textStruct.getContent(), textStruct.getId());
                }
            });
        }
    }


}
