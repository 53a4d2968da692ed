/*
 * A page view whose only behaviour is a right-side help text in the title bar. Tapping it opens a
 * browser frame with a menu title and a help address taken from string resources.
 */
package com.evtanix.android.weituo.kcb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.EventDispatcher;
import unnamed.TitleStruct;

/**
 * 科创板盘后交易首页
 */
public class TranactionAftertradingFirstpage extends MLinearLayout {


    public TranactionAftertradingFirstpage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Nothing is requested when this page opens.
     */
    @Override
    public void initRequest() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        View help = TitleBarViewBuilder.buildRightTextView(getContext(), MiddlewareProxy.getTitleBar().getRightContainer(), getResources().getString(R.string.weituo_help), new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Wraps the title and URL resources in a browser entity inside a frame action,
                // then hands that action to the middleware to run.
                MiddlewareProxy.executorAction(EventDispatcher.buildFrameAction(1, 2804, 19,
                        CommonBrowserLayout.createCommonBrowserEnity(getResources().getString(R.string.kcb_transaction_menu_title),
                                getResources().getString(R.string.transaction_aftertrading_help_url), "no")
                ));

            }
        });
        // Only the right view is set; the rest of the title keeps TitleStruct defaults.
        titleStruct
                .setRightView(help);
        return titleStruct;
    }




}
