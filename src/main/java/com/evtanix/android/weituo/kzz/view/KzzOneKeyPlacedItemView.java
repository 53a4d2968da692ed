/*
 * A row for bond placement, as opposed to the apply rows: it differs from the generic item view
 * only in its tip templates. Its last two tips speak of the maximum placeable amount instead of
 * the maximum applicable amount.
 */
package com.evtanix.android.weituo.kzz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View.OnClickListener;

import com.evtanix.android.weituo.kzz.base.AbstractOneKeyItemView;
import com.evtanix.android.weituo.kzz.mode.KzzModel;

public class KzzOneKeyPlacedItemView extends AbstractOneKeyItemView<KzzModel> implements OnClickListener {

    public KzzOneKeyPlacedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KzzOneKeyPlacedItemView(Context context) {
        super(context);
    }

    @Override
    public String[] createTips() {
        return new String[]{"已超过该债券的申购上限%s张", "已超过该债券的申购上限%s张",
                "新债申购数量必须是%1$s整数倍", "已申购%s张", "面值 %s", "已申购%s张", "最大可配售%s张", "最大可配售%s张"};
    }
}
