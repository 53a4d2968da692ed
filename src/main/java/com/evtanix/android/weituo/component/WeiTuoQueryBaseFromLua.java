/*
 * A query view whose frame and page ids come from layout attributes, with a refresh button in its
 * title bar that re-sends the query. A runtime parameter of value 4643 switches it to a fixed
 * control string in place of the base request text.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 委托查询页面，根据属性中设置的页面ID和帧ID来进行查询
 */
public class WeiTuoQueryBaseFromLua extends WeiTuoQueryComponentBase {
    public boolean isGznhg = false;
    /**
     * Request text with one control, id 2109, sent in place of the base request once isGznhg is
     * set.
     */
    public static final String GZNHG_CTRL_DATA = "ctrlcount=1\r\nctrlid_0=2109\r\nctrlvalue_0=gznhg";

    public WeiTuoQueryBaseFromLua(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WeiTuoQueryBaseFromLua(Context context) {
        super(context);
        // Passes null attributes, so init falls back to the getInteger defaults of 0 for both ids.
        init(context, null);
    }

    @Override
    public String getRequestText() {
        if (isGznhg) {
            return GZNHG_CTRL_DATA;
        }
        return super.getRequestText();
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        View refreshBtn = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
        // The tag lets the refresh view be found by this string; a click calls request() with the
        // current settings.
        refreshBtn.setTag("hexintj_shuaxin");
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request();
            }
        });
        titleStruct.setRightView(refreshBtn);
        return titleStruct;
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.WeiTuoQueryBaseFromLua);
        // Index 1 holds the page id and index 0 the frame id, each 0 if not set.
        DRWT_PAGE_ID = a.getInteger(1, 0);
        DRWT_FRAME_ID = a.getInteger(0, 0);
        a.recycle();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // The base parse runs first; a type-5 value is then read as an Integer to test for 4643.
        super.parseRuntimeParam(param);
        if (param != null && param.getValueType() == 5) {
            int value = (Integer) param.getValue();
            if (value == 4643) {
                isGznhg = true;
            }
        }
    }

}
