/*
 * Buy page that sets the mode to "rg" before running the inherited changeRengouShengou, so the
 * parent logic sees it.
 */
package com.evtanix.android.weituo.otc2;

import android.content.Context;
import android.util.AttributeSet;

public class OTCRenGouProductBuy extends OTCProductBuy {
    public OTCRenGouProductBuy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void changeRengouShengou() {
        this.renGouOrshenGouParam = "rg";
        super.changeRengouShengou();
    }
}
