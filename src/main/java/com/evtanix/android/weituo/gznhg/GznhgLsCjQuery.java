/*
 * History query for completed trades, with date selection, aimed at frame 2611, page 20509. Both
 * constructors set these ids after the base constructor returns. Requests add key 2109 with value
 * "gznhg", and the title bar carries a refresh icon that calls requestRefresh().
 */
package com.evtanix.android.weituo.gznhg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.plat.android.R;

import unnamed.RequestParams;
import unnamed.TitleStruct;

public class GznhgLsCjQuery extends WeiTuoQueryComponentBaseDate {

    private void init() {
        FRAME_ID = 2611;
        PAGE_ID = 20509;
    }

    public GznhgLsCjQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GznhgLsCjQuery(Context context) {
        super(context);
        init();
    }

    /**
     * 请求参数中新增 2109 参数
     */
    @Override
    public void getRequestParam(RequestParams requestParams){
    	// The base class's getRequestParam() is not called, so this line is the whole override.
    	requestParams.put(2109, "gznhg");
    }
    
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        View refreshView = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
        // The refresh icon is tagged so other code can find it by this string.
        refreshView.setTag("hexintj_shuaxin");
        refreshView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                requestRefresh();
            }
        });
        titleStruct.addView(refreshView);
        return titleStruct;
    }
}
