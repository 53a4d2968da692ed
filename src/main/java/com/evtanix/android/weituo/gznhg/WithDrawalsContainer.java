/*
 * Specialises the shared WithDrawalsContainer for the 国债逆回购 cancel screen. After the parent
 * finishes inflating, it replaces the notice text of the included WithDrawals' no-message layout,
 * and getTitleStruct returns null.
 */
package com.evtanix.android.weituo.gznhg;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.component.WithDrawals;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

/**
 * 国债逆回购撤单界面
 */

public class WithDrawalsContainer extends com.evtanix.android.weituo.component.WithDrawalsContainer {

    public WithDrawalsContainer(Context context, final AttributeSet attrs, final int defStyle) {
        super(context,attrs,defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain include1; otherwise findViewById gives null and the chained call
        // throws.
        WithDrawals withDrawals = findViewById(R.id.include1);
        withDrawals.getNoMessageLayoutManager()
                .setNotice("\u6c92\u6709\u64a4\u5355\u4fe1\u606f");
    }

    public WithDrawalsContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public WithDrawalsContainer(final Context context) {
        super(context);
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

}
