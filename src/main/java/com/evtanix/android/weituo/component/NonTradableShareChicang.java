/*
 * Shows a draggable column table of non-tradable holdings. request sends a frame/page request for
 * this instance when the user is logged in, and otherwise opens the login flow. Table replies go
 * to the base class. Text replies whose caption matches one string resource are shown in a dialog
 * posted to this view's queue. After inflation, initView loads the no-data text and initTheme
 * applies the background resources.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

import com.evtanix.android.component.DragableListViewItemExt;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.RuntimeParam;

/**   
  * 非交易板块数据持仓
*/
public class NonTradableShareChicang extends WeiTuoColumnDragableTable {

    /**
     * Page and frame ids sent with the data request in request().
     */
    public static final int PAGE_ID = 23000;
    public static final int FRAME_ID = 3108;

    /**
     * 无数据时显示的提示信息
     */
    public String noDataStr;

    public NonTradableShareChicang(Context context) {
        super(context);
    }

    public NonTradableShareChicang(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds a two-control request body of id/value pairs. For example, st=1 and et=5 give
     * "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=1\nctrlid_1=36695\nctrlvalue_1=5\n".
     */
    private String getRequestText(int st, int et) {
        String text = "ctrlcount=2\n";
        text+="ctrlid_0=36694\nctrlvalue_0="+st+"\n";
        text+="ctrlid_1=36695\nctrlvalue_1="+et+"\n";
        return text;
    }


    /**
     * Returns null until onFinishInflate has run initView.
     */
    @Override
    public String getNoDataTipStr() {
        return noDataStr;
    }

    @Override
    public void refreshTableItems() {

    }


    private void initView() {
        noDataStr = getResources().getString(R.string.chicang_nontradable_stock_nodata);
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
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public void handlerTableStruct(StuffTableStruct struct) {
        super.handlerTableStruct(struct);
    }

    /**
     * Only replies whose caption equals the kfsjj_text_data_title string get a dialog; all others
     * are ignored. The dialog is posted so it is created from this view's message queue.
     */
    @Override
    public void handlerTextData(final StuffTextStruct struct) {
        String caption = struct.getCaption();
        String content = struct.getContent();
        String drawTitle = getResources().getString(R.string.kfsjj_text_data_title);
        if (drawTitle.equals(caption)) {
            post(new Runnable() {
                @Override
                public void run() {
                    showRetMsgDialog(struct.getContent(), struct.getId());
                }
            });
        }
    }

    /**
     * Builds a simple dialog showing msg, with a notice title from the qrcodelib resources and a
     * fixed confirm label.
     */
    public void showRetMsgDialog(String msg, int action) {
        final Dialog dialog = DialogFactory.createSimpleDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                msg, "确定");
        dialog.show();
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void request() {
        // Without a login the user is sent to the login flow, and no data request is made.
        if(!AppContext.getInstance().getRuntimeDataManager().isLoginState()){
            gotoWeituoLoginFirst();
        }else{
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), "");
        }
    }

    @Override
    public void initTheme() {
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.global_bg));
        // header is looked up in the inflated layout, so initTheme needs inflation to have
        // finished, as onFinishInflate ensures.
        header= (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        header.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
    }

    @Override
    public void onFinishInflate() {
        // Order matters: super first so the children exist, then the text resource, then the theme
        // that looks up the header.
        super.onFinishInflate();
        initView();
        initTheme();
    }
}
