/*
 * Query component that points the inherited DRWT_FRAME_ID and DRWT_PAGE_ID at frame 3309 and page
 * 21805 and applies the theme background.
 */
package com.evtanix.android.weituo.zxqygz;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.plat.android.R;

public class zxgzYXGCJHQ extends WeiTuoQueryComponentBase {
    public static final int FRAME_ID = 3309;
    public static final int PAGE_ID = 21805;

    public zxgzYXGCJHQ(Context context) {
        super(context);
        init();
    }

    public zxgzYXGCJHQ(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this after super, so the ids are set once the base is built.
     */
    private void init() {
        DRWT_FRAME_ID = FRAME_ID;
        DRWT_PAGE_ID = PAGE_ID;
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
    }
}
