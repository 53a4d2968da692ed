/*
 * A browser page that reuses CommonBrowserLayout but, once inflated, stops its browser from
 * changing the title or reporting received page titles.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

public class NetWorkHallCommon extends CommonBrowserLayout {
    public NetWorkHallCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetWorkHallCommon(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        browser.setmChangeTitle(false);
        browser.setOnReceiveWebPageTitleListener(null);
    }
}
