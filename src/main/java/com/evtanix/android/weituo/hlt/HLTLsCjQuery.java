/*
 * Sets up the shared date-based query component for an hlt query screen. Both constructors call
 * init after super to set the frame and page ids. The request gains one extra parameter, and the
 * title bar gains a refresh image.
 */
package com.evtanix.android.weituo.hlt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.plat.android.R;

import unnamed.RequestParams;
import unnamed.TitleStruct;

/**
 * 历史成交查询
 */
public class HLTLsCjQuery extends WeiTuoQueryComponentBaseDate {

    public HLTLsCjQuery(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // init runs only after the super constructor returns, so code in the base constructor sees
        // FRAME_ID and PAGE_ID before these assignments.
        init();
    }

    public HLTLsCjQuery(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        FRAME_ID = 2611;
        PAGE_ID = 20509;
    }

    @Override
    public void getRequestParam(RequestParams params)
    {
        // Puts key 2109 with value "hlt" into the params that the base class passes in; other
        // entries are left as they are.
        params.put(2109, "hlt");
    }

    @Override
    public TitleStruct getTitleStruct()
    {
        TitleStruct struct = new TitleStruct();
        
        View view = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
        // The tag string lets the refresh view be found or identified by tag elsewhere.
        view.setTag("hexintj_shuaxin");
        view.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                // Delegates to the inherited requestRefresh, so a tap re-runs the base class
                // query.
                requestRefresh();
            }
        });
        struct.setRightView(view);
        return struct;
    }

}
