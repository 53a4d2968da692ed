/*
 * Date-range query page whose title, frame id and page id are set from a menu item passed as a
 * runtime parameter. parseRuntimeParam maps the item's frameId to a page id and sets the date
 * range or hides the date picker for some frames. getTitleStruct then uses the stored title.
 */
package com.evtanix.android.weituo.zxqygz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 查询列表页面，标题和请求页面由运行参数决定
 */
public class GzfxListPage extends WeiTuoQueryComponentBaseDate {
    /**
     * Null until parseRuntimeParam handles a menu item, and getTitleStruct passes it on as it is.
     */
    public String title;

    public GzfxListPage(Context context) {
        super(context);
    }

    public GzfxListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        // Only value type 5 is handled; its value must be a MenuItemData or the cast fails.
        if (data != null && data.getValueType() == 5) {
            MenuListViewWeituo.MenuItemData value = (MenuListViewWeituo.MenuItemData) data.getValue();
            title = value.title;
            int frameId = -1;
            int pageId = -1;
            // With a frameId of -1, FRAME_ID and PAGE_ID keep their earlier values.
            if (value.frameId != -1) {
                frameId = value.frameId;
                if (frameId == 3358) {
                    pageId = 21714;
                    boolean isTodayDefault =
                            MiddlewareProxy.getFunctionManager().getIntValue("gzfx_chaxun_data_is_today_default", 0) == 10000;
                    if (isTodayDefault) {
                        wtTimeSetView.setQueryTimetoT(0, 0);
                    } else {
                        wtTimeSetView.setQueryTimetoT(7, 1);
                    }
                } else if (frameId == 3340) {
                    pageId = 21715;
                    boolean isTodayDefault =
                            MiddlewareProxy.getFunctionManager().getIntValue("gzfx_chaxun_data_is_today_default", 0) == 10000;
                    if (isTodayDefault) {
                        wtTimeSetView.setQueryTimetoT(0, 0);
                    } else {
                        wtTimeSetView.setQueryTimetoT(7, 1);
                    }
                } else if (frameId == 3306) {
                    pageId = 21716;
                } else if (frameId == 3307) {
                    pageId = 21717;
                } else if (frameId == 3341) {
                    // This page id is the one GdxwListPage sends in its request; here the date
                    // selector is hidden for it.
                    pageId = 21719;
                    wtTimeSetView.setVisibility(View.GONE);
                }
                // FRAME_ID is set from gotoFrameId, not from the frameId matched above; a frameId
                // with no match sets PAGE_ID to -1.
                FRAME_ID = value.gotoFrameId;
                PAGE_ID = pageId;
            }
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct ts = new TitleStruct();
        ts.setTitle(title);
        return ts;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Sets a (0, 0) range and hides the selector's top divider; parseRuntimeParam passes its
        // own range for frames 3358 and 3340.
        wtTimeSetView.setQueryTimetoT(0, 0);
        wtTimeSetView.getTopSplit().setVisibility(View.GONE);
    }
}
