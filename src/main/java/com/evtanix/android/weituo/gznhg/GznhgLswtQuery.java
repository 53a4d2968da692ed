/*
 * History query for entrustments, with date selection. It sets frame 3000 and page 20507 in the
 * base init hook after super.init(). Requests add key 2109 with value "gznhg", and a refresh icon
 * calls requestRefresh().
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

public class GznhgLswtQuery extends WeiTuoQueryComponentBaseDate {

    public GznhgLswtQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // The ids are assigned after super.init() returns, so they override whatever the base init
        // set.
        FRAME_ID = 3000;
        PAGE_ID = 20507;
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
