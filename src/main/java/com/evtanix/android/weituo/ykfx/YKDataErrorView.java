/*
 * Yellow banner about data errors that is shown only while YKManager reports that it is needed.
 * Tapping the close area records in YKManager that the banner should not be shown again, then
 * hides it; showErrorLayout re-reads that flag each time it is called.
 */
package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class YKDataErrorView extends RelativeLayout {
    public View mCloseLayout;
    public ImageView mDataErrorCloseImg;

    public YKDataErrorView(Context context) {
        super(context);
    }

    public YKDataErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onFinishInflate(){
        // The close_img, error_data_tip and close_layout ids must exist in the inflated layout;
        // these lookups and the calls on them depend on it.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.wtyk_view_bg_yellow));
        mDataErrorCloseImg = (ImageView) this.findViewById(R.id.close_img);
        mDataErrorCloseImg.setImageResource(R.drawable.close_imgview);
        TextView mDataErrorTipTv = (TextView) this.findViewById(R.id.error_data_tip);
        mDataErrorTipTv.setTextColor(ThemeManager.getColor(getContext(), R.color.wtyk_text_yellow));
        mCloseLayout = this.findViewById(R.id.close_layout);
        mCloseLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dismissal is recorded before hiding, so later showErrorLayout calls keep the
                // banner hidden.
                YKManager.getInstance().setNoNeedShowErrorLayout();
                setVisibility(GONE);
            }
        });
    }

    
    public void showErrorLayout(){
        if(YKManager.getInstance().needShowErrorLayout()){
            setVisibility(VISIBLE);
        }else{
            setVisibility(GONE);
        }
    }
}
