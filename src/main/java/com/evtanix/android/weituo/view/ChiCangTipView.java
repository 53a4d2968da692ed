/*
 * Header tip bar that shows one of three tip texts picked by a tip type, and reports taps on the
 * text or the close area to one listener together with the current type. Child views are bound and
 * themed in onFinishInflate, so the bar must be inflated from a layout holding those ids. The type
 * starts at 1 in both constructors, but no text is set until setCurrentTipType is called.
 */
package com.evtanix.android.weituo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

public class ChiCangTipView extends RelativeLayout implements View.OnClickListener {
    public static final int TYPE_CHICANG_CHANKAN = 0;
    public static final int TYPE_CHICANG_TONGBU = 1;
    public static final int TYPE_CHICANG_TONGBU_SUCCESS = 2;
    public View mCloseBtnLayout;
    /**
     * Sent with every click callback, so the listener can tell which tip was tapped.
     */
    public int mCurrentTipType;
    public ImageView mCloseImg;
    public TextView mTipTextView;
    public OnTipViewClickListener mOnWtTipViewClickListener;

    public interface OnTipViewClickListener {
        void onCloseClicked(int i);

        void onTipTextClicked(int i);
    }

    public ChiCangTipView(Context context) {
        super(context);
        this.mCurrentTipType = 1;
    }

    /**
     * Both click targets route to this class's onClick, which tells them apart by view identity.
     */
    private void initView() {
        this.mTipTextView = (TextView) findViewById(R.id.wt_header_tip_txt);
        this.mCloseImg = (ImageView) findViewById(R.id.wt_header_close_btn);
        this.mCloseBtnLayout = findViewById(R.id.wt_header_close_layout);
        this.mTipTextView.setOnClickListener(this);
        this.mCloseBtnLayout.setOnClickListener(this);
    }

    /**
     * Type 2 hides the close area and centres the text; unknown types clear the text, centre it
     * and keep the close area visible. For example, type 0 shows the chankan text on the left with
     * the close area shown.
     */
    private void showTipTextByType(int i) {
        String string;
        boolean z;
        // 19 = left and vertically centered, 17 = centered
        int i2 = 19;
        switch (i) {
            case 0:
                string = getResources().getString(R.string.mycaptial_tip_tongbu_chankan);
                z = true;
                break;
            case 1:
                string = getResources().getString(R.string.mycaptial_tip_tongbu);
                z = true;
                break;
            case 2:
                string = getResources().getString(R.string.mycaptial_tip_tongbu_success);
                z = false;
                i2 = 17;
                break;
            default:
                z = true;
                i2 = 17;
                string = null;
                break;
        }
        // Null checks let this run before inflation has finished; 0 is VISIBLE and 4 is INVISIBLE,
        // so a hidden close area still keeps its space.
        if (this.mCloseBtnLayout != null) {
            this.mCloseBtnLayout.setVisibility(z ? 0 : 4);
        }
        if (this.mTipTextView != null) {
            this.mTipTextView.setText(string);
            this.mTipTextView.setGravity(i2);
        }
    }

    public int getCurrentTipType() {
        return this.mCurrentTipType;
    }

    /**
     * Uses the bound views directly, so it must run after initView; onFinishInflate keeps that
     * order.
     */
    public void initTheme() {
        this.mTipTextView.setTextColor(getResources().getColor(com.obrito.module.anychat.R.color.white));
        this.mCloseImg.setBackgroundResource(R.drawable.chicang_tip_close);
    }

    @Override
    public void onClick(View view) {
        // With no listener set, taps on either target are ignored.
        if (this.mOnWtTipViewClickListener == null) {
            return;
        }
        if (view == this.mTipTextView) {
            this.mOnWtTipViewClickListener.onTipTextClicked(this.mCurrentTipType);
        } else if (view == this.mCloseBtnLayout) {
            this.mOnWtTipViewClickListener.onCloseClicked(this.mCurrentTipType);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initTheme();
    }

    /**
     * Stores the type first, so clicks right after this report the new type.
     */
    public void setCurrentTipType(int i) {
        this.mCurrentTipType = i;
        showTipTextByType(i);
    }

    public void setOnWTTipViewClickListener(OnTipViewClickListener onTipViewClickListener) {
        this.mOnWtTipViewClickListener = onTipViewClickListener;
    }

    public ChiCangTipView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mCurrentTipType = 1;
    }
}
