/*
 * Displays one RecordModel as a list row. After inflation, init finds the type, status, money,
 * time and reason text views and gives them theme colors. setModel then fills them, hiding empty
 * ones and mapping each color index with the same 0 to 255 rule used by the page's getColor.
 */
package com.evtanix.android.weituo.transfer.query.transferjournal.today;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

public class TransferJournalTodayItemView extends LinearLayout{
    public TextView type,transferMoney,time,reason,status;
    public TransferJournalTodayItemView(Context context,AttributeSet attrs){
        super(context,attrs);
    }

    public TransferJournalTodayItemView(Context context){
        super(context);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init(){
        // The row background and the reason background come from ThemeManager, so the look follows
        // the theme active when the row is inflated.
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.apply_yzzz_drls_item_bg));
        type = (TextView) findViewById(R.id.type);
        type.setTextColor(ThemeManager.getColor(getContext(),
                R.color.weituo_yzzz_chaxun_drls_text_color));

        status = (TextView) findViewById(R.id.status);
        status.setTextColor(ThemeManager.getColor(getContext(),
                R.color.weituo_yzzz_chaxun_drls_text_color));

        transferMoney = (TextView) findViewById(R.id.transfer_money);
        transferMoney.setTextColor(ThemeManager.getColor(getContext(),
                R.color.weituo_yzzz_chaxun_drls_text_color));
        time = (TextView) findViewById(com.evtanix.R.id.time);
        time.setTextColor(ThemeManager.getColor(getContext(),
                R.color.weituo_yzzz_chaxun_drls_text_color));
        reason = (TextView) findViewById(R.id.reason);
        reason.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.weituo_yzzz_chaxun_item_bg));
        reason.setTextColor(ThemeManager.getColor(getContext(),
                                           R.color.weituo_yzzz_chaxun_drls_text_color));
    }
    /**
     * A null model leaves the row as it was. The money text is set even when empty and is never
     * hidden, while the other four fields go through setTextValue.
     */
    public void setModel(TransferJournalToday.RecordModel model){
        if(model != null){
            transferMoney.setText(model.getValue());
            transferMoney.setTextColor(getColor(model.getMoneyColor()));
            setTextValue(time,model.getTime(),model.getTimeColor());
            setTextValue(type,model.getType(),model.getTypeColor());
            setTextValue(status,model.getStatus(),model.getStatusColor());
            setTextValue(reason,model.getReason(),model.getReasonColor());
        }
    }

    private int getColor(int colorIndex){
        // For example, 300 gives the theme text color and 12 goes through
        // HexinUtils.getTransformedColor.
        if(colorIndex<0 || colorIndex>255){
            return ThemeManager.getColor(getContext(),R.color.weituo_yzzz_chaxun_drls_text_color);
        }else{
            return HexinUtils.getTransformedColor(colorIndex, getContext());
        }
    }

    private void setTextValue(TextView textView,String content,int color){
        if(TextUtils.isEmpty(content)){
            textView.setVisibility(View.GONE);
        }else{
            // Visibility is reset to VISIBLE because the adapter reuses row views, and a view
            // hidden for an earlier record must reappear.
            textView.setVisibility(View.VISIBLE);
            textView.setText(content);
            textView.setTextColor(getColor(color));
        }
    }

}
