/*
 * Query menu for 国债逆回购. Its entries are built from two parallel resource arrays, one of titles and
 * one of page ids. Tapping an entry opens the page id stored on that entry, with goto parameter
 * (5, 4643).
 */
package com.evtanix.android.weituo.gznhg;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.view.ListMenu;
import com.evtanix.android.weituo.component.WeituoChaXun;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

public class GznhgChaXun extends WeituoChaXun {

    public GznhgChaXun(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }

    public GznhgChaXun(Context context) {
        super(context);
        
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        Resources res = getContext().getResources();
        chaxunPageTitle = res.getStringArray(R.array.weituo_gznhg_chaxun_item_names);
        chaxunPageId = res.getIntArray(R.array.weituo_gznhg_chaxun_item_pageids);

        // The length comes from the title array. The page-id array must be at least as long, or
        // the loop throws ArrayIndexOutOfBoundsException.
        int len = chaxunPageTitle.length;
        ListMenu.ListMenuItemModel[] datas = new ListMenu.ListMenuItemModel[len];
        for (int i = 0; i < len; i++) {
            datas[i] = new ListMenu.ListMenuItemModel(chaxunPageTitle[i], -1, chaxunPageId[i], false);
        }
        adapter.setItems(datas);
    }
    
    @Override
    public TitleStruct getTitleStruct() {
        // No title struct is supplied for this page.
        return null;
    }
    
    @Override
    public void onForeground() {
        super.onForeground();
        // The listener is set again on each foreground and replaces any earlier one.
        this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The target frame comes from the goFrameId of the item at the tapped position,
                // which was filled from chaxunPageId.
                int pageid = ((ListMenu.ListMenuItemModel) adapter.getItem(arg2)).goFrameId;
                EQAction actiion = new EQGotoFrameAction(0, pageid);
                actiion.setParam(new EQGotoParam(5, 4643));
                MiddlewareProxy.executorAction(actiion);
            }
        });
    }

}
