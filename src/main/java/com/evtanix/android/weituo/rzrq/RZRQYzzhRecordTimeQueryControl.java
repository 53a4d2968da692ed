/*
 * A TransferTimeQueryControl that sets frameId to 2915 in both constructors, the same frame the
 * history list uses for its requests.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.transfer.query.TransferTimeQueryControl;

public class RZRQYzzhRecordTimeQueryControl extends TransferTimeQueryControl {
    public RZRQYzzhRecordTimeQueryControl(Context context) {
        super(context);
        this.frameId = 2915;
    }

    public RZRQYzzhRecordTimeQueryControl(Context context, AttributeSet attr) {
        super(context, attr);
        this.frameId = 2915;
    }
}
