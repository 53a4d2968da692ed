/*
 * One row of the transfer record list: three text views filled from a
 * WeiTuoTransferResult.TransferItem, each with its own color.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

public class WeiTuoTransferResultItemView extends LinearLayout{

    public TextView type;
    public TextView status;

    public WeiTuoTransferResultItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoTransferResultItemView(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * The three views are looked up once after inflation, and setModel depends on them being set.
     */
    private void init(){
        type = (TextView) findViewById(R.id.type);
        status = (TextView) findViewById(R.id.status);
        transferMoney = (TextView) findViewById(R.id.transfer_money);
    }

    public TextView transferMoney;

    /**
     * A null item changes nothing, so a reused row keeps its previous text. Each color is passed
     * through HexinUtils.getTransformedColor with this view's context before it is applied.
     */
    public void setModel(WeiTuoTransferResult.TransferItem item){
        if(item!=null){
            type.setText(item.getType());
            type.setTextColor(HexinUtils.getTransformedColor(item.getTypeColor(),getContext()));
            transferMoney.setText(item.getValue());
            transferMoney.setTextColor(HexinUtils.getTransformedColor(item.getValueColor(),getContext()));
            status.setText(item.getStatus());
            status.setTextColor(HexinUtils.getTransformedColor(item.getStatusColor(),getContext()));
        }
    }
}
