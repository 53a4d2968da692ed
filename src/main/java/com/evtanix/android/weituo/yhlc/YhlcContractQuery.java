/*
 * Lists bank wealth-management contract records through the inherited query component, choosing
 * the frame and page ids first from a layout attribute and then from the menu item that opened it.
 * The defaults 3084/20362 become 3085/20361 when the attribute is 2. onFinishInflate copies the
 * current pair into the base query ids, and parseRuntimeParam can switch the pair again for menu
 * frames 3029 and 3030.
 */
package com.evtanix.android.weituo.yhlc;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

public class YhlcContractQuery extends WeiTuoQueryComponentBase {

    // 查询页面的请求编号设置
    public int frame_id = 3084;// 查询

    public int page_id = 20362;

    public YhlcContractQuery(Context context) {
        this(context, null);
    }

    public YhlcContractQuery(Context context, AttributeSet attrs) {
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
        // Index 0 of the yhlcTransaction styleable defaults to 1, which keeps the 3084/20362 pair.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.yhlcTransaction);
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
        DRWT_FRAME_ID = frame_id;
        DRWT_PAGE_ID = page_id;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        super.parseRuntimeParam(param);
        // The base parsing runs first. A menu item with any other frame id leaves the pair
        // unchanged, but the pair is still copied into the base ids.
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
            DRWT_FRAME_ID = frame_id;
            DRWT_PAGE_ID = page_id;
        }
    }
}
