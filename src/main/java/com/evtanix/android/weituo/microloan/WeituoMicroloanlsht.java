/*
 * Date-range query page built on its base class. onFinishInflate replaces the inherited frame and
 * page ids with 3115 and 21600 and loads the title. When the page is opened from a menu item whose
 * frame id is 3468, parseRuntimeParam switches to page 21542 and a different title. Text replies
 * are shown in a one-button alert.
 */
package com.evtanix.android.weituo.microloan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.qrcodelib.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class WeituoMicroloanlsht extends WeiTuoQueryComponentBaseDate implements Component, ComponentContainer {
    
    public final int LISHI_FRAME_ID = 3115;
    public final int LISHI_PAGE_ID = 21600;
    
    /**
     * Null until onFinishInflate, so getTitleStruct called earlier returns a struct with a null
     * title.
     */
    public String title;
    
    public WeituoMicroloanlsht(Context context) {
        super(context);
    }
    
    public WeituoMicroloanlsht(Context context, AttributeSet attr) {
        super(context, attr);
    }
    
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(title);
        return titleStruct;
    }
    
    @Override
    public void handlerTextData(StuffTextStruct arg0) {
        new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.revise_notice)).setMessage(arg0.getContent())
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }
    
    @Override
    public void middlewareRequest(String start, String valueEnd) {
        // When both dates are today, empty strings go to getRequestDateInterval instead of the
        // dates; otherwise the chosen range is sent.
        if (isToday(start) && isToday(valueEnd)) {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestDateInterval("", ""));
        } else {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestDateInterval(start, valueEnd));
        }
    }
    
    @Override
    public String getNoDataTipStr() {
        return "没有符合条件的数据";
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // These overwrite the inherited ids. If parseRuntimeParam ran before this, its page id
        // 21542 would be replaced here with 21600.
        FRAME_ID = LISHI_FRAME_ID;
        PAGE_ID = LISHI_PAGE_ID;
        title = getContext().getResources().getString(com.evtanix.plat.android.R.string.micro_loan_lsjk_title);
    }
    
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // A null param keeps the defaults. Only a MenuItemData with frame id 3468 changes the page
        // id and title, and FRAME_ID stays 3115.
        if (param == null) {
            return;
        }
        Object obj = param.getValue();
        if (obj instanceof MenuListViewWeituo.MenuItemData) {
            MenuListViewWeituo.MenuItemData menuItemData = (MenuListViewWeituo.MenuItemData) obj;
            if (menuItemData.frameId == 3468) {
                PAGE_ID = 21542;
                title = getContext().getResources().getString(com.evtanix.plat.android.R.string.micro_loan_zymx_title);
            }
        }
    }
}
