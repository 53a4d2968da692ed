/*
 * Scroll container that, after each measure, resizes its R.id.fenshi child to the available height
 * minus a margin chosen by the user's access flag 12. The margin is 40 pixels when the flag is
 * set, otherwise three density-scaled units.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AppConstants;

public class FenShiInit extends ScrollView {
    // 根据分时收费权限调整分时视图的高度
    public FenShiInit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FenShiInit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenShiInit(Context context) {
        super(context);
    }

    public View mFenshi = null;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mFenshi = findViewById(R.id.fenshi);
    }

    /**
     * Flags come from the user's sid string, one character per id; a negative id, a null sid or an
     * id past its end counts as no access. Example: for id 12 the sid needs at least 13 characters
     * and '1' at index 12.
     */
    private boolean hasPermission(int id) {
        if (id < 0)
            return false;
        UserInfo info = MiddlewareProxy.getUserInfo();
        String sid = null;
        if (info != null) {
            sid = info.getSid();
        }
        int len = sid != null ? sid.length() : 0;
        if (len <= id)
            return false;
        return '1' == sid.charAt(id);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mFenshi
                .getLayoutParams();
        mFenshi.requestLayout();
        int minus = 0;
        if (!hasPermission(12)) {
            minus = (int) (3 * AppConstants.density);
        } else {
            minus = 40;
        }
        // The height is set after super.onMeasure and after requestLayout was queued, so it takes
        // effect on the following layout pass; the cast above needs a LinearLayout parent for the
        // child found in onFinishInflate.
        params.height = height - minus;
    }
}
