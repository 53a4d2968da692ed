/*
 * Works like the plain contract query but on the date-range query base. The defaults are
 * 3084/20362, changed to 3085/20361 when the layout attribute is 2, or to 3029/20472 or 3030/20473
 * by the opening menu item. The chosen pair is written into the base class's FRAME_ID and PAGE_ID
 * instead of the DRWT ids.
 */
package com.evtanix.android.weituo.yhlc;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

public class YhlcContractQueryHistory extends WeiTuoQueryComponentBaseDate {

    // 查询页面的请求编号设置
    public int frame_id = 3084;// 查询

    public int page_id = 20362;

    public YhlcContractQueryHistory(Context context) {
        this(context, null);
    }

    public YhlcContractQueryHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after the field initializers, so the attribute's choice replaces the
        // 3084/20362 defaults.
        init(context, attrs);
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_data_return);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.yhlcTransaction);
        // Index 0 of the yhlcTransaction styleable defaults to 1, which keeps the default pair.
        int requestType = a.getInt(0, 1);
        if (requestType == 2) {
            page_id = 20361;
            frame_id = 3085;
        }
        a.recycle();

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // 查询页面的请求编号设置
        FRAME_ID = frame_id;
        PAGE_ID = page_id;
    }
    
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        super.parseRuntimeParam(param);
        // A menu item with a frame other than 3029 or 3030 keeps the current pair, which is still
        // rewritten to FRAME_ID and PAGE_ID.
        if (param != null && param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
            MenuListViewWeituo.MenuItemData item = (MenuListViewWeituo.MenuItemData) param.getValue();
            int frameId = item.frameId;
            if (frameId == 3029) {
                frame_id = frameId;
                page_id = 20472;
            } else if (frameId == 3030) {
                frame_id = frameId;
                page_id =20473;
            }
           FRAME_ID = frame_id;
           PAGE_ID = page_id;
        }
    }
}
