/*
 * Queries today's trades. The list-type string comes from three sources: a layout attribute read
 * in init, a resource merge flag, and a pageType that parseRuntimeParam sets from the incoming
 * frame id. refreshRequest turns these into a control string sent under 3240, and both request and
 * the title-bar refresh button go through it. The one-argument constructor skips init, so it keeps
 * the "type*kcbwt_ph|" default with mergeKcbAndGem false.
 */
package com.evtanix.android.weituo.kcb;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.weituo.component.WeituoQuery;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 当日成交
 * 
 */
public class KcbWeituoInquiryToday extends WeituoQuery {
    /**
     * Defaults to 1, becomes 2 after frame 3261 and 3 after frame 3270.
     */
    public int pageType = COMMON_PAGEID;

    private final static int COMMON_PAGEID = 1;
    public boolean mergeKcbAndGem = false;
    /*
    科创板的业务type
     */
    public String mKcbwtType = "type*kcbwt_ph|";

    public KcbWeituoInquiryToday(Context context) {
        super(context);
    }

    public KcbWeituoInquiryToday(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KcbWeituoInquiryToday(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 根据布局属性初始化科创板的业务type
     */
    public void init(Context context,AttributeSet attrs) {
        // Reads index 2 of the WTQUERY attributes; when the attribute is absent, the default false
        // selects "type*kcbwt|".
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WTQUERY);
        boolean isKcbChicang = array.getBoolean(0x0002, false);
        // The boolean is already copied, so the array can be recycled before the flag is used.
        array.recycle();
        if(isKcbChicang) {
            mKcbwtType = "type*kcbwt_ph|";
        } else {
            mKcbwtType = "type*kcbwt|";
        }
        // Read in the same call as the type, so both are set before any request built from them.
        mergeKcbAndGem = context.getResources().getBoolean(R.bool.merge_kcb_and_gem_into_common_class);
    }

    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        View refreshView = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
        refreshView.setTag("hexintj_shuaxin");
        refreshView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap reissues the same request as request().
                refreshRequest();
            }
        });
        title.setRightView(refreshView);
        return title;
    }

    @Override
    public void request() {
        refreshRequest();
    }

    @Override
    public void refreshRequest() {
        // Checks run in order. pageType 2 sends "type*cybwt_ph|" on 1811. pageType 3 switches to
        // page 21888 with field 36020=1. Otherwise the merge flag forces "type*kcbwt_ph|", and
        // with none of these the layout-chosen mKcbwtType is used. Example: after frame 3270, the
        // call is 3240/21888 with "ctrlcount=1\nctrlid_0=36020\nctrlvalue_0=1".
        int pageId = 1811;
        String ctrl = "ctrlcount=1\nctrlid_0=2218\nctrlvalue_0=" + mKcbwtType;
        if(pageType == 2) {
            ctrl = "ctrlcount=1\nctrlid_0=2218\nctrlvalue_0=type*cybwt_ph|";
        }else if(pageType == 3){
            pageId = 21888;
            ctrl = "ctrlcount=1\nctrlid_0=36020\nctrlvalue_0=1";
        }else if(mergeKcbAndGem) {
            ctrl = "ctrlcount=1\nctrlid_0=2218\nctrlvalue_0=type*kcbwt_ph|";
        }
        MiddlewareProxy.request(3240, pageId, InstanceRegistry.getInstanceIdQuietly(this), ctrl);
    }

    @Override
    public void receive(StuffBaseStruct stuffTableStruct) {
        super.receive(stuffTableStruct);
    }

    public void onRemove() {
        super.onRemove();
    }

    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null) {
            return;
        }

        // Only an Integer value of type 5 counts; other frame ids leave pageType unchanged, so an
        // earlier setting stays.
        if (param.getValueType() == 5) {
            Object object = param.getValue();
            if (object instanceof Integer) {
                int frameId = (Integer) object;
                if (frameId == 3261) {
                    pageType = 2;
                }else if(frameId == 3270){
                    pageType = 3;
                }
            }
        }
    }
}
